/*
 * Runs an ExtendedFloatingActionButton through an animation that ends with it hidden, sharing one
 * AnimatorTracker so that only one animator is tracked at a time. On start it cancels any tracked
 * animator, records the new one, shows the button and sets W to 1. On end it clears the tracker,
 * sets W to 0 and hides the button unless a cancel came first.
 */
package unnamed;

import android.animation.Animator;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ExtendedFabAnimListener extends FabAnimationBase {
    public boolean animationCancelled;
    public final ExtendedFloatingActionButton fab;

    public ExtendedFabAnimListener(ExtendedFloatingActionButton fab, AnimatorTracker animatorTracker) {
        super(fab, animatorTracker);
        this.fab = fab;
    }

    @Override
    public final void onAnimationCancel() {
        super.onAnimationCancel();
        // Recorded so that onAnimationEnd, if it runs after the cancel, leaves the button visible.
        this.animationCancelled = true;
    }

    @Override
    public final void onAnimationEnd() {
        this.animatorTracker.currentAnimator = null;
        ExtendedFloatingActionButton extendedFloatingActionButton = this.fab;
        extendedFloatingActionButton.W = 0;
        if (!this.animationCancelled) {
            extendedFloatingActionButton.setVisibility(8);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        Object obj = this.animatorTracker.currentAnimator;
        if (obj != null) {
            ((Animator) obj).cancel();
        }
        this.animatorTracker.currentAnimator = animation;
        // Reset on every start, so that a cancel from an earlier run cannot stop the hide at the
        // end of this one.
        this.animationCancelled = false;
        ExtendedFloatingActionButton extendedFloatingActionButton = this.fab;
        extendedFloatingActionButton.setVisibility(0);
        extendedFloatingActionButton.W = 1;
    }

    @Override
    public final void hideFab() {
        this.fab.setVisibility(8);
    }

    @Override
    public final boolean isShowing() {
        FabDimensionProperty unusedProperty = ExtendedFloatingActionButton.p0;
        ExtendedFloatingActionButton extendedFloatingActionButton = this.fab;
        // When visible, this is true only if W is 1. When not visible, it is true unless W is 2,
        // so a gone button with W at 0 still reports true.
        return extendedFloatingActionButton.getVisibility() == 0 ? extendedFloatingActionButton.W == 1 : extendedFloatingActionButton.W != 2;
    }
}
