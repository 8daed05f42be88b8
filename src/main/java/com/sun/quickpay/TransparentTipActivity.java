/*
 * Acts as a transparent, short-lived activity that reads an integer tipCode from its launch
 * extras. Depending on the code, it shows a toast or dialog, runs a one-shot action, or passes the
 * intent on to MagicWidgetWidgetProvider, and then finishes. Codes 206, 207 and 208 toast, open an
 * AirControlDialog or open an image. Every other code except 99 and 666 builds an AlertDialog
 * whose dismissal finishes the activity. Code 666 runs a WidgetUtils action, and 99 sends the
 * intent to the provider. Afterwards the finally block may hide the task from recents and schedule
 * a delayed finish.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.receiver.ScreenOffAdminReceiver;
import com.sun.idea.login.LoginActivity;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.WidgetUtils;
import com.sun.magic.widget.dialog.ir.AirControlDialog;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.WidgetConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

public class TransparentTipActivity extends Activity {
    private final String TAG = "TransparentTipActivity";

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Records whether a dialog now controls when the activity closes, so the finally block
        // does not schedule a finish that would close a visible dialog.
        boolean dialogShown = false;
        try{
            Bundle bundle = getIntent().getExtras();
            // With no extras there is no tipCode to dispatch on, so the activity closes at once;
            // the finally block still runs after this return.
            if (bundle == null || bundle.isEmpty()) {
                finish();
                return;
            }
            // getInt returns 0 when the key is absent, and 0 matches no case below, so it reaches
            // the generic AlertDialog showing only the title.
            int tipCode = bundle.getInt("tipCode");
            MyTool.printLog(TAG, "tipCode:" + tipCode);
            // Every code other than 99 and 666 goes through this branch, including codes no case
            // recognizes.
            if(tipCode != 99 && tipCode != 666){
                if(206 == tipCode){
                    final String tipMsg = bundle.getString("tipMsg");
                    if(tipMsg != null){
                        MyTool.ToastTip(this, tipMsg);
                    }
                    finish();
                    return;
                }else if(207 == tipCode){
                    AirControlDialog dialog = new AirControlDialog(this);
                    dialog.setWidgetId(bundle.getInt("widgetId", -1));
                    // Finishing waits for the dialog to be dismissed, and the return skips the
                    // AlertDialog path so only this dialog appears.
                    dialog.setOnDismissListener(dialogInterface -> finish());
                    dialogShown = true;
                    dialog.show();
                    return;
                }else if(208 == tipCode){
                    final String imgPath = bundle.getString("imgPath");
                    // Paths of two characters or fewer are ignored and the activity simply closes.
                    if(imgPath != null && imgPath.length() > 2){
                        MyTool.openImage(this, imgPath, true);
                    }
                    finish();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.tip_title);

                if(100 == tipCode ){
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(R.string.need_open_aide);
                    builder.setPositiveButton(R.string.ok, null);
                }else if(101 == tipCode){
                    builder.setIcon(R.drawable.alipay_logo);
                    // The stored value is parsed as a JSON object whose info field supplies the
                    // text; if parsing fails, info keeps the raw stored string.
                    String info = AppConfig.getString(this, "ALIPAY_PAY_COPY_JSON", "{'type':'content', 'info':'123456789'}");
                    try{
                        JSONObject obj = JSON.parseObject(info);
                        if(obj.containsKey("info")){
                            info = obj.getString("info");
                        }
                    }catch(Exception e){
                        AppUtils.printStackTrace(e);
                    }
                    // A missing or too-short value, for example two characters, falls back to the
                    // built-in default text.
                    if(info == null || info.length() <= 2){
                        info = "123456789";
                    }
                    builder.setMessage(getString(R.string.support_sun_text, info));
                    builder.setNegativeButton(R.string.go_to_alipay_pay, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Bundle bd=new Bundle();
                            bd.putBoolean("directly", true);
                            bd.putBoolean("fromDesktop", true);
                            // Starts an external activity by package and class name, passing the
                            // two flags and the original intent; this runs later on click, outside
                            // onCreate's catch blocks.
                            WidgetUtils.goActivity(TransparentTipActivity.this, "com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.FastStartActivity", null, bd, getIntent());
                        }
                    });
                    builder.setPositiveButton(R.string.grab_redenvelope, null);
                    // The info text is copied as soon as the dialog is built, before the user
                    // presses any button.
                    MyTool.copy(info, this);
                }else if(102 == tipCode){
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(R.string.click_lock_must_permission);
                    builder.setPositiveButton(R.string.go_activation, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // Asks the user to enable ScreenOffAdminReceiver as a device
                            // administrator, showing the same permission text as the dialog as the
                            // explanation.
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            ComponentName name = new ComponentName(TransparentTipActivity.this, ScreenOffAdminReceiver.class);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, name);
                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.click_lock_must_permission));
                            startActivityForResult(intent, 500);
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                }else if(103 == tipCode){
                    builder.setIcon(R.drawable.app_recommend_ic_cardbar);
                    builder.setMessage(R.string.recommend_app_need_open_aide_tip);
                    builder.setPositiveButton(R.string.ok, null);
                }else if(104 == tipCode){
                    builder.setIcon(R.drawable.jg_icon_150);
                    // The message comes straight from the tipMsg extra supplied by the caller.
                    builder.setMessage(bundle.getString("tipMsg"));
                    builder.setPositiveButton(R.string.ok, null);
                }else if(105 == tipCode){
                    builder.setIcon(R.drawable.thank_icon_100);
                    builder.setMessage(bundle.getString("tipMsg"));
                    builder.setPositiveButton(R.string.ok, null);
                }else if( 405 == tipCode){
                    builder.setIcon(R.drawable.thank_icon_100);
                    builder.setMessage(R.string.please_login);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface,
                                            int paramInt) {
                            try{
                                // Navigation failures are only logged, so a failed start does not
                                // crash inside the click callback.
                                MyTool.goActivity(TransparentTipActivity.this, LoginActivity.class, false);
                            }catch(Exception e){
                                AppUtils.printStackTrace(e);
                            }
                        }
                    });
                }
                // Every dialog built here finishes the activity when it is dismissed, whether by a
                // button, the back key or cancelling.
                builder.setOnDismissListener(dialogInterface -> finish());
                // Set before show so the finally block skips its delayed finish while the dialog
                // is up.
                dialogShown = true;
                builder.create().show();
            }else if(tipCode == 666){
                try{
                    final String funType = bundle.getString("funType");
                    if(funType != null){
                        // A missing target app surfaces as ActivityNotFoundException and a toast;
                        // the activity finishes in every case.
                        WidgetUtils.doAction(this, funType, getIntent());
                    }
                }catch(ActivityNotFoundException e){
                    AppUtils.printStackTrace(e);
                    MyTool.ToastTip(this, R.string.app_not_install);
                }
                finish();
            }else{
                // This path shows no UI of its own, so dimming is cleared to keep the transparent
                // window from darkening the screen.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                final Intent data = getIntent();
                if(data == null){
                    finish();
                }else{
                    // An optional action extra replaces the intent's action so the provider's
                    // onReceive dispatches on it; an empty string keeps the original action.
                    final String action = data.getStringExtra("action");
                    if(action != null && !"".equals(action)){
                        data.setAction(action);
                    }
                    // The provider is created directly and handed this intent as if it were a
                    // broadcast, with the activity as its context.
                    MagicWidgetWidgetProvider provider = new MagicWidgetWidgetProvider();
                    provider.onReceive(this, data);
                    // When isCompStartup is set, the activity is not finished here; instead the
                    // task is hidden from recents after 100 ms.
                    if(WidgetConfig.getInstance(this).isCompStartup()){
                        new Handler(Looper.getMainLooper()).postDelayed(() -> AppUtils.hiddenBackgroundTask(this), 100);
                    }else{
                        finish();
                    }
                }
            }
        }catch(android.content.ActivityNotFoundException e){
            // ActivityNotFoundException is caught before the general handler so the user gets a
            // specific toast; every handler finishes the activity.
            MyTool.ToastTip(this, R.string.activity_not_find);
            finish();
        }catch(SecurityException e){
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(this, R.string.security_exception_tip);
            finish();
        }catch(Exception e){
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(this, R.string.system_error);
            finish();
        }finally{
            // hide the task from recents, then close shortly after unless a dialog is showing
            if(AppConfig.getIsHiddenBackground(this)){
                AppUtils.hiddenBackgroundTask(this);
                if(!dialogShown){
                    new Handler(Looper.getMainLooper()).postDelayed(this::finish, 800);
                }
            }
        }
    }
}
