/*
 * Supplies the rows of a medal-table list widget, using the widget's stored record, whose cached
 * JSON is parsed into medal rows. Refreshes go through onDataSetChanged: it calls getConfig to
 * reload the font settings and rows from the widget store, puts a header row (marked by the
 * country id "TITLE") at index 0, and appends a placeholder when there are no real rows. getViewAt
 * then turns each row into a list item: it sets color and size on six text views, fills them,
 * loads a flag bitmap and attaches a click fill-in intent. dataList, font_color and font_size_int
 * are the state these calls share.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.sun.common.model.OlyMedalData;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

public class OlyMedalListWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {

    private final String TAG = "OlyMedalListWidgetViewFactory";
    private Context context;
    private final List<OlyMedalData> dataList;
    private int mAppWidgetId;
    /**
     * Time in milliseconds of the last finished refresh; onDataSetChanged ignores calls that come
     * within one second of it.
     */
    private long lastTime;
    /**
     * Text size in sp from the widget record; a value of 0 or less keeps the layout's own size.
     */
    private int font_size_int;

    public OlyMedalListWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        dataList = new ArrayList<>();
        // Read once; every store lookup and options query below uses this id.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * -1 means no custom color, so getViewAt picks one of two theme colors from the row position
     * instead.
     */
    private int font_color = -1;

    /**
     * Reloads the font settings and rows from the stored widget record. When no record exists it
     * returns early and leaves everything as it was, including the previous rows. Exceptions go to
     * AppUtils.doExceptionSave instead of propagating.
     */
    public void getConfig() {
        try {
            MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            if (widgetModel == null) {
                MyTool.printLog(TAG, "=======================No ToDoWidget Data");
                return;
            }
            font_size_int = NumUtils.getInt(widgetModel.getFont_size());

            // A custom color applies only when one is stored and the user is a member; otherwise
            // the field falls back to -1 so that getViewAt uses the default colors.
            if (widgetModel.getFont_color() != null && LoginDataUtils.isMember(context)) {
                font_color = NumUtils.getInt(widgetModel.getFont_color());
            } else if (font_color != -1) {
                font_color = -1;
            }

            // Rows are rebuilt from scratch each time, which also drops the header added by
            // onDataSetChanged; that method inserts it again afterwards.
            dataList.clear();
            if (StringUtils.isNotEmpty(widgetModel.getCache_data())) {
                List<OlyMedalData> sd = JSON.parseArray(widgetModel.getCache_data(), OlyMedalData.class);
                dataList.addAll(sd);
            }

        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }

    @Override
    public void onCreate() {
        // Loads only when nothing is held yet, and the one-second guard in onDataSetChanged still
        // applies.
        if (dataList.isEmpty()) {
            onDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // A fresh item view is built on every call; a position past the end gets this view back
        // unfilled.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_medal_list_item);
        if (position >= dataList.size()) {
            return views;
        }

        OlyMedalData data = dataList.get(position);
        int fontColor = this.font_color;
        // Default coloring: when there are more than five rows (header included), positions 0 to
        // 3, which are the header and the first three entries, get the top color. For example,
        // with 6 rows positions 0–3 are top-colored and 4–5 normal; with 5 rows or fewer every row
        // uses the normal color.
        if (-1 == fontColor) {
            if (getCount() > 5 && position < 4) {
                fontColor = MyTool.getColor(context, R.color.wb_hot_item_top_color);
            } else {
                fontColor = MyTool.getColor(context, R.color.wb_hot_item_color);
            }
        }

        BaseWidget.setTextViewColor(views, R.id.wlmli_sort_num_tv, fontColor);
        BaseWidget.setTextViewColor(views, R.id.wlmli_nation_tv, fontColor);
        BaseWidget.setTextViewColor(views, R.id.wshli_gold_tv, fontColor);
        BaseWidget.setTextViewColor(views, R.id.wshli_silver_tv, fontColor);
        BaseWidget.setTextViewColor(views, R.id.wshli_bronze_tv, fontColor);
        BaseWidget.setTextViewColor(views, R.id.wshli_total_tv, fontColor);

        if (font_size_int > 0) {
            views.setTextViewTextSize(R.id.wlmli_sort_num_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            views.setTextViewTextSize(R.id.wlmli_nation_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            views.setTextViewTextSize(R.id.wshli_gold_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            views.setTextViewTextSize(R.id.wshli_silver_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            views.setTextViewTextSize(R.id.wshli_bronze_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            views.setTextViewTextSize(R.id.wshli_total_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
        }

        views.setTextViewText(R.id.wlmli_sort_num_tv, data.getRank());
        views.setTextViewText(R.id.wlmli_nation_tv, data.getCountryname());
        views.setTextViewText(R.id.wshli_gold_tv, data.getGold());
        views.setTextViewText(R.id.wshli_silver_tv, data.getSilver());
        views.setTextViewText(R.id.wshli_bronze_tv, data.getBronze());
        views.setTextViewText(R.id.wshli_total_tv, data.getCount());

        // The header row shows no flag, rows with a country id get a fetched flag image, and rows
        // without one, such as the placeholder, get the built-in medal icon.
        if ("TITLE".equals(data.getCountryid())) {
            views.setViewVisibility(R.id.wlmli_nation_iv, View.GONE);
        } else if (StringUtils.isNotEmpty(data.getCountryid())) {
            views.setViewVisibility(R.id.wlmli_nation_iv, View.VISIBLE);
            try {
                // The fetch blocks until the image arrives, which a RemoteViewsFactory may do
                // inside getViewAt. If it fails, the flag view stays visible with whatever image
                // the layout already shows.
                Bitmap bitmap = Glide.with(context).asBitmap().load("https://p1.img.cctvpic.com/sports/data/olympic/teamImg/" + data.getCountryid() + ".png")
                        .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                WidgetCommUtils.setListImageViewBitmap(views, R.id.wlmli_nation_iv, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            views.setViewVisibility(R.id.wlmli_nation_iv, View.VISIBLE);
            views.setImageViewResource(R.id.wlmli_nation_iv, R.drawable.ic_medal_64);
        }

        // 点击跳转页面
        Intent fillInIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        fillInIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        // The provider receives the row's country id ("TITLE" for the header, null for the
        // placeholder) and a fixed data-type extra, merged into the list's pending intent
        // template.
        fillInIntent.putExtra("countryid", data.getCountryid());
        fillInIntent.putExtra("dataType", "CCTV");
        views.setOnClickFillInIntent(R.id.wlmli_layout, fillInIntent);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which hasStableIds declares to be stable.
        return position;
    }

    @Override
    public void onDataSetChanged() {
        // A call within one second of the previous refresh returns at once and keeps the current
        // rows and settings.
        if (System.currentTimeMillis() - lastTime < 1000) {
            return;
        }
        getConfig();
        try {
            // The width in dp defaults to 250, giving the long labels, when the options can't be
            // read. If the options bundle lacks the min-width key, getInt returns 0, which picks
            // the short labels.
            int minW = 250;
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(mAppWidgetId);
                if (widgetOptions != null) {
                    minW = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);

                    MyTool.printLog(TAG, "=================minW：" + minW);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            OlyMedalData data = new OlyMedalData();
            data.setRank(context.getString(R.string.rank));
            data.setCountryid("TITLE");
            // Below 250 dp the header uses shorter column labels.
            if (minW < 250) {
                data.setCountryname(context.getString(R.string.delegation));
                data.setGold(context.getString(R.string.gold));
                data.setSilver(context.getString(R.string.silver));
                data.setBronze(context.getString(R.string.bronze));
                data.setCount(context.getString(R.string.total_s));
            } else {
                data.setCountryname(context.getString(R.string.country_or_region));
                data.setGold(context.getString(R.string.gold_medal));
                data.setSilver(context.getString(R.string.silver_medal));
                data.setBronze(context.getString(R.string.bronze_medal));
                data.setCount(context.getString(R.string.total));
            }
            // Replaces any existing header so that repeated refreshes never stack headers.
            if (!dataList.isEmpty() && "TITLE".equals(dataList.get(0).getCountryid())) {
                dataList.remove(0);
            }
            dataList.add(0, data);

            // Once the header is in, the size is at least 1, so this adds the placeholder exactly
            // when the cache held no rows. For example, an empty cache gives [header, placeholder
            // with rank 1 and zero counts].
            if (dataList.isEmpty() || dataList.size() <= 1) {
                data = new OlyMedalData();
                data.setCountryname(context.getString(R.string.nothing));
                data.setRank("1");
                data.setGold("0");
                data.setSilver("0");
                data.setBronze("0");
                data.setCount("0");
                dataList.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }

        // The time is stamped even when a step above failed, so the next refresh still waits a
        // full second.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {

    }
}
