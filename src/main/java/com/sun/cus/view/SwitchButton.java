/*
 * Wraps the listener in a CompoundButton listener that passes this view on. Both overloads share
 * the one listener slot, so the last one set wins.
 */
package com.sun.cus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** A switch that reports its changes with itself as the SwitchButton. */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) { super(context); }

    public SwitchButton(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * A bare null matches both overloads and needs a cast; either way, null removes the listener.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : (b, checked) -> listener.onCheckedChanged(this, checked));
    }
}
