/*
 * Stacks two children vertically, or sets them side by side in equal halves when the space is wide
 * enough and wider than tall. After inflation the first child is wrapped in a PreviewScrollView.
 * Each onMeasure picks the mode, caps that scroll view's height when stacked, rewrites the
 * children's params on a mode change, then measures. Failures are reported once per instance and
 * answered by falling back to the stacked form.
 */
package com.sun.cus.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

public class WidgetConfigAdaptiveLayout extends LinearLayout {

    /**
     * Log tag for reports: the runtime class's simple name, so a subclass reports under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Mode currently applied to the children's params; onMeasure rewrites the params only when the
     * computed mode differs.
     */
    private boolean isTwoPane;
    /**
     * Set by the first report and never cleared, so later exceptions from this instance are
     * dropped.
     */
    private boolean hasReportedLayoutError;
    private int twoPaneMinWidth;
    private int minConfigVisibleHeight;
    private int previewMaxHeight;
    private boolean previewScrollable;
    /**
     * The wrapper made in onFinishInflate; null when no wrapping happened or wrapping failed,
     * which turns the height cap off.
     */
    private PreviewScrollView previewScrollView;

    public WidgetConfigAdaptiveLayout(Context context) {
        this(context, null);
    }

    public WidgetConfigAdaptiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetConfigAdaptiveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBaselineAligned(false);
        setOrientation(VERTICAL);
        // Defaults are set before the lookups so a failure leaves usable values; a MAX_VALUE
        // minimum width means two panes are never chosen.
        twoPaneMinWidth = Integer.MAX_VALUE;
        minConfigVisibleHeight = 0;
        previewMaxHeight = Integer.MAX_VALUE;
        previewScrollable = true;
        TypedArray typedArray = null;
        try {
            // Lookups run in order, so an exception partway keeps the defaults for the rest; the
            // array is recycled in finally either way.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.WidgetConfigAdaptiveLayout, defStyle, 0);
            previewScrollable = typedArray.getBoolean(
                    R.styleable.WidgetConfigAdaptiveLayout_previewScrollable,
                    true);
            twoPaneMinWidth = getResources().getDimensionPixelSize(
                    R.dimen.widget_config_two_pane_min_width);
            minConfigVisibleHeight = getResources().getDimensionPixelSize(
                    R.dimen.widget_config_min_config_visible_height);
            previewMaxHeight = getResources().getDimensionPixelSize(
                    R.dimen.widget_config_preview_max_height);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    private LayoutParams getAdaptiveLayoutParams(int childIndex) {
        ViewGroup.LayoutParams rawParams = getChildAt(childIndex).getLayoutParams();
        // Params of another type are copied into new LinearLayout params; edits take effect only
        // through setLayoutParams, which both callers do.
        return rawParams instanceof LayoutParams
                ? (LayoutParams) rawParams
                : new LayoutParams(rawParams);
    }

    private void reportLayoutError(Exception exception) {
        if (hasReportedLayoutError) {
            return;
        }
        hasReportedLayoutError = true;
        // An exception thrown by the reporter itself is printed instead of escaping.
        try {
            AppUtils.doException(getContext(), TAG, exception);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public static void reportPreviewLayoutError(WidgetConfigAdaptiveLayout layout, Exception exception) {
        layout.reportLayoutError(exception);
    }

    private void restoreVerticalLayout() {
        try {
            setOrientation(VERTICAL);
            isTwoPane = false;
            if (getChildCount() < 2) {
                return;
            }
            LayoutParams configParams = getAdaptiveLayoutParams(0);
            configParams.width = LayoutParams.MATCH_PARENT;
            configParams.height = LayoutParams.WRAP_CONTENT;
            // Stacked form: the first child wraps its content and the second, with height 0 and
            // weight 1, takes the remaining height.
            configParams.weight = 0.0F;
            LayoutParams previewParams = getAdaptiveLayoutParams(1);
            previewParams.width = LayoutParams.MATCH_PARENT;
            previewParams.height = 0;
            previewParams.weight = 1.0F;
            getChildAt(0).setLayoutParams(configParams);
            getChildAt(1).setLayoutParams(previewParams);
        } catch (Exception e) {
            reportLayoutError(e);
        }
    }

    private void updateChildLayout(boolean twoPane) {
        if (getChildCount() != 2) {
            restoreVerticalLayout();
            return;
        }
        LayoutParams configParams = getAdaptiveLayoutParams(0);
        LayoutParams previewParams = getAdaptiveLayoutParams(1);
        if (twoPane) {
            setOrientation(HORIZONTAL);
            // Both children get width 0 and weight 1, so each takes half the width at full height.
            configParams.width = 0;
            configParams.height = LayoutParams.MATCH_PARENT;
            configParams.weight = 1.0F;
            previewParams.width = 0;
            previewParams.height = LayoutParams.MATCH_PARENT;
            previewParams.weight = 1.0F;
        } else {
            setOrientation(VERTICAL);
            configParams.width = LayoutParams.MATCH_PARENT;
            configParams.height = LayoutParams.WRAP_CONTENT;
            configParams.weight = 0.0F;
            previewParams.width = LayoutParams.MATCH_PARENT;
            previewParams.height = 0;
            previewParams.weight = 1.0F;
        }
        getChildAt(0).setLayoutParams(configParams);
        getChildAt(1).setLayoutParams(previewParams);
        // Recorded last, so if a step above throws, the fallback in onMeasure resets it through
        // restoreVerticalLayout.
        isTwoPane = twoPane;
    }

    private void updatePreviewMaxHeight(boolean twoPane, int availableHeight) {
        if (previewScrollView == null) {
            return;
        }
        // Only stacked mode with a positive height caps the scroll view; otherwise -1 removes the
        // cap.
        if (!twoPane && availableHeight > 0) {
            int configMinHeight = Math.min(minConfigVisibleHeight, availableHeight / 2);
            int previewCap = Math.min(previewMaxHeight, availableHeight / 2);
            // configMinHeight is at most half, so detailMaxHeight is never below previewCap and
            // the cap is previewCap, raised to at least 1. Example: height 1000, minimum visible
            // 300 and preview maximum 600 give min(600, 500) = 500.
            int detailMaxHeight = availableHeight - configMinHeight;
            previewScrollView.setMaximumHeight(Math.max(1, Math.min(previewCap, detailMaxHeight)));
            return;
        }
        previewScrollView.setMaximumHeight(-1);
    }

    private void wrapPreviewWithScrollView() {
        View previewContent = getChildAt(0);
        ViewGroup.LayoutParams previewParams = previewContent.getLayoutParams();
        previewScrollView = new PreviewScrollView(getContext());
        boolean recovered = false;
        try {
            previewScrollView.setFillViewport(true);
            previewScrollView.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
            previewScrollView.setVerticalScrollBarEnabled(true);
            removeView(previewContent);
            previewScrollView.addView(
                    previewContent,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Index 0 with the content's original params puts the scroll view in the content's
            // slot.
            addView(previewScrollView, 0, previewParams);
        } catch (Exception e) {
            recovered = true;
            reportLayoutError(e);
            // Put the original preview back in place of the scroll view
            try {
                // Depending on where the failure struck, the content may be detached, inside the
                // scroll view or back here, so each step checks before acting.
                if (previewContent.getParent() instanceof ViewGroup) {
                    ((ViewGroup) previewContent.getParent()).removeView(previewContent);
                }
                if (previewScrollView.getParent() == this) {
                    removeView(previewScrollView);
                }
                if (previewContent.getParent() == null) {
                    addView(previewContent, 0, previewParams);
                }
            } catch (Exception recoverException) {
                reportLayoutError(recoverException);
            }
        }
        if (recovered) {
            previewScrollView = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Wraps only with scrolling enabled, exactly two children and a first child that is not
        // already a NestedScrollView, so this step never wraps twice.
        if (previewScrollable && getChildCount() == 2
                && !(getChildAt(0) instanceof NestedScrollView)) {
            wrapPreviewWithScrollView();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Sizes exclude padding. Example, with a minimum width of 600: 900 by 600 px gives two
            // panes, while 700 by 800 stays stacked.
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec)
                    - getPaddingStart() - getPaddingEnd();
            int availableHeight = MeasureSpec.getSize(heightMeasureSpec)
                    - getPaddingTop() - getPaddingBottom();
            boolean twoPane = getChildCount() == 2
                    && availableHeight > 0
                    && availableWidth >= twoPaneMinWidth
                    && availableWidth > availableHeight;
            updatePreviewMaxHeight(twoPane, availableHeight);
            // Params change only on a switch, so while the early passes stay stacked the children
            // keep their inflated params.
            if (twoPane != isTwoPane) {
                updateChildLayout(twoPane);
            }
        } catch (Exception e) {
            restoreVerticalLayout();
            reportLayoutError(e);
        }
        try {
            // If measuring throws, the first child is hidden, the stacked form restored and
            // measuring repeated; the retry has no catch, so a second failure reaches the caller.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            reportLayoutError(e);
            if (getChildCount() > 0) {
                getChildAt(0).setVisibility(GONE);
            }
            restoreVerticalLayout();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public class PreviewScrollView extends NestedScrollView {

        private int maximumHeight;

        public PreviewScrollView(Context context) {
            super(context);
            maximumHeight = -1;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            try {
                int resolvedHeightMeasureSpec = heightMeasureSpec;
                if (maximumHeight > 0) {
                    // Example: a parent spec of EXACTLY 1200 with a cap of 500 becomes AT_MOST
                    // 500, so shorter content can measure shorter.
                    int heightSize = Math.min(MeasureSpec.getSize(heightMeasureSpec), maximumHeight);
                    resolvedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            heightSize,
                            MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, resolvedHeightMeasureSpec);
            } catch (Exception e) {
                reportPreviewLayoutError(WidgetConfigAdaptiveLayout.this, e);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * Does not request layout; the parent sets it in onMeasure before measuring its children,
         * so it applies in that same pass.
         */
        public void setMaximumHeight(int maximumHeight) {
            this.maximumHeight = maximumHeight;
        }
    }
}
