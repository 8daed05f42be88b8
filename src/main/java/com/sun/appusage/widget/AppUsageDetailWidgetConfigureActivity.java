/*
 * Lets the user configure an app-usage list widget: a style spinner, spinners for sort order, item
 * count and click actions, title and unlock-count checkboxes, and a font colour and background
 * picked in other activities. onCreate builds the views and wires the listeners, then restores
 * saved settings through the base class or through oldWidgetId. It checks usage-stats access and
 * fills a preview list on a single background thread. The fields holding style, background and
 * font colour are shared by the selection handlers, onActivityResult and the preview refresh in
 * loadWidgetData. When OK is pressed, onCompletedConfigure writes them into a MagicWidgetModel
 * plus a JSON attribute config.
 */
package com.sun.appusage.widget;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.appusage.model.AppUsageDetailData;
import com.sun.appusage.utils.ItemCountComparator;
import com.sun.appusage.utils.ItemTimeComparator;
import com.sun.appusage.utils.UsageStatsModel;
import com.sun.common.model.AppUsageListWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.GetRecommendAppInfo;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.AppUsageItemAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.LogUtils;

/**
 * The configuration screen for the app usage list widget.
 */
public class AppUsageDetailWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Tag passed to the log and exception helpers.
     */
    private final String TAG = "AppUsageDetailWidgetConfigureActivity";
    /**
     * Read from the "oldWidgetId" extra in onCreate; when it is not -1, onCompletedConfigure saves
     * under this id instead of the AppWidgetManager id.
     */
    private int oldWidgetId = -1;// 传递过来的Widget Id
    private Spinner audw_choose_style_spinner, audw_data_sort_way_spinner, audw_max_load_num_spinner, audw_click_title_do_spinner, audw_click_app_item_spinner;
    private LinearLayout font_color_set_layout, apdw_background_color_set_layout;
    private ViewGroup appusage_detail_widget_layout;
    private TextView myFontColor_preview_v, apdw_bg_preview_v;
    private CheckBox audw_show_title_box;//显示标题
    private CheckBox audw_show_lock_count_box;//显示解锁次数
    private ListView lspd_listView;
    private LinearLayout lspd_title_layout;
    private TextView lspd_title_tv;
    private String addFrom;
    private Long createtime;
    /**
     * Gates loadWidgetData. onCreate clears it before calling the int overload of initWidgetData,
     * and the MagicWidgetModel overload sets it back to true before its own refresh.
     */
    private boolean isLoad = true;
    /**
     * Caches the result of checkAppOps; once true, later checks return at once.
     */
    private boolean isOpenAppOps;
    /**
     * Holds the style spinner position; -1 means none yet, so the first real selection always
     * differs and applies a preset background.
     */
    private int style_mode = -1;//样式模式，1，2，3，4……
    /**
     * Request codes passed to the chooser activities and matched again in onActivityResult.
     */
    private final int CHOOSE_THEME_CODE = 5, CHOOSE_FONT_COLOR_CODE = 6;
    /**
     * -1 means unset: a -1 font colour leaves the title colour alone, and a -1 background type
     * skips the preview background.
     */
    private int background_color = -1, backgroundType = -1, text_font_color = -1;//背景颜色、类型、字体颜色
    /**
     * Preset key from the style spinner or key from the theme chooser; onCompletedConfigure
     * replaces it with the saved file path when one is returned.
     */
    private String backgroundKey;//背景图Key

    @Override
    public void initData() {

    }

    /**
     * Access counts as granted when daily usage stats for the last hour return more than one
     * entry; otherwise GetRecommendAppInfo.checkOps decides. On an Exception or NoSuchMethodError
     * it shows a tip and finishes the activity, and isOpenAppOps ends false.
     */
    private void checkAppOps() {
        if (isOpenAppOps) {
            return;
        }
        boolean isOpen = false;
        try {
            UsageStatsManager usageStatsManager = (UsageStatsManager) this.getSystemService(Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            // 1000 * 3600 = 3,600,000 ms, one hour; it fits in int arithmetic before widening.
            long beginTime = endTime - 1000 * 3600; //默认一小时
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, beginTime, endTime);
            if (usageStatsList != null && usageStatsList.size() > 1) {
                isOpen = true;
                isOpenAppOps = isOpen;
                return;
            }
            isOpen = GetRecommendAppInfo.checkOps(this);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.showTipAtThread(this, getString(R.string.unable_to_open_usage_auh));
            // finish() does not return, so control falls through and stores false below.
            finish();
        } catch (NoSuchMethodError ne) {
            AppUtils.printStackTrace(ne);
            MyTool.showTipAtThread(this, getString(R.string.unable_to_open_usage_auh));
            finish();
        }
        isOpenAppOps = isOpen;
    }


    /**
     * Maps sort spinner position 1 to adapter sort way 2 and any other position to 1. It sets the
     * ListView adapter, so it must run on the UI thread; loadPreviewSampleData posts it there.
     */
    private void applyPreviewAdapter(List<AppUsageDetailData> downloadFiles) {
        int data_sort_way = 1 == audw_data_sort_way_spinner.getSelectedItemPosition() ? 2 : 1;
        AppUsageItemAdapter appListPreviewItemAdapter = new AppUsageItemAdapter(AppUsageDetailWidgetConfigureActivity.this, downloadFiles, data_sort_way);
        lspd_listView.setAdapter(appListPreviewItemAdapter);
    }

    /**
     * Three sample rows with empty package names and usage times of 3,600,000 ms (1 h), 1,750,000
     * ms (29 min 10 s) and 900,000 ms (15 min). Index i is shared by both arrays, so they must
     * stay the same length.
     */
    private List<AppUsageDetailData> loadPreviewFakeData() {
        List<AppUsageDetailData> downloadFiles = new ArrayList<>();
        try {
            String[] app_name = {getString(R.string.app_name), getString(R.string.wechat), "Chrome"};
            long[] usagetimes = {1000 * 3600, 1000 * 60 * 29 + 1000 * 10, 1000 * 60 * 15};
            for (int i = 0; i < usagetimes.length; i++) {
                AppUsageDetailData data = new AppUsageDetailData();
                data.mName = app_name[i];
                data.mPackageName = "";
                data.usagetime = usagetimes[i];
                downloadFiles.add(data);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return downloadFiles;
    }

    /**
     * Collects usage from today's local midnight up to now. It sorts by count when the sort
     * spinner is at position 1 and by time otherwise, then keeps the first five rows. A null or
     * empty result is returned unsorted.
     */
    private List<AppUsageDetailData> loadPreviewRealData() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                0, 0, 0);
        long startTime = calendar.getTimeInMillis();
        long endTime = System.currentTimeMillis();
        List<AppUsageDetailData> downloadFiles = new UsageStatsModel(this, 0, startTime, endTime).getItems();
        if (downloadFiles == null || downloadFiles.isEmpty()) {
            return downloadFiles;
        } else {
            if (1 == audw_data_sort_way_spinner.getSelectedItemPosition()) {
                Collections.sort(downloadFiles, new ItemCountComparator());
            } else {
                Collections.sort(downloadFiles, new ItemTimeComparator());
            }
            if (downloadFiles != null && downloadFiles.size() > 5) {
                // Copying the subList gives the adapter a list of its own rather than a view
                // backed by the full result.
                downloadFiles = new ArrayList<>(downloadFiles.subList(0, 5));
            }
            return downloadFiles;
        }
    }

    /**
     * Runs on the background thread started by onCreate. Real data is tried only when access is
     * confirmed. A failure or an empty result falls back to the sample rows. The adapter is posted
     * only if the list is non-empty and the activity is not finishing.
     */
    private void loadPreviewSampleData() {
        List<AppUsageDetailData> downloadFiles = null;
        if (isOpenAppOps) {
            try {
                downloadFiles = loadPreviewRealData();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        try {
            if (ListUtils.isEmpty(downloadFiles)) {
                downloadFiles = loadPreviewFakeData();
            }
            if (ListUtils.isNotEmpty(downloadFiles) && !isFinishing()) {
                // A final copy is needed for the lambda, because downloadFiles is reassigned
                // above.
                final List<AppUsageDetailData> previewFiles = downloadFiles;
                runOnUiThread(() -> applyPreviewAdapter(previewFiles));
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * The font row opens the colour chooser and the background row opens the theme chooser; both
     * results come back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.font_color_set_layout) {//字体颜色选择
                showColorDialog(1);
            } else if (id == R.id.apdw_background_color_set_layout) {//背景颜色选择
                ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Unchecking the title hides the unlock-count box and the centre content. Any other change,
     * including toggling the unlock-count box itself, shows them again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton.getId() == R.id.audw_show_title_box && !isChecked) {
            // The setChecked call fires this listener again for the lock box, which runs the else
            // branch and makes the views visible. The GONE lines after it run last and win.
            audw_show_lock_count_box.setChecked(false);
            audw_show_lock_count_box.setVisibility(View.GONE);
            findViewById(R.id.audw_center_content_layout).setVisibility(View.GONE);
        } else {
            audw_show_lock_count_box.setVisibility(View.VISIBLE);
            findViewById(R.id.audw_center_content_layout).setVisibility(View.VISIBLE);
        }
        loadWidgetData();
    }

    /**
     * Redraws the preview title and background from the current fields, but only while isLoad is
     * true. The title uses fixed sample numbers (10 and 23 for screen time, 9 for unlocks) through
     * the format strings, not real usage data.
     */
    private final void loadWidgetData() {

        if (isLoad) {
            //显示标题
            if (audw_show_title_box.isChecked()) {
                lspd_title_layout.setVisibility(View.VISIBLE);
                if (text_font_color != -1) {
                    lspd_title_tv.setTextColor(text_font_color);
                }
                StringBuilder builder = new StringBuilder(32);
                builder.append(getString(R.string.screen_used_time_for, 10, 23));
                if (audw_show_lock_count_box.isChecked()) {
                    // The unlock-count text is appended after a full-width comma only when its box
                    // is checked.
                    builder.append("，").append(getString(R.string.unlock_phone_count_for, 9));
                }
                lspd_title_tv.setText(builder.toString());

            } else {
                lspd_title_layout.setVisibility(View.GONE);
            }
            MyTool.printLog(TAG, "====================backgroundType:" + backgroundType);
            LogUtils.logBuilder(new StringBuilder("====================backgroundKey:"), backgroundKey, TAG);
            if (backgroundType != -1) {
                // Skipped while backgroundType is -1, so the preview keeps the layout's own
                // background until a style or theme is chosen.
                BackgroundUtils.setViewBackground(appusage_detail_widget_layout, backgroundType, backgroundKey, background_color, this,
                        WidgetCommUtils.getWidgetId(this));
            }

        }
    }

    /**
     * 完成插件配置并保存
     */
    private void onCompletedConfigure() {
        // Intent extras are required. The widget id is taken from oldWidgetId first, then from the
        // EXTRA_APPWIDGET_ID int extra, then from the extras bundle; -1 at the end aborts with a
        // dialog.
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            MyTool.showAltDialog(this, 1, getString(R.string.data_exception));// 获取界面的数据出错！
            return;
        }
        MyTool.printLog(TAG, "oldWidgetId：-1");
        int widgetId = -1;
        if (oldWidgetId != -1) {
            widgetId = oldWidgetId;
        } else {
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (-1 == widgetId) {
                widgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
        }
        LogUtils.logWidgetId(widgetId, "widgetid：", TAG);

        if (-1 == widgetId) {
            MyTool.showAltDialog(this, 1, getString(R.string.data_exception));// 获取选择的数据出错！
            return;
        }
        // Saving stops without a message if usage access is not confirmed; checkAppOps may already
        // have finished the activity.
        checkAppOps();
        if (!isOpenAppOps) {
            return;
        }
        try {
            MagicWidgetModel pluginModle = new MagicWidgetModel();
            AppUsageListWidgetAttrConfig widgetConfig = new AppUsageListWidgetAttrConfig();

            pluginModle.setWidget_id(widgetId);// widgetId
            pluginModle.setItem_status("1");
            pluginModle.setWidget_type("WIDGET_TYPE_APP_USAGE_LIST");
            // An empty source defaults to "COMM" before it is stored.
            if (StringUtils.isEmpty(addFrom)) {
                addFrom = "COMM";
            }
            pluginModle.setAdd_from(addFrom);
            pluginModle.setStyleMode(String.valueOf(style_mode));

            // Stores the raw spinner position (0 or 1), not the 1/2 value that applyPreviewAdapter
            // derives for the adapter.
            widgetConfig.setData_sort_way(audw_data_sort_way_spinner.getSelectedItemPosition());
            // Parses the selected item's text as the count; initWidgetData restores it by matching
            // that text. A non-numeric item throws and is reported by the catch below.
            pluginModle.setMax_show_count(Integer.valueOf(audw_max_load_num_spinner.getSelectedItem().toString()));//加载数量
            widgetConfig.setClick_title_do(audw_click_title_do_spinner.getSelectedItemPosition());
            widgetConfig.setClick_app_item(audw_click_app_item_spinner.getSelectedItemPosition());
            pluginModle.setFont_color(text_font_color);
            pluginModle.setIs_show_title(WidgetCommUtils.getStatus(audw_show_title_box.isChecked()));
            widgetConfig.setIs_show_lock_count(WidgetCommUtils.getStatus(audw_show_lock_count_box.isChecked()));

            // When a file path comes back, it replaces the key, so the saved model refers to the
            // file.
            String filePath = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
            if (filePath != null) {
                backgroundKey = filePath;
            }
            pluginModle.setBackground_type(backgroundType);
            pluginModle.setBackground_key(backgroundKey);
            pluginModle.setBackground_color(background_color);

            // Settings that have no field on the model travel as widgetConfig JSON; initWidgetData
            // reads them back with getAttrConfig.
            pluginModle.setWidget_attr_json(JSON.toJSONString(widgetConfig));
            // Keeps the creation time of a loaded widget; only a first save stamps the current
            // time.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            pluginModle.setCreatetime(createtime);
            super.saveWidgetFinish(pluginModle, appusage_detail_widget_layout);
        } catch (Exception e) {
            AppUtils.doException(AppUsageDetailWidgetConfigureActivity.this, TAG, e);
        }
    }

    /**
     * 设置颜色
     *
     * @param type 1:字体颜色；
     */
    public void showColorDialog(int type) {
        // Always requests a font colour with CHOOSE_FONT_COLOR_CODE; the result is handled in
        // onActivityResult.
        ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
    }

    @Override
    public void initEvent() {
        font_color_set_layout.setOnClickListener(this);
        apdw_background_color_set_layout.setOnClickListener(this);
        audw_show_title_box.setOnCheckedChangeListener(this);
        audw_show_lock_count_box.setOnCheckedChangeListener(this);
        // The style spinner starts at position 0, which onItemSelected maps to the default
        // background key.
        audw_choose_style_spinner.setSelection(0, true);
        audw_choose_style_spinner.setOnItemSelectedListener(this);
    }

    /**
     * Only the style spinner is registered here. A new position sets background type 1 and a
     * preset key; for example, position 3 gives key "BG_A_GRD_AMN". Position 9 instead sets type 2
     * with the fully transparent colour 0x00000000 and keeps the previous key. Re-selecting the
     * same position leaves the background alone but still refreshes the preview.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        int viewId = adapterView.getId();
        if (viewId == R.id.audw_choose_style_spinner && style_mode != position) {
            style_mode = position;
            backgroundType = 1;
            if (style_mode == 1) {
                backgroundKey = "BG_A_GRD_MILD";//样式一
            } else if (style_mode == 2) {
                backgroundKey = "BG_A_GRD_DC";//样式二
            } else if (style_mode == 3) {
                backgroundKey = "BG_A_GRD_AMN";//样式三
            } else if (style_mode == 4) {
                backgroundKey = "BG_A_GRD_MIR";//样式四
            } else if (style_mode == 5) {
                backgroundKey = "BG_A_CSY_CHI";//样式五
            } else if (style_mode == 6) {
                backgroundKey = "BG_A_CSY_BLACK";//样式六
            } else if (style_mode == 7) {
                backgroundKey = "BG_A_CSY_TRANS";//样式七
            } else if (style_mode == 8) {
                backgroundKey = "BG_A_GRD_ADN";//样式八
            } else if (style_mode == 9) {
                backgroundType = 2;
                background_color = 0x00000000;
            } else {
                backgroundKey = "BG_A_GRD_SCT";//样式默认
            }
        }
        loadWidgetData();
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Inflating the ViewStub first lets the findViewById calls after it reach views added by the
     * stub's layout; an uninflated stub holds no children.
     */
    @Override
    public final void initView() {
        super.initView();
        audw_choose_style_spinner = findViewById(R.id.audw_choose_style_spinner);
        audw_data_sort_way_spinner = findViewById(R.id.audw_data_sort_way_spinner);
        audw_max_load_num_spinner = findViewById(R.id.audw_max_load_num_spinner);
        audw_click_title_do_spinner = findViewById(R.id.audw_click_title_do_spinner);
        audw_click_app_item_spinner = findViewById(R.id.audw_click_app_item_spinner);
        font_color_set_layout = findViewById(R.id.font_color_set_layout);
        myFontColor_preview_v = findViewById(R.id.myFontColor_preview_v);
        audw_show_title_box = findViewById(R.id.audw_show_title_box);
        audw_show_lock_count_box = findViewById(R.id.audw_show_lock_count_box);
        apdw_background_color_set_layout = findViewById(R.id.apdw_background_color_set_layout);
        apdw_bg_preview_v = findViewById(R.id.apdw_bg_preview_v);
        ViewStub viewStub = findViewById(R.id.audw_vs);
        viewStub.inflate();
        appusage_detail_widget_layout = findViewById(android.R.id.background);
        lspd_title_layout = findViewById(R.id.lspd_title_layout);
        lspd_title_tv = findViewById(R.id.lspd_title_tv);
        lspd_listView = findViewById(R.id.lspd_listView);
    }

    /**
     * Restores every control from a saved model; a missing attribute config falls back to a
     * default one. Returns false only for a null model.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }
        AppUsageListWidgetAttrConfig widgetConfig = (AppUsageListWidgetAttrConfig) WidgetCommUtils.getAttrConfig(pluginModel, AppUsageListWidgetAttrConfig.class);
        if (null == widgetConfig) {
            widgetConfig = new AppUsageListWidgetAttrConfig();
        }
        //初始化变量
        addFrom = pluginModel.getAdd_from();
        createtime = pluginModel.getCreatetime();
        try {
            audw_data_sort_way_spinner.setSelection(NumUtils.getInt(widgetConfig.getData_sort_way()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a saved count of 10 becomes "10" and selects the matching entry in
        // appusage_max_load_num_titles; with no match, the spinner keeps its current position.
        String max_show_count = String.valueOf(pluginModel.getMax_show_count());
        String[] appusage_max_load_num_titles = getResources().getStringArray(R.array.appusage_max_load_num_titles);
        for (int i = 0; i < appusage_max_load_num_titles.length; i++) {
            if (appusage_max_load_num_titles[i].equals(max_show_count)) {
                audw_max_load_num_spinner.setSelection(i);
                break;
            }
        }
        audw_click_title_do_spinner.setSelection(NumUtils.getInt(widgetConfig.getClick_title_do()));
        audw_click_app_item_spinner.setSelection(NumUtils.getInt(widgetConfig.getClick_app_item()));

        try {
            if (StringUtils.isNotEmpty(pluginModel.getStyleMode())) {
                // style_mode is set before the spinner moves, so onItemSelected sees an unchanged
                // position and does not overwrite the restored background with a preset.
                style_mode = NumUtils.getInt(pluginModel.getStyleMode());
                audw_choose_style_spinner.setSelection(style_mode, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 is kept as unset and leaves the colour preview unpainted.
        text_font_color = NumUtils.getInt(pluginModel.getFont_color());
        if (text_font_color != -1) {
            myFontColor_preview_v.setBackgroundColor(text_font_color);
        }
        audw_show_title_box.setChecked(WidgetCommUtils.getStatus(pluginModel.getIs_show_title()));
        audw_show_lock_count_box.setChecked(WidgetCommUtils.getStatus(widgetConfig.getIs_show_lock_count()));
        MyTool.printLog(TAG, "====================getBackground_type:" + pluginModel.getBackground_type());
        // A null or -1 saved type means the theme background is used, so only the type is reset
        // and key and colour keep their current values.
        if (pluginModel.getBackground_type() != null && pluginModel.getBackground_type() != -1) {
            //自定义
            backgroundType = NumUtils.getInt(pluginModel.getBackground_type());
            backgroundKey = pluginModel.getBackground_key();
            background_color = NumUtils.getInt(pluginModel.getBackground_color());

            BackgroundUtils.setViewBackground(apdw_bg_preview_v, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        } else {
            //使用主题
            backgroundType = -1;
        }
        // Re-enables the preview that onCreate may have disabled, then redraws it with the
        // restored values.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                // If the extra is absent, the previous font colour is kept.
                text_font_color = data.getIntExtra("CHOOSE_COLOR", text_font_color);
                myFontColor_preview_v.setBackgroundColor(text_font_color);
                loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE) {
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    // BACKGROUND_COLOR is read only for type 2; other types keep the previous
                    // colour value.
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(apdw_bg_preview_v, backgroundType, backgroundKey, background_color);

                }
                // The preview is refreshed even when the theme chooser returned without a choice.
                loadWidgetData();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are built and listeners attached before any saved data is loaded, so restoring
        // values goes through the same handlers as user input.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_appusage_detail_widget_configure_layout);
            initView();
            initEvent();
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // If the base class restores nothing and an old widget id was passed, that widget's
            // saved settings are loaded instead, with isLoad cleared first.
            boolean initParam = initWidgetParam();
            if (initParam) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                isLoad = false;
                initWidgetData(oldWidgetId);
            }
            // Runs on the main thread before the preview task is queued, so the background thread
            // reads a settled isOpenAppOps.
            checkAppOps();
            SunThreadUtils.getSingleThreadPool().execute(() -> loadPreviewSampleData());
        } catch (Exception e) {
            AppUtils.doException(AppUsageDetailWidgetConfigureActivity.this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the OK action that triggers saving.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // OK saves the configuration; every other item goes to the default handling.
        if (itemId == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
