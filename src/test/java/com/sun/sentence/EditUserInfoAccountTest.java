/*
 * Logs a user into the server run by ServerRule by writing a login JSON that carries a token into
 * UserInfoConfig, then opens EditUserInfoActivity. One test applies for star status through a
 * confirm dialog and waits for the server's reply. The other cancels the account through two
 * confirm dialogs and then checks that the server refuses that user's login.
 */
package com.sun.sentence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Await.await;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.ServerRule;

/** Applying for star status and cancelling the account on the edit-user-info screen. */
@RunWith(testing.AppTestRunner.class)
public class EditUserInfoAccountTest {
    @Rule
    public final ServerRule rule = new ServerRule();
    private EditUserInfoActivity edit;

    @Before
    public void logInAndOpen() {
        // addUser returns the new user's id, and logIn gives a token for it, so the screen acts as
        // that signed-in user without going through the login screen.
        String uid = rule.server.addUser("ivy", "ivy@example.com", "pw");
        JSONObject login = new JSONObject();
        login.put("userid", uid);
        login.put("username", "ivy");
        login.put("token", rule.server.logIn(uid));
        UserInfoConfig.getInstance(RuntimeEnvironment.getApplication()).setUserInfoJson(login);
        edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
    }

    /**
     * Clicks a button on the newest alert and runs queued main-looper work. It returns the message
     * of the dialog that was clicked, so the caller can check which prompt it answered.
     */
    private static String confirm(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return String.valueOf(shadowOf(d).getMessage());
    }

    private static void awaitMessage(String message) throws InterruptedException {
        // The reply arrives asynchronously, so the test polls until the newest alert shows the
        // message.
        await(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(message, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void appliesForStarStatus() throws Exception {
        edit.findViewById(R.id.eu_star_btn).performClick();
        // The first dialog must show the apply-star tip, and its negative button is the one that
        // leads to the submission.
        assertEquals(edit.getString(R.string.apply_star_user_tip), confirm(DialogInterface.BUTTON_NEGATIVE));
        awaitMessage("Application submitted");
    }

    @Test
    public void aCancelledAccountCanNoLongerLogIn() throws Exception {
        edit.findViewById(R.id.cancel_account_tv).performClick();
        // Cancelling takes two confirmations, each answered with the neutral button.
        confirm(DialogInterface.BUTTON_NEUTRAL);
        confirm(DialogInterface.BUTTON_NEUTRAL);
        awaitMessage("Account cancelled");
        JSONObject login = new JSONObject();
        // Logs in again by email and password straight through rule.call; the same credentials
        // that worked at setup must now give the code asserted below.
        login.put("userid", "ivy@example.com");
        login.put("userpass", "pw");
        assertEquals("201", rule.call("user/userLogin.api", null, login.toJSONString()).getString("code"));
    }
}
