/*
 * Progress observer that hides a DelayedProgressBar once its drawable reaches full level, while
 * honouring a minimum time on screen.
 */
package unnamed;

import android.os.SystemClock;

public final class DelayedVisibilityListener implements ProgressObserver {
  public final DelayedProgressBar view;

  public DelayedVisibilityListener(DelayedProgressBar view) {
    this.view = view;
  }

  @Override
  public final void onChanged(ProgressUpdate progress) {
    DelayedProgressBar view = this.view;
    // 10000 is the maximum drawable level, i.e. the progress is complete
    if (view.getProgressDrawable() != null
        && view.getProgressDrawable().getLevel() == 10000) {
      HideProgressTask hide = view.hideTask;
      // 0 is View.VISIBLE. While the bar is not visible, a pending show is cancelled instead.
      if (view.getVisibility() != 0) {
        view.removeCallbacks(view.showTask);
      } else {
        view.removeCallbacks(hide);
        long elapsedMs = SystemClock.uptimeMillis() - view.shownAtMs;
        long minDelayMs = view.minShowTimeMs;
        // Example: with minShowTimeMs 500 and the bar shown 200 ms ago, hide is posted after 300
        // ms. This subtraction only holds if shownAtMs also comes from uptimeMillis.
        if (elapsedMs >= minDelayMs) {
          hide.run();
        } else {
          view.postDelayed(hide, minDelayMs - elapsedMs);
        }
      }
    }
  }
}
