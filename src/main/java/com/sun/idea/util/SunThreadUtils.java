/*
 * Holds one lazily created widget-update pool, built with double-checked locking and rebuilt when
 * the previous one has been shut down. The task-id helpers read the current pool without creating
 * it, so they report absent, or do nothing, before first use. GIF shutdown is delegated to
 * GifScheduler's current instance.
 */
package com.sun.idea.util;

import com.sun.gif.imageview.GifScheduler;

import java.util.concurrent.ThreadPoolExecutor;

public class SunThreadUtils {

    /**
     * volatile so the double-checked lazy creation publishes a fully built pool to other threads.
     */
    private static volatile SunExecutorService widgetThreadPool;

    public static SunExecutorService getSingleThreadPool() {
        if (widgetThreadPool == null || widgetThreadPool.isShutdown()) {
            synchronized (SunThreadUtils.class) {
                if (widgetThreadPool == null || widgetThreadPool.isShutdown()) {
                    // Example: 8 CPUs gives 5 core and 7 max threads; 1 or 2 CPUs gives 2 core and
                    // 3 max threads.
                    int cpuCount = Runtime.getRuntime().availableProcessors();
                    int corePool = Math.max(2, cpuCount / 2 + 1);
                    int maxPool = Math.max(3, cpuCount - 1);
                    widgetThreadPool = new SunExecutorService(
                            corePool,
                            maxPool,
                            "widget-update",
                            60,
                            16,
                            new ThreadPoolExecutor.CallerRunsPolicy(),
                            false
                    );
                }
            }
        }
        return widgetThreadPool;
    }

    public static boolean isExistSingleTask(String taskId) {
        // Copies the field to a local so the null and shutdown checks and the lookup all use the
        // same pool.
        SunExecutorService pool = widgetThreadPool;
        if (pool == null || pool.isShutdown()) {
            return false;
        }
        return pool.isContainTask(taskId);
    }

    public static void removeSingleTask(String taskId) {
        SunExecutorService pool = widgetThreadPool;
        if (pool == null || taskId == null) {
            return;
        }
        pool.removeTaskId(taskId);
    }

    public static void shutdownGifPool() {
        GifScheduler scheduler = GifScheduler.getCurrentInstance();
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    public static void removeGifTask(String taskId) {
    }
}
