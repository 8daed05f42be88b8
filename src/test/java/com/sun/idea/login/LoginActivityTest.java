/*
 * Checks how the app reacts when the server held by ServerRule refuses a call. A refused login
 * shows the server's message and stores no login data. A purchase made with a token the server
 * does not know clears the stored login and opens a tip screen carrying the expiry message.
 */
package com.sun.idea.login;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Alerts.latestMessage;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.idea.util.FastJsonUtil;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.math.BigDecimal;

import testing.ServerRule;

/** What the screens do when the stand-in server refuses a call. */
@RunWith(testing.AppTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edtId)).setText("bob@example.com");
        ((EditText) login.findViewById(R.id.login_edtPwd)).setText("not-the-password");
        ((CheckBox) login.findViewById(R.id.login_ty)).setChecked(true);
        login.findViewById(R.id.login_btnLogin).performClick();
        // the body goes RSA-encrypted, which the stand-in cannot read: it refuses the call
        await(() -> "Unreadable request".equals(latestMessage()));
        assertEquals("Unreadable request", latestMessage());
        // Nothing is stored after the refusal, so the app remains logged out.
        assertNull(LoginDataUtils.getLoginUserData(login));
    }

    @Test
    public void aLoginTheServerNoLongerKnowsIsCleared() throws Exception {
        // A plain AppCompatActivity is enough to host the dialog and to record the activity it
        // starts.
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        JSONObject stored = new JSONObject();
        stored.put("userid", "1001");
        stored.put("token", "expired-token");
        // The stored login carries a token the server never issued; the non-null check confirms it
        // reads back before the dialog runs.
        UserInfoConfig.getInstance(host).setUserInfoJson(stored);
        assertNotNull(LoginDataUtils.getLoginUserData(host));

        BuyClubResDto dto = new BuyClubResDto();
        dto.setResId(7L);
        dto.setResName("Clock");
        dto.setResPrice(BigDecimal.TEN);
        dto.setResType("W");
        // The dialog takes the item as fastjson text in an intent extra, under the dialog's own
        // key.
        Intent data = new Intent().putExtra(BuyClubResDialog.KET_BUY_CLUB_RES_DTO, FastJsonUtil.toString(dto));
        new BuyClubResDialog(host, data).show();
        // The tip screen is started after the login is cleared, on the app's own thread.
        await(() -> LoginDataUtils.getLoginUserData(host) == null && shadowOf(host).peekNextStartedActivity() != null);

        assertNull(LoginDataUtils.getLoginUserData(host));
        Intent tip = shadowOf(host).getNextStartedActivity();
        // The tip screen receives the message in its tipMsg extra.
        assertEquals("Login expired, please log in again", tip.getExtras().getString("tipMsg"));
    }
}
