/*
 * Maps CountdownModel objects to and from the SQLite table `CountdownModel` through DBFlow's
 * ModelAdapter. It declares one typed Property per column, the SQL for creating the table and for
 * inserting, updating and deleting rows, and the binders that fill those statements' placeholders
 * from a model. Writes go from a model through bindToInsertStatement, bindToStatement or
 * bindToUpdateStatement (or the ContentValues variants) into the matching query string. Reads come
 * back through loadFromCursor into an instance from newInstance. The column order in
 * ALL_COLUMN_PROPERTIES, the query strings and the binders' indices must stay in step, so adding
 * or moving a column means changing all of them together.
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
 * Adapter for the CountdownModel table, passed the owning DatabaseDefinition at construction. Its
 * `_id` primary key is auto-incremented and is read and written through getAutoIncrementingId and
 * updateAutoIncrement.
 */
public final class CountdownModel_Table extends ModelAdapter<CountdownModel> {
  /**
   * Integer primary key. It is the only column used by getPrimaryConditionClause, by the delete
   * query and by the WHERE part of the update query.
   */
  public static final Property<Integer> _id = new Property<Integer>(CountdownModel.class, "_id");

  /**
   * Declared UNIQUE in getCreationQuery. Several rows may still hold NULL here, since SQLite does
   * not count NULLs as duplicates.
   */
  public static final Property<String> nid = new Property<String>(CountdownModel.class, "nid");

  /**
   * UNIQUE and NOT NULL with ON CONFLICT FAIL. A model whose cid is null is bound as NULL, so its
   * insert fails instead of storing an empty value.
   */
  public static final Property<String> cid = new Property<String>(CountdownModel.class, "cid");

  public static final Property<String> event_name = new Property<String>(CountdownModel.class, "event_name");

  public static final Property<Integer> item_status = new Property<Integer>(CountdownModel.class, "item_status");

  public static final Property<String> event_date = new Property<String>(CountdownModel.class, "event_date");

  public static final Property<String> category_name = new Property<String>(CountdownModel.class, "category_name");

  public static final Property<String> repeat_type = new Property<String>(CountdownModel.class, "repeat_type");

  public static final Property<String> remind_type = new Property<String>(CountdownModel.class, "remind_type");

  public static final Property<String> background_type = new Property<String>(CountdownModel.class, "background_type");

  public static final Property<String> background_path_key = new Property<String>(CountdownModel.class, "background_path_key");

  public static final Property<String> background_color = new Property<String>(CountdownModel.class, "background_color");

  public static final Property<String> font_color = new Property<String>(CountdownModel.class, "font_color");

  public static final Property<String> remark = new Property<String>(CountdownModel.class, "remark");

  public static final Property<Integer> is_top = new Property<Integer>(CountdownModel.class, "is_top");

  public static final Property<String> is_leap_month = new Property<String>(CountdownModel.class, "is_leap_month");

  public static final Property<Integer> calendar_type = new Property<Integer>(CountdownModel.class, "calendar_type");

  /**
   * createtime and modifytime are both NOT NULL in the table. The binders pass a null model value
   * through as NULL, so such a write fails.
   */
  public static final Property<Long> createtime = new Property<Long>(CountdownModel.class, "createtime");

  public static final Property<Long> modifytime = new Property<Long>(CountdownModel.class, "modifytime");

  /**
   * Unlike most columns, a null model value is written as 0 and a missing value is read back as
   * 0L. This column is also accessed through the model's public field rather than a getter.
   */
  public static final Property<Long> last_sync_time = new Property<Long>(CountdownModel.class, "last_sync_time");

  public static final Property<String> user_id = new Property<String>(CountdownModel.class, "user_id");

  public static final Property<Integer> start_calendar_type = new Property<Integer>(CountdownModel.class, "start_calendar_type");

  public static final Property<String> start_date = new Property<String>(CountdownModel.class, "start_date");

  public static final Property<Integer> timing_type = new Property<Integer>(CountdownModel.class, "timing_type");

  /**
   * Like last_sync_time, a null is written as 0 and a missing value is read back as 0L.
   */
  public static final Property<Long> top_time = new Property<Long>(CountdownModel.class, "top_time");

  public static final Property<String> notify_before = new Property<String>(CountdownModel.class, "notify_before");

  public static final Property<String> emoji_icon = new Property<String>(CountdownModel.class, "emoji_icon");

  /**
   * A null is written as 0 and a missing value is read back as 0, so a loaded model never carries
   * null here.
   */
  public static final Property<Integer> target_unit = new Property<Integer>(CountdownModel.class, "target_unit");

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
   * getAllColumnProperties hands out this one shared array, so writing into it affects every
   * caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,nid,cid,event_name,item_status,event_date,category_name,repeat_type,remind_type,background_type,background_path_key,background_color,font_color,remark,is_top,is_leap_month,calendar_type,createtime,modifytime,last_sync_time,user_id,start_calendar_type,start_date,timing_type,top_time,notify_before,emoji_icon,target_unit};

  public CountdownModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public Number getAutoIncrementingId(CountdownModel model) {
    // May return null for a model not yet saved; exists treats a null id as possibly present.
    return model.get_id();
  }

  @Override
  public String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public Class<CountdownModel> getModelClass() {
    return CountdownModel.class;
  }

  @Override
  public String getTableName() {
    // The name is returned already wrapped in backticks, matching how every query string in this
    // class quotes it.
    return "`CountdownModel`";
  }

  @Override
  public void updateAutoIncrement(CountdownModel model, Number id) {
    // Narrows the generated key to int to fit the model's Integer id.
    model.set_id(id.intValue());
  }

  @Override
  public OperatorGroup getPrimaryConditionClause(CountdownModel model) {
    // Builds a one-condition clause `_id = model id`. exists uses it for its count query.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Placeholders are 1-based and start shifts them all, so one body serves two queries. With start
   * 0 it fills the 27-placeholder insert query, putting nid at 1 and target_unit at 27. With start
   * 1, called from bindToStatement, nid lands at 2 and target_unit at 28, after `_id`.
   */
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, CountdownModel model, int start) {
    statement.bindStringOrNull(1 + start, model.getNid());
    statement.bindStringOrNull(2 + start, model.getCid());
    statement.bindStringOrNull(3 + start, model.getEvent_name());
    statement.bindNumberOrNull(4 + start, model.getItem_status());
    statement.bindStringOrNull(5 + start, model.getEvent_date());
    statement.bindStringOrNull(6 + start, model.getCategory_name());
    statement.bindStringOrNull(7 + start, model.getRepeat_type());
    statement.bindStringOrNull(8 + start, model.getRemind_type());
    statement.bindStringOrNull(9 + start, model.getBackground_type());
    statement.bindStringOrNull(10 + start, model.getBackground_path_key());
    statement.bindStringOrNull(11 + start, model.getBackground_color());
    statement.bindStringOrNull(12 + start, model.getFont_color());
    statement.bindStringOrNull(13 + start, model.getRemark());
    statement.bindNumberOrNull(14 + start, model.getIs_top());
    statement.bindStringOrNull(15 + start, model.getIs_leap_month());
    statement.bindNumberOrNull(16 + start, model.getCalendar_type());
    statement.bindNumberOrNull(17 + start, model.getCreatetime());
    statement.bindNumberOrNull(18 + start, model.getModifytime());
    // Binds 0 rather than NULL. The adapter therefore never writes NULL to last_sync_time, even
    // though the column allows it.
    if (model.last_sync_time != null) {
      statement.bindNumber(19 + start, model.last_sync_time);
    } else {
      statement.bindLong(19 + start, 0);
    }
    statement.bindStringOrNull(20 + start, model.getUser_id());
    statement.bindNumberOrNull(21 + start, model.getStart_calendar_type());
    statement.bindStringOrNull(22 + start, model.getStart_date());
    statement.bindNumberOrNull(23 + start, model.getTiming_type());
    if (model.getTop_time() != null) {
      statement.bindNumber(24 + start, model.getTop_time());
    } else {
      statement.bindLong(24 + start, 0);
    }
    statement.bindStringOrNull(25 + start, model.getNotify_before());
    statement.bindStringOrNull(26 + start, model.getEmoji_icon());
    if (model.getTarget_unit() != null) {
      statement.bindNumber(27 + start, model.getTarget_unit());
    } else {
      statement.bindLong(27 + start, 0);
    }
  }

  @Override
  public void bindToContentValues(ContentValues contentValues, CountdownModel model) {
    // Adds `_id` and then delegates, giving 28 keys. bindToInsertValues alone leaves `_id` out so
    // the database assigns it.
    contentValues.put("`_id`", model.get_id());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public void bindToInsertValues(ContentValues values, CountdownModel model) {
    values.put("`nid`", model.getNid());
    values.put("`cid`", model.getCid());
    values.put("`event_name`", model.getEvent_name());
    values.put("`item_status`", model.getItem_status());
    values.put("`event_date`", model.getEvent_date());
    values.put("`category_name`", model.getCategory_name());
    values.put("`repeat_type`", model.getRepeat_type());
    values.put("`remind_type`", model.getRemind_type());
    values.put("`background_type`", model.getBackground_type());
    values.put("`background_path_key`", model.getBackground_path_key());
    values.put("`background_color`", model.getBackground_color());
    values.put("`font_color`", model.getFont_color());
    values.put("`remark`", model.getRemark());
    values.put("`is_top`", model.getIs_top());
    values.put("`is_leap_month`", model.getIs_leap_month());
    values.put("`calendar_type`", model.getCalendar_type());
    values.put("`createtime`", model.getCreatetime());
    values.put("`modifytime`", model.getModifytime());
    // A Long mixed with the int 0 in a conditional is promoted to long, so the map receives 0L
    // rather than null.
    values.put("`last_sync_time`", model.last_sync_time != null ? model.last_sync_time : 0);
    values.put("`user_id`", model.getUser_id());
    values.put("`start_calendar_type`", model.getStart_calendar_type());
    values.put("`start_date`", model.getStart_date());
    values.put("`timing_type`", model.getTiming_type());
    // Same promotion to long as last_sync_time, so a null top_time is stored as 0L.
    values.put("`top_time`", model.getTop_time() != null ? model.getTop_time() : 0);
    values.put("`notify_before`", model.getNotify_before());
    values.put("`emoji_icon`", model.getEmoji_icon());
    // Both branches are int, so a null target_unit is stored as the Integer 0.
    values.put("`target_unit`", model.getTarget_unit() != null ? model.getTarget_unit() : 0);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, CountdownModel model) {
    // Binds `_id` first at index 1; if the id is null, NULL is bound and SQLite picks the key
    // itself. The remaining 27 columns follow, shifted by one, matching getCompiledStatementQuery.
    statement.bindNumberOrNull(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, CountdownModel model) {
    // Fills 29 placeholders: the 28 SET values in column order, then `_id` once more for the WHERE
    // clause. Because `_id` is also in SET, the matched row is rewritten with its own key.
    statement.bindNumberOrNull(1, model.get_id());
    statement.bindStringOrNull(2, model.getNid());
    statement.bindStringOrNull(3, model.getCid());
    statement.bindStringOrNull(4, model.getEvent_name());
    statement.bindNumberOrNull(5, model.getItem_status());
    statement.bindStringOrNull(6, model.getEvent_date());
    statement.bindStringOrNull(7, model.getCategory_name());
    statement.bindStringOrNull(8, model.getRepeat_type());
    statement.bindStringOrNull(9, model.getRemind_type());
    statement.bindStringOrNull(10, model.getBackground_type());
    statement.bindStringOrNull(11, model.getBackground_path_key());
    statement.bindStringOrNull(12, model.getBackground_color());
    statement.bindStringOrNull(13, model.getFont_color());
    statement.bindStringOrNull(14, model.getRemark());
    statement.bindNumberOrNull(15, model.getIs_top());
    statement.bindStringOrNull(16, model.getIs_leap_month());
    statement.bindNumberOrNull(17, model.getCalendar_type());
    statement.bindNumberOrNull(18, model.getCreatetime());
    statement.bindNumberOrNull(19, model.getModifytime());
    // The same null-to-0 substitution as the insert binder, so inserts and updates store identical
    // values.
    if (model.last_sync_time != null) {
      statement.bindNumber(20, model.last_sync_time);
    } else {
      statement.bindLong(20, 0);
    }
    statement.bindStringOrNull(21, model.getUser_id());
    statement.bindNumberOrNull(22, model.getStart_calendar_type());
    statement.bindStringOrNull(23, model.getStart_date());
    statement.bindNumberOrNull(24, model.getTiming_type());
    if (model.getTop_time() != null) {
      statement.bindNumber(25, model.getTop_time());
    } else {
      statement.bindLong(25, 0);
    }
    statement.bindStringOrNull(26, model.getNotify_before());
    statement.bindStringOrNull(27, model.getEmoji_icon());
    if (model.getTarget_unit() != null) {
      statement.bindNumber(28, model.getTarget_unit());
    } else {
      statement.bindLong(28, 0);
    }
    // The WHERE placeholder uses the model's current id, so only the row with that key is updated.
    statement.bindNumberOrNull(29, model.get_id());
  }

  @Override
  public boolean exists(CountdownModel model, DatabaseWrapper wrapper) {
    // The boolean prefix reduces to "id is null or greater than zero". An id of 0 or below returns
    // false without touching the database. Otherwise a COUNT query over rows matching
    // getPrimaryConditionClause decides the result.
    return (((model.get_id() != null && model.get_id() > 0)) || model.get_id() == null) && SQLite.selectCountOf().from(CountdownModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public ModelSaver<CountdownModel> createSingleModelSaver() {
    // DBFlow's auto-increment saver, which relies on getAutoIncrementingId and updateAutoIncrement
    // above to read and store the generated key.
    return new AutoIncrementModelSaver<CountdownModel>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `_id`, giving 28 placeholders; it is filled by bindToStatement.
    // getInsertStatementQuery leaves `_id` out instead.
    return "INSERT INTO `CountdownModel`(`_id`,`nid`,`cid`,`event_name`,`item_status`,`event_date`,`category_name`,`repeat_type`,`remind_type`,`background_type`,`background_path_key`,`background_color`,`font_color`,`remark`,`is_top`,`is_leap_month`,`calendar_type`,`createtime`,`modifytime`,`last_sync_time`,`user_id`,`start_calendar_type`,`start_date`,`timing_type`,`top_time`,`notify_before`,`emoji_icon`,`target_unit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Sets the table's constraints. cid, event_name, item_status, calendar_type, createtime and
    // modifytime are NOT NULL with ON CONFLICT FAIL, and nid and cid are UNIQUE with ON CONFLICT
    // FAIL. Breaking any of these makes the statement fail rather than replace or skip the row.
    return "CREATE TABLE IF NOT EXISTS `CountdownModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` TEXT UNIQUE ON CONFLICT FAIL, `cid` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `event_name` TEXT NOT NULL ON CONFLICT FAIL, `item_status` INTEGER NOT NULL ON CONFLICT FAIL, `event_date` TEXT, `category_name` TEXT, `repeat_type` TEXT, `remind_type` TEXT, `background_type` TEXT, `background_path_key` TEXT, `background_color` TEXT, `font_color` TEXT, `remark` TEXT, `is_top` INTEGER, `is_leap_month` TEXT, `calendar_type` INTEGER NOT NULL ON CONFLICT FAIL, `createtime` INTEGER NOT NULL ON CONFLICT FAIL, `modifytime` INTEGER NOT NULL ON CONFLICT FAIL, `last_sync_time` INTEGER, `user_id` TEXT, `start_calendar_type` INTEGER, `start_date` TEXT, `timing_type` INTEGER, `top_time` INTEGER, `notify_before` TEXT, `emoji_icon` TEXT, `target_unit` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Only the primary key is bound, so a model with a null id matches no row.
    return "DELETE FROM `CountdownModel` WHERE `_id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out `_id` so SQLite assigns the key. Its 27 placeholders line up with
    // bindToInsertStatement called with start 0.
    return "INSERT INTO `CountdownModel`(`nid`,`cid`,`event_name`,`item_status`,`event_date`,`category_name`,`repeat_type`,`remind_type`,`background_type`,`background_path_key`,`background_color`,`font_color`,`remark`,`is_top`,`is_leap_month`,`calendar_type`,`createtime`,`modifytime`,`last_sync_time`,`user_id`,`start_calendar_type`,`start_date`,`timing_type`,`top_time`,`notify_before`,`emoji_icon`,`target_unit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The SET list order must match the indices 1 to 28 in bindToUpdateStatement, and the trailing
    // WHERE placeholder is index 29.
    return "UPDATE `CountdownModel` SET `_id`=?,`nid`=?,`cid`=?,`event_name`=?,`item_status`=?,`event_date`=?,`category_name`=?,`repeat_type`=?,`remind_type`=?,`background_type`=?,`background_path_key`=?,`background_color`=?,`font_color`=?,`remark`=?,`is_top`=?,`is_leap_month`=?,`calendar_type`=?,`createtime`=?,`modifytime`=?,`last_sync_time`=?,`user_id`=?,`start_calendar_type`=?,`start_date`=?,`timing_type`=?,`top_time`=?,`notify_before`=?,`emoji_icon`=?,`target_unit`=? WHERE `_id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CountdownModel model) {
    // Nullable columns default to null when the cursor has no value, so the model mirrors the
    // stored NULL.
    model.set_id(cursor.getIntOrDefault("_id", null));
    model.setNid(cursor.getStringOrDefault("nid"));
    model.setCid(cursor.getStringOrDefault("cid"));
    model.setEvent_name(cursor.getStringOrDefault("event_name"));
    model.setItem_status(cursor.getIntOrDefault("item_status", null));
    model.setEvent_date(cursor.getStringOrDefault("event_date"));
    model.setCategory_name(cursor.getStringOrDefault("category_name"));
    model.setRepeat_type(cursor.getStringOrDefault("repeat_type"));
    model.setRemind_type(cursor.getStringOrDefault("remind_type"));
    model.setBackground_type(cursor.getStringOrDefault("background_type"));
    model.setBackground_path_key(cursor.getStringOrDefault("background_path_key"));
    model.setBackground_color(cursor.getStringOrDefault("background_color"));
    model.setFont_color(cursor.getStringOrDefault("font_color"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setIs_top(cursor.getIntOrDefault("is_top", null));
    model.setIs_leap_month(cursor.getStringOrDefault("is_leap_month"));
    model.setCalendar_type(cursor.getIntOrDefault("calendar_type", null));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setModifytime(cursor.getLongOrDefault("modifytime", null));
    // Defaults to 0L, matching the binders, which never write null here. A model read back and
    // saved again keeps 0.
    model.last_sync_time = cursor.getLongOrDefault("last_sync_time", 0L);
    model.setUser_id(cursor.getStringOrDefault("user_id"));
    model.setStart_calendar_type(cursor.getIntOrDefault("start_calendar_type", null));
    model.setStart_date(cursor.getStringOrDefault("start_date"));
    model.setTiming_type(cursor.getIntOrDefault("timing_type", null));
    // Defaults to 0L, like last_sync_time.
    model.setTop_time(cursor.getLongOrDefault("top_time", 0L));
    model.setNotify_before(cursor.getStringOrDefault("notify_before"));
    model.setEmoji_icon(cursor.getStringOrDefault("emoji_icon"));
    // Defaults to 0 so the model's target_unit is never null after loading.
    model.setTarget_unit(cursor.getIntOrDefault("target_unit", 0));
  }

  @Override
  public final CountdownModel newInstance() {
    return new CountdownModel();
  }

  @Override
  public final Property getProperty(String name) {
    // Wraps the name in backticks when it is not already quoted, so both "nid" and "`nid`" reach
    // the `nid` case below.
    String nameRef = QueryBuilder.quoteIfNeeded(name);
    switch(nameRef) {
      case "`_id`": return _id;
      case "`nid`": return nid;
      case "`cid`": return cid;
      case "`event_name`": return event_name;
      case "`item_status`": return item_status;
      case "`event_date`": return event_date;
      case "`category_name`": return category_name;
      case "`repeat_type`": return repeat_type;
      case "`remind_type`": return remind_type;
      case "`background_type`": return background_type;
      case "`background_path_key`": return background_path_key;
      case "`background_color`": return background_color;
      case "`font_color`": return font_color;
      case "`remark`": return remark;
      case "`is_top`": return is_top;
      case "`is_leap_month`": return is_leap_month;
      case "`calendar_type`": return calendar_type;
      case "`createtime`": return createtime;
      case "`modifytime`": return modifytime;
      case "`last_sync_time`": return last_sync_time;
      case "`user_id`": return user_id;
      case "`start_calendar_type`": return start_calendar_type;
      case "`start_date`": return start_date;
      case "`timing_type`": return timing_type;
      case "`top_time`": return top_time;
      case "`notify_before`": return notify_before;
      case "`emoji_icon`": return emoji_icon;
      case "`target_unit`": return target_unit;
      default:
        // For a name that matches no column, reports through ErrorReporter and returns null, so
        // callers must handle a null property.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
    }
  }
}
