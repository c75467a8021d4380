/*
 * Maps DbTag objects to the SQLite table `DbTag` for DBFlow, with three columns keyed by `id`.
 * Binding methods fill placeholders by position and must follow the column order of the SQL
 * strings at the end. Reads fill a model from a cursor by column name. Unlike the post adapter, it
 * needs no converter and writes no related rows.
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

public final class DbTag_Table extends ModelAdapter<DbTag> {

  public static final Property<Integer> id = new Property<Integer>(DbTag.class, "id");

  public static final Property<String> name = new Property<String>(DbTag.class, "name");

  public static final Property<String> slug = new Property<String>(DbTag.class, "slug");

  public DbTag_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DbTag> getModelClass() {
    return DbTag.class;
  }

  @Override
  public final DbTag newInstance() {
    return new DbTag();
  }

  /**
   * The parameter name shadows the static name column, which is why that case qualifies it with
   * the class. Input is backtick-quoted if needed before matching.
   */
  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return DbTag_Table.name;
      }
      case "`slug`": {
        return slug;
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
  public final void bindToInsertValues(ContentValues values, DbTag model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`slug`", model.slug);
  }

  /**
   * Positions start+1 to start+3 follow the column order of getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbTag model, int start) {
    statement.bindNumberOrNull(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.slug);
  }

  /**
   * Positions 1 to 3 set id, name and slug, and position 4 fills WHERE `id`=?. The row is matched
   * and rewritten by the same model.id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DbTag model) {
    statement.bindNumberOrNull(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.slug);
    statement.bindNumberOrNull(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DbTag model) {
    statement.bindNumberOrNull(1, model.id);
  }

  /**
   * A missing or NULL column leaves its field null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DbTag model) {
    model.id = cursor.getIntOrDefault("id", null);
    model.name = cursor.getStringOrDefault("name");
    model.slug = cursor.getStringOrDefault("slug");
  }

  /**
   * True when a row with the model's id is counted.
   */
  @Override
  public final boolean exists(DbTag model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DbTag.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbTag model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DbTag`(`id`,`name`,`slug`) VALUES (?,?,?)";
  }

  /**
   * IF NOT EXISTS leaves an existing table untouched, so schema changes here do not reach tables
   * already created.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DbTag`(`id` INTEGER, `name` TEXT, `slug` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DbTag` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DbTag`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DbTag` SET `id`=?,`name`=?,`slug`=? WHERE `id`=?";
  }

  /**
   * Declared after the column fields so they are already set when this array is built; its order
   * follows the SQL column order.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,slug};

}
