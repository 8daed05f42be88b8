/*
 * Shows and edits the logged-in user's profile: name, introduction, birthday, photo, star
 * certification, email, the linked QQ, WeChat and Google accounts, and account cancellation.
 * onCreate runs initView, initData and initEvent in that order. initData fills the rows from the
 * cached UserInfo and requests the binding list. Clicks open dialogs or third-party sign-in flows,
 * and each server call passes a request-type constant that onRequestComplete switches on to update
 * views and refresh cached user data. The fields reqCode and queryBindType carry state between the
 * asynchronous QQ callbacks and the binding-query reply.
 */
package com.sun.sentence;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.AccountBinding;
import com.sun.common.model.WechatResp;
import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.login.google.GoogleSignInFactory;
import com.sun.idea.login.google.IGoogleSignIn;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.TencentUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.dialog.UserMailDialog;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FloatMath;
import unnamed.ImageCompressor;
import unnamed.LogUtils;

/**
 * Acts as its own click listener and as the QQ IUiListener, so onComplete, onError and onCancel
 * receive the QQ login and profile replies.
 */
public class EditUserInfoActivity extends BaseCompatActivity implements View.OnClickListener ,IUiListener {
    private final String TAG = "EditUserInfoActivity";
    /**
     * Request code passed to the image chooser and matched in onActivityResult to pick up the
     * cropped file path.
     */
    private final int CHOOSE_IMG_CODE = 166;
    private LeftRightItemView eu_username;
    private LeftRightItemView eu_introduction;
    private ImageView eu_userphoto;
    private Button eu_star_btn;
    private LeftRightItemView eu_userid;
    private View eu_userphoto_layout;
    private FilePathUtils pathUtils;
    private Bitmap userPhotoBitmap;
    private UserInfo userInfo;
    private LeftRightItemView eu_member_expiry_date;
    private LeftRightItemView eu_email;
    private LeftRightItemView eu_birthday;
    private LeftRightItemView create_date_item;

    private Tencent mTencent;

    /**
     * Request-type tags handed to OkHttpUtils and returned to onRequestComplete, so each value
     * must stay distinct. EditUserInfoGoogleCallback passes 11 as a literal, so changing
     * REQ_TYPE_BIND_GOOGLE means changing that call too.
     */
    private final int REQ_CODE_UPDATE_USER_INFO = 1;
    private final int REQ_CODE_APPLY_STAR = 2;
    private final int REQ_CODE_UPLOAD_PHOTO = 3;
    private final int REQ_CODE_CANCEL_ACCOUNT = 4;
    private final int REQ_TYPE_BIND_MAIL = 5;
    private final int REQ_TYPE_BIND_QQ = 6;
    private final int REQ_TYPE_QUERY_BINDINGS = 7;
    private final int REQ_TYPE_BIND_WX = 8;
    private final int REQ_TYPE_QUERY_BINDING = 9;
    private final int REQ_TYPE_UNBIND = 10;
    private final int REQ_TYPE_BIND_GOOGLE = 11;


    /**
     * Step of the QQ flow. 0 means the next onComplete carries the login token, and 1 means it
     * carries the QQ profile. showAccountBinding sets 0 before login, and onComplete sets 1 after
     * storing the token.
     */
    private int reqCode;

    /**
     * Token values from the QQ login reply, set on the Tencent instance before the profile is
     * requested.
     */
    private String openid;
    private String expires_in;
    private String access_token;
    private LeftRightItemView eu_qq;
    private LeftRightItemView eu_wechat;
    private LeftRightItemView eu_google;
    /**
     * Filled from the REQ_TYPE_QUERY_BINDINGS reply. It is null until that reply arrives, and
     * findAccountBinding returns null in that case.
     */
    private List<AccountBinding> accountBindings;
    /**
     * Binding type of the last queryAccountBinding call, read when its reply arrives. A second tap
     * before the reply changes which flow that reply drives.
     */
    private String queryBindType;
    /**
     * Created lazily by getWX_API, which also registers this activity with EventBus for the WeChat
     * auth result.
     */
    private IWXAPI WX_API;

    @Override
    public void initData() {

        // Any failure here goes to AppUtils.doException instead of crashing. The method also
        // reruns on the UI thread after bind and unbind refreshes.
        try {
            // With no logged-in user, a login prompt is shown and no view is filled, so later
            // handlers see userInfo as null.
            userInfo = LoginUserModel.getLoginUserData(this);
            if(null == userInfo){
                LoginDataUtils.showToLoginDialog(this,false);
                return;
            }

            LoginUserModel.loadCirclePhoto(this,eu_userphoto,userInfo.getUserphoto());
            eu_userid.lr_item_right_text.setText(userInfo.getUserid());
            eu_username.lr_item_right_text.setText(userInfo.getUsername());
            eu_introduction.lr_item_right_text.setText(userInfo.getIntroduction());
            // Star status 1 shows the passed label and 2 the processing label. Any other value
            // leaves the button text from the layout.
            if(1 == userInfo.getStarstatus()){
                eu_star_btn.setText(R.string.passed);
            }else if(2 == userInfo.getStarstatus()){
                eu_star_btn.setText(R.string.processing);
            }

            eu_member_expiry_date.lr_item_right_text.setText(userInfo.getFormatExpiredTime());
            if(StringUtils.isEmpty(userInfo.getBirthday())){
                eu_birthday.lr_item_right_text.setText(R.string.birthday_not_set);
            }else{
                eu_birthday.lr_item_right_text.setText(LocaleDateFormatUtils.formatDate(userInfo.getBirthday()));
            }

            if(StringUtils.isEmpty(userInfo.getEmail())){
                eu_email.lr_item_right_text.setText(R.string.no_bind_and_click_bind);
            } else {
                eu_email.lr_item_right_text.setText(userInfo.getEmail());
            }
            // The QQ row is first filled from the cached openid. The binding-query reply later
            // overwrites it with the server's data.
            if(StringUtils.isEmpty(userInfo.getOpenid())){
                eu_qq.lr_item_right_text.setText(R.string.no_bind_and_click_bind);
            } else {
                // Falls back to the username when no QQ nickname is stored.
                String qqname = StringUtils.isEmpty(userInfo.getQqname())? userInfo.getUsername() : userInfo.getQqname();
                eu_qq.lr_item_right_text.setText(getString(R.string.bound_for,qqname));
            }

            String createtime = userInfo.getCreatetime();
            if(StringUtils.isNotEmpty(createtime)){
                // Shows the formatted date, with the raw string as the alternative passed to
                // StringUtils.or. The row is only made visible when createtime is non-empty.
                create_date_item.setRightText(StringUtils.or(LocaleDateFormatUtils.formatDate(createtime),createtime));
                AppUtils.setViewVisibility(create_date_item,true);
            }

            //加载绑定列表
            String queryUrl = "https://api.magicserver.example/magical-server/user/queryAccountBindings.apis";
            // The reply arrives in onRequestComplete as REQ_TYPE_QUERY_BINDINGS and sets the QQ,
            // WeChat and Google rows.
            OkHttpUtils.doGetResultRequestEnc(queryUrl,this,this,REQ_TYPE_QUERY_BINDINGS);
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void initEvent() {
        eu_username.setOnClickListener(this);
        eu_introduction.setOnClickListener(this);
        eu_star_btn.setOnClickListener(this);
        eu_userid.setOnClickListener(this);
        eu_userphoto_layout.setOnClickListener(this);
        eu_email.setOnClickListener(this);
        eu_qq.setOnClickListener(this);
        eu_wechat.setOnClickListener(this);
        eu_birthday.setOnClickListener(this);
        // Global builds swap the WeChat row for the Google row. Otherwise the Google row keeps its
        // layout visibility and gets no click listener.
        if (ChannelUtils.isGlobalVersion()) {
            eu_google.setVisibility(View.VISIBLE);
            eu_google.setOnClickListener(this);
            eu_wechat.setVisibility(View.GONE);
        }
        findViewById(R.id.cancel_account_tv).setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        eu_username = findViewById(R.id.eu_username);
        eu_introduction = findViewById(R.id.eu_introduction);
        eu_userphoto = findViewById(R.id.eu_userphoto);
        eu_star_btn = findViewById(R.id.eu_star_btn);
        eu_userid = findViewById(R.id.eu_userid);
        eu_userphoto_layout = findViewById(R.id.eu_userphoto_layout);

        eu_member_expiry_date = findViewById(R.id.eu_member_expiry_date);
        eu_email = findViewById(R.id.eu_email);
        eu_qq = findViewById(R.id.eu_qq);
        eu_wechat = findViewById(R.id.eu_wechat);
        eu_google = (LeftRightItemView) findViewById(R.id.eu_google);
        eu_birthday = findViewById(R.id.eu_birthday);
        create_date_item = findViewById(R.id.create_date_item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            MyTool.printLog(TAG,"requestCode is ："+requestCode);
            MyTool.printLog(TAG,"resultCode is ："+resultCode);

            // Only a successful pick with data uploads anything. A cancelled chooser does nothing,
            // and an empty path shows a not-selected toast.
            if(CHOOSE_IMG_CODE == requestCode && resultCode == RESULT_OK && null != data){
                String filePath = ChooseImgActivity.getFilePath(data);
                MyTool.printLog(TAG,"filePath:"+filePath);

                if(null != filePath && !filePath.isEmpty()){
                    uploadUserPhoto(filePath);
                }else{
                    MyTool.ToastTip(this,R.string.not_select_img);
                }
            } else if(11101 == requestCode){
                // QQ login result
                Tencent.onActivityResultData(requestCode,resultCode,data,this);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void onCancel() {
        MyTool.printLog(TAG,"===============onCancel");
    }

    @Override
    public void onClick(final View view) {
        try {
            // Type codes for showInputAlertDialog: 1 edits the username, 2 the introduction, and 3
            // opens the email binding dialog.
            final int id = view.getId();
            if (R.id.eu_username == id) {
                showInputAlertDialog(1);
            } else if (R.id.eu_introduction == id) {
                showInputAlertDialog(2);
            } else if (R.id.eu_star_btn == id) {
                showStarApply();
            } else if (R.id.eu_userid == id) {
                if(null != userInfo){
                    MyTool.copy(userInfo.getUserid(),this);
                }
                MyTool.ToastTip(this,R.string.copy_success);
            } else if (R.id.eu_userphoto_layout == id) {
                openImageChoose();
            } else if (R.id.cancel_account_tv == id) {
                showCancelAccountAlert();
            } else if (R.id.eu_birthday == id) {
                showBirthdayPicker();
            } else if (R.id.eu_email == id) {
                // Row text containing '@' is treated as a bound address, which is copied and
                // shown. Text without '@' opens the email binding dialog.
                String bindMail = AppUtils.getString(eu_email.lr_item_right_text);
                if (bindMail.contains("@")) {
                    MyTool.copy(bindMail, this);
                    MyTool.showAltDialog(this, 3, getString(R.string.already_copy) + "：" + bindMail);
                } else {
                    showInputAlertDialog(3);
                }
            } else if (R.id.eu_qq == id) {
                // Each account row first asks the server for the current binding of that type.
                // showAccountBinding then either starts a sign-in or offers unbinding.
                queryAccountBinding("QQ");
            } else if (R.id.eu_wechat == id) {
                queryAccountBinding("WX");
            } else if (R.id.eu_google == id) {
                queryAccountBinding("GOOGLE");
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this,TAG,e);
        }
    }

    /**
     * Shows the loader and stores bindType so the REQ_TYPE_QUERY_BINDING reply knows which account
     * flow to continue. Logged-out users get a login prompt instead.
     */
    public final void queryAccountBinding(final String bindType) {
        if (null == userInfo) {
            LoginDataUtils.showToLoginDialog(this, true);
            return;
        }
        showLoad(true);
        this.queryBindType = bindType;
        final String queryUrl = "https://api.magicserver.example/magical-server/userAccountBinding/queryAccountBinding.apis?bindType=" + bindType;
        OkHttpUtils.doGetResultRequest(queryUrl, this, this, EditUserInfoActivity.this.REQ_TYPE_QUERY_BINDING);
    }

    /**
     * A missing binding or empty openid starts the matching sign-in: Google through doGoogleBind,
     * WeChat through an SDK auth request, and any other type through QQ login. A bound account
     * instead gets a dialog with an unbind button. The dialog shows the nickname, or the openid
     * when the nickname is empty.
     */
    public void showAccountBinding(final String bindType, AccountBinding accountBinding) {
        if (accountBinding == null || StringUtils.isEmpty(accountBinding.getOpenid())) {
            if ("GOOGLE".equals(bindType)) {
                doGoogleBind();
                return;
            }
            if ("WX".equals(bindType)) {
                // Without the WeChat app the flow stops with an alert. Otherwise the auth code
                // comes back later through onEventMainThread.
                if (!getWX_API().isWXAppInstalled()) {
                    MyTool.showAltDialog(this, 1, getString(R.string.not_install_wechat));
                    return;
                }

                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login_magic";
                getWX_API().sendReq(req);
            } else {
                // Resetting to 0 makes the first onComplete treat its payload as the login token.
                reqCode = 0;
                getTencent().login(EditUserInfoActivity.this, "get_user_info", this);
            }
            return;
        }

        final String nickname = StringUtils.isEmpty(accountBinding.getNickname())? accountBinding.getOpenid() : accountBinding.getNickname();
        // QQ icon and name are the defaults; WX and GOOGLE replace them.
        int iconId = R.drawable.qq_icon_100;
        String name = getString(R.string.qq);
        if("WX".equals(bindType)){
            iconId = R.drawable.ic_wechat_round;
            name = getString(R.string.wechat);
        } else if("GOOGLE".equals(bindType)){
            iconId = R.drawable.ic_google_login;
            name = "Google";
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoActivity.this);
        builder.setTitle(R.string.account_binding);
        builder.setIcon(iconId);
        builder.setMessage(getString(R.string.account_has_bound_for,name,nickname));
        builder.setNegativeButton(R.string.ok, null);
        // The neutral button goes to confirmUnbind, which asks again before any request is sent.
        builder.setNeutralButton(R.string.unbind, (d, w) -> onUnbindClicked(this, bindType, d, w));
        builder.show();
    }

    /**
     * A null sign-in from the factory ends with a failure toast. Otherwise the loader stays shown
     * until EditUserInfoGoogleCallback reports back.
     */
    private void doGoogleBind() {
        try {
            IGoogleSignIn signIn = GoogleSignInFactory.create(this);
            if(null == signIn){
                MyTool.ToastTip(this,R.string.google_login_fail);
                return;
            }

            showLoad(true);
            signIn.signIn(this, new EditUserInfoGoogleCallback(this));
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public void onComplete(Object o) {
        try {
            MyTool.printLog(TAG,"===============onComplete");
            // Both QQ replies arrive here as JSON text, and reqCode decides whether it is the
            // login result or the profile.
            JSONObject jsonObject = JSON.parseObject(o.toString());

            if(reqCode == 0){
                openid = jsonObject.getString("openid");
                access_token = jsonObject.getString("access_token");
                expires_in = jsonObject.getString("expires_in");

                // An empty openid aborts the bind with an alert and leaves reqCode at 0.
                if(StringUtils.isEmpty(openid)){
                    MyTool.showAlertDialog(this,getString(R.string.qq_auto_fail));
                    return;
                }

                // The token and openid must be on the Tencent instance before the profile request,
                // because the connect UserInfo is built from its QQ token.
                getTencent().setOpenId(openid);
                getTencent().setAccessToken(access_token,expires_in);
                // Set before getUserInfo so the profile reply takes the second branch.
                reqCode = 1;


                final com.tencent.connect.UserInfo qqInfo = new com.tencent.connect.UserInfo(this,getTencent().getQQToken());
                qqInfo.getUserInfo(this);
                MyTool.ToastTip(this,R.string.please_wait);
            } else if(reqCode == 1){
                // This local userInfo is the payload sent to the server. It is separate from the
                // logged-in userInfo field, which supplies the uid below.
                final String openid = getTencent().getOpenId();
                final String nickname = jsonObject.getString("nickname");
                final UserInfo userInfo = new UserInfo();
                userInfo.setOpenid(openid);
                userInfo.setUsername(nickname);
                userInfo.setQqname(nickname);

                // Prefers figureurl_2 and falls back to figureurl when it is empty.
                String photourl = jsonObject.getString("figureurl_2");
                if(StringUtils.isEmpty(photourl)){
                    photourl = jsonObject.getString("figureurl");
                }
                userInfo.setUserphoto(photourl);
                userInfo.setIntroduction("");

                // The values for male and female map to M and F, and any other non-empty value
                // maps to U. An empty gender leaves sex unset.
                String sex = jsonObject.getString("gender");
                if(StringUtils.isNotEmpty(sex)){
                    if("男".equals(sex)){
                        sex = "M";
                    } else if("女".equals(sex)){
                        sex = "F";
                    } else {
                        sex = "U";
                    }
                    userInfo.setSex(sex);
                }


                userInfo.setUserfrom("QQ");
                userInfo.setImei(MyTool.getIMEI(this));

                final JSONObject reqParams = new JSONObject();
                // Sends a BIND_QQ profile update, whose reply is handled under REQ_TYPE_BIND_QQ.
                reqParams.put("type","BIND_QQ");
                reqParams.put("uid",EditUserInfoActivity.this.userInfo.getUserid());
                reqParams.put("data",userInfo);
                showLoad(true);
                OkHttpUtils.doResultRequestEnc("https://api.magicserver.example/magical-server/user/updateUserProfile.apis",reqParams.toJSONString(),this,this,REQ_TYPE_BIND_QQ);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this,TAG,e);
            // The alert is only shown while the activity is alive, since a dialog cannot be
            // attached to a finishing or destroyed window.
            if(!isDestroyed() && ! isFinishing()) {
                MyTool.showAltDialog(this, 1, getString(R.string.qq_auto_fail));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData and initEvent use them. A failure in one step is reported and the later steps
        // are skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_edit_userinfo_layout);
        try {
            pathUtils = FilePathUtils.getInstance(this);
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the decoded avatar bitmap. EventBus registration only happens once getWX_API
        // has run, so this may unregister a subscriber that was never registered.
        if(null != userPhotoBitmap && !userPhotoBitmap.isRecycled()){
            userPhotoBitmap.recycle();
            userPhotoBitmap = null;
        }

        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onError(UiError uiError) {
        // Shows the SDK error detail appended to the failure text.
        MyTool.printLog(TAG,"===============onError："+uiError.errorDetail);
        MyTool.showAltDialog(this,1,getString(R.string.qq_auto_fail)+uiError.errorDetail);
    }

    /**
     * Receives the WeChat auth result posted on EventBus, and only type 1 is acted on. An empty
     * code is treated as a cancelled login. A code is sent as a BIND_WX update with device id, app
     * id and package name.
     */
    @Subscribe
    public void onEventMainThread(final WechatResp resp) {
        if (resp == null) {
            MyTool.printLog(TAG,"收到eventbus请求:null");
            return;
        }

        MyTool.printLog(TAG,"收到eventbus请求 type:" + resp.getType());
        if (resp.getType() == 1) {
            final String code = resp.getCode();
            if (StringUtils.isEmpty(code)) {
                MyTool.ToastTip(this, "取消微信登录");
                return;
            }
            final JSONObject reqParams = new JSONObject();
            reqParams.put("type","BIND_WX");
            reqParams.put("uid",userInfo.getUserid());
            reqParams.put("authCode",code);
            reqParams.put("did", MyTool.getIMEI(this));
            reqParams.put("appid", TencentUtils.getInstance().getWxAppId(this));
            reqParams.put("pkg", getPackageName());
            showLoad(true);
            OkHttpUtils.doResultRequestEnc("https://api.magicserver.example/magical-server/user/updateUserProfile.apis",reqParams.toJSONString(),this,this,REQ_TYPE_BIND_WX);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar OK action saves username, introduction and birthday through postUserInfo.
        if (R.id.action_ok == item.getItemId()) {
            postUserInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);

        try {
            if(REQ_CODE_UPDATE_USER_INFO == reqType){
                String message = (String)result.getMessage();
                if("200".equals(result.getCode())){
                    MyTool.showAltDialog(this,3,message);
                    noticeUserInfoUpdate();
                }else {
                    MyTool.showAltDialog(this,1,message);
                }
            } else if(REQ_CODE_APPLY_STAR == reqType){
                String message = (String)result.getMessage();
                if("200".equals(result.getCode())){
                    MyTool.showAltDialog(this,3,message);

                    // Success toggles the local status. 1 becomes 0 after the Q request, and any
                    // other value becomes 2 after the A request sent by showStarApply.
                    if(1 == userInfo.getStarstatus()){
                        userInfo.setStarstatus(0);
                    }else {
                        userInfo.setStarstatus(2);
                    }

                    final int starStatus = userInfo.getStarstatus();
                    if(0 == starStatus){
                        eu_star_btn.setText(R.string.no_cert);
                    }else{
                        eu_star_btn.setText(R.string.processing);
                    }
                    noticeUserInfoUpdate();
                }else {
                    MyTool.showAltDialog(this,1,message);
                }
            }  else if(REQ_CODE_CANCEL_ACCOUNT == reqType){
                final String message = (String)result.getMessage();
                if("200".equals(result.getCode())){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.tip_title)
                    .setIcon(R.drawable.success_icon_150)
                    .setCancelable(false)
                    .setMessage(message);
                    // The dialog cannot be cancelled. Confirming clears login data and kills the
                    // process.
                    builder.setPositiveButton(R.string.ok, (d, w) -> onLogoutConfirmed(this, d, w));
                    builder.show();
                }else {
                    MyTool.showAltDialog(this,1,message);
                }
            } else if(REQ_CODE_UPLOAD_PHOTO == reqType){
                final String message = (String)result.getMessage();
                if("200".equals(result.getCode())){
                    MyTool.showAltDialog(this,3,message);
                    noticeUserInfoUpdate();

                    // The new avatar is shown only if the background decode produced a bitmap that
                    // is still live.
                    if(null != userPhotoBitmap && !userPhotoBitmap.isRecycled()){
                        eu_userphoto.setImageBitmap(userPhotoBitmap);
                    }
                }else {
                    MyTool.showAltDialog(this,1,message);
                }
            } else if(REQ_TYPE_BIND_MAIL == reqType
                    || REQ_TYPE_BIND_QQ == reqType
                    || REQ_TYPE_BIND_WX == reqType
                    || REQ_TYPE_BIND_GOOGLE == reqType){
                // Email binding shows no message here. All four bind types then reload the user
                // info and rerun initData through onBindUserInfoUpdated.
                if(REQ_TYPE_BIND_QQ == reqType || REQ_TYPE_BIND_WX == reqType || REQ_TYPE_BIND_GOOGLE == reqType){
                    final String message = (String)result.getMessage();
                    if("200".equals(result.getCode())){
                        MyTool.ToastLongTip(this,message);
                    }else {
                        MyTool.showAltDialog(this,1,message);
                    }
                }

                MyTool.printLog(TAG,"=====================updateUserInfo");
                LoginDataUtils.updateUserInfo(this,r -> onBindUserInfoUpdated(this, r));
            } else if(REQ_TYPE_QUERY_BINDINGS == reqType){
                if("200".equals(result.getCode())) {
                    // The message holds the binding list as JSON. It replaces accountBindings,
                    // which the lookups below and later queries use.
                    this.accountBindings = FastJsonUtil.toList(result.getMessage().toString(),AccountBinding.class);

                    final AccountBinding QQ = findAccountBinding("QQ");
                    if(QQ == null || StringUtils.isEmpty(QQ.getOpenid())){
                        eu_qq.lr_item_right_text.setText(R.string.no_bind_and_click_bind);
                    }else{
                        final String nickname = StringUtils.isEmpty(QQ.getNickname())? QQ.getOpenid() : QQ.getNickname();
                        eu_qq.lr_item_right_text.setText(getString(R.string.bound_for,nickname));
                    }

                    final AccountBinding WX = findAccountBinding("WX");
                    if(WX == null || StringUtils.isEmpty(WX.getOpenid())){
                        eu_wechat.lr_item_right_text.setText(R.string.no_bind_and_click_bind);
                    }else{
                        final String nickname = StringUtils.isEmpty(WX.getNickname())? WX.getOpenid() : WX.getNickname();
                        eu_wechat.lr_item_right_text.setText(getString(R.string.bound_for,nickname));
                    }

                    if (eu_google != null) {
                        final AccountBinding GOOGLE = findAccountBinding("GOOGLE");
                        if(GOOGLE == null || StringUtils.isEmpty(GOOGLE.getOpenid())){
                            eu_google.lr_item_right_text.setText(R.string.no_bind_and_click_bind);
                        }else{
                            final String nickname = StringUtils.isEmpty(GOOGLE.getNickname())? GOOGLE.getOpenid() : GOOGLE.getNickname();
                            eu_google.lr_item_right_text.setText(getString(R.string.bound_for,nickname));
                        }
                    }
                }
            } else if(REQ_TYPE_QUERY_BINDING == reqType){
                if("200".equals(result.getCode())) {
                    // A null message means no binding and is passed on as null, which
                    // showAccountBinding treats as not bound.
                    final AccountBinding accountBinding = null == result.getMessage() ? null : FastJsonUtil.toJavaObject(result.getMessage(),AccountBinding.class);
                    showAccountBinding(queryBindType,accountBinding);
                } else {
                    MyTool.showAltDialog(this,1,result.getMessage().toString());
                }
            } else if(REQ_TYPE_UNBIND == reqType){
                // User info is reloaded before the code is checked, so the rows refresh whether or
                // not the unbind succeeded.
                LoginDataUtils.updateUserInfo(this,r -> onUnbindUserInfoUpdated(this, r));
                final String message = result.getMessage().toString();
                if("200".equals(result.getCode())){
                    MyTool.ToastLongTip(this,message);
                }else {
                    MyTool.showAltDialog(this,1,message);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this,TAG,e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 100 is checked. One denied permission shows the refused toast, and an
        // empty grant array counts as granted.
        if(100 == requestCode){
            try {
                boolean isGranted = true;
                for(int grantRet : grantResults){
                    if(PackageManager.PERMISSION_GRANTED != grantRet){
                        isGranted = false;
                        break;
                    }
                }

                if(!isGranted){
                    MyTool.ToastTip(this,R.string.app_permission_refuse);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(this,TAG,e);
            }
        }
    }

    @Override
    public void onWarning(int code) {
        LogUtils.logNumber(code,"===============onWarning：",TAG);
    }

    /**
     * 确认解绑
     */
    private void confirmUnbind(final String bindType) {
        // The answer goes to unbindAccount, which acts only on the negative button.
        MyTool.showAskDialog(this,getString(R.string.unbind),getString(R.string.confirm_unbind),(d, w) -> onUnbindConfirmed(this, bindType, d, w));
    }

    private void unbindAccount(final String bindType, final DialogInterface dialog, final int which) {
        // Only the negative button sends the UNBIND request; any other button closes without
        // action.
        if(which != DialogInterface.BUTTON_NEGATIVE) {
            return;
        }

        final JSONObject reqParams = new JSONObject();
        reqParams.put("type","UNBIND");
        reqParams.put("bindType",bindType);
        showLoad(true);
        // The reply is handled under REQ_TYPE_UNBIND, which reloads user info and shows the
        // message.
        OkHttpUtils.doResultRequestEnc("https://api.magicserver.example/magical-server/user/updateUserProfile.apis",reqParams.toJSONString(),this,this,REQ_TYPE_UNBIND);
    }

    /**
     * First of two confirmations. The neutral button leads to the second one, and the positive
     * button cancels.
     */
    private void showCancelAccountAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cancel_account)
                .setIcon(R.drawable.icon_warn_icon)
                .setMessage(R.string.cancel_account_tip_one);
        builder.setNeutralButton(R.string.confirm_logoff, (d, w) -> onCancelAccountFirstConfirmed(this, d, w));
        builder.setPositiveButton(R.string.cacal,null);
        builder.show();
    }

    private void continueCancelAccount(final DialogInterface dialog, final int which) {
        showCancelAccountAlert2();
    }

    private void showCancelAccountAlert2() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm_continue_logoff_ask)
                .setIcon(R.drawable.jg_icon_150)
                .setMessage(R.string.cancel_account_tip_two);
        builder.setNeutralButton(R.string.confirm_logoff, (d, w) -> onCancelAccountFinalConfirmed(this, d, w));
        builder.setPositiveButton(R.string.cacal,null);
        builder.show();
    }

    /**
     * The uid is encoded with MyTool.getCommEnc before sending. Unlike the profile updates, this
     * uses doResultRequest rather than the Enc variant.
     */
    private void submitCancelAccount(final DialogInterface dialog, final int which) {
        try {
            final JSONObject reqParams = new JSONObject();
            reqParams.put("uid",MyTool.getCommEnc().encode(userInfo.getUserid()));
            showLoad(true);
            OkHttpUtils.doResultRequest("https://api.magicserver.example/magical-server/user/cancelAccount.apis",reqParams.toJSONString(),this,this,REQ_CODE_CANCEL_ACCOUNT);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this,TAG,e);
        }
    }

    private void logoutAndKillProcess(final DialogInterface dialog, final int which) {
        try {
            // Login data is cleared before the process is killed, so the next launch starts logged
            // out.
            LoginDataUtils.cleanUserLoginData(this);
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this,TAG,e);
        }
    }

    private void openImageChoose() {
        try {
            // Asks the chooser to crop with width 400. The file path returns to onActivityResult
            // under CHOOSE_IMG_CODE.
            SelectImgParamDto dto = SelectImgParamDto.builder().isCrop(true).width(400).build();
            ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE,dto);
        } catch (Exception e) {
            AppUtils.doException(this,TAG,e);
        }
    }

    private void showBirthdayPicker() {
        // Requires both a cached userInfo and a passing checkLoginTip.
        if(null == userInfo || !LoginDataUtils.checkLoginTip(this,false)){
            return;
        }

        final Calendar calendar = Calendar.getInstance();
        final String birthdayStr = userInfo.getBirthday();
        // Preselects the stored birthday. An unparsable value is logged and the picker opens on
        // today.
        if(StringUtils.isNotEmpty(birthdayStr)){
            try {
                calendar.setTime(DateUtils.toDate2(birthdayStr));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        final DatePickerDialog birthdatePicker = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> onBirthdaySet(view, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Future dates cannot be picked.
        birthdatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        birthdatePicker.show();
    }

    private void onBirthdaySet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        // DatePicker months start at 0, so month 0 is written as 01, with each part zero-padded.
        // Only the local userInfo changes until the OK action posts it.
        final String dateStr = String.format(Locale.US, "%04d-%02d-%02d", year, month+1, dayOfMonth);
        userInfo.setBirthday(dateStr);
        eu_birthday.lr_item_right_text.setText(LocaleDateFormatUtils.formatDate(dateStr));
    }

    /**
     * Type 3 opens UserMailDialog, whose success reports back as REQ_TYPE_BIND_MAIL. Types 1 and 2
     * open a text dialog prefilled with the cached username or introduction.
     */
    private void showInputAlertDialog(final int type) {
        if(null == userInfo){
            LoginDataUtils.showToLoginDialog(this, false);
        } else if(3 == type) {
            final UserMailDialog mailDialog = new UserMailDialog(EditUserInfoActivity.this,null);
            mailDialog.setSuccessCallBack(REQ_TYPE_BIND_MAIL,this);
            mailDialog.show();
        } else {
            final View customLayut = LayoutInflater.from(EditUserInfoActivity.this).inflate(R.layout.one_edit_input_layut, null, false);
            final EditText myEditText = customLayut.findViewById(R.id.myEditText);
            String tip;
            if (1 == type) {
                tip = getString(R.string.username);
                myEditText.setText(userInfo.getUsername());
            } else {
                tip = getString(R.string.my_introduction);
                myEditText.setText(userInfo.getIntroduction());
            }
            // Puts the cursor at the end of the prefilled text.
            myEditText.setSelection(myEditText.length());

            new AlertDialog.Builder(EditUserInfoActivity.this)
                    .setTitle(tip)
                    .setIcon(R.drawable.magic_ball_wred_80)
                    .setView(customLayut)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, (d, w) -> onInputConfirmed(this, type, myEditText, d, w))
                    .show();
        }
    }

    /**
     * Only the row text changes. postUserInfo later reads the username and introduction from these
     * rows.
     */
    private void applyInputText(final int type, final EditText myEditText, final DialogInterface dialog, final int which) {
        if(1 == type){
            eu_username.lr_item_right_text.setText(myEditText.getText().toString());
        }else {
            eu_introduction.lr_item_right_text.setText(myEditText.getText().toString());
        }
    }

    private void showStarApply() {
        if(null == userInfo){
            LoginDataUtils.showToLoginDialog(this, false);
            return;
        }

        // While the status is 2, tapping only shows a tip and sends nothing.
        if(2 == userInfo.getStarstatus()){
            MyTool.showAltDialog(this, 3,getString(R.string.star_processing_tip));
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoActivity.this);
        builder.setTitle(getString(R.string.tip_title));
        builder.setIcon(R.drawable.ask_icon_56);
        if(1 == userInfo.getStarstatus()){
            builder.setMessage(R.string.cancel_star_user_tip);
        }else {
            builder.setMessage(R.string.apply_star_user_tip);
        }

        builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Sends Q when status is 1 and A otherwise, which onRequestComplete mirrors when
                // updating the status.
                String doStr = "A";
                if(1 == userInfo.getStarstatus()){
                    doStr = "Q";
                }

                postStarApply(doStr);
            }
        });

        builder.setPositiveButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Missing or non-regular files are ignored without a message. Otherwise compression and upload
     * run on a new thread with the loader shown.
     */
    private void uploadUserPhoto(final String photoFile) {
        if(null == userInfo){
            LoginDataUtils.showToLoginDialog(this, false);
            return;
        }

        File file = new File(photoFile);
        if(!file.exists() || !file.isFile()){
            return;
        }

        showLoad(true);
        new Thread(() -> onPhotoSelected(this, file)).start();
    }

    /**
     * Routes the upload result through the same success and error handling as network replies.
     */
    private void finishUploadPhoto(final Result result) {
        onRequestComplete(result,REQ_CODE_UPLOAD_PHOTO);
    }

    /**
     * Runs off the UI thread. It compresses the picked file into the temp image folder, decodes a
     * scaled bitmap for the avatar view, uploads the compressed file, then posts the result back
     * to the UI thread.
     */
    private void compressAndUploadPhoto(final File photoFile) {
        try {
            File tempImgDir = new File(pathUtils.getPath(".MagicWidget/Images/temp/"));
            if(!tempImgDir.exists()){
                tempImgDir.mkdirs();
                MyTool.printLog(TAG,"============create tempImgDir.");
            }

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(pathUtils.getPath(".MagicWidget/Images/temp/"))
            .append(System.currentTimeMillis())
            .append(".webp");

            // Later assignments override the first size, format, quality and directory. The
            // effective settings are 300 by 300, quality 90, the WebP format from BitmapUtil and
            // the temp folder, and only the ARGB_8888 config from the first block is kept.
            ImageCompressor builder = new ImageCompressor();
            builder.maxWidth = 720.0F;
            builder.maxHeight = 960.0F;
            builder.compressFormat = Bitmap.CompressFormat.JPEG;
            Bitmap.Config config = builder.bitmapConfig = Bitmap.Config.ARGB_8888;
            builder.quality = 80;
            builder.context = this;
            builder.destinationDirectoryPath = getCacheDir().getPath()+ File.pathSeparator+"CompressHelper";

            builder.maxWidth = 300.0F;
            builder.maxHeight = 300.0F;
            builder.quality = 90;
            builder.compressFormat = BitmapUtil.getBestCompressWebPFormat(true);
            builder.destinationDirectoryPath = pathUtils.getPath(".MagicWidget/Images/temp/");
            File file = builder.compressToFile(photoFile);
            // The preview is decoded from the original file, not the compressed one, within the
            // same 300 by 300 bounds.
            userPhotoBitmap = FloatMath.decodeScaledBitmap(this, Uri.fromFile(photoFile), builder.maxWidth, builder.maxHeight, config);
            stringBuilder.setLength(0);
            // The builder is cleared and reused for the upload URL. tokenStr is the current time
            // in milliseconds, encoded with MyTool.getCommEnc.
            stringBuilder
            .append("https://api.magicserver.example/magical-server/user/userPhotoUpload.action?")
            .append("uid=").append(userInfo.getUserid()).append("&")
            .append("tokenStr=").append(MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));

            final Result result = OkHttpUtils.getInstance().sendFile(stringBuilder.toString(),file.getPath());
            //主线程提示用户
            runOnUiThread(() -> onPhotoUploaded(this, result));
        } catch (Exception e) {
            // On failure only the loader is hidden, and the user gets no message.
            AppUtils.printStackTrace(e);
            showLoad(false);
        }
    }

    /**
     * Requires a non-empty username. It sends an XGZL update with id, userid, userpass, the row
     * texts, and the birthday only when one is set.
     */
    private void postUserInfo() {
        if(null == userInfo){
            LoginDataUtils.showToLoginDialog(this, false);
            return;
        }

        final String username = eu_username.lr_item_right_text.getText().toString();
        if(MyTool.isEmpty(username) || username.isEmpty()){
            MyTool.showAltDialog(this,2,getString(R.string.username_to_short));
            return;
        }

        final JSONObject reqParams = new JSONObject();
        reqParams.put("type","XGZL");
        reqParams.put("uid", userInfo.getUserid());
        reqParams.put("id",userInfo.getId());

        final JSONObject params = new JSONObject();
        params.put("userid",userInfo.getUserid());
        params.put("userpass",userInfo.getUserpass());
        params.put("username",username);
        params.put("introduction", AppUtils.getString(eu_introduction.lr_item_right_text));
        if(StringUtils.isNotEmpty(userInfo.getBirthday())){
            params.put("birthday",userInfo.getBirthday());
        }

        reqParams.put("data", params);
        showLoad(true);
        OkHttpUtils.doResultRequestEnc("https://api.magicserver.example/magical-server/user/updateUserProfile.apis",reqParams.toJSONString(),this,this,REQ_CODE_UPDATE_USER_INFO);
    }

    /**
     * Reloads user info from the server, then clears the cached login user and sets the
     * need-update flag. A reload failure is only logged, and the cache is still cleared.
     */
    private void noticeUserInfoUpdate() {
        try {
            LoginDataUtils.updateUserInfo(this, null);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        LoginUserModel.cleanLoginUserData();
        LoginDataUtils.setNeedUpdateUserInfo(true);
    }

    /**
     * If encoding the userid fails, the request is still sent without it.
     */
    private void postStarApply(final String doStr) {
        final JSONObject reqParams = new JSONObject();
        try {
            reqParams.put("userid", MyTool.getCommEnc().encode(userInfo.getUserid()));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        reqParams.put("doStr",doStr);
        showLoad(true);
        OkHttpUtils.doResultRequest("https://api.magicserver.example/magical-server/user/applyStarCert.action",reqParams.toJSONString(),this,this,REQ_CODE_APPLY_STAR);
    }

    /**
     * Both refresh helpers ignore the result and rerun initData on the UI thread. This refills the
     * rows and repeats the binding query.
     */
    private void refreshAfterStatusChange(final Result result) {
        runOnUiThread(this::initData);
    }

    private void refreshAfterUpdate(final Result result) {
        runOnUiThread(this::initData);
    }

    // Entry points used by the dialog, runnable and callback listener classes
    public static void onLogoutConfirmed(EditUserInfoActivity activity, DialogInterface dialog, int which) {
        activity.logoutAndKillProcess(dialog, which);
    }

    public static void onCancelAccountFirstConfirmed(EditUserInfoActivity activity, DialogInterface dialog, int which) {
        activity.continueCancelAccount(dialog, which);
    }

    public static void onInputConfirmed(EditUserInfoActivity activity, int type, EditText editText, DialogInterface dialog, int which) {
        activity.applyInputText(type, editText, dialog, which);
    }

    public static void onPhotoUploaded(EditUserInfoActivity activity, Result result) {
        activity.finishUploadPhoto(result);
    }

    public static void onCancelAccountFinalConfirmed(EditUserInfoActivity activity, DialogInterface dialog, int which) {
        activity.submitCancelAccount(dialog, which);
    }

    public static void onUnbindClicked(EditUserInfoActivity activity, String bindType, DialogInterface dialog, int which) {
        activity.confirmUnbind(bindType);
    }

    public static void onUnbindUserInfoUpdated(EditUserInfoActivity activity, Result result) {
        activity.refreshAfterStatusChange(result);
    }

    public static void onPhotoSelected(EditUserInfoActivity activity, File file) {
        activity.compressAndUploadPhoto(file);
    }

    public static void onBindUserInfoUpdated(EditUserInfoActivity activity, Result result) {
        activity.refreshAfterUpdate(result);
    }

    public static void onUnbindConfirmed(EditUserInfoActivity activity, String bindType, DialogInterface dialog, int which) {
        activity.unbindAccount(bindType, dialog, which);
    }

    /**
     * Lets EditUserInfoGoogleCallback log under this activity's TAG.
     */
    public static String getTag(EditUserInfoActivity activity) {
        return activity.TAG;
    }

    /**
     * Created once from TencentUtils and reused for login and profile calls.
     */
    private Tencent getTencent() {
        if (mTencent == null) {
            mTencent = TencentUtils.getInstance().getTencent(this);
        }
        return mTencent;
    }

    /**
     * Registers the app with WeChat on first use. At the same time this activity subscribes to
     * EventBus, so onEventMainThread can receive the auth result.
     */
    private IWXAPI getWX_API() {
        if (WX_API == null) {
            final String appId = TencentUtils.getInstance().getWxAppId(this);
            WX_API = WXAPIFactory.createWXAPI(getApplicationContext(), appId, false);
            WX_API.registerApp(appId);
            EventBus.getDefault().register(this);
        }
        return WX_API;
    }

    /**
     * Returns the first binding whose type equals bindType. A null or empty list, a null type, or
     * no match gives null.
     */
    public AccountBinding findAccountBinding(final String bindType) {
        if (accountBindings == null || accountBindings.isEmpty() || bindType == null) {
            return null;
        }

        for (AccountBinding item :accountBindings) {
            if (bindType.equals(item.getBindType())) {
                return item;
            }
        }
        return null;
    }
}
