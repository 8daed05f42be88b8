/*
 * Checks two SentenceUtils helpers on a bare activity. Copying a sentence puts its text and origin
 * on the clipboard, and editing a sentence starts the push form with extras describing the edit.
 */
package com.sun.sentence.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;

import com.sun.sentence.PushSentenceSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(testing.AppTestRunner.class)
public class SentenceUtilsTest {

    @Test
    public void copyJoinsTheOriginAndEditOpensThePushForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SentenceUtils.copyAndShareSentence(activity, 4, "月光如水", "佚名");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clipboard text is the sentence, a newline, a double dash, then the origin.
        assertEquals("月光如水\n——佚名", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        SentenceUtils.editMySentence(activity, "t", "o", 5);
        // getNextStartedActivity returns the intent the activity recorded as started, since
        // nothing is really launched.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PushSentenceSetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("atype", 0));
        assertTrue(intent.getBooleanExtra("isEdit", false));
        // The id argument 5 is passed through unchanged as the "id" extra, alongside the edit
        // flag.
        assertEquals(5, intent.getIntExtra("id", 0));
    }
}
