/*
 * Maps UpdateTimeModel objects to rows of the update_time_model SQLite table for DBFlow. It
 * supplies the column properties and the SQL for create, insert, update and delete, binds a
 * model's fields into those statements, and reads them back from a cursor. Each bind method fills
 * placeholders in the exact column order of its matching SQL string, so a column change must be
 * made in the properties, the SQL strings, the bind methods and loadFromCursor together. The _id
 * column is auto-incremented, and the generated value is written back into the model through
 * updateAutoIncrement.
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

public final class UpdateTimeModel_Table extends ModelAdapter<UpdateTimeModel> {
  public static final Property<Integer> _id = new Property<Integer>(UpdateTimeModel.class, "_id");

  public static final Property<String> key = new Property<String>(UpdateTimeModel.class, "key");

  public static final Property<Long> update_time = new Property<Long>(UpdateTimeModel.class, "update_time");

  public static final Property<Long> last_update_time = new Property<Long>(UpdateTimeModel.class, "last_update_time");

  public static final Property<Integer> item_status = new Property<Integer>(UpdateTimeModel.class, "item_status");

  public static final Property<Long> createtime = new Property<Long>(UpdateTimeModel.class, "createtime");

  public static final Property<Long> modifytime = new Property<Long>(UpdateTimeModel.class, "modifytime");

  public static final Property<String> remark = new Property<String>(UpdateTimeModel.class, "remark");

  /**
   * Order matches the column lists of the creation and compiled insert queries, and
   * getAllColumnProperties hands out this same array instance.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,key,update_time,last_update_time,item_status,createtime,modifytime,remark};

  public UpdateTimeModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<UpdateTimeModel> getModelClass() {
    return UpdateTimeModel.class;
  }

  @Override
  public final String getTableName() {
    return "`update_time_model`";
  }

  @Override
  public final UpdateTimeModel newInstance() {
    return new UpdateTimeModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets both key and `key` reach the backticked cases below; an unknown name is
    // passed to ErrorReporter.report and the method then returns null rather than throwing.
    String nameRaw = QueryBuilder.quoteIfNeeded(name);
    switch (nameRaw) {
      case "`_id`": {
        return _id;
      }
      case "`key`": {
        return key;
      }
      case "`update_time`": {
        return update_time;
      }
      case "`last_update_time`": {
        return last_update_time;
      }
      case "`item_status`": {
        return item_status;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`modifytime`": {
        return modifytime;
      }
      case "`remark`": {
        return remark;
      }
      default: {
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
    return null;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Binds the seven non-id columns at positions 1+start to 7+start: with start 0 they fill the
   * seven placeholders of getInsertStatementQuery, and bindToStatement passes start 1 so they land
   * at 2 to 8 after _id.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UpdateTimeModel model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getKey());
    statement.bindNumberOrNull(2 + start, model.getUpdate_time());
    statement.bindNumberOrNull(3 + start, model.getLast_update_time());
    // item_status is NOT NULL ON CONFLICT FAIL in the creation query, so a null value is written
    // as 0 instead of making the statement fail; the update and ContentValues paths apply the same
    // substitution.
    if (model.getItem_status() != null) {
      statement.bindNumber(4 + start, model.getItem_status());
    } else {
      statement.bindLong(4 + start, 0L);
    }
    statement.bindNumberOrNull(5 + start, model.getCreatetime());
    statement.bindNumberOrNull(6 + start, model.getModifytime());
    statement.bindStringOrNull(7 + start, model.getRemark());
  }

  /**
   * Fills the single placeholder of getDeleteStatementQuery; a null _id binds SQL NULL, which the
   * = comparison never matches, so nothing is deleted.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UpdateTimeModel model) {
    statement.bindNumberOrNull(1, model.get_id());
  }

  /**
   * Nine placeholders: positions 1 to 8 feed the SET list in column order and position 9 feeds
   * WHERE, both taking get_id, so the matched row keeps its _id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UpdateTimeModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    statement.bindStringOrNull(2, model.getKey());
    statement.bindNumberOrNull(3, model.getUpdate_time());
    statement.bindNumberOrNull(4, model.getLast_update_time());
    if (model.getItem_status() != null) {
      statement.bindNumber(5, model.getItem_status());
    } else {
      statement.bindLong(5, 0L);
    }
    statement.bindNumberOrNull(6, model.getCreatetime());
    statement.bindNumberOrNull(7, model.getModifytime());
    statement.bindStringOrNull(8, model.getRemark());
    statement.bindNumberOrNull(9, model.get_id());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, UpdateTimeModel model) {
    values.put("`key`", model.getKey());
    values.put("`update_time`", model.getUpdate_time());
    values.put("`last_update_time`", model.getLast_update_time());
    values.put("`item_status`", model.getItem_status() != null ? model.getItem_status() : 0);
    values.put("`createtime`", model.getCreatetime());
    values.put("`modifytime`", model.getModifytime());
    values.put("`remark`", model.getRemark());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, UpdateTimeModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Puts `_id` in addition to the seven columns that bindToInsertValues adds.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, UpdateTimeModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final boolean exists(UpdateTimeModel model, DatabaseWrapper wrapper) {
    // Short-circuits: a non-null _id of 0 or below returns false with no query, e.g. _id 0 gives
    // false while _id 5 counts rows where _id equals 5; a null _id still goes on to the query.
    return ((model.get_id() != null && model.get_id() > 0) || model.get_id() == null) && SQLite.selectCountOf()
    .from(UpdateTimeModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UpdateTimeModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `update_time_model`(`key`,`update_time`,`last_update_time`,`item_status`,`createtime`,`modifytime`,`remark`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `update_time_model`(`_id`,`key`,`update_time`,`last_update_time`,`item_status`,`createtime`,`modifytime`,`remark`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `update_time_model` SET `_id`=?,`key`=?,`update_time`=?,`last_update_time`=?,`item_status`=?,`createtime`=?,`modifytime`=?,`remark`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `update_time_model` WHERE `_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // key is UNIQUE ON CONFLICT FAIL, so writing a key already held by another row fails that
    // statement.
    return "CREATE TABLE IF NOT EXISTS `update_time_model`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `key` TEXT UNIQUE ON CONFLICT FAIL, `update_time` INTEGER, `last_update_time` INTEGER, `item_status` INTEGER NOT NULL ON CONFLICT FAIL, `createtime` INTEGER, `modifytime` INTEGER, `remark` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, UpdateTimeModel model) {
    model.set_id(cursor.getIntOrDefault("_id", null));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setUpdate_time(cursor.getLongOrDefault("update_time", null));
    model.setLast_update_time(cursor.getLongOrDefault("last_update_time", null));
    // A null or missing item_status reads back as 0, matching the write side, while the other
    // numeric fields stay null.
    model.setItem_status(cursor.getIntOrDefault("item_status", 0));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setModifytime(cursor.getLongOrDefault("modifytime", null));
    model.setRemark(cursor.getStringOrDefault("remark"));
  }

  @Override
  public final void updateAutoIncrement(UpdateTimeModel model, Number id) {
    // intValue keeps only the low 32 bits, so a generated row id above Integer.MAX_VALUE would not
    // round-trip into the model.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(UpdateTimeModel model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  /**
   * This auto-increment saver reads the id through getAutoIncrementingId and stores the generated
   * one through updateAutoIncrement.
   */
  @Override
  public final ModelSaver<UpdateTimeModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }
}
