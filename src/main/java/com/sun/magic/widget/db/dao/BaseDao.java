/*
 * Base class for the DAO classes here; the constructor takes a Context and keeps nothing.
 */
package com.sun.magic.widget.db.dao;

import android.content.Context;

public class BaseDao {
    public BaseDao(Context context){

    }
}
