/*
 * Declares the DBFlow notes database name and its schema version 4.
 */
package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = NoteDatabase.NAME, version = NoteDatabase.VERSION)
public class NoteDatabase {

    public static final String NAME = "magic_note_db";

    public static final int VERSION = 4;

}
