/*
 * Replaces WallpaperManager's behaviour in tests that list this class in @Config(shadows), such as
 * ThemeListTest, so code that asks for the live wallpaper gets none.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's WallpaperManager shadow, whose methods name
 * android.app.wallpaper.WallpaperDescription, a class the SDK 35 android-all jar lacks. No live
 * wallpaper is set.
 */
@Implements(WallpaperManager.class)
public class ShadowNoWallpaperManager {
    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        // The platform reports a static or absent wallpaper with null.
        return null;
    }
}
