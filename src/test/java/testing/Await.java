/*
 * Helps tests wait for the app's background work. await polls a condition while running the main
 * looper and fails after 500 rounds. Before each test, AppTestRunner calls newWidgetPool to
 * install a WidgetPool into SunThreadUtils; the pool records every task and Future submitted to
 * it. That lets tests wait until those tasks have ended, or until a widget redraw was queued.
 * After the test, endWidgetPool waits for the pool and shuts it down.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.idea.util.SunExecutorService;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Waits (up to 10 s, failing past that) for work the app does on its own threads, running the main looper meanwhile. */
public final class Await {
    private Await() {}

    /**
     * Each round checks the condition, sleeps 20 ms and runs the main looper's due tasks. On the
     * 500th round without success, after about 10 s of sleeping, it throws an AssertionError so a
     * hung wait fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500) throw new AssertionError("still not done after 10 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WidgetPool widgetPool() {
        // The cast holds only once newWidgetPool has installed a WidgetPool; any other pool would
        // throw ClassCastException.
        return (WidgetPool) SunThreadUtils.getSingleThreadPool();
    }

    /** Waits until every task queued in this test on the app's widget pool (SunThreadUtils.getSingleThreadPool) has ended. */
    public static void widgetThreadsIdle() {
        // Finished Futures are removed on each poll, so the queue empties only when every tracked
        // task has ended, including tasks queued during the wait.
        Queue<Future<?>> pending = widgetPool().pending;
        try {
            await(() -> {
                pending.removeIf(Future::isDone);
                return pending.isEmpty();
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The number of tasks queued on the widget pool in this test so far. */
    public static int widgetTasks() {
        // queued never shrinks during a test, so this count is cumulative and can be passed to
        // widgetRedrawn as its starting point.
        return widgetPool().queued.size();
    }

    /** Waits until the app queued a widget redraw (as a saved configure screen does) after the first {@code since} tasks, then until the pool is idle. */
    public static void widgetRedrawn(int since) {
        // Skipping the first since tasks keeps an earlier redraw from counting. For example, if
        // widgetTasks() was 3 before saving, only the fourth task onward is checked for an
        // UpdateCommWidgetThread.
        List<Runnable> queued = widgetPool().queued;
        try {
            await(() -> queued.stream().skip(since).anyMatch(UpdateCommWidgetThread.class::isInstance));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        widgetThreadsIdle();
    }

    /** Before each test (AppTestRunner): the app gets a fresh widget pool that keeps what is queued on it; one made after the last test ended is shut down. */
    static void newWidgetPool() throws ReflectiveOperationException {
        // The pool lives in a private static field of SunThreadUtils, reached by reflection; any
        // pool already there is shut down before it is replaced.
        Field f = SunThreadUtils.class.getDeclaredField("widgetThreadPool");
        f.setAccessible(true);
        if (f.get(null) != null) ((SunExecutorService) f.get(null)).shutdown();
        f.set(null, new WidgetPool());
    }

    /** After each test (AppTestRunner): waits for what the test queued on the widget pool, then shuts the pool down. */
    static void endWidgetPool() {
        try {
            // The finally block shuts the pool down even when the wait fails.
            widgetThreadsIdle();
        } finally {
            widgetPool().shutdown();
        }
    }

    /** The pool SunThreadUtils builds, keeping each task queued on it and the Future of each not known to have ended. */
    static final class WidgetPool extends SunExecutorService {
        /**
         * With 8 processors the pool's first two sizes are max(2, 5) = 5 and max(3, 7) = 7; with 2
         * processors they are 2 and 3.
         */
        private static final int CPUS = Runtime.getRuntime().availableProcessors();
        /**
         * Both collections are concurrent because tasks are added from whichever thread submits
         * them while the test thread reads them.
         */
        final List<Runnable> queued = new CopyOnWriteArrayList<>();
        final Queue<Future<?>> pending = new ConcurrentLinkedQueue<>();

        WidgetPool() {
            super(Math.max(2, CPUS / 2 + 1), Math.max(3, CPUS - 1), "widget-update", 60, 16, new ThreadPoolExecutor.CallerRunsPolicy(), false);
        }

        /**
         * Tasks for which the superclass returns no Future are not recorded.
         */
        private Future<?> keep(Runnable task, Future<?> f) {
            if (f != null) {
                pending.add(f);
                queued.add(task);
            }
            return f;
        }

        @Override
        public Future<?> submit(Runnable runnable) {
            return keep(runnable, super.submit(runnable));
        }

        @Override
        public Future<?> submit(Runnable runnable, String taskId, Context context, boolean showTip) {
            return keep(runnable, super.submit(runnable, taskId, context, showTip));
        }

        @Override
        public void execute(Runnable runnable) {
            // execute goes through submit so that its task also gets a Future to wait on.
            keep(runnable, super.submit(runnable));
        }
    }
}
