/*
 * Registers an account through the register screen: it requests a mail code, reads the code from
 * the ServerRule server, submits it, and expects the login screen to start next. The login screen
 * is then built from that intent and its automatic request is awaited. A direct login call with
 * the new password confirms the account was stored.
 */
package com.sun.idea.login;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Alerts.latestMessage;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** Registering an account on the register screen, against the stand-in server. */
@RunWith(testing.AppTestRunner.class)
public class ZCActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void registersWithTheMailCodeAndCanThenLogIn() throws Exception {
        ZCActivity zc = Robolectric.buildActivity(ZCActivity.class).setup().get();
        ((EditText) zc.findViewById(R.id.username)).setText("alice");
        ((EditText) zc.findViewById(R.id.zc_email)).setText("alice@example.com");
        ((EditText) zc.findViewById(R.id.zc_userpass)).setText("secret-pass");
        ((EditText) zc.findViewById(R.id.zc_userpass_again)).setText("secret-pass");
        zc.findViewById(R.id.mail_verification_btn).performClick();
        String sent = zc.getString(R.string.get_mailcode_success);
        await(() -> sent.equals(latestMessage()));
        assertEquals(sent, latestMessage());
        // The code is read only after the success message, by which point the server has issued it
        // for that mail.
        String code = rule.server.mailCode("alice@example.com");

        ((EditText) zc.findViewById(R.id.mail_vercode)).setText(code);
        zc.findViewById(R.id.zc_btn).performClick();
        // Registration completes asynchronously, so the test waits until an activity start has
        // been recorded before taking it.
        await(() -> shadowOf(zc).peekNextStartedActivity() != null);
        Intent next = shadowOf(zc).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the login screen logs the new account in at once; its request reaches the server (which cannot read the RSA body)
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        await(() -> "Unreadable request".equals(latestMessage()));
        assertEquals("Unreadable request", latestMessage());

        JSONObject login = new JSONObject();
        login.put("userid", "alice@example.com");
        login.put("userpass", "secret-pass");
        // A 200 on the direct login proves the account and its password were stored, whatever the
        // login screen's own request returned.
        assertEquals("200", rule.call("user/userLogin.api", null, login.toJSONString()).getString("code"));
    }
}
