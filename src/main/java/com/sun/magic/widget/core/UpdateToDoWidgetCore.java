/*
 * Builds the home-screen view for a to-do widget and handles taps sent back from it. getWidgetView
 * picks a layout from the style id stored on the widget model, fills that style's header (title,
 * date, lunar or festival text, weekday row), applies a custom background for members, then binds
 * a remote list adapter whose item taps come back as a click broadcast. doClick receives those
 * broadcasts: a calendar cell tap stores a selected date and requests a redraw, and a to-do tap
 * either flips the item's done state or opens the editor. The selected date is kept per widget id
 * through CalendarWidgetViewFactory, so a date stored by doClick is what the next getWidgetView
 * reads for the header and the intents built by getPendingIntent.
 */
package com.sun.magic.widget.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.ToDoWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.factory.CalendarWidgetViewFactory;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.notepad.ToDoItemActivity;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.LogUtils;
import unnamed.IoUtils;
import unnamed.TemplateUtils;

/**
 * 更新待办小部件
 */
public class UpdateToDoWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateToDoWidgetThread";

    /**
     * The base class always gets the flag and its negation, so exactly one of the two is true.
     */
    public UpdateToDoWidgetCore(boolean usePrefetchRemoteViews) {
        super(usePrefetchRemoteViews, !usePrefetchRemoteViews);
    }

    /**
     * Returns a new list on each call with five styles in display order T_1, T_5, T_2, T_3, T_4;
     * the ids are the strings getWidgetView compares against the model's style mode to choose a
     * header branch.
     */
    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> data = new ArrayList<>();
        WidgetStyleInfo style41 = new WidgetStyleInfo("T_1", R.layout.widget_layout_to_do_4_1, 14, 14);
        style41.setHeight(220);
        data.add(style41);
        WidgetStyleInfo style5 = new WidgetStyleInfo("T_5", R.layout.widget_layout_to_do_5, 14, 15);
        style5.setHeight(230);
        data.add(style5);
        WidgetStyleInfo style2 = new WidgetStyleInfo("T_2", R.layout.widget_layout_to_do_2, 11, 16);
        style2.setHeight(220);
        data.add(style2);
        WidgetStyleInfo style3 = new WidgetStyleInfo("T_3", R.layout.widget_layout_to_do_3, 12, 13);
        style3.setHeight(220);
        data.add(style3);
        WidgetStyleInfo style4 = new WidgetStyleInfo("T_4", R.layout.widget_layout_to_do_4, 12, 13);
        style4.setHeight(230);
        data.add(style4);
        return data;
    }

    private static PendingIntent getPendingIntent(Context context, int type, String category, int cWidgetId, String eventDate) {
        Intent intent;
        if (2 == type) {
            Uri uri = Uri.parse("magicwidget://magictodo");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("category", category);
        } else {
            intent = new Intent(context, ToDoItemActivity.class);
            intent.putExtra("category", category);
            // A date is attached only when longer than four characters, so null, empty or short
            // values leave the editor without one, while a full yyyy-MM-dd string passes.
            if (eventDate != null && eventDate.length() > 4) {
                intent.putExtra("eventDate", eventDate);
            }
        }
        // The intent is launched from a widget with no activity behind it, so a new task is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return getActivity(context, cWidgetId, intent);
    }

    @Override
    public boolean doClick(Context context, int cWidgetId, Intent intent, String doType) throws Exception {
        if ("clickDateItem".equals(doType)) {
            String selectDate = intent.getStringExtra("date");
            MyTool.printLog("clickDateItem date:" + selectDate);
            // The date is stored only when it is non-empty and the select extra is true; the
            // redraw below is requested in every case.
            if (StringUtils.isNotEmpty(selectDate)) {
                boolean select = intent.getBooleanExtra("select", false);
                if (select) {
                    CalendarWidgetViewFactory.putSelectYearMonth(cWidgetId, selectDate);
                }
            }
            UpdateCommWidgetThread.startUpdateWidgetTask(context, cWidgetId, false, true);
        } else {
            int itemId = intent.getIntExtra("itemId", -1);
            LogUtils.logValue(itemId, "=================click todo itemId：", TAG);
            // A zero widget id or a missing itemId shows a toast and returns false without
            // touching the database.
            if (cWidgetId == 0 || -1 == itemId) {
                MyTool.ToastLongTip(context, R.string.data_exception_and_exit);
                return false;
            }
            int type = intent.getIntExtra("type", 1);//默认编辑模式
            LogUtils.logValue(type, "=================click todo type：", TAG);
            // Type 2 toggles completion in place; any other value, including the default, opens
            // the editor for the item.
            if (2 == type) {
                NoteDataDaoImpl dao = NoteDataDaoImpl.getInstance(context);
                ToDoModel model = dao.queryToDoById(itemId);
                // Status 1 becomes 0 and any other value becomes 1, and the previous value is kept
                // as the old status before saving.
                Integer itemState = model.getItem_status();
                model.setItem_status(1 == itemState ? 0 : 1);
                model.setOld_status(itemState);
                dao.updateToDo(model, true);
                // The tapped widget is refreshed first from the same intent, and the others are
                // only told their data changed.
                UpdateCommWidgetThread.startUpdateWidgetTaskPartially(context, cWidgetId, true, intent);
                //直接刷新其它小部件
                List<MagicWidgetModel> allWidgetInfos = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoList("1", "WIDGET_TYPE_TODO_LIST");
                List<Integer> cWidgetIds = new ArrayList<>();
                // Ids of 0 and the tapped widget's own id are skipped, so the tapped widget is not
                // refreshed twice; nothing is notified when no other widget remains.
                for (int ii = 0; ii < allWidgetInfos.size(); ii++) {
                    int widgetId = NumUtils.intValue(allWidgetInfos.get(ii).getWidget_id());
                    if (widgetId == 0 || widgetId == cWidgetId) {//跳过无效的和当前点击的
                        continue;
                    }
                    cWidgetIds.add(widgetId);
                }
                if (!cWidgetIds.isEmpty()) {
                    notifyAppWidgetViewDataChanged(context, ListUtils.toIntArray(cWidgetIds));
                }
            } else {
                // The editor gets the item id and opens in a new task for the same reason as in
                // getPendingIntent.
                Intent intent2 = new Intent(context, ToDoItemActivity.class);
                intent2.putExtra("id", itemId);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyTool.goIntent(context, intent2, null, true);
            }
        }
        return true;
    }

    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel widgetModel) throws Exception {
        MyTool.printLog(TAG, "==========================handleWidgetUpdate");
        if (widgetModel == null) {
            return null;
        }
        int cWidgetId = widgetModel.getWidget_id();
        String styleMode = widgetModel.getStyleMode();
        boolean isMember = LoginDataUtils.isMember(context);
        WidgetStyleInfo style = new WidgetStyleUtils(18).findStyle(styleMode);
        RemoteViews widgetView;
        if (style != null) {
            if (style.isVip() && !isMember) {
                return getMemberExpireRemoteView(context, context.getString(R.string.magic_to_do));
            }
            // An unknown style id falls back to the T_1 layout, and its header is then filled by
            // the final else branch below.
            widgetView = new RemoteViews(context.getPackageName(), style.getResId());
        } else {
            widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_to_do_4_1);
        }
        MyTool.printLog(TAG, "cWidgetId：" + cWidgetId);
        ToDoWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, ToDoWidgetAttrConfig.class);
        String category = widgetModel.getContent_category();
        int fontSize = NumUtils.getInt(widgetModel.getFont_size());
        boolean isShowTitle = WidgetCommUtils.getStatus(widgetModel.getIs_show_title());
        String widgetTitle = widgetModel.getTitle();
        // The content category stands in for an empty title only when the title is shown.
        if (isShowTitle && StringUtils.isEmpty(widgetTitle)) {
            widgetTitle = widgetModel.getContent_category();
        }
        // For both colors, -1 means "keep the layout's color"; every color call below is skipped
        // for -1.
        int fontColor = NumUtils.getInt(widgetModel.getFont_color());
        int fontColor2 = NumUtils.getInt(attrConfig.getFont_color_2());
        boolean isShowLine = WidgetCommUtils.getStatus(attrConfig.getIs_show_line());
        // Each style adds its own offset to the user's font size; a size of 0 or less leaves the
        // layout's sizes untouched. For T_2, a size of 3 gives 15sp weekday labels.
        int fontSizeNew_b_p = 0;
        // This date may have been stored by doClick; it drives the T_2 header date and is passed
        // on as the editor's event date.
        String selectYearMonth = CalendarWidgetViewFactory.getSelectYearMonth(widgetModel.getWidget_id());
        if ("T_2".equals(styleMode)) {
            if (fontSize > 0) {
                fontSizeNew_b_p = fontSize + 12;
            } else {
                fontSizeNew_b_p = 0;
            }
            if (isShowTitle) {
                if (fontColor2 != -1) {
                    BaseWidget.setTextViewColor(widgetView, R.id.curr_date_tv, fontColor2);
                }
                Calendar todayCal = Calendar.getInstance(Locale.getDefault());
                // Only a string longer than five characters is parsed; a parse failure is logged
                // and the header falls back to today.
                if (selectYearMonth != null && selectYearMonth.length() > 5) {
                    try {
                        Date selectDate = DateUtils.getDateFormat("yyyy-MM-dd").parse(selectYearMonth);
                        todayCal.setTime(selectDate);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                String monthDay = DateUtils.getDateFormat(context.getString(R.string.date_format_m_d)).format(todayCal.getTime());
                FestivalCalendar festivalCalendar = new FestivalCalendar(context);
                //阳历日期处理
                String festival = festivalCalendar.getFestivalInfo(todayCal.get(Calendar.YEAR), todayCal.get(Calendar.MONTH) + 1, todayCal.get(Calendar.DAY_OF_MONTH), true);
                String dateMdLunar;
                if (StringUtils.isNotEmpty(festival)) {
                    dateMdLunar = IoUtils.concatStrings(monthDay, " ", festival);
                } else {
                    //农历日期处理
                    String lunarStr = new FestivalCalendar(context).formatLunar(todayCal, context.getString(R.string.lunar_date_for_m_d_sim));
                    dateMdLunar = TemplateUtils.startBuilder(monthDay, " ").append(lunarStr).toString();
                }
                widgetView.setTextViewText(R.id.curr_date_tv, dateMdLunar);
                BaseWidget.setViewVisibility(widgetView, R.id.curr_date_tv, true);
                // Tapping the header date opens the editor with the selected date attached.
                widgetView.setOnClickPendingIntent(R.id.curr_date_tv, getPendingIntent(context, 1, category, cWidgetId, selectYearMonth));
            } else {
                BaseWidget.setViewVisibility(widgetView, R.id.curr_date_tv, false);
            }
            // There are seven weekday labels; the short names fill them only up to the array's
            // length, so a shorter resource leaves the remaining labels as laid out.
            int[] weekTextIds = new int[]{R.id.wlc_tv_1, R.id.wlc_tv_2, R.id.wlc_tv_3, R.id.wlc_tv_4,
                    R.id.wlc_tv_5, R.id.wlc_tv_6, R.id.wlc_tv_7};
            String[] weekNames = context.getResources().getStringArray(R.array.week_short_array);
            for (int ii = 0; ii < weekTextIds.length; ii++) {
                if (-1 != fontColor) {
                    BaseWidget.setTextViewColor(widgetView, weekTextIds[ii], fontColor);
                }
                if (fontSizeNew_b_p > 0) {
                    widgetView.setTextViewTextSize(weekTextIds[ii], TypedValue.COMPLEX_UNIT_SP, fontSizeNew_b_p);
                }
                if (ii < weekNames.length) {
                    widgetView.setTextViewText(weekTextIds[ii], weekNames[ii]);
                }
            }
            // The calendar grid uses its own adapter type, and its cell taps broadcast
            // doType=clickDateItem, which doClick routes to the date-selection path.
            setRemoteAdapter2(widgetView, context, R.id.widget_gridview, cWidgetId, "WIDGET_TYPE_TODO_LIST.CALENDAR", null, true);
            //设置gridview事件
            Intent clickIntent2 = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
            setBroadcastAutoTemplate(widgetView, context, TemplateUtils.buildAutoTemplateData(widgetModel, widgetModel.getWidget_id(), "doType=clickDateItem", clickIntent2), R.id.widget_gridview, clickIntent2, false);
        } else if ("T_3".equals(styleMode)) {
            // T_3 sizes the title at font size plus 13 and the date at 0.76 of that; a size of 5
            // gives 18sp and 13.68sp.
            int fontSizeTitleCal = 0;
            if (fontSize > 0) {
                fontSizeTitleCal = fontSize + 13;
            }
            if (isShowTitle) {
                if (fontColor2 != -1) {
                    BaseWidget.setTextViewColor(widgetView, R.id.tdw_title_tv, fontColor2);
                }
                if (fontColor != -1) {
                    // The date uses the main font color at 65% alpha so it reads lighter than the
                    // title.
                    BaseWidget.setTextViewColor(widgetView, R.id.curr_date_tv, AppUtils.getAlphaColor(fontColor, 0.65f));
                }
                if (fontSizeTitleCal > 0) {
                    setTextViewSize(widgetView, R.id.tdw_title_tv, fontSizeTitleCal);
                    setTextViewSize(widgetView, R.id.curr_date_tv, fontSizeTitleCal * 0.76f);
                }
                if (StringUtils.isNotEmpty(widgetTitle)) {
                    widgetView.setTextViewText(R.id.tdw_title_tv, widgetTitle);
                }
                // The date is always English (weekday, month abbreviation, day) whatever the
                // device locale.
                String currentDate = DateUtils.getDateFormat("E, MMM dd", Locale.ENGLISH).format(System.currentTimeMillis());
                widgetView.setTextViewText(R.id.curr_date_tv, currentDate);
                // The title opens the to-do list and the date opens the editor, matching the type
                // 1 and 2 meanings of getPendingIntent.
                widgetView.setOnClickPendingIntent(R.id.tdw_title_tv, getPendingIntent(context, 2, category, cWidgetId, selectYearMonth));
                widgetView.setOnClickPendingIntent(R.id.curr_date_tv, getPendingIntent(context, 1, category, cWidgetId, selectYearMonth));
                BaseWidget.setViewVisibility(widgetView, R.id.curr_date_tv, true);
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_tv, true);
            } else {
                BaseWidget.setViewVisibility(widgetView, R.id.curr_date_tv, false);
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_tv, false);
            }
        } else if ("T_4".equals(styleMode)) {
            // T_4 uses font size plus 14 for the lunar text and plus 40 for the large day number;
            // a size of 2 gives 16sp and 42sp.
            int fontSize2 = 0;
            if (fontSize > 0) {
                fontSize2 = fontSize + 14;
            }
            if (isShowTitle) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(context);
                String dateLunar = festivalCalendar.todayLunar(context.getString(R.string.lunar_date_for_week_m_d));//农历日期处理
                // A non-empty title goes on its own line above the lunar date in the same text
                // view.
                if (StringUtils.isNotEmpty(widgetTitle)) {
                    dateLunar = IoUtils.concatStrings(widgetTitle, "\n", dateLunar);
                }
                setText(widgetView, R.id.curr_lunar_tv, dateLunar);
                String date = DateUtils.getDateFormat(context.getString(R.string.date_format_dd)).format(System.currentTimeMillis());
                setText(widgetView, R.id.curr_date_tv, date);
                if (fontColor2 != -1) {
                    BaseWidget.setTextViewColor(widgetView, R.id.curr_lunar_tv, fontColor2);
                }
                if (fontColor != -1) {
                    BaseWidget.setTextViewColor(widgetView, R.id.curr_date_tv, fontColor);
                }
                if (fontSize > 0) {
                    setTextViewSize(widgetView, R.id.curr_lunar_tv, fontSize2);
                    setTextViewSize(widgetView, R.id.curr_date_tv, fontSize + 40);
                }
                // With no stored selection, today's date is used, so the editor intent always
                // carries a date in this style.
                if (StringUtils.isEmpty(selectYearMonth)) {
                    selectYearMonth = DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                }
                widgetView.setOnClickPendingIntent(R.id.curr_lunar_tv, getPendingIntent(context, 2, category, cWidgetId, selectYearMonth));
                widgetView.setOnClickPendingIntent(R.id.curr_date_tv, getPendingIntent(context, 1, category, cWidgetId, selectYearMonth));
            }
            // The whole left column follows the title setting, hiding the date and lunar text with
            // it.
            BaseWidget.setViewVisibility(widgetView, R.id.left_layout, isShowTitle);
        } else if ("T_5".equals(styleMode)) {
            // T_5 sizes the title at font size plus 16.
            int fontSizeTitle = 0;
            if (fontSize > 0) {
                fontSizeTitle = fontSize + 14 + 2;
            }
            if (isShowTitle) {
                if (fontColor2 != -1) {
                    BaseWidget.setTextViewColor(widgetView, R.id.tdw_title_tv, fontColor2);
                }
                if (fontSizeTitle > 0) {
                    setTextViewSize(widgetView, R.id.tdw_title_tv, fontSizeTitle);
                }
                if (StringUtils.isNotEmpty(widgetTitle)) {
                    widgetView.setTextViewText(R.id.tdw_title_tv, widgetTitle);
                }
                widgetView.setOnClickPendingIntent(R.id.tdw_title_tv, getPendingIntent(context, 2, category, cWidgetId, selectYearMonth));
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_layout, true);
            } else {
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_layout, false);
            }
            // The add icon opens the editor even when the title row is hidden.
            widgetView.setOnClickPendingIntent(R.id.tdw_edit_icon_p, getPendingIntent(context, 1, category, cWidgetId, selectYearMonth));
        } else {
            // This branch serves T_1 and any unrecognized style.
            if (isShowTitle) {
                if (fontColor2 != -1) {
                    BaseWidget.setTextViewColor(widgetView, R.id.tdw_title_tv, fontColor2);
                    // The divider under the title takes the secondary color at 80% alpha.
                    widgetView.setInt(R.id.tdw_title_line_tv, "setBackgroundColor", AppUtils.getAlphaColor(fontColor2, 0.8f));
                }
                try {
                    // The add icon is tinted only for a real custom color; 0 or -1 keeps the plain
                    // drawable, and a tinting failure is logged, leaving the icon as laid out.
                    if (fontColor2 != 0 && fontColor2 != -1) {
                        Drawable iconDrawable = BitmapUtil.getDrawable(context, R.drawable.icon_add_64, fontColor2);
                        Bitmap createimage = BitmapUtil.drawableToBitmap(iconDrawable, true);
                        widgetView.setImageViewBitmap(R.id.tdw_edit_icon_p, createimage);
                    } else {
                        widgetView.setImageViewResource(R.id.tdw_edit_icon_p, R.drawable.icon_add_64);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                widgetView.setOnClickPendingIntent(R.id.tdw_edit_icon_p, getPendingIntent(context, 1, category, cWidgetId, selectYearMonth));
                // If both the title and the category are empty, the default to-do label is shown.
                if (widgetTitle != null && !widgetTitle.isEmpty()) {
                    widgetView.setTextViewText(R.id.tdw_title_tv, widgetTitle);
                } else {
                    widgetView.setTextViewText(R.id.tdw_title_tv, context.getText(R.string.magic_to_do));
                }
                // Same value as fontSize, re-read here; the title gets plus 14, so 4 gives 18sp.
                int fontSizeNew_t = NumUtils.getInt(widgetModel.getFont_size());
                if (fontSizeNew_t > 0) {
                    fontSizeNew_t = (fontSizeNew_t + 14);
                    widgetView.setTextViewTextSize(R.id.tdw_title_tv, TypedValue.COMPLEX_UNIT_SP, fontSizeNew_t);
                }
                widgetView.setOnClickPendingIntent(R.id.tdw_title_tv, getPendingIntent(context, 2, category, cWidgetId, selectYearMonth));
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_layout, true);
                // The divider shows only when both the title and the line option are on.
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_line_tv, isShowLine);
            } else {
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_layout, false);
                BaseWidget.setViewVisibility(widgetView, R.id.tdw_title_line_tv, false);
                // With the title hidden, a tap on the widget background opens the editor instead.
                widgetView.setOnClickPendingIntent(android.R.id.background, getPendingIntent(context, 1, category, cWidgetId, selectYearMonth));
            }
        }
        //设置背景
        int bgType = NumUtils.getIntNeg(widgetModel.getBackground_type());
        if (isMember && bgType != -1) {
            try {
                BgSetParam bgSetParam = new BgSetParam(bgType, widgetModel.getBackground_key(), NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, widgetView, widgetModel.getWidget_id(), bgSetParam);
            } catch (Exception e) {
                AppUtils.savePrintException(context, TAG, e);
            }
        }
        //设置ListView
        setRemoteAdapter2(widgetView, context, R.id.widget_listView, cWidgetId, widgetModel.getWidget_type(), null, true);
        //设置listview事件
        Intent clickIntent = IoUtils.buildActionIntent(context, MagicWidgetWidgetProvider.class, "com.sun.magic.widget.comm.action.CLICK");
        setBroadcastAutoTemplate(widgetView, context, TemplateUtils.buildAutoTemplateData(widgetModel, widgetModel.getWidget_id(), "doType=clickItem", clickIntent), R.id.widget_listView, clickIntent, false);
        return widgetView;
    }
}
