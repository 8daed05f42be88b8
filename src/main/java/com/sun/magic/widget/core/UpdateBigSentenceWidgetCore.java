/*
 * Renders and handles clicks for a big-text widget. getWidgetView uses one of two layouts: style
 * mode "3" gives two styled text lines from the attribute config, and any other mode gives an
 * image layout filled from the stored background image path. It then applies the background and
 * installs a click broadcast only when opening an activity, locking or ringing is enabled. doClick
 * reloads the widget record by id, optionally opens a stored activity, then plays a ring and turns
 * the screen off according to the config. Both methods use the context held by BaseWidgetCore2,
 * supplied through the constructor.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.BigTextWidgetAttrConfig;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import unnamed.IoUtils;

public class UpdateBigSentenceWidgetCore extends BaseWidgetCore2 {

    private final String TAG = "UpdateBigSentenceWidgetCore";

    public UpdateBigSentenceWidgetCore(Context context, boolean isClick) {
        super(context, isClick);
    }

    /**
     * Builds the click broadcast with the fixed type "WIDGET_TYPE_BIG_TEXT" and "doType=click",
     * not the model's own widget type.
     */
    private PendingIntent getPendingIntent(Context context, int widgetId) {
        Intent intent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        intent.setData(WidgetCommUtils.getWidgetAction(widgetId, "WIDGET_TYPE_BIG_TEXT", "doType=click"));
        PendingIntent pendingIntent = BaseWidgetCore.getBroadcast(context, widgetId, intent);
        return pendingIntent;
    }

    @Override
    public boolean doClick(int widget_id, Intent ii, String bdMsg) throws Exception {
        // Reloads the record from the database by widget id, so a click acts on the current saved
        // settings rather than those in effect when the view was drawn.
        MagicWidgetModel jsonObject = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widget_id);
        if (jsonObject != null) {
            if (WidgetCommUtils.getStatus(jsonObject.getIs_click_open_activity())) {
                try {
                    if (StringUtils.isNotEmpty(jsonObject.getChoose_activity_info())) {
                        JSONArray historyArray = JSON.parseArray(jsonObject.getChoose_activity_info());
                        // At least 3 history entries are needed before openMyActivity is called.
                        // With fewer, the activity step is skipped silently while ring and lock
                        // still run.
                        if (historyArray != null && historyArray.size() >= 3) {
                            OpenActivityTool.openMyActivity(context, historyArray, ii);
                        }
                    }
                } catch (Throwable e) {
                    // 出错时也要播放提示音和关闭屏幕，然后再抛出
                    BigTextWidgetAttrConfig attrConfig =
                            WidgetCommUtils.getAttrConfig(jsonObject, BigTextWidgetAttrConfig.class);
                    if (attrConfig == null) {
                        attrConfig = new BigTextWidgetAttrConfig();
                    } // 播放提示音
                    if (WidgetCommUtils.getStatus(attrConfig.getIs_click_ring()))
                        MagicWidgetWidgetProvider.playRaw(context, attrConfig.getClick_ring_file());
                    // 关闭屏幕
                    if (WidgetCommUtils.getStatus(attrConfig.getIs_click_lock()))
                        MagicWidgetWidgetProvider.checkAndScreenOff(context);
                    // Rethrowing leaves the method here, so the ring and lock steps below do not
                    // run a second time after a failure.
                    throw e;
                }
            }

            // 播放提示音
            BigTextWidgetAttrConfig attrConfig =
                    WidgetCommUtils.getAttrConfig(jsonObject, BigTextWidgetAttrConfig.class);
            // A missing config falls back to defaults, so ring and lock then follow the default
            // flags.
            if (attrConfig == null) {
                attrConfig = new BigTextWidgetAttrConfig();
            }
            if (WidgetCommUtils.getStatus(attrConfig.getIs_click_ring()))
                MagicWidgetWidgetProvider.playRaw(context, attrConfig.getClick_ring_file());

            // 关闭屏幕
            if (WidgetCommUtils.getStatus(attrConfig.getIs_click_lock()))
                MagicWidgetWidgetProvider.checkAndScreenOff(context);
        } else {
            MyTool.printLog(TAG, "=================jsonObject is null.");
            MyTool.ToastTip(context, R.string.widget_data_damaged);
            // Returning false tells the caller the click was not handled because the record was
            // missing.
            return false;
        }
        return true;
    }

    @Override
    public RemoteViews getWidgetView(MagicWidgetModel magicWidget) throws Exception {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");

        if (magicWidget == null) {
            MyTool.printLog(TAG, "=======================No BigSentenceWidget.");
            return null;
        }

        RemoteViews remoteViews;
        MyTool.printLog(TAG, "widgetid：" + magicWidget.getWidget_id());
        // The literal is on the left, so a null style mode simply takes the image layout.
        if ("3".equals(magicWidget.getStyleMode())) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_big_sentence_p_logo);
            BigTextWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidget, BigTextWidgetAttrConfig.class);
            if (attrConfig == null) {
                attrConfig = new BigTextWidgetAttrConfig();
            }
            // Font sizes are applied in sp units from the config values.
            remoteViews.setTextViewTextSize(R.id.bsw_title_tv, TypedValue.COMPLEX_UNIT_SP, NumUtils.getInt(attrConfig.getBig_font_size()));
            remoteViews.setTextViewTextSize(R.id.bsw_title_two_tv, TypedValue.COMPLEX_UNIT_SP, NumUtils.getInt(attrConfig.getSmall_font_size()));
            int big_font_color = NumUtils.getInt(attrConfig.getBig_font_color());
            if (-1 != big_font_color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.bsw_title_tv, big_font_color);
            }
            int small_font_color = NumUtils.getInt(attrConfig.getSmall_font_color());
            if (-1 != small_font_color) {
                BaseWidget.setTextViewColor(remoteViews, R.id.bsw_title_two_tv, small_font_color);
            }

            String big_char = attrConfig.getBig_char();
            // A null text is shown as empty.
            big_char = big_char == null ? "" : big_char;
            remoteViews.setTextViewText(R.id.bsw_title_tv, big_char);//标题1 big
            String small_char = attrConfig.getSmall_char();
            small_char = small_char == null ? "" : small_char;
            remoteViews.setTextViewText(R.id.bsw_title_two_tv, small_char);//标题2 small
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_big_sentence_1_1);

            String background_img_path = magicWidget.getBackground_img_path();
            // The image is optional. With no path, the layout's own image stays. With a path that
            // cannot be decoded, a toast is shown and null is returned, so no view is built.
            if (background_img_path != null && !background_img_path.isEmpty()) {
                Bitmap imgBitmap = BitmapUtil.decodeFileBitmapForWidget(context,
                        background_img_path, magicWidget.getWidget_id());
                if (imgBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.bsw_text_iv, imgBitmap);
                } else {
                    MyTool.showToastAtThread(context,context.getString(R.string.big_sentence_widget_damage));
                    return null;
                }
            }


        }


        // Background errors are logged and saved but do not stop the click wiring below.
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

        // 开启了点击锁屏、提示音或打开活动时才设置点击事件
        BigTextWidgetAttrConfig jsonBigTextAttrConfig =
                WidgetCommUtils.getAttrConfig(magicWidget, BigTextWidgetAttrConfig.class);
        // A null attribute config still allows a click target when opening an activity is
        // enabled.
        if (WidgetCommUtils.getStatus(magicWidget.getIs_click_open_activity()) ||
                (jsonBigTextAttrConfig != null &&
                (WidgetCommUtils.getStatus(jsonBigTextAttrConfig.getIs_click_lock())
                        || WidgetCommUtils.getStatus(jsonBigTextAttrConfig.getIs_click_ring())))
        ) {
            // Get pending intent
            remoteViews.setOnClickPendingIntent(android.R.id.background, getPendingIntent(context, magicWidget.getWidget_id()));
        }
        return remoteViews;
    }
}
