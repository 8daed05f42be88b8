/*
 * Refreshes app widgets off the main thread and then applies the results on it. One of four
 * constructors fixes updateType: 1 for a single id, 2 for one type or for all widgets, 3 for an id
 * array. A static start method refuses a task that has already run or whose key SunThreadUtils
 * reports as existing, then runs execute or executeWithTimeout. Both push doInBackground onto the
 * shared pool, where UpdateCommWidgetThread builds RemoteViews into WidgetUpdateResult objects,
 * and post onPostExecute to the main looper to apply them. Task keys are removed in finally blocks
 * and by the timeout watcher, so later starts with the same key are not refused.
 */
package com.sun.magic.widget.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.sun.common.model.WidgetUpdateResult;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunExecutorService;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.AppBaseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class UpdateWidgetAsyncTask {

    private static final String TAG = UpdateWidgetAsyncTask.class.getSimpleName();

    /**
     * Bound to the main looper, so onPostExecute always runs on the main thread no matter which
     * pool thread finished doInBackground.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Holds the application context taken in every constructor, not the caller's context.
     */
    private final Context context;
    private WidgetDaoImpl widgetDao;
    /**
     * Created once in initBeforeExecute, which copies the flags into it at that moment; setters
     * called after execution starts do not reach it.
     */
    private UpdateCommWidgetThread widgetThread;

    /**
     * Filled lazily by getAppWidgetManager.
     */
    private AppWidgetManager appWidgetManager;

    /**
     * Used only when updateType is 1; 0 means unset, and clearTaskKey then skips the id key.
     */
    private int singleWidgetId;

    /**
     * Null means every widget in updateType 2; it is also one of the task keys that clearTaskKey
     * removes.
     */
    private String widgetType;

    /**
     * Filled by start from the caller's key when empty, so clearTaskKey can remove keys such as
     * the id-array key that no other field matches.
     */
    private String customKey;

    /**
     * 1 = singleWidgetId, 2 = widgetType or all widgets, 3 = appWidgetIds; set only by the
     * constructor and chosen by the switch in doInBackground.
     */
    private final int updateType;
    private boolean isClick;
    private boolean isPartiallyUpdate;

    /**
     * On a first run, a single id is loaded with queryValidCommWidgetInfoByWid, the stale-record
     * skip in type 2 is off, and a null RemoteViews gets the default no-config view.
     */
    private boolean isFirst;

    private boolean isTip = true;

    /**
     * When true, doInBackground ends by calling smartUpdateUserInfo.
     */
    private boolean isUpdateUser = true;


    /**
     * Volatile so a start or execute on another thread sees that this instance has already been
     * launched.
     */
    private volatile boolean isExecuted = false;

    /**
     * Ids still in this list after the switch get an update by id only; removeSysWidgetId strikes
     * each id the switch handled, so no widget is drawn twice.
     */
    private List<Integer> sysWidgetIdList;

    /**
     * Passed unchanged to widgetThread in initBeforeExecute.
     */
    private Intent param;

    private int[] appWidgetIds;


    /**
     * Null widgetType with type 2 means all widgets are refreshed.
     */
    public UpdateWidgetAsyncTask(Context context) {
        this.context = context.getApplicationContext();
        updateType = 2;
    }

    public UpdateWidgetAsyncTask(Context context, int[] appWidgetIds) {
        this.context = context.getApplicationContext();
        updateType = 3;
        this.appWidgetIds = appWidgetIds;
    }

    public UpdateWidgetAsyncTask(Context context, int singleWidgetId) {
        this.context = context.getApplicationContext();
        this.singleWidgetId = singleWidgetId;
        updateType = 1;
    }

    public UpdateWidgetAsyncTask(Context context, String widgetType) {
        this.context = context.getApplicationContext();
        this.widgetType = widgetType;
        updateType = 2;
    }


    /**
     * Runs in doInBackground's finally and after a timeout. It always removes the all-widgets key,
     * whatever kind of task this is, plus any id, type or custom key the task carries.
     */
    private void clearTaskKey() {
        SunThreadUtils.removeSingleTask("UPDATE_ALL_MAGIC_WIDGET");
        if (singleWidgetId != 0) {
            SunThreadUtils.removeSingleTask(String.valueOf(singleWidgetId));
        }
        if (widgetType != null) {
            SunThreadUtils.removeSingleTask(widgetType);
        }
        if (customKey != null) {
            SunThreadUtils.removeSingleTask(customKey);
        }
    }


    private void removeSysWidgetId(int widgetId) {
        if (sysWidgetIdList != null && !sysWidgetIdList.isEmpty()) {
            // Null entries are dropped too; the null test comes first, so unboxing next for the
            // comparison cannot throw.
            sysWidgetIdList.removeIf(next -> next == null || next == widgetId);
        }
    }


    /**
     * Must run before doInBackground, which dereferences widgetDao and widgetThread without
     * checks; both execute paths call it right after setting isExecuted.
     */
    private void initBeforeExecute() {
        MyTool.printLog(TAG, "=========initBeforeExecute");
        if (widgetDao == null) {
            widgetDao = WidgetDaoImpl.getInstance(context);
        }
        if (widgetThread == null) {
            widgetThread = new UpdateCommWidgetThread(context);
            widgetThread.setWidgetDao(widgetDao);
            widgetThread.setClick(isClick);
            widgetThread.setTip(isTip);
            widgetThread.setFirst(isFirst);
            widgetThread.setPartiallyUpdate(isPartiallyUpdate);
            widgetThread.setWidgetType(widgetType);
            widgetThread.setCustomKey(customKey);

            widgetThread.setParam(param);

        }
    }

    /**
     * Runs on a pool thread. It returns every result gathered, even when a later step throws,
     * because the outer catch only logs and the list is returned after the finally.
     */
    private List<WidgetUpdateResult> doInBackground() {

        MyTool.printLog(TAG, "=========doInBackground");

        WidgetUpdateResult widgetUpdateResult = null;
        List<WidgetUpdateResult> widgetUpdateResultList = new ArrayList<>();
        boolean isNeedCheckListener = false;
        try {
            AppBaseConfig.setWidgetLastUpdateTime(context);
            switch (updateType) {
                case 1:
                    removeSysWidgetId(singleWidgetId);
                    // A first run loads the record with the valid-only query; otherwise the
                    // general query is used. Either way a result is added even when the model is
                    // null.
                    if (isFirst) {
                        MagicWidgetModel magicWidgetModel = widgetDao.queryValidCommWidgetInfoByWid(singleWidgetId);
                        if (magicWidgetModel != null && WidgetCommUtils.isCheckNotificationServer(magicWidgetModel.getWidget_type())) {
                            isNeedCheckListener = true;
                        }
                        RemoteViews remoteView = widgetThread.handleWidgetUpdate(context, magicWidgetModel);
                        widgetUpdateResult = new WidgetUpdateResult(singleWidgetId, remoteView, magicWidgetModel);
                        widgetUpdateResultList.add(widgetUpdateResult);
                    } else {
                        MagicWidgetModel magicWidgetModel = widgetDao.queryCommWidgetInfoByWid(singleWidgetId);
                        if (magicWidgetModel != null && WidgetCommUtils.isCheckNotificationServer(magicWidgetModel.getWidget_type())) {
                            isNeedCheckListener = true;
                        }
                        RemoteViews remoteView = widgetThread.handleWidgetUpdate(context, magicWidgetModel);
                        widgetUpdateResult = new WidgetUpdateResult(singleWidgetId, remoteView, magicWidgetModel);
                        widgetUpdateResultList.add(widgetUpdateResult);
                    }
                    break;
                case 2:
                    // When refreshing every widget, the pool thread sleeps 1000 ms before
                    // querying; a type-filtered refresh starts at once.
                    if (StringUtils.isEmpty(widgetType)) {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    List<MagicWidgetModel> magicWidgetList = widgetDao.queryCommWidgetInfoList("1", widgetType);
                    if ("WIDGET_TYPE_IMG_AMIN".equals(widgetType)) {   // also include the animated image widgets
                        List<MagicWidgetModel> widgetGifList = widgetDao.queryGifImgWidgetInfoList();
                        if (widgetGifList != null && !widgetGifList.isEmpty()) {
                            // If the type query returned null, the gif list is used directly;
                            // otherwise it is appended to the queried list.
                            if (magicWidgetList == null) {
                                magicWidgetList = widgetGifList;
                            } else {
                                magicWidgetList.addAll(widgetGifList);
                            }
                        }
                    }
                    if (magicWidgetList != null && !magicWidgetList.isEmpty()) {
                        for (MagicWidgetModel magicWidgetModel : magicWidgetList) {
                            int widgetId = magicWidgetModel.getWidget_id();
                            removeSysWidgetId(widgetId);
                            MyTool.printLog(TAG, "=================widgetId：" + widgetId);
                            try {
                                // skip records whose widget the system no longer knows
                                if (!isFirst && "0".equals(magicWidgetModel.getItem_status()) && (getAppWidgetManager().getAppWidgetOptions(widgetId) == null && getAppWidgetManager().getAppWidgetInfo(widgetId) == null)) {
                                    MyTool.printLog(TAG, "=================getAppWidgetInfo IS NULL.");
                                    // 3600000 ms is one hour. Updated 20 minutes ago gives
                                    // 1,200,000 < 3,600,000, so it is skipped; updated two hours
                                    // ago gives 7,200,000, so it falls through and is redrawn.
                                    if (magicWidgetModel.getUpdatetime() == null || System.currentTimeMillis() - magicWidgetModel.getUpdatetime() < 3600000L) { //update time < 1 hour continue
                                        MyTool.printLog(TAG, "continue handleWidgetUpdate:" + widgetId);
                                        continue;
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                                MyTool.saveExceptionLog(context, TAG, e);
                            }
                            // Each widget has its own try, so one failing record does not stop the
                            // rest of the list.
                            try {
                                if (!isNeedCheckListener && WidgetCommUtils.isCheckNotificationServer(magicWidgetModel.getWidget_type())) {
                                    isNeedCheckListener = true;
                                }
                                RemoteViews remoteView = widgetThread.handleWidgetUpdate(context, magicWidgetModel);
                                widgetUpdateResultList.add(new WidgetUpdateResult(widgetId, remoteView, magicWidgetModel));
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                                MyTool.saveExceptionLog(context, TAG, e);
                            }
                        }
                    }
                    // WidgetService is started only for the all-widgets refresh, not for a
                    // type-filtered one.
                    if (widgetType == null) {
                        WidgetService.start(context, widgetDao);
                    }

                    break;
                case 3:
                    // leading separator so that an id never matches the tail of another id
                    StringBuilder widgetIds = new StringBuilder(appWidgetIds.length*4).append(',');
                    // removeSysWidgetId runs before the duplicate test, so a repeated id is still
                    // struck from sysWidgetIdList. With ids {12, 2, 12}: ",12," is absent and
                    // appended, giving ",12,"; ",2," is absent, giving ",12,2,"; the second 12
                    // finds ",12," and is skipped.
                    for (int widgetId : appWidgetIds) {
                        MyTool.printLog(TAG, "=================widgetId：" + widgetId);
                        removeSysWidgetId(widgetId);
                        String widgetIdTemp = widgetId + ",";
                        if (widgetIds.indexOf("," + widgetIdTemp) != -1) {
                            MyTool.printLog(TAG, widgetIdTemp + " is run.");
                            continue;
                        }
                        widgetIds.append(widgetIdTemp);
                        try {
                            MagicWidgetModel magicWidgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);
                            if (!isNeedCheckListener && magicWidgetModel != null && WidgetCommUtils.isCheckNotificationServer(magicWidgetModel.getWidget_type())) {
                                isNeedCheckListener = true;
                            }
                            RemoteViews remoteView = widgetThread.handleWidgetUpdate(context, magicWidgetModel);
                            widgetUpdateResultList.add(new WidgetUpdateResult(widgetId, remoteView, magicWidgetModel));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            MyTool.saveExceptionLog(context, TAG, e);
                        }
                    }
                    // WidgetService is started unless widgetType holds a comma or this is a
                    // partial update.
                    if ((widgetType != null && widgetType.contains(",")) || isPartiallyUpdate) {
                    } else {
                        WidgetService.start(context, widgetDao);
                    }
                    break;
            }
            if (sysWidgetIdList != null && !sysWidgetIdList.isEmpty()) {
                // One try covers the whole loop, so an exception ends the remaining id-only
                // updates but keeps the results already added.
                try {
                    for (int widgetId : sysWidgetIdList) {
                        RemoteViews remoteView = widgetThread.handleWidgetUpdate(context, widgetId);
                        widgetUpdateResult = new WidgetUpdateResult(widgetId, remoteView);
                        widgetUpdateResultList.add(widgetUpdateResult);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            MyTool.printLog(TAG, "isUpdateUser:" + isUpdateUser);
            if (isUpdateUser) {
                widgetThread.smartUpdateUserInfo();
            }
            // Throttled by a stored time shared across tasks: last check 45 s ago gives 45000, not
            // over 60000, so it is skipped. The time is saved before the listener test, so a
            // disabled listener also restarts the 60 s window.
            if (isNeedCheckListener && (System.currentTimeMillis() - AppBaseConfig.getCheckNoticeListenTime(context)) > 60 * 1000) {
                AppBaseConfig.setCheckNoticeListenTime(context, System.currentTimeMillis());
                if (NoticeCommUtils.getInstance(context).isNotificationListenersEnabled()) {
                    NoticeCommUtils.getInstance(context).ensureCollectorRunning();
                }

            }
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
            MyTool.saveExceptionLog(context, TAG, ex);
        } finally {
            // Clearing the keys here, even after an exception, keeps a failed run from blocking
            // later starts with the same keys.
            clearTaskKey();
        }


        return widgetUpdateResultList;
    }

    /**
     * Runs on the main thread with the list from doInBackground, which is null if doInBackground
     * itself threw. Each widget is applied in its own try.
     */
    private void onPostExecute(List<WidgetUpdateResult> widgetUpdateResultList) {
        MyTool.printLog(TAG, "=========onPostExecute");
        try {
            if (widgetUpdateResultList == null || widgetUpdateResultList.isEmpty()) {
                return;
            }
            for (WidgetUpdateResult widgetUpdateResult : widgetUpdateResultList) {
                try {
                    int widgetId = widgetUpdateResult.getWidgetId();
                    RemoteViews remoteViews = widgetUpdateResult.getRemoteViews();
                    boolean isRemoteViews = true;
                    if (remoteViews == null) {
                        // Without views, a first run shows the default no-config layout and passes
                        // false for isRemoteViews; a later run leaves the widget as it was.
                        if (isFirst) {
                            remoteViews = widgetThread.getDefaultNoConfigView(widgetId);
                            isRemoteViews = false;
                        } else {
                            continue;
                        }
                    }
                    widgetThread.updateWidget(widgetId, widgetUpdateResult.getWidgetModel(), remoteViews, isRemoteViews);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        } finally {
            // Removes the type and custom keys again after the views are applied, since this runs
            // after doInBackground's finally.
            if (widgetType != null) {
                SunThreadUtils.removeSingleTask(widgetType);
            }
            if (customKey != null) {
                SunThreadUtils.removeSingleTask(customKey);
            }
        }
    }

    /**
     * Returns true only when the task was handed to executeWithTimeout. It returns false for a
     * null or already-run task, for a key that already exists (optionally with a tip), or when
     * submission throws, in which case the task id is taken back off the pool.
     */
    public static boolean start(UpdateWidgetAsyncTask task, String key, Context context, boolean isShowTip) {
        if (task == null || task.isExecuted) {
            MyTool.printLog(TAG, "---task is null or run.");
            return false;
        }
        if (SunThreadUtils.isExistSingleTask(key)) {
            LogUtils.log("==================task key is exist：", key, TAG);
            if (isShowTip && context != null) {
                try {
                    String tip;
                    // The sign of nextInt makes the remainder 0, 1 or -1; only 0 picks the first
                    // string, so each message is chosen about half the time.
                    if (CommObject.random.nextInt() % 2 == 0) {
                        tip = context.getString(R.string.task_loading);
                    } else {
                        tip = context.getString(R.string.task_loading_2);
                    }
                    if (MyTool.isMainThread()) {
                        MyTool.ToastTip(context, tip);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("tipCode", 206);
                        bundle.putString("tipMsg", tip);
                        // Off the main thread the tip is shown by TransparentTipActivity with code
                        // 206; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                        // non-activity context.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(context.getPackageName(), TransparentTipActivity.class.getName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            return false;
        }
        MyTool.printLog(TAG, "==================submit线程：" + key);
        // An empty key is not copied, and a custom key the caller set is never overwritten.
        if (StringUtils.isNotEmpty(key) && StringUtils.isEmpty(task.getCustomKey())) {
            MyTool.printLog(TAG, "setCustomKey：" + key);
            task.setCustomKey(key);
        }
        SunExecutorService executorService = SunThreadUtils.getSingleThreadPool();
        try {
            // The id is registered before execution, so a second start with the same key during
            // the run is refused.
            executorService.addTaskId(key);
            task.executeWithTimeout(key);
            return true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            executorService.removeTaskId(key);
        }
        return false;
    }

    /**
     * Keyless start: no duplicate check, no tip and no timeout watcher; only the isExecuted guard
     * applies.
     */
    public static boolean start(UpdateWidgetAsyncTask task) {
        if (task == null || task.isExecuted) {
            MyTool.printLog(TAG, "---task is null or run.");
            return false;
        }
        task.execute();
        return true;
    }

    private void execute() {
        if (isExecuted) {
            MyTool.printLog(TAG, "---task already executed.");
            return;
        }
        // isExecuted is set before init and submission, so a second call returns early even if
        // this one later fails.
        isExecuted = true;
        initBeforeExecute();
        SunExecutorService executorService = SunThreadUtils.getSingleThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<WidgetUpdateResult> widgetUpdateResultList = null;
                // doInBackground's exceptions are caught here, so onPostExecute is always posted,
                // with null if doInBackground threw.
                try {
                    widgetUpdateResultList = doInBackground();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
                final List<WidgetUpdateResult> resultList = widgetUpdateResultList;
                MAIN_HANDLER.post(() -> onPostExecute(resultList));
            }
        });
    }

    /**
     * Same as execute, but it keeps the Future from submit so startTimeoutWatcher can cancel the
     * work.
     */
    private void executeWithTimeout(String key) {
        if (isExecuted) {
            MyTool.printLog(TAG, "---task already executed.");
            return;
        }
        isExecuted = true;
        initBeforeExecute();
        SunExecutorService executorService = SunThreadUtils.getSingleThreadPool();
        Future<?> future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                List<WidgetUpdateResult> widgetUpdateResultList = null;
                try {
                    widgetUpdateResultList = doInBackground();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
                final List<WidgetUpdateResult> resultList = widgetUpdateResultList;
                MAIN_HANDLER.post(() -> onPostExecute(resultList));
            }
        });
        startTimeoutWatcher(key, future);
    }

    private void startTimeoutWatcher(String key, Future<?> future) {
        // Starts one dedicated thread per task, which blocks in watchTimeout until the task ends
        // or times out.
        new Thread(() -> watchTimeout(key, future), BatteryDebugLogger.threadName("WidgetTask-Timeout-", key)).start();
    }

    private void watchTimeout(String key, Future future) {
        MyTool.printLog(TAG, "--------------timeout watcher run...");
        MyTool.printLog(TAG, "--------------key:" + key);
        int time;
        // The all-widgets key or a null key gets 60 s; any other key gets 30 s. The wait starts at
        // submission, so time queued in the pool counts toward the limit.
        if (key == null || "UPDATE_ALL_MAGIC_WIDGET".equals(key)) {
            time = 60;
        } else {
            time = 30;
        }
        try {
            future.get(time, TimeUnit.SECONDS);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            future.cancel(true);
            SunExecutorService executorService = SunThreadUtils.getSingleThreadPool();
            executorService.removeTaskId(key);
            clearTaskKey();
        }
    }

    /**
     * First run over all widgets with no key, so neither the duplicate check nor the timeout
     * applies.
     */
    public static void start(Context context, boolean isTip) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context);
        task.setFirst(true);
        task.setTip(isTip);
        start(task);
    }

    /**
     * widgetType serves only as the key here; the task uses the all-widgets constructor, so every
     * widget is refreshed.
     */
    public static void start(Context context, String widgetType, boolean isTip) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context);
        task.setTip(isTip);
        String taskKey = widgetType;
        start(task, taskKey, context, isTip);
    }

    /**
     * Refreshes one type, with that type as the task key.
     */
    public static void startUpdateWidgetTask(Context context, String widgetType, boolean isTip) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetType);
        start(task, widgetType, context, isTip);
    }

    public static void startUpdateWidgetTask(Context context, String widgetType, boolean isTip, boolean isClick) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetType);
        task.setClick(isClick);
        start(task, widgetType, context, isTip);
    }


    /**
     * The key is the id as a string, the same value clearTaskKey removes for singleWidgetId.
     */
    public static boolean startUpdateWidgetTask(Context context, int widgetId, boolean isTip, boolean isClick) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetId);
        task.setClick(isClick);
        return start(task, String.valueOf(widgetId), context, isTip);
    }

    public static boolean startUpdateWidgetTask(Context context, int[] widgetIds, boolean isTip, boolean isClick, boolean isUpdateUser) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetIds);
        task.setClick(isClick);
        task.setUpdateUser(isUpdateUser);
        // The key is the array rendered by FastJsonUtil; since widgetType is null for this task,
        // start stores that key as customKey so clearTaskKey removes it.
        return start(task, FastJsonUtil.toString(widgetIds), context, isTip);
    }

    public static boolean startUpdateWidgetTask(Context context, int[] widgetIds, boolean isTip, boolean isClick, boolean isUpdateUser, boolean isPartiallyUpdate) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetIds);
        task.setClick(isClick);
        task.setUpdateUser(isUpdateUser);
        task.setPartiallyUpdate(isPartiallyUpdate);
        return start(task, FastJsonUtil.toString(widgetIds), context, isTip);
    }

    public static boolean startUpdateWidgetTask(Context context, int[] widgetIds, boolean isTip, boolean isClick) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetIds);
        task.setClick(isClick);
        return start(task, FastJsonUtil.toString(widgetIds), context, isTip);
    }

    /**
     * isClick also serves as the tip flag for a duplicate-key start.
     */
    public static boolean startUpdateWidgetTaskPartially(Context context, int widgetId, boolean isClick, Intent param) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetId);
        task.setClick(isClick);
        task.setParam(param);
        task.setPartiallyUpdate(true);
        return start(task, String.valueOf(widgetId), context, isClick);
    }

    public static boolean startUpdateWidgetTask(Context context, int widgetId, boolean isClick, Intent param) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetId);
        task.setClick(isClick);
        task.setParam(param);
        return start(task, String.valueOf(widgetId), context, isClick);
    }

    public static boolean startUpdateWidgetTask(Context context, int widgetId, boolean isTip, boolean isClick, boolean isPartiallyUpdate) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetId);
        task.setClick(isClick);
        task.setPartiallyUpdate(isPartiallyUpdate);
        return start(task, String.valueOf(widgetId), context, isTip);
    }

    public static boolean startUpdateWidgetsPartially(Context context, int[] widgetIds, boolean isTip, boolean isClick) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetIds);
        task.setClick(isClick);
        task.setPartiallyUpdate(true);
        return start(task, FastJsonUtil.toString(widgetIds), context, isTip);
    }

    /**
     * Partial refresh of one type; a duplicate-key start never shows a tip, and the result is not
     * returned.
     */
    public static void startUpdateWidgetTypePartially(Context context, String widgetType, boolean isClick) {
        UpdateWidgetAsyncTask task = new UpdateWidgetAsyncTask(context, widgetType);
        task.setClick(isClick);
        task.setPartiallyUpdate(true);
        start(task, widgetType, context, false);
    }


    /**
     * Creates the manager on first use and reuses it afterwards; setAppWidgetManager can supply
     * one in advance.
     */
    public AppWidgetManager getAppWidgetManager() {
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(context);
        }
        return appWidgetManager;
    }

    public String getCustomKey() {
        return customKey;
    }

    public List<Integer> getSysWidgetIdList() {
        return sysWidgetIdList;
    }

    public boolean isPartiallyUpdate() {
        return isPartiallyUpdate;
    }

    public void setAppWidgetManager(AppWidgetManager appWidgetManager) {
        this.appWidgetManager = appWidgetManager;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setParam(Intent param) {
        this.param = param;
    }

    public void setPartiallyUpdate(boolean partiallyUpdate) {
        isPartiallyUpdate = partiallyUpdate;
    }

    public void setTip(boolean tip) {
        isTip = tip;
    }

    public void setUpdateUser(boolean updateUser) {
        isUpdateUser = updateUser;
    }

}
