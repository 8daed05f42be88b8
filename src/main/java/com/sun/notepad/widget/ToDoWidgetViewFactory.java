package com.sun.notepad.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.annotation.Dimension;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.sun.common.model.ToDoWidgetAttrConfig;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.db.table.ToDoModel_Table;
import com.sun.magic.widget.factory.CalendarWidgetViewFactory;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ToDoWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = "ToDoWidgetViewFactory";
    public List<ToDoWidgetVo> datas;
    private final Context context;
    /**
     * Taken from the launching intent, or INVALID_APPWIDGET_ID if the extra is absent; it keys
     * both the stored widget settings and the calendar's selected month.
     */
    private final int mAppWidgetId;
    private String styleKey;
    private int loadCount;
    /**
     * The values -1 and -12 both mean no custom colour: the stock checkbox drawables are used and
     * the content text colour is not overridden.
     */
    private int font_color = -1;
    private boolean is_show_finsh_item;
    /**
     * Only read from config while finished items are hidden; otherwise getConfig forces it false.
     */
    private boolean is_show_today_finsh_item;
    private String note_category_name;
    private int contentLines = 1;
    /**
     * Added to the per-style sp offset in getViewAt; zero or less keeps the layout's own text
     * size.
     */
    private int fontsize_zoom_int;
    /**
     * Picks the last ORDER BY key: 1 modifytime ASC, 2 createtime DESC, 3 createtime ASC, 4
     * content ASC, anything else modifytime DESC.
     */
    private int note_sort_mode = 1;

    public ToDoWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Copies the widget's stored settings into fields. With no stored model it returns and every
     * field keeps its previous value. Any exception, such as a non-numeric sort mode in parseInt,
     * is caught and shown as a toast, so the fields after the failing one also keep their old
     * values.
     */
    public void getConfig() {
        try {
            final WidgetDaoImpl widgetDaoImpl = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel model = widgetDaoImpl.queryCommWidgetInfoByWid(mAppWidgetId);
            if (null == model) {
                MyTool.printLog(TAG,"=======================No ToDoWidget Data");
                return;
            }
            ToDoWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(model, ToDoWidgetAttrConfig.class);
            // A missing attribute config falls back to a default object so the status reads below
            // still run.
            if (null == config) config = new ToDoWidgetAttrConfig();
            styleKey = model.getStyleMode();
            contentLines = NumUtils.getInt(model.getContent_show_lines());
            loadCount = NumUtils.getInt(model.getMax_show_count());
            // Clamps so the query's LIMIT is never below 1, e.g. a stored count of 0 becomes LIMIT
            // 1.
            if (loadCount <= 0) loadCount = 1;
            note_sort_mode = Integer.parseInt(model.getSort_mode());
            fontsize_zoom_int = NumUtils.getInt(model.getFont_size());
            is_show_finsh_item = WidgetCommUtils.getStatus(config.getIs_show_finish_item());
            note_category_name = model.getContent_category();
            // When all finished items are shown, the "finished today" OR clause would add nothing,
            // so the flag is kept false.
            if (!is_show_finsh_item)
                is_show_today_finsh_item = WidgetCommUtils.getStatus(config.getIs_show_today_finish_item());
            else {
                if (is_show_today_finsh_item) is_show_today_finsh_item = false;
            }
            font_color = NumUtils.getInt(model.getFont_color());
            showLine = WidgetCommUtils.getStatus(config.getIs_show_line());
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.showToastAuto(context, context.getString(R.string.program_error));
        }
    }

    @Override
    public void onCreate() {
        // Loads only when nothing is loaded yet, so a factory that already holds rows does not
        // query again.
        if (datas == null || datas.isEmpty()) {
            onDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Each getViewAt call replaces this with a fresh RemoteViews; it only holds the most recently
     * built row.
     */
    private RemoteViews rv;

    @Override
    public RemoteViews getViewAt(final int position) {
        int remoteLayoutId;
        int offsetSp;
        // The style picks the row layout and the base sp that the font zoom is added to: T_2/T_3
        // use 13, others 14. For example, T_2 with font size 4 gives 17sp.
        if ("T_2".equals(styleKey) || "T_3".equals(styleKey)) {
            remoteLayoutId = R.layout.widget_item_to_do_view_2;
            rv = new RemoteViews(context.getPackageName(), remoteLayoutId);
            offsetSp = 13;
        } else if ("T_4".equals(styleKey)) {
            remoteLayoutId = R.layout.widget_item_to_do_view_3;
            rv = new RemoteViews(context.getPackageName(), remoteLayoutId);
            offsetSp = 14;
        } else if ("T_5".equals(styleKey)) {
            remoteLayoutId = R.layout.widget_item_to_do_view_5;
            rv = new RemoteViews(context.getPackageName(), remoteLayoutId);
            offsetSp = 14;
        } else {
            remoteLayoutId = R.layout.widget_item_to_do_view;
            rv = new RemoteViews(context.getPackageName(), remoteLayoutId);
            offsetSp = 14;
        }
        // A position past the loaded rows gets an unfilled row of the chosen layout instead of an
        // index error.
        if (position >= datas.size()) {
            return rv;
        }
        ToDoWidgetVo model = datas.get(position);
        if (-12 != font_color && font_color != -1) {
            // 设置文本颜色
            BaseWidget.setTextViewColor(rv, R.id.tdw_content_tv, font_color);
        }
        rv.setInt(R.id.tdw_content_tv, "setMaxLines", contentLines); // setMaxLines 设置显示文字行数
        if (fontsize_zoom_int > 0)
            rv.setTextViewTextSize(R.id.tdw_content_tv, Dimension.SP, fontsize_zoom_int + offsetSp);
        rv.setTextViewText(R.id.tdw_content_tv, model.getContent());
        // Rows in the T_4 layout get no checkbox image or checkbox click extras.
        if (!"T_4".equals(styleKey)) {
            int status = NumUtils.getInt(model.getItem_status());
            // With no custom colour, or in T_5, a stock drawable is chosen by style and by status,
            // where 1 means checked. Any other style with a custom colour gets bitmaps tinted with
            // font_color.
            if ((-1 == font_color || -12 == font_color) || "T_5".equals(styleKey)) {
                rv.setImageViewResource(R.id.tdw_cb_iv, "T_5".equals(styleKey) ? status == 1 ? R.drawable.ic_todo5_checkbox_on : R.drawable.ic_todo5_checkbox_off : ("T_2".equals(styleKey) || "T_3".equals(styleKey)) ? status == 1 ? R.drawable.btn_check_buttonless_on_dark : R.drawable.btn_check_buttonless_off_dark :
                                status == 1 ? R.drawable.btn_check_buttonless_on_white : R.drawable.btn_check_buttonless_off_white);
            } else {
                // iconColor records the colour the cached bitmaps were tinted with; a different
                // font_color forces both to be rebuilt.
                boolean needRefresh = iconColor != font_color;
                if (needRefresh) {
                    iconColor = font_color;
                }
                if (status == 1) {
                    if (null == selectIcon || needRefresh) {
                        try {
                            selectIcon = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.btn_check_buttonless_on_white, font_color),true);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    // If tinting failed, the bitmap is still null and the layout's default image
                    // stays.
                    if (null != selectIcon && !selectIcon.isRecycled()) {
                        rv.setImageViewBitmap(R.id.tdw_cb_iv, selectIcon);
                    }
                } else {
                    if (null == noSelectIcon || needRefresh) {
                        try {
                            noSelectIcon = BitmapUtil.drawableToBitmap(BitmapUtil.getDrawable(context, R.drawable.btn_check_buttonless_off_white, font_color),true);
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    if (null != noSelectIcon && !noSelectIcon.isRecycled()) {
                        rv.setImageViewBitmap(R.id.tdw_cb_iv, noSelectIcon);
                    }
                }
            }
            // Fill-in intents only supply extras that merge into the collection's click template.
            // "type" 2 marks a checkbox tap and type 1 a row tap, each carrying the item's _id.
            Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
            intent.setAction("com.sun.magic.widget.comm.action.CLICK");
            intent.putExtra("itemId", model.get_id());
            intent.putExtra("type", 2);
            rv.setOnClickFillInIntent(R.id.tdw_cb_iv, intent);
        }
        // T_2/T_3 and T_4 show the category, or the R.string.no text when the item has none.
        if (remoteLayoutId == R.layout.widget_item_to_do_view_2 || remoteLayoutId == R.layout.widget_item_to_do_view_3) {
            boolean hasCategory = StringUtils.isNotEmpty(model.getCategory_name());
            if (hasCategory) {
                rv.setTextViewText(R.id.tdw_category_tv, model.getCategory_name());
            } else {
                rv.setTextViewText(R.id.tdw_category_tv, context.getString(R.string.no));
            }
            // With any positive zoom, T_4 sets fixed sizes from its offset alone: 14 × 0.92 =
            // 12.88 for the line and 14 × 0.71 = 9.94 for the category.
            if (remoteLayoutId == R.layout.widget_item_to_do_view_3 && fontsize_zoom_int > 0) {
                WidgetCommUtils.setTextViewSize(rv, R.id.line_tv, offsetSp * 0.92f);
                WidgetCommUtils.setTextViewSize(rv, R.id.tdw_category_tv, offsetSp * 0.71f);
            }
        } else if (remoteLayoutId == R.layout.widget_item_to_do_view_5) {
            // Paint flags are set in both branches, so strike-through is added for completed items
            // and removed for open ones on every bind.
            int status = NumUtils.getInt(model.getItem_status());
            if (status == 1) {
                BaseWidget.setTextViewColor(rv, R.id.tdw_content_tv, 0xFF9CA3AF);
                rv.setInt(R.id.tdw_content_tv, "setPaintFlags", Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // A custom colour was already applied above; the dark default is used only when
                // none is set.
                if (font_color == -1 || font_color == -12) {
                    BaseWidget.setTextViewColor(rv, R.id.tdw_content_tv, 0xFF1F2937);
                }
                rv.setInt(R.id.tdw_content_tv, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            }
            // T_5 labels are filled in by preComputeRelativeDateLabels during the data load; a
            // null label shows as empty text.
            String label = model.getRelativeDateLabel();
            rv.setTextViewText(R.id.tdw_category_tv, label != null ? label : "");
        } else if (remoteLayoutId == R.layout.widget_item_to_do_view) {
            // The divider takes the font colour only when lines are enabled; otherwise it is
            // transparent.
            BackgroundUtils.setRemoteViewBackgroundColor(rv,R.id.tdw_line_tv, showLine ? font_color : Color.TRANSPARENT);
        }
        Intent intent = new Intent(); // 点击事件的Intent
        intent.setAction("com.sun.magic.widget.comm.action.CLICK"); // 设置action,和Provider中的值对应
        intent.putExtra("itemId", model.get_id());
        intent.putExtra("type", 1);
        // 点击事件填充Intent,从事件集合中找出对应的intent数据
        rv.setOnClickFillInIntent(remoteLayoutId == R.layout.widget_item_to_do_view_3 ? R.id.tdw_item_layout
                : remoteLayoutId == R.layout.widget_item_to_do_view_5 ? R.id.tdw_item_layout : R.id.tdw_content_tv, intent);
        // After the last position the cached icons are dropped without recycling, so the next
        // binding pass tints them again.
        if (position >= datas.size() - 1) {
            selectIcon = null;
            noSelectIcon = null;
        }
        return rv;
    }

    @Override
    public void onDataSetChanged() {
        MyTool.printLog(TAG,"=======================onDataSetChanged");
        // Calls within 200 ms of the last load return early and keep the current rows. lastTime is
        // stamped after getConfig and before the query.
        if (System.currentTimeMillis() - lastTime < 200) {
            MyTool.printLog(TAG,"=======================onDataSetChanged return.");
            return;
        }
        getConfig();
        lastTime =  System.currentTimeMillis();
        // The existing list is reused and cleared, so callers holding datas see the new rows.
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            if (!datas.isEmpty()) {
                datas.clear();
            }
        }
        try {
            StringBuilder dbSql = new StringBuilder(256);
            // The WHERE clause keeps open items (status 0), plus status 1 when finished items are
            // shown. The optional OR clause also keeps items finished today: their completetime
            // must start with the same yyyy-MM-dd text that SQLite's date('now','localtime')
            // returns.
            dbSql.append(SQLite.select().from(ToDoModel.class).getQuery());
            dbSql.append(" WHERE (");
            dbSql.append(ToDoModel_Table.item_status.getCursorKey());
            dbSql.append(" in (0");
            if (is_show_finsh_item) {
                dbSql.append(",1");
            }
            dbSql.append(")");
            if (is_show_today_finsh_item) {
                dbSql.append(" OR (");
                dbSql.append(ToDoModel_Table.item_status.getCursorKey());
                dbSql.append(" = 1 AND ");
                dbSql.append(ToDoModel_Table.completetime.getCursorKey());
                dbSql.append(" is not null AND date('now', 'localtime') = substr(");
                dbSql.append(ToDoModel_Table.completetime.getCursorKey());
                dbSql.append(", 1, 10))");
            }
            dbSql.append(")");

            String selectYearMonth = CalendarWidgetViewFactory.getSelectYearMonth(mAppWidgetId);
            MyTool.printLog(TAG,"selectYearMonth:" + selectYearMonth);
            // The date filter applies to T_2 and T_4, or whenever a calendar selection longer than
            // 5 characters exists. It keeps undated items, '-1' items, and target dates starting
            // with the selection. A yyyy-MM selection therefore matches the whole month, and the
            // fallback of today's yyyy-MM-dd matches only that day.
            if ("T_2".equals(styleKey) || "T_4".equals(styleKey) || (null != selectYearMonth && selectYearMonth.length() > 5)) {
                dbSql.append(" AND (");
                dbSql.append(ToDoModel_Table.target_date.getCursorKey());
                dbSql.append(" is null OR ");
                dbSql.append(ToDoModel_Table.target_date.getCursorKey());
                dbSql.append(" = '-1'");

                if (selectYearMonth != null && selectYearMonth.length() > 5) {
                    selectYearMonth = selectYearMonth.trim();
                } else {
                    selectYearMonth = null;
                }

                if (StringUtils.isEmpty(selectYearMonth)) {
                    selectYearMonth = DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                }

                dbSql.append(" OR ");
                dbSql.append(ToDoModel_Table.target_date.getCursorKey());
                dbSql.append(" LIKE '");
                dbSql.append(selectYearMonth);
                dbSql.append("%')");
            }

            // Doubling single quotes keeps a category name such as O'Brien a single SQL string
            // literal.
            if (null != note_category_name && !note_category_name.isEmpty()) {
                dbSql.append(" AND ");
                dbSql.append(ToDoModel_Table.category_name.getCursorKey());
                dbSql.append(" = '");
                // 单引号转义，避免分类名破坏 SQL
                dbSql.append(note_category_name.replace("'", "''"));
                dbSql.append("'");
            }

            // Items with a NULL or empty user_id are always included; a logged-in user also gets
            // rows with their own id.
            dbSql.append(" AND (");
            dbSql.append(ToDoModel_Table.user_id.getCursorKey());
            dbSql.append(" IS NULL OR ");
            dbSql.append(ToDoModel_Table.user_id.getCursorKey());
            dbSql.append(" = '' ");
            if (LoginUserModel.isLogin(context)) {
                dbSql.append(" OR ");
                dbSql.append(ToDoModel_Table.user_id.getCursorKey());
                dbSql.append(" = '");
                dbSql.append(LoginUserModel.getLoginUserData(context).getUserid());
                dbSql.append("'");
            }
            dbSql.append(")");

            // Pinned rows come first, newest pin first, then open before completed, then the
            // configured sort key.
            dbSql.append(" ORDER BY ");

            dbSql.append(ToDoModel_Table.is_top.getCursorKey());
            dbSql.append(" DESC, ");
            dbSql.append(ToDoModel_Table.top_time.getCursorKey());
            dbSql.append(" DESC, ");

            dbSql.append(ToDoModel_Table.item_status.getCursorKey());
            dbSql.append(" ASC, ");

            if (1 == note_sort_mode) {
                dbSql.append(ToDoModel_Table.modifytime.getCursorKey());
                dbSql.append(" ASC");
            } else if (2 == note_sort_mode) {
                dbSql.append(ToDoModel_Table.createtime.getCursorKey());
                dbSql.append(" DESC");
            } else if (3 == note_sort_mode) {
                dbSql.append(ToDoModel_Table.createtime.getCursorKey());
                dbSql.append(" ASC");
            } else if (4 == note_sort_mode) {
                dbSql.append(ToDoModel_Table.content.getCursorKey());
                dbSql.append(" ASC");
            } else {
                dbSql.append(ToDoModel_Table.modifytime.getCursorKey());
                dbSql.append(" DESC");
            }

            dbSql.append(" LIMIT ");
            dbSql.append(loadCount);

            String sqlStr = dbSql.toString();
            MyTool.printLog(TAG,"=================sqlStr：" + sqlStr);
            NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(context);
            // The DAO's daily reset runs before the query, so any status it changes is already
            // reflected in this load.
            dao.resetEveryDayToDoStatus(context);
            List<ToDoModel> list = dao.queryToDoList(sqlStr);
            if (list != null && !list.isEmpty()) {
                for (ToDoModel item : list) {
                    datas.add(new ToDoWidgetVo(item));
                }
            }
            MyTool.printLog(TAG,"====================查询待办事项数量：" + datas.size());
            // 预计算待办相对日期
            if ("T_5".equals(styleKey) && !datas.isEmpty()) {
                // Only the T_5 layout shows relative date labels, so other styles skip this work.
                preComputeRelativeDateLabels();
            }
        } catch (Exception e) {
            // A failure here leaves datas with whatever rows were added before the exception.
            AppUtils.printStackTrace(e);
            MyTool.doException(context,TAG,e);
        }
    }

    @Override
    public void onDestroy() {
        BitmapUtil.recycle(selectIcon);
        selectIcon = null;
        BitmapUtil.recycle(noSelectIcon);
        noSelectIcon = null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four row layouts getViewAt can inflate.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row's place in the list, not the to-do item.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    /**
     * Set by getConfig; only the default layout's divider reads it.
     */
    private boolean showLine;
    /**
     * Time of the last load that passed the debounce check in onDataSetChanged.
     */
    private long lastTime;

    private Bitmap selectIcon;
    private Bitmap noSelectIcon;
    /**
     * Starts as white, so the first custom font colour that differs from white causes the cached
     * icons to be rebuilt.
     */
    private int iconColor = Color.WHITE;

    /**
     * 预计算待办相对日期标签，在数据刷新时完成
     */
    private void preComputeRelativeDateLabels() {
        try {
            // Midnight today in local time is the base that each target date is compared with.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long todayMillis = cal.getTimeInMillis();

            DateFormat sdfYmdFormat = DateUtils.getDateFormat("yyyy-MM-dd");

            // A locale-appropriate month/day pattern, used for dates more than one day back or two
            // days ahead.
            String pattern = LocaleDateFormatUtils.getBestDateTimePattern(context, "Md", "/");
            DateFormat fmt = DateUtils.getDateFormat(pattern);

            String todayStr = context.getString(R.string.relative_today);
            String tomorrowStr = context.getString(R.string.relative_tomorrow);
            String dayAfterStr = context.getString(R.string.relative_day_after);
            String yesterdayStr = context.getString(R.string.relative_yesterday);
            String everyDayStr = context.getString(R.string.everyday);

            for (ToDoWidgetVo item : datas) {
                String targetDate = item.getTarget_date();

                // Undated items get an empty label.
                if (targetDate == null || targetDate.isEmpty()) {
                    item.setRelativeDateLabel("");
                    continue;
                }

                // A target_date of "-1" marks a repeating item and is labelled with the "everyday"
                // string.
                if ("-1".equals(targetDate)) {
                    item.setRelativeDateLabel(everyDayStr);
                    continue;
                }
                // 无法解析时保留原始日期文本
                String label = targetDate;
                // Only the first 10 characters (yyyy-MM-dd) are parsed; shorter text is shown
                // unchanged. A ParseException jumps to the outer catch, so the remaining items
                // keep a null label.
                if (targetDate.length() >= 10) {
                    Date targetDateObj = sdfYmdFormat.parse(targetDate.substring(0, 10));
                    if (targetDateObj != null) {
                        // Both times are local midnights, so a target one day ahead gives
                        // 86,400,000 / 86,400,000 = 1, which becomes "tomorrow", and a target one
                        // day back gives -1, which becomes "yesterday".
                        long dayDiff = (targetDateObj.getTime() - todayMillis) / (24 * 60 * 60 * 1000L);
                        if (dayDiff == 0) {
                            label = todayStr;
                        } else if (dayDiff == 1) {
                            label = tomorrowStr;
                        } else if (dayDiff == 2) {
                            label = dayAfterStr;
                        } else if (dayDiff == -1) {
                            label = yesterdayStr;
                        } else {
                            label = fmt.format(targetDateObj);
                        }
                    }
                }
                item.setRelativeDateLabel(label);
            }

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }
}
