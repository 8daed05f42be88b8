// Stands in for DBFlow 4.x (no registry serves it): adds the queued columns that the table does not have yet.
package com.raizlabs.android.dbflow.sql.migration;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlterTableMigration<T> extends BaseMigration {
    private final Class<T> table;
    private final List<String> columns = new ArrayList<>();
    private final List<SQLiteType> types = new ArrayList<>();

    public AlterTableMigration(Class<T> table) {
        this.table = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        columns.add(columnName);
        types.add(type);
        return this;
    }

    @Override
    public void migrate(DatabaseWrapper database) {
        String tableName = FlowManager.getInstanceAdapter(table).getTableName();
        List<String> statements = new ArrayList<>();
        try (FlowCursor cursor = database.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", Collections.emptyList())) {
            for (int i = 0; i < columns.size(); i++) {
                if (cursor.getColumnIndex(columns.get(i)) == -1) {
                    statements.add("ALTER TABLE " + tableName + " ADD COLUMN " + QueryBuilder.quoteIfNeeded(columns.get(i)) + " " + types.get(i));
                }
            }
        }
        for (String statement : statements) {
            database.execSQL(statement);
        }
    }

    @Override
    public void onPostMigrate() {
        columns.clear();
        types.clear();
    }
}
