/*
 * Drives the server-fed widget kinds end to end under Robolectric. Each test either seeds the
 * rule's server with a response or stops it. It then builds a stored MagicWidgetModel, either
 * directly through model() and the per-kind helpers or by confirming the kind's configure
 * activity, and passes it to DrawnWidget.draw, whose returned text assertShows checks. Configured
 * widgets are read back from WidgetDaoImpl by the id the screen was opened with, so what is drawn
 * is exactly what the screen saved. Cache tests put the old payload in cache_data or the attribute
 * JSON before stopping the server, so the expected words can only come from that cache.
 */
package com.sun.magic.widget.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.DrawnWidget.assertShows;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.AppTestRunner;
import testing.Await;
import testing.ServerRule;
import testing.DrawnWidget;

/** The data widget kinds: a stored widget of each kind drawn on what the stand-in server returns, and when it fails. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class DataWidgetsTest {
    /**
     * A JUnit rule, so the server is set up before and torn down after every test; tests reach it
     * through rule.server.
     */
    @Rule
    public final ServerRule rule = new ServerRule();
    private Context context;
    /**
     * JUnit makes a fresh instance for each test, so ids restart at 41 in every test and only need
     * to differ within one test.
     */
    private int nextId = 41;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    private MagicWidgetModel model(String type, String style) {
        MagicWidgetModel m = new MagicWidgetModel();
        // Each call uses up one id, so two models made in the same test never share a stored row.
        m.setWidget_id(nextId++);
        m.setWidget_type(type);
        m.setItem_status("1");
        m.setStyleMode(style);
        return m;
    }

    /** Opens the kind's configure screen for a new widget id, confirms it and returns the widget it saved. */
    private MagicWidgetModel configure(Class<? extends android.app.Activity> screen) {
        // The id goes into the launch intent under EXTRA_APPWIDGET_ID; the screen saves under it
        // and the lookup below uses the same value.
        int id = nextId++;
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(screen,
                new android.content.Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        // Confirming through the menu item runs the screen's save path; without it the query below
        // finds no row.
        shadowOf(a).clickMenuItem(com.sun.quickpay.R.id.action_ok);
        return WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(id);
    }

    @Test
    public void hotListConfiguredOnItsScreenShowsTheServersWords() {
        // Two entries are seeded, so both words must appear for the list to count as drawn from
        // the server.
        rule.server.put("hot:wb", JSON.parseArray("[{\"word\":\"Tide tables\",\"hot_s\":\"9k\"},{\"word\":\"Comet\",\"hot_s\":\"8k\"}]"));
        assertShows(DrawnWidget.draw(context, configure(com.sun.magic.widget.configure.HotListWidgetConfigureActivity.class)), "Tide tables", "Comet");
    }

    @Test
    public void hotListFallsBackToItsCacheWhenTheServerHasNothing() {
        MagicWidgetModel m = model("WIDGET_TYPE_HOT_LIST", "H_1");
        // data_ holds the cached list as an escaped JSON string inside the object, not as a nested
        // array, so it is encoded twice.
        m.setWidget_attr_json("{\"hot_cache\":{\"data_\":\"[{\\\"word\\\":\\\"Old tide\\\"}]\",\"time_\":1}}");
        assertShows(DrawnWidget.draw(context, m), "Old tide");
    }

    private MagicWidgetModel sign() {
        MagicWidgetModel m = model("WIDGET_TYPE_SIGN", "SIGN_1");
        m.setCreatetime(System.currentTimeMillis());
        m.setContent_show_lines(3);
        m.setWidget_attr_json("{\"constellation_index\":0,\"fortune_type\":0}");
        return m;
    }

    @Test
    public void signShowsItsCacheWhenTheServerFails() {
        MagicWidgetModel m = sign();
        // The cached summary differs from anything the server is given, so seeing it proves the
        // cache was drawn.
        m.setCache_data("{\"date\":\"20261214\",\"all\":\"70\",\"summary\":\"Yesterday's word.\"}");
        // Stopping the server before drawing makes the fetch fail, which is the branch under test.
        rule.server.stop();
        assertShows(DrawnWidget.draw(context, m), "Yesterday's word.");
    }

    @Test
    public void medalListKeepsItsCachedTableWhenTheServerFails() {
        MagicWidgetModel m = model("WIDGET_TYPE_OLY_MEDAL_LIST", null);
        m.setCache_data("[{\"rank\":\"1\",\"countryname\":\"Lemuria\",\"gold\":\"7\"}]");
        rule.server.stop();
        assertShows(DrawnWidget.draw(context, m), "Lemuria", "7");
    }

    @Test
    public void medalListConfiguredOnItsScreenShowsTheServersTable() {
        // The row carries all six fields, but only the country and its gold count are asserted.
        rule.server.put("medals", JSON.parseArray("[{\"rank\":\"1\",\"countryname\":\"Atlantis\",\"gold\":\"12\",\"silver\":\"3\",\"bronze\":\"4\",\"count\":\"19\"}]"));
        assertShows(DrawnWidget.draw(context, configure(com.sun.magic.widget.configure.MedalListWidgetConfigureActivity.class)), "Atlantis", "12");
    }

    private MagicWidgetModel weather() {
        MagicWidgetModel m = model("WIDGET_TYPE_WEATHER", "D_1");
        // weather_data holds three slash-separated parts and is stored exactly as given.
        m.setWidget_attr_json("{\"weather_data\":\"101010100/Lakeside/Lakeside\"}");
        return m;
    }

    @Test
    public void weatherKeepsItsCachedForecastWhenTheServerFails() {
        MagicWidgetModel m = weather();
        // The cached forecast nests current inside current; the weather and temperature are
        // expected from that inner object.
        m.setCache_data("{\"refreshTime\":1,\"current\":{\"current\":{\"temperature\":\"9\",\"weather\":\"Fog\"}}}");
        rule.server.stop();
        assertShows(DrawnWidget.draw(context, m), "Fog", "9");
    }

    /** Sends a prompt as the chat input does and waits (failing after 10 s) until the reply replaced the "thinking" entry. */
    private String chatV2(String prompt) throws Exception {
        // The model is saved first because sendChat and the later lookup both work on the stored
        // row.
        MagicWidgetModel m = model("WIDGET_TYPE_AI_CHAT_V2", null);
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(m);
        UpdateAIChatV2WidgetCore core = new UpdateAIChatV2WidgetCore(context, false);
        core.sendChat(context, m, prompt);
        // Await polls this condition. The list must hold exactly two entries, the prompt and the
        // answer, and the second must have a status other than 0.
        Await.await(() -> {
            java.util.List<com.sun.common.model.AIChatModel> chat = core.getChatList(m, com.sun.magic.widget.db.dao.WidgetExtendDaoImpl.getInstance(context));
            return chat != null && chat.size() == 2 && chat.get(1).getStatus() != 0;
        });
        // The row is read back by id because the reply was written to the stored widget, not to m.
        return DrawnWidget.draw(context, WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(m.getWidget_id()));
    }

    @Test
    public void aiChatV2ShowsTheServersErrorWhenTheModelFails() throws Exception {
        ServerRule.logIn(rule.server, false);
        assertShows(chatV2("When is low tide?"), "Model unavailable");
    }

    @Test
    public void webSnapshotShowsTheStoredCapture() throws Exception {
        // A blank 40×20 PNG is written to the cache dir, and its path is stored as snapshotPath
        // below.
        java.io.File png = new java.io.File(context.getCacheDir(), "snap.png");
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        }
        MagicWidgetModel m = model("WIDGET_TYPE_WEB_SNAPSHOT", null);
        m.setWidget_attr_json("{\"snapshotPath\":\"" + png.getPath() + "\"}");
        // The placeholder text must be absent, which shows the stored capture was used.
        assertFalse(DrawnWidget.draw(context, m).contains("Web widget load first"));
        // The shadow AppWidgetManager returns the view last applied for this widget id, so the
        // crop ImageView can be inspected after drawing.
        View crop = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(m.getWidget_id()).findViewById(com.sun.quickpay.R.id.web_snapshot_crop_iv);
        assertTrue(crop.getVisibility() == View.VISIBLE && ((android.widget.ImageView) crop).getDrawable() != null);
    }

    @Test
    public void textWidgetShowsAServerSentenceOrTheServersError() throws Exception {
        ServerRule.logIn(rule.server, true);
        rule.server.addSentence("7", "The sea keeps its own time.", "Logbook", "C1");
        assertShows(DrawnWidget.draw(context, model("WIDGET_TYPE_TEXT", null)), "The sea keeps its own time.");
        rule.server.stop();
        // A second model gets a new id, so it is drawn fresh after the server stops; the expected
        // text is the shared serverErrorTip from OkHttpInstance.
        assertShows(DrawnWidget.draw(context, model("WIDGET_TYPE_TEXT", null)), com.sun.idea.util.http.OkHttpInstance.serverErrorTip);
    }

    @Test
    public void signConfiguredOnItsScreenIsDrawn() {
        rule.server.put("sign:aries:today", JSON.parseObject("{\"date\":\"20261215\",\"all\":\"85\",\"summary\":\"Calm seas ahead.\"}"));
        // The screen saves under this id, and the same id is used for the lookup below.
        int id = nextId;
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(com.sun.magic.widget.configure.SignWidgetConfigureActivity.class,
                new android.content.Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ((android.widget.EditText) screen.findViewById(com.sun.quickpay.R.id.const_words_lines_et)).setText("3");
        // Confirming saves the widget with the lines value typed into the field above.
        shadowOf(screen).clickMenuItem(com.sun.quickpay.R.id.action_ok);
        assertShows(DrawnWidget.draw(context, WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(id)), "Calm seas ahead.");
    }
}
