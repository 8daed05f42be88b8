/*
 * Plays animated GIF and WebP images on home-screen app widgets by decoding frames on a shared
 * scheduled thread pool and pushing each frame as a RemoteViews partial update. register builds
 * one GifPlayItem per widget; the item picks a decoder in init and then reschedules its own
 * executeFrame after every frame until it is stopped, hits a limit or fails, at which point it
 * pushes a still frame and frees its decoders. Frames that come from a pre-decoded WebP cache go
 * through a single pacer thread, which drains a per-widget LinkedHashMap with a fixed gap between
 * pushes. All other frames are pushed directly. activeItems is shared between the scheduler and
 * its items, and once the last item leaves or the screen turns off, the pool, pacer and WebP
 * thread are stopped and then recreated lazily on the next register.
 */
package com.sun.gif.imageview;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.RemoteViews;

import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.sun.common.model.ImageWidgetAttrConfig;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.core.UpdateImageWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * GIF 动画全局单例调度器。
 * <p>
 * 所有 Widget 的 GIF 播放共用一个 {@link ScheduledThreadPoolExecutor}，
 * 每帧完成后调度下一帧；息屏时通过 {@link #pauseForScreenOff()} 释放全部资源。
 */
public class GifScheduler {

    private static final String TAG = "GifScheduler";

    /**
     * Volatile so the unlocked first null check in getInstance sees a fully constructed object
     * published by another thread.
     */
    private static volatile GifScheduler instance;

    /**
     * 非常驻播放（isAlways 为 false）时的最长播放时长，与 {@link #MAX_FRAME_COUNT} 共同限制。
     */
    private static final long GIF_PLAY_DURATION_MS = 50000L;

    /** 非常驻播放时的最大帧数 */
    private static final int MAX_FRAME_COUNT = 5000;

    /** 每 N 帧 tick 复查一次灭屏状态。 */
    private static final int SCREEN_CHECK_INTERVAL = 60;

    /**
     * 是否在独立 WebP 解码线程预解码整帧缓存。每条目一套 Bitmap，多 Widget 时会增加堆占用。
     */
    public static volatile boolean USE_WEBP_FRAME_CACHE = true;

    /**
     * 常规 GIF（未走 {@link GifWebPDecoder} 的路径）是否优先使用 {@link WidgetGifDecoder}。
     * 设为 false 或加载失败时使用 {@link GifDecoder}。
     */
    public static volatile boolean USE_WIDGET_GIF_DECODER = true;

    /** WebP 帧缓存的最大帧数与最大字节数。 */
    private static final int WEBP_CACHE_MAX_FRAMES = 150;
    /**
     * Passed together with WEBP_CACHE_MAX_FRAMES to WebPFrameCache.extract when a WebP item plays
     * its first frame.
     */
    private static final long WEBP_CACHE_MAX_BYTES = 12000000L;

    /**
     * Application context stored by register; getAppWidgetManager returns null while this is still
     * unset.
     */
    private Context appContext;
    /** Pacer 线程需要触发 partiallyUpdateAppWidget，惰性获取一次并缓存 */
    private volatile AppWidgetManager appWidgetManager;
    /**
     * Keyed by the widget id as a decimal string. GifPlayItem removes its own entry from pool
     * threads without holding the scheduler lock, so the map must tolerate access outside that
     * lock.
     */
    private final ConcurrentHashMap<String, GifPlayItem> activeItems = new ConcurrentHashMap<>();
    /**
     * Recreated by ensureExecutorRunning after stopExecutor shuts it down and nulls it; existing
     * items keep the instance they were built with.
     */
    private ScheduledExecutorService executor;
    /** 独立线程执行 {@link WebPFrameCache#extract} 的 HandlerThread 与 Handler。 */
    private HandlerThread webpThread;
    /**
     * Bound to webpThread's looper; stopExecutor clears both together.
     */
    private Handler webpHandler;

    // ---- 跨 Widget 推送 Pacer ----
    // 把多个 Widget 的 partiallyUpdateAppWidget 合到一条线程里串行发出。
    // LinkedHashMap + widgetId key：同 widget 新帧覆盖旧帧，widget 间按插入顺序推送。
    private final LinkedHashMap<Integer, RemoteViews> pendingUpdates = new LinkedHashMap<>();
    /**
     * Null after stopPacer; ensurePacerRunning also starts a new one when the previous thread has
     * died.
     */
    private Thread pacerThread;
    /**
     * Volatile loop flag read by pacerLoop outside the pendingUpdates lock; stopPacer sets it
     * false and then wakes the waiter.
     */
    private volatile boolean pacerRunning;

    /** 两次 partiallyUpdateAppWidget 之间最小间隔（ms）。 */
    private static final long GLOBAL_PUSH_GAP_MS = 8;

    /** 每帧最小间隔（ms）。 */
    private static final long MIN_FRAME_INTERVAL_MS = 33;

    /**
     * Private so getInstance is the only way to create the instance.
     */
    private GifScheduler() {
    }

    /**
     * 获取单例 {@link GifScheduler}。
     */
    public static GifScheduler getInstance() {
        // Double-checked locking: the common path returns without synchronizing, and the second
        // check inside the lock stops two racing threads from each creating a scheduler.
        if (instance == null) {
            synchronized (GifScheduler.class) {
                if (instance == null) {
                    instance = new GifScheduler();
                }
            }
        }
        return instance;
    }

    /** 仅取引用，不触发懒创建 */
    public static GifScheduler getCurrentInstance() {
        return instance;
    }

    /**
     * 判断某 Widget 是否已注册 GIF 调度。
     *
     * @param taskId Widget ID 字符串
     * @return true 表示该 ID 有待播放动图项
     */
    public static boolean isTaskRegistered(String taskId) {
        // Reads the static field directly so a query never creates the scheduler; before the first
        // getInstance call it answers false.
        return (null != instance) && instance.isRegistered(taskId);
    }

    /**
     * 惰性创建共享调度线程池。
     */
    private void ensureExecutorRunning() {
        // Also rebuilds after shutdownNow, because a shut-down executor rejects new tasks.
        if (null == executor || executor.isShutdown()) {
            // Ten core threads are shared by the frame tasks of every widget.
            ScheduledThreadPoolExecutor ste = new ScheduledThreadPoolExecutor(10,
                    new java.util.concurrent.ThreadFactory() {
                        private final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger(1);
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "gif-exec-" + count.getAndIncrement());
                            // 保持为 daemon 线程，避免进程残留
                            t.setDaemon(true);
                            // 优先级 NORM-1(4)
                            t.setPriority(Thread.NORM_PRIORITY - 1);
                            return t;
                        }
                    });
            // Because core threads may time out, idle threads exit after 10 seconds, so the pool
            // holds no threads between animations even if it is never shut down.
            ste.setKeepAliveTime(10, java.util.concurrent.TimeUnit.SECONDS);
            ste.allowCoreThreadTimeOut(true);
            executor = ste;
        }
    }

    /** 启动跨 widget 推送 pacer 线程。幂等：已启动则不重复。 */
    private synchronized void ensurePacerRunning() {
        // Synchronized on the scheduler; the isAlive check covers a pacer that has already left
        // its loop, for example after an interrupt.
        if (null == pacerThread || !pacerThread.isAlive()) {
            pacerRunning = true;
            pacerThread = new Thread(this::pacerLoop, "gif-pacer");
            pacerThread.setDaemon(true);
            // 优先级 NORM-1(4)
            pacerThread.setPriority(Thread.NORM_PRIORITY - 1);
            pacerThread.start();
        }
    }

    /**
     * pacer 主循环：从 pendingUpdates 取一条最老的更新 partiallyUpdateAppWidget，
     * 每次发完 sleep GLOBAL_PUSH_GAP_MS。
     */
    private void pacerLoop() {
        // 在 pacer 线程里惰性加载一次 appWidgetManager，避免每个 push 再进 AppWidgetManager.getInstance
        AppWidgetManager awm = getAppWidgetManager();
        // Each pass takes exactly one update under the lock, pushes it outside the lock, then
        // sleeps.
        while (pacerRunning) {
            int id;
            RemoteViews rv;
            // Only the take happens under the lock; the push below runs outside it, so
            // submitUpdate and removePendingUpdate never wait on a slow widget update.
            synchronized (pendingUpdates) {
                while (pacerRunning && pendingUpdates.isEmpty()) {
                    try {
                        // 用 timeout wait 避免 notify 丢失时 Pacer 永久阻塞
                        pendingUpdates.wait(2000);
                    } catch (InterruptedException ignore) {
                        // An interrupt ends this thread; ensurePacerRunning sees it dead and
                        // starts a fresh one on the next submit.
                        return;
                    }
                }
                if (!pacerRunning) {
                    return;
                }
                // After a timed-out wait the map can still be empty, so the loop goes back to
                // waiting instead of reading an entry.
                if (pendingUpdates.isEmpty()) {
                    continue;
                }
                // In an insertion-ordered LinkedHashMap, put on an existing key replaces the value
                // but keeps its slot. For example, if the queue holds widget 5 then widget 9, a
                // newer frame for 5 replaces the old one, yet 5 is still pushed before 9.
                Map.Entry<Integer, RemoteViews> eldest = pendingUpdates.entrySet().iterator().next();
                id = eldest.getKey();
                rv = eldest.getValue();
                // 从 map 移除已取出的最老条目
                pendingUpdates.remove(id);
            }
            try {
                // 不管成功失败都继续，失败只是丢一帧
                if (null != awm) {
                    awm.partiallyUpdateAppWidget(id, rv);
                }
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            }
            try {
                // The gap limits this thread to at most about 125 pushes per second across all
                // widgets (1000 / 8), and fewer once the time each push takes is added.
                Thread.sleep(GLOBAL_PUSH_GAP_MS);
            } catch (InterruptedException ignore) {
                return;
            }
        }
    }

    /** 关闭线程池、pacer 与 WebP 解码线程。 */
    private void stopExecutor() {
        // shutdownNow interrupts running frame tasks and drops queued ones; nulling the field lets
        // ensureExecutorRunning build a fresh pool next time.
        if (null != executor && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
        stopPacer();
        // quitSafely lets messages already due finish before the looper ends; the handler is
        // dropped with its thread, so getWebpHandler creates both anew.
        if (null != webpThread) {
            try {
                webpThread.quitSafely();
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            }
            webpThread = null;
            webpHandler = null;
        }
        MyTool.printLog(TAG, "Executor stopped.");
    }

    private void stopPacer() {
        // The flag is set first, then the queue is cleared and notifyAll runs under the lock, so a
        // waiting pacer wakes, sees false and returns instead of pushing a discarded frame.
        pacerRunning = false;
        synchronized (pendingUpdates) {
            pendingUpdates.clear();
            pendingUpdates.notifyAll();
        }
        // Only the reference is dropped; the old thread may still be finishing its current push or
        // sleep.
        pacerThread = null;
    }

    /**
     * 当前调度中的 Widget GIF 数量。
     */
    public int getActiveCount() {
        return activeItems.size();
    }

    /** 与 {@link GifPlayItem} 共用，避免每帧重复 getInstance */
    public AppWidgetManager getAppWidgetManager() {
        // Reads the volatile field once per call and double-checks on the scheduler monitor, the
        // same lock that register and unregister hold. It returns null until register has stored
        // appContext.
        AppWidgetManager w = appWidgetManager;
        if (null == w) {
            synchronized (this) {
                w = appWidgetManager;
                if (null == w && null != appContext) {
                    w = AppWidgetManager.getInstance(appContext);
                    appWidgetManager = w;
                }
            }
        }
        return w;
    }

    public synchronized Handler getWebpHandler() {
        // Lazily creates the extraction thread, or recreates it after it has quit; the second
        // argument is passed to HandlerThread as its process-level thread priority.
        if (null == webpThread || !webpThread.isAlive()) {
            webpThread = new HandlerThread("webp-extract", 4);
            webpThread.start();
            webpHandler = new Handler(webpThread.getLooper());
        }
        return webpHandler;
    }

    /**
     * taskId 与 {@link MagicWidgetModel#getWidget_id()} 字符串一致。
     */
    public boolean isRegistered(String taskId) {
        return activeItems.containsKey(taskId);
    }

    /**
     * 息屏：调用 {@link #shutdown()} 推送静帧并释放全部 GIF 资源。
     */
    public void pauseForScreenOff() {
        MyTool.printLog(TAG, "Screen off, releasing all GIF resources.");
        // Takes the same path as shutdown, so every item gets its final still frame instead of
        // staying on a mid-animation frame while the screen is off.
        shutdown();
    }

    /**
     * 注册并开始一个 Widget 的 GIF 播放调度（首帧在注册后立即触发）。
     */
    public synchronized void register(Context context, MagicWidgetModel model, String filePath, int progress, boolean isClick) {
        // Null arguments return silently; nothing is created or registered.
        if ((null == context) || (null == model) || (null == filePath)) {
            return;
        }
        // Stored before ensureExecutorRunning and item.init, so getAppWidgetManager inside init
        // can resolve a manager.
        this.appContext = context.getApplicationContext();
        String widgetId = String.valueOf(model.getWidget_id());

        // 防重复注册：同一 Widget 已有 GIF 调度任务则返回
        if (activeItems.containsKey(widgetId)) {
            MyTool.printLog(TAG, "GIF already registered: " + widgetId);
            return;
        }

        ensureExecutorRunning();

        // Compression progress is floored at 1, so 0 or -3 becomes 1. The item captures the pool
        // that is current at this moment.
        GifPlayItem item = new GifPlayItem(context.getApplicationContext(), model, filePath, Math.max(progress, 1), isClick, executor);
        if (!item.init()) {
            MyTool.printLog(TAG, "GIF init failed: " + widgetId);
            // Release frees whatever init created before it failed, such as a loaded file buffer
            // or decoder.
            item.release();
            return;
        }
        // Added only after a successful init, so isRegistered never reports an item whose init
        // failed.
        activeItems.put(widgetId, item);
        MyTool.printLog(TAG, "GIF registered: " + widgetId + ", active count: " + activeItems.size());
        // A delay of 0 runs the first frame as soon as a pool thread is free; this first call also
        // stamps playStartTimeMs.
        item.scheduleNextFrame(0);
    }

    /**
     * 把一帧 {@code RemoteViews} 交给 pacer 串行推送到 AppWidgetManager。
     * 同 widget 多次投入时仅保留最新一帧。
     *
     * @param widgetId 目标 widget id
     * @param rv       已经带好 bitmap setImageViewBitmap 的 RemoteViews；null 时忽略。
     */
    public void submitUpdate(int widgetId, RemoteViews rv) {
        if (null == rv) {
            return;
        }
        // Replaces any frame still queued for the same widget, so a slow pacer only pushes the
        // newest one.
        synchronized (pendingUpdates) {
            pendingUpdates.put(widgetId, rv);
            // notify is enough because the single pacer thread is the only waiter on this monitor.
            pendingUpdates.notify();
        }
        // 确保 pacer 线程在运行
        ensurePacerRunning();
    }

    /**
     * {@code GifPlayItem.pushFallbackAndRelease} 发终帧前先调用，把同 widget 队列里的旧帧
     * 从 pacer 里移除，防止终帧被旧帧覆盖。
     */
    public void removePendingUpdate(int widgetId) {
        synchronized (pendingUpdates) {
            // Uses the same lock as the pacer's take, so once this returns the pacer cannot pick
            // up an older frame of this widget unless a new one is submitted afterwards.
            pendingUpdates.remove(widgetId);
        }
    }

    /**
     * 取消该 Widget 的调度并从集合中移除；无活动项时停止线程池。
     */
    public synchronized void unregister(String widgetId) {
        // Unknown ids are tolerated; the empty check below still runs.
        GifPlayItem item = activeItems.remove(widgetId);
        if (null != item) {
            // stop only cancels the pending frame. No still frame is pushed here, and this call
            // does not release the decoders.
            item.stop();
            MyTool.printLog(TAG, "GIF unregistered: " + widgetId + ", active count: " + activeItems.size());
        }
        // Runs even when nothing was removed, so unregister on an idle scheduler also stops any
        // leftover threads.
        if (activeItems.isEmpty()) {
            stopExecutor();
        }
    }

    /**
     * 取消全部调度、推送静帧并释放解码器，停止调度线程池。
     */
    public synchronized void shutdown() {
        for (Map.Entry<String, GifPlayItem> entry : activeItems.entrySet()) {
            // A failure in one item is logged and the loop moves on to the rest; ConcurrentHashMap
            // iteration tolerates items that remove themselves meanwhile.
            try {
                GifPlayItem item = entry.getValue();
                // 先 stop 抑制 scheduleNextFrame，再 push 最后静帧并 release
                item.stop();
                item.pushFallbackAndRelease();
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            }
        }
        // Cleared after the loop, so items whose fallback threw are dropped as well.
        activeItems.clear();
        stopExecutor();
        MyTool.printLog(TAG, "GifScheduler shutdown.");
    }

    /**
     * 单个 Widget 的 GIF 播放状态机。
     * <p>
     * 生命周期：构造 → {@link #init()} 初始化配置与解码器 → {@link #scheduleNextFrame(long)} 调度首帧
     * → 每帧调用 {@link #executeFrame()} 解码并推送 → 结束后调 {@link #pushFallbackAndRelease()}。
     */
    public static class GifPlayItem {

        /** 非会员最多播放 GIF 的时长（毫秒） */
        private static final long NON_MEMBER_MAX_PLAY_MS = 5000L;

        private final Context context;
        private final MagicWidgetModel widgetModel;
        /**
         * Integer form of the widget id; the String key used in activeItems is rebuilt from it
         * with String.valueOf.
         */
        private final int widgetId;
        private final String filePath;
        /**
         * Already at least 1 when the item is built through register.
         */
        private final int compressionProgress;
        /**
         * Only decides whether the non-member limit shows a tip.
         */
        private final boolean isClick;
        /**
         * The pool that was current at construction. scheduleNextFrame stops scheduling once it is
         * shut down, and a later register does not hand this item a new one.
         */
        private final ScheduledExecutorService executor;
        /**
         * Taken from the scheduler in init and used for the direct pushes.
         */
        private AppWidgetManager awm;
        /**
         * Corner value from config, passed to every decoder and to the WebP cache.
         */
        private int roundInt;

        /**
         * Only its layout id is reused; each frame builds a fresh RemoteViews with that layout.
         */
        private RemoteViews baseViews;
        /**
         * Attached to every pushed RemoteViews along with the bitmap; may be null, in which case
         * no click action is set.
         */
        private PendingIntent pendingIntent;

        // 解码器（三选一）
        private GifDecoder gifDecoder;
        /** 非 null 时走原生解码，跳过 GifDecoder */
        private GifWebPDecoder nativeDecoder;
        /** 常规 GIF 解码器，见 {@link GifScheduler#USE_WIDGET_GIF_DECODER} */
        private WidgetGifDecoder widgetGifDecoder;
        /**
         * True only when the WebP decoder loaded. It stays true after the cache replaces
         * nativeDecoder, so later frames reach the cache branch through this flag.
         */
        private boolean useNativeDecoder;
        /** 预解码的 WebP 帧缓存，非 null 时走缓存播放路径。 */
        private WebPFrameCache webpCache;
        /** 缓存提取只尝试一次，尝试后置 true */
        private boolean webpCacheTried;
        /**
         * Index of the next cached frame; after a push it points one past the frame shown.
         */
        private int webpIndex;
        /**
         * File bytes kept for the GIF decoders and dropped in release.
         */
        private ByteBuffer byteBuffer;
        private boolean isMember;
        /**
         * From app config; when true the 50-second and frame-count limits are skipped, but the
         * non-member limit still applies.
         */
        private boolean isAlways;

        /**
         * Latest pending frame task, which stop cancels.
         */
        private ScheduledFuture<?> scheduledFuture;
        /**
         * Counts frames that reached the push step, including bitmaps that were skipped.
         */
        private int frameCount = 0;
        /** 手动 {@link #stop()} 抑制下一帧调度并随后 {@link #pushFallbackAndRelease()} */
        private volatile boolean stopped = false;
        /**
         * A value of 0 means not started; the first scheduleNextFrame call stamps it.
         */
        private long playStartTimeMs;

        /**
         * Only stores the arguments; nothing is read or decoded until init.
         */
        public GifPlayItem(Context context, MagicWidgetModel widgetModel, String filePath, int compressionProgress, boolean isClick, ScheduledExecutorService executor) {
            this.context = context;
            this.widgetModel = widgetModel;
            this.widgetId = widgetModel.getWidget_id();
            this.filePath = filePath;
            this.compressionProgress = compressionProgress;
            this.isClick = isClick;
            this.executor = executor;
        }

        /**
         * 读取配置并选择解码器：
         * <ol>
         *     <li>Android 9+ 且 WebP → {@link GifWebPDecoder}</li>
         *     <li>其余 → {@link WidgetGifDecoder} 或 {@link GifDecoder}</li>
         *     <li>{@link GifWebPDecoder} 加载失败 → 回退到 GIF 解码</li>
         * </ol>
         *
         * @return true 表示解码器已成功就绪，可安排首帧
         */
        public boolean init() {
            // Any exception during config reading or decoder setup returns false, and register
            // then calls release.
            try {
                this.awm = GifScheduler.getInstance().getAppWidgetManager();
                this.isMember = LoginDataUtils.isMember(context);

                ImageWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetModel, ImageWidgetAttrConfig.class);
                // Missing config falls back to a default-constructed one, so the getters below run
                // on its defaults.
                if (null == config) {
                    config = new ImageWidgetAttrConfig();
                }

                roundInt = NumUtils.getInt(config.getImg_fillet());

                isAlways = AppConfig.getIsAlwaysPlayGif(context);

                // 边距 dp 转 px
                int imgMarginInt = NumUtils.getInt(config.getImg_margin_int());
                // Only positive margins are converted from dp to px; zero or negative values pass
                // through unchanged.
                if (imgMarginInt > 0) {
                    imgMarginInt = DensityUtils.dip2px2(context, imgMarginInt);
                }

                // A null base view leaves nothing to draw into, so init fails before any decoder
                // is loaded. Smart crop is turned on only for members.
                if (null == (baseViews = UpdateImageWidgetCore.getBaseRemoteView(context, widgetModel, NumUtils.getInt(config.getImage_mode_int()), NumUtils.getInt(config.getScale_type()), isMember && WidgetCommUtils.getStatus(config.getIs_smart_crop()), NumUtils.getInt(config.getImg_max_size()),  imgMarginInt))) {
                    return false;
                }

                boolean clickEnabled = WidgetCommUtils.getStatus(config.getIs_click());
                boolean isSpeedView = WidgetCommUtils.getStatus(config.getIs_speed_view());
                // The tap action is enabled only when clicking is on and speed view is off.
                this.pendingIntent = UpdateImageWidgetCore.getPendingIntent(context, filePath, widgetId, clickEnabled && !isSpeedView, true, widgetModel.getWidget_type());

                // Android 9+ 且为 WebP 时使用 GifWebPDecoder，否则使用 GIF 解码
                this.useNativeDecoder = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P
                        && GifWebPDecoder.isWebP(filePath);
                if (this.useNativeDecoder) {
                    nativeDecoder = new GifWebPDecoder(roundInt);
                    // start runs only after a successful load; on failure the flag is cleared, so
                    // the GIF branch below reads the file instead.
                    if (nativeDecoder.loadFromFile(context, filePath, compressionProgress)) {
                        nativeDecoder.start();
                    } else {
                        // 解码失败，回退到 GIF 解码器
                        nativeDecoder = null;
                        useNativeDecoder = false;
                    }
                }

                if (!useNativeDecoder) {
                    // 使用纯 Java GIF 解码器
                    MagicFile magicFile = MagicFile.getMagicFile(context, filePath);
                    // The whole file is read into one buffer, shared by whichever GIF decoder is
                    // chosen.
                    byteBuffer = FileUtils.readFileByteBuffer(context, magicFile);
                    if (null == byteBuffer) {
                        return false;
                    }
                    // 优先使用 WidgetGifDecoder，加载失败则回退到 GifDecoder
                    if (USE_WIDGET_GIF_DECODER) {
                        WidgetGifDecoder widget = new WidgetGifDecoder(roundInt);
                        // widgetGifDecoder stays null when the flag is off or load returns false,
                        // and that null selects the GifDecoder branch.
                        if (widget.load(byteBuffer, compressionProgress)) {
                            widgetGifDecoder = widget;
                        }
                    }
                    if (widgetGifDecoder == null) {
                        // 回退到 GifDecoder
                        GifDecoder decoder = new GifDecoder(roundInt);
                        // No success check here, so a bad file shows up later as a failed advance
                        // or a decode exception in executeFrame.
                        GifHeader header = new GifHeaderParser().setData(byteBuffer).parseHeader();
                        decoder.setData(header, byteBuffer, compressionProgress);
                        this.gifDecoder = decoder;
                    }
                }
                return true;
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
                return false;
            }
        }

        /**
         * 解码并推送一帧，然后调度下一帧；出错或到达上限时停止并推送静帧。
         */
        private void executeFrame() {
            // Monotonic start time, used to subtract this frame's own work from the next delay.
            long frameStartNs = System.nanoTime();
            try {
                // 已 stop()：推送静帧并释放
                if (stopped) {
                    pushFallbackAndRelease();
                    return;
                }
                // 每 SCREEN_CHECK_INTERVAL 帧检查一次屏幕状态，息屏时释放全部资源
                if (frameCount > 0 && (frameCount % SCREEN_CHECK_INTERVAL) == 0 && !AppUtils.isScreenOn(context)) {
                    GifScheduler.getInstance().pauseForScreenOff();
                    return;
                }

                // 非常驻播放时，超出时长或帧数上限则停止
                if (!isAlways && (System.currentTimeMillis() - playStartTimeMs >= GifScheduler.GIF_PLAY_DURATION_MS || frameCount >= GifScheduler.MAX_FRAME_COUNT)) {
                    // Setting stopped before the removal makes any racing scheduleNextFrame a
                    // no-op.
                    stopped = true;
                    GifScheduler mgr = GifScheduler.getCurrentInstance();
                    if (null != mgr) {
                        mgr.activeItems.remove(String.valueOf(widgetId));
                    }
                    // 推送静帧并释放资源
                    pushFallbackAndRelease();
                    return;
                }

                // 非会员播放超过 NON_MEMBER_MAX_PLAY_MS 后停止
                if (!isMember && System.currentTimeMillis() - playStartTimeMs >= NON_MEMBER_MAX_PLAY_MS) {
                    // 触发提示
                    if (isClick) {
                        MyTool.showTipAtThread(context, context.getString(R.string.member_expired_tip_for_gif));
                    }
                    stopped = true;
                    GifScheduler mgr = GifScheduler.getCurrentInstance();
                    if (null != mgr) {
                        mgr.activeItems.remove(String.valueOf(widgetId));
                    }
                    pushFallbackAndRelease();
                    return;
                }

                Bitmap bitmap;
                long delayMs;

                if (useNativeDecoder) {
                    // WebP：首次执行时尝试提取帧缓存，成功后释放 GifWebPDecoder
                    if (GifScheduler.USE_WEBP_FRAME_CACHE && this.webpCache == null && !this.webpCacheTried) {
                        // 在独立线程提取帧到缓存
                        this.webpCacheTried = true;
                        try {
                            // extract is called synchronously from this frame task, with the WebP
                            // handler; progress is floored at 1 again.
                            this.webpCache = WebPFrameCache.extract(context, GifScheduler.getInstance().getWebpHandler(), filePath, Math.max(compressionProgress, 1), this.roundInt, GifScheduler.WEBP_CACHE_MAX_FRAMES, GifScheduler.WEBP_CACHE_MAX_BYTES);
                        } catch (Throwable ex) {
                            AppUtils.printStackTrace(ex);
                            this.webpCache = null;
                        }
                        // Once the cache exists, the frame-by-frame decoder is no longer needed;
                        // useNativeDecoder stays true, so later frames take the cache branch.
                        if (this.webpCache != null && this.nativeDecoder != null) {
                            // 缓存已就绪，释放 GifWebPDecoder
                            try {
                                this.nativeDecoder.stop();
                                this.nativeDecoder.clear();
                            } catch (Exception ex) {
                                AppUtils.printStackTrace(ex);
                            }
                            this.nativeDecoder = null;
                        }
                    }
                    if (this.webpCache != null) {
                        // 从帧缓存取帧
                        int total = this.webpCache.getFrameCount();
                        // Every cached frame shares the single delay from getFrameDelay, which
                        // takes no index.
                        bitmap = this.webpCache.getFrame(this.webpIndex);
                        delayMs = this.webpCache.getFrameDelay();
                        // Wraps so the animation loops, for example 0, 1, 2, 0 with 3 frames. A
                        // frame count of 0 would make this modulo throw ArithmeticException, which
                        // the general catch turns into a stop.
                        this.webpIndex = (this.webpIndex + 1) % total;
                    } else {
                        // 由 GifWebPDecoder 逐帧解码
                        bitmap = this.nativeDecoder.getNextFrame(context);
                        delayMs = this.nativeDecoder.getDelay();
                    }
                } else {
                    // ---- 常规 GIF ----
                    if (widgetGifDecoder != null) {
                        // A false advance ends play for this decoder; unlike GifDecoder, there is
                        // no rewind and retry.
                        if (widgetGifDecoder.advance()) {
                            delayMs = widgetGifDecoder.getNextDelay();
                            bitmap = widgetGifDecoder.getNextFrame();
                        } else {
                            stopped = true;
                            GifScheduler mgr = GifScheduler.getCurrentInstance();
                            if (null != mgr) {
                                mgr.activeItems.remove(String.valueOf(widgetId));
                            }
                            pushFallbackAndRelease();
                            return;
                        }
                    } else if (gifDecoder.advance()) {
                        delayMs = gifDecoder.getNextDelay();
                        bitmap = gifDecoder.getNextFrame();
                    } else {
                        // GifDecoder is rewound once when it runs out of frames; a second failure
                        // right after the rewind ends play.
                        gifDecoder.resetLoopIndex();
                        gifDecoder.resetFrameIndex();
                        if (gifDecoder.advance()) {
                            delayMs = gifDecoder.getNextDelay();
                            bitmap = gifDecoder.getNextFrame();
                        } else {
                            stopped = true;
                            GifScheduler mgr = GifScheduler.getCurrentInstance();
                            if (null != mgr) {
                                mgr.activeItems.remove(String.valueOf(widgetId));
                            }
                            pushFallbackAndRelease();
                            return;
                        }
                    }
                }

                // ---- 推送 ----
                // 跳过已回收或过大的位图
                if (null != bitmap && !bitmap.isRecycled() && bitmap.getAllocationByteCount() < 12440000) {
                    // A new RemoteViews per frame carries only the bitmap and the click intent,
                    // applied as a partial update over the existing widget.
                    RemoteViews frameViews = new RemoteViews(context.getPackageName(), baseViews.getLayoutId());
                    frameViews.setImageViewBitmap(R.id.sun_img_widget_v, bitmap);
                    if (null != pendingIntent) {
                        frameViews.setOnClickPendingIntent(R.id.sun_img_widget_v, pendingIntent);
                    }
                    // Cached WebP frames go through the pacer and may be coalesced there; decoder
                    // frames are pushed right away from this pool thread.
                    if ((this.webpCache != null)) {
                        // 交给 pacer 线程串行推送
                        GifScheduler.getInstance().submitUpdate(widgetId, frameViews);
                    } else {
                        // 直接推送
                        awm.partiallyUpdateAppWidget(widgetId, frameViews);
                    }
                }

                frameCount++;

                // 帧延迟：过小时取 100ms，且不小于 MIN_FRAME_INTERVAL_MS
                if (delayMs < 20) {
                    delayMs = 100;
                }
                delayMs = Math.max(delayMs, GifScheduler.MIN_FRAME_INTERVAL_MS);

                // 执行本帧后 delay 至下帧：总间隔不小于 delayMs
                long elapsedMs = (System.nanoTime() - frameStartNs) / 1000000L;
                // For example, a delay of 100 ms with 30 ms spent on this frame gives a wait of 70
                // ms; a frame that took 120 ms gives 0, so the next frame is queued at once.
                long waitMs = Math.max(0L, delayMs - elapsedMs);
                scheduleNextFrame(waitMs);
            } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException ex) {
                // frame decode error：停止该 widget 的 GIF、push fallback，不影响其他 widget
                Log.w(GifScheduler.TAG, "frame decode error, stopping widget " + widgetId + ": " + ex.getMessage());
                // Decode-type errors stop only this widget; other items keep playing.
                stopped = true;
                GifScheduler mgr = GifScheduler.getCurrentInstance();
                if (null != mgr) {
                    mgr.activeItems.remove(String.valueOf(widgetId));
                }
                pushFallbackAndRelease();
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
                // Both branches push the fallback; a missing scheduler only skips the map removal.
                stopped = true;
                GifScheduler mgr = GifScheduler.getCurrentInstance();
                if (null != mgr) {
                    mgr.activeItems.remove(String.valueOf(widgetId));
                    pushFallbackAndRelease();
                } else {
                    pushFallbackAndRelease();
                }
            }
        }

        /**
         * 提交一帧调度任务。
         *
         * @param delayMs 距离下一帧的延迟毫秒
         */
        public void scheduleNextFrame(long delayMs) {
            // A stopped item never schedules again, so a stop that races with a running frame ends
            // the chain after that frame.
            if (stopped) {
                return;
            }
            // After stopExecutor this pool is shut down, so the chain ends silently without a
            // still frame.
            if ((null == executor) || executor.isShutdown()) {
                return;
            }
            // Only the first call stamps the start, so both time limits measure from the first
            // scheduled frame.
            if (0 == playStartTimeMs) {
                playStartTimeMs = System.currentTimeMillis();
            }
            // Each frame schedules the next one, so at most one task per item is pending at a
            // time.
            scheduledFuture = executor.schedule(this::executeFrame, delayMs, TimeUnit.MILLISECONDS);
        }

        /**
         * 把本 Item 标记 stopped 并取消正在等待的调度任务（保留解码器）。
         * 与 {@link #pushFallbackAndRelease()} 的区别：本方法不推送静帧、不释放，仅切断后续帧。
         */
        public void stop() {
            // Volatile write that executeFrame on pool threads will see.
            stopped = true;
            if (null != scheduledFuture) {
                // cancel(false) does not interrupt a frame already running; that frame finishes
                // its push and then finds stopped set when it tries to schedule.
                scheduledFuture.cancel(false);
                scheduledFuture = null;
            }
        }

        /**
         * 播放结束或异常时调用：尝试用当前帧或静图更新 Widget，再 {@link #release()} 解码器。
         */
        public synchronized void pushFallbackAndRelease() {
            // Once release has nulled everything, later calls return here; the method is
            // synchronized on the item, so shutdown and a frame task calling it together push at
            // most once.
            if (gifDecoder == null && nativeDecoder == null && widgetGifDecoder == null && webpCache == null) {
                return;
            }
            try {
                Bitmap fallbackBitmap = null;

                // 取终帧：有帧缓存时取上一次推送的帧，否则从当前解码器取帧
                if (null != webpCache && webpCache.getFrameCount() > 0) {
                    // Picks the frame before webpIndex, which is the one last shown. For example,
                    // with 4 frames and webpIndex 0 this gives (0 - 1 + 4) % 4 = 3.
                    int lastIdx = (webpIndex - 1 + webpCache.getFrameCount()) % webpCache.getFrameCount();
                    fallbackBitmap = webpCache.getFrame(lastIdx);
                } else if (useNativeDecoder && nativeDecoder != null) {
                    // 停止 GifWebPDecoder 后取帧
                    nativeDecoder.stop();
                    fallbackBitmap = nativeDecoder.getNextFrame(context);
                } else if (widgetGifDecoder != null) {
                    fallbackBitmap = widgetGifDecoder.getNextFrame();
                } else if (gifDecoder != null && gifDecoder.getFrameCount() > 0) {
                    gifDecoder.resetLoopIndex();
                    fallbackBitmap = gifDecoder.getNextFrame();
                }

                // 无可用帧时从文件解码静图
                if ((null == fallbackBitmap) || fallbackBitmap.isRecycled()) {
                    fallbackBitmap = BitmapUtil.decodeFileBitmapForWidget(context, filePath, widgetId);
                }

                // baseViews can be null when init failed early; then nothing is pushed, but
                // release still runs.
                if (null != fallbackBitmap && !fallbackBitmap.isRecycled() && null != baseViews) {
                    RemoteViews finalViews = new RemoteViews(context.getPackageName(), baseViews.getLayoutId());
                    finalViews.setImageViewBitmap(R.id.sun_img_widget_v, fallbackBitmap);
                    if (null != pendingIntent) {
                        finalViews.setOnClickPendingIntent(R.id.sun_img_widget_v, pendingIntent);
                    }
                    // 先移除 pacer 中该 widget 排队的旧帧，避免覆盖终帧
                    GifScheduler mgr = GifScheduler.getCurrentInstance();
                    if (null != mgr) {
                        // Drops any queued cache frame first, so the pacer cannot overwrite this
                        // final frame afterwards.
                        mgr.removePendingUpdate(widgetId);
                    }
                    // Pushed directly on the calling thread rather than through the pacer.
                    awm.partiallyUpdateAppWidget(widgetId, finalViews);
                }
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            } finally {
                // Runs even if the push threw, so the decoders never outlive this call.
                release();
            }
        }

        /**
         * 释放帧缓存、所有解码器与文件数据缓冲。
         */
        public synchronized void release() {
            // 释放顺序：缓存 → GifWebPDecoder → WidgetGifDecoder → GifDecoder
            if (webpCache != null) {
                // Each field is nulled only after its recycle or clear succeeds; a failure is
                // logged, and the remaining steps still run.
                try {
                    webpCache.recycle();
                    webpCache = null;
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
            if (nativeDecoder != null) {
                try {
                    nativeDecoder.clear();
                    nativeDecoder = null;
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
            if (widgetGifDecoder != null) {
                try {
                    widgetGifDecoder.clear();
                    widgetGifDecoder = null;
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
            if (gifDecoder != null) {
                try {
                    gifDecoder.clear();
                    gifDecoder = null;
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
            // 释放文件数据缓冲
            if (null != byteBuffer) {
                // clear only resets position and limit; dropping the reference is what makes the
                // bytes collectable.
                byteBuffer.clear();
                byteBuffer = null;
            }
        }
    }
}
