/*
 * Turns a stored launch target, a package plus a class-name string, into an action such as
 * starting a component, opening a deep link, toggling a device setting or showing an LED display.
 * openMyActivity is the entry point: class names marked with "888=" or "666=" are command tokens
 * dispatched by substring or exact match, "shortcuts:" strings are parsed as URIs into an explicit
 * Intent, and anything else launches the named component of the package. When srcIntent is given,
 * its extras and source bounds are copied onto the launched Intent. Failures are caught at the
 * bottom of openMyActivity and reported as a single toast.
 */
package com.sun.magic.widget.activity.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.appusage.AppUsageActivity;
import com.sun.browser.SunBrowserActivity;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SuperExecTool;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuDisplayActivity;
import com.sun.magic.widget.MainActivity;
import com.sun.magic.widget.core.petdex.PetdexGameLauncher;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.utils.FlashUtils;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.magic.widget.utils.SystemToggleUtils;
import com.sun.quickpay.QuickShortcutPanel;
import com.sun.quickpay.R;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.quickpay.entity.QuickPayItem;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class OpenActivityTool {
    private static final String TAG = "OpenActivityTool";

    /**
     * Builds an ACTION_VIEW intent for any URI string, with NEW_TASK so it can start from a
     * non-Activity context; if nothing handles the URI, the ActivityNotFoundException reaches the
     * caller, which openMyActivity turns into a toast.
     */
    public static void goUri(Context context, String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Resolves a display scheme from the text after the first "/", preferring a stored scheme by
     * local id over inline JSON. For example, "SUN_LED_DISPLAY/12#@{...}" gives id "12" and JSON
     * "{...}", and if row 12 exists the JSON is ignored.
     */
    private static void openLedDisplay(Context context, String activityName){
        try {
            String cfgToken = "";
            // With no "/" the token stays empty, so neither lookup runs and the no-scheme toast is
            // shown.
            int cfgIdx = activityName.indexOf("/");
            if (cfgIdx >= 0)
                cfgToken = activityName.substring(cfgIdx + 1);

            // Token is either "<localId>#@<json>", a bare JSON object, or a bare local id
            String schemeIdText = cfgToken;
            String schemeJson = null;
            // The separator is two characters long, hence the +2 when cutting out the JSON part.
            int separatorIdx = cfgToken.indexOf("#@");
            if (separatorIdx >= 0) {
                schemeIdText = cfgToken.substring(0, separatorIdx);
                schemeJson = cfgToken.substring(separatorIdx + 2);
            } else if (cfgToken.startsWith("{")) {
                schemeJson = cfgToken;
                // A bare JSON token has no id, so clearing the id text skips the database lookup.
                schemeIdText = null;
            }

            LedDanmakuScheme scheme = null;
            // Non-numeric id text is skipped rather than parsed, so it falls through to the JSON
            // source instead of throwing.
            if (StringUtils.isNotEmpty(schemeIdText)&&NumUtils.isNumber(schemeIdText)) {
                Integer schemeId = NumUtils.getInt(schemeIdText);
                scheme = LedDanmakuSchemeDaoImpl.getInstance(context).queryByLocalId(schemeId);
            }
            // A malformed JSON string throws here and ends in the catch block's program-error
            // toast.
            if (scheme == null && StringUtils.isNotEmpty(schemeJson))
                scheme = JSON.parseObject(schemeJson, LedDanmakuScheme.class);
            if (scheme == null) {
                MyTool.ToastTip(context,R.string.no_fan_scheme);
                return;
            }

            // Re-serializing means the display receives one JSON form whether the scheme came from
            // the database or from inline text.
            String schemeText = JSON.toJSONString(scheme);
            // An Activity context goes through startPreview; any other context needs an explicit
            // intent with NEW_TASK carrying the same JSON.
            if (context instanceof Activity) {
                LedDanmakuDisplayActivity.startPreview((Activity) context, schemeText);
            } else {
                Intent intent = new Intent(context, LedDanmakuDisplayActivity.class);
                intent.putExtra("led_danmaku_scheme", schemeText);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context,R.string.program_error);
        }
    }

    /**
     * Main dispatcher; it returns nothing and reports problems only by toast. checkLogin is
     * consulted only for "888=" tokens.
     */
    public static void openMyActivity(Context context,String Package, String className, boolean checkLogin, Intent srcIntent){
        String message = null;
        try{
            Intent intent;
            // A null package ends the call without any toast.
            if(Package==null)
                return;
            if(className==null||className.isEmpty()){
                // An empty class name launches the package's default entry point as is, without
                // copying srcIntent's extras or bounds.
                intent = context.getPackageManager().getLaunchIntentForPackage(Package);
                context.startActivity(intent);
                return;
            }
            String mActivityName;
            // Both markers lead to the same dispatch; only "888=" adds the membership check. The
            // markers are removed wherever they appear in the string.
            if(className.contains("888=") || className.contains("666=")){
                if(className.contains("888=")){
                    if(checkLogin){
                        // A failed membership check returns without setting a message, so no toast
                        // comes from this method.
                        if(!LoginDataUtils.checkMemberStatus(context))
                            return;
                    }
                }
                mActivityName = className.replace("888=", "").replace("666=", "");
                MyTool.printLog("=================mActivityName："+ mActivityName);
                // Most branches match with contains, so their order matters: a token containing
                // several keys goes to the first match. Tags compared with equals must match
                // exactly, with no suffix.
                if(mActivityName.contains("QQ_HYHH")){
                    // The id is the text after the first "/"; with no "/", indexOf gives -1 and +1
                    // gives 0, so "QQ_HYHH/123" yields "123" but "QQ_HYHH" yields the whole token.
                    String id = mActivityName.substring(mActivityName.indexOf("/")+1);
                    goUri(context, "mqqwpa://im/chat?chat_type=wpa&uin="+id);
                }else if(mActivityName.contains("WB_ZDWB")){
                    String id = mActivityName.substring(mActivityName.indexOf("/")+1);
                    goUri(context, "sinaweibo://userinfo?uid="+id);
                }else if(mActivityName.contains("WB_CHQD")){
                    String id = mActivityName.substring(mActivityName.indexOf("/")+1);
                    goUri(context, "sinaweibo://pageinfo?containerid=100808"+id);
                }else if(mActivityName.contains("WB_GZLB")){
                    String id = mActivityName.substring(mActivityName.indexOf("/")+1);
                    // An empty id selects the plain list URI; otherwise the id is appended after
                    // an extra separator.
                    goUri(context, id.isEmpty()?"sinaweibo://cardlist?containerid=231093_-_selffollowed" : "sinaweibo://cardlist?containerid=231093_-_selffollowed_-_"+id);
                }else if(mActivityName.contains("BILI_LIVE")){
                    String id = mActivityName.substring(mActivityName.indexOf("/")+1);
                    goUri(context, "bilibili://live/"+id);
                }else if(mActivityName.contains("SUN_ONELOCK")){
                    MagicWidgetWidgetProvider.checkAndScreenOff(context);
                }else if(mActivityName.equals("SUN_QUICKCUT")){
                    MyTool.goActivity(context, QuickShortcutPanel.class, true);
                }else if(mActivityName.equals("SUN_MY_PET")){
                    new PetdexGameLauncher(context)
                            .open(0, null, null);
                }else if(mActivityName.contains("SUN_LED_DISPLAY")){
                    openLedDisplay(context, mActivityName);
                }else if("SUN_EASTER_EGG".equals(mActivityName)){
                    //隐藏彩蛋
                    MyTool.goApp(context, "com.android.systemui", "com.android.systemui.egg.MLandActivity", true, srcIntent);
                }else if(mActivityName.contains("SUN_EDITWIDGET")){
                    // Expects "SUN_EDITWIDGET#<id>", so "SUN_EDITWIDGET#42" looks up widget 42; a
                    // non-numeric id throws NumberFormatException, which is logged and leads to
                    // the fallback below.
                    String[] splitItems = mActivityName.split("#");
                    try{
                        if(splitItems.length>=2){
                            MagicWidgetModel info = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(Integer.parseInt(splitItems[1]));
                            if(info!=null){
                                Intent widgetConfigIntent = WidgetCommUtils.getWidgetConfigIntent(context, info.getWidget_type());
                                if(widgetConfigIntent!=null){
                                    if(srcIntent!=null){
                                        Bundle extras = srcIntent.getExtras();
                                        if(extras!=null)
                                            widgetConfigIntent.putExtras(extras);
                                        Rect sourceBounds  = srcIntent.getSourceBounds();
                                        if(sourceBounds!=null)
                                            widgetConfigIntent.setSourceBounds(sourceBounds);
                                    }
                                    // setFlags replaces any flags the config intent already
                                    // carried, so the screen opens in its own task or is brought
                                    // forward if already open.
                                    widgetConfigIntent.setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    widgetConfigIntent.putExtra("WIDGET_CONFIG_FROM_KEY","COMM");
                                    // The config screen receives the stored widget id together
                                    // with the "COMM" source marker.
                                    widgetConfigIntent.putExtra("oldWidgetId",info.getWidget_id());
                                    context.startActivity(widgetConfigIntent,
                                            ActivityOptions
                                                    .makeCustomAnimation(context,R.anim.abc_fade_in, R.anim.abc_fade_out)
                                                    .toBundle());
                                    // Returning here skips the fallback that opens the main
                                    // screen.
                                    return;
                                }
                            }
                        }
                    }catch (Exception e){
                        AppUtils.printStackTrace(e);
                    }
                    // Reached when the id is missing or invalid, no widget row matches, or no
                    // config intent exists for its type; the main screen then opens at page index
                    // 1.
                    Intent intentMain = new Intent(context, MainActivity.class);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intentMain.putExtra("pageIndex", 1);
                    context.startActivity(intentMain);
                }else if(mActivityName.contains("SMART_REFRESH_WIDGET")){
                    WidgetCommUtils.smartRefreshWidget(context);
                }else if(mActivityName.contains("SUN_BROWSER")||mActivityName.contains("SUN_BROWSER_URL")){
                    String hostUrl = null;
                    // The URL after "/" is URL-decoded as UTF-8, so the token carries it
                    // percent-encoded; for example "SUN_BROWSER/a%2Fb" gives "a/b". With no "/" or
                    // an empty remainder, the browser opens without an address.
                    if(mActivityName.contains("/")){
                        hostUrl = mActivityName.substring(mActivityName.indexOf("/")+1);
                        hostUrl = URLDecoder.decode(hostUrl,"UTF-8");
                    }
                    if(hostUrl==null||hostUrl.isEmpty()){
                        MyTool.goActivity(context, SunBrowserActivity.class, true);
                    }else {
                        MyTool.openSunWeb(context,hostUrl,true);
                    }
                }
                else if("QQ_SYS".equals(mActivityName)){
                    // If the first scan URI throws, a second URI is tried; an exception from the
                    // second one reaches the outer handler.
                    try{
                        WidgetUtils.goUri(context, null, "mqqapi://qrcode/scan_qrcode?version=1&src_type=app");
                    }catch (Exception e){
                        AppUtils.printStackTrace(e);
                        WidgetUtils.goUri(context, null, "mqqopensdkapi://bizAgent/qm/qr?url=wtf");
                    }
                }else if(mActivityName.contains("WX_MINI_PROGRAM")){
                    WidgetUtils.doAction(context, mActivityName, srcIntent);
                }else if("SUN_APPUSAGE".equals(mActivityName)){
                    MyTool.goActivity(context, AppUsageActivity.class, true);
                }else if(mActivityName.contains("SUN_OPENFILE")){
                    // The file path is taken raw after the first "/", without decoding.
                    String filePath = mActivityName.substring(mActivityName.indexOf("/")+1);
                    FileUtils.openFile(context, filePath);
                }else if(mActivityName.contains("SUN_URI")){
                    WidgetUtils.goUri(context,null, mActivityName.substring(mActivityName.indexOf("/")+1));
                }else if(mActivityName.contains("SUN_SHELL") || mActivityName.contains("SUN_ROOT")){
                    // The command after "/" is decoded before use. For SUN_ROOT a localized notice
                    // is shown and nothing is run.
                    String cmd = mActivityName.substring(mActivityName.indexOf("/")+1);
                    try{
                        cmd = StringUtils.decode(cmd);

                        if(mActivityName.contains("SUN_ROOT")){
                            MyTool.ToastTip(context, LangUtils.trans("很抱歉，该功能暂时移除，如有需求可联系客服开通。", "Sorry, this feature has been temporarily removed. If you have any needs, please contact customer service to activate it."));
                        }else{
                            String backContent = SuperExecTool.do_exec(cmd);
                            // Only output longer than two characters is shown, so blank or
                            // near-empty results produce no toast.
                            if(backContent!=null&&backContent.length()>2){
                                MyTool.ToastTip(context,backContent);
                            }
                        }
                    }catch (Exception e){
                        AppUtils.printStackTrace(e);
                        // Errors here are reported with the exception text right away and do not
                        // reach the outer handler's generic message.
                        MyTool.showToastAuto(context, "执行命令出错："+StringUtils.getExceptionString(e));
                    }
                }else if(mActivityName.contains("SYSTEM_VOL")){
                    //调节音量
                    AudioManager mAlarmManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // A token containing "ADD" raises the media stream one step, and any other
                    // token lowers it, with the system volume UI shown.
                    mAlarmManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, mActivityName.contains("ADD")?AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }else if("ELE_FLASH".equals(mActivityName)){
                    FlashUtils.getInstance(context).openOrCloseTorch();
                }else if("SOS_FLASH".equals(mActivityName)){
                    FlashUtils.getInstance(context).startOrStopSOS();
                }else if("SUN_TOGGLE_WIFI".equals(mActivityName)){
                    SystemToggleUtils.toggleWifi(context);
                }else if("SUN_TOGGLE_BT".equals(mActivityName)){
                    SystemToggleUtils.toggleBluetooth(context);
                }else if("SUN_TOGGLE_DATA".equals(mActivityName)){
                    SystemToggleUtils.toggleMobileData(context);
                }else if("SUN_TOGGLE_HOTSPOT".equals(mActivityName)){
                    SystemToggleUtils.toggleHotspot(context);
                }else if("SUN_TOGGLE_GPS".equals(mActivityName)){
                    SystemToggleUtils.toggleGps(context);
                }else if("SUN_TOGGLE_NFC".equals(mActivityName)){
                    SystemToggleUtils.toggleNfc(context);
                }else if("SUN_TOGGLE_BRIGHTNESS".equals(mActivityName)){
                    SystemToggleUtils.toggleAutoBrightness(context);
                }else if("SUN_TOGGLE_AIRPLANE".equals(mActivityName)){
                    SystemToggleUtils.toggleAirplaneMode(context);
                }else if("SUN_TOGGLE_MUTE".equals(mActivityName)){
                    SystemToggleUtils.toggleMute(context);
                }else if("SUN_TOGGLE_ROTATE".equals(mActivityName)){
                    SystemToggleUtils.toggleAutoRotate(context);
                }else{
                    // Unrecognised tokens are looked up as quick-pay tags, and the first matching
                    // item replaces the token with its code. Codes starting "HC_A" get one
                    // "#@"-separated URL field, and codes starting "HC_W" get the original id and
                    // then the URL. Tokens with no match reach doAction unchanged.
                    QuickPayInfos instance = new QuickPayInfos(context);
                    List<QuickPayItem> quickPayItems = instance.getItems();
                    if(quickPayItems!=null&&!quickPayItems.isEmpty()){
                        for(QuickPayItem qItem:quickPayItems){
                            if(qItem.mTag.equals(mActivityName)){
                                mActivityName = qItem.mCode;
                                if(mActivityName.startsWith("HC_A")){
                                    mActivityName += "#@"+qItem.getAlipay_url();
                                }else if(mActivityName.startsWith("HC_W")){
                                    mActivityName += "#@"+qItem.getOriginal_id()+"#@"+qItem.getWechat_url();
                                }
                                break;
                            }
                        }
                    }
                    WidgetUtils.doAction(context, mActivityName, srcIntent);
                }
            }else{
                // Shortcut strings carry their intent fields as URI query parameters, read one by
                // one below.
                if(className.startsWith("shortcuts:")) {
                    Uri intentUri = Uri.parse(className);
                    String action_str = intentUri.getQueryParameter("action");
                    String targetPackage = intentUri.getQueryParameter("targetPackage");
                    String targetClass = intentUri.getQueryParameter("targetClass");
                    String data_str = intentUri.getQueryParameter("data");
                    String extras_str = intentUri.getQueryParameter("extra");
                    String categories = intentUri.getQueryParameter("categories");
                    // A missing or empty action parameter falls back to ACTION_VIEW.
                    if (action_str != null && !action_str.isEmpty())
                        intent = new Intent(action_str);
                    else
                        intent = new Intent(Intent.ACTION_VIEW);
                    intent.setAction(action_str);
                    if (targetPackage != null)
                        intent.setPackage(targetPackage);
                    if (targetClass != null && !targetClass.isEmpty())
                        intent.setClassName(targetPackage, targetClass);
                    StringUtils.isNotEmpty(categories);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If the data URI fails to parse, the error is logged and the intent is sent
                    // without data.
                    if (data_str != null && !data_str.isEmpty()) {
                        try {
                            intent.setData(Uri.parse(data_str));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    MyTool.printLog(TAG,"------------------测试cls："+className);
                    // The extra parameter is a JSON object of strings; lengths of three or fewer,
                    // such as "{}", are skipped. Malformed JSON is logged and the launch continues
                    // without extras.
                    if(extras_str!=null&&extras_str.length()>3){
                        try {
                            Map<String, String> extras = FastJsonUtil.toStringMap(extras_str);

                            if(extras!=null&&!extras.isEmpty()){
                                for(Map.Entry<String, String> item: extras.entrySet()){
                                    String key = item.getKey();
                                    String value = item.getValue();
                                    // Entries with an empty key or a null value are dropped.
                                    if(key==null||key.isEmpty()||value==null)
                                        continue;
                                    // "true" or "false" in any case becomes a boolean extra.
                                    if("true".equalsIgnoreCase(value)||"false".equalsIgnoreCase(value)){
                                        intent.putExtra(key, Boolean.valueOf(value));
                                    }else{
                                        // Numeric values under ten characters become int extras,
                                        // so "123456789" is an int while a ten-digit value, which
                                        // could overflow, stays a string. A number that
                                        // Integer.parseInt rejects also falls back to a string.
                                        if(value.length()<10&&NumUtils.isNumber(value)){
                                            try{
                                                intent.putExtra(key, Integer.parseInt(value));
                                                continue;
                                            }catch (Exception e){}
                                        }
                                        intent.putExtra(key, value);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    MyTool.goIntent(context,intent, srcIntent, true);
                    return;
                }

                // For a plain class, the package's launcher intent is the base, so the launch
                // keeps its action and category.
                try {
                    intent = context.getPackageManager().getLaunchIntentForPackage(Package);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    intent = null;
                }

                // Without a launcher intent, the explicit component is started through
                // MyTool.goApp.
                if(intent==null){
                    MyTool.goApp(context,Package, className, true, srcIntent);
                } else{
                    try{
                        if(srcIntent!=null){
                            Bundle extras = srcIntent.getExtras();
                            if(extras!=null)
                                intent.putExtras(extras);
                            Rect sourceBounds  = srcIntent.getSourceBounds();
                            if(sourceBounds!=null)
                                intent.setSourceBounds(sourceBounds);
                        }
                        // The component is swapped for the requested class unless the launcher
                        // intent already points at it (case-insensitive compare).
                        boolean inCase = true;
                        if(intent.getComponent()!=null)
                            inCase = !className.equalsIgnoreCase(intent.getComponent().getClassName());
                        if(inCase){
                            intent.setComponent(new ComponentName(Package,className));
                        }
                        context.startActivity(intent);
                    }catch (SecurityException e){
                        AppUtils.printStackTrace(e);
                        // When a direct start is refused, the same component is started as
                        // ACTION_MAIN through a PendingIntent with the same extras and bounds. A
                        // failure in send reaches the outer catch and shows the program-error
                        // toast.
                        final Intent launchIntent = new Intent(Intent.ACTION_MAIN)
                                .setComponent(new ComponentName(Package,className))
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        if(srcIntent!=null){
                            Bundle extras = srcIntent.getExtras();
                            if(extras!=null)
                                launchIntent.putExtras(extras);
                            Rect sourceBounds  = srcIntent.getSourceBounds();
                            if(sourceBounds!=null)
                                launchIntent.setSourceBounds(sourceBounds);
                        }
                        PendingIntent pendingIntent = BaseWidgetCore.getActivity(context, 88,
                                launchIntent);
                        pendingIntent.send();
                    }
                }

            }
        }catch (ActivityNotFoundException e){
            // When the exception text contains one of two payment-app markers, the matching card
            // string is prepended to the not-found message.
            message = context.getString(R.string.activity_not_find);
            String exceptionMsg = StringUtils.getExceptionString(e);
            if(exceptionMsg.contains("com.tencent.mm")){
                message = context.getString(R.string.custom_pay_card_wechat)+message;
            }else if(exceptionMsg.toLowerCase().contains("alipay")){
                message = context.getString(R.string.custom_pay_card_alipay)+message;
            }
        }catch (SecurityException e){
            AppUtils.printStackTrace(e);
            message = context.getString(R.string.security_exception_tip);
        }catch (Exception e){
            AppUtils.printStackTrace(e);
            message = context.getString(R.string.program_error);
        }
        // The message stays null on success and on silent returns. On the main thread the toast is
        // shown directly, otherwise it goes through showToastAtThread; errors from the toast
        // itself are only logged.
        if(message!=null){
            try{
                if(MyTool.isMainThread()){
                    MyTool.ToastTip(context, message);
                }else{
                    MyTool.showToastAtThread(context, message);
                }
            }catch (Exception e){
                AppUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Overload that always applies the membership check for "888=" tokens.
     */
    public static void openMyActivity(Context context,String Package, String className, Intent srcIntent){
        openMyActivity(context, Package, className, true, srcIntent);
    }

    /**
     * Index 1 is the package and index 2 the class name; index 0 is not read. Arrays shorter than
     * three or with either value empty are ignored silently, so this path never reaches the
     * empty-class launcher branch.
     */
    public static void openMyActivity(Context context, JSONArray infoArray, Intent srcIntent){
        if(infoArray!=null&&infoArray.size()>=3&&!MyTool.isEmpty(infoArray.getString(1))&&!MyTool.isEmpty(infoArray.getString(2)))
            openMyActivity(context, infoArray.getString(1), infoArray.getString(2), srcIntent);
    }
}
