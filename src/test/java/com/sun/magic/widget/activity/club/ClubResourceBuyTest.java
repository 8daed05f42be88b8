package com.sun.magic.widget.activity.club;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import testing.ServerRule;

/** A priced resource is bought from its detail screen, which then offers to apply it, also when opened again. */
@RunWith(testing.AppTestRunner.class)
public class ClubResourceBuyTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    private static TextView primaryButton(ClubResourceDetailActivity detail, int text) throws InterruptedException {
        String expected = detail.getString(text);
        await(() -> detail.findViewById(R.id.buy_btn) != null && expected.contentEquals(((TextView) detail.findViewById(R.id.buy_btn)).getText()));
        TextView button = detail.findViewById(R.id.buy_btn);
        assertEquals(expected, button.getText().toString());
        return button;
    }

    @Test
    public void buyingFromTheDetailTurnsBuyIntoApply() throws Exception {
        String uid = rule.server.addUser("kay", "kay@example.com", "pw");
        rule.server.setBalance(uid, BigDecimal.TEN);
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("resType", "W");
        res.put("price", 5);
        res.put("userId", rule.server.addUser("dave", "dave@example.com", "pw"));
        long id = rule.server.addResource(res);
        JSONObject login = new JSONObject();
        login.put("userid", uid);
        login.put("token", rule.server.logIn(uid));
        UserInfoConfig.getInstance(RuntimeEnvironment.getApplication()).setUserInfoJson(login);
        Intent open = new Intent().putExtra("KEY_RESOURCE_ID", id);
        TextView button = primaryButton(Robolectric.buildActivity(ClubResourceDetailActivity.class, open).setup().get(), R.string.buy);
        button.performClick();
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BuyClubResDialog).findFirst().get();
        TextView balance = dialog.findViewById(R.id.balance_tv);
        await(() -> balance.getText().toString().contains("10"));
        dialog.findViewById(R.id.ok_btn).performClick();
        String apply = button.getContext().getString(R.string.apply_res);
        await(() -> apply.contentEquals(button.getText()));
        assertEquals(apply, button.getText().toString());
        // opened again, the screen learns from the server that it is bought
        primaryButton(Robolectric.buildActivity(ClubResourceDetailActivity.class, open).setup().get(), R.string.apply_res);
    }
}
