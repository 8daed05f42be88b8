/*
 * Shared constants. The _AP paths are relative and end with a slash, so callers join them to a
 * root folder and then append file names.
 */
package com.sun.idea.util;

import android.os.Build;

/** App-wide constants: the SDK level and the storage paths (relative to the app's file roots). */
public class Code {
    /**
     * Read once when the class loads, from the running device.
     */
    public static final int CURR_SDK_INT = Build.VERSION.SDK_INT;

    /**
     * The leading dot follows the convention that hides the folder from most file listings.
     */
    public static final String WIDGET_FILE_PATH_AP = ".MagicWidget/Widget/";
    public static final String WIDGET_PREVIEW_IMAGE_SAVE_PATH_AP = "preview/";
    public static final String IMAGE_SAVE_PATH_AP = ".MagicWidget/Images/";
    /**
     * Lies inside IMAGE_SAVE_PATH_AP, so anything that walks the images folder also reaches the
     * temporary files.
     */
    public static final String IMAGE_TEMP_SAVE_PATH_AP = ".MagicWidget/Images/temp/";
    /** Sub folder of a widget's folder for its images, and the prefix of their names. */
    public static final String IMAGE_SUB_SAVE_PATH_AP = "Img";
    public static final String CACHE_MUSIC_IMG_AP = "music/";
    public static final String CACHE_BLUR_IMG_AP = "blur/";
}
