package com.sun.magic.widget.activity;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** A comment shows its first reply; tapping the reply count loads all of them from the server. */
@RunWith(testing.AppTestRunner.class)
public class CommentRepliesTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    private static ViewGroup replies(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.comment_reply_list);
    }

    @Test
    public void expandsTheRepliesOfAComment() throws Exception {
        long parent = rule.server.addComment("1001", "W", 7, "Nice clock", null);
        for (String reply : new String[]{"Agreed", "Too big", "Ticks loudly"}) rule.server.addComment("1002", "W", 7, reply, parent);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("resType", "W").putExtra("resId", 7L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, replies(list).getChildCount());
        list.getChildAt(0).findViewById(R.id.comment_reply_toggle_layout).performClick();
        await(() -> replies(list).getChildCount() == 3);
        assertEquals(3, replies(list).getChildCount());
    }
}
