/*
 * Pins two small model rules: how MusicInfo derives a duration key from its duration, and how
 * EarthLatestInfo turns its date text into a path.
 */
package com.sun.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(testing.AppTestRunner.class)
public class ModelRulesTest {

    @Test
    public void durationKeyDropsTheLastDigitOfSixDigitPartSeconds() {
        MusicInfo info = new MusicInfo();
        // Traced: 123456 has six digits and a non-zero last digit, so its key is 123450; 123000
        // already ends in zero and stays; 1234567 has seven digits and is left as it is.
        info.setDuration(123456);
        assertEquals(123450, info.getDurationKey());
        info.setDuration(123000);
        assertEquals(123000, info.getDurationKey());
        info.setDuration(1234567);
        assertEquals(1234567, info.getDurationKey());
    }

    @Test
    public void earthImageDateBecomesItsUrlPath() {
        assertEquals("2024/02/10/083000", new EarthLatestInfo("2024-02-10 08:30:00", "f").getDateUrl());
    }
}
