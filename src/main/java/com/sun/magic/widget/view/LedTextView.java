/*
 * Draws the text of the scrolling LED screen in one of four styles. setLedStyle and
 * setLedSecondaryColor both run applyStyle, which turns the style into a text shadow sized from
 * the current text size. onDraw adds a dot-matrix shader for led_dot just before the normal text
 * drawing. The static buildSeamlessMarqueeText builds the repeated string that a caller scrolls.
 */
package com.sun.magic.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of the LED scrolling screen. Styles: "normal" plain text, "led" glowing in the secondary
 * colour, "led_dot" drawn as a dot matrix, "cyberpunk" with a shifted copy in the secondary colour.
 */
public class LedTextView extends AppCompatTextView {
    // gap between two repeats of a seamless marquee
    private static final String LOOP_GAP = "      ";

    private String ledStyle = "normal";
    /**
     * Starts as 0, the fully transparent colour, so the glow and the shifted copy stay invisible
     * until a colour is set.
     */
    private int ledSecondaryColor;
    private int dotColor;
    private Shader dotShader;

    public LedTextView(Context context) {
        super(context);
    }

    public LedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLedStyle(String style) {
        ledStyle = style == null ? "normal" : style;
        applyStyle();
    }

    public void setLedSecondaryColor(int color) {
        ledSecondaryColor = color;
        applyStyle();
    }

    private void applyStyle() {
        // The shadow is sized from the text size at call time: with 48 px text, led glows with
        // radius 8 and cyberpunk shifts its copy 4 px to the right. Set the text size before the
        // style to keep them in proportion.
        float size = getTextSize();
        switch (ledStyle) {
            case "led":
            case "led_dot":
                setShadowLayer(size / 6f, 0, 0, ledSecondaryColor);
                break;
            case "cyberpunk":
                setShadowLayer(1f, size / 12f, 0, ledSecondaryColor);
                break;
            default:
                setShadowLayer(0, 0, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        if ("led_dot".equals(ledStyle)) {
            int color = getCurrentTextColor();
            // The tile is rebuilt only when there is none yet or the text colour has changed. The
            // cell is text size / 8 and at least 3 px, so 48 px text gives 6 px cells.
            if (dotShader == null || dotColor != color) {
                dotColor = color;
                dotShader = buildDotShader(color, Math.max(3, (int) (getTextSize() / 8)));
            }
            paint.setShader(dotShader);
        } else {
            // getPaint returns the view's own paint, so the shader must be cleared here or the dot
            // pattern would stay after leaving led_dot.
            paint.setShader(null);
        }
        super.onDraw(canvas);
    }

    // One lit dot per cell, so the glyphs show as a dot matrix.
    private static Shader buildDotShader(int color, int cell) {
        Bitmap tile = Bitmap.createBitmap(cell, cell, Bitmap.Config.ARGB_8888);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(color);
        // A dot radius of 0.4 cell leaves a gap of one fifth of a cell between neighbours. Pixels
        // outside a dot stay transparent, so a glyph shows only where it covers a dot.
        new Canvas(tile).drawCircle(cell / 2f, cell / 2f, cell * 0.4f, dot);
        return new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * Fills out with the text and a gap repeated until the strip is one repeat wider than the
     * container, so scrolling left by one repeat and starting over looks continuous.
     *
     * @return the width of one repeat, or 0 when nothing was built
     */
    public static float buildSeamlessMarqueeText(TextPaint paint, String text, int containerWidth, StringBuilder out) {
        if (text == null || text.isEmpty() || containerWidth <= 0) {
            return 0f;
        }
        String unit = text + LOOP_GAP;
        float unitWidth = paint.measureText(unit);
        if (unitWidth <= 0f) {
            return 0f;
        }
        // Adds one repeat beyond what covers the container: a 1000 px container and a 300 px
        // repeat give ceil(3.33) + 1 = 5 repeats, 1500 px wide.
        int count = (int) Math.ceil(containerWidth / unitWidth) + 1;
        // Cleared only after the checks, so an early return of 0 leaves out untouched.
        out.setLength(0);
        for (int i = 0; i < count; i++) {
            out.append(unit);
        }
        return unitWidth;
    }
}
