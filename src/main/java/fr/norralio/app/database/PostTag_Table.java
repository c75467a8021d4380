/*
 * Translates between PostTag objects and their table row for DBFlow. The three Property constants
 * name the columns for queries, the bind methods copy a model's fields into prepared statements by
 * position, and loadFromCursor copies a row back by column name. Lookups, updates and deletes key
 * on the text id alone.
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
 * Maps PostTag to the `PostTag` table, keyed by the text id. Bind order must match the INSERT and
 * UPDATE strings.
 */
public final class PostTag_Table extends ModelAdapter<PostTag> {

  /**
   * Column references for building queries; each one's name must match a case in getProperty.
   */
  public static final Property<String> id = new Property<String>(PostTag.class, "id");

  public static final Property<Integer> postId = new Property<Integer>(PostTag.class, "postId");

  public static final Property<Integer> tagId = new Property<Integer>(PostTag.class, "tagId");

  public PostTag_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PostTag> getModelClass() {
    return PostTag.class;
  }

  @Override
  public final PostTag newInstance() {
    return new PostTag();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks to a bare name, so "id" and "`id`" both reach the first case.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`postId`": {
        return postId;
      }
      case "`tagId`": {
        return tagId;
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
  public final void bindToInsertValues(ContentValues values, PostTag model) {
    values.put("`id`", model.id);
    values.put("`postId`", model.postId);
    values.put("`tagId`", model.tagId);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PostTag model, int start) {
    // SQLite parameters count from 1, and start shifts them when this row's values follow others
    // in the statement. With start 0 the fields land on the three ? of VALUES in order.
    statement.bindStringOrNull(1 + start, model.id);
    statement.bindNumberOrNull(2 + start, model.postId);
    statement.bindNumberOrNull(3 + start, model.tagId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PostTag model) {
    // Four parameters: the three SET values, then the id again for WHERE, so the row whose id
    // equals the model's is rewritten in place.
    statement.bindStringOrNull(1, model.id);
    statement.bindNumberOrNull(2, model.postId);
    statement.bindNumberOrNull(3, model.tagId);
    statement.bindStringOrNull(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PostTag model) {
    statement.bindStringOrNull(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PostTag model) {
    model.id = cursor.getStringOrDefault("id");
    // A missing or NULL column yields null here rather than 0.
    model.postId = cursor.getIntOrDefault("postId", null);
    model.tagId = cursor.getIntOrDefault("tagId", null);
  }

  @Override
  public final boolean exists(PostTag model, DatabaseWrapper wrapper) {
    // Counts the rows carrying the model's id and answers true when that count finds one.
    return SQLite.selectCountOf()
    .from(PostTag.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PostTag model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PostTag`(`id`,`postId`,`tagId`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without failing once the table exists; only id is
    // constrained, as the primary key.
    return "CREATE TABLE IF NOT EXISTS `PostTag`(`id` TEXT, `postId` INTEGER, `tagId` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PostTag` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`PostTag`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PostTag` SET `id`=?,`postId`=?,`tagId`=? WHERE `id`=?";
  }

  /**
   * Must stay below the three properties it lists: static fields initialize in textual order, and
   * naming them above their declarations would be a forward reference.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,postId,tagId};

}
