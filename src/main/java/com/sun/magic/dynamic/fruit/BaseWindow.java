/*
 * Base helper for overlay windows shown through WindowManager. It wraps add, update and remove
 * with attachment checks and exception logging. It reads layout and display settings from the
 * DynamicConfig singleton and music state from the MusicCore exposed by
 * WidgetNotificationListenerService. init must run before the add, update and remove methods,
 * since mWindowManager is set only there. Four feature flags are resolved from config on first
 * read and then cached, and the spectrum and lyric flags can also be set directly. fontZoomRate is
 * filled only by initFontZoomRate, which must precede setTextViewZoom.
 */
package com.sun.magic.dynamic.fruit;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.accessibility.service.DynamicAccessibilityService;
import com.sun.common.model.MusicInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.configs.DynamicConfig;

public class BaseWindow {
    /**
     * Uses the runtime class, so subclasses log under their own name.
     */
    private final String TAG = getClass().getSimpleName();
    public final Context context;
    public WindowManager mWindowManager;
    /**
     * width acts as the lower bound in getBigWidth. At its default of WRAP_CONTENT (-2), that
     * bound never applies to a non-negative width.
     */
    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;

    public float fontZoomRate;

    /**
     * These four flags are null until first read. The matching getter then fills each from
     * DynamicConfig and keeps it until it is set again.
     */
    private Boolean isDownloadLrc;//会受配置影响
    private Boolean isShowAlbum;//会受配置影响
    private Boolean isAlbumRotate;//会受配置影响
    private Boolean isSpectrum;//会受配置影响

    /**
     * An Activity is swapped for its application context, so the long-lived window does not hold
     * the Activity; any other context is kept as given.
     */
    public BaseWindow(Context context) {
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
    }

    public static boolean isAccessibility(Context context) {
        return MyTool.isStartAccessibilityService(context, DynamicAccessibilityService.class.getName());
    }

    /**
     * Needs both the dynamic feature and music notices enabled.
     */
    public static boolean isDynamicMusic(Context context) {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.isDynamic() && dynamicConfig.isMusicNotice();
    }

    /**
     * Screen width times rate, kept between width and 1080 px. On Android 11 (R) and later it
     * reads the current window bounds, and before that the default display width. For example,
     * 1440 px × 0.9 = 1296 is capped to 1080, while 720 × 0.9 = 648 is returned as is.
     */
    public int getBigWidth(float rate) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenWidth = mWindowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        }
        int w = (int) (screenWidth * rate);
        if (w < width) {
            return width;
        }
        if (w > 1080) {//先固定1080
            return 1080;
        }
        return w;
    }

    public void init(Context context) {
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Adds the view only when it has neither a window token nor a parent, so repeated calls do not
     * add the same view twice. It is synchronized so two threads cannot both pass that check, and
     * a failed add is logged, not thrown.
     */
    public synchronized void addWindowView(View view, WindowManager.LayoutParams params) {
        if (view.getWindowToken() == null && view.getParent() == null) {
            MyTool.debug(TAG, "addWindowView...");
            try {
                mWindowManager.addView(view, params);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Any exception, such as for a view that is not currently added, is logged rather than thrown.
     */
    public void updateParams(View view, ViewGroup.LayoutParams params) {
        try {
            mWindowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public boolean removeWindowView(View view) {
        MyTool.debug(TAG, "removeWindowView");
        // The view counts as detached only if all three checks agree; any single sign of
        // attachment leads to a removal attempt.
        if (view == null || (view.getWindowToken() == null && view.getParent() == null && !view.isAttachedToWindow())) {
            MyTool.printLog(TAG, "removeWindowView, but it is not attach.");
            return false;
        }
        try {
            // Removes synchronously, so the view is detached when this returns true.
            mWindowManager.removeViewImmediate(view);
            return true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * Stricter than the check in removeWindowView: both a window token and a parent are required.
     */
    public final boolean isAddWindow(View view) {
        return view != null && view.getWindowToken() != null && view.getParent() != null;
    }

    public int getAnimTime() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.getAnimTime();
    }

    public String getTouchEventType() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.getTouchEventType();
    }

    /**
     * Index 0 is click and index 1 is long click, set when the config string contains "C" or "L".
     * For example, "CL" gives both true, and null gives both false.
     */
    public final boolean[] getIsEventType() {
        String touchEventType = getTouchEventType();
        boolean isClick = touchEventType != null && touchEventType.contains("C");
        boolean isLongClick = touchEventType != null && touchEventType.contains("L");
        return new boolean[]{isClick, isLongClick};
    }

    /**
     * Returns the package MusicCore reports as playing only when MusicCore allows it and it is not
     * one of two hard-coded packages. Otherwise, including when no MusicCore exists, it returns
     * null.
     */
    public String getMusicPlayPkg() {
        String pkgName = null;
        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore(context);
        if (musicCore != null) {
            String currPlayPkg = musicCore.getCurrPlayPkg(false);
            if (!"tv.danmaku.bili".equals(currPlayPkg) && !"tv.danmaku.bilibilihd".equals(currPlayPkg) && musicCore.isMusicWhitePkg(currPlayPkg)) {
                pkgName = currPlayPkg;
            }
        }
        return pkgName;
    }

    public MusicInfo getPlayMusicInfo(String playPkg) {
        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore(context);
        return musicCore != null ? musicCore.getMusicInfo(playPkg) : null;
    }

    public String getLastPlaySongKey() {
        String playPkg = getMusicPlayPkg();
        if (playPkg != null && !playPkg.isEmpty()) {
            return getLastPlaySongKey(playPkg);
        }
        return null;
    }

    public final String getLastPlaySongKey(String playPkg) {
        String lastSongKey = null;
        if (playPkg != null && !playPkg.isEmpty()) {
            MusicInfo musicInfo = getPlayMusicInfo(playPkg);
            if (musicInfo != null) {
                // Songs with the same trimmed album name, duration key and disc-track info give
                // the same key, with "_" before the disc-track part.
                lastSongKey = StringUtils.trim(musicInfo.getAlbumName()) + musicInfo.getDurationKey() + "_" + musicInfo.getDiscTracks();
            }
        }
        return lastSongKey;
    }

    public boolean isMusicScreenOn() {
        // Uses the getMusicCore overload that takes no context, unlike the other music lookups
        // here; it returns false when none is available.
        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore();
        return musicCore != null && musicCore.isScreenOn();
    }

    /**
     * The layout must give android.R.id.background to a ViewGroup, since the result is typed as
     * one.
     */
    public final ViewGroup getBackgroundView(View view) {
        return view.findViewById(android.R.id.background);
    }

    public int[] getInsidePadding() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.getInsidePadding();
    }

    public int[] getNoticeSize() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.getNoticeSize();
    }

    public int[] getMusicSize() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.getMusicSize();
    }

    public void setSpectrum(Boolean flag) {
        this.isSpectrum = flag;
    }

    /**
     * True if either the spectrum or the audio flash setting is on. setSpectrum(null) makes the
     * next call read the config again.
     */
    public boolean isShowSpectrum() {
        if (isSpectrum == null) {
            DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
            isSpectrum = dynamicConfig.isDynamicSpectrum() || dynamicConfig.isMusicDynamicAudioFlash();
        }
        return isSpectrum;
    }

    public void setDownloadLrc(Boolean flag) {
        this.isDownloadLrc = flag;
    }

    /**
     * Needs both the config setting and membership. A later change in membership is not seen until
     * setDownloadLrc(null) clears the cache.
     */
    public boolean isDownloadLrc() {
        if (isDownloadLrc == null) {
            DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
            isDownloadLrc = dynamicConfig.isDownloadLrc() && LoginDataUtils.isMember(context);
        }
        return isDownloadLrc;
    }

    /**
     * isAlbumRotate and isShowAlbum have no setter, so each keeps its first config value for the
     * life of this object.
     */
    public boolean isAlbumRotate() {
        if (isAlbumRotate == null) {
            DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
            isAlbumRotate = dynamicConfig.isMusicAlBumRotate();
        }
        return isAlbumRotate;
    }

    public boolean isShowAlbum() {
        if (isShowAlbum == null) {
            DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
            isShowAlbum = dynamicConfig.isMusicAlbum();
        }
        return isShowAlbum;
    }

    public final boolean isAutoCollapse() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.isAutoCollapse();
    }

    public final boolean isHideInLand() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        return dynamicConfig.isHideInLand();
    }

    /**
     * When hiding in landscape is on, it checks whether the default display is rotated 90 or 270
     * degrees. If the display is null or the lookup throws, it falls back to
     * AppUtils.isScreenHorizontal.
     */
    public boolean isHideInLandAndLand2() {
        if (!isHideInLand()) {
            return false;
        }
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            if (display != null) {
                int rotation = display.getRotation();
                return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return AppUtils.isScreenHorizontal(context);
    }

    /**
     * Until this runs fontZoomRate stays 0, and setTextViewZoom does nothing.
     */
    public final void initFontZoomRate() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(context);
        fontZoomRate = dynamicConfig.getFontZoomRate();
        MyTool.printLog(TAG, "fontZoomRate:" + fontZoomRate);
    }

    /**
     * Scales the current text size by 1 + rate: for example, 30 px at a rate of 0.2 becomes 36 px.
     * It reads the size already on the view, so calling it twice on the same view compounds the
     * zoom.
     */
    public final void setTextViewZoom(View parentView, int id) {
        if (fontZoomRate <= 0 || parentView == null || id == -1) {
            return;
        }
        TextView tv = parentView.findViewById(id);
        if (tv != null) {
            float size = tv.getTextSize();
            if (size > 0) {
                size = size + size * fontZoomRate;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
