/*
 * Reads the message of the latest alert dialog Robolectric recorded, for tests that check what the
 * app told the user.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;
import static testing.Alerts.latestMessage;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowAlertDialog;

/** The app's last alert, as the user reads it. */
public final class Alerts {
    private Alerts() {}

    /** The message of the latest alert dialog shown, or null when none was. */
    public static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a dialog with no message into the text "null", so a null result
        // means only that no dialog was shown.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }
}
