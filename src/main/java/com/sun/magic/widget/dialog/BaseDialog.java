/*
 * Base dialog that carries an optional Intent of arguments, a lazily created loading overlay, a
 * result callback, and helpers that pin the window to the bottom of the screen at a chosen height.
 * The constructors store the context and intent, then call the init hook. show applies the window
 * animation and calls initData only while isInitData is still false, so subclasses that override
 * initData must call super or it runs on every show. Leaving the window hides any loading overlay.
 * Results go out through setSuccessDataCallBack with the code given to setCallBack.
 */
package com.sun.magic.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BallLoadingDialog;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.view.ThemeUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

public class BaseDialog extends Dialog {
    /**
     * Holds whatever context was passed in, which need not be an Activity.
     */
    public Context activity;
    private Intent dataIntent;
    private BallLoadingDialog loadDialog;
    private boolean isInitData;
    public int callBackCode;
    public ResultCallBack callBack;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, Intent data) {
        // With no explicit style, the theme comes from ThemeUtils.resolveDialogTheme for this
        // context.
        this(context, data, ThemeUtils.resolveDialogTheme(context, 0));
    }

    public BaseDialog(Context context, Intent data, int style) {
        super(context, style);
        activity = context;
        dataIntent = data;
        // init runs at the end of this constructor, before a subclass constructor body runs, so
        // subclass fields are still unset inside an init override.
        init();
    }

    public void init() {
    }

    public void initEvent() {
    }

    public void initData() {
        this.isInitData = true;
    }

    public void onDialogResume() {
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.activityAnimation);
        }
        // The flag set by initData keeps later show calls from loading data again.
        if (!this.isInitData) {
            initData();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the overlay so it is not left on screen after this dialog is removed.
        this.showLoad(false);
        super.onDetachedFromWindow();
    }

    public void showLoad(boolean show) {
        this.showLoad(show, 0);
    }

    public void clearDefaultBg() {
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The overlay is created on first show and reused after that. A positive timeMillisecond goes
     * to show(int); zero or a negative value uses plain show. Hiding only acts while the overlay
     * is showing, and the dismiss is posted to the main looper when called from another thread.
     */
    public void showLoad(boolean show, int timeMillisecond) {
        BallLoadingDialog tempDialog = loadDialog;
        if (show) {
            if (tempDialog == null) {
                tempDialog = BallLoadingDialog.getInstance(activity);
                loadDialog = tempDialog;
            }
            if (timeMillisecond > 0) {
                tempDialog.show(timeMillisecond);
            } else {
                tempDialog.show();
            }
        } else if (tempDialog != null && tempDialog.isShowing()) {
            if (MyTool.isMainThread()) {
                loadDialog.dismiss();
            } else {
                new Handler(Looper.getMainLooper()).post(() -> loadDialog.dismiss());
            }
        }
    }

    public Intent getDataIntent() {
        return dataIntent;
    }

    public void setDataIntent(Intent data) {
        this.dataIntent = data;
    }

    /**
     * Returns false when there is no intent, the key is null, or the extra is absent.
     */
    public boolean getIntentBoolean(String key) {
        Intent data = this.dataIntent;
        if (data != null && key != null) {
            return data.getBooleanExtra(key, false);
        }
        return false;
    }

    public String getIntentString(String key) {
        Intent data = this.dataIntent;
        if (data != null && key != null) {
            return data.getStringExtra(key);
        }
        return null;
    }

    /**
     * Reads the string extra and converts it with FastJsonUtil into an instance of clazz.
     */
    public <T> T getIntentStringBean(String key, Class<T> clazz) {
        return FastJsonUtil.toJavaObject2(getIntentString(key), clazz);
    }

    /**
     * Returns this so calls can be chained. reqType is passed back as the code on every result.
     */
    public BaseDialog setCallBack(int reqType, ResultCallBack c) {
        this.callBackCode = reqType;
        this.callBack = c;
        return this;
    }

    public void setSuccessDataCallBack(Object data) {
        if (callBack != null) {
            // Wraps the data with Result.data. With no callback set, nothing is delivered.
            callBack.onRequestComplete(Result.data(data), callBackCode);
        }
    }

    /****
     * 设置为窗口在底部
     *
     * @param layoutResID
     * @param isWrapContent 是否窗口的高度自适应
     */

    public void setTopContentView(int layoutResID) {
        setTopContentView(layoutResID, false);
    }

    /**
     * Sets the layout first, then applies the bottom style to the window.
     */
    public void setTopContentView(int layoutResID, boolean isWrapContent) {
        super.setContentView(layoutResID);
        setTopStyle(isWrapContent);
    }

    public void setTopStyle() {
        setTopStyle(false);
    }

    public void setTopStyle(boolean isWrapContent) {
        setTopStyle(isWrapContent, 0);
    }

    /****
     * 支持不同高度定制的底部对话框
     *
     * @param isWrapContent
     * @param wValueRatio   有效值时按其与屏幕高度之比计算窗口高度（像素值）
     */

    public void setTopStyle(boolean isWrapContent, int wValueRatio) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            int popH = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!isWrapContent) {
                // Example: a height of 2000 px with wValueRatio 1000 gives heightRatio 0.5, so ratio is
                // 0.85 and popH is 1700. A wValueRatio of 0 keeps 0.7, giving 1400.
                int screenHeight = AppUtils.getDisplayHeight(getContext());
                // The ratio table applies only when the screen is taller than 100 px and
                // wValueRatio does not exceed it. For example, wValueRatio 2500 on a 2000 px
                // screen leaves popH at WRAP_CONTENT even though isWrapContent is false.
                if (screenHeight > 100 && screenHeight >= wValueRatio) {
                    float ratio = 0.7f;
                    float heightRatio = wValueRatio / (float) screenHeight;

                    if (wValueRatio > 0) {
                        // Below 0.2 the ratio becomes 0.8. For example, 300 on a 2000 px screen
                        // gives 0.15, so popH is 1600.
                        if (heightRatio >= 0.7f) ratio = 0.95f;
                        else if (heightRatio >= 0.6f) ratio = 0.9f;
                        else if (heightRatio >= 0.5f) ratio = 0.85f;
                        else if (heightRatio >= 0.4f) ratio = 0.8f;
                        else if (heightRatio >= 0.3f) ratio = 0.75f;
                        else if (heightRatio >= 0.2f) ratio = 0.7f;
                        else ratio = 0.8f;
                    }

                    popH = (int) (ratio * screenHeight);
                }
            }
            // Full width at the chosen height, anchored to the bottom edge over the transparent
            // background set above.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, popH);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
