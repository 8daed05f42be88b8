/*
 * Creates a notification channel group and channel from a ChannelBuilder, then posts high-priority
 * notices on that channel. The builder is shared state: init rewrites its group and channel id
 * before building, and notifyPicHeadUp reads channelBuilder.channelId. Notices therefore land on
 * the channel that init created only when init has run first on the same builder.
 * NotificationChannel needs API 26, so init and ChannelBuilder.build can only run there.
 */
package com.sun.idea.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

/** Posts heads-up notices on a channel described by a ChannelBuilder (channels from API 26). */
public class NotificationUtils {
    private final Context context;
    private final ChannelBuilder channelBuilder;
    /**
     * Fetched once in the constructor and used both to create channels and to post notices.
     */
    private final NotificationManager manager;

    public NotificationUtils(Context context, ChannelBuilder channelBuilder) {
        this.context = context;
        this.channelBuilder = channelBuilder;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Creates the channel group and the builder's channel, with the given description. */
    public void init(String groupId, String groupName, String channelId, String description) {
        // The group must exist before a channel can name it. The system keys groups and channels
        // by id, so repeating init with the same ids does not duplicate them.
        manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
        // This mutates the shared builder: from here on its groupId and channelId hold these
        // values, and notifyPicHeadUp relies on the channel id.
        NotificationChannel channel = channelBuilder.setChannelGroupId(groupId).setChannelId(channelId).build();
        // The description is set on this built channel only and is not stored in the builder, so a
        // later build() call returns a channel with no description.
        channel.setDescription(description);
        manager.createNotificationChannel(channel);
    }

    /** A high-priority notice: smallIcon when given, else smallIconRes; sound, vibration and lights as flagged. */
    public void notifyPicHeadUp(int id, PendingIntent pendingIntent, Bitmap largeIcon, int smallIconRes, IconCompat smallIcon,
                                String ticker, String title, String text, boolean sound, boolean vibrate, boolean lights) {
        // Sound, vibration and lights are OR'd as flags: sound and lights alone give DEFAULT_SOUND
        // | DEFAULT_LIGHTS, and all false gives 0. On API 26+ the channel's own settings govern
        // these, and the notice needs a channel with this id to have been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelBuilder.channelId)
                .setTicker(ticker).setContentTitle(title).setContentText(text).setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0) | (lights ? Notification.DEFAULT_LIGHTS : 0));
        // An IconCompat wins; smallIconRes is used only when smallIcon is null.
        if (smallIcon != null) builder.setSmallIcon(smallIcon);
        else builder.setSmallIcon(smallIconRes);
        // Posting again with the same id replaces the earlier notice instead of adding a second
        // one.
        manager.notify(id, builder.build());
    }

    /** The settings of one notification channel. */
    public static class ChannelBuilder {
        /**
         * groupId and channelId stay mutable so that init can retarget one builder; name and
         * importance are fixed at construction.
         */
        private String groupId;
        private String channelId;
        private final String name;
        private final int importance;
        private boolean byPassDnd;
        /**
         * Defaults: badge shown, private lock-screen visibility and sound on, while lights,
         * vibration and do-not-disturb bypass stay off until set.
         */
        private boolean showBadge = true;
        private Uri soundUri;
        private int visibility = Notification.VISIBILITY_PRIVATE;
        private int lightColor;
        private boolean enableLight;
        private boolean enableSound = true;
        private boolean enableVibrate;
        private long[] vibrate;

        public ChannelBuilder(String groupId, String channelId, String name, int importance) {
            this.groupId = groupId;
            this.channelId = channelId;
            this.name = name;
            this.importance = importance;
        }

        /**
         * Each setter returns this for chaining, as init does with the group and channel id.
         */
        public ChannelBuilder setChannelGroupId(String groupId) { this.groupId = groupId; return this; }
        public ChannelBuilder setChannelId(String channelId) { this.channelId = channelId; return this; }
        public ChannelBuilder setByPassDnd(boolean byPassDnd) { this.byPassDnd = byPassDnd; return this; }
        public ChannelBuilder setShowBadge(boolean showBadge) { this.showBadge = showBadge; return this; }
        public ChannelBuilder setSoundUri(Uri soundUri) { this.soundUri = soundUri; return this; }
        public ChannelBuilder setVisibility(int visibility) { this.visibility = visibility; return this; }
        public ChannelBuilder setLightColor(int lightColor) { this.lightColor = lightColor; return this; }
        public ChannelBuilder setEnableLight(boolean enableLight) { this.enableLight = enableLight; return this; }
        public ChannelBuilder setEnableSound(boolean enableSound) { this.enableSound = enableSound; return this; }
        public ChannelBuilder setEnableVibrate(boolean enableVibrate) { this.enableVibrate = enableVibrate; return this; }
        public ChannelBuilder setVibrate(long[] vibrate) { this.vibrate = vibrate; return this; }

        /** The channel; silent when sound is off, else with the sound uri when one is set. */
        public NotificationChannel build() {
            // Each call creates a new channel object; its settings take effect only when it is
            // passed to createNotificationChannel.
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setGroup(groupId);
            channel.setBypassDnd(byPassDnd);
            channel.setShowBadge(showBadge);
            channel.setLockscreenVisibility(visibility);
            channel.setLightColor(lightColor);
            channel.enableLights(enableLight);
            channel.enableVibration(enableVibrate);
            channel.setVibrationPattern(vibrate);
            // With sound off the channel sound is cleared; with sound on and no uri the system
            // default sound is kept. For example, enableSound true with soundUri null gives the
            // default sound.
            if (!enableSound) channel.setSound(null, null);
            else if (soundUri != null) channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            return channel;
        }
    }
}
