/*
 * Backs a home-screen list widget of trending topics. The widget's stored settings and a JSON
 * cache of items are read from the widget table, a page of items is taken off the front of that
 * cache, and each item becomes one row with a rank, a title, an optional image, a status badge and
 * a click fill-in intent. onDataSetChanged fills dataList through getConfig, and getCount and
 * getViewAt then read dataList and the style fields that getConfig set, so a refresh has to run
 * before rows are built. Each refresh writes the unused rest of the cache back to the table, so
 * successive refreshes page through it.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WeiboHotData;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class WeiboHotListWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = "WeiboHotListWidgetViewFactory";
    private Context context;
    private final List<WeiboHotData> dataList;
    private int mAppWidgetId;
    /**
     * -1 means no custom colour is stored, which makes getViewAt use the built-in rank colours;
     * getConfig resets it to -1 when the stored colour is null.
     */
    private int font_color = -1;
    private int font_size_zoom_int;
    private int contentLines = 1;
    private RemoteViews rv;
    private String cacheData;
    /**
     * Page size: how many cached items one refresh moves into dataList, raised to at least 1 by
     * getConfig.
     */
    private int loadCount;

    /**
     * Time of the last finished refresh, used to drop repeat refreshes that come within one
     * second.
     */
    private long lastTime;

    public WeiboHotListWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        dataList = new ArrayList<>();
        // Defaults to 0 when the intent carries no widget id; every table lookup and cache write
        // keys on this id.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public void onCreate() {
        // A new factory starts with an empty list and lastTime at 0, so the first load always runs
        // here.
        if (dataList.isEmpty()) {
            onDataSetChanged();
        }
    }

    public void getConfig() {
        try {
            MagicWidgetModel wdInfo = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            // With no stored row, the style fields and cacheData keep whatever values they held
            // before.
            if (wdInfo == null) {
                MyTool.printLog(TAG, "=======================No ToDoWidget Data");
                return;
            }

            contentLines = NumUtils.getInt(wdInfo.getContent_show_lines());
            loadCount = NumUtils.getInt(wdInfo.getMax_show_count());
            if (loadCount <= 0) {
                loadCount = 1;
            }
            font_size_zoom_int = NumUtils.getInt(wdInfo.getFont_size());
            if (wdInfo.getFont_color() != null) {
                font_color = NumUtils.getInt(wdInfo.getFont_color());
            } else {
                if (font_color != -1) {
                    font_color = -1;
                }
            }

            // Raw JSON array of items not yet shown; onDataSetChanged takes its next page from
            // here.
            cacheData = wdInfo.getCache_data();
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }

        return dataList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_wb_list_item);
        // Positions past the end of dataList get the bare layout instead of failing in get.
        if (position >= dataList.size()) {
            return rv;
        }

        WeiboHotData data = dataList.get(position);

        if (contentLines > 0) {
            rv.setInt(R.id.wwli_title_tv, "setMaxLines", contentLines);
        }
        if (-1 != font_color) {
            BaseWidget.setTextViewColor(rv, R.id.wwli_title_tv, font_color);
        } else {
            // Without a custom colour, the first three rows are highlighted only when more than
            // five items are listed; with 4 items, for example, every row uses the plain colour.
            if (getCount() > 5 && position < 3) {
                BaseWidget.setTextViewColor(rv, R.id.wwli_sort_num_tv, MyTool.getColor(context, R.color.wb_hot_item_top_color));
                BaseWidget.setTextViewColor(rv, R.id.wwli_title_tv, MyTool.getColor(context, R.color.wb_hot_item_top_color));
            } else {
                BaseWidget.setTextViewColor(rv, R.id.wwli_sort_num_tv, MyTool.getColor(context, R.color.wb_hot_item_color));
                BaseWidget.setTextViewColor(rv, R.id.wwli_title_tv, MyTool.getColor(context, R.color.wb_hot_item_color));
            }

        }
        // The stored value is an offset added to 15 sp, so a stored 3 draws both texts at 18 sp; 0
        // or less keeps the layout's size.
        if (font_size_zoom_int > 0) {
            rv.setTextViewTextSize(R.id.wwli_sort_num_tv, TypedValue.COMPLEX_UNIT_SP, font_size_zoom_int + 15);
            rv.setTextViewTextSize(R.id.wwli_title_tv, TypedValue.COMPLEX_UNIT_SP, font_size_zoom_int + 15);
        }

        // The rank shown is the 1-based row position, not the item's own sort field.
        rv.setTextViewText(R.id.wwli_sort_num_tv, String.valueOf(position + 1));
        rv.setTextViewText(R.id.wwli_title_tv, data.getWord());

        // Only values that start with http and are longer than 3 characters are fetched; anything
        // else clears the image view, and a failed fetch is only printed.
        if (data.getImg() != null && data.getImg().length() > 3 && data.getImg().startsWith("http")) {
            try{

                Bitmap bitmap = GlideUtils.getInstance(context).getSmallBitmap(data.getImg());
                WidgetCommUtils.setListImageViewBitmap(rv, R.id.wwli_emoji_iv, bitmap);

            } catch (Exception e){
                e.printStackTrace();
            }

        } else {
            rv.setImageViewBitmap(R.id.wwli_emoji_iv, null);
        }


        String status = data.getStatus();
        // Each known status string maps to its own badge drawable; any other value, null included,
        // clears the badge.
        if ("热".equals(status)) {
            rv.setImageViewResource(R.id.wwli_status_iv, R.drawable.icon_wb_hot);
        } else if ("沸".equals(status)) {
            rv.setImageViewResource(R.id.wwli_status_iv, R.drawable.icon_wb_boiling);
        } else if ("新".equals(status)) {
            rv.setImageViewResource(R.id.wwli_status_iv, R.drawable.icon_wb_new);
        } else if ("荐".equals(status)) {
            rv.setImageViewResource(R.id.wwli_status_iv, R.drawable.icon_wb_recommend);
        } else if ("爆".equals(status)) {
            rv.setImageViewResource(R.id.wwli_status_iv, R.drawable.icon_wb_burst);
        } else {
            rv.setImageViewBitmap(R.id.wwli_status_iv, null);
        }


        // This fill-in intent is merged into the collection's click template and carries the word,
        // url and data type to whatever handles the action.
        Intent selectIntent = new Intent();
        selectIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        String word = data.getWord();
        // Topic searches expect the word wrapped in '#'
        if (word != null && data.getUrl() != null && !word.contains("#") && !word.startsWith("%23") && (data.getUrl().contains("q=%23") || data.getUrl().contains("q%3D%23"))) {
            // %23 is the URL-encoded '#' and q%3D%23 is the encoded form of q=#, so a word abc
            // with a url containing q=%23 is sent as #abc#, while words already holding '#' or
            // starting with %23 are left as they are.
            word = LogUtils.concat("#", word, "#");
        }
        selectIntent.putExtra("word", word);
        selectIntent.putExtra("url", data.getUrl());
        selectIntent.putExtra("dataType", data.getData_type());

        rv.setOnClickFillInIntent(R.id.wwli_layout, selectIntent);


        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same item layout.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the row positions.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        // Requests within 1000 ms of the previous finished refresh are dropped, leaving dataList
        // and the config fields unchanged.
        if (System.currentTimeMillis() - lastTime < 1000) {
            return;
        }
        getConfig();

        try {
            List<WeiboHotData> list = null;

            // Cache text of three or fewer characters, such as an empty array [], counts as no
            // cache, and dataList then keeps the items from the last refresh.
            if (!(cacheData == null || cacheData.length() <= 3)) {
                list = JSON.parseArray(cacheData, WeiboHotData.class);
            }

            if (list != null && !list.isEmpty()) {
                List<WeiboHotData> weiboHotDataList = null;
                if (!dataList.isEmpty()) {
                    dataList.clear();
                }

                // Takes the first loadCount items and removes them from the parsed list; with 25
                // cached and loadCount 10, the refreshes show 10 and leave 15, then show 10 and
                // leave 5, then show the last 5.
                if (list.size() > loadCount) {
                    weiboHotDataList = list.subList(0, loadCount);
                    // ArrayList.addAll copies the subList's elements, so the removals below do not
                    // touch dataList.
                    dataList.addAll(weiboHotDataList);

                    for (int i = 0; i < loadCount; i++) {
                        list.remove(0);
                    }

                } else {
                    dataList.addAll(list);

                    list.clear();
                }

                // Writes the remainder back so the next refresh starts after this page; an emptied
                // list is stored as [], which the length check above treats as no cache.
                WidgetDaoImpl.getInstance(context).updateCommWidgetCacheData(mAppWidgetId, JSON.toJSONString(list), false);
            }

            // A placeholder row with the unable-to-get-data text keeps the widget from showing an
            // empty list.
            if (dataList.isEmpty()) {
                WeiboHotData data = new WeiboHotData();
                data.setSort("1");
                data.setCount("0");
                data.setWord(context.getString(R.string.unable_get_data));
                dataList.add(data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }

        // This runs after every pass that was not throttled, even a failed one, because getConfig
        // and the block above both catch their exceptions.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {

    }
}
