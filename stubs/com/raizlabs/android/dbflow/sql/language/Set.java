// Stands in for DBFlow 4.x (no registry serves it): the SET part of an UPDATE.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Set<T> extends BaseTransformable<T> {
    private final List<SQLOperator> assignments = new ArrayList<>();

    Set(Class<T> table) {
        super(table);
    }

    public Set<T> conditions(SQLOperator... assignments) {
        this.assignments.addAll(Arrays.asList(assignments));
        return this;
    }

    @Override
    void appendBase(StringBuilder sql, List<Object> args) {
        sql.append("UPDATE ").append(tableName()).append(" SET ");
        for (int i = 0; i < assignments.size(); i++) {
            if (i > 0) sql.append(',');
            assignments.get(i).appendTo(sql, args);
        }
    }
}
