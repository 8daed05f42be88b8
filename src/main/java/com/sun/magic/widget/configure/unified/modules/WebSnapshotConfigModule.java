/*
 * Configures a widget that shows a captured image of a web page. The user types a URL, loads it
 * into an in-screen WebView preview, scrolls there or types a vertical offset, and captures the
 * visible area to a JPEG whose path goes into the saved JSON config; a left and a right tap action
 * can each be set to open a chosen app. onRestoreCustom fills the controls from the stored config
 * and reloads the page, and after the page finishes restoreWebPosition scrolls to the saved offset
 * and only then sets pageLoaded, the flag that gates scroll tracking and every capture.
 * onSaveCustom writes the fields and spinner choices back as JSON, and onPostSave asks for a
 * background refresh when no capture exists.
 */
package com.sun.magic.widget.configure.unified.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.browser.utils.WebViewSecurityPolicy;
import com.sun.common.model.widget.attr.WebWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.activity.app.AppInfoBean;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.configure.unified.BaseWidgetConfigModule;
import com.sun.magic.widget.configure.unified.ModuleHost;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.WebSnapshotUtils;
import com.sun.quickpay.R;

import java.io.File;

public class WebSnapshotConfigModule extends BaseWidgetConfigModule implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Name under which persistCapturedBitmap stores the capture for the current widget id, always
     * compressed as JPEG.
     */
    private static final String SNAPSHOT_FILE_NAME = "web_snapshot.jpeg";

    /**
     * Request codes for the app chooser, told apart in onActivityResultCustom; any other code
     * makes that method return false.
     */
    private static final int RC_LEFT_APP = 61;
    private static final int RC_RIGHT_APP = 62;

    private final String TAG = getClass().getSimpleName();

    private EditText web_url_et;
    private EditText web_y_position_et;
    private WebView web_preview;
    private View web_preview_layout;
    private View web_preview_frame;
    private Spinner web_refresh_spinner;
    private Spinner web_scale_type_spinner;
    private Spinner web_capture_size_spinner;
    private Spinner web_left_action_spinner;
    private Spinner web_right_action_spinner;
    private View web_left_action_layout;
    private View web_right_action_layout;
    private TextView web_left_action_tv;
    private TextView web_right_action_tv;

    /**
     * Path of the last stored capture; when empty, onUpdatePreview shows the empty text and
     * onPostSave requests a refresh instead.
     */
    private String snapshotPath;
    /**
     * App keys in the form name/package, built in onActivityResultCustom; getAppName shows only
     * the part before the last slash.
     */
    private String leftActionApp;
    private String rightActionApp;
    /**
     * Activity class names returned by the chooser, saved alongside the app keys.
     */
    private String leftActionCls;
    private String rightActionCls;
    /**
     * Horizontal scroll as a 0..1 ratio of the scrollable width, measured by script in
     * captureCurrentView and reset to 0 on each manual load.
     */
    private float scrollXRatio;
    /**
     * Vertical offset in WebView pixels as reported by getScrollY; every write clamps it to zero
     * or more.
     */
    private int scrollYPosition;
    /**
     * True only while onRestoreCustom runs; onItemSelected checks it before scheduling an auto
     * capture.
     */
    private boolean restoring;
    /**
     * False from each new load until restoreWebPosition finishes; while false, scroll events are
     * ignored and captures are refused.
     */
    private boolean pageLoaded;
    /**
     * Set when the current main-frame load fails, so the delayed restore does not mark it loaded.
     */
    private boolean mainFrameError;
    /**
     * Pending delayed auto capture, kept so a newer schedule or onDestroy can remove it from the
     * WebView queue.
     */
    private Runnable autoCaptureRunnable;

    @Override
    public int getConfigLayoutRes() {
        return R.layout.config_web_snapshot;
    }

    @Override
    public String getWidgetType() {
        return "WIDGET_TYPE_WEB_SNAPSHOT";
    }

    @Override
    public boolean onActivityResultCustom(int requestCode, int resultCode, Intent data) {
        // Returns true for its own request codes even when parsing fails or the chooser returns
        // nothing, so the result is consumed; a null bean leaves the previous app choice in place.
        if (requestCode != RC_LEFT_APP && requestCode != RC_RIGHT_APP) {
            return false;
        }
        try {
            AppInfoBean bean = ChooseAppActivity.parseSingleResult(data);
            if (bean != null) {
                // For example, a bean named Notes with package a.b.notes gives the key
                // Notes/a.b.notes.
                String pkg = bean.mName + "/" + bean.mPackageName;
                if (requestCode == RC_LEFT_APP) {
                    leftActionApp = pkg;
                    leftActionCls = bean.mActivityName;
                } else {
                    rightActionApp = pkg;
                    rightActionCls = bean.mActivityName;
                }
                updateActionText();
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
        return true;
    }

    @Override
    public void onCreateCustom(View layout) {
        try {
            web_url_et = layout.findViewById(R.id.web_url_et);
            web_preview = layout.findViewById(R.id.web_preview);
            web_preview_layout = layout.findViewById(R.id.web_preview_layout);
            web_y_position_et = layout.findViewById(R.id.web_y_position_et);
            web_preview_frame = layout.findViewById(R.id.web_preview_frame);
            web_refresh_spinner = layout.findViewById(R.id.web_refresh_spinner);
            web_scale_type_spinner = layout.findViewById(R.id.web_scale_type_spinner);
            web_capture_size_spinner = layout.findViewById(R.id.web_capture_size_spinner);
            web_left_action_spinner = layout.findViewById(R.id.web_left_action_spinner);
            web_right_action_spinner = layout.findViewById(R.id.web_right_action_spinner);
            web_left_action_layout = layout.findViewById(R.id.web_left_action_layout);
            web_right_action_layout = layout.findViewById(R.id.web_right_action_layout);
            web_left_action_tv = layout.findViewById(R.id.web_left_action_tv);
            web_right_action_tv = layout.findViewById(R.id.web_right_action_tv);

            // Where corners are supported the scale type starts at index 1, which onUpdatePreview
            // maps to the crop image view.
            if (WidgetCommUtils.isSupportCorners()) {
                MyTool.setSpinnerSelectByIndex(web_scale_type_spinner, 1);
            }
            // Action index 2 means open an app; the defaults are index 0 on the left and 1 on the
            // right, set without animation.
            web_left_action_spinner.setSelection(0, false);
            web_right_action_spinner.setSelection(1, false);

            layout.findViewById(R.id.web_load_btn).setOnClickListener(this);
            layout.findViewById(R.id.web_capture_btn).setOnClickListener(this);
            web_left_action_layout.setOnClickListener(this);
            web_right_action_layout.setOnClickListener(this);
            web_scale_type_spinner.setOnItemSelectedListener(this);
            web_capture_size_spinner.setOnItemSelectedListener(this);
            web_left_action_spinner.setOnItemSelectedListener(this);
            web_right_action_spinner.setOnItemSelectedListener(this);

            WebSettings sts = web_preview.getSettings();
            web_preview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            web_preview.setVerticalScrollBarEnabled(false);
            web_preview.setHorizontalScrollBarEnabled(false);
            sts.setJavaScriptEnabled(true);
            sts.setDomStorageEnabled(true);
            // Overview mode with a wide viewport lays the page out at its own viewport width and
            // zooms out to fit, so the WebView scale can differ from 1, which restoreWebPosition
            // accounts for.
            sts.setLoadWithOverviewMode(true);
            sts.setUseWideViewPort(true);
            web_preview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Cleared on each new load so a failure on an earlier page cannot block
                    // restoring the position of this one.
                    mainFrameError = false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // Waits 500 ms after the page finishes before restoring the scroll, and
                        // skips it if a main-frame error arrived meanwhile; if posting throws,
                        // pageLoaded is set anyway so capturing is not locked out.
                        view.postDelayed(() -> {
                            if (!mainFrameError) {
                                restoreWebPosition(view);
                            }
                        }, 500);
                    } catch (Exception e) {
                        pageLoaded = true;
                        AppUtils.doException(host.getActivity(), TAG, e);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    try {
                        // Only main-frame failures count; a broken image or script on an otherwise
                        // loaded page neither toasts nor clears pageLoaded.
                        if (request != null && request.isForMainFrame()) {
                            mainFrameError = true;
                            pageLoaded = false;
                            MyTool.ToastTip(host.getContext(), R.string.web_widget_load_error);
                        }
                    } catch (Exception e) {
                        AppUtils.doException(host.getActivity(), TAG, e);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    try {
                        WebViewSecurityPolicy.handleSslError(handler);
                    } catch (Exception e) {
                        AppUtils.doException(view.getContext(), TAG, e);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        String scheme = request.getUrl().getScheme();
                        // Returns true, so the WebView does not navigate, for every scheme outside
                        // http, https, file, data, blob and about; a link such as mailto: is just
                        // ignored, and a null scheme also returns true because
                        // equalsIgnoreCase(null) is false.
                        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
                            && !"file".equalsIgnoreCase(scheme) && !"data".equalsIgnoreCase(scheme)
                            && !"blob".equalsIgnoreCase(scheme) && !"about".equalsIgnoreCase(scheme);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }
            });
            web_preview.setOnTouchListener((v, event) -> onPreviewTouch(v, event));
            web_preview.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                try {
                    // Ignores scrolls before the page is ready, so the jump to the top during load
                    // or the restore scroll cannot overwrite the saved scrollYPosition.
                    if (!pageLoaded) {
                        return;
                    }
                    scrollYPosition = Math.max(0, y);
                    // Leaves the field alone while the user is typing in it; the typed value is
                    // applied when focus leaves.
                    if (!web_y_position_et.hasFocus()) {
                        web_y_position_et.setText(String.valueOf(scrollYPosition));
                    }
                } catch (Exception e) {
                    AppUtils.doException(host.getActivity(), TAG, e);
                }
            });
            // The typed offset is applied on focus loss or on the keyboard GO and DONE actions.
            web_y_position_et.setOnFocusChangeListener((v, hasFocus) -> onYPositionFocusChange(v, hasFocus));
            web_y_position_et.setOnEditorActionListener((v, actionId, event) -> onYPositionEditorAction(v, actionId, event));
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    /**
     * Returns false so the WebView still handles the touch; disallow is requested on down and move
     * and released on up or cancel.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        try {
            int action = event.getActionMasked();
            // Keep the enclosing scroll container from intercepting gestures while the preview is touched
            v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
        return false;
    }

    private void onYPositionFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                applyInputYPosition();
            } catch (Exception e) {
                AppUtils.doException(host.getActivity(), TAG, e);
            }
        }
    }

    private boolean onYPositionEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO and DONE apply the value and clear focus, returning true so the keyboard does not run
        // its default action; other actions return false.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                applyInputYPosition();
                web_y_position_et.clearFocus();
                return true;
            } catch (Exception e) {
                AppUtils.doException(host.getActivity(), TAG, e);
                return false;
            }
        }
        return false;
    }

    @Override
    public void onRestoreCustom(MagicWidgetModel model) {
        WebWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, WebWidgetAttrConfig.class);
        if (config == null) {
            updateActionVisibility();
            updateActionText();
            return;
        }
        restoring = true;
        web_url_et.setText(config.getUrl());
        snapshotPath = config.getSnapshotPath();
        leftActionApp = config.getLeftActionApp();
        rightActionApp = config.getRightActionApp();
        leftActionCls = config.getLeftActionCls();
        rightActionCls = config.getRightActionCls();
        // A missing ratio or offset becomes 0, and a negative stored offset is clamped to 0.
        scrollXRatio = config.getScrollXRatio() == null ? 0 : config.getScrollXRatio();
        scrollYPosition = config.getScrollY() == null ? 0 : Math.max(0, config.getScrollY());
        web_y_position_et.setText(String.valueOf(scrollYPosition));
        // A missing scale type falls back to index 1, the crop view.
        web_scale_type_spinner.setSelection(config.getScaleType() == null ? 1 : config.getScaleType(), false);
        restoreCaptureSizeSelection(config.getCaptureSize());
        web_left_action_spinner.setSelection(config.getLeftActionTypeSafe(), false);
        web_right_action_spinner.setSelection(config.getRightActionTypeSafe(), false);
        updateActionVisibility();
        updateActionText();

        String[] values = host.getContext().getResources().getStringArray(R.array.web_widget_refresh_values);
        // The stored interval, default 60, is matched against the numeric values of the refresh
        // array; if none matches, the spinner keeps its current position.
        int refreshInterval = config.getRefreshInterval() == null ? 60 : config.getRefreshInterval();
        for (int i = 0; i < values.length; i++) {
            if (NumUtils.getInt(values[i]) == refreshInterval) {
                web_refresh_spinner.setSelection(i, false);
                break;
            }
        }
        if (StringUtils.isNotEmpty(config.getUrl())) {
            AppUtils.setViewVisibility(web_preview_layout, true);
            applyPreviewFrameRatio();
            // Cleared so that onPageFinished, through restoreWebPosition, is what marks the
            // reloaded page ready.
            pageLoaded = false;
            web_preview.loadUrl(config.getUrl());
        }
        restoring = false;
        // Redraws the widget preview so a stored snapshot appears without waiting for a capture.
        host.requestPreviewUpdate();
    }

    @Override
    public void onSaveCustom(MagicWidgetModel model) {
        WebWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, WebWidgetAttrConfig.class);
        if (config == null) {
            config = new WebWidgetAttrConfig();
        }
        // A value still being typed is applied first, so the saved offset is what getScrollY
        // reports after scrolling, which can be lower than the typed number on a short page.
        if (web_y_position_et.hasFocus()) {
            applyInputYPosition();
        }
        scrollYPosition = Math.max(0, NumUtils.getInt(AppUtils.getString(web_y_position_et)));
        web_y_position_et.setText(String.valueOf(scrollYPosition));
        config.setUrl(normalizeUrl(AppUtils.getString(web_url_et)));
        config.setSnapshotPath(snapshotPath);
        config.setLeftActionType(web_left_action_spinner.getSelectedItemPosition());
        config.setRightActionType(web_right_action_spinner.getSelectedItemPosition());
        config.setLeftActionApp(leftActionApp);
        config.setRightActionApp(rightActionApp);
        config.setLeftActionCls(leftActionCls);
        config.setRightActionCls(rightActionCls);
        config.setScrollXRatio(scrollXRatio);
        config.setScrollY(scrollYPosition);
        config.setScaleType(web_scale_type_spinner.getSelectedItemPosition());
        config.setCaptureSize(getSelectedCaptureSize());
        String[] values = host.getContext().getResources().getStringArray(R.array.web_widget_refresh_values);
        int index = web_refresh_spinner.getSelectedItemPosition();
        // An index outside the array, such as -1 with nothing selected, saves the default interval
        // of 60.
        config.setRefreshInterval(index >= 0 && index < values.length ? NumUtils.getInt(values[index]) : 60);
        // Sets 0 only when no refresh time exists yet, keeping any earlier value.
        if (config.getLastRefreshTime() == null) {
            config.setLastRefreshTime(0L);
        }
        model.setWidget_attr_json(JSON.toJSONString(config));
    }

    @Override
    public boolean validateBeforeSave() {
        // Blocks saving when the URL is empty or only whitespace, since normalizeUrl then returns
        // null.
        if (StringUtils.isEmpty(normalizeUrl(AppUtils.getString(web_url_et)))) {
            MyTool.ToastTip(host.getContext(), R.string.web_widget_url_required);
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            int parentId = parent.getId();
            if (parentId == R.id.web_scale_type_spinner) {
                host.requestPreviewUpdate();
            } else if (parentId == R.id.web_capture_size_spinner) {
                applyPreviewFrameRatio();
                // A capture-size change resizes the preview frame and, outside a restore,
                // schedules a silent capture at the new ratio.
                if (!restoring) {
                    scheduleAutoCapture();
                }
            } else if (parentId == R.id.web_left_action_spinner || parentId == R.id.web_right_action_spinner) {
                updateActionVisibility();
                // Choosing open-an-app opens the chooser only if that side has no app yet, so
                // switching back to index 2 keeps the earlier choice.
                if (position == 2) {
                    if (parentId == R.id.web_left_action_spinner && StringUtils.isEmpty(leftActionApp)) {
                        chooseApp(RC_LEFT_APP, R.string.web_widget_left_action);
                    } else if (parentId == R.id.web_right_action_spinner && StringUtils.isEmpty(rightActionApp)) {
                        chooseApp(RC_RIGHT_APP, R.string.web_widget_right_action);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPostSave(int widgetId) {
        try {
            // Runs only when no capture was stored; with a non-empty URL it hands the widget id,
            // URL, saved offset and capture size to WebSnapshotUtils.refresh.
            if (!StringUtils.isNotEmpty(snapshotPath)) {
                String url = normalizeUrl(AppUtils.getString(web_url_et));
                if (!StringUtils.isEmpty(url)) {
                    WebSnapshotUtils.refresh(host.getContext(), widgetId, url, scrollYPosition, getSelectedCaptureSize());
                }
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            showLoad(false);
            if (web_preview != null) {
                if (autoCaptureRunnable != null) {
                    web_preview.removeCallbacks(autoCaptureRunnable);
                    autoCaptureRunnable = null;
                }
                web_preview.stopLoading();
                web_preview.setWebViewClient(new WebViewClient());
                web_preview.loadUrl("about:blank");
                ViewGroup parent = (ViewGroup) web_preview.getParent();
                if (parent != null) {
                    parent.removeView(web_preview);
                }
                web_preview.removeAllViews();
                web_preview.destroy();
                web_preview = null;
            }
        } catch (Exception e) {
            // host is checked for null here, so a failure during teardown can still be reported.
            ModuleHost moduleHost = host;
            Activity activity = moduleHost != null ? moduleHost.getActivity() : null;
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.web_load_btn) {
                // The normalized URL is written back to the field so the user sees the scheme that
                // was added.
                String url = normalizeUrl(AppUtils.getString(web_url_et));
                if (StringUtils.isEmpty(url)) {
                    MyTool.ToastTip(host.getContext(), R.string.web_widget_url_required);
                    return;
                }
                web_url_et.setText(url);
                pageLoaded = false;
                // A new page starts at the top, so both saved positions and the offset field are
                // reset before loading.
                scrollXRatio = 0;
                scrollYPosition = 0;
                web_y_position_et.setText("0");
                AppUtils.setViewVisibility(web_preview_layout, true);
                applyPreviewFrameRatio();
                web_preview.loadUrl(url);
                scrollToPreview();
            } else if (id == R.id.web_capture_btn) {
                // A manual capture is not silent, so it toasts on success, on failure and when the
                // page is not ready.
                captureCurrentView(false);
            } else if (id == R.id.web_left_action_layout) {
                // Tapping an action row opens the chooser again even when an app is already set,
                // letting the user replace it.
                chooseApp(RC_LEFT_APP, R.string.web_widget_left_action);
            } else if (id == R.id.web_right_action_layout) {
                chooseApp(RC_RIGHT_APP, R.string.web_widget_right_action);
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public void onUpdatePreview(ViewGroup layout, String path) {
        try {
            ImageView iv = layout.findViewById(R.id.web_snapshot_iv);
            ImageView crop = layout.findViewById(R.id.web_snapshot_crop_iv);
            ImageView stretch = layout.findViewById(R.id.web_snapshot_stretch_iv);
            TextView tv = layout.findViewById(R.id.web_empty_tv);
            // Counts as having a snapshot only if the path is set and the file still exists;
            // otherwise only the empty text is shown.
            File file = StringUtils.isEmpty(snapshotPath) ? null : new File(snapshotPath);
            boolean exists = file != null && file.exists();
            int scaleType = web_scale_type_spinner.getSelectedItemPosition();
            AppUtils.setViewVisibility(iv, exists && scaleType == 0);
            AppUtils.setViewVisibility(crop, exists && scaleType == 1);
            AppUtils.setViewVisibility(stretch, exists && scaleType == 2);
            AppUtils.setViewVisibility(tv, !exists);
            if (exists) {
                // Scale type 0, 1 and 2 map to the plain, crop and stretch image views; only the
                // matching one is visible and loaded.
                ImageView target = scaleType == 2 ? stretch
                    : scaleType == 1 ? crop : iv;
                GlideUtils.getInstance(host.getContext()).loadLocalFileWithVersion(target, file.getAbsolutePath());
            }
            BackgroundUtils.setViewBackground(layout, getBackgroundType(), getBackgroundKey(), getBackgroundColor(), host.getContext(), host.getWidgetId());
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public int getStyleTypeCode() {
        return 29;
    }

    @Override
    public int getColorCount() {
        return 0;
    }

    @Override
    public int getFontSizeCount() {
        return 0;
    }

    /**
     * Debounces captures: each call removes the earlier pending runnable, so rapid changes produce
     * a single capture 600 ms after the last one.
     */
    private void scheduleAutoCapture() {
        try {
            if (web_preview == null) {
                return;
            }
            if (autoCaptureRunnable != null) {
                web_preview.removeCallbacks(autoCaptureRunnable);
            }
            autoCaptureRunnable = () -> {
                try {
                    // Checked again at run time because the page may have reloaded or the view
                    // lost its size during the delay; the skip is silent.
                    if (!pageLoaded || web_preview == null || web_preview.getWidth() <= 0 || web_preview.getHeight() <= 0) {
                        return;
                    }
                    captureCurrentView(true);
                } catch (Exception e) {
                    AppUtils.doException(host.getActivity(), TAG, e);
                }
            };
            web_preview.postDelayed(autoCaptureRunnable, 600);
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    private void captureCurrentView(boolean silent) {
        // Needs a loaded page and a laid-out WebView; otherwise it only toasts, and not at all
        // when silent.
        if (!pageLoaded || web_preview.getWidth() <= 0 || web_preview.getHeight() <= 0) {
            showLoad(false);
            if (!silent) {
                MyTool.ToastTip(host.getContext(), R.string.web_widget_load_first);
            }
            return;
        }
        try {
            scrollYPosition = Math.max(0, web_preview.getScrollY());
            // Horizontal scroll position as a 0..1 ratio of the scrollable width
            String js = "(function(){var d=document.documentElement,b=document.body;"
                + "var w=Math.max(d.scrollWidth,b?b.scrollWidth:0)-window.innerWidth;"
                + "return w>0?window.scrollX/w:0;})()";
            web_preview.evaluateJavascript(js, s -> {
                try {
                    // The script result arrives as JSON text, so "0.25" parses to 0.25 and "null"
                    // leaves the previous ratio; the bitmap is captured whether or not parsing
                    // succeeds.
                    Float ratio = JSON.parseObject(s, Float.class);
                    if (ratio != null) {
                        scrollXRatio = Math.min(1, Math.max(0, ratio));
                    }
                    captureCurrentBitmap(silent);
                } catch (Exception e) {
                    AppUtils.doException(host.getActivity(), TAG, e);
                    captureCurrentBitmap(silent);
                }
            });
        } catch (Exception e) {
            showLoad(false);
            AppUtils.doException(host.getActivity(), TAG, e);
            if (!silent) {
                MyTool.ToastTip(host.getContext(), R.string.web_widget_capture_failed);
            }
        }
    }

    private void captureCurrentBitmap(boolean silent) {
        try {
            // Size is read again because the script callback runs later and the view may have
            // changed in between.
            int width = web_preview.getWidth();
            int height = web_preview.getHeight();
            if (width > 0 && height > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The WebView draws its content at its scroll offset, so shifting the canvas back
                // puts the visible area at the origin; with scrollY 900, content at y 900 lands at
                // row 0.
                canvas.translate(-web_preview.getScrollX(), -web_preview.getScrollY());
                web_preview.draw(canvas);
                persistCapturedBitmap(bitmap, silent);
                return;
            }
            if (!silent) {
                MyTool.ToastTip(host.getContext(), R.string.web_widget_load_first);
            }
        } catch (Exception e) {
            showLoad(false);
            AppUtils.doException(host.getActivity(), TAG, e);
            if (!silent) {
                MyTool.ToastTip(host.getContext(), R.string.web_widget_capture_failed);
            }
        }
    }

    private void persistCapturedBitmap(Bitmap bitmap, boolean silent) {
        try {
            // Stored under the current widget id and the fixed file name; an empty returned path
            // is reported as a failure.
            snapshotPath = WidgetCommUtils.saveWidgetBitmapStable(host.getContext(), host.getWidgetId(), bitmap, SNAPSHOT_FILE_NAME, Bitmap.CompressFormat.JPEG);
            host.requestPreviewUpdate();
            if (!silent) {
                MyTool.ToastTip(host.getContext(), StringUtils.isNotEmpty(snapshotPath) ? R.string.web_widget_capture_success : R.string.web_widget_capture_failed);
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
            if (!silent) {
                MyTool.ToastTip(host.getContext(), R.string.web_widget_capture_failed);
            }
        } finally {
            // The bitmap is not used after saving, so it is recycled here on both success and
            // failure, and the check avoids recycling it twice.
            showLoad(false);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Sizes the preview frame to the aspect ratio of the chosen capture size, so the preview
     * frames what a capture will contain.
     */
    private void applyPreviewFrameRatio() {
        try {
            if (web_preview_frame == null) {
                return;
            }
            int width = web_preview_frame.getWidth();
            if (width <= 0) {
                // Before layout the width is 0, so the call is posted again until the frame has
                // been measured.
                web_preview_frame.post(this::applyPreviewFrameRatio);
                return;
            }
            int[] size = parseCaptureSize(getSelectedCaptureSize());
            // Width 1000 with 800x450 gives 1000 * 450 / 800 = 562; the long math avoids int
            // overflow and the result is at least 1.
            int height = Math.max(1, (int) ((long) width * size[1] / size[0]));
            ViewGroup.LayoutParams lp = web_preview_frame.getLayoutParams();
            // Layout params are set only when the height actually changes, avoiding a needless
            // layout pass.
            if (lp != null && lp.height != height) {
                lp.height = height;
                web_preview_frame.setLayoutParams(lp);
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    /**
     * Parses a WxH string with a default of 800x450; an x at the start or end, or a part that is
     * not positive, keeps the defaults.
     */
    private int[] parseCaptureSize(String value) {
        int width = 800;
        int height = 450;
        try {
            if (StringUtils.isNotEmpty(value)) {
                int index = value.indexOf('x');
                if (index > 0 && index < value.length() - 1) {
                    int parsedWidth = NumUtils.getInt(value.substring(0, index).trim());
                    int parsedHeight = NumUtils.getInt(value.substring(index + 1).trim());
                    if (parsedWidth > 0 && parsedHeight > 0) {
                        width = parsedWidth;
                        height = parsedHeight;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
        // Each side is clamped to 300..1080, so 1920x200 becomes [1080, 300].
        return new int[]{Math.max(300, Math.min(1080, width)), Math.max(300, Math.min(1080, height))};
    }

    /**
     * The bundle carries the title shown by the chooser, and the picked app returns through
     * onActivityResultCustom under the same request code.
     */
    private void chooseApp(int requestCode, int title) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_TITLE", host.getContext().getString(title));
        bundle.putBoolean("isLoadQuick", true);
        ChooseAppActivity.start(host.getActivity(), requestCode, bundle);
    }

    private void updateActionVisibility() {
        // An app row is shown only when its action spinner is on index 2, open an app.
        AppUtils.setViewVisibility(web_left_action_layout, web_left_action_spinner.getSelectedItemPosition() == 2);
        AppUtils.setViewVisibility(web_right_action_layout, web_right_action_spinner.getSelectedItemPosition() == 2);
    }

    private void updateActionText() {
        web_left_action_tv.setText(StringUtils.isEmpty(leftActionApp) ? host.getContext().getString(R.string.web_widget_action_app_unset) : getAppName(leftActionApp));
        web_right_action_tv.setText(StringUtils.isEmpty(rightActionApp) ? host.getContext().getString(R.string.web_widget_action_app_unset) : getAppName(rightActionApp));
    }

    /**
     * Notes/a.b.notes gives Notes; lastIndexOf keeps a slash inside the name, and a key with no
     * slash, or one only at index 0, is returned whole.
     */
    private String getAppName(String appKey) {
        int index = appKey.lastIndexOf('/');
        return index > 0 ? appKey.substring(0, index) : appKey;
    }

    /**
     * Trims the input and returns null when it is empty; text with :// is kept as typed, otherwise
     * URLUtil.guessUrl adds a scheme.
     */
    private String normalizeUrl(String url) {
        String value = StringUtils.trim(url);
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        return value.contains("://") ? value : URLUtil.guessUrl(value);
    }

    /**
     * Selects the entry equal to the stored string; an empty or unknown value selects index 0.
     */
    private void restoreCaptureSizeSelection(String value) {
        if (StringUtils.isEmpty(value)) {
            web_capture_size_spinner.setSelection(0, false);
            return;
        }
        String[] values = host.getContext().getResources().getStringArray(R.array.web_widget_capture_size_values);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                web_capture_size_spinner.setSelection(i, false);
                return;
            }
        }
        web_capture_size_spinner.setSelection(0, false);
    }

    private String getSelectedCaptureSize() {
        String[] values = host.getContext().getResources().getStringArray(R.array.web_widget_capture_size_values);
        int index = web_capture_size_spinner.getSelectedItemPosition();
        // An invalid position, such as -1, falls back to the first capture size.
        return index >= 0 && index < values.length ? values[index] : values[0];
    }

    /**
     * Every path ends with pageLoaded set, even on failure, so captures and scroll tracking are
     * never locked out by a failed restore.
     */
    private void restoreWebPosition(WebView view) {
        try {
            int y = scrollYPosition;
            // An offset of 0 needs no scroll, so the page is marked ready at once.
            if (y <= 0) {
                web_y_position_et.setText("0");
                pageLoaded = true;
                return;
            }
            // The saved offset is in view pixels but scrollTo takes CSS pixels, so it is divided
            // by the WebView scale; 900 at scale 2.0 scrolls to 450, and the 0.01 floor avoids
            // dividing by zero.
            String js = "(function(){var d=document.documentElement,b=document.body;"
                + "if(d)d.style.scrollBehavior='auto';if(b)b.style.scrollBehavior='auto';"
                + "window.scrollTo({left:0,top:" + (y / Math.max(0.01f, view.getScale()))
                + ",behavior:'instant'});})()";
            view.evaluateJavascript(js, s -> {
                try {
                    // The field is written with the saved value before pageLoaded turns true,
                    // because scroll events from this jump are ignored while the flag is false.
                    web_y_position_et.setText(String.valueOf(y));
                    pageLoaded = true;
                } catch (Exception e) {
                    pageLoaded = true;
                    AppUtils.doException(host.getActivity(), TAG, e);
                }
            });
        } catch (Exception e) {
            pageLoaded = true;
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    private void scrollToPreview() {
        try {
            if (web_preview_layout == null) {
                return;
            }
            // Posted so it runs after the preview layout, just made visible, has been laid out.
            web_preview_layout.post(() -> {
                try {
                    ScrollView scrollView = findScrollView(web_preview_layout);
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, computeScrollY(scrollView, web_preview_layout));
                    }
                } catch (Exception e) {
                    AppUtils.doException(host.getActivity(), TAG, e);
                }
            });
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    /**
     * Walks up the parents to the nearest ScrollView, returning null when there is none.
     */
    private ScrollView findScrollView(View view) {
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            if (parent instanceof ScrollView) {
                return (ScrollView) parent;
            }
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    /**
     * Adds each view's top up to the scroll view to get the offset inside its content; a view at
     * top 120 in a container at top 400 gives 520.
     */
    private int computeScrollY(ScrollView scrollView, View view) {
        int scrollY = 0;
        View current = view;
        while (current != null && current != scrollView) {
            scrollY += current.getTop();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return scrollY;
    }

    /**
     * Scrolls the WebView to the typed offset, with negatives clamped to 0, then reads the actual
     * position back into the field and the state so both show where the view really is.
     */
    private void applyInputYPosition() {
        if (web_preview == null) {
            return;
        }
        try {
            int y = Math.max(0, NumUtils.getInt(AppUtils.getString(web_y_position_et)));
            web_preview.scrollTo(web_preview.getScrollX(), y);
            scrollYPosition = Math.max(0, web_preview.getScrollY());
            web_y_position_et.setText(String.valueOf(scrollYPosition));
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

}
