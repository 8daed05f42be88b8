/*
 * Walks the find-password screen end to end against the server held by ServerRule. It fills in the
 * account and the picture code, requests a mail code, and reads that code back from the server. It
 * then enters the code with a new password typed twice, and confirms through direct login calls
 * that only the new password is accepted. Each step awaits the screen's message, because the
 * requests complete asynchronously.
 */
package com.sun.idea.login;

import static testing.Await.await;
import static org.junit.Assert.assertEquals;
import static testing.Alerts.latestMessage;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import testing.ServerRule;

/** Finding a password on the find-password screen, against the stand-in server. */
@RunWith(testing.AppTestRunner.class)
public class FindPassActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Logs in directly against the server with a plain JSON body, bypassing the screens, and
     * returns the reply code as text; the assertions below treat 200 as accepted and 201 as
     * refused.
     */
    private String login(String pass) throws Exception {
        JSONObject login = new JSONObject();
        login.put("userid", "erin@example.com");
        login.put("userpass", pass);
        return rule.call("user/userLogin.api", null, login.toJSONString()).getString("code");
    }

    @Test
    public void theMailCodeResetsThePasswordAndTheNewOneLogsIn() throws Exception {
        rule.server.addUser("erin", "erin@example.com", "old-secret");
        FindPassActivity fp = Robolectric.buildActivity(FindPassActivity.class).setup().get();
        ((EditText) fp.findViewById(R.id.fp_userNo)).setText("erin@example.com");
        // the picture code is drawn on a bitmap only: read what the screen drew
        ((EditText) fp.findViewById(R.id.fd_vercode)).setText(ReflectionHelpers.<String>getField(fp, "realCode"));
        fp.findViewById(R.id.fp_mail_verification_btn).performClick();
        String sent = fp.getString(R.string.get_mailcode_success);
        // The success message is awaited before the mail code is read, so the server has issued
        // the code by then.
        await(() -> sent.equals(latestMessage()));
        assertEquals(sent, latestMessage());

        ((EditText) fp.findViewById(R.id.fp_mail_vercode)).setText(rule.server.mailCode("erin@example.com"));
        ((EditText) fp.findViewById(R.id.fd_userpass)).setText("new-secret");
        ((EditText) fp.findViewById(R.id.fd_userpass_again)).setText("new-secret");
        fp.findViewById(R.id.find_mypass_btn).performClick();
        String done = fp.getString(R.string.reset_userPass_success_is_login);
        await(() -> done.equals(latestMessage()));
        assertEquals(done, latestMessage());
        assertEquals("201", login("old-secret"));
        assertEquals("200", login("new-secret"));
    }
}
