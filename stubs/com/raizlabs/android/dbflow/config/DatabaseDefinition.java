// Stands in for DBFlow 4.x (no registry serves it): one database (name and version from its @Database class), its tables, migrations and listener, opened on first use.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseDefinition {
    private final String name;
    private final int version;
    final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
    private final TreeMap<Integer, List<BaseMigration>> migrations = new TreeMap<>();
    private DatabaseHelperListener helperListener;
    private SQLiteOpenHelper helper;
    private DatabaseWrapper database;

    public DatabaseDefinition(Class<?> databaseClass) {
        Database annotation = databaseClass.getAnnotation(Database.class);
        name = annotation.name();
        version = annotation.version();
    }

    public void addModelAdapter(ModelAdapter<?> modelAdapter) {
        modelAdapters.put(modelAdapter.getModelClass(), modelAdapter);
    }

    /** The migration runs when a database older than version is upgraded. */
    public void addMigration(int version, BaseMigration migration) {
        migrations.computeIfAbsent(version, v -> new ArrayList<>()).add(migration);
    }

    public void setHelperListener(DatabaseHelperListener helperListener) {
        this.helperListener = helperListener;
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            helper = new Helper();
            database = new DatabaseWrapper(helper.getWritableDatabase());
        }
        return database;
    }

    synchronized void close() {
        if (helper != null) helper.close();
        helper = null;
        database = null;
    }

    private class Helper extends SQLiteOpenHelper {
        Helper() {
            super(FlowManager.getContext(), name + ".db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DatabaseWrapper wrapper = new DatabaseWrapper(db);
            createTables(wrapper);
            if (helperListener != null) helperListener.onCreate(wrapper);
        }

        /** Creates the tables that are new, then runs the migrations of each newer version in order. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DatabaseWrapper wrapper = new DatabaseWrapper(db);
            createTables(wrapper);
            // Only the registered migrations run here, unlike DBFlow, which also runs the
            // version's SQL migration files from the app's assets.
            for (List<BaseMigration> step : migrations.subMap(oldVersion, false, newVersion, true).values()) {
                for (BaseMigration migration : step) {
                    migration.onPreMigrate();
                    migration.migrate(wrapper);
                    migration.onPostMigrate();
                }
            }
            if (helperListener != null) helperListener.onUpgrade(wrapper, oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            if (helperListener != null) helperListener.onOpen(new DatabaseWrapper(db));
        }

        private void createTables(DatabaseWrapper wrapper) {
            for (ModelAdapter<?> modelAdapter : modelAdapters.values()) {
                wrapper.execSQL(modelAdapter.getCreationQuery());
            }
        }
    }
}
