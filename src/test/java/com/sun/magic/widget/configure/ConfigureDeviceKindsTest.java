/*
 * Sets up the device-side widget kinds through their configure screens and checks the texts each
 * one draws. ConfigureScreen's configure, open, type and ok drive a screen for a given widget id,
 * and DrawnWidget.update renders it to one string. Assertions look for a text followed by "|", the
 * separator in that string. Each kind is fed through the Robolectric shadow of the system service
 * it reads, and each test uses its own widget id. The server property points at a closed port
 * before every test, so only tests that call member reach a live MagicServer.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.ConfigureScreen.configure;
import static testing.ConfigureScreen.open;
import static testing.ConfigureScreen.type;
import static testing.ConfigureScreen.ok;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSON;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.encrypt.EncTool;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

import server.MagicServer;
import testing.AppTestRunner;
import testing.ServerRule;
import testing.Await;
import testing.DrawnWidget;

@RunWith(AppTestRunner.class)
public class ConfigureDeviceKindsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MagicServer server;

    @Before
    public void noServer() {
        // Nothing listens on port 1 of loopback, so a request made without member() cannot reach
        // any server.
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @After
    public void stop() {
        // Clears the stored login so one test's member does not carry into the next; a server
        // exists only if member() ran.
        LoginUserModel.cleanLoginUserData();
        if (server != null) server.stop();
    }

    /** Logs in a member of the stand-in server, as the login screen keeps it (custom titles and stored lyrics are for members). */
    private void member() throws Exception {
        // Port 0 lets the server take any free port, and its base URL then replaces the closed
        // default.
        server = MagicServer.start(0);
        System.setProperty("magical.server", server.baseUrl());
        EncTool enc = MyTool.getCommEnc();
        // The server decodes and encodes with the app's shared EncTool, so both sides speak the
        // same encoding.
        server.setCodec(enc::dncode, enc::encode);
        ServerRule.logIn(server, true);
    }

    @Test
    public void step() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Adds a step counter to the shadow SensorManager so the service finds a sensor to listen
        // on.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        // No style, no fields to set.
        configure(StepWidgetConfigureActivity.class, 71, null, new int[0], new String[0]);
        // The background service counts the steps the sensor reports (dated now, past its 100 s back-dating).
        Robolectric.buildService(WidgetService.class).create();
        // Adds 100_000_000_000 ns, that is 100 s, to the current elapsed time to offset the
        // back-dating.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{3456})
                .setTimestamp(SystemClock.elapsedRealtimeNanos() + 100_000_000_000L).build());
        String drawn = DrawnWidget.update(context, 71, false);
        assertTrue(drawn, drawn.contains("3456"));
    }

    @Test
    public void storage() {
        // Registers 1000 blocks with 250 free and 250 available. That makes 750 of 1000 used, the
        // 75 the widget must draw beside the percent-used label.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        // Going by the ids, a null entry pairs with a checkbox to tick and a string with a text
        // field to fill, as with the unit checkbox here.
        configure(StorageWidgetConfigureActivity.class, 72, null, new int[]{R.id.asiw_show_unit_cb}, new String[]{null});
        String drawn = DrawnWidget.update(context, 72, false);
        assertTrue(drawn, drawn.contains("75|" + context.getString(R.string.percent_used)));
    }

    @Test
    public void xWidget() {
        // Style X_1 with a custom title and a model text, both of which must appear among the
        // drawn texts.
        configure(XWidgetConfigureActivity.class, 73, "X_1", new int[]{R.id.acwc_title_lable_dt, R.id.axwc_model_et},
                new String[]{"Tensor G9", "Pixel Z"});
        String drawn = DrawnWidget.update(context, 73, false);
        assertTrue(drawn, drawn.contains("Tensor G9|") && drawn.contains("Pixel Z|"));
    }

    @Test
    public void largeFolder() {
        // Registers a launchable activity so the chooser's answer names an app the package manager
        // knows.
        ComponentName app = new ComponentName("org.kite.notes", "org.kite.notes.Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        HarmonyLargeFolderConfigureActivity activity = open(HarmonyLargeFolderConfigureActivity.class, 74, null);
        // Tapping the first empty cell opens the app chooser; it answers with the installed app.
        activity.onClick(null, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser's reply carries label, package and class under ChooseActivityInfo; the label
        // is what the widget must show.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("ChooseActivityInfo", new String[]{"Kite Notes", app.getPackageName(), app.getClassName()}));
        type(activity, new int[]{R.id.lfw_show_label_cb}, new String[]{null});
        ok(activity, 74);
        String drawn = DrawnWidget.update(context, 74, false);
        assertTrue(drawn, drawn.contains("Kite Notes|"));
    }

    @Test
    public void clipboardList() throws Exception {
        member();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts a plain-text clip on the shadow clipboard, which the widget must list under the
        // custom title.
        cm.setPrimaryClip(ClipData.newPlainText("t", "Gate code 4711"));
        configure(ClipboardListWidgetConfigureActivity.class, 75, null, new int[]{R.id.clwc_title_lable_dt}, new String[]{"Pasted"});
        String drawn = DrawnWidget.update(context, 75, false);
        assertTrue(drawn, drawn.contains("Pasted|") && drawn.contains("Gate code 4711|"));
    }

    @Test
    public void clipboardListSkipsAClipWithoutText() throws Exception {
        member();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A URI-only clip has no text; the widget must leave it out rather than draw the string
        // null.
        cm.setPrimaryClip(ClipData.newRawUri("photo", android.net.Uri.parse("content://media/external/images/1")));
        configure(ClipboardListWidgetConfigureActivity.class, 76, null, new int[]{R.id.clwc_title_lable_dt}, new String[]{"Pasted"});
        String drawn = DrawnWidget.update(context, 76, false);
        assertTrue(drawn, drawn.contains("Pasted|") && !drawn.contains("null|"));
    }

    @Test
    public void musicWithLyrics() throws Exception {
        member();
        // Keys the song's lyrics on the server by title. The LRC holds one line at 00:00 and one
        // at 02:00.
        server.put("music:Night Ferry", JSON.parseObject("{\"lrc_content\":\"[00:00.00]Lamps across the bay\\n[02:00.00]Home\"}"));
        // The user has given notification access, and a player is playing the song.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, WidgetNotificationListenerService.class).flattenToString());
        // A controller on a real session's token, whose package, metadata and state are then set
        // through its shadow.
        MediaController player = new MediaController(context, new MediaSession(context, "ferry").getSessionToken());
        shadowOf(player).setPackageName("org.kite.radio");
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Night Ferry")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Gulls").putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        // Playing at position 1000 ms is one second in, before the 02:00 line, so "Lamps across
        // the bay" is the line being sung.
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        // Adding the controller to the shadow MediaSessionManager makes it the active session the
        // widget looks up.
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(player);
        try {
            configure(MusicWidgetConfigureActivity.class, 76, "M_1", new int[0], new String[0]);
            // The first drawing fetches and stores the song's lyrics; the widget then shows the line being sung.
            String[] drawn = {""};
            // Redraws until the fetched lyric appears; drawn keeps the latest texts for the
            // failure message.
            Await.await(() -> (drawn[0] = DrawnWidget.update(context, 76, false)).contains("Lamps across the bay|"));
            assertTrue(drawn[0], drawn[0].contains("Night Ferry|Lamps across the bay|"));
        } finally {
            // Sets the player back to stopped whether or not the assertions passed.
            shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 0, 0f).build());
        }
    }

    @Test
    public void offWork() {
        // Uses today's day of month as pay day, so the widget must show the today label right
        // after the pay-day label on whatever day it runs.
        String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        configure(OffWorkWidgetConfigureActivity.class, 77, "OW_1",
                new int[]{R.id.show_pay_day_cb, R.id.pay_day_et}, new String[]{null, today});
        String drawn = DrawnWidget.update(context, 77, false);
        assertTrue(drawn, drawn.contains(context.getString(R.string.off_work_pay_day_label) + "|" + context.getString(R.string.off_work_today) + "|"));
    }

    @Test
    public void noticeBox() throws Exception {
        member();
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, WidgetNotificationListenerService.class).flattenToString());
        // Style N_1 with the title Alerts and promo as the filter keyword.
        configure(NoticeBoxWidgetConfigureActivity.class, 78, "N_1", new int[]{R.id.clwc_title_lable_dt, R.id.filter_keyword_dt},
                new String[]{"Alerts", "promo"});
        // Notifications reach the listener service; the user's keyword keeps one of them out.
        WidgetNotificationListenerService listener = Robolectric.buildService(WidgetNotificationListenerService.class).create().get();
        // Two notifications; the second has the keyword promo in its title.
        String[][] posted = {{"Invoice due", "Pay by Friday"}, {"Big promo", "Half price"}};
        for (int i = 0; i < posted.length; i++) {
            Notification n = new Notification.Builder(context, "mail").setSmallIcon(android.R.drawable.sym_def_app_icon)
                    .setContentTitle(posted[i][0]).setContentText(posted[i][1]).build();
            // Calls the listener directly with ids 10 and 11 so the two notifications stay
            // distinct.
            listener.onNotificationPosted(new StatusBarNotification("org.kite.mail", "org.kite.mail", 10 + i, null, 0, 0, n,
                    android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
        }
        // The widget's own texts come first; the list rows are appended after them.
        StringBuilder drawn = new StringBuilder(DrawnWidget.update(context, 78, false));
        // The notice rows come from a collection served by MagicCommWidgetService. Its factory is
        // built for widget 78 with the notice box type, then driven as a host would: onCreate,
        // onDataSetChanged, then getViewAt for each row.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(MagicCommWidgetService.class).onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 78).putExtra("WIDGET_TYPE_KEY", "WIDGET_TYPE_NOTICE_BOX"));
        rows.onCreate();
        rows.onDataSetChanged();
        for (int i = 0; i < rows.getCount(); i++) DrawnWidget.texts(rows.getViewAt(i).apply(context, new FrameLayout(context)), drawn);
        // Checks the title, the first notification's title and text together, and that nothing
        // containing promo was drawn.
        assertTrue(drawn.toString(), drawn.indexOf("Alerts|") >= 0 && drawn.indexOf("Invoice due|Pay by Friday|") >= 0 && drawn.indexOf("promo") < 0);
    }
}
