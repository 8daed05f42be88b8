// Stands in for DBFlow 4.x (no registry serves it): save (update when it exists, else insert), insert, update and delete of one model.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    private DatabaseWrapper database() {
        return modelAdapter.getDatabaseDefinition().getWritableDatabase();
    }

    /**
     * This stub sends no model-change notification after a save, insert, update or delete, unlike
     * DBFlow, whose saver notifies listeners of each change.
     */
    public synchronized boolean save(T model) {
        DatabaseWrapper database = database();
        boolean saved = modelAdapter.exists(model, database) && update(model, database);
        return saved || insert(model, database) > -1;
    }

    public boolean update(T model) {
        return update(model, database());
    }

    private synchronized boolean update(T model, DatabaseWrapper database) {
        try (DatabaseStatement statement = database.compileStatement(modelAdapter.getUpdateStatementQuery())) {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        }
    }

    public long insert(T model) {
        return insert(model, database());
    }

    /** True when the insert writes the model's own id (the statement of every column). */
    protected boolean insertsWithId(T model) {
        return false;
    }

    private synchronized long insert(T model, DatabaseWrapper database) {
        boolean withId = insertsWithId(model);
        String sql = withId ? modelAdapter.getCompiledStatementQuery() : modelAdapter.getInsertStatementQuery();
        try (DatabaseStatement statement = database.compileStatement(sql)) {
            if (withId) modelAdapter.bindToStatement(statement, model);
            else modelAdapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) modelAdapter.updateAutoIncrement(model, id);
            return id;
        }
    }

    /** After the delete the model's auto-increment id is set to 0. */
    public synchronized boolean delete(T model) {
        try (DatabaseStatement statement = database().compileStatement(modelAdapter.getDeleteStatementQuery())) {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            modelAdapter.updateAutoIncrement(model, 0);
            return deleted;
        }
    }
}
