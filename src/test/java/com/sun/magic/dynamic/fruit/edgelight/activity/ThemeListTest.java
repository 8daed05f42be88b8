/*
 * Covers the theme list and the per-app theme dialog of the edge-light settings. The first test
 * inserts a theme after ThemeActivity has resumed, then waits for the screen's delayed reload to
 * replace themeArrayList. The second stores a theme, an installed app and the pairing between
 * them, opens the per-app dialog from SettingsActivity, and draws the first row's EdgeLightView
 * preview into a bitmap to check the border and middle pixels. ShadowNoWallpaperManager is
 * registered for the class so that wallpaper queries report no live wallpaper.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;
import com.sun.magic.widget.db.dao.dynamic.DynamicDaoImpl;
import com.sun.quickpay.R;

import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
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
        // The theme is inserted after resume, so only the reload that the screen schedules can
        // bring it into the list.
        ThemeDataBase.getInstance(activity).insert(new Theme(0, "Sunset", 7, 40, 50, 40,
                colors, "heart", 1, "#102030", "", 300, 280, 150, 45, 55, true, 540, 100, 60, 70, 50, "circle",
                100, 50, 30, 20, "No"));

        // The reload is detected by identity: the loop below waits until a new list object has
        // been assigned.
        List<Object> before = activity.themeArrayList;
        // Advances the main looper far enough in time for the delayed reload to start.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Up to 200 rounds of 20 ms, about 4 s. The real sleep gives work off the main thread time
        // to finish, and idling runs what that work posted back.
        for (int i = 0; i < 200 && activity.themeArrayList == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The shadow reports no wallpaper and no edge-light window is running, so the enable
        // switch must show off.
        assertFalse(activity.swEnableWallpaper.isChecked());
        assertEquals("Sunset", ((Theme) activity.themeArrayList.get(0)).getTitle());
    }

    // An app given its own theme shows that theme lit in the per-app theme dialog of the
    // edge-light settings.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appWithItsOwnThemeShowsItLitInThePerAppDialog() {
        // A theme made in the theme list, given to an installed app whose notices light the edge.
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // All seven swatches are red, so any lit pixel of the preview must be red. The method's
        // native graphics mode gives real pixels when the preview draws.
        int[] red = {Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED, Color.RED};
        ThemeDataBase db = ThemeDataBase.getInstance(themes);
        db.insert(new Theme(0, "Red", 5, 40, 0, 0, red, "line", 0, "#000000", "",
                100, 100, 150, 50, 50, false, 100, 100, 60, 60, 50, "No", 100, 50, 30, 30, "No"));
        int id;
        try (Cursor c = db.getAllData(true, 1)) {
            c.moveToFirst();
            // Column 0 of the first row is taken as the new theme's id.
            id = c.getInt(0);
        }
        String pkg = "com.example.chat";
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        app.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(themes.getPackageManager()).installPackage(app);
        // A label and an icon let the app's row be built in the dialog.
        shadowOf(themes.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        EdgeLightConfig.getInstance(themes).setAppNoticePkg(pkg);
        // Pairs the package with the theme id; this pairing is what the dialog should show lit.
        DynamicDaoImpl.getInstance(themes).saveEdgeAppNoticeTheme(pkg, id);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opens the per-app theme dialog; the idle lets its list be filled and bound.
        settings.findViewById(R.id.notice_edge_light_theme_item).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_rv);
        // The dialog's list is measured and laid out by hand at 200 × 800, so its first row exists
        // with a known size before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 800);
        View preview = list.getChildAt(0).findViewById(R.id.edge_light_view);

        assertTrue(preview instanceof EdgeLightView);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview is drawn at its laid-out size. The check below ORs in full alpha, so a
        // partly transparent red pixel still counts as red.
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        // Halved, the theme's size 40 lights a 20 px border in red; the middle stays clear.
        assertEquals(Color.RED, bitmap.getPixel(5, preview.getHeight() / 2) | 0xFF000000);
        // Alpha 0 in the middle means nothing was drawn there.
        assertEquals(0, Color.alpha(bitmap.getPixel(preview.getWidth() / 2, preview.getHeight() / 2)));
    }
}
