/*
 * Runs the login screen, signing a user in by account and password or through QQ, WeChat or
 * Google, and storing the returned profile. Every path sends a request tagged REQ_TYPE_LOGIN, and
 * each response comes back through onRequestComplete, which saves the user and leaves the screen.
 * QQ works in two steps: login runs first, then a user-info fetch, and onComplete uses the reqCode
 * field to tell the two callbacks apart. WeChat sends an authorization request and receives the
 * result as an EventBus WechatResp event. Google hands its token to startGoogleLoginRequest on the
 * UI thread.
 */
package com.sun.idea.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.WechatResp;
import com.sun.idea.login.google.GoogleSignInFactory;
import com.sun.idea.login.google.IGoogleSignIn;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.TencentUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.magic.widget.MainActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.UserInfoConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import unnamed.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own click listener, the text watcher for the account field, and the QQ SDK's
 * IUiListener for both QQ steps.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher, IUiListener {

    protected final String TAG = "LoginActivity";

    /**
     * Intent extra key holding the class name of an activity to restart once login succeeds.
     */
    public static final String PARAM_RESTART_ACTIVITY = "RESTART_ACTIVITY";

    /**
     * Intent extra key for a boolean; when it is true, the main screen is opened after login
     * unless the activity named by PARAM_RESTART_ACTIVITY was restarted.
     */
    public static final String PARAM_TO_MAIN = "toMain";
    /**
     * 邮箱
     */
    private EditText mIdEditText;
    /**
     * 密码
     */
    private EditText mPwdEditText;
    /**
     * 登录按钮
     */
    private Button mLoginButton;
    /**
     * 忘记密码？
     */
    private TextView mFindPassButton;
    /**
     * 新用户注册
     */
    private TextView mZcButton;
    /**
     * 切换用户按钮
     */
    private ImageView mLoginMoreUserView;

    private LinearLayout mLoginLinearLayout;
    private CheckBox agreeTextCheckBox;
    /**
     * Tapping this text opens the user agreement page, chosen by channel.
     */
    private TextView anginProtocolText;

    /**
     * 执行动画
     */
    private Animation mTranslate;

    /**
     * Tencent实例
     */
    private Tencent mTencent;

    /**
     * Created lazily by getWX_API, which also registers this activity with EventBus so that it
     * receives WechatResp events.
     */
    private IWXAPI WX_API;

    // 执行请求类型
    private int reqCode;
    /**
     * Set while onComplete is running, so that a second QQ callback arriving during that time is
     * logged and dropped.
     */
    private boolean isQQLogging = false;
    /**
     * These QQ values are filled from the first onComplete response and are then passed to the
     * Tencent instance.
     */
    private String openid;
    private String expires_in;
    private String access_token;
    // 执行请求类型/用户信息
    private final int REQ_TYPE_LOGIN = 1;
    private String lastActivityCls;
    /**
     * Read from the PARAM_TO_MAIN extra in onCreate, and cleared in onRequestComplete when the
     * earlier activity is restarted.
     */
    private boolean toMain;

    //防止重复点击
    private boolean isClickLogin;

    /**
     * The sign-in callbacks may run off the UI thread, so every view change and the follow-up
     * request go through runOnUiThread. A null client from the factory means Google sign-in is not
     * available here, and the method stops before the loader is shown.
     */
    private void doGoogleLogin() {
        IGoogleSignIn signClient = GoogleSignInFactory.create(this);
        if (signClient == null) {
            MyTool.ToastTip(this, getString(R.string.google_login_fail) + "Error: not supported.");
            return;
        }

        showLoad(true);
        signClient.signIn(this, new IGoogleSignIn.GoogleSignInCallback() {
            @Override
            public void onFailed(String error) {
                LogUtils.logWithTag("Google login failed: ", error, "LoginActivity");
                runOnUiThread(() -> {
                    showLoad(false);
                    MyTool.ToastTip(LoginActivity.this, getString(R.string.google_login_fail) + "Error: " + error);
                });
            }

            @Override
            public void onSuccess(String googleToken, String account, String nickname) {
                // A success with an empty token is handled as a failure: the loader is hidden and
                // a toast is shown.
                if (StringUtils.isEmpty(googleToken)) {
                    runOnUiThread(() -> {
                        showLoad(false);
                        MyTool.ToastTip(LoginActivity.this, R.string.google_login_fail);
                    });
                    return;
                }

                runOnUiThread(() -> {
                    try {
                        // Any exception while building or sending the request is reported and the
                        // loader is hidden, so the screen does not stay blocked.
                        startGoogleLoginRequest(googleToken, account, nickname);
                    } catch (Exception e) {
                        AppUtils.doException(LoginActivity.this, TAG, e);
                        showLoad(false);
                    }
                });
            }
        });
    }
    private String getAutoMail(String email) {
        String re = null;
        if (email != null && email.length() >= 4 && email.contains("@")) {
            email = email.toLowerCase();
            if (email.endsWith("@q")) {
                re = "q.com";
            } else if (email.endsWith("@16")) {
                re = "3.com";
            } else if (email.endsWith("@g")) {
                re = "mail.com";
            } else if (email.endsWith("@o")) {
                re = "utlook.com";
            }
        }
        return re;
    }

    /**
     * Creates the Tencent instance on first use and reuses it after that; onCreate calls this
     * method early so the instance exists before a QQ callback arrives.
     */
    private Tencent getTencent() {
        if (mTencent == null) {
            mTencent = TencentUtils.getInstance().getTencent(this);
        }
        return mTencent;
    }

    /**
     * Only the first call creates the API, registers the app and registers this activity with
     * EventBus, so the EventBus registration happens at most once per instance.
     */
    private IWXAPI getWX_API() {
        if (WX_API == null) {
            String appId = TencentUtils.getInstance().getWxAppId(this);
            // IWXAPI 是第三方app和微信通信的openapi接口
            WX_API = WXAPIFactory.createWXAPI(this.getApplicationContext(), appId, false);
            // 将该app注册到微信
            WX_API.registerApp(appId);
            EventBus.getDefault().register(this);
        }
        return WX_API;

    }

    /**
     * 设置监听
     */
    private void setListener() {
        // 设置点击事件
        mLoginButton.setOnClickListener(this);
        // The three third-party login rows and the agreement text all send their taps to onClick,
        // which tells them apart by view id.
        mLoginMoreUserView.setOnClickListener(this);
        mZcButton.setOnClickListener(this);
        mFindPassButton.setOnClickListener(this);
        anginProtocolText.setOnClickListener(this);
        // 添加 mIdEditText 输入变化的监听
        mIdEditText.addTextChangedListener(this);
        findViewById(R.id.login_by_qq_layout).setOnClickListener(this);
        findViewById(R.id.login_by_wechat_layout).setOnClickListener(this);
        View gVw = findViewById(R.id.login_by_google_layout);
        gVw.setOnClickListener(this);

        // In the global build the WeChat row is hidden and the Google row is shown and moved to
        // index 0 of its parent, so it appears first.
        if (ChannelUtils.isGlobalVersion()) {
            AppUtils.setViewVisibility(findViewById(R.id.login_by_wechat_layout), false);
            AppUtils.setViewVisibility(gVw, true);
            ViewGroup viewGroup = (ViewGroup) gVw.getParent();
            viewGroup.removeView(gVw);
            viewGroup.addView(gVw, 0);
        }
    }

    /**
     * Builds the Google login body from a UserInfo marked "GOOGLE" and sends it with the plain
     * request helper, where the password and QQ/WeChat paths use the Enc variant.
     */
    private void startGoogleLoginRequest(String googleToken, String account, String nickname) {
        UserInfo userInfo = new UserInfo();
        userInfo.setIntroduction("");
        userInfo.setUserfrom("GOOGLE");
        userInfo.setImei(MyTool.getIMEI(LoginActivity.this));

        // The bean is serialized and parsed back into a JSONObject so that keys which are not bean
        // fields, such as idToken and pkg, can be added.
        String userInfoJsonStr = JSON.toJSONString(userInfo);
        JSONObject userInfoJson = JSON.parseObject(userInfoJsonStr);
        userInfoJson.put("idToken", googleToken);
        userInfoJson.put("did", MyTool.getIMEI(LoginActivity.this));
        userInfoJson.put("pkg", this.getPackageName());

        // The party email is sent only when it is non-empty; the nickname is always put, even when
        // it is null.
        if (!StringUtils.isEmpty(account)) {
            userInfoJson.put("party_email", account);
        }

        userInfoJson.put("party_nickname", nickname);

        showLoad(true);
        OkHttpUtils.doResultRequest("https://global.app-server.example/magical-server-global/api/v1/google/auth/login",
                userInfoJson.toString(), LoginActivity.this, this, REQ_TYPE_LOGIN);
    }


    /**
     * Once a suffix matches, this watcher is removed before appending, so the append does not call
     * back into this method. Because nothing adds the watcher again, completion happens at most
     * once for the life of the screen. If the field already contains the suffix, nothing is
     * appended.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        try {
            String textStr = arg0.toString();
            String aMail = getAutoMail(textStr);
            if (aMail != null) {
                System.out.println("==============onTextChanged识别邮箱");
                mIdEditText.removeTextChangedListener(this);
                if(!AppUtils.getString(mIdEditText).contains(aMail)) {
                    mIdEditText.append(aMail);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Required by TextWatcher; all of the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // The fields found here are used by setListener and onCreate, so this must run after
        // setContentView and before setListener.
        super.initView();
        mIdEditText = findViewById(R.id.login_edtId);
        mPwdEditText = findViewById(R.id.login_edtPwd);

        mLoginButton = findViewById(R.id.login_btnLogin);
        mFindPassButton = findViewById(R.id.login_txtForgotPwd);
        mZcButton = findViewById(R.id.zc_newuser);
        mLoginMoreUserView = findViewById(R.id.login_more_user);
        mLoginLinearLayout = findViewById(R.id.login_linearLayout);
        agreeTextCheckBox = (CheckBox) findViewById(R.id.login_ty);
        // 加载动画
        mTranslate = AnimationUtils.loadAnimation(this, R.anim.my_translate);
        anginProtocolText = findViewById(R.id.anginProtocolText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyTool.printLog(TAG, "================requestCode：" + requestCode);
        MyTool.printLog(TAG, "================resultCode：" + resultCode);
        // QQ 登录请求码
        if (11101 == requestCode) {
            // Passing this activity as the listener sends the QQ result to onComplete, onError or
            // onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    /**
     * A cancelled QQ login is only logged, and reqCode keeps its current value.
     */
    @Override
    public void onCancel() {
        MyTool.printLog(TAG, "===============onCancel");
    }

    /**
     * Every branch runs inside one try block, so an exception in any handler is reported through
     * AppUtils.doException instead of crashing the activity.
     */
    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == R.id.login_btnLogin) {// 登录按钮
                // Login is blocked until the agreement box is checked, and each third-party branch
                // below repeats this check.
                if (!agreeTextCheckBox.isChecked()) {
                    MyTool.showAltDialog(this, 1,
                            getString(R.string.check_agree_first_for, getString(R.string.user_agreement)));
                    return;
                }
                String userNo = AppUtils.getString(mIdEditText);
                String password = AppUtils.getString(mPwdEditText);
                // Empty checks run in order, account first, so only one tip is shown at a time.
                if (userNo.isEmpty()) {
                    MyTool.ToastTip(LoginActivity.this, R.string.please_input_userName);
                } else if (password.isEmpty()) {
                    MyTool.ToastTip(LoginActivity.this, getString(R.string.please_input_userPass));
                } else {
                    // 判断网络是否可用
                    if (!HttpUtils.checkNetworkState(this)) {
                        MyTool.showAlertDialog(this, getString(R.string.please_check_net));
                        return;
                    }

                    // The password is sent as typed, in a body that goes through the Enc request
                    // helper.
                    JSONObject jo = new JSONObject();
                    jo.put("userid", userNo);
                    jo.put("userpass", password);
                    jo.put("imei", MyTool.getIMEI(this));
                    showLoad(true);
                    OkHttpUtils.doResultRequestEnc("https://api.app-server.example/magical-server/user/userLogin.api",
                            jo.toString(), LoginActivity.this, this, REQ_TYPE_LOGIN);

                }
            } else if (vId == R.id.anginProtocolText) {
                try {
                    String protocolUrl = "https://m.app-server.example/magical-server/magicwidget/ua_zh.html";
                    if (ChannelUtils.isGlobalVersion()) {
                        protocolUrl = "https://m.app-server.example/magical-server/magicwidget/ua_gp.html";
                    }
                    // The build channel is appended as an "f" query parameter to the agreement
                    // page address.
                    protocolUrl = StringUtils.appendQuery(protocolUrl, "f=" + ChannelUtils.getBuildChannel());
                    MyTool.openSunWeb(LoginActivity.this, protocolUrl, false);
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                    Log.d("AboutActivity", "前往阅读协议出错：" + ex);
                }
            } else if (vId == R.id.zc_newuser) {
                // Registration and password recovery both finish this activity after starting the
                // next screen.
                Intent mI = new Intent(LoginActivity.this,
                        ZCActivity.class);
                startActivity(mI);
                overridePendingTransition(R.anim.activity_open_enter,
                        R.anim.activity_open_exit);
                finish();
            } else if (vId == R.id.login_txtForgotPwd) {
                Intent mI = new Intent(LoginActivity.this,
                        FindPassActivity.class);
                startActivity(mI);
                finish();
            } else if (vId == R.id.login_by_qq_layout) {
                // The flag is set before the work and cleared in finally, so it is reset on every
                // exit, including the early returns after the agreement check.
                if (isClickLogin) {
                    MyTool.printLog(TAG, "请勿频繁点击登录QQ");
                    return;
                }
                isClickLogin = true;
                try {
                    if (!agreeTextCheckBox.isChecked()) {
                        MyTool.showAltDialog(this, 1,
                                getString(R.string.check_agree_first_for, getString(R.string.user_agreement)));
                        return;
                    }
                    // reqCode 0 tells onComplete that the next QQ callback carries the
                    // authorization result.
                    reqCode = 0;
                    getTencent().login(this, "get_user_info", this);
                    MyTool.ToastTip(LoginActivity.this, R.string.login_way_tip);
                } finally {
                    isClickLogin = false;
                }
            } else if (vId == R.id.login_by_wechat_layout) {
                if (isClickLogin) {
                    MyTool.printLog(TAG, "请勿频繁点击登录WX");
                    return;
                }
                isClickLogin = true;
                try {
                    if (!agreeTextCheckBox.isChecked()) {
                        MyTool.showAltDialog(this, 1,
                                getString(R.string.check_agree_first_for, getString(R.string.user_agreement)));
                        return;
                    }

                    // The first call to getWX_API here also registers this activity with EventBus,
                    // before sendReq is called.
                    if (!getWX_API().isWXAppInstalled()) {
                        MyTool.showAltDialog(this, 1, getString(R.string.not_install_wechat));
                        return;
                    }

                    // The result comes back as a WechatResp event handled by onEventMainThread,
                    // not through onActivityResult.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_login_magic";
                    getWX_API().sendReq(req);

                } finally {
                    isClickLogin = false;
                }
            } else if (vId == R.id.login_by_google_layout) {
                if (isClickLogin) {
                    MyTool.printLog(TAG, "请勿频繁点击Google登录");
                    return;
                }
                isClickLogin = true;
                try {
                    if (!agreeTextCheckBox.isChecked()) {
                        MyTool.showAltDialog(this, 1,
                                getString(R.string.check_agree_first_for, getString(R.string.user_agreement)));
                        return;
                    }

                    // doGoogleLogin returns as soon as sign-in starts, so the finally block clears
                    // the flag before the Google callback arrives.
                    doGoogleLogin();
                } finally {
                    isClickLogin = false;
                }
            }
        } catch (Exception ex) {
            AppUtils.doException(this, TAG, ex);
        }
    }

    /**
     * The same callback serves both QQ steps, and reqCode decides which one applies: 0 is
     * authorization, 1 is user info, and any other value is ignored.
     */
    @Override
    public void onComplete(Object response) {
        if (isQQLogging) {
            Log.w(TAG, "正在登录中，请勿重复点击");
            return;
        }
        isQQLogging = true;
        try {
            String resStr = response.toString();
            MyTool.printLog(TAG, reqCode + "===============onComplete：" + resStr);

            // A missing key in data gives null, which the isEmpty checks below treat the same as
            // an empty value.
            JSONObject data = FastJsonUtil.toJSONObject2(resStr);
            switch (reqCode) {
                // When the openid or access token is empty, or the session is not valid, a dialog
                // is shown and the flow stops with reqCode still 0.
                case 0:// 第一步，授权
                    // 给TOKEN 和 OpenID
                    openid = data.getString("openid");
                    access_token = data.getString("access_token");
                    expires_in = data.getString("expires_in");
                    Tencent tencent;
                    if (!StringUtils.isEmpty(openid) && !StringUtils.isEmpty(access_token)) {
                        tencent = getTencent();
                        tencent.setOpenId(openid);
                        tencent.setAccessToken(access_token, expires_in);
                        // The session is checked only after both the openid and the token have
                        // been set on the shared Tencent instance.
                        if (!tencent.isSessionValid()) {
                            Log.e(TAG, "未登录或登录已过期");
                            MyTool.showAlertDialog(this, "未登录或登录已过期，请重新登录！");
                            return;
                        }
                    } else {
                        MyTool.showAlertDialog(this, getString(R.string.qq_auto_fail));
                        return;
                    }
                    // 第二步，授权后的数据的处理
                    this.reqCode = 1;
                    // The guard is cleared before getUserInfo is called, so its onComplete
                    // callback is not dropped even if it arrives before this call returns.
                    isQQLogging = false;
                    // Asks for the user's profile; the answer comes back to onComplete with
                    // reqCode 1.
                    new com.tencent.connect.UserInfo(LoginActivity.this, tencent.getQQToken()).getUserInfo(this);
                    MyTool.ToastTip(this, R.string.please_wait);
                    break;
                case REQ_TYPE_LOGIN:
                    // The openid is read back from the Tencent instance set in step one, not from
                    // this response.
                    String opeId = getTencent().getOpenId();
                    if (!StringUtils.isEmpty(opeId)) {
                        // Setting reqCode to -1 makes any later onComplete call fall through the
                        // switch without sending a second login.
                        reqCode = -1;
                        String userName = data.getString("nickname");

                        UserInfo userInfo = new UserInfo();
                        userInfo.setOpenid(opeId);
                        userInfo.setUsername(userName);
                        userInfo.setQqname(userName);
                        // The avatar address falls back through three keys: figureurl_2 first,
                        // then figureurl, then figureurl_qq_2.
                        String imgUrl = data.getString("figureurl_2");
                        if (StringUtils.isEmpty(imgUrl)) {
                            imgUrl = data.getString("figureurl");
                        }

                        if (StringUtils.isEmpty(imgUrl)) {
                            imgUrl = data.getString("figureurl_qq_2");
                        }

                        userInfo.setUserphoto(imgUrl);
                        userInfo.setIntroduction("");

                        // "男" maps to "M", "女" to "F", and any other non-empty value to "U"; when
                        // the value is empty, sex is not set.
                        String genderStr = data.getString("gender");
                        if (StringUtils.isNotEmpty(genderStr)) {
                            if ("男".equals(genderStr)) {
                                userInfo.setSex("M");
                            } else if ("女".equals(genderStr)) {
                                userInfo.setSex("F");
                            } else {
                                userInfo.setSex("U");
                            }
                        }
                        userInfo.setUserfrom("QQ");
                        String imei = MyTool.getIMEI(this);
                        userInfo.setImei(imei);

                        // The device id is added under "did" beside the imei field that is already
                        // in the bean.
                        JSONObject userInfoJson = FastJsonUtil.toJSONObject(userInfo);
                        userInfoJson.put("did", imei);

                        showLoad(true);
                        OkHttpUtils.doResultRequestEnc("https://api.app-server.example/magical-server/user/thirdLogin.api",
                                userInfoJson.toString(), LoginActivity.this, this, REQ_TYPE_LOGIN);
                    } else {
                        MyTool.ToastTip(this, R.string.qq_auto_fail);
                    }
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            // The failure dialog is shown only while the activity is still alive.
            if (!isDestroyed() && !isFinishing()) {
                MyTool.showAltDialog(this, 1, getString(R.string.qq_auto_fail));
            }
        } finally {
            // Runs on every exit, including the early returns in step one, so the next QQ callback
            // is never blocked by this flag.
            isQQLogging = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setListener();
        // Listeners are attached before the extras are read, so the performClick below reaches
        // onClick.
        mLoginLinearLayout.startAnimation(mTranslate);
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                String param_user_no = intent.getStringExtra("userNo");
                String param_pwd = intent.getStringExtra("password");
                // Both navigation extras are read before the auto-login return, so they still
                // apply after an auto-login.
                toMain = intent.getBooleanExtra(PARAM_TO_MAIN, false);
                MyTool.printLog(TAG, "toMain：" + toMain);
                lastActivityCls = intent.getStringExtra(PARAM_RESTART_ACTIVITY);
                MyTool.printLog(TAG, "lastActivityCls：" + lastActivityCls);
                if (!StringUtils.isEmpty(param_user_no) && !StringUtils.isEmpty(param_pwd)) {
                    mIdEditText.setText(param_user_no);
                    mPwdEditText.setText(param_pwd);
                    // Auto-login goes through onClick, so it still needs the agreement box
                    // checked. The return skips the history fill and the early getTencent call.
                    mLoginButton.performClick();
                    return;
                }
            }

            // The last entry in the history array fills the account field, with the cursor at the
            // end. With no history, a device that isXiaomi reports has the agreement box
            // unchecked.
            JSONArray jsonArray = JsonDataUtils.getLoginHistoryJson(this);
            if (jsonArray == null || jsonArray.isEmpty()) {
                DeviceUtils.getInstance();
                if(DeviceUtils.isXiaomi()) {
                    agreeTextCheckBox.setChecked(false);
                }
            } else {
                JSONObject data = jsonArray.getJSONObject(jsonArray.size() - 1);
                String userId = data.getString("userid");
                if (StringUtils.isNotEmpty(userId)) {
                    mIdEditText.setText(userId);
                    mIdEditText.setSelection(userId.length());
                }
            }
            getTencent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Unregistering is wrapped in a try block because registration only happens if the WeChat API
     * was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * The SDK's error detail is added to the failure dialog.
     */
    @Override
    public void onError(UiError error) {
        MyTool.printLog(TAG, "===============onError：" + error.errorDetail);
        MyTool.showAltDialog(this, 1, getString(R.string.qq_auto_fail) + error.errorDetail);
    }

    /**
     * 监听微信授权的结果
     *
     * @param wxResp 凭证
     */
    @Subscribe
    public void onEventMainThread(WechatResp wxResp) {
        // Only type 1 events are handled. An empty code is taken to mean the user cancelled.
        if (wxResp == null) {
            MyTool.printLog(TAG, "收到eventbus请求:" + "null");
            return;
        }
        MyTool.printLog(TAG, "收到eventbus请求 type:" + wxResp.getType());
        if (wxResp.getType() == 1) {
            if (StringUtils.isEmpty(wxResp.getCode())) {
                MyTool.ToastTip(this, "取消微信登录");
                return;
            }

            UserInfo userInfo = new UserInfo();
            userInfo.setIntroduction("");
            userInfo.setUserfrom("WX");
            userInfo.setImei(MyTool.getIMEI(LoginActivity.this));

            // Built like the Google body: the bean is serialized, parsed back, and given the
            // WeChat auth code, app id and package name before it is sent.
            String userInfoJsonStr = JSON.toJSONString(userInfo);
            JSONObject userInfoJson = JSON.parseObject(userInfoJsonStr);
            userInfoJson.put("authCode", wxResp.getCode());
            userInfoJson.put("did", MyTool.getIMEI(LoginActivity.this));
            userInfoJson.put("appid", TencentUtils.getInstance().getWxAppId(this));
            userInfoJson.put("pkg", this.getPackageName());

            showLoad(true);
            OkHttpUtils.doResultRequestEnc("https://api.app-server.example/magical-server/user/thirdLogin.api",
                    userInfoJson.toString(), this, this, REQ_TYPE_LOGIN);
        }
    }


    @Override
    public void onRequestComplete(Result result, int requestType) {
        super.onRequestComplete(result, requestType);
        // Only login responses are handled here, and a code of "200" is the only success.
        if (requestType == 1) {
            try {
                MyTool.printLog(TAG, "================loginCode：" + result.getCode());
                if ("200".equals(result.getCode())) {
                    try {
                        // The profile is parsed from data, or from message when data is null.
                        UserInfo userInfo = FastJsonUtil.toJavaObject(result.getData() != null ? result.getData()
                                : result.getMessage(), UserInfo.class);
                        // The two validity fields are stored in encoded form; a failure while
                        // encoding s_valid_ms is logged and the rest of the save continues.
                        if (!StringUtils.isEmpty(userInfo.getMvalidms())) {
                            MyTool.printLog(TAG, "==============getMvalidms：" + userInfo.getMvalidms());
                            userInfo.setMvalidms(LoginDataUtils.getMvsCode(this).encode(userInfo.getMvalidms()));
                        }
                        if (!StringUtils.isEmpty(userInfo.getS_valid_ms())) {
                            try {
                                userInfo.setS_valid_ms(LoginDataUtils.getMvsCode(this).encode(userInfo.getS_valid_ms()));
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                        // When the server returns no password, the text in the password field is
                        // encoded and stored instead.
                        if (StringUtils.isEmpty(userInfo.getUserpass())) {
                            userInfo.setUserpass(MyTool.getCommEnc().encode(mPwdEditText.getText().toString()));
                        }
                        userInfo.setImei(MyTool.getCommEnc().encode(MyTool.getIMEI(this)));
                        UserInfoConfig userInfoConfig = UserInfoConfig.getInstance(this);
                        userInfoConfig.setUserInfoJson(FastJsonUtil.beanToJson(userInfo));
                        // 保存登录记录
                        JsonDataUtils.saveLoginHistory(this, mIdEditText.getText().toString());
                        // The profile and the login history are saved before the widget data is
                        // updated.
                        LoginDataUtils.updateWidgetData(this);
                        MyTool.ToastTip(this, getString(R.string.login_susseed));
                        // When the named activity is restarted, toMain is cleared, so the main
                        // screen is not opened as well.
                        if (StringUtils.isNotEmpty(lastActivityCls)) {
                            if (AppUtils.restartActivity(this, lastActivityCls)) {
                                if (toMain) {
                                    toMain = false;
                                }
                            }
                        }
                        // First tries to restart the main activity, and starts it with goActivity
                        // only if the restart fails.
                        if (toMain) {
                            if (!AppUtils.restartActivity(this, MainActivity.class.getName())) {
                                MyTool.goActivity(this, MainActivity.class, false);
                            }
                        }
                        // The activity finishes after every successful login, whichever screen
                        // comes next.
                        finish();
                    } catch (Exception e) {
                        AppUtils.doException(this, TAG, e);
                    }
                } else {
                    // Any code other than "200" shows the server's message in a dialog, and the
                    // screen stays open.
                    MyTool.showAltDialog(this, 1, (String) result.getMessage());
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * Required by TextWatcher; all of the work happens in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * SDK warnings are only logged, together with their code.
     */
    @Override
    public void onWarning(int arg0) {
        LogUtils.logCodeWithTag(arg0, "===============onWarning：", TAG);
    }
}
