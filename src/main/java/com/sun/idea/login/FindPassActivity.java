/*
 * Screen for resetting a forgotten password. The user enters a user number or mail address and
 * solves a picture captcha, then asks for a mail code. Both that request and the final reset go
 * through OkHttpUtils with this activity as the callback, and onRequestComplete sorts the replies
 * by request type. The mail-code reply fills mailVerificationCode and scVerificationStr. The reset
 * button refuses to submit until both are set, so a successful code request must come first.
 * realCode holds the lowercased captcha, and every captcha check compares against it.
 */
package com.sun.idea.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.quickpay.R;

import java.util.regex.Pattern;


public class FindPassActivity extends BaseActivity implements View.OnClickListener {
    protected final String TAG = "FindPassActivity";
    private EditText fp_userNo, fp_mail_vercode, fd_vercode,fd_userpass,fd_userpass_again;
    private TextView goZcButton, goLoginButton;//左上角注册按钮, 右上角登录按钮
    private ImageView codeImage;//验证码图片
    private RandomCodeUtils bmpCode;//验证码提供类
    /**
     * Kept in lower case so typed captchas are compared without regard to case.
     */
    private String realCode; //验证码
    private Context context;
    private Button fp_mail_verification_btn,find_mypass_btn; // 获取邮箱验证码按钮, 重置密码按钮
    /**
     * 请求类型
     */
    private final int REQ_TYPE_FW = 1;
    /**
     * Equals 2, unlike REQ_TYPE_FW's 1, so onRequestComplete can tell the code reply from the
     * reset reply.
     */
    private final int REQ_TYPE_VCODE = REQ_TYPE_FW + 1;
    /**
     * Both stay null until a mail-code reply arrives. Once mailVerificationCode is non-empty,
     * doVerifiedMail refuses to request another code.
     */
    private String mailVerificationCode,scVerificationStr; // 邮箱验证码, 校验串
    @Override
    public void initView() {
        super.initView();
        codeImage = (ImageView) findViewById(R.id.fd_showCode);
        goLoginButton = (TextView) findViewById(R.id.find_mypass_right_btn);
        goZcButton = (TextView) findViewById(R.id.find_mypass_left_btn);
        fp_userNo = (EditText) findViewById(R.id.fp_userNo); // 用户号
        fp_mail_verification_btn = (Button) findViewById(R.id.fp_mail_verification_btn); // 获取邮箱验证码按钮
        fp_mail_vercode = (EditText) findViewById(R.id.fp_mail_vercode); // 邮箱验证码
        fd_vercode = (EditText) findViewById(R.id.fd_vercode); // 图形验证码
        fd_userpass = (EditText) findViewById(R.id.fd_userpass);
        fd_userpass_again = (EditText) findViewById(R.id.fd_userpass_again);
        find_mypass_btn = (Button) findViewById(R.id.find_mypass_btn);
    }

    private void setListener() {
        codeImage.setOnClickListener(this);
        goLoginButton.setOnClickListener(this);
        goZcButton.setOnClickListener(this);
        fp_mail_verification_btn.setOnClickListener(this); // 获取邮箱验证码按钮监听
        find_mypass_btn.setOnClickListener(this); // 重置密码按钮
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);

        // initView must run before setListener and before codeImage is used below, because it
        // looks up the views they rely on.
        initView();//初始化
        setListener();//设置监听器

        context = this;
        bmpCode = RandomCodeUtils.getInstance();//实例化验证码类
        // Every refresh calls createBitmap and then getCode, so realCode stays paired with the
        // image shown.
        codeImage.setImageBitmap(bmpCode.createBitmap()); //设置图形验证码的位图
        realCode = bmpCode.getCode().toLowerCase();//验证码

        final Intent intent = getIntent();
        if(intent != null ){
            String userid = intent.getStringExtra("userid");
            // Pre-fills the user number only when the starting intent carried a non-empty "userid"
            // extra.
            if( userid != null && !userid.isEmpty() ){
                fp_userNo.setText(userid);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_mypass_btn) { // 重置密码按钮
            // Checks run in a fixed order: captcha filled, user number, mail code typed, code
            // obtained, password length, passwords match, captcha correct, mail code correct. The
            // first failure shows its message and stops.
            if( MyTool.isEmpty(fd_vercode.getText().toString())){
                showWarnAltDialog( getString(R.string.idencode_null) );
                return;
            }
            if( MyTool.isEmpty( fp_userNo.getText().toString() ) ){
                MyTool.ToastTip(this,getString(R.string.please_input_userno_or_mail));
                return;
            }
            if( MyTool.isEmpty(fp_mail_vercode.getText().toString()) ){
                MyTool.ToastTip(this,getString(R.string.mailcode_null));
                return;
            }
            if( MyTool.isEmpty(mailVerificationCode)){
                showWarnAltDialog( getString(R.string.please_get_mail_random_code) );
                return;
            }
            // 密码长度是否足够
            String userpass = fd_userpass.getText().toString();
            int userPassLen = userpass.length();
            // Lengths under 8 are refused; for example, "abc1234" (7 characters) shows the length
            // warning.
            if( userPassLen < 8 ){
                showWarnAltDialog(getString(R.string.userPass_length_less));
                return;
            }
            // 两次输入的密码是否一致
            String userpass_again = fd_userpass_again.getText().toString();
            if( userPassLen > 0 && userpass.equals(userpass_again)){
                // A wrong captcha skips the request, falls through to the warning below, and gets
                // a fresh image. The user must then solve a new captcha.
                if (fd_vercode.getText().toString().toLowerCase().equals(realCode)) { // 判断输入的验证码是否与生成的一样。
                    // The typed mail code must equal the decoded server code exactly, including
                    // case.
                    if( ! fp_mail_vercode.getText().toString().equals(mailVerificationCode) ){
                        MyTool.showAlertDialog(this,getString(R.string.mailcode_error));
                        return;
                    }
                    JSONObject object = new JSONObject();
                    object.put("userid", MyTool.getCommEnc().encode(fp_userNo.getText().toString()));
                    // rvs sends back the verification string from the mail-code reply. Each value
                    // goes through getCommEnc, and tokenStr carries the current time in
                    // milliseconds.
                    object.put("rvs", MyTool.getCommEnc().encode(scVerificationStr));
                    object.put("userpass", MyTool.getCommEnc().encode(fd_userpass.getText().toString()));
                    object.put("tokenStr",
                            MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
                    //重置密码
                    String url = "https://api.service.example/magical-server/user/getbackPassword.action";
                    showLoad(true);
                    // The reply arrives in onRequestComplete tagged REQ_TYPE_FW.
                    OkHttpUtils.doResultRequest(url, object.toString(), this, this, REQ_TYPE_FW);
                    return;
                }
                showWarnAltDialog( getString(R.string.idencode_error) );
                if (codeImage != null) {
                    codeImage.setImageBitmap(bmpCode.createBitmap());//创建验证码位图
                    realCode = bmpCode.getCode().toLowerCase();
                }
            }else {
                // Unlike a wrong captcha, mismatched passwords leave the current captcha image in
                // place.
                showWarnAltDialog(getString(R.string.password_are_different));
            }
        } else if (id == R.id.fd_showCode) { // 图形验证码图片按钮
            codeImage.setImageBitmap(bmpCode.createBitmap());
            realCode = bmpCode.getCode().toLowerCase();
        } else if (id == R.id.find_mypass_left_btn) { // 没有用户号，点击注册按钮
            // 跳转到注册界面。
            Intent intents = new Intent(FindPassActivity.this,
                    ZCActivity.class);
            startActivity(intents);
            //添加动画效果
            overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
            // finish removes this screen after switching to registration, and again below for
            // login.
            finish();
        } else if (id == R.id.find_mypass_right_btn) { // 已有用户号，点击登录按钮
            // 跳转到登录界面。
            Intent intent = new Intent(FindPassActivity.this, LoginActivity.class);
            // Tells LoginActivity to open with the "toMain" extra set to true.
            intent.putExtra("toMain",true);
            startActivity(intent);
            //添加动画效果
            overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
            finish();
        } else if (id == R.id.fp_mail_verification_btn) { // 获取邮箱验证码按钮监听
            doVerifiedMail();
        }

    }

    /**
     * 获取邮箱验证码
     */
    private void doVerifiedMail(){
        //判断验证码。
        if (!fd_vercode.getText().toString().toLowerCase().equals(realCode)){
            // The captcha is checked before anything is sent, but here a failure keeps the same
            // image.
            showWarnAltDialog( getString(R.string.idencode_error) );
            return;
        }
        //获取用户输入的用户号或邮箱。
        String email = fp_userNo.getText().toString();
        if (MyTool.isEmpty(email)){
            showWarnAltDialog( getString(R.string.please_input_userno_or_mail) );
            return;
        }
        Pattern p = null;
        if (email.indexOf("@")!=-1){
            p=Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        }
        //含有@时验证输入的邮箱格式是否符合
        if (p!=null && !p.matcher(email).matches()){
            showWarnAltDialog( getString(R.string.mail_invalid) );
            return;
        }
        // Once a code has been received, another request is refused with dialog type 4.
        if (! MyTool.isEmpty(mailVerificationCode)){
            MyTool.showAltDialog(this,4,getString(R.string.has_mailcode));
            return;
        }
        JSONObject object = new JSONObject();
        object.put("email", MyTool.getCommEnc().encode(email));
        // The type field goes out as plain text, while email and tokenStr are encoded.
        object.put("type",
                "ZHMM");
        object.put("tokenStr",
                MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
        //获取邮箱验证码
        String url = "https://api.service.example/magical-server/user/getMailVerificationCode.action";
        showLoad(true);
        OkHttpUtils.doResultRequest(url, object.toString(), this, this, REQ_TYPE_VCODE);
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        try {
            // Any code other than "200" shows the reply message, cast to String, and stops there.
            if (!"200".equals(result.getCode())) {
                MyTool.showAltDialog(this,1,(String) result.getMessage());
                return;
            }
            if (reqType == REQ_TYPE_FW) { // 重置密码
                // Leaves mailVerificationCode non-empty, so a later doVerifiedMail call is
                // refused.
                mailVerificationCode = "Z666A888";
                MyTool.ToastTip(context, (String) result.getMessage());
                showTipDialog();
            }else if( reqType == REQ_TYPE_VCODE ){
                // In this reply the message is a JSON object. "rc" is decoded into the expected
                // mail code, "vs" is kept for the reset request, and "msg" is optional display
                // text.
                JSONObject data = (JSONObject) result.getMessage();
                mailVerificationCode = MyTool.getCommEnc().dncode(data.getString("rc"));
                scVerificationStr = data.getString("vs");
                String msgStr = data.getString("msg");
                // An empty msg falls back to the built-in success text.
                msgStr = MyTool.isEmpty(msgStr) ? context.getString(R.string.get_mailcode_success) : msgStr;
                MyTool.showAltDialog(this,3,msgStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failed casts or decoding in either branch end here, so errors are reported rather
            // than thrown.
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * 显示信息提示对话框
     *
     */
    public void showTipDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.tip_title);// 标题
        dialog.setIcon(R.drawable.ask_icon_56);
        dialog.setMessage(R.string.reset_userPass_success_is_login);
        // The negative button, labelled ok, leads to login. The positive one, labelled cancel, has
        // no listener and only closes the dialog.
        dialog.setNegativeButton(R.string.ok,
                (d, which) -> onTipDialogClick(this, d, which));
        dialog.setPositiveButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * 对话框onclick 事件
     */
    public static void onTipDialogClick(FindPassActivity activity,
                                        DialogInterface dialog, int whichButton) {
        // Static bridge so the lambda can reach the private instance method.
        activity.goToLoginActivity( dialog,  whichButton);
    }

    /**
     * 跳转到登录界面
     */
    private void goToLoginActivity(DialogInterface dialog, int whichButton) {
        try {
            MyTool.goActivity(context, LoginActivity.class,true);
        } catch (Exception e) {
            // Errors are reported under the tag "showTipDialog", the dialog that leads here.
            AppUtils.doException(context, "showTipDialog", e);
        }
    }

    /**
     * 信息提示框提示信息
     *
     * @param message
     *      提示信息
     */
    public void showWarnAltDialog(String message) {
        // Dialog type 1 is used for input warnings and also for non-200 replies.
        MyTool.showAltDialog(context, 1, message);
    }
}
