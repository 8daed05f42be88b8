/*
 * Cache upkeep: getFolderSize adds up file sizes recursively for display, and cleanInternalCache
 * empties the app's internal cache directory without removing the directory itself.
 */
package com.sun.idea.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /** Total bytes of the files under dir (0 for a missing dir). */
    public static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        // Only file lengths are added; folder entries themselves count as 0. A folder that cannot
        // be listed adds nothing.
        if (files != null) for (File f : files) size += f.isDirectory() ? getFolderSize(f) : f.length();
        return size;
    }

    /** Deletes everything in the app's internal cache directory. */
    public static void cleanInternalCache(Context context) { deleteContents(context.getCacheDir()); }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // Each subfolder is emptied before its own delete, because delete refuses a non-empty
        // folder. The top folder passed in is kept.
        if (files != null) for (File f : files) { if (f.isDirectory()) deleteContents(f); f.delete(); }
    }
}
