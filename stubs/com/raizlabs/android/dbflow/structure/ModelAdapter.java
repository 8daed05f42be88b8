// Stands in for DBFlow 4.x (no registry serves it): what a table's *_Table class supplies (SQL, binding, loading), and the loaders built on it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    /** Back-quoted. */
    public abstract String getTableName();

    public abstract T newInstance();

    public abstract String getCreationQuery();

    /** INSERT of every column. */
    public abstract String getCompiledStatementQuery();

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    /** INSERT without the auto-increment column; tables without one insert every column. */
    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    /** Binds the WHERE of the delete statement; by default the auto-increment id. */
    public void bindToDeleteStatement(DatabaseStatement statement, T model) {
        statement.bindNumberOrNull(1, getAutoIncrementingId(model));
    }

    public abstract void bindToInsertValues(ContentValues values, T model);

    public void bindToContentValues(ContentValues values, T model) {
        bindToInsertValues(values, model);
    }

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper database);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    /**
     * Gives null when the table has no auto-increment column; DBFlow's own adapter throws
     * InvalidDBConfiguration here unless the generated class overrides it.
     */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    /**
     * Gives null by default where DBFlow throws InvalidDBConfiguration, so for such tables
     * bindToDeleteStatement binds NULL here and AutoIncrementModelSaver inserts without an id.
     */
    public Number getAutoIncrementingId(T model) {
        return null;
    }

    public void updateAutoIncrement(T model, Number id) {
    }

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    public synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public List<T> loadList(String sql, List<Object> args) {
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = databaseDefinition.getWritableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                T model = newInstance();
                loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public T loadSingle(String sql, List<Object> args) {
        List<T> models = loadList(sql, args);
        return models.isEmpty() ? null : models.get(0);
    }

    /**
     * Makes a new loader on each call, where DBFlow creates one lazily and keeps it.
     */
    public ListModelLoader getListModelLoader() {
        return new ListModelLoader();
    }

    public SingleModelLoader getSingleModelLoader() {
        return new SingleModelLoader();
    }

    /** Loads the models of a raw SELECT. */
    public class ListModelLoader {
        public List<T> load(String sql) {
            return loadList(sql, Collections.emptyList());
        }
    }

    /** Loads the first model of a raw SELECT, or null. */
    public class SingleModelLoader {
        public T load(String sql) {
            return loadSingle(sql, Collections.emptyList());
        }
    }
}
