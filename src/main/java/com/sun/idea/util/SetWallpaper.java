/*
 * Reads and sets the device wallpaper through WallpaperManager. Setting runs in this order: file
 * path, decoded bitmap, optional blur, center crop to the manager's desired size, then setBitmap.
 * operateType picks the target: 1 home, 2 lock, anything else both. Each step may replace the
 * current bitmap and recycle the replaced one, so a caller should not reuse a bitmap it passed in.
 * toWallpaperPreview instead hands a file to the system crop-and-set screen, and setting needs the
 * SET_WALLPAPER permission.
 */
package com.sun.idea.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.sun.idea.util.file.FileUtils;
import com.sun.sentence.util.FastBlurUtil;

import java.io.File;

public class SetWallpaper {

    private static final String TAG = "SetWallpaper";

    /**
     * 获取当前壁纸(可能为空)
     * Android 14及以上没有"所有文件访问"权限时直接返回null
     */
    public static Drawable getWallpaper(Context context) {
        Drawable drawable = null;
        try {
            // On API 34 and above without all-files access, the manager is not queried at all and
            // null is returned. A SecurityException or any other failure is logged and also gives
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && !Environment.isExternalStorageManager()) {
                MyTool.printLog(TAG, "getWallpaper: no MANAGE_EXTERNAL_STORAGE, skip");
                return null;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            drawable = wallpaperManager.getDrawable();
        } catch (SecurityException e) {
            MyTool.printLog(TAG, "getWallpaper SecurityException: " + e.getMessage());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return drawable;
    }

    /**
     * 设置壁纸服务
     * //setWallpaper、setStream、setBitmap 需要添加权限：SET_WALLPAPER
     *
     * @param operateType 操作类型:1主屏,2锁屏,其他的双屏
     */
    private static void setBitmap(Context context, Bitmap bitmap, int operateType) throws Exception {
        DisplayMetrics metrics = setWallpaperManagerFitScreen(context);
        // centerCrop may return the same bitmap. Only when it returns a new one is the original
        // passed to BitmapUtil.recycle, regardless of the recycle flag of the public overloads.
        Bitmap croppedBitmap = BitmapUtil.centerCrop(bitmap, metrics);
        if (croppedBitmap != null && croppedBitmap != bitmap) {
            BitmapUtil.recycle(bitmap);
            bitmap = croppedBitmap;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        int which;
        if (operateType == 1) {
            which = WallpaperManager.FLAG_SYSTEM;
        } else if (operateType == 2) {
            which = WallpaperManager.FLAG_LOCK;
        } else {
            which = WallpaperManager.FLAG_LOCK | WallpaperManager.FLAG_SYSTEM;
        }
        // Passes a null crop hint and allowBackup true; the which flags select home, lock or both.
        wallpaperManager.setBitmap(bitmap, null, true, which);
    }


    /**
     * 按屏幕尺寸建议壁纸尺寸, 返回壁纸期望的最小尺寸(出错时返回屏幕尺寸)
     */
    public static DisplayMetrics setWallpaperManagerFitScreen(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        DisplayMetrics wallpaperMetrics = new DisplayMetrics();
        WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
        try {
            // The screen size is suggested first so the desired minimum reflects it. Whatever the
            // manager then reports is returned, and any failure falls back to the raw screen
            // pixels.
            mWallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
            int desiredMinimumWidth = mWallpaperManager.getDesiredMinimumWidth();
            int desiredMinimumHeight = mWallpaperManager.getDesiredMinimumHeight();
            wallpaperMetrics.widthPixels = desiredMinimumWidth;
            wallpaperMetrics.heightPixels = desiredMinimumHeight;
        } catch (Exception e) {
            e.printStackTrace();
            wallpaperMetrics.widthPixels = screenWidth;
            wallpaperMetrics.heightPixels = screenHeight;
        }
        return wallpaperMetrics;
    }

    /**
     * 壁纸 预览 设置
     */
    public static void toWallpaperPreview(Context mContext, File file) {
        Uri shareImageUri = FileUtils.getFileUri(mContext, file);
        MyTool.printLog(TAG, "toWallpaperPreview fileUri: " + shareImageUri);

        //直接跳转到壁纸设置
        try {
            // If building or starting the system crop intent fails, a plain CROP_AND_SET_WALLPAPER
            // intent with read permission on the Uri is tried. That second start is not caught, so
            // its exception reaches the caller.
            Intent crop = WallpaperManager.getInstance(mContext).getCropAndSetWallpaperIntent(shareImageUri);
            mContext.startActivity(crop);
        } catch (Exception e) {

            Intent intent = new Intent("android.service.wallpaper.CROP_AND_SET_WALLPAPER", shareImageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(intent);

        }
    }


    /**
     * 设置壁纸服务(双屏)
     * //setWallpaper、setStream、setBitmap 需要添加权限：SET_WALLPAPER
     */
    private static void setBitmap(Context context, Bitmap bitmap) throws Exception {
        setBitmap(context, bitmap, 0);
    }

    /**
     * 设置壁纸服务
     * //setWallpaper、setStream、setBitmap 需要添加权限：SET_WALLPAPER
     *
     * @param operateType 操作类型:1:主屏,2:锁屏,其他:双屏
     */
    public static void setBitmap(Context context, Bitmap bitmap, int blurRadius, boolean recycle, int operateType) throws Exception {
        // A radius of 1 is raised to 2; 0 or a negative radius skips blurring.
        if (blurRadius == 1) blurRadius = 2;
        if (blurRadius > 0) {
            Bitmap blurBitmap = null;
            blurBitmap = FastBlurUtil.toBlur(bitmap, blurRadius);
            boolean hasBlur = blurBitmap != null && !blurBitmap.isRecycled();
            // The original is recycled only when recycle is true and the blur produced a usable
            // bitmap. A failed blur leaves the original in use.
            if (hasBlur) {
                if (recycle) bitmap.recycle();
                bitmap = blurBitmap;
            }

        }
        setBitmap(context, bitmap, operateType);
    }

    /**
     * setBitmap
     * //setWallpaper、setStream、setBitmap 需要添加权限：SET_WALLPAPER
     */
    public static void setBitmap(Context context, Bitmap bitmap, int blurRadius, boolean recycle) throws Exception {
        // Targets both screens through operateType 0.
        setBitmap(context, bitmap, blurRadius, recycle, 0);
    }

    /**
     * 从图片路径设置壁纸
     */
    public static void setBitmap(Context context, String imgpath, int blurRadius, int operateType) throws Exception {
        // An empty path or a failed decode returns without changing the wallpaper and without
        // reporting it.
        if (!StringUtils.isEmpty(imgpath)) {
            Bitmap bitmap = BitmapUtil.decodeFileBitmapForWidget(context, imgpath);
            if (bitmap != null) {
                // The decoded bitmap is owned here, so recycle is true.
                setBitmap(context, bitmap, blurRadius, true, operateType);
            }
        }
    }

    public static void setBitmap(Context context, String imgpath, int blurRadius) throws Exception {
        setBitmap(context, imgpath, blurRadius, 0);
    }

}
