/*
 * Wraps the system DownloadManager in a lazily created single instance that enqueues an apk
 * download into a public external folder and looks downloads up by id. Each lookup runs a Query
 * filtered on one id, reads only the first row and closes the cursor in a finally block. The ids
 * returned by startDownload are the values callers store and later pass back to the lookups.
 */
package com.sun.app.updata;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.quickpay.R;

import java.io.File;

public class FileDownloadManager {

    /**
     * Created on the first getInstance call; the Context given on later calls is ignored.
     */
    private static FileDownloadManager instance;
    private final DownloadManager downloadManager;
    private final Context context;

    private FileDownloadManager(Context context) {
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the application context is kept, so the long-lived instance does not hold an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    // Get download Uri
    public Uri getDownloadUri(long id) {
        return downloadManager.getUriForDownloadedFile(id);
    }

    // Get download status
    public int getDownloadStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the column is absent; the finally block
                    // still closes the cursor.
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }
        // -1 covers both a null cursor and an id with no row.
        return -1;
    }

    // Start download
    public long startDownload(String url, String title, String description, String apkfileName) {
        DownloadManager.Request request;
        try {
            Uri uri = Uri.parse(url);
            request = new DownloadManager.Request(uri);

            // Network type: mobile and WiFi network
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

            // Notification Bar: shown while the download is in progress
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // Save location
            Environment.getExternalStoragePublicDirectory(FilePathUtils.getInstance(context).getPath("MagicWidget/apk")).mkdir();
            // The file is named apkfileName and placed under "MagicWidget/apk" in the public
            // external storage root.
            request.setDestinationInExternalPublicDir(File.separator + "MagicWidget/apk", apkfileName);

            // Show the download in the system Downloads UI
            request.setVisibleInDownloadsUi(true);

            // Roaming downloads are not allowed
            request.setAllowedOverRoaming(false);

            // Set notification information
            request.setTitle(title);
            request.setDescription(description);

            // Mime type of the apk
            request.setMimeType("application/vnd.android.package-archive");

            // enqueue returns the id that the status and uri lookups here and the callers' stored
            // preferences rely on.
            return downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException, such as from a url the Request rejects, shows
            // program_error; any other exception shows program_exception_e3.
            e.printStackTrace();
            MyTool.ToastTip(context ,R.string.program_error);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastTip(context ,R.string.program_exception_e3);
        }
        // Both failure paths return 0L, so callers receive 0 instead of a real download id.
        return 0L;
    }

    // Get the downloaded file path
    public String getDownloadPath(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Returns the COLUMN_LOCAL_URI value, a uri string rather than a plain path,
                    // or null when no row matches.
                    return c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                c.close();
            }
        }
        return null;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
