/*
 * Maps CategoryData objects to and from the `CategoryData` SQLite table for DBFlow as a
 * ModelAdapter. It supplies the SQL text, binds model fields to statement parameters, loads rows
 * from a cursor and looks up columns by name. Each bind method fills the placeholders of one query
 * string returned here, so the column order in ALL_COLUMN_PROPERTIES, the query strings and the
 * bind calls must stay in step. Rows are keyed by the auto-increment _id, which the plain insert
 * query leaves out and updateAutoIncrement writes back onto the model. A null last_sync_time is
 * bound as 0 by every bind method here and read back as 0.
 */
package com.sun.magic.widget.db.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import unnamed.ErrorReporter;

/**
 * Table class for {@link CategoryData}
 */
public final class CategoryData_Table extends ModelAdapter<CategoryData> {

  /**
   * Property which represents the column name "_id"
   */
  public static final Property<Integer> _id = new Property<Integer>(CategoryData.class,
      "_id");

  /**
   * Property which represents the column name "nid"
   */
  public static final Property<String> nid = new Property<String>(CategoryData.class, "nid");

  /**
   * Property which represents the column name "cid"
   */
  public static final Property<String> cid = new Property<String>(CategoryData.class, "cid");

  /**
   * Property which represents the column name "category_name"
   */
  public static final Property<String> category_name = new Property<String>(CategoryData.class,
      "category_name");

  /**
   * Property which represents the column name "category_type"
   */
  public static final Property<Integer> category_type = new Property<Integer>(CategoryData.class,
      "category_type");

  /**
   * Property which represents the column name "category_status"
   */
  public static final Property<Integer> category_status = new Property<Integer>(CategoryData.class,
      "category_status");

  /**
   * Property which represents the column name "createtime"
   */
  public static final Property<Long> createtime = new Property<Long>(CategoryData.class,
      "createtime");

  /**
   * Property which represents the column name "updatetime"
   */
  public static final Property<Long> updatetime = new Property<Long>(CategoryData.class,
      "updatetime");

  /**
   * Property which represents the column name "last_sync_time"
   */
  public static final Property<Long> last_sync_time = new Property<Long>(CategoryData.class, "last_sync_time");

  /**
   * Property which represents the column name "user_id"
   */
  public static final Property<String> user_id = new Property<String>(CategoryData.class,
      "user_id");

  /**
   * Listed in the same order as the columns of getCompiledStatementQuery and the SET list of
   * getUpdateStatementQuery, so a new column has to be added to all three in the same position.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, nid, cid, category_name, category_type, category_status, createtime, updatetime,last_sync_time ,user_id};

  public CategoryData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Fills nine placeholders, start+1 through start+9, in the column order of
   * getInsertStatementQuery. Start is 0 for that query, and 1 when bindToStatement has already put
   * _id in slot 1, which shifts these binds to slots 2 to 10 of the compiled query.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CategoryData model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getNid());
    statement.bindStringOrNull(2 + start, model.getCid());
    statement.bindStringOrNull(3 + start, model.getCategory_name());
    statement.bindNumberOrNull(4 + start, model.category_type);
    statement.bindNumberOrNull(5 + start, model.category_status);
    statement.bindNumberOrNull(6 + start, model.getCreatetime());
    statement.bindNumberOrNull(7 + start, model.getUpdatetime());

    // A missing sync time is bound as 0 rather than NULL, so an unsynced row stores 0, which
    // matches the 0L default that loadFromCursor uses.
    if (model.getLast_sync_time() != null) {
      statement.bindNumber(8 + start, model.getLast_sync_time());
    }else {
      statement.bindLong(8 + start, 0);
    }

    statement.bindStringOrNull(9 + start, model.getUser_id());
  }

  /**
   * Binds only the key, which fills the single placeholder in getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CategoryData model) {
    statement.bindNumberOrNull(1, model._id);
  }

  /**
   * Slots 1 to 10 follow the SET list of getUpdateStatementQuery, including _id itself, and slot
   * 11 is the WHERE key; both get the same value, so the row keeps its current _id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CategoryData model) {
    statement.bindNumberOrNull(1, model._id);
    statement.bindStringOrNull(2, model.getNid());
    statement.bindStringOrNull(3, model.getCid());
    statement.bindStringOrNull(4, model.getCategory_name());
    statement.bindNumberOrNull(5, model.category_type);
    statement.bindNumberOrNull(6, model.category_status);
    statement.bindNumberOrNull(7, model.getCreatetime());
    statement.bindNumberOrNull(8, model.getUpdatetime());
    if (model.getLast_sync_time() != null) {
      statement.bindNumber(9, model.getLast_sync_time());
    }else {
      statement.bindLong(9, 0);
    }
    statement.bindStringOrNull(10, model.getUser_id());

    statement.bindNumberOrNull(11, model._id);
  }

  /**
   * Uses backtick-quoted keys to match the quoted column names in the queries, and applies the
   * same null-to-0 rule to last_sync_time as the statement binds.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, CategoryData model) {
    values.put("`nid`", model.getNid());
    values.put("`cid`", model.getCid());
    values.put("`category_name`", model.getCategory_name());
    values.put("`category_type`", model.category_type);
    values.put("`category_status`", model.category_status);
    values.put("`createtime`", model.getCreatetime());
    values.put("`updatetime`", model.getUpdatetime());
    values.put("`last_sync_time`", model.getLast_sync_time() != null?model.getLast_sync_time(): 0);
    values.put("`user_id`", model.getUser_id());
  }

  /**
   * Puts _id first and then reuses bindToInsertValues, so the full row is the insert columns plus
   * the key.
   */
  @Override
  public final void bindToContentValues(ContentValues values, CategoryData model) {
    values.put("`_id`", model._id);
    bindToInsertValues(values, model);
  }

  /**
   * Slot 1 takes _id and the insert binds are shifted by one, which covers all ten placeholders of
   * getCompiledStatementQuery.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, CategoryData model) {
    statement.bindNumberOrNull(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Returns false without querying when _id is set but is zero or negative; for example, a model
   * whose _id is 0 returns false at once. Otherwise it counts the rows that match the _id clause
   * and reports whether any exist.
   */
  @Override
  public final boolean exists(CategoryData model, DatabaseWrapper wrapper) {
    return (model._id != null && model._id > 0
        || model._id == null)
        && SQLite.selectCountOf().from(CategoryData.class).where(getPrimaryConditionClause(model))
            .hasData(wrapper);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Identity is the _id column alone, so two models with equal nid or cid but different _id values
   * count as different rows here.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(CategoryData model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `CategoryData`(`nid`,`cid`,`category_name`,`category_type`,`category_status`,`createtime`,`updatetime`,`last_sync_time`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `CategoryData`(`_id`,`nid`,`cid`,`category_name`,`category_type`,`category_status`,`createtime`,`updatetime`,`last_sync_time`,`user_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Besides the key, nid and cid are each unique, cid is required, and the triple of name, type
   * and status must be unique. A clash on that triple uses ROLLBACK, which in SQLite undoes the
   * whole current transaction, while the other constraints use FAIL.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CategoryData`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` TEXT UNIQUE ON CONFLICT FAIL, `cid` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `category_name` TEXT NOT NULL ON CONFLICT FAIL, `category_type` INTEGER NOT NULL ON CONFLICT FAIL, `category_status` INTEGER NOT NULL ON CONFLICT FAIL, `createtime` INTEGER NOT NULL ON CONFLICT FAIL, `updatetime` INTEGER NOT NULL ON CONFLICT FAIL, `last_sync_time` INTEGER, `user_id` TEXT, UNIQUE(`category_name`,`category_type`,`category_status`) ON CONFLICT ROLLBACK)";
  }

  /**
   * Stores the generated row id on the model after an insert. intValue narrows the number to an
   * int, and a null id would throw.
   */
  @Override
  public final void updateAutoIncrement(CategoryData model, Number id) {
    model._id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(CategoryData model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  /**
   * Reads columns by name, so their order does not matter here. _id, category_type and
   * category_status are assigned directly, while the other fields go through setters, and a NULL
   * last_sync_time becomes 0L.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, CategoryData model) {
    model._id = cursor.getIntOrDefault("_id", null);
    model.setNid(cursor.getStringOrDefault("nid"));
    model.setCid(cursor.getStringOrDefault("cid"));
    model.setCategory_name(cursor.getStringOrDefault("category_name"));
    model.category_type = cursor.getIntOrDefault("category_type", null);
    model.category_status = cursor.getIntOrDefault("category_status", null);
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime", null));
    model.setLast_sync_time(cursor.getLongOrDefault("last_sync_time", 0L));
    model.setUser_id(cursor.getStringOrDefault("user_id"));
  }

  /**
   * Saves through DBFlow's auto-increment saver, which relies on updateAutoIncrement and
   * getAutoIncrementingId above to manage _id.
   */
  @Override
  public final ModelSaver<CategoryData> createSingleModelSaver() {
    return new AutoIncrementModelSaver<CategoryData>();
  }

  @Override
  public final Class<CategoryData> getModelClass() {
    return CategoryData.class;
  }

  @Override
  public final String getTableName() {
    return "`CategoryData`";
  }

  /**
   * quoteIfNeeded adds backticks when they are missing, so both nid and `nid` match the quoted
   * cases below.
   */
  @Override
  public final Property getProperty(String name) {
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`_id`": {
        return _id;
      }
      case "`nid`": {
        return nid;
      }
      case "`cid`": {
        return cid;
      }
      case "`category_name`": {
        return category_name;
      }
      case "`category_type`": {
        return category_type;
      }
      case "`category_status`": {
        return category_status;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`updatetime`": {
        return updatetime;
      }
      case "`last_sync_time`":{
        return last_sync_time;
      }
      case "`user_id`": {
        return user_id;
      }
      // An unknown name is reported and null is returned, so callers must handle a null property.
      default: {
        ErrorReporter
            .report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }

  /**
   * Setting `_id` to its own bound value keeps the SET list identical to the column list of the
   * compiled insert.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CategoryData` SET `_id`=?,`nid`=?,`cid`=?,`category_name`=?,`category_type`=?,`category_status`=?,`createtime`=?,`updatetime`=?,`last_sync_time`=?,`user_id`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CategoryData` WHERE `_id`=?";
  }

  @Override
  public final CategoryData newInstance() {
    return new CategoryData();
  }
}
