/*
 * Opens CommentActivity for resource type W, id 7, against ServerRule's server. The first test
 * stores a parent comment with three replies, then checks that one reply shows before the toggle
 * is tapped and three after. The second stores a login in UserInfoConfig, sends a comment, and
 * checks the refusal toast and that the typed text survives.
 */
package com.sun.magic.widget.fragment;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sun.magic.widget.activity.CommentActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.ServerRule;

/** The comments of a resource: replies load when their count is tapped; a new comment goes RSA-encrypted and is refused. */
@RunWith(testing.AppTestRunner.class)
public class CommentFragmentTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Lays the list out at 1080x1920, because an unlaid RecyclerView has no child views. It
     * returns the reply list inside the first row, and it lays out again on every call, so
     * repeated calls see the current state.
     */
    private static ViewGroup replies(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.comment_reply_list);
    }

    @Test
    public void expandsTheRepliesOfAComment() throws Exception {
        long parent = rule.server.addComment("1001", "W", 7, "Nice clock", null);
        // The three replies are attached through the parent id returned by addComment.
        for (String reply : new String[]{"Agreed", "Too big", "Ticks loudly"}) rule.server.addComment("1002", "W", 7, reply, parent);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("resType", "W").putExtra("resId", 7L)).setup().get();
        RecyclerView list = activity.findViewById(R.id.comment_rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Before the toggle, the row shows only one of the three replies.
        assertEquals(1, replies(list).getChildCount());
        list.getChildAt(0).findViewById(R.id.comment_reply_toggle_layout).performClick();
        // replies() lays out again on each poll, so the wait sees the reply list grow once the
        // load ends.
        await(() -> replies(list).getChildCount() == 3);
        assertEquals(3, replies(list).getChildCount());
    }

    @Test
    public void aNewCommentIsRefusedAndKeptForAnotherTry() throws Exception {
        String uid = rule.server.addUser("lee", "lee@example.com", "pw");
        JSONObject login = new JSONObject();
        login.put("userid", uid);
        login.put("token", rule.server.logIn(uid));
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("resType", "W").putExtra("resId", 7L)).setup().get();
        // The user info is set after the activity is set up, and the send click reads it at click
        // time.
        UserInfoConfig.getInstance(activity).setUserInfoJson(login);
        TextView input = activity.findViewById(R.id.comment_input_et);
        input.setText("Lovely");
        activity.findViewById(R.id.comment_send_btn).performClick();
        await(() -> "Unreadable request".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Unreadable request", ShadowToast.getTextOfLatestToast());
        // The text stays in the input after the refusal, so the user can send it again.
        assertEquals("Lovely", input.getText().toString());
    }
}
