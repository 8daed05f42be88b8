/*
 * Tests that the media preview deletes the shown item and keeps the pager and its "n / total"
 * label in step. When the user goes back, the remaining list must come back under
 * extra_media_list, including after the activity is recreated. The launching intent is the one
 * startForResult really starts, so the tests use the same extras a caller would send.
 */
package com.sun.magic.widget.activity.file;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.sun.common.model.media.SelectedMedia;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MediaPreviewActivityTest {

    @Test
    public void deletingTheShownImageReturnsTheRest() {
        Intent intent = previewOfThreeImagesAt(2);
        MediaPreviewActivity activity = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        TextView position = activity.findViewById(R.id.position_tv);
        // Opened at index 2, the label counts from one, so it reads the third of three.
        assertEquals("3 / 3", position.getText().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Deleting the last item moves the pager to the new last index, 1, and the label drops to
        // 2 of 2.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.media_pager)).getCurrentItem());
        assertEquals("2 / 2", position.getText().toString());
        // Back, not a menu item, is what sets the result carrying the remaining list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        ArrayList<SelectedMedia> left = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_media_list");
        assertEquals(2, left.size());
        // With c.png gone, b.png is second of the two left.
        assertEquals("/sdcard/b.png", left.get(1).getPath());
    }

    @Test
    public void deletionsSurviveARotation() {
        Intent intent = previewOfThreeImagesAt(0);
        ActivityController<MediaPreviewActivity> controller = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // recreate destroys and rebuilds the activity, so the deletion must survive through saved
        // state; the original intent still lists all three.
        MediaPreviewActivity activity = controller.recreate().get();
        activity.getOnBackPressedDispatcher().onBackPressed();
        ArrayList<SelectedMedia> left = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_media_list");
        assertEquals(2, left.size());
        // a.png was deleted at index 0, so b.png now comes first.
        assertEquals("/sdcard/b.png", left.get(0).getPath());
    }

    /** The intent that opens the preview of a.png, b.png and c.png at the given index. */
    private static Intent previewOfThreeImagesAt(int index) {
        // Builds local media entries for three paths under /sdcard; the files themselves are never
        // created.
        ArrayList<SelectedMedia> media = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            media.add(SelectedMedia.generateLocalMedia(RuntimeEnvironment.getApplication(), "/sdcard/" + name));
        }
        // A plain host activity exists only to call startForResult, and the intent it started is
        // captured from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPreviewActivity.startForResult(caller, 3, media, index);
        return shadowOf(caller).getNextStartedActivity();
    }
}
