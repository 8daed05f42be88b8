/*
 * Checks that the colour picker shows its swatches in a grid, and that a tap finishes it with
 * RESULT_OK. The result intent must carry the tapped swatch's colour, read back through the
 * activity's own getColorResult helper.
 */
package com.sun.magic.widget.activity.color;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.GridView;

import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChooseColorActivityTest {

    @Test
    public void tappedColourIsReturned() {
        ChooseColorActivity activity = Robolectric.buildActivity(ChooseColorActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.acc_gridview);
        // Pins the palette at 264 swatches, so adding or removing colours means updating this
        // count.
        assertEquals(264, grid.getAdapter().getCount());
        // Clicks position 3 with no view attached; the colour asserted below is the one expected
        // at that position.
        grid.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Color.rgb(255, 234, 167), ChooseColorActivity.getColorResult(shadowOf(activity).getResultIntent()));
    }
}
