/*
 * Exercises BuyClubResDialog against ServerRule's server. setUp registers a buyer with balance
 * ten, a resource priced 5 owned by a second user, and logs the buyer in. The test hands the
 * resource to the dialog as a JSON intent extra, waits for the balance line, and clicks buy. It
 * then asks the server directly, with the saved token, for the purchase status and the remaining
 * balance.
 */
package com.sun.magic.widget.dialog.club;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.idea.util.FastJsonUtil;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import testing.ServerRule;

/** Buying a club resource with Le-coins in the buy dialog, against the stand-in server. */
@RunWith(testing.AppTestRunner.class)
public class BuyClubResDialogTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Token from the login in setUp, reused by the test's direct server calls.
     */
    private String token;
    private long resId;

    @Before
    public void setUp() throws Exception {
        String uid = rule.server.addUser("carol", "carol@example.com", "secret-pass");
        JSONObject res = new JSONObject();
        res.put("title", "Clock");
        res.put("resType", "W");
        res.put("price", 5);
        // The resource is owned by a second user, so the buyer is buying someone else's resource.
        res.put("userId", rule.server.addUser("dave", "dave@example.com", "secret-pass"));
        resId = rule.server.addResource(res);
        rule.server.setBalance(uid, BigDecimal.TEN);
        // token is still null at this point, so this first login goes out without one.
        token = rule.call("user/userLogin.api", token, login().toJSONString()).getJSONObject("message").getString("token");
    }

    @Test
    public void buysWithCoinsAndTheBalanceDrops() throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The second login supplies the whole message object that UserInfoConfig stores for the
        // dialog.
        JSONObject info = rule.call("user/userLogin.api", token, login().toJSONString()).getJSONObject("message");
        UserInfoConfig.getInstance(host).setUserInfoJson(info);
        BuyClubResDto dto = new BuyClubResDto();
        dto.setResId(resId);
        dto.setResName("Clock");
        dto.setResPrice(new BigDecimal(5));
        dto.setResType("W");
        // The dto travels as a FastJsonUtil string under KET_BUY_CLUB_RES_DTO.
        BuyClubResDialog dialog = new BuyClubResDialog(host, new Intent().putExtra(BuyClubResDialog.KET_BUY_CLUB_RES_DTO, FastJsonUtil.toString(dto)));
        dialog.show();
        // The price shows at once from the dto. The balance comes from the server asynchronously,
        // hence the wait that follows.
        assertEquals("¥5", ((TextView) dialog.findViewById(R.id.price_tv)).getText().toString());
        TextView balance = dialog.findViewById(R.id.balance_tv);
        String ten = host.getString(R.string.le_coin_balance_for, "10");
        await(() -> ten.equals(balance.getText().toString()));
        assertEquals(ten, balance.getText().toString());

        dialog.findViewById(R.id.ok_btn).performClick();
        // A toast marks the end of the purchase call. Without this wait, the status queries could
        // run before the purchase.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        JSONObject status = new JSONObject();
        status.put("resId", resId);
        // Balance 10 minus price 5 leaves 5. compareTo is used so that the decimal scale of the
        // reply does not affect the check.
        assertEquals("1", rule.call("clubUser/queryPurchaseStatus.apis", token, status.toJSONString()).getString("message"));
        assertEquals(0, new BigDecimal(5).compareTo(rule.call("clubUser/queryBalance.apis", token, new JSONObject().toJSONString()).getBigDecimal("message")));
    }

    private static JSONObject login() {
        JSONObject login = new JSONObject();
        login.put("userid", "carol@example.com");
        login.put("userpass", "secret-pass");
        return login;
    }
}
