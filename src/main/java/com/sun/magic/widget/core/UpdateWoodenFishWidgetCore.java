/*
 * Renders and handles taps for a tappable wooden-fish home-screen widget that counts today's taps,
 * plays a sound and shows a count with an optional rank. A tap arrives in doClick, which plays the
 * chosen sound and starts a partial widget update; that update calls getWidgetView with isClick
 * set, which adds one to today's count, saves it to the widget's cache data and redraws only the
 * fish and count animation. getWidgetView may also post today's count to the server at a throttled
 * rate, and the reply's rank is written back into the same cache entry. Each rendered view carries
 * a click intent whose query string doClick reads back on the next tap.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.dto.WoodenFishDetailReqDto;
import com.sun.common.model.widget.attr.WoodenFishWidgetAttrConfig;
import com.sun.common.model.widget.data.WoodenFishCountData;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.AudioUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.magic.widget.view.remote.BaseRemoteViews;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * 赛博木鱼
 */
public class UpdateWoodenFishWidgetCore extends BaseWidgetCore2 {
    private final String TAG = "UpdateWoodenFishWidgetCore";

    public UpdateWoodenFishWidgetCore(Context context, boolean isClick) {
        super(context, isClick);
    }

    public UpdateWoodenFishWidgetCore() {
    }

    @Override
    public boolean doClick(int widgetId, Intent intent, String doType) throws Exception {
        if ("clickFish".equals(doType)) {
            //点击木鱼
            String soundType = getQueryParam(intent, "st");
            // Sound type "4" means random: nextInt(4) yields 0 to 3, so the value is re-mapped
            // through the same chain below, and 0 lands in the default branch.
            if ("4".equals(soundType)) {
                soundType = String.valueOf(CommObject.random.nextInt(4));
            }
            // Mapping is "3" to audio_4, "2" to audio_3, "1" to audio_2, and anything else,
            // including null or "0", to audio_1.
            int soundId;
            if ("3".equals(soundType)) {
                soundId = R.raw.wooden_fish_audio_4;
            } else if ("2".equals(soundType)) {
                soundId = R.raw.wooden_fish_audio_3;
            } else if ("1".equals(soundType)) {
                soundId = R.raw.wooden_fish_audio_2;
            } else {
                soundId = R.raw.wooden_fish_audio_1;
            }
            AudioUtils.getInstance(context).playAudio(soundId);

            //异步局部更新小部件
            UpdateCommWidgetThread.startUpdateWidgetTaskPartially(context, widgetId, true, intent);
        }
        return true;
    }

    @Override
    public List<WidgetStyleInfo> getAllStyleList() {
        // The ids W_1 to W_4 are the same strings getWidgetView compares against styleMode to pick
        // its branch; all four styles share a height of 170.
        List<WidgetStyleInfo> styleList = new ArrayList<>();
        WidgetStyleInfo style1 = new WidgetStyleInfo("W_1", R.layout.widget_layout_wooden_fish_1, 15, 16);
        style1.setHeight(170);
        styleList.add(style1);
        WidgetStyleInfo style2 = new WidgetStyleInfo("W_2", R.layout.widget_layout_wooden_fish_2, 15, 16);
        style2.setHeight(170);
        styleList.add(style2);
        WidgetStyleInfo style3 = new WidgetStyleInfo("W_3", R.layout.widget_layout_wooden_fish_3, 18, 16);
        style3.setHeight(170);
        styleList.add(style3);
        WidgetStyleInfo style4 = new WidgetStyleInfo("W_4", R.layout.widget_layout_wooden_fish_4, 18, 16);
        style4.setHeight(170);
        styleList.add(style4);

        return styleList;
    }

    /**
     * 获取本地存储的今天敲木鱼的统计计数对象
     */
    public WoodenFishCountData getTodayCountData(MagicWidgetModel widgetModel, String dataKey) {
        // Cache data is parsed as a JSON object and today's entry is read from the key dataKey
        // (for example "d_20240101" style keys built in getWidgetView).
        WoodenFishCountData todayCountData = null;
        String cacheData = widgetModel.getCache_data();
        LogUtils.p("dataKey:", dataKey, TAG);
        // Strings of two characters or fewer, such as "{}", are skipped as holding no entry; a
        // parse failure is only logged.
        if (cacheData != null && cacheData.length() > 2) {
            try {
                todayCountData = FastJsonUtil.toJSONObject2(cacheData).getObject(dataKey, WoodenFishCountData.class);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // Never returns null: a missing or unreadable entry yields a fresh object, so a new day
        // starts from an empty count.
        if (todayCountData == null) {
            //先创建对象
            todayCountData = new WoodenFishCountData();
        }
        return todayCountData;
    }

    /**
     * 获取小部件View对象（敲木鱼小部件）
     *
     * @param widgetModel 小部件信息
     */
    @Override
    public RemoteViews getWidgetView(MagicWidgetModel widgetModel) throws Exception {
        String styleMode = widgetModel.getStyleMode();
        boolean isVip = LoginDataUtils.isMember(context);
        // A null style (unknown or missing styleMode) falls back to layout 1 below; a member-only
        // style shown to a non-member returns the expiry view before any counting or saving
        // happens.
        WidgetStyleInfo styleInfo = new WidgetStyleUtils(22).findStyle(styleMode);
        BaseRemoteViews rvv;
        if (styleInfo != null) {
            if (styleInfo.isVip() && !isVip) {
                return getMemberExpireRemoteView(context.getString(R.string.cyber_wooden_fish));
            }
            rvv = new BaseRemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            rvv = new BaseRemoteViews(context.getPackageName(), R.layout.widget_layout_wooden_fish_1);
        }
        WoodenFishWidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widgetModel, WoodenFishWidgetAttrConfig.class);

        int widget_id = widgetModel.getWidget_id();
        int titleColor = NumUtils.getIntNeg(widgetModel.getFont_color());
        int countTextColor = NumUtils.getIntNeg(config.getFont_color_2());
        int titleSize = NumUtils.getInt(widgetModel.getTitle_font_size());
        int countTextSize = NumUtils.getInt(widgetModel.getFont_size());
        boolean isShowRank = WidgetCommUtils.getStatus(config.getIs_show_rank());
        boolean isShowTitle = WidgetCommUtils.getStatus(widgetModel.getIs_show_title());
        String title = widgetModel.getTitle();
        // True only while handling a tap, i.e. this core was built with isClick and the request
        // carried doType=clickFish; a normal refresh never increments the count.
        boolean isDoClick = isClick && "clickFish".equals(getQueryParam("doType"));
        String wishContent = config.getWish();
        String lockWish = null;
        // Wishes are split on the ASCII comma if one is present, otherwise on the full-width
        // comma, and one is picked at random; a value of only commas, such as ",", splits to an
        // empty array and leaves lockWish null.
        if (StringUtils.isNotEmpty(wishContent)) {
            String[] wishArray;
            if (wishContent.contains(",")) {
                wishArray = wishContent.split(",");
            } else {
                wishArray = wishContent.split("，");
            }
            if (wishArray.length > 0) {
                lockWish = wishArray[CommObject.random.nextInt(wishArray.length)];
            }
        }

        long nowTime = System.currentTimeMillis();
        String now = DateUtils.getDateFormat("yyyyMMdd").format(nowTime);
        // Counts are kept per local calendar day under keys like "d_" plus yyyyMMdd, so a date
        // change makes getTodayCountData return a fresh object.
        String cacheKey = "d_" + now;
        WoodenFishCountData fishCountData = getTodayCountData(widgetModel, cacheKey);
        long lastTime = fishCountData.getLast_time();
        // Uploads are throttled to one per 5 minutes once today has taps, or one per hour when the
        // total is 0; a last_time of 0 or less always allows one.
        long maxIntervalTime = fishCountData.getTotal() > 0 ? 300000L : 3600000L;
        boolean isCanLoad = lastTime <= 0 || (System.currentTimeMillis() - lastTime > maxIntervalTime);
        // On a tap in minute 59 of the hour, a throttled upload still gets a 50% chance; nextInt()
        // % 2 is 0 for even values of either sign.
        if (!isCanLoad && isDoClick && "59".equals(DateUtils.getDateFormat("mm").format(nowTime))) {  //59分时提供随机机会向服务器请求
            isCanLoad = (CommObject.random.nextInt() % 2 == 0);
        }
        //当屏幕关闭的时候，随机减少刷新机会
        if (isCanLoad && !AppUtils.isScreenOn(context)) {
            isCanLoad = CommObject.random.nextInt() % 2 == 0;
        }
        if (isDoClick) { //点击小部件
            // The tap adds one to the count, tagged with the chosen wish; last_time is stamped
            // only when an upload will follow, so a throttled tap does not push the next upload
            // window back.
            fishCountData.addCount(lockWish);
            if (isCanLoad) {
                fishCountData.setLast_time(System.currentTimeMillis());
            }
            // The saved object holds only today's key, so entries for earlier days are not carried
            // into the new cache data.
            JSONObject dataObj = new JSONObject();
            dataObj.put(cacheKey, fishCountData);
            getWidgetDao().updateCommWidgetCacheData(widget_id, FastJsonUtil.toString(dataObj), false);
        }
        if (isCanLoad) { //向服务器请求
            MyTool.printLog(TAG, "upload fishCountData...");
            WoodenFishDetailReqDto woodenFishReq = new WoodenFishDetailReqDto();
            woodenFishReq.setUserId(LoginUserModel.getUserUUID(context));
            woodenFishReq.setWidgetId(widget_id);
            // When rank display is off the user's name is sent as an empty string.
            woodenFishReq.setName(isShowRank ? LoginUserModel.getUserName(context) : "");
            woodenFishReq.setScoreDate(now);
            woodenFishReq.setCount(fishCountData.getTotal());
            woodenFishReq.setRank(true);
            woodenFishReq.setCountDetailMap(fishCountData.getCountDetailMap());
            OkHttpUtils.doResultCallAsyncEnc("https://api.example/magical-server/woodenFish/save.api",
                    FastJsonUtil.toString(woodenFishReq), (Result result) -> {
                        // On success the message is expected to be an Integer rank; any other type
                        // throws ClassCastException, which the catch below only logs.
                        if (result != null && result.isSucceed() && result.getMessage() != null) {
                            try {
                                int rank = (Integer) result.getMessage();
                                // The widget row is re-read here because the callback runs later
                                // and other taps may have saved newer counts; the rank and a fresh
                                // last_time are written into that stored entry, not into the
                                // possibly stale local copy.
                                MagicWidgetModel model = getWidgetDao().queryCommWidgetInfoByWid(widget_id);
                                if (model != null) {
                                    WoodenFishCountData todayCountData = getTodayCountData(model, cacheKey);
                                    if (todayCountData != null) {
                                        MyTool.printLog(TAG, "save fishCountData rank...");
                                        todayCountData.setRank(rank);
                                        todayCountData.setLast_time(System.currentTimeMillis());
                                        // Updating the local object only affects views still being
                                        // built from it; an already returned view keeps the old
                                        // rank until the next render.
                                        fishCountData.setRank(rank);
                                        JSONObject dataObj2 = new JSONObject();
                                        dataObj2.put(cacheKey, todayCountData);
                                        getWidgetDao().updateCommWidgetCacheData(widget_id, FastJsonUtil.toString(dataObj2), false);
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                            }
                        }
                    });
        }
        // W_3 and W_4 share the same child layouts and differ in fish drawable, the fallback rank
        // and the count text alpha.
        if ("W_3".equals(styleMode)) {
            if (isDoClick) { //点击小部件
                //木鱼图
                RemoteViews fishLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layout_wooden_fish_child_2);
                setImageViewDrawable(fishLayout, R.id.fish_iv, R.drawable.ic_wooden_fish_2);
                removeAndAddView(rvv, R.id.fish_layout, fishLayout);

                //添加计数动画
                RemoteViews countLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layout_wooden_fish_count_child_1);
                if (lockWish != null) {
                    setText(countLayout, R.id.count_anim_tv, context.getString(R.string.plus_one_for, lockWish));
                }
                if (countTextColor != -1) {
                    BaseWidget.setTextViewColor(countLayout, R.id.count_anim_tv, countTextColor);
                }
                if (countTextSize > 0) {
                    setTextViewSize(countLayout, R.id.count_anim_tv, countTextSize);
                }
                // Even totals replace the animation container's content with the new child, odd
                // totals append another one; for example, total 4 clears and adds, total 5 adds a
                // second child beside it.
                boolean isShowNext = fishCountData.getTotal() % 2 == 0;
                if (isShowNext) {
                    removeAndAddView(rvv, R.id.count_anim_layout, countLayout);
                } else {
                    addView(rvv, R.id.count_anim_layout, countLayout);
                }
            }

            if (isShowTitle && StringUtils.isNotEmpty(title)) {
                setText(rvv, R.id.title_tv, title);
            }
            BaseWidget.setViewVisibility(rvv, R.id.title_tv, isShowTitle);
            String countText = context.getString(R.string.count_of, fishCountData.getTotal());
            if (isShowRank) {
                int rank = fishCountData.getRank();
                // With no server rank yet, W_3 shows 99 if anything was tapped today and 999
                // otherwise.
                if (rank <= 0) {
                    rank = fishCountData.getTotal() > 0 ? 99 : 999;
                }
                countText += "，" + context.getString(R.string.wooden_fish_rank_for, rank);
            }
            setText(rvv, R.id.count_tv, countText);
            if (titleSize > 0) {
                setTextViewSize(rvv, R.id.title_tv, titleSize);
                // The count line is drawn at three quarters of the title size, e.g. 16 becomes 12.
                setTextViewSize(rvv, R.id.count_tv, titleSize * 0.75f);
            }
            if (titleColor != -1) {
                BaseWidget.setTextViewColor(rvv, R.id.title_tv, titleColor);
                // The count text reuses the title colour at 0.82 alpha; a colour of -1 means no
                // custom colour was set, so the layout defaults are kept.
                int lightColor = AppUtils.getAlphaColor(titleColor, 0.82f);
                BaseWidget.setTextViewColor(rvv, R.id.count_tv, lightColor);
            }
        } else if ("W_4".equals(styleMode)) {
            if (isDoClick) { //点击小部件
                //木鱼图
                RemoteViews fishLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layout_wooden_fish_child_2);
                setImageViewDrawable(fishLayout, R.id.fish_iv, R.drawable.ic_wooden_fish_3);
                removeAndAddView(rvv, R.id.fish_layout, fishLayout);

                //添加计数动画
                RemoteViews countLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layout_wooden_fish_count_child_1);
                if (lockWish != null) {
                    setText(countLayout, R.id.count_anim_tv, context.getString(R.string.plus_one_for, lockWish));
                }
                if (countTextColor != -1) {
                    BaseWidget.setTextViewColor(countLayout, R.id.count_anim_tv, countTextColor);
                }
                if (countTextSize > 0) {
                    setTextViewSize(countLayout, R.id.count_anim_tv, countTextSize);
                }
                boolean isShowNext = fishCountData.getTotal() % 2 == 0;
                if (isShowNext) {
                    removeAndAddView(rvv, R.id.count_anim_layout, countLayout);
                } else {
                    addView(rvv, R.id.count_anim_layout, countLayout);
                }
            }

            if (isShowTitle && StringUtils.isNotEmpty(title)) {
                setText(rvv, R.id.title_tv, title);
            }
            BaseWidget.setViewVisibility(rvv, R.id.title_tv, isShowTitle);
            String countText = context.getString(R.string.count_of, fishCountData.getTotal());
            if (isShowRank) {
                int rank = fishCountData.getRank();
                if (rank <= 0) {
                    // Unlike W_3, W_4 falls back to rank 1 when today has taps, and to 999
                    // otherwise.
                    rank = fishCountData.getTotal() > 0 ? 1 : 999;
                }
                countText += "，" + context.getString(R.string.wooden_fish_rank_for, rank);
            }
            setText(rvv, R.id.count_tv, countText);
            if (titleSize > 0) {
                setTextViewSize(rvv, R.id.title_tv, titleSize);
                setTextViewSize(rvv, R.id.count_tv, titleSize * 0.75f);
            }
            if (titleColor != -1) {
                BaseWidget.setTextViewColor(rvv, R.id.title_tv, titleColor);
                int lightColor = AppUtils.getAlphaColor(titleColor, 0.9f);
                BaseWidget.setTextViewColor(rvv, R.id.count_tv, lightColor);
            }
        } else {
            // This branch covers W_1, W_2 and any unknown or null style; only W_2 uses the
            // alternate fish child layout.
            if (isDoClick) {
                //木鱼图
                RemoteViews fishLayout = new RemoteViews(context.getPackageName(), "W_2".equals(styleMode) ? R.layout.widget_layout_wooden_fish_child_1_x :
                        R.layout.widget_layout_wooden_fish_child_1);
                setImageViewDrawable(fishLayout, R.id.fish_iv, R.drawable.ic_wooden_fish_1);
                removeAndAddView(rvv, R.id.fish_layout, fishLayout);

                //添加计数动画
                RemoteViews countLayout = new RemoteViews(context.getPackageName(), R.layout.widget_layout_wooden_fish_count_child_1);
                if (lockWish != null) {
                    setText(countLayout, R.id.count_anim_tv, context.getString(R.string.plus_one_for, lockWish));
                }
                if (countTextColor != -1) {
                    BaseWidget.setTextViewColor(countLayout, R.id.count_anim_tv, countTextColor);
                }
                if (countTextSize > 0) {
                    setTextViewSize(countLayout, R.id.count_anim_tv, countTextSize);
                }
                boolean isShowNext = fishCountData.getTotal() % 2 == 0;
                if (isShowNext) {
                    removeAndAddView(rvv, R.id.count_anim_layout, countLayout);
                } else {
                    addView(rvv, R.id.count_anim_layout, countLayout);
                }
            }

            // Here the count and rank sit inside the title layout, so hiding the title also hides
            // the count, unlike W_3 and W_4.
            if (isShowTitle) {
                if (StringUtils.isNotEmpty(title)) {
                    setText(rvv, R.id.title_tv, title);
                }
                String countStr = context.getString(R.string.count_of, fishCountData.getTotal());
                if (isShowRank) {
                    int rank = fishCountData.getRank();
                    if (rank <= 0) {
                        rank = fishCountData.getTotal() > 0 ? 1 : 999;
                    }
                    countStr += "，" + context.getString(R.string.wooden_fish_rank_for, rank);
                }
                setText(rvv, R.id.count_tv, countStr);
                if (titleSize > 0) {
                    setTextViewSize(rvv, R.id.title_tv, titleSize);
                    // The count line uses 0.9 of the title size, e.g. 20 becomes 18.
                    setTextViewSize(rvv, R.id.count_tv, titleSize * 0.9f);
                }
                if (titleColor != -1) {
                    BaseWidget.setTextViewColor(rvv, R.id.title_tv, titleColor);
                    int lightColor = AppUtils.getAlphaColor(titleColor, 0.9f);
                    BaseWidget.setTextViewColor(rvv, R.id.count_tv, lightColor);
                    // The rank icon is tinted with the same faded colour as the count text.
                    setImageViewDrawable(rvv, context, R.id.rank_iv, R.drawable.ic_wooden_fish_rank, lightColor);
                }
            }
            BaseWidget.setViewVisibility(rvv, R.id.title_layout, isShowTitle);
        }

        // The configured sound type is placed in the tap intent's data as "st", so doClick plays
        // the sound chosen in the widget's settings; "doType=clickFish" is what marks the next
        // render as a tap.
        int soundType = NumUtils.getInt(config.getSoundType());
        Intent myIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        myIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        myIntent.setData(WidgetCommUtils.getWidgetAction(widget_id, widgetModel.getWidget_type(),
                "doType=clickFish&st=" + soundType));
        setBroadcastAuto(rvv, widget_id, R.id.fish_layout, myIntent);

        //非点击事件时才需要设置背景
        if (isVip && !isDoClick) {
            try {
                BgSetParam model = new BgSetParam(
                        NumUtils.getIntNeg(widgetModel.getBackground_type()),
                        widgetModel.getBackground_key(),
                        NumUtils.getIntNeg(widgetModel.getBackground_color()),
                        android.R.id.background
                );
                model.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, rvv, widget_id, model);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.saveExceptionLog(context, TAG, e);
            }
        }

        // Marks whether the caller should apply this view as a partial update, which holds exactly
        // when this render was for a tap.
        rvv.setPartiallyUpdate(isDoClick);
        return rvv;
    }
}
