/*
 * Maps MySentenceModel objects to and from the `MySentenceModel` SQLite table by implementing
 * DBFlow's ModelAdapter hooks. Static column properties are used for query building, lookup by
 * column name and the primary-key clause. Writes bind the model's getters to numbered placeholders
 * in fixed SQL strings, so each bind method must follow the column order of its matching query.
 * Inserts leave out `_id` so SQLite assigns it, and AutoIncrementModelSaver then stores the new
 * key back through updateAutoIncrement. Reads fill a fresh or existing model column by column in
 * loadFromCursor.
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
 * The table is keyed by the auto-increment `_id`. Rows are located for update, delete and
 * existence checks only by that key.
 */
public final class MySentenceModel_Table extends ModelAdapter<MySentenceModel> {
  /**
   * Primary Key
   */
  public static final Property<Integer> _id = new Property<Integer>(MySentenceModel.class, "_id");

  public static final Property<String> nid = new Property<String>(MySentenceModel.class, "nid");

  public static final Property<Long> sentence_id = new Property<Long>(MySentenceModel.class, "sentence_id");

  public static final Property<Integer> item_status = new Property<Integer>(MySentenceModel.class, "item_status");

  public static final Property<String> user_id = new Property<String>(MySentenceModel.class, "user_id");

  public static final Property<String> origin = new Property<String>(MySentenceModel.class, "origin");

  public static final Property<String> text = new Property<String>(MySentenceModel.class, "text");

  public static final Property<Integer> type = new Property<Integer>(MySentenceModel.class, "type");

  public static final Property<Long> createtime = new Property<Long>(MySentenceModel.class, "createtime");

  public static final Property<Long> modifytime = new Property<Long>(MySentenceModel.class, "modifytime");

  public static final Property<String> remark = new Property<String>(MySentenceModel.class, "remark");

  /**
   * Listed in the same order as the table's columns and the full INSERT column list.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,nid,sentence_id,item_status,user_id,origin,text,type,createtime,modifytime,remark};

  public MySentenceModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public ModelSaver<MySentenceModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<MySentenceModel>();
  }

  @Override
  public Class<MySentenceModel> getModelClass() {
    return MySentenceModel.class;
  }

  @Override
  public String getTableName() {
    return "`MySentenceModel`";
  }

  @Override
  public Property getProperty(String columnName) {
    // Quoting first lets both "nid" and "`nid`" reach the same case, because every case label is
    // backtick-quoted.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`nid`": {
        return nid;
      }
      case "`sentence_id`": {
        return sentence_id;
      }
      case "`item_status`": {
        return item_status;
      }
      case "`user_id`": {
        return user_id;
      }
      case "`origin`": {
        return origin;
      }
      case "`text`": {
        return text;
      }
      case "`type`": {
        return type;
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
        // An unknown name is reported and null is returned, so callers must handle a null
        // property.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }

  @Override
  public String getCreationQuery() {
    // Inserting a duplicate `nid` makes the statement fail. A null item_status, createtime or
    // modifytime also fails, because those columns are NOT NULL.
    return "CREATE TABLE IF NOT EXISTS `MySentenceModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` TEXT UNIQUE ON CONFLICT FAIL, `sentence_id` INTEGER, `item_status` INTEGER NOT NULL ON CONFLICT FAIL, `user_id` TEXT, `origin` TEXT, `text` TEXT, `type` INTEGER, `createtime` INTEGER NOT NULL ON CONFLICT FAIL, `modifytime` INTEGER NOT NULL ON CONFLICT FAIL, `remark` TEXT)";
  }

  /**
   * Positions are start plus 1 through 10. With start 0 they fill the ten placeholders of
   * getInsertStatementQuery. With start 1, as bindToStatement passes, they fill positions 2 to 11
   * after `_id`.
   */
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, MySentenceModel model, int start) {
    // Null getters bind SQL NULL rather than throwing. For NOT NULL columns that pushes the
    // failure to the database.
    statement.bindStringOrNull(start + 1, model.getNid());
    statement.bindNumberOrNull(start + 2, model.getSentence_id());
    statement.bindNumberOrNull(start + 3, model.getItem_status());
    statement.bindStringOrNull(start + 4, model.getUser_id());
    statement.bindStringOrNull(start + 5, model.getOrigin());
    statement.bindStringOrNull(start + 6, model.getText());
    statement.bindNumberOrNull(start + 7, model.getType());
    statement.bindNumberOrNull(start + 8, model.getCreatetime());
    statement.bindNumberOrNull(start + 9, model.getModifytime());
    statement.bindStringOrNull(start + 10, model.getRemark());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, MySentenceModel model) {
    // Keys are backtick-quoted column names that match the quoted forms used elsewhere in this
    // adapter.
    values.put("`nid`", model.getNid());
    values.put("`sentence_id`", model.getSentence_id());
    values.put("`item_status`", model.getItem_status());
    values.put("`user_id`", model.getUser_id());
    values.put("`origin`", model.getOrigin());
    values.put("`text`", model.getText());
    values.put("`type`", model.getType());
    values.put("`createtime`", model.getCreatetime());
    values.put("`modifytime`", model.getModifytime());
    values.put("`remark`", model.getRemark());
  }

  @Override
  public final void bindToContentValues(ContentValues values, MySentenceModel model) {
    // `_id` is added only here, so the insert-only values leave it out and SQLite can assign it.
    values.put("`_id`", model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, MySentenceModel model) {
    // Position 1 is `_id`, the first column of getCompiledStatementQuery. The remaining ten fields
    // follow through the shared insert binder.
    statement.bindNumberOrNull(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, MySentenceModel model) {
    statement.bindNumberOrNull(1, model.get_id());
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, MySentenceModel model) {
    // Twelve placeholders are bound. Position 1 is the SET `_id`=? and position 12 is the WHERE
    // `_id`=?, both given the same id. For example, a model with id 7 rewrites row 7 with its own
    // values.
    statement.bindNumberOrNull(1, model.get_id());
    statement.bindStringOrNull(2, model.getNid());
    statement.bindNumberOrNull(3, model.getSentence_id());
    statement.bindNumberOrNull(4, model.getItem_status());
    statement.bindStringOrNull(5, model.getUser_id());
    statement.bindStringOrNull(6, model.getOrigin());
    statement.bindStringOrNull(7, model.getText());
    statement.bindNumberOrNull(8, model.getType());
    statement.bindNumberOrNull(9, model.getCreatetime());
    statement.bindNumberOrNull(10, model.getModifytime());
    statement.bindStringOrNull(11, model.getRemark());
    statement.bindNumberOrNull(12, model.get_id());
  }

  @Override
  public boolean exists(MySentenceModel model, DatabaseWrapper wrapper) {
    // An id of 0 or below returns false without querying. A positive id or a null id runs a count
    // query on the primary-key clause, and the result is whether it returns data.
    return ((model.get_id() != null && model.get_id() > 0) || model.get_id() == null) && SQLite.selectCountOf()
    .from(MySentenceModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MySentenceModel model) {
    // The clause holds one condition on `_id`. Delete, update and exists all identify a row by
    // this key alone.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public MySentenceModel newInstance() {
    return new MySentenceModel();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Returned without backticks, unlike the quoted column names used in the SQL strings.
    return "_id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Explicit-id insert whose eleven placeholders match bindToStatement.
    return "INSERT INTO `MySentenceModel`(`_id`,`nid`,`sentence_id`,`item_status`,`user_id`,`origin`,`text`,`type`,`createtime`,`modifytime`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The trailing WHERE placeholder is position 12, matched by the last bind in
    // bindToUpdateStatement.
    return "UPDATE `MySentenceModel` SET `_id`=?,`nid`=?,`sentence_id`=?,`item_status`=?,`user_id`=?,`origin`=?,`text`=?,`type`=?,`createtime`=?,`modifytime`=?,`remark`=? WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Has ten placeholders and omits `_id`, matching bindToInsertStatement with start 0.
    return "INSERT INTO `MySentenceModel`(`nid`,`sentence_id`,`item_status`,`user_id`,`origin`,`text`,`type`,`createtime`,`modifytime`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Its single placeholder is filled by bindToDeleteStatement with the model's `_id`.
    return "DELETE FROM `MySentenceModel` WHERE `_id`=?";
  }

  @Override
  public final Number getAutoIncrementingId(MySentenceModel model) {
    // Returns null for a model that has not yet been saved with an assigned key.
    return model.get_id();
  }

  @Override
  public final void updateAutoIncrement(MySentenceModel model, Number id) {
    // The key is narrowed with intValue, so a row id outside int range wraps instead of being kept
    // exactly.
    model.set_id(id.intValue());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MySentenceModel model) {
    // The numeric getters are given null as their default, so the boxed fields stay null where the
    // cursor supplies no value. The text columns use the single-argument form.
    model.set_id(cursor.getIntOrDefault("_id", null));
    model.setNid(cursor.getStringOrDefault("nid"));
    model.setSentence_id(cursor.getLongOrDefault("sentence_id", null));
    model.setItem_status(cursor.getIntOrDefault("item_status", null));
    model.setUser_id(cursor.getStringOrDefault("user_id"));
    model.setOrigin(cursor.getStringOrDefault("origin"));
    model.setText(cursor.getStringOrDefault("text"));
    model.setType(cursor.getIntOrDefault("type", null));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setModifytime(cursor.getLongOrDefault("modifytime", null));
    model.setRemark(cursor.getStringOrDefault("remark"));
  }
}
