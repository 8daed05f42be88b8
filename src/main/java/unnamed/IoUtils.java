/*
 * Each helper stands alone and keeps no state. The only one with a real control path is
 * closeResource. It closes its argument and passes any Throwable through rethrowUnchecked, so
 * checked failures reach callers without wrapping or a throws clause.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Small static helpers for intents, strings, UI errors and releasing resources.
 */
public abstract class IoUtils {
    public static Intent buildActionIntent(Context context, Class cls, String action) {
        // The intent is explicit, naming cls as its target, and also carries the action.
        Intent intent = new Intent(context, cls);
               intent.setAction(action);
        return intent;
    }

    public static String concatStrings(String a, String b, String c) {
        // String concatenation turns a null argument into the text null rather than throwing.
        return a + b + c;
    }

    public static StringBuilder newStringBuilder(String text) {
        // Appending a null String also writes the text null.
        return new StringBuilder().append(text);
    }

    public static void dispatchUiError(int code, String detail, String objectName, IUiListener listener) {
        // listener must be non-null; the error is delivered synchronously on the calling thread.
        listener.onError(new UiError(code, detail, objectName));
    }

    public static void closeResource(AutoCloseable resource) {
        AutoCloseable res = resource;
        try {
            // A null argument matches none of the instanceof tests and ends in the
            // IllegalArgumentException below, which the catch rethrows.
            if (res instanceof AutoCloseable) {
                res.close();
            } else if (res instanceof ExecutorService) {
                ExecutorService xService = (ExecutorService)res;
                boolean terminated = xService == ForkJoinPool.commonPool()
                        || xService.isTerminated();
                if (!terminated) {
                    xService.shutdown();
                    boolean interrupted = false;

                    while(!terminated) {
                        try {
                            terminated = xService.awaitTermination(1L, TimeUnit.DAYS);
                        } catch (InterruptedException ignored) {
                            if (!interrupted) {
                                xService.shutdownNow();
                                interrupted = true;
                            }
                        }
                    }

                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            } else if (res instanceof TypedArray) {
                ((TypedArray)res).recycle();
            } else if (res instanceof MediaMetadataRetriever) {
                ((MediaMetadataRetriever)res).release();
            } else {
                if (!(res instanceof MediaDrm)) {
                    throw new IllegalArgumentException();
                }

                ((MediaDrm)res).release();
            }
        } catch (Throwable t) {
            // Any failure from close or release, checked or not, leaves here as the same
            // Throwable, unwrapped.
            throw IoUtils.<RuntimeException>rethrowUnchecked(t);
        }
    }

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // With T inferred as RuntimeException at the call site, the compiler accepts throwing a
        // checked exception here. No value is ever returned; the return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
