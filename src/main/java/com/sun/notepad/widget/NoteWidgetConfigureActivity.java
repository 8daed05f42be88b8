/*
 * Configures a note-list home-screen widget: it binds the settings controls, draws a live preview
 * of the chosen style and saves the settings as a MagicWidgetModel with a JSON attribute config.
 * onCreate inflates the layout, binds views, creates WidgetStyleUtils, loads categories and
 * attaches listeners. It then either returns when the base class's initWidgetParam succeeds,
 * restores an existing widget by id, or opens the style dialog whose result reaches
 * onRequestComplete and inflates the preview through initWidgetStyle. Control listeners and picker
 * results call loadWidgetData, which redraws the preview from the current control values and color
 * fields only while isLoad is true. The confirm menu item runs onCompletedConfigure, which
 * assembles the model, saves it through the base class and starts an update of every note-list
 * widget.
 */
package com.sun.notepad.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.NoteListWidgetAttrConfig;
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
import com.sun.magic.widget.adapter.NoteListWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * 记事列表小部件配置
 */
public class NoteWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Log tag used by every log call in this class.
     */
    private final String TAG = "NoteWidgetConfigureActivity";

    /**
     * The basic and advanced settings panels; the ct_label_rg radio handler shows one and hides
     * the other.
     */
    private LinearLayout base_set_layout, adv_set_layout;

    /**
     * Key of the chosen preview style; loadWidgetData does nothing while it is empty, and the keys
     * N_1 to N_6 get the title bar handling.
     */
    private String styleKey;
    private CheckBox nw_show_widget_title_box, nw_show_note_time_box, nw_show_note_title_box, nw_show_note_content_box, nw_click_speak_box,
            nw_show_widget_title_line_box;
    private EditText nw_title_lable_text_input_v;
    private TextView nw_title_lable_color_preview_v,  nw_note_time_color_preview_v,
            nw_note_title_color_preview_v, nw_note_content_color_preview_v,
            nw_content_show_lines_text, bg_preview_v, nw_fontsize_zoom_text;

    private Spinner nw_show_num_spinner, nw_sort_mode_spinner, nw_click_do_spinner, nw_note_category_spinner;
    private SeekBar nw_content_show_lines_seekbar, nw_fontsize_zoom_seekbar;
    private LinearLayout nw_title_lable_color_layout, nw_note_time_color_layout,
            nw_note_title_color_layout, nw_note_content_color_layout, background_choose_layout;
    private WidgetStyleUtils styleUtils;
    private ViewGroup preview_layout, widget_layout;

    /**
     * -1 means a new widget; otherwise the id comes from the "oldWidgetId" extra, is restored on
     * create and is used instead of EXTRA_APPWIDGET_ID when saving.
     */
    private int oldWidgetId = -1;


    /**
     * loadWidgetData redraws only while this is true; initWidgetData and initWidgetStyle clear it
     * during bulk control updates, each of which would otherwise fire a listener and redraw, then
     * set it back and redraw once.
     */
    private boolean isLoad = true;//初始化时是否加载小部件数据以及控件回显，而不是外部数据的更改
    /**
     * Target of the pending color pick, read in onActivityResult: 1 title label, 2 note time, 3
     * note title, 4 note content, 5 background.
     */
    private int choose_color_type;


    /**
     * Stays null for a new widget until the first save stamps it; when editing an old widget it is
     * copied once from the saved model so re-saving keeps the original value.
     */
    private Long createtime;

    /**
     * -1 means no custom color: the preview keeps the layout's default and the swatch is left
     * untouched.
     */
    private int title_label_font_color = -1, time_font_color = -1, title_font_color = -1, content_font_color = -1;

    /**
     * Origin tag copied from a loaded model; onCompletedConfigure stores "COMM" when it is empty.
     */
    private String addFrom;

    /**
     * Spinner entries: index 0 is the "all" label, followed by the category names from the DAO, so
     * getSelectCategory treats index 0 as no filter.
     */
    private List<String> categorys = new ArrayList<>();

    // Category position set while restoring a saved widget; its selection callback keeps the restored title.
    private int restoredCategoryPosition = -1;


    //=======================================ActivityCode===================================
    private final int CHOOSE_CLONE_WIDGET_CODE = 28;
    /**
     * Request codes matched in onActivityResult; they must stay distinct from the other request
     * codes this activity uses (28, 19 and 1).
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;


    /**
     * 显示颜色选择界面
     */
    public void showColorDialog(int choose_color_type) {
        // The target is stored before launching, so a second call before the result arrives
        // redirects that result to the newer target.
        this.choose_color_type = choose_color_type;
        ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
    }
    /**
     * backgroundType -1 means no background chosen and loadWidgetData then leaves the preview
     * background alone; onActivityResult reads a color only for type 2, and initWidgetStyle keeps
     * type 3 across style switches.
     */
    private int background_color = -1, backgroundType = -1;
    /**
     * Passed together with the type and color to BackgroundUtils for both the swatch and the
     * preview.
     */
    private String backgroundKey;

    /**
     * 加载界面控件
     */
    @Override
    public final void initView() {
        // Base views are bound first; every field below must be bound before onCreate calls
        // loadCategory and setViewListener.
        super.initView();
        nw_click_do_spinner = (Spinner) findViewById(R.id.nw_click_do_spinner);
        nw_show_widget_title_box = (CheckBox) findViewById(R.id.nw_show_widget_title_box);
        nw_show_note_time_box = (CheckBox) findViewById(R.id.nw_show_note_time_box);
        nw_show_note_title_box = (CheckBox) findViewById(R.id.nw_show_note_title_box);
        nw_show_note_content_box = (CheckBox) findViewById(R.id.nw_show_note_content_box);
        nw_title_lable_text_input_v = (EditText) findViewById(R.id.nw_title_lable_text_input_v);
        nw_content_show_lines_text = (TextView) findViewById(R.id.nw_content_show_lines_text);
        nw_content_show_lines_seekbar = (SeekBar) findViewById(R.id.nw_content_show_lines_seekbar);

        nw_title_lable_color_layout = (LinearLayout) findViewById(R.id.nw_title_lable_color_layout);
        nw_title_lable_color_preview_v = (TextView) findViewById(R.id.nw_title_lable_color_preview_v);

        nw_note_time_color_layout = (LinearLayout) findViewById(R.id.nw_note_time_color_layout);
        nw_note_time_color_preview_v = (TextView) findViewById(R.id.nw_note_time_color_preview_v);

        nw_note_title_color_layout = (LinearLayout) findViewById(R.id.nw_note_title_color_layout);
        nw_note_title_color_preview_v = (TextView) findViewById(R.id.nw_note_title_color_preview_v);

        nw_note_content_color_layout = (LinearLayout) findViewById(R.id.nw_note_content_color_layout);
        nw_note_content_color_preview_v = (TextView) findViewById(R.id.nw_note_content_color_preview_v);


        background_choose_layout = (LinearLayout) findViewById(R.id.background_choose_layout);
        bg_preview_v = (TextView) findViewById(R.id.bg_preview_v);

        nw_click_speak_box = (CheckBox) findViewById(R.id.nw_click_speak_box);
        nw_show_num_spinner = (Spinner) findViewById(R.id.nw_show_num_spinner);
        nw_show_widget_title_line_box = (CheckBox) findViewById(R.id.nw_show_widget_title_line_box);
        nw_sort_mode_spinner = (Spinner) findViewById(R.id.nw_sort_mode_spinner);

        nw_fontsize_zoom_text = (TextView) findViewById(R.id.nw_fontsize_zoom_text);
        nw_fontsize_zoom_seekbar = (SeekBar) findViewById(R.id.nw_fontsize_zoom_seekbar);

        nw_note_category_spinner = (Spinner) findViewById(R.id.nw_note_category_spinner);

        preview_layout = (ViewGroup) findViewById(R.id.preview_layout);
        // The panel switch is wired here rather than in setViewListener; the handler is the
        // RadioGroup overload of onCheckedChanged.
        RadioGroup rg = (RadioGroup) findViewById(R.id.ct_label_rg);
        rg.setOnCheckedChangeListener(this);


        base_set_layout = (LinearLayout) findViewById(R.id.base_set_layout);
        adv_set_layout = (LinearLayout) findViewById(R.id.adv_set_layout);
    }


    /**
     * Restores every control from a saved model and returns false only for a null model. The style
     * must be applied first, because initWidgetStyle resets colors, background type and font zoom,
     * and the values restored after it would otherwise be wiped.
     */
    @Override
    public boolean initWidgetData(final MagicWidgetModel mw) {
        if (null == mw) {
            return false;
        }
        // The note-list attributes live in the model's JSON; a default config is used when none is
        // returned, so the getters below still run.
        NoteListWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(mw, NoteListWidgetAttrConfig.class);
        if (null == attrConfig) {
            attrConfig = new NoteListWidgetAttrConfig();
        }
        // Redraws are held off here, though initWidgetStyle sets isLoad back to true once the
        // style is applied, so later control updates redraw again.
        isLoad = false;
        MyTool.printLog(TAG, "=====================oldWidgetId：" + oldWidgetId);
        addFrom = mw.getAdd_from();
        // The creation time is copied only when editing an existing widget and only if it was not
        // already captured.
        if (-1 != oldWidgetId && null == createtime) {
            createtime = mw.getCreatetime();
        }


        styleKey = mw.getStyleMode();
        LogUtils.logAppended(new StringBuilder("styleKey："), styleKey, TAG);
        // An empty key, or any key of two characters or fewer, falls back to the first style in
        // the list; "N_3" has three characters and is kept.
        if (StringUtils.isEmpty(styleKey) || styleKey.length() <= 2) {
            List<WidgetStyleInfo> list = styleUtils.getStyleList();
            styleKey = list.get(0).getKey();
        }
        initWidgetStyle(styleKey);


        // The stored click action maps directly to a spinner position; the selection listener then
        // shows or hides the speak box.
        nw_click_do_spinner.setSelection(NumUtils.getInt(attrConfig.getClick_do()));


        // The saved count maps to a spinner index by upper bounds 10, 15, 30, 50 and 100: 5 gives
        // 0, 20 gives 2, 80 gives 4. A count above 100 keeps index 0. The save path parses the
        // selected item's text back into a count.
        int num = NumUtils.getInt(mw.getMax_show_count());
        int spinnerNum = 0;
        if (num <= 10) {
            spinnerNum = 0;
        } else if (num <= 15) {
            spinnerNum = 1;
        } else if (num <= 30) {
            spinnerNum = 2;
        } else if (num <= 50) {
            spinnerNum = 3;
        } else if (num <= 100) {
            spinnerNum = 4;
        }
        LogUtils.logPrefixedInt(spinnerNum, "===============showNumIndex：", TAG);
        nw_show_num_spinner.setSelection(spinnerNum);

        // WidgetCommUtils.getStatus turns the stored status into a boolean here, and the save path
        // uses it to turn booleans back into a status.
        nw_show_widget_title_box.setChecked(WidgetCommUtils.getStatus(mw.getIs_show_title()));
        nw_show_note_time_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_note_time()));
        nw_show_note_title_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_note_title()));
        nw_show_note_content_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_note_content()));
        nw_click_speak_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_click_speak()));


        // A null or empty saved title leaves the input's current text.
        String title_lable = mw.getTitle();
        if (null != title_lable && !title_lable.isEmpty()) {
            nw_title_lable_text_input_v.setText(title_lable);
        }


        // The label shows the raw progress here, while onProgressChanged shows at least 1.
        int lines = NumUtils.getInt(mw.getContent_show_lines());
        nw_content_show_lines_seekbar.setProgress(lines);
        Object[] objects = {String.valueOf(nw_content_show_lines_seekbar.getProgress())};
        nw_content_show_lines_text.setText(getString(R.string.note_content_show_lines_for, objects));


        // The background is restored only when a type is stored and it is not -1; the swatch is
        // painted with the same type, key and color the preview will use.
        if (null != mw.getBackground_type() && -1 != mw.getBackground_type()) {
            backgroundType = NumUtils.getInt(mw.getBackground_type());
            backgroundKey = mw.getBackground_key();
            background_color = NumUtils.getInt(mw.getBackground_color());
            BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }


        // Each stored color of -1 is kept as "no custom color" and the swatch is not repainted.
        title_label_font_color = NumUtils.getInt(mw.getTitle_font_color());
        if (-1 != title_label_font_color) {
            nw_title_lable_color_preview_v.setBackgroundColor(title_label_font_color);
        }

        time_font_color = NumUtils.getInt(attrConfig.getTime_font_color());
        if (-1 != time_font_color) {
            nw_note_time_color_preview_v.setBackgroundColor(time_font_color);
        }


        title_font_color = NumUtils.getInt(attrConfig.getTitle_font_color());
        if (-1 != title_font_color) {
            nw_note_title_color_preview_v.setBackgroundColor(title_font_color);
        }


        content_font_color = NumUtils.getInt(attrConfig.getContent_font_color());
        if (-1 != content_font_color) {
            nw_note_content_color_preview_v.setBackgroundColor(content_font_color);
        }
        nw_show_widget_title_line_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_widget_title_line()));

        // Sort mode is stored as the string form of the spinner position, as written by
        // onCompletedConfigure.
        int index = Integer.parseInt(mw.getSort_mode());
        nw_sort_mode_spinner.setSelection(index);


        // Zoom is restored only when it is above -1; initWidgetStyle has already set the bar to 0.
        // The label always shows the stored value.
        int fontsize_zoom_int = NumUtils.getInt(mw.getFont_size());
        if (fontsize_zoom_int > -1) {
            nw_fontsize_zoom_seekbar.setProgress(fontsize_zoom_int);
        }
        Object[] objects2 = {String.valueOf(fontsize_zoom_int)};
        nw_fontsize_zoom_text.setText(getString(R.string.note_fontsize_zoom_for, objects2));


        // The saved category name is matched against the spinner entries. Its position is recorded
        // so the selection callback it triggers does not overwrite the restored title. An
        // unmatched name leaves the current selection.
        String category = mw.getContent_category();
        if (!MyTool.isEmpty(category)) {
            for (int i = 0; i < categorys.size(); i++) {
                if (category.equals(categorys.get(i))) {
                    restoredCategoryPosition = i;
                    nw_note_category_spinner.setSelection(i);
                    break;
                }
            }
        }


        // All values are now in place, so the preview is drawn once from them.
        isLoad = true;
        loadWidgetData();


        //会员逻辑判断
        if (LoginDataUtils.isMExp(this) != 5) {
            nw_title_lable_text_input_v.setEnabled(false);
            nw_title_lable_text_input_v.setHint(R.string.membership_function);
        }


        return true;
    }


    /**
     * 加载预览效果
     */
    private void loadWidgetData() {
        // The preview's background view is looked up lazily as android.R.id.background inside the
        // inflated style; initWidgetStyle clears it whenever it inflates a new layout.
        if (isLoad && !StringUtils.isEmpty(styleKey)) {
            if (null == widget_layout) {
                widget_layout = (ViewGroup) findViewById(android.R.id.background);
            }
            //取配置参数========================================================
            final String title_lable = AppUtils.getString(nw_title_lable_text_input_v);
            final int fontsize_zoom_int = nw_fontsize_zoom_seekbar.getProgress();
            final int content_show_lines_int = nw_content_show_lines_seekbar.getProgress();
            final boolean show_time = nw_show_note_time_box.isChecked(), show_note_title = nw_show_note_title_box.isChecked(),
                    show_note_content = nw_show_note_content_box.isChecked(), show_title = nw_show_widget_title_box.isChecked();


            // Only the N_1 to N_6 styles have the title bar views; other styles skip this block.
            if ("N_1".equals(styleKey) || "N_2".equals(styleKey) || "N_3".equals(styleKey) ||
                    "N_4".equals(styleKey) || "N_5".equals(styleKey) || "N_6".equals(styleKey)
                    ) {//标题
                View title_layout = findViewById(R.id.snw_title_layout);
                TextView title_tv = (TextView) findViewById(R.id.snw_title_tv);
                ImageView edit_icon = (ImageView) findViewById(R.id.snw_edit_icon);

                AppUtils.setViewVisibility(title_layout, show_title);
                if (show_title) {
                    if (-1 != title_label_font_color) {
                        AppUtils.setTextViewColor(title_tv, title_label_font_color);
                        AppUtils.setImageViewColor(edit_icon, title_label_font_color);
                    }

                    // An empty title input shows the default app title in the preview.
                    if (!title_lable.isEmpty()) {
                        title_tv.setText(title_lable);
                    } else {
                        title_tv.setText(R.string.magic_notepad);
                    }
                    // Title size is 14sp plus the zoom, so zoom 3 gives 17sp; zoom 0 keeps the
                    // layout's size.
                    if (fontsize_zoom_int > 0) {
                        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (14 + fontsize_zoom_int));
                    }
                }

                // N_4, N_5 and N_6 skip the title line view; the other styles here show it
                // according to its checkbox.
                if (!"N_4".equals(styleKey) && !"N_5".equals(styleKey) && !"N_6".equals(styleKey)) {
                    TextView line_tv = (TextView) findViewById(R.id.snw_title_line);
                    AppUtils.setViewVisibility(line_tv, nw_show_widget_title_line_box.isChecked());
                }
            }


            // Every style layout is expected to contain widget_listView. The sample adapter is
            // created once per inflated layout, and later calls push the new settings into that
            // same adapter and notify it.
            AbsListView widget_v = (AbsListView) findViewById(R.id.widget_listView);
            if (null == widget_v.getAdapter()) {
                NoteListWidgetExampleAdapter adapter = new NoteListWidgetExampleAdapter(this, styleKey);
                adapter.setContentLines(content_show_lines_int);
                adapter.setShow_note_time(show_time);
                adapter.setShow_note_title(show_note_title);
                adapter.setShow_note_content(show_note_content);

                adapter.setTime_font_color(time_font_color);
                adapter.setTitle_font_color(title_font_color);
                adapter.setContent_font_color(content_font_color);

                adapter.setFont_size_zoom_int(fontsize_zoom_int);

                widget_v.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // An adapter of any other type is left untouched.
                if (widget_v.getAdapter() instanceof NoteListWidgetExampleAdapter) {
                    NoteListWidgetExampleAdapter adapter = (NoteListWidgetExampleAdapter) widget_v.getAdapter();
                    adapter.setContentLines(content_show_lines_int);
                    adapter.setShow_note_time(show_time);
                    adapter.setShow_note_title(show_note_title);
                    adapter.setShow_note_content(show_note_content);

                    adapter.setTime_font_color(time_font_color);
                    adapter.setTitle_font_color(title_font_color);
                    adapter.setContent_font_color(content_font_color);

                    adapter.setFont_size_zoom_int(fontsize_zoom_int);

                    adapter.notifyDataSetChanged();
                }
            }


            //加载背景色=========================================================================
            if (backgroundType != -1) {
                BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
            }
        }
    }


    /**
     * Swaps the preview for the style's layout and resets per-style settings; an unknown key
     * changes nothing. It reads the styleKey field rather than key for the time box, so callers
     * assign styleKey before calling.
     */
    private void initWidgetStyle(String key) {
        LogUtils.logJoined("=========================key:", key, TAG);
        WidgetStyleInfo info = styleUtils.findStyle(key);
        if (null != info) {
            preview_layout.removeAllViews();
            // The style height is in dp and is converted to pixels; a height of 0 or less keeps
            // the current height.
            if (info.getHeight() > 0) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, info.getHeight());
            }

            // The layout is inflated without attaching and then added, so it takes layout params
            // from preview_layout.
            View item = LayoutInflater.from(this).inflate(info.getResId(), preview_layout, false);
            preview_layout.addView(item);

            // Cleared so that loadWidgetData looks up the background view again in the new layout.
            widget_layout = null;
            isLoad = false;
            // Any chosen background other than type 3 is dropped when the style changes.
            if (backgroundType != 3) {
                backgroundType = -1;
            }
            // A new style starts with default colors; initWidgetData restores saved colors only
            // after calling this.
            title_label_font_color = -1;
            time_font_color = -1;
            title_font_color = -1;
            content_font_color = -1;

            // Zoom is reset to 0 and the label updated to match.
            nw_fontsize_zoom_seekbar.setProgress(0);
            Object[] objects2 = {String.valueOf(nw_fontsize_zoom_seekbar.getProgress())};
            nw_fontsize_zoom_text.setText(getString(R.string.fontsize_zoom_for, objects2));

            // The time box starts unchecked only for N_4 and checked for every other style.
            nw_show_note_time_box.setChecked(!"N_4".equals(styleKey));

            isLoad = true;
            loadWidgetData();
        }
    }

    /**
     * 加载默认分类
     */
    private void loadCategory() {
        // Entries are appended, not replaced, so this runs once, from onCreate, before any saved
        // category is matched.
        try {
            categorys.add(getString(R.string.all));
            List<CategoryData> list = NoteDataDaoImpl.getInstance(this).queryCategoryDatas(0);
            if (list != null && !list.isEmpty()) {
                for (CategoryData cd : list) {
                    categorys.add(cd.getCategory_name());
                }
            }
            ArrayAdapter cate_adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, categorys);

            cate_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            nw_note_category_spinner.setAdapter(cate_adapter);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastLongTip(this, R.string.program_error);
            MyTool.saveExceptionLog(this, "loadCategory", e);

        }

    }


    /**
     * 完成小部件配置
     */
    private void onCompletedConfigure() {
        // Missing extras, or a widget id that cannot be resolved, show the data-exception dialog
        // and return without saving.
        Bundle extras = getIntent().getExtras();
        if (null == extras) {
            MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
            return;
        }
        LogUtils.logAppendedInt(new StringBuilder("oldWidgetId："), oldWidgetId, TAG);
        // An edited widget keeps its own id and a new one uses the launcher's EXTRA_APPWIDGET_ID:
        // with oldWidgetId 42 the id is 42 whatever the extra holds.
        int widgetId = (oldWidgetId == -1 ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                : oldWidgetId);

        LogUtils.logPrefixedInt(widgetId, "widgetid：", TAG);
        if (-1 == widgetId) {
            MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
            return;
        }
        MyTool.ToastTip(this, R.string.doing);
        try {
            //组装数据===========================================================================
            MagicWidgetModel mw = new MagicWidgetModel();

            NoteListWidgetAttrConfig attrConfig = new NoteListWidgetAttrConfig();


            mw.setWidget_id(widgetId);
            mw.setItem_status("1");
            mw.setWidget_type("WIDGET_TYPE_NOTE_LIST");
            if(StringUtils.isEmpty(addFrom)){
                addFrom = "COMM";
            }
            mw.setAdd_from(addFrom);


            mw.setStyleMode(styleKey);

            // 5 is used when the selected item's text is not an integer.
            int max_show_count = 5;
            try {
                String num = nw_show_num_spinner.getSelectedItem().toString().trim();
                max_show_count = Integer.parseInt(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mw.setMax_show_count(max_show_count);

            attrConfig.setClick_do(nw_click_do_spinner.getSelectedItemPosition());

            mw.setIs_show_title(WidgetCommUtils.getStatus(nw_show_widget_title_box.isChecked()));
            attrConfig.setIs_show_note_time(WidgetCommUtils.getStatus(nw_show_note_time_box.isChecked()));
            attrConfig.setIs_show_note_title(WidgetCommUtils.getStatus(nw_show_note_title_box.isChecked()));
            attrConfig.setIs_show_note_content(WidgetCommUtils.getStatus(nw_show_note_content_box.isChecked()));
            attrConfig.setIs_click_speak(WidgetCommUtils.getStatus(nw_click_speak_box.isChecked()));
            mw.setTitle(nw_title_lable_text_input_v.getText().toString());


            int lines_int = nw_content_show_lines_seekbar.getProgress();
            // A progress of 0 is saved as 1 line, matching the minimum shown by the label.
            mw.setContent_show_lines(lines_int > 0 ? lines_int : 1);

            mw.setFont_size(nw_fontsize_zoom_seekbar.getProgress());


            mw.setTitle_font_color(title_label_font_color);


            attrConfig.setTime_font_color(time_font_color);
            attrConfig.setTitle_font_color(title_font_color);
            attrConfig.setContent_font_color(content_font_color);


            mw.setBackground_type(backgroundType);
            mw.setBackground_key(backgroundKey);
            mw.setBackground_color(background_color);
            attrConfig.setIs_show_widget_title_line(WidgetCommUtils.getStatus(nw_show_widget_title_line_box.isChecked()));

            // The position is stored as a string; initWidgetData parses it back with
            // Integer.parseInt.
            mw.setSort_mode(String.valueOf(nw_sort_mode_spinner.getSelectedItemPosition()));

            // The "all" entry yields null and is stored as an empty string; initWidgetData skips
            // the category match for an empty value.
            String select_cate = getSelectCategory();
            mw.setContent_category(StringUtils.or(select_cate, ""));

            // A new widget is stamped at its first save; an edited one keeps the time captured in
            // initWidgetData.
            if (null == createtime) {
                createtime = System.currentTimeMillis();
            }
            mw.setCreatetime(createtime);

            //保存小部件参数
            mw.setWidget_attr_json(JSON.toJSONString(attrConfig));
            // The base class receives the preview layout along with the model.
            super.saveWidgetFinish(mw, widget_layout);


            //更新所有此类型的小部件
            UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_NOTE_LIST", false);


        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

    }

    /**
     * Returns null for position 0, the "all" entry, and the selected category name otherwise.
     */
    public String getSelectCategory() {
        String select_cate = null;
        if (nw_note_category_spinner.getSelectedItemPosition() != 0) {
            select_cate = nw_note_category_spinner.getSelectedItem().toString();
        }

        return select_cate;
    }
    /**
     * Request type given to ChooseDateTimeStyleDialog and matched in onRequestComplete.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    /**
     * Each branch acts only on RESULT_OK with non-null data; anything else falls through without
     * changes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyTool.printLog("onActivityResult", "requestCode is ：" + requestCode);
        MyTool.printLog("onActivityResult", "resultCode is ：" + resultCode);

        try {
            if (requestCode == CHOOSE_CLONE_WIDGET_CODE && resultCode == Activity.RESULT_OK && data != null) {
                // A chosen widget's id is handed to the int overload of initWidgetData so that its
                // settings are cloned into the controls.
                int widget_id = data.getIntExtra("widgetid", -1);
                MyTool.printLog("==============CHOOSE_CLONE_WIDGET：" + widget_id);
                if (-1 != widget_id) {
                    initWidgetData(widget_id);
                    return;
                }
            } else if (requestCode == CHOOSE_FONT_COLOR_CODE && resultCode == Activity.RESULT_OK && data != null) {
                // -1 is treated as no color chosen and changes nothing.
                int color = data.getIntExtra("CHOOSE_COLOR", -1);
                if (-1 != color) {
                    if (choose_color_type == 1) {
                        title_label_font_color = color;
                        nw_title_lable_color_preview_v.setBackgroundColor(color);
                    } else if (choose_color_type == 2) {
                        time_font_color = color;
                        nw_note_time_color_preview_v.setBackgroundColor(color);
                    } else if (choose_color_type == 3) {
                        title_font_color = color;
                        nw_note_title_color_preview_v.setBackgroundColor(color);
                    } else if (choose_color_type == 4) {
                        content_font_color = color;
                        nw_note_content_color_preview_v.setBackgroundColor(color);

                    } else if (choose_color_type == 5) {
                        background_color = color;
                        bg_preview_v.setBackgroundColor(color);
                    }
                    // The preview is redrawn with the new color.
                    loadWidgetData();
                    return;
                }
            } else if (requestCode == CHOOSE_THEME_CODE && resultCode == Activity.RESULT_OK && data != null) {//背景类型
                // When IS_CHOOSE is false the background is kept, but the preview is still
                // redrawn. A color is read only for type 2; other types keep the previous color.
                boolean is_choose = data.getBooleanExtra("IS_CHOOSE", false);
                if (is_choose) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
                }
                loadWidgetData();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }


    /**
     * Passed to WidgetStyleUtils and to the style dialog.
     */
    private final int CHOOSE_STYLE_TYPE_CODE = 19;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before styleUtils and categories are set up, and
        // listeners are attached before any restore, so restored values reach the preview through
        // the handlers.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.note_widget_configure_layout);
            initView();
            styleUtils = new WidgetStyleUtils(CHOOSE_STYLE_TYPE_CODE);
            loadCategory();
            setViewListener();
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);//旧的小部件更新
            //內部參數=================================================================================
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
                return;
            }

            if (oldWidgetId != -1) {
                initWidgetData(oldWidgetId);
                return;
            }

            // New widget: the labels get their initial values and the style dialog opens; its
            // result arrives in onRequestComplete.
            Object[] objects = {String.valueOf(nw_content_show_lines_seekbar.getProgress())};
            nw_content_show_lines_text.setText(getString(R.string.note_content_show_lines_for, objects));
            Object[] objects2 = {String.valueOf(nw_fontsize_zoom_seekbar.getProgress())};
            nw_fontsize_zoom_text.setText(getString(R.string.note_fontsize_zoom_for, objects2));

            ChooseDateTimeStyleDialog dialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_TYPE_CODE);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }


    }

    /**
     * Routes control events to this activity. The show-count and sort spinners and the speak box
     * get no listener, so changing them does not redraw the preview.
     */
    public final void setViewListener() {
        nw_show_widget_title_box.setOnCheckedChangeListener(this);
        nw_show_note_time_box.setOnCheckedChangeListener(this);
        nw_show_note_title_box.setOnCheckedChangeListener(this);
        nw_show_widget_title_line_box.setOnCheckedChangeListener(this);
        nw_show_note_content_box.setOnCheckedChangeListener(this);
        nw_title_lable_text_input_v.addTextChangedListener(this);
        nw_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
        nw_title_lable_color_layout.setOnClickListener(this);
        nw_note_time_color_layout.setOnClickListener(this);
        nw_note_title_color_layout.setOnClickListener(this);
        nw_note_content_color_layout.setOnClickListener(this);
        background_choose_layout.setOnClickListener(this);
        nw_title_lable_text_input_v.setOnClickListener(this);
        nw_click_do_spinner.setOnItemSelectedListener(this);
        nw_fontsize_zoom_seekbar.setOnSeekBarChangeListener(this);
        nw_note_category_spinner.setOnItemSelectedListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
    }


    /**
     * 显示背景选择模式
     */
    private void showBackgroundTypeChoose() {
        // Opens the background chooser; its result returns under CHOOSE_THEME_CODE.
        ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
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

        // The confirm item is the only path that saves.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * No extra data setup is done here.
     */
    @Override
    public void initData() {

    }

    /**
     * No extra event wiring is done here; setViewListener handles it.
     */
    @Override
    public void initEvent() {
    }

    /**
     * View点击事件封装
     */
    @Override
    public void onClick(View v) {
        // Each color row passes the target number that onActivityResult uses to route the picked
        // color.
        try {
            int id = v.getId();

            if (id == R.id.nw_title_lable_color_layout) {
                showColorDialog(1);
                return;
            }
            if (id == R.id.nw_note_time_color_layout) {
                showColorDialog(2);
                return;
            }
            if (id == R.id.nw_note_title_color_layout) {
                showColorDialog(3);
                return;
            }
            if (id == R.id.nw_note_content_color_layout) {
                showColorDialog(4);
                return;
            }
            if (id == R.id.background_choose_layout) {
                // The background chooser opens only when LoginDataUtils.checkMemberTip returns
                // true.
                if (LoginDataUtils.checkMemberTip(this)) {
                    showBackgroundTypeChoose();
                }
                return;
            }
            if (id == R.id.nw_title_lable_text_input_v) {
                // When LoginDataUtils.checkMemberTip returns false, the title input is disabled
                // and shows the membership hint.
                if (!LoginDataUtils.checkMemberTip(this)) {
                    nw_title_lable_text_input_v.setEnabled(false);
                    nw_title_lable_text_input_v.setHint(R.string.membership_function);
                    return;
                }
                return;
            } else if (id == R.id.choose_style_layout) {
                // The style can be changed at any time; the new style resets colors, zoom and
                // background through initWidgetStyle.
                ChooseDateTimeStyleDialog dialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, CHOOSE_STYLE_TYPE_CODE);
                dialog.show();
                return;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only ct_label_rg is handled, and it shows one settings panel while hiding the other.
        if (group.getId() == R.id.ct_label_rg) {
            if (checkedId == R.id.ct_one_rb) {
                AppUtils.setViewGroupVisibilityAnim(adv_set_layout, false);
                AppUtils.setViewGroupVisibilityAnim(base_set_layout, true);
            } else if (checkedId == R.id.ct_two_rb) {
                AppUtils.setViewGroupVisibilityAnim(base_set_layout, false);
                AppUtils.setViewGroupVisibilityAnim(adv_set_layout, true);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean checkBox) {
        // Toggling the title box sets the title line box to the same state, which fires this
        // handler a second time.
        if (cb.getId() == R.id.nw_show_widget_title_box) {
            nw_show_widget_title_line_box.setChecked(checkBox);
        }
        loadWidgetData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit of the title redraws the preview.
        loadWidgetData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int pid = parent.getId();
        // The speak box is shown only for click action position 1; otherwise it is unchecked and
        // hidden, so it saves as off.
        if (pid == R.id.nw_click_do_spinner) {
            if (position == 1) {
                nw_click_speak_box.setVisibility(View.VISIBLE);
            } else {
                nw_click_speak_box.setChecked(false);
                nw_click_speak_box.setVisibility(View.GONE);
            }
        } else if (pid == R.id.nw_note_category_spinner) {
            // Skips only the single callback caused by restoring a saved category, then clears the
            // marker so later picks are handled.
            if (position == restoredCategoryPosition) {
                restoredCategoryPosition = -1;
                return;
            }
            //会员逻辑判断
            if (LoginDataUtils.isMExp(this) != 5) {
                return;
            }

            // A picked category's name is copied into the title input, which redraws through
            // afterTextChanged; the "all" entry leaves the title unchanged.
            String select_cate = getSelectCategory();
            if(!MyTool.isEmpty(select_cate)){
                nw_title_lable_text_input_v.setText(select_cate);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int pid = seekBar.getId();
        if (pid == R.id.nw_content_show_lines_seekbar) {
            // A progress of 0 shows as 1, matching the value onCompletedConfigure saves.
            int c = (progress > 0 ? progress : 1);
            Object[] objects = {String.valueOf(c)};
            nw_content_show_lines_text.setText(getString(R.string.note_content_show_lines_for, objects));
        } else if (pid == R.id.nw_fontsize_zoom_seekbar) {
            Object[] objects2 = {String.valueOf(progress)};
            nw_fontsize_zoom_text.setText(getString(R.string.note_fontsize_zoom_for, objects2));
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
    public void onRequestComplete(final Result result, final int requestType) {
        super.onRequestComplete(result, requestType);
        // Only style-dialog results are handled; code "200" carries the chosen style key as the
        // message, which is assigned to styleKey before the style is applied.
        if (requestType == REQ_TYPE_CHOOSE_STYLE) {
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

}
