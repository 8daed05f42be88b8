/*
 * Maps LyricModel objects to and from the `lyric_model` SQLite table through DBFlow's ModelAdapter
 * contract. The static Property fields name the 24 columns for query building. The SQL strings and
 * the bind methods must agree on column order, because each binder fills `?` placeholders by
 * position. Plain inserts leave out `_id` so SQLite assigns it, and the generated id reaches the
 * model through updateAutoIncrement; the compiled insert, update and delete carry `_id` explicitly
 * and match rows by it. Reads go through loadFromCursor, and item_status is written as a non-null
 * string that falls back to "0".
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
 * Adapter that DBFlow looks up for LyricModel; every method reads or writes the model only through
 * its getters and setters.
 */
public final class LyricModel_Table extends ModelAdapter<LyricModel> {
  /**
   * Primary key column, declared INTEGER PRIMARY KEY AUTOINCREMENT in getCreationQuery, and the
   * only column used to identify a row in exists, update and delete.
   */
  public static final Property<Integer> _id = new Property<Integer>(LyricModel.class, "_id");

  public static final Property<Integer> version_int = new Property<Integer>(LyricModel.class, "version_int");

  public static final Property<String> pkg = new Property<String>(LyricModel.class, "pkg");

  public static final Property<String> key = new Property<String>(LyricModel.class, "key");

  public static final Property<String> lrc_content = new Property<String>(LyricModel.class, "lrc_content");

  public static final Property<String> lrc_type = new Property<String>(LyricModel.class, "lrc_type");

  public static final Property<String> title = new Property<String>(LyricModel.class, "title");

  public static final Property<String> subtitle = new Property<String>(LyricModel.class, "subtitle");

  public static final Property<String> description = new Property<String>(LyricModel.class, "description");

  public static final Property<String> albumName = new Property<String>(LyricModel.class, "albumName");

  public static final Property<String> albumArtist = new Property<String>(LyricModel.class, "albumArtist");

  public static final Property<String> artist = new Property<String>(LyricModel.class, "artist");

  public static final Property<Long> duration = new Property<Long>(LyricModel.class, "duration");

  public static final Property<Long> numTracks = new Property<Long>(LyricModel.class, "numTracks");

  public static final Property<Long> discTracks = new Property<Long>(LyricModel.class, "discTracks");

  public static final Property<String> album_path = new Property<String>(LyricModel.class, "album_path");

  public static final Property<String> media_id = new Property<String>(LyricModel.class, "media_id");

  public static final Property<String> music_id = new Property<String>(LyricModel.class, "music_id");

  public static final Property<String> from = new Property<String>(LyricModel.class, "from");

  public static final Property<String> item_status = new Property<String>(LyricModel.class, "item_status");

  public static final Property<Long> create_time = new Property<Long>(LyricModel.class, "create_time");

  public static final Property<Long> modify_time = new Property<Long>(LyricModel.class, "modify_time");

  public static final Property<String> remark = new Property<String>(LyricModel.class, "remark");

  public static final Property<String> remark2 = new Property<String>(LyricModel.class, "remark2");

  /**
   * Same order as the column list in getCreationQuery and getCompiledStatementQuery; returned as
   * this very array by getAllColumnProperties, so changing an element here changes it for every
   * caller.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, version_int, pkg, key, lrc_content, lrc_type, title, subtitle, description, albumName, albumArtist, artist, duration, numTracks, discTracks, album_path, media_id, music_id, from, item_status, create_time, modify_time, remark, remark2};

  public LyricModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Binds every column except `_id`, each at its column position plus start. With start 0 it fills
   * the 23 placeholders of getInsertStatementQuery; bindToStatement passes 1, so version_int lands
   * at 2 instead of 1 and `_id` can sit at 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LyricModel model, int start) {
    statement.bindNumberOrNull(1 + start, model.getVersion_int());
    statement.bindStringOrNull(2 + start, model.getPkg());
    statement.bindStringOrNull(3 + start, model.getKey());
    statement.bindStringOrNull(4 + start, model.getLrc_content());
    statement.bindStringOrNull(5 + start, model.getLrc_type());
    statement.bindStringOrNull(6 + start, model.getTitle());
    statement.bindStringOrNull(7 + start, model.getSubtitle());
    statement.bindStringOrNull(8 + start, model.getDescription());
    statement.bindStringOrNull(9 + start, model.getAlbumName());
    statement.bindStringOrNull(10 + start, model.getAlbumArtist());
    statement.bindStringOrNull(11 + start, model.getArtist());
    statement.bindNumberOrNull(12 + start, model.getDuration());
    statement.bindNumberOrNull(13 + start, model.getNumTracks());
    statement.bindNumberOrNull(14 + start, model.getDiscTracks());
    statement.bindStringOrNull(15 + start, model.getAlbum_path());
    statement.bindStringOrNull(16 + start, model.getMedia_id());
    statement.bindStringOrNull(17 + start, model.getMusic_id());
    statement.bindStringOrNull(18 + start, model.getFrom());
    // item_status is NOT NULL ON CONFLICT FAIL in the schema, so binding null would make the
    // insert fail; "0" is bound instead, the same default used in the other binders and in
    // loadFromCursor.
    if (model.getItem_status() != null) {
      statement.bindString(19 + start, model.getItem_status());
    } else {
      statement.bindString(19 + start, "0");
    }
    statement.bindNumberOrNull(20 + start, model.getCreate_time());
    statement.bindNumberOrNull(21 + start, model.getModify_time());
    statement.bindStringOrNull(22 + start, model.getRemark());
    statement.bindStringOrNull(23 + start, model.getRemark2());
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, LyricModel model) {
    contentValues.put("`_id`", model.get_id());
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, LyricModel model) {
    // Keys are backtick-quoted column names, matching the quoting in the SQL strings of this
    // class.
    contentValues.put("`version_int`", model.getVersion_int());
    contentValues.put("`pkg`", model.getPkg());
    contentValues.put("`key`", model.getKey());
    contentValues.put("`lrc_content`", model.getLrc_content());
    contentValues.put("`lrc_type`", model.getLrc_type());
    contentValues.put("`title`", model.getTitle());
    contentValues.put("`subtitle`", model.getSubtitle());
    contentValues.put("`description`", model.getDescription());
    contentValues.put("`albumName`", model.getAlbumName());
    contentValues.put("`albumArtist`", model.getAlbumArtist());
    contentValues.put("`artist`", model.getArtist());
    contentValues.put("`duration`", model.getDuration());
    contentValues.put("`numTracks`", model.getNumTracks());
    contentValues.put("`discTracks`", model.getDiscTracks());
    contentValues.put("`album_path`", model.getAlbum_path());
    contentValues.put("`media_id`", model.getMedia_id());
    contentValues.put("`music_id`", model.getMusic_id());
    contentValues.put("`from`", model.getFrom());
    // Same null rule as the statement binders: item_status never goes into ContentValues as null.
    if (model.getItem_status() != null) {
      contentValues.put("`item_status`", model.getItem_status());
    } else {
      contentValues.put("`item_status`", "0");
    }
    contentValues.put("`create_time`", model.getCreate_time());
    contentValues.put("`modify_time`", model.getModify_time());
    contentValues.put("`remark`", model.getRemark());
    contentValues.put("`remark2`", model.getRemark2());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, LyricModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LyricModel model) {
    statement.bindNumberOrNull(1, model.get_id());
    statement.bindNumberOrNull(2, model.getVersion_int());
    statement.bindStringOrNull(3, model.getPkg());
    statement.bindStringOrNull(4, model.getKey());
    statement.bindStringOrNull(5, model.getLrc_content());
    statement.bindStringOrNull(6, model.getLrc_type());
    statement.bindStringOrNull(7, model.getTitle());
    statement.bindStringOrNull(8, model.getSubtitle());
    statement.bindStringOrNull(9, model.getDescription());
    statement.bindStringOrNull(10, model.getAlbumName());
    statement.bindStringOrNull(11, model.getAlbumArtist());
    statement.bindStringOrNull(12, model.getArtist());
    statement.bindNumberOrNull(13, model.getDuration());
    statement.bindNumberOrNull(14, model.getNumTracks());
    statement.bindNumberOrNull(15, model.getDiscTracks());
    statement.bindStringOrNull(16, model.getAlbum_path());
    statement.bindStringOrNull(17, model.getMedia_id());
    statement.bindStringOrNull(18, model.getMusic_id());
    statement.bindStringOrNull(19, model.getFrom());
    // Position 20 here, one later than in bindToInsertStatement with start 0, because `_id`
    // occupies position 1 of this statement.
    if (model.getItem_status() != null) {
      statement.bindString(20, model.getItem_status());
    } else {
      statement.bindString(20, "0");
    }
    statement.bindNumberOrNull(21, model.getCreate_time());
    statement.bindNumberOrNull(22, model.getModify_time());
    statement.bindStringOrNull(23, model.getRemark());
    statement.bindStringOrNull(24, model.getRemark2());
    statement.bindNumberOrNull(25, model.get_id());
  }

  @Override
  public final boolean exists(LyricModel model, DatabaseWrapper wrapper) {
    // An id of zero or below returns false without touching the database; a null or positive id
    // runs a SELECT COUNT filtered by getPrimaryConditionClause and returns true when that query
    // finds a matching row.
    return ((model.get_id() != null && model.get_id() > 0) || model.get_id() == null) && SQLite.selectCountOf()
        .from(LyricModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LyricModel model) {
    // The condition holds the `_id` equality alone, so no other column takes part in identifying a
    // row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(_id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks to a bare name, so both "title" and "`title`" reach the
    // "`title`" case and return the title property.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`_id`": {
        return _id;
      }
      case "`version_int`": {
        return version_int;
      }
      case "`pkg`": {
        return pkg;
      }
      case "`key`": {
        return key;
      }
      case "`lrc_content`": {
        return lrc_content;
      }
      case "`lrc_type`": {
        return lrc_type;
      }
      case "`title`": {
        return title;
      }
      case "`subtitle`": {
        return subtitle;
      }
      case "`description`": {
        return description;
      }
      case "`albumName`": {
        return albumName;
      }
      case "`albumArtist`": {
        return albumArtist;
      }
      case "`artist`": {
        return artist;
      }
      case "`duration`": {
        return duration;
      }
      case "`numTracks`": {
        return numTracks;
      }
      case "`discTracks`": {
        return discTracks;
      }
      case "`album_path`": {
        return album_path;
      }
      case "`media_id`": {
        return media_id;
      }
      case "`music_id`": {
        return music_id;
      }
      case "`from`": {
        return from;
      }
      case "`item_status`": {
        return item_status;
      }
      case "`create_time`": {
        return create_time;
      }
      case "`modify_time`": {
        return modify_time;
      }
      case "`remark`": {
        return remark;
      }
      case "`remark2`": {
        return remark2;
      }
      default: {
        // Any name outside the 24 columns is reported and yields null, so callers must be ready
        // for a null Property.
        ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
        return null;
      }
    }
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, unlike getAutoIncrementingColumnName, which gives the bare column
    // name.
    return "`lyric_model`";
  }

  @Override
  public final void updateAutoIncrement(LyricModel model, Number number) {
    // Receives the id SQLite generated for a fresh insert; intValue narrows the Number to the
    // model's Integer field.
    model.set_id(number.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(LyricModel model) {
    // Hands the current `_id` to the saver; a null result means the row has no id yet.
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is, so a change to the column list here does
    // not alter a table already on the device. The NOT NULL ON CONFLICT FAIL on item_status is the
    // reason every writer substitutes "0" for null.
    return "CREATE TABLE IF NOT EXISTS `lyric_model`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `version_int` INTEGER, `pkg` TEXT, `key` TEXT, `lrc_content` TEXT, `lrc_type` TEXT, `title` TEXT, `subtitle` TEXT, `description` TEXT, `albumName` TEXT, `albumArtist` TEXT, `artist` TEXT, `duration` INTEGER, `numTracks` INTEGER, `discTracks` INTEGER, `album_path` TEXT, `media_id` TEXT, `music_id` TEXT, `from` TEXT, `item_status` TEXT NOT NULL ON CONFLICT FAIL, `create_time` INTEGER, `modify_time` INTEGER, `remark` TEXT, `remark2` TEXT)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LyricModel model) {
    // With null as the default, a missing column or an SQL NULL leaves the boxed field null
    // instead of turning it into 0.
    model.set_id(cursor.getIntOrDefault("_id", null));
    model.setVersion_int(cursor.getIntOrDefault("version_int", null));
    model.setPkg(cursor.getStringOrDefault("pkg"));
    model.setKey(cursor.getStringOrDefault("key"));
    model.setLrc_content(cursor.getStringOrDefault("lrc_content"));
    model.setLrc_type(cursor.getStringOrDefault("lrc_type"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setSubtitle(cursor.getStringOrDefault("subtitle"));
    model.setDescription(cursor.getStringOrDefault("description"));
    model.setAlbumName(cursor.getStringOrDefault("albumName"));
    model.setAlbumArtist(cursor.getStringOrDefault("albumArtist"));
    model.setArtist(cursor.getStringOrDefault("artist"));
    model.setDuration(cursor.getLongOrDefault("duration", null));
    model.setNumTracks(cursor.getLongOrDefault("numTracks", null));
    model.setDiscTracks(cursor.getLongOrDefault("discTracks", null));
    model.setAlbum_path(cursor.getStringOrDefault("album_path"));
    model.setMedia_id(cursor.getStringOrDefault("media_id"));
    model.setMusic_id(cursor.getStringOrDefault("music_id"));
    model.setFrom(cursor.getStringOrDefault("from"));
    // Falls back to "0" when the column is missing or null, mirroring the default the writers use.
    model.setItem_status(cursor.getStringOrDefault("item_status", "0"));
    model.setCreate_time(cursor.getLongOrDefault("create_time", null));
    model.setModify_time(cursor.getLongOrDefault("modify_time", null));
    model.setRemark(cursor.getStringOrDefault("remark"));
    model.setRemark2(cursor.getStringOrDefault("remark2"));
  }

  @Override
  public final LyricModel newInstance() {
    return new LyricModel();
  }

  @Override
  public final String getInsertStatementQuery() {
    // Lists 23 columns and 23 placeholders with no `_id`, so SQLite assigns the key;
    // bindToInsertStatement with start 0 fills it.
    return "INSERT INTO `lyric_model`(`version_int`,`pkg`,`key`,`lrc_content`,`lrc_type`,`title`,`subtitle`,`description`,`albumName`,`albumArtist`,`artist`,`duration`,`numTracks`,`discTracks`,`album_path`,`media_id`,`music_id`,`from`,`item_status`,`create_time`,`modify_time`,`remark`,`remark2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the shared static array, not a copy.
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `lyric_model` SET `_id`=?,`version_int`=?,`pkg`=?,`key`=?,`lrc_content`=?,`lrc_type`=?,`title`=?,`subtitle`=?,`description`=?,`albumName`=?,`albumArtist`=?,`artist`=?,`duration`=?,`numTracks`=?,`discTracks`=?,`album_path`=?,`media_id`=?,`music_id`=?,`from`=?,`item_status`=?,`create_time`=?,`modify_time`=?,`remark`=?,`remark2`=? WHERE `_id`=?";
  }

  @Override
  public final ModelSaver<LyricModel> createSingleModelSaver() {
    // The saver picks between the insert with `_id` and the one without it according to the
    // model's auto-increment id, and writes a generated id back through updateAutoIncrement.
    return new AutoIncrementModelSaver<LyricModel>();
  }

  @Override
  public final Class<LyricModel> getModelClass() {
    return LyricModel.class;
  }

  @Override
  public final String getDeleteStatementQuery() {
    // One placeholder, filled with `_id` by bindToDeleteStatement.
    return "DELETE FROM `lyric_model` WHERE `_id`=?";
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LyricModel model) {
    // A null `_id` is bound as SQL NULL, and `_id`=NULL matches no row, so nothing is deleted.
    statement.bindNumberOrNull(1, model.get_id());
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same column order as getInsertStatementQuery but with `_id` first, giving 24 placeholders
    // that bindToStatement fills.
    return "INSERT INTO `lyric_model`(`_id`,`version_int`,`pkg`,`key`,`lrc_content`,`lrc_type`,`title`,`subtitle`,`description`,`albumName`,`albumArtist`,`artist`,`duration`,`numTracks`,`discTracks`,`album_path`,`media_id`,`music_id`,`from`,`item_status`,`create_time`,`modify_time`,`remark`,`remark2`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
}
