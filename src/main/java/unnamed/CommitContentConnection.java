/*
 * Wraps an input connection so that committed rich content goes to a callback first. If the
 * callback returns false, the call falls through to the wrapped connection.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentConnection extends InputConnectionWrapper
{
  public final UnifiedCallbackHandler callback;

  public CommitContentConnection(InputConnection target, UnifiedCallbackHandler callback)
  {
    super(target, false);
    this.callback = callback;
  }

  @Override
  public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts)
  {
    // Content is wrapped only when it is present and the API level is 25 or higher; in every other
    // case the callback receives null.
    if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
      DecorViewHolder contentInfo = new DecorViewHolder(new InputContentWrapper(inputContentInfo), (byte) 7);
      if (callback.onCommitContent(contentInfo, flags, opts))
        return true;
    } else {
      if (callback.onCommitContent(null, flags, opts)) {
        return true;
      }
    }
    return super.commitContent(inputContentInfo, flags, opts);
  }
}
