package com.sun.magic.widget.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.encrypt.EncTool;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.configs.UserInfoConfig;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.MagicServer;
import testing.AppTestRunner;

/** The data widget kinds: a stored widget of each kind drawn on what the stand-in server returns, and when it fails. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class DataWidgetsTest {
    private MagicServer server;
    private Context context;
    private int nextId = 41;
    private final java.util.List<com.sun.net.httpserver.HttpServer> feeds = new java.util.ArrayList<>();

    @Before
    public void start() throws Exception {
        server = MagicServer.start(0);
        System.setProperty("magical.server", server.baseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    /** Registers and logs in a user on the server and keeps its login info as the app does. */
    private void login() throws Exception {
        EncTool enc = MyTool.getCommEnc();
        server.setCodec(enc::dncode, enc::encode);
        String base = "https://api.test.example/magical-server/user/";
        JSONObject code = (JSONObject) OkHttpUtils.sendResultPost(base + "getMailVerificationCode.action",
                "{\"email\":\"" + enc.encode("a@b.c") + "\",\"type\":\"ZC\"}").getMessage();
        code.put("email", "a@b.c");
        code.put("vs", enc.encode(code.getString("vs")));
        code.put("username", "Ann");
        code.put("userpass", enc.encode("pw"));
        OkHttpUtils.sendResultPost(base + "userRegister.action", code.toJSONString());
        Object info = OkHttpUtils.sendResultPost(base + "userLogin.api", "{\"userid\":\"a@b.c\",\"userpass\":\"pw\"}").getMessage();
        UserInfoConfig.getInstance(context).setUserInfoJson((JSONObject) info);
        LoginUserModel.cleanLoginUserData();
    }

    @After
    public void stop() {
        LoginUserModel.cleanLoginUserData();
        System.clearProperty("magical.server");
        server.stop();
        for (com.sun.net.httpserver.HttpServer f : feeds) f.stop(0);
    }

    private MagicWidgetModel model(String type, String style) {
        MagicWidgetModel m = new MagicWidgetModel();
        m.setWidget_id(nextId++);
        m.setWidget_type(type);
        m.setItem_status("1");
        m.setStyleMode(style);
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

    @Test
    public void hotListShowsTheServersWords() {
        server.put("hot:", JSON.parseArray("[{\"word\":\"Tide tables\",\"hot_s\":\"9k\"},{\"word\":\"Comet\",\"hot_s\":\"8k\"}]"));
        assertShows(draw(model("WIDGET_TYPE_HOT_LIST", "H_1")), "Tide tables", "Comet");
    }

    @Test
    public void hotListFallsBackToItsCacheWhenTheServerHasNothing() {
        MagicWidgetModel m = model("WIDGET_TYPE_HOT_LIST", "H_1");
        m.setWidget_attr_json("{\"hot_cache\":{\"data_\":\"[{\\\"word\\\":\\\"Old tide\\\"}]\",\"time_\":1}}");
        assertShows(draw(m), "Old tide");
    }

    private MagicWidgetModel sign() {
        MagicWidgetModel m = model("WIDGET_TYPE_SIGN", "SIGN_1");
        m.setCreatetime(System.currentTimeMillis());
        m.setContent_show_lines(3);
        m.setWidget_attr_json("{\"constellation_index\":0,\"fortune_type\":0}");
        return m;
    }

    @Test
    public void signShowsTodaysFortune() {
        server.put("sign:aries:today", JSON.parseObject("{\"date\":\"20261215\",\"all\":\"85\",\"summary\":\"Calm seas ahead.\"}"));
        assertShows(draw(sign()), "Calm seas ahead.");
    }

    @Test
    public void signShowsItsCacheWhenTheServerFails() {
        MagicWidgetModel m = sign();
        m.setCache_data("{\"date\":\"20261214\",\"all\":\"70\",\"summary\":\"Yesterday's word.\"}");
        server.stop();
        assertShows(draw(m), "Yesterday's word.");
    }

    @Test
    public void trafficShowsTodaysLimitedTails() {
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        server.put("traffic:Lakeside", JSON.parseObject("{\"item\":[{\"key\":\"" + today + "\",\"display\":{\"limitinfo\":[{\"tab\":\"本地车\",\"type\":\"1\","
                + "\"the_day\":[{\"date\":\"" + today + "\",\"week\":\"周二\",\"xxweihao\":\"4和9\"}]}]}}]}"));
        MagicWidgetModel m = model("WIDGET_TYPE_TRAFFIC", "T_1");
        m.setWidget_attr_json("{\"city_data\":\"{\\\"city_name\\\":\\\"Lakeside\\\",\\\"prefix\\\":\\\"L\\\",\\\"selectPrefix\\\":\\\"L\\\",\\\"license\\\":\\\"LA1239\\\"}\"}");
        assertShows(draw(m), "4和9");
    }

    @Test
    public void medalListShowsTheServersTable() {
        server.put("medals", JSON.parseArray("[{\"rank\":\"1\",\"countryname\":\"Atlantis\",\"gold\":\"12\",\"silver\":\"3\",\"bronze\":\"4\",\"count\":\"19\"}]"));
        assertShows(draw(model("WIDGET_TYPE_OLY_MEDAL_LIST", null)), "Atlantis", "12");
    }

    private MagicWidgetModel weather() {
        MagicWidgetModel m = model("WIDGET_TYPE_WEATHER", "D_1");
        m.setWidget_attr_json("{\"weather_data\":\"101010100/Lakeside/Lakeside\"}");
        return m;
    }

    @Test
    public void weatherShowsTheServersForecast() throws Exception {
        login();
        server.put("weather:forecast:101010100", JSON.parseObject("{\"current\":{\"current\":{\"temperature\":\"23\",\"weather\":\"Drizzle\",\"weatherPic\":\"d07\"}},"
                + "\"forecast15d\":[],\"forecast24h\":[]}"));
        assertShows(draw(weather()), "Drizzle", "23");
    }

    @Test
    public void weatherKeepsItsCachedForecastWhenTheServerFails() {
        MagicWidgetModel m = weather();
        m.setCache_data("{\"refreshTime\":1,\"current\":{\"current\":{\"temperature\":\"9\",\"weather\":\"Fog\"}}}");
        server.stop();
        assertShows(draw(m), "Fog", "9");
    }

    /** Sends a prompt as the chat input does and waits (at most 10 s) until the reply replaced the "thinking" entry. */
    private String chatV2(String prompt) throws Exception {
        MagicWidgetModel m = model("WIDGET_TYPE_AI_CHAT_V2", null);
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(m);
        UpdateAIChatV2WidgetCore core = new UpdateAIChatV2WidgetCore(context, false);
        core.sendChat(context, m, prompt);
        for (int i = 0; i < 100; i++) {
            java.util.List<com.sun.common.model.AIChatModel> chat = core.getChatList(m, com.sun.magic.widget.db.dao.WidgetExtendDaoImpl.getInstance(context));
            if (chat != null && chat.size() == 2 && chat.get(1).getStatus() != 0) break;
            Thread.sleep(100);
        }
        return draw(WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(m.getWidget_id()));
    }

    @Test
    public void aiChatV2ShowsTheModelsReply() throws Exception {
        login();
        server.put("ai:AUTO", "Low tide is at six.");
        assertShows(chatV2("When is low tide?"), "When is low tide?", "Low tide is at six.");
    }

    @Test
    public void aiChatV2ShowsTheServersErrorWhenTheModelFails() throws Exception {
        login();
        assertShows(chatV2("When is low tide?"), "Model unavailable");
    }

    /** Serves one feed on 127.0.0.1 (status 200 with the body, or 500 when it is null) and returns its URL. */
    private String feed(String body) throws Exception {
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] out = body == null ? new byte[0] : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(body == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        http.start();
        feeds.add(http);
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/feed.xml";
    }

    private MagicWidgetModel rss(String url) {
        MagicWidgetModel m = model("WIDGET_TYPE_RSS", "RSS_1");
        m.setWidget_attr_json("{\"subscriptions\":[{\"id\":1,\"title\":\"Harbour news\",\"url\":\"" + url + "\"}]}");
        return m;
    }

    @Test
    public void rssShowsTheFeedsArticles() throws Exception {
        String url = feed("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Harbour</title>"
                + "<item><title>New pier opens</title><link>http://h/1</link><pubDate>Mon, 14 Dec 2026 08:00:00 GMT</pubDate></item>"
                + "<item><title>Ferry timetable</title><link>http://h/2</link><pubDate>Sun, 13 Dec 2026 08:00:00 GMT</pubDate></item></channel></rss>");
        assertShows(draw(rss(url)), "Harbour news", "New pier opens", "Ferry timetable");
    }

    @Test
    public void rssKeepsItsCachedArticlesWhenTheFeedFails() throws Exception {
        MagicWidgetModel m = rss(feed(null));
        m.setCache_data("[{\"title\":\"Old pier closes\",\"link\":\"http://h/0\",\"sourceId\":1}]");
        assertShows(draw(m), "Old pier closes");
    }
}
