/*
 * Hosts an in-app browser activity around the WebView supplied by CommWebViewWithProgress.
 * onCreate takes the address from the urlAddress extra or the intent data, configures the
 * WebView's settings and back handling, and loads the page through loadHtml; later intents reach
 * the page through onNewIntent and doUrl. The isSupportShare flag is read once from the intent and
 * decides whether the menu offers copy, open and share, and whether subtitles show the full URL or
 * only the scheme and host. Downloads, image long presses, file choosing and video fullscreen use
 * dialogs, system services and shared fields that are set and cleared in pairs. History entries
 * collect in memory and are saved in onDestroy, before the WebView is torn down.
 */
package com.sun.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.browser.utils.CommWebViewWithProgress;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;

import androidx.activity.OnBackPressedCallback;

/**
 * 内置浏览器打开WEB页面
 */
public class MyWebPage extends BaseCompatActivity implements DownloadListener, View.OnLongClickListener
{
  /**
   * WEB页面
   */
  private WebView webView;

  /**
   * Address most recently loaded. doUrl compares against it so that an intent carrying the same
   * address does not reload the page, and setTitle derives the host from it.
   */
  private String url;

  /**
   * Log and exception tag used by most of the logging calls in this class.
   */
  private final String TAG = "MyWebPage";

  /**
   * Stays true unless the launching intent carries the extra isSupportShare with the exact string
   * value 0. When false, onCreate turns off history saving, the copy, open and share menu items
   * are hidden or refused, and subtitles show only the host.
   */
  private boolean isSupportShare = true;

  /**
   * 可以保存历史记录的数组
   */
  public JSONArray historyJsonArray;

  /**
   * Formats the current time for the date field of each history entry built by addHistoty.
   */
  private final DateFormat dateFormat = DateUtils.getDateFormat();

  /**
   * 上下文菜单中图片操作的分组ID
   */
  private final int IMG_GROUND_ID = 12;

  /**
   * 文件选择回调（单个Uri）
   */
  public ValueCallback<Uri> uploadFile;

  /**
   * 文件选择回调（Uri数组）
   */
  public ValueCallback<Uri[]> uploadFiles;

  /**
   * Normal page layout. It is hidden while a video is fullscreen and shown again when fullscreen
   * ends.
   */
  private LinearLayout contentLayout;

  /**
   * Non-null exactly while a page video is shown fullscreen. The back callback and onDestroy test
   * this field to decide whether fullscreen must be left first.
   */
  private View fullscreenView;

  /**
   * Callback from the page's fullscreen request. hideVideoFullscreen calls it once and then nulls
   * it, so the page is told only once that the view was hidden.
   */
  private WebChromeClient.CustomViewCallback fullscreenCallback;

  /**
   * Holder for the fullscreen video view. It is made visible in showVideoFullscreen and emptied
   * and hidden in hideVideoFullscreen.
   */
  private FrameLayout videoFullscreenContainer;

  /**
   * 原始屏幕方向
   */
  private int originalOrientation;

  /**
   * Wrapper view from the layout. It creates and owns the WebView and receives this activity
   * through setMyWebPage once the WebView exists.
   */
  private CommWebViewWithProgress mWebViewWithProgress;

  /**
   * Back-press handler registered in onCreate with enabled set to false. While it is disabled,
   * back falls through to the default behaviour; updateWebBackCallbackState and
   * showVideoFullscreen turn it on.
   */
  private OnBackPressedCallback webBackCallback;

  /**
   * 获取地址中的Host地址，即协议+域名
   *
   * @param url url地址
   *
   * @return 协议+域名
   */
  private String getHostFromUrl(String url)
  {
    try {
      String host;
      Uri uri = Uri.parse(url);
      host = uri.getHost();
      if (StringUtils.isEmpty(host)) {
        return url;
      }
      String scheme = uri.getScheme();
      if (StringUtils.isEmpty(scheme)) {
        return host;
      }
      return scheme + "://" + host;
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }
    return url;
  }

  /**
   * Finds the current process's name by scanning the running app processes for the entry whose pid
   * matches this process. It returns null for a null context, when no entry matches, or when the
   * lookup throws.
   */
  private String getProcessName(Context context)
  {
    if (context == null) {
      return null;
    }
    try {
      ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (manager != null && manager.getRunningAppProcesses() != null) {
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
          if (processInfo.pid == android.os.Process.myPid()) {
            return processInfo.processName;
          }
        }
      }
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }
    return null;
  }

  /**
   * Left empty; onCreate calls initEvent directly, and the listeners are registered in onCreate
   * itself.
   */
  @Override
  public void initData()
  {
  }

  @Override
  public void initEvent()
  {
  }

  @Override
  public void initView()
  {
    // Binds the three views that the rest of the class uses. It must run before
    // mWebViewWithProgress is touched in onCreate.
    super.initView();

    mWebViewWithProgress = findViewById(R.id.web_view);
    videoFullscreenContainer = findViewById(R.id.video_fullscreen_container);
    contentLayout = findViewById(R.id.web_page_content_layout);
  }

  /**
   * Round-trips the string through ISO-8859-1 bytes. Characters outside Latin-1 become replacement
   * bytes, so the result differs: "é" passes and "文" fails. A null argument throws.
   */
  public boolean checkISO(String in) throws UnsupportedEncodingException
  {
    String s = new String(in.getBytes("ISO8859-1"), "ISO8859-1");
    return s.equals(in);
  }

  /**
   * 添加历史记录到历史JSON列表
   *
   * @param title     标题
   * @param urlString url地址
   */
  public void addHistoty(String title, String urlString)
  {
    // historyJsonArray is only created in onCreate, so an earlier call fails here. The resulting
    // exception is caught and logged, and no entry is added.
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("title", title);
      jsonObject.put("date", dateFormat.format(System.currentTimeMillis()));
      jsonObject.put("url", urlString);
      historyJsonArray.add(jsonObject);
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }
  }

  /**
   * 处理数据
   *
   * @param intent 数据
   */
  public final void doUrl(Intent intent)
  {
    // Nothing happens before onCreate has produced a WebView, or when the WebView could not be
    // created.
    if (intent == null || webView == null) {
      return;
    }
    String data = intent.getStringExtra("urlAddress");
    // An urlAddress extra of one character or less counts as absent, which matches the check in
    // onCreate, and the intent's data string is used instead.
    if (data == null || data.length() <= 1) {
      data = intent.getDataString();
    }
    if (data == null) {
      return;
    }
    // Skips the reload when the requested address is already the one shown.
    if (data.equals(url)) {
      return;
    }
    // Loads first and records the address afterwards, so url always names a page that has been
    // sent to the WebView.
    loadHtml(data);
    url = data;
  }

  /**
   * 从URL地址获取下载的文件名
   *
   * @param sourceUrl      URL地址
   * @param contentHeadStr http头文件包含的文件名
   *
   * @return 文件名
   */
  public String getDownloadFileName(String sourceUrl, String contentHeadStr)
  {
    // Worked case: the header attachment; filename="report.pdf"; is trimmed and passes checkISO.
    // The text after filename= (9 characters) starts with a quote, which is skipped. The trailing
    // semicolon is dropped, giving report.pdf", and the cut at the closing quote leaves
    // report.pdf. A null header throws at trim, which is caught, so the address fallback is used.
    String fileName = null;
    try {
      MyTool.printLog(TAG, "Content-Disposition：" + contentHeadStr);
      contentHeadStr = contentHeadStr.trim();
      // Headers whose UTF-8 bytes were read as Latin-1 are rebuilt here as UTF-8. Plain ASCII
      // comes through unchanged.
      if (checkISO(contentHeadStr)) {
        contentHeadStr = toUTF8(contentHeadStr);
      }
      MyTool.printLog("==================ISO-8859-1转UTF-8后的fileName是：" + contentHeadStr);
      if (!MyTool.isEmpty(contentHeadStr) && contentHeadStr.contains("filename=")) {
        int start = contentHeadStr.indexOf("filename=") + 9;
        if (contentHeadStr.charAt(start) == '"') { //文件名可能带引号，也可能不带
          start++;
        }
        fileName = contentHeadStr.substring(start,
                contentHeadStr.endsWith(";") ? contentHeadStr.length() - 1 : contentHeadStr.length()); //去掉末尾的分号
        if (fileName.contains("\"")) { //某些网盘会使用""包起来，所以必须再处理
          fileName = fileName.substring(0, fileName.indexOf("\""));
        }
      }
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }

    try {
      //解析不了名称，则使用路径末尾字符串
      if (MyTool.isEmpty(fileName)) {
        fileName = sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1);
      }
      if (fileName.contains("?")) { //有些URL下载文件名后面会带上这些参数：?socket_key=xxx&proc_key=xxx&frag_key=xxx&
        fileName = fileName.substring(0, fileName.indexOf("?"));
      }
      fileName = URLDecoder.decode(fileName.trim(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      AppUtils.printStackTrace(e);
    }
    // When both the header and the address give nothing usable, the name is built from the current
    // millisecond time, so it is never empty.
    if (MyTool.isEmpty(fileName)) {
      fileName = "下载文件_" + System.currentTimeMillis();
    }
    MyTool.printLog("==================getDownloadFileName：" + fileName);
    return fileName;
  }

  /**
   * 隐藏WEB页面里的视频全屏
   */
  public void hideVideoFullscreen()
  {
    // Undoes showVideoFullscreen in reverse: the view is removed, the layouts are swapped back,
    // the page is notified, the saved orientation is restored, and the status bar and action bar
    // are shown again. Nothing happens when no video is fullscreen.
    try {
      if (fullscreenView != null) {
        videoFullscreenContainer.removeView(fullscreenView);
        videoFullscreenContainer.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (fullscreenCallback != null) {
          fullscreenCallback.onCustomViewHidden();
          fullscreenCallback = null;
        }

        // Cleared before the orientation is restored, so a second call does nothing.
        fullscreenView = null;

        //恢复原始屏幕方向
        setRequestedOrientation(originalOrientation);

        //恢复状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
          getSupportActionBar().show();
        }
      }
    } catch (Exception e) {
      AppUtils.doException(this, TAG, e);
    }
  }

  /**
   * 加载HTML页面
   *
   * @param url url地址
   */
  public final void loadHtml(String url)
  {
    // A missing network only shows a toast for http addresses. The load still proceeds, so the
    // WebView shows its own error page.
    try {
      if (url != null && url.startsWith("http") && !HttpUtils.checkNetworkState(this)) {
        MyTool.ToastTip(this, R.string.please_check_net);
      }
      webView.loadUrl(url);
      // The subtitle follows isSupportShare: the full URL is shown, or only the host.
      updateSubTitle(url);
    } catch (Exception e) {
      MyTool.saveExceptionLog(this, "MyWebPage-loadHtml", e);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 0 is the one used by openFileChooseProcess. On OK the chosen Uri, possibly
    // null, goes to whichever upload callback is pending. On cancel both pending callbacks get
    // null. Each callback is cleared after one value so the page is not answered twice.
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 0) {
        if (uploadFile != null) {
          Uri result = data == null ? null : data.getData();
          uploadFile.onReceiveValue(result);
          uploadFile = null;
        }
        if (uploadFiles != null) {
          Uri result = data == null ? null : data.getData();
          // A single selected Uri is wrapped in a one-element array. When no data came back, the
          // array holds one null.
          uploadFiles.onReceiveValue(new Uri[]{result});
          uploadFiles = null;
        }
      }
    } else if (resultCode == Activity.RESULT_CANCELED) {
      if (uploadFile != null) {
        uploadFile.onReceiveValue(null);
        uploadFile = null;
      }
      if (uploadFiles != null) {
        uploadFiles.onReceiveValue(null);
        uploadFiles = null;
      }
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The WebView data-directory suffix must be set before any WebView exists in this process, so
    // this block runs before setContentView inflates the layout. Only processes other than the
    // main package process get a suffix.
    super.onCreate(savedInstanceState);
    //Android 9.0及以上多进程使用WebView时需设置不同的数据目录
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        String processName = getProcessName(this);
        String packageName = getPackageName();
        if (processName != null && !packageName.equals(processName)) {
          WebView.setDataDirectorySuffix(processName);
        }
      }
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }
    setContentView(R.layout.web_page_activity);

    try {
      this.initView();

      // A failed WebView setup ends the activity immediately, before any field depending on the
      // WebView is set.
      if (!mWebViewWithProgress.initWebView()) {
        MyTool.ToastTip(this, R.string.sun_web_init_fail);
        finish();
        return;
      }

      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
        try {
          String value = extras.getString("isSupportShare");
          if (value != null && "0".equals(value)) {
            isSupportShare = false;
            //不是主页面的浏览器，不需要保存历史记录
            mWebViewWithProgress.setSaveHistory(false);
          }
          url = extras.getString("urlAddress");
        } catch (Exception e) {
          AppUtils.printStackTrace(e);
        }
      }
      // The same one-character rule as doUrl applies: the intent's data string replaces a missing
      // or too-short urlAddress extra.
      if (url == null || url.length() <= 1) {
        Intent intent = getIntent();
        if (intent != null && intent.getDataString() != null) {
          url = intent.getDataString();
        }
      }
      // When no WebView can be obtained, the address is handed to an outside browser and this
      // activity closes.
      webView = mWebViewWithProgress.getWebView(url);
      if (webView == null) {
        MyTool.ToastTip(this, R.string.sun_web_init_fail);
        MyTool.openWeb(this, url, null);
        finish();
        return;
      } else {
        mWebViewWithProgress.setMyWebPage(this);
      }

      // History starts empty for each activity instance and is written out in onDestroy.
      this.historyJsonArray = new JSONArray();
      this.initEvent();
      webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

      //得到webview设置
      WebSettings webSettings = webView.getSettings();

      //WebView以兼容模式加载HTTPS和HTTP混合内容（不加载HTTP脚本等主动内容）
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

      //允许webView使用JavaScript
      webSettings.setJavaScriptEnabled(true);

      //设置系统支持访问文件
      webSettings.setAllowFileAccess(true);

      //设置支持手势缩放
      webSettings.setSupportZoom(true);
      // Enables pinch zoom. The following setting hides the on-screen zoom buttons that this would
      // otherwise show.
      webSettings.setBuiltInZoomControls(true);

      //隐藏缩放控件
      webSettings.setDisplayZoomControls(false);

      //启用DOM存储API支持
      webSettings.setDomStorageEnabled(true);

      //启用数据库API
      webSettings.setDatabaseEnabled(true);

      //启用地理定位
      webSettings.setGeolocationEnabled(true);
      //设置定位的数据库路径
      webSettings.setGeolocationDatabasePath(this.getApplicationContext().getDir("web_database", Context.MODE_PRIVATE).getPath());

      //允许JS自动打开新窗口
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

      //缓存模式
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

      //设置webview是否保存表单数据
      webSettings.setSaveFormData(true);

      //禁止或允许WebView从网络上去加载图片
      webSettings.setBlockNetworkImage(false);

      //设置是否自动加载图片
      webSettings.setLoadsImagesAutomatically(true);

      //设置此属性，可任意比例缩放。
      webSettings.setUseWideViewPort(true);

      // Together with the wide viewport, starts pages zoomed out to fit their content width on
      // screen.
      webSettings.setLoadWithOverviewMode(true);

      // Lets the WebView enlarge text blocks so they stay readable when the page is zoomed out.
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

      //允许访问Content Provider中的内容
      webSettings.setAllowContentAccess(true);

      //设置应用程序标记
      webSettings.setUserAgentString(webSettings.getUserAgentString() + " app/MagicWidget");

      // This activity receives download events in onDownloadStart and confirms each download
      // through a dialog.
      webView.setDownloadListener(this);
      // Draws the WebView on a hardware layer.
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      // From API 33 the page's own dark styling is allowed; on API 29 to 32 force-dark follows the
      // system theme. Earlier versions get neither.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          webSettings.setAlgorithmicDarkeningAllowed(true);
        } else {
          //跟随系统暗黑模式自动转换页面
          webSettings.setForceDark(WebSettings.FORCE_DARK_AUTO);
        }
      }

      // Created disabled, so the first back press on a page with no history leaves the activity
      // normally.
      webBackCallback = new OnBackPressedCallback(false)
      {
        @Override
        public void handleOnBackPressed()
        {
          //后退
          if (fullscreenView != null) {
            hideVideoFullscreen();
          } else {
            // Goes back one page, then recomputes whether the callback should stay enabled. At the
            // oldest page it is disabled, and the next back press leaves the activity.
            webView.goBack();
            updateWebBackCallbackState();
          }
        }
      };
      getOnBackPressedDispatcher().addCallback(this, webBackCallback);
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }
    try {
      // Runs even if the setup block above threw. Any failure here, including a null webView,
      // opens the address externally and finishes.
      if (!MyTool.isEmpty(url)) {
        this.loadHtml(url);
      }
      webView.setOnLongClickListener(this);
    } catch (Exception e) {
      AppUtils.doException(this, "MyWebPage-loadHtml", e);
      MyTool.openWeb(this, url, null);
      finish();
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Adds a save-picture item to the context menu under IMG_GROUND_ID, using item id 1 and order
    // 1.
    menu.add(IMG_GROUND_ID, 1, 1, R.string.save_pic);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    this.getMenuInflater().inflate(R.menu.sun_browser_menu, menu);
    return true;
  }

  @Override
  public void onDestroy()
  {
    // Fullscreen is left first, so the page's callback is notified and the orientation is restored
    // before the WebView goes away.
    try {
      if (fullscreenView != null) {
        hideVideoFullscreen();
      }
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }

    try {
      // Only non-empty history is saved, and the field is nulled afterwards.
      if (historyJsonArray != null && !historyJsonArray.isEmpty()) {
        JsonDataUtils.saveSunBrowserHistoryJson(this, historyJsonArray);
        historyJsonArray = null;
      }
    } catch (Exception ee) {
      AppUtils.printStackTrace(ee);
    }

    try {
      // The WebView stops loading, is detached from its chrome client and children, and is removed
      // from its parent before destroy. The field is nulled so later lifecycle calls such as
      // onPause skip it.
      if (webView != null) {
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.removeAllViews();
        if (mWebViewWithProgress != null) {
          mWebViewWithProgress.removeView(webView);
        }
        webView.destroy();
        webView = null;
      }
    } catch (Exception ee) {
      AppUtils.printStackTrace(ee);
    }

    super.onDestroy();
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                              final long contentLength)
  {
    try {
      //处理下载事件
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.download_tip);
      builder.setIcon(R.drawable.true_icon_80);
      StringBuilder sb = new StringBuilder(this.getString(R.string.download_tip_text));
      // The name is computed once. The same value appears in the message and is used as the file
      // name inside the public Downloads directory.
      String mFileName = getDownloadFileName(url, contentDisposition);
      //有些下载传进来的contentLength为-1
      if (contentLength > 0) {
        sb.append("（文件大小：").append(MyTool.convertFileSize(contentLength)).append("，文件下载保存位置：手机存储根目录/Download/").append(mFileName).append("）");
      }
      builder.setMessage(sb.toString());
      builder.setNeutralButton(R.string.copy_download_url, (dialog, which) -> {
        MyTool.copy(url, this);
        MyTool.ToastTip(this, R.string.copy_success);
      });
      // The negative button is the one that starts the download, and the positive button cancels.
      // The neutral button only copies the address.
      builder.setNegativeButton(R.string.ok, (dialog, which) -> {
        //交给系统下载管理器下载
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setVisibleInDownloadsUi(true);
        request.setTitle("文件下载");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
        ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
      });
      builder.setPositiveButton(R.string.cancel, null);
      builder.show();
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
    }
  }

  @Override
  public boolean onLongClick(View v)
  {
    try {
      // Only image hits and image links open the dialog. Returning true then consumes the long
      // press; for other content false lets the WebView handle it as usual.
      if (v instanceof WebView) {
        WebView webView = (WebView) v;
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
          String imgUrl = hitTestResult.getExtra();
          new AlertDialog.Builder(this)
                  .setItems(new String[]{getString(R.string.save_pic), getString(R.string.copy_image_link)},
                          (dialog, which) -> {
                            try {
                              // Item 0 saves the image on a new background thread. Item 1 copies
                              // the image address to the clipboard.
                              if (which == 0) {
                                //保存图片
                                DownloadFileTask task = new DownloadFileTask(this, imgUrl);
                                task.setImg(true);
                                new Thread(task).start();
                                return;
                              }
                              if (which == 1) {
                                //复制图片链接
                                MyTool.copy(imgUrl, this);
                                MyTool.ToastTip(this, R.string.copy_success);
                              }
                            } catch (Exception e) {
                              AppUtils.doException(this, TAG, e);
                            }
                          })
                  .create()
                  .show();
          return true;
        }
      }
    } catch (Exception e) {
      AppUtils.doException(this, TAG, e);
    }
    return false;
  }

  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see the new one before doUrl loads its
    // address.
    setIntent(intent);
    doUrl(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    try {
      int id = item.getItemId();
      if (id == R.id.sbm_refresh) {
        // Reloads only when the WebView has a current address.
        if (!MyTool.isEmpty(webView.getUrl())) {
          webView.reload();
        }
      } else if (id == R.id.sbm_back) {
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          MyTool.ToastTip(this, R.string.is_last_page);
        }
      } else if (id == R.id.sbm_exit) {
        this.finish();
      } else if (id == R.id.sbm_copy_link
              || id == R.id.sbm_open_in_browser
              || id == R.id.sbm_share) {
        // Copy, open and share are refused with a toast when sharing is off. This is a second
        // check in case onPrepareOptionsMenu did not hide the items.
        if (!isSupportShare) {
          MyTool.ToastTip(this, R.string.no_support_share);
          return true;
        }
        if (id == R.id.sbm_copy_link) {
          MyTool.copy(webView.getUrl(), this);
          MyTool.ToastTip(this, R.string.copy_success);
        } else if (id == R.id.sbm_open_in_browser) {
          MyTool.openWeb(this, webView.getUrl(), null);
        } else if (id == R.id.sbm_share) {
          this.shareWebPage();
        }
      }
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
      MyTool.doException(this, TAG, e);
    }
    // Handled items still fall through to the parent's handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause()
  {
    // pauseTimers pauses JavaScript timers for every WebView in the process, not only this one.
    // onResume undoes both calls after super.onResume.
    if (webView != null) {
      this.webView.onPause();
      this.webView.pauseTimers();
    }
    super.onPause();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    // Hides the sharing items each time the menu is prepared. Items missing from the menu resource
    // are skipped.
    if (!isSupportShare) {
      MenuItem menuItem = menu.findItem(R.id.sbm_copy_link);
      MenuItem menuItem2 = menu.findItem(R.id.sbm_open_in_browser);
      MenuItem menuItem3 = menu.findItem(R.id.sbm_share);
      if (menuItem != null) {
        menuItem.setVisible(false);
      }
      if (menuItem2 != null) {
        menuItem2.setVisible(false);
      }
      if (menuItem3 != null) {
        menuItem3.setVisible(false);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    if (webView != null) {
      this.webView.onResume();
      this.webView.resumeTimers();
    }
  }

  @Override
  public boolean onSupportNavigateUp()
  {
    this.finish();
    return true;
  }

  /**
   * 支持打开文件选择控件
   */
  public void openFileChooseProcess()
  {
    // Opens a chooser for any openable file type with request code 0. The answer comes back in
    // onActivityResult; a failure only shows a toast.
    try {
      Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      i.addCategory(Intent.CATEGORY_OPENABLE);
      i.setType("*/*");
      startActivityForResult(Intent.createChooser(i, "选择文件"), 0);
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
      MyTool.ToastTip(this, R.string.no_open_program);
    }
  }

  @Override
  public void setTitle(String title, String subTitle)
  {
    String showSubTitle = subTitle;
    // When sharing is off, an http subtitle is replaced by the host of the current url field
    // rather than the subTitle argument. Other subtitles pass through unchanged.
    if (!isSupportShare && subTitle != null && subTitle.startsWith("http")) {
      showSubTitle = getHostFromUrl(url); //不需要分享，只显示域名
    }
    super.setTitle(title, showSubTitle);
  }

  /**
   * 分享WEB页面
   */
  public void shareWebPage()
  {
    // Sharing sends the page title, or the app name when the title is empty, together with the
    // current address, formatted through the share_web_msg_text string.
    if (!isSupportShare) {
      MyTool.ToastTip(this, R.string.no_support_share);
      return;
    }

    try {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_web_msg_title));
      String title = webView.getTitle();

      if (MyTool.isEmpty(title)) {
        title = getString(R.string.app_name);
      }

      intent.putExtra(Intent.EXTRA_TEXT, String.format(this.getString(R.string.share_web_msg_text),
              title,
              webView.getUrl()));

      // Adds FLAG_ACTIVITY_NEW_TASK to the send intent before it is wrapped in the system chooser.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(Intent.createChooser(intent, getText(R.string.share_web_title)));
    } catch (Exception e) {
      AppUtils.printStackTrace(e);
      MyTool.ToastTip(this, getString(R.string.no_open_program));
    }
  }

  /**
   * 显示WEB页面出来的视频全屏
   *
   * @param view     全屏显示的视图
   * @param callback 回调函数
   */
  public void showVideoFullscreen(View view, WebChromeClient.CustomViewCallback callback)
  {
    try {
      // An earlier fullscreen view is hidden first so its callback is notified and the orientation
      // it saved is restored before the new one is stored.
      if (fullscreenView != null) {
        hideVideoFullscreen();
      }

      fullscreenView = view;
      fullscreenCallback = callback;

      //保存原始屏幕方向
      originalOrientation = getRequestedOrientation();

      //隐藏内容布局，显示全屏布局
      contentLayout.setVisibility(View.GONE);
      videoFullscreenContainer.setVisibility(View.VISIBLE);
      videoFullscreenContainer.addView(fullscreenView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

      //设置横屏
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

      //全屏
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      if (getSupportActionBar() != null) {
        getSupportActionBar().hide();
      }
      // Enabled so back leaves fullscreen instead of leaving the page.
      webBackCallback.setEnabled(true);
    } catch (Exception e) {
      AppUtils.doException(this, "MyWebPage", e);
    }
  }

  public String toUTF8(String str) throws UnsupportedEncodingException
  {
    // Reinterprets the Latin-1 bytes as UTF-8. For example, the three Latin-1 characters produced
    // from the UTF-8 bytes of "文" become "文" again; ASCII input is unchanged.
    return new String(str.getBytes("ISO8859-1"), StandardCharsets.UTF_8);
  }

  /**
   * 更新副标题
   *
   * @param url 网址
   */
  public void updateSubTitle(final String url)
  {
    // The same host-or-full-URL rule as setTitle, applied to the address passed in.
    if (!isSupportShare) {
      //不需要分享，只显示域名
      setSubTitle(getHostFromUrl(url));
    } else {
      //显示完整的URL地址格式
      setSubTitle(url);
    }
  }

  /**
   * 更新页面后退回调状态
   */
  public void updateWebBackCallbackState()
  {
    // Enabled while a video is fullscreen or the WebView has history to go back to; otherwise back
    // is left to the default handling.
    if (webView != null) {
      webBackCallback.setEnabled(fullscreenView != null || webView.canGoBack());
    }
  }
}
