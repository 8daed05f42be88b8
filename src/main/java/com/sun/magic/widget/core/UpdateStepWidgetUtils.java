/*
 * Builds the home-screen widget that shows today's step count and handles taps on it.
 * getWidgetView reads today's step record and the widget's stored settings, then fills a
 * RemoteViews with the count, text styling, the unit label, the icon, the background and a click
 * broadcast. That broadcast carries the extras isRefresh, isOpenActivity, pkg and cls, and doClick
 * reads them back when the tap arrives. getStepSensor separately picks a step counter sensor, or a
 * step detector sensor if there is no counter.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.TodayStepWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.StepDataModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.io.File;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;

public class UpdateStepWidgetUtils {

    private static final String TAG = UpdateStepWidgetUtils.class.getSimpleName();

    /**
     * Handles the click broadcast built by getWidgetView: it opens the chosen activity, then
     * starts a refresh if requested. WidgetService.checkServer runs on every click, whichever
     * flags are set.
     */
    public static void doClick(Context context, int widgetId, Intent intent) throws Exception {

        boolean isOpenActivity = intent.getBooleanExtra("isOpenActivity", false);

        if (isOpenActivity) {
            String pkg = intent.getStringExtra("pkg");
            String cls = intent.getStringExtra("cls");
            MyTool.printLog(TAG, "=================pkg：" + pkg);
            MyTool.printLog(TAG, "=================cls：" +cls);

            // A missing or empty package skips the launch, even when isOpenActivity is true.
            if(StringUtils.isNotEmpty(pkg)){
                OpenActivityTool.openMyActivity(context, pkg, cls, intent);
            }
        }

        boolean isRefresh = intent.getBooleanExtra("isRefresh", false);

        if(isRefresh){
            UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        }

        WidgetService.checkServer(context);

    }


    //获取传感器实例
    public static Sensor getStepSensor(Context ctx) {
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        //没有计步传感器时改用步伐检测传感器(TYPE_STEP_DETECTOR)
        if (sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        }

        // This is null when the device has neither sensor, so callers must check it.
        return sensor;
    }

    /**
     * A null dao is replaced with the shared instance. When preview is true, the icon and
     * background steps are skipped, and only the text, unit and click wiring are applied.
     */
    public static RemoteViews getWidgetView(Context context, MagicWidgetModel magicWidgetModel, WidgetDaoImpl dao, boolean preview) {
        RemoteViews  mRemoteViews = null;
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_today_step);

        if(dao==null){
            dao = WidgetDaoImpl.getInstance(context);
        }

        // Step rows are looked up by the current date as a yyyy-MM-dd string. A day with no row
        // shows "0".
        String today = DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        StepDataModel model = dao.queryStep(today);

        if(model!=null){
            mRemoteViews.setTextViewText(R.id.wlts_title_tv, String.valueOf(model.getStep()));
        }else{
            mRemoteViews.setTextViewText(R.id.wlts_title_tv, "0");
        }


        //1、字体大小
        int fontSize = NumUtils.getInt(magicWidgetModel.getFont_size());

        // A size of zero or less leaves the layout's default text size.
        if (fontSize>0){
            mRemoteViews.setTextViewTextSize(R.id.wlts_title_tv, TypedValue.COMPLEX_UNIT_SP, fontSize);
        }

        //2、字体颜色
        boolean isMember = LoginDataUtils.isMember(context);
        int color = NumUtils.getInt(magicWidgetModel.getFont_color());
        // A stored color of -1 counts as unset. Custom colors apply only to members, so
        // non-members keep the layout color.
        if (color!=-1&&isMember) {
            BaseWidget.setTextViewColor(mRemoteViews,
                    R.id.wlts_title_tv, color);
        }

        TodayStepWidgetAttrConfig attr = WidgetCommUtils.getAttrConfig(magicWidgetModel, TodayStepWidgetAttrConfig.class);

        // With no stored attribute config, the defaults of a fresh config decide the unit, icon
        // and refresh options.
        if(attr==null){
            attr = new TodayStepWidgetAttrConfig();
        }

        if(WidgetCommUtils.getStatus(attr.getIs_show_unit())){

            mRemoteViews.setViewVisibility(R.id.wlts_title_unit_tv, View.VISIBLE);

            // The unit color needs a non-null value other than -1, plus membership, just like the
            // main text color.
            if(attr.getSmall_text_color()!=null&&-1!=attr.getSmall_text_color()
            &&isMember){
                BaseWidget.setTextViewColor(mRemoteViews,
                        R.id.wlts_title_unit_tv, attr.getSmall_text_color());
            }

            // The unit text is scaled to 0.65 of the main size, e.g. 20 sp gives 13 sp. A size of
            // 1 or less leaves the unit at its layout size.
            if (fontSize>1){
                mRemoteViews.setTextViewTextSize(R.id.wlts_title_unit_tv,
                        TypedValue.COMPLEX_UNIT_SP, (float) fontSize*0.65F);
            }

        }else{
            mRemoteViews.setViewVisibility(R.id.wlts_title_unit_tv, View.GONE);
        }

        if(!preview){
            // A custom icon is used only for members whose icon file still exists. Otherwise the
            // yellow step drawable is shown. If decoding throws, no image is set here.
            if (StringUtils.isNotEmpty(attr.getIcon_path()) && isMember) {

                File theFile = new File(attr.getIcon_path());
                if (theFile.exists()) {
                    try {
                        Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, attr.getIcon_path(), magicWidgetModel.getWidget_id());
                        mRemoteViews.setImageViewBitmap(R.id.wlts_icon_image, bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else{
                    mRemoteViews.setImageViewResource(R.id.wlts_icon_image, R.drawable.icon_step_yellow);
                }
            }else {
                mRemoteViews.setImageViewResource(R.id.wlts_icon_image, R.drawable.icon_step_yellow);
            }

            try{
                // If building or applying the background fails, the error is printed and logged,
                // and the view is still returned without that background.
                BgSetParam param = new BgSetParam(NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                        magicWidgetModel.getBackground_key(),
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_color()),
                        android.R.id.background);
                param.setIvId(R.id.background_img);

                BackgroundUtils.setWidgetBackground(context, mRemoteViews, magicWidgetModel.getWidget_id(), param);
            }catch (Exception e){
                e.printStackTrace();
                MyTool.saveExceptionLog(context,TAG,e);
            }
        }





        boolean isOpenActivity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
        boolean isCollectionRefresh = WidgetCommUtils.getStatus(attr.getIs_click_refresh());
        // The click handler is attached only if refresh-on-click or open-activity is enabled.
        // Otherwise taps on the widget do nothing.
        if(isCollectionRefresh||isOpenActivity){
            Intent intentClick = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            BatteryDebugLogger.putWidgetData(magicWidgetModel, magicWidgetModel.getWidget_id(), "doType=click", intentClick);
            intentClick.putExtra("isRefresh",isCollectionRefresh);

            if(isOpenActivity){
                // The chosen activity is stored as a JSON array. Index 1 holds the package and
                // index 2 the class, so fewer than three entries clears isOpenActivity, and
                // doClick then skips the launch.
                JSONArray properties = JSON.parseArray(magicWidgetModel.getChoose_activity_info());
                if(properties!=null&&properties.size()>=3)
                {
                    intentClick.putExtra("pkg", properties.getString(1));
                    intentClick.putExtra("cls",properties.getString(2));
                }else{
                    isOpenActivity = false;
                }
            }

            intentClick.putExtra("isOpenActivity",isOpenActivity);

            // The pending broadcast is created per widget id and bound to the root background
            // view, so a tap anywhere on the widget fires it.
            PendingIntent pendingIntentClick = BaseWidgetCore.getBroadcastAuto(context, magicWidgetModel.getWidget_id(), intentClick);
            mRemoteViews.setOnClickPendingIntent(android.R.id.background, pendingIntentClick);
        }


        return mRemoteViews;
    }
}
