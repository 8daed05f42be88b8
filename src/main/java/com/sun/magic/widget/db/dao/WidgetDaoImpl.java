/*
 * Reads and writes several DBFlow tables through the query builder: widget records keyed by
 * widget_id, notices, lyrics, saved sentences, daily step counts and key-to-time records. Widget
 * rows carry a text item_status where "1" means active and "0" inactive; sentence rows use integer
 * status 0 for live and 2 for removed. Reads build a Where chain from a base condition plus
 * optional filters, so an empty or null filter simply drops that clause. Writes either load the
 * stored row, merge fields into it and call save(), or issue a column-level UPDATE that returns
 * true when at least one row changed. The instance holds no state beyond a log tag, and
 * saveCommWidgetInfo looks a row up by widget_id before saving so a repeated save updates that row
 * rather than adding a second one.
 */
package com.sun.magic.widget.db.dao;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.BaseTransformable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.sun.common.model.DateTimeWidgetAttrConfig;
import com.sun.common.model.TextWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.magic.widget.db.table.LyricModel_Table;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MagicWidgetModel_Table;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.magic.widget.db.table.MySentenceModel_Table;
import com.sun.magic.widget.db.table.NoticeDataModel;
import com.sun.magic.widget.db.table.NoticeDataModel_Table;
import com.sun.magic.widget.db.table.StepDataModel;
import com.sun.magic.widget.db.table.StepDataModel_Table;
import com.sun.magic.widget.db.table.UpdateTimeModel;
import com.sun.magic.widget.db.table.UpdateTimeModel_Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BatteryDebugLogger;

public class WidgetDaoImpl extends BaseDao {
    private final String TAG = "WidgetDaoImpl";

    public WidgetDaoImpl(Context context) {
        super(context);
    }

    /**
     * Each call builds a new DAO, so no instance is shared between callers.
     */
    public static WidgetDaoImpl getInstance(Context context) {
        return new WidgetDaoImpl(context);
    }

    /**
     * Deletes notice rows; the always-true `_id IS NOT NULL` base lets both filters be optional,
     * so an empty pkg and a null notice_id together delete every notice row. Returns the number of
     * rows removed.
     */
    public long clearNoticeModelById(String pkg, Integer notice_id) {
        Where where = new Delete().from(NoticeDataModel.class)
                .where(NoticeDataModel_Table._id.isNotNull());
        if (StringUtils.isNotEmpty(pkg))
            where.and(NoticeDataModel_Table.pkg.is(pkg));
        if (notice_id != null)
            where.and(NoticeDataModel_Table.notice_id.is(notice_id));

        return where.executeUpdateDelete();
    }

    /**
     * 复制一份到新的widgetId
     */
    public boolean copyCommWidgetId(int oldWidgetId, int newWidgetId) {
        // The copy goes through saveCommWidgetInfo, which looks up newWidgetId; if a row already
        // exists for that id its _id is reused, and the existing row is overwritten instead of a
        // new one being inserted.
        MagicWidgetModel originModel = queryCommWidgetInfoByWid(oldWidgetId);
        if (originModel != null) {
            // With no _id and no row yet for newWidgetId, save() inserts a new row, leaving the
            // old widget's record untouched.
            originModel.set_id(null);//其它字段不变，ID为null，重新生成记录
            originModel.setWidget_id(newWidgetId);
            originModel.setItem_status("1");
            // This createtime is kept only on insert; if newWidgetId already has a row,
            // saveCommWidgetInfo replaces it with that row's createtime when that value is
            // non-null.
            originModel.setCreatetime(System.currentTimeMillis());
            return saveCommWidgetInfo(originModel);
        }
        return false;
    }

    /**
     * Counts widget rows: an empty item_status counts rows with any non-null status, a
     * comma-separated widget_type becomes an IN list, and a keyword adds a substring match on the
     * raw attribute JSON. For example "WIDGET_TYPE_WEATHER,WIDGET_TYPE_DATE_CLOCK" with status "1"
     * counts active rows of either type.
     */
    public long countCommWidget(String widget_type, String item_status, String keyWord) {
        Where where = SQLite.selectCountOf().from(MagicWidgetModel.class)
                .where(StringUtils.isEmpty(item_status) ? MagicWidgetModel_Table.item_status.isNotNull() : MagicWidgetModel_Table.item_status.is(item_status));
        if (widget_type != null && widget_type.contains(",")) {
            where.and(MagicWidgetModel_Table.widget_type.in(Arrays.asList(widget_type.split(","))));
        } else
            where.and(MagicWidgetModel_Table.widget_type.is(widget_type));
        if (keyWord != null && !keyWord.isEmpty()) {
            where.and(MagicWidgetModel_Table.widget_attr_json.like("%" + keyWord + "%"));
        }
        //原生写法query sql:SELECT COUNT(*) FROM `MagicWidgetModel` WHERE `item_status` = ? AND `widget_type` = ?
        return where.count();
    }

    /**
     * Counts only active rows ("1"), across all widget types.
     */
    public long countCommWidget() {
        return SQLite.selectCountOf().from(MagicWidgetModel.class)
                .where(MagicWidgetModel_Table.item_status.is("1")).count();
    }

    /**
     * 根据类型和状态统计数量
     *
     * @param widget_type
     * @param item_status 1有效的，0无效的
     */
    public long countCommWidget(String widget_type, String item_status) {
        return countCommWidget(widget_type, item_status, null);
    }

    /**
     * 根据类型和状态统计数量
     *
     * @param widget_types 可以一次性统计多个，如：WIDGET_TYPE_AUDIO_PLAYER,WIDGET_TYPE_SHORTCUTS_NOTE
     * @param item_status  1有效的，0无效的
     */
    public long countCommWidget(List<String> widget_types, String item_status) {
        // Unlike the String overload, entries in widget_types are not split on commas; each entry
        // must be one exact type.
        return SQLite.selectCountOf().from(MagicWidgetModel.class)
                .where(MagicWidgetModel_Table.widget_type.in(widget_types))
                .and(StringUtils.isEmpty(item_status) ? MagicWidgetModel_Table.item_status.isNotNull() : MagicWidgetModel_Table.item_status.is(item_status))
                .count();
    }

    /**
     * Uses the same filters as queryLyricModel, including version_int 5, the value saveMusicLyric
     * assigns when none is given, so rows saved with another version are not counted.
     */
    public long countMusicLyric(String pkg, String key) {
        //query sql:SELECT COUNT(*) FROM `LyricModel` WHERE `item_status` = ? AND `pkg` = ? AND `key` = ? AND `version_int` = ?
        return SQLite.selectCountOf().from(LyricModel.class)
                .where(LyricModel_Table.item_status.is("1"))
                .and(LyricModel_Table.pkg.is(pkg))
                .and(LyricModel_Table.key.is(key))
                .and(LyricModel_Table.version_int.is(5))
                .count();
    }

    /**
     * Returns the count of all {@link NoticeDataModel} objects.
     */
    public long countNoticeModels() {
        // COUNT on the _id column counts only rows whose _id is non-null.
        return SQLite.selectCountOf(NoticeDataModel_Table._id).from(NoticeDataModel.class).count();
    }

    /**
     * 统计桌面文本组件的使用情况
     *
     * @return long
     */
    public long countTextWidget() {
        return SQLite.selectCountOf().from(TextWidgetAttrConfig.class).count();
    }

    /**
     * Counts active widgets that show weather: weather-type rows always count, while date-clock
     * rows count only when their parsed attribute config has non-empty weather data. Pass -1 to
     * count every widget, or a widget id to leave that widget out, for example to check whether
     * any other widget still needs weather. With two weather widgets, one of them mWidgetId, and
     * one date clock with weather data, the result is 2.
     */
    public int countWeatherEnabledWidget(int mWidgetId) {
        int count = 0;
        try {
            // 获取当前已启用的天气组件和日期时钟组件
            List<MagicWidgetModel> list = queryCommWidgetInfoList("1", "WIDGET_TYPE_WEATHER,WIDGET_TYPE_DATE_CLOCK");
            if (list != null && !list.isEmpty()) {
                for (MagicWidgetModel model : list) {
                    // Rows without a widget_id are skipped, since they can be neither compared nor
                    // excluded.
                    if (model == null || model.getWidget_id() == null) {
                        continue;
                    }

                    if (mWidgetId != -1 && mWidgetId == model.getWidget_id()) {
                        continue;
                    }

                    if ("WIDGET_TYPE_WEATHER".equals(model.getWidget_type())) {
                        count++;
                    } else {
                        DateTimeWidgetAttrConfig pConfig = WidgetCommUtils.getAttrConfig(model, DateTimeWidgetAttrConfig.class);
                        if (pConfig != null && StringUtils.isNotEmpty(pConfig.getWeather_data())) {
                            count++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        return count;
    }

    /**
     * Soft-deletes a batch: rows stay in the table with item_status "0", and the updatetime column
     * is set through BatteryDebugLogger.currentTimeOperator. Returns true when any row changed.
     */
    public boolean delCommWidgetStatus(List<Integer> widget_id_list) {
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.item_status.is("0")
                        , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime))
                .where(MagicWidgetModel_Table.widget_id.in(widget_id_list))
                .executeUpdateDelete() > 0;
    }

    /**
     * Removes the widget's rows for good and then deletes its file folder. Returns true even when
     * no row matched; false only when an exception is thrown, and in that case the rows may
     * already be gone if the file step failed.
     */
    public boolean deleteCommWidget(Context context, int widget_id) {
        try {
            long rowCount = new Delete()
                    .from(MagicWidgetModel.class)
                    .where(MagicWidgetModel_Table.widget_id.is(widget_id))
                    .executeUpdateDelete();
            MyTool.printLog(TAG, "delete rows：" + rowCount);
            //同时删除对应的桌面配置文件夹目录
            String widgetPath = WidgetCommUtils.getWidgetFilePath(context, widget_id);
            MyTool.printLog(TAG, "=================del widgetPath：" + widgetPath);
            // The folder is deleted only when the widget id's digits appear somewhere in the path
            // text.
            if (widgetPath.contains(String.valueOf(widget_id))) {//仅删除路径中包含widgetId的文件夹
                MyTool.deleteFilesAndSelf(new File(widgetPath));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes notices whose post_time is strictly before the cutoff; a notice posted exactly at
     * last_update_time is kept.
     */
    public long deleteLastNoticeModels(long last_update_time) {
        return new Delete().from(NoticeDataModel.class)
                .where(NoticeDataModel_Table.post_time.lessThan(last_update_time))
                .executeUpdateDelete();
    }

    /**
     * Soft delete: status 2 takes the row out of queryMySentenceList and queryMySentenceByRandom,
     * which both read only status 0. Returns the number of rows updated.
     */
    public long deleteMySentence(int _id) {
        return new Update<MySentenceModel>(MySentenceModel.class)
                .set(MySentenceModel_Table.item_status.is(2)
                        , BatteryDebugLogger.currentTimeOperator(MySentenceModel_Table.modifytime))
                .where(MySentenceModel_Table._id.is(_id)).executeUpdateDelete();
    }

    /**
     * Hard delete by primary key; true when a row was removed.
     */
    public boolean deleteNoticeModelById(int _id) {
        return new Delete().from(NoticeDataModel.class)
                .where(NoticeDataModel_Table._id.is(_id))
                .executeUpdateDelete() > 0;
    }

    /**
     * Returns 0 both when no active record exists for the key and when the stored update_time is
     * null.
     */
    public long getUpdateTimeByKey(String key) {
        UpdateTimeModel lyricModel = getUpdateTimeModel(key);
        if (lyricModel != null && lyricModel.getUpdate_time() != null) {
            return lyricModel.getUpdate_time();
        }
        return 0L;
    }

    /**
     * Returns a single row with item_status 1 for the key, or null when none matches.
     */
    public UpdateTimeModel getUpdateTimeModel(String key) {
        //query sql:SELECT * FROM `UpdateTimeModel` WHERE `item_status` = ? AND `key` = ?
        return SQLite.select()
                .from(UpdateTimeModel.class)
                .where(UpdateTimeModel_Table.item_status.is(1))
                .and(LyricModel_Table.key.is(key))
                .querySingle();
    }

    /**
     * 根据状态和类型查询所有组件ID
     *
     * @return list
     */
    public List<Integer> queryCommWidgetIdList(String item_status, String widgetTypes) {
        // Selects only the widget_id column, so the loaded models carry nothing else; an empty
        // status matches any non-null status, and an empty widgetTypes adds no type filter.
        List<MagicWidgetModel> list;
        BaseTransformable<MagicWidgetModel> transformable = SQLite.select(MagicWidgetModel_Table.widget_id).from(MagicWidgetModel.class);
        Where<MagicWidgetModel> where;
        if (StringUtils.isNotEmpty(item_status)) {
            where = transformable.where(MagicWidgetModel_Table.item_status.is(item_status));
        } else {
            where = transformable.where(MagicWidgetModel_Table.item_status.isNotNull());
        }
        if (StringUtils.isNotEmpty(widgetTypes)) {
            if (widgetTypes.contains(",")) {
                where.and(MagicWidgetModel_Table.widget_type.in(Arrays.asList(widgetTypes.split(","))));
            } else {
                where.and(MagicWidgetModel_Table.widget_type.is(widgetTypes));
            }
        }
        //原生写法query sql:SELECT `widget_id` FROM `MagicWidgetModel` WHERE `item_status` = ? AND `widget_type`IN (?,?,?,?)
        list = where.queryList();
        // Always returns a list, empty when nothing matches, and rows with a null widget_id are
        // left out.
        ArrayList<Integer> resultList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (MagicWidgetModel model : list) {
                if (model.getWidget_id() != null) {
                    resultList.add(model.getWidget_id());
                }
            }
        }
        return resultList;
    }

    /**
     * res_code is always part of the filter; each other argument adds a condition only when
     * non-null (or non-empty for widget_type), and the Boolean item_status maps true to "1" and
     * false to "0".
     */
    public List<MagicWidgetModel> queryCommWidgetInfoByWid(String res_code, Integer version_int, String create_uid, String widget_type, Boolean item_status) {
        Where where = SQLite.select()
                .from(MagicWidgetModel.class)
                .where(MagicWidgetModel_Table.res_code.eq(res_code));

        if (version_int != null) {
            where.and(MagicWidgetModel_Table.version_int.eq(version_int));
        }
        if (create_uid != null) {
            where.and(MagicWidgetModel_Table.create_uid.eq(create_uid));
        }
        if (widget_type != null && !widget_type.isEmpty()) {
            where.and(MagicWidgetModel_Table.widget_type.eq(widget_type));
        }
        if (item_status != null) {
            where.and(MagicWidgetModel_Table.item_status.eq(item_status ? "1" : "0"));
        }
        //原生写法query sql:SELECT * FROM `MagicWidgetModel` WHERE `res_code` = ? AND `version_int` = ? AND `create_uid` = ? AND `widget_type` = ? AND `item_status` = ?
        return where.queryList();
    }

    /**
     * Main widget query: status "-1" or empty means any non-null status, widgetType may be a
     * comma-separated list, and keyWord matches inside the attribute JSON. Results are ordered by
     * createtime with the ascending flag false, newest first, and a limit of null or 0 returns
     * every match.
     */
    public List<MagicWidgetModel> queryCommWidgetInfoList(String item_status, String widgetType, Integer limit, String keyWord) {
        BaseTransformable<MagicWidgetModel> transformable = SQLite.select()
                .from(MagicWidgetModel.class);
        Where<MagicWidgetModel> where;
        if (StringUtils.isNotEmpty(item_status) && !"-1".equals(item_status)) {
            where = transformable.where(MagicWidgetModel_Table.item_status.is(item_status));
        } else {
            where = transformable.where(MagicWidgetModel_Table.item_status.isNotNull());
        }
        if (StringUtils.isNotEmpty(widgetType)) {
            if (widgetType.contains(",")) {
                where.and(MagicWidgetModel_Table.widget_type.in(Arrays.asList(widgetType.split(","))));
            } else {
                where.and(MagicWidgetModel_Table.widget_type.is(widgetType));
            }
        }
        if (keyWord != null && !keyWord.isEmpty()) {
            where.and(MagicWidgetModel_Table.widget_attr_json.like("%" + keyWord + "%"));
        }
        where.orderBy(MagicWidgetModel_Table.createtime, false);
        if (limit != null && limit != 0) {
            where.limit(limit);
        }
        return where.queryList();
    }

    /**
     * Returns the ids of active widgets that are not in widget_id_list, or null rather than an
     * empty list when there are none, so callers must check for null.
     */
    public List<Integer> queryCommWidgetNotInList(List<Integer> widget_id_list) {
        List<MagicWidgetModel> list = new Select(MagicWidgetModel_Table.widget_id)
                .from(MagicWidgetModel.class).where(MagicWidgetModel_Table.widget_id.notIn(widget_id_list))
                .and(MagicWidgetModel_Table.item_status.eq("1"))
                .queryList();
        if (!list.isEmpty()) {
            List<Integer> removeList = new ArrayList<Integer>(list.size());
            for (MagicWidgetModel model : list) {
                if (model.getWidget_id() != null) {
                    removeList.add(model.getWidget_id());
                }
            }
            return removeList;
        }
        return null;
    }

    /**
     * No limit and no keyword, newest first.
     */
    public List<MagicWidgetModel> queryCommWidgetInfoList(String item_status, String widgetTypes) {
        return queryCommWidgetInfoList(item_status, widgetTypes, null, null);
    }

    /**
     * Active image widgets whose stored attribute JSON contains the text `"image_mode_int":4`; the
     * match is on the JSON text, not a parsed value.
     */
    public List<MagicWidgetModel> queryGifImgWidgetInfoList() {
        return SQLite.select()
                .from(MagicWidgetModel.class)
                .where(MagicWidgetModel_Table.widget_type.is("WIDGET_TYPE_IMG"))
                .and(MagicWidgetModel_Table.item_status.is("1"))
                .and(MagicWidgetModel_Table.widget_attr_json.like("%\"image_mode_int\":4%"))
                .queryList();
    }

    /**
     * Returns at most size notices, newest post_time first; an empty pkg returns notices from
     * every package with a non-null pkg.
     */
    public List<NoticeDataModel> queryLastNoticeModels(String pkg, int size) {
        Where where = SQLite.select()
                .from(NoticeDataModel.class)
                .where(NoticeDataModel_Table.pkg.isNotNull());
        if (StringUtils.isNotEmpty(pkg)) {
            where.and(NoticeDataModel_Table.pkg.is(pkg));
        }
        where.orderBy(NoticeDataModel_Table.post_time, false);
        where.limit(size);
        return where.queryList();
    }

    public List<NoticeDataModel> queryLastNoticeModels(int size) {
        return queryLastNoticeModels(null, size);
    }

    /**
     * At most one active lyric row for pkg and key with version_int 5; saveMusicLyric uses this
     * lookup to choose between insert and update.
     */
    public LyricModel queryLyricModel(String pkg, String key) {
        //query sql:SELECT * FROM `LyricModel` WHERE `item_status` = ? AND `pkg` = ? AND `key` = ? AND `version_int` = ?
        return SQLite.select()
                .from(LyricModel.class)
                .where(LyricModel_Table.item_status.is("1"))
                .and(LyricModel_Table.pkg.is(pkg))
                .and(LyricModel_Table.key.is(key))
                .and(LyricModel_Table.version_int.is(5))
                .querySingle();
    }

    /**
     * Builds the SQL text of the status-0 select and appends random ordering with LIMIT 1, then
     * loads it through the model adapter's single-model loader, because the clause is added as raw
     * SQL rather than through the builder.
     */
    public MySentenceModel queryMySentenceByRandom() {
        Where select = SQLite.select()
                .from(MySentenceModel.class)
                .where(MySentenceModel_Table.item_status.is(0));
        StringBuilder sql = new StringBuilder(128);
        sql.append(select.getQuery());
        sql.append("ORDER BY RANDOM() LIMIT 1");
        return FlowManager.getInstanceAdapter(MySentenceModel.class).getSingleModelLoader()
                .load(sql.toString());
    }

    /**
     * 根据类型获取所有语录/便签
     *
     * @return list
     */
    public List<MySentenceModel> queryMySentenceList(Integer type) {
        // Returns live sentences (status 0), optionally limited to one type; a null type returns
        // all types.
        Where where = SQLite.select()
                .from(MySentenceModel.class)
                .where(MySentenceModel_Table.item_status.is(0));
        if (type != null) {
            where.and(MySentenceModel_Table.type.is(type));
        }
        //query sql:SELECT * FROM `MySentenceModel` WHERE `item_status` = ? AND `type` = ?
        return where.queryList();
    }

    /**
     * Looks up the daily ("D") step row for an exact date string, in the form saveTodayStep
     * stores.
     */
    public StepDataModel queryStep(String dateByPattern) {
        return SQLite.select()
                .from(StepDataModel.class)
                .where(StepDataModel_Table.data_type.is("D")).and(StepDataModel_Table.date_str.is(dateByPattern))
                .querySingle();
    }

    /**
     * Dates in yyyy-MM-dd form become eight-digit yyyyMMdd integers by removing the hyphens, and
     * daily rows are summed over the half-open range: startTime inclusive, endTime exclusive.
     * Integer.valueOf throws NumberFormatException for input that is not digits once the hyphens
     * are removed.
     */
    public int querySumStep(String startTime, String endTime) {
        int startInt = Integer.valueOf(startTime.replace("-", ""));
        int endInt = Integer.valueOf(endTime.replace("-", ""));
        int sumStep = 0;
        List<StepDataModel> list = SQLite.select()
                .from(StepDataModel.class)
                .where(StepDataModel_Table.data_type.is("D"))
                .and(StepDataModel_Table.date_int.greaterThanOrEq(startInt))
                .and(StepDataModel_Table.date_int.lessThan(endInt))
                .queryList();
        if (list != null && !list.isEmpty()) {
            for (StepDataModel stepDataModel : list) {
                // Each row's step value is converted through NumUtils.getInt before it is added.
                sumStep += NumUtils.getInt(stepDataModel.getStep());
            }
        }
        return sumStep;
    }

    /**
     * Matches the widget only while active ("1"); use queryCommWidgetInfoByWid(int) to find rows
     * in any status.
     */
    public MagicWidgetModel queryValidCommWidgetInfoByWid(int widget_id) {
        //query sql:SELECT * FROM `MagicWidgetModel` WHERE `widget_id` = ? AND `item_status` = ?
        return SQLite.select()
                .from(MagicWidgetModel.class)
                .where(MagicWidgetModel_Table.widget_id.eq(widget_id))
                .and(MagicWidgetModel_Table.item_status.is("1"))
                .querySingle();
    }

    public long queryWidgetUpdateTime(int widgetId) {
        // Loads only the updatetime column for the widget.
        MagicWidgetModel result = (MagicWidgetModel) new Select(MagicWidgetModel_Table.updatetime)
                .from(MagicWidgetModel.class).where(MagicWidgetModel_Table.widget_id.eq(widgetId))
                .querySingle();
        if (result != null) {
            return result.getUpdatetime();
        }
        // 0 means no row exists for this widget id.
        return 0L;
    }

    /**
     * Saves a widget record, merging it into the existing row for the same widget_id when there is
     * one. Returns the result of save().
     */
    public boolean saveCommWidgetInfo(MagicWidgetModel saveModel) {
        MagicWidgetModel originModel = queryCommWidgetInfoByWid(saveModel.getWidget_id());
        //点击打开桌面配置页时，#*--替换为--#当前widgetId
        String activity_info = saveModel.getChoose_activity_info();
        // Example: with widget id 42 and the open-on-click flag on, activity info containing
        // "SUN_EDITWIDGET" and "#*" has every "#*" rewritten to "#42".
        if (WidgetCommUtils.getStatus(saveModel.getIs_click_open_activity())
                && activity_info != null
                && activity_info.contains("SUN_EDITWIDGET")
                && activity_info.contains("#*")) {
            saveModel.setChoose_activity_info(activity_info.replace("#*", "#" + saveModel.getWidget_id()));
        }
        if (originModel != null) {
            // Reusing the stored _id makes save() update that row instead of inserting a second
            // row for the widget.
            saveModel.set_id(originModel.get_id());
            saveModel.setUpdatetime(System.currentTimeMillis());
            // createtime and app version fields are carried over, so a caller can pass a partly
            // filled model without losing them; item_status is not touched in this branch and is
            // saved as the caller set it.
            if (originModel.getCreatetime() != null) saveModel.setCreatetime(originModel.getCreatetime());
            if (saveModel.getApp_version_code() == null) saveModel.setApp_version_code(originModel.getApp_version_code());
            if (saveModel.getApp_version_name() == null) saveModel.setApp_version_name(originModel.getApp_version_name());
            // Version and origin fields are inherited only while the widget type is unchanged;
            // after a type change the caller's values are saved as given.
            if (StringUtils.eq(saveModel.getWidget_type(), originModel.getWidget_type())) {
                // A missing version_int is bumped from the stored one: stored 3 gives 4, and a
                // stored null gives 1.
                if (saveModel.getVersion_int() == null) {
                    if (originModel.getVersion_int() != null) {
                        saveModel.setVersion_int(originModel.getVersion_int() + 1);
                    } else {
                        saveModel.setVersion_int(1);
                    }
                }
                if (saveModel.getCreate_uid() == null && originModel.getCreate_uid() != null) saveModel.setCreate_uid(originModel.getCreate_uid());
                if (saveModel.getRes_code() == null && originModel.getRes_code() != null) saveModel.setRes_code(originModel.getRes_code());
            }
        } else {
            // New records are always active, whatever status the caller set.
            saveModel.setItem_status("1");
            if (saveModel.getCreatetime() == null) saveModel.setCreatetime(System.currentTimeMillis());
            saveModel.setUpdatetime(System.currentTimeMillis());
        }
        return saveModel.save();
    }

    /**
     * Matches any status and returns the first row for the widget id, or null.
     */
    public MagicWidgetModel queryCommWidgetInfoByWid(int widget_id) {
        return SQLite.select()
                .from(MagicWidgetModel.class)
                .where(MagicWidgetModel_Table.widget_id.eq(widget_id))
                .querySingle();
    }

    /**
     * Inserts a lyric or updates the active one with the same pkg and key. The result of save() is
     * discarded.
     */
    public void saveMusicLyric(LyricModel lyricModel) {
        int defVersionInt = 5;
        LyricModel originModel = queryLyricModel(lyricModel.getPkg(), lyricModel.getKey());
        if (originModel == null) {
            lyricModel.setCreate_time(System.currentTimeMillis());
            lyricModel.setModify_time(System.currentTimeMillis());
            lyricModel.setLrc_type("lrc");
            // 5 here is the same version_int that queryLyricModel and countMusicLyric filter on,
            // so a lyric saved with another version will not be found by them.
            if (lyricModel.getVersion_int() == null) lyricModel.setVersion_int(defVersionInt);
            if (lyricModel.getItem_status() == null) lyricModel.setItem_status("1");
            lyricModel.save();
        } else {
            // The lyric text is always replaced, even by null or empty; the fields below change
            // only when the new value is non-empty, and pkg is never changed.
            originModel.setLrc_content(lyricModel.getLrc_content());
            if (StringUtils.isNotEmpty(lyricModel.getKey())) originModel.setKey(lyricModel.getKey());
            if (StringUtils.isNotEmpty(lyricModel.getTitle())) originModel.setTitle(lyricModel.getTitle());
            if (StringUtils.isNotEmpty(lyricModel.getSubtitle())) originModel.setSubtitle(lyricModel.getSubtitle());
            if (StringUtils.isNotEmpty(lyricModel.getAlbumName())) originModel.setAlbumName(lyricModel.getAlbumName());
            if (StringUtils.isNotEmpty(lyricModel.getAlbumArtist())) originModel.setAlbumArtist(lyricModel.getAlbumArtist());
            if (StringUtils.isNotEmpty(lyricModel.getArtist())) originModel.setArtist(lyricModel.getArtist());
            if (StringUtils.isNotEmpty(lyricModel.getMedia_id())) originModel.setMedia_id(lyricModel.getMedia_id());
            if (originModel.getVersion_int() == null) originModel.setVersion_int(defVersionInt);
            originModel.setModify_time(System.currentTimeMillis());
            originModel.save();
        }
    }

    /**
     * 保存语录/便签
     */
    public boolean saveMySentenceItem(MySentenceModel model) {
        // When _id matches a stored sentence, only the non-null fields (nid only when non-empty)
        // are copied onto it and the stored row is saved instead; an _id with no stored row saves
        // the given model as is.
        if (model.get_id() != null) {
            MySentenceModel oldModel = SQLite.select().from(MySentenceModel.class)
                    .where(MySentenceModel_Table._id.is(model.get_id()))
                    .querySingle();
            if (oldModel != null) {
                if (model.getItem_status() != null) oldModel.setItem_status(model.getItem_status());
                if (StringUtils.isNotEmpty(model.getNid())) oldModel.setNid(model.getNid());
                if (model.getOrigin() != null) oldModel.setOrigin(model.getOrigin());
                if (model.getText() != null) oldModel.setText(model.getText());
                if (model.getRemark() != null) oldModel.setRemark(model.getRemark());
                model = oldModel;
            }
        }
        // Defaults apply to new and merged rows alike: status 0 (live), createtime now, and
        // modifytime equal to createtime. A merged row keeps its stored modifytime, since it is
        // set only when null.
        if (model.getItem_status() == null) model.setItem_status(0);
        if (model.getCreatetime() == null) model.setCreatetime(System.currentTimeMillis());
        if (model.getModifytime() == null) model.setModifytime(model.getCreatetime());
        return model.save();
    }

    public boolean saveNoticeModel(NoticeDataModel model) {
        // createtime is filled only for unsaved models (no _id); updatetime and post_time are
        // filled only when null, so an existing notice is not re-stamped.
        if (model.get_id() == null && model.getCreatetime() == null) {
            model.setCreatetime(System.currentTimeMillis());
        }
        if (model.getUpdatetime() == null) {
            model.setUpdatetime(System.currentTimeMillis());
        }
        if (model.getPost_time() == null) {
            model.setPost_time(System.currentTimeMillis());
        }
        return model.save();
    }

    /**
     * Upserts the daily row for today, a yyyy-MM-dd string.
     */
    public void saveTodayStep(String today, int currStep, int totalStep) {
        StepDataModel stepDataModel = SQLite.select().from(StepDataModel.class)
                .where(StepDataModel_Table.data_type.is("D")).and(StepDataModel_Table.date_str.is(today))
                .querySingle();
        if (stepDataModel != null) {
            List<SQLOperator> params = new ArrayList<>();
            // Only positive values are written, so 0 or a negative value leaves the stored column
            // unchanged; if both are non-positive nothing is updated, not even updatetime.
            if (currStep > 0) params.add(StepDataModel_Table.step.is(currStep));
            if (totalStep > 0) params.add(StepDataModel_Table.totalStep.is(totalStep));
            if (!params.isEmpty()) {
                params.add(StepDataModel_Table.updatetime.is(System.currentTimeMillis()));
                new Update(StepDataModel.class)
                        .set(params.toArray(new SQLOperator[0]))
                        .where(StepDataModel_Table._id.is(stepDataModel.get_id()))
                        .executeUpdateDelete();
            }
        } else {
            // A new row stores the values exactly as given, including 0, and derives date_int by
            // removing the hyphens, the form querySumStep filters on.
            stepDataModel = new StepDataModel();
            stepDataModel.setData_type("D");
            stepDataModel.setDate_str(today);
            stepDataModel.setDate_int(Integer.valueOf(today.replace("-", "")));
            stepDataModel.setStep(currStep);
            stepDataModel.setTotalStep(totalStep);
            stepDataModel.setCreatetime(System.currentTimeMillis());
            stepDataModel.setUpdatetime(stepDataModel.getCreatetime());
            stepDataModel.save();
        }
    }

    /**
     * Builds a fresh record rather than editing the stored one.
     */
    public void saveUpdateTime(String key, long updateTime) {
        UpdateTimeModel timeModel = new UpdateTimeModel();
        timeModel.setKey(key);
        timeModel.setUpdate_time(updateTime);
        timeModel.setItem_status(1);
        timeModel.setModifytime(System.currentTimeMillis());

        // When an active record exists, its _id is reused so save() overwrites it, and its
        // previous update_time moves into last_update_time; createtime is set only for a new
        // record.
        UpdateTimeModel tempModel = getUpdateTimeModel(key);
        if (tempModel != null) {
            timeModel.set_id(tempModel.get_id());
            timeModel.setLast_update_time(tempModel.getUpdate_time());
        } else {
            timeModel.setCreatetime(System.currentTimeMillis());
        }
        timeModel.save();
    }

    // 更新组件属性JSON
    public boolean updateCommWidgetAttrJson(int widgetId, String attrJson) {
        // Replaces the attribute JSON and sets updatetime through
        // BatteryDebugLogger.currentTimeOperator; true when a row changed.
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.widget_attr_json.is(attrJson)
                        , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime))
                .where(MagicWidgetModel_Table.widget_id.is(widgetId))
                .executeUpdateDelete() > 0;
    }

    /**
     * 数据缓存
     *
     * @param widget_id_list widget_id_list
     * @param cache_data     cache_data
     * @param cache_bak      cache_bak
     */
    public boolean updateCommWidgetCacheData(List<Integer> widget_id_list, String cache_data, boolean cache_bak) {
        // Sets cache_data on every listed widget, optionally copies the same value into
        // cache_data_bak, and sets cache_data_time and updatetime through
        // BatteryDebugLogger.currentTimeOperator. The extra conditions() calls add to the same SET
        // clause.
        Set<MagicWidgetModel> ups = new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.cache_data.is(cache_data));
        if (cache_bak) {
            ups.conditions(MagicWidgetModel_Table.cache_data_bak.is(cache_data));
        }
        ups.conditions(BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.cache_data_time)
                , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime));
        return ups.where(MagicWidgetModel_Table.widget_id.in(widget_id_list))
                .executeUpdateDelete() > 0;
    }

    /**
     * @param widget_id 仅支持单个组件
     */
    public boolean updateCommWidgetCacheData(int widget_id, String cache_data, boolean cache_bak) {
        // Same SET clause as the list overload, but matches one widget_id.
        Set<MagicWidgetModel> ups = new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.cache_data.is(cache_data));
        if (cache_bak) {
            ups.conditions(MagicWidgetModel_Table.cache_data_bak.is(cache_data));
        }
        ups.conditions(BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.cache_data_time)
                , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime));
        return ups.where(MagicWidgetModel_Table.widget_id.is(widget_id))
                .executeUpdateDelete() > 0;
    }

    /**
     * 用户当前位置记录
     */
    public boolean updateCommWidgetCurrIndex(int widget_id, int data_index, String curr_data) {
        // Records the current data index and data text together so they stay in step.
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.curr_data_index.is(data_index)
                        , MagicWidgetModel_Table.curr_data.is(curr_data)
                        , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime))
                .where(MagicWidgetModel_Table.widget_id.is(widget_id))
                .executeUpdateDelete() > 0;
    }

    // 更新组件ID
    public boolean updateCommWidgetId(int widget_id, int new_widget_id) {
        // Moves the record to a new widget id and makes it active again; the widget's file folder
        // is not touched.
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.widget_id.is(new_widget_id)
                        , MagicWidgetModel_Table.item_status.is("1")
                        , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime))
                .where(MagicWidgetModel_Table.widget_id.is(widget_id))
                .executeUpdateDelete() > 0;
    }

    // 更新组件预览图
    public boolean updateCommWidgetPreviewImg(int widget_id, String preview_img_path) {
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.preview_img_path.is(preview_img_path)
                        , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime))
                .where(MagicWidgetModel_Table.widget_id.is(widget_id))
                .executeUpdateDelete() > 0;
    }

    /**
     * 根据_id回写res_code、create_uid和version_int
     */
    public boolean updateCommWidgetResCodeById(int id, String res_code, String create_uid, Integer version_int) {
        // Returns false without touching the database when neither res_code nor create_uid is
        // given, so version_int alone is never written.
        if (res_code == null && create_uid == null) {
            return false;
        }
        List<SQLOperator> ups = new ArrayList<>();
        if (res_code != null)
            ups.add(MagicWidgetModel_Table.res_code.is(res_code));
        if (create_uid != null)
            ups.add(MagicWidgetModel_Table.create_uid.is(create_uid));
        if (version_int != null)
            ups.add(MagicWidgetModel_Table.version_int.is(version_int));
        // Matches on the primary key _id, not on widget_id.
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(ups.toArray(new SQLOperator[0]))
                .where(MagicWidgetModel_Table._id.is(id))
                .executeUpdateDelete() > 0;
    }

    // 更新组件状态：1-有效，0-无效
    public boolean updateCommWidgetStatus(int widget_id, String item_status) {
        // Returns true when any row for the widget id changed; the status text is written as
        // given.
        return new Update<MagicWidgetModel>(MagicWidgetModel.class)
                .set(MagicWidgetModel_Table.item_status.is(item_status)
                        , BatteryDebugLogger.currentTimeOperator(MagicWidgetModel_Table.updatetime))
                .where(MagicWidgetModel_Table.widget_id.is(widget_id))
                .executeUpdateDelete() > 0;
    }

    // 将组件状态置为无效
    public boolean delCommWidgetStatus(int widget_id) {
        // Soft delete of one widget through updateCommWidgetStatus with "0"; the row and files
        // remain.
        return updateCommWidgetStatus(widget_id, "0");
    }
}
