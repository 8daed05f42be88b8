// Stands in for DBFlow 4.x (no registry serves it): the column types a migration adds.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    /**
     * Only INTEGER and TEXT exist in this stub, unlike DBFlow, whose SQLiteType also has REAL and
     * BLOB.
     */
    INTEGER, TEXT
}
