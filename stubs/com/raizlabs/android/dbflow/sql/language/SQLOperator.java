// Stands in for DBFlow 4.x (no registry serves it): a piece of a WHERE or SET clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    /** Appends this piece with a ? for each value, and the values, in order, to args. */
    void appendTo(StringBuilder sql, List<Object> args);
}
