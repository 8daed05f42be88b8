/*
 * Declares a DBFlow database by name and schema version; a change in VERSION marks a schema
 * change.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = DynamicDatabase.NAME, version = DynamicDatabase.VERSION)
public class DynamicDatabase {

    public static final String NAME = "magic_dynamic_db";

    public static final int VERSION = 1;

}
