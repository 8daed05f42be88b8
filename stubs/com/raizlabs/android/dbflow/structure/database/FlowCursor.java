// Stands in for DBFlow 4.x (no registry serves it): a cursor read by column name, with a default for a missing column or NULL.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean has(int index) {
        return index != -1 && !isNull(index);
    }

    public String getStringOrDefault(String column) {
        return getStringOrDefault(column, null);
    }

    public String getStringOrDefault(String column, String defaultValue) {
        int index = getColumnIndex(column);
        return has(index) ? getString(index) : defaultValue;
    }

    public int getIntOrDefault(String column) {
        return getIntOrDefault(column, 0);
    }

    public Integer getIntOrDefault(String column, Integer defaultValue) {
        int index = getColumnIndex(column);
        return has(index) ? Integer.valueOf(getInt(index)) : defaultValue;
    }

    public Long getLongOrDefault(String column, Long defaultValue) {
        int index = getColumnIndex(column);
        return has(index) ? Long.valueOf(getLong(index)) : defaultValue;
    }

    public Float getFloatOrDefault(String column, Float defaultValue) {
        int index = getColumnIndex(column);
        return has(index) ? Float.valueOf(getFloat(index)) : defaultValue;
    }
}
