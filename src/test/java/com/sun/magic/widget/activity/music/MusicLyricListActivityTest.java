/*
 * Exercises the lyric list screen against rows saved straight into the LyricModel table: listing
 * and search, paging after a delete, and saving a cover picked in the detail dialog. Each test
 * seeds the database first and only then builds the activity, because the list is loaded during
 * setup.
 */
package com.sun.magic.widget.activity.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.adapter.music.MusicLyricListAdapter;
import com.sun.common.model.media.SelectedMedia;
import com.sun.idea.util.Result;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MusicLyricListActivityTest {

    /**
     * Saves one row under a fixed package, with a one-line LRC body holding the title and item
     * status "1"; the paging test uses the same status.
     */
    private static void save(String title, String artist) {
        LyricModel model = new LyricModel();
        model.setPkg("p.player");
        model.setTitle(title);
        model.setArtist(artist);
        model.setLrc_content("[00:01.00]" + title);
        model.setItem_status("1");
        model.save();
    }

    @Test
    public void storedLyricsAreListedAndSearched() {
        save("Morning", "Ann");
        save("Evening", "Bo");
        MusicLyricListActivity activity = Robolectric.buildActivity(MusicLyricListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.widget_list_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        // Submitting "Even" narrows the list to the one title that contains it.
        activity.onQueryTextSubmit("Even");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theNextPageAfterADeleteStillShowsEveryRow() {
        // Saves 21 rows with rising create times, one more than the first page of 20 asserted
        // below.
        for (int i = 0; i < 21; i++) {
            LyricModel model = new LyricModel();
            model.setPkg("p.player");
            model.setTitle("Song " + i);
            model.setItem_status("1");
            model.setCreate_time(1000L + i);
            model.save();
        }
        MusicLyricListActivity activity = Robolectric.buildActivity(MusicLyricListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.widget_list_rv);
        MusicLyricListAdapter adapter = (MusicLyricListAdapter) list.getAdapter();
        assertEquals(20, adapter.getData().size());
        // Deletes the first row shown through the activity's static hook, with Result.status(true)
        // as the outcome.
        MusicLyricListActivity.callDeleteLyricItem(activity, (LyricModel) adapter.getData().get(0), 0, Result.status(true), 0);
        // After the delete the page holds 19 rows; loading more must bring in the one row not yet
        // seen, making 20 again.
        MusicLyricListActivity.callLoadMoreLyricList(activity);
        assertEquals(20, adapter.getData().size());
        // Rows run newest first, so the first page held Song 20 down to Song 1. With Song 20
        // deleted, Song 0 has to arrive at index 19.
        assertEquals("Song 0", ((LyricModel) adapter.getData().get(19)).getTitle());
    }

    @Test
    public void coverPickedInTheDetailDialogIsSavedWithTheLyric() {
        save("Morning", "Ann");
        MusicLyricListActivity activity = Robolectric.buildActivity(MusicLyricListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.widget_list_rv);
        // RecyclerView creates no children until it is measured and laid out, so a full-screen
        // size is forced before the first row is tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // Tapping the album photo starts the media picker for a result, which is answered below.
        detail.findViewById(R.id.iv_album_photo).performClick();
        // the picker hands back the cropped cover
        SelectedMedia cover = new SelectedMedia();
        // Marks the picked media as cut and gives it a cut path, the value later expected as the
        // lyric's album path.
        cover.setCut(true);
        cover.setCutPath(activity.getCacheDir() + "/cover.png");
        ArrayList<SelectedMedia> chosen = new ArrayList<>();
        chosen.add(cover);
        // Answers the latest request started for a result, with the chosen list under
        // KEY_SELECT_RESULT.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("KEY_SELECT_RESULT", chosen));
        detail.findViewById(R.id.ok_btn).performClick();
        // querySingle is unambiguous here because this test saved only one lyric.
        assertEquals(cover.getCutPath(), SQLite.select().from(LyricModel.class).querySingle().getAlbum_path());
    }
}
