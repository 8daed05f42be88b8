/*
 * Turns a function code string into an external app launch and builds the RemoteViews for the
 * quick-pay home-screen widget. doAction is the dispatcher. It either launches a mini program
 * through the IWXAPI open SDK or picks a hard-coded URI or component for each code. It then calls
 * goUri or goActivity, which copy extras and source bounds from the triggering intent.
 * handleWidgetUpdate chooses a layout from the widget type and configured row count, applies night
 * mode, background and title settings, and wires the grid and header clicks. Those clicks are
 * broadcasts to MagicWidgetWidgetProvider carrying a funType, and getPendingIntent builds them.
 */
package com.sun.idea.util;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.fragment.app.Fragment;

import com.sun.accessibility.service.MyAccessibilityService;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.HealthCode;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.factory.QuickPayWidgetService;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.QuickShortcutPanel;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.widget.provider.MagicWidgetWidgetProvider;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.UUID;

import unnamed.IoUtils;

public class WidgetUtils {

    /**
     * Routes one function code to a launch. Prefixed codes (HC_A, HC_W, WX_MINI_PROGRAM) are
     * handled first and return early; every other code goes to the exact-match switch. The
     * optional intent is the one that triggered the widget click, and its extras and source bounds
     * are forwarded to the launched activity. Most cases launch by explicit component first and
     * catch the failure to retry with a bare URI. Exceptions from the cases without that retry
     * propagate to the caller, which the throws clause allows.
     */
    public static void doAction(Context mContext, String funType, Intent intent) throws Exception {
        HealthCode quickPayEntity;
        String uri, tmpOriginal_id, tmpMiniPath;

        MyTool.printLog("=================funType：" + funType);

        if (funType != null) {
            // HC_A codes open a URI in the external wallet app. A plain code is looked up in
            // QuickPayInfos to get its stored URL. A code of the form "HC_A#@<uri>" carries the
            // URI inline after the first separator.
            if (funType.startsWith("HC_A")) {
                if (!funType.contains("#@")) {
                    quickPayEntity = new QuickPayInfos(mContext).findByCode(funType);
                    uri = quickPayEntity.getAlipay_url();
                } else {
                    uri = funType.split("#@")[1];
                }
                if (uri.contains("?") && !uri.endsWith("&") && !uri.contains("sourceId")) {
                    uri += "&sourceId=shortcut&source=shortcut";
                }
                MyTool.printLog("=================uri：" + uri);
                // The explicit LauncherActivity.alias component is tried first, with launch flags
                // in the extras. If it cannot be started, the catch rewrites the scheme prefix
                // "alipays:" to "alipayss:" and retries through the three-argument goUri, which
                // launches by URI alone.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    bundle.putBoolean("fromLauncher", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", uri, bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", uri.replace("alipays:", "alipayss:"));
                }
                return;
            }
            // HC_W codes open a mini program. The original id and page path come either from the
            // stored QuickPayInfos entry or inline as "HC_W#@<id>#@<path>".
            if (funType.startsWith("HC_W")) {
                if (!funType.contains("#@")) {
                    quickPayEntity = new QuickPayInfos(mContext).findByCode(funType);
                    tmpOriginal_id = quickPayEntity.getOriginal_id();
                    tmpMiniPath = quickPayEntity.getWechat_url();
                } else {
                    String tmpStrs[] = funType.split("#@");
                    tmpOriginal_id = tmpStrs[1];
                    // With only "HC_W#@<id>", the path falls back to an empty string. String.split
                    // also drops trailing empty pieces, so "HC_W#@id#@" behaves the same way.
                    tmpMiniPath = tmpStrs.length > 2 ? tmpStrs[2] : "";
                }
                // The request's userName field holds the mini program's original id, not a user
                // name. The release type is always requested. sendReq hands the request to the
                // installed client.
                IWXAPI api = TencentUtils.getInstance().getWxAPI(mContext);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = tmpOriginal_id;
                if (tmpMiniPath != null) {
                    req.path = tmpMiniPath;
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                return;
            }
            // WX_MINI_PROGRAM codes are slash-separated as "WX_MINI_PROGRAM/<id>/<path>". Only the
            // third segment becomes the path, so any further segments are dropped.
            if (funType.startsWith("WX_MINI_PROGRAM")) {
                String tmpStrs[] = funType.split("/");
                // A missing or empty id shows a hint toast and launches nothing. "WX_MINI_PROGRAM"
                // and "WX_MINI_PROGRAM/" both split to a single piece and take this branch.
                if (tmpStrs.length < 2 || StringUtils.isEmpty(tmpStrs[1])) {
                    MyTool.showToastAuto(mContext, mContext.getString(R.string.mini_program_original_id_hint));
                    return;
                }
                tmpOriginal_id = tmpStrs[1];
                tmpMiniPath = tmpStrs.length > 2 ? tmpStrs[2] : "";
                MyTool.printLog("doAction", "original_id：" + tmpOriginal_id);
                MyTool.printLog("doAction", "path：" + tmpMiniPath);
                IWXAPI api = TencentUtils.getInstance().getWxAPI(mContext);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = tmpOriginal_id;
                if (tmpMiniPath != null) {
                    // Unlike the HC_W branch, the path here is passed through StringUtils.decode
                    // before it is sent.
                    req.path = StringUtils.decode(tmpMiniPath);
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
                return;
            }
        }
        // Exact-match codes, each mapped to a fixed package and URI or component. Codes that match
        // no case fall to default and do nothing.
        switch (funType) {
            // Tries the package's FastStartActivity with the given URI. On failure it retries the
            // same URI without a component.
            case "AA":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.FastStartActivity", "alipayss://platformapi/startapp?appId=20000056&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayss://platformapi/startapp?appId=20000056&source=shortcut");
                }
                break;
            // The fallback appends a fresh random uuid parameter, so each retry URI differs from
            // the previous one.
            case "AC":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=20000123&sourceId=shortcut&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipays://platformapi/startapp?appId=20000123&sourceId=shortcut&source=shortcut&uuid=" + UUID.randomUUID().toString());
                }
                break;
            case "AL":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=60000002&sourceId=shortcut&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    // The fallback uses a different scheme and an saId parameter instead of the
                    // explicit launcher alias.
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=60000002");
                }
                break;
            // Also sets fromLauncher in the extras, as the HC_A branch does.
            case "AS":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    bundle.putBoolean("fromLauncher", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?saId=10000007&sourceId=shortcut&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayss://platformapi/startapp?appId=10000007&sourceId=shortcut&source=shortcut");
                }
                break;
            case "AZ":
                //支付宝
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=20000116&sourceId=shortcut&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=20000116");
                }
                break;
            // Uses goActivity, which starts from the package's launch intent and retargets it to
            // the named scanner activity if the launcher's class differs.
            case "MS":
                goActivity(mContext, "com.sankuai.meituan", "com.meituan.android.scan.ScanQRInMeituanActivity", null, null, intent);
                break;
            case "WC":
            // WC and WA share one block. Both first fire the same parsed shortcut intent. WA stops
            // right after a successful launch. WC, or either code after a failed launch, goes on
            // through the global-version, accessibility and fallback checks below.
            case "WA": {
                boolean hasRun = false;
                try {
                    // An intent-scheme URI is parsed into an explicit shortcut action for the
                    // com.tencent.mm package. Its launchFlags value is copied into the Intent's
                    // flags, and NEW_TASK is added on top.
                    String uriStr = "android-app://com.tencent.mm/#Intent;action=com.tencent.mm.action.BIZSHORTCUT;launchFlags=0x4000000;S.LauncherUI.Shortcut.LaunchType=launch_type_offline_wallet;end";
                    Intent collectIntent = Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME);
                    collectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyTool.goIntent(mContext, collectIntent, intent, true);
                    hasRun = true;
                    // This break exits the switch from inside the try, so a successful WA launch
                    // ends doAction here. hasRun stays false only if the parse or goIntent threw.
                    if (!"WC".equals(funType)) {
                        break;
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                // On global builds the accessibility path is skipped entirely. A WC that launched
                // gets a manual-collection tip, and nothing else is tried.
                if (ChannelUtils.isGlobalVersion()) {
                    if ("WC".equals(funType) && hasRun) {
                        MyTool.showToastAuto(mContext, mContext.getString(R.string.wechat_collect_manual_tip));
                    }
                    break;
                }
                // When the accessibility service is enabled, it is switched to monitor mode 1 for
                // WA and mode 2 for WC. If the shortcut failed, the app's LauncherUI is opened
                // instead so the service has a screen to work on.
                if (MyTool.isStartAccessibilityService(mContext, MyAccessibilityService.class.getName())) {
                    if ("WA".equals(funType)) {
                        MyAccessibilityService.setIsMonitor(1);
                    } else {
                        MyAccessibilityService.setIsMonitor(2);
                    }
                    if (!hasRun) {
                        goActivity(mContext, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", null, null, intent);
                    }
                    break;
                }
                // Without the service, a WC that launched only gets the manual tip. A failed
                // launch of either code starts GoOpenAideThread instead.
                if ("WC".equals(funType) && hasRun) {
                    MyTool.showToastAuto(mContext, mContext.getString(R.string.wechat_collect_manual_tip));
                    break;
                }
                if (!hasRun) {
                    new GoOpenAideThread(mContext, 100).start();
                }
                break;
            }
            // Same shortcut mechanism as WC and WA but with a different launch type. No try/catch
            // here, so a parse or launch failure propagates to the caller.
            case "WM": {
                String uriStr = "android-app://com.tencent.mm/#Intent;action=com.tencent.mm.action.BIZSHORTCUT;launchFlags=0x4000000;S.LauncherUI.Shortcut.LaunchType=launch_type_my_qrcode;end";
                Intent myQrCode = Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME);
                myQrCode.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyTool.goIntent(mContext, myQrCode, intent, true);
                break;
            }
            // Sets the accessibility monitor to mode 3 before launching, so the service is armed
            // when LauncherUI opens with the scanner shortcut flag and action.
            case "WS": {
                //扫码
                MyAccessibilityService.setIsMonitor(3);
                Bundle bundle = new Bundle();
                bundle.putBoolean("LauncherUI.From.Scaner.Shortcut", true);
                goActivity(mContext, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI", "com.tencent.mm.action.BIZSHORTCUT", bundle, intent);
                break;
            }
            // The UnionPay codes launch by URI only, through the three-argument goUri, with no
            // component fallback.
            case "YP":
                goUri(mContext, "com.unionpay", "upwallet://native/codepay");
                break;
            case "YS":
                //云闪付扫一扫
                goUri(mContext, "com.unionpay", "upwallet://native/scanCode");
                break;
            // The primary and fallback URIs carry different query parameters for the same appId.
            case "ACC":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=200011235&sc_channel=promotion&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipays://platformapi/startapp?appId=200011235&canPullDown=NO&snapshot=no&showOptionMenu=NO&transparentTitle=auto");
                }
                break;
            // ADC, AGJ and AHLCX go through SchemeStartActivity with the SCHEME_FROM_LITE_PROCESS
            // extra and a lite scheme. On failure each retries with an saId URI.
            case "ADC":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    bundle.putBoolean("SCHEME_FROM_LITE_PROCESS", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.framework.service.common.SchemeStartActivity", "alipaylite://platformapi/startapp?appId=2019062865745088&ap_framework_sceneId=1023&customParams=chInfo%3Dapp_desktop&chInfo=ch_desktop", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=20000130");
                }
                break;
            case "AGJ":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    bundle.putBoolean("SCHEME_FROM_LITE_PROCESS", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.framework.service.common.SchemeStartActivity", "alipaylite://platformapi/startapp?appId=2018051660134749&ap_framework_sceneId=1023&customParams=chInfo%3Dapp_desktop&chInfo=ch_desktop", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=2018051660134749");
                }
                break;
            // The only explicit-component case here that sets fromDesktop without directly. Its
            // url parameter is itself percent-encoded, with a nested second level of encoding.
            case "AKD":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=20000754&chInfo=ch_desktop&ap_framework_sceneId=1023&url=%2Fapp%2Fsrc%2Findex.html%3Ffrom%3Ddesktop%26__webview_options__%3DtitleBarColor%253D4763607", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=20000754");
                }
                break;
            case "AME":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=20000085&sourceId=shortcut&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=20000085");
                }
                break;
            // Launched by URI only. If no app handles the scheme, the exception from startActivity
            // reaches the caller.
            case "MQD":
                goUri(mContext, "com.app.shanghai.metro", "metro://qrcode");
                break;
            // Opens the app's own quick shortcut panel. The widget header uses this code through
            // getPendingIntent.
            case "QPT":
                MyTool.goActivity(mContext, QuickShortcutPanel.class, true);
                break;
            case "AJKM":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    bundle.putBoolean("SCHEME_FROM_LITE_PROCESS", true);
                    // The URI repeats ap_framework_sceneId. The fallback keeps the embedded url
                    // but switches the scheme and uses saId.
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipaylite://platformapi/startapp?appId=20000067&ap_framework_sceneId=1023&url=https%3A%2F%2F68687564.h5app.alipay.com%2Fwww%2Findex.html&ap_framework_sceneId=1023&customParams=chInfo%3Dapp_desktop&chInfo=ch_desktop", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=20000067&ap_framework_sceneId=1023&url=https%3A%2F%2F68687564.h5app.alipay.com%2Fwww%2Findex.html");
                }
                break;
            // Unlike its neighbours, this case has no fallback, so a failed component launch
            // propagates out of doAction.
            case "ASFM": {
                Bundle bundle = new Bundle();
                bundle.putBoolean("directly", true);
                bundle.putBoolean("fromDesktop", true);
                goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipayqr://platformapi/startapp?appId=20000067&sourceId=shortcut&source=shortcut&url=https%3a%2f%2fmarket.m.taobao.com%2fapp%2fcn-yz%2fmulti-activity%2fauthCode.html%3ffrom%3dalipaymini", bundle, intent);
            }
            break;
            // Retargets the package's launch intent to its bus page activity. If the package has
            // no launch intent, an explicit VIEW intent for that class is built instead.
            case "MCCM":
                goActivity(mContext, "com.sankuai.meituan", "com.meituan.android.lbs.bus.page.main.homepage.MainActivity", null, null, intent);
                break;
            case "YCCM":
                goUri(mContext, "com.unionpay", "upwallet://rn/rnhtmlridingcode");
                break;
            case "AHLCX":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    bundle.putBoolean("SCHEME_FROM_LITE_PROCESS", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.framework.service.common.SchemeStartActivity", "alipaylite://platformapi/startapp?appId=2017050407110255&ap_framework_sceneId=1023&customParams=chInfo%3Dapp_desktop&chInfo=ch_desktop", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=2017050407110255");
                }
                break;
            case "AMYZY":
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("directly", true);
                    bundle.putBoolean("fromDesktop", true);
                    goUri(mContext, "com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity.alias", "alipays://platformapi/startapp?appId=66666674&sourceId=shortcut&source=shortcut", bundle, intent);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    goUri(mContext, "com.eg.android.AlipayGphone", "alipayqr://platformapi/startapp?saId=66666674");
                }
                break;
            // Both codes hand a fixed business deep link to the system by URI only.
            case "WX_YKM":
                goUri(mContext, "com.tencent.mm", "weixin://dl/business/?t=QDZVQEO2z9f");
                break;
            case "WX_TFJKT":
                goUri(mContext, "com.tencent.mm", "weixin://dl/business/?t=Je3MKDRpAWv");
                break;
            default:
                break;
        }
    }

    /**
     * 获取指定Widget的中转地址
     *
     * @param context    上下文
     * @param funType    功能码
     * @param appWidgetId 组件id
     */
    public static PendingIntent getPendingIntent(Context context, String funType, int appWidgetId) {
        // Builds the broadcast that a widget click sends to MagicWidgetWidgetProvider. The funType
        // is placed both in the data URI and as an extra. Intent.filterEquals compares data but
        // not extras, so putting the funType in the data URI keeps intents for different codes on
        // the same widget distinct.
        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        intent.setData(WidgetCommUtils.getWidgetAction(appWidgetId, "WIDGET_TYPE_QUICK_PAY_42", "doType=click&funType=" + funType));
        intent.putExtra("funType", funType);
        return BaseWidgetCore.getBroadcast(context, appWidgetId, intent);
    }

    /**
     * Opens this app's TransparentTipActivity in a new task, passing tipCode 666 and the funType
     * as extras. NEW_TASK is needed because the context need not be an Activity.
     */
    public static void goTipActivityUse(Context context, String funType) {
        Bundle bundle = new Bundle();
        bundle.putInt("tipCode", 666);
        bundle.putString("funType", funType);
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setComponent(new ComponentName(context.getPackageName(), TransparentTipActivity.class.getName()));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }

    /**
     * 这是一个自定义的显示 Toast 的方法。
     *
     * @param mContext  上下文
     * @param canShow   true 表示允许显示，否则不显示
     * @param tipString 提示消息
     */
    public static void showToast(final Context mContext, boolean canShow, String tipString) {
        // An empty or null tip, or canShow set to false, shows nothing. Off the main thread the
        // toast goes through showToastAtThread, since ToastTip is only called from the main thread
        // here.
        if (!canShow || StringUtils.isEmpty(tipString)) return;
        if (MyTool.isMainThread()) {
            MyTool.ToastTip(mContext, tipString);
        } else {
            MyTool.showToastAtThread(mContext, tipString);
        }
    }

    /**
     * Launches by URI alone. The optPack argument is not read. Strings containing "#Intent;" or
     * starting with "intent:"/"Intent:" are parsed as full intent URIs. If that parse fails, and
     * for any other string, a plain VIEW intent on the URI is used.
     */
    public static void goUri(Context mContext, String optPack, String uriStr) {
        Intent mIntent;
        if (uriStr.contains("#Intent;") || uriStr.startsWith("Intent:") || uriStr.startsWith("intent:")) {
            try {
                mIntent = Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
            }
        } else {
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        }
        // NEW_TASK is added because the context may be a widget or broadcast context rather than
        // an Activity. If no activity matches, startActivity throws, which the callers in doAction
        // rely on to reach their catch blocks.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent,
                ActivityOptions.makeCustomAnimation(mContext, R.anim.abc_fade_in,
                        R.anim.abc_fade_out).toBundle());
    }

    /**
     * Launches an explicit component with a VIEW intent on the parsed URI. Extras from
     * originalIntent are copied first and the caller's bundle second, so a key present in both
     * takes the bundle's value.
     */
    public static final void goUri(Context mContext, String optPack, String name, String uriStr, Bundle bundle, Intent originalIntent) {
        Uri uri = Uri.parse(uriStr);
        ComponentName cn = new ComponentName(optPack, name);
        Intent mIntent = new Intent("android.intent.action.VIEW", uri);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (originalIntent != null) {
            if (originalIntent.getExtras() != null) {
                mIntent.putExtras(originalIntent.getExtras());
            }
            // Source bounds carry the on-screen rectangle of the tapped widget item, and they are
            // passed through to the launched activity.
            if (originalIntent.getSourceBounds() != null) {
                mIntent.setSourceBounds(originalIntent.getSourceBounds());
            }
        }
        mIntent.setComponent(cn);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        // setFlags replaces every flag on the intent, leaving only NEW_TASK, unlike the addFlags
        // call in the URI-only variant.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent, ActivityOptions.makeCustomAnimation(mContext, R.anim.abc_fade_in, R.anim.abc_fade_out).toBundle());
    }

    /**
     * 编写一个公共的 activity 启动方法。
     *
     * @param mContext      上下文
     * @param optPack       包名(包路径)
     * @param name          要启动的 activity 类名
     * @param action        假如存在请求动作
     * @param bundle        启动要传递的 Bundle 参数
     * @param originalIntent 原始启动 intent，用来继承原生属性的
     */
    public static final void goActivity(Context mContext, String optPack, String name, String action, Bundle bundle, Intent originalIntent) {
        Intent mIntent;
        try {
            mIntent = mContext.getPackageManager().getLaunchIntentForPackage(optPack);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            mIntent = null;
        }
        if (mIntent == null) {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setComponent(new ComponentName(optPack, name));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (mIntent.getComponent() != null) {
            // The launcher component is kept when name is null or matches it ignoring case.
            // Otherwise the intent is retargeted to the named class inside optPack.
            if (name != null && !name.equalsIgnoreCase(mIntent.getComponent().getClassName())) {
                mIntent.setComponent(new ComponentName(optPack, name));
            }
        } else {
            mIntent.setComponent(new ComponentName(optPack, name));
        }
        // Order matters: original extras come first, then the action override, then the bundle.
        // The caller's bundle therefore wins on duplicate keys, and a non-null action replaces the
        // launcher's MAIN action.
        if (originalIntent != null) {
            if (originalIntent.getExtras() != null) {
                mIntent.putExtras(originalIntent.getExtras());
            }
            if (originalIntent.getSourceBounds() != null) {
                mIntent.setSourceBounds(originalIntent.getSourceBounds());
            }
        }
        if (action != null) {
            mIntent.setAction(action);
        }
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        mContext.startActivity(mIntent, ActivityOptions.makeCustomAnimation(mContext, R.anim.abc_fade_in, R.anim.abc_fade_out).toBundle());
    }

    /**
     * 这是一个自定义的更新快捷支付组件的方法
     *
     * @param context    上下文
     * @param widgetType 组件类型(41、42 列表，或 GridView 实现)
     * @param appWidgetId 组件ID
     */
    public static RemoteViews handleWidgetUpdate(Context context, String widgetType, int appWidgetId) {
        int tmpLayoutId;
        // Only "WIDGET_TYPE_QUICK_PAY_41" takes the 4x1 layout family; any other type, including
        // null, uses the default one.
        if ("WIDGET_TYPE_QUICK_PAY_41".equals(widgetType)) {
            //快捷支付 4*1 组件
            tmpLayoutId = R.layout.sun_quickpay_widget_layout_4_1;
        } else {
            tmpLayoutId = R.layout.sun_quickpay_widget_layout;
        }
        // A configured row count of 5 or 6 swaps in a column-specific layout. Other values keep
        // the base layout. For example, type 42 with 5 rows ends on sun_quickpay_widget_layout_c5.
        int quickRow = AppConfig.getQuickPanelRowNum(context);
        if (tmpLayoutId == R.layout.sun_quickpay_widget_layout_4_1) {
            if (quickRow == 5) {
                tmpLayoutId = R.layout.sun_quickpay_widget_layout_4_1_c5;
            } else if (quickRow == 6) {
                tmpLayoutId = R.layout.sun_quickpay_widget_layout_c6;
            }
        } else {
            if (quickRow == 5) {
                tmpLayoutId = R.layout.sun_quickpay_widget_layout_c5;
            } else if (quickRow == 6) {
                tmpLayoutId = R.layout.sun_quickpay_widget_layout_c6;
            }
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), tmpLayoutId);
        // The night background and title colour apply only when the auto-night setting is on and
        // the system reports UI_MODE_NIGHT_YES.
        boolean isNight = AppConfig.getIsWidgetAutoNightMode(context) && MyTool.getNightMode(context) == Configuration.UI_MODE_NIGHT_YES;
        MyTool.printLog("===================isNightMode:" + isNight);
        if (isNight) {
            rv.setInt(android.R.id.background, "setBackgroundResource", R.drawable.layout_blackground_y_black);
        } else {
            //设置背景
            String setString = AppConfig.getString(context, "QUICK_PAY_WIDGET_BACKGROUND_TYPE_KEY", "");
            if (setString != null && setString.length() > 2) {
                String otherInfo[] = setString.split(",");
                if (otherInfo.length >= 3) {
                    int tmpType = Integer.parseInt(otherInfo[0]);
                    //使用默认的或透明背景
                    if (tmpType == -1 || tmpType == -2) {
                        rv.setInt(android.R.id.background, "setBackgroundResource", R.drawable.shape_corner);
                    } else {
                        String data = otherInfo[1];
                        // The alpha stays -1 when the third piece is empty, for example in
                        // "3,abc,,x". Failures while applying the background are logged and saved,
                        // and the rest of the update carries on.
                        int alpha = -1;
                        if (StringUtils.isNotEmpty(otherInfo[2])) {
                            alpha = Integer.parseInt(otherInfo[2]);
                        }
                        try {
                            BackgroundUtils.setWidgetBackground(context, rv, appWidgetId, new BgSetParam(tmpType, data, alpha, android.R.id.background));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            MyTool.saveExceptionLog(context, "", e);
                        }
                    }
                }
            }
        }
        // The title is shown by default. When the setting is off, the whole header is hidden and
        // it gets no click intent.
        boolean showTitle = AppConfig.getBoolean(context, "ShowQuickPayTitle", true);
        if (!showTitle) {
            rv.setViewVisibility(R.id.commute_card_header, View.GONE);
        } else {
            String tmpString = AppConfig.getQuickPayWidgetTitle(context);
            if (tmpString == null) {
                tmpString = context.getString(R.string.quick_start);
            }
            rv.setTextViewText(R.id.quickpay_title, tmpString);
            // Tapping the header sends the "QPT" code, which doAction maps to opening
            // QuickShortcutPanel.
            rv.setOnClickPendingIntent(R.id.commute_card_header, getPendingIntent(context, "QPT", appWidgetId));
            //设置颜色
            if (isNight) {
                BaseWidget.setTextViewColor(rv, R.id.quickpay_title, MyTool.getColor(context, R.color.night_white));
            } else {
                // A stored colour of -1 means no choice was made, so the card title colour
                // resource is used instead.
                int tmpColor = AppConfig.getQuickPayFontColor(context);
                if (-1 == tmpColor) {
                    tmpColor = MyTool.getColor(context, R.color.card_title_textcolor);
                }
                BaseWidget.setTextViewColor(rv, R.id.quickpay_title, tmpColor);
            }
            rv.setViewVisibility(R.id.commute_card_header, View.VISIBLE);
        }
        //组件数据也变化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BaseWidgetCore.setRemoteAdapter2(rv, context, R.id.sqw_gridview, appWidgetId, widgetType, null, false);
        } else {
            Intent mIntent = new Intent(context, QuickPayWidgetService.class);
            mIntent.putExtra("appWidgetId", appWidgetId);
            mIntent.putExtra("WIDGET_TYPE_KEY", widgetType);
            //被 gridView 使用的数据源
            BaseWidgetCore.setRemoteAdapter(rv, context, R.id.sqw_gridview, mIntent, appWidgetId, null);
        }
        //触发对象
        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        // One PendingIntent template serves every grid cell. It carries only doType=clickItem and
        // the widget id, and per-item details are not set here.
        intent.setData(WidgetCommUtils.getWidgetAction(appWidgetId, "WIDGET_TYPE_QUICK_PAY_42", "doType=clickItem"));
        intent.putExtra("appWidgetId", appWidgetId);
        rv.setPendingIntentTemplate(R.id.sqw_gridview, BaseWidgetCore.getBroadcastTemplate(context, appWidgetId, intent));
        return rv;
    }

    /**
     * 放起一个选择功能的 activity
     *
     * @param fragment    片段
     * @param appWidgetId 组件ID
     * @param requestCode activity 请求吗
     */
    public static void chooseWidgetFunction(Fragment fragment, int appWidgetId, int requestCode) {
        Intent launchIntent = new Intent(fragment.getContext(), MagicWidgetConfigureActivity.class);
        launchIntent.putExtra("appWidgetId", appWidgetId);
        fragment.startActivityForResult(launchIntent, requestCode);
    }

}
