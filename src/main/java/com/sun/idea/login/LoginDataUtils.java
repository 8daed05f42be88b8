/*
 * Reads, checks and clears the signed-in user's stored record, and gates features by member level.
 * getLoginUserData turns the stored JSON into a UserInfo, decrypting the expiry with a
 * device-bound key from getMvsCode and then a common key. isMExp reduces that record to a level,
 * and the check methods use the level to show a login dialog, an upgrade prompt or a tip screen.
 * updateUserInfo fetches a fresh record from the server and stores it with the expiry re-encoded.
 * Any 401 or 403 answer goes to checkLoginOut, which wipes the stored record.
 */
package com.sun.idea.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyNetCallBack;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.TencentUtils;
import com.sun.idea.util.encrypt.EncTool;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.component.SyncNoteTask;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.dialog.MemberDialog;
import com.sun.magic.widget.fragment.home.PersonCenterFragment;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.UserInfoConfig;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;

public class LoginDataUtils {
    public static final String TAG = LoginDataUtils.class.getSimpleName();

    /**
     * Acts only on codes "401" or "403" while a user is signed in, and wipes the stored record. On
     * the main thread it toasts the server message, or the default text when there is none. Off
     * the main thread it toasts only a non-null message. Any exception is logged and swallowed.
     */
    public static void checkLoginOut(Context context,Result responseResult) {
        if (responseResult != null) {
            try {
                if ("401".equals(responseResult.getCode())
                        || "403".equals(responseResult.getCode())) {
                    if(!isLogin(context)){
                        MyTool.printLog(TAG,"=================not login.");
                        return;
                    }
                    MyTool.printLog(TAG,"=================exit login.");
                    cleanUserLoginData(context);
                    if(MyTool.isMainThread()){
                        if(responseResult.getMessage()==null){
                            MyTool.ToastTip(context,
                                    context.getString(R.string.login_invalid));
                        }else{
                            MyTool.ToastTip(context,
                                    responseResult.getMessage().toString());
                        }
                    }else{
                        if(responseResult.getMessage()!=null){
                            MyTool.showToastAtThread(context,responseResult.getMessage().toString());
                        }
                    }
                }
            }catch (Exception e){
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context,TAG,e);
            }
        }
    }

    public static boolean checkLoginTip(Activity activity, boolean isFinish) {
        if (!isLogin(activity)) {
            showToLoginDialog(activity, isFinish);
            return false;
        }
        return true;
    }

    /**
     * Clears the stored record and the third-party SDK session, drops HTTP cookies, then restarts
     * at LoginActivity as a new cleared task. The SDK logout and the activity start each swallow
     * their own exceptions, so the calling activity is always finished.
     */
    public static void exitLogin(Activity activity) throws Exception {
        MyTool.printLog("======================exitLogin");
        LoginDataUtils.cleanUserLoginData(activity);
        try {
            TencentUtils.getInstance().getTencent(activity).logout(activity);
        }catch (Exception tex){
            AppUtils.printStackTrace(tex);
        }
        OkHttpUtils.clearCookie();
        try {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Marks the intent with toMain only when the caller's class name contains
            // MainActivity.
            if(activity.getLocalClassName().contains("MainActivity")){
                intent.putExtra("toMain",true);
            }
            activity.startActivity(intent);
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        activity.finish();
    }


    private static void openMemberDialog(Context context) {
        new MemberDialog(context).show();
    }

    /**
     * Both jobs go to the same single-thread pool, so the widget refresh runs before the note
     * sync. The note sync is queued only when auto sync is on and the user is a current member.
     */
    public static void updateWidgetData(Context context) {
        SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(context));
        if(AppConfig.getNoteIsAutoSync(context) && LoginDataUtils.isMember(context)){
            SyncNoteTask task = new SyncNoteTask(context, null, 1);
            SunThreadUtils.getSingleThreadPool().submit(task);
        }
    }

    public static boolean checkToLogin(Context context) {
        if (!isLogin(context)) {
            MyTool.goActivity(context, LoginActivity.class, true);
            return false;
        }
        return true;
    }

    /**
     * Level 0 (not signed in) shows the login dialog; level 1 shows the upgrade prompt, whose
     * button opens MemberDialog. Only level 5 returns true.
     */
    public static boolean checkMemberTip(Context context) {
        int isMember = isMExp(context);
        if (isMember == 0) {
            showToLoginDialog(context);
            return false;
        } else if (isMember != 5) {
            MyTool.showAltDialog(context, 6, context.getString(R.string.experience_member_function_tip), (dialog, which) -> openMemberDialog(context));
            return false;
        }
        return true;
    }

    public static boolean checkMemberTip(Context context,String strCode) {
        int isMember = isMExp(context);
        if (isMember == 0) {
            showToLoginDialog(context);
            return false;
        } else if (isMember != 5) {
            MyTool.showAltDialog(context, 6, context.getString(R.string.member_function_prompt_for,strCode), (dialog, which) -> openMemberDialog(context));
            return false;
        }
        return true;
    }

    public static boolean checkMemberTipMsg(Context context, String tipMsg) {
        int isMember = isMExp(context);
        if (isMember == 0) {
            showToLoginDialog(context);
            return false;
        } else if (isMember != 5) {
            MyTool.showAltDialog(context, 6, tipMsg, (dialog, which) -> openMemberDialog(context));
            return false;
        }
        return true;
    }

    /**
     * A non-member gets TransparentTipActivity instead of a dialog. Tip code 405 is sent when not
     * signed in; otherwise code 105 is sent with the expired text. FLAG_ACTIVITY_NEW_TASK lets a
     * plain non-activity Context start it.
     */
    public static boolean checkMemberStatus(Context context) {
        int isMember = isMExp(context);
        if (5 == isMember) {
            return true;
        }
        try {
             Intent intent = new Intent(context,TransparentTipActivity.class);
             if(isMember==0){
                 intent.putExtra("tipCode",405);
             }else{
                 intent.putExtra("tipMsg",context.getString(R.string.msentence_expired_tip));
                 intent.putExtra("tipCode",105);
             }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){
             AppUtils.printStackTrace(e);
        }
        return false;
    }

    public static boolean checkMemberTip(Activity context) {
        int isMember = isMExp(context);
        if (isMember != 0) {
            if (5 != isMember) {
                // Builds its dialog inline rather than through showAltDialog. It uses the same
                // title, icon and upgrade text as the dialog helpers.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.tip_title));
                builder.setIcon(R.drawable.member_benefits_icon_80);
                builder.setMessage(R.string.experience_member_function_tip);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(context.getString(R.string.activate_now), (dialog, which) -> {
                    try {
                        new MemberDialog(context).show();
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                });
                builder.show();
            }else{
                return true;
            }
            return false;
        }else{
            // Skips the login dialog while the activity is finishing.
            if (!((Activity) context).isFinishing()) {
                showToLoginDialog(context, false);
            }
            return false;
        }
    }

    /**
     * Members always pass. Others are limited by their count of group widgets in state "1". Below
     * 5 anyone passes, and signed-out users at 5 or more get the login dialog. Signed-in
     * non-members pass below 7: with 6 widgets and level 1, both 6 < 5 and isMember == 0 fail, 6 <
     * 7 holds, so it returns true.
     */
    public static boolean checkMemberWidgetNum(Activity activity, String widgetGroup) {
        int isMember = isMExp(activity);
        if (5 == isMember) {
            return true;
        }

        try {
            long widgetCount = WidgetDaoImpl.getInstance(activity).countCommWidget(widgetGroup, "1");
            MyTool.printLog("=================WidgetCount：" + widgetCount);
            if (widgetCount < 5L) {
                return true;
            } else if (isMember == 0) {
                showToLoginDialog(activity, true);
                return false;
            } else if (widgetCount < 7L) {
                return true;
            } else {
                // At 7 or more widgets it opens the over-limit tip as a cleared task, finishes
                // this activity and returns false.
                Intent intent = new Intent(activity, TransparentTipActivity.class);
                intent.putExtra("tipCode", 105);
                intent.putExtra("tipMsg", activity.getString(R.string.non_member_widgets_excess));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        return false;
    }

    public static void showToLoginDialog(Activity activity, boolean isFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.tip_title));
        builder.setIcon(R.drawable.member_benefits_icon_80);
        builder.setMessage(R.string.please_login);
        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> openLoginPage(activity, dialog, which));
        // The dismiss listener also fires after OK is pressed, so the activity finishes even when
        // the user goes on to the login page.
        if (isFinish) {
            builder.setOnDismissListener(dialog -> activity.finish());
        }
        builder.show();
    }

    private static void openLoginPage(Context context, DialogInterface dialog, int which) {
        try {
            MyTool.goActivity(context, LoginActivity.class, false);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public static void showToLoginDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.tip_title));
        builder.setIcon(R.drawable.member_benefits_icon_80);
        builder.setMessage(R.string.please_login);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> openLoginPage(context, dialog, which));
        builder.show();
    }

    public static boolean isMember(Context context) {
        return isMExp(context) == 5;
    }

    // 0: not logged in, 5: valid member, 1: logged in without valid membership
    public static int isMExp(Context context){
        try {
            UserInfo loginUserData = LoginUserModel.getLoginUserData(context);
            if (loginUserData == null || loginUserData.getUserid()==null) {
                return 0;
            } else if ((loginUserData.isLogins()
                    && loginUserData.getMs() > System.currentTimeMillis())) {
                return 5;
            }
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        return 1;
    }

    public static boolean isLogin(Context context) {
        // Reads through the LoginUserModel cache, not straight from storage.
        return LoginUserModel.getLoginUserData(context)!=null;
    }

    public static void setNeedUpdateUserInfo(boolean isNeed){
        PersonCenterFragment.isNeedUpdateUserInfo = true;
    }

    public static void updateUserInfo(Context context, MyNetCallBack back) {
            // Without a signed-in record no request is sent and back is never called.
            UserInfo loginUserData = getLoginUserData(context);
            if (loginUserData == null) {
                MyTool.printLog(TAG,"=================loginUserData is null.");
                return;
            }
            MyTool.printLog(TAG,"ua:" + AppConfig.getUserAgent(context));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", loginUserData.getUserid());
            jsonObject.put("imei", MyTool.getIMEI(context));
            OkHttpUtils.doResultCallAsyncEnc("https://api.app.example/magical-server/user/getLoginInfo.apis", jsonObject.toString(),
                    new MyNetCallBack() {

                        public void onRequestComplete(Result result) {
                            MyTool.printLog(TAG,"updateUserCode：" + result.getCode());
                            // On "200" the server's record replaces the stored one. Any other code
                            // goes to checkLoginOut, which clears storage only for 401 or 403.
                            if ("200".equals(result.getCode())) {
                                try {
                                    UserInfo user = (UserInfo) FastJsonUtil.toJavaObject(result.getMessage(), UserInfo.class);
                                    if (!MyTool.isEmpty(user.getMvalidms())) {
                                        // The server value is wrapped once more with the
                                        // device-bound key so that getLoginUserData, which peels
                                        // the device layer first and then the common layer, can
                                        // read it. A failure here aborts the whole update, while a
                                        // failure on s_valid_ms is only logged.
                                        user.setMvalidms(getMvsCode(context).encode(user.getMvalidms()));
                                    }
                                    if (!StringUtils.isEmpty(user.getS_valid_ms())) {
                                        try {
                                            user.setS_valid_ms(getMvsCode(context).encode(user.getS_valid_ms()));
                                        }catch (Exception ex){
                                            AppUtils.printStackTrace(ex);
                                        }
                                    }
                                    // Membership is sampled before and after the save. A widget
                                    // refresh starts only on a change from non-member to member.
                                    boolean isMemberB = isMember(context);

                                    MyTool.printLog(TAG,"isMember-before："+isMemberB);
                                    UserInfoConfig.getInstance(context).setUserInfoJson(FastJsonUtil.beanToJson(user));
                                    if(!isMemberB && isMember(context)){
                                        MyTool.printLog(TAG,"update widgets....");
                                        UpdateWidgetAsyncTask.start(context,false);
                                    }
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            } else {
                                LoginDataUtils.checkLoginOut(context,result);
                            }

                            // The caller's callback runs whatever the result code was. Its
                            // exceptions are caught so they do not escape the network callback.
                            if(back!=null && context!=null) {
                                try {
                                    back.onRequestComplete(result);
                                }catch (Exception e){
                                    AppUtils.printStackTrace(e);
                                }
                            }
                        }
                    });
    }


    // 获取登录缓存
    public static UserInfo getLoginUserData(Context context) {
        // Returns null when nothing is stored or when userid is empty, so the empty object that
        // cleanUserLoginData writes reads back as signed out.
        if(context==null)return null;
        try {
            JSONObject infoJson = UserInfoConfig.getInstance(context).getUserInfoJson();
            if(infoJson==null || StringUtils.isEmpty(infoJson.getString("userid"))){
                return null;
            }
            UserInfo user = infoJson.toJavaObject(UserInfo.class);
            EncTool enc = MyTool.getCommEnc();
            if(!StringUtils.isEmpty(user.getMvalidms())){
                String mds;
                try {
                    // The expiry is doubly encrypted: first the device-bound layer, then the
                    // common layer. The result is in seconds, so "1700000000" becomes
                    // 1700000000000 ms. If the retry also throws, the outer catches handle it and
                    // null is returned.
                    mds = getMvsCode(context).dncode(user.getMvalidms());
                    MyTool.printLog(TAG,"ms-1："+mds);
                    mds = enc.dncode(mds);
                }catch (Exception ec){
                    AppUtils.printStackTrace(ec);
                    //try again
                    mds = enc.dncode(getMvsCode(context).dncode(user.getMvalidms()));
                }
                user.setMs(Long.parseLong(mds)*1000);
            }
            if(!StringUtils.isEmpty(user.getEmail())){
                try{
                    // A failed email decrypt is logged, and the email is left in its stored form
                    // rather than failing the whole read.
                    user.setEmail(enc.dncode(user.getEmail()));
                }catch (Exception ex){
                    AppUtils.printStackTrace(ex);
                    MyTool.saveExceptionLog(context,TAG,ex);
                }
            }
            if(StringUtils.isNotEmpty(user.getCms())){
                String cms = enc.dncode(user.getCms());
                MyTool.printLog(TAG,"cms:"+cms);
                long tm = Long.parseLong(cms);
                // stored time lies more than five minutes ahead of the device clock
                if(System.currentTimeMillis()-tm <= -5*60*1000){
                    MyTool.printLog(TAG,"user ms GZ.");
                    user.setMs(tm-(60*1000));
                }
            }
            return user;
        } catch (EncryptionOperationNotPossibleException e) {
            AppUtils.printStackTrace(e);
            // When the stored record cannot be decrypted with the current key, it is wiped and a
            // toast is shown, but only on the main thread. Off the main thread null is returned
            // and storage is left as it was.
            if(MyTool.isMainThread()){
                try {
                    UserInfoConfig.getInstance(context).setUserInfoJson(new JSONObject());
                    MyTool.showToastAuto(context, context.getString(R.string.login_invalid));
                }catch (Exception eex){
                    AppUtils.printStackTrace(eex);
                }
                MyTool.saveExceptionLog(context,TAG,e);
            }
        } catch (Exception e2) {
            AppUtils.printStackTrace(e2);
            MyTool.saveExceptionLog(context,"GLUD",e2);

            if(MyTool.isMainThread()){
                MyTool.showToastAuto(context, context.getString(R.string.login_invalid));
            }
        }
        return null;
    }

    /**
     * Derives the key from device data plus the SDK level, so the same device and OS level always
     * give the same key. An IMEI longer than five characters is used with a fixed prefix.
     * Otherwise the model name with spaces removed is used with fixed text. Either way the SDK
     * level is appended last.
     */
    public static EncTool getMvsCode(Context context){
        String imei = MyTool.getIMEI(context);
        String code ;
        if(imei!=null && imei.length()>5){
            code = "PREFIX_PLACEHOLDER"+imei+ Build.VERSION.SDK_INT;
        } else {
            code = Build.MODEL.replace(" ", "");
            code = code + "SALT_PLACEHOLDER"+Build.VERSION.SDK_INT;
        }
        return new EncTool(code);
    }

    /**
     * Writes an empty JSON object rather than removing the entry; getLoginUserData then sees no
     * userid. Failures are logged, not thrown.
     */
    public static void cleanUserLoginData(Context context) {
        try {
            UserInfoConfig.getInstance(context).setUserInfoJson(new JSONObject());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context,"cleanUserLoginData",e);
        }
    }
}
