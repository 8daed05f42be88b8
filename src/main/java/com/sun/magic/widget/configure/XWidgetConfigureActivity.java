/*
 * Drives the configuration screen for an X-style home-screen widget. The user picks one of the
 * styles from UpdateXWidgetCore.getAllStyleList, and its layout is inflated into a live preview.
 * loadWidgetData re-renders that preview whenever a colour, font size, text field, background or
 * per-module choice changes. Per-module choices (target app, icon, city, introduction text, own
 * background) live in the appModels JSON object, keyed by the resource-id name of the tapped
 * preview view. Picker results come back through onActivityResult, and in-app dialog results
 * through onRequestComplete. The OK menu item runs onCompletedConfigure, which packs everything
 * into a MagicWidgetModel with an XWidgetAttrConfig JSON payload, hands it to the base class to
 * save and restarts WidgetService.
 */
package com.sun.magic.widget.configure;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.LargeFolderModel;
import com.sun.common.model.SimpleAppData;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.XWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateDateWidgetCore;
import com.sun.magic.widget.core.UpdateStepWidgetUtils;
import com.sun.magic.widget.core.UpdateXWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;

import java.util.List;
import java.util.Locale;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * X 小部件配置界面
 */
public class XWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Controls bound in initView. The background, font colour and style rows open pickers through
     * onClick, and the *_preview_v views act as swatches for the currently chosen background and
     * font colours.
     */
    private LinearLayout acwc_background_color_set_layout;
    private LinearLayout acwc_font_1_color_set_layout;
    private LinearLayout acwc_font_2_color_set_layout;
    private CheckBox axwc_click_refresht_cb;
    private LinearLayout acwc_choose_style_layout;
    private LinearLayout acwc_preview_layout;
    private TextView acwc_bg_preview_v;
    private TextView acwc_font_1_color_preview_v;
    private TextView acwc_font_2_color_preview_v;

    /**
     * Free-text inputs. The first holds the CPU name shown in the preview, which is also saved as
     * the widget title. The second holds the English CPU name, and the third the phone model line.
     * loadWidgetData reads them directly, and onFocusChange triggers the re-render.
     */
    private EditText acwc_title_lable_dt;
    private EditText acwc_cpu_en_dt;
    private EditText axwc_model_et;
    /**
     * Suppression flag for loadWidgetData. A render clears it while it runs and restores it at the
     * end, so a call arriving mid-render returns at once. initWidgetData clears it while restoring
     * saved values, so initWidgetStyle and the seek bar updates there do not draw half-restored
     * state.
     */
    private boolean isLoad = true;

    /**
     * Font size seek bars. A progress of 0 keeps the sizes built into the chosen style layout. Any
     * positive value is applied by loadWidgetData, directly or scaled per style, and is saved as
     * font_1_size or font_2_size.
     */
    private TextView acwc_font_size_1_tv;
    private SeekBar acwc_font_size_1_seekbar;
    private TextView acwc_font_size_2_tv;
    private SeekBar acwc_font_size_2_seekbar;
    /**
     * Id of an existing widget being edited, read from the oldWidgetId intent extra. -1 means a
     * new widget, in which case onCompletedConfigure falls back to the appWidgetId extra.
     */
    private int oldWidgetId = -1;
    /**
     * Creation timestamp kept across edits. initWidgetData copies it from the stored model only
     * when editing an existing widget, and onCompletedConfigure stamps the current time while it
     * is still null.
     */
    private Long createtime;
    /**
     * Style descriptors loaded in onCreate. initWidgetStyle looks a style key up here to get its
     * layout resource and default font sizes.
     */
    private List<WidgetStyleInfo> timeStyleInfos;
    /**
     * Request codes passed to the theme and colour picker activities and matched again in
     * onActivityResult.
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;
    /**
     * The view with id android.R.id.background inside the inflated preview. The whole-widget
     * background is painted onto it, and saveWidgetFinish receives it.
     */
    private ViewGroup background_layout;
    /**
     * Whole-widget background. A type of -1 means none chosen. The colour is replaced from a
     * picker result only when the returned type is 2. onCompletedConfigure swaps the key for the
     * saved-file key when saveBackgroundFile returns one.
     */
    private int background_color = -1;
    private int backgroundType = -1;
    private String backgroundKey;
    /**
     * Key of the chosen style, such as X_1 to X_5. It selects the branch in loadWidgetData and is
     * saved into both style fields of the model; an empty key blocks saving.
     */
    private String styleKey;
    /**
     * Origin marker taken from the WIDGET_CONFIG_FROM_KEY extra or from the stored model, and
     * saved unchanged.
     */
    private String addFrom;
    /**
     * Primary and secondary font colours. -1 is treated as not chosen, so loadWidgetData then
     * leaves the layout's own colours in place.
     */
    private int colorInt = -1;
    private int colorInt2 = -1;

    //模块用到的变量。
    private final int CHOOSE_MODULE_BG_CODE = 8;
    /**
     * Request code for a background chosen for a single tapped module. CHOOSE_MODULE_BG_CODE, just
     * above, sets the default background shared by all modules.
     */
    private final int CHOOSE_CHILD_MODULE_THEME_CODE = 9;
    /**
     * Module-wide default background. setModuleClick applies it to each module view that has no
     * positive background type of its own, except the introduction text.
     */
    private LinearLayout acwc_module_background_layout;
    private TextView acwc_module_bg_preview_tv;
    private int background_color_module = -1;
    private int backgroundType_module = -1;
    private String backgroundKey_module;
    /**
     * Resource-id name of the module view last tapped, set in onClick. Later app, icon, city,
     * introduction and module-background results are all stored under this key, so it must not
     * change between opening a picker and receiving its result.
     */
    private String moduleKey;
    /**
     * Per-module settings keyed by view id name, for example wlx_weather_layout. Entries are
     * SimpleAppData objects, or nested JSON objects after restoring, and are read back through
     * getObject. They are serialised as module_app_json only when at least one exists.
     */
    private final JSONObject appModels = new JSONObject();

    /**
     * Returns the module's stored settings, or a fresh SimpleAppData that is not in appModels when
     * the key is absent. Callers that change the result put it back into appModels so the change
     * lasts.
     */
    private SimpleAppData getSimpleAppData(String moduleKey) {
        if (appModels.containsKey(moduleKey)) {
            return appModels.getObject(moduleKey, SimpleAppData.class);
        } else {
            return new SimpleAppData();
        }
    }

    /**
     * Request codes for the app picker and image picker opened from a module's menu.
     */
    private final int CHOOSE_ACTIVITY_CODE = 168;
    private final int CHOOSE_IMG_CODE = 169;
    /**
     * Request codes for in-app dialogs. Their results arrive in onRequestComplete rather than
     * onActivityResult, carried as the Result message.
     */
    private final int REQ_TYPE_CHOOSE_CITY = 70;
    private final int REQ_TYPE_INPUT_INTRODUCTION = 71;
    // 选择样式时调用
    private final int CHOOSE_STYLE_CODE = 5;
    /**
     * Code the style dialog reports back with. A result code of "200" carries the chosen style key
     * as the message.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    private String[] choose_activity;

    /**
     * 初始化部分数据
     */
    private void initSeekbarText() {
        // Rewrites both labels from the current seek bar positions. onCreate calls this last,
        // which overwrites the style default sizes that initWidgetStyle wrote into the labels.
        acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, acwc_font_size_1_seekbar.getProgress()));
        acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, acwc_font_size_2_seekbar.getProgress()));
    }

    /**
     * Inflates the style's layout into the preview and resets per-style state; an unknown key
     * changes nothing. It does not clear earlier children, so a caller switching styles removes
     * them first, as onRequestComplete does.
     */
    private void initWidgetStyle(String key) {
        LogUtils.printLog("=========================key:", key, TAG);
        WidgetStyleInfo widgetStyleInfo = UpdateDateWidgetCore.findTimeStyle(timeStyleInfos, key);
        if (widgetStyleInfo != null) {
            // Inflated with attachToRoot false and then added, so the layout params are generated
            // for the preview parent.
            View layout = LayoutInflater.from(this).inflate(widgetStyleInfo.getResId(), acwc_preview_layout, false);
            acwc_preview_layout.addView(layout);
            // Layout widget_layout_x_5 gets a 270dp preview. Every other style gets 230dp, written
            // only when the height differs.
            if (widgetStyleInfo.getResId() == R.layout.widget_layout_x_5) {
                acwc_preview_layout.getLayoutParams().height = (DensityUtils.dip2px(this, 270.0F));
            } else if (acwc_preview_layout.getLayoutParams().height != (DensityUtils.dip2px(this, 230.0F))) {
                acwc_preview_layout.getLayoutParams().height = (DensityUtils.dip2px(this, 230.0F));
            }
            // Both whole-widget background painting and saving target this view. findViewById
            // gives null if the layout lacks the id.
            background_layout = layout.findViewById(android.R.id.background);

            //初始化参数
            colorInt = -1;
            colorInt2 = -1;
            backgroundType_module = -1;
            acwc_font_size_1_seekbar.setProgress(0);
            acwc_font_size_2_seekbar.setProgress(0);
            acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, widgetStyleInfo.getFontSize1()));
            acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, widgetStyleInfo.getFontSize2()));
            // Returns at once when reached from initWidgetData, because isLoad is false there.
            loadWidgetData();
        }
    }

    /**
     * 处理选择器选项。
     *
     * @param ids    id
     * @param dialog 对话框
     * @param which  which
     */
    private void handleChooseItem(int[] ids, DialogInterface dialog, int which) {
        // which is the tapped row, and ids maps it to an action code, so shorter menus can skip
        // actions. Example: the plain module menu passes {0, 1, 4}, so its third row (which = 2)
        // yields 4 and opens the background picker, not the icon picker.
        int id = ids[which];
        // Action 0 picks a target app; the result returns with CHOOSE_ACTIVITY_CODE.
        if (id == 0) {
            ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
        } else if (id == 1) {
            // Action 1 drops every setting of the module at once (app, icon, remark and
            // background) and re-renders so the layout defaults reappear.
            appModels.remove(moduleKey);
            loadWidgetData();
        } else if (id == 2) {
            // Icon and city actions are gated behind checkMemberTip; a false result skips the
            // picker.
            if (LoginDataUtils.checkMemberTip(this)) {
                ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE, 1, true, false, 400, null);
            }
        } else if (id == 3) {
            if (LoginDataUtils.checkMemberTip(this)) {
                new ChooseCityDialog(this, this, REQ_TYPE_CHOOSE_CITY).show();
            }
        } else if (id == 4) {
            // Action 4 picks a background for this module only; the result returns with
            // CHOOSE_CHILD_MODULE_THEME_CODE.
            ChooseThemeActivity.startChoose(this, CHOOSE_CHILD_MODULE_THEME_CODE, true, false);
        }
    }

    /**
     * 加载数据
     */
    private final void loadWidgetData() {
        // Renders the preview from the current controls and fields. The style branches look views
        // up with findViewById on the activity, so they need the matching layout already inflated
        // by initWidgetStyle. A null or unknown styleKey reaches only the final background step.
        BatteryDebugLogger.logAppended(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) return;
        isLoad = false;
        int fontSize1 = acwc_font_size_1_seekbar.getProgress();
        int fontSize2 = acwc_font_size_2_seekbar.getProgress();
        // Colour for the sample storage gauge drawn in styles X_3 and X_4.
        int progressColor = MyTool.getColor(this, R.color.battery_progress_color);
        String cpuName = acwc_title_lable_dt.getText().toString();
        // Lower-cased with the default locale so the Latin keywords match regardless of case; the
        // Chinese keywords are unaffected.
        String cpuNameLower = cpuName.toLowerCase(Locale.getDefault());
        int imgId;
        //处理处理器信息
        if (cpuNameLower.contains("mtk") || cpuNameLower.contains("mediatek") || cpuNameLower.contains("dimensity") || cpuNameLower.contains("联发") || cpuNameLower.contains("天玑")) {
            imgId = R.drawable.ic_dimensity_150;
        } else if (cpuNameLower.contains("kirin") || cpuNameLower.contains("麒麟") || cpuNameLower.contains("华为") || cpuNameLower.contains("海思") || cpuNameLower.contains("hisili")) {
            imgId = R.drawable.ic_hisilicon;
        } else if (cpuNameLower.contains("exynos") || cpuNameLower.contains("三星") || cpuNameLower.contains("猎户座")) {
            imgId = R.drawable.ic_exynos_cpu;
        } else if (cpuNameLower.contains("intel") || cpuNameLower.contains("英特尔") || cpuNameLower.contains("酷睿")) {
            imgId = R.drawable.ic_intel_150;
        } else {
            imgId = R.drawable.ic_snapdragon_150;
        }
        String model = axwc_model_et.getText().toString();
        // Styles X_1 and X_2 share this branch, so both layouts must contain every id looked up
        // here. The direct setText and setImageResource calls throw on a missing view.
        if ("X_1".equals(styleKey) || "X_2".equals(styleKey)) {
            ((ImageView) findViewById(R.id.wlx_cpu_icon_iv)).setImageResource(imgId);
            // An empty CPU name, or an empty English name, keeps the layout's sample text instead
            // of blanking it.
            if (StringUtils.isNotEmpty(cpuName)) {
                ((TextView) findViewById(R.id.wlx_cpu_name_zh_tv)).setText(cpuName);
            }
            if (StringUtils.isNotEmpty(acwc_cpu_en_dt.getText().toString()))
                ((TextView) findViewById(R.id.wlx_cpu_name_en_tv)).setText(StringUtils.emptyString(acwc_cpu_en_dt.getText().toString()));
            ((TextView) findViewById(R.id.wlx_phone_board_tv)).setText(StringUtils.emptyString(model));
            ((TextView) findViewById(R.id.wlx_system_version_tv)).setText(AppUtils.getSystemVersion());
            // These four date labels take font colour 1 and font size 1 unscaled. The English CPU
            // name also takes colour 1.
            int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_year_sur_tv, R.id.wlx_year_day_unit_tv};
            if (-1 != colorInt) {
                for (int id : ids) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt);
                }
                AppUtils.setTextViewColor((TextView) findViewById(R.id.wlx_cpu_name_en_tv), colorInt);
            }
            // Font size 1 also scales the larger texts: double for the day, year-day and CPU name,
            // plus four for the lunar, time, English CPU name and board lines. Example: progress
            // 10 gives 10 on the date labels, 20 on the doubled views and 14 on the plus-four
            // views.
            if (fontSize1 > 0) {
                for (int id : ids) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), fontSize1);
                }
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_day_tc), 2 * fontSize1);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_year_day_tv), 2 * fontSize1);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_lunar_tv), 4 + fontSize1);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_time_tc), 4 + fontSize1);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_cpu_name_zh_tv), 2 * fontSize1);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_cpu_name_en_tv), 4 + fontSize1);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_phone_board_tv), 4 + fontSize1);
            }
            // Colour 2 covers the status row and the large texts. No view in this branch takes
            // both colour 1 and colour 2.
            if (-1 != colorInt2) {
                int[] ids2 = {R.id.wlx_light_tv, R.id.wlx_battery_tv, R.id.wlx_bluetooth_tv, R.id.wlx_sound_tv, R.id.wlx_wifi_tv, R.id.wlx_system_version_tv, R.id.wlx_day_tc, R.id.wlx_year_day_tv, R.id.wlx_cpu_name_zh_tv, R.id.wlx_lunar_tv, R.id.wlx_time_tc, R.id.wlx_phone_board_tv};
                for (int id : ids2) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt2);
                }
            }
            // Font size 2 applies unscaled to the six status labels only.
            if (fontSize2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_light_tv), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_battery_tv), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_bluetooth_tv), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_sound_tv), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_wifi_tv), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_system_version_tv), fontSize2);
            }
            // Each tappable module gets its click handler and background. The phone and CPU
            // modules also show a stored custom icon when one exists, otherwise the shell image or
            // the brand icon chosen above.
            int[] moduleIds = {R.id.wlx_date_layout, R.id.wlx_day_layout, R.id.wlx_lunar_tv, R.id.wlx_time_tc, R.id.wlx_cpu_layout, R.id.wlx_phone_board_tv, R.id.wlx_light_layout, R.id.wlx_battery_layout, R.id.wlx_bluetooth_layout, R.id.wlx_sound_layout, R.id.wlx_wifi_layout, R.id.wlx_phone_layout};
            for (int id : moduleIds) {
                View modeView = findViewById(id);
                setModuleClick(modeView);
                // getIdName turns the resource id back into its name, which is the key used in
                // appModels and in the XM_ tag.
                String viewName = AppUtils.getIdName(this, modeView.getId());
                if ("wlx_phone_layout".equals(viewName)) {
                    ImageView imageView = findViewById(R.id.wlx_phone_iv);
                    if (!setModuleIcon(imageView, viewName)) {
                        if (imageView != null) imageView.setImageResource(R.drawable.icon_phone_shell_500);
                    }
                } else if ("wlx_cpu_layout".equals(viewName)) {
                    ImageView imageView = findViewById(R.id.wlx_cpu_icon_iv);
                    if (!setModuleIcon(imageView, viewName)) {
                        if (imageView != null) imageView.setImageResource(imgId);
                    }
                }
            }
        } else if ("X_3".equals(styleKey)) {
            ((ImageView) findViewById(R.id.wlx_cpu_icon_iv)).setImageResource(imgId);
            if (StringUtils.isNotEmpty(cpuName)) {
                ((TextView) findViewById(R.id.wlx_cpu_name_zh_tv)).setText(cpuName);
            }
            if (StringUtils.isNotEmpty(acwc_cpu_en_dt.getText().toString()))
                ((TextView) findViewById(R.id.wlx_cpu_name_en_tv)).setText(StringUtils.emptyString(acwc_cpu_en_dt.getText().toString()));
            ((ImageView) findViewById(R.id.wlx_storage_iv)).setImageBitmap(BitmapUtil.drawProgress(100, 10, 5, -1, progressColor, 70, getString(R.string.storage), -1));
            // Colour 1 includes the step count, while font size 1 below does not, because the step
            // count is sized by font 2.
            if (-1 != colorInt) {
                int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_light_tv, R.id.wlx_battery_tv, R.id.wlx_storage_tv, R.id.wlx_step_name_tv, R.id.wlx_step_tv, R.id.wlx_step_unit_tv};
                for (int id : ids) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt);
                }
            }
            if (fontSize1 > 0) {
                int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_light_tv, R.id.wlx_battery_tv, R.id.wlx_storage_tv, R.id.wlx_step_name_tv, R.id.wlx_step_unit_tv};
                for (int id : ids) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), fontSize1);
                }
                // The day number is font 1 plus 7; for example, 12 becomes 19.
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_day_tc), fontSize1 + 7);
            }

            if (-1 != colorInt2) {
                int[] ids = {R.id.wlx_day_tc, R.id.wlx_time_tc, R.id.wlx_cpu_name_zh_tv, R.id.wlx_cpu_name_en_tv};
                for (int id : ids) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt2);
                }
            }

            if (fontSize2 > 0) {
                int[] ids = {R.id.wlx_time_tc, R.id.wlx_cpu_name_zh_tv, R.id.wlx_step_tv};
                for (int id : ids) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), fontSize2);
                }
                // The English CPU name is 7 smaller than font 2, falling back to font 2 itself
                // when that would go negative. Example: 20 gives 13, while 5 would give -2 and so
                // uses 5.
                int fontSize3 = fontSize2 - 7;
                if (fontSize3 < 0) fontSize3 = fontSize2;
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_cpu_name_en_tv), fontSize3);
            }
            // In this style only the CPU module has an icon override.
            int[] ids = {R.id.wlx_date_layout, R.id.wlx_light_layout, R.id.wlx_battery_layout, R.id.wlx_storage_layout, R.id.wlx_cpu_layout, R.id.wlx_step_layout};
            for (int id : ids) {
                View modeView = findViewById(id);
                setModuleClick(modeView);
                String viewName = AppUtils.getIdName(this, modeView.getId());
                if ("wlx_cpu_layout".equals(viewName)) {
                    ImageView imageView = findViewById(R.id.wlx_cpu_icon_iv);
                    if (!setModuleIcon(imageView, viewName)) {
                        if (imageView != null) imageView.setImageResource(imgId);
                    }
                }
            }
        } else if ("X_4".equals(styleKey)) {
            ((ImageView) findViewById(R.id.wlx_storage_iv)).setImageBitmap(BitmapUtil.drawProgress(100, 10, 5, -1, progressColor, 70, getString(R.string.storage), -1));
            // Style X_4 uses one id list for both colour 1 and font size 1. Only the day number
            // takes colour 2 and font size 2.
            int[] ids = {R.id.wlx_month_tc, R.id.wlx_week_tc, R.id.wlx_storage_tv, R.id.wlx_battery_tv, R.id.wlx_wifi_tv, R.id.wlx_cmcc_tv};
            if (-1 != colorInt) {
                for (int id : ids) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt);
                }
            }
            if (fontSize1 > 0) {
                for (int id : ids) {
                    AppUtils.setTextViewSize((TextView) findViewById(id), fontSize1);
                }
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.wlx_day_tc), colorInt2);
            }
            if (fontSize2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_day_tc), fontSize2);
            }
            // Modules in this style get click handling and backgrounds but no icon override.
            int[] ids2 = {R.id.wlx_date_layout, R.id.wlx_storage_layout, R.id.wlx_battery_layout, R.id.wlx_wifi_layout, R.id.wlx_cmcc_layout};
            for (int id : ids2) {
                setModuleClick((findViewById(id)));
            }
        } else if ("X_5".equals(styleKey)) {
            // Style X_5 builds the weather text from the city remark stored for
            // wlx_weather_layout. With no remark, or no region parsed from it, the choose-city
            // prompt is shown. Otherwise the text is the region, a space and the sample weather
            // string.
            SimpleAppData simpleAppData = getSimpleAppData("wlx_weather_layout");
            String region = null;
            if (StringUtils.isNotEmpty(simpleAppData.getRemark())) {
                region = ChooseCityDialog.getRegion(simpleAppData.getRemark());
            }
            String weatherShow = StringUtils.isEmpty(region) ? getString(R.string.choose_city_region) : BatteryDebugLogger.concatBuilder(region, " ").append(getString(R.string.weather_example)).toString();
            ((TextView) findViewById(R.id.wlx_weather_tv)).setText(weatherShow);
            // A stored module icon replaces the default sun image.
            ImageView imageView = findViewById(R.id.weather_iv);
            if (!setModuleIcon(imageView, "wlx_weather_layout")) {
                if (imageView != null) imageView.setImageResource(R.drawable.icon_sun_128);
            }
            // The introduction text is stored as the remark under the view's own id name,
            // wlx_introduction_tv. A null remark keeps the layout's text.
            TextView textView = findViewById(R.id.wlx_introduction_tv);
            SimpleAppData simpleAppData2 = getSimpleAppData("wlx_introduction_tv");
            if (simpleAppData2.getRemark() != null) {
                textView.setText(simpleAppData2.getRemark());
            }
            int[] ids = {R.id.wlx_introduction_tv, R.id.wlx_time_tc, R.id.wlx_week_tc, R.id.wlx_weather_tv, R.id.wlx_month_tc, R.id.wlx_date_tc};
            if (-1 != colorInt) {
                for (int id : ids) {
                    AppUtils.setTextViewColor((TextView) findViewById(id), colorInt);
                }
            }
            if (fontSize1 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_time_tc), fontSize1);
            }
            if (-1 != colorInt2) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.time_text_tv), colorInt2);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.weather_text_tv), colorInt2);
            }
            // Font size 2 is scaled for the secondary texts. Example: progress 20 gives 20 for
            // week, month and date, 14 for the weather text and the two caption labels (0.7), and
            // 18 for the introduction (0.9).
            if (fontSize2 > 0) {
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_week_tc), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_month_tc), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_date_tc), fontSize2);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_weather_tv), fontSize2 * 0.7F);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.time_text_tv), fontSize2 * 0.7F);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.weather_text_tv), fontSize2 * 0.7F);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.wlx_introduction_tv), fontSize2 * 0.9F);
            }
            // The introduction view is registered separately, and setModuleClick skips the
            // module-wide background for it.
            int[] ids2 = {R.id.wlx_time_layout, R.id.wlx_week_tc, R.id.wlx_weather_layout, R.id.wlx_month_tc, R.id.wlx_date_tc};
            for (int id : ids2) {
                setModuleClick(findViewById(id));
            }
            setModuleClick(textView);
        }
        // The whole-widget background is painted last, after any style branch, using the widget id
        // obtained from WidgetCommUtils.
        BackgroundUtils.setViewBackground(background_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        // Re-enables rendering. An exception thrown earlier in this method would leave isLoad
        // false, and later calls would then return without drawing.
        isLoad = true;
    }

    /**
     * 完成配置过程
     */
    private void onCompletedConfigure() {
        // Validates, assembles and saves the widget. Any exception is passed to
        // AppUtils.doException, and no step after the failing one runs.
        try {
            Bundle extras = getIntent().getExtras();
            // Missing extras abort with the data exception alert, even when oldWidgetId is set.
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // An edit reuses the old id; otherwise the appWidgetId extra is used. Example:
            // oldWidgetId 42 wins over any extra, while -1 with no extra gives -1 and saving
            // stops.
            int newWidgetId = oldWidgetId != -1 ? oldWidgetId : extras.getInt("appWidgetId", -1);
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            // A style is required because the saved model and every render depend on it.
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.choose_clock_style)));
                return;
            }
            // User-picked icon files are copied into storage tied to the widget id, and the
            // model's icon path is replaced when copy2WidgetFile returns a path. A failure on one
            // module is logged, and the loop continues with the rest.
            for (String key : appModels.keySet()) {
                try {
                    LargeFolderModel folderModel = appModels.getObject(key, SimpleAppData.class);
                    if (folderModel != null && StringUtils.isNotEmpty(folderModel.getIconPath())) {
                        String newPath = WidgetCommUtils.copy2WidgetFile(this, folderModel.getIconPath(), newWidgetId);
                        if (newPath != null) folderModel.setIconPath(newPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            final XWidgetAttrConfig attrConfig = new XWidgetAttrConfig();
            magicWidgetModel.setWidget_id(newWidgetId);
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_ANDROID_X");
            magicWidgetModel.setAdd_from(addFrom);
            //保存背景信息
            String backgroundKey2 = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (backgroundKey2 != null) backgroundKey = backgroundKey2;
            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);

            //基础属性
            magicWidgetModel.setStyleMode(styleKey);
            magicWidgetModel.setItemStyleMode(styleKey);
            // The CPU name input is saved as the widget title, and initWidgetData restores the
            // field from it.
            magicWidgetModel.setTitle(acwc_title_lable_dt.getText().toString());

            //特有属性
            attrConfig.setIs_click_refresh(WidgetCommUtils.getStatus(axwc_click_refresht_cb.isChecked()));
            // Style-specific attributes go into XWidgetAttrConfig and are stored as JSON in
            // widget_attr_json. These include both font colours (-1 when unset), the seek bar
            // positions (0 for style defaults) and the module-wide background.
            attrConfig.setCpu_name_en(acwc_cpu_en_dt.getText().toString());
            attrConfig.setPhone_model(axwc_model_et.getText().toString());
            attrConfig.setFont_1_color(colorInt);
            attrConfig.setFont_2_color(colorInt2);
            attrConfig.setFont_1_size(acwc_font_size_1_seekbar.getProgress());
            attrConfig.setFont_2_size(acwc_font_size_2_seekbar.getProgress());
            attrConfig.setBackgroundType_module(backgroundType_module);
            attrConfig.setBackgroundKey_module(backgroundKey_module);
            attrConfig.setBackground_color_module(background_color_module);
            // Module settings are serialised only when at least one exists. initWidgetData reads
            // them back with JSON.parseObject.
            if (appModels != null && !appModels.isEmpty()) {
                attrConfig.setModule_app_json(JSON.toJSONString(appModels));
            }

            magicWidgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
            // A first save stamps the current time. An edit keeps the creation time restored in
            // initWidgetData.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            magicWidgetModel.setCreatetime(createtime);
            // The base class persists the model together with the preview background view.
            // WidgetService.restart then runs with the base class's widget DAO.
            super.saveWidgetFinish(magicWidgetModel, background_layout);

            WidgetService.restart(this, getWidgetDao());
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 设置模块的点击事件和背景。
     *
     * @param view 视图
     */
    private void setModuleClick(View view) {
        // The tag, XM_ plus the id name, lets onClick tell module taps from the fixed controls and
        // recover moduleKey. The module's own background wins when its stored type is positive.
        // Otherwise the module-wide background is used when one is set, except on the introduction
        // text. Example: wlx_wifi_layout with no entry and backgroundType_module 1 gets the
        // module-wide background.
        String viewName = AppUtils.getIdName(this, view.getId());
        view.setTag("XM_" + viewName);
        view.setOnClickListener(this);
        SimpleAppData smd = getSimpleAppData(viewName);
        if (smd != null && smd.getBackground_type() != null && smd.getBackground_type() > 0) {
            BackgroundUtils.setViewBackground(view, NumUtils.getIntNeg(smd.getBackground_type()), smd.getBackground_key(), smd.getBackground_color());
        } else {
            if (backgroundType_module != -1 && !"wlx_introduction_tv".equals(viewName))
                BackgroundUtils.setViewBackground(view, backgroundType_module, backgroundKey_module, background_color_module);
        }
    }

    /**
     * 设置模块图标。
     *
     * @param imageView  图片控件
     * @param moduleName 模块名称
     * @return true 设置成功，false 不存在
     */
    private boolean setModuleIcon(ImageView imageView, String moduleName) {
        // Succeeds only when the module has a stored, non-empty icon path and loading does not
        // throw. Exceptions are logged and reported as false, so callers fall back to their
        // default image.
        try {
            if (appModels.containsKey(moduleName)) {
                try {
                    LargeFolderModel folderModel = appModels.getObject(moduleName, SimpleAppData.class);
                    if (folderModel != null && StringUtils.isNotEmpty(folderModel.getIconPath())) {
                        AppUtils.loadImageView(imageView, folderModel.getIconPath());
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置模块属性。
     *
     * @param moduleMark2 模块名称
     * @param smd         模块属性
     */
    private void setSimpleAppData(String moduleMark2, SimpleAppData smd) {
        // Replaces any earlier entry stored under the same key.
        appModels.put(moduleMark2, smd);
    }

    /**
     * 初始化数据.
     */
    @Override
    public void initData() {
        // On Android 10 and later, step counting needs the ACTIVITY_RECOGNITION runtime
        // permission. When shouldShowRequestPermissionRationale is true, only an alert is shown.
        // Otherwise the permission is requested with code 1, which onRequestPermissionsResult
        // answers.
        if (Code.CURR_SDK_INT >= Build.VERSION_CODES.Q) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // 权限没有被授予
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACTIVITY_RECOGNITION)) {
                    // 权限已被拒绝
                    MyTool.printLog(TAG, "[权限]ACTIVITY_RECOGNITION 以拒绝，需要进入设置权限界面打开");
                    MyTool.showAltDialog(this, 1, getString(R.string.step_permission_is_denied));
                } else {
                    // 权限未彻底拒绝拒绝
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);
                    MyTool.printLog(TAG, "[权限]ACTIVITY_RECOGNITION 未彻底拒绝拒绝，请求用户同意");
                }
            }
        }
        // The sensor check runs whatever the permission state, so a device without a step sensor
        // gets this alert here too.
        if (UpdateStepWidgetUtils.getStepSensor(this) == null) {
            MyTool.showAltDialog(this, 1, getString(R.string.no_step_sensor));
        }
    }

    /**
     * 初始化监听器.
     */
    @Override
    public void initEvent() {
        // onCreate calls this after any saved data has been restored. The setProgress calls made
        // during restoring in onCreate therefore do not reach onProgressChanged.
        acwc_background_color_set_layout.setOnClickListener(this);
        acwc_font_1_color_set_layout.setOnClickListener(this);
        acwc_font_2_color_set_layout.setOnClickListener(this);
        acwc_choose_style_layout.setOnClickListener(this);
        acwc_font_size_1_seekbar.setOnSeekBarChangeListener(this);
        acwc_font_size_2_seekbar.setOnSeekBarChangeListener(this);
        acwc_title_lable_dt.setOnFocusChangeListener(this);
        acwc_cpu_en_dt.setOnFocusChangeListener(this);
        axwc_model_et.setOnFocusChangeListener(this);
        acwc_module_background_layout.setOnClickListener(this);
    }

    /**
     * 初始化试图.
     */
    @Override
    public void initView() {
        // Every field bound here is used directly by initWidgetData, loadWidgetData and initEvent,
        // so these lookups must come before them.
        super.initView();
        acwc_background_color_set_layout = findViewById(R.id.acwc_background_color_set_layout);
        acwc_bg_preview_v = findViewById(R.id.acwc_bg_preview_v);
        acwc_font_1_color_set_layout = findViewById(R.id.acwc_font_1_color_set_layout);
        acwc_font_1_color_preview_v = findViewById(R.id.acwc_font_1_color_preview_v);
        acwc_font_2_color_set_layout = findViewById(R.id.acwc_font_2_color_set_layout);
        acwc_font_2_color_preview_v = findViewById(R.id.acwc_font_2_color_preview_v);
        axwc_click_refresht_cb = findViewById(R.id.axwc_click_refresht_cb);
        acwc_choose_style_layout = findViewById(R.id.acwc_choose_style_layout);
        acwc_preview_layout = findViewById(R.id.acwc_preview_layout);
        acwc_font_size_1_tv = findViewById(R.id.acwc_font_size_1_tv);
        acwc_font_size_1_seekbar = findViewById(R.id.acwc_font_size_1_seekbar);
        acwc_font_size_2_tv = findViewById(R.id.acwc_font_size_2_tv);
        acwc_font_size_2_seekbar = findViewById(R.id.acwc_font_size_2_seekbar);

        acwc_cpu_en_dt = findViewById(R.id.acwc_cpu_en_dt);
        acwc_title_lable_dt = findViewById(R.id.acwc_title_lable_dt);
        axwc_model_et = findViewById(R.id.axwc_model_et);
        acwc_module_background_layout = findViewById(R.id.acwc_module_background_layout);
        acwc_module_bg_preview_tv = findViewById(R.id.acwc_module_bg_preview_tv);
    }

    /**
     * 初始化试图参数
     *
     * @param magicWidgetModel 试图参数
     * @return 参数为空时返回 false，否则返回 true
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidgetModel) throws Exception {
        // Restores a saved widget into the controls. isLoad is cleared first, so initWidgetStyle
        // and the seek bar updates below do not render. The single loadWidgetData at the end then
        // draws the fully restored state.
        if (magicWidgetModel == null) return false;
        isLoad = false;
        addFrom = magicWidgetModel.getAdd_from();
        // Only an edit of an existing widget keeps the stored creation time. Otherwise
        // onCompletedConfigure stamps a new one on save.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = magicWidgetModel.getCreatetime();
        }
        styleKey = magicWidgetModel.getItemStyleMode();
        // This must run before the values below are restored. It inflates the layout, sets
        // background_layout (used just below), and resets colours, sizes and the module background
        // type, which are then overwritten from the saved data.
        initWidgetStyle(styleKey);
        //特有属性
        XWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, XWidgetAttrConfig.class);
        // A missing attribute payload is treated as all defaults.
        if (attrConfig == null) attrConfig = new XWidgetAttrConfig();
        axwc_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));

        // A null or -1 stored type means no background. Otherwise type, key and colour are
        // restored and painted on both the preview and the swatch.
        if (magicWidgetModel.getBackground_type() != null && magicWidgetModel.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
            backgroundKey = magicWidgetModel.getBackground_key();
            background_color = NumUtils.getInt(magicWidgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(background_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(acwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }
        if (attrConfig.getBackgroundType_module() != null && attrConfig.getBackgroundType_module() != -1) {
            backgroundType_module = NumUtils.getInt(attrConfig.getBackgroundType_module());
            backgroundKey_module = attrConfig.getBackgroundKey_module();
            background_color_module = NumUtils.getInt(attrConfig.getBackground_color_module());
            BackgroundUtils.setViewBackground(acwc_module_bg_preview_tv, backgroundType_module, backgroundKey_module, background_color_module);
        } else {
            backgroundType_module = -1;
        }

        // A saved colour of -1 leaves its swatch untouched, matching the not-chosen meaning used
        // by loadWidgetData.
        if (attrConfig.getFont_1_color() != null) {
            colorInt = NumUtils.getInt(attrConfig.getFont_1_color());
            if (colorInt != -1) acwc_font_1_color_preview_v.setBackgroundColor(colorInt);
        }
        if (attrConfig.getFont_2_color() != null) {
            colorInt2 = NumUtils.getInt(attrConfig.getFont_2_color());
            if (colorInt2 != -1) acwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
        }
        if (attrConfig.getFont_1_size() != null)
            acwc_font_size_1_seekbar.setProgress(attrConfig.getFont_1_size());
        if (attrConfig.getFont_2_size() != null)
            acwc_font_size_2_seekbar.setProgress(attrConfig.getFont_2_size());
        if (magicWidgetModel.getTitle() != null)
            acwc_title_lable_dt.setText(magicWidgetModel.getTitle());

        // Null English CPU name and model values become empty strings in the fields.
        acwc_cpu_en_dt.setText(attrConfig.getCpu_name_en() == null ? "" : attrConfig.getCpu_name_en());
        axwc_model_et.setText(attrConfig.getPhone_model() != null ? attrConfig.getPhone_model() : "");
        // Saved module settings are added to appModels. A malformed string is logged and leaves
        // appModels as it was.
        if (StringUtils.isNotEmpty(attrConfig.getModule_app_json())) {
            try {
                JSONObject jsonObject = JSON.parseObject(attrConfig.getModule_app_json());
                appModels.putAll(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        isLoad = true;
        loadWidgetData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                    // The previous colour is kept when the CHOOSE_COLOR extra is missing.
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    acwc_font_1_color_preview_v.setBackgroundColor(colorInt);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_SMALL_FONT_COLOR_CODE) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                    acwc_font_2_color_preview_v.setBackgroundColor(colorInt2);
                    loadWidgetData();
                } else if (requestCode == CHOOSE_THEME_CODE || requestCode == CHOOSE_MODULE_BG_CODE || requestCode == CHOOSE_CHILD_MODULE_THEME_CODE) {
                    // For the three theme-picker codes, IS_CHOOSE must be true before anything is
                    // applied. BACKGROUND_COLOR is read only when the returned type is 2; for
                    // other types the previous colour stays.
                    if (data.getBooleanExtra("IS_CHOOSE", false)) {
                        // Sets the module-wide default and updates its swatch. Modules pick it up
                        // in the re-render that follows.
                        if (requestCode == CHOOSE_MODULE_BG_CODE) {
                            backgroundType_module = data.getIntExtra("BACKGROUND_TYPE", -1);
                            backgroundKey_module = data.getStringExtra("BACKGROUND_KEY");
                            if (backgroundType_module == 2)
                                background_color_module = data.getIntExtra("BACKGROUND_COLOR", -1);
                            BackgroundUtils.setViewBackground(acwc_module_bg_preview_tv, backgroundType_module, backgroundKey_module, background_color_module);
                        } else if (requestCode == CHOOSE_CHILD_MODULE_THEME_CODE) {
                            // Stores a background for the tapped module only, written back into
                            // its appModels entry so setModuleClick finds it. A positive type is
                            // what lets it take precedence.
                            SimpleAppData smd = getSimpleAppData(moduleKey);
                            if (smd == null) return;
                            smd.setBackground_type(data.getIntExtra("BACKGROUND_TYPE", -1));
                            smd.setBackground_key(data.getStringExtra("BACKGROUND_KEY"));
                            if (smd.getBackground_type() == 2)
                                smd.setBackground_color(data.getIntExtra("BACKGROUND_COLOR", -1));
                            appModels.put(moduleKey, smd);
                            loadWidgetData();
                        } else {
                            // Sets the whole-widget background and updates its swatch. The preview
                            // is repainted by the loadWidgetData call that follows for all three
                            // codes, even when nothing was chosen.
                            backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                            backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                            if (backgroundType == 2)
                                background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                            BackgroundUtils.setViewBackground(acwc_bg_preview_v, backgroundType, backgroundKey, background_color);
                        }
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_ACTIVITY_CODE) {
                    // The picker returns name, package and class. The result is accepted only with
                    // at least three entries and a non-empty package and class. Choosing an app
                    // clears any custom icon for the module, and this branch does not re-render.
                    String[] chooseActivity = data.getStringArrayExtra("ChooseActivityInfo");
                    if (chooseActivity != null && chooseActivity.length >= 3 && !StringUtils.isEmpty(chooseActivity[1]) && !StringUtils.isEmpty(chooseActivity[2])) {
                        SimpleAppData smd = getSimpleAppData(moduleKey);
                        smd.setName(chooseActivity[0]);
                        smd.setPkg(chooseActivity[1]);
                        smd.setCls(chooseActivity[2]);
                        smd.setKey(moduleKey);
                        smd.setIconPath(null);
                        appModels.put(moduleKey, smd);
                    }
                } else if (requestCode == CHOOSE_IMG_CODE) {
                    // An empty path is ignored. Otherwise the image becomes the module's icon,
                    // shown through setModuleIcon, and is copied into widget storage only on save.
                    final String path = ChooseImgActivity.getFilePath(data);
                    MyTool.printLog(TAG, "======================path:" + path);
                    if (!StringUtils.isEmpty(path)) {
                        LargeFolderModel smd = getSimpleAppData(moduleKey);
                        smd.setIconPath(path);
                        appModels.put(moduleKey, smd);
                        loadWidgetData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
    }

    /**
     * 点击监听器.
     *
     * @param view 点击控件
     */
    @Override
    public void onClick(View view) {
        // Fixed controls are matched by id first. Any other view counts as a preview module only
        // when its tag is a String starting with XM_. Every picker here except the style dialog is
        // gated by checkMemberTip.
        try {
            int id = view.getId();
            if (id == R.id.acwc_background_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
            } else if (id == R.id.acwc_font_1_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
            } else if (id == R.id.acwc_font_2_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
            } else if (id == R.id.acwc_choose_style_layout) {
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_CODE).show();
            } else if (id == R.id.acwc_module_background_layout) {
                if (LoginDataUtils.checkMemberTip(this)) ChooseThemeActivity.startChoose(this, CHOOSE_MODULE_BG_CODE, true, false);
            } else {
                //对应模块做事件处理
                if (view.getTag() != null && view.getTag() instanceof String) {
                    String moduleMark = (String) view.getTag();
                    if (moduleMark.startsWith("XM_")) {
                        // Stripping the XM_ prefix recovers the appModels key. It is kept in
                        // moduleKey because the menu actions and their later results read it.
                        moduleKey = moduleMark.replaceFirst("XM_", "");
                        String[] selectType;
                        int[] selectTypeInt;
                        // The introduction module opens a text input prefilled with its current
                        // remark. The text returns through onRequestComplete with
                        // REQ_TYPE_INPUT_INTRODUCTION.
                        if ("wlx_introduction_tv".equals(moduleKey)) {
                            SimpleAppData smd = getSimpleAppData(moduleKey);
                            String title2 = getString(R.string.my_introduction);
                            String summary = StringUtils.emptyString(smd.getRemark());
                            MyTool.showInputDialog(this, title2, summary, -1, REQ_TYPE_INPUT_INTRODUCTION, this);
                            return;
                        } else if ("wlx_phone_layout".equals(moduleKey) || "wlx_cpu_layout".equals(moduleKey)) {
                            // Labels and action codes are parallel arrays. Phone and CPU modules
                            // add the icon action, the weather module adds icon and city, and
                            // other modules offer app, clear and background.
                            selectType = new String[]{getString(R.string.choose_app_title), getString(R.string.clean_choose), getString(R.string.choose_icon), getString(R.string.choose_background)};
                            selectTypeInt = new int[]{0, 1, 2, 4};
                        } else if ("wlx_weather_layout".equals(moduleKey)) {
                            selectType = new String[]{getString(R.string.choose_app_title), getString(R.string.clean_choose), getString(R.string.choose_icon), getString(R.string.choose_city_region), getString(R.string.choose_background)};
                            selectTypeInt = new int[]{0, 1, 2, 3, 4};
                        } else {
                            selectType = new String[]{getString(R.string.choose_app_title), getString(R.string.clean_choose), getString(R.string.choose_background)};
                            selectTypeInt = new int[]{0, 1, 4};
                        }
                        MyTool.printLog(TAG, "moduleKey:" + moduleKey);
                        String title = getString(R.string.click_open_otherapp);
                        // When a bound app has a name, the title gains a suffix: name N and class
                        // C give "（当前：N/C）".
                        if (appModels.get(moduleKey) != null) {
                            LargeFolderModel resInfoModel = appModels.getObject(moduleKey, SimpleAppData.class);
                            if (resInfoModel != null && StringUtils.isNotEmpty(resInfoModel.getName())) {
                                title = title + "（当前：" + resInfoModel.getName() + "/" + resInfoModel.getCls() + "）";
                            }
                        }
                        // 获取构建器
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        // handleChooseItem receives the tapped row and translates it through
                        // selectTypeInt.
                        dialog.setTitle(title).setIcon(R.drawable.thank_icon_100).setItems(selectType, (dialogInterface, which) -> handleChooseItem(selectTypeInt, dialogInterface, which)).create().show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since its lookups search it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x_widget_configure);
        try {
            initView();
            // The style list is loaded before any restore, because initWidgetStyle searches it.
            timeStyleInfos = UpdateXWidgetCore.getAllStyleList();
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // There are three start paths. If initWidgetParam reports true, setup ends here.
            // Otherwise, an oldWidgetId other than -1 loads that widget's saved data. Otherwise a
            // new configuration begins: the style dialog opens, and the CPU and model fields are
            // prefilled.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_CODE).show();
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                // Three brand strings, compared ignoring case, keep the reported brand as the
                // English name and take a localised name from resources. Any other value,
                // including null, is replaced by the snapdragon_en and snapdragon_zh strings.
                String cpuName = AppUtils.getCpuBrand();
                String cpuName2 = cpuName;
                String cpuName3;
                if ("MediaTek".equalsIgnoreCase(cpuName)) {
                    cpuName3 = getString(R.string.dimensity_zh);
                } else if ("Kirin".equalsIgnoreCase(cpuName)) {
                    cpuName3 = getString(R.string.kirin_zh);
                } else if ("Exynos".equalsIgnoreCase(cpuName)) {
                    cpuName3 = getString(R.string.exynos_zh);
                } else {
                    cpuName2 = getString(R.string.snapdragon_en);
                    cpuName3 = getString(R.string.snapdragon_zh);
                }

                // The localised name goes into the title field, which loadWidgetData also shows as
                // the CPU name.
                acwc_title_lable_dt.setText(cpuName3);
                acwc_cpu_en_dt.setText(cpuName2);
                axwc_model_et.setText(getString(R.string.phone_brand_for, AppUtils.getPhoneBrandZh()));
                // No style is chosen yet, so this render reaches only the background step.
                loadWidgetData();
            }
            // These three calls run on every start path, after data has been restored.
            initData();
            initEvent();
            initSeekbarText();
            ((TextView) findViewById(R.id.acwc_tip_tv)).setText(getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_x)));
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's action_ok item triggers saving in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        loadWidgetData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows the bar, and then the preview re-renders. While isLoad is false, only
        // the label changes.
        int id = seekBar.getId();
        if (id == R.id.acwc_font_size_1_seekbar) {
            acwc_font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (id == R.id.acwc_font_size_2_seekbar) {
            acwc_font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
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
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        try {
            // A successful style pick replaces the preview. Old views are removed before
            // initWidgetStyle inflates the new layout, which also resets colours and sizes.
            if (requestCode == REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                acwc_preview_layout.removeAllViews();
                styleKey = (String) result.getMessage();
                initWidgetStyle(styleKey);
            } else if ((requestCode == REQ_TYPE_CHOOSE_CITY || requestCode == REQ_TYPE_INPUT_INTRODUCTION)
                    && "200".equals(result.getCode())) {
                // City and introduction results are both stored as the remark of the module last
                // tapped. loadWidgetData turns a city remark into region text and shows an
                // introduction remark as is.
                SimpleAppData smd = getSimpleAppData(moduleKey);
                smd.setRemark((String) result.getMessage());
                setSimpleAppData(moduleKey, smd);
                loadWidgetData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request made in initData.
        if (requestCode == 1) {
            try {
                // An empty grantResults array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyTool.printLog(TAG, "[权限] ACTIVITY_RECOGNITION 已授权");
                    if (UpdateStepWidgetUtils.getStepSensor(this) == null) {
                        MyTool.showAltDialog(this, 1, getString(R.string.no_step_sensor));
                    }
                } else {
                    MyTool.printLog(TAG, "[权限] ACTIVITY_RECOGNITION 被拒绝");
                    MyTool.showAltDialog(this, 1, getString(R.string.step_permission_is_denied));
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Edits in the three text fields are picked up when focus enters or leaves them, not on
        // each keystroke.
        loadWidgetData();
    }
}
