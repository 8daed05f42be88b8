/*
 * Tests the note and widget DAO singletons against the app database. Each test writes through a
 * DAO, then reads back through the DAO or raw DBFlow queries and checks statuses, counts and ids.
 * Tests whose results depend on which notes exist wait through awaitHelpNote, so the delayed help
 * note is already present when they query.
 */
package com.sun.magic.widget.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.NoteModel_Table;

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
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The note database's first open adds the help note, 2 s later on its own thread. */
    private static NoteModel awaitHelpNote() throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s, well past the 2 s delay. It returns null if
        // the note never appears, leaving the failure to the caller's assertion.
        for (int i = 0; i < 100; i++) {
            NoteModel help = SQLite.select().from(NoteModel.class).where(NoteModel_Table.cid.is("INIT_HELP")).querySingle();
            if (help != null) return help;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void noteRoundTrip() throws InterruptedException {
        NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(context);
        NoteModel note = new NoteModel("title", "text", "work");
        assertTrue(dao.insertNoteData(note));
        // The id is read after the insert, so insertNoteData must write the generated key back
        // into the passed model.
        int id = note.get_id();

        note.setTitle("changed");
        // The call returns the count of updated rows, so 1 means exactly the one note changed.
        assertEquals(1, dao.updateNoteData(note, false));
        assertEquals("changed", dao.queryNoteDataById(id).getTitle());

        // The row stays readable after this delete, and getDeletedNotes(1, 10) lists it first.
        assertEquals(1, dao.deleteNoteById(id));
        assertEquals(Integer.valueOf(id), dao.getDeletedNotes(1, 10).get(0).get_id());
        // Permanent deletion still keeps the row, now with item_status -2, and drops it from the
        // deleted list.
        assertTrue(dao.deleteNotePermanently(id));
        assertEquals(Integer.valueOf(-2), dao.queryNoteDataById(id).getItem_status());
        assertTrue(dao.getDeletedNotes(1, 10).isEmpty());
        assertNotNull(awaitHelpNote());
    }

    @Test
    public void widgetRoundTrip() {
        WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
        MagicWidgetModel widget = new MagicWidgetModel();
        widget.setWidget_id(5);
        widget.setWidget_type("WIDGET_TYPE_TEXT");
        // No status is set on the model before saving, yet the lookup reads "1", so the DAO fills
        // it in.
        assertTrue(dao.saveCommWidgetInfo(widget));
        assertEquals("1", dao.queryCommWidgetInfoByWid(5).getItem_status());

        assertTrue(dao.updateCommWidgetAttrJson(5, "{\"a\":1}"));
        MagicWidgetModel again = new MagicWidgetModel();
        again.setWidget_id(5);
        again.setWidget_type("WIDGET_TYPE_TEXT");
        // Saving the same widget id again must not add a row: the count over both listed types,
        // with status "1", stays 1. version_int reads 1 after the attribute update and this save.
        assertTrue(dao.saveCommWidgetInfo(again));
        assertEquals(1, dao.countCommWidget("WIDGET_TYPE_TEXT,WIDGET_TYPE_IMG", "1", null));
        assertEquals(Integer.valueOf(1), dao.queryCommWidgetInfoByWid(5).getVersion_int());

        // delCommWidgetStatus only hides the widget from the valid lookup. deleteCommWidget
        // removes the row, so even the plain lookup returns null.
        assertTrue(dao.delCommWidgetStatus(5));
        assertNull(dao.queryValidCommWidgetInfoByWid(5));
        assertTrue(dao.deleteCommWidget(context, 5));
        assertNull(dao.queryCommWidgetInfoByWid(5));
    }

    /** The holiday version is the highest stored one, also across digit counts. */
    @Test
    public void holidayVersionIsTheNewestStored() {
        NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(context);
        // Two years are stored with versions 9 and 10. Compared as text, "9" would rank above
        // "10", so expecting 10 checks the numeric maximum.
        for (int year : new int[]{2024, 2025}) {
            HolidayModel holiday = new HolidayModel();
            holiday.setType(1);
            holiday.setWeekday(1);
            holiday.setDayname("New Year");
            holiday.setYears(year);
            holiday.setDate(year + "-01-01");
            dao.insertHolidaysAndEmpty(Arrays.asList(holiday), year == 2024 ? 9 : 10);
        }
        assertEquals(10, dao.queryHolidayVersion());
    }

    /** Sync picks unsynced and synced-then-deleted notes, of no user only when logged out. */
    @Test
    public void waitSyncNotesKeepToTheUser() throws InterruptedException {
        NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(context);
        // One note is stored with no user and one for user "other". A third is given an nid, saved
        // again, and then soft-deleted.
        for (String user : Arrays.asList(null, "other")) {
            NoteModel note = new NoteModel("t", "x", null);
            note.setUser_id(user);
            assertTrue(dao.insertNoteData(note));
        }
        NoteModel deleted = new NoteModel("t", "x", null);
        assertTrue(dao.insertNoteData(deleted));
        deleted.setNid("server-1");
        deleted.save();
        dao.deleteNoteById(deleted.get_id());
        // The help note must be in the table before the query. The count of three takes it in
        // besides the no-user note and the deleted note.
        awaitHelpNote();

        List<String> found = new ArrayList<>();
        // Each note becomes "user/nid", with a null part rendered as "null" by string
        // concatenation.
        for (NoteModel note : dao.queryWaitSyncNoteDatas()) found.add(note.getUser_id() + "/" + note.getNid());
        assertEquals(3, found.size());
        // "other/null" is the other user's unsynced note, which stays out while no user is logged
        // in.
        assertFalse(found.contains("other/null"));
        assertTrue(found.contains("null/server-1"));
    }

    /** The random pick appends to the query's text, whose values are written in as literals. */
    @Test
    public void randomSentenceFromQueryText() {
        WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
        MySentenceModel gone = new MySentenceModel();
        gone.setText("gone");
        // The first sentence is saved and then deleted, leaving one eligible row. The apostrophe
        // in the kept text checks that the literal written into the query still matches.
        assertTrue(dao.saveMySentenceItem(gone));
        dao.deleteMySentence(gone.get_id());
        MySentenceModel kept = new MySentenceModel();
        kept.setText("it's kept");
        assertTrue(dao.saveMySentenceItem(kept));
        assertEquals("it's kept", dao.queryMySentenceByRandom().getText());
    }
}
