/*
 * Maps `DbLang` objects to and from the SQLite table `DbLang` through DBFlow's ModelAdapter. The
 * static Property fields name the four text columns for building queries, and fixed SQL strings
 * define table creation, insert, update and delete. The bind methods fill the `?` placeholders of
 * those strings in one shared column order: id, name, url_part, prefix. A null model field is
 * written as empty text, and a missing value is read back as empty text, so null does not survive
 * a round trip. Rows are matched on `id` for exists, update and delete.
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

public final class DbLang_Table extends ModelAdapter<DbLang> {

    /**
     * Column handles for the query builder, e.g. `DbLang_Table.name.eq(x)` builds a condition on
     * the `name` column of `DbLang`.
     */
    public static final Property<String> id = new Property<>(DbLang.class, "id");

    public static final Property<String> name = new Property<>(DbLang.class, "name");

    public static final Property<String> url_part = new Property<>(DbLang.class, "url_part");

    public static final Property<String> prefix = new Property<>(DbLang.class, "prefix");

    /**
     * Its order matches the column order in the creation and insert queries, and it is returned as
     * the same shared array on every call.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, name, url_part, prefix};

    public DbLang_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DbLang> getModelClass() {
        return DbLang.class;
    }

    @Override
    public final String getTableName() {
        return "`DbLang`";
    }

    @Override
    public final DbLang newInstance() {
        return new DbLang();
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `DbLang`(`id` TEXT, `name` TEXT, `url_part` TEXT, `prefix` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps a bare name in backticks, so both "name" and "`name`" reach the same
        // case. Any other column name throws instead of returning null.
        final String quoted = QueryBuilder.quoteIfNeeded(name);
        switch (quoted) {
            case "`id`": {
                return id;
            }
            case "`name`": {
                // The parameter `name` shadows the static field, so the class prefix is needed to
                // return the Property rather than the String argument.
                return DbLang_Table.name;
            }
            case "`url_part`": {
                return url_part;
            }
            case "`prefix`": {
                return prefix;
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
    public final void bindToInsertStatement(DatabaseStatement statement, DbLang model, int start) {
        if (model.getId() != null) {
            statement.bindString(start + 1, model.getId());
        } else {
            statement.bindString(start + 1, "");
        }
        if (model.getName() != null) {
            statement.bindString(start + 2, model.getName());
        } else {
            statement.bindString(start + 2, "");
        }
        if (model.getUrl_part() != null) {
            statement.bindString(start + 3, model.getUrl_part());
        } else {
            statement.bindString(start + 3, "");
        }
        if (model.getPrefix() != null) {
            statement.bindString(start + 4, model.getPrefix());
        } else {
            statement.bindString(start + 4, "");
        }
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DbLang model) {
        if (model.getId() != null) {
            values.put("`id`", model.getId());
        } else {
            values.put("`id`", "");
        }
        if (model.getName() != null) {
            values.put("`name`", model.getName());
        } else {
            values.put("`name`", "");
        }
        if (model.getUrl_part() != null) {
            values.put("`url_part`", model.getUrl_part());
        } else {
            values.put("`url_part`", "");
        }
        if (model.getPrefix() != null) {
            values.put("`prefix`", model.getPrefix());
        } else {
            values.put("`prefix`", "");
        }
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DbLang model) {
        if (model.getId() != null) {
            statement.bindString(1, model.getId());
        } else {
            statement.bindString(1, "");
        }
        if (model.getName() != null) {
            statement.bindString(2, model.getName());
        } else {
            statement.bindString(2, "");
        }
        if (model.getUrl_part() != null) {
            statement.bindString(3, model.getUrl_part());
        } else {
            statement.bindString(3, "");
        }
        if (model.getPrefix() != null) {
            statement.bindString(4, model.getPrefix());
        } else {
            statement.bindString(4, "");
        }
        if (model.getId() != null) {
            statement.bindString(5, model.getId());
        } else {
            statement.bindString(5, "");
        }
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DbLang model) {
        if (model.getId() != null) {
            statement.bindString(1, model.getId());
        } else {
            statement.bindString(1, "");
        }
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DbLang model) {
        model.setId(cursor.getStringOrDefault("id", ""));
        model.setName(cursor.getStringOrDefault("name", ""));
        model.setUrl_part(cursor.getStringOrDefault("url_part", ""));
        model.setPrefix(cursor.getStringOrDefault("prefix", ""));
    }

    @Override
    public final boolean exists(DbLang model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
        .from(DbLang.class).where(getPrimaryConditionClause(model)).hasData(wrapper );
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DbLang model) {
        final OperatorGroup clause = OperatorGroup.clause();
        // Matches the primary key only, so two models with equal ids count as the same row
        // whatever their other fields hold.
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DbLang`(`id`,`name`,`url_part`,`prefix`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `DbLang` SET `id`=?,`name`=?,`url_part`=?,`prefix`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DbLang` WHERE `id`=?";
    }
}
