package org.sun.hipraiseanimation;

import android.graphics.Bitmap;

/**
 * Stand-in for HiPraiseAnimation (org.sun.hipraiseanimation, not served by any registry): one
 * image that floats up the view and fades out.
 */
public class HiPraise {
    final Bitmap bitmap;
    long startMs = -1;
    float xFraction = -1;

    public HiPraise(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void onFinish() {
    }
}
