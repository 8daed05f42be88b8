/*
 * Writes a scheme file to the cache directory, hands its file Uri to LedDanmakuActivity as a
 * picked document, and then checks both the text box and the current scheme in LedDanmakuConfig.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity.led;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LedDanmakuActivityTest {

    // An imported JSON scheme is cut to 80 characters and its edge values are brought into range
    // before it becomes the current scheme.
    @Test
    public void importedSchemeIsNormalised() throws Exception {
        LedDanmakuActivity activity = Robolectric.buildActivity(LedDanmakuActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        // 100 letters, a to z repeating, so the cut to 80 shows.
        for (int i = 0; i < 100; i++) text.append((char) ('a' + i % 26));
        File file = new File(activity.getCacheDir(), "party.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The shape "star" and the size 99 are the values the import has to bring into range.
            out.write(("{\"text\":\"" + text + "\",\"edgeShape\":\"star\",\"edgeSize\":99,\"edgeColors\":[-65536,-16776961]}")
                    .getBytes(StandardCharsets.UTF_8));
        }

        // Request code 104 with a file Uri is the path that a picked JSON file takes.
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        EditText content = activity.findViewById(R.id.content_et);
        // The import finishes asynchronously, so this polls for up to 100 × 20 ms, about 2 s,
        // until the box holds 80 characters.
        for (int i = 0; i < 100 && content.getText().length() != 80; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(text.substring(0, 80), content.getText().toString());
        // The unknown shape "star" is expected to come back as "line".
        assertEquals("line", LedDanmakuConfig.getInstance(activity).getCurrentScheme().getEdgeShape());
        // The size 99 is expected to come back as 45.
        assertEquals(45, LedDanmakuConfig.getInstance(activity).getCurrentScheme().getEdgeSize());
    }
}
