/*
 * release only reads the volatile flag, and logs an error when the flag is already set.
 */
package unnamed;

public final class ReleaseGuard {
  public volatile boolean released;

  public final void release() {
    if (!released) {
      return;
    }
    CacheLog.error("Already released");
  }
}
