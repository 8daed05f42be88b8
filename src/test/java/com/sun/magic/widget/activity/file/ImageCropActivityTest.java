/*
 * Runs the crop screen end to end on a real 40x20 PNG: load it into CropImageView, rotate right,
 * complete. It then checks that a non-empty file was written to the requested path and that this
 * path came back with RESULT_OK. One shadow fixes the cropper's texture limit and another replaces
 * the descriptor close, so both must stay registered on the class. Loading and saving finish
 * asynchronously, so await polls and idles the main looper between steps.
 */
package com.sun.magic.widget.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.canhub.cropper.CropImageView;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(shadows = {ShadowCropBitmapUtils.class, ImageCropActivityTest.ShadowFileProviderFd.class})
public class ImageCropActivityTest {

    @Test
    public void rotatedImageIsCroppedToTheOutputFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a lossless PNG so the cropper gets a real, decodable image rather than
            // arbitrary bytes.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File cropped = new File(context.getCacheDir(), "cropped.jpg");
        // The source is a file URI and the output goes to cropped.jpg in the cache; the two
        // trailing zeros are passed to getIntent as they stand.
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class,
                ImageCropActivity.getIntent(context, Uri.fromFile(photo), cropped.getPath(), 0, 0));
        ImageCropActivity activity = controller.setup().get();
        ShadowActivity shadow = shadowOf(activity);
        CropImageView view = activity.findViewById(R.id.crop_image_view);
        // No window lays the view out, so it is given a 400x400 frame by hand before the image can
        // be shown in it.
        view.layout(0, 0, 400, 400);
        // The whole-image rectangle stays null until the bitmap is loaded, so the buttons are only
        // pressed after that.
        await(() -> view.getWholeImageRect() != null);

        activity.findViewById(R.id.rotate_right_option_btn).performClick();
        activity.findViewById(R.id.nav_complete_btn).performClick();
        // Completing saves and only then finishes, so the test waits for finishing before it reads
        // the result.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(cropped.getAbsolutePath(), shadow.getResultIntent().getStringExtra(ImageCropActivity.EXTRA_OUTPUT_PATH));
        // A non-empty file shows the crop was really encoded and written, not just that the path
        // was echoed back.
        assertTrue(cropped.length() > 0);
    }

    /**
     * The real close of the descriptor the FileProvider hands out needs java.io opened to
     * Robolectric (--add-opens java.base/java.io); this closes just the file behind it.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowFileProviderFd extends ShadowParcelFileDescriptor {
        @Implementation
        @Override
        protected void close() throws IOException {
            // Replaces the close rather than calling super, so only the RandomAccessFile held in
            // the shadow's private file field is closed.
            try {
                // The field is reached by reflection; if it is absent or inaccessible, the failure
                // surfaces as the IOException below.
                Field file = ShadowParcelFileDescriptor.class.getDeclaredField("file");
                file.setAccessible(true);
                ((RandomAccessFile) file.get(this)).close();
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }

    // Polls up to 200 times at 20 ms, about four seconds, idling the main looper between checks.
    // On timeout it returns quietly and leaves the following assertions to fail.
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
