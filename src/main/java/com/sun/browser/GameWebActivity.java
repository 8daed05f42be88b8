/*
 * Shows a web game full-screen in a WebView obtained from CommWebViewWithProgress. onCreate first
 * gives a non-main process its own WebView data directory, then inflates the layout and reads the
 * URL extra. It then runs initView, initData and initEvent in order, so the WebView exists before
 * it is configured, loaded and used by the back callback. Resume and pause dispatch game-host
 * events to the page and toggle WebView timers, and onDestroy detaches and destroys the WebView. A
 * back press goes first to the page as a cancelable event, then to WebView history, then to
 * default handling.
 */
package com.sun.browser;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sun.browser.utils.CommWebViewWithProgress;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class GameWebActivity extends BaseCompatActivity {
    private final String TAG=getClass().getSimpleName();
    private View game_root;
    private WebView webView;
    private CommWebViewWithProgress game_web_view;
    private OnBackPressedCallback webBackCallback;
    private String gameUrl;

    /**
     * NEW_TASK allows starting this activity from a context that is not an activity.
     */
    public static Intent createIntent(Context context, String urlAddress){
        Intent intent=new Intent(context,GameWebActivity.class);
        intent.putExtra("urlAddress",urlAddress);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public WebView getGameWebView(){
        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This runs before setContentView because a data directory suffix can only be set
            // before the process first uses WebView.
            prepareWebViewProcess();
            setContentView(R.layout.activity_game_web);
            this.gameUrl = getIntent().getStringExtra("urlAddress");
            initView();
            initData();
            initEvent();

        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
            finish();
        }
    }

    @Override
    public void initView() {
        try {
            game_root=findViewById(R.id.game_root);
            game_web_view=findViewById(R.id.game_web_view);

            // On init failure it shows a toast and closes; webView stays null, so initData also
            // calls finish.
            if(!game_web_view.initWebView()) {
                MyTool.ToastTip(this,R.string.sun_web_init_fail);
                finish();
                return;
            }

            webView=game_web_view.getWebView(gameUrl);

            // Passing false gives light bar icons against the brown color painted on game_root.
            configureSystemBars(false,   Color.rgb(91,57,39));
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }


    @Override
    public void initData() {
        try {
            // A missing WebView or an empty URL closes the activity instead of loading a page.
            if(null==webView||MyTool.isEmpty(gameUrl))
                finish();
            else {
                WebSettings settings=webView.getSettings();
                settings.setLoadWithOverviewMode(false);
                // Appends a marker to the existing user agent so the page can detect this host.
                settings.setUserAgentString(settings.getUserAgentString() + " app/MagicWidget game-host/1");
                webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
                webView.loadUrl(gameUrl);
            }
        } catch (Exception e) {
           AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void initEvent() {
        try {
            webBackCallback=new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        // 先让页面处理返回事件，页面取消了事件则不再继续
                        getWebView(GameWebActivity.this).evaluateJavascript("(function(){try{var e=new Event('game-host-back',{cancelable:true});return !window.dispatchEvent(e);}catch(error){return false;}})();", s -> {
                            try {
                                if("true".equals(s))
                                    return;
                                if(getWebView(GameWebActivity.this).canGoBack()) {
                                    getWebView(GameWebActivity.this).goBack();
                                }
                                else {
                                    // Disabling this callback around the dispatch lets the back
                                    // press reach the next handler without coming back here; the
                                    // callback is then enabled again.
                                    getWebBackCallback(GameWebActivity.this).setEnabled(false);
                                    getOnBackPressedDispatcher().onBackPressed();
                                    getWebBackCallback(GameWebActivity.this).setEnabled(true);
                                }
                            } catch (Exception e) {
                               AppUtils.doException(GameWebActivity.this,getTag(GameWebActivity.this),e);
                            }
                        });
                    } catch (Exception e) {
                        AppUtils.doException(GameWebActivity.this,getTag(GameWebActivity.this),e);
                    }

                }
            };
            // Passing the activity as the lifecycle owner ties the callback's registration to this
            // activity's lifecycle.
            getOnBackPressedDispatcher().addCallback(this,webBackCallback);

        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            if(null!=webView) {
                webView.onResume();
                // WebView timers are shared across the whole process, so they are resumed here and
                // paused again in onPause.
                webView.resumeTimers();
                webView.evaluateJavascript("window.dispatchEvent(new Event('game-host-resume'))", null);
            }
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void onPause() {
        try {
            if(null!=webView) {
                // The pause event is dispatched before the WebView and its timers are paused.
                webView.evaluateJavascript("window.dispatchEvent(new Event('game-host-pause'))", null);
                webView.onPause();
                webView.pauseTimers();
            }

        } catch (Exception e) {
           AppUtils.doException(this,TAG,e);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            if(null!=webView){
                // The WebView is detached, stopped and blanked before destroy, and the field is
                // cleared so later lifecycle calls skip it.
                game_web_view.removeView(webView);
                webView.stopLoading();
                webView.loadUrl("about:blank");
                webView.destroy();
                webView=null;
           }
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
        super.onDestroy();
    }


    public void configureSystemBars(boolean isDarkStatusIcon,  int statusBarColor) {
        try {
            // 让布局可被system bars覆盖
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            // Transparent bars let game_root's background color show behind them.
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            if(null!=game_root)
                game_root.setBackgroundColor(statusBarColor);

            Window window = getWindow();
            // 按系统版本选择对应的 system bars 控制实现（由 WindowInsetsControllerCompat 选择）
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(isDarkStatusIcon);
            insetsController.setAppearanceLightNavigationBars(isDarkStatusIcon);
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }

    /**
     * On Android P and later, each secondary process gets a WebView data directory suffix named
     * after that process.
     */
    private void prepareWebViewProcess() {
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                ActivityManager am=(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                if(null==am||null==am.getRunningAppProcesses())
                    return;
                // 获取当前进程名
                for(ActivityManager.RunningAppProcessInfo processInfo: am.getRunningAppProcesses()) {
                    // Only this process's entry is checked, and the main process, whose name
                    // equals the package, keeps the default directory.
                    if(processInfo.pid==android.os.Process.myPid()
                            &&null!=processInfo.processName&&!getPackageName().equals(processInfo.processName)) {
                        // 如果是非主进程，设置 WebView 数据路径
                        WebView.setDataDirectorySuffix(processInfo.processName);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }

    }

    /**
     * These static accessors let the anonymous back callback and its result lambda reach this
     * activity's fields.
     */
    public static String getTag(GameWebActivity gameWebActivity) {
        return gameWebActivity.TAG;
    }

    public static OnBackPressedCallback getWebBackCallback(GameWebActivity gameWebActivity) {
        return gameWebActivity.webBackCallback;
    }

    public static WebView getWebView(GameWebActivity gameWebActivity) {
        return gameWebActivity.webView;
    }
}
