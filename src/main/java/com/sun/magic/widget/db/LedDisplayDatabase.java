/*
 * Declares a DBFlow database name and schema version 2 for the LED display data.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = LedDisplayDatabase.NAME, version = LedDisplayDatabase.VERSION)
public class LedDisplayDatabase {

    public static final String NAME = "led_display_db";

    public static final int VERSION = 2;

}
