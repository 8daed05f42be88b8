/*
 * Maps MagicWidgetModel objects to and from the SQLite table `MagicWidgetModel` for DBFlow's
 * ModelAdapter machinery, holding one typed Property per column plus the SQL text for create,
 * insert, update and delete. Writes go through the bind methods, which fill the positional
 * placeholders of the matching query string, so each bind method's indices must follow the column
 * order of its query. Reads go through loadFromCursor, which copies a row back into the model by
 * column name. The auto-increment `_id` is left out of the plain insert and written back into the
 * model through updateAutoIncrement, used with the saver from createSingleModelSaver. A null
 * item_status is replaced by "1" on every write path and on read.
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
 * Every query string, bind method and lookup below names the same 43 columns, so adding or
 * removing a column means editing all of them together, in the same order.
 */
public final class MagicWidgetModel_Table extends ModelAdapter<MagicWidgetModel> {
  /**
   * Boxed Integer so a model not yet inserted can carry null; the plain insert never binds it, and
   * exists treats null as "ask the database".
   */
  public static final Property<Integer> _id = new Property<Integer>(MagicWidgetModel.class, "_id");

  public static final Property<String> widget_type = new Property<String>(MagicWidgetModel.class, "widget_type");

  public static final Property<Integer> widget_id = new Property<Integer>(MagicWidgetModel.class, "widget_id");

  public static final Property<String> add_from = new Property<String>(MagicWidgetModel.class, "add_from");

  /**
   * Column names mix camelCase and snake_case exactly as written here; getProperty and
   * loadFromCursor match them character for character.
   */
  public static final Property<String> styleMode = new Property<String>(MagicWidgetModel.class, "styleMode");

  public static final Property<String> itemStyleMode = new Property<String>(MagicWidgetModel.class, "itemStyleMode");

  public static final Property<String> content_category = new Property<String>(MagicWidgetModel.class, "content_category");

  public static final Property<Integer> font_size = new Property<Integer>(MagicWidgetModel.class, "font_size");

  public static final Property<Integer> title_font_size = new Property<Integer>(MagicWidgetModel.class, "title_font_size");

  public static final Property<Integer> font_color = new Property<Integer>(MagicWidgetModel.class, "font_color");

  public static final Property<Integer> title_font_color = new Property<Integer>(MagicWidgetModel.class, "title_font_color");

  public static final Property<String> is_show_title = new Property<String>(MagicWidgetModel.class, "is_show_title");

  public static final Property<String> title = new Property<String>(MagicWidgetModel.class, "title");

  public static final Property<Integer> max_show_count = new Property<Integer>(MagicWidgetModel.class, "max_show_count");

  public static final Property<Integer> content_show_lines = new Property<Integer>(MagicWidgetModel.class, "content_show_lines");

  public static final Property<Integer> single_row_max_length = new Property<Integer>(MagicWidgetModel.class, "single_row_max_length");

  public static final Property<Integer> background_type = new Property<Integer>(MagicWidgetModel.class, "background_type");

  public static final Property<String> background_key = new Property<String>(MagicWidgetModel.class, "background_key");

  public static final Property<Integer> background_color = new Property<Integer>(MagicWidgetModel.class, "background_color");

  public static final Property<String> background_img_path = new Property<String>(MagicWidgetModel.class, "background_img_path");

  public static final Property<Integer> left_right_padding = new Property<Integer>(MagicWidgetModel.class, "left_right_padding");

  public static final Property<Integer> gravity_mode = new Property<Integer>(MagicWidgetModel.class, "gravity_mode");

  public static final Property<String> sort_mode = new Property<String>(MagicWidgetModel.class, "sort_mode");

  public static final Property<String> is_sort_desc = new Property<String>(MagicWidgetModel.class, "is_sort_desc");

  /**
   * Long column stored as SQLite INTEGER; loadFromCursor reads it back with getLongOrDefault so
   * large values are not narrowed to int.
   */
  public static final Property<Long> createtime = new Property<Long>(MagicWidgetModel.class, "createtime");

  public static final Property<Long> updatetime = new Property<Long>(MagicWidgetModel.class, "updatetime");

  /**
   * The only column the creation query declares NOT NULL, which is why every write path
   * substitutes "1" for a null value.
   */
  public static final Property<String> item_status = new Property<String>(MagicWidgetModel.class, "item_status");

  public static final Property<String> is_click_open_activity = new Property<String>(MagicWidgetModel.class, "is_click_open_activity");

  public static final Property<String> choose_activity_info = new Property<String>(MagicWidgetModel.class, "choose_activity_info");

  public static final Property<String> preview_img_path = new Property<String>(MagicWidgetModel.class, "preview_img_path");

  public static final Property<String> remark = new Property<String>(MagicWidgetModel.class, "remark");

  public static final Property<String> widget_attr_json = new Property<String>(MagicWidgetModel.class, "widget_attr_json");

  public static final Property<String> cache_data = new Property<String>(MagicWidgetModel.class, "cache_data");

  public static final Property<String> cache_data_bak = new Property<String>(MagicWidgetModel.class, "cache_data_bak");

  public static final Property<Long> cache_data_time = new Property<Long>(MagicWidgetModel.class, "cache_data_time");

  public static final Property<Integer> curr_data_index = new Property<Integer>(MagicWidgetModel.class, "curr_data_index");

  public static final Property<String> curr_data = new Property<String>(MagicWidgetModel.class, "curr_data");

  public static final Property<Integer> version_int = new Property<Integer>(MagicWidgetModel.class, "version_int");

  public static final Property<String> res_code = new Property<String>(MagicWidgetModel.class, "res_code");

  public static final Property<String> create_uid = new Property<String>(MagicWidgetModel.class, "create_uid");

  public static final Property<Integer> app_version_code = new Property<Integer>(MagicWidgetModel.class, "app_version_code");

  public static final Property<String> app_version_name = new Property<String>(MagicWidgetModel.class, "app_version_name");

  public static final Property<String> expand_data = new Property<String>(MagicWidgetModel.class, "expand_data");

  /**
   * Column order here is the table's declaration order in getCreationQuery; getAllColumnProperties
   * hands out this same array rather than a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id,widget_type,widget_id,add_from,styleMode,itemStyleMode,content_category,font_size,title_font_size,font_color,title_font_color,is_show_title,title,max_show_count,content_show_lines,single_row_max_length,background_type,background_key,background_color,background_img_path,left_right_padding,gravity_mode,sort_mode,is_sort_desc,createtime,updatetime,item_status,is_click_open_activity,choose_activity_info,preview_img_path,remark,widget_attr_json,cache_data,cache_data_bak,cache_data_time,curr_data_index,curr_data,version_int,res_code,create_uid,app_version_code,app_version_name,expand_data};

  /**
   * The table is tied to whichever DatabaseDefinition is passed in; nothing else is set up here.
   */
  public MagicWidgetModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Fills placeholders start+1 through start+42 in the column order of getInsertStatementQuery,
   * with _id skipped. With start 0 (plain insert) widget_type lands at 1 and expand_data at 42;
   * bindToStatement passes start 1 so the same values shift to 2 through 43, after the _id it
   * binds at 1. The OrNull binds write SQL NULL when a getter returns null.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MagicWidgetModel model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getWidget_type());
    statement.bindNumberOrNull(2 + start, model.getWidget_id());
    statement.bindStringOrNull(3 + start, model.getAdd_from());
    statement.bindStringOrNull(4 + start, model.getStyleMode());
    statement.bindStringOrNull(5 + start, model.getItemStyleMode());
    statement.bindStringOrNull(6 + start, model.getContent_category());
    statement.bindNumberOrNull(7 + start, model.getFont_size());
    statement.bindNumberOrNull(8 + start, model.getTitle_font_size());
    statement.bindNumberOrNull(9 + start, model.getFont_color());
    statement.bindNumberOrNull(10 + start, model.getTitle_font_color());
    statement.bindStringOrNull(11 + start, model.getIs_show_title());
    statement.bindStringOrNull(12 + start, model.getTitle());
    statement.bindNumberOrNull(13 + start, model.getMax_show_count());
    statement.bindNumberOrNull(14 + start, model.getContent_show_lines());
    statement.bindNumberOrNull(15 + start, model.getSingle_row_max_length());
    statement.bindNumberOrNull(16 + start, model.getBackground_type());
    statement.bindStringOrNull(17 + start, model.getBackground_key());
    statement.bindNumberOrNull(18 + start, model.getBackground_color());
    statement.bindStringOrNull(19 + start, model.getBackground_img_path());
    statement.bindNumberOrNull(20 + start, model.getLeft_right_padding());
    statement.bindNumberOrNull(21 + start, model.getGravity_mode());
    statement.bindStringOrNull(22 + start, model.getSort_mode());
    statement.bindStringOrNull(23 + start, model.getIs_sort_desc());
    statement.bindNumberOrNull(24 + start, model.getCreatetime());
    statement.bindNumberOrNull(25 + start, model.getUpdatetime());
    // The item_status column is NOT NULL ON CONFLICT FAIL, so binding null here would abort the
    // insert; "1" is bound instead, the same fallback loadFromCursor and bindToInsertValues use.
    if(model.getItem_status() != null){
    	statement.bindString(26 + start, model.getItem_status());
    }else{
    	statement.bindString(26 + start, "1");
    }
    statement.bindStringOrNull(27 + start, model.getIs_click_open_activity());
    statement.bindStringOrNull(28 + start, model.getChoose_activity_info());
    statement.bindStringOrNull(29 + start, model.getPreview_img_path());
    statement.bindStringOrNull(30 + start, model.getRemark());
    statement.bindStringOrNull(31 + start, model.getWidget_attr_json());
    statement.bindStringOrNull(32 + start, model.getCache_data());
    statement.bindStringOrNull(33 + start, model.getCache_data_bak());
    statement.bindNumberOrNull(34 + start, model.getCache_data_time());
    statement.bindNumberOrNull(35 + start, model.getCurr_data_index());
    statement.bindStringOrNull(36 + start, model.getCurr_data());
    statement.bindNumberOrNull(37 + start, model.getVersion_int());
    statement.bindStringOrNull(38 + start, model.getRes_code());
    statement.bindStringOrNull(39 + start, model.getCreate_uid());
    statement.bindNumberOrNull(40 + start, model.getApp_version_code());
    statement.bindStringOrNull(41 + start, model.getApp_version_name());
    statement.bindStringOrNull(42 + start, model.getExpand_data());
  }

  /**
   * Binds the 44 placeholders of getUpdateStatementQuery: 1 to 43 are the SET list, which begins
   * with _id itself, and 44 is the WHERE key. For a model with id 7 the value 7 goes to both 1 and
   * 44, so the row is located by its id and rewritten keeping the same id.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MagicWidgetModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    statement.bindStringOrNull(2, model.getWidget_type());
    statement.bindNumberOrNull(3, model.getWidget_id());
    statement.bindStringOrNull(4, model.getAdd_from());
    statement.bindStringOrNull(5, model.getStyleMode());
    statement.bindStringOrNull(6, model.getItemStyleMode());
    statement.bindStringOrNull(7, model.getContent_category());
    statement.bindNumberOrNull(8, model.getFont_size());
    statement.bindNumberOrNull(9, model.getTitle_font_size());
    statement.bindNumberOrNull(10, model.getFont_color());
    statement.bindNumberOrNull(11, model.getTitle_font_color());
    statement.bindStringOrNull(12, model.getIs_show_title());
    statement.bindStringOrNull(13, model.getTitle());
    statement.bindNumberOrNull(14, model.getMax_show_count());
    statement.bindNumberOrNull(15, model.getContent_show_lines());
    statement.bindNumberOrNull(16, model.getSingle_row_max_length());
    statement.bindNumberOrNull(17, model.getBackground_type());
    statement.bindStringOrNull(18, model.getBackground_key());
    statement.bindNumberOrNull(19, model.getBackground_color());
    statement.bindStringOrNull(20, model.getBackground_img_path());
    statement.bindNumberOrNull(21, model.getLeft_right_padding());
    statement.bindNumberOrNull(22, model.getGravity_mode());
    statement.bindStringOrNull(23, model.getSort_mode());
    statement.bindStringOrNull(24, model.getIs_sort_desc());
    statement.bindNumberOrNull(25, model.getCreatetime());
    statement.bindNumberOrNull(26, model.getUpdatetime());
    // Same null-to-"1" substitution as the insert path, one index later because _id takes index 1
    // in the update.
    if(model.getItem_status() != null){
    	statement.bindString(27, model.getItem_status());
    }else{
    	statement.bindString(27, "1");
    }
    statement.bindStringOrNull(28, model.getIs_click_open_activity());
    statement.bindStringOrNull(29, model.getChoose_activity_info());
    statement.bindStringOrNull(30, model.getPreview_img_path());
    statement.bindStringOrNull(31, model.getRemark());
    statement.bindStringOrNull(32, model.getWidget_attr_json());
    statement.bindStringOrNull(33, model.getCache_data());
    statement.bindStringOrNull(34, model.getCache_data_bak());
    statement.bindNumberOrNull(35, model.getCache_data_time());
    statement.bindNumberOrNull(36, model.getCurr_data_index());
    statement.bindStringOrNull(37, model.getCurr_data());
    statement.bindNumberOrNull(38, model.getVersion_int());
    statement.bindStringOrNull(39, model.getRes_code());
    statement.bindStringOrNull(40, model.getCreate_uid());
    statement.bindNumberOrNull(41, model.getApp_version_code());
    statement.bindStringOrNull(42, model.getApp_version_name());
    statement.bindStringOrNull(43, model.getExpand_data());
    // Must stay the last bind to line up with WHERE `_id`=?; if _id is null the comparison
    // `_id`=NULL is never true in SQL, so no row is updated.
    statement.bindNumberOrNull(44, model.get_id());
  }

  /**
   * getDeleteStatementQuery has a single placeholder, the primary key, so only _id is bound.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MagicWidgetModel model) {
    statement.bindNumberOrNull(1, model.get_id());
  }

  /**
   * Copies a generated row id into the model; intValue narrows the Number to int, so an id above
   * Integer.MAX_VALUE would wrap, and a null id throws.
   */
  @Override
  public final void updateAutoIncrement(MagicWidgetModel model, Number id) {
    model.set_id(id.intValue());
  }

  /**
   * Returns the boxed id as stored, which is null for a model that has never been inserted or
   * loaded.
   */
  @Override
  public final Number getAutoIncrementingId(MagicWidgetModel model) {
    return model.get_id();
  }

  /**
   * Must match the column declared INTEGER PRIMARY KEY AUTOINCREMENT in getCreationQuery and the
   * name used in getProperty.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Returns false without touching the database only when _id is set but not positive, for example
   * 0 or -3. For a positive id such as 5, and also for a null id, it runs a SELECT COUNT on the
   * table filtered by getPrimaryConditionClause and reports whether that query has data.
   */
  @Override
  public final boolean exists(MagicWidgetModel model, DatabaseWrapper wrapper) {
    // The left-hand test is true for a null id as well as a positive one, so only a non-null id at
    // or below zero skips the query.
    return ((model.get_id() != null && model.get_id() > 0) || model.get_id() == null) && SQLite.selectCountOf()
    .from(MagicWidgetModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final Class<MagicWidgetModel> getModelClass() {
    return MagicWidgetModel.class;
  }

  /**
   * Builds the WHERE condition from _id alone; the UNIQUE pair widget_type and widget_id is not
   * part of the key used by exists.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(MagicWidgetModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Uses the model's current id, so a model whose id was never set produces a condition on null.
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  /**
   * Lists 42 columns with 42 placeholders in the order bindToInsertStatement binds with start 0;
   * _id is left out so SQLite assigns it.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MagicWidgetModel`(`widget_type`,`widget_id`,`add_from`,`styleMode`,`itemStyleMode`,`content_category`,`font_size`,`title_font_size`,`font_color`,`title_font_color`,`is_show_title`,`title`,`max_show_count`,`content_show_lines`,`single_row_max_length`,`background_type`,`background_key`,`background_color`,`background_img_path`,`left_right_padding`,`gravity_mode`,`sort_mode`,`is_sort_desc`,`createtime`,`updatetime`,`item_status`,`is_click_open_activity`,`choose_activity_info`,`preview_img_path`,`remark`,`widget_attr_json`,`cache_data`,`cache_data_bak`,`cache_data_time`,`curr_data_index`,`curr_data`,`version_int`,`res_code`,`create_uid`,`app_version_code`,`app_version_name`,`expand_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * 43 assignments followed by one WHERE placeholder, 44 in all, matching the indices bound in
   * bindToUpdateStatement.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `MagicWidgetModel` SET `_id`=?,`widget_type`=?,`widget_id`=?,`add_from`=?,`styleMode`=?,`itemStyleMode`=?,`content_category`=?,`font_size`=?,`title_font_size`=?,`font_color`=?,`title_font_color`=?,`is_show_title`=?,`title`=?,`max_show_count`=?,`content_show_lines`=?,`single_row_max_length`=?,`background_type`=?,`background_key`=?,`background_color`=?,`background_img_path`=?,`left_right_padding`=?,`gravity_mode`=?,`sort_mode`=?,`is_sort_desc`=?,`createtime`=?,`updatetime`=?,`item_status`=?,`is_click_open_activity`=?,`choose_activity_info`=?,`preview_img_path`=?,`remark`=?,`widget_attr_json`=?,`cache_data`=?,`cache_data_bak`=?,`cache_data_time`=?,`curr_data_index`=?,`curr_data`=?,`version_int`=?,`res_code`=?,`create_uid`=?,`app_version_code`=?,`app_version_name`=?,`expand_data`=? WHERE `_id`=?";
  }

  /**
   * Deletes by primary key only; the one placeholder is filled by bindToDeleteStatement.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MagicWidgetModel` WHERE `_id`=?";
  }

  /**
   * Creates the table only if it is absent, so changes to this text do not alter an existing
   * table. A null item_status makes the statement FAIL; a second row with the same widget_type and
   * widget_id triggers ROLLBACK, undoing the enclosing transaction rather than just this
   * statement. Rows where either of those two columns is NULL never collide, since SQLite treats
   * NULLs as distinct in a UNIQUE constraint.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `MagicWidgetModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `widget_type` TEXT, `widget_id` INTEGER, `add_from` TEXT, `styleMode` TEXT, `itemStyleMode` TEXT, `content_category` TEXT, `font_size` INTEGER, `title_font_size` INTEGER, `font_color` INTEGER, `title_font_color` INTEGER, `is_show_title` TEXT, `title` TEXT, `max_show_count` INTEGER, `content_show_lines` INTEGER, `single_row_max_length` INTEGER, `background_type` INTEGER, `background_key` TEXT, `background_color` INTEGER, `background_img_path` TEXT, `left_right_padding` INTEGER, `gravity_mode` INTEGER, `sort_mode` TEXT, `is_sort_desc` TEXT, `createtime` INTEGER, `updatetime` INTEGER, `item_status` TEXT NOT NULL ON CONFLICT FAIL, `is_click_open_activity` TEXT, `choose_activity_info` TEXT, `preview_img_path` TEXT, `remark` TEXT, `widget_attr_json` TEXT, `cache_data` TEXT, `cache_data_bak` TEXT, `cache_data_time` INTEGER, `curr_data_index` INTEGER, `curr_data` TEXT, `version_int` INTEGER, `res_code` TEXT, `create_uid` TEXT, `app_version_code` INTEGER, `app_version_name` TEXT, `expand_data` TEXT, UNIQUE(`widget_type`,`widget_id`) ON CONFLICT ROLLBACK)";
  }

  /**
   * Reads every column by name, so the cursor's column order and any extra columns do not matter.
   * Numeric getters are given a null default, so a NULL or absent column leaves the boxed field
   * null rather than 0; string columns default to null as well.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, MagicWidgetModel model) {
    // The id is read first like any other column; a row from this table always has one because _id
    // is the primary key.
    model.set_id(cursor.getIntOrDefault("_id", null));
    model.setWidget_type(cursor.getStringOrDefault("widget_type"));
    model.setWidget_id(cursor.getIntOrDefault("widget_id", null));
    model.setAdd_from(cursor.getStringOrDefault("add_from"));
    model.setStyleMode(cursor.getStringOrDefault("styleMode"));
    model.setItemStyleMode(cursor.getStringOrDefault("itemStyleMode"));
    model.setContent_category(cursor.getStringOrDefault("content_category"));
    model.setFont_size(cursor.getIntOrDefault("font_size", null));
    model.setTitle_font_size(cursor.getIntOrDefault("title_font_size", null));
    model.setFont_color(cursor.getIntOrDefault("font_color", null));
    model.setTitle_font_color(cursor.getIntOrDefault("title_font_color", null));
    model.setIs_show_title(cursor.getStringOrDefault("is_show_title"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setMax_show_count(cursor.getIntOrDefault("max_show_count", null));
    model.setContent_show_lines(cursor.getIntOrDefault("content_show_lines", null));
    model.setSingle_row_max_length(cursor.getIntOrDefault("single_row_max_length", null));
    model.setBackground_type(cursor.getIntOrDefault("background_type", null));
    model.setBackground_key(cursor.getStringOrDefault("background_key"));
    model.setBackground_color(cursor.getIntOrDefault("background_color", null));
    model.setBackground_img_path(cursor.getStringOrDefault("background_img_path"));
    model.setLeft_right_padding(cursor.getIntOrDefault("left_right_padding", null));
    model.setGravity_mode(cursor.getIntOrDefault("gravity_mode", null));
    model.setSort_mode(cursor.getStringOrDefault("sort_mode"));
    model.setIs_sort_desc(cursor.getStringOrDefault("is_sort_desc"));
    model.setCreatetime(cursor.getLongOrDefault("createtime", null));
    model.setUpdatetime(cursor.getLongOrDefault("updatetime", null));
    // Only item_status falls back to a non-null default, "1", matching the value written when the
    // model held null.
    model.setItem_status(cursor.getStringOrDefault("item_status", "1"));
    model.setIs_click_open_activity(cursor.getStringOrDefault("is_click_open_activity"));
    model.setChoose_activity_info(cursor.getStringOrDefault("choose_activity_info"));
    model.setPreview_img_path(cursor.getStringOrDefault("preview_img_path"));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setWidget_attr_json(cursor.getStringOrDefault("widget_attr_json"));
    model.setCache_data(cursor.getStringOrDefault("cache_data"));
    model.setCache_data_bak(cursor.getStringOrDefault("cache_data_bak"));
    model.setCache_data_time(cursor.getLongOrDefault("cache_data_time", null));
    model.setCurr_data_index(cursor.getIntOrDefault("curr_data_index", null));
    model.setCurr_data(cursor.getStringOrDefault("curr_data"));
    model.setVersion_int(cursor.getIntOrDefault("version_int", null));
    model.setRes_code(cursor.getStringOrDefault("res_code"));
    model.setCreate_uid(cursor.getStringOrDefault("create_uid"));
    model.setApp_version_code(cursor.getIntOrDefault("app_version_code", null));
    model.setApp_version_name(cursor.getStringOrDefault("app_version_name"));
    model.setExpand_data(cursor.getStringOrDefault("expand_data"));
  }

  /**
   * A new saver is created on each call; it relies on updateAutoIncrement and
   * getAutoIncrementingId above to move the generated id into the model.
   */
  @Override
  public final ModelSaver<MagicWidgetModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<MagicWidgetModel>();
  }

  /**
   * Produces the full set of 43 values keyed by backtick-quoted column names, the same key form
   * bindToInsertValues uses.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, MagicWidgetModel model) {
    // Put before the other columns; a null id is stored in the ContentValues as null.
    contentValues.put("`_id`", model.get_id());

    // Reuses the insert mapping so the two ContentValues paths cannot drift apart on the other 42
    // columns.
    bindToInsertValues(contentValues, model);
  }

  /**
   * Puts the 42 non-key columns; ContentValues accepts null for the boxed getters, so unset fields
   * become SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MagicWidgetModel model) {
    values.put("`widget_type`", model.getWidget_type());
    values.put("`widget_id`", model.getWidget_id());
    values.put("`add_from`", model.getAdd_from());
    values.put("`styleMode`", model.getStyleMode());
    values.put("`itemStyleMode`", model.getItemStyleMode());
    values.put("`content_category`", model.getContent_category());
    values.put("`font_size`", model.getFont_size());
    values.put("`title_font_size`", model.getTitle_font_size());
    values.put("`font_color`", model.getFont_color());
    values.put("`title_font_color`", model.getTitle_font_color());
    values.put("`is_show_title`", model.getIs_show_title());
    values.put("`title`", model.getTitle());
    values.put("`max_show_count`", model.getMax_show_count());
    values.put("`content_show_lines`", model.getContent_show_lines());
    values.put("`single_row_max_length`", model.getSingle_row_max_length());
    values.put("`background_type`", model.getBackground_type());
    values.put("`background_key`", model.getBackground_key());
    values.put("`background_color`", model.getBackground_color());
    values.put("`background_img_path`", model.getBackground_img_path());
    values.put("`left_right_padding`", model.getLeft_right_padding());
    values.put("`gravity_mode`", model.getGravity_mode());
    values.put("`sort_mode`", model.getSort_mode());
    values.put("`is_sort_desc`", model.getIs_sort_desc());
    values.put("`createtime`", model.getCreatetime());
    values.put("`updatetime`", model.getUpdatetime());
    // Same "1" fallback as the statement binds, so a ContentValues insert or update also satisfies
    // the NOT NULL constraint.
    values.put("`item_status`", model.getItem_status()!= null ? model.getItem_status() : "1");
    values.put("`is_click_open_activity`", model.getIs_click_open_activity());
    values.put("`choose_activity_info`", model.getChoose_activity_info());
    values.put("`preview_img_path`", model.getPreview_img_path());
    values.put("`remark`", model.getRemark());
    values.put("`widget_attr_json`", model.getWidget_attr_json());
    values.put("`cache_data`", model.getCache_data());
    values.put("`cache_data_bak`", model.getCache_data_bak());
    values.put("`cache_data_time`", model.getCache_data_time());
    values.put("`curr_data_index`", model.getCurr_data_index());
    values.put("`curr_data`", model.getCurr_data());
    values.put("`version_int`", model.getVersion_int());
    values.put("`res_code`", model.getRes_code());
    values.put("`create_uid`", model.getCreate_uid());
    values.put("`app_version_code`", model.getApp_version_code());
    values.put("`app_version_name`", model.getApp_version_name());
    values.put("`expand_data`", model.getExpand_data());
  }

  /**
   * Serves getCompiledStatementQuery's 43 placeholders: _id goes to 1, then bindToInsertStatement
   * with start 1 fills 2 to 43, so for example item_status lands at 26 + 1 = 27.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, MagicWidgetModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    // The offset of 1 is what keeps every non-key column one slot after its position in the plain
    // insert.
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Unlike getInsertStatementQuery this includes `_id`, giving 43 columns and 43 placeholders, so
   * the model's own id is written rather than generated.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `MagicWidgetModel`(`_id`,`widget_type`,`widget_id`,`add_from`,`styleMode`,`itemStyleMode`,`content_category`,`font_size`,`title_font_size`,`font_color`,`title_font_color`,`is_show_title`,`title`,`max_show_count`,`content_show_lines`,`single_row_max_length`,`background_type`,`background_key`,`background_color`,`background_img_path`,`left_right_padding`,`gravity_mode`,`sort_mode`,`is_sort_desc`,`createtime`,`updatetime`,`item_status`,`is_click_open_activity`,`choose_activity_info`,`preview_img_path`,`remark`,`widget_attr_json`,`cache_data`,`cache_data_bak`,`cache_data_time`,`curr_data_index`,`curr_data`,`version_int`,`res_code`,`create_uid`,`app_version_code`,`app_version_name`,`expand_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Returns a fresh model with no columns set; loadFromCursor then fills it.
   */
  @Override
  public final MagicWidgetModel newInstance() {
    return new MagicWidgetModel();
  }

  /**
   * Resolves a column name to its Property, accepting the name with or without backticks. The
   * switch compares strings exactly, so "Title" or a name with surrounding spaces falls through to
   * the default case.
   */
  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks when they are missing, so both "title" and "`title`" reach the "`title`" case
    // below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`widget_type`": {
        return widget_type;
      }
      case "`widget_id`": {
        return widget_id;
      }
      case "`add_from`": {
        return add_from;
      }
      case "`styleMode`": {
        return styleMode;
      }
      case "`itemStyleMode`": {
        return itemStyleMode;
      }
      case "`content_category`": {
        return content_category;
      }
      case "`font_size`": {
        return font_size;
      }
      case "`title_font_size`": {
        return title_font_size;
      }
      case "`font_color`": {
        return font_color;
      }
      case "`title_font_color`": {
        return title_font_color;
      }
      case "`is_show_title`": {
        return is_show_title;
      }
      case "`title`": {
        return title;
      }
      case "`max_show_count`": {
        return max_show_count;
      }
      case "`content_show_lines`": {
        return content_show_lines;
      }
      case "`single_row_max_length`": {
        return single_row_max_length;
      }
      case "`background_type`": {
        return background_type;
      }
      case "`background_key`": {
        return background_key;
      }
      case "`background_color`": {
        return background_color;
      }
      case "`background_img_path`": {
        return background_img_path;
      }
      case "`left_right_padding`": {
        return left_right_padding;
      }
      case "`gravity_mode`": {
        return gravity_mode;
      }
      case "`sort_mode`": {
        return sort_mode;
      }
      case "`is_sort_desc`": {
        return is_sort_desc;
      }
      case "`createtime`": {
        return createtime;
      }
      case "`updatetime`": {
        return updatetime;
      }
      case "`item_status`": {
        return item_status;
      }
      case "`is_click_open_activity`": {
        return is_click_open_activity;
      }
      case "`choose_activity_info`": {
        return choose_activity_info;
      }
      case "`preview_img_path`": {
        return preview_img_path;
      }
      case "`remark`": {
        return remark;
      }
      case "`widget_attr_json`": {
        return widget_attr_json;
      }
      case "`cache_data`": {
        return cache_data;
      }
      case "`cache_data_bak`": {
        return cache_data_bak;
      }
      case "`cache_data_time`": {
        return cache_data_time;
      }
      case "`curr_data_index`": {
        return curr_data_index;
      }
      case "`curr_data`": {
        return curr_data;
      }
      case "`version_int`": {
        return version_int;
      }
      case "`res_code`": {
        return res_code;
      }
      case "`create_uid`": {
        return create_uid;
      }
      case "`app_version_code`": {
        return app_version_code;
      }
      case "`app_version_name`": {
        return app_version_name;
      }
      case "`expand_data`": {
        return expand_data;
      }
      // Unknown names are passed to ErrorReporter.report and produce null, so a caller that uses
      // the result must handle null.
      default: {
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }

  /**
   * Backtick-quoted to match the table name in each query string above.
   */
  @Override
  public final String getTableName() {
    return "`MagicWidgetModel`";
  }
}
