/*
 * Checks that RecycleBinPresenter leaves out notes whose deletion is more than a year old. Two
 * notes are inserted and soft-deleted through NoteDataDaoImpl, and one has its modify time moved
 * 400 days back. The presenter's first page is then collected through its callback. deletedTitles
 * returns the list right after the call, so the test expects the callback to run before
 * loadDeletedNotes returns. An error is recorded as a title, so it shows up in the failed
 * assertion.
 */
package com.sun.magic.widget.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.NoteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class RecycleBinPresenterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(app);
    private final RecycleBinPresenter presenter = new RecycleBinPresenter(app);

    /**
     * Returns the id that the insert assigned, so the caller can look the deleted row up again.
     */
    private int deletedNote(String title) {
        NoteModel note = new NoteModel(title, "text", null);
        dao.insertNoteData(note);
        dao.deleteNoteByIds(Arrays.asList(note.get_id()));
        return note.get_id();
    }

    private List<String> deletedTitles() {
        List<String> titles = new ArrayList<>();
        presenter.loadDeletedNotes(1, new RecycleBinPresenter.LoadDataCallback<NoteModel>() {
            @Override
            public void onSuccess(List<NoteModel> dataList, boolean hasMore) {
                for (NoteModel note : dataList) {
                    titles.add(note.getTitle());
                }
            }

            @Override
            public void onError(String error) {
                titles.add("error " + error);
            }
        });
        return titles;
    }

    @Test
    public void notesDeletedOverAYearAgoAreNoLongerListed() {
        deletedNote("recent");
        int old = deletedNote("old");
        NoteModel note = dao.queryNoteDataById(old);
        // 400 days is 34,560,000,000 ms, beyond int range, so the product is kept in long by the
        // 400L.
        note.setModifytime(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        // Writing modifytime back is what makes this note count as old to the presenter.
        note.update();
        assertEquals(Arrays.asList("recent"), deletedTitles());
    }
}
