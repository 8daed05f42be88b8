// Stands in for DBFlow 4.x (no registry serves it): an SQL function call used as a value; its arguments go out as bind args.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Method implements IProperty {
    private final String name;
    private final List<Object> arguments;

    private Method(String name, List<Object> arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public static Method strftime(String format, String time, String... modifiers) {
        List<Object> arguments = new ArrayList<>(Arrays.asList(format, time));
        arguments.addAll(Arrays.asList(modifiers));
        return new Method("strftime", arguments);
    }

    public static Cast cast(IProperty property) {
        return new Cast(property);
    }

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        // DBFlow writes each argument into the SQL text as a quoted literal; here each becomes a ?
        // and goes out as a bind arg.
        sql.append(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        sql.append(')');
        args.addAll(arguments);
    }

    /** CAST(property AS type), finished by {@link #as}. */
    public static class Cast {
        private final IProperty property;

        private Cast(IProperty property) {
            this.property = property;
        }

        public IProperty as(SQLiteType type) {
            return (sql, args) -> {
                sql.append("CAST(");
                property.appendTo(sql, args);
                sql.append(" AS ").append(type.name()).append(')');
            };
        }
    }
}
