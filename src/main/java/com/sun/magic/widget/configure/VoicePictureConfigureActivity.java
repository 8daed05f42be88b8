/*
 * Configuration screen for a voice-picture widget: the user picks a layout style, an icon image,
 * an audio file, a title, a font colour and size, and a background, and sees a live preview.
 * onCreate binds the views, then fills the screen from base-class parameters or a stored widget,
 * or opens the style chooser for a new widget. A chosen style key comes back through
 * onRequestComplete, and initClockStyle inflates that layout into the preview. Most edits, such as
 * text, seekbar, checkboxes, colour, theme and processed icon, call loadWidgetData to redraw the
 * preview; the isLoad flag keeps that redraw from running while fields are being filled. The OK
 * menu item runs onCompletedConfigure, which builds a MagicWidgetModel with a JSON attribute block
 * and passes it to the base class to save.
 */
package com.sun.magic.widget.configure;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.VoicePictureWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

/**
 * 语音图片小部件配置界面
 */
public class VoicePictureConfigureActivity extends BaseWidgetConfigureActivity implements OnClickListener, OnSeekBarChangeListener, OnFocusChangeListener {

    /**
     * Tag used for every log line and exception report from this screen.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * 添加来源
     **/
    private String addFrom;

    /**
     * Guard for loadWidgetData: when false the redraw returns at once. Code that sets seekbar or
     * text values clears it first, because those setters fire listeners that would redraw a
     * half-filled preview. It also stays false after a redraw finds no inflated style, until
     * initClockStyle sets it again.
     */
    private boolean isLoad = true;

    /**
     * 原小部件ID，-1为没有
     **/
    private int oldWidgetId = -1;

    /**
     * 选择主题
     **/
    private final int CHOOSE_THEME_CODE = 5;
    /**
     * 选择字颜色
     **/
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    /**
     * Request code for the image pick from ChooseFileActivity; onActivityResult handles the
     * result.
     */
    private final int CHOOSE_ICON_CODE = 10;
    /**
     * Request code for the audio pick from ChooseFileActivity; onActivityResult handles the
     * result.
     */
    private final int CHOOSE_AUDIO_CODE = 11;

    /**
     * Matches the 1 passed to ChooseDateTimeStyleDialog in startChooseStyle; onRequestComplete
     * reads the chosen style key under this code.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;
    /**
     * Matches the 2 passed to BitmapUtil.toRoundBitmap after an icon is picked; onRequestComplete
     * receives the processed Bitmap under this code.
     */
    private final int REQ_TYPE_PROCESS_ICON = 2;

    /**
     * 小格子预览
     **/
    private ImageView icon_iv;
    /**
     * 标题
     **/
    private EditText title_et;
    /**
     * 通知内容
     **/
    private EditText notice_content_et;
    /**
     * 选择语音提示
     **/
    private TextView choose_audio_tv;
    /**
     * 语音文件
     **/
    private TextView audio_file_tv;

    /**
     * 选择样式
     **/
    private ViewGroup choose_style_layout;
    /**
     * 背景主题
     **/
    private ViewGroup choose_background_layout;
    /**
     * Swatch that shows the chosen background, painted by BackgroundUtils whenever the background
     * changes.
     */
    private TextView bg_preview_v;
    /**
     * Background colour; it is replaced only by a stored model or by a theme result whose type is
     * 2.
     */
    private int background_color = Color.WHITE;

    /**
     * 文字颜色
     **/
    private ViewGroup font_1_color_set_layout;
    /**
     * Swatch filled with the chosen font colour.
     */
    private TextView font_1_color_preview_v;

    /**
     * Its progress is saved as the font size; the preview applies it only when greater than 0, so
     * 0 keeps the style's own size.
     */
    private SeekBar font_size_1_seekbar;
    private TextView font_size_1_tv;

    /**
     * When checked and an icon path exists, the icon becomes the widget background (type 3) for
     * every style except V_5 and V_6.
     */
    private CheckBox icon_bg_cb;

    /**
     * 模糊化背景
     **/
    private CheckBox gs_bg_cb;

    /**
     * Saved as the notification flag; checking it runs a notification-channel check in onClick.
     */
    private CheckBox notice_type_notice;
    /**
     * Saved as the toast flag; it has no listener and is only read on save.
     */
    private CheckBox notice_type_toast;

    /**
     * Picked audio path, copied into widget storage on save; tapping its label plays it.
     */
    private String audioPath;

    /* 背景key */
    private String backgroundKey;

    /**
     * Background type; -1 means none chosen, a theme result of 2 also carries a colour, and
     * loadWidgetData swaps in 3 when the icon serves as background.
     */
    private int backgroundType = -1;

    /**
     * Kept from the stored widget when one is being reconfigured, and otherwise set on the first
     * save, so re-saving keeps the first time.
     */
    private Long createtime;

    /**
     * 小部件预览控件
     **/
    private ViewGroup widget_preview_layout;
    /**
     * The android.R.id.background view inside the inflated style. Backgrounds are painted on it
     * (except for V_4), and it is handed to saveWidgetFinish.
     */
    private ViewGroup wld_widget_layout;

    /**
     * Style key; loadWidgetData branches on the values V_1 to V_6, and an empty key blocks saving.
     */
    private String styleKey;

    /**
     * Chosen font colour; -1 means no custom colour, so title and status icon keep the layout
     * colours.
     */
    private int colorInt = -1;
    private int colorInt2 = -1;

    /**
     * 圆形图片路径
     **/
    private String iconPathCir;
    /**
     * Picked image as chosen. iconPathCir holds the round copy made from it. V_1 to V_4 previews
     * prefer the round copy; V_5, V_6 and the icon-as-background option prefer this one.
     */
    private String iconPath;

    /**
     * Looks up the style by key and, if found, inflates its layout into the preview. It resets
     * colour and font size and sets the blur checkbox from the style's gsBg parameter, with isLoad
     * off so setProgress cannot trigger a redraw. It then redraws once and rounds the corners. An
     * unknown key leaves the preview as it was; callers must clear old views, since this only
     * adds.
     */
    private void initClockStyle(String key) {
        LogUtils.printKeyValue("=========================key:", key, TAG);
        WidgetStyleInfo styleModel = this.styleUtils.findStyle(key);
        if (styleModel != null) {
            View styleView = LayoutInflater.from(this).inflate(styleModel.getResId(), this.widget_preview_layout, false);
            this.widget_preview_layout.addView(styleView);
            this.wld_widget_layout = styleView.findViewById(android.R.id.background);
            this.isLoad = false;
            this.colorInt = -1;
            this.colorInt2 = -1;

            this.font_size_1_seekbar.setProgress(0);
            // The label shows the style's default size, while the seekbar sits at 0, which means
            // use the default.
            this.font_size_1_tv.setText(getString(R.string.font_size_1_for, styleModel.getFontSize1()));
            this.gs_bg_cb.setChecked("true".equals(styleModel.getExpandParamValue("gsBg")));

            this.isLoad = true;
            loadWidgetData();

            int elideInt = DensityUtils.getDimensionInt(this, R.dimen.widget_background_radius);
            ViewUtils.getInstance().setRoundedCornersView(this.wld_widget_layout, elideInt);
        }
    }

    private WidgetStyleUtils styleUtils;

    /**
     * Brings the size label and audio label in line with the loaded state; onCreate calls it once,
     * after loading.
     */
    private void initSeekbarText() {
        this.font_size_1_tv.setText(getString(R.string.font_size_1_for, this.font_size_1_seekbar.getProgress()));
        this.audio_file_tv.setText(StringUtils.isEmpty(this.audioPath) ? getString(R.string.no_select) : this.audioPath);
    }

    /**
     * Positive button of the notification dialog: opens this app's notification settings.
     */
    private void onNotifySettingsClick(DialogInterface dialog,
                                       int which) {
        NoticeCommUtils.goAppNotificationSettings(this);
    }

    /**
     * Neutral button of the notification dialog: opens the help page for notifications that fail
     * to appear.
     */
    private void onNotifyTutorialClick(DialogInterface dialog, int which) {
        MyTool.openSunWeb(this, MyTool.getFeedbackUrl(this, "unable_pop_notice"), true);
    }

    /**
     * 加载小部件数据
     **/
    private void loadWidgetData() {

        BatteryDebugLogger.log(new StringBuilder("===============isLoad："), this.isLoad, TAG);
        // Skips the redraw while fields are being filled, or while another redraw is in progress.
        if (!this.isLoad) {
            return;
        }
        // Cleared during the redraw so listeners fired by the view updates below cannot start a
        // nested redraw.
        this.isLoad = false;
        int fontSizeInt = this.font_size_1_seekbar.getProgress();
        String titleStr = AppUtils.getString(this.title_et);
        // Round icon first, raw icon as fallback; used by the V_1 to V_4 previews.
        String iconPathCirStr;
        if (StringUtils.isNotEmpty(this.iconPathCir)) {
            iconPathCirStr = this.iconPathCir;
        } else {
            iconPathCirStr = this.iconPath;
        }

        // The configured corner radius is in dp and is converted to px only when positive; V_5 and
        // V_6 use it to round the full-size image.
        int rectInt = AppConfig.getWidgetBackgroundRect(this);
        if (rectInt > 0) {
            rectInt = DensityUtils.dip2px2(this, rectInt);
        }

        LogUtils.printInt(rectInt, "1 rectInt：", TAG);
        String widgetIconPath;
        // Raw icon first, round icon as fallback; used for V_5/V_6 images and for the
        // icon-as-background option.
        if (StringUtils.isNotEmpty(this.iconPath)) {
            widgetIconPath = this.iconPath;
        } else {
            widgetIconPath = this.iconPathCir;
        }
        // The icon is used as background only when the checkbox is on and there is an icon to use.
        boolean gyFlag = this.icon_bg_cb.isChecked() && StringUtils.isNotEmpty(widgetIconPath);
        boolean blurFlag = gs_bg_cb.isChecked();
        boolean titleEmptyFlag = StringUtils.isEmpty(titleStr);
        // These ids belong to the inflated style layout, so both lookups return null until a style
        // has been inflated.
        TextView titleTv = findViewById(R.id.voice_text_iv);
        ImageView viewIconIv = findViewById(R.id.voice_icon_iv);

        // Style not inflated yet; isLoad stays false until a style is chosen
        if (titleTv == null && viewIconIv == null) {
            return;
        }
        AppUtils.setViewVisibility(titleTv, !titleEmptyFlag);
        // V_1 tints only the title; V_2 to V_4 below also tint the voice status icon.
        if ("V_1".equals(this.styleKey)) {
            if (StringUtils.isNotEmpty(iconPathCirStr)) {
                BitmapUtil.loadImageView(viewIconIv, iconPathCirStr, 0, 0);
            }

            if (!titleEmptyFlag) {
                titleTv.setText(titleStr);
                if (fontSizeInt > 0) {
                    AppUtils.setTextViewSize(titleTv, fontSizeInt);
                }
            }
            if (colorInt != -1) {
                AppUtils.setTextViewColor(titleTv, colorInt);
            }
        } else if ("V_2".equals(this.styleKey)
                || "V_3".equals(this.styleKey)
                || "V_4".equals(this.styleKey)) {
            if (StringUtils.isNotEmpty(iconPathCirStr)) {
                BitmapUtil.loadImageView(viewIconIv, iconPathCirStr, 0, 0);
            }

            if (!titleEmptyFlag) {
                titleTv.setText(titleStr);
                if (fontSizeInt > 0) {
                    AppUtils.setTextViewSize(titleTv, fontSizeInt);
                }
            }
            if (colorInt != -1) {
                AppUtils.setTextViewColor(titleTv, colorInt);
                AppUtils.setImageViewColor(findViewById(R.id.voice_status_iv), colorInt);
            }
        } else if ("V_5".equals(this.styleKey)
                || "V_6".equals(this.styleKey)) {
            // V_5/V_6 fill the icon view with the raw image, blurred with radius 20 when blur is
            // on and rounded by rectInt. The icon-as-background option is turned off here so the
            // image is not also drawn behind.
            BitmapUtil.loadImageView(viewIconIv, widgetIconPath, blurFlag ? 20 : 0, rectInt);
            gyFlag = false;

            if (!titleEmptyFlag) {
                titleTv.setText(titleStr);
                if (fontSizeInt > 0) {
                    AppUtils.setTextViewSize(titleTv, fontSizeInt);
                }
            }
            if (colorInt != -1) {
                AppUtils.setTextViewColor(titleTv, colorInt);
                AppUtils.setImageViewColor(findViewById(R.id.voice_status_iv), colorInt);
            }
        }

        // Starts from the user's chosen background, aimed at the style's android.R.id.background
        // view.
        BgSetParam bgSetParam = new BgSetParam(backgroundType,
                backgroundKey, background_color, android.R.id.background);
        // Icon-as-background replaces the chosen background: type 3 with the icon path as key.
        if (gyFlag && StringUtils.isNotEmpty(widgetIconPath)) {
            bgSetParam.setBackground_type(3);
            bgSetParam.setBackground_key(widgetIconPath);
        }
        // Blur also applies to the background, with the same radius of 20 used for the V_5/V_6
        // image.
        if (blurFlag) {
            bgSetParam.setBlur_int(20);
        }

        // V_4 paints its background on a separate image view; clearing its image first keeps the
        // old picture from covering the new background.
        if ("V_4".equals(this.styleKey)) {
            ImageView backgroundImg = findViewById(R.id.background_img);
            backgroundImg.setImageResource(0);
            BackgroundUtils.setViewBackground(backgroundImg, bgSetParam, this, WidgetCommUtils.getWidgetId(this));
        } else {
            BackgroundUtils.setViewBackground(this.wld_widget_layout, bgSetParam, this, WidgetCommUtils.getWidgetId(this));
        }

        // Opens the way for the next redraw; this line is reached only when a style layout is
        // present.
        this.isLoad = true;
    }

    /**
     * Runs on the OK menu item. It checks for intent extras, then a widget id (a reconfigured
     * widget's old id wins over the system extra), then a style. On any failure it shows an alert
     * and stops. It then copies files into widget storage, builds the model and hands it to the
     * base class; any exception is reported, not thrown.
     */
    private void onCompletedConfigure() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            MyTool.printLog(TAG, "========================oldWidgetId：" + this.oldWidgetId);
            int newWidgetId = this.oldWidgetId;
            if (newWidgetId == -1) {
                newWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            if (StringUtils.isEmpty(this.styleKey)) {
                MyTool.showAltDialog(this, 1, getString(R.string.please_choose_for, getString(R.string.theme_style)));
                return;
            }

            MagicWidgetModel model = new MagicWidgetModel();
            model.setWidget_id(newWidgetId);
            model.setItem_status("1");
            model.setWidget_type("WIDGET_TYPE_VOICE_PIC");
            model.setAdd_from(this.addFrom);

            // The background file is stored under the widget id; a non-null return is the new key
            // that the model must reference, and null keeps the current key.
            String bkStr = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, this.backgroundType, this.backgroundKey);
            if (bkStr != null) {
                this.backgroundKey = bkStr;
            }
            model.setBackground_type(this.backgroundType);
            model.setBackground_key(this.backgroundKey);
            model.setBackground_color(this.background_color);

            model.setItemStyleMode(this.styleKey);
            // -1 is stored when no custom colour was chosen; initWidgetData reads it back the same
            // way.
            model.setFont_color(this.colorInt);
            // 0 is stored when the size was left at the style default.
            model.setFont_size(this.font_size_1_seekbar.getProgress());

            VoicePictureWidgetAttrConfig attrConfig = new VoicePictureWidgetAttrConfig();

            // Icon, round icon and audio are each copied into this widget's storage, and the
            // returned paths are what the widget later uses.
            attrConfig.setIcon_path(WidgetCommUtils.copy2WidgetFile(this, this.iconPath, newWidgetId));
            attrConfig.setIcon_path_cir(WidgetCommUtils.copy2WidgetFile(this, this.iconPathCir, newWidgetId));
            attrConfig.setAudio_path(WidgetCommUtils.copy2WidgetFile(this, this.audioPath, newWidgetId));

            attrConfig.setNotice_title(AppUtils.getString(this.title_et));
            attrConfig.setNotice_content(AppUtils.getString(this.notice_content_et));

            attrConfig.setIs_icon_bg_gy(WidgetCommUtils.getStatus(this.icon_bg_cb.isChecked()));
            attrConfig.setIs_icon_gs_bg(WidgetCommUtils.getStatus(this.gs_bg_cb.isChecked()));

            attrConfig.setIs_notice(WidgetCommUtils.getStatus(this.notice_type_notice.isChecked()));
            attrConfig.setIs_toast(WidgetCommUtils.getStatus(this.notice_type_toast.isChecked()));

            // Widget-specific settings are serialised with fastjson; initWidgetData reads them
            // back with WidgetCommUtils.getAttrConfig2.
            model.setWidget_attr_json(JSON.toJSONString(attrConfig));
            // A new widget gets the current time; a reconfigured one keeps the time loaded in
            // initWidgetData.
            if (this.createtime == null) {
                this.createtime = System.currentTimeMillis();
            }
            model.setCreatetime(this.createtime);
            super.saveWidgetFinish(model, this.wld_widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Shown when notification output is chosen but the widget channel is off; it offers settings,
     * a tutorial, or cancel, and display errors are reported instead of thrown.
     */
    private void showNotifyPermissionDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.petdex_notify_permission_title)
                    .setMessage(R.string.petdex_notify_permission_msg)
                    .setPositiveButton(R.string.petdex_notify_go_settings, this::onNotifySettingsClick)
                    .setNeutralButton(R.string.view_tutorial, this::onNotifyTutorialClick)
                    .setNegativeButton(R.string.cancel, null);
            builder.create().show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Opens the style picker with request code 1, which equals REQ_TYPE_CHOOSE_STYLE; the picked
     * key is handled in onRequestComplete.
     */
    private void startChooseStyle() {
        ChooseDateTimeStyleDialog widgetStyleDialog = new ChooseDateTimeStyleDialog(this, this, 1, this.styleUtils.getTypeCode());
        widgetStyleDialog.show();
    }

    /**
     * Binds every field used later; onCreate calls it before any loading, since loadWidgetData and
     * initWidgetData dereference these views.
     */
    @Override
    public void initView() {
        super.initView();
        this.widget_preview_layout = findViewById(R.id.widget_preview_layout);
        this.icon_iv = findViewById(R.id.icon_iv);
        this.title_et = findViewById(R.id.title_et);

        this.notice_content_et = findViewById(R.id.notice_content_et);
        this.choose_audio_tv = findViewById(R.id.choose_audio_tv);
        this.audio_file_tv = findViewById(R.id.audio_file_tv);

        this.choose_style_layout = findViewById(R.id.choose_style_layout);
        this.choose_background_layout = findViewById(R.id.choose_background_layout);
        this.bg_preview_v = findViewById(R.id.bg_preview_v);

        this.font_1_color_set_layout = findViewById(R.id.font_1_color_set_layout);
        this.font_1_color_preview_v = findViewById(R.id.font_1_color_preview_v);

        this.font_size_1_tv = findViewById(R.id.font_size_1_tv);
        this.font_size_1_seekbar = findViewById(R.id.font_size_1_seekbar);

        this.icon_bg_cb = findViewById(R.id.icon_bg_cb);
        this.gs_bg_cb = findViewById(R.id.gs_bg_cb);

        this.notice_type_notice = findViewById(R.id.notice_type_notice);
        this.notice_type_toast = findViewById(R.id.notice_type_toast);
    }

    @Override
    public void initData() {

    }

    /**
     * Attached in onCreate after the initial load, so setText and setChecked calls made while
     * loading do not reach these handlers.
     */
    @Override
    public void initEvent() {
        this.icon_iv.setOnClickListener(this);
        this.choose_audio_tv.setOnClickListener(this);
        this.audio_file_tv.setOnClickListener(this);

        this.choose_style_layout.setOnClickListener(this);
        this.choose_background_layout.setOnClickListener(this);
        this.font_1_color_set_layout.setOnClickListener(this);

        this.font_size_1_seekbar.setOnSeekBarChangeListener(this);

        this.icon_bg_cb.setOnClickListener(this);
        this.gs_bg_cb.setOnClickListener(this);

        // Of the two output checkboxes, only this one gets a click handler, for the
        // notification-channel check.
        this.notice_type_notice.setOnClickListener(this);

        this.title_et.setOnFocusChangeListener(this);
        // Redraws the preview after every title edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    loadWidgetData();
                } catch (Exception e) {
                    AppUtils.doException(VoicePictureConfigureActivity.this, TAG, e);
                }
            }
        };
        this.title_et.addTextChangedListener(textWatcher);

        TextView question_v = findViewById(R.id.widget_question_tv);
        // Adds the underline flag to the current paint flags so the help text looks like a link.
        question_v.setPaintFlags(question_v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        question_v.setOnClickListener(this);
    }

    /**
     * Fills the screen from a stored widget; returns false for a null model and true once the
     * controls are filled and a redraw has run.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) throws Exception {
        if (widgetModel == null) {
            return false;
        }
        this.isLoad = false;//必须要
        this.addFrom = widgetModel.getAdd_from();
        // The stored creation time is kept only when an existing widget is being reconfigured and
        // no time was set yet.
        if (this.oldWidgetId != -1 && this.createtime == null) {
            this.createtime = widgetModel.getCreatetime();
        }

        this.styleKey = widgetModel.getItemStyleMode();
        // initClockStyle resets colour, size and blur to the style defaults, so the stored values
        // below are applied after it to override them.
        initClockStyle(this.styleKey);

        this.backgroundType = widgetModel.getBackground_type();
        this.backgroundKey = widgetModel.getBackground_key();
        this.background_color = NumUtils.getInt(widgetModel.getBackground_color());
        BackgroundUtils.setViewBackground(this.bg_preview_v, this.backgroundType
                , this.backgroundKey, this.background_color);

        VoicePictureWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, VoicePictureWidgetAttrConfig.class);

        this.colorInt = NumUtils.getIntNeg(widgetModel.getFont_color());

        if (this.colorInt != -1) {
            this.font_1_color_preview_v.setBackgroundColor(this.colorInt);
        }

        // A missing stored size leaves the seekbar at 0, meaning the style default.
        if (widgetModel.getFont_size() != null) {
            this.font_size_1_seekbar.setProgress(widgetModel.getFont_size());
        }

        this.iconPath = attrConfig.getIcon_path();
        this.iconPathCir = attrConfig.getIcon_path_cir();

        if (StringUtils.isNotEmpty(this.iconPath)) {
            BitmapUtil.loadImageView(this.icon_iv, this.iconPath, 0, 0);
        }

        this.audioPath = attrConfig.getAudio_path();
        if (StringUtils.isNotEmpty(this.audioPath)) {
            this.audio_file_tv.setText(StringUtils.trim(this.audioPath));
        }

        this.title_et.setText(StringUtils.emptyString(attrConfig.getNotice_title()));
        this.notice_content_et.setText(StringUtils.emptyString(attrConfig.getNotice_content()));

        this.icon_bg_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_icon_bg_gy()));
        this.gs_bg_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_icon_gs_bg()));

        // A missing notice flag counts as on, so the notification checkbox starts checked unless
        // it was stored as off.
        this.notice_type_notice.setChecked(StringUtils.isEmpty(attrConfig.getIs_notice()) || WidgetCommUtils.getStatus(attrConfig.getIs_notice()));
        this.notice_type_toast.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_toast()));

        this.isLoad = true;//必须要

        loadWidgetData();
        return true;
    }

    /**
     * Handles only successful picks that return data. A colour result keeps the current colour
     * when its extra is missing. A theme result updates the background, and a V_6 style refuses it
     * with a toast before any redraw. An icon result starts the round conversion, and an audio
     * result only updates the label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                if (requestCode == this.CHOOSE_FONT_COLOR_CODE) {
                    int newColor = data.getIntExtra("CHOOSE_COLOR", this.colorInt);
                    this.colorInt = newColor;
                    this.font_1_color_preview_v.setBackgroundColor(this.colorInt);
                    loadWidgetData();
                } else if (requestCode == this.CHOOSE_THEME_CODE) {
                    if (data.getBooleanExtra("IS_CHOOSE", false)) {
                        if ("V_6".equals(this.styleKey)) {
                            MyTool.ToastLongTip(this, R.string.widget_style_bg_not_supported);
                            return;
                        }
                        this.backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                        this.backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        // Only type 2 carries a colour; other types keep the previous
                        // background_color.
                        if (this.backgroundType == 2) {
                            this.background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                        }

                        BackgroundUtils.setViewBackground(this.bg_preview_v, this.backgroundType
                                , this.backgroundKey, this.background_color);

                        // A custom background turns off icon-as-background, since loadWidgetData
                        // would otherwise draw the icon over the chosen theme.
                        if (StringUtils.isNotEmpty(this.iconPath) && this.icon_bg_cb.isChecked()) {
                            this.icon_bg_cb.setChecked(false);
                            MyTool.ToastLongTip(this, "由于您已选择自定义背景，已自动取消" + getString(R.string.use_icon_bg));
                        }
                    }
                    // Redraws even when the theme screen returned without a choice.
                    loadWidgetData();
                } else if (requestCode == this.CHOOSE_ICON_CODE) {
                    // The preview updates later, when the round bitmap comes back with request
                    // code 2 in onRequestComplete.
                    this.iconPath = ChooseFileActivity.parseSelectPath(data);
                    if (StringUtils.isNotEmpty(this.iconPath)) {
                        BitmapUtil.toRoundBitmap(this, this.iconPath, 2, this);
                    }
                } else if (requestCode == this.CHOOSE_AUDIO_CODE) {
                    this.audioPath = ChooseFileActivity.parseSelectPath(data);
                    this.audio_file_tv.setText(StringUtils.trim(this.audioPath));
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * Routes clicks by view id; all failures are reported through AppUtils.doException.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        try {
            int viewId = v.getId();
            if (viewId == R.id.choose_background_layout) {
                // Background and font colour choices first pass a membership check, and nothing
                // opens when it returns false.
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (viewId == R.id.font_1_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (viewId == R.id.acwc_choose_activity_v) {
            } else if (viewId == R.id.choose_style_layout) {
                startChooseStyle();
            } else if (viewId == R.id.icon_iv) {
                intent = new Intent(this, ChooseFileActivity.class);
                intent.putExtra("SELECT_TYPE_KEY", "image");

                // The pick width is 80% of the display width, clamped to 400..800; for example
                // 1080 gives 864, which becomes 800, and 450 gives 360, which becomes 400.
                int bestWidth = Math.max((int) (AppUtils.getDisplayWidth(this) * 0.8), 400);
                bestWidth = Math.min(bestWidth, 800);
                MyTool.printLog(TAG, "bestWidth: " + bestWidth);

                if ("V_4".equals(this.styleKey)
                        || "V_5".equals(this.styleKey)) {
                    intent.putExtra("SELECT_IMG_WIDTH", bestWidth);
                } else {
                    intent.putExtra("SELECT_IMG_WIDTH", bestWidth);
                }
                startActivityForResult(intent, this.CHOOSE_ICON_CODE);
            } else if (viewId == R.id.choose_audio_tv
                    || viewId == R.id.audio_file_tv) {
                // Tapping the file label plays an already chosen audio file; otherwise both views
                // open the audio picker.
                if (viewId == R.id.audio_file_tv && StringUtils.isNotEmpty(this.audioPath)) {
                    MagicWidgetWidgetProvider.playRaw(this, this.audioPath);
                } else {
                    intent = new Intent(this, ChooseFileActivity.class);
                    intent.putExtra("SELECT_TYPE_KEY", "audio");
                    startActivityForResult(intent, this.CHOOSE_AUDIO_CODE);
                }
            } else if (viewId == R.id.icon_bg_cb
                    || viewId == R.id.gs_bg_cb) {
                loadWidgetData();
            } else if (viewId == R.id.widget_question_tv) {
                MyTool.openSunWeb(this, MyTool.getFeedbackUrl(this, "unable_pop_notice"), true);
            } else if (viewId == R.id.notice_type_notice) {
                // When the notification option is turned on but the widget channel is disabled,
                // the user is offered the settings dialog; the box stays checked either way.
                if (this.notice_type_notice.isChecked() && !NoticeCommUtils.isWidgetNotifyChannelEnabled(this)) {
                    showNotifyPermissionDialog();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Order matters: views are bound, the style helper is created and the old id read before any
     * loading, and listeners are attached only after loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_pic_widget_configure);
        try {
            initView();
            this.styleUtils = new WidgetStyleUtils(10);
            this.oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // Loading has three paths: the base class's own parameters, an existing widget given
            // by oldWidgetId, or a new widget that gets its source key and the style picker.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (this.oldWidgetId != -1) {
                initWidgetData(this.oldWidgetId);
            } else {
                if (getIntent() != null) {
                    this.addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                try {
                    startChooseStyle();
                    MyTool.printLog(TAG, "===============================addFrom：" + this.addFrom);
                    // With no style inflated yet, this redraw returns early and leaves isLoad off
                    // until a style is picked.
                    loadWidgetData();
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
            }

            initData();
            initEvent();
            initSeekbarText();
            // The tip text is the base tip filled with the voice-widget part.
            TextView configTipTv = findViewById(R.id.widget_config_tip_tv);
            configTipTv.setText(getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_voice)));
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
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            loadWidgetData();
            return;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int itemId = item.getItemId();
        if (itemId == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        if (seekBar.getId() == R.id.font_size_1_seekbar) {
            this.font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
        }

        loadWidgetData();
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        try {
            if (requestCode == this.REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                this.widget_preview_layout.removeAllViews();
                this.styleKey = (String) result.getMessage();
                initClockStyle(this.styleKey);
            } else if (requestCode == this.REQ_TYPE_PROCESS_ICON) {
                if (result.getMessage() == null) {
                    return;
                }
                Bitmap pic = (Bitmap) result.getMessage();
                // A null or invalid bitmap changes nothing and skips the redraw.
                if (BitmapUtil.isValid(pic)) {
                    String newPath = BitmapUtil.saveTempBitmap(this, pic);
                    MyTool.printLog(TAG, "newPath:" + newPath);
                    if (StringUtils.isNotEmpty(newPath)) {
                        this.iconPathCir = newPath;
                    }
                    this.icon_iv.setImageBitmap(pic);
                    loadWidgetData();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
