/*
 * Runs work on a bounded thread pool and keeps a map from task id to the time that id was
 * registered, so the keyed submit methods skip a task whose id was registered less than 300
 * seconds earlier. When a keyed submit is skipped, it can show a "task running" tip instead. An id
 * stays registered until removeTaskId is called, until isContainTask finds it too old, or until
 * handing the task to the pool throws. The plain execute and single-argument submit bypass the map
 * entirely.
 */
package com.sun.idea.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;

import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SunExecutorService {
    private static final String TAG = "SunExecutorService";
    // 300 seconds
    private static final long TASK_TIMEOUT_MS = 300 * 1000;

    private final ExecutorService threadPool;
    /**
     * Id to registration time in milliseconds, written and read from any thread.
     */
    private final ConcurrentHashMap<String, Long> taskMap = new ConcurrentHashMap<>();

    /**
     * Maximum threads is twice the pool size when poolSize is above 1, else 1; for example, 4
     * gives 4 core and 8 max, while 0 or 1 gives 1 and 1.
     */
    public SunExecutorService(int poolSize) {
        this(Math.max(1, poolSize), poolSize > 1 ? poolSize * 2 : 1, "sun-pool");
    }


    /**
     * Defaults are a 60-second keep-alive, 32 queue slots, core threads that never time out, and
     * CallerRunsPolicy, which runs a task on the submitting thread once threads and queue are
     * full.
     */
    public SunExecutorService(int coreWorkers, int maxWorkers, String namePrefix) {
        this(coreWorkers, maxWorkers, namePrefix, 60, 32, new ThreadPoolExecutor.CallerRunsPolicy(), false);
    }

    public SunExecutorService(int coreWorkers, int maxWorkers, String namePrefix,
                              long keepAliveSeconds, RejectedExecutionHandler rejectedPolicy) {
        this(coreWorkers, maxWorkers, namePrefix, keepAliveSeconds, 32, rejectedPolicy, false);
    }

    public SunExecutorService(int coreWorkers,
                              int maxWorkers,
                              String namePrefix,
                              long keepAliveSeconds,
                              int queueCapacity,
                              RejectedExecutionHandler rejectedPolicy,
                              boolean allowCoreTimeout) {
        // LinkedBlockingQueue rejects a capacity below 1, so the value is clamped.
        // ThreadPoolExecutor starts threads beyond the core count only after this queue is full.
        int queueSize = Math.max(1, queueCapacity);
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(queueSize);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                coreWorkers,
                maxWorkers,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory(namePrefix),
                rejectedPolicy
        );
        if (allowCoreTimeout) {
            pool.allowCoreThreadTimeOut(true);
        }
        this.threadPool = pool;
    }

    /**
     * Re-adding an existing id overwrites its time, which restarts its 300-second window.
     */
    public void addTaskId(String taskId) {
        taskMap.put(taskId, System.currentTimeMillis());
    }

    public void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    /**
     * Example: an id registered at 1000 ms and checked at 301001 ms gives 300001 > 300000, so it
     * is removed and false is returned. At exactly 300000 ms it still counts as present.
     */
    public boolean isContainTask(String taskId) {
        Long createTime = taskMap.get(taskId);
        if (createTime == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - createTime > TASK_TIMEOUT_MS) {
            taskMap.remove(taskId);
            return false;
        }
        return true;
    }

    public boolean isShutdown() {
        return threadPool.isShutdown();
    }

    public void removeTaskId(String taskId) {
        taskMap.remove(taskId);
    }

    /**
     * shutdownNow interrupts running workers and drops queued tasks; the id map is left as it is.
     * A shut-down pool cannot be restarted.
     */
    public void shutdown() {
        Log.d("SunExecutorService", "threadPool shutdown.");
        threadPool.shutdownNow();
    }

    /**
     * Returns null when the id is still live (after the optional tip) or when submission throws.
     * Otherwise the id is registered first and the pool's Future is returned.
     */
    public Future<?> submit(Runnable runnable, String taskId, Context context, boolean showTip) {
        if (isContainTask(taskId)) {
            Log.d(TAG, "task key is exist: " + taskId);
            if (showTip && context != null) {
                showTaskRunningTip(context);
            }
            return null;
        }
        Log.d(TAG, "submit task: " + taskId);
        addTaskId(taskId);
        try {
            // A widget task that has no custom key gets the id as its key. Any failure here is
            // only logged and does not stop submission.
            if (taskId != null && runnable instanceof UpdateCommWidgetThread) {
                UpdateCommWidgetThread widgetTask = (UpdateCommWidgetThread) runnable;
                if (widgetTask.getCustomKey() == null) {
                    widgetTask.setCustomKey(taskId);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            return threadPool.submit(runnable);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            // Unregisters the id so a later submit with the same id is not blocked for 300
            // seconds.
            removeTaskId(taskId);
        }
        return null;
    }

    /**
     * Picks one of two loading messages at random. nextInt may be negative, and an odd negative
     * value gives -1 from % 2, so it falls into the second branch just like an odd positive value.
     */
    private void showTaskRunningTip(Context context) {
        try {
            String msg;
            if (new Random().nextInt() % 2 == 0) {
                msg = context.getString(R.string.task_loading);
            } else {
                msg = context.getString(R.string.task_loading_2);
            }
            // A toast is shown directly on the main thread; from other threads the tip is passed
            // to a transparent activity instead.
            if (MyTool.isMainThread()) {
                MyTool.ToastTip(context, msg);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("tipCode", 206);
                bundle.putString("tipMsg", msg);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(context.getPackageName(), TransparentTipActivity.class.getName()));
                // NEW_TASK is required because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * No id tracking or duplicate check.
     */
    public Future<?> submit(Runnable runnable) {
        return threadPool.submit(runnable);
    }

    public  Future<?> submit(Runnable runnable, String taskId, Context context) {
        return submit(runnable, taskId, context, true);
    }

    public Future<?> submitNoTip(Runnable runnable, String taskId, Context context) {
        return submit(runnable, taskId, context, false);
    }

    /**
     * Passes a null context, so no tip is ever shown.
     */
    public  Future<?> submitGifTask(Runnable runnable, String taskId) {
        return submit(runnable, taskId, null, false);
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private final String namePrefix;
        private final AtomicInteger counter = new AtomicInteger(1);

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered prefix-1, prefix-2 and so on; the counter is atomic because the
            // pool may create threads concurrently.
            Thread thread = new Thread(r, namePrefix + "-" + counter.getAndIncrement());
            // Daemon threads do not keep the JVM alive, and a priority one below normal leaves
            // headroom for the UI thread.
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }
}
