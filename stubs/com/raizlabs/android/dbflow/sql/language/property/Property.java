// Stands in for DBFlow 4.x (no registry serves it): a table column and the conditions built on it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty {
    private final String name;

    /**
     * The table argument is ignored, unlike DBFlow, which keeps it for the column's
     * table-qualified forms.
     */
    public Property(Class<?> table, String columnName) {
        name = QueryBuilder.quoteIfNeeded(columnName);
    }

    /** The back-quoted column name. */
    public String getCursorKey() {
        return name;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(name);
    }

    public Operator<T> is(T value) {
        return new Operator<>(name, "=", value);
    }

    public Operator<T> eq(T value) {
        return is(value);
    }

    public Operator<T> isNot(T value) {
        return new Operator<>(name, "!=", value);
    }

    @SafeVarargs
    public final Operator<T> in(T first, T... rest) {
        List<T> values = new ArrayList<>(Arrays.asList(rest));
        values.add(0, first);
        return in(values);
    }

    public Operator<T> in(Collection<T> values) {
        return new Operator<>(name, " IN ", values);
    }

    public Operator<T> notIn(Collection<T> values) {
        return new Operator<>(name, " NOT IN ", values);
    }

    public Operator<T> like(String pattern) {
        return new Operator<>(name, " LIKE ", pattern);
    }

    public Operator<T> notLike(String pattern) {
        return new Operator<>(name, " NOT LIKE ", pattern);
    }

    public Operator<T> isNull() {
        return new Operator<>(name, " IS NULL", Operator.NO_VALUE);
    }

    public Operator<T> isNotNull() {
        return new Operator<>(name, " IS NOT NULL", Operator.NO_VALUE);
    }

    public Operator<T> greaterThanOrEq(T value) {
        return new Operator<>(name, ">=", value);
    }

    public Operator<T> greaterThanOrEq(IProperty expression) {
        return new Operator<>(name, ">=", expression);
    }

    public Operator<T> lessThan(T value) {
        return new Operator<>(name, "<", value);
    }
}
