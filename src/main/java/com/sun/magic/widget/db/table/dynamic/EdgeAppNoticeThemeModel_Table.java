/*
 * Maps EdgeAppNoticeThemeModel objects to the SQLite table edge_app_notice_theme for DBFlow's
 * ModelAdapter. The static Property constants name each column for queries. The bind methods copy
 * model getters into statement parameters or ContentValues, in the same column order as the SQL
 * strings returned further down, and loadFromCursor copies a row back through the setters. Update,
 * delete and exists all find a row by _id, and inserts get their key back through
 * updateAutoIncrement.
 */
package com.sun.magic.widget.db.table.dynamic;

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

@SuppressWarnings("ALL")
public final class EdgeAppNoticeThemeModel_Table extends ModelAdapter<EdgeAppNoticeThemeModel> {
  /**
   * Primary Key AutoIncrement
   */
  public static final Property<Integer> _id = new Property<>(EdgeAppNoticeThemeModel.class, "_id");

  public static final Property<String> pkg = new Property<>(EdgeAppNoticeThemeModel.class, "pkg");

  public static final Property<Integer> theme_id = new Property<>(EdgeAppNoticeThemeModel.class, "theme_id");

  public static final Property<String> theme_code = new Property<>(EdgeAppNoticeThemeModel.class, "theme_code");

  public static final Property<Long> create_time = new Property<>(EdgeAppNoticeThemeModel.class, "create_time");

  public static final Property<Long> modify_time = new Property<>(EdgeAppNoticeThemeModel.class, "modify_time");

  public static final Property<String> remark = new Property<>(EdgeAppNoticeThemeModel.class, "remark");

  /**
   * Same column order as the CREATE TABLE and the seven-column INSERT; getAllColumnProperties
   * returns this one shared array, so changing an element affects every caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,pkg,theme_id,theme_code,create_time,modify_time,remark};

  public EdgeAppNoticeThemeModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<EdgeAppNoticeThemeModel> getModelClass() {
    return EdgeAppNoticeThemeModel.class;
  }

  @Override
  public final String getTableName() {
    return "`edge_app_notice_theme`";
  }

  @Override
  public final EdgeAppNoticeThemeModel newInstance() {
    return new EdgeAppNoticeThemeModel();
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
  public final OperatorGroup getPrimaryConditionClause(EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause uses only _id, so two models with equal ids count as the same row whatever their
    // other fields hold.
    clause.and(_id.eq(edgeAppNoticeThemeModel.get_id()));
    return clause;
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    // _id takes parameter 1, then the insert binder runs with start 1 so the six other columns
    // land on 2 to 7, matching the seven placeholders of getCompiledStatementQuery.
    statement.bindNumberOrNull(1, edgeAppNoticeThemeModel.get_id());
    bindToInsertStatement(statement, edgeAppNoticeThemeModel, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      EdgeAppNoticeThemeModel edgeAppNoticeThemeModel, int start) {
    // Positions are offsets from start: with start 0, pkg binds to 1 and remark to 6, filling the
    // six-placeholder insert query; with start 1 they shift to 2 and 7.
    statement.bindStringOrNull(start + 1, edgeAppNoticeThemeModel.getPkg());
    statement.bindNumberOrNull(start + 2, edgeAppNoticeThemeModel.getTheme_id());
    statement.bindStringOrNull(start + 3, edgeAppNoticeThemeModel.getTheme_code());
    statement.bindNumberOrNull(start + 4, edgeAppNoticeThemeModel.getCreate_time());
    statement.bindNumberOrNull(start + 5, edgeAppNoticeThemeModel.getModify_time());
    statement.bindStringOrNull(start + 6, edgeAppNoticeThemeModel.getRemark());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    // Parameters 1 to 7 fill the SET list in column order and 8 fills WHERE `_id`=?, so the row is
    // found by the model's current _id and _id is written back with that same value.
    statement.bindNumberOrNull(1, edgeAppNoticeThemeModel.get_id());
    statement.bindStringOrNull(2, edgeAppNoticeThemeModel.getPkg());
    statement.bindNumberOrNull(3, edgeAppNoticeThemeModel.getTheme_id());
    statement.bindStringOrNull(4, edgeAppNoticeThemeModel.getTheme_code());
    statement.bindNumberOrNull(5, edgeAppNoticeThemeModel.getCreate_time());
    statement.bindNumberOrNull(6, edgeAppNoticeThemeModel.getModify_time());
    statement.bindStringOrNull(7, edgeAppNoticeThemeModel.getRemark());
    statement.bindNumberOrNull(8, edgeAppNoticeThemeModel.get_id());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    statement.bindNumberOrNull(1, edgeAppNoticeThemeModel.get_id());
  }

  @Override
  public final void updateAutoIncrement(EdgeAppNoticeThemeModel edgeAppNoticeThemeModel,
      Number id) {
    // The generated key is narrowed with intValue(); a key of 2147483648 would be stored as
    // -2147483648.
    edgeAppNoticeThemeModel.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    return edgeAppNoticeThemeModel.get_id();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, EdgeAppNoticeThemeModel edgeAppNoticeThemeModel
      ) {
    // Integer and long reads pass null as the default, so a NULL column leaves the boxed field
    // null rather than 0.
    edgeAppNoticeThemeModel.set_id(cursor.getIntOrDefault("_id", null));
    edgeAppNoticeThemeModel.setPkg(cursor.getStringOrDefault("pkg"));
    edgeAppNoticeThemeModel.setTheme_id(cursor.getIntOrDefault("theme_id", null));
    edgeAppNoticeThemeModel.setTheme_code(cursor.getStringOrDefault("theme_code"));
    edgeAppNoticeThemeModel.setCreate_time(cursor.getLongOrDefault("create_time", null));
    edgeAppNoticeThemeModel.setModify_time(cursor.getLongOrDefault("modify_time", null));
    edgeAppNoticeThemeModel.setRemark(cursor.getStringOrDefault("remark"));
  }

  @Override
  public final boolean exists(EdgeAppNoticeThemeModel edgeAppNoticeThemeModel,
      DatabaseWrapper wrapper) {
    // The id test fails only for zero or negative ids, which return false without touching the
    // database; null or positive ids go on to a SELECT COUNT on the _id clause. Example: _id 0
    // gives false at once, while _id 5 runs the query and returns true only if that row exists.
    return ((edgeAppNoticeThemeModel.get_id() != null && edgeAppNoticeThemeModel.get_id() > 0) || edgeAppNoticeThemeModel.get_id() == null) && SQLite.selectCountOf()
        .from(EdgeAppNoticeThemeModel.class).where(getPrimaryConditionClause(edgeAppNoticeThemeModel)).hasData(wrapper);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues,
      EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    // Keys are backtick-quoted like the SQL column names; _id is put first, then
    // bindToInsertValues supplies the remaining six columns.
    contentValues.put("`_id`", edgeAppNoticeThemeModel.get_id());
    bindToInsertValues(contentValues, edgeAppNoticeThemeModel);
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      EdgeAppNoticeThemeModel edgeAppNoticeThemeModel) {
    // _id is left out here, so ContentValues built by this method alone let SQLite assign the key.
    values.put("`pkg`", edgeAppNoticeThemeModel.getPkg());
    values.put("`theme_id`", edgeAppNoticeThemeModel.getTheme_id());
    values.put("`theme_code`", edgeAppNoticeThemeModel.getTheme_code());
    values.put("`create_time`", edgeAppNoticeThemeModel.getCreate_time());
    values.put("`modify_time`", edgeAppNoticeThemeModel.getModify_time());
    values.put("`remark`", edgeAppNoticeThemeModel.getRemark());
  }

  @Override
  public final String getCreationQuery() {
    // Only _id has a constraint; every other column may hold NULL. IF NOT EXISTS makes running
    // this again on an existing table do nothing.
    return "CREATE TABLE IF NOT EXISTS `edge_app_notice_theme`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pkg` TEXT, `theme_id` INTEGER, `theme_code` TEXT, `create_time` INTEGER, `modify_time` INTEGER, `remark` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits _id so the database generates it; the six placeholders follow the order
    // bindToInsertStatement uses with start 0.
    return "INSERT INTO `edge_app_notice_theme`(`pkg`,`theme_id`,`theme_code`,`create_time`,`modify_time`,`remark`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes _id as the first of seven placeholders, in the order bindToStatement fills them.
    return "INSERT INTO `edge_app_notice_theme`(`_id`,`pkg`,`theme_id`,`theme_code`,`create_time`,`modify_time`,`remark`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eight placeholders: seven for SET in column order plus the _id for WHERE, as
    // bindToUpdateStatement binds them.
    return "UPDATE `edge_app_notice_theme` SET `_id`=?,`pkg`=?,`theme_id`=?,`theme_code`=?,`create_time`=?,`modify_time`=?,`remark`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `edge_app_notice_theme` WHERE `_id`=?";
  }

  @Override
  public final ModelSaver<EdgeAppNoticeThemeModel> createSingleModelSaver() {
    // AutoIncrementModelSaver performs the saves and hands the generated row id back through
    // updateAutoIncrement.
    return new AutoIncrementModelSaver<EdgeAppNoticeThemeModel>();
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is quoted before matching, so both pkg and `pkg` reach the same case.
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`_id`":{
        return _id;
      }
      case "`pkg`":{
        return pkg;
      }
      case "`theme_id`":{
        return theme_id;
      }
      case "`theme_code`":{
        return theme_code;
      }
      case "`create_time`":{
        return create_time;
      }
      case "`modify_time`":{
        return modify_time;
      }
      case "`remark`":{
        return remark;
      }
      default:{
        // Unknown names go to ErrorReporter and yield null, so callers must handle a null
        // Property.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }
}
