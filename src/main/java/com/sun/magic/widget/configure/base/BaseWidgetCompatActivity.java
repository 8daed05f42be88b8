/*
 * Base activity implementing ResultCallBack that gives subclasses a lazily obtained widget DAO.
 */
package com.sun.magic.widget.configure.base;

import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.interfaces.ResultCallBack;

public abstract class BaseWidgetCompatActivity extends BaseCompatActivity implements ResultCallBack {
    private WidgetDaoImpl widgetDao;

    /**
     * Fetches the DAO on first call and returns the same instance afterwards.
     */
    public WidgetDaoImpl getWidgetDao() {
        if (widgetDao == null) {
            widgetDao = WidgetDaoImpl.getInstance(this);
        }
        return widgetDao;
    }

}
