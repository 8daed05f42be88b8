package com.sun.magic.widget.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.helper.OffWorkCountdownHelper;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import testing.AppTestRunner;

/** Local widget kinds: a widget stored as its configure screen saves it, drawn through the provider's update. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class WidgetKindsTest {
    private Context context;
    private int nextId = 61;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
    }

    private MagicWidgetModel model(String type, String style, String attrJson) {
        MagicWidgetModel m = new MagicWidgetModel();
        m.setWidget_id(nextId++);
        m.setItem_status("1");
        m.setWidget_type(type);
        m.setAdd_from("COMM");
        m.setStyleMode(style);
        m.setWidget_attr_json(attrJson);
        m.setCreatetime(System.currentTimeMillis());
        return m;
    }

    /** Saves the widget, binds it to the provider, runs its update and returns the texts the applied views show. */
    private String draw(MagicWidgetModel m) {
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(m);
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        shadowOf(awm).bindAppWidgetId(m.getWidget_id(), new ComponentName(context, MagicWidgetWidgetProvider.class));
        new UpdateCommWidgetThread(context, m.getWidget_id()).run();
        StringBuilder sb = new StringBuilder();
        texts(shadowOf(awm).getViewFor(m.getWidget_id()), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) texts(a.getView(i, null, (ViewGroup) v), sb);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static void assertShows(String texts, String... parts) {
        for (String p : parts) assertTrue(p + " not in " + texts, texts.contains(p));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void batteryShowsTheLevelAndTemperature() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        MagicWidgetModel m = model("WIDGET_TYPE_BATTERY", null, "{\"bottom_type_str\":\"wd\",\"is_show_unit\":\"1\"}");
        m.setItemStyleMode("B_4");
        assertShows(draw(m), "73", "Battery temperature");
    }

    @Test
    public void storageShowsTheUsedShare() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        assertShows(draw(model("WIDGET_TYPE_STORE_INFO", null, "{\"is_show_unit\":\"1\"}")), "75|");
    }

    @Test
    public void stepShowsTodaysSteps() {
        WidgetDaoImpl.getInstance(context).saveTodayStep(today(), 4321, 9000);
        assertShows(draw(model("WIDGET_TYPE_STEP", null, "{\"is_show_unit\":\"1\"}")), "4321");
    }

    @Test
    public void noteListShowsTheNotes() {
        NoteModel note = new NoteModel("Groceries", "Buy figs and tea", "");
        note.setCid("c-note-1");
        NoteDataDaoImpl.getInstance(context).saveOrUpdateNoteData(note);
        MagicWidgetModel m = model("WIDGET_TYPE_NOTE_LIST", null,
                "{\"is_show_note_title\":\"1\",\"is_show_note_content\":\"1\",\"is_show_note_time\":\"1\"}");
        m.setMax_show_count(5);
        m.setSort_mode("0");
        m.setContent_category("");
        m.setTitle("My notes");
        m.setIs_show_title("1");
        assertShows(draw(m), "Groceries", "Buy figs and tea");
    }

    @Test
    public void toDoListShowsTheOpenItems() {
        ToDoModel todo = new ToDoModel();
        todo.setCid("c-todo-1");
        todo.setTitle("Water the ferns");
        todo.setContent("Water the ferns");
        todo.setItem_status(0);
        todo.setCreatetime(System.currentTimeMillis());
        todo.setModifytime(System.currentTimeMillis());
        NoteDataDaoImpl.getInstance(context).saveOrUpdateToDoData(todo);
        MagicWidgetModel m = model("WIDGET_TYPE_TODO_LIST", null, "{\"is_show_finish_item\":\"0\"}");
        m.setSort_mode("0");
        m.setMax_show_count(10);
        m.setContent_show_lines(1);
        m.setContent_category("");
        m.setTitle("Chores");
        m.setIs_show_title("1");
        assertShows(draw(m), "Water the ferns");
    }

    @Test
    public void countdownListShowsTheDaysLeft() {
        CountdownModel c = new CountdownModel();
        c.setCid("c-cd-1");
        c.setEvent_name("Launch day");
        c.setEvent_date(LocalDate.now().plusDays(12).toString());
        c.setItem_status(0);
        c.setCalendar_type(0);
        c.setCreatetime(System.currentTimeMillis());
        c.setModifytime(System.currentTimeMillis());
        NoteDataDaoImpl.getInstance(context).saveOrUpdateCountdownData(c);
        MagicWidgetModel m = model("WIDGET_TYPE_COUNTDOWN_LIST", null, "{\"show_holidays_count\":0}");
        m.setSort_mode("0");
        m.setMax_show_count(10);
        m.setContent_category("");
        assertShows(draw(m), "Launch day", "12");
    }

    @Test
    public void clipboardListShowsTheClips() {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(android.content.ClipData.newPlainText("t", "Meet at the pier at six"));
        MagicWidgetModel m = model("WIDGET_TYPE_CLIPBOARD_LIST", null, null);
        m.setTitle("Clips");
        m.setIs_show_title("1");
        m.setContent_show_lines(2);
        assertShows(draw(m), "Meet at the pier at six");
    }

    @Test
    public void offWorkShowsTheDaysToPayDay() {
        LocalDate now = LocalDate.now();
        int payDay = 20;
        LocalDate next = now.withDayOfMonth(Math.min(payDay, now.lengthOfMonth()));
        if (next.isBefore(now)) next = now.plusMonths(1).withDayOfMonth(Math.min(payDay, now.plusMonths(1).lengthOfMonth()));
        long days = java.time.temporal.ChronoUnit.DAYS.between(now, next);
        MagicWidgetModel m = model("WIDGET_TYPE_OFF_WORK", "OW_1", "{\"work_days\":\"1,2,3,4,5\",\"is_smart_workday\":\"0\","
                + "\"work_start_time\":\"09:00\",\"work_end_time\":\"18:00\",\"is_show_pay_day\":\"1\",\"pay_day\":20,\"daily_income\":\"800\"}");
        assertShows(draw(m), context.getString(com.sun.quickpay.R.string.off_work_pay_day_label),
                days == 0 ? context.getString(com.sun.quickpay.R.string.off_work_today) : days + "|");
    }

    private static long at(int y, int mo, int d, int h, int mi) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi);
        return c.getTimeInMillis();
    }

    @Test
    public void offWorkStatusFollowsWorkDaysAndHours() {
        // 2026-12-16 is a Wednesday, 2026-12-19 a Saturday
        String days = "1,2,3,4,5";
        assertEquals(OffWorkCountdownHelper.WorkStatus.BEFORE_WORK, OffWorkCountdownHelper.getWorkStatus(null, at(2026, 12, 16, 8, 59), days, "09:00", "18:00", false));
        assertEquals(OffWorkCountdownHelper.WorkStatus.WORKING, OffWorkCountdownHelper.getWorkStatus(null, at(2026, 12, 16, 9, 0), days, "09:00", "18:00", false));
        assertEquals(OffWorkCountdownHelper.WorkStatus.AFTER_WORK, OffWorkCountdownHelper.getWorkStatus(null, at(2026, 12, 16, 18, 0), days, "09:00", "18:00", false));
        assertEquals(OffWorkCountdownHelper.WorkStatus.REST_DAY, OffWorkCountdownHelper.getWorkStatus(null, at(2026, 12, 19, 10, 0), days, "09:00", "18:00", false));
        assertEquals(1800, OffWorkCountdownHelper.getCountdownSeconds(at(2026, 12, 16, 17, 30), "18:00"));
        assertEquals(3, OffWorkCountdownHelper.getDaysUntilFriday(at(2026, 12, 16, 10, 0)));
        // pay day 30 is past on 31 Jan and falls on 28 Feb: 28 days
        assertEquals(28, OffWorkCountdownHelper.getDaysUntilPayDay(at(2027, 1, 31, 10, 0), 30));
    }

    @Test
    public void stepTotalsSumTheDaysSinceBootAndKeepCountsOnZero() {
        WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
        dao.saveTodayStep("2026-12-13", 1000, 1000);
        dao.saveTodayStep("2026-12-14", 2500, 3500);
        dao.saveTodayStep("2026-12-15", 700, 4200);
        dao.saveTodayStep("2026-12-15", 0, 0);
        assertEquals(3500, dao.querySumStep("2026-12-13", "2026-12-15"));
        assertEquals(700, (int) dao.queryStep("2026-12-15").getStep());
    }

    @Test
    public void yearlyCountdownMovesToItsNextDate() {
        java.util.Calendar next = java.util.Calendar.getInstance();
        next.setTime(com.sun.notepad.widget.CountdownListWidgetViewFactory.getNextRepeatDate(new Date(at(2020, 3, 10, 0, 0)), "MY"));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 366L * 86400000L);
        assertEquals(java.util.Calendar.MARCH, next.get(java.util.Calendar.MONTH));
        assertEquals(10, next.get(java.util.Calendar.DAY_OF_MONTH));
        assertEquals(new Date(at(2020, 3, 10, 0, 0)), com.sun.notepad.widget.CountdownListWidgetViewFactory.getNextRepeatDate(new Date(at(2020, 3, 10, 0, 0)), "N"));
    }
}
