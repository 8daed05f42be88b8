/*
 * A view command that, whatever view it runs on, passes the stored state byte to the bottom sheet
 * behavior's Q and reports success.
 */
package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetStateListener implements ViewCommand
{
  public final BottomSheetBehavior behavior;

  public final byte state;

  public BottomSheetStateListener(BottomSheetBehavior behavior, int state)
  {
    this.behavior = behavior;
    this.state = (byte) state;
  }

  @Override
  public final boolean perform(View paramView)
  {
    behavior.Q(state);
    return true;
  }
}
