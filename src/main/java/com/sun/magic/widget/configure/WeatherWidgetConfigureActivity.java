/*
 * Drives the setup screen for a weather home-screen widget. The user picks a layout style, city,
 * font colors, font sizes, background, icon options and an app to open, and sees each change on a
 * live preview before saving. The preview is a style layout that initClockStyle inflates into
 * preview_layout and that loadWidgetData repaints; every control listener calls loadWidgetData,
 * and the isLoad flag stops it from running inside itself. Unless the base class's initWidgetParam
 * handles the intent, onCreate either restores an existing widget through initWidgetData or opens
 * the style chooser for a new one, and it attaches listeners only after that. Dialog and download
 * results arrive in onRequestComplete, picker activities return through onActivityResult, and the
 * OK menu item leads to onCompletedConfigure, which validates the fields and passes a
 * MagicWidgetModel with its JSON attribute config to saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.WeatherWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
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
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.core.UpdateWeatherWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.quickpay.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import unnamed.LogUtils;

/**
 * 设置天气小时件的界面
 */

public class WeatherWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Guard for loadWidgetData, which returns at once while this is false. It is cleared during a
     * redraw and during initWidgetData's restore, so setProgress, setChecked or spinner changes
     * made there do not start nested redraws.
     */
    private boolean isLoad = true;
    /**
     * Id of the widget being reconfigured, read from the "oldWidgetId" intent extra in onCreate.
     * -1 means a new widget; any other value takes precedence over EXTRA_APPWIDGET_ID in
     * getCurrentWidgetId and onCompletedConfigure.
     */
    private int oldWidgetId = -1;
    // 选择颜色的回调参数

    private final int CHOOSE_THEME_CODE = 5;
    /**
     * Request codes for the two ChooseColorActivity launches; onActivityResult uses them to decide
     * whether the returned color goes to colorInt or colorInt2.
     */
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;
    private LinearLayout awwc_choose_city_layout;
    private LinearLayout awwc_choose_style_layout;
    /**
     * Container that holds the selected style layout; initClockStyle clears it, adds the new child
     * and sets its height per layout.
     */
    private ViewGroup preview_layout;
    private LinearLayout awwc_background_color_set_layout;// 要改变颜色的View
    /**
     * Background color saved with the model. -1 is 0xFFFFFFFF, the same int as Color.WHITE. It
     * changes only when a restored widget supplies one or when the theme picker returns background
     * type 2.
     */
    private int background_color = -1;
    /**
     * -1 marks "no background". initWidgetData keeps -1 when the stored type is null or -1, and
     * onActivityResult takes whatever type the theme picker returns.
     */
    private int backgroundType = -1;// 背景类型
    /**
     * onCompletedConfigure may replace this with the key that WidgetCommUtils.saveBackgroundFile
     * returns for the stored file.
     */
    private String backgroundKey;// 背景资源标志
    private LinearLayout awwc_font_1_color_set_layout;// 要改变颜色的View
    private LinearLayout awwc_font_2_color_set_layout;// 要改变颜色的View
    private TextView awwc_bg_preview_v;
    private TextView awwc_font_1_color_preview_v;
    private TextView awwc_font_2_color_preview_v;
    /**
     * Font colors for the first and second text groups of the preview. Color.WHITE, which -1
     * equals, is the "unset" value: loadWidgetData recolors views only when a value differs from
     * it, and initClockStyle resets both to it on a style change.
     */
    private int colorInt = -1, colorInt2 = -1;// 被选择哪一个高亮的颜色，即设置字体的颜色
    private TextView awwc_city_preview_v;
    /**
     * The view with id android.R.id.background inside the inflated style. loadWidgetData and
     * initWidgetData paint the background onto it, and onCompletedConfigure passes it to
     * saveWidgetFinish.
     */
    private ViewGroup wlw_widget_layout;
    /**
     * Created on the first city click and reused after that, so later clicks reopen the same
     * dialog instance.
     */
    private ChooseCityDialog chooseCityDialog;
    /**
     * City and weather string returned by the city dialog. ChooseCityDialog.parseCity splits it
     * for display, an empty value blocks saving, and it is stored as weather_data.
     */
    private String cityData;
    private CheckBox awwc_show_tips_cb;
    private CheckBox awwc_show_icon_cb, awwc_click_open_app_box, awwc_click_refresht_cb, awwc_auto_location_cb;
    private CheckBox magic_weather_cb;
    private TextView awwc_choose_activity_v;
    private SeekBar awwc_font_size_1_seekbar;
    private TextView awwc_font_size_2_tv;
    private Spinner weather_unit_spinner;
    private SeekBar awwc_font_size_2_seekbar;
    private TextView awwc_font_size_1_tv;
    private Spinner weather_icon_spinner;
    /**
     * The chosen app as three strings, shown joined by "/" and saved as JSON. It is set only when
     * entries 1 and 2 are non-empty, and saving records it only if the open-app checkbox is also
     * ticked.
     */
    private String[] choose_activity;
    /**
     * Request code for ChooseAppActivity. REQ_TYPE_CHOOSE_CITY below is the code the city dialog
     * reports back to onRequestComplete with.
     */
    private final int CHOOSE_ACTIVITY_CODE = 168;
    private final int REQ_TYPE_CHOOSE_CITY = 70;
    /**
     * Limits the free-version refresh tip to one showing per activity instance.
     */
    private boolean hasShownFreeWeatherTip = false;
    /**
     * Creation time carried across reconfiguration: taken from the stored model when oldWidgetId
     * is set, otherwise stamped at the first save.
     */
    private Long createtime;
    /**
     * Selected style key. loadWidgetData branches on the values "D_1" to "D_10", and saving is
     * refused while this is empty.
     */
    private String styleKey;
    /**
     * All weather style entries from UpdateWeatherWidgetCore.getAllStyleList; initClockStyle
     * searches them by key.
     */
    private List<WidgetStyleInfo> timeStyleInfos;

    /**
     * Passes this activity as both the context and the result listener, with
     * REQ_TYPE_DOWNLOAD_DYNAMIC as the request code, so results reported for that code arrive in
     * onRequestComplete. Callers use the boolean to decide whether to go on.
     */
    private boolean checkDynamicRes() {
        return WeatherInfoUtils.checkDynamicRes(this, this, REQ_TYPE_DOWNLOAD_DYNAMIC);
    }

    /**
     * 免费版天气小组件限制检查
     */
    private boolean checkWeatherMemberLimit() {
        // Members always pass. For anyone else, the DAO count for the current widget id decides: a
        // count of one or more shows the limit tip and returns false. An exception is logged, and
        // the check then falls through to true, so the user can continue.
        try {
            if (LoginDataUtils.isMember(this)) return true;
            int count = WidgetDaoImpl.getInstance(this).countWeatherEnabledWidget(getCurrentWidgetId());
            if (count >= 1) {
                LoginDataUtils.checkMemberTipMsg(this, getString(R.string.free_weather_widget_limit_tip));
                return false;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return true;
    }

    private int getCurrentWidgetId() {
        try {
            // A reconfigured widget's id comes first. Otherwise the id comes from the launching
            // intent, and -1 is returned when neither exists or reading fails.
            if (oldWidgetId != -1) return oldWidgetId;
            return getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return -1;
    }

    /**
     * Static bridge so the lambda in onRequestComplete can show a result dialog through
     * runOnUiThread.
     */
    public static void showResultMessage(WeatherWidgetConfigureActivity activity, Result result) {
        activity.showResultDialog(result);
    }

    // 根据style Key 初始化钟表样式
    private void initClockStyle(String styleKey) {
        LogUtils.printLog("=========================key:", styleKey, TAG);
        // Looks up the style entry for the key. When nothing matches, none of the steps below run,
        // and the current preview and settings stay as they are.
        WidgetStyleInfo styleInfo = UpdateDateWidgetCore.findTimeStyle(timeStyleInfos, styleKey);
        if (styleInfo != null) {
            // The old preview is removed before inflating, so only one style layout sits in
            // preview_layout. Inflating with attachToRoot false and then calling addView gives the
            // child the container's layout params.
            preview_layout.removeAllViews();
            View childView = LayoutInflater.from(this).inflate(styleInfo.getResId(), preview_layout, false);
            preview_layout.addView(childView);
            // Redraws are held off while the seekbars are reset below, because setProgress fires
            // onProgressChanged, which calls loadWidgetData.
            isLoad = false;
            // 日历和天气的界面高度不一样
            int layoutId = styleInfo.getResId();
            // Layouts 4, 9 and 10 get 220 dp and a visible, animated tips checkbox. Layout 7 gets
            // 250 dp with the checkbox hidden. Every other style uses 180 dp without the checkbox,
            // and its animation is cleared.
            if (layoutId == R.layout.widget_layout_weather_4 || layoutId == R.layout.widget_layout_weather_9 || layoutId == R.layout.widget_layout_weather_10) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 220);
                AppUtils.showAnimation(awwc_show_tips_cb, 1000);
                AppUtils.setViewVisibility(awwc_show_tips_cb, true);
            } else if (layoutId == R.layout.widget_layout_weather_7) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 250);
                AppUtils.showAnimation(awwc_show_tips_cb, 1000);
                AppUtils.setViewVisibility(awwc_show_tips_cb, false);
            } else {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 180);
                //取消显示动画
                awwc_show_tips_cb.clearAnimation();
                AppUtils.setViewVisibility(awwc_show_tips_cb, false);
            }
            // Looked up again after each inflation, so background painting targets the new child.
            wlw_widget_layout = (ViewGroup) childView.findViewById(android.R.id.background);
            // Switching style discards font colors and sizes: both colors go back to white and
            // both seekbars to 0. The labels then show the style's own default sizes rather than
            // the progress. initWidgetData runs this before it restores saved values, so the saved
            // values win.
            colorInt = colorInt2 = Color.WHITE;
            awwc_font_size_1_seekbar.setProgress(0);
            awwc_font_size_2_seekbar.setProgress(0);
            awwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, styleInfo.getFontSize1()));
            awwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, styleInfo.getFontSize2()));
            updateWeatherIcon = true;
            // Turned back on before the explicit redraw, which then applies the reset values to
            // the new layout.
            isLoad = true;
            // 重设置样式
            loadWidgetData();
        }
    }

    /**
     * 初始化字体大小的文本
     */
    private void initSeekbarText() {
        // The labels show the raw seekbar progress. onCreate calls this once, after values have
        // been restored without listeners attached.
        awwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, awwc_font_size_1_seekbar.getProgress()));
        awwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, awwc_font_size_2_seekbar.getProgress()));
    }

    /**
     * 显示下载失败的对话框
     */
    public static void showDownloadFailDialog(WeatherWidgetConfigureActivity activity) {
        // Static bridge used by the runOnUiThread lambda in onRequestComplete when the download
        // path is empty.
        activity.showDownloadFailDialogOnUi();
    }

    /**
     * 显示下载失败的对话框
     */
    private void showDownloadFailDialogOnUi() {
        MyTool.showAltDialog(this, 1, getString(R.string.download_widget_res_fail));
    }

    /**
     * 显示请求的结果对话框
     */
    private void showResultDialog(Result result) {
        // The Result message is cast to String; the failed-download branch of onRequestComplete
        // passes its result straight here.
        MyTool.showAltDialog(this, 1, (String) result.getMessage());
    }

    /**
     * 设置可预览的数据
     * 需要修改背景、字体大小、字体颜色、不同的样式，都要调用此方法更新预览布局的属性
     */
    private void loadWidgetData() {

        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        // Returns early while another redraw or a bulk restore is in progress; isLoad stays
        // cleared for the rest of this call and is set again at the end.
        if (!isLoad) return;
        isLoad = false;
        // Progress 0 means "keep the layout's default size": every branch below calls setTextSize
        // only when the value is above 0.
        int size1 = awwc_font_size_1_seekbar.getProgress();
        int size2 = awwc_font_size_2_seekbar.getProgress();

        //摄氏度
        boolean isCelsius = 1 != weather_unit_spinner.getSelectedItemPosition();

        String unit = "℉";
        int temperature;
        // 摄氏度转换为【华氏度(℉)=摄氏度(℃)×1.8+32】
        if (isCelsius) {
            unit = "℃";
            // Sample base temperature for the preview; the forecast and hourly rows below count up
            // from it.
            temperature = 23;
        } else {
            // 41 + 32 = 73, the Fahrenheit counterpart of 23 °C by the formula above (23 × 1.8 =
            // 41.4, taken as 41).
            temperature = 41 + 32;
        }
        temperature = Math.round(temperature);
        // Sample reading for the single-temperature styles, with the unit symbol chosen above
        // appended.
        String temperatureStr = "28".concat(unit);
        int weatherIconType = weather_icon_spinner.getSelectedItemPosition();
        boolean isShowIcon = awwc_show_icon_cb.isChecked();
        // findViewById on the activity reaches into the inflated preview, so these lookups return
        // views of the current style. The icon view is fetched once here and reused by most
        // branches.
        ImageView iconIv = (ImageView) findViewById(R.id.wlw_weather_iv);
        // D_2 applies font 1 to the city and font 2 to the temperature. It only toggles the icon's
        // visibility and loads no image.
        if ("D_2".equals(styleKey)) {
            //水平左右两列
            TextView city_tv = (TextView) findViewById(R.id.wlw_city_tv);
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            temp_tv.setText(temperatureStr);
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(city_tv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                AppUtils.setTextViewColor(temp_tv, colorInt2);
            }
            if (size1 > 0)
                city_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
            if (size2 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
            AppUtils.setViewVisibility(iconIv, awwc_show_icon_cb.isChecked());
        } else if ("D_3".equals(styleKey)) {
            //水平左右两列  上下排列
            TextView city_tv = (TextView) findViewById(R.id.wlw_city_tv);
            // D_3 swaps D_2's roles: font 1 styles the temperature and font 2 the city. When icons
            // are on, a random sample icon is loaded through GlideUtils.
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(temp_tv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                AppUtils.setTextViewColor(city_tv, colorInt2);
            }
            if (size1 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
            if (size2 > 0)
                city_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
        } else if ("D_1".equals(styleKey)) {
            //上下排列
            TextView city_tv = (TextView) findViewById(R.id.wlw_city_tv);
            // D_1 stacks city, weather info and temperature. Font 1 also tints the city pin image
            // through AppUtils.setImageViewColor.
            ImageView cityIv = (ImageView) findViewById(R.id.wlw_city_iv);
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            TextView weatherInfo_tv = (TextView) findViewById(R.id.wlw_weather_info_tv);
            temp_tv.setText(temperatureStr);
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(city_tv, colorInt);
                AppUtils.setTextViewColor(weatherInfo_tv, colorInt);
                AppUtils.setImageViewColor(cityIv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                AppUtils.setTextViewColor(temp_tv, colorInt2);
            }
            if (size1 > 0) {
                city_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
                // The info line is one sp smaller than the city line. The size1 > 1 guard keeps it
                // above 0: size1 16 gives 15, while size1 1 leaves the info line at its default.
                if (size1 > 1)
                    weatherInfo_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1 - 1);
            }
            if (size2 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
        } else if ("D_4".equals(styleKey)) {
            // D_4 adds a five-day strip below the current weather.
            TextView city_tv = (TextView) findViewById(R.id.wlw_city_tv);
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            TextView tipsTv = (TextView) findViewById(R.id.wlw_tips_tv);
            TextView[] week_tvs = new TextView[]{
                    (TextView) findViewById(R.id.wlwli_week_tv_1),
                    (TextView) findViewById(R.id.wlwli_week_tv_2),
                    (TextView) findViewById(R.id.wlwli_week_tv_3),
                    (TextView) findViewById(R.id.wlwli_week_tv_4),
                    (TextView) findViewById(R.id.wlwli_week_tv_5),
            };
            TextView[] address_tvs = new TextView[]{
                    (TextView) findViewById(R.id.wlwli_temperature_tv_1),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_2),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_3),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_4),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_5),
            };
            //week
            Calendar calendar = Calendar.getInstance();
            // Week names start tomorrow, because the day is advanced before formatting; "E" gives
            // the short weekday name.
            calendar.setTimeInMillis(System.currentTimeMillis());
            DateFormat dateFormat = DateUtils.getDateFormat("E");
            for (int i = 0; i < week_tvs.length; i++) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                week_tvs[i].setText(dateFormat.format(calendar.getTime()));
                // ++temperature raises the high by one each day, while temperature - i - 1 keeps
                // the low fixed. From the Celsius base 23 the rows read 24/23, 25/23, 26/23, 27/23
                // and 28/23.
                address_tvs[i].setText(getString(R.string.temperature_max_min_format2,
                        "" + (++temperature), "" + (temperature - i - 1)));
            }

            // The tips line follows the tips checkbox, which initClockStyle shows only for the
            // taller layouts.
            AppUtils.setViewVisibility(tipsTv, awwc_show_tips_cb.isChecked());
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(city_tv, colorInt);
                AppUtils.setTextViewColor(temp_tv, colorInt);
                AppUtils.setTextViewColor(tipsTv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                // Week names use font 2 at 80% of its alpha. An opaque color (alpha 255) becomes
                // alpha 204, since the int cast truncates 0.8 × 255 = 204.0.
                int alpha80Color2 = Color.argb((int) (0.8 * Color.alpha(colorInt2)), Color.red(colorInt2), Color.green(colorInt2), Color.blue(colorInt2));
                for (int i = 0; i < 5; i++) {
                    AppUtils.setTextViewColor(week_tvs[i], alpha80Color2);
                    AppUtils.setTextViewColor(address_tvs[i], colorInt2);
                }
            }
            if (size1 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
            if (size2 > 0) {
                city_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                tipsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                // Forecast rows are one sp smaller than the city and tips lines, floored at 0:
                // size2 12 gives 11, and size2 1 gives 0.
                size2 = size2 - 1;
                if (size2 < 0) size2 = 0;
                for (int i = 0; i < 5; i++) {
                    week_tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                    address_tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                }
            }
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
            // The five forecast icons follow the same show-icon checkbox as the main icon.
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_1), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_2), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_3), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_4), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_5), awwc_show_icon_cb.isChecked());
        } else if ("D_5".equals(styleKey)) {
            //week 五排格子布局
            TextView[] week_tvs = new TextView[]{
                    (TextView) findViewById(R.id.wlwli_week_tv_1),
                    (TextView) findViewById(R.id.wlwli_week_tv_2),
                    (TextView) findViewById(R.id.wlwli_week_tv_3),
                    (TextView) findViewById(R.id.wlwli_week_tv_4),
                    (TextView) findViewById(R.id.wlwli_week_tv_5),
            };
            // D_5 is a grid of five day cells. Unlike D_4, the first cell is labelled with today,
            // because the day is advanced after formatting. Each cell holds two sample weather
            // words and a high/low pair built the same way as in D_4.
            TextView[] address_tvs = new TextView[]{
                    (TextView) findViewById(R.id.wlwli_temperature_tv_1),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_2),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_3),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_4),
                    (TextView) findViewById(R.id.wlwli_temperature_tv_5),
            };
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            for (int i = 0; i < week_tvs.length; i++) {
                week_tvs[i].setText(DateUtils.getCustomStr(this, calendar.getTime()));
                String weatherStr = getString(R.string.one_or_two_for, "晴", "阴") + "\n" + getString(R.string.temperature_max_min_format2,
                        "" + (++temperature), "" + (temperature - i - 1));
                address_tvs[i].setText(weatherStr);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Font 1 and size 1 go to the day labels, and font 2 and size 2 to the weather text.
            if (Color.WHITE != colorInt) {
                for (int i = 0; i < 5; i++) {
                    AppUtils.setTextViewColor(week_tvs[i], colorInt);
                }
            }
            if (Color.WHITE != colorInt2) {
                for (int i = 0; i < 5; i++) {
                    AppUtils.setTextViewColor(address_tvs[i], colorInt2);
                }
            }
            if (size1 > 0)
                for (int i = 0; i < 5; i++) {
                    week_tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
                }
            if (size2 > 0)
                for (int i = 0; i < 5; i++) {
                    address_tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                }
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_1), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_2), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_3), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_4), awwc_show_icon_cb.isChecked());
            AppUtils.setViewVisibility(findViewById(R.id.wlwli_iv_5), awwc_show_icon_cb.isChecked());
        } else if ("D_6".equals(styleKey)) {
            //上下排列，底部背景放图片, 一排
            TextView city_tv = (TextView) findViewById(R.id.wlw_city_tv);
            // In D_6, font 1 colors the city and temperature and tints the pin through
            // setColorFilter; font 2 colors only the info line.
            ImageView cityIv = (ImageView) findViewById(R.id.wlw_city_iv);
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            TextView weatherInfo_tv = (TextView) findViewById(R.id.wlw_weather_info_tv);
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(city_tv, colorInt);
                AppUtils.setTextViewColor(temp_tv, colorInt);
                cityIv.setColorFilter(colorInt);
            }
            if (Color.WHITE != colorInt2) {
                AppUtils.setTextViewColor(weatherInfo_tv, colorInt2);
            }
            if (size1 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
            if (size2 > 0) {
                city_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
                weatherInfo_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size2);
            }
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
        } else if ("D_7".equals(styleKey)) {
            //天气详情
            TextView weather_info_tv = (TextView) findViewById(R.id.wlw_weather_info_tv);
            // D_7 shows the unit in its own view, so the unit symbol is set separately from the
            // number.
            TextView temperature_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            TextView temperatureUnitTv = (TextView) findViewById(R.id.wlw_temperature_unit_tv);
            TextView weather_info_2_tv = (TextView) findViewById(R.id.wlw_weather_info_2_tv);
            TextView weather_air_tv = (TextView) findViewById(R.id.wlw_air_tv);
            temperatureUnitTv.setText(unit);
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(weather_info_tv, colorInt);
                AppUtils.setTextViewColor(weather_info_2_tv, colorInt);
                AppUtils.setTextViewColor(weather_air_tv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                AppUtils.setTextViewColor(temperature_tv, colorInt2);
                AppUtils.setTextViewColor(temperatureUnitTv, colorInt2);
            }
            if (size1 > 0) {
                AppUtils.setTextViewSize(weather_info_tv, size1);
                AppUtils.setTextViewSize(weather_info_2_tv, size1);
                // The air-quality line is one size below the two info lines.
                AppUtils.setTextViewSize(weather_air_tv, size1 - 1);
            }
            if (size2 > 0) {
                AppUtils.setTextViewSize(temperature_tv, size2);
                // The unit text is 40% of the temperature size, truncated: size2 20 gives 8, and
                // size2 2 gives 0.
                AppUtils.setTextViewSize(temperatureUnitTv, (int) (size2 * 0.4));
            }
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
        } else if ("D_8".equals(styleKey)) {
            //日期排列整齐，天气排列
            int[] date_tv_ids = {
                    R.id.date_1_tv,
                    R.id.date_2_tv,
                    R.id.date_3_tv,
                    R.id.date_4_tv,
                    R.id.date_5_tv,
                    R.id.date_6_tv,
                    R.id.date_7_tv,
            };
            // D_8 uses seven date/week columns and four weather cells, and the loops below look
            // each of them up by id.
            int[] week_tv_ids = {
                    R.id.week_1_tv,
                    R.id.week_2_tv,
                    R.id.week_3_tv,
                    R.id.week_4_tv,
                    R.id.week_5_tv,
                    R.id.week_6_tv,
                    R.id.week_7_tv,
            };
            int[] weather_tv_ids = {
                    R.id.weather_tv_4,
                    R.id.weather_tv_5,
                    R.id.weather_tv_6,
                    R.id.weather_tv_7,
            };
            ImageView cityIv = (ImageView) findViewById(R.id.city_iv);
            TextView weather_tv = (TextView) findViewById(R.id.weather_tv);
            TextView air_tv = (TextView) findViewById(R.id.weather_air_tv);
            // With a city chosen, the header shows the city's trimmed region plus a sample status
            // string. Without one, the layout's own text stays.
            if (StringUtils.isNotEmpty(cityData)) {
                weather_tv.setText(StringUtils.trim(ChooseCityDialog.getRegion(cityData)) + " " + getString(R.string.weather_status_example));
            }
            air_tv.setText(R.string.wind_air_example);

            if (Color.WHITE != colorInt) {
                for (int i = 0; i < 7; i++) {
                    TextView date_tv = (TextView) findViewById(date_tv_ids[i]);
                    TextView week_tv = (TextView) findViewById(week_tv_ids[i]);
                    AppUtils.setTextViewColor(date_tv, colorInt);
                    AppUtils.setTextViewColor(week_tv, colorInt);
                }
            }
            if (Color.WHITE != colorInt2) {
                // Font 2 covers the weather cells, the city pin tint, the header and the air line;
                // font 1 covers only the date and week columns.
                for (int i = 0; i < 4; i++) {
                    TextView weather_tv1 = (TextView) findViewById(weather_tv_ids[i]);
                    AppUtils.setTextViewColor(weather_tv1, colorInt2);
                }
                AppUtils.setImageViewColor(cityIv, colorInt2);
                AppUtils.setTextViewColor(weather_tv, colorInt2);
                AppUtils.setTextViewColor(air_tv, colorInt2);
            }
            if (size1 > 0) {
                for (int i = 0; i < 7; i++) {
                    TextView date_tv = (TextView) findViewById(date_tv_ids[i]);
                    AppUtils.setTextViewSize(date_tv, size1);
                }
            }
            if (size2 > 0) {
                for (int i = 0; i < 7; i++) {
                    TextView week_tv = (TextView) findViewById(week_tv_ids[i]);
                    AppUtils.setTextViewSize(week_tv, size2);
                }
                for (int i = 0; i < 4; i++) {
                    TextView weather_tv1 = (TextView) findViewById(weather_tv_ids[i]);
                    // Weather cells use one below size2, passed through NumUtils.turnZero, while
                    // the header and air line use one above: size2 12 gives 11 and 13.
                    AppUtils.setTextViewSize(weather_tv1, NumUtils.turnZero(size2 - 1));
                }
                AppUtils.setTextViewSize(weather_tv, size2 + 1);
                AppUtils.setTextViewSize(air_tv, size2 + 1);
            }
        } else if ("D_9".equals(styleKey)) {
            //天气详细和小时时间
            TextView city_tv = (TextView) findViewById(R.id.wlw_city_tv);
            // D_9 pairs the current weather with a five-hour strip.
            ImageView cityIv = (ImageView) findViewById(R.id.wlw_city_iv);
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            TextView weatherInfo_tv = (TextView) findViewById(R.id.wlw_weather_info_tv);
            TextView tipsTv = (TextView) findViewById(R.id.wlw_tips_tv);
            TextView[] hour_tvs = new TextView[]{
                    (TextView) findViewById(R.id.hour_tv_1),
                    (TextView) findViewById(R.id.hour_tv_2),
                    (TextView) findViewById(R.id.hour_tv_3),
                    (TextView) findViewById(R.id.hour_tv_4),
                    (TextView) findViewById(R.id.hour_tv_5),
            };
            TextView[] temperature_tvs = new TextView[]{
                    (TextView) findViewById(R.id.temperature_tv_1),
                    (TextView) findViewById(R.id.temperature_tv_2),
                    (TextView) findViewById(R.id.temperature_tv_3),
                    (TextView) findViewById(R.id.temperature_tv_4),
                    (TextView) findViewById(R.id.temperature_tv_5),
            };
            for (int i = 0; i < hour_tvs.length; i++) {
                // Sample hours 8 to 12, with temperatures 24 to 28 from the Celsius base, as each
                // ++temperature moves up one step.
                hour_tvs[i].setText(getString(R.string.hour_format, 8 + i));
                temperature_tvs[i].setText(getString(R.string.temperature_format, "" + (++temperature)));
            }

            AppUtils.setViewVisibility(tipsTv, awwc_show_tips_cb.isChecked());
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(city_tv, colorInt);
                AppUtils.setImageViewColor(cityIv, colorInt);
                AppUtils.setTextViewColor(temp_tv, colorInt);
                AppUtils.setTextViewColor(weatherInfo_tv, colorInt);
                AppUtils.setTextViewColor(tipsTv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                // Hour labels use font 2 passed through AppUtils.getAlphaColor at 0.75, so they
                // read lighter than the temperatures under them.
                int alpha75Color = AppUtils.getAlphaColor(colorInt2, 0.75f);
                for (int i = 0; i < 5; i++) {
                    AppUtils.setTextViewColor(hour_tvs[i], alpha75Color);
                    AppUtils.setTextViewColor(temperature_tvs[i], colorInt2);
                }
            }
            if (size1 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
            if (size2 > 0) {
                // The city line is one size above size2; the hourly rows use one below it, after
                // size2 is decremented.
                AppUtils.setTextViewSize(city_tv, size2 + 1);
                AppUtils.setTextViewSize(weatherInfo_tv, size2);
                AppUtils.setTextViewSize(tipsTv, size2);
                size2 -= 1;
                for (int i = 0; i < 5; i++) {
                    AppUtils.setTextViewSize(hour_tvs[i], size2);
                    AppUtils.setTextViewSize(temperature_tvs[i], size2);
                }
            }
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
            // The five hourly icons follow the same checkbox as the main icon.
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_1), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_2), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_3), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_4), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_5), isShowIcon);
        } else if ("D_10".equals(styleKey)) {
            //线性排列，天气详细和小时时间排列
            TextView temp_tv = (TextView) findViewById(R.id.wlw_temperature_tv);
            // D_10 lays out six hourly columns and a separator line. The separator is typed as
            // View, and only its background color is changed.
            View weatherLineTv = (TextView) findViewById(R.id.weather_line_tv);
            TextView weatherInfo_tv = (TextView) findViewById(R.id.wlw_weather_info_tv);
            TextView tipsTv = (TextView) findViewById(R.id.wlw_tips_tv);
            TextView[] hour_tvs = new TextView[]{
                    (TextView) findViewById(R.id.hour_tv_1),
                    (TextView) findViewById(R.id.hour_tv_2),
                    (TextView) findViewById(R.id.hour_tv_3),
                    (TextView) findViewById(R.id.hour_tv_4),
                    (TextView) findViewById(R.id.hour_tv_5),
                    (TextView) findViewById(R.id.hour_tv_6),
            };
            TextView[] temperature_tvs = new TextView[]{
                    (TextView) findViewById(R.id.temperature_tv_1),
                    (TextView) findViewById(R.id.temperature_tv_2),
                    (TextView) findViewById(R.id.temperature_tv_3),
                    (TextView) findViewById(R.id.temperature_tv_4),
                    (TextView) findViewById(R.id.temperature_tv_5),
                    (TextView) findViewById(R.id.temperature_tv_6),
            };
            for (int i = 0; i < hour_tvs.length; i++) {
                hour_tvs[i].setText(getString(R.string.hour_format, 8 + i));
                // Six sample hours 8 to 13, with temperatures 24 to 29 from the Celsius base.
                temperature_tvs[i].setText(getString(R.string.temperature_format, "" + (++temperature)));
            }

            AppUtils.setViewVisibility(tipsTv, awwc_show_tips_cb.isChecked());
            if (Color.WHITE != colorInt) {
                AppUtils.setTextViewColor(temp_tv, colorInt);
                // Font 1 also colors the separator at 0.3 alpha and the info line at 0.92 alpha,
                // both through AppUtils.getAlphaColor.
                weatherLineTv.setBackgroundColor(AppUtils.getAlphaColor(colorInt, 0.3f));
                AppUtils.setTextViewColor(weatherInfo_tv, AppUtils.getAlphaColor(colorInt, 0.92f));
                AppUtils.setTextViewColor(tipsTv, colorInt);
            }
            if (Color.WHITE != colorInt2) {
                int alpha75Color = AppUtils.getAlphaColor(colorInt2, 0.75f);
                for (int i = 0; i < 6; i++) {
                    AppUtils.setTextViewColor(hour_tvs[i], alpha75Color);
                    AppUtils.setTextViewColor(temperature_tvs[i], colorInt2);
                }
            }
            if (size1 > 0)
                temp_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
            if (size2 > 0) {
                // The info line takes a float one below size2, floored at 0. The tips line keeps
                // size2, and the hourly rows use the decremented int.
                float textSize = size2 - 1.0f;
                if (textSize <= 0) textSize = 0;
                AppUtils.setTextViewSize(weatherInfo_tv, textSize);
                AppUtils.setTextViewSize(tipsTv, size2);
                size2 -= 1;
                for (int i = 0; i < 6; i++) {
                    AppUtils.setTextViewSize(hour_tvs[i], size2);
                    AppUtils.setTextViewSize(temperature_tvs[i], size2);
                }
            }
            AppUtils.setViewVisibility(iconIv, isShowIcon);
            if (isShowIcon) {
                updateWeatherIcon = false;
                GlideUtils.getInstance(this).loadImageView(iconIv, getRandomWeatherPicUrl(weatherIconType));
            }
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_1), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_2), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_3), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_4), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_5), isShowIcon);
            AppUtils.setViewVisibility(findViewById(R.id.weather_iv_6), isShowIcon);
        }
        // 设置背景
        BackgroundUtils.setViewBackground(wlw_widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        isLoad = true;
    }

    /**
     * 完成配置
     */
    private void onCompletedConfigure() {
        // Checks run in this order: extras, widget id, city, style. Each failure shows a dialog
        // and returns without saving anything.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // A reconfigured widget keeps its old id; otherwise EXTRA_APPWIDGET_ID from the extras
            // is used, with -1 meaning absent.
            int newWidgetId = oldWidgetId == -1 ? bundle.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    : oldWidgetId;
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            if (StringUtils.isEmpty(cityData)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_city_region)));
                return;
            }
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_style)));
                return;
            }

            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            WeatherWidgetAttrConfig config = new WeatherWidgetAttrConfig();
            // param record id
            magicWidgetModel.setWidget_id(newWidgetId);
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_WEATHER");
            magicWidgetModel.setAdd_from(addFrom);
            // 保存背景文件，返回新的背景资源标志
            String pickFileKey = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            // A null return leaves the current key in place.
            if (pickFileKey != null) backgroundKey = pickFileKey;
            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);
            // 点击小部件打开应用
            boolean isClickCanOpen = awwc_click_open_app_box.isChecked() && choose_activity != null;
            magicWidgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(isClickCanOpen));
            if (isClickCanOpen) {
                magicWidgetModel.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
            }
            // 每个模块的样式值
            magicWidgetModel.setItemStyleMode(styleKey);
            //save config
            config.setIs_click_refresh(WidgetCommUtils.getStatus(awwc_click_refresht_cb.isChecked()));
            // Colors are saved as held, so white (-1) is stored for a color the user never
            // changed. Sizes are the raw seekbar progress, where 0 means the layout default.
            config.setFont_1_color(colorInt);
            config.setFont_2_color(colorInt2);
            config.setFont_1_size(awwc_font_size_1_seekbar.getProgress());
            config.setFont_2_size(awwc_font_size_2_seekbar.getProgress());
            config.setWeather_data(cityData);
            config.setIs_show_icon(WidgetCommUtils.getStatus(awwc_show_icon_cb.isChecked()));
            config.setIs_show_tip(WidgetCommUtils.getStatus(awwc_show_tips_cb.isChecked()));
            config.setIs_auto_location(WidgetCommUtils.getStatus(awwc_auto_location_cb.isChecked()));
            // Spinner positions are stored as plain indexes, and initWidgetData restores them by
            // index. Reordering the spinner entries would therefore change the meaning of widgets
            // already saved.
            config.setWeather_unit(weather_unit_spinner.getSelectedItemPosition());
            config.setIcon_type(weather_icon_spinner.getSelectedItemPosition());
            config.setIs_dynamic_anim(WidgetCommUtils.getStatus(magic_weather_cb.isChecked()));
            // All attributes go into one JSON string, which initWidgetData reads back through
            // WidgetCommUtils.getAttrConfig.
            magicWidgetModel.setWidget_attr_json(JSON.toJSONString(config));
            // Stamped only when no time is known yet, so a reconfigured widget keeps its original
            // creation time.
            if (createtime == null) createtime = System.currentTimeMillis();

            magicWidgetModel.setCreatetime(createtime);

            //====================save configuration========================
            saveWidgetFinish(magicWidgetModel, wlw_widget_layout);

        } catch (Exception e) {
            // Any failure while building or saving the model is reported through
            // AppUtils.doException and does not propagate.
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 免费版天气小组件首次使用提示
     */
    private void showFreeWeatherTipOnce() {
        try {
            // Members never see this tip. Free users see it on the first city click of this screen
            // instance.
            if (!hasShownFreeWeatherTip && !LoginDataUtils.isMember(this)) {
                hasShownFreeWeatherTip = true;
                MyTool.showAltDialog(this, 6, getString(R.string.free_weather_refresh_first_tip));
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    public String getRandomWeatherPicUrl(int iconType) {
        String[] picArr = {
                "00",
                "01",
                "02",
                "03",
                "04",
                "05",
                "06",
                "07",
                "08",
                "09",
                "13",
                "18",
        };
        // nextInt(12) yields 0 to 11, one index for each of the twelve codes; adding entries to
        // picArr needs this bound raised as well.
        int random = new Random().nextInt(12);
        String iconStr = picArr[random];
        // A non-zero icon type appends an "it" query parameter carrying the type; type 0 returns
        // the bare image address. A new random image is picked on every redraw.
        return iconType != 0 ? "https://widget.example/magical-server/widgetServer/weather/icon/" + iconStr + ".png" + "?it=" + iconType :
                "https://widget.example/magical-server/widgetServer/weather/icon/" + iconStr + ".png";
    }

    @Override
    public void initData() {
        // onCreate calls this after restoring state, so a saved dynamic-animation setting triggers
        // the resource check at startup.
        if (magic_weather_cb.isChecked()) {
            checkDynamicRes();
        }
    }

    @Override
    public void initEvent() {
        // Attached only after onCreate has restored values, so the programmatic setChecked and
        // setProgress calls made during the restore never reach these handlers. The click-refresh
        // and open-app checkboxes get no listener and are only read on save.
        awwc_background_color_set_layout.setOnClickListener(this);
        awwc_font_1_color_set_layout.setOnClickListener(this);
        awwc_font_2_color_set_layout.setOnClickListener(this);
        awwc_choose_activity_v.setOnClickListener(this);
        awwc_choose_style_layout.setOnClickListener(this);
        awwc_font_size_1_seekbar.setOnSeekBarChangeListener(this);
        awwc_font_size_2_seekbar.setOnSeekBarChangeListener(this);
        awwc_show_icon_cb.setOnCheckedChangeListener(this);
        awwc_show_tips_cb.setOnCheckedChangeListener(this);
        awwc_choose_city_layout.setOnClickListener(this);
        awwc_auto_location_cb.setOnCheckedChangeListener(this);
        weather_unit_spinner.setOnItemSelectedListener(this);
        magic_weather_cb.setOnCheckedChangeListener(this);
        weather_icon_spinner.setOnItemSelectedListener(this);
        // The play-animation link is looked up here rather than in initView, and it is underlined
        // so it reads as clickable.
        TextView play_anim_tv = (TextView) findViewById(R.id.play_anim_tv);
        AppUtils.setUnderline(play_anim_tv);
        play_anim_tv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Base views are bound first. Every field below must be set before initWidgetData or
        // loadWidgetData touches it.
        super.initView();
        awwc_click_refresht_cb = (CheckBox) findViewById(R.id.awwc_click_refresht_cb);
        awwc_show_icon_cb = (CheckBox) findViewById(R.id.awwc_show_icon_cb);
        awwc_show_tips_cb = (CheckBox) findViewById(R.id.awwc_show_tips_cb);
        awwc_background_color_set_layout = (LinearLayout) findViewById(R.id.awwc_background_color_set_layout);
        awwc_bg_preview_v = (TextView) findViewById(R.id.awwc_bg_preview_v);
        awwc_font_1_color_set_layout = (LinearLayout) findViewById(R.id.awwc_font_1_color_set_layout);
        awwc_font_1_color_preview_v = (TextView) findViewById(R.id.awwc_font_1_color_preview_v);
        awwc_font_2_color_set_layout = (LinearLayout) findViewById(R.id.awwc_font_2_color_set_layout);
        awwc_font_2_color_preview_v = (TextView) findViewById(R.id.awwc_font_2_color_preview_v);
        awwc_click_open_app_box = (CheckBox) findViewById(R.id.awwc_click_open_app_box);
        awwc_choose_activity_v = (TextView) findViewById(R.id.awwc_choose_activity_v);
        awwc_choose_style_layout = (LinearLayout) findViewById(R.id.awwc_choose_style_layout);
        preview_layout = (ViewGroup) findViewById(R.id.preview_layout);
        awwc_font_size_1_tv = (TextView) findViewById(R.id.awwc_font_size_1_tv);
        awwc_font_size_1_seekbar = (SeekBar) findViewById(R.id.awwc_font_size_1_seekbar);
        awwc_font_size_2_tv = (TextView) findViewById(R.id.awwc_font_size_2_tv);
        awwc_font_size_2_seekbar = (SeekBar) findViewById(R.id.awwc_font_size_2_seekbar);
        awwc_city_preview_v = (TextView) findViewById(R.id.awwc_city_preview_v);
        awwc_choose_city_layout = (LinearLayout) findViewById(R.id.awwc_choose_city_layout);
        awwc_auto_location_cb = (CheckBox) findViewById(R.id.awwc_auto_location_cb);
        magic_weather_cb = (CheckBox) findViewById(R.id.magic_weather_cb);
        weather_unit_spinner = (Spinner) findViewById(R.id.weather_unit_spinner);
        weather_icon_spinner = (Spinner) findViewById(R.id.weather_icon_spinner);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        // A missing model returns false without changing any state.
        if (widgetModel == null) return false;
        isLoad = false;// 暂停更新布局
        addFrom = widgetModel.getAdd_from();
        // The creation time is adopted only when reconfiguring and when no time is known yet.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetModel.getCreatetime();
        }
        styleKey = widgetModel.getItemStyleMode();
        // Style must come first: initClockStyle reinflates the preview, rebinds wlw_widget_layout
        // and resets colors and sizes, so the saved values below override those defaults. It also
        // leaves isLoad true after its own redraw.
        initClockStyle(styleKey);
        //推荐使用FastJson
        WeatherWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, WeatherWidgetAttrConfig.class);
        if (attrConfig == null) {
            //初始化一下，避免空指针
            attrConfig = new WeatherWidgetAttrConfig();
        }
        // 是否点击屏幕全局刷新
        awwc_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
        awwc_show_icon_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_icon()));
        awwc_show_tips_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_tip()));
        boolean allow = new GPSUtils(this).isOpenLocationPermission();
        // Auto-location is restored only while location permission is granted; in the same way,
        // the dynamic animation also needs the overlay permission.
        awwc_auto_location_cb.setChecked(allow && WidgetCommUtils.getStatus(attrConfig.getIs_auto_location()));
        MyTool.setSpinnerSelectByIndex(weather_unit_spinner, attrConfig.getWeather_unit());
        MyTool.setSpinnerSelectByIndex(weather_icon_spinner, attrConfig.getIcon_type());
        magic_weather_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_dynamic_anim()) && AppUtils.isOverlayWindow(this));

        boolean isClickCanOpen = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        // The checkbox and the app are restored only when the flag is on and the stored JSON is
        // non-empty. The app array also needs at least three entries, with entries 1 and 2
        // non-empty.
        if (isClickCanOpen && StringUtils.isNotEmpty(widgetModel.getChoose_activity_info())) {
            awwc_click_open_app_box.setChecked(isClickCanOpen);
            JSONArray array = JSON.parseArray(widgetModel.getChoose_activity_info());
            if (array != null && array.size() >= 3 && !MyTool.isEmpty(array.getString(1)) && !MyTool.isEmpty(array.getString(2))) {
                choose_activity = new String[3];
                choose_activity[0] = array.getString(0);
                choose_activity[1] = array.getString(1);
                choose_activity[2] = array.getString(2);
                awwc_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
            }
        }
        // 背景属性
        if (widgetModel.getBackground_type() == null || widgetModel.getBackground_type().intValue() == -1) {
            // 没有背景的数据
            backgroundType = -1;
        } else {
            // Both the widget preview and the small swatch receive the stored background.
            backgroundType = NumUtils.getInt(widgetModel.getBackground_type());
            backgroundKey = widgetModel.getBackground_key();
            background_color = NumUtils.getInt(widgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(wlw_widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(awwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        }
        if (attrConfig.getFont_1_color() != null) {
            // White is not painted on the swatch, so an unset color keeps the swatch's default
            // look.
            colorInt = NumUtils.getInt(attrConfig.getFont_1_color());
            if (colorInt != Color.WHITE)
                awwc_font_1_color_preview_v.setBackgroundColor(colorInt);
        }
        if (attrConfig.getFont_1_color() != null) {
            colorInt2 = NumUtils.getInt(attrConfig.getFont_2_color());
            if (colorInt2 != Color.WHITE)
                awwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
        }
        // Applied after initClockStyle has zeroed the seekbars. The labels are refreshed later by
        // initSeekbarText, because onProgressChanged is not attached yet during onCreate.
        if (attrConfig.getFont_1_size() != null)
            awwc_font_size_1_seekbar.setProgress(attrConfig.getFont_1_size());
        if (attrConfig.getFont_2_size() != null)
            awwc_font_size_2_seekbar.setProgress(attrConfig.getFont_2_size());
        // The city label shows parts 1 and 2 of the parsed data, and only when parseCity returns
        // more than two parts.
        if (StringUtils.isNotEmpty(attrConfig.getWeather_data())) {
            cityData = attrConfig.getWeather_data();
            String city[] = ChooseCityDialog.parseCity(cityData);
            if (city != null && city.length > 2)
                awwc_city_preview_v.setText(city[1] + "/" + city[2]);
        }
        isLoad = true;// 继续更新布局
        // One redraw applies all restored settings together.
        loadWidgetData();
        return true;
    }

    /**
     * 处理选择颜色、背景和应用后的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled pick or a missing Intent leaves every setting as it was.
        if (resultCode == RESULT_OK && data != null) {
            try {
                if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                    // The previous color is the fallback when the extra is missing.
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    awwc_font_1_color_preview_v.setBackgroundColor(colorInt);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    awwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_THEME_CODE) {
                    // When IS_CHOOSE is false the preview still redraws but keeps the old
                    // background. A color is taken only for background type 2, and it defaults to
                    // white.
                    if (data.getBooleanExtra("IS_CHOOSE", false)) {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (backgroundType == 2) {
                            background_color = data.getIntExtra("BACKGROUND_COLOR", Color.WHITE);
                        }
                        BackgroundUtils.setViewBackground(awwc_bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_ACTIVITY_CODE) {
                    String[] chooseActivityInfo = data.getStringArrayExtra("ChooseActivityInfo");
                    // Accepted only with at least three entries and non-empty entries 1 and 2, the
                    // same rule initWidgetData applies. The label is then underlined, and the
                    // open-app checkbox is ticked automatically.
                    if (chooseActivityInfo != null && chooseActivityInfo.length >= 3 && !MyTool.isEmpty(chooseActivityInfo[1]) && !MyTool.isEmpty(chooseActivityInfo[2])) {
                        awwc_choose_activity_v.setText(chooseActivityInfo[0] + "/" + chooseActivityInfo[1] + "/" + chooseActivityInfo[2]);
                        awwc_choose_activity_v.getPaint().setFlags(awwc_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        awwc_choose_activity_v.getPaint().setAntiAlias(true);
                        choose_activity = chooseActivityInfo;
                        if (!awwc_click_open_app_box.isChecked()) {
                            awwc_click_open_app_box.setChecked(true);
                        }
                    }

                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Permissions are requested only when the box is being ticked and neither coarse nor
            // fine location is granted; the box stays ticked while the request is pending.
            if (buttonView.getId() == R.id.awwc_auto_location_cb) {
                // 两种定位权限都没有时才申请
                if (isChecked && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.requestPermissions(this, 0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
            } else if (buttonView.getId() == R.id.magic_weather_cb) {
                if (isChecked) {
                    // If the animation resources are not ready, the tick is undone. That
                    // setChecked(false) re-enters this method with isChecked false, which does
                    // nothing further.
                    if (!checkDynamicRes()) {
                        buttonView.setChecked(false);
                    }
                }
            } else {
                // The remaining checkboxes with listeners, show-icon and show-tips, only redraw
                // the preview.
                loadWidgetData();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private String addFrom;

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            // The background picker and both font-color pickers open only when
            // LoginDataUtils.checkMemberTip allows. Their results return in onActivityResult under
            // the matching request code.
            if (id == R.id.awwc_background_color_set_layout) {// 设置背景颜色
                if (LoginDataUtils.checkMemberTip(this))
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
            } else if (id == R.id.awwc_font_1_color_set_layout) {//设置字体颜色
                if (LoginDataUtils.checkMemberTip(this))
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
            } else if (id == R.id.awwc_font_2_color_set_layout) {//设置字体颜色
                if (LoginDataUtils.checkMemberTip(this))
                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
            } else if (id == R.id.awwc_choose_activity_v) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            } else if (id == R.id.awwc_choose_style_layout) {// 选择样式
                // The style dialog reports its choice through onRequestComplete with
                // REQ_TYPE_CHOOSE_STYLE.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, 3).show();
            } else if (id == R.id.awwc_choose_city_layout) {// 选择城市
                // City picking is gated by the free-version limit; it then shows the one-time tip
                // and opens the dialog.
                if (!checkWeatherMemberLimit()) return;
                showFreeWeatherTipOnce();
                if (chooseCityDialog == null)
                    chooseCityDialog = new ChooseCityDialog(this, this, REQ_TYPE_CHOOSE_CITY);
                chooseCityDialog.show();
            } else if (id == R.id.play_anim_tv) {
                // The animation plays only when checkDynamicRes passes and WeatherAnimUtils finds
                // the animation resources.
                if (!checkDynamicRes()) return;
                WeatherAnimUtils util = WeatherAnimUtils.getInstance(this);
                if (util.isExistAnimRes()) {
                    util.playRandomWeatherAnim();
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds the fields.
        setContentView(R.layout.activity_weather_widget_configure);
        try {
            initView();
            // Loaded before any path that can reach initClockStyle, which searches this list.
            timeStyleInfos = UpdateWeatherWidgetCore.getAllStyleList();
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // There are three start paths. If initWidgetParam from the base class handles the
            // intent, nothing more is loaded here. Otherwise an existing widget is loaded by
            // oldWidgetId, or failing that a new widget starts with the style dialog.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                initWidgetData(oldWidgetId);
            } else {
                // 初始化样式
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                // Choosing a style here leads, through onRequestComplete, to initClockStyle, and
                // then to the city dialog if no city is set yet.
                new ChooseDateTimeStyleDialog(WeatherWidgetConfigureActivity.this, this, REQ_TYPE_CHOOSE_STYLE, 3).show();
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                // No style is set yet, so only the background step of loadWidgetData runs.
                loadWidgetData();
                // New widgets default auto-location to the current permission state. Members also
                // get the dynamic animation ticked when overlay display is allowed.
                boolean allow = new GPSUtils(WeatherWidgetConfigureActivity.this).isOpenLocationPermission();
                awwc_auto_location_cb.setChecked(allow);
                if (LoginDataUtils.isMember(this)) {
                    magic_weather_cb.setChecked(AppUtils.isOverlayWindow(this));
                }
            }
            // Order matters here: initData checks animation resources against the restored state,
            // initEvent then attaches listeners, and initSeekbarText writes the labels that the
            // restore left untouched.
            initData();
            initEvent();
            initSeekbarText();
            TextView tipTv = (TextView) findViewById(R.id.awwc_tip_tv);
            tipTv.setText(getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_open_activity)));

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private boolean updateWeatherIcon = true;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Only the icon spinner raises updateWeatherIcon. Any selection redraws the preview,
            // including the one a Spinner reports after its listener is set.
            if (parent.getId() == R.id.weather_icon_spinner) {
                updateWeatherIcon = true;
            }
            loadWidgetData();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The OK action from action_bar_ok_menu triggers validation and saving.
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Also called by programmatic setProgress, which is why loadWidgetData's isLoad guard
        // matters here.
        int id = seekBar.getId();
        if (id == R.id.awwc_font_size_1_seekbar) {
            awwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (id == R.id.awwc_font_size_2_seekbar) {
            awwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
        }
        loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Request codes handed to the style dialog and to WeatherInfoUtils, and matched again in
     * onRequestComplete.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    private final int REQ_TYPE_DOWNLOAD_DYNAMIC = 2;

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        try {
            // A result counts as successful only with code "200". Other codes for the style or
            // city requests are ignored without any message.
            if (requestCode == REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                String themeName = (String) result.getMessage();// 返回的主题名称
                styleKey = themeName;
                initClockStyle(themeName);
                // A freshly styled widget with no city goes straight to city selection, through
                // onClick and its membership checks.
                if (StringUtils.isEmpty(cityData))
                    awwc_choose_city_layout.performClick();
            } else if (requestCode == REQ_TYPE_CHOOSE_CITY && "200".equals(result.getCode())) {
                cityData = (String) result.getMessage();// 返回的天气数据
                String city[] = ChooseCityDialog.parseCity(cityData);
                // The label shows parts 1 and 2 of the parsed city data.
                if (city != null) {
                    awwc_city_preview_v.setText(city[1] + "/" + city[2]);
                }
            } else if (requestCode == REQ_TYPE_DOWNLOAD_DYNAMIC) {
                // Failures are shown through runOnUiThread so that the dialog is created on the UI
                // thread.
                if (!"200".equals(result.getCode())) {
                    //下载失败
                    runOnUiThread(() -> showResultMessage(this, result));
                    return;
                }
                String zipPath = (String) result.getMessage();
                MyTool.printLog(TAG, "zipPath：" + zipPath);
                if (StringUtils.isEmpty(zipPath)) {
                    runOnUiThread(() -> showDownloadFailDialog(this));
                    return;
                }
                String weatherZipResPath = zipPath;
                String animResPath = WeatherAnimUtils.getInstance(this).getAnimResPath();
                //解压文件
                ZipUtils.UnZipFolder(weatherZipResPath, animResPath);
                File zipFile = new File(weatherZipResPath);
                if (zipFile.exists() && zipFile.isFile()) {
                    zipFile.delete();
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }
}
