/*
 * Runs an animated edge-light live wallpaper in which each engine redraws its surface by reposting
 * itself on a Handler about every 30 ms and drawing through an EdgeLightAnimate. A broadcast
 * receiver, registered in the engine constructor and unregistered in onDestroy, either stops that
 * loop or reloads the mode and restarts it. The receiver, the visibility callbacks and the draw
 * loop share the flags checkRun and checkCavas. checkRun gates whether a frame is drawn and
 * reposted, and checkCavas makes the next frame re-apply configuration through the change
 * listener. Frames are drawn only after onSurfaceCreated has stored the surface holder.
 */
package com.sun.magic.dynamic.fruit.edgelight.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.dynamic.fruit.edgelight.comp.EdgeLightAnimate;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.lisener.LisenerChangeWallpaper;
import com.sun.magic.dynamic.fruit.edgelight.ultis.Contants;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.quickpay.configs.BaseConfig;

import java.util.Objects;

import unnamed.LogUtils;

public class EdgeLightWallpaperService extends WallpaperService {
    private final String TAG = "EdgeLightWallpaperService";

    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    public class MyWallpaperEngine extends Engine implements Runnable {

        /**
         * checkCavas starts true, so the first frame applies configuration. checkRun starts true,
         * so the loop runs as soon as it is first posted.
         */
        public boolean checkCavas = true, checkRun = true;
        public String actionType = "";

        public final Handler handler;
        private SurfaceHolder surfaceHolder;
        private int width, height;
        private EdgeLightAnimate animate;
        private LisenerChangeWallpaper changeWallpaper;
        private ListenerSetLiveWallpaper liveWallpaperBroadcast;
        /**
         * The runnable is the engine itself, so removeCallbacks(drawRunner) and
         * removeCallbacks(this) cancel the same pending frame.
         */
        public final Runnable drawRunner = this;
        private boolean isHardwareCanvas = true;

        public MyWallpaperEngine() {
            super();
            MyTool.printLog(TAG, "-----------------MyWallpaperEngine....");
            // From API 28 the handler is created async on the current looper, or on the main
            // looper if this thread has none. Async messages are not held back by sync barriers.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    looper = Looper.getMainLooper();
                }
                handler = Handler.createAsync(looper);
            } else {
                handler = new Handler(Looper.getMainLooper());
            }
            width = height = 0;
            handler.removeCallbacks(this);
            this.liveWallpaperBroadcast = new ListenerSetLiveWallpaper();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(this.liveWallpaperBroadcast, new IntentFilter(Contants.Action_SetLiveWallpaper), RECEIVER_VISIBLE_TO_INSTANT_APPS | RECEIVER_EXPORTED);
            } else {
                registerReceiver(this.liveWallpaperBroadcast, new IntentFilter(Contants.Action_SetLiveWallpaper));
            }
            animate = new EdgeLightAnimate(getApplicationContext());
            width = EdgeLightConfig.getInt(EdgeLightConfig.WIDTH, getBaseContext());
            height = EdgeLightConfig.getInt(EdgeLightConfig.HEIGHT, getBaseContext());
            // Each missing size falls back on its own. For example, a stored width of 0 and height
            // of 2400 on a 1080x2400 display gives 1080x2400.
            if (width <= 0 || height <= 0) {
                Point display = AppUtils.getDisplayMetrics(getApplicationContext());
                if (width <= 0) width = display.x;
                if (height <= 0) height = display.y;
            }
            // The listener gets the size known at construction. Later surface sizes reach only
            // animate.onLayout.
            changeWallpaper = new LisenerChangeWallpaper(animate, getApplicationContext(), width, height, true);
            // Preview mode selects the demo action, and any other mode selects the finish action.
            // The receiver recomputes this value on each non-stop broadcast.
            actionType = EdgeLightUtils
                    .getInstance(EdgeLightWallpaperService.this)
                    .isPreviewMode() ? Contants.Action_DemoLiveWallpaper : Contants.Action_FinishLiveWallpaper;
        }

        /**
         * Returns true only when this service is running, edge light is switched on and display
         * mode is 0.
         */
        public final boolean isOpenWallpaper() {
            //Kiem tra dich vu co hoat dong khong
            if (!AppUtils.isServiceRunning(EdgeLightWallpaperService.this, EdgeLightWallpaperService.class))
                return false;
            BaseConfig config = EdgeLightConfig.getInstance(EdgeLightWallpaperService.this);
            boolean isOn = config.getBooleanValue(EdgeLightConfig.IS_EDGE_LIGHT);
            int mode = config.getInt(EdgeLightConfig.DISPLAY_MODE, 0);
            return isOn && mode == 0;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            LogUtils.printBoolean("-----------------onVisibilityChanged:", TAG, visible);
            //hien thi
            if (visible) {
                // isOpenWallpaper can only switch a stopped loop back on. The post happens either
                // way, but run does nothing while checkRun is false.
                if (!checkRun && isOpenWallpaper()) {
                    checkRun = true;
                }
                handler.post(drawRunner);
            }
            //an
            else {
                // Hiding cancels only the pending frame and leaves checkRun unchanged, so becoming
                // visible again resumes the loop.
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            MyTool.printLog(TAG, "-----------------onSurfaceCreated....");
            // The holder is taken from the engine rather than the parameter. draw does nothing
            // until this is set.
            this.surfaceHolder = getSurfaceHolder();

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int screenWidth, int screenHeight) {
            super.onSurfaceChanged(holder, format, screenWidth, screenHeight);
            if (animate != null) {
                MyTool.printLog(TAG, "------------------onSurfaceChanged：" + screenWidth + "x" + screenHeight);
                // Every surface resize is passed to the animation so it can lay out again for the
                // new size.
                animate.onLayout(screenWidth, screenHeight);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            handler.removeCallbacks(this.drawRunner);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            MyTool.printLog(TAG, "-----------------onDestroy...");
            try {
                // Clearing checkRun first means a frame that still runs will not repost itself.
                // The try block keeps a failing unregister from escaping onDestroy.
                checkRun = false;
                this.handler.removeCallbacks(this.drawRunner);
                EdgeLightWallpaperService.this.unregisterReceiver(this.liveWallpaperBroadcast);
            } catch (Exception ignored) {
            }
        }

        /**
         * Draws one frame, then clears any queued copy before posting the next one. This keeps at
         * most one frame pending, with a 30 ms delay that caps the rate at about 33 frames per
         * second.
         */
        public void run() {
            if (checkRun) {
                draw();
                handler.removeCallbacks(this);
                handler.postDelayed(this, 30);
            }
        }

        public void draw() {
            if (this.surfaceHolder != null) {
                Canvas canvas = null;
                try {
                    // The first RuntimeException from hardware locking turns hardware canvases off
                    // for the rest of this engine's life. That frame and all later ones then use
                    // software locking.
                    if (isHardwareCanvas && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            canvas = this.surfaceHolder.lockHardwareCanvas();
                        } catch (RuntimeException throwable) {
                            AppUtils.printStackTrace(throwable);
                            isHardwareCanvas = false;
                            canvas = this.surfaceHolder.lockCanvas();
                        }
                    } else {
                        canvas = surfaceHolder.lockCanvas();
                    }
                    // lockCanvas can return null, for example when the surface is not ready, and
                    // then the frame is skipped.
                    if (canvas != null) {
                        final Canvas finalCanvas = canvas;
                        try {
                            if (animate != null) {
                                // The seven listener calls run once after each configuration
                                // change, because checkCavas is cleared only when all of them
                                // succeed. If one throws, checkRun is cleared so the loop stops
                                // after this frame. The rethrown error is logged by the catch
                                // below, and the canvas is still posted.
                                if (checkCavas) {
                                    try {
                                        changeWallpaper.listenerChangeType(actionType);
                                        changeWallpaper.listenerChangeBackground(actionType);
                                        changeWallpaper.listenerChangeHole(actionType);
                                        changeWallpaper.lisenerChangeInfility(actionType);
                                        changeWallpaper.listenerChangeNotch(actionType);
                                        changeWallpaper.listenerChangeBorder(actionType);
                                        changeWallpaper.listenerChangeColor(actionType);
                                        checkCavas = false;
                                    } catch (Exception throwable) {
                                        checkRun = false;
                                        throw throwable;
                                    }
                                }
                                animate.onDraw(finalCanvas);
                            }
                        } catch (Throwable throwable) {
                            AppUtils.printStackTrace(throwable);
                        } finally {
                            try {
                                // Posting in finally releases the locked canvas even when drawing
                                // fails. Without this the surface would stay locked.
                                this.surfaceHolder.unlockCanvasAndPost(finalCanvas);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        /**
         * Takes a set-live-wallpaper broadcast and either halts the draw loop or reloads the mode
         * and redraws.
         */
        public class ListenerSetLiveWallpaper extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtils.printValue("-----------------action:", action, TAG);
                if (Objects.equals(action, Contants.Action_SetLiveWallpaper)) {
                    String isRun = intent.getStringExtra(Contants.Action_StopLiveWallpaper);
                    MyTool.printLog(TAG, "isRun:" + isRun);
                    // A "stop" extra cancels the pending frame and clears checkRun, so visibility
                    // changes cannot restart drawing until the engine is shown again while
                    // isOpenWallpaper holds.
                    if (Objects.equals(isRun, "stop")) {
                        handler.removeCallbacks(drawRunner);
                        checkRun = false;
                    } else {
                        // Any other value re-reads preview mode, picks the matching action and
                        // sets checkCavas so the next frame re-applies every setting.
                        boolean isPreviewMode = EdgeLightUtils.getInstance(context).isPreviewMode();
                        LogUtils.printBoolean("isPreviewMode:", TAG, isPreviewMode);
                        actionType = isPreviewMode ?
                                Contants.Action_DemoLiveWallpaper : Contants.Action_FinishLiveWallpaper;
                        checkCavas = true;
                        // Removing before posting keeps a single pending frame, and the 1 ms delay
                        // schedules the redraw almost at once.
                        handler.removeCallbacks(drawRunner);
                        handler.postDelayed(drawRunner, 1);
                        // checkRun is set after posting. run reads it only when the message is
                        // dispatched, so the frame still draws.
                        checkRun = true;
                    }
                }
            }
        }
    }

}
