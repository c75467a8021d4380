/*
 * Maps DbNotif objects to and from the `DbNotif` SQLite table for DBFlow, storing only channel,
 * name and checked_by_default. The bind methods fill the positional parameters of the INSERT,
 * UPDATE and DELETE strings at the bottom in the same column order. loadFromCursor reads rows back
 * by column name, and getPrimaryConditionClause matches on channel for exists.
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

public final class DbNotif_Table extends ModelAdapter<DbNotif> {
  /**
   * The "channel" column, which represents the primary key.
   */
  public static final Property<String> channel = new Property<>(DbNotif.class, "channel");

  /**
   * The "name" column.
   */
  public static final Property<String> name = new Property<>(DbNotif.class, "name");

  /**
   * The "checked_by_default" column.
   */
  public static final Property<Boolean> checked_by_default = new Property<>(DbNotif.class, "checked_by_default");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{channel, name, checked_by_default};

  @Override
  public final Class<DbNotif> getModelClass() {
    return DbNotif.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added first, so "name" and "`name`" both resolve; any other name, including
    // checked, throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`channel`": {
        return channel;
      }
      case "`name`": {
        return name;
      }
      case "`checked_by_default`": {
        return checked_by_default;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`DbNotif`";
  }

  public DbNotif_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbNotif model,
      int start) {
    // With start 0 the values land in ?1 to ?3, in the order of getCompiledStatementQuery's column
    // list.
    statement.bindStringOrNull(1 + start, model.channel);
    statement.bindStringOrNull(2 + start, model.name);
    // Stored as 1 or 0 in the INTEGER column.
    statement.bindLong(3 + start, model.checked_by_default ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DbNotif model) {
    values.put("`channel`", model.channel);
    values.put("`name`", model.name);
    values.put("`checked_by_default`", model.checked_by_default ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DbNotif model) {
    // ?1 to ?3 fill the SET list and ?4 the WHERE clause; the WHERE value is the current channel,
    // so changing channel in memory does not move an existing row to a new key.
    statement.bindStringOrNull(1, model.channel);
    statement.bindStringOrNull(2, model.name);
    statement.bindLong(3, model.checked_by_default ? 1L : 0L);
    statement.bindStringOrNull(4, model.channel);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DbNotif model) {
    statement.bindStringOrNull(1, model.channel);
  }

  @Override
  public final boolean exists(DbNotif model, DatabaseWrapper wrapper) {
    // True when a row with the model's channel is present.
    return SQLite.selectCountOf()
    .from(DbNotif.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DbNotif model) {
    // Columns are read by name, so their order in the cursor does not matter.
    model.channel = cursor.getStringOrDefault("channel");
    model.name = cursor.getStringOrDefault("name");
    int index_checked_by_default = cursor.getColumnIndex("checked_by_default");
    // A missing column or NULL value reads as false, the same as an unchecked default.
    if (index_checked_by_default != -1 && !cursor.isNull(index_checked_by_default)) {
      model.checked_by_default = cursor.getBoolean(index_checked_by_default);
    }
    else {
      model.checked_by_default = false;
    }
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbNotif model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only channel forms the key, as in PRIMARY KEY(`channel`) below.
    clause.and(channel.eq(model.channel));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves a table created earlier untouched, so it keeps its old columns.
    return "CREATE TABLE IF NOT EXISTS `DbNotif`(`channel` TEXT, `name` TEXT, `checked_by_default` INTEGER, PRIMARY KEY(`channel`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DbNotif`(`channel`,`name`,`checked_by_default`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DbNotif` SET `channel`=?,`name`=?,`checked_by_default`=? WHERE `channel`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DbNotif` WHERE `channel`=?";
  }

  @Override
  public final DbNotif newInstance() {
    return new DbNotif();
  }
}
