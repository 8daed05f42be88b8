/*
 * Bottom-anchored cache dialog with close, clear-cache and lyric-manage buttons. Clearing first
 * asks for confirmation, then empties stored lyrics through LyricDaoImpl, shows a success toast,
 * deletes the music image cache directory if it exists, and empties MusicCore's in-memory lyric
 * map when a core is returned. The manage button opens MusicLyricListActivity, and any other click
 * dismisses. Errors in setup, clicks and the confirm action all go to AppUtils.doException.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.activity.music.MusicLyricListActivity;
import com.sun.magic.widget.db.dao.LyricDaoImpl;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.R;

import java.io.File;

/**
 * 缓存管理
 */
public class CacheManageDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = "CacheManageDialog";

    public CacheManageDialog(Context context, Intent iData) {
        super(context, iData);
        try {
            setContentView(R.layout.layout_dialog_cache_manage);
            // With no arguments the window takes 70% of the screen height: 0.7 of 2000 px is 1400,
            // provided the screen is taller than 100 px.
            setTopStyle();
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.music_lyric_cache_btn).setOnClickListener(this);//清空缓存
            findViewById(R.id.music_lyric_manage_btn).setOnClickListener(this);//歌词管理
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int resId = v.getId();
            if (resId == R.id.music_lyric_cache_btn) {//清空缓存
                MyTool.showAltDialog(activity, 0, activity.getString(R.string.ask_for_clear_all_data), (dia, i) -> {
                    try {
                        LyricDaoImpl.getInstance(activity).clearMusicLyric();
                        // The toast is shown right after the lyric table is cleared, before the
                        // image cache and the memory map are handled.
                        MyTool.ToastLongTip(activity, activity.getString(R.string.clear_succeed));

                        String msgCardPath = FilePathUtils.getInstance(activity).getCachePath(Code.CACHE_MUSIC_IMG_AP);
                        File msgCardFile = new File(msgCardPath);
                        if (msgCardFile.exists()) {
                            MyTool.deleteFiles(msgCardFile);
                        }
                        // The in-memory map is cleared only when getMusicCore returns a core.
                        MusicCore core = MusicCore.getMusicCore(null);
                        if(core!=null){
                            core.clearLyricMap();
                            MyTool.printLog(TAG, "clearLyricMap...");
                        }
                    } catch (Exception e) {
                        AppUtils.doException(activity, TAG, e);
                    }
                });
            } else if (resId == R.id.music_lyric_manage_btn) {
                MyTool.goActivity(activity, MusicLyricListActivity.class, true);
            }else {
                // Any other clicked id, including tag_close_tv, closes the dialog.
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
