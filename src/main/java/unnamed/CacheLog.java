/*
 * Groups static helpers for log lines, thrown messages and storage-stats lookups. log prints only
 * in debug builds through LogUtils.out, while show, error, i and throwFormatted always throw and
 * never return normally. The storage helpers return the default volume UUID, the
 * STORAGE_STATS_SERVICE name and casts of the service object.
 */
package unnamed;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.storage.StorageManager;

import java.util.UUID;

/** Outlined helpers: plain and failing messages, and the storage-stats lookups (API 26). */
public final class CacheLog {

    public static void log(String msg) { LogUtils.out("CacheLog", msg); }

    /** A failed step whose message the caller's catch shows to the user. */
    public static void show(String msg) { throw new IllegalStateException(msg); }

    /**
     * Throws just like show; the caller decides how to handle the IllegalStateException.
     */
    public static void error(String msg) { throw new IllegalStateException(msg); }

    /**
     * Unlike show and error, this throws IllegalArgumentException, so a catch for
     * IllegalStateException alone does not stop it.
     */
    public static void i(String msg) { throw new IllegalArgumentException(msg); }

    /**
     * Example: format "size %d" with args {3} throws with message "size 3"; a bad format string
     * throws IllegalFormatException instead.
     */
    public static void throwFormatted(String format, Object[] args) { throw new IllegalArgumentException(String.format(format, args)); }

    public static UUID getDefaultUuid() { return StorageManager.UUID_DEFAULT; }

    public static UUID defaultStorageUuid() { return StorageManager.UUID_DEFAULT; }

    public static String getStorageStatsServiceName() { return Context.STORAGE_STATS_SERVICE; }

    public static Class<StorageStatsManager> storageStatsManagerClass() { return StorageStatsManager.class; }

    /**
     * The cast throws ClassCastException when service is not a StorageStatsManager; a null service
     * passes through as null.
     */
    public static StorageStatsManager getStorageStatsManager(Object service) { return (StorageStatsManager) service; }

    public static StorageStatsManager asStorageStatsManager(Object service) { return (StorageStatsManager) service; }
}
