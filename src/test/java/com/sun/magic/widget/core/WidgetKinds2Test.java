/*
 * Checks what the app's widget provider draws for six more widget kinds: text, date clock, city
 * clock, calendar, quick pay and image, plus the lyric panel rows of the music widget. Each test
 * builds a MagicWidgetModel with a widget id, type, style and attribute JSON, then hands it to
 * DrawnWidget.draw. That call saves the model and runs the provider's update, returning the texts
 * of the drawn views with a '|' after each one. The tests then look for expected parts in that
 * string. The date tests build their expected strings from the device clock, and the lyric test
 * first registers a playing media session.
 */
package com.sun.magic.widget.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.DrawnWidget.assertShows;
import static testing.DrawnWidget.model;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.table.MagicWidgetModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.AppTestRunner;
import testing.DrawnWidget;

/** More local widget kinds: stored as their configure screens save them, drawn through the provider's update. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class WidgetKinds2Test {
    /**
     * Application context, set afresh before each test and used for drawing, resources and system
     * services.
     */
    private Context context;

    @Before
    public void start() {
        // Set before every test and cleared after it, because a system property is shared by the
        // whole JVM and would otherwise carry over into other test classes.
        context = RuntimeEnvironment.getApplication();
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @After
    public void stop() {
        // Undoes the property set in start().
        System.clearProperty("magical.server");
    }

    @Test
    public void textShowsTheTypedSentence() {
        // Text widget 81, which DrawnWidget.textModel sets up to show the typed sentence "Slow and
        // steady".
        MagicWidgetModel m = DrawnWidget.textModel(81);
        // The trailing '|' means the sentence must end a view's text, so a view showing "Slow and
        // steady" (or ending with it) passes.
        assertShows(DrawnWidget.draw(context, m), "Slow and steady|");
    }

    @Test
    public void dateClockShowsTheWeekdayDateAndIntroduction() {
        // Date clock 83 with the date and introduction shown. The personal_introduction value
        // "Stay curious" is the text checked at the end.
        MagicWidgetModel m = model(83, "WIDGET_TYPE_DATE_CLOCK", null, "{\"is_click_refresh\":\"0\",\"time_format\":\"HH:mm\","
                + "\"date_format\":\"yyyy-MM-dd\",\"date_font_color\":-1,\"date_font_size\":13,\"is_show_date\":\"1\",\"is_show_date_en\":\"0\","
                + "\"lunar_format\":\"\",\"is_show_weather_icon\":\"0\",\"is_auto_location\":\"0\",\"personal_introduction\":\"Stay curious\"}");
        // Style, font size, colour and background are set on the model directly, not in the
        // attribute JSON.
        m.setItemStyleMode("C_C_B");
        m.setFont_size(44);
        m.setFont_color(-1);
        m.setBackground_type(-1);
        m.setBackground_color(-1);
        // Expected texts come from the current time in English. For example, on a Tuesday in March
        // this gives "Tuesday|" and "March 04". The month part has no '|', so it may sit inside a
        // longer text.
        java.util.Date now = new java.util.Date();
        assertShows(DrawnWidget.draw(context, m), new java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH).format(now) + "|",
                new java.text.SimpleDateFormat("MMMM dd", java.util.Locale.ENGLISH).format(now), "Stay curious|");
    }

    @Test
    public void cityClockShowsTheChosenCity() {
        // City clock 84 for the Atlantic/Reykjavik zone. The city_display_name "Reykjavik" is what
        // must be drawn.
        MagicWidgetModel m = model(84, "WIDGET_TYPE_CLOCK", null, "{\"font_1_color\":-1,\"font_2_color\":-1,\"font_1_size\":12,"
                + "\"font_2_size\":12,\"city_zone_id\":\"Atlantic/Reykjavik\",\"city_display_name\":\"Reykjavik\"}");
        m.setItemStyleMode("C_IOS_CITY");
        // Title is turned off ("0") for this widget.
        m.setIs_show_title("0");
        m.setBackground_type(-1);
        m.setBackground_color(-1);
        assertShows(DrawnWidget.draw(context, m), "Reykjavik|");
    }

    @Test
    public void calendarShowsTheLunarDateAndDayOfYear() {
        // Calendar 85 with is_show_lunar "1" and weekly_start_index 0.
        MagicWidgetModel m = model(85, "WIDGET_TYPE_DATE", null, "{\"is_click_refresh\":\"0\",\"is_show_lunar\":\"1\",\"weekly_start_index\":0}");
        m.setItemStyleMode("D_3");
        m.setIs_show_title("0");
        m.setBackground_type(-1);
        m.setBackground_color(-1);
        // Day and week numbers come from the default-locale Calendar, so for the 45th day in week
        // 7 the expected text is "Day 45, week 7|".
        java.util.Calendar now = java.util.Calendar.getInstance();
        String texts = DrawnWidget.draw(context, m);
        assertShows(texts, "Day " + now.get(java.util.Calendar.DAY_OF_YEAR) + ", week " + now.get(java.util.Calendar.WEEK_OF_YEAR) + "|");
        // lunar month and day, then the weekday
        assertTrue(texts, texts.matches("(?s).*[正二三四五六七八九十冬腊]月[初十廿三][一二三四五六七八九十] 星期[一二三四五六日]\\|.*"));
    }

    @Test
    public void quickPayShowsItsTitleAndShortcuts() {
        // Quick-pay widget 86 has no attribute JSON. Its remark "42" is set separately.
        MagicWidgetModel m = model(86, "WIDGET_TYPE_QUICK_PAY_42", null, null);
        m.setRemark("42");
        // Expects the quick_start string resource as a whole view text, followed by the two
        // shortcut labels.
        assertShows(DrawnWidget.draw(context, m), context.getString(com.sun.quickpay.R.string.quick_start) + "|", "WeChat:|", "Alipay:|");
    }

    @Test
    public void lyricPanelShowsTheSongAndTheMemberPrompt() {
        // Builds a media controller over a fresh MediaSession token. The shadow then supplies its
        // package, metadata and state.
        android.media.session.MediaController player = new android.media.session.MediaController(context,
                new android.media.session.MediaSession(context, "kite").getSessionToken());
        // This package name must match the "pkg" extra passed to the row factory below.
        shadowOf(player).setPackageName("org.kite.player");
        shadowOf(player).setMetadata(new android.media.MediaMetadata.Builder().putString(android.media.MediaMetadata.METADATA_KEY_TITLE, "Harbour Lights")
                .putString(android.media.MediaMetadata.METADATA_KEY_ARTIST, "The Gulls").build());
        // Reports the song as playing at position 1000 with speed 1.
        shadowOf(player).setPlaybackState(new android.media.session.PlaybackState.Builder()
                .setState(android.media.session.PlaybackState.STATE_PLAYING, 1000, 1f).build());
        // Registers the controller with the shadowed MediaSessionManager, so session queries in
        // the app can find it.
        shadowOf(context.getSystemService(android.media.session.MediaSessionManager.class)).addController(player);
        MagicWidgetModel m = model(87, "WIDGET_TYPE_MUSIC", "M_1", "{\"lyric_font_size\":14}");
        m.setItemStyleMode("M_1");
        // The finally block sets the state back to stopped, so the controller does not stay
        // reported as playing after this test.
        try {
            // Music widget 87 is saved and drawn first; the lyric panel rows are read for that
            // same id.
            DrawnWidget.draw(context, m);
            // Creates the collection service and asks it for the row factory of widget 87 as a
            // lyric panel for org.kite.player.
            android.widget.RemoteViewsService.RemoteViewsFactory rows = org.robolectric.Robolectric.setupService(
                    com.sun.magic.widget.factory.base.MagicCommWidgetService.class).onGetViewFactory(new android.content.Intent()
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 87).putExtra("WIDGET_TYPE_KEY", "WIDGET_TYPE_LYRIC_PANEL")
                    .putExtra("pkg", "org.kite.player"));
            // RemoteViewsFactory fills its rows in onDataSetChanged after onCreate, so getCount
            // and getViewAt are only read after both calls.
            rows.onCreate();
            rows.onDataSetChanged();
            StringBuilder sb = new StringBuilder();
            // Each row is a RemoteViews. Applying it into a throwaway FrameLayout gives real views
            // whose texts can be collected.
            for (int i = 0; i < rows.getCount(); i++) DrawnWidget.texts(rows.getViewAt(i).apply(context, new android.widget.FrameLayout(context)), sb);
            // without membership the panel shows the song and the member prompt, no lyrics
            assertShows(sb.toString(), "Harbour Lights|The Gulls|" + context.getString(com.sun.quickpay.R.string.open_member_enjoy_lyrics) + "|");
        } finally {
            // Marks playback stopped at position 0 with speed 0.
            shadowOf(player).setPlaybackState(new android.media.session.PlaybackState.Builder()
                    .setState(android.media.session.PlaybackState.STATE_STOPPED, 0, 0f).build());
        }
    }

    @Test
    public void gifForANonMemberIsDrawnAsAStillPicture() throws Exception {
        // The file is named .gif but holds a 40x30 PNG written below.
        java.io.File gif = new java.io.File(context.getFilesDir(), "waves.gif");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(gif)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Image widget 88 points img_path at that file and declares the mime_type as image/gif.
        MagicWidgetModel m = model(88, "WIDGET_TYPE_IMG", null, "{\"image_mode_int\":4,\"img_path\":\"" + gif.getAbsolutePath()
                + "\",\"is_click\":\"0\",\"img_fillet\":0,\"scale_type\":0,\"img_max_size\":0,\"img_margin_int\":0,\"mime_type\":\"image/gif\"}");
        DrawnWidget.draw(context, m);
        // The shadow AppWidgetManager returns the view applied for widget 88 after the update.
        View v = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(88);
        // A non-null drawable on the image view means a picture was decoded from the file and set
        // on it.
        assertTrue(((android.widget.ImageView) v.findViewById(com.sun.quickpay.R.id.sun_img_widget_v)).getDrawable() != null);
    }
}
