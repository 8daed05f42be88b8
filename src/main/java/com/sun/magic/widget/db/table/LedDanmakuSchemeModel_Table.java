/*
 * Maps LedDanmakuSchemeModel objects to and from the `LedDanmakuSchemeModel` SQLite table for
 * DBFlow. Static Property objects name the 48 columns for queries. The adapter methods copy a
 * model's getters into prepared insert, update and delete statements or into ContentValues, and
 * copy cursor rows back through the setters. Every binder and query string must list the columns
 * in one shared order, because parameters are bound by position, and `_id` is bound only where the
 * query text names it. item_status and sort_int get the same defaults, "1" and 0, on every write
 * path and on load.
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
 * The ModelAdapter base class drives these overrides: it asks for the query strings, prepares
 * them, and then calls the matching bind method with a model. Each query's placeholder count must
 * therefore equal the number of positions its binder fills.
 */
public final class LedDanmakuSchemeModel_Table extends ModelAdapter<LedDanmakuSchemeModel> {
  /**
   * Primary Key
   */
  public static final Property<Integer> _id = new Property<Integer>(LedDanmakuSchemeModel.class, "_id");

  /**
   * The creation query declares this column UNIQUE ON CONFLICT FAIL, so inserting or updating a
   * row whose res_code matches another row's fails the statement. Several rows may still hold NULL
   * here, since SQLite does not treat NULLs as equal for UNIQUE.
   */
  public static final Property<String> res_code = new Property<String>(LedDanmakuSchemeModel.class, "res_code");

  public static final Property<String> name = new Property<String>(LedDanmakuSchemeModel.class, "name");

  public static final Property<String> content_text = new Property<String>(LedDanmakuSchemeModel.class, "content_text");

  public static final Property<Integer> font_color = new Property<Integer>(LedDanmakuSchemeModel.class, "font_color");

  public static final Property<Integer> font_size = new Property<Integer>(LedDanmakuSchemeModel.class, "font_size");

  public static final Property<Integer> scroll_speed = new Property<Integer>(LedDanmakuSchemeModel.class, "scroll_speed");

  public static final Property<Integer> is_scrolling = new Property<Integer>(LedDanmakuSchemeModel.class, "is_scrolling");

  public static final Property<Integer> is_bold = new Property<Integer>(LedDanmakuSchemeModel.class, "is_bold");

  public static final Property<String> text_style = new Property<String>(LedDanmakuSchemeModel.class, "text_style");

  public static final Property<Integer> led_secondary_color = new Property<Integer>(LedDanmakuSchemeModel.class, "led_secondary_color");

  public static final Property<Integer> is_edge_light = new Property<Integer>(LedDanmakuSchemeModel.class, "is_edge_light");

  public static final Property<String> edge_colors_json = new Property<String>(LedDanmakuSchemeModel.class, "edge_colors_json");

  public static final Property<Integer> edge_primary_color = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_primary_color");

  public static final Property<Integer> edge_secondary_color = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_secondary_color");

  public static final Property<Integer> edge_third_color = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_third_color");

  public static final Property<Integer> edge_style = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_style");

  public static final Property<String> edge_effect = new Property<String>(LedDanmakuSchemeModel.class, "edge_effect");

  public static final Property<String> edge_shape = new Property<String>(LedDanmakuSchemeModel.class, "edge_shape");

  public static final Property<Integer> edge_size = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_size");

  public static final Property<Integer> edge_speed = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_speed");

  public static final Property<Integer> edge_radius = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_radius");

  public static final Property<Integer> edge_radius_customized = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_radius_customized");

  /**
   * This is the only floating-point column. It is stored as REAL and goes through bindFloatOrNull
   * and getFloatOrDefault, not the number binders used for the Integer columns.
   */
  public static final Property<Float> edge_ratio = new Property<Float>(LedDanmakuSchemeModel.class, "edge_ratio");

  public static final Property<Integer> edge_repeat = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_repeat");

  public static final Property<Integer> edge_direction = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_direction");

  public static final Property<String> edge_camera_mode = new Property<String>(LedDanmakuSchemeModel.class, "edge_camera_mode");

  public static final Property<Integer> edge_camera_mode_customized = new Property<Integer>(LedDanmakuSchemeModel.class, "edge_camera_mode_customized");

  public static final Property<Integer> background_type = new Property<Integer>(LedDanmakuSchemeModel.class, "background_type");

  public static final Property<String> background_key = new Property<String>(LedDanmakuSchemeModel.class, "background_key");

  public static final Property<Integer> background_color = new Property<Integer>(LedDanmakuSchemeModel.class, "background_color");

  public static final Property<String> music_name = new Property<String>(LedDanmakuSchemeModel.class, "music_name");

  /**
   * The creation query declares this column NOT NULL ON CONFLICT FAIL, yet the binders pass a null
   * scheme_json straight through as NULL. Callers must set it before any insert or update, or the
   * statement fails with a constraint error.
   */
  public static final Property<String> scheme_json = new Property<String>(LedDanmakuSchemeModel.class, "scheme_json");

  public static final Property<String> preview_img_path = new Property<String>(LedDanmakuSchemeModel.class, "preview_img_path");

  public static final Property<String> background_img_path = new Property<String>(LedDanmakuSchemeModel.class, "background_img_path");

  public static final Property<String> music_path = new Property<String>(LedDanmakuSchemeModel.class, "music_path");

  public static final Property<String> source_type = new Property<String>(LedDanmakuSchemeModel.class, "source_type");

  /**
   * This column is also NOT NULL ON CONFLICT FAIL, but unlike scheme_json every binder substitutes
   * "1" when the model holds null. loadFromCursor falls back to the same "1", so the model and the
   * stored row agree on the default.
   */
  public static final Property<String> item_status = new Property<String>(LedDanmakuSchemeModel.class, "item_status");

  /**
   * The table puts no constraint on this column, but all binders write 0 for a null value and
   * loadFromCursor reads 0 for a NULL cell. As a result, a row written through this adapter never
   * carries NULL here.
   */
  public static final Property<Integer> sort_int = new Property<Integer>(LedDanmakuSchemeModel.class, "sort_int");

  /**
   * create_time, update_time and create_uid_int are the only Long columns. They bind through
   * bindNumberOrNull and load through getLongOrDefault, so values beyond the int range survive the
   * round trip.
   */
  public static final Property<Long> create_time = new Property<Long>(LedDanmakuSchemeModel.class, "create_time");

  public static final Property<Long> update_time = new Property<Long>(LedDanmakuSchemeModel.class, "update_time");

  public static final Property<Integer> version_int = new Property<Integer>(LedDanmakuSchemeModel.class, "version_int");

  public static final Property<Integer> app_version_code = new Property<Integer>(LedDanmakuSchemeModel.class, "app_version_code");

  public static final Property<String> app_version_name = new Property<String>(LedDanmakuSchemeModel.class, "app_version_name");

  public static final Property<String> create_uid = new Property<String>(LedDanmakuSchemeModel.class, "create_uid");

  public static final Property<Long> create_uid_int = new Property<Long>(LedDanmakuSchemeModel.class, "create_uid_int");

  public static final Property<String> display_config_json = new Property<String>(LedDanmakuSchemeModel.class, "display_config_json");

  public static final Property<String> expand_data = new Property<String>(LedDanmakuSchemeModel.class, "expand_data");

  /**
   * The column order here matches getCompiledStatementQuery and the positions used by
   * bindToStatement: _id first, then the 47 data columns. Keep this array, the query strings and
   * every binder in step whenever a column is added, removed or moved.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, res_code, name, content_text, font_color, font_size, scroll_speed, is_scrolling, is_bold, text_style, led_secondary_color, is_edge_light, edge_colors_json, edge_primary_color, edge_secondary_color, edge_third_color, edge_style, edge_effect, edge_shape, edge_size, edge_speed, edge_radius, edge_radius_customized, edge_ratio, edge_repeat, edge_direction, edge_camera_mode, edge_camera_mode_customized, background_type, background_key, background_color, music_name, scheme_json, preview_img_path, background_img_path, music_path, source_type, item_status, sort_int, create_time, update_time, version_int, app_version_code, app_version_name, create_uid, create_uid_int, display_config_json, expand_data};

  @Override
  public final Class<LedDanmakuSchemeModel> getModelClass() {
    return LedDanmakuSchemeModel.class;
  }

  @Override
  public final String getTableName() {
    // Returns the table name already wrapped in backticks, the same quoted form every query string
    // in this adapter uses.
    return "`LedDanmakuSchemeModel`";
  }

  @Override
  public final LedDanmakuSchemeModel newInstance() {
    return new LedDanmakuSchemeModel();
  }

  /**
   * Returns the model's Integer id as a Number. The id is null for a model that has not been saved
   * or loaded, and exists treats a null id as a case that still needs a query.
   */
  @Override
  public final Number getAutoIncrementingId(LedDanmakuSchemeModel model) {
    return model.get_id();
  }

  /**
   * Names the column whose value getAutoIncrementingId reports and updateAutoIncrement writes back
   * into the model.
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
   * Fills 47 positions, from 1 + start to 47 + start, in the column order of
   * getInsertStatementQuery. With start 0 it serves that 47-placeholder insert, which leaves `_id`
   * for SQLite to assign. bindToStatement passes start 1, so the same code fills positions 2 to 48
   * after `_id` at position 1. For example, res_code lands at position 1 with start 0 and at
   * position 2 with start 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LedDanmakuSchemeModel model, int start) {
    statement.bindStringOrNull(1 + start, model.getRes_code());
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getContent_text());
    statement.bindNumberOrNull(4 + start, model.getFont_color());
    statement.bindNumberOrNull(5 + start, model.getFont_size());
    statement.bindNumberOrNull(6 + start, model.getScroll_speed());
    statement.bindNumberOrNull(7 + start, model.getIs_scrolling());
    statement.bindNumberOrNull(8 + start, model.getIs_bold());
    statement.bindStringOrNull(9 + start, model.getText_style());
    statement.bindNumberOrNull(10 + start, model.getLed_secondary_color());
    statement.bindNumberOrNull(11 + start, model.getIs_edge_light());
    statement.bindStringOrNull(12 + start, model.getEdge_colors_json());
    statement.bindNumberOrNull(13 + start, model.getEdge_primary_color());
    statement.bindNumberOrNull(14 + start, model.getEdge_secondary_color());
    statement.bindNumberOrNull(15 + start, model.getEdge_third_color());
    statement.bindNumberOrNull(16 + start, model.getEdge_style());
    statement.bindStringOrNull(17 + start, model.getEdge_effect());
    statement.bindStringOrNull(18 + start, model.getEdge_shape());
    statement.bindNumberOrNull(19 + start, model.getEdge_size());
    statement.bindNumberOrNull(20 + start, model.getEdge_speed());
    statement.bindNumberOrNull(21 + start, model.getEdge_radius());
    statement.bindNumberOrNull(22 + start, model.getEdge_radius_customized());
    statement.bindFloatOrNull(23 + start, model.getEdge_ratio());
    statement.bindNumberOrNull(24 + start, model.getEdge_repeat());
    statement.bindNumberOrNull(25 + start, model.getEdge_direction());
    statement.bindStringOrNull(26 + start, model.getEdge_camera_mode());
    statement.bindNumberOrNull(27 + start, model.getEdge_camera_mode_customized());
    statement.bindNumberOrNull(28 + start, model.getBackground_type());
    statement.bindStringOrNull(29 + start, model.getBackground_key());
    statement.bindNumberOrNull(30 + start, model.getBackground_color());
    statement.bindStringOrNull(31 + start, model.getMusic_name());
    statement.bindStringOrNull(32 + start, model.getScheme_json());
    statement.bindStringOrNull(33 + start, model.getPreview_img_path());
    statement.bindStringOrNull(34 + start, model.getBackground_img_path());
    statement.bindStringOrNull(35 + start, model.getMusic_path());
    statement.bindStringOrNull(36 + start, model.getSource_type());
    // item_status is NOT NULL in the table, so a null status is replaced with "1" rather than
    // bound as NULL, which would make the insert fail.
    if (model.getItem_status() != null) {
      statement.bindString(37 + start, model.getItem_status());
    } else {
      statement.bindString(37 + start, "1");
    }
    // A null sort order is bound as 0 through bindLong; a set value goes through bindNumber at the
    // same position.
    if (model.getSort_int() != null) {
      statement.bindNumber(38 + start, model.getSort_int());
    } else {
      statement.bindLong(38 + start, 0);
    }
    statement.bindNumberOrNull(39 + start, model.getCreate_time());
    statement.bindNumberOrNull(40 + start, model.getUpdate_time());
    statement.bindNumberOrNull(41 + start, model.getVersion_int());
    statement.bindNumberOrNull(42 + start, model.getApp_version_code());
    statement.bindStringOrNull(43 + start, model.getApp_version_name());
    statement.bindStringOrNull(44 + start, model.getCreate_uid());
    statement.bindNumberOrNull(45 + start, model.getCreate_uid_int());
    statement.bindStringOrNull(46 + start, model.getDisplay_config_json());
    statement.bindStringOrNull(47 + start, model.getExpand_data());
  }

  /**
   * Builds ContentValues for every column except `_id`, keyed by the backtick-quoted column names.
   * It applies the same null defaults as bindToInsertStatement, so both insert routes store
   * identical rows for the same model.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LedDanmakuSchemeModel model) {
    values.put("`res_code`", model.getRes_code());
    values.put("`name`", model.getName());
    values.put("`content_text`", model.getContent_text());
    values.put("`font_color`", model.getFont_color());
    values.put("`font_size`", model.getFont_size());
    values.put("`scroll_speed`", model.getScroll_speed());
    values.put("`is_scrolling`", model.getIs_scrolling());
    values.put("`is_bold`", model.getIs_bold());
    values.put("`text_style`", model.getText_style());
    values.put("`led_secondary_color`", model.getLed_secondary_color());
    values.put("`is_edge_light`", model.getIs_edge_light());
    values.put("`edge_colors_json`", model.getEdge_colors_json());
    values.put("`edge_primary_color`", model.getEdge_primary_color());
    values.put("`edge_secondary_color`", model.getEdge_secondary_color());
    values.put("`edge_third_color`", model.getEdge_third_color());
    values.put("`edge_style`", model.getEdge_style());
    values.put("`edge_effect`", model.getEdge_effect());
    values.put("`edge_shape`", model.getEdge_shape());
    values.put("`edge_size`", model.getEdge_size());
    values.put("`edge_speed`", model.getEdge_speed());
    values.put("`edge_radius`", model.getEdge_radius());
    values.put("`edge_radius_customized`", model.getEdge_radius_customized());
    values.put("`edge_ratio`", model.getEdge_ratio());
    values.put("`edge_repeat`", model.getEdge_repeat());
    values.put("`edge_direction`", model.getEdge_direction());
    values.put("`edge_camera_mode`", model.getEdge_camera_mode());
    values.put("`edge_camera_mode_customized`", model.getEdge_camera_mode_customized());
    values.put("`background_type`", model.getBackground_type());
    values.put("`background_key`", model.getBackground_key());
    values.put("`background_color`", model.getBackground_color());
    values.put("`music_name`", model.getMusic_name());
    values.put("`scheme_json`", model.getScheme_json());
    values.put("`preview_img_path`", model.getPreview_img_path());
    values.put("`background_img_path`", model.getBackground_img_path());
    values.put("`music_path`", model.getMusic_path());
    values.put("`source_type`", model.getSource_type());
    // Same default as the statement binder: a null item_status becomes "1" to satisfy the NOT NULL
    // constraint.
    if (model.getItem_status() != null) {
      values.put("`item_status`", model.getItem_status());
    } else {
      values.put("`item_status`", "1");
    }
    if (model.getSort_int() != null) {
      values.put("`sort_int`", model.getSort_int());
    } else {
      // The literal 0 boxes to Integer, so put(String, Integer) is chosen, which matches the type
      // stored when sort_int is set.
      values.put("`sort_int`", 0);
    }
    values.put("`create_time`", model.getCreate_time());
    values.put("`update_time`", model.getUpdate_time());
    values.put("`version_int`", model.getVersion_int());
    values.put("`app_version_code`", model.getApp_version_code());
    values.put("`app_version_name`", model.getApp_version_name());
    values.put("`create_uid`", model.getCreate_uid());
    values.put("`create_uid_int`", model.getCreate_uid_int());
    values.put("`display_config_json`", model.getDisplay_config_json());
    values.put("`expand_data`", model.getExpand_data());
  }

  /**
   * Puts `_id` ahead of the insert values to give a full-row ContentValues. If the id is null, the
   * `_id` key is present with a null value.
   */
  @Override
  public final void bindToContentValues(ContentValues values, LedDanmakuSchemeModel model) {
    values.put("`_id`", model.get_id());
    bindToInsertValues(values, model);
  }

  /**
   * Binds `_id` at position 1, then delegates with start 1 so the data columns fill positions 2 to
   * 48. This matches the 48 placeholders of getCompiledStatementQuery. A null id is bound as NULL,
   * and SQLite's INTEGER PRIMARY KEY AUTOINCREMENT then assigns a new row id in its place.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, LedDanmakuSchemeModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Binds 49 positions for getUpdateStatementQuery. Position 1 is the SET `_id`=? value, positions
   * 2 to 48 are the data columns one place later than in bindToInsertStatement, and position 49 is
   * the WHERE `_id`=? key. For a model with id 5, the value 5 goes into both position 1 and
   * position 49, so the row keeps its id while every other column is overwritten. Positions are
   * written out as fixed numbers here, so this method must be edited separately from the insert
   * binder.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LedDanmakuSchemeModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    statement.bindStringOrNull(2, model.getRes_code());
    statement.bindStringOrNull(3, model.getName());
    statement.bindStringOrNull(4, model.getContent_text());
    statement.bindNumberOrNull(5, model.getFont_color());
    statement.bindNumberOrNull(6, model.getFont_size());
    statement.bindNumberOrNull(7, model.getScroll_speed());
    statement.bindNumberOrNull(8, model.getIs_scrolling());
    statement.bindNumberOrNull(9, model.getIs_bold());
    statement.bindStringOrNull(10, model.getText_style());
    statement.bindNumberOrNull(11, model.getLed_secondary_color());
    statement.bindNumberOrNull(12, model.getIs_edge_light());
    statement.bindStringOrNull(13, model.getEdge_colors_json());
    statement.bindNumberOrNull(14, model.getEdge_primary_color());
    statement.bindNumberOrNull(15, model.getEdge_secondary_color());
    statement.bindNumberOrNull(16, model.getEdge_third_color());
    statement.bindNumberOrNull(17, model.getEdge_style());
    statement.bindStringOrNull(18, model.getEdge_effect());
    statement.bindStringOrNull(19, model.getEdge_shape());
    statement.bindNumberOrNull(20, model.getEdge_size());
    statement.bindNumberOrNull(21, model.getEdge_speed());
    statement.bindNumberOrNull(22, model.getEdge_radius());
    statement.bindNumberOrNull(23, model.getEdge_radius_customized());
    statement.bindFloatOrNull(24, model.getEdge_ratio());
    statement.bindNumberOrNull(25, model.getEdge_repeat());
    statement.bindNumberOrNull(26, model.getEdge_direction());
    statement.bindStringOrNull(27, model.getEdge_camera_mode());
    statement.bindNumberOrNull(28, model.getEdge_camera_mode_customized());
    statement.bindNumberOrNull(29, model.getBackground_type());
    statement.bindStringOrNull(30, model.getBackground_key());
    statement.bindNumberOrNull(31, model.getBackground_color());
    statement.bindStringOrNull(32, model.getMusic_name());
    statement.bindStringOrNull(33, model.getScheme_json());
    statement.bindStringOrNull(34, model.getPreview_img_path());
    statement.bindStringOrNull(35, model.getBackground_img_path());
    statement.bindStringOrNull(36, model.getMusic_path());
    statement.bindStringOrNull(37, model.getSource_type());
    // The same item_status and sort_int defaults as on insert apply here, so an update never
    // writes NULL into either column.
    if (model.getItem_status() != null) {
      statement.bindString(38, model.getItem_status());
    } else {
      statement.bindString(38, "1");
    }
    if (model.getSort_int() != null) {
      statement.bindNumber(39, model.getSort_int());
    } else {
      statement.bindLong(39, 0);
    }
    statement.bindNumberOrNull(40, model.getCreate_time());
    statement.bindNumberOrNull(41, model.getUpdate_time());
    statement.bindNumberOrNull(42, model.getVersion_int());
    statement.bindNumberOrNull(43, model.getApp_version_code());
    statement.bindStringOrNull(44, model.getApp_version_name());
    statement.bindStringOrNull(45, model.getCreate_uid());
    statement.bindNumberOrNull(46, model.getCreate_uid_int());
    statement.bindStringOrNull(47, model.getDisplay_config_json());
    statement.bindStringOrNull(48, model.getExpand_data());
    // This is the WHERE key: the model's current id selects the single row to overwrite. A null id
    // binds NULL and matches no row, because `_id`=NULL is never true in SQL.
    statement.bindNumberOrNull(49, model.get_id());
  }

  /**
   * Fills the single placeholder of getDeleteStatementQuery with the model's id. As with update, a
   * null id matches and deletes nothing.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LedDanmakuSchemeModel model) {
    statement.bindNumberOrNull(1, model.get_id());
  }

  /**
   * Returns false without touching the database only when the id is set and not positive, for
   * example 0 or -3. A positive id such as 7, or a null id, runs a SELECT COUNT with the
   * primary-key clause and returns whether any row matched.
   */
  @Override
  public final boolean exists(LedDanmakuSchemeModel model, DatabaseWrapper wrapper) {
    return ((model.get_id() != null && model.get_id() > 0)|| model.get_id() == null) && SQLite.selectCountOf()
    .from(LedDanmakuSchemeModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LedDanmakuSchemeModel model) {
    // Builds `_id` equals the model's id as the only condition, since `_id` is the sole primary
    // key. exists uses this clause to count the matching row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  /**
   * Maps a column name to its Property. quoteIfNeeded adds backticks when they are absent, so both
   * "name" and "`name`" reach the same case. Matching is exact and case-sensitive, so "Name" falls
   * through to the default.
   */
  @Override
  public final Property getProperty(String propertyName) {
    String columnName = QueryBuilder.quoteIfNeeded(propertyName);
    switch (columnName) {
      case "`_id`": {
        return _id;
      }
      case "`res_code`": {
        return res_code;
      }
      case "`name`": {
        return name;
      }
      case "`content_text`": {
        return content_text;
      }
      case "`font_color`": {
        return font_color;
      }
      case "`font_size`": {
        return font_size;
      }
      case "`scroll_speed`": {
        return scroll_speed;
      }
      case "`is_scrolling`": {
        return is_scrolling;
      }
      case "`is_bold`": {
        return is_bold;
      }
      case "`text_style`": {
        return text_style;
      }
      case "`led_secondary_color`": {
        return led_secondary_color;
      }
      case "`is_edge_light`": {
        return is_edge_light;
      }
      case "`edge_colors_json`": {
        return edge_colors_json;
      }
      case "`edge_primary_color`": {
        return edge_primary_color;
      }
      case "`edge_secondary_color`": {
        return edge_secondary_color;
      }
      case "`edge_third_color`": {
        return edge_third_color;
      }
      case "`edge_style`": {
        return edge_style;
      }
      case "`edge_effect`": {
        return edge_effect;
      }
      case "`edge_shape`": {
        return edge_shape;
      }
      case "`edge_size`": {
        return edge_size;
      }
      case "`edge_speed`": {
        return edge_speed;
      }
      case "`edge_radius`": {
        return edge_radius;
      }
      case "`edge_radius_customized`": {
        return edge_radius_customized;
      }
      case "`edge_ratio`": {
        return edge_ratio;
      }
      case "`edge_repeat`": {
        return edge_repeat;
      }
      case "`edge_direction`": {
        return edge_direction;
      }
      case "`edge_camera_mode`": {
        return edge_camera_mode;
      }
      case "`edge_camera_mode_customized`": {
        return edge_camera_mode_customized;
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
      case "`music_name`": {
        return music_name;
      }
      case "`scheme_json`": {
        return scheme_json;
      }
      case "`preview_img_path`": {
        return preview_img_path;
      }
      case "`background_img_path`": {
        return background_img_path;
      }
      case "`music_path`": {
        return music_path;
      }
      case "`source_type`": {
        return source_type;
      }
      case "`item_status`": {
        return item_status;
      }
      case "`sort_int`": {
        return sort_int;
      }
      case "`create_time`": {
        return create_time;
      }
      case "`update_time`": {
        return update_time;
      }
      case "`version_int`": {
        return version_int;
      }
      case "`app_version_code`": {
        return app_version_code;
      }
      case "`app_version_name`": {
        return app_version_name;
      }
      case "`create_uid`": {
        return create_uid;
      }
      case "`create_uid_int`": {
        return create_uid_int;
      }
      case "`display_config_json`": {
        return display_config_json;
      }
      case "`expand_data`": {
        return expand_data;
      }
      // Reached for any name outside the 48 columns. The mismatch is reported through
      // ErrorReporter and null is returned instead of throwing, so callers must be ready for a
      // null Property.
      default: {
        ErrorReporter.reportError("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }

  /**
   * Creates the table only if it is absent, so changing this text does not alter a table that
   * already exists. The binders must respect these constraints: `_id` auto-increments, res_code is
   * UNIQUE, and scheme_json and item_status are NOT NULL. Each ON CONFLICT FAIL makes the
   * offending insert or update fail with a constraint error.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LedDanmakuSchemeModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `res_code` TEXT UNIQUE ON CONFLICT FAIL, `name` TEXT, `content_text` TEXT, `font_color` INTEGER, `font_size` INTEGER, `scroll_speed` INTEGER, `is_scrolling` INTEGER, `is_bold` INTEGER, `text_style` TEXT, `led_secondary_color` INTEGER, `is_edge_light` INTEGER, `edge_colors_json` TEXT, `edge_primary_color` INTEGER, `edge_secondary_color` INTEGER, `edge_third_color` INTEGER, `edge_style` INTEGER, `edge_effect` TEXT, `edge_shape` TEXT, `edge_size` INTEGER, `edge_speed` INTEGER, `edge_radius` INTEGER, `edge_radius_customized` INTEGER, `edge_ratio` REAL, `edge_repeat` INTEGER, `edge_direction` INTEGER, `edge_camera_mode` TEXT, `edge_camera_mode_customized` INTEGER, `background_type` INTEGER, `background_key` TEXT, `background_color` INTEGER, `music_name` TEXT, `scheme_json` TEXT NOT NULL ON CONFLICT FAIL, `preview_img_path` TEXT, `background_img_path` TEXT, `music_path` TEXT, `source_type` TEXT, `item_status` TEXT NOT NULL ON CONFLICT FAIL, `sort_int` INTEGER, `create_time` INTEGER, `update_time` INTEGER, `version_int` INTEGER, `app_version_code` INTEGER, `app_version_name` TEXT, `create_uid` TEXT, `create_uid_int` INTEGER, `display_config_json` TEXT, `expand_data` TEXT)";
  }

  @Override
  public final void updateAutoIncrement(LedDanmakuSchemeModel model, Number id) {
    // intValue narrows the row id passed in to the int that the model's Integer id holds.
    model.set_id(id.intValue());
  }

  /**
   * Copies one cursor row into the model by column name, so the cursor's column order does not
   * matter. The OrDefault readers return the given default when a cell is NULL, here null for most
   * columns. Nullable fields therefore stay null instead of becoming 0 or an empty string.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, LedDanmakuSchemeModel model) {
    // _id is read with a null default, so a row without an id leaves the model's id null. exists
    // then handles it as a case that needs a query.
    model.set_id(cursor.getIntOrDefault("_id",null));
    model.setRes_code(cursor.getStringOrDefault("res_code"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setContent_text(cursor.getStringOrDefault("content_text"));
    model.setFont_color(cursor.getIntOrDefault("font_color",null));
    model.setFont_size(cursor.getIntOrDefault("font_size",null));
    model.setScroll_speed(cursor.getIntOrDefault("scroll_speed",null));
    model.setIs_scrolling(cursor.getIntOrDefault("is_scrolling",null));
    model.setIs_bold(cursor.getIntOrDefault("is_bold",null));
    model.setText_style(cursor.getStringOrDefault("text_style"));
    model.setLed_secondary_color(cursor.getIntOrDefault("led_secondary_color",null));
    model.setIs_edge_light(cursor.getIntOrDefault("is_edge_light",null));
    model.setEdge_colors_json(cursor.getStringOrDefault("edge_colors_json"));
    model.setEdge_primary_color(cursor.getIntOrDefault("edge_primary_color",null));
    model.setEdge_secondary_color(cursor.getIntOrDefault("edge_secondary_color",null));
    model.setEdge_third_color(cursor.getIntOrDefault("edge_third_color",null));
    model.setEdge_style(cursor.getIntOrDefault("edge_style",null));
    model.setEdge_effect(cursor.getStringOrDefault("edge_effect"));
    model.setEdge_shape(cursor.getStringOrDefault("edge_shape"));
    model.setEdge_size(cursor.getIntOrDefault("edge_size",null));
    model.setEdge_speed(cursor.getIntOrDefault("edge_speed",null));
    model.setEdge_radius(cursor.getIntOrDefault("edge_radius",null));
    model.setEdge_radius_customized(cursor.getIntOrDefault("edge_radius_customized",null));
    model.setEdge_ratio(cursor.getFloatOrDefault("edge_ratio",null));
    model.setEdge_repeat(cursor.getIntOrDefault("edge_repeat",null));
    model.setEdge_direction(cursor.getIntOrDefault("edge_direction",null));
    model.setEdge_camera_mode(cursor.getStringOrDefault("edge_camera_mode"));
    model.setEdge_camera_mode_customized(cursor.getIntOrDefault("edge_camera_mode_customized",null));
    model.setBackground_type(cursor.getIntOrDefault("background_type",null));
    model.setBackground_key(cursor.getStringOrDefault("background_key"));
    model.setBackground_color(cursor.getIntOrDefault("background_color",null));
    model.setMusic_name(cursor.getStringOrDefault("music_name"));
    model.setScheme_json(cursor.getStringOrDefault("scheme_json"));
    model.setPreview_img_path(cursor.getStringOrDefault("preview_img_path"));
    model.setBackground_img_path(cursor.getStringOrDefault("background_img_path"));
    model.setMusic_path(cursor.getStringOrDefault("music_path"));
    model.setSource_type(cursor.getStringOrDefault("source_type"));
    // Mirrors the write-side defaults: a NULL item_status loads as "1" and a NULL sort_int as 0. A
    // model read back therefore matches what the binders would store for it.
    model.setItem_status(cursor.getStringOrDefault("item_status","1"));
    model.setSort_int(cursor.getIntOrDefault("sort_int",0));
    model.setCreate_time(cursor.getLongOrDefault("create_time",null));
    model.setUpdate_time(cursor.getLongOrDefault("update_time",null));
    model.setVersion_int(cursor.getIntOrDefault("version_int",null));
    model.setApp_version_code(cursor.getIntOrDefault("app_version_code",null));
    model.setApp_version_name(cursor.getStringOrDefault("app_version_name"));
    model.setCreate_uid(cursor.getStringOrDefault("create_uid"));
    model.setCreate_uid_int(cursor.getLongOrDefault("create_uid_int",null));
    model.setDisplay_config_json(cursor.getStringOrDefault("display_config_json"));
    model.setExpand_data(cursor.getStringOrDefault("expand_data"));
  }

  /**
   * AutoIncrementModelSaver suits this table because `_id` is AUTOINCREMENT. After an insert it
   * feeds the database-assigned id back into the model through updateAutoIncrement.
   */
  @Override
  public final ModelSaver<LedDanmakuSchemeModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<LedDanmakuSchemeModel>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This full-row insert has 48 placeholders, with `_id` included, and bindToStatement fills
    // them. An explicit id is stored as the row's key rather than one SQLite picks.
    return "INSERT INTO `LedDanmakuSchemeModel`(`_id`,`res_code`,`name`,`content_text`,`font_color`,`font_size`,`scroll_speed`,`is_scrolling`,`is_bold`,`text_style`,`led_secondary_color`,`is_edge_light`,`edge_colors_json`,`edge_primary_color`,`edge_secondary_color`,`edge_third_color`,`edge_style`,`edge_effect`,`edge_shape`,`edge_size`,`edge_speed`,`edge_radius`,`edge_radius_customized`,`edge_ratio`,`edge_repeat`,`edge_direction`,`edge_camera_mode`,`edge_camera_mode_customized`,`background_type`,`background_key`,`background_color`,`music_name`,`scheme_json`,`preview_img_path`,`background_img_path`,`music_path`,`source_type`,`item_status`,`sort_int`,`create_time`,`update_time`,`version_int`,`app_version_code`,`app_version_name`,`create_uid`,`create_uid_int`,`display_config_json`,`expand_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // This insert leaves out `_id` and has 47 placeholders, filled by bindToInsertStatement with
    // start 0, so SQLite assigns the id.
    return "INSERT INTO `LedDanmakuSchemeModel`(`res_code`,`name`,`content_text`,`font_color`,`font_size`,`scroll_speed`,`is_scrolling`,`is_bold`,`text_style`,`led_secondary_color`,`is_edge_light`,`edge_colors_json`,`edge_primary_color`,`edge_secondary_color`,`edge_third_color`,`edge_style`,`edge_effect`,`edge_shape`,`edge_size`,`edge_speed`,`edge_radius`,`edge_radius_customized`,`edge_ratio`,`edge_repeat`,`edge_direction`,`edge_camera_mode`,`edge_camera_mode_customized`,`background_type`,`background_key`,`background_color`,`music_name`,`scheme_json`,`preview_img_path`,`background_img_path`,`music_path`,`source_type`,`item_status`,`sort_int`,`create_time`,`update_time`,`version_int`,`app_version_code`,`app_version_name`,`create_uid`,`create_uid_int`,`display_config_json`,`expand_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Has 49 placeholders: 48 SET values starting with `_id`, plus the WHERE key. They match
    // bindToUpdateStatement position for position, so adding a column means adding it in both
    // places.
    return "UPDATE `LedDanmakuSchemeModel` SET `_id`=?,`res_code`=?,`name`=?,`content_text`=?,`font_color`=?,`font_size`=?,`scroll_speed`=?,`is_scrolling`=?,`is_bold`=?,`text_style`=?,`led_secondary_color`=?,`is_edge_light`=?,`edge_colors_json`=?,`edge_primary_color`=?,`edge_secondary_color`=?,`edge_third_color`=?,`edge_style`=?,`edge_effect`=?,`edge_shape`=?,`edge_size`=?,`edge_speed`=?,`edge_radius`=?,`edge_radius_customized`=?,`edge_ratio`=?,`edge_repeat`=?,`edge_direction`=?,`edge_camera_mode`=?,`edge_camera_mode_customized`=?,`background_type`=?,`background_key`=?,`background_color`=?,`music_name`=?,`scheme_json`=?,`preview_img_path`=?,`background_img_path`=?,`music_path`=?,`source_type`=?,`item_status`=?,`sort_int`=?,`create_time`=?,`update_time`=?,`version_int`=?,`app_version_code`=?,`app_version_name`=?,`create_uid`=?,`create_uid_int`=?,`display_config_json`=?,`expand_data`=? WHERE `_id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Has one placeholder, the primary key, filled by bindToDeleteStatement.
    return "DELETE FROM `LedDanmakuSchemeModel` WHERE `_id`=?";
  }

  /**
   * The DatabaseDefinition is passed on to ModelAdapter, which ties this adapter to the database
   * that holds the table.
   */
  public LedDanmakuSchemeModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }
}
