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

public final class ToDoModel_Table extends ModelAdapter<ToDoModel> {

    /**
     * Typed column handles used to build queries such as _id.eq(...). Each name must match a
     * column in getCreationQuery and a case in getProperty.
     */
    public static final Property<Integer> _id = new Property<>(ToDoModel.class, "_id");

    public static final Property<String> nid = new Property<>(ToDoModel.class, "nid");

    public static final Property<String> cid = new Property<>(ToDoModel.class, "cid");

    public static final Property<String> title = new Property<>(ToDoModel.class, "title");

    public static final Property<String> content = new Property<>(ToDoModel.class, "content");

    public static final Property<Integer> item_status = new Property<>(ToDoModel.class, "item_status");

    public static final Property<String> category_name = new Property<>(ToDoModel.class, "category_name");

    public static final Property<String> background = new Property<>(ToDoModel.class, "background");

    public static final Property<Long> createtime = new Property<>(ToDoModel.class, "createtime");

    public static final Property<Long> modifytime = new Property<>(ToDoModel.class, "modifytime");

    public static final Property<String> completetime = new Property<>(ToDoModel.class, "completetime");

    public static final Property<String> target_date = new Property<>(ToDoModel.class, "target_date");

    public static final Property<String> user_id = new Property<>(ToDoModel.class, "user_id");

    public static final Property<Integer> old_status = new Property<>(ToDoModel.class, "old_status");

    public static final Property<Long> last_sync_time = new Property<>(ToDoModel.class, "last_sync_time");

    public static final Property<Integer> is_top = new Property<>(ToDoModel.class, "is_top");

    public static final Property<Long> top_time = new Property<>(ToDoModel.class, "top_time");

    public static final Property<Integer> priority = new Property<>(ToDoModel.class, "priority");

    public static final Property<String> remind_time = new Property<>(ToDoModel.class, "remind_time");

    public static final Property<Integer> repeat_type = new Property<>(ToDoModel.class, "repeat_type");

    public static final Property<String> sub_tasks = new Property<>(ToDoModel.class, "sub_tasks");

    /**
     * Listed in the same order as the columns of getCompiledStatementQuery. getAllColumnProperties
     * returns this array object itself, so a change made through any caller's reference is seen by
     * all callers.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{_id, nid, cid, title, content, item_status, category_name, background, createtime, modifytime, completetime, target_date, user_id, old_status, last_sync_time, is_top, top_time, priority, remind_time, repeat_type, sub_tasks};

    public ToDoModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, ToDoModel model) {
        // Adds _id on top of the insert values, so these ContentValues carry the model's _id.
        // bindToInsertValues alone leaves _id out for SQLite to assign.
        contentValues.put("`_id`", model.get_id());

        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, ToDoModel model) {
        // Fills the single placeholder of DELETE ... WHERE `_id`=?. With a null _id the comparison
        // is never true in SQL, so no row is deleted.
        databaseStatement.bindNumberOrNull(1, model.get_id());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ToDoModel model, int start) {
        // Slot start + n holds the n-th column after _id. With start 0 this fills the 20
        // placeholders of getInsertStatementQuery. With start 1, from bindToStatement, it fills
        // slots 2 to 21 of getCompiledStatementQuery.
        databaseStatement.bindStringOrNull(start + 1, model.getNid());
        databaseStatement.bindStringOrNull(start + 2, model.getCid());
        databaseStatement.bindStringOrNull(start + 3, model.getTitle());
        databaseStatement.bindStringOrNull(start + 4, model.getContent());
        // item_status is NOT NULL ON CONFLICT FAIL in the schema, so a null status is bound as 0
        // rather than failing the insert. old_status, last_sync_time, is_top, top_time, priority
        // and repeat_type get the same 0 default further down.
        if (model.getItem_status() != null) {
            databaseStatement.bindNumber(start + 5, model.getItem_status());
        } else {
            databaseStatement.bindLong(start + 5, 0);
        }
        databaseStatement.bindStringOrNull(start + 6, model.getCategory_name());
        databaseStatement.bindStringOrNull(start + 7, model.getBackground());
        // The two timestamps are bound as NULL when unset, matching loadFromCursor, which reads
        // them back with a null default.
        databaseStatement.bindNumberOrNull(start + 8, model.getCreatetime());
        databaseStatement.bindNumberOrNull(start + 9, model.getModifytime());
        databaseStatement.bindStringOrNull(start + 10, model.getCompletetime());
        databaseStatement.bindStringOrNull(start + 11, model.getTarget_date());
        databaseStatement.bindStringOrNull(start + 12, model.getUser_id());
        if (model.getOld_status() != null) {
            databaseStatement.bindNumber(start + 13, model.getOld_status());
        } else {
            databaseStatement.bindLong(start + 13, 0);
        }
        if (model.getLast_sync_time() != null) {
            databaseStatement.bindNumber(start + 14, model.getLast_sync_time());
        } else {
            databaseStatement.bindLong(start + 14, 0);
        }
        if (model.getIs_top() != null) {
            databaseStatement.bindNumber(start + 15, model.getIs_top());
        } else {
            databaseStatement.bindLong(start + 15, 0);
        }
        if (model.getTop_time() != null) {
            databaseStatement.bindNumber(start + 16, model.getTop_time());
        } else {
            databaseStatement.bindLong(start + 16, 0);
        }
        if (model.getPriority() != null) {
            databaseStatement.bindNumber(start + 17, model.getPriority());
        } else {
            databaseStatement.bindLong(start + 17, 0);
        }
        databaseStatement.bindStringOrNull(start + 18, model.getRemind_time());
        if (model.getRepeat_type() != null) {
            databaseStatement.bindNumber(start + 19, model.getRepeat_type());
        } else {
            databaseStatement.bindLong(start + 19, 0);
        }
        databaseStatement.bindStringOrNull(start + 20, model.getSub_tasks());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, ToDoModel model) {
        contentValues.put("`nid`", model.getNid());
        contentValues.put("`cid`", model.getCid());
        contentValues.put("`title`", model.getTitle());
        contentValues.put("`content`", model.getContent());
        // Uses the same null-to-0 defaults as bindToInsertStatement, so inserting through
        // ContentValues and through the prepared statement stores the same row for the same model.
        contentValues.put("`item_status`", model.getItem_status() != null ? model.getItem_status() : 0);
        contentValues.put("`category_name`", model.getCategory_name());
        contentValues.put("`background`", model.getBackground());
        contentValues.put("`createtime`", model.getCreatetime());
        contentValues.put("`modifytime`", model.getModifytime());
        contentValues.put("`completetime`", model.getCompletetime());
        contentValues.put("`target_date`", model.getTarget_date());
        contentValues.put("`user_id`", model.getUser_id());
        contentValues.put("`old_status`", model.getOld_status() != null ? model.getOld_status() : 0);
        contentValues.put("`last_sync_time`", model.getLast_sync_time() != null ? model.getLast_sync_time() : 0L);
        contentValues.put("`is_top`", model.getIs_top() != null ? model.getIs_top() : 0);
        contentValues.put("`top_time`", model.getTop_time() != null ? model.getTop_time() : 0L);
        contentValues.put("`priority`", model.getPriority() != null ? model.getPriority() : 0);
        contentValues.put("`remind_time`", model.getRemind_time());
        contentValues.put("`repeat_type`", model.getRepeat_type() != null ? model.getRepeat_type() : 0);
        contentValues.put("`sub_tasks`", model.getSub_tasks());
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, ToDoModel model) {
        // A null _id is bound as NULL. For an INTEGER PRIMARY KEY column SQLite then generates the
        // key, so this statement also works for a model not yet inserted.
        databaseStatement.bindNumberOrNull(1, model.get_id());
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, ToDoModel model) {
        // Slot 1 assigns _id and slot 22 fills the WHERE clause, both from the same getter. The
        // matched row therefore keeps its key.
        databaseStatement.bindNumberOrNull(1, model.get_id());
        databaseStatement.bindStringOrNull(2, model.getNid());
        databaseStatement.bindStringOrNull(3, model.getCid());
        databaseStatement.bindStringOrNull(4, model.getTitle());
        databaseStatement.bindStringOrNull(5, model.getContent());
        // Uses the same null-to-0 rule as on insert, so an update never writes NULL into the NOT
        // NULL item_status column.
        if (model.getItem_status() != null) {
            databaseStatement.bindNumber(6, model.getItem_status());
        } else {
            databaseStatement.bindLong(6, 0);
        }
        databaseStatement.bindStringOrNull(7, model.getCategory_name());
        databaseStatement.bindStringOrNull(8, model.getBackground());
        databaseStatement.bindNumberOrNull(9, model.getCreatetime());
        databaseStatement.bindNumberOrNull(10, model.getModifytime());
        databaseStatement.bindStringOrNull(11, model.getCompletetime());
        databaseStatement.bindStringOrNull(12, model.getTarget_date());
        databaseStatement.bindStringOrNull(13, model.getUser_id());
        if (model.getOld_status() != null) {
            databaseStatement.bindNumber(14, model.getOld_status());
        } else {
            databaseStatement.bindLong(14, 0);
        }
        if (model.getLast_sync_time() != null) {
            databaseStatement.bindNumber(15, model.getLast_sync_time());
        } else {
            databaseStatement.bindLong(15, 0);
        }
        if (model.getIs_top() != null) {
            databaseStatement.bindNumber(16, model.getIs_top());
        } else {
            databaseStatement.bindLong(16, 0);
        }
        if (model.getTop_time() != null) {
            databaseStatement.bindNumber(17, model.getTop_time());
        } else {
            databaseStatement.bindLong(17, 0);
        }
        if (model.getPriority() != null) {
            databaseStatement.bindNumber(18, model.getPriority());
        } else {
            databaseStatement.bindLong(18, 0);
        }
        databaseStatement.bindStringOrNull(19, model.getRemind_time());
        if (model.getRepeat_type() != null) {
            databaseStatement.bindNumber(20, model.getRepeat_type());
        } else {
            databaseStatement.bindLong(20, 0);
        }
        databaseStatement.bindStringOrNull(21, model.getSub_tasks());
        // Fills WHERE `_id`=?. With a null _id no row matches and the update changes nothing.
        databaseStatement.bindNumberOrNull(22, model.get_id());
    }

    @Override
    public final ModelSaver<ToDoModel> createSingleModelSaver() {
        // Uses the DBFlow saver for an auto-increment key, which writes the generated id back
        // through updateAutoIncrement after an insert.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final boolean exists(ToDoModel model, DatabaseWrapper databaseWrapper) {
        // With _id 5 this runs SELECT COUNT with `_id`=5 and returns whether any row came back.
        // With _id 0 or -1 it returns false without querying. With _id null the first test passes
        // and the count query still runs.
        return (model.get_id() != null && model.get_id() > 0 || model.get_id() == null) && SQLite.selectCountOf().from(ToDoModel.class).where(getPrimaryConditionClause(model)).hasData(databaseWrapper);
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
    public final String getCompiledStatementQuery() {
        // Has 21 placeholders starting with _id, all filled by bindToStatement.
        return "INSERT INTO `ToDoModel`(`_id`,`nid`,`cid`,`title`,`content`,`item_status`,`category_name`,`background`,`createtime`,`modifytime`,`completetime`,`target_date`,`user_id`,`old_status`,`last_sync_time`,`is_top`,`top_time`,`priority`,`remind_time`,`repeat_type`,`sub_tasks`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // nid and cid are UNIQUE ON CONFLICT FAIL, and cid is also NOT NULL. Reusing an existing
        // nid or cid, or leaving cid null, fails the statement. item_status NOT NULL is why every
        // binder defaults it to 0.
        return "CREATE TABLE IF NOT EXISTS `ToDoModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `nid` TEXT UNIQUE ON CONFLICT FAIL, `cid` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `title` TEXT, `content` TEXT, `item_status` INTEGER NOT NULL ON CONFLICT FAIL, `category_name` TEXT, `background` TEXT, `createtime` INTEGER, `modifytime` INTEGER, `completetime` TEXT, `target_date` TEXT, `user_id` TEXT, `old_status` INTEGER, `last_sync_time` INTEGER, `is_top` INTEGER, `top_time` INTEGER, `priority` INTEGER, `remind_time` TEXT, `repeat_type` INTEGER, `sub_tasks` TEXT)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `ToDoModel` WHERE `_id`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Omits _id so SQLite assigns it. Its 20 placeholders are filled by bindToInsertStatement
        // with start 0.
        return "INSERT INTO `ToDoModel`(`nid`,`cid`,`title`,`content`,`item_status`,`category_name`,`background`,`createtime`,`modifytime`,`completetime`,`target_date`,`user_id`,`old_status`,`last_sync_time`,`is_top`,`top_time`,`priority`,`remind_time`,`repeat_type`,`sub_tasks`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final Class<ToDoModel> getModelClass() {
        return ToDoModel.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ToDoModel model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Matches on _id only. exists builds its count query from this clause.
        clause.and(_id.eq(model.get_id()));
        return clause;
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps a bare name in backticks, so both title and `title` reach the same
        // case. An unknown name is reported and yields null, and callers must handle that.
        String columnName = QueryBuilder.quoteIfNeeded(name);
        switch (columnName) {
            case "`old_status`":
                return old_status;
            case "`sub_tasks`":
                return sub_tasks;
            case "`last_sync_time`":
                return last_sync_time;
            case "`user_id`":
                return user_id;
            case "`title`":
                return title;
            case "`top_time`":
                return top_time;
            case "`modifytime`":
                return modifytime;
            case "`item_status`":
                return item_status;
            case "`completetime`":
                return completetime;
            case "`createtime`":
                return createtime;
            case "`repeat_type`":
                return repeat_type;
            case "`_id`":
                return _id;
            case "`cid`":
                return cid;
            case "`nid`":
                return nid;
            case "`category_name`":
                return category_name;
            case "`priority`":
                return priority;
            case "`background`":
                return background;
            case "`target_date`":
                return target_date;
            case "`remind_time`":
                return remind_time;
            case "`is_top`":
                return is_top;
            case "`content`":
                return content;
            default:
                // Reports instead of throwing, so a wrong column name surfaces at the caller as a
                // null Property.
                ErrorReporter.report("Invalid column name passed. Ensure you are calling the correct table's column");
                return null;
        }
    }

    @Override
    public final String getTableName() {
        // Returned with backticks, matching the quoting used in every SQL string here.
        return "`ToDoModel`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `ToDoModel` SET `_id`=?,`nid`=?,`cid`=?,`title`=?,`content`=?,`item_status`=?,`category_name`=?,`background`=?,`createtime`=?,`modifytime`=?,`completetime`=?,`target_date`=?,`user_id`=?,`old_status`=?,`last_sync_time`=?,`is_top`=?,`top_time`=?,`priority`=?,`remind_time`=?,`repeat_type`=?,`sub_tasks`=? WHERE `_id`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, ToDoModel model) {
        // _id, createtime and modifytime stay null when the column is NULL. The status, sync, pin,
        // priority and repeat fields fall back to 0, the same values the binders write for null,
        // so a load followed by a save leaves them unchanged.
        model.set_id(flowCursor.getIntOrDefault("_id", null));
        // String columns read as null when the column is NULL or absent from the cursor.
        model.setNid(flowCursor.getStringOrDefault("nid"));
        model.setCid(flowCursor.getStringOrDefault("cid"));
        model.setTitle(flowCursor.getStringOrDefault("title"));
        model.setContent(flowCursor.getStringOrDefault("content"));
        model.setItem_status(flowCursor.getIntOrDefault("item_status", 0));
        model.setCategory_name(flowCursor.getStringOrDefault("category_name"));
        model.setBackground(flowCursor.getStringOrDefault("background"));
        model.setCreatetime(flowCursor.getLongOrDefault("createtime", null));
        model.setModifytime(flowCursor.getLongOrDefault("modifytime", null));
        model.setCompletetime(flowCursor.getStringOrDefault("completetime"));
        model.setTarget_date(flowCursor.getStringOrDefault("target_date"));
        model.setUser_id(flowCursor.getStringOrDefault("user_id"));
        model.setOld_status(flowCursor.getIntOrDefault("old_status", 0));
        // An unset sync or pin time reads back as 0L rather than null, so code comparing these
        // times sees 0 for a row that never had one.
        model.setLast_sync_time(flowCursor.getLongOrDefault("last_sync_time", 0L));
        model.setIs_top(flowCursor.getIntOrDefault("is_top", 0));
        model.setTop_time(flowCursor.getLongOrDefault("top_time", 0L));
        model.setPriority(flowCursor.getIntOrDefault("priority", 0));
        model.setRemind_time(flowCursor.getStringOrDefault("remind_time"));
        model.setRepeat_type(flowCursor.getIntOrDefault("repeat_type", 0));
        model.setSub_tasks(flowCursor.getStringOrDefault("sub_tasks"));
    }

    @Override
    public final ToDoModel newInstance() {
        // Returns an empty model for loadFromCursor to fill.
        return new ToDoModel();
    }

    @Override
    public final void updateAutoIncrement(ToDoModel model, Number id) {
        // Receives the id SQLite generated for the new row. intValue narrows it to fit the Integer
        // field, so an id above Integer.MAX_VALUE would wrap.
        model.set_id(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(ToDoModel model) {
        // Null for a model that has not been inserted yet.
        return model.get_id();
    }
}
