/*
 * Lets the logged-in user bind an email address, and optionally change the password in the same
 * step, through two server calls. The constructor binds the views and loads the current user. The
 * code button sends the address and user id to request a verification code. The OK button
 * validates the form and submits the address, the code and an optional new password. Both replies
 * arrive in onRequestComplete, told apart by request code, and only a successful submit notifies
 * the callback set with setSuccessCallBack and closes the dialog.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

/**
 * 设置邮箱和修改密码Dialog
 */
public class UserMailDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , ResultCallBack {
    private ResultCallBack successCallBack ;
    private final String TAG = "UserMailDialog";

    private EditText mail_et , random_code_et ;
    private CheckBox update_password_cb ;
    private EditText password_et , password_confirm_et ;
    /**
     * Request codes given to the HTTP helper and handed back to onRequestComplete, so it can tell
     * a code request (2) from a profile submit (3).
     */
    private final int REQ_TYPE_GET_CODE = 2 , REQ_TYPE_SUBMIT_URL = 3 ;
    /**
     * Code passed to successCallBack in place of the internal request code, so the caller can tell
     * which dialog answered.
     */
    private int callBackCode ;
    private UserInfo userInfo ;

    public UserMailDialog(Context context, Intent intent) {
        super(context, intent);
        try{
            setContentView(R.layout.layout_dialog_user_mail);
            setTopStyle();

            mail_et = (EditText) findViewById(R.id.mail_et);
            random_code_et = (EditText) findViewById(R.id.random_code_et);
            password_et = (EditText) findViewById(R.id.password_et);
            password_confirm_et = (EditText) findViewById(R.id.password_confirm_et);

            findViewById(R.id.gain_random_code_btn).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.cancel_btn).setOnClickListener(this);

            update_password_cb = (CheckBox) findViewById(R.id.update_password_cb);
            update_password_cb.setOnCheckedChangeListener(this);
            userInfo = LoginUserModel.getLoginUserData(context);
            // With no logged-in user or no user id there is no account to bind to, so the dialog
            // shows a tip, dismisses itself and skips the rest of the setup.
            if(userInfo == null || StringUtils.isEmpty(userInfo.getUserid())){
                MyTool.ToastLongTip(context , R.string.please_login);
                dismiss();
                return;
            }

            //如果邮箱地址为空，默认修改密码是选中状态
            if(StringUtils.isEmpty(userInfo.getEmail()) || !userInfo.getEmail().contains("@")){
                // Checking the box fires onCheckedChanged if its state changes, which shows both
                // password fields; an address without '@' is treated as missing too.
                update_password_cb.setChecked(true);
            }
        }catch(Exception e){
            AppUtils.doException(activity , TAG , e);
        }
    }

    public ResultCallBack getSuccessCallBack() {
        return successCallBack;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppUtils.setViewVisibility(password_et , isChecked);
        AppUtils.setViewVisibility(password_confirm_et , isChecked);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId() ;
        try{
            if(id == R.id.ok_btn){
                // Every input is trimmed first, so surrounding spaces never count toward the
                // password minimum and never make two passwords differ.
                String email = AppUtils.getString(mail_et).trim();
                String randomCode = AppUtils.getString(random_code_et).trim();
                boolean isUpdatePassword = update_password_cb.isChecked() ;
                String password = AppUtils.getString(password_et).trim();
                String confirmPass = AppUtils.getString(password_confirm_et).trim();

                // The address check only requires a non-empty value containing '@', so 'a@' passes
                // while 'user.mail' gets the invalid-mail alert.
                if(!StringUtils.isEmpty(email) && email.contains("@")){
                    if(StringUtils.isEmpty(randomCode)){
                        MyTool.showAltDialog(activity , 1 , activity.getString(R.string.mailcode_null));
                        return;
                    }

                    if(isUpdatePassword){
                        // Example: a trimmed password of seven characters such as 'abc1234' is
                        // refused here, while 'abc12345' goes on to the match check.
                        if(password.length() < 8){
                            MyTool.showAltDialog(activity , 1 , activity.getString(R.string.userPass_length_less));
                            return;
                        }
                        if(!password.equals(confirmPass)){
                            MyTool.showAltDialog(activity , 1 , activity.getString(R.string.password_are_different));
                            return;
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type" , "BDYX");
                    jsonObject.put("email" , email);
                    jsonObject.put("randomCode" , randomCode);
                    // modifyPwd is always sent, but pwd is added only when it is true, so an
                    // unchecked box never sends the password.
                    jsonObject.put("modifyPwd" , isUpdatePassword);
                    if(isUpdatePassword){
                        jsonObject.put("pwd" , password);
                    }
                    jsonObject.put("uid" , userInfo.getUserid());
                    showLoad(true);
                    OkHttpUtils.doResultRequestEnc("https://api.backend.example/magical-server/user/updateUserProfile.apis" , jsonObject.toString() ,(Activity) activity , this , REQ_TYPE_SUBMIT_URL);
                }else{
                    MyTool.showAltDialog(activity , 1 , activity.getString(R.string.mail_invalid));
                }
            }else if(id == R.id.gain_random_code_btn){
                // Requesting a code needs only a valid-looking address and the user id, and the
                // dialog stays open so the code can be typed in.
                String email = AppUtils.getString(mail_et).trim();
                if(!StringUtils.isEmpty(email) && email.contains("@")){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type" , "BDYX");
                    jsonObject.put("email" , email);
                    jsonObject.put("uid" , userInfo.getUserid());
                    showLoad(true);
                    OkHttpUtils.doResultRequestEnc("https://api.backend.example/magical-server/user/getMailCode.apis" , jsonObject.toString() ,(Activity) activity , this , REQ_TYPE_GET_CODE);
                }else{
                    MyTool.showAltDialog(activity , 1 , activity.getString(R.string.mail_invalid));
                }
            }else{
                dismiss();
            }
        }catch(Exception e){
            AppUtils.doException(activity , TAG , e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        showLoad(false);
        try{
            if ("200".equals(result.getCode())) {
                MyTool.showAltDialog(activity , 3 , result.getMessage().toString());
                // After a code request the dialog stays open; only a successful submit forwards
                // the result, with callBackCode, and closes the dialog.
                if(requestCode == REQ_TYPE_SUBMIT_URL){
                    if(successCallBack != null){
                        successCallBack.onRequestComplete(result , callBackCode);
                    }
                    dismiss();
                }
            } else {
                // A non-200 reply to either request shows the server message and leaves the form
                // filled in for another try.
                MyTool.showAltDialog(activity , 1 , result.getMessage().toString());
            }
        }catch(Exception e){
            AppUtils.doException(activity , TAG , e);
        }
    }

    public void setSuccessCallBack(int callCode , ResultCallBack successCallBack) {
        this.callBackCode = callCode ;
        this.successCallBack = successCallBack;
    }
}
