/*
 * Maps HolidayModel objects to and from the `HolidayModel` SQLite table for the DBFlow library,
 * which calls these overrides to create the table, build and bind insert, update and delete
 * statements, read cursor rows and test whether a row exists. The column properties, the SQL
 * strings and the bind methods all share one fixed column order: _id, type, dayname, weekday,
 * date, years, is_main, version, createtime, remark. Rows are keyed by the auto-incrementing _id,
 * read and written through the auto-increment hooks. Changing a column means updating every SQL
 * string, bind method, cursor read and the property array together.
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

public final class HolidayModel_Table extends ModelAdapter<HolidayModel> {

  /**
   * Primary Key
   */
  public static final Property<Integer> _id = new Property<Integer>(HolidayModel.class, "_id");

  public static final Property<Integer> type = new Property<Integer>(HolidayModel.class, "type");

  public static final Property<String> dayname = new Property<String>(HolidayModel.class, "dayname");

  public static final Property<Integer> weekday = new Property<Integer>(HolidayModel.class, "weekday");

  public static final Property<String> date = new Property<String>(HolidayModel.class, "date");

  public static final Property<Integer> years = new Property<Integer>(HolidayModel.class, "years");

  public static final Property<String> is_main = new Property<String>(HolidayModel.class, "is_main");

  public static final Property<String> version = new Property<String>(HolidayModel.class, "version");

  public static final Property<Long> createtime = new Property<Long>(HolidayModel.class, "createtime");

  public static final Property<String> remark = new Property<String>(HolidayModel.class, "remark");

  /**
   * Order matches the compiled insert and update SQL; getAllColumnProperties returns this shared
   * array rather than a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {_id,type,dayname,weekday,date,years,is_main,version,createtime,remark};

  public HolidayModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HolidayModel> getModelClass() {
    return HolidayModel.class;
  }

  @Override
  public final String getTableName() {
    return "`HolidayModel`";
  }

  @Override
  public final HolidayModel newInstance() {
    return new HolidayModel();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting first lets both "date" and "`date`" reach the same case: "date" becomes "`date`" and
    // returns the date property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch(columnName) {
      case "`_id`": {
        return _id;
      }
      case "`type`": {
        return type;
      }
      case "`dayname`": {
        return dayname;
      }
      case "`weekday`": {
        return weekday;
      }
      case "`date`": {
        return date;
      }
      case "`years`": {
        return years;
      }
      case "`is_main`": {
        return is_main;
      }
      case "`version`": {
        return version;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`remark`": {
        return remark;
      }
      // An unknown name is reported through ErrorReporter and yields null, so callers must handle
      // a null result rather than an exception.
      default: {
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Bare column name without backticks, unlike getTableName and the SQL strings.
    return "_id";
  }

  @Override
  public final Number getAutoIncrementingId(HolidayModel model) {
    return model.get_id();
  }

  @Override
  public final void updateAutoIncrement(HolidayModel model, Number id) {
    // Narrows the generated id to int; a row id beyond Integer.MAX_VALUE would keep only its low
    // 32 bits.
    model.set_id(id.intValue());
  }

  @Override
  public final String getCreationQuery() {
    // Columns marked NOT NULL ON CONFLICT FAIL (type, dayname, date, years, createtime) make
    // SQLite abort the statement when a null reaches them; weekday, is_main, version and remark
    // accept null.
    return "CREATE TABLE IF NOT EXISTS `HolidayModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` INTEGER NOT NULL ON CONFLICT FAIL, `dayname` TEXT NOT NULL ON CONFLICT FAIL, `weekday` INTEGER, `date` TEXT NOT NULL ON CONFLICT FAIL, `years` INTEGER NOT NULL ON CONFLICT FAIL, `is_main` TEXT, `version` TEXT, `createtime` INTEGER NOT NULL ON CONFLICT FAIL, `remark` TEXT)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      HolidayModel model, int start) {
    // Binds nine values at positions start+1 to start+9 without _id; start 0 fills the nine
    // placeholders of getInsertStatementQuery, while bindToStatement passes 1 so they land at 2 to
    // 10 after _id.
    statement.bindLong(1 + start, model.getType());
    statement.bindStringOrNull(2 + start, model.getDayname());
    statement.bindLong(3 + start, model.getWeekday());
    statement.bindStringOrNull(4 + start, model.getDate());
    // bindNumberOrNull binds SQL NULL for a null years or createtime, whereas type and weekday go
    // straight through bindLong.
    statement.bindNumberOrNull(5 + start, model.getYears());
    statement.bindStringOrNull(6 + start, model.getIs_main());
    statement.bindStringOrNull(7 + start, model.getVersion());
    statement.bindNumberOrNull(8 + start, model.getCreatetime());
    statement.bindStringOrNull(9 + start, model.getRemark());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      HolidayModel model) {
    // Positions 1 to 10 fill the SET list in column order and position 11 fills the WHERE clause,
    // so _id is bound twice and the row keeps its own key.
    statement.bindLong(1 , model.get_id());
    statement.bindLong(2 , model.getType());
    statement.bindStringOrNull(3 , model.getDayname());
    statement.bindLong(4 , model.getWeekday());
    statement.bindStringOrNull(5 , model.getDate());
    statement.bindNumberOrNull(6 , model.getYears());
    statement.bindStringOrNull(7 , model.getIs_main());
    statement.bindStringOrNull(8 , model.getVersion());
    statement.bindNumberOrNull(9 , model.getCreatetime());
    statement.bindStringOrNull(10 , model.getRemark());
    statement.bindLong(11 , model.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, HolidayModel model) {
    statement.bindLong(1 , model.get_id());
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Ten placeholders including _id, filled by bindToStatement; getInsertStatementQuery below
    // omits _id so SQLite assigns it.
    return "INSERT INTO `HolidayModel`(`_id`,`type`,`dayname`,`weekday`,`date`,`years`,`is_main`,`version`,`createtime`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `HolidayModel`(`type`,`dayname`,`weekday`,`date`,`years`,`is_main`,`version`,`createtime`,`remark`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `HolidayModel` SET `_id`=?,`type`=?,`dayname`=?,`weekday`=?,`date`=?,`years`=?,`is_main`=?,`version`=?,`createtime`=?,`remark`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HolidayModel` WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, HolidayModel model) {

    model.set_id(cursor.getIntOrDefault("_id"));
    model.setType(cursor.getIntOrDefault("type"));
    model.setDayname(cursor.getStringOrDefault("dayname"));
    model.setWeekday(cursor.getIntOrDefault("weekday"));
    model.setDate(cursor.getStringOrDefault("date"));
    // A null default leaves years and createtime null when the column is NULL; the single-argument
    // reads fall back to the cursor's own default instead.
    model.setYears(cursor.getIntOrDefault("years", null));
    model.setIs_main(cursor.getStringOrDefault("is_main"));
    model.setVersion(cursor.getStringOrDefault("version"));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setRemark(cursor.getStringOrDefault("remark"));
  }

  @Override
  public final boolean exists(HolidayModel model, DatabaseWrapper wrapper) {
    // A model whose _id is 0 or below counts as absent without any query; otherwise a count over
    // the primary-key clause decides.
    return model.get_id() > 0 && SQLite.selectCountOf().from(HolidayModel.class)
        .where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToContentValues(ContentValues values, HolidayModel model) {
    // Writes _id and then the nine insert columns, so this map carries all ten while
    // bindToInsertValues alone leaves _id out.
    values.put("`_id`", model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, HolidayModel model) {
    values.put("`type`", model.getType());
    values.put("`dayname`", model.getDayname());
    values.put("`weekday`", model.getWeekday());
    values.put("`date`", model.getDate());
    values.put("`years`", model.getYears());
    values.put("`is_main`", model.getIs_main());
    values.put("`version`", model.getVersion());
    values.put("`createtime`", model.getCreatetime());
    values.put("`remark`", model.getRemark());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, HolidayModel model) {
    statement.bindLong(1 , model.get_id());
    bindToInsertStatement(statement, model,1);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(HolidayModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches on _id alone; update, delete and exists all rely on this single-column key.
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final ModelSaver<HolidayModel> createSingleModelSaver(){
    // The auto-increment saver lets an insert leave _id to SQLite and then writes the generated
    // key back through updateAutoIncrement.
    return new AutoIncrementModelSaver<HolidayModel>();
  }

}
