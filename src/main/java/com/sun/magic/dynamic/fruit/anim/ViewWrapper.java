/*
 * Exposes a view's alpha and its layout-params height and width as matching getTrueX and setTrueX
 * pairs around one fixed target view. Each setter does nothing when the view or its layout params
 * are null, and otherwise applies the value and calls requestLayout so the change is laid out. The
 * getters make no such check.
 */
package com.sun.magic.dynamic.fruit.anim;

import android.view.View;

public class ViewWrapper {
    private final View mTarget;

    public ViewWrapper(View mTarget) {
        this.mTarget = mTarget;
    }

    /**
     * Reads the live alpha of the view, from 0 (transparent) to 1 (opaque).
     */
    public float getTrueAlpha() {
        return mTarget.getAlpha();
    }

    public int getTrueHeight() {
        // Returns the raw layout-params value, which may be MATCH_PARENT or WRAP_CONTENT rather
        // than a pixel count. The view must have non-null layout params.
        return mTarget.getLayoutParams().height;
    }

    public int getTrueWidth() {
        return mTarget.getLayoutParams().width;
    }

    public void setTrueAlpha(float alpha) {
        View target = this.mTarget;
        if (target != null && target.getLayoutParams() != null) {
            this.mTarget.setAlpha(alpha);
            this.mTarget.requestLayout();
        }
    }

    public void setTrueHeight(int height) {
        View target = this.mTarget;
        if (target != null && target.getLayoutParams() != null) {
            // Writes the layout params in place. requestLayout is needed because changing the
            // field alone does not re-measure the view.
            this.mTarget.getLayoutParams().height = height;
            this.mTarget.requestLayout();
        }
    }

    public void setTrueWidth(int width) {
        View target = this.mTarget;
        if (target != null && target.getLayoutParams() != null) {
            this.mTarget.getLayoutParams().width = width;
            this.mTarget.requestLayout();
        }
    }
}
