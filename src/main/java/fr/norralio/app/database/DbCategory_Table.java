/*
 * Maps DbCategory objects to the SQLite table `DbCategory` for DBFlow, with columns id, name, slug
 * and color. It reads and writes through the category's getters and setters rather than fields.
 * Unlike the author table it never stores NULL for the text columns: a null name, slug or color is
 * written as "", and a NULL read back also becomes "". The id is bound with bindLong rather than
 * as a nullable value.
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

public final class DbCategory_Table extends ModelAdapter<DbCategory> {
    public static final Property<Integer> id = new Property(DbCategory.class, "id");
    public static final Property<String> name = new Property(DbCategory.class, "name");
    public static final Property<String> slug = new Property(DbCategory.class, "slug");
    public static final Property<String> color = new Property(DbCategory.class, "color");
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    public DbCategory_Table(DatabaseDefinition definition) {
        super(definition);
    }

    public final Class<DbCategory> getModelClass() {
        return DbCategory.class;
    }

    public final String getTableName() {
        return "`DbCategory`";
    }

    public final DbCategory newInstance() {
        return new DbCategory();
    }

    /**
     * Quotes the name, narrows by hash, then confirms with equals, so "`color`" and "color" both
     * give the color property while any other name throws IllegalArgumentException.
     */
    public final Property getProperty(String columnName) {
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        int index = -1;
        switch(columnName.hashCode()) {
            case -1441983787:
                if (columnName.equals("`name`")) {
                    index = 1;
                }
                break;
            case -1437030731:
                if (columnName.equals("`slug`")) {
                    index = 2;
                }
                break;
            case 2964037:
                if (columnName.equals("`id`")) {
                    index = 0;
                }
                break;
            case -2053835331:
                if (columnName.equals("`color`")) {
                    index = 3;
                }
        }

        byte column;
        switch(index) {
            case 0:
                column = 0;
                break;
            case 1:
                column = 1;
                break;
            case 2:
                column = 2;
                break;
            case 3:
                column = 3;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }

        switch(column) {
            case 0:
                return id;
            case 1:
                return name;
            case 2:
                return slug;
            case 3:
                return color;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * Null text becomes "", so a category with a null name is stored with name "" and reads back
     * as "", not null.
     */
    public final void bindToInsertValues(ContentValues values, DbCategory category) {
        values.put("`id`", category.getId());
        values.put("`name`", category.getName() != null ? category.getName() : "");
        values.put("`slug`", category.getSlug() != null ? category.getSlug() : "");
        values.put("`color`", category.getColor() != null ? category.getColor() : "");
    }

    /**
     * With start 0 the four values fill slots 1 to 4 in the order id, name, slug, color, matching
     * the insert query.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DbCategory category, int start) {
        statement.bindLong(start + 1, (long)category.getId());
        if (category.getName() != null) {
            statement.bindString(start + 2, category.getName());
        } else {
            statement.bindString(start + 2, "");
        }

        if (category.getSlug() != null) {
            statement.bindString(start + 3, category.getSlug());
        } else {
            statement.bindString(start + 3, "");
        }

        if (category.getColor() != null) {
            statement.bindString(start + 4, category.getColor());
        } else {
            statement.bindString(start + 4, "");
        }

    }

    /**
     * Slots 1 to 4 set the columns and slot 5 fills the WHERE `id`=? clause with the same id, so
     * the row is found by the category's current id.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, DbCategory category) {
        statement.bindLong(1, (long)category.getId());
        if (category.getName() != null) {
            statement.bindString(2, category.getName());
        } else {
            statement.bindString(2, "");
        }

        if (category.getSlug() != null) {
            statement.bindString(3, category.getSlug());
        } else {
            statement.bindString(3, "");
        }

        if (category.getColor() != null) {
            statement.bindString(4, category.getColor());
        } else {
            statement.bindString(4, "");
        }

        statement.bindLong(5, (long)category.getId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, DbCategory category) {
        statement.bindLong(1, (long)category.getId());
    }

    public final void loadFromCursor(FlowCursor cursor, DbCategory category) {
        // With no default given, an absent or NULL id column loads as 0.
        category.setId(cursor.getIntOrDefault("id"));
        // Missing or NULL text columns load as "", matching how nulls are written.
        category.setName(cursor.getStringOrDefault("name", ""));
        category.setSlug(cursor.getStringOrDefault("slug", ""));
        category.setColor(cursor.getStringOrDefault("color", ""));
    }

    /**
     * True when a row with this category's id exists.
     */
    public final boolean exists(DbCategory category, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(DbCategory.class).where(this.getPrimaryConditionClause(category)).hasData(wrapper);
    }

    /**
     * Matches on id alone, so two categories with the same id count as one row for exists, update
     * and delete.
     */
    public final OperatorGroup getPrimaryConditionClause(DbCategory category) {
        OperatorGroup group = OperatorGroup.clause();
        group.and(id.eq(category.getId()));
        return group;
    }

    public final String getCreationQuery() {
        // id is the primary key; the text columns have no NOT NULL rule, yet this adapter always
        // fills them.
        return "CREATE TABLE IF NOT EXISTS `DbCategory`(`id` INTEGER, `name` TEXT, `slug` TEXT, `color` TEXT, PRIMARY KEY(`id`))";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DbCategory`(`id`,`name`,`slug`,`color`) VALUES (?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `DbCategory` SET `id`=?,`name`=?,`slug`=?,`color`=? WHERE `id`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DbCategory` WHERE `id`=?";
    }

    static {
        // Same order as the creation and insert queries, which the binding methods rely on.
        ALL_COLUMN_PROPERTIES = new IProperty[]{id, name, slug, color};
    }
}
