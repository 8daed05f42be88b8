/*
 * Maps NoticeDataModel objects to rows of the SQLite table `phone_notice_list` for the DBFlow
 * library. It supplies the SQL text for create, insert, update and delete, binds model fields to
 * that SQL's placeholders, and reads rows back from a cursor. The typed Property constants name
 * each column for query building, and getProperty resolves a column name to one of them. Every
 * bind method depends on the column order fixed in the SQL strings. A column added or moved must
 * therefore change the creation query, all statements, each bind method, loadFromCursor and
 * ALL_COLUMN_PROPERTIES together. The `_id` key is assigned by SQLite and written back into the
 * model through updateAutoIncrement.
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
 * Holds no instance fields of its own, so each row's data arrives only through method arguments.
 */
public final class NoticeDataModel_Table extends ModelAdapter<NoticeDataModel> {

  /**
   * Primary key column, read and written through the public field model._id rather than through a
   * getter like the other columns.
   */
  public static final Property<Integer> _id = new Property<Integer>(NoticeDataModel.class, "_id");

  public static final Property<String> pkg = new Property<String>(NoticeDataModel.class, "pkg");

  public static final Property<Integer> notice_id = new Property<Integer>(NoticeDataModel.class, "notice_id");

  public static final Property<String> tag = new Property<String>(NoticeDataModel.class, "tag");

  public static final Property<String> key = new Property<String>(NoticeDataModel.class, "key");

  public static final Property<String> group_key = new Property<String>(NoticeDataModel.class, "group_key");

  public static final Property<String> channel_id = new Property<String>(NoticeDataModel.class, "channel_id");

  public static final Property<String> title = new Property<String>(NoticeDataModel.class, "title");

  public static final Property<String> text = new Property<String>(NoticeDataModel.class, "text");

  public static final Property<String> ticker = new Property<String>(NoticeDataModel.class, "ticker");

  public static final Property<String> uri = new Property<String>(NoticeDataModel.class, "uri");

  public static final Property<String> category = new Property<String>(NoticeDataModel.class, "category");

  public static final Property<String> extras = new Property<String>(NoticeDataModel.class, "extras");

  public static final Property<Long> post_time = new Property<Long>(NoticeDataModel.class, "post_time");

  public static final Property<Integer> icon_res_id = new Property<Integer>(NoticeDataModel.class, "icon_res_id");

  public static final Property<String> icon_uri = new Property<String>(NoticeDataModel.class, "icon_uri");

  public static final Property<String> remark = new Property<String>(NoticeDataModel.class, "remark");

  /**
   * Declared NOT NULL ON CONFLICT FAIL in getCreationQuery, so saving a model whose createtime is
   * null makes the insert or update statement fail.
   */
  public static final Property<Long> createtime = new Property<Long>(NoticeDataModel.class, "createtime");

  public static final Property<Long> updatetime = new Property<Long>(NoticeDataModel.class, "updatetime");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery;
   * getAllColumnProperties returns this array as it is.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,pkg,notice_id,tag,key,group_key,channel_id,title,text,ticker,uri,category,extras,post_time,icon_res_id,icon_uri,remark,createtime,updatetime};

  public NoticeDataModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NoticeDataModel> getModelClass() {
    return NoticeDataModel.class;
  }

  @Override
  public final String getTableName() {
    return "`phone_notice_list`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `_id` so SQLite assigns the next key; bindToInsertStatement fills the 18
    // placeholders at start+1 to start+18, which is 1 to 18 when start is 0.
    return "INSERT INTO `phone_notice_list`(`pkg`,`notice_id`,`tag`,`key`,`group_key`,`channel_id`,`title`,`text`,`ticker`,`uri`,`category`,`extras`,`post_time`,`icon_res_id`,`icon_uri`,`remark`,`createtime`,`updatetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same insert with `_id` as the first of 19 columns; bindToStatement binds the key at index 1
    // and passes start 1, so pkg lands at 2 and updatetime at 19.
    return "INSERT INTO `phone_notice_list`(`_id`,`pkg`,`notice_id`,`tag`,`key`,`group_key`,`channel_id`,`title`,`text`,`ticker`,`uri`,`category`,`extras`,`post_time`,`icon_res_id`,`icon_uri`,`remark`,`createtime`,`updatetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final NoticeDataModel newInstance() {
    return new NoticeDataModel();
  }

  @Override
  public final String getCreationQuery() {
    // createtime is the only NOT NULL column; AUTOINCREMENT keeps SQLite from reusing a key that
    // belonged to a deleted row.
    return "CREATE TABLE IF NOT EXISTS `phone_notice_list`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pkg` TEXT, `notice_id` INTEGER, `tag` TEXT, `key` TEXT, `group_key` TEXT, `channel_id` TEXT, `title` TEXT, `text` TEXT, `ticker` TEXT, `uri` TEXT, `category` TEXT, `extras` TEXT, `post_time` INTEGER, `icon_res_id` INTEGER, `icon_uri` TEXT, `remark` TEXT, `createtime` INTEGER NOT NULL ON CONFLICT FAIL, `updatetime` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, NoticeDataModel model, int start) {
    statement.bindStringOrNull(start + 1, model.getPkg());
    statement.bindNumberOrNull(start + 2, model.getNotice_id());
    statement.bindStringOrNull(start + 3, model.getTag());
    statement.bindStringOrNull(start + 4, model.getKey());
    statement.bindStringOrNull(start + 5, model.getGroup_key());
    statement.bindStringOrNull(start + 6, model.getChannel_id());
    statement.bindStringOrNull(start + 7, model.getTitle());
    statement.bindStringOrNull(start + 8, model.getText());
    statement.bindStringOrNull(start + 9, model.getTicker());
    statement.bindStringOrNull(start + 10, model.getUri());
    statement.bindStringOrNull(start + 11, model.getCategory());
    statement.bindStringOrNull(start + 12, model.getExtras());
    statement.bindNumberOrNull(start + 13, model.getPost_time());
    statement.bindNumberOrNull(start + 14, model.getIcon_res_id());
    statement.bindStringOrNull(start + 15, model.getIcon_uri());
    statement.bindStringOrNull(start + 16, model.getRemark());
    statement.bindNumberOrNull(start + 17, model.getCreatetime());
    statement.bindNumberOrNull(start + 18, model.getUpdatetime());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, NoticeDataModel model) {
    // The key is put first and bindToInsertValues then adds the other 18 columns, so these values
    // carry `_id` while the insert-values set alone does not.
    contentValues.put("`_id`", model._id);

    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, NoticeDataModel model) {
    // Omits `_id`, matching getInsertStatementQuery, so an insert built from these values lets
    // SQLite choose the key.
    values.put("`pkg`", model.getPkg());
    values.put("`notice_id`", model.getNotice_id());
    values.put("`tag`", model.getTag());
    values.put("`key`", model.getKey());
    values.put("`group_key`", model.getGroup_key());
    values.put("`channel_id`", model.getChannel_id());
    values.put("`title`", model.getTitle());
    values.put("`text`", model.getText());
    values.put("`ticker`", model.getTicker());
    values.put("`uri`", model.getUri());
    values.put("`category`", model.getCategory());
    values.put("`extras`", model.getExtras());
    values.put("`post_time`", model.getPost_time());
    values.put("`icon_res_id`", model.getIcon_res_id());
    values.put("`icon_uri`", model.getIcon_uri());
    values.put("`remark`", model.getRemark());
    values.put("`createtime`", model.getCreatetime());
    values.put("`updatetime`", model.getUpdatetime());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, NoticeDataModel model) {
    // Binds the key at index 1 for getCompiledStatementQuery; start 1 then shifts every other
    // column one place up.
    statement.bindNumberOrNull(1, model._id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, NoticeDataModel model) {
    statement.bindNumberOrNull(1, model._id);
    statement.bindStringOrNull(2, model.getPkg());
    statement.bindNumberOrNull(3, model.getNotice_id());
    statement.bindStringOrNull(4, model.getTag());
    statement.bindStringOrNull(5, model.getKey());
    statement.bindStringOrNull(6, model.getGroup_key());
    statement.bindStringOrNull(7, model.getChannel_id());
    statement.bindStringOrNull(8, model.getTitle());
    statement.bindStringOrNull(9, model.getText());
    statement.bindStringOrNull(10, model.getTicker());
    statement.bindStringOrNull(11, model.getUri());
    statement.bindStringOrNull(12, model.getCategory());
    statement.bindStringOrNull(13, model.getExtras());
    statement.bindNumberOrNull(14, model.getPost_time());
    statement.bindNumberOrNull(15, model.getIcon_res_id());
    statement.bindStringOrNull(16, model.getIcon_uri());
    statement.bindStringOrNull(17, model.getRemark());
    statement.bindNumberOrNull(18, model.getCreatetime());
    statement.bindNumberOrNull(19, model.getUpdatetime());
    statement.bindNumberOrNull(20, model._id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, NoticeDataModel model) {
    // Binds the single placeholder of getDeleteStatementQuery, so only the row with this key is
    // removed.
    statement.bindNumberOrNull(1, model._id);
  }

  @Override
  public final void updateAutoIncrement(NoticeDataModel model, Number id) {
    // Narrows the row id given as a Number to int before storing it in the public key field.
    model._id= id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(NoticeDataModel model) {
    return model._id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, NoticeDataModel model) {
    // Each numeric read passes null as its default, so a NULL column leaves the model field null
    // instead of 0. Strings read the same way also come back as null.
    model._id = cursor.getIntOrDefault("_id", null);
    model.setPkg(cursor.getStringOrDefault("pkg"));
    model.setNotice_id(cursor.getIntOrDefault("notice_id", null));
    model.setTag(cursor.getStringOrDefault("tag"));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setGroup_key(cursor.getStringOrDefault("group_key"));
    model.setChannel_id(cursor.getStringOrDefault("channel_id"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setText(cursor.getStringOrDefault("text"));
    model.setTicker(cursor.getStringOrDefault("ticker"));
    model.setUri(cursor.getStringOrDefault("uri"));
    model.setCategory(cursor.getStringOrDefault("category"));
    model.setExtras(cursor.getStringOrDefault("extras"));
    model.setPost_time(cursor.getLongOrDefault("post_time", null));
    model.setIcon_res_id(cursor.getIntOrDefault("icon_res_id", null));
    model.setIcon_uri(cursor.getStringOrDefault("icon_uri"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime", null));
  }

  @Override
  public final boolean exists(NoticeDataModel model, DatabaseWrapper wrapper) {
    // Returns false without querying only when `_id` is set and is zero or negative. A positive or
    // null `_id` goes on to count rows matching getPrimaryConditionClause. For example, `_id` 5
    // runs the count and is true only if row 5 is present, while `_id` 0 gives false at once.
    return ((model._id != null && model._id > 0) || model._id == null) && SQLite.selectCountOf()
    .from(NoticeDataModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(NoticeDataModel model) {
    // The only condition is `_id` equal to model._id, the same field that the update and delete
    // statements bind.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model._id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // Wraps a bare name in backticks so "pkg" and "`pkg`" reach the same case. Matching is exact,
    // so a name that differs in letter case falls to the default.
    final String quoteName = QueryBuilder.quoteIfNeeded(name);
    switch (quoteName) {
      case "`_id`":
        return _id;
      case "`pkg`":
        return pkg;
      case "`notice_id`":
        return notice_id;
      case "`tag`":
        return tag;
      case "`key`":
        return key;
      case "`group_key`":
        return group_key;
      case "`channel_id`":
        return channel_id;
      case "`title`":
        return title;
      case "`text`":
        return text;
      case "`ticker`":
        return ticker;
      case "`uri`":
        return uri;
      case "`category`":
        return category;
      case "`extras`":
        return extras;
      case "`post_time`":
        return post_time;
      case "`icon_res_id`":
        return icon_res_id;
      case "`icon_uri`":
        return icon_uri;
      case "`remark`":
        return remark;
      case "`createtime`":
        return createtime;
      case "`updatetime`":
        return updatetime;
      default:
        // An unknown name is reported with this message and null is returned, so callers must
        // handle a null Property.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
    }
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `phone_notice_list` WHERE `_id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The key appears both in SET and in WHERE, matching the two `_id` binds in
    // bindToUpdateStatement.
    return "UPDATE `phone_notice_list` SET `_id`=?,`pkg`=?,`notice_id`=?,`tag`=?,`key`=?,`group_key`=?,`channel_id`=?,`title`=?,`text`=?,`ticker`=?,`uri`=?,`category`=?,`extras`=?,`post_time`=?,`icon_res_id`=?,`icon_uri`=?,`remark`=?,`createtime`=?,`updatetime`=? WHERE `_id`=?";
  }

  @Override
  public final ModelSaver<NoticeDataModel> createSingleModelSaver() {
    // This saver pairs with getAutoIncrementingColumnName, getAutoIncrementingId and
    // updateAutoIncrement, which all work on `_id`.
    return new AutoIncrementModelSaver<NoticeDataModel>();
  }
}
