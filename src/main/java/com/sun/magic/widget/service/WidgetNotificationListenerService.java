/*
 * Listens for posted notifications and turns them into two outputs: album art and media-session
 * hookups for music players, and a notice list that feeds notice-box widgets, a floating dynamic
 * window and an edge-light effect. onNotificationPosted does the work in that order, first using
 * isMusicApp and the shared MusicCore to register media callbacks and pull album bitmaps out of
 * the notification's rendered layout with getMusicImg, then deduplicating, storing and prepending
 * the notice. The notice list, the music package map, the MusicCore and a weak reference to the
 * running service are static, so other components read or clear them through the static helpers.
 * getNoticeList fills the list from the database whenever it is empty. onCreate trims old stored
 * notices and starts the collector after a short delay on the main thread.
 */
package com.sun.magic.widget.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.MusicWidgetAttrConfig;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.window.AppNoticeEdgeService;
import com.sun.magic.widget.component.CommTask;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.NoticeDataModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.interfaces.MediaCallback;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.DynamicConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public class WidgetNotificationListenerService extends NotificationListenerService {

    private static final String TAG = WidgetNotificationListenerService.class.getSimpleName();

    /**
     * Created lazily by getWidgetDao; read it through that getter, since the field stays null
     * until the first call.
     */
    private WidgetDaoImpl widgetDao;
    /**
     * Newest-first in-memory copy of notices, shared by all instances and static callers. It is
     * refilled from the database by getNoticeList when empty, trimmed once it passes 150 entries,
     * and some of its mutations lock on the list object itself.
     */
    private static final List<NoticeDataModelVo> noticeList = new ArrayList<>();
    //音乐播放器
    private static Map<String, String> MUSIC_WIDGET_MAP;
    /**
     * Set as soon as a posted notification runs the media-listener check, so that check happens
     * once. It is cleared again by onDestroy and clearMusicApp.
     */
    private static boolean isFindMusicWidget;
    /**
     * Per-instance flag recording that this service already added MusicCore's media-session
     * listener.
     */
    private boolean isMediaListener;

    /**
     * Lets static helpers such as getActiveNotificationsSafe reach the live service without
     * keeping a destroyed instance reachable.
     */
    private static WeakReference<WidgetNotificationListenerService> serviceWeak;

    /**
     * Shared player state, created on demand by getMusicCore(Context) and dropped in onDestroy.
     */
    private static MusicCore musicCore;

    /**
     * Lazily created by getMainHandler and bound to the main looper.
     */
    private Handler myHandler;

    /**
     * Makes sure the notice collector is running and refreshes notice-box widgets only while the
     * screen is on. Any exception is logged here, so a failure cannot escape into the delayed
     * main-thread callback that calls this.
     */
    private void collectAndRefresh() {
        try {
            NoticeCommUtils.getInstance(this).ensureCollectorRunning();
            if (AppUtils.isScreenOn(this)) {
                UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_NOTICE_BOX", false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private WidgetDaoImpl getWidgetDao() {
        // Fetches the singleton with the application context on first use and caches it in the
        // field.
        return widgetDao == null ? (widgetDao = WidgetDaoImpl.getInstance(this.getApplicationContext())) : widgetDao;
    }

    /**
     * Rebuilds a Notification.Builder from the posted notification to render its expanded layout.
     * onNotificationPosted falls back to getContentView when this yields null.
     */
    public RemoteViews getBigContentView(Context context, Notification notification) {
        return Notification.Builder.recoverBuilder(context, notification).createBigContentView();
    }

    public RemoteViews getContentView(Context context, Notification notification) {
        return Notification.Builder.recoverBuilder(context, notification).createContentView();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Published first so the static helpers can reach this instance even if a later step
            // throws.
            serviceWeak = new WeakReference<>(this);
            // Once more than 5000 notices are stored, removes those posted before now minus
            // 1209600000 ms, which is fourteen days. Smaller tables are left alone.
            if (getWidgetDao().countNoticeModels() > 5000) {
                getWidgetDao().deleteLastNoticeModels(System.currentTimeMillis() - 1209600000L);
            }
            // The collector starts 3000 ms later on the main thread rather than inside onCreate.
            getMainHandler().postDelayed(() -> startCollectorAndRefresh(this),3000);

            // Album cache cleanup runs as a task on the single-thread pool, off the main thread.
            SunThreadUtils.getSingleThreadPool().submit(new CommTask("CLEAR_MUSIC_ALBUM", this));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points to this instance, so a newer
        // instance that has already replaced it keeps its entry.
        if (serviceWeak != null && serviceWeak.get() == this) {
            serviceWeak.clear();
            serviceWeak = null;
        }
        // Resetting this lets the next instance redo the one-time media-listener setup.
        if (isFindMusicWidget) {
            isFindMusicWidget = false;
        }
        // Clears the shared MusicCore and drops it, so the next getMusicCore(Context) call builds
        // a fresh one.
        if (getMusicCore() != null) {
            getMusicCore().clear();
            musicCore = null;
        }
        if (MUSIC_WIDGET_MAP != null) {
            MUSIC_WIDGET_MAP.clear();
            MUSIC_WIDGET_MAP = null;
        }
    }

    private Handler getMainHandler() {
        return myHandler != null ? myHandler : (myHandler = new Handler(Looper.getMainLooper()));
    }

    /**
     * Static entry used by the delayed callback in onCreate.
     */
    public static void startCollectorAndRefresh(WidgetNotificationListenerService myService) {
        myService.collectAndRefresh();
    }

    /**
     * Depth-first search of a rendered notification view for the first visible ImageView whose
     * bitmap looks like album art. levelDept counts ViewGroup levels: the top call passes 0, which
     * becomes 1 on entry, and nested groups are entered only while the count is at most 4, so
     * images are looked for at most five group levels down. Returns the first bitmap that passes
     * the size checks, or null.
     */
    private Bitmap getMusicImg(View view, int levelDept) {
        if (view == null) {
            return null;
        }
        if (view instanceof ViewGroup) {
            levelDept += 1;
            ViewGroup viewGroup = (ViewGroup) view;
            for (int index = 0; index < viewGroup.getChildCount(); index++) {
                View child = viewGroup.getChildAt(index);
                // Skips hidden children, and also children whose direct parent is not VISIBLE.
                if (child != null && child.getVisibility() == View.VISIBLE) {
                    if (child.getParent() instanceof View) {
                        if (((View) child.getParent()).getVisibility() != View.VISIBLE) {
                            continue;
                        }
                    }
                    if (child instanceof ImageView) {
                        ImageView imgCat = (ImageView) child;
                        // Views already measured between 1 and 89 pixels high are treated as small
                        // icons and skipped. Unmeasured views, with height 0, still go through the
                        // later checks.
                        if (imgCat.getMeasuredHeight() > 0 && imgCat.getMeasuredHeight() < 90) {
                            continue;
                        }
                        if (imgCat.getDrawable() != null) {
                            int imgIconId = imgCat.getId();
                            // -1 means the view has no id. Views whose resource entry name is
                            // "icon" are skipped. If the name lookup throws, the error is only
                            // printed and the image is still considered.
                            if (-1 != imgIconId) {
                                try {
                                    String idName = imgCat.getResources().getResourceEntryName(imgIconId);
                                    MyTool.printLog(TAG, "idName:" + idName);
                                    if ("icon".equals(idName)) {
                                        continue;
                                    }
                                } catch (Exception idException) {
                                    idException.printStackTrace();
                                }
                            }
                            // Drawing cache is turned on for the fallback path. The finally block
                            // turns it off on every exit from this try, including continue and
                            // return.
                            imgCat.setDrawingCacheEnabled(true);
                            try {

                                Bitmap bt = null;
                                // Prefers converting the drawable directly. If that gives an
                                // invalid bitmap, it uses the drawing cache, and if there is none
                                // it measures, lays out and builds the cache explicitly.
                                if (imgCat.getDrawable() != null) {
                                    bt = BitmapUtil.drawableToBitmap(imgCat.getDrawable(), false);
                                }
                                boolean isBtValid = BitmapUtil.isValid(bt);
                                if (!isBtValid) {
                                    bt = imgCat.getDrawingCache();
                                    if (bt == null) {
                                        imgCat.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                                        imgCat.layout(0, 0, imgCat.getMeasuredWidth(), imgCat.getMeasuredHeight());
                                        imgCat.buildDrawingCache();
                                        bt = imgCat.getDrawingCache();
                                    }
                                }
                                // Final filter: the bitmap must be at least 90 pixels high and
                                // take at least 32768 bytes. For example, a 90×90 ARGB_8888 bitmap
                                // uses 32400 bytes and is rejected, while a 100×100 one uses 40000
                                // and passes.
                                if (bt == null || bt.getHeight() < 90 || bt.getAllocationByteCount() < 32768) {
                                    continue;
                                }
                                // Passed through Bitmap.createBitmap before the finally block
                                // disables the drawing cache.
                                return Bitmap.createBitmap(bt);
                            } finally {
                                imgCat.setDrawingCacheEnabled(false);
                            }
                        }
                    } else if (child instanceof ViewGroup && levelDept <= 4) {
                        // Nested groups are searched in child order, and the first non-null result
                        // ends the whole search.
                        Bitmap nested = getMusicImg(child, levelDept);
                        if (nested != null) {
                            return nested;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        MyTool.printLog(TAG, "Posted...");
        // Notifications with neither extras nor ticker text are dropped, because there is no
        // title, text or ticker to read from them.
        if (sbn == null || sbn.getNotification() == null) {
            return;
        }
        Notification notification = sbn.getNotification();
        if (notification == null || (notification.extras == null && notification.tickerText == null)) {
            return;
        }
        try {
            String packName = sbn.getPackageName();

            // This result drives both the media-listener setup and the album extraction below.
            boolean isFindMC = isMusicApp(packName);
            // Runs once per reset. isFindMusicWidget is set before the condition is tested, so if
            // no music app, active music widget or dynamic music mode applies now, later posts
            // still skip this block until onDestroy or clearMusicApp clears the flag.
            if (!this.isMediaListener && !isFindMusicWidget) {
                try {
                    isFindMusicWidget = true;
                    if (isFindMC || getWidgetDao().countCommWidget("WIDGET_TYPE_MUSIC", "1") > 0 || BaseWindow.isDynamicMusic(this)) {
                        MusicCore musicCore = getMusicCore(this);
                        if (musicCore != null && !musicCore.isMediaListener()) {
                            musicCore.addMediaSessionChangedListener();
                            this.isMediaListener = true;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            }
            if (isFindMC) {
                // If MusicCore has no callback for this package yet, scans the active media
                // sessions visible to this listener component for one owned by the package,
                // compared without case, and registers the first match.
                Map<String, MediaCallback> mediaMap = getMusicCore(this).getMediaCallbackMap();
                if (mediaMap == null || !mediaMap.containsKey(packName)) {
                    try {
                        MediaSessionManager mediaSessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
                        List<MediaController> controllers = mediaSessionManager.getActiveSessions(new ComponentName(this, getClass()));
                        for (MediaController mediaController : controllers) {
                            if (packName.equalsIgnoreCase(mediaController.getPackageName())) {
                                getMusicCore(this).addMediaCallback(mediaController);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                try {
                    // Album work happens only when a callback exists for the package and MusicCore
                    // reports it as playing.
                    if (mediaMap != null && mediaMap.containsKey(packName)) {
                        MusicCore cc = getMusicCore(this);
                        boolean isPlayState = cc.isPlayState(packName);
                        if (isPlayState) {
                            MediaCallback mc = mediaMap.get(packName);
                            // The callback's previous album bitmap is cleared before the track's
                            // metadata is read without the cache.
                            mc.setAlbumBitmap(null);
                            MusicInfo musicInfo = cc.getMusicInfoNoCache(packName);
                            MyTool.printLog(TAG, "musicInfo:" + (musicInfo != null ? musicInfo.getTitle() : ""));
                            boolean flag = false;
                            // Art is pulled from the notification only when the metadata has no
                            // bitmap, no album path and no cached album for this track. Otherwise
                            // the else branch only clears the cached RemoteViews while the screen
                            // is on.
                            if (musicInfo != null && musicInfo.getAlbumBitmap() == null && StringUtils.isEmpty(musicInfo.getAlbum_path()) && !cc.isExistAlbumCache(packName, musicInfo)) {
                                Bitmap albumBitmap = null;
                                // Tries the expanded layout first, then the compact one. If
                                // inflating the layout throws Resources.NotFoundException, it
                                // retries with a freshly built expanded view.
                                RemoteViews rm = getBigContentView(this, notification);
                                if (rm == null) {
                                    rm = getContentView(this, notification);
                                }
                                if (rm != null) {
                                    View view;
                                    try {
                                        view = rm.apply(this.getApplicationContext(), null);
                                    } catch (Resources.NotFoundException e) {
                                        AppUtils.printStackTrace(e);
                                        view = Notification.Builder.recoverBuilder(this, notification).createBigContentView().apply(this.getApplicationContext(), null);
                                    }
                                    albumBitmap = getMusicImg(view, 0);
                                    MyTool.printLog(TAG, "获取通知栏专辑：" + (albumBitmap != null));
                                    mc.setAlbumBitmap(albumBitmap);
                                    // An invalid result clears the cached RemoteViews. A valid one
                                    // records whether the screen is on, which decides the widget
                                    // redraw below.
                                    if (!BitmapUtil.isValid(albumBitmap)) {
                                        cc.clearRemoteViews();
                                    } else {
                                        flag = cc.isScreenOn();
                                    }
                                }
                                // Falls back to the bitmap carried in the metadata when the
                                // notification gave none.
                                if (albumBitmap == null) {
                                    albumBitmap = musicInfo.getAlbumBitmap();
                                }
                                // A valid bitmap is saved to MusicCore's album cache by package
                                // and track. Widgets are redrawn only when the art came from the
                                // notification while the screen was on.
                                if (BitmapUtil.isValid(albumBitmap)) {
                                    cc.saveAlbumBitmap(albumBitmap, packName, musicInfo);
                                    if (flag) {//刷新专辑图片
                                        cc.clearRemoteViews();
                                        mc.notifyWidget(false);
                                    }
                                }
                            } else {
                                MyTool.printLog(TAG, "albumBitmap is exist.");
                                if (cc.isScreenOn()) {
                                    cc.clearRemoteViews();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            //接下来是通知逻辑
            List<Integer> widget_ids = getWidgetDao().queryCommWidgetIdList("1", "WIDGET_TYPE_NOTICE_BOX");
            // && binds tighter than ||, so the block below runs if there is at least one active
            // notice-box widget, or dynamic-window notices are on, or edge light is on for this
            // package.
            boolean isDyNotice = isDynamicNotice();
            boolean isEdgeNotice = isNoticeLight(packName);
            if (widget_ids != null && !widget_ids.isEmpty() || isDyNotice || isEdgeNotice) {
                BaseBundle extras = notification.extras;
                String title = null;
                String content = null;
                // Title and text come from extras and ticker from tickerText. The notice is kept
                // only if at least one of the three is non-empty.
                if (extras != null) {
                    title = extras.getString(Notification.EXTRA_TITLE);
                    content = notification.extras.getString(Notification.EXTRA_TEXT);
                }
                String ticker = null;
                if (notification.tickerText != null) {
                    ticker = notification.tickerText.toString();
                }
                if (!StringUtils.isEmpty(title) || !StringUtils.isEmpty(ticker) || !StringUtils.isEmpty(content)) {
                    // The config chooses the duplicate rule: by matching content, or by replacing
                    // the entry with the same notification id.
                    boolean isLastMergeById = AppConfig.getIsNoticeMergeById(this);
                    int noticeId = sbn.getId();
                    if (!noticeList.isEmpty() && packName != null) {
                        try {
                            if (!isLastMergeById) {
                                // The counter starts at min(size, 20) and is decremented before
                                // each check, so at most 19 of the newest entries are compared.
                                // For example, with 5 entries only the first 4 are checked. An
                                // exact match on package, title, text and ticker drops the post
                                // before it is stored.
                                int maxNoticeSize = noticeList.size();
                                if (maxNoticeSize > 20) {
                                    maxNoticeSize = 20;
                                }
                                for (NoticeDataModelVo ntvo : noticeList) {
                                    maxNoticeSize--;
                                    if (maxNoticeSize <= 0) {
                                        break;
                                    }
                                    if (packName.equals(ntvo.getPkg()) &&
                                            StringUtils.eq(title, ntvo.getTitle()) && StringUtils.eq(content, ntvo.getText()) &&
                                            StringUtils.eq(ticker, ntvo.getTicker())
                                    ) {//避免即时通讯类，重新发送同一号通知
                                        MyTool.printLog(TAG, "same notice：" + ticker);
                                        return;
                                    }
                                }
                            } else {
                                // Removes the first in-memory entry with the same package and
                                // notification id, so the new post takes its place. The stored
                                // copy is cleared just below.
                                Iterator<NoticeDataModelVo> ite = noticeList.iterator();
                                while (ite.hasNext()) {
                                    NoticeDataModelVo ntvo = ite.next();
                                    if (packName.equals(ntvo.getPkg()) && ntvo.getNotice_id() != null && noticeId == ntvo.getNotice_id()) {//始终保持同一id不重复，简单实现
                                        ite.remove();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }

                    if (isLastMergeById && packName != null) {
                        getWidgetDao().clearNoticeModelById(packName, noticeId);
                    }
                    // Database row built from the StatusBarNotification. The channel id is read
                    // only from Android O up, where Notification.getChannelId exists.
                    NoticeDataModel ntmodel = new NoticeDataModel();
                    ntmodel.setPkg(packName);
                    ntmodel.setNotice_id(noticeId);
                    ntmodel.setTag(sbn.getTag());
                    ntmodel.setKey(sbn.getKey());
                    ntmodel.setGroup_key(sbn.getGroupKey());
                    if (Code.CURR_SDK_INT >= Build.VERSION_CODES.O) {
                        ntmodel.setChannel_id(notification.getChannelId());
                    }
                    ntmodel.setTitle(title);
                    ntmodel.setText(content);
                    ntmodel.setTicker(ticker);
                    ntmodel.setCategory(notification.category);
                    ntmodel.setPost_time(sbn.getPostTime());
                    // Must run before saveNoticeModel. If the empty list were loaded after saving,
                    // the new row would come back from the database and then be prepended a second
                    // time.
                    getNoticeList(this);
                    getWidgetDao().saveNoticeModel(ntmodel);
                    // The in-memory entry is a JSON copy of the row. Icon and content intent are
                    // set only on this copy, so they exist only in memory and not in stored rows.
                    NoticeDataModelVo ntdVo = JSON.parseObject(JSON.toJSONString(ntmodel), NoticeDataModelVo.class);
                    if (Code.CURR_SDK_INT >= Build.VERSION_CODES.M) {
                        // The icon needs Android M or later. It uses the small icon, or the large
                        // icon when there is no small one.
                        Icon smallIcon = notification.getSmallIcon();
                        if (smallIcon == null) {
                            smallIcon = notification.getLargeIcon();
                        }
                        ntdVo.setIcon(smallIcon);
                    }
                    ntdVo.setContent_intent(notification.contentIntent);//跳转Intent对象
                    // Alias of noticeList itself. Once it holds more than 150 entries, the 30
                    // oldest at the tail are removed under the list's lock before the new entry is
                    // prepended. For example, 151 entries drop to 121 and become 122 after the
                    // add.
                    List<NoticeDataModelVo> noticeTrimList = noticeList;
                    if (noticeTrimList.isEmpty()) {
                        getNoticeList(this);
                    }
                    if (noticeTrimList.size() > 150) {
                        try {//始终sync机制
                            synchronized (noticeTrimList) {
                                for (int limit = 0; limit < 30; limit++) {
                                    noticeTrimList.remove(noticeTrimList.size() - 1);
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    noticeList.add(0, ntdVo);
                    // Shown in the dynamic window only while the device is unlocked. Ongoing and
                    // foreground-service notifications are never cancelled. When the window
                    // accepts the notice and is set to take over system notices, the system
                    // notification is cancelled and the default ringtone from RingtoneManager is
                    // played in its place.
                    if (isDyNotice && AppUtils.isUnLock(this)) {
                        try {
                            ntdVo.setLargeIcon(notification.getLargeIcon());
                            // 保护前台服务和 Ongoing 通知
                            boolean isForeground = (notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0;
                            if (!sbn.isOngoing() && !isForeground) {
                                DynamicWindow dynamicWindow = DynamicWindow.getInstanceShow(this);
                                if (dynamicWindow != null && dynamicWindow.sendNoticeMsg(ntdVo) && DynamicWindow.isTakeSystemNotice(this)) {
                                    this.cancelNotification(sbn.getKey());
                                    MyTool.debug(TAG, "cancelNotification:" + sbn.getKey());
                                    try {
                                        Ringtone rt = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(2));
                                        rt.play();
                                    } catch (Exception e) {
                                        AppUtils.printStackTrace(e);
                                    }
                                }
                            } else {
                                MyTool.debug(TAG, "skip cancelNotification (foreground/ongoing): " + sbn.getKey());
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    if (isEdgeNotice) {
                        try {
                            // Edge light is shown for this package with the application context. A
                            // failure is logged and does not stop the widget update below.
                            AppNoticeEdgeService.showEdge(this.getApplicationContext(), packName);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    if (widget_ids != null && !widget_ids.isEmpty()) {
                        MyTool.printLog(TAG, "notifyDataChange：" + widget_ids.size());
                        // Boxes the stored widget ids into the int[] that notifyDataChange takes.
                        int[] appWidgetIds = new int[widget_ids.size()];
                        int index = 0;
                        for (Integer widgetId : widget_ids) {
                            appWidgetIds[index++] = widgetId;
                        }
                        WidgetCommUtils.notifyDataChange(this, "WIDGET_TYPE_NOTICE_BOX", appWidgetIds, null);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Tests whether the configured list plus a trailing comma contains the package plus a comma.
     * The appended commas let the last entry match and stop a package that is only a prefix of an
     * entry from matching: "com.x" does not match the list "com.xy".
     */
    public boolean isNoticeLight(String packName) {
        EdgeLightConfig config = EdgeLightConfig.getInstance(this);
        if (packName != null && config.isEnabledNoticeEdge()) {
            String pkgs = config.getAppNoticePkg();
            return pkgs != null && !pkgs.isEmpty() && pkgs.concat(",").contains(packName + ",");
        }
        return false;
    }

    public boolean isDynamicNotice() {
        DynamicConfig config = DynamicConfig.getInstance(this);
        // True only when both the dynamic window and its app-notice feature are enabled.
        return config.isDynamic() && config.isAppNotice();
    }

    public static MusicCore getMusicCore(Context context) {
        // Creates the shared MusicCore on first use. With a null context and no existing instance
        // it returns null.
        return musicCore == null && context != null ? (musicCore = new MusicCore(context)) : musicCore;
    }

    /**
     * Never creates an instance, so it returns null before the first getMusicCore(Context) call
     * and after onDestroy.
     */
    public static MusicCore getMusicCore() {
        return musicCore;
    }

    /**
     * On the first call with a non-empty package, builds a map from player package to comma-joined
     * widget ids of active music widgets. A package counts as a music app if it is a key in that
     * map, already has a MusicCore media callback, or appears as a substring of MusicCore's
     * whitelist string.
     */
    public final boolean isMusicApp(String packName) {
        if (packName != null && !packName.isEmpty()) {
            if (MUSIC_WIDGET_MAP == null) {
                MUSIC_WIDGET_MAP = new HashMap<>();
                try {
                    // The lock is held on the new map while it is filled. The map is already
                    // assigned to the static field at this point.
                    synchronized (MUSIC_WIDGET_MAP) {
                        List<MagicWidgetModel> list = getWidgetDao().queryCommWidgetInfoList("1", "WIDGET_TYPE_MUSIC");
                        if (list != null && !list.isEmpty())
                            for (MagicWidgetModel model : list) {
                                String playPackName;
                                MusicWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(model, MusicWidgetAttrConfig.class);
                                if (attrConfig != null) {
                                    // Auto-switch widgets whose whitelist is longer than two
                                    // characters register every non-empty whitelisted package and
                                    // then skip the player_pkg branch.
                                    boolean isAutoSwitch = WidgetCommUtils.getStatus(attrConfig.getIs_auto_switch());
                                    if (isAutoSwitch) {
                                        String musicAutoPackNames = DynamicConfig.getInstance(this).getMusicWhitePkg();
                                        if (musicAutoPackNames != null && musicAutoPackNames.length() > 2) {
                                            String[] packs = musicAutoPackNames.split(",");
                                            for (String pck : packs) {
                                                if (pck != null && !pck.isEmpty()) {
                                                    if (MUSIC_WIDGET_MAP.containsKey(pck)) {
                                                        // Appends to the existing ids, so widget 7 followed
                                                        // by widget 9 on the same package gives "7,9".
                                                        MUSIC_WIDGET_MAP.put(pck, MUSIC_WIDGET_MAP.get(pck) + "," + StringUtils.toStr(model.getWidget_id()));
                                                    } else {
                                                        MUSIC_WIDGET_MAP.put(pck, StringUtils.toStr(model.getWidget_id()));
                                                    }
                                                }
                                            }
                                            continue;
                                        }
                                    }
                                    if (!StringUtils.isEmpty(attrConfig.getPlayer_pkg())
                                            && !isAutoSwitch) {
                                        // Takes the segment after the first "/": for
                                        // "com.player/com.player.Main" the key is "com.player".
                                        String[] p = attrConfig.getPlayer_pkg().split("/");
                                        playPackName = p[1];
                                    } else {
                                        // Widgets without an explicit player, or with auto-switch
                                        // and a short whitelist, are grouped under the key "*".
                                        playPackName = "*";
                                    }
                                    if (MUSIC_WIDGET_MAP.containsKey(playPackName)) {
                                        MUSIC_WIDGET_MAP.put(playPackName, MUSIC_WIDGET_MAP.get(playPackName) + "," + StringUtils.toStr(model.getWidget_id()));
                                    } else {
                                        MUSIC_WIDGET_MAP.put(playPackName, StringUtils.toStr(model.getWidget_id()));
                                    }
                                }
                            }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // isMusicApp itself never adds "*", so a package matches the map only by its own name.
            boolean contains = MUSIC_WIDGET_MAP != null && MUSIC_WIDGET_MAP.containsKey(packName);
            return contains || musicCore != null && (musicCore.containsMediaCallback(packName) || StringUtils.isNotEmpty(musicCore.getMusicWhitePkg()) && musicCore.getMusicWhitePkg().contains(packName));
        }
        return false;
    }

    /**
     * Returns the live static map, or null before it is built or after it is cleared.
     */
    public static Map<String, String> getMusicWidgetMap() {
        return MUSIC_WIDGET_MAP;
    }

    public static boolean isFindMusicWidget() {
        return isFindMusicWidget;
    }

    /**
     * Resets the music state so the next posted notification rebuilds the package map and redoes
     * the media-listener check. MusicCore keeps its instance and only drops its cached bitmaps.
     */
    public static void clearMusicApp() {
        isFindMusicWidget = false;
        if (MUSIC_WIDGET_MAP != null) {
            synchronized (MUSIC_WIDGET_MAP) {
                MUSIC_WIDGET_MAP.clear();
                MUSIC_WIDGET_MAP = null;
            }
        }
        if (musicCore != null) {
            musicCore.clearCacheBitmap();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        MyTool.printLog(TAG, "onListenerConnected - 通知监听已连接");
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        MyTool.printLog(TAG, "onListenerDisconnected - 通知监听已断开！");

        // 主动请求重新绑定（兼容方案）
        try {
            ComponentName componentName = new ComponentName(this, WidgetNotificationListenerService.class);
            requestRebind(componentName);
            MyTool.printLog(TAG, "requestRebind - 已请求系统重新绑定");
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            // 兜底方案：尝试切换组件状态
            try {
                NoticeCommUtils.getInstance(this).toggleNotificationListenerService();
            } catch (Exception e2) {
                AppUtils.printStackTrace(e2);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Loads only when the list is empty: the last 100 stored rows, converted by JSON. If the
     * database has none, adds a placeholder with id -1 whose tap opens notification-listener
     * settings. After a call with a non-null context, the list therefore holds at least one entry.
     */
    public static List<NoticeDataModelVo> getNoticeList(Context context) {
        if (context != null && noticeList.isEmpty()) {
            synchronized (noticeList) {
                List<NoticeDataModel> list = WidgetDaoImpl.getInstance(context).queryLastNoticeModels(100);
                if (list != null && !list.isEmpty()) {
                    noticeList.addAll(JSON.parseArray(JSON.toJSONString(list), NoticeDataModelVo.class));
                }
                if (noticeList.isEmpty()) {
                    NoticeDataModelVo vo = new NoticeDataModelVo();
                    vo.setPkg(context.getPackageName());
                    vo.set_id(-1);
                    vo.setNotice_id(-1);
                    vo.setTitle(context.getString(R.string.app_name));
                    vo.setText(context.getString(R.string.notice_box_default_content));
                    vo.setPost_time(System.currentTimeMillis());
                    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vo.setContent_intent(BaseWidgetCore.getActivity(context, 1, intent));
                    noticeList.add(vo);
                }
            }
        }
        return noticeList;
    }

    public static void deleteAllNoticeList(Context context, String pkgName) {
        // Deletes stored notices for the package through clearNoticeModelById with a null notice
        // id.
        long delCnt = WidgetDaoImpl.getInstance(context).clearNoticeModelById(pkgName, null);
        MyTool.printLog("del rows:" + delCnt);
        if (noticeList != null && !noticeList.isEmpty()) {
            // An empty package name clears the whole in-memory list. Otherwise only entries from
            // that package are removed, under the list's lock.
            if (StringUtils.isEmpty(pkgName)) {
                noticeList.clear();
            } else {
                try {
                    synchronized (noticeList) {
                        Iterator<NoticeDataModelVo> ite = noticeList.iterator();
                        while (ite.hasNext()) {
                            NoticeDataModelVo vo = ite.next();
                            if (pkgName.equals(vo.getPkg())) {
                                ite.remove();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Notice-box widgets are refreshed in every case, even when nothing was removed.
        UpdateWidgetAsyncTask.startUpdateWidgetTask(context, "WIDGET_TYPE_NOTICE_BOX", false);
    }

    public static void deleteNotice(Context context, int noticeId) {
        // noticeId here is the database row _id, not the notification id used elsewhere in this
        // class. Only the first matching in-memory entry is removed.
        boolean delCnt = WidgetDaoImpl.getInstance(context).deleteNoticeModelById(noticeId);
        MyTool.printLog(TAG, "deleteLastNoticeModels:" + delCnt);
        if (noticeList != null && !noticeList.isEmpty()) {
            synchronized (noticeList) {
                Iterator<NoticeDataModelVo> ite = noticeList.iterator();
                while (ite.hasNext()) {
                    NoticeDataModelVo vo = ite.next();
                    if (vo.get_id() != null && noticeId == vo.get_id()) {
                        ite.remove();
                        break;
                    }
                }
            }
        }
        UpdateWidgetAsyncTask.startUpdateWidgetTask(context, "WIDGET_TYPE_NOTICE_BOX", false);
    }

    public static void removeNoticeList(NoticeDataModelVo vo) {
        if (!noticeList.isEmpty() && vo != null) {
            synchronized (noticeList) {
                // Removes the first entry equal to vo under NoticeDataModelVo's own equals.
                noticeList.remove(vo);
            }
        }
    }

    /**
     * Returns null when no live service is registered or when getActiveNotifications throws. The
     * exception is reported through the service.
     */
    public static StatusBarNotification[] getActiveNotificationsSafe() {
        WidgetNotificationListenerService service = serviceWeak != null ? serviceWeak.get() : null;
        StatusBarNotification[] notifications = null;
        if (service != null) {
            try {
                notifications = service.getActiveNotifications();
            } catch (Exception e) {
                if (service != null) {
                    AppUtils.doException(service, TAG, e);
                } else {
                    AppUtils.printStackTrace(e);
                }
            }
        }
        return notifications;
    }

    /**
     * Sets or clears the extra bits in the policy's priorityCategories and returns the result
     * without changing the policy. For example, 5 with extra 2 gives 7 when on, and 7 with extra 2
     * gives 5 when off.
     */
    private static int getNewPriorityCategories(NotificationManager.Policy policy, boolean on, int extra) {
        int newPriorityCategories = policy.priorityCategories;
        if (on) {
            newPriorityCategories |= extra;
        } else {
            newPriorityCategories &= ~extra;
        }
        return newPriorityCategories;
    }
}
