/*
 * Shows a full-screen overlay that draws a themed edge light when an app notice arrives or a theme
 * is previewed by id, then hides it again after a set time. One shared instance does the work.
 * show either adds the window and fades the light in, or, if the window is already added, switches
 * the theme with a cross-fade. When the fade-in ends, a TimeCount countdown starts. When the
 * countdown finishes, the light fades out and the window is removed. The fields timeCount,
 * isClosing, currThemeId and overrideThemeId are shared by these paths, and close sets isClosing
 * so that no new countdown begins while the window is being torn down.
 */
package com.sun.magic.dynamic.fruit.edgelight.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.sun.accessibility.service.DynamicAccessibilityService;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.Contants;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;
import com.sun.magic.widget.db.dao.dynamic.DynamicDaoImpl;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import unnamed.LayoutParamsHelper;

/**
 * Holds one overlay window built from layout_edge_window_mananger. The public static entry points
 * all reach the window through the getInstance singleton.
 */
public class AppNoticeEdgeService extends BaseWindow {

    private static final String TAG = "AppNoticeEdgeService";
    //最短显示时长
    private static final long MIN_DISPLAY_DURATION = 1200;
    /**
     * Fallback fade length in milliseconds, used when the configured animation time is zero or
     * negative. It serves both the fade-in and the final fade-out.
     */
    private static final int DEFAULT_ENTER_ANIM_DURATION = 500;
    /**
     * Fallback used only for the cross-fade in chargeTheme when a theme changes while the light is
     * fully visible.
     */
    private static final int DEFAULT_SWITCH_EXIT_ANIM_DURATION = 400;

    private WindowManager.LayoutParams params;
    private EdgeLightView edgeLightView;
    private View subView;
    /**
     * Created lazily by getInstance and dropped by closeAndClear, so the next call builds a fresh
     * window.
     */
    private static AppNoticeEdgeService instance;
    /**
     * The countdown that is currently running, or null when there is none. cancelTimeCount,
     * TimeCount.onFinish and a failed startTimeCount all set it to null.
     */
    private TimeCount timeCount;
    /**
     * Set to true by close and to false by show. While it is true, startDismissCount and the end
     * of the fade-in start no countdown.
     */
    private boolean isClosing;
    /**
     * Id of the theme last applied, or -1 when that id had no stored theme. chargeTheme compares
     * against it to skip applying the same theme twice.
     */
    private Integer currThemeId;
    private final DynamicDaoImpl dynamicDao;
    private final ThemeDataBase themeDataBase;
    /**
     * When it is non-null, chargeTheme uses this id instead of the per-package lookup. show(int)
     * sets it, and it stays set until showEdge clears it.
     */
    private Integer overrideThemeId;

    private AppNoticeEdgeService(Context context) {
        super(context);
        int type;
        // When the accessibility service instance exists and isAccessibility approves, the window
        // uses the accessibility overlay type. The context is also switched to that service before
        // init, so the window type and the context match.
        if (DynamicAccessibilityService.service != null && isAccessibility(context)) {
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
            context = DynamicAccessibilityService.service;
        } else {
            // TYPE_APPLICATION_OVERLAY exists only from API 26, so older releases fall back to
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else
                type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // init runs before the layout params and DAOs are built, because the DAO lookups below
        // read this.context.
        init(context);

        // The window covers the whole screen and can neither take focus nor touches, so input
        // passes through to the apps underneath. LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let it
        // extend under the system bars, and SHOW_WHEN_LOCKED keeps it visible on the lock screen.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER, PixelFormat.TRANSPARENT);

        params.gravity = Gravity.START | Gravity.TOP;
        // From API 30, clearing the fit-insets types stops the status and navigation bar insets
        // from shrinking the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            params.setFitInsetsTypes(0);
        }
        // Lets the edge light draw into the display cutout. ALWAYS is used from API 30; API 28–29
        // use SHORT_EDGES instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            LayoutParamsHelper.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LayoutParamsHelper.setLayoutInDisplayCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        params.windowAnimations = R.anim.abc_fade_in;
        dynamicDao = DynamicDaoImpl.getInstance(AppNoticeEdgeService.this.context);
        themeDataBase = ThemeDataBase.getInstance(AppNoticeEdgeService.this.context);
    }

    /**
     * Does nothing when no countdown exists. Otherwise it cancels the countdown and clears the
     * field, so later checks treat the window as having no running countdown.
     */
    private void cancelTimeCount() {
        try {
            if (timeCount != null) {
                timeCount.cancel();
                timeCount = null;
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Picks the theme id in one of two ways: the override id if one is set, otherwise the id
     * stored for pkg. It returns early when the resolved id equals currThemeId. When check is true
     * and the light is fully opaque, it cross-fades: it fades out, applies the theme, then fades
     * back in. In every other case the theme is applied at once.
     */
    private void chargeTheme(boolean check, String pkg) {
        if (edgeLightView == null) {
            return;
        }
        try {
            int id;
            if (overrideThemeId != null) {
                id = overrideThemeId;
            } else {
                id = dynamicDao.getEdgeAppNoticeThemeId(pkg);
            }
            Theme theme = themeDataBase.getById(id);
            if (theme == null) {
                // An id with no stored theme is folded into -1, so every unknown id counts as one
                // "default" theme and the defaults are applied only once in a row.
                id = -1;
            }
            if (currThemeId != null && currThemeId == id) {
                return;
            }
            currThemeId = id;
            if (check) {
                try {
                    if (edgeLightView.getAlpha() >= 1.0f) {
                        // Restarts the countdown so the new theme gets the full display time. For
                        // the same view, startDismissCount cancels the old timer and starts a new
                        // one.
                        startDismissCount(subView);
                        int animTime = getAnimTime();
                        if (animTime <= 0) {
                            animTime = DEFAULT_SWITCH_EXIT_ANIM_DURATION;
                        }
                        // Clamps the cross-fade durations. For example, animTime 1500 gives a 700
                        // ms fade-out and a 1000 ms fade-in, while animTime 0 falls back to 400 ms
                        // for both.
                        int exitAnimTime = Math.min(animTime, 700);
                        int enterAnimTime = Math.min(animTime, 1000);
                        ObjectAnimator exitAnim = ObjectAnimator.ofFloat(edgeLightView, "alpha", 0f);
                        exitAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    super.onAnimationEnd(animation);
                                    MyTool.debug(TAG, "chargeTheme-exitAnim-onAnimationEnd...");
                                    // If the window was removed during the fade-out, for example
                                    // by close, the theme is not applied and the light does not
                                    // fade back in.
                                    if (isAddWindow(subView)) {
                                        updateEdgeTheme(theme);
                                        // The fade-in is skipped if something has already raised
                                        // alpha above 0.1, so this step does not fight another
                                        // animation.
                                        if (edgeLightView.getAlpha() <= 0.1) {
                                            ObjectAnimator enterAnim = ObjectAnimator.ofFloat(edgeLightView, "alpha", 1f);
                                            enterAnim.setDuration(enterAnimTime).setInterpolator(new AccelerateInterpolator());
                                            enterAnim.start();
                                        }
                                    }
                                } catch (Exception e) {
                                    AppUtils.doException(context, TAG, e);
                                }
                            }
                        });
                        exitAnim.setDuration(exitAnimTime);
                        exitAnim.start();
                        // Returning here leaves the theme change to the fade-out listener. Without
                        // it, the theme would also be applied at once below, before the fade-out
                        // finishes.
                        return;
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
            }
            // Reached when check is false, when the light is not fully opaque (for example, still
            // fading in), or when setting up the cross-fade threw an exception.
            updateEdgeTheme(theme);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Inflates the window's root view once; show calls it only while subView is null.
     * edgeLightView is the child that every animation and theme call works on.
     */
    private void initView() {
        try {
            subView = LayoutInflater.from(context).inflate(R.layout.layout_edge_window_mananger, null);
            // The layout flags let the content lay out behind the status and navigation bars,
            // which matches the no-limits window flags.
            subView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            edgeLightView = subView.findViewById(R.id.edvLightColorWindow);

        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Adds or updates the window and fades the light in from zero. With the screen off, the window
     * is shown only if the light-screen setting is on. If the setting is off, the method returns
     * without showing anything.
     */
    private synchronized void performEnterAnimation(String pkg) {
        View view = subView;
        try {
            if (view == null) {
                return;
            }
            boolean isScreenOn = AppUtils.isScreenOn(context);
            MyTool.printLog(TAG, "isScreenOn:" + isScreenOn);
            WindowManager.LayoutParams params;
            if (!isScreenOn && EdgeLightConfig.getInstance(context).getAppNoticeIsLightScreen()) {
                // Uses a copy so that FLAG_TURN_SCREEN_ON goes only into this add or update, and
                // the shared params used by later calls keep their original flags.
                params = new WindowManager.LayoutParams();
                params.copyFrom(this.params);
                params.flags = this.params.flags | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;//点亮屏幕
            } else if (isScreenOn) {
                //如果当前是亮屏状态直接显示
                params = this.params;
            } else {
                return;
            }

            // Applies the theme without a cross-fade, before the window is added, so the first
            // frame already shows the right theme.
            chargeTheme(false, pkg);
            // The view is added only when it has neither a window token nor a parent. Otherwise
            // its existing window is updated with the chosen params.
            if (view.getWindowToken() == null && view.getParent() == null) {
                addWindowView(view, params);
            } else {
                updateParams(view, params);
            }
            if (edgeLightView != null) {
                // Resets alpha to zero so that a reused view also fades in from fully hidden.
                edgeLightView.setAlpha(0f);
            }

            // Uses DynamicConfig's time plus 100 ms. For example, 0 falls back to 500 and gives a
            // 600 ms fade; 300 gives 400 ms.
            int animTime = DynamicConfig.getInstance(context).getAnimTime();
            if (animTime <= 0) {
                animTime = DEFAULT_ENTER_ANIM_DURATION;
            }
            ObjectAnimator enterAnim = ObjectAnimator.ofFloat(edgeLightView, "alpha", 1f);
            // The listener starts the dismiss countdown when the fade-in ends.
            EnterAnimatorListenerAdapter listenerAdapter = new EnterAnimatorListenerAdapter(view, edgeLightView, 1f);
            enterAnim.setDuration(animTime + 100).setInterpolator(new AccelerateInterpolator());
            enterAnim.addListener(listenerAdapter);
            enterAnim.addPauseListener(listenerAdapter);
            enterAnim.start();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            // If any step fails, the window is removed so it does not stay on screen.
            removeWindowView(view);
        }
    }

    //退出动画
    private void performRemoveAnimation(final View finalView, View animView) {
        // Fades animView to zero over getAnimTime, falling back to 500 ms, and removes finalView
        // when the fade ends. With no animView, finalView is removed at once. If setting up the
        // fade throws, the window is still removed.
        try {
            MyTool.printLog(TAG, "performRemoveAnimation:view...");
            int animTime = getAnimTime();
            if (animTime <= 0) {
                animTime = DEFAULT_ENTER_ANIM_DURATION;
            }
            if (animView != null) {
                ObjectAnimator exitAnim = ObjectAnimator.ofFloat(animView, "alpha", 0f);
                exitAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            super.onAnimationEnd(animation);
                            MyTool.debug(TAG, "exitAnim-onAnimationEnd...");
                            removeWindowView(finalView);
                        } catch (Exception e) {
                            AppUtils.doException(context, TAG, e);
                        }
                    }
                });
                exitAnim.setDuration(animTime);
                exitAnim.start();
            } else {
                removeWindowView(finalView);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            //出问题了，只有用这个保命了
            try {
                removeWindowView(finalView);
            } catch (Exception e1) {
                AppUtils.doException(context, TAG, e1);
            }
        }
    }

    /**
     * Clears any theme override, so the theme is looked up for pkg.
     */
    public static void showEdge(Context context, String pkg) {
        try {
            AppNoticeEdgeService service = getInstance(context);
            service.overrideThemeId = null;
            service.show(pkg);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Shows the light with a given theme. The override stays in force for later show calls until
     * showEdge clears it.
     */
    public static void showEdgeByThemeId(Context context, int themeId) {
        try {
            AppNoticeEdgeService service = getInstance(context);
            service.show(themeId);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Returns at once while closing. For a view that already has a countdown, the old timer is
     * cancelled and a new one started, so each call restarts the full display time.
     */
    private void startDismissCount(View view) {
        if (view == null || isClosing) {
            return;
        }
        try {
            if (timeCount != null && timeCount.getView() == view) {
                //点击的view与倒计时的相同时，先取消之前的倒计时
                cancelTimeCount();
            }
            if (timeCount != null && !timeCount.isFinish() && timeCount.getView() == view) {
                //正在倒计时中，并且需要显示的还是同一个view时，直接不重新走倒计时
                return;
            }
            MyTool.debug(TAG, "startDismissCount:musicCount...");
            long displayTime = EdgeLightConfig.getInstance(context).getAppNoticeEdgeDuration2();
            MyTool.debug(TAG, "AppNoticeEdgeDuration: " + displayTime);
            //保证最短显示时长
            displayTime = Math.max(displayTime, MIN_DISPLAY_DURATION);
            TimeCount tempCount = startTimeCount(view, displayTime);
            timeCount = tempCount;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            removeWindowView(view);
        }
    }

    private TimeCount startTimeCount(View view, long displayTime) {
        try {
            // The tick interval equals the total time, so the timer is used for its onFinish;
            // onTick only logs.
            TimeCount tempCount = new TimeCount(displayTime, displayTime, view, edgeLightView);
            tempCount.start();
            return tempCount;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            // A null result leaves timeCount null, so no countdown is running and the window stays
            // until close.
            return null;
        }
    }

    /**
     * Stored theme dimensions are halved before being passed to the view; for example, a size of
     * 40 is passed as 20. A null theme instead passes the same Contants value to every setter.
     */
    private void updateEdgeTheme(Theme theme) {
        if (edgeLightView == null) {
            return;
        }
        try {
            if (theme != null) {
                edgeLightView.changeCustomTheme(theme.getSpeed(), theme.getSize() / 2, theme.getCornerTop(), theme.getColor(), theme.getShape());
                edgeLightView.changeHole(theme.getHoleShape(), theme.getHoleX() / 2, theme.getHoleY() / 2, theme.getHoleRadiusX() / 2, theme.getHoleRadiusY() / 2, theme.getHoleCorner() / 2);
                edgeLightView.changeInfility(theme.getInfilityShape(), theme.getInfilityWidth() / 2, theme.getInfilityHeight() / 2, theme.getInfilityRadiusTop() / 2, theme.getInfilityRadiusBottom() / 2);
                edgeLightView.changeNotch(theme.isNotchCheck(), theme.getNotchTop() / 2, theme.getNotchBottom() / 2, theme.getNotchHeight() / 2, theme.getNotchRadiusTop() / 2, theme.getNotchRadiusBottom() / 2);
            } else {
                edgeLightView.setShape(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeColor(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeSize(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeInfility(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeNotch(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeHole(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeSpeed(Contants.Action_FinishLiveWallpaper);
                edgeLightView.changeRadius(Contants.Action_FinishLiveWallpaper);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * The context from the first call builds the instance, and later calls reuse that instance
     * whatever context they pass. The method is synchronized, so concurrent first calls build only
     * one instance.
     */
    public synchronized static AppNoticeEdgeService getInstance(Context context) {
        if (instance != null) return instance;
        return instance = new AppNoticeEdgeService(context);
    }

    /**
     * Closes the window and drops the instance, so the next getInstance creates a new window and
     * new DAO handles.
     */
    public synchronized static void closeAndClear() {
        MyTool.debug(TAG, "closeAndClear...");
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    public void close() {
        MyTool.debug(TAG, "close...");
        try {
            // isClosing is set before anything else, so a fade-in that ends during the fade-out
            // does not start a new countdown.
            isClosing = true;
            cancelTimeCount();
            if (subView != null) {
                performRemoveAnimation(subView, edgeLightView);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            //出现问题了，返回默认彻底删除
            if (subView != null) {
                try {
                    // Fallback path: if removeWindowView reports false, the view is removed
                    // directly through mWindowManager.
                    if (!removeWindowView(subView)) {
                        mWindowManager.removeView(subView);
                    }
                } catch (Exception e1) {
                    AppUtils.doException(context, TAG, e1);
                }
            }
        }
    }

    /**
     * Clears isClosing and inflates the view if needed. A window that is not yet added takes the
     * fade-in path; one that is already added gets a theme switch through chargeTheme with
     * cross-fade checking.
     */
    public synchronized void show(String pkg) {
        try {
            isClosing = false;
            if (subView == null) {
                initView();
            }
            boolean isAddWindow = isAddWindow(subView);
            if (!isAddWindow) {
                performEnterAnimation(pkg);
            } else {
                chargeTheme(true, pkg);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Passes a null package, which is safe here because chargeTheme uses the override id and never
     * looks the package up.
     */
    public synchronized void show(int themeId) {
        overrideThemeId = themeId;
        show(null);
    }

    /**
     * A countdown tied to one window view and the view it fades. When it finishes, the window's
     * exit path runs.
     */
    public class TimeCount extends CountDownTimer {
        private final View view;
        private final View animView;
        /**
         * Set to true only in onFinish. startDismissCount reads it to decide whether a countdown
         * is still running.
         */
        private boolean isFinish;

        /**
         * @param millisInFuture    总的时间
         * @param countDownInterval 间隔时间
         */
        public TimeCount(long millisInFuture, long countDownInterval, View view, View animView) {
            super(millisInFuture, countDownInterval);
            this.view = view;
            this.animView = animView;

        }

        public View getView() {
            return view;
        }

        public boolean isFinish() {
            return isFinish;
        }

        /**
         * 倒计时完成
         */
        @Override
        public void onFinish() {
            try {
                MyTool.debug(TAG, "TimeCount-onFinish...");
                isFinish = true;
                // Clears the outer field before the exit starts, so a show during the fade-out
                // starts a new countdown rather than reusing this finished one.
                AppNoticeEdgeService.this.timeCount = null;
                if (view != null) {
                    performRemoveAnimation(view, animView);
                }
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
                removeWindowView(view);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                MyTool.debug(TAG, "TimeCount-onTick:" + millisUntilFinished / 1000 + "s后消失");
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }
    }

    /**
     * Listens to the fade-in. Only the end callback does real work; the other callbacks just log.
     */
    public class EnterAnimatorListenerAdapter implements Animator.AnimatorListener, Animator.AnimatorPauseListener {

        private final View finalView;
        private final View animView;
        private final float finalAlpha;

        public EnterAnimatorListenerAdapter(View finalView, View animView, float finalAlpha) {
            this.finalView = finalView;
            this.animView = animView;
            this.finalAlpha = finalAlpha;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            try {
                MyTool.debug(TAG, "onAnimationStart...");
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            try {
                MyTool.debug(TAG, "onAnimationEnd...");
                // onAnimationEnd also runs after a cancel, so alpha is forced to finalAlpha here.
                // The countdown starts only if the window is not closing and still appears
                // attached; a null finalView also passes the check.
                if (!isClosing && (finalView == null || finalView.getWindowToken() != null || finalView.getParent() != null || finalView.isAttachedToWindow())) {
                    if (animView != null) {
                        if (animView.getAlpha() != finalAlpha) {
                            animView.setAlpha(finalAlpha);
                        }
                    }

                    //启动倒计时
                    startDismissCount(finalView);
                }
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
                // On failure the window is removed so it does not stay visible without a
                // countdown.
                removeWindowView(finalView);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            try {
                MyTool.debug(TAG, "onAnimationCancel...");
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            try {
                MyTool.debug(TAG, "onAnimationRepeat...");
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }

        @Override
        public void onAnimationPause(Animator animation) {
            try {
                MyTool.debug(TAG, "onAnimationPause...");
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }

        @Override
        public void onAnimationResume(Animator animation) {
            try {
                MyTool.debug(TAG, "onAnimationResume...");
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }
    }
}
