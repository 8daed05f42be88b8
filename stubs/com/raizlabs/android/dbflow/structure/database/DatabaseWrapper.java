// Stands in for DBFlow 4.x (no registry serves it): an open SQLite database; statements take their values as bind args.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseWrapper {
    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public FlowCursor rawQuery(String sql, List<Object> args) {
        return new FlowCursor(database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.size(); i++) {
                DatabaseStatement.bind(query, i + 1, args.get(i));
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(database.compileStatement(sql));
    }

    /** The first column of the first row as a long, 0 when there is no row. */
    public long longForQuery(String sql, List<Object> args) {
        try (FlowCursor cursor = rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public long executeUpdateDelete(String sql, List<Object> args) {
        try (DatabaseStatement statement = compileStatement(sql)) {
            for (int i = 0; i < args.size(); i++) {
                statement.bind(i + 1, args.get(i));
            }
            return statement.executeUpdateDelete();
        }
    }
}
