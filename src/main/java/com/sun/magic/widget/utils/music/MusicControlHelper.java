/*
 * Reads and changes the volume, seek position and favorite state of a media session through its
 * MediaController. Volume calls use the session's own PlaybackInfo for remote playback and the
 * local STREAM_MUSIC through AudioManager otherwise. Favorite handling first tries the session,
 * either through a heart or thumb rating or through a custom action whose lowercased id and name
 * match favorite keywords. Failing that, it looks for a matching button in the app's media
 * notification, found through WidgetNotificationListenerService. The same keyword text also
 * decides the current state: a label offering removal, such as "unlike" or "已收藏", means the item
 * is already a favorite.
 */
package com.sun.magic.widget.utils.music;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.VolumeProvider;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.service.notification.StatusBarNotification;

import com.sun.magic.widget.service.WidgetNotificationListenerService;

import java.util.List;
import java.util.Locale;

/**
 * 播放控制工具类
 * 1.设置系统音量/远程播放设备音量
 * 2.控制播放进度
 * 3.获取音量、最大音量及是否支持调节音量/进度
 * 4.获取及切换收藏/喜欢状态
 */
public final class MusicControlHelper {
    /**
     * Keeping the application context means the helper does not hold on to the caller's Activity
     * or Service.
     */
    private final Context context;

    public MusicControlHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 在系统通知栏中目标应用的媒体通知里查找收藏按钮（如果系统未授与本应用获取通知权限，则不可用）
     *
     * @param targetPackage 目标应用包名
     * @return 收藏按钮，找不到时为null
     */
    private Notification.Action findNotificationFavoriteAction(String targetPackage) {
        // Returns the first action, in notification order, that belongs to a media notification of
        // the target package, has a PendingIntent and has a title matching the favorite keywords.
        if (targetPackage == null || targetPackage.isEmpty()) return null;
        StatusBarNotification[] activeNotifications = WidgetNotificationListenerService.getActiveNotificationsSafe();
        if (activeNotifications == null) return null;
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            if (statusBarNotification == null) continue;
            if (!targetPackage.equals(statusBarNotification.getPackageName())) continue;
            Notification notification = statusBarNotification.getNotification();
            if (!isMediaNotification(notification)) continue;
            Notification.Action[] actions = notification.actions;
            if (actions == null) continue;
            for (Notification.Action action : actions) {
                if (action == null || action.actionIntent == null) continue;
                String actionValue = getActionValue(action);
                if (isFavoriteAction(actionValue)) {
                    return action;
                }
            }
        }
        return null;
    }

    private String getActionValue(Notification.Action action) {
        CharSequence actionTitle = action.title;
        // Lowercasing with Locale.ROOT keeps keyword checks independent of the device language,
        // for example Turkish dotted and dotless I; a null title gives "", which matches no
        // keyword.
        return actionTitle != null ? actionTitle.toString().toLowerCase(Locale.ROOT) : "";
    }

    private String getActionValue(PlaybackState.CustomAction action) {
        // Joins the action id and the display name so that a keyword in either one counts; for
        // example, id "LIKE" and name "Like" give "like like".
        String id = action.getAction() != null ? action.getAction() : "";
        CharSequence name = action.getName();
        return (id + " " + (name != null ? name : "")).toLowerCase(Locale.ROOT);
    }

    private AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private PlaybackState.CustomAction getFavoriteCustomAction(PlaybackState playbackState) {
        // The first matching custom action wins, in the order the session lists them.
        List<PlaybackState.CustomAction> customActions = playbackState != null ? playbackState.getCustomActions() : null;
        if (customActions == null) return null;
        for (PlaybackState.CustomAction customAction : customActions) {
            if (customAction != null) {
                String actionValue = getActionValue(customAction);
                if (isFavoriteAction(actionValue)) {
                    return customAction;
                }
            }
        }
        return null;
    }

    private int getFavoriteRatingType(MediaController mediaController) {
        // Checks in order the controller's declared rating type, then the style of the user rating
        // or general rating in the metadata, then mere support for ACTION_SET_RATING, which is
        // treated as a heart. Only heart and thumb styles count; star or percentage ratings fall
        // through to RATING_NONE.
        int ratingType = mediaController.getRatingType();
        if (ratingType == Rating.RATING_HEART || ratingType == Rating.RATING_THUMB_UP_DOWN) {
            return ratingType;
        }
        MediaMetadata metadata = mediaController.getMetadata();
        Rating rating = metadata != null ? metadata.getRating(MediaMetadata.METADATA_KEY_USER_RATING) : null;
        if (rating == null && metadata != null) {
            rating = metadata.getRating(MediaMetadata.METADATA_KEY_RATING);
        }
        if (rating != null && (rating.getRatingStyle() == Rating.RATING_HEART || rating.getRatingStyle() == Rating.RATING_THUMB_UP_DOWN)) {
            return rating.getRatingStyle();
        }
        PlaybackState playbackState = mediaController.getPlaybackState();
        if (playbackState != null && (playbackState.getActions() & PlaybackState.ACTION_SET_RATING) != 0L) {
            return Rating.RATING_HEART;
        }
        return Rating.RATING_NONE;
    }

    private boolean isCancelFavoriteAction(String actionValue) {
        // These words mark a button that currently offers removal, so the item reads as favorited;
        // for example, a custom action named "Unlike" gives true, and so does any label containing
        // "remove" or "cancel".
        return actionValue.contains("unfavorite")
                || actionValue.contains("unfavourite")
                || actionValue.contains("unlike")
                || actionValue.contains("remove")
                || actionValue.contains("cancel")
                || actionValue.contains("取消收藏")
                || actionValue.contains("取消喜欢")
                || actionValue.contains("移除收藏")
                || actionValue.contains("已收藏")
                || actionValue.contains("已喜欢");
    }

    private boolean isFavoriteAction(String actionValue) {
        // The negative words are tested first because "dislike" and "不喜欢" contain "like" and "喜欢".
        // For example, "thumb_down" is rejected, while "unlike" passes and is then read as
        // favorited by isCancelFavoriteAction.
        return !actionValue.contains("dislike")
                && !actionValue.contains("thumb_down")
                && !actionValue.contains("不喜欢")
                && (actionValue.contains("favorite")
                || actionValue.contains("favourite")
                || actionValue.contains("collect")
                || actionValue.contains("heart")
                || actionValue.contains("like")
                || actionValue.contains("love")
                || actionValue.contains("收藏")
                || actionValue.contains("喜欢")
                || actionValue.contains("红心"));
    }

    private boolean isMediaNotification(Notification notification) {
        if (notification == null) return false;
        // A notification counts as media by its transport category or by a template class name
        // containing "MediaStyle".
        String template = notification.extras != null
                ? notification.extras.getString(Notification.EXTRA_TEMPLATE)
                : null;
        return Notification.CATEGORY_TRANSPORT.equals(notification.category)
                || (template != null && template.contains("MediaStyle"));
    }

    private boolean isRemotePlayback(MediaController.PlaybackInfo playbackInfo) {
        // Null playback info counts as local playback.
        return playbackInfo != null && playbackInfo.getPlaybackType() == MediaController.PlaybackInfo.PLAYBACK_TYPE_REMOTE;
    }

    private boolean isSessionFavorite(MediaController mediaController) {
        MediaMetadata metadata = mediaController.getMetadata();
        Rating rating = metadata != null ? metadata.getRating(MediaMetadata.METADATA_KEY_USER_RATING) : null;
        // Falls back to METADATA_KEY_RATING when the user rating is missing or unrated.
        if ((rating == null || !rating.isRated()) && metadata != null) {
            rating = metadata.getRating(MediaMetadata.METADATA_KEY_RATING);
        }
        if (rating != null && rating.isRated()) {
            // A heart rating maps to hasHeart and a thumb rating to isThumbUp, so a thumb-down
            // reads as not favorite.
            if (rating.getRatingStyle() == Rating.RATING_HEART) {
                return rating.hasHeart();
            }
            if (rating.getRatingStyle() == Rating.RATING_THUMB_UP_DOWN) {
                return rating.isThumbUp();
            }
        }
        // With no usable rating, the state is inferred from the favorite custom action's label,
        // and with no such action it is false.
        PlaybackState.CustomAction favoriteCustomAction = getFavoriteCustomAction(mediaController.getPlaybackState());
        if (favoriteCustomAction != null) {
            return isCancelFavoriteAction(getActionValue(favoriteCustomAction));
        }
        return false;
    }

    private boolean isSessionFavoriteSupported(MediaController mediaController) {
        // Supported when either a heart or thumb rating path or a favorite custom action exists.
        return mediaController != null
                && (getFavoriteRatingType(mediaController) != Rating.RATING_NONE
                || getFavoriteCustomAction(mediaController.getPlaybackState()) != null);
    }

    private boolean toggleSessionFavorite(MediaController mediaController) {
        if (mediaController == null) return false;
        int ratingType = getFavoriteRatingType(mediaController);
        if (ratingType != Rating.RATING_NONE) {
            // Writes the opposite of the current state; a RATING_HEART that came from the
            // ACTION_SET_RATING fallback is also sent as a heart rating.
            boolean favorite = isSessionFavorite(mediaController);
            Rating rating = ratingType == Rating.RATING_HEART
                    ? Rating.newHeartRating(!favorite)
                    : Rating.newThumbRating(!favorite);
            mediaController.getTransportControls().setRating(rating);
            return true;
        }
        PlaybackState.CustomAction favoriteCustomAction = getFavoriteCustomAction(mediaController.getPlaybackState());
        if (favoriteCustomAction == null) return false;
        // The custom action is sent as it is, with its extras, and the session decides whether
        // that adds or removes; true means the command was sent, not that it took effect.
        mediaController.getTransportControls().sendCustomAction(favoriteCustomAction.getAction(), favoriteCustomAction.getExtras());
        return true;
    }

    public int getCurrentVolume(MediaController mediaController) {
        // A remote session reports its own volume, and local playback uses STREAM_MUSIC; negative
        // values clamp to 0, and 0 is returned when there is no AudioManager.
        MediaController.PlaybackInfo playbackInfo = mediaController != null ? mediaController.getPlaybackInfo() : null;
        if (isRemotePlayback(playbackInfo)) {
            return Math.max(playbackInfo.getCurrentVolume(), 0);
        }
        AudioManager audioManager = getAudioManager();
        return audioManager != null ? Math.max(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0) : 0;
    }

    public Boolean getFavoriteState(MediaController mediaController, String sessionPackage) {
        // Three states: session data first, then the label of the notification button, and null
        // when neither gives a signal.
        if (isSessionFavoriteSupported(mediaController)) {
            return isSessionFavorite(mediaController);
        }
        Notification.Action action = findNotificationFavoriteAction(sessionPackage);
        if (action != null) {
            return isCancelFavoriteAction(getActionValue(action));
        }
        return null;
    }

    public int getMaxVolume(MediaController mediaController) {
        MediaController.PlaybackInfo playbackInfo = mediaController != null ? mediaController.getPlaybackInfo() : null;
        if (isRemotePlayback(playbackInfo)) {
            // Floored at 1, so a current/max ratio never divides by zero.
            return Math.max(playbackInfo.getMaxVolume(), 1);
        }
        AudioManager audioManager = getAudioManager();
        return audioManager != null ? Math.max(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 1) : 1;
    }

    public boolean isSeekSupported(MediaController mediaController) {
        PlaybackState playbackState = mediaController != null ? mediaController.getPlaybackState() : null;
        // Requires the ACTION_SEEK_TO bit in the session's advertised actions.
        return playbackState != null && (playbackState.getActions() & PlaybackState.ACTION_SEEK_TO) != 0L;
    }

    public boolean isVolumeSupported(MediaController mediaController) {
        MediaController.PlaybackInfo playbackInfo = mediaController != null ? mediaController.getPlaybackInfo() : null;
        if (isRemotePlayback(playbackInfo)) {
            // A remote session with fixed volume gives false; local playback gives true whenever
            // an AudioManager exists.
            return playbackInfo.getVolumeControl() != VolumeProvider.VOLUME_CONTROL_FIXED;
        }
        return getAudioManager() != null;
    }

    public boolean seekTo(MediaController mediaController, long position) {
        if (!isSeekSupported(mediaController)) return false;
        // Negative positions clamp to 0.
        mediaController.getTransportControls().seekTo(Math.max(position, 0L));
        return true;
    }

    public boolean setVolume(MediaController mediaController, int volume) {
        MediaController.PlaybackInfo playbackInfo = mediaController != null ? mediaController.getPlaybackInfo() : null;
        // For absolute remote control, the target is clamped to the range from 0 to max and set
        // directly; flags 0 asks for no volume UI.
        if (isRemotePlayback(playbackInfo) && playbackInfo.getVolumeControl() == VolumeProvider.VOLUME_CONTROL_ABSOLUTE) {
            mediaController.setVolumeTo(Math.min(Math.max(volume, 0), playbackInfo.getMaxVolume()), 0);
            return true;
        }
        if (isRemotePlayback(playbackInfo)) {
            // A remote session that is neither absolute nor relative has fixed volume, which
            // cannot be changed.
            if (playbackInfo.getVolumeControl() != VolumeProvider.VOLUME_CONTROL_RELATIVE) {
                return false;
            }
            // Relative remote control moves one step per call toward the target: current 5 and
            // target 8 send a single ADJUST_RAISE, so reaching 8 takes repeated calls, and equal
            // values send nothing but still return true.
            int delta = Integer.compare(volume, playbackInfo.getCurrentVolume());
            if (delta != 0) {
                mediaController.adjustVolume(delta > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
            }
            return true;
        }
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) return false;
        // Local volume is clamped to the stream range; for example, 20 with a maximum of 15 sets
        // 15.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.min(Math.max(volume, 0), maxVolume), 0);
        return true;
    }

    public boolean toggleFavorite(MediaController mediaController, String sessionPackage) throws PendingIntent.CanceledException {
        // The session's rating or custom action is tried first, and the notification PendingIntent
        // is used only when the session offers neither.
        if (toggleSessionFavorite(mediaController)) return true;
        Notification.Action action = findNotificationFavoriteAction(sessionPackage);
        if (action != null && action.actionIntent != null) {
            // send() throws CanceledException when the PendingIntent is no longer valid, and that
            // reaches the caller.
            action.actionIntent.send();
            return true;
        }
        return false;
    }
}
