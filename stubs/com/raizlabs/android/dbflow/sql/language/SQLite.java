// Stands in for DBFlow 4.x (no registry serves it): entry points of the query language.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... columns) {
        return new Select(columns);
    }

    public static Select selectCountOf(IProperty... columns) {
        return new Select(true, columns);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static <T> From<T> delete(Class<T> table) {
        return new Delete().from(table);
    }

    public static Delete delete() {
        return new Delete();
    }
}
