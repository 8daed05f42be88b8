/*
 * Gives a user a balance of ten and buys a resource priced 4 through the server before any UI is
 * shown. Only userid and token are then stored in UserInfoConfig, and MyCoinDialog is shown. The
 * test waits for the balance text, opens the records view, lays out its list, and checks the
 * single purchase row.
 */
package com.sun.magic.widget.dialog.club;

import static org.junit.Assert.assertEquals;
import static testing.Await.await;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import testing.ServerRule;

/** The coin dialog shows the balance, and its records list the purchase the server booked. */
@RunWith(testing.AppTestRunner.class)
public class MyCoinDialogTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void showsTheBalanceAndThePurchaseRecord() throws Exception {
        String uid = rule.server.addUser("hal", "hal@example.com", "pw");
        rule.server.setBalance(uid, BigDecimal.TEN);
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("resType", "W");
        res.put("price", 4);
        JSONObject buy = new JSONObject();
        buy.put("resId", rule.server.addResource(res));
        String token = rule.server.logIn(uid);
        // The purchase happens server-side, so the balance of 10 minus 4 is what the dialog must
        // show as "6.00", with two decimals.
        rule.call("clubUser/purchaseRes.apis", token, buy.toJSONString());
        JSONObject login = new JSONObject();
        // Only userid and token are stored, not a full login reply.
        login.put("userid", uid);
        login.put("token", token);
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfoConfig.getInstance(host).setUserInfoJson(login);

        MyCoinDialog dialog = new MyCoinDialog(host);
        dialog.show();
        TextView balance = dialog.findViewById(R.id.balance_tv);
        await(() -> "6.00".contentEquals(balance.getText()));
        assertEquals("6.00", balance.getText().toString());
        dialog.findViewById(R.id.record_tv).performClick();
        // The records open in a dialog of their own, reached through ShadowDialog.getLatestDialog.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_rv);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the pull-to-refresh animation that starts the load
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt(0)
        // needs this pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Clock", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
        // The record shows the spent price as a negative amount: price 4 gives "-4".
        assertEquals("-4", ((TextView) list.getChildAt(0).findViewById(R.id.amount_tv)).getText().toString());
    }
}
