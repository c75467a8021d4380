/*
 * Maps DbAuthor objects to the SQLite table `DbAuthor` for the DBFlow library. It names the table,
 * binds object fields to insert, update and delete statements in column order id, name, slug, and
 * reads rows back from a cursor. It also builds the id-based clause used for existence checks. The
 * static Property fields let queries refer to columns, and ALL_COLUMN_PROPERTIES lists them in the
 * same order as the SQL strings below.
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

public final class DbAuthor_Table extends ModelAdapter<DbAuthor> {
    public static final Property<Integer> id = new Property(DbAuthor.class, "id");
    public static final Property<String> name = new Property(DbAuthor.class, "name");
    public static final Property<String> slug = new Property(DbAuthor.class, "slug");
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    public DbAuthor_Table(DatabaseDefinition definition) {
        super(definition);
    }

    public final Class<DbAuthor> getModelClass() {
        return DbAuthor.class;
    }

    public final String getTableName() {
        return "`DbAuthor`";
    }

    public final DbAuthor newInstance() {
        return new DbAuthor();
    }

    /**
     * Accepts a column name with or without backticks, since quoteIfNeeded adds them; the hash
     * switch only narrows the choice and equals confirms it, so an unknown name such as "title"
     * reaches the default branch and throws.
     */
    public final Property getProperty(String columnName) {
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        byte index = -1;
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
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final void bindToInsertValues(ContentValues values, DbAuthor author) {
        // A null field is put as a null value, giving NULL in that column.
        values.put("`id`", author.id);
        values.put("`name`", author.name);
        values.put("`slug`", author.slug);
    }

    /**
     * start offsets the parameter slots so these three values can follow other bound values; with
     * start 0 they fill slots 1 to 3 of the insert query.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DbAuthor author, int start) {
        statement.bindNumberOrNull(start + 1, author.id);
        statement.bindStringOrNull(start + 2, author.name);
        statement.bindStringOrNull(start + 3, author.slug);
    }

    /**
     * Slot 4 fills the WHERE `id`=? clause with the same id as slot 1, so the row is found by the
     * author's current id.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, DbAuthor author) {
        statement.bindNumberOrNull(1, author.id);
        statement.bindStringOrNull(2, author.name);
        statement.bindStringOrNull(3, author.slug);
        statement.bindNumberOrNull(4, author.id);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, DbAuthor author) {
        statement.bindNumberOrNull(1, author.id);
    }

    public final void loadFromCursor(FlowCursor cursor, DbAuthor author) {
        // Passing a null default keeps an absent or NULL id as null rather than zero.
        author.id = cursor.getIntOrDefault("id", (Integer)null);
        author.name = cursor.getStringOrDefault("name");
        author.slug = cursor.getStringOrDefault("slug");
    }

    public final boolean exists(DbAuthor author, DatabaseWrapper wrapper) {
        // True when at least one row matches the id clause below.
        return SQLite.selectCountOf().from(DbAuthor.class).where(this.getPrimaryConditionClause(author)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(DbAuthor author) {
        OperatorGroup group = OperatorGroup.clause();
        group.and(id.eq(author.id));
        return group;
    }

    public final String getCreationQuery() {
        // id is the primary key; name and slug may hold NULL.
        return "CREATE TABLE IF NOT EXISTS `DbAuthor`(`id` INTEGER, `name` TEXT, `slug` TEXT, PRIMARY KEY(`id`))";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DbAuthor`(`id`,`name`,`slug`) VALUES (?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `DbAuthor` SET `id`=?,`name`=?,`slug`=? WHERE `id`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DbAuthor` WHERE `id`=?";
    }

    static {
        ALL_COLUMN_PROPERTIES = new IProperty[]{id, name, slug};
    }
}
