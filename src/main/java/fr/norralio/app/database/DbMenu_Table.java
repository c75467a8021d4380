/*
 * Maps the DbMenu model to the four-column `DbMenu` table keyed by id, working through the model's
 * getters and setters rather than its fields. Unlike the media adapter, id and index are bound
 * with bindLong. A null title or content is written as an empty string. Both the statements and
 * ContentValues follow this rule, so title and content never receive SQL NULL from this adapter.
 * Loading does the same, turning a missing or NULL title or content into "" and a missing integer
 * into 0.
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

/**
 * Has no type converters, so the constructor needs only the database definition.
 */
public final class DbMenu_Table extends ModelAdapter<DbMenu> {
  public static final Property<Integer> id = new Property<>(DbMenu.class, "id");

  public static final Property<String> title = new Property<>(DbMenu.class, "title");

  public static final Property<String> content = new Property<>(DbMenu.class, "content");

  /**
   * The column is named index, an SQL keyword, which is why every query and ContentValues key
   * writes it in backticks.
   */
  public static final Property<Integer> index = new Property<>(DbMenu.class, "index");

  /**
   * Order id, title, content, index matches the insert and update column lists and bind positions.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,title,content,index};

  public DbMenu_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DbMenu> getModelClass() {
    return DbMenu.class;
  }

  @Override
  public final DbMenu newInstance() {
    return new DbMenu();
  }

  /**
   * Quotes the name before matching, so "index" becomes "`index`" and returns index; any other
   * name throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`title`": {
        return title;
      }
      case "`content`": {
        return content;
      }
      case "`index`": {
        return index;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Null title or content become "" instead of null, the same substitution the insert and update
   * statements make.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, DbMenu model) {
    contentValues.put("`id`", model.getId());
    contentValues.put("`title`", model.getTitle() != null ? model.getTitle() : "");
    contentValues.put("`content`", model.getContent() != null ? model.getContent() : "");
    contentValues.put("`index`", model.getIndex());
  }

  /**
   * start shifts all four positions; with start 0 they are 1 to 4, matching the VALUES list of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbMenu model, int start) {
    statement.bindLong(1 + start, model.getId());
    if (model.getTitle() != null) {
      statement.bindString(2 + start, model.getTitle());
    } else {
      statement.bindString(2 + start, "");
    }
    if (model.getContent() != null) {
      statement.bindString(3 + start, model.getContent());
    } else {
      statement.bindString(3 + start, "");
    }
    statement.bindLong(4 + start, model.getIndex());
  }

  /**
   * Positions 1 to 4 fill the SET list; position 5 is the WHERE id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DbMenu model) {
    statement.bindLong(1, model.getId());
    if (model.getTitle() != null) {
      statement.bindString(2, model.getTitle());
    } else {
      statement.bindString(2, "");
    }
    if (model.getContent() != null) {
      statement.bindString(3, model.getContent());
    } else {
      statement.bindString(3, "");
    }
    statement.bindLong(4, model.getIndex());
    // Binds the current id, so the row updated is the one whose id equals the model's id now.
    statement.bindLong(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DbMenu model) {
    statement.bindLong(1, model.getId());
  }

  /**
   * getIntOrDefault without a default yields 0 for a missing or NULL column, and the strings fall
   * back to "", so a loaded DbMenu never has a null title or content.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DbMenu model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setTitle(cursor.getStringOrDefault("title", ""));
    model.setContent(cursor.getStringOrDefault("content", ""));
    model.setIndex(cursor.getIntOrDefault("index"));
  }

  @Override
  public final boolean exists(DbMenu model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DbMenu.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbMenu model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id forms the key, matching PRIMARY KEY(`id`) in getCreationQuery.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DbMenu`(`id`,`title`,`content`,`index`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated calls harmless but leaves an existing table's columns
    // unchanged.
    return "CREATE TABLE IF NOT EXISTS `DbMenu`(`id` INTEGER, `title` TEXT, `content` TEXT, `index` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DbMenu` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DbMenu`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The fifth placeholder is the WHERE id, bound last in bindToUpdateStatement.
    return "UPDATE `DbMenu` SET `id`=?,`title`=?,`content`=?,`index`=? WHERE `id`=?";
  }
}
