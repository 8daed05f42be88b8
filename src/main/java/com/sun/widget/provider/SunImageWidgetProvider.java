/*
 * Handles broadcasts for an image widget. On deletion it removes each id's stored status through
 * WidgetDaoImpl and then shuts down the GIF pool. On restore it remaps stored ids from old to new
 * by position. On update it refreshes widgets either at once through
 * UpdateCommWidgetThread.startUpdateWidgetsPartially or by queuing one task on the single thread
 * pool. onReceive consumes a click action and a first-add action, runs a repair that clears stored
 * image settings, and passes everything else to the standard dispatch. Failures are reported as
 * toasts, and some are also saved to the exception log.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.quickpay.R;
import com.sun.quickpay.SnowFakeActivity;
import com.sun.quickpay.configs.AppConfig;

import unnamed.LogUtils;

@Deprecated
public class SunImageWidgetProvider extends BaseWidgetProvider {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            try {
                for (int appWidgetId : appWidgetIds) {
                    MyTool.printLog(TAG, "=================onDeleted-widgetId：" + appWidgetId);
                    // Rows are deleted one id at a time. An exception stops the loop and also
                    // skips the pool shutdown below.
                    WidgetDaoImpl.getInstance(context).delCommWidgetStatus(appWidgetId);
                }
                // This runs once after the whole batch of ids has been deleted.
                SunThreadUtils.shutdownGifPool();
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            //按钮点击事件
            if ("com.sun.img.widget.action.CLICK".equals(action)) {
                Uri uri = intent.getData();
                // The id comes from the data URI's scheme-specific part. For example, a part of
                // "17" gives appWidgetId "17".
                String appWidgetId = uri.getSchemeSpecificPart();//AppWidgetId
                MyTool.printLog("=================click img widgetid：" + appWidgetId);
                //模拟点击效果
                if (AppConfig.getIsPlayImgClickAnim(context)) {
                    // The fake activity opens only when the config flag is set. If it cannot be
                    // found, the ActivityNotFoundException catch shows a toast.
                    MyTool.goActivity(context, SnowFakeActivity.class, false);
                }
                // An empty id is only logged; the click is consumed either way.
                if (appWidgetId == null || appWidgetId.length() <= 0) {
                    MyTool.printLog("=================Bundle is null.");
                }
                return;
            }

            // The first-add action is consumed with no work and is not passed to super.
            if ("com.sun.widget.first.add.img.ACTION".equals(action)) {

                return;
            }

            // Only the repair action falls through to the clearing step. Every other action goes
            // to super.onReceive, which handles standard broadcasts such as update by calling
            // onUpdate.
            if ("com.sun.img.widget.action.CLICK.fix".equals(action)) {
                MyTool.printLog("======================开始修复图片小部件");
            } else {
                super.onReceive(context, intent);
                return;
            }

            // 清空图片配置
            try {
                // Stored image info that is non-empty triggers the "old data" toast and is cleared
                // by persisting null. A failure to read or clear shows the same toast.
                String info = AppConfig.getImageWidgetInfo(context);
                if (!MyTool.isEmpty(info)) {
                    MyTool.ToastTip(context, R.string.old_data_fail);
                    AppConfig.persistImageWidgetInfo(null, context);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.ToastTip(context, R.string.old_data_fail);
            }
        } catch (ActivityNotFoundException e) {
            MyTool.ToastTip(context, R.string.activity_not_find);
        } catch (SecurityException e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.security_exception_tip);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.widget_exception);
            MyTool.saveExceptionLog(context, "SunImageWidgetProvider-onReceive", e);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        // Restore proceeds only when both the old and the new id arrays are non-null and
        // non-empty.
        if (oldWidgetIds == null || oldWidgetIds.length == 0 || newWidgetIds == null || newWidgetIds.length == 0) return;
        try {
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            for (int i = 0; i < oldWidgetIds.length && i <= newWidgetIds.length; i++)
            {
                // Old and new ids are paired by array position, and the DAO's boolean result is
                // logged.
                boolean updateWidgetId = widgetDao.updateCommWidgetId(oldWidgetIds[i], newWidgetIds[i]);
                MyTool.printLog(TAG, "===============================updateWidgetId：" + updateWidgetId);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.widget_exception);
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (appWidgetIds == null || appWidgetIds.length <= 0) //广播没传id下来，自己找
        {
            try {
                // 通过AppWidgetManager获取当前支持的所有小部件ID
                ComponentName componentName = new ComponentName(context, getClass());
                // When no ids arrive, the manager is asked for this class's ids. A failed lookup
                // is only printed, and appWidgetIds keeps its earlier value.
                appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
                MyTool.printLog(TAG, "--------------------getAppWidgetIds："
                        + (appWidgetIds != null ? appWidgetIds.length : 0));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        LogUtils.printLog(new StringBuilder("=================大小："), appWidgetIds.length, TAG);
        try {
            //全部更新任务已在队列中或亮屏时，直接更新指定小部件
            if (SunThreadUtils.isExistSingleTask("UPDATE_ALL_MAGIC_WIDGET") || AppUtils.isScreenOn(context)) {
                UpdateCommWidgetThread.startUpdateWidgetsPartially(context, appWidgetIds, false, false);
                return;
            }

            // Otherwise one task covers the whole id array. It is submitted without a key, so
            // nothing checks for a duplicate already in the queue.
            UpdateCommWidgetThread commWidgetThread = new UpdateCommWidgetThread(context, appWidgetIds);
            commWidgetThread.setTip(false);
            SunThreadUtils.getSingleThreadPool().submit(commWidgetThread);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(context, R.string.img_widget_init_exception);
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }
}
