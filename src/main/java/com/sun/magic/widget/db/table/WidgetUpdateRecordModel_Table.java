/*
 * Maps WidgetUpdateRecordModel objects to rows of the WidgetUpdateRecordModel table for DBFlow.
 * Rows are keyed by widget_id and hold creation and update times, a remark, and cached text with
 * its own timestamp. The SQL strings and the bind methods share one column order, so they and
 * loadFromCursor must change together. widget_id appears in the insert column list as well as
 * being the key, so inserts, updates, deletes and existence checks all bind it from the model, and
 * no field gets a default when null.
 */
package com.sun.magic.widget.db.table;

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

import unnamed.ErrorReporter;

public final class WidgetUpdateRecordModel_Table extends ModelAdapter<WidgetUpdateRecordModel> {
  public static final Property<Integer> widget_id = new Property<Integer>(WidgetUpdateRecordModel.class, "widget_id");

  public static final Property<Long> createtime = new Property<Long>(WidgetUpdateRecordModel.class, "createtime");

  public static final Property<Long> updatetime = new Property<Long>(WidgetUpdateRecordModel.class, "updatetime");

  public static final Property<String> remark = new Property<String>(WidgetUpdateRecordModel.class, "remark");

  public static final Property<String> cache_data = new Property<String>(WidgetUpdateRecordModel.class, "cache_data");

  public static final Property<Long> cache_data_time = new Property<Long>(WidgetUpdateRecordModel.class, "cache_data_time");

  /**
   * Order matches the column lists of the creation, insert and update queries and the bind
   * positions below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{widget_id,createtime,updatetime,remark,cache_data,cache_data_time};

  public WidgetUpdateRecordModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WidgetUpdateRecordModel> getModelClass() {
    return WidgetUpdateRecordModel.class;
  }

  @Override
  public final String getTableName() {
    return "`WidgetUpdateRecordModel`";
  }

  @Override
  public final WidgetUpdateRecordModel newInstance() {
    return new WidgetUpdateRecordModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting lets widget_id and `widget_id` match alike; an unknown name is passed to
    // ErrorReporter.report and null is returned.
    String nameRaw = QueryBuilder.quoteIfNeeded(name);
    switch (nameRaw) {
      case "`widget_id`": {
        return widget_id;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`updatetime`": {
        return updatetime;
      }
      case "`remark`": {
        return remark;
      }
      case "`cache_data`": {
        return cache_data;
      }
      case "`cache_data_time`": {
        return cache_data_time;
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
   * Binds all six columns at 1+start to 6+start, with widget_id included because the insert column
   * list has it; with start 0 these fill the six placeholders of getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      WidgetUpdateRecordModel model, int start) {
    statement.bindNumberOrNull(1 + start, model.getWidget_id());
    statement.bindNumberOrNull(2 + start, model.getCreatetime());
    statement.bindNumberOrNull(3 + start, model.getUpdatetime());
    statement.bindStringOrNull(4 + start, model.getRemark());
    statement.bindStringOrNull(5 + start, model.getCache_data());
    statement.bindNumberOrNull(6 + start, model.getCache_data_time());
  }

  /**
   * A null widget_id binds SQL NULL, which matches no row in the WHERE clause.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      WidgetUpdateRecordModel model) {
    statement.bindNumberOrNull(1, model.getWidget_id());
  }

  /**
   * Position 7 repeats widget_id for WHERE after positions 1 to 6 fill the SET list, so the
   * matched row keeps its key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      WidgetUpdateRecordModel model) {
    statement.bindNumberOrNull(1, model.getWidget_id());
    statement.bindNumberOrNull(2, model.getCreatetime());
    statement.bindNumberOrNull(3, model.getUpdatetime());
    statement.bindStringOrNull(4, model.getRemark());
    statement.bindStringOrNull(5, model.getCache_data());
    statement.bindNumberOrNull(6, model.getCache_data_time());
    statement.bindNumberOrNull(7, model.getWidget_id());
  }

  /**
   * Nulls are put as they are, and no column is replaced by a default.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, WidgetUpdateRecordModel model) {
    values.put("`widget_id`", model.getWidget_id());
    values.put("`createtime`", model.getCreatetime());
    values.put("`updatetime`", model.getUpdatetime());
    values.put("`remark`", model.getRemark());
    values.put("`cache_data`", model.getCache_data());
    values.put("`cache_data_time`", model.getCache_data_time());
  }

  @Override
  public final boolean exists(WidgetUpdateRecordModel model, DatabaseWrapper wrapper) {
    // Runs the count query for any widget_id, including null or zero, with no short-circuit before
    // it.
    return SQLite.selectCountOf().from(WidgetUpdateRecordModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WidgetUpdateRecordModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(widget_id.eq(model.getWidget_id()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `WidgetUpdateRecordModel`(`widget_id`,`createtime`,`updatetime`,`remark`,`cache_data`,`cache_data_time`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `WidgetUpdateRecordModel` SET `widget_id`=?,`createtime`=?,`updatetime`=?,`remark`=?,`cache_data`=?,`cache_data_time`=? WHERE `widget_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `WidgetUpdateRecordModel` WHERE `widget_id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // widget_id is declared INTEGER and PRIMARY KEY, which in SQLite makes it the rowid alias, so
    // an insert binding NULL there gets a database-chosen id instead of a NULL key.
    return "CREATE TABLE IF NOT EXISTS `WidgetUpdateRecordModel`(`widget_id` INTEGER, `createtime` INTEGER, `updatetime` INTEGER, `remark` TEXT, `cache_data` TEXT, `cache_data_time` INTEGER, PRIMARY KEY(`widget_id`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WidgetUpdateRecordModel model) {
    // Columns that are null or absent from the cursor become null fields, with no defaults
    // substituted.
    model.setWidget_id(cursor.getIntOrDefault("widget_id", null));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime", null));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setCache_data(cursor.getStringOrDefault("cache_data"));
    model.setCache_data_time(cursor.getLongOrDefault("cache_data_time", null));
  }
}
