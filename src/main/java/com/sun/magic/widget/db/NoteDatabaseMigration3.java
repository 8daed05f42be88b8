/*
 * Adds the integer timing_type column to the CountdownModel table during migration.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.CountdownModel_Table;

public class NoteDatabaseMigration3 extends AlterTableMigration<CountdownModel> {

    public NoteDatabaseMigration3(Class<CountdownModel> table) {
        super(table);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();
        // The name comes from the generated property, so it follows the model field; the column
        // must not already exist.
        addColumn(SQLiteType.INTEGER, DBUtils.getColumnName(CountdownModel_Table.timing_type));
    }

}
