/*
 * Tracks other apps' media sessions and feeds a music widget with track info, album art, lyrics,
 * volume and play progress. Sessions from MediaSessionManager become one MediaCallback per player
 * package in mediaCallbackMap, and getters such as getMediaCallback add a callback on demand when
 * a package has an active session. Album art and lyrics are looked up in memory first, then in
 * file and database caches, and otherwise fetched in the background through GetMusicAlbumTask on a
 * single-thread pool; lastWebKeyList stops the same fetch from being queued twice. The instance
 * also listens for screen on/off broadcasts and acts as a Runnable that re-notifies queued
 * packages every second on a main-looper Handler. clear() releases all of this and sets context to
 * null, and most methods depend on that context.
 */
package com.sun.magic.widget.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sun.common.model.LyricInfo;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.MusicWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.widget.component.GetMusicAlbumTask;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.LyricDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.MediaCallback;
import com.sun.magic.widget.receiver.BootReceiver;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.DynamicConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.LogUtils;

/**
 * The instance plays three roles: a BroadcastReceiver registered at runtime for screen events, a
 * Runnable that is reposted for the once-a-second update loop, and the active-sessions listener
 * registered in addMediaSessionChangedListener.
 */
public class MusicCore extends BroadcastReceiver implements Runnable, MediaSessionManager.OnActiveSessionsChangedListener {
    private static final String TAG = "MusicCore";
    /**
     * Keyed by player package name, plus a "*" key written by addMediaCallbackByBootReceiver. It
     * is created lazily in addMediaCallback and set to null by clear().
     */
    private Map<String, MediaCallback> mediaCallbackMap;//支持多个音乐播放器记录
    /**
     * Keys of background tasks already submitted. A music key alone marks an album or lyric fetch,
     * and the key plus "_2" marks a local lyric load. Clearing the list lets those tasks be
     * submitted again.
     */
    private List<String> lastWebKeyList;
    private Map<String, LyricInfo> lyricMap;//按音乐键值区分
    /**
     * Comma-style list read lazily from DynamicConfig. Null means it has not been loaded yet, and
     * an empty value disables filtering.
     */
    private String musicWhitePkg;
    private WidgetDaoImpl widgetDao;
    private WidgetExtendDaoImpl widgetExtendDao;
    private String currPlayPkg;//当前播放的音乐包名
    /**
     * Used as a set of widget ids in string form, with empty-string values. An id's presence is
     * what isPartiallyUpdate reports.
     */
    private Map<String, String> remoteViewsMap;
    private Context context;
    private Handler handler;
    /**
     * Packages joined with commas. While it is non-empty, run() keeps rescheduling itself.
     */
    private String secondUpdateWidgetPkg;//需要二次更新的包名列表
    private boolean isMediaListener;//是否已经启用MediaSessionChangedListener
    /**
     * Makes a background caller post addMediaSessionChangedListener to the main looper only once.
     * This class never resets it.
     */
    private boolean isHandlerAddListener;
    private CacheBitmapCore cacheBitmapCore;
    private boolean isReceiver;//是否已经注册监听关锁屏等
    private boolean isScreenOn = true;
    /**
     * Used as a set of widget ids whose lyric panel is open; each key is stored as its own value.
     */
    private SparseIntArray widgetLyricMap;
    private boolean isPlayLast;
    private final SparseArray<String> lastPlayPkgMap = new SparseArray<>();
    /**
     * Set at the start of every run(). Before Android Q, addSecondUpdatePkg uses it to tell
     * whether the loop is still alive.
     */
    private long lastRunUpdateTime;

    /**
     * Keeps the application context, not the caller's, because the instance outlives components
     * and is registered as a receiver. The lyric model version check clears stored lyrics once,
     * when the version is below 5, and then records version 5 so later starts skip it.
     */
    public MusicCore(Context context) {
        this.context = context.getApplicationContext();
        try {
            AppBaseConfig config = AppBaseConfig.getInstance(context);
            if (config.getLyricModelVersion() < 5) {
                MyTool.printLog(TAG, "clearMusicLyric...");
                config.setLyricModelVersion(5);
                LyricDaoImpl.getInstance(context).clearMusicLyric();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Static forwarders to private instance methods, used as the targets of the lambdas posted in
     * addMediaCallback and getLyricInfo.
     */
    public static void addMediaCallbackViaHandler(MusicCore musicCore, MediaController mediaController, String packageName) {
        musicCore.addMediaCallbackByHandler(mediaController, packageName);
    }

    public static void addMediaCallbackViaBootReceiver(MusicCore musicCore, MediaController mediaController, String packageName) {
        musicCore.addMediaCallbackByBootReceiver(mediaController, packageName);
    }

    public static void loadLyricInfoAsync(MusicCore musicCore, MusicInfo musicInfo, String key, String pkg, int loadLocal) {
        musicCore.loadLyricInfo(musicInfo, key, pkg, loadLocal);
    }

    /**
     * Returns the instance held by the notification listener service. The static getMusicInfo
     * handles the case where this is null.
     */
    public static MusicCore getMusicCore(Context context) {
        return WidgetNotificationListenerService.getMusicCore(context);
    }

    public static Map<String, String> getMusicWidgetMap() {
        return WidgetNotificationListenerService.getMusicWidgetMap();
    }

    /**
     * Returns {current, max}. The session's own PlaybackInfo comes first, because a remote or cast
     * session has its own volume scale. Without one, it falls back to the device STREAM_MUSIC
     * levels, for example {7, 15}. Returns null only when both the controller and the context are
     * missing.
     */
    public static int[] getVolume(Context context, MediaController controller) {
        if (controller != null && controller.getPlaybackInfo() != null) {
            int[] volume = new int[2];
            MediaController.PlaybackInfo playbackInfo = controller.getPlaybackInfo();
            volume[0] = playbackInfo.getCurrentVolume();
            volume[1] = playbackInfo.getMaxVolume();
            return volume;
        } else if (context != null) {
            int[] volume = new int[2];
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            volume[0] = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volume[1] = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return volume;
        }
        return null;
    }

    /**
     * 获取网络专辑图的缓存路径
     */
    public static String getWebAlbumCachePath(Context context, String pkg, MusicInfo musicInfo) {
        // The same music key as getAlbumCachePath, but hashed into a "web" subfolder, so
        // downloaded covers and covers saved from the player stay apart.
        String musicKey = MusicUtils.getMusicKeyLocal(pkg, musicInfo);
        return FilePathUtils.getInstance(context).getCachePath(Code.CACHE_MUSIC_IMG_AP + "web" + File.separator + MyTool.getMD5(musicKey) + ".png");
    }

    /**
     * On Android S and later, PlaybackState.isActive decides. Earlier versions treat playing and
     * transitional states (buffering, connecting, skipping, seeking) as active, and paused,
     * stopped, none or error as inactive. With no controller or no state, it reports whether any
     * audio app is playing music on the device.
     */
    public static boolean isActive(Context context, MediaController controller) {
        if (controller != null && controller.getPlaybackState() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return controller.getPlaybackState().isActive();
            }
            switch (controller.getPlaybackState().getState()) {
                case PlaybackState.STATE_PLAYING:
                case PlaybackState.STATE_FAST_FORWARDING:
                case PlaybackState.STATE_BUFFERING:
                case PlaybackState.STATE_SKIPPING_TO_QUEUE_ITEM:
                case PlaybackState.STATE_CONNECTING:
                case PlaybackState.STATE_SKIPPING_TO_NEXT:
                case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
                case PlaybackState.STATE_REWINDING:
                    return true;
                default:
                    return false;
            }
        } else if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isMusicActive();
        }
        return false;
    }

    /**
     * False when the list has not been created yet, so the first lookup always allows a
     * submission.
     */
    private boolean isExistWebKey(String key) {
        return lastWebKeyList != null && lastWebKeyList.contains(key);
    }

    /**
     * Runs on the main looper from the post in addMediaCallback. The new callback replaces any
     * entry for the package and is asked at once to refresh the widgets.
     */
    private void addMediaCallbackByHandler(final MediaController mediaController, final String packageName) {
        MyTool.printLog(TAG, "addMediaCallback by Handler...");
        try {
            MediaCallback mediaCallback = new MediaCallback(this, mediaController, true);
            mediaCallbackMap.put(packageName, mediaCallback);
            mediaCallback.notifyWidget(false);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private void addMediaCallbackByBootReceiver(MediaController mediaController, String packageName) {
        try {
            // This fallback runs 5 seconds after the main-thread post. If that post has already
            // stored the package, nothing more is needed.
            if (mediaCallbackMap.containsKey(mediaController.getPackageName())) {
                return;
            }
            MyTool.printLog(TAG, "addMediaCallback by BootReceiver...");
            Intent intent = new Intent(context, BootReceiver.class);
            intent.setAction("com.sun.magic.widget.action.add.music");
            intent.putExtra("pkg", packageName);
            MediaCallback mediaCallback = new MediaCallback(this, mediaController, false);
            // Only one wildcard callback is kept. The previous one is cleared before it is
            // replaced.
            if (mediaCallbackMap.containsKey("*")) {
                try {
                    mediaCallbackMap.get("*").clear();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            mediaCallbackMap.put("*", mediaCallback);
            // The broadcast hands the package, under the "pkg" extra, to BootReceiver with the
            // add.music action.
            context.sendBroadcast(intent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Runs on the background pool. The text read from the local lyric file counts as usable only
     * if it is longer than 6 characters and contains both brackets. A loadLocal of 2 overwrites a
     * lyric already parsed for the key; any other value only fills an empty slot. For example,
     * loadLocal 1 with a cached entry leaves the cache unchanged.
     */
    private void loadLyricInfo(MusicInfo musicInfo, String key, String pkg, int loadLocal) {
        try {
            GetMusicAlbumTask task = new GetMusicAlbumTask(context, musicInfo, key, pkg, loadLocal);
            String localLrc = task.readLocalLrc(true);
            boolean isLoadLocal = 2 == loadLocal;
            if (lyricMap == null) {
                lyricMap = new HashMap<>();
            }
            // The map is created just above, so this check never sees null.
            if (localLrc != null && localLrc.length() > 6 && localLrc.contains("[") && localLrc.contains("]") && (isLoadLocal || !lyricMap.containsKey(key))) {
                MyTool.printLog(TAG, "use localLrc2.");
                AppBaseConfig config = AppBaseConfig.getInstance(context);
                lyricMap.put(key, LyricParseUtils.setLyricResource(localLrc, config.getIsMergeSameTimeLyric(), config.getLyricSpeedAdj()));
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Treats trackId as a data-source path for MediaMetadataRetriever and decodes the embedded
     * cover. Returns null when the file has no picture.
     */
    private Bitmap loadingCover(String trackId) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(trackId);
        byte[] imgByte = mmr.getEmbeddedPicture();
        if (imgByte != null)
            return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        return null;
    }

    /**
     * When the list already holds more than 256 keys, it is emptied before the new key is added,
     * so it never grows past 257 entries. Keys dropped this way can be fetched again.
     */
    private void putWebKey(String akey) {
        if (lastWebKeyList == null) {
            lastWebKeyList = new ArrayList<>();
        } else if (lastWebKeyList.size() > 256) {
            lastWebKeyList.clear();
        }
        lastWebKeyList.add(akey);
    }

    /**
     * The whole method is synchronized on this object, so two threads cannot both register the
     * same package or the receiver twice.
     */
    public void addMediaCallback(MediaController controller) {
        synchronized (this) {
            MyTool.printLog(TAG, "addMediaCallback start...");
            if (mediaCallbackMap == null) {
                mediaCallbackMap = new HashMap<>();
            } else if (mediaCallbackMap.containsKey(controller.getPackageName())) {
                return;
            }
            String packageName = controller.getPackageName();
            MyTool.printLog(TAG, "addMediaCallback:" + packageName);
            // MediaCallback is built directly only on the main thread. Other threads hand the work
            // to the main-looper handler.
            if (MyTool.isMainThread()) {
                MediaCallback mediaCallback = new MediaCallback(this, controller, true);
                mediaCallbackMap.put(packageName, mediaCallback);
                mediaCallback.notifyWidget(false);
            } else {
                // The post does the real registration on the main thread.
                getMyHandler().post(() -> addMediaCallbackViaHandler(this, controller, packageName));
                // If the post has not stored the package after 5 seconds, the BootReceiver path
                // takes over.
                getMyHandler().postDelayed(() -> addMediaCallbackViaBootReceiver(this, controller, packageName), 5000);
                try {
                    // Blocks the caller, still holding this object's lock, for 1200 ms. That gives
                    // the main-thread post time to run before the caller goes on, for example
                    // before getMediaCallback reads the map again.
                    Thread.sleep(1200);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // The screen receiver is registered only once, on the first callback added. isReceiver
            // is never reset in this class.
            if (context != null && !isReceiver) {
                try {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_SCREEN_ON);
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                    filter.addAction(Intent.ACTION_USER_PRESENT);
                    // Android 13 and later require an export flag for runtime receivers.
                    // NOT_EXPORTED still receives these system screen broadcasts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(this, filter);
                    }
                    isReceiver = true;
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 添加MediaSession改变监听
     */
    public void addMediaSessionChangedListener() {
        // Does nothing if the listener is already registered. It must be called on the main
        // thread; other threads are refused with a warning, and getMediaCallback posts the call to
        // the main looper for them.
        MyTool.printLog(TAG, "addMediaSessionChangedListener...");
        if (isMediaListener) {
            return;
        }
        if (!MyTool.isMainThread()) {
            MyTool.printWarn(TAG, "addMediaSessionChangedListener, but not the main thread!!!");
            return;
        }
        try {
            MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            // The ComponentName of the notification listener service grants access to other apps'
            // sessions. Without that access the call throws, the exception is logged, and
            // isMediaListener stays false so a later call can retry.
            manager.addOnActiveSessionsChangedListener(this, new ComponentName(context, WidgetNotificationListenerService.class));
            isMediaListener = true;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * Queues a package for repeated widget refreshes and starts the 1-second loop in run() if it
     * is not already running. A null package is ignored.
     */
    public synchronized void addSecondUpdatePkg(String pkg) {
        if (pkg == null) {
            return;
        }
        try {
            if (StringUtils.isEmpty(secondUpdateWidgetPkg)) {
                secondUpdateWidgetPkg = pkg;
            } else if (!this.secondUpdateWidgetPkg.contains(pkg)) {
                secondUpdateWidgetPkg = secondUpdateWidgetPkg + "," + pkg;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later, hasCallbacks shows whether the loop is already pending,
                // so a second copy is never scheduled.
                if (!getMyHandler().hasCallbacks(this)) {
                    MyTool.printLog(TAG, "add postDelayed...");
                    // This removes every pending message on the shared handler, not only this
                    // Runnable, before the loop is scheduled.
                    getMyHandler().removeCallbacksAndMessages(null);
                    getMyHandler().postDelayed(this, 1000);
                }
            } else if (System.currentTimeMillis() - lastRunUpdateTime > 1300) {
                MyTool.printLog(TAG, "add postDelayed.....");
                getMyHandler().removeCallbacksAndMessages(null);
                getMyHandler().postDelayed(this, 1000);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Releases everything the instance holds. The session listener is removed before context is
     * set to null, because removal needs the context.
     */
    public void clear() {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(this);
                handler = null;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        if (mediaCallbackMap != null && !mediaCallbackMap.isEmpty()) {
            for (MediaCallback mediaCallback : mediaCallbackMap.values()) {
                // Callbacks without a controller are dropped from the map without clear() being
                // called on them.
                if (mediaCallback.getController() == null) {
                    continue;
                }
                try {
                    mediaCallback.clear();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            mediaCallbackMap.clear();
            mediaCallbackMap = null;
        }
        removeMediaSessionChangedListener();
        clearCacheBitmap();
        clearRemoteViews();
        if (lyricMap != null) {
            lyricMap.clear();
            lyricMap = null;
        }

        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.removeCallbacks(this);
                handler = null;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        context = null;
    }

    public void clearCacheBitmap() {
        if (cacheBitmapCore != null) {
            cacheBitmapCore.clear();
            cacheBitmapCore = null;
        }
    }

    /**
     * Also empties the submitted-key list, so lyric and album fetches for any track can be queued
     * again.
     */
    public void clearLyricMap() {
        if (lyricMap != null) {
            lyricMap.clear();
        }
        if (lastWebKeyList != null) {
            lastWebKeyList.clear();
        }
    }

    /**
     * Makes the next getMusicWhitePkg reload the value from DynamicConfig.
     */
    public void clearMusicWhitePkg() {
        musicWhitePkg = null;
    }

    /**
     * After this, isPartiallyUpdate returns false for the widget.
     */
    public void clearRemoteViews(int appWidgetId) {
        LogUtils.m(appWidgetId, "clearRemoteViews:", TAG);
        if (remoteViewsMap != null) {
            remoteViewsMap.remove(String.valueOf(appWidgetId));
        }
    }

    public boolean containsMediaCallback(String pkg) {
        return mediaCallbackMap != null && mediaCallbackMap.containsKey(pkg);
    }

    /**
     * 专辑图获取规则：
     * 1.MusicInfo内的专辑图
     * 2.播放器回调内的专辑图
     * 3.本地缓存的专辑图
     * 4.网络专辑图缓存
     * 5.异步获取网络专辑图
     */
    public Bitmap getAlbumBitmap(String pkg, MusicInfo musicInfo, int loadOnlyWebCover, int loadLocal) {
        if (loadOnlyWebCover != 2 && musicInfo != null && BitmapUtil.isValid(musicInfo.getAlbumBitmap())) {
            MyTool.printLog(TAG, "getAlbumBitmap-use musicInfo getAlbumBitmap");
            return musicInfo.getAlbumBitmap();
        }
        Bitmap rs = null;
        try {
            GlideUtils glideUtils = GlideUtils.getInstance(context);
            if (loadOnlyWebCover != 2) {
                MediaCallback mediaCallback = getMediaCallback(pkg);
                rs = mediaCallback != null ? mediaCallback.getAlbumBitmap() : null;
                if (!BitmapUtil.isValid(rs)) {
                    // Local cover files of 4096 bytes or less are ignored; web cache files need
                    // only more than 512 bytes.
                    String albumPath = getAlbumCachePath(pkg, musicInfo);
                    MyTool.printLog(TAG, "albumCachePath:" + albumPath);
                    File file = new File(albumPath);
                    if (file.exists() && file.length() > 4096) {
                        // On the main thread the file is decoded quickly. Elsewhere Glide loads it
                        // scaled to an 80dp square.
                        if (MyTool.isMainThread()) {
                            rs = BitmapUtil.decodeFileBitmapForFast(albumPath);
                        } else {
                            int size = DensityUtils.dip2px(context, 80);
                            rs = glideUtils.getBitmap(albumPath, new Point(size, size));
                        }
                    }
                }
            }
            if (!BitmapUtil.isValid(rs)) {
                String webAlbumPath = getWebAlbumCachePath(context, pkg, musicInfo);
                File file = new File(webAlbumPath);
                if (file.exists() && file.length() > 512) {
                    if (MyTool.isMainThread()) {
                        rs = BitmapUtil.decodeFileBitmapForFast(webAlbumPath);
                    } else {
                        int size = DensityUtils.dip2px(context, 80);
                        rs = glideUtils.getBitmap(webAlbumPath, new Point(size, size));
                    }
                }
            }
            //异步后台自己获取
            if (loadOnlyWebCover > 0 && !BitmapUtil.isValid(rs) && musicInfo != null) {
                String key = MusicUtils.getMusicKeyLocal(pkg, musicInfo);
                // The same bare key is also used by getLyricInfo for its GetMusicAlbumTask.
                // Whichever call comes first submits the task, and the other is skipped while the
                // key stays in the list.
                if (!isExistWebKey(key)) {
                    putWebKey(key);
                    SunThreadUtils.getSingleThreadPool().submitNoTip(new GetMusicAlbumTask(context, musicInfo, key, pkg, loadLocal), key, context);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rs;
    }

    /**
     * 获取本地专辑图的缓存路径
     */
    public String getAlbumCachePath(String pkg, MusicInfo musicInfo) {

        String musicKey = MusicUtils.getMusicKeyLocal(pkg, musicInfo);
        return FilePathUtils.getInstance(context).getCachePath(Code.CACHE_MUSIC_IMG_AP + MyTool.getMD5(musicKey) + ".png");
    }

    /**
     * Uses the same order and size limits as the file stage of getAlbumBitmap: a local file over
     * 4096 bytes, then a web file over 512 bytes, else null.
     */
    public File getAlbumFile(String pkg, MusicInfo musicInfo) {
        File file;
        String albumPath = getAlbumCachePath(pkg, musicInfo);
        MyTool.printLog(TAG, "albumCachePath:" + albumPath);
        file = new File(albumPath);
        if (file.exists() && file.length() > 4096) {
            return file;
        }
        albumPath = getWebAlbumCachePath(context, pkg, musicInfo);
        file = new File(albumPath);
        if (file.exists() && file.length() > 512) {
            return file;
        }
        return null;
    }

    /**
     * The int key is turned into a string, so the int and String overloads share groups: key 5
     * reaches the same group as "5".
     */
    public Bitmap getCacheBitmap(int key1, String key2) {
        return getCacheBitmapCore().getBitmap(key1 + "", key2);
    }

    public CacheBitmapCore getCacheBitmapCore() {
        if (cacheBitmapCore == null) {
            cacheBitmapCore = new CacheBitmapCore();
        }
        return cacheBitmapCore;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Keeps currPlayPkg while it still plays. Otherwise it looks for a playing package, first
     * among existing callbacks and then among all active sessions, and adds a callback for one
     * found there. With isForce false it returns only a package found playing now, or null. With
     * isForce true it returns currPlayPkg, which may be a paused or remembered package. Example:
     * "A" paused and nothing playing gives null when isForce is false and "A" when it is true.
     */
    public String getCurrPlayPkg(boolean isForce) {
        // isPlayState goes through getMediaCallback, so even this check can register a callback
        // for currPlayPkg.
        if (StringUtils.isEmpty(currPlayPkg) || !isPlayState(currPlayPkg)) {
            //检测所有播放状态 获取当前正在播放的音乐包名
            String cacheCurrPlayPkg = null;
            try {
                if (mediaCallbackMap != null && !mediaCallbackMap.isEmpty()) {
                    for (MediaCallback mediaCallback : mediaCallbackMap.values()) {
                        if (mediaCallback != null && mediaCallback.getController() != null && isActive(null, mediaCallback.getController())) {
                            cacheCurrPlayPkg = mediaCallback.getPackageName();
                            break;
                        }
                    }
                }
                if (StringUtils.isEmpty(cacheCurrPlayPkg)) {
                    MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                    List<MediaController> controllers = manager.getActiveSessions(new ComponentName(context, WidgetNotificationListenerService.class));
                    for (MediaController controller : controllers) {
                        if (controller != null && isActive(null, controller)) {
                            cacheCurrPlayPkg = controller.getPackageName();
                            if (mediaCallbackMap == null || !mediaCallbackMap.containsKey(cacheCurrPlayPkg)) {
                                addMediaCallback(controller);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            if (StringUtils.isNotEmpty(cacheCurrPlayPkg)) {
                currPlayPkg = cacheCurrPlayPkg;
                setCurrPlayPkg(cacheCurrPlayPkg);
            } else if (StringUtils.isEmpty(currPlayPkg) && context != null) {
                currPlayPkg = AppConfig.getMusicLastPkg(context);//获取上次播放器包名
            }

            if (!isForce) {
                return cacheCurrPlayPkg;
            }
        }
        return currPlayPkg;
    }

    /**
     * The parsed lyric in memory comes first. Otherwise a local-file parse is queued once per
     * track under key+"_2", and the lyric database is read in this thread. A lyric from the
     * database is parsed, cached if the slot is still free, and returned. With no database lyric,
     * GetMusicAlbumTask is queued once under the bare key, and null is returned until a later call
     * finds a result.
     */
    public final LyricInfo getLyricInfo(String pkg, MusicInfo musicInfo, int loadLocal) {
        if (musicInfo != null) {
            String key = MusicUtils.getMusicKeyLocal(pkg, musicInfo);
            if (isLyricMapContainsKey(key)) {
                return lyricMap.get(key);
            }

            String akey = key + "_2";
            // The second containsKey check repeats the early-return test above, so at this point
            // it is always true.
            if (!isExistWebKey(akey) && !isLyricMapContainsKey(key)) {
                putWebKey(akey);
                SunThreadUtils.getSingleThreadPool().submitNoTip(() -> loadLyricInfoAsync(this, musicInfo, key, pkg, loadLocal), akey, context);
            }

            LyricModel lyricModel = getWidgetDao().queryLyricModel(pkg, key);
            String localLrc = lyricModel != null ? lyricModel.getLrc_content() : null;

            if (StringUtils.isNotEmpty(localLrc) && (lyricMap == null || !lyricMap.containsKey(key))) {
                AppBaseConfig config = AppBaseConfig.getInstance(context);
                LyricInfo lyricInfo = LyricParseUtils.setLyricResource(localLrc, config.getIsMergeSameTimeLyric(), config.getLyricSpeedAdj());
                LogUtils.p("lrc:", localLrc, TAG);

                if (lyricInfo != null) {
                    if (lyricMap == null) {
                        lyricMap = new HashMap<>();
                    }
                    // Checked again because the background lyric load may have filled this key
                    // after the earlier check.
                    if (!lyricMap.containsKey(key)) {
                        lyricMap.put(key, lyricInfo);
                    }
                }
                return lyricInfo;
            } else if (!isExistWebKey(key)) {
                putWebKey(key);
                SunThreadUtils.getSingleThreadPool().submitNoTip(new GetMusicAlbumTask(context, musicInfo, key, pkg, loadLocal), key, context);
            }
        }
        return null;
    }

    /**
     * Returns {current line index, total lines}, for example {12, 40}. Returns null when there is
     * no lyric or no lines. An exception is logged, saved, and also gives null.
     */
    public int[] getLyricLines(String pkg, MusicInfo musicInfo, int loadLocal) {
        try {
            LyricInfo lyricInfo = getLyricInfo(pkg, musicInfo, loadLocal);
            if (lyricInfo != null && lyricInfo.songLines != null && !lyricInfo.songLines.isEmpty()) {
                int currLine = LyricParseUtils.getCurrLyricLine(lyricInfo, getPlayProgress(pkg));
                return new int[]{currLine, lyricInfo.songLines.size()};
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return null;
    }

    /**
     * Returns a stored callback when there is one. Otherwise, if the package owns an active
     * session, a callback is registered for it first. The length check means the one-character "*"
     * key is only found when it is already stored. Exceptions thrown by getActiveSessions are not
     * caught here and reach the caller.
     */
    public MediaCallback getMediaCallback(String pkg) {
        if (mediaCallbackMap != null && mediaCallbackMap.containsKey(pkg)) {
            return mediaCallbackMap.get(pkg);
        }

        if (context == null || pkg == null || pkg.length() <= 1) {
            return null;
        }

        MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(new ComponentName(context, WidgetNotificationListenerService.class));
        for (MediaController mediaController : mediaControllerList) {
            // Package names are compared without case here, but the final lookup uses pkg exactly,
            // as the key under which addMediaCallback stored the controller's own name.
            if (pkg.equalsIgnoreCase(mediaController.getPackageName())) {
                addMediaCallback(mediaController);
                // Finding a session on demand is also the point where the change listener gets
                // registered, directly on the main thread or posted once from other threads.
                if (!isMediaListener) {
                    if (MyTool.isMainThread()) {
                        addMediaSessionChangedListener();
                    } else if (!isHandlerAddListener) {
                        isHandlerAddListener = true;
                        new Handler(Looper.getMainLooper()).post(this::addMediaSessionChangedListener);
                    }
                }
                return mediaCallbackMap != null ? mediaCallbackMap.get(pkg) : null;
            }
        }

        return null;
    }

    public Map<String, MediaCallback> getMediaCallbackMap() {
        return mediaCallbackMap;
    }

    public MediaController getMediaController(String pkg) {
        MediaCallback callback = getMediaCallback(pkg);
        return callback != null ? callback.getController() : null;
    }

    /**
     * A live callback's MusicInfo comes first. Without one, the value is the MusicInfo stored as
     * JSON under "MUSIC_INFO" for the package, or null if that is missing or cannot be parsed.
     */
    public MusicInfo getMusicInfo(String pkg) {
        MediaCallback callback = getMediaCallback(pkg);
        MusicInfo musicInfo = callback != null ? callback.getMusicInfo() : null;
        if (musicInfo == null) {
            CacheModel cacheModel = getWidgetExtendDao().getCacheModel("MUSIC_INFO", pkg);
            if (cacheModel != null && StringUtils.isNotEmpty(cacheModel.getData())) {
                try {
                    musicInfo = FastJsonUtil.toJavaObject(cacheModel.getData(), MusicInfo.class);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
        return musicInfo;
    }

    /**
     * Uses only the live callback, never the stored JSON, so it is null whenever no session is
     * registered.
     */
    public MusicInfo getMusicInfoNoCache(String pkg) {
        MediaCallback mediaCallback = getMediaCallback(pkg);
        if (mediaCallback != null) {
            return mediaCallback.getCurrMusicInfo();
        }
        return null;
    }

    public String getMusicWhitePkg() {
        if (musicWhitePkg == null) {
            musicWhitePkg = StringUtils.trim(DynamicConfig.getInstance(context).getMusicWhitePkg());
        }
        return musicWhitePkg;
    }

    /**
     * Synchronized so that concurrent callers share one handler. On Android P and later it is
     * created with createAsync, so its messages are not held back by synchronization barriers on
     * the main looper.
     */
    public synchronized Handler getMyHandler() {
        if (handler == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                handler = Handler.createAsync(Looper.getMainLooper());
            } else {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    /**
     * Returns null when no package has been stored for the mode.
     */
    public String getPlayPkg(int mode) {
        return lastPlayPkgMap.get(mode);
    }

    /**
     * Returns -1 when there is no controller or playback state. getPosition gives the position at
     * the last state update, not one advanced to the current time.
     */
    public long getPlayProgress(String pkg) {
        MediaController mediaController = getMediaController(pkg);
        if (mediaController != null && mediaController.getPlaybackState() != null) {
            return mediaController.getPlaybackState().getPosition();
        } else {
            return -1;
        }
    }

    /**
     * STATE_NONE stands in for no session as well as for a session in that state.
     */
    public int getPlayState(String pkg) {
        MediaCallback callback = getMediaCallback(pkg);
        return callback != null ? callback.getPlayState() : PlaybackState.STATE_NONE;
    }

    public Map<String, String> getRemoteViewsMap() {
        return remoteViewsMap;
    }

    /**
     * Same line lookup as getLyricLines, but it returns that line's text. An index at or past the
     * end gives null instead of an exception.
     */
    public String getSingleLyric(String pkg, MusicInfo musicInfo, boolean isRevert, int loadLocal) {
        try {
            LyricInfo lyricInfo = getLyricInfo(pkg, musicInfo, loadLocal);
            if (lyricInfo != null && lyricInfo.songLines != null && !lyricInfo.songLines.isEmpty()) {
                int currLine = LyricParseUtils.getCurrLyricLine(lyricInfo, getPlayProgress(pkg));
                return currLine < lyricInfo.songLines.size() ? lyricInfo.songLines.get(currLine).getContent() : null;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Returns the field as it is, without the detection and side effects of getCurrPlayPkg.
     */
    public String getThisCurrPlayPkg() {
        return this.currPlayPkg;
    }

    /**
     * The DAO singletons are fetched on first use and then kept in fields.
     */
    public WidgetDaoImpl getWidgetDao() {
        if (widgetDao == null) {
            widgetDao = WidgetDaoImpl.getInstance(context);
        }
        return widgetDao;
    }

    public WidgetExtendDaoImpl getWidgetExtendDao() {
        if (widgetExtendDao == null) {
            widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);
        }
        return widgetExtendDao;
    }

    /**
     * Lists the ids of music widgets stored with the "1" flag. When isByAutoType is true, widgets
     * with auto-switch on are included. Any widget can also match by its player_pkg, whose part
     * after "/" is compared with pkg without case, so "x/y" matches "y". Ids are not repeated.
     * Returns null when no music widgets exist or on error, and an empty list when none match.
     */
    public List<Integer> getWidgetIds(String pkg, boolean isByAutoType) {
        try {
            List<MagicWidgetModel> list = getWidgetDao().queryCommWidgetInfoList("1", "WIDGET_TYPE_MUSIC");
            if (list != null && !list.isEmpty()) {
                List<Integer> ids = new ArrayList<>();
                for (MagicWidgetModel model : list) {
                    MusicWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, MusicWidgetAttrConfig.class);
                    Integer wid = model.getWidget_id();
                    if (config != null && !ids.contains(wid)) {
                        if (isByAutoType && WidgetCommUtils.getStatus(config.getIs_auto_switch())) {
                            ids.add(wid);
                        } else if (StringUtils.isNotEmpty(config.getPlayer_pkg()) && pkg.equalsIgnoreCase((config.getPlayer_pkg().split("/"))[1])) {
                            ids.add(wid);
                        }
                    }
                }
                return ids;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Uses the 8192-byte limit, the same one saveAlbumBitmap uses to decide whether to rewrite the
     * file, so a file this accepts is never rewritten.
     */
    public boolean isExistAlbumCache(String pkg, MusicInfo musicInfo) {
        File file = new File(getAlbumCachePath(pkg, musicInfo));
        return file.exists() && file.isFile() && file.length() > 8192;
    }

    public final boolean isLyricMapContainsKey(String key) {
        return lyricMap != null && lyricMap.containsKey(key);
    }

    public boolean isLyricPanel(int widgetId) {
        return widgetLyricMap != null && widgetLyricMap.indexOfKey(widgetId) >= 0;
    }

    public boolean isMediaListener() {
        return isMediaListener;
    }

    /**
     * Uses substring matching. A null package, or a whitelist that is missing or empty, counts as
     * allowed.
     */
    public final boolean isMusicWhitePkg(String pkg) {
        String musicWhitePkg = getMusicWhitePkg();
        if (pkg != null && musicWhitePkg != null && !musicWhitePkg.isEmpty() && !musicWhitePkg.contains(pkg)) {
            MyTool.printLog(TAG, pkg + " is not musicWhitePkg2.");
            return false;
        }
        return true;
    }

    public boolean isPartiallyUpdate(int id) {
        return remoteViewsMap != null && remoteViewsMap.containsKey(String.valueOf(id));
    }

    public boolean isPlayLast() {
        return isPlayLast;
    }

    /**
     * False when no callback can be found or registered, or when the session is not in an active
     * state.
     */
    public boolean isPlayState(String pkg) {
        MediaCallback callback = getMediaCallback(pkg);
        return callback != null && callback.getController() != null && isActive(null, callback.getController());
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }

    /**
     * Called by MediaSessionManager with the current session list, or null. It updates the current
     * player, adds callbacks only in dynamic music window mode, and drops callbacks for sessions
     * that are gone or have been idle too long. It then asks the music widgets to update, and
     * shows the window notice while the screen is on.
     */
    @Override
    public void onActiveSessionsChanged(List<MediaController> controllers) {
        MyTool.printLog(TAG, "onActiveSessionsChanged");
        List<String> pkgs = new ArrayList<>();
        boolean isDynamicWindow = BaseWindow.isDynamicMusic(context);
        // The map is read once here. If it was null and addMediaCallback creates it during this
        // call, this call skips the cleanup step.
        Map<String, MediaCallback> mediaCallBackMap = getMediaCallbackMap();

        if (controllers != null) {
            MyTool.printLog(TAG, "onActiveSessionsChanged size:" + controllers.size());
            String musicWhitePkg = getMusicWhitePkg();
            for (MediaController mediaController : controllers) {
                String pkg = mediaController.getPackageName();
                // Every package goes into the list before the whitelist filter, so callbacks of
                // filtered packages are not removed for being absent.
                pkgs.add(pkg);
                if (pkg == null) {
                    continue;
                }
                if (musicWhitePkg != null && !musicWhitePkg.isEmpty() && !musicWhitePkg.contains(pkg)) {
                    MyTool.printLog(TAG, pkg + " is not musicWhitePkg.");
                    continue;
                }
                if (isActive(null, mediaController)) {
                    // If several sessions are active, the last one in the list becomes the current
                    // player.
                    setCurrPlayPkg(pkg);
                }

                try {
                    if (isDynamicWindow && (mediaCallBackMap == null || !mediaCallBackMap.containsKey(pkg))) {
                        addMediaCallback(mediaController);
                    }
                } catch (Exception ex) {
                    AppUtils.printStackTrace(ex);
                }
            }
        }

        // Uses the iterator's remove so entries can be dropped during the loop. The "*" key never
        // appears among the package names, so it is removed on every change.
        if (mediaCallBackMap != null && !mediaCallBackMap.isEmpty()) {
            try {
                Iterator<String> iterator = mediaCallBackMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    boolean isAbnormalRemove = !pkgs.contains(key);
                    if (!isAbnormalRemove) {
                        MediaCallback mediaCallback = mediaCallBackMap.get(key);
                        if (mediaCallback == null) {
                            isAbnormalRemove = true;
                        } else {
                            // 1800000 ms is 30 minutes, counted from the callback's createTime,
                            // not from its last playback.
                            isAbnormalRemove = !isActive(null, mediaCallback.getController()) && (System.currentTimeMillis() - mediaCallback.createTime) > 1800000;//30分钟未播放则移除
                        }
                    }
                    if (isAbnormalRemove) {
                        MyTool.printLog(TAG, "remove:" + key);
                        MediaCallback mediaCallback = mediaCallBackMap.get(key);
                        if (mediaCallback != null) {
                            mediaCallback.clear();
                        }
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(context, TAG, e);
            }
        }

        if (controllers != null) {
            UpdateCommWidgetThread.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false);
        }

        if (isDynamicWindow && isScreenOn) {
            DynamicWindow.sendMusicNoticeAuto(context);
        }
    }

    /**
     * Screen off stops the refresh loop, because run() returns early when isScreenOn is false.
     * Screen on refreshes only if the device is already unlocked; otherwise the refresh waits for
     * USER_PRESENT. Each refresh first removes all partial-update marks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.p("onReceive：", action, TAG);
        try {
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                MyTool.printLog(TAG, "屏幕关闭");
                isScreenOn = false;
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                MyTool.printLog(TAG, "屏幕打开");
                isScreenOn = true;
                if (AppUtils.isUnLock(context)) {
                    clearRemoteViews();
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false, false);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                MyTool.printLog(TAG, "用户解锁");
                isScreenOn = true;
                clearRemoteViews();
                UpdateCommWidgetThread.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false, false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
    }

    /**
     * The key is turned into a string, so it shares groups with the String overload.
     */
    public void putCacheBitmap(int key1, String key2, Bitmap bitmap) {
        getCacheBitmapCore().putBitmapRecycleGroup(key1 + "", key2, bitmap);
    }

    /**
     * Null or empty packages are ignored, so an earlier value for the mode is kept.
     */
    public void putPlayPkg(int mode, String pkg) {
        if (pkg != null && !pkg.isEmpty()) {
            lastPlayPkgMap.put(mode, pkg);
        }
    }

    /**
     * isMediaListener is reset even if the removal throws, so a later add is not blocked.
     */
    public void removeMediaSessionChangedListener() {
        MyTool.printLog(TAG, "removeMediaSessionChangedListener...");
        try {
            MediaSessionManager manager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
            manager.removeOnActiveSessionsChangedListener(this);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        isMediaListener = false;
    }

    /**
     * The substring check only filters quickly; entries are then compared in full and without
     * case. Example: "a,b" minus "a" leaves "b". An empty result becomes null, which stops run()
     * on its next pass.
     */
    public synchronized void removeSecondUpdatePkg(String pkg) {
        if (secondUpdateWidgetPkg != null && secondUpdateWidgetPkg.contains(pkg)) {
            String[] secondArr = secondUpdateWidgetPkg.split(",");
            List<String> pkgList = new ArrayList<>(secondArr.length);
            for (String str : secondArr) {
                if (str != null && !str.equalsIgnoreCase(pkg)) {
                    pkgList.add(str);
                }
            }
            secondUpdateWidgetPkg = pkgList.isEmpty() ? null : MyTool.join(pkgList, ",");
        }
    }

    /**
     * The time is stamped before the early return, so the pre-Q check in addSecondUpdatePkg sees
     * even a stopped pass. The loop ends without reposting when the screen is off, the handler was
     * cleared, the queue is empty or there are no callbacks. Otherwise each queued package with a
     * callback is notified, paused ones are removed from the queue after that last notify, and the
     * Runnable is posted again 1 s later.
     */
    @Override
    public void run() {
        MyTool.debug(TAG, "--------------run..." + secondUpdateWidgetPkg);
        lastRunUpdateTime = System.currentTimeMillis();
        if (!isScreenOn || handler == null || StringUtils.isEmpty(secondUpdateWidgetPkg) || mediaCallbackMap == null || mediaCallbackMap.isEmpty()) {
            return;
        }
        try {
            // The split copies the list into an array, so removeSecondUpdatePkg can change the
            // string during the loop without affecting it.
            String[] packages = secondUpdateWidgetPkg.split(",");
            for (String pkg : packages) {
                if (mediaCallbackMap.containsKey(pkg)) {
                    MediaCallback callback = mediaCallbackMap.get(pkg);
                    if (callback != null) {
                        callback.notifyWidget(false);
                        //暂停时移除二次更新
                        if (!isActive(null, callback.getController())) {
                            removeSecondUpdatePkg(pkg);
                        }
                    }
                }
            }
            handler.postDelayed(this, 1000);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Synchronized so that two saves of the same cover cannot write the file at once. It returns
     * the path whether the file was written now or already valid. It returns null for a null or
     * recycled bitmap, or when saving throws.
     */
    public synchronized String saveAlbumBitmap(Bitmap albumBitmap, String pkg, MusicInfo musicInfo) {
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            try {
                String artPath = getAlbumCachePath(pkg, musicInfo);
                MyTool.printLog(TAG, "albumCachePath:" + artPath);
                File file = new File(artPath);
                if (!file.exists() || !file.isFile() || file.length() <= 8192) {//如果不存在或者存在已被破坏文件，则重新保存
                    BitmapUtil.saveBitmapAuto(albumBitmap, artPath);
                    MyTool.printLog(TAG, "save albumCachePath success:" + artPath);
                }
                return artPath;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * The last player is saved to AppConfig only for a non-empty value different from the current
     * one. The field is set in every case, even to null or empty.
     */
    public void setCurrPlayPkg(String currPlayPkg) {
        if (context != null && StringUtils.isNotEmpty(currPlayPkg) && !currPlayPkg.equals(this.currPlayPkg)) {
            try {
                AppConfig.setMusicLastPkg(context, currPlayPkg);//记录当前音乐播放器包名
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        this.currPlayPkg = currPlayPkg;
    }

    /**
     * The empty string is only a placeholder; only the presence of the key is read.
     */
    public void setPartiallyUpdate(int id) {
        if (remoteViewsMap == null) {
            remoteViewsMap = new HashMap<>();
        }
        remoteViewsMap.put(String.valueOf(id), "");
    }

    public void setPlayLast(boolean isPlayLast) {
        this.isPlayLast = isPlayLast;
    }

    /**
     * 切换单个歌词面板启停 true为开启，否则为关闭
     */
    public boolean toggleLyricPanel(int widgetId) {
        synchronized (this) {
            if (widgetLyricMap == null || widgetLyricMap.indexOfKey(widgetId) < 0) {
                if (widgetLyricMap == null) {
                    widgetLyricMap = new SparseIntArray();
                }
                widgetLyricMap.put(widgetId, widgetId);
                return true;
            } else {
                widgetLyricMap.delete(widgetId);
            }
        }
        return false;
    }

    public void clearRemoteViews() {
        MyTool.printLog(TAG, "clearRemoteViews");
        if (remoteViewsMap != null) {
            remoteViewsMap.clear();
        }
    }

    /**
     * The String overload used by callers whose group key is already text.
     */
    public void putCacheBitmap(String key1, String key2, Bitmap bitmap) {
        getCacheBitmapCore().putBitmapRecycleGroup(key1 + "", key2, bitmap);
    }

    public Bitmap getCacheBitmap(String key1, String key2) {
        return getCacheBitmapCore().getBitmap(key1, key2);
    }

    /**
     * Without a live instance, it reads the "MUSIC_INFO" JSON cached for the package straight from
     * the DAO singleton.
     */
    public static MusicInfo getMusicInfo(Context context, String pkg) {

        MusicCore musicCore = MusicCore.getMusicCore(context);
        if (musicCore != null) {
            return musicCore.getMusicInfo(pkg);
        }

        CacheModel cacheModel = WidgetExtendDaoImpl.getInstance(context).getCacheModel("MUSIC_INFO", pkg);
        if (cacheModel != null && StringUtils.isNotEmpty(cacheModel.getData())) {
            try {
                return FastJsonUtil.toJavaObject(cacheModel.getData(), MusicInfo.class);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * The callback is released before the entry is removed. The entry is removed even if clear
     * throws.
     */
    public void clear(String pkg) {
        if (mediaCallbackMap != null && mediaCallbackMap.containsKey(pkg)) {
            try {
                MediaCallback callback = mediaCallbackMap.get(pkg);
                if (callback != null) {
                    callback.clear();
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            mediaCallbackMap.remove(pkg);
        }
    }

    /**
     * Returns null when neither a live session nor the cached JSON gives a MusicInfo.
     */
    public LyricInfo getLyricInfo(String pkg, int loadLocal) {
        MusicInfo musicInfo = getMusicInfo(pkg);
        return musicInfo != null ? getLyricInfo(pkg, musicInfo, loadLocal) : null;
    }
}
