/*
 * Renders an app-usage widget and handles its clicks. getWidgetView builds a RemoteViews with an
 * optional title showing today's screen-on time and unlock count, a background, and a list bound
 * through setRemoteAdapter2. It wires the title and the list items to click intents. doClick
 * receives the delivered intent and branches on its int extra "doType". The isClick flag given to
 * the constructor is read in getWidgetView to skip redrawing some backgrounds when the refresh
 * comes from a click.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.appusage.AppUsageActivity;
import com.sun.appusage.AppUsageDetailActivity;
import com.sun.appusage.utils.UsageStatsModel;
import com.sun.common.model.AppUsageListWidgetAttrConfig;
import com.sun.common.model.BgSetParam;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.Calendar;

import unnamed.IoUtils;

public class UpdateAppUsageDetailWidgetCore extends BaseWidgetCore {

    private static final String TAG = "UpdateAppUsageDetailWidgetThread";

    /**
     * Passes isClick and its negation as the two base flags, so exactly one of them is true.
     */
    public UpdateAppUsageDetailWidgetCore(boolean isClick) {
        super(isClick, !isClick);
    }

    /**
     * Chooses the title's click target from the configured action. A to_type of 1 gives an
     * activity PendingIntent straight to AppUsageActivity. Any other value gives a broadcast to
     * the provider with the CLICK action, whose data URI carries "doType=" plus the value and
     * whose "toType" extra repeats it. For example, to_type 2 yields data containing "doType=2".
     */
    private static PendingIntent getPendingIntent(Context context, int to_type, int widgetId, String widgetType) {
        PendingIntent pendingIntent;
        if (1 == to_type) {
            Intent intent = new Intent(context, AppUsageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            pendingIntent = BaseWidgetCore.getActivity(context, widgetId, intent);
        } else {
            Intent ii = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            ii.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=" + to_type));
            ii.putExtra("toType", to_type);
            pendingIntent = BaseWidgetCore.getBroadcastAuto(context, widgetId, ii);
        }
        return pendingIntent;
    }

    /**
     * Dispatches on the int extra "doType", which is 0 when absent. 1 opens AppUsageActivity. 3
     * and 4 both need a "pkg" extra: 4 opens AppUsageDetailActivity for that package, and 3
     * launches the app itself. Every other value refreshes widgets of the app-usage list type. The
     * method returns true on every path.
     */
    @Override
    public boolean doClick(Context context, int widget_id, Intent ii, String bdMsg) throws Exception {
        int doType = ii.getIntExtra("doType", 0);
        if (1 == doType) {
            MyTool.goActivity(context, AppUsageActivity.class, true);
        } else if (3 != doType && 4 != doType) {
            // The default 0 and any unknown code end up here, so an intent without "doType"
            // triggers a refresh.
            UpdateCommWidgetThread.startUpdateWidgetTypePartially(context, "WIDGET_TYPE_APP_USAGE_LIST", true);
        } else {
            String pkgName = ii.getStringExtra("pkg");
            // Both package-based actions need the "pkg" extra; without it only a data-error toast
            // is shown.
            if (MyTool.isEmpty(pkgName)) {
                MyTool.ToastTip(context, R.string.data_exception);
            } else {
                if (4 == doType) {
                    Intent intent = new Intent(context, AppUsageDetailActivity.class);
                    intent.putExtra("currPkg", pkgName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    MyTool.goIntent(context, intent, ii, true);
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry, which is reported as not installed.
                    Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        MyTool.goIntent(context, intent, ii, true);
                    } else {
                        MyTool.ToastTip(context, R.string.app_not_install);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns null when there is no model, so no view is produced.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidget) throws Exception {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");

        if (magicWidget == null) {
            MyTool.printLog(TAG, "=======================No AppUsageDetailWidget...");
            return null;
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_sun_appusage_detail_widget_layout_4_2);
        MyTool.printLog(TAG, "widgetId：" + magicWidget.getWidget_id());

        // 小部件属性配置信息
        AppUsageListWidgetAttrConfig observer = WidgetCommUtils.getAttrConfig(magicWidget, AppUsageListWidgetAttrConfig.class);
        // A missing attribute config falls back to a default instance, so the getters below can be
        // called unconditionally.
        if (observer == null) {
            observer = new AppUsageListWidgetAttrConfig();
        }

        // 统计时间段：今天零点到现在
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long startTime = calendar.getTimeInMillis();
        // The query window runs from today's local midnight to now, so the totals cover the
        // current day only.
        long endTime = System.currentTimeMillis();

        boolean status1 = WidgetCommUtils.getStatus(magicWidget.getIs_show_title());
        if (status1) {
            UsageStatsModel usageStatsModel = new UsageStatsModel(context, UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
            long todayTime = usageStatsModel.getTotalTime();
            // Converts total milliseconds to hours and minutes. For example, 5,400,000 ms gives
            // 5,400,000 / 3,600,000 = 1 hour and (5,400,000 / 60,000) % 60 = 30 minutes. Because
            // of the % 24, a total of 25 hours shows as 1 hour.
            int hours = (int) ((todayTime / (60 * 60 * 1000)) % 24);
            int minuts = (int) ((todayTime / (60 * 1000)) % 60);
            MyTool.printLog(TAG, "=======hours：" + hours);
            MyTool.printLog(TAG, "=======minutes：" + minuts);
            StringBuilder str = new StringBuilder(32);
            str.append(context.getString(R.string.screen_used_time_for, hours, minuts)); // 已亮屏123小时34分钟

            boolean isShowLockCount = WidgetCommUtils.getStatus(observer.getIs_show_lock_count());
            if (isShowLockCount) { // 解锁50次
                int unLockCount = usageStatsModel.getUnLockCount();
                // The full-width comma is only added after existing text, keeping the separator
                // between the two parts.
                if (str.length() > 0)
                    str.append("，");
                str.append(context.getString(R.string.unlock_phone_count_for, unLockCount));
            }

            // 配置字体颜色(为-1时不设置字体颜色)
            int title_font_color = NumUtils.getInt(magicWidget.getFont_color());
            // -1 means keep the layout's own text color.
            if (title_font_color != -1) {
                BaseWidget.setTextViewColor(remoteViews, R.id.lspd_title_tv, title_font_color);
            }

            remoteViews.setTextViewText(R.id.lspd_title_tv, str.toString());
            remoteViews.setViewVisibility(R.id.lspd_title_layout, View.VISIBLE);

            // click_title_do becomes to_type in getPendingIntent, so a value of 1 opens the usage
            // screen directly and other values go through doClick.
            int click_title_do = NumUtils.getInt(observer.getClick_title_do());
            remoteViews.setOnClickPendingIntent(R.id.lspd_title_layout,
                    getPendingIntent(context, click_title_do, magicWidget.getWidget_id(), magicWidget.getWidget_type()));
        } else {
            remoteViews.setViewVisibility(R.id.lspd_title_layout, View.GONE);
        }

        // 点击刷新时，背景类型为3且不是oppo手机就不用重设背景，提升效率（减少RemoteViews需要处理的数据量）
        if (!isClick || 3 != NumUtils.getInt(magicWidget.getBackground_type()) || DeviceUtils.getInstance().isOppo()) {
            // Background failures are only logged and saved, so the list and click wiring below
            // still run.
            try {
                BgSetParam setParam = new BgSetParam(NumUtils.getIntNeg(magicWidget.getBackground_type()),
                        magicWidget.getBackground_key(), NumUtils.getIntNeg(magicWidget.getBackground_color()),
                        android.R.id.background);
                setParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, remoteViews, magicWidget.getWidget_id(),
                        setParam);
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.saveExceptionLog(context, "", e);
            }
        }
        // set ListView adapter
        BaseWidgetCore.setRemoteAdapter2(remoteViews, context, R.id.lspd_listView,
                magicWidget.getWidget_id(), magicWidget.getWidget_type(), null, true);

        // Shared click intent for list items. Its doType of 4 or 3 selects doClick's detail-screen
        // or launch-app branch, and doClick then expects a "pkg" extra on the delivered intent.
        Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        clickIntent.setData(WidgetCommUtils.getWidgetAction(magicWidget.getWidget_id(), magicWidget.getWidget_type(), "doType=clickItem"));
        // 点击列表项：1 打开详情，其他打开应用
        if (NumUtils.getInt(observer.getClick_app_item()) == 1) {
            clickIntent.putExtra("doType", 4);
        } else {
            clickIntent.putExtra("doType", 3);
        }
        MyTool.printLog(TAG, "click_app_item2：" + observer.getClick_app_item());
        setBroadcastAutoTemplate(remoteViews, context, magicWidget.getWidget_id(), R.id.lspd_listView,
                clickIntent , false);
        return remoteViews;
    }

}
