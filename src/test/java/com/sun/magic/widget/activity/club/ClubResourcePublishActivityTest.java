/*
 * Checks that publishing a wallpaper whose upload the server refuses leaves the publish screen
 * offering a retry. A certified user is logged in, and the creator centre's publish menu opens the
 * wallpaper option. The intent that option starts for a result builds the publish screen. A title
 * and a real PNG, delivered through onActivityResult, fill the form before the publish button is
 * clicked.
 */
package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Await.await;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.sun.common.model.media.SelectedMedia;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testing.ServerRule;

/** Publishing a wallpaper from the creator centre stops at the upload credentials, which the app asks for RSA-encrypted. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourcePublishActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void aWallpaperIsOfferedForRetryWhenTheUploadIsRefused() throws Exception {
        String uid = rule.server.addUser("jo", "jo@example.com", "pw");
        // The user is certified so the creator centre offers publishing rather than the
        // certification prompt.
        rule.server.setCertified(uid);
        rule.keepLogin(uid);
        CreatorCenterActivity centre = Robolectric.buildActivity(CreatorCenterActivity.class).setup().get();
        centre.onOptionsItemSelected(new RoboMenuItem(R.id.action_publish));
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_wallpaper_layout).performClick();
        // The publish screen is started for a result, so its intent is read from the queued
        // for-result starts.
        Intent started = shadowOf(centre).getNextStartedActivityForResult().intent;
        ClubResourcePublishActivity publish = Robolectric.buildActivity(ClubResourcePublishActivity.class, started).setup().get();

        ((TextView) publish.findViewById(R.id.title_et)).setText("Dunes");
        // A real 32x32 PNG in the cache directory gives the publish screen a readable image file.
        File image = new File(publish.getCacheDir(), "dunes.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelectedMedia media = new SelectedMedia();
        media.setPath(image.getPath());
        ArrayList<SelectedMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Request code 201 and the KEY_SELECT_RESULT list are how the screen receives picked
        // media. The test calls onActivityResult directly instead of running a picker.
        publish.onActivityResult(201, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("KEY_SELECT_RESULT", chosen));
        TextView button = publish.findViewById(R.id.publish_btn);
        button.performClick();
        String retry = publish.getString(R.string.club_retry_publish);
        // After the refused upload the button label turns to the retry text, and the latest toast
        // ends with the server's message "Unreadable request".
        await(() -> retry.contentEquals(button.getText()));
        assertEquals(retry, button.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Unreadable request"));
    }
}
