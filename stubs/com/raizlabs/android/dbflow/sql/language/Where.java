// Stands in for DBFlow 4.x (no registry serves it): WHERE, GROUP BY, ORDER BY, LIMIT and OFFSET, and running the statement with bind args.
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final BaseTransformable<T> base;
    private final OperatorGroup conditions = new OperatorGroup(false);
    private final List<IProperty> groupBy = new ArrayList<>();
    private final List<SQLOperator> orderBy = new ArrayList<>();
    private int limit = -1;
    private int offset = -1;

    Where(BaseTransformable<T> base) {
        this.base = base;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    public Where<T> or(SQLOperator condition) {
        conditions.or(condition);
        return this;
    }

    public Where<T> orderBy(IProperty column, boolean ascending) {
        orderBy.add((sql, args) -> {
            column.appendTo(sql, args);
            sql.append(ascending ? " ASC" : " DESC");
        });
        return this;
    }

    public Where<T> groupBy(IProperty... columns) {
        for (IProperty column : columns) groupBy.add(column);
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private String build(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        base.appendBase(sql, args);
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendTo(sql, args);
        }
        appendList(sql, args, " GROUP BY ", groupBy);
        appendList(sql, args, " ORDER BY ", orderBy);
        // With only an offset set, this writes LIMIT -1 before the OFFSET, which SQLite takes as
        // no limit; DBFlow writes the OFFSET alone.
        if (limit >= 0 || offset >= 0) sql.append(" LIMIT ").append(limit);
        if (offset >= 0) sql.append(" OFFSET ").append(offset);
        return sql.append(' ').toString();
    }

    private static void appendList(StringBuilder sql, List<Object> args, String keyword, List<? extends SQLOperator> items) {
        for (int i = 0; i < items.size(); i++) {
            sql.append(i == 0 ? keyword : ",");
            items.get(i).appendTo(sql, args);
        }
    }

    private ModelAdapter<T> adapter() {
        return FlowManager.getInstanceAdapter(base.table);
    }

    private DatabaseWrapper database() {
        return adapter().getDatabaseDefinition().getWritableDatabase();
    }

    public List<T> queryList() {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return adapter().loadList(sql, args);
    }

    public T querySingle() {
        limit(1);
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return adapter().loadSingle(sql, args);
    }

    public FlowCursor query() {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return database().rawQuery(sql, args);
    }

    public long count() {
        return countOn(database());
    }

    public boolean hasData(DatabaseWrapper database) {
        return countOn(database) > 0;
    }

    private long countOn(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return database.longForQuery(sql, args);
    }

    public long executeUpdateDelete() {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        return database().executeUpdateDelete(sql, args);
    }

    /** The statement as text, its values written in as SQL literals. */
    public String getQuery() {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        StringBuilder text = new StringBuilder();
        int next = 0;
        for (char c : sql.toCharArray()) {
            if (c != '?') {
                text.append(c);
                continue;
            }
            Object value = args.get(next++);
            if (value == null) text.append("NULL");
            else if (value instanceof Boolean) text.append((Boolean) value ? 1 : 0);
            else if (value instanceof Number) text.append(value);
            else text.append(DatabaseUtils.sqlEscapeString(value.toString()));
        }
        return text.toString();
    }
}
