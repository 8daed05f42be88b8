/*
 * Pairs a DBFlow Property with a direction flag for ordering query results, where asc true means
 * ascending. Both the property and the direction can be replaced after construction through the
 * setters.
 */
package com.sun.common.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

public class OrderByModel {
    private Property property;
    private boolean asc;

    public OrderByModel(Property property, boolean asc) {
        this.property = property;
        this.asc = asc;
    }

    public Property getProperty() {
        return property;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }

    public void setProperty(Property property) {
        this.property = property;
    }
}
