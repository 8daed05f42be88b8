/*
 * Keeps a key/value cache table and a log of widget update times, both through DBFlow. Cache
 * entries are keyed by group plus key. saveCacheModel inserts a new entry with timestamps and
 * defaults, or copies the new data onto the stored row. The convenience savers all use the group
 * "COMM" and differ only in how data and expiry are supplied. The widget part records update times
 * and lists the widget ids updated in the last three hours.
 */
package com.sun.magic.widget.db.dao;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.db.table.CacheModel_Table;
import com.sun.magic.widget.db.table.WidgetUpdateRecordModel;
import com.sun.magic.widget.db.table.WidgetUpdateRecordModel_Table;

import java.util.ArrayList;
import java.util.List;

public class WidgetExtendDaoImpl extends BaseDao {
    private final String TAG =  WidgetExtendDaoImpl.class.getSimpleName();


    /** 获取实例 **/
    public static WidgetExtendDaoImpl getInstance(Context context) {
        WidgetExtendDaoImpl dao = new WidgetExtendDaoImpl(context);
        return dao;
    }

    public WidgetExtendDaoImpl(Context context) {
        super(context);
    }

    /**
     * Looks up the entry by group and key only, so an entry is returned whatever its expiry or
     * status.
     */
    public CacheModel getCacheModel(String group, String key) {
        return SQLite.select().from(CacheModel.class)
                .where(CacheModel_Table.group.is(group))
                .and(CacheModel_Table.key.is(key))
                .querySingle();
    }

    public <T> T getCacheModelObj(String group, String key, Class<T> clazz) {
        CacheModel model = getCacheModel(group, key);
        String json = model == null?null:model.getData();
        // A string of two characters or fewer, such as "{}" or "[]", is treated as having no value
        // and gives null.
        if (json != null && json.length() > 2) {
            return FastJsonUtil.toJavaObject(json, clazz);
        }
        return null;
    }

    public boolean saveCacheModel(CacheModel model) {
        CacheModel hasInDb = getCacheModel(model.getGroup(), model.getKey());
        // The insert branch fills in timestamps and defaults. The expiry default is stored as a
        // span of 86400000 ms rather than as now plus a day.
        if (hasInDb == null) {
            model.setCreatetime(System.currentTimeMillis());
            model.setModifytime(System.currentTimeMillis());
            model.setLast_use_time(System.currentTimeMillis());
            if (model.getExpired_time() == null) {
                // one day
                model.setExpired_time(86400000L);
            }
            if (model.getItem_status() == null) {
                model.setItem_status(0);
            }
            return model.save();
        } else {//need update
            // data and data2 are always copied, so a null in the new model clears them. Expiry and
            // status change only when supplied, and createtime keeps its original value.
            hasInDb.setData(model.getData());
            hasInDb.setData2(model.getData2());
            hasInDb.setModifytime(System.currentTimeMillis());
            hasInDb.setLast_use_time(System.currentTimeMillis());
            if (model.getExpired_time() != null) {
                hasInDb.setExpired_time(model.getExpired_time());
            }
            if (model.getItem_status() != null) {
                hasInDb.setItem_status(model.getItem_status());
            }
            return hasInDb.save();
        }
    }

    /**
     * Sets no expiry, so the one-day default applies only when the entry is new. An existing entry
     * keeps its stored expiry.
     */
    public boolean saveCacheModelOneDay(String group, String key, String data) {
        CacheModel model = new CacheModel();
        model.setGroup(group);
        model.setKey(key);
        model.setData(data);
        return saveCacheModel(model);
    }


    public boolean saveCacheModelOneDayObj(String key, Object dataObj) {
        // A null object is stored as null data; anything else is serialized to JSON first.
        return saveCacheModelOneDay("COMM", key, dataObj==null?null:FastJsonUtil.toString(dataObj));
    }

    public boolean saveCacheModelOneDay(String key, String data) {
        return saveCacheModelOneDay("COMM", key, data);
    }

    /**
     * The expiry is set explicitly, so it is applied on insert and also overwrites the stored
     * expiry on update.
     */
    public boolean saveCacheModel(String key, String data, long expiredTime) {
        CacheModel model = new CacheModel();
        model.setGroup("COMM");
        model.setKey(key);
        model.setData(data);
        model.setExpired_time(expiredTime);
        return saveCacheModel(model);
    }

    public List<Integer> queryWidgetIds3Hour() {
        // three hours ago
        long earlyTime = System.currentTimeMillis() - 10800000L;
        // Selects only widget_id, from records whose updatetime falls within the last 10800000 ms.
        List<WidgetUpdateRecordModel> result = SQLite.select(
                WidgetUpdateRecordModel_Table.widget_id
        ).from(WidgetUpdateRecordModel.class)
        .where(WidgetUpdateRecordModel_Table.updatetime.greaterThanOrEq(earlyTime))
        .queryList();
        // Returns null rather than an empty list when no record matches. Records with a null
        // widget_id are skipped.
        if (!result.isEmpty()) {
            List<Integer> widgetIds = new ArrayList<>(result.size());
            for (WidgetUpdateRecordModel record : result) {
                if (record.getWidget_id() != null) {
                    widgetIds.add(record.getWidget_id());
                }
            }
            return widgetIds;
        }
        return null;
    }


    public void saveWidgetUpdateTime(int appWidgetId) {
        try {
            WidgetUpdateRecordModel model = new WidgetUpdateRecordModel();
            model.setWidget_id(appWidgetId);
            model.setCreatetime(System.currentTimeMillis());
            // updatetime is copied from createtime, so both hold the same moment, and that is the
            // value queryWidgetIds3Hour filters on.
            model.setUpdatetime(model.getCreatetime());
            model.save();
        } catch (Exception e) {
            // A failed save is only printed and is not reported to the caller.
            AppUtils.printStackTrace(e);
        }

    }

}
