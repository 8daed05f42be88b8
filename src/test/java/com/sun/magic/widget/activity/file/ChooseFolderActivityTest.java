/*
 * Checks that the folder chooser, asked to return a directory, opens the system document tree
 * picker. The tree URI it gets back must be returned unchanged, as a string extra under
 * ON_RESULT_KEY, with RESULT_OK.
 */
package com.sun.magic.widget.activity.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ChooseFolderActivityTest {

    @Test
    public void folderPickedInTheSystemTreeIsReturned() {
        ChooseFolderActivity activity = Robolectric.buildActivity(ChooseFolderActivity.class,
                new Intent().putExtra(ChooseFolderActivity.IS_RETURN_DIR_KEY, true)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The picker is started during setup, so it is the next started activity without any tap.
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ALyrics");
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The comparison is on strings, so the URI must come back exactly as it was handed in,
        // encoded characters included.
        assertEquals(tree.toString(), shadow.getResultIntent().getStringExtra(ChooseFolderActivity.ON_RESULT_KEY));
    }
}
