/*
 * Forwards its four arguments unchanged to BatteryDebugLogger.e, the same call
 * TemplateUtils.buildAutoTemplateData makes, and returns that int.
 */
package unnamed;

import android.content.Intent;

import com.sun.magic.widget.db.table.MagicWidgetModel;

public final class WidgetIntentHelper {

    /** Sets the widget click data (see BatteryDebugLogger.e); returns the widget id. */
    public static int setWidgetAction(MagicWidgetModel m, int widgetId, String doType, Intent intent) { return BatteryDebugLogger.e(m, widgetId, doType, intent); }
}
