/*
 * Holds one process-wide set of app storage roots and builds paths beneath them. getInstance
 * creates the instance on its first call with a non-null context and reads the external files and
 * cache directories once; every later call returns that instance whatever context is passed, and
 * before creation a null context gives null. The static helpers build paths without the instance.
 */
package com.sun.idea.util.file;

import android.content.Context;
import android.os.Environment;

import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;

import java.io.File;

import unnamed.LogUtils;

public class FilePathUtils {
    private final String TAG = "FilePathUtils";

    private static FilePathUtils filePathUtils;

    public String getFileRootPath() {
        return fileRootPath;
    }

    /**应用专属目录地址*/
    private String fileRootPath;
    /**缓存目录*/
    private String cacheRootPath;

    public String getPath(String path) {
        return getPath(path, false);
    }

    /**
     * Joins the root, a separator and fileDir, adding a trailing separator when asked; e.g. root
     * /r with img and true gives /r/img/.
     */
    public String getPath(String fileDir, boolean dirWithSuffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(fileRootPath).append(File.separator).append(fileDir);
        if (dirWithSuffix) {
            sb.append(File.separator);
        }
        return sb.toString();
    }

    public String getCachePathCreate(String picPath) {
        StringBuilder builder = new StringBuilder().append(cacheRootPath);
        // The path that LogUtils.join builds from the cache root is created as a directory chain
        // when missing, so callers can write into it at once.
        picPath = LogUtils.join(File.separator, picPath, builder);
        File filePic = new File(picPath);
        if (!filePic.exists()) {
            filePic.mkdirs();
            MyTool.printLog(TAG, "------------create dir:" + picPath);
        }
        return picPath;
    }

    public String getCachePath(String picPath) {
        StringBuilder builder = new StringBuilder().append(cacheRootPath);
        return LogUtils.join(File.separator, picPath, builder);
    }

    /**
     * @param context
     * @return the system picture dir
     */
    public String getPicPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
    }

    /**
     * @return the private temp picture path
     */
    public String getPrivateTempPicPath() {
        return getPath(Code.IMAGE_TEMP_SAVE_PATH_AP);
    }

    /**
     * init the path
     *
     * @param context
     */
    public void initRootPath(Context context) {
        // If reading the default external files dir throws, the exception is printed and the call
        // is retried with an empty type.
        try {
            this.fileRootPath = context.getExternalFilesDir(null).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            this.fileRootPath = context.getExternalFilesDir("").getAbsolutePath();
        }
        this.cacheRootPath = context.getExternalCacheDir().getAbsolutePath();
    }

    public String getCacheRootPath() {
        return cacheRootPath;
    }

    /**
     * the instance
     *
     * @param context
     * @return
     */
    public static FilePathUtils getInstance(Context context) {
        if (filePathUtils != null) {
            return filePathUtils;
        }
        if (context == null) {
            return null;
        }
        filePathUtils = new FilePathUtils();
        filePathUtils.initRootPath(context);
        return filePathUtils;
    }


    /**
     * Builds a fixed app files path under the external storage root, ending in a separator,
     * without needing initRootPath.
     */
    public static String getAppFileDirPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().toString());
        sb.append(File.separator);
        sb.append("Android/data/com.sun.quickpay");
        sb.append(File.separator);
        sb.append("files");
        sb.append(File.separator);
        return sb.toString();
    }


    public static String getDownloadPath(String fileName) {
        return FileUtils.appendPath(FileUtils.getDownloadDirPath(), fileName);
    }
}
