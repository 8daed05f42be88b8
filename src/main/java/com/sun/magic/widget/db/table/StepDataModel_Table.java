/*
 * Maps StepDataModel objects to rows of the SQLite table `step_data2` for DBFlow. It supplies the
 * create, insert, update and delete SQL, binds model fields to each statement's placeholders by
 * position, and reads rows back from a cursor into a model. Property constants give typed column
 * references for queries, and getProperty turns a column name into one of them. The positional
 * binds only line up while the column order stays the same across the SQL strings, the bind
 * methods, loadFromCursor and ALL_COLUMN_PROPERTIES. The `_id` key is generated by SQLite and
 * stored back into the model through updateAutoIncrement.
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

public final class StepDataModel_Table extends ModelAdapter<StepDataModel> {

  public static final Property<Integer> _id = new Property<Integer>(StepDataModel.class, "_id");

  public static final Property<String> data_type = new Property<String>(StepDataModel.class, "data_type");

  public static final Property<String> date_str = new Property<String>(StepDataModel.class, "date_str");

  public static final Property<Integer> date_int = new Property<Integer>(StepDataModel.class, "date_int");

  public static final Property<Long> date_long = new Property<Long>(StepDataModel.class, "date_long");

  public static final Property<Integer> step = new Property<Integer>(StepDataModel.class, "step");

  public static final Property<Integer> totalStep = new Property<Integer>(StepDataModel.class, "totalStep");

  public static final Property<Long> createtime = new Property<Long>(StepDataModel.class, "createtime");

  public static final Property<Long> updatetime = new Property<Long>(StepDataModel.class, "updatetime");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,data_type,date_str,date_int,date_long,step,totalStep,createtime,updatetime};

  public StepDataModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<StepDataModel> getModelClass() {
    return StepDataModel.class;
  }

  @Override
  public final String getTableName() {
    return "`step_data2`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Has no `_id` and 8 placeholders, which bindToInsertStatement fills at start+1 to start+8, so
    // at indexes 1 to 8 when start is 0.
    return "INSERT INTO `step_data2`(`data_type`,`date_str`,`date_int`,`date_long`,`step`,`totalStep`,`createtime`,`updatetime`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Has `_id` first and 9 placeholders; bindToStatement fills index 1 with the key and passes
    // start 1, so data_type lands at 2 and updatetime at 9.
    return "INSERT INTO `step_data2`(`_id`,`data_type`,`date_str`,`date_int`,`date_long`,`step`,`totalStep`,`createtime`,`updatetime`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final StepDataModel newInstance() {
    return new StepDataModel();
  }

  @Override
  public final String getCreationQuery() {
    // createtime is the only NOT NULL column, so a null value makes the statement fail with a
    // constraint error.
    return "CREATE TABLE IF NOT EXISTS `step_data2`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data_type` TEXT, `date_str` TEXT, `date_int` INTEGER, `date_long` INTEGER, `step` INTEGER, `totalStep` INTEGER, `createtime` INTEGER NOT NULL ON CONFLICT FAIL, `updatetime` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, StepDataModel model, int start) {
    statement.bindStringOrNull(start + 1, model.getData_type());
    statement.bindStringOrNull(start + 2, model.getDate_str());
    statement.bindNumberOrNull(start + 3, model.getDate_int());
    statement.bindNumberOrNull(start + 4, model.getDate_long());
    statement.bindNumberOrNull(start + 5, model.getStep());
    statement.bindNumberOrNull(start + 6, model.getTotalStep());
    statement.bindNumberOrNull(start + 7, model.getCreatetime());
    statement.bindNumberOrNull(start + 8, model.getUpdatetime());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, StepDataModel model) {
    // Puts the key before the 8 insert columns, so these values hold all 9 columns while
    // bindToInsertValues alone omits `_id`.
    contentValues.put("`_id`", model._id);

    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, StepDataModel model) {
    values.put("`data_type`", model.getData_type());
    values.put("`date_str`", model.getDate_str());
    values.put("`date_int`", model.getDate_int());
    values.put("`date_long`", model.getDate_long());
    values.put("`step`", model.getStep());
    values.put("`totalStep`", model.getTotalStep());
    values.put("`createtime`", model.getCreatetime());
    values.put("`updatetime`", model.getUpdatetime());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, StepDataModel model) {
    statement.bindNumberOrNull(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, StepDataModel model) {
    statement.bindNumberOrNull(1, model._id);
    statement.bindStringOrNull(2, model.getData_type());
    statement.bindStringOrNull(3, model.getDate_str());
    statement.bindNumberOrNull(4, model.getDate_int());
    statement.bindNumberOrNull(5, model.getDate_long());
    statement.bindNumberOrNull(6, model.getStep());
    statement.bindNumberOrNull(7, model.getTotalStep());
    statement.bindNumberOrNull(8, model.getCreatetime());
    statement.bindNumberOrNull(9, model.getUpdatetime());
    statement.bindNumberOrNull(10, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, StepDataModel model) {
    statement.bindNumberOrNull(1, model._id);
  }

  @Override
  public final void updateAutoIncrement(StepDataModel model, Number id) {
    // Stores the row id, given as a Number, as an int in the public key field.
    model._id= id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(StepDataModel model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, StepDataModel model) {
    // Null defaults keep a NULL column as null in the model rather than turning it into 0.
    model._id = cursor.getIntOrDefault("_id", null);
    model.setData_type(cursor.getStringOrDefault("data_type"));
    model.setDate_str(cursor.getStringOrDefault("date_str"));
    model.setDate_int(cursor.getIntOrDefault("date_int", null));
    model.setDate_long(cursor.getLongOrDefault("date_long", null));
    model.setStep(cursor.getIntOrDefault("step", null));
    model.setTotalStep(cursor.getIntOrDefault("totalStep", null));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime", null));
  }

  @Override
  public final boolean exists(StepDataModel model, DatabaseWrapper wrapper) {
    // Skips the query and returns false only for a non-null `_id` of zero or less. Otherwise it
    // counts rows whose `_id` equals the model's key. For instance, `_id` -1 returns false at
    // once, while `_id` 7 is true only if row 7 exists.
    return ((model._id != null && model._id > 0) || model._id == null) && SQLite.selectCountOf()
    .from(StepDataModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(StepDataModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets "step" and "`step`" match the same case. Letter case must match exactly,
    // so "totalstep" falls to the default.
    final String quoteName = QueryBuilder.quoteIfNeeded(name);
    switch (quoteName) {
      case "`_id`":
        return _id;
      case "`data_type`":
        return data_type;
      case "`date_str`":
        return date_str;
      case "`date_int`":
        return date_int;
      case "`date_long`":
        return date_long;
      case "`step`":
        return step;
      case "`totalStep`":
        return totalStep;
      case "`createtime`":
        return createtime;
      case "`updatetime`":
        return updatetime;
      default:
        // Unknown names are reported and yield null, so callers must handle a null Property.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
    }
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Deletes by key alone, with the key bound at index 1 by bindToDeleteStatement.
    return "DELETE FROM `step_data2` WHERE `_id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `step_data2` SET `_id`=?,`data_type`=?,`date_str`=?,`date_int`=?,`date_long`=?,`step`=?,`totalStep`=?,`createtime`=?,`updatetime`=? WHERE `_id`=?";
  }

  @Override
  public final ModelSaver<StepDataModel> createSingleModelSaver() {
    // The saver pairs with the auto-increment methods above, which all read or write `_id`.
    return new AutoIncrementModelSaver<StepDataModel>();
  }
}
