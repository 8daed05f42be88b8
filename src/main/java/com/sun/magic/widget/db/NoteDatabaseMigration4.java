package com.sun.magic.widget.db;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class NoteDatabaseMigration4 extends BaseMigration {

    @Override
    public void migrate(DatabaseWrapper dbw) {
        // SQLite adds one column per ALTER TABLE statement, so each column needs its own
        // statement. Integer columns default to 0, so existing rows read 0; text columns have no
        // default, so existing rows read null.
        dbw.execSQL("ALTER TABLE `NoteModel` ADD COLUMN `is_top` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `NoteModel` ADD COLUMN `top_time` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `NoteModel` ADD COLUMN `color_tag` TEXT");
        dbw.execSQL("ALTER TABLE `NoteModel` ADD COLUMN `word_count` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `NoteModel` ADD COLUMN `edit_type` INTEGER DEFAULT 0");
        // Table and column names are hand-written here, so they must match the DBFlow model names
        // exactly, backticks included.
        dbw.execSQL("ALTER TABLE `ToDoModel` ADD COLUMN `is_top` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `ToDoModel` ADD COLUMN `top_time` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `ToDoModel` ADD COLUMN `priority` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `ToDoModel` ADD COLUMN `remind_time` TEXT");
        dbw.execSQL("ALTER TABLE `ToDoModel` ADD COLUMN `repeat_type` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `ToDoModel` ADD COLUMN `sub_tasks` TEXT");
        // CountdownModel gains top_time here, but not is_top, unlike the other two tables.
        dbw.execSQL("ALTER TABLE `CountdownModel` ADD COLUMN `top_time` INTEGER DEFAULT 0");
        dbw.execSQL("ALTER TABLE `CountdownModel` ADD COLUMN `notify_before` TEXT");
        dbw.execSQL("ALTER TABLE `CountdownModel` ADD COLUMN `emoji_icon` TEXT");
        dbw.execSQL("ALTER TABLE `CountdownModel` ADD COLUMN `target_unit` INTEGER DEFAULT 0");
    }
}
