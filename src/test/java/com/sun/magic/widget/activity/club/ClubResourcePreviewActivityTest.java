/*
 * Checks that ClubResourceDetailActivity.go routes a WALLPAPER resource to the full-screen preview
 * rather than the detail screen. The intent that go starts is taken from the calling activity's
 * shadow and used to build the preview. The preview must then show the stored title, the wallpaper
 * type label and the price.
 */
package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Await.await;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** A wallpaper opens in the full-screen preview, which shows what the server has on it. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourcePreviewActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void aWallpaperOpensInThePreview() throws Exception {
        JSONObject res = new JSONObject();
        res.put("title", "Dunes");
        res.put("resType", "WALLPAPER");
        res.put("price", 3);
        long id = rule.server.addResource(res);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The resource type passed here decides which screen is started.
        ClubResourceDetailActivity.go(from, id, "WALLPAPER");
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ClubResourcePreviewActivity.class.getName(), started.getComponent().getClassName());
        ClubResourcePreviewActivity preview = Robolectric.buildActivity(ClubResourcePreviewActivity.class, started).setup().get();
        TextView title = preview.findViewById(R.id.title_tv);
        // The title arrives from the server after setup, so the test waits for it; the type and
        // price are read only after that.
        await(() -> "Dunes".contentEquals(title.getText()));
        assertEquals("Dunes", title.getText().toString());
        assertEquals(preview.getString(R.string.wallpaper), ((TextView) preview.findViewById(R.id.type_tv)).getText().toString());
        // Price 3 is expected with two decimals, as 3.00.
        assertEquals("3.00", ((TextView) preview.findViewById(R.id.price_tv)).getText().toString());
    }
}
