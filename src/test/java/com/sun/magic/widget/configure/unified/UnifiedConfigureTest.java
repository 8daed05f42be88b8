/*
 * Configures widgets on the unified configure screen and on the AI chat v1 screen as a user would,
 * then reads the drawn widget text. Each test gets a ServerRule server, for logins and scripted AI
 * replies. Each also gets a local HttpServer that serves feedBody for the RSS and web snapshot
 * kinds; setting feedBody or nulling it makes the feed succeed or fail. login stores user info as
 * the login screen does, open answers the style chooser, and configureRss drives the subscription
 * dialog.
 */
package com.sun.magic.widget.configure.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.DrawnWidget.assertShows;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.Result;
import com.sun.magic.widget.DialogPanelActivity;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.configure.AIChatConfigureActivity;
import com.sun.magic.widget.core.UpdateAIChatWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.net.httpserver.HttpServer;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import testing.AppTestRunner;
import testing.ServerRule;
import testing.Await;
import testing.ConfigureScreen;
import testing.DrawnWidget;

/** The kinds of the unified configure screen (RSS, AI chat v2, web snapshot) and AI chat v1, configured as a user does and drawn. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class UnifiedConfigureTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Started in start and stopped in stop for each test, so every test gets its own port.
     */
    private HttpServer feed;
    /**
     * volatile because the test thread writes it while the server's handler thread reads it.
     */
    private volatile String feedBody;
    private Context context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which feedUrl reads back after the server
        // starts.
        feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/", ex -> {
            byte[] out = feedBody == null ? new byte[0] : feedBody.getBytes(StandardCharsets.UTF_8);
            // With feedBody null the reply is 500 with length -1, which means no body; otherwise
            // it is 200 with the exact byte count.
            ex.sendResponseHeaders(feedBody == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        feed.start();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        feed.stop(0);
    }

    private String feedUrl() {
        // The handler is bound to the root path, so any path is answered; /feed.xml only shapes
        // the URL that gets typed.
        return "http://127.0.0.1:" + feed.getAddress().getPort() + "/feed.xml";
    }

    /** Logs a user in on the server and keeps the login info as the login screen does. */
    private void login() {
        // Creates the user and a token on the rule's server and stores them as user info, then
        // clears the cached login data.
        String uid = rule.server.addUser("Ann", "a@b.c", "pw");
        JSONObject info = new JSONObject();
        info.put("userid", uid);
        info.put("username", "Ann");
        info.put("token", rule.server.logIn(uid));
        UserInfoConfig.getInstance(context).setUserInfoJson(info);
        LoginUserModel.cleanLoginUserData();
    }

    /** Opens the unified screen for a new widget of the kind and answers its style chooser. */
    private UnifiedWidgetConfigureActivity open(String type, int id, String style) {
        // The kind reaches the unified screen through the WIDGET_TYPE_KEY extra, next to the
        // widget id.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra("WIDGET_TYPE_KEY", type);
        return ConfigureScreen.open(UnifiedWidgetConfigureActivity.class, intent, style);
    }

    /** Adds the feed in the subscription dialog (URL and title typed), ticks it and confirms. */
    private UnifiedWidgetConfigureActivity configureRss(int id) {
        UnifiedWidgetConfigureActivity a = open("WIDGET_TYPE_RSS", id, "RSS_1");
        a.findViewById(R.id.choose_subscription_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The add fields start hidden and appear only after the show-add button; these assertions
        // check both states.
        assertFalse(d.findViewById(R.id.rss_add_url_et).isShown());
        d.findViewById(R.id.rss_show_add_btn).performClick();
        assertTrue(d.findViewById(R.id.rss_add_url_et).isShown());
        ((EditText) d.findViewById(R.id.rss_add_url_et)).setText(feedUrl());
        ((EditText) d.findViewById(R.id.rss_add_title_et)).setText("Harbour news");
        d.findViewById(R.id.rss_add_btn).performClick();
        ListView list = d.findViewById(R.id.rss_subscription_lv);
        // Ticks row 0, relying on the feed just added being the first row of the list.
        list.performItemClick(null, 0, 0);
        d.findViewById(R.id.rss_confirm_selection_btn).performClick();
        return a;
    }

    /**
     * Two items with titles, links and dates; the tests look only for the titles.
     */
    private static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Harbour</title>"
            + "<item><title>New pier opens</title><link>http://h/1</link><pubDate>Mon, 14 Dec 2026 08:00:00 GMT</pubDate></item>"
            + "<item><title>Ferry timetable</title><link>http://h/2</link><pubDate>Sun, 13 Dec 2026 08:00:00 GMT</pubDate></item></channel></rss>";

    @Test
    public void rssConfiguredWithATypedFeedShowsItsArticles() {
        feedBody = FEED;
        // feedBody is set before configuring, so the fetch that follows gets both items.
        UnifiedWidgetConfigureActivity a = configureRss(81);
        // the subscription dialog's row showed the feed as its adapter binds it, and the dialog's own buttons their names
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.rss_subscription_lv);
        StringBuilder row = new StringBuilder();
        // Binds row 0 afresh through the adapter and collects its texts in order: choose button,
        // title, URL, delete.
        DrawnWidget.texts(list.getAdapter().getView(0, null, list), row);
        assertEquals("Choose|Harbour news|" + feedUrl() + "|Delete|", row.toString());
        assertEquals("OK", ((TextView) d.findViewById(R.id.rss_confirm_selection_btn)).getText().toString());
        assertShows(ConfigureScreen.confirm(a, 81), "Harbour news", "New pier opens", "Ferry timetable");
    }

    @Test
    public void rssKeepsItsArticlesWhenTheFeedFailsOnRefresh() {
        feedBody = FEED;
        // Configured while the feed answers; feedBody is then nulled so the refresh gets a 500,
        // and the articles fetched earlier must still be drawn.
        ConfigureScreen.confirm(configureRss(82), 82);
        feedBody = null;
        assertShows(DrawnWidget.update(context, 82, true), "New pier opens", "Ferry timetable");
    }

    @Test
    public void aiChatV2ConfiguredWithAModelShowsItsReply() throws Exception {
        login();
        // Two selectable models, so the spinner holds 2 entries once the list arrives; position 1
        // is TIDE, whose scripted reply is stored under ai:TIDE.
        rule.server.put("aiModels", JSON.parseObject("{\"dailyLimit\":20,\"used\":1,\"models\":[{\"code\":\"AUTO\",\"name\":\"Auto\",\"selectable\":true},"
                + "{\"code\":\"TIDE\",\"name\":\"Tide\",\"nameEn\":\"Tide\",\"selectable\":true}]}"));
        rule.server.put("aiPersonalities", JSON.parseArray("[{\"code\":\"NORMAL\",\"name\":\"Normal\",\"nameEn\":\"Normal\"}]"));
        rule.server.put("ai:TIDE", "Low tide is at six.");
        UnifiedWidgetConfigureActivity a = open("WIDGET_TYPE_AI_CHAT_V2", 83, "AIC_2");
        Spinner models = a.findViewById(R.id.ai_model_spinner);
        // The model list arrives asynchronously, so the selection waits until both entries are in
        // the spinner.
        Await.await(() -> models.getCount() == 2);
        models.setSelection(1);
        ConfigureScreen.confirm(a, 83);
        // The input box of the drawn widget opens the chat input, where the user types and sends.
        Intent input = DialogPanelActivity.getIntent(context, "chatInputV2", new Intent().putExtra("appWidgetId", 83));
        Robolectric.buildActivity(DialogPanelActivity.class, input).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.content_et)).setText("When is low tide?");
        d.findViewById(R.id.send_btn).performClick();
        String[] drawn = new String[1];
        // Redraws until the reply appears; the one-element array lets the lambda pass back the
        // last drawn text for the final assertion.
        Await.await(() -> (drawn[0] = DrawnWidget.update(context, 83, false)).contains("Low tide is at six."));
        assertShows(drawn[0], "When is low tide?", "Low tide is at six.");
    }

    /** Robolectric's WebView has no engine: it loads no page and its frame stays 0x0 (WebView.setFrame goes to the engine),
     *  so no capture can be drawn here. What runs: the typed URL goes to the preview, the widget is saved with it, the
     *  refresh after saving ends without a snapshot and the widget asks to load the page first. */
    @Test
    public void webSnapshotConfiguredWithATypedUrlAsksToLoadThePageFirst() {
        UnifiedWidgetConfigureActivity a = open("WIDGET_TYPE_WEB_SNAPSHOT", 84, "WEB_1");
        ((EditText) a.findViewById(R.id.web_url_et)).setText(feedUrl());
        // The load button passes the typed URL to the preview WebView, and the WebView's shadow
        // records it.
        a.findViewById(R.id.web_load_btn).performClick();
        assertEquals(feedUrl(), shadowOf((android.webkit.WebView) a.findViewById(R.id.web_preview)).getLastLoadedUrl());
        assertShows(ConfigureScreen.confirm(a, 84), "Web widget load first");
        // Advances the main looper by 21 seconds so that delayed work after saving has run before
        // the saved attributes are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        JSONObject saved = JSON.parseObject(WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(84).getWidget_attr_json());
        assertEquals(feedUrl(), saved.getString("url"));
        // A positive lastRefreshTime shows that the refresh ran even though no snapshot was made.
        assertTrue(saved.getLongValue("lastRefreshTime") > 0);
    }

    @Test
    public void aiChatV1ConfiguredShowsItsTitleAndTheBotsReply() throws Exception {
        login();
        rule.server.put("ai:gpt", "Fair winds today.");
        AIChatConfigureActivity a = Robolectric.buildActivity(AIChatConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 85)).setup().get();
        // Answers the screen's request with code 200 and style AC_1 before the fields are filled
        // in.
        a.onRequestComplete(new Result("200", "AC_1"), 1);
        ((com.sun.cus.view.LeftRightItemView) a.findViewById(R.id.title_et_item)).getRightEditText().setText("Harbour bot");
        ((com.sun.cus.view.LeftRightItemView) a.findViewById(R.id.show_title_item)).getRightSwitch().setChecked(true);
        assertShows(ConfigureScreen.confirm(a, 85), "Harbour bot");
        // Its chat input has no dialog in the tree ("chatInput" is not one of DialogPanelActivity's): the core sends as it would.
        MagicWidgetModel m = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(85);
        // Calls sendChat on the core with the saved model and the question, in place of typing in
        // a chat input.
        new UpdateAIChatWidgetCore(false).sendChat(context, m, "Any wind?");
        String[] drawn = new String[1];
        // Redraws until the ai:gpt reply appears, keeping the last drawn text for the assertion
        // below.
        Await.await(() -> (drawn[0] = DrawnWidget.update(context, 85, false)).contains("Fair winds today."));
        assertShows(drawn[0], "Any wind?", "Fair winds today.");
    }
}
