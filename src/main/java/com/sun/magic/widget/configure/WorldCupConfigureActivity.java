/*
 * Lets the user build and edit a World Cup home-screen widget, with a live preview of how it will
 * look. The style key picks a layout that is inflated into the preview container. loadWidgetData
 * then applies the title, update time, font size, text colours and background from the controls
 * and shared fields to that layout. Style, background and colour choices come back through
 * onRequestComplete and onActivityResult, and each one refreshes the preview. The isLoad flag
 * stops a refresh while controls are still being filled in. onCompletedConfigure copies the same
 * fields into a MagicWidgetModel and passes it to saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.WorldCupWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.WorldCupWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import unnamed.LogUtils;
import unnamed.StringBuilderUtils;

/**
 * 世界杯主题设置页
 */
public class WorldCupConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Log tag taken from the runtime class name, used by every log and exception-handling call
     * here.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Cached root of the inflated style preview, found by android.R.id.background. It is cleared
     * whenever a new style is inflated so the next refresh finds it in the new view.
     */
    private ViewGroup widget_layout;
    /**
     * Guard for loadWidgetData. While it is false, refreshes triggered by listeners such as the
     * seek bar are skipped.
     */
    private boolean isLoad = true;
    /**
     * Id of the widget being edited, or -1 when a new widget is being created. It decides both the
     * start-up branch and which id is saved.
     */
    private int oldWidgetId = -1;
    /**
     * Creation time kept across edits. It stays null for a new widget until save fills in the
     * current time.
     */
    private Long createtime;
    private WidgetStyleUtils styleUtils;
    private String addFrom;
    /**
     * Request codes for onActivityResult: 5 for the background picker, 6 for the first text colour
     * and 7 for the second (title) colour.
     */
    private final int CHOOSE_THEME_CODE = 5;// 选择主题
    private final int CHOOSE_FONT_COLOR_CODE = 6;// 文字颜色
    private final int CHOOSE_FONT_COLOR_CODE2 = 7;// 文字颜色
    /* 控件 */
    private ViewGroup widget_preview_layout;
    private EditText title_et;
    private ViewGroup choose_style_layout, choose_background_layout;  // 选择样式\选择皮肤
    private TextView bg_preview_v;
    private ViewGroup font_1_color_set_layout;  // 前面字体
    private TextView font_1_color_preview_v, font_2_color_preview_v;
    private TextView font_size_1_tv;
    private SeekBar font_size_1_seekbar;
    private CheckBox update_time_cb, show_title_cb;

    /* 主题数据 */
    private String styleKey, backgroundKey;
    /**
     * Background settings shared by the preview and the saved model; -1 means nothing has been
     * chosen yet.
     */
    private int background_color = -1, backgroundType = -1;
    /**
     * colorInt comes from the first colour picker and is saved as font_color; colorInt2 comes from
     * the second picker and is saved as title_font_color. A value of -1 leaves the layout's own
     * colours in place.
     */
    private int colorInt = -1, colorInt2 = -1;

    /**
     * Request type passed to the style dialog and checked again in onRequestComplete to recognise
     * its answer.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    /**
     * Shows the seek bar's current progress in the font-size label. onCreate calls it after data
     * loading so the label matches any stored size.
     */
    private void initSeekbarText() {
        font_size_1_tv.setText(getString(R.string.font_size_1_for, font_size_1_seekbar.getProgress()));
    }

    /**
     * Inflates the layout for styleKey into the preview and resets colours and font size to the
     * style's defaults. If the key has no style, nothing changes.
     */
    private void initWidgetStyle(String styleKey) {
        LogUtils.printConcat("=========================key:", styleKey, TAG);
        WidgetStyleInfo styleInfo = styleUtils.findStyle(styleKey);
        if (styleInfo != null) {
            // Inflated without attaching so that addView performs the single attach. The caller is
            // expected to have emptied the container first when switching styles.
            View styleView = LayoutInflater.from(this).inflate(styleInfo.getResId(), widget_preview_layout, false);
            widget_preview_layout.addView(styleView);
            // Forces the next refresh to look up android.R.id.background again, this time inside
            // the newly added view.
            widget_layout = null;
            // Blocks refreshes while the controls are reset. Otherwise setProgress(0) could
            // trigger onProgressChanged and a refresh in the middle of the switch.
            isLoad = false;
            colorInt = -1;
            colorInt2 = -1;
            // Progress 0 means no explicit size. The label instead shows the style's default font
            // size, so the number displayed does not match the seek bar's zero.
            font_size_1_seekbar.setProgress(0);
            font_size_1_tv.setText(getString(R.string.font_size_1_for, styleInfo.getFontSize1()));
            // The W_3 style starts with the update-time option turned off. initWidgetData may
            // switch it back on afterwards from the stored config.
            if ("W_3".equals(styleKey)) {
                update_time_cb.setChecked(false);
            }

            // Turns refreshes back on, then redraws the fresh layout once with the reset values.
            isLoad = true;
            loadWidgetData();
        }
    }

    /**
     * 加载组件数据
     */
    private final void loadWidgetData() {
        // The flag is false on entry while another refresh or a bulk update is running; in that
        // case the call returns at once. It is set back to true at the end.
        StringBuilderUtils.appendAndLog(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) return;
        isLoad = false;
        // The preview root is looked up only once per inflated style, because initWidgetStyle sets
        // it to null.
        if (widget_layout == null) {
            widget_layout = (ViewGroup) findViewById(android.R.id.background);
        }
        // Font size 0 is the style default. Only values above 0 override the text sizes below.
        int font_size = font_size_1_seekbar.getProgress();
        String title = AppUtils.getString(title_et);
        boolean is_show_time = update_time_cb.isChecked();
        boolean is_show_title = show_title_cb.isChecked();
        // An empty title falls back to the default World Cup title string.
        title = StringUtils.isEmpty(title) ? getString(R.string.widget_title_world_cup) : title;
        // With the update-time box checked, the formatted current time is added in full-width
        // parentheses. For example, the title T becomes T（<updated label>）, using the localized
        // updated_time_format.
        if (is_show_time) {
            String lab_format = getString(R.string.updated_time_format,
                    DateUtils.getHourMinuteFormat(this).format(System.currentTimeMillis()));
            title = StringBuilderUtils.builderOf(title, "（").append(lab_format).append("）").toString();
        }
        // Each style key has its own set of views, so each branch looks up only the ids that its
        // layout contains. A null styleKey matches no branch, and only the background is applied.
        if ("W_1".equals(styleKey)) {
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            View more_tv = (View) findViewById(R.id.more_tv);
            if (is_show_title) {
                title_tv.setVisibility(View.VISIBLE);
                if (more_tv != null) more_tv.setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else {
                title_tv.setVisibility(View.GONE);
                if (more_tv != null) more_tv.setVisibility(View.GONE);
            }
            // Most texts use the chosen size as it is. The round label is scaled by 0.91, so a
            // size of 12 gives 10.92.
            if (font_size > 0) {
                AppUtils.setTextViewSize(title_tv, font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.more_tv), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.nation_tv_1), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.nation_tv_2), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.status_tv), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.round_tv), font_size * 0.91F);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.time_tv), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.nation_tv_2), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.news_name_tv), font_size);
            }
            // In this style colorInt colours the match details, while colorInt2 below colours the
            // title, the "more" text and the news name.
            if (colorInt != -1) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.nation_tv_1), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.nation_tv_2), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.status_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.round_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.time_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.nation_tv_2), colorInt);
            }
            if (colorInt2 != -1) {
                AppUtils.setTextViewColor(title_tv, colorInt2);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.more_tv), colorInt2);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.news_name_tv), colorInt2);
            }
        } else if ("W_2".equals(styleKey)) {
            // This style has a logo and refresh icon next to the title, plus a news list drawn by
            // the example adapter.
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            ImageView logo_iv = (ImageView) findViewById(R.id.logo_iv);
            View refresh_layout = findViewById(R.id.refresh_layout);
            if (is_show_title) {
                title_tv.setVisibility(View.VISIBLE);
                logo_iv.setVisibility(View.VISIBLE);
                if (refresh_layout != null) refresh_layout.setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else {
                title_tv.setVisibility(View.GONE);
                logo_iv.setVisibility(View.GONE);
                if (refresh_layout != null) refresh_layout.setVisibility(View.GONE);
            }
            if (font_size > 0) {
                AppUtils.setTextViewSize(title_tv, font_size);
                // The logo follows the text size: a size of 12 gives 12 × 1.3 = 15.6 dp, converted
                // to pixels and used as both maximum height and width.
                int imageSize = DensityUtils.dip2px(this, (float) (font_size * 1.3));
                logo_iv.setMaxHeight(imageSize);
                logo_iv.setMaxWidth(imageSize);
            }
            // Here colorInt tints the title, the logo and the refresh icon, not only the text.
            if (colorInt != -1) {
                AppUtils.setImageViewColor(logo_iv, colorInt);
                AppUtils.setTextViewColor(title_tv, colorInt);
                AppUtils.setImageViewColor((ImageView) findViewById(R.id.refresh_iv), colorInt);
            }
            // 列表部分
            ListView lv_news = (ListView) findViewById(R.id.widget_listView);
            // First refresh: create an adapter for this style and load it with the current colours
            // and size. Later refreshes reuse it unless its style key differs, in which case a new
            // adapter replaces it before the values are pushed and the list is notified.
            if (lv_news.getAdapter() == null) {
                WorldCupWidgetExampleAdapter adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                lv_news.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (lv_news.getAdapter() instanceof WorldCupWidgetExampleAdapter) {
                WorldCupWidgetExampleAdapter adapter = (WorldCupWidgetExampleAdapter) lv_news.getAdapter();
                if (!styleKey.equals(adapter.getStyleKey())) {
                    adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                    lv_news.setAdapter(adapter);
                }
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                adapter.notifyDataSetChanged();
            }
        } else if ("W_3".equals(styleKey)) {
            // Standings style: only the title is styled directly, and the list adapter takes care
            // of the rows.
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            if (is_show_title) {
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else title_tv.setVisibility(View.GONE);
            // In this style the title takes the second colour, colorInt2.
            if (font_size > 0) AppUtils.setTextViewSize(title_tv, font_size);
            if (colorInt2 != -1) AppUtils.setTextViewColor(title_tv, colorInt2);

            // The standings header is optional in the layout and is shown only if it exists.
            View standings_header = findViewById(R.id.standings_header);
            if (standings_header != null) standings_header.setVisibility(View.VISIBLE);

            // Same adapter create, replace or update steps as the news-list styles, applied to the
            // standings list.
            ListView lv_news = (ListView) findViewById(R.id.widget_listView);
            if (lv_news.getAdapter() == null) {
                WorldCupWidgetExampleAdapter adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                lv_news.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (lv_news.getAdapter() instanceof WorldCupWidgetExampleAdapter) {
                WorldCupWidgetExampleAdapter adapter = (WorldCupWidgetExampleAdapter) lv_news.getAdapter();
                if (!styleKey.equals(adapter.getStyleKey())) {
                    adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                    lv_news.setAdapter(adapter);
                }
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                adapter.notifyDataSetChanged();
            }
        } else if ("W_4".equals(styleKey)) {
            // Like W_3, but with an optional logo whose visibility follows the show-title box.
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            ImageView logo_iv = (ImageView) findViewById(R.id.logo_iv);
            if (is_show_title) {
                title_tv.setVisibility(View.VISIBLE);
                if (logo_iv != null) logo_iv.setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else {
                title_tv.setVisibility(View.GONE);
                if (logo_iv != null) logo_iv.setVisibility(View.GONE);
            }
            if (font_size > 0) AppUtils.setTextViewSize(title_tv, font_size);
            if (colorInt2 != -1) AppUtils.setTextViewColor(title_tv, colorInt2);

            View standings_header = findViewById(R.id.standings_header);
            if (standings_header != null) standings_header.setVisibility(View.VISIBLE);

            ListView lv_news = (ListView) findViewById(R.id.widget_listView);
            if (lv_news.getAdapter() == null) {
                WorldCupWidgetExampleAdapter adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                lv_news.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (lv_news.getAdapter() instanceof WorldCupWidgetExampleAdapter) {
                WorldCupWidgetExampleAdapter adapter = (WorldCupWidgetExampleAdapter) lv_news.getAdapter();
                if (!styleKey.equals(adapter.getStyleKey())) {
                    adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                    lv_news.setAdapter(adapter);
                }
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                adapter.notifyDataSetChanged();
            }
        } else if ("W_5".equals(styleKey)) {
            // Single-match style, whose views are filled directly instead of through an adapter.
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            if (is_show_title) {
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else title_tv.setVisibility(View.GONE);
            if (font_size > 0) {
                AppUtils.setTextViewSize(title_tv, font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.nation_tv_1), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.nation_tv_2), font_size);
                // The score is drawn larger than the other texts: a size of 12 gives 1.6 × 12 =
                // 19.2. The next-match line is scaled by 0.91.
                AppUtils.setTextViewSize((TextView) findViewById(R.id.score_tv), 1.6F * font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.status_tv), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.time_tv), font_size);
                AppUtils.setTextViewSize((TextView) findViewById(R.id.next_match_tv), font_size * 0.91F);
            }
            if (colorInt != -1) {
                AppUtils.setTextViewColor((TextView) findViewById(R.id.nation_tv_1), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.nation_tv_2), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.score_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.status_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.time_tv), colorInt);
                AppUtils.setTextViewColor((TextView) findViewById(R.id.next_match_tv), colorInt);
            }
            if (colorInt2 != -1) AppUtils.setTextViewColor(title_tv, colorInt2);

            // 赛事内容（示例）
            TextView nation_tv_1 = (TextView) findViewById(R.id.nation_tv_1);
            TextView nation_tv_2 = (TextView) findViewById(R.id.nation_tv_2);
            TextView score_tv = (TextView) findViewById(R.id.score_tv);
            TextView status_tv = (TextView) findViewById(R.id.status_tv);
            TextView time_tv = (TextView) findViewById(R.id.time_tv);
            TextView next_match_tv = (TextView) findViewById(R.id.next_match_tv);
            // The sample match content is written on every refresh, so the preview never shows
            // empty fields.
            nation_tv_1.setText(R.string.wc_sample_team_usa);
            nation_tv_2.setText(R.string.wc_sample_team_mexico);
            score_tv.setText("2 : 1");
            status_tv.setText(R.string.wc_live);
            time_tv.setText("2026-06-15 20:00");
            next_match_tv.setText(R.string.wc_sample_next_match_default);
        } else if ("W_6".equals(styleKey)) {
            // Title layout for this style: the whole container is hidden or shown, and it is
            // checked for null before use. The text is still set on title_tv.
            View title_layout = (View) findViewById(R.id.title_layout);
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            if (is_show_title) {
                // When the container is missing, the title text is still updated but its
                // visibility is left alone.
                if (title_layout != null) title_layout.setVisibility(View.VISIBLE);
                title_tv.setText(title);
            } else if (title_layout != null) title_layout.setVisibility(View.GONE);
            if (font_size > 0) {
                AppUtils.setTextViewSize(title_tv, font_size);
            }
            if (colorInt2 != -1) AppUtils.setTextViewColor(title_tv, colorInt2);

            // 列表部分
            ListView lv_news = (ListView) findViewById(R.id.widget_listView);
            if (lv_news.getAdapter() == null) {
                WorldCupWidgetExampleAdapter adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                lv_news.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else if (lv_news.getAdapter() instanceof WorldCupWidgetExampleAdapter) {
                WorldCupWidgetExampleAdapter adapter = (WorldCupWidgetExampleAdapter) lv_news.getAdapter();
                if (!styleKey.equals(adapter.getStyleKey())) {
                    adapter = new WorldCupWidgetExampleAdapter(this, styleKey);
                    lv_news.setAdapter(adapter);
                }
                adapter.setColorInt(colorInt);
                adapter.setColorInt2(colorInt2);
                adapter.setFont_size_int(font_size);
                adapter.notifyDataSetChanged();
            }
        }

        // The background is applied last, to the cached root, with the widget id from
        // WidgetCommUtils, whatever the style branch.
        BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        // Refresh finished, so later listener callbacks may redraw again.
        isLoad = true;
    }


    @Override
    public void initView() {
        // View lookups need setContentView to have run first, which onCreate does before calling
        // this.
        super.initView();
        widget_preview_layout = (ViewGroup) findViewById(R.id.widget_preview_layout);
        title_et = (EditText) findViewById(R.id.title_et);
        choose_style_layout = (ViewGroup) findViewById(R.id.choose_style_layout);
        choose_background_layout = (ViewGroup) findViewById(R.id.choose_background_layout);
        bg_preview_v = (TextView) findViewById(R.id.bg_preview_v);
        font_1_color_set_layout = (ViewGroup) findViewById(R.id.font_1_color_set_layout);
        font_1_color_preview_v = (TextView) findViewById(R.id.font_1_color_preview_v);
        font_2_color_preview_v = (TextView) findViewById(R.id.font_2_color_preview_v);
        font_size_1_tv = (TextView) findViewById(R.id.font_size_1_tv);
        font_size_1_seekbar = (SeekBar) findViewById(R.id.font_size_1_seekbar);
        update_time_cb = (CheckBox) findViewById(R.id.update_time_cb);
        show_title_cb = (CheckBox) findViewById(R.id.show_title_cb);

    }

    /**
     * Opens the style dialog with this activity as its callback, request type 1 and the type code
     * from styleUtils. The chosen style comes back in onRequestComplete.
     */
    private void startChooseStyle() {
        ChooseDateTimeStyleDialog dialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
        dialog.show();
    }

    @Override
    public void initEvent() {
        // onCreate runs this after the initial data load, so programmatic setProgress and
        // setChecked calls during loading do not reach these listeners.
        choose_style_layout.setOnClickListener(this);
        choose_background_layout.setOnClickListener(this);
        font_1_color_set_layout.setOnClickListener(this);
        findViewById(R.id.font_2_color_set_layout).setOnClickListener(this);
        font_size_1_seekbar.setOnSeekBarChangeListener(this);
        // Both check boxes use click listeners, not change listeners, so only taps by the user
        // cause a refresh; setChecked in code does not.
        update_time_cb.setOnClickListener(this);
        show_title_cb.setOnClickListener(this);
        title_et.setOnClickListener(this);
    }

    /**
     * Nothing is done here. onCreate still calls it between data loading and event wiring.
     */
    @Override
    public void initData() {

    }

    /**
     * Fills every control and shared field from a stored widget and then redraws the preview once.
     * It returns false only when item is null.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel item) throws Exception {
        if (item == null) return false;
        // Refreshes are held off while the controls are filled in one by one. The single
        // loadWidgetData at the end draws the complete state.
        isLoad = false;
        addFrom = item.getAdd_from();
        // 初始化基本参数
        if (-1 != oldWidgetId && this.createtime == null) {
            this.createtime = item.getCreatetime();
        }
        this.styleKey = item.getItemStyleMode();
        // The style must be inflated first, because initWidgetStyle resets colours and font size.
        // The stored values set below then overwrite those defaults.
        initWidgetStyle(styleKey);

        this.backgroundType = item.getBackground_type();
        this.backgroundKey = item.getBackground_key();
        // The background colour goes both to the field used by the preview and to the small swatch
        // next to the background option.
        int background_color = NumUtils.getInt(item.getBackground_color());
        this.background_color = background_color;
        BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
        WorldCupWidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(item, WorldCupWidgetAttrConfig.class);
        // A stored text colour of -1 keeps the style colours, and its swatch is left unchanged.
        int font_color = NumUtils.getIntNeg(item.getFont_color());
        this.colorInt = font_color;
        if (font_color != -1) font_1_color_preview_v.setBackgroundColor(font_color);
        int title_font_color = NumUtils.getIntNeg(item.getTitle_font_color());
        this.colorInt2 = title_font_color;
        if (title_font_color != -1) font_2_color_preview_v.setBackgroundColor(title_font_color);
        // The seek bar keeps the reset value 0 when no font size was stored.
        if (item.getFont_size() != null) {
            font_size_1_seekbar.setProgress(item.getFont_size());
        }
        // The update-time flag is read from the JSON attribute config, while the show-title flag
        // is a direct column of the item.
        title_et.setText(StringUtils.emptyString(item.getTitle()));
        update_time_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_time()));
        show_title_cb.setChecked(WidgetCommUtils.getStatus(item.getIs_show_title()));
        // Re-enables refreshes after the bulk update and draws the preview once with everything
        // applied.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            try {
                // Both colour pickers share the extra CHOOSE_COLOR. If the extra is missing, the
                // current colour is kept as the default.
                if (requestCode == CHOOSE_FONT_COLOR_CODE || requestCode == CHOOSE_FONT_COLOR_CODE2) {// 选择颜色
                    if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                        colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                        font_1_color_preview_v.setBackgroundColor(colorInt);
                    } else {
                        colorInt2 = data.getIntExtra("CHOOSE_COLOR", this.colorInt2);
                        font_2_color_preview_v.setBackgroundColor(colorInt2);
                    }
                    loadWidgetData();
                } else if (requestCode == CHOOSE_THEME_CODE) {// 选择主题
                    // The background type is always taken from the result, falling back to -1. The
                    // key and the preview swatch change only when IS_CHOOSE is true.
                    boolean _is_choose = data.getBooleanExtra("IS_CHOOSE", false);
                    this.backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    if (_is_choose) {
                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        // A colour value is read only for background type 2. For other types the
                        // previous background_color stays as it was.
                        if (backgroundType == 2) {
                            background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }
                        BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
                    }
                    // The preview is redrawn even when IS_CHOOSE was false, because the background
                    // type may still have changed.
                    loadWidgetData();
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Background, colour and title editing are gated by LoginDataUtils.checkMemberTip;
            // style choice and the two check boxes are not.
            int viewId = v.getId();
            if (viewId == R.id.choose_background_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (viewId == R.id.font_1_color_set_layout
                    || viewId == R.id.font_2_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // One picker handles both colours, and the request code tells onActivityResult
                    // which field to update.
                    ChooseColorActivity.startChoose(this,
                            viewId == R.id.font_1_color_set_layout ? CHOOSE_FONT_COLOR_CODE : CHOOSE_FONT_COLOR_CODE2);
                }
            } else if (viewId == R.id.acwc_choose_activity_v) {

            } else if (viewId == R.id.choose_style_layout) {
                startChooseStyle();
            } else if (viewId == R.id.update_time_cb) {
                loadWidgetData();
            } else if (viewId == R.id.show_title_cb) {
                loadWidgetData();
            } else if (viewId == R.id.title_et) {
                // When the check fails, removing focusability clears the field's focus and the
                // keyboard is hidden. Touch focus is then turned back on so the next tap runs this
                // check again.
                if (!LoginDataUtils.checkMemberTip(this)) {
                    title_et.setFocusable(false);
                    title_et.setFocusableInTouchMode(true);
                    AppUtils.hideSoftInput(this, title_et);
                } else {
                    // Allowed: give the field focus so typing can start at once.
                    title_et.setFocusableInTouchMode(true);
                    title_et.requestFocus();
                }

            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView looks up its controls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_world_cup_widget_configure);
        try {
            // styleUtils is created before either branch below can open the style dialog or
            // inflate a style, since both use it.
            initView();
            styleUtils = new WidgetStyleUtils(13);
            // A non-negative id here means an existing widget is being edited. The default -1
            // selects the new-widget path.
            this.oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // If initWidgetParam returns true, only a log line is written. Otherwise an existing
            // id is passed to initWidgetData(int), and a new widget starts from the style dialog.
            if (initWidgetParam()) {// 初始化参数
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {// 修改已存在的widget
                initWidgetData(oldWidgetId);
            } else {// 新建widget
                if (getIntent() != null) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                // A new widget has no style yet, so the dialog opens at once. The refresh that
                // follows can only apply the background.
                startChooseStyle();
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                loadWidgetData();
            }
            initData();
            // Listeners are attached after loading so that setting stored values does not cause
            // extra refreshes.
            initEvent();
            // Run last so the label shows the progress that loading may have set.
            initSeekbarText();
            TextView widget_config_tip_tv = (TextView) findViewById(R.id.widget_config_tip_tv);
            widget_config_tip_tv.setText(R.string.widget_config_tip_base);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the OK action that triggers saving through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the OK item is handled here; every other item goes to the base activity.
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label tracks the raw progress, so 0 is shown as 0 here, not as the style default.
        if (seekBar.getId() == R.id.font_size_1_seekbar) {// 字体大小
            font_size_1_tv.setText(getString(R.string.font_size_1_for,
                    progress));
        }
        // Called for user drags and for setProgress in code alike. While isLoad is false the
        // refresh does nothing.
        loadWidgetData();
    }

    /**
     * No action is needed when a drag starts or stops, because onProgressChanged already refreshes
     * on every step.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Checks in order that intent extras exist, that a widget id can be found and that a style was
     * chosen; each failure shows a dialog and stops. It then builds and saves the model.
     */
    private void onCompletedConfigure() {
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // Without extras there is no system widget id to fall back on, so the save is refused.
            if (extras == null) {
                MyTool.showAltDialog(this,
                        1,
                        getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // Editing reuses the existing id. A new widget takes the id from EXTRA_APPWIDGET_ID,
            // and -1 there also ends in the error dialog.
            int newWidgetId = oldWidgetId;
            if (newWidgetId == -1) {
                newWidgetId = extras.getInt(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {// 常规验证
                MyTool.showAltDialog(this,
                        1,
                        getString(R.string.data_exception));
                return;
            }
            // Save is refused until a style is chosen, since the style key decides the widget
            // layout.
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1,
                        getString(R.string.please_choose_for, getString(R.string.theme_style)));
                return;
            }
            MagicWidgetModel item = new MagicWidgetModel();
            // set基本参数
            item.setWidget_id(newWidgetId);
            item.setItem_status("1");
            item.setWidget_type("WIDGET_TYPE_WORLD_CUP");
            item.setAdd_from(addFrom);
            // The background file is stored under the widget id. When a key comes back, it
            // replaces the old one before the model is filled.
            String saveBgFileKey = WidgetCommUtils.saveBackgroundFile(this, newWidgetId,
                    backgroundType, backgroundKey);
            if (saveBgFileKey != null) {
                backgroundKey = saveBgFileKey; // 由于转储了新的路径，这里更新一下key
            }
            item.setBackground_type(backgroundType);
            item.setBackground_key(backgroundKey);
            item.setBackground_color(background_color);
            item.setItemStyleMode(styleKey);
            item.setFont_color(colorInt);
            // The same -1 convention as the preview: colours not chosen are saved as -1.
            int color_int_2 = colorInt2;
            item.setFont_size(font_size_1_seekbar.getProgress());
            item.setTitle_font_color(color_int_2);
            item.setTitle(AppUtils.getString(title_et));
            // Only the update-time flag goes into the JSON attribute config; the show-title flag
            // is stored on the item directly, as initWidgetData expects when reading.
            WorldCupWidgetAttrConfig config = new WorldCupWidgetAttrConfig();
            config.setIs_show_time(WidgetCommUtils.getStatus(update_time_cb.isChecked()));
            item.setIs_show_title(WidgetCommUtils.getStatus(show_title_cb.isChecked()));
            String config_json = JSON.toJSONString(config);
            item.setWidget_attr_json(config_json);
            // An existing creation time is kept; only a widget without one gets the current time.
            this.createtime = this.createtime == null ? System.currentTimeMillis() : this.createtime;
            item.setCreatetime(this.createtime);
            // The preview root is passed along with the model to the base save routine.
            super.saveWidgetFinish(item, widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqestType) {
        super.onRequestComplete(result, reqestType);
        // Only answers from the style dialog are handled; the base class also gets every result
        // through the super call above.
        if (reqestType == REQ_TYPE_CHOOSE_STYLE) {
            try {
                String code = result.getCode();
                // A code of "200" means a style was picked, and the message then holds its key;
                // other codes leave the current style as it is.
                if ("200".equals(code)) {
                    // The old style view is removed first, because initWidgetStyle adds to the
                    // container without clearing it.
                    widget_preview_layout.removeAllViews();
                    String styleKey = (String) result.getMessage();
                    this.styleKey = styleKey;
                    initWidgetStyle(styleKey);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

}
