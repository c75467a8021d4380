/*
 * Maps DbMyOneNotif objects to and from the `DbMyOneNotif` SQLite table through DBFlow's
 * ModelAdapter, with `channel` as the primary key and five more columns. The static Property
 * fields name each column for typed queries. The bind methods copy model fields into the
 * positional parameters of the INSERT, UPDATE and DELETE strings at the bottom, so the bind order
 * must follow the column order in those strings. loadFromCursor reads rows back by column name,
 * and getPrimaryConditionClause supplies the channel match that exists uses.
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

public final class DbMyOneNotif_Table extends ModelAdapter<DbMyOneNotif> {
  /**
   * The "channel" column, which represents the primary key.
   */
  public static final Property<String> channel = new Property<>(DbMyOneNotif.class, "channel");

  /**
   * The "name" column.
   */
  public static final Property<String> name = new Property<>(DbMyOneNotif.class, "name");

  /**
   * The "checked" column.
   */
  public static final Property<Boolean> checked = new Property<>(DbMyOneNotif.class, "checked");

  /**
   * The "type" column.
   */
  public static final Property<String> type = new Property<>(DbMyOneNotif.class, "type");

  /**
   * The "newType" column.
   */
  public static final Property<String> newType = new Property<>(DbMyOneNotif.class, "newType");

  /**
   * The "id" column.
   */
  public static final Property<Integer> id = new Property<>(DbMyOneNotif.class, "id");

  /**
   * Same column order as the INSERT and CREATE statements below; getAllColumnProperties hands out
   * this shared array.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{channel, name, checked, type, newType, id};

  @Override
  public final Class<DbMyOneNotif> getModelClass() {
    return DbMyOneNotif.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets callers pass plain or backticked names: "type" becomes "`type`" and
    // matches below, while a column of another table reaches the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`channel`": {
        return channel;
      }
      case "`name`": {
        return name;
      }
      case "`checked`": {
        return checked;
      }
      case "`type`": {
        return type;
      }
      case "`newType`": {
        return newType;
      }
      case "`id`": {
        return id;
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
    return "`DbMyOneNotif`";
  }

  public DbMyOneNotif_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbMyOneNotif model,
      int start) {
    // Parameters are 1-based and shifted by start, so with start 0 channel fills ?1 and id fills
    // ?6, in getCompiledStatementQuery's column order.
    statement.bindStringOrNull(1 + start, model.channel);
    statement.bindStringOrNull(2 + start, model.name);
    // The boolean goes into an INTEGER column as 1 or 0, which loadFromCursor reads back.
    statement.bindLong(3 + start, model.checked ? 1L : 0L);
    statement.bindStringOrNull(4 + start, model.type);
    statement.bindStringOrNull(5 + start, model.newType);
    statement.bindLong(6 + start, model.id);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DbMyOneNotif model) {
    values.put("`channel`", model.channel);
    values.put("`name`", model.name);
    values.put("`checked`", model.checked ? 1 : 0);
    values.put("`type`", model.type);
    values.put("`newType`", model.newType);
    values.put("`id`", model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DbMyOneNotif model) {
    // Positions 1 to 6 fill the SET list of getUpdateStatementQuery and position 7 fills its WHERE
    // clause.
    statement.bindStringOrNull(1, model.channel);
    statement.bindStringOrNull(2, model.name);
    statement.bindLong(3, model.checked ? 1L : 0L);
    statement.bindStringOrNull(4, model.type);
    statement.bindStringOrNull(5, model.newType);
    statement.bindLong(6, model.id);
    // The WHERE key is the model's current channel, so the update reaches only a row whose stored
    // channel already equals it; changing channel in memory does not rename an existing row.
    statement.bindStringOrNull(7, model.channel);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DbMyOneNotif model) {
    statement.bindStringOrNull(1, model.channel);
  }

  @Override
  public final boolean exists(DbMyOneNotif model, DatabaseWrapper wrapper) {
    // True when a row with the model's channel is present, using the same clause that identifies
    // the row for update and delete.
    return SQLite.selectCountOf()
    .from(DbMyOneNotif.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DbMyOneNotif model) {
    // Columns are looked up by name, so their order in the cursor does not matter and absent ones
    // take the cursor's default.
    model.channel = cursor.getStringOrDefault("channel");
    model.name = cursor.getStringOrDefault("name");
    int index_checked = cursor.getColumnIndex("checked");
    // A missing or NULL checked column leaves the model unchecked rather than failing.
    if (index_checked != -1 && !cursor.isNull(index_checked)) {
      model.checked = cursor.getBoolean(index_checked);
    }
    else {
      model.checked = false;
    }
    model.type = cursor.getStringOrDefault("type");
    model.newType = cursor.getStringOrDefault("newType");
    model.id = cursor.getIntOrDefault("id");
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbMyOneNotif model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only channel forms the key, matching PRIMARY KEY(`channel`) in the creation query.
    clause.and(channel.eq(model.channel));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS keeps a table created earlier as it is, so changing this string does not alter
    // columns already on the device.
    return "CREATE TABLE IF NOT EXISTS `DbMyOneNotif`(`channel` TEXT, `name` TEXT, `checked` INTEGER, `type` TEXT, `newType` TEXT, `id` INTEGER, PRIMARY KEY(`channel`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DbMyOneNotif`(`channel`,`name`,`checked`,`type`,`newType`,`id`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DbMyOneNotif` SET `channel`=?,`name`=?,`checked`=?,`type`=?,`newType`=?,`id`=? WHERE `channel`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DbMyOneNotif` WHERE `channel`=?";
  }

  @Override
  public final DbMyOneNotif newInstance() {
    return new DbMyOneNotif();
  }
}
