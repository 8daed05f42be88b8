// Stands in for DBFlow 4.x (no registry serves it): the registry of the app's databases and the Context they open with.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlowManager {
    private static Context context;
    private static List<DatabaseDefinition> databases = Collections.emptyList();

    /** Registers the databases (closing those of an earlier init); each opens on first use. */
    public static synchronized void init(Context context, DatabaseDefinition... databases) {
        for (DatabaseDefinition database : FlowManager.databases) {
            database.close();
        }
        FlowManager.context = context.getApplicationContext();
        FlowManager.databases = Arrays.asList(databases);
    }

    public static Context getContext() {
        if (context == null) throw new IllegalStateException("Context cannot be null for FlowManager");
        return context;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getInstanceAdapter(Class<T> modelClass) {
        // Only table adapters are searched in this stub, unlike DBFlow, whose getInstanceAdapter
        // also finds model views and query models.
        for (DatabaseDefinition database : databases) {
            ModelAdapter<?> modelAdapter = database.modelAdapters.get(modelClass);
            if (modelAdapter != null) return (ModelAdapter<T>) modelAdapter;
        }
        throw new IllegalArgumentException("Model object: " + modelClass.getName() + " is not registered with a Database.");
    }
}
