/*
 * Drives the notepad screens end to end under Robolectric with MagicApplication: the note editor,
 * the category filter, the to-do panel, the countdown editor with Gregorian and lunar dates, the
 * recycle-bin dialog and the share screen. Each test writes through one activity or through
 * NoteDataDaoImpl. It then reads the result from a freshly built MagicNotepadActivity, whose lists
 * are read by asking their adapters for row views. The helpers idle the main looper before
 * reading, so posted loading has finished.
 */
package com.sun.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.datepickerview.utils.LunarCalendar;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.dialog.date.MyDatePicker;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class NotepadJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static ListView list(MagicNotepadActivity activity, int id) {
        // Idling the main looper runs any posted work, so the adapter holds the current rows
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    /** The note titles listed (the database may add its help note a moment after it is created). */
    private static List<String> noteTitles(MagicNotepadActivity notepad) {
        ListView notes = list(notepad, R.id.listView_note);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < notes.getAdapter().getCount(); i++) {
            titles.add(text(notes, i, R.id.textView_title));
        }
        return titles;
    }

    private static String text(ListView list, int position, int viewId) {
        // Asks the adapter for a fresh row with no convert view, so reading does not depend on the
        // ListView having been laid out and having children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void noteWrittenInTheEditorIsListed() {
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class).setup();
        ((EditText) editor.get().findViewById(R.id.mne_title_et)).setText("Shopping");
        ((EditText) editor.get().findViewById(R.id.mne_text_et)).setText("milk, bread");
        // The back press is what saves the note here, and the isFinishing check confirms that the
        // editor closed itself.
        editor.get().getOnBackPressedDispatcher().onBackPressed();
        assertTrue(editor.get().isFinishing());
        // Runs the rest of the editor's lifecycle, so anything done on pause, stop or destroy has
        // happened before the notepad reads the notes.
        editor.pause().stop().destroy();

        MagicNotepadActivity notepad = Robolectric.buildActivity(MagicNotepadActivity.class).setup().get();
        assertTrue(noteTitles(notepad).contains("Shopping"));
    }

    @Test
    public void newNoteKeptAcrossRecreationIsSavedOnce() {
        ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class).setup();
        ((EditText) editor.get().findViewById(R.id.mne_title_et)).setText("Groceries");
        ((EditText) editor.get().findViewById(R.id.mne_text_et)).setText("eggs");
        // recreate destroys the editor and restores it from saved state, which is where a new note
        // could be stored twice; the count below must be exactly 1.
        editor.recreate();
        editor.get().getOnBackPressedDispatcher().onBackPressed();
        editor.pause().stop().destroy();

        MagicNotepadActivity notepad = Robolectric.buildActivity(MagicNotepadActivity.class).setup().get();
        assertEquals(1, java.util.Collections.frequency(noteTitles(notepad), "Groceries"));
    }

    @Test
    public void categoryChosenInTheSpinnerFiltersTheNotes() {
        NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(app);
        dao.insertCategoryData(new CategoryData("Work", 0));
        dao.insertNoteData(new NoteModel("Report", "due Friday", "Work"));
        dao.insertNoteData(new NoteModel("Holiday", "pack", null));

        MagicNotepadActivity notepad = Robolectric.buildActivity(MagicNotepadActivity.class).setup().get();
        assertTrue(noteTitles(notepad).containsAll(Arrays.asList("Report", "Holiday")));
        ((Spinner) notepad.findViewById(R.id.mtm_category_spinner)).setSelection(1);
        // Selecting spinner index 1 narrows the list to the one note filed under Work; containsAll
        // above allows for the help note that may also be listed.
        assertEquals(Arrays.asList("Report"), noteTitles(notepad));
    }

    @Test
    public void toDoAddedInThePanelIsCheckedOffInTheList() {
        ToDoItemActivity panel = Robolectric.buildActivity(ToDoItemActivity.class).setup().get();
        ((EditText) panel.findViewById(R.id.todo_content_et)).setText("Call the plumber");
        // The add button stores the to-do and closes the panel, which the next line checks.
        panel.findViewById(R.id.todo_add_btn).performClick();
        assertTrue(panel.isFinishing());

        // The pageIndex extra opens the notepad directly on its to-do page.
        Intent intent = new Intent(app, MagicNotepadActivity.class).putExtra("pageIndex", MagicNotepadActivity.PAGE_INDEX_TODO);
        MagicNotepadActivity notepad = Robolectric.buildActivity(MagicNotepadActivity.class, intent).setup().get();
        ListView toDos = list(notepad, R.id.listView_to_do);
        View row = toDos.getAdapter().getView(0, null, toDos);
        assertEquals("Call the plumber", ((TextView) row.findViewById(R.id.tdiv_textView_title)).getText().toString());
        // Ticking the row's checkbox must write the status to the database, which is read back
        // through the adapter's item id for that row.
        row.findViewById(R.id.tdiv_checkbox).performClick();
        ToDoModel done = NoteDataDaoImpl.getInstance(app).queryToDoById((int) toDos.getAdapter().getItemId(0));
        // item_status must hold 1 once the row is ticked.
        assertEquals(1, (int) done.getItem_status());
    }

    /**
     * Creates a countdown named Trip through the editor's date dialog and its OK menu item, then
     * opens the notepad on page 3 and returns the day count shown by the first countdown row.
     */
    private String countdownDays(Calendar target, boolean lunar) {
        CountdownEditActivity editor = Robolectric.buildActivity(CountdownEditActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.ace_name_et)).setText("Trip");
        editor.findViewById(R.id.ace_date_layout).performClick();
        MyDatePicker picker = (MyDatePicker) ShadowDialog.getLatestDialog();
        if (lunar) {
            // the picker takes a lunar date with its month one ahead after a leap month
            LunarCalendar day = LunarCalendar.getLunar(target);
            Calendar fields = Calendar.getInstance();
            fields.clear();
            // Calendar months are 0-based, hence the -1; after a leap month the month is moved one
            // ahead for the picker, so a leap 4th month goes in as Calendar month 4 rather than 3.
            fields.set(day.year, day.month - 1 + (day.leap ? 1 : 0), day.day);
            // fields only carries the lunar year, month and day to the picker; it is not a real
            // Gregorian date.
            picker.setTime(fields.getTime(), 1, day.leap);
        } else {
            picker.setTime(target.getTime(), 0, false);
        }
        picker.findViewById(com.sun.datepickerview.R.id.btnSubmit).performClick();
        // The save is the action_ok menu item, and clickMenuItem returns true only when the
        // activity handled it.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_ok));
        assertTrue(editor.isFinishing());

        Intent intent = new Intent(app, MagicNotepadActivity.class).putExtra("pageIndex", 3);
        MagicNotepadActivity notepad = Robolectric.buildActivity(MagicNotepadActivity.class, intent).setup().get();
        ListView countdowns = list(notepad, R.id.mcd_listview);
        assertEquals("Trip", text(countdowns, 0, R.id.icv_name_tv));
        return text(countdowns, 0, R.id.icv_day_tv);
    }

    /**
     * The returned time is days ahead at 00:00, but seconds and milliseconds keep their current
     * values, so a call at 15:30:12 with 10 gives 00:00:12 ten days later.
     */
    private static Calendar midnightIn(int days) {
        Calendar target = Calendar.getInstance();
        target.add(Calendar.DAY_OF_MONTH, days);
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        return target;
    }

    @Test
    public void countdownSavedInTheEditorCountsItsDays() {
        // A date ten calendar days ahead must show as "10".
        assertEquals("10", countdownDays(midnightIn(10), false));
    }

    @Test
    public void lunarCountdownCountsTheDaysToItsGregorianDay() {
        // The lunar date is derived from the same Gregorian day 40 days ahead, so the count must
        // still come out as 40.
        assertEquals("40", countdownDays(midnightIn(40), true));
    }

    /**
     * A fixed exact size of 1080 by 1920 makes the RecyclerView create its row views, which it
     * does not do before layout.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Long-presses the bin's row titled title, taps the multi-select action and confirms. */
    private static void binAction(Dialog bin, String title, int action) {
        RecyclerView rows = bin.findViewById(R.id.recycler_view);
        layOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Rows are matched by title rather than by position, so the helper does not depend on
            // the order of the bin.
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                // A long press enters multi-select with this row chosen, and the action button
                // then applies to it.
                row.performLongClick();
            }
        }
        bin.findViewById(action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the confirmed action and the list refresh before the next lookup or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recycleBinRestoresOneNoteAndDeletesTheOtherForGood() {
        NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(app);
        NoteModel kept = new NoteModel("kept", "text", null);
        NoteModel gone = new NoteModel("gone", "text", null);
        dao.insertNoteData(kept);
        dao.insertNoteData(gone);
        // Both notes go into the bin through the DAO's delete, just as the presenter test sets up
        // its deleted notes.
        dao.deleteNoteByIds(Arrays.asList(kept.get_id(), gone.get_id()));

        MagicNotepadActivity notepad = Robolectric.buildActivity(MagicNotepadActivity.class).setup().get();
        // the drawer binds its items once it is open
        ((DrawerLayout) notepad.findViewById(R.id.anm_drawer_layout)).openDrawer(GravityCompat.START, false);
        // Tapping the bin entry opens the bin as a dialog, and idling lets its rows load before
        // the dialog is fetched.
        notepad.findViewById(R.id.recycle_bin_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bin = ShadowDialog.getLatestDialog();
        RecyclerView rows = bin.findViewById(R.id.recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());

        binAction(bin, "kept", R.id.btn_multi_select_restore);
        binAction(bin, "gone", R.id.btn_multi_select_delete);
        // The same adapter is checked after the restore and the permanent delete, so the dialog
        // must update its list in place down to empty.
        assertEquals(0, rows.getAdapter().getItemCount());
        bin.dismiss();
        // The restored note must be back among the listed notes, and the permanently deleted one
        // must not.
        List<String> titles = noteTitles(notepad);
        assertTrue(titles.contains("kept"));
        assertFalse(titles.contains("gone"));
    }

    @Test
    public void sharedTextOpensTheShareCard() {
        // Grants the image and storage permissions up front, so the share screen opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "A line worth keeping");
        // An ACTION_SEND intent of type text/plain with EXTRA_TEXT is the standard way for another
        // app to share text; the screen must show that text.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        assertEquals("A line worth keeping", ((TextView) share.findViewById(R.id.share_text_tv)).getText().toString());
    }
}
