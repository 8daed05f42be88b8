package com.sun.magic.widget.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.NoticeDataModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.helper.OffWorkCountdownHelper;
import com.sun.magic.widget.service.WidgetNotificationListenerService;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import testing.AppTestRunner;
import testing.DrawnWidget;

/** Local widget kinds: a widget stored as its configure screen saves it, drawn through the provider's update. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class WidgetKindsTest {
    private Context context;
    private int nextId = 61;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        // app-server calls (app usage rank, wooden fish save) go to a closed local port
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @After
    public void stop() {
        System.clearProperty("magical.server");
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

    private String draw(MagicWidgetModel m) {
        return DrawnWidget.draw(context, m);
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

    @Test
    public void bigSentenceShowsItsTwoLines() {
        assertShows(draw(model("WIDGET_TYPE_BIG_TEXT", "3",
                "{\"big_char\":\"Calm\",\"small_char\":\"keep steady\",\"big_font_size\":40,\"small_font_size\":12}")), "Calm|keep steady|");
    }

    @Test
    public void woodenFishShowsItsTitleAndCountsTaps() {
        MagicWidgetModel m = model("WIDGET_TYPE_WOODEN_FISH", "W_1", "{\"wish\":\"Peace\",\"is_show_rank\":\"0\"}");
        m.setTitle("Merit");
        m.setIs_show_title("1");
        assertShows(draw(m), "Merit|");
        // two taps on the fish, each run as the provider runs a click
        for (int i = 0; i < 2; i++) {
            UpdateCommWidgetThread tap = new UpdateCommWidgetThread(context, m.getWidget_id());
            tap.setClick(true);
            tap.setParam(new Intent().setData(android.net.Uri.parse("magicwidget://action:" + m.getWidget_id() + "?wType=WIDGET_TYPE_WOODEN_FISH&doType=clickFish")));
            tap.run();
        }
        String cache = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(m.getWidget_id()).getCache_data();
        assertEquals(2, com.alibaba.fastjson.JSON.parseObject(cache).getJSONObject("d_" + new SimpleDateFormat("yyyyMMdd").format(new Date())).getIntValue("total"));
    }

    @Test
    public void talkShowsTheChat() {
        MagicWidgetModel m = model("WIDGET_TYPE_TALK", null, null);
        m.setCurr_data("[{\"position\":\"L\",\"text\":\"Lunch at noon?\",\"name\":\"Ana\"},{\"position\":\"R\",\"text\":\"Sure\",\"name\":\"Me\"}]");
        assertShows(draw(m), "Lunch at noon?|Sure|");
    }

    @Test
    public void xWidgetShowsThePhoneInfo() {
        MagicWidgetModel m = model("WIDGET_TYPE_ANDROID_X", "X_1", "{\"cpu_name_en\":\"Falcon\",\"phone_model\":\"Kite 7\"}");
        m.setItemStyleMode("X_1");
        m.setTitle("Mine");
        assertShows(draw(m), "Falcon|", "Kite 7|");
    }

    @Test
    public void interestAirShowsItsTitleAndState() {
        MagicWidgetModel m = model("WIDGET_TYPE_INTEREST_AIR", null, "{\"pendant_type\":\"small_air_conditioner\",\"click_do\":0}");
        m.setTitle("Bedroom");
        m.setIs_show_title("1");
        m.setCurr_data_index(20);
        m.setCurr_data("0");
        assertShows(draw(m), context.getString(com.sun.quickpay.R.string.emoji_circle_gray) + "|Bedroom|");
    }

    /** One app, Kite Reader, in the foreground for the last 15 minutes. */
    private void usedFifteenMinutes() {
        long now = System.currentTimeMillis();
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        Assume.assumeTrue(now - 20 * 60000L > dayStart.getTimeInMillis());
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.kite.reader";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Kite Reader";
        shadowOf(context.getPackageManager()).installPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg.packageName;
        info.activityInfo.name = "org.kite.reader.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName), info);
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        for (int interval : new int[]{UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) {
            usage.addUsageStats(interval, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg.packageName)
                    .setFirstTimeStamp(dayStart.getTimeInMillis()).setLastTimeStamp(now).setTotalTimeInForeground(15 * 60000L).build());
        }
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg.packageName).setTimeStamp(now - 16 * 60000L)
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg.packageName).setTimeStamp(now - 60000L)
                .setEventType(UsageEvents.Event.ACTIVITY_PAUSED).build());
    }

    @Test
    public void appUsageShowsTodaysScreenTime() {
        usedFifteenMinutes();
        MagicWidgetModel m = model("WIDGET_TYPE_APP_USAGE_TIME", "AU_1", "{\"center_display_mode\":0,\"bottom_display_mode\":0}");
        m.setIs_show_title("1");
        assertShows(draw(m), "15|");
    }

    @Test
    public void appUsageDetailListsTheApps() {
        usedFifteenMinutes();
        MagicWidgetModel m = model("WIDGET_TYPE_APP_USAGE_LIST", "1", "{\"data_sort_way\":0}");
        m.setMax_show_count(5);
        m.setIs_show_title("1");
        assertShows(draw(m), "Kite Reader|15m 0s|");
    }

    @Test
    public void largeFolderShowsItsApps() {
        MagicWidgetModel m = model("WIDGET_TYPE_LARGE_FOLDER", null, "{\"is_full_layout\":\"0\"}");
        m.setTitle("Tools");
        m.setIs_show_title("1");
        m.setChoose_activity_info("1");
        m.setSingle_row_max_length(4);
        m.setCurr_data("[{\"pkg\":\"org.kite.reader\",\"cls\":\"org.kite.reader.Main\",\"name\":\"Kite Reader\"}]");
        assertShows(draw(m), "Kite Reader|");
    }

    @Test
    public void noticeBoxListsTheCapturedNotices() {
        WidgetNotificationListenerService.deleteAllNoticeList(context, "");
        NoticeDataModel n = new NoticeDataModel();
        n.setPkg("org.kite.mail");
        n.setNotice_id(3);
        n.setKey("k3");
        n.setTitle("Invoice due");
        n.setText("Pay by Friday");
        n.setPost_time(System.currentTimeMillis());
        WidgetDaoImpl.getInstance(context).saveNoticeModel(n);
        MagicWidgetModel m = model("WIDGET_TYPE_NOTICE_BOX", null, "{}");
        m.setTitle("Inbox");
        m.setIs_show_title("1");
        m.setContent_show_lines(2);
        draw(m);
        // the list rows come from the RemoteViews service the drawn list is bound to
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(MagicCommWidgetService.class).onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int) m.getWidget_id()).putExtra("WIDGET_TYPE_KEY", m.getWidget_type()));
        rows.onCreate();
        rows.onDataSetChanged();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) DrawnWidget.texts(rows.getViewAt(i).apply(context, new FrameLayout(context)), sb);
        assertShows(sb.toString(), "Invoice due|", "Pay by Friday|");
    }

    @Test
    public void voicePictureShowsItsNoticeTitle() {
        MagicWidgetModel m = model("WIDGET_TYPE_VOICE_PIC", null, "{\"notice_title\":\"Tap to hear\",\"notice_content\":\"Grandma says hi\"}");
        m.setItemStyleMode("V_1");
        assertShows(draw(m), "Tap to hear|");
    }

    @Test
    public void recommendedAppsShowTheMostUsedApp() {
        usedFifteenMinutes();
        MagicWidgetModel m = model("WIDGET_TYPE_RECOMMEND_APP_LIST", null,
                "{\"is_recommend_system_app\":\"0\",\"number_of_line_int\":4,\"is_show_app_name\":\"1\"}");
        m.setTitle("For you");
        m.setIs_show_title("1");
        m.setSort_mode("2");
        m.setContent_show_lines(1);
        assertShows(draw(m), "For you|", "Kite Reader|");
    }

    @Test
    public void musicShowsThePlayingTrack() {
        MediaController player = new MediaController(context, new MediaSession(context, "kite").getSessionToken());
        shadowOf(player).setPackageName("org.kite.player");
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Harbour Lights")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Gulls").putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(player);
        MagicWidgetModel m = model("WIDGET_TYPE_MUSIC", "M_1", "{}");
        m.setItemStyleMode("M_1");
        try {
            assertShows(draw(m), "Harbour Lights|The Gulls|");
        } finally {
            // the player stops, so the app-wide music state plays nothing for other tests
            shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 0, 0f).build());
        }
    }
}
