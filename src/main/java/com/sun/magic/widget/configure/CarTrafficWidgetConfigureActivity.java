/*
 * Lets the user configure a home-screen traffic widget: pick a layout style, a city and plate,
 * colours, font sizes, background, tap actions and a target app, with a live preview. Each control
 * change updates fields on the activity and then calls loadWidgetData, which repaints the inflated
 * preview from those fields; the isLoad flag keeps bulk updates from triggering a repaint at every
 * step. A new widget starts with a style dialog and then a city dialog. An existing one is
 * restored from its stored model by initWidgetData. Pressing the OK menu item gathers the same
 * fields into a MagicWidgetModel with a JSON CarTrafficWidgetAttrConfig and hands it to the base
 * class to save.
 */
package com.sun.magic.widget.configure;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.CarTrafficWidgetAttrConfig;
import com.sun.common.model.TrafficCity;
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
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.core.UpdateTrafficWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.AddCarDialog;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * One activity serves as the click, seek-bar, spinner and checkbox listener for all its own
 * controls, so each callback dispatches on the view id.
 */
public class CarTrafficWidgetConfigureActivity extends BaseWidgetConfigureActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Guards loadWidgetData: while false, calls return at once. It is cleared during
     * loadWidgetData itself and during initWidgetData, so nested refreshes set off by setProgress
     * or setChecked are dropped.
     */
    private boolean isLoad = true;
    private CheckBox awwc_click_refresht_cb = null;// 轻触内容刷新

    private LinearLayout awwc_background_color_set_layout = null;// 背景色
    private TextView awwc_bg_preview_v = null;// 背景预览
    /**
     * Background colour only takes effect when backgroundType is 2 (see onActivityResult); -1
     * means none was chosen.
     */
    private int background_color = -1;// 背景颜色
    /**
     * -1 means no background was chosen; onCompletedConfigure saves whatever value is here.
     */
    private int backgroundType = -1;// 背景类型
    private String backgroundKey = null;// 背景图片文件路径

    private LinearLayout awwc_font_1_color_set_layout = null;// 字体颜色
    private TextView awwc_font_1_color_preview_v = null;// 字体预览
    private LinearLayout awwc_font_2_color_set_layout = null;// 字体颜色
    private TextView awwc_font_2_color_preview_v = null;// 字体预览

    private TextView awwc_choose_activity_v = null;
    private CheckBox awwc_click_open_app_box = null;
    ////////////////////////////

    /////// 新增样式选择  //////////////
    private LinearLayout awwc_choose_style_layout = null;// 选择样式
    private LinearLayout awwc_preview_layout = null;// 预览
    private TextView awwc_font_size_1_tv = null;
    private SeekBar awwc_font_size_1_seekbar = null;
    private TextView awwc_font_size_2_tv = null;
    private SeekBar awwc_font_size_2_seekbar = null;

    /**
     * -1 means "keep the layout's own colour": every colour branch in loadWidgetData checks for -1
     * before applying.
     */
    private int colorInt = -1;// 字体1 颜色
    private int colorInt2 = -1;// 字体2 颜色
    ////////////////
    private CheckBox show_license_cb = null;// 显示车牌
    private TextView awwc_city_preview_v = null;

    private String addFrom;

    /**
     * Selects the branch in loadWidgetData. Only T_1 to T_4 are painted there; any other value,
     * including null, only gets the background.
     */
    private String styleKey;// T_1

    /**
     * Root of the preview, found by android.R.id.background in the inflated style layout. It is
     * replaced every time initClockStyle inflates a new style.
     */
    private ViewGroup wlw_widget_layout = null;

    /**
     * Null until a widget is loaded for editing or first saved. It is then kept, so an edited
     * widget keeps its first creation time.
     */
    private Long createtime = null;// 创建时间

    /**
     * Id of a widget being edited, from the "oldWidgetId" extra; -1 means a new widget. When set,
     * it takes priority over the launcher's appWidgetId on save.
     */
    private int oldWidgetId = -1;// 用来存放上一个 widget 的id
    private final int CHOOSE_THEME_CODE = 5;// 选择背景主题
    private final int CHOOSE_FONT_COLOR_CODE = 6;// 修改字体颜色

    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;// 修改小字颜色

    private final int CHOOSE_ACTIVITY_CODE = 168;// 选择应用

    /**
     * Passed to ChooseDateTimeStyleDialog; the style result comes back through onRequestComplete
     * with REQ_TYPE_CHOOSE_STYLE, not through onActivityResult.
     */
    private final int CHOOSE_STYLE_TYPE_CODE = 7;// 样式类型

    /**
     * Loaded once in onCreate from UpdateTrafficWidgetCore and searched by style key in
     * initClockStyle.
     */
    private List<WidgetStyleInfo> timeStyleInfos;// 存放小组件样式

    private LinearLayout awwc_choose_city_layout = null;// 选择城市

    /**
     * Null until the user picks a city or a saved widget is loaded. loadWidgetData falls back to a
     * fixed sample plate and treats the car as local while it is null.
     */
    private TrafficCity cityData;// 当前选择的城市信息

    /**
     * Swaps the preview to the layout for styleKey and resets per-style settings. Colours go back
     * to -1, font seek bars to 0 and their labels to the style's default sizes. Then it asks for a
     * repaint. An unknown key leaves the current preview untouched.
     */
    private void initClockStyle(String styleKey) {

        LogUtils.print("=========================key:", styleKey, TAG);
        WidgetStyleInfo clockStyle = UpdateDateWidgetCore.findTimeStyle(timeStyleInfos, styleKey);
        if (clockStyle == null) {
            return;
        }
        //================================= 预览效果 =====
        awwc_preview_layout.removeAllViews();
        // The preview is inflated with attachToRoot false and then added by hand, so the layout's
        // own params are used inside awwc_preview_layout.
        View parentLayout = LayoutInflater.from(this).inflate(clockStyle.getResId(), awwc_preview_layout, false);
        awwc_preview_layout.addView(parentLayout);
        // Two weather layouts need taller previews: 220 dp and 250 dp. Every other style gets 180
        // dp, converted to pixels by DensityUtils.
        if (clockStyle.getResId() == R.layout.widget_layout_weather_4) {
            awwc_preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 220);
        } else if (clockStyle.getResId() == R.layout.widget_layout_weather_7) {
            awwc_preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 250);
        } else {
            awwc_preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, 180);
        }

        wlw_widget_layout = (ViewGroup) parentLayout.findViewById(android.R.id.background);

        // The style changed, so colour and size overrides from the previous style are dropped
        // rather than carried over.
        colorInt = -1;
        colorInt2 = -1;
        awwc_font_1_color_preview_v.setBackgroundColor(Color.TRANSPARENT);// 重置
        awwc_font_2_color_preview_v.setBackgroundColor(Color.TRANSPARENT);

        // setProgress(0) can fire onProgressChanged once listeners are set, which itself calls
        // loadWidgetData (guarded by isLoad). The labels are set below after it, so they show the
        // style defaults instead of 0.
        awwc_font_size_1_seekbar.setProgress(0);// 重置
        awwc_font_size_2_seekbar.setProgress(0);

        awwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, clockStyle.getFontSize1()));
        awwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, clockStyle.getFontSize2()));
        // 加载数据
        loadWidgetData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_traffic_widget_configure);
        try {
            // Views are bound first, because every later branch (initWidgetData, loadWidgetData)
            // writes to them.
            initView();
            timeStyleInfos = UpdateTrafficWidgetCore.getAllStyleList();
            // Three start paths, tried in order. First, a base-class check (initWidgetParam).
            // Second, editing the widget id passed as "oldWidgetId". Third, a brand-new widget,
            // which opens the style dialog and later the city dialog.
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                // 编辑已有组件
                initWidgetData(oldWidgetId);
            } else {
                // Only new widgets record where the request came from; edits restore addFrom from
                // the stored model.
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                // 选择样式
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_TYPE_CODE).show();
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                // At this point styleKey is still null, so this only applies the background; the
                // style preview appears once the dialog reports back.
                loadWidgetData();
            }
            // Listeners are attached only after the initial data is loaded. Restoring seek-bar
            // progress and checkboxes above therefore does not call back into this activity.
            initData();
            initEvent();
            // Labels are synced to the seek bars' current progress, which may have been restored
            // from saved data.
            initSeekbarText();
            ((TextView) findViewById(R.id.awwc_tip_tv)).setText(getString(R.string.widget_config_tip_base_for,
                    getString(R.string.traffic_widget_config_tip)));
        } catch (Exception e) {
            // Any start-up failure is logged and reported through MyTool rather than crashing the
            // activity.
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Nothing extra to load; initial state comes from onCreate and initWidgetData.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // The base class binds its own views first.
        super.initView();
        awwc_click_refresht_cb = (CheckBox) findViewById(R.id.awwc_click_refresht_cb);// 轻触内容刷新
        show_license_cb = (CheckBox) findViewById(R.id.show_license_cb);//  显示车牌


        awwc_background_color_set_layout = (LinearLayout) findViewById(R.id.awwc_background_color_set_layout);// 背景色
        awwc_bg_preview_v = (TextView) findViewById(R.id.awwc_bg_preview_v);// 背景预览

        awwc_font_1_color_set_layout = (LinearLayout) findViewById(R.id.awwc_font_1_color_set_layout);// 字体颜色
        awwc_font_1_color_preview_v = (TextView) findViewById(R.id.awwc_font_1_color_preview_v);// 字体预览
        awwc_font_2_color_set_layout = (LinearLayout) findViewById(R.id.awwc_font_2_color_set_layout);// 字体颜色 小字
        awwc_font_2_color_preview_v = (TextView) findViewById(R.id.awwc_font_2_color_preview_v);// 字体预览 小字

        awwc_click_open_app_box = (CheckBox) findViewById(R.id.awwc_click_open_app_box);// 点击打开应用
        awwc_choose_activity_v = (TextView) findViewById(R.id.awwc_choose_activity_v);// 选择应用

        ////// 选择样式   //////
        awwc_choose_style_layout = (LinearLayout) findViewById(R.id.awwc_choose_style_layout);// 选择样式
        awwc_preview_layout = (LinearLayout) findViewById(R.id.awwc_preview_layout);// 预览

        awwc_font_size_1_tv = (TextView) findViewById(R.id.awwc_font_size_1_tv);
        awwc_font_size_1_seekbar = (SeekBar) findViewById(R.id.awwc_font_size_1_seekbar);
        awwc_font_size_2_tv = (TextView) findViewById(R.id.awwc_font_size_2_tv);
        awwc_font_size_2_seekbar = (SeekBar) findViewById(R.id.awwc_font_size_2_seekbar);

        //////////////
        awwc_city_preview_v = (TextView) findViewById(R.id.awwc_city_preview_v);// 当前预览城市

        awwc_choose_city_layout = (LinearLayout) findViewById(R.id.awwc_choose_city_layout);// 选择城市

    }

    @Override
    public void initEvent() {
        // Only these controls get listeners. The click-refresh and open-app checkboxes are read
        // only on save, so toggling them does not repaint the preview.
        awwc_background_color_set_layout.setOnClickListener(this);
        awwc_font_1_color_set_layout.setOnClickListener(this);
        awwc_font_2_color_set_layout.setOnClickListener(this);

        awwc_choose_activity_v.setOnClickListener(this);
        awwc_choose_style_layout.setOnClickListener(this);
        awwc_font_size_1_seekbar.setOnSeekBarChangeListener(this);
        awwc_font_size_2_seekbar.setOnSeekBarChangeListener(this);
        show_license_cb.setOnCheckedChangeListener(this);

        awwc_choose_city_layout.setOnClickListener(this);//   选择城市

    }

    /**
     * Shows the raw progress value; 0 means the style's default size is kept.
     */
    private void initSeekbarText() {
        awwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, awwc_font_size_1_seekbar.getProgress()));
        awwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, awwc_font_size_2_seekbar.getProgress()));
    }

    /**
     *  加载组件数据
     */
    private final void loadWidgetData() {

        // Each refresh reads the current controls and fields and writes text, colours and sizes
        // into whichever style preview is inflated. findViewById works here because the preview
        // sits inside the activity's content view. Overrides are only added on top of the layout;
        // a reset relies on initClockStyle inflating a fresh copy.
        BatteryDebugLogger.log(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) {
            return;
        }

        // Cleared during painting so that listener callbacks fired by the view changes below
        // cannot start a nested repaint.
        isLoad = false;

        // A progress of 0 means "not set"; only sizes above 0 are applied below.
        int font_1_size = awwc_font_size_1_seekbar.getProgress();// 字体1 大小
        int font_2_size = awwc_font_size_2_seekbar.getProgress();// 字体2 大小
        boolean isShowLicense = show_license_cb.isChecked();

        String license = "京A88888";
        boolean isLocal = true;// 是否本地车牌
        // The car counts as local when the city's prefix equals the chosen plate prefix, ignoring
        // case. For example, a prefix and selected prefix that differ only in case still count as
        // local.
        if (cityData != null) {
            license = cityData.getLicense();
            isLocal = cityData.getPrefix().equalsIgnoreCase(cityData.getSelectPrefix());
        }


        // T_1 puts the plate and date in one text view, separated by a newline, when the plate is
        // shown.
        if ("T_1".equals(styleKey)) {
            TextView date_tv = (TextView) findViewById(R.id.date_tv);
            TextView status_tv = (TextView) findViewById(R.id.status_tv);

            if (isShowLicense) {
                date_tv.setText(BatteryDebugLogger.join(license, "\n今天(星期六)"));
            } else {
                date_tv.setText("今天(星期六)");
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(date_tv, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(status_tv, colorInt2);
            }
            if (font_1_size > 0) {
                AppUtils.setTextViewSize(date_tv, font_1_size);
            }
            if (font_2_size > 0) {
                AppUtils.setTextViewSize(status_tv, font_2_size);
            }

        } else if ("T_2".equals(styleKey)) {
            // T_2 has eight date cells, each with a smaller second line under it; the two arrays
            // are paired by index.
            TextView license_tv = (TextView) findViewById(R.id.license_tv);

            TextView status_point_tv = (TextView) findViewById(R.id.status_point_tv);
            TextView status_tv = (TextView) findViewById(R.id.status_tv);

            int[] item_date_tv_arr = {
                    R.id.date_tv_1,
                    R.id.date_tv_2,
                    R.id.date_tv_3,
                    R.id.date_tv_4,
                    R.id.date_tv_5,
                    R.id.date_tv_6,
                    R.id.date_tv_7,
                    R.id.date_tv_8
            };
            int[] item_date_tv_lunar_arr = {
                    R.id.date_lunar_1,
                    R.id.date_lunar_2,
                    R.id.date_lunar_3,
                    R.id.date_lunar_4,
                    R.id.date_lunar_5,
                    R.id.date_lunar_6,
                    R.id.date_lunar_7,
                    R.id.date_lunar_8
            };

            AppUtils.setViewVisibility(license_tv, isShowLicense);
            if (isShowLicense) {
                license_tv.setText(license);
            }

            // Secondary lines use the main colour at 50% alpha.
            if (-1 != colorInt) {
                AppUtils.setTextViewColor(license_tv, colorInt);
                int lunarColor = AppUtils.getAlphaColor(colorInt, 0.5f);
                AppUtils.setTextViewColor(status_tv, lunarColor);
                for (int i = 0; i < item_date_tv_arr.length; i++) {
                    // Cells 0 and 3 use the second colour instead of the first, so they stand out.
                    // They are recoloured only when both colours are set, because this block is
                    // inside the colorInt check.
                    if (i == 0 || i == 3) {
                        // 设置 0 和 3  的颜色
                        if (-1 != colorInt2) {
                            AppUtils.setTextViewColor((TextView) findViewById(item_date_tv_arr[i]), colorInt2);
                            TextView month_tv = (TextView) findViewById(item_date_tv_lunar_arr[i]);
                            AppUtils.setTextViewColor(month_tv, AppUtils.getAlphaColor(colorInt2, 0.5f));
                        }
                        continue;
                    }
                    TextView tv = ((TextView) findViewById(item_date_tv_arr[i]));
                    AppUtils.setTextViewColor(tv, colorInt);

                    TextView month_tv = (TextView) findViewById(item_date_tv_lunar_arr[i]);
                    AppUtils.setTextViewColor(month_tv, lunarColor);
                }
            }

            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(status_point_tv, colorInt2);
            }

            if (font_1_size > 0) {
                AppUtils.setTextViewSize(license_tv, font_1_size);
            }
            // Second-line text is 60% of the chosen size: a progress of 20 gives date cells 20 and
            // lines below them 12.
            if (font_2_size > 0) {
                for (int i = 0; i < item_date_tv_arr.length; i++) {
                    AppUtils.setTextViewSize((TextView) findViewById(item_date_tv_arr[i]), font_2_size);
                    AppUtils.setTextViewSize((TextView) findViewById(item_date_tv_lunar_arr[i]), font_2_size * 0.6f);
                }
            }

        } else if ("T_3".equals(styleKey)) {
            // T_3 shows two date and status pairs; each font-size setting applies to both of its
            // pair.
            TextView date_tv = (TextView) findViewById(R.id.date_tv_1);
            TextView status_tv = (TextView) findViewById(R.id.status_tv_1);

            TextView date_tv_2 = (TextView) findViewById(R.id.date_tv_2);
            TextView status_tv_2 = (TextView) findViewById(R.id.status_tv_2);

            TextView license_tv = (TextView) findViewById(R.id.license_tv);

            AppUtils.setViewVisibility(license_tv, isShowLicense);
            if (isShowLicense) {
                license_tv.setText(license);
            }

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(date_tv, colorInt);
                AppUtils.setTextViewColor(date_tv_2, colorInt);
                AppUtils.setTextViewColor(license_tv, colorInt);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(status_tv, colorInt2);
                AppUtils.setTextViewColor(status_tv_2, colorInt2);
            }

            if (font_1_size > 0) {
                AppUtils.setTextViewSize(date_tv, font_1_size);
                AppUtils.setTextViewSize(date_tv_2, font_1_size);
            }
            if (font_2_size > 0) {
                AppUtils.setTextViewSize(status_tv, font_2_size);
                AppUtils.setTextViewSize(status_tv_2, font_2_size);
            }

        } else if ("T_4".equals(styleKey)) {
            // T_4 labels the car as local or non-local, with the plate added in brackets when the
            // plate is shown.
            TextView title_tv = (TextView) findViewById(R.id.title_tv_1);
            TextView city_tv = (TextView) findViewById(R.id.city_tv);

            TextView city_info_tv= (TextView) findViewById(R.id.city_info_tv);

            TextView status_tv = (TextView) findViewById(R.id.status_tv);
            TextView car_type_tv = (TextView) findViewById(R.id.car_type_tv);

            String car_type_str = getString(isLocal?(R.string.local_car):(R.string.foreign_car) );
            if (isShowLicense) {
                car_type_str +=  "（" + license + "）";
            }
            car_type_tv.setText(car_type_str);

            if (-1 != colorInt) {
                AppUtils.setTextViewColor(title_tv, colorInt);
                AppUtils.setTextViewColor(city_tv, colorInt);

                // City info is drawn at 70% alpha of the main colour and, below, at 70% of font
                // size 1. For example, 30 gives 21.
                AppUtils.setTextViewColor(city_info_tv, AppUtils.getAlphaColor(colorInt,0.7f));

            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor(status_tv, colorInt2);
                AppUtils.setTextViewColor(car_type_tv, colorInt2);
                AppUtils.setImageViewColor((ImageView)findViewById(R.id.car_iv), colorInt2);
            }

            if (font_1_size > 0) {
                AppUtils.setTextViewSize(city_tv, font_1_size);
                AppUtils.setTextViewSize(car_type_tv, font_1_size);
                AppUtils.setTextViewSize(city_info_tv, font_1_size * 0.7f);
            }
            if (font_2_size > 0) {
                AppUtils.setTextViewSize(status_tv, font_2_size);
            }

        }


        // The background is reapplied on every refresh, with the widget id from WidgetCommUtils,
        // whatever the style.
        BackgroundUtils.setViewBackground(wlw_widget_layout, backgroundType,
                backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));

        // Refreshes are allowed again. If an exception escapes above, the flag stays false and
        // later refreshes are skipped.
        isLoad = true;
    }

    /**
     *  完成设置
     */
    private  void onCompletedConfigure() {
        // Validates, then builds the stored model. Checks, in order: intent extras exist, a widget
        // id can be resolved, a style was picked. Each failure shows a dialog and returns without
        // saving.
        try {

            Bundle extras = getIntent().getExtras();
            if (extras == null) {

                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Editing reuses oldWidgetId; otherwise the launcher's appWidgetId extra is used. For
            // example, oldWidgetId -1 and appWidgetId 42 saves under 42, while oldWidgetId 17
            // saves under 17 whatever the extras hold.
            int widget_id = (oldWidgetId == -1 ? extras.getInt("appWidgetId", -1) : oldWidgetId);
            MyTool.printLog(TAG, "========================newWidgetId：" + widget_id);
            if (-1 == widget_id) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for,
                        getString(R.string.choose_style)));
                return;
            }

            MagicWidgetModel model = new MagicWidgetModel();
            CarTrafficWidgetAttrConfig config = new CarTrafficWidgetAttrConfig();
            model.setWidget_id(widget_id);
            model.setItem_status("1");
            model.setWidget_type("WIDGET_TYPE_TRAFFIC");
            model.setAdd_from(addFrom);// 创建数据来源

            // The background file may be copied to a per-widget location. When a new path comes
            // back, it replaces backgroundKey, so the saved model points at that copy.
            String newBgPath = WidgetCommUtils.saveBackgroundFile(this, widget_id, backgroundType, backgroundKey);
            if (newBgPath != null) {
                backgroundKey = newBgPath;
            }
            model.setBackground_type(backgroundType);
            model.setBackground_key(backgroundKey);
            model.setBackground_color(background_color);

            // Opening an app on tap is stored only if the box is ticked and an app was actually
            // chosen. Otherwise the flag is saved off and no activity info is written.
            boolean is_click_open_activity = (awwc_click_open_app_box.isChecked() && choose_activity != null);
            model.setIs_click_open_activity(WidgetCommUtils.getStatus(is_click_open_activity));
            if (is_click_open_activity) {

                model.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
            }

            // 保存样式
            model.setItemStyleMode(styleKey);

            config.setIs_click_refresh(WidgetCommUtils.getStatus(awwc_click_refresht_cb.isChecked()));
            config.setFont_1_color(colorInt);
            config.setFont_2_color(colorInt2);

            // Raw seek-bar progress is saved, so 0 keeps meaning "layout default" when the widget
            // is drawn.
            config.setFont_1_size(awwc_font_size_1_seekbar.getProgress());
            config.setFont_2_size(awwc_font_size_2_seekbar.getProgress());

            // The whole TrafficCity is stored as a JSON string inside the attribute JSON.
            // initWidgetData parses it back the same way.
            config.setCity_data(FastJsonUtil.toString(cityData));// 城市相关信息
            config.setIs_show_license(WidgetCommUtils.getStatus(show_license_cb.isChecked()));


            model.setWidget_attr_json(JSON.toJSONString(config));
            if (createtime == null) {

                createtime = System.currentTimeMillis();
            }
            model.setCreatetime(createtime);

            // The base class saves the model; the preview root is passed along with it.
            super.saveWidgetFinish(model, wlw_widget_layout);

        } catch (Exception e) {

            AppUtils.doException(this, TAG, e);
        }
    }


    @Override
    public boolean initWidgetData(MagicWidgetModel widgetData) {
        if (widgetData == null) {

            return false;
        }

        isLoad = false;
        addFrom = widgetData.getAdd_from();
        // The creation time is kept only when editing, and only the first time, so a later reload
        // cannot overwrite it.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetData.getCreatetime();
        }
        // 加载默认样式
        styleKey = widgetData.getItemStyleMode();
        // The style is applied before the saved colours and sizes, because initClockStyle resets
        // them to -1 and 0.
        initClockStyle(styleKey);

        CarTrafficWidgetAttrConfig attrData = WidgetCommUtils.getAttrConfig(widgetData, CarTrafficWidgetAttrConfig.class);
        if(attrData == null){

            // A missing or unparsable attribute block falls back to an empty config, whose null
            // getters leave the defaults in place below.
            attrData = new CarTrafficWidgetAttrConfig();
        }
        awwc_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(attrData.getIs_click_refresh()));
        show_license_cb.setChecked(WidgetCommUtils.getStatus(attrData.getIs_show_license()));
        // 加载点击打开应用
        boolean is_click_open_activity = WidgetCommUtils.getStatus(widgetData.getIs_click_open_activity());
        if (is_click_open_activity && StringUtils.isNotEmpty(widgetData.getChoose_activity_info())) {

            awwc_click_open_app_box.setChecked(is_click_open_activity);
            // Stored as a JSON array of at least three strings; it is used only when elements 1
            // and 2 are non-empty. The text shows all three joined by "/".
            JSONArray infoArr = JSON.parseArray(widgetData.getChoose_activity_info());
            if (infoArr != null && infoArr.size() >= 3) {
                if (!MyTool.isEmpty(infoArr.getString(1)) && !MyTool.isEmpty(infoArr.getString(2))) {

                    choose_activity = new String[3];
                    choose_activity[0] = infoArr.getString(0);
                    choose_activity[1] = infoArr.getString(1);
                    choose_activity[2] = infoArr.getString(2);
                    awwc_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
                }
            }
        }

        // 加载背景样式
        if (widgetData.getBackground_type() != null && widgetData.getBackground_type() != -1) {

            backgroundType = NumUtils.getInt(widgetData.getBackground_type());
            backgroundKey = widgetData.getBackground_key();
            background_color = NumUtils.getInt(widgetData.getBackground_color());
            // The background is painted on both the widget preview and the small swatch next to
            // the background setting.
            BackgroundUtils.setViewBackground(wlw_widget_layout, backgroundType,
                    backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(awwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {

            backgroundType = -1;
        }

        if (attrData.getFont_1_color() != null) {

            // A stored -1 is loaded, but the swatch is left as initClockStyle reset it
            // (transparent).
            colorInt = NumUtils.getInt(attrData.getFont_1_color());
            if (-1 != colorInt) {
                awwc_font_1_color_preview_v.setBackgroundColor(colorInt);
            }
        }
        if (attrData.getFont_2_color() != null) {

            colorInt2 = NumUtils.getInt(attrData.getFont_2_color());
            if (-1 != colorInt2) {
                awwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
            }
        }

        if (attrData.getFont_1_size() != null) {

            awwc_font_size_1_seekbar.setProgress(attrData.getFont_1_size());
        }
        if (attrData.getFont_2_size() != null) {

            awwc_font_size_2_seekbar.setProgress(attrData.getFont_2_size());
        }

        if(StringUtils.isNotEmpty(attrData.getCity_data())){

            // If the JSON parses to null, cityData is left null and loadWidgetData falls back to
            // the sample plate.
            this.cityData = FastJsonUtil.toJavaObject(attrData.getCity_data(), TrafficCity.class);
            if(this.cityData  != null){
                awwc_city_preview_v.setText(cityData.getCity_name() + "/" + cityData.getCity_en() + "/" + cityData.getLicense());
            }

        }

        isLoad = true;
        loadWidgetData();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first; only RESULT_OK with data is handled here.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {

            try {

                // Each picker result updates its field and swatch, then repaints. The intent extra
                // defaults to the current value, so a missing extra keeps the old colour.
                if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                    // 设置文字颜色

                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);

                    awwc_font_1_color_preview_v.setBackgroundColor(colorInt);
                    // 刷新预览
                    loadWidgetData();
                } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                    //选择小字颜色内容

                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);

                    awwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
                    // 刷新预览
                    loadWidgetData();

                } else if (requestCode == CHOOSE_THEME_CODE) {
                    //选择主题内容

                    if (data.getBooleanExtra("IS_CHOOSE", false)) {

                        // Background type and key are always replaced. The colour only for type 2,
                        // so other types keep the previous background_color.
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");

                        if (backgroundType == 2) {

                            background_color = data.getIntExtra(
                                    "BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(awwc_bg_preview_v,
                                backgroundType, backgroundKey, background_color);
                    }
                    // 刷新预览
                    loadWidgetData();
                } else if (requestCode == CHOOSE_ACTIVITY_CODE) {

                    // Selection info must have at least three entries with the second and third
                    // non-empty. Anything less is ignored and the previous choice stays.
                    String[] tmpChoose_activity = data.getStringArrayExtra("ChooseActivityInfo");
                    if (tmpChoose_activity == null
                            || tmpChoose_activity.length < 3
                            || MyTool.isEmpty(tmpChoose_activity[1])
                            || MyTool.isEmpty(tmpChoose_activity[2])) {

                        return;
                    }
                    awwc_choose_activity_v.setText(tmpChoose_activity[0] + "/" + tmpChoose_activity[1] + "/" + tmpChoose_activity[2]);
                    // The chosen app's label is underlined, with anti-aliasing, to mark it as set.
                    awwc_choose_activity_v.getPaint().setFlags(
                            awwc_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);// 下划线
                    awwc_choose_activity_v.getPaint().setAntiAlias(true);// 抗锯齿
                    choose_activity = tmpChoose_activity;

                    // Picking an app also ticks "open app on tap", so the choice takes effect on
                    // save without a second step.
                    if (!awwc_click_open_app_box.isChecked()) {

                        awwc_click_open_app_box.setChecked(true);
                        return;
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        // Adds the OK action that triggers onCompletedConfigure.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ok) {
            // Saving happens only through this menu item; the event is consumed whether or not the
            // save succeeds.
            onCompletedConfigure();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        // The label shows raw progress. The repaint after it runs for both bars and is skipped
        // while isLoad is false.
        if (seekBar.getId() == R.id.awwc_font_size_1_seekbar) {

            awwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (seekBar.getId() == R.id.awwc_font_size_2_seekbar) {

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

    @Override
    public void onClick(View view) {
        try {
            // Background and font-colour pickers open only when LoginDataUtils.checkMemberTip
            // passes. App, style and city selection are not gated.
            int viewId = view.getId();
            if (viewId == R.id.awwc_background_color_set_layout) {

                // 选择主题
                if(LoginDataUtils.checkMemberTip(this)){

                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (viewId == R.id.awwc_font_1_color_set_layout) {

                // 字体1 颜色
                if(LoginDataUtils.checkMemberTip(this)){

                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (viewId == R.id.awwc_font_2_color_set_layout) {

                // 字体小字 颜色
                if(LoginDataUtils.checkMemberTip(this)){

                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
                }
            } else if (viewId == R.id.awwc_choose_activity_v) {

                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            } else if(viewId == R.id.awwc_choose_style_layout){

                // 选择样式
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_TYPE_CODE).show();
            } else if(viewId == R.id.awwc_choose_city_layout){

                // 选择城市
                AddCarDialog dialog =new AddCarDialog(this, this,REQ_TYPE_CHOOSE_CITY);
                // The dialog is given the current city so it can start from it; the picked city
                // comes back via onRequestComplete with REQ_TYPE_CHOOSE_CITY.
                dialog.setCurrTrafficCity(this.cityData);
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }

    }

    // 选择样式
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    /**
     * Request codes for dialogs reporting through onRequestComplete. They are separate from the
     * startActivityForResult codes above.
     */
    private final int REQ_TYPE_CHOOSE_CITY = 70;// 选择城市

    @Override
    public void onRequestComplete(Result parseObject, int requestCode) {
        // Dialog results arrive here with a Result whose message carries the value: a style key
        // String for the style dialog, a TrafficCity for the city dialog. Only code "200" is
        // handled.
        super.onRequestComplete(parseObject, requestCode);

        try {

            if (requestCode == REQ_TYPE_CHOOSE_STYLE) {

                if("200".equals(parseObject.getCode())) {

                    // The style is applied at once. If no city has been chosen yet, the city
                    // dialog is opened next, so a new widget gets both in sequence.
                    this.styleKey = (String)parseObject.getMessage();
                    initClockStyle(styleKey);

                    if(cityData == null){
                        // 选择城市
                        this.awwc_choose_city_layout.performClick();
                        return;
                    }

                }

            } else if(requestCode == REQ_TYPE_CHOOSE_CITY){

                if("200".equals(parseObject.getCode())){

                    // A null city is ignored, but it still replaces cityData, clearing any earlier
                    // city. The city label is updated; the preview is not repainted here.
                    this.cityData = (TrafficCity)parseObject.getMessage();
                    if(this.cityData == null){

                        return;
                    }
                    this.awwc_city_preview_v.setText(cityData.getCity_name()
                            + "/" + cityData.getCity_en() + "/" + cityData.getLicense());

                }

            }
        } catch (Exception e) {

            AppUtils.doException(this, TAG, e);
        }
    }

    /******************************************* 选择应用 *******************************************/
    private String[] choose_activity = null;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        try{
        // The auto-location box asks for coarse location only when ticked and not yet granted.
        // Unticking it, or ticking it with permission already granted, does nothing. Any other
        // button repaints the preview.
        if (compoundButton.getId() == R.id.awwc_auto_location_cb) {

            if (isChecked && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // 权限没有通过才请求,通过了就返回
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
        } else {
            loadWidgetData();
        }}catch (Exception e){

            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Spinner selection only repaints the preview; errors are printed, not reported.
            loadWidgetData();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
