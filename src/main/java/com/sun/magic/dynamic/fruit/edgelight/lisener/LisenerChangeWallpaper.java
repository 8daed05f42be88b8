package com.sun.magic.dynamic.fruit.edgelight.lisener;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.sun.magic.dynamic.fruit.edgelight.comp.EdgeLightAnimate;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.ultis.Contants;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.BaseConfig;

import java.io.InputStream;

/**
 * Applies the stored edge light settings to an EdgeLightAnimate. Each listenerChange* call takes
 * the action type: Contants.Action_DemoLiveWallpaper reads the preview keys, any other value the
 * applied FINISH_ keys. Missing keys fall back to the first default theme.
 */
public class LisenerChangeWallpaper {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final EdgeLightAnimate animate;
    private final Context context;
    private final int width, height;
    // false: the background keys are ignored and only the border is drawn
    private final boolean isDrawBackground;

    public LisenerChangeWallpaper(EdgeLightAnimate animate, Context context, int width, int height, boolean isDrawBackground) {
        this.animate = animate;
        this.context = context;
        this.width = width;
        this.height = height;
        this.isDrawBackground = isDrawBackground;
    }

    private static String key(String action, String key) {
        return Contants.Action_DemoLiveWallpaper.equals(action) ? key : "FINISH_" + key;
    }

    private BaseConfig config() {
        return EdgeLightConfig.getInstance(context);
    }

    private int getInt(String action, String key, int defValue) {
        return config().getInt(key(action, key), defValue);
    }

    private String getString(String action, String key, String defValue) {
        String value = config().getString(key(action, key));
        return value == null || value.isEmpty() ? defValue : value;
    }

    public void listenerChangeType(String action) {
        String shape = getString(action, EdgeLightConfig.SHAPE, "line");
        Bitmap bitmap = loadShapeBitmap(shape);
        animate.changeShape(shape, bitmap);
    }

    private Bitmap loadShapeBitmap(String shape) {
        int resId;
        switch (shape) {
            case "line": resId = R.drawable.theme0; break;
            case "heart": resId = R.drawable.theme2; break;
            case "dot": resId = R.drawable.theme3; break;
            case "flower": resId = R.drawable.theme4; break;
            case "square": resId = R.drawable.theme5; break;
            default:
                String path = EdgeLightUtils.getInstance(context).getEmojiPath(shape);
                if (path == null || !path.startsWith(ASSET_PREFIX)) {
                    return null;
                }
                try (InputStream in = context.getAssets().open(path.substring(ASSET_PREFIX.length()))) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
        }
        return drawableToBitmap(context.getDrawable(resId));
    }

    /**
     * Background type 1: the device wallpaper, 2: the image file at the link, otherwise the solid
     * background color.
     */
    public void listenerChangeBackground(String action) {
        if (!isDrawBackground) {
            return;
        }
        int type = getInt(action, EdgeLightConfig.BACKGROUND, 0);
        String color = getString(action, EdgeLightConfig.BACKGROUNDCOLOR, "#000000");
        Bitmap bitmap = null;
        if (type == 1) {
            try {
                bitmap = drawableToBitmap(WallpaperManager.getInstance(context).getDrawable());
            } catch (Exception ignored) {
            }
        } else if (type == 2) {
            String link = getString(action, EdgeLightConfig.BACKGROUNDLINK, null);
            if (link != null) {
                bitmap = BitmapFactory.decodeFile(link);
            }
        }
        if (bitmap == null && width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(color));
        }
        animate.setBitmap(bitmap);
    }

    public void listenerChangeHole(String action) {
        animate.changeHole(getString(action, EdgeLightConfig.HOLESHARP, "No"),
                getInt(action, EdgeLightConfig.HOLEX, width / 2),
                getInt(action, EdgeLightConfig.HOLEY, 100),
                getInt(action, EdgeLightConfig.HOLERADIUS, 60),
                getInt(action, EdgeLightConfig.HOLERADIUSY, 60),
                getInt(action, EdgeLightConfig.HOLECORNER, 50));
    }

    public void lisenerChangeInfility(String action) {
        animate.changeInfility(getString(action, EdgeLightConfig.INFILITYSHARP, "No"),
                getInt(action, EdgeLightConfig.INFILITYWIDTH, 100),
                getInt(action, EdgeLightConfig.INFILITYHEIGHT, 50),
                getInt(action, EdgeLightConfig.INFILITYRADIUS, 30),
                getInt(action, EdgeLightConfig.INFILITYRADIUSB, 30));
    }

    public void listenerChangeNotch(String action) {
        boolean notch = config().getBoolean(key(action, EdgeLightConfig.CHECKNOTCH), false);
        animate.changeNotch(notch,
                getInt(action, EdgeLightConfig.NOTCHTOP, width / 2 - 200),
                getInt(action, EdgeLightConfig.NOTCHBOTTOM, width / 2 - 200),
                getInt(action, EdgeLightConfig.NOTCHHEIGHT, 150),
                getInt(action, EdgeLightConfig.NOTCHRADIUSTOP, 50),
                getInt(action, EdgeLightConfig.NOTCHRADIUSBOTTOM, 50));
    }

    /**
     * Size, speed and corner radii of the border.
     */
    public void listenerChangeBorder(String action) {
        animate.changeSize(getInt(action, EdgeLightConfig.SIZE, 40));
        animate.changeSpeed(getInt(action, EdgeLightConfig.SPEED, 7));
        animate.changeRadius(getInt(action, EdgeLightConfig.RADIUSTOP, 50),
                getInt(action, EdgeLightConfig.RADIUSBOTTOM, 50));
    }

    public void listenerChangeColor(String action) {
        int[] colors = new int[7];
        colors[0] = Color.parseColor(getString(action, EdgeLightConfig.COLOR1, "#EB1111"));
        colors[1] = Color.parseColor(getString(action, EdgeLightConfig.COLOR2, "#1A11EB"));
        colors[2] = Color.parseColor(getString(action, EdgeLightConfig.COLOR3, "#EB11DA"));
        colors[3] = Color.parseColor(getString(action, EdgeLightConfig.COLOR4, "#11D6EB"));
        colors[4] = Color.parseColor(getString(action, EdgeLightConfig.COLOR5, "#EBDA11"));
        colors[5] = Color.parseColor(getString(action, EdgeLightConfig.COLOR6, "#11EB37"));
        // The gradient closes on the first color.
        colors[6] = colors[0];
        animate.changeColor(colors);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
