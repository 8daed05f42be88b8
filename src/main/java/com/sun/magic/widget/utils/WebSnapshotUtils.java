/*
 * Renders a web page off-screen in a WebView, draws it into a bitmap of the widget's requested
 * size, saves the image, stores the path and refresh time in the widget's attribute JSON, and asks
 * the widget to redraw. refresh checks input, computes the sizes, registers the widget id in
 * RUNNING_WIDGET_IDS and posts the WebView work to the main thread. onPageFinished leads to
 * prepareAndCapture, which may shift the page by scrollY and then schedules CaptureRunnable after
 * RENDER_DELAY, while a ResultDeliveryRunnable posted with TIMEOUT ends a run that never reaches
 * capture. Membership in RUNNING_WIDGET_IDS marks a live run: the path that removes the id owns
 * destroying the WebView, and callbacks that find the id gone return early.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.sun.browser.utils.WebViewSecurityPolicy;
import com.sun.common.model.widget.attr.WebWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.LogUtils;

/**
 * 网页快照公共工具。
 */
public final class WebSnapshotUtils {
    private static final String TAG = "WebSnapshotUtils";
    /**
     * File name handed to saveWidgetBitmapStable for each widget's snapshot.
     */
    private static final String SNAPSHOT_FILE_NAME = "web_snapshot.jpeg";
    /**
     * Defaults of 800 x 450 apply when the size string is absent, malformed or not positive.
     */
    private static final int DEFAULT_CAPTURE_WIDTH = 800;
    private static final int DEFAULT_CAPTURE_HEIGHT = 450;
    /**
     * Each capture dimension is clamped to this range by parseCaptureSize.
     */
    private static final int MIN_CAPTURE_SIZE = 300;
    private static final int MAX_CAPTURE_SIZE = 1080;
    /**
     * Milliseconds waited after load or scroll before drawing, giving the page time to paint.
     */
    private static final long RENDER_DELAY = 1800L;
    /**
     * Milliseconds from load start after which an unfinished run is ended by
     * ResultDeliveryRunnable.
     */
    private static final long TIMEOUT = 20000L;
    /**
     * Ids of widgets with a run in progress; every access synchronizes on the set itself because
     * refresh may be called off the main thread while the callbacks run on it.
     */
    private static final Set<Integer> RUNNING_WIDGET_IDS = new HashSet<>();

    private WebSnapshotUtils() {
    }

    /**
     * 加载网页、截图、写数据库并刷新组件。
     */
    public static void refresh(Context context, int widgetId, String url, int scrollY, String sizeStr) {
        LogUtils.logDebug("refresh: ", url, TAG);
        // Returns before any database write, so the stored refresh time is not updated.
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }

        MyTool.printLog(TAG, "scrollY: " + scrollY);
        Context appContext = context.getApplicationContext();
        int[] captureSize = parseCaptureSize(sizeStr);
        int finalWidth = captureSize[0];
        int finalHeight = captureSize[1];
        // Render width is the larger of the capture width and the display width less dip2px2(70);
        // for example, display 1080 with a 210 px margin and capture 800 gives max(800, 870) =
        // 870.
        int renderWidth = Math.max(finalWidth, AppUtils.getDisplayWidth(appContext) - DensityUtils.dip2px2(appContext, 70));
        // Keeps the capture aspect ratio: 870 * 450 / 800 = 489.375 rounds to 489; the floor of 1
        // keeps the height positive.
        int renderHeight = Math.max(1, Math.round((float) renderWidth * finalHeight / finalWidth));
        // Skipped runs still stamp the refresh time through markRefreshTime; this happens before
        // the id is registered, so nothing needs cleanup.
        if (!AppUtils.isScreenOn(appContext) || !HttpUtils.checkNetworkState(appContext)) {
            markRefreshTime(appContext, widgetId);
            MyTool.printLog(TAG, "not isScreenOn or checkNetworkState.");
            return;
        }
        
        // Check and add under one lock, so two concurrent refreshes for the same widget cannot
        // both start; the second returns without marking the refresh time.
        synchronized (RUNNING_WIDGET_IDS) {
            if (RUNNING_WIDGET_IDS.contains(widgetId)) {
                return;
            }
            RUNNING_WIDGET_IDS.add(widgetId);
        }
        // The WebView is built and driven on the main thread; the same handler later carries the
        // capture and timeout posts.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            WebView webView = null;
            try {
                webView = new WebView(appContext);
                // Software layer keeps rendering in software drawing, matching the software Canvas
                // that capture draws into.
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                // Wide viewport with overview mode lays the page out at its own viewport width and
                // zooms out to fit the render width.
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setBuiltInZoomControls(false);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String finishedUrl) {
                        try {
                            prepareAndCapture(appContext, widgetId, view, finalWidth, finalHeight,
                                    renderHeight, scrollY, handler);
                        } catch (Exception e) {
                            finish(widgetId, view, appContext, e);
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        try {
                            // SSL error handling is delegated to WebViewSecurityPolicy; an
                            // exception there is only reported.
                            WebViewSecurityPolicy.handleSslError(handler);
                        } catch (Exception e) {
                            AppUtils.doException(view.getContext(), TAG, e);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        try {
                            String scheme = request.getUrl().getScheme();
                            // Returning true cancels navigation to any scheme other than the six
                            // listed, such as intent: or custom app schemes, while those six load
                            // inside this WebView.
                            return !"http".equalsIgnoreCase(scheme)
                                    && !"https".equalsIgnoreCase(scheme)
                                    && !"file".equalsIgnoreCase(scheme)
                                    && !"data".equalsIgnoreCase(scheme)
                                    && !"blob".equalsIgnoreCase(scheme)
                                    && !"about".equalsIgnoreCase(scheme);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            // If the URL or scheme cannot be read, the default WebViewClient
                            // decision applies.
                            return super.shouldOverrideUrlLoading(view, request);
                        }
                    }
                });
                // The view is never attached to a window, so it is measured and laid out by hand
                // at the exact render size; otherwise getWidth and getHeight used in capture would
                // be 0.
                webView.measure(View.MeasureSpec.makeMeasureSpec(renderWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(renderHeight, View.MeasureSpec.EXACTLY));
                webView.layout(0, 0, renderWidth, renderHeight);
                webView.loadUrl(url);
                // The timeout is never cancelled. When it fires, it ends the run only if the id is
                // still registered and this run's WebView has not been destroyed.
                handler.postDelayed(new ResultDeliveryRunnable(widgetId, webView, appContext), TIMEOUT);
            } catch (Exception e) {
                // Setup failure ends the run: the id is removed, the view destroyed if created,
                // and the refresh time stamped.
                finish(widgetId, webView, appContext, e);
            }
        });
    }

    /**
     * Runs after page load; schedules the capture either immediately delayed or after shifting the
     * page by scrollY.
     */
    private static void prepareAndCapture(Context context, int widgetId, WebView webView,
                                          int finalWidth, int finalHeight, int renderHeight, int scrollY,
                                          Handler handler) {
        try {
            
            // The timeout or another path may already have ended this run, in which case no
            // capture is scheduled for a destroyed view.
            synchronized (RUNNING_WIDGET_IDS) {
                if (!RUNNING_WIDGET_IDS.contains(widgetId)) {
                    return;
                }
            }
            Runnable captureRunnable = new CaptureRunnable(context, widgetId, webView,
                    finalWidth, finalHeight);
            // Zero or negative scrollY captures the top of the page.
            if (scrollY <= 0) {
                handler.postDelayed(captureRunnable, RENDER_DELAY);
                return;
            }

            // Scrollable distance in screen pixels: content height times scale minus the visible
            // height, floored at 0; for example, 2000 * 0.5 - 489 = 511.
            int range = Math.max(0, Math.round(webView.getContentHeight() * webView.getScale()) - renderHeight);
            // The requested scroll is capped to that range, so a scrollY of 700 becomes 511.
            int offset = Math.min(range, scrollY);
            // Converts back to page units by dividing by scale, 511 / 0.5 = 1022; the 0.01 floor
            // avoids dividing by zero.
            float localOffset = offset / Math.max(0.01f, webView.getScale());
            // Moves the body up with a CSS transform anchored at its top-left corner; the script
            // returns false when there is no body, but capture is scheduled either way.
            String script = "(function(){var b=document.body;if(!b)return false;b.style.transformOrigin='left top';"
                    + "b.style.transform='translate3d(0,-" + localOffset + "px,0)';return true;})()";
            webView.evaluateJavascript(script, result -> handler.postDelayed(captureRunnable, RENDER_DELAY));
        } catch (Exception e) {
            finish(widgetId, webView, context, e);
        }
    }

    /**
     * 截图持久化与刷新。
     */
    private static void capture(Context context, int widgetId, WebView webView,
                                int finalWidth, int finalHeight) {
        Bitmap snapshot = null;
        try {

            // A run already ended by timeout or failure must not draw its destroyed view.
            synchronized (RUNNING_WIDGET_IDS) {
                if (!RUNNING_WIDGET_IDS.contains(widgetId)) {
                    return;
                }
            }
            snapshot = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(snapshot);
            // Scales render size onto the final bitmap, for example 800 / 870 by 450 / 489.
            canvas.scale(finalWidth / (float) webView.getWidth(), finalHeight / (float) webView.getHeight());
            webView.draw(canvas);
            String snapshotPath = WidgetCommUtils.saveWidgetBitmapStable(
                    context,
                    widgetId,
                    snapshot,
                    SNAPSHOT_FILE_NAME,
                    Bitmap.CompressFormat.JPEG);
            boolean running;
            // The id is removed before destroying, so a later timeout or finish sees the run as
            // over; only the caller that actually removed it destroys the view.
            synchronized (RUNNING_WIDGET_IDS) {
                running = RUNNING_WIDGET_IDS.remove(widgetId);
            }
            if (running) {
                destroyWebView(context, webView);
            }

            // Runs even with an empty path: the refresh time is stamped and the previous snapshot
            // path is kept.
            persist(context, widgetId, snapshotPath);
            if (StringUtils.isNotEmpty(snapshotPath)) {
                // The widget is redrawn only when a new file path was returned.
                UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, false);
            }
        } catch (Exception e) {
            // If the id was already removed, finish neither destroys nor stamps again and only
            // reports the exception; earlier failures still get full cleanup.
            finish(widgetId, webView, context, e);
        } finally {
            // Releases the bitmap's pixels once saved or after a failure.
            if (snapshot != null && !snapshot.isRecycled()) {
                snapshot.recycle();
            }
        }
    }

    // ==================== 异常与收尾 ====================

    /**
     * 超时后若仍在运行则收尾。
     */
    private static void finishIfRunning(int widgetId, WebView webView, Context context) {
        try {
            // A view already destroyed belongs to a finished run, so the timeout does nothing.
            if (webView == null || Boolean.TRUE.equals(webView.getTag(R.id.tag_web_snapshot_destroyed))) {
                return;
            }
            synchronized (RUNNING_WIDGET_IDS) {
                if (!RUNNING_WIDGET_IDS.contains(widgetId)) {
                    return;
                }
            }
            // A null exception means a timeout ends the run without an error report.
            finish(widgetId, webView, context, null);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private static void captureOrFinish(Context context, int widgetId, WebView webView,
                                        int finalWidth, int finalHeight) {
        // Entry point for CaptureRunnable, routing any exception that escapes capture to finish.
        try {
            capture(context, widgetId, webView, finalWidth, finalHeight);
        } catch (Exception e) {
            finish(widgetId, webView, context, e);
        }
    }

    /**
     * Only the call that actually removes the id destroys the view and stamps the refresh time; a
     * given exception is reported either way.
     */
    private static void finish(int widgetId, WebView webView, Context context, Exception e) {
        boolean running;
        synchronized (RUNNING_WIDGET_IDS) {
            running = RUNNING_WIDGET_IDS.remove(widgetId);
        }
        if (running) {
            destroyWebView(context, webView);
            markRefreshTime(context, widgetId);
        }
        if (e != null) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private static void destroyWebView(Context context, WebView webView) {
        try {
            // The destroyed tag makes repeat calls harmless, since several paths can reach here
            // for the same view.
            if (webView == null || Boolean.TRUE.equals(webView.getTag(R.id.tag_web_snapshot_destroyed))) {
                return;
            }
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.destroy();
            // Tagged after destroy so later checks in finishIfRunning and here skip this view.
            webView.setTag(R.id.tag_web_snapshot_destroyed, Boolean.TRUE);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    // ==================== 工具方法 ====================

    private static void markRefreshTime(Context context, int widgetId) {
        // A null path makes persist update only the last refresh time.
        persist(context, widgetId, null);
    }

    /**
     * Reads the widget record, decodes its attribute JSON, sets the path when non-empty, stamps
     * the current time in milliseconds and writes the JSON back; a missing record means no write.
     */
    private static void persist(Context context, int widgetId, String snapshotPath) {
        try {
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);
            if (widgetModel == null) {
                return;
            }
            WebWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, WebWidgetAttrConfig.class);
            if (attrConfig == null) {
                // A missing or undecodable config is replaced by a fresh one, so its other fields
                // take default values.
                attrConfig = new WebWidgetAttrConfig();
            }
            if (StringUtils.isNotEmpty(snapshotPath)) {
                attrConfig.setSnapshotPath(snapshotPath);
            }
            attrConfig.setLastRefreshTime(System.currentTimeMillis());
            widgetDao.updateCommWidgetAttrJson(widgetId, JSON.toJSONString(attrConfig));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Carries the capture arguments so the delayed post on the handler can call captureOrFinish.
     */
    private static class CaptureRunnable implements Runnable {
        private final Context context;
        private final int widgetId;
        private final WebView webView;
        private final int finalWidth;
        private final int finalHeight;

        CaptureRunnable(Context context, int widgetId, WebView webView, int finalWidth, int finalHeight) {
            this.context = context;
            this.widgetId = widgetId;
            this.webView = webView;
            this.finalWidth = finalWidth;
            this.finalHeight = finalHeight;
        }

        @Override
        public void run() {
            captureOrFinish(context, widgetId, webView, finalWidth, finalHeight);
        }
    }

    /**
     * Expects "WIDTHxHEIGHT" with a lowercase x, for example "640x360" gives [640, 360] and
     * "2000x100" gives [1080, 300] after clamping.
     */
    private static int[] parseCaptureSize(String sizeStr) {
        int width = DEFAULT_CAPTURE_WIDTH;
        int height = DEFAULT_CAPTURE_HEIGHT;
        try {
            if (StringUtils.isNotEmpty(sizeStr)) {
                int index = sizeStr.indexOf('x');
                // Requires text on both sides of the x, so "x360" or "640x" keep the defaults.
                if (index > 0 && index < sizeStr.length() - 1) {
                    int parsedWidth = Integer.parseInt(sizeStr.substring(0, index).trim());
                    int parsedHeight = Integer.parseInt(sizeStr.substring(index + 1).trim());
                    // Both values are assigned together, so a zero, negative or unparsable side
                    // leaves the 800 x 450 defaults.
                    if (parsedWidth > 0 && parsedHeight > 0) {
                        width = parsedWidth;
                        height = parsedHeight;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return new int[]{
                Math.max(MIN_CAPTURE_SIZE, Math.min(MAX_CAPTURE_SIZE, width)),
                Math.max(MIN_CAPTURE_SIZE, Math.min(MAX_CAPTURE_SIZE, height))
        };
    }

    /**
     * Timeout task bound to one specific WebView, so a stale timeout from an earlier run for the
     * same id finds its own view tagged destroyed and leaves a newer run alone.
     */
    private static class ResultDeliveryRunnable implements Runnable {
        private final int widgetId;
        private final WebView webView;
        private final Context context;

        ResultDeliveryRunnable(int widgetId, WebView webView, Context context) {
            this.widgetId = widgetId;
            this.webView = webView;
            this.context = context;
        }

        @Override
        public void run() {
            finishIfRunning(widgetId, webView, context);
        }
    }
}
