/*
 * Routes app-widget lifecycle callbacks for a family of provider classes. Options changes,
 * deletion, enabling and restore are passed to a freshly created MagicWidgetWidgetProvider. So is
 * any broadcast left after the standard dispatch. Update requests are handled here by queuing
 * UpdateCommWidgetThread tasks on the single thread pool. onReceive turns two custom update
 * actions into onUpdate calls, and turns a span-based resize broadcast into
 * onAppWidgetOptionsChanged. onUpdate chooses one of three paths. It runs a full refresh when at
 * least an hour has passed since the stored last update time. Otherwise it queues one task per
 * widget id, skipping ids already queued, or a single all-widgets fallback.
 */
package com.sun.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.quickpay.configs.AppBaseConfig;

import java.util.ArrayList;
import java.util.List;

public class MagicWidgetProviderForColorOS1 extends BaseWidgetProvider {

    /**
     * getSimpleName() is evaluated on the runtime class, so each subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * One hour is 1 × 60 × 60 × 1000 = 3,600,000 ms. The product fits in int before it is widened
     * to long.
     */
    private static final long UPDATE_TIMEOUT_MS = 1 * 60 * 60 * 1000;

    /**
     * This copies TAG, so the full-refresh task key differs per subclass, e.g.
     * "MagicWidgetProvider11". Subclasses that declare a static KEY hide this field, but onUpdate
     * here still reads this one.
     */
    public final String KEY = TAG;

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        MyTool.printLog(TAG, "===============================onAppWidgetOptionsChanged：" + appWidgetId);
        // A new delegate is built on every callback, so no instance state carries between calls.
        new MagicWidgetWidgetProvider().onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // This runs after super, and it keeps null or empty id arrays from reaching the delegate.
        if (appWidgetIds == null || appWidgetIds.length <= 0) return;
        new MagicWidgetWidgetProvider().onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        try {
            // A delegate failure is printed and saved to the exception log instead of escaping the
            // receiver.
            new MagicWidgetWidgetProvider().onEnabled(context);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        try {
            // Both custom actions are sent straight to onUpdate. If the ids extra is missing,
            // appWidgetIds is null, and onUpdate treats that like an empty array.
            if ("com.sun.magic.widget.action.APPWIDGET_UPDATE".equals(action) || "miui.appwidget.action.APPWIDGET_UPDATE".equals(action)) {
                int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, appWidgetIds);
                return;
            }

            if ("com.sec.android.widgetapp.APPWIDGET_RESIZE".equals(action))
            {
                // Each extra defaults to 0. A broadcast missing any of the three fails the > 0
                // check and is dropped.
                int appWidgetId = intent.getIntExtra("widgetId", 0);
                int spanX = intent.getIntExtra("widgetspanx", 0);
                int spanY = intent.getIntExtra("widgetspany", 0);
                if (appWidgetId > 0 && spanX > 0 && spanY > 0)
                {
                    Bundle newOptions = new Bundle();
                    // Each span cell counts as 74 units. For example, spanX 4 and spanY 2 give a
                    // min width of 296 and a min height of 148. These are passed on as if the
                    // system had sent new options.
                    int dp = 74;
                    newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, spanY * dp);
                    newOptions.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, spanX * dp);
                    onAppWidgetOptionsChanged(context, AppWidgetManager.getInstance(context), appWidgetId, newOptions);
                }
                return;
            }

            // Any other action reaches the delegate after super.onReceive has already done the
            // standard widget dispatch.
            new MagicWidgetWidgetProvider().onReceive(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        new MagicWidgetWidgetProvider().onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            MyTool.printLog(TAG, "--------------------广播小部件数量："
                    + (appWidgetIds != null ? appWidgetIds.length : 0));

            long curTime = System.currentTimeMillis();
            // If the stored time is 1,000,000 and now is 4,700,000, durTime is 3,700,000 ≥
            // 3,600,000, so the full refresh runs. This method does not write the stored time
            // itself.
            long lastTime = AppBaseConfig.getWidgetLastUpdateTime(context);
            long durTime = curTime - lastTime;
            if (durTime >= UPDATE_TIMEOUT_MS)
            {
                MyTool.printLog(TAG, "--------------------update all...");
                UpdateCommWidgetThread commWidgetThread = new UpdateCommWidgetThread(context);
                // The full-refresh task is keyed by this class's KEY. Unlike the per-id paths, it
                // is submitted without first checking isExistSingleTask.
                commWidgetThread.setCustomKey(this.KEY);
                if (appWidgetIds != null && appWidgetIds.length > 0)
                {
                    // The primitive ids are boxed into a list because the task takes a
                    // List<Integer>.
                    List<Integer> sysWidgetId = new ArrayList<>(appWidgetIds.length);
                    for (int appWidget : appWidgetIds)
                        sysWidgetId.add(appWidget);
                    commWidgetThread.setSysWidgetIdList(sysWidgetId);
                }
                SunThreadUtils.getSingleThreadPool().submit(commWidgetThread, commWidgetThread.getCustomKey(), context, false);
                return;
            }
            //每个appWidgetId一个任务
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                MyTool.printLog(TAG, "--------------------按 widgetId 独立提交更新，数量："
                        + appWidgetIds.length);
                WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
                for (int appWidgetId : appWidgetIds) {
                    String customKey = String.valueOf(appWidgetId);
                    boolean existSingle = SunThreadUtils.isExistSingleTask(customKey);
                    if (!existSingle) {//当前任务没在队列中
                        UpdateCommWidgetThread commWidgetThread = new UpdateCommWidgetThread(context, appWidgetId);
                        commWidgetThread.setFirst(true);
                        commWidgetThread.setTip(false);
                        commWidgetThread.setCustomKey(customKey);
                        commWidgetThread.setWidgetDao(widgetDao);
                        SunThreadUtils.getSingleThreadPool().submit(commWidgetThread, customKey, context, false);
                    }
                }
            } else {
                //全部更新
                String commWidgetAllKey = "UPDATE_ALL_MAGIC_WIDGET";
                // Only when no all-widgets task is queued are ids fetched from the manager. They
                // are looked up for this runtime class's ComponentName, so each subclass sees only
                // its own widgets.
                if (!SunThreadUtils.isExistSingleTask(commWidgetAllKey)) {//当前更新全部任务没在队列中
                    try {
                        // 通过AppWidgetManager获取当前支持的所有小部件ID
                        ComponentName componentName = new ComponentName(context, getClass());
                        int[] allWidgetIds  = appWidgetManager.getAppWidgetIds(componentName);
                        if (allWidgetIds != null && allWidgetIds.length > 0)
                        {
                            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
                            for (int appWidgetId : allWidgetIds) {
                                String customKey = String.valueOf(appWidgetId);
                                //检查队列中是否包含相同的 ID 的待更新任务
                                boolean existSingle = SunThreadUtils.isExistSingleTask(customKey);
                                if (!existSingle) //当前任务没在队列中
                                {
                                    UpdateCommWidgetThread commWidgetThread = new UpdateCommWidgetThread(context, appWidgetId);
                                    commWidgetThread.setFirst(true);
                                    commWidgetThread.setTip(false);
                                    commWidgetThread.setCustomKey(customKey);
                                    commWidgetThread.setWidgetDao(widgetDao);
                                    SunThreadUtils.getSingleThreadPool().submit(commWidgetThread, customKey, context, false);
                                }
                            }
                        }
                        else
                        {
                            //未找到小部件的 ID 时更新全部
                            UpdateCommWidgetThread commWidgetThread = new UpdateCommWidgetThread(context);
                            commWidgetThread.setFirst(true);
                            commWidgetThread.setTip(false);
                            commWidgetThread.setCustomKey(commWidgetAllKey);
                            // When the manager reports no ids, one task runs under the all-widgets
                            // key. Later calls then log "it has updating" until that task leaves
                            // the queue.
                            SunThreadUtils.getSingleThreadPool().submit(commWidgetThread, commWidgetAllKey, context, false);
                        }
                    } catch (Exception e) {
                        // Lookup or submit failures here are only printed; they are not saved to
                        // the exception log as the outer catch does.
                        AppUtils.printStackTrace(e);
                    }
                }
                else MyTool.printLog(TAG, "-----------------------it has updating...");
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }
}
