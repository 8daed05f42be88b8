/*
 * Checks the buy and like actions on a club resource's detail screen against the server that
 * ServerRule provides. Before each test a buyer and an author are registered, a priced resource
 * with four likes is stored, and the buyer's login is kept. primaryButton then waits for the main
 * button to show an expected label. Buying through the dialog must turn the button into apply,
 * also after the screen is reopened, and a like the server rejects must be rolled back.
 */
package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.quickpay.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import testing.ServerRule;

/** Buying and liking on a club resource's detail screen. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourceDetailActionsTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    private String uid;
    private Intent open;

    @Before
    public void logInWithAPricedResource() {
        uid = rule.server.addUser("kay", "kay@example.com", "pw");
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("resType", "W");
        // Price 5 against the balance of 10 set in the buy test leaves enough to pay. linkCount 4
        // is the like count the like test starts from.
        res.put("price", 5);
        res.put("linkCount", 4);
        res.put("userId", rule.server.addUser("dave", "dave@example.com", "pw"));
        // The resource id returned by the server is what the detail screen loads.
        open = new Intent().putExtra("KEY_RESOURCE_ID", rule.server.addResource(res));
        rule.keepLogin(uid);
    }

    /**
     * Polls until the buy button exists and shows the text of the given string resource, then
     * returns the button. The same button id carries both the buy and the apply label.
     */
    private static TextView primaryButton(ClubResourceDetailActivity detail, int text) throws InterruptedException {
        String expected = detail.getString(text);
        await(() -> detail.findViewById(R.id.buy_btn) != null && expected.contentEquals(((TextView) detail.findViewById(R.id.buy_btn)).getText()));
        TextView button = detail.findViewById(R.id.buy_btn);
        assertEquals(expected, button.getText().toString());
        return button;
    }

    @Test
    public void buyingFromTheDetailTurnsBuyIntoApply() throws Exception {
        rule.server.setBalance(uid, BigDecimal.TEN);
        TextView button = primaryButton(Robolectric.buildActivity(ClubResourceDetailActivity.class, open).setup().get(), R.string.buy);
        button.performClick();
        // The buy dialog is picked by its type from all dialogs shown so far.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BuyClubResDialog).findFirst().get();
        TextView balance = dialog.findViewById(R.id.balance_tv);
        // The balance is filled in after the dialog opens, so the test waits for the 10 set above
        // before confirming.
        await(() -> balance.getText().toString().contains("10"));
        dialog.findViewById(R.id.ok_btn).performClick();
        String apply = button.getContext().getString(R.string.apply_res);
        await(() -> apply.contentEquals(button.getText()));
        assertEquals(apply, button.getText().toString());
        // opened again, the screen learns from the server that it is bought
        primaryButton(Robolectric.buildActivity(ClubResourceDetailActivity.class, open).setup().get(), R.string.apply_res);
    }

    @Test
    public void aLikeTheServerCannotReadIsTakenBack() throws Exception {
        ClubResourceDetailActivity detail = Robolectric.buildActivity(ClubResourceDetailActivity.class, open).setup().get();
        primaryButton(detail, R.string.buy);
        TextView likes = detail.findViewById(R.id.resource_like_count_tv);
        View like = detail.findViewById(R.id.like_btn);
        // The count goes from 4 to 5 at once, before the server answers. Once the button is
        // enabled again the reply has arrived, and the count is back at 4 because the server did
        // not accept the like.
        like.performClick();
        assertEquals("5", likes.getText().toString());
        await(like::isEnabled);
        assertEquals("4", likes.getText().toString());
    }
}
