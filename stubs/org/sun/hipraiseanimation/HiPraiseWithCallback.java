package org.sun.hipraiseanimation;

import android.graphics.Bitmap;

/**
 * Stand-in for HiPraiseAnimation (org.sun.hipraiseanimation, not served by any registry): a
 * floating image that reports when its animation ends.
 */
public class HiPraiseWithCallback extends HiPraise {

    public interface OnPraiseEndCallback {
        void onFinish();
    }

    private final OnPraiseEndCallback callback;

    public HiPraiseWithCallback(Bitmap bitmap, OnPraiseEndCallback callback) {
        super(bitmap);
        this.callback = callback;
    }

    @Override
    void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
