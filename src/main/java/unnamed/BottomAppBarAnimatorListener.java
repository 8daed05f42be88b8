/*
 * Animator listener for a BottomAppBar whose behaviour depends on a mode byte. End callbacks clear
 * fields on the bar for modes 1 and 2. Start callbacks act only for mode 0 and for modes other
 * than 0, 1 and 2.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
  public final byte mode;
  public final BottomAppBar bar;

  public BottomAppBarAnimatorListener(BottomAppBar bar, byte mode) {
    super();
    this.mode = mode;
    this.bar = bar;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    BottomAppBar bar = this.bar;
    switch (mode) {
      case 1:
        {
          int defStyle = BottomAppBar.A0;
          bar.f0 = null;
          break;
        }
      case 2:
        {
          int defStyle = BottomAppBar.A0;
          bar.s0 = false;
          bar.g0 = null;
          break;
        }
      // Any mode other than 1 or 2 gets AnimatorListenerAdapter's default end handling.
      default:
        super.onAnimationEnd(animation);
    }
  }

  @Override
  public final void onAnimationStart(Animator animation) {
    BottomAppBar bar = this.bar;
    switch (mode) {
      case 0:
        if (!bar.s0) {
          bar.G(bar.h0, bar.t0);
        }
        break;
      case 1:
        {
          int defStyle = BottomAppBar.A0;
          break;
        }
      case 2:
        {
          int defStyle = BottomAppBar.A0;
          break;
        }
      default:
        // For modes other than 0, 1 and 2, the start event goes to y0 first. Then, if C() returns
        // a FloatingActionButton, its translationX is set from x(bar); any other view, or null, is
        // left alone.
        bar.y0.onAnimationStart(animation);
        View view = bar.C();
        FloatingActionButton fab = view instanceof FloatingActionButton ? (FloatingActionButton) view : null;
        if (fab != null) {
          fab.setTranslationX(BottomAppBar.x(bar));
        }
    }
  }
}
