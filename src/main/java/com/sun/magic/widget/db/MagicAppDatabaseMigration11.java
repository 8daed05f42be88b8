/*
 * Adds three columns to the MagicWidgetModel table during migration, one integer and two text
 * columns, in onPreMigrate.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MagicWidgetModel_Table;

public class MagicAppDatabaseMigration11 extends AlterTableMigration<MagicWidgetModel> {

    public MagicAppDatabaseMigration11(Class<MagicWidgetModel> table) {
        super(table);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();
        // Column names come from the generated table properties, so they match the model fields.
        // SQLite rejects adding a column that already exists, so this may only run on a schema
        // that lacks these three columns.
        addColumn(SQLiteType.INTEGER, DBUtils.getColumnName(MagicWidgetModel_Table.version_int));
        addColumn(SQLiteType.TEXT, DBUtils.getColumnName(MagicWidgetModel_Table.res_code));
        addColumn(SQLiteType.TEXT, DBUtils.getColumnName(MagicWidgetModel_Table.create_uid));
    }

}
