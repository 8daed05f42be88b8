/*
 * Builds a Notification.MessagingStyle.Message from text, timestamp and sender, passing all three
 * unchanged to the platform constructor.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationMessageFactory {

    public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp, CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
    }
}
