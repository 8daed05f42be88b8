/*
 * Tests the Home tab of the main sentence screen. The class also holds the await helper that the
 * other sentence tests use.
 */
package com.sun.sentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import testing.ServerRule;

/** The sentence feed's Home tab, read from the stand-in server. */
@RunWith(testing.AppTestRunner.class)
public class SentenceMainActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Polls for up to 250 rounds; each sleeps 20 ms of real time and advances the main looper's
     * clock by 50 ms. That comes to about 5 s of real waiting and 12.5 s of looper time. It
     * returns quietly if the condition never holds, leaving the caller's assertion to report the
     * failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Clicks the Home navigation item and runs the looper so the fragment transaction is carried
     * out. It then takes the fragment at index 1 of the manager's list as the Home page.
     */
    private View homePage(SentenceMainActivity activity) {
        activity.findViewById(R.id.nav_sentence_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void theHomeTabShowsTheSentencesOfAllCategories() throws Exception {
        String ann = rule.server.addUser("Ann", "ann@example.com", "pw");
        rule.server.addSentence(ann, "Slow is smooth", "Ann", "L");
        // Category "M" differs from the first sentence's "L", so a count of 2 shows that Home
        // mixes categories.
        rule.server.addSentence(ann, "Smooth is fast", "Ann", "M");
        SentenceMainActivity activity = Robolectric.buildActivity(SentenceMainActivity.class).setup().get();
        RecyclerView list = homePage(activity).findViewById(R.id.sentence_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyFeedShowsTheNoDataText() throws Exception {
        // Nothing is seeded, so the server has no sentences and the page must show its no-data
        // text.
        SentenceMainActivity activity = Robolectric.buildActivity(SentenceMainActivity.class).setup().get();
        View noData = homePage(activity).findViewById(R.id.no_data_tv);
        await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
