// Stands in for DBFlow 4.x (no registry serves it): a saver whose insert lets SQLite pick the id unless the model has a positive one.
package com.raizlabs.android.dbflow.sql.saveable;

public class AutoIncrementModelSaver<T> extends ModelSaver<T> {

    @Override
    protected boolean insertsWithId(T model) {
        Number id = getModelAdapter().getAutoIncrementingId(model);
        return id != null && id.longValue() > 0;
    }
}
