/*
 * Maps DbChannel objects to the SQLite table `DbChannel` for DBFlow, keyed by the channel string
 * with a checked flag stored as INTEGER. The binding methods write the flag as 1 or 0, and
 * loadFromCursor turns it back into a boolean, treating a missing or NULL value as false. The
 * creation query declares channel as a foreign key into DbNotif's table, whose name FlowManager
 * supplies when the query is built.
 */
package fr.norralio.app.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DbChannel_Table extends ModelAdapter<DbChannel> {
    public static final Property<String> channel = new Property(DbChannel.class, "channel");
    public static final Property<Boolean> checked = new Property(DbChannel.class, "checked");
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    public DbChannel_Table(DatabaseDefinition definition) {
        super(definition);
    }

    public final Class<DbChannel> getModelClass() {
        return DbChannel.class;
    }

    public final String getTableName() {
        return "`DbChannel`";
    }

    public final DbChannel newInstance() {
        return new DbChannel();
    }

    /**
     * Accepts "channel" or "`channel`" and likewise for checked; the hash narrows, equals
     * confirms, and any other name throws IllegalArgumentException.
     */
    public final Property getProperty(String columnName) {
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        int index = -1;
        switch(columnName.hashCode()) {
            case -284310499:
                if (columnName.equals("`channel`")) {
                    index = 0;
                }
                break;
            case -180042247:
                if (columnName.equals("`checked`")) {
                    index = 1;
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
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }

        switch(column) {
            case 0:
                return channel;
            case 1:
                return checked;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final void bindToInsertValues(ContentValues values, DbChannel dbChannel) {
        values.put("`channel`", dbChannel.channel);
        values.put("`checked`", dbChannel.checked ? 1 : 0);
    }

    /**
     * With start 0, slot 1 gets the channel (NULL if null) and slot 2 gets 1 or 0.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, DbChannel dbChannel, int start) {
        statement.bindStringOrNull(start + 1, dbChannel.channel);
        statement.bindLong(start + 2, dbChannel.checked ? 1L : 0L);
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, DbChannel dbChannel) {
        statement.bindStringOrNull(1, dbChannel.channel);
        statement.bindLong(2, dbChannel.checked ? 1L : 0L);
        // Slot 3 fills WHERE `channel`=?, so the row is found by the current channel, which slot 1
        // also rewrites unchanged.
        statement.bindStringOrNull(3, dbChannel.channel);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, DbChannel dbChannel) {
        statement.bindStringOrNull(1, dbChannel.channel);
    }

    public final void loadFromCursor(FlowCursor cursor, DbChannel dbChannel) {
        dbChannel.channel = cursor.getStringOrDefault("channel");
        // Looking the column up by index lets an absent column (-1) or an SQL NULL fall back to
        // false instead of failing.
        int columnIndex = cursor.getColumnIndex("checked");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            dbChannel.checked = cursor.getBoolean(columnIndex);
        } else {
            dbChannel.checked = false;
        }

    }

    public final boolean exists(DbChannel dbChannel, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(DbChannel.class).where(this.getPrimaryConditionClause(dbChannel)).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(DbChannel dbChannel) {
        OperatorGroup group = OperatorGroup.clause();
        // The channel string is the whole primary key, so exists, update and delete all match on
        // it alone.
        group.and(channel.eq(dbChannel.channel));
        return group;
    }

    public final String getCreationQuery() {
        // Each channel must also appear in DbNotif's channel column when SQLite enforces foreign
        // keys; updating or deleting the referenced row triggers no action here.
        return "CREATE TABLE IF NOT EXISTS `DbChannel`(`channel` TEXT, `checked` INTEGER, PRIMARY KEY(`channel`), FOREIGN KEY(`channel`) REFERENCES " + FlowManager.getTableName(DbNotif.class) + "(`channel`) ON UPDATE NO ACTION ON DELETE NO ACTION" + ");";
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DbChannel`(`channel`,`checked`) VALUES (?,?)";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `DbChannel` SET `channel`=?,`checked`=? WHERE `channel`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DbChannel` WHERE `channel`=?";
    }

    static {
        // Order matches the insert query: channel, then checked.
        ALL_COLUMN_PROPERTIES = new IProperty[]{channel, checked};
    }
}
