/*
 * Maps CacheModel objects to and from the cache_model table for DBFlow. Static Property fields
 * name each column for building queries, and the SQL strings define the table plus the insert with
 * and without _id, the update and the delete. The bind methods fill those statements' placeholders
 * from a model in the same column order as the SQL, while loadFromCursor fills a model from a
 * result row. _id is an autoincrement key that the saver writes back after insert, and rows are
 * matched by it alone. A null item_status is stored as 0 by every write path.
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

public final class CacheModel_Table extends ModelAdapter<CacheModel> {
  /**
   * Primary Key
   */
  public static final Property<Integer> _id = new Property<Integer>(CacheModel.class, "_id");

  public static final Property<String> group = new Property<String>(CacheModel.class, "group");

  public static final Property<String> key = new Property<String>(CacheModel.class, "key");

  public static final Property<String> data_type = new Property<String>(CacheModel.class, "data_type");

  public static final Property<String> data = new Property<String>(CacheModel.class, "data");

  public static final Property<String> data2 = new Property<String>(CacheModel.class, "data2");

  public static final Property<Long> expired_time = new Property<Long>(CacheModel.class, "expired_time");

  public static final Property<Long> last_use_time = new Property<Long>(CacheModel.class, "last_use_time");

  public static final Property<Integer> item_status = new Property<Integer>(CacheModel.class, "item_status");

  public static final Property<Long> createtime = new Property<Long>(CacheModel.class, "createtime");

  public static final Property<Long> modifytime = new Property<Long>(CacheModel.class, "modifytime");

  public static final Property<String> remark = new Property<String>(CacheModel.class, "remark");

  /**
   * Order matches the compiled insert: _id first, then the other eleven columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,group,key,data_type,data,data2,expired_time,last_use_time,item_status,createtime,modifytime,remark};

  public CacheModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, CacheModel model) {
    // Unlike bindToInsertValues alone, this form also carries _id, put before the other eleven
    // columns.
    contentValues.put("`_id`", model.get_id());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CacheModel model) {
    // Index 1 fills the only placeholder, the WHERE `_id`=? of the delete query.
    databaseStatement.bindNumberOrNull(1, model.get_id());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, CacheModel model,
      int start) {
    // Indexes are offset by start: 0 for the insert query without _id, so group binds at 1;
    // bindToStatement passes 1, so group lands at 2 right after _id.
    databaseStatement.bindStringOrNull(1 + start, model.getGroup());
    databaseStatement.bindStringOrNull(2 + start, model.getKey());
    databaseStatement.bindStringOrNull(3 + start, model.getData_type());
    databaseStatement.bindStringOrNull(4 + start, model.getData());
    databaseStatement.bindStringOrNull(5 + start, model.getData2());
    databaseStatement.bindNumberOrNull(6 + start, model.getExpired_time());
    databaseStatement.bindNumberOrNull(7 + start, model.getLast_use_time());
    // A null status is written as 0, because the column is NOT NULL ON CONFLICT FAIL and binding
    // null would make the insert fail.
    if (model.getItem_status() != null) {
      databaseStatement.bindNumber(8 + start, model.getItem_status());
    } else {
      databaseStatement.bindLong(8 + start, 0L);
    }
    databaseStatement.bindNumberOrNull(9 + start, model.getCreatetime());
    databaseStatement.bindNumberOrNull(10 + start, model.getModifytime());
    databaseStatement.bindStringOrNull(11 + start, model.getRemark());
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, CacheModel model) {
    contentValues.put("`group`", model.getGroup());
    contentValues.put("`key`", model.getKey());
    contentValues.put("`data_type`", model.getData_type());
    contentValues.put("`data`", model.getData());
    contentValues.put("`data2`", model.getData2());
    contentValues.put("`expired_time`", model.getExpired_time());
    contentValues.put("`last_use_time`", model.getLast_use_time());
    // Same null-to-0 rule as the statement binding, so ContentValues writes satisfy the NOT NULL
    // column too.
    contentValues.put("`item_status`", model.getItem_status() != null ? model.getItem_status() : 0);
    contentValues.put("`createtime`", model.getCreatetime());
    contentValues.put("`modifytime`", model.getModifytime());
    contentValues.put("`remark`", model.getRemark());
  }

  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, CacheModel model) {
    databaseStatement.bindNumberOrNull(1, model.get_id());
    // _id takes index 1 and the rest shift by one, filling all 12 placeholders of the compiled
    // insert.
    bindToInsertStatement(databaseStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, CacheModel model) {
    // The update also sets _id, so the model's _id is bound twice: index 1 rewrites the key to its
    // own value and index 13 selects the row in the WHERE clause.
    databaseStatement.bindNumberOrNull(1, model.get_id());
    databaseStatement.bindStringOrNull(2, model.getGroup());
    databaseStatement.bindStringOrNull(3, model.getKey());
    databaseStatement.bindStringOrNull(4, model.getData_type());
    databaseStatement.bindStringOrNull(5, model.getData());
    databaseStatement.bindStringOrNull(6, model.getData2());
    databaseStatement.bindNumberOrNull(7, model.getExpired_time());
    databaseStatement.bindNumberOrNull(8, model.getLast_use_time());
    if (model.getItem_status() != null) {
      databaseStatement.bindNumber(9, model.getItem_status());
    } else {
      databaseStatement.bindLong(9, 0L);
    }
    databaseStatement.bindNumberOrNull(10, model.getCreatetime());
    databaseStatement.bindNumberOrNull(11, model.getModifytime());
    databaseStatement.bindStringOrNull(12, model.getRemark());
    databaseStatement.bindNumberOrNull(13, model.get_id());
  }

  @Override
  public final ModelSaver<CacheModel> createSingleModelSaver() {
    // The autoincrement saver lets the database assign _id on insert and stores it back into the
    // model through updateAutoIncrement.
    return new AutoIncrementModelSaver<CacheModel>();
  }

  @Override
  public final boolean exists(CacheModel model, DatabaseWrapper databaseWrapper) {
    // A zero or negative _id short-circuits to false without querying, so such a model counts as
    // new; a null or positive _id runs a count query on the primary clause. For example _id 0
    // gives false, while _id 7 gives true only if row 7 exists.
    return ((model.get_id() != null && model.get_id() > 0) || model.get_id() == null)  && SQLite.selectCountOf()
      .from(CacheModel.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Its 12 placeholders follow the order in which bindToStatement binds, starting with _id.
    return "INSERT INTO `cache_model`(`_id`,`group`,`key`,`data_type`,`data`,`data2`,`expired_time`,`last_use_time`,`item_status`,`createtime`,`modifytime`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // item_status is the only NOT NULL column, and AUTOINCREMENT keeps SQLite from handing out the
    // id of a deleted row again.
    return "CREATE TABLE IF NOT EXISTS `cache_model`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `group` TEXT, `key` TEXT, `data_type` TEXT, `data` TEXT, `data2` TEXT, `expired_time` INTEGER, `last_use_time` INTEGER, `item_status` INTEGER NOT NULL ON CONFLICT FAIL, `createtime` INTEGER, `modifytime` INTEGER, `remark` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `cache_model` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out _id so SQLite assigns it; the 11 placeholders match bindToInsertStatement with
    // start 0.
    return "INSERT INTO `cache_model`(`group`,`key`,`data_type`,`data`,`data2`,`expired_time`,`last_use_time`,`item_status`,`createtime`,`modifytime`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final Class<CacheModel> getModelClass() {
    return CacheModel.class;
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CacheModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Rows are identified by _id equality alone, which is the clause exists counts against.
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Bare names get backticks added, so both key and `key` reach the same case below.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`_id`":
        return _id;

      case "`group`":
        return group;

      case "`key`":
        return key;

      case "`data_type`":
        return data_type;

      case "`data`":
        return data;

      case "`data2`":
        return data2;

      case "`expired_time`":
        return expired_time;

      case "`last_use_time`":
        return last_use_time;

      case "`item_status`":
        return item_status;

      case "`createtime`":
        return createtime;

      case "`modifytime`":
        return modifytime;

      case "`remark`":
        return remark;

      default:
        // An unknown name is passed to ErrorReporter and null is returned instead of an exception,
        // so callers must handle null.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
    }
  }

  @Override
  public final String getTableName() {
    return "`cache_model`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `cache_model` SET `_id`=?,`group`=?,`key`=?,`data_type`=?,`data`=?,`data2`=?,`expired_time`=?,`last_use_time`=?,`item_status`=?,`createtime`=?,`modifytime`=?,`remark`=? WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CacheModel model) {
    // Nullable columns keep a missing or NULL cell as null, while item_status falls back to 0 to
    // match what the write side stores.
    model.set_id(cursor.getIntOrDefault("_id", null));
    model.setGroup(cursor.getStringOrDefault("group"));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setData_type(cursor.getStringOrDefault("data_type"));
    model.setData(cursor.getStringOrDefault("data"));
    model.setData2(cursor.getStringOrDefault("data2"));
    model.setExpired_time(cursor.getLongOrDefault("expired_time", null));
    model.setLast_use_time(cursor.getLongOrDefault("last_use_time", null));
    model.setItem_status(cursor.getIntOrDefault("item_status", 0));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setModifytime(cursor.getLongOrDefault("modifytime", null));
    model.setRemark(cursor.getStringOrDefault("remark"));
  }

  @Override
  public final CacheModel newInstance() {
    return new CacheModel();
  }

  @Override
  public final void updateAutoIncrement(CacheModel model, Number id) {
    // The generated id is narrowed to int because _id is an Integer, so an id beyond
    // Integer.MAX_VALUE would lose its high bits.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(CacheModel model) {
    return model.get_id();
  }
}
