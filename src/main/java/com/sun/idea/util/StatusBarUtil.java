/*
 * Window helpers that let an activity draw beneath a transparent status bar, plus lookups of the
 * status bar height and the display's rounded-corner radius so layouts can pad for them. The
 * setTranslucent and transparentStatusBar overloads all end in the two-argument setTranslucent,
 * with light icons off unless requested.
 */
package com.sun.idea.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.RoundedCorner;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/** Status bar helpers: transparent bars with content drawn beneath, sizes of the bar and the screen corners. */
public class StatusBarUtil {

    /** Transparent status bar with the layout extending beneath it; dark icons when darkIcons. */
    public static void setTranslucent(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        // While the translucent flag is set the system overrides the status bar colour, so it is
        // cleared before the colour is made transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN puts content under the status bar, and LAYOUT_STABLE keeps the insets
        // steady as bars show or hide; the light-status-bar flag is added only for darkIcons.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public static void setTranslucent(Activity activity) { setTranslucent(activity, false); }

    public static void transparentStatusBar(Activity activity, boolean darkIcons) { setTranslucent(activity, darkIcons); }

    public static void transparentStatusBar(Activity activity) { setTranslucent(activity, false); }

    /** Transparent status bar over a layout that fits the system windows itself (CoordinatorLayout draws its bar background). */
    public static void setTranslucentMagicCoordinatorLayout(Activity activity) {
        Window window = activity.getWindow();
        // No system UI layout flags are set here, so whether content extends beneath the bar is
        // left to the layout.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the framework dimen by name; an id of 0 means it was not found, and the method
        // then returns 0.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Radius in px of the screen's top-left corner (API 31+), 0 when unknown. */
    public static int getRoundedRadius(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return 0;
        // getRootWindowInsets is null until the view is attached, so a call that early returns 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        RoundedCorner corner = insets == null ? null : insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
        return corner == null ? 0 : corner.getRadius();
    }
}
