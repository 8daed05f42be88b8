/*
 * Checks that GameWebActivity, started through its own createIntent factory, loads the given URL
 * in the WebView it exposes. It also checks that a fixed game-host tag is appended after whatever
 * default user agent that WebView already has.
 */
package com.sun.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class GameWebActivityTest {

    @Test
    public void gamePageIsLoadedInTheHostWebView() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:8/game/index.html";
        GameWebActivity activity = Robolectric.buildActivity(GameWebActivity.class,
                GameWebActivity.createIntent(context, url)).setup().get();
        assertEquals(url, shadowOf(activity.getGameWebView()).getLastLoadedUrl());
        // endsWith is used rather than equals because the default agent text before the tag is not
        // fixed.
        assertTrue(activity.getGameWebView().getSettings().getUserAgentString().endsWith(" app/MagicWidget game-host/1"));
    }
}
