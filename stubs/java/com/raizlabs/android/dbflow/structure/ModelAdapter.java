// Stand-in for DBFlow's ModelAdapter: the base of the generated *_Table adapters. Writes use the
// adapter's compiled statement strings with bound values; save updates an existing row (exists)
// or inserts a new one. The plain forms here never call the overridable wrapper forms, so an
// adapter overriding both does its extra work once.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

public abstract class ModelAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    public abstract TModel newInstance();

    public abstract Property getProperty(String columnName);

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(FlowCursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(TModel model);

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getTableName();

    public abstract String getUpdateStatementQuery();

    private DatabaseWrapper writableDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean save(TModel model) {
        return saveModel(model, writableDatabase());
    }

    public boolean save(TModel model, DatabaseWrapper wrapper) {
        return saveModel(model, wrapper);
    }

    public long insert(TModel model) {
        return insertModel(model, writableDatabase());
    }

    public long insert(TModel model, DatabaseWrapper wrapper) {
        return insertModel(model, wrapper);
    }

    public boolean update(TModel model) {
        return updateModel(model, writableDatabase());
    }

    public boolean update(TModel model, DatabaseWrapper wrapper) {
        return updateModel(model, wrapper);
    }

    public boolean delete(TModel model) {
        return deleteModel(model, writableDatabase());
    }

    public boolean delete(TModel model, DatabaseWrapper wrapper) {
        return deleteModel(model, wrapper);
    }

    public void saveAll(Collection<TModel> models) {
        saveAll(models, writableDatabase());
    }

    public void saveAll(Collection<TModel> models, DatabaseWrapper wrapper) {
        // Each model compiles and closes its own statements here; DBFlow's list saver compiles the
        // insert and update statements once for the whole collection.
        for (TModel model : models) {
            saveModel(model, wrapper);
        }
    }

    public void insertAll(Collection<TModel> models) {
        insertAll(models, writableDatabase());
    }

    public void insertAll(Collection<TModel> models, DatabaseWrapper wrapper) {
        for (TModel model : models) {
            insertModel(model, wrapper);
        }
    }

    public void updateAll(Collection<TModel> models) {
        updateAll(models, writableDatabase());
    }

    public void updateAll(Collection<TModel> models, DatabaseWrapper wrapper) {
        for (TModel model : models) {
            updateModel(model, wrapper);
        }
    }

    public void deleteAll(Collection<TModel> models) {
        deleteAll(models, writableDatabase());
    }

    public void deleteAll(Collection<TModel> models, DatabaseWrapper wrapper) {
        for (TModel model : models) {
            deleteModel(model, wrapper);
        }
    }

    private boolean saveModel(TModel model, DatabaseWrapper wrapper) {
        boolean saved = exists(model, wrapper) && updateModel(model, wrapper);
        if (!saved) {
            saved = insertModel(model, wrapper) > -1;
        }
        return saved;
    }

    private long insertModel(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getCompiledStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            // DBFlow also writes the returned row id back into an auto-increment key and notifies
            // model listeners; this stub only returns the id.
            return statement.executeInsert();
        } finally {
            statement.close();
        }
    }

    private boolean updateModel(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getUpdateStatementQuery());
        try {
            bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    private boolean deleteModel(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getDeleteStatementQuery());
        try {
            bindToDeleteStatement(statement, model);
            // After a delete DBFlow also resets an auto-increment key to 0 and notifies listeners;
            // here the model is left unchanged.
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }
}
