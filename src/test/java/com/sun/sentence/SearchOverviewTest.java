/*
 * Checks the search screen in its all-types mode. A resource and a sentence are seeded, and the
 * screen is started with a keyword so it searches at once. The overview list's drawn texts must
 * then contain both matches. A second screen started without a keyword shows its hot words, which
 * must now include the earlier keyword.
 */
package com.sun.sentence;

import static org.junit.Assert.assertTrue;
import static testing.Await.await;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import testing.DrawnWidget;
import testing.ServerRule;

/** Searching everything: the overview shows the matching resource and sentence, and the word becomes a hot word. */
@RunWith(testing.AppTestRunner.class)
public class SearchOverviewTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Lays the list out at 1080 by 1920 before reading so RecyclerView has bound its items, then
     * returns the text DrawnWidget.texts builds. Every call repeats this, so each read reflects
     * the adapter's latest contents.
     */
    private static String shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        DrawnWidget.texts(list, sb);
        return sb.toString();
    }

    @Test
    public void theOverviewShowsTheMatchesAndTheWordTurnsHot() throws Exception {
        JSONObject res = new JSONObject();
        res.put("title", "Clock face");
        res.put("resType", "W");
        rule.server.addResource(res);
        rule.server.addSentence(rule.server.addUser("Bob", "bob@example.com", "pw"), "A clock ticking", "Bob", "L");
        Intent start = new Intent().putExtra(SearchActivity.PARAM_KEY_FIRST_TYPE, SearchActivity.TYPE_ALL);
        // The keyword "lock" is part of both "Clock face" and "A clock ticking", so one search
        // must find both the resource and the sentence.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(start).putExtra(SearchActivity.PARAM_KEY_KEYWORD, "lock")).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView overview = search.getCurrentFragment().getView().findViewById(R.id.search_result_rv);
        await(() -> shown(overview).contains("A clock ticking"));
        // The assertion message is the shown text, so a failure reports what was actually drawn.
        assertTrue(shown(overview), shown(overview).contains("Clock face") && shown(overview).contains("A clock ticking"));

        // Reuses the first intent, which carries no keyword, so this screen opens on its hot-word
        // list in R.id.rv instead of running a search.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView hot = again.findViewById(R.id.rv);
        await(() -> shown(hot).contains("lock"));
        assertTrue(shown(hot), shown(hot).contains("lock"));
    }
}
