/*
 * Drives a widget that lists captured notifications and handles taps on it. Notices come from the
 * notification listener's in-memory list and are found by id. getWidgetView encodes each tap's
 * intent as a doType query: clickItem for rows, optionally with isClear and goStatus, and refresh
 * and/or popup for the title. doClick reads that query back. Title taps refresh the widget and/or
 * open the popup panel. A type-2 row opens the popup filtered to the notice's package. Any other
 * row tap replays the notification through jumpNotice, and may then delete the notice from the
 * database and the list and refresh the widget.
 */
package com.sun.magic.widget.core;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.NoticeBoxWidgetAttrConfig;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.DialogPanelActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;
import unnamed.LogUtils;

public class UpdateNoticeBoxWidgetCore extends BaseWidgetCore {
    private final String TAG = getClass().getSimpleName();

    public UpdateNoticeBoxWidgetCore(boolean isCircle, boolean isJo) {
        super(isCircle, isJo);
    }

    /**
     * Scans the list in order and returns the first notice with a matching id. Notices without an
     * id are skipped, and null is returned when nothing matches.
     */
    public static NoticeDataModelVo findNoticeById(Context context, int itemId) {
        List<NoticeDataModelVo> noticeModels = WidgetNotificationListenerService.getNoticeList(context);
        for (NoticeDataModelVo noticeModel : noticeModels) {
            if (null != noticeModel.get_id() && itemId == noticeModel.get_id()) {
                return noticeModel;
            }
        }
        return null;
    }

    /**
     * Both styles share the same layout, so the style choice does not change what getWidgetView
     * inflates.
     */
    public static List<WidgetStyleInfo> getStyleList() {
        List<WidgetStyleInfo> widgetStyleInfos = new ArrayList<>();
        widgetStyleInfos.add(new WidgetStyleInfo("N_1", R.layout.widget_layout_notice_box, 12, 13));
        widgetStyleInfos.add(new WidgetStyleInfo("N_2", R.layout.widget_layout_notice_box, 12, 13));
        return widgetStyleInfos;
    }

    /**
     * 跳转到通知
     *
     * @param context
     * @param itemId
     * @param noticeModel
     * @return true： 跳转成功或消息已被取消，false：跳转失败
     */
    public static boolean jumpNotice(Context context, int itemId, NoticeDataModelVo noticeModel) {
        boolean isJump = false;   // 是否跳转
        // Looks the notice up only when the caller passed none; doClick already passes the model
        // it found.
        if (null == noticeModel) {
            noticeModel = findNoticeById(context, itemId);
        }
        if (null == noticeModel) {
            return isJump;
        }
        // 获取 PendingIntent
        PendingIntent contentIntent = noticeModel.getContent_intent();
        if (null != contentIntent) {
            try {
                // On API 36 and up the background-start mode is passed as a literal. On API 34 and
                // 35 the named "allowed" constant is used. Older versions send the intent with no
                // options.
                if (Build.VERSION.SDK_INT >= 36) {
                    ActivityOptions options = ActivityOptions.makeBasic();
                    // 因为要后台启动activity， 所以要加下面这个放开限制
                    options.setPendingIntentBackgroundActivityStartMode(3);
                    contentIntent.send(context, 0, null, null, null, null, options.toBundle());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ActivityOptions options = ActivityOptions.makeBasic();
                    // 因为要后台启动activity， 所以要加下面这个放开限制
                    options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                    contentIntent.send(context, 0, null, null, null, null, options.toBundle());
                } else
                    contentIntent.send();
                return true;
            } catch (PendingIntent.CanceledException e) {
                isJump = true;
                AppUtils.printStackTrace(e);
                MyTool.ToastTip(context, R.string.notice_is_canceled); // 消息已被取消
            } catch (SecurityException e) {
                AppUtils.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                AppUtils.printStackTrace(e);
                try {
                    contentIntent.send();
                    return true;
                } catch (Exception exception) {
                    isJump = false;
                    AppUtils.printStackTrace(exception);
                }
            }
        }
        // 通过PendingIntent无法跳转的，降级为通过包名启动
        String pkg = noticeModel.getPkg();
        // Reached when there is no content intent or every send failed. For example, a cancelled
        // intent whose package has no launcher activity still returns true from the earlier
        // cancellation.
        if (StringUtils.isNotEmpty(pkg)) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (null != launchIntent) {
                context.startActivity(launchIntent);
                isJump = true;
            }
        } else {
            MyTool.ToastTip(context, R.string.notice_not_goto); // 无法跳转到消息
        }
        return isJump;
    }

    @Override
    public boolean doClick(final Context context, int appWidgetId, Intent intentParam, String btnName) throws Exception {
        // A comma in btnName means both title actions were enabled. For example, "refresh,popup"
        // opens the popup and also refreshes, because each name is matched with contains.
        if ("refresh".equals(btnName) || "popup".equals(btnName)
                || StringUtils.trim(btnName).contains(",")) {
            // 点击刷新按钮 \ 弹窗 \ btnName包含逗号（popup和refresh同时开启时，传过来的参数会是refresh,popup） 刷新 + 弹窗
            if (btnName.contains("popup")) {
                Intent transferIntent = new Intent();
                transferIntent.putExtra("appWidgetId", appWidgetId);
                DialogPanelActivity.start(context, "noticeBox", transferIntent);
            }
            if (btnName.contains("refresh")) {
                UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, true, true);
            }
            return true;
        }
        // Row taps carry itemId and a type. A missing type defaults to 1, the normal jump. A
        // missing id (0) usually finds no notice, and the method returns false.
        int itemId = intentParam.getIntExtra("itemId", 0);
        LogUtils.logValue(itemId, "itemId:", TAG);
        int type = intentParam.getIntExtra("type", 1);
        MyTool.printLog(TAG, "=================click type：" + type);
        NoticeDataModelVo noticeModel = findNoticeById(context, itemId);
        if (null == noticeModel) {// 消息已被取消或删除。
            return false;
        }
        // Type 2 opens the popup panel narrowed to the tapped notice's package instead of jumping
        // to it.
        if (2 == type) {
            Intent transferIntent = new Intent();
            transferIntent.putExtra("pkg", noticeModel.getPkg());  // 包名
            transferIntent.putExtra("appWidgetId", appWidgetId);
            DialogPanelActivity.start(context, "noticeBox", transferIntent);
            return true;
        }
        boolean isJump = false;
        try {
            isJump = jumpNotice(context, itemId, noticeModel);
        } finally {
            Uri intentData = intentParam.getData();
            String goStatus = null;
            if (intentData != null) {
                goStatus = intentData.getQueryParameter("goStatus");
            }
            // The notice is deleted only when the row was built with isClear=1. With goStatus=1 it
            // is also required that the jump succeeded. For example, with isClear=1&goStatus=1 and
            // a failed jump, the notice is kept.
            if (null != noticeModel.get_id()
                    && null != intentData
                    && "1".equals(intentData.getQueryParameter("isClear"))
                    && (!"1".equals(goStatus) || isJump)) {
                try {
                    // The notice is removed from both the database and the in-memory list before
                    // the refresh task starts, so the rebuilt list no longer contains it.
                    boolean code = getWidgetDao(context).deleteNoticeModelById(noticeModel.get_id());
                    MyTool.printLog(TAG, "deleteLastNoticeModels:" + code);
                    WidgetNotificationListenerService.removeNoticeList(noticeModel);
                    // 更新通知小部件
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, false, true);
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            }
        }
        return true;
    }

    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel widget) {
        // One layout serves every style.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_notice_box);
        int widgetId = widget.getWidget_id();
        boolean visibleTitle = WidgetCommUtils.getStatus(widget.getIs_show_title());
        boolean isMember = LoginDataUtils.isMember(context);
        NoticeBoxWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widget, NoticeBoxWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new NoticeBoxWidgetAttrConfig();
        }
        if (visibleTitle) {
            remoteViews.setViewVisibility(R.id.title_tv, View.VISIBLE);
            // Only members see their custom title; everyone else gets the default notice-box
            // title.
            String title = isMember && StringUtils.isNotEmpty(widget.getTitle()) ? widget.getTitle() : context.getString(R.string.notice_box);
            remoteViews.setTextViewText(R.id.title_tv, title);
            // The title is set in sp, one more than the stored size, so 12 becomes 13sp. A null or
            // non-positive size keeps the layout's size.
            if (null != widget.getFont_size() && 0 < widget.getFont_size()) {
                remoteViews.setTextViewTextSize(R.id.title_tv, TypedValue.COMPLEX_UNIT_SP, widget.getFont_size() + 1);
            }
            int fontColor = NumUtils.getInt(widget.getFont_color());
            if (isMember && -1 != fontColor) {
                BaseWidget.setTextViewColor(remoteViews, R.id.title_tv, fontColor);
            }
            // The title is tappable only when refresh or popup is enabled. The enabled names are
            // joined with commas into doType, giving for example doType=refresh,popup, which
            // doClick splits with contains.
            if (WidgetCommUtils.getStatus(widget.getIs_click_open_activity()) ||
                    WidgetCommUtils.getStatus(attrConfig.getIs_title_popup())) { // 点击弹窗
                Intent comm = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                List<String> btnNameList = new ArrayList<>(2);
                if (WidgetCommUtils.getStatus(widget.getIs_click_open_activity())) {
                    btnNameList.add("refresh");
                }
                if (WidgetCommUtils.getStatus(attrConfig.getIs_title_popup())) {
                    btnNameList.add("popup");
                }
                comm.setData(WidgetCommUtils.getWidgetAction(widgetId, widget.getWidget_type(), "doType=" + MyTool.join(btnNameList, ",")));
                PendingIntent pendingIntent = BaseWidgetCore.getBroadcastAuto(context, widgetId, comm);
                remoteViews.setOnClickPendingIntent(R.id.title_tv, pendingIntent);
            }
        } else {
            remoteViews.setViewVisibility(R.id.title_tv, View.GONE);
        }
        // Only members get a custom background; for others the layout's background stays.
        if (isMember) {
            try {
                BgSetParam param = new BgSetParam(NumUtils.getIntNeg(widget.getBackground_type()), widget.getBackground_key(),
                        NumUtils.getIntNeg(widget.getBackground_color()), android.R.id.background);
                param.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, remoteViews, widget.getWidget_id(), param);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // The widget id and type in these extras identify which widget's notices the list service
        // should supply.
        Intent adapter = new Intent(context, MagicCommWidgetService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        adapter.putExtra("WIDGET_TYPE_KEY", widget.getWidget_type());
        BaseWidgetCore.setRemoteAdapter(remoteViews, context, R.id.widget_listView, adapter, widgetId, null);
        Intent comm = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        String doTypeBtn = "doType=clickItem";
        // These flags become the isClear and goStatus values that doClick checks after each row
        // tap. With both settings on, the query is doType=clickItem&isClear=1&goStatus=1.
        if (WidgetCommUtils.getStatus(attrConfig.getIs_click_clear())) {
            // 如果消息开启了清空功能
            doTypeBtn += "&isClear=1";
            if (WidgetCommUtils.getStatus(attrConfig.getIs_click_ok_clear())) {
                doTypeBtn += "&goStatus=1";
            }
        }
        BatteryDebugLogger.setActionData(widget, widgetId,
                doTypeBtn,
                comm);
        remoteViews.setPendingIntentTemplate(R.id.widget_listView, BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, comm, false));
        return remoteViews;
    }
}
