/*
 * Font load callback that forwards a Typeface to a consumer unless cancelled is set.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontCallbackWrapper extends FontLoadCallback {
  public final Typeface typeface;
  public final TypefaceConsumer callback;
  public boolean cancelled;

  public FontCallbackWrapper(TypefaceConsumer callback, Typeface typeface) {
    this.typeface = typeface;
    this.callback = callback;
  }

  @Override
  public final void onFontRetrievalFailed(int reason) {
    // On failure, the consumer gets the typeface passed to the constructor as a fallback.
    if (!cancelled) {
      callback.accept(typeface);
    }
  }

  @Override
  public final void onFontRetrieved(Typeface typeface, boolean fromCache) {
    // On success, the retrieved typeface parameter, which shadows the field, is forwarded instead.
    if (!cancelled) {
      callback.accept(typeface);
    }
  }
}
