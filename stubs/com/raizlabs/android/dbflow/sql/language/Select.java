// Stands in for DBFlow 4.x (no registry serves it): SELECT columns (all when none given), or COUNT of them.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

public class Select {
    private final boolean count;
    private final IProperty[] columns;

    public Select(IProperty... columns) {
        this(false, columns);
    }

    Select(boolean count, IProperty... columns) {
        this.count = count;
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(count ? "SELECT COUNT(" : "SELECT ");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sql.append(',');
            columns[i].appendTo(sql, args);
        }
        if (columns.length == 0) sql.append('*');
        sql.append(count ? ")" : "");
    }
}
