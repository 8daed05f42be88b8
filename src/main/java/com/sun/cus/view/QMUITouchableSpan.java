/*
 * Sets its text colour, background and underline itself instead of calling ClickableSpan's
 * version. So neither the link colour nor the default underline applies, and the underline stays
 * off until setIsNeedUnderline(true).
 */
package com.sun.cus.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span in the given text colour on the given background colour (0 or -1: none);
 * subclasses handle the click in onSpanClick. The pressed colours are kept for a touch-aware
 * movement method; with LinkMovementMethod the normal ones show.
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBackgroundColor;
    private final int pressedBackgroundColor;
    private boolean pressed;
    private boolean needUnderline;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) { onSpanClick(widget); }

    /**
     * This only stores the state; the caller must redraw the text for the new colours to show.
     */
    public void setPressed(boolean pressed) { this.pressed = pressed; }

    public void setIsNeedUnderline(boolean needUnderline) { this.needUnderline = needUnderline; }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        int bg = pressed ? pressedBackgroundColor : normalBackgroundColor;
        // As a colour int, -1 is opaque white, so white cannot be picked as a background; both -1
        // and 0 leave bgColor at 0, meaning no background.
        ds.bgColor = bg == -1 ? 0 : bg;
        ds.setUnderlineText(needUnderline);
    }
}
