/*
 * Static wrappers over newer platform APIs: turning off the authentication requirement on a
 * notification action, deriving a typeface whose weight follows the configuration's font weight
 * adjustment, and copying a display's rounded corner into a DisplayCorner. The typeface and corner
 * helpers return null below API 31 or when there is nothing to report, so callers must handle
 * null.
 */
package unnamed;

import android.app.Notification;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Display;
import android.view.RoundedCorner;

import androidx.annotation.Nullable;

public abstract class ApiCompatUtils {
    public static void disableAuthenticationRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    @Nullable
    public static Typeface createWeightedTypeface(Configuration configuration, @Nullable Typeface typeface) {
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }

        int fontWeightAdjustment = LayoutParamsHelper.getFontWeightAdjustment(configuration);
        // Integer.MAX_VALUE is treated as an undefined adjustment and zero as no change; either of
        // these, or a null typeface, yields null instead of a new typeface.
        if (fontWeightAdjustment == Integer.MAX_VALUE || fontWeightAdjustment == 0 || typeface == null) {
            return null;
        }
        // The new weight is the current weight plus the adjustment, clamped to 1..1000: weight 400
        // with +300 gives 700, and weight 900 with +300 gives 1000. Italic style is kept.
        return Typeface.create(typeface,
                NumberUtils.clamp(typeface.getWeight() + LayoutParamsHelper.getFontWeightAdjustment(configuration), 1, 1000),
                typeface.isItalic());
    }

    /**
     * Returns null below API 31, when the display has no corner at that position, or when the
     * corner reports a position outside 0 to 3.
     */
    public static DisplayCorner getRoundedCornerCompat(Display display, int position) {
        if (Build.VERSION.SDK_INT < 31) {
            return null;
        }
        RoundedCorner roundedCorner = display.getRoundedCorner(position);
        if (roundedCorner == null) {
            return null;
        }
        int cornerPosition = roundedCorner.getPosition();
        int compatPosition;
        // Platform positions 0 to 3 map to the same compat values; any other value is reported
        // through ErrorReporter and yields null.
        switch (cornerPosition) {
            case 0:
                compatPosition = 0;
                break;
            case 1:
                compatPosition = 1;
                break;
            case 2:
                compatPosition = 2;
                break;
            case 3:
                compatPosition = 3;
                break;
            default:
                ErrorReporter.report(BatteryDebugLogger.format(cornerPosition, "Invalid position: "));
                return null;
        }
        int radius = roundedCorner.getRadius();
        Point center = roundedCorner.getCenter();
        return new DisplayCorner(compatPosition, radius, center);
    }

}
