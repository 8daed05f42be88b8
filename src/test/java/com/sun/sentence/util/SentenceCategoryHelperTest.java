/*
 * Checks SentenceCategoryHelper's lookups between position, code and display name. It first uses
 * the list the helper ships with, then the list that refreshFromServer reads from a MagicServer. A
 * later failed refresh must not clear that server list.
 */
package com.sun.sentence.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import server.MagicServer;

@RunWith(testing.AppTestRunner.class)
public class SentenceCategoryHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bundledCategoriesBeforeAnyFetch() {
        assertEquals("LOVE", SentenceCategoryHelper.getCodeByPosition(context, 0));
        // A position past the end of the list gives null rather than an exception.
        assertNull(SentenceCategoryHelper.getCodeByPosition(context, 99));
        assertEquals("POETRY", SentenceCategoryHelper.getCodeByName(context, "诗词"));
        // An unknown code falls back to the default passed in.
        assertEquals("旧分类", SentenceCategoryHelper.getDisplayName(context, "GONE", "旧分类"));
    }

    @Test
    public void serverListReplacesTheBundledOneAndAFailedFetchKeepsIt() throws Exception {
        // Port 0 lets the system choose a free port; the property then points the app's server
        // calls at it.
        MagicServer server = MagicServer.start(0);
        System.setProperty("magical.server", server.baseUrl());
        try {
            server.put("dict:QUOTE_CATEGORYS", JSON.parseArray("[{\"dictValue\":\"NIGHT\",\"dictName\":\"晚安\",\"dictNameEn\":\"Good night\"}]"));
            SentenceCategoryHelper.refreshFromServer(context);
            // The server list holds only NIGHT, so LOVE is no longer found and -1 comes back; the
            // name lookup also matches the dictNameEn value.
            assertEquals(-1, SentenceCategoryHelper.getPositionByCode(context, "LOVE"));
            assertEquals("NIGHT", SentenceCategoryHelper.getCodeByName(context, "Good night"));

            // With the server stopped the refresh fails, yet position 0 still gives NIGHT, so the
            // last fetched list is kept.
            server.stop();
            SentenceCategoryHelper.refreshFromServer(context);
            assertEquals("NIGHT", SentenceCategoryHelper.getCodeByPosition(context, 0));
        } finally {
            // Clears the property so later tests are not pointed at a stopped server.
            System.clearProperty("magical.server");
            server.stop();
        }
    }
}
