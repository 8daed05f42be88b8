/*
 * Stores LED danmaku schemes in one DBFlow table, keeping each scheme both as a full JSON copy and
 * as separate columns. Saves go through the private saveScheme. It finds an existing row by local
 * id, then by res_code, fills it through writeScheme and copies the generated id back into the
 * scheme. Reads go through toScheme, which starts from the JSON copy and then overwrites it with
 * column values, so the columns win when the two differ. Deletion only sets item_status to "0".
 * queryByLocalId and queryValidSchemes return only rows with status "1", while
 * queryLocalIdByResCode ignores the status.
 */
package com.sun.magic.widget.db.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.LedDanmakuSchemeModel;
import com.sun.magic.widget.db.table.LedDanmakuSchemeModel_Table;
import com.sun.magic.widget.model.LedDanmakuScheme;

import java.util.ArrayList;
import java.util.List;

/*
 * 订阅、自定义方案合在一张表，用状态区分
 */
public class LedDanmakuSchemeDaoImpl extends BaseDao {
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;

    /**
     * Returns null rather than 0 for a missing slot, so the matching edge color column stays NULL.
     * For example {a, b} gives primary a, secondary b and a null third color.
     */
    private Integer getColor(int[] colors, int idx) {
        if (colors == null || idx < 0 || idx >= colors.length) {
            return null;
        }
        return colors[idx];
    }

    /**
     * Builds the scheme from scheme_json, or from an empty scheme when that parse yields null,
     * then overlays every column. Null numeric columns become defaults: mostly 0, but edge style
     * -1, ratio 0.12066F, repeat 20 and direction 1. A flag is true only when its column equals 1,
     * so NULL reads as false.
     */
    private LedDanmakuScheme toScheme(LedDanmakuSchemeModel model) {
        LedDanmakuScheme scheme = JSON.parseObject(model.getScheme_json(), LedDanmakuScheme.class);
        if (scheme == null) {
            scheme = new LedDanmakuScheme();
        }
        scheme.setLocalId(model.get_id());
        scheme.setName(model.getName());
        scheme.setText(model.getContent_text());
        scheme.setTextColor(model.getFont_color() == null?0:model.getFont_color());
        scheme.setTextSize(model.getFont_size() == null?0:model.getFont_size());
        scheme.setSpeed(model.getScroll_speed() == null?0:model.getScroll_speed());
        //滚动/固定
        scheme.setScrolling(Integer.valueOf(1).equals(model.getIs_scrolling()));
        //加粗/标准
        scheme.setBold(Integer.valueOf(1).equals(model.getIs_bold()));
        //漫画、粗体、斜体
        scheme.setTextStyle(model.getText_style());

        scheme.setLedSecondaryColor(model.getLed_secondary_color() == null?0:model.getLed_secondary_color());
        scheme.setEdgeLight(Integer.valueOf(1).equals(model.getIs_edge_light()));

        //持久化顺序数组
        int[] colors = null;
        if (!StringUtils.isEmpty(model.getEdge_colors_json())) {
            colors = JSON.parseObject(model.getEdge_colors_json(), int[].class);
        }
        // cntOfColors is the position of the highest non-null color column, not a count of
        // non-null columns. A row with only a third color still gives 3.
        int cntOfColors = 0;
        if (model.getEdge_third_color() != null) {
            cntOfColors = 3;
        } else if (model.getEdge_secondary_color() != null) {
            cntOfColors = 2;
        } else if (model.getEdge_primary_color() != null) {
            cntOfColors = 1;
        }
        if (cntOfColors > 0) {
            // A JSON array shorter than the columns need is replaced by a zero-filled array, which
            // drops its values. For example JSON [r] with a non-null secondary column becomes
            // int[2], and slot 0 is 0 unless the primary column is set. A longer array is kept,
            // and only its first three slots are overwritten.
            if (colors == null || colors.length < cntOfColors) {
                colors = new int[cntOfColors];
            }
            if (model.getEdge_primary_color() != null) {
                colors[0] = model.getEdge_primary_color();
            }
            if (model.getEdge_secondary_color() != null) {
                colors[1] = model.getEdge_secondary_color();
            }
            if (model.getEdge_third_color() != null) {
                colors[2] = model.getEdge_third_color();
            }
        }
        scheme.setEdgeColors(colors);

        scheme.setEdgeStyle(model.getEdge_style() == null?-1:model.getEdge_style());
        scheme.setEdgeEffect(model.getEdge_effect());
        scheme.setEdgeShape(model.getEdge_shape());

        scheme.setEdgeSize(model.getEdge_size() == null?0:model.getEdge_size());
        scheme.setEdgeSpeed(model.getEdge_speed() == null?0:model.getEdge_speed());
        scheme.setEdgeRadius(model.getEdge_radius() == null?0:model.getEdge_radius());
        scheme.setEdgeRadiusCustomized(Integer.valueOf(1).equals(model.getEdge_radius_customized()));
        scheme.setEdgeRatio(model.getEdge_ratio() == null?0.12066F:model.getEdge_ratio());

        scheme.setEdgeRepeat(model.getEdge_repeat() == null?20:model.getEdge_repeat());
        scheme.setEdgeDirection(model.getEdge_direction() == null?1:model.getEdge_direction());
        scheme.setEdgeCameraMode(model.getEdge_camera_mode());
        scheme.setEdgeCameraModeCustomized(Integer.valueOf(1).equals(model.getEdge_camera_mode_customized()));

        scheme.setBackgroundType(model.getBackground_type() == null?0:model.getBackground_type());
        scheme.setBackgroundKey(model.getBackground_key());
        scheme.setBackgroundColor(model.getBackground_color() == null?0:model.getBackground_color());

        scheme.setMusicPath(model.getMusic_path());
        scheme.setMusicName(model.getMusic_name());

        return scheme;
    }

    /**
     * Mirrors toScheme. Booleans are stored as 1/0, and edge colors go both to the ordered JSON
     * array and to three nullable columns. The background key is also written to
     * background_img_path. scheme_json is serialized last, from the scheme as it stands at this
     * point.
     */
    private void writeScheme(LedDanmakuSchemeModel model, LedDanmakuScheme scheme) {
        model.setName(scheme.getName());
        model.setContent_text(scheme.getText());
        model.setFont_color(scheme.getTextColor());
        model.setFont_size(scheme.getTextSize());
        model.setScroll_speed(scheme.getSpeed());
        //滚动/固定
        model.setIs_scrolling(scheme.isScrolling()?1:0);
        //加粗/标准
        model.setIs_bold(scheme.isBold()?1:0);
        //漫画、粗体、斜体
        model.setText_style(scheme.getTextStyle());

        model.setLed_secondary_color(scheme.getLedSecondaryColor());
        model.setIs_edge_light(scheme.isEdgeLight()?1:0);

        //持久化顺序数组
        int[] colors = scheme.getEdgeColors();
        model.setEdge_colors_json(JSON.toJSONString(colors));
        //持久化独立数据用来排序
        model.setEdge_primary_color(getColor(colors, 0));
        model.setEdge_secondary_color(getColor(colors, 1));
        model.setEdge_third_color(getColor(colors, 2));

        model.setEdge_style(scheme.getEdgeStyle());
        model.setEdge_effect(scheme.getEdgeEffect());
        model.setEdge_shape(scheme.getEdgeShape());

        model.setEdge_size(scheme.getEdgeSize());
        model.setEdge_speed(scheme.getEdgeSpeed());
        model.setEdge_radius(scheme.getEdgeRadius());
        model.setEdge_radius_customized(scheme.isEdgeRadiusCustomized()?1:0);
        model.setEdge_ratio(scheme.getEdgeRatio());

        model.setEdge_repeat(scheme.getEdgeRepeat());
        model.setEdge_direction(scheme.getEdgeDirection());
        model.setEdge_camera_mode(scheme.getEdgeCameraMode());
        model.setEdge_camera_mode_customized(scheme.isEdgeCameraModeCustomized()?1:0);

        model.setBackground_type(scheme.getBackgroundType());
        model.setBackground_key(scheme.getBackgroundKey());
        model.setBackground_color(scheme.getBackgroundColor());
        model.setBackground_img_path(scheme.getBackgroundKey());

        model.setMusic_path(scheme.getMusicPath());
        model.setMusic_name(scheme.getMusicName());

        //保存整个对象
        model.setScheme_json(JSON.toJSONString(scheme));
    }

    /**
     * Creates a new DAO on every call; nothing is cached or shared between callers.
     */
    public static LedDanmakuSchemeDaoImpl getInstance(Context context) {
        LedDanmakuSchemeDaoImpl dao = new LedDanmakuSchemeDaoImpl(context);
        return dao;
    }

    public LedDanmakuSchemeDaoImpl(Context context) {
        super(context);
        // The application context kept here is used for the app version lookups, the login user
        // lookup and exception reporting in saveScheme and the queries.
        this.context = context.getApplicationContext();
    }

    /**
     * 社区分享的 res_code 应该是唯一的
     */
    public boolean saveCommunityScheme(LedDanmakuScheme scheme, String resCode
            , Integer versionInt, Integer appVersionCode) {
        // The fixed "community" source and the res_code let a repeated save of the same shared
        // scheme find and update its earlier row instead of inserting a second one.
        return saveScheme(scheme, "community"
                , resCode, versionInt, appVersionCode);
    }

    /**
     * Has no res_code, so only the scheme's local id can match an existing row. Saving a row that
     * had a res_code this way sets that column to null.
     */
    public boolean saveScheme(LedDanmakuScheme scheme, String source) {
        return saveScheme(scheme, source, null, null, null);
    }

    private boolean saveScheme(LedDanmakuScheme scheme, String source, String resCode
            , Integer versionInt, Integer appVersionCode) {
        // A null scheme is rejected before any database access.
        if (scheme == null) {
            return false;
        }
        try {
            // The local id lookup does not filter by item_status, so saving a scheme whose row was
            // soft-deleted updates that row again.
            LedDanmakuSchemeModel model = scheme.getLocalId() == null ? null : SQLite.select().from(LedDanmakuSchemeModel.class)
                    .where(LedDanmakuSchemeModel_Table._id.eq(scheme.getLocalId()))
                    .querySingle();
            if (model == null) {
                if (StringUtils.isNotEmpty(resCode)) {
                    model = SQLite.select().from(LedDanmakuSchemeModel.class)
                            .where(LedDanmakuSchemeModel_Table.res_code.eq(resCode))
                            .querySingle();
                }
            }
            long ts = System.currentTimeMillis();
            // Creation time, sort order, app version name and creator are set only on insert, so
            // later saves keep the first values.
            if (model == null) {
                model = new LedDanmakuSchemeModel();
                model.setCreate_time(ts);
                model.setSort_int(0);
                model.setApp_version_name(AppUtils.getAppVersion(context));

                UserInfo loginUser = LoginDataUtils.getLoginUserData(context);
                if (loginUser != null) {
                    model.setCreate_uid(loginUser.getUserid());
                    model.setCreate_uid_int(loginUser.getId());
                }
            }
            // The following fields are rewritten on every save. Setting item_status to "1" makes a
            // soft-deleted row visible again.
            model.setRes_code(StringUtils.isEmpty(resCode) ? null : resCode);
            model.setSource_type(StringUtils.or(source, "local"));
            model.setItem_status("1");
            model.setVersion_int(versionInt == null ? 1 : versionInt);
            // The version code here is a long. It is capped at Integer.MAX_VALUE before the int
            // cast, so a larger value cannot wrap to a negative number.
            model.setApp_version_code(appVersionCode == null ? (int) Math.min(Integer.MAX_VALUE, AppUtils.getAppVersionCode(context)) : appVersionCode);
            writeScheme(model, scheme);
            model.setUpdate_time(ts);
            // Copying the generated _id back lets later saves of the same object reach this row
            // through the local id lookup.
            boolean success = model.save();
            if (success) {
                scheme.setLocalId(model.get_id());
            }
            return success;
        } catch (Exception e) {
            // Any failure is reported through AppUtils, and the method returns false.
            AppUtils.doException(context, TAG, e);
        }
        return false;
    }

    public boolean deleteScheme(Integer localId) {
        if (localId == null) {
            return false;
        }
        long cnt;
        try {
            // Marks the row as deleted and updates update_time instead of removing it, so the row
            // and its res_code stay in the table. The result is true only if a row with that id
            // existed, whatever its current status.
            cnt = SQLite.update(LedDanmakuSchemeModel.class)
                    .set(LedDanmakuSchemeModel_Table.item_status.is("0"), LedDanmakuSchemeModel_Table.update_time.is(System.currentTimeMillis()))
                    .where(LedDanmakuSchemeModel_Table._id.eq(localId))
                    .executeUpdateDelete();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return false;
        }
        return cnt > 0;
    }

    public LedDanmakuScheme queryByLocalId(Integer localId) {
        if (localId == null) {
            return null;
        }
        LedDanmakuScheme scheme = null;
        try {
            // A soft-deleted row does not match here, so a deleted id returns null, just as a
            // missing one does. An exception also ends with null.
            LedDanmakuSchemeModel model = SQLite.select().from(LedDanmakuSchemeModel.class)
                    .where(LedDanmakuSchemeModel_Table._id.eq(localId))
                    .and(LedDanmakuSchemeModel_Table.item_status.eq("1"))
                    .querySingle();
            if (model == null) {
                return null;
            }
            scheme = toScheme(model);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
        return scheme;
    }

    public Integer queryLocalIdByResCode(String resCode) {
        if (StringUtils.isEmpty(resCode)) {
            return null;
        }
        try {
            // Matches on res_code alone, regardless of item_status, so it can return the id of a
            // deleted row.
            LedDanmakuSchemeModel model = SQLite.select().from(LedDanmakuSchemeModel.class)
                    .where(LedDanmakuSchemeModel_Table.res_code.eq(resCode))
                    .querySingle();
            if (model == null) {
                return null;
            }
            return model.get_id();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
        return null;
    }

    /**
     * Returns the active schemes, most recently updated first. On an error it returns whatever was
     * collected before the failure, or an empty list; it never returns null.
     */
    public List<LedDanmakuScheme> queryValidSchemes() {
        List<LedDanmakuScheme> schemeList = new ArrayList<>();
        try {
            List<LedDanmakuSchemeModel> itemList = SQLite.select().from(LedDanmakuSchemeModel.class)
                    .where(LedDanmakuSchemeModel_Table.item_status.eq("1"))
                    .orderBy(LedDanmakuSchemeModel_Table.update_time, false)
                    .queryList();
            for (LedDanmakuSchemeModel model : itemList) {
                LedDanmakuScheme scheme = toScheme(model);
                if (scheme != null) {
                    schemeList.add(scheme);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
        return schemeList;
    }

}
