/*
 * Tests the search screen against a server seeded with users and sentences. Each test opens
 * SearchActivity on the sentence type, types a word into the search box and clicks the search
 * button. It then waits for the current fragment's sentence_rv list to fill and checks its item
 * count. The first test then switches tabs and searches users with a new word. The second test
 * does the same sentence search after the activity has been recreated once.
 */
package com.sun.sentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** Searching sentences, then users, on the search screen. */
@RunWith(testing.AppTestRunner.class)
public class SearchActivityTest {
    /**
     * Gives each test a fresh server to seed with users and sentences.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Idles the main looper first, so queued fragment changes and posted work have run before the
     * current fragment's list is looked up. Both the sentence and the user tab are read through
     * the same sentence_rv id.
     */
    private RecyclerView results(SearchActivity search) {
        shadowOf(Looper.getMainLooper()).idle();
        return search.getCurrentFragment().getView().findViewById(R.id.sentence_rv);
    }

    @Test
    public void findsTheSentencesAndThenTheUsersMatchingTheWord() throws Exception {
        // Of the three sentences, two contain "Rain", so the sentence search should find exactly
        // 2.
        String bob = rule.server.addUser("Bob", "bob@example.com", "pw");
        rule.server.addUser("Ann", "ann@example.com", "pw");
        rule.server.addSentence(bob, "Rain on the roof", "Bob", "L");
        rule.server.addSentence(bob, "Rain again", "Bob", "L");
        rule.server.addSentence(bob, "Sunny day", "Bob", "L");
        // Opens the screen on the sentence tab.
        Intent start = new Intent().putExtra(SearchActivity.PARAM_KEY_FIRST_TYPE, SearchActivity.TYPE_SENTENCE);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, start).setup().get();
        ((EditText) search.findViewById(R.id.ass_serarch_et)).setText("Rain");
        search.findViewById(R.id.ass_search_tv).performClick();
        RecyclerView sentences = results(search);
        // The wait only ends once the list is non-empty, so the exact count is checked separately
        // afterwards.
        SentenceMainActivityTest.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getItemCount() > 0);
        assertEquals(2, sentences.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.ass_serarch_et)).setText("Bo");
        // The box now holds "Bo", which matches Bob but not Ann. Selecting tab 3 shows the user
        // results, so exactly 1 match is expected.
        TabLayout tabs = search.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(3));
        RecyclerView users = results(search);
        SentenceMainActivityTest.await(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        assertEquals(1, users.getAdapter().getItemCount());
    }

    @Test
    public void findsTheSentencesAfterTheScreenIsRecreated() throws Exception {
        String bob = rule.server.addUser("Bob", "bob@example.com", "pw");
        rule.server.addSentence(bob, "Rain on the roof", "Bob", "L");
        rule.server.addSentence(bob, "Sunny day", "Bob", "L");
        Intent start = new Intent().putExtra(SearchActivity.PARAM_KEY_FIRST_TYPE, SearchActivity.TYPE_SENTENCE);
        // recreate() destroys the activity and builds it again before the search. This checks that
        // the search box, button and fragment still work together after a rebuild.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, start).setup().recreate().get();
        ((EditText) search.findViewById(R.id.ass_serarch_et)).setText("Rain");
        search.findViewById(R.id.ass_search_tv).performClick();
        RecyclerView sentences = results(search);
        SentenceMainActivityTest.await(() -> sentences.getAdapter() != null && sentences.getAdapter().getItemCount() > 0);
        // Only "Rain on the roof" matches, so one item is expected.
        assertEquals(1, sentences.getAdapter().getItemCount());
    }
}
