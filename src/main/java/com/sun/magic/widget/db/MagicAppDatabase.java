/*
 * Declares the main DBFlow app database name and its schema version, currently 12.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = MagicAppDatabase.NAME, version = MagicAppDatabase.VERSION)
public class MagicAppDatabase {

    public static final String NAME = "magic_app_db";

    public static final int VERSION = 12;

}
