/*
 * Local SQLite data access through DBFlow for to-do items, notes, countdowns, holidays and
 * categories. Each instance caches the logged-in user (refreshUserInfo reloads it), and most list
 * queries AND in an owner filter: rows with a null or empty user_id, plus the user's own rows when
 * logged in. Items are deleted by status: 2 puts a row in the recycle bin, -2 takes it out of the
 * default listings, and restore sets 0. Sync queries return status-0 rows plus deleted rows that
 * have a server nid. The saveOrUpdate methods merge server records by _id or cid, either patching
 * existing rows field by field or inserting new ones.
 */
package com.sun.magic.widget.db.dao;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.language.BaseTransformable;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.sun.common.model.OrderByModel;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.CategoryData_Table;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.CountdownModel_Table;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.magic.widget.db.table.HolidayModel_Table;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.NoteModel_Table;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.db.table.ToDoModel_Table;
import com.sun.notepad.todo.database.NoteUtils;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * 代办事项、便签数据操作接口
 */
public class NoteDataDaoImpl extends BaseDao {
    /**
     * Log tag read by resetEveryDayToDoStatus; the other methods log with a local variable or a
     * literal holding the same text.
     */
    private final String TAG="NoteDataDaoImpl";
    /**
     * Login data read when the object is built. Every owner filter and default user id below reads
     * it through getUserId, so it stays as it was until refreshUserInfo runs again.
     */
    private UserInfo userInfo;
    /**
     * Hands the context to BaseDao and loads the current login right away, so the first query
     * already filters by owner.
     */
    public NoteDataDaoImpl(Context context) {
        super(context);
        refreshUserInfo(context);
    }

    /**
     * Builds a new instance on every call rather than sharing one, so each caller gets the login
     * state as of that moment.
     */
    public static NoteDataDaoImpl getInstance(Context context) {
        return new NoteDataDaoImpl(context);
    }

    /**
     * 用户登录退出操作时，刷新用户数据
     *
     * @param context
     */
    public void refreshUserInfo(Context context) {
        // Replaces the cached login data. Call this after login or logout so that later queries
        // and inserts use the new user id.
        userInfo = LoginUserModel.getLoginUserData(context);
    }

    /**
     * 登录成功后的USER_ID
     *
     * @return
     */
    public String getUserId() {
        // Null when nothing is cached. The owner filters then match only rows whose user_id is
        // null or empty, and inserts leave new rows without an owner.
        return userInfo != null ? userInfo.getUserid() : null;
    }

    /**
     * 是否已经登录
     *
     * @return
     */
    public boolean isLogin() {
        // Decides whether the owner filters add the extra OR branch for the current user's rows;
        // it is true whenever getUserId returns a non-null value.
        return getUserId() != null;
    }


    /**
     * 将服务器的分类信息添加到本地数据库
     *
     * @return
     */
    public boolean insertCategoryData(CategoryData data) {
        // Missing timestamps default to now. last_sync_time defaults to 0 below, so a new category
        // carries no sync time.
        if (data.getCreatetime() == null) {
            data.setCreatetime(System.currentTimeMillis());
        }
        if (data.getUpdatetime() == null) {
            data.setUpdatetime(System.currentTimeMillis());
        }
        if (data.getLast_sync_time() == null) {
            data.setLast_sync_time(0L);
        }
        // A category without a client id gets a new one from NoteUtils. cid is the key
        // deleteCategoryDataById falls back to when _id is absent.
        if (MyTool.isEmpty(data.getCid())) {
            data.setCid(NoteUtils.getNewCID());
        }
        // When no user is logged in, getUserId is null and the row stays ownerless, visible to
        // everyone through the null-or-empty owner filter.
        if (StringUtils.isEmpty(data.getUser_id())) {
            data.setUser_id(getUserId());
        }
        // 新增的分类状态为正常
        data.setCategory_status(0);
        // DBFlow insert returns the new row id, and any positive id counts as success. The status
        // forced to 0 just above overrides whatever the caller or the server supplied.
        return data.insert() > 0;
    }


    /**
     * 插入代办事项记录
     */
    public boolean insertToDoData(ToDoModel data, boolean saveFromApp) {
        // Defaults are filled before the insert, and item_status defaults to 0.
        if (data.getCreatetime() == null) {
            data.setCreatetime(System.currentTimeMillis());
        }
        if (data.getModifytime() == null) {
            data.setModifytime(System.currentTimeMillis());
        }
        if (data.getItem_status() == null) {
            data.setItem_status(0);
        }
        // 已完成
        if (data.getItem_status() == 1) {
            // A completed item gets today's completion date only when it is inserted by the user.
            // With saveFromApp true, the sync path from saveOrUpdateToDoData keeps whatever
            // completetime came with the data, even an empty one.
            if (!saveFromApp && MyTool.isEmpty(data.getCompletetime())) {
                data.setCompletetime(DateUtils.getDateFormat().format(System.currentTimeMillis()));
            }
        }
        if (MyTool.isEmpty(data.getCid())) {
            data.setCid(NoteUtils.getNewCID());
        }
        // 置顶
        if (Integer.valueOf(1).equals(data.getIs_top()) && data.getTop_time() == null) {
            // A pinned item without a top_time gets now, so lists sorted by top_time descending
            // show the newest pin first. Integer.valueOf(1).equals avoids unboxing a null is_top.
            data.setTop_time(System.currentTimeMillis());
        }
        // Success means insert returned a row id greater than zero.
        return data.insert() > 0;
    }


    /**=============================用户修改和保存=======================================**/

    /**
     * 删除分类数据，从正式数据中删除
     *
     * @param category_type 分类类别，代办、便签或是倒计时
     * @param category_name 分类名称
     */
    public boolean deleteCategoryData(int category_type, String category_name) {
        String TAG = "NoteDataDaoImpl";
        // 先检查未同步的记录，直接删除
        CategoryData nullCateData = SQLite.select().from(CategoryData.class)
                .where(CategoryData_Table.category_type.is(category_type))
                .and(CategoryData_Table.category_name.is(category_name)).and(CategoryData_Table.nid.isNull())
                .querySingle();
        // A matching row with no server nid was never synced, so it is removed outright. Only the
        // single row returned by querySingle is deleted, and the method returns at once.
        if (nullCateData != null) {
            MyTool.printLog(TAG, "---------------------------on delete.");
           return nullCateData.delete();
        }

        // 已同步的标记为删除
        long updateRows = SQLite.update(CategoryData.class)
                .set(CategoryData_Table.category_status.is(2), CategoryData_Table.updatetime.is(System.currentTimeMillis()))
                .where(CategoryData_Table.category_type.is(category_type))
                .and(CategoryData_Table.category_name.is(category_name))
                .executeUpdateDelete();
        MyTool.printLog(TAG, "---------------------------delete to update rows:" + updateRows);
        // False when no row matched the type and name.
        return updateRows > 0;
    }

    /**
     * 删除分类，彻底删除此分类
     *
     * @param categoryData
     * @return
     */
    public boolean deleteCategoryDataById(CategoryData categoryData) {
        String TAG = "NoteDataDaoImpl";
        // Hard delete: unlike deleteCategoryData it leaves no status flag behind, so nothing of
        // the category remains for the sync lists.
        BaseTransformable<CategoryData> delete = SQLite.delete(CategoryData.class);
        long rows;
        // The local _id wins when it is present. Otherwise every row whose cid equals the given
        // one is removed.
        if (categoryData.get_id() != null) {
            rows = delete.where(CategoryData_Table._id.is(categoryData.get_id()))
                    .executeUpdateDelete();
        } else {
            rows = delete
                    .where(CategoryData_Table.cid.is(categoryData.getCid()))
                    .executeUpdateDelete();
        }


        MyTool.printLog(TAG, "------------------------deleteCategoryDataById：" + rows);
        return rows > 0;
    }

    /**
     * Upserts a category keyed by type and name. With isSyncData true the record came from the
     * server, so updatetime is left alone; otherwise it is stamped now. Throws when category_type
     * is null, since the lookup needs it.
     */
    public boolean saveOrUpdateCategoryData(CategoryData saveData,boolean isSyncData)throws Exception{
        if (saveData.getCategory_type() == null) {
            throw new Exception("保存分类类别不能为空！");
        }
        // 用户分类
        CategoryData localData = SQLite.select().from(CategoryData.class)
                .where(CategoryData_Table.category_type.is(saveData.getCategory_type()))
                .and(CategoryData_Table.category_name.is(saveData.getCategory_name())).querySingle();

        // With no local row of this type and name, the record is added through insertCategoryData,
        // which also forces status 0 and fills in the cid and timestamps.
        if (localData == null) {
            // 本地无该分类，则添加新的分类
            if (StringUtils.isEmpty(saveData.getUser_id())) {
                saveData.setUser_id(getUserId());
            }

            return insertCategoryData(saveData);
        } else {
            // 已经存在该分类
            // 分类名称
            localData.setCategory_name(saveData.getCategory_name());
            // 分类状态
            if (saveData.getCategory_status() != null) {
                // Fields are copied only when the incoming value is non-null, so a partial record
                // never blanks existing columns. The name is rewritten with the same value it was
                // matched by.
                localData.setCategory_status(saveData.getCategory_status());
            }
            // 分类服务器ID
            if (saveData.getNid() != null) {
                localData.setNid(saveData.getNid());
            }
            // 用户ID
            if (saveData.getUser_id() != null) {
                localData.setUser_id(saveData.getUser_id());
            }
            // 上次同步时间
            if (saveData.getLast_sync_time() != null) {
                localData.setLast_sync_time(saveData.getLast_sync_time());
            }
            // This second check copies user_id only when it is non-empty. Combined with the null
            // check above, any non-null value, including an empty one, ends up stored.
            if (!MyTool.isEmpty(saveData.getUser_id())) {
                localData.setUser_id(saveData.getUser_id());
            }
            // 从服务器同步的数据，不更新修改时间
            if (!isSyncData) {
                localData.setUpdatetime(System.currentTimeMillis());
            }

            // update() writes the loaded row back with the merged values and reports whether it
            // succeeded.
            return localData.update();
        }
    }



    /**
     * 插入节假日数，并将已有历史记录删除
     *
     * @param data
     * @return
     */
    public int insertHolidaysAndEmpty(List<HolidayModel> data, int version) {
        // The version is stored as text, for example 7 becomes "7". queryHolidayVersion casts it
        // back to an integer when ordering.
        String VERSION = "" + version;
        int insertRows = 0;
        // Distinct years of the incoming list: three holidays spread over two years give a list of
        // two entries.
        List<Integer> years = new ArrayList<>();
        for (HolidayModel model : data) {
            if (!years.contains(model.getYears()))
            years.add(model.getYears());
        }
        // Stored holidays of those years are removed first, so a new download replaces the old set
        // instead of adding duplicates. Years that are not in the list keep their rows.
        SQLite.delete(HolidayModel.class).where(HolidayModel_Table.years.in(years)).executeUpdateDelete();
        for (HolidayModel model : data) {
            model.setVersion(VERSION);
            // Every row gets the same version and a fresh createtime, which
            // queryHolidayLastUpdateTime reads back as the last refresh time.
            model.setCreatetime(System.currentTimeMillis());
            if (model.insert() > 0) {
                insertRows++;
            }
        }
        // Counts only the rows actually inserted; a failed insert does not stop the loop.
        return insertRows;
    }

    /**
     * app 插入新的倒计时数据
     *
     * @param holidayModel
     */
    public boolean insertCountdownData(CountdownModel holidayModel) {
        // Same defaults as insertToDoData: timestamps set to now, item_status 0, and a new cid
        // when none is set.
        if (holidayModel.getCreatetime() == null) {
            holidayModel.setCreatetime(System.currentTimeMillis());
        }
        if (holidayModel.getModifytime() == null) {
            holidayModel.setModifytime(System.currentTimeMillis());
        }
        if (holidayModel.getItem_status() == null) {
            holidayModel.setItem_status(0);
        }
        if (MyTool.isEmpty(holidayModel.getCid())) {
            holidayModel.setCid(NoteUtils.getNewCID());
        }
        // save() inserts or updates by primary key. saveOrUpdateCountdownData clears _id first, so
        // a record coming from sync is added as a new row.
        return holidayModel.save();
    }

    /**
     * Inserts a note with default timestamps and cid. The status is set to 0 whatever the input,
     * including records passed in by saveOrUpdateNoteData.
     */
    public boolean insertNoteData(NoteModel noteModel) {
        if (noteModel.getCreatetime() == null) {
            noteModel.setCreatetime(System.currentTimeMillis());
        }
        if (noteModel.getModifytime() == null) {
            noteModel.setModifytime(System.currentTimeMillis());
        }
        if (MyTool.isEmpty(noteModel.getCid())) {
            noteModel.setCid(NoteUtils.getNewCID());
        }
        // 此处保存的为用户直接在保存的值
        noteModel.setItem_status(0);
        return noteModel.save();
    }

    /**
     * Matches the date column against the given text exactly. Returns null when nothing matches,
     * and a single row when several do.
     */
    public HolidayModel queryHolidayByDate(String dateStr) {
        HolidayModel holidayModel = SQLite.select().from(HolidayModel.class).where(HolidayModel_Table.date.eq(dateStr))
                .querySingle();
        return holidayModel;
    }

    /**
     * Returns the createtime of the most recently written holiday row, but only when that row's
     * year is the current year or later. Otherwise it returns null, which marks the stored
     * holidays as older than this year; for example, a newest row from last year gives null.
     */
    public Long queryHolidayLastUpdateTime() {
        HolidayModel model = SQLite.select().from(HolidayModel.class)
                .orderBy(HolidayModel_Table.createtime, false)
                .querySingle();
        // 判断返回的数据年份是否为今年的，若是更早的则进行更新操作
        if (model != null && model.getCreatetime() != null
                && model.getYears() >= Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)) {
            return model.getCreatetime();
        }
        return null;
    }

    /**
     * Highest stored holiday version, or 0 when there are no rows or the version is empty. Casting
     * to INTEGER makes "10" sort above "9", which plain text order would not. Integer.parseInt
     * throws NumberFormatException on a non-numeric version.
     */
    public int queryHolidayVersion() {
        HolidayModel model = SQLite.select().from(HolidayModel.class)
                .orderBy(Method.cast(HolidayModel_Table.version).as(SQLiteType.INTEGER), false)
                .querySingle();
        if (model != null && !MyTool.isEmpty(model.getVersion())) {
            return Integer.parseInt(model.getVersion().trim());
        }
        return 0;
    }

    /**
     * Lists live categories (status 0) whose category_type equals the argument and whose owner
     * passes the owner filter, oldest first. The parameter is compared with category_type.
     */
    public List<CategoryData> queryCategoryDatas(int status) {
        OperatorGroup where = OperatorGroup.clause(CategoryData_Table.category_type.is(status))
                .and(CategoryData_Table.category_status.is(0));
        // Owner filter used throughout this class: rows with a null or empty user_id always match,
        // and the logged-in user's rows are added as a further OR branch.
        OperatorGroup userWhere = OperatorGroup.clause().and(CategoryData_Table.user_id.isNull())
                .or(CategoryData_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(CategoryData_Table.user_id.is(getUserId()));
        }

        where.and(userWhere);

        List<CategoryData> categoryData = SQLite.select().from(CategoryData.class)
                .where(where)
                .orderBy(CategoryData_Table.createtime, true)
                .queryList();
        return categoryData;
    }

    /**
     * Opens a cursor over live notes (status 0). A null or empty query means all categories.
     * Pinned notes come first, most recently pinned first, then the latest modifications; the
     * caller owns the cursor and must close it.
     */
    public FlowCursor queryNoteCursor(String query) {
        OperatorGroup where = OperatorGroup.clause(NoteModel_Table.item_status.is(0));
        if (query != null && query.length() > 0) {
            where.and(NoteModel_Table.category_name.is(query));
        }
        OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                .or(NoteModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(NoteModel_Table.user_id.is(getUserId()));
        }
        where.and(userWhere);

        FlowCursor flowCursor = SQLite.select().from(NoteModel.class)
                .where(where)
                .orderBy(NoteModel_Table.is_top, false)
                .orderBy(NoteModel_Table.top_time, false)
                .orderBy(NoteModel_Table.modifytime, false)
                .query();
        return flowCursor;
    }

    /**
     * 查询一组CID的数据
     *
     * @param datas
     * @return
     */
    public List<NoteModel> queryNoteDataByCids(List<String> datas) {

        // Matches every note whose cid is in the list, whatever its status or owner.
        List<NoteModel> noteModels = SQLite.select().from(NoteModel.class).where(NoteModel_Table.cid.in(datas)).queryList();
        return noteModels;
    }


    /**
     * The argument is compared with the local _id column, not with nid.
     */
    public CountdownModel queryCountdownData(int nid) {
        return SQLite.select().from(CountdownModel.class).where(CountdownModel_Table._id.is(nid)).querySingle();
    }

    /**
     * Looks up by local _id, whatever the row's status or owner.
     */
    public NoteModel queryNoteDataById(Integer nid) {
        return SQLite.select().from(NoteModel.class).where(NoteModel_Table._id.is(nid)).querySingle();
    }

    /**
     * Collects the notes to send to the server: every status-0 note, plus deleted notes (status 2)
     * that already have a server nid. Deleted notes without an nid are left out.
     */
    public List<NoteModel> queryWaitSyncNoteDatas() {
        OperatorGroup operatorGroup = OperatorGroup.clause()
                // 未同步的
                .and(NoteModel_Table.item_status.eq(0))
                // 已同步的待删除
                .or(OperatorGroup.clause().and(NoteModel_Table.nid.isNotNull())
                        .and(NoteModel_Table.item_status.eq(2)));

        OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                .or(NoteModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(NoteModel_Table.user_id.is(getUserId()));
        }

        // Wrapping both groups in a new clause joins them with AND while keeping each OR inside
        // its own group: (status 0 OR (nid set AND status 2)) AND (owner null OR empty OR current
        // user).
        operatorGroup = OperatorGroup.clause(operatorGroup, userWhere);
        List<NoteModel> noteModels = SQLite.select().from(NoteModel.class)
                .where(operatorGroup)
                .queryList();
        return noteModels;
    }

    /**
     * Cursor over live countdowns with the same category, owner and pin-first ordering rules as
     * queryNoteCursor; the caller must close it.
     */
    public FlowCursor queryCountdownCursor(String query) {
        OperatorGroup where = OperatorGroup.clause(CountdownModel_Table.item_status.is(0));
        if (query != null && query.length() > 0) {
            where.and(CountdownModel_Table.category_name.is(query));
        }
        OperatorGroup userWhere = OperatorGroup.clause().and(CountdownModel_Table.user_id.isNull())
                .or(CountdownModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(CountdownModel_Table.user_id.is(getUserId()));
        }
        where.and(userWhere);
        FlowCursor flowCursor = SQLite.select().from(CountdownModel.class)
                .where(where)
                .orderBy(CountdownModel_Table.is_top, false)
                .orderBy(CountdownModel_Table.top_time, false)
                .orderBy(CountdownModel_Table.modifytime, false)
                .query();
        return flowCursor;
    }

    /**
     * 查询一组CID的数据
     *
     * @param datas
     * @return
     */
    public List<CountdownModel> queryCountdownByCids(List<String> datas) {

        // Matches every countdown whose cid is in the list, whatever its status or owner.
        List<CountdownModel> countdownModels = SQLite.select().from(CountdownModel.class).where(CountdownModel_Table.cid.in(datas)).queryList();
        return countdownModels;
    }

    /**
     * Countdowns to sync, chosen by the same status rule as queryWaitSyncNoteDatas.
     */
    public List<CountdownModel> queryWaitSyncCountdownDatas() {
        OperatorGroup operatorGroup = OperatorGroup.clause()
                // 未同步的
                .and(CountdownModel_Table.item_status.eq(0))
                // 已同步的待删除
                .or(OperatorGroup.clause().and(CountdownModel_Table.nid.isNotNull())
                        .and(CountdownModel_Table.item_status.eq(2)));

        OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                .or(NoteModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(NoteModel_Table.user_id.is(getUserId()));
        }

        // Joins the status group and the owner group with AND, as in queryWaitSyncNoteDatas.
        operatorGroup = OperatorGroup.clause(operatorGroup, userWhere);
        List<CountdownModel> countdownModels = SQLite.select().from(CountdownModel.class)
                .where(operatorGroup)
                .queryList();
        return countdownModels;
    }

    /**
     * app插入同步到服务器的代办数据
     *
     * @param todoModel
     * @return
     */
    public long saveOrUpdateToDoData(ToDoModel todoModel) {
        // Merges a to-do from the server. A non-zero _id looks the row up by local id; otherwise
        // it is looked up by cid, so a cid already present is updated rather than inserted twice.
        ToDoModel localTodoData = null;
        if (todoModel.get_id() != null && todoModel.get_id() != 0) {
            localTodoData = SQLite.select().from(ToDoModel.class).where(ToDoModel_Table._id.is(todoModel.get_id())).querySingle();
        } else {
            // CID重复的不保存
            localTodoData = SQLite.select().from(ToDoModel.class).where(ToDoModel_Table.cid.is(todoModel.getCid())).querySingle();
        }

        // For an existing row, its _id is copied onto the incoming record and the row is patched
        // through updateToDo with false, which keeps the sent modifytime instead of stamping now.
        // The result is the number of rows updated.
        if (localTodoData != null && localTodoData.get_id() != null) {
            todoModel.set_id(localTodoData.get_id());
            return updateToDo(todoModel, false);
        } else {
            // 本地不存在，作为新记录插入
            todoModel.set_id(null);
            // For a new row, _id is cleared so the database assigns one, and an ownerless record
            // is given the current user id, which is null when logged out.
            if (StringUtils.isEmpty(todoModel.getUser_id())) {
                todoModel.setUser_id(getUserId());
            }
            // saveFromApp true: a completed item keeps its own completetime instead of receiving
            // today's date.
            boolean saveSuccess = insertToDoData(todoModel, true);

            if (saveSuccess) {
                // 1 or 0 matches the row count the update branch returns for a single row.
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * app插入同步到服务器的笔记数据
     *
     * @param syncData
     * @return
     */
    public long saveOrUpdateNoteData(NoteModel syncData) {
        // Same lookup as saveOrUpdateToDoData. An existing note is patched with keepModifyTime
        // true, so the server's modifytime is kept; a new note goes through insertNoteData, which
        // sets its status to 0.
        NoteModel localSyncData = null;
        if (syncData.get_id() != null && syncData.get_id() != 0) {
            localSyncData = SQLite.select().from(NoteModel.class).where(NoteModel_Table._id.is(syncData.get_id())).querySingle();
        } else {
            // CID重复的不保存
            localSyncData = SQLite.select().from(NoteModel.class).where(NoteModel_Table.cid.is(syncData.getCid())).querySingle();
        }
        if (localSyncData != null && localSyncData.get_id() != null) {
            syncData.set_id(localSyncData.get_id());
            return updateNoteData(syncData, true);
        } else {
            // 本地不存在，作为新记录插入
            syncData.set_id(null);
            if (StringUtils.isEmpty(syncData.getUser_id())) {
                syncData.setUser_id(getUserId());
            }
            boolean saveSuccess = insertNoteData(syncData);

            if (saveSuccess) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    /**
     * app插入同步到服务器的倒计时(节假日)数据
     *
     * @param syncData
     * @return
     */
    public long saveOrUpdateCountdownData(CountdownModel syncData) {
        // Same merge for countdowns. updateCountdownData with false does not stamp now and writes
        // the incoming modifytime only when it is positive.
        CountdownModel localSyncData = null;
        if (syncData.get_id() != null && syncData.get_id() != 0) {
            localSyncData = SQLite.select().from(CountdownModel.class).where(CountdownModel_Table._id.is(syncData.get_id())).querySingle();
        } else {
            // CID重复的不保存
            localSyncData = SQLite.select().from(CountdownModel.class).where(CountdownModel_Table.cid.is(syncData.getCid())).querySingle();
        }
        if (localSyncData != null && localSyncData.get_id() != null) {
            syncData.set_id(localSyncData.get_id());
            return updateCountdownData(syncData, false);
        } else {
            // 本地不存在，作为新记录插入
            syncData.set_id(null);
            if (StringUtils.isEmpty(syncData.getUser_id())) {
                syncData.setUser_id(getUserId());
            }
            boolean saveSuccess = insertCountdownData(syncData);

            if (saveSuccess) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /***
     * 更新代办事项信息,可以根据ID批量更新置顶操作
     * @param ids
     * @param isTop 1:设为置顶，其它:移除置顶
     * @return
     */
    public long updateToDoTopStatus(Collection<Integer> ids, int isTop) {
        // Pinning stamps now, so the latest pin sorts first under top_time descending. Any other
        // isTop clears top_time to 0: isTop 1 at time T stores T, and isTop 0 stores 0.
        long top_time = isTop == 1 ? System.currentTimeMillis() : 0;

        long updateRows = SQLite.update(ToDoModel.class)
                .set(ToDoModel_Table.is_top.is(isTop), ToDoModel_Table.top_time.is(top_time))
                .where(ToDoModel_Table._id.in(ids))
                .executeUpdateDelete();
        return updateRows;
    }

    /**
     * 更新备忘录置顶状态
     */
    public long updateNoteTopStatus(Collection<Integer> ids, int isTop) {
        // Only is_top and top_time change, so pinning or unpinning a note does not move it in
        // modifytime order.
        long top_time = isTop == 1 ? System.currentTimeMillis() : 0;

        long updateRows = SQLite.update(NoteModel.class)
                .set(NoteModel_Table.is_top.is(isTop), NoteModel_Table.top_time.is(top_time))
                .where(NoteModel_Table._id.in(ids))
                .executeUpdateDelete();
        return updateRows;
    }

    /**
     * 更新倒计时置顶状态
     */
    public long updateCountdownTopStatus(Collection<Integer> ids, int isTop) {
        // Ids with no matching row are ignored, and the returned count covers only the rows that
        // exist.
        long top_time = isTop == 1 ? System.currentTimeMillis() : 0;

        long updateRows = SQLite.update(CountdownModel.class)
                .set(CountdownModel_Table.is_top.is(isTop), CountdownModel_Table.top_time.is(top_time))
                .where(CountdownModel_Table._id.in(ids))
                .executeUpdateDelete();
        return updateRows;
    }

    /**
     * 更新倒计时的分类
     *
     * @param oldName 原值
     * @param newName 新值
     * @return
     */
    public long updateCountdownCategoryName(String oldName, String newName) {
        // Renames the category on every countdown that uses the old name, whatever its status or
        // owner, and stamps modifytime on each of them.
        return SQLite.update(CountdownModel.class)
                .set(CountdownModel_Table.category_name.eq(newName), CountdownModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(CountdownModel_Table.category_name.is(oldName)).executeUpdateDelete();
    }

    /**
     * app更新倒计时数据
     *
     * @param countdownModel
     * @return
     */
    public long updateCountdownData(CountdownModel countdownModel, boolean updateModifyTime) {
        long updateRows = 0;

        // Builds the SET list from the model. Object fields are written when non-null, but
        // event_name, is_leap_month, category_name, repeat_type, remind_type and user_id only when
        // non-empty, so an empty string cannot clear them, while remark can be set to empty.
        List<Operator> operators = new ArrayList<>();
        if (countdownModel.getNid() != null) {
            operators.add(CountdownModel_Table.nid.is(countdownModel.getNid()));
        }
        if (!MyTool.isEmpty(countdownModel.getEvent_name())) {
            operators.add(CountdownModel_Table.event_name.is(countdownModel.getEvent_name()));
        }
        if (countdownModel.getStart_calendar_type() != null) {
            operators.add(CountdownModel_Table.start_calendar_type.is(countdownModel.getStart_calendar_type()));
        }
        if (countdownModel.getStart_date() != null) {
            operators.add(CountdownModel_Table.start_date.is(countdownModel.getStart_date()));
        }
        if (countdownModel.getEvent_date() != null) {
            operators.add(CountdownModel_Table.event_date.is(countdownModel.getEvent_date()));
        }
        if (!MyTool.isEmpty(countdownModel.getIs_leap_month())) {
            operators.add(CountdownModel_Table.is_leap_month.is(countdownModel.getIs_leap_month()));
        }
        if (countdownModel.getCalendar_type() != null) {
            operators.add(CountdownModel_Table.calendar_type.is(countdownModel.getCalendar_type()));
        }
        if (!MyTool.isEmpty(countdownModel.getCategory_name())) {
            operators.add(CountdownModel_Table.category_name.is(countdownModel.getCategory_name()));
        }
        if (!MyTool.isEmpty(countdownModel.getRepeat_type())) {
            operators.add(CountdownModel_Table.repeat_type.is(countdownModel.getRepeat_type()));
        }
        if (!MyTool.isEmpty(countdownModel.getRemind_type())) {
            operators.add(CountdownModel_Table.remind_type.is(countdownModel.getRemind_type()));
        }
        if (countdownModel.getBackground_color() != null) {
            operators.add(CountdownModel_Table.background_color.is(countdownModel.getBackground_color()));
        }
        if (countdownModel.getBackground_type() != null) {
            operators.add(CountdownModel_Table.background_type.is(countdownModel.getBackground_type()));
        }
        if (countdownModel.getBackground_path_key() != null) {
            operators.add(CountdownModel_Table.background_path_key.is(countdownModel.getBackground_path_key()));
        }
        if (countdownModel.getFont_color() != null) {
            operators.add(CountdownModel_Table.font_color.is(countdownModel.getFont_color()));
        }
        if (countdownModel.getIs_top() != null) {
            operators.add(CountdownModel_Table.is_top.is(countdownModel.getIs_top()));
        }
        if (countdownModel.getRemark() != null) {
            operators.add(CountdownModel_Table.remark.is(countdownModel.getRemark()));
        }

        if (!MyTool.isEmpty(countdownModel.getUser_id())) {
            operators.add(CountdownModel_Table.user_id.is(countdownModel.getUser_id()));
        }
        // With updateModifyTime and at least one field listed, modifytime becomes now. Otherwise
        // the incoming modifytime is written only when positive; for example, false together with
        // modifytime 0 leaves the column untouched.
        if (updateModifyTime && operators.size() > 0) {
            operators.add(CountdownModel_Table.modifytime.is(System.currentTimeMillis()));
        } else {
            if (countdownModel.getModifytime() != null && countdownModel.getModifytime() > 0) {
                operators.add(CountdownModel_Table.modifytime.is(countdownModel.getModifytime()));
            }
        }

        // last_sync_time is written only when positive, so null or 0 never erases a recorded sync
        // time.
        if (countdownModel.getLast_sync_time() != null && countdownModel.getLast_sync_time() > 0) {
            operators.add(CountdownModel_Table.last_sync_time.is(countdownModel.getLast_sync_time()));
        }
        if (countdownModel.getTiming_type() != null) {
            operators.add(CountdownModel_Table.timing_type.is(countdownModel.getTiming_type()));
        }

        // Updates only the row with this _id and returns 0 when there is none.
        updateRows = SQLite.update(CountdownModel.class)
                .set(operators.toArray(new SQLOperator[operators.size()]))
                .where(CountdownModel_Table._id.is(countdownModel.get_id()))
                .executeUpdateDelete();
        return updateRows;
    }

    /**
     * app更新便签数据
     *
     * @param memoModel
     * @param keepModifyTime true：使用传入的修改时间；false：有更新内容时修改时间置为当前时间
     * @return
     */
    public long updateNoteData(NoteModel memoModel, boolean keepModifyTime) {
        long updateRows = 0;

        // Partial update as in updateCountdownData: title, content, category_name and background
        // are written when non-null, even when empty; user_id is written only when non-empty.
        List<Operator> operators = new ArrayList<>();
        if (memoModel.getTitle() != null) {
            operators.add(NoteModel_Table.title.is(memoModel.getTitle()));
        }
        if (memoModel.getContent() != null) {
            operators.add(NoteModel_Table.content.is(memoModel.getContent()));
        }
        if (memoModel.getItem_status() != null) {
            operators.add(NoteModel_Table.item_status.is(memoModel.getItem_status()));
        }
        if (memoModel.getCategory_name() != null) {
            operators.add(NoteModel_Table.category_name.is(memoModel.getCategory_name()));
        }
        if (memoModel.getNid() != null) {
            operators.add(NoteModel_Table.nid.is(memoModel.getNid()));
        }
        if (memoModel.getBackground() != null) {
            operators.add(NoteModel_Table.background.is(memoModel.getBackground()));
        }
        if (!MyTool.isEmpty(memoModel.getUser_id())) {
            operators.add(NoteModel_Table.user_id.is(memoModel.getUser_id()));
        }

        if (memoModel.getLast_sync_time() != null && memoModel.getLast_sync_time() > 0) {
            operators.add(NoteModel_Table.last_sync_time.is(memoModel.getLast_sync_time()));
        }
        // last_sync_time is already in the list, so a record carrying only a sync time counts as a
        // change. With keepModifyTime false and a change, modifytime becomes now; otherwise a
        // positive incoming value is kept, and a null or zero one leaves the column as is.
        if (!keepModifyTime && !operators.isEmpty()) {
            operators.add(NoteModel_Table.modifytime.is(System.currentTimeMillis()));
        } else if (memoModel.getModifytime() != null && memoModel.getModifytime() > 0) {
            // 有传入的修改时间，优先使用
            operators.add(NoteModel_Table.modifytime.is(memoModel.getModifytime()));
        }

        updateRows = SQLite.update(NoteModel.class)
                .set(operators.toArray(new Operator[operators.size()]))
                .where(NoteModel_Table._id.is(memoModel.get_id()))
                .executeUpdateDelete();
        return updateRows;
    }

    /**
     * app更新代办事项
     *
     * @param todoModel
     * @param isUpdateModifyTime false：不更新修改时间；true：会更新修改时间
     * @return
     */
    public long updateToDo(ToDoModel todoModel, boolean isUpdateModifyTime) {
        long updateRows = 0;
        // SET list for a partial to-do update: fields are written when non-null, and user_id only
        // when non-empty.
        List<Operator> operators = new ArrayList<>();
        if (todoModel.getNid() != null) {
            operators.add(ToDoModel_Table.nid.is(todoModel.getNid()));
        }
        if (todoModel.getTitle() != null) {
            operators.add(ToDoModel_Table.title.is(todoModel.getTitle()));
        }
        if (todoModel.getContent() != null) {
            operators.add(ToDoModel_Table.content.is(todoModel.getContent()));
        }
        if (todoModel.getItem_status() != null) {
            operators.add(ToDoModel_Table.item_status.is(todoModel.getItem_status()));
        }
        if (todoModel.getCategory_name() != null) {
            operators.add(ToDoModel_Table.category_name.is(todoModel.getCategory_name()));
        }
        if (todoModel.getBackground() != null) {
            operators.add(ToDoModel_Table.background.is(todoModel.getBackground()));
        }
        if (todoModel.getTarget_date() != null) {
            operators.add(ToDoModel_Table.target_date.is(todoModel.getTarget_date()));
        }
        if (todoModel.getOld_status() != null) {
            operators.add(ToDoModel_Table.old_status.is(todoModel.getOld_status()));
        }
        if (!MyTool.isEmpty(todoModel.getUser_id())) {
            operators.add(ToDoModel_Table.user_id.is(todoModel.getUser_id()));
        }
        // The completion date and modifytime are touched only when one of the fields above was
        // set. A call that carries only last_sync_time or is_top leaves both alone.
        if (!operators.isEmpty()) {
            int newStatus = NumUtils.getIntNeg(todoModel.getItem_status());
            int oldStatus = NumUtils.getIntNeg(todoModel.getOld_status());
            // 已完成事项，任务完成时间为修改当期日期
            if (newStatus == 1 && oldStatus != 1) {
                // Moving into status 1 from any other old_status stamps today's date. Otherwise a
                // non-empty incoming completetime is written: item_status 1 with old_status 0 gets
                // today, while item_status 1 with old_status 1 keeps the date it was sent with.
                operators.add(ToDoModel_Table.completetime.is(DateUtils.getDateFormat().format(System.currentTimeMillis())));
            } else {
                // 保存传入的完成时间
                if (!MyTool.isEmpty(todoModel.getCompletetime())) {
                    operators.add(ToDoModel_Table.completetime.is(todoModel.getCompletetime()));
                }
            }
            // With false the stored modifytime is kept; saveOrUpdateToDoData passes false.
            if (isUpdateModifyTime) {
                operators.add(ToDoModel_Table.modifytime.is(System.currentTimeMillis()));
            }
        }

        // Written only when positive, so a zero or null sync time never overwrites a stored one.
        if (todoModel.getLast_sync_time() != null && todoModel.getLast_sync_time() > 0) {
            operators.add(ToDoModel_Table.last_sync_time.is(todoModel.getLast_sync_time()));
        }

        if (todoModel.getIs_top() != null) {
            operators.add(ToDoModel_Table.is_top.is(todoModel.getIs_top()));
            // Pinning writes the incoming top_time, or now when none is given. Any is_top other
            // than 1 leaves top_time unchanged, whereas updateToDoTopStatus resets it to 0.
            if (todoModel.getIs_top() == 1) {
                Long top_time;
                if (todoModel.getTop_time() == null) {
                    top_time = System.currentTimeMillis();
                } else {
                    top_time = todoModel.getTop_time();
                }
                operators.add(ToDoModel_Table.top_time.is(top_time));
            }
        }
        // new Operator[0] lets toArray size the array itself. The result is the number of rows
        // with this _id that were updated.
        updateRows = SQLite.update(ToDoModel.class)
                .set(operators.toArray(new Operator[0]))
                .where(ToDoModel_Table._id.is(todoModel.get_id()))
                .executeUpdateDelete();
        return updateRows;
    }


    /**
     * To-dos to sync: items in status 0, plus synced items marked deleted (status 2 with an nid),
     * joined by AND with the owner filter. Completed items in status 1 are not part of this list.
     */
    public List<ToDoModel> queryWaitSyncToDoDatas() {
        OperatorGroup operatorGroup = OperatorGroup.clause()
                // 未同步的
                .and(ToDoModel_Table.item_status.in(0, 0))
                // 已同步的待删除
                .or(OperatorGroup.clause().and(ToDoModel_Table.nid.isNotNull()).and(ToDoModel_Table.item_status.eq(2)));

        OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                .or(NoteModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(NoteModel_Table.user_id.is(getUserId()));
        }

        operatorGroup = OperatorGroup.clause(operatorGroup, userWhere);

        List<ToDoModel> todoModels = SQLite.select().from(ToDoModel.class)
                .where(operatorGroup)
                .queryList();
        return todoModels;
    }

    /**
     * 查询代办事项列表
     *
     * @param queryWhere
     * @return
     */
    public List<ToDoModel> queryToDoList(String queryWhere) {
        List<ToDoModel> todoModels = null;
        if (queryWhere != null) {
            todoModels = FlowManager.getInstanceAdapter(ToDoModel.class).getListModelLoader().load(queryWhere);
        }
        return todoModels;
    }

    /**
     * Categories to sync: live ones (status 0), plus deleted ones (status 2) that already have a
     * server nid, joined by AND with the owner filter.
     */
    public List<CategoryData> queryWaitSyncCategoryDatas() {
        OperatorGroup operatorGroup = OperatorGroup.clause()
                // 未同步的
                .and(CategoryData_Table.category_status.eq(0))
                // 已同步的待删除
                .or(OperatorGroup.clause().and(CategoryData_Table.nid.isNotNull())
                        .and(CategoryData_Table.category_status.eq(2)));

        OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                .or(NoteModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(NoteModel_Table.user_id.is(getUserId()));
        }

        operatorGroup = OperatorGroup.clause(operatorGroup, userWhere);

        List<CategoryData> categoryDatas = SQLite.select().from(CategoryData.class)
                .where(operatorGroup)
                .queryList();
        return categoryDatas;
    }

    public boolean resetEveryDayToDoStatus(Context context) {
        // Today's date as yyyy-MM-dd, compared with the date stored in AppConfig so the reset runs
        // at most once per calendar day.
        String nowDate = DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        MyTool.printLog(TAG, "----------------------------updateEveryDayToDoStatus:" + nowDate);
        // Runs only when the stored date differs from today; otherwise nothing changes and the
        // method returns false.
        if (!nowDate.equals(AppConfig.getToDoEverydayItemUpdateDate(context))) {
            // Saves today's date first, then reopens daily items (target_date "-1") that are done
            // (status 1) but whose completetime does not start with today's date: status back to
            // 0, old_status 1, modifytime now. An item completed today stays done, while one
            // completed on an earlier day is reopened.
            AppConfig.persisToDoEverydayItemUpdateDat(nowDate, context);
            //每日任务执行过后，将任务置为未完成
            long resultRows = SQLite.update(ToDoModel.class)
                    .set(ToDoModel_Table.item_status.is(0),
                            ToDoModel_Table.old_status.is(1),
                            ToDoModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(ToDoModel_Table.item_status.is(1))
                    .and(ToDoModel_Table.target_date.is("-1"))
                    .and(ToDoModel_Table.completetime.notLike(nowDate + "%"))
                    .executeUpdateDelete();
            MyTool.printLog(TAG, "----------------------------updateEveryDayToDoResult:" + resultRows);
            // True means the daily reset ran, however many rows it changed.
            return true;
        }
        return false;
    }

    // ========================= 回收站相关方法 =========================

    /**
     * 查询已删除的便签（item_status = 2 表示已删除）
     * @param page 页码
     * @param pageSize 分页大小
     * @return 已删除的便签列表
     */
    public List<NoteModel> getDeletedNotes(int page, int pageSize) {
        // page is 1-based: page 1 gives offset 0, and page 3 with a pageSize of 20 gives offset
        // 40.
        int offset = (page - 1) * pageSize;
        try {
            // 365 days in milliseconds is 31,536,000,000, which exceeds the int range; the L
            // suffix keeps the product in long.
            long oneYearAgo = System.currentTimeMillis() - (365L * 24 * 60 * 60 * 1000);
            // Recycle bin: only notes marked deleted (status 2) whose modifytime falls within the
            // last 365 days, newest first. Rows in status -2 and older deletions are not listed.
            OperatorGroup operatorGroup = OperatorGroup.clause(NoteModel_Table.item_status.eq(2))
                    .and(NoteModel_Table.modifytime.greaterThanOrEq(oneYearAgo));

            // 加上用户过滤（与 queryWaitSyncNoteDatas 保持一致）
            OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                    .or(NoteModel_Table.user_id.is(""));
            if (isLogin()) {
                userWhere.or(NoteModel_Table.user_id.is(getUserId()));
            }
            operatorGroup.and(userWhere);

            return SQLite.select().from(NoteModel.class)
                    .where(operatorGroup)
                    .orderBy(NoteModel_Table.modifytime, false)
                    .limit(pageSize)
                    .offset(offset)
                    .queryList();
        } catch (Exception e) {
            // Any query error is logged and returned as an empty list, so callers never receive
            // null.
            MyTool.printLog("NoteDataDaoImpl", "getDeletedNotes error: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 查询已删除的倒计时（item_status = 2 表示已删除）
     * @param page 页码
     * @param pageSize 分页大小
     * @return 已删除的倒计时列表
     */
    public List<CountdownModel> getDeletedCountdowns(int page, int pageSize) {
        int offset = (page - 1) * pageSize;
        try {
            long oneYearAgo = System.currentTimeMillis() - (365L * 24 * 60 * 60 * 1000);
            // Same recycle-bin rule for countdowns: status 2, modified within the 365-day window,
            // newest first, with the owner filter.
            OperatorGroup operatorGroup = OperatorGroup.clause(CountdownModel_Table.item_status.eq(2))
                    .and(CountdownModel_Table.modifytime.greaterThanOrEq(oneYearAgo));

            // 加上用户过滤（与 queryCountdownCursor 保持一致）
            OperatorGroup userWhere = OperatorGroup.clause().and(CountdownModel_Table.user_id.isNull())
                    .or(CountdownModel_Table.user_id.is(""));
            if (isLogin()) {
                userWhere.or(CountdownModel_Table.user_id.is(getUserId()));
            }
            operatorGroup.and(userWhere);

            return SQLite.select().from(CountdownModel.class)
                    .where(operatorGroup)
                    .orderBy(CountdownModel_Table.modifytime, false)
                    .limit(pageSize)
                    .offset(offset)
                    .queryList();
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "getDeletedCountdowns error: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 查询已删除的待办（item_status = 2 表示已删除）
     * @param page 页码
     * @param pageSize 分页大小
     * @return 已删除的待办列表
     */
    public List<ToDoModel> getDeletedTodos(int page, int pageSize) {
        int offset = (page - 1) * pageSize;
        try {
            long oneYearAgo = System.currentTimeMillis() - (365L * 24 * 60 * 60 * 1000);
            // Same recycle-bin rule for to-dos. Only status 2 qualifies, so completed items in
            // status 1 do not appear.
            OperatorGroup operatorGroup = OperatorGroup.clause(ToDoModel_Table.item_status.eq(2))
                    .and(ToDoModel_Table.modifytime.greaterThanOrEq(oneYearAgo));

            // 加上用户过滤
            OperatorGroup userWhere = OperatorGroup.clause().and(ToDoModel_Table.user_id.isNull())
                    .or(ToDoModel_Table.user_id.is(""));
            if (isLogin()) {
                userWhere.or(ToDoModel_Table.user_id.is(getUserId()));
            }
            operatorGroup.and(userWhere);

            return SQLite.select().from(ToDoModel.class)
                    .where(operatorGroup)
                    .orderBy(ToDoModel_Table.modifytime, false)
                    .limit(pageSize)
                    .offset(offset)
                    .queryList();
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "getDeletedTodos error: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * 便签分页查询（统一入口）
     * @param categoryName 分类名称，null表示查询所有
     * @param itemStatus 项目状态，null表示只查询正常状态
     * @param orderByModelList 排序规则列表，null表示使用默认排序
     * @param limit 数量限制，null表示不限制
     * @return 符合条件的便签列表
     */
    public List<NoteModel> queryNoteList(String categoryName, Integer itemStatus, List<OrderByModel> orderByModelList, Integer limit) {
        OperatorGroup where;
        // A null itemStatus falls back to status 0; passing 2 lists deleted notes through the same
        // path.
        if (itemStatus == null) {
            // 默认只查询正常状态（未删除）
            where = OperatorGroup.clause(NoteModel_Table.item_status.is(0));
        } else {
            where = OperatorGroup.clause(NoteModel_Table.item_status.is(itemStatus));
        }

        if (categoryName != null && !categoryName.isEmpty()) {
            where.and(NoteModel_Table.category_name.is(categoryName));
        }

        OperatorGroup userWhere = OperatorGroup.clause().and(NoteModel_Table.user_id.isNull())
                .or(NoteModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(NoteModel_Table.user_id.is(getUserId()));
        }
        where.and(userWhere);

        // Pinned notes always sort first, ahead of any caller-supplied order, so custom keys only
        // order notes that share the same pin state and top_time.
        Where<NoteModel> selectWhere = SQLite.select().from(NoteModel.class).where(where);

        // 置顶优先
        selectWhere.orderBy(NoteModel_Table.is_top, false)
                .orderBy(NoteModel_Table.top_time, false);

        // Each OrderByModel adds one ORDER BY term, in list order. An empty list is treated like
        // null and falls back to modifytime descending.
        if (orderByModelList != null && !orderByModelList.isEmpty()) {
            for (OrderByModel orderBy : orderByModelList) {
                selectWhere.orderBy(orderBy.getProperty(), orderBy.isAsc());
            }
        } else {
            // 默认按修改时间倒序
            selectWhere.orderBy(NoteModel_Table.modifytime, false);
        }

        // 限制数量
        if (limit != null) {
            // This method takes no offset; a non-null limit only caps the number of rows.
            selectWhere.limit(limit);
        }

        return selectWhere.queryList();
    }

    /**
     * 倒计时分页查询（统一入口）
     * @param categoryName 分类名称，null表示查询所有
     * @param offset 偏移量
     * @param limit 限制数量
     * @param orderByModelList 排序规则列表，null表示使用默认排序
     * @param activeOnly 是否只返回在用的倒计时（排除已结束的）
     * @return 符合条件的倒计时列表
     */
    public List<CountdownModel> queryCountdownList(String categoryName, int offset, int limit,
                                                   List<OrderByModel> orderByModelList, boolean activeOnly) {
        // Keeps live countdowns (status 0). With activeOnly, a row also needs a non-zero
        // timing_type or calendar_type, an event_date text at or after the local time formatted by
        // SQLite strftime as yyyy-MM-dd HH:mm, or a repeat_type other than null, empty or "N". The
        // text comparison works because that zero-padded, fixed-width format sorts in time order;
        // under SQL rules, a NULL type column does not satisfy isNot(0).
        OperatorGroup where = OperatorGroup.clause(CountdownModel_Table.item_status.is(0));
        // A null or empty category name means all categories.
        if (categoryName != null && !categoryName.isEmpty()) {
            where.and(CountdownModel_Table.category_name.is(categoryName));
        }

        // 如果需要只返回在用的倒计时
        if (activeOnly) {
            // 农历/节假日（timing_type != 0 或 calendar_type != 0）直接返回，其余只返回未结束的
            // event_date 格式为 "yyyy-MM-dd HH:mm"，字符串比较符合日期顺序
            OperatorGroup whereActive = OperatorGroup.clause()
                .and(CountdownModel_Table.timing_type.isNot(0))
                .or(CountdownModel_Table.calendar_type.isNot(0))
                .or(CountdownModel_Table.event_date.greaterThanOrEq(
                    Method.strftime("%Y-%m-%d %H:%M", "now", "localtime")
                ));

            // 设置了重复的倒计时也返回
            where.and(whereActive
                    .or(OperatorGroup.clause().and(CountdownModel_Table.repeat_type.isNotNull())
                            .and(CountdownModel_Table.repeat_type.isNot("")).and(CountdownModel_Table.repeat_type.isNot("N"))
                    ));
        }

        OperatorGroup userWhere = OperatorGroup.clause().and(CountdownModel_Table.user_id.isNull())
                .or(CountdownModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(CountdownModel_Table.user_id.is(getUserId()));
        }
        where.and(userWhere);

        // There is no pin-first ordering here: the caller's list is the whole ORDER BY, or
        // modifytime descending when none is given.
        Where<CountdownModel> selectWhere = SQLite.select().from(CountdownModel.class).where(where);

        // 应用排序
        if (orderByModelList != null && !orderByModelList.isEmpty()) {
            for (OrderByModel orderBy : orderByModelList) {
                selectWhere.orderBy(orderBy.getProperty(), orderBy.isAsc());
            }
        } else {
            // 默认按修改时间倒序
            selectWhere.orderBy(CountdownModel_Table.modifytime, false);
        }

        // Both offset and limit always apply; offset 0 with limit 20 returns the first twenty
        // rows.
        return selectWhere.offset(offset).limit(limit).queryList();
    }

    /**
     * 重载方法：不过滤已结束的倒计时，按修改时间倒序
     */
    public List<CountdownModel> queryCountdownList(String categoryName, int offset, int limit) {
        // Passes no custom order and no active filter, so ended countdowns are included.
        return queryCountdownList(categoryName, offset, limit, null, false);
    }

    /**
     * 查询一组CID的代办数据
     *
     * @param datas
     * @return
     */
    public List<ToDoModel> queryToDoByCids(List<String> datas) {
        // Matches every to-do whose cid is in the list, whatever its status or owner.
        return SQLite.select().from(ToDoModel.class).where(ToDoModel_Table.cid.in(datas)).queryList();
    }

    public ToDoModel queryToDoById(Integer id) {
        // Looks up by local _id, whatever the row's status or owner.
        return SQLite.select().from(ToDoModel.class).where(ToDoModel_Table._id.is(id)).querySingle();
    }

    public FlowCursor queryToDoCursor(String query) {
        // Open (0) and completed (1) to-dos only; rows in status 2 or -2 are excluded.
        OperatorGroup where = OperatorGroup.clause(ToDoModel_Table.item_status.in(1, 0));
        if (query != null && query.length() > 0) {
            where.and(ToDoModel_Table.category_name.is(query));
        }
        OperatorGroup userWhere = OperatorGroup.clause().and(ToDoModel_Table.user_id.isNull())
                .or(ToDoModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(ToDoModel_Table.user_id.is(getUserId()));
        }
        where.and(userWhere);
        // Order: pinned first by most recent pin, then open before completed (status ascending),
        // then newest modification. The caller owns the cursor and must close it.
        return SQLite.select().from(ToDoModel.class)
                .where(where)
                .orderBy(ToDoModel_Table.is_top, false)
                .orderBy(ToDoModel_Table.top_time, false)
                .orderBy(ToDoModel_Table.item_status, true)
                .orderBy(ToDoModel_Table.modifytime, false)
                .query();
    }

    /**
     * 代办事项分页查询（统一入口，支持灵活排序）
     * @param categoryName 分类名称，null表示查询所有
     * @param itemStatus 项目状态，null表示查询未完成和已完成的事项
     * @param orderByModelList 排序规则列表，null表示使用默认排序
     * @param limit 数量限制，null表示不限制
     * @return 符合条件的代办事项列表
     */
    public List<ToDoModel> queryToDoList(String categoryName, Integer itemStatus, List<OrderByModel> orderByModelList,Integer limit) {
        OperatorGroup where;
        // Null means open and completed together; otherwise exactly the given status, so 2 lists
        // deleted to-dos.
        if (itemStatus == null) {
            where = OperatorGroup.clause(ToDoModel_Table.item_status.in(1, 0));
        } else {
            where = OperatorGroup.clause(ToDoModel_Table.item_status.is(itemStatus));
        }

        if (categoryName != null && categoryName.length() > 0) {
            where.and(ToDoModel_Table.category_name.is(categoryName));
        }

        OperatorGroup userWhere = OperatorGroup.clause().and(ToDoModel_Table.user_id.isNull())
                .or(ToDoModel_Table.user_id.is(""));
        if (isLogin()) {
            userWhere.or(ToDoModel_Table.user_id.is(getUserId()));
        }
        where.and(userWhere);

        Where<ToDoModel> selectWhere = SQLite.select().from(ToDoModel.class).where(where);

        // 置顶优先
        selectWhere.orderBy(ToDoModel_Table.is_top, false)
                .orderBy(ToDoModel_Table.top_time, false);

        // Custom keys come after the pin ordering. Without them, open items come before completed
        // ones, then the newest first.
        if (orderByModelList != null && !orderByModelList.isEmpty()) {
            for (OrderByModel orderBy : orderByModelList) {
                selectWhere.orderBy(orderBy.getProperty(), orderBy.isAsc());
            }
        } else {
            // 默认按状态和修改时间排序
            selectWhere.orderBy(ToDoModel_Table.item_status, true)
                    .orderBy(ToDoModel_Table.modifytime, false);
        }

        // 限制数量
        if (limit != null) {
            // Caps the row count when non-null; this method takes no offset.
            selectWhere.limit(limit);
        }

        return selectWhere.queryList();
    }

    /**
     * 便签恢复
     * @param id 要恢复的便签ID
     * @return 是否恢复成功
     */
    public boolean restoreNote(Integer id) {
        // Sets status 0 by local _id without checking the current status, so a row in -2 comes
        // back as well. Stamping modifytime now places it first in modifytime-descending lists,
        // and any error returns false.
        try {
            // 恢复时，status置为0（正常），更新修改时间
            long result = SQLite.update(NoteModel.class)
                    .set(NoteModel_Table.item_status.is(0),
                         NoteModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(NoteModel_Table._id.is(id)).executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "restoreNote error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 倒计时恢复
     * @param id 要恢复的倒计时ID
     * @return 是否恢复成功
     */
    public boolean restoreCountdown(Integer id) {
        // False both when no row has this id and when the update throws.
        try {
            // 恢复时，status置为0（正常），更新修改时间
            long result = SQLite.update(CountdownModel.class)
                    .set(CountdownModel_Table.item_status.is(0),
                         CountdownModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(CountdownModel_Table._id.is(id)).executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "restoreCountdown error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 待办事项恢复
     * @param id 要恢复的待办事项ID
     * @return 是否恢复成功
     */
    public boolean restoreTodo(Integer id) {
        // A restored to-do always returns as open (0), even if it was completed before deletion;
        // old_status is not changed.
        try {
            // 恢复时，status置为0（正常），更新修改时间
            long result = SQLite.update(ToDoModel.class)
                    .set(ToDoModel_Table.item_status.is(0),
                         ToDoModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(ToDoModel_Table._id.is(id)).executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "restoreTodo error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 便签永久删除（status置为-2）
     * @param id 要删除的便签ID
     * @return 是否删除成功
     */
    public boolean deleteNotePermanently(Integer id) {
        try {
            // Status -2 keeps the row in the table but takes it out of the recycle bin (status 2),
            // the sync lists (status 0, or status 2 with an nid) and the default lists.
            long result = SQLite.update(NoteModel.class)
                    .set(NoteModel_Table.item_status.is(-2),
                         NoteModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(NoteModel_Table._id.is(id)).executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "deleteNotePermanently error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 倒计时永久删除（status置为-2）
     * @param id 要删除的倒计时ID
     * @return 是否删除成功
     */
    public boolean deleteCountdownPermanently(Integer id) {
        try {
            // modifytime is still stamped, although getDeletedCountdowns no longer lists the row
            // after this.
            long result = SQLite.update(CountdownModel.class)
                    .set(CountdownModel_Table.item_status.is(-2),
                         CountdownModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(CountdownModel_Table._id.is(id)).executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "deleteCountdownPermanently error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 待办事项永久删除（status置为-2）
     * @param id 要删除的待办事项ID
     * @return 是否删除成功
     */
    public boolean deleteTodoPermanently(Integer id) {
        try {
            long result = SQLite.update(ToDoModel.class)
                    .set(ToDoModel_Table.item_status.is(-2),
                         ToDoModel_Table.modifytime.is(System.currentTimeMillis()))
                    .where(ToDoModel_Table._id.is(id)).executeUpdateDelete();
            return result > 0;
        } catch (Exception e) {
            MyTool.printLog("NoteDataDaoImpl", "deleteTodoPermanently error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除便签（标记为已删除）
     * @param id 要删除的便签ID
     * @return 删除成功的行数
     */
    public long deleteNoteById(Integer id) {
        // Soft delete: status 2 puts the note in the recycle bin for 365 days counted from this
        // modifytime, and queryWaitSyncNoteDatas selects it if it has an nid. Returns the number
        // of rows changed, 0 for an unknown id.
        return SQLite.update(NoteModel.class)
                .set(NoteModel_Table.item_status.is(2),
                     NoteModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(NoteModel_Table._id.is(id)).executeUpdateDelete();
    }

    /**
     * 批量删除便签（标记为已删除）
     * @param ids 要删除的便签ID
     * @return 删除成功的行数
     */
    public long deleteNoteByIds(List<Integer> ids) {
        // A single UPDATE covers every id in the list; ids with no row are ignored, and the count
        // includes only the rows found.
        return SQLite.update(NoteModel.class)
                .set(NoteModel_Table.item_status.is(2),
                     NoteModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(NoteModel_Table._id.in(ids)).executeUpdateDelete();
    }

    /**
     * 删除倒计时（标记为已删除）
     * @param id 要删除的倒计时ID
     * @return 删除成功的行数
     */
    public long deleteCountdownById(Integer id) {
        // Soft delete for one countdown; it then shows in getDeletedCountdowns and, if it has an
        // nid, in queryWaitSyncCountdownDatas.
        return SQLite.update(CountdownModel.class)
                .set(CountdownModel_Table.item_status.is(2),
                     CountdownModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(CountdownModel_Table._id.is(id)).executeUpdateDelete();
    }

    /**
     * 批量删除倒计时（标记为已删除）
     * @param ids 要删除的倒计时ID
     * @return 删除成功的行数
     */
    public long deleteCountdownByIds(List<Integer> ids) {
        return SQLite.update(CountdownModel.class)
                .set(CountdownModel_Table.item_status.is(2),
                     CountdownModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(CountdownModel_Table._id.in(ids)).executeUpdateDelete();
    }

    /**
     * 删除代办事项（标记为已删除）
     * @param id 要删除的代办事项ID
     * @return 删除成功的行数
     */
    public long deleteToDoById(Integer id) {
        // Only item_status and modifytime change, so old_status and completetime are kept while
        // the to-do sits in the recycle bin.
        return SQLite.update(ToDoModel.class)
                .set(ToDoModel_Table.item_status.is(2),
                     ToDoModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(ToDoModel_Table._id.is(id)).executeUpdateDelete();
    }

    /**
     * 批量删除代办事项（标记为已删除）
     * @param ids 要删除的代办事项ID
     * @return 删除成功的行数
     */
    public long deleteToDoByIds(List<Integer> ids) {
        // System.currentTimeMillis is read once, so every row deleted in this batch gets the same
        // modifytime.
        return SQLite.update(ToDoModel.class)
                .set(ToDoModel_Table.item_status.is(2),
                     ToDoModel_Table.modifytime.is(System.currentTimeMillis()))
                .where(ToDoModel_Table._id.in(ids)).executeUpdateDelete();
    }

}
