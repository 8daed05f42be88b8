/*
 * Insets wrapper over a platform WindowInsets that reads and caches the stable insets and wraps
 * the platform's consumed copies in new compat objects.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.annotation.NonNull;

public class StableInsetsWindowInsets extends WindowInsetsWrapperImpl {
    /**
     * Null until getStableInsets first reads the platform values or setStableInsets stores a
     * value.
     */
    public Insets stableInsetsCache = null;

    public StableInsetsWindowInsets(WindowInsetsCompat windowInsetsCompat, @NonNull WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @NonNull
    @Override
    public WindowInsetsCompat consumeStableInsets() {
        // Each consume returns a new wrapper around the platform's consumed copy; this object's
        // cache does not carry over to it.
        return WindowInsetsCompat.toWindowInsetsCompat(platformInsets.consumeStableInsets(), null);
    }

    @NonNull
    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(platformInsets.consumeSystemWindowInsets(), null);
    }

    @NonNull
    @Override
    public final Insets getStableInsets() {
        // Built once from the four platform stable inset values and then reused; after
        // setStableInsets the stored value is returned instead.
        Insets stableInsets = this.stableInsetsCache;
        if (stableInsets == null) {
            WindowInsets windowInsets = platformInsets;
            stableInsets = Insets.of(
                    windowInsets.getStableInsetLeft(),
                    windowInsets.getStableInsetTop(),
                    windowInsets.getStableInsetRight(),
                    windowInsets.getStableInsetBottom());
            this.stableInsetsCache = stableInsets;
        }
        return stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets insets) {
        this.stableInsetsCache = insets;
    }
}
