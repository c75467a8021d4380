/*
 * Maps the DbMedia model to the SQLite table `DbMedia` for DBFlow. It supplies typed column
 * properties for building queries, writes model fields into ContentValues or into prepared insert,
 * update and delete statements, and reads rows back from a cursor. The four date fields are stored
 * as numbers through a DateConverter that the constructor takes from the database holder. The
 * static date properties reach that converter by asking FlowManager for this adapter's registered
 * instance. One column order is shared by ALL_COLUMN_PROPERTIES, the SQL strings and every bind
 * index, with `id` as the sole primary key.
 */
package fr.norralio.app.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

/**
 * Reads and writes DbMedia fields directly instead of through accessors, so those fields must stay
 * visible to this package.
 */
public final class DbMedia_Table extends ModelAdapter<DbMedia> {
  /**
   * TypeConverter used in converting from the field type to a type that can be put into the database.
   */
  private final DateConverter dateConverter;

  /**
   * Fetches whatever converter the holder has registered for Date; if that object is of another
   * type, the cast throws ClassCastException while the adapter is being built.
   */
  public DbMedia_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Kept in an instance field because the static properties below cannot hold it; they look it
    // up through this adapter object each time a value is converted.
    this.dateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Long is the database-side type and Date the model-side type; the getter resolves the converter
   * from FlowManager's adapter for the model class, so conversion works only once that adapter is
   * registered.
   */
  public static final TypeConvertedProperty<Long, Date> date = new TypeConvertedProperty<>(DbMedia.class, "date", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((DbMedia_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  /**
   * Same converter lookup as date; all four date columns share the single dateConverter instance.
   */
  public static final TypeConvertedProperty<Long, Date> dateGmt = new TypeConvertedProperty<>(DbMedia.class, "dateGmt", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((DbMedia_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final Property<String> guid = new Property<>(DbMedia.class, "guid");

  /**
   * The only key column: getPrimaryConditionClause, the delete query and the WHERE of the update
   * query all match on it.
   */
  public static final Property<Integer> id = new Property<>(DbMedia.class, "id");

  public static final Property<String> link = new Property<>(DbMedia.class, "link");

  public static final TypeConvertedProperty<Long, Date> modified = new TypeConvertedProperty<>(DbMedia.class, "modified", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((DbMedia_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> modifiedGmt = new TypeConvertedProperty<>(DbMedia.class, "modifiedGmt", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          return ((DbMedia_Table)FlowManager.getInstanceAdapter(modelClass)).dateConverter;
        }
      });

  public static final Property<String> password = new Property<>(DbMedia.class, "password");

  public static final Property<String> slug = new Property<>(DbMedia.class, "slug");

  public static final Property<String> status = new Property<>(DbMedia.class, "status");

  public static final Property<String> type = new Property<>(DbMedia.class, "type");

  public static final Property<String> title = new Property<>(DbMedia.class, "title");

  public static final Property<Integer> author = new Property<>(DbMedia.class, "author");

  public static final Property<String> commentStatus = new Property<>(DbMedia.class, "commentStatus");

  public static final Property<String> pingStatus = new Property<>(DbMedia.class, "pingStatus");

  public static final Property<String> altText = new Property<>(DbMedia.class, "altText");

  public static final Property<String> caption = new Property<>(DbMedia.class, "caption");

  public static final Property<String> description = new Property<>(DbMedia.class, "description");

  public static final Property<String> mediaType = new Property<>(DbMedia.class, "mediaType");

  public static final Property<String> mimeType = new Property<>(DbMedia.class, "mimeType");

  public static final Property<String> mediaDetails = new Property<>(DbMedia.class, "mediaDetails");

  public static final Property<Integer> post = new Property<>(DbMedia.class, "post");

  public static final Property<String> sourceUrl = new Property<>(DbMedia.class, "sourceUrl");

  /**
   * Order here matches the column lists of the insert and update queries and the 1-based bind
   * positions; adding, removing or reordering a column means changing all of them together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{date,dateGmt,guid,id,link,modified,modifiedGmt,password,slug,status,type,title,author,commentStatus,pingStatus,altText,caption,description,mediaType,mimeType,mediaDetails,post,sourceUrl};

  @Override
  public final Class<DbMedia> getModelClass() {
    return DbMedia.class;
  }

  @Override
  public final DbMedia newInstance() {
    return new DbMedia();
  }

  /**
   * The name is quoted first, so bare and backticked names both match: getProperty("mimeType")
   * becomes "`mimeType`" and returns mimeType. Any name not listed throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`date`": {
        return date;
      }
      case "`dateGmt`": {
        return dateGmt;
      }
      case "`guid`": {
        return guid;
      }
      case "`id`": {
        return id;
      }
      case "`link`": {
        return link;
      }
      case "`modified`": {
        return modified;
      }
      case "`modifiedGmt`": {
        return modifiedGmt;
      }
      case "`password`": {
        return password;
      }
      case "`slug`": {
        return slug;
      }
      case "`status`": {
        return status;
      }
      case "`type`": {
        return type;
      }
      case "`title`": {
        return title;
      }
      case "`author`": {
        return author;
      }
      case "`commentStatus`": {
        return commentStatus;
      }
      case "`pingStatus`": {
        return pingStatus;
      }
      case "`altText`": {
        return altText;
      }
      case "`caption`": {
        return caption;
      }
      case "`description`": {
        return description;
      }
      case "`mediaType`": {
        return mediaType;
      }
      case "`mimeType`": {
        return mimeType;
      }
      case "`mediaDetails`": {
        return mediaDetails;
      }
      case "`post`": {
        return post;
      }
      case "`sourceUrl`": {
        return sourceUrl;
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
   * Each date goes through the converter only when it is non-null; a null field of any kind is put
   * as null. Keys carry backticks, the same form the SQL strings use.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues, DbMedia model) {
    contentValues.put("`date`", model.date != null ? dateConverter.getDBValue(model.date) : null);
    contentValues.put("`dateGmt`", model.dateGmt != null ? dateConverter.getDBValue(model.dateGmt) : null);
    contentValues.put("`guid`", model.guid);
    contentValues.put("`id`", model.id);
    contentValues.put("`link`", model.link);
    contentValues.put("`modified`", model.modified != null ? dateConverter.getDBValue(model.modified) : null);
    contentValues.put("`modifiedGmt`", model.modifiedGmt != null ? dateConverter.getDBValue(model.modifiedGmt) : null);
    contentValues.put("`password`", model.password);
    contentValues.put("`slug`", model.slug);
    contentValues.put("`status`", model.status);
    contentValues.put("`type`", model.type);
    contentValues.put("`title`", model.title);
    contentValues.put("`author`", model.author);
    contentValues.put("`commentStatus`", model.commentStatus);
    contentValues.put("`pingStatus`", model.pingStatus);
    contentValues.put("`altText`", model.altText);
    contentValues.put("`caption`", model.caption);
    contentValues.put("`description`", model.description);
    contentValues.put("`mediaType`", model.mediaType);
    contentValues.put("`mimeType`", model.mimeType);
    contentValues.put("`mediaDetails`", model.mediaDetails);
    contentValues.put("`post`", model.post);
    contentValues.put("`sourceUrl`", model.sourceUrl);
  }

  /**
   * start is added to every position so these 23 values can follow other parameters; with start 0,
   * date binds at 1 and sourceUrl at 23, lining up with the VALUES list of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbMedia model, int start) {
    // Null dates skip the converter and bind NULL, so the converter is only ever given a real Date
    // here.
    statement.bindNumberOrNull(1 + start, model.date != null ? dateConverter.getDBValue(model.date) : null);
    statement.bindNumberOrNull(2 + start, model.dateGmt != null ? dateConverter.getDBValue(model.dateGmt) : null);
    statement.bindStringOrNull(3 + start, model.guid);
    statement.bindNumberOrNull(4 + start, model.id);
    statement.bindStringOrNull(5 + start, model.link);
    statement.bindNumberOrNull(6 + start, model.modified != null ? dateConverter.getDBValue(model.modified) : null);
    statement.bindNumberOrNull(7 + start, model.modifiedGmt != null ? dateConverter.getDBValue(model.modifiedGmt) : null);
    statement.bindStringOrNull(8 + start, model.password);
    statement.bindStringOrNull(9 + start, model.slug);
    statement.bindStringOrNull(10 + start, model.status);
    statement.bindStringOrNull(11 + start, model.type);
    statement.bindStringOrNull(12 + start, model.title);
    statement.bindNumberOrNull(13 + start, model.author);
    statement.bindStringOrNull(14 + start, model.commentStatus);
    statement.bindStringOrNull(15 + start, model.pingStatus);
    statement.bindStringOrNull(16 + start, model.altText);
    statement.bindStringOrNull(17 + start, model.caption);
    statement.bindStringOrNull(18 + start, model.description);
    statement.bindStringOrNull(19 + start, model.mediaType);
    statement.bindStringOrNull(20 + start, model.mimeType);
    statement.bindStringOrNull(21 + start, model.mediaDetails);
    statement.bindNumberOrNull(22 + start, model.post);
    statement.bindStringOrNull(23 + start, model.sourceUrl);
  }

  /**
   * Positions 1 to 23 fill the SET list in column order and position 24 fills WHERE `id`=?, so id
   * is bound twice.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DbMedia model) {
    statement.bindNumberOrNull(1, model.date != null ? dateConverter.getDBValue(model.date) : null);
    statement.bindNumberOrNull(2, model.dateGmt != null ? dateConverter.getDBValue(model.dateGmt) : null);
    statement.bindStringOrNull(3, model.guid);
    statement.bindNumberOrNull(4, model.id);
    statement.bindStringOrNull(5, model.link);
    statement.bindNumberOrNull(6, model.modified != null ? dateConverter.getDBValue(model.modified) : null);
    statement.bindNumberOrNull(7, model.modifiedGmt != null ? dateConverter.getDBValue(model.modifiedGmt) : null);
    statement.bindStringOrNull(8, model.password);
    statement.bindStringOrNull(9, model.slug);
    statement.bindStringOrNull(10, model.status);
    statement.bindStringOrNull(11, model.type);
    statement.bindStringOrNull(12, model.title);
    statement.bindNumberOrNull(13, model.author);
    statement.bindStringOrNull(14, model.commentStatus);
    statement.bindStringOrNull(15, model.pingStatus);
    statement.bindStringOrNull(16, model.altText);
    statement.bindStringOrNull(17, model.caption);
    statement.bindStringOrNull(18, model.description);
    statement.bindStringOrNull(19, model.mediaType);
    statement.bindStringOrNull(20, model.mimeType);
    statement.bindStringOrNull(21, model.mediaDetails);
    statement.bindNumberOrNull(22, model.post);
    statement.bindStringOrNull(23, model.sourceUrl);
    // Uses the model's current id, so the row updated is the one whose id equals the value now in
    // the model.
    statement.bindNumberOrNull(24, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DbMedia model) {
    // Sole parameter of DELETE ... WHERE `id`=?; a null id binds NULL, and `id`=NULL matches no
    // row in SQL.
    statement.bindNumberOrNull(1, model.id);
  }

  /**
   * Columns are found by name, not position, so a cursor from a narrower projection still loads. A
   * missing or NULL date column passes null to the converter; other missing or NULL columns give
   * null fields.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, DbMedia model) {
    int index_Date= cursor.getColumnIndex("date");;
    // getColumnIndex returns -1 when the cursor has no such column; that case and a SQL NULL both
    // take the else branch, so getLong is never called on an absent value.
    if(index_Date != -1 && !cursor.isNull(index_Date)) {
      model.date = dateConverter.getModelValue(cursor.getLong(index_Date));
    } else {
      model.date = dateConverter.getModelValue(null);
    }
    int index_DateGmt= cursor.getColumnIndex("dateGmt");;
    if(index_DateGmt != -1 && !cursor.isNull(index_DateGmt)) {
      model.dateGmt = dateConverter.getModelValue(cursor.getLong(index_DateGmt));
    } else {
      model.dateGmt = dateConverter.getModelValue(null);
    }
    model.guid = cursor.getStringOrDefault("guid");
    // An explicit null default makes id, author and post come back as a null Integer rather than 0
    // when the column is missing or NULL.
    model.id = cursor.getIntOrDefault("id", null);
    model.link = cursor.getStringOrDefault("link");
    int index_Modified= cursor.getColumnIndex("modified");;
    if(index_Modified != -1 && !cursor.isNull(index_Modified)) {
      model.modified = dateConverter.getModelValue(cursor.getLong(index_Modified));
    } else {
      model.modified = dateConverter.getModelValue(null);
    }
    int index_ModifiedGmt= cursor.getColumnIndex("modifiedGmt");;
    if(index_ModifiedGmt != -1 && !cursor.isNull(index_ModifiedGmt)) {
      model.modifiedGmt = dateConverter.getModelValue(cursor.getLong(index_ModifiedGmt));
    } else {
      model.modifiedGmt = dateConverter.getModelValue(null);
    }
    model.password = cursor.getStringOrDefault("password");
    model.slug = cursor.getStringOrDefault("slug");
    model.status = cursor.getStringOrDefault("status");
    model.type = cursor.getStringOrDefault("type");
    model.title = cursor.getStringOrDefault("title");
    model.author = cursor.getIntOrDefault("author", null);
    model.commentStatus = cursor.getStringOrDefault("commentStatus");
    model.pingStatus = cursor.getStringOrDefault("pingStatus");
    model.altText = cursor.getStringOrDefault("altText");
    model.caption = cursor.getStringOrDefault("caption");
    model.description = cursor.getStringOrDefault("description");
    model.mediaType = cursor.getStringOrDefault("mediaType");
    model.mimeType = cursor.getStringOrDefault("mimeType");
    model.mediaDetails = cursor.getStringOrDefault("mediaDetails");
    model.post = cursor.getIntOrDefault("post", null);
    model.sourceUrl = cursor.getStringOrDefault("sourceUrl");
  }

  /**
   * Runs a count query restricted by getPrimaryConditionClause on the given wrapper, so the answer
   * depends only on whether a row with the model's id is present.
   */
  @Override
  public final boolean exists(DbMedia model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DbMedia.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DbMedia model) {
    // The key clause holds only id, matching PRIMARY KEY(`id`) in getCreationQuery.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // 23 placeholders, one per column in ALL_COLUMN_PROPERTIES order, filled by
    // bindToInsertStatement.
    return "INSERT INTO `DbMedia`(`date`,`dateGmt`,`guid`,`id`,`link`,`modified`,`modifiedGmt`,`password`,`slug`,`status`,`type`,`title`,`author`,`commentStatus`,`pingStatus`,`altText`,`caption`,`description`,`mediaType`,`mimeType`,`mediaDetails`,`post`,`sourceUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running this again harmless, but it also means a changed column list
    // here does not alter a table that already exists.
    return "CREATE TABLE IF NOT EXISTS `DbMedia`(`date` TEXT, `dateGmt` TEXT, `guid` TEXT, `id` INTEGER, `link` TEXT, `modified` TEXT, `modifiedGmt` TEXT, `password` TEXT, `slug` TEXT, `status` TEXT, `type` TEXT, `title` TEXT, `author` INTEGER, `commentStatus` TEXT, `pingStatus` TEXT, `altText` TEXT, `caption` TEXT, `description` TEXT, `mediaType` TEXT, `mimeType` TEXT, `mediaDetails` TEXT, `post` INTEGER, `sourceUrl` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Bound by bindToDeleteStatement with the model's id.
    return "DELETE FROM `DbMedia` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks so it can be placed straight into SQL text.
    return "`DbMedia`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The trailing WHERE `id`=? is the 24th parameter, bound by the last line of
    // bindToUpdateStatement.
    return "UPDATE `DbMedia` SET `date`=?,`dateGmt`=?,`guid`=?,`id`=?,`link`=?,`modified`=?,`modifiedGmt`=?,`password`=?,`slug`=?,`status`=?,`type`=?,`title`=?,`author`=?,`commentStatus`=?,`pingStatus`=?,`altText`=?,`caption`=?,`description`=?,`mediaType`=?,`mimeType`=?,`mediaDetails`=?,`post`=?,`sourceUrl`=? WHERE `id`=?";
  }
}
