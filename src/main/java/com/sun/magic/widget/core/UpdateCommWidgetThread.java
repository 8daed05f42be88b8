/*
 * Refreshes home-screen widgets as a Runnable that is submitted to a single-task thread pool. One
 * of four constructors picks the mode: one widget id, all widgets of a type (or every widget when
 * no type is given), or an explicit id array. run() loads each widget's MagicWidgetModel from
 * WidgetDaoImpl, turns it into RemoteViews through handleWidgetUpdate, and pushes the result with
 * updateWidget; on first updates a null view is replaced by an unconfigured placeholder. After the
 * main pass it renders ids left in sysWidgetIdList, sends per-provider data-change notices, may
 * refresh user info, and at most once a minute checks the notification collector and edge light.
 * Its finally block removes the task keys the static start methods submitted under, so setters
 * such as click, tip, partial update and custom key must run before submission.
 */
package com.sun.magic.widget.core;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.sun.common.model.DarkBackgroundModel;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.service.WidgetService;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.magic.widget.view.remote.BaseRemoteViews;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.WidgetConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * 更新桌面widget数据
 */
public class UpdateCommWidgetThread implements Runnable {

    /**
     * Log tag passed to every MyTool.printLog and exception-log call in this class.
     */
    private final String TAG = "UpdateCommWidgetThread";
    // 上下文
    private final Context context;
    // widgetId
    private int widgetId;
    // widgetIds
    private int[] appWidgetIds;
    // 1:单个实例更新，2:同类型或全部实例更新，3:指定多个实例更新
    private final int updateType;
    // 是否是首次更新
    private boolean isFirst;

    //是否点击触发
    private boolean isClick;

    /**
     * Defaults to true, but the array-based start methods overwrite it with their isFirst
     * argument. Among the cores shown, only UpdateImageWidgetCore receives it.
     */
    private boolean isTip = true;
    /**
     * Key the array and partial start methods submit under; the finally block in run() removes it
     * from SunThreadUtils when non-null.
     */
    private String customKey;
    /**
     * Type filter for mode 2, and null in the context-only constructor. A null value adds a
     * one-second wait and starts WidgetService after the pass. handleWidgetUpdate also reads it to
     * decide whether image widgets belong to an animated-image pass.
     */
    private String widgetType;
    /**
     * Created lazily by getAppWidgetManager, or injected with setAppWidgetManager.
     */
    private AppWidgetManager appWidgetManager;
    /**
     * Filled in at the start of run() unless it was injected. handleWidgetUpdate(int) and
     * updateWidget dereference it, so calling them before run() without setWidgetDao throws.
     */
    private WidgetDaoImpl widgetDao;

    /**
     * Extra widget ids the caller wants refreshed. The main pass removes every id it touches from
     * this list in place, and only the ids that remain are rendered after it, with the placeholder
     * view as fallback.
     */
    private List<Integer> sysWidgetIdList;
    // provider -> 逗号分隔的widgetId
    private Map<String, String> notifyWidgetDataMap;
    /**
     * When true, run() ends by calling smartUpdateUserInfo, which adds its own time and random
     * gating.
     */
    private boolean isUpdateUser = true;
    //是否局部更新数据
    private boolean isPartiallyUpdate;

    /**
     * Handed to the text core only when getWidgetCore first creates it, so it must be set before
     * the first text widget is rendered.
     */
    private Map<String, String> updateParamMap;
    /**
     * Per-task cache of widget cores keyed by widget type, created on first use by getWidgetCore.
     */
    private Map<String, BaseWidgetCore> widgetCoreMap;
    /**
     * Extra intent forwarded to the wooden fish, off-work and petdex cores through their setParam.
     */
    private Intent param;

    // 构造单更新WIDGET
    public UpdateCommWidgetThread(Context context, int widgetId) {
        // Keeps only the application context, because the task runs later on a pool thread and can
        // outlive the caller's component.
        this.context = context.getApplicationContext();
        // Single-id mode: this field stays non-zero, which is how the finally block knows to
        // remove the per-id task key.
        this.widgetId = widgetId;
        this.updateType = 1;
        // Each constructor ends with init(), so the shared night-mode flags are set at
        // construction time, not when run() starts.
        init();
    }

    // 构造更新WIDGET
    public UpdateCommWidgetThread(Context context, String widgetType) {
        this.context = context.getApplicationContext();
        this.widgetType = widgetType;
        // Mode 2 with a type filter; the type string is also the key the static starters submit
        // under.
        this.updateType = 2;
        init();
    }

    // 构造更新WIDGET
    public UpdateCommWidgetThread(Context context) {
        this.context = context.getApplicationContext();
        // Mode 2 with no filter; widgetType stays null, which triggers the one-second wait and the
        // WidgetService start in run().
        this.updateType = 2;
        init();
    }

    // 构造更新WIDGET
    public UpdateCommWidgetThread(Context context, int[] appWidgetIds) {
        this.context = context.getApplicationContext();
        // Mode 3 keeps the caller's array itself; run() dereferences it, so a null array makes
        // run() fail inside its outer catch.
        this.updateType = 3;
        this.appWidgetIds = appWidgetIds;
        init();
    }

    /**
     * Writes the static night flags on BaseWidget, which the cores shown here depend on. With no
     * dark-background config, or with auto-dark on, the widget night flag follows the system; with
     * auto-dark off it is false. Below Android 12 the font flag is true only when the night flag
     * is true and the config is absent or asks for reversed font colour. From Android 12 on, the
     * font flag keeps its previous value.
     */
    private void init() {
        MyTool.printLog(TAG, "init...");
        if (context != null) {
            boolean nightMode = false;
            DarkBackgroundModel dbmModel = AppConfig.getWidgetDarkBgConfig(context);
            if (dbmModel == null || dbmModel.isAutoDark()) {
                nightMode = AppUtils.isNightMode(context);
            }
            BaseWidget.setIsNight(nightMode);

            // Android 12 必须跟随系统
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                nightMode = BaseWidget.isIsNight() && (dbmModel == null || dbmModel.isReverseFontColor());
                BaseWidget.setIsFontNight(nightMode);
            }
        }
    }

    /**
     * Removes every copy of the id, plus any null entries, through the iterator so the list can be
     * changed while it is scanned. A null or empty list is left untouched.
     */
    private void removeSysWidgetId(int widgetId) {
        if (sysWidgetIdList != null && !sysWidgetIdList.isEmpty()) {
            Iterator<Integer> it = sysWidgetIdList.iterator();
            while (it.hasNext()) {
                Integer item = it.next();
                if (item == null || item.intValue() == widgetId) {
                    it.remove();
                }
            }
        }
    }

    /**
     * The three modes share the same render-then-push steps, and each one removes the ids it
     * handles from sysWidgetIdList before any leftovers are processed. Exceptions are caught per
     * widget where possible, so one bad widget does not stop the others.
     */
    @Override
    public void run() {
        MyTool.printLog(TAG, "======================start run...");
        try {
            // Stamped first, so the last-update time is recorded even when the rest of the pass
            // fails.
            AppBaseConfig.setWidgetLastUpdateTime(context);
            if (widgetDao == null) {
                // Lazy DAO lookup; everything below, including handleWidgetUpdate(int), needs it.
                widgetDao = WidgetDaoImpl.getInstance(context);
            }
            // Set once any rendered widget type needs the notification server; it is read only
            // inside the once-a-minute block near the end.
            boolean checkNotice = false;
            if (updateType == 1) {
                removeSysWidgetId(widgetId);
                RemoteViews rv = handleWidgetUpdate(context, widgetId);
                if (rv == null) {
                    MyTool.printLog(TAG, "======================RemoteViews is null.");
                    // Only a first update shows the placeholder. A later update with no view
                    // leaves the widget's current content on screen.
                    if (isFirst) {
                        // 显示未配置的默认视图
                        updateWidget(widgetId, null, getDefaultNoConfigView(widgetId), false);
                    }
                } else {
                    updateWidget(widgetId, null, rv, true);
                }
            } else if (updateType == 2) {
                // With no type filter the task sleeps one second before querying; an interrupt is
                // only logged and the pass continues.
                if (StringUtils.isEmpty(widgetType)) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                // 获取同一个widgetType的Widget信息List，用于更新数据
                List<MagicWidgetModel> widgetModelList = widgetDao.queryCommWidgetInfoList("1", widgetType);
                // An animated-image pass also appends the GIF image widgets. If the type query
                // returned null, the GIF list becomes the working list instead.
                if ("WIDGET_TYPE_IMG_AMIN".equals(widgetType)) {
                    // 追加GIF图片Widget
                    List<MagicWidgetModel> gifWidgetList = widgetDao.queryGifImgWidgetInfoList();
                    if (gifWidgetList != null && !gifWidgetList.isEmpty()) {
                        if (widgetModelList == null) {
                            widgetModelList = gifWidgetList;
                        } else {
                            widgetModelList.addAll(gifWidgetList);
                        }
                    }
                }
                if (widgetModelList != null && !widgetModelList.isEmpty()) {
                    for (MagicWidgetModel widgetModel : widgetModelList) {
                        // This local widgetId shadows the field, so the field stays 0 in mode 2
                        // and the finally block removes no per-id key.
                        int widgetId = widgetModel.getWidget_id();
                        removeSysWidgetId(widgetId);
                        MyTool.printLog(TAG, "=================widgetId：" + widgetId);
                        try {
                            // Skip rule for non-first updates. A widget is skipped when its item
                            // status is "0", the manager has neither options nor info for it, and
                            // its update time is null or under an hour old (3600000 ms). Example:
                            // last updated 10 minutes ago, so it is skipped; updated 2 hours ago,
                            // so it is rendered anyway. If this check throws, the error is logged
                            // and the widget is still rendered.
                            if (!isFirst) {
                                if ("0".equals(widgetModel.getItem_status())
                                        && getAppWidgetManager().getAppWidgetOptions(widgetId) == null
                                        && getAppWidgetManager().getAppWidgetInfo(widgetId) == null) {
                                    MyTool.printLog(TAG, "=================getAppWidgetInfo IS NULL.");
                                    if (widgetModel.getUpdatetime() == null
                                            || System.currentTimeMillis() - widgetModel.getUpdatetime() < 3600000) {
                                        MyTool.printLog(TAG, "continue handleWidgetUpdate:" + widgetId);
                                        continue;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            MyTool.saveExceptionLog(context, TAG, e);
                        }

                        try {
                            if (!checkNotice) {
                                if (WidgetCommUtils.isCheckNotificationServer(widgetModel.getWidget_type())) {
                                    checkNotice = true;
                                }
                            }

                            // Reloads the model by id rather than reusing widgetModel;
                            // handleWidgetUpdate(int) picks the query variant from the mode and
                            // first flag.
                            RemoteViews rv = handleWidgetUpdate(context, widgetId);
                            if (rv == null) {
                                MyTool.printLog(TAG, "=================remoteViews is null.");
                                if (isFirst) {
                                    // 显示未配置的默认视图
                                    updateWidget(widgetId, widgetModel, getDefaultNoConfigView(widgetId), false);
                                }
                            } else {
                                updateWidget(widgetId, widgetModel, rv, true);
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                            MyTool.saveExceptionLog(context, TAG, e);
                        }
                    }
                }

                // The widget service is started only for an unfiltered pass.
                if (widgetType == null) {
                    WidgetService.start(context, widgetDao);
                }
            } else if (updateType == 3) {
                // The leading comma makes every recorded id sit between commas, so a search for
                // ",id," cannot match part of another id. Example with ids [12, 2, 12]: the buffer
                // becomes ",12,"; ",2," is not found, so it becomes ",12,2,"; the second 12 finds
                // ",12," and is skipped. The initial capacity is only a size hint.
                StringBuilder widgetIdStr = new StringBuilder(appWidgetIds.length * 4 + 1).append(',');
                for (int i = 0, len = appWidgetIds.length; i < len; i++) {
                    int widgetId = appWidgetIds[i];
                    MyTool.printLog(TAG, "=================widgetId：" + widgetId);
                    // Runs before the duplicate check, so a duplicated id is still removed from
                    // the leftover list.
                    removeSysWidgetId(widgetId);
                    // Ids are recorded between commas, and an id whose text is already
                    // present is logged and skipped.
                    String idStr = widgetId + ",";
                    if (widgetIdStr.indexOf("," + idStr) != -1) {
                        MyTool.printLog(TAG, idStr + " is run.");
                        continue;
                    }
                    widgetIdStr.append(idStr);
                    try {
                        // The model can be null here; handleWidgetUpdate then returns null, and
                        // only a first update shows the placeholder.
                        MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);

                        if (!checkNotice) {
                            if (widgetModel != null && WidgetCommUtils.isCheckNotificationServer(widgetModel.getWidget_type())) {
                                checkNotice = true;
                            }
                        }

                        // 获取更新数据
                        RemoteViews rv = handleWidgetUpdate(context, widgetModel);
                        // 更新桌面
                        if (rv == null) {
                            MyTool.printLog(TAG, "======================RemoteViews is null.");
                            if (isFirst) {
                                // 显示未配置的默认视图
                                updateWidget(widgetId, widgetModel, getDefaultNoConfigView(widgetId), false);
                            }
                        } else {
                            updateWidget(widgetId, widgetModel, rv, true);
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }

                // In mode 3 the widgetType field is null unless setWidgetType was called, so the
                // service starts unless the caller set a type string containing a comma.
                if (widgetType == null || !widgetType.contains(",")) {
                    WidgetService.start(context, widgetDao);
                }
            }
            // Leftover ids always get a view: the placeholder is pushed with isConfig false when
            // rendering returns null. One try wraps the whole loop, so an exception stops the
            // remaining leftovers.
            if (sysWidgetIdList != null && !sysWidgetIdList.isEmpty()) {
                try {
                    for (int widgetId : sysWidgetIdList) {
                        // 获取更新数据
                        RemoteViews rv = handleWidgetUpdate(context, widgetId);
                        boolean isConfig = true;
                        if (rv == null) {
                            isConfig = false;
                            rv = getDefaultNoConfigView(widgetId);
                        }
                        updateWidget(widgetId, null, rv, isConfig);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            // Maps a provider to comma-separated widget ids. Empty segments become id 0, and a
            // non-numeric segment throws, so that provider is skipped. Example: "5,,7" gives [5,
            // 0, 7]; "5,7," gives [5, 7] because String.split drops trailing empty strings. The
            // map is cleared once all providers have been tried.
            if (notifyWidgetDataMap != null && !notifyWidgetDataMap.isEmpty()) {
                MyTool.printLog(TAG, "===================notifyAppWidgetViewDataChanged...");
                Iterator<String> providerIt = notifyWidgetDataMap.keySet().iterator();
                while (providerIt.hasNext()) {
                    String provider = providerIt.next();
                    String widgetIdsStr = notifyWidgetDataMap.get(provider);
                    if (StringUtils.isEmpty(widgetIdsStr)) {
                        continue;
                    }
                    try {
                        String[] widgetIdArr = widgetIdsStr.split(",");
                        if (widgetIdArr.length == 0) {
                            continue;
                        }

                        int[] widgetIds = new int[widgetIdArr.length];
                        for (int i = 0; i < widgetIdArr.length; i++) {
                            if (StringUtils.isNotEmpty(widgetIdArr[i])) {
                                widgetIds[i] = Integer.parseInt(widgetIdArr[i]);
                            } else {
                                widgetIds[i] = 0;
                            }
                        }
                        WidgetCommUtils.notifyDataChange(context, provider, widgetIds, null);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        MyTool.saveExceptionLog(context, TAG, e);
                    }
                }
                notifyWidgetDataMap.clear();
            }

            if (isUpdateUser) {
                smartUpdateUserInfo();
            }

            // Once-a-minute gate. The timestamp is written before the checks, so another run
            // within 60 seconds skips this block even if the checks below throw. The edge-light
            // refresh runs on every pass through the gate; the collector check runs only when
            // checkNotice was set and listeners are enabled.
            if (System.currentTimeMillis() - AppBaseConfig.getCheckNoticeListenTime(context) > 60 * 1000) {
                AppBaseConfig.setCheckNoticeListenTime(context, System.currentTimeMillis());
                if (checkNotice) {
                    if (NoticeCommUtils.getInstance(context).isNotificationListenersEnabled()) {
                        NoticeCommUtils.getInstance(context).ensureCollectorRunning();
                    }
                }
                // 刷新边缘灯状态
                EdgeLightUtils.getInstance(context).checkEdgeLight(true, false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        } finally {
            // Removes the task keys from SunThreadUtils. The shared "UPDATE_ALL_MAGIC_WIDGET" key
            // is removed for mode 2, or when leftover system ids remain. Each other key is removed
            // only when its field is set: the id in mode 1, the type string, or the custom key.
            if (updateType == 2 || ListUtils.isNotEmpty(sysWidgetIdList)) {
                SunThreadUtils.removeSingleTask("UPDATE_ALL_MAGIC_WIDGET");
            }
            if (widgetId != 0) {
                SunThreadUtils.removeSingleTask(String.valueOf(widgetId));
            }
            if (widgetType != null) {
                SunThreadUtils.removeSingleTask(widgetType);
            }
            if (customKey != null) {
                SunThreadUtils.removeSingleTask(customKey);
            }
        }
        MyTool.printLog(TAG, "======================end.");
    }

    /**
     * Submits a single-id task keyed by the id's string and returns whether the pool handed back a
     * non-null result. isFirst goes to the pool call, not to the task's setter.
     */
    public static boolean startUpdateWidgetTask(Context context, int widgetId, boolean isFirst, boolean isClick) {
        UpdateCommWidgetThread updateWidgetThread = new UpdateCommWidgetThread(context, widgetId);
        updateWidgetThread.setClick(isClick);
        return SunThreadUtils.getSingleThreadPool().submit(updateWidgetThread, String.valueOf(widgetId), context, isFirst) != null;
    }

    /**
     * Type refresh without a click flag, so the task's isClick stays false.
     */
    public static void startUpdateWidgetTask(Context context, String widgetType, boolean isFirst) {
        SunThreadUtils.getSingleThreadPool().submit(new UpdateCommWidgetThread(context, widgetType), widgetType, context, isFirst);
    }

    /**
     * Same as the type refresh above, but it also records whether a click triggered it.
     */
    public static void startUpdateWidgetTask(Context context, String widgetType, boolean isFirst, boolean isClick) {
        UpdateCommWidgetThread updateWidgetThread = new UpdateCommWidgetThread(context, widgetType);
        updateWidgetThread.setClick(isClick);
        SunThreadUtils.getSingleThreadPool().submit(updateWidgetThread, widgetType, context, isFirst);
    }

    /**
     * Array refresh. The tip flag takes isFirst, and the key is the FastJsonUtil text of the
     * array, stored as customKey so run()'s finally removes the same key it was submitted under.
     */
    public static boolean startUpdateWidgetTask(Context context, int[] appWidgetIds, boolean isFirst, boolean isClick,
                                                boolean isUpdateUser, boolean isPartiallyUpdate) {
        UpdateCommWidgetThread updateWidgetThread = new UpdateCommWidgetThread(context, appWidgetIds);
        updateWidgetThread.setClick(isClick);
        updateWidgetThread.setTip(isFirst);
        updateWidgetThread.setUpdateUser(isUpdateUser);
        updateWidgetThread.setPartiallyUpdate(isPartiallyUpdate);

        String widgetIdStr = FastJsonUtil.toString(appWidgetIds);
        updateWidgetThread.setCustomKey(widgetIdStr);
        return SunThreadUtils.getSingleThreadPool().submit(updateWidgetThread, widgetIdStr, context, isFirst) != null;
    }

    /**
     * 支持局部更新的系统才可以调用该方法
     */
    public static void startUpdateWidgetTaskPartially(Context context, int widgetId, boolean isClick, Intent param) {
        // Partial refresh of one widget, with the param intent forwarded to the cores that accept
        // it. Unlike the other starters, isClick is passed in the pool argument position where
        // they pass isFirst.
        UpdateCommWidgetThread updateWidgetThread = new UpdateCommWidgetThread(context, widgetId);
        updateWidgetThread.setClick(isClick);
        updateWidgetThread.setPartiallyUpdate(true);

        updateWidgetThread.setParam(param);
        String widgetIdStr = String.valueOf(widgetId);
        updateWidgetThread.setCustomKey(widgetIdStr);
        SunThreadUtils.getSingleThreadPool().submit(updateWidgetThread, widgetIdStr, context, isClick);
    }

    /**
     * 支持局部更新的系统才可以调用该方法
     */
    public static void startUpdateWidgetTypePartially(Context context, String widgetType, boolean isClick) {
        // Partial refresh of every widget of a type; the type string is both the submit key and
        // the custom key.
        UpdateCommWidgetThread updateWidgetThread = new UpdateCommWidgetThread(context, widgetType);
        updateWidgetThread.setClick(isClick);
        updateWidgetThread.setPartiallyUpdate(true);
        updateWidgetThread.setCustomKey(widgetType);
        SunThreadUtils.getSingleThreadPool().submit(updateWidgetThread, widgetType, context, isClick);
    }

    /**
     * 支持局部更新的系统才可以调用该方法
     */
    public static boolean startUpdateWidgetsPartially(Context context, int[] appWidgetIds, boolean isFirst, boolean isClick) {
        // Partial counterpart of the array starter; user info is still refreshed because
        // isUpdateUser keeps its default of true.
        UpdateCommWidgetThread updateWidgetThread = new UpdateCommWidgetThread(context, appWidgetIds);
        updateWidgetThread.setClick(isClick);
        updateWidgetThread.setTip(isFirst);
        updateWidgetThread.setPartiallyUpdate(true);

        String widgetIdStr = FastJsonUtil.toString(appWidgetIds);
        updateWidgetThread.setCustomKey(widgetIdStr);
        return SunThreadUtils.getSingleThreadPool().submit(updateWidgetThread, widgetIdStr, context, isFirst) != null;
    }

    /**
     * A first single-id update queries with queryValidCommWidgetInfoByWid; every other case uses
     * queryCommWidgetInfoByWid. Both variants need widgetDao to be set.
     */
    public RemoteViews handleWidgetUpdate(Context context, int widgetId) {
        return handleWidgetUpdate(context,
                updateType == 1 && isFirst ? widgetDao.queryValidCommWidgetInfoByWid(widgetId)
                        : widgetDao.queryCommWidgetInfoByWid(widgetId));
    }

    /**
     * Dispatches on the model's stored widget type, so each type must have its own branch. Every
     * branch returns directly; an exception is logged and falls through to the final null. A null
     * model returns null before the try, so the finally block never sees a null model.
     */
    public RemoteViews handleWidgetUpdate(Context context, MagicWidgetModel widgetModel) {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");

        if (widgetModel == null) {
            MyTool.printLog(TAG, "==========================handleWidgetUpdate-widgetModel is null");
            return null;
        }
        MyTool.printLog(TAG, "==========================widgetid：" + widgetModel.getWidget_id());
        String widgetType = widgetModel.getWidget_type();
        try {

            //倒数日
            if ("WIDGET_TYPE_COUNTDOWN_LIST".equals(widgetType)) {
                UpdateCountdownListWidgetCore updateCountdownListWidgetCore = new UpdateCountdownListWidgetCore(isClick(), isFirst());
                return updateCountdownListWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_WEIBO_HOT_LIST".equals(widgetType)) {
                return UpdateHotListWidgetCore.getWeiboHotListWidgetView(context, widgetModel, isFirst(), isClick());
            }

            //倒数日
            if ("WIDGET_TYPE_COUNTDOWN_SINGLE".equals(widgetType)) {
                UpdateCountdownWidgetCore updateCountdownWidgetCore = new UpdateCountdownWidgetCore(isClick());
                return updateCountdownWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_QUICK_PAY_42".equals(widgetType)
                    || "WIDGET_TYPE_QUICK_PAY_41".equals(widgetType)) {
                return WidgetUtils.handleWidgetUpdate(context, widgetType, widgetModel.getWidget_id());
            }

            if ("WIDGET_TYPE_BIG_TEXT".equals(widgetType)) {
                UpdateBigSentenceWidgetCore updateBigSentenceWidgetCore = new UpdateBigSentenceWidgetCore(context, isClick);
                return updateBigSentenceWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_NOTE_LIST".equals(widgetType)) {
                UpdateNoteWidgetCore updateNoteWidgetCore = new UpdateNoteWidgetCore(isClick());
                return updateNoteWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_TODO_LIST".equals(widgetType)) {
                UpdateToDoWidgetCore updateToDoWidgetCore = new UpdateToDoWidgetCore(isClick());
                return updateToDoWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_SIGN".equals(widgetType)) {
                UpdateSignWidgetThread updateSignWidgetThread = new UpdateSignWidgetThread(isClick());
                return updateSignWidgetThread.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_APP_USAGE_TIME".equals(widgetType)) {
                UpdateAppUsageWidgetCore updateAppUsageWidgetCore = new UpdateAppUsageWidgetCore(isClick());
                return updateAppUsageWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_APP_USAGE_LIST".equals(widgetType)) {
                UpdateAppUsageDetailWidgetCore updateAppUsageDetailWidgetCore = new UpdateAppUsageDetailWidgetCore(isClick());
                return updateAppUsageDetailWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_TEXT".equals(widgetType)) {
                // Text widgets reuse one cached core per task through getWidgetCore, which also
                // gives the core updateParamMap.
                BaseWidgetCore updateTextWidgetCore = getWidgetCore(widgetType);
                return updateTextWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_IMG".equals(widgetType)) {
                // In an animated-image pass, plain image widgets are rendered only when their
                // image mode is 2 or 4, and otherwise return null. Example: a missing attribute
                // config gives mode 0, so the widget is left unchanged unless this is a first
                // update.
                if (this.widgetType != null && this.widgetType.contains("WIDGET_TYPE_IMG_AMIN")) {
                    int type = 0;
                    ImageWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, ImageWidgetAttrConfig.class);
                    if (attrConfig != null) {
                        type = NumUtils.getInt(attrConfig.getImage_mode_int());
                    }

                    if (type != 2 && type != 4) {
                        return null;
                    }
                }

                // Image is one of the few cores that also gets the tip and first flags.
                UpdateImageWidgetCore updateImageWidgetCore = new UpdateImageWidgetCore(context, isClick, isTip, isFirst);
                return updateImageWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_RECOMMEND_APP_LIST".equals(widgetType)) {
                UpdateRecommendAppWidgetCore updateRecommendAppWidgetCore = new UpdateRecommendAppWidgetCore(isClick());
                return updateRecommendAppWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_INTEREST_AIR".equals(widgetType)) {
                return UpdateInterestWidgetUtils.getAirWidgetView(context, widgetModel, isClick());
            }

            //大文件夹
            if ("WIDGET_TYPE_LARGE_FOLDER".equals(widgetType)) {
                UpdateLargeFolderWidgetCore updateLargeFolderWidgetCore = new UpdateLargeFolderWidgetCore(isClick());
                return updateLargeFolderWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_STEP".equals(widgetType)) {
                return UpdateStepWidgetUtils.getWidgetView(context, widgetModel, widgetDao, isClick());
            }

            if ("WIDGET_TYPE_HOT_LIST".equals(widgetType)) {
                UpdateHotListWidgetCore updateHotListWidgetCore = new UpdateHotListWidgetCore(isClick());
                return updateHotListWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_BATTERY".equals(widgetType)) {
                UpdatePhoneInfoWidgetCore updatePhoneInfoWidgetCore = new UpdatePhoneInfoWidgetCore(context, isClick());
                return updatePhoneInfoWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_STORE_INFO".equals(widgetType)) {
                UpdatePhoneInfoWidgetCore updatePhoneInfoWidgetCore = new UpdatePhoneInfoWidgetCore(context, isClick());
                return updatePhoneInfoWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_CLIPBOARD_LIST".equals(widgetType)) {
                return UpdateClipboardWidgetUtils.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_DATE_CLOCK".equals(widgetType)) {
                UpdateDateWidgetCore updateDateWidgetCore = new UpdateDateWidgetCore(context, isClick());
                return updateDateWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_TALK".equals(widgetType)) {
                return UpdateTalkWidgetUtils.getWidgetView(context, widgetModel, isClick());
            }

            //奥运奖牌榜
            if ("WIDGET_TYPE_OLY_MEDAL_LIST".equals(widgetType)) {
                return UpdateOlyMedalListWidgetUtils.getWidgetView(context, widgetModel, isFirst(), isClick());
            }

            if ("WIDGET_TYPE_DATE".equals(widgetType)) {
                UpdateCalendarWidgetCore updateCalendarWidgetCore = new UpdateCalendarWidgetCore(isClick(), isFirst());
                return updateCalendarWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_WEATHER".equals(widgetType)) {
                UpdateWeatherWidgetCore updateWeatherWidgetCore = new UpdateWeatherWidgetCore(isClick());
                return updateWeatherWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_CLOCK".equals(widgetType)) {
                UpdateClockWidgetCore updateClockWidgetCore = new UpdateClockWidgetCore(isClick(), isFirst());
                return updateClockWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_ANDROID_X".equals(widgetType)) {
                UpdateXWidgetCore updateXWidgetCore = new UpdateXWidgetCore(isClick(), isFirst());
                return updateXWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_NOTICE_BOX".equals(widgetType)) {
                UpdateNoticeBoxWidgetCore updateNoticeBoxWidgetCore = new UpdateNoticeBoxWidgetCore(isClick(), isFirst());
                return updateNoticeBoxWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_TRAFFIC".equals(widgetType)) {
                UpdateTrafficWidgetCore updateTrafficWidgetCore = new UpdateTrafficWidgetCore(isClick());
                return updateTrafficWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_MUSIC".equals(widgetType)) {
                // Music widgets allow a partial update only when one was requested and a MusicCore
                // already exists; the null-context call checks for an existing instance before
                // MusicCore is asked about this widget id.
                boolean partAvailable = isPartiallyUpdate;
                if (partAvailable && MusicCore.getMusicCore(null) != null) {
                    partAvailable = MusicCore.getMusicCore(context).isPartiallyUpdate(widgetModel.getWidget_id());
                }
                UpdateMusicWidgetCore updateMusicWidgetCore = new UpdateMusicWidgetCore(isClick());
                return updateMusicWidgetCore.getWidgetView(context, widgetModel, partAvailable);
            }

            if ("WIDGET_TYPE_VOICE_PIC".equals(widgetType)) {
                UpdateVoicePictureWidgetCore updateVoicePictureWidgetCore = new UpdateVoicePictureWidgetCore(context, isClick());
                return updateVoicePictureWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_WORLD_CUP".equals(widgetType)) {
                UpdateWorldCupWidgetCore updateWorldCupWidgetCore = new UpdateWorldCupWidgetCore(isClick());
                return updateWorldCupWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_AI_CHAT".equals(widgetType)) {
                return new UpdateAIChatWidgetCore(isClick()).getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_AI_CHAT_V2".equals(widgetType)) {
                UpdateAIChatV2WidgetCore updateAIChatWidgetCore = new UpdateAIChatV2WidgetCore(context, isClick());
                return updateAIChatWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_WEB_SNAPSHOT".equals(widgetType)) {
                UpdateWebSnapshotWidgetCore webSnapshotWidgetCore = new UpdateWebSnapshotWidgetCore(context, isClick());
                return webSnapshotWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_SEARCH".equals(widgetType)) {
                UpdateSearchWidgetCore updateSearchWidgetCore = new UpdateSearchWidgetCore(isClick());
                return updateSearchWidgetCore.getWidgetView(context, widgetModel);
            }

            if ("WIDGET_TYPE_WOODEN_FISH".equals(widgetType)) {
                UpdateWoodenFishWidgetCore updateWoodenFishWidgetCore = new UpdateWoodenFishWidgetCore(context, isClick());
                updateWoodenFishWidgetCore.setParam(param);
                return updateWoodenFishWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_OFF_WORK".equals(widgetType)) {
                UpdateOffWorkWidgetCore updateOffWorkWidgetCore = new UpdateOffWorkWidgetCore(context, isClick());
                updateOffWorkWidgetCore.setParam(param);
                return updateOffWorkWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_PETDEX".equals(widgetType)) {
                UpdatePetdexWidgetCore updatePetdexWidgetCore = new UpdatePetdexWidgetCore(context, isClick());
                updatePetdexWidgetCore.setParam(param);
                return updatePetdexWidgetCore.getWidgetView(widgetModel);
            }

            if ("WIDGET_TYPE_RSS".equals(widgetType)) {
                UpdateRssWidgetCore updateRssWidgetCore = new UpdateRssWidgetCore(isClick());
                return updateRssWidgetCore.getWidgetView(context, widgetModel);
            }
        } catch (Exception e) {
            AppUtils.savePrintException(context, TAG, e);
        } finally {
            // Runs on every path past the null check, including unknown types and exceptions. The
            // model is recorded only when its id is non-null, the update is not partial, and the
            // type is not music.
            if (widgetModel.getWidget_id() != null && !isPartiallyUpdate && !"WIDGET_TYPE_MUSIC".equals(widgetModel.getWidget_type())) {
                //解析完，记录被解析的widget数据信息
                BatteryDebugLogger.record(widgetModel, WidgetExtendDaoImpl.getInstance(context));
            }
        }
        // No branch matched the stored type; callers treat this null the same as a missing model.
        MyTool.printLog(TAG, "==========================widget type not found.");
        return null;
    }

    /**
     * Placeholder whose tap opens MagicWidgetConfigureActivity for this widget id. NEW_TASK is
     * required because the intent is launched outside an activity.
     */
    public RemoteViews getDefaultNoConfigView(int widgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_no_config);
        Intent intent = new Intent(context, MagicWidgetConfigureActivity.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rv.setOnClickPendingIntent(R.id.wlnc_tv, BaseWidgetCore.getActivity(context, widgetId, intent));
        return rv;
    }

    /**
     * Pushes a view to the launcher. When isConfig is true it first resolves the model and its
     * notify view id, then applies Android 12 margins, chooses a partial or full update, and sends
     * the data-change notice only after a successful push. A null view does nothing.
     */
    public final void updateWidget(int widgetId, MagicWidgetModel widgetModel, RemoteViews rv, boolean isConfig) {
        LogUtils.log(widgetId, "updateWidget:", TAG);
        if (rv != null) {
            // -1 means the widget has no notify view, so no MIUI badge update and no data-change
            // notice are sent.
            int notifyViewId = -1;
            if (isConfig) {
                try {
                    if (widgetModel == null) {
                        // Callers may pass null; the model is then loaded by id, and the loaded
                        // model is also used for the type lookups below.
                        widgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);
                    }

                    if (widgetModel != null) {
                        notifyViewId = WidgetCommUtils.getNotifyViewId(widgetModel.getWidget_type(), rv);
                        // 更新Miui通知角标
                        if (WidgetCommUtils.isMiuiWidgetSupported(context)
                                && notifyViewId != -1) {
                            // The MIUI badge event is sent as widget options with the current
                            // timestamp, and only when the launcher supports it and a notify view
                            // exists.
                            Bundle options = new Bundle();
                            options.putString("miuiWidgetEventCode", "notice1");
                            options.putString("miuiWidgetTimestamp", String.valueOf(System.currentTimeMillis()));
                            getAppWidgetManager().updateAppWidgetOptions(widgetId, options);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            String widgetType = widgetModel == null ? null : widgetModel.getWidget_type();

            // Android 12及以上设置根布局边距
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    // The margin array holds top, bottom and an optional horizontal value, in dp;
                    // only positive values are applied, and arrays shorter than 2 are ignored.
                    // Example: {8, 0, 4} sets an 8dp top margin, leaves the bottom alone, and sets
                    // 4dp start and end margins.
                    int[] margin = WidgetConfig.getInstance(context).getWidgetMargin();
                    if (margin != null && margin.length >= 2) {
                        int viewId = WidgetCommUtils.getRootLayoutId(widgetType, rv.getViewId());
                        MyTool.debug(TAG, "setViewLayoutMargin viewId:" + viewId);
                        if (viewId != -1) {
                            int top = margin[0];
                            int bottom = margin[1];
                            if (top > 0) {
                                rv.setViewLayoutMargin(viewId, RemoteViews.MARGIN_TOP, (float) top, TypedValue.COMPLEX_UNIT_DIP);
                            }
                            if (bottom > 0) {
                                rv.setViewLayoutMargin(viewId, RemoteViews.MARGIN_BOTTOM, (float) bottom, TypedValue.COMPLEX_UNIT_DIP);
                            }
                            if (margin.length >= 3) {
                                int horizontal = margin[2];
                                if (horizontal > 0) {
                                    rv.setViewLayoutMargin(viewId, RemoteViews.MARGIN_START, (float) horizontal, TypedValue.COMPLEX_UNIT_DIP);
                                    rv.setViewLayoutMargin(viewId, RemoteViews.MARGIN_END, (float) horizontal, TypedValue.COMPLEX_UNIT_DIP);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            // 指定部分刷新
            boolean partAvailable = isPartiallyUpdate;
            if (rv instanceof BaseRemoteViews) {
                partAvailable = ((BaseRemoteViews) rv).isPartiallyUpdate();
            }

            try {
                if (partAvailable) {
                    getAppWidgetManager().partiallyUpdateAppWidget(widgetId, rv);
                } else {
                    getAppWidgetManager().updateAppWidget(widgetId, rv);
                }
            } catch (Exception e) {
                MyTool.saveExceptionLog(context, TAG, e);
                MyTool.printLog(TAG, "updateWidget failed, widgetId：" + widgetId + " widgetType：" + widgetType + " layoutId：" + rv.getLayoutId());

                // On a failed push, a music widget's cached remote views are cleared, and the
                // method returns without sending the data-change notice.
                if ("WIDGET_TYPE_MUSIC".equals(widgetType)) {
                    if (MusicCore.getMusicCore(context) != null) {
                        MusicCore.getMusicCore(context).clearRemoteViews();
                    }
                }
                return;
            }

            if (notifyViewId != -1) {
                WidgetCommUtils.notifyDataChange(context, widgetModel, rv);
            }
        }
    }

    /**
     * Refreshes user info at most once per five minutes, and then only on a random half of
     * eligible runs. The timestamp is written only when the coin flip succeeds, so a failed flip
     * leaves the next run eligible. Example: last refresh 6 minutes ago and a true flip, so it
     * refreshes and restarts the five-minute window.
     */
    public void smartUpdateUserInfo() {
        try {
            long currentTime = System.currentTimeMillis();
            AppBaseConfig appBaseConfig = AppBaseConfig.getInstance(context);
            if (currentTime - appBaseConfig.getUpdateUserTime() < 5 * 60 * 1000) {
                return;
            }
            if (CommObject.random.nextBoolean()) {
                appBaseConfig.setUpdateUserTime();
                MyTool.printLog(TAG, "updateUserInfo...");
                LoginDataUtils.updateUserInfo(context, null);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    public String getCustomKey() {
        return customKey;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    public boolean isTip() {
        return isTip;
    }

    public void setTip(boolean tip) {
        isTip = tip;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * Lazily fetches the manager from the application context and reuses it for the rest of the
     * task.
     */
    public AppWidgetManager getAppWidgetManager() {
        if (this.appWidgetManager == null) {
            this.appWidgetManager = AppWidgetManager.getInstance(context);
        }

        return this.appWidgetManager;
    }

    public void setAppWidgetManager(AppWidgetManager appWidgetManager) {
        this.appWidgetManager = appWidgetManager;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public WidgetDaoImpl getWidgetDao() {
        return widgetDao;
    }

    public void setWidgetDao(WidgetDaoImpl widgetDao) {
        this.widgetDao = widgetDao;
    }

    /**
     * The list is changed in place by run(), so a caller that shares it sees the handled ids
     * removed.
     */
    public void setSysWidgetIdList(List<Integer> sysWidgetIdList) {
        this.sysWidgetIdList = sysWidgetIdList;
    }

    public List<Integer> getSysWidgetIdList() {
        return sysWidgetIdList;
    }

    public void setUpdateUser(boolean updateUser) {
        isUpdateUser = updateUser;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public boolean isPartiallyUpdate() {
        return isPartiallyUpdate;
    }

    public void setPartiallyUpdate(boolean partiallyUpdate) {
        isPartiallyUpdate = partiallyUpdate;
    }

    public void setUpdateParamMap(Map<String, String> param) {
        this.updateParamMap = param;
    }

    /**
     * Creates cores on demand and caches only non-null results. Only the text type produces a
     * core; any other type returns null every time. The cached text core keeps the updateParamMap
     * it was given at creation, so a map set afterwards does not reach it.
     */
    public BaseWidgetCore getWidgetCore(String widgetType) {
        if (this.widgetCoreMap == null) {
            this.widgetCoreMap = new HashMap<>();
        }

        if (this.widgetCoreMap.containsKey(widgetType)) {
            return this.widgetCoreMap.get(widgetType);
        }
        BaseWidgetCore baseWidgetCore = null;

        if ("WIDGET_TYPE_TEXT".equals(widgetType)) {
            UpdateTextWidgetCore updateTextWidgetCore = new UpdateTextWidgetCore(isClick());
            updateTextWidgetCore.setUpdateParamMap(this.updateParamMap);
            baseWidgetCore = updateTextWidgetCore;
        }

        if (baseWidgetCore != null) {
            this.widgetCoreMap.put(widgetType, baseWidgetCore);
        }
        return baseWidgetCore;
    }

    public Intent getParam() {
        return param;
    }

    /**
     * Only the wooden fish, off-work and petdex cores read this intent.
     */
    public void setParam(Intent param) {
        this.param = param;
    }
}
