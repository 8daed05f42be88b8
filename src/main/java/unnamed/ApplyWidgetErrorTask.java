/*
 * Runnable that reports an initialization error to ApplyWidgetResActivity, choosing which static
 * error handler to call from the mode byte fixed at construction.
 */
package unnamed;

import com.sun.magic.widget.activity.club.ApplyWidgetResActivity;

public final class ApplyWidgetErrorTask implements Runnable {
  public final byte mode;

  public final ApplyWidgetResActivity activity;
  public final Exception error;

  public ApplyWidgetErrorTask(ApplyWidgetResActivity activity, Exception error, byte mode) {
    this.mode = mode;
    this.activity = activity;
    this.error = error;
  }

  @Override
  public final void run() {
    // Mode 0 routes to showClubInitError; every other mode value falls through to
    // showBakInitError.
    switch (mode) {
      case 0:
        ApplyWidgetResActivity.showClubInitError(activity, error);
        break;
      default:
        ApplyWidgetResActivity.showBakInitError(activity, error);
        break;
    }
  }
}
