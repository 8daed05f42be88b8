/*
 * Reports view sizes and reads or applies rounded-corner outlines. Rounded corners mean a
 * RoundedCornersOutlineProvider installed as the view's outline provider with clipToOutline on.
 * getRoundedCornersViewRadius and setRoundedCornersView use isRoundedCornersOutline to tell
 * whether one is already installed. getSize tries the laid-out size, then the measured size, and
 * finally forces an unconstrained measure.
 */
package com.sun.idea.util.view;

import android.graphics.Point;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.sun.idea.util.AppUtils;

import unnamed.LogUtils;

public class ViewUtils {
    /**
     * Instance field used only as the tag of the size log lines.
     */
    private final String TAG = ViewUtils.class.getSimpleName();

    /**
     * 初始化
     *
     * @return 当前类实例
     */
    public static ViewUtils getInstance() {
        // Returns a new instance on each call; it holds no state besides the log tag.
        return new ViewUtils();
    }

    /**
     * 获取View的圆角半径
     *
     * @param view 被施加圆角的View
     * @return View的圆角半径
     */
    public int getRoundedCornersViewRadius(View view) {
        if (isRoundedCornersOutline(view)) {
            RoundedCornersOutlineProvider outlineProvider =
                    (RoundedCornersOutlineProvider) view.getOutlineProvider();
            return (int) outlineProvider.getMRadius();
        }
        // 0 is also the result for a null view.
        return 0;// 表示未在控件上设置圆角
    }

    /**
     * 获取View的大小
     *
     * @param view 给定的View
     * @return View的大小
     */
    @NonNull
    public Point getSize(View view) {
        if (view == null) {
            return new Point();
        }
        int width;
        int height;
        // 获取View在绘制后是否占有宽高
        if (view.getWidth() > 0 && view.getHeight() > 0) {// 已绘制获取控件宽高单位px
            // Reached only when both laid-out dimensions are positive; a view with one zero side
            // falls through to the measured size.
            height = view.getHeight();
            width = view.getWidth();
            LogUtils.printValue(height, "--------------getHeight：", TAG);
            LogUtils.printValue(width, "--------------getWidth：", TAG);
        } else if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {// 已测量则获取测量宽高
            height = view.getMeasuredHeight();
            width = view.getMeasuredWidth();
            LogUtils.printValue(height, "--------------getMeasuredHeight：", TAG);
            LogUtils.printValue(width, "--------------getMeasuredWidth：", TAG);
        } else { // 均为非正数时，通过控件自适应方式获取（大小取决于其内容的布局或控件）
            // UNSPECIFIED specs let the view take the size its content asks for, and requestLayout
            // then asks for a fresh layout pass. If measure throws, whatever measured size was
            // left over is returned.
            try {
                // 以不限制的方式测量控件
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // 请求重新布局
                view.requestLayout();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            height = view.getMeasuredHeight();
            width = view.getMeasuredWidth();
            LogUtils.printValue(height, "--------------getMeasuredHeight：", TAG);
            LogUtils.printValue(width, "--------------getMeasuredWidth：", TAG);
        }
        return new Point(width, height);
    }

    /**
     * 表示View是否设置圆角的边界
     *
     * @param view 被施加边界形状的View
     * @return true <=> 已为该View设置圆角
     */
    public final boolean isRoundedCornersOutline(View view) {
        return view != null && view.getOutlineProvider() instanceof RoundedCornersOutlineProvider;
    }

    /**
     * 设置View的圆角半径（单位为像素值）
     *
     * @param view   view
     * @param radius 圆角半径
     */
    public void setRoundedCornersView(View view, int radius) {
        // Negative radii are ignored, but a radius of 0 still installs a provider on a view that
        // has none.
        if (view == null || radius < 0) {// 防范意外
            return;
        }
        // When a provider is already installed its radius is left unchanged and only clipping is
        // re-enabled for a positive radius; changing the radius takes setUpdateRoundedCornersView.
        if (!isRoundedCornersOutline(view)) {// 判断view是否已设置圆角边界
            view.setOutlineProvider(new RoundedCornersOutlineProvider(radius));
            view.setClipToOutline(true);
        } else if (radius > 0 && !view.getClipToOutline()) {// 防范意外
            // 设置圆形裁剪边界
            view.setClipToOutline(true);
        }
    }

    /**
     * 更新View的圆角半径（单位为像素值）
     * clipToOutline false 不裁剪 视图将绘制在它的边界之外。
     *
     * @param view         view
     * @param pxCornerSize 圆角半径
     */
    public void setUpdateRoundedCornersView(View view, int pxCornerSize) {
        if (view == null) {
            return;
        }
        // A radius of 0 or less turns clipping off but keeps the existing provider, so a later
        // call with the same radius only turns clipping back on.
        if (pxCornerSize <= 0) {
            // 不裁剪 视图将绘制在它的边界之外。
            view.setClipToOutline(false);
            return;
        }
        ViewOutlineProvider outlineProvider = view.getOutlineProvider();
        if (outlineProvider instanceof RoundedCornersOutlineProvider) {
            // 已设置圆角 且值有改变
            RoundedCornersOutlineProvider roundedCornersOutlineProvider =
                    (RoundedCornersOutlineProvider) outlineProvider;
            // A new provider is installed when the radius differs; an equal radius only restores
            // clipping if it was switched off.
            if (roundedCornersOutlineProvider.getMRadius() != pxCornerSize) {
                view.setOutlineProvider(new RoundedCornersOutlineProvider(pxCornerSize));
                view.setClipToOutline(true);
            } else if (!view.getClipToOutline()) {
                // 设置圆形裁剪边界
                view.setClipToOutline(true);
            }
        } else {
            // 未设置过
            view.setOutlineProvider(new RoundedCornersOutlineProvider(pxCornerSize));
            view.setClipToOutline(true);
        }
    }
}
