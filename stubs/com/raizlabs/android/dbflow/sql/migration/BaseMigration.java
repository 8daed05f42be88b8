// Stands in for DBFlow 4.x (no registry serves it): one step of a database upgrade, run as onPreMigrate, migrate, onPostMigrate.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class BaseMigration {

    public void onPreMigrate() {
    }

    public abstract void migrate(DatabaseWrapper database);

    public void onPostMigrate() {
    }
}
