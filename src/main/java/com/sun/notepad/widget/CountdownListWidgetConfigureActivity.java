/*
 * Runs the setup screen for a countdown list home-screen widget. The user picks a style, category,
 * sort order, item count, title, colors and background, and loadWidgetData redraws a live preview
 * inside preview_layout after each change. onCreate takes one of three paths: the base class
 * restores parameters; an existing widget given by oldWidgetId is loaded for editing; or, for a
 * new widget, the style dialog opens and its choice arrives in onRequestComplete. All redraw paths
 * share the isLoad flag, which is cleared while controls are changed in bulk so listener callbacks
 * skip the preview, then set again before one final redraw. The OK menu item calls
 * onCompletedConfigure, which packs the controls into a MagicWidgetModel plus a JSON attribute
 * config and passes both to saveWidgetFinish.
 */
package com.sun.notepad.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.CountDownListWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.CountdownListWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * Implements all the listener interfaces itself, so this one instance handles click, checkbox,
 * spinner, seek bar and focus events, and each handler dispatches on the view id.
 */
public class CountdownListWidgetConfigureActivity extends BaseWidgetConfigureActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener {

    private final String TAG = "CountdownListWidgetConfigureActivity";
    private Spinner clw_category_spinner, clw_sort_mode_spinner, clw_tag_spinner, clw_show_num_spinner,
            clw_show_holidays_spinner;
    private EditText clw_title_lable_dt;
    private CheckBox clw_is_sort_mode_desc_cb, clw_support_top_sort_box, clw_show_title_cb, clw_show_progress_box,
            hidden_expired_item_cb;

    private View font_2_color_layout;
    private TextView clw_content_show_lines_tv, clw_font_size_zoom_tv, title_font_color_preview_v, font_2_color_tv;
    private TextView clw_tip_tv;
    private TextView clw_bg_preview_v, clw_font_color_preview_v;
    private SeekBar clw_content_show_lines_seekbar, clw_font_size_zoom_seekbar;
    private LinearLayout clw_background_color_set_layout, clw_font_color_set_layout;
    /**
     * backgroundKey is replaced by the saved file path at save time, and addFrom comes from the
     * launch intent or the stored widget. styleKey selects the preview layout; while it is empty,
     * loadWidgetData does nothing.
     */
    private String backgroundKey, addFrom, styleKey;
    /**
     * Creation time of the edited widget. It stays null for a new widget until save sets it to the
     * current time, so an edit keeps its original value.
     */
    private Long createtime;
    /**
     * Redraw gate. loadWidgetData runs only while this is true and clears it during its own work,
     * so callbacks fired by its changes or by bulk control updates do not start nested redraws.
     */
    private boolean isLoad = true;
    /**
     * A value of -1 means a new widget. Any other value is the id of the widget being edited, and
     * save reuses it instead of the id in the launch extras.
     */
    private int oldWidgetId = -1;
    /**
     * Spinner entries: position 0 is the all label, then category names in query order.
     * getSelectCategory and initWidgetData both rely on this layout.
     */
    private final List<String> categoryList = new ArrayList<String>();

    private ViewGroup preview_layout;

    /**
     * Root of the inflated preview whose background is painted. It is reset to null on each style
     * change so loadWidgetData looks it up again in the new layout.
     */
    private ViewGroup widget_layout;

    /**
     * Activity request codes. They must stay distinct so onActivityResult can tell which picker
     * returned.
     */
    private final int CHOOSE_THEME_CODE = 5, CHOOSE_FONT_COLOR_CODE = 6, CHOOSE_FONT_COLOR_2_CODE = 2,
            CHOOSE_TITLE_FONT_COLOR_CODE = 7;
    /**
     * For each of these, -1 means nothing has been chosen. Unchosen colors are passed to the
     * preview adapter as -1, and the title color is then not applied. background_color is read
     * from a picker result only for background type 2.
     */
    private int background_color = -1, backgroundType = -1, colorInt = -1, titleColorInt = -1, colorInt2 =-1;
    /**
     * CHOOSE_STYLE_TYPE_CODE is handed to both WidgetStyleUtils and the style dialog.
     * REQ_TYPE_CHOOSE_STYLE tags the dialog's result in onRequestComplete.
     */
    private final int CHOOSE_STYLE_TYPE_CODE = 20,  REQ_TYPE_CHOOSE_STYLE = 1;
    private WidgetStyleUtils styleUtils;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_list_widget_configure);
        try {
            // initView must run before anything reads the controls. loadCategory must fill the
            // spinner before an edited widget's category is matched against it.
            initView();
            styleUtils = new WidgetStyleUtils(CHOOSE_STYLE_TYPE_CODE);
            loadCategory();
            // With no extra, the default -1 marks a new widget.
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                // An edit starts with isLoad false so filling the controls does not redraw once
                // per control.
                isLoad = false;
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    // New widget: remember where it was added from, then open the style dialog.
                    // The chosen style returns later through onRequestComplete.
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                //启动选择样式的对话框
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_TYPE_CODE).show();
            }
            // Listeners are attached only after the setup above, so control changes made during
            // that setup reach none of this activity's callbacks.
            initEvent();

            // The labels are set here because no progress callback was registered when the seek
            // bars were filled.
            String showLines = String.valueOf(clw_content_show_lines_seekbar.getProgress());
            clw_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, showLines));
            clw_font_size_zoom_tv.setText(getString(R.string.font_size_b, clw_font_size_zoom_seekbar.getProgress()));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Swaps the preview to the layout of the given style and resets the per-style choices; an
     * unknown key leaves everything unchanged. A positive style height in dp overrides the preview
     * height: for example, 120 becomes dip2px(this, 120) pixels. A height of 0 or less keeps the
     * current height.
     */
    private void initWidgetStyle(String styleKey) {
        LogUtils.print("=========================key:", styleKey, TAG);
        WidgetStyleInfo info = styleUtils.findStyle(styleKey);
        if (info != null) {
            preview_layout.removeAllViews();
            int height = info.getHeight();
            if (height > 0) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, height);
            }
            // Inflated with attachToRoot false and added explicitly, so the root's XML layout
            // params are generated against preview_layout first.
            View view = LayoutInflater.from(this).inflate(info.getResId(), preview_layout, false);
            preview_layout.addView(view);
            // Forces loadWidgetData to look up the background view inside the newly inflated
            // layout.
            widget_layout = null;
            // 判断在底部显示 内容2颜色
            boolean visible = "CL_4".equals(styleKey) || "CL_5".equals(this.styleKey);
            // isLoad is cleared while the font seek bar is reset, so its progress callback cannot
            // redraw a half-reset preview.
            isLoad = false;
            // Background type 3 survives a style change; every other type is reset to -1.
            if(backgroundType != 3) {
                backgroundType = -1;
            }
            colorInt = -1;
            colorInt2 = -1;
            titleColorInt = -1;
            clw_font_size_zoom_seekbar.setProgress(0);
            clw_font_size_zoom_tv.setText(getString(R.string.font_size_b,
                    clw_font_size_zoom_seekbar.getProgress()));
            AppUtils.setViewVisibility(font_2_color_layout, visible);
            // Redraws once with the reset values. Callers that restore saved colors afterwards
            // must redraw again, as initWidgetData does.
            isLoad = true;
            loadWidgetData();
        }
    }

    private void loadCategory() {
        try {
            // The all label is added first, so it stays at position 0 even if the category query
            // below throws.
            categoryList.add(getString(R.string.all)); // add all label.
            NoteDataDaoImpl dataDao = NoteDataDaoImpl.getInstance(this);
            // Categories are appended in the order the query returns them; a null or empty result
            // leaves only the all entry.
            List<CategoryData> list = dataDao.queryCategoryDatas(2);
            if (list != null && !list.isEmpty()) {
                for (CategoryData data : list) {
                    categoryList.add(data.getCategory_name());
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categoryList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            clw_category_spinner.setAdapter(adapter);
        } catch (Exception e) {
            // On failure the exception is printed, a toast is shown and the error is logged; the
            // spinner gets no adapter.
            e.printStackTrace();
            MyTool.ToastLongTip(this, R.string.program_error);
            MyTool.saveExceptionLog(this, "loadCategory", e);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // Binds every control field. All later methods assume these lookups succeeded, so the
        // layout must contain each id.
        super.initView();
        clw_category_spinner = findViewById(R.id.clw_category_spinner);
        clw_sort_mode_spinner = findViewById(R.id.clw_sort_mode_spinner);
        clw_support_top_sort_box = findViewById(R.id.clw_support_top_sort_box);
        clw_tag_spinner = findViewById(R.id.clw_tag_spinner);
        clw_show_num_spinner = findViewById(R.id.clw_show_num_spinner);
        clw_show_holidays_spinner = findViewById(R.id.clw_show_holidays_spinner);
        clw_title_lable_dt = findViewById(R.id.clw_title_lable_dt);
        clw_show_title_cb = findViewById(R.id.clw_show_title_cb);
        clw_content_show_lines_tv = findViewById(R.id.clw_content_show_lines_tv);
        clw_content_show_lines_seekbar = findViewById(R.id.clw_content_show_lines_seekbar);
        clw_font_size_zoom_tv = findViewById(R.id.clw_font_size_zoom_tv);
        clw_font_size_zoom_seekbar = findViewById(R.id.clw_font_size_zoom_seekbar);
        clw_is_sort_mode_desc_cb = findViewById(R.id.clw_is_sort_mode_desc_cb);
        clw_tip_tv = findViewById(R.id.clw_tip_tv);
        clw_show_progress_box = findViewById(R.id.clw_show_progress_box);
        clw_background_color_set_layout = findViewById(R.id.clw_background_color_set_layout);
        clw_bg_preview_v = findViewById(R.id.clw_bg_preview_v);
        clw_font_color_set_layout = findViewById(R.id.clw_font_color_set_layout);
        font_2_color_layout = findViewById(R.id.font_2_color_layout);
        font_2_color_tv = findViewById(R.id.font_2_color_tv);
        clw_font_color_preview_v = findViewById(R.id.clw_font_color_preview_v);
        title_font_color_preview_v = findViewById(R.id.title_font_color_preview_v);
        preview_layout = findViewById(R.id.preview_layout);
        hidden_expired_item_cb = findViewById(R.id.hidden_expired_item_cb);
    }

    @Override
    public void initEvent() {
        // Only the sort mode spinner gets a selection listener. The category, tag, count and
        // holidays spinners, and the top-sort and hide-expired boxes, change without a redraw and
        // are only read at save time.
        clw_is_sort_mode_desc_cb.setOnCheckedChangeListener(this);
        clw_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
        clw_font_size_zoom_seekbar.setOnSeekBarChangeListener(this);
        clw_background_color_set_layout.setOnClickListener(this);
        clw_font_color_set_layout.setOnClickListener(this);
        clw_show_title_cb.setOnCheckedChangeListener(this);
        clw_title_lable_dt.setOnFocusChangeListener(this);
        clw_show_progress_box.setOnCheckedChangeListener(this);
        this.findViewById(R.id.title_font_color_layout).setOnClickListener(this);

        this.findViewById(R.id.choose_style_layout).setOnClickListener(this);
        this.font_2_color_layout.setOnClickListener(this);
        clw_sort_mode_spinner.setOnItemSelectedListener(this);
    }

    /**
     * 加载小部件数据.
     */
    private final void loadWidgetData() {
        BatteryDebugLogger.printBuilder(new StringBuilder("===============isLoad："), this.isLoad, TAG);
        // Skipped while a redraw or bulk fill is in progress, and before any style has been
        // chosen.
        if (isLoad && !StringUtils.isEmpty(this.styleKey)) {
            if(widget_layout == null) {
                // Looked up through the activity, so the first view with the platform background
                // id in the inflated preview is used.
                widget_layout = findViewById(android.R.id.background);
            }
            // Cleared so that the adapter and background updates below cannot re-enter this
            // method.
            isLoad = false;
            AbsListView listView = findViewById(R.id.widget_listView);

            int lines = clw_content_show_lines_seekbar.getProgress();
            int tagType = clw_tag_spinner.getSelectedItemPosition();
            boolean isShowProgress = clw_show_progress_box.isChecked();
            int fontSizeZoom = clw_font_size_zoom_seekbar.getProgress();

            // -----------------------以下设置新的背景和字体颜色预览-----------------
            boolean showTitle = clw_show_title_cb.isChecked();
            View title_layout = findViewById(R.id.title_layout);
            TextView title_tv = findViewById(R.id.title_tv);
            ImageView edit_iv = findViewById(R.id.edit_iv);
            // The title text is refreshed only while it is shown. An empty or blank label falls
            // back to the default widget name.
            if (clw_show_title_cb.isChecked()) {
                String title = clw_title_lable_dt.getText().toString().trim();
                title_tv.setText(StringUtils.isEmpty(title) ? getString(R.string.countdown_list_widget)
                        : title);
            }
            AppUtils.setViewVisibility(title_layout, showTitle);
            // A title color is applied only once one has been chosen; otherwise the layout's own
            // colors remain.
            if (titleColorInt != -1) {
                AppUtils.setTextViewColor(title_tv, titleColorInt);
                AppUtils.setImageViewColor(edit_iv, titleColorInt);
            }

            // A preview list freshly inflated for a new style has no adapter, so one is built from
            // the current settings. Otherwise the existing adapter is updated in place.
            if (listView.getAdapter() == null) {
                CountdownListWidgetExampleAdapter adapter = new CountdownListWidgetExampleAdapter(this,
                        this.styleKey);
                adapter.setContentLines(lines);
                adapter.setFont_color(colorInt);
                adapter.setFont_color2(colorInt2);
                adapter.setTagType(tagType);
                adapter.setShowProgress(isShowProgress);
                adapter.setFont_size_int(fontSizeZoom);
                adapter.setHiddenExpiredItem(hidden_expired_item_cb.isChecked());
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Adapter oldAdapter = listView.getAdapter();
                // An adapter of any other type is left untouched.
                if (oldAdapter instanceof CountdownListWidgetExampleAdapter) {
                    CountdownListWidgetExampleAdapter adapter = (CountdownListWidgetExampleAdapter) oldAdapter;
                    adapter.setContentLines(lines);
                    adapter.setFont_color(colorInt);
                    adapter.setFont_color2(colorInt2);
                    adapter.setTagType(tagType);
                    adapter.setShowProgress(isShowProgress);
                    adapter.setFont_size_int(fontSizeZoom);
                    adapter.setHiddenExpiredItem(hidden_expired_item_cb.isChecked());
                    adapter.notifyDataSetChanged();
                }
            }
            // Paints the preview root with the current background choice and the widget id from
            // WidgetCommUtils.
            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            isLoad = true;
        }
    }


    @Override
    public boolean initWidgetData(MagicWidgetModel widgetData) {
        // Fills every control from a stored widget and its JSON attribute config, then redraws
        // once. Returns false only for null input; a missing config is replaced by a default one.
        if (widgetData == null) {
            return false;
        }
        CountDownListWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widgetData,
                CountDownListWidgetAttrConfig.class);
        if (config == null) {
            config = new CountDownListWidgetAttrConfig();
        }

        isLoad = false;
        addFrom = widgetData.getAdd_from();
        // createtime is taken only when editing and not yet set, so save keeps the widget's
        // original creation time.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetData.getCreatetime();
        }
        styleKey = widgetData.getStyleMode();
        LogUtils.printBuilder(new StringBuilder("styleKey："), styleKey, this.TAG);
        // Records without a style fall back to the first entry in the style list.
        if(StringUtils.isEmpty(styleKey)) {
            styleKey = styleUtils.getStyleList().get(0).getKey();
        }
        // Must run before the colors are read below, because it resets them to -1.
        initWidgetStyle(styleKey);
        String category = widgetData.getContent_category();
        // The category is matched by exact name. A category that is no longer listed leaves the
        // spinner on all.
        if (StringUtils.isNotEmpty(category)) {
            for (int i = 0; i < categoryList.size(); i++) {
                if (category.equals(categoryList.get(i))) {
                    clw_category_spinner.setSelection(i);
                    break;
                }
            }
        }

        String sort_mode = widgetData.getSort_mode();
        if (StringUtils.isNotEmpty(sort_mode)) {
            String[] sortModeValues = getResources().getStringArray(R.array.countdown_sort_mode_values);
            for (int j = 0; j < sortModeValues.length; j++) {
                // Matched case-insensitively against the values array. Using index j as the
                // spinner position relies on the values and spinner entries sharing the same
                // order.
                if (sort_mode.equalsIgnoreCase(sortModeValues[j])) {
                    clw_sort_mode_spinner.setSelection(j, true);
                    break;
                }
            }
        }

        clw_is_sort_mode_desc_cb.setChecked(WidgetCommUtils.getStatus(widgetData.getIs_sort_desc()));

        // config..
        clw_support_top_sort_box.setChecked(WidgetCommUtils.getStatus(config.getIs_support_top_sort()));
        // The progress bar defaults to shown when the config has no stored value.
        clw_show_progress_box.setChecked(StringUtils.isEmpty(config.getIs_show_progress())
                || WidgetCommUtils.getStatus(config.getIs_show_progress()));
        if (config.getTag_type() != null) {
            try {
                // The saved tag type is used directly as a spinner position. Any exception is
                // printed and the spinner keeps its current position.
                clw_tag_spinner.setSelection(config.getTag_type(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int maxCount = NumUtils.getInt(widgetData.getMax_show_count());
        try {
            String[] noteShowCountTitles = getResources().getStringArray(R.array.note_show_num_titles);
            for (int i = 0; i < noteShowCountTitles.length; i++) {
                // The stored count is matched against the spinner titles as text: for example, 20
                // selects the entry titled 20. If nothing matches, the spinner keeps its default.
                if (String.valueOf(maxCount).equalsIgnoreCase(noteShowCountTitles[i])) {
                    clw_show_num_spinner.setSelection(i, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (config.getShow_holidays_count() != null) {
            try {
                // The holidays count is stored as a spinner position, so it is restored with
                // setSelection rather than matched by text.
                clw_show_holidays_spinner.setSelection(NumUtils.getInt(config.getShow_holidays_count()), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        clw_show_title_cb.setChecked(WidgetCommUtils.getStatus(widgetData.getIs_show_title()));
        clw_title_lable_dt.setText(widgetData.getTitle());
        clw_content_show_lines_seekbar.setProgress(NumUtils.getInt(widgetData.getContent_show_lines()));
        // A missing or zero font size keeps the value 0 set by initWidgetStyle.
        if (widgetData.getFont_size() != null && widgetData.getFont_size() > 0) {
            clw_font_size_zoom_seekbar.setProgress(NumUtils.getInt(widgetData.getFont_size()));
        }
        backgroundType = widgetData.getBackground_type();
        backgroundKey = widgetData.getBackground_key();
        background_color = widgetData.getBackground_color();
        // Updates the background swatch in the settings panel; the preview itself is painted by
        // loadWidgetData.
        BackgroundUtils.setViewBackground(clw_bg_preview_v, backgroundType, backgroundKey, background_color);
        colorInt = NumUtils.getIntNeg(widgetData.getFont_color());
        // A result of -1 leaves the font color swatch unchanged.
        if (colorInt != -1) {
            clw_font_color_preview_v.setBackgroundColor(colorInt);
        }
        colorInt2 = NumUtils.getIntNeg(config.getFont_color_2());
        if(colorInt2 != -1) {
            font_2_color_tv.setBackgroundColor(colorInt2);
        }
        // The title color is restored only when it is stored and not -1.
        if (widgetData.getTitle_font_color() != null && widgetData.getTitle_font_color() != -1) {
            titleColorInt = widgetData.getTitle_font_color();
            title_font_color_preview_v.setBackgroundColor(titleColorInt);
        }
        // config..
        hidden_expired_item_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_hidden_expired_item()));
        // Reopens the gate that was closed at the start, then redraws with every restored value.
        isLoad = true;
        loadWidgetData();
        return true;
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
        // The OK action saves the configuration; any other item goes to the default handling.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == CHOOSE_THEME_CODE) {
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    // Only type 2 carries a color. Other types keep the previous background_color.
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(clw_bg_preview_v, backgroundType, backgroundKey, background_color);
                }
                // Redraws even when the theme screen returned without a choice.
                loadWidgetData();
            } else if (requestCode == CHOOSE_FONT_COLOR_CODE || requestCode == CHOOSE_TITLE_FONT_COLOR_CODE || requestCode == CHOOSE_FONT_COLOR_2_CODE) {
                if(requestCode == CHOOSE_FONT_COLOR_CODE) {
                    // The current value is the default, so a result missing CHOOSE_COLOR keeps the
                    // color unchanged.
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    clw_font_color_preview_v.setBackgroundColor(colorInt);
                } else if(requestCode == CHOOSE_FONT_COLOR_2_CODE) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                    font_2_color_tv.setBackgroundColor(colorInt2);
                } else {
                    titleColorInt = data.getIntExtra("CHOOSE_COLOR", titleColorInt);
                    title_font_color_preview_v.setBackgroundColor(titleColorInt);
                }
                loadWidgetData();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
        if (i == R.id.clw_show_title_cb) {

            // Hiding the title is member-only. For a non-member the box is checked again, which
            // re-enters this method with isChecked true and redraws from there.
            if (!isChecked) {
                if (!LoginDataUtils.isMember(this)) {
                    MyTool.showAltDialog(this, 6, getString(R.string.only_member_fun_warn));
                    clw_show_title_cb.setChecked(true);
                    return;
                }
            }
            loadWidgetData();
            // The hide-title tip is appended at most once; the contains check stops repeats on
            // later toggles.
            if (!isChecked && !clw_tip_tv.getText().toString().contains(getString(R.string.to_do_widget_hid_title_tip))) {
                clw_tip_tv.append("\n\n" + getString(R.string.to_do_widget_hid_title_tip));
            }
        } else if (i == R.id.clw_is_sort_mode_desc_cb) {
            // Only the label changes here. The sort direction is read from the box at save time.
            clw_is_sort_mode_desc_cb.setText(isChecked ? R.string.order_desc_with_explain
                    : R.string.order_asc_with_explain);
        } else {
            // The show-progress box lands here and redraws.
            loadWidgetData();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            if (i == R.id.clw_background_color_set_layout) {
                // Each picker opens only when checkMemberTip returns true.
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if( i == R.id.clw_font_color_set_layout || i == R.id.font_2_color_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // Both content color rows share ChooseColorActivity, and the request code
                    // tells onActivityResult which color to set.
                    int reqCode = i == R.id.clw_font_color_set_layout ? CHOOSE_FONT_COLOR_CODE : CHOOSE_FONT_COLOR_2_CODE;
                    ChooseColorActivity.startChoose(this, reqCode);
                }
            } else if (i == R.id.title_font_color_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_TITLE_FONT_COLOR_CODE);
                }
            } else if (i == R.id.choose_style_layout) { //启动选择样式的对话框
                // Reopens the style dialog. A new choice resets colors and font size through
                // initWidgetStyle.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_TYPE_CODE).show();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Builds the widget record from the current controls and saves it. Missing extras, or no
     * usable widget id, show the data exception dialog and save nothing.
     */
    private void onCompletedConfigure() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            int newWidgetId = -1;
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // An edit reuses the old id; a new widget takes the id from the app widget launch
            // extras.
            if (oldWidgetId != -1) {
                newWidgetId = oldWidgetId;
            } else {
                newWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }

            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            MagicWidgetModel widgetData = new MagicWidgetModel();
            CountDownListWidgetAttrConfig config = new CountDownListWidgetAttrConfig();
            widgetData.setWidget_id(newWidgetId);
            // Every saved widget is written with item status 1 and the countdown list widget type.
            widgetData.setItem_status("1");
            widgetData.setWidget_type("WIDGET_TYPE_COUNTDOWN_LIST");
            widgetData.setAdd_from(addFrom);
            widgetData.setStyleMode(styleKey);
            // The all entry yields null, which is stored as an empty category.
            widgetData.setContent_category(StringUtils.or(getSelectCategory(), ""));
            widgetData.setSort_mode(getSortMode());
            widgetData.setIs_sort_desc(WidgetCommUtils.getStatus(clw_is_sort_mode_desc_cb.isChecked()));

            // config..
            config.setIs_support_top_sort(WidgetCommUtils.getStatus(clw_support_top_sort_box.isChecked()));
            config.setIs_show_progress(WidgetCommUtils.getStatus(clw_show_progress_box.isChecked()));
            config.setTag_type(clw_tag_spinner.getSelectedItemPosition());
            config.setFont_color_2(colorInt2);
            config.setIs_hidden_expired_item(WidgetCommUtils.getStatus(hidden_expired_item_cb.isChecked()));
            // config end...

            int maxCount;
            try {
                // The count is taken from the spinner text; a non-numeric entry falls back to 10.
                maxCount = Integer.parseInt(clw_show_num_spinner.getSelectedItem().toString().trim());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                maxCount = 10;
            }
            MyTool.printLog(TAG, "-------------------------------------maxCount：" + maxCount);
            widgetData.setMax_show_count(maxCount);

            config.setShow_holidays_count(clw_show_holidays_spinner.getSelectedItemPosition());

            widgetData.setIs_show_title(WidgetCommUtils.getStatus(clw_show_title_cb.isChecked())); // is
            // show
            // title
            widgetData.setTitle(clw_title_lable_dt.getText().toString()); // title
            // label
            int lines = clw_content_show_lines_seekbar.getProgress();
            // Zero lines are saved as 1, matching the label that onProgressChanged shows.
            widgetData.setContent_show_lines(lines > 0 ? lines : 1); // content
            // show
            // lines
            widgetData.setFont_size(clw_font_size_zoom_seekbar.getProgress());

            // When the background is saved to a file for this widget, the returned path replaces
            // the key.
            final String savePath = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (savePath != null) {
                backgroundKey = savePath;
            }
            widgetData.setBackground_type(backgroundType);
            widgetData.setBackground_key(backgroundKey);
            widgetData.setBackground_color(background_color);
            widgetData.setFont_color(colorInt);
            widgetData.setTitle_font_color(titleColorInt);
            widgetData.setWidget_attr_json(JSON.toJSONString(config));

            // Edits keep the loaded creation time; new widgets are stamped with the current time.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            widgetData.setCreatetime(createtime);
            // The base class receives the record together with the current preview root.
            super.saveWidgetFinish(widgetData, widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    public String getSelectCategory() {
        // Position 0 is the all entry, so it returns null; any other position returns the selected
        // category name.
        if (clw_category_spinner.getSelectedItemPosition() == 0) {
            return null;
        }
        return clw_category_spinner.getSelectedItem().toString();
    }

    public String getSortMode() {
        String[] sortModeValues = getResources().getStringArray(R.array.countdown_sort_mode_values);
        // The spinner position indexes the values array directly, so the spinner entries and this
        // array must list the modes in the same order.
        return sortModeValues[clw_sort_mode_spinner.getSelectedItemPosition()];
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.clw_sort_mode_spinner) {
            String sort_mode = getSortMode();
            // Choosing eventTime switches descending order off; any other mode switches it on.
            clw_is_sort_mode_desc_cb.setChecked(!("eventTime".equalsIgnoreCase(sort_mode)));
        }
        // Runs for every spinner with this listener, although only the sort spinner has one
        // attached.
        loadWidgetData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A non-member who focuses the title field makes it unfocusable, and nothing in this class
        // makes it focusable again.
        if (hasFocus && !LoginDataUtils.checkMemberTip(this)) {
            clw_title_lable_dt.setFocusable(false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i = seekBar.getId();
        if (i == R.id.clw_content_show_lines_seekbar) {
            // Progress 0 is shown as 1 line: for example, progress 0 gives the label 1 and
            // progress 3 gives 3.
            String showLines = String.valueOf(progress > 0 ? progress : 1);
            clw_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, showLines));
        } else if (i == R.id.clw_font_size_zoom_seekbar) {
            clw_font_size_zoom_tv.setText(getString(R.string.font_size_b, progress));
        }
        // Both seek bars redraw the preview; while isLoad is false, this call does nothing.
        loadWidgetData();
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        // Only the style dialog's result is handled here. Code 200 carries the chosen style key as
        // the message, and any other code is ignored.
        if(reqType == REQ_TYPE_CHOOSE_STYLE) {
            try {
                if ("200".equals(result.getCode())) {
                    styleKey = (String) result.getMessage();
                    initWidgetStyle(styleKey);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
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
