/*
 * Collects small static helpers that callers use in place of inline code. All the widget-click
 * methods lead to e, which writes a per-widget URI into the intent and returns the id. The string
 * helpers only concatenate. The log helpers append to a builder the caller owns, then pass the
 * text to LogUtils.out, so nothing is printed in release builds. No state is kept between calls.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;

import java.util.ArrayList;

/**
 * Outlined helpers: widget click data, the "now" value of DAO updates, string joins and log lines.
 */
public final class BatteryDebugLogger {

    /**
     * Sets the click data of a widget broadcast, magicwidget://action:{id}?wType={type}&{doType}, so
     * each widget and action gets its own PendingIntent; returns the widget id (the request code).
     */
    public static int e(MagicWidgetModel model, int widgetId, String doType, Intent intent) {
        intent.setData(Uri.parse("magicwidget://action:" + widgetId + "?wType=" + model.getWidget_type() + "&" + doType));
        return widgetId;
    }

    /**
     * This method and every one below it through attachClickAction pass their arguments straight
     * to e and return its result, so they all behave the same.
     */
    public static int u(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int putWidgetExtras(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int putWidgetParams(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int buildWidgetBroadcast(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int setActionData(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int putWidgetAction(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int putWidgetData(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int addLogExtra(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int attachIntentExtras(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int attachClickData(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }
    public static int attachClickAction(MagicWidgetModel m, int id, String doType, Intent i) { return e(m, id, doType, i); }

    /** Records that the widget was drawn now. */
    public static void record(MagicWidgetModel model, WidgetExtendDaoImpl dao) { dao.saveWidgetUpdateTime(model.getWidget_id()); }

    /** column = the current time in ms. */
    public static SQLOperator currentTimeOperator(Property<Long> column) { return column.eq(System.currentTimeMillis()); }

    // a + b
    public static String concat(String a, String b) { return a + b; }
    /**
     * This and each two-string method below simply return a + b; Java concatenation turns a null
     * operand into "null", so concat(null, "x") gives "nullx". None of them transform their inputs
     * beyond joining them.
     */
    public static String concatText(String a, String b) { return a + b; }
    public static String concatLines(String a, String b) { return a + b; }
    public static String concatValue(String a, String b) { return a + b; }
    public static String appendNewline(String a, String b) { return a + b; }
    public static String appendParam(String a, String b) { return a + b; }
    public static String buildDetailUrl(String a, String b) { return a + b; }
    public static String hashedName(String a, String b) { return a + b; }
    public static String join(String a, String b) { return a + b; }
    public static String joinPath(String a, String b) { return a + b; }
    public static String joinFilePath(String a, String b) { return a + b; }
    public static String joinTypeName(String a, String b) { return a + b; }
    public static String threadName(String a, String b) { return a + b; }
    public static String o(String a, String b) { return a + b; }

    // prefix + value
    public static String concat(int value, String prefix) { return prefix + value; }
    /**
     * Like the int overload of concat, these put the prefix first even though it is the second
     * argument: format(7, "id=") gives "id=7".
     */
    public static String format(int value, String prefix) { return prefix + value; }
    public static String messageWithCode(int value, String prefix) { return prefix + value; }
    public static String prefixNumber(int value, String prefix) { return prefix + value; }
    public static String withPrefix(int value, String prefix) { return prefix + value; }

    /**
     * Example: (3, "used ", " h") gives "used 3 h"; the hours value goes between the two texts.
     */
    public static String formatUsageHours(int hours, String before, String after) { return before + hours + after; }

    // builders of a + b that the caller continues
    public static StringBuilder concatBuilder(String a, String b) { return new StringBuilder(a).append(b); }
    /**
     * Like concatBuilder, these return a live builder for the caller to keep appending to; a null
     * a makes new StringBuilder throw NullPointerException.
     */
    public static StringBuilder appendBuilder(String a, String b) { return new StringBuilder(a).append(b); }
    public static StringBuilder builderOf(String a, String b) { return new StringBuilder(a).append(b); }
    public static StringBuilder pathBuilder(String a, String b) { return new StringBuilder(a).append(b); }
    public static StringBuilder startBuilder(String a, String b) { return new StringBuilder(a).append(b); }

    /** base + level + path, e.g. ".../" + 4 + "d/550/". */
    public static StringBuilder buildUrlPrefix(int level, String base, String path) { return new StringBuilder(base).append(level).append(path); }

    /** The failure of a cast of list[index] that cannot succeed. */
    public static ClassCastException elementCastError(int index, ArrayList list) { return new ClassCastException(String.valueOf(list.get(index))); }

    // log lines: label in the builder, then the exception message or the flag
    public static void logError(Exception e, StringBuilder sb, String tag) { LogUtils.out(tag, sb.append(e.getMessage()).toString()); }
    /**
     * logException and x both delegate to logError, so the exception message is appended to the
     * caller's builder, which stays changed after the call.
     */
    public static void logException(Exception e, StringBuilder sb, String tag) { logError(e, sb, tag); }
    public static void x(Exception e, StringBuilder sb, String tag) { logError(e, sb, tag); }

    /**
     * The flag is appended as "true" or "false", so a builder holding "ready=" logs "ready=true".
     */
    public static void appendAndLog(StringBuilder sb, boolean flag, String tag) { LogUtils.out(tag, sb.append(flag).toString()); }
    /**
     * These five aliases call appendAndLog with the same arguments and so share its output and its
     * change to the builder.
     */
    public static void log(StringBuilder sb, boolean flag, String tag) { appendAndLog(sb, flag, tag); }
    public static void logAppended(StringBuilder sb, boolean flag, String tag) { appendAndLog(sb, flag, tag); }
    public static void logFlag(StringBuilder sb, boolean flag, String tag) { appendAndLog(sb, flag, tag); }
    public static void logValue(StringBuilder sb, boolean flag, String tag) { appendAndLog(sb, flag, tag); }
    public static void printBuilder(StringBuilder sb, boolean flag, String tag) { appendAndLog(sb, flag, tag); }
}
