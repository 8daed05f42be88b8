/*
 * Supplies the rows of a home-screen collection widget that lists notes. onDataSetChanged first
 * reloads this widget's display settings from its stored record through getConfig. It then queries
 * notes for the configured category, sort order and limit into the shared datas list. getCount and
 * getViewAt read that list and the settings fields to build one RemoteViews per note, each
 * carrying a click fill-in intent with the note id. A refresh that starts less than 200 ms after
 * the previous one finished is skipped.
 */
package com.sun.notepad.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.NoteListWidgetAttrConfig;
import com.sun.common.model.OrderByModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.NoteModel_Table;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = getClass().getSimpleName();
    /**
     * Taken from the service intent; it falls back to AppWidgetManager.INVALID_APPWIDGET_ID when
     * the extra is absent, and getConfig uses it to find this widget's stored record.
     */
    private final int mAppWidgetId;
    private final Context context;
    /**
     * Cleared and refilled only in onDataSetChanged; getCount reports its size and getViewAt
     * indexes it by position, so it must not change between those calls.
     */
    public final List<NoteModel> datas;
    /**
     * Rebuilt on every getViewAt call, so it only ever holds the most recently built row.
     */
    private RemoteViews rv;
    //上一次更新时间
    private long lastTime;
    //布局样式
    private String styleKey;
    //内容行数
    private int contentLines = 1;

    private boolean show_note_time;//是否显示时间
    private boolean show_note_title;//是否显示标题
    private boolean show_note_content;//是否显示内容
    /**
     * For the three color fields, -1 means no custom color: getViewAt then leaves the layout's own
     * color.
     */
    private int time_font_color;//时间文字颜色
    private int title_font_color;//标题文字颜色
    private int content_font_color;//内容文字颜色
    private int loadCount; //记事本加载数量
    /**
     * Values above zero are added to fixed base sizes in sp: 10 for the time and 13 for the title
     * and content, so a value of 4 gives 14 sp and 17 sp.
     */
    private int fontsize_zoom_int; //字体大小
    private String note_category_name; //记事本所属分类
    /**
     * Starts at 1 (newest modification first) and keeps its last value when getConfig returns
     * early or throws.
     */
    private int note_sort_mode=1; //记事本排序方式

    private final NoteDataDaoImpl noteDataDao;

    /**
     * Returns without touching any field when no widget record exists. Any exception is passed to
     * AppUtils.doException, and fields assigned before the failure keep their new values.
     */
    public void getConfig() {
        try {
            WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel magicWidgetModel = dao.queryCommWidgetInfoByWid(mAppWidgetId);
            if (magicWidgetModel == null){
                MyTool.printLog("WidgetViewFactory", "=======================No NoteAppWidget Data");
                return;
            }
            NoteListWidgetAttrConfig listWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, NoteListWidgetAttrConfig.class);
            if (listWidgetAttrConfig == null) {
                // A missing attribute config becomes a fresh default object, so the show flags and
                // colors come from that object's defaults.
                listWidgetAttrConfig = new NoteListWidgetAttrConfig();
            }
            //是否显示时间
            show_note_time = WidgetCommUtils.getStatus(listWidgetAttrConfig.getIs_show_note_time());
            //是否显示标题
            show_note_title = WidgetCommUtils.getStatus(listWidgetAttrConfig.getIs_show_note_title());
            //是否显示内容
            show_note_content = WidgetCommUtils.getStatus(listWidgetAttrConfig.getIs_show_note_content());
            //时间文字颜色
            time_font_color = NumUtils.getInt(listWidgetAttrConfig.getTime_font_color());
            //标题文字颜色
            title_font_color = NumUtils.getInt(listWidgetAttrConfig.getTitle_font_color());
            //内容文字颜色
            content_font_color = NumUtils.getInt(listWidgetAttrConfig.getContent_font_color());

            //内容行数
            contentLines = NumUtils.getInt(magicWidgetModel.getContent_show_lines());
            //最大加载数据条数
            loadCount = NumUtils.getInt(magicWidgetModel.getMax_show_count());
            //字体大小
            fontsize_zoom_int = NumUtils.getInt(magicWidgetModel.getFont_size());
            //分类
            note_category_name = magicWidgetModel.getContent_category();
            //排序方式
            note_sort_mode = Integer.parseInt(magicWidgetModel.getSort_mode());
            //获取样式
            styleKey = magicWidgetModel.getStyleMode();
            // Only styles N_2 through N_6 replace an unset color (-1) with a resource color. Other
            // styles keep -1, so getViewAt skips setting those colors.
            if ("N_2".equals(styleKey) || "N_3".equals(styleKey)|| "N_4".equals(styleKey)|| "N_5".equals(styleKey)|| "N_6".equals(styleKey)) {
                Resources resources = context.getResources();
                if (time_font_color == -1) {
                    time_font_color = resources.getColor(R.color.hui);
                }
                if (title_font_color == -1) {
                    title_font_color = resources.getColor(R.color.black);
                }
                if (content_font_color == -1) {
                    content_font_color = resources.getColor(R.color.hui_2);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    public WidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        datas = new ArrayList<>();
        noteDataDao =NoteDataDaoImpl.getInstance(context);
    }


    @Override
    public void onCreate() {
        // datas is created in the constructor, so it is never null here; the first load happens at
        // creation whenever the list is still empty.
        if (datas == null || datas.isEmpty()) {
            onDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        //创建RemoteViews 加载item
        int layoutId = R.layout.sun_note_widget_item;
        //N_6样式使用单独的布局
        if ("N_6".equals(styleKey)){
            // N_6 rows use their own layout and, further down, the compact time label.
            layoutId = R.layout.sun_note_widget_item_6;
        }
        rv = new RemoteViews(context.getPackageName(), layoutId);


        NoteModel note = datas.get(position);
        /*显示时间*/
        if (show_note_time) {
            //判断用户是否设置时间文字颜色
            if (-1 != time_font_color) {
                BaseWidget.setTextViewColor(rv, R.id.time_tv, time_font_color);
            }
            String formatModifyTime = null;
            // A null modification time leaves the text null, which shows an empty time view.
            if (note.getModifytime() != null) {
                //N_6样式显示“刚刚”、“今天”、“昨天”等简短时间
                if ("N_6".equals(styleKey)){
                    formatModifyTime = getCompactTimeLabel(note);
                } else {
                    formatModifyTime = LocaleDateFormatUtils.formatDateTime(note.getModifytime());
                }
            }
            rv.setTextViewText(R.id.time_tv, formatModifyTime);
            //判断用户是否设置时间文字大小
            if(fontsize_zoom_int > 0 ){
                rv.setTextViewTextSize(R.id.time_tv,TypedValue.COMPLEX_UNIT_SP,fontsize_zoom_int+10);
            }
            rv.setViewVisibility(R.id.time_tv, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.time_tv, View.GONE);
        }

        /*显示标题*/
        if (show_note_title) {
            //判断用户是否设置标题文字颜色
            if (-1 != title_font_color) {
                BaseWidget.setTextViewColor(rv, R.id.title_tv, title_font_color);
            }
            String title = note.getTitle();
            // A null, empty or whitespace-only title is replaced by the note content.
            if (title == null || title.trim().isEmpty()) {
                title = note.getContent();
            }
            rv.setTextViewText(R.id.title_tv, title);
            //判断用户是否设置标题文字大小
            if(fontsize_zoom_int > 0 ){
                rv.setTextViewTextSize(R.id.title_tv,TypedValue.COMPLEX_UNIT_SP,fontsize_zoom_int+13);
            }
            rv.setViewVisibility(R.id.title_tv, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.title_tv, View.GONE);
        }

        /*显示内容*/
        if (show_note_content) {
            //判断用户是否设置内容文字颜色
            if (-1 != content_font_color) {
                BaseWidget.setTextViewColor(rv, R.id.content_tv, content_font_color);
            }
            //设置内容显示的行数
            if (contentLines > 0) {
                // A line count of zero or less keeps the layout's own max-lines setting.
                rv.setInt(R.id.content_tv, "setMaxLines", contentLines);
            }
            rv.setTextViewText(R.id.content_tv, note.getContent());
            //判断用户是否设置内容文字大小
            if(fontsize_zoom_int > 0 ){
                rv.setTextViewTextSize(R.id.content_tv,TypedValue.COMPLEX_UNIT_SP,fontsize_zoom_int+13);
            }
            rv.setViewVisibility(R.id.content_tv, View.VISIBLE);
        } else {
            rv.setViewVisibility(R.id.content_tv, View.GONE);
        }

        //填充Intent，点击条目时发送给Provider
        Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
        intent.setAction("com.sun.magic.widget.comm.action.CLICK");
        intent.putExtra("itemId", note.get_id());
        // The fill-in intent is merged into the click template that the collection view's host
        // set. The itemId extra tells the provider which note was tapped.
        rv.setOnClickFillInIntent(R.id.note_item, intent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        //在数据加载时，显示一个低版本的RemoteViews
        //这里视图加载为默认的,返回null
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types match the two row layouts, the default one and the N_6 one.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // 返回position作为该item的ID
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {
        //200毫秒内不重复刷新
        if (System.currentTimeMillis() - lastTime < 200) {
            return;
        }
        getConfig();

        try {
            List<OrderByModel> orderByList = new ArrayList<>();
            //排序方式 1-修改时间  2-创建时间降序  3-创建时间升序 4-标题
            if (1 == note_sort_mode) {
                orderByList.add(new OrderByModel(NoteModel_Table.modifytime, false));
            } else if (2 == note_sort_mode) {
                orderByList.add(new OrderByModel(NoteModel_Table.createtime, false));
            } else if (3 == note_sort_mode) {
                orderByList.add(new OrderByModel(NoteModel_Table.createtime, true));
            } else if (4 == note_sort_mode) {
                orderByList.add(new OrderByModel(NoteModel_Table.title, true));
            } else {
                orderByList.add(new OrderByModel(NoteModel_Table.modifytime, false));
            }
            List<NoteModel> list = noteDataDao.queryNoteList(note_category_name, 0, orderByList, loadCount);

            //数据刷新则删除原有数据，重新加载
            if (!datas.isEmpty()) {
                datas.clear();
            }
            if (null != list && !list.isEmpty()) {
                datas.addAll(list);
            }
            MyTool.printLog("====================查询便签数量："+datas.size());
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
        // Set even when the query failed, so a retry within 200 ms is also skipped.
        lastTime = System.currentTimeMillis();
    }


    /**
     * 获取时间简短格式化显示
     */
    private String getCompactTimeLabel(NoteModel baseModel) {
        // The checks run in order: less than 60 s in the past gives "just now"; the same calendar
        // day gives a time formatted with relative_time_format; the previous day gives
        // "yesterday"; anything else gives the full date. A future timestamp has a negative diff,
        // so it skips "just now" and falls through to the day checks. Example: a note edited 30 s
        // ago shows "just now", and one edited 3 hours ago today shows the formatted time.
        long timestamp = baseModel.getModifytime();
        long diff = System.currentTimeMillis() - timestamp;
        if (diff >= 0 && diff < 60000) {
            return context.getString(R.string.relative_just_now);
        }
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(timestamp);
        Calendar nowCalendar = Calendar.getInstance();
        if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) {
            return DateUtils.getDateFormat(context.getString(R.string.relative_time_format)).format(baseModel.getModifytime());
        }
        // Stepping back through Calendar handles a year boundary: on January 1 this moves
        // nowCalendar to December 31 of the previous year.
        nowCalendar.add(Calendar.DAY_OF_YEAR, -1);
        if (nowCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)
                && nowCalendar.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.relative_yesterday);
        }
        return DateUtils.getFormatTime(context, new Date(timestamp));

    }
}
