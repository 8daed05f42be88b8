/*
 * Seeds notes, to-dos, countdowns, app usage or quick pay settings, configures each widget through
 * its screen as a user would, and checks the pipe-separated texts of the drawn widget. A
 * ServerRule supplies the server, so calls such as the other devices' usage posts reach it.
 * `usedFifteenMinutes` changes the default time zone, and an @After method restores the zone
 * captured when the test instance was built. Because JUnit builds a new instance for every test,
 * that captured zone is always the one in force before the test.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.ConfigureScreen.configureAndDraw;

import android.appwidget.AppWidgetManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.appusage.widget.AppUsageDetailWidgetConfigureActivity;
import com.sun.appusage.widget.AppUsageWidgetConfigureActivity;
import com.sun.notepad.widget.CountdownListWidgetConfigureActivity;
import com.sun.notepad.widget.NoteWidgetConfigureActivity;
import com.sun.notepad.widget.ToDoWidgetConfigureActivity;
import com.sun.quickpay.QuickPayConfigureActivity;
import com.sun.quickpay.QuickPayConfigureActivity41;
import com.sun.quickpay.QuickPayItemSortActivity;
import com.sun.quickpay.QuickPaySetLayout;
import com.sun.quickpay.QuickShortcutPanel;
import com.sun.quickpay.R;
import com.sun.recommend.app.RecommendAppConfigureActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import testing.AppTestRunner;
import testing.ConfigureScreen;
import testing.DrawnWidget;
import testing.ServerRule;

/** List and app kinds configured through their screens as a user does, then drawn by the provider. */
@RunWith(AppTestRunner.class)
public class ConfigureListKindsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void noteList() {
        NoteModel note = new NoteModel("Groceries", "Buy figs and tea", "");
        note.setCid("c-note-w6c");
        // The note is stored before the screen opens, so the list the widget draws contains it.
        NoteDataDaoImpl.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateNoteData(note);
        // The view ids are paired with null for the widget title, note title and note content
        // checkboxes and with "Errands" for the title field.
        String drawn = configureAndDraw(NoteWidgetConfigureActivity.class, 71, "N_1",
                new int[]{R.id.nw_show_widget_title_box, R.id.nw_title_lable_text_input_v, R.id.nw_show_note_title_box, R.id.nw_show_note_content_box},
                new String[]{null, "Errands", null, null});
        assertTrue(drawn, drawn.contains("Errands") && drawn.contains("Buy figs and tea"));
    }

    /**
     * The cid is built from the title, status 0 is passed for the item, and both timestamps are
     * set to the current time.
     */
    private static void addToDo(String title) {
        ToDoModel todo = new ToDoModel();
        todo.setCid("c-" + title);
        todo.setTitle(title);
        todo.setContent(title);
        todo.setItem_status(0);
        todo.setCreatetime(System.currentTimeMillis());
        todo.setModifytime(System.currentTimeMillis());
        NoteDataDaoImpl.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateToDoData(todo);
    }

    @Test
    public void toDoList() {
        addToDo("Water the ferns");
        String drawn = configureAndDraw(ToDoWidgetConfigureActivity.class, 72, "T_1",
                new int[]{R.id.mtw_show_title_cb, R.id.mtw_title_lable_dt}, new String[]{null, "Chores"});
        assertTrue(drawn, drawn.contains("Chores") && drawn.contains("Water the ferns"));
    }

    @Test
    public void toDoCalendar() {
        addToDo("Call the plumber");
        String drawn = configureAndDraw(ToDoWidgetConfigureActivity.class, 73, "T_2",
                new int[]{R.id.mtw_show_title_cb}, new String[]{null});
        // The calendar style must draw the current month's last day between pipes, for example 30
        // in a 30-day month, along with the to-do.
        int lastDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertTrue(drawn, drawn.contains("|" + lastDay + "|") && drawn.contains("Call the plumber"));
    }

    /**
     * The event date is written in ISO form (year-month-day) by LocalDate, `days` days after
     * today.
     */
    private static void addCountdown(String name, int days) {
        CountdownModel c = new CountdownModel();
        c.setCid("c-" + name);
        c.setEvent_name(name);
        c.setEvent_date(LocalDate.now().plusDays(days).toString());
        c.setItem_status(0);
        c.setCalendar_type(0);
        c.setCreatetime(System.currentTimeMillis());
        c.setModifytime(System.currentTimeMillis());
        NoteDataDaoImpl.getInstance(RuntimeEnvironment.getApplication()).saveOrUpdateCountdownData(c);
    }

    @Test
    public void countdownList() {
        // The later event is stored first, so the order checked below comes from sorting and not
        // from insertion order.
        addCountdown("Harvest fair", 40);
        addCountdown("Launch day", 12);
        String drawn = configureAndDraw(CountdownListWidgetConfigureActivity.class, 74, "CL_1",
                new int[]{R.id.clw_show_title_cb, R.id.clw_title_lable_dt}, new String[]{null, "Big days"});
        // the default sort is by event date, nearest first
        assertTrue(drawn, drawn.contains("Big days") && drawn.contains("12") && drawn.indexOf("Launch day") < drawn.indexOf("Harvest fair"));
    }

    /**
     * Captured when the test instance is built, before `usedFifteenMinutes` replaces the default
     * zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    /** Lark Notes, a launchable app, in the foreground from 16 to 1 minute ago; the device's zone makes it noon now, so the app's today holds those minutes at any hour. */
    private static void usedFifteenMinutes() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // `now % 86400000` is the number of milliseconds since UTC midnight, and the offset shifts
        // local time to noon. At 18:00 UTC the offset is 43200000 − 64800000 = −21600000, or
        // UTC−6, which makes local time 12:00. The offset always lies between −12 and +12 hours,
        // so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3600000L - now % 86400000L), "Noon"));
        // Only the hour and minute are cleared, so the start of day keeps the current seconds and
        // milliseconds; at noon local time it still falls well before the usage window.
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.HOUR_OF_DAY, 0);
        dayStart.set(Calendar.MINUTE, 0);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "org.lark.notes";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Lark Notes";
        // Installs a package with a plain label, so the drawn lists can show "Lark Notes".
        shadowOf(context.getPackageManager()).installPackage(pkg);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg.packageName;
        info.activityInfo.name = "org.lark.notes.Main";
        // A launcher activity resolved for this package makes the app count as launchable.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg.packageName), info);
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        // The same stats are registered for both the daily and the best interval, so either query
        // finds 15 minutes in the foreground today.
        for (int interval : new int[]{UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) {
            usage.addUsageStats(interval, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg.packageName)
                    .setFirstTimeStamp(dayStart.getTimeInMillis()).setLastTimeStamp(now).setTotalTimeInForeground(15 * 60000L).build());
        }
        // A resume 16 minutes ago and a pause 1 minute ago give 15 minutes of foreground time from
        // the events as well.
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg.packageName).setTimeStamp(now - 16 * 60000L)
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg.packageName).setTimeStamp(now - 60000L)
                .setEventType(UsageEvents.Event.ACTIVITY_PAUSED).build());
    }

    @Test
    public void appUsageTime() {
        usedFifteenMinutes();
        String drawn = configureAndDraw(AppUsageWidgetConfigureActivity.class, 75, "AU_1",
                new int[]{R.id.auw_show_title_box}, new String[]{null});
        // The 15 minutes must appear as a text ending at a pipe.
        assertTrue(drawn, drawn.contains("15|"));
    }

    /** Another device posts its usage minutes today, as the widget does. */
    private void otherDeviceUsed(String device, long minutes) throws Exception {
        // The usage time is sent in milliseconds: 60 minutes becomes 3600000.
        JSONObject usage = new JSONObject();
        usage.put("imei", device);
        usage.put("usagetime", minutes * 60000);
        JSONObject body = new JSONObject();
        // The JSON is encoded with the app's common encoder and sent as signUData, the form the
        // server reads it in.
        body.put("signUData", MyTool.getCommEnc().encode(usage.toJSONString()));
        rule.call("app/getAppUsageData.action", null, body.toJSONString());
    }

    @Test
    public void appUsageRankAndSentence() throws Exception {
        usedFifteenMinutes();
        ServerRule.logIn(rule.server, true); // a sentence is for members
        // Together with this device's 15 minutes, these make three devices: one used less (5) and
        // one used more (60).
        otherDeviceUsed("device-a", 5);
        otherDeviceUsed("device-b", 60);
        // Two sentences in different categories, so the assertion shows that the category choice
        // picks "Know thyself" and not the other.
        rule.server.addSentence(null, "Know thyself", "Delphi", "PHILOSOPHY");
        rule.server.addSentence(null, "Love is patient", "Letter", "LOVE");
        BaseWidgetConfigureActivity a = ConfigureScreen.open(AppUsageWidgetConfigureActivity.class, 80, "AU_1");
        ((Spinner) a.findViewById(R.id.auw_bottom_content_spinner)).setSelection(2);
        ((Spinner) a.findViewById(R.id.auw_center_content_spinner)).setSelection(2);
        ((Spinner) a.findViewById(R.id.auw_sentence_category_spinner)).setSelection(3);
        String drawn = ConfigureScreen.confirm(a, 80);
        // 15 minutes: one device of three used more, one less
        String rank = a.getString(R.string.use_rank_for, 2, "33");
        assertTrue(drawn, drawn.contains("|" + rank) && drawn.contains("|Know thyself|"));
    }

    @Test
    public void appUsageList() {
        usedFifteenMinutes();
        String drawn = configureAndDraw(AppUsageDetailWidgetConfigureActivity.class, 76, null,
                new int[]{R.id.audw_show_title_box}, new String[]{null});
        // The detail list must show the label followed by the duration formatted in minutes and
        // seconds.
        assertTrue(drawn, drawn.contains("Lark Notes|15m 0s|"));
    }

    @Test
    public void recommendedApps() {
        usedFifteenMinutes();
        String drawn = configureAndDraw(RecommendAppConfigureActivity.class, 77, null,
                new int[]{R.id.is_show_title, R.id.show_name_input_v, R.id.is_show_appname}, new String[]{null, "Picks", null});
        assertTrue(drawn, drawn.contains("Picks|") && drawn.contains("Lark Notes|"));
    }

    /** Types the widget title in the quick pay settings, then places the widget through its configure screen. */
    private static String quickPay(Class<? extends QuickPayConfigureActivity> kind, int id, String title) {
        // Opens the quick pay settings, where clicking the title row shows a dialog with a text
        // field.
        org.robolectric.android.controller.ActivityController<QuickPaySetLayout> set = Robolectric.buildActivity(QuickPaySetLayout.class).setup();
        set.get().findViewById(R.id.quickpay_widget_title_set_layout).performClick();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.myEditText)).setText(title);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings activity is taken through pause, stop and destroy before the configure
        // screen opens, so anything it does on leaving runs first.
        set.pause().stop().destroy();
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        android.app.Activity activity = Robolectric.buildActivity(kind, intent).setup().get();
        // Runs posted main-looper work, so the configure screen has finished its setup before the
        // widget is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return DrawnWidget.update(activity, id, false);
    }

    @Test
    public void quickPay42() {
        String drawn = quickPay(QuickPayConfigureActivity.class, 78, "Pay fast");
        String scan = RuntimeEnvironment.getApplication().getString(R.string.custom_pay_card_scan);
        // Both the typed title and the scan card label must each appear ending at a pipe.
        assertTrue(drawn, drawn.contains("Pay fast|") && drawn.contains(scan + "|"));
    }

    @Test
    public void quickPay41() {
        String drawn = quickPay(QuickPayConfigureActivity41.class, 79, "Pay now");
        String scan = RuntimeEnvironment.getApplication().getString(R.string.custom_pay_card_scan);
        assertTrue(drawn, drawn.contains("Pay now|") && drawn.contains(scan + "|"));
    }

    @Test
    public void quickShortcutPanel() {
        // the panel's items are sorted as the user does it: Edit, tap the first hidden item, Done
        com.calrolix.channel.ChannelView channels = Robolectric.buildActivity(QuickPayItemSortActivity.class,
                new Intent().putExtra("sortType", "QUICKPAY_PANEL")).setup().get().findViewById(R.id.qpis_channelView);
        ((android.view.ViewGroup) channels.getChildAt(0)).getChildAt(1).performClick();
        ((android.view.ViewGroup) channels.getChildAt(3)).getChildAt(0).performClick();
        ((android.view.ViewGroup) channels.getChildAt(0)).getChildAt(1).performClick();
        // The panel is opened with the shortcut action, and `texts` then gathers the texts of its
        // grid into one pipe-separated string.
        android.app.Activity panel = Robolectric.buildActivity(QuickShortcutPanel.class, new Intent("com.sun.quickshortcut.SHORTCUT")).setup().get();
        StringBuilder sb = new StringBuilder();
        DrawnWidget.texts(panel.findViewById(R.id.qp_gridview), sb);
        String collect = panel.getString(R.string.custom_collect_money_card);
        // The collect-money card, which comes from the hidden items, must now be in the panel next
        // to the scan card.
        assertTrue(sb.toString(), sb.toString().contains(panel.getString(R.string.custom_pay_card_scan)) && sb.toString().contains(collect + "|"));
    }
}
