// Stands in for DBFlow 4.x (no registry serves it): an SQL function call used as a value; its arguments go out as bind args.
package com.raizlabs.android.dbflow.sql.language;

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

    @Override
    public void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(name).append('(');
        for (int i = 0; i < arguments.size(); i++) {
            sql.append(i > 0 ? ",?" : "?");
        }
        sql.append(')');
        args.addAll(arguments);
    }
}
