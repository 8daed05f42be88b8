/*
 * Builds and handles clicks for a clipboard list widget through static methods. getWidgetView
 * shows an optional title bar with refresh and add targets, applies a custom title, color and
 * background for members only, and binds the list to MagicCommWidgetService. Every click target is
 * a broadcast to MagicWidgetWidgetProvider tagged "refresh", "add" or "clickItem". doClick
 * branches on bdMsg: "refresh" queues a widget update, "add" opens the panel, and any other value
 * is treated as a list item click.
 */
package com.sun.magic.widget.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ClipboardPanelActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.MagicCommWidgetService;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;
import unnamed.IoUtils;

/**
 * 剪切板小部件核心代码处理
 */
public class UpdateClipboardWidgetUtils {

    private static final String TAG = "UpdateClipboardWidgetUtils";


    /**
     * The refresh case submits UpdateCommWidgetThread to the single-thread pool under the widget
     * id string, so the update runs off the calling thread.
     */
    public static void doClick(Context context, int widget_id, Intent ii, String bdMsg) throws Exception {
        if ("refresh".equals(bdMsg)) {
            SunThreadUtils.getSingleThreadPool().submit(
                    new UpdateCommWidgetThread(context, widget_id), String.valueOf(widget_id),
                    context, true);
        } else if ("add".equals(bdMsg)) {
            MyTool.goActivity(context, ClipboardPanelActivity.class, true);
        } else {
            // doClickItem
            String clickText = ii.getStringExtra("text");
            // An item click without its "text" extra only shows a no-data toast.
            if (StringUtils.isEmpty(clickText)) {
                MyTool.ToastTip(context, R.string.no_get_data);
            } else {
                // A "type" of 2 copies the text to the clipboard. Any other value, including the
                // default 1, opens ClipboardPanelActivity with the text and an "itemId" of -1 when
                // absent.
                int actionId = ii.getIntExtra("type", 1);
                LogUtils.printValue(actionId, "=================click todo type：", TAG);
                if (2 == actionId) {
                    MyTool.copy(clickText, context);
                    MyTool.ToastTip(context, R.string.already_copy);
                } else {
                    Intent intent = new Intent(context, ClipboardPanelActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("text", clickText);
                    intent.putExtra("itemId", ii.getIntExtra("itemId", -1));
                    context.startActivity(intent);
                }
            }
        }
    }


    /**
     * The model is not null-checked, so callers must pass an existing record.
     */
    public static RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidget) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_clipboard_list);

        int widgetId = magicWidget.getWidget_id();

        boolean isMember = LoginDataUtils.isMember(context);// 是VIP用户
        boolean isShowTitle = WidgetCommUtils.getStatus(magicWidget.getIs_show_title()); // 显示标题
        if (isShowTitle) {
            remoteViews.setViewVisibility(R.id.wlcl_title_layout, View.VISIBLE);

            // 获取剪切板标题
            String widgetTitle;
            // A custom title is used only for members with a non-empty title; everyone else sees
            // the default clipboard string.
            if (isMember && StringUtils.isNotEmpty(magicWidget.getTitle())) {
                widgetTitle = magicWidget.getTitle();
            } else {
                widgetTitle = context.getString(R.string.clipboard_list_widget);
            }
            remoteViews.setTextViewText(R.id.wlcl_title_tv_p, widgetTitle);
            // 设置字体⼤⼩font_size
            if (magicWidget.getFont_size() != null && magicWidget.getFont_size() > 0) {
                remoteViews.setTextViewTextSize(R.id.wlcl_title_tv_p, TypedValue.COMPLEX_UNIT_SP, magicWidget.getFont_size());
            }

            // 配置字体颜色(为-1时不设置字体颜色)
            final int textColor = NumUtils.getInt(magicWidget.getFont_color());
            // Color is applied only for members and when it is not -1. The add icon is tinted by
            // drawing the drawable in that color to a bitmap, and a failure there is only printed,
            // so the title still renders.
            if (isMember && textColor != -1) {
                // 设置标题字体颜色
                BaseWidget.setTextViewColor(remoteViews, R.id.wlcl_title_tv_p, textColor);

                try {
                    remoteViews.setImageViewBitmap(R.id.wlcl_edit_icon_p,
                            BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.icon_add_64, textColor), true));//设置图标颜色
                    MyTool.printLog(TAG, "---------------------drawableToBitmap:" + textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The title refreshes on tap only when is_click_open_activity is set.
            if (WidgetCommUtils.getStatus(magicWidget.getIs_click_open_activity())) {
                Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
                BatteryDebugLogger.putWidgetExtras(magicWidget, widgetId, "doType=refresh", intent);
                remoteViews.setOnClickPendingIntent(R.id.wlcl_title_tv_p,
                        BaseWidgetCore.getBroadcast(context, widgetId, intent));
            }

            // The add icon always gets its "add" target while the title bar is shown.
            Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            BatteryDebugLogger.putWidgetExtras(magicWidget, widgetId, "doType=add", intent);
            remoteViews.setOnClickPendingIntent(R.id.wlcl_edit_icon_p,
                    BaseWidgetCore.getBroadcastAuto(context, widgetId, intent));
        } else {
            // With the title hidden, neither the refresh nor the add target is installed.
            remoteViews.setViewVisibility(R.id.wlcl_title_layout, View.GONE);
        }

        // Non-members keep the layout's default background.
        if (isMember) {
            try {
                BgSetParam setParam = new BgSetParam(NumUtils.getIntNeg(magicWidget.getBackground_type()),
                        magicWidget.getBackground_key(), NumUtils.getIntNeg(magicWidget.getBackground_color()),
                        android.R.id.background);
                setParam.setIvId(R.id.wlcl_bg_iv);
                BackgroundUtils.setWidgetBackground(context, remoteViews, magicWidget.getWidget_id(),
                        setParam);
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }

        // The adapter service intent carries the widget id under the standard app-widget extra and
        // the widget type under "WIDGET_TYPE_KEY".
        Intent intent = new Intent(context, MagicCommWidgetService.class);
        // 传递数据给RemoteViewsService
        intent.putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.putExtra(
                "WIDGET_TYPE_KEY", magicWidget.getWidget_type());
        BaseWidgetCore.setRemoteAdapter(remoteViews, context, R.id.wlcl_listView, intent, widgetId, null);
        // Template for list item clicks tagged "clickItem". doClick's item branch then reads
        // "text", "type" and "itemId" from the delivered intent.
        Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        BatteryDebugLogger.putWidgetExtras(magicWidget, widgetId, "doType=clickItem", clickIntent);
        remoteViews.setPendingIntentTemplate(R.id.wlcl_listView,
                BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, clickIntent, false));

        return remoteViews;
    }

}
