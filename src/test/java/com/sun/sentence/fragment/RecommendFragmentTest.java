/*
 * Seeds one user with three sentences, then opens the main sentence screen, whose first page shows
 * recommendations. It checks the first recommended user's name and the recommended sentence list.
 */
package com.sun.sentence.fragment;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.widget.ListView;
import android.widget.TextView;

import com.sun.quickpay.R;
import com.sun.sentence.SentenceMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** The sentence app opens on its recommendations: the server's users and latest sentences. */
@RunWith(testing.AppTestRunner.class)
public class RecommendFragmentTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void showsTheRecommendedUserAndSentences() throws Exception {
        String ann = rule.server.addUser("Ann", "ann@example.com", "pw");
        rule.server.addSentence(ann, "Slow is smooth", "Ann", "L");
        rule.server.addSentence(ann, "Smooth is fast", "Ann", "L");
        rule.server.addSentence(ann, "Old line", "Ann", "L");
        SentenceMainActivity activity = Robolectric.buildActivity(SentenceMainActivity.class).setup().get();
        TextView user = activity.findViewById(R.id.rmd_name_1);
        ListView sentences = activity.findViewById(R.id.jztz_listview);
        // Only the adapter being set is awaited; the name and the count are read right after.
        await(() -> sentences.getAdapter() != null);
        assertEquals("Ann", user.getText().toString());
        // Three sentences exist but only two are listed, so the list holds fewer entries than the
        // server has.
        assertEquals(2, sentences.getAdapter().getCount());
    }
}
