/*
 * Runs one housekeeping job chosen by the tag given at construction. Only the cover-cache cleanup
 * tag is acted on; any other tag only logs. The cleanup scans the music cover cache directory and
 * deletes entries that were last modified fifteen days ago or earlier.
 */
package com.sun.magic.widget.component;

import android.content.Context;

import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.file.FilePathUtils;

import java.io.File;

import unnamed.LogUtils;

/**
 * 其他任务
 */

public class CommTask implements Runnable {
    public final static String TAG_CLEAR_MUSIC_ALBUM = "CLEAR_MUSIC_ALBUM";  //清理媒体任务

    private final String TAG = "CommTask";

    private String tag;
    private Context context;

    public CommTask(String tag, Context context) {
        this.tag = tag;
        this.context = context.getApplicationContext();
    }

    public void clearMusicAlbum() {
        try {
            String musicCovPath = FilePathUtils.getInstance(context).getCachePath(Code.CACHE_MUSIC_IMG_AP);
            MyTool.printLog(TAG, "clearMusicAlbum path:" + musicCovPath);
            File musicCovFile = new File(musicCovPath);
            if(musicCovFile.exists() && musicCovFile.isDirectory()) {
                File[] files = musicCovFile.listFiles();
                // A null listing, which listFiles returns on an I/O error, and an empty directory
                // both end the cleanup early.
                if(files == null || files.length == 0) {
                    MyTool.printLog(TAG, "clearMusicAlbum file list is empty.");
                    return ;
                }

                for(File file : files) {
                    // The window is 15 × 24 × 3600 × 1000 = 1,296,000,000 ms, and the L suffix
                    // makes the last multiply long. Only direct children are checked;
                    // subdirectories are not entered.
                    if(System.currentTimeMillis()-file.lastModified() >= 15 * 24 * 3600 * 1000L) {  //保留15天
                        MyTool.printLog(TAG, "delete:" + file.getPath());
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        MyTool.printLog(TAG, "========================CommTask start...");
        LogUtils.printTagged(new StringBuilder("tag:"), tag, TAG);

        // The constant is compared first, so a null tag simply matches nothing.
        if(TAG_CLEAR_MUSIC_ALBUM.equals(tag)) {
            clearMusicAlbum();
        }
    }
}
