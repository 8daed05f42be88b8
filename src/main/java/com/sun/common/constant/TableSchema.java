/*
 * Two string keys, name and type, for describing a table column.
 */
package com.sun.common.constant;

public interface TableSchema {

    // 列名
    String COLUMN_NAME = "name";
    // 列类型
    String COLUMN_TYPE = "type";
}
