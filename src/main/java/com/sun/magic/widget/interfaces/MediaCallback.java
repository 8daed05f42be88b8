/*
 * Listens to one media session's controller and keeps the widgets for that session's app up to
 * date. Metadata is turned into a MusicInfo, cached and persisted, and then widget updates are
 * pushed to the ids that resolve for the session's package. Repeated identical metadata is
 * throttled for three minutes. If the same metadata arrives again within 200 ms while the session
 * is inactive, playback is stopped. Playback-state changes may make this package the current
 * player and clear cached remote views at a track start. Widget pushes happen only while the
 * screen is on. registerCallback unregisters first, so repeated registration leaves one
 * attachment.
 */
package com.sun.magic.widget.interfaces;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.annotation.JSONField;
import com.sun.common.model.MusicInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.utils.MusicCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LogUtils;

public class MediaCallback extends MediaController.Callback {

    /**
     * Wall-clock milliseconds at which this callback object was constructed.
     */
    public final long createTime;

    private final String TAG = this.getClass().getSimpleName();
    private final MusicCore musicCore;
    private MediaController controller;
    private MusicInfo musicInfo;

    /**
     * Kept out of fastjson output; it is only the fallback art that getAlbumBitmap returns when
     * the cached MusicInfo has no valid bitmap.
     */
    @JSONField(serialize = false)
    private Bitmap albumBitmap;
    /**
     * Last resolved widget ids, reused by getWidgetIds while the configured id string still equals
     * their comma join.
     */
    private int[] widgetIds;

    /**
     * Used by the delayed retry in notifyWidget, which goes through UpdateWidgetAsyncTask instead
     * of UpdateCommWidgetThread.
     */
    public static void dispatchNotifyWidget(MediaCallback self, int[] wigetIds, boolean delay) {
        self.runNotifyWidgetTask(wigetIds, delay);
    }

    private void runNotifyWidgetTask(int[] wigetIds, boolean delay) {
        UpdateWidgetAsyncTask.startUpdateWidgetTask(musicCore.getContext(), wigetIds, false, delay, false, true);
    }

    /**
     * With isRegister false, nothing is attached until registerCallback is called.
     */
    public MediaCallback(MusicCore musicCore, MediaController controller, boolean isRegister) {
        this.musicCore = musicCore;
        this.controller = controller;
        this.createTime = System.currentTimeMillis();
        if (isRegister) registerCallback();
    }

    /**
     * Exceptions from unregistering are logged, not thrown. The controller reference is left in
     * place.
     */
    public void clear() {
        if (this.controller != null) {
            try {
                this.controller.unregisterCallback(this);;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    /**
     * The bitmap inside the cached MusicInfo wins when BitmapUtil judges it valid. Otherwise the
     * separately set albumBitmap is returned, which may be null.
     */
    public Bitmap getAlbumBitmap() {
        if(this.musicInfo!=null && BitmapUtil.isValid(this.musicInfo.getAlbumBitmap())){
            return this.musicInfo.getAlbumBitmap();
        }
        return albumBitmap;
    }

    public MediaController getController() {
        return controller;
    }

    /**
     * 从controller提取MediaMetadata转换出MusicInfo
     */
    public final MusicInfo getCurrMusicInfo() {
        // Null when there is no controller or the session currently publishes no metadata.
        if(this.controller ==null || this.controller.getMetadata() ==null) return null;
        return getMusicInfo(this.controller.getMetadata());
    }

    /**
     * Subtitle is written to both subtitle fields, and ART is used when ALBUM_ART is absent. Long
     * keys missing from the metadata read as 0. The create time is stamped now, and
     * onMetadataChanged compares it against the cached info to throttle.
     */
    public final MusicInfo getMusicInfo(MediaMetadata metadata) {
        if(metadata==null) return null;
        MediaDescription des = metadata.getDescription();
        String title = StringUtils.toStr(des.getTitle());
        String subTitle = StringUtils.toStr(des.getSubtitle());
        String description = StringUtils.toStr(des.getDescription());
        long duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
        long numTracks = metadata.getLong(MediaMetadata.METADATA_KEY_NUM_TRACKS);
        long discNumber = metadata.getLong(MediaMetadata.METADATA_KEY_DISC_NUMBER);
        Bitmap bitmap =  metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        if(bitmap==null) {
            bitmap =  metadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
        }
        String displayTitle = metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE);
        String album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
        String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setTitle(title);
        musicInfo.setSubtitle(subTitle);
        musicInfo.setSubtitle2(subTitle);
        musicInfo.setDescription(description);
        musicInfo.setDuration(duration);
        musicInfo.setNumTracks(numTracks);
        musicInfo.setDiscTracks(discNumber);
        musicInfo.setCreate_time(System.currentTimeMillis());
        musicInfo.setAlbumBitmap(bitmap);
        musicInfo.setAlbumName(album);
        musicInfo.setAlbumArtist(metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST));
        musicInfo.setArtist(artist);
        musicInfo.setDisplayTitle(displayTitle);
        return musicInfo;
    }

    public String getPackageName() {
        // Empty string rather than null, so callers can call equals and do map lookups without
        // checks.
        return this.controller !=null?  this.controller.getPackageName() : "";
    }

    /**
     * Refreshes the cache when it is empty or older than 10_000 ms. If the controller has no
     * metadata, the stale value, or null, is returned unchanged.
     */
    public MusicInfo getMusicInfo() {
        if(musicInfo==null || System.currentTimeMillis() - musicInfo.getCreate_time() > 10_000) {
            MusicInfo temp = getCurrMusicInfo();
            if(temp!=null) {
                musicInfo = temp;
            }
        }
        return musicInfo;
    }

    /**
     * Returns a PlaybackState state constant, or 0 (STATE_NONE) when there is no controller or
     * state.
     */
    public int getPlayState() {
        if (this.controller != null && controller.getPlaybackState() !=null) {
            return controller.getPlaybackState().getState();
        }
        return 0;
    }

    /**
     * Combines the configured entry for this package with the "*" entry, appending the wildcard
     * ids after the package's own. Example: {"pkgA":"3,5", "*":"5,-1,7"} gives "3,5,5,-1,7", which
     * parses to [3,5,7]. Without any configured string, the ids come from musicCore. If that list
     * is null or empty, the previously cached array is returned as is.
     */
    public int[] getWidgetIds() {
        String pkgName = getPackageName();
        Map<String, String> widgetMap = MusicCore.getMusicWidgetMap();
        String widgetIdStr = null;
        if(widgetMap!=null && widgetMap.containsKey(pkgName)) {
            widgetIdStr = widgetMap.get(pkgName);
        }
        if(widgetMap!=null && widgetMap.containsKey("*")) {
            if(StringUtils.isEmpty(widgetIdStr)) {
                widgetIdStr = widgetMap.get("*");
            }else {
                widgetIdStr = widgetIdStr + "," + widgetMap.get("*");
            }
        }
        boolean isCustomizeWidget = StringUtils.isNotEmpty(widgetIdStr);
        if(isCustomizeWidget) {
            // Parses again only when nothing is cached or the configured string no longer matches
            // the cached ids joined with commas.
            if(widgetIds==null || !widgetIdStr.equals(MyTool.join(widgetIds, ","))) {
                String[] ss = widgetIdStr.split(",");
                ArrayList<Integer> arr = new ArrayList<>(ss.length);
                // leading separator so that an id is only matched as a whole entry
                StringBuilder names = new StringBuilder(",");
                for(String s : ss) {
                    String name = s + ",";
                    // Skips "-1" and repeats. With names ",3,5,", the entry "5" looks for ",5,"
                    // and is dropped.
                    if(s!=null && !"-1".equals(s) && names.indexOf("," + name)==-1) {
                        names.append(name);
                        arr.add(Integer.valueOf(s));
                    }
                }
                widgetIds = MyTool.toArray(arr);
            }
        }else {
            List<Integer> widgetIdList = musicCore.getWidgetIds(pkgName, true);
            if(widgetIdList!=null && !widgetIdList.isEmpty()) {
                int[] tem = new int[widgetIdList.size()];
                for(int i=0; i<widgetIdList.size(); i++) {
                    tem[i] = widgetIdList.get(i);
                }
                widgetIds = tem;
            }
        }
        return widgetIds;
    }

    /**
     * Synchronized so concurrent callbacks do not resolve ids and start updates at the same time.
     * When musicCore is null or the screen is off, nothing is updated and the dynamic window is
     * not notified.
     */
    public synchronized void notifyWidget(boolean delay) {
        if(this.musicCore==null || !this.musicCore.isScreenOn()) {
            MyTool.printLog(TAG, "notify widgetIds fail:screen not open.");
            return;
        }
        int[] wigetIds = getWidgetIds();
        if(wigetIds!=null && wigetIds.length > 0) {
            MyTool.printLog(TAG, "notify widgetIds:" + wigetIds.length);
            // True whenever musicCore holds a remote-views map, even an empty one. This value is
            // also passed as the retry's delay argument.
            boolean hasRemoteViews = this.musicCore.getRemoteViewsMap()!=null;
            // When the update reports failure and delay is set, the same ids are notified again
            // 1100 ms later.
            boolean unSuccess = !UpdateCommWidgetThread.startUpdateWidgetTask(this.musicCore.getContext(), wigetIds, false, hasRemoteViews, false, true);
            if(unSuccess && delay) {
                this.musicCore.getMyHandler().postDelayed(() -> dispatchNotifyWidget(this, wigetIds, hasRemoteViews), 1100L);
            }
        }else {
            MyTool.printLog(TAG, "notify widgetIds is null.");
        }
        // The dynamic-window notice is sent whether or not any widget ids were found.
        if(this.musicCore.getContext()!=null && BaseWindow.isDynamicMusic(this.musicCore.getContext())) {
            DynamicWindow.sendMusicNoticeAuto(this.musicCore.getContext());
        }
    }

    @Override
    public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
        super.onAudioInfoChanged(info);
        MyTool.printLog(TAG, "onAudioInfoChanged");
        // An audio routing or volume change triggers a refresh without the delayed retry.
        notifyWidget(false);
    }

    @Override
    public void onExtrasChanged(Bundle extras) {
        super.onExtrasChanged(extras);
        MyTool.printLog(TAG, "onExtrasChanged");
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        super.onMetadataChanged(metadata);
        MyTool.printLog(TAG, "onMetadataChanged:" + getPackageName());
        if(metadata==null) return;
        try {
            // Proceeds when musicCore is null, the screen is on, nothing is cached, or the
            // subtitle differs from the cached one. So with the screen off, only a subtitle change
            // is processed.
            if(this.musicCore==null || this.musicCore.isScreenOn() || (this.musicInfo==null || !StringUtils.toStr(metadata.getDescription().getSubtitle()).equals(this.musicInfo.getSubtitle()))) {
                MusicInfo musicInfo = getMusicInfo(metadata);
                // Same means equal art by BitmapUtil.isEq and equal subtitle+description+duration
                // strings. The title is checked separately below.
                boolean isSame = musicInfo!=null &&  this.musicInfo!=null && BitmapUtil.isEq(musicInfo.getAlbumBitmap(), this.musicInfo.getAlbumBitmap()) && (musicInfo.getSubtitle() + musicInfo.getDescription() + musicInfo.getDuration()).equals(this.musicInfo.getSubtitle()+this.musicInfo.getDescription()+this.musicInfo.getDuration());
                // 如果图和描述完全一样, 认为是调用频率过高
                if(isSame && this.musicInfo!=null && StringUtils.eq(musicInfo.getTitle(), this.musicInfo.getTitle())) {
                    MyTool.printLog(TAG, "musicInfo is same.");
                    try {
                        // A duplicate built within 200 ms of the cached one, on a session
                        // MusicCore does not report as active, is treated as a callback storm and
                        // playback is stopped.
                        if(controller!=null && musicInfo.getCreate_time()-this.musicInfo.getCreate_time() < 200 && !MusicCore.isActive(null, controller)) {
                            MyTool.printLog(TAG, "调用频繁进行stop...");
                            controller.getTransportControls().stop();
                        }
                    }catch(Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                    // 进行3分钟的节流
                    if(musicInfo.getCreate_time()-this.musicInfo.getCreate_time() < 180_000) {
                        return;
                    }
                }
                this.musicInfo = musicInfo;
                if(this.musicInfo!=null) {
                    // Persists the new info as fastjson text under "MUSIC_INFO" with the package
                    // name as a second key.
                    this.musicCore.getWidgetExtendDao().saveCacheModelOneDay("MUSIC_INFO", getPackageName(), FastJsonUtil.toString(this.musicInfo));
                    // Cached remote views survive when only the title changed, since isSame
                    // ignores the title.
                    if(!isSame) {
                        this.musicCore.clearRemoteViews();
                    }
                    notifyWidget(false);
                 }
            }else {
                MyTool.printLog(TAG, "screen not on and musicInfo is same.");
            }
        }catch(Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        super.onPlaybackStateChanged(state);
        MyTool.printLog(TAG, "onPlaybackStateChanged");
        if(state==null) return;
        if(this.musicCore!=null && this.controller !=null) {
            String pkgName = getPackageName();
            // A session not yet recorded as the current player becomes it only if MusicCore
            // reports it active.
            if(!pkgName.equals(this.musicCore.getThisCurrPlayPkg())) {
                if(MusicCore.isActive(null, this.controller)) {
                    this.musicCore.setCurrPlayPkg(pkgName);
                }
            }
        }
        boolean isPlay = false;
        if(this.musicCore!=null) {
            int curState = state.getState();
            // Playing or stopped at position ≤ 1000 ms is treated as a track start, so cached
            // remote views are dropped. Those two states also enable the delayed retry.
            if((curState== PlaybackState.STATE_PLAYING || curState== PlaybackState.STATE_STOPPED) && state.getPosition()<=1000) {
                this.musicCore.clearRemoteViews();
            }
            isPlay = curState== PlaybackState.STATE_PLAYING ||curState== PlaybackState.STATE_STOPPED;
        }
        notifyWidget(isPlay);
    }

    @Override
    public void onQueueChanged(List<MediaSession.QueueItem> queue) {
        super.onQueueChanged(queue);
        MyTool.printLog(TAG, "onQueueChanged");
    }

    @Override
    public void onQueueTitleChanged(CharSequence title) {
        super.onQueueTitleChanged(title);
        // A queue title change refreshes the widgets without the retry.
        notifyWidget(false);
    }

    @Override
    public void onSessionDestroyed() {
        super.onSessionDestroyed();
        MyTool.printLog(TAG, "onSessionDestroyed...");
        // When musicCore exists, it tears down per package through clear. Otherwise this callback
        // only detaches itself.
        if(this.controller==null) return;
        String packageName = this.controller.getPackageName();
        LogUtils.printLog("onSessionDestroyed:", packageName, TAG);
        if(this.musicCore!=null) {
            this.musicCore.clear(packageName);
        }else {
            try {
                this.controller.unregisterCallback(this);;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        super.onSessionEvent(event, extras);
        MyTool.printLog(TAG, "onSessionEvent");
    }

    /**
     * Unregister then register under the lock, so repeated calls keep one registration. Callbacks
     * are delivered on musicCore's handler, or the main looper without one.
     */
    public void registerCallback() {
        if(this.controller ==null) return;
        synchronized (this) {
            unregisterCallback();
            controller.registerCallback(this, this.musicCore!=null ? this.musicCore.getMyHandler() : new Handler(Looper.getMainLooper()));
        }
    }

    public void setAlbumBitmap(Bitmap albumBitmap) {
        this.albumBitmap = albumBitmap;
    }

    /**
     * Only swaps the reference. registerCallback must be called to receive callbacks from the new
     * controller.
     */
    public void setController(MediaController controller){
        this.controller = controller;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    /**
     * Same effect as clear. registerCallback calls it first to avoid a double attachment.
     */
    public void unregisterCallback() {
        if(this.controller ==null) return;
        try {
            this.controller.unregisterCallback(this);;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

}
