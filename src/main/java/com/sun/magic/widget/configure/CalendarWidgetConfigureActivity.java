/*
 * Lets the user configure a home-screen date or calendar widget and shows the result in a live
 * preview inflated into preview_layout. The user picks a style, text colours and sizes, two
 * backgrounds, a month-header background, tap actions and the first weekday. A style choice
 * travels from ChooseDateTimeStyleDialog through onRequestComplete into initClockStyle, which
 * inflates the style layout and resets the per-style settings. Each later change (picker results
 * in onActivityResult, seek bars, check boxes) updates the shared fields and calls loadWidgetData,
 * which redraws the preview branch for the current styleKey, guarded against re-entry by isLoad.
 * initWidgetData refills those fields from a saved MagicWidgetModel and its
 * CalendarWidgetAttrConfig; onCompletedConfigure writes them back and hands the model to the base
 * class.
 */
package com.sun.magic.widget.configure;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.CalendarWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.CalendarWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCalendarWidgetCore;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能：桌面挂件日历(日期)配置
 * 类名：CalendarWidgetConfigureActivity
 */

public class CalendarWidgetConfigureActivity extends BaseWidgetConfigureActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Re-entry guard for loadWidgetData: a render runs only while this is true, and the render
     * sets it false until it ends. initClockStyle and initWidgetData also clear it while they set
     * seek bars and check boxes, so the change callbacks those setters fire cannot start a redraw
     * against half-reset fields.
     */
    private boolean isLoad = true;
    /**
     * Id of the widget being edited, read from the "oldWidgetId" intent extra in onCreate; -1
     * means a new widget. onCompletedConfigure saves under this id before the "appWidgetId" extra,
     * and initWidgetData keeps the stored create time only when this is not -1.
     */
    private int oldWidgetId = -1;//旧的widget id
    private LinearLayout acwc_calendar_set_layout, acwc_background_color_set_layout, acwc_font_1_color_set_layout,
            acwc_font_2_color_set_layout, background_set_layout_2, font_3_color_set_layout,
            acwc_choose_style_layout;
    private TextView bg_preview_v_2, acwc_bg_preview_v, acwc_font_1_color_preview_v, acwc_font_2_color_preview_v,
            font_3_color_preview_v;
    /**
     * Request codes for the picker activities, matched in onActivityResult. THEME (5) is the main
     * background, THEME2 (8) the second background, MONTH_THEME (10) the C_4 month header. The
     * three FONT codes (6, 7, 9) are text colours 1, 2 and 3. The values must stay distinct from
     * each other and from CHOOSE_ACTIVITY_CODE.
     */
    private final int CHOOSE_THEME_CODE = 5, CHOOSE_FONT_COLOR_CODE = 6, CHOOSE_SMALL_FONT_COLOR_CODE = 7,
            CHOOSE_FONT_COLOR_3_CODE = 9, CHOOSE_THEME_CODE2 = 8, CHOOSE_MONTH_THEME_CODE = 10;
    /**
     * Current choices shared by the preview, the restore path and the save path. For each colour
     * and background type, -1 means "not chosen", so loadWidgetData leaves the layout's own value
     * in place. background_color and background_color2 are only replaced when a picker returns
     * background type 2.
     */
    private int background_color = -1, backgroundType = -1, colorInt = -1, colorInt2 = -1, colorInt3 = -1,
            backgroundType2 = -1, background_color2 = -1;
    private CheckBox acwc_click_open_app_box, acwc_click_refresht_cb, acwc_show_title_cb, acwc_show_lunar_cb,
            calendar_today_white_cb;
    /**
     * Shows the chosen app as "a/b/c" and opens the app chooser when tapped.
     */
    private TextView acwc_choose_activity_v;
    /**
     * Three strings describing the app to open on tap, taken from the app chooser or the saved
     * JSON. Entries 1 and 2 must be non-empty before it is set. It stays null until then, and
     * onCompletedConfigure then saves the open-app option as off.
     */
    private String[] choose_activity;
    /**
     * preview_layout holds the inflated style view. wld_widget_layout is the view with id
     * android.R.id.background inside it; it gets the main background and is passed to
     * saveWidgetFinish.
     */
    private ViewGroup preview_layout, wld_widget_layout;
    /**
     * Style catalogue loaded in onCreate; initClockStyle looks up a styleKey in it to get the
     * layout, height and default font sizes.
     */
    private List<WidgetStyleInfo> timeStyleInfos;
    private TextView acwc_font_size_1_tv, acwc_font_size_2_tv;
    private SeekBar acwc_font_size_1_seekbar, acwc_font_size_2_seekbar;
    private Spinner acwc_click_item_spinner, start_week_spinner;
    private final int CHOOSE_ACTIVITY_CODE = 168;
    private final int REQ_TYPE_CHOOSE_STYLE = 1;//请求类型：选择样式
    /**
     * styleKey selects both the preview branch in loadWidgetData and the saved style mode.
     * onCompletedConfigure replaces backgroundKey with a saved file path. addFrom comes from the
     * saved model or the "WIDGET_CONFIG_FROM_KEY" extra. monthBgLine is the C_4 month-header
     * background, built by BackgroundUtils.toLine.
     */
    private String styleKey, backgroundKey, backgroundKey2, addFrom, monthBgLine;
    /**
     * Creation time saved with the widget; it stays null for a new widget until
     * onCompletedConfigure stamps the current time.
     */
    private Long createtime;

    /**
     * Swaps the preview to the style named by styleKey and resets the per-style settings, then
     * draws once. The caller must empty preview_layout first (onRequestComplete does). Because
     * loadWidgetData finds views with the activity's findViewById, a leftover view of an older
     * style could be found instead of the new one. If the key is not in timeStyleInfos, nothing
     * changes.
     */
    private void initClockStyle(String styleKey) {
        //========tip:初始化为自定义样式========
        MyTool.printLog(TAG, "=========================key:" + styleKey);
        WidgetStyleInfo timeStyleInfo = UpdateDateWidgetCore.findTimeStyle(timeStyleInfos, styleKey);
        if (timeStyleInfo != null) {
            LayoutInflater inflate = LayoutInflater.from(this);
            // The view is inflated with preview_layout as parent but not attached, so the style's
            // root layout params are applied, and is then added explicitly.
            View view = inflate.inflate(timeStyleInfo.getResId(), preview_layout, false);
            preview_layout.addView(view);

            // Height rule: a positive height from the style is used in dp. Otherwise
            // widget_layout_date_6 gets 220dp, keys starting with "C" get 300dp, and all others
            // 180dp. For example, a style of height 0 with key "C_2" gets dip2px(300).
            if (timeStyleInfo.getHeight() > 0)
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, timeStyleInfo.getHeight());
            else {
                if (timeStyleInfo.getResId() == R.layout.widget_layout_date_6)
                    preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 220);
                else if (timeStyleInfo.getKey() != null && timeStyleInfo.getKey().startsWith("C")) {//tip:日历类型
                    preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 300);
                } else if (preview_layout.getLayoutParams().height != DensityUtils.dip2px(this, 180))
                    preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 180);
            }
            // Keys C_1 to C_5 are the month-grid styles. They show the calendar settings block,
            // the lunar check box and the second background. D_12 also shows the lunar option,
            // D_10 also shows the second background, and C_3 to C_5 show the third text colour.
            boolean load_month_show_hide = "C_1".equals(styleKey) || "C_2".equals(styleKey) || "C_3".equals(styleKey)
                    || "C_4".equals(styleKey) || "C_5".equals(styleKey);
            boolean isLunarShow = load_month_show_hide || "D_12".equals(styleKey);
            if (load_month_show_hide) {//显示月份设置项
                AppUtils.showAnimation(acwc_calendar_set_layout, 1000);
                AppUtils.setViewVisibility(acwc_calendar_set_layout, true);
                // Highlighting today is switched on by default for every month style.
                // initWidgetData overrides this afterwards from the saved config.
                calendar_today_white_cb.setChecked(true);//默认勾上
            } else {
                acwc_calendar_set_layout.clearAnimation();
                AppUtils.setViewVisibility(acwc_calendar_set_layout, false);
            }
            AppUtils.setViewVisibility(acwc_show_lunar_cb, isLunarShow);//显示是否显示农历设置项
            //是否显示第三个文字颜色设置按钮
            boolean isShowFont3ColorSet = "C_3".equals(styleKey) || "C_4".equals(styleKey)
                    || "C_5".equals(styleKey);
            AppUtils.setViewVisibility(font_3_color_set_layout, isShowFont3ColorSet);
            //是否显示背景色2配置
            boolean isShowFoot2 = load_month_show_hide || "D_10".equals(styleKey);
            AppUtils.setViewVisibility(background_set_layout_2, isShowFoot2);

            // Main-background target for this style; loadWidgetData and onCompletedConfigure both
            // use the view found here.
            wld_widget_layout = view.findViewById(android.R.id.background);
            // isLoad is cleared so the setProgress calls below cannot trigger a redraw through
            // onProgressChanged while colours are half-reset.
            isLoad = false;
            // A new style starts with the layout's own colours: -1 in each colour and no month
            // background. backgroundType2 is reset but backgroundKey2 and the main background are
            // kept. In initWidgetData this reset runs before the saved colours are read, so the
            // saved values survive.
            colorInt = colorInt2 = colorInt3 = backgroundType2 = -1;
            monthBgLine = null;
            //=====初始化字体大小=====
            acwc_font_size_1_seekbar.setProgress(0);
            acwc_font_size_2_seekbar.setProgress(0);
            // The labels show the style's default font sizes rather than the seek bar's 0, so the
            // user sees the size that will actually be drawn.
            acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, timeStyleInfo.getFontSize1()));
            acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, timeStyleInfo.getFontSize2()));
            isLoad = true;
            loadWidgetData();
        }
    }

    /**
     * Sets both size labels from the current seek bar progress; onCreate calls it after any
     * restore so the labels match the restored values.
     */
    private void initSeekbarText() {
        acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, acwc_font_size_1_seekbar.getProgress()));
        acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, acwc_font_size_2_seekbar.getProgress()));
    }

    /**
     * Redraws the preview from the shared fields for the current styleKey: colours where the field
     * is not -1, sizes where the progress is above 0, plus date text some styles fill themselves.
     * The main background is applied last, for every style. A null or unknown styleKey matches no
     * branch, so only that background call runs. Lookups go through the activity's findViewById,
     * so they only work while the matching style view is in preview_layout.
     */
    private void loadWidgetData() {
        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        // Returns at once when a render or a reset is already in progress, which also stops the
        // recursion that setTextSize or setProgress callbacks could cause.
        if (!isLoad) return;
        isLoad = false;
        // Sizes are seek bar progress values used as sp; 0 leaves the layout's own size.
        int font_size_1 = acwc_font_size_1_seekbar.getProgress();
        int font_size_2 = acwc_font_size_2_seekbar.getProgress();

        boolean isCBShowLunar = acwc_show_lunar_cb.isChecked();
        if (("D_3").equals(styleKey)) {
            TextView wld_year_month_tc = (TextView) findViewById(R.id.wld_year_month_tc);
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView wld_lunar_date_tv = (TextView) findViewById(R.id.wld_lunar_date_tv);
            TextView wld_what_day_tv = (TextView) findViewById(R.id.wld_what_day_tv);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_year_month_tc, colorInt);
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_lunar_date_tv, colorInt2);
                // The weekday line uses colour 2 with 70% of its alpha. For opaque colour 2, alpha
                // 255 × 0.7 = 178.5 truncates to 178.
                int red = Color.red(colorInt2);
                int green = Color.green(colorInt2);
                int blue = Color.blue(colorInt2);
                int alpha = (int) (Color.alpha(colorInt2) * 0.7);
                AppUtils.setTextViewColor(wld_what_day_tv, Color.argb(alpha, red, green, blue));
            }
            if (font_size_1 > 0) {
                wld_day_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
            }
            if (font_size_2 > 0) {
                wld_year_month_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
                wld_lunar_date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
                wld_what_day_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
            }
        } else if (("D_2").equals(styleKey)) {
            TextView wld_month_tc = (TextView) findViewById(R.id.wld_month_tc);
            TextView wld_lunar_date_tv = (TextView) findViewById(R.id.wld_lunar_date_tv);
            TextView wld_lunar_year_tv = (TextView) findViewById(R.id.wld_lunar_year_tv);
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_month_tc, colorInt);
                int red = Color.red(colorInt);
                int green = Color.green(colorInt);
                int blue = Color.blue(colorInt);
                // The large day number is a faint copy of colour 1. An opaque colour gives alpha
                // (int)(255 × 0.25) = 63.
                int alpha = (int) (Color.alpha(colorInt) * 0.25);
                AppUtils.setTextViewColor(wld_day_tc, Color.argb(alpha, red, green, blue));
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_lunar_date_tv, colorInt2);
                AppUtils.setTextViewColor(wld_lunar_year_tv, colorInt2);
            }
            if (font_size_1 > 0) {
                wld_month_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                // The day number is scaled from size 1: progress 20 gives a 20sp month label and a
                // 50sp day.
                wld_day_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2.5f * font_size_1);
            }
            if (font_size_2 > 0) {
                wld_lunar_date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
                wld_lunar_year_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
            }
        } else if (("D_1").equals(styleKey)) {
            TextView wld_week_tc = (TextView) findViewById(R.id.wld_week_tc);
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView wld_date_tc = (TextView) findViewById(R.id.wld_date_tc);
            TextView wld_lunar_tv = (TextView) findViewById(R.id.wld_lunar_tv);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_week_tc, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_day_tc, colorInt2);
                int red = Color.red(colorInt2);
                int green = Color.green(colorInt2);
                int blue = Color.blue(colorInt2);
                // Date and lunar lines take colour 2 at 80% alpha: opaque 255 becomes (int)204.0 =
                // 204.
                int alpha = (int) (Color.alpha(colorInt2) * 0.8);
                int color = Color.argb(alpha, red, green, blue);
                AppUtils.setTextViewColor(wld_date_tc, color);//设置年月日颜色
                AppUtils.setTextViewColor(wld_lunar_tv, color);//设置农历颜色
            }
            if (font_size_1 > 0) {
                wld_week_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
            }
            if (font_size_2 > 0) {
                // Size 2 drives the big day at 2.9 times: progress 10 gives a 29sp day and 10sp
                // date and lunar lines.
                wld_day_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2.9f * font_size_2);
                wld_date_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
                wld_lunar_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
            }
        } else if (("D_4").equals(styleKey) || ("D_5").equals(styleKey)) {
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
            }
            if (font_size_1 > 0) {
                wld_day_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
            }
        } else if (("D_6").equals(styleKey)) {
            TextView wld_what_day_tv = (TextView) findViewById(R.id.wld_what_day_tv);
            TextView wld_date_tc = (TextView) findViewById(R.id.wld_date_tc);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_what_day_tv, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_date_tc, colorInt2);
            }
            if (font_size_1 > 0) {
                wld_what_day_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
            }
            if (font_size_2 > 0) {
                wld_date_tc.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
            }
        } else if (("D_7").equals(styleKey)) {
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView wld_year_month_tc = (TextView) findViewById(R.id.wld_year_month_tc);
            TextView wld_lunar_date_tv = (TextView) findViewById(R.id.wld_lunar_date_tv);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_year_month_tc, colorInt2);
                AppUtils.setTextViewColor(wld_lunar_date_tv, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(wld_day_tc, font_size_1);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(wld_year_month_tc, font_size_2);
                AppUtils.setTextViewSize(wld_lunar_date_tv, font_size_2);
            }
        } else if (("D_8").equals(styleKey)) {
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView wld_lunar_date_tv = (TextView) findViewById(R.id.wld_lunar_date_tv);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_lunar_date_tv, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(wld_day_tc, font_size_1);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(wld_lunar_date_tv, font_size_2);
            }
        } else if (("D_9").equals(styleKey)) {
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView wld_week_tc = (TextView) findViewById(R.id.wld_week_tc);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_week_tc, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(wld_day_tc, font_size_1);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(wld_week_tc, font_size_2);
            }
        } else if (("D_10").equals(styleKey)) {
            TextView day_tv1 = (TextView) findViewById(R.id.day_tv1);
            TextView day_tv2 = (TextView) findViewById(R.id.day_tv2);
            TextView day_tv3 = (TextView) findViewById(R.id.day_tv3);
            TextView day_tv4 = (TextView) findViewById(R.id.day_tv4);
            TextView day_tv5 = (TextView) findViewById(R.id.day_tv5);
            TextView day_tv6 = (TextView) findViewById(R.id.day_tv6);
            TextView day_tv7 = (TextView) findViewById(R.id.day_tv7);
            // The seven day views are handled as one array so colour 1 and size 1 apply to each in
            // the same loop.
            TextView[] tvs = new TextView[]{day_tv1, day_tv2, day_tv3, day_tv4, day_tv5, day_tv6, day_tv7};
            if (-1 != colorInt) {
                for (int i = 0; i < 7; i++) {
                    AppUtils.setTextViewColor(tvs[i], colorInt);
                }
            }
            if (-1 != colorInt2) {
                // This runs after the colour 1 loop, so day_tv5 ends up with colour 2 when both
                // are set.
                AppUtils.setTextViewColor((TextView) findViewById(R.id.day_tv5), colorInt2);
            }
            // The second background goes only to day_tv5, and only when both a type and a
            // non-empty key have been chosen.
            if (-1 != backgroundType2 && StringUtils.isNotEmpty(backgroundKey2)) {
                BackgroundUtils.setViewBackground(findViewById(R.id.day_tv5), backgroundType2, backgroundKey2, background_color2, this, WidgetCommUtils.getWidgetId(this));
            }
            if (font_size_1 > 0) {
                for (int i = 0; i < 7; i++) {
                    AppUtils.setTextViewSize(tvs[i], font_size_1);
                }
            }
        } else if (("D_11").equals(styleKey)) {
            TextView name_tv_1 = (TextView) findViewById(R.id.name_tv_1);
            TextView date_tv_1 = (TextView) findViewById(R.id.date_tv_1);
            TextView day_tv_1 = (TextView) findViewById(R.id.day_tv_1);
            TextView day_unit_tv_1 = (TextView) findViewById(R.id.day_unit_tv_1);

            TextView name_tv_2 = (TextView) findViewById(R.id.name_tv_2);
            TextView date_tv_2 = (TextView) findViewById(R.id.date_tv_2);
            TextView day_tv_2 = (TextView) findViewById(R.id.day_tv_2);
            TextView day_unit_tv_2 = (TextView) findViewById(R.id.day_unit_tv_2);

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(name_tv_1, colorInt);
                AppUtils.setTextViewColor(day_tv_1, colorInt);
                AppUtils.setTextViewColor(name_tv_2, colorInt);
                AppUtils.setTextViewColor(day_tv_2, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(date_tv_1, colorInt2);
                AppUtils.setTextViewColor(date_tv_2, colorInt2);
                AppUtils.setTextViewColor(day_unit_tv_1, colorInt2);
                AppUtils.setTextViewColor(day_unit_tv_2, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(name_tv_1, font_size_1);
                AppUtils.setTextViewSize(name_tv_2, font_size_1);
                // The date lines are three quarters of size 1: progress 20 gives 15sp names' dates
                // under 20sp names.
                AppUtils.setTextViewSize(date_tv_1, font_size_1 * 0.75f);
                AppUtils.setTextViewSize(date_tv_2, font_size_1 * 0.75f);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(day_tv_1, font_size_2);
                AppUtils.setTextViewSize(day_tv_2, font_size_2);
                // Unit labels are 0.43 of the day size: progress 30 gives 30sp days and 12.9sp
                // units.
                AppUtils.setTextViewSize(day_unit_tv_1, font_size_2 * 0.43f);
                AppUtils.setTextViewSize(day_unit_tv_2, font_size_2 * 0.43f);
            }
        } else if (("D_12").equals(styleKey)) {
            TextView week_tc = (TextView) findViewById(R.id.week_tc);
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView lunar_date_tv = (TextView) findViewById(R.id.lunar_date_tv);
            TextView line_tv = (TextView) findViewById(R.id.line_tv);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(week_tc, colorInt);
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
                AppUtils.setTextViewColor(lunar_date_tv, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(line_tv, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(week_tc, font_size_1);
                AppUtils.setTextViewSize(lunar_date_tv, font_size_1);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(wld_day_tc, font_size_2);
                AppUtils.setTextViewSize(line_tv, font_size_2);
            }
            AppUtils.setViewVisibility(lunar_date_tv, isCBShowLunar);//是否显示农历
        } else if (("D_13").equals(styleKey)) {
            TextView wld_day_tc = (TextView) findViewById(R.id.wld_day_tc);
            TextView week_tv = (TextView) findViewById(R.id.week_tv);
            TextView lunar_date_tv = (TextView) findViewById(R.id.lunar_date_tv);
            TextView wld_date_tc = (TextView) findViewById(R.id.wld_date_tc);
            // The weekday name formatted with pattern "E" gets a line break inserted after the "周"
            // character so it stacks in two lines.
            week_tv.setText(DateUtils.getDateFormat("E").format(System.currentTimeMillis()).replace("周", "周\n"));
            lunar_date_tv.setText(new FestivalCalendar(this).todayLunar(getString(R.string.lunar_date_for_m_d)));
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wld_day_tc, colorInt);
                AppUtils.setTextViewColor(lunar_date_tv, colorInt);
                // The date line uses colour 1 at half its alpha through AppUtils.getAlphaColor.
                AppUtils.setTextViewColor(wld_date_tc, AppUtils.getAlphaColor(colorInt, 0.5f));
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(week_tv, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(wld_day_tc, font_size_1);
                // The weekday scales with the day number: size 1 of 40 gives 11sp for week_tv.
                AppUtils.setTextViewSize(week_tv, 0.275f * font_size_1);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(lunar_date_tv, font_size_2);
                AppUtils.setTextViewSize(wld_date_tc, NumUtils.turnZero(font_size_2 - 1));
            }
        } else if (("D_14").equals(styleKey)) {
            TextView month_tv = (TextView) findViewById(R.id.month_tv);
            TextView wld_date_tc = (TextView) findViewById(R.id.wld_date_tc);
            TextView wld_what_day_tv = (TextView) findViewById(R.id.wld_what_day_tv);
            TextView lunar_tv = (TextView) findViewById(R.id.lunar_tv);
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(month_tv, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(wld_date_tc, colorInt2);
                // In D_14 and C_5 the day-of-year line is colour 2 at 0.58 alpha through
                // getAlphaColor; its size is 0.3 of size 2, so 40 gives 12sp.
                AppUtils.setTextViewColor(wld_what_day_tv, AppUtils.getAlphaColor(colorInt2, 0.58f));
                AppUtils.setTextViewColor(lunar_tv, colorInt2);
            }
            if (font_size_1 > 0) {
                AppUtils.setTextViewSize(month_tv, font_size_1);
            }
            if (font_size_2 > 0) {
                AppUtils.setTextViewSize(wld_date_tc, font_size_2);
                AppUtils.setTextViewSize(wld_what_day_tv, 0.3f * font_size_2);
                AppUtils.setTextViewSize(lunar_tv, 0.3f * font_size_2);
            }
            // The text is filled from the current day of the year and week of the year, so the
            // preview always shows today's numbers.
            Calendar cal = Calendar.getInstance();
            wld_what_day_tv.setText(getString(R.string.what_day_week_for,
                    cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.WEEK_OF_YEAR)));
            lunar_tv.setText(new FestivalCalendar(this).todayLunar(getString(R.string.lunar_date_for_m_d_w)));
        } else if (("C_1").equals(styleKey) || ("C_2").equals(styleKey) || ("C_3").equals(styleKey)
                || ("C_4").equals(styleKey) || ("C_5").equals(styleKey)) {
            // For month styles the whole head row is hidden when the title box is unchecked, and
            // its text and colour work is skipped.
            boolean isCBShowTitle = acwc_show_title_cb.isChecked();
            AppUtils.setViewVisibility(findViewById(R.id.wlc_head_layout), isCBShowTitle);
            if (isCBShowTitle) {
                TextView wlc_month_tv = (TextView) findViewById(R.id.wlc_month_tv);
                TextView wlc_month_left_tv = (TextView) findViewById(R.id.wlc_month_left_tv);
                TextView wlc_month_right_tv = (TextView) findViewById(R.id.wlc_month_right_tv);
                TextView wlc_year_tv = (TextView) findViewById(R.id.wlc_year_tv);
                TextView wlc_line_tv = (TextView) findViewById(R.id.wlc_line_tv);
                // C_3 shows year and month separately; its head text is drawn 7sp larger than size
                // 1.
                if (("C_3").equals(styleKey)) {
                    wlc_year_tv.setText(DateUtils.getDateFormat("yyyy").format(new Date()));
                    wlc_month_tv.setText(DateUtils.getDateFormat("MM").format(new Date()));
                    if (-1 != colorInt) {
                        AppUtils.setTextViewColor(wlc_month_tv, colorInt);
                        AppUtils.setTextViewColor(wlc_month_left_tv, colorInt);
                        AppUtils.setTextViewColor(wlc_month_right_tv, colorInt);
                        AppUtils.setTextViewColor(wlc_year_tv, colorInt);
                    }
                    if (-1 != colorInt3) {
                        AppUtils.setTextViewColor(wlc_line_tv, colorInt3);
                    }
                    if (font_size_1 > 0) {
                        // Only the local copy changes: progress 10 draws the head at 17sp, while
                        // the saved size and the week row keep the seek bar value.
                        font_size_1 += 7;
                        wlc_month_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                        wlc_month_left_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                        wlc_month_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                        AppUtils.setTextViewSize(wlc_year_tv, font_size_1);
                        AppUtils.setTextViewSize(wlc_line_tv, font_size_1);
                    }
                } else if (("C_4").equals(styleKey)) {
                    // C_4 head: month number in colour 2, lunar or festival text in colour 3 at
                    // 0.46 of size 1, and the month-header background from monthBgLine.
                    TextView wlc_lunar_tv = (TextView) findViewById(R.id.wlc_lunar_tv);//tip:农历
                    AppUtils.setViewVisibility(wlc_lunar_tv, isCBShowLunar);
                    if (-1 != colorInt2) {
                        AppUtils.setTextViewColor(wlc_month_tv, colorInt2);
                    }
                    if (-1 != colorInt3) {
                        AppUtils.setTextViewColor(wlc_lunar_tv, colorInt3);
                    }
                    if (font_size_1 > 0) {
                        AppUtils.setTextViewSize(wlc_month_tv, font_size_1);
                        AppUtils.setTextViewSize(wlc_lunar_tv, font_size_1 * 0.46f);
                    }
                    Calendar cal = Calendar.getInstance();
                    //(中国)农历1月1日星期日 春节
                    String festivalInfo = new FestivalCalendar(this).getFestivalInfo(cal, true);
                    // With a festival today the text is the festival plus the short lunar date on
                    // the next line. Otherwise the lunar format is prefixed with "E\n", putting
                    // the weekday on the first line.
                    AppUtils.setText(wlc_lunar_tv, StringUtils.isNotEmpty(festivalInfo) ? festivalInfo + "\n" +
                            new FestivalCalendar(this).formatLunar(cal, getString(R.string.lunar_date_for_m_d_sim)) :
                            new FestivalCalendar(this).formatLunar(cal, "E\n" +
                                    getString(R.string.lunar_date_for_m_d_sim)));//获取农历
                    //加载月份背景
                    BackgroundUtils.setViewBackground(wlc_month_tv, monthBgLine);
                    // The tap listener is set here rather than in initEvent because wlc_month_tv
                    // exists only while a C_4 preview is inflated; onClick opens the month
                    // background picker.
                    wlc_month_tv.setOnClickListener(this);
                } else if (("C_5").equals(styleKey)) {
                    // C_5 reuses the D_14 layout rules for its head, then builds a lunar line from
                    // the current date.
                    TextView month_tv = (TextView) findViewById(R.id.month_tv);
                    TextView wld_date_tc = (TextView) findViewById(R.id.wld_date_tc);
                    TextView wld_what_day_tv = (TextView) findViewById(R.id.wld_what_day_tv);
                    TextView lunar_tv = (TextView) findViewById(R.id.lunar_tv);
                    if (-1 != colorInt) {
                        AppUtils.setTextViewColor(month_tv, colorInt);
                    }
                    if (-1 != colorInt2) {
                        AppUtils.setTextViewColor(wld_date_tc, colorInt2);
                        AppUtils.setTextViewColor(wld_what_day_tv, AppUtils.getAlphaColor(colorInt2, 0.58f));
                        AppUtils.setTextViewColor(lunar_tv, colorInt2);
                    }
                    if (font_size_1 > 0) {
                        AppUtils.setTextViewSize(month_tv, font_size_1);
                    }
                    if (font_size_2 > 0) {
                        AppUtils.setTextViewSize(wld_date_tc, font_size_2);
                        AppUtils.setTextViewSize(wld_what_day_tv, 0.3f * font_size_2);
                        AppUtils.setTextViewSize(lunar_tv, 0.3f * font_size_2);
                    }
                    Calendar cal = Calendar.getInstance();
                    wld_what_day_tv.setText(getString(R.string.what_day_week_for,
                            cal.get(Calendar.DAY_OF_YEAR), cal.get(Calendar.WEEK_OF_YEAR)));
                    String lunarText = new FestivalCalendar(this).formatLunar(cal,
                            getString(R.string.lunar_date_for_m_d_w));
                    // With lunar shown, the festival goes on a second line. With no festival a
                    // bare newline is added instead, so the text keeps two lines either way.
                    if (isCBShowLunar) {
                        String festivalInfo = new FestivalCalendar(this).getFestivalInfo(cal.getTime(), true);
                        lunarText = StringUtils.isNotEmpty(festivalInfo) ?
                                (lunarText + "\n" + festivalInfo) : (lunarText + "\n");
                    }
                    lunar_tv.setText(new FestivalCalendar(this).todayLunar(lunarText));
                } else {
                    // C_2 draws the month number as a large, nearly transparent backdrop, using
                    // colour 1 at 0.06 alpha.
                    if (("C_2").equals(styleKey)) {//设置半透明月份数字
                        TextView month_tv = (TextView) findViewById(R.id.month_tv);
                        month_tv.setText(DateUtils.getDateFormat("MM").format(System.currentTimeMillis()));
                        if (-1 != colorInt) {
                            AppUtils.setTextViewColor(month_tv, AppUtils.getAlphaColor(colorInt, 0.06f));
                        }
                    }
                    // C_1 and C_2 show a year-and-month title built from the date_format_yyyy_m
                    // pattern.
                    wlc_month_tv.setText(DateUtils.getDateFormat(getString(R.string.date_format_yyyy_m)).format(System.currentTimeMillis()));
                    if (-1 != colorInt) {
                        AppUtils.setTextViewColor(wlc_month_tv, colorInt);
                        AppUtils.setTextViewColor(wlc_month_left_tv, colorInt);
                        AppUtils.setTextViewColor(wlc_month_right_tv, colorInt);
                    }
                    if (font_size_1 > 0) {
                        wlc_month_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                        wlc_month_left_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                        wlc_month_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_1);
                    }
                }
            }
            TextView wlc_tv_1 = (TextView) findViewById(R.id.wlc_tv_1);
            TextView wlc_tv_2 = (TextView) findViewById(R.id.wlc_tv_2);
            TextView wlc_tv_3 = (TextView) findViewById(R.id.wlc_tv_3);
            TextView wlc_tv_4 = (TextView) findViewById(R.id.wlc_tv_4);
            TextView wlc_tv_5 = (TextView) findViewById(R.id.wlc_tv_5);
            TextView wlc_tv_6 = (TextView) findViewById(R.id.wlc_tv_6);
            TextView wlc_tv_7 = (TextView) findViewById(R.id.wlc_tv_7);
            TextView[] wlc_tvs = new TextView[]{wlc_tv_1, wlc_tv_2, wlc_tv_3, wlc_tv_4, wlc_tv_5, wlc_tv_6, wlc_tv_7};
            // The weekday header labels come from week_short_array and may be rotated so the grid
            // starts on the chosen weekday.
            String[] weekShortArr = getResources().getStringArray(R.array.week_short_array);
            //=====获取是调整一周的起始日期=====
            int weekIndex = start_week_spinner.getSelectedItemPosition();
            // Rotation by the start-week spinner position: with index 2, entries [e0..e6] become
            // [e2, e3, e4, e5, e6, e0, e1]. Index 0 keeps the array as is.
            if (weekIndex > 0) {
                List<String> weeks = new ArrayList<>(weekShortArr.length);
                weeks.addAll(Arrays.asList(weekShortArr).subList(weekIndex, weekShortArr.length));
                weeks.addAll(Arrays.asList(weekShortArr).subList(0, weekIndex));
                weekShortArr = weeks.toArray(new String[0]);
            }
            // C_5 always draws weekend columns in a third colour. With no colour 3 chosen, the
            // field itself is set to R.color.red_calendar, so that value is also what a later save
            // stores.
            if (("C_5").equals(styleKey) && colorInt3 == -1) {
                colorInt3 = MyTool.getColor(this, R.color.red_calendar);
            }
            // For C_5, columns i with (i + weekIndex) mod 7 equal to 0 or 6 take colour 3. Those
            // columns hold original array entries 0 and 6 after rotation. With index 0 that is
            // columns 0 and 6; with index 2 it is i = 4 (4 + 2 = 6) and i = 5 (5 + 2 = 7).
            for (int i = 0; i < 7; i++) {
                if (("C_5").equals(styleKey)) {
                    if (weekIndex == 0) {
                        if (i == 0 || i == 6) {
                            if (colorInt3 != -1) {
                                AppUtils.setTextViewColor(wlc_tvs[i], colorInt3);
                            } else if (-1 != colorInt) {
                                AppUtils.setTextViewColor(wlc_tvs[i], colorInt);
                            }
                        } else if (-1 != colorInt) {
                            AppUtils.setTextViewColor(wlc_tvs[i], colorInt);
                        }
                    } else {
                        if ((i + weekIndex) == 6 || (i + weekIndex) == 7) {
                            if (colorInt3 != -1) {
                                AppUtils.setTextViewColor(wlc_tvs[i], colorInt3);
                            } else if (-1 != colorInt) {
                                AppUtils.setTextViewColor(wlc_tvs[i], colorInt);
                            }
                        } else if (-1 != colorInt) {
                            AppUtils.setTextViewColor(wlc_tvs[i], colorInt);
                        }
                    }
                } else if (-1 != colorInt) {
                    AppUtils.setTextViewColor(wlc_tvs[i], colorInt);
                }
                if (font_size_2 > 0) {
                    wlc_tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size_2);
                }
                // Guards against a shorter string array; header views past its end keep their
                // layout text.
                if (i < weekShortArr.length)
                    wlc_tvs[i].setText(weekShortArr[i]);
            }
            // The sample grid gets its adapter on the first render only. Later renders push the
            // same colours, size, second background, today highlight and week start into it and
            // call notifyDataSetChanged. A grid with a different adapter type is left alone.
            GridView gridView = findViewById(R.id.wlc_gridview);
            if (gridView != null) {
                if (gridView.getAdapter() == null) {
                    CalendarWidgetExampleAdapter adapter = new CalendarWidgetExampleAdapter(this, styleKey);
                    adapter.setFont_color(colorInt);
                    adapter.setFont_color2(colorInt2);
                    adapter.setFont_color3(colorInt3);
                    adapter.setFont_size_int(font_size_2);
                    adapter.setModuleBackgroundLine(BackgroundUtils.toLine(backgroundType2, backgroundKey2,
                            background_color2));
                    adapter.setIs_today_white(calendar_today_white_cb.isChecked());
                    adapter.setWeekIndex(weekIndex);
                    gridView.setAdapter(adapter);
                } else if (gridView.getAdapter() instanceof CalendarWidgetExampleAdapter) {
                    CalendarWidgetExampleAdapter adapter = (CalendarWidgetExampleAdapter) gridView.getAdapter();
                    adapter.setFont_color(colorInt);
                    adapter.setFont_color2(colorInt2);
                    adapter.setFont_color3(colorInt3);
                    adapter.setFont_size_int(font_size_2);
                    adapter.setModuleBackgroundLine(BackgroundUtils.toLine(backgroundType2, backgroundKey2,
                            background_color2));
                    adapter.setIs_today_white(calendar_today_white_cb.isChecked());
                    adapter.setWeekIndex(weekIndex);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The main background is applied last, for every style, using the widget id from
        // WidgetCommUtils.getWidgetId.
        BackgroundUtils.setViewBackground(wld_widget_layout, backgroundType, backgroundKey, background_color,
                this, WidgetCommUtils.getWidgetId(this));

        // Re-arms the guard; nothing after an early return or a thrown exception reaches this
        // line.
        isLoad = true;
    }

    /**
     * Runs when OK is tapped. It picks the widget id, checks that a style is chosen, and copies
     * every shared field into a MagicWidgetModel plus a CalendarWidgetAttrConfig stored as JSON in
     * it. It then passes the model and the preview background view to saveWidgetFinish. Each
     * failed check shows a dialog and returns without saving; an exception goes to
     * AppUtils.doException.
     */
    private void onCompletedConfigure() {
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            //tip:旧的widget id
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // When editing, the old id is reused so the existing widget is overwritten. Only for a
            // new widget is the launcher-supplied "appWidgetId" extra read.
            int newWidgetId = oldWidgetId;//优先使用旧的id
            if (newWidgetId == -1) {
                newWidgetId = extras.getInt("appWidgetId", -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            //如果 widget id == -1, 则提示配置错误
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            //=====是否已选择样式=====
            if (StringUtils.isEmpty(styleKey)) {
                // Saving without a style would store an empty style mode, so the user is told to
                // choose one first.
                MyTool.showAltDialog(this, 1,
                        getString(R.string.please_choose_for, getString(R.string.choose_clock_style)));
                return;
            }
            // 保存对象配置
            MagicWidgetModel item = new MagicWidgetModel();
            // Shared model fields hold id, status, type, origin, backgrounds, app action, style
            // and title flag; everything specific to this widget goes into config and is
            // serialised at the end.
            CalendarWidgetAttrConfig config = new CalendarWidgetAttrConfig();
            item.setWidget_id(newWidgetId);
            item.setItem_status("1");
            item.setWidget_type("WIDGET_TYPE_DATE");
            item.setAdd_from(addFrom);
            //保存选中的背景图片(且将key换成保存后的路径)
            String imgPath = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            // The chosen background is saved under this widget id. When that returns a path, the
            // field itself is replaced, so later previews and the stored key use the saved file.
            if (imgPath != null)
                backgroundKey = imgPath;
            //保存背景信息
            item.setBackground_type(backgroundType);
            item.setBackground_key(backgroundKey);
            item.setBackground_color(background_color);
            //是否设置了打开APP
            boolean isClickOpenActivity = acwc_click_open_app_box.isChecked() && choose_activity != null;
            // Open-app is stored as on only when the box is checked and an app was actually
            // chosen; the app info is written only then.
            item.setIs_click_open_activity(WidgetCommUtils.getStatus(isClickOpenActivity));
            if (isClickOpenActivity)
                item.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));//设置选择后的APP信息
            item.setItemStyleMode(styleKey);//设置样式
            item.setIs_show_title(WidgetCommUtils.getStatus(acwc_show_title_cb.isChecked()));//是否显示标题(日历类型)
            config.setIs_click_refresh(WidgetCommUtils.getStatus(acwc_click_refresht_cb.isChecked()));
            config.setFont_1_color(colorInt);//设置文字颜色
            config.setFont_2_color(colorInt2);
            config.setFont_3_color(colorInt3);
            config.setFont_1_size(acwc_font_size_1_seekbar.getProgress());
            config.setFont_2_size(acwc_font_size_2_seekbar.getProgress());
            config.setIs_show_lunar(WidgetCommUtils.getStatus(acwc_show_lunar_cb.isChecked()));
            config.setWeekly_start_index(start_week_spinner.getSelectedItemPosition());

            //tip:*****************背景2*****************
            config.setBackground_type2(backgroundType2);
            config.setBackground_key2(backgroundKey2);
            config.setBackground_color2(background_color2);
            config.setIs_today_white(WidgetCommUtils.getStatus(calendar_today_white_cb.isChecked()));
            //=====设置点击项如何做处理(0：不处理，1：查看黄历，2：添加待办，3：添加倒数日)=====
            String item_click_do = "";
            // Spinner positions map to stored codes: 0 gives "", 1 "SEE_HL", 2 "ADD_TODO", 3
            // "ADD_CD". initWidgetData applies the inverse mapping, so the two must change
            // together.
            int itemClickIndex = acwc_click_item_spinner.getSelectedItemPosition();
            if (itemClickIndex == 1)
                item_click_do = "SEE_HL";
            else if (itemClickIndex == 2)
                item_click_do = "ADD_TODO";
            else if (itemClickIndex == 3)
                item_click_do = "ADD_CD";
            config.setItem_click_do(item_click_do);
            config.setMonth_bg_line(monthBgLine);
            // The config is serialised only after every config field is set; later config changes
            // would not reach the saved JSON.
            item.setWidget_attr_json(JSON.toJSONString(config));
            //tip:*****************结束*****************
            if (createtime == null) createtime = System.currentTimeMillis();
            // An edited widget keeps the create time read in initWidgetData; a new one gets the
            // current time once.
            item.setCreatetime(createtime);

            super.saveWidgetFinish(item, wld_widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Nothing to prepare here; onCreate still calls it after the data load.
     */
    @Override
    public void initData() {
    }

    /**
     * Attaches click and seek bar listeners. onCreate calls this only after restore, so the
     * restore's setProgress calls do not reach onProgressChanged. The C_4 month view gets its
     * listener in loadWidgetData instead, since it exists only in that preview.
     */
    @Override
    public void initEvent() {
        acwc_background_color_set_layout.setOnClickListener(this);
        acwc_font_1_color_set_layout.setOnClickListener(this);
        acwc_font_2_color_set_layout.setOnClickListener(this);
        acwc_choose_activity_v.setOnClickListener(this);
        acwc_choose_style_layout.setOnClickListener(this);
        acwc_font_size_1_seekbar.setOnSeekBarChangeListener(this);
        acwc_font_size_2_seekbar.setOnSeekBarChangeListener(this);
        acwc_show_title_cb.setOnClickListener(this);
        background_set_layout_2.setOnClickListener(this);
        acwc_show_lunar_cb.setOnClickListener(this);//添加监听器
        font_3_color_set_layout.setOnClickListener(this);
        calendar_today_white_cb.setOnClickListener(this);//添加监听器
    }

    /**
     * Looks up every settings view in the activity layout after the base class has set up its own
     * views; it must run before any method that touches these fields.
     */
    @Override
    public void initView() {
        super.initView();

        acwc_click_refresht_cb = findViewById(R.id.acwc_click_refresht_cb);

        acwc_background_color_set_layout = findViewById(R.id.acwc_background_color_set_layout);
        acwc_bg_preview_v = findViewById(R.id.acwc_bg_preview_v);

        acwc_font_1_color_set_layout = findViewById(R.id.acwc_font_1_color_set_layout);
        acwc_font_1_color_preview_v = findViewById(R.id.acwc_font_1_color_preview_v);

        acwc_font_2_color_set_layout = findViewById(R.id.acwc_font_2_color_set_layout);
        acwc_font_2_color_preview_v = findViewById(R.id.acwc_font_2_color_preview_v);

        //字体颜色3
        font_3_color_set_layout = findViewById(R.id.font_3_color_set_layout);
        font_3_color_preview_v = findViewById(R.id.font_3_color_preview_v);

        acwc_click_open_app_box = findViewById(R.id.acwc_click_open_app_box);
        acwc_choose_activity_v = findViewById(R.id.acwc_choose_activity_v);

        acwc_choose_style_layout = findViewById(R.id.acwc_choose_style_layout);
        preview_layout = findViewById(R.id.preview_layout);

        acwc_font_size_1_tv = findViewById(R.id.acwc_font_size_1_tv);
        acwc_font_size_1_seekbar = findViewById(R.id.acwc_font_size_1_seekbar);

        acwc_font_size_2_tv = findViewById(R.id.acwc_font_size_2_tv);
        acwc_font_size_2_seekbar = findViewById(R.id.acwc_font_size_2_seekbar);
        acwc_show_title_cb = findViewById(R.id.acwc_show_title_cb);
        acwc_show_lunar_cb = findViewById(R.id.acwc_show_lunar_cb);
        calendar_today_white_cb = findViewById(R.id.calendar_today_white_cb);


        acwc_click_item_spinner = findViewById(R.id.acwc_click_item_spinner);
        start_week_spinner = findViewById(R.id.start_week_spinner);
        acwc_calendar_set_layout = findViewById(R.id.acwc_calendar_set_layout);

        //tip:*****************背景2*****************
        background_set_layout_2 = findViewById(R.id.background_set_layout_2);
        bg_preview_v_2 = findViewById(R.id.bg_preview_v_2);
        //tip:-------------------结束-------------------
    }

    /**
     * Refills the screen from a saved widget and redraws. It returns false for a null model and
     * true otherwise. The style is inflated first, since that call resets colours and sizes; the
     * saved colours, sizes, backgrounds and options are applied afterwards so they are not
     * overwritten. isLoad stays false until the end, then a single loadWidgetData draws the
     * result.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel item) {
        if (item == null) return false;
        isLoad = false;
        addFrom = item.getAdd_from();
        // The stored create time is taken only when editing an existing widget and none was set
        // yet, so a save keeps the original creation time.
        if (-1 != oldWidgetId && createtime == null)
            createtime = item.getCreatetime();
        styleKey = item.getItemStyleMode();
        initClockStyle(styleKey);
        // A missing or unreadable config falls back to an empty one, so every getter below returns
        // its default.
        CalendarWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(item, CalendarWidgetAttrConfig.class);
        if (config == null)
            config = new CalendarWidgetAttrConfig();

        acwc_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_click_refresh()));
        if (WidgetCommUtils.getStatus(item.getIs_click_open_activity())
                && StringUtils.isNotEmpty(item.getChoose_activity_info())) {
            acwc_click_open_app_box.setChecked(WidgetCommUtils.getStatus(item.getIs_click_open_activity()));
            JSONArray arr = JSON.parseArray(item.getChoose_activity_info());
            // The saved app is restored only when the JSON array has at least three entries and
            // entries 1 and 2 are non-empty, the same rule onActivityResult applies to fresh
            // choices.
            if (arr != null && arr.size() >= 3) {
                if (!MyTool.isEmpty(arr.getString(1)) && !MyTool.isEmpty(arr.getString(2))) {
                    choose_activity = new String[3];
                    choose_activity[0] = arr.getString(0);
                    choose_activity[1] = arr.getString(1);
                    choose_activity[2] = arr.getString(2);
                    acwc_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
                }
            }
        }
        //设置背景
        if (item.getBackground_type() != null && item.getBackground_type() != -1) {
            // A stored type of null or -1 means no main background; only the type field is then
            // reset, and the key and colour fields keep their current values.
            backgroundType = NumUtils.getInt(item.getBackground_type());
            backgroundKey = item.getBackground_key();
            background_color = NumUtils.getInt(item.getBackground_color());
            BackgroundUtils.setViewBackground(wld_widget_layout, backgroundType, backgroundKey, background_color,
                    this, WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(acwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }
        //tip:*****************背景2*****************
        if (config.getBackground_type2() != null && config.getBackground_type2() != -1) {
            // The second background is restored the same way from the config; only its preview
            // swatch is painted here, and the preview itself picks it up in loadWidgetData.
            backgroundType2 = NumUtils.getInt(config.getBackground_type2());
            backgroundKey2 = config.getBackground_key2();
            background_color2 = NumUtils.getInt(config.getBackground_color2());
            BackgroundUtils.setViewBackground(bg_preview_v_2, backgroundType2, backgroundKey2, background_color2);
        } else {
            backgroundType2 = -1;
        }
        //tip:-------------------结束-------------------
        colorInt = NumUtils.getIntNeg(config.getFont_1_color());
        if (colorInt != -1) {
            acwc_font_1_color_preview_v.setBackgroundColor(colorInt);
        }
        //=====设置字体2颜色变量=====
        colorInt2 = NumUtils.getIntNeg(config.getFont_2_color());
        if (colorInt2 != -1) {
            acwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
        }
        colorInt3 = NumUtils.getIntNeg(config.getFont_3_color());
        if (colorInt3 != -1) {
            font_3_color_preview_v.setBackgroundColor(colorInt3);
        }
        //=====设置字体大小=====
        if (config.getFont_1_size() != null) {
            // Setting progress here does not redraw, because isLoad is false; initSeekbarText in
            // onCreate updates the labels afterwards.
            acwc_font_size_1_seekbar.setProgress(config.getFont_1_size());
        }
        if (config.getFont_2_size() != null) {
            acwc_font_size_2_seekbar.setProgress(config.getFont_2_size());
        }
        acwc_show_title_cb.setChecked(WidgetCommUtils.getStatus(item.getIs_show_title()));
        acwc_show_lunar_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_lunar()));
        //设置点击项如何做处理
        int itemClickIndex = 0;
        // Inverse of the mapping in onCompletedConfigure. An unknown or empty code stays at index
        // 0 and the spinner is left as it is.
        String item_click_do = config.getItem_click_do();
        if ("SEE_HL".equals(item_click_do))
            itemClickIndex = 1;
        else if ("ADD_TODO".equals(item_click_do))
            itemClickIndex = 2;
        else if ("ADD_CD".equals(item_click_do))
            itemClickIndex = 3;
        if (itemClickIndex > 0)
            acwc_click_item_spinner.setSelection(itemClickIndex, true);

        //设置一周起始 下标
        if (config.getWeekly_start_index() != null) {
            // The week-start position is restored by index; loadWidgetData later rotates the
            // weekday header by this position.
            MyTool.setSpinnerSelectByIndex(start_week_spinner, config.getWeekly_start_index());
        }
        //加载月份背景
        monthBgLine = config.getMonth_bg_line();
        // A config saved without this flag has an empty value, which turns the highlight on,
        // matching the default set in initClockStyle.
        calendar_today_white_cb.setChecked(StringUtils.isEmpty(config.getIs_today_white()) ||
                WidgetCommUtils.getStatus(config.getIs_today_white()));
        isLoad = true;
        loadWidgetData();
        return true;
    }

    /**
     * Takes picker results. Cancelled or data-less results are ignored. Each colour, background or
     * app choice updates its field and swatch, and every branch except the app choice ends with
     * loadWidgetData. Exceptions are logged and handed to MyTool.doException rather than rethrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 用户未选择 返回
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                // A missing "CHOOSE_COLOR" extra keeps the current value, so an incomplete result
                // changes nothing.
                this.colorInt = data.getIntExtra("CHOOSE_COLOR", this.colorInt);
                acwc_font_1_color_preview_v.setBackgroundColor(this.colorInt);
                loadWidgetData();
            } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                this.colorInt2 = data.getIntExtra("CHOOSE_COLOR", this.colorInt2);
                acwc_font_2_color_preview_v.setBackgroundColor(this.colorInt2);
                loadWidgetData();
            } else if (requestCode == CHOOSE_FONT_COLOR_3_CODE) {
                this.colorInt3 = data.getIntExtra("CHOOSE_COLOR", this.colorInt3);
                font_3_color_preview_v.setBackgroundColor(this.colorInt3);
                loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE || requestCode == CHOOSE_THEME_CODE2
                    || requestCode == CHOOSE_MONTH_THEME_CODE) {
                // Backgrounds change only when the picker flags "IS_CHOOSE". BACKGROUND_COLOR is
                // read only for type 2, so other types keep the earlier colour field.
                if (data.getBooleanExtra("IS_CHOOSE", false)) {//用户选择了主题色
                    if (CHOOSE_THEME_CODE2 == requestCode) {
                        backgroundType2 = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey2 = data.getStringExtra("BACKGROUND_KEY");
                        // The second background updates only its swatch; the preview gets it from
                        // the fields on the next render.
                        if (backgroundType2 == 2)
                            background_color2 = data.getIntExtra("BACKGROUND_COLOR", -1);
                        BackgroundUtils.setViewBackground(bg_preview_v_2, backgroundType2, backgroundKey2, background_color2);
                    } else if (CHOOSE_MONTH_THEME_CODE == requestCode) {
                        int bgType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        String bgKey = data.getStringExtra("BACKGROUND_KEY");
                        int bgColor = -1;
                        if (bgType == 2)
                            bgColor = data.getIntExtra("BACKGROUND_COLOR", -1);
                        // The month-header background is kept as one line rather than three fields
                        // and is drawn only by the C_4 branch.
                        monthBgLine = BackgroundUtils.toLine(bgType, bgKey, bgColor);
                    } else {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (backgroundType == 2)
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        BackgroundUtils.setViewBackground(acwc_bg_preview_v, backgroundType, backgroundKey,
                                background_color);
                    }
                }
                // A redraw runs even when nothing was chosen, which is harmless since the fields
                // are unchanged.
                loadWidgetData();
            } else if (requestCode == CHOOSE_ACTIVITY_CODE) {//=====选择了打开APP=====
                // An app choice is accepted only with at least three entries and non-empty entries
                // 1 and 2; it is then shown underlined and the open-app box is ticked.
                String[] all_choose = data.getStringArrayExtra("ChooseActivityInfo");
                if (all_choose != null && all_choose.length >= 3 &&
                        !MyTool.isEmpty(all_choose[1]) && !MyTool.isEmpty(all_choose[2])) {
                    acwc_choose_activity_v.setText(all_choose[0] + "/" + all_choose[1] + "/" + all_choose[2]);
                    acwc_choose_activity_v.getPaint().setFlags(acwc_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    acwc_choose_activity_v.getPaint().setAntiAlias(true);//抗锯齿
                    choose_activity = all_choose;
                    if (!acwc_click_open_app_box.isChecked())
                        acwc_click_open_app_box.setChecked(true);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Routes taps. Background, colour and month-header pickers open only when
     * LoginDataUtils.checkMemberTip returns true; the app chooser and style dialog open without
     * that check. The title, lunar and today boxes only need a redraw, since loadWidgetData reads
     * their checked state directly.
     */
    @Override
    public void onClick(View v) {
        try {
            int viewId = v.getId();
            if (viewId == R.id.acwc_background_color_set_layout) {//背景颜色
                if (LoginDataUtils.checkMemberTip(CalendarWidgetConfigureActivity.this))
                    ChooseThemeActivity.startChoose(CalendarWidgetConfigureActivity.this, CHOOSE_THEME_CODE, true, true);
            } else if (viewId == R.id.background_set_layout_2) {//背景2颜色
                if (LoginDataUtils.checkMemberTip(CalendarWidgetConfigureActivity.this))
                    ChooseThemeActivity.startChoose(CalendarWidgetConfigureActivity.this, CHOOSE_THEME_CODE2, true, false);
            } else if (viewId == R.id.acwc_font_1_color_set_layout) {//字体颜色
                if (LoginDataUtils.checkMemberTip(CalendarWidgetConfigureActivity.this))
                    ChooseColorActivity.startChoose(CalendarWidgetConfigureActivity.this, CHOOSE_FONT_COLOR_CODE);
            } else if (viewId == R.id.acwc_font_2_color_set_layout || viewId == R.id.font_3_color_set_layout) {
                // Colours 2 and 3 share one picker call and differ only in the request code, which
                // onActivityResult uses to pick the field.
                if (LoginDataUtils.checkMemberTip(CalendarWidgetConfigureActivity.this)) {
                    int REQ_CODE;
                    if (v.getId() == R.id.acwc_font_2_color_set_layout)
                        REQ_CODE = CHOOSE_SMALL_FONT_COLOR_CODE;
                    else
                        REQ_CODE = CHOOSE_FONT_COLOR_3_CODE;
                    ChooseColorActivity.startChoose(CalendarWidgetConfigureActivity.this, REQ_CODE);
                }
            } else if (viewId == R.id.acwc_choose_activity_v) {//选择应用
                ChooseAppActivity.start(CalendarWidgetConfigureActivity.this, CHOOSE_ACTIVITY_CODE, true);
            } else if (viewId == R.id.acwc_choose_style_layout) {
                // The style dialog's choice comes back through onRequestComplete with action id
                // REQ_TYPE_CHOOSE_STYLE.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, 2).show();
            } else if (viewId == R.id.acwc_show_title_cb //显示标题
                    || viewId == R.id.acwc_show_lunar_cb //显示农历
                    || viewId == R.id.calendar_today_white_cb) {
                loadWidgetData();
            } else if (viewId == R.id.wlc_month_tv) {//设置月份背景
                if (LoginDataUtils.checkMemberTip(CalendarWidgetConfigureActivity.this))
                    ChooseThemeActivity.startChoose(CalendarWidgetConfigureActivity.this, CHOOSE_MONTH_THEME_CODE, true, false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Sets the layout, looks up views and loads the style catalogue. It then reads the old widget
     * id and takes one of three paths: the base class's widget setup, restoring an existing
     * widget, or showing the style dialog for a new one. Listeners are attached only after that,
     * so restoring does not fire them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_widget_configure);
        try {
            initView();
            timeStyleInfos = UpdateCalendarWidgetCore.getAllDateTimeStyleList();
            Intent intent = getIntent();
            oldWidgetId = intent.getIntExtra("oldWidgetId", -1);//旧的widget id
            // When initWidgetParam returns true, the old-widget and new-widget branches below are
            // skipped.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else {//初始化widget数据 如果有
                // Editing: the id overload of initWidgetData loads the saved widget.
                if (oldWidgetId != -1) {
                    initWidgetData(oldWidgetId);
                } else {
                    //初始化显示选择时钟样式对话框
                    if (getIntent() != null)
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    // New widget: the dialog's choice arrives later in onRequestComplete. The
                    // loadWidgetData call just below runs while styleKey is still null, so only
                    // the background step runs.
                    ChooseDateTimeStyleDialog dialog = new ChooseDateTimeStyleDialog(this,
                            this, REQ_TYPE_CHOOSE_STYLE, 2);
                    dialog.show();
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    loadWidgetData();
                }
            }
            // Runs after the data paths so listeners are attached only once views hold their
            // restored values.
            initData();
            initEvent();
            //=====初始化字体大小=====
            initSeekbarText();
            //-------------------字体大小终-------------------
            TextView acwc_tip_tv = findViewById(R.id.acwc_tip_tv);
            // The tip text combines a base format with the date-time and open-app tips on separate
            // lines.
            acwc_tip_tv.setText(getString(R.string.widget_config_tip_base_for,
                    getString(R.string.widget_config_tip_datetime) + "\n"
                            + getString(R.string.widget_config_tip_open_activity)));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Adds the OK action whose tap is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    /**
     * Any spinner selection redraws the preview, which reads the spinner positions directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loadWidgetData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Only the OK action saves; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_ok) {//tip:OK
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the matching size label and redraws. fromUser is ignored, so setProgress in code
     * also redraws unless isLoad is false at that moment.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int seek_bar_id = seekBar.getId();
        if (seek_bar_id == R.id.acwc_font_size_1_seekbar) {
            acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (seek_bar_id == R.id.acwc_font_size_2_seekbar) {
            acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
        }
        loadWidgetData();
    }

    /**
     * Receives the style dialog's result. Only the action id REQ_TYPE_CHOOSE_STYLE with code "200"
     * is used, and the message is taken as the new style key.
     */
    @Override
    public void onRequestComplete(Result result, int actionId) {
        super.onRequestComplete(result, actionId);
        if (actionId == REQ_TYPE_CHOOSE_STYLE) {
            try {
                if ("200".equals(result.getCode())) {
                    // The old style view must be removed before initClockStyle adds the new one,
                    // or ID lookups in loadWidgetData could hit the old view.
                    preview_layout.removeAllViews();//tip:移除预览中的样式
                    styleKey = (String) result.getMessage();
                    initClockStyle(styleKey);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
