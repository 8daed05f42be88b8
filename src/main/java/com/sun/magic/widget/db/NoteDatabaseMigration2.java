/*
 * Adds two columns to the CountdownModel table during migration: start_calendar_type as an integer
 * and start_date as text.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.CountdownModel_Table;

public class NoteDatabaseMigration2 extends AlterTableMigration<CountdownModel> {

    public NoteDatabaseMigration2(Class<CountdownModel> table) {
        super(table);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();
        // Column names come from the generated table properties. A repeat run on a table that
        // already has these columns fails in SQLite.
        addColumn(SQLiteType.INTEGER, DBUtils.getColumnName(CountdownModel_Table.start_calendar_type));
        addColumn(SQLiteType.TEXT, DBUtils.getColumnName(CountdownModel_Table.start_date));
    }

}
