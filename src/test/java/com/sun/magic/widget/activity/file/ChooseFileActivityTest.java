/*
 * Exercises both ways the file chooser works. With the "image" select type it lists the external
 * storage root itself, keeps folders and image files, drops the rest, and returns the tapped
 * file's absolute path. With no type it hands off to the system content chooser and passes back
 * the picked URI as a string. Both results are read through parseSelectPath, so the tests also pin
 * that helper's format.
 */
package com.sun.magic.widget.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChooseFileActivityTest {

    @Test
    public void imageChoiceListsFoldersAndImagesAndReturnsTheTappedFile() throws Exception {
        // The Robolectric external storage root may not exist yet, so it is created before one
        // folder, one PNG and one text file are seeded.
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        new File(root, "Pictures").mkdirs();
        assertTrue(new File(root, "b.png").createNewFile());
        assertTrue(new File(root, "a.txt").createNewFile());
        Intent intent = new Intent().putExtra(ChooseFileActivity.SELECT_TYPE_KEY, "image");
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.file_selector_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((File) list.getAdapter().getItem(i)).getName());
        }
        // The text file is filtered out, and the folder is listed before the image.
        assertEquals(List.of("Pictures", "b.png"), names);

        // Position 1 is b.png, going by the order asserted above; the tap must also finish the
        // activity.
        list.performItemClick(null, 1, 1);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(new File(root, "b.png").getAbsolutePath(), ChooseFileActivity.parseSelectPath(shadow.getResultIntent()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemChooserResultIsReturned() {
        ChooseFileActivity activity = Robolectric.buildActivity(ChooseFileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Without a select type the activity starts ACTION_GET_CONTENT during setup, so the
        // chooser is already queued here.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri picked = Uri.parse("content://docs/document/7");
        // Feeding the picked URI back through the shadow drives the activity's result handling as
        // the system would.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), ChooseFileActivity.parseSelectPath(shadow.getResultIntent()));
    }
}
