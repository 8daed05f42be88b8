/*
 * Stores a Context given at construction; nothing else uses it.
 */
package com.sun.magic.widget.utils;

import android.content.Context;

public class WidgetCore {

    private Context context;

    public WidgetCore(Context context){
        this.context = context;
    }

}
