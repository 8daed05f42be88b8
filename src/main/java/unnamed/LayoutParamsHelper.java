/*
 * Sets or reads window and configuration fields that exist only from certain API levels, so
 * callers must check the SDK level before calling these.
 */
package unnamed;

import android.content.res.Configuration;
import android.view.WindowManager;

/** Outlined API-level steps: display-cutout mode (API 28) and font weight adjustment (API 31). */
public final class LayoutParamsHelper {

    /**
     * The mode takes effect only once these params are applied to the window.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams lp, int mode) { lp.layoutInDisplayCutoutMode = mode; }

    public static void setCutoutMode(WindowManager.LayoutParams lp, int mode) { lp.layoutInDisplayCutoutMode = mode; }

    /**
     * Can return Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED when the system sets no
     * adjustment.
     */
    public static int getFontWeightAdjustment(Configuration configuration) { return configuration.fontWeightAdjustment; }
}
