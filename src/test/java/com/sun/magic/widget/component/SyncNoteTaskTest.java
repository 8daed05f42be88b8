/*
 * Runs note cloud sync synchronously against the server held by ServerRule. A member's note is
 * uploaded, wiped locally and then downloaded intact. A non-member's sync reports "1" and leaves
 * the local note untouched and unsynced. sync() runs the task on the test thread and captures the
 * text its callback reports.
 */
package com.sun.magic.widget.component;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.NoteModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import testing.ServerRule;

/** Note cloud sync against the stand-in rule.server. */
@RunWith(testing.AppTestRunner.class)
public class SyncNoteTaskTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    private String sync() {
        // A one-element array lets the lambda store the callback's text; run() is called directly,
        // and the test relies on the callback firing before it returns.
        String[] result = new String[1];
        new SyncNoteTask(context, (task, text) -> result[0] = text, 1).run();
        return result[0];
    }

    /** The notes on the device, less the help note the app adds to a new database 2 s after creating it. */
    private static List<NoteModel> notes() {
        // Drops the INIT_HELP row so counts reflect only the notes the test made.
        return SQLite.select().from(NoteModel.class).queryList().stream().filter(n -> !"INIT_HELP".equals(n.getCid())).collect(Collectors.toList());
    }

    @Test
    public void aMembersNotesGoUpAndComeBackOnAnEmptyDevice() throws Exception {
        // true logs in a member; the refusal test passes false.
        ServerRule.logIn(rule.server, true);
        NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(context);
        dao.insertNoteData(new NoteModel("Shopping", "milk, bread", null));
        assertEquals("succeed", sync());

        // the same account on a device without the note: the server's copy comes down
        SQLite.delete(NoteModel.class).executeUpdateDelete();
        assertEquals(0, notes().size());
        assertEquals("succeed", sync());
        List<NoteModel> back = notes();
        assertEquals(1, back.size());
        assertEquals("Shopping", back.get(0).getTitle());
        assertEquals("milk, bread", back.get(0).getContent());
    }

    @Test
    public void aNonMembersSyncIsRefusedAndLeavesTheNotes() throws Exception {
        ServerRule.logIn(rule.server, false);
        NoteDataDaoImpl.getInstance(context).insertNoteData(new NoteModel("Diary", "rain", null));
        // A refused sync reports "1" instead of "succeed".
        assertEquals("1", sync());
        List<NoteModel> kept = notes();
        assertEquals(1, kept.size());
        assertEquals("rain", kept.get(0).getContent());
        // last_sync_time stays 0, showing the note was never marked as synced.
        assertEquals(Long.valueOf(0), kept.get(0).getLast_sync_time());
    }
}
