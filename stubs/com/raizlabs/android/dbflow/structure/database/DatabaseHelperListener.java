// Stands in for DBFlow 4.x (no registry serves it): callbacks of a database's open helper.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseHelperListener {
    void onOpen(DatabaseWrapper database);

    void onCreate(DatabaseWrapper database);

    void onUpgrade(DatabaseWrapper database, int oldVersion, int newVersion);

    void onDowngrade(DatabaseWrapper database, int oldVersion, int newVersion);
}
