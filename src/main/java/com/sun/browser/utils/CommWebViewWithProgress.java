/*
 * Wraps a WebView in a FrameLayout together with a loading indicator, either a horizontal bar or a
 * full-size circle, picked once from a styled attribute when the view is constructed. The WebView
 * exists only after initWebView succeeds, and getWebView returns null until then. SunWebViewClient
 * decides which URLs load in place and which go to other apps, with a confirm dialog and a
 * per-package block list. It also serves two hosts locally and hands load and SSL errors
 * elsewhere. SunWebChromeClient drives the indicator and forwards titles, history, file choosers,
 * fullscreen video, window close and location prompts to the MyWebPage set through setMyWebPage.
 */
package com.sun.browser.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sun.browser.MyWebPage;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.core.petdex.PetdexGameLauncher;
import com.sun.quickpay.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 带进度条的WebView。
 */

public class CommWebViewWithProgress extends FrameLayout {
    private final String TAG = "CommWebViewWithProgress";
    private WebView mWebView = null;
    /**
     * Only one of progressBar and progressBar_circle is ever created, depending on mProgressStyle;
     * the other stays null, which is why every use of them checks for null.
     */
    private ProgressBar progressBar = null;
    private FrameLayout progressBar_circle = null; //圆形进度条
    public enum ProgressStyle{Horizontal,Circle};
    /**
     * Kept as an ordinal int so it can be compared directly with the integer attribute read from
     * the TypedArray; 0 selects the horizontal bar and any other value selects the circle in
     * initProgressBar.
     */
    private int mProgressStyle = ProgressStyle.Horizontal.ordinal(); //进度条样式
    /**
     * getDimensionPixelSize returns this default unchanged when the attribute is absent, so the
     * bar is then 6 pixels high.
     */
    private int mBarHeight = 6; //进度条高度

    /**
     * Stays null until setMyWebPage is called; most client callbacks skip their work while it is
     * null.
     */
    private MyWebPage myWebPage;
    private final Context context;

    private boolean isSaveHistory = true; //是否保存浏览记录（历史记录）
    private SunWebViewClient webViewClient; //自定义的WebViewClient
    private WebChromeClient webChromeClient;

    /**
     * Created lazily by addBlackPkg and held only in this field; duplicates are allowed.
     * checkOpenApp treats a listed package as handled without launching anything or asking.
     */
    private List<String> blackPkgList;

    private String[] adUrls;

    /**
     * Each call turns on cookies and third-party cookies for this WebView. Only URLs that
     * OkHttpUtils.isAppServer accepts get the user cookies written; a null url skips that step.
     */
    public WebView getWebView(String url){
        if(mWebView==null)
            return null;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        if(url!=null && OkHttpUtils.isAppServer(url)) {
            syncUserCookie(cookieManager,url);
        }
        return this.mWebView;
    }

    //同步用户的信息到cookie
    private void syncUserCookie(CookieManager cookieManager, String url) {
        MyTool.printLog("===================LoadUserCookie");  // 调试用日志
        String urlStrip = null;
        // 处理URL
        if(url.contains(".cn")) {
            int index = url.indexOf(".cn");
            urlStrip = url.substring(0, index+3);
        } else if(url.contains(".com")) {
            int index = url.indexOf(".com");
            urlStrip = url.substring(0, index+4);
        } else if(url.contains(":")) {
            int index = url.lastIndexOf(":");
            urlStrip = url.substring(0, index);
        }
        if(urlStrip==null || urlStrip.isEmpty())
            return;
        // 同步将用户ID、用户名、头像写入到Cookies里
        try {
            UserInfo userInfo = LoginUserModel.getLoginUserData(context);
            // With no logged-in user nothing is written, and cookies set earlier are left as they
            // are.
            if (userInfo!=null) {
                String photoUrl = LoginUserModel.getUserPhotoUrl(userInfo.getUserphoto());
                cookieManager.setCookie(urlStrip, "user_id="+userInfo.getUserid()+"; path=/");
                // The nickname and photo URL are URL-encoded so characters such as ';' or '='
                // cannot split the cookie string. The photo cookie is written only when the URL is
                // longer than 3 characters.
                cookieManager.setCookie(urlStrip, "nickname="+ URLEncoder.encode(userInfo.getUsername(),"utf-8")+"; path=/");
                if (photoUrl!=null && photoUrl.length()>3) {
                    cookieManager.setCookie(urlStrip, "img_url=" + URLEncoder.encode(photoUrl, "utf-8") + "; path=/");
                }
                // Persists the new cookies to storage, so they are in place before the page sends
                // its requests.
                cookieManager.flush();
                MyTool.printLog("===================sync cookie ok.");
            }
        } catch (Exception e) {
            // Any failure is logged and saved. Cookies written before the failure stay set.
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context,"CommWebViewWithProgress-syncUserCookie", e);
        }
    }

    public void addBlackPkg(String pkgName) {
        if(blackPkgList==null)
            blackPkgList = new ArrayList<>();
        blackPkgList.add(pkgName);
    }

    /**
     * Must run after construction and before getWebView is useful. Index 0 puts the WebView
     * beneath the progress view that the constructor already added, so the indicator draws on top.
     * If a step after creation fails, mWebView stays set and attached, but false is still
     * returned.
     */
    public boolean initWebView() {
        try {
            mWebView = new WebView(context);
            addView(mWebView,0,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

            //添加客户端支持
            webViewClient = new SunWebViewClient();
            mWebView.setWebViewClient(webViewClient);
            webChromeClient = new SunWebChromeClient();
            mWebView.setWebChromeClient(webChromeClient);

            // The bridge gets the application context, the view's context and this client. Pages
            // reach it through the global name MagicJSBridge, the same name the script injected in
            // onPageFinished calls.
            mWebView.addJavascriptInterface(new SunJsBridge(context.getApplicationContext(),context,webViewClient), "MagicJSBridge");//可在js代码中使用全局访问SunJsBridge对象的public方法

            //WebView基础设置
            WebSettings settings = mWebView.getSettings();
            // In compatibility mode, HTTP subresources on an HTTPS page are loaded only for some
            // content types, not for all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//兼容模式，HTTPS页面不加载HTTP脚本
            settings.setJavaScriptEnabled(true);

            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(true);
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式

            return true;
        } catch (AndroidRuntimeException e) {
            // Handle WebView-specific errors (like No WebView installed)
            AppUtils.printStackTrace(e);
            try {
                // The exception message is searched only to choose which toast to show. Either way
                // the method falls through to return false.
                if (e.getMessage() != null && e.getMessage().contains("No WebView")) {
                   MyTool.ToastLongTip(context, R.string.no_webview);
                } else {
                   MyTool.ToastTip(context, R.string.program_exception_e1);
                }
            } catch (Resources.NotFoundException ex) {
                // Resource not found exception, can ignore
                AppUtils.printStackTrace(ex);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            try {
                // This catch matches the longer text "No WebView installed", while the
                // AndroidRuntimeException branch matches only "No WebView".
                if (e.getMessage() != null && e.getMessage().contains("No WebView installed")) {
                    MyTool.ToastLongTip(context, R.string.no_webview);
                } else {
                    MyTool.ToastTip(context, R.string.program_exception_e1);
                }
            } catch (Resources.NotFoundException ex) {
                AppUtils.printStackTrace(ex);
            }
        }
        return false;

    }

    public void openMyWebPageFileChooseProcess() {
        if (myWebPage != null)
            myWebPage.openFileChooseProcess();
    }

    public CommWebViewWithProgress(Context context) {
        super(context);
        this.context = context;
        //获取样式对象
        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.WebViewWithProgress);
        if (typedArray != null) {
            mProgressStyle = typedArray.getInt(R.styleable.WebViewWithProgress_progressStyle, mProgressStyle);
            mBarHeight = typedArray.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, mBarHeight);
            typedArray.recycle();
        }
        initProgressBar();
    }

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        if (mProgressStyle == ProgressStyle.Horizontal.ordinal()) {
            // The horizontal bar is inflated with no parent and then added last, with MATCH_PARENT
            // width and mBarHeight height, so it sits at the top over the WebView.
            progressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.progress_horizontal, null);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            // Both indicators start hidden; only SunWebChromeClient.onProgressChanged shows them.
            progressBar.setVisibility(GONE);
            addView(progressBar, -1, mBarHeight);

        } else {
            // The circle layout is added at MATCH_PARENT in both directions, so it covers the
            // whole web area while visible.
            progressBar_circle= (FrameLayout) LayoutInflater.from(context).inflate(R.layout.progress_circle, null);
            progressBar_circle.setVisibility(GONE); //通过调整进度条的可视性来显示加载状态
            addView(progressBar_circle,-1, -1);
        }
    }

    public void setMyWebPage(MyWebPage myWebPage) {
        this.myWebPage = myWebPage;
    }

    public void setSaveHistory(boolean saveHistory) {
        isSaveHistory = saveHistory;
    }

    public final class SunWebViewClient extends WebViewClient {
        /**
         * Set both when a navigation is checked and when a page starts. Other code reads it
         * through getCurrUrl, including the SunJsBridge that is given this client.
         */
        private String currUrl;

        public String getCurrUrl() {
            return currUrl;
        }

        private boolean shouldBlockUrl(Uri uri) {
            final String scheme = (uri == null) ? null : uri.getScheme();
            return !("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)
                    || "file".equalsIgnoreCase(scheme)
                    || "data".equalsIgnoreCase(scheme)
                    || "blob".equalsIgnoreCase(scheme)
                    || "about".equalsIgnoreCase(scheme)
            );
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            try {
                Uri resourceUri = request.getUrl();
                if (resourceUri == null) {
                    return super.shouldInterceptRequest(view, request);
                }

                String host = resourceUri.getHost();
                if ("appassets.androidplatform.net".equals(host)) {
                    MyTool.printLog(TAG,"LOCAL_HOST: " + host );
                    PetdexGameLauncher launcher = new PetdexGameLauncher(context);
                    WebResourceResponse localRes = launcher.openLocalResource(resourceUri);
                    if (localRes != null) return localRes;
                } else if ("assets.petdex.dev".equals(host)) {
                    MyTool.printLog(TAG,"petdex HOST: " + host);
                    String referer = request.getRequestHeaders().get("Referer");
                    // The asset host is proxied only when the request has no Referer or a Referer
                    // without "petdex.dev"; otherwise the request goes to the network.
                    if (referer == null || !referer.contains("petdex.dev")) {
                        WebResourceResponse webRes = PetdexGameLauncher.proxyPetdexAsset(context,resourceUri.toString());
                        if (webRes != null) {
                            MyTool.printLog(TAG,"petdex HOST res2 success.");
                            return webRes;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(context,TAG,e);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * true means the intent has been dealt with: it was launched, dropped because its package
         * is blocked, or a dialog now decides. false means no activity resolves it or an exception
         * occurred.
         */
        public boolean checkOpenApp(Intent intent) {
            PackageUtils packageUtils;
            ResolveInfo info;
            String mPackageName;
            try {
                packageUtils = new PackageUtils(context);
                info = packageUtils.queryIntentActivity(intent);
                if (info == null)
                    return false; //无APP可以打开
                // NEW_TASK is added only when the intent has no flags at all. Intents from
                // shouldOverrideUrlLoading already carry flags, so they reach here unchanged.
                if(intent.getFlags()==0) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mPackageName = info.activityInfo.packageName;
                // Intents that resolve to this app's own package are started at once, without a
                // dialog.
                if (mPackageName.equals(context.getPackageName())) { //如果是本APP，直接打开
                    context.startActivity(intent);
                    return true;
                }
                if (blackPkgList != null && blackPkgList.contains(mPackageName)) { //打开APP的黑名单包
                    MyTool.printLog(TAG,mPackageName + " is blackPkg!");
                    return true;
                }
                String mAppLabel = info.loadLabel(packageUtils.getPm()).toString();
                Drawable icon = info.loadIcon(packageUtils.getPm());
                if (StringUtils.isEmpty(mAppLabel)) {
                    mAppLabel = "其他APP";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if(icon!=null)
                    builder.setIcon(icon);
                else
                    builder.setIcon(R.drawable.ask_icon_56);
                builder.setTitle(R.string.tip_title);
                // The positive button is labelled cancel and does nothing. The negative button,
                // labelled ok, launches the app. The neutral button blocks the package so later
                // links to it are ignored without a prompt.
                builder.setMessage(context.getString(R.string.web_jump_app_prompt,mAppLabel));
                builder.setPositiveButton(context.getString(R.string.cancel),null);
                builder.setNegativeButton(R.string.ok,(dialog, which) -> startOpenAppFromDialog(intent, dialog, which));
                builder.setNeutralButton(R.string.this_not_prompt_again,(dialog, which) -> addBlackPkgFromDialog(mPackageName, dialog, which));
                builder.show();
                return true;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            return false;
        }

        private void addBlackPkgFromDialog(String pkgName,DialogInterface dialog, int which) {
            addBlackPkg(pkgName);
        }

        /**
         * Launch failures from the dialog are reported with a toast; they are not thrown to the
         * dialog code.
         */
        private void startOpenAppFromDialog(Intent intent,DialogInterface dialog, int which) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppUtils.printStackTrace(e);
                MyTool.ToastTip(context,context.getString(R.string.activity_not_find));
            } catch (SecurityException e) {
                AppUtils.printStackTrace(e);
                MyTool.ToastTip(context,context.getString(R.string.security_exception_tip));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both platform overloads feed into the Uri version below, so navigation rules live in
            // one place.
            return shouldOverrideUrlLoading(view,Uri.parse(url));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view,request.getUrl());
        }

        /**
         * Returning false lets the WebView load the URL itself. Every blocked scheme returns true,
         * even after an error, so the WebView never tries to load such a URL.
         */
        public boolean shouldOverrideUrlLoading(WebView view, Uri uri) {
            this.currUrl = uri == null ? null : uri.toString();

            // 非http/https/file/data/blob/about的scheme交由外部APP处理
            if (shouldBlockUrl(uri)) {
                try {
                    String url = this.currUrl;
                    // This prefix starts a fixed component and ignores the rest of the URL. If
                    // that fails, the user gets a toast.
                    if(url.startsWith("alipay://start")) {
                        try {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName comp = new ComponentName("com.eg.android.AlipayGphone","com.eg.android.AlipayGphone.AlipayLogin");
                            intent.setComponent(comp);
                            context.startActivity(intent);
                        } catch (Exception e2){
                            MyTool.ToastTip(context,"您可能还没有安装支付宝客户端哦~");
                        }
                    } else {
                        MyTool.printLog(TAG,"shouldOverrideUrlLoading.url：" + url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!url.startsWith("magicwidget") && !url.startsWith("alipay") && !url.startsWith("weixin")
                                && !OkHttpUtils.isAppServer(view.getUrl()) && checkOpenApp(intent))
                            return true;
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                return true;
            }
            return false;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Also covers loads that never pass through shouldOverrideUrlLoading, such as direct
            // loadUrl calls.
            this.currUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (myWebPage != null) {
                // Refreshes the page's back handling and subtitle each time a page finishes.
                myWebPage.updateWebBackCallbackState();
                myWebPage.updateSubTitle(url);
            }
            // 重写window.close()，使其调用 MagicJSBridge.closePage() 以安全关闭窗体
            view.evaluateJavascript(
                "if(!window._sunCloseInjected){window._sunCloseInjected=true;window.close=function(){MagicJSBridge.closePage();};}",
                null
            );
        }

        // 低版本的网页加载错误回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failing URL is appended as-is to the bundled error page's sunurl query
            // parameter.
            view.loadUrl("file:///android_asset/html/404.html?sunurl=" + failingUrl);
        }

        // 高版本的网页加载错误回调
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer callback also fires for images and scripts, so only a main-frame failure
            // replaces the page.
            if (request.isForMainFrame())
                view.loadUrl("file:///android_asset/html/404.html?sunurl=" + request.getUrl().toString());
        }

        // 证书错误交由 WebViewSecurityPolicy 处理
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                // The accept or cancel decision is left entirely to WebViewSecurityPolicy.
                WebViewSecurityPolicy.handleSslError(handler);
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }
    }

    public class SunWebChromeClient extends WebChromeClient {
        /**
         * A fade still running from the last completed load must be cancelled before a new one
         * starts or the bar is shown again.
         */
        private ObjectAnimator fadeOutAnimator = null; //渐入渐出动画
        private ObjectAnimator currentAnimator = null; //当前进度动画
        /**
         * The highest target reached during the current load; it stops the bar from moving
         * backwards.
         */
        private int lastProgress = 0; //上次进度值

        /**
         * Private, so only initWebView in the outer class creates this client.
         */
        private SunWebChromeClient() {}

        /**
         * Traced updates 10, 60, 40, 100: the bar animates 0 to 10, then to 60, and stays at 60
         * for 40 because max(40, 60) = 60. At 100 it jumps to full, waits 100 ms, fades for 200
         * ms, then hides and resets.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 完成时立即处理，不显示动画，避免卡顿
            if (newProgress >= 100) {
                // Reset here so the first update of the next load is not raised to the old
                // maximum.
                lastProgress = 0; // 重置lastProgress避免影响下次加载
                // 取消当前进度动画
                if (currentAnimator != null && currentAnimator.isRunning()) {
                    try {
                        currentAnimator.cancel();
                        currentAnimator = null;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                // 先隐藏圆形进度条
                if (progressBar_circle!=null)
                    progressBar_circle.setVisibility(GONE);
                // 处理水平进度条
                if (progressBar!=null) {
                    progressBar.setProgress(100); // 快速设置到100
                    // 取消渐隐动画
                    if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                        fadeOutAnimator.cancel();
                    }

                    // 延迟后渐隐并隐藏
                    fadeOutAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
                    fadeOutAnimator.setDuration(200); // 缩短动画时间
                    fadeOutAnimator.setStartDelay(100); // 延迟100毫秒，确保显示100%
                    // The reset runs in the end listener because cancel() also calls
                    // onAnimationEnd, so a cancelled fade leaves the bar hidden at alpha 1 and
                    // progress 0.
                    fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 动画结束后完全隐藏进度条
                            progressBar.setVisibility(GONE);
                            // 重置alpha值为1，避免影响下次显示
                            progressBar.setAlpha(1.0f);
                            // 重置进度为0，准备下次使用
                            progressBar.setProgress(0);
                        }
                    });
                    fadeOutAnimator.start();
                }
            } else { // 正在加载中
                if (mProgressStyle == ProgressStyle.Horizontal.ordinal() && progressBar!=null) {
                    if (progressBar.getVisibility() != VISIBLE) {
                        // 取消之前的渐隐动画
                        if (fadeOutAnimator != null && fadeOutAnimator.isRunning()) {
                            fadeOutAnimator.cancel();
                        }
                        // 重置alpha值为1，准备显示进度条
                        progressBar.setAlpha(1.0f);
                        progressBar.setVisibility(VISIBLE);
                    }

                    // 取消之前的进度动画
                    if (currentAnimator != null && currentAnimator.isRunning()) {
                        currentAnimator.cancel();
                    }

                    // 防止进度倒退，取当前进度和新进度的较大值
                    int targetProgress = Math.max(newProgress, lastProgress);

                    // Starts from the value the bar currently shows, not lastProgress, so an
                    // animation cut off halfway carries on from where it stopped.
                    currentAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), targetProgress);
                    currentAnimator.setDuration(200);
                    currentAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    currentAnimator.start();

                    // 更新最后进度
                    lastProgress = targetProgress;
                } else { // =======加载环形的进度条
                    // The circle has no progress value; it stays visible until an update reaches
                    // 100.
                    if (progressBar_circle!=null)
                        progressBar_circle.setVisibility(VISIBLE);
                }
            }
        }

        // 监听网页标题显示(新打开网页)(如果网页无标题，也能获取到网址)
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (myWebPage!=null) {
                try {
                    // The page URL comes from the view, because a page without a title still needs
                    // its address shown.
                    myWebPage.setTitle(title, view.getUrl());
                    if (isSaveHistory)
                        myWebPage.addHistoty(title, view.getUrl()); //添加浏览记录
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }

        // 网页请求选择文件(上传文件)
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true commits the app to calling filePathCallback later. MyWebPage receives
            // the callback in uploadFiles, then the chooser opens. Returning false leaves WebView
            // to cancel the request itself.
            if (myWebPage == null || myWebPage.isFinishing())  //页面为空或正在关闭时不处理
                return false;
            myWebPage.uploadFiles = filePathCallback;
            openMyWebPageFileChooseProcess();

            return true;
        }

        /**
         * These overloads are not overrides. They take a single-Uri callback, store it in
         * uploadFile instead of uploadFiles, then open the same chooser flow.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            Log.i("test", "openFileChooser 1");
            myWebPage.uploadFile = uploadFile;
            openMyWebPageFileChooseProcess();
        }


        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            Log.i("test", "openFileChooser 2");
            myWebPage.uploadFile = uploadFile;
            openMyWebPageFileChooseProcess();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            myWebPage.uploadFile = uploadFile;
            openMyWebPageFileChooseProcess();
        }

        @Override
        public void onHideCustomView() {
            if (myWebPage != null)
                myWebPage.hideVideoFullscreen();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Fullscreen video is handed to MyWebPage, which gets both the view and the callback
            // needed to leave fullscreen later.
            if (myWebPage != null)
                myWebPage.showVideoFullscreen(view, callback);
        }

        @Override
        public void onCloseWindow(WebView view) {
            // Ends the hosting page unless it is already finishing. Pages that call window.close
            // go through the injected bridge call instead.
            if (myWebPage != null && !myWebPage.isFinishing())
                myWebPage.finish();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // 是否授予地理位置权限，由用户确认
            // 第三个参数为false，权限仅对本次请求有效，不对origin网址长期保留
            try {
                // Each path answers the callback: the two buttons, a cancel by back press or
                // outside tap, and a failure to show the dialog, which denies.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.drawable.ask_icon_56);
                builder.setTitle(R.string.tip_title);
                builder.setMessage("网页 " + origin + " 请求获取您的位置信息，是否允许？");
                builder.setPositiveButton(R.string.ok, (dialog, which) -> callback.invoke(origin, true, false));
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false));
                builder.setOnCancelListener(dialog -> callback.invoke(origin, false, false));
                builder.show();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                callback.invoke(origin, false, false);
            }
        }
    }

    public CommWebViewWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //获取样式对象
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewWithProgress);
        mProgressStyle = typedArray.getInt(R.styleable.WebViewWithProgress_progressStyle, mProgressStyle);
        mBarHeight = typedArray.getDimensionPixelSize(R.styleable.WebViewWithProgress_barHeight, mBarHeight);

        typedArray.recycle();
        initProgressBar();
    }
}
