/*
 * Draws one cell of a spritesheet bitmap laid out as 8 columns by a resolved number of rows,
 * scaled to fit the view and centered. A main-thread handler runs a tick every 150 ms while
 * playing; each tick advances the frame and requests a redraw. setSpritesheet works out the cell
 * size, resets to row 0, frame 0 and starts playback. Attaching to a window resumes playback and
 * detaching stops it. When a row runs out of frames, that row loops or a different random row is
 * picked.
 */
package com.sun.magic.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.comm.CommObject;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;

/**
 * Lightweight view that draws one Petdex spritesheet frame at a time.
 * The spritesheet has 8 columns; each row is one animation state.
 */
public class PetdexAnimationView extends View {

    private static final String TAG = "PetdexAnimView";

    private static final int COLS = 8;
    /**
     * Fallback row count when resolveAtlasRows gives no positive value, and the bound advance uses
     * for valid states and random picks.
     */
    private static final int STATE_ROWS = 9;
    private static final long FRAME_INTERVAL = 150; // ms

    private Bitmap spritesheet;
    private int frameWidth;
    private int frameHeight;

    private int currentState = 0;
    private int currentFrame = 0;

    private boolean firstRowOnly = false;
    private boolean playing = false;

    private final Paint paint = new Paint();
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The tick re-posts itself only while playing, so stop ends the loop by clearing the flag and
     * removing the pending callback.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            advance();
            invalidate();
            handler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    public PetdexAnimationView(Context context) {
        super(context);
        init();
    }

    public PetdexAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PetdexAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Filtering off gives nearest-neighbour sampling, so scaled pixels keep hard edges.
        paint.setFilterBitmap(false);
        paint.setAntiAlias(false);
        paint.setDither(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (spritesheet != null && !spritesheet.isRecycled() && !playing) {
            start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stopping first means no tick runs after the view leaves the window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (spritesheet == null || spritesheet.isRecycled() || frameWidth <= 0 || frameHeight <= 0) {
            return;
        }

        // Example: frame 3 of state 2 with 64x64 cells gives src (192,128)-(256,192).
        int sx = currentFrame * frameWidth;
        int sy = currentState * frameHeight;
        src.set(sx, sy, sx + frameWidth, sy + frameHeight);

        int vw = getWidth();
        int vh = getHeight();
        if (vw <= 0 || vh <= 0) return;

        // Example: a 64x64 cell in a 200x100 view gives scale min(3.125, 1.5625) = 1.5625, a
        // 100x100 dst, offX 50 and offY 0.
        float scale = Math.min((float) vw / frameWidth, (float) vh / frameHeight);
        int dw = (int) (frameWidth * scale);
        int dh = (int) (frameHeight * scale);
        int offX = (vw - dw) / 2;
        int offY = (vh - dh) / 2;
        dst.set(offX, offY, offX + dw, offY + dh);

        canvas.drawBitmap(spritesheet, src, dst, paint);
    }

    /** Stop and release the reference to the spritesheet bitmap. */
    public void release() {
        stop();
        spritesheet = null;
    }

    /** Set the spritesheet bitmap and start animating. */
    public void setSpritesheet(Bitmap bitmap, boolean firstRowOnly) {
        // The old tick is cancelled before the bitmap and cell size change under it.
        stop();
        this.spritesheet = bitmap;
        this.firstRowOnly = firstRowOnly;
        if (bitmap != null && !bitmap.isRecycled()) {
            int bmpW = bitmap.getWidth();
            int bmpH = bitmap.getHeight();

            int atlasRows = PetdexSpritesheetUtils.resolveAtlasRows(bmpW, bmpH);
            if (atlasRows <= 0) atlasRows = STATE_ROWS;
            // Integer division drops leftover pixels; for example, a 512x576 bitmap with 9 rows
            // gives 64x64 cells.
            frameWidth = bmpW / COLS;
            frameHeight = bmpH / atlasRows;

            // A bitmap narrower than 8 px or shorter than its row count yields a zero cell size,
            // so onDraw skips drawing and playback is not started.
            if (frameWidth <= 0 || frameHeight <= 0) {
                MyTool.printLog(TAG, "Invalid spritesheet size: " + bmpW + "x" + bmpH);
                invalidate();
                return;
            }
            currentState = 0;
            currentFrame = 0;
            invalidate();
            start();
        } else {
            invalidate();
        }
    }

    public void start() {
        if (spritesheet == null || spritesheet.isRecycled()) return;
        playing = true;
        // Removing first keeps repeated start calls from stacking ticks, which would speed up the
        // animation.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, FRAME_INTERVAL);
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void advance() {
        // Keeps currentState a valid index into FRAME_COUNTS and the spritesheet rows.
        if (currentState < 0 || currentState >= STATE_ROWS) {
            currentState = 0;
            currentFrame = 0;
            return;
        }

        int totalFrames = PetdexSpritesheetUtils.FRAME_COUNTS[currentState];
        currentFrame++;
        // When firstRowOnly is set the state is left unchanged, so the same row loops.
        if (currentFrame >= totalFrames) {
            currentFrame = 0;
            if (!firstRowOnly) {
                // pick a different random state, giving up after 30 tries
                int next = currentState;
                int tries = 0;
                // If all 30 draws return the current row, the state stays the same and that row
                // simply repeats.
                while (next == currentState && tries < 30) {
                    next = CommObject.random.nextInt(STATE_ROWS);
                    tries++;
                }
                currentState = next;
                currentFrame = 0;
            }
        }
    }
}
