/*
 * Builds a fixed set of preview rows for a tournament widget and binds them to one of three item
 * layouts, all chosen by the same style key. `buildSampleData`, `getLayoutResForStyle` and
 * `convert` each branch the same way: W_3 and W_4 are a standings table with goal columns, W_6 is
 * a standings table with a rank field, and every other key is a single match schedule row. Callers
 * can set two text colors and a font size before the list draws. A color of -1 and a size of 0 or
 * less leave the layout's own styling in place.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 小部件 - 世界杯 — 示例数据（预览）
 */
public class WorldCupWidgetExampleAdapter extends CommonAdapter<JSONObject> {

    private final Context context;
    /**
     * Fixed at construction; it decides the layout, the sample rows and the binding branch. Only
     * the exact strings "W_3", "W_4" and "W_6" select a standings form.
     */
    private final String styleKey;

    private final String TAG = this.getClass().getSimpleName();

    /**
     * -1 marks "not set". Because -1 is also the int value of opaque white, passing white is
     * treated as not set. In the schedule form `colorInt` colors live matches and `colorInt2`
     * colors the other rows; the standings forms read only `colorInt`.
     */
    private int colorInt = -1;
    private int colorInt2 = -1;

    /**
     * Passed straight to setTextSize on the views. A value of 0 or less skips sizing, so the
     * layout sizes stay.
     */
    private int font_size_int;

    public int getColorInt() {
        return colorInt;
    }

    public void setColorInt(int colorInt) {
        this.colorInt = colorInt;
    }

    public int getColorInt2() {
        return colorInt2;
    }

    public void setColorInt2(int colorInt2) {
        this.colorInt2 = colorInt2;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    public String getStyleKey() {
        return styleKey;
    }

    /**
     * 按样式生成静态示例数据。
     */
    private static List<JSONObject> buildSampleData(String styleKey) {
        // W_3 and W_4 rows carry goal totals, W_6 rows carry a `_rank` field instead, and any
        // other key gets one match row. These fields are exactly what the matching convert branch
        // reads, so adding a field to a layout means adding it here too.
        List<JSONObject> rows = new ArrayList<>();
        if ("W_3".equals(styleKey) || "W_4".equals(styleKey)) {
            rows.add(JSON.parseObject("{\"teamName\":\"美国\",\"points\":7,\"wins\":2,\"draws\":1,\"losses\":0,"
                    + "\"goalDifference\":3,\"goalsScored\":5,\"goalsAgainst\":2}"));
            rows.add(JSON.parseObject("{\"teamName\":\"墨西哥\",\"points\":6,\"wins\":2,\"draws\":0,\"losses\":1,"
                    + "\"goalDifference\":2,\"goalsScored\":4,\"goalsAgainst\":2}"));
            rows.add(JSON.parseObject("{\"teamName\":\"加拿大\",\"points\":4,\"wins\":1,\"draws\":1,\"losses\":1,"
                    + "\"goalDifference\":0,\"goalsScored\":3,\"goalsAgainst\":3}"));
            return rows;
        }
        if ("W_6".equals(styleKey)) {
            rows.add(JSON.parseObject("{\"teamName\":\"美国\",\"points\":7,\"wins\":2,\"draws\":1,\"losses\":0,\"_rank\":1}"));
            rows.add(JSON.parseObject("{\"teamName\":\"墨西哥\",\"points\":6,\"wins\":2,\"draws\":0,\"losses\":1,\"_rank\":2}"));
            rows.add(JSON.parseObject("{\"teamName\":\"加拿大\",\"points\":4,\"wins\":1,\"draws\":1,\"losses\":1,\"_rank\":3}"));
            return rows;
        }
        // 其他样式：赛程示例
        rows.add(JSON.parseObject("{\"id\":10958277,\"gameRound\":\"第3轮\",\"startTime\":\"2026-06-15 20:00:00\","
                + "\"gameStatus\":1,\"statusDesc\":\"未开始\","
                + "\"homeName\":\"伊朗\",\"guestName\":\"美国\","
                + "\"homePicUrl\":\"https://cbs-img.sports.cctv.com/team/20220816/20220816114329881_200x200.png\","
                + "\"guestPicUrl\":\"https://cbs-img.sports.cctv.com/team/20220816/20220816114559262_200x200.png\","
                + "\"homeScore\":0,\"guestScore\":0}"));
        return rows;
    }

    /**
     * Uses the same key tests as `buildSampleData` and `convert`. A new style needs all three
     * updated together, or rows would be bound into views that lack their ids.
     */
    private static int getLayoutResForStyle(String styleKey) {
        if ("W_3".equals(styleKey) || "W_4".equals(styleKey)) {
            return R.layout.widget_layout_world_cup_standings_item;
        }
        if ("W_6".equals(styleKey)) {
            return R.layout.widget_layout_world_cup_6_item;
        }
        return R.layout.widget_layout_world_cup_item;
    }

    public WorldCupWidgetExampleAdapter(Context context, String styleKey) {
        // The parent is given null data; the real rows are put into `mDatas` right after, built
        // from the same style key as the layout.
        super(context, getLayoutResForStyle(styleKey), null);
        this.context = context;
        this.styleKey = styleKey;
        this.mDatas = buildSampleData(styleKey);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        MyTool.printLog(TAG, "notifyDataSetChanged...");

    }

    @Override
    public void convert(ViewHolder holder, JSONObject item, int position) {
        // Any exception while binding a row is printed and swallowed. A broken row leaves its
        // views partly filled instead of stopping the list.
        try {
            if ("W_3".equals(styleKey) || "W_4".equals(styleKey)) {
                convertStandings(holder, item, position);
            } else if ("W_6".equals(styleKey)) {
                convertStandingsW6(holder, item, position);
            } else {
                convertSchedule(holder, item, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 赛程列表
     */
    private void convertSchedule(ViewHolder holder, JSONObject item, int position) {
        String homeName = item.getString("homeName");
        String guestName = item.getString("guestName");
        String homePicUrl = item.getString("homePicUrl");
        String guestPicUrl = item.getString("guestPicUrl");
        String statusDesc = item.getString("statusDesc");
        // The round and the other texts below are trimmed. A missing key yields null, which is
        // passed on as is.
        String gameRound = StringUtils.trim(item.getString("gameRound"));
        String startTime = item.getString("startTime");
        // Shortens the start time for a narrow cell. The first ":00" is removed ("20:00:00"
        // becomes "20:00", "20:30:00" becomes "20:30"), a leading year prefix is dropped if it is
        // one of the two listed, and the space is turned into a line break so date and time stack.
        if (startTime != null && startTime.length() > 1) {
            startTime = startTime.replaceFirst(":00", "");
            startTime = startTime.replaceFirst("2022-", "");
            startTime = startTime.replaceFirst("2026-", "");
            startTime = startTime.replace(" ", "\n");
        }
        int gameStatus = item.getIntValue("gameStatus");
        // Rows use `colorInt2` by default. A live match (status 2) gets the "live" label instead
        // of its own description, and it takes `colorInt`, which falls back to the resource hot
        // color. That fallback is stored in the field, so later rows and `getColorInt` see it.
        int iTextColor = colorInt2;
        if (gameStatus == 2) {
            statusDesc = context.getString(R.string.wc_live);
            if (colorInt == -1) {
                colorInt = MyTool.getColor(context, R.color.wb_hot_item_color);
            }
            iTextColor = colorInt;
        }
        int homeScore = item.getIntValue("homeScore");
        int guestScore = item.getIntValue("guestScore");
        // The row number comes from the list position, not from the data.
        holder.setText(R.id.sort_num_tv, String.valueOf(position + 1));
        // Seven views share one color. If both colors are unset (-1), the layout's colors stay.
        if (-1 != iTextColor) {
            holder.setTextColor(R.id.sort_num_tv, iTextColor);
            holder.setTextColor(R.id.time_tv, iTextColor);
            holder.setTextColor(R.id.round_tv, iTextColor);
            holder.setTextColor(R.id.nation_tv_1, iTextColor);
            holder.setTextColor(R.id.score_tv, iTextColor);
            holder.setTextColor(R.id.nation_tv_2, iTextColor);
            holder.setTextColor(R.id.status_tv, iTextColor);
        }
        // `sort_num_tv` is left out of resizing, so the row number keeps its layout size.
        if (font_size_int > 0) {
            holder.setTextSize(R.id.time_tv, font_size_int);
            holder.setTextSize(R.id.round_tv, font_size_int);
            holder.setTextSize(R.id.nation_tv_1, font_size_int);
            holder.setTextSize(R.id.score_tv, font_size_int);
            holder.setTextSize(R.id.nation_tv_2, font_size_int);
            holder.setTextSize(R.id.status_tv, font_size_int);
        }
        holder.setText(R.id.time_tv, StringUtils.trim(startTime));
        holder.setText(R.id.round_tv, gameRound);
        holder.setText(R.id.nation_tv_1, homeName);
        // An image is loaded only for a string longer than 3 characters that starts with "http".
        // Otherwise the image view keeps whatever it already shows. Loader errors are printed, so
        // a bad image never fails the row.
        if (guestPicUrl != null && guestPicUrl.length() > 3 && guestPicUrl.startsWith("http")) {
            try {
                GlideUtils.getInstance(context).loadImageView((ImageView) holder.getView(R.id.nation_iv_2), guestPicUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The score is always shown as "home : guest", so a match that has not started reads "0 :
        // 0". Missing scores also read as 0, because getIntValue returns 0 for an absent key.
        holder.setText(R.id.score_tv, homeScore + " : " + guestScore);
        holder.setText(R.id.nation_tv_2, StringUtils.trim(guestName));
        if (homePicUrl != null && homePicUrl.length() > 3 && homePicUrl.startsWith("http")) {
            try {
                GlideUtils.getInstance(context).loadImageView((ImageView) holder.getView(R.id.nation_iv_1), homePicUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.setText(R.id.status_tv, StringUtils.trim(statusDesc));
    }

    /**
     * 积分榜（样式 W_3 / W_4）
     */
    private void convertStandings(ViewHolder holder, JSONObject item, int position) {
        holder.setText(R.id.rank_tv, String.valueOf(position + 1));
        String teamName = StringUtils.trim(item.getString("teamName"));
        int wins = item.getIntValue("wins");
        int draws = item.getIntValue("draws");
        int losses = item.getIntValue("losses");
        int goalsScored = item.getIntValue("goalsScored");
        int goalsAgainst = item.getIntValue("goalsAgainst");
        holder.setText(R.id.team_name_tv, teamName);
        holder.setText(R.id.wins_tv, wins + "/" + draws + "/" + losses);
        holder.setText(R.id.goals_tv, goalsScored + "/" + goalsAgainst);
        holder.setText(R.id.points_tv, String.valueOf(item.getIntValue("points")));

        // An unset `colorInt` falls back to dark gray on W_4 and white on W_3. For example, with
        // `colorInt` -1 and style W_3, the rank, name and points are drawn white.
        int mainColor = colorInt;
        if (mainColor == -1) {
            if ("W_4".equals(styleKey)) {
                mainColor = 0xFF333333;
            } else {
                mainColor = 0xFFFFFFFF;
            }
        }
        // The secondary color ignores `colorInt` and depends only on the style. W_3 uses white at
        // 0xCC alpha, about 80% opacity.
        int subColor;
        if ("W_4".equals(styleKey)) {
            subColor = 0xFF666666;
        } else {
            subColor = 0xCCFFFFFF;
        }

        holder.setTextColor(R.id.rank_tv, mainColor);
        holder.setTextColor(R.id.team_name_tv, mainColor);
        holder.setTextColor(R.id.wins_tv, subColor);
        holder.setTextColor(R.id.goals_tv, subColor);
        holder.setTextColor(R.id.points_tv, mainColor);

        if (font_size_int > 0) {
            holder.setTextSize(R.id.rank_tv, font_size_int);
            holder.setTextSize(R.id.team_name_tv, font_size_int);
            holder.setTextSize(R.id.wins_tv, font_size_int);
            holder.setTextSize(R.id.goals_tv, font_size_int);
            holder.setTextSize(R.id.points_tv, font_size_int);
        }
    }

    /**
     * 积分榜（样式 W_6）
     */
    private void convertStandingsW6(ViewHolder holder, JSONObject item, int position) {
        // Uses the row's own `_rank`. A missing or non-positive value (getIntValue returns 0)
        // falls back to the position: the third row with no `_rank` shows "3".
        int rankPos = item.getIntValue("_rank");
        if (rankPos <= 0) {
            rankPos = position + 1;
        }
        holder.setText(R.id.rank_tv, String.valueOf(rankPos));
        holder.setText(R.id.team_name_tv, StringUtils.trim(item.getString("teamName")));
        holder.setText(R.id.points_tv, String.valueOf(item.getIntValue("points")));
        holder.setText(R.id.wins_tv, String.valueOf(item.getIntValue("wins")));
        holder.setText(R.id.draws_tv, String.valueOf(item.getIntValue("draws")));
        holder.setText(R.id.losses_tv, String.valueOf(item.getIntValue("losses")));

        // Unlike W_3/W_4 there is no default color here. An unset `colorInt` leaves the layout
        // colors untouched.
        if (colorInt != -1) {
            holder.setTextColor(R.id.rank_tv, colorInt);
            holder.setTextColor(R.id.team_name_tv, colorInt);
            holder.setTextColor(R.id.points_tv, colorInt);
            holder.setTextColor(R.id.wins_tv, colorInt);
            holder.setTextColor(R.id.draws_tv, colorInt);
            holder.setTextColor(R.id.losses_tv, colorInt);
        }
        if (font_size_int > 0) {
            holder.setTextSize(R.id.rank_tv, font_size_int);
            holder.setTextSize(R.id.team_name_tv, font_size_int);
            holder.setTextSize(R.id.points_tv, font_size_int);
            holder.setTextSize(R.id.wins_tv, font_size_int);
            holder.setTextSize(R.id.draws_tv, font_size_int);
            holder.setTextSize(R.id.losses_tv, font_size_int);
        }
    }
}
