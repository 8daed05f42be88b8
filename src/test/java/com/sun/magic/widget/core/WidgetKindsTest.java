/*
 * Draws local widget kinds and checks helper logic they depend on. Battery, off-work countdown,
 * wooden fish, talk, folder and music widgets are built with DrawnWidget.model using ids counted
 * up from 61, drawn, and asserted by their shown text. Pure calculations are checked with fixed
 * times built by at(): the pay-day countdown, the step totals in WidgetDaoImpl and the yearly
 * countdown's next date. The wooden fish test also runs UpdateCommWidgetThread directly as a click
 * and reads the stored cache back.
 */
package com.sun.magic.widget.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.DrawnWidget.assertShows;
import static testing.DrawnWidget.model;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.BatteryManager;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.helper.OffWorkCountdownHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import testing.AppTestRunner;
import testing.DrawnWidget;

/** Local widget kinds: a widget stored as its configure screen saves it, drawn through the provider's update. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class WidgetKindsTest {
    private Context context;
    /**
     * Starts again at 61 in every test, because JUnit creates a new instance for each one.
     */
    private int nextId = 61;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        // app-server calls (wooden fish save) go to a closed local port
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @After
    public void stop() {
        System.clearProperty("magical.server");
    }

    @Test
    public void batteryShowsTheLevelAndTemperature() {
        // A sticky broadcast lets the battery state be read later without a receiver; level 73 of
        // scale 100, and temperature 312 in tenths of a degree as BatteryManager defines it.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        MagicWidgetModel m = model(nextId++, "WIDGET_TYPE_BATTERY", null, "{\"bottom_type_str\":\"wd\",\"is_show_unit\":\"1\"}");
        m.setItemStyleMode("B_4");
        // Only the level and the temperature label are checked.
        assertShows(DrawnWidget.draw(context, m), "73", "Battery temperature");
    }

    @Test
    public void offWorkShowsTheDaysToPayDay() {
        LocalDate now = LocalDate.now();
        int payDay = 20;
        // Clamping to the month length keeps withDayOfMonth valid; with pay day 20, every month
        // has that day.
        LocalDate next = now.withDayOfMonth(Math.min(payDay, now.lengthOfMonth()));
        // If this month's pay day has passed, next month's is used: on 25 March the next one is 20
        // April, 26 days away.
        if (next.isBefore(now)) next = now.plusMonths(1).withDayOfMonth(Math.min(payDay, now.plusMonths(1).lengthOfMonth()));
        long days = java.time.temporal.ChronoUnit.DAYS.between(now, next);
        MagicWidgetModel m = model(nextId++, "WIDGET_TYPE_OFF_WORK", "OW_1", "{\"work_days\":\"1,2,3,4,5\",\"is_smart_workday\":\"0\","
                + "\"work_start_time\":\"09:00\",\"work_end_time\":\"18:00\",\"is_show_pay_day\":\"1\",\"pay_day\":20,\"daily_income\":\"800\"}");
        // On pay day itself (days 0) the widget is expected to show the "today" string instead of
        // a number.
        assertShows(DrawnWidget.draw(context, m), context.getString(com.sun.quickpay.R.string.off_work_pay_day_label),
                days == 0 ? context.getString(com.sun.quickpay.R.string.off_work_today) : days + "|");
    }

    private static long at(int y, int mo, int d, int h, int mi) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the result depends only on the given
        // fields; the month is 1-based here and 0-based in Calendar.
        c.clear();
        c.set(y, mo - 1, d, h, mi);
        return c.getTimeInMillis();
    }

    @Test
    public void payDayPastBeforeAShorterMonthFallsOnItsLastDay() {
        // pay day 30 is past on 31 Jan and falls on 28 Feb: 28 days (the other off-work rules: OffWorkCountdownHelperTest)
        assertEquals(28, OffWorkCountdownHelper.getDaysUntilPayDay(at(2027, 1, 31, 10, 0), 30));
    }

    @Test
    public void stepTotalsSumTheDaysSinceBootAndKeepCountsOnZero() {
        WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
        // Three dates are saved, and then 2026-12-15 is saved again with zeros.
        dao.saveTodayStep("2026-12-13", 1000, 1000);
        dao.saveTodayStep("2026-12-14", 2500, 3500);
        dao.saveTodayStep("2026-12-15", 700, 4200);
        dao.saveTodayStep("2026-12-15", 0, 0);
        // The sum over the range is expected to be 3500, the same as 1000 + 2500.
        assertEquals(3500, dao.querySumStep("2026-12-13", "2026-12-15"));
        // The zero save must not overwrite the 700 already stored for that date.
        assertEquals(700, (int) dao.queryStep("2026-12-15").getStep());
    }

    @Test
    public void yearlyCountdownMovesToItsNextDate() {
        java.util.Calendar next = java.util.Calendar.getInstance();
        // Starting from 10 March 2020, the "MY" mode must give the next 10 March that is still
        // ahead of now.
        next.setTime(com.sun.notepad.widget.CountdownListWidgetViewFactory.getNextRepeatDate(new Date(at(2020, 3, 10, 0, 0)), "MY"));
        assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        // Never more than 366 days ahead, which allows for one leap year.
        assertTrue(next.getTimeInMillis() - System.currentTimeMillis() <= 366L * 86400000L);
        assertEquals(java.util.Calendar.MARCH, next.get(java.util.Calendar.MONTH));
        assertEquals(10, next.get(java.util.Calendar.DAY_OF_MONTH));
        // With "N" the date comes back unchanged.
        assertEquals(new Date(at(2020, 3, 10, 0, 0)), com.sun.notepad.widget.CountdownListWidgetViewFactory.getNextRepeatDate(new Date(at(2020, 3, 10, 0, 0)), "N"));
    }

    @Test
    public void woodenFishShowsItsTitleAndCountsTaps() {
        MagicWidgetModel m = model(nextId++, "WIDGET_TYPE_WOODEN_FISH", "W_1", "{\"wish\":\"Peace\",\"is_show_rank\":\"0\"}");
        m.setTitle("Merit");
        m.setIs_show_title("1");
        assertShows(DrawnWidget.draw(context, m), "Merit|");
        // two taps on the fish, each run as the provider runs a click
        for (int i = 0; i < 2; i++) {
            // Calling run() instead of start() executes the click on the test thread, so the
            // stored row is updated before the next step.
            UpdateCommWidgetThread tap = new UpdateCommWidgetThread(context, m.getWidget_id());
            tap.setClick(true);
            // The URI carries the widget id, its type and doType=clickFish, the form passed here
            // for a fish tap.
            tap.setParam(new Intent().setData(android.net.Uri.parse("magicwidget://action:" + m.getWidget_id() + "?wType=WIDGET_TYPE_WOODEN_FISH&doType=clickFish")));
            tap.run();
        }
        // Read back from the DAO because the taps update the stored row, not m.
        String cache = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(m.getWidget_id()).getCache_data();
        // Tap counts are kept under "d_" plus today's date as yyyyMMdd; two taps must give a total
        // of 2.
        assertEquals(2, com.alibaba.fastjson.JSON.parseObject(cache).getJSONObject("d_" + new SimpleDateFormat("yyyyMMdd").format(new Date())).getIntValue("total"));
    }

    @Test
    public void talkShowsTheChat() {
        MagicWidgetModel m = model(nextId++, "WIDGET_TYPE_TALK", null, null);
        // One message on each side; both texts must appear, in this order.
        m.setCurr_data("[{\"position\":\"L\",\"text\":\"Lunch at noon?\",\"name\":\"Ana\"},{\"position\":\"R\",\"text\":\"Sure\",\"name\":\"Me\"}]");
        assertShows(DrawnWidget.draw(context, m), "Lunch at noon?|Sure|");
    }

    @Test
    public void largeFolderShowsItsApps() {
        MagicWidgetModel m = model(nextId++, "WIDGET_TYPE_LARGE_FOLDER", null, "{\"is_full_layout\":\"0\"}");
        m.setTitle("Tools");
        m.setIs_show_title("1");
        // With choose_activity_info set and one app entry in curr_data, the app's name must be
        // drawn.
        m.setChoose_activity_info("1");
        m.setSingle_row_max_length(4);
        m.setCurr_data("[{\"pkg\":\"org.kite.reader\",\"cls\":\"org.kite.reader.Main\",\"name\":\"Kite Reader\"}]");
        assertShows(DrawnWidget.draw(context, m), "Kite Reader|");
    }

    @Test
    public void musicShowsThePlayingTrack() {
        // The same player setup as the lyric panel, plus a duration of 200000 ms.
        MediaController player = new MediaController(context, new MediaSession(context, "kite").getSessionToken());
        shadowOf(player).setPackageName("org.kite.player");
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Harbour Lights")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Gulls").putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1f).build());
        shadowOf(context.getSystemService(MediaSessionManager.class)).addController(player);
        MagicWidgetModel m = model(nextId++, "WIDGET_TYPE_MUSIC", "M_1", "{}");
        m.setItemStyleMode("M_1");
        try {
            // The title and then the artist, each expected as a whole text.
            assertShows(DrawnWidget.draw(context, m), "Harbour Lights|The Gulls|");
        } finally {
            // the player stops, so the app-wide music state plays nothing for other tests
            shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 0, 0f).build());
        }
    }
}
