/*
 * Names the columns of the categories table, with the row id taken from BaseColumns, and builds
 * its CREATE TABLE statement.
 */
package com.sun.notepad.database;

import android.provider.BaseColumns;

public class CategoryItem implements BaseColumns {

	public static final String TABLE = "categorys";
	
	public static final String _NAME = "name";
	public static final String _CATEGORY_TYPE = "category_type";
	public static final String _CREATE_TIME = "create_time";
	public static final String _STATUS = "status";
	
	/**
	 * The name column is required and capped at 100 characters; category type and status fall back
	 * to 0 when an insert leaves them out.
	 */
	public static final String SQL_CREATE_TABLE = "create table "
			+ TABLE + "(" + _ID + " integer primary key autoincrement, "+
			_NAME + " varchar(100) NOT NULL," +
			_CATEGORY_TYPE + " integer DEFAULT 0, "+
			_CREATE_TIME + " integer, "+
			_STATUS + " integer DEFAULT 0"
			+ ")";
}
