/*
 * Applies a solid green theme through EdgeLightUtils, creates EdgeLightWindowService, finds the
 * EdgeLightView it added as an overlay, and draws that view into a bitmap to check that the border
 * is lit and the middle is clear. The theme is applied before the service is created, so it is
 * already in place when the service builds its window.
 */
package com.sun.magic.dynamic.fruit.edgelight.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.magic.dynamic.fruit.edgelight.views.EdgeLightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import testing.AppTestRunner;

/**
 * Native graphics give real pixels when the view draws into the bitmap.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightWindowServiceTest {

    @Test
    public void appliedThemeIsDrawnAsTheOverlayBorder() {
        Context context = RuntimeEnvironment.getApplication();
        int[] green = new int[7];
        // All seven colour slots are green, so every part of the border has one colour.
        Arrays.fill(green, Color.GREEN);
        Theme theme = new Theme(0, "green", 5, 30, 0, 0, green, "line", 0, "#000000", "",
                100, 100, 150, 50, 50, false, 100, 100, 60, 60, 50, "No", 100, 50, 30, 30, "No");
        EdgeLightUtils.getInstance(context).applyTheme(theme);

        // Only onCreate runs, and the test expects the edge-light window to be added by then.
        Robolectric.buildService(EdgeLightWindowService.class).create();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        EdgeLightView edge = null;
        for (View v : views) {
            // The view may be nested inside an added root, so each root is searched by id.
            View found = v.findViewById(com.sun.quickpay.R.id.edvLightColorWindow);
            if (found instanceof EdgeLightView) edge = (EdgeLightView) found;
        }
        assertNotNull("edge light window added", edge);

        // The view is measured and laid out by hand at 200 × 400, so drawing has a known size.
        edge.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        edge.layout(0, 0, 200, 400);
        // The border check below ORs in full alpha, so only the colour channels are compared.
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        edge.draw(new Canvas(bitmap));
        // The applied size 30 is the stroke width: the left edge is lit in the theme colour,
        // the middle of the screen is left clear.
        assertEquals(Color.GREEN, bitmap.getPixel(10, 200) | 0xFF000000);
        assertEquals(0, Color.alpha(bitmap.getPixel(100, 200)));
    }
}
