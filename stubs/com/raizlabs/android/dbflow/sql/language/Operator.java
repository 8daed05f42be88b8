// Stands in for DBFlow 4.x (no registry serves it): one condition or assignment on a column; values go out as bind args.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.Collection;
import java.util.List;

public class Operator<T> implements SQLOperator {
    public static final Object NO_VALUE = new Object();

    private final String column;
    private final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column).append(operation);
        if (value instanceof Collection) {
            String separator = "(";
            for (Object v : (Collection<?>) value) {
                sql.append(separator).append('?');
                args.add(v);
                separator = ",";
            }
            sql.append(separator.equals("(") ? "()" : ")");
        } else if (value instanceof IProperty) {
            ((IProperty) value).appendTo(sql, args);
        } else if (value != NO_VALUE) {
            // Here the value is bound to a ?, where DBFlow writes it into the SQL text as an
            // escaped literal.
            sql.append('?');
            args.add(value);
        }
    }
}
