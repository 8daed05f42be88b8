package unnamed;

import android.os.Build;

/**
 * Computed once at class initialization; true on API 28 and later.
 */
public abstract class SdkVersion {

    /**
     * {@link android.os.Build.VERSION#SDK_INT} is at least {@link Build.VERSION_CODES#P}.
     */
    public static final boolean isAndroidPOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

}
