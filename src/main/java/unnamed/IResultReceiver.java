/*
 * Binder interface; DESCRIPTOR is built by turning each dollar sign into a dot.
 */
package unnamed;

import android.os.IInterface;

public abstract interface IResultReceiver
        extends IInterface
{
  public static final String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
