package com.sun.magic.widget.configure;

import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.CountdownWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCountdownWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 单个倒数日小组件配置：目标名称、日期、计时方式、样式。
 */
public class CountdownWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Spinner positions of cwc_timing_mode_sp → timing_mode: once, yearly, monthly.
     */
    private static final int[] TIMING_MODES = {0, 2, 3};

    private String addFrom;
    private int oldWidgetId = -1;
    private Long createtime;

    private EditText cwc_target_name_et;
    private TextView cwc_date_tv;
    private Spinner cwc_timing_mode_sp;
    private Spinner cwc_style_sp;
    private CheckBox cwc_count_up_cb;
    private CheckBox cwc_lunar_cb;
    private CheckBox cwc_click_saver_cb;

    private final List<WidgetStyleInfo> styleList = UpdateCountdownWidgetCore.getAllStyleList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_widget_configure);
        try {
            initView();
            initEvent();
            initData();
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (-1 != oldWidgetId) {
                initWidgetData(oldWidgetId);
            } else {
                addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
            }
        } catch (Exception e) {
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        cwc_target_name_et = findViewById(R.id.cwc_target_name_et);
        cwc_date_tv = findViewById(R.id.cwc_date_tv);
        cwc_timing_mode_sp = findViewById(R.id.cwc_timing_mode_sp);
        cwc_style_sp = findViewById(R.id.cwc_style_sp);
        cwc_count_up_cb = findViewById(R.id.cwc_count_up_cb);
        cwc_lunar_cb = findViewById(R.id.cwc_lunar_cb);
        cwc_click_saver_cb = findViewById(R.id.cwc_click_saver_cb);
    }

    @Override
    public void initData() {
        List<String> keys = new ArrayList<>();
        for (WidgetStyleInfo info : styleList) {
            keys.add(info.getKey());
        }
        cwc_style_sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, keys));
        cwc_date_tv.setText(DateUtils.getDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
    }

    @Override
    public void initEvent() {
        cwc_date_tv.setOnClickListener(this);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        if (widgetModel == null) {
            return false;
        }
        addFrom = widgetModel.getAdd_from();
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetModel.getCreatetime();
        }
        CountdownWidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widgetModel, CountdownWidgetAttrConfig.class);
        cwc_target_name_et.setText(config.getTarget_name());
        if (StringUtils.isNotEmpty(config.getChoose_date())) {
            cwc_date_tv.setText(config.getChoose_date());
        }
        int timingMode = NumUtils.getInt(config.getTiming_mode());
        for (int i = 0; i < TIMING_MODES.length; i++) {
            if (TIMING_MODES[i] == timingMode) {
                cwc_timing_mode_sp.setSelection(i);
            }
        }
        cwc_count_up_cb.setChecked(NumUtils.getInt(config.getTiming_type()) != 0);
        cwc_lunar_cb.setChecked(1 == NumUtils.getInt(config.getCalendar_type()));
        cwc_click_saver_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_click_to_saver()));
        for (int i = 0; i < styleList.size(); i++) {
            if (styleList.get(i).getKey().equals(widgetModel.getStyleMode())) {
                cwc_style_sp.setSelection(i);
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cwc_date_tv) {
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, (dp, y, m, d) ->
                    cwc_date_tv.setText(String.format("%04d-%02d-%02d", y, m + 1, d)),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCompletedConfigure() {
        try {
            Bundle extras = getIntent().getExtras();
            int widgetId = (-1 == oldWidgetId) ? (extras == null ? -1 : extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)) : oldWidgetId;
            if (-1 == widgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            String targetName = AppUtils.getString(cwc_target_name_et);
            if (StringUtils.isEmpty(targetName)) {
                MyTool.showAltDialog(this, 1, getString(R.string.countdown_target_name_empty));
                return;
            }
            WidgetStyleInfo style = styleList.get(cwc_style_sp.getSelectedItemPosition());

            CountdownWidgetAttrConfig attrConfig = new CountdownWidgetAttrConfig();
            attrConfig.setTarget_name(targetName);
            attrConfig.setChoose_date(cwc_date_tv.getText().toString());
            attrConfig.setTiming_mode(TIMING_MODES[cwc_timing_mode_sp.getSelectedItemPosition()]);
            attrConfig.setTiming_type(cwc_count_up_cb.isChecked() ? 1 : 0);
            attrConfig.setCalendar_type(cwc_lunar_cb.isChecked() ? 1 : 0);
            attrConfig.setIs_click_to_saver(WidgetCommUtils.getStatus(cwc_click_saver_cb.isChecked()));
            attrConfig.setDay_unit(getString(R.string.day));
            attrConfig.setTarget_font_size(style.getFontSize1());
            attrConfig.setOther_font_size(style.getFontSize2());

            MagicWidgetModel widgetModel = new MagicWidgetModel();
            widgetModel.setWidget_id(widgetId);
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_COUNTDOWN_SINGLE");
            widgetModel.setAdd_from(addFrom);
            widgetModel.setStyleMode(style.getKey());
            widgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
            createtime = createtime == null ? System.currentTimeMillis() : createtime;
            widgetModel.setCreatetime(createtime);
            super.saveWidgetFinish(widgetModel, null);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
