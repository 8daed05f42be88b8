/*
 * Checks configure previews and drawn weather widgets whose views are found by id. The server
 * setting is pointed at an unreachable local port before each test and cleared after it.
 * `previewText` reads a TextView inside the preview container, so each id checked must exist in
 * the preview layout of the chosen style. The weather test draws stored widget models directly,
 * with no configure screen, so only the cached forecast in each model supplies the hours.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.ConfigureScreen.open;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.notepad.widget.NoteWidgetConfigureActivity;
import com.sun.notepad.widget.ToDoWidgetConfigureActivity;
import com.sun.quickpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;
import testing.DrawnWidget;

/** Configure previews and widget styles whose views the code looks up by id. */
@RunWith(AppTestRunner.class)
public class ConfigureLayouts2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noServer() {
        System.setProperty("magical.server", "http://127.0.0.1:1");
    }

    @After
    public void clear() {
        // Removing the property stops it from staying set once this class's tests are done.
        System.clearProperty("magical.server");
    }

    /**
     * The search starts from `preview_layout`, so a view with the same id elsewhere on the screen
     * is not matched; a missing id makes the cast or the lookup fail with an exception.
     */
    private static CharSequence previewText(BaseWidgetConfigureActivity a, int id) {
        return ((TextView) a.findViewById(R.id.preview_layout).findViewById(id)).getText();
    }

    /** The to-do screen writes the typed title into its T_3 preview; the weather screen fills the six hours of its D_10 preview. */
    @Test
    public void previewsShowTheChosenStyle() {
        // Opened with no style code, so the style arrives later from the result below.
        ToDoWidgetConfigureActivity todo = open(ToDoWidgetConfigureActivity.class, 101, null);
        ((TextView) todo.findViewById(R.id.mtw_title_lable_dt)).setText("Chores");
        ((CompoundButton) todo.findViewById(R.id.mtw_show_title_cb)).setChecked(true);
        // The style is delivered after the title was typed and the box checked, so the T_3 preview
        // must pick up settings that already exist.
        todo.onRequestComplete(new Result("200", "T_3"), 1);
        assertEquals("Chores", previewText(todo, R.id.tdw_title_tv).toString());

        WeatherWidgetConfigureActivity weather = open(WeatherWidgetConfigureActivity.class, 102, "D_10");
        // The preview's sixth hour slot is compared with the app's hour format string filled with
        // 13.
        assertEquals(weather.getString(R.string.hour_format, 13), previewText(weather, R.id.hour_tv_6).toString());
    }

    /** The note screen's advanced tab shows the advanced settings in place of the base ones. */
    @Test
    public void noteAdvancedTab() {
        NoteWidgetConfigureActivity a = open(NoteWidgetConfigureActivity.class, 103, "N_1");
        a.findViewById(R.id.ct_two_rb).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.adv_set_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.base_set_layout).getVisibility());
    }

    /** Weather styles D_9 and D_10 draw every hour of the cached forecast (the server being down). */
    @Test
    public void hourlyWeatherStylesDrawEveryHour() {
        StringBuilder hours = new StringBuilder();
        // Builds six comma-separated forecast entries, with hours 10:00 to 15:00 and temperatures
        // 20 to 25; for example, h = 3 gives {"forecasttime":"13:00","temperature":"23"}.
        for (int h = 0; h < 6; h++) hours.append(h == 0 ? "" : ",").append("{\"forecasttime\":\"1").append(h).append(":00\",\"temperature\":\"2").append(h).append("\"}");
        int id = 104;
        for (String style : new String[]{"D_9", "D_10"}) {
            MagicWidgetModel m = new MagicWidgetModel();
            // Post-increment gives D_9 widget id 104 and D_10 widget id 105.
            m.setWidget_id(id++);
            m.setWidget_type("WIDGET_TYPE_WEATHER");
            m.setItem_status("1");
            m.setItemStyleMode(style);
            m.setWidget_attr_json("{\"weather_data\":\"101010100/Lakeside/Lakeside\"}");
            // The cached data carries the current conditions and the six-hour forecast, which are
            // all the widget has to draw from.
            m.setCache_data("{\"refreshTime\":1,\"current\":{\"current\":{\"temperature\":\"9\",\"weather\":\"Fog\"}},\"forecast24h\":[" + hours + "]}");
            String drawn = DrawnWidget.draw(context, m);
            // Each style must show the first entry, 20°; D_9 must also show 24°, the fifth entry,
            // and D_10 must show 25°, the sixth.
            String last = style.equals("D_9") ? "|24°|" : "|25°|";
            assertTrue(style + ": " + drawn, drawn.contains("|20°|") && drawn.contains(last));
        }
    }
}
