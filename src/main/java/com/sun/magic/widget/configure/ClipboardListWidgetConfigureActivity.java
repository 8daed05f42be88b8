/*
 * Configures a clipboard-list home-screen widget. It loads an existing widget record or starts
 * from defaults, then lets the user set the title, the number of content lines, font size, font
 * color and background, and saves the result. onCreate binds the views and listeners, then fills
 * the controls through initWidgetParam, through initWidgetData for an edited widget id, or from
 * the layout defaults. Most change callbacks call loadWidgetData, which copies the controls and
 * the shared fields backgroundType, backgroundKey, background_color and colorInt into an in-page
 * preview. The action-bar OK item calls onCompletedConfigure, which builds a MagicWidgetModel from
 * the same state and passes it, with the preview root, to saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

/**
 * Registers itself as the listener for clicks, checkbox, seekbar, spinner and focus events, so
 * each handler below first checks which view fired.
 */
public class ClipboardListWidgetConfigureActivity extends BaseWidgetConfigureActivity
        implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener
        ,AdapterView.OnItemSelectedListener,SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener{

    private final String TAG = getClass().getSimpleName();

    /**
     * Source tag copied unchanged into the saved model. It comes from the loaded record or from
     * the WIDGET_CONFIG_FROM_KEY intent extra.
     */
    private String addFrom;

    /**
     * Guard for loadWidgetData. While it is false, preview redraws are skipped, so control updates
     * made during loading or inside a redraw do not trigger nested redraws.
     */
    private boolean isLoad = true;

    /**
     * -1 means a new widget. Any other value is the id being edited, and onCompletedConfigure
     * saves under that id instead of the AppWidgetManager id.
     */
    private int oldWidgetId = -1;
    /**
     * Null until it is taken from an edited record or set at save time. A re-saved widget
     * therefore keeps its first creation time.
     */
    private Long createtime;


    private CheckBox clwc_click_title_refresh_cb;
    private EditText clwc_title_lable_dt;
    private CheckBox clwc_show_title_cb;
    private TextView clwc_content_show_lines_tv;
    private SeekBar clwc_content_show_lines_seekbar;
    private TextView clwc_font_size_zoom_tv;
    private SeekBar clwc_font_size_seekbar;
    private TextView clwc_tip_tv;
    private LinearLayout clwc_background_color_set_layout;
    private TextView clwc_bg_preview_v;
    private LinearLayout clwc_font_color_set_layout;
    private TextView clwc_font_color_preview_v;

    /**
     * Preview views, looked up lazily on the first loadWidgetData call that gets past the isLoad
     * guard.
     */
    private View wlcl_widget_layout;
    private View wlcl_title_layout;
    private TextView wlcl_title_tv_p;
    private ImageView wlcl_edit_icon_p;
    private ImageView wlcli_cb_iv;
    private TextView wlcli_content_tv;

    /**
     * Request codes that onActivityResult uses to tell the theme picker's result from the
     * font-color picker's result.
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private String backgroundKey;
    private int background_color= Color.WHITE;
    private int backgroundType = -1;
    /**
     * Font color. The preview treats -1 as "no color". Color.WHITE is 0xFFFFFFFF, which is -1 as
     * an int, so this default also skips coloring.
     */
    private int colorInt= Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_list_widget_configure);

        try {
            initView();
            initEvent();

            // Without the extra this stays -1, which selects the new-widget path below.
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            if (initWidgetParam()){
                MyTool.printLog(TAG,"initWidgetParam ok!");
            }else {
                if (-1 != oldWidgetId) {
                    // Edit mode: hands the edited widget id to the base-class loader.
                    initWidgetData(oldWidgetId);
                }else {
                    if (getIntent() != null) {
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }
                    // New widget: draws the preview from the layout's default control values.
                    loadWidgetData();
                }
            }

            // The labels are set after loading because the loaded record may have moved the
            // seekbars. Note that the font label here uses font_size_b, while onProgressChanged
            // uses fontsize_zoom_for.
            clwc_content_show_lines_tv.setText(getString(R.string.content_show_lines_for,
                    String.valueOf(clwc_content_show_lines_seekbar.getProgress())));
            clwc_font_size_zoom_tv.setText(getString(R.string.font_size_b,
                    clwc_font_size_seekbar.getProgress()));

            //显示备注
            TextView tip_tv= (TextView) findViewById(R.id.clwc_tip_tv);
            // Base tip text. onCheckedChanged may append a hidden-title note to it later.
            tip_tv.setText(getString(R.string.widget_config_tip_base_for,
                    getString(R.string.widget_config_tip_clipboard_list)));
        }catch (Exception e){
            e.printStackTrace();
            MyTool.doException(this,TAG,e);
        }
    }

    @Override
    public void initEvent() {
        clwc_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
        clwc_font_size_seekbar.setOnSeekBarChangeListener(this);
        clwc_background_color_set_layout.setOnClickListener(this);
        clwc_font_color_set_layout.setOnClickListener(this);
        clwc_show_title_cb.setOnCheckedChangeListener(this);
        clwc_title_lable_dt.setOnFocusChangeListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        clwc_click_title_refresh_cb = (CheckBox) findViewById(R.id.clwc_click_title_refresh_cb);
        clwc_title_lable_dt = (EditText) findViewById(R.id.clwc_title_lable_dt);
        clwc_show_title_cb = (CheckBox) findViewById(R.id.clwc_show_title_cb);
        clwc_content_show_lines_tv = (TextView) findViewById(R.id.clwc_content_show_lines_tv);
        clwc_content_show_lines_seekbar = (SeekBar) findViewById(R.id.clwc_content_show_lines_seekbar);
        clwc_font_size_zoom_tv = (TextView) findViewById(R.id.clwc_font_size_zoom_tv);
        clwc_font_size_seekbar = (SeekBar) findViewById(R.id.clwc_font_size_seekbar);
        clwc_tip_tv = (TextView) findViewById(R.id.clwc_tip_tv);
        clwc_background_color_set_layout = (LinearLayout) findViewById(R.id.clwc_background_color_set_layout);
        clwc_bg_preview_v = (TextView) findViewById(R.id.clwc_bg_preview_v);
        clwc_font_color_set_layout = (LinearLayout) findViewById(R.id.clwc_font_color_set_layout);
        clwc_font_color_preview_v = (TextView) findViewById(R.id.clwc_font_color_preview_v);
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidgetModel) {
        if (magicWidgetModel == null) {
            return false;
        }
        isLoad = false;
        addFrom = magicWidgetModel.getAdd_from();
        // Captured only in edit mode, and only the first time, so a later reload cannot overwrite
        // it.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = magicWidgetModel.getCreatetime();
        }

        clwc_show_title_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title()));
        clwc_title_lable_dt.setText(magicWidgetModel.getTitle());
        clwc_click_title_refresh_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity()));

        clwc_content_show_lines_seekbar.setProgress(NumUtils.getInt(magicWidgetModel.getContent_show_lines()));
        // A null or non-positive stored size leaves the seekbar at its current value.
        if (magicWidgetModel.getFont_size() != null && magicWidgetModel.getFont_size() > 0) {
            clwc_font_size_seekbar.setProgress(NumUtils.getInt(magicWidgetModel.getFont_size()));
        }

        backgroundType = magicWidgetModel.getBackground_type();
        backgroundKey = magicWidgetModel.getBackground_key();
        int color = magicWidgetModel.getBackground_color();
        background_color = color;
        BackgroundUtils.setViewBackground(clwc_bg_preview_v, backgroundType, backgroundKey, Integer.valueOf(color));
        colorInt = NumUtils.getInt(magicWidgetModel.getFont_color());
        // -1 is the "no font color" sentinel, so the preview swatch keeps its layout background in
        // that case.
        if (colorInt != -1) {
            clwc_font_color_preview_v.setBackgroundColor(colorInt);
        }

        isLoad = true;
        loadWidgetData();
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled pickers, or results with no data, change nothing.
        if (RESULT_OK == resultCode && result != null) {
            if (CHOOSE_FONT_COLOR_CODE == requestCode) {
                // If the picker omits CHOOSE_COLOR, the current color is kept.
                colorInt =  result.getIntExtra("CHOOSE_COLOR", colorInt);
                clwc_font_color_preview_v.setBackgroundColor(colorInt);
                loadWidgetData();
            }else if (CHOOSE_THEME_CODE == requestCode) {
                boolean isChoose = result.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    backgroundType = result.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = result.getStringExtra("BACKGROUND_KEY");

                    // 2：纯色背景
                    if (backgroundType == 2) {
                        background_color = result.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(clwc_bg_preview_v, backgroundType, backgroundKey,
                            Integer.valueOf(background_color));
                }
                // Redraws even when IS_CHOOSE is false, which leaves the preview unchanged.
                loadWidgetData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.clwc_background_color_set_layout) {
                // Both pickers open only when checkMemberTip returns true. The result arrives in
                // onActivityResult under the matching request code.
                if (LoginDataUtils.checkMemberTip(this)) {
                    //选择主题
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE,
                            true, true);
                }
            } else if (id == R.id.clwc_font_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    //选择普通颜色
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    private void onCompletedConfigure() {
        try {
            // Extras are required even when editing, where the id comes from oldWidgetId instead.
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return ;
            }
            MyTool.printLog(TAG,"========================oldWidgetId："+oldWidgetId);
            // For example, when oldWidgetId is 42, id 42 is saved. When it is -1 and the extra is
            // missing, the id stays -1 and saving stops with a dialog.
            int newWidgetId = oldWidgetId == -1 ? extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : oldWidgetId;
            MyTool.printLog(TAG,"========================newWidgetId："+newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return ;
            }

            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            magicWidgetModel.setWidget_id(newWidgetId);
            // Each save writes the fixed type tag WIDGET_TYPE_CLIPBOARD_LIST with item status "1".
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_CLIPBOARD_LIST");
            magicWidgetModel.setAdd_from(addFrom);

            magicWidgetModel.setIs_show_title(WidgetCommUtils.getStatus(clwc_show_title_cb.isChecked()));
            magicWidgetModel.setTitle(clwc_title_lable_dt.getText().toString());

            int contentShowLinesInt = clwc_content_show_lines_seekbar.getProgress();
            // Keeps at least one content line. A seekbar at 0 is saved as 1, matching the label
            // shown in onProgressChanged.
            contentShowLinesInt = contentShowLinesInt > 0 ? contentShowLinesInt : 1;
            magicWidgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(clwc_click_title_refresh_cb.isChecked()));
            magicWidgetModel.setContent_show_lines(contentShowLinesInt);
            magicWidgetModel.setFont_size(clwc_font_size_seekbar.getProgress());
            // The background is stored under the new widget id. A null return keeps the current
            // key.
            String backgroundKeyTemp = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
            if (backgroundKeyTemp != null) {
                backgroundKey = backgroundKeyTemp;
            }

            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);
            magicWidgetModel.setFont_color(colorInt);

            // A new widget gets the current time. An edited one keeps the time captured in
            // initWidgetData.
            createtime = createtime == null ? System.currentTimeMillis() : createtime;
            magicWidgetModel.setCreatetime(createtime);

            // The preview root is handed over together with the model, so the base class receives
            // the rendered layout as well as the settings.
            super.saveWidgetFinish(magicWidgetModel, wlcl_widget_layout);
        }catch (Exception e){
            AppUtils.doException(this,TAG,e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.clwc_show_title_cb) {
            // Hiding the title is limited to members. For non-members the box is forced back to
            // checked, which fires this listener again with true, and that call redraws.
            if (!b && !LoginDataUtils.isMember(this)) {
                MyTool.showAltDialog(this, 6, getString(R.string.only_member_fun_warn));
                clwc_show_title_cb.setChecked(true);
                return;
            }
            loadWidgetData();
            if (!b) {
                //关闭标题栏时，追加提示
                String click_title_refresh_tip_str = getString(R.string.to_do_widget_hid_title_tip);
                // The contains check keeps repeated toggles from appending the same note more than
                // once.
                if (!clwc_tip_tv.getText().toString().contains(click_title_refresh_tip_str)) {
                    clwc_tip_tv.append("\n\n" + click_title_refresh_tip_str);
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        loadWidgetData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {
        int id = seekBar.getId();
        if (id == R.id.clwc_content_show_lines_seekbar) {
            //显示内容行数，最少一行
            int contentShowLinesInt = i > 0 ? i : 1;
            clwc_content_show_lines_tv.setText(getString(R.string.content_show_lines_for,
                    String.valueOf(contentShowLinesInt)));
        } else if (id == R.id.clwc_font_size_seekbar) {
            clwc_font_size_zoom_tv.setText(getString(R.string.fontsize_zoom_for,
                    String.valueOf(i)));
        }
        // Either seekbar triggers a full preview redraw.
        loadWidgetData();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /** 加载（或刷新）widget的数据 */
    private final void loadWidgetData() {
        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        // Returns without drawing while loading or while a redraw is already running.
        if (!isLoad) {
            return;
        }
        // Cleared for the duration of the redraw and set again at the end. If a step throws, it
        // stays false and later redraws are skipped.
        isLoad = false;

        if (wlcl_widget_layout == null) {
            // android.R.id.background is the preview root. It is also what onCompletedConfigure
            // passes to saveWidgetFinish.
            wlcl_widget_layout = findViewById(android.R.id.background);
            wlcl_title_layout = findViewById(R.id.wlcl_title_layout);
            wlcl_title_tv_p = (TextView) findViewById(R.id.wlcl_title_tv_p);
            wlcl_edit_icon_p = (ImageView) findViewById(R.id.wlcl_edit_icon_p);
            wlcli_cb_iv = (ImageView) findViewById(R.id.wlcli_cb_iv);

            wlcli_content_tv = (TextView) findViewById(R.id.wlcli_content_tv);
            wlcli_content_tv.setText(R.string.widget_config_tip_clipboard_list);
        }
        if (clwc_show_title_cb.isChecked()) {
            String title = clwc_title_lable_dt.getText().toString().trim();
            // A blank or whitespace-only title previews as the default clipboard-list widget name.
            title = StringUtils.isEmpty(title) ? getString(R.string.clipboard_list_widget) : title;
            wlcl_title_tv_p.setText(title);
            wlcl_title_layout.setVisibility(View.VISIBLE);
        }else {
            wlcl_title_layout.setVisibility(View.GONE);
        }

        int fontSizeInt = clwc_font_size_seekbar.getProgress();
        // The seekbar progress is used directly as sp. A progress of 14 gives 14sp text for both
        // the title and the content.
        wlcl_title_tv_p.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
        wlcli_content_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeInt);
        int colorTemp = colorInt;
        // With colorInt at -1, the text and icons keep their layout colors.
        if (colorTemp != -1) {
            wlcl_title_tv_p.setTextColor(colorTemp);
            wlcli_content_tv.setTextColor(colorTemp);
            wlcl_edit_icon_p.setColorFilter(colorTemp);
            wlcli_cb_iv.setColorFilter(colorTemp);
        }

        // The background is drawn with the same type, key and color that are saved, scoped to the
        // id from WidgetCommUtils.getWidgetId.
        BackgroundUtils.setViewBackground(wlcl_widget_layout, backgroundType, backgroundKey,
                Integer.valueOf(background_color), this, WidgetCommUtils.getWidgetId(this));

        isLoad = true;
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        // When focus arrives and checkMemberTip returns false, the title field is made
        // unfocusable. Nothing in this class makes it focusable again.
        if (isFocused && !LoginDataUtils.checkMemberTip(this)) {
            clwc_title_lable_dt.setFocusable(false);
        }
    }

}
