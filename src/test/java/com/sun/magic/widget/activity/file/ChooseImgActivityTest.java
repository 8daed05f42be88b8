/*
 * Follows the image chooser's two-hop flow when cropping is asked for. It first opens the system
 * document picker, and once a picture comes back it starts ImageCropActivity. The crop screen's
 * output path then becomes the chooser's own result. The crop screen is started off the main
 * thread's immediate flow, so the test polls the main looper until it appears.
 */
package com.sun.magic.widget.activity.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChooseImgActivityTest {

    @Test
    public void pickedImageGoesThroughTheCropScreenAndComesBackCropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.jpg");
        // Three bytes are enough, because the crop itself never runs here; only its launch and its
        // answer are checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent start = new Intent(context, ChooseImgActivity.class)
                .putExtra(ChooseImgActivity.KEY_SELECT_TYPE, ChooseImgActivity.TYPE_IMAGE)
                .putExtra(ChooseImgActivity.KEY_IS_CROP, true);
        ChooseImgActivity activity = Robolectric.buildActivity(ChooseImgActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = null;
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time so
        // work posted back to it can run. If nothing is started, crop stays null and the next line
        // fails.
        for (int i = 0; i < 100 && crop == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            crop = shadow.getNextStartedActivity();
        }
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());

        String cropped = new File(context.getCacheDir(), "cropped.jpg").getAbsolutePath();
        // Answers for the crop screen with only the output path, which getFilePath must then read
        // back from the chooser's result.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(ImageCropActivity.EXTRA_OUTPUT_PATH, cropped));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(cropped, ChooseImgActivity.getFilePath(shadow.getResultIntent()));
    }
}
