/*
 * Static helpers for media strings: prefix tests on locations and MIME types, plus rendering a
 * millisecond duration as a clock-style string. Empty or null inputs make each of the three tests
 * return false.
 */
package com.sun.idea.util.media;

import android.net.Uri;

import com.sun.idea.util.StringUtils;

import java.util.Locale;

public final class MediaUtils {

    public static final int TYPE_IMAGE = 0x1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private MediaUtils() {
    }

    public static Uri toUri(String filepath) {
        return Uri.parse(filepath);
    }

    /**
     * 判断给定的路径是否是本地 URI 地址
     *
     * @param media 媒体地址
     * @return 布尔值，true 进是，false 不是
     */
    public static boolean isContent(String media) {
        if (StringUtils.isEmpty(media))
            return false;

        return media.startsWith("content://");
    }

    public static boolean isVideo(String mimeType) {
        if (StringUtils.isEmpty(mimeType))
            return false;

        return mimeType.startsWith("video/");
    }

    public static boolean isAudio(String mimeType) {
        if (StringUtils.isEmpty(mimeType))
            return false;

        return mimeType.startsWith("audio/");
    }

    /**
     * 格式化时间长度，如： mm:ss 或 HH:MM:ss
     *
     * @param duration 以毫秒为单位的时间长度
     * @return 返回格式化后的字符串
     */
    public static String formatDuration(long duration) {
        // Negative durations are clamped to zero, so they print as "00:00".
        duration = Math.max(duration, 0L);

        long seconds = (duration / 1000) % 60;
        // Takes the seconds left over after whole hours, then divides into whole minutes. For
        // example, 3,725,000 ms is 3725 s, which is 125 s past the hour, giving 2 minutes and 5
        // seconds.
        long minutes = (duration / 1000 % 3600) / 60;
        long hours = (duration / 1000) / 3600;


        // Hours appear only when nonzero and are not zero-padded, so 3,725,000 ms prints "1:02:05"
        // while 65,000 ms prints "01:05".
        if (hours > 0)
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

}
