// Stands in for DBFlow 4.x (no registry serves it): the FROM part of a SELECT or DELETE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class From<T> extends BaseTransformable<T> {
    private final Select select;

    /** select is null for a DELETE. */
    From(Select select, Class<T> table) {
        super(table);
        this.select = select;
    }

    @Override
    void appendBase(StringBuilder sql, List<Object> args) {
        if (select != null) {
            select.appendTo(sql, args);
            sql.append(' ');
        } else {
            sql.append("DELETE ");
        }
        sql.append("FROM ").append(tableName());
    }
}
