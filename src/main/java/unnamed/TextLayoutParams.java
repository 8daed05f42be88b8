/*
 * Value holder for text layout settings: a TextPaint, a direction heuristic, a break strategy and
 * a hyphenation frequency, taken either from arguments or from a platform PrecomputedText.Params.
 * equals and hashCode look at the paint's text attributes rather than its identity, so two
 * separately built paints with the same settings give equal objects. toString lists those
 * attributes in braces.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final TextPaint textPaint;

    public final TextDirectionHeuristic textDirection;

    public final int breakStrategy;

    public final int hyphenationFrequency;

    @SuppressLint("WrongConstant")
    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDir, int breakStrategy, int hyphenationFrequency) {
        // From Android Q a PrecomputedText.Params is built from the arguments; the fields below
        // keep the arguments themselves, not that object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new PrecomputedText.Params.Builder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDir).build();
        }
        this.textPaint = paint;
        this.textDirection = textDir;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Reads the paint, direction, break strategy and hyphenation frequency back out of platform
     * params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.textPaint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    /**
     * Equal when break strategy and hyphenation frequency match and the paints agree on size,
     * scale X, skew X, letter spacing, font feature settings, flags, locales and typeface.
     * TextUtils.equals and the typeface check allow null on either side. The direction heuristic
     * is compared by reference.
     */
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof TextLayoutParams)) {
            return false;
        } else {
            TextLayoutParams other = (TextLayoutParams) o;
            Paint otherPaint = other.textPaint;
            if (breakStrategy == other.breakStrategy && hyphenationFrequency == other.hyphenationFrequency && textPaint.getTextSize() == otherPaint.getTextSize() && textPaint.getTextScaleX() == otherPaint.getTextScaleX() && textPaint.getTextSkewX() == otherPaint.getTextSkewX() && textPaint.getLetterSpacing() == otherPaint.getLetterSpacing() && TextUtils.equals(textPaint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings()) && textPaint.getFlags() == otherPaint.getFlags() && textPaint.getTextLocales().equals(otherPaint.getTextLocales()) && (textPaint.getTypeface() != null ? textPaint.getTypeface().equals(otherPaint.getTypeface())
                    : otherPaint.getTypeface() == null) && textDirection == other.textDirection) {
                return true;
            } else {
                return false;
            }
        }
    }

    public final int hashCode() {
        // Eleven values, with primitives boxed, go through Objects.hash and are read from the live
        // paint, so mutating the paint after this object is put in a hash set or map changes its
        // hash.
        Object[] values = new Object[11];
        values[0] = textPaint.getTextSize();
        values[1] = textPaint.getTextScaleX();
        values[2] = textPaint.getTextSkewX();
        values[3] = textPaint.getLetterSpacing();
        values[4] = textPaint.getFlags();
        values[5] = textPaint.getTextLocales();
        values[6] = textPaint.getTypeface();
        values[7] = textPaint.isElegantTextHeight();
        values[8] = textDirection;
        values[9] = breakStrategy;
        values[10] = hyphenationFrequency;
        return Objects.hash(values);
    }

    public final String toString() {
        // Output looks like {textSize=14.0, textScaleX=1.0, ...}; variation settings appear only
        // from Android O.
        StringBuilder builder = new StringBuilder("{");
        builder.append("textSize=" + textPaint.getTextSize());
        builder.append(", textScaleX=" + textPaint.getTextScaleX());
        builder.append(", textSkewX=" + textPaint.getTextSkewX());
        builder.append(", letterSpacing=" + textPaint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        builder.append(", textLocale=" + textPaint.getTextLocales());
        builder.append(", typeface=" + textPaint.getTypeface());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }

        builder.append(", textDir=" + textDirection);
        builder.append(", breakStrategy=" + breakStrategy);
        builder.append(", hyphenationFrequency="
                + hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
