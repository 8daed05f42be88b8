/*
 * Toggles playback for a media app, or tries to start the app when it has no media session yet.
 * With a MediaController for pkg, it pauses if the state is playing, buffering or connecting, and
 * plays otherwise. Without one, it makes several play attempts separated by sleeps of 900, 600 and
 * 1100 ms. It stops early whenever MusicCore reports isPlayLast as false, and at the end it either
 * refreshes the music widget or falls back to doPlay. The task key is removed from SunThreadUtils'
 * single-task registry when run ends.
 */
package com.sun.magic.widget.component;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.PlaybackState;

import com.sun.common.model.MusicWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateMusicWidgetCore;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.MusicCore;

import unnamed.LogUtils;

/**
 * 播放音乐
 */

public class PlayMusicTask implements Runnable {
    private final String TAG = "PlayMusicTask";

    private final String PKG_QQ_MUSIC = "com.tencent.qqmusic";

    private final Context context;
    private final String key;
    private final String pkg;
    /**
     * Both 0 and -1 mean no widget; in that case the auto-switch setting is not read.
     */
    private int widgetId;  //微件id

    public PlayMusicTask(Context context, String pkg, String key, int widgetId) {
        this.context = context;
        this.pkg = pkg;
        this.key = key;
        this.widgetId = widgetId;
    }

    @Override
    public void run() {
        LogUtils.printTagged(new StringBuilder("----------------start:"), pkg, TAG);
        // An empty pkg returns before the try, so nothing is played.
        if(StringUtils.isEmpty(pkg)) {
            return ;
        }

        try {
            MediaController mediaController = null;
            MusicCore musicCore = MusicCore.getMusicCore(context);
            if(musicCore != null) {
                mediaController = musicCore.getMediaController(pkg);
            }
            if(mediaController != null) {
                try {
                    // musicCore is non-null here, because mediaController is set only when
                    // musicCore exists.
                    int state = musicCore.getPlayState(pkg);
                    MyTool.printLog(TAG, "state:"+state);
                    if(state == PlaybackState.STATE_PLAYING
                            || state == PlaybackState.STATE_BUFFERING
                            || state == PlaybackState.STATE_CONNECTING) {
                        mediaController.getTransportControls().pause();
                    } else {
                        mediaController.getTransportControls().play();
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            } else {
                // Each isPlayLast check between attempts stops the sequence early when it returns
                // false; a null musicCore never stops it.
                if(musicCore!=null && !musicCore.isPlayLast()) {
                    return ;
                }

                // Each attempt runs only if no media session is active yet, so once one attempt
                // starts playback the later attempts are skipped.
                if(!MusicCore.isActive(context, null)) {
                    MyTool.printLog(TAG, "play by keycode 1.");
                    new UpdateMusicWidgetCore(true).playMusicLocal(context, pkg, 1);
                }

                // The sleeps give the media app time to start and register its session before the
                // next isActive check. An interrupt throws out to the outer catch.
                Thread.sleep(900);
                if(musicCore!=null && !musicCore.isPlayLast()) {
                    return ;
                }

                if(!MusicCore.isActive(context, null)) {
                    MyTool.printLog(TAG, "play by keycode 2.");
                    new UpdateMusicWidgetCore(true).playMusicLocal(context, pkg, 0);
                }

                Thread.sleep(600);
                if(musicCore!=null && !musicCore.isPlayLast()) {
                    return ;
                }

                //读取微件的自动切换设置
                boolean is_auto_switch = false;
                if(widgetId != 0
                        && -1!=widgetId) {
                    MagicWidgetModel widget = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
                    if(widget!=null && StringUtils.isNotEmpty(widget.getWidget_attr_json())){
                        MusicWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widget, MusicWidgetAttrConfig.class);
                        is_auto_switch = WidgetCommUtils.getStatus(attrConfig.getIs_auto_switch());
                    }
                }
                MyTool.printLog(TAG, "is_auto_switch:"+is_auto_switch);

                if(!MusicCore.isActive(context, null)) {
                    MyTool.printLog(TAG, "play by keycode 3.");
                    // With auto-switch on, pkg is replaced by null for this attempt.
                    new UpdateMusicWidgetCore(true).playMusicLocal(context, is_auto_switch? null: pkg, 1);
                }

                Thread.sleep(1100);
                if(musicCore!=null && !musicCore.isPlayLast()) {
                    return ;
                }

                if(!MusicCore.isActive(context, null)) {
                    if(musicCore!=null) {
                        // The controller lookup is repeated because the app may have created its
                        // session during the earlier attempts.
                        mediaController = musicCore.getMediaController(pkg);
                    }
                    if(mediaController!=null) {
                        mediaController.getTransportControls().play();
                        Thread.sleep(600);
                    }
                }

                // If playback is now active, the music widget is refreshed; otherwise doPlay is
                // the last attempt.
                if(MusicCore.isActive(context, null)) {
                    UpdateWidgetAsyncTask.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false, true);
                } else {
                    MyTool.printLog(TAG, "play by keycode 4.");
                    new UpdateMusicWidgetCore(true).doPlay(context, -1, null,  pkg, false, false);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            // Failures are also saved to the exception log, not only printed.
            MyTool.saveExceptionLog(context, TAG, e);
        } finally {
            //使用完任务记得移除
            SunThreadUtils.removeSingleTask(key);
        }
    }
}
