/*
 * Shows a hot-search list widget from a JSON list cached in the widget's database record.
 * onDataSetChanged runs at most once per second. It calls getConfig to read the style, fonts,
 * currCode and cached JSON for mAppWidgetId, then parses that JSON into dataList. If the parse
 * gives no rows, it adds a single placeholder row. getViewAt picks one of four row layouts by
 * styleKey and fills in the rank, the title and an optional remote image. It colors the text by
 * layout and settings and attaches a click fill-in intent with the word, the URL and currCode.
 * Images load through a GlideUtils instance created on first use and released in onDestroy.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.TopSearchData;
import com.sun.common.model.WeiboHotListWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseRemoteViewsFactory;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class HotListWidgetViewFactory extends BaseRemoteViewsFactory {

    private final String TAG = "HotListWidgetViewFactory";
    private long lastTime;

    private GlideUtils glideUtils;
    private final Context context;
    private final List<TopSearchData> dataList;
    private String cacheData;
    private final int mAppWidgetId;
    /**
     * Taken from the record's curr_data and compared as plain strings. It chooses the thumbnail
     * rule, the default color palette and the word wrapping in click intents.
     */
    private String currCode;

    /**
     * For both colors, -1 means unset.
     */
    private int font_color = -1;
    private int font_color2 = -1;
    private int font_size_int;
    private int contentLines = 1;
    /**
     * True when the attribute config asks for it or the user is not a member; only the default
     * layout reads this flag.
     */
    private boolean isAutoFontColor;
    private String styleKey;
    /**
     * Replaced on every getViewAt call, so it holds only the row built last.
     */
    private RemoteViews rv;

    public HotListWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        dataList = new ArrayList<>();
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Returns early without a record, keeping the previous values. Exceptions are saved through
     * AppUtils.
     */
    public void getConfig() {

        try {
            MagicWidgetModel sunWidgetModel = WidgetDaoImpl.getInstance(
                    context).queryCommWidgetInfoByWid(mAppWidgetId);
            if (null == sunWidgetModel) {
                MyTool.printLog(TAG, "=======================No Widget Data");
                return;
            }

            styleKey = sunWidgetModel.getStyleMode();

            contentLines = NumUtils.getIntNeg(sunWidgetModel.getContent_show_lines());
            font_size_int = NumUtils.getIntNeg(sunWidgetModel.getFont_size());

            if (null != sunWidgetModel.getFont_color()) {
                font_color = NumUtils.getIntNeg(sunWidgetModel.getFont_color());
            } else if (-1 != font_color) {
                font_color = -1;
            }

            currCode = sunWidgetModel.getCurr_data();

            WeiboHotListWidgetAttrConfig attrConfig;
            // Only JSON longer than three characters is parsed; a shorter string such as "{}"
            // falls back to a default config.
            if (!StringUtils.isEmpty(sunWidgetModel.getWidget_attr_json()) && sunWidgetModel.getWidget_attr_json().length() > 3) {
                attrConfig = JSON.parseObject(sunWidgetModel.getWidget_attr_json(), WeiboHotListWidgetAttrConfig.class);
            } else {
                attrConfig = new WeiboHotListWidgetAttrConfig();
            }

            // Non-members always get automatic colors, whatever the stored flag says.
            isAutoFontColor = WidgetCommUtils.getStatus(attrConfig.getIs_auto_font_color()) || !LoginDataUtils.isMember(context);
            font_color2 = NumUtils.getInt(attrConfig.getFont_color_2());

            // Raw JSON, parsed later by onDataSetChanged.
            cacheData = sunWidgetModel.getCache_data();

        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Creates the GlideUtils instance on first use and reuses it until onDestroy clears it.
     */
    public GlideUtils getGlideUtils() {
        if (null != glideUtils) {
            return glideUtils;
        }
        glideUtils = GlideUtils.getInstance(context);
        return glideUtils;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        int layoutRes;
        // A null or unknown styleKey selects the default layout.
        if ("H_2".equals(styleKey)) {
            layoutRes = R.layout.widget_layout_sun_hot_list_item_2;
        } else if ("H_3".equals(styleKey)) {
            layoutRes = R.layout.widget_layout_sun_hot_list_item_3;
        } else if ("H_4".equals(styleKey)) {
            layoutRes = R.layout.widget_layout_sun_hot_list_item_4;
        } else {
            layoutRes = R.layout.widget_layout_sun_hot_list_item;
        }

        rv = new RemoteViews(context.getPackageName(), layoutRes);

        // A position past the end of the list gets an empty row of the chosen layout instead of an
        // exception.
        if (position >= dataList.size()) {
            return rv;
        }
        TopSearchData data = dataList.get(position);

        if (contentLines > 0) {
            rv.setInt(R.id.wshli_title_tv, "setMaxLines", contentLines);
        }

        if (font_size_int > 0) {
            rv.setTextViewTextSize(R.id.wshli_sort_num_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            rv.setTextViewTextSize(R.id.wshli_title_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
        }
        // The rank shown is position + 1, not the stored num.
        rv.setTextViewText(R.id.wshli_sort_num_tv, String.valueOf(position + 1));
        rv.setTextViewText(R.id.wshli_title_tv, data.getWord());

        String data_url = data.getIcon();
        String data_url_img = data.getThumbnail();

        // The icon wins when it is a non-null string of more than three characters starting with
        // "http". Two URL patterns matched in the code are center-cropped to 50×50; other icons
        // use getSmallBitmap. A failed load is printed and leaves the image unset.
        if (null != data_url && data_url.length() > 3 && data_url.startsWith("http")) {

            try {
                if (data_url.contains("simg.s.weibo.com/moter/flags/") || data_url.contains("simg.s.weibo.com/20200925")) {
                    WidgetCommUtils.setListImageViewBitmap(rv, R.id.wshli_emoji_iv, getGlideUtils().centerCrop(data_url, 50, 50));
                } else {
                    WidgetCommUtils.setListImageViewBitmap(rv, R.id.wshli_emoji_iv, getGlideUtils().getSmallBitmap(data_url));
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

        } else if (null != data_url_img && data_url_img.length() > 3 && data_url_img.startsWith("http") && "zh".equals(currCode)) {
            try {
                WidgetCommUtils.setListImageViewBitmap(rv, R.id.wshli_emoji_iv, getGlideUtils().getSmallBitmap(data_url_img, DensityUtils.getDimensionInt(context, R.dimen.widget_padding)));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        } else {
            // With neither image usable, the image view gets no bitmap.
            rv.setImageViewBitmap(R.id.wshli_emoji_iv, null);
        }

        // On the default layout a custom color is used only when auto color is off and font_color
        // is set. Otherwise the color comes from a palette picked by currCode, where null and
        // unrecognized codes use the wb colors. The first three rows get the "top" color only when
        // there are more than five rows. Example: with 10 rows, position 2 gets the top color;
        // with 4 rows, every row gets the normal color.
        if (layoutRes == R.layout.widget_layout_sun_hot_list_item) {

            if (!isAutoFontColor && -1 != font_color) {
                BaseWidget.setTextViewColor(rv, R.id.wshli_sort_num_tv, font_color);
                BaseWidget.setTextViewColor(rv, R.id.wshli_title_tv, font_color);
            } else {
                int color;
                if (getCount() > 5 && position < 3) {
                    if ("bd".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.bd_hot_item_top_color);
                    } else if ("zh".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.zh_hot_item_top_color);
                    } else if ("dy".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.dy_hot_item_top_color);
                    } else if ("bili".equals(currCode) || "xhs".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.bilibili_hot_item_top_color);
                    } else {
                        color = MyTool.getColor(context, R.color.wb_hot_item_top_color);
                    }
                } else {
                    if ("bd".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.bd_hot_item_color);
                    } else if ("zh".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.zh_hot_item_color);
                    } else if ("dy".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.dy_hot_item_color);
                    } else if ("bili".equals(currCode) || "xhs".equals(currCode)) {
                        color = MyTool.getColor(context, R.color.bilibili_hot_item_color);
                    } else {
                        color = MyTool.getColor(context, R.color.wb_hot_item_color);
                    }
                }

                BaseWidget.setTextViewColor(rv, R.id.wshli_sort_num_tv, color);
                BaseWidget.setTextViewColor(rv, R.id.wshli_title_tv, color);
            }
        } else if (layoutRes == R.layout.widget_layout_sun_hot_list_item_2 || layoutRes == R.layout.widget_layout_sun_hot_list_item_4) {
            setText(rv, R.id.hot_tv, StringUtils.trim(data.getHot_s()));

            if (-1 != font_color) {
                BaseWidget.setTextViewColor(rv, R.id.wshli_sort_num_tv, font_color);
            }

            if (-1 != font_color2) {
                BaseWidget.setTextViewColor(rv, R.id.wshli_title_tv, font_color2);
                BaseWidget.setTextViewColor(rv, R.id.hot_tv, AppUtils.getAlphaColor(font_color2, 0.55f));
            }

        } else if (layoutRes == R.layout.widget_layout_sun_hot_list_item_3) {

            if (-1 != font_color) {
                BaseWidget.setTextViewColor(rv, R.id.wshli_sort_num_tv, font_color);
            }

            if (-1 != font_color2) {
                BaseWidget.setTextViewColor(rv, R.id.wshli_title_tv, font_color2);
            }
        }

        Intent i = new Intent();
        i.setAction("com.sun.magic.widget.comm.action.CLICK");

        // For currCode "wb", the word is wrapped in '#' when it has no '#', does not start with
        // "%23" (an encoded '#'), and the URL query value starts with an encoded '#'. Example:
        // word "abc" with a URL containing "q=%23abc" becomes "#abc#".
        String searchWord = data.getWord();
        if ("wb".equals(currCode) && null != searchWord && null != data.getUrl()) {
            if (!searchWord.contains("#") && !searchWord.startsWith("%23")) {
                if (data.getUrl().contains("q=%23") || data.getUrl().contains("q%3D%23")) {
                    searchWord = "#" + searchWord + "#";
                }
            }
        }

        i.putExtra("word", searchWord);
        i.putExtra("url", data.getUrl());
        i.putExtra("clickCode", currCode);
        i.putExtra("dataType", data.getDataType());

        // The fill-in intent is attached to the whole row layout, so a tap anywhere on the row
        // sends it.
        rv.setOnClickFillInIntent(R.id.wshli_layout, i);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public void onCreate() {

        // Loads only when the list is still empty.
        if (dataList.isEmpty()) {
            onDataSetChanged();
        }
    }

    @Override
    public void onDataSetChanged() {
        // A call within 1000 ms of the last finished reload is skipped; the first call always runs
        // because lastTime starts at 0.
        if (System.currentTimeMillis() - lastTime < 1000) return;
        getConfig();
        try {
            if (!dataList.isEmpty())
                dataList.clear();
            // Cached JSON of three characters or fewer is ignored. If parsing throws, control
            // jumps to the catch before the placeholder step, so the list stays empty.
            if (null != cacheData && cacheData.length() > 3) {
                dataList.addAll(JSON.parseArray(cacheData, TopSearchData.class));
            }

            // With no rows, a single entry with num 1 and the unable_get_data text is shown
            // instead.
            if (dataList.isEmpty()) {
                TopSearchData emptyData = new TopSearchData();
                emptyData.setNum(1);
                emptyData.setWord(context.getString(R.string.unable_get_data));
                dataList.add(emptyData);
            }

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(context, TAG, e);
        }

        // Set even after an exception, so the next reload is throttled either way.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        // Drops the loader reference; getGlideUtils fetches a new one if rows are drawn again.
        glideUtils = null;
    }

}
