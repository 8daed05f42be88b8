/*
 * Runs a single floating "island" overlay that shows a battery-charging view, app notifications
 * and a compact or expanded music player, each as its own overlay window sharing one root view.
 * The send methods filter requests by config, orientation and duplicates, then hand off to
 * performEnterAnimation. That method picks or inflates a view, adds or updates its window using a
 * copy of mParams, and grows its background to the target size. When the width animation ends,
 * EnterAnimatorListenerAdapter fills in the content, wires up touch handlers and starts a
 * TimeCount countdown, which later runs performRemoveAnimation or performExitAnimation. A
 * main-looper Handler re-posts run() every second to refresh whichever music view is attached.
 * Display changes hide the island in landscape and restore it afterwards. State is shared through
 * mParams, the cached musicView, musicBigView and lastNoticeView, the data payload and the
 * animator fields.
 */
package com.sun.magic.dynamic.fruit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.sun.accessibility.service.DynamicAccessibilityService;
import com.sun.common.model.BackgroundModel;
import com.sun.common.model.GlideParam;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.cus.view.MusicSpectrumBar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.AppVibrateUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.dynamic.fruit.anim.ViewWrapper;
import com.sun.magic.widget.core.UpdateMusicWidgetCore;
import com.sun.magic.widget.core.UpdateNoticeBoxWidgetCore;
import com.sun.magic.widget.db.table.NoticeDataModel;
import com.sun.magic.widget.event.UpCloseOnTouchListener;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.service.WidgetService;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.magic.widget.utils.music.MusicControlHelper;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.quickpay.configs.DynamicConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

import unnamed.LayoutParamsHelper;
import unnamed.LogUtils;

/**
 * 动态窗口实现类
 */
public class DynamicWindow extends BaseWindow implements View.OnClickListener, View.OnLongClickListener
        , Runnable, ResultCallBack, DisplayManager.DisplayListener {
    private static final String TAG = DynamicWindow.class.getSimpleName();

    /**
     * Single window created lazily by getInstance and cleared by closeAndClear; resetSpectrumCache
     * reads it without creating one, so it is a no-op before the first getInstance.
     */
    private static DynamicWindow instance;

    /**
     * Type codes passed to performEnterAnimation and stored on views under
     * R.id.dynamic_fruit_touch_type, so doClick, doLongClick and the enter listener can branch on
     * them; the five values must stay distinct.
     */
    private final int TYPE_CHARGE = 1;
    private final int TYPE_APP_NOTICE = 2;
    private final int TYPE_MUSIC = 3;
    private final int TYPE_MUSIC_BIG = 4;
    private final int TYPE_APP_NOTICE_BIG = 5;
    /**
     * Task id handed to UpCloseOnTouchListener; onRequestComplete only removes a view when the
     * callback comes back with this id.
     */
    private final int REQ_TYPE_UP_CLOSE = 1;

    /**
     * Template params for the root view; performEnterAnimation copies them for every child window,
     * so all island windows share type, flags, position and gravity but each gets its own size.
     */
    private final WindowManager.LayoutParams mParams;

    //私有
    private DynamicWindow(Context context) {
        // Private so the class is only reached through getInstance. The window type and context
        // are settled first because init and MusicControlHelper receive whichever context is
        // chosen here.
        super(context);
        int layoutParamsType;
        // When the accessibility service instance exists and isAccessibility passes, the window
        // uses the accessibility overlay type and the service itself becomes the context, because
        // that window type must be added through an accessibility service; otherwise it uses the
        // application overlay type on O and later, and TYPE_PHONE before that.
        if (DynamicAccessibilityService.service != null && isAccessibility(context)) {
            layoutParamsType = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            context = DynamicAccessibilityService.service;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParamsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParamsType = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        init(context);

        musicControlHelper = new MusicControlHelper(context);

        DynamicConfig config = DynamicConfig.getInstance(context);
        // The stored size replaces the defaults only when the array has at least two entries; a
        // null or short array leaves the width and height set up by the base class.
        int[] devSize = config.getDynamicSize();
        if (devSize != null && devSize.length >= 2) {
            width = devSize[0];
            height = devSize[1];
        }
        String TAG_TA = TAG;
        MyTool.printLog(TAG_TA, "悬浮窗宽：" + width);
        MyTool.printLog(TAG_TA, "悬浮窗高：" + height);

        // Not focusable and not touchable, so the bare root lets touches pass to the app below;
        // the no-limits and in-screen flags let the window sit over the status-bar area, and
        // show-when-locked keeps it visible on the lock screen. Child windows that need input
        // clear FLAG_NOT_TOUCHABLE on their own copy in performEnterAnimation.
        mParams = new WindowManager.LayoutParams(width, height, layoutParamsType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
                PixelFormat.TRANSLUCENT);
        int[] devPos = config.getDynamicPosition();
        if (devPos != null && devPos.length >= 2) {
            // Stored x/y are applied only when both exist; they are offsets relative to the
            // gravity chosen just below.
            mParams.x = devPos[0];
            mParams.y = devPos[1];
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Cutout mode 1 is the short-edges mode, which lets the window extend into a notch
            // area at the top of the screen.
            LayoutParamsHelper.setLayoutInDisplayCutoutMode(mParams, 1);
        }
        // Align value 1 pins the island to the start, 2 to the end, and anything else centres it;
        // performEnterAnimation applies the same mapping to each child background.
        final int dynamicAlign = config.getDynamicAlign();
        if (dynamicAlign == 1) {
            mParams.gravity = Gravity.TOP | Gravity.START;
        } else if (dynamicAlign == 2) {
            mParams.gravity = Gravity.TOP | Gravity.END;
        } else {
            mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        mParams.windowAnimations = R.anim.abc_fade_in;
        // Registers or unregisters the display listener, so it has to run after init has provided
        // the context.
        setHideInLand(config.isHideInLand());
        // Font colour is applied only for members; otherwise fontColor stays -1, which every view
        // builder reads as "keep the layout's own colours".
        if (LoginDataUtils.isMember(context)) {
            setFontColor(config.getFontColor());
        }
        fontZoomRate = config.getFontZoomRate();
        MyTool.printLog(TAG_TA, "fontZoomRate:" + fontZoomRate);
        //判断通知监听权限
        if (config.isDynamic() && (config.isAppNotice() || config.isMusicNotice())) {
            long lastCheckTime = AppBaseConfig.getCheckNoticeListenTime(context);
            long currTime = System.currentTimeMillis() - lastCheckTime;
            if (currTime > 60000) {
                try {
                    AppBaseConfig.setCheckNoticeListenTime(context, System.currentTimeMillis());
                    if (NoticeCommUtils.getInstance(context).isNotificationListenersEnabled()) {
                        //确保通知监听启动
                        NoticeCommUtils.getInstance(context).ensureCollectorRunning();
                        return;
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Synchronized with getInstance, so a caller cannot receive the instance while it is being
     * torn down. Dropping the reference makes the next getInstance build a new window that
     * re-reads size, position, alignment and font settings from the config.
     */
    public static synchronized void closeAndClear() {
        MyTool.debug("", "closeAndClear...");
        if (instance != null) {
            instance.close();
            instance.close();
            instance = null;
        }
    }

    /**
     * Lazy singleton: only the context from the first call is used, and contexts passed on later
     * calls are ignored until closeAndClear.
     */
    public static synchronized DynamicWindow getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new DynamicWindow(context);
        return instance;
    }

    /**
     * Reads the config directly rather than the instance, so it can be used before the window
     * exists; true only when hide-in-landscape is on and the screen is currently horizontal.
     */
    public static boolean isHideInLandAndLand(Context context) {
        return DynamicConfig.getInstance(context).isHideInLand() && AppUtils.isScreenHorizontal(context);
    }

    /**
     * 是否接管系统通知
     */
    public static final boolean isTakeSystemNotice(Context context) {
        return DynamicConfig.getInstance(context).isTakeSysNotice();
    }

    //并重启
    public static void restart(Context context) {
        // Tearing down and rebuilding is how constructor-time settings (size, position, alignment,
        // font colour, hide-in-landscape) take effect; autoOpen then restores the root and music
        // state.
        closeAndClear();
        getInstance(context).autoOpen();
    }

    public static void resetSpectrumCache() {
        // Reads the static field without creating a window; passing null to setSpectrum clears
        // whatever spectrum data the base class holds.
        BaseWindow fw = instance;
        if (fw != null) {
            fw.setSpectrum(null);
        }
    }

    /** Puts the playing music on the island, opening the island when it is not shown. */
    public static void sendMusicNoticeAuto(Context context) {
        // getInstanceShow attaches the root first when needed, so the music view has an open
        // island to join.
        getInstanceShow(context).sendMusicNotice();
    }

    public static synchronized DynamicWindow getInstanceShow(Context context) {
        // autoOpen runs only when the root view is not attached; an island that is already showing
        // is returned unchanged.
        DynamicWindow dynamicWindow = getInstance(context);
        if (dynamicWindow != null && !dynamicWindow.isShow()) {
            dynamicWindow.autoOpen();
        }
        return dynamicWindow;
    }

    //获取媒体控制
    private MediaController getMusicController(MusicCore musicCore, String pkg) {
        // Returns null when the core is missing or the package is null or empty;
        // MusicControlHelper calls receive that null as-is.
        MediaController mediaController = null;
        if (musicCore != null && pkg != null && !pkg.isEmpty()) {
            mediaController = musicCore.getMediaController(pkg);
        }
        return mediaController;
    }

    private boolean doClick(View v) {
        // Requires the type tag; if it is missing, unboxing it throws and the caller's catch
        // swallows the exception. The return value tells onClick whether the click was consumed.
        int viewType = (int) v.getTag(R.id.dynamic_fruit_touch_type);
        MyTool.debug(TAG, "onClick type:" + viewType);
        boolean isValid = false;
        // Notice views carry the database id as data; a missing id is not consumed, so onClick
        // falls back to the configured touch mapping.
        if (viewType == TYPE_APP_NOTICE || viewType == TYPE_APP_NOTICE_BIG) {
            Integer id = (Integer) v.getTag(R.id.dynamic_fruit_touch_data);
            MyTool.debug(TAG, "onClick id:" + id);
            if (id == null) return false;
            UpdateNoticeBoxWidgetCore.jumpNotice(context, id, null);
            isValid = true;
        } else if (viewType == TYPE_MUSIC) {
            String pkg = (String) v.getTag(R.id.dynamic_fruit_touch_data);
            if (pkg != null && !pkg.isEmpty()) {
                Intent tmpIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (tmpIntent != null) {
                    context.startActivity(tmpIntent);
                }
            }
            isValid = true;
        } else if (viewType == TYPE_MUSIC_BIG) {
            isValid = true;
            int vid = v.getId();
            // In the expanded view the two time labels act as volume buttons: the total-time label
            // raises and the current-time label lowers STREAM_MUSIC, showing the system volume UI.
            if (vid == R.id.curr_time_tv || vid == R.id.total_time_tv) {
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager != null) {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            vid == R.id.total_time_tv ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                }
            } else {
                String pkg = (String) v.getTag(R.id.dynamic_fruit_touch_data);
                MyTool.debug(TAG, "pkg:" + pkg);
                int state = 0;
                MusicCore musicCore = MusicCore.getMusicCore(context);
                MediaController mediaController = null;
                if (musicCore != null && pkg != null) {
                    // This one package below version code 1500 skips MediaController and falls
                    // through to the UpdateMusicWidgetCore path further down.
                    if ("com.tencent.qqmusic".equals(pkg) && new PackageUtils(context).getVersionCode(pkg) < 1500) {
                        MyTool.debug(TAG, "QQ音乐版本过低，使用传统方式控制");
                    } else {
                        mediaController = musicCore.getMediaController(pkg);
                    }
                }
                // Album art and title open the player app; this branch does not depend on a
                // controller being found.
                if (vid == R.id.album_iv || vid == R.id.title_tv) {
                    if (StringUtils.isNotEmpty(pkg)) {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                        if (launchIntent != null) {
                            context.startActivity(launchIntent);
                        }
                    }
                } else if (mediaController != null) {
                    if (vid == R.id.last_iv) {
                        mediaController.getTransportControls().skipToPrevious();
                    } else if (vid == R.id.next_iv) {
                        mediaController.getTransportControls().skipToNext();
                    } else if (vid == R.id.play_iv) {
                        // Playing or buffering toggles to pause and anything else to play;
                        // setPlayLast records which way the user toggled.
                        state = musicCore.getPlayState(pkg);
                        MyTool.debug(TAG, "state:" + state);
                        if (state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_BUFFERING) {
                            mediaController.getTransportControls().pause();
                            musicCore.setPlayLast(false);
                        } else {
                            mediaController.getTransportControls().play();
                            musicCore.setPlayLast(true);
                        }
                    }
                } else {
                    // Without a MediaController, the widget helper performs previous, next and
                    // play through its own mechanism for the same package.
                    UpdateMusicWidgetCore mUpdateMusicWidget = new UpdateMusicWidgetCore(true);
                    if (vid == R.id.last_iv) {
                        mUpdateMusicWidget.lastMusic(context, pkg);
                    } else if (vid == R.id.next_iv) {
                        mUpdateMusicWidget.nextMusicLocal(context, pkg);
                    } else if (vid == R.id.play_iv) {
                        mUpdateMusicWidget.playMusicLocal(context, pkg, 3);
                    }
                }
            }
            // Every expanded-music click restarts the 5 s collapse countdown when auto-collapse is
            // on, so the view stays open while the user interacts with it.
            if (isAutoCollapse()) {
                startTimeCountMusicBig();
            }
        }
        return isValid;
    }

    private boolean doLongClick(View v) {
        // Compact music, or the musicView itself, expands to the big player; notice views open
        // their expanded form by id, and an id missing from the tag returns false. Any other view
        // is not consumed.
        int viewType = (int) v.getTag(R.id.dynamic_fruit_touch_type);
        if (viewType == TYPE_MUSIC
                || v == musicView) {
            sendMusicBigNotice();
            return true;
        } else if (viewType == TYPE_APP_NOTICE || viewType == TYPE_APP_NOTICE_BIG
                || v == lastNoticeView) {
            Integer id = (Integer) v.getTag(R.id.dynamic_fruit_touch_data);
            if (id == null) return false;
            sendBigNoticeMsg(id);
        } else {
            return false;
        }
        return true;
    }

    private boolean isActive(View tView) {
        // Attached-to-window check; unlike isAddWindow it makes no assumption about how the view
        // was added.
        return tView != null && tView.isAttachedToWindow();
    }

    public void showDefault() {
        // Re-adds the root only when the weak reference has been cleared or the root is detached;
        // getDefaultView may inflate a fresh one, and the second check keeps it from being added
        // twice.
        View tView = defaultViewWeak != null ? defaultViewWeak.get() : null;
        if (!isActive(tView) || !isAddWindow(tView)) {
            ViewGroup vg = getDefaultView();
            if (!isAddWindow(vg)) {
                addWindowView(vg, mParams);
            }
        }
    }

    public void autoOpen() {
        // The root is shown only in always-show mode and when landscape hiding is not in effect;
        // the widget service check and the music refresh run either way. Exceptions are reported
        // and not rethrown.
        try {
            //alwaysShow
            if (isAlwaysShow() && !isHideInLandAndLand2()) {
                showDefault();
            }
            //启动服务
            WidgetService.checkServer(context);
            checkMusicNotice();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    public void checkMusicNotice() {
        // With an active player package the music view is shown or refreshed; without one, an
        // attached compact view gets a 3 s countdown that removes it.
        if (StringUtils.isNotEmpty(getMusicPlayPkg())) {
            sendMusicNotice();
        } else {
            if (isAddWindow(musicView)) {
                startMusicCount(musicView);
            }
        }
    }

    public void close() {
        MyTool.debug(TAG, "close...");
        try {
            // The display listener is unregistered first, so display changes during or after
            // teardown no longer call onDisplayChanged.
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.unregisterDisplayListener(this);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            removeAllView();
            // Clearing glideUtils makes the next getGlideUtils fetch the loader again.
            if (glideUtils != null) {
                glideUtils = null;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }
    }

    public void closeSpectrumWindow() {
        // The spectrum window is its own singleton; only an existing instance is closed and none
        // is created.
        DynamicMusicSpectrumWindow dynamicMusicSpectrumWindow = DynamicMusicSpectrumWindow.getCurrInstance();
        if (dynamicMusicSpectrumWindow != null) {
            dynamicMusicSpectrumWindow.close();
        }
    }

    public View getAppNoticeBigViewNew(ViewGroup viewGroup) {
        // Inflated fresh on every call, unlike the music views. The title uses the full font
        // colour and the content 75% of it, the reverse of the compact notice.
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_app_notice_big
                , viewGroup, false);
        if (-1 != fontColor && mView != null) {
            AppUtils.setViewColor((TextView) mView.findViewById(R.id.item_title_tv), fontColor);
            AppUtils.setViewColor((TextView) mView.findViewById(R.id.item_content_tv),
                    AppUtils.getAlphaColor(fontColor, 0.75f));
        }
        setTextViewZoom(mView, R.id.item_title_tv);
        setTextViewZoom(mView, R.id.item_content_tv);
        return mView;
    }

    public View getAppNoticeViewNew(ViewGroup viewGroup) {
        // The compact notice dims the title to 75% alpha and keeps the content at full font
        // colour; text zoom applies whether or not a font colour is set.
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_app_notice
                , viewGroup, false);
        if (mView != null) {
            if (-1 != fontColor) {
                AppUtils.setViewColor((TextView) mView.findViewById(R.id.item_title_tv),
                        AppUtils.getAlphaColor(fontColor, 0.75f));
                AppUtils.setViewColor((TextView) mView.findViewById(R.id.item_content_tv), fontColor);
            }
            setTextViewZoom(mView, R.id.item_title_tv);
            setTextViewZoom(mView, R.id.item_content_tv);
        }
        return mView;
    }

    /**
     * 获取充电视图
     */
    public View getChargeView(ViewGroup viewGroup) {
        // Inflated fresh on every call; only the charging label is recoloured, while both text
        // views get the zoom factor.
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_charge
                , viewGroup, false);
        if (-1 != fontColor && mView != null) {
            AppUtils.setViewColor((TextView) mView.findViewById(R.id.charging_tv), fontColor);
        }
        setTextViewZoom(mView, R.id.charging_tv);
        setTextViewZoom(mView, R.id.battery_level_tv);
        return mView;
    }

    //默认建立的baseView，动态节点的父节点
    private static WeakReference<ViewGroup> defaultViewWeak;

    /**
     * Returns the dynamic_content_layout inside the inflated layout, held in a static weak
     * reference. Once that reference is cleared, a new layout is inflated and the configured
     * background is applied. An existing root left at scale 0 by performExitAnimation in
     * always-show mode is reset to scale 1 so it becomes visible again.
     */
    public synchronized ViewGroup getDefaultView() {
        View baseView = defaultViewWeak != null ? defaultViewWeak.get() : null;
        if (baseView == null) {
            View mView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_window
                    , null, false);
            defaultViewWeak = new WeakReference<>((ViewGroup) mView.findViewById(R.id.dynamic_content_layout));
            setBg(DynamicConfig.getInstance(context).getBgLine());
        } else {
            if (baseView.getScaleX() <= 0) {
                baseView.setScaleX(1.0f);
            }
            if (baseView.getScaleY() <= 0) {
                baseView.setScaleY(1.0f);
            }
        }
        return defaultViewWeak.get();
    }

    public GlideUtils glideUtils;

    /**
     * Fetched lazily because close clears the field.
     */
    public final GlideUtils getGlideUtils() {
        if (glideUtils == null) {
            glideUtils = GlideUtils.getInstance(context);
        }
        return glideUtils;
    }

    /**
     * -1 means no custom font colour; every builder checks for it before recolouring.
     */
    private int fontColor = -1;

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Spectrum bounce for the compact view, spectrum bounce for the expanded view and album
     * rotation for the compact view. Each is rebuilt when its target view changes and cancelled in
     * removeAllView.
     */
    private ObjectAnimator musicTranslationY;//音谱动画
    private ObjectAnimator musicBigTranslationY;//音谱动画
    private ObjectAnimator albumRotateAnimation;//音乐动画

    private final MusicControlHelper musicControlHelper;

    /**
     * Cached compact music view, reused across entries so album tags and animators stay valid;
     * performRemoveAnimation sets it to null once it is detached.
     */
    private View musicView;

    public View getMusicView(ViewGroup viewGroup) {
        // Inflated and zoomed only once, but the colour is reapplied on each call so a new
        // fontColor shows on the next entry.
        if (musicView == null) {
            musicView = LayoutInflater.from(context).inflate(R.layout.layout_dynamic_music, viewGroup, false);
            setTextViewZoom(musicView, R.id.title_tv);
        }
        if (-1 != fontColor && musicView != null) {
            AppUtils.setViewColor((TextView) musicView.findViewById(R.id.title_tv), fontColor);
        }
        return musicView;
    }

    private Handler handler;

    public Handler getMyHandler() {
        if (handler == null) {
            // Lazily bound to the main looper, falling back to the current thread's looper. It
            // carries the run() refresh ticks, the delayed landscape checks and the display
            // listener callbacks.
            handler = new Handler(Looper.getMainLooper() != null ? Looper.getMainLooper() : Looper.myLooper());
        }
        return handler;
    }

    private View musicBigView;

    public View getMusicBigView(ViewGroup viewGroup) {
        // Inflated and zoomed once. Secondary text, the seek track and the volume track use 60% of
        // the font colour; the main text, thumbs and control icons use the full colour.
        if (musicBigView == null) {
            musicBigView = LayoutInflater.from(context).inflate(R.layout.widget_layout_music_9_dy
                    , viewGroup, false);
            setTextViewZoom(musicBigView, R.id.title_tv);
            setTextViewZoom(musicBigView, R.id.author_tv);
            setTextViewZoom(musicBigView, R.id.curr_time_tv);
            setTextViewZoom(musicBigView, R.id.total_time_tv);
        }
        if (-1 != fontColor && musicBigView != null) {
            AppUtils.setViewColor((TextView) musicBigView.findViewById(R.id.title_tv), fontColor);
            int subColor = AppUtils.getAlphaColor(fontColor, 0.6f);
            AppUtils.setViewColor((TextView) musicBigView.findViewById(R.id.author_tv), subColor);
            AppUtils.setViewColor((TextView) musicBigView.findViewById(R.id.curr_time_tv), subColor);
            AppUtils.setViewColor((TextView) musicBigView.findViewById(R.id.total_time_tv), subColor);
            SeekBar musicSB = musicBigView.findViewById(R.id.progress_pb);
            if (musicSB != null) {
                musicSB.setProgressTintList(ColorStateList.valueOf(fontColor));
                musicSB.setProgressBackgroundTintList(ColorStateList.valueOf(subColor));
                musicSB.setThumbTintList(ColorStateList.valueOf(fontColor));
            }
            //音乐控制相关
            AppUtils.setImageViewColor((ImageView) musicBigView.findViewById(R.id.last_iv), fontColor);
            AppUtils.setImageViewColor((ImageView) musicBigView.findViewById(R.id.play_iv), fontColor);
            AppUtils.setImageViewColor((ImageView) musicBigView.findViewById(R.id.next_iv), fontColor);
            AppUtils.setImageViewColor((ImageView) musicBigView.findViewById(R.id.favorite_iv), fontColor);
            AppUtils.setImageViewColor((ImageView) musicBigView.findViewById(R.id.volume_iv), fontColor);
            SeekBar volumeSeekBar = musicBigView.findViewById(R.id.volume_sb);
            volumeSeekBar.setProgressTintList(ColorStateList.valueOf(fontColor));
            volumeSeekBar.setProgressBackgroundTintList(ColorStateList.valueOf(subColor));
            volumeSeekBar.setThumbTintList(ColorStateList.valueOf(fontColor));
        }
        return musicBigView;
    }

    public ViewGroup getParentView() {
        // Children are parented by the root content layout, so this may inflate it as
        // getDefaultView does.
        return getDefaultView();
    }

    public boolean isAlwaysShow() {
        // Both the island switch and the always-show switch must be on.
        DynamicConfig config = DynamicConfig.getInstance(context);
        return config.isDynamic() && config.isAlwaysShow();
    }

    public boolean isShow() {
        // False when the weak reference has been cleared, so a collected root counts as not shown.
        View baseView = defaultViewWeak != null ? defaultViewWeak.get() : null;
        return isAddWindow(baseView);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Vibrates first. Expanded music and expanded notice views are tried directly, and a
        // consumed click stops here. Otherwise the configured touch type decides: containing "CJ"
        // runs doClick and containing "CO" runs doLongClick; a null type does nothing.
        MyTool.debug(TAG, "------------------onClick");
        try {
            AppVibrateUtils.vibrateAuto(context);
            int viewType = (int) v.getTag(R.id.dynamic_fruit_touch_type);
            if (viewType == TYPE_MUSIC_BIG || viewType == TYPE_APP_NOTICE_BIG) {
                if (doClick(v)) {
                    return;
                }
            }

            String touchType = getTouchEventType();
            MyTool.debug(TAG, "touchType:" + touchType);
            if (null != touchType) {
                if (touchType.contains("CJ")) {
                    doClick(v);
                    return;
                }
                if (touchType.contains("CO")) {
                    doLongClick(v);
                    return;
                }
            }

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }

    }

    /**
     * 长按事件
     */
    @Override
    public boolean onLongClick(View v) {
        // A touch type containing "LO" runs the long-press action and one containing "LJ" runs the
        // click action; any other type returns false, so the long press is not consumed.
        MyTool.debug(TAG, "------------------onLongClick");
        try {
            String touchType = getTouchEventType();
            MyTool.debug(TAG, "touchType:" + touchType);
            if (null != touchType) {
                if (touchType.contains("LO")) {
                    return doLongClick(v);
                }
                if (touchType.contains("LJ")) {
                    return doClick(v);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(context, TAG, e);
        }
        return false;
    }

    @Override
    public void onRequestComplete(Result result, int taskId) {
        try {
            // UpCloseOnTouchListener reports a swipe-close with the view as the message. For the
            // compact music view the key is the trimmed album name followed by the duration, for
            // example album "Blue" and 215000 ms give "Blue215000"; sendMusicNotice compares it
            // with getLastPlaySongKey so the same song does not pop back. The refresh tick is
            // stopped too.
            if (taskId == REQ_TYPE_UP_CLOSE && result != null && result.getMessage() != null) {
                View v = (View) result.getMessage();
                performRemoveAnimation(v);
                if (v == musicView) {
                    String pkg = getMusicPlayPkg();
                    if (pkg != null) {
                        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore(context);
                        MusicInfo musicInfo = musicCore.getMusicInfo(pkg);
                        if (musicInfo != null) {
                            lastUpCloseMusicName = StringUtils.trim(musicInfo.getAlbumName()) + musicInfo.getDuration();
                            MyTool.printLog(TAG, "lastUpCloseMusicName:" + lastUpCloseMusicName);
                        }
                    }
                    if (handler != null) {
                        handler.removeCallbacks(this);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public void performExitAnimation() {
        // Does nothing when the root is not attached.
        MyTool.printLog(TAG, "performExitAnimation...");
        boolean isAlwaysShow = isAlwaysShow();
        try {
            final ViewGroup baseView = getDefaultView();
            if (baseView != null && !isAddWindow(baseView)) {
                MyTool.printLog(TAG, "baseView not show.");
                return;
            }

            DynamicConfig config = DynamicConfig.getInstance(context);
            int animTime = config.getAnimTime();
            // A configured time of zero or less falls back to 500 ms; performRemoveAnimation and
            // performEnterAnimation use the same default.
            if (animTime <= 0) {
                animTime = 500;
            }

            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            // The root is reset to the base size and emptied before shrinking, so only the bare
            // background scales from 1 to 0 around its pivot.
            mParams.width = width;
            mParams.height = height;
            updateRootParams();
            ViewGroup viewGroup = getParentView();
            if (viewGroup != null) viewGroup.removeAllViews();
            animator.addUpdateListener(animation -> {
                float scale = (Float) animation.getAnimatedValue();
                baseView.setScaleX(scale);
                baseView.setScaleY(scale);
            });
            // Always-show is read once here, so a config change during the animation does not
            // change whether the root is removed at the end.
            final boolean finalIsAlwaysShow = isAlwaysShow;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!finalIsAlwaysShow) {
                        removeRootView();
                    }
                }
            });
            animator.setDuration(animTime);
            animator.start();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
            // On failure the root is removed at once under the same always-show rule, skipping the
            // animation.
            if (!isAlwaysShow) {
                try {
                    removeRootView();
                } catch (Exception e1) {
                    AppUtils.printStackTrace(e1);
                }
            }
        }
    }

    /**
     * 移除动画
     */
    public void performRemoveAnimation(final View view) {
        // Collapses the view's background (or the view itself when there is none) to width 0, then
        // removes the window in onAnimationEnd.
        MyTool.printLog(TAG, "performRemoveAnimation:view...");
        try {
            View baseView = getBackgroundView(view);
            if (baseView == null) {
                baseView = view;
            }

            int animTime;
            Interpolator interpolator = null;
            DynamicConfig config = DynamicConfig.getInstance(context);
            {
                animTime = config.getAnimTime();
                if (animTime <= 0) {
                    animTime = 500;
                }
                String animType = config.getAnimType();
                // An animation type containing "O" skips the lookup and collapses with an
                // accelerate curve; other types use their mapped interpolator, falling back to
                // accelerate when the lookup returns null.
                if (animType != null && !animType.contains("O")) {
                    interpolator = AppUtils.getAnimationInterpolator(animType);
                }
                if (interpolator == null) {
                    interpolator = new AccelerateInterpolator();
                }
            }

            ViewWrapper wrapper = new ViewWrapper(baseView);
            ObjectAnimator exitAnim = ObjectAnimator.ofInt(wrapper, "trueWidth", 0);
            exitAnim.setInterpolator(interpolator);
            exitAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    MyTool.debug(TAG, "exitAnim-onAnimationEnd...");
                    // Removal happens only after the collapse finishes. For compact music the
                    // spectrum animator is cancelled, and musicView is dropped only if it really
                    // detached, so getMusicView inflates a fresh one next time.
                    removeWindowView(view);
                    if (view == musicView) {
                        try {
                            if (musicTranslationY != null) {
                                musicTranslationY.cancel();
                                musicTranslationY = null;
                            }
                            if (!isAddWindow(musicView)) {
                                musicView = null;
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                }
            });
            // An unlaid-out view reports height 0, so the measured height is used instead.
            int currHeight = baseView.getHeight();
            if (currHeight <= 0) {
                currHeight = baseView.getMeasuredHeight();
            }
            boolean isAlwaysShow = isAlwaysShow();
            // Height also shrinks when the view is taller than the base island or when not in
            // always-show mode. Example: base 80 and current 200 animate to 80 over animTime - 50
            // ms (450 ms for 500). When not in always-show mode with current 60, the target is
            // min(80, 60) = 60, so the height does not change.
            if (height > 0 && currHeight > height
                    || !isAlwaysShow) {
                int toHeight = Math.min(height, currHeight);
                ObjectAnimator heightAnim = ObjectAnimator.ofInt(wrapper, "trueHeight", toHeight);
                heightAnim.setDuration(Math.max(animTime - 50, 0)).setInterpolator(exitAnim.getInterpolator());
                heightAnim.start();
            }
            exitAnim.setDuration(animTime);
            exitAnim.start();

            // Collapsing the expanded player while a package is playing brings the compact view
            // back in its place.
            if (view == musicBigView && getMusicPlayPkg() != null) {
                performEnterAnimation(TYPE_MUSIC, null);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            try {
                // Fallback when the animation could not be set up: remove the window immediately.
                removeWindowView(view);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 移除所有的View
     */
    public void removeAllView() {
        // Order: the root first, then every music animator, then each child window. When
        // removeWindowView reports false, the window manager is asked directly and the field is
        // kept. The spectrum window closes in a separate try so that an earlier failure cannot
        // skip it.
        try {
            removeRootView();
            try {
                if (musicTranslationY != null) {
                    musicTranslationY.cancel();
                }
                if (albumRotateAnimation != null) {
                    albumRotateAnimation.cancel();
                }
                if (musicBigTranslationY != null) {
                    musicBigTranslationY.cancel();
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            if (musicView != null) {
                try {
                    if (removeWindowView(musicView)) {
                        musicView = null;
                    } else if (mWindowManager != null) {
                        mWindowManager.removeView(musicView);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (musicBigView != null) {
                try {
                    if (removeWindowView(musicBigView)) {
                        musicBigView = null;
                    } else if (mWindowManager != null) {
                        mWindowManager.removeView(musicBigView);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (lastNoticeView != null) {
                if (removeWindowView(lastNoticeView)) {
                    lastNoticeView = null;
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            closeSpectrumWindow();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public void removeRootView() {
        MyTool.debug(TAG, "removeViewImmediate:baseView");
        // Removes only the root view; child windows are handled by removeAllView or their own
        // countdowns.
        View baseView = defaultViewWeak != null ? defaultViewWeak.get() : null;
        removeWindowView(baseView);
    }

    /**
     * Re-entry guards: isRun stops a nested run() and isRunMusic stops sendMusicNotice from
     * re-entering itself; both are reset in finally.
     */
    private boolean isRun, isRunMusic;

    @Override
    public void run() {
        // One refresh tick. The expanded view takes priority; the compact view refreshes only when
        // lyric download is on, otherwise the tick chain stops. With neither view attached the
        // chain ends. Only a successful refresh schedules the next tick 1000 ms later, and an
        // exception also ends the chain until startSecondUpdate posts again.
        MyTool.debug(TAG, "--------------run...");
        if (isRun) return;
        isRun = true;
        try {
            if (isAddWindow(musicBigView)) {
                changeToMusicBigView(musicBigView);
            } else if (isAddWindow(musicView)) {
                if (!isDownloadLrc()) return;
                changeToMusicView(musicView);
            } else {
                return;
            }
            handler.postDelayed(this, 1000);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            isRun = false;
        }
    }

    /**
     * 发送电池情况
     */
    public void sendBatteryNotice(int battery) {
        MyTool.debug(TAG, "sendBatteryNotice:" + battery);
        // Skipped when there is no window manager, when hidden in landscape, or when charge
        // notices are off. Values above 100 are clamped, e.g. 104 shows as 100; the level also
        // becomes data, which the enter listener reads back.
        if (mWindowManager == null || isHideInLandAndLand(context)
                || !DynamicConfig.getInstance(context).isChargeNotice()) return;
        try {
            if (battery > 100) {
                battery = 100;
            }
            data = battery;
            performEnterAnimation(TYPE_CHARGE, battery);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * 发送通知大窗口
     */
    public boolean sendBigNoticeMsg(int id) {
        // Synchronized on the instance like sendNoticeMsg. Returns true only when a stored notice
        // with that id is found and its entry animation has been started.
        synchronized (this) {
            MyTool.debug(TAG, "sendBigNoticeMsg...");
            if (mWindowManager == null || !DynamicConfig.getInstance(context).isAppNotice()) return false;
            try {
                NoticeDataModelVo modelVo = UpdateNoticeBoxWidgetCore.findNoticeById(context, id);
                if (modelVo != null) {
                    performEnterAnimation(TYPE_APP_NOTICE_BIG, modelVo);
                    return true;
                } else {
                    MyTool.debug(TAG, "sendBigNoticeMsg, but modelVo is null.");
                    return false;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(context, TAG, e);
                return false;
            }
        }
    }

    /**
     * 发送音乐大小窗口通知
     */
    public synchronized void sendMusicBigNotice() {
        MyTool.debug(TAG, "sendMusicBigNotice...");
        try {
            // Shown means attached and parented. When landscape hiding is in effect, an open
            // expanded view is removed and nothing else happens.
            boolean bShow = isActive(musicBigView) && musicBigView != null && musicBigView.getParent() != null;
            if (isHideInLandAndLand2()) {
                if (bShow) {
                    removeWindowView(musicBigView);
                }
                return;
            }
            // With no playing package the call only refreshes an expanded view that is already
            // open; it never opens a new one.
            if (getMusicPlayPkg() == null) {
                if (!bShow) {
                    return;
                }
            }
            // The expanded view enters and the compact view is animated away, so only one music
            // window remains.
            performEnterAnimation(TYPE_MUSIC_BIG, null);
            if (musicView != null) {
                performRemoveAnimation(musicView);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * Last payload: Integer for charge, NoticeDataModelVo for notices, MusicInfo for test
     * previews. Both music refreshers use a MusicInfo here when no player is active; the compact
     * refresher clears it after first use, while the expanded one keeps it.
     */
    private Object data;

    public void setData(Object data) {
        this.data = data;
    }

    public void sendMusicBigTest(MusicInfo musicInfo) {
        // Preview path: the MusicInfo is used when no real player is active, and artist "M_TEST"
        // skips lyric lookup.
        data = musicInfo;
        performEnterAnimation(TYPE_MUSIC_BIG, musicInfo);
    }

    /**
     * True while the user drags the progress bar, so the one-second refresh does not overwrite the
     * dragged position.
     */
    private boolean isSeekingMusic;

    public synchronized void sendMusicNotice() {
        // Hidden-in-landscape or music disabled removes the compact view and closes the spectrum
        // window. With no package and no compact view shown there is nothing to do. An already
        // shown compact view is refreshed in place and the tick chain restarted; otherwise it
        // enters, unless the expanded player is already attached. On error an existing compact
        // view gets its removal countdown.
        if (isRunMusic) {
            return;
        }
        isRunMusic = true;
        MyTool.debug(TAG, "sendMusicNotice...");
        try {
            boolean bShowMusic = isAddWindow(musicView);
            if (isHideInLandAndLand2() || !isDynamicMusic(context)) {
                if (bShowMusic) {
                    removeWindowView(musicView);
                }
                closeSpectrumWindow();
                return;
            }
            String pkg = getMusicPlayPkg();
            if (pkg == null && !bShowMusic) {
                return;
            }
            //判断是否刚刚关闭
            if (pkg != null && lastUpCloseMusicName != null && !lastUpCloseMusicName.isEmpty()) {
                String currentName = getLastPlaySongKey(pkg);
                if (currentName != null) {
                    if (currentName.equals(lastUpCloseMusicName)) {
                        return;
                    }
                    lastUpCloseMusicName = null;//不相等，重置lastUpCloseMusicName
                }
            }

            if (bShowMusic) {
                changeToMusicView(getMusicView(null));
                startSecondUpdate();
                showSpectrumWindow();
            } else {
                if (isAddWindow(musicBigView)) {//musicBigView已显示就不显示musicView
                    return;
                }
                performEnterAnimation(TYPE_MUSIC, null);
                showSpectrumWindow();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
            if (musicView != null) {
                startMusicCount(musicView);
            }
        } finally {
            isRunMusic = false;
        }
    }

    public void showSpectrumWindow() {
        // The spectrum window opens only when the spectrum option is enabled.
        if (isShowSpectrum()) {
            DynamicMusicSpectrumWindow.getInstance(context).show();
        }
    }

    public void sendMusicNoticeTest(MusicInfo musicInfo) {
        data = musicInfo;
        performEnterAnimation(TYPE_MUSIC, musicInfo);
    }

    /**
     * Previous notice, used to drop repeats whose title, text and ticker all match.
     */
    private NoticeDataModelVo lastNoticeModel;
    /**
     * Compact notice currently on screen; a newer compact notice animates it away.
     */
    private View lastNoticeView;
    /**
     * Song key saved on swipe-close by onRequestComplete; null or empty means no song is
     * suppressed.
     */
    private String lastUpCloseMusicName;

    public boolean sendNoticeMsg(NoticeDataModelVo modelVo) {
        synchronized (this) {
            // Null payloads, packages without a dot, and notices whose title equals this app's own
            // background-service string are rejected. Tag "M_TEST" skips the enable, orientation,
            // duplicate and whitelist checks, so previews always show.
            MyTool.debug(TAG, "sendNoticeMsg...");
            if (modelVo == null) {
                return false;
            }
            try {
                if (modelVo.getPkg() == null
                        || !modelVo.getPkg().contains(".")
                        || context.getString(R.string.widget_background_service).equals(modelVo.getTitle())) {
                    return false;
                }
                if (!"M_TEST".equals(modelVo.getTag())) {
                    if (mWindowManager == null || !DynamicConfig.getInstance(context).isAppNotice()
                            || isHideInLandAndLand2()) return false;
                    if (lastNoticeModel != null) {
                        if (StringUtils.eq(lastNoticeModel.getTitle(), modelVo.getTitle()) &&
                                StringUtils.eq(lastNoticeModel.getText(), modelVo.getText()) &&
                                StringUtils.eq(lastNoticeModel.getTicker(), modelVo.getTicker())) {
                            MyTool.debug(TAG, "notice is same.");
                            return false;
                        }
                    }
                    // Stored before the whitelist check, so a filtered-out notice still becomes
                    // the reference for the next duplicate check.
                    lastNoticeModel = modelVo;
                    String pkg = DynamicConfig.getInstance(context).getAppNoticePkg();
                    // The whitelist is comma-separated, and appending "," to both sides keeps a
                    // package that is only a prefix of a listed entry from matching: list
                    // "a.b,c.d" gives "a.b,c.d,", which contains "c.d," but not "a,". An empty
                    // list blocks everything.
                    if (pkg == null || pkg.length() == 0
                            || !(pkg + ",").contains(modelVo.getPkg() + ",")) {//是否配置项中
                        MyTool.debug(TAG, "pkg is not in list.");
                        return false;
                    }
                }
                data = modelVo;
                performEnterAnimation(TYPE_APP_NOTICE, modelVo);
                return true;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(context, TAG, e);
            }
            return false;
        }
    }

    private String changeToMusicBigView(View view) {//音乐大view
        // Refreshes the expanded player from the player reported by getCurrPlayPkg(true), falling
        // back to a MusicInfo held in data, which is kept. Returns the package, which is null when
        // the data fallback was used, and callers then skip binding controls. Title, lyric or
        // subtitle line, times, progress, album art, extra controls, spectrum animation and the
        // play icon are updated.
        String pkg = null;
        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore(context);
        boolean isPlay = false;
        long progress = 0;
        MusicInfo musicInfo = null;
        if (musicCore != null) {
            pkg = musicCore.getCurrPlayPkg(true);
            if (pkg != null) {
                musicInfo = musicCore.getMusicInfo(pkg);
                progress = musicCore.getPlayProgress(pkg);
                isPlay = musicCore.isPlayState(pkg);
            }
        }
        if (musicInfo == null && data != null && data instanceof MusicInfo) {
            musicInfo = (MusicInfo) data;
        }
        MusicSpectrumBar spectrumBar = null;
        if (musicInfo != null) {
            long duration = musicInfo.getDuration();
            ImageView albumIV = view.findViewById(R.id.album_iv);
            TextView titleTV = view.findViewById(R.id.title_tv);
            TextView authorTV = view.findViewById(R.id.author_tv);
            TextView currTimeTV = view.findViewById(R.id.curr_time_tv);
            SeekBar progressPB = view.findViewById(R.id.progress_pb);
            TextView totalTimeTV = view.findViewById(R.id.total_time_tv);
            if (albumIV != null) {
                titleTV.setText(musicInfo.getTitle());
                String lyric = null;
                if (musicCore != null) {
                    // Lyrics are fetched only for real songs with lyric download on; otherwise the
                    // line falls back to subtitle2 and then to the trimmed subtitle.
                    if (!"M_TEST".equals(musicInfo.getArtist()) && isDownloadLrc()) {//音乐测试，不加载歌词
                        lyric = musicCore.getSingleLyric(pkg, musicInfo, true, 1);
                    }
                    if (BitmapUtil.isValid(musicInfo.getAlbumBitmap())) {
                        Bitmap albumBitmap = musicInfo.getAlbumBitmap();
                        // The album key is display title + album name + the bitmap's byte count;
                        // for example "Song", "Album" and a 256×256 ARGB bitmap (262144 bytes)
                        // give "SongAlbum262144". An equal tag skips both the reload and the
                        // palette pass, so the one-second refresh does not redraw the art.
                        String albumKey = StringUtils.trim(musicInfo.getDisplayTitle())
                                + StringUtils.trim(musicInfo.getAlbumName()) + albumBitmap.getAllocationByteCount();
                        if (albumIV.getTag() == null || !albumIV.getTag().equals(albumKey)) {
                            GlideParam param = new GlideParam(albumBitmap);
                            param.setRadius(30);
                            param.set_anim(true);
                            param.set_center_crop(true);
                            getGlideUtils().loadImageViewCorners(albumIV, param);
                            albumIV.setTag(albumKey);
                            spectrumBar = view.findViewById(R.id.music_spectrum_bar);
                            setSpectrumBarImgColor(spectrumBar, null, albumBitmap);
                        }
                    } else {
                        // Without an in-memory bitmap the album file is used, keyed by its
                        // absolute path; with no file a placeholder icon is shown.
                        File albumFile = musicCore.getAlbumFile(pkg, musicInfo);
                        if (albumFile != null && albumFile.exists()) {
                            String optAlbumPath = albumFile.getAbsolutePath();
                            if (albumIV.getTag() == null || !albumIV.getTag().equals(optAlbumPath)) {
                                try {
                                    GlideParam param = new GlideParam(optAlbumPath);
                                    param.setRadius(30);
                                    param.set_anim(true);
                                    param.set_center_crop(true);
                                    getGlideUtils().loadImageViewCorners(albumIV, param);
                                    albumIV.setTag(albumFile.getAbsolutePath());
                                    spectrumBar = view.findViewById(R.id.music_spectrum_bar);
                                    setSpectrumBarImgColor(spectrumBar, optAlbumPath, null);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                        } else {
                            albumIV.setImageResource(R.drawable.ic_music_rectangle);
                        }
                    }
                }
                if (lyric == null) {
                    lyric = musicInfo.getSubtitle2();
                    if (lyric == null) {
                        lyric = StringUtils.trim(musicInfo.getSubtitle());
                    }
                }
                if (!AppUtils.getString(authorTV).equals(lyric)) {
                    authorTV.setText(lyric);
                    authorTV.requestLayout();
                }
                // A duration of zero or less leaves the previous max and total-time text in place.
                if (duration > 0) {
                    progressPB.setMax((int) duration);
                    totalTimeTV.setText(DateUtils.formatTime(duration, ":"));
                }
                // While the user drags, the refresh leaves both the label and the bar alone;
                // negative progress is clamped to 0.
                if (!isSeekingMusic) {
                    currTimeTV.setText(DateUtils.formatTime(progress, ":"));
                    progressPB.setProgress((int) Math.max(progress, 0));
                }
            }
            updateMusicExtraControls(view, musicCore, pkg);
            if (isPlay) {
                if (spectrumBar == null) spectrumBar = view.findViewById(R.id.music_spectrum_bar);
                if (spectrumBar != null) {
                    // The bounce animator is rebuilt only when missing or aimed at a different
                    // bar, which happens after musicBigView is re-inflated. The travel is 10 plus
                    // the bar height, e.g. 40 px gives 0 to 50 and back every 2000 ms, repeating
                    // indefinitely.
                    if (musicBigTranslationY == null
                            || musicBigTranslationY.getTarget() != spectrumBar) {
                        MyTool.debug(TAG, "musicBigTranslationY...");
                        spectrumBar.setDatas(new int[]{3, 4, 7, 6, 4, 3, 1}, new String[]{"#4e54e1",
                                "#5855e2", "#6255e2", "#6d56e3", "#7756e3", "#8257e4", "#8c58e5"});
                        spectrumBar.clearItems();
                        spectrumBar.setItems();
                        if (fontColor != -1) {
                            spectrumBar.setUnSelectColor(fontColor);
                        }
                        int endValue = 10;
                        if (spectrumBar.getHeight() > 0) {
                            endValue += spectrumBar.getHeight();
                        } else {
                            endValue += spectrumBar.getMeasuredHeight();
                        }
                        if (musicBigTranslationY != null) {
                            musicBigTranslationY.cancel();
                        }
                        musicBigTranslationY = ObjectAnimator.ofFloat(spectrumBar,
                                "transY", 0, endValue);
                        musicBigTranslationY.setDuration(2000);
                        musicBigTranslationY.setRepeatMode(ValueAnimator.REVERSE);
                        musicBigTranslationY.setRepeatCount(ValueAnimator.INFINITE);
                        musicBigTranslationY.setInterpolator(new LinearInterpolator());
                    }
                    // Started again whenever it is not both running and started, so a paused or
                    // cancelled animator resumes on the next tick.
                    if (!musicBigTranslationY.isRunning() || !musicBigTranslationY.isStarted()) {
                        musicBigTranslationY.start();
                    }
                }
            } else {
                // Not playing cancels and drops the animator, so the next play rebuilds it.
                if (musicBigTranslationY != null) {
                    musicBigTranslationY.cancel();
                    musicBigTranslationY = null;
                }
            }
            //图标
            ImageButton playIB = view.findViewById(R.id.play_iv);
            playIB.setImageResource(isPlay ? R.drawable.ic_ios_pause
                    : R.drawable.ic_ios_play);
        }
        return pkg;
    }

    private TimeCount musicCount, timeCount;

    private String changeToMusicView(View view) {
        // Refreshes the compact view from getCurrPlayPkg(false), falling back to a MusicInfo in
        // data, which is consumed once. With info present it updates album visibility, art,
        // rotation, the title or lyric line and the spectrum bounce; without info it stops the
        // animations and starts the 3 s removal countdown. Returns the package, possibly null.
        MyTool.debug(TAG, "changeToMusicView...");
        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore(context);
        String musicPlayPkg = null;
        MusicInfo musicInfo = null;
        if (musicCore != null) {
            musicPlayPkg = musicCore.getCurrPlayPkg(false);
            if (musicPlayPkg != null) {
                musicInfo = musicCore.getMusicInfo(musicPlayPkg);
            }
        }
        if (musicInfo == null && data != null && data instanceof MusicInfo) {
            musicInfo = (MusicInfo) data;
            data = null;//第一次检测后设为null
        }
        if (musicInfo != null) {
            ImageView albumIV = view.findViewById(R.id.album_iv);
            TextView titleTV = view.findViewById(R.id.title_tv);
            //music_spectrum
            MusicSpectrumBar spectrumBar = view.findViewById(R.id.music_spectrum_bar);
            boolean isShowAlbum = isShowAlbum();
            if (albumIV != null) {
                //控制显示或隐藏
                if (isShowAlbum) {
                    if (albumIV.getVisibility() == View.GONE) {
                        AppUtils.setViewVisibility(albumIV, true);
                        AppUtils.setViewVisibility(spectrumBar, true);
                    }
                } else {
                    if (albumIV.getVisibility() == View.VISIBLE) {
                        AppUtils.setViewVisibility(albumIV, false);
                        AppUtils.setViewVisibility(spectrumBar, false);
                    }
                }
                String actualLyri = null;
                if (musicCore != null) {
                    if (!"M_TEST".equals(musicInfo.getArtist()) && isDownloadLrc()) {//音乐测试，不加载歌词
                        actualLyri = musicCore.getSingleLyric(musicPlayPkg, musicInfo, true, 1);
                    }
                    //显示专辑
                    if (isShowAlbum) {
                        if (BitmapUtil.isValid(musicInfo.getAlbumBitmap())) {
                            Bitmap albumBitmap = musicInfo.getAlbumBitmap();
                            // The compact key ends with getId2 of the bitmap rather than its byte
                            // count, so it must stay in step with the compact branch of
                            // preloadMusicAlbum to keep preloaded art from reloading.
                            String albumKey = StringUtils.trim(musicInfo.getDisplayTitle())
                                    + StringUtils.trim(musicInfo.getAlbumName()) + BitmapUtil.getId2(albumBitmap);
                            if (albumIV.getTag() == null || !albumIV.getTag().equals(albumKey)) {
                                GlideParam param = new GlideParam(albumBitmap);
                                param.set_anim(true);
                                getGlideUtils().loadCircleCrop(albumIV, param);
                                albumIV.setTag(albumKey);
                                setSpectrumBarImgColor(spectrumBar, null, albumBitmap);
                            }
                        } else {
                            File albumFile = musicCore.getAlbumFile(musicPlayPkg, musicInfo);
                            if (albumFile != null && albumFile.exists()) {
                                if (albumIV.getTag() == null || !albumIV.getTag().equals(albumFile.getAbsolutePath())) {
                                    try {
                                        GlideParam param = new GlideParam(albumFile.getAbsolutePath());
                                        param.set_anim(true);
                                        getGlideUtils().loadCircleCrop(albumIV, param);
                                        albumIV.setTag(albumFile.getAbsolutePath());
                                        setSpectrumBarImgColor(spectrumBar, albumFile.getAbsolutePath(), null);
                                    } catch (Exception e) {
                                        AppUtils.printStackTrace(e);
                                    }
                                }
                            } else {
                                albumIV.setImageResource(R.drawable.ic_music_red_round);
                            }
                        }
                        // The rotation animator is rebuilt when it points at another album view
                        // and then turns 360° every 8000 ms at constant speed.
                        if (isAlbumRotate()) {
                            if (albumRotateAnimation != null
                                    && albumRotateAnimation.getTarget() != albumIV) {
                                albumRotateAnimation.cancel();
                                albumRotateAnimation = null;
                            }
                            if (albumRotateAnimation == null) {
                                albumRotateAnimation = ObjectAnimator.ofFloat(albumIV, "rotation", 0, 360f);
                                albumRotateAnimation.setDuration(8000);
                                albumRotateAnimation.setInterpolator(new LinearInterpolator());
                                albumRotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
                            }
                            if (!albumRotateAnimation.isRunning()) {
                                albumRotateAnimation.start();
                            }
                        }
                    }
                }
                // Fallback order for the single text line: lyric, then title, then trimmed
                // subtitle; setText runs only when the text changes.
                if (actualLyri == null) {
                    actualLyri = musicInfo.getTitle();
                    if (actualLyri == null) {
                        actualLyri = StringUtils.trim(musicInfo.getSubtitle());
                    }
                }
                if (!AppUtils.getString(titleTV).equals(actualLyri)) {
                    titleTV.setText(actualLyri);
                    titleTV.requestLayout();
                }
            }

            // The bounce runs only while the album is shown. It is rebuilt when aimed at a
            // different bar, with travel 10 plus the bar height, and started only when neither
            // running nor started.
            if (spectrumBar != null && isShowAlbum) {
                if (musicTranslationY != null && musicTranslationY.getTarget() != spectrumBar) {
                    MyTool.printLog(TAG, "musicTranslationY is not same.");
                    try {
                        musicTranslationY.cancel();
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                    musicTranslationY = null;
                }
                if (musicTranslationY == null) {
                    spectrumBar.setDatas(new int[]{3, 4, 7, 6, 4, 3, 1}, new String[]{"#4e54e1",
                            "#5855e2", "#6255e2", "#6d56e3", "#7756e3", "#8257e4", "#8c58e5"});
                    spectrumBar.clearItems();
                    spectrumBar.setItems();
                    if (fontColor != -1) {
                        spectrumBar.setUnSelectColor(fontColor);
                    }
                    int endValue = 10;
                    if (spectrumBar.getHeight() > 0) {
                        endValue += spectrumBar.getHeight();
                    } else {
                        endValue += spectrumBar.getMeasuredHeight();
                    }
                    musicTranslationY = ObjectAnimator.ofFloat(spectrumBar,
                            "transY", 0, endValue);
                    musicTranslationY.setDuration(2000);
                    musicTranslationY.setRepeatMode(ValueAnimator.REVERSE);
                    musicTranslationY.setRepeatCount(ValueAnimator.INFINITE);
                    musicTranslationY.setInterpolator(new LinearInterpolator());
                }
                if (!musicTranslationY.isRunning() && !musicTranslationY.isStarted()) {
                    musicTranslationY.start();
                }
            }
            //音乐测试
            if ("M_TEST".equals(musicInfo.getArtist())) {
                MyTool.printLog(TAG, "--------------M_TEST startTimeCount...");
                musicCount = startTimeCount(view);
            }
        } else {
            if (musicTranslationY != null) {
                try {
                    musicTranslationY.cancel();
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (albumRotateAnimation != null) {
                albumRotateAnimation.cancel();
                albumRotateAnimation = null;
            }
            // No music info means nothing to show, so the view is left to its removal countdown.
            startMusicCount(view);
        }
        return musicPlayPkg;
    }

    private void startMusicCount(View view) {
        // A new countdown starts only when none exists, the last one finished, or it belongs to
        // another view. Repeated one-second calls therefore keep the original 3 s deadline.
        if (musicCount == null || musicCount.isFinish() || musicCount.getView() != view) {
            MyTool.debug(TAG, "startTimeCount:musicCount...");
            musicCount = startTimeCount(view);
        }
    }

    private void changeToNoticeView(int type, View view, Object data) {
        // Ignores any payload that is not a NoticeDataModelVo. The content shows the ticker only
        // when the title is empty and a ticker exists, and the notice text otherwise.
        if (data == null || !(data instanceof NoticeDataModelVo)) return;
        NoticeDataModelVo modelVo = (NoticeDataModelVo) data;
        try {
            ImageView iconIV = view.findViewById(R.id.item_icon_iv);
            TextView titleTV = view.findViewById(R.id.item_title_tv);
            TextView contentTV = view.findViewById(R.id.item_content_tv);
            if (titleTV != null) {
                if (StringUtils.isNotEmpty(modelVo.getTitle())) {
                    titleTV.setText(StringUtils.trim(modelVo.getTitle()));
                } else {
                    titleTV.setText("");
                }
                if (StringUtils.isEmpty(modelVo.getTitle()) && StringUtils.isNotEmpty(modelVo.getTicker())) {
                    contentTV.setText(StringUtils.trim(modelVo.getTicker()));
                } else {
                    contentTV.setText(StringUtils.trim(modelVo.getText()));
                }

                // Icon priority: cached bitmap if not recycled, then the large icon, then the
                // small icon (both only on M and later), then the app's launcher icon converted to
                // a bitmap and cached on the model for the next display.
                if (modelVo != null && modelVo.getIconBitmap() != null
                        && !modelVo.getIconBitmap().isRecycled()) {
                    iconIV.setImageBitmap(modelVo.getIconBitmap());
                } else if (Code.CURR_SDK_INT >= Build.VERSION_CODES.M && modelVo.getLargeIcon() != null) {
                    iconIV.setImageIcon(modelVo.getLargeIcon());
                } else if (Code.CURR_SDK_INT >= Build.VERSION_CODES.M && modelVo.getIcon() != null) {
                    iconIV.setImageIcon(modelVo.getIcon());
                } else {
                    //读取app图标
                    Drawable appIcon = BitmapUtil.getAppIcon(context, modelVo.getPkg());
                    if (appIcon != null) {
                        Bitmap iBitmap = BitmapUtil.drawableToBitmap(appIcon, false);
                        modelVo.setIconBitmap(iBitmap);
                        if (iBitmap != null && !iBitmap.isRecycled()) {
                            iconIV.setImageBitmap(iBitmap);
                        }
                    }
                }
            }
            // The expanded notice adds "app name • time", using the post time when present and the
            // creation time otherwise.
            if (type == TYPE_APP_NOTICE_BIG) {
                TextView timeTV = view.findViewById(R.id.item_time_tv);
                if (timeTV != null) {
                    Date date = (modelVo.getPost_time() != null) ? (new Date(modelVo.getPost_time()))
                            : (new Date(modelVo.getCreatetime()));
                    timeTV.setText(new PackageUtils(context).getAppName(modelVo.getPkg()) + " • " +
                            DateUtils.getFormatTime(context, date));
                }
            }

            // These parts start hidden or empty and are revealed only after filling succeeds.
            AppUtils.setViewVisibility(iconIV, true);
            AppUtils.setViewVisibility(view.findViewById(R.id.item_right_layout), true);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private void closeTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * 3000 ms with one-second ticks. Callers that discard the returned timer cannot cancel it
     * later; it always reaches onFinish.
     */
    private TimeCount startTimeCount(View view) {
        TimeCount timeCount = new TimeCount(3000, 1000, view);//构造CountDownTimer对象
        timeCount.start();
        return timeCount;
    }

    private void startTimeCountMusicBig() {
        // The previous expanded countdown is cancelled first, so only one 5 s collapse timer runs
        // for the expanded player.
        if (musicBigView == null) return;
        if (musicBigCount != null) {
            musicBigCount.cancel();
        }
        musicBigCount = new TimeCount(5000, 1000, musicBigView);
        musicBigCount.start();
    }

    /**
     * Countdown bound to one view; when it expires, that view is animated away. With no view, the
     * whole island exits.
     */
    public class TimeCount extends CountDownTimer {
        private final View view;
        private boolean isFinish;

        public TimeCount(long millisInFuture, long countDownInterval, View view) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        public View getView() {
            return view;
        }

        public boolean isFinish() {
            return isFinish;
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // A compact music view is kept while any player package is active. Other views
            // collapse; for the expanded player, musicView state and its animator are dropped only
            // if it is already detached. A view that was removed returns early.
            // performExitAnimation runs only when there is no view or the removal threw.
            MyTool.debug(TAG, "TimeCount-onFinish...");
            isFinish = true;
            try {
                if (view != null) {
                    try {
                        if (musicView != null && musicView == view && StringUtils.isNotEmpty(getMusicPlayPkg())) {
                            MyTool.printLog(TAG, "music is play, stop remove.");
                            return;
                        }

                        performRemoveAnimation(view);
                        if (musicBigView != null && musicBigView == view) {
                            if (!isAddWindow(musicBigView)) {
                                if (musicBigTranslationY != null) {
                                    musicBigTranslationY.cancel();
                                    musicBigTranslationY = null;
                                }
                                musicBigView = null;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        removeWindowView(view);
                    }
                }

                performExitAnimation();
                if (timeCount == this) {
                    timeCount = null;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Logs whole seconds left, e.g. 2999 ms prints 2.
            MyTool.debug(TAG, "TimeCount-onTick:" + millisUntilFinished / 1000 + "s后消失");
        }

    }

    private TimeCount musicBigCount;

    /**
     * Holds the values captured when an entry animation starts; when the width animation ends, it
     * fills in the content, wires up input and starts the view's countdown. finalIsJump is true
     * when the view was made touchable.
     */
    public class EnterAnimatorListenerAdapter implements Animator.AnimatorListener, Animator.AnimatorPauseListener {

        private final int type;

        private final View finalView;

        private final ViewGroup viewGroup;

        private final int finalToWidth;
        private final int finalToHeight;

        private final boolean finalIsJump;

        private final Object data;

        public EnterAnimatorListenerAdapter(int type, View v, ViewGroup viewGroup, int toWidth,
                                            int toHeight, boolean isJump, Object obj) {
            this.type = type;
            finalView = v;
            this.viewGroup = viewGroup;
            finalToWidth = toWidth;
            finalToHeight = toHeight;
            finalIsJump = isJump;
            data = obj;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            MyTool.debug(TAG, "onAnimationStart...");
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            MyTool.debug(TAG, "onAnimationEnd...");
            MyTool.debug(TAG, "type：" + type);
            try {
                // A view dropped from its window while the animation ran is removed and left
                // unfilled.
                if (finalView != null && finalView.getWindowToken() == null
                        && finalView.getParent() == null && !finalView.isAttachedToWindow()) {
                    removeWindowView(finalView);
                    return;
                }
                // The background is widened to the target only when it is still narrower; a wider
                // or unset width is left alone.
                if (viewGroup != null && viewGroup.getLayoutParams() != null && finalToWidth > 0) {
                    if (viewGroup.getLayoutParams().width < finalToWidth) {
                        viewGroup.getLayoutParams().width = finalToWidth;
                        viewGroup.getLayoutParams().height = finalToHeight;
                        viewGroup.requestLayout();
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            try {
                // Compact notices always get the 3 s countdown and become lastNoticeView; expanded
                // notices count down only with auto-collapse on.
                if (TYPE_APP_NOTICE == type) {
                    changeToNoticeView(type, finalView, data);
                    startTimeCount(finalView);
                    lastNoticeView = finalView;
                    return;
                } else if (TYPE_APP_NOTICE_BIG == type) {
                    changeToNoticeView(type, finalView, data);
                    if (isAutoCollapse()) {
                        startTimeCount(finalView);
                    }
                    return;
                } else if (TYPE_MUSIC == type) {
                    String pkg = changeToMusicView(finalView);
                    if (finalIsJump) {
                        finalView.setTag(R.id.dynamic_fruit_touch_type, type);
                        if (pkg != null) {
                            finalView.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        }
                        boolean[] isDonateFlag = getIsEventType();
                        if (isDonateFlag[0]) {
                            finalView.setOnClickListener(DynamicWindow.this);
                            finalView.setOnTouchListener(new UpCloseOnTouchListener(DynamicWindow.this, REQ_TYPE_UP_CLOSE, finalView));
                        }
                        if (isDonateFlag[1]) {//容许长按
                            finalView.setOnLongClickListener(DynamicWindow.this);
                        }
                    } else {
                        finalView.setOnClickListener(null);
                    }
                    startSecondUpdate();
                    return;
                } else if (TYPE_MUSIC_BIG == type) {
                    // Controls are tagged and bound only when a real package was returned, since
                    // every handler needs it; the time labels get just the type tag because the
                    // volume branch in doClick reads no package.
                    String pkg = changeToMusicBigView(finalView);
                    if (pkg != null) {
                        bindMusicBigControl(finalView, pkg);
                        View lastIV = finalView.findViewById(R.id.last_iv);
                        lastIV.setTag(R.id.dynamic_fruit_touch_type, type);
                        lastIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        View nextIV = finalView.findViewById(R.id.next_iv);
                        nextIV.setTag(R.id.dynamic_fruit_touch_type, type);
                        nextIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        lastIV.setOnClickListener(DynamicWindow.this);
                        nextIV.setOnClickListener(DynamicWindow.this);
                        View playIV = finalView.findViewById(R.id.play_iv);
                        playIV.setTag(R.id.dynamic_fruit_touch_type, type);
                        playIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        playIV.setOnClickListener(DynamicWindow.this);
                        View albumIV = finalView.findViewById(R.id.album_iv);
                        albumIV.setTag(R.id.dynamic_fruit_touch_type, type);
                        albumIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        albumIV.setOnClickListener(DynamicWindow.this);

                        View titleIV = finalView.findViewById(R.id.title_tv);
                        titleIV.setTag(R.id.dynamic_fruit_touch_type, type);
                        titleIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        titleIV.setOnClickListener(DynamicWindow.this);

                        viewGroup.setTag(R.id.dynamic_fruit_touch_type, type);
                        viewGroup.setTag(R.id.dynamic_fruit_touch_data, pkg);
                        viewGroup.setOnClickListener(DynamicWindow.this);
                    }
                    if (viewGroup != null) {
                        // Swipe-close is attached to the background even without a package, so the
                        // expanded view can always be dismissed.
                        viewGroup.setOnTouchListener(new UpCloseOnTouchListener(DynamicWindow.this, REQ_TYPE_UP_CLOSE, finalView));
                    }

                    View currTimeTV = finalView.findViewById(R.id.curr_time_tv);
                    View totalTimeTV = finalView.findViewById(R.id.total_time_tv);
                    currTimeTV.setTag(R.id.dynamic_fruit_touch_type, type);
                    totalTimeTV.setTag(R.id.dynamic_fruit_touch_type, type);
                    currTimeTV.setOnClickListener(DynamicWindow.this);
                    totalTimeTV.setOnClickListener(DynamicWindow.this);
                    if (isAutoCollapse()) {
                        startTimeCountMusicBig();
                    }
                    startSecondUpdate();
                    return;
                } else if (TYPE_CHARGE == type) {
                    // The charge payload must be the Integer level set in sendBatteryNotice; the
                    // labels hidden during entry are revealed once filled.
                    int progress = (int) data;
                    String tMessage = context.getString(R.string.battery_level_for, progress);
                    TextView batteryTV = finalView.findViewById(R.id.battery_level_tv);
                    batteryTV.setText(tMessage);
                    ProgressBar progressPB = finalView.findViewById(R.id.battery_level_pb);
                    progressPB.setProgress(progress);
                    AppUtils.setViewVisibility(finalView.findViewById(R.id.charging_tv), true);
                    AppUtils.setViewVisibility(batteryTV, true);
                    AppUtils.setViewVisibility(finalView.findViewById(R.id.item_right_layout), true);
                    startTimeCount(finalView);
                } else {
                    startTimeCount(finalView);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context, TAG, e);
                removeWindowView(finalView);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            MyTool.debug(TAG, "onAnimationCancel...");
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            MyTool.debug(TAG, "onAnimationRepeat...");
        }

        @Override
        public void onAnimationPause(Animator animation) {
            MyTool.debug(TAG, "onAnimationPause...");
        }

        @Override
        public void onAnimationResume(Animator animation) {
            MyTool.debug(TAG, "onAnimationResume...");
        }
    }

    private synchronized void performEnterAnimation(final int type, final Object data) {
        // Notice and charge entries without data are ignored. Each type picks its view and target
        // size: the expanded notice height and the expanded music width and height have minimum
        // dimensions, and charge uses the configured size or WRAP_CONTENT. Unknown types return
        // without doing anything.
        MyTool.printLog(TAG, "performEnterAnimation:" + type);
        if (type == TYPE_APP_NOTICE || type == TYPE_APP_NOTICE_BIG || type == TYPE_CHARGE) {
            if (data == null) return;
        }

        View finalView = null;
        final int toWidth, toHeight;
        try {
            if (type == TYPE_APP_NOTICE) {
                finalView = getAppNoticeViewNew(null);
                int[] size = getNoticeSize();
                toWidth = size[0];
                toHeight = size[1];
            } else if (type == TYPE_APP_NOTICE_BIG) {
                int[] size = getNoticeSize();
                finalView = getAppNoticeBigViewNew(null);
                toWidth = size[0];
                toHeight = Math.max(size[1], context.getResources().getDimensionPixelSize(R.dimen.dynamic_notice_big_height));
            } else if (type == TYPE_MUSIC) {
                finalView = getMusicView(null);
                int[] size = getMusicSize();
                toWidth = size[0];
                toHeight = size[1];
            } else if (type == TYPE_MUSIC_BIG) {
                finalView = getMusicBigView(null);
                int[] size = getMusicSize();
                toWidth = Math.max(size[0], context.getResources().getDimensionPixelSize(R.dimen.dynamic_music_big_width));
                toHeight = Math.max(size[1], context.getResources().getDimensionPixelSize(R.dimen.dynamic_music_big_height));
            } else if (type == TYPE_CHARGE) {
                finalView = getChargeView(null);
                //charging_tv
                AppUtils.setViewVisibility(finalView.findViewById(R.id.charging_tv), false);
                AppUtils.setViewVisibility(finalView.findViewById(R.id.battery_level_tv), false);
                AppUtils.setViewVisibility(finalView.findViewById(R.id.item_right_layout), false);
                int[] size = DynamicConfig.getInstance(context).getChargeSize();
                if (size != null && size.length >= 2) {
                    toWidth = size[0];
                    toHeight = size[1];
                } else {
                    toWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                    toHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                finalView = null;
                toWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                toHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (finalView == null) return;
            final ViewGroup viewGroup = getBackgroundView(finalView);
            DynamicConfig config = DynamicConfig.getInstance(context);
            String animType = config.getAnimType();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(mParams);
            // Anim types containing "O" enlarge the window by 75 × 70 px around the content, e.g.
            // 300 × 80 becomes 375 × 150, giving room for that animation style; other types use
            // the exact size.
            if (animType != null && animType.contains("O")) {
                layoutParams.width = toWidth + 75;
                layoutParams.height = toHeight + 70;
            } else {
                layoutParams.width = toWidth;
                layoutParams.height = toHeight;
            }

            boolean isDonateFlag, isDonateFlag2;
            {
                // Flag 0 and flag 1 come from the configured event type. Notices become touchable
                // when either flag is set; they carry their id from the payload, which must be a
                // NoticeDataModel, and get tap, swipe-close and optional long press. Compact music
                // becomes touchable on either flag, expanded music always. isDonateFlag is forced
                // true so the listener treats the view as interactive.
                boolean[] isDonateFlags = getIsEventType();
                isDonateFlag = isDonateFlags[0];
                isDonateFlag2 = isDonateFlags[1];
                if ((type == TYPE_APP_NOTICE || type == TYPE_APP_NOTICE_BIG)
                        && (isDonateFlag || isDonateFlag2)) {
                    layoutParams.flags = AppUtils.clearFlag(layoutParams.flags, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    final Integer id = ((NoticeDataModel) data).get_id();
                    viewGroup.setTag(R.id.dynamic_fruit_touch_type, type);
                    viewGroup.setTag(R.id.dynamic_fruit_touch_data, id);
                    viewGroup.setOnClickListener(this);

                    viewGroup.setOnTouchListener(new UpCloseOnTouchListener(
                            DynamicWindow.this, REQ_TYPE_UP_CLOSE, finalView));
                    if (isDonateFlag2) {
                        viewGroup.setOnLongClickListener(this);
                    }
                    isDonateFlag = true;
                } else if (type == TYPE_MUSIC) {
                    if (isDonateFlag || isDonateFlag2) {
                        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                        isDonateFlag = true;
                    }
                } else if (type == TYPE_MUSIC_BIG) {
                    layoutParams.flags = AppUtils.clearFlag(layoutParams.flags, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
            //处理padding
            try {
                // A positive entry replaces the start or end padding and a non-positive one keeps
                // the current value; for example [12, 0] with current end 8 gives (12, top, 8,
                // bottom). Nothing changes unless at least one entry is positive.
                int[] paddings = getInsidePadding();
                if (paddings != null && paddings.length >= 2) {
                    int padd0 = paddings[0], padd1 = paddings[1];
                    if (padd0 > 0 || padd1 > 0) {
                        if (padd0 <= 0) {
                            padd0 = viewGroup.getPaddingStart();
                        }
                        if (padd1 <= 0) {
                            padd1 = viewGroup.getPaddingEnd();
                        }
                        viewGroup.setPadding(padd0, viewGroup.getPaddingTop(), padd1, viewGroup.getPaddingBottom());
                    }
                }
                // Alignment 1 and 2 pin the background to start or end inside its frame; otherwise
                // compact notices and both music views are centred, and the expanded notice and
                // charge views keep their layout gravity.
                if (viewGroup.getLayoutParams() != null) {
                    if (viewGroup.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        MyTool.debug(TAG, "set DynamicAlign...");
                        int dynamicAlign = DynamicConfig.getInstance(context).getDynamicAlign();
                        if (dynamicAlign == 1) {
                            ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).gravity = Gravity.START;
                        } else if (dynamicAlign == 2) {
                            ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).gravity = Gravity.END;
                        } else if (type == TYPE_APP_NOTICE || type == TYPE_MUSIC || type == TYPE_MUSIC_BIG) {
                            ((FrameLayout.LayoutParams) viewGroup.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            //专辑预先加载
            if (type == TYPE_MUSIC || type == TYPE_MUSIC_BIG) {
                try {
                    preloadMusicAlbum(finalView, type);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            IBinder token = finalView.getWindowToken();
            // Fresh views are added, while cached music views already in a window only get new
            // params, which resizes them in place.
            if (token == null && finalView.getParent() == null) {
                addWindowView(finalView, layoutParams);
            } else {
                updateParams(finalView, layoutParams);
            }
            // A new compact notice animates the previous one out; compact notice views are
            // inflated fresh each time, so an older view is never reused.
            if (type == TYPE_APP_NOTICE && lastNoticeView != null && lastNoticeView != finalView) {
                if (isAddWindow(lastNoticeView)) {
                    performRemoveAnimation(lastNoticeView);
                }
                lastNoticeView = null;
            }
            //初始动画
            final ViewWrapper wrapper = new ViewWrapper(viewGroup);
            // The width grows from a fraction of the target: 0.4, or 0.5 when the base island is
            // wider than the target. For example target 300 gives 120 with base 200, and 150 with
            // base 400; a non-positive target starts at 10.
            float pwValue = 0.4f;
            if (width > toWidth) {
                pwValue = 0.5f;
            }
            setBg(viewGroup, config.getBgLine());
            int animTime = config.getAnimTime();
            if (animTime <= 0) {
                animTime = 500;
            }
            Interpolator interpolator = null;
            if (animType != null) {
                interpolator = AppUtils.getAnimationInterpolator(animType);
            }
            if (interpolator == null) {
                interpolator = new AccelerateInterpolator();
            }
            int defaultHeight = viewGroup.getHeight();
            if (defaultHeight <= 0) {
                defaultHeight = viewGroup.getMeasuredHeight();
            }
            // Height animates only when the current height differs and the target is positive,
            // starting from 0.8 × target but never below the base height; for example target 200
            // and base 80 start at 160, target 90 starts at 80 rather than 72. Only the width
            // animator carries the listener, so content is filled when the width finishes.
            if (defaultHeight != toHeight && toHeight > 0) {
                int fromHeight = (int) (0.8f * toHeight);
                if (fromHeight < height) {
                    fromHeight = height;
                }
                ObjectAnimator heightAnim = ObjectAnimator.ofInt(wrapper, "trueHeight", fromHeight, toHeight);
                heightAnim.setDuration(animTime).setInterpolator(interpolator);
                heightAnim.start();

                int pw = 10;
                if (toWidth > 0) {
                    pw = (int) (toWidth * pwValue);
                }
                ObjectAnimator widthAnim = ObjectAnimator.ofInt(wrapper, "trueWidth", pw, toWidth);
                widthAnim.setDuration(animTime).setInterpolator(interpolator);

                EnterAnimatorListenerAdapter mEnterAnimatorListenerAdapter
                        = new EnterAnimatorListenerAdapter(type, finalView, viewGroup
                        , toWidth, toHeight, isDonateFlag, data);
                widthAnim.addListener(mEnterAnimatorListenerAdapter);
                widthAnim.addPauseListener(mEnterAnimatorListenerAdapter);
                widthAnim.start();
            } else {
                int pw = toWidth > 0 ? (int) (toWidth * pwValue) : 10;
                ObjectAnimator widthAnim = ObjectAnimator.ofInt(wrapper, "trueWidth", pw, toWidth);
                widthAnim.setDuration(animTime).setInterpolator(interpolator);
                EnterAnimatorListenerAdapter mEnterAnimatorListenerAdapter
                        = new EnterAnimatorListenerAdapter(type, finalView, viewGroup
                        , toWidth, toHeight, isDonateFlag, data);
                widthAnim.addListener(mEnterAnimatorListenerAdapter);
                widthAnim.addPauseListener(mEnterAnimatorListenerAdapter);
                widthAnim.start();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            removeWindowView(finalView);
        }

    }

    private void preloadMusicAlbum(View mView, int type) {//专辑预先加载
        // Handles only the in-memory bitmap case; file-based art waits for the refresh methods.
        // The key formula matches those methods per type, with byte count for expanded and getId2
        // for compact, so they recognise the preloaded art and skip reloading it.
        MusicCore musicCore = WidgetNotificationListenerService.getMusicCore(context);
        if (musicCore != null) {
            String pkg = musicCore.getCurrPlayPkg(type == TYPE_MUSIC_BIG);
            if (pkg != null) {
                MusicInfo musicInfo = musicCore.getMusicInfo(pkg);
                if (musicInfo != null) {
                    ImageView albumIV = mView.findViewById(R.id.album_iv);
                    if (albumIV != null) {
                        if (BitmapUtil.isValid(musicInfo.getAlbumBitmap())) {
                            Bitmap albumBitmap = musicInfo.getAlbumBitmap();
                            String albumKey = StringUtils.trim(musicInfo.getDisplayTitle())
                                    + StringUtils.trim(musicInfo.getAlbumName())
                                    + (type == TYPE_MUSIC_BIG ? (albumBitmap.getAllocationByteCount())
                                    : (BitmapUtil.getId2(albumBitmap)));
                            if (albumIV.getTag() == null || !albumIV.getTag().equals(albumKey)) {
                                GlideParam param = new GlideParam(albumBitmap);
                                if (type == TYPE_MUSIC_BIG) {
                                    param.setRadius(30);
                                    param.set_center_crop(true);
                                    getGlideUtils().loadImageViewCorners(albumIV, param);
                                } else {
                                    getGlideUtils().loadCircleCrop(albumIV, param);
                                }
                                albumIV.setTag(albumKey);
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateMusicExtraControls(View view, MusicCore musicCore, String pkg) {
        try {
            ImageButton favoriteIV = view.findViewById(R.id.favorite_iv);
            MediaController mediaController = getMusicController(musicCore, pkg);
            // The helper returns null when favourites are unsupported, which hides the button;
            // otherwise the icon, selected state and description follow the current state.
            Boolean isFavorite = musicControlHelper.getFavoriteState(mediaController, pkg);
            boolean supportFavorite = isFavorite != null;
            AppUtils.setViewVisibility(favoriteIV, supportFavorite);
            if (supportFavorite) {
                boolean favorite = Boolean.TRUE.equals(isFavorite);
                favoriteIV.setSelected(favorite);
                favoriteIV.setImageResource(favorite
                        ? R.drawable.ic_music_favorite_filled : R.drawable.ic_music_favorite_outline);
                favoriteIV.setContentDescription(context.getString(favorite
                        ? R.string.music_unfavorite : R.string.music_favorite));
                if (-1 != fontColor) {
                    AppUtils.setImageViewColor(favoriteIV, fontColor);
                }
            }

            ImageButton volumeIV = view.findViewById(R.id.volume_iv);
            // Unsupported volume dims the button to 45% alpha and disables it; the icon still
            // reflects the reported levels.
            boolean supportVolume = musicControlHelper.isVolumeSupported(mediaController);
            volumeIV.setEnabled(supportVolume);
            volumeIV.setAlpha(supportVolume ? 1.0f : 0.45f);
            int maxVolume = musicControlHelper.getMaxVolume(mediaController);
            int currentVolume = musicControlHelper.getCurrentVolume(mediaController);
            updateMusicVolumeIcon(volumeIV, currentVolume, maxVolume);
            if (-1 != fontColor) {
                AppUtils.setImageViewColor(volumeIV, fontColor);
            }
        } catch (Exception e) {
            MyTool.doException(context, TAG, e);
        }
    }

    private void updateMusicVolumeIcon(ImageButton volumeIV, int currentVolume, int maxVolume) {
        if (volumeIV == null) {
            return;
        }
        // Zero or less is mute; below half the maximum is low. For example, with max 15, level 7
        // gives 14 < 15 (low) and level 8 gives 16 (normal). A max of 0 counts as 1, so level 1
        // shows as normal.
        if (currentVolume <= 0) {
            volumeIV.setImageResource(R.drawable.ic_music_volume_mute);
        } else if (currentVolume * 2 < Math.max(maxVolume, 1)) {
            volumeIV.setImageResource(R.drawable.ic_music_volume_low);
        } else {
            volumeIV.setImageResource(R.drawable.ic_music_volume);
        }
    }

    private void bindMusicBigControl(View view, String pkg) {
        try {
            // Binding is repeated on every expanded entry, so each control's tag holds the package
            // current at that entry; the handlers read it from the tag when the event fires.
            SeekBar progressPB = view.findViewById(R.id.progress_pb);
            progressPB.setTag(R.id.dynamic_fruit_touch_data, pkg);
            MusicCore musicCore = MusicCore.getMusicCore(context);
            MediaController mediaController = getMusicController(musicCore, pkg);
            boolean seekSupported = musicControlHelper.isSeekSupported(mediaController);
            progressPB.setEnabled(seekSupported);
            progressPB.setAlpha(seekSupported ? 1.0f : 0.55f);
            progressPB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update the label; progress set by the refresh tick does not.
                    if (fromUser) {
                        try {
                            TextView currTimeTV = view.findViewById(R.id.curr_time_tv);
                            currTimeTV.setText(DateUtils.formatTime(progress, ":"));
                        } catch (Exception e) {
                            MyTool.doException(context, TAG, e);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    try {
                        // Dragging pauses both the refresh overwrite and the collapse countdown.
                        isSeekingMusic = true;
                        if (musicBigCount != null) {
                            musicBigCount.cancel();
                        }
                    } catch (Exception e) {
                        MyTool.doException(context, TAG, e);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        // The seek uses the bar's final position in the units set by setMax, and
                        // the countdown restarts. The finally block clears the seeking flag even
                        // when the seek throws.
                        String seekPkg = (String) seekBar.getTag(R.id.dynamic_fruit_touch_data);
                        MusicCore seekMusicCore = MusicCore.getMusicCore(context);
                        MediaController seekMediaController = getMusicController(seekMusicCore, seekPkg);
                        musicControlHelper.seekTo(seekMediaController, seekBar.getProgress());
                        if (isAutoCollapse()) {
                            startTimeCountMusicBig();
                        }
                    } catch (Exception e) {
                        MyTool.doException(context, TAG, e);
                    } finally {
                        isSeekingMusic = false;
                    }
                }
            });
            ImageButton favoriteIV = view.findViewById(R.id.favorite_iv);
            favoriteIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
            // The state is read before toggling, and the icon flips to the opposite only when the
            // helper reports success; a failed toggle leaves the icon unchanged.
            favoriteIV.setOnClickListener(v -> {
                try {
                    if (view == musicBigView && isAddWindow(view) && isAutoCollapse()) {
                        startTimeCountMusicBig();
                    }
                    String favoritePkg = (String) v.getTag(R.id.dynamic_fruit_touch_data);
                    MediaController favoriteController = getMusicController(MusicCore.getMusicCore(context), favoritePkg);
                    Boolean favoriteState = musicControlHelper.getFavoriteState(favoriteController, favoritePkg);
                    boolean favorite = Boolean.TRUE.equals(favoriteState);
                    if (musicControlHelper.toggleFavorite(favoriteController, favoritePkg)) {
                        favoriteIV.setSelected(!favorite);
                        favoriteIV.setImageResource(!favorite
                                ? R.drawable.ic_music_favorite_filled : R.drawable.ic_music_favorite_outline);
                        favoriteIV.setContentDescription(context.getString(!favorite
                                ? R.string.music_unfavorite : R.string.music_favorite));
                        if (-1 != fontColor) {
                            AppUtils.setImageViewColor(favoriteIV, fontColor);
                        }
                    }
                } catch (Exception e) {
                    MyTool.doException(context, TAG, e);
                }
            });

            ImageButton volumeIV = view.findViewById(R.id.volume_iv);
            SeekBar volumeSB = view.findViewById(R.id.volume_sb);
            View controlLayout = view.findViewById(R.id.music_control_layout);
            volumeIV.setTag(R.id.dynamic_fruit_touch_data, pkg);
            //隐藏音量条，恢复控制栏
            Runnable hideVolume = () -> {
                try {
                    AppUtils.setViewVisibility(volumeSB, false);
                    AppUtils.setViewVisibility(controlLayout, true);
                    if (view == musicBigView && isAddWindow(view) && isAutoCollapse()) {
                        startTimeCountMusicBig();
                    }
                } catch (Exception e) {
                    MyTool.doException(context, TAG, e);
                }
            };
            // Each tap toggles between the volume bar and the control row after reloading the
            // range and level. Showing cancels the collapse countdown and hides the bar after 2500
            // ms; hiding restarts the countdown instead. Unsupported volume ignores the tap.
            volumeIV.setOnClickListener(v -> {
                try {
                    String volumePkg = (String) v.getTag(R.id.dynamic_fruit_touch_data);
                    MediaController volumeController = getMusicController(MusicCore.getMusicCore(context), volumePkg);
                    if (musicControlHelper.isVolumeSupported(volumeController)) {
                        volumeSB.setMax(musicControlHelper.getMaxVolume(volumeController));
                        volumeSB.setProgress(musicControlHelper.getCurrentVolume(volumeController));
                        boolean showVolume = volumeSB.getVisibility() != View.VISIBLE;
                        AppUtils.setViewVisibility(volumeSB, showVolume);
                        AppUtils.setViewVisibility(controlLayout, !showVolume);
                        volumeSB.removeCallbacks(hideVolume);
                        if (showVolume) {
                            if (musicBigCount != null) {
                                musicBigCount.cancel();
                            }
                            volumeSB.postDelayed(hideVolume, 2500);
                            return;
                        }
                        if (isAutoCollapse()) {
                            startTimeCountMusicBig();
                        }
                    }
                } catch (Exception e) {
                    MyTool.doException(context, TAG, e);
                }
            });
            volumeSB.setTag(R.id.dynamic_fruit_touch_data, pkg);
            volumeSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // User drags set the volume directly; the icon changes only when setVolume
                    // reports success.
                    if (fromUser) {
                        try {
                            String volumePkg = (String) seekBar.getTag(R.id.dynamic_fruit_touch_data);
                            MusicCore volumeMusicCore = MusicCore.getMusicCore(context);
                            MediaController volumeMediaController = getMusicController(volumeMusicCore, volumePkg);
                            if (musicControlHelper.setVolume(volumeMediaController, progress)) {
                                updateMusicVolumeIcon(volumeIV, progress, seekBar.getMax());
                            }
                        } catch (Exception e) {
                            MyTool.doException(context, TAG, e);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    try {
                        // Holding the bar cancels the pending auto-hide and the collapse
                        // countdown; releasing it hides the bar after 1800 ms.
                        seekBar.removeCallbacks(hideVolume);
                        if (musicBigCount != null) {
                            musicBigCount.cancel();
                        }
                    } catch (Exception e) {
                        MyTool.doException(context, TAG, e);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    try {
                        seekBar.removeCallbacks(hideVolume);
                        seekBar.postDelayed(hideVolume, 1800);
                    } catch (Exception e) {
                        MyTool.doException(context, TAG, e);
                    }
                }
            });
            // Refreshed after binding, so favourite and volume state match the newly bound
            // package.
            updateMusicExtraControls(view, musicCore, pkg);
        } catch (Exception e) {
            MyTool.doException(context, TAG, e);
        }
    }

    public void setBg(View view, String bgKey) {
        // The key decodes to [type, key, colour]; both numeric parts go through parseInt and throw
        // on non-numeric text. Non-members, or keys that decode to fewer than three parts, get the
        // default black background.
        String[] data = BackgroundUtils.line2Background(bgKey);
        if (view != null && data != null && data.length >= 3
                && LoginDataUtils.isMember(context)) {
            int backgroundType = Integer.parseInt(data[0]);
            String key = data[1];
            Integer color = null;
            String colorStr = data[2];
            if (colorStr != null) {
                color = Integer.parseInt(colorStr);
            }
            // Type 1 uses a stored background resource; gradient drawables get the dimension
            // corner radius, reduced to 55% on child views when a base height is set, e.g. 40 px
            // becomes 22.
            if (backgroundType == 1) {
                if (key != null) {
                    final BackgroundModel backgroundModel = BackgroundUtils.getBackgroundByKey(view.getContext(), key);
                    if (backgroundModel != null) {
                        if (1 == backgroundModel.getBackgroundType()) {
                            Drawable defaultDrawable = BitmapUtil.getDrawable(context, backgroundModel.getResId());
                            if (defaultDrawable != null) {
                                if (defaultDrawable instanceof GradientDrawable) {
                                    float corners = context.getResources().getDimensionPixelSize(R.dimen.dynamic_background_radius);
                                    if (height > 0 && view.getId() != R.id.dynamic_content_layout) {
                                        corners = 0.55f * corners;
                                    }
                                    ((GradientDrawable) defaultDrawable).setCornerRadius(corners);
                                }
                                view.setBackground(defaultDrawable);
                            }
                        }
                    }
                }
            } else if (backgroundType == 2) {
                if (color != null) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(color);
                    float corners = context.getResources().getDimensionPixelSize(R.dimen.dynamic_background_radius);
                    if (height > 0 && view.getId() != R.id.dynamic_content_layout) {
                        corners = 0.55f * corners;
                    }
                    drawable.setCornerRadius(corners);
                    view.setBackground(drawable);
                }
            }
        } else if (view != null) {
            view.setBackgroundResource(R.drawable.layout_background_dynamic_black);
        }
    }

    public void setBg(String bgKey) {
        // Applies to the root and to the compact music view's background child; the other windows
        // pick up the key through performEnterAnimation.
        View mView = defaultViewWeak != null ? defaultViewWeak.get() : null;
        if (mView != null) {
            setBg(mView, bgKey);
        }

        mView = musicView;
        if (mView != null) {
            setBg(mView.findViewById(android.R.id.background), bgKey);
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        MyTool.debug(TAG, "onDisplayAdded...");
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        MyTool.debug(TAG, "onDisplayRemoved...");
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Entering landscape with hiding on clears all windows at once. A check 150 ms later
        // settles the final state, which covers changes reported before the orientation value
        // updates.
        MyTool.debug(TAG, "onDisplayChanged...");
        if (!mLastLand && isHideInLandAndLand2()) {
            try {
                removeAllView();//隐藏或移除
                mLastLand = true;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        getMyHandler().postDelayed(this::checkLandscapeHide, 150);
    }

    private boolean mLastLand;

    //横屏状态变化时隐藏或恢复显示
    private void checkLandscapeHide() {
        // Acts only on a change since the last applied state. Leaving landscape restores just the
        // root in always-show mode; music and notice windows return on their next send.
        try {
            boolean isLand = isHideInLandAndLand2();
            if (isLand != mLastLand) {
                if (isLand) {
                    removeAllView();
                } else if (isAlwaysShow()) {
                    showDefault();
                }
                mLastLand = isLand;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public void setHideInLand(boolean hideInLand) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Turning hiding off unregisters the listener; turning it on registers it with the
        // main-looper handler, so callbacks run on that thread.
        if (!hideInLand) {
            //关闭
            try {
                displayManager.unregisterDisplayListener(this);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            return;
        }
        try {
            displayManager.registerDisplayListener(this, getMyHandler());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public final void setSpectrumBarImgColor(MusicSpectrumBar spectrumBar, String albumPath, Bitmap albumBitmap) {
        // A valid bitmap is sampled synchronously and returns on success. A failure there, or a
        // path only, loads a 100 x 100 bitmap asynchronously. -1 serves as the "no result" default
        // when walking the three palette targets, and fontColor is the last fallback.
        if (spectrumBar != null && (albumPath != null || BitmapUtil.isValid(albumBitmap))) {
            if (BitmapUtil.isValid(albumBitmap)) {
                try {
                    Palette holder = new Palette.Builder(albumBitmap).maximumColorCount(6).generate();
                    int mColor = -1;
                    int mTempColor = holder.getColorForTarget(Target.VIBRANT, mColor);
                    if (mTempColor != mColor) {
                        mColor = mTempColor;
                    } else {
                        mTempColor = holder.getColorForTarget(Target.LIGHT_VIBRANT, mColor);
                        if (mTempColor != mColor) {
                            mColor = mTempColor;
                        } else {
                            mColor = holder.getColorForTarget(Target.DARK_VIBRANT, fontColor);
                        }
                    }
                    // The final call means the light-vibrant swatch wins whenever it exists; the
                    // colour chain above only matters when that swatch is absent.
                    spectrumBar.setUnSelectColor(holder.getColorForTarget(Target.LIGHT_VIBRANT, mColor));
                    return;
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (albumPath != null) {
                // Asynchronous path: a result code of "200" with a Bitmap runs the same colour
                // chain, and any other result falls back to the font colour when one is set.
                getGlideUtils().getBitmapAsync(albumPath, new Point(100, 100)
                        , 1, (result, taskId) -> {
                            try {
                                if (result != null && "200".equals(result.getCode())
                                        && result.getMessage() instanceof Bitmap) {
                                    Bitmap resultBitmap = (Bitmap) result.getMessage();
                                    if (resultBitmap != null) {
                                        Palette resultHolder = new Palette.Builder(resultBitmap).maximumColorCount(6).generate();
                                        int resultColor = resultHolder.getColorForTarget(Target.VIBRANT, -1);
                                        if (resultColor == -1) {
                                            resultColor = resultHolder.getColorForTarget(Target.LIGHT_VIBRANT, -1);
                                            if (resultColor == -1) {
                                                resultColor = resultHolder.getColorForTarget(Target.DARK_VIBRANT, fontColor);
                                            }
                                        }
                                        spectrumBar.setUnSelectColor(resultHolder.getColorForTarget(Target.LIGHT_VIBRANT, resultColor));
                                    }
                                } else if (-1 != fontColor) {
                                    spectrumBar.setUnSelectColor(fontColor);
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        });
            }
        }
    }

    private void startSecondUpdate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later, a tick that is already scheduled is left alone. Posting clears
                // every callback and message on this handler first, so a pending
                // checkLandscapeHide is dropped too; before Q the chain is always restarted.
                if (!getMyHandler().hasCallbacks(this)) {
                    MyTool.debug(TAG, "add postDelayed...");
                    getMyHandler().removeCallbacksAndMessages(null);
                    getMyHandler().postDelayed(this, 1000);//启动
                }
            } else {
                MyTool.debug(TAG, "add postDelayed.....");
                getMyHandler().removeCallbacksAndMessages(null);
                getMyHandler().postDelayed(this, 1000);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public void setGravity(int gravity) {
        // TOP is always added; the compact music window follows the same gravity through its own
        // params type.
        int newGravity = gravity | Gravity.TOP;
        mParams.gravity = newGravity;
        updateRootParams();
        if (isAddWindow(musicView) && musicView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = musicView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                ((WindowManager.LayoutParams) layoutParams).gravity = newGravity;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).gravity = newGravity;
            }
            updateParams(musicView, layoutParams);
        }
    }

    public void setHeight(int height) {
        this.height = height;
        // Zero or less makes the root wrap its content, while the compact music view receives the
        // raw value.
        mParams.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        updateRootParams();
        if (isAddWindow(musicView) && musicView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = musicView.getLayoutParams();
            layoutParams.height = height;
            updateParams(musicView, layoutParams);
        }
    }

    public void setWidth(int width) {
        this.width = width;
        mParams.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        updateRootParams();
        if (isAddWindow(musicView) && musicView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = musicView.getLayoutParams();
            // The compact music view never gets narrower than the music size, e.g. width 200 with
            // music width 320 stays 320.
            layoutParams.width = Math.max(width, getMusicSize()[0]);
            updateParams(musicView, layoutParams);
        }
    }

    public void setX(int x) {
        mParams.x = x;
        updateRootParams();
        if (isAddWindow(musicView) && musicView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = musicView.getLayoutParams();
            // Window params move the window itself; LinearLayout params instead move the view
            // within its parent.
            if (layoutParams instanceof WindowManager.LayoutParams) {
                ((WindowManager.LayoutParams) layoutParams).x = x;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                musicView.setX(x);
            }
            updateParams(musicView, layoutParams);
        }
    }

    public void setY(int y) {
        LogUtils.printLog(y, "setY:", TAG);
        mParams.y = y;
        updateRootParams();
        if (isAddWindow(musicView) && musicView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = musicView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                ((WindowManager.LayoutParams) layoutParams).y = y;
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                musicView.setY(y);
            }
            updateParams(musicView, layoutParams);
        }
    }

    public void updateRootParams() {
        // May inflate a new root when the weak reference has been cleared, and then pushes the
        // current mParams to it.
        updateParams(getDefaultView(), mParams);
    }
}
