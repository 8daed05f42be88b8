// Stands in for DBFlow 4.x (no registry serves it): DELETE FROM a table.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(null, table);
    }
}
