/*
 * Wraps a Context so callers can read string-array resources by id. getInstance builds a new
 * wrapper on every call.
 */
package com.sun.idea.util.apps;

import android.content.Context;

public class ResourceUtils {
    private final Context context;

    public static ResourceUtils getInstance(Context context) {
        return new ResourceUtils(context);
    }

    public ResourceUtils(Context context) {
        this.context = context;
    }

    public String[] getStringArray(int id) {
        return this.context.getResources().getStringArray(id);
    }
}
