/*
 * Plays short sprite animations on home-screen app widgets, with each widget ID handled on its
 * own. doStart reads the widget's stored config, asks PetdexSceneEngine for a state, cuts that
 * state's frames from a spritesheet and schedules tickFrame on a shared pool. Each tick pushes one
 * frame to the widget through a partial RemoteViews update. When the duration runs out or the
 * screen turns off, finishPlaying cancels the job, writes the state and frame indexes back into
 * the widget's attribute JSON and recycles the frames. A second path records a temporary info text
 * and schedules the view that replaces it after a delay.
 */
package com.sun.magic.widget.core.petdex;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.PetdexWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.BatteryDebugLogger;
import unnamed.PetdexAnimThreadFactory;

/**
 * Petdex 小组件动画调度器
 *
 * 功能：
 * 1. 管理所有 Petdex 小组件的动画播放
 * 2. 随机启动模式：点击小组件时随机启动 20-40s 自由播放
 * 3. 系统启动模式：播放 60s，冷却时间 15min
 *
 * 每个 widgetId 独立，多小组件可同时播放动画。
 */
public class PetdexAnimScheduler {

    private static final String TAG = "PetdexAnimScheduler";

    /**
     * One pool serves every widget's frame ticks and restore tasks; its core size is the CPU
     * count, but never less than 2.
     */
    private static final ScheduledExecutorService scheduler =
            Executors.newScheduledThreadPool(
                    Math.max(2, Runtime.getRuntime().availableProcessors()),
                    new PetdexAnimThreadFactory());

    /**
     * isActivePlaying checks only this map, so a widget counts as playing from the moment its job
     * is stored until cancelJob removes it.
     */
    private static final Map<Integer, ScheduledFuture<?>> activeJobs = new ConcurrentHashMap<>();
    /**
     * Holds the live PlayState per widget; tickFrame reads it on pool threads while the start and
     * finish paths replace or remove it.
     */
    private static final Map<Integer, PlayState> playStates = new ConcurrentHashMap<>();
    /**
     * Start time of each widget's latest playback, set by both click and system starts but read
     * only by the system-start cooldown check.
     */
    private static final Map<Integer, Long> lastPlayTimes = new ConcurrentHashMap<>();



    // 随机播放时长范围 (ms) 20-40s
    private static final long CLICK_MIN_DURATION = 20_000L;
    /**
     * The click duration is CLICK_MIN_DURATION + nextInt(20001), so it lands anywhere from 20000
     * to 40000 ms inclusive.
     */
    private static final long CLICK_MAX_DURATION = 40_000L;
    // 系统启动播放时长 (ms) 60s
    private static final long SYSTEM_DURATION = 60_000L;
    // 系统启动最小触发间隔 (ms) 15min
    private static final long AUTO_PLAY_COOLDOWN = 15 * 60 * 1000L;
    // 5fps 帧间隔
    private static final long ACTIVE_FRAME_INTERVAL = 200;


    /**
     * 播放状态
     */
    public static class PlayState {
        Context context;
        int widgetId;
        String slug;
        /**
         * Row of PetdexSpritesheetUtils.FRAME_COUNTS used for this playback; it is fixed for the
         * whole playback and saved on finish.
         */
        int stateIndex;
        /**
         * Position within the state's frames; it wraps to 0 and is saved on finish as the current
         * frame index.
         */
        int frameIndex;
        long startTime;
        long duration; // 总时长 (ms)
        PetdexPersonality.Type personality;
        int layoutResId;
        MagicWidgetModel widgetModel;
        PetdexWidgetAttrConfig attrConfig;
        /**
         * Owned by this state alone; finishPlaying recycles every entry and then sets the array to
         * null.
         */
        Bitmap[] frameBitmaps; // 当前状态的所有帧

        /**
         * Private, so PlayState objects are only ever built inside doStart.
         */
        private PlayState() {}
    }

    // ==================== 临时信息管理 ====================

    private static final Map<Integer, ScheduledFuture<?>> restoreJobs = new ConcurrentHashMap<>();
    /**
     * An entry exists only while a temporary message is showing; restoreTempInfoView removes it
     * when the scheduled restore runs.
     */
    private static final Map<Integer, String> tempMessages = new ConcurrentHashMap<>();

    /**
     * 取消正在播放的动画任务
     */
    private static void cancelJob(int widgetId) {
        // The job is removed before it is cancelled, so isActivePlaying turns false at once;
        // cancel(false) lets a tick already running finish rather than interrupting it.
        ScheduledFuture<?> job = activeJobs.remove(widgetId);
        if (job != null) {
            job.cancel(false);
        }
    }

    // ==================== 点击随机播放 ====================

    /**
     * 点击小组件时随机启动播放
     */
    public static synchronized void clickStartPlaying(Context context, int widgetId) {
        try {
            // Clicks while the screen is off are ignored, so nothing is scheduled.
            if (!AppUtils.isScreenOn(context)) return;

            // 如果已有播放在进行，先取消
            if (isActivePlaying(widgetId)) {
                // Dropping the old job and state lets a click restart playback with a freshly
                // picked state and a new random duration.
                cancelJob(widgetId);
                playStates.remove(widgetId);
            }

            doStart(context, widgetId, true);
        } catch (Exception e) {
            MyTool.printLog(TAG, "clickStartPlaying error: " + e.getMessage());
        }
    }

    /**
     * ConcurrentHashMap iterators tolerate finishPlaying removing entries during the loop, and
     * clearing lastPlayTimes afterwards lets the next system start skip the cooldown.
     */
    public static void stopAll() {
        for (Integer widgetId : activeJobs.keySet()) {
            finishPlaying(widgetId);
        }
        lastPlayTimes.clear();
    }

    /**
     * 核心启动逻辑
     * @param random true=点击随机播放(20-40s), false=系统启动播放(60s)
     */
    private static synchronized void doStart(Context context, int widgetId, boolean random) {
        // Any exception below lands in the catch, which calls finishPlaying; the new state is not
        // yet registered at that point, so that call only clears leftover entries for this widget.
        try {
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel widgetModel = widgetDao.queryCommWidgetInfoByWid(widgetId);
            // Every early return before the playStates.put leaves the maps untouched, so the
            // widget does not count as playing.
            if (widgetModel == null) return;

            PetdexWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, PetdexWidgetAttrConfig.class);
            String slug = attrConfig.getPetSlug();
            if (StringUtils.isEmpty(slug)) return;

            // 初始化播放状态
            PlayState state = new PlayState();
            // Uses the application context because the state outlives the caller and is read on
            // pool threads.
            state.context = context.getApplicationContext();
            state.widgetId = widgetId;
            state.slug = slug;
            state.startTime = System.currentTimeMillis();
            // For example, nextInt returning 7500 gives 20000 + 7500 = 27500 ms, while a system
            // start always gets 60000 ms.
            state.duration = random
                    ? CLICK_MIN_DURATION + CommObject.random.nextInt((int) (CLICK_MAX_DURATION - CLICK_MIN_DURATION + 1))
                    : SYSTEM_DURATION;
            state.widgetModel = widgetModel;
            state.attrConfig = attrConfig;

            // 布局 ID
            String styleName = widgetModel.getStyleMode();
            WidgetStyleUtils styleUtils = new WidgetStyleUtils(24);
            WidgetStyleInfo styleInfo = styleUtils.findStyle(styleName);
            // An unknown style name falls back to the default petdex layout.
            state.layoutResId = styleInfo != null ? styleInfo.getResId() : R.layout.widget_layout_petdex_1;

            // 性格
            String personalityStr = attrConfig.getPersonality();
            try {
                // Enum valueOf throws on an unknown name, so an empty or unrecognised personality
                // string both end up as CURIOUS.
                state.personality = StringUtils.isNotEmpty(personalityStr)
                        ? PetdexPersonality.Type.valueOf(personalityStr)
                        : PetdexPersonality.Type.CURIOUS;
            } catch (Exception e) {
                state.personality = PetdexPersonality.Type.CURIOUS;
            }

            // 选下一个状态
            int clickCount = NumUtils.getInt(attrConfig.getClickCount());
            // A missing create time counts as now, which makes days come out as 1 below.
            long createTime = widgetModel.getCreatetime() != null ? widgetModel.getCreatetime() : System.currentTimeMillis();

            // 计算日均点击频率
            long days = Math.max(1, (System.currentTimeMillis() - createTime) / (24*60*60*1000L));
            // Days are whole days since creation and never less than 1, so 90 clicks over 3.5 days
            // gives days = 3 and dailyAvg = 30, and a widget under a day old gets dailyAvg equal
            // to clickCount.
            int dailyAvg = (int) Math.min(clickCount, clickCount / days);

            int currentIdx = NumUtils.getInt(attrConfig.getCurrentStateIndex());
            // Passes the stored current state and whether this is a click start, so the engine can
            // choose differently for clicks and system starts.
            state.stateIndex =PetdexSceneEngine.pickNextState(state.context,
                    state.personality, currentIdx, clickCount, createTime, dailyAvg, random);
            state.frameIndex = 0;

            // 从 spritesheet 提取当前状态所有帧
            String spritesheetRelPath = attrConfig.getFile_path_spritesheet();
            String wallpaperPath = PetdexSpritesheetUtils.getWidgetSpritesheetPath(spritesheetRelPath);
            if (StringUtils.isEmpty(wallpaperPath)) return;

            // The full sheet is decoded only to cut out frames and is recycled right after, so
            // PlayState holds just frameBitmaps.
            Bitmap fullSheet = BitmapFactory.decodeFile(wallpaperPath);
            if (fullSheet == null) return;

            state.frameBitmaps = PetdexSpritesheetUtils.extractStateFrames(fullSheet, state.stateIndex);
            fullSheet.recycle();

            if (state.frameBitmaps == null) return;

            // The state must be registered before scheduling because the first tick runs with zero
            // delay, and it cancels its own job if it finds no state.
            playStates.put(widgetId, state);
            // The cooldown clock starts at playback start, not at the end, so a system start 15
            // minutes after any earlier start is allowed again.
            lastPlayTimes.put(widgetId, state.startTime);

            // 启动定时任务
            long delay = ACTIVE_FRAME_INTERVAL;
            // Fixed delay means 200 ms from the end of one tick to the start of the next, so slow
            // updates stretch the interval rather than piling up; the try/catch keeps one failed
            // tick from stopping later runs of the periodic task.
            ScheduledFuture<?> job = scheduler.scheduleWithFixedDelay(
                    () -> {
                        try {
                            tickFrame(widgetId);
                        } catch (Exception e) {
                            BatteryDebugLogger.logError(e,
                                    new StringBuilder("tickFrame error: "), "PetdexAnimScheduler");
                        }
                    },
                    0, delay, TimeUnit.MILLISECONDS);

            activeJobs.put(widgetId, job);
            MyTool.printLog(TAG, "started widgetId:" + widgetId + " state:" + state.stateIndex + " duration:" + state.duration);

        } catch (Exception e) {
            MyTool.printLog(TAG, "doStart error: " + e.getMessage());
            finishPlaying(widgetId);
        }
    }

    /**
     * 结束播放，持久化当前状态并释放帧
     */
    private static void finishPlaying(int widgetId) {
        try {
            // The job is cancelled first so no new tick starts while the state is being saved and
            // its frames recycled.
            cancelJob(widgetId);
            PlayState state = playStates.remove(widgetId);
            if (state != null) {
                // 持久化当前 stateIndex 和 frameIndex 到 widget_attr_json
                if (state.attrConfig != null && state.widgetModel != null) {
                    try {
                        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(state.context);
                        // Re-reads the latest model rather than the one captured at start, so
                        // attribute changes made during playback survive and only the two index
                        // fields are overwritten.
                        MagicWidgetModel latestModel = widgetDao.queryCommWidgetInfoByWid(state.widgetId);
                        if (latestModel != null) {
                            PetdexWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(
                                    latestModel.getWidget_attr_json(), PetdexWidgetAttrConfig.class);
                            if (attrConfig != null) {
                                attrConfig.setCurrentStateIndex(state.stateIndex);
                                attrConfig.setCurrentFrameIndex(state.frameIndex);
                                String newAttrJson = FastJsonUtil.toString(attrConfig);
                                widgetDao.updateCommWidgetAttrJson(state.widgetId, newAttrJson);
                            }
                        }
                    } catch (Exception e) {
                        MyTool.printLog(TAG, "finishPlaying persist error: " + e.getMessage());
                    }
                }
                if (state.frameBitmaps != null) {
                    for (Bitmap bmp : state.frameBitmaps) {
                        // After recycling, any tick still holding this state sees recycled or
                        // missing frames and tries to load the frame from disk instead.
                        BitmapUtil.recycle(bmp);
                    }
                    state.frameBitmaps = null;
                }
            }
            MyTool.printLog(TAG, "finished widgetId:" + widgetId);
        } catch (Exception e) {
            BatteryDebugLogger.logError(e,
                    new StringBuilder("finishPlaying error: "), "PetdexAnimScheduler");
        }
    }

    // ==================== 系统启动随机播放 ====================

    /**
     * 系统启动播放
     * 加入 15min 冷却时间检查
     */
    public static synchronized void startActivePlaying(Context context, int widgetId) {
        try {
            if (!AppUtils.isScreenOn(context)) return;

            // 检查是否已在播放
            if (isActivePlaying(widgetId)) return;

            // 检查冷却时间
            Long lastPlay = lastPlayTimes.get(widgetId);
            // If the last start was at t, a call at t+10 min returns here and one at t+15 min goes
            // on; clicks skip this check but still reset the time.
            if (lastPlay != null && System.currentTimeMillis() - lastPlay < AUTO_PLAY_COOLDOWN) {
                return;
            }

            doStart(context, widgetId, false);
        } catch (Exception e) {
            MyTool.printLog(TAG, "startActivePlaying error: " + e.getMessage());
        }
    }

    /**
     * 停止播放并清除冷却记录
     */
    public static void stopActivePlaying(int widgetId) {
        finishPlaying(widgetId);
        // Clearing the record after finishing lets the next system start run at once, without
        // waiting out the cooldown.
        lastPlayTimes.remove(widgetId);
    }

    /**
     * tick 推进一帧动画
     * 播放时长到达后自动结束，持久化播放状态。
     */
    private static void tickFrame(int widgetId) {
        // A missing state means playback has finished or was replaced, so the tick cancels its own
        // job.
        PlayState state = playStates.get(widgetId);
        if (state == null) {
            cancelJob(widgetId);
            return;
        }

        // 检查是否超时
        long elapsed = System.currentTimeMillis() - state.startTime;
        // Timeout is checked before drawing; with about 200 ms per tick, a 30000 ms playback shows
        // roughly 150 frames.
        if (elapsed >= state.duration) {
            finishPlaying(widgetId);
            return;
        }

        // Screen-off ends playback through finishPlaying, so the progress so far is still saved.
        if (!AppUtils.isScreenOn(state.context)) {
            finishPlaying(widgetId);
            return;
        }

        // 取当前帧
        Bitmap frame = null;
        // The bounds check keeps a saved or stale frame index from overrunning the extracted
        // array.
        if (state.frameBitmaps != null && state.frameIndex < state.frameBitmaps.length) {
            frame = state.frameBitmaps[state.frameIndex];
        }
        // 如果内存中的帧无效，尝试从硬盘加载
        if (frame == null || frame.isRecycled()) {
            // Falls back to a per-frame file on disk for this slug, state and frame.
            String framePath = PetdexSpritesheetUtils.getFramePath(state.context, state.slug, state.stateIndex, state.frameIndex);
            frame = BitmapFactory.decodeFile(framePath);
        }

        // With no frame the index does not advance, so the next tick retries the same frame.
        if (frame != null) {
            try {
                int layoutId = state.layoutResId;
                RemoteViews rv = new RemoteViews(state.context.getPackageName(), layoutId);
                // A partial update changes only the pet image and leaves the widget's other views
                // as they are.
                rv.setImageViewBitmap(R.id.petdex_pet_iv, frame);
                AppWidgetManager.getInstance(state.context).partiallyUpdateAppWidget(widgetId, rv);
            } catch (Exception e) {
                BatteryDebugLogger.logError(e, new StringBuilder("tickFrame error: "), "PetdexAnimScheduler");
            }

            // 帧编号推进一步
            int totalFrames = PetdexSpritesheetUtils.FRAME_COUNTS[state.stateIndex];
            // Wraps with the state's frame count; with 6 frames the index runs 0 to 5 and then
            // back to 0.
            state.frameIndex = state.frameIndex + 1;
            if (state.frameIndex >= totalFrames) {
                state.frameIndex = 0; // 状态内帧序列循环
            }
        }
    }

    /**
     * Reflects only whether a job is registered, not whether a PlayState exists.
     */
    public static boolean isActivePlaying(int widgetId) {
        return activeJobs.containsKey(widgetId);
    }

    // ==================== 临时信息显示 ====================

    /**
     * 记录临时信息，在指定时长后恢复为 restoreMsg
     *
     * @param context       Context
     * @param widgetId      widget ID
     * @param slug          宠物 slug（未使用）
     * @param layoutResId   布局 ID
     * @param tempMsg       临时信息文本
     * @param restoreMsg    恢复后的信息文本
     * @param durationMs    临时信息持续时长 (ms)
     */
    public static void showTempInfo(Context context, int widgetId, String slug,
                                    int layoutResId, String tempMsg, String restoreMsg,
                                    long durationMs) {
        // 取消之前的恢复任务
        ScheduledFuture<?> oldRestore = restoreJobs.remove(widgetId);
        // Only the newest restore survives, so an earlier call's restoreMsg is dropped when a new
        // temporary message arrives.
        if (oldRestore != null) {
            oldRestore.cancel(false);
        }

        // 保存临时信息
        tempMessages.put(widgetId, tempMsg);

        // 设置恢复任务
        ScheduledFuture<?> restoreFuture = scheduler.schedule(
                () -> restoreTempInfoView(widgetId, context, layoutResId, restoreMsg),
                durationMs, TimeUnit.MILLISECONDS);
        // The message is only recorded here; the caller decides how to show tempMsg, and after
        // durationMs the scheduled task shows restoreMsg.
        restoreJobs.put(widgetId, restoreFuture);
    }

    /**
     * 获取当前临时信息（若该 widgetId 正在显示临时信息）
     */
    public static String getTempInfo(int widgetId) {
        // Returns null when no temporary message is pending for the widget.
        return tempMessages.get(widgetId);
    }

    /**
     * 判断指定 widgetId 是否正在显示临时信息
     */
    public static boolean hasTempInfo(int widgetId) {
        return tempMessages.containsKey(widgetId);
    }

    public static Thread createDaemonThread(Runnable r) {
        return newDaemonThread(r);
    }

    /**
     * A daemon thread does not keep the JVM alive; every thread made here gets the same name.
     */
    private static Thread newDaemonThread(Runnable r) {
        Thread t = new Thread(r, "PetdexAnimExecutor");
        t.setDaemon(true);
        return t;
    }

    /**
     * Goes through restoreTempInfoView, so it also drops the widget's entries in tempMessages and
     * restoreJobs.
     */
    public static void applyTempInfoView(int widgetId, Context context, int layoutResId, String info) {
        restoreTempInfoView(widgetId, context, layoutResId, info);
    }

    /**
     * 恢复信息显示 view
     */
    private static void restoreTempInfoView(int widgetId, Context context,
                                            int layoutResId, String info) {
        try {
            // 临时信息已结束，从映射中移除
            tempMessages.remove(widgetId);
            restoreJobs.remove(widgetId);

            RemoteViews rv = new RemoteViews(context.getPackageName(), layoutResId);
            // A null or empty info hides the text view instead of showing blank text.
            if (StringUtils.isNotEmpty(info)) {
                rv.setTextViewText(R.id.petdex_info_tv, info);
                rv.setViewVisibility(R.id.petdex_info_tv, View.VISIBLE);
            } else {
                rv.setViewVisibility(R.id.petdex_info_tv, View.GONE);
            }
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetId, rv);
        } catch (Exception e) {
            BatteryDebugLogger.logError(e,
                    new StringBuilder("restoreTempInfo error: "), "PetdexAnimScheduler");
        }
    }
}
