/*
 * Builds the configuration screen for a clock home-screen widget, where the user picks a clock
 * style, font colors and sizes, a background, an optional title, a tap-to-open target and, on
 * newer Android versions, either one city time zone or four world-clock cities. Choosing a style
 * inflates that style's preview layout into acwc_preview_layout, and loadWidgetData then pushes
 * the current field values into the views of that preview. Picker results come back through
 * onActivityResult (colors, background, target app) and through onRequestComplete (style and time
 * zone dialogs); both update fields and refresh the preview. The isLoad flag keeps loadWidgetData
 * from re-entering itself and from running while controls are being reset. onCompletedConfigure
 * packs the fields into a MagicWidgetModel with a JSON attribute config and hands it to the base
 * class to save, and initWidgetData does the reverse to restore an existing widget.
 */
package com.sun.magic.widget.configure;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AnalogClock;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.ClockWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateClockWidgetCore;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.dialog.ChooseTimezoneDialog;
import com.sun.magic.widget.utils.ClockTimezoneUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * 数字表盘Widget配置界面
 */
public class ClockWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
    private final String TAG = getClass().getSimpleName();

    private TextView acwc_bg_preview_v;

    private LinearLayout acwc_font_1_color_set_layout;

    private TextView acwc_font_1_color_preview_v;

    private LinearLayout acwc_font_2_color_set_layout;

    private TextView acwc_font_2_color_preview_v;

    private CheckBox acwc_click_open_app_box;

    private TextView acwc_choose_activity_v;

    private LinearLayout acwc_choose_style_layout;

    private LinearLayout acwc_preview_layout;

    private SeekBar acwc_font_size_1_seekbar;

    private SeekBar acwc_font_size_2_seekbar;

    private TextView acwc_font_size_1_tv;

    private TextView acwc_font_size_2_tv;

    private View acwc_font_size_2_layout;

    private CheckBox acwc_show_title_cb;

    private EditText acwc_title_lable_dt;

    /**
     * Source tag taken from the stored model or from the launching intent's WIDGET_CONFIG_FROM_KEY
     * extra, and copied unchanged into the saved model.
     */
    private String addFrom;

    /**
     * Key of the selected clock style; it stays null until a style is chosen or restored, and
     * saving is refused while it is empty. The values "C_IOS_CITY" and "C_IOS_WORLD" turn on extra
     * controls and their own preview handling.
     */
    private String styleKey;

    /**
     * Loaded in onCreate before any style is initialised, because initClockStyle looks keys up in
     * this list.
     */
    private List<WidgetStyleInfo> timeStyleInfos;

    /**
     * Re-entry guard for loadWidgetData, where true means a preview refresh may run.
     * initClockStyle sets it false while it resets controls, so the listener callbacks those
     * resets raise skip the refresh; it then sets it true and refreshes once.
     */
    private boolean isLoad = true;

    /**
     * Zone ID for single-city styles, set from the time zone dialog or the stored config; when it
     * is empty, the C_IOS_CITY labels use the device default zone.
     */
    private String iosCityZoneId;

    /**
     * Display name paired with iosCityZoneId; it is shown in acwc_city_preview_tv and saved
     * together with it.
     */
    private String iosCityDisplayName;

    // 背景Key
    private String backgroundKey;
    // 背景View
    private ViewGroup background_layout;

    /**
     * ID of the widget being reconfigured, read from the oldWidgetId intent extra; -1 marks a new
     * widget, whose ID is then taken from AppWidgetManager.EXTRA_APPWIDGET_ID when saving.
     */
    private int oldWidgetId = -1;

    // 背景换色
    private LinearLayout acwc_background_color_set_layout;
    /**
     * Request codes for the picker activities. onActivityResult routes results by these codes, so
     * they must stay distinct from each other and from CHOOSE_ACTIVITY_CODE.
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;
    /**
     * Background color that is replaced only when the theme picker returns type 2; -1 until a
     * color is set.
     */
    private int background_color = -1;
    /**
     * Background type from the theme picker or the stored model, where -1 means no custom
     * background. initClockStyle keeps a value of 3 across style changes and resets every other
     * value to -1.
     */
    private int backgroundType = -1;
    /**
     * Primary font color, where -1 means not set; in that case the preview keeps the layout's own
     * text color.
     */
    private int colorInt = -1;
    /**
     * Secondary font color for the offset texts of the C_IOS_CITY and C_IOS_WORLD styles; -1 means
     * not set.
     */
    private int colorInt2 = -1;

    // 点击打开App或快捷方式
    private final int CHOOSE_ACTIVITY_CODE = 168;
    /**
     * Tap target held as three strings, read back from a JSON array or from the app picker. Only
     * entries 1 and 2 are required to be non-empty, and all three are shown joined by "/".
     */
    private String choose_activity[];

    /**
     * Creation timestamp kept across saves. It is restored from the old widget when reconfiguring;
     * otherwise it is set at the first save and reused by later saves in the same session.
     */
    private Long createtime;

    // 城市选择相关控件
    private LinearLayout acwc_timezone_section;
    private LinearLayout acwc_choose_city_layout;
    private TextView acwc_city_preview_tv;
    // 世界时钟4个城市的数据（用于C_IOS_WORLD）
    private String[] iosWorldZoneIds = new String[4]; // 世界时钟4个城市的时区ID
    /**
     * Display names for the four world-clock slots; an empty slot falls back to a name derived
     * from that slot's zone ID.
     */
    private String[] iosWorldDisplayNames = new String[4]; // 世界时钟4个城市的显示名称
    /**
     * Slot being filled during the chained world-city selection. onClick sets it to 0, each dialog
     * result stores into this slot and advances it, and a result that arrives while it is outside
     * 0..3 is ignored.
     */
    private int currentWorldCityIndex = -1; // 当前正在选择的城市索引（用于世界时钟循环选择）

    // 请求类型
    private final int REQ_TYPE_CHOOSE_TIMEZONE = 10;
    private final int REQ_TYPE_CHOOSE_WORLD_TIMEZONE = 11;
    /**
     * Request types for dialogs whose results come back through onRequestComplete; the three
     * values share one reqType space and must stay distinct.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    /**
     * 初始化界面
     */
    @Override
    public void initView() {
        // The base class sets up its views first. Every field bound below is dereferenced later
        // without a null check, so the layout must contain each of these IDs.
        super.initView();
        acwc_background_color_set_layout = findViewById(R.id.acwc_background_color_set_layout);
        acwc_bg_preview_v = findViewById(R.id.acwc_bg_preview_v);
        acwc_font_1_color_set_layout = findViewById(R.id.acwc_font_1_color_set_layout);
        acwc_font_1_color_preview_v = findViewById(R.id.acwc_font_1_color_preview_v);
        acwc_font_2_color_set_layout = findViewById(R.id.acwc_font_2_color_set_layout);
        acwc_font_2_color_preview_v = findViewById(R.id.acwc_font_2_color_preview_v);
        acwc_click_open_app_box = findViewById(R.id.acwc_click_open_app_box);
        acwc_choose_activity_v = findViewById(R.id.acwc_choose_activity_v);
        acwc_choose_style_layout = findViewById(R.id.acwc_choose_style_layout);
        acwc_preview_layout = findViewById(R.id.acwc_preview_layout);
        acwc_font_size_1_tv = findViewById(R.id.acwc_font_size_1_tv);
        acwc_font_size_1_seekbar = findViewById(R.id.acwc_font_size_1_seekbar);
        acwc_font_size_2_tv = findViewById(R.id.acwc_font_size_2_tv);
        acwc_font_size_2_seekbar = findViewById(R.id.acwc_font_size_2_seekbar);
        // The second size control's row is taken as the seek bar's parent, so initClockStyle can
        // hide the whole row and not just the bar for styles that have no second text.
        acwc_font_size_2_layout = ((View) acwc_font_size_2_seekbar.getParent());
        acwc_show_title_cb = findViewById(R.id.acwc_show_title_cb);
        acwc_title_lable_dt = findViewById(R.id.acwc_title_lable_dt);
        acwc_timezone_section = findViewById(R.id.acwc_timezone_section);
        acwc_choose_city_layout = findViewById(R.id.acwc_choose_city_layout);
        acwc_city_preview_tv = findViewById(R.id.acwc_city_preview_tv);
    }

    /**
     * 添加事件
     */
    @Override
    public void initEvent() {
        // onCreate calls this after its restore step, so seek bar progress set during that step
        // fires no onProgressChanged callback.
        acwc_background_color_set_layout.setOnClickListener(this);
        acwc_font_1_color_set_layout.setOnClickListener(this);
        acwc_font_2_color_set_layout.setOnClickListener(this);
        acwc_choose_activity_v.setOnClickListener(this);
        acwc_choose_style_layout.setOnClickListener(this);
        acwc_font_size_1_seekbar.setOnSeekBarChangeListener(this);
        acwc_font_size_2_seekbar.setOnSeekBarChangeListener(this);
        acwc_show_title_cb.setOnClickListener(this);
        acwc_choose_city_layout.setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    @Override
    public void initData() {
    }

    /**
     * 初始化界面数据
     *
     * @param magicWidgetModel 界面数据
     * @return 是否初始化成功
     */
    @Override
    public boolean initWidgetData(final MagicWidgetModel magicWidgetModel) {
        // Restores the controls from a stored model and returns false only when the model is null.
        // The style is initialised first because initClockStyle clears colors and sizes to their
        // defaults; the stored values are then written over those defaults, and a single refresh
        // at the end shows the result.
        if (magicWidgetModel == null)
            return false;

        isLoad = false;
        addFrom = magicWidgetModel.getAdd_from();
        // The creation time is taken only when an existing widget is being reconfigured, and only
        // if none is held yet, so a timestamp already held is never overwritten.
        if (-1 != oldWidgetId && createtime == null)
            createtime = magicWidgetModel.getCreatetime();

        // 加载指定的样式
        styleKey = magicWidgetModel.getItemStyleMode();
        initClockStyle(styleKey);

        // Reads back the JSON config written by onCompletedConfigure; when there is none, colors
        // and sizes stay at the defaults initClockStyle set.
        ClockWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, ClockWidgetAttrConfig.class);
        if (attrConfig != null) {
            if (attrConfig.getFont_1_color() != null) {
                colorInt = attrConfig.getFont_1_color();
                // -1 is the not-set marker, so the preview swatch stays transparent for it.
                if (-1 != colorInt) {
                    acwc_font_1_color_preview_v.setBackgroundColor(colorInt);
                }
            }
            if (attrConfig.getFont_2_color() != null) {
                colorInt2 = attrConfig.getFont_2_color();
                if (-1 != colorInt2) {
                    acwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
                }
            }
            if (attrConfig.getFont_1_size() != null)
                acwc_font_size_1_seekbar.setProgress(attrConfig.getFont_1_size());
            if (attrConfig.getFont_2_size() != null)
                acwc_font_size_2_seekbar.setProgress(attrConfig.getFont_2_size());
            iosCityZoneId = attrConfig.getCity_zone_id();
            iosCityDisplayName = attrConfig.getCity_display_name();

            // 从world_zone_ids和world_display_names列表恢复世界时钟4个城市数据
            if (attrConfig.getWorld_zone_ids() != null) {
                List<String> wZoneIds = attrConfig.getWorld_zone_ids();
                List<String> wNames = attrConfig.getWorld_display_names();
                // At most four entries are copied into the fixed-length arrays. For example, a
                // stored list of six zone IDs fills slots 0 to 3 and ignores the rest, while a
                // list of two leaves slots 2 and 3 null.
                int maxCount = Math.min(4, wZoneIds.size()); // 最多4个城市
                for (int i = 0; i < maxCount; i++) {
                    iosWorldZoneIds[i] = wZoneIds.get(i); // 恢复时区ID
                    // The name list may be null or shorter than the zone list. A missing or empty
                    // name is regenerated from the zone ID, and a slot whose zone ID is empty gets
                    // no name.
                    if (wNames != null && i < wNames.size()
                            && StringUtils.isNotEmpty(wNames.get(i))) {
                        iosWorldDisplayNames[i] = wNames.get(i); // 恢复显示名称
                    } else if (StringUtils.isNotEmpty(iosWorldZoneIds[i])) {
                        // 无显示名称时由时区ID生成
                        iosWorldDisplayNames[i] = ClockTimezoneUtils.getCityDisplayName(this, iosWorldZoneIds[i]);
                    }
                }
            }

            // 恢复城市预览文本，打开配置页时就能看到已有城市
            if ("C_IOS_WORLD".equals(styleKey)) {
                // 世界时钟：拼接城市的显示名称为逗号分隔文本
                List<String> nameParts = new ArrayList<>();
                // Empty slots are skipped, so the names ["Tokyo", null, "Paris", null] produce
                // "Tokyo, Paris". If no names remain, the preview text is left as it was.
                for (String n : iosWorldDisplayNames) {
                    if (StringUtils.isNotEmpty(n)) nameParts.add(n);
                }
                String combinedText = ListUtils.join(nameParts, ", ");
                if (StringUtils.isNotEmpty(combinedText)) {
                    acwc_city_preview_tv.setText(combinedText);
                }
            } else {
                // 其他样式：单城市显示名称
                if (StringUtils.isNotEmpty(iosCityDisplayName)) {
                    acwc_city_preview_tv.setText(iosCityDisplayName);
                }
            }
        }

        // When the flag is on and the info string is non-empty, the checkbox is ticked at once.
        // choose_activity is filled only when the string parses to at least three entries with
        // entries 1 and 2 non-empty.
        boolean is_click_open_activity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
        if (is_click_open_activity) {
            if (StringUtils.isNotEmpty(magicWidgetModel.getChoose_activity_info())) {
                acwc_click_open_app_box.setChecked(is_click_open_activity);
                JSONArray materialInfos = JSON.parseArray(magicWidgetModel.getChoose_activity_info());
                if (materialInfos != null && materialInfos.size() >= 3
                        && !MyTool.isEmpty(materialInfos.getString(1))
                        && !MyTool.isEmpty(materialInfos.getString(2))) {
                    choose_activity = new String[3];
                    choose_activity[0] = materialInfos.getString(0);
                    choose_activity[1] = materialInfos.getString(1);
                    choose_activity[2] = materialInfos.getString(2);
                    acwc_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/"
                            + choose_activity[2]);
                }
            }
        }

        // A null or -1 background type means no custom background. Otherwise the stored type, key
        // and color are applied to both the preview's background view and the small swatch.
        if (magicWidgetModel.getBackground_type() != null && magicWidgetModel.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
            backgroundKey = magicWidgetModel.getBackground_key();
            background_color = NumUtils.getInt(magicWidgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(background_layout, backgroundType, backgroundKey, background_color, this,
                    WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(acwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }

        acwc_show_title_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title()));
        if (magicWidgetModel.getTitle() != null)
            acwc_title_lable_dt.setText(magicWidgetModel.getTitle());
        // Re-enables refreshes and redraws once, so the restored title, colors, sizes and zones
        // all appear in the preview.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    /**
     * 初始化时钟样式
     *
     * @param key 项目样式初始化不同的预览样式
     */
    private void initClockStyle(String key) {
        // Inflates the preview for a style key and resets the style-dependent controls to their
        // defaults. When findTimeStyle returns no style, the method returns before anything
        // changes. It only adds a view, so replacing a style needs the container cleared first, as
        // onRequestComplete does.
        LogUtils.logWithValue("=========================key:", key, TAG);
        WidgetStyleInfo widgetStyleInfo = UpdateDateWidgetCore.findTimeStyle(timeStyleInfos, key);
        if (widgetStyleInfo == null)
            return;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflating with attachToRoot false returns the style's own root view, so its background
        // child can be looked up; the view is then added explicitly.
        View view = layoutInflater.inflate(widgetStyleInfo.getResId(), acwc_preview_layout, false);
        acwc_preview_layout.addView(view);
        // 世界时钟样式需要更高的预览高度
        if ("C_IOS_WORLD".equals(key)) {
            // The world style shows four clocks, so the preview container is set to 160dp; the
            // other styles leave the container height untouched.
            acwc_preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 160.0F);
        }
        // A background of type 3 survives a style change; any other chosen background is dropped
        // and has to be picked again.
        if (backgroundType != 3)
            backgroundType = -1;
        // The android.R.id.background view inside the inflated layout receives the chosen
        // background in the preview and is passed to saveWidgetFinish on save.
        background_layout = view.findViewById(android.R.id.background);
        // Refreshes are blocked while the colors and seek bars are reset, so the setProgress calls
        // below do not trigger loadWidgetData through onProgressChanged.
        isLoad = false;
        // 字体1颜色
        colorInt = -1;
        // 字体2颜色
        colorInt2 = -1;
        acwc_font_1_color_preview_v.setBackgroundColor(Color.TRANSPARENT);
        acwc_font_2_color_preview_v.setBackgroundColor(Color.TRANSPARENT);
        acwc_font_size_1_seekbar.setProgress(0);
        acwc_font_size_2_seekbar.setProgress(0);
        // The labels show the style's default font sizes while the seek bars sit at 0. A progress
        // of 0 means the layout default is kept, because loadWidgetData applies only sizes above
        // 0.
        acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, widgetStyleInfo.getFontSize1()));
        acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, widgetStyleInfo.getFontSize2()));
        // Only the city and world styles have a second, offset text, so the second color and size
        // rows are hidden for every other style.
        boolean isShowSmallFont = "C_IOS_CITY".equals(key) || "C_IOS_WORLD".equals(key);
        AppUtils.setViewVisibility(acwc_font_2_color_set_layout, isShowSmallFont);
        AppUtils.setViewVisibility(acwc_font_size_2_layout, isShowSmallFont);

        // 时区选择区域仅在Android 12+显示
        boolean hasDualCityStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        // AnalogClock.setTimeZone exists only from API 31 (VERSION_CODES.S), so the city picker
        // section is shown only from that level up.
        AppUtils.setViewVisibility(acwc_timezone_section, hasDualCityStyle);
        isLoad = true;
        loadWidgetData();
    }

    /**
     * 初始界面seek显示
     */
    private void initSeekbarText() {
        // Replaces the labels with the current progress values. onCreate calls this last, after
        // any restore, so restored sizes appear as numbers.
        acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, acwc_font_size_1_seekbar.getProgress()));
        acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, acwc_font_size_2_seekbar.getProgress()));
    }

    /**
     * 加载界面
     */
    private void loadWidgetData() {
        // Pushes the current field values into the inflated preview views. It does nothing while
        // isLoad is false, and clears isLoad for its own run so that callbacks raised by its view
        // updates cannot re-enter it. Views are found through the activity's whole tree, so an ID
        // missing from the current style's layout returns null and is skipped.
        BatteryDebugLogger.logAppended(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad)
            return;
        isLoad = false;
        // Sizes are applied in sp only when above 0; for example, a progress of 14 sets the text
        // to 14sp, and 0 leaves the layout size unchanged.
        int fontSize1 = acwc_font_size_1_seekbar.getProgress();
        int fontSize2 = acwc_font_size_2_seekbar.getProgress();

        // 世界时钟样式单独处理
        if ("C_IOS_WORLD".equals(styleKey)) {
            loadWorldClockData(fontSize1, fontSize2);
        } else {
            // 其他样式
            if (StringUtils.isNotEmpty(iosCityZoneId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Reached only when a zone has been chosen and the device runs API 31 or later;
                // otherwise the analog clock keeps its default zone.
                AnalogClock analogClock = findViewById(R.id.analog_appwidget);
                if (analogClock != null) {
                    // A failing setTimeZone call is logged, and the rest of the refresh still
                    // runs.
                    try {
                        analogClock.setTimeZone(iosCityZoneId);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
            // 标题文本
            TextView cityTv = findViewById(R.id.wlc_sign_tv);
            // The title view is shown only while the checkbox is ticked. Its text is read from the
            // edit box at refresh time, so typed text appears on the next refresh.
            if (cityTv != null && acwc_show_title_cb.isChecked()) {
                cityTv.setText(acwc_title_lable_dt.getText().toString());
                AppUtils.setViewVisibility(cityTv, true);
            } else if (cityTv != null) {
                AppUtils.setViewVisibility(cityTv, false);
            }
            // C_IOS_CITY样式的专属处理
            if ("C_IOS_CITY".equals(styleKey)) {
                TextView nameTv = findViewById(R.id.clock_city_name_tv);
                TextView offsetTv = findViewById(R.id.clock_city_offset_tv);
                if (nameTv != null && offsetTv != null) {
                    // With no chosen city the labels use the device default zone; for example, a
                    // device set to Europe/Paris gives "Europe/Paris" here.
                    String zoneId = StringUtils.isNotEmpty(iosCityZoneId) ? iosCityZoneId : TimeZone.getDefault().getID();
                    nameTv.setText(ClockTimezoneUtils.getDialCityLabel(this, zoneId));
                    offsetTv.setText(ClockTimezoneUtils.getOffsetNumber(zoneId));
                    if (-1 != colorInt) {
                        // The city style passes both chosen colors through getAlphaColor with 0.8f
                        // before applying them, unlike the world style.
                        AppUtils.setTextViewColor(nameTv, AppUtils.getAlphaColor(colorInt, 0.8f));
                    }
                    if (-1 != colorInt2) {
                        AppUtils.setTextViewColor(offsetTv, AppUtils.getAlphaColor(colorInt2, 0.8f));
                    }
                    if (fontSize1 > 0) nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize1);
                    if (fontSize2 > 0) offsetTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize2);
                }
            } else if (cityTv != null && acwc_show_title_cb.isChecked()) {
                // 非C_IOS_CITY+显示标题：给标题文本设置颜色和字体大小
                if (-1 != colorInt) {
                    // For styles other than C_IOS_CITY with the title shown, the primary color and
                    // size go to the title text; the second color and size are not used.
                    AppUtils.setTextViewColor(cityTv, AppUtils.getAlphaColor(colorInt, 0.8f));
                }
                if (fontSize1 > 0) cityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize1);
            }
        }
        // The background is reapplied on every refresh, so it also lands on a layout that has just
        // been re-inflated.
        BackgroundUtils.setViewBackground(background_layout, backgroundType, backgroundKey, background_color, this,
                WidgetCommUtils.getWidgetId(this));
        isLoad = true;
    }

    /**
     * 世界时钟样式的数据绑定
     *
     * @param fontSize1 城市名字大小（sp）
     * @param fontSize2 时差文本大小（sp）
     */
    private void loadWorldClockData(int fontSize1, int fontSize2) {
        // The three ID arrays run in parallel: slot i uses the clock, name and offset views at
        // index i, so all three arrays must keep the same order and a length of four.
        int[] nameIds = {R.id.clock_world_1_name_tv, R.id.clock_world_2_name_tv,
                R.id.clock_world_3_name_tv, R.id.clock_world_4_name_tv};
        int[] offsetIds = {R.id.clock_world_1_offset_tv, R.id.clock_world_2_offset_tv,
                R.id.clock_world_3_offset_tv, R.id.clock_world_4_offset_tv};
        int[] clockIds = {R.id.clock_world_1_ac, R.id.clock_world_2_ac,
                R.id.clock_world_3_ac, R.id.clock_world_4_ac};
        // Arrays.copyOf pads the preset list to four entries with null, or cuts a longer list down
        // to four; for example, two presets become [a, b, null, null].
        String[] defaultZones = ClockTimezoneUtils.getPresetCityIds(this);
        // 预设城市不足4个时以null补齐，避免数组越界
        defaultZones = Arrays.copyOf(defaultZones, 4);

        for (int i = 0; i < 4; i++) {
            // 设置钟表时区
            AnalogClock clockView = findViewById(clockIds[i]);
            // A city the user chose wins over the preset for this slot.
            String zoneId = StringUtils.isNotEmpty(iosWorldZoneIds[i])
                    ? iosWorldZoneIds[i] : defaultZones[i];
            if (clockView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    clockView.setTimeZone(zoneId);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // 设置城市名和时差文本
            TextView nameTv = findViewById(nameIds[i]);
            TextView offsetTv = findViewById(offsetIds[i]);
            if (nameTv != null && offsetTv != null) {
                // An empty chosen name falls back to a name derived from the zone that is actually
                // used for this slot.
                String displayName = StringUtils.isNotEmpty(iosWorldDisplayNames[i])
                        ? iosWorldDisplayNames[i] : ClockTimezoneUtils.getCityDisplayName(this, zoneId);
                nameTv.setText(displayName);
                offsetTv.setText(ClockTimezoneUtils.getCityInfoText(this, zoneId));
                // World-clock colors are applied as chosen, without the 0.8f alpha step used by
                // the city style.
                if (-1 != colorInt) {
                    AppUtils.setTextViewColor(nameTv, colorInt);
                }
                if (-1 != colorInt2) {
                    AppUtils.setTextViewColor(offsetTv, colorInt2);
                }
                if (fontSize1 > 0) nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize1);
                if (fontSize2 > 0) offsetTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize2);
            }
        }
    }

    /**
     * Handles dialog results routed by reqType. Each branch acts only on result code "200" and
     * then returns, and any exception is logged and passed to doException instead of propagating.
     * The style branch removes the old preview before initClockStyle adds the new one, so only one
     * preview layout is present.
     */
    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        try {
            if (reqType == REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                acwc_preview_layout.removeAllViews();
                styleKey = (String) result.getMessage();
                initClockStyle(styleKey);
                return;
            }
            // 主城市时区选择返回
            if (reqType == REQ_TYPE_CHOOSE_TIMEZONE && "200".equals(result.getCode())) {
                // ChooseTimezoneDialog返回的数据格式为"zoneId|displayName"
                String selectedValue = (String) result.getMessage();
                if (selectedValue == null || !selectedValue.contains("|"))
                    return;
                // split takes a regex, so the pipe is escaped. "Asia/Tokyo|Tokyo" gives
                // ["Asia/Tokyo", "Tokyo"], while "Asia/Tokyo|" gives a single element because
                // trailing empty strings are dropped, which leaves the display name "".
                String[] parts = selectedValue.split("\\|");
                iosCityZoneId = parts[0]; // 时区ID
                iosCityDisplayName = parts.length > 1 ? parts[1] : ""; // 显示名称
                acwc_city_preview_tv.setText(iosCityDisplayName);
                loadWidgetData(); // 更新预览
                return;
            }
            // 世界时钟城市选择返回
            if (reqType == REQ_TYPE_CHOOSE_WORLD_TIMEZONE && "200".equals(result.getCode())) {
                String selectedValue = (String) result.getMessage();
                if (selectedValue == null || !selectedValue.contains("|"))
                    return;
                // A result that arrives while no chained selection is running (index -1, or
                // already past the fourth slot) is ignored.
                if (currentWorldCityIndex < 0 || currentWorldCityIndex >= 4)
                    return;

                String[] parts = selectedValue.split("\\|");
                iosWorldZoneIds[currentWorldCityIndex] = parts[0]; // 时区ID
                iosWorldDisplayNames[currentWorldCityIndex] = parts.length > 1 ? parts[1] : ""; // 显示名称

                // 继续选择下一个城市（最多4个）
                currentWorldCityIndex++;
                // For example, after the first pick the index goes from 0 to 1 and the next dialog
                // is titled with 2, the 1-based number. After the fourth pick the index reaches 4
                // and the chain ends.
                if (currentWorldCityIndex < 4) {
                    // 选择第2、3、4个城市
                    showChooseTimezoneDialog(REQ_TYPE_CHOOSE_WORLD_TIMEZONE, currentWorldCityIndex + 1);
                } else {
                    // 已选择完4个城市，显示预览（拼接城市名）
                    String previewText = iosWorldDisplayNames[0] + ", " + iosWorldDisplayNames[1] + ", "
                            + iosWorldDisplayNames[2] + ", " + iosWorldDisplayNames[3];
                    // The four names are joined directly, so an empty name leaves an empty entry
                    // between commas. The preview refreshes only once the whole chain completes.
                    acwc_city_preview_tv.setText(previewText);
                    loadWidgetData();
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Dispatches clicks by view ID for the views registered in initEvent. The background and font
     * color pickers open only when LoginDataUtils.checkMemberTip returns true. Exceptions are
     * logged and reported rather than thrown.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.acwc_background_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (id == R.id.acwc_font_1_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (id == R.id.acwc_font_2_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
                }
            } else if (id == R.id.acwc_choose_activity_v) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            } else if (id == R.id.acwc_choose_style_layout) {
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, 4).show();
            } else if (id == R.id.acwc_show_title_cb) {
                // Toggling the title checkbox refreshes the preview, so the title shows or hides
                // at once.
                loadWidgetData();
            } else if (id == R.id.acwc_choose_city_layout) {
                // The world style starts a chain of four dialogs at slot 0, titled 1. Other styles
                // open a single dialog with cityIndex 0, which adds no number to the title.
                if ("C_IOS_WORLD".equals(styleKey)) {
                    // 世界时钟从第1个城市开始依次选择
                    currentWorldCityIndex = 0;
                    showChooseTimezoneDialog(REQ_TYPE_CHOOSE_WORLD_TIMEZONE, 1);
                } else {
                    showChooseTimezoneDialog(REQ_TYPE_CHOOSE_TIMEZONE, 0);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Any adapter selection simply refreshes the preview.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Updates the matching label with the raw progress and refreshes the preview. While isLoad is
     * false, as during initClockStyle's reset, the label still changes but the refresh is skipped.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.acwc_font_size_1_seekbar) {
            acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (seekBar.getId() == R.id.acwc_font_size_2_seekbar) {
            acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
        }
        loadWidgetData();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Only RESULT_OK with non-null data is handled, so a cancelled picker leaves every field as it
     * was. The extras default to the current values, so a result missing the color extra keeps the
     * old color.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    acwc_font_1_color_preview_v.setBackgroundColor(colorInt);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                    acwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_THEME_CODE) {
                    // When IS_CHOOSE is false the preview still refreshes, but nothing changes.
                    // The background color is replaced only for type 2; other types keep the
                    // previous color value.
                    if (data.getBooleanExtra("IS_CHOOSE", false)) {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (backgroundType == 2) {
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(acwc_bg_preview_v, backgroundType, backgroundKey,
                                background_color);
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_ACTIVITY_CODE) {
                    String[] choose_activity = data.getStringArrayExtra("ChooseActivityInfo");
                    // Results with fewer than three entries are dropped before anything changes.
                    if (choose_activity == null || choose_activity.length < 3)
                        return;
                    if (!MyTool.isEmpty(choose_activity[1]) && !MyTool.isEmpty(choose_activity[2])) {
                        acwc_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/"
                                + choose_activity[2]);
                        // Underlines the target text by OR-ing UNDERLINE_TEXT_FLAG into the
                        // existing paint flags, which keeps the other flags set.
                        acwc_choose_activity_v.getPaint().setFlags(
                                acwc_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        acwc_choose_activity_v.getPaint().setAntiAlias(true);
                        // The field is replaced only after both checks pass. Picking a target also
                        // ticks the tap-to-open checkbox, so the target is saved as active.
                        this.choose_activity = choose_activity;
                        if (!acwc_click_open_app_box.isChecked()) {
                            acwc_click_open_app_box.setChecked(true);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout and views come first, then the style list that
        // initClockStyle needs, then the old widget ID. When the base initWidgetParam returns
        // false, an existing widget is restored by ID; for a new widget, the style dialog opens
        // instead. Listeners and seek bar labels are set up after that, and the tip text joins two
        // resource strings with a newline inside the base format string.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_widget_configure);

        try {
            initView();
            timeStyleInfos = UpdateClockWidgetCore.getAllStyleList();
            // -1 when the extra is absent, which marks a new widget.
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            if (!initWidgetParam()) {
                if (oldWidgetId != -1) {
                    initWidgetData(oldWidgetId);
                } else {
                    if (getIntent() != null)
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, 4).show();
                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    loadWidgetData();
                }
            } else {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            }
            initData();
            initEvent();
            initSeekbarText();
            ((TextView) findViewById(R.id.acwc_tip_tv))
                    .setText(getString(R.string.widget_config_tip_base_for, (getString(R.string.widget_config_tip_datetime) + "\n"
                            + getString(R.string.widget_config_tip_open_activity))));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The OK action saves the configuration; every other item is passed on to the base class.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 完成配置操作
     */
    private void onCompletedConfigure() {
        // Validates the input, builds the model and saves it. It stops with an alert when the
        // intent has no extras, when no widget ID can be found, or when no style has been chosen.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Reconfiguring keeps oldWidgetId; a new widget takes the launcher's
            // EXTRA_APPWIDGET_ID, which is -1 when absent.
            int newWidgetId = oldWidgetId == -1 ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    : oldWidgetId;
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            // 判断是否选择表盘样式
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_clock_style)));
                return;
            }
            // 执行保存
            MagicWidgetModel model = new MagicWidgetModel();
            model.setWidget_id(newWidgetId);
            model.setItem_status("1");
            model.setWidget_type("WIDGET_TYPE_CLOCK");
            model.setAdd_from(addFrom);
            // saveBackgroundFile may return a new key, which replaces the current one; when it
            // returns null, the current key is kept.
            String key = WidgetCommUtils.saveBackgroundFile(ClockWidgetConfigureActivity.this, newWidgetId,
                    backgroundType, backgroundKey);
            if (key != null) {
                backgroundKey = key;
            }
            model.setBackground_type(backgroundType);
            model.setBackground_key(backgroundKey);
            model.setBackground_color(background_color);
            // The tap flag is saved as on only when the box is ticked and a target has been
            // chosen, so a ticked box without a target saves as off. The target JSON is written
            // under the same condition.
            model.setIs_click_open_activity(
                    WidgetCommUtils.getStatus(acwc_click_open_app_box.isChecked() && choose_activity != null));
            if (acwc_click_open_app_box.isChecked() && choose_activity != null) {
                model.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
            }
            model.setItemStyleMode(styleKey);
            model.setIs_show_title(WidgetCommUtils.getStatus(acwc_show_title_cb.isChecked()));
            model.setTitle(acwc_title_lable_dt.getText().toString());
            // 设置其它配置
            ClockWidgetAttrConfig attrConfig = new ClockWidgetAttrConfig();
            // Colors are saved with -1 meaning not set, and sizes as raw progress with 0 meaning
            // the layout default; initWidgetData reads both back in the same form.
            attrConfig.setFont_1_color(colorInt);
            attrConfig.setFont_2_color(colorInt2);
            attrConfig.setFont_1_size(acwc_font_size_1_seekbar.getProgress());
            attrConfig.setFont_2_size(acwc_font_size_2_seekbar.getProgress());
            // 保存主城市时区ID和显示名称到attrConfig
            attrConfig.setCity_zone_id(iosCityZoneId);
            // The single-city zone and name are saved for every style, and are null when no city
            // was picked.
            attrConfig.setCity_display_name(iosCityDisplayName);

            // 世界时钟4个城市数据写入attrConfig，随widget_attr_json一起保存
            if ("C_IOS_WORLD".equals(styleKey)) {
                List<String> worldZoneIds = new ArrayList<>(); // 收集4个城市时区ID
                List<String> worldDisplayNames = new ArrayList<>(); // 收集4个城市显示名称
                // Uses the same four-slot padding as loadWorldClockData, so the saved lists match
                // the preview; for example, a slot with no chosen city saves the preset zone and
                // the name derived from it.
                String[] defaultWorldZones = ClockTimezoneUtils.getPresetCityIds(this);
                // 预设城市不足4个时以null补齐，避免数组越界
                defaultWorldZones = Arrays.copyOf(defaultWorldZones, 4);
                for (int i = 0; i < 4; i++) {
                    worldZoneIds.add(
                            StringUtils.isNotEmpty(iosWorldZoneIds[i]) ? iosWorldZoneIds[i] : defaultWorldZones[i]); // 优先用用户选择的城市，空则用默认
                    worldDisplayNames.add(StringUtils.isNotEmpty(iosWorldDisplayNames[i]) ? iosWorldDisplayNames[i]
                            : ClockTimezoneUtils.getCityDisplayName(this, defaultWorldZones[i])); // 名称同理
                }
                attrConfig.setWorld_zone_ids(worldZoneIds); // 4个城市时区ID保存到attrConfig
                attrConfig.setWorld_display_names(worldDisplayNames); // 4个城市显示名称保存到attrConfig
            }
            // The config is stored as JSON on the model, where initWidgetData later reads it
            // through WidgetCommUtils.getAttrConfig.
            model.setWidget_attr_json(JSON.toJSONString(attrConfig));

            // The first save in a session for a new widget stamps the current time and keeps it in
            // the field, so later saves reuse the same value.
            Long createtime = this.createtime;
            if (createtime == null) {
                createtime = System.currentTimeMillis();
                this.createtime = createtime;
            }
            // Saving is then handed to saveWidgetFinish together with the preview's background
            // view.
            model.setCreatetime(createtime);
            // 保存
            super.saveWidgetFinish(model, background_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 展示城市选择对话框（复用ChooseTimezoneDialog）
     * @param requestType 请求类型（REQ_TYPE_CHOOSE_TIMEZONE主城市 或 REQ_TYPE_CHOOSE_WORLD_TIMEZONE世界时钟城市）
     * @param cityIndex 城市序号（大于0时附加到对话框标题）
     */
    private void showChooseTimezoneDialog(int requestType, int cityIndex) {
        // Opens the time zone dialog, whose selection is handled in onRequestComplete under the
        // given request type. A cityIndex above 0 is appended to the title; for example, 3 gives
        // the clock_choose_city text followed by "3". Errors are passed to doException.
        try {
            ChooseTimezoneDialog dialog = new ChooseTimezoneDialog(this, this, requestType);
            if (cityIndex > 0) {
                String title = getString(R.string.clock_choose_city) + cityIndex;
                dialog.setDialogTitle(title);
            }
            dialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

}
