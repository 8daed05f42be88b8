/*
 * Starts or reuses a system DownloadManager download of an update apk, deciding from the id stored
 * under "extra_download_id" in the default shared preferences. A finished download whose file
 * still exists is installed directly, and a running one is left alone. A failed or paused
 * download, one whose file has vanished, or any other status starts a new download. start records
 * the new id both there and in AppConfig under "download_apk_id", which is the key
 * ApkInstallReceiver matches on completion.
 */
package com.sun.app.updata;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sun.idea.util.file.FileUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.io.File;

public class DownLoadApk {

    public static final String TAG = "DownLoadApk";

    public static void download(Context context, String url,String apkName,String apkFileName) {
        // check download status
        long downloadId =  PreferenceManager.getDefaultSharedPreferences(context).getLong("extra_download_id", -1L);
        if (downloadId != -1L) {
            FileDownloadManager downloadManager = FileDownloadManager.getInstance(context);
            // getDownloadStatus returns -1 when no row matches; that, like pending, reaches the
            // final else and enqueues a fresh download.
            int status = downloadManager.getDownloadStatus(downloadId);
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Uri downloadUri = downloadManager.getDownloadUri(downloadId);
                // The uri is turned into a path only to check that the file still exists; the
                // install itself uses the content uri.
                String filePath = downloadUri != null ? FileUtils.getRealPathFromUri(context,downloadUri) : null;
                if (filePath != null && new File(filePath).exists()) {
                    startInstall(context,downloadUri);
                } else {
                    start(context, url,apkName,apkFileName);
                }
            } else if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_PAUSED) {
                start(context, url,apkName,apkFileName);
            } else if (status == DownloadManager.STATUS_RUNNING) {
                Log.d(TAG, "apk is already downloading");
            } else {
                start(context, url,apkName,apkFileName);
            }
        } else {
            start(context, url,apkName,apkFileName);
        }
    }

    private static void start(Context context, String url,String apkName ,String apkFileName) {
        long downloadId = FileDownloadManager.getInstance(context).startDownload(url, apkName, context.getString(R.string.app_updateing), apkFileName);
        AppConfig.putLong(context, "download_apk_id",downloadId);
        // commit writes synchronously, so the id is on disk before the next download call reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("extra_download_id", downloadId ).commit();
        Log.d(TAG, "apk start download " + downloadId);
    }

    public static void startInstall(Context context, Uri downloadUri) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity Context such as a receiver.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.v(TAG, "7.0以上，正在安装apk...");
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(downloadUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

}
