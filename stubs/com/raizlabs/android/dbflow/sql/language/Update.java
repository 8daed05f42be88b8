// Stands in for DBFlow 4.x (no registry serves it): UPDATE a table.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    public Update(Class<T> table) {
        this.table = table;
    }

    public Set<T> set(SQLOperator... assignments) {
        return new Set<>(table).conditions(assignments);
    }
}
