package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.idea.util.SunExecutorService;
import com.sun.idea.util.SunThreadUtils;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Waits (up to 10 s) for work the app does on its own threads, running the main looper meanwhile. */
public final class Await {
    private Await() {}

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the app's widget pool (SunThreadUtils.getSingleThreadPool, where a saved configure screen queues its widget's redraw) is idle. */
    public static void widgetThreadsIdle() {
        try {
            Field f = SunExecutorService.class.getDeclaredField("threadPool");
            f.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(SunThreadUtils.getSingleThreadPool());
            await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
