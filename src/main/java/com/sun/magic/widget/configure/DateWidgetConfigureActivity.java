/*
 * Configuration screen for a date and clock app widget. The user picks a style from a dialog and
 * sets colours, font sizes, time, date and lunar formats, weather, a personal introduction and tap
 * actions, and a preview inflated into preview_layout shows the result. Almost every control
 * change ends in loadWidgetData, which reads the current control state and the colour and
 * background fields and restyles the preview for the current style key. The isLoad flag stops
 * nested refreshes while controls are being reset. Picker activities report back through
 * onActivityResult and dialogs through onRequestComplete, and the OK menu item runs
 * onCompletedConfigure, which builds a MagicWidgetModel for the base class to save.
 */
package com.sun.magic.widget.configure;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.DateTimeWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.GPSUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.ZipUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.AppInfoBean;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.dialog.comm.WidgetVariableInputDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;
import unnamed.StringBuilderUtils;

/**
 * The activity implements the click, seek bar, spinner and checked-change listener interfaces
 * itself, so each control registers `this` and every callback branches on the view id. State is
 * kept in plain fields, such as the colour ints, background triples, chosen activities, cityData
 * and styleKey. The preview reads these fields on each refresh and onCompletedConfigure writes
 * them out, so any new setting needs a field, a branch in loadWidgetData, a save line and a
 * restore line in initWidgetData.
 */
public class DateWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = getClass().getSimpleName();

    private LinearLayout adw_background_color_set_layout; //点击设置颜色按钮
    private TextView adw_bg_preview_v;
    /**
     * Key of the main background, taken from the theme picker's BACKGROUND_KEY extra or from a
     * restored record. When saving, it is replaced by the key that
     * WidgetCommUtils.saveBackgroundFile returns, if that key is not null.
     */
    private String backgroundKey;
    private LinearLayout adw_time_font_color_set_layout; //点击设置颜色按钮
    private TextView adw_time_font_color_preview_v;
    private LinearLayout adw_date_font_color_set_layout; //点击设置颜色按钮
    private TextView adw_date_font_color_preview_v;

    private CheckBox adw_click_refresht_cb; //是否点击刷新
    private CheckBox adw_click_open_app_box; //是否点击打开APP
    private TextView adw_choose_activity_v; //点击选择打开活动
    /**
     * Three entries in this order: app label, package name, activity name. onActivityResult builds
     * it, or initWidgetData rebuilds it from stored JSON. If it is null, saving turns the
     * tap-to-open setting off even when adw_click_open_app_box is checked.
     */
    private String[] choose_activity;

    private CheckBox adw_show_date_cb; //显示日期
    private CheckBox adw_show_weather_cb; //显示天气
    private CheckBox adw_show_icon_cb; //显示天气图标
    private CheckBox show_date_en_cb; //显示英文日期
    private CheckBox magic_weather_cb; //神奇天气开关
    private TextView adw_weather_tv; //点击选择天气数据
    private CheckBox auto_location_cb; //点击自动定位

    private Spinner lfw_time_type_spinner; //显示时间格式下拉
    private Spinner date_format_spinner; //显示日期格式下拉
    /**
     * Container of the date format spinner. initWidgetStyle shows it only for the styles in its
     * isEnable2 list.
     */
    private View date_format_layout;
    private LinearLayout adw_choose_style_layout; //点击选择样式
    /**
     * Holds the inflated preview of the current style. onRequestComplete empties it before
     * initWidgetStyle adds a new layout, so it holds one preview at a time.
     */
    private ViewGroup preview_layout; //预览布局

    private TextView adw_time_font_size_tv; //时间字体大小
    private SeekBar adw_time_font_size_seekbar; //调整时间字体大小
    private TextView adw_date_font_size_tv; //日期字体大小
    private SeekBar adw_date_font_size_seekbar; //调整日期字体大小
    private TextView adw_font_size_3_tv; //调整第三个字体大小
    private SeekBar adw_font_size_3_seekbar; //调整第三个字体大小

    private Spinner adw_lunar_spinner; //显示农历格式下拉
    private Spinner weather_icon_spinner;//天气图标类型

    /**
     * Weather-only options: the animation switch and the second tap-to-open group. They are shown
     * when weather is turned on, either in onCheckedChanged or while restoring a record that has
     * weather data.
     */
    private View magic_weather_layout;
    private View click_open_app_layout_2;
    private CheckBox click_open_app_box_2;
    private TextView choose_activity_tv_2;

    /**
     * Raw introduction text as the user typed it. loadWidgetData formats it through
     * UpdateTalkWidgetUtils.getFormatText for the preview, but onCompletedConfigure saves the raw
     * text.
     */
    private TextView hlw_personal_introduction_dt;
    private ViewGroup font_color_set_layout_3; //点击设置颜色按钮
    private TextView font_color_preview_v_3;

    private LinearLayout background_set_layout_2; //点击设置颜色按钮
    private TextView bg_preview_v_2;

    /**
     * Created in onCreate with type code 11. initWidgetStyle uses it to resolve style keys, and
     * the style dialog uses its type code.
     */
    private WidgetStyleUtils styleUtils;
    /**
     * Key of the selected style, for example "DT_13" or "C_C_B". It picks the branch in
     * loadWidgetData and the visible options in initWidgetStyle. Saving is refused while it is
     * empty.
     */
    private String styleKey;

    /**
     * References into the current preview, reassigned by initWidgetStyle. A layout may lack some
     * ids, which is why the generic branch of loadWidgetData checks wldt_time_tc, wldt_date_tc and
     * wldt_lunar_tv for null.
     */
    private ViewGroup widget_layout;
    /**
     * City string from the city dialog. ChooseCityDialog.parseCity splits it, and entries 1 and 2
     * are shown as "a/b" in adw_weather_tv. It is saved as weather_data only when the weather
     * checkbox is checked.
     */
    private String cityData;
    private TextClock wldt_time_tc;
    private TextView wldt_minute_tc;
    private TextView wldt_date_tc;
    private TextView wldt_week_tc;
    private TextView wldt_lunar_tv;
    private ImageView wldt_weather_iv;

    /**
     * Source tag for a new widget, read from the WIDGET_CONFIG_FROM_KEY intent extra or restored
     * from the edited record. It is saved unchanged.
     */
    private String addFrom;
    /**
     * Boxed so that null means "not set". It keeps the original creation time when an existing
     * widget is edited, and onCompletedConfigure stamps the current time otherwise.
     */
    private Long createtime;
    /**
     * Re-entry guard for loadWidgetData. It is false while a refresh or a style reset runs, so the
     * programmatic setProgress, setSelection and setChecked calls those make do not start a nested
     * refresh on half-updated state.
     */
    private boolean isLoad = true;

    /**
     * -1 means a new widget. Any other value comes from the "oldWidgetId" intent extra, marks
     * editing, and takes precedence over EXTRA_APPWIDGET_ID for the id to save under.
     */
    private int oldWidgetId = -1;
    /**
     * Limits the free-weather tip to once per activity instance. It is not persisted, so reopening
     * the screen shows the tip again.
     */
    private boolean hasShownFreeWeatherTip = false;

    /**
     * Passes this activity as both context and callback with the REQ_TYPE_DOWNLOAD_DYNAMIC
     * command, so a download result arrives in onRequestComplete. Callers treat true as "animation
     * resources usable": the play link only plays when it is true, and the animation switch is
     * unchecked when it is false.
     */
    private boolean checkDynamicRes() {
        return WeatherInfoUtils.checkDynamicRes(this, this, REQ_TYPE_DOWNLOAD_DYNAMIC);
    }

    /**
     * Members always pass. For other users the DAO counts weather-enabled widgets for the current
     * widget id; any count of 1 or more shows the limit tip and returns false. Example: a
     * non-member whose count is 1 is blocked and the weather checkbox is reverted. If the check
     * throws, the exception is reported and true is returned, so a failure never blocks the user.
     */
    private boolean checkWeatherMemberLimit() {
        try {
            if (LoginDataUtils.isMember(this)) {
                return true;
            }
            int weatherCount = WidgetDaoImpl.getInstance(this).countWeatherEnabledWidget(getCurrentWidgetId());
            if (weatherCount >= 1) {
                String msg = getString(R.string.free_weather_widget_limit_tip);
                LoginDataUtils.checkMemberTipMsg(this, msg);
                return false;
            }
            return true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            return true;
        }
    }

    /**
     * The edited widget's id wins over the launch intent's EXTRA_APPWIDGET_ID, and -1 is the
     * fallback when neither is set. On an exception it returns oldWidgetId, which may itself be
     * -1.
     */
    private int getCurrentWidgetId() {
        try {
            if (oldWidgetId != -1) {
                return oldWidgetId;
            }
            return getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            return oldWidgetId;
        }
    }

    /**
     * Static wrappers around the private dialog helpers. onRequestComplete posts them through
     * runOnUiThread lambdas.
     */
    public static void showDownloadFailDialog(DateWidgetConfigureActivity instance) {
        instance.showDownloadFail();
    }
    public static void showResultMessageDialog(DateWidgetConfigureActivity instance, Result result) {
        instance.showResultMessage(result);
    }


    /**
     * Switches the preview to a new style: it inflates the style's layout, sizes the preview box,
     * rebinds the preview view fields, resets font sizes, colours, second background and spinners
     * to defaults, shows only the options that style supports, and finally renders once through
     * loadWidgetData. Callers must empty preview_layout first if a preview is already present.
     */
    private void initWidgetStyle(String styleKey) {

        LogUtils.printLog("=========================key:", styleKey, TAG);

        // An unknown key returns before anything is touched, which leaves the preview area as the
        // caller left it.
        WidgetStyleInfo style = styleUtils.findStyle(styleKey);
        if (style == null) {
            return;
        }
        // The view is inflated against preview_layout so the root's layout params resolve, but
        // with attachToRoot false, and then added explicitly.
        View preview_v = LayoutInflater.from(this).inflate(style.getResId(), preview_layout, false);
        preview_layout.addView(preview_v);
        // LayoutParams heights are in pixels. Four layouts get fixed pixel heights. Other styles
        // convert their declared height through DensityUtils.dip2px, and a height that is not
        // positive falls back to 500 px. The new height applies at the next layout pass.
        if (style.getResId() == R.layout.widget_layout_datetime_l_v) { //竖版L
            ViewGroup.LayoutParams layoutParams = preview_layout.getLayoutParams();
            layoutParams.height = 590;
        } else if (style.getResId() == R.layout.widget_layout_datetime_clock_1
                || style.getResId() == R.layout.widget_layout_datetime_8
                || style.getResId() == R.layout.widget_layout_datetime_16) {
            ViewGroup.LayoutParams layoutParams = preview_layout.getLayoutParams();
            layoutParams.height = 700;
        } else if (style.getResId() == R.layout.widget_layout_datetime_13) { //DT_13
            ViewGroup.LayoutParams layoutParams = preview_layout.getLayoutParams();
            layoutParams.height = 620;
        } else {
            int height = style.getHeight();
            if (height > 0) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, style.getHeight());
            } else {
                preview_layout.getLayoutParams().height = 500;
            }
        }
        // Turns the guard off so the resets below cannot start refreshes. setProgress calls
        // onProgressChanged synchronously, and its loadWidgetData call returns at once.
        isLoad = false;
        // The style root is looked up by android.R.id.background. loadWidgetData applies the main
        // background to it, and it is passed to saveWidgetFinish.
        widget_layout = preview_v.findViewById(android.R.id.background);
        wldt_time_tc = preview_v.findViewById(R.id.wldt_time_tc);
        wldt_date_tc = preview_v.findViewById(R.id.wldt_date_tc);
        wldt_week_tc = preview_v.findViewById(R.id.wldt_week_tc);
        wldt_lunar_tv = preview_v.findViewById(R.id.wldt_lunar_tv);
        wldt_weather_iv = preview_v.findViewById(R.id.wldt_weather_iv);
        wldt_minute_tc = preview_v.findViewById(R.id.wldt_minute_tc);

        // Progress 0 means "keep the layout's own size". The label is written after the reset
        // because setProgress(0) makes onProgressChanged write 0 into it. Setting the text
        // afterwards shows the style's default size instead, for example 40 when getFontSize1 is
        // 40.
        if (adw_time_font_size_seekbar.getProgress() > 0) {
            adw_time_font_size_seekbar.setProgress(0);
        }
        adw_time_font_size_tv.setText(getString(R.string.time_font_size_for, style.getFontSize1()));

        if (adw_date_font_size_seekbar.getProgress() > 0) {
            adw_date_font_size_seekbar.setProgress(0);
        }
        adw_date_font_size_tv.setText(getString(R.string.date_font_size_b_for, style.getFontSize2()));

        if (adw_font_size_3_seekbar != null && adw_font_size_3_seekbar.getProgress() > 0) {
            adw_font_size_3_seekbar.setProgress(0);
        }
        adw_font_size_3_tv.setText(getString(R.string.font_size_3_for, style.getFontSize3()));

        // Style keys that expose the third font size slider. The flag is reused below for the
        // third colour picker and for the second background picker, each with its own key list.
        boolean isEnable3 = "C_C_B".equals(styleKey)||"C_C_B_2".equals(styleKey)||"DT_9".equals(styleKey)||"DT_10".equals(styleKey)||"DT_11".equals(styleKey)||"DT_12".equals(styleKey)||
                "DT_13".equals(styleKey)||"DT_17".equals(styleKey)||"DT_18".equals(styleKey)||"DT_19".equals(styleKey);
        AppUtils.setViewVisibility(findViewById(R.id.adw_font_size_3_layout), isEnable3);

        isEnable3 = "DT_7".equals(styleKey)||"DT_9".equals(styleKey)||"DT_10".equals(styleKey)||"DT_11".equals(styleKey)||"DT_12".equals(styleKey)||"DT_13".equals(styleKey)
                ||"DT_14".equals(styleKey)||"DT_15".equals(styleKey)
                ||"DT_16".equals(styleKey)||"DT_17".equals(styleKey)||"DT_18".equals(styleKey)||"DT_19".equals(styleKey)
                ||"DT_20".equals(styleKey)||"DT_21".equals(styleKey)||"DT_22".equals(styleKey)||"DT_23".equals(styleKey);
        AppUtils.setViewVisibility(font_color_set_layout_3, isEnable3);

        isEnable3 = "DT_13".equals(styleKey)||"DT_15".equals(styleKey)||"DT_16".equals(styleKey)||
                "DT_20".equals(styleKey)||"DT_21".equals(styleKey)||"DT_22".equals(styleKey)||"DT_23".equals(styleKey);
        AppUtils.setViewVisibility(background_set_layout_2, isEnable3);

        // The DT_20 to DT_23 styles get the English-date checkbox and turn it on by default. Its
        // checked-change callback fires, but the refresh is suppressed while isLoad is false.
        boolean isEnablePY = "DT_20".equals(styleKey)||"DT_21".equals(styleKey)||"DT_22".equals(styleKey)||"DT_23".equals(styleKey);
        boolean isEnable2 = "DT_18".equals(styleKey)||"DT_20".equals(styleKey)||"DT_21".equals(styleKey)||"DT_22".equals(styleKey)||"DT_23".equals(styleKey)
                ||"DT_13".equals(styleKey)||"DT_15".equals(styleKey);
        if (isEnablePY && !show_date_en_cb.isChecked()) {
            show_date_en_cb.setChecked(true); //默认显示
        }
        AppUtils.setViewVisibility(show_date_en_cb, isEnablePY);
        AppUtils.setViewVisibility(date_format_layout, isEnable2);

        // -1 marks "no custom value", so the next refresh keeps the new layout's own colours. A
        // background type of 3 survives a style change, and any other main background type is
        // cleared.
        colorInt = -1;
        dateColorInt = -1;
        colorInt3 = -1;
        if (backgroundType != 3) {
            backgroundType = -1;
        }

        backgroundType2 = -1;

        // Position 0 of each spinner is used as the default. In the value arrays an empty lunar
        // value hides lunar text, and an empty time format keeps the layout's clock format.
        lfw_time_type_spinner.setSelection(0);
        adw_lunar_spinner.setSelection(0);
        date_format_spinner.setSelection(0);
        weather_icon_spinner.setSelection(0);

        // Forces the next refresh to load new random weather icons for the new layout's image
        // views.
        updateWeatherIcon = true;

        // Re-enables refreshes and renders the new style once with the reset state.
        isLoad = true;
        loadWidgetData();
    }

    private void showDownloadFail() {
        MyTool.showAltDialog(this, 1, getString(R.string.download_widget_res_fail));
    }

    private void showResultMessage(Result result) {
        MyTool.showAltDialog(this, 1, (String) result.getMessage());
    }

    /**
     * Rebuilds the preview from the current control state. The style key picks one branch. Each
     * branch finds that layout's views, builds text from the lunar, weather, date and introduction
     * settings, and applies the time, date and third colours and sizes where they are set. The
     * weather icon and the main background are then applied for every style. It runs after nearly
     * every user change, so it must stay cheap and must tolerate views that a layout does not
     * have.
     */
    private void loadWidgetData() {

        BatteryDebugLogger.logValue(new StringBuilder("===============isLoad："), isLoad, TAG);
        // Skips the call while another refresh or style reset is running. The flag is set back to
        // true at the very end of this method.
        if (!isLoad) {
            return;
        }
        isLoad = false;

        // A progress of 0 on any slider means "leave the layout's size alone". Every size branch
        // below tests for a value above 0.
        int time_font_size = adw_time_font_size_seekbar.getProgress();
        int date_font_size = adw_date_font_size_seekbar.getProgress();
        int font_size_3 = adw_font_size_3_seekbar.getProgress();

        // Spinner positions index into parallel string arrays from resources. The array order has
        // to match the spinner entries, or the wrong format value is used.
        String[] date_format_values = getResources().getStringArray(R.array.date_format_values);
        String dateFormat = date_format_values[date_format_spinner.getSelectedItemPosition()];
        MyTool.printLog(TAG, "------------------------dateFormat："+dateFormat);

        String[] time_format_values = getResources().getStringArray(R.array.time_format_values);
        String timeFormat = time_format_values[lfw_time_type_spinner.getSelectedItemPosition()];
        MyTool.printLog(TAG, "------------------------timeFormat："+timeFormat);

        String[] lunar_format_values = getResources().getStringArray(R.array.lunar_format_values);
        String lunarFormat = lunar_format_values[adw_lunar_spinner.getSelectedItemPosition()];
        MyTool.printLog(TAG, "------------------------lunarFormat："+lunarFormat);
        // An empty lunar format hides lunar text in every branch below.
        boolean isNotEmptyLunar = StringUtils.isNotEmpty(lunarFormat);

        boolean isShowWeather = adw_show_weather_cb.isChecked();
        // The introduction is formatted before use. The formatted text decides whether
        // introduction text appears at all.
        String introdution = UpdateTalkWidgetUtils.getFormatText(this, AppUtils.getString(hlw_personal_introduction_dt), null, true, false);
        boolean isNotEmptyIntroduction = StringUtils.isNotEmpty(introdution);

        // Sample weather line for the preview: cityData, then a space added through
        // LogUtils.appendWithSeparator, then the weather_example string. The same line is reused
        // by most branches.
        StringBuilder weatherBuilder = new StringBuilder();
        LogUtils.appendWithSeparator(cityData, weatherBuilder, " ");
        weatherBuilder.append(getString(R.string.weather_example));
        String weatherData = weatherBuilder.toString();

        boolean isShowDate = adw_show_date_cb.isChecked();
        boolean isShowDateEn = show_date_en_cb.isChecked();

        // Icon style position. It is passed to getRandomWeatherPicUrl, where 0 means no query
        // suffix.
        int position = weather_icon_spinner.getSelectedItemPosition();

        // Each styled branch looks views up by id from the activity's view tree, which includes
        // the preview added to preview_layout. These locals shadow the fields of the same name
        // that initWidgetStyle bound.
        if ("DT_9".equals(styleKey)) {
            TextView introduction_tv = findViewById(R.id.introduction_tv);
            TextView left_tv = findViewById(R.id.left_tv);
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextView right_tv = findViewById(R.id.right_tv);
            TextView wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            // Lunar text comes first and the weather sample second, joined by the
            // y_line_with_space string. The line is hidden when neither applies, and the weather
            // sample needs both the checkbox and a chosen city.
            List<String> list = new ArrayList<>();
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                list.add(weatherData);
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, !list.isEmpty());
            if (!list.isEmpty()) {
                String lunarData = MyTool.join(list, getString(R.string.y_line_with_space));
                wldt_lunar_tv.setText(lunarData);
            }

            if (StringUtils.isNotEmpty(introdution)) {
                introduction_tv.setText(introdution);
            }

            // -1 is the "not chosen" mark. Opaque white is also -1 as an int, so picking it looks
            // the same as no choice and the layout colour stays.
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }

            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(introduction_tv, colorInt3);
                AppUtils.setTextViewColor(left_tv, colorInt3);
                AppUtils.setTextViewColor(right_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            // The lunar line is kept one size below the date, for example a date size of 14 gives
            // 13 after NumUtils.turnZero.
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_date_tc, date_font_size);
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size - 1));
            }
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(introduction_tv, font_size_3);
                AppUtils.setTextViewSize(left_tv, font_size_3);
                AppUtils.setTextViewSize(right_tv, font_size_3);
            }
        } else if ("DT_10".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            TextView introduction_tv = findViewById(R.id.introduction_tv);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            List<String> list = new ArrayList<>();
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                list.add(weatherData);
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, !list.isEmpty());
            if (!list.isEmpty()) {
                String lunarData = MyTool.join(list, getString(R.string.y_line_with_space));
                wldt_lunar_tv.setText(lunarData);
            }
            // DT_10 always shows something in this slot: the introduction when it is set,
            // otherwise the greeting from DateUtils.getGreetNow.
            if (StringUtils.isNotEmpty(introdution)) {
                introduction_tv.setText(introdution);
            } else {
                introduction_tv.setText(DateUtils.getGreetNow(this));
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(introduction_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
            }
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(introduction_tv, font_size_3);
            }
        } else if ("DT_11".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextView wldt_minute_tc = findViewById(R.id.wldt_minute_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            TextView introduction_tv = findViewById(R.id.introduction_tv);

            List<String> list = new ArrayList<>();
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                list.add(weatherData);
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, !list.isEmpty());
            if (!list.isEmpty()) {
                String lunarData = MyTool.join(list, getString(R.string.y_line_with_space));
                wldt_lunar_tv.setText(lunarData);
            }

            // Non-letters in a SimpleDateFormat pattern are copied literally, so "d** MMM" on 5
            // March gives "5** Mar". The replace then turns that into "it's 5th of Mar".
            String englishDate = "it's " + DateUtils.getDateFormat("d** MMM", Locale.ENGLISH).format(System.currentTimeMillis())
                    .replace("**", "th of");
            if (StringUtils.isNotEmpty(introdution)) {
                // With an introduction, it is placed before the English date through
                // BatteryDebugLogger.concat, and the result fills introduction_tv.
                englishDate = BatteryDebugLogger.concat(introdution, englishDate);
            }
            introduction_tv.setText(englishDate);

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_minute_tc, dateColorInt);
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(introduction_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_minute_tc, NumUtils.turnZero(date_font_size));
            }
            // The third size drives both texts, with the introduction two steps larger. For
            // example, 12 gives 12 for the lunar line and 14 for the introduction.
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(font_size_3));
                AppUtils.setTextViewSize(introduction_tv, font_size_3 + 2);
            }
        } else if ("DT_12".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextView wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView wldt_week_tc = findViewById(R.id.wldt_week_tc);
            TextView introduction_tv = findViewById(R.id.introduction_tv);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            List<String> list = new ArrayList<>();
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                list.add(weatherData);
            }
            // Lunar and weather are joined on the first line and the introduction goes on a new
            // line. If only the introduction exists, no leading newline is added. The view is
            // hidden when the whole string is empty.
            String dateInfo = "";
            if (!list.isEmpty()) {
                dateInfo = MyTool.join(list, getString(R.string.y_line_with_space));
            }
            if (isNotEmptyIntroduction) {
                if (StringUtils.isNotEmpty(dateInfo)) {
                    dateInfo = BatteryDebugLogger.concat(dateInfo, "\n");
                }
                dateInfo = BatteryDebugLogger.concat(dateInfo, introdution);
            }
            AppUtils.setViewVisibility(introduction_tv, StringUtils.isNotEmpty(dateInfo));
            if (StringUtils.isNotEmpty(dateInfo)) {
                introduction_tv.setText(dateInfo);
            }
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
                AppUtils.setTextViewColor(wldt_date_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_week_tc, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(introduction_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_date_tc, NumUtils.turnZero(date_font_size));
            }
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(wldt_week_tc, font_size_3);
                // The week view uses the third size directly and the introduction one step
                // smaller, for example 12 and 11.
                AppUtils.setTextViewSize(introduction_tv, NumUtils.turnZero(font_size_3 - 1));
            }
        } else if ("DT_14".equals(styleKey)) {
            TextClock wldt_week_tc = findViewById(R.id.wldt_week_tc);
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextClock wldt_hour_tc = findViewById(R.id.wldt_hour_tc);
            TextView wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            TextView introduction_tv = findViewById(R.id.introduction_tv);

            // Builds an hour-only pattern for wldt_hour_tc. A format starting with "a" gives just
            // "a". Otherwise the prefix up to and including the first ":" is used, then up to the
            // first space, then the first two characters. For example "HH:mm" gives "HH:".
            String hourFormat11;
            if (StringUtils.isNotEmpty(timeFormat)) {
                AppUtils.setFormatHour(wldt_time_tc, timeFormat);
                if (timeFormat.startsWith("a")) { //12时制
                    hourFormat11 = "a";
                } else {
                    if (timeFormat.contains(":")) {
                        hourFormat11 = timeFormat.substring(0, timeFormat.indexOf(":") + 1);
                    } else if (timeFormat.contains(" ")) {
                        hourFormat11 = timeFormat.substring(0, timeFormat.indexOf(" ") + 1);
                    } else {
                        hourFormat11 = timeFormat.substring(0, 2);
                    }
                }
                AppUtils.setFormatHour(wldt_hour_tc, hourFormat11);
            }

            List<String> list = new ArrayList<>();
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                list.add(weatherData);
            }
            String dateInfo = "";
            if (!list.isEmpty()) {
                // Items are joined with " , " and a separator directly before a newline is
                // dropped. The whole string then gets a leading " , ", so the line reads as a
                // continuation of the text before it.
                dateInfo = MyTool.join(list, " , ");
                dateInfo = dateInfo.replace(" , \n", "\n");
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, StringUtils.isNotEmpty(dateInfo));
            if (StringUtils.isNotEmpty(dateInfo)) {
                wldt_lunar_tv.setText(" , " + dateInfo);
            }
            if (isNotEmptyIntroduction) {
                introduction_tv.setText(introdution);
            }
            AppUtils.setViewVisibility(introduction_tv, isNotEmptyIntroduction);

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            // In DT_14 the date colour covers the week, date, lunar and introduction views. The
            // third colour applies only to the hour clock.
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_week_tc, dateColorInt);
                AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
                AppUtils.setTextViewColor(introduction_tv, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(wldt_hour_tc, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_week_tc, time_font_size);
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
                AppUtils.setTextViewSize(wldt_hour_tc, time_font_size);
            }
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_date_tc, NumUtils.turnZero(date_font_size));
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
                AppUtils.setTextViewSize(introduction_tv, NumUtils.turnZero(date_font_size));
            }
        } else if ("DT_13".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextClock wldt_date_tc = findViewById(R.id.wldt_date_tc);

            // The seven date and week cells and the four weather cells are addressed by index
            // through these arrays. The loop bounds 7 and 4 below must match their lengths.
            int[] date_res = new int[] {R.id.date_1_tv, R.id.date_2_tv, R.id.date_3_tv, R.id.date_4_tv,
                    R.id.date_5_tv, R.id.date_6_tv, R.id.date_7_tv};
            int[] week_res = new int[] {R.id.week_1_tv, R.id.week_2_tv, R.id.week_3_tv, R.id.week_4_tv,
                    R.id.week_5_tv, R.id.week_6_tv, R.id.week_7_tv};
            int[] weather_tv_res = new int[] {R.id.weather_tv_4, R.id.weather_tv_5, R.id.weather_tv_6, R.id.weather_tv_7};
            int[] weather_iv_res = new int[] {R.id.weather_iv_4, R.id.weather_iv_5, R.id.weather_iv_6, R.id.weather_iv_7};
            ImageView city_iv = findViewById(R.id.city_iv);
            TextView weather_tv = findViewById(R.id.weather_tv);
            TextView weather_air_tv = findViewById(R.id.weather_air_tv);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            String dateInfo = "";
            if (isShowDate) {
                // With the date on, the text starts from the selected date format, with
                // date_format_date_week_am as the other option through StringUtils.or. Lunar text
                // goes on a new line, followed by any festival name for today after a space.
                dateInfo = StringUtils.or(dateFormat, getString(R.string.date_format_date_week_am));
            }
            if (isNotEmptyLunar) {
                dateInfo = StringBuilderUtils.newStringBuilder(dateInfo).append(StringUtils.isNotEmpty(dateInfo)?"\n":"")
                        .append(new FestivalCalendar(this).todayLunar(lunarFormat)).toString();

                String festival = new FestivalCalendar(this).getFestivalInfo(new Date(), true);
                if (StringUtils.isNotEmpty(festival)) {
                    dateInfo = LogUtils.joinWith(dateInfo, " ", festival);
                }
            }

            boolean isShowDateInfo = StringUtils.isNotEmpty(dateInfo);
            if (isShowDateInfo) {
                // The combined text is applied to a TextClock through AppUtils.setFormatHour, not
                // with setText, so the date part stays live.
                AppUtils.setFormatHour(wldt_date_tc, dateInfo);
            }
            AppUtils.setViewVisibility(wldt_date_tc, isShowDateInfo);

            // With weather on and a city chosen, the sample shows the trimmed region plus a status
            // example, then wind and air text with an "updated on" line for the current hour and
            // minute. Without weather, the city icon and text are hidden.
            String airInfo1 = null;
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                String cityInfo = StringUtils.trim(ChooseCityDialog.getRegion(cityData)) + " " + getString(R.string.weather_status_example);
                String airInfo = getString(R.string.wind_air_example);
                airInfo = BatteryDebugLogger.concatBuilder(airInfo, "\n").append(getString(R.string.updated_on_format,
                        DateUtils.getHourMinuteFormat(this).format(System.currentTimeMillis()))).toString();
                airInfo1 = airInfo;
                weather_tv.setText(cityInfo);
                AppUtils.setViewVisibility(city_iv, true);
                AppUtils.setViewVisibility(weather_tv, true);
            } else {
                AppUtils.setViewVisibility(city_iv, false);
                AppUtils.setViewVisibility(weather_tv, false);
            }

            AppUtils.setViewVisibility(weather_air_tv, isShowWeather || isNotEmptyIntroduction);

            // The introduction goes after the weather block on its own line. When airInfo1 is
            // still null, weather_air_tv keeps its previous text.
            if (isNotEmptyIntroduction) {
                airInfo1 = StringUtils.trim(airInfo1) + "\n" + introdution;
            }
            if (airInfo1 != null) {
                weather_air_tv.setText(airInfo1);
            }

            // Icons are reloaded only while the flag is set, so ordinary edits do not reshuffle
            // the four random icons. The flag is cleared before loading.
            if (updateWeatherIcon) {
                updateWeatherIcon = false;

                GlideUtils instance = GlideUtils.getInstance(this);
                for (int i = 0; i < 4; i++) {
                    ImageView imageView = findViewById(weather_iv_res[i]);
                    String randomWeatherPicUrl = getRandomWeatherPicUrl(position);
                    instance.loadImageView(imageView, randomWeatherPicUrl);
                }
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
            }
            // The third colour applies to every date, week and forecast cell. The city icon and
            // text and the air line are coloured only when they are shown.
            if (-1 != colorInt3) {
                for (int i = 0; i < 7; i++) {
                    TextView date_tv = findViewById(date_res[i]);
                    AppUtils.setTextViewColor(date_tv, colorInt3);

                    TextView week_tv = findViewById(week_res[i]);
                    AppUtils.setTextViewColor(week_tv, colorInt3);
                }
                for (int i = 0; i < 4; i++) {
                    TextView weather_tv1 = findViewById(weather_tv_res[i]);
                    AppUtils.setTextViewColor(weather_tv1, colorInt3);
                }

                if (isShowWeather) {
                    AppUtils.setImageViewColor(city_iv, colorInt3);
                    AppUtils.setTextViewColor(weather_tv, colorInt3);
                }
                if (isShowWeather || isNotEmptyIntroduction) {
                    AppUtils.setTextViewColor(weather_air_tv, colorInt3);
                }
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
                // The date clock scales with the time size, for example a time size of 50 gives a
                // date size of 14.
                AppUtils.setTextViewSize(wldt_date_tc, time_font_size * 0.28f);
            }
            if (date_font_size > 0) {
                int size = NumUtils.turnZero(date_font_size);
                for (int i = 0; i < 7; i++) {
                    TextView date_tv = findViewById(date_res[i]);
                    AppUtils.setTextViewSize(date_tv, size);
                }
            }
            if (font_size_3 > 0) {
                int size = NumUtils.turnZero(font_size_3);
                for (int i = 0; i < 7; i++) {
                    TextView week_tv = findViewById(week_res[i]);
                    AppUtils.setTextViewSize(week_tv, size);
                }
                for (int i = 0; i < 4; i++) {
                    TextView weather_tv1 = findViewById(weather_tv_res[i]);
                    // Forecast labels are one step smaller than the week labels, for example 12
                    // gives 11.
                    AppUtils.setTextViewSize(weather_tv1, NumUtils.turnZero(size - 1));
                }

                if (isShowWeather) {
                    AppUtils.setTextViewSize(weather_tv, size);
                }
                if (isShowWeather || isNotEmptyIntroduction) {
                    AppUtils.setTextViewSize(weather_air_tv, size);
                }
            }
            // The second background is drawn on each of the seven day cells, one at a time.
            if (-1 != backgroundType2) {
                int[] date_layout = new int[] {R.id.date_layout_1, R.id.date_layout_2, R.id.date_layout_3, R.id.date_layout_4,
                        R.id.date_layout_5, R.id.date_layout_6, R.id.date_layout_7};
                for (int i = 0; i < 7; i++) {
                    View date_layout1 = findViewById(date_layout[i]);
                    BackgroundUtils.setViewBackground(date_layout1, backgroundType2, backgroundKey2, backgroundColor2, this, WidgetCommUtils.getWidgetId(this));
                }
            }
        } else if ("DT_15".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextClock wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView introduction_tv = findViewById(R.id.introduction_tv);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            String dateInfo = "";
            if (isShowDate) {
                dateInfo = StringUtils.or(dateFormat, getString(R.string.date_format_date_week_am));
            }
            if (isNotEmptyLunar) {
                dateInfo = StringBuilderUtils.newStringBuilder(dateInfo).append(StringUtils.isNotEmpty(dateInfo)?"\n":"")
                        .append(new FestivalCalendar(this).todayLunar(lunarFormat)).toString();

                String festival = new FestivalCalendar(this).getFestivalInfo(new Date(), true);
                if (StringUtils.isNotEmpty(festival)) {
                    dateInfo = LogUtils.joinWith(dateInfo, " ", festival);
                }
            }

            // If the date text already spans two lines, the weather joins the last line after a
            // space. Otherwise it starts a new line, so the block never exceeds two lines.
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                if (dateInfo.contains("\n")) {
                    dateInfo = LogUtils.joinWith(dateInfo, " ", weatherData);
                } else {
                    dateInfo = LogUtils.joinWith(dateInfo, "\n", weatherData);
                }
            }

            boolean isShowDateInfo = StringUtils.isNotEmpty(dateInfo);
            if (isShowDateInfo) {
                AppUtils.setFormatHour(wldt_date_tc, dateInfo);
            }
            AppUtils.setViewVisibility(wldt_date_tc, isShowDateInfo);

            AppUtils.setViewVisibility(introduction_tv, isNotEmptyIntroduction);
            if (isNotEmptyIntroduction) {
                introduction_tv.setText(introdution);
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(introduction_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_date_tc, NumUtils.turnZero(date_font_size));
            }
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(introduction_tv, NumUtils.turnZero(font_size_3));
            }

            if (-1 != backgroundType2) {
                int[] date_layout = new int[] {R.id.date_layout_1, R.id.date_layout_2, R.id.date_layout_3, R.id.date_layout_4,
                        R.id.date_layout_5, R.id.date_layout_6, R.id.date_layout_7};
                for (int i = 0; i < 7; i++) {
                    View date_layout1 = findViewById(date_layout[i]);
                    BackgroundUtils.setViewBackground(date_layout1, backgroundType2, backgroundKey2, backgroundColor2, this, WidgetCommUtils.getWidgetId(this));
                }
            }
        } else if ("DT_16".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextClock wldt_minute_tc = findViewById(R.id.wldt_minute_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            ViewGroup lunar_layout = findViewById(R.id.lunar_layout);

            // Splits the time format into an hour clock and a minute clock. A format with a space
            // is split on the space, so "a hh:mm" gives "a" and "hh:mm". Otherwise it is split
            // around the first colon, so "HH:mm" gives "HH" and "mm".
            if (StringUtils.isNotEmpty(timeFormat)) {
                String format1;
                String format2;
                if (timeFormat.contains(" ")) { //12时制
                    String[] split = timeFormat.split(" ");
                    format1 = split[0];
                    format2 = split[1];
                } else {
                    format2 = timeFormat.substring(timeFormat.indexOf(":") + 1);
                    format1 = timeFormat.substring(0, timeFormat.indexOf(":"));
                }
                wldt_time_tc.setFormat12Hour(format1);
                wldt_time_tc.setFormat24Hour(format1);
                wldt_minute_tc.setFormat12Hour(format2);
                wldt_minute_tc.setFormat24Hour(format2);
            }

            List<String> showList = new ArrayList<>();
            if (isShowDate) {
                // These styles always show the date in English as "E dd MMM", for example "Tue 05
                // Mar", and ignore the date format spinner.
                String dateFormat2 = DateUtils.getDateFormat("E dd MMM", Locale.ENGLISH).format(System.currentTimeMillis());
                showList.add(dateFormat2);
            }
            if (isNotEmptyLunar) {
                String lunar = new FestivalCalendar(this).todayLunar(lunarFormat);
                showList.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                showList.add(weatherData);
            }
            if (isNotEmptyIntroduction) {
                showList.add(introdution);
            }
            // Date, lunar, weather and introduction share one line joined by y_line_with_space.
            // The whole lunar_layout is hidden when nothing is selected.
            if (showList.isEmpty()) {
                AppUtils.setViewVisibility(lunar_layout, false);
            } else {
                AppUtils.setViewVisibility(lunar_layout, true);
                wldt_lunar_tv.setText(MyTool.join(showList, getString(R.string.y_line_with_space)));
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
            }
            // In these styles the third colour paints the minute clock, so the hour and minute can
            // have different colours.
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(wldt_minute_tc, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
                AppUtils.setTextViewSize(wldt_minute_tc, time_font_size);
            }

            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
            }

            // The second background goes on child_layout only.
            if (-1 != backgroundType2) {
                View view = findViewById(R.id.child_layout);
                BackgroundUtils.setViewBackground(view, backgroundType2, backgroundKey2, backgroundColor2, this, WidgetCommUtils.getWidgetId(this));
            }
        } else if ("DT_17".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextClock wldt_minute_tc = findViewById(R.id.wldt_minute_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            ViewGroup lunar_layout = findViewById(R.id.lunar_layout);

            if (StringUtils.isNotEmpty(timeFormat)) {
                String format1;
                String format2;
                if (timeFormat.contains(" ")) { //12时制
                    String[] split = timeFormat.split(" ");
                    format1 = split[0];
                    format2 = split[1];
                } else {
                    format2 = timeFormat.substring(timeFormat.indexOf(":") + 1);
                    format1 = timeFormat.substring(0, timeFormat.indexOf(":"));
                }
                wldt_time_tc.setFormat12Hour(format1);
                wldt_time_tc.setFormat24Hour(format1);
                wldt_minute_tc.setFormat12Hour(format2);
                wldt_minute_tc.setFormat24Hour(format2);
            }

            List<String> showList = new ArrayList<>();
            if (isShowDate) {
                String dateFormat2 = DateUtils.getDateFormat("E dd MMM", Locale.ENGLISH).format(System.currentTimeMillis());
                showList.add(dateFormat2);
            }
            if (isNotEmptyLunar) {
                String lunar = new FestivalCalendar(this).todayLunar(lunarFormat);
                showList.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                showList.add(weatherData);
            }
            if (isNotEmptyIntroduction) {
                showList.add(introdution);
            }
            if (showList.isEmpty()) {
                AppUtils.setViewVisibility(lunar_layout, false);
            } else {
                AppUtils.setViewVisibility(lunar_layout, true);
                wldt_lunar_tv.setText(MyTool.join(showList, getString(R.string.y_line_with_space)));
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(wldt_minute_tc, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(wldt_minute_tc, font_size_3);
            }

            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
            }
        } else if ("DT_18".equals(styleKey)) {
            TextClock wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextView introduction_tv = findViewById(R.id.introduction_tv);
            ViewGroup lunar_layout = findViewById(R.id.lunar_layout);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            List<String> showList = new ArrayList<>();
            if (isShowDate) {
                // With the date on, DT_18 uses the selected format or "E M/d". Lunar text joins it
                // after a space inside the date clock, and weather plus introduction go in a
                // separate block, one per line.
                String dateFormat2 = StringUtils.or(dateFormat, "E M/d");
                showList.add(dateFormat2);
            }
            if (isNotEmptyLunar) {
                String lunar = new FestivalCalendar(this).todayLunar(lunarFormat);
                showList.add(lunar);
            }
            if (!showList.isEmpty()) {
                AppUtils.setViewVisibility(wldt_date_tc, true);
                AppUtils.setFormatHour(wldt_date_tc, MyTool.join(showList, " "));
            } else {
                AppUtils.setViewVisibility(wldt_date_tc, false);
            }

            List<String> showList2 = new ArrayList<>();
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                showList2.add(weatherData);
            }
            if (isNotEmptyIntroduction) {
                showList2.add(introdution);
            }
            if (showList2.isEmpty()) {
                AppUtils.setViewVisibility(lunar_layout, false);
            } else {
                AppUtils.setViewVisibility(lunar_layout, true);
                introduction_tv.setText(MyTool.join(showList2, "\n"));
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (-1 != dateColorInt) {
                AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
            }
            if (-1 != colorInt3) {
                AppUtils.setTextViewColor(introduction_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            if (date_font_size > 0) {
                AppUtils.setTextViewSize(wldt_date_tc, date_font_size);
            }

            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(introduction_tv, NumUtils.turnZero(font_size_3));
            }
        } else if ("DT_19".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextView time_line_tv = findViewById(R.id.time_line_tv);
            TextClock wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);

                // time_line_tv gets the literal text before the first colon of the format, for
                // example "HH" for "HH:mm". It is set with setText, not as a clock pattern.
                if (timeFormat.contains(":")) {
                    String format1 = timeFormat.substring(0, timeFormat.indexOf(":"));
                    time_line_tv.setText(format1);
                }
            }

            List<String> showList = new ArrayList<>();
            if (isNotEmptyLunar) {
                String lunar = new FestivalCalendar(this).todayLunar(lunarFormat);
                showList.add(lunar);
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                showList.add(weatherData);
            }
            if (isNotEmptyIntroduction) {
                showList.add(introdution);
            }
            String joinData = "";
            if (!showList.isEmpty()) {
                joinData = MyTool.join(showList, " , ");
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, StringUtils.isNotEmpty(joinData));
            if (StringUtils.isNotEmpty(joinData)) {
                wldt_lunar_tv.setText(joinData);
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            // The date clock's visibility follows only the date checkbox. Its colour and size are
            // set only while it is visible.
            AppUtils.setViewVisibility(wldt_date_tc, isShowDate);
            if (-1 != dateColorInt) {
                if (isShowDate) {
                    AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
                }
                AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
            }
            if (-1 != colorInt3) {
                // The third colour becomes the background colour of time_line_tv, not its text
                // colour.
                BackgroundUtils.setViewBackgroundColor(time_line_tv, colorInt3);
            }

            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }
            // The third size wins. Otherwise the line follows the time size at 85 percent, for
            // example 40 gives 34.
            if (font_size_3 > 0) {
                AppUtils.setTextViewSize(time_line_tv, font_size_3);
            } else if (time_font_size > 0) {
                AppUtils.setTextViewSize(time_line_tv, time_font_size * 0.85f);
            }

            if (date_font_size > 0) {
                if (isShowDate) {
                    AppUtils.setTextViewSize(wldt_date_tc, NumUtils.turnZero(date_font_size));
                }
                AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
            }
        } else if ("DT_20".equals(styleKey)||"DT_21".equals(styleKey)) {
            TextClock wldt_time_tc = findViewById(R.id.wldt_time_tc);
            TextClock wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);

            if (StringUtils.isNotEmpty(timeFormat)) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            String dateInfo = "";
            if (isShowDate) {
                // The date text uses the selected format or date_format_mm_dd_slant. The weather
                // sample follows after one space, and the combined string is applied to the date
                // clock.
                dateInfo = StringUtils.or(dateFormat, getString(R.string.date_format_mm_dd_slant));
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                if (StringUtils.isNotEmpty(dateInfo)) {
                    dateInfo = BatteryDebugLogger.concat(dateInfo, " ");
                }
                dateInfo = BatteryDebugLogger.concat(dateInfo, weatherData);
            }

            boolean isShowDateInfo = StringUtils.isNotEmpty(dateInfo);
            if (isShowDateInfo) {
                AppUtils.setFormatHour(wldt_date_tc, dateInfo);
            }
            AppUtils.setViewVisibility(wldt_date_tc, isShowDateInfo);

            // The second line uses the full weekday name, in English when show_date_en_cb is
            // checked and through DateUtils.formatDate otherwise. Lunar text and the introduction
            // follow, joined with " , ".
            List<String> list = new ArrayList<>();
            if (isShowDate) {
                if (isShowDateEn) {
                    list.add(DateUtils.formatDateEnglish("EEEE", System.currentTimeMillis()));
                } else {
                    list.add(DateUtils.formatDate("EEEE", System.currentTimeMillis()));
                }
            }
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isNotEmptyIntroduction) {
                list.add(introdution);
            }
            boolean isShowTimeLine = !list.isEmpty();
            if (isShowTimeLine) {
                wldt_lunar_tv.setText(MyTool.join(list, " , "));
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, isShowTimeLine);

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(wldt_time_tc, colorInt);
            }
            if (time_font_size > 0) {
                AppUtils.setTextViewSize(wldt_time_tc, time_font_size);
            }

            if (isShowDateInfo) {
                if (-1 != dateColorInt) {
                    AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
                }
                if (date_font_size > 0) {
                    AppUtils.setTextViewSize(wldt_date_tc, NumUtils.turnZero(date_font_size));
                }
            }

            if (isShowTimeLine) {
                if (-1 != colorInt3) {
                    AppUtils.setTextViewColor(wldt_lunar_tv, colorInt3);
                }
                if (date_font_size > 0) {
                    AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
                }
            }

            // The second background is applied to bottom_layout, looked up under the preview root.
            if (-1 != backgroundType2) {
                ViewGroup bottom_layout = widget_layout.findViewById(R.id.bottom_layout);
                BackgroundUtils.setViewBackground(bottom_layout, backgroundType2, backgroundKey2, backgroundColor2, this, WidgetCommUtils.getWidgetId(this));
            }
        } else if ("DT_22".equals(styleKey) || "DT_23".equals(styleKey)) {
            TextClock wldt_date_tc = findViewById(R.id.wldt_date_tc);
            TextView wldt_lunar_tv = findViewById(R.id.wldt_lunar_tv);
            TextClock hour_tc = findViewById(R.id.hour_tc);
            TextClock minute_tc = findViewById(R.id.minute_tc);
            ImageView line_iv = findViewById(R.id.line_iv);

            // The format is split at the separator: a space for 12-hour formats, else a colon. For
            // example "a hh:mm" gives "a" for the hour clock and "hh\nmm" for the minute clock,
            // while "HH:mm" gives "HH" and "mm". A format without a colon stays whole on the hour
            // clock and hides the minute clock.
            if (StringUtils.isNotEmpty(timeFormat)) {
                if (timeFormat.contains(":")) {
                    String separator;
                    if (timeFormat.contains(" ")) { //12时制
                        separator = " ";
                    } else {
                        separator = ":";
                    }
                    String hourFormat = timeFormat.substring(0, timeFormat.indexOf(separator));
                    hour_tc.setFormat12Hour(hourFormat);
                    hour_tc.setFormat24Hour(hourFormat);
                    String minuteFormat = timeFormat.substring(timeFormat.indexOf(separator) + 1).replace(":", "\n");
                    minute_tc.setFormat12Hour(minuteFormat);
                    minute_tc.setFormat24Hour(minuteFormat);
                    AppUtils.setViewVisibility(minute_tc, true);
                } else {
                    hour_tc.setFormat12Hour(timeFormat);
                    hour_tc.setFormat24Hour(timeFormat);
                    AppUtils.setViewVisibility(minute_tc, false);
                }
            }

            String dateInfo = "";
            if (isShowDate) {
                dateInfo = StringUtils.or(dateFormat, getString(R.string.date_format_mm_dd_slant));
            }
            if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                if (StringUtils.isNotEmpty(dateInfo)) {
                    dateInfo = BatteryDebugLogger.concat(dateInfo, " ");
                }
                dateInfo = BatteryDebugLogger.concat(dateInfo, weatherData);
            }

            boolean isShowDateInfo = StringUtils.isNotEmpty(dateInfo);
            if (isShowDateInfo) {
                AppUtils.setFormatHour(wldt_date_tc, dateInfo);
            }
            AppUtils.setViewVisibility(wldt_date_tc, isShowDateInfo);

            List<String> list = new ArrayList<>();
            if (isShowDate) {
                if (isShowDateEn) {
                    list.add(DateUtils.formatDateEnglish("EEEE", System.currentTimeMillis()));
                } else {
                    list.add(DateUtils.formatDate("EEEE", System.currentTimeMillis()));
                }
            }
            if (isNotEmptyLunar) {
                FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                String lunar = festivalCalendar.todayLunar(lunarFormat);
                list.add(lunar);
            }
            if (isNotEmptyIntroduction) {
                list.add(introdution);
            }
            boolean isShowTimeLine = !list.isEmpty();
            if (isShowTimeLine) {
                wldt_lunar_tv.setText(MyTool.join(list, " , "));
            }
            AppUtils.setViewVisibility(wldt_lunar_tv, isShowTimeLine);

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(hour_tc, colorInt);
                AppUtils.setTextViewColor(minute_tc, colorInt);
            }
            if (time_font_size > 0) {
                AppUtils.setTextViewSize(hour_tc, time_font_size);
                AppUtils.setTextViewSize(minute_tc, time_font_size);
            }

            if (isShowDateInfo) {
                if (-1 != dateColorInt) {
                    AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
                }
                if (date_font_size > 0) {
                    AppUtils.setTextViewSize(wldt_date_tc, NumUtils.turnZero(date_font_size));
                }
            }

            if (isShowTimeLine) {
                if (-1 != dateColorInt) {
                    AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
                }
                if (date_font_size > 0) {
                    AppUtils.setTextViewSize(wldt_lunar_tv, NumUtils.turnZero(date_font_size));
                }
            }

            // The third colour tints the divider image in these two styles.
            if (colorInt3 != -1) {
                AppUtils.setImageViewColor(line_iv, colorInt3);
            }

            if (-1 != backgroundType2) {
                ViewGroup bottom_layout = widget_layout.findViewById(R.id.bottom_layout);
                BackgroundUtils.setViewBackground(bottom_layout, backgroundType2, backgroundKey2, backgroundColor2, this, WidgetCommUtils.getWidgetId(this));
            }
        } else {
            // Generic branch for every other style key, including C_C_B, C_C_B_2, DT_7, DT_8, C_6
            // and L_3. It uses the view fields bound in initWidgetStyle and checks for null, since
            // these layouts differ in which views they contain.
            if (-1 != colorInt) {
                if ("C_C_B".equals(styleKey) || "C_C_B_2".equals(styleKey)) {
                    if ("C_C_B".equals(styleKey)) {
                        // C_C_B draws the time at 70 percent of the chosen alpha, for example 255
                        // becomes 178.5 before AppUtils.getAlphaColor. C_C_B_2 uses the colour as
                        // chosen.
                        int alpha = Color.alpha(colorInt);
                        AppUtils.setTextViewColor(wldt_time_tc, AppUtils.getAlphaColor(colorInt, alpha * 0.7f));
                    } else {
                        AppUtils.setTextViewColor(wldt_time_tc, colorInt);
                    }
                    if (adw_font_size_3_seekbar.getProgress() > 0) {
                        AppUtils.setTextViewSize(wldt_week_tc, adw_font_size_3_seekbar.getProgress());
                    }
                } else {
                    AppUtils.setTextViewColor(wldt_time_tc, colorInt);
                    AppUtils.setTextViewColor(wldt_minute_tc, colorInt);
                }
            }
            // Both the time and minute views follow the time slider whenever the time view exists.
            if (adw_time_font_size_seekbar.getProgress() > 0 && wldt_time_tc != null) {
                AppUtils.setTextViewSize(wldt_time_tc, adw_time_font_size_seekbar.getProgress());
                AppUtils.setTextViewSize(wldt_minute_tc, adw_time_font_size_seekbar.getProgress());
            }

            if (StringUtils.isNotEmpty(timeFormat) && wldt_time_tc != null) {
                wldt_time_tc.setFormat12Hour(timeFormat);
                wldt_time_tc.setFormat24Hour(timeFormat);
            }

            if (wldt_date_tc != null) {
                // The date shows when its checkbox is on. The C_C_B styles also show it when only
                // a lunar format is set, because their date line also carries the lunar, weather
                // and introduction text.
                if (adw_show_date_cb.isChecked() || (("C_C_B".equals(styleKey) || "C_C_B_2".equals(styleKey)) && StringUtils.isNotEmpty(lunarFormat))) {
                    if (dateColorInt != -1) {
                        AppUtils.setTextViewColor(wldt_date_tc, dateColorInt);
                        AppUtils.setTextViewColor(wldt_week_tc, dateColorInt);
                        AppUtils.setTextViewColor(wldt_lunar_tv, dateColorInt);
                    }
                    if (date_font_size > 0 && wldt_date_tc != null) {
                        AppUtils.setTextViewSize(wldt_date_tc, date_font_size);
                    }

                    // The C_C_B line is built piece by piece, separated by two spaces: an English
                    // "MMMM dd" date such as "March 05", the lunar text, the city with the weather
                    // sample, then the introduction. It is set as plain text.
                    if ("C_C_B".equals(styleKey) || "C_C_B_2".equals(styleKey)) {
                        String dateInfo = "";
                        if (adw_show_date_cb.isChecked()) {
                            dateInfo = DateUtils.getDateFormat("MMMM dd", Locale.ENGLISH).format(System.currentTimeMillis());
                        }
                        if (StringUtils.isNotEmpty(lunarFormat)) {
                            dateInfo = BatteryDebugLogger.concatBuilder(dateInfo, "  ").append(new FestivalCalendar(this).todayLunar(lunarFormat)).toString();
                        }

                        if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                            StringBuilder dateBuilder = BatteryDebugLogger.concatBuilder(dateInfo, "  ");
                            LogUtils.appendWithSeparator(cityData, dateBuilder, " ");
                            dateInfo = dateBuilder.append(getString(R.string.weather_example)).toString();
                        }

                        if (isNotEmptyIntroduction) {
                            if (dateInfo.length() > 0) {
                                dateInfo = dateInfo.concat("  ");
                            }
                            dateInfo = BatteryDebugLogger.concatValue(dateInfo, introdution);
                        }
                        wldt_date_tc.setText(dateInfo);
                    }
                    AppUtils.setViewVisibility(wldt_date_tc, true);
                } else {
                    AppUtils.setViewVisibility(wldt_date_tc, false);
                }
            }
            if ("DT_8".equals(styleKey)) {
                AppUtils.setViewVisibility(wldt_week_tc, adw_show_date_cb.isChecked());
            }

            // DT_7 joins lunar and weather on one line and puts the introduction on a new line
            // below. The line is hidden only when all three are absent, and the third colour goes
            // to the week view.
            if ("DT_7".equals(styleKey)) {
                List<String> list = new ArrayList<>();
                if (isNotEmptyLunar) {
                    FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                    String lunar = festivalCalendar.todayLunar(lunarFormat);
                    list.add(lunar);
                }
                if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                    StringBuilder builder = new StringBuilder();
                    LogUtils.appendWithSeparator(cityData, builder, " ");
                    builder.append(getString(R.string.weather_example));
                    String weatherInfo = builder.toString();
                    list.add(weatherInfo);
                }
                if (list.isEmpty() && !isNotEmptyIntroduction) {
                    AppUtils.setViewVisibility(wldt_lunar_tv, false);
                } else {
                    if (date_font_size > 0) {
                        wldt_lunar_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, date_font_size);
                    }
                    String lunarData = MyTool.join(list, getString(R.string.y_line_with_space));
                    if (isNotEmptyIntroduction) {
                        if (list.size() > 0) {
                            lunarData = BatteryDebugLogger.concat(lunarData, "\n");
                        }
                        lunarData = BatteryDebugLogger.concat(lunarData, introdution);
                    }
                    wldt_lunar_tv.setText(lunarData);
                    AppUtils.setViewVisibility(wldt_lunar_tv, true);
                }

                if (-1 != colorInt3) {
                    AppUtils.setTextViewColor(wldt_week_tc, colorInt3);
                }
            } else if (wldt_lunar_tv != null) {
                // The generic lunar line is hidden when lunar, weather and introduction are all
                // off. The C_C_B styles skip it, since their date line already holds that text.
                if (!isNotEmptyLunar && !isShowWeather && !isNotEmptyIntroduction) {
                    AppUtils.setViewVisibility(wldt_lunar_tv, false);
                } else if (!"C_C_B".equals(styleKey) && !"C_C_B_2".equals(styleKey)) {
                    AppUtils.setViewVisibility(wldt_lunar_tv, true);
                    StringBuilder infoBuilder = new StringBuilder();
                    boolean needSeparator = false;
                    // When the date is shown in styles other than T_C, C_6 and DT_8, the first
                    // piece gets a leading separator. For example, date on plus lunar plus weather
                    // gives separator, lunar, separator, city and weather.
                    if (adw_show_date_cb.isChecked() && !"T_C".equals(styleKey) && !"C_6".equals(styleKey) && !"DT_8".equals(styleKey)) {
                        needSeparator = true;
                    }
                    if (isNotEmptyLunar) {
                        if (needSeparator) {
                            infoBuilder.append(getString(R.string.y_line_with_space));
                            needSeparator = false;
                        }
                        FestivalCalendar festivalCalendar = new FestivalCalendar(this);
                        String lunar = festivalCalendar.todayLunar(lunarFormat);
                        infoBuilder.append(lunar);
                    }
                    if (isShowWeather && StringUtils.isNotEmpty(cityData)) {
                        if (infoBuilder.length() > 0 || needSeparator) {
                            infoBuilder.append(getString(R.string.y_line_with_space));
                            needSeparator = false;
                        }
                        LogUtils.appendWithSeparator(cityData, infoBuilder, " ");
                        infoBuilder.append(getString(R.string.weather_example));
                    }
                    // An introduction that would be the first piece takes the pending separator.
                    // After other pieces it starts a new line instead.
                    if (isNotEmptyIntroduction) {
                        if (needSeparator) {
                            infoBuilder.append(getString(R.string.y_line_with_space));
                        } else if (infoBuilder.length() > 0) {
                            infoBuilder.append("\n");
                        }
                        infoBuilder.append(introdution);
                    }
                    wldt_lunar_tv.setText(infoBuilder.toString());
                    if (date_font_size > 0) {
                        // L_3 and C_6 draw this line one step smaller when the size is above 2,
                        // for example 14 becomes 13. The change only affects this local copy of
                        // the size.
                        if (("L_3".equals(styleKey) || "C_6".equals(styleKey)) && date_font_size > 2) {
                            date_font_size -= 1;
                        }
                        wldt_lunar_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, date_font_size);
                    }
                }

            }
            // C_6 colours its day number and unit with the date colour. The whole day block
            // follows the date checkbox.
            if ("C_6".equals(styleKey)) {
                if (dateColorInt != -1) {
                    TextView wldt_day_tc = findViewById(R.id.wldt_day_tc);
                    AppUtils.setTextViewColor(wldt_day_tc, dateColorInt);
                    TextView wldt_day_unit_tv = findViewById(R.id.wldt_day_unit_tv);
                    AppUtils.setTextViewColor(wldt_day_unit_tv, dateColorInt);
                }
                AppUtils.setViewVisibility(findViewById(R.id.wldt_day_layout), adw_show_date_cb.isChecked());
            }
        }

        // The animated weather icon needs both the weather and icon checkboxes. It is loaded only
        // when the flag is set, so the random pick stays the same across unrelated edits.
        boolean isShowDyIcon = false;
        if (adw_show_weather_cb.isChecked() && adw_show_icon_cb.isChecked()) {
            isShowDyIcon = true;
        }
        AppUtils.setViewVisibility(wldt_weather_iv, isShowDyIcon);
        if (isShowDyIcon) {
            if (wldt_weather_iv != null) {
                if (updateWeatherIcon) {
                    updateWeatherIcon = false;

                    GlideUtils instance = GlideUtils.getInstance(this);
                    instance.loadImageView(wldt_weather_iv, getRandomWeatherPicUrl(position));
                }
            }
        }

        // The main background is applied last, for every style, to the preview root.
        BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        // Refreshes are allowed again.
        isLoad = true;
    }

    /**
     * Collects the current settings into a MagicWidgetModel. The top-level columns get the id,
     * status, type, background, main font colour and size, and tap action. Everything else goes
     * into a DateTimeWidgetAttrConfig serialized as JSON. The model is passed to saveWidgetFinish.
     * Missing extras, a missing widget id or no chosen style show a dialog and save nothing.
     */
    private void onCompletedConfigure() {
        try {
            Bundle intentExtras = getIntent().getExtras();
            if (intentExtras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId："+oldWidgetId);
            // An edited widget keeps its old id. Otherwise the id comes from the launch extras,
            // and -1 aborts the save.
            int newWidgetId = oldWidgetId;
            if (newWidgetId == -1) {
                newWidgetId = intentExtras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId："+newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_clock_style)));
                return;
            }

            MagicWidgetModel info = new MagicWidgetModel();
            DateTimeWidgetAttrConfig widgetAttrConfig = new DateTimeWidgetAttrConfig();

            info.setWidget_id(newWidgetId);
            info.setItem_status("1");
            info.setWidget_type("WIDGET_TYPE_DATE_CLOCK");
            info.setAdd_from(addFrom);

            // The background is persisted under the widget id. A non-null returned key replaces
            // backgroundKey, so both the record and later saves point at the stored file.
            String fileKey = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (fileKey != null) {
                backgroundKey = fileKey;
            }

            info.setBackground_type(backgroundType);
            info.setBackground_key(backgroundKey);
            info.setBackground_color(background_color);
            info.setFont_color(colorInt);
            // Sizes are stored as raw slider progress, where 0 means "layout default".
            // initWidgetData restores them with setProgress.
            info.setFont_size(adw_time_font_size_seekbar.getProgress());

            // The tap-to-open action is saved only when the checkbox is on and an activity was
            // actually chosen. The array is stored as JSON for ChooseAppActivity.toActivityArray
            // to read back.
            boolean isChooseActivity = adw_click_open_app_box.isChecked() && choose_activity != null;
            info.setIs_click_open_activity(WidgetCommUtils.getStatus(isChooseActivity));
            if (isChooseActivity) {
                String activityInfo = FastJsonUtil.beanToJsonStr(choose_activity);
                info.setChoose_activity_info(activityInfo);
            }

            info.setItemStyleMode(styleKey);
            widgetAttrConfig.setIs_click_refresh(WidgetCommUtils.getStatus(adw_click_refresht_cb.isChecked()));
            // Format values are read again from the resource arrays by spinner position, the same
            // lookup loadWidgetData uses. initWidgetData selects spinners by these stored values,
            // not by index.
            widgetAttrConfig.setTime_format(getResources().getStringArray(R.array.time_format_values)[lfw_time_type_spinner.getSelectedItemPosition()]);
            widgetAttrConfig.setDate_format(getResources().getStringArray(R.array.date_format_values)[date_format_spinner.getSelectedItemPosition()]);

            widgetAttrConfig.setDate_font_color(dateColorInt);
            widgetAttrConfig.setDate_font_size(adw_date_font_size_seekbar.getProgress());

            widgetAttrConfig.setIs_show_date(WidgetCommUtils.getStatus(adw_show_date_cb.isChecked()));
            widgetAttrConfig.setIs_show_date_en(WidgetCommUtils.getStatus(show_date_en_cb.isChecked()));
            widgetAttrConfig.setLunar_format(getResources().getStringArray(R.array.lunar_format_values)[adw_lunar_spinner.getSelectedItemPosition()]);

            // Weather data is written only while weather is on. initWidgetData turns weather on
            // only when this value is not empty, so an unchecked box round-trips as "off".
            if (adw_show_weather_cb.isChecked()) {
                widgetAttrConfig.setWeather_data(cityData);
            }
            widgetAttrConfig.setIs_show_weather_icon(WidgetCommUtils.getStatus(adw_show_icon_cb.isChecked()));
            widgetAttrConfig.setIs_auto_location(WidgetCommUtils.getStatus(auto_location_cb.isChecked()));
            widgetAttrConfig.setIs_dynamic_anim(WidgetCommUtils.getStatus(magic_weather_cb.isChecked()));
            widgetAttrConfig.setWeather_icon_type(weather_icon_spinner.getSelectedItemPosition());

            boolean isChooseActivity2 = click_open_app_box_2.isChecked() && choose_activity_2 != null;
            widgetAttrConfig.setIs_click_open_app_weather(WidgetCommUtils.getStatus(isChooseActivity2));
            if (isChooseActivity2) {
                String activityInfo = FastJsonUtil.beanToJsonStr(choose_activity_2);
                widgetAttrConfig.setChoose_activity_info_weather(activityInfo);
            }

            widgetAttrConfig.setFont_size_3(adw_font_size_3_seekbar.getProgress());
            widgetAttrConfig.setPersonal_introduction(AppUtils.getString(hlw_personal_introduction_dt));
            widgetAttrConfig.setFont_color3(colorInt3);
            widgetAttrConfig.setBackground_type2(backgroundType2);
            widgetAttrConfig.setBackground_key2(backgroundKey2);
            widgetAttrConfig.setBackground_color2(backgroundColor2);

            // Serialized with fastjson. initWidgetData parses it back through
            // WidgetCommUtils.getAttrConfig and falls back to defaults if parsing fails.
            String widgetConfig = JSON.toJSONString(widgetAttrConfig);
            info.setWidget_attr_json(widgetConfig);

            // Repeated saves in one session reuse the first timestamp, because the field is filled
            // only once.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            info.setCreatetime(createtime);
            // The base class stores the model. It also receives the preview root.
            super.saveWidgetFinish(info, widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Shows the free-weather tip only to non-members and only once per screen. The flag is set
     * before the dialog, so a failure while showing it does not cause a retry.
     */
    private void showFreeWeatherTipOnce() {
        try {
            if (hasShownFreeWeatherTip || LoginDataUtils.isMember(this)) {
                return;
            }
            hasShownFreeWeatherTip = true;
            MyTool.showAltDialog(this, 6,
                    getString(R.string.free_weather_refresh_first_tip));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The chosen city comes back through onRequestComplete with REQ_TYPE_CHOOSE_CITY.
     */
    private void startChooseRegion() {
        ChooseCityDialog chooseCityDialog = new ChooseCityDialog(this, this, REQ_TYPE_CHOOSE_CITY);
        chooseCityDialog.show();
    }

    /**
     * Picks one of the twelve icon codes at random; nextInt(12) must match the array length. A
     * non-zero icon style is added as an "it" query parameter, for example code 07 with style 2
     * gives the base icon address plus "07.png?it=2". Style 0 gives the plain address.
     */
    public String getRandomWeatherPicUrl(int needScale) {
        String[] icons = new String[]{"00", "01", "02", "03", "04",
        "05", "06", "07", "08", "09", "13", "18"};
        String icon = icons[new Random().nextInt(12)];
        if (needScale != 0) {
            StringBuilder builder = new StringBuilder(LogUtils.joinWith("https://weather.example/widgetServer/weather/icon/", icon, ".png"));
            builder.append("?it=").append(needScale);
            return builder.toString();
        } else {
            return LogUtils.joinWith("https://weather.example/widgetServer/weather/icon/", icon, ".png");
        }
    }

    /**
     * Second background state, in the same shape as the main background fields. A type of -1 means
     * none, and loadWidgetData skips it.
     */
    private int backgroundType2 = -1;
    private String backgroundKey2;
    private int backgroundColor2 = -1;

    /**
     * App chosen for the weather tap action. It has the same three-entry layout as
     * choose_activity.
     */
    private String[] choose_activity_2;

    /**
     * Request codes for the picker activities must stay distinct, because onActivityResult tells
     * the results apart only by code.
     */
    private int colorInt3 = -1;
    private final int CHOOSE_FONT_COLOR_3_CODE = 8;
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;
    private final int CHOOSE_FONT_COLOR_CODE = 6;

    private int dateColorInt = -1;
    private final int CHOOSE_THEME_CODE = 5;
    private int background_color = -1;
    private int backgroundType = -1;
    private int colorInt = -1;

    /**
     * If the animation switch starts checked, the resources are checked straight away, which may
     * start a download that reports to onRequestComplete.
     */
    @Override
    public void initData() {
        if (magic_weather_cb.isChecked()) {
            checkDynamicRes();
        }
    }

    private final int CHOOSE_THEME_CODE2 = 9;
    private final int CHOOSE_ACTIVITY_CODE = 168;
    private final int CHOOSE_ACTIVITY_CODE_2 = 169;
    /**
     * Dialog callback command ids for onRequestComplete. They are separate from the activity
     * request codes.
     */
    private final int REQ_TYPE_CHOOSE_CITY = 70;
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    private final int REQ_TYPE_DOWNLOAD_DYNAMIC = 2;
    private final int REQ_TYPE_INPUT_SIGN = 3;
    /**
     * Registers listeners. onCreate calls this after restoring a saved widget, so the restore's
     * setChecked, setProgress and setSelection calls do not fire handlers. The date checkbox uses
     * a click listener. The refresh and tap-to-open checkboxes have no listener and are only read
     * when saving.
     */
    @Override
    public void initEvent() {
        adw_background_color_set_layout.setOnClickListener(this);
        adw_time_font_color_set_layout.setOnClickListener(this);
        adw_date_font_color_set_layout.setOnClickListener(this);
        adw_choose_activity_v.setOnClickListener(this);
        adw_choose_style_layout.setOnClickListener(this);
        adw_time_font_size_seekbar.setOnSeekBarChangeListener(this);
        adw_date_font_size_seekbar.setOnSeekBarChangeListener(this);
        adw_font_size_3_seekbar.setOnSeekBarChangeListener(this);

        lfw_time_type_spinner.setOnItemSelectedListener(this);
        date_format_spinner.setOnItemSelectedListener(this);
        adw_show_date_cb.setOnClickListener(this);
        adw_lunar_spinner.setOnItemSelectedListener(this);
        adw_show_weather_cb.setOnCheckedChangeListener(this);
        adw_weather_tv.setOnClickListener(this);
        auto_location_cb.setOnCheckedChangeListener(this);
        adw_show_icon_cb.setOnCheckedChangeListener(this);

        hlw_personal_introduction_dt.setOnClickListener(this);
        font_color_set_layout_3.setOnClickListener(this);
        background_set_layout_2.setOnClickListener(this);

        magic_weather_cb.setOnCheckedChangeListener(this);
        TextView play_anim_tv = findViewById(R.id.play_anim_tv);
        AppUtils.setUnderline(play_anim_tv);
        play_anim_tv.setOnClickListener(this);

        show_date_en_cb.setOnCheckedChangeListener(this);
        choose_activity_tv_2.setOnClickListener(this);

        weather_icon_spinner.setOnItemSelectedListener(this);

    }

    /**
     * Set when the style or icon style changes, and cleared by whichever branch next loads icons.
     */
    private boolean updateWeatherIcon = true;
    @Override
    public void initView() {
        super.initView();
        adw_click_refresht_cb = findViewById(R.id.adw_click_refresht_cb);
        adw_show_date_cb = findViewById(R.id.adw_show_date_cb);
        adw_background_color_set_layout = findViewById(R.id.adw_background_color_set_layout);
        adw_bg_preview_v = findViewById(R.id.adw_bg_preview_v);
        adw_time_font_color_set_layout = findViewById(R.id.adw_time_font_color_set_layout);
        adw_time_font_color_preview_v = findViewById(R.id.adw_time_font_color_preview_v);
        adw_date_font_color_set_layout = findViewById(R.id.adw_date_font_color_set_layout);
        adw_date_font_color_preview_v = findViewById(R.id.adw_date_font_color_preview_v);
        adw_click_open_app_box = findViewById(R.id.adw_click_open_app_box);
        adw_choose_activity_v = findViewById(R.id.adw_choose_activity_v);
        adw_show_weather_cb = findViewById(R.id.adw_show_weather_cb);
        adw_weather_tv = findViewById(R.id.adw_weather_tv);
        auto_location_cb = findViewById(R.id.auto_location_cb);
        lfw_time_type_spinner = findViewById(R.id.lfw_time_type_spinner);
        date_format_layout = findViewById(R.id.date_format_layout);
        date_format_spinner = findViewById(R.id.date_format_spinner);
        adw_choose_style_layout = findViewById(R.id.adw_choose_style_layout);
        preview_layout = findViewById(R.id.preview_layout);
        adw_time_font_size_tv = findViewById(R.id.adw_time_font_size_tv);
        adw_time_font_size_seekbar = findViewById(R.id.adw_time_font_size_seekbar);
        adw_date_font_size_tv = findViewById(R.id.adw_date_font_size_tv);
        adw_date_font_size_seekbar = findViewById(R.id.adw_date_font_size_seekbar);
        adw_font_size_3_tv = findViewById(R.id.adw_font_size_3_tv);
        adw_font_size_3_seekbar = findViewById(R.id.adw_font_size_3_seekbar);
        adw_lunar_spinner = findViewById(R.id.adw_lunar_spinner);
        adw_show_icon_cb = findViewById(R.id.adw_show_icon_cb);

        hlw_personal_introduction_dt = findViewById(R.id.hlw_personal_introduction_dt);
        font_color_set_layout_3 = findViewById(R.id.font_color_set_layout_3);
        font_color_preview_v_3 = findViewById(R.id.font_color_preview_v_3);

        background_set_layout_2 = findViewById(R.id.background_set_layout_2);
        bg_preview_v_2 = findViewById(R.id.bg_preview_v_2);

        magic_weather_cb = findViewById(R.id.magic_weather_cb);
        magic_weather_layout = findViewById(R.id.magic_weather_layout);

        show_date_en_cb = findViewById(R.id.show_date_en_cb);
        click_open_app_layout_2 = findViewById(R.id.click_open_app_layout_2);
        click_open_app_box_2 = findViewById(R.id.click_open_app_box_2);
        choose_activity_tv_2 = findViewById(R.id.choose_activity_tv_2);
        AppUtils.setUnderline(adw_choose_activity_v);
        AppUtils.setUnderline(choose_activity_tv_2);

        weather_icon_spinner = findViewById(R.id.weather_icon_spinner);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel clockInfo) {
        if (clockInfo == null) { //无数据，默认
            return false;
        }
        isLoad = false;
        addFrom = clockInfo.getAdd_from();
        // The original creation time is kept only when editing an existing widget and no time was
        // set yet.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = clockInfo.getCreatetime();
        }

        styleKey = clockInfo.getItemStyleMode();
        initWidgetStyle(styleKey);
        DateTimeWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(clockInfo, DateTimeWidgetAttrConfig.class);
        // A config that cannot be parsed is treated as all defaults, so the record still loads.
        if (attrConfig == null) { //如果解析失败，为默认数据
            attrConfig = new DateTimeWidgetAttrConfig();
        }

        // Spinners are matched by stored value, not by index, so reordering the value arrays keeps
        // old records valid.
        if (StringUtils.isNotEmpty(attrConfig.getTime_format())) {
            MyTool.setSpinnerSelectByValue(lfw_time_type_spinner, getResources().getStringArray(R.array.time_format_values), attrConfig.getTime_format());
        }
        if (StringUtils.isNotEmpty(attrConfig.getDate_format())) {
            MyTool.setSpinnerSelectByValue(date_format_spinner, getResources().getStringArray(R.array.date_format_values), attrConfig.getDate_format());
        }
        if (StringUtils.isNotEmpty(attrConfig.getLunar_format())) {
            MyTool.setSpinnerSelectByValue(adw_lunar_spinner, getResources().getStringArray(R.array.lunar_format_values), attrConfig.getLunar_format());
        }

        if (attrConfig.getPersonal_introduction() != null) {
            hlw_personal_introduction_dt.setText(attrConfig.getPersonal_introduction());
        }

        adw_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
        adw_show_date_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_date()));
        show_date_en_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_date_en()));

        // A non-empty weather value is what marks weather as on. It also shows the icon, animation
        // and second tap options.
        if (StringUtils.isNotEmpty(attrConfig.getWeather_data())) {
            adw_show_weather_cb.setChecked(true);
            cityData = attrConfig.getWeather_data();

            String[] city = ChooseCityDialog.parseCity(cityData);
            if (city != null && city.length > 2) {
                adw_weather_tv.setText(city[1]+"/"+city[2]);
            }
            AppUtils.setViewVisibility(adw_show_icon_cb, true);

            boolean isShowWeatherIcon = WidgetCommUtils.getStatus(attrConfig.getIs_show_weather_icon());
            adw_show_icon_cb.setChecked(isShowWeatherIcon);

            boolean isDynamic = WidgetCommUtils.getStatus(attrConfig.getIs_dynamic_anim());
            // The animation switch is restored only if AppUtils.isOverlayWindow also returns true.
            // Otherwise it starts unchecked.
            magic_weather_cb.setChecked(isDynamic && AppUtils.isOverlayWindow(this));
            AppUtils.setViewVisibility(magic_weather_layout, true);

            AppUtils.setViewVisibility(click_open_app_layout_2, true);
            AppUtils.setViewVisibility(findViewById(R.id.weather_icon_layout), isShowWeatherIcon);

            MyTool.setSpinnerSelectByIndex(weather_icon_spinner, attrConfig.getWeather_icon_type());
        }
        // Auto location is restored as on only if the location permission is currently granted and
        // it was saved as on.
        boolean isAutoLocation = new GPSUtils(this).isOpenLocationPermission() && WidgetCommUtils.getStatus(attrConfig.getIs_auto_location());
        auto_location_cb.setChecked(isAutoLocation);

        boolean isClickOpenActivity = WidgetCommUtils.getStatus(clockInfo.getIs_click_open_activity());
        // The tap action is restored only when it was saved as on and the stored activity JSON is
        // not empty.
        if (isClickOpenActivity && StringUtils.isNotEmpty(clockInfo.getChoose_activity_info())) {
            adw_click_open_app_box.setChecked(isClickOpenActivity);
            choose_activity = ChooseAppActivity.toActivityArray(clockInfo.getChoose_activity_info());
            if (choose_activity != null) {
                adw_choose_activity_v.setText(ChooseAppActivity.toActivityString(choose_activity));
            }
        }

        boolean isClickOpenActivity2 = WidgetCommUtils.getStatus(attrConfig.getIs_click_open_app_weather());
        if (isClickOpenActivity2 && StringUtils.isNotEmpty(attrConfig.getChoose_activity_info_weather())) {
            click_open_app_box_2.setChecked(isClickOpenActivity2);
            choose_activity_2 = ChooseAppActivity.toActivityArray(attrConfig.getChoose_activity_info_weather());
            if (choose_activity_2 != null) {
                choose_activity_tv_2.setText(ChooseAppActivity.toActivityString(choose_activity_2));
            }
        }

        // A null or -1 background type means no custom background. Otherwise the type, key and
        // colour are restored, and both the preview root and the small swatch are painted.
        if (clockInfo.getBackground_type() != null && clockInfo.getBackground_type() != -1) { //是否是背景图
            backgroundType = NumUtils.getInt(clockInfo.getBackground_type());
            backgroundKey = clockInfo.getBackground_key();
            background_color = NumUtils.getInt(clockInfo.getBackground_color());

            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(adw_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }

        if (clockInfo.getFont_color() != null) {
            colorInt = NumUtils.getInt(clockInfo.getFont_color());
            if (colorInt != -1) {
                adw_time_font_color_preview_v.setBackgroundColor(colorInt);
            }
        }
        if (attrConfig.getDate_font_color() != null) {
            dateColorInt = NumUtils.getInt(attrConfig.getDate_font_color());
            if (dateColorInt != -1) {
                adw_date_font_color_preview_v.setBackgroundColor(dateColorInt);
            }
        }

        if (clockInfo.getFont_size() != null) {
            adw_time_font_size_seekbar.setProgress(clockInfo.getFont_size());
        }
        if (attrConfig.getDate_font_size() != null) {
            adw_date_font_size_seekbar.setProgress(attrConfig.getDate_font_size());
        }
        if (attrConfig.getFont_size_3() != null) {
            adw_font_size_3_seekbar.setProgress(attrConfig.getFont_size_3());
        }
        // The third colour goes through NumUtils.getIntNeg, and the swatch is painted only when
        // the result is not -1.
        colorInt3 = NumUtils.getIntNeg(attrConfig.getFont_color3());
        if (colorInt3 != -1) {
            font_color_preview_v_3.setBackgroundColor(colorInt3);
        }

        if (attrConfig.getBackground_type2() != null && attrConfig.getBackground_type2() != -1) { //是否是背景图
            backgroundType2 = NumUtils.getInt(attrConfig.getBackground_type2());
            backgroundKey2 = attrConfig.getBackground_key2();
            backgroundColor2 = NumUtils.getInt(attrConfig.getBackground_color2());
            BackgroundUtils.setViewBackground(bg_preview_v_2, backgroundType2, backgroundKey2, backgroundColor2);
        }

        // A single render once everything is restored.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                adw_time_font_color_preview_v.setBackgroundColor(colorInt);
                loadWidgetData();
            } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                dateColorInt = data.getIntExtra("CHOOSE_COLOR", dateColorInt);
                adw_date_font_color_preview_v.setBackgroundColor(dateColorInt);
                loadWidgetData();
            } else if (requestCode == CHOOSE_FONT_COLOR_3_CODE) {
                colorInt3 = data.getIntExtra("CHOOSE_COLOR", colorInt3);
                font_color_preview_v_3.setBackgroundColor(colorInt3);
                loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE || requestCode == CHOOSE_THEME_CODE2) {
                // The theme picker reports IS_CHOOSE. Only a confirmed choice updates state, and
                // the preview refreshes either way.
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    if (CHOOSE_THEME_CODE2 == requestCode) {
                        backgroundType2 = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey2 = data.getStringExtra("BACKGROUND_KEY");

                        // The colour extra is read only for background type 2. Other types keep
                        // the previous colour value alongside the new key.
                        if (backgroundType2 == 2) {
                            backgroundColor2 = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(bg_preview_v_2, backgroundType2, backgroundKey2, backgroundColor2);
                    } else {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");

                        if (backgroundType == 2) {
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(adw_bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                }
                loadWidgetData();
            } else if (requestCode == CHOOSE_ACTIVITY_CODE || requestCode == CHOOSE_ACTIVITY_CODE_2) {
                String packageName;

                // A picked app becomes the label, package, activity array. Picking an app also
                // ticks the matching tap-to-open checkbox.
                AppInfoBean appInfoBean = ChooseAppActivity.parseSingleResult(data);
                if (appInfoBean != null && (packageName = appInfoBean.mPackageName) != null) {
                    String[] activity = new String[] {appInfoBean.mName, packageName, appInfoBean.mActivityName};
                    if (requestCode == CHOOSE_ACTIVITY_CODE) {
                        adw_choose_activity_v.setText(ChooseAppActivity.toActivityString(activity));
                        choose_activity = activity;
                        if (!adw_click_open_app_box.isChecked()) {
                            adw_click_open_app_box.setChecked(true);
                        }
                    } else {
                        choose_activity_tv_2.setText(ChooseAppActivity.toActivityString(activity));
                        choose_activity_2 = activity;
                        if (!click_open_app_box_2.isChecked()) {
                            click_open_app_box_2.setChecked(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (R.id.adw_show_weather_cb == id) {
            if (b && compoundButton.isPressed()) {
                if (!checkWeatherMemberLimit()) {
                    compoundButton.setChecked(false);
                    return;
                }
                showFreeWeatherTipOnce();
            }
            // Turning weather on with no city yet opens the region chooser. The chooser's result
            // checks the box again and refreshes.
            if (b && StringUtils.isEmpty(cityData) && compoundButton.isPressed()) {
                startChooseRegion();
            }
            AppUtils.setViewVisibility(adw_show_icon_cb, b);
            AppUtils.setViewVisibility(magic_weather_layout, b);
            AppUtils.setViewVisibility(click_open_app_layout_2, b);
            loadWidgetData();
        } else if (R.id.adw_show_icon_cb == id) {
            AppUtils.setViewVisibility(findViewById(R.id.weather_icon_layout), adw_show_icon_cb.isChecked());
            loadWidgetData();
        } else if (R.id.auto_location_cb == id) {
            // Both location permissions are requested only when neither is granted, with request
            // code 0. Unchecking needs no action.
            if (b) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.requestPermissions(this, 0,
                            new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
            }
        } else if (R.id.magic_weather_cb == id) {  //神奇动画
            // Turning the animation on without usable resources reverts the switch at once.
            if (b) {
                if (!checkDynamicRes()) {
                    compoundButton.setChecked(false);
                }
            }
        } else if (R.id.show_date_en_cb == id) {  //英文日期
            AppUtils.setViewVisibility(findViewById(R.id.weather_icon_layout), adw_show_icon_cb.isChecked());
            loadWidgetData();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (R.id.adw_background_color_set_layout == id) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (R.id.background_set_layout_2 == id) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE2, true, false);
                }
            } else if (R.id.adw_time_font_color_set_layout == id) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (R.id.adw_date_font_color_set_layout == id) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
                }
            } else if (R.id.adw_choose_activity_v == id) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            } else if (R.id.adw_choose_style_layout == id) {
                ChooseDateTimeStyleDialog styleDialog;
                styleDialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
                styleDialog.show();
            } else if (R.id.adw_show_date_cb == id) {
                loadWidgetData();
            } else if (R.id.adw_weather_tv == id) {
                // Changing the city is subject to the same member limit as turning weather on.
                // Passing shows the one-time tip, then the region chooser.
                if (!checkWeatherMemberLimit()) {
                    return;
                }
                showFreeWeatherTipOnce();
                startChooseRegion();
            } else if (R.id.font_color_set_layout_3 == id) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_3_CODE);
                }
            } else if (R.id.play_anim_tv == id) {
                // The sample animation plays only when the resources check passes and
                // WeatherAnimUtils reports them present.
                if (checkDynamicRes()) {
                    WeatherAnimUtils instance = WeatherAnimUtils.getInstance(this);
                    if (instance.isExistAnimRes()) {
                        instance.playRandomWeatherAnim();
                    }
                }
            } else if (R.id.hlw_personal_introduction_dt == id) {
                //如果不是会员，则提示
                if (LoginDataUtils.checkMemberTip(this)) {
                    // The input dialog gets the launch intent and the current text. Its result
                    // returns through onRequestComplete as REQ_TYPE_INPUT_SIGN.
                    new WidgetVariableInputDialog(this, getIntent(), AppUtils.getString(hlw_personal_introduction_dt))
                            .setCallBack(this, REQ_TYPE_INPUT_SIGN).show();
                }
            } else if (R.id.choose_activity_tv_2 == id) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE_2, true);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_widget_configure);

        try {
            initView();
            styleUtils = new WidgetStyleUtils(11);
            // -1 means no widget is being edited.
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            boolean isInitParam = initWidgetParam();
            if (isInitParam) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) { //修改
                // Edit path: the int overload is called with the old widget id.
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                // A new widget starts by asking for a style. The preview stays empty until
                // onRequestComplete receives the choice.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode()).show();

                MyTool.printLog(TAG, "===============================addFrom："+addFrom);

                GPSUtils gpsUtils = new GPSUtils(this);
                boolean isOpen = gpsUtils.isOpenLocationPermission();
                auto_location_cb.setChecked(isOpen);

                // For members, the animation switch defaults to whatever AppUtils.isOverlayWindow
                // returns.
                if (LoginDataUtils.isMember(this)) {
                    magic_weather_cb.setChecked(AppUtils.isOverlayWindow(this));
                }
            }

            initData();
            initEvent();

            // The labels are rewritten with the current progress, which replaces the style-default
            // sizes that initWidgetStyle put there when restoring a record.
            int p1 = adw_time_font_size_seekbar.getProgress();
            adw_time_font_size_tv.setText(getString(R.string.time_font_size_for, p1));
            int p2 = adw_date_font_size_seekbar.getProgress();
            adw_date_font_size_tv.setText(getString(R.string.date_font_size_b_for, p2));
            int p3 = adw_font_size_3_seekbar.getProgress();
            adw_font_size_3_tv.setText(getString(R.string.font_size_3_for, p3));

            TextView adw_tip_tv = findViewById(R.id.adw_tip_tv);
            String tips = getString(R.string.widget_config_tip_datetime) + "\n" + getString(R.string.widget_config_tip_open_activity);
            tips = getString(R.string.widget_config_tip_base_for, tips);
            adw_tip_tv.setText(tips);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.weather_icon_spinner) {
            updateWeatherIcon = true;
        }
        loadWidgetData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The OK action saves through onCompletedConfigure and consumes the event. All other items
        // go to the superclass.
        if (i == R.id.action_ok) { //确定设置
            onCompletedConfigure();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        int id = seekBar.getId();
        if (R.id.adw_time_font_size_seekbar == id) {
            adw_time_font_size_tv.setText(getString(R.string.time_font_size_for, i));
        } else if (R.id.adw_date_font_size_seekbar == id) {
            adw_date_font_size_tv.setText(getString(R.string.date_font_size_b_for, i));
        } else if (R.id.adw_font_size_3_seekbar == id) {
            adw_font_size_3_tv.setText(getString(R.string.font_size_3_for, i));
        }
        loadWidgetData();
    }

    @Override
    public void onRequestComplete(Result result, int command) {
        super.onRequestComplete(result, command);
        try {
            if (command == REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                // The old preview is removed before initWidgetStyle inflates the new layout, so
                // only one preview stays in the container.
                preview_layout.removeAllViews();
                styleKey = (String) result.getMessage();

                // Picking DT_13 selects lunar entry 2. If weather is off, the region chooser opens
                // as well.
                if ("DT_13".equals(styleKey)) {
                    MyTool.setSpinnerSelectByIndex(adw_lunar_spinner, 2);

                    if (!adw_show_weather_cb.isChecked()) {
                        startChooseRegion();
                    }
                }
                initWidgetStyle(styleKey);
            } else if (command == REQ_TYPE_CHOOSE_CITY && "200".equals(result.getCode())) {
                // The city is stored before parsing. The display text and weather checkbox change
                // only when parsing succeeds. The checkbox is set from code, so the member-limit
                // check does not run.
                cityData = (String) result.getMessage();
                String[] city = ChooseCityDialog.parseCity(cityData);
                if (city != null) {
                    adw_weather_tv.setText(city[1]+"/"+city[2]);
                    if (!adw_show_weather_cb.isChecked()) {
                        adw_show_weather_cb.setChecked(true);
                    }
                }
                loadWidgetData();
            } else if (command == REQ_TYPE_DOWNLOAD_DYNAMIC) {
                // Failures and empty paths are shown through the static wrappers on the UI thread,
                // since this callback may not arrive on it.
                if (!"200".equals(result.getCode())) {
                    runOnUiThread(() -> showResultMessageDialog(this, result));
                    return;
                }

                String zipPath = (String) result.getMessage();
                MyTool.printLog(TAG, "zipPath："+ zipPath);
                if (StringUtils.isEmpty(zipPath)) {
                    runOnUiThread(() -> showDownloadFailDialog(this));
                    return;
                }
                // The archive is unpacked into the animation resource folder, and then the zip
                // file is deleted if it is a regular file.
                String dynamicDir = WeatherAnimUtils.getInstance(this).getAnimResPath();
                ZipUtils.UnZipFolder(zipPath, dynamicDir); //解压文件
                File file = new File(zipPath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            } else if (command == REQ_TYPE_INPUT_SIGN && ResultUtils.isSucceed(result) && result.getMessage() != null) {
                String introdution = (String) result.getMessage();
                hlw_personal_introduction_dt.setText(introdution);
                loadWidgetData();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
