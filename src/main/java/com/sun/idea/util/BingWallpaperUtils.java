/*
 * Fetches Bing's daily image through its JSON endpoint and caches it. cacheFile names one file per
 * day and orientation under cache/bing, as <yyyyMMdd>_L.jpg or _P.jpg. getDailyWallpaperPath
 * returns that file when present. Otherwise it reads the JSON, builds the image address from the
 * first entry's urlbase, downloads to a .part file and renames it into place. Network or JSON
 * failures propagate to the caller as exceptions.
 */
package com.sun.idea.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Bing's picture of the day, downloaded once a day into the app cache (one file per day and
 * orientation); landscape unless asked otherwise.
 */
public class BingWallpaperUtils {
    private static final String API = "https://www.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1";

    private static File cacheFile(Context context, boolean landscape) {
        String day = DateUtils.getDateFormat("yyyyMMdd").format(System.currentTimeMillis());
        // A new day gives a new file name, which is what makes the download happen once a day;
        // files from earlier days are left in place.
        return new File(new File(context.getCacheDir(), "bing"), day + (landscape ? "_L" : "_P") + ".jpg");
    }

    /** Today's landscape picture when already downloaded, else null. */
    public static String getCachedWallpaperPath(Context context) {
        // Checks only the landscape file; a cached portrait file is never reported here.
        File file = cacheFile(context, true);
        return file.isFile() ? file.getPath() : null;
    }

    public static String getDailyWallpaperPath(Context context) throws Exception {
        return getDailyWallpaperPath(context, true);
    }

    /** The path of today's picture, downloading it first when it is not cached (blocks; not on the main thread). */
    public static String getDailyWallpaperPath(Context context, boolean landscape) throws Exception {
        File file = cacheFile(context, landscape);
        if (file.isFile()) return file.getPath();
        String json;
        try (InputStream in = new URL(API).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole response body a single token.
            json = scanner.useDelimiter("\\A").next();
        }
        String urlBase = JSON.parseObject(json).getJSONArray("images").getJSONObject(0).getString("urlbase");
        // The size suffix picks the resolution: 1920x1080 for landscape, 1080x1920 for portrait.
        String imageUrl = "https://www.bing.com" + urlBase + (landscape ? "_1920x1080.jpg" : "_1080x1920.jpg");
        File dir = file.getParentFile();
        if (!dir.exists()) dir.mkdirs();
        // Downloading under a temporary name means an interrupted transfer never leaves a
        // half-written file at the cached path. A leftover .part file is truncated on the next
        // try.
        File part = new File(dir, file.getName() + ".part");
        try (InputStream in = new URL(imageUrl).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        }
        // A failed rename is reported as an exception instead of returning a path to a file that
        // does not exist.
        if (!part.renameTo(file)) throw new IllegalStateException("cannot save " + file);
        return file.getPath();
    }
}
