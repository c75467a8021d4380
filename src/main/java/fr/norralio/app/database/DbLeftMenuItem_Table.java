/*
 * Maps `DbLeftMenuItem` objects to and from the SQLite table `DbLeftMenuItem` through DBFlow's
 * ModelAdapter, with an integer primary key `id`. It also holds an integer `index` and three text
 * columns. Fixed SQL strings define create, insert, update and delete, and each bind method fills
 * their `?` placeholders in the order id, title, type, index, newType. Text fields that are null
 * are stored as empty text. Integer columns are bound directly as longs and read back with a
 * cursor default.
 */
package fr.norralio.app.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DbLeftMenuItem_Table extends ModelAdapter<DbLeftMenuItem> {

    public static final Property<Integer> id = new Property<>(DbLeftMenuItem.class, "id");

    public static final Property<String> title = new Property<>(DbLeftMenuItem.class, "title");

    public static final Property<String> type = new Property<>(DbLeftMenuItem.class, "type");

    /**
     * `index` is an SQL keyword, so the backtick quoting in every query string is what lets it
     * serve as a column name.
     */
    public static final Property<Integer> index = new Property<>(DbLeftMenuItem.class, "index");

    public static final Property<String> newType = new Property<>(DbLeftMenuItem.class, "newType");

    /**
     * Its order matches the column order of the creation and insert queries.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, title, type, index, newType};

    public DbLeftMenuItem_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DbLeftMenuItem> getModelClass() {
        return DbLeftMenuItem.class;
    }

    @Override
    public final String getTableName() {
        return "`DbLeftMenuItem`";
    }

    @Override
    public final DbLeftMenuItem newInstance() {
        return new DbLeftMenuItem();
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `DbLeftMenuItem`(`id` INTEGER, `title` TEXT, `type` TEXT, `index` INTEGER, `newType` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final Property getProperty(String name) {
        // The name is backtick-quoted before matching, so quoted and unquoted spellings both
        // resolve. Unknown names throw.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`id`": {
                return id;
            }
            case "`title`": {
                return title;
            }
            case "`type`": {
                return type;
            }
            case "`index`": {
                return index;
            }
            case "`newType`": {
                return newType;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DbLeftMenuItem model, int start) {
        statement.bindLong(start + 1, model.getId());
        if (model.getTitle() != null) {
            statement.bindString(start + 2, model.getTitle());
        } else {
            statement.bindString(start + 2, "");
        }
        if (model.getType() != null) {
            statement.bindString(start + 3, model.getType());
        } else {
            statement.bindString(start + 3, "");
        }
        statement.bindLong(start + 4, model.getIndex());
        if (model.getNewType() != null) {
            statement.bindString(start + 5, model.getNewType());
        } else {
            statement.bindString(start + 5, "");
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DbLeftMenuItem model) {
        // The int values go in unchanged, while null text fields become "" under their
        // backtick-quoted keys.
        values.put("`id`", model.getId());
        if (model.getTitle() != null) {
            values.put("`title`", model.getTitle());
        } else {
            values.put("`title`", "");
        }
        if (model.getType() != null) {
            values.put("`type`", model.getType());
        } else {
            values.put("`type`", "");
        }
        values.put("`index`", model.getIndex());
        if (model.getNewType() != null) {
            values.put("`newType`", model.getNewType());
        } else {
            values.put("`newType`", "");
        }
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DbLeftMenuItem model) {
        statement.bindLong(1, model.getId());
        if (model.getTitle() != null) {
            statement.bindString(2, model.getTitle());
        } else {
            statement.bindString(2, "");
        }
        if (model.getType() != null) {
            statement.bindString(3, model.getType());
        } else {
            statement.bindString(3, "");
        }
        statement.bindLong(4, model.getIndex());
        if (model.getNewType() != null) {
            statement.bindString(5, model.getNewType());
        } else {
            statement.bindString(5, "");
        }
        statement.bindLong(6, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DbLeftMenuItem model) {
        statement.bindLong(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DbLeftMenuItem model) {
        model.setId(cursor.getIntOrDefault("id"));
        model.setTitle(cursor.getStringOrDefault("title", ""));
        model.setType(cursor.getStringOrDefault("type", ""));
        model.setIndex(cursor.getIntOrDefault("index"));
        model.setNewType(cursor.getStringOrDefault("newType", ""));
    }

    @Override
    public final boolean exists(DbLeftMenuItem model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
        .from(DbLeftMenuItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper );
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DbLeftMenuItem model) {
        final OperatorGroup clause = OperatorGroup.clause();
        // Only the primary key is compared, so other fields do not affect exists, update or delete
        // matching.
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DbLeftMenuItem`(`id`,`title`,`type`,`index`,`newType`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // SET rewrites all five columns, including `id`, and bindToUpdateStatement supplies the
        // sixth value for the WHERE.
        return "UPDATE `DbLeftMenuItem` SET `id`=?,`title`=?,`type`=?,`index`=?,`newType`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DbLeftMenuItem` WHERE `id`=?";
    }
}
