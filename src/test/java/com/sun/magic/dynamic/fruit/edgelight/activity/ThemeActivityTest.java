/*
 * Checks two ways a theme reaches storage. A theme exported as JSON and fed to ThemeActivity's
 * request callback is read back from ThemeDataBase intact. A colour chosen for a swatch in
 * CustomThemeCreateActivity is stored in EdgeLightConfig.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;

import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ThemeActivityTest {

    // An exported theme (its JSON, as SingleThemeActivity shares it) imported on the theme list
    // comes back from the database with every colour and notch value.
    @Test
    public void exportedThemeImportsBackUnchanged() {
        // Only create() runs; the callback is called directly on the activity afterwards.
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).create().get();
        int[] colors = {0xFFEB1111, 0xFF1A11EB, 0xFFEB11DA, 0xFF11D6EB, 0xFFEBDA11, 0xFF11EB37, 0xFFEB1111};
        // The assertions expect 55 as the top notch radius and 45 as the bottom, the reverse of
        // the order in which they are passed here, so a swap in storage would show up.
        Theme theme = new Theme(0, "Sunset", 7, 40, 50, 40, colors, "heart", 1, "#102030", "",
                300, 280, 150, 45, 55, true, 540, 100, 60, 70, 50, "circle", 100, 50, 30, 20, "No");
        String json = FastJsonUtil.toString(theme);

        // Feeds the JSON as a successful "200" response to request 1.
        activity.onRequestComplete(new Result("200", json), 1);

        ThemeDataBase db = ThemeDataBase.getInstance(activity);
        Theme back;
        // The cursor is closed by try-with-resources, and its first row is read back as the
        // imported theme.
        try (Cursor cursor = db.getAllData(true, 1)) {
            cursor.moveToFirst();
            back = db.toTheme(cursor);
        }
        assertEquals("Sunset", back.getTitle());
        assertArrayEquals(colors, back.getColor());
        assertEquals(300, back.getNotchTop());
        assertEquals(280, back.getNotchBottom());
        assertEquals(55, back.getNotchRadiusTop());
        assertEquals(45, back.getNotchRadiusBottom());
        assertEquals("circle", back.getHoleShape());
        // Both sides are parsed, so "#102030" and any equal code, for example one with an alpha
        // prefix, compare the same.
        assertEquals(Color.parseColor("#102030"), Color.parseColor(back.getColorBg()));
    }

    // A colour picked for a swatch of a new theme is stored as one '#'-prefixed code.
    @Test
    public void pickedThemeColourIsStoredAsAColourCode() {
        CustomThemeCreateActivity activity = Robolectric.buildActivity(CustomThemeCreateActivity.class).create().get();
        // Selects which swatch the returned colour belongs to.
        activity.checkColor = "color2";
        Intent result = new Intent().putExtra(ChooseColorActivity.RESULT_KEY_CHOOSE_COLOR, 0xFF1A11EB);

        // Request code 6 carries the picked colour back in the ChooseColorActivity result extra.
        activity.onActivityResult(6, Activity.RESULT_OK, result);

        // Parsing the stored string back proves it is a single valid '#' colour code equal to the
        // picked one.
        assertEquals(0xFF1A11EB, Color.parseColor(EdgeLightConfig.getString(EdgeLightConfig.COLOR2, activity)));
    }
}
