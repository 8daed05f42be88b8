/*
 * Animator update listener that either hands each frame to DynamicWindow's exit scale or slides
 * the target view sideways, depending on a mode byte.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.sun.magic.dynamic.fruit.DynamicWindow;

public final class ViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final byte mode;
    public final View target;

    public ViewAnimatorUpdateListener(View view, byte mode) {
        this.mode = mode;
        this.target = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // Mode 0 applies the exit scale; any other mode uses the translation.
        switch (mode) {
            case 0:
                DynamicWindow.applyExitScale(this.target, animator);
                break;
            default:
                // Translation runs from -30 px at fraction 0 to 0 at fraction 1; halfway, at
                // fraction 0.5, it is -15.
                this.target.setTranslationX((1.0F - animator.getAnimatedFraction()) * -30.0F);
                break;
        }
    }

}
