// Stands in for DBFlow 4.x (no registry serves it): a statement before its WHERE; each call runs it with no condition.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.List;

public abstract class BaseTransformable<T> {
    final Class<T> table;

    BaseTransformable(Class<T> table) {
        this.table = table;
    }

    String tableName() {
        return FlowManager.getInstanceAdapter(table).getTableName();
    }

    abstract void appendBase(StringBuilder sql, List<Object> args);

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        return where().orderBy(column, ascending);
    }

    /**
     * Runs whatever the base builds, a DELETE or UPDATE included, where DBFlow throws unless the
     * statement begins with a SELECT.
     */
    public List<T> queryList() {
        return where().queryList();
    }

    public T querySingle() {
        return where().querySingle();
    }

    public FlowCursor query() {
        return where().query();
    }

    public long count() {
        return where().count();
    }

    public long executeUpdateDelete() {
        return where().executeUpdateDelete();
    }

    public String getQuery() {
        return where().getQuery();
    }
}
