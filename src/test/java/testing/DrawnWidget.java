package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

/** Places a widget as the host does and reads what the provider draws for it. */
public final class DrawnWidget {
    private DrawnWidget() {}

    /** A placed widget of the kind, with the style and attribute JSON its configure screen saves. */
    public static MagicWidgetModel model(int id, String type, String style, String attrJson) {
        MagicWidgetModel m = new MagicWidgetModel();
        m.setWidget_id(id);
        m.setItem_status("1");
        m.setWidget_type(type);
        m.setAdd_from("COMM");
        m.setStyleMode(style);
        m.setWidget_attr_json(attrJson);
        m.setCreatetime(System.currentTimeMillis());
        return m;
    }

    /** A placed text widget showing the typed sentence "Slow and steady", as its configure screen saves it. */
    public static MagicWidgetModel textModel(int id) {
        MagicWidgetModel m = model(id, "WIDGET_TYPE_TEXT", "1", "{\"sentence_source_mode\":1,\"custom_text\":\"Slow and steady\","
                + "\"is_auto_refresh\":\"0\",\"is_show_origin\":\"0\",\"font_color_2\":-1,\"from_font_size\":12}");
        m.setFont_size(16);
        m.setFont_color(-16777216);
        m.setSort_mode("O");
        m.setSingle_row_max_length(0);
        m.setLeft_right_padding(0);
        m.setBackground_type(-1);
        m.setBackground_color(-1);
        return m;
    }

    /** Fails unless each part is among the drawn texts. */
    public static void assertShows(String texts, String... parts) {
        for (String p : parts) assertTrue(p + " not in " + texts, texts.contains(p));
    }

    /** Saves the widget, binds it to the provider, runs its update and returns the texts the applied views show. */
    public static String draw(Context context, MagicWidgetModel m) {
        WidgetDaoImpl.getInstance(context).saveCommWidgetInfo(m);
        return update(context, m.getWidget_id(), false);
    }

    /** Once no draw queued on the app's widget pool runs, binds the id to the provider as the host does, runs its update (as a
     * tap on the widget when click) on the test thread and returns the drawn texts when the pool is idle again. */
    public static String update(Context context, int id, boolean click) {
        Await.widgetThreadsIdle();
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        shadowOf(awm).bindAppWidgetId(id, new ComponentName(context, MagicWidgetWidgetProvider.class));
        UpdateCommWidgetThread thread = new UpdateCommWidgetThread(context, id);
        thread.setClick(click);
        thread.run();
        Await.widgetThreadsIdle();
        StringBuilder sb = new StringBuilder();
        texts(shadowOf(awm).getViewFor(id), sb);
        return sb.toString();
    }

    /** The texts of the visible views, list rows included, each followed by '|'. */
    public static void texts(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) texts(a.getView(i, null, (ViewGroup) v), sb);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
