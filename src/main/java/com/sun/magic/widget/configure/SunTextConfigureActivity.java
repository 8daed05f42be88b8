/*
 * Configures a sentence text widget: the screen gathers the text source, font sizes and colours,
 * background, padding, click actions and refresh flags, draws a live preview inside
 * preview_layout, and saves the result as a MagicWidgetModel plus a JSON-serialised
 * TextWidgetAttrConfig. onCreate binds views and listeners, then lets initWidgetParam set things
 * up, loads an existing widget through initWidgetData, or opens the style chooser. Checkbox, seek
 * bar, text, several radio callbacks and most picker results all funnel into loadWidgetData. That
 * method redraws the preview from the current controls and is guarded by the shared isLoad flag,
 * so bulk updates draw only once. Picker and dialog results return through onActivityResult and
 * onRequestComplete, and onCompletedConfigure validates and persists the final state.
 */
package com.sun.magic.widget.configure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.SentenceCategoryCheck;
import com.sun.common.model.TextWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.cus.view.FlowRadioGroup;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.adapter.SentenceCategoryCheckAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateTextWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.dialog.CustomSentenceSourceDialog;
import com.sun.magic.widget.dialog.SentencePushConfigDialog;
import com.sun.magic.widget.dialog.sentence.ViewDefaultSentenceDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LogHelper;
import unnamed.LogUtils;

/**
 * 句子文字小部件配置页面
 */
public class SunTextConfigureActivity extends BaseWidgetConfigureActivity implements
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, PopupWindow.OnDismissListener, TextWatcher,
        AdapterView.OnItemClickListener {

    private final String TAG = "SunTextConfigureActivity";

    /**
     * 输入文本控件
     */
    private EditText input_text_v;

    private TextView fontsize_seekbar_text;
    private TextView from_fontsize_seekbar_text;
    private SeekBar fontsize_seekbar;

    private LinearLayout font_color_set_layout, background_color_set_layout;
    private TextView myFontColor_preview_v, mybc_preview_v;
    private ViewGroup base_set_layout, adv_set_layout;
    private ViewGroup widget_layout;
    /**
     * Primary font colour for the sentence text; -1 means none chosen, and then the preview leaves
     * the layout's own colour in place.
     */
    private int colorInt = -1;
    /**
     * Request codes for startActivityForResult, each matched in onActivityResult, so they must
     * stay distinct from one another and from CHOOSE_TEXT_FILE_CODE and CHOOSE_CLONE_WIDGET_CODE.
     */
    private final int CHOOSE_ACTIVITY_CODE = 168;
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_FONT_COLOR_2_CODE = 2;

    private EditText max_show_lines_input_v;
    private CheckBox isclick_open_otherapp_box;
    private TextView show_choose_activity_v;
    private TextView view_default_corpus_v;
    private EditText single_row_max_show_wordcount_input_v;
    /**
     * Adapter consulted by onItemClick; handleSentenceConfigResult reads the push dialog's own
     * adapter instead of this field.
     */
    private SentenceCategoryCheckAdapter categoryCheckAdapter;

    private CheckBox is_auto_refresh, is_click_refresh, is_click_copy_text;
    private Button add_text_btn, clean_text_btn;

    //导入文件
    private Button import_file_btn;
    private CheckBox is_show_origin, is_show_origin_prefix;


    private Button msentence_config_btn;
    private EditText left_right_padding_input_v;
    private CheckBox is_append_period_box;
    private CheckBox is_go_song_page, is_straight_row;
    private LinearLayout from_fontsize_layout;
    private SeekBar from_fontsize_seekbar;

    /**
     * 随机数
     */
    public final Random rand = new Random();

    /**
     * Style catalogue created in onCreate before any style lookup; initWidgetStyle, initWidgetData
     * and startChooseStyle all depend on it being set.
     */
    private WidgetStyleUtils styleUtils;

    /**
     * Key of the preview style; loadWidgetData branches on S_4 to S_7, and initWidgetStyle uses
     * S_1 to S_6 to choose its defaults.
     */
    private String styleKey;

    private String backgroundKey;

    /**
     * Punctuation class, compiled once on first use when the append-period option is on.
     */
    private Pattern pattern;

    /**
     * Copied from the loaded widget and written back unchanged on save.
     */
    private String addFrom;

    /**
     * Id of the widget being edited, read from the launching intent; -1 means a new widget, so the
     * id comes from the appWidgetId extra at save time.
     */
    private int oldWidgetId = -1;

    /**
     * Three strings shown joined with slashes; entries 1 and 2 must be non-empty before an array
     * is accepted, and a null array turns click-to-open off on save.
     */
    private String[] choose_activity;
    /**
     * Characters per row used when drawing; shared by loadWidgetData and onCompletedConfigure,
     * forced to 1 while is_straight_row is checked and reset to 0 when the count field is empty.
     */
    private int single_row_max_show_textlength = 0;

    /**
     * Push selection from the config dialog: codes is a JSON array string, or null when no code is
     * picked; category is a quoted, comma-separated list of category names.
     */
    private String sentence_push_codes, sentence_push_category;

    private final int CHOOSE_TEXT_FILE_CODE = 16;

    /**
     * Filter value 0 to 3, set from the filter radio buttons or read back from the push config
     * dialog, and saved only when ss_rb1 is the source.
     */
    private int filter_user_mode = 0;
    private FlowRadioGroup sentence_source_radio;
    private LinearLayout manual_input_config_layout;
    private RadioButton ss_rb1, ss_rb2, ss_rb3, ss_rb4, ss_rb5, ss_rb6;
    /**
     * JSON set by the custom source dialog; it must be non-empty before a widget using ss_rb6 can
     * be saved.
     */
    private String cus_source_config_json;
    private EditText sentence_word_limit_et;
    private TextView font_2_color_tv;
    /**
     * Created on first use and then reused, so its selections survive between openings.
     */
    private SentencePushConfigDialog pushConfigDialog;

    /**
     * Parallel arrays loaded lazily from resources; one random index picks both a sentence and its
     * origin, so the origin array needs at least as many entries as the sentence array.
     */
    private String[] defaultCorpus, defaultCorpusFrom;
    /**
     * Render guard: loadWidgetData runs only while this is true. Code that changes many controls
     * at once sets it false first, so each listener's call to loadWidgetData returns at once, then
     * restores it and draws a single time.
     */
    private boolean isLoad = true;
    private ViewGroup preview_layout;
    private final int CHOOSE_CLONE_WIDGET_CODE = 18;

    private TextWidgetAttrConfig currAttrConfig;
    /**
     * Background kind and colour; type -1 means none. Type 2 carries a colour from the theme
     * picker, and type 3 is the only kind kept when the style changes.
     */
    private int background_color = -1, backgroundType = -1;
    /**
     * Creation time kept from the edited widget; it stays null for a new widget, so the save step
     * stamps the current time.
     */
    private Long createtime;
    private Spinner whlw_double_click_spinner, stc_click_sort_spinner;

    /**
     * Colour for the origin line and its icon, with the same -1 meaning as colorInt.
     */
    private int colorInt2 = -1;
    /**
     * Request types for dialog results delivered to onRequestComplete; they travel apart from the
     * activity request codes, so sharing the value 2 with CHOOSE_FONT_COLOR_2_CODE causes no
     * clash.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    private final int REQ_TYPE_CUS_SENTENCE_SOURCE = 2;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Binds every control used later; onCreate must call this before setViewListener and
        // before any data load, since both touch these fields.
        super.initView();
        input_text_v = (EditText) findViewById(R.id.input_text_v);

        fontsize_seekbar_text = (TextView) findViewById(R.id.fontsize_seekbar_text);
        fontsize_seekbar = (SeekBar) findViewById(R.id.fontsize_seekbar);
        font_color_set_layout = (LinearLayout) findViewById(R.id.font_color_set_layout);
        myFontColor_preview_v = (TextView) findViewById(R.id.myFontColor_preview_v);

        is_auto_refresh = (CheckBox) findViewById(R.id.is_auto_refresh);
        is_click_refresh = (CheckBox) findViewById(R.id.is_click_refresh);
        is_click_copy_text = (CheckBox) findViewById(R.id.is_click_copy_text);
        is_show_origin = (CheckBox) findViewById(R.id.is_show_origin);
        is_show_origin_prefix = (CheckBox) findViewById(R.id.is_show_origin_prefix);
        add_text_btn = (Button) findViewById(R.id.add_text_btn);
        clean_text_btn = (Button) findViewById(R.id.clean_text_btn);

        background_color_set_layout = (LinearLayout) findViewById(R.id.background_color_set_layout);
        mybc_preview_v = (TextView) findViewById(R.id.mybc_preview_v);
        max_show_lines_input_v = (EditText) findViewById(R.id.max_show_lines_input_v);
        isclick_open_otherapp_box = (CheckBox) findViewById(R.id.isclick_open_otherapp_box);
        show_choose_activity_v = (TextView) findViewById(R.id.show_choose_activity_v);
        view_default_corpus_v = (TextView) findViewById(R.id.view_default_corpus_v);
        single_row_max_show_wordcount_input_v = (EditText) findViewById(R.id.single_row_max_show_wordcount_input_v);
        import_file_btn = (Button) findViewById(R.id.import_file_btn);

        sentence_source_radio = (FlowRadioGroup) findViewById(R.id.sentence_source_radio);
        manual_input_config_layout = (LinearLayout) findViewById(R.id.manual_input_config_layout);
        msentence_config_btn = (Button) findViewById(R.id.msentence_config_btn);

        ss_rb1 = (RadioButton) findViewById(R.id.ss_rb1);
        ss_rb2 = (RadioButton) findViewById(R.id.ss_rb2);
        ss_rb3 = (RadioButton) findViewById(R.id.ss_rb3);
        ss_rb4 = (RadioButton) findViewById(R.id.ss_rb4);
        ss_rb5 = (RadioButton) findViewById(R.id.ss_rb5);
        ss_rb6 = (RadioButton) findViewById(R.id.ss_rb6);

        left_right_padding_input_v = (EditText) findViewById(R.id.left_right_padding_input_v);
        is_append_period_box = (CheckBox) findViewById(R.id.is_append_period_box);
        is_go_song_page = (CheckBox) findViewById(R.id.is_go_song_page);
        is_straight_row = (CheckBox) findViewById(R.id.is_straight_row);
        from_fontsize_layout = (LinearLayout) findViewById(R.id.from_fontsize_layout);
        from_fontsize_seekbar_text = (TextView) findViewById(R.id.from_fontsize_seekbar_text);
        from_fontsize_seekbar = (SeekBar) findViewById(R.id.from_fontsize_seekbar);
        // The basic/advanced tab group is needed only for its listener, so it stays a local.
        RadioGroup ct_label_rg = (RadioGroup) findViewById(R.id.ct_label_rg);
        ct_label_rg.setOnCheckedChangeListener(this);
        base_set_layout = (ViewGroup) findViewById(R.id.base_set_layout);
        adv_set_layout = (ViewGroup) findViewById(R.id.adv_set_layout);

        whlw_double_click_spinner = (Spinner) findViewById(R.id.whlw_double_click_spinner);
        stc_click_sort_spinner = (Spinner) findViewById(R.id.stc_click_sort_spinner);

        sentence_word_limit_et = (EditText) findViewById(R.id.sentence_word_limit_et);
        preview_layout = (ViewGroup) findViewById(R.id.preview_layout);

        font_2_color_tv = (TextView) findViewById(R.id.font_2_color_tv);
    }

    /**
     * 判断EditText是否可以竖向滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Compares content height with the visible height. Example: content 600 and visible 400
        // give a difference of 200, so at scrollY 0 the test 0 < 199 returns true. When content is
        // shorter, say 300 against 400, the difference is -100 and scrollY 0 fails both tests, so
        // the box counts as not scrollable.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void initEvent() {

    }

    /**
     * Attaches this activity as listener for the editing controls. It runs before any data is
     * loaded, so the programmatic changes made during loading also fire these callbacks, which is
     * why the loaders toggle isLoad.
     */
    public void setViewListener() {
        //编辑观点
        input_text_v.addTextChangedListener(this);

        //字号
        fontsize_seekbar.setOnSeekBarChangeListener(this);
        from_fontsize_seekbar.setOnSeekBarChangeListener(this);
        //字体颜色
        font_color_set_layout.setOnClickListener(this);
        is_show_origin.setOnCheckedChangeListener(this);
        is_show_origin_prefix.setOnCheckedChangeListener(this);
        add_text_btn.setOnClickListener(this);
        clean_text_btn.setOnClickListener(this);
        background_color_set_layout.setOnClickListener(this);

        show_choose_activity_v.setOnClickListener(this);
        view_default_corpus_v.setOnClickListener(this);
        input_text_v.setOnTouchListener(this);
        import_file_btn.setOnClickListener(this);

        sentence_source_radio.setOnCheckedChangeListener(this);
        msentence_config_btn.setOnClickListener(this);

        // Padding edits share the TextWatcher with the sentence box, so both simply redraw the
        // preview.
        left_right_padding_input_v.addTextChangedListener(this);
        is_straight_row.setOnCheckedChangeListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
        findViewById(R.id.font_2_color_layout).setOnClickListener(this);
    }

    /**
     * Inflates the chosen style's layout into preview_layout and resets style-dependent settings
     * to that style's defaults before drawing. It only adds a view, so callers switching styles
     * must clear preview_layout first, as onRequestComplete does. An unknown key changes nothing.
     */
    private void initWidgetStyle(String key) {
        LogUtils.log("=========================key:", key, TAG);
        WidgetStyleInfo info = styleUtils.findStyle(key);
        if (info != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflating against the parent without attaching gives the view preview_layout's
            // layout params; addView then attaches it.
            View view = inflater.inflate(info.getResId(), preview_layout, false);
            preview_layout.addView(view);

            // Style height is in dp and converted to pixels; a style without a height keeps the
            // current height unless it is below 480 pixels, which acts as the floor.
            if (info.getHeight() > 0) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, info.getHeight());
            } else if (preview_layout.getLayoutParams().height < 480) {
                preview_layout.getLayoutParams().height = 480;
            }
            // Cleared so loadWidgetData looks the root view up again inside the newly inflated
            // layout.
            widget_layout = null;

            // Suppress drawing while the seek bars and checkboxes below fire their listeners.
            isLoad = false;

            colorInt = -1;
            colorInt2 = -1;
            // Colours go back to unset; a type 3 background survives the style change, and any
            // other kind is dropped.
            if (backgroundType != 3) {
                backgroundType = -1;
            }

            // Resetting progress fires onProgressChanged, which writes its own label, so the two
            // setText calls must come after it for the labels to show the style's default sizes.
            fontsize_seekbar.setProgress(0);
            from_fontsize_seekbar.setProgress(0);
            fontsize_seekbar_text.setText(String.format(getString(R.string.font_size_b), info.getFontSize1()));
            from_fontsize_seekbar_text.setText(String.format(getString(R.string.font_size_b), info.getFontSize2()));
            // Padding text is kept only for S_1 to S_4; any other style starts with an empty
            // field.
            if (!("S_1".equals(styleKey) || "S_2".equals(styleKey)
                    || "S_3".equals(styleKey) || "S_4".equals(styleKey))) {
                left_right_padding_input_v.setText("");
            }
            // The origin prefix defaults to on for S_1 to S_6 and off for any other key, such as
            // S_7.
            boolean is_show_origin_prefix_isChecked = "S_1".equals(styleKey) || "S_2".equals(styleKey)
                    || "S_3".equals(styleKey) || "S_4".equals(styleKey) || "S_5".equals(styleKey)
                    || "S_6".equals(styleKey);
            is_show_origin_prefix.setChecked(is_show_origin_prefix_isChecked);

            isLoad = true;

            loadWidgetData();
        }
    }

    /**
     * Copies a stored widget into the controls, then draws once; returns false only for a null
     * model. The style is applied first because initWidgetStyle resets colours, sizes and padding,
     * which would otherwise wipe the stored values written afterwards.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidget) {
        if (magicWidget == null) {
            return false;
        }
        // A missing attribute config becomes an empty one, so the getters below can be called on
        // it.
        currAttrConfig = WidgetCommUtils.getAttrConfig(magicWidget, TextWidgetAttrConfig.class);
        if (currAttrConfig == null) {
            currAttrConfig = new TextWidgetAttrConfig();
        }

        addFrom = magicWidget.getAdd_from();

        styleKey = magicWidget.getStyleMode();
        // Widgets without a saved style fall back to the first style in the catalogue.
        if (StringUtils.isEmpty(styleKey)) {
            styleKey = styleUtils.getStyleList().get(0).getKey();
        }
        initWidgetStyle(styleKey);

        // initWidgetStyle restored isLoad and drew; turn it off again so the many setChecked,
        // setText and setProgress calls below do not each redraw.
        isLoad = false;

        boolean auto_refresh = WidgetCommUtils.getStatus(currAttrConfig.getIs_auto_refresh());
        boolean click_refresh = WidgetCommUtils.getStatus(currAttrConfig.getIs_click_refresh());
        boolean click_copy = WidgetCommUtils.getStatus(currAttrConfig.getIs_click_copy());
        boolean show_origin = WidgetCommUtils.getStatus(currAttrConfig.getIs_show_origin());

        // Sort mode R selects spinner position 1; anything else leaves the default, which save
        // maps back to O.
        if ("R".equals(magicWidget.getSort_mode())) {
            stc_click_sort_spinner.setSelection(1, false);
        }

        // The creation time is kept only when editing an existing widget, and only the first time;
        // a clone loaded into a new widget leaves it null, so save stamps a fresh time.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = magicWidget.getCreatetime();
        }

        int fz = NumUtils.getInt(magicWidget.getFont_size());
        int from_fz = NumUtils.getInt(currAttrConfig.getFrom_font_size());

        // Source mode 0 to 5 maps to ss_rb1 to ss_rb6. Checking a button fires the radio listener,
        // which updates visibility and may run doMExp. Configs without a mode use the older flag:
        // not using the default corpus means manual input (ss_rb2), otherwise the default corpus
        // (ss_rb3).
        if (currAttrConfig.getSentence_source_mode() != null) {
            int ssm = NumUtils.getInt(currAttrConfig.getSentence_source_mode());
            MyTool.printLog("=================sentence_source_mode：" + ssm);
            if (ssm == 0) {
                sentence_source_radio.check(ss_rb1.getId());
                // Push settings are restored only for mode 0, the only mode that saves them.
                filter_user_mode = NumUtils.getInt(currAttrConfig.getFilter_user_mode());
                sentence_push_category = currAttrConfig.getSentence_push_category();
                sentence_push_codes = currAttrConfig.getSentence_push_codes();
            } else if (ssm == 1) {
                String inputText = currAttrConfig.getCustom_text();
                input_text_v.setText(inputText);
                sentence_source_radio.check(ss_rb2.getId());
            } else if (ssm == 2) {
                sentence_source_radio.check(ss_rb3.getId());
            } else if (ssm == 3) {
                sentence_source_radio.check(ss_rb4.getId());
            } else if (ssm == 4) {
                sentence_source_radio.check(R.id.ss_rb5);
            } else if (ssm == 5) {
                sentence_source_radio.check(R.id.ss_rb6);
            }
        } else if (!WidgetCommUtils.getStatus(currAttrConfig.getIs_use_default_corpus())) {
            String inputText = currAttrConfig.getCustom_text();
            input_text_v.setText(inputText);
            sentence_source_radio.check(ss_rb2.getId());
        } else {
            sentence_source_radio.check(ss_rb3.getId());
        }

        if (magicWidget.getContent_show_lines() != null) {
            int csl = NumUtils.getInt(magicWidget.getContent_show_lines());
            max_show_lines_input_v.setText(String.valueOf(csl));
        }

        // A background is restored only when a type other than -1 is stored, and its small swatch
        // is painted at once.
        if (magicWidget.getBackground_type() != null && magicWidget.getBackground_type() != -1) {
            backgroundType = NumUtils.getInt(magicWidget.getBackground_type());
            backgroundKey = magicWidget.getBackground_key();
            background_color = NumUtils.getInt(magicWidget.getBackground_color());

            BackgroundUtils.setViewBackground(mybc_preview_v, backgroundType,
                    backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }

        boolean open_otherapp_status = false;
        // The target is restored only when click-to-open is on and the stored JSON array has at
        // least three entries with the second and third non-empty; it is then shown underlined as
        // first/second/third.
        if (magicWidget.getIs_click_open_activity() != null) {
            open_otherapp_status = WidgetCommUtils.getStatus(magicWidget.getIs_click_open_activity());
            if (open_otherapp_status && magicWidget.getChoose_activity_info() != null) {
                JSONArray jsonArray = JSON.parseArray(magicWidget.getChoose_activity_info());
                if (jsonArray != null && jsonArray.size() >= 3) {
                    if (!MyTool.isEmpty(jsonArray.getString(1)) && !MyTool.isEmpty(jsonArray.getString(2))) {
                        choose_activity = new String[3];
                        choose_activity[0] = jsonArray.getString(0);
                        choose_activity[1] = jsonArray.getString(1);
                        choose_activity[2] = jsonArray.getString(2);
                        show_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
                        show_choose_activity_v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                        show_choose_activity_v.getPaint().setAntiAlias(true);
                    }
                }
            }
        }

        if (magicWidget.getSingle_row_max_length() != null) {
            single_row_max_show_textlength = NumUtils.getInt(magicWidget.getSingle_row_max_length());
            // A stored zero is not written into the field, so the field stays empty.
            if (single_row_max_show_textlength > 0) {
                single_row_max_show_wordcount_input_v.setText(String.valueOf(single_row_max_show_textlength));
            }
        }

        // The primary swatch is painted even when the value is -1; the second swatch is painted
        // only when a colour was set.
        colorInt = NumUtils.getIntNeg(magicWidget.getFont_color());
        myFontColor_preview_v.setBackgroundColor(colorInt);

        colorInt2 = NumUtils.getIntNeg(currAttrConfig.getFont_color_2());
        if (colorInt2 != -1) {
            font_2_color_tv.setBackgroundColor(colorInt2);
        }

        int padding = NumUtils.getInt(magicWidget.getLeft_right_padding());
        left_right_padding_input_v.setText(String.valueOf(padding));
        is_append_period_box.setChecked(WidgetCommUtils.getStatus(currAttrConfig.getIs_append_period()));
        is_auto_refresh.setChecked(auto_refresh);
        is_click_refresh.setChecked(click_refresh);
        is_click_copy_text.setChecked(click_copy);
        is_show_origin.setChecked(show_origin);
        // The stored prefix flag overrides the style default from initWidgetStyle only when one
        // was saved.
        if (StringUtils.isNotEmpty(currAttrConfig.getIs_show_origin_prefix())) {
            boolean is_show_origin_prefix_isChecked = WidgetCommUtils.getStatus(currAttrConfig.getIs_show_origin_prefix());
            is_show_origin_prefix.setChecked(is_show_origin_prefix_isChecked);
        }

        isclick_open_otherapp_box.setChecked(open_otherapp_status);

        // Progress is set late, so the labels update through onProgressChanged while drawing stays
        // suppressed.
        fontsize_seekbar.setProgress(fz);
        from_fontsize_seekbar.setProgress(from_fz);

        is_go_song_page.setChecked(WidgetCommUtils.getStatus(currAttrConfig.getIs_go_song_page()));
        is_straight_row.setChecked(WidgetCommUtils.getStatus(currAttrConfig.getIs_straight_show()));

        // The stored double-click action is matched case-insensitively against the resource values
        // array, and the matching index is selected; no match leaves the spinner as it is.
        if (StringUtils.isNotEmpty(currAttrConfig.getDouble_click_do())) {
            try {
                String[] double_click_values = getResources().getStringArray(R.array.sentence_double_click_values);
                for (int q = 0; q < double_click_values.length; q++) {
                    if (currAttrConfig.getDouble_click_do().equalsIgnoreCase(double_click_values[q])) {
                        whlw_double_click_spinner.setSelection(q, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only positive limits are shown; null or zero leaves the field empty.
        if (currAttrConfig.getSentence_limit() != null && currAttrConfig.getSentence_limit() > 0) {
            sentence_word_limit_et.setText(String.valueOf(currAttrConfig.getSentence_limit()));
        }

        cus_source_config_json = currAttrConfig.getCus_source_config_json();

        // Re-enable drawing and draw the preview once with everything loaded.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    /**
     * Redraws the preview from the current controls. It does nothing while isLoad is false and
     * clears the flag itself during the draw. It picks a sample sentence and origin for the chosen
     * source, then applies line, period, row-length, size and colour settings to text_tv. After
     * that it handles from_tv and padding per style key, and paints the background last.
     */
    public void loadWidgetData() {
        LogHelper.logBoolean(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) {
            return;
        }
        isLoad = false;
        // The preview root is found by the framework id android.R.id.background; if no such view
        // exists yet, the flag is restored and nothing is drawn, so a later call can try again.
        if (widget_layout == null) {
            widget_layout = (ViewGroup) findViewById(android.R.id.background);
        }
        if (widget_layout == null) {
            isLoad = true;
            return;
        }

        int fz = fontsize_seekbar.getProgress();
        int from_fz = from_fontsize_seekbar.getProgress();
        boolean show_origin = is_show_origin.isChecked();
        boolean show_origin_prefix = is_show_origin_prefix.isChecked();

        String text = null;
        String origin = null;
        // Default corpus: one random index chooses both sentence and origin from the parallel
        // arrays. Example: with ten entries, index 7 shows sentence 7 with origin 7.
        if (ss_rb3.isChecked()) {
            if (defaultCorpus == null) {
                defaultCorpus = getResources().getStringArray(R.array.default_corpus_entries);
            }
            int idx = rand.nextInt(defaultCorpus.length);
            text = defaultCorpus[idx];

            if (defaultCorpusFrom == null) {
                defaultCorpusFrom = getResources().getStringArray(R.array.default_corpus_origin_entries);
            }
            origin = defaultCorpusFrom[idx];
        } else if (ss_rb2.isChecked()) {
            String inputText = AppUtils.getString(input_text_v);
            origin = "";
            if (StringUtils.isNotEmpty(inputText)) {
                JSONArray inputList = null;
                try {
                    inputList = UpdateTextWidgetCore.parsingInputText(inputText, false);
                    int idx = rand.nextInt(inputList.size());

                    try {
                        JSONObject tmp = inputList.getJSONObject(idx);
                        text = tmp.getString("text");
                        origin = tmp.getString("origin");
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        MyTool.ToastTip(this, R.string.data_error);
                        text = getString(R.string.data_error_template);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    text = getString(R.string.data_error_template);
                }
            }
        } else {
            text = getString(R.string.mjtz_1);
            origin = getString(R.string.msentence_club);
        }

        TextView text_tv = (TextView) findViewById(R.id.text_tv);
        TextView from_tv = (TextView) findViewById(R.id.from_tv);

        // Max lines: an empty field means 0, which becomes 1000 unless text_tv already has 1000.
        // Example: entering 3 limits the text to three lines, and clearing the field later
        // restores 1000.
        String max_show_lines = max_show_lines_input_v.getText().toString();

        int max_len = 0;
        if (!MyTool.isEmpty(max_show_lines)) {
            max_len = Integer.parseInt(max_show_lines);
        }

        if (max_len <= 0 && text_tv.getMaxLines() != 1000) {
            max_len = 1000;
        }
        if (max_len > 0) {
            text_tv.setMaxLines(max_len);
        }

        // With the period option on, a mark is added only when the last character is visible, is
        // not a line break and is not in the punctuation class. Full-width marks in the text
        // choose 。, otherwise ASCII marks choose a period, and text with neither is left alone.
        // Example: 'Hello, world' becomes 'Hello, world.'.
        if (MyTool.isEmpty(text)) {
            text = getString(R.string.preview_text_template);
        } else if (is_append_period_box.isChecked()) {
            String tt = text.substring(text.length() - 1);
            if (!tt.trim().isEmpty() && !tt.contains("\n") && !tt.contains("\r")) {
                if (pattern == null) {
                    pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");//中英文标点符号
                }
                Matcher matcher = pattern.matcher(text.substring(text.length() - 1));
                boolean b = matcher.find();
                if (!b) {
                    if (text.contains("，") || text.contains("。") || text.contains("；") || text.contains("？")) {
                        text = text.concat("。");
                    } else if (text.contains(",") || text.contains(".") || text.contains(";") || text.contains("?")) {
                        text = text.concat(".");
                    }
                }
            }
        }

        // Row length: straight mode forces one character per row, otherwise the count field
        // decides, and an empty field resets it to 0. Text goes to MyTool.groupString only when
        // longer than the limit; with a limit of 5, a 12-character sentence is grouped and a
        // 4-character one is not.
        int tl = text.length();
        String thp = single_row_max_show_wordcount_input_v.getText().toString();//单行最大显示字数
        if (is_straight_row.isChecked()) {
            single_row_max_show_textlength = 1;
        } else if (!MyTool.isEmpty(thp)) {
            single_row_max_show_textlength = Integer.parseInt(thp);
        } else if (single_row_max_show_textlength > 0) {
            single_row_max_show_textlength = 0;
        }
        if (single_row_max_show_textlength > 0 && tl > single_row_max_show_textlength) {
            text = MyTool.groupString(text, single_row_max_show_textlength).toString();
        }

        text_tv.setText(text);

        // Size and colour are applied only for a positive size and a set colour, so size 0 or
        // colour -1 leaves the layout's own values.
        if (fz > 0) {
            AppUtils.setTextViewSize(text_tv, fz);
        }
        if (colorInt != -1) {
            AppUtils.setTextViewColor(text_tv, colorInt);
        }

        // Padding is parsed leniently here: unparsable input counts as 0, and 0 leaves the current
        // padding untouched.
        thp = left_right_padding_input_v.getText().toString();
        int padding = 0;
        if (!MyTool.isEmpty(thp)) {
            try {
                padding = Integer.parseInt(thp);
            } catch (NumberFormatException e) {
                padding = 0;
            }
        }

        // S_5: horizontal padding on the root, the symbol image tinted with the primary colour,
        // and the origin optionally wrapped in the centred format string.
        if ("S_5".equals(styleKey)) {
            if (padding > 0) {
                widget_layout.setPadding(padding, 0, padding, 0);
            }

            ImageView symbol_iv = (ImageView) findViewById(R.id.symbol_iv);
            if (colorInt != -1) {
                AppUtils.setImageViewColor(symbol_iv, colorInt);
            }
            // An empty origin is still written to from_tv, so no origin from an earlier draw
            // remains; visibility follows the checkbox either way.
            if (show_origin) {
                origin = StringUtils.trim(origin);
                if (!origin.isEmpty()) {
                    if (show_origin_prefix) {
                        origin = getString(R.string.origin_line_center_format, origin);
                    }
                    from_tv.setText(origin);
                    if (from_fz > 0) {
                        AppUtils.setTextViewSize(from_tv, from_fz);
                    }
                    if (colorInt2 != -1) {
                        AppUtils.setTextViewColor(from_tv, colorInt2);
                    }
                } else {
                    from_tv.setText(origin);
                }
            }
            AppUtils.setViewVisibility(from_tv, show_origin);
        } else if ("S_6".equals(styleKey)) {
            if (padding > 0) {
                widget_layout.setPadding(padding, 0, padding, 0);
            }

            TextView day_tv = (TextView) findViewById(R.id.day_tc);
            TextView date_tv = (TextView) findViewById(R.id.date_tv);
            ImageView from_icon = (ImageView) findViewById(R.id.from_iv);
            View from_layout = findViewById(R.id.from_layout);

            date_tv.setText(DateUtils.formatDateEnglish("MMM, yyyy", System.currentTimeMillis()));
            if (colorInt != -1) {
                AppUtils.setTextViewColor(day_tv, AppUtils.getAlphaColor(colorInt, 0.86F));
                AppUtils.setTextViewColor(date_tv, AppUtils.getAlphaColor(colorInt, 0.62F));
            }
            // Here the prefix controls an icon rather than text: the icon is shown with the
            // prefix, passed to AppUtils.setImageViewMax with the origin font size converted from
            // dp, and tinted with the second colour. An empty origin hides the whole from_layout.
            if (show_origin) {
                origin = StringUtils.trim(origin);
                if (!origin.isEmpty()) {
                    from_tv.setText(origin);
                    AppUtils.setViewVisibility(from_icon, show_origin_prefix);
                    if (from_fz > 0) {
                        AppUtils.setTextViewSize(from_tv, from_fz);
                        if (show_origin_prefix) {
                            AppUtils.setImageViewMax(from_icon, DensityUtils.dip2px(this, from_fz));
                        }
                    }
                    if (colorInt2 != -1) {
                        AppUtils.setTextViewColor(from_tv, colorInt2);
                        if (show_origin_prefix) {
                            AppUtils.setImageViewColor(from_icon, colorInt2);
                        }
                    }
                } else {
                    show_origin = false;
                }
            }
            AppUtils.setViewVisibility(from_layout, show_origin);
        } else if ("S_7".equals(styleKey)) {
            if (padding > 0) {
                widget_layout.setPadding(padding, 0, padding, 0);
            }

            TextView day_tv = (TextView) findViewById(R.id.day_tc);
            TextView date_tv = (TextView) findViewById(R.id.date_tc);
            if (colorInt != -1) {
                AppUtils.setTextViewColor(day_tv, colorInt);
                AppUtils.setTextViewColor(date_tv, AppUtils.getAlphaColor(colorInt, 0.82F));
            }
            if (show_origin) {
                origin = StringUtils.trim(origin);
                if (!origin.isEmpty()) {
                    if (show_origin_prefix) {
                        origin = getString(R.string.origin_line_center_format, origin);
                    }
                    from_tv.setText(origin);
                    if (from_fz > 0) {
                        AppUtils.setTextViewSize(from_tv, from_fz);
                    }
                    if (colorInt2 != -1) {
                        AppUtils.setTextViewColor(from_tv, colorInt2);
                    }
                } else {
                    from_tv.setText(origin);
                }
            }
            AppUtils.setViewVisibility(from_tv, show_origin);
        } else {
            if (padding > 0) {
                if ("S_4".equals(styleKey)) {
                    text_tv.setPadding(padding, padding, padding, padding);
                    from_tv.setPadding(padding, 0, padding, padding);
                } else {
                    int p2_5 = DensityUtils.dip2px2(this, 5);
                    widget_layout.setPadding(padding, p2_5, padding, p2_5);
                }
            }

            if (show_origin) {
                origin = StringUtils.trim(origin);
                if (!origin.isEmpty()) {
                    // The prefix depends on row mode: one character per row uses the vertical
                    // bars, any other mode the dashes. Example: origin 'Tang' with limit 0 becomes
                    // '——Tang'. The prefixed origin is then grouped by the same row limit as the
                    // text.
                    if (show_origin_prefix) {
                        if (single_row_max_show_textlength == 1) {
                            origin = "｜｜".concat(origin);
                        } else {
                            origin = "——".concat(origin);
                        }
                    }

                    if (single_row_max_show_textlength > 0 && origin.length() > single_row_max_show_textlength) {
                        origin = MyTool.groupString(origin, single_row_max_show_textlength).toString();
                    }
                    from_tv.setText(origin);

                    if (from_fz > 0) {
                        AppUtils.setTextViewSize(from_tv, from_fz);
                    }
                    if (colorInt2 != -1) {
                        AppUtils.setTextViewColor(from_tv, colorInt2);
                    }
                } else {
                    from_tv.setText(origin);
                }
            }
            AppUtils.setViewVisibility(from_tv, show_origin);
        }

        // The background is applied last, with the widget id from WidgetCommUtils, after all text
        // and padding changes.
        BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color,
                SunTextConfigureActivity.this, WidgetCommUtils.getWidgetId(this));

        isLoad = true;
    }

    /**
     * Shared handler for the checkboxes registered in setViewListener. Showing the origin reveals
     * its size controls and prefix box; straight mode disables the per-row count because
     * loadWidgetData forces one character per row. Every change redraws.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int i = buttonView.getId();
        if (i == R.id.is_show_origin) {
            if (isChecked) {
                from_fontsize_layout.setVisibility(View.VISIBLE);
            } else {
                from_fontsize_layout.setVisibility(View.GONE);
            }
            AppUtils.setViewVisibility(is_show_origin_prefix, isChecked);
        } else if (i == R.id.is_straight_row) {
            if (isChecked) {
                single_row_max_show_wordcount_input_v.setEnabled(false);
            } else {
                single_row_max_show_wordcount_input_v.setEnabled(true);
            }
        }
        loadWidgetData();
    }

    /**
     * Runs for user drags and for programmatic setProgress calls alike, since fromUser is not
     * checked; the label is updated before the guarded redraw.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int i = seekBar.getId();
        if (i == R.id.fontsize_seekbar) {
            MyTool.printLog(TAG, "======================onProgressChanged：fontsize_seekbar");
            fontsize_seekbar_text.setText(String.format(getText(R.string.font_size_b).toString(), progress));
            loadWidgetData();
        } else if (i == R.id.from_fontsize_seekbar) {
            MyTool.printLog(TAG, "======================onProgressChanged：from_fontsize_seekbar");
            from_fontsize_seekbar_text.setText(String.format(getText(R.string.from_font_size_b).toString(), progress));
            loadWidgetData();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Routes clicks to pickers and dialogs. Both colour pickers and the background picker open
     * only when LoginDataUtils.checkMemberTip returns true, and their results come back through
     * onActivityResult. Any exception goes to AppUtils.doException instead of escaping the click.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        try {
            if (i == R.id.font_color_set_layout
                    || i == R.id.font_2_color_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // One handler serves both colour rows; the request code decides which colour
                    // onActivityResult updates.
                    int type = CHOOSE_FONT_COLOR_2_CODE;
                    if (i == R.id.font_color_set_layout) {
                        type = CHOOSE_FONT_COLOR_CODE;
                    }
                    ChooseColorActivity.startChoose(this, type);
                }
            } else if (i == R.id.add_text_btn) {
                showAddTextPanel();
            } else if (i == R.id.clean_text_btn) {
                input_text_v.setText("");
            } else if (i == R.id.background_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    showBackgroundTypeChoose();
                }
            } else if (i == R.id.show_choose_activity_v) {
                ChooseAppActivity.start(this, CHOOSE_ACTIVITY_CODE, true);
            } else if (i == R.id.view_default_corpus_v) {
                ViewDefaultSentenceDialog dialog = new ViewDefaultSentenceDialog(this);
                dialog.show();
            } else if (i == R.id.import_file_btn) {
                // The file chooser is limited to txt and json files through the FILE_FILTER_KEY
                // extra.
                Intent chooseFileIntent = new Intent(this, ChooseFileActivity.class);
                chooseFileIntent.putExtra("FILE_FILTER_KEY", new String[]{"txt", "json"});
                startActivityForResult(chooseFileIntent, CHOOSE_TEXT_FILE_CODE);
            } else if (i == R.id.msentence_config_btn) {
                // The shared config button opens the custom source dialog, seeded with the current
                // JSON, when ss_rb6 is the source, and the push config popup otherwise.
                if (sentence_source_radio.getCheckedRadioButtonId() == R.id.ss_rb6) {
                    Intent intent = new Intent();
                    intent.putExtra("cus_source_config_json", cus_source_config_json);
                    new CustomSentenceSourceDialog(this, intent, this, REQ_TYPE_CUS_SENTENCE_SOURCE).show();
                } else {
                    showSentenceConfigPopup();
                }
            } else if (i == R.id.choose_style_layout) {
                startChooseStyle();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }//end onClick

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both the sentence box and the padding field redraw here after each edit, programmatic
     * setText included.
     */
    @Override
    public void afterTextChanged(Editable ss) {
        loadWidgetData();
    }

    /**
     * Order matters: views must exist before styleUtils and the listeners, and both before any
     * data load. If initWidgetParam returns true nothing else is loaded here. An edit request
     * loads the widget named by the oldWidgetId extra, and a brand-new widget opens the style
     * picker after switching non-members to manual input.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sun_text_configure_layout);

        initView();//对控件实例化一定要放在前面

        styleUtils = new WidgetStyleUtils(21);

        setViewListener();

        oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
        boolean initFlag = initWidgetParam();
        if (initFlag) {
            //初始化小部件参数成功
            MyTool.printLog(TAG, "initWidgetParam ok!");
        } else if (oldWidgetId != -1) {
            initWidgetData(oldWidgetId);
        } else {
            if (!LoginDataUtils.isMember(this)) {
                sentence_source_radio.check(ss_rb2.getId());
            }
            startChooseStyle();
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
        // The OK action saves; other items go to the base class.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 完成配置
     */
    private void onCompletedConfigure() {
        // Builds the model and attribute config from the controls and hands them to
        // saveWidgetFinish; without intent extras nothing happens. The target id is oldWidgetId
        // when editing, otherwise the appWidgetId extra; if that is also -1, an error dialog is
        // shown and nothing is saved.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            LogUtils.logBuilder(new StringBuilder("oldWidgetId："), oldWidgetId, TAG);
            int widgetId = oldWidgetId;
            if (widgetId == -1) {
                widgetId = extras.getInt("appWidgetId", -1);
            }
            LogUtils.logInt(widgetId, "widgetId：", TAG);

            if (-1 == widgetId) {
                MyTool.showAltDialog(this, 1,
                        getString(R.string.data_exception));
                return;
            }

            try {
                MagicWidgetModel sunTextWidgetModel = new MagicWidgetModel();
                TextWidgetAttrConfig tmpAttrConfig = new TextWidgetAttrConfig();
                sunTextWidgetModel.setWidget_id(widgetId);
                sunTextWidgetModel.setItem_status("1");
                sunTextWidgetModel.setWidget_type("WIDGET_TYPE_TEXT");
                sunTextWidgetModel.setAdd_from(addFrom);
                sunTextWidgetModel.setStyleMode(styleKey);

                boolean auto_refresh = is_auto_refresh.isChecked();
                boolean click_refresh = is_click_refresh.isChecked();
                boolean click_copy = is_click_copy_text.isChecked();
                boolean show_origin = is_show_origin.isChecked();

                // Source mode mirrors the mapping read in initWidgetData: ss_rb1 to ss_rb6 become
                // 0 to 5. Manual input refuses an empty box, and the custom source refuses a
                // missing config, both returning before anything is saved. If no source button is
                // checked the value stays 0.
                int ssm = 0;
                if (ss_rb1.isChecked()) {
                    tmpAttrConfig.setFilter_user_mode(filter_user_mode);
                    MyTool.printLog("======================filter_user_mode size：" + filter_user_mode);

                    tmpAttrConfig.setSentence_push_codes(sentence_push_codes);
                    tmpAttrConfig.setSentence_push_category(sentence_push_category);
                } else if (ss_rb2.isChecked()) {
                    ssm = 1;
                    String tmpText = input_text_v.getText().toString();
                    if (tmpText == null || tmpText.isEmpty()) {
                        MyTool.ToastTip(this, R.string.input_null);
                        return;
                    }
                    tmpAttrConfig.setCustom_text(tmpText);
                } else {
                    if (ss_rb3.isChecked()) {
                        ssm = 2;
                    } else if (ss_rb4.isChecked()) {
                        ssm = 3;
                    } else if (ss_rb5.isChecked()) {
                        ssm = 4;
                    } else if (ss_rb6.isChecked()) {
                        if (StringUtils.isEmpty(cus_source_config_json)) {
                            MyTool.showAltDialog(this, 1,
                                    getString(R.string.please_set_for, getString(R.string.custom_sentence_source)));
                            return;
                        }
                        ssm = 5;
                    }
                }

                if (createtime == null) {
                    createtime = System.currentTimeMillis();
                }

                tmpAttrConfig.setSentence_source_mode(ssm);
                sunTextWidgetModel.setFont_size(fontsize_seekbar.getProgress());
                tmpAttrConfig.setFrom_font_size(from_fontsize_seekbar.getProgress());
                sunTextWidgetModel.setFont_color(colorInt);
                tmpAttrConfig.setFont_color_2(colorInt2);

                // Sort spinner position 0 saves O and any other position saves R, the reverse of
                // the mapping in initWidgetData.
                sunTextWidgetModel.setSort_mode(stc_click_sort_spinner.getSelectedItemPosition() == 0 ? "O" : "R");

                tmpAttrConfig.setIs_auto_refresh(WidgetCommUtils.getStatus(auto_refresh));
                tmpAttrConfig.setIs_click_refresh(WidgetCommUtils.getStatus(click_refresh));
                tmpAttrConfig.setIs_click_copy(WidgetCommUtils.getStatus(click_copy));
                tmpAttrConfig.setIs_show_origin(WidgetCommUtils.getStatus(show_origin));
                tmpAttrConfig.setIs_show_origin_prefix(WidgetCommUtils.getStatus(is_show_origin_prefix.isChecked()));
                tmpAttrConfig.setCus_source_config_json(cus_source_config_json);
                sunTextWidgetModel.setCreatetime(createtime);

                String thp = AppUtils.getString(max_show_lines_input_v);

                // An empty line-count field saves null rather than 0.
                sunTextWidgetModel.setContent_show_lines(!MyTool.isEmpty(thp) ? Integer.valueOf(Integer.parseInt(thp)) : null);//限制显示行数

                // Click-to-open is saved as on only when a target exists; with no target the
                // checkbox is unticked on screen, and the target array is stored as JSON only when
                // on.
                if (choose_activity == null || choose_activity.length < 3) {
                    isclick_open_otherapp_box.setChecked(false);
                }
                boolean open_otherapp = isclick_open_otherapp_box.isChecked() && choose_activity != null;
                sunTextWidgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(open_otherapp));

                if (open_otherapp) {
                    sunTextWidgetModel.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
                }

                // The saved row length comes from the field alone; straight mode is saved
                // separately as is_straight_show.
                int single_row_max_length = 0;
                thp = single_row_max_show_wordcount_input_v.getText().toString();
                if (!MyTool.isEmpty(thp)) {
                    single_row_max_length = Integer.parseInt(thp);
                    single_row_max_show_textlength = single_row_max_length;
                } else {
                    single_row_max_show_textlength = 0;
                }
                sunTextWidgetModel.setSingle_row_max_length(single_row_max_length);

                // A colour background without a colour becomes no background before
                // saveBackgroundFile runs; a non-null return from that call replaces the
                // background key.
                if (backgroundType == 2 && background_color == -1) {
                    backgroundType = -1;
                }
                thp = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
                if (thp != null) {
                    backgroundKey = thp;
                }
                sunTextWidgetModel.setBackground_type(backgroundType);
                sunTextWidgetModel.setBackground_key(backgroundKey);
                sunTextWidgetModel.setBackground_color(background_color);

                int padding = 0;
                thp = left_right_padding_input_v.getText().toString();
                if (!MyTool.isEmpty(thp)) {
                    padding = Integer.parseInt(thp);
                }
                sunTextWidgetModel.setLeft_right_padding(padding);
                tmpAttrConfig.setIs_append_period(WidgetCommUtils.getStatus(is_append_period_box.isChecked()));
                tmpAttrConfig.setIs_go_song_page(WidgetCommUtils.getStatus(is_go_song_page.isChecked()));
                tmpAttrConfig.setIs_straight_show(WidgetCommUtils.getStatus(is_straight_row.isChecked()));
                // The double-click action is stored as the resource value at the spinner's
                // position, so the spinner entries and the values array must be in the same order.
                String[] double_click_values = getResources().getStringArray(R.array.sentence_double_click_values);
                tmpAttrConfig.setDouble_click_do(double_click_values[whlw_double_click_spinner.getSelectedItemPosition()]);

                // An unparsable sentence limit is skipped silently, leaving the config value
                // unset.
                thp = AppUtils.getString(sentence_word_limit_et);
                if (StringUtils.isNotEmpty(thp)) {
                    try {
                        tmpAttrConfig.setSentence_limit(Integer.valueOf(thp));
                    } catch (Exception ignored) {

                    }
                }

                // Everything set on tmpAttrConfig must happen before this line, because the config
                // is serialised into the model here.
                sunTextWidgetModel.setWidget_attr_json(JSON.toJSONString(tmpAttrConfig));

                if (createtime == null) {
                    createtime = System.currentTimeMillis();
                }
                sunTextWidgetModel.setCreatetime(createtime);

                // The preview root is passed to saveWidgetFinish along with the model.
                saveWidgetFinish(sunTextWidgetModel, widget_layout);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }//end if
    }//onCompletedConfigure end

    /**
     * Shows a dialog that appends one {text, origin} entry to the JSON array in the sentence box.
     * The entry is rejected only when both fields are empty. If the box is empty or not a JSON
     * array, a new array is started, so earlier non-JSON text is replaced. Writing the array back,
     * with the cursor at its end, triggers afterTextChanged and a redraw.
     */
    private void showAddTextPanel() {


        View view = LayoutInflater.from(this).inflate(R.layout.add_text_dialog_layout, null);
        final EditText dialog_input_text_v = (EditText) view.findViewById(R.id.dialog_input_text_v);
        final EditText dialog_input_origin_v = (EditText) view.findViewById(R.id.dialog_input_origin_v);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_text).setView(view).setNegativeButton(R.string.cacal, null);
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (dialog_input_text_v.getText() != null) {
                            String text = dialog_input_text_v.getText().toString();
                            String origin = dialog_input_origin_v.getText().toString();

                            if (MyTool.isEmpty(text) && MyTool.isEmpty(origin)) {
                                MyTool.ToastTip(SunTextConfigureActivity.this, R.string.input_null);
                                dialog.dismiss();
                                return;
                            }

                            try {
                                JSONObject tmpJo = new JSONObject();
                                tmpJo.put("text", text);
                                if (origin != null) {
                                    tmpJo.put("origin", origin);
                                } else {
                                    tmpJo.put("origin", "");
                                }

                                String inputText = SunTextConfigureActivity.getInputTextView(SunTextConfigureActivity.this).getText().toString();

                                JSONArray inputList = null;
                                if (inputText != null && !inputText.equals("")) {
                                    try {
                                        inputList = JSON.parseArray(inputText);
                                    } catch (Exception ee) {
                                        inputList = null;
                                    }
                                }
                                if (inputList == null) {
                                    inputList = new JSONArray();
                                }

                                inputList.add(tmpJo);

                                inputText = inputList.toString();

                                SunTextConfigureActivity.getInputTextView(SunTextConfigureActivity.this).setText(inputText);
                                SunTextConfigureActivity.getInputTextView(SunTextConfigureActivity.this).setSelection(inputText.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                                MyTool.ToastTip(SunTextConfigureActivity.this, R.string.program_exception_e1);
                            }
                        }
                        dialog.dismiss();
                    }
                }
        );

        builder.show();

    }

    /**
     * Static accessor that lets the dialog's anonymous listener reach the sentence box through the
     * activity instance.
     */
    public static EditText getInputTextView(SunTextConfigureActivity activity) {
        return activity.input_text_v;
    }

    /**
     * Acts only on RESULT_OK with data. The request code selects the action: app target, text file
     * import, widget clone, colour, or background theme.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == CHOOSE_ACTIVITY_CODE) {
                // A target is accepted only with at least three strings and non-empty second and
                // third entries; accepting it also ticks click-to-open.
                String[] activityInfo = data.getStringArrayExtra("ChooseActivityInfo");
                if (activityInfo != null && activityInfo.length >= 3 && !MyTool.isEmpty(activityInfo[1]) && !MyTool.isEmpty(activityInfo[2])) {
                    String s = activityInfo[0] + "/" + activityInfo[1] + "/" + activityInfo[2];
                    show_choose_activity_v.setText(s);
                    show_choose_activity_v.getPaint().setFlags(show_choose_activity_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    show_choose_activity_v.getPaint().setAntiAlias(true);//抗锯齿

                    choose_activity = activityInfo;

                    //若当前未选中 那么选中之
                    if (!isclick_open_otherapp_box.isChecked()) {
                        isclick_open_otherapp_box.setChecked(true);
                    }
                }
            } else if (requestCode == CHOOSE_TEXT_FILE_CODE) {
                // File import reads the chosen file and rejects empty content. It keeps only the
                // first 10000 characters with a notice, so a 15000-character file keeps 10000. The
                // entries parsed by parsingInputText with true are then appended to the existing
                // JSON array, or to a new one if the box is empty or not an array.
                String chooseFilePath = data.getStringExtra("chooseFilePath");
                if (!MyTool.isEmpty(chooseFilePath)) {
                    try {
                        String mytext = FileUtils.readTextFile(this, chooseFilePath, null);
                        if (MyTool.isEmpty(mytext)) {
                            MyTool.ToastTip(this, R.string.text_not_format);
                            return;
                        }
                        MyTool.printLog(TAG, "length:" + mytext.length());
                        int max_length = 10000;
                        if (mytext.length() > max_length) {
                            mytext = mytext.substring(0, max_length);
                            MyTool.showAltDialog(this, 1, getString(R.string.input_length_than_1w_tip));
                        }

                        JSONArray inputList = null;
                        String inputText = AppUtils.getString(input_text_v);
                        if (StringUtils.isNotEmpty(inputText)) {
                            try {
                                inputList = JSON.parseArray(inputText);
                            } catch (Exception ignored) {
                            }
                        }
                        if (inputList == null) {
                            inputList = new JSONArray();
                        }
                        inputList.addAll(UpdateTextWidgetCore.parsingInputText(mytext, true));

                        inputText = inputList.toString();
                        input_text_v.setText(inputText);
                        input_text_v.setSelection(input_text_v.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyTool.ToastTip(this, R.string.text_not_format);
                    }
                }
            } else if (requestCode == CHOOSE_CLONE_WIDGET_CODE && resultCode == RESULT_OK && data != null) {
                // Cloning loads the settings of the picked widget into these controls; -1 means
                // nothing was picked.
                int checkedWidgetId = data.getIntExtra("widgetid", -1);
                MyTool.printLog("==============CHOOSE_CLONE_WIDGET：" + checkedWidgetId);
                if (-1 != checkedWidgetId) {
                    initWidgetData(checkedWidgetId);
                }
            } else if (requestCode == CHOOSE_FONT_COLOR_CODE || requestCode == CHOOSE_FONT_COLOR_2_CODE) {
                // The colour extra falls back to the current value, so a result without it changes
                // nothing.
                if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    myFontColor_preview_v.setBackgroundColor(colorInt);
                } else {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                    font_2_color_tv.setBackgroundColor(colorInt2);
                }
                loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE) {
                // Theme picks apply only when IS_CHOOSE is true; a colour is read only for type 2,
                // otherwise the previous background_color is kept. The preview is redrawn in
                // either case.
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(mybc_preview_v, backgroundType, backgroundKey, background_color);
                }
                loadWidgetData();
            }
        }//end if
    }//end onActivityResult

    private void showBackgroundTypeChoose() {
        ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
    }

    /**
     * Receives dialog results and acts only on code 200. A style result clears the preview
     * container before initWidgetStyle adds the new layout, and a custom source result stores the
     * returned JSON.
     */
    @Override
    public void onRequestComplete(Result result, int requestType) {
        super.onRequestComplete(result, requestType);
        try {
            if ("200".equals(result.getCode())) {
                if (requestType == REQ_TYPE_CHOOSE_STYLE) {
                    preview_layout.removeAllViews();
                    styleKey = (String) result.getMessage();
                    initWidgetStyle(styleKey);
                } else if (requestType == REQ_TYPE_CUS_SENTENCE_SOURCE) {
                    cus_source_config_json = (String) result.getMessage();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Seeds the dialog only when it is first created: a codes string starting with [ is parsed as
     * a JSON list of codes, and anything else falls back to the category string. Later openings
     * show the state the dialog kept.
     */
    private void showSentenceConfigPopup() {
        try {
            if (pushConfigDialog == null) {
                pushConfigDialog = new SentencePushConfigDialog(this, (result, requestType) -> onSentenceConfigResult(this, result, requestType), 0);
                pushConfigDialog.setFilterUserMode(filter_user_mode);

                if (sentence_push_codes != null && sentence_push_codes.startsWith("[")) {
                    pushConfigDialog.setSelectedCodes(JSON.parseArray(sentence_push_codes, String.class));
                } else {
                    pushConfigDialog.setSelectedCategories(sentence_push_category);
                }
            }

            pushConfigDialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Static bridge used by the dialog's callback lambda; it forwards to the instance handler.
     */
    public static void onSentenceConfigResult(SunTextConfigureActivity _this, Result result, int requestType) {
        _this.handleSentenceConfigResult(result, requestType);
    }

    /**
     * Copies the dialog's filter mode and checked categories into the fields saved with ss_rb1,
     * skipping ALL, MY_COLLECTION and entries without a code. Example: checking codes A and B
     * named x and y gives codes ["A","B"] and category 'x','y' once the trailing comma is cut;
     * nothing checked gives null codes and an empty category.
     */
    private void handleSentenceConfigResult(Result result, int requestType) {
        filter_user_mode = pushConfigDialog.getFilterUserMode();

        SentenceCategoryCheckAdapter categoryCheckAdapter = pushConfigDialog.getCategoryCheckAdapter();
        if (categoryCheckAdapter != null) {
            List<SentenceCategoryCheck> checkData = categoryCheckAdapter.getCheckData();
            JSONArray code_list = new JSONArray();
            StringBuilder categorySb = new StringBuilder();
            if (checkData != null) {
                for (SentenceCategoryCheck tmp : checkData) {
                    if (tmp.isCheck() && tmp.getCode() != null && !"ALL".equals(tmp.getCode()) && !"MY_COLLECTION".equals(tmp.getCode())) {
                        code_list.add(tmp.getCode());
                        categorySb.append("'").append(tmp.getCategory_name()).append("',");
                    }
                }//end for
            }

            sentence_push_codes = code_list.isEmpty() ? null : code_list.toJSONString();

            sentence_push_category = categorySb.toString();
            if (sentence_push_category.endsWith(",")) {
                sentence_push_category = sentence_push_category.substring(0, sentence_push_category.length() - 1);
            }
        }
    }

    /**
     * Handles three groups. A source change relabels the refresh checkbox, shows the sort spinner
     * only for manual input, and sets which config rows are visible. ss_rb2 and ss_rb3 redraw at
     * once; the other sources do not, and their preview shows the fixed sample text on the next
     * draw.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        try {
            int i = group.getId();
            if (i == R.id.sentence_source_radio) {
                if (checkedId == R.id.ss_rb2) {//手动输入
                    is_click_refresh.setText(R.string.click_refresh);
                    stc_click_sort_spinner.setVisibility(View.VISIBLE);
                } else {//随机
                    is_click_refresh.setText(R.string.click_refresh_random);
                    stc_click_sort_spinner.setVisibility(View.INVISIBLE);
                }

                if (checkedId == R.id.ss_rb1) {
                    msentence_config_btn.setText(R.string.sentence_push_config);
                    AppUtils.setViewVisibility(manual_input_config_layout, false);
                    AppUtils.setViewVisibility(is_go_song_page, false);
                    AppUtils.setViewVisibility(msentence_config_btn, true);
                    AppUtils.setViewVisibility(view_default_corpus_v, false);
                    // doMExp may switch the source back to ss_rb2, which re-enters this handler
                    // for that button.
                    doMExp();
                } else if (checkedId == R.id.ss_rb2) {
                    manual_input_config_layout.setVisibility(View.VISIBLE);
                    is_go_song_page.setVisibility(View.GONE);
                    msentence_config_btn.setVisibility(View.GONE);
                    loadWidgetData();
                    view_default_corpus_v.setVisibility(View.GONE);
                } else if (checkedId == R.id.ss_rb3) {
                    manual_input_config_layout.setVisibility(View.GONE);
                    is_go_song_page.setVisibility(View.GONE);
                    msentence_config_btn.setVisibility(View.GONE);
                    loadWidgetData();
                    view_default_corpus_v.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.ss_rb4 || checkedId == R.id.ss_rb5) {
                    if (checkedId == R.id.ss_rb4) {
                        MyTool.ToastTip(this, R.string.sentence_source_is_not_stable);
                    }

                    manual_input_config_layout.setVisibility(View.GONE);
                    is_go_song_page.setVisibility(View.VISIBLE);
                    msentence_config_btn.setVisibility(View.GONE);
                    view_default_corpus_v.setVisibility(View.GONE);
                    if (checkedId == R.id.ss_rb5) {
                        doMExp();
                    }

                } else if (checkedId == R.id.ss_rb6) {
                    msentence_config_btn.setText(R.string.sentence_source_config);
                    AppUtils.setViewVisibility(msentence_config_btn, true);
                    AppUtils.setViewVisibility(manual_input_config_layout, false);
                    AppUtils.setViewVisibility(is_go_song_page, false);
                    AppUtils.setViewVisibility(view_default_corpus_v, false);
                }
            } else if (i == R.id.filter_user_radio) {
                // Filter buttons fu_rb1 to fu_rb4 map to modes 0 to 3.
                if (checkedId == R.id.fu_rb1) {
                    filter_user_mode = 0;
                } else if (checkedId == R.id.fu_rb2) {
                    filter_user_mode = 1;
                } else if (checkedId == R.id.fu_rb3) {
                    filter_user_mode = 2;
                } else if (checkedId == R.id.fu_rb4) {
                    filter_user_mode = 3;
                }
            } else if (checkedId == R.id.ct_one_rb) {
                base_set_layout.setVisibility(View.VISIBLE);
                adv_set_layout.setVisibility(View.GONE);
            } else if (checkedId == R.id.ct_two_rb) {
                base_set_layout.setVisibility(View.GONE);
                adv_set_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Checks access only while ss_rb1 or ss_rb5 is checked. A LoginDataUtils.isMExp result of 0
     * shows the login dialog, and any other value except 5 shows the expiry notice; both fall back
     * to manual input. A result of 5 keeps the selection.
     */
    private void doMExp() {
        if (ss_rb1.isChecked() || ss_rb5.isChecked()) {
            int mExp = LoginDataUtils.isMExp(this);
            if (mExp == 0) {
                LoginDataUtils.showToLoginDialog(this, false);
                sentence_source_radio.check(ss_rb2.getId());
            } else if (mExp != 5) {
                MyTool.showAltDialog(this, 5,
                        getString(R.string.msentence_expired_tip));
                sentence_source_radio.check(ss_rb2.getId());
            }
        }
    }

    /**
     * When a popup closes, anything drawn on the window root's overlay is cleared.
     */
    @Override
    public void onDismiss() {
        ((ViewGroup) getWindow().getDecorView().getRootView()).getOverlay().clear();
    }

    /**
     * While the sentence box can scroll, its parent is told not to intercept touches, so the
     * gesture scrolls the text rather than the page; the block is lifted on ACTION_UP. Returning
     * false lets the EditText still handle the event itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.input_text_v) {
            if (canVerticalScroll(input_text_v)) {
                //有滚动条 显示为不可拦截
                v.getParent().requestDisallowInterceptTouchEvent(true);
                //触摸完毕的时候请求父类和祖宗view触摸事件
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Toggles the category at the tapped position of the spc_gv grid when the activity's adapter
     * is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent.getId() == R.id.spc_gv && categoryCheckAdapter != null) {
                categoryCheckAdapter.setCheck(position);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 打开选择类型
     */
    private void startChooseStyle() {
        // The picked style key comes back through onRequestComplete with REQ_TYPE_CHOOSE_STYLE.
        new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode()).show();
    }
}
