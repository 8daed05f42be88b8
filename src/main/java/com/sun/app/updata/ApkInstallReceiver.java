/*
 * Reacts to the system's download-complete broadcast by checking whether the finished download is
 * the one whose id is stored under "download_apk_id", then resolving it to a local file and
 * launching the package installer on it. queryDownloadedApk rereads that same stored id, so the
 * broadcast and the lookup agree only while the preference still holds the id the broadcast names.
 * A path that cannot be resolved and a file that no longer exists each get their own short toast
 * instead of an install attempt.
 */
package com.sun.app.updata;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.quickpay.configs.AppConfig;

import java.io.File;

public class ApkInstallReceiver extends BroadcastReceiver{

    private final String TAG = "ApkInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is the fallback when the broadcast carries no download id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                long download_apk_id = AppConfig.getLong(context,"download_apk_id");
                // Completions of every other download also arrive here, and comparing against the
                // stored id ignores all but the update apk.
                if (download_apk_id == downloadId) {
                    File file = queryDownloadedApk(context);
                    if(file==null){
                        Toast.makeText(context,"APP更新下载失败",Toast.LENGTH_SHORT).show();
                    }else if (file.exists()) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is needed because a receiver's Context is not an Activity.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = FileUtils.getFileUri(context, file);
                        // Grants the installer read access to the uri built by
                        // FileUtils.getFileUri for the file.
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(uri, "application/vnd.android.package-archive");
                        context.startActivity(install);
                    }else{
                        Toast.makeText(context,"安装包文件可能已经被清理",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Everything is caught so a failure in the lookup or in startActivity never escapes
            // onReceive, and it is passed to MyTool.doException.
            e.printStackTrace();
            MyTool.doException(context , null , e);
        }
    }

    /**
     * 查询下载的apk，返回对应的下载文件，没有则返回null
     * @param context
     * @return
     */
    public final File queryDownloadedApk(Context context) {
        File targetApkFile = null;
        try {
            DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = AppConfig.getLong(context,"download_apk_id");
            // -1 means no id was stored; otherwise the DownloadManager uri is turned into a
            // filesystem path, and only a non-empty path produces a File.
            if (downloadId != -1) {
                Uri downloadUri = downloader.getUriForDownloadedFile(downloadId);
                String filePath = FileUtils.getRealPathFromUri(context,downloadUri);
                MyTool.printLog(TAG,"filePath:"+filePath);
                if (StringUtils.isNotEmpty(filePath)) {
                    targetApkFile = new File(filePath);
                }
            }
        }catch (Exception e){
            // Any exception leaves targetApkFile null, which onReceive reports the same way as a
            // failed download.
            e.printStackTrace();
        }
        return targetApkFile;
    }
}
