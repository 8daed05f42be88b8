/*
 * Thread-safe lazy value using double-checked locking on this object. The first getValue runs the
 * initializer under the lock; later calls read the volatile field without locking.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyHolder, Serializable {
  public Thunk initializer;
  public volatile Object value;
  public final Object lock;

  public SynchronizedLazy(Thunk initializer) {
    this.initializer = initializer;
    this.value = Sentinel.UNINITIALIZED;
    this.lock = this;
  }

  private final Object writeReplace() {
    // Serialization writes the computed value, which forces initialization.
    return new InitializedValue(getValue());
  }

  @Override
  public final Object getValue() {
    // Fast path without the lock; the volatile read sees a fully published value.
    Object result = this.value;
    if (result != Sentinel.UNINITIALIZED) {
      return result;
    }
    synchronized (this.lock) {
      result = this.value;
      if (result == Sentinel.UNINITIALIZED) {
        Thunk init = this.initializer;
        init.getClass();
        result = init.invoke();
        this.value = result;
        // The initializer is dropped after use so it, and anything it captures, can be collected.
        // If invoke throws, value stays unset and the next call retries.
        this.initializer = null;
      }
    }
    return result;
  }

  @Override
  public final String toString() {
    // Does not trigger initialization.
    return value != Sentinel.UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
  }
}
