/*
 * Checks both outcomes of the post screen's send button for a signed-in user. Text that is too
 * short is refused at once with an alert. Longer text is sent, and the server's refusal later
 * comes back as the latest alert.
 */
package com.sun.sentence;

import static org.junit.Assert.assertEquals;
import static testing.Alerts.latestMessage;

import android.widget.EditText;

import com.sun.quickpay.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.ServerRule;

/** Posting a sentence: the screen refuses a short one and sends a long one (RSA-encrypted, which the stand-in cannot read). */
@RunWith(testing.AppTestRunner.class)
public class PostSentenceActivityTest {
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void aShortSentenceIsRefusedAndALongOneIsSent() throws Exception {
        String ann = rule.server.addUser("Ann", "ann@example.com", "pw");
        rule.keepLogin(ann);
        PostSentenceActivity post = Robolectric.buildActivity(PostSentenceActivity.class).setup().get();
        EditText text = post.findViewById(R.id.et_context);

        // The padded short text is checked right after the click, with no wait, so the refusal
        // comes from the screen itself.
        text.setText("  Short  ");
        post.findViewById(R.id.send_btn).performClick();
        assertEquals("The sentence is too short", latestMessage());

        text.setText("Every sunrise is a new page");
        post.findViewById(R.id.send_btn).performClick();
        // Unlike the short case, this reply arrives asynchronously, hence the wait for the alert
        // text.
        SentenceMainActivityTest.await(() -> "Unreadable request".equals(latestMessage()));
        assertEquals("Unreadable request", latestMessage());
    }
}
