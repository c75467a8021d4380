/*
 * Maps DbPost objects to and from the SQLite table `DbPost` for DBFlow. The table has seventeen
 * columns keyed by `id`, and the two boolean flags are stored as INTEGER through the Boolean
 * converter taken from the database holder. Writes use positional binders that must follow the
 * column order of the SQL strings at the end of the class. Reads fill a model from a cursor by
 * column name. Saving, inserting, updating or deleting a post first acts on the post row, then
 * applies the same operation to the PostTag rows returned by getTags() when that list is not null.
 */
package fr.norralio.app.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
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

public final class DbPost_Table extends ModelAdapter<DbPost> {

  /**
   * Column handles used to build typed queries; each name must match its column name in the SQL
   * strings below.
   */
  public static final Property<Long> ts = new Property<Long>(DbPost.class, "ts");

  public static final Property<Integer> id = new Property<Integer>(DbPost.class, "id");

  public static final Property<String> link = new Property<String>(DbPost.class, "link");

  public static final Property<String> slug = new Property<String>(DbPost.class, "slug");

  public static final Property<String> type = new Property<String>(DbPost.class, "type");

  public static final Property<String> title = new Property<String>(DbPost.class, "title");

  public static final Property<String> content = new Property<String>(DbPost.class, "content");

  public static final Property<Integer> author = new Property<Integer>(DbPost.class, "author");

  public static final Property<String> authorName = new Property<String>(DbPost.class, "authorName");

  public static final Property<String> excerpt = new Property<String>(DbPost.class, "excerpt");

  public static final Property<Integer> featuredMedia = new Property<Integer>(DbPost.class, "featuredMedia");

  public static final Property<Integer> categories = new Property<Integer>(DbPost.class, "categories");

  public static final Property<String> media = new Property<String>(DbPost.class, "media");

  public static final Property<Long> modif_ts = new Property<Long>(DbPost.class, "modif_ts");

  public static final Property<String> short_url = new Property<String>(DbPost.class, "short_url");

  /**
   * Boolean flag stored as an INTEGER column. Its converter is fetched when needed from the
   * adapter instance FlowManager has registered for the model class, so it is the booleanConverter
   * set by that adapter's constructor.
   */
  public static final TypeConvertedProperty<Integer, Boolean> hide_in_flash = new TypeConvertedProperty<Integer, Boolean>(DbPost.class, "hide_in_flash", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DbPost_Table)FlowManager.getInstanceAdapter(modelClass)).booleanConverter;
      }
    });

  /**
   * Same conversion as hide_in_flash, through the same shared converter.
   */
  public static final TypeConvertedProperty<Integer, Boolean> hide_in_alaune = new TypeConvertedProperty<Integer, Boolean>(DbPost.class, "hide_in_alaune", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        return ((DbPost_Table)FlowManager.getInstanceAdapter(modelClass)).booleanConverter;
      }
    });

  /**
   * Converts between the Boolean fields and their stored integer. It is set once in the
   * constructor and used by every bind and load method for the two flag columns.
   */
  private final BooleanConverter booleanConverter;

  public DbPost_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter fieldTypeConverter;

    // The holder's converter for Boolean is cast to BooleanConverter, so a converter of another
    // type registered for Boolean makes construction fail with ClassCastException.
    fieldTypeConverter = holder.getTypeConverterForClass(Boolean.class);
    booleanConverter = (BooleanConverter)fieldTypeConverter;
  }

  @Override
  public final Class<DbPost> getModelClass() {
    return DbPost.class;
  }

  @Override
  public final DbPost newInstance() {
    return new DbPost();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is backtick-quoted when needed, so both title and `title` reach the same case; any
    // other name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`ts`": {
        return ts;
      }
      case "`id`": {
        return id;
      }
      case "`link`": {
        return link;
      }
      case "`slug`": {
        return slug;
      }
      case "`type`": {
        return type;
      }
      case "`title`": {
        return title;
      }
      case "`content`": {
        return content;
      }
      case "`author`": {
        return author;
      }
      case "`authorName`": {
        return authorName;
      }
      case "`excerpt`": {
        return excerpt;
      }
      case "`featuredMedia`": {
        return featuredMedia;
      }
      case "`categories`": {
        return categories;
      }
      case "`media`": {
        return media;
      }
      case "`modif_ts`": {
        return modif_ts;
      }
      case "`short_url`": {
        return short_url;
      }
      case "`hide_in_flash`": {
        return hide_in_flash;
      }
      case "`hide_in_alaune`": {
        return hide_in_alaune;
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
   * Fills ContentValues keyed by quoted column name; a null flag is stored as null instead of
   * being passed to the converter.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, DbPost model) {
    values.put("`ts`", model.ts);
    values.put("`id`", model.id);
    values.put("`link`", model.link);
    values.put("`slug`", model.slug);
    values.put("`type`", model.type);
    values.put("`title`", model.title);
    values.put("`content`", model.content);
    values.put("`author`", model.author);
    values.put("`authorName`", model.authorName);
    values.put("`excerpt`", model.excerpt);
    values.put("`featuredMedia`", model.featuredMedia);
    values.put("`categories`", model.categories);
    values.put("`media`", model.media);
    values.put("`modif_ts`", model.modif_ts);
    values.put("`short_url`", model.short_url);
    values.put("`hide_in_flash`", model.hide_in_flash != null ? booleanConverter.getDBValue(model.hide_in_flash) : null);
    values.put("`hide_in_alaune`", model.hide_in_alaune != null ? booleanConverter.getDBValue(model.hide_in_alaune) : null);
  }

  /**
   * Binds in the column order of getCompiledStatementQuery, shifted by start. With start 0, ts
   * goes to placeholder 1 and hide_in_alaune to 17, so reordering columns in either place must be
   * done in both.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DbPost model, int start) {
    statement.bindNumberOrNull(1 + start, model.ts);
    statement.bindNumberOrNull(2 + start, model.id);
    statement.bindStringOrNull(3 + start, model.link);
    statement.bindStringOrNull(4 + start, model.slug);
    statement.bindStringOrNull(5 + start, model.type);
    statement.bindStringOrNull(6 + start, model.title);
    statement.bindStringOrNull(7 + start, model.content);
    statement.bindNumberOrNull(8 + start, model.author);
    statement.bindStringOrNull(9 + start, model.authorName);
    statement.bindStringOrNull(10 + start, model.excerpt);
    statement.bindNumberOrNull(11 + start, model.featuredMedia);
    statement.bindNumberOrNull(12 + start, model.categories);
    statement.bindStringOrNull(13 + start, model.media);
    statement.bindNumberOrNull(14 + start, model.modif_ts);
    statement.bindStringOrNull(15 + start, model.short_url);
    statement.bindNumberOrNull(16 + start, model.hide_in_flash != null ? booleanConverter.getDBValue(model.hide_in_flash) : null);
    statement.bindNumberOrNull(17 + start, model.hide_in_alaune != null ? booleanConverter.getDBValue(model.hide_in_alaune) : null);
  }

  /**
   * Placeholders 1 to 17 fill the SET list in the order of getUpdateStatementQuery, and 18 fills
   * WHERE `id`=?. The row is therefore found by model.id, and id is rewritten with the same value.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DbPost model) {
    statement.bindNumberOrNull(1, model.ts);
    statement.bindNumberOrNull(2, model.id);
    statement.bindStringOrNull(3, model.link);
    statement.bindStringOrNull(4, model.slug);
    statement.bindStringOrNull(5, model.type);
    statement.bindStringOrNull(6, model.title);
    statement.bindStringOrNull(7, model.content);
    statement.bindNumberOrNull(8, model.author);
    statement.bindStringOrNull(9, model.authorName);
    statement.bindStringOrNull(10, model.excerpt);
    statement.bindNumberOrNull(11, model.featuredMedia);
    statement.bindNumberOrNull(12, model.categories);
    statement.bindStringOrNull(13, model.media);
    statement.bindNumberOrNull(14, model.modif_ts);
    statement.bindStringOrNull(15, model.short_url);
    statement.bindNumberOrNull(16, model.hide_in_flash != null ? booleanConverter.getDBValue(model.hide_in_flash) : null);
    statement.bindNumberOrNull(17, model.hide_in_alaune != null ? booleanConverter.getDBValue(model.hide_in_alaune) : null);
    statement.bindNumberOrNull(18, model.id);
  }

  /**
   * Binds only the key, matching the single placeholder of getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DbPost model) {
    statement.bindNumberOrNull(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DbPost model) {
    // Columns are read by name, so a missing column leaves its field null rather than failing.
    // Numeric reads use a null default so a NULL stays null instead of becoming zero.
    model.ts = cursor.getLongOrDefault("ts", null);
    model.id = cursor.getIntOrDefault("id", null);
    model.link = cursor.getStringOrDefault("link");
    model.slug = cursor.getStringOrDefault("slug");
    model.type = cursor.getStringOrDefault("type");
    model.title = cursor.getStringOrDefault("title");
    model.content = cursor.getStringOrDefault("content");
    model.author = cursor.getIntOrDefault("author", null);
    model.authorName = cursor.getStringOrDefault("authorName");
    model.excerpt = cursor.getStringOrDefault("excerpt");
    model.featuredMedia = cursor.getIntOrDefault("featuredMedia", null);
    model.categories = cursor.getIntOrDefault("categories", null);
    model.media = cursor.getStringOrDefault("media");
    model.modif_ts = cursor.getLongOrDefault("modif_ts", null);
    model.short_url = cursor.getStringOrDefault("short_url");
    // Flag columns are read by index. An absent column (index -1) and a NULL value both go through
    // getModelValue(null), so the converter decides the result for missing data.
    int index_hide_in_flash = cursor.getColumnIndex("hide_in_flash");
    if(index_hide_in_flash != -1 && !cursor.isNull(index_hide_in_flash)) {
      model.hide_in_flash = booleanConverter.getModelValue(cursor.getInt(index_hide_in_flash));
    } else {
      model.hide_in_flash = booleanConverter.getModelValue(null);
    }
    int index_hide_in_alaune = cursor.getColumnIndex("hide_in_alaune");
    if(index_hide_in_alaune != -1 && !cursor.isNull(index_hide_in_alaune)) {
      model.hide_in_alaune = booleanConverter.getModelValue(cursor.getInt(index_hide_in_alaune));
    } else {
      model.hide_in_alaune = booleanConverter.getModelValue(null);
    }
    // getTags() runs only after every column, including id, has been filled; its return value is
    // not used here.
    model.getTags();
  }

  /**
   * True when a row with the model's id is counted. The condition comes from
   * getPrimaryConditionClause, so it follows any change to the key.
   */
  @Override
  public final boolean exists(DbPost model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DbPost.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The key condition is id alone, matching PRIMARY KEY(`id`) in getCreationQuery.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(DbPost model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  /**
   * The post row is deleted first, and tag rows are then deleted only if getTags() returns a list.
   * model.tags is cleared either way, and the result reports only the post delete.
   */
  @Override
  public final boolean delete(DbPost model) {
    boolean deleted = super.delete(model);
    // delete many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).deleteAll(model.getTags());
    }
    model.tags = null;
    return deleted;
  }

  /**
   * Same as delete(model), but wrapper is passed on to the tag deletes so both run on the caller's
   * database connection.
   */
  @Override
  public final boolean delete(final DbPost model, DatabaseWrapper wrapper) {
    boolean deleted = super.delete(model, wrapper);
    // delete many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).deleteAll(model.getTags(), wrapper);
    }
    model.tags = null;
    return deleted;
  }

  /**
   * Post row first, then its tags if getTags() is not null; the returned flag reflects only the
   * post row.
   */
  @Override
  public final boolean save(DbPost model) {
    boolean save = super.save(model);
    // save many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).saveAll(model.getTags());
    }
    return save;
  }

  @Override
  public final long insert(DbPost model) {
    // This local id holds the row id returned for the post and shadows the static id column inside
    // this method.
    long id = super.insert(model);
    // insert many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).insertAll(model.getTags());
    }
    return id;
  }

  @Override
  public final boolean update(DbPost model) {
    boolean updated = super.update(model);
    // update many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).updateAll(model.getTags());
    }
    return updated;
  }

  /**
   * The wrapper variants mirror the ones above and hand the same wrapper to the PostTag adapter.
   */
  @Override
  public final boolean save(final DbPost model, DatabaseWrapper wrapper) {
    boolean save = super.save(model, wrapper);
    // save many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).saveAll(model.getTags(), wrapper);
    }
    return save;
  }

  @Override
  public final long insert(final DbPost model, DatabaseWrapper wrapper) {
    long id = super.insert(model, wrapper);
    // insert many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).insertAll(model.getTags(), wrapper);
    }
    return id;
  }

  @Override
  public final boolean update(final DbPost model, DatabaseWrapper wrapper) {
    boolean updated = super.update(model, wrapper);
    // update many to many relationship
    if(model.getTags() != null) {
      FlowManager.getModelAdapter(PostTag.class).updateAll(model.getTags(), wrapper);
    }
    return updated;
  }

  /**
   * The column order here fixes the placeholder positions used by bindToInsertStatement.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DbPost`(`ts`,`id`,`link`,`slug`,`type`,`title`,`content`,`author`,`authorName`,`excerpt`,`featuredMedia`,`categories`,`media`,`modif_ts`,`short_url`,`hide_in_flash`,`hide_in_alaune`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * IF NOT EXISTS makes this a no-op on an existing table, so adding a column here does not change
   * tables already created. The flags are stored as INTEGER.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DbPost`(`ts` INTEGER, `id` INTEGER, `link` TEXT, `slug` TEXT, `type` TEXT, `title` TEXT, `content` TEXT, `author` INTEGER, `authorName` TEXT, `excerpt` TEXT, `featuredMedia` INTEGER, `categories` INTEGER, `media` TEXT, `modif_ts` INTEGER, `short_url` TEXT, `hide_in_flash` INTEGER, `hide_in_alaune` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DbPost` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DbPost`";
  }

  /**
   * Eighteen placeholders, seventeen SET values then the id in WHERE, bound in that order by
   * bindToUpdateStatement.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DbPost` SET `ts`=?,`id`=?,`link`=?,`slug`=?,`type`=?,`title`=?,`content`=?,`author`=?,`authorName`=?,`excerpt`=?,`featuredMedia`=?,`categories`=?,`media`=?,`modif_ts`=?,`short_url`=?,`hide_in_flash`=?,`hide_in_alaune`=? WHERE `id`=?";
  }

  /**
   * Static fields initialize in textual order, so this array, declared after the column fields,
   * holds all of them; moving it above them would fill it with nulls. Its order matches the SQL
   * column order.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ts,id,link,slug,type,title,content,author,authorName,excerpt,featuredMedia,categories,media,modif_ts,short_url,hide_in_flash,hide_in_alaune};

}
