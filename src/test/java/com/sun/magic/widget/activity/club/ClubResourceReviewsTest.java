/*
 * Checks that writing a review on the detail screen's review tab updates the review summary. A
 * user owns a stored resource, the detail screen opens it, and the login JSON with the server's
 * token is stored in UserInfoConfig. The test then switches the pager to the review tab and opens
 * the write dialog from WidgetReviewFragment. It submits a 4-star review and waits for the count
 * and the average to reflect it.
 */
package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.sun.magic.widget.fragment.club.WidgetReviewFragment;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import testing.ServerRule;

/** Rating a club resource on its detail screen's review tab; the summary then counts the stored review. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourceReviewsTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void aSubmittedReviewIsCountedInTheSummary() throws Exception {
        String uid = rule.server.addUser("gus", "gus@example.com", "pw");
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("resType", "W");
        res.put("userId", uid);
        long id = rule.server.addResource(res);
        // The login JSON holds the user id and the token the server issued, under the keys userid
        // and token.
        JSONObject login = new JSONObject();
        login.put("userid", uid);
        login.put("token", rule.server.logIn(uid));
        ClubResourceDetailActivity detail = Robolectric.buildActivity(ClubResourceDetailActivity.class,
                new Intent().putExtra("KEY_RESOURCE_ID", id)).setup().get();
        // The login is stored only after the screen is started, but before the review is submitted
        // further down.
        UserInfoConfig.getInstance(detail).setUserInfoJson(login);
        // The test waits for the title view before touching the pager.
        await(() -> detail.findViewById(R.id.resource_title_tv) != null);
        ((ViewPager2) detail.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Page 1 is the review tab. Draining the main looper lets the pager create that fragment
        // so the search below can find it.
        ShadowLooper.idleMainLooper();
        Fragment reviews = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WidgetReviewFragment).findFirst().get();
        TextView total = reviews.getView().findViewById(R.id.total_count_tv);
        reviews.getView().findViewById(R.id.write_review_btn).performClick();
        ShadowLooper.idleMainLooper();
        // After the click and a looper drain, the write-review dialog is the first child fragment
        // of the review fragment.
        DialogFragment dialog = (DialogFragment) reviews.getChildFragmentManager().getFragments().get(0);
        ((RatingBar) dialog.getView().findViewById(R.id.submit_rating_bar)).setRating(4);
        ((TextView) dialog.getView().findViewById(R.id.submit_content_et)).setText("Keeps good time");
        dialog.getView().findViewById(R.id.submit_btn).performClick();
        // The expected summary is the format filled with count "1" and 100. The average of the
        // single 4-star rating reads 4.0.
        String one = detail.getString(R.string.review_summary_format, "1", 100);
        await(() -> one.contentEquals(total.getText()));
        assertEquals(one, total.getText().toString());
        assertEquals("4.0", ((TextView) reviews.getView().findViewById(R.id.avg_rating_tv)).getText().toString());
    }
}
