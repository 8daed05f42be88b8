package com.sun.magic.widget.activity.music;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.magic.widget.db.table.LyricModel;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MusicLyricListActivityTest {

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
        activity.onQueryTextSubmit("Even");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
