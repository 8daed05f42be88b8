/*
 * Makes an image challenge code. createBitmap picks 4 random characters, stores them as the
 * current code and draws them in dark random colours on a light grey 200x80 bitmap, with random
 * lines crossing it. getCode then returns the text to compare the user's input against.
 */
package com.sun.idea.login;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** The picture code of the find-password screen: a random code drawn on a small bitmap, read back with getCode. */
public class RandomCodeUtils {
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private final Random random = new Random();
    private String code;

    /**
     * Each call returns a new instance, so getCode must be asked of the same instance that drew
     * the bitmap.
     */
    public static RandomCodeUtils getInstance() {
        return new RandomCodeUtils();
    }

    /** Makes a new 4-character code and draws it, with a few noise lines. */
    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        // Each call replaces the code, so only the latest picture is valid. getCode is null before
        // the first call.
        code = sb.toString();
        Bitmap bmp = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.rgb(235, 235, 235));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(48);
        for (int i = 0; i < code.length(); i++) {
            // Colour channels under 150 keep each character dark against the 235 grey background.
            p.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters start at x = 20, 64, 108 and 152, with a baseline jittered between 55 and
            // 69.
            c.drawText(String.valueOf(code.charAt(i)), 20 + i * 44, 55 + random.nextInt(15), p);
        }
        p.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            p.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // Lines run between random points anywhere in the 200x80 area and are drawn over the
            // text.
            c.drawLine(random.nextInt(200), random.nextInt(80), random.nextInt(200), random.nextInt(80), p);
        }
        return bmp;
    }

    public String getCode() {
        return code;
    }
}
