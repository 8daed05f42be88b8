/*
 * Holds a view together with a WindowManager.LayoutParams instance in two public, mutable fields
 * set by the constructor.
 */
package com.sun.magic.dynamic.fruit.anim;

import android.view.View;
import android.view.WindowManager;

public class ViewItem {
    public View view;
    public WindowManager.LayoutParams mParams;

    public ViewItem(View view, WindowManager.LayoutParams mParams) {
        this.view = view;
        this.mParams = mParams;
    }
}
