/*
 * Checks that calendar-style and note-list widgets show date and time text built from the current
 * clock. Each case opens a configure activity for its own widget id and hands it a successful
 * Result carrying a style code, as if the server had chosen that style. It then sets the display
 * options, and `confirm` draws the widget as a string of its texts, each followed by a pipe.
 * Expected values are searched for with pipes around them, so a day such as "3" cannot match
 * inside "13".
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.ConfigureScreen.confirm;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.notepad.widget.NoteWidgetConfigureActivity;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ConfigureFormatsTest {

    /** Month calendars title their preview (C_1) and their widget with the month and day, drawn from the date pattern strings. */
    @Test
    public void monthCalendarsShowMonthTitle() {
        // Points the app's server setting at a local port with no service, so the screens' network
        // requests fail instead of reaching a real server.
        System.setProperty("magical.server", "http://127.0.0.1:1");
        Date now = new Date();
        // The expected title is the year and the unpadded month, separated by a slash, in the
        // default locale.
        String month = new SimpleDateFormat("yyyy/M", Locale.getDefault()).format(now);
        // In each row, the first entry is the style code and the rest are texts the drawn widget
        // must contain; C_5 must show both the month and the day of the month.
        String[][] cases = {{"C_1", month}, {"C_4", new SimpleDateFormat("MM", Locale.getDefault()).format(now)},
                {"C_5", month, new SimpleDateFormat("d", Locale.getDefault()).format(now)}, {"D_11", weekend()}};
        // The id is incremented before use, so the four cases configure the distinct widget ids 82
        // to 85.
        int id = 81;
        for (String[] c : cases) {
            CalendarWidgetConfigureActivity activity = Robolectric.buildActivity(CalendarWidgetConfigureActivity.class,
                    new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ++id)).setup().get();
            activity.onRequestComplete(new Result("200", c[0]), 1);
            CompoundButton showTitle = activity.findViewById(R.id.acwc_show_title_cb);
            // `performClick` toggles the box, so it is clicked only when unchecked; clicking an
            // already checked box would turn the title off.
            if (!showTitle.isChecked()) showTitle.performClick();
            // Runs the work posted to the main looper, so the preview reflects the chosen style
            // and title before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            if ("C_1".equals(c[0])) assertEquals(month, ((TextView) activity.findViewById(R.id.wlc_month_tv)).getText().toString());
            String drawn = confirm(activity, id);
            // Starts at index 1 to skip the style code, so only the expected texts are checked.
            for (int i = 1; i < c.length; i++) assertTrue(c[0] + ": " + drawn, drawn.contains("|" + c[i] + "|"));
        }
    }

    /** The next Saturday or Sunday after today, as the weekend countdown (D_11) dates it. */
    private static String weekend() {
        // Counts from today's date in the default time zone.
        Calendar c = Calendar.getInstance();
        // The do-while adds a day before the first test, so today is never returned, even on a
        // weekend; Calendar numbers Sunday 1 and Saturday 7. From a Friday the first step lands on
        // Saturday, and from a Saturday it lands on Sunday.
        do c.add(Calendar.DATE, 1); while (c.get(Calendar.DAY_OF_WEEK) != 1 && c.get(Calendar.DAY_OF_WEEK) != 7);
        // The month and day are zero-padded and separated by a hyphen.
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /** The compact note list (N_6) labels a note edited earlier today with its time of day. */
    @Test
    public void noteListShowsTodaysTime() throws InterruptedException {
        System.setProperty("magical.server", "http://127.0.0.1:1");
        // Builds midnight at the start of today in the default time zone.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // In the first minute after midnight the note would read "just now".
        while (System.currentTimeMillis() - midnight.getTimeInMillis() <= 61000) Thread.sleep(1000);
        NoteModel note = new NoteModel("Groceries", "Buy figs", "");
        note.setCid("c-note-w6h");
        // The note's modify time is exactly midnight, so its time of day renders as "00:00".
        note.setModifytime(midnight.getTimeInMillis());
        // The note is stored before the configure screen opens, so the list the widget draws
        // contains it.
        NoteDataDaoImpl.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateNoteData(note);
        int id = 90;
        NoteWidgetConfigureActivity activity = Robolectric.buildActivity(NoteWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        activity.onRequestComplete(new Result("200", "N_6"), 1);
        ((CompoundButton) activity.findViewById(R.id.nw_show_note_time_box)).setChecked(true);
        String drawn = confirm(activity, id);
        assertTrue(drawn, drawn.contains("00:00|"));
    }
}
