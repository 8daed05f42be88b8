/*
 * Configures an off-work countdown home-screen widget and shows a live preview of it before
 * saving. A style key picks the layout inflated into the preview. Checkboxes, seek bars, time
 * pickers, and the color and theme picker results all lead to loadWidgetData, which redraws the
 * preview from the current control state. The shared isLoad flag stops that redraw from
 * re-entering itself and pauses it while controls are reset. When an existing widget is edited,
 * its stored model is read back into the controls. The confirm menu item builds a fresh model plus
 * a JSON attribute config and hands both to the base class to save.
 */
package com.sun.magic.widget.configure;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.OffWorkWidgetAttrConfig;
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
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateOffWorkWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.helper.OffWorkCountdownHelper;
import com.sun.magic.widget.helper.OffWorkCountdownHelper.WorkStatus;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.Calendar;

import unnamed.LogUtils;

/**
 * 下班时间小部件
 */
public class OffWorkWidgetConfigureActivity extends BaseWidgetConfigureActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Gate for preview redraws. loadWidgetData and onCheckedChanged return at once while it is
     * false. Each sets it false for its own duration and back to true afterwards, so checkbox
     * changes made from inside them do not start another pass.
     */
    private boolean isLoad = true;
    /**
     * -1 means a new widget is being added. Any other value is the id of the widget being edited,
     * taken from the launching intent and reused as the saved widget id.
     */
    private int oldWidgetId = -1;

    // 星期选择
    private CheckBox day_1_cb, day_2_cb, day_3_cb, day_4_cb, day_5_cb, day_6_cb, day_7_cb;
    /**
     * Kept mutually exclusive with the seven day boxes by onCheckedChanged: checking it clears
     * every day, and checking any day clears it.
     */
    private CheckBox smart_workday_cb;

    // 时间设置
    private TextView start_time_tv, end_time_tv;

    // 额外信息
    private CheckBox show_pay_day_cb, show_friday_cb, show_holiday_cb;
    private CheckBox show_income_cb;
    /**
     * Free text; on save it is parsed and clamped to the range 1..31, and an empty field saves no
     * pay day.
     */
    private EditText pay_day_et;
    /**
     * Saved exactly as typed; an empty field is saved as "800".
     */
    private EditText daily_income_et;

    // 标题配置
    private EditText title_et;
    private CheckBox show_title_cb;
    private CheckBox show_cat_cb;

    // 控件
    private ViewGroup preview_layout;
    /**
     * The android.R.id.background view inside the inflated preview. It is null until a style has
     * been inflated, and loadWidgetData does nothing while it is null.
     */
    private ViewGroup widget_layout;
    private TextView bg_preview_v, font_1_color_preview_v, font_2_color_preview_v;
    private TextView font_size_1_tv, font_size_2_tv;
    /**
     * A progress of 0 means no size override: loadWidgetData then leaves the style's own text size
     * in place.
     */
    private SeekBar font_size_1_seekbar, font_size_2_seekbar;
    private LinearLayout choose_style_layout, background_color_set_layout;
    private LinearLayout info_card_config_layout;

    // 样式相关
    private WidgetStyleUtils styleUtils;
    /**
     * styleKey selects both the preview layout and the per-style branch in loadWidgetData, and an
     * empty key blocks saving. addFrom comes from the intent or the stored model and is saved
     * unchanged.
     */
    private String styleKey, addFrom;
    /**
     * Request type handed to ChooseDateTimeStyleDialog and matched again in onRequestComplete.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    // 背景信息
    private final int CHOOSE_THEME_CODE = 5;
    /**
     * Request codes matched in onActivityResult to tell the theme result apart from the two font
     * color results.
     */
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_FONT_COLOR_CODE_2 = 7;
    private String backgroundKey;
    /**
     * Replaced by the theme picker only when the returned type is 2. For other types the previous
     * color is kept and saved alongside the new key.
     */
    private int background_color = -1;
    /**
     * -1 means no custom background. Each initWidgetStyle call resets it to -1 unless it is 3.
     */
    private int backgroundType = -1;

    // 颜色
    private int colorInt = -1;
    /**
     * -1 leaves the layout's own text color. colorInt colors the countdown and title, and
     * colorInt2 colors the info-card texts.
     */
    private int colorInt2 = -1;

    // 创建时间
    private Long createtime;

    @Override
    public void initData() {
    }

    /**
     * Binds every view field from the content view. onCreate calls it right after setContentView,
     * because everything else here reads these fields.
     */
    @Override
    public void initView() {
        super.initView();
        day_1_cb = (CheckBox) findViewById(R.id.day_1_cb);
        day_2_cb = (CheckBox) findViewById(R.id.day_2_cb);
        day_3_cb = (CheckBox) findViewById(R.id.day_3_cb);
        day_4_cb = (CheckBox) findViewById(R.id.day_4_cb);
        day_5_cb = (CheckBox) findViewById(R.id.day_5_cb);
        day_6_cb = (CheckBox) findViewById(R.id.day_6_cb);
        day_7_cb = (CheckBox) findViewById(R.id.day_7_cb);
        smart_workday_cb = (CheckBox) findViewById(R.id.smart_workday_cb);
        start_time_tv = (TextView) findViewById(R.id.start_time_tv);
        end_time_tv = (TextView) findViewById(R.id.end_time_tv);
        show_pay_day_cb = (CheckBox) findViewById(R.id.show_pay_day_cb);
        show_friday_cb = (CheckBox) findViewById(R.id.show_friday_cb);
        show_holiday_cb = (CheckBox) findViewById(R.id.show_holiday_cb);
        show_income_cb = (CheckBox) findViewById(R.id.show_income_cb);
        pay_day_et = (EditText) findViewById(R.id.pay_day_et);
        daily_income_et = (EditText) findViewById(R.id.daily_income_et);
        title_et = (EditText) findViewById(R.id.title_et);
        show_title_cb = (CheckBox) findViewById(R.id.show_title_cb);
        show_cat_cb = (CheckBox) findViewById(R.id.show_cat_cb);
        preview_layout = (ViewGroup) findViewById(R.id.preview_layout);
        bg_preview_v = (TextView) findViewById(R.id.bg_preview_v);
        font_1_color_preview_v = (TextView) findViewById(R.id.font_1_color_preview_v);
        font_2_color_preview_v = (TextView) findViewById(R.id.font_2_color_preview_v);
        font_size_1_tv = (TextView) findViewById(R.id.font_size_1_tv);
        font_size_1_seekbar = (SeekBar) findViewById(R.id.font_size_1_seekbar);
        font_size_2_tv = (TextView) findViewById(R.id.font_size_2_tv);
        font_size_2_seekbar = (SeekBar) findViewById(R.id.font_size_2_seekbar);
        choose_style_layout = (LinearLayout) findViewById(R.id.choose_style_layout);
        background_color_set_layout = (LinearLayout) findViewById(R.id.background_color_set_layout);
        info_card_config_layout = (LinearLayout) findViewById(R.id.info_card_config_layout);
    }

    /**
     * Registers this activity as click, check and seek listener. onCreate calls it only after any
     * stored model has been loaded, so filling the controls from that model fires none of these
     * callbacks.
     */
    @Override
    public void initEvent() {
        background_color_set_layout.setOnClickListener(this);
        findViewById(R.id.font_1_color_set_layout).setOnClickListener(this);
        findViewById(R.id.font_2_color_set_layout).setOnClickListener(this);
        choose_style_layout.setOnClickListener(this);
        findViewById(R.id.start_time_layout).setOnClickListener(this);
        findViewById(R.id.end_time_layout).setOnClickListener(this);
        smart_workday_cb.setOnCheckedChangeListener(this);
        day_1_cb.setOnCheckedChangeListener(this);
        day_2_cb.setOnCheckedChangeListener(this);
        day_3_cb.setOnCheckedChangeListener(this);
        day_4_cb.setOnCheckedChangeListener(this);
        day_5_cb.setOnCheckedChangeListener(this);
        day_6_cb.setOnCheckedChangeListener(this);
        day_7_cb.setOnCheckedChangeListener(this);
        show_pay_day_cb.setOnCheckedChangeListener(this);
        show_friday_cb.setOnCheckedChangeListener(this);
        show_holiday_cb.setOnCheckedChangeListener(this);
        show_income_cb.setOnCheckedChangeListener(this);
        show_title_cb.setOnCheckedChangeListener(this);
        show_cat_cb.setOnCheckedChangeListener(this);
        font_size_1_seekbar.setOnSeekBarChangeListener(this);
        font_size_2_seekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_work_widget_configure);
        try {
            initView();
            // Created before either the stored model or the style dialog needs findStyle or
            // getTypeCode.
            styleUtils = new WidgetStyleUtils(23);
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                initWidgetData(oldWidgetId);
            } else {
                if (getIntent() != null) {
                    // Kept for saving in onCompletedConfigure. It may be null when the intent has
                    // no such extra.
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                ChooseDateTimeStyleDialog styleDialog = new ChooseDateTimeStyleDialog(this, this,
                        REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
                styleDialog.show();
                MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
            }
            initData();
            initEvent();
            TextView tip_tv = (TextView) findViewById(R.id.tip_tv);
            AppUtils.setText(tip_tv, R.string.widget_config_tip_base);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        super.onRequestComplete(result, requestType);
        if (requestType == REQ_TYPE_CHOOSE_STYLE) {
            try {
                if ("200".equals(result.getCode())) {
                    preview_layout.removeAllViews();
                    styleKey = (String) result.getMessage();
                    initWidgetStyle(styleKey);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        if (widgetModel == null) {
            return false;
        }
        isLoad = false;
        addFrom = widgetModel.getAdd_from();
        // Taken from the model only once and only when editing, so later saves keep the widget's
        // original creation time.
        if (-1 != oldWidgetId && createtime == null) {
            createtime = widgetModel.getCreatetime();
        }
        styleKey = widgetModel.getStyleMode();
        // The style is applied first because initWidgetStyle resets colors, font sizes and
        // background type. Restoring those values afterwards makes the stored ones win.
        initWidgetStyle(styleKey);

        // The style-specific settings live in the model's attribute JSON, parsed here into an
        // OffWorkWidgetAttrConfig.
        OffWorkWidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(widgetModel, OffWorkWidgetAttrConfig.class);

        // A missing or -1 stored type means no custom background.
        if (widgetModel.getBackground_type() != null && widgetModel.getBackground_type().intValue() != -1) {
            backgroundType = NumUtils.getInt(widgetModel.getBackground_type());
            backgroundKey = widgetModel.getBackground_key();
            int bgcolor = NumUtils.getInt(widgetModel.getBackground_color());
            background_color = bgcolor;
            // Paints both the full preview and the small swatch beside the background setting.
            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, bgcolor, this,
                    WidgetCommUtils.getWidgetId(this));
            BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey, background_color);
        } else {
            backgroundType = -1;
        }

        colorInt = NumUtils.getIntNeg(widgetModel.getFont_color());
        if (colorInt != -1) {
            font_1_color_preview_v.setBackgroundColor(colorInt);
        }

        colorInt2 = NumUtils.getIntNeg(config.getFont_color_2());
        if (colorInt2 != -1) {
            font_2_color_preview_v.setBackgroundColor(colorInt2);
        }

        // Stored sizes of 0 put the seek bars back to 0, which loadWidgetData treats as using the
        // style's own sizes.
        int fontSize1 = NumUtils.getInt(widgetModel.getFont_size());
        int fontSize2 = NumUtils.getInt(config.getFont_size_2());
        font_size_1_seekbar.setProgress(fontSize1);
        font_size_1_tv.setText(getString(R.string.font_size_1_for, fontSize1));
        font_size_2_seekbar.setProgress(fontSize2);
        font_size_2_tv.setText(getString(R.string.font_size_2_for, fontSize2));

        String title = widgetModel.getTitle();
        if (StringUtils.isNotEmpty(title)) {
            title_et.setText(title);
        }
        show_title_cb.setChecked(WidgetCommUtils.getStatus(widgetModel.getIs_show_title()));
        show_cat_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_cat(), true));

        smart_workday_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_smart_workday()));
        // A smart-workday config is saved without a days list, and restoreWorkDays then leaves the
        // day boxes as they are.
        restoreWorkDays(config.getWork_days());
        start_time_tv.setText(config.getWork_start_time());
        end_time_tv.setText(config.getWork_end_time());

        show_pay_day_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_pay_day()));
        show_friday_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_friday()));
        show_holiday_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_holiday()));
        show_income_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_income()));

        // The pay day is shown only if one was stored; otherwise the field keeps its layout
        // default.
        if (config.getPay_day() != null) {
            pay_day_et.setText(String.valueOf(config.getPay_day()));
        }
        if (StringUtils.isNotEmpty(config.getDaily_income())) {
            daily_income_et.setText(config.getDaily_income());
        }

        // A single preview refresh once every control holds the stored values.
        isLoad = true;
        loadWidgetData();
        return true;
    }

    /**
     * Turns a comma list into checked day boxes. For example, "1, 3,9" checks days 1 and 3,
     * because trim handles the space and 9 falls outside 1..7. An empty or null list returns early
     * and changes no box.
     */
    private void restoreWorkDays(String workDays) {
        if (StringUtils.isEmpty(workDays)) {
            return;
        }
        String[] days = workDays.split(",");
        CheckBox[] boxes = {day_1_cb, day_2_cb, day_3_cb, day_4_cb, day_5_cb, day_6_cb, day_7_cb};
        // All boxes are cleared first so that only the listed days end up checked.
        for (int i = 0; i < 7; i++) {
            boxes[i].setChecked(false);
        }
        for (String d : days) {
            int dayNum = NumUtils.getInt(d.trim());
            if (dayNum >= 1 && dayNum <= 7) {
                boxes[dayNum - 1].setChecked(true);
            }
        }
    }

    /**
     * Inflates the layout for the given style key into the preview and resets per-style settings
     * to that style's defaults. An unknown key leaves everything unchanged.
     */
    private void initWidgetStyle(String styleModeKey) {
        LogUtils.printLog("=========================key:", styleModeKey, TAG);
        WidgetStyleInfo styleInfo = styleUtils.findStyle(styleModeKey);
        if (styleInfo != null) {
            // Inflated with attachToRoot false and then added explicitly, so the container's
            // layout params apply without attaching twice.
            View itemView = LayoutInflater.from(this).inflate(styleInfo.getResId(), preview_layout, false);
            preview_layout.addView(itemView);
            // A style with a positive height gets that height in dp. Any other style falls back to
            // the standard preview height, written only when it differs.
            if (styleInfo.getHeight() > 0) {
                preview_layout.getLayoutParams().height = DensityUtils.dip2px(this, styleInfo.getHeight());
            } else {
                if (preview_layout.getLayoutParams().height != getResources()
                        .getDimensionPixelSize(R.dimen.widget_config_preview_height_standard)) {
                    preview_layout.getLayoutParams().height = getResources()
                            .getDimensionPixelSize(R.dimen.widget_config_preview_height_standard);
                }
            }
            widget_layout = (ViewGroup) itemView.findViewById(android.R.id.background);
            // Held false through the reset so the setChecked and setProgress calls below cannot
            // trigger partial redraws. One redraw follows at the end.
            isLoad = false;
            if (backgroundType != 3) {
                backgroundType = -1;
            }
            colorInt = -1;
            colorInt2 = -1;
            // The labels are set after the progress reset so they show the style's default sizes
            // rather than the 0 that the progress callback would write.
            font_size_1_seekbar.setProgress(0);
            font_size_2_seekbar.setProgress(0);
            font_size_1_tv.setText(getString(R.string.font_size_1_for, styleInfo.getFontSize1()));
            font_size_2_tv.setText(getString(R.string.font_size_2_for, styleInfo.getFontSize2()));
            // Only OW_1 shows the info-card options. OW_3 starts with the title unchecked, and
            // every other style starts with it checked.
            AppUtils.setViewVisibility(info_card_config_layout, "OW_1".equals(styleModeKey));
            boolean isHideTitle = "OW_3".equals(styleModeKey);
            show_title_cb.setChecked(!isHideTitle);
            isLoad = true;
            loadWidgetData();
        }
    }

    /**
     * Redraws the preview from the current controls. It computes the work status for now, runs or
     * freezes the countdown, shows or hides the cat image, then applies colors, sizes, titles and
     * cards per style, and finally the background.
     */
    public void loadWidgetData() {
        // Skipped while another update is in progress or before any style layout exists.
        if (!isLoad || widget_layout == null) {
            return;
        }
        isLoad = false;
        try {
            long now = System.currentTimeMillis();
            String workDays = getWorkDaysString();
            String startTime = start_time_tv.getText().toString();
            String endTime = end_time_tv.getText().toString();
            // The status depends on the checked days (weekdays 1..5 when none are checked), the
            // two "HH:mm" times and the smart-workday switch.
            WorkStatus status = OffWorkCountdownHelper.getWorkStatus(this, now, workDays, startTime, endTime,
                    smart_workday_cb.isChecked());

            int fontSize1 = font_size_1_seekbar.getProgress();
            int fontSize2 = font_size_2_seekbar.getProgress();

            Chronometer chronometer = widget_layout.findViewById(R.id.countdown_chronometer);

            // 下班倒计时
            if (chronometer != null) {
                // While working, the chronometer counts down to the end time. Its base is set
                // countdownSeconds ahead of elapsedRealtime; for example, 5400 seconds puts the
                // base 5,400,000 ms ahead and the display starts at 1:30:00. setFormat(null) keeps
                // the plain elapsed-time format.
                if (status == WorkStatus.WORKING) {
                    long countdownSeconds = OffWorkCountdownHelper.getCountdownSeconds(now, endTime);
                    chronometer.stop();
                    chronometer.setCountDown(true);
                    chronometer.setFormat(null);
                    chronometer.setBase(countdownSeconds * 1000L + SystemClock.elapsedRealtime());
                    chronometer.start();
                } else {
                    // Outside working time, the chronometer is stopped so it stops rewriting its
                    // text. setText comes after setBase because setBase refreshes the displayed
                    // time, which would otherwise replace the status text.
                    chronometer.stop();
                    chronometer.setCountDown(false);
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.setText(getStatusText(status));
                }
            }

            // 猫图片
            ImageView catImageView = widget_layout.findViewById(R.id.cat_iv);
            if (catImageView != null) {
                if (show_cat_cb.isChecked()) {
                    catImageView.setVisibility(View.VISIBLE);
                    // The image is picked from the current time, the work status and the start
                    // time.
                    int catResId = OffWorkCountdownHelper.getCatImageResId(now, status, startTime);
                    catImageView.setImageResource(catResId);
                } else {
                    catImageView.setVisibility(View.GONE);
                }
            }

            // 样式差异化处理
            if ("OW_1".equals(styleKey) || styleKey == null) {
                TextView titleTv = widget_layout.findViewById(R.id.title_tv);
                boolean isShowTitle = show_title_cb.isChecked();
                // The title is visible only while it is checked and the status is WORKING, so
                // outside work hours it stays hidden even when checked.
                AppUtils.setViewVisibility(titleTv, isShowTitle && status == WorkStatus.WORKING);
                if (isShowTitle) {
                    String title = AppUtils.getString(title_et);
                    if (StringUtils.isNotEmpty(title)) {
                        AppUtils.setText(titleTv, title);
                    }
                }
                if (colorInt != -1) {
                    AppUtils.setTextViewColor(chronometer, colorInt);
                    // The title takes the countdown color at 75% alpha.
                    AppUtils.setTextViewColor(titleTv, AppUtils.getAlphaColor(colorInt, 0.75f));
                }
                if (fontSize1 > 0) {
                    AppUtils.setTextViewSize(chronometer, fontSize1);
                    // The title follows at 0.46 of the countdown size; for example, 40 gives 18.4.
                    AppUtils.setTextViewSize(titleTv, fontSize1 * 0.46f);
                }
                // 额外信息卡片
                AppUtils.setViewVisibility(widget_layout.findViewById(R.id.pay_day_card), show_pay_day_cb.isChecked());
                // Each info card follows its own checkbox.
                AppUtils.setViewVisibility(widget_layout.findViewById(R.id.friday_card), show_friday_cb.isChecked());
                AppUtils.setViewVisibility(widget_layout.findViewById(R.id.holiday_card), show_holiday_cb.isChecked());
                AppUtils.setViewVisibility(widget_layout.findViewById(R.id.income_card), show_income_cb.isChecked());
                // 信息卡片字体大小单独
               int[] textViewIds = new int[]{
                       R.id.pay_day_label_tv, R.id.pay_day_num_tv, R.id.pay_day_unit_tv,
                       R.id.friday_label_tv, R.id.friday_num_tv, R.id.friday_unit_tv,
                       R.id.holiday_label_tv, R.id.holiday_num_tv, R.id.holiday_unit_tv,
                       R.id.income_label_tv, R.id.income_num_tv, R.id.income_unit_tv
               };
               // Ids that a layout lacks come back null and are skipped, so every style's layout
               // can share this list.
               for (int textViewId : textViewIds) {
                   TextView textView = widget_layout.findViewById(textViewId);
                   if (textView != null) {
                       if (colorInt2 != -1) {
                           AppUtils.setTextViewColor(textView, colorInt2);
                       }
                       if (fontSize2 > 0) {
                           AppUtils.setTextViewSize(textView, fontSize2);
                       }
                   }
               }
            } else {
                // OW_3 has no title handling. Its countdown takes the font 1 color but the font 2
                // size.
                if ("OW_3".equals(styleKey)) {
                    if (colorInt != -1) {
                        AppUtils.setTextViewColor(chronometer, colorInt);
                    }
                    if (fontSize2 > 0) {
                        AppUtils.setTextViewSize(chronometer, fontSize2);
                    }
                } else {
                    // The remaining styles size the title with font 1 and the countdown with font
                    // 2, and both still use the font 1 color.
                    TextView titleTv = widget_layout.findViewById(R.id.title_tv);
                    boolean isShowTitle = show_title_cb.isChecked();
                    AppUtils.setViewVisibility(titleTv, isShowTitle && status == WorkStatus.WORKING);
                    if (isShowTitle) {
                        String title = AppUtils.getString(title_et);
                        if (StringUtils.isNotEmpty(title)) {
                            AppUtils.setText(titleTv, title);
                        }
                    }
                    if (colorInt != -1) {
                        AppUtils.setTextViewColor(chronometer, colorInt);
                        AppUtils.setTextViewColor(titleTv, AppUtils.getAlphaColor(colorInt, 0.75f));
                    }
                    if (fontSize1 > 0) {
                        AppUtils.setTextViewSize(titleTv, fontSize1);
                    }
                    if (fontSize2 > 0) {
                        AppUtils.setTextViewSize(chronometer, fontSize2);
                    }
                }
            }

            // 背景色处理
            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this,
                    WidgetCommUtils.getWidgetId(this));
        } catch (Exception e) {
            // The exception is handled here without being rethrown, so the line below always
            // reopens the gate, even after a failed redraw.
            AppUtils.doException(this, TAG, e);
        }
        isLoad = true;
    }

    /**
     * Builds the 1-based list of checked days. For example, boxes 1 and 3 checked give "1,3", and
     * no box checked gives "1,2,3,4,5".
     */
    private String getWorkDaysString() {
        StringBuilder sb = new StringBuilder();
        CheckBox[] boxes = {day_1_cb, day_2_cb, day_3_cb, day_4_cb, day_5_cb, day_6_cb, day_7_cb};
        for (int i = 0; i < 7; i++) {
            if (boxes[i].isChecked()) {
                if (sb.length() > 0) sb.append(",");
                sb.append(i + 1);
            }
        }
        return sb.length() > 0 ? sb.toString() : "1,2,3,4,5";
    }

    /**
     * The status text also depends on the current hour of the day, read from the device clock at
     * call time.
     */
    private String getStatusText(WorkStatus status) {
        Calendar c = Calendar.getInstance();
        return OffWorkCountdownHelper.getStatusText(this, status, c.get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id == R.id.font_size_1_seekbar) {
            font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        } else if (id == R.id.font_size_2_seekbar) {
            font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isLoad) {
            return;
        }
        isLoad = false;
        try {
            int id = buttonView.getId();
            if (id == R.id.smart_workday_cb) {
                // Unchecking smart mode leaves the day boxes empty, so getWorkDaysString falls
                // back to weekdays 1..5.
                if (isChecked) {
                    day_1_cb.setChecked(false);
                    day_2_cb.setChecked(false);
                    day_3_cb.setChecked(false);
                    day_4_cb.setChecked(false);
                    day_5_cb.setChecked(false);
                    day_6_cb.setChecked(false);
                    day_7_cb.setChecked(false);
                }
            } else {
                // Only checking a day clears smart mode. Unchecking a day never turns smart mode
                // back on.
                if ((isChecked && (id == R.id.day_1_cb || id == R.id.day_2_cb
                        || id == R.id.day_3_cb || id == R.id.day_4_cb || id == R.id.day_5_cb
                        || id == R.id.day_6_cb || id == R.id.day_7_cb))) {
                    smart_workday_cb.setChecked(false);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Reset after the try block so a thrown exception cannot leave redraws disabled.
        isLoad = true;
        loadWidgetData();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.background_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (id == R.id.font_1_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (id == R.id.font_2_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE_2);
                }
            } else if (id == R.id.choose_style_layout) {
                ChooseDateTimeStyleDialog styleDialog = new ChooseDateTimeStyleDialog(this, this,
                        REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
                styleDialog.show();
            } else if (id == R.id.start_time_layout) {
                showTimePicker(start_time_tv);
            } else if (id == R.id.end_time_layout) {
                showTimePicker(end_time_tv);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void showTimePicker(final TextView targetTv) {
        // Reads "HH:mm" from the view to seed the picker. An empty or unparsable text starts it at
        // 09:00. A bare "18" parses the hour and then fails on the missing minute, so it starts at
        // 18:00.
        String current = targetTv.getText().toString();
        int hour = 9, minute = 0;
        try {
            String[] parts = current.split(":");
            hour = Integer.parseInt(parts[0]);
            minute = Integer.parseInt(parts[1]);
        } catch (Exception e) {
            // 解析失败时使用默认时间
        }
        // Writes the choice back zero-padded, so 8 and 5 become "08:05", then redraws. That
        // matches the format that showTimePicker and the countdown helper read.
        TimePickerDialog dialog = new TimePickerDialog(this, (view, h, m) -> {
            targetTv.setText(StringUtils.format("%02d:%02d", h, m));
            loadWidgetData();
        }, hour, minute, true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                if (data != null) {
                    if (requestCode == CHOOSE_FONT_COLOR_CODE || requestCode == CHOOSE_FONT_COLOR_CODE_2) {
                        if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                            // A result without CHOOSE_COLOR keeps the current color.
                            colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                            font_1_color_preview_v.setBackgroundColor(colorInt);
                        } else {
                            colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                            font_2_color_preview_v.setBackgroundColor(colorInt2);
                        }
                        loadWidgetData();
                    } else {
                        if (requestCode == CHOOSE_THEME_CODE) {
                            boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                            if (isChoose) {
                                backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                                backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                                // Only type 2 carries a color. For other types, background_color
                                // keeps its previous value.
                                if (backgroundType == 2) {
                                    background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                                }
                                BackgroundUtils.setViewBackground(bg_preview_v, backgroundType, backgroundKey,
                                        background_color);
                            }
                            loadWidgetData();
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_ok) {
            // Saving is triggered only by the action_ok item; all other items go to the base
            // class.
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the target id and style, builds the model and its JSON config from the controls,
     * and carries over cached data and creation time when editing. It copies the background file,
     * then saves through the base class and restarts the income animation where it applies.
     */
    private void onCompletedConfigure() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // A new widget takes its id from the intent's "appWidgetId" extra, while an edit
            // reuses oldWidgetId. Either way, -1 stops with an error dialog.
            int widgetId = (-1 == oldWidgetId) ? extras.getInt("appWidgetId", -1) : oldWidgetId;
            MyTool.printLog(TAG, "========================newWidgetId：" + widgetId);
            if (-1 == widgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            // Saving requires a chosen style, so it blocks when the user closed the style dialog
            // without picking one.
            if (StringUtils.isEmpty(styleKey)) {
                MyTool.showAltDialog(this, 1,
                        getString(R.string.please_choose_for, getString(R.string.choose_clock_style)));
                return;
            }

            MagicWidgetModel widgetModel = new MagicWidgetModel();
            widgetModel.setWidget_id(widgetId);
            widgetModel.setItem_status("1");
            widgetModel.setWidget_type("WIDGET_TYPE_OFF_WORK");
            widgetModel.setAdd_from(addFrom);
            widgetModel.setStyleMode(styleKey);
            widgetModel.setFont_color(colorInt);
            // A progress of 0 is saved as-is and means the style's default size.
            widgetModel.setFont_size(font_size_1_seekbar.getProgress());
            widgetModel.setTitle(AppUtils.getString(title_et));
            widgetModel.setIs_show_title(WidgetCommUtils.getStatus(show_title_cb.isChecked()));

            // 配置JSON
            OffWorkWidgetAttrConfig attrConfig = new OffWorkWidgetAttrConfig();

            boolean useSmart = smart_workday_cb.isChecked();
            // In smart mode no day list is saved, and restoreWorkDays then leaves the day boxes
            // untouched.
            if (!useSmart) {
                attrConfig.setWork_days(getWorkDaysString());
            }
            attrConfig.setIs_smart_workday(WidgetCommUtils.getStatus(useSmart));
            attrConfig.setWork_start_time(start_time_tv.getText().toString());
            attrConfig.setWork_end_time(end_time_tv.getText().toString());

            attrConfig.setIs_show_pay_day(WidgetCommUtils.getStatus(show_pay_day_cb.isChecked()));
            attrConfig.setIs_show_friday(WidgetCommUtils.getStatus(show_friday_cb.isChecked()));
            attrConfig.setIs_show_holiday(WidgetCommUtils.getStatus(show_holiday_cb.isChecked()));
            boolean isShowIncome = show_income_cb.isChecked();
            attrConfig.setIs_show_income(WidgetCommUtils.getStatus(isShowIncome));
            attrConfig.setIs_show_cat(WidgetCommUtils.getStatus(show_cat_cb.isChecked()));

            String payDayStr = AppUtils.getString(pay_day_et);
            if (StringUtils.isNotEmpty(payDayStr)) {
                // The entered value is clamped, so "0" is saved as 1 and "45" as 31.
                int payDay = NumUtils.getInt(payDayStr);
                if (payDay < 1) payDay = 1;
                if (payDay > 31) payDay = 31;
                attrConfig.setPay_day(payDay);
            }

            String dailyIncome = AppUtils.getString(daily_income_et);
            if (StringUtils.isNotEmpty(dailyIncome)) {
                attrConfig.setDaily_income(dailyIncome);
            } else {
                attrConfig.setDaily_income("800");
            }

            attrConfig.setFont_color_2(colorInt2);
            attrConfig.setFont_size_2(font_size_2_seekbar.getProgress());

            if (oldWidgetId != -1) {
                // Cached data is copied over only when the stored widget has the same widget type.
                MagicWidgetModel oldModel = getWidgetDao().queryCommWidgetInfoByWid(oldWidgetId);
                if (oldModel != null && StringUtils.eq(oldModel.getWidget_type(), widgetModel.getWidget_type())) {
                    widgetModel.setCache_data(oldModel.getCache_data());
                }
            }

            // A non-null returned key replaces the current one, so the model saves the key that
            // saveBackgroundFile returned for this widget id.
            String newBgKey = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
            if (newBgKey != null) {
                backgroundKey = newBgKey;
            }
            widgetModel.setBackground_type(backgroundType);
            widgetModel.setBackground_key(backgroundKey);
            widgetModel.setBackground_color(background_color);
            widgetModel.setWidget_attr_json(JSON.toJSONString(attrConfig));
            // A new widget gets the current time as its creation time; an edit keeps the one read
            // in initWidgetData.
            if (createtime == null) {
                createtime = System.currentTimeMillis();
            }
            widgetModel.setCreatetime(createtime);

            // 停止可能正在运行的动画
            UpdateOffWorkWidgetCore.stopIncomeAnimation();

            // The income animation was stopped just before this save. It is started again below
            // only for OW_1 with the income card enabled, using the saved widget id and attribute
            // config.
            super.saveWidgetFinish(widgetModel, widget_layout);

            // 如果开启了金额累计动画，重新启动
            if (isShowIncome && "OW_1".equals(styleKey)) {
                // The animation gets the same attribute config that was just serialized into the
                // model.
                UpdateOffWorkWidgetCore core = new UpdateOffWorkWidgetCore(this, false);
                core.startIncomeAnimation(widgetId, attrConfig);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
}
