/*
 * Puts the clear drawable in the end compound slot, or takes it out, again on every focus and text
 * change. An up event inside the drawable's area empties the text, which in turn hides the
 * drawable. The focus listener is installed here, so setting another one replaces it.
 */
package com.sun.cus.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/** An edit text with a clear button at its end, shown while it has focus and text. */
public class ClearEditText extends AppCompatEditText implements TextWatcher {
    private final Drawable clear;

    public ClearEditText(Context context) { this(context, null); }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // Bounds are set once because setCompoundDrawablesRelative draws with the drawable's own
        // bounds; without them it would have zero size.
        clear = ContextCompat.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_clear_material);
        clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
        addTextChangedListener(this);
        setOnFocusChangeListener((v, hasFocus) -> updateClear());
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(d[0], d[1], hasFocus() && length() > 0 ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With width 600, end padding 20 and a 48 px icon, LTR up events at x 532 or more clear
        // the text; true keeps that up event from the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && (getLayoutDirection() == LAYOUT_DIRECTION_RTL
                        ? event.getX() <= getPaddingEnd() + clear.getIntrinsicWidth()
                        : event.getX() >= getWidth() - getPaddingEnd() - clear.getIntrinsicWidth())) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * This also overrides TextView's own onTextChanged, which the super constructor can run before
     * clear is assigned, so the null check is needed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { if (clear != null) updateClear(); }

    @Override
    public void afterTextChanged(Editable s) {}
}
