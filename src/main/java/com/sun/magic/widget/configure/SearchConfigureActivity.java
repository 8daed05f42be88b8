/*
 * Lets the user configure a search-box widget and saves the choices as a MagicWidgetModel.
 * onCreate binds the views and fills in defaults (the style keys and the first two engines). When
 * an existing widget is being edited, it then lays the saved values over those defaults. Engine
 * picks are "name:code" strings: setEngines stores and labels them, the SearchEngineDialog returns
 * new ones through onRequestComplete, and onCompletedConfigure writes them to the attribute JSON.
 * styleList fixes the spinner positions both when restoring and when saving.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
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
import com.sun.common.model.SearchWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateSearchWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.SearchEngineDialog;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框小组件配置：样式、标题、搜索引擎（名称:编码）、点击输入框的动作、打开方式。
 */
public class SearchConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Request type given to the engine dialog; onRequestComplete acts only on results carrying
     * this value.
     */
    private final int CHOOSE_ENGINE_CODE = 7;

    private String addFrom;
    /**
     * -1 means a new widget; any other value makes the save reuse this id instead of the intent's
     * EXTRA_APPWIDGET_ID.
     */
    private int oldWidgetId = -1;
    /**
     * Null until an edited widget is loaded or the first save runs; after that it is kept, so
     * repeated saves store the same creation time.
     */
    private Long createtime;
    /**
     * Current engine picks as "name:code" entries, shared by the label, the dialog and the save.
     */
    private String[] selectEngines;

    private Spinner sc_style_sp;
    private EditText sc_title_et;
    private CheckBox sc_show_title_cb;
    private CheckBox sc_show_logo_cb;
    private CheckBox sc_in_app_browser_cb;
    private Spinner sc_click_box_sp;
    private TextView sc_engine_tv;

    /**
     * A list index equals a spinner position, because initData builds the adapter from this list
     * in the same order.
     */
    private final List<WidgetStyleInfo> styleList = UpdateSearchWidgetCore.getAllStyleList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_configure);
        // initView must run first, since initData and the restore step write into the views it
        // looks up. Defaults are filled before saved values, so a saved widget overwrites them and
        // only its missing values keep the defaults.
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
        sc_style_sp = findViewById(R.id.sc_style_sp);
        sc_title_et = findViewById(R.id.sc_title_et);
        sc_show_title_cb = findViewById(R.id.sc_show_title_cb);
        sc_show_logo_cb = findViewById(R.id.sc_show_logo_cb);
        sc_in_app_browser_cb = findViewById(R.id.sc_in_app_browser_cb);
        sc_click_box_sp = findViewById(R.id.sc_click_box_sp);
        sc_engine_tv = findViewById(R.id.sc_engine_tv);
    }

    @Override
    public void initData() {
        List<String> keys = new ArrayList<>();
        for (WidgetStyleInfo info : styleList) {
            keys.add(info.getKey());
        }
        sc_style_sp.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, keys));
        // 默认选中前两个搜索引擎
        String[] titles = getResources().getStringArray(R.array.search_engine_titles);
        String[] values = getResources().getStringArray(R.array.search_engine_values);
        // Needs at least two entries in each array, paired by index: titles {T0, T1} and values
        // {v0, v1} give {"T0:v0", "T1:v1"}.
        setEngines(new String[]{titles[0] + ":" + values[0], titles[1] + ":" + values[1]});
    }

    @Override
    public void initEvent() {
        sc_engine_tv.setOnClickListener(this);
    }

    private void setEngines(String[] engines) {
        selectEngines = engines;
        StringBuilder sb = new StringBuilder();
        for (String engine : engines) {
            // Keeps the text before the first colon and joins names with "、": {"A:a", "B:b"} shows
            // "A、B", and an empty array shows an empty label.
            sb.append(sb.length() > 0 ? "、" : "").append(engine.split(":")[0]);
        }
        sc_engine_tv.setText(sb);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        if (widgetModel == null) {
            return false;
        }
        addFrom = widgetModel.getAdd_from();
        // The original creation time is kept only when editing, and only the first load sets it.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetModel.getCreatetime();
        }
        SearchWidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widgetModel, SearchWidgetAttrConfig.class);
        // There is no break, so if several styles share the key the last one wins; if none
        // matches, the spinner keeps the adapter's default.
        for (int i = 0; i < styleList.size(); i++) {
            if (styleList.get(i).getKey().equals(widgetModel.getItemStyleMode())) {
                sc_style_sp.setSelection(i);
            }
        }
        sc_title_et.setText(widgetModel.getTitle());
        sc_show_title_cb.setChecked(WidgetCommUtils.getStatus(widgetModel.getIs_show_title()));
        sc_show_logo_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_logo()));
        // Checked means browser_way_int 0, the reverse of the save mapping (checked gives 0,
        // unchecked gives 1).
        sc_in_app_browser_cb.setChecked(NumUtils.getInt(config.getBrowser_way_int()) == 0);
        // Negative stored values are clamped to the first item, e.g. -1 selects position 0.
        sc_click_box_sp.setSelection(Math.max(0, NumUtils.getInt(config.getClick_box_event_int())));
        // An absent or empty list leaves the defaults set in initData.
        if (config.getSelectEngines() != null && config.getSelectEngines().length > 0) {
            setEngines(config.getSelectEngines());
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sc_engine_tv) {
            Intent intent = new Intent();
            // Hands the current picks to the dialog under "selectItems"; its answer returns
            // through onRequestComplete tagged with CHOOSE_ENGINE_CODE.
            intent.putExtra("selectItems", selectEngines);
            SearchEngineDialog dialog = new SearchEngineDialog(this, intent);
            dialog.setCallBack(CHOOSE_ENGINE_CODE, this);
            dialog.show();
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        super.onRequestComplete(result, requestType);
        // The engine dialog hands its "name:code" entries back as the result's message.
        if (CHOOSE_ENGINE_CODE == requestType && result.getMessage() instanceof String[]
                && ((String[]) result.getMessage()).length > 0) {
            // An empty array is ignored, so the dialog can never leave the selection empty.
            setEngines((String[]) result.getMessage());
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
            // Editing uses oldWidgetId, and a new widget takes EXTRA_APPWIDGET_ID. For example,
            // oldWidgetId 5 gives 5 whatever the extras hold, -1 with extra 42 gives 42, and -1
            // with no extras gives -1.
            int widgetId = (-1 == oldWidgetId) ? (extras == null ? -1 : extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)) : oldWidgetId;
            if (-1 == widgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            // Font sizes come from the chosen style: the second goes into the attribute config and
            // the first onto the model.
            WidgetStyleInfo style = styleList.get(sc_style_sp.getSelectedItemPosition());
            SearchWidgetAttrConfig attrConfig = new SearchWidgetAttrConfig();
            attrConfig.setSelectEngines(selectEngines);
            attrConfig.setIs_show_logo(WidgetCommUtils.getStatus(sc_show_logo_cb.isChecked()));
            attrConfig.setBrowser_way_int(sc_in_app_browser_cb.isChecked() ? 0 : 1);
            attrConfig.setClick_box_event_int(sc_click_box_sp.getSelectedItemPosition());
            attrConfig.setFont_size_2(style.getFontSize2());

            MagicWidgetModel widgetModel = new MagicWidgetModel();
            widgetModel.setWidget_id(widgetId);
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_SEARCH");
            widgetModel.setAdd_from(addFrom);
            widgetModel.setItemStyleMode(style.getKey());
            widgetModel.setTitle(AppUtils.getString(sc_title_et));
            widgetModel.setIs_show_title(WidgetCommUtils.getStatus(sc_show_title_cb.isChecked()));
            widgetModel.setFont_size(style.getFontSize1());
            // initWidgetData reads these same fields back through getAttrConfig2.
            widgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
            // Reuses the loaded or earlier creation time; only the first save of a new widget
            // takes the current time.
            createtime = createtime == null ? System.currentTimeMillis() : createtime;
            widgetModel.setCreatetime(createtime);
            super.saveWidgetFinish(widgetModel, null);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
