/*
 * Configuration screen for a step-count home-screen widget. It loads an existing widget's stored
 * settings or starts from defaults, then lets the user pick the background, text colours, icon,
 * font size, unit visibility and an app to open on tap. onCreate decides where the initial values
 * come from. After that, every picker result or control change funnels into loadWidgetData, which
 * redraws the in-page preview from the activity's fields. Fields such as colorInt, backgroundType
 * and iconPath are the state shared by the preview and the save, with -1 meaning not chosen. The
 * OK menu item runs onCompletedConfigure, which copies those fields into a MagicWidgetModel and
 * hands it to the base class.
 */
package com.sun.magic.widget.configure;

import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.TodayStepWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateStepWidgetUtils;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.io.File;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class StepWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Tag used for every log line and error report in this screen.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Gate for loadWidgetData: while it is false, calls return at once. initWidgetData clears it
     * so redraws triggered by listeners are skipped while controls are being filled.
     * loadWidgetData also clears it for its own duration so one redraw cannot nest inside another.
     */
    private boolean isLoad = true;

    private CheckBox lfw_click_refresht_cb;

    private CheckBox lfw_show_unit_cb;

    private LinearLayout lfw_background_color_set_layout;
    private TextView lfw_bg_preview_v;

    private LinearLayout lfw_font_color_set_layout;
    private TextView lfw_font_color_preview_v;

    private LinearLayout lfw_small_font_color_set_layout;
    private TextView lfw_small_font_color_preview_v;

    private LinearLayout lfw_icon_set_layout;
    /**
     * Path of the chosen icon image. The preview reads this path directly, while saving copies the
     * file per widget and stores the copy's name instead.
     */
    private String iconPath;

    private CheckBox ats_click_open_app_box;
    private TextView ats_choose_activity_v;

    private TextView ats_font_size_zoom_tv;
    private SeekBar ats_font_size_seekbar;
    private Spinner sensor_sensitivity_spinner;

    //widget 相关参数
    private int oldWidgetId = -1;


    private View wlts_widget_layout;
    private TextView wlts_title_tv;
    private TextView wlts_title_unit_tv;

    /**
     * Request codes for the pickers started in onClick and matched in onActivityResult. They must
     * stay distinct from each other and from CHOOSE_ACTIVITY_CODE and CHOOSE_IMG_CODE.
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_SMALL_FONT_COLOR_CODE = 7;

    /**
     * Background state: a backgroundType of -1 means no background was chosen. background_color is
     * replaced from a picker result only when the type is 2, and backgroundKey may be rewritten on
     * save to the stored file's key.
     */
    private int background_color = -1;
    private int backgroundType = -1;
    private String backgroundKey;

    /**
     * Main and unit text colours as ARGB ints. A value of -1 leaves the layout's own colour in the
     * preview.
     */
    private int colorInt = -1, smallColorInt = -1;

    /**
     * Creation time kept across edits. When editing, it comes from the stored model so that saving
     * does not reset it; null means save assigns the current time.
     */
    private Long createtime;
    /**
     * Origin of the widget, read from the WIDGET_CONFIG_FROM_KEY extra or from the stored model,
     * and written back unchanged on save.
     */
    private String addFrom;
    private ImageView wlts_icon_image;

    //选择应用 参数
    private final int CHOOSE_ACTIVITY_CODE = 168, CHOOSE_IMG_CODE = 188;
    /**
     * Three strings from the app chooser, joined with '/' for display and stored as JSON. Entries
     * 1 and 2 must be non-empty for a choice to be accepted. Null means nothing was chosen, which
     * turns tap-to-open off on save.
     */
    private String[] choose_activity;

    @Override
    public void initView() {
        super.initView();
        lfw_click_refresht_cb = findViewById(R.id.lfw_click_refresht_cb);
        lfw_show_unit_cb = findViewById(R.id.lfw_show_unit_cb);
        lfw_background_color_set_layout = findViewById(R.id.lfw_background_color_set_layout);
        lfw_bg_preview_v = findViewById(R.id.lfw_bg_preview_v);
        lfw_font_color_set_layout = findViewById(R.id.lfw_font_color_set_layout);
        lfw_font_color_preview_v = findViewById(R.id.lfw_font_color_preview_v);

        lfw_small_font_color_set_layout = findViewById(R.id.lfw_small_font_color_set_layout);
        lfw_small_font_color_preview_v = findViewById(R.id.lfw_small_font_color_preview_v);

        lfw_icon_set_layout = findViewById(R.id.lfw_icon_set_layout);

        ats_click_open_app_box = findViewById(R.id.ats_click_open_app_box);
        ats_choose_activity_v = findViewById(R.id.ats_choose_activity_v);

        ats_font_size_zoom_tv = findViewById(R.id.ats_font_size_zoom_tv);
        ats_font_size_seekbar = findViewById(R.id.ats_font_size_seekbar);
        sensor_sensitivity_spinner = findViewById(R.id.sensor_sensitivity_spinner);
        // Sensitivity is an AppConfig value rather than a field of the widget model. The spinner
        // starts at the saved index, and onCompletedConfigure writes the selected position back.
        MyTool.setSpinnerSelectByIndex(sensor_sensitivity_spinner, AppConfig.getSensorSensitivity(this));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        // Listeners are attached here, after onCreate has filled the controls, so those initial
        // setChecked and setProgress calls do not trigger redraws. The tap-refresh and open-app
        // check boxes get no listener; their state is read only at save time.
        lfw_background_color_set_layout.setOnClickListener(this);
        lfw_font_color_set_layout.setOnClickListener(this);
        lfw_show_unit_cb.setOnCheckedChangeListener(this);
        lfw_small_font_color_set_layout.setOnClickListener(this);
        lfw_icon_set_layout.setOnClickListener(this);
        ats_choose_activity_v.setOnClickListener(this);
        ats_font_size_seekbar.setOnSeekBarChangeListener(this);
        //记步权限
        if (Code.CURR_SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACTIVITY_RECOGNITION)) {
                    MyTool.printLog(TAG, "[权限]ACTIVITY_RECOGNITION 已拒绝，需要进入设置权限界面打开");
                    MyTool.showAltDialog(this, 1, getString(R.string.step_permission_is_denied));
                } else {
                    MyTool.printLog(TAG, "[权限]ACTIVITY_RECOGNITION 请求用户同意");
                    //申请权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);
                }
            }
        }
        // Runs whatever the permission state. A device without a step sensor gets a warning, but
        // the user can still configure the widget.
        if (UpdateStepWidgetUtils.getStepSensor(this) == null) {
            MyTool.showAltDialog(this, 1, getString(R.string.no_step_sensor));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_step_widget_configure);
        try {
            // Views must be bound before any data load, because initWidgetData and loadWidgetData
            // write to them.
            initView();
            Intent intent = getIntent();
            // When the extra is missing the value stays -1, which means a new widget is being
            // added rather than an existing one edited. oldWidgetId keeps this meaning for the
            // rest of the activity.
            oldWidgetId = intent.getIntExtra("oldWidgetId", -1);
            // Three sources are tried in order. First the base class's initWidgetParam, then the
            // stored widget named by oldWidgetId, and otherwise a new widget whose origin comes
            // from the intent and whose preview is drawn from defaults.
            boolean reData = initWidgetParam();
            if (reData) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                loadWidgetData();
            }
            initData();
            initEvent();


            TextView lfw_tip_tv = findViewById(R.id.lfw_tip_tv);
            lfw_tip_tv.setText(getString(R.string.widget_config_tip_comm_draw_and_open_app)
                    + "\n\n" + getString(R.string.widget_config_tip_test_function));
            // Warns when the background service setting is off but does not block configuration.
            if (!AppConfig.getIsBackgroundServer(this)) {
                MyTool.showAltDialog(this, 1, getString(R.string.need_background_server));
            }

            // Sets the initial font size label, since onProgressChanged fires only on later
            // changes. For example, progress 20 is formatted into font_size_b with the value 20.
            ats_font_size_zoom_tv.setText(getString(R.string.font_size_b, ats_font_size_seekbar.getProgress()));
        } catch (Exception e) {
            // A failure anywhere in setup is reported through MyTool.doException and leaves the
            // screen open.
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The OK action triggers the save; any other item falls through to the default handling.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        if (widgetModel == null) {
            return false;
        }
        // Suppresses redraws while controls are being set; it is re-enabled just before the single
        // loadWidgetData call at the end.
        isLoad = false;
        addFrom = widgetModel.getAdd_from();
        // The stored time is taken only when editing and only if none is set yet. With oldWidgetId
        // at -1, createtime stays null and save assigns the current time.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetModel.getCreatetime();
        }

        // A missing attribute config falls back to a default instance so the getters below always
        // have an object to read.
        TodayStepWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(widgetModel, TodayStepWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new TodayStepWidgetAttrConfig();
        }

        lfw_click_refresht_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_refresh()));
        lfw_show_unit_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_unit()));

        boolean isClickOpenActivity = WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity());
        // The check box is ticked only when the flag is on and activity info exists; otherwise it
        // keeps its layout state.
        if (isClickOpenActivity && StringUtils.isNotEmpty(widgetModel.getChoose_activity_info())) {
            ats_click_open_app_box.setChecked(isClickOpenActivity);
            JSONArray jsonArray = JSON.parseArray(widgetModel.getChoose_activity_info());
            // Stored info must be a JSON array of at least three entries with entries 1 and 2
            // non-empty, the same rule onActivityResult applies to a fresh pick. For example,
            // ["A","B","C"] is shown as A/B/C.
            if (jsonArray != null && jsonArray.size() >= 3 &&
                    !MyTool.isEmpty(jsonArray.getString(1)) &&
                    !MyTool.isEmpty(jsonArray.getString(2))) {
                choose_activity = new String[3];
                choose_activity[0] = jsonArray.getString(0);
                choose_activity[1] = jsonArray.getString(1);
                choose_activity[2] = jsonArray.getString(2);
                ats_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" +
                        choose_activity[2]);
            }
        }

        // A null or -1 type means no background. In that case only backgroundType is reset, and
        // the key and colour keep their previous values.
        if (widgetModel.getBackground_type() != null
                && widgetModel.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(widgetModel.getBackground_type());
            backgroundKey = widgetModel.getBackground_key();
            background_color = NumUtils.getInt(widgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(lfw_bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }

        // A missing or zero size keeps the seek bar's layout default.
        if (widgetModel.getFont_size() != null && widgetModel.getFont_size() > 0) {
            ats_font_size_seekbar.setProgress(widgetModel.getFont_size());
        }
        // A colour of -1 leaves the preview swatch untouched; the same applies to the small text
        // colour below.
        colorInt = NumUtils.getInt(widgetModel.getFont_color());
        if (colorInt != -1) {
            lfw_font_color_preview_v.setBackgroundColor(colorInt);
        }
        smallColorInt = NumUtils.getInt(attrConfig.getSmall_text_color());
        if (smallColorInt != -1) {
            lfw_small_font_color_preview_v.setBackgroundColor(smallColorInt);
        }

        iconPath = attrConfig.getIcon_path();
        LogUtils.logAppended(new StringBuilder("===========================iconPath："), iconPath, TAG);


        isLoad = true;
        loadWidgetData();

        return true;
    }

    /**
     * Builds a fresh model and attribute config from the current fields and controls, then passes
     * them to saveWidgetFinish. Nothing from the stored model is merged except what initWidgetData
     * already copied into fields.
     */
    private void onCompletedConfigure() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Editing reuses oldWidgetId, while a new widget takes EXTRA_APPWIDGET_ID from the
            // intent. For example, oldWidgetId 42 saves as 42, and oldWidgetId -1 with an extra of
            // 17 saves as 17. If both are -1, a data error is shown and nothing is saved.
            int newWidgetId = oldWidgetId;
            if (-1 == newWidgetId) {
                newWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            TodayStepWidgetAttrConfig attrConfig = new TodayStepWidgetAttrConfig();

            magicWidgetModel.setWidget_id(newWidgetId);
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_STEP");
            magicWidgetModel.setAdd_from(addFrom);

            // A non-null result is the key of the background stored for this widget and replaces
            // backgroundKey, so the saved model points at that copy. A null result keeps the
            // current key.
            String backBg = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (backBg != null) {
                backgroundKey = backBg;
            }
            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);
            magicWidgetModel.setFont_color(colorInt);
            // The font size saved is the raw seek bar progress, the same number the preview uses
            // as sp.
            int txtSize = ats_font_size_seekbar.getProgress();
            magicWidgetModel.setFont_size(txtSize);

            // Tap-to-open needs both a ticked box and an accepted choice. Without either one, the
            // flag is saved off and no activity info is written.
            boolean isClickOpenActivity = ats_click_open_app_box.isChecked() && choose_activity != null;
            magicWidgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(isClickOpenActivity));
            if (isClickOpenActivity) {
                magicWidgetModel.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
            }


            attrConfig.setIs_click_refresh(WidgetCommUtils.getStatus(lfw_click_refresht_cb.isChecked()));
            attrConfig.setIs_show_unit(WidgetCommUtils.getStatus(lfw_show_unit_cb.isChecked()));
            attrConfig.setSmall_text_color(smallColorInt);

            // The spinner position goes to AppConfig, not into the widget model or its attribute
            // JSON.
            int level = sensor_sensitivity_spinner.getSelectedItemPosition();

            AppConfig.setSensorSensitivity(this, level);
            if (StringUtils.isNotEmpty(iconPath)) {
                // Icon copy failures are caught here so the rest of the save still runs; in that
                // case the icon path stays unset in the config.
                try {
                    String fileName = WidgetCommUtils.copy2WidgetFile(this, iconPath, newWidgetId);
                    if (fileName != null) {
                        attrConfig.setIcon_path(fileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyTool.doException(this, TAG, e);
                }
            }
            // Step-specific settings travel as a JSON string inside the generic widget model.
            magicWidgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            magicWidgetModel.setCreatetime(createtime);
            // Passes the model together with the preview layout. wlts_widget_layout is bound by
            // the first loadWidgetData run.
            super.saveWidgetFinish(magicWidgetModel, wlts_widget_layout);

            // Only a newly added widget restarts the widget service. A failure there is logged and
            // does not stop the save that has already happened.
            if (oldWidgetId == -1) {
                try {
                    //通知后台更新状态
                    WidgetService.restart(this, getWidgetDao());
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 加载widget数据显示
     */
    private final void loadWidgetData() {
        // Redraws the preview from the current fields and controls, or does nothing while isLoad
        // is false.
        BatteryDebugLogger.logAppended(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) {
            return;
        }
        // Set false for the duration of the redraw, so listener calls triggered by it cannot
        // re-enter.
        isLoad = false;
        // Preview views are looked up only on the first run, with wlts_title_tv serving as the
        // marker that this has been done.
        if (wlts_title_tv == null) {
            wlts_widget_layout = findViewById(android.R.id.background);
            wlts_title_tv = findViewById(R.id.wlts_title_tv);
            // Fixed sample digits, so the preview shows a number at the chosen size and colour.
            wlts_title_tv.setText("8888");
            wlts_title_unit_tv = findViewById(R.id.wlts_title_unit_tv);
            wlts_icon_image = findViewById(R.id.wlts_icon_image);
        }
        //设置字体大小
        int txtSize = ats_font_size_seekbar.getProgress();
        // A progress of 0 keeps the layout's text size.
        if (txtSize > 0) {
            wlts_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        }

        //设置主题颜色
        if (-1 != colorInt) {
            wlts_title_tv.setTextColor(colorInt);
        }
        if (lfw_show_unit_cb.isChecked()) {
            wlts_title_unit_tv.setVisibility(View.VISIBLE);
            if (smallColorInt != -1) {
                wlts_title_unit_tv.setTextColor(smallColorInt);
            }
            // The unit text is scaled to 65% of the main size; for example, progress 20 gives 13
            // sp. Progress 0 or 1 leaves the layout's size.
            if (txtSize > 1) {
                wlts_title_unit_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize * 0.65f);
            }
        } else {
            wlts_title_unit_tv.setVisibility(View.GONE);
        }

        //设置主题背景
        BackgroundUtils.setViewBackground(
                wlts_widget_layout,
                backgroundType,
                backgroundKey,
                background_color,
                this,
                WidgetCommUtils.getWidgetId(this));
        // The chosen icon is shown only while its path points to an existing file. With no path or
        // a missing file the default step icon is shown, and a decode failure keeps the previous
        // image.
        if (StringUtils.isNotEmpty(iconPath) && new File(iconPath).exists()) {
            try {
                wlts_icon_image.setImageBitmap(BitmapUtil.decodeFileBitmapForWidget(this, iconPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            wlts_icon_image.setImageResource(R.drawable.icon_step_yellow);
        }
        isLoad = true;
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.lfw_background_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (id == R.id.lfw_font_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (id == R.id.lfw_small_font_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_SMALL_FONT_COLOR_CODE);
                }
            } else if (id == R.id.lfw_icon_set_layout) {
                if (!LoginDataUtils.checkMemberTip(this)) {
                    return;
                }
                try {
                    // The picked image comes back to onActivityResult under CHOOSE_IMG_CODE, where
                    // its path replaces iconPath.
                    ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE,
                            1, true, false,
                            300, null);
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            } else if (id == R.id.ats_choose_activity_v) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result without data, changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                switch (requestCode) {
                    case CHOOSE_FONT_COLOR_CODE: {
                        // A result without CHOOSE_COLOR keeps the current colour.
                        colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                        lfw_font_color_preview_v.setBackgroundColor(colorInt);
                        loadWidgetData();
                        break;
                    }
                    case CHOOSE_SMALL_FONT_COLOR_CODE: {
                        smallColorInt = data.getIntExtra("CHOOSE_COLOR", smallColorInt);
                        lfw_small_font_color_preview_v.setBackgroundColor(smallColorInt);
                        loadWidgetData();
                        break;
                    }
                    // When IS_CHOOSE is true, the type and key are always replaced but the colour
                    // only for type 2; other types keep the earlier colour. The preview is redrawn
                    // even when nothing was chosen.
                    case CHOOSE_THEME_CODE: {
                        boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                        if (isChoose) {
                            backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                            backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                            if (backgroundType == 2) {
                                background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                            }
                            BackgroundUtils.setViewBackground(
                                    lfw_bg_preview_v,
                                    backgroundType,
                                    backgroundKey,
                                    background_color);
                        }
                        loadWidgetData();
                        break;
                    }
                    case CHOOSE_ACTIVITY_CODE: {
                        // A pick that fails the three-entry rule is ignored and keeps any earlier
                        // choice. An accepted pick is underlined and ticks the open-app box.
                        String[] activityArray = data.getStringArrayExtra("ChooseActivityInfo");
                        if (activityArray != null && activityArray.length >= 3 &&
                                !MyTool.isEmpty(activityArray[1]) &&
                                !MyTool.isEmpty(activityArray[2])) {
                            ats_choose_activity_v.setText(activityArray[0] + "/" + activityArray[1] + "/" + activityArray[2]);
                            ats_choose_activity_v.getPaint().setFlags(ats_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
                            ats_choose_activity_v.getPaint().setAntiAlias(true);// 抗锯齿
                            this.choose_activity = activityArray;
                            if (!ats_click_open_app_box.isChecked()) {
                                ats_click_open_app_box.setChecked(true);
                            }
                        }
                        break;
                    }
                    case CHOOSE_IMG_CODE: {
                        // The path is taken as is, even when null; loadWidgetData then falls back
                        // to the default icon.
                        String path = ChooseImgActivity.getFilePath(data);
                        MyTool.printLog(TAG, "======================path:" + path);
                        iconPath = path;
                        loadWidgetData();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }

        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out setChecked calls made from code, so only a user's tap on the unit
        // box redraws the preview.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            if (id == R.id.lfw_show_unit_cb) {
                loadWidgetData();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the font seek bar updates the label, but a change on any seek bar redraws the
        // preview.
        if (seekBar.getId() == R.id.ats_font_size_seekbar) {
            ats_font_size_zoom_tv.setText(getString(R.string.font_size_b, progress));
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            try {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MyTool.printLog(TAG, "[权限] ACTIVITY_RECOGNITION 已授权");
                    if (UpdateStepWidgetUtils.getStepSensor(this) == null) {
                        MyTool.showAltDialog(this, 1, getString(R.string.no_step_sensor));
                        return;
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


}
