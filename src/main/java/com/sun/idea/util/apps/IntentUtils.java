/*
 * Launches an activity class, with optional extras, from any Context.
 */
package com.sun.idea.util.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    /** Starts cls with the extras; a new task when context is not an activity. */
    public static void goNewActivity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) intent.putExtras(extras);
        // Starting an activity from a non-activity context, such as an application or service,
        // needs FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
