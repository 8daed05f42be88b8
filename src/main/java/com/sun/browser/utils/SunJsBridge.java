/*
 * Exposes native features to JavaScript running in a WebView through methods marked
 * @JavascriptInterface, plus static and private helpers that the page cannot reach directly. Page
 * calls either hit a dedicated method or go through dispatch, which reads an action field from a
 * JSON string and routes it. Login-token access, URI and activity launches, and widget name
 * syncing are allowed only when isAppServer accepts the current page URL. Screen capture and image
 * export run in stages across the bridge thread, the UI thread and new worker threads, share files
 * under the app cache directory, and report back by firing window events ('webViewCaptured',
 * 'imageExported', 'petCoinPurchased') through evaluateJavascript. Window, dialog and WebView work
 * is done only after an instanceof check on the host context, so a bridge without an Activity or
 * GameWebActivity host returns false or does nothing.
 */
package com.sun.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.PixelCopy;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.browser.GameWebActivity;
import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.common.model.widget.attr.PetdexWidgetAttrConfig;
import com.sun.idea.login.LoginActivity;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.TencentUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.activity.CommentActivity;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdatePetdexWidgetCore;
import com.sun.magic.widget.core.petdex.PetdexGameLauncher;
import com.sun.magic.widget.dialog.MemberDialog;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import unnamed.CacheLog;

/**
 * Holds two contexts: context is used for app info, resources, error reporting and most launches,
 * while activityContext is checked with instanceof before any window, dialog, inset or WebView
 * work. WebView calls the annotated methods on its own background thread, which is why UI work
 * here is posted with runOnUiThread or View.postDelayed.
 */
public class SunJsBridge {
    private final String TAG = "SunJsBridge";
    private final Context context;
    private final Context activityContext;
    /**
     * Cap on the length of the whole data URL string accepted by exportImage: 4 * 1024 * 1024 =
     * 4,194,304 characters. Longer input is rejected before any base64 decoding.
     */
    private final int IMAGE_EXPORT_MAX_DATA_URL_LENGTH = 4 * 1024 * 1024;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. Capture files whose last-modified time is older than
     * this are removed each time a new capture is persisted.
     */
    private final long WEB_CAPTURE_CACHE_MAX_AGE = 24 * 60 * 60 * 1000L;
    /**
     * Source of the current page URL for isAppServer and petdexRuntimeMode; it may be null, and
     * then the URL is treated as null.
     */
    private final CommWebViewWithProgress.SunWebViewClient webViewClient;

    public SunJsBridge(Context context, Context activityContext, CommWebViewWithProgress.SunWebViewClient webViewClient) {
        this.context = context;
        this.activityContext = activityContext;
        this.webViewClient = webViewClient;
    }

    /**
     * Returns a string for a fixed set of keys and null for an empty or unrecognized key; matching
     * is exact and case-sensitive. Each value is computed when asked, so the page always reads the
     * current language, version and insets.
     */
    @JavascriptInterface
    public String getKeyValue(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        if ("versionCode".equals(key)) {
            return String.valueOf(AppUtils.getAppVersionCode(context));
        }
        if ("pkg".equals(key)) {
            return context.getPackageName();
        }
        if ("buildChannel".equals(key)) {
            return ChannelUtils.getBuildChannel();
        }
        if ("languageCode".equals(key)) {
            return LangUtils.getLanguage();
        }
        if ("languageTag".equals(key)) {
            return LangUtils.getLanguageTag();
        }
        if ("serverBaseUrl".equals(key)) {
            return "https://m.widgetapp.example";
        }
        if ("petdexPackageVersion".equals(key)) {
            return new PetdexGameLauncher(context).getActiveVersion();
        }
        // The mode comes from the launcher's static URL check on the current page: LOCAL_PACKAGE
        // when it matches a local package URL, otherwise ONLINE.
        if ("petdexRuntimeMode".equals(key)) {
            String currentUrl = webViewClient == null ? null : webViewClient.getCurrUrl();
            new PetdexGameLauncher(context);
            return PetdexGameLauncher.isLocalPackageUrl(currentUrl) ? "LOCAL_PACKAGE" : "ONLINE";
        }
        if ("petdexPackageManifestUrl".equals(key)) {
            return "https://m.widgetapp.example/mob/petdex-package-manifest.json";
        }
        if ("petdexFallbackManifestUrl".equals(key)) {
            return "https://res.widgetapp.example/public/petdex/petdex-v1.json";
        }
        // All four inset keys go through one helper that returns a density-independent value as
        // text.
        if ("gameSafeInsetTop".equals(key) || "gameSafeInsetBottom".equals(key)
                || "gameSafeInsetLeft".equals(key) || "gameSafeInsetRight".equals(key)) {
            return getGameSafeInset(key);
        }
        return null;
    }

    /**
     * A fresh launcher is built per call; any exception is reported and turned into null, so the
     * page gets a missing value instead of a script error.
     */
    @JavascriptInterface
    public String getLocalPetdexProfiles() {
        try {
            return new PetdexGameLauncher(context).getLocalPetdexProfiles();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return null;
        }
    }

    @JavascriptInterface
    public String getPetdexProfile(int spriteId) {
        try {
            return new PetdexGameLauncher(context).getPetdexProfile(spriteId);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return null;
        }
    }

    /**
     * An empty catalog id returns null without creating a launcher.
     */
    @JavascriptInterface
    public String getPetdexCatalogProfile(String catalogId) {
        try {
            if (StringUtils.isEmpty(catalogId)) {
                return null;
            }
            return new PetdexGameLauncher(context).getPetdexCatalogProfile(catalogId);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return null;
        }
    }

    /**
     * Deletes a capture file written by persistWebViewCaptureInternal, found by its id under the
     * capture cache directory. The id passes through sanitizeExportName first, so separators and
     * reserved characters become underscores. An empty id returns false, while a file that is
     * already gone counts as success and returns true.
     */
    @JavascriptInterface
    public boolean discardCapturedImage(String captureId) {
        try {
            captureId = sanitizeExportName(captureId, "");
            if (StringUtils.isEmpty(captureId)) {
                return false;
            }
            File file = new File(getWebCaptureCacheDir(), captureId);
            if (!file.exists()) {
                return true;
            }
            return file.delete();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Accepted only from app-server pages. Expects JSON with widgetId, petName and an optional
     * petSlug. A missing or non-positive id or a blank name returns false. The stored Petdex
     * config gets the new custom name only when matchesPetSlug accepts it, and a successful update
     * queues a widget redraw on the single-thread pool. For example, {"widgetId":12,"petName":"
     * Milo "} trims the name to "Milo", and the absent slug matches any config.
     */
    @JavascriptInterface
    public boolean syncPetdexWidgetName(String params) {
        if (!isAppServer()) {
            MyTool.printLog(TAG, "syncPetdexWidgetName is not widgetapp url!");
            return false;
        }

        try {
            JSONObject jsonParams = JSON.parseObject(params);
            Integer appWidgetId = jsonParams == null ? null : jsonParams.getInteger("widgetId");
            String petSlug = jsonParams == null ? "" : StringUtils.trim(jsonParams.getString("petSlug"));
            String petName = jsonParams == null ? "" : StringUtils.trim(jsonParams.getString("petName"));
            // Both petSlug and petName are trimmed before this check, so a name made only of
            // spaces is rejected here.
            if (appWidgetId == null || appWidgetId <= 0 || StringUtils.isEmpty(petName)) {
                return false;
            }
            boolean updated = WidgetCommUtils.updateWidgetAttr(context, appWidgetId,
                    "WIDGET_TYPE_PETDEX", PetdexWidgetAttrConfig.class, attr -> matchesPetSlug(petSlug, attr),
                    attr -> attr.setPetCustomName(petName));
            if (updated) {
                SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(context, appWidgetId));
            }
            return updated;
        } catch (Exception e) {
            MyTool.printLog(TAG, "syncPetdexWidgetName failed: " + StringUtils.getExceptionMsg(e));
            return false;
        }
    }

    /**
     * Reads the combined insets from the host activity's decor view in pixels, divides by the
     * display density (never below 1) and rounds to whole dp. For example, a 96 px top inset at
     * density 2.75 gives round(34.9) = 35. Returns "0" when the host is not an Activity, when the
     * root insets are not available yet, or on any error.
     */
    private String getGameSafeInset(String key) {
        try {
            if (!(activityContext instanceof Activity)) {
                return "0";
            }
            View anchor = ((Activity) activityContext).getWindow().getDecorView();
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(anchor);
            if (rootInsets == null) {
                return "0";
            }
            // system bars and the display cutout together
            Insets insets = rootInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // Any key other than top, bottom or left falls through to right; getKeyValue only
            // passes the four inset keys.
            int value;
            if ("gameSafeInsetTop".equals(key)) {
                value = insets.top;
            } else if ("gameSafeInsetBottom".equals(key)) {
                value = insets.bottom;
            } else if ("gameSafeInsetLeft".equals(key)) {
                value = insets.left;
            } else {
                value = insets.right;
            }
            float density = Math.max(1f, context.getResources().getDisplayMetrics().density);
            return String.valueOf(Math.round(value / density));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return "0";
        }
    }

    /**
     * Starts the comment screen for the given resource type and id. This method has no isAppServer
     * check; it returns false only if starting the screen throws.
     */
    @JavascriptInterface
    public boolean openComment(String resType, long resId) {
        try {
            CommentActivity.start(context, resType, resId);
            return true;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Gated by isAppServer. True means the URI was handed to OpenActivityTool, not that a screen
     * actually opened.
     */
    @JavascriptInterface
    public boolean openUri(String uri) {
        if (StringUtils.isEmpty(uri) || !isAppServer()) {
            return false;
        }
        OpenActivityTool.goUri(context, uri);
        return true;
    }

    /**
     * Same gate as openUri. cls is passed through unchecked and no extras are sent; the
     * openActivity action in dispatch is the path that supports extras.
     */
    @JavascriptInterface
    public boolean openActivity(String pkg, String cls) {
        if (StringUtils.isEmpty(pkg) || !isAppServer()) {
            return false;
        }
        OpenActivityTool.openMyActivity(context, pkg, cls, null);
        return true;
    }

    /**
     * Builds a mini-program launch request through the messaging SDK. A null or empty path leaves
     * the request path unset. The result of sendReq is not checked, so this always returns true,
     * and there is no isAppServer gate.
     */
    @JavascriptInterface
    public boolean openWxWm(String userName, String path) {
        IWXAPI wxapi = TencentUtils.getInstance().getWxAPI(context);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始ID
        if (path != null && !path.isEmpty()) {
            req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        wxapi.sendReq(req);//打开小程序
        return true;
    }

    /**
     * Handles three control keys. Any other non-empty key does nothing but still returns true.
     * restartApp and finishAffinity cast context, not activityContext, to Activity, so they need a
     * bridge built with an Activity as its first context.
     */
    @JavascriptInterface
    public boolean executeKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }

        //重新启动
        if ("restartApp".equals(key)) {
            AppUtils.restartActivity((Activity) context, true);
        }
        //杀死软件
        else if ("killApp".equals(key)) {
            // Ends the process, so the page never receives the return value.
            System.exit(0);
        }
        //关闭所有 Activity
        else if ("finishAffinity".equals(key)) {
            ((Activity) context).finishAffinity();
        }

        return true;
    }

    /**
     * Single JSON entry point: reads action, then each case checks its own fields and returns
     * false on bad input. Any exception, such as malformed JSON or an invalid colour string, is
     * reported and turns into false. For cases that post work to the UI thread, true means only
     * that the work was scheduled.
     */
    @JavascriptInterface
    public boolean dispatch(String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) {
            return false;
        }

        try {
            JSONObject data = JSON.parseObject(jsonStr);
            String action = data.getString("action");
            if (StringUtils.isEmpty(action)) {
                MyTool.printLog(TAG, "dispatch: action is empty");
                return false;
            }

            switch (action) {
                case "openUri":
                    return openUri(data.getString("uri"));
                case "openWeb":
                    String url = data.getString("url");
                    if (StringUtils.isEmpty(url)) {
                        return false;
                    }
                    // supportShare defaults to true when it is absent; only an explicit false
                    // turns sharing off.
                    Boolean supportShare = data.getBoolean("supportShare");
                    MyTool.openSunWeb(context, url, supportShare == null || supportShare);
                    return true;
                // The dialog is created on the UI thread, which needs an Activity host; without
                // one the action returns false.
                case "MemberDialog":
                    if (!(activityContext instanceof Activity)) {
                        return false;
                    }
                    ((Activity) activityContext).runOnUiThread(() -> showMemberDialogNow());
                    return true;
                case "closePage":
                    return closePage();
                case "openComment":
                    return openComment(data.getString("resType"), data.getLongValue("resId"));
                case "openActivity":
                    // Gated like openActivity(pkg, cls), but pkg is not checked for emptiness
                    // here, and the activity context is preferred when one exists.
                    if (!isAppServer()) {
                        return false;
                    }
                    String pkg = data.getString("pkg");
                    String cls = data.getString("cls");
                    JSONObject extras = data.getJSONObject("extras");
                    if (extras == null || extras.isEmpty()) {
                        OpenActivityTool.openMyActivity(activityContext == null ? context : activityContext,
                                pkg, cls, null);
                        return true;
                    }

                    // Extras are typed from the JSON values. Every number becomes a long, so 3.7
                    // becomes 3. Booleans stay boolean. Anything else, including nested objects
                    // and null, is stored as String.valueOf text, so null becomes "null".
                    Intent intent = new Intent();
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        if (value instanceof Number) {
                            intent.putExtra(key, ((Number) value).longValue());
                        } else if (value instanceof Boolean) {
                            intent.putExtra(key, (Boolean) value);
                        } else {
                            intent.putExtra(key, String.valueOf(value));
                        }
                    }
                    OpenActivityTool.openMyActivity(activityContext == null ? context : activityContext,
                            pkg, cls, intent);
                    return true;
                // The login screen is started from the host activity on its UI thread.
                case "openLogin":
                    if (!(activityContext instanceof Activity)) {
                        return false;
                    }
                    Activity loginActivity = ((Activity) activityContext);
                    loginActivity.runOnUiThread(() -> launchLoginActivity(loginActivity));
                    return true;
                // The whole request object is passed on; showBuyClubResDialogNow reads resName,
                // resPrice and coinAmount from it.
                case "openBuyPetCoin":
                    if (!(activityContext instanceof Activity)) {
                        return false;
                    }
                    Activity curActivity = ((Activity) activityContext);
                    curActivity.runOnUiThread(() -> showBuyClubResDialogNow(data, curActivity));
                    return true;
                // Only a GameWebActivity host can restyle its bars. darkIcons defaults to false,
                // and an empty colour means black. The colour is parsed here, on the bridge
                // thread, so an invalid string throws into the outer catch and returns false
                // before anything is posted.
                case "setGameSystemBars":
                    if (!(activityContext instanceof GameWebActivity)) {
                        return false;
                    }
                    GameWebActivity gameWebActivity = (GameWebActivity) activityContext;
                    boolean useDarkSystemIcons = data.getBooleanValue("darkIcons");
                    final String systemBarColorValue = data.getString("color");
                    final int systemBarColor = StringUtils.isEmpty(systemBarColorValue)
                            ? Color.BLACK : Color.parseColor(systemBarColorValue);
                    gameWebActivity.runOnUiThread(() -> {
                        try {
                            gameWebActivity.configureSystemBars(useDarkSystemIcons, systemBarColor);
                        } catch (Exception e) {
                            AppUtils.doException(context, TAG, e);
                        }
                    });
                    return true;
                // The style picks the vibration pattern. success gives 24 ms and anything else 12
                // ms; selection gives amplitude 35 and anything else 55. So success is 24 ms at
                // 55, selection is 12 ms at 35, and a missing style is 12 ms at 55.
                case "haptic":
                    String intensity = data.getString("style");
                    long durationMs = "success".equals(intensity) ? 24L : 12L;
                    int amplitude = "selection".equals(intensity) ? 35 : 55;
                    MyTool.vibrate(context, durationMs, amplitude);
                    return true;
                case "openWxWm":
                    // The page's appId becomes the request's userName in openWxWm.
                    String weWmAppID = data.getString("appId");
                    String weWmPath = data.getString("pagePath");
                    return openWxWm(weWmAppID, weWmPath);
                // widgetId defaults to 0 when absent, and the message string is forwarded without
                // being parsed.
                case "updatePetdexWidget":
                    int appWidgetId = data.getIntValue("widgetId");
                    String jsJsonStr = data.getString("message");
                    return UpdatePetdexWidgetCore.updateGameStatus(context, appWidgetId, jsJsonStr);
                default:
                    MyTool.printLog(TAG, "dispatch: unknown action=" + action);
                    return false;
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Parses the JSON and hands it to the private overload. The real outcome arrives later as an
     * 'imageExported' event; true here means only that the export thread was started.
     */
    @JavascriptInterface
    public boolean exportImage(String jsJsonStr) {
        try {
            if (StringUtils.isEmpty(jsJsonStr)) {
                return false;
            }
            return exportImage(JSON.parseObject(jsJsonStr));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Works only inside a GameWebActivity. Empty input becomes an empty option object, which means
     * the full view as JPEG at quality 96. The request is posted to the UI thread, the capture
     * runs 120 ms later, and the outcome arrives as a 'webViewCaptured' event carrying the
     * requestId.
     */
    @JavascriptInterface
    public boolean captureWebView(String jsJsonStr) {
        try {
            if (!(activityContext instanceof GameWebActivity)) {
                return false;
            }
            GameWebActivity gameWebActivity = (GameWebActivity) activityContext;
            JSONObject data = StringUtils.isEmpty(jsJsonStr) ? new JSONObject() : JSON.parseObject(jsJsonStr);
            gameWebActivity.runOnUiThread(() -> captureWebViewAfterDelay(gameWebActivity, data));
            return true;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Saves a file made earlier by captureWebView, named by captureId, into the picture library,
     * optionally shares it, and reports through 'imageExported'. The album defaults to
     * MagicWidget. The file has to exist as a regular file in the capture cache, otherwise this
     * returns false at once.
     */
    @JavascriptInterface
    public boolean exportCapturedImage(String jsJsonStr) {
        try {
            if (StringUtils.isEmpty(jsJsonStr)) {
                return false;
            }
            JSONObject data = JSON.parseObject(jsJsonStr);
            String captureId = sanitizeExportName(data.getString("captureId"), "");
            if (StringUtils.isEmpty(captureId)) {
                return false;
            }

            File cacheDir = getWebCaptureCacheDir();
            File capturedImageFile = new File(cacheDir, captureId);
            if (!capturedImageFile.exists() || !capturedImageFile.isFile()) {
                return false;
            }

            boolean fShare = data.getBooleanValue("share");
            String requestId = data.getString("requestId");
            String albumName = sanitizeExportName(data.getString("albumName"), "MagicWidget");
            // The suffix decides the type because persistWebViewCaptureInternal names captures
            // with .png or .jpg: .png in any case gives PNG, anything else gives JPEG.
            String mimeType = captureId.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            String fileName = resolveExportFileName(data.getString("fileName"), mimeType);

            new Thread(() -> exportCapturedFile(capturedImageFile, albumName, fileName, mimeType, fShare, requestId)).start();
            return true;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Finishes the host activity on its UI thread. Returns false when there is no Activity host or
     * it is already finishing, so a second call after finish has taken effect returns false.
     */
    @JavascriptInterface
    public boolean closePage() {
        if (activityContext instanceof Activity) {
            Activity activity = (Activity) activityContext;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(activity::finish);
                return true;
            }
        }
        return false;
    }

    /**
     * Static forwarders like this one let lambdas and other classes reach private instance steps;
     * this one raises the purchase event after the buy dialog reports back.
     */
    public static void notifyPetCoinPurchased(SunJsBridge sunJsBridge, Activity curActivity, Result result, int purchaseResult) {
        sunJsBridge.sendPetCoinPurchasedEvent(curActivity, result, purchaseResult);
    }

    /**
     * Runs the persist step on the caller's thread, unlike persistWebViewCapture, which starts a
     * new thread for it.
     */
    public static void persistWebViewCaptureNow(Bitmap bitmap, JSONObject data, SunJsBridge sunJsBridge) {
        sunJsBridge.persistWebViewCaptureInternal(data, bitmap);
    }

    /**
     * Runs the decode, save and share export on the caller's thread without the length check that
     * exportImage applies.
     */
    public static void exportImageData(SunJsBridge sunJsBridge, String dataUrl, String fileName, String mimeType, String albumName, boolean fShare, String requestId) {
        sunJsBridge.exportImageDataNow(dataUrl, fileName, mimeType, albumName, fShare, requestId);
    }

    /**
     * Target of the PixelCopy callback, which runs on the main-looper handler given in
     * captureWebView.
     */
    public static void onPixelCopyFinished(SunJsBridge sunJsBridge, Bitmap bitmap, JSONObject data, int result) {
        sunJsBridge.handleCaptureResult(bitmap, data, result);
    }

    /**
     * Copies a rectangle of the game WebView into a new ARGB_8888 bitmap. The rectangle is given
     * as fractions of the view size. On API 26 and later, PixelCopy reads the window surface
     * asynchronously and the result goes to handleCaptureResult. Older devices draw the view into
     * a canvas and persist the bitmap right away.
     */
    private void captureWebView(GameWebActivity activity, JSONObject data) {
        try {
            View webView = activity.getGameWebView();
            if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
                dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
                return;
            }

            // Left and top are clamped to [0,1]. A width or height that is absent or not positive
            // means the rest of the view, and larger values are capped so the rectangle stays
            // inside the view. For example, a 1080x1920 view with leftRatio 0.25, topRatio 0.5 and
            // no sizes gives left 270, top 960, width 810 and height 960.
            float leftRatio = Math.max(0f, Math.min(1f, data.getFloatValue("leftRatio")));
            float topRatio = Math.max(0f, Math.min(1f, data.getFloatValue("topRatio")));
            float widthRatio = data.getFloatValue("widthRatio") > 0
                    ? Math.min(1f - leftRatio, data.getFloatValue("widthRatio")) : 1f - leftRatio;
            float heightRatio = data.getFloatValue("heightRatio") > 0
                    ? Math.min(1f - topRatio, data.getFloatValue("heightRatio")) : 1f - topRatio;
            // Limiting left and top to size - 1 keeps at least one pixel column and row available
            // when a ratio is 1, and the Math.max(1, ...) below makes each side at least 1 px.
            int left = Math.min(webView.getWidth() - 1, Math.round(webView.getWidth() * leftRatio));
            int top = Math.min(webView.getHeight() - 1, Math.round(webView.getHeight() * topRatio));
            int width = Math.max(1, Math.min(webView.getWidth() - left, Math.round(webView.getWidth() * widthRatio)));
            int height = Math.max(1, Math.min(webView.getHeight() - top, Math.round(webView.getHeight() * heightRatio)));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // PixelCopy takes window coordinates, so the view's offset in the window is added
                // to the rectangle.
                int[] location = new int[2];
                webView.getLocationInWindow(location);
                Rect sourceRect = new Rect(location[0] + left, location[1] + top,
                        location[0] + left + width, location[1] + top + height);
                PixelCopy.request(activity.getWindow(), sourceRect, bitmap,
                        result -> onPixelCopyFinished(this, bitmap, data, result), new Handler(Looper.getMainLooper()));
            } else {
                // Translating by -left, -top moves the chosen rectangle to the bitmap's origin
                // before the view draws itself.
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-left, -top);
                webView.draw(canvas);
                persistWebViewCapture(bitmap, data);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            // The failure event still carries the requestId, so the page can match it to its
            // pending request.
            dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
        }
    }

    /**
     * Outer guard for the delayed runnable, which runs on the UI thread outside any caller's try
     * block; any exception still ends in a failure event.
     */
    private void captureWebViewSafely(GameWebActivity activity, JSONObject data) {
        try {
            captureWebView(activity, data);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
        }
    }

    /**
     * Schedules the capture on the view's own message queue 120 ms after this call. A missing view
     * reports failure at once instead.
     */
    private void captureWebViewAfterDelay(GameWebActivity activity, JSONObject data) {
        try {
            View webView = activity.getGameWebView();
            if (webView == null) {
                dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
                return;
            }
            webView.postDelayed(() -> captureWebViewSafely(activity, data), 120L);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
        }
    }

    /**
     * On a failed copy the bitmap is recycled here, since nothing else will use it. On success it
     * passes to persistWebViewCapture's thread, which recycles it in its finally block.
     */
    private void handleCaptureResult(Bitmap bitmap, JSONObject data, int result) {
        try {
            if (result != PixelCopy.SUCCESS) {
                bitmap.recycle();
                dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
                return;
            }

            persistWebViewCapture(bitmap, data);
        } catch (Exception e) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            AppUtils.doException(context, TAG, e);
            dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
        }
    }

    /**
     * Runs on a worker thread. The cache file is deleted only after a successful save and report.
     * On failure it stays in the cache until discardCapturedImage removes it or cleanup ages it
     * out.
     */
    private void exportCapturedFile(File capturedImageFile, String albumName, String fileName, String mimeType, boolean fShare, String requestId) {
        try {
            Uri uri = FileUtils.saveFile2Pictures(context, capturedImageFile.getAbsolutePath(), albumName, fileName, mimeType);
            if (uri == null) {
                throw new IllegalStateException("Captured image export failed");
            }

            if (fShare) {
                shareImage(uri, mimeType);
            }
            dispatchImageExportResult(true, fShare, requestId);
            if (!capturedImageFile.delete()) {
                MyTool.printLog(TAG, "Captured image cache delete failed");
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            dispatchImageExportResult(false, fShare, requestId);
        }
    }

    /**
     * Takes the base64 text after the first comma, so the data URL header is not checked. The text
     * is decoded into a bitmap to validate it, re-compressed into a temporary file under
     * image_export, copied to the picture library, optionally shared, and reported. The temporary
     * file is removed in finally whatever the outcome.
     */
    private void exportImageDataNow(String dataUrl, String fileName, String mimeType, String albumName, boolean fShare, String requestId) {
        File outputFile = null;
        try {
            int commaIndex = dataUrl.indexOf(',');
            // Rejects input with no comma, or with the comma as the last character, meaning an
            // empty payload.
            if (commaIndex < 0 || commaIndex >= dataUrl.length() - 1) {
                throw new IllegalArgumentException("Image export data is invalid");
            }
            byte[] imageData = Base64.decode(dataUrl.substring(commaIndex + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            if (bitmap == null) {
                throw new IllegalArgumentException("Image export bitmap is invalid");
            }
            File cacheDir = new File(context.getCacheDir(), "image_export");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new IllegalStateException("Image export cache directory unavailable");
            }
            outputFile = new File(cacheDir, fileName);
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                Bitmap.CompressFormat compressFormat = "image/png".equals(mimeType)
                        ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                // Quality 92 applies to JPEG; PNG is lossless and ignores the quality value.
                if (!bitmap.compress(compressFormat, 92, outputStream)) {
                    throw new IllegalStateException("Image export compress failed");
                }
                outputStream.flush();
            } finally {
                // The decoded bitmap is released as soon as compression ends, even when compress
                // failed.
                bitmap.recycle();
            }
            Uri savedUri = FileUtils.saveFile2Pictures(context, outputFile.getAbsolutePath(), albumName, fileName, mimeType);
            if (savedUri == null) {
                throw new IllegalStateException("Image export save failed");
            }
            if (fShare) {
                shareImage(savedUri, mimeType);
            }
            dispatchImageExportResult(true, fShare, requestId);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            dispatchImageExportResult(false, fShare, requestId);
        } finally {
            if (outputFile != null && outputFile.exists() && !outputFile.delete()) {
                MyTool.printLog(TAG, "Image export cache delete failed");
            }
        }
    }

    /**
     * Checks the data URL against the length cap and uses PNG only for an exact "image/png",
     * otherwise JPEG. It builds the album and file names on the bridge thread and then starts the
     * export thread with those values.
     */
    private boolean exportImage(JSONObject data) {
        try {
            String dataUrl = data.getString("dataUrl");
            if (StringUtils.isEmpty(dataUrl) || dataUrl.length() > IMAGE_EXPORT_MAX_DATA_URL_LENGTH) {
                return false;
            }

            boolean fShare = data.getBooleanValue("share");
            String requestId = data.getString("requestId");
            String albumName = sanitizeExportName(data.getString("albumName"), "MagicWidget");
            String mimeType = "image/png".equals(data.getString("mimeType"))
                    ? "image/png" : "image/jpeg";
            String fileName = resolveExportFileName(data.getString("fileName"), mimeType);

            new Thread(() -> exportImageDataNow(dataUrl, fileName, mimeType, albumName, fShare, requestId)).start();
            return true;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
    }

    /**
     * Moves compression and disk writing off the UI thread, where both capture paths run.
     */
    private void persistWebViewCapture(Bitmap bitmap, JSONObject data) {
        new Thread(() -> persistWebViewCaptureInternal(data, bitmap)).start();
    }

    /**
     * Quality defaults to 96 when absent or not positive, then is clamped to 80..100, so 50
     * becomes 80 and 120 becomes 100. The id is capture_ followed by current millis and the
     * extension. Expired files are pruned before the write. The same compressed bytes go to the
     * cache file and to a data URL in the event, so the page can show the image and later export
     * or discard it by captureId.
     */
    private void persistWebViewCaptureInternal(JSONObject data, Bitmap bitmap) {
        try {
            String mimeType = "image/png".equals(data.getString("mimeType"))
                    ? "image/png" : "image/jpeg";
            int quality = data.getIntValue("quality") > 0 ? data.getIntValue("quality") : 96;
            quality = Math.max(80, Math.min(100, quality));
            String extension = "image/png".equals(mimeType) ? ".png" : ".jpg";
            String captureId = "capture_" + System.currentTimeMillis() + extension;
            File cacheDir = getWebCaptureCacheDir();
            cleanupWebCaptureCache(cacheDir);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = "image/png".equals(mimeType)
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(compressFormat, quality, outputStream)) {
                throw new IllegalStateException("WebView capture compress failed");
            }
            byte[] imageData = outputStream.toByteArray();
            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(cacheDir, captureId))) {
                fileOutputStream.write(imageData);
                fileOutputStream.flush();
            }
            // NO_WRAP keeps the base64 on one line with no line breaks inside the data URL.
            String dataUrl = "data:" + mimeType + ";base64," + Base64.encodeToString(imageData, Base64.NO_WRAP);
            dispatchWebViewCaptureResult(true, captureId, data.getString("requestId"), dataUrl);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            dispatchWebViewCaptureResult(false, null, data.getString("requestId"), null);
        } finally {
            // The bitmap is recycled on every path through this method, success or failure.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Creates webview_capture under the app cache directory when needed. If it cannot be created,
     * it logs and returns null.
     */
    private File getWebCaptureCacheDir() {
        File cacheDir = new File(context.getCacheDir(), "webview_capture");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            CacheLog.log("WebView capture cache directory unavailable");
            return null;
        }
        return cacheDir;
    }

    /**
     * Deletes regular files modified more than 24 hours ago and skips directories. A null listing
     * ends the pass without changes. With now at 100,000,000 ms the cutoff is 13,600,000, so a
     * file at 13,599,999 is deleted and one at 13,600,000 is kept.
     */
    private void cleanupWebCaptureCache(File cacheDir) {
        try {
            File[] files = cacheDir.listFiles();
            if (files == null) {
                return;
            }
            long expiredBefore = System.currentTimeMillis() - WEB_CAPTURE_CACHE_MAX_AGE;
            for (File file : files) {
                if (!file.isFile() || file.lastModified() >= expiredBefore) {
                    continue;
                }
                if (!file.delete()) {
                    MyTool.printLog(TAG, "Expired WebView capture cache delete failed");
                }
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * An empty name becomes image_ plus millis plus the extension. Otherwise the name is
     * sanitized, and the extension is added unless the name already ends with it, ignoring case.
     * For example, "My:Pet" with PNG gives "My_Pet.png", "pet.JPG" with JPEG is kept, and
     * "pet.png" with JPEG gives "pet.png.jpg".
     */
    private String resolveExportFileName(String fileName, String mimeType) {
        String extension = "image/png".equals(mimeType) ? ".png" : ".jpg";
        String defaultFileName = "image_" + System.currentTimeMillis() + extension;
        if (StringUtils.isEmpty(fileName)) {
            return defaultFileName;
        }
        fileName = sanitizeExportName(fileName, defaultFileName);
        if (fileName.toLowerCase().endsWith(extension)) {
            return fileName;
        }
        return fileName + extension;
    }

    /**
     * Trims the name and replaces each backslash, slash, colon, asterisk, question mark, double
     * quote, angle bracket and vertical bar with an underscore. An empty result gives defaultName,
     * so " a/b " becomes "a_b".
     */
    private String sanitizeExportName(String name, String defaultName) {
        if (StringUtils.isEmpty(name)) {
            return defaultName;
        }
        name = name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        return StringUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * Does nothing without an Activity host or a uri. Callers run on worker threads, so the
     * chooser is started on the UI thread.
     */
    private void shareImage(Uri uri, String mimeType) {
        if (!(activityContext instanceof Activity)) {
            return;
        }
        if (uri == null) {
            return;
        }

        Activity activity = (Activity) activityContext;
        activity.runOnUiThread(() -> startShareChooser(mimeType, uri, activity));
    }

    /**
     * Fires an 'imageExported' CustomEvent on window whose detail has success, shared and
     * requestId. JSON.toJSONString turns requestId into a JavaScript string literal, or null,
     * before it goes into the script. shared mirrors the request flag, not whether a chooser
     * opened.
     */
    private void dispatchImageExportResult(boolean success, boolean fShare, String requestId) {
        try {
            if (!(activityContext instanceof GameWebActivity)) {
                return;
            }
            GameWebActivity gameWebActivity = (GameWebActivity) activityContext;
            WebView webView = gameWebActivity.getGameWebView();
            if (webView == null) {
                return;
            }

            String requestIdJs = JSON.toJSONString(requestId);
            String script = "window.dispatchEvent(new CustomEvent('imageExported',{" +
                    "detail:{success:" + success + ",shared:" + fShare + ",requestId:" + requestIdJs + "}}));";
            gameWebActivity.runOnUiThread(() -> runImageExportScript(webView, script));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Fires a 'webViewCaptured' CustomEvent. captureId, requestId and dataUrl are each turned into
     * JSON literals; failure events carry null for captureId and dataUrl.
     */
    private void dispatchWebViewCaptureResult(boolean success, String captureId, String requestId, String dataUrl) {
        try {
            if (!(activityContext instanceof GameWebActivity)) {
                return;
            }
            GameWebActivity gameWebActivity = (GameWebActivity) activityContext;
            WebView webView = gameWebActivity.getGameWebView();
            if (webView == null) {
                return;
            }

            String captureIdJs = JSON.toJSONString(captureId);
            String requestIdJs = JSON.toJSONString(requestId);
            String dataUrlJs = JSON.toJSONString(dataUrl);
            String script = "window.dispatchEvent(new CustomEvent('webViewCaptured',{" +
                    "detail:{success:" + success + ",captureId:" + captureIdJs +
                    ",requestId:" + requestIdJs + ",dataUrl:" + dataUrlJs + "}}));";
            gameWebActivity.runOnUiThread(() -> runWebCaptureScript(webView, script));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Starts the same delayed capture as captureWebView(String) from an already parsed JSON
     * object, without the runOnUiThread step.
     */
    public static void captureWebViewDelayed(SunJsBridge sunJsBridge, GameWebActivity gameWebActivity, JSONObject data) {
        sunJsBridge.captureWebViewAfterDelay(gameWebActivity, data);
    }

    /**
     * 返回当前账号的Token
     */
    @JavascriptInterface
    public String getUserToken() {
        // The token is released only to app-server pages; null also comes back when no user is
        // logged in.
        if (!isAppServer()) {
            MyTool.printLog(TAG, "getUserToken is not widgetapp url!");
            return null;
        }

        UserInfo userInfo = LoginUserModel.getLoginUserData(context);
        return userInfo != null ? userInfo.getToken() : null;
    }

    /**
     * Static forwarder that opens the pet-coin purchase dialog from a parsed request.
     */
    public static void showBuyClubResDialog(SunJsBridge sunJsBridge, JSONObject data, Activity curActivity) {
        sunJsBridge.showBuyClubResDialogNow(data, curActivity);
    }

    public static void showMemberDialog(SunJsBridge sunJsBridge) {
        sunJsBridge.showMemberDialogNow();
    }

    /**
     * Maps the page request onto a BuyClubResDto of type PET, with coinAmount stored in the resId
     * field. The DTO is passed to the dialog as JSON under an intent extra. Whatever the dialog
     * reports back, the callback raises the petCoinPurchased event.
     */
    private void showBuyClubResDialogNow(JSONObject data, Activity curActivity) {
        try {
            String resName = data.getString("resName");
            BigDecimal resPrice = data.getBigDecimal("resPrice");
            long coinAmount = data.getLongValue("coinAmount");

            BuyClubResDto buyClubResDto = new BuyClubResDto();
            buyClubResDto.setResType("PET");
            buyClubResDto.setResName(resName);
            buyClubResDto.setResPrice(resPrice);
            buyClubResDto.setResId(coinAmount);

            Intent intent = new Intent();
            intent.putExtra("KET_BUY_CLUB_RES_DTO", FastJsonUtil.toString(buyClubResDto));

            BuyClubResDialog dialog = new BuyClubResDialog(curActivity, intent);
            dialog.setCallBack((result, resultCode) -> notifyPetCoinPurchased(this, curActivity, result, resultCode), 0);
            dialog.show();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Evaluated on every call from the client's current URL, so the check follows navigation; a
     * missing client passes null to OkHttpUtils.isAppServer.
     */
    public final boolean isAppServer() {
        String currUrl = webViewClient == null ? null : webViewClient.getCurrUrl();
        return OkHttpUtils.isAppServer(currUrl);
    }

    /**
     * Failures to start the login screen are reported against the activity rather than thrown back
     * to the caller.
     */
    private void launchLoginActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Uses activityContext, which dispatch has already checked is an Activity before posting this.
     */
    private void showMemberDialogNow() {
        try {
            MemberDialog dialog = new MemberDialog(activityContext);
            dialog.show();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Fires a detail-less 'petCoinPurchased' event on the game WebView, so the page receives the
     * same signal for every purchase callback. Hosts other than GameWebActivity, or a missing
     * WebView, get nothing.
     */
    private void sendPetCoinPurchasedEvent(Activity activity, Result result, int purchaseResult) {
        try {
            if (!(activity instanceof GameWebActivity)) {
                return;
            }
            GameWebActivity gameWebActivity = (GameWebActivity) activity;
            WebView webView = gameWebActivity.getGameWebView();
            if (webView == null) {
                return;
            }

            String script = "window.dispatchEvent(new Event('petCoinPurchased'))";
            webView.evaluateJavascript(script, null);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * evaluateJavascript must run on the UI thread, so callers post this; an exception is
     * reported, not thrown.
     */
    private void runImageExportScript(WebView webView, String script) {
        try {
            webView.evaluateJavascript(script, null);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    private void runWebCaptureScript(WebView webView, String script) {
        try {
            webView.evaluateJavascript(script, null);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Sends ACTION_SEND with the saved content URI and grants the receiving app read access to it.
     * The chooser title comes from the share_to string resource.
     */
    private void startShareChooser(String shareMimeType, Uri uri, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(shareMimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Slug filter for syncPetdexWidgetName: an empty slug from the page matches any config;
     * otherwise the slug is compared with the stored slug through StringUtils.eqi.
     */
    public static boolean matchesPetSlug(String jsPetSlug, PetdexWidgetAttrConfig cfg) {
        return StringUtils.isEmpty(jsPetSlug) || StringUtils.eqi(jsPetSlug, cfg.getPetSlug());
    }

}
