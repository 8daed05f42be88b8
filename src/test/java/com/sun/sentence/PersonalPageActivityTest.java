/*
 * Drives the personal page against the rule's server with one signed-in user and a second user.
 * Each test seeds data and opens the page for a user id through open, which blocks until the
 * profile name has loaded. It then works the view pager, the delete dialog or the follow button
 * and reads the outcome from list adapters. Waiting goes through SentenceMainActivityTest.await,
 * which gives up quietly, so a timeout shows up as the assertion after it failing.
 */
package com.sun.sentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sun.idea.util.MyTool;
import com.sun.quickpay.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.ServerRule;

/** A user's personal page, following them from it, and the list of the users one follows. */
@RunWith(testing.AppTestRunner.class)
public class PersonalPageActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    private String ann, bob;

    @Before
    public void startServer() throws Exception {
        ann = rule.server.addUser("Ann", "ann@example.com", "pw");
        bob = rule.server.addUser("Bob", "bob@example.com", "pw");
        // keepLogin(ann) signs in the first user, so bob's page belongs to someone else and ann's
        // own page is the one where deleting is offered.
        rule.keepLogin(ann);
    }

    /**
     * The page learns whose profile to show from the "userid" extra; returning only after the name
     * view has text keeps tests from reading views before the server has replied.
     */
    private PersonalPageActivity open(String userid) throws Exception {
        PersonalPageActivity page = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent().putExtra("userid", userid)).setup().get();
        TextView name = page.findViewById(R.id.pg_username);
        SentenceMainActivityTest.await(() -> name.getText().length() > 0);
        return page;
    }

    @Test
    public void thePageShowsTheUserAndTheirSentences() throws Exception {
        // One sentence per user, so a count of exactly one proves the list shows only bob's
        // sentence.
        rule.server.addSentence(bob, "Bob's line", "Bob", "L");
        rule.server.addSentence(ann, "Ann's line", "Ann", "L");
        PersonalPageActivity page = open(bob);
        assertEquals("Bob", ((TextView) page.findViewById(R.id.pg_username)).getText().toString());
        ((ViewPager2) page.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Switching to page 1 without smooth scrolling and then draining the main looper lets the
        // second page's fragment be created before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment at index 1 of the manager's list is taken to be the second page's fragment.
        RecyclerView list = page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.sentence_rv);
        SentenceMainActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deletingMySentenceFromMyPageRemovesIt() throws Exception {
        rule.server.addSentence(ann, "A line of mine", "Ann", "L");
        PersonalPageActivity page = open(ann);
        ((ViewPager2) page.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.sentence_rv);
        SentenceMainActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The list is measured and laid out at 1080 by 1920 so that RecyclerView binds item views;
        // before layout it has no children for findViewById to reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Clicks the delete/edit control of the first bound item, which opens a confirmation
        // dialog once the looper runs.
        list.findViewById(R.id.p_del_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test relies on the dialog's negative button being the one that deletes; the list
        // empties only after the server has replied.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SentenceMainActivityTest.await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void followingFromThePageListsTheUserInMyFollows() throws Exception {
        PersonalPageActivity page = open(bob);
        TextView follow = page.findViewById(R.id.follow_btn);
        follow.performClick();
        // The label turns to "Following" only after the follow call completes, so the test waits
        // for it.
        SentenceMainActivityTest.await(() -> "Following".contentEquals(follow.getText()));
        assertEquals("Following", follow.getText().toString());

        // A freshly created follow screen fetches the signed-in user's follows, so a single entry
        // shows that the follow reached the server.
        MyFollowActivity mine = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.follow_list_view);
        SentenceMainActivityTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }
}
