/*
 * Draws an animated band of light around the view's edge, or around the display's camera cutout,
 * using one of several named effects picked by a config. applyConfig passes each setting to a
 * change method that clamps it, resets the animation counters it affects and drops cached shaders.
 * rebuildGeometry turns the view size, corner radius, stroke width and cutout into the border and
 * camera paths and their PathMeasure objects. onDraw works out a frame-time multiplier, lets
 * drawEffect pick the drawing routine for the current effect, and from its finally block asks
 * scheduleNextFrame for the next frame. That next frame comes from the display's animation timing
 * when the frame rate is 0, or from a delayed runnable on a fixed 30 or 60 fps grid otherwise. The
 * routines share one Paint and a set of per-frame counters such as degree, pathPosition and the
 * color-changer fields, so each routine sets the paint state it needs and clearPaintState restores
 * the common parts.
 */
package com.sun.magic.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.RoundedCorner;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sun.idea.util.AppUtils;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;

import java.util.Arrays;
import java.util.List;


public class LedDanmakuEdgeView extends View {
    /**
     * Gradient layouts for drawRotateColors: buildRotateColors builds a different color array for
     * each type, only TYPE_SNAKE rotates backwards, and only TYPE_COLORFUL and TYPE_NORMAL get
     * shape markers.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_COLORFUL = 1;
    private static final int TYPE_COUPLE = 2;
    private static final int TYPE_SNAKE = 3;

    /**
     * Bounds for the speed and size settings; the change methods clamp to them and
     * normalizedProgress maps a value inside them to 0..1, e.g. the default size 18 gives (18 - 3)
     * / (45 - 3) ≈ 0.357.
     */
    private static final int SPEED_MIN = 1;
    private static final int SPEED_MAX = 20;
    private static final int SIZE_MIN = 3;
    private static final int SIZE_MAX = 45;
    /**
     * Number of precomputed emoji tint filters; a marker's angle around the view center is cut
     * into 72 buckets of 5 degrees each.
     */
    private static final int EMOJI_COLOR_STEPS = 72;

    /**
     * Shared by every drawing routine, which sets its own style, width, shader, color or path
     * effect and then calls clearPaintState; glowPaint is used only for the meteor head.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch paths reused every frame: segmentPath receives PathMeasure segments and markerPath
     * holds the stamp for PathDashPathEffect.
     */
    private final Path borderPath = new Path();
    private final Path cameraPath = new Path();
    private final Path segmentPath = new Path();
    private final Path markerPath = new Path();
    /**
     * Camera outline bounds in view coordinates, set by rebuildGeometry; the camera shaders take
     * their center and scroll length from it. breathRect1 and breathRect2 are scratch bounds for
     * drawBreathSides.
     */
    private final RectF cameraRect = new RectF();
    private final RectF breathRect1 = new RectF();
    private final RectF breathRect2 = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    /**
     * Output arrays filled by PathMeasure.getPosTan: a point on the border and the unit tangent at
     * that point.
     */
    private final float[] position = new float[2];
    private final float[] tangent = new float[2];
    /**
     * Fixed seven-color ring used by flow, dual, camera_multi and the emoji tints, independent of
     * the configured colors.
     */
    private final int[] colorfulColors = new int[]{
            0xffff0000, 0xffffb400, 0xffffff00, 0xff00ff00,
            0xff00ffff, 0xff0000ff, 0xff8000ff};
    private final Paint emojiPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix emojiMatrix = new Matrix();

    /**
     * Both measures stay null until rebuildGeometry runs with a positive size; onDraw skips
     * drawing while borderMeasure is null.
     */
    private PathMeasure borderMeasure;
    private PathMeasure cameraMeasure;
    private Runnable frameRunnable;
    /**
     * Lazily built shaders; each is set back to null when its colors, ratios or geometry change
     * and is recreated by the next draw that needs it.
     */
    private SweepGradient rotateShader;
    private SweepGradient auroraOuterShader;
    private SweepGradient auroraInnerShader;
    private LinearGradient sideShader;
    private LinearGradient cameraScrollShader;
    private SweepGradient cameraMultiShader;
    private PathEffect shapeEffect;
    /**
     * emojiBitmap is the loaded image, emojiScaled its copy at emojiScaledSize pixels, and
     * emojiLoadedName the shape whose image was last requested, which stops a second load of the
     * same one.
     */
    private Bitmap emojiBitmap;
    private Bitmap emojiScaled;
    private String emojiLoadedName;
    /**
     * Built once by ensureEmojiColorFilters; they depend only on colorfulColors, so they are not
     * rebuilt.
     */
    private PorterDuffColorFilter[] emojiColorFilters;
    private int emojiScaledSize;
    /**
     * Cache key for the non-animated path of createShapeEffect; shapeEffectPhase is the dash
     * offset in pixels, shared by shape markers and emoji markers and lowered a little each frame.
     */
    private String shapeEffectType;
    private float shapeEffectSize;
    private float shapeEffectPhase;
    private int[] rotateColors;
    /**
     * -1 matches no type, so the next drawRotateColors call builds a new shader.
     */
    private int rotateType = -1;
    private int width;
    private int height;
    /**
     * Corner radius read from the device and radius set by the config; 0 in either means
     * unavailable or unset, and rebuildGeometry uses the requested one first, then the system one.
     */
    private int systemCornerRadius;
    private int requestedRadius;
    /**
     * State of the fade machine in getChangedColor used by the breathe effects: current palette
     * index, completed half cycles, the two ends of the current fade and the last returned color;
     * pulseColorIndex is a separate index for pulse.
     */
    private int changerIndex;
    private int changerFinishCount;
    private int pulseColorIndex;
    private int changerFromColor;
    private int changerToColor;
    private int changerLastColor;
    /**
     * motion_breathe state: motionState 0 reveals the bars upwards from motionY in motionColor, 1
     * breathes; motionY starts at the view height.
     */
    private int motionY;
    private int motionState;
    private int motionColor;
    /**
     * degree builds up rotation in degrees for the sweep shaders, or a translation in pixels for
     * dual and camera_scroll; pathPosition is the head's distance along the border for cutoff and
     * meteor.
     */
    private float cornerRadius;
    private float degree;
    private float pathPosition;
    private float strokeWidth;
    /**
     * Configured palette, never empty: the default has three entries and changeColor stores the
     * result of normalizedColors, which has at least two, so color() and the modulo indexing rely
     * on it.
     */
    private int[] colors = new int[]{0xffff00ff, 0xff00ffff, 0xffff00ff};
    private String effect = "flow";
    private String shape = "line";
    private String cameraMode = "auto";
    private int sizeProgress = 18;
    private float speed = 6f;
    /**
     * Fractions that changeExtra sets only for the current effect: segment length over border
     * length for cutoff, and the palette's share of the gradient for counterflow and snake.
     */
    private float segmentRatio = 0.12066f;
    private float coupleRatio = 0.2024f;
    private float snakeRatio = 0.1816f;
    /**
     * colorRepeat is how many times a palette repeats around a gradient (1 to 100); direction is
     * +1 or -1 and only flips the scroll of dual.
     */
    private int colorRepeat = 20;
    private int direction = 1;
    /**
     * 0 means frames follow postInvalidateOnAnimation; 30 or 60 means frames on a fixed grid via
     * postDelayed.
     */
    private int targetFrameRate;
    private float changerDelta;
    private float changerTimes;
    private float changerMaxTimes;
    private float pulsePhase;
    /**
     * Fraction of full alpha that the breathe fade reaches at its low point; resetColorChanger
     * sets 0 for camera_breathe and 0.1 otherwise.
     */
    private float changerTargetAlpha = 0.1f;
    /**
     * 0 in lastFrameNanos means there is no previous frame, so onDraw assumes a 20 ms step; 0 in
     * nextFrameNanos makes the fixed-rate grid restart from the next schedule.
     */
    private long lastFrameNanos;
    private long nextFrameNanos;
    /**
     * running says whether frames should keep coming; frameScheduled is true while a delayed frame
     * runnable is queued, so at most one is queued.
     */
    private boolean running;
    private boolean frameScheduled;
    private boolean pulseRising = true;
    private boolean changerFinished;
    private boolean changerReverse;
    private boolean animationEnabled = true;
    /**
     * Multiplier for every per-frame step, where 1 means a 20 ms frame; onDraw sets it before
     * drawing.
     */
    private float frameScale = 1f;

    public LedDanmakuEdgeView(Context context) {
        super(context);
        init();
    }

    public LedDanmakuEdgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LedDanmakuEdgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * If reading the saved frame rate throws, targetFrameRate stays 0 and frames follow the
     * display. The first stroke width comes from the default size and effect: progress 0.357 on
     * flow gives 1 + 19 × 0.357 ≈ 7.8 dp.
     */
    private void init() {
        try {
            targetFrameRate = LedDanmakuConfig.getInstance(getContext()).getFlashFrameRate();
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
        strokeWidth = getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        glowPaint.setStyle(Paint.Style.FILL);
        // The blur softens the meteor head; meteor is the only routine that draws with glowPaint,
        // and changeEffect gives the view a software layer while meteor is active.
        glowPaint.setMaskFilter(new BlurMaskFilter(12f, BlurMaskFilter.Blur.NORMAL));
        // Makes sure onDraw runs; the view takes neither clicks nor focus.
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
    }

    /**
     * Order matters: the effect is set first because stroke width, speed ranges and which ratio
     * changeExtra stores all depend on it. Each change method catches its own errors, so a bad
     * value only stops its own step; the outer catch covers the config getters.
     */
    public void applyConfig(LedDanmakuEdgeConfig config) {
        if (config == null) return;
        try {
            changeEffect(config.getEffect());
            changeColor(config.getColors());
            changeType(config.getShape());
            changeSize(config.getSize());
            changeSpeed(config.getSpeed());
            // A radius that is not customized becomes 0, which lets rebuildGeometry use the system
            // corner radius or 6.5 percent of the short edge.
            int radius = config.isRadiusCustomized() ? config.getRadius() : 0;
            changeBorder(radius, radius);
            changeExtra(config.getRatio(), config.getRepeat(), config.getDirection());
            changeCameraMode(config.getCameraMode());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * animationEnabled stays as it is, so a later attach or visibility change starts frames again.
     */
    public void pauseAnimation() {
        try {
            running = false;
            cancelFrameSchedule();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Clearing lastFrameNanos makes the first frame after a pause use a 20 ms step instead of the
     * whole paused time.
     */
    public void resumeAnimation() {
        try {
            if (!animationEnabled || !isAttachedToWindow() || getVisibility() != VISIBLE) return;
            running = true;
            lastFrameNanos = 0L;
            scheduleNextFrame();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * When disabled, one last invalidate draws a still frame and no further frame is scheduled.
     */
    public void setAnimationEnabled(boolean enabled) {
        try {
            animationEnabled = enabled;
            running = enabled && isAttachedToWindow() && getVisibility() == VISIBLE;
            lastFrameNanos = 0L;
            if (running) {
                scheduleNextFrame();
            } else {
                cancelFrameSchedule();
                invalidate();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Only 30 and 60 are kept; any other value becomes 0, meaning display-driven frames. A queued
     * runnable is cancelled before the new rate is used, which also clears the grid so it
     * restarts.
     */
    public void setFrameRate(int frameRate) {
        switch (frameRate) {
            case 30:
            case 60:
                break;
            default:
                frameRate = 0;
                break;
        }
        try {
            if (targetFrameRate == frameRate) return;
            cancelFrameSchedule();
            targetFrameRate = frameRate;
            lastFrameNanos = 0L;
            if (running) scheduleNextFrame();
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * Root window insets are available once attached, so the corner radius is read here and the
     * geometry rebuilt to pick up the cutout. running ignores visibility here, but
     * scheduleNextFrame still checks isShown.
     */
    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
            running = animationEnabled;
            lastFrameNanos = 0L;
            systemCornerRadius = readSystemCornerRadius();
            if (width > 0 && height > 0) rebuildGeometry();
            scheduleNextFrame();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Stops and removes the queued runnable before detaching, so no frame callback reaches a
     * detached view.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            running = false;
            cancelFrameSchedule();
            super.onDetachedFromWindow();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Frames run only when enabled, visible and attached; the frame clock is reset so the hidden
     * time does not turn into one large step.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        try {
            super.onVisibilityChanged(changedView, visibility);
            running = animationEnabled && visibility == VISIBLE && isAttachedToWindow();
            if (!running) cancelFrameSchedule();
            if (running) {
                lastFrameNanos = 0L;
                scheduleNextFrame();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Same rule for the window's visibility, with isShown covering this view and its parents.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        try {
            super.onWindowVisibilityChanged(visibility);
            running = animationEnabled && visibility == VISIBLE && isShown();
            if (!running) cancelFrameSchedule();
            if (running) {
                lastFrameNanos = 0L;
                scheduleNextFrame();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Size, corner radius and cutout position can all change on a resize or rotation, so all
     * geometry is rebuilt.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            super.onSizeChanged(w, h, oldw, oldh);
            width = w;
            height = h;
            systemCornerRadius = readSystemCornerRadius();
            rebuildGeometry();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * The finally block keeps the frame loop going even when drawing returns early or throws, as
     * long as the view is running and shown.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (width <= 0 || height <= 0 || borderMeasure == null) return;
            long now = SystemClock.elapsedRealtimeNanos();
            // elapsed is the real frame time capped at 0.08 s, and frameScale is elapsed × 50
            // clamped to 0.25..4. Example: a 16.7 ms frame (60 fps) gives 0.83, a 33.3 ms frame
            // gives 1.67, and a 200 ms stall hits the cap of 4.
            float elapsed = lastFrameNanos == 0L
                    ? 0.02f : Math.min(0.08f, (now - lastFrameNanos) / 1_000_000_000f);
            lastFrameNanos = now;
            // Scale animation steps relative to a 50 fps baseline.
            frameScale = Math.max(0.25f, Math.min(4f, elapsed * 50f));
            drawEffect(canvas);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            if (running && isShown()) scheduleNextFrame();
        }
    }

    /**
     * Camera effects draw around cameraPath and the rest around the border; an effect with no
     * branch falls back to flow, as changeEffect also does.
     */
    private void drawEffect(Canvas canvas) {
        if (isCameraEffect()) {
            drawCameraEffect(canvas);
            return;
        }
        float pathLength = borderMeasure.getLength();
        if (pathLength <= 0f) return;
        if ("cutoff".equals(effect)) {
            drawRunSegments(canvas, pathLength);
        } else if ("flow".equals(effect)) {
            drawRotateColors(canvas, TYPE_COLORFUL);
        } else if ("counterflow".equals(effect)) {
            drawRotateColors(canvas, TYPE_COUPLE);
        } else if ("dual".equals(effect)) {
            drawLineSides(canvas);
        } else if ("snake".equals(effect)) {
            drawRotateColors(canvas, TYPE_SNAKE);
        } else if ("static_multi".equals(effect)) {
            drawRotateColors(canvas, TYPE_NORMAL);
        } else if ("dual_breathe".equals(effect)) {
            drawBreathSides(canvas);
        } else if ("motion_breathe".equals(effect)) {
            drawBreathMotion(canvas);
        } else if ("breathe".equals(effect)) {
            drawBreathAround(canvas);
        } else if ("meteor".equals(effect)) {
            drawMeteor(canvas, pathLength);
        } else if ("aurora".equals(effect)) {
            drawAurora(canvas);
        } else if ("pulse".equals(effect)) {
            drawPulse(canvas);
        } else {
            drawRotateColors(canvas, TYPE_COLORFUL);
        }
    }

    /**
     * Two segments run in opposite directions: the first starts at pathPosition and the second
     * ends at pathLength - pathPosition. Example: length 1000, ratio 0.12066 and position 100 give
     * 100..220.7 in color(0) and 779.3..900 in color(1).
     */
    private void drawRunSegments(Canvas canvas, float pathLength) {
        pathPosition = (pathPosition + getEffectSpeed() * frameScale) % pathLength;
        float segment = pathLength * segmentRatio;
        drawSegment(canvas, pathPosition, segment, color(0), 255, borderMeasure);
        drawSegment(canvas, pathLength - pathPosition - segment, segment, color(1), 255, borderMeasure);
    }

    /**
     * rotateShader is shared by four effects, so it is rebuilt when the type differs from the one
     * it was built for. degree advances before the emoji branch so emoji tints move with it; at
     * speed 6, flow adds about 0.1 + 2.4 × 0.263 ≈ 0.73 degrees per 20 ms frame.
     */
    private void drawRotateColors(Canvas canvas, int type) {
        if (rotateShader == null || rotateType != type) {
            rotateType = type;
            rotateColors = buildRotateColors(type);
            rotateShader = new SweepGradient(width / 2f, height / 2f, rotateColors, null);
        }
        float step = getEffectSpeed() * frameScale;
        degree += type == TYPE_SNAKE ? -step : step;
        if (type == TYPE_COLORFUL && isEmojiShape()) {
            drawEmojiMarkers(canvas, borderMeasure.getLength());
            return;
        }
        shaderMatrix.setRotate(degree, width / 2f, height / 2f);
        rotateShader.setLocalMatrix(shaderMatrix);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(255);
        paint.setShader(rotateShader);
        // Only colorful and normal draw the configured shape markers; createShapeEffect(true)
        // makes a new dash effect each frame with a shifted phase, so the markers travel.
        paint.setPathEffect(type == TYPE_COLORFUL || type == TYPE_NORMAL ? createShapeEffect(true) : null);
        canvas.drawPath(borderPath, paint);
        clearPaintState();
    }

    /**
     * Lights only the left and right edges; a mirrored vertical gradient as long as the long edge
     * slides by degree pixels, in the sign of direction, at 10 to 45 px per 20 ms frame. The lines
     * sit half a stroke inside so their full width shows.
     */
    private void drawLineSides(Canvas canvas) {
        if (sideShader == null) {
            sideShader = new LinearGradient(0f, 0f, 0f, Math.max(width, height),
                    repeatColors(colorfulColors, colorRepeat), null, Shader.TileMode.MIRROR);
        }
        degree += getEffectSpeed() * direction * frameScale;
        shaderMatrix.setTranslate(0f, degree);
        sideShader.setLocalMatrix(shaderMatrix);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(sideShader);
        paint.setAlpha(255);
        float inset = strokeWidth / 2f;
        canvas.drawLine(inset, 0f, inset, height, paint);
        canvas.drawLine(width - inset, 0f, width - inset, height, paint);
        clearPaintState();
    }

    /**
     * Each of the four strips gets a gradient from the color at the view edge to transparent at
     * depth stripe, so the light fades inward; the strips overlap in the corners.
     */
    private void drawBreathAround(Canvas canvas) {
        int color = getChangedColor();
        float stripe = Math.max(1f, strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        paint.setShader(new LinearGradient(0f, 0f, 0f, stripe, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(0f, 0f, width, stripe, paint);
        paint.setShader(new LinearGradient(0f, height, 0f, height - stripe, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(0f, height - stripe, width, height, paint);
        paint.setShader(new LinearGradient(0f, 0f, stripe, 0f, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(0f, 0f, stripe, height, paint);
        paint.setShader(new LinearGradient(width, 0f, width - stripe, 0f, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(width - stripe, 0f, width, height, paint);
        clearPaintState();
    }

    /**
     * Alternates two phases driven by motionState: a reveal that uncovers the breathing bars from
     * the bottom up in a fixed color, then normal breathing through getChangedColor.
     */
    private void drawBreathMotion(Canvas canvas) {
        if (motionState == 0) {
            // Reveal the bars from the bottom upwards, then switch to breathing.
            int step = Math.max(1, Math.round(Math.max(dp(1f), getEffectSpeed() * dp(300f)) * frameScale));
            // At speed 6, motion_breathe speed is 0.005 + 0.075 × 0.263 ≈ 0.0247, so the step is
            // about 7.4 dp per 20 ms frame; on a density-3, 2400 px tall view that is about 22 px,
            // and the reveal takes around 108 frames.
            motionY = Math.max(0, motionY - step);
            canvas.save();
            canvas.clipRect(0, motionY, width, height);
            drawBreathBar(canvas, motionColor);
            canvas.restore();
            // Once the clip reaches the top, motionY is restored to the height so the next reveal
            // starts from the bottom again.
            if (motionY <= 0) {
                motionY = height;
                motionState = 1;
            }
        } else {
            drawBreathBar(canvas, getChangedColor());
            // changerFinishCount counts completed half cycles and is not reset here, so a new
            // reveal starts at counts 3, 6, 9 and so on; it restarts the fade from full strength
            // of the current palette color.
            if (changerFinished && changerFinishCount % 3 == 0) {
                motionState = 0;
                changerFromColor = color(changerIndex);
                changerToColor = colorWithAlpha(changerFromColor,
                        Math.round(255f * changerTargetAlpha));
                changerReverse = false;
                changerTimes = 0f;
                motionColor = changerFromColor;
            }
        }
    }

    /**
     * Draws the same four fading strips as drawBreathAround, but with a color from the caller, so
     * the reveal can use a fixed motionColor.
     */
    private void drawBreathBar(Canvas canvas, int color) {
        float bar = Math.max(1f, strokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        paint.setShader(new LinearGradient(0f, 0f, 0f, bar, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(0f, 0f, width, bar, paint);
        paint.setShader(new LinearGradient(0f, height, 0f, height - bar, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(0f, height - bar, width, height, paint);
        paint.setShader(new LinearGradient(0f, 0f, bar, 0f, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(0f, 0f, bar, height, paint);
        paint.setShader(new LinearGradient(width, 0f, width - bar, 0f, color, 0,
                Shader.TileMode.MIRROR));
        canvas.drawRect(width - bar, 0f, width, height, paint);
        clearPaintState();
    }

    /**
     * Draws on each long edge a thin lens-shaped segment: the part of a very large circle,
     * centered just outside the view, cut off by a chord, filled with a repeating radial gradient.
     * Portrait uses the left and right edges, landscape the bottom and top.
     */
    private void drawBreathSides(Canvas canvas) {
        int color = getChangedColor();
        float line = Math.max(1f, strokeWidth);
        float radius = Math.max(width, height) / 2f;
        float marker = (float) Math.sqrt(radius * radius + line * line);
        double value = line / marker;
        float rect = Math.max(line,
                (int) (marker / 2f / Math.cos(Math.acos(value)) / line) * line);
        // angle is 2 × asin(line / marker), the half sweep of each arc. In the example it is about
        // 2.86°, so the arc bulges rect × (1 - cos angle) ≈ 30 px = line into the view and its
        // chord is about 2 × 24000 × sin angle ≈ 2398 px, nearly the whole long edge.
        float angle = (float) ((90 - Math.toDegrees(Math.acos(value))) * 2);
        paint.setStyle(Paint.Style.FILL);
        if (height > width) {
            float center = height / 2f;
            breathRect1.set(line - rect * 2f, center - rect, line - 1f, center + rect);
            breathRect2.set(width - line + 1f, center - rect,
                    width - line + rect * 2f, center + rect);
            paint.setShader(new RadialGradient(breathRect1.centerX(), breathRect1.centerY(),
                    line, color, 0, Shader.TileMode.REPEAT));
            // With useCenter false and a fill style, drawArc fills the region between the arc and
            // its chord rather than a wedge.
            canvas.drawArc(breathRect1, -angle, angle * 2f, false, paint);
            paint.setShader(new RadialGradient(breathRect2.centerX(), breathRect2.centerY(),
                    line, color, 0, Shader.TileMode.REPEAT));
            canvas.drawArc(breathRect2, 180f - angle, angle * 2f, false, paint);
        } else {
            float center = width / 2f;
            breathRect1.set(center - rect, height - line + 1f,
                    center + rect, height - line + rect * 2f);
            breathRect2.set(center - rect, line - rect * 2f, center + rect, line - 1f);
            paint.setShader(new RadialGradient(breathRect1.centerX(), breathRect1.centerY(),
                    line, color, 0, Shader.TileMode.REPEAT));
            canvas.drawArc(breathRect1, 270f - angle, angle * 2f, false, paint);
            paint.setShader(new RadialGradient(breathRect2.centerX(), breathRect2.centerY(),
                    line, color, 0, Shader.TileMode.REPEAT));
            canvas.drawArc(breathRect2, 90f - angle, angle * 2f, false, paint);
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * A bright head moves along the border at 2 to 30 dp per 20 ms frame, trailed by a tail one
     * fifth of the border long, made of 16 pieces.
     */
    private void drawMeteor(Canvas canvas, float pathLength) {
        pathPosition = (pathPosition + getEffectSpeed() * frameScale) % pathLength;
        int segments = 16;
        float tail = pathLength * 0.2f;
        int color = color(0);
        // The tail fades in over its segments towards the head.
        for (int i = 0; i < segments; i++) {
            // Piece i covers tail × i/16 to tail × (i+1)/16 behind the head's tail end; distances
            // below zero are wrapped into the path. Example: length 1000 and position 50 put piece
            // 0 at 850..862.5.
            float start = pathPosition - tail + tail * i / segments;
            float end = pathPosition - tail + tail * (i + 1) / segments;
            segmentPath.reset();
            float normalizedStart = start % pathLength;
            float normalizedEnd = end % pathLength;
            if (normalizedStart < 0f) normalizedStart += pathLength;
            if (normalizedEnd < 0f) normalizedEnd += pathLength;
            // A piece whose start wraps past its end crosses the path's seam, so it is built from
            // the end of the path plus its beginning.
            if (normalizedStart <= normalizedEnd) {
                borderMeasure.getSegment(normalizedStart, normalizedEnd, segmentPath, true);
            } else {
                borderMeasure.getSegment(normalizedStart, pathLength, segmentPath, true);
                borderMeasure.getSegment(0f, normalizedEnd, segmentPath, false);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setShader(null);
            // Alpha grows from 255 × 1/16 ≈ 15 at the far end of the tail to 255 at the head.
            paint.setColor(colorWithAlpha(color, 255 * (i + 1) / segments));
            canvas.drawPath(segmentPath, paint);
        }
        // The glow circle is 1.5 strokes in radius, at alpha 200, centered on the head point.
        if (borderMeasure.getPosTan(pathPosition, position, tangent)) {
            glowPaint.setColor(colorWithAlpha(color, 200));
            glowPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(position[0], position[1], strokeWidth * 1.5f, glowPaint);
        }
        clearPaintState();
        // clearPaintState does not reset the cap, so the round cap used for the tail is set back
        // to BUTT here.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Two copies of the border are stroked with sweep gradients whose hues are offset by 60
     * degrees. The outer one rotates at 0.3 × degree and the wider, fainter inner one at 0.21 ×
     * degree, so the two drift against each other.
     */
    private void drawAurora(Canvas canvas) {
        degree += getEffectSpeed() * 0.1f * frameScale;
        if (auroraOuterShader == null || auroraInnerShader == null) {
            // The hue sets depend only on colors, so they are built once and kept until colors or
            // geometry change.
            auroraOuterShader = new SweepGradient(width / 2f, height / 2f, auroraColors(0f), null);
            auroraInnerShader = new SweepGradient(width / 2f, height / 2f, auroraColors(60f), null);
        }
        shaderMatrix.setRotate(degree * 0.3f, width / 2f, height / 2f);
        auroraOuterShader.setLocalMatrix(shaderMatrix);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(255);
        paint.setShader(auroraOuterShader);
        canvas.drawPath(borderPath, paint);
        shaderMatrix.setRotate(degree * 0.21f, width / 2f, height / 2f);
        auroraInnerShader.setLocalMatrix(shaderMatrix);
        // The inner pass is 1.6 times as wide at alpha 100, so it shows as a soft halo around the
        // outer pass.
        paint.setStrokeWidth(strokeWidth * 1.6f);
        paint.setAlpha(100);
        paint.setShader(auroraInnerShader);
        canvas.drawPath(borderPath, paint);
        clearPaintState();
    }

    /**
     * pulsePhase goes from 0 to 1 in each cycle; at speed 6 it gains about 0.0195 per 20 ms frame,
     * so one cycle lasts about 51 frames, or 1 s.
     */
    private void drawPulse(Canvas canvas) {
        pulsePhase += getEffectSpeed() * frameScale;
        while (pulsePhase >= 1f) pulsePhase -= 1f;
        // First third of the phase fades in, the rest fades out.
        boolean rise = pulsePhase < 0.33333334f;
        // The color moves to the next palette entry only when a fall ends and a new rise begins;
        // the first rise keeps index 0 because pulseRising starts true.
        if (rise && !pulseRising) pulseColorIndex = (pulseColorIndex + 1) % colors.length;
        pulseRising = rise;
        // Rise follows sin from 0 to 1 over the first third and fall follows cos from 1 to 0 over
        // the rest, so the stroke is fully opaque exactly at phase 1/3.
        float alpha = (float) (rise
                ? Math.sin((pulsePhase / 0.33333334f) * Math.PI / 2.0)
                : Math.cos(((pulsePhase - 0.33333334f) / 0.6666667f) * Math.PI / 2.0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(colorWithAlpha(colors[pulseColorIndex], Math.round(alpha * 255f)));
        paint.setShader(null);
        canvas.drawPath(borderPath, paint);
        clearPaintState();
    }

    /**
     * camera_breathe strokes the camera outline in the breathing color, camera_scroll slides a
     * gradient along it, and any other camera effect uses the rotating rainbow.
     */
    private void drawCameraEffect(Canvas canvas) {
        if (cameraMeasure == null) return;
        if ("camera_breathe".equals(effect)) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getChangedColor());
            paint.setShader(null);
            canvas.drawPath(cameraPath, paint);
        } else if ("camera_scroll".equals(effect)) {
            degree += getEffectSpeed() * frameScale;
            float length = cameraRect.width();
            if (cameraScrollShader == null) {
                // Hard stops at 0.18 and 0.24 give a short blend from color(0) to grey; MIRROR
                // tiling repeats it along the diagonal.
                cameraScrollShader = new LinearGradient(0f, 0f, length / 1.5f, length * 0.5f / 1.5f,
                        new int[]{color(0), 0xff444444}, new float[]{0.18f, 0.24f},
                        Shader.TileMode.MIRROR);
            }
            // The offset wraps every two widths of the camera rect, with at least 1 px so the
            // modulo never divides by zero.
            shaderMatrix.setTranslate(degree % Math.max(1f, length * 2f), 0f);
            cameraScrollShader.setLocalMatrix(shaderMatrix);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setShader(cameraScrollShader);
            paint.setAlpha(255);
            canvas.drawPath(cameraPath, paint);
            clearPaintState();
        } else {
            drawRotateCamera(canvas);
        }
    }

    /**
     * The rainbow sweep is centered on the camera rect; camera_multi speed is a dp-scaled value, 1
     * to 15 dp, used here as degrees per 20 ms frame.
     */
    private void drawRotateCamera(Canvas canvas) {
        degree += getEffectSpeed() * frameScale;
        if (cameraMultiShader == null) {
            cameraMultiShader = new SweepGradient(cameraRect.centerX(),
                    cameraRect.centerY(), colorfulColors, null);
        }
        shaderMatrix.setRotate(degree, cameraRect.centerX(),
                cameraRect.centerY());
        cameraMultiShader.setLocalMatrix(shaderMatrix);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(cameraMultiShader);
        paint.setAlpha(255);
        canvas.drawPath(cameraPath, paint);
        clearPaintState();
    }

    /**
     * Draws one solid piece of length pixels starting at distance along the given measure; a
     * distance below zero or past the end is wrapped into the path first.
     */
    private void drawSegment(Canvas canvas, float distance, float length, int color, int alpha,
                             PathMeasure measure) {
        float pathLength = measure.getLength();
        if (pathLength <= 0f || length <= 0f) return;
        segmentPath.reset();
        float start = distance % pathLength;
        if (start < 0f) start += pathLength;
        // The length is capped at one full loop. Example: length 1000, distance -50 and length 120
        // give start 950 and end 1070, drawn as 950..1000 plus 0..70.
        float end = start + Math.min(length, pathLength);
        // Segments crossing the path's end wrap around to its start.
        if (end <= pathLength) {
            measure.getSegment(start, end, segmentPath, true);
        } else {
            measure.getSegment(start, pathLength, segmentPath, true);
            // Passing false continues the same contour; the closed path ends where it starts, so
            // the join is seamless.
            measure.getSegment(0f, end - pathLength, segmentPath, false);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setShader(null);
        paint.setColor(colorWithAlpha(color, alpha));
        paint.setPathEffect(null);
        canvas.drawPath(segmentPath, paint);
    }

    /**
     * Stamps the loaded emoji evenly along the border, turned to follow the path and tinted by its
     * angle around the center. It returns with nothing drawn until the bitmap has loaded.
     */
    private void drawEmojiMarkers(Canvas canvas, float pathLength) {
        if (emojiBitmap == null || pathLength <= 0f) return;
        // The emoji is 0.72 of the stroke width, at least 3 px, matching the marker size in
        // createShapeEffect; the scaled copy is reused until that size changes.
        int emojiSize = Math.max(3, Math.round(strokeWidth * 0.72f));
        Bitmap scaled = emojiScaled;
        if (scaled == null || emojiScaledSize != emojiSize) {
            scaled = Bitmap.createScaledBitmap(emojiBitmap, emojiSize, emojiSize, true);
            emojiScaled = scaled;
            emojiScaledSize = emojiSize;
        }
        if (scaled == null) return;
        // The phase drops by speed px per 20 ms frame (at least 0.25), and its negation is added
        // to every distance, so the markers move forward along the path.
        shapeEffectPhase -= Math.max(0.25f, speed * frameScale);
        float interval = emojiSize * 3f;
        // The count is rounded and the spacing recomputed so the markers divide the loop exactly
        // with no seam. Example: length 6000 and size 20 give interval 60, count 100 and spacing
        // 60.
        int count = Math.max(1, Math.round(pathLength / interval));
        float spacing = pathLength / count;
        float phase = -shapeEffectPhase;
        float half = emojiSize / 2f;
        ensureEmojiColorFilters();
        float cx = width / 2f;
        float cy = height / 2f;
        for (int i = 0; i < count; i++) {
            float distance = (i * spacing + phase) % pathLength;
            if (distance < 0f) distance += pathLength;
            if (!borderMeasure.getPosTan(distance, position, tangent)) continue;
            float rotation = (float) Math.toDegrees(Math.atan2(tangent[1], tangent[0]));
            // Tint each marker by its angle around the center, following the rotating gradient.
            float gradientAngle = ((float) Math.toDegrees(
                    Math.atan2(position[1] - cy, position[0] - cx)) - degree) / 360f;
            // The marker's angle from the center, minus degree, is turned into a fraction of a
            // turn in [0, 1). Example: a marker straight right of the center with degree 90 gives
            // -0.25, wrapped to 0.75, which is bucket 54.
            gradientAngle %= 1f;
            if (gradientAngle < 0f) gradientAngle += 1f;
            // The clamp guards against a fraction that rounds up to exactly 1.
            int colorIndex = (int) (gradientAngle * EMOJI_COLOR_STEPS);
            if (colorIndex >= EMOJI_COLOR_STEPS) colorIndex = EMOJI_COLOR_STEPS - 1;
            emojiPaint.setColorFilter(emojiColorFilters[colorIndex]);
            emojiMatrix.reset();
            // The matrix moves the bitmap center to the origin, rotates it to the tangent, then
            // moves it to the path point.
            emojiMatrix.postTranslate(-half, -half);
            emojiMatrix.postRotate(rotation);
            emojiMatrix.postTranslate(position[0], position[1]);
            canvas.drawBitmap(scaled, emojiMatrix, emojiPaint);
        }
    }

    /**
     * Spreads the seven ring colors over 72 buckets, blending neighbours; the last color blends
     * back into the first, so the ring has no jump.
     */
    private void ensureEmojiColorFilters() {
        if (emojiColorFilters != null) return;
        emojiColorFilters = new PorterDuffColorFilter[EMOJI_COLOR_STEPS];
        int colorCount = colorfulColors.length;
        for (int i = 0; i < EMOJI_COLOR_STEPS; i++) {
            // position is i × 7 / 72; for i = 10 it is 0.972, giving 97.2 percent of the way from
            // entry 0 to entry 1.
            float position = i / (float) EMOJI_COLOR_STEPS * colorCount;
            int first = (int) position % colorCount;
            int second = (first + 1) % colorCount;
            float fraction = position - (int) position;
            int color = blend(colorfulColors[first], colorfulColors[second], fraction);
            emojiColorFilters[i] = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sweep gradients need at least two colors; colors and colorfulColors both have at least two
     * entries, and every array built here is at least as long as colors.
     */
    private int[] buildRotateColors(int type) {
        if (type == TYPE_COLORFUL) return repeatColors(colorfulColors, colorRepeat);
        if (type == TYPE_NORMAL) return repeatColors(colors, colorRepeat);
        if (type == TYPE_COUPLE) {
            // counterflow makes two equal halves, each holding the palette in its middle and
            // transparent entries elsewhere, giving two opposite bands. Example: 3 colors and
            // ratio 0.2024 give total 14, 28 entries, and the palette at indices 5..7 and 19..21.
            int total = Math.max(colors.length, (int) (colors.length / coupleRatio));
            int[] values = new int[total * 2];
            int start = Math.max(0, (total - colors.length) / 2);
            for (int i = 0; i < colors.length; i++) {
                values[start + i] = colors[i];
                values[total + start + i] = colors[i];
            }
            return values;
        }
        // snake puts the palette once at the start, followed by transparent entries, giving a
        // single band. Example: 3 colors and ratio 0.1816 give 16 entries with 13 of them
        // transparent.
        int total = Math.max(colors.length, (int) (colors.length / snakeRatio));
        int[] values = new int[total];
        System.arraycopy(colors, 0, values, 0, Math.min(colors.length, total));
        return values;
    }

    /**
     * Builds at least seven colors; color(i) wraps, so a shorter palette repeats. Each hue is
     * shifted by shift plus 15° per index, and saturation and value are raised to at least 0.6 and
     * 0.8, so dark or grey inputs still glow.
     */
    private int[] auroraColors(float shift) {
        int size = Math.max(7, colors.length);
        int[] values = new int[size];
        float[] hsv = new float[3];
        for (int i = 0; i < size; i++) {
            // Example: a pure red input at i = 2 with shift 60 ends at hue 90.
            Color.colorToHSV(color(i), hsv);
            hsv[0] = (hsv[0] + shift + i * 15f) % 360f;
            hsv[1] = Math.max(hsv[1], 0.6f);
            hsv[2] = Math.max(hsv[2], 0.8f);
            values[i] = Color.HSVToColor(hsv);
        }
        return values;
    }

    /**
     * Concatenates the palette repeat times (at least once); seven colors repeated 20 times give
     * 140 entries, so the sweep goes through the palette 20 times per turn.
     */
    private int[] repeatColors(int[] source, int repeat) {
        int[] safe = normalizedColors(source);
        int total = safe.length * Math.max(1, repeat);
        int[] values = new int[total];
        for (int i = 0; i < total; i++) values[i] = safe[i % safe.length];
        return values;
    }

    /**
     * Makes sure there are at least two colors, which gradients need: null or empty gives the
     * default pair and one color is doubled. Other arrays are cloned, so later changes to the
     * caller's array do not reach colors.
     */
    private int[] normalizedColors(int[] source) {
        if (source == null || source.length == 0) return new int[]{0xffff00ff, 0xff00ffff};
        if (source.length == 1) return new int[]{source[0], source[0]};
        return source.clone();
    }

    /**
     * Clamped to 0..1, so values outside min..max act like the nearest bound.
     */
    private float normalizedProgress(float value, float min, float max) {
        return Math.max(0f, Math.min(1f, (value - min) / (max - min)));
    }

    private float lerp(float min, float max, float fraction) {
        return min + (max - min) * fraction;
    }

    /**
     * Converts dp to pixels with the screen density; e.g. 12 dp is 36 px at density 3.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Unknown or null names become flow. Reapplying the current effect returns early without
     * resetting the animation.
     */
    private void changeEffect(String value) {
        try {
            if (value == null) value = "flow";
            switch (value) {
                case "flow":
                case "breathe":
                case "counterflow":
                case "dual":
                case "dual_breathe":
                case "motion_breathe":
                case "cutoff":
                case "snake":
                case "static_multi":
                case "meteor":
                case "aurora":
                case "pulse":
                case "camera_breathe":
                case "camera_scroll":
                case "camera_multi":
                    break;
                default:
                    value = "flow";
                    break;
            }
            if (value.equals(effect)) return;
            effect = value;
            // Meteor blurs its head with BlurMaskFilter on glowPaint, so this view gets a software
            // layer only while meteor is active.
            setLayerType("meteor".equals(value) ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
            degree = 0f;
            pathPosition = 0f;
            pulsePhase = 0f;
            pulseColorIndex = 0;
            pulseRising = true;
            motionY = height;
            motionState = 0;
            // Stroke width ranges differ by effect, so the width is recomputed before the geometry
            // that is inset by it.
            strokeWidth = getStrokeWidth();
            shapeEffect = null;
            // rebuildGeometry also resets the color changer; without a size yet only the changer
            // is reset, so its step matches the new effect's speed.
            if (width > 0 && height > 0) rebuildGeometry();
            else resetColorChanger();
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Clamped to 3..45; the stroke width sets the border inset and the camera padding, so the
     * geometry is rebuilt.
     */
    private void changeSize(int value) {
        try {
            value = Math.max(SIZE_MIN, Math.min(SIZE_MAX, value));
            if (sizeProgress == value) return;
            sizeProgress = value;
            strokeWidth = getStrokeWidth();
            shapeEffect = null;
            rebuildGeometry();
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Empty or null means line. Shapes starting with emoji_name: load a bitmap; any other shape
     * clears the emoji caches and is drawn by createShapeEffect, where unknown names become dots.
     */
    private void changeType(String value) {
        try {
            if (value == null || value.length() == 0) value = "line";
            if (value.equals(shape)) return;
            shape = value;
            shapeEffect = null;
            shapeEffectPhase = 0f;
            if (isEmojiShape()) loadEmojiBitmap();
            else {
                emojiLoadedName = null;
                emojiBitmap = null;
                emojiScaled = null;
                emojiScaledSize = 0;
            }
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Comparing the normalized palette avoids restarting the animation when the same colors are
     * applied again.
     */
    private void changeColor(int[] values) {
        try {
            int[] normalized = normalizedColors(values);
            if (Arrays.equals(colors, normalized)) return;
            colors = normalized;
            rotateShader = null;
            rotateType = -1;
            auroraOuterShader = null;
            auroraInnerShader = null;
            cameraScrollShader = null;
            cameraMultiShader = null;
            degree = 0f;
            pathPosition = 0f;
            pulseColorIndex = 0;
            resetColorChanger();
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Clamped to 1..20; the color changer's step comes from the effect speed, so it is reset.
     */
    private void changeSpeed(int value) {
        try {
            float normalized = Math.max(SPEED_MIN, Math.min(SPEED_MAX, value));
            if (Math.abs(speed - normalized) < 0.01f) return;
            speed = normalized;
            resetColorChanger();
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * The larger of the two values is used and negatives become 0; 0 lets rebuildGeometry fall
     * back to the system radius.
     */
    private void changeBorder(int left, int right) {
        try {
            int radius = Math.max(0, Math.max(left, right));
            if (requestedRadius == radius) return;
            requestedRadius = radius;
            rebuildGeometry();
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Any value other than circle, pill or notch becomes auto, which picks the outline from the
     * cutout's aspect ratio.
     */
    private void changeCameraMode(String value) {
        try {
            if (!"circle".equals(value) && !"pill".equals(value) && !"notch".equals(value)) {
                value = "auto";
            }
            if (value.equals(cameraMode)) return;
            cameraMode = value;
            rebuildGeometry();
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * vertical is the palette repeat count, clamped to 1..100; horizontal is a ratio stored only
     * for the current effect, with its own range per effect. The method returns early only when
     * neither the ratio nor repeat and direction changed.
     */
    private void changeExtra(float horizontal, int vertical, int direction) {
        try {
            int repeat = Math.max(1, Math.min(100, vertical));
            int normalizedDirection = direction < 0 ? -1 : 1;
            boolean unchanged = colorRepeat == repeat && this.direction == normalizedDirection;
            if ("cutoff".equals(effect)) {
                float ratio = Math.max(0.006f, Math.min(0.3f, horizontal));
                if (Math.abs(segmentRatio - ratio) < 0.0001f && unchanged) return;
                segmentRatio = ratio;
            } else if ("counterflow".equals(effect)) {
                float ratio = Math.max(0.02f, Math.min(0.4f, horizontal));
                if (Math.abs(coupleRatio - ratio) < 0.0001f && unchanged) return;
                coupleRatio = ratio;
            } else if ("snake".equals(effect)) {
                float ratio = Math.max(0.01f, Math.min(0.4f, horizontal));
                if (Math.abs(snakeRatio - ratio) < 0.0001f && unchanged) return;
                snakeRatio = ratio;
            } else if (unchanged) {
                return;
            }
            colorRepeat = repeat;
            this.direction = normalizedDirection;
            // Repeat count, direction and ratios feed the rotate and side gradients, so both are
            // dropped and rebuilt on the next draw.
            rotateShader = null;
            rotateType = -1;
            sideShader = null;
            invalidate();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Asks Glide for the emoji image named by the current shape. The name is stored before the
     * request, so a repeat call for the same shape does not start a second load.
     */
    private void loadEmojiBitmap() {
        try {
            String name = shape;
            if (name == null || name.equals(emojiLoadedName)) return;
            emojiLoadedName = name;
            emojiBitmap = null;
            emojiScaled = null;
            emojiScaledSize = 0;
            String uri = EdgeLightUtils.getInstance(getContext()).getEmojiPath(name);
            // Without a path the bitmap stays null and drawEmojiMarkers draws nothing.
            if (uri == null || uri.isEmpty()) return;
            Glide.with(getContext()).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    try {
                        // Ignore results for a shape that is no longer selected.
                        if (!name.equals(shape)) return;
                        // A new bitmap invalidates the scaled copy, which drawEmojiMarkers
                        // rebuilds at the current size.
                        emojiBitmap = resource;
                        emojiScaled = null;
                        emojiScaledSize = 0;
                        invalidate();
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private boolean isCameraEffect() {
        return "camera_breathe".equals(effect) || "camera_scroll".equals(effect)
                || "camera_multi".equals(effect);
    }

    /**
     * Emoji shapes are recognised only by this prefix; everything after it is the name passed to
     * the emoji lookup.
     */
    private boolean isEmojiShape() {
        return shape != null && shape.startsWith("emoji_name:");
    }

    /**
     * Picks a per-effect range and places the size progress in it. Example: size 18 gives progress
     * 0.357, so flow gets 1 + 19 × 0.357 ≈ 7.8 dp and dual_breathe 10 + 90 × 0.357 ≈ 42.1 dp.
     */
    private float getStrokeWidth() {
        float progress = normalizedProgress(sizeProgress, SIZE_MIN, SIZE_MAX);
        if ("dual".equals(effect)) return lerp(dp(1f), dp(30f), progress);
        if ("dual_breathe".equals(effect)) return lerp(dp(10f), dp(100f), progress);
        if ("motion_breathe".equals(effect) || "breathe".equals(effect)) {
            return lerp(dp(5f), dp(50f), progress);
        }
        return lerp(dp(1f), dp(20f), progress);
    }

    /**
     * The result has a different unit per effect: pixels per 20 ms frame for cutoff, meteor and
     * camera_scroll, degrees for the sweep effects and camera_multi, pixels of gradient shift for
     * dual, and a fraction of a cycle for pulse and the breathe effects.
     */
    private float getEffectSpeed() {
        float progress = normalizedProgress(speed, SPEED_MIN, SPEED_MAX);
        if ("cutoff".equals(effect)) return lerp(dp(2f), dp(40f), progress);
        if ("flow".equals(effect) || "static_multi".equals(effect)) {
            return lerp(0.1f, 2.5f, progress);
        }
        if ("counterflow".equals(effect) || "snake".equals(effect)) {
            return lerp(0.2f, 3.5f, progress);
        }
        if ("dual".equals(effect)) return lerp(10f, 45f, progress);
        if ("dual_breathe".equals(effect) || "motion_breathe".equals(effect)) {
            return lerp(0.005f, 0.08f, progress);
        }
        if ("breathe".equals(effect) || "camera_breathe".equals(effect)) {
            return lerp(0.005f, 0.1f, progress);
        }
        if ("meteor".equals(effect)) return lerp(dp(2f), dp(30f), progress);
        if ("aurora".equals(effect)) return lerp(0.1f, 2f, progress);
        if ("pulse".equals(effect)) return lerp(0.005f, 0.06f, progress);
        if ("camera_scroll".equals(effect)) return lerp(dp(0.5f), dp(6f), progress);
        if ("camera_multi".equals(effect)) return lerp(dp(1f), dp(15f), progress);
        return lerp(0.1f, 2.5f, progress);
    }

    /**
     * Returns the fade machine to the start: full-strength color(0) fading towards its faded form.
     */
    private void resetColorChanger() {
        changerDelta = Math.max(0.001f, Math.min(0.99f, getEffectSpeed()));
        changerTargetAlpha = "camera_breathe".equals(effect) ? 0f : 0.1f;
        // changerMaxTimes is the number of 20 ms frames per half cycle. Example: breathe at speed
        // 6 has speed ≈ 0.03, giving about 33 frames, or 0.67 s per fade. Faster effects are
        // capped at 0.99, which is about one frame.
        changerMaxTimes = Math.max(1f, 1f / changerDelta);
        changerIndex = 0;
        changerTimes = 0f;
        changerFinished = false;
        changerFinishCount = 0;
        changerReverse = false;
        changerFromColor = color(0);
        changerToColor = colorWithAlpha(changerFromColor,
                Math.round(255f * changerTargetAlpha));
        changerLastColor = changerFromColor;
        motionColor = changerFromColor;
    }

    // Fades between the current color and its faded form, moving to the next color after each full cycle.
    private int getChangedColor() {
        // changerFinished stays true only for the frame in which a half cycle ends, which
        // drawBreathMotion checks.
        changerFinished = false;
        changerTimes += frameScale;
        // At the end of a fade-out the palette index moves on and the next half fades in from the
        // new color's faded form. Example with [A, B] and target alpha 0.1: A fades to A at alpha
        // 26, B rises from alpha 26 to full, falls again, then A returns.
        if (changerTimes >= changerMaxTimes) {
            changerTimes -= changerMaxTimes;
            changerFinished = true;
            changerFinishCount++;
            if (!changerReverse) {
                changerIndex = (changerIndex + 1) % colors.length;
                changerFromColor = color(changerIndex);
                changerToColor = colorWithAlpha(changerFromColor,
                        Math.round(255f * changerTargetAlpha));
            }
            changerReverse = !changerReverse;
        }
        // The leftover from changerTimes carries into the next half, so frame time is not lost at
        // the switch.
        float fraction = changerTimes / changerMaxTimes;
        changerLastColor = changerReverse
                ? blend(changerToColor, changerFromColor, fraction)
                : blend(changerFromColor, changerToColor, fraction);
        return changerLastColor;
    }

    /**
     * The index wraps with modulo; a negative index would give a negative remainder, which the
     * clamp turns into 0. Example: index 8 with three colors gives entry 2.
     */
    private int color(int index) {
        return colors[Math.max(0, Math.min(colors.length - 1, index % colors.length))];
    }

    /**
     * Keeps the RGB and replaces the alpha, clamped to 0..255.
     */
    private int colorWithAlpha(int color, int alpha) {
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color),
                Color.green(color), Color.blue(color));
    }

    /**
     * Blends each channel in a straight line, with the fraction clamped to 0..1 and results
     * rounded. Example: opaque red to transparent red at 0.5 gives alpha round(127.5) = 128.
     */
    private int blend(int from, int to, float fraction) {
        float ratio = Math.max(0f, Math.min(1f, fraction));
        int alpha = Math.round(Color.alpha(from) + (Color.alpha(to)
                - Color.alpha(from)) * ratio);
        int red = Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int green = Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int blue = Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns a dash effect that stamps the shape along the stroke, or null for line and emoji
     * shapes, which are drawn another way. Example: stroke 23.4 px gives markers of 16.8 px spaced
     * 50.5 px apart.
     */
    private PathEffect createShapeEffect(boolean animate) {
        if ("line".equals(shape) || isEmojiShape()) return null;
        float markerSize = Math.max(3f, strokeWidth * 0.72f);
        // The cache is used only when animate is false; drawRotateColors passes true, so each
        // frame builds a new effect with a moved phase.
        if (!animate && shapeEffect != null && shape.equals(shapeEffectType)
                && Math.abs(markerSize - shapeEffectSize) < 0.01f) return shapeEffect;
        markerPath.reset();
        if ("dot".equals(shape)) {
            markerPath.addCircle(0f, 0f, markerSize / 2f, Path.Direction.CW);
        } else if ("square".equals(shape)) {
            markerPath.addRect(-markerSize / 2f, -markerSize / 2f, markerSize / 2f,
                    markerSize / 2f, Path.Direction.CW);
        } else if ("heart".equals(shape)) {
            markerPath.moveTo(0f, markerSize * 0.55f);
            markerPath.cubicTo(-markerSize * 1.2f, -markerSize * 0.15f,
                    -markerSize * 0.55f, -markerSize, 0f, -markerSize * 0.35f);
            markerPath.cubicTo(markerSize * 0.55f, -markerSize,
                    markerSize * 1.2f, -markerSize * 0.15f, 0f, markerSize * 0.55f);
            markerPath.close();
        } else if ("flower".equals(shape)) {
            markerPath.addCircle(-markerSize * 0.48f, 0f, markerSize * 0.42f, Path.Direction.CW);
            markerPath.addCircle(markerSize * 0.48f, 0f, markerSize * 0.42f, Path.Direction.CW);
            markerPath.addCircle(0f, -markerSize * 0.48f, markerSize * 0.42f, Path.Direction.CW);
            markerPath.addCircle(0f, markerSize * 0.48f, markerSize * 0.42f, Path.Direction.CW);
            markerPath.addCircle(0f, 0f, markerSize * 0.28f, Path.Direction.CW);
        } else {
            markerPath.addCircle(0f, 0f, markerSize / 2f, Path.Direction.CW);
        }
        if (animate) shapeEffectPhase -= Math.max(0.25f, speed * frameScale);
        // Heart stamps use MORPH, which bends them along the path; the other shapes use ROTATE,
        // which turns each stamp to the path direction.
        shapeEffect = new PathDashPathEffect(markerPath, markerSize * 3f, shapeEffectPhase,
                "heart".equals(shape)
                        ? PathDashPathEffect.Style.MORPH : PathDashPathEffect.Style.ROTATE);
        shapeEffectType = shape;
        shapeEffectSize = markerSize;
        return shapeEffect;
    }

    /**
     * Builds the border and camera outlines and their measures, then drops every cached shader and
     * resets the color changer and the motion reveal, since centers, lengths and widths may have
     * changed.
     */
    private void rebuildGeometry() {
        if (width <= 0 || height <= 0) return;
        // The border is inset by half the stroke, at least 1 px, so the whole stroke stays inside
        // the view.
        float inset = Math.max(1f, strokeWidth / 2f);
        float maxRadius = Math.max(0f, Math.min(width, height) / 2f - inset);
        // The radius comes from the config, otherwise the system, otherwise 6.5 percent of the
        // short edge. It is capped at half the short edge minus the inset. Example: 1080 × 2400
        // with stroke 23.4 and no radius set gives 70 px.
        int baseRadius = requestedRadius > 0
                ? requestedRadius : (systemCornerRadius > 0
                ? systemCornerRadius : Math.round(Math.min(width, height) * 0.065f));
        cornerRadius = Math.max(0f, Math.min(maxRadius, baseRadius));
        borderPath.reset();
        borderPath.addRoundRect(new RectF(inset, inset, width - inset, height - inset),
                cornerRadius, cornerRadius, Path.Direction.CW);
        borderMeasure = new PathMeasure(borderPath, true);

        int minEdge = Math.min(width, height);
        int maxEdge = Math.max(width, height);
        // Default camera size and gap, scaled from a 3040 px long edge.
        float cameraSize = Math.max(1f, 110f * maxEdge / 3040f);
        // Example: a 2400 px long edge gives a 86.8 px camera and a 22.1 px gap; the gap never
        // falls below the inset. centeredOffset centers the camera on the short edge: (1080 -
        // 86.8) / 2 ≈ 496.6.
        float cameraGap = Math.max(inset, 28f * maxEdge / 3040f);
        float centeredOffset = (minEdge - cameraSize) / 2f;
        int rotation = getDisplay() != null
                ? getDisplay().getRotation() : Surface.ROTATION_0;
        boolean cameraRectReady = false;
        // On API 29 and later, the first non-empty cutout rectangle is taken in the order top,
        // left, right, bottom; on API 28 the first of the bounding rectangles is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            Rect cutoutRect = null;
            if (cutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cutoutRect = cutout.getBoundingRectTop();
                Rect edgeRect = cutout.getBoundingRectLeft();
                if (cutoutRect == null || cutoutRect.isEmpty()) {
                    if (edgeRect != null && !edgeRect.isEmpty()) cutoutRect = edgeRect;
                    else {
                        edgeRect = cutout.getBoundingRectRight();
                        if (edgeRect != null && !edgeRect.isEmpty()) {
                            cutoutRect = edgeRect;
                        } else {
                            edgeRect = cutout.getBoundingRectBottom();
                            if (edgeRect != null && !edgeRect.isEmpty()) cutoutRect = edgeRect;
                            else cutoutRect = null;
                        }
                    }
                }
            } else if (cutout != null) {
                List<Rect> rects = cutout.getBoundingRects();
                if (rects != null && !rects.isEmpty()) cutoutRect = rects.get(0);
            }
            // The cutout rectangle is moved into view coordinates by the view's on-screen position
            // and padded by half a stroke, at least 2 dp, so the ring surrounds the hole instead
            // of covering it.
            if (cutoutRect != null) {
                int[] windowOffset = new int[2];
                getLocationOnScreen(windowOffset);
                float padding = Math.max(dp(2f), strokeWidth / 2f);
                cameraRect.set(cutoutRect.left - windowOffset[0] - padding,
                        cutoutRect.top - windowOffset[1] - padding,
                        cutoutRect.right - windowOffset[0] + padding,
                        cutoutRect.bottom - windowOffset[1] + padding);
                cameraRectReady = cameraRect.width() > 0f && cameraRect.height() > 0f;
            }
        }
        if (!cameraRectReady) {
            // No usable cutout: place a default camera at the top edge for the current rotation.
            if (rotation == Surface.ROTATION_90) {
                // The default camera goes on the view's left edge for ROTATION_90, the bottom for
                // ROTATION_180, the right for ROTATION_270 and the top otherwise, centered along
                // that edge.
                cameraRect.set(cameraGap, centeredOffset, cameraGap + cameraSize,
                        centeredOffset + cameraSize);
            } else if (rotation == Surface.ROTATION_180) {
                cameraRect.set(centeredOffset, maxEdge - cameraGap - cameraSize,
                        centeredOffset + cameraSize, maxEdge - cameraGap);
            } else if (rotation == Surface.ROTATION_270) {
                cameraRect.set(maxEdge - cameraGap - cameraSize, centeredOffset,
                        maxEdge - cameraGap, centeredOffset + cameraSize);
            } else {
                cameraRect.set(centeredOffset, cameraGap, centeredOffset + cameraSize,
                        cameraGap + cameraSize);
            }
        }
        cameraPath.reset();
        String mode = cameraMode;
        // auto measures the outline's length along its edge against its depth: up to 1.35 is a
        // circle, up to 3.2 a pill, longer a notch. The square default rect has ratio 1, so
        // without a cutout auto chooses circle.
        if ("auto".equals(mode)) {
            float ratio = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
                    ? cameraRect.height() / Math.max(1f, cameraRect.width())
                    : cameraRect.width() / Math.max(1f, cameraRect.height());
            if (ratio <= 1.35f) mode = "circle";
            else if (ratio <= 3.2f) mode = "pill";
            else mode = "notch";
        }
        float centerX = cameraRectReady ? cameraRect.centerX()
                : rotation == Surface.ROTATION_90 ? cameraGap + cameraSize / 2f
                : (rotation == Surface.ROTATION_270
                ? maxEdge - cameraGap - cameraSize / 2f : centeredOffset + cameraSize / 2f);
        float centerY = cameraRectReady ? cameraRect.centerY()
                : rotation == Surface.ROTATION_0 ? cameraGap + cameraSize / 2f
                : (rotation == Surface.ROTATION_180
                ? maxEdge - cameraGap - cameraSize / 2f : centeredOffset + cameraSize / 2f);
        // A circle uses the larger side of a detected cutout so it encloses it; cameraRect is made
        // square too, because the camera shaders read their center and length from it.
        if ("circle".equals(mode)) {
            float half = cameraRectReady
                    ? Math.max(cameraRect.width(), cameraRect.height()) / 2f : cameraSize / 2f;
            cameraRect.set(centerX - half, centerY - half, centerX + half, centerY + half);
            cameraPath.addCircle(centerX, centerY, half, Path.Direction.CW);
        } else {
            boolean vertical = rotation == Surface.ROTATION_90
                    || rotation == Surface.ROTATION_270;
            // Without a detected cutout, along the edge a pill is 2.5 × and a notch 4 × the camera
            // size. A pill's radius is half the short side, giving fully round ends; a notch uses
            // 0.24.
            float longEdge = ("pill".equals(mode) ? 2.5f : 4f) * cameraSize;
            float halfWidth = vertical ? cameraSize / 2f : longEdge / 2f;
            float halfHeight = vertical ? longEdge / 2f : cameraSize / 2f;
            if (!cameraRectReady) {
                cameraRect.set(centerX - halfWidth, centerY - halfHeight,
                        centerX + halfWidth, centerY + halfHeight);
            }
            // The radius is taken from the actual rect, so a detected cutout keeps its own size
            // and only gets rounded corners.
            float radius = ("pill".equals(mode) ? 0.5f : 0.24f)
                    * Math.min(cameraRect.width(), cameraRect.height());
            cameraPath.addRoundRect(cameraRect, radius, radius, Path.Direction.CW);
        }
        // The camera measure is rebuilt with the path; drawCameraEffect returns early while it is
        // null.
        cameraMeasure = new PathMeasure(cameraPath, true);
        rotateShader = null;
        rotateType = -1;
        sideShader = null;
        auroraOuterShader = null;
        auroraInnerShader = null;
        cameraScrollShader = null;
        cameraMultiShader = null;
        resetColorChanger();
        motionY = height;
        motionState = 0;
        motionColor = changerFromColor;
    }

    /**
     * On API 31 and later the largest of the four rounded display corners is used if it is at
     * least 12 dp; otherwise the platform dimen is read. Anything under 12 dp counts as 0, e.g. 30
     * px at density 3, where 12 dp is 36 px.
     */
    private int readSystemCornerRadius() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                WindowInsets insets = getRootWindowInsets();
                if (insets != null) {
                    int best = 0;
                    int[] positions = new int[]{RoundedCorner.POSITION_TOP_LEFT,
                            RoundedCorner.POSITION_TOP_RIGHT, RoundedCorner.POSITION_BOTTOM_RIGHT,
                            RoundedCorner.POSITION_BOTTOM_LEFT};
                    for (int position : positions) {
                        RoundedCorner corner = insets.getRoundedCorner(position);
                        if (corner != null) best = Math.max(best, corner.getRadius());
                    }
                    if (best >= dp(12f)) return best;
                }
            }
            // getIdentifier returns 0 when the platform has no such resource, which leads to the 0
            // result.
            int id = getResources().getIdentifier("rounded_corner_radius", "dimen", "android");
            int value = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            return value >= dp(12f) ? value : 0;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return 0;
        }
    }

    /**
     * Queues the next frame: in display-driven mode it posts an invalidate for the next animation
     * frame, and onDraw calls back here, closing the loop. In fixed-rate mode it posts onFrameTick
     * for the next grid time.
     */
    private void scheduleNextFrame() {
        try {
            if (!running || !isShown()) return;
            if (targetFrameRate == 0) {
                postInvalidateOnAnimation();
                return;
            }
            // frameScheduled stops a second post when onDraw runs for other reasons while a tick
            // is already queued.
            if (!isAttachedToWindow() || getWindowVisibility() != VISIBLE || frameScheduled) {
                return;
            }
            // Align the next frame to the fixed frame-rate grid, skipping missed frames.
            long now = SystemClock.elapsedRealtimeNanos();
            // Missed grid points are skipped, not replayed. Example at 60 fps: interval 16,666,666
            // ns and a target 40 ms in the past give missed = 2 + 1 = 3, so the next target is
            // about 10 ms from now.
            long interval = 1_000_000_000L / targetFrameRate;
            if (nextFrameNanos == 0L) nextFrameNanos = now + interval;
            else if (nextFrameNanos <= now) {
                long missed = (now - nextFrameNanos) / interval + 1L;
                nextFrameNanos += missed * interval;
            }
            // The delay is rounded up to whole milliseconds so the tick never lands before its
            // grid point.
            long delay = (nextFrameNanos - now + 999_999L) / 1_000_000L;
            frameScheduled = postDelayed(getFrameRunnable(), delay);
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * Keeps one runnable instance so removeCallbacks in cancelFrameSchedule can find the queued
     * one.
     */
    private Runnable getFrameRunnable() {
        Runnable runnable = frameRunnable;
        if (runnable == null) {
            runnable = this::onFrameTick;
            frameRunnable = runnable;
        }
        return runnable;
    }

    /**
     * Clearing nextFrameNanos restarts the grid from the next schedule instead of counting the
     * paused time as missed frames.
     */
    private void cancelFrameSchedule() {
        try {
            Runnable runnable = frameRunnable;
            if (runnable == null) return;
            removeCallbacks(runnable);
            frameScheduled = false;
            nextFrameNanos = 0L;
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * frameScheduled is cleared first so the reschedule in onDraw can queue the next tick; if the
     * view can no longer animate, the loop ends here.
     */
    private void onFrameTick() {
        try {
            frameScheduled = false;
            if (!running || !isAttachedToWindow() || !isShown() || getWindowVisibility() != VISIBLE) {
                return;
            }
            invalidate();
        } catch (Exception e) {
            AppUtils.doException(getContext(), getClass().getSimpleName(), e);
        }
    }

    /**
     * Restores only the settings shared across routines; color, stroke width and cap are left as
     * they are, so each routine sets those itself before drawing.
     */
    private void clearPaintState() {
        paint.setShader(null);
        paint.setPathEffect(null);
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        glowPaint.setShader(null);
        glowPaint.setAlpha(255);
        glowPaint.setStyle(Paint.Style.FILL);
    }
}
