/*
 * Wraps one DBFlow SQLOperator so it can be passed around as a single object; the only constructor
 * requires one, though null is accepted.
 */
package com.sun.common.model;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class WhereByModel {
    public WhereByModel(SQLOperator sqlOperator) {
        this.sqlOperator = sqlOperator;
    }

    private SQLOperator sqlOperator;

    public SQLOperator getSqlOperator() {
        return sqlOperator;
    }

    public void setSqlOperator(SQLOperator sqlOperator) {
        this.sqlOperator = sqlOperator;
    }
}
