/*
 * Stores one notification theme id per app package in the EdgeAppNoticeThemeModel table, using
 * DBFlow's SQLite query builder. Lookups select the row whose pkg matches the given package.
 * Saving first looks that row up, then either updates its theme id and modify time in place or
 * inserts a new row with create and modify time set to the same instant, so repeated saves for one
 * package reuse the existing row. Clearing deletes every row.
 */
package com.sun.magic.widget.db.dao.dynamic;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.dynamic.EdgeAppNoticeThemeModel;
import com.sun.magic.widget.db.table.dynamic.EdgeAppNoticeThemeModel_Table;

/**
 * 灵动岛缓存
 */
public class DynamicDaoImpl {


    private final String TAG = "DynamicDaoImpl";

    public DynamicDaoImpl() {
    }

    /**
     * Builds a fresh instance on each call; nothing is cached and the context argument is not
     * read.
     */
    public static DynamicDaoImpl getInstance(Context context) {
        return new DynamicDaoImpl();
    }



    public void deleteAllEdgeAppNoticeTheme() {
        SQLite.delete(EdgeAppNoticeThemeModel.class)
                .executeUpdateDelete();
    }

    //region edge应用灵动岛主题 缓存

    /**
     * 根据包名获取之前使用的灵动岛主题
     *
     * @param pkg 应用包名
     */
    public EdgeAppNoticeThemeModel getEdgeAppNoticeTheme(String pkg) {
        // querySingle yields null when no row has this package, and at most one model otherwise.
        return SQLite.select()
                .from(EdgeAppNoticeThemeModel.class)
                .where(EdgeAppNoticeThemeModel_Table.pkg.is(pkg))
                .querySingle();
    }


    /**
     * 根据包名获取之前使用的灵动岛主题id
     *
     * @param pkg 应用包名
     * @return 主题id，没有时为 -1
     */
    public int getEdgeAppNoticeThemeId(String pkg) {
        // An empty package skips the query and returns -1, the same value as a package with no
        // saved row.
        if (StringUtils.isEmpty(pkg)) return -1;
        // Only the theme_id column is selected, so the returned model has just that field filled.
        EdgeAppNoticeThemeModel theme = SQLite.select(EdgeAppNoticeThemeModel_Table.theme_id)
                .from(EdgeAppNoticeThemeModel.class)
                .where(EdgeAppNoticeThemeModel_Table.pkg.is(pkg))
                .querySingle();
        if (theme != null) {
            return theme.getTheme_id();
        }
        return -1;
    }

    /**
     * 保存设置应用通知主题
     *
     * @param pkg     包名
     * @param theme_id 主题id
     */
    public boolean saveEdgeAppNoticeTheme(String pkg, int theme_id) {
        if (StringUtils.isEmpty(pkg)) return false;
        EdgeAppNoticeThemeModel tmp = getEdgeAppNoticeTheme(pkg);
        if (tmp != null) {
            // The update is keyed on the found row's _id rather than on pkg, and counts as success
            // when at least one row changed.
            long result = SQLite.update(EdgeAppNoticeThemeModel.class)
                    .set(EdgeAppNoticeThemeModel_Table.theme_id.is(theme_id),
                            EdgeAppNoticeThemeModel_Table.modify_time.is(System.currentTimeMillis()))
                    .where(EdgeAppNoticeThemeModel_Table._id.is(tmp.get_id()))
                    .executeUpdateDelete();
            return result > 0;
        } else {
            EdgeAppNoticeThemeModel noticeTheme = new EdgeAppNoticeThemeModel();
            noticeTheme.setPkg(pkg);
            noticeTheme.setTheme_id(theme_id);
            noticeTheme.setCreate_time(System.currentTimeMillis());
            noticeTheme.setModify_time(noticeTheme.getCreate_time());
            return noticeTheme.save();
        }
    }
    //endregion
}
