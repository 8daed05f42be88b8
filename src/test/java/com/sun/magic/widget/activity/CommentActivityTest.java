/*
 * Checks that the comment screen shows only the comments of the resource named in its start
 * intent. Comments are stored for type "W" under ids 7 and 8, and the screen is started for id 7.
 * The test polls until the RecyclerView's adapter has items, then lays the list out so its first
 * row view exists and can be read.
 */
package com.sun.magic.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

import testing.ServerRule;

/** Reading the comments of a resource on the comment screen, from the stand-in server. */
@RunWith(testing.AppTestRunner.class)
public class CommentActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void showsTheCommentsOfTheResource() throws Exception {
        rule.server.addComment("1001", "W", 7, "Nice clock", null);
        rule.server.addComment("1001", "W", 8, "Other resource", null);
        // The extras resType and resId select which comments load; resId is put as a long (7L).
        Intent start = new Intent().putExtra("resType", "W").putExtra("resId", 7L);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, start).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_rv);
        // Loading finishes off the main thread, so each round sleeps in real time and then
        // advances the main looper by 20 ms. The loop runs at most 250 rounds, about 5 s, and
        // stops once the adapter has items.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A single item means the comment stored for resource 8 was left out.
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates no child views until it is measured and laid out, so without these
        // two calls getChildAt(0) would have no row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView content = ((ViewGroup) list.getChildAt(0)).findViewById(R.id.comment_content_tv);
        assertEquals("Nice clock", content.getText().toString());
    }
}
