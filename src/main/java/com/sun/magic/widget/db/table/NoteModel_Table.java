/*
 * Maps NoteModel objects to and from the SQLite table `NoteModel` for the DBFlow library: it
 * declares one typed Property per column, binds a model's values into prepared insert, update and
 * delete statements or ContentValues, reads rows back from a cursor, and supplies the schema and
 * statement SQL. Column order is shared by ALL_COLUMN_PROPERTIES, the SQL strings and the bind
 * methods, so a column added or moved must change all of them together. Five nullable numeric
 * columns (last_sync_time, is_top, top_time, word_count, edit_type) are stored as 0 when null and
 * read back with 0 as the default, so a null there never reaches the database.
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

public final class NoteModel_Table extends ModelAdapter<NoteModel> {
    /**
     * Typed column handles for building queries such as _id.eq(5); the names must match the column
     * names in getCreationQuery.
     */
    public static final Property<Integer> _id = new Property<>(NoteModel.class, "_id");
    public static final Property<String> nid = new Property<>(NoteModel.class, "nid");
    public static final Property<String> cid = new Property<>(NoteModel.class, "cid");
    public static final Property<String> title = new Property<>(NoteModel.class, "title");
    public static final Property<String> content = new Property<>(NoteModel.class, "content");
    public static final Property<Integer> item_status = new Property<>(NoteModel.class, "item_status");
    public static final Property<String> category_name = new Property<>(NoteModel.class, "category_name");
    public static final Property<Integer> modify_version = new Property<>(NoteModel.class, "modify_version");
    public static final Property<String> background = new Property<>(NoteModel.class, "background");
    public static final Property<Long> createtime = new Property<>(NoteModel.class, "createtime");
    public static final Property<Long> modifytime = new Property<>(NoteModel.class, "modifytime");
    public static final Property<String> user_id = new Property<>(NoteModel.class, "user_id");
    public static final Property<Long> last_sync_time = new Property<>(NoteModel.class, "last_sync_time");
    public static final Property<Integer> is_top = new Property<>(NoteModel.class, "is_top");
    public static final Property<Long> top_time = new Property<>(NoteModel.class, "top_time");
    public static final Property<String> color_tag = new Property<>(NoteModel.class, "color_tag");
    public static final Property<Integer> word_count = new Property<>(NoteModel.class, "word_count");
    public static final Property<Integer> edit_type = new Property<>(NoteModel.class, "edit_type");

    /**
     * Same order as the columns of getCompiledStatementQuery, with _id first.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = { _id, nid, cid, title, content, item_status, category_name, modify_version, background, createtime, modifytime, user_id, last_sync_time, is_top, top_time, color_tag, word_count, edit_type };

    /**
     * Binds the 17 non-id columns starting at placeholder 1 + n. With n = 0 they fill
     * getInsertStatementQuery, so nid goes to 1 and edit_type to 17. bindToStatement passes n = 1
     * after putting _id at 1, so nid goes to 2 and edit_type to 18, which matches
     * getCompiledStatementQuery.
     */
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, NoteModel noteModel, int n) {
        databaseStatement.bindStringOrNull(1 + n, noteModel.getNid());
        databaseStatement.bindStringOrNull(2 + n, noteModel.getCid());
        databaseStatement.bindStringOrNull(3 + n, noteModel.getTitle());
        databaseStatement.bindStringOrNull(4 + n, noteModel.getContent());
        databaseStatement.bindNumberOrNull(5 + n, noteModel.getItem_status());
        databaseStatement.bindStringOrNull(6 + n, noteModel.getCategory_name());
        databaseStatement.bindNumberOrNull(7 + n, noteModel.getModify_version());
        databaseStatement.bindStringOrNull(8 + n, noteModel.getBackground());
        databaseStatement.bindNumberOrNull(9 + n, noteModel.getCreatetime());
        databaseStatement.bindNumberOrNull(10 + n, noteModel.getModifytime());
        databaseStatement.bindStringOrNull(11 + n, noteModel.getUser_id());

        // A null here is bound as 0 rather than NULL, and the same rule is applied to is_top,
        // top_time, word_count and edit_type below. Columns bound with the OrNull calls store a
        // real NULL instead.
        if (noteModel.getLast_sync_time() != null)
            databaseStatement.bindNumber(12 + n, noteModel.getLast_sync_time());
        else
            databaseStatement.bindLong(12 + n, 0);

        if (noteModel.getIs_top() != null)
            databaseStatement.bindNumber(13 + n, noteModel.getIs_top());
        else
            databaseStatement.bindLong(13 + n, 0);

        if (noteModel.getTop_time() != null)
            databaseStatement.bindNumber(14 + n, noteModel.getTop_time());
        else
            databaseStatement.bindLong(14 + n, 0);

        databaseStatement.bindStringOrNull(15 + n, noteModel.getColor_tag());

        if (noteModel.getWord_count() != null)
            databaseStatement.bindNumber(16 + n, noteModel.getWord_count());
        else
            databaseStatement.bindLong(16 + n, 0);

        if (noteModel.getEdit_type() != null)
            databaseStatement.bindNumber(17 + n, noteModel.getEdit_type());
        else
            databaseStatement.bindLong(17 + n, 0);
    }

    /**
     * Fills every column including _id. bindToInsertValues leaves _id out so that SQLite can
     * assign it.
     */
    public final void bindToContentValues(ContentValues contentValues, NoteModel noteModel) {
        contentValues.put("`_id`", noteModel.get_id());
        this.bindToInsertValues(contentValues, noteModel);
    }

    /**
     * The saver writes the generated row id back through updateAutoIncrement after an insert.
     */
    public final ModelSaver<NoteModel> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }

    /**
     * Holds the same values as bindToInsertStatement, keyed by the backtick-quoted column name.
     * This makes ContentValues-based inserts store 0 in the five defaulted columns exactly as the
     * statement path does.
     */
    public final void bindToInsertValues(ContentValues contentValues, NoteModel noteModel) {
        contentValues.put("`nid`", noteModel.getNid());
        contentValues.put("`cid`", noteModel.getCid());
        contentValues.put("`title`", noteModel.getTitle());
        contentValues.put("`content`", noteModel.getContent());
        contentValues.put("`item_status`", noteModel.getItem_status());
        contentValues.put("`category_name`", noteModel.getCategory_name());
        contentValues.put("`modify_version`", noteModel.getModify_version());
        contentValues.put("`background`", noteModel.getBackground());
        contentValues.put("`createtime`", noteModel.getCreatetime());
        contentValues.put("`modifytime`", noteModel.getModifytime());
        contentValues.put("`user_id`", noteModel.getUser_id());
        // When the getter is non-null, its boxed value is unboxed to a primitive before being put,
        // so ContentValues never gets a null for this column or the four defaulted ones after it.
        contentValues.put("`last_sync_time`", noteModel.getLast_sync_time() != null ? noteModel.getLast_sync_time() : 0);
        contentValues.put("`is_top`", noteModel.getIs_top() != null ? noteModel.getIs_top() : 0);
        contentValues.put("`top_time`", noteModel.getTop_time() != null ? noteModel.getTop_time() : 0);
        contentValues.put("`color_tag`", noteModel.getColor_tag());
        contentValues.put("`word_count`", noteModel.getWord_count() != null ? noteModel.getWord_count() : 0);
        contentValues.put("`edit_type`", noteModel.getEdit_type() != null ? noteModel.getEdit_type() : 0);
    }

    /**
     * Receives the row id of the new row, passed as a Number, and stores it as the model's int
     * _id.
     */
    public final void updateAutoIncrement(NoteModel noteModel, Number number) {
        noteModel.set_id(number.intValue());
    }

    /**
     * Builds the condition `_id` = model id. exists uses it to find the row for this model.
     */
    public final OperatorGroup getPrimaryConditionClause(NoteModel noteModel) {
        OperatorGroup operatorGroup = OperatorGroup.clause();
        operatorGroup.and(_id.eq(noteModel.get_id()));
        return operatorGroup;
    }

    /**
     * Binds all 18 columns of getCompiledStatementQuery, with _id at placeholder 1 and the rest
     * shifted by one.
     */
    public final void bindToStatement(DatabaseStatement databaseStatement, NoteModel noteModel) {
        databaseStatement.bindNumberOrNull(1, noteModel.get_id());
        this.bindToInsertStatement(databaseStatement, noteModel, 1);
    }

    /**
     * Placeholders 1 to 18 are the SET list in table order and 19 is the WHERE `_id`=? of
     * getUpdateStatementQuery. Both bind the same id, so the key is rewritten to its own value and
     * the row to update is found by it.
     */
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, NoteModel noteModel) {
        databaseStatement.bindNumberOrNull(1, noteModel.get_id());
        databaseStatement.bindStringOrNull(2, noteModel.getNid());
        databaseStatement.bindStringOrNull(3, noteModel.getCid());
        databaseStatement.bindStringOrNull(4, noteModel.getTitle());
        databaseStatement.bindStringOrNull(5, noteModel.getContent());
        databaseStatement.bindNumberOrNull(6, noteModel.getItem_status());
        databaseStatement.bindStringOrNull(7, noteModel.getCategory_name());
        databaseStatement.bindNumberOrNull(8, noteModel.getModify_version());
        databaseStatement.bindStringOrNull(9, noteModel.getBackground());
        databaseStatement.bindNumberOrNull(10, noteModel.getCreatetime());
        databaseStatement.bindNumberOrNull(11, noteModel.getModifytime());
        databaseStatement.bindStringOrNull(12, noteModel.getUser_id());

        // Uses the same null-to-0 rule as the insert path, so an update cannot null out this
        // column or the four other defaulted ones.
        if (noteModel.getLast_sync_time() != null)
            databaseStatement.bindNumber(13, noteModel.getLast_sync_time());
        else
            databaseStatement.bindLong(13, 0);

        if (noteModel.getIs_top() != null)
            databaseStatement.bindNumber(14, noteModel.getIs_top());
        else
            databaseStatement.bindLong(14, 0);

        if (noteModel.getTop_time() != null)
            databaseStatement.bindNumber(15, noteModel.getTop_time());
        else
            databaseStatement.bindLong(15, 0);

        databaseStatement.bindStringOrNull(16, noteModel.getColor_tag());

        if (noteModel.getWord_count() != null)
            databaseStatement.bindNumber(17, noteModel.getWord_count());
        else
            databaseStatement.bindLong(17, 0);

        if (noteModel.getEdit_type() != null)
            databaseStatement.bindNumber(18, noteModel.getEdit_type());
        else
            databaseStatement.bindLong(18, 0);

        // Fills the WHERE placeholder, the last one in the statement.
        databaseStatement.bindNumberOrNull(19, noteModel.get_id());
    }

    /**
     * The single placeholder is the WHERE `_id`=? of getDeleteStatementQuery.
     */
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, NoteModel noteModel) {
        databaseStatement.bindNumberOrNull(1, noteModel.get_id());
    }

    public final boolean exists(NoteModel noteModel, DatabaseWrapper databaseWrapper) {
        // The id check reduces to "id is null or greater than 0". An id of 0 or below returns
        // false without a query, while an id of 5, for example, runs a SELECT COUNT for `_id` = 5
        // and reports whether it finds a row.
        return (noteModel.get_id() != null && noteModel.get_id().intValue() > 0 || noteModel.get_id() == null) && SQLite.selectCountOf().from(NoteModel.class).where(this.getPrimaryConditionClause(noteModel)).hasData(databaseWrapper);
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    /**
     * The column that SQLite fills through AUTOINCREMENT, given here without backticks.
     */
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    /**
     * Returns null before a first insert.
     */
    public final Number getAutoIncrementingId(NoteModel noteModel) {
        return noteModel.get_id();
    }

    /**
     * Backtick-quoted so that it can be pasted directly into the SQL strings.
     */
    public final String getTableName() {
        return "`NoteModel`";
    }

    public final NoteModel newInstance() {
        return new NoteModel();
    }

    /**
     * The definition passed in is handed on to ModelAdapter unchanged.
     */
    public NoteModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<NoteModel> getModelClass() {
        return NoteModel.class;
    }

    public final String getCreationQuery() {
        // nid and cid must each be unique, and cid and item_status must not be null. A violation
        // makes the statement fail under the ON CONFLICT FAIL rule. item_status is bound with
        // bindNumberOrNull, so saving a model whose item_status is null fails instead of storing a
        // default.
        return "CREATE TABLE IF NOT EXISTS `NoteModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` TEXT UNIQUE ON CONFLICT FAIL, `cid` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `title` TEXT, `content` TEXT, `item_status` INTEGER NOT NULL ON CONFLICT FAIL, `category_name` TEXT, `modify_version` INTEGER, `background` TEXT, `createtime` INTEGER, `modifytime` INTEGER, `user_id` TEXT, `last_sync_time` INTEGER, `is_top` INTEGER, `top_time` INTEGER, `color_tag` TEXT, `word_count` INTEGER, `edit_type` INTEGER)";
    }

    public final String getInsertStatementQuery() {
        // Has 17 placeholders and leaves out _id, so SQLite assigns the next id.
        return "INSERT INTO `NoteModel`(`nid`,`cid`,`title`,`content`,`item_status`,`category_name`,`modify_version`,`background`,`createtime`,`modifytime`,`user_id`,`last_sync_time`,`is_top`,`top_time`,`color_tag`,`word_count`,`edit_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
    public final String getCompiledStatementQuery() {
        // Has 18 placeholders including _id, so the caller supplies the id that is inserted.
        return "INSERT INTO `NoteModel`(`_id`,`nid`,`cid`,`title`,`content`,`item_status`,`category_name`,`modify_version`,`background`,`createtime`,`modifytime`,`user_id`,`last_sync_time`,`is_top`,`top_time`,`color_tag`,`word_count`,`edit_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        // Has 19 placeholders: 18 SET values and then the id in the WHERE clause.
        return "UPDATE `NoteModel` SET `_id`=?,`nid`=?,`cid`=?,`title`=?,`content`=?,`item_status`=?,`category_name`=?,`modify_version`=?,`background`=?,`createtime`=?,`modifytime`=?,`user_id`=?,`last_sync_time`=?,`is_top`=?,`top_time`=?,`color_tag`=?,`word_count`=?,`edit_type`=? WHERE `_id`=?";
    }

    /**
     * Has one placeholder, filled by bindToDeleteStatement.
     */
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NoteModel` WHERE `_id`=?";
    }

    /**
     * Accepts a column name with or without backticks, because quoteIfNeeded adds them when
     * missing. Both "title" and "`title`" reach the "`title`" case. A name that matches no case
     * returns null, so callers must check the result.
     */
    public final Property getProperty(String fieldName) {
        String quoteIfNeeded = QueryBuilder.quoteIfNeeded(fieldName);
        switch (quoteIfNeeded) {
            case "`_id`": {

                return _id;
            }
            case "`nid`": {

                return nid;
            }
            case "`cid`": {

                return cid;
            }
            case "`title`": {

                return title;
            }
            case "`content`": {

                return content;
            }
            case "`item_status`": {

                return item_status;
            }
            case "`category_name`": {

                return category_name;
            }
            case "`modify_version`": {

                return modify_version;
            }
            case "`background`": {

                return background;
            }
            case "`createtime`": {

                return createtime;
            }
            case "`modifytime`": {

                return modifytime;
            }
            case "`user_id`": {

                return user_id;
            }
            case "`last_sync_time`": {

                return last_sync_time;
            }
            case "`is_top`": {

                return is_top;
            }
            case "`top_time`": {

                return top_time;
            }
            case "`color_tag`": {

                return color_tag;
            }
            case "`word_count`": {

                return word_count;
            }
            case "`edit_type`": {

                return edit_type;
            }
            // Reached for any name that does not match a column of this table. The error is
            // reported and null is returned instead of throwing.
            default: {

                ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
                return null;
            }
        }
    }

    /**
     * Reads each column by name. String columns and _id, item_status, modify_version, createtime
     * and modifytime fall back to null when the value is NULL or the column is absent from the
     * cursor.
     */
    public final void loadFromCursor(FlowCursor flowCursor, NoteModel noteModel) {
        noteModel.set_id(flowCursor.getIntOrDefault("_id", (Integer)null));
        noteModel.setNid(flowCursor.getStringOrDefault("nid"));
        noteModel.setCid(flowCursor.getStringOrDefault("cid"));
        noteModel.setTitle(flowCursor.getStringOrDefault("title"));
        noteModel.setContent(flowCursor.getStringOrDefault("content"));
        noteModel.setItem_status(flowCursor.getIntOrDefault("item_status", (Integer)null));
        noteModel.setCategory_name(flowCursor.getStringOrDefault("category_name"));
        noteModel.setModify_version(flowCursor.getIntOrDefault("modify_version", (Integer)null));
        noteModel.setBackground(flowCursor.getStringOrDefault("background"));
        noteModel.setCreatetime(flowCursor.getLongOrDefault("createtime", (Long)null));
        noteModel.setModifytime(flowCursor.getLongOrDefault("modifytime", (Long)null));
        noteModel.setUser_id(flowCursor.getStringOrDefault("user_id"));
        // This column and the four defaulted ones below fall back to 0, mirroring the write side,
        // so a loaded model holds 0 rather than null for them.
        noteModel.setLast_sync_time(flowCursor.getLongOrDefault("last_sync_time", Long.valueOf(0L)));
        noteModel.setIs_top(flowCursor.getIntOrDefault("is_top", Integer.valueOf(0)));
        noteModel.setTop_time(flowCursor.getLongOrDefault("top_time", Long.valueOf(0L)));
        noteModel.setColor_tag(flowCursor.getStringOrDefault("color_tag"));
        noteModel.setWord_count(flowCursor.getIntOrDefault("word_count", Integer.valueOf(0)));
        noteModel.setEdit_type(flowCursor.getIntOrDefault("edit_type", Integer.valueOf(0)));
    }
}
