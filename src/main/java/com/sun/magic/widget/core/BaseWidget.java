/*
 * Wraps RemoteViews setter calls for widget layouts so that a null RemoteViews, and in most
 * helpers a null or out-of-range argument, skips the call instead of failing. Two static flags,
 * font night and night, are shared by the whole process. setTextViewColor reads the font-night
 * flag, so setIsFontNight has to run before views are built for the change to show. Tint helpers
 * take the API 31 setColorInt path, which gets separate day and night colors, or an older int or
 * pre-tinted bitmap path.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.WidgetCommUtils;

/**
 * 数据放置公共基类
 */
public class BaseWidget {

    /**
     * Process-wide, not per widget; written by setIsFontNight and read by setTextViewColor.
     */
    private static boolean isFontNight = false;
    /**
     * Process-wide; within this class it is only stored and returned.
     */
    private static boolean isNight = false;

    /**
     * 安卓12及以上系统
     */
    public final boolean isAndroid12() {
        // S is API 31, the level that RemoteViews.setColorInt, used below, needs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isIsFontNight() {
        return isFontNight;
    }
    public static boolean isIsNight() {
        return isNight;
    }

    public final void setBackgroundColor(RemoteViews views, int viewId, int color) {
        if (views == null) {
            return;
        }
        views.setInt(viewId, "setBackgroundColor", color);
    }

    public final void setBackgroundResource(RemoteViews views, int viewId, Integer resId) {
        if (views != null && resId != null) {
            views.setInt(viewId, "setBackgroundResource", resId);
        }
    }
    public final void setBoolean(RemoteViews views, int viewId, String methodName, boolean value) {
        if (views != null && methodName != null) {
            views.setBoolean(viewId, methodName, value);
        }
    }
    public final void setColorFilter(RemoteViews views, int viewId, int color) {
        // -1 means no tint and skips the call; as an int it is also opaque white, so that color
        // can't be set here. On API 31+ the same color is given for day and night, so a theme
        // switch keeps it.
        if (views != null && color != -1) {
            if (isAndroid12()) {
                views.setColorInt(viewId, "setColorFilter", color, color);
            } else {
                views.setInt(viewId, "setColorFilter", color);
            }
        }
    }
    /**
     * Each null format is skipped on its own, leaving that mode's current format in place.
     */
    public final void setFormatHour(RemoteViews views, int viewId, String format12, String format24) {
        if (views != null) {
            if (format12 != null) {
                views.setCharSequence(viewId, "setFormat12Hour", format12);
            }
            if (format24 != null) {
                views.setCharSequence(viewId, "setFormat24Hour", format24);
            }
        }
    }
    /**
     * Uses one pattern for both 12-hour and 24-hour mode.
     */
    public final void setFormatHour(RemoteViews views, int viewId, String format) {
        if (views != null && format != null) {
            setFormatHour(views, viewId, format, format);
        }
    }
    public final void setHint(RemoteViews views, int viewId, CharSequence hintText) {
        if (views != null) {
            views.setCharSequence(viewId, "setHint", hintText);
        }
    }
    public final void setImageViewBitmap(RemoteViews views, int viewId, Bitmap mBitmap) {
        if (views != null) {
            views.setImageViewBitmap(viewId, mBitmap);
        }
    }
    public final void setImageViewBitmapBest(RemoteViews views, int viewId, Bitmap mBitmap, int isBgMax) {
        if (views != null) {
            WidgetCommUtils.setListImageViewBitmap(views, viewId, mBitmap, 800, 1000);
        }
    }

    /**
     * With tintColor -1 the resource is set untinted. Otherwise API 31+ sets the resource plus a
     * color filter, while older versions render a tinted bitmap through BitmapUtil and set it only
     * if valid, so a failed render keeps the previous image and logs the exception.
     */
    public final void setImageViewDrawable(RemoteViews views, Context mContext, int viewId, int drawableId, int tintColor) {
        if (views == null) {
            return;
        }
        if (tintColor != -1) {
            if (isAndroid12()) {
                views.setImageViewResource(viewId, drawableId);
                views.setColorInt(viewId, "setColorFilter", tintColor, tintColor);
            } else {
                try {
                    Drawable drawable = BitmapUtil.getDrawable(mContext, drawableId, tintColor);
                    Bitmap mBitmap = BitmapUtil.drawableToBitmap(drawable, true);
                    if (BitmapUtil.isValid(mBitmap)) {
                        views.setImageViewBitmap(viewId, mBitmap);
                    }
                } catch (Exception e) {
                    AppUtils.savePrintException(mContext, e);
                }
            }
        } else {
            views.setImageViewResource(viewId, drawableId);
        }
    }

    public final void setImageViewDrawable(RemoteViews views, int viewId, int drawableId) {
        if (views != null) {
            views.setImageViewResource(viewId, drawableId);
        }
    }

    /**
     * Applies maxWidth to both the maximum width and the maximum height.
     */
    public void setImageViewMax(RemoteViews views, int viewId, int maxWidth) {
        if (views != null) {
            views.setInt(viewId, "setMaxWidth", maxWidth);
            views.setInt(viewId, "setMaxHeight", maxWidth);
        }
    }

    public final void setProgress(RemoteViews views, int viewId, int progress) {
        if (views == null) {
            return;
        }
        // Fixed maximum of 100, so progress is read as a percentage and passed as given.
        int maxVal = 100;
        views.setProgressBar(viewId, maxVal, progress, false);
    }

    /**
     * Shows the remaining part instead of the done part. With maxVal 100, progress 30 gives 70,
     * and progress 130 gives -30, which is clamped to 0. A progress of 0 or below is not reversed
     * and ends at 0, and a negative maxVal is raised to 0.
     */
    public final void setProgressReversal(RemoteViews views, int viewId, int maxVal, int progress) {
        if (views == null) {
            return;
        }
        progress = (progress > 0) ? maxVal - progress : progress;
        maxVal = (maxVal < 0) ? 0 : maxVal;
        progress = (progress < 0) ? 0 : progress;
        views.setProgressBar(viewId, maxVal, progress, false);
    }

    public void setString(RemoteViews views, int viewId, String methodName, String value) {
        if (views != null && methodName != null) {
            views.setString(viewId, methodName, value);
        }
    }

    public final void setText(RemoteViews views, int viewId, CharSequence text) {
        if (views != null) {
            views.setTextViewText(viewId, text);
        }
    }

    /**
     * When font night is on, white stays white, black turns white, and any other color has its
     * alpha raised to at least 150 before AppUtils.makeLightColor. For example, argb(80, 200, 0,
     * 0) becomes argb(150, 200, 0, 0) first. When the flag is off, the color is set unchanged.
     */
    public final static void setTextViewColor(RemoteViews views, int viewId, int mColor) {
        if (views == null) {
            return;
        }
        if (isFontNight && mColor != Color.WHITE) {
            if (mColor == Color.BLACK) {
                // 黑色改白色
                mColor = Color.WHITE;
            } else {
                if (Color.alpha(mColor) < 150) {
                    mColor = Color.argb(150, Color.red(mColor), Color.green(mColor), Color.blue(mColor));
                }
                mColor = AppUtils.makeLightColor(mColor);
            }
        }
        views.setTextColor(viewId, mColor);
    }

    public final void setTextViewSize(RemoteViews views, int viewId, int size) {
        if (views == null) {
            return;
        }
        views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, size);
    }

    public final void setTextViewSize(RemoteViews views, int viewId, float size) {
        if (views == null) {
            return;
        }
        views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Unlike setTextViewSize, a size of 0 or below leaves the view's current size.
     */
    public static void setTextViewSize2(RemoteViews views, int viewId, int size) {
        if (views != null && size > 0) {
            views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void setTextViewSize2(RemoteViews views, int viewId, float size) {
        if (views != null && size > 0) {
            views.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public static void setHintTextColor(RemoteViews views, int viewId, int mColor) {
        if (views != null) {
            views.setInt(viewId, "setHintTextColor", mColor);
        }
    }

    public static final void setViewVisibility(RemoteViews views, int viewId, boolean visible) {
        // Hidden views use GONE, so they give up their layout space.
        views.setViewVisibility(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public static void setIsFontNight(boolean isFontNight) {
        BaseWidget.isFontNight = isFontNight;
    }

    public static void setIsNight(boolean isNight) {
        BaseWidget.isNight = isNight;
    }

    public final void setTimeZone(RemoteViews views, int viewId, String value) {
        // A null or empty zone string keeps the view's current time zone.
        if (views != null && value != null && !value.isEmpty()) {
            views.setString(viewId, "setTimeZone", value);
        }
    }

    public void scrollListView(RemoteViews views, int viewId, int index) {
        // A negative index is skipped; the scroll runs when the RemoteViews is applied.
        if (views != null && index > -1) {
            views.setInt(viewId, "smoothScrollToPosition", index);
        }
    }
}
