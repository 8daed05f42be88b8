/*
 * Hands a widget model, widget id, action type and Intent unchanged to BatteryDebugLogger.e and
 * returns its int, and separately starts a StringBuilder holding two strings joined.
 */
package unnamed;

import android.content.Intent;

import com.sun.magic.widget.db.table.MagicWidgetModel;

public final class TemplateUtils {

    /** Sets the widget click data (see BatteryDebugLogger.e); returns the widget id. */
    public static int buildAutoTemplateData(MagicWidgetModel m, int widgetId, String doType, Intent intent) { return BatteryDebugLogger.e(m, widgetId, doType, intent); }

    public static StringBuilder startBuilder(String a, String b) { return new StringBuilder(a).append(b); }
}
