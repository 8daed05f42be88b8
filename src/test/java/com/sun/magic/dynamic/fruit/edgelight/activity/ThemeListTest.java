package com.sun.magic.dynamic.fruit.edgelight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(shadows = ShadowNoWallpaperManager.class)
public class ThemeListTest {

    // With no edge-light wallpaper or window running, the resumed screen's delayed reload lists
    // the saved theme and the switch is off.
    @Test
    public void resumedScreenListsTheSavedThemes() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        int[] colors = {1, 2, 3, 4, 5, 6, 7};
        ThemeDataBase.getInstance(activity).insert(new Theme(0, "Sunset", 7, 40, 50, 40,
                colors, "heart", 1, "#102030", "", 300, 280, 150, 45, 55, true, 540, 100, 60, 70, 50, "circle",
                100, 50, 30, 20, "No"));

        List<Object> before = activity.themeArrayList;
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 200 && activity.themeArrayList == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(activity.swEnableWallpaper.isChecked());
        assertEquals("Sunset", ((Theme) activity.themeArrayList.get(0)).getTitle());
    }
}
