/*
 * Finds stored widget records whose ids the system no longer recognises and passes them to a
 * callback for removal. run loads the stored widget list, asks AppWidgetManager for each id's
 * provider info, and collects every record whose info comes back null. The callback receives that
 * list, which may be empty, on the thread that runs the task; it is not called when nothing is
 * stored. The finally block writes the check time to the app config, so the time is recorded even
 * when the list is empty or the query throws.
 */
package com.sun.magic.widget.component;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.configs.AppBaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测小部件是否有效
 */

public class CheckWidgetTask implements Runnable {
    private final String TAG = this.getClass().getSimpleName();

    private Context context;
    private CheckWidgetTask.onResultCallBack callBack;

    public CheckWidgetTask(Context context, CheckWidgetTask.onResultCallBack callBack){
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        try {
            MyTool.printLog(TAG, "============================CheckWidgetTask start...");
            List<MagicWidgetModel> widgetModelList = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoList("1", null);
            if(widgetModelList == null || widgetModelList.isEmpty()) {
                MyTool.printLog(TAG, "============================no widget...");
                return;
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            List<MagicWidgetModel> deleteList = new ArrayList<>();
            for(MagicWidgetModel model : widgetModelList) {
                // A null provider info means the id is no longer bound to a live widget, so its
                // record is queued for deletion.
                if(appWidgetManager.getAppWidgetInfo(model.getWidget_id())==null) {
                    MyTool.printLog(TAG, "=================getAppWidgetInfo IS NULL.");
                    deleteList.add(model);
                }
            }
            // A null callback means the result is computed and then dropped.
            if(callBack != null) {
                callBack.onCheckWidgetComplete(deleteList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(context!=null) {
                AppBaseConfig.setCheckWidgetInvalidTime(context, System.currentTimeMillis());
            }
        }
    }

    public interface onResultCallBack {
        void onCheckWidgetComplete(List<MagicWidgetModel> deleteList);
    }
}
