/*
 * Class loading sets DEFAULT_FLAGS to 0 and builds a main-looper Handler with a kind-0 message
 * callback, keeping no reference to it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

public abstract class HandlerConstants
{
  public static final int DEFAULT_FLAGS;

  static
  {
    DEFAULT_FLAGS = 0;
    LinearInterpolator interpolator = AnimationInterpolators.LINEAR;
    new Handler(Looper.getMainLooper(), new HandlerMessageCallback((byte) 0));
  }
}
