/*
 * Configuration screen for a hot-list home-screen widget. It gathers the display options: style,
 * title, selected hot types, font size, line count, two font colors and two backgrounds. It paints
 * a live preview inside widget_preview_layout, and when the action-bar OK item is tapped it packs
 * everything into a MagicWidgetModel plus a JSON attribute config for saveWidgetFinish. onCreate
 * chooses between editing an existing widget (initWidgetParam or oldWidgetId) and creating a new
 * one, which opens the style chooser first. Option changes funnel into loadWidgetData, which reads
 * the current controls and repaints the preview, gated by the isLoad flag. Picker results arrive
 * through onActivityResult, and dialog results through onRequestComplete.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WeiboHotListWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.dialog.SelectItem;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.AppIconUtils;
import com.sun.idea.util.res.ColorUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.HotListWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateHotListWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.dialog.CommSelectSortDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * Registers itself as the listener for clicks, checkbox toggles, seek-bar moves and edit-text
 * focus, so each handler branches on the view id of the widget that fired.
 */
public class HotListWidgetConfigureActivity extends BaseWidgetConfigureActivity implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnFocusChangeListener {
    private final String TAG = HotListWidgetConfigureActivity.class.getSimpleName();

    //选项
    private Spinner hlw_browser_way_spinner;//点击打开微博的方式
    private EditText hlw_title_lable_dt;//热搜榜标题
    private CheckBox hlw_show_title_cb;//是否显示小工具标题栏
    private EditText hlw_filter_keyword_dt;//包含指定关键字的微博才显示
    private TextView hlw_content_show_lines_tv;//最多显示行数
    private SeekBar hlw_content_show_lines_seekbar;//最多显示行数
    private TextView hlw_font_size_tv;//小工具字体大小
    private SeekBar hlw_font_size_seekbar;
    private LinearLayout hlw_background_color_set_layout;//背景设置
    private TextView bg_preview_v;//背景预览
    private ViewGroup font_1_color_layout;//widget字体颜色
    private TextView font_1_color_tv;//widget字体颜色预览
    private ViewGroup font_2_color_layout;//widget字体颜色2
    private TextView font_2_color_tv;//widget字体颜色预览2
    private CheckBox lfw_auto_font_color_cb;//是否自动变化字体颜色
    /**
     * Shows the names of the selected hot types; filled by initDefaultText and used as the tap
     * target's label for the hot-type dialog.
     */
    private TextView hot_type_tv;
    /**
     * Container that initWidgetStyle inflates the chosen style's preview layout into;
     * onRequestComplete empties it before a new style is inflated.
     */
    private ViewGroup widget_preview_layout;
    /**
     * Root of the inflated preview, found by android.R.id.background; reset to null on each new
     * style so loadWidgetData looks it up again in the new layout.
     */
    private ViewGroup widget_layout;
    /**
     * Style catalogue created in onCreate; used to find a style's layout and font size, to supply
     * the default style, and to pass a type code to the style dialog.
     */
    private WidgetStyleUtils styleUtils;
    /**
     * Second background picker row; initWidgetStyle shows it only for styles H_3 and H_4.
     */
    private View background_layout_2;
    private TextView bg_preview_v_2;

    /**
     * Gate for loadWidgetData: when false the repaint returns at once. loadWidgetData clears it
     * while running, and initWidgetData and initWidgetStyle clear it while they push values into
     * controls whose listeners would otherwise repaint.
     */
    private boolean isLoad = true;
    /**
     * Origin tag, read from the WIDGET_CONFIG_FROM_KEY extra for a new widget or from the saved
     * model when editing, and written back unchanged on save.
     */
    private String addFrom;
    /**
     * Creation time; taken from the saved model when editing so that saving keeps it, otherwise
     * stamped on the first save.
     */
    private Long createtime;
    /**
     * When not -1, onCompletedConfigure saves under this id instead of the AppWidgetManager id
     * from the intent extras.
     */
    private int oldWidgetId = -1;//-1表示是新建的
    /**
     * Chosen preview style key; loadWidgetData branches on H_2, on H_3/H_4, and on every other
     * value, and initWidgetStyle uses it to pick the layout.
     */
    private String styleKey;


    /**
     * Selected hot types as "name:code" strings in display order; entry 0 drives the logo icon,
     * the default title and the saved curr_data. Null or empty means none are chosen, and saving
     * is refused in that state.
     */
    private String[] selectItems;

    /**
     * Key of the main background, passed to BackgroundUtils together with backgroundType and
     * background_color.
     */
    private String backgroundKey;
    private String backgroundKey2;//背景图片
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    /**
     * Has the same value as REQ_TYPE_HOT_TYPE, but the two arrive through different callbacks
     * (onActivityResult versus onRequestComplete), so they never meet in one switch.
     */
    private final int CHOOSE_FONT_COLOR_2_CODE = 2;
    private final int CHOOSE_THEME_CODE2 = 7;
    /**
     * Main background color; only replaced when the theme picker returns background type 2.
     */
    private int background_color = -1;
    /**
     * -1 means no custom main background. A value of 3 survives a style change in initWidgetStyle,
     * while every other value is reset there.
     */
    private int backgroundType = -1;//背景类型
    /**
     * -1 means unset. For styles other than H_2/H_3/H_4, loadWidgetData overwrites it with the
     * wb_hot_item_color resource when auto color is on or no color was picked, and that value is
     * what gets saved.
     */
    private int colorInt = -1;//文字颜色
    private int colorInt2 = -1;//文字颜色2

    /**
     * Together with backgroundColor2 and backgroundKey2, this background is drawn only by the
     * H_3/H_4 preview branch and is stored in the attribute config rather than the model.
     */
    private int backgroundType2 = -1;//背景类型
    private int backgroundColor2 = -1;//背景颜色

    /**
     * Ids passed to the style and hot-type dialogs and handed back as whichRequest in
     * onRequestComplete.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    private final int REQ_TYPE_HOT_TYPE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_list_widget_configure);
        // Any exception during setup is routed to AppUtils.doException instead of ending the
        // activity.
        try {
            initView();
            // Must exist before initWidgetData or startChooseStyle run, since both read styles
            // from it.
            styleUtils = new WidgetStyleUtils(16);
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            // There are three start paths. If initWidgetParam succeeds, nothing more is loaded
            // here. If oldWidgetId is set, that widget's data is loaded. Otherwise this is a new
            // widget: its origin is remembered and the style chooser opens.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                // The dialog returns immediately; the chosen key comes back later in
                // onRequestComplete with REQ_TYPE_CHOOSE_STYLE, which inflates the first preview.
                startChooseStyle();
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
            }
            // initData only fills default hot types when none were loaded, and initDefaultText
            // must follow so the label lists whatever ended up in selectItems.
            initData();
            // Listeners are attached only after the saved values were pushed into the controls, so
            // those initial setters did not update the labels; the lines below sync the labels by
            // hand.
            initEvent();
            initDefaultText();

            //=================
            int content_show_lines = hlw_content_show_lines_seekbar.getProgress();
            // Unlike onProgressChanged, this shows the raw progress, so a progress of 0 is
            // displayed as 0 rather than 1.
            String content_show_lines_str = String.valueOf(content_show_lines);
            hlw_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, content_show_lines_str));

            int font_size_int = hlw_font_size_seekbar.getProgress();
            hlw_font_size_tv.setText(getString(R.string.font_size_b, font_size_int));
            TextView hlw_tip_tv = (TextView) findViewById(R.id.hlw_tip_tv);
            hlw_tip_tv.setText(getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_hot_list)));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();

        // Every later method assumes these ids exist in activity_hot_list_widget_configure; the
        // preview views are looked up separately because they live in the inflated style layout.
        hlw_browser_way_spinner = (Spinner) findViewById(R.id.hlw_browser_way_spinner);
        hlw_title_lable_dt = (EditText) findViewById(R.id.hlw_title_lable_dt);
        hlw_show_title_cb = (CheckBox) findViewById(R.id.hlw_show_title_cb);
        hlw_filter_keyword_dt = (EditText) findViewById(R.id.hlw_filter_keyword_dt);
        hlw_content_show_lines_tv = (TextView) findViewById(R.id.hlw_content_show_lines_tv);
        hlw_content_show_lines_seekbar = (SeekBar) findViewById(R.id.hlw_content_show_lines_seekbar);
        hlw_font_size_tv = (TextView) findViewById(R.id.hlw_font_size_tv);
        hlw_font_size_seekbar = (SeekBar) findViewById(R.id.hlw_font_size_seekbar);

        hlw_background_color_set_layout = (LinearLayout) findViewById(R.id.hlw_background_color_set_layout);
        bg_preview_v = (TextView) findViewById(R.id.bg_preview_v);
        font_1_color_layout = (ViewGroup) findViewById(R.id.font_1_color_layout);
        font_1_color_tv = (TextView) findViewById(R.id.font_1_color_tv);
        font_2_color_layout = (ViewGroup) findViewById(R.id.font_2_color_layout);
        font_2_color_tv = (TextView) findViewById(R.id.font_2_color_tv);
        lfw_auto_font_color_cb = (CheckBox) findViewById(R.id.lfw_auto_font_color_cb);

        hot_type_tv = (TextView) findViewById(R.id.hot_type_tv);
        AppUtils.setUnderline(hot_type_tv);
        widget_preview_layout = (ViewGroup) findViewById(R.id.widget_preview_layout);

        // Kept as a plain View because only its visibility and click listener are used.
        background_layout_2 = findViewById(R.id.background_layout_2);
        bg_preview_v_2 = (TextView) findViewById(R.id.bg_preview_v_2);
    }

    /**
     * Joins the name part of each entry, each followed by a full-width semicolon. For example
     * {"A:x", "B:y"} becomes "A；B；". Empty entries are skipped, and a null or empty array clears
     * the label.
     */
    private void initDefaultText() {
        if (selectItems != null && selectItems.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (String str : selectItems) {
                if (!StringUtils.isEmpty(str)) {
                    sb.append(str.split(":")[0]);
                    sb.append("；");
                }
            }
            hot_type_tv.setText(sb);
        } else {
            hot_type_tv.setText("");
        }
    }

    /**
     * 设置数据
     */
    private void loadWidgetData() {
        BatteryDebugLogger.appendAndLog(new StringBuilder("===============isLoad："), isLoad, TAG);
        // Skips repaints while another repaint or a bulk control reset is in progress.
        if (!isLoad) {
            return;
        }
        // Cleared for the duration so that any callback reaching this method during the repaint
        // returns immediately.
        isLoad = false;

        // The preview root is looked up lazily because it only exists after initWidgetStyle has
        // inflated a style.
        if (widget_layout == null) {
            widget_layout = (ViewGroup) findViewById(android.R.id.background);
        }
        // With no preview inflated yet, the flag is restored and the repaint is skipped, so a
        // later change can still paint.
        if (widget_layout == null) {
            isLoad = true;
            return;
        }
        // Values are read from the controls on each call, so the preview always mirrors the
        // current settings rather than saved fields.
        int font_size = hlw_font_size_seekbar.getProgress();
        int line_count = hlw_content_show_lines_seekbar.getProgress();
        boolean is_auto_font_color = lfw_auto_font_color_cb.isChecked();
        boolean show_widget_title = hlw_show_title_cb.isChecked();
        AppIconUtils appIconUtils = AppIconUtils.getInstance(this);

        //微博热搜榜
        if ("H_2".equals(styleKey)) {
            ViewGroup whl_title_layout = (ViewGroup) findViewById(R.id.whl_title_layout);
            TextView whl_title_tv = (TextView) findViewById(R.id.whl_title_tv);

            ImageView logo_iv = (ImageView) findViewById(R.id.logo_iv);
            TextView update_time_tv = (TextView) findViewById(R.id.update_time_tv);

            // The logo uses the code of the first selected type; getSelectCode returns null when
            // nothing is selected.
            String code = getSelectCode(0);
            appIconUtils.setIcon(logo_iv, code);

            if (show_widget_title) {
                //标题
                String title = hlw_title_lable_dt.getText().toString().trim();
                // Default title: the first type's name, wrapped in for_hot_search when it is
                // shorter than 4 characters. A 2-character name gets wrapped, a 5-character name
                // is used as is, and with no types the hot_search_list string is used.
                if (StringUtils.isEmpty(title)) {
                    title = getSelectName(0);
                    if (title != null) {
                        if (title.length() < 4) {
                            title = getString(R.string.for_hot_search, title);
                        }
                    } else {
                        title = getString(R.string.hot_search_list);
                    }
                }

                whl_title_tv.setText(title + " ");

                // A font size of 0 keeps the layout's own sizes. Otherwise the title is one step
                // larger and the update time is 0.75 times as large; for example 16 gives a title
                // of 17 and a time of 12.0.
                if (font_size > 0) {
                    int size1 = font_size + 1;
                    AppUtils.setTextViewSize(whl_title_tv, size1);

                    float size2 = (font_size * 0.75f);
                    AppUtils.setTextViewSize(update_time_tv, size2);
                }

                // The update time takes the title color passed through getAlphaColor with 0.5;
                // without a custom colorInt2 both keep their layout colors.
                if (colorInt2 != -1) {
                    AppUtils.setTextViewColor(whl_title_tv, colorInt2);
                    int time_color = AppUtils.getAlphaColor(colorInt2, 0.5f);
                    AppUtils.setTextViewColor(update_time_tv, time_color);
                }
                whl_title_layout.setVisibility(View.VISIBLE);
            } else {
                whl_title_layout.setVisibility(View.GONE);
            }
        } else if (!"H_3".equals(styleKey) && !"H_4".equals(styleKey)) {
            //微博热搜榜
            ViewGroup whl_title_layout = (ViewGroup) findViewById(R.id.whl_title_layout);
            TextView whl_title_tv = (TextView) findViewById(R.id.whl_title_tv);

            // Four label views per type; these ids must exist in every layout that reaches this
            // branch.
            TextView[] hot_type_label_tvs = new TextView[]{findViewById(R.id.hot_type_label_tv1), findViewById(R.id.hot_type_label_tv2),
                    findViewById(R.id.hot_type_label_tv3), findViewById(R.id.hot_type_label_tv4)};

            if (show_widget_title) {
                //标题
                String title = hlw_title_lable_dt.getText().toString().trim();
                if (StringUtils.isEmpty(title)) {
                    title = getString(R.string.hot_search_list);
                }

                whl_title_tv.setText(title + " ");

                whl_title_layout.setVisibility(View.VISIBLE);

                // One label per selected type, up to four; labels past the selection are hidden,
                // and entries past the fourth are not previewed.
                for (int i = 0, len = hot_type_label_tvs.length; i < len; i++) {
                    TextView text_tv = hot_type_label_tvs[i];
                    if (selectItems != null && i < selectItems.length) {
                        text_tv.setText(getSelectName(i));
                        // The first label is emphasized. With a custom colorInt2 it gets that
                        // color and the rest get it through getAlphaColor with 0.56. Without one
                        // it is white and the rest use white_transparent_50.
                        boolean isYMB = i == 0;
                        if (colorInt2 != -1) {
                            int label_color = colorInt2;
                            if (!isYMB) {
                                label_color = AppUtils.getAlphaColor(label_color, 0.56f);
                            }
                            AppUtils.setTextViewColor(text_tv, label_color);
                        } else if (isYMB) {
                            AppUtils.setTextViewColor(text_tv, Color.WHITE);
                        } else {
                            int font_color2 = MyTool.getColor(this, R.color.white_transparent_50);
                            AppUtils.setTextViewColor(text_tv, font_color2);
                        }
                        AppUtils.setViewVisibility(text_tv, true);
                    } else {
                        AppUtils.setViewVisibility(text_tv, false);
                    }
                }
            } else {
                whl_title_layout.setVisibility(View.GONE);
            }

            // Title gets font_size + 1 sp and visible labels get font_size - 2 sp; for example 14
            // gives a title of 15 and labels of 12.
            if (font_size > 0) {
                whl_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, font_size + 1);
                int hot_type_tv_size = font_size - 2;

                for (int i = 0, len = hot_type_label_tvs.length; i < len; i++) {
                    TextView text_tv = hot_type_label_tvs[i];
                    if (AppUtils.isShow(text_tv)) {
                        text_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, hot_type_tv_size);
                    }
                }
            }

            // When auto color is on or no color was picked, colorInt is replaced by the
            // wb_hot_item_color resource, so the adapter and a later save receive that resolved
            // value.
            if (!lfw_auto_font_color_cb.isChecked()) {
                if (colorInt != -1) {
                    whl_title_tv.setTextColor(colorInt);
                } else {
                    int wb_hot_item_color = MyTool.getColor(this, R.color.wb_hot_item_color);
                    colorInt = wb_hot_item_color;
                    whl_title_tv.setTextColor(wb_hot_item_color);
                }
            } else {
                int wb_hot_item_color = MyTool.getColor(this, R.color.wb_hot_item_color);
                colorInt = wb_hot_item_color;
                whl_title_tv.setTextColor(wb_hot_item_color);
            }
        } else {
            //微博热搜榜
            ViewGroup whl_title_layout = (ViewGroup) findViewById(R.id.whl_title_layout);
            TextView whl_title_tv = (TextView) findViewById(R.id.whl_title_tv);

            ImageView logo_iv = (ImageView) findViewById(R.id.logo_iv);
            TextView update_time_tv = (TextView) findViewById(R.id.update_time_tv);

            new UpdateHotListWidgetCore(true);

            String code = getSelectCode(0);
            appIconUtils.setIcon(logo_iv, code);

            // Five rows, each with an icon and a label; rows past the selection length are hidden,
            // so at most five types are previewed.
            View[] hot_type_layouts = new View[]{findViewById(R.id.hot_type_layout_1), findViewById(R.id.hot_type_layout_2),
                    findViewById(R.id.hot_type_layout_3), findViewById(R.id.hot_type_layout_4),
                    findViewById(R.id.hot_type_layout_5)
            };

            ImageView[] hot_type_label_ivs = new ImageView[]{findViewById(R.id.hot_type_label_iv1), findViewById(R.id.hot_type_label_iv2),
                    findViewById(R.id.hot_type_label_iv3), findViewById(R.id.hot_type_label_iv4), findViewById(R.id.hot_type_label_iv5)};

            TextView[] hot_type_label_tvs = new TextView[]{findViewById(R.id.hot_type_label_tv1), findViewById(R.id.hot_type_label_tv2),
                    findViewById(R.id.hot_type_label_tv3), findViewById(R.id.hot_type_label_tv4), findViewById(R.id.hot_type_label_tv5)};

            if (show_widget_title) {
                //标题
                String title = hlw_title_lable_dt.getText().toString().trim();
                if (StringUtils.isEmpty(title)) {
                    title = getSelectName(0);
                    if (title != null) {
                        if (title.length() < 4) {
                            title = getString(R.string.for_hot_search, title);
                        }
                    } else {
                        title = getString(R.string.hot_search_list);
                    }
                }

                whl_title_tv.setText(title + " ");

                if (font_size > 0) {
                    int size1 = font_size + 1;
                    AppUtils.setTextViewSize(whl_title_tv, size1);

                    float size2 = (font_size * 0.75f);
                    AppUtils.setTextViewSize(update_time_tv, size2);
                }

                if (colorInt2 != -1) {
                    AppUtils.setTextViewColor(whl_title_tv, colorInt2);
                    // Same title handling as H_2, except the update time uses an alpha factor of
                    // 0.55 instead of 0.5.
                    int time_color = AppUtils.getAlphaColor(colorInt2, 0.55f);
                    AppUtils.setTextViewColor(update_time_tv, time_color);
                }
                whl_title_layout.setVisibility(View.VISIBLE);
            } else {
                whl_title_layout.setVisibility(View.GONE);
            }

            // Labels scale to 0.75 of the font size. A size of 0 yields 0, and the check below
            // then leaves the layout size alone.
            float hot_type_tv_size = (font_size * 0.75f);
            String weibo_name_ = getString(R.string.weibo);
            // If ColorUtils.isWhite reports true for colorInt2, or colorInt2 is unset, the labels
            // keep their layout color.
            boolean isWhite = ColorUtils.isWhite(colorInt2);
            for (int i = 0, len = hot_type_layouts.length; i < len; i++) {
                View hot_type_layout = hot_type_layouts[i];
                if (selectItems != null && i < selectItems.length) {
                    TextView text_tv = hot_type_label_tvs[i];
                    // Only labels already visible are restyled and renamed; the icon and row
                    // visibility are set for every selected row either way.
                    if (AppUtils.isShow(text_tv)) {
                        if (!isWhite && colorInt2 != -1) {
                            AppUtils.setTextViewColor(text_tv, colorInt2);
                        }
                        if (hot_type_tv_size > 0) {
                            AppUtils.setTextViewSize(text_tv, hot_type_tv_size);
                        }

                        String name_str = getSelectName(i);
                        // Drops the first occurrence of the R.string.weibo text from longer names;
                        // replaceFirst treats that text as a regular expression.
                        if (name_str != null && name_str.length() > weibo_name_.length()) {
                            name_str = name_str.replaceFirst(weibo_name_, "");
                        }
                        text_tv.setText(name_str);
                    }

                    ImageView iv = hot_type_label_ivs[i];
                    appIconUtils.setIcon(iv, getSelectCode(i));
                    AppUtils.setViewVisibility(hot_type_layout, true);
                } else {
                    AppUtils.setViewVisibility(hot_type_layout, false);
                }
            }

            // The second background is applied to child_layout only after one has been picked; -1
            // leaves the layout's own background.
            if (backgroundType2 != -1) {
                View child_layout = findViewById(R.id.child_layout);
                int widgetId = WidgetCommUtils.getWidgetId(this);
                BackgroundUtils.setViewBackground(child_layout, backgroundType2, backgroundKey2, backgroundColor2, this, widgetId);
            }

        }

        // Every style layout must contain widget_listView. A freshly inflated style has no
        // adapter, so a new one bound to the current styleKey is created; on later repaints the
        // existing adapter is only updated and refreshed.
        AbsListView	widget_listView = (AbsListView) findViewById(R.id.widget_listView);
        Adapter listAdapter = widget_listView.getAdapter();
        if (listAdapter == null) {
            HotListWidgetExampleAdapter widgetExampleAdapter = new HotListWidgetExampleAdapter(this, styleKey);
            widgetExampleAdapter.setFont_color(colorInt);
            widgetExampleAdapter.setFont_color2(colorInt2);
            widgetExampleAdapter.setFont_size_int(font_size);
            widgetExampleAdapter.setContentLines(line_count);
            widgetExampleAdapter.setAutoFontColor(is_auto_font_color);
            widget_listView.setAdapter(widgetExampleAdapter);
            widgetExampleAdapter.notifyDataSetChanged();
        } else {
            if (listAdapter instanceof HotListWidgetExampleAdapter) {
                HotListWidgetExampleAdapter widgetExampleAdapter = (HotListWidgetExampleAdapter) listAdapter;
                widgetExampleAdapter.setFont_color(colorInt);
                widgetExampleAdapter.setFont_color2(colorInt2);
                widgetExampleAdapter.setFont_size_int(font_size);
                widgetExampleAdapter.setContentLines(line_count);
                widgetExampleAdapter.setAutoFontColor(is_auto_font_color);
                widgetExampleAdapter.notifyDataSetChanged();
            }
        }
        // The main background is applied last, for every style, to the preview root.
        BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        // Re-enables repaints; the early returns above restore the flag themselves.
        isLoad = true;
    }

    /**
     * 完成配置
     */
    private void onCompletedConfigure() {
        try {
            Bundle extras = getIntent().getExtras();
            // The widget id for a new widget comes from these extras, so without them nothing can
            // be saved.
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Editing keeps the old id, and a new widget uses EXTRA_APPWIDGET_ID. If both give -1,
            // an error dialog is shown and nothing is saved.
            int newWidgetId = oldWidgetId;
            if (newWidgetId == -1) {
                newWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            // At least one hot type must be chosen before saving.
            if (selectItems == null || selectItems.length == 0) {
                MyTool.showAltDialog(this, 1, getString(R.string.must_choose_one_hot_type));
                return;
            }

            //最多显示行数
            int content_show_lines = hlw_content_show_lines_seekbar.getProgress();
            // A saved line count is never below 1, matching the label shown by onProgressChanged.
            if (content_show_lines <= 0) {
                content_show_lines = 1;
            }
            // curr_data is the first type's code, so "Name:code" becomes "code"; an entry without
            // a colon is kept whole.
            String curr_data = selectItems[0];
            if (curr_data != null && curr_data.contains(":")) {
                curr_data = curr_data.split(":")[1];
            }

            // Common widget fields go into the model, while hot-list-specific fields go into
            // attrConfig, which fastjson serializes into widget_attr_json; initWidgetData reads
            // them back through WidgetCommUtils.getAttrConfig.
            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            WeiboHotListWidgetAttrConfig attrConfig = new WeiboHotListWidgetAttrConfig();
            magicWidgetModel.setWidget_id(newWidgetId);
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_HOT_LIST");
            magicWidgetModel.setAdd_from(addFrom);
            magicWidgetModel.setStyleMode(styleKey);

            magicWidgetModel.setIs_show_title(WidgetCommUtils.getStatus(hlw_show_title_cb.isChecked()));
            magicWidgetModel.setTitle(hlw_title_lable_dt.getText().toString());
            attrConfig.setFilter_keyword(hlw_filter_keyword_dt.getText().toString());
            // Stored as the spinner position, so the order of the spinner's entries defines what
            // saved widgets mean.
            attrConfig.setBrowser_way_int(hlw_browser_way_spinner.getSelectedItemPosition());

            attrConfig.setSelectHotTypes(selectItems);
            attrConfig.setIs_auto_font_color(WidgetCommUtils.getStatus(lfw_auto_font_color_cb.isChecked()));

            attrConfig.setFont_color_2(colorInt2);
            attrConfig.setBackground_type2(backgroundType2);
            attrConfig.setBackground_key2(backgroundKey2);
            attrConfig.setBackground_color2(backgroundColor2);

            magicWidgetModel.setContent_show_lines(content_show_lines);
            magicWidgetModel.setFont_size(hlw_font_size_seekbar.getProgress());

            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);
            magicWidgetModel.setFont_color(colorInt);
            magicWidgetModel.setCurr_data(curr_data);

            magicWidgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));

            // The first save stamps the current time and caches it, so pressing OK again keeps the
            // same creation time.
            Long createtime = this.createtime;
            if (createtime == null) {
                createtime = System.currentTimeMillis();
                this.createtime = createtime;
            }
            magicWidgetModel.setCreatetime(createtime);
            saveWidgetFinish(magicWidgetModel, widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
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
        int id = item.getItemId();
        // The OK item saves the configuration; every other item goes to the base class.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 加载微博热搜榜类型
     */
    @Override
    public void initData() {
        // Keeps types already loaded from a saved widget or chosen earlier.
        if(selectItems != null && selectItems.length != 0){
            return;
        }

        // Defaults to the first three types of the full list, so a list of 10 gives its first 3.
        // An empty list yields an empty array, and onCompletedConfigure then refuses to save until
        // types are picked.
        UpdateHotListWidgetCore updateHotListWidgetCore = new UpdateHotListWidgetCore(true);
        List<SelectItem> hotTypes = updateHotListWidgetCore.getAllHotTypeList(this);
        List<String> maps = new ArrayList<>();
        for (SelectItem signType : hotTypes) {
            maps.add(signType.getName() + ":" + signType.getCode());
            if (maps.size() >= 3) {
                break;
            }
        }
        selectItems = maps.toArray(new String[0]);
    }

    @Override
    public void initEvent() {
        // Programmatic changes made after this point, such as those in initWidgetStyle, do reach
        // these handlers; they rely on isLoad and the isPressed check to stay quiet.
        hlw_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
        hlw_font_size_seekbar.setOnSeekBarChangeListener(this);

        hlw_background_color_set_layout.setOnClickListener(this);
        font_1_color_layout.setOnClickListener(this);
        font_2_color_layout.setOnClickListener(this);

        hlw_show_title_cb.setOnCheckedChangeListener(this);
        hlw_title_lable_dt.setOnFocusChangeListener(this);
        hlw_filter_keyword_dt.setOnFocusChangeListener(this);
        lfw_auto_font_color_cb.setOnCheckedChangeListener(this);

        findViewById(R.id.hot_type_layout).setOnClickListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
        background_layout_2.setOnClickListener(this);
    }


    /**
     * 设置控件的值
     *
     * @param magicWidgetModel
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidgetModel) {
        // Returns false for a null model so the caller can treat the load as failed; otherwise it
        // restores every control and returns true.
        if (magicWidgetModel == null) {
            return false;
        }
        // A missing or unreadable attribute JSON falls back to an empty config so the getters
        // below still work.
        WeiboHotListWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, WeiboHotListWidgetAttrConfig.class);
        if (attrConfig == null) {
            attrConfig = new WeiboHotListWidgetAttrConfig();
        }
        // Cleared so callbacks skip repainting; initWidgetStyle sets it back to true when it finds
        // the style, and the final loadWidgetData below paints with every saved value in place.
        isLoad = false;
        addFrom = magicWidgetModel.getAdd_from();
        // Creation time is taken over only when editing an existing id and none is cached yet.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = magicWidgetModel.getCreatetime();
        }
        styleKey = magicWidgetModel.getStyleMode();
        // Falls back to the first style in the catalogue when the model has no style.
        if (StringUtils.isEmpty(styleKey)) {
            styleKey = ((WidgetStyleInfo) styleUtils.getStyleList().get(0)).getKey();
        }
        // Must run before the saved values are restored, because it inflates the layout and resets
        // colors, backgrounds and font size, which would wipe them if applied later.
        initWidgetStyle(styleKey);
        hlw_show_title_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title()));
        hlw_title_lable_dt.setText(magicWidgetModel.getTitle());
        hlw_filter_keyword_dt.setText(attrConfig.getFilter_keyword());
        // A failure restoring the spinner position is only printed, and loading continues.
        try {
            hlw_browser_way_spinner.setSelection(NumUtils.getInt(attrConfig.getBrowser_way_int()), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hlw_content_show_lines_seekbar.setProgress(NumUtils.getInt(magicWidgetModel.getContent_show_lines()));
        Integer font_size = magicWidgetModel.getFont_size();
        // A saved size of 0 or null leaves the seek bar at the 0 that initWidgetStyle set, meaning
        // the layout's default size.
        if (font_size != null && font_size > 0) {
            hlw_font_size_seekbar.setProgress(NumUtils.getInt(magicWidgetModel.getFont_size()));
        }
        //================背景颜色
        Integer background_type = magicWidgetModel.getBackground_type();
        // Null or -1 means no custom background, so backgroundType is reset while key and color
        // are left as they were.
        if (background_type == null || background_type == -1) {
            backgroundType = -1;
        } else {
            backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
            backgroundKey = magicWidgetModel.getBackground_key();
            int alpha = background_color = NumUtils.getInt(magicWidgetModel.getBackground_color());

            BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, alpha);
        }

        //=====================文字颜色
        Integer font_color = magicWidgetModel.getFont_color();
        int font_color_int = NumUtils.getInt(font_color);
        colorInt = font_color_int;
        // -1 means no saved color, and the swatch is painted only for a real color.
        if (font_color_int != -1) {
            font_1_color_tv.setBackgroundColor(colorInt);
        }
        //==================文字颜色2
        Integer font_color2 = attrConfig.getFont_color_2();
        int font_color_int2 = NumUtils.getInt(font_color2);
        colorInt2 = font_color_int2;
        if (font_color_int2 != -1) {
            font_2_color_tv.setBackgroundColor(colorInt2);
        }
        lfw_auto_font_color_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_auto_font_color()));


        // Prefers the saved array. When it is empty but hot_type_str is set, every type whose code
        // appears inside that string is included, in full-list order; this is a substring match,
        // so "a,b" includes codes "a" and "b".
        selectItems = attrConfig.getSelectHotTypes();
        if ((selectItems == null || selectItems.length == 0) && StringUtils.isNotEmpty(attrConfig.getHot_type_str())) {
            UpdateHotListWidgetCore updateHotListWidgetCore = new UpdateHotListWidgetCore(true);
            List<SelectItem> hotTypes = updateHotListWidgetCore.getAllHotTypeList(this);
            List<String> maps = new ArrayList<>();
            for (SelectItem signType : hotTypes) {
                if (attrConfig.getHot_type_str().contains(signType.getCode())) {
                    maps.add(signType.getName() + ":" + signType.getCode());
                }
            }
            selectItems = maps.toArray(new String[0]);
        }



        //================背景颜色（第二页）
        if (attrConfig.getBackground_type2() != null && attrConfig.getBackground_type2() != -1) {
            backgroundType2 = NumUtils.getInt(attrConfig.getBackground_type2());
            backgroundKey2 = attrConfig.getBackground_key2();
            int alpha = backgroundColor2 = NumUtils.getInt(attrConfig.getBackground_color2());

            BackgroundUtils.setViewBackground(bg_preview_v_2, backgroundType2, backgroundKey2, alpha);
        }

        // The flag is reset and one full repaint is done with every value restored.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    /**
     * 返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (CHOOSE_FONT_COLOR_CODE == requestCode || CHOOSE_FONT_COLOR_2_CODE == requestCode) {
                if (CHOOSE_FONT_COLOR_CODE == requestCode) {
                    // A missing CHOOSE_COLOR extra keeps the current color.
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    font_1_color_tv.setBackgroundColor(colorInt);
                } else if (CHOOSE_FONT_COLOR_2_CODE == requestCode) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                    font_2_color_tv.setBackgroundColor(colorInt2);
                }

                loadWidgetData();
            } else if (CHOOSE_THEME_CODE == requestCode || CHOOSE_THEME_CODE2 == requestCode) {
                // When IS_CHOOSE is false, the values stay unchanged but the preview is still
                // repainted.
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    if (CHOOSE_THEME_CODE2 == requestCode) {
                        backgroundType2 = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey2 = data.getStringExtra("BACKGROUND_KEY");
                        // The color is read only for background type 2; other types keep the
                        // previous color value next to the new type and key.
                        if (backgroundType2 == 2) {
                            backgroundColor2 = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(bg_preview_v_2, backgroundType2, backgroundKey2, backgroundColor2);
                    } else {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        if (backgroundType == 2) {
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                }
                loadWidgetData();
            }
        }
    }

    /**
     * 开关控件事件
     *
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out programmatic setChecked calls, including the one below and those
        // in initWidgetData and initWidgetStyle, so only user taps act.
        if (buttonView.isPressed()) {
            int id = buttonView.getId();
            if (id == R.id.hlw_show_title_cb) {
                // Non-members cannot hide the title: the box is forced back on and a warning is
                // shown without repainting.
                if (!isChecked && !LoginDataUtils.isMember(this)) {
                    MyTool.showAltDialog(this, 6, getString(R.string.only_member_fun_warn));
                    hlw_show_title_cb.setChecked(true);
                    return;
                }
                loadWidgetData();
            } else if (id == R.id.lfw_auto_font_color_cb) {
                loadWidgetData();
            }
        }
    }


    /**
     * 单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent;
            int id = v.getId();
            if (id == R.id.hlw_background_color_set_layout) {
                // Each picker opens only when LoginDataUtils.checkMemberTip returns true; its
                // result returns through onActivityResult under the matching request code.
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (id == R.id.background_layout_2) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE2, true, false);
                }
            } else if (id == R.id.font_1_color_layout || id == R.id.font_2_color_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // Manual font colors are refused while auto font color is checked, and the
                    // dialog names that checkbox.
                    if (lfw_auto_font_color_cb.isChecked()) {
                        String msg = getString(R.string.please_close_for, lfw_auto_font_color_cb.getText());
                        MyTool.showAltDialog(this, 1, msg);
                        return;
                    }

                    // One color activity serves both swatches; the request code tells
                    // onActivityResult which color to update.
                    ChooseColorActivity.startChoose(this, id == R.id.font_1_color_layout ? CHOOSE_FONT_COLOR_CODE : CHOOSE_FONT_COLOR_2_CODE);
                }
            } else if (id == R.id.hot_type_layout) {
                // The current selection is handed to the sort dialog, which reports the new array
                // through onRequestComplete with REQ_TYPE_HOT_TYPE.
                intent = new Intent();
                intent.putExtra("selectCount", 6);
                intent.putExtra("selectItems", selectItems);
                CommSelectSortDialog sortDialog = new CommSelectSortDialog(this, intent, new UpdateHotListWidgetCore(true).getAllHotTypeList(this));
                sortDialog.setCallBack(REQ_TYPE_HOT_TYPE, this).show();
            } else if (id == R.id.choose_style_layout) {
                startChooseStyle();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both user drags and programmatic setProgress. The line-count label shows at
        // least 1, so progress 0 displays "1". The repaint still passes through the isLoad gate.
        int id = seekBar.getId();
        if (id == R.id.hlw_content_show_lines_seekbar) {
            if (progress <= 0) {
                progress = 1;
            }
            String content_show_lines_str = String.valueOf(progress);
            hlw_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, content_show_lines_str));
        } else if (id == R.id.hlw_font_size_seekbar) {
            hlw_font_size_tv.setText(getString(R.string.font_size_b, progress));
        }

        loadWidgetData();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A non-member who focuses a text field has that field made non-focusable; nothing in this
        // class makes it focusable again.
        if (hasFocus) {
            if (!LoginDataUtils.checkMemberTip(this)) {
                v.setFocusable(false);
            }
        }
    }

    /**
     * 请求返回的结果
     *
     * @param result
     */
    @Override
    public void onRequestComplete(Result result, int whichRequest) {
        super.onRequestComplete(result, whichRequest);
        try {
            // Only results with code "200" are applied; anything else is ignored after the base
            // class has seen it.
            if ("200".equals(result.getCode())) {
                if (REQ_TYPE_HOT_TYPE == whichRequest) {
                    // The hot-type dialog returns the new "name:code" array, which replaces the
                    // selection before the label and preview refresh.
                    selectItems = (String[]) result.getMessage();
                    initDefaultText();
                    loadWidgetData();
                } else {
                    if (REQ_TYPE_CHOOSE_STYLE == whichRequest) {
                        // The old preview is removed first; otherwise initWidgetStyle would add
                        // the new layout beside it, and lookups by id could hit the stale one.
                        widget_preview_layout.removeAllViews();
                        styleKey = (String) result.getMessage();
                        initWidgetStyle(styleKey);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 选中类型的编码
     *
     * @param position
     * @return
     */
    public String getSelectCode(int position) {
        // Returns the part after the first colon, so "Name:code" gives "code". An entry without a
        // colon is returned trimmed and whole, and an out-of-range position or null array gives
        // null.
        if (selectItems != null && selectItems.length > position) {
            String curr_data = StringUtils.trim(selectItems[position]);
            if (curr_data.contains(":")) {
                curr_data = curr_data.split(":")[1];
            }
            return curr_data;
        }
        return null;
    }

    /**
     * 选中类型的名称
     *
     * @param position
     * @return
     */
    public String getSelectName(int position) {
        // Returns the text before the first colon, so "Name:code" gives "Name"; an out-of-range
        // position or null array gives null.
        if (selectItems != null && selectItems.length > position) {
            String name_str = StringUtils.trim(selectItems[position]);
            return name_str.split(":")[0];
        }
        return null;
    }

    /**
     * 开始选择风格的界面
     */
    private void startChooseStyle() {
        // The dialog reports the chosen style key through onRequestComplete with
        // REQ_TYPE_CHOOSE_STYLE.
        ChooseDateTimeStyleDialog downHelpDialog = new ChooseDateTimeStyleDialog(
                this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
        downHelpDialog.show();
    }

    private void initWidgetStyle(String styleKey) {
        LogUtils.logConcat("=========================key:", styleKey, TAG);
        // An unknown key changes nothing: no layout is inflated and no control is reset.
        WidgetStyleInfo style = styleUtils.findStyle(styleKey);
        if (style != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with attachToRoot set to false so the layout parameters come from the
            // container, then added explicitly.
            View widget_preview_item = inflater.inflate(style.getResId(), widget_preview_layout, false);
            widget_preview_layout.addView(widget_preview_item);
            // Forces loadWidgetData to find the root inside the newly added layout.
            widget_layout = null;

            //============================默认值
            isLoad = false;
            colorInt = -1;
            colorInt2 = -1;
            if (backgroundType != 3) {
                backgroundType = -1;
            }

            backgroundType2 = -1;
            hlw_font_size_seekbar.setProgress(0);
            //======================================

            boolean isVisibility = "H_1".equals(styleKey);
            AppUtils.setViewVisibility(lfw_auto_font_color_cb, isVisibility);
            lfw_auto_font_color_cb.setChecked(isVisibility);

            // H_3 and H_4 cap the line count at 1 and show the second background row.
            isVisibility = "H_3".equals(styleKey)
                    || "H_4".equals(styleKey);
            if (isVisibility && hlw_content_show_lines_seekbar.getProgress() > 1){
                hlw_content_show_lines_seekbar.setProgress(1);
            }
            AppUtils.setViewVisibilityAnim(background_layout_2, isVisibility);

            // The label shows the style's own font size while the seek bar sits at 0; moving the
            // bar replaces it with the bar's value.
            int font_size = style.getFontSize2();
            hlw_font_size_tv.setText(String.format(getString(R.string.font_size_b), font_size));
            isLoad = true;
            loadWidgetData();
        }
    }

}
