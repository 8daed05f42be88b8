/*
 * Supplies the rows of a home-screen collection widget that shows football tournament data:
 * schedules, group standings and a hot-search list. onCreate and onDataSetChanged run getConfig,
 * which reads the widget's stored record, scaled font size, member-only colours, widget width,
 * style key and active tab. It then calls one of four loaders, and each loader fills the shared
 * dataList. getViewAt routes each position by the same styleKey and activeTab to one of five row
 * builders, so the loader and the builder picked for a style must agree on the JSON shape of the
 * items. Every builder reads the fields written by getConfig.
 */
package com.sun.magic.widget.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.WorldCupWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.factory.base.BaseFactory;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 世界杯赛事小部件数据表工厂类
 */
public class WorldCupWidgetViewFactory extends BaseFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Log tag; it holds the runtime simple name of the class.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Rows currently shown. Loaders replace it, but when their source has no usable content they
     * leave the previous rows in place. A tab switch in W_3/W_4 empties it first, so rows of
     * another shape are not kept.
     */
    private JSONArray dataList;
    /**
     * Only the W2 builder writes this field; the other builders build into a local of the same
     * name.
     */
    private RemoteViews rv;
    /**
     * Time in milliseconds of the last accepted reload, used by onDataSetChanged to ignore
     * refreshes that arrive within one second.
     */
    private long lastTime;
    /**
     * Member font colour, or -1 when no custom colour applies (always -1 for non-members). The W2
     * builder also stores its fallback highlight colour here until the next getConfig overwrites
     * it.
     */
    private int colorInt = -1;
    /**
     * Member title colour, or -1. The W2 builder uses it as the colour of ordinary rows, and the
     * W_6 builder uses it for group header rows.
     */
    private int colorInt2 = -1;
    private boolean isMember;
    /**
     * Scaled font size. A value of 0 or less leaves every text size as the layout defines it.
     */
    private int font_size_int;
    /**
     * Item style mode from the widget record. "W_6" and "W_3"/"W_4" have their own paths; any
     * other value, including null, uses the W2 schedule path.
     */
    private String styleKey;
    /**
     * W2 only: position of the first game whose gameStatus is 1 or 2, which gets the highlight
     * colour; -1 when there is none.
     */
    private int index = -1;
    /**
     * First element of the size reported for the widget, or 0 when none is reported. W2 uses it to
     * decide whether to show the rank column.
     */
    private int width;
    /**
     * After getConfig this is always "standings", "schedule" or "hot_search". Before the first
     * load it is null.
     */
    private String activeTab;

    /**
     * The base class holds the context and appWidgetId that every method below reads.
     */
    public WorldCupWidgetViewFactory(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Returns 0 until a loader has set dataList, so the host asks for no rows before the first
     * load.
     */
    @Override
    public int getCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }

    /**
     * Mirrors the dispatch in getConfig, so each row is built with the builder that matches the
     * shape of the loaded items.
     */
    @Override
    public RemoteViews getViewAt(int position) {
        try {
            // W_6 ignores the tab and always shows grouped standings.
            if ("W_6".equals(styleKey)) {
                return getStandingsW6ViewAt(position);
            } else if ("W_3".equals(styleKey) || "W_4".equals(styleKey)) {
                // A W_3/W_4 widget whose tab is still null falls through to the W2 row.
                if ("standings".equals(activeTab)) {
                    return getStandingsViewAt(position);
                } else if ("schedule".equals(activeTab)) {
                    return getScheduleViewAt(position);
                } else if ("hot_search".equals(activeTab)) {
                    return getHotSearchViewAt(position);
                }
            }
            return getW2ViewAt(position);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_item);
    }

    /**
     * 获得世界杯赛事W2
     */
    private RemoteViews getW2ViewAt(int position) {
        // A fresh RemoteViews per call, so settings from the previous row do not carry over into
        // this one.
        rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_item);
        // The list can shrink between getCount and this call; an index past the end gets an empty
        // row.
        if (dataList == null || position >= dataList.size()) return rv;
        try {
            JSONObject job = dataList.getJSONObject(position);
            String id = job.getString("id");
            String homeName = job.getString("homeName");
            String guestName = job.getString("guestName");
            String homePicUrl = job.getString("homePicUrl");
            String guestPicUrl = job.getString("guestPicUrl");
            String statusDesc = job.getString("statusDesc");
            String gameRound = StringUtils.trim(job.getString("gameRound"));
            String startTime = job.getString("startTime");
            // Shortens the time text. For "yyyy-MM-dd HH:mm:ss" with seconds 00, the trailing
            // ":00" is removed, leaving "yyyy-MM-dd HH:mm" (16 chars). substring(5) drops the year
            // to give "MM-dd HH:mm", and the space becomes a line break so date and time stack.
            if (startTime != null && startTime.length() > 5) {
                String time = startTime.replaceFirst(":00$", "");
                if (time.length() > 10) time = time.substring(5);
                startTime = time.replace(" ", "\n");
            }
            // fastjson's getIntValue yields 0 for a missing key, so a missing score shows as 0.
            int gameStatus = job.getIntValue("gameStatus");
            int homeScore = job.getIntValue("homeScore");
            int guestScore = job.getIntValue("guestScore");
            // Rows use colorInt2 by default. Only the row at index is highlighted: it takes the
            // member colour, or else the resource colour, which is also cached in colorInt.
            int color = colorInt2;
            if (position == index) {
                if (colorInt != -1) {
                    color = colorInt;
                } else {
                    color = MyTool.getColor(context, R.color.wb_hot_item_color);
                    colorInt = color;
                }
            }
            // A known width from 1 to 800 hides the rank column. A width of 0 (unknown) or above
            // 800 shows rank position+1 in the row colour.
            if (width > 0 && width <= 800) {
                WidgetCommUtils.setViewVisibility(rv, R.id.sort_num_tv, false);
            } else {
                rv.setTextViewText(R.id.sort_num_tv, String.valueOf(position + 1));
                rv.setTextColor(R.id.sort_num_tv, color);
                WidgetCommUtils.setViewVisibility(rv, R.id.sort_num_tv, true);
            }
            rv.setTextColor(R.id.time_tv, color);
            rv.setTextColor(R.id.round_tv, color);
            rv.setTextColor(R.id.nation_tv_1, color);
            rv.setTextColor(R.id.score_tv, color);
            rv.setTextColor(R.id.nation_tv_2, color);
            rv.setTextColor(R.id.status_tv, color);
            if (font_size_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.time_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.round_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.nation_tv_1, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.score_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.nation_tv_2, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.status_tv, font_size_int);
            }
            rv.setTextViewText(R.id.time_tv, StringUtils.trim(startTime));
            rv.setTextViewText(R.id.round_tv, gameRound);
            rv.setTextViewText(R.id.nation_tv_1, homeName);
            // Each crest loads only for a URL starting with "http" and longer than 3 chars. Each
            // load has its own try, so a failed image keeps the layout's default picture and the
            // rest of the row is still filled.
            if (guestPicUrl != null && guestPicUrl.length() > 3 && guestPicUrl.startsWith("http")) {
                try {
                    Bitmap bmp = GlideUtils.getInstance(context).getSmallBitmap(guestPicUrl);
                    if (BitmapUtil.isValid(bmp)) WidgetCommUtils.setListImageViewBitmap(rv, R.id.nation_iv_2, bmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The score is always shown here, even before kick-off (0 : 0). The schedule-tab row
            // shows "VS" in that case instead.
            rv.setTextViewText(R.id.score_tv, homeScore + " : " + guestScore);
            rv.setTextViewText(R.id.nation_tv_2, StringUtils.trim(guestName));
            if (homePicUrl != null && homePicUrl.length() > 3 && homePicUrl.startsWith("http")) {
                try {
                    Bitmap bmp = GlideUtils.getInstance(context).getSmallBitmap(homePicUrl);
                    if (BitmapUtil.isValid(bmp)) WidgetCommUtils.setListImageViewBitmap(rv, R.id.nation_iv_1, bmp);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            rv.setTextViewText(R.id.status_tv, StringUtils.trim(statusDesc));
            // The fill-in intent is merged into the collection's click template, so these extras
            // tell the click handler which match was tapped and in what state.
            Intent intent = new Intent();
            intent.putExtra("clickType", "schedule");
            intent.putExtra("id", id);
            intent.putExtra("homeName", homeName);
            intent.putExtra("guestName", guestName);
            intent.putExtra("gameStatus", gameStatus);
            rv.setOnClickFillInIntent(R.id.item_layout, intent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rv;
    }

    /**
     * 获得积分榜Item
     */
    private RemoteViews getStandingsW6ViewAt(int position) {
        // Rows are either synthetic group headers or ranked teams, both produced by
        // loadW6StandingsData.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_6_item);
        if (dataList == null || position >= dataList.size()) return rv;
        try {
            JSONObject job = dataList.getJSONObject(position);
            String type = job.getString("_type");
            // A header puts the group name plus a fixed suffix in the rank column and blanks the
            // stat columns. It uses colorInt2, or semi-transparent white (0xCCFFFFFF) when that is
            // unset.
            if ("header".equals(type)) {
                String groupName = job.getString("groupName");
                rv.setTextViewText(R.id.rank_tv, groupName + "\u7ec4");
                rv.setTextViewText(R.id.team_name_tv, "");
                rv.setTextViewText(R.id.points_tv, "");
                rv.setTextViewText(R.id.wins_tv, "");
                rv.setTextViewText(R.id.draws_tv, "");
                rv.setTextViewText(R.id.losses_tv, "");

                int color = colorInt2 == -1 ? 0xCCFFFFFF : colorInt2;
                rv.setTextColor(R.id.rank_tv, color);
            } else {
                // _rank is set by the loader and restarts at 1 in each group, so it is not
                // position-based.
                int rank = job.getIntValue("_rank");
                String teamName = job.getString("teamName");

                rv.setTextViewText(R.id.rank_tv, String.valueOf(rank));
                rv.setTextViewText(R.id.team_name_tv, StringUtils.trim(teamName));
                rv.setTextViewText(R.id.points_tv, String.valueOf(job.getIntValue("points")));
                rv.setTextViewText(R.id.wins_tv, String.valueOf(job.getIntValue("wins")));
                rv.setTextViewText(R.id.draws_tv, String.valueOf(job.getIntValue("draws")));
                rv.setTextViewText(R.id.losses_tv, String.valueOf(job.getIntValue("losses")));

                // Team rows use colorInt, or opaque white when it is unset.
                int color = colorInt == -1 ? 0xFFFFFFFF : colorInt;
                rv.setTextColor(R.id.rank_tv, color);
                rv.setTextColor(R.id.team_name_tv, color);
                rv.setTextColor(R.id.points_tv, color);
                rv.setTextColor(R.id.wins_tv, color);
                rv.setTextColor(R.id.draws_tv, color);
                rv.setTextColor(R.id.losses_tv, color);
            }
            if (font_size_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.rank_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.team_name_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.points_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.wins_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.draws_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.losses_tv, font_size_int);
            }
            Intent intent = new Intent();
            intent.putExtra("clickType", "standings");
            // A header click sends the group label as teamName with no teamId. A team click sends
            // teamId, which is 0 if the item lacks it.
            if ("header".equals(type)) {
                String groupName = job.getString("groupName");
                intent.putExtra("teamName", groupName + "\u7ec4");
            } else {
                intent.putExtra("teamName", job.getString("teamName"));
                intent.putExtra("teamId", job.getIntValue("teamId"));
            }
            rv.setOnClickFillInIntent(R.id.item_layout, intent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rv;
    }

    /**
     * 获得积分榜Item
     */
    private RemoteViews getStandingsViewAt(int position) {
        // Flat standings row for the W_3/W_4 standings tab.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_standings_item);
        if (dataList == null || position >= dataList.size()) return rv;
        try {
            JSONObject job = dataList.getJSONObject(position);
            // The rank is the list position, so it is correct only because loadStandingsTabData
            // sorted the list.
            int rank = position + 1;
            String teamName = job.getString("teamName");
            String teamLogoUrl = job.getString("logoUrl");
            int wins = job.getIntValue("wins");
            int draws = job.getIntValue("draws");
            int losses = job.getIntValue("losses");
            int goalsScored = job.getIntValue("goalsScored");
            int goalsAgainst = job.getIntValue("goalsAgainst");
            int points = job.getIntValue("points");

            rv.setTextViewText(R.id.rank_tv, String.valueOf(rank));
            rv.setTextViewText(R.id.team_name_tv, StringUtils.trim(teamName));
            // Packs the results and goals into slash-separated cells: wins 2, draws 1, losses 0
            // gives "2/1/0", and 5 scored, 2 conceded gives "5/2".
            rv.setTextViewText(R.id.wins_tv, wins + "/" + draws + "/" + losses);
            rv.setTextViewText(R.id.goals_tv, goalsScored + "/" + goalsAgainst);
            rv.setTextViewText(R.id.points_tv, String.valueOf(points));
            if (teamLogoUrl != null && teamLogoUrl.startsWith("http")) {
                try {
                    // The team logo uses getBitmap rather than the small variant used by the W2
                    // crests. A failure only skips the image.
                    Bitmap bmp = GlideUtils.getInstance(context).getBitmap(teamLogoUrl);
                    if (BitmapUtil.isValid(bmp)) WidgetCommUtils.setListImageViewBitmap(rv, R.id.team_logo_iv, bmp);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // W_4 defaults to dark grey text (0xFF333333 main, 0xFF666666 secondary). Other styles
            // use -1, which Android draws as opaque white, and 0xCCFFFFFF. A member colour
            // replaces both the main and secondary colour.
            int color = "W_4".equals(styleKey) ? 0xFF333333 : -1;
            int color2 = "W_4".equals(styleKey) ? 0xFF666666 : 0xCCFFFFFF;
            if (colorInt != -1) {
                color = colorInt;
                color2 = colorInt;
            }
            rv.setTextColor(R.id.rank_tv, color);
            rv.setTextColor(R.id.team_name_tv, color);
            rv.setTextColor(R.id.wins_tv, color2);
            rv.setTextColor(R.id.goals_tv, color2);
            rv.setTextColor(R.id.points_tv, color);
            if (font_size_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.rank_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.team_name_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.wins_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.goals_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.points_tv, font_size_int);
            }
            Intent intent = new Intent();
            intent.putExtra("clickType", "standings");
            intent.putExtra("teamName", job.getString("teamName"));
            intent.putExtra("teamId", job.getIntValue("teamId"));
            rv.setOnClickFillInIntent(R.id.item_layout, intent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rv;
    }

    /**
     * 获得赛程Item
     */
    private RemoteViews getScheduleViewAt(int position) {
        // Single-line match row for the W_3/W_4 schedule tab.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_schedule_item);
        if (dataList == null || position >= dataList.size()) return rv;
        try {
            JSONObject job = dataList.getJSONObject(position);
            String startTime = job.getString("startTime");
            // Same trimming as W2, with no line break: "yyyy-MM-dd HH:mm:00" becomes "MM-dd
            // HH:mm".
            if (startTime != null && startTime.length() > 5) {
                startTime = startTime.replaceFirst(":00$", "");
                if (startTime.length() > 10) startTime = startTime.substring(5);
            }
            String homeName = job.getString("homeName");
            String guestName = job.getString("guestName");
            int homeScore = job.getIntValue("homeScore");
            int guestScore = job.getIntValue("guestScore");
            int gameStatus = job.getIntValue("gameStatus");
            String statusDesc = job.getString("statusDesc");
            // Status 2 replaces the server's status text with a fixed label, and status 1 shows
            // "VS" in place of the score.
            if (gameStatus == 2) statusDesc = "直播中";
            String scoreText = homeScore + " : " + guestScore;
            if (gameStatus == 1) scoreText = "VS";

            rv.setTextViewText(R.id.time_tv, StringUtils.trim(startTime));
            rv.setTextViewText(R.id.home_tv, StringUtils.trim(homeName));
            rv.setTextViewText(R.id.score_tv, scoreText);
            rv.setTextViewText(R.id.guest_tv, StringUtils.trim(guestName));
            rv.setTextViewText(R.id.status_tv, StringUtils.trim(statusDesc));
            // W_4 uses dark text by default and other styles use white; a member colour overrides
            // either.
            int color = "W_4".equals(styleKey) ? 0xFF333333 : -1;
            if (colorInt != -1) color = colorInt;
            rv.setTextColor(R.id.time_tv, color);
            rv.setTextColor(R.id.home_tv, color);
            rv.setTextColor(R.id.score_tv, color);
            rv.setTextColor(R.id.guest_tv, color);
            rv.setTextColor(R.id.status_tv, color);
            if (font_size_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.time_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.home_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.score_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.guest_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.status_tv, font_size_int);
            }
            Intent intent = new Intent();
            intent.putExtra("clickType", "schedule");
            intent.putExtra("id", job.getString("id"));
            intent.putExtra("homeName", homeName);
            intent.putExtra("guestName", guestName);
            intent.putExtra("gameStatus", gameStatus);
            rv.setOnClickFillInIntent(R.id.item_layout, intent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rv;
    }

    /**
     * 获得热搜Item
     */
    private RemoteViews getHotSearchViewAt(int position) {
        // Hot-search row for the W_3/W_4 hot_search tab.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_hot_item);
        if (dataList == null || position >= dataList.size()) return rv;
        try {
            JSONObject job = dataList.getJSONObject(position);
            // This local shadows the index field and only serves as the fallback rank.
            int index = position + 1;
            int rank = job.getIntValue("rank");
            // A missing or non-positive rank (getIntValue gives 0) falls back to position+1.
            if (rank <= 0) rank = index;
            String title = job.getString("title");
            long hotScore = job.getLongValue("hotScore");
            // Scores of 10000 and up are divided by 10000 with integer division and get a fixed
            // suffix, so 123456 becomes "12" plus the suffix. 9999 is shown unchanged.
            String scoreText = hotScore >= 10000 ? (hotScore / 10000) + "\u4e07" : String.valueOf(hotScore);

            rv.setTextViewText(R.id.rank_tv, String.valueOf(rank));
            rv.setTextViewText(R.id.title_tv, StringUtils.trim(title));
            rv.setTextViewText(R.id.hot_score_tv, scoreText);
            // Same colour rules as the standings tab: W_4 uses dark defaults, others use white,
            // and a member colour replaces both.
            int color = "W_4".equals(styleKey) ? 0xFF333333 : -1;
            int color2 = "W_4".equals(styleKey) ? 0xFF666666 : 0xCCFFFFFF;
            if (colorInt != -1) {
                color = colorInt;
                color2 = colorInt;
            }
            rv.setTextColor(R.id.rank_tv, color);
            rv.setTextColor(R.id.title_tv, color);
            rv.setTextColor(R.id.hot_score_tv, color2);
            if (font_size_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.rank_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.title_tv, font_size_int);
                WidgetCommUtils.setTextViewSize(rv, R.id.hot_score_tv, font_size_int);
            }
            // A click passes only the title, which may be null if the item has none.
            Intent intent = new Intent();
            intent.putExtra("clickType", "hot_search");
            intent.putExtra("title", title);
            rv.setOnClickFillInIntent(R.id.item_layout, intent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rv;
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Five distinct row layouts are used: W2, W_6, standings, schedule and hot search.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Ids equal positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Loads only if nothing has been loaded yet.
     */
    @Override
    public void onCreate() {
        if (dataList == null) onDataSetChanged();
    }

    /**
     * Ignores a refresh that arrives within 1000 ms of the last accepted one, once data exists.
     * The first load always runs because dataList is null. For example, two refreshes 400 ms apart
     * reload only once.
     */
    @Override
    public void onDataSetChanged() {
        if (dataList != null && System.currentTimeMillis() - lastTime <= 1000) return;
        lastTime = System.currentTimeMillis();
        getConfig();
    }

    /**
     * Reads all settings into the fields and then fills dataList. Any exception is logged and
     * leaves the fields partly updated.
     */
    public void getConfig() {
        try {
            MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(appWidgetId);
            // With no stored widget record every field keeps its previous value and nothing is
            // reloaded.
            if (widgetModel == null) {
                MyTool.printLog(TAG, "=======================No Widget Data");
                return;
            }
            isMember = LoginDataUtils.isMember(context);
            // 获得字体大小
            font_size_int = NumUtils.getInt(widgetModel.getFont_size());
            // The compound assignment casts back to int and truncates: 14 becomes 12.74, which is
            // stored as 12. Sizes of 1 or below are left as they are.
            if (font_size_int > 1) {
                font_size_int *= 0.91f;
            }
            // Custom colours apply only to members; everyone else gets -1, meaning the builders'
            // defaults.
            colorInt = !isMember ? -1 : NumUtils.getIntNeg(widgetModel.getFont_color());
            colorInt2 = isMember ? NumUtils.getIntNeg(widgetModel.getTitle_font_color()) : -1;
            int[] size = WidgetSizeUtils.getWidgetSize(context, appWidgetId);
            width = size != null ? size[0] : 0;
            MyTool.printLog(TAG, "width:" + width);
            styleKey = widgetModel.getItemStyleMode();

            WorldCupWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, WorldCupWidgetAttrConfig.class);
            String previousTab = activeTab;
            activeTab = attrConfig != null ? attrConfig.getActive_tab() : null;
            // An empty or unrecognised tab becomes "standings", so activeTab is always one of the
            // three values getViewAt checks.
            if (StringUtils.isEmpty(activeTab) || (!"standings".equals(activeTab) && !"schedule".equals(activeTab) && !"hot_search".equals(activeTab))) {
                activeTab = "standings";
            }
            // Items kept from another tab do not fit this tab's row layout.
            if (previousTab != null && !previousTab.equals(activeTab) && ("W_3".equals(styleKey) || "W_4".equals(styleKey))) {
                dataList = new JSONArray();
            }
            // Same branching as getViewAt, so the loader and builder agree on each style's item
            // shape.
            if ("W_6".equals(styleKey)) {
                loadW6StandingsData(widgetModel, attrConfig);
            } else if ("W_3".equals(styleKey) || "W_4".equals(styleKey)) {
                if ("standings".equals(activeTab)) {
                    loadStandingsTabData(widgetModel, attrConfig);
                } else if ("schedule".equals(activeTab)) {
                    loadScheduleTabData(widgetModel, attrConfig);
                } else if ("hot_search".equals(activeTab)) {
                    loadHotSearchTabData(widgetModel, attrConfig);
                } else {
                    loadStandingsTabData(widgetModel, attrConfig);
                }
            } else {
                loadW2ScheduleData(widgetModel);
            }
            // Logs index, which only the W2 loader recomputes.
            MyTool.printLog(TAG, "index:" + index);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Loads the W2 match list from the cached data stored under "COMM" and the widget type.
     */
    private void loadW2ScheduleData(MagicWidgetModel widgetModel) {
        try {
            CacheModel cacheModel = WidgetExtendDaoImpl.getInstance(context).getCacheModel("COMM", widgetModel.getWidget_type());
            String content = cacheModel != null ? cacheModel.getData() : null;
            // Content of 2 chars or fewer, such as "{}", is skipped and the previous rows stay.
            if (content != null && content.length() > 2) {
                JSONObject job = JSON.parseObject(content);
                JSONArray arr = job.getJSONArray("results");
                if (arr != null && !arr.isEmpty()) {
                    List<Object> list = new ArrayList<>(arr);
                    // 已结束的比赛排在后面，其余按开始时间排序
                    Collections.sort(list, (left, right) -> {
                        JSONObject first = (JSONObject) left;
                        JSONObject second = (JSONObject) right;
                        boolean firstEnded = first.getIntValue("gameStatus") == 3;
                        boolean secondEnded = second.getIntValue("gameStatus") == 3;
                        if (firstEnded != secondEnded) return firstEnded ? 1 : -1;
                        if (firstEnded) return 0;
                        String firstTime = first.getString("startTime");
                        String secondTime = second.getString("startTime");
                        return (firstTime == null ? "" : firstTime).compareTo(secondTime == null ? "" : secondTime);
                    });
                    dataList = new JSONArray(list);
                }
            }
            // Recomputed even when no new data was parsed, so the highlight follows whatever rows
            // are kept.
            index = -1;
            if (dataList != null && !dataList.isEmpty()) {
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject job = dataList.getJSONObject(i);
                    int gameStatus = job.getIntValue("gameStatus");
                    if (gameStatus == 1 || gameStatus == 2) {
                        index = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Flattens the teams of every group into one table for the standings tab.
     */
    private void loadStandingsTabData(MagicWidgetModel widgetModel, WorldCupWidgetAttrConfig attrConfig) {
        try {
            String content = attrConfig != null ? attrConfig.getStandings_data() : null;
            if (StringUtils.isNotEmpty(content)) {
                JSONObject jo = JSON.parseObject(content);
                JSONArray groups = jo.getJSONArray("groups");
                if (groups != null && !groups.isEmpty()) {
                    JSONArray teamArr = new JSONArray();
                    for (int i = 0; i < groups.size(); i++) {
                        JSONObject group = groups.getJSONObject(i);
                        JSONArray teams = group.getJSONArray("teams");
                        if (teams != null) {
                            teamArr.addAll(teams);
                        }
                    }
                    List<Object> list = new ArrayList<>(teamArr);
                    // 按积分、净胜球降序
                    Collections.sort(list, (left, right) -> {
                        JSONObject first = (JSONObject) left;
                        JSONObject second = (JSONObject) right;
                        int diff = second.getIntValue("points") - first.getIntValue("points");
                        if (diff != 0) return diff;
                        return second.getIntValue("goalDifference") - first.getIntValue("goalDifference");
                    });
                    dataList = new JSONArray(list);
                }
            }
            // Empty content keeps the previous rows, but a parse failure clears the list.
            if (dataList == null) dataList = new JSONArray();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            dataList = new JSONArray();
        }
    }

    /**
     * Unlike the W2 cache, this content is a bare JSON array with no "results" wrapper.
     */
    private void loadScheduleTabData(MagicWidgetModel widgetModel, WorldCupWidgetAttrConfig attrConfig) {
        try {
            String content = attrConfig != null ? attrConfig.getSchedule_data() : null;
            if (StringUtils.isNotEmpty(content)) {
                JSONArray arr = JSON.parseArray(content);
                if (arr != null && !arr.isEmpty()) {
                    List<Object> list = new ArrayList<>(arr);
                    // 已结束的比赛排在后面，其余按开始时间排序
                    Collections.sort(list, (left, right) -> {
                        JSONObject first = (JSONObject) left;
                        JSONObject second = (JSONObject) right;
                        boolean firstEnded = first.getIntValue("gameStatus") == 3;
                        boolean secondEnded = second.getIntValue("gameStatus") == 3;
                        if (firstEnded != secondEnded) return firstEnded ? 1 : -1;
                        if (firstEnded) return 0;
                        String firstTime = first.getString("startTime");
                        String secondTime = second.getString("startTime");
                        return (firstTime == null ? "" : firstTime).compareTo(secondTime == null ? "" : secondTime);
                    });
                    dataList = new JSONArray(list);
                }
            }
            if (dataList == null) dataList = new JSONArray();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            dataList = new JSONArray();
        }
    }

    /**
     * Items are kept in source order without sorting; the displayed rank comes from each item's
     * own rank field.
     */
    private void loadHotSearchTabData(MagicWidgetModel widgetModel, WorldCupWidgetAttrConfig attrConfig) {
        try {
            String content = attrConfig != null ? attrConfig.getHot_search_data() : null;
            if (StringUtils.isNotEmpty(content)) {
                JSONArray arr = JSON.parseArray(content);
                if (arr != null && !arr.isEmpty()) {
                    dataList = arr;
                }
            }
            if (dataList == null) dataList = new JSONArray();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            dataList = new JSONArray();
        }
    }

    /**
     * Builds a flat list with a header row before each group, for the W_6 builder.
     */
    private void loadW6StandingsData(MagicWidgetModel widgetModel, WorldCupWidgetAttrConfig attrConfig) {
        try {
            String content = attrConfig != null ? attrConfig.getStandings_data() : null;
            if (StringUtils.isNotEmpty(content)) {
                JSONObject jo = JSON.parseObject(content);
                JSONArray groups = jo.getJSONArray("groups");
                if (groups != null && !groups.isEmpty()) {
                    List<Object> groupList = new ArrayList<>(groups);
                    // 按组名升序
                    Collections.sort(groupList, (left, right) -> {
                        String firstName = ((JSONObject) left).getString("groupName");
                        String secondName = ((JSONObject) right).getString("groupName");
                        return (firstName == null ? "" : firstName).compareTo(secondName == null ? "" : secondName);
                    });
                    // 构建带组头的扁平列表
                    dataList = new JSONArray();
                    for (Object obj : groupList) {
                        JSONObject group = (JSONObject) obj;
                        // 组头
                        JSONObject header = new JSONObject();
                        header.put("_type", "header");
                        header.put("groupName", group.getString("groupName"));
                        dataList.add(header);
                        // 组内球队
                        JSONArray teams = group.getJSONArray("teams");
                        // A group without teams still gets its header row.
                        if (teams != null && !teams.isEmpty()) {
                            List<Object> teamList = new ArrayList<>(teams);
                            // 按积分、净胜球、进球数降序
                            Collections.sort(teamList, (left, right) -> {
                                JSONObject first = (JSONObject) left;
                                JSONObject second = (JSONObject) right;
                                int diff = second.getIntValue("points") - first.getIntValue("points");
                                if (diff != 0) return diff;
                                int goalDiff = second.getIntValue("goalDifference") - first.getIntValue("goalDifference");
                                if (goalDiff != 0) return goalDiff;
                                return second.getIntValue("goalsScored") - first.getIntValue("goalsScored");
                            });
                            // Ranks restart at 1 for each group. _type and _rank are written into
                            // the parsed team objects that the W_6 builder reads.
                            int rank = 1;
                            for (Object t : teamList) {
                                JSONObject team = (JSONObject) t;
                                team.put("_type", "item");
                                team.put("_rank", rank++);
                                dataList.add(team);
                            }
                        }
                    }
                }
            }
            if (dataList == null) dataList = new JSONArray();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            dataList = new JSONArray();
        }
    }

    /**
     * Nothing is released; dataList and settings stay on the instance.
     */
    @Override
    public void onDestroy() {

    }

}
