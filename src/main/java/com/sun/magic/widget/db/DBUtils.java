/*
 * Gives a DBFlow property's column name without backtick quotes, for use in migration code.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class DBUtils {

    public static String getColumnName(Property property) {
        return property.getCursorKey().replace("`", "");
    }

}
