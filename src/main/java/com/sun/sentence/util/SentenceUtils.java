/*
 * Starts the screens and system actions for a single sentence. Every push or edit opens
 * PushSentenceSetActivity with an atype extra (10 for the keep-or-push form, 11 for the widget
 * chooser) plus the text and origin, and editing also passes isEdit and the id. Copying and
 * sharing build one text from the sentence and its origin.
 */
package com.sun.sentence.util;

import android.app.Activity;
import android.content.Intent;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;
import com.sun.sentence.PushSentenceSetActivity;

/** Actions on a sentence: copy, share, keep in my sentences and push to text widgets. */
public class SentenceUtils {

    /** Opens the form that keeps the sentence in my sentences or pushes it (empty for a new one). */
    public static void pushSentence(Activity activity, String text, String origin) {
        activity.startActivity(pushSetIntent(activity, 10, text, origin));
    }

    /** Opens the chooser of the text widgets to push the sentence to. */
    public static void onlyPushSentence(Activity activity, String text, String origin) {
        activity.startActivity(pushSetIntent(activity, 11, text, origin));
    }

    /** Opens the form on my sentence with the id. */
    public static void editMySentence(Activity activity, String text, String origin, Integer id) {
        // id is unboxed through intValue(), so a null id throws NullPointerException before the
        // activity starts.
        activity.startActivity(pushSetIntent(activity, 10, text, origin).putExtra("isEdit", true).putExtra("id", id.intValue()));
    }

    private static Intent pushSetIntent(Activity activity, int atype, String text, String origin) {
        return new Intent(activity, PushSentenceSetActivity.class).putExtra("atype", atype)
                .putExtra("text", text).putExtra("origin", origin);
    }

    /** type 4 copies the sentence, type 3 shares it as text; the origin follows on its own line. */
    public static void copyAndShareSentence(Activity activity, int type, String text, String origin) {
        // Example: text "A" with origin "B" gives "A", a line break, then "——B"; with an empty
        // origin the content is just "A".
        String content = StringUtils.isEmpty(origin) ? text : text + "\n——" + origin;
        if (4 == type) {
            MyTool.copy(content, activity);
            MyTool.ToastTip(activity, R.string.copy_success);
        } else if (3 == type) {
            // The origin is also passed on its own as a separate argument of shareLink; type
            // values other than 3 and 4 do nothing.
            AppUtils.shareLink(activity, content, origin, activity.getString(R.string.share_text));
        }
    }
}
