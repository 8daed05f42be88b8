/*
 * Renders the home-screen views for a football-tournament widget in six layout styles and handles
 * the clicks those views send back. getWidgetView resolves the style and blocks member-only styles
 * for non-members. Each known style then calls fetchAndCacheTabData, which refreshes three data
 * sets (schedule, standings, hot-search headlines) and stores them in the widget's attribute JSON,
 * and getWidgetView fills the views from that refreshed config. Every click intent targets
 * MagicWidgetWidgetProvider with the same CLICK action and a doType query. doClick dispatches on
 * doType: it opens a page or search, or stores a new active tab and triggers a re-render. State
 * shared between renders lives only in the per-widget attribute JSON and in one-day cache rows.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.WorldCupWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * One renderer per update or click. The data it shows is re-read from the widget's stored config
 * on each call, so instances keep no data of their own between calls.
 */
public class UpdateWorldCupWidgetCore extends BaseWidgetCore {
    private static final String TAG = UpdateWorldCupWidgetCore.class.getSimpleName();
    
    // CBS China API 基础地址
    private static final String CCTV_SCHEDULE_API = "https://cbs-i.sports.cctv.com/cache/98ea6376885f94d9c091b7ce646f102a";
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes. Each of the three data sets is refetched only when
     * its own stored timestamp is older than this. A null timestamp is read as 0, so the first
     * render of a new widget fetches all three.
     */
    private static final long CACHE_VALID_DURATION = 5 * 60 * 1000;

    /**
     * The base receives isClick and its negation, so exactly one of the two flags is true.
     * this.isClick is read later to decide whether the background is reapplied.
     */
    public UpdateWorldCupWidgetCore(boolean isClick) {
        super(isClick, !isClick);
    }

    /**
     * Style catalogue for this widget type. List order is W_1, W_4, W_3, W_5, W_6, W_2, which is
     * the order the six entries are returned in. W_4 and W_3 get an explicit height of three
     * single-cell heights. W_3, W_4, W_5 and W_6 are explicitly marked non-VIP. W_1 and W_2 keep
     * whatever the WidgetStyleInfo constructor sets.
     */
    public static List<WidgetStyleInfo> getAllStyleList(){
        List<WidgetStyleInfo> list = new ArrayList<WidgetStyleInfo>();
        list.add(new WidgetStyleInfo("W_1", R.layout.widget_layout_world_cup_1, 12, 0));
        // One cell height in dp, computed once and reused for both tall styles. For example, a
        // cell height of 70 gives 210 for W_3 and W_4.
        int height_1 = WidgetSizeUtils.getCellHeightDp(1, false);
        WidgetStyleInfo style4 = new WidgetStyleInfo("W_4", R.layout.widget_layout_world_cup_4, 12, 0);
        style4.setVip(false);
        style4.setHeight(height_1 * 3);
        list.add(style4);
        WidgetStyleInfo style3 = new WidgetStyleInfo("W_3", R.layout.widget_layout_world_cup_3, 12, 0);
        style3.setVip(false);
        style3.setHeight(height_1 * 3);
        list.add(style3);
        WidgetStyleInfo style5 = new WidgetStyleInfo("W_5", R.layout.widget_layout_world_cup_5, 12, 0);
        style5.setVip(false);
        list.add(style5);
        WidgetStyleInfo style6 = new WidgetStyleInfo("W_6", R.layout.widget_layout_world_cup_6, 12, 0);
        style6.setVip(false);
        list.add(style6);
        list.add(new WidgetStyleInfo("W_2", R.layout.widget_layout_world_cup_2, 12, 0));
        return list;
    }

    /**
     * Builds the full RemoteViews for one widget instance. The flow is: resolve the style, gate by
     * membership, set title visibility, run the style-specific branch, apply the member
     * background, then bind the whole-widget click. Network refresh happens inside the style
     * branches, before their data is read, so this method can block on fetches.
     */
    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel item) throws Exception {
        String styleKey = item.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);
        boolean isMember = LoginDataUtils.isMember(context);
        // findStyle may return null for a key it does not know. That case is handled below with a
        // fallback layout rather than by failing.
        WidgetStyleInfo styleInfo = new WidgetStyleUtils(13).findStyle(styleKey);

        RemoteViews rv = null;
        if (styleInfo != null) {
            // The membership gate returns a tip view before any fetch runs. A non-member on a VIP
            // style therefore triggers no network traffic.
            if (styleInfo.isVip() && !isMember) {
                return getTipView(context, context.getString(R.string.widget_title_world_cup),
                        item.getWidget_id(), context.getString(R.string.experience_member_style_tip));
            }
            rv = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            // With an unknown style key, the W_1 layout is inflated but none of the style branches
            // below match that key. Only the title rules (the final hide branch), the member
            // background and the whole-widget click are applied.
            rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_world_cup_1);
        }

        // This config object is passed to fetchAndCacheTabData, which updates it in place. Later
        // reads of schedule_data and hot_search_data in the same render therefore see the freshly
        // fetched values.
        WorldCupWidgetAttrConfig widgetAttrConfig = WidgetCommUtils.getAttrConfig2(item, WorldCupWidgetAttrConfig.class);

        // 读取配置（会员权限：非会员不能自定义）
        int instanceId = item.getWidget_id();
        // A size of 0 or less means the layout's own text sizes are kept. Every size call below is
        // guarded by fontSize > 0.
        int fontSize = NumUtils.getInt(item.getFont_size());
        // -1 is the sentinel for "keep the layout colour". For non-members both colours stay at
        // -1, so none of the colour calls below run for them.
        int fontColor = -1;
        int titleFontColor = -1;
        if(!isMember){
            fontColor = -1;
            titleFontColor = -1;
        }else{
            fontColor = NumUtils.getIntNeg(item.getFont_color());
            titleFontColor = NumUtils.getIntNeg(item.getTitle_font_color());
        }

        // ========== 标题处理 ==========
        String itemTitle = item.getTitle();
        // The update-time flag comes from the attribute config, while the show-title flag comes
        // from the widget row itself.
        boolean isShowTime = WidgetCommUtils.getStatus(widgetAttrConfig.getIs_show_time());
        boolean isShowTitle = WidgetCommUtils.getStatus(item.getIs_show_title());
        if (isShowTitle) {
            // Non-members always get the default title, even if a custom title is stored, because
            // customisation is member-only.
            if (StringUtils.isEmpty(itemTitle) || !isMember) {
                itemTitle = context.getString(R.string.widget_title_world_cup);
            }
            if (isShowTime) {
                // Appends the render time, not the data fetch time, in full-width parentheses. A
                // title T with formatted time X becomes "T（X）" wrapped by the updated_time_format
                // string.
                itemTitle += "（" + context.getString(R.string.updated_time_format, DateUtils.getHourMinuteFormat(context).format(System.currentTimeMillis())) + "）";
            }
            if (StringUtils.isNotEmpty(itemTitle)) {
                setText(rv, R.id.title_tv, itemTitle);
            }
            // title_tv is made visible for every style. The chain below only adds the header
            // extras that each style owns: W_3, W_5 and unknown keys have none.
            BaseWidget.setViewVisibility(rv, R.id.title_tv, true);
            if ("W_6".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.title_layout, true);
            } else if ("W_1".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.more_tv, true);
            } else if ("W_2".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.logo_iv, true);
                BaseWidget.setViewVisibility(rv, R.id.refresh_layout, true);
            } else if ("W_4".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.logo_iv, true);
            }
        } else {
            // When the title is hidden, each style hides its own header extras too. W_5 and
            // unknown keys fall into the last branch and hide only title_tv.
            if ("W_3".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.title_tv, false);
            } else if ("W_6".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.title_layout, false);
            } else if ("W_1".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.title_tv, false);
                BaseWidget.setViewVisibility(rv, R.id.more_tv, false);
            } else if ("W_2".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.title_tv, false);
                BaseWidget.setViewVisibility(rv, R.id.logo_iv, false);
                BaseWidget.setViewVisibility(rv, R.id.refresh_layout, false);
            } else if ("W_4".equals(styleKey)) {
                BaseWidget.setViewVisibility(rv, R.id.title_tv, false);
                BaseWidget.setViewVisibility(rv, R.id.logo_iv, false);
            } else {
                BaseWidget.setViewVisibility(rv, R.id.title_tv, false);
            }
        }

        // ========== 按样式设置内容 ==========
        if ("W_1".equals(styleKey)) {
            // The fetch must come before schedule_data is read below. Otherwise the first render
            // would find nothing to show.
            fetchAndCacheTabData(context, item, widgetAttrConfig);

            if (fontSize > 0) {
                setTextViewSize(rv, R.id.title_tv, fontSize);
                setTextViewSize(rv, R.id.more_tv, fontSize);
                setTextViewSize(rv, R.id.nation_tv_1, fontSize);
                setTextViewSize(rv, R.id.nation_tv_2, fontSize);
                setTextViewSize(rv, R.id.status_tv, fontSize);
                // The round line is drawn slightly smaller than the rest. For example, fontSize 14
                // gives 14 * 0.91 = 12.74.
                setTextViewSize(rv, R.id.round_tv, fontSize * 0.91f);
                setTextViewSize(rv, R.id.time_tv, fontSize);
                setTextViewSize(rv, R.id.nation_tv_2, fontSize);
                setTextViewSize(rv, R.id.news_name_tv, fontSize);
            }
            if(fontColor != -1){
                BaseWidget.setTextViewColor(rv, R.id.nation_tv_1, fontColor);
                BaseWidget.setTextViewColor(rv, R.id.nation_tv_2, fontColor);
                BaseWidget.setTextViewColor(rv, R.id.status_tv, fontColor);
                BaseWidget.setTextViewColor(rv, R.id.round_tv, fontColor);
                BaseWidget.setTextViewColor(rv, R.id.time_tv, fontColor);
                BaseWidget.setTextViewColor(rv, R.id.nation_tv_2, fontColor);
            }
            // The title colour also applies to the "more" link and the headline line, so all
            // header-like text shares one colour.
            if(titleFontColor != -1){
                BaseWidget.setTextViewColor(rv, R.id.title_tv, titleFontColor);
                BaseWidget.setTextViewColor(rv, R.id.more_tv, titleFontColor);
                BaseWidget.setTextViewColor(rv, R.id.news_name_tv, titleFontColor);
            }

            // 解析本地缓存的赛程数据
            String scheduleData = widgetAttrConfig.getSchedule_data();
            // results stays null when the stored text is empty or fails to parse. In that case the
            // match views keep their layout defaults.
            JSONArray results = null;
            if (StringUtils.isNotEmpty(scheduleData)) {
                try {
                    results = JSON.parseArray(scheduleData);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // With no schedule data, this whole block is skipped. That includes the click bindings
            // for more_tv, content_layout and news_name_tv, so those views get no click intent in
            // this render.
            if (null != results && !results.isEmpty()) {
                // 选取展示的比赛：第一场状态描述非空且未结束的比赛，否则取最后一场
                JSONObject selectMatch = null;
                // Takes the first match whose statusDesc is non-empty and contains neither the
                // ended marker nor "end". For example, statusDesc values ["Match end", "",
                // "Upcoming"] skip index 0 (contains "end") and index 1 (empty), and select index
                // 2.
                for (int i = 0; i < results.size(); i++) {
                    JSONObject check = results.getJSONObject(i);
                    String st = check.getString("statusDesc");
                    if (StringUtils.isNotEmpty(st) && !st.contains("结束") && !st.contains("end")) {
                        selectMatch = check;
                        break;
                    }
                }
                if (selectMatch == null) {
                    // When every match is ended or has no status text, the last match in the list
                    // is shown instead.
                    selectMatch = results.getJSONObject(results.size() - 1);
                }

                // 解析赛程字段
                String matchId = selectMatch.getString("id");
                String homeName = selectMatch.getString("homeName");
                String guestName = selectMatch.getString("guestName");
                String homePicUrl = selectMatch.getString("homePicUrl");
                String guestPicUrl = selectMatch.getString("guestPicUrl");
                String statusDesc = selectMatch.getString("statusDesc");
                String gameRound = StringUtils.trim(selectMatch.getString("gameRound"));
                String startTime = selectMatch.getString("startTime");
                // getIntValue yields 0 when the key is missing, so a match without gameStatus
                // counts as neither live nor scored.
                int gameStatus = selectMatch.getIntValue("gameStatus");

                // Status 2 replaces the feed's status text with the localised live label. Other
                // statuses keep the feed text as it is.
                if (gameStatus == 2) {
                    statusDesc = context.getString(R.string.wc_live);
                }

                // 比分（进行中/已结束时展示在轮次旁）
                if (gameStatus >= 2) {
                    int hs = selectMatch.getIntValue("homeScore");
                    int gs = selectMatch.getIntValue("guestScore");
                    gameRound += "（" + hs + " : " + gs + "）";
                }

                // 设置主队信息
                if (null != homePicUrl && homePicUrl.length() > 3 && homePicUrl.startsWith("http")) {
                    try {
                        Bitmap iconBitmap = GlideUtils.getInstance(context).getBitmap(homePicUrl);
                        setImageViewBitmap(rv, R.id.nation_iv_1, iconBitmap);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                setText(rv, R.id.nation_tv_1, homeName);

                // 设置客队信息
                if (null != guestPicUrl && guestPicUrl.length() > 3 && guestPicUrl.startsWith("http")) {
                    try {
                        Bitmap iconBitmap = GlideUtils.getInstance(context).getBitmap(guestPicUrl);
                        setImageViewBitmap(rv, R.id.nation_iv_2, iconBitmap);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                setText(rv, R.id.nation_tv_2, guestName);

                // 比赛状态（进行中/未开始/结束）
                setText(rv, R.id.status_tv, statusDesc);

                // 比赛轮次/比分
                setText(rv, R.id.round_tv, gameRound);

                // 比赛时间（去掉第一个 ":00"）
                String matchTime = startTime != null ? startTime.replaceFirst(":00", "") : startTime;
                setText(rv, R.id.time_tv, matchTime);

                // 更多 -> 打开全部赛事页面
                Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
                intent.setAction("com.sun.magic.widget.comm.action.CLICK");
                // "doType=all" reaches the "all" branch of doClick, which opens the full-schedule
                // page.
                intent.setData(WidgetCommUtils.getWidgetAction(item.getWidget_id(), item.getWidget_type(), "doType=all"));
                rv.setOnClickPendingIntent(R.id.more_tv, BaseWidgetCore.getBroadcastAuto(context, item.getWidget_id(), intent));

                // 比赛详情 -> 进行中打开CCTV赛事页面，未开始/已结束搜索对阵
                Intent itemIntent = new Intent(context, MagicWidgetWidgetProvider.class);
                itemIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
                // The match identity travels in the URI query with encoded names and id plus the
                // raw status. doClick's schedule branch reads these back when no extras are
                // present.
                itemIntent.setData(WidgetCommUtils.getWidgetAction(item.getWidget_id(), item.getWidget_type(),
                        "doType=clickItem&clickType=schedule" +
                                "&homeName=" + StringUtils.encode(homeName) +
                                "&guestName=" + StringUtils.encode(guestName) +
                                "&id=" + StringUtils.encode(matchId) +
                                "&gameStatus=" + gameStatus));
                rv.setOnClickPendingIntent(R.id.content_layout, BaseWidgetCore.getBroadcastAuto(context, item.getWidget_id(), itemIntent));

                // 热搜新闻 -> 百度搜索
                String hotSearchData = widgetAttrConfig.getHot_search_data();
                if (StringUtils.isNotEmpty(hotSearchData)) {
                    try {
                        JSONArray hotList = JSON.parseArray(hotSearchData);
                        if (null != hotList && !hotList.isEmpty()) {
                            // The headline is chosen at random from [0, size) on each render, so
                            // successive updates can show different headlines from the same cached
                            // list.
                            int newsIndex = CommObject.random.nextInt(hotList.size());
                            JSONObject newsItem = hotList.getJSONObject(newsIndex);
                            String newsTitle = newsItem.getString("title");
                            setText(rv, R.id.news_name_tv, StringUtils.trim(newsTitle));
                            // The search URL embeds the encoded title, and the whole URL is then
                            // encoded again as the url parameter. doClick's "news" branch reads
                            // that parameter and passes it through StringUtils.decode before
                            // opening it.
                            String searchUrl = "https://m.baidu.com/s?wd=" + StringUtils.encode(newsTitle) + "&tn=YOUR_BAIDU_TN";
                            Intent newsIntent = new Intent(context, MagicWidgetWidgetProvider.class);
                            newsIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
                            newsIntent.setData(WidgetCommUtils.getWidgetAction(item.getWidget_id(), item.getWidget_type(),
                                    "doType=news&url=" + StringUtils.encode(searchUrl)));
                            rv.setOnClickPendingIntent(R.id.news_name_tv, BaseWidgetCore.getBroadcastAuto(context, item.getWidget_id(), newsIntent));
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
        } else if ("W_2".equals(styleKey)) {
            // 样式2：Logo + 标题 + 刷新 + 列表
            fetchAndCacheTabData(context, item, widgetAttrConfig);

            // 应用字体大小
            if (fontSize > 0) {
                setTextViewSize(rv, R.id.title_tv, fontSize);
                // The logo is capped at 1.3 times the font size, converted from dp to px. For
                // example, fontSize 20 gives a 26 dp cap in both width and height.
                int iconSize = DensityUtils.dip2px(context, (float) (fontSize * 1.3));
                rv.setInt(R.id.logo_iv, "setMaxWidth", iconSize);
                rv.setInt(R.id.logo_iv, "setMaxHeight", iconSize);
            }
            if(fontColor != -1){
                // The logo and refresh icons are tinted with the body colour rather than the title
                // colour. This runs only for members, because fontColor is -1 for others.
                setImageViewDrawable(rv, context, R.id.logo_iv, R.drawable.ic_soccer_64, fontColor);
                BaseWidget.setTextViewColor(rv, R.id.title_tv, fontColor);
                setImageViewDrawable(rv, context, R.id.refresh_iv, R.drawable.icon_refresh_64, fontColor);
            }

            // 标题点击 -> 全部赛事
            Intent refreshIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            refreshIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            refreshIntent.setData(WidgetCommUtils.getWidgetAction(item.getWidget_id(), item.getWidget_type(), "doType=all"));
            rv.setOnClickPendingIntent(R.id.title_tv, BaseWidgetCore.getBroadcastAuto(context, item.getWidget_id(), refreshIntent));

            // ListView 列表
            BaseWidgetCore.setRemoteAdapter2(rv, context, R.id.widget_listView,
                    instanceId, item.getWidget_type(), null, false);
            Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            clickIntent.setData(WidgetCommUtils.getWidgetAction(instanceId, item.getWidget_type(), "doType=clickItem"));
            rv.setPendingIntentTemplate(R.id.widget_listView,
                    BaseWidgetCore.getBroadcastAutoTemplate(context, instanceId, clickIntent, false));
        } else if ("W_3".equals(styleKey) || "W_4".equals(styleKey)) {
            // 样式3：三个标签页（排行/赛程/热搜），下方显示当前标签页内容
            // 样式4：Logo + 标题 + 三个标签页（仅选中的标签页显示文字）
            fetchAndCacheTabData(context, item, widgetAttrConfig);

            if (fontSize > 0) {
                setTextViewSize(rv, R.id.title_tv, fontSize);
            }
            if(titleFontColor != -1){
                BaseWidget.setTextViewColor(rv, R.id.title_tv, titleFontColor);
            }

            // 确定当前活跃标签页
            int widgetId = item.getWidget_id();
            String widgetType = item.getWidget_type();
            String activeTab = widgetAttrConfig.getActive_tab();
            // Any missing or unrecognised tab value falls back to standings. Because of this,
            // doClick can store whatever tab string it receives without breaking the render.
            if (StringUtils.isEmpty(activeTab) || (!"standings".equals(activeTab) && !"schedule".equals(activeTab) && !"hot_search".equals(activeTab))) {
                activeTab = "standings";
            }

            // 排名表头列标题栏（仅排名标签页显示）
            boolean isStandingsTab = "standings".equals(activeTab);
            // The column header is shown only on the standings tab, and its text sizes are applied
            // only when that tab is active.
            BaseWidget.setViewVisibility(rv, R.id.standings_header, isStandingsTab);
            if (isStandingsTab && fontSize > 0) {
                setTextViewSize(rv, R.id.header_team_tv, fontSize);
                setTextViewSize(rv, R.id.header_wdl_tv, fontSize);
                setTextViewSize(rv, R.id.header_goals_tv, fontSize);
                setTextViewSize(rv, R.id.header_points_tv, fontSize);
            }

            // 样式4：根据当前标签页变化Logo
            if ("W_4".equals(styleKey)) {
                int tabIcon;
                if ("schedule".equals(activeTab)) {
                    tabIcon = R.drawable.ic_wc_schedule;
                } else if ("hot_search".equals(activeTab)) {
                    tabIcon = R.drawable.ic_wc_hot_search;
                } else {
                    tabIcon = R.drawable.ic_wc_leaderboard;
                }
                rv.setImageViewResource(R.id.logo_iv, tabIcon);
            }

            // 样式3：文字标签，选中高亮，未选中半透明
            if ("W_3".equals(styleKey)) {
                // Selected tabs use the pressed background with opaque white text (0xFFFFFFFF).
                // Unselected tabs use the normal background with white at alpha 0x80, about half
                // opacity.
                int selectedBg = R.drawable.layout_btn_bg_transparent_gary_50_press_fillet;
                int unselectedBg = R.drawable.layout_btn_bg_transparent_gary_50_normal_fillet;
                rv.setInt(R.id.tab_standings, "setBackgroundResource",
                        "standings".equals(activeTab) ? selectedBg : unselectedBg);
                rv.setTextColor(R.id.tab_standings,
                        "standings".equals(activeTab) ? 0xFFFFFFFF : 0x80FFFFFF);
                rv.setInt(R.id.tab_schedule, "setBackgroundResource",
                        "schedule".equals(activeTab) ? selectedBg : unselectedBg);
                rv.setTextColor(R.id.tab_schedule,
                        "schedule".equals(activeTab) ? 0xFFFFFFFF : 0x80FFFFFF);
                rv.setInt(R.id.tab_hot_search, "setBackgroundResource",
                        "hot_search".equals(activeTab) ? selectedBg : unselectedBg);
                rv.setTextColor(R.id.tab_hot_search,
                        "hot_search".equals(activeTab) ? 0xFFFFFFFF : 0x80FFFFFF);
            }
            // 非W_3样式：通过文本可见性切换
            else {
                // 样式4：切换TextView可见性
                BaseWidget.setViewVisibility(rv, R.id.tab_standings_text, "standings".equals(activeTab));
                BaseWidget.setViewVisibility(rv, R.id.tab_schedule_text, "schedule".equals(activeTab));
                BaseWidget.setViewVisibility(rv, R.id.tab_hot_search_text, "hot_search".equals(activeTab));
            }

            // 标签页点击监听
            Intent standIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            standIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            standIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=switchTab&tab=standings"));
            rv.setOnClickPendingIntent(R.id.tab_standings, BaseWidgetCore.getBroadcastAuto(context, widgetId, standIntent));

            Intent schIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            schIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            schIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=switchTab&tab=schedule"));
            rv.setOnClickPendingIntent(R.id.tab_schedule, BaseWidgetCore.getBroadcastAuto(context, widgetId, schIntent));

            Intent hotIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            hotIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            hotIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=switchTab&tab=hot_search"));
            rv.setOnClickPendingIntent(R.id.tab_hot_search, BaseWidgetCore.getBroadcastAuto(context, widgetId, hotIntent));

            // ListView 展示当前标签页内容
            BaseWidgetCore.setRemoteAdapter2(rv, context, R.id.widget_listView,
                    widgetId, widgetType, null, false);
            Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=clickItem"));
            rv.setPendingIntentTemplate(R.id.widget_listView,
                    BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, clickIntent, false));
        } else if ("W_5".equals(styleKey)) {
            // 样式5：仅显示当前/未开始比赛
            fetchAndCacheTabData(context, item, widgetAttrConfig);

            if (fontSize > 0) {
                setTextViewSize(rv, R.id.title_tv, fontSize);
            }
            if(titleFontColor != -1){
                BaseWidget.setTextViewColor(rv, R.id.title_tv, titleFontColor);
            }

            int widgetId = item.getWidget_id();
            String widgetType = item.getWidget_type();

            JSONArray scheduleData = null;
            String scheduleStr = widgetAttrConfig.getSchedule_data();
            if (StringUtils.isNotEmpty(scheduleStr)) {
                try {
                    scheduleData = JSON.parseArray(scheduleStr);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (scheduleData != null && !scheduleData.isEmpty()) {
                // This selection prefers live over upcoming over last, based on gameStatus. W_1
                // instead selects by the text of statusDesc.
                JSONObject currentMatch = selectCurrentMatch(scheduleData);

                // When no match is selected, both the match block and the next-match line are
                // hidden rather than showing stale layout text.
                if (currentMatch == null) {
                    BaseWidget.setViewVisibility(rv, R.id.content_layout, false);
                    BaseWidget.setViewVisibility(rv, R.id.next_match_tv, false);
                } else {
                    String homeName = currentMatch.getString("homeName");
                    String guestName = currentMatch.getString("guestName");
                    String homePicUrl = currentMatch.getString("homePicUrl");
                    String guestPicUrl = currentMatch.getString("guestPicUrl");
                    String statusDesc = currentMatch.getString("statusDesc");
                    String startTime = currentMatch.getString("startTime");
                    int gameStatus = currentMatch.getIntValue("gameStatus");

                    // Unlike W_1, only the "http" prefix is checked here, with no minimum length.
                    if (null != homePicUrl && homePicUrl.startsWith("http")) {
                        try {
                            Bitmap iconBitmap = GlideUtils.getInstance(context).getBitmap(homePicUrl);
                            setImageViewBitmap(rv, R.id.nation_iv_1, iconBitmap);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    setText(rv, R.id.nation_tv_1, homeName);

                    if (null != guestPicUrl && guestPicUrl.startsWith("http")) {
                        try {
                            Bitmap iconBitmap = GlideUtils.getInstance(context).getBitmap(guestPicUrl);
                            setImageViewBitmap(rv, R.id.nation_iv_2, iconBitmap);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    setText(rv, R.id.nation_tv_2, guestName);

                    // 比分或VS
                    if (gameStatus >= 2) {
                        int hs = currentMatch.getIntValue("homeScore");
                        int gs = currentMatch.getIntValue("guestScore");
                        setText(rv, R.id.score_tv, hs + " : " + gs);
                    } else {
                        setText(rv, R.id.score_tv, "VS");
                    }

                    // 状态：进行中显示"进行中"，未开始显示statusDesc
                    String liveStatusText = gameStatus == 2 ? context.getString(R.string.wc_live) : statusDesc;
                    setText(rv, R.id.status_tv, liveStatusText);

                    // 时间（仅显示 yyyy-MM-dd HH:mm）
                    String displayTime = startTime;
                    // Sixteen characters is the length of "yyyy-MM-dd HH:mm". A 19-character value
                    // with seconds keeps its first 16 characters, and shorter values are shown
                    // unchanged.
                    if (startTime != null && startTime.length() > 16) {
                        displayTime = startTime.substring(0, 16);
                    }
                    setText(rv, R.id.time_tv, displayTime);

                    // 查找下一场比赛
                    JSONObject nextMatch = findNextMatch(scheduleData, currentMatch);
                    if (nextMatch != null) {
                        String nextText = context.getString(R.string.wc_next_match_prefix)
                                + nextMatch.getString("homeName") + " vs " + nextMatch.getString("guestName");
                        setText(rv, R.id.next_match_tv, nextText);
                        BaseWidget.setViewVisibility(rv, R.id.next_match_tv, true);

                        // 下一场比赛点击跳转
                        Intent nextIntent = new Intent(context, MagicWidgetWidgetProvider.class);
                        nextIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
                        nextIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=clickItem&clickType=schedule" +
                                "&homeName=" + StringUtils.encode(nextMatch.getString("homeName")) +
                                "&guestName=" + StringUtils.encode(nextMatch.getString("guestName")) +
                                "&id=" + StringUtils.encode(StringUtils.trim(nextMatch.getString("id"))) +
                                "&gameStatus=" + nextMatch.getIntValue("gameStatus")));
                        rv.setOnClickPendingIntent(R.id.next_match_tv, BaseWidgetCore.getBroadcastAuto(context, widgetId, nextIntent));
                    } else {
                        BaseWidget.setViewVisibility(rv, R.id.next_match_tv, false);
                    }

                    // 当前比赛点击跳转
                    Intent itemIntent = new Intent(context, MagicWidgetWidgetProvider.class);
                    itemIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
                    itemIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType,
                            "doType=clickItem&clickType=schedule" +
                                    "&homeName=" + StringUtils.encode(homeName) +
                                    "&guestName=" + StringUtils.encode(guestName) +
                                    "&id=" + StringUtils.encode(StringUtils.trim(currentMatch.getString("id"))) +
                                    "&gameStatus=" + currentMatch.getIntValue("gameStatus")));
                    rv.setOnClickPendingIntent(R.id.content_layout, BaseWidgetCore.getBroadcastAuto(context, widgetId, itemIntent));
                }
            } else {
                BaseWidget.setViewVisibility(rv, R.id.content_layout, false);
                BaseWidget.setViewVisibility(rv, R.id.next_match_tv, false);
            }
        } else if ("W_6".equals(styleKey)) {
            // 样式6：标题 + 列表（无标签栏）
            fetchAndCacheTabData(context, item, widgetAttrConfig);

            if (fontSize > 0) {
                setTextViewSize(rv, R.id.title_tv, fontSize);
            }
            if(titleFontColor != -1){
                BaseWidget.setTextViewColor(rv, R.id.title_tv, titleFontColor);
            }

            int widgetId = item.getWidget_id();
            String widgetType = item.getWidget_type();

            // W_6 binds the same list adapter and item template as W_2 and W_3/W_4, but has no tab
            // or logo handling.
            BaseWidgetCore.setRemoteAdapter2(rv, context, R.id.widget_listView,
                    widgetId, widgetType, null, false);
            Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
            clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, widgetType, "doType=clickItem"));
            rv.setPendingIntentTemplate(R.id.widget_listView,
                    BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, clickIntent, false));
        }

        // 背景处理
        if(isMember){
            if(!this.isClick || NumUtils.getIntNeg(item.getBackground_type()) != 3){
                try {
                    BgSetParam param = new BgSetParam(NumUtils.getIntNeg(item.getBackground_type()),
                            item.getBackground_key(), NumUtils.getIntNeg(item.getBackground_color()), android.R.id.background);
                    // These styles draw the background into the background_img view. W_2 and
                    // unknown keys keep the BgSetParam default built on the line above.
                    if("W_1".equals(styleKey) || "W_3".equals(styleKey) || "W_4".equals(styleKey) || "W_5".equals(styleKey) || "W_6".equals(styleKey)){
                        param.setIvId(R.id.background_img);
                    }
                    BackgroundUtils.setWidgetBackground(context, rv, item.getWidget_id(), param);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
        }

        // 整体点击
        Intent numIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        numIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        numIntent.setData(WidgetCommUtils.getWidgetAction(item.getWidget_id(), item.getWidget_type(), "doType=click"));
        rv.setOnClickPendingIntent(android.R.id.background, BaseWidgetCore.getBroadcastAuto(context, item.getWidget_id(), numIntent));

        return rv;
    }

    /**
     * Every branch ends by returning true, so callers cannot tell handled clicks from ignored
     * ones. The only other outcome is a thrown exception.
     */
    @Override
    public boolean doClick(Context context, int appWidgetId, Intent intent, String doType) throws Exception {
        if ("all".equals(doType)) {
            // Opens a fixed full-schedule page through MyTool.openSunWeb and returns right away.
            String allUrl = "https://sport.zijieapi.com/sjb-sports/homepage?aid=1128&enter_from=outside&hide_h5_navbar=1&page_from=page_share";
            MyTool.openSunWeb(context, allUrl, true);
            return true;
        } else if ("news".equals(doType)) {
            Uri uri = intent.getData();
            String url = uri.getQueryParameter("url");
            MyTool.printLog(TAG, "url:" + url);
            MyTool.openSunWeb(context, StringUtils.decode(url), true);
        } else if ("clickItem".equals(doType)) {
            Configuration configuration = context.getResources().getConfiguration();
            // Devices whose smallest width is under 600 dp count as phones and get the mobile
            // search host. For example, 411 dp is treated as a phone, while 800 dp gets the
            // desktop host.
            int lanDp = 600;
            boolean isPhone = configuration.smallestScreenWidthDp < lanDp;
            String searchBaseUrl = isPhone ? "https://m.baidu.com" : "https://www.baidu.com";

            Uri uri = intent.getData();
            // Extras come first, because list rows deliver their data as fill-in extras. Direct
            // intents from W_1 and W_5 carry their values only in the URI query, which is the
            // fallback.
            String clickSubtype = intent.getStringExtra("clickType");
            if (null == clickSubtype && null != uri) {
                clickSubtype = uri.getQueryParameter("clickType");
            }

            if ("standings".equals(clickSubtype)) {
                int teamId = intent.getIntExtra("teamId", 0);
                if (teamId == 0 && null != uri) {
                    teamId = NumUtils.getInt(uri.getQueryParameter("teamId"));
                }
                // The team page is used only on larger screens and only with a positive team id.
                // Phones, or rows without an id, fall back to a search.
                if (!isPhone && teamId > 0) {
                    String teamUrl = "https://cbs.sports.cctv.com/team.html?id=" + teamId;
                    MyTool.openSunWeb(context, teamUrl, true);
                } else {
                    String teamName = intent.getStringExtra("teamName");
                    if (null == teamName && null != uri) {
                        teamName = StringUtils.decode(uri.getQueryParameter("teamName"));
                    }
                    String defaultText = context.getString(R.string.world_cup);
                    // The search text is the localised tournament name, followed by a space and
                    // the team name when one is present. For example, a default name D and team T
                    // give "D T".
                    String searchText = StringUtils.isNotEmpty(teamName) ?
                            defaultText + " " + teamName : defaultText;
                    String url = searchBaseUrl + "/s?ie=UTF-8&wd=" + StringUtils.encode(searchText) + "&tn=YOUR_BAIDU_TN";
                    MyTool.openSunWeb(context, url, true);
                }
            } else if ("hot_search".equals(clickSubtype)) {
                String title = intent.getStringExtra("title");
                if (null == title && null != uri) {
                    title = StringUtils.decode(uri.getQueryParameter("title"));
                }
                // An empty headline title opens nothing.
                if (StringUtils.isNotEmpty(title)) {
                    String url = searchBaseUrl + "/s?wd=" + StringUtils.encode(title) + "&tn=YOUR_BAIDU_TN";
                    MyTool.openSunWeb(context, url, true);
                }
            } else {
                // 赛程点击
                String matchId = intent.getStringExtra("id");
                if (null == matchId && null != uri) {
                    matchId = uri.getQueryParameter("id");
                }
                // -1 marks "no extra given", so that a real status of 0 from an extra is not
                // overwritten by the URI value.
                int gameStatus = intent.getIntExtra("gameStatus", -1);
                if (gameStatus == -1 && null != uri) {
                    gameStatus = NumUtils.getInt(uri.getQueryParameter("gameStatus"));
                }
                // A live match with an id opens its match page. Every other case searches for the
                // pairing instead.
                if (gameStatus == 2 && StringUtils.isNotEmpty(matchId)) {
                    // 进行中：打开CCTV赛事页面
                    String matchUrl = "https://worldcup.cctv.com/2026/match/" + matchId + "/index.shtml";
                    MyTool.openSunWeb(context, matchUrl, true);
                } else {
                    // 未开始/已结束：搜索对阵
                    String homeName = intent.getStringExtra("homeName");
                    if (null == homeName && null != uri) {
                        homeName = StringUtils.decode(uri.getQueryParameter("homeName"));
                    }
                    String guestName = intent.getStringExtra("guestName");
                    if (null == guestName && null != uri) {
                        guestName = StringUtils.decode(uri.getQueryParameter("guestName"));
                    }
                    if (StringUtils.isNotEmpty(homeName) && StringUtils.isNotEmpty(guestName)) {
                        // The query joins the names with "vs" and no spaces, for example "AvsB".
                        // It runs only when both names are present; otherwise the click does
                        // nothing.
                        String query = homeName + "vs" + guestName;
                        String url = searchBaseUrl + "/s?ie=UTF-8&wd=" + StringUtils.encode(query) + "&tn=YOUR_BAIDU_TN";
                        MyTool.openSunWeb(context, url, true);
                    }
                }
            }
        } else if ("switchTab".equals(doType)) {
            Uri uri = intent.getData();
            String tab = uri.getQueryParameter("tab");
            if (StringUtils.isNotEmpty(tab)) {
                // The stored row is re-read so that only active_tab changes. The whole config,
                // including cached data and timestamps, is then serialised back.
                MagicWidgetModel item = getWidgetDao(context).queryCommWidgetInfoByWid(appWidgetId);
                if (item != null) {
                    WorldCupWidgetAttrConfig widgetAttrConfig = WidgetCommUtils.getAttrConfig2(item, WorldCupWidgetAttrConfig.class);
                    widgetAttrConfig.setActive_tab(tab);
                    String attr = JSON.toJSONString(widgetAttrConfig);
                    getWidgetDao(context).updateCommWidgetAttrJson(appWidgetId, attr);
                    // 重新渲染以更新标签页选中状态
                    UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, true, true);
                }
            }
        } else {
            // Any other doType, including "click" from the whole-widget binding, just triggers a
            // re-render.
            UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, true, true);
        }
        return true;
    }

    /**
     * 从 API 获取多标签页数据并缓存到 schedule_data / standings_data / hot_search_data
     * 各样式共用
     */
    private void fetchAndCacheTabData(Context context, MagicWidgetModel item, WorldCupWidgetAttrConfig config) {
        // With no config there is nothing to refresh or persist. The render then uses whatever the
        // caller already holds.
        if (config == null) {
            return;
        }
        int instanceId = item.getWidget_id();
        // Set by any successful refresh. The config is written back once at the end instead of
        // once per data set.
        boolean hasChanged = false;

        // ===== 1. 赛程数据 =====
        long scheduleCacheTime = config.getSchedule_cache_time() != null ? config.getSchedule_cache_time() : 0L;
        if (System.currentTimeMillis() - scheduleCacheTime > CACHE_VALID_DURATION) {
            try {
                // The current time is appended as a query value, so each request URL is unique.
                String url = CCTV_SCHEDULE_API + "?ran=" + System.currentTimeMillis();
                String respStr = OkHttpUtils.sendGet(url);
                if (StringUtils.isNotEmpty(respStr)) {
                    JSONObject sm = JSON.parseObject(respStr);
                    JSONArray results = sm.getJSONArray("results");
                    // Only a non-empty "results" array counts as success. Otherwise both the old
                    // data and the old timestamp stay, so the next render retries.
                    if (results != null && !results.isEmpty()) {
                        config.setSchedule_data(results.toJSONString());
                        config.setSchedule_cache_time(System.currentTimeMillis());
                        hasChanged = true;
                        // 缓存到DB（一天有效）
                        JSONObject schedCache = new JSONObject();
                        schedCache.put("results", results);
                        WidgetExtendDaoImpl.getInstance(context).saveCacheModelOneDay(item.getWidget_type(), schedCache.toJSONString());
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // ===== 2. 排行数据 =====
        long standingsCacheTime = config.getStandings_cache_time() != null ? config.getStandings_cache_time() : 0L;
        if (System.currentTimeMillis() - standingsCacheTime > CACHE_VALID_DURATION) {
            try {
                // fetchStandingsData can return the one-day cached copy when the network fails.
                // That fallback also counts as success here and resets the five-minute timer.
                JSONObject standings = fetchStandingsData(context);
                if (standings != null) {
                    config.setStandings_data(standings.toJSONString());
                    config.setStandings_cache_time(System.currentTimeMillis());
                    hasChanged = true;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // ===== 3. 热搜数据 =====
        long hotSearchCacheTime = config.getHot_search_cache_time() != null ? config.getHot_search_cache_time() : 0L;
        if (System.currentTimeMillis() - hotSearchCacheTime > CACHE_VALID_DURATION) {
            try {
                // The platform value is passed along, but the fetch returns an empty array on
                // failure rather than null. The isEmpty check is therefore what keeps old
                // headlines when a fetch fails.
                JSONArray hotSearch = fetchHotSearchData(context, config.getHot_search_platform());
                if (hotSearch != null && !hotSearch.isEmpty()) {
                    config.setHot_search_data(hotSearch.toJSONString());
                    config.setHot_search_cache_time(System.currentTimeMillis());
                    hasChanged = true;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // 数据变更后持久化配置
        if (hasChanged) {
            try {
                String attr = JSON.toJSONString(config);
                getWidgetDao(context).updateCommWidgetAttrJson(instanceId, attr);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 从 CCTV standings API 获取积分榜数据并转换为内部格式
     */
    public JSONObject fetchStandingsData(Context context) {
        try {
            String url = "https://cbs-i.sports.cctv.com/cache/2c34ce3e1fedc77a8beaa7c579d5b7ba";
            String respStr = OkHttpUtils.sendGet(url);
            if (StringUtils.isNotEmpty(respStr)) {
                JSONObject sm = JSON.parseObject(respStr);
                if (sm != null && sm.containsKey("results")) {
                    JSONArray results = sm.getJSONArray("results");
                    if (results != null && !results.isEmpty()) {
                        // 取第一个标签的排名
                        JSONObject firstGroup = results.getJSONObject(0);
                        if (null != firstGroup && firstGroup.containsKey("rankings")) {
                            JSONObject converted = convertCctvStandings(firstGroup.getJSONArray("rankings"));
                            if (converted != null) {
                                // 缓存副本（一天有效）
                                WidgetExtendDaoImpl.getInstance(context).saveCacheModelOneDay("world_cup_standings", converted.toJSONString());
                                return converted;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        // 回退：读取缓存
        try {
            CacheModel cacheModel = WidgetExtendDaoImpl.getInstance(context).getCacheModel("COMM", "world_cup_standings");
            if (cacheModel != null && StringUtils.isNotEmpty(cacheModel.getData())) {
                return JSON.parseObject(cacheModel.getData());
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * 将 CCTV 积分榜排名数据转换为内部 JSONObject 格式（groups -> teams）
     */
    private JSONObject convertCctvStandings(JSONArray rankings) {
        // A null or empty rankings array returns null, which sends fetchStandingsData to its cache
        // fallback.
        if (null == rankings || rankings.isEmpty()) {
            return null;
        }
        JSONArray groups = new JSONArray();
        for (int gi = 0; gi < rankings.size(); gi++) {
            JSONObject group = rankings.getJSONObject(gi);
            String groupName = group.getString("group");
            JSONArray teamRankings = group.getJSONArray("ranking");
            // Groups with no "ranking" array are skipped. gi still advances, so fallback letters
            // follow the group's position in the source list.
            if (null == teamRankings) {
                continue;
            }
            if (groupName != null && groupName.length() >= 1) {
                // CCTV返回 "A组"，我们提取字母
                groupName = groupName.replace("组", "");
            } else {
                // A missing or empty group name gets a letter from its index: index 0 gives "A"
                // and index 2 gives "C".
                groupName = String.valueOf((char)('A' + gi));
            }
            JSONObject groupObj = new JSONObject();
            groupObj.put("groupName", groupName);
            JSONArray teams = new JSONArray();
            for (int ti = 0; ti < teamRankings.size(); ti++) {
                JSONObject t = teamRankings.getJSONObject(ti);
                JSONObject team = new JSONObject();
                // Missing numeric fields become 0 through getIntValue. The source key goalsFor is
                // renamed to goalsScored; all other keys keep their names.
                team.put("teamId", t.getIntValue("teamId"));
                team.put("teamName", t.getString("teamName"));
                team.put("logoUrl", t.getString("logoUrl"));
                team.put("points", t.getIntValue("points"));
                team.put("wins", t.getIntValue("wins"));
                team.put("draws", t.getIntValue("draws"));
                team.put("losses", t.getIntValue("losses"));
                team.put("goalDifference", t.getIntValue("goalDifference"));
                team.put("goalsScored", t.getIntValue("goalsFor"));
                team.put("goalsAgainst", t.getIntValue("goalsAgainst"));
                teams.add(team);
            }
            groupObj.put("teams", teams);
            groups.add(groupObj);
        }
        JSONObject result = new JSONObject();
        result.put("groups", groups);
        // If every group was skipped, the result has an empty "groups" array, not null, and
        // fetchStandingsData still caches and returns it.
        return result;
    }

    /**
     * 从 百度FIFA 2026页面获取热搜数据
     * 注：platform 参数不区分，统一使用百度数据
     */
    public JSONArray fetchHotSearchData(Context context, String platform) {
        // 百度热搜为唯一数据源
        try {
            // The request is accepted only when the JSON status is 0 and data.newsList is
            // non-empty. Every failure path returns an empty array, so callers never receive null.
            String url = "https://ugclandpage.pae.baidu.com/api/asyncfullcolumn?srcid=50577&full_column_event=fifa_2026&query=%E4%B8%96%E7%95%8C%E6%9D%AF%E7%83%AD%E6%90%9C";
            String respStr = OkHttpUtils.sendGet(url);
            if (StringUtils.isNotEmpty(respStr)) {
                JSONObject sm = JSON.parseObject(respStr);
                if (sm != null && sm.getIntValue("status") == 0) {
                    JSONObject data = sm.getJSONObject("data");
                    if (data != null) {
                        JSONArray newsList = data.getJSONArray("newsList");
                        if (newsList != null && !newsList.isEmpty()) {
                            JSONArray converted = new JSONArray();
                            for (int i = 0; i < newsList.size(); i++) {
                                JSONObject n = newsList.getJSONObject(i);
                                if (null == n) {
                                    continue;
                                }
                                JSONObject item = new JSONObject();
                                // The rank is the position in the source list plus one, counting
                                // skipped null entries. For example, [a, null, b] gives ranks 1
                                // and 3.
                                item.put("rank", i + 1);
                                item.put("title", n.getString("title"));
                                // hotNum arrives as a string and is converted with
                                // NumUtils.toLong.
                                item.put("hotScore", NumUtils.toLong(n.getString("hotNum")));
                                item.put("iconText", n.getString("iconText"));
                                converted.add(item);
                            }
                            return converted;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return new JSONArray();
    }

    /**
     * 从赛程列表中选取当前正在进行或即将开始的比赛
     * 优先级：进行中(gameStatus=2) > 未开始(gameStatus=1) > 列表中的最后一场
     */
    public static JSONObject selectCurrentMatch(JSONArray scheduleData) {
        // Returns null only for null or empty input. For any non-empty list it returns an element
        // of that list.
        if (null == scheduleData || scheduleData.isEmpty()) {
            return null;
        }
        JSONObject liveMatch = null;
        JSONObject upcomingMatch = null;
        for (int i = 0; i < scheduleData.size(); i++) {
            JSONObject m = scheduleData.getJSONObject(i);
            // The first live match ends the scan at once, and later entries are never examined.
            // For example, statuses [3, 1, 2, 2] pick index 2, while [3, 1, 1, 3] pick index 1
            // (the first upcoming match).
            int gs = m.getIntValue("gameStatus");
            if (gs == 2) {
                liveMatch = m;
                break; // 直接使用进行中的比赛
            } else if (gs == 1 && upcomingMatch == null) {
                upcomingMatch = m; // 记录第一个未开始的比赛
            }
        }
        if (liveMatch != null) {
            return liveMatch;
        }
        if (upcomingMatch != null) {
            return upcomingMatch;
        }
        // 回退：返回列表中的最后一场比赛
        return scheduleData.getJSONObject(scheduleData.size() - 1);
    }

    /**
     * 从赛程列表中查找第一场未开始(gameStatus=1)且不是 selectedMatch 的比赛，即下一场比赛。
     * 找不到时返回 null。
     */
    public static JSONObject findNextMatch(JSONArray scheduleData, JSONObject selectedMatch) {
        // The comparison below is by reference, not by content. A content-equal copy of the
        // selected match would not be excluded, so callers pass an element taken from the same
        // array.
        if (null == scheduleData || scheduleData.isEmpty() || null == selectedMatch) {
            return null;
        }
        for (int i = 0; i < scheduleData.size(); i++) {
            JSONObject m = scheduleData.getJSONObject(i);
            int gs = m.getIntValue("gameStatus");
            // Only status 1 qualifies, so a live or finished match is never returned as "next",
            // even if it comes later in the list.
            if (gs == 1 && m != selectedMatch) {
                return m;
            }
        }
        return null;
    }
}
