/*
 * While running, each added praise gets a random x in the middle 60% of the width, rises bottom to
 * top over two seconds while fading, then is dropped and gets onFinish.
 */
package org.sun.hipraiseanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for HiPraiseAnimation's view (org.sun.hipraiseanimation, not served by any registry):
 * between start and stop, each added praise rises from the bottom to the top in DURATION_MS while
 * fading out, then ends.
 */
public class HiPraiseAnimationView extends View {

    private static final long DURATION_MS = 2000;
    private final List<HiPraise> praises = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private boolean running;

    public HiPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        praises.clear();
        invalidate();
    }

    public void addPraise(HiPraise praise) {
        if (!running || praise == null || praise.bitmap == null) {
            return;
        }
        praise.startMs = SystemClock.uptimeMillis();
        praise.xFraction = 0.2f + random.nextFloat() * 0.6f;
        praises.add(praise);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        Iterator<HiPraise> it = praises.iterator();
        List<HiPraise> ended = new ArrayList<>();
        while (it.hasNext()) {
            HiPraise p = it.next();
            float t = (now - p.startMs) / (float) DURATION_MS;
            if (t >= 1f) {
                it.remove();
                ended.add(p);
                continue;
            }
            paint.setAlpha((int) (255 * (1f - t)));
            float x = getWidth() * p.xFraction - p.bitmap.getWidth() / 2f;
            float y = (getHeight() - p.bitmap.getHeight()) * (1f - t);
            canvas.drawBitmap(p.bitmap, x, y, paint);
        }
        for (HiPraise p : ended) {
            p.onFinish();
        }
        if (!praises.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
