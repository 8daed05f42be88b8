/*
 * Exercises the in-app browser under Robolectric. Typing an address opens the page screen, whose
 * web view and bridge are reached through Robolectric shadows. The history screen is rebuilt to
 * read which titles it lists and in what order. Bridge tests load each of two URLs in turn and
 * check that only the one under magical-server lets openUri and openActivity start anything.
 */
package com.sun.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.browser.utils.SunJsBridge;
import com.sun.common.model.dto.browser.BrowserHisItem;
import com.sun.idea.util.JsonDataUtils;
import com.sun.quickpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class BrowserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh history screen on each call, so it reflects whatever history is stored at
     * that moment, and returns the titles in adapter order.
     */
    private String[] shownTitles() {
        ListView list = Robolectric.buildActivity(SunBrowserHistory.class).setup().get()
                .findViewById(R.id.yuebao_record_listview);
        ListAdapter adapter = list.getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((BrowserHisItem) adapter.getItem(i)).getTitle();
        }
        return titles;
    }

    @Test
    public void visitedPageLandsInTheHistory() {
        SunBrowserActivity browser = Robolectric.buildActivity(SunBrowserActivity.class).setup().get();
        ((EditText) browser.findViewById(R.id.et_search)).setText("127.0.0.1:8/page.html");
        browser.findViewById(R.id.go_web_btn).performClick();
        Intent opened = shadowOf(browser).getNextStartedActivity();
        String url = "http://127.0.0.1:8/page.html";
        assertEquals(url, opened.getStringExtra("urlAddress"));
        ActivityController<MyWebPage> page = Robolectric.buildActivity(MyWebPage.class, opened).setup();
        // The web view is the first child of the web_view container, not the container itself.
        WebView webView = (WebView) ((ViewGroup) page.get().findViewById(R.id.web_view)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView renders nothing: the page's title arrives as the engine would report it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Local page");
        // The page goes through pause, stop and destroy before the history screen is built, and
        // its entry is then expected at the top.
        page.pause().stop().destroy();
        assertEquals("Local page", shownTitles()[0]);
    }

    private static final String[] PAGES = {"http://127.0.0.1:8/page.html", "http://127.0.0.1:8/magical-server/page.html"};

    /** The in-app browser, opened on a page off the app server. */
    private MyWebPage openPage() {
        Intent intent = new Intent(context, MyWebPage.class).putExtra("urlAddress", PAGES[0]);
        return Robolectric.buildActivity(MyWebPage.class, intent).setup().get();
    }

    /** The bridge of the page, after the page has started loading the url. */
    private static SunJsBridge bridgeOn(MyWebPage page, String url) {
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.web_view)).getChildAt(0);
        // Reporting the page start tells the client which URL is current, and the bridge's
        // behaviour in these tests depends on that URL.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        return (SunJsBridge) shadowOf(webView).getJavascriptInterface("MagicJSBridge");
    }

    @Test
    public void onlyTheAppsOwnPagesOpenUrisThroughTheBridge() {
        MyWebPage page = openPage();
        for (String url : PAGES) {
            SunJsBridge bridge = bridgeOn(page, url);
            bridge.openUri("https://127.0.0.1/next.html");
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The url is the assertion message, so a failure names the page; off the app server
            // nothing must start, so the expected data string is null.
            assertEquals(url, url.contains("magical-server") ? "https://127.0.0.1/next.html" : null,
                    opened == null ? null : opened.getDataString());
        }
    }

    @Test
    public void onlyTheAppsOwnPagesOpenActivitiesThroughTheBridge() {
        MyWebPage page = openPage();
        for (String url : PAGES) {
            SunJsBridge bridge = bridgeOn(page, url);
            bridge.openActivity(context.getPackageName(), "666=SUN_APPUSAGE");
            // The same request is made twice, directly and through dispatch as JSON, so an own
            // page starts exactly two activities.
            bridge.dispatch("{\"action\":\"openActivity\",\"pkg\":\"" + context.getPackageName() + "\",\"cls\":\"666=SUN_APPUSAGE\"}");
            int started = 0;
            // Drains the queues of started activities on both the application and the page, since
            // a start may be recorded on either.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null
                    || shadowOf(page).getNextStartedActivity() != null) started++;
            assertEquals(url, url.contains("magical-server") ? 2 : 0, started);
        }
    }

    @Test
    public void historyIsShownNewestFirstWithUndatedEntriesLast() throws Exception {
        JSONArray entries = new JSONArray();
        // The undated entry sits in the middle so the order check covers both the date sort and
        // where null dates go: 2026-03-01 comes before 2026-01-02, then the undated one.
        String[][] rows = {{"old", "2026-01-02 08:00:00"}, {"undated", null}, {"new", "2026-03-01 07:00:00"}};
        for (String[] row : rows) {
            JSONObject entry = new JSONObject();
            entry.put("title", row[0]);
            entry.put("url", "http://127.0.0.1/" + row[0]);
            entry.put("date", row[1]);
            entries.add(entry);
        }
        JsonDataUtils.saveSunBrowserHistoryJson(context, entries);
        String[] titles = shownTitles();
        assertEquals("new,old,undated", String.join(",", titles));
    }
}
