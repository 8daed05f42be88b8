/*
 * Configures a pet home-screen widget: the user picks a pet through a search dialog, chooses one
 * of the four style keys, and sets backgrounds, colours, font sizes, date/time/lunar formats,
 * weather, notification and behaviour options, with a live preview inflated into
 * petdex_preview_layout. Editing starts either from a stored MagicWidgetModel (initWidgetData) or
 * from defaults in onCreate; both paths go through initWidgetStyle, which rebuilds the preview and
 * then calls loadWidgetData to repaint it from the current fields and controls. Pickers and
 * dialogs report back through onActivityResult or onRequestComplete, which update fields and
 * repaint. The isLoad flag is shared by every refresh path: it blocks re-entrant repaints and
 * listener-driven repaints during programmatic changes. Saving in onCompletedConfigure serialises
 * the choices into a PetdexWidgetAttrConfig JSON on a new model and hands it to the base class.
 */
package com.sun.magic.widget.configure;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.PetdexWidgetAttrConfig;
import com.sun.common.model.widget.data.PetdexPetInfo;
import com.sun.cus.view.LeftRightItemView;
import com.sun.datepickerview.utils.ChinaDate;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.GPSUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.ZipUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.CommObject;
import com.sun.idea.util.weather.WeatherAnimUtils;
import com.sun.idea.util.weather.WeatherInfoUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.core.petdex.PetdexAnimScheduler;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseCityDialog;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.dialog.PetdexSearchDialog;
import com.sun.magic.widget.dialog.comm.WidgetVariableInputDialog;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.magic.widget.view.PetdexAnimationView;
import com.sun.quickpay.R;
import com.sun.sentence.EditUserInfoActivity;

import java.io.File;
import java.util.Objects;


/**
 * Acts as both the click listener for the option rows and the checked-change listener for every
 * checkbox, so onClick and onCheckedChanged dispatch on the view id.
 */
public class PetdexWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    /**
     * Log and error tag passed to MyTool.printLog and AppUtils.doException; it is the runtime
     * simple class name.
     */
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Container that holds the inflated style preview; initWidgetStyle clears it and adds a fresh
     * layout each time the style or pet changes.
     */
    private FrameLayout petdex_preview_layout;
    
    /**
     * Large pet image above the options, filled with the first sprite frame by
     * loadPetPreviewImage.
     */
    private ImageView petdex_pet_preview_iv;
    
    private TextView petdex_pet_name_tv;
    
    /** 搜索宠物按钮 */
    private View petdex_search_btn;
    
    /**
     * Option rows for widget background, speech bubble background and primary font colour; each
     * row's right-hand view doubles as a colour/background swatch.
     */
    private LeftRightItemView petdex_bg_layout, petdex_speech_bubble_bg_layout, petdex_font_color_layout;
    
    /**
     * Swatch views taken from the rows above; they show the current choice and are reset to
     * transparent when a style is rebuilt.
     */
    private View petdex_bg_preview_v, petdex_speech_bubble_bg_preview_v, petdex_font_color_preview_v;
    
    /**
     * Signature text; it is made non-focusable in initEvent, so edits only come in through the
     * input dialog result.
     */
    private EditText petdex_signature_et;
    
    private CheckBox petdex_show_date_cb, petdex_show_time_cb;
    
    /**
     * The three format spinners map their selected position onto the date_format_values,
     * time_format_values and lunar_format_values arrays in the getters further down.
     */
    private Spinner lunar_format_spinner, petdex_date_format_spinner, petdex_time_format_spinner;
    
    private CheckBox petdex_show_weather_cb, petdex_show_weather_icon_cb, petdex_auto_location_cb, petdex_dynamic_weather_cb;
    
    /**
     * Row that opens the city picker; the chosen city is kept in cityData, not in this view.
     */
    private View petdex_choose_city_layout;
    
    private TextView petdex_city_name_tv;
    
    private CheckBox petdex_notify_cb, petdex_open_home_cb, petdex_always_show_bubble_cb;
    
    /**
     * Free-text fields saved as owner nickname and custom pet name; they are only read on save and
     * do not affect the preview.
     */
    private EditText petdex_owner_nickname_et, petdex_pet_custom_name_et;
    
    /**
     * Birthday row shows the logged-in user's birthday and opens the profile editor; the two
     * font-size rows carry the seek bars read below.
     */
    private LeftRightItemView petdex_birthday_item, petdex_font_size_item, petdex_font_size_item_2;
    
    private LeftRightItemView petdex_font_color_2_layout;
    
    private View petdex_font_color_2_preview_v;
    
    /**
     * Progress 0 means "no custom size": the preview keeps the layout's size and the saved value
     * is null.
     */
    private SeekBar petdex_font_size_1_seekbar, petdex_font_size_2_seekbar;
    
    private View petdex_notify_tip_btn;
    
    /**
     * Style catalogue for this widget type, built in onCreate with type code 24 and queried by
     * style key in initWidgetStyle.
     */
    private WidgetStyleUtils styleUtils;
    
    /**
     * Origin tag stored on the saved model; read from the intent for new widgets or from the
     * stored model when editing.
     */
    private String addFrom;
    
    /**
     * Creation time kept across edits; it is only filled from the stored model when editing an
     * existing widget, otherwise set to the current time on save.
     */
    private Long createtime;
    
    /**
     * Raw city selection; ChooseCityDialog.parseCity splits it and elements 1 and 2 are shown as
     * "x/y", element 2 alone is used as the preview city name.
     */
    private String cityData;
    
    /**
     * Current style key; loadWidgetData handles "PET", "PET_DT", "PET_WEEK" and "PET_WEATHER", and
     * an empty stored key falls back to "PET".
     */
    private String styleKey = "PET";
    
    /**
     * Colours use -1 as "not chosen": colorInt colours the primary text of a style, colorInt2 the
     * secondary text and bubble, and neither is applied or saved while it is -1.
     */
    private int background_color = -1, speechBubbleBackgroundColor = -1, colorInt = -1, colorInt2 = -1;
    
    private String backgroundKey, speechBubbleBackgroundKey;
    
    /**
     * Background types also use -1 as "not chosen"; a value of 2 is the only case where a colour
     * extra is read from the theme picker.
     */
    private int backgroundType = -1, speechBubbleBackgroundType = -1;
    
    /**
     * Root of the preview that receives the widget background; it is the inflated view's
     * android.R.id.background child when present, otherwise the inflated view itself. Null until
     * the first style is built, which makes loadWidgetData a no-op.
     */
    private View widget_layout;
    
    /**
     * Id of the widget being edited, or -1 when configuring a new one; it decides whether defaults
     * or stored data are loaded and which id the save uses.
     */
    private int oldWidgetId = -1;
    
    /**
     * Refresh gate: loadWidgetData only runs while this is true and clears it during its own work,
     * and code that sets controls programmatically clears it so listener callbacks do not trigger
     * a repaint mid-update.
     */
    private boolean isLoad = true;
    
    /**
     * Request codes for startActivityForResult pickers, answered in onActivityResult.
     */
    private final int CHOOSE_THEME_CODE = 5, CHOOSE_SPEECH_BUBBLE_THEME_CODE = 8, CHOOSE_FONT_COLOR_CODE = 6, CHOOSE_FONT_COLOR_2_CODE = 7;
    
    /** 宠物选择 */
    private String selectedPetSlug, selectedPetDisplayName, selectedSpritesheetUrl, spritesheetLocalPath;
    
    /**
     * Sprite version of the chosen pet, copied into the saved config alongside slug, name and
     * spritesheet URL.
     */
    private Integer selectedSpriteVersionNumber;
    
    /**
     * Created on first use and then reused, so the same dialog instance and its listener serve
     * every later search.
     */
    private PetdexSearchDialog searchDialog;
    
    /**
     * Codes for dialog and download callbacks answered in onRequestComplete; they go through a
     * different callback than the activity codes, so the shared value 5 does not collide with
     * CHOOSE_THEME_CODE.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1, REQ_TYPE_CHOOSE_CITY = 3, REQ_TYPE_INPUT_SIGN = 4, REQ_TYPE_DOWNLOAD_DYNAMIC = 5;
    
    /**
     * Config loaded from the stored widget; kept so personality, click count and game status can
     * be carried into the saved config when the same pet is still selected.
     */
    private PetdexWidgetAttrConfig attrConfig;
    
    /**
     * Animated sprite view placed over the pet image in the preview; stopped and dropped whenever
     * the preview is rebuilt, and its presence stops loadPetPreviewImage from writing a static
     * frame into the widget.
     */
    private PetdexAnimationView previewAnimView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must be bound by initView before any of the branches below touch the checkboxes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petdex_widget_configure);
        try {
            initView();
            // Style lookups in initWidgetStyle depend on styleUtils, so it has to exist before
            // initWidgetData or initData builds a preview.
            styleUtils = new WidgetStyleUtils(24);
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // Three start paths: parameters handled by initWidgetParam, an existing widget passed
            // as oldWidgetId, or a brand-new widget that gets the defaults below.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else if (oldWidgetId != -1) {
                // Restores the stored widget identified by oldWidgetId, which ends up rebuilding
                // the preview with the stored style.
                initWidgetData(oldWidgetId);
            } else {
                if (null != getIntent()) {
                    addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                }
                // New widgets start with date and time off; updateSettingsVisibility may turn them
                // back on when a non-"PET" style is built.
                petdex_show_date_cb.setChecked(false);
                petdex_show_time_cb.setChecked(false);
                if (!NoticeCommUtils.isWidgetNotifyChannelEnabled(this)) {
                    petdex_notify_cb.setChecked(false);
                    // nextInt(10) yields 0 to 9 and five of those are even, so the hint toast
                    // appears on about half of the openings where the notification channel is off.
                    if (CommObject.random.nextInt(10) % 2 == 0) {
                        MyTool.ToastTip(this, R.string.petdex_notify_channel_tip_1);
                    }
                }
                // Auto-location defaults to whether location permission is already granted.
                petdex_auto_location_cb.setChecked(new GPSUtils(this).isOpenLocationPermission());
            }
            // initData and initEvent run after the state is restored; listeners are attached last
            // so restoring values does not fire onClick or onCheckedChanged handlers.
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    @Override
    public void initData() {
        try {
            // Editing an existing widget already built its preview inside initWidgetData, so the
            // default style is only built when there is no old widget.
            if (oldWidgetId == -1) {
                initWidgetStyle(styleKey);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    @Override
    public void initView() {
        super.initView();
        
        petdex_preview_layout = (FrameLayout) findViewById(R.id.petdex_preview_layout);
        petdex_pet_preview_iv = (ImageView) findViewById(R.id.petdex_pet_preview_iv);
        petdex_pet_name_tv = (TextView) findViewById(R.id.petdex_pet_name_tv);
        petdex_search_btn = findViewById(R.id.petdex_search_btn);
        
        petdex_bg_layout = (LeftRightItemView) findViewById(R.id.bg_layout);
        petdex_speech_bubble_bg_layout = (LeftRightItemView) findViewById(R.id.petdex_speech_bubble_bg_layout);
        petdex_font_color_layout = (LeftRightItemView) findViewById(R.id.font_color_layout);
        // Each LeftRightItemView's right text view is used as the colour or background swatch for
        // that row.
        petdex_bg_preview_v = petdex_bg_layout.getRightTextView();
        petdex_speech_bubble_bg_preview_v = petdex_speech_bubble_bg_layout.getRightTextView();
        petdex_font_color_preview_v = petdex_font_color_layout.getRightTextView();
        
        petdex_signature_et = (EditText) findViewById(R.id.petdex_signature_et);
        petdex_show_date_cb = (CheckBox) findViewById(R.id.petdex_show_date_cb);
        petdex_show_time_cb = (CheckBox) findViewById(R.id.petdex_show_time_cb);
        lunar_format_spinner = (Spinner) findViewById(R.id.lunar_format_spinner);
        petdex_date_format_spinner = (Spinner) findViewById(R.id.petdex_date_format_spinner);
        petdex_time_format_spinner = (Spinner) findViewById(R.id.petdex_time_format_spinner);
        petdex_show_weather_cb = (CheckBox) findViewById(R.id.petdex_show_weather_cb);
        petdex_show_weather_icon_cb = (CheckBox) findViewById(R.id.petdex_show_weather_icon_cb);
        petdex_choose_city_layout = findViewById(R.id.petdex_choose_city_layout);
        petdex_city_name_tv = (TextView) findViewById(R.id.petdex_city_name_tv);
        petdex_auto_location_cb = (CheckBox) findViewById(R.id.petdex_auto_location_cb);
        petdex_dynamic_weather_cb = (CheckBox) findViewById(R.id.petdex_dynamic_weather_cb);
        petdex_notify_cb = (CheckBox) findViewById(R.id.petdex_notify_cb);
        petdex_open_home_cb = (CheckBox) findViewById(R.id.petdex_open_home_cb);
        petdex_always_show_bubble_cb = (CheckBox) findViewById(R.id.petdex_always_show_bubble_cb);
        petdex_notify_tip_btn = findViewById(R.id.petdex_notify_tip_btn);
        
        petdex_owner_nickname_et = (EditText) findViewById(R.id.petdex_owner_nickname_et);
        petdex_pet_custom_name_et = (EditText) findViewById(R.id.petdex_pet_custom_name_et);
        petdex_birthday_item = (LeftRightItemView) findViewById(R.id.petdex_birthday_item);
        // The birthday row is wired here rather than in initEvent because it is bound and filled
        // in the same step.
        petdex_birthday_item.setOnClickListener(this);
        initBirthdayDisplay();
        
        petdex_font_color_2_layout = (LeftRightItemView) findViewById(R.id.font_color_2_layout);
        petdex_font_color_2_preview_v = petdex_font_color_2_layout.getRightTextView();
        petdex_font_size_item = (LeftRightItemView) findViewById(R.id.font_size_item);
        petdex_font_size_item_2 = (LeftRightItemView) findViewById(R.id.font_size_item_2);
        // The seek bars belong to the size rows, so sizes are read from the seek bar while the
        // row's right text shows the style's default size.
        petdex_font_size_1_seekbar = petdex_font_size_item.getSeekBar();
        petdex_font_size_2_seekbar = petdex_font_size_item_2.getSeekBar();
    }
    
    @Override
    public boolean initWidgetData(MagicWidgetModel data) throws Exception {
        try {
            if (null == data) {
                return false;
            }
            // Clears the refresh gate while stored values are written into the controls; it is set
            // back to true before the final repaint and also on the failure path at the end.
            isLoad = false;
            addFrom = data.getAdd_from();
            // Keeps the original creation time only when editing, and only the first time it is
            // seen.
            if (-1 != oldWidgetId) {
                if (null == createtime) {
                    createtime = data.getCreatetime();
                }
            }
            styleKey = data.getStyleMode();
            if (StringUtils.isEmpty(styleKey)) {
                styleKey = "PET";
            }
            // 恢复 PetdexWidgetAttrConfig
            attrConfig = WidgetCommUtils.getAttrConfig2(data, PetdexWidgetAttrConfig.class);
            selectedPetSlug = attrConfig.getPetSlug();
            selectedPetDisplayName = attrConfig.getPetDisplayName();
            selectedSpritesheetUrl = attrConfig.getSpritesheetUrl();
            selectedSpriteVersionNumber = attrConfig.getSpriteVersionNumber();
            spritesheetLocalPath = attrConfig.getFile_path_spritesheet();
            // 如果有缓存的精灵图但帧未缓存，重新解析
            if (StringUtils.isNotEmpty(selectedPetSlug) && StringUtils.isNotEmpty(spritesheetLocalPath) && !PetdexSpritesheetUtils.isFramesCached(this, selectedPetSlug)) {
                final String slug = selectedPetSlug;
                final String path = spritesheetLocalPath;
                final String cacheDir = PetdexSpritesheetUtils.getFrameCacheDir(this, slug).getAbsolutePath();
                new Thread(() -> parseAndShowSpritesheet(path, cacheDir, slug)).start();
            }
            if (StringUtils.isNotEmpty(selectedPetDisplayName)) {
                petdex_pet_name_tv.setText(selectedPetDisplayName);
            }
            // The style is rebuilt before the stored colours, sizes, backgrounds and date/time
            // checks are restored, because initWidgetStyle and updateSettingsVisibility reset
            // those; restoring first would be wiped out.
            initWidgetStyle(styleKey);
            loadPetPreviewImage();
            backgroundType = NumUtils.getInt(data.getBackground_type());
            backgroundKey = data.getBackground_key();
            background_color = NumUtils.getInt(data.getBackground_color());
            // The widget background swatch is only painted when a stored type exists; -1 leaves
            // the swatch as laid out.
            if (-1 != backgroundType) {
                BackgroundUtils.setViewBackground(petdex_bg_preview_v, backgroundType, backgroundKey, background_color);
            }
            // Speech bubble background is stored inside the attribute config rather than on the
            // model columns used for the widget background.
            speechBubbleBackgroundType = NumUtils.getIntNeg(attrConfig.getSpeechBubbleBackgroundType());
            speechBubbleBackgroundKey = attrConfig.getSpeechBubbleBackgroundKey();
            speechBubbleBackgroundColor = NumUtils.getIntNeg(attrConfig.getSpeechBubbleBackgroundColor());
            if (-1 != speechBubbleBackgroundType) {
                BackgroundUtils.setViewBackground(petdex_speech_bubble_bg_preview_v, speechBubbleBackgroundType, speechBubbleBackgroundKey, speechBubbleBackgroundColor);
            }
            // Primary font colour comes from the model column, while the secondary colour and both
            // font sizes come from the attribute config.
            colorInt = NumUtils.getIntNeg(data.getFont_color());
            if (colorInt != -1) {
                petdex_font_color_preview_v.setBackgroundColor(colorInt);
            }
            String signText = attrConfig.getSignatureText();
            if (StringUtils.isNotEmpty(signText)) {
                petdex_signature_et.setText(signText);
            }
            petdex_show_date_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsShowDate()));
            petdex_show_time_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsShowTime()));
            // Stored format strings are matched back to spinner positions through the value
            // arrays; an empty stored format leaves the spinner where it is.
            if (StringUtils.isNotEmpty(attrConfig.getDateFormat())) {
                MyTool.setSpinnerSelectByValue(petdex_date_format_spinner, getResources().getStringArray(R.array.date_format_values), attrConfig.getDateFormat());
            }
            if (StringUtils.isNotEmpty(attrConfig.getTimeFormat())) {
                MyTool.setSpinnerSelectByValue(petdex_time_format_spinner, getResources().getStringArray(R.array.time_format_values), attrConfig.getTimeFormat());
            }
            if (StringUtils.isNotEmpty(attrConfig.getLunarFormat())) {
                MyTool.setSpinnerSelectByValue(lunar_format_spinner, getResources().getStringArray(R.array.lunar_format_values), attrConfig.getLunarFormat());
            }
            petdex_show_weather_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsShowWeather()));
            petdex_show_weather_icon_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsShowWeatherIcon()));
            petdex_auto_location_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsAutoLocation()));
            petdex_dynamic_weather_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsDynamicAnim()));
            if (StringUtils.isNotEmpty(attrConfig.getWeatherData())) {
                cityData = attrConfig.getWeatherData();
                // Same city label rule as the city picker result: at least three parsed parts are
                // needed, and parts 1 and 2 are shown.
                String[] city = ChooseCityDialog.parseCity(cityData);
                if (null != city && city.length > 2) {
                    petdex_city_name_tv.setText(city[1] + "/" + city[2]);
                }
            }
            petdex_notify_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsNotifyEnabled()));
            // 宠物行为（打开宠物主页默认开启）
            petdex_open_home_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsOpenPetHome(), true));
            petdex_always_show_bubble_cb.setChecked(WidgetCommUtils.getStatus(attrConfig.getIsShowSpeechBubble(), false));
            if (StringUtils.isNotEmpty(attrConfig.getOwnerNickname())) {
                petdex_owner_nickname_et.setText(attrConfig.getOwnerNickname());
            }
            if (StringUtils.isNotEmpty(attrConfig.getPetCustomName())) {
                petdex_pet_custom_name_et.setText(attrConfig.getPetCustomName());
            }
            if (null != attrConfig.getFontColor2()) {
                colorInt2 = attrConfig.getFontColor2();
                petdex_font_color_2_preview_v.setBackgroundColor(colorInt2);
            }
            // Zero or null sizes are skipped so the seek bar stays at 0, which means "use the
            // style's size".
            if (null != attrConfig.getFontSize1() && attrConfig.getFontSize1() > 0) {
                petdex_font_size_1_seekbar.setProgress(attrConfig.getFontSize1());
            }
            if (null != attrConfig.getFontSize2() && attrConfig.getFontSize2() > 0) {
                petdex_font_size_2_seekbar.setProgress(attrConfig.getFontSize2());
            }
            isLoad = true;
            // One repaint after all controls hold stored values, now that the gate is open again.
            loadWidgetData();
            // For data flagged by isClubWidgetData that carries a personality, the user is asked
            // whether to keep it; choosing the negative button clears personality and click count
            // on attrConfig, so the save step copies nulls instead.
            if (null != attrConfig && isClubWidgetData()) {
                if (StringUtils.isNotEmpty(attrConfig.getPersonality())) {
                    DialogUtils.showConfirm(this, getString(R.string.petdex_keep_personality_title), getString(R.string.petdex_keep_personality_msg), (dialog, which) -> {
                        // 选择不保留时清空性格与点击次数
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            attrConfig.setPersonality(null);
                            attrConfig.setClickCount(null);
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Reached only after an exception; the gate is reopened so later edits can still repaint
        // the preview.
        isLoad = true;
        return false;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (requestCode == this.CHOOSE_FONT_COLOR_CODE) {
                    // The current colour is the default for the extra, so a result without
                    // CHOOSE_COLOR keeps the previous colour.
                    colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                    petdex_font_color_preview_v.setBackgroundColor(colorInt);
                    loadWidgetData();
                } else if (requestCode == this.CHOOSE_FONT_COLOR_2_CODE) {
                    colorInt2 = data.getIntExtra("CHOOSE_COLOR", colorInt2);
                    petdex_font_color_2_preview_v.setBackgroundColor(colorInt2);
                    loadWidgetData();
                } else if (requestCode == this.CHOOSE_THEME_CODE || requestCode == this.CHOOSE_SPEECH_BUBBLE_THEME_CODE) {
                    // IS_CHOOSE false means the picker returned without a selection; fields stay
                    // unchanged but the preview is still repainted.
                    boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                    if (isChoose) {
                        if (requestCode == this.CHOOSE_SPEECH_BUBBLE_THEME_CODE) {
                            speechBubbleBackgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                            speechBubbleBackgroundKey = data.getStringExtra("BACKGROUND_KEY");
                            // Only type 2 carries a colour extra; for other types the previous
                            // colour value is kept and passed along with the new type and key.
                            if (speechBubbleBackgroundType == 2) {
                                speechBubbleBackgroundColor = data.getIntExtra("BACKGROUND_COLOR", -1);
                            }
                            BackgroundUtils.setViewBackground(petdex_speech_bubble_bg_preview_v, speechBubbleBackgroundType, speechBubbleBackgroundKey, speechBubbleBackgroundColor);
                        } else {
                            backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                            backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                            if (backgroundType == 2) {
                                background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                            }
                            BackgroundUtils.setViewBackground(petdex_bg_preview_v, backgroundType, backgroundKey, background_color);
                        }
                    }
                    loadWidgetData();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    @Override
    public void onRequestComplete(Result result, int WHAT) {
        super.onRequestComplete(result, WHAT);
        try {
            // Every dialog callback treats code "200" as success and carries its payload in the
            // message: a style key, a city string, a signature or a downloaded file path.
            if (WHAT == REQ_TYPE_CHOOSE_STYLE && "200".equals(result.getCode())) {
                styleKey = (String) result.getMessage();
                // Switching style rebuilds the whole preview, which also resets colours and font
                // sizes to the style's defaults.
                initWidgetStyle(styleKey);
            } else if (WHAT == REQ_TYPE_CHOOSE_CITY && "200".equals(result.getCode())) {
                cityData = (String) result.getMessage();
                String[] city = ChooseCityDialog.parseCity(cityData);
                if (null != city && city.length > 2) {
                    petdex_city_name_tv.setText(city[1] + "/" + city[2]);
                }
                loadWidgetData();
            } else if (WHAT == REQ_TYPE_INPUT_SIGN && "200".equals(result.getCode())) {
                String sign = (String) result.getMessage();
                if (StringUtils.isNotEmpty(sign)) {
                    petdex_signature_et.setText(sign);
                    loadWidgetData();
                }
            } else if (WHAT == REQ_TYPE_DOWNLOAD_DYNAMIC) {
                // A failed resource download unticks dynamic weather and shows the message on the
                // UI thread.
                if (!"200".equals(result.getCode())) {
                    petdex_dynamic_weather_cb.setChecked(false);
                    runOnUiThread(() -> showResultWarning(result));
                    return;
                }
                String filePath = (String) result.getMessage();
                if (StringUtils.isEmpty(filePath)) {
                    runOnUiThread(() -> MyTool.showAltDialog(this, 1, getString(R.string.download_widget_res_fail)));
                    petdex_dynamic_weather_cb.setChecked(false);
                    return;
                }
                // The downloaded archive is unpacked into the weather animation resource folder
                // and the archive file is then deleted.
                ZipUtils.UnZipFolder(filePath, WeatherAnimUtils.getInstance(this).getAnimResPath());
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.petdex_search_btn) {
                openSearchDialog();
            } else if (id == R.id.choose_style_layout) {
                // The style dialog lists styles for styleUtils' type code and replies through
                // onRequestComplete with REQ_TYPE_CHOOSE_STYLE.
                new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode()).show();
            } else if (id == R.id.bg_layout) {
                // Background, bubble, colour and signature choices are all gated by
                // LoginDataUtils.checkMemberTip; when it returns false nothing is opened.
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (id == R.id.petdex_speech_bubble_bg_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // Both background pickers go to ChooseThemeActivity with different request
                    // codes and a different last flag, so the result handler can tell the widget
                    // background from the bubble background.
                    ChooseThemeActivity.startChoose(this, CHOOSE_SPEECH_BUBBLE_THEME_CODE, true, false);
                }
            } else if (id == R.id.font_color_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (id == R.id.font_color_2_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_2_CODE);
                }
            } else if (id == R.id.petdex_choose_city_layout) {
                new ChooseCityDialog(this, this, REQ_TYPE_CHOOSE_CITY).show();
            } else if (id == R.id.petdex_signature_et) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    // The signature dialog receives the current text and the activity intent, and
                    // replies through REQ_TYPE_INPUT_SIGN.
                    new WidgetVariableInputDialog(this, getIntent(), AppUtils.getString(petdex_signature_et)).setCallBack(this, REQ_TYPE_INPUT_SIGN).show();
                }
            } else if (id == R.id.petdex_notify_tip_btn) {
                showNotifyPermissionDialog();
            } else if (id == R.id.petdex_birthday_item) {
                // Birthday is edited in the profile screen; onResume rereads it when the user
                // returns.
                MyTool.goActivity(this, EditUserInfoActivity.class, false);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    @Override
    public void initEvent() {
        petdex_search_btn.setOnClickListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
        petdex_bg_layout.setOnClickListener(this);
        petdex_speech_bubble_bg_layout.setOnClickListener(this);
        petdex_font_color_layout.setOnClickListener(this);
        petdex_font_color_2_layout.setOnClickListener(this);
        petdex_choose_city_layout.setOnClickListener(this);
        
        LeftRightItemView.OnSeekBarChangeListener seekBarListener = new LeftRightItemView.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged2(View lrView, SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags repaint; programmatic setProgress calls arrive with fromUser
                // false, and isLoad blocks repaints during bulk updates.
                if (fromUser && isLoad) {
                    loadWidgetData();
                }
            }
            
            @Override
            public void onStopTrackingTouch2(View lrView, SeekBar seekBar) {
            }
        };
        petdex_font_size_item.setOnSeekBarChangeListener(seekBarListener);
        petdex_font_size_item_2.setOnSeekBarChangeListener(seekBarListener);
        
        android.widget.AdapterView.OnItemSelectedListener spinnerListener = new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report selections made in code or on first layout, so the isLoad
                // check is what keeps those from repainting mid-update.
                if (isLoad) {
                    loadWidgetData();
                }
            }
            
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        };
        petdex_date_format_spinner.setOnItemSelectedListener(spinnerListener);
        petdex_time_format_spinner.setOnItemSelectedListener(spinnerListener);
        lunar_format_spinner.setOnItemSelectedListener(spinnerListener);
        
        petdex_show_date_cb.setOnCheckedChangeListener(this);
        petdex_show_time_cb.setOnCheckedChangeListener(this);
        petdex_show_weather_cb.setOnCheckedChangeListener(this);
        petdex_show_weather_icon_cb.setOnCheckedChangeListener(this);
        petdex_auto_location_cb.setOnCheckedChangeListener(this);
        petdex_dynamic_weather_cb.setOnCheckedChangeListener(this);
        petdex_notify_cb.setOnCheckedChangeListener(this);
        petdex_open_home_cb.setOnCheckedChangeListener(this);
        petdex_always_show_bubble_cb.setOnCheckedChangeListener(this);
        
        // Clicks replace typing: the field cannot take focus, so the only way to change the
        // signature is the member-gated input dialog.
        petdex_signature_et.setOnClickListener(this);
        petdex_signature_et.setFocusable(false);
        
        petdex_notify_tip_btn.setOnClickListener(this);
    }
    
    public void loadWidgetData() {
        // Returns at once while another update holds the gate or before any preview exists, and
        // clears the gate so control changes made below cannot recurse into this method; the
        // finally block reopens it even after an exception.
        if (!isLoad || widget_layout == null) return;
        isLoad = false;
        try {
            String dateFormat = getDateFormatValue();
            String timeFormat = getTimeFormatValue();
            String lunarFormat = getLunarFormatValue();
            boolean showWeather = petdex_show_weather_cb.isChecked();
            boolean showSpeechBubble = petdex_always_show_bubble_cb.isChecked();
            
            int fontSize1 = petdex_font_size_1_seekbar.getProgress();
            int fontSize2 = petdex_font_size_2_seekbar.getProgress();
            
            String sign = AppUtils.getString(petdex_signature_et);
            if (StringUtils.isNotEmpty(sign)) {
                // The signature is passed through UpdateTalkWidgetUtils.getFormatText before
                // display, so the preview shows the formatted form of whatever the user typed.
                sign = UpdateTalkWidgetUtils.getFormatText(this, sign, null, true, false);
            }
            // No lunar text when the lunar format value is empty; otherwise today's lunar date in
            // that format.
            String lunar = StringUtils.isNotEmpty(lunarFormat) ? ChinaDate.todayLunar(lunarFormat) : null;
            String weatherText = null;
            // Builds a sample weather line: with cityData parsed to parts [p0, p1, "B"] and the
            // icon box off, the text is "B 30°"; with the icon box on, a fixed icon prefix is
            // added.
            if (showWeather) {
                String cityName = null;
                if (StringUtils.isNotEmpty(cityData)) {
                    String[] city = ChooseCityDialog.parseCity(cityData);
                    if (null != city && city.length > 2) {
                        cityName = city[2];
                    }
                }
                if (StringUtils.isEmpty(cityName)) {
                    // Without a chosen city, the name comes from the weather_example string with
                    // its "30°" removed and trimmed, so the sample temperature is not doubled.
                    cityName = getString(R.string.weather_example).replace("30°", "").trim();
                }
                if (StringUtils.isNotEmpty(cityName)) {
                    if (petdex_show_weather_icon_cb.isChecked()) {
                        weatherText = "\u2601\ufe0f " + cityName + " " + "30°";
                    } else {
                        weatherText = cityName + " " + "30°";
                    }
                }
            }
            
            // "PET" shows only the pet and one info line joining weather and signature; it has no
            // clocks, which matches updateSettingsVisibility hiding the date/time options for this
            // style.
            if ("PET".equals(styleKey)) {
                TextView tv = widget_layout.findViewById(R.id.petdex_info_tv);
                if (null != tv) {
                    String previewInfo = joinPreviewInfo(weatherText, sign);
                    // With always-show bubble on and nothing else to say, a default bubble text is
                    // shown so the bubble is not empty.
                    if (showSpeechBubble && StringUtils.isEmpty(previewInfo)) {
                        previewInfo = getString(R.string.petdex_bubble_default_text);
                    }
                    if (StringUtils.isNotEmpty(previewInfo)) {
                        tv.setText(previewInfo);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
                // In this style colorInt is not used; only the secondary colour and the second
                // size apply, to the info line.
                if (colorInt2 != -1) AppUtils.setTextViewColor(tv, colorInt2);
                if (fontSize2 > 0) AppUtils.setTextViewSize(tv, fontSize2);
            } else if ("PET_DT".equals(styleKey)) {
                android.widget.TextClock dtClock = widget_layout.findViewById(R.id.petdex_date_tc);
                android.widget.TextClock tmClock = widget_layout.findViewById(R.id.petdex_time_tc);
                TextView tv = widget_layout.findViewById(R.id.petdex_info_tv);
                if (null != dtClock) {
                    if (petdex_show_date_cb.isChecked()) {
                        if (StringUtils.isNotEmpty(dateFormat)) {
                            dtClock.setFormat12Hour(dateFormat);
                            dtClock.setFormat24Hour(dateFormat);
                        }
                        dtClock.setVisibility(View.VISIBLE);
                    } else {
                        dtClock.setVisibility(View.GONE);
                    }
                }
                if (null != tmClock) {
                    if (petdex_show_time_cb.isChecked()) {
                        if (StringUtils.isNotEmpty(timeFormat)) {
                            tmClock.setFormat12Hour(timeFormat);
                            tmClock.setFormat24Hour(timeFormat);
                        }
                        tmClock.setVisibility(View.VISIBLE);
                    } else {
                        tmClock.setVisibility(View.GONE);
                    }
                }
                if (null != tv) {
                    String previewInfo = joinPreviewInfo(weatherText, lunar, sign);
                    if (showSpeechBubble && StringUtils.isEmpty(previewInfo)) {
                        previewInfo = getString(R.string.petdex_bubble_default_text);
                    }
                    if (StringUtils.isNotEmpty(previewInfo)) {
                        tv.setText(previewInfo);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
                if (colorInt != -1) {
                    AppUtils.setTextViewColor(dtClock, colorInt);
                    AppUtils.setTextViewColor(tmClock, colorInt);
                }
                if (colorInt2 != -1) AppUtils.setTextViewColor(tv, colorInt2);
                if (fontSize1 > 0) {
                    AppUtils.setTextViewSize(tmClock, fontSize1);
                    // The date clock is scaled from the time size: a first size of 20 gives
                    // (int)(20 * 0.59) = (int)11.8 = 11.
                    AppUtils.setTextViewSize(dtClock, (int) (fontSize1 * 0.59));
                }
                if (fontSize2 > 0) AppUtils.setTextViewSize(tv, fontSize2);
            } else if ("PET_WEEK".equals(styleKey)) {
                android.widget.TextClock wkClock = widget_layout.findViewById(R.id.petdex_weekday_tc);
                android.widget.TextClock dtClock = widget_layout.findViewById(R.id.petdex_date_tc);
                TextView tv = widget_layout.findViewById(R.id.petdex_info_tv);
                if (null != wkClock) {
                    // "EEEE" is the full weekday name pattern, so the weekday clock ignores the
                    // date and time spinners.
                    wkClock.setFormat12Hour("EEEE");
                    wkClock.setFormat24Hour("EEEE");
                }
                if (null != dtClock) {
                    boolean showDate = petdex_show_date_cb.isChecked();
                    boolean showTime = petdex_show_time_cb.isChecked();
                    if (!showDate && !showTime) {
                        dtClock.setVisibility(View.GONE);
                    } else {
                        // Date and time share one clock: with both ticked, an empty date format
                        // and time format "HH:mm", the pattern becomes "MM/dd HH:mm"; with only
                        // the date ticked it is the date part alone.
                        String combinedFormat = joinPreviewFormat(
                                showDate ? StringUtils.or(dateFormat, "MM/dd") : null,
                                showTime ? StringUtils.or(timeFormat, "HH:mm") : null
                        );
                        if (StringUtils.isNotEmpty(combinedFormat)) {
                            dtClock.setFormat12Hour(combinedFormat);
                            dtClock.setFormat24Hour(combinedFormat);
                        }
                        dtClock.setVisibility(View.VISIBLE);
                    }
                }
                if (null != tv) {
                    String previewInfo = joinPreviewInfo(weatherText, lunar, sign);
                    if (showSpeechBubble && StringUtils.isEmpty(previewInfo)) {
                        previewInfo = getString(R.string.petdex_bubble_default_text);
                    }
                    if (StringUtils.isNotEmpty(previewInfo)) {
                        tv.setText(previewInfo);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
                // In the week style the primary colour and first size apply to the weekday, while
                // the secondary colour and second size apply to the date clock and info line.
                if (colorInt != -1) AppUtils.setTextViewColor(wkClock, colorInt);
                if (colorInt2 != -1) {
                    AppUtils.setTextViewColor(dtClock, colorInt2);
                    AppUtils.setTextViewColor(tv, colorInt2);
                }
                if (fontSize1 > 0) AppUtils.setTextViewSize(wkClock, fontSize1);
                if (fontSize2 > 0) {
                    AppUtils.setTextViewSize(dtClock, fontSize2);
                    AppUtils.setTextViewSize(tv, fontSize2);
                }
            } else if ("PET_WEATHER".equals(styleKey)) {
                // "PET_WEATHER" moves weather into its own text view with a fixed sample text, so
                // the bubble below holds only lunar and signature.
                TextView weatherTv = widget_layout.findViewById(R.id.petdex_weather_tv);
                android.widget.TextClock dtClock = widget_layout.findViewById(R.id.petdex_date_tc);
                TextView tv = widget_layout.findViewById(R.id.petdex_info_tv);
                if (null != weatherTv) {
                    if (showWeather) {
                        weatherTv.setVisibility(View.VISIBLE);
                        if (petdex_show_weather_icon_cb.isChecked()) {
                            weatherTv.setText("\u591a\u4e91 30\u00b0 \u2601\ufe0f");
                        } else {
                            weatherTv.setText("\u591a\u4e91 30\u00b0");
                        }
                    } else {
                        weatherTv.setVisibility(View.GONE);
                    }
                }
                if (null != dtClock) {
                    boolean showDate = petdex_show_date_cb.isChecked();
                    boolean showTime = petdex_show_time_cb.isChecked();
                    if (!showDate && !showTime) {
                        dtClock.setVisibility(View.GONE);
                    } else {
                        String combinedFormat = joinPreviewFormat(
                                showDate ? StringUtils.or(dateFormat, "MM/dd") : null,
                                showTime ? StringUtils.or(timeFormat, "HH:mm") : null
                        );
                        if (StringUtils.isNotEmpty(combinedFormat)) {
                            dtClock.setFormat12Hour(combinedFormat);
                            dtClock.setFormat24Hour(combinedFormat);
                        }
                        dtClock.setVisibility(View.VISIBLE);
                    }
                }
                if (null != tv) {
                    // Here lunar and signature are joined with a line break instead of the " · "
                    // separator used by joinPreviewInfo.
                    StringBuilder bubble = new StringBuilder();
                    if (StringUtils.isNotEmpty(lunar)) bubble.append(lunar);
                    if (StringUtils.isNotEmpty(sign)) {
                        if (bubble.length() > 0) bubble.append("\n");
                        bubble.append(sign);
                    }
                    String previewInfo = bubble.toString();
                    if (showSpeechBubble && StringUtils.isEmpty(previewInfo)) {
                        previewInfo = getString(R.string.petdex_bubble_default_text);
                    }
                    if (StringUtils.isNotEmpty(previewInfo)) {
                        tv.setText(previewInfo);
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
                if (colorInt != -1) AppUtils.setTextViewColor(weatherTv, colorInt);
                if (colorInt2 != -1) {
                    AppUtils.setTextViewColor(dtClock, colorInt2);
                    AppUtils.setTextViewColor(tv, colorInt2);
                }
                if (fontSize1 > 0) AppUtils.setTextViewSize(weatherTv, fontSize1);
                if (fontSize2 > 0) {
                    AppUtils.setTextViewSize(dtClock, fontSize2);
                    AppUtils.setTextViewSize(tv, fontSize2);
                }
            }
            // The bubble background is only painted on a visible info line and only when a bubble
            // background type has been chosen.
            View speechView = widget_layout.findViewById(R.id.petdex_info_tv);
            if (null != speechView && speechView.getVisibility() == View.VISIBLE) {
                if (speechBubbleBackgroundType != -1) {
                    BackgroundUtils.setViewBackground(speechView, speechBubbleBackgroundType, speechBubbleBackgroundKey,
                            speechBubbleBackgroundColor, this, WidgetCommUtils.getWidgetId(this));
                }
            }
            // The widget background is repainted on every refresh with the current type, key and
            // colour, including the -1 "not chosen" values.
            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        } finally {
            isLoad = true;
        }
    }
    
    private void initWidgetStyle(String styleKey) {
        try {
            // The running animation is stopped before its views are removed so it does not keep
            // drawing into a detached view.
            if (null != previewAnimView) {
                previewAnimView.stop();
                previewAnimView = null;
            }
            petdex_preview_layout.removeAllViews();
            WidgetStyleInfo si = styleUtils.findStyle(styleKey);
            // An unknown style key falls back to the catalogue's default style; if neither exists
            // nothing is inflated and widget_layout keeps its previous value.
            if (null == si) si = styleUtils.getDefaultStyle();
            if (null != si) {
                View widgetView = LayoutInflater.from(this).inflate(si.getResId(), petdex_preview_layout, false);
                petdex_preview_layout.addView(widgetView);
                widget_layout = widgetView.findViewById(android.R.id.background);
                if (null == widget_layout) widget_layout = widgetView;
                // Resets run with the gate closed so setProgress on the seek bars does not trigger
                // repaints against half-reset state.
                isLoad = false;
                // Background type 3 survives a style change; any other chosen widget background is
                // dropped back to -1.
                if (backgroundType != 3) {
                    backgroundType = -1;
                }
                colorInt = -1;
                colorInt2 = -1;
                petdex_font_size_1_seekbar.setProgress(0);
                petdex_font_size_2_seekbar.setProgress(0);
                // The size rows display the new style's default sizes, while the seek bars return
                // to 0 meaning "use default".
                petdex_font_size_item.setRightText(String.valueOf(si.getFontSize1()));
                petdex_font_size_item_2.setRightText(String.valueOf(si.getFontSize2()));
                if (null != petdex_font_color_preview_v) petdex_font_color_preview_v.setBackgroundColor(Color.TRANSPARENT);
                if (null != petdex_font_color_2_preview_v) petdex_font_color_2_preview_v.setBackgroundColor(Color.TRANSPARENT);
                isLoad = true;
                // 初始化动画预览：在宠物图片位置添加 PetdexAnimationView
                ImageView petImageView = widgetView.findViewById(R.id.petdex_pet_iv);
                if (null != petImageView && StringUtils.isNotEmpty(selectedPetSlug)) {
                    String cacheDir = PetdexSpritesheetUtils.getFrameCacheDir(this, selectedPetSlug).getAbsolutePath();
                    // A decodable spritesheet.webp in the pet's frame cache folder selects the
                    // animated preview; otherwise the static first frame (row 0, column 0) is
                    // used.
                    String spritesheetPath = cacheDir + "/spritesheet.webp";
                    Bitmap spritesheet = BitmapFactory.decodeFile(spritesheetPath);
                    if (spritesheet != null) {
                        // 有完整精灵图，使用动画预览
                        petImageView.setVisibility(View.GONE);
                        previewAnimView = new PetdexAnimationView(this);
                        // The animation view takes the image view's layout params and is inserted
                        // right after it in the same parent, so it occupies the same slot while
                        // the image is hidden.
                        previewAnimView.setLayoutParams(petImageView.getLayoutParams());
                        if (petImageView.getParent() instanceof android.view.ViewGroup) {
                            android.view.ViewGroup parent = (android.view.ViewGroup) petImageView.getParent();
                            int index = parent.indexOfChild(petImageView);
                            parent.addView(previewAnimView, index + 1);
                        }
                        previewAnimView.setSpritesheet(spritesheet, false);
                    } else {
                        // 降级：只有第一帧，显示静态图
                        Bitmap firstFrame = BitmapFactory.decodeFile(PetdexSpritesheetUtils.getFramePath(this, selectedPetSlug, 0, 0));
                        if (firstFrame != null) {
                            petImageView.setImageBitmap(firstFrame);
                        }
                    }
                }
                // Date/time options are reset for the style before the repaint so the preview
                // reflects them.
                updateSettingsVisibility(styleKey);
                loadWidgetData();
                // A preview with no pet selected opens the search dialog, so a new widget prompts
                // for a pet as soon as its first style is built.
                if (StringUtils.isEmpty(selectedPetSlug)) {
                    openSearchDialog();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private void openSearchDialog() {
        try {
            if (null == searchDialog) {
                searchDialog = new PetdexSearchDialog(this, getIntent());
                // Pet choices flow back through applySelectedPet with the pet info and the local
                // spritesheet path.
                searchDialog.setOnPetSelectedListener(this::applySelectedPet);
            }
            searchDialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private void showResultWarning(Result r) {
        DialogUtils.showWarn(this, (String) r.getMessage());
    }
    
    private void applySelectedPet(PetdexPetInfo pet, String localPath) {
        try {
            // All selection fields are replaced together so slug, name, URL, version and local
            // path stay consistent for the save step.
            selectedPetSlug = pet.getSlug();
            selectedPetDisplayName = pet.getDisplayName();
            selectedSpritesheetUrl = pet.getSpritesheetUrl();
            selectedSpriteVersionNumber = pet.getSpriteVersionNumber();
            spritesheetLocalPath = localPath;
            petdex_pet_name_tv.setText(pet.getDisplayName());
            // Without a local spritesheet path only the name changes; with one, the preview is
            // rebuilt, which also resets colours and font sizes to the style defaults.
            if (StringUtils.isNotEmpty(localPath)) {
                loadPetPreviewImage();
                initWidgetStyle(styleKey);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    /** 后台解析精灵图，成功后在主线程刷新预览 */
    private void parseAndShowSpritesheet(String spritesheetPath, String cacheDir, String slug) {
        // Runs on the worker thread started in initWidgetData; the UI is only touched through
        // runOnUiThread, and only after a successful parse while the activity is not finishing.
        boolean success = PetdexSpritesheetUtils.parseSpritesheet(spritesheetPath, cacheDir, slug);
        if (success && !isFinishing()) {
            runOnUiThread(() -> reloadPreviewForSlug(slug));
        }
    }
    
    private void reloadPreviewForSlug(String slug) {
        // Checked again on the UI thread because the activity may finish between the post and its
        // execution.
        if (isFinishing()) return;
        // A parse that finishes after the user picked another pet is ignored, so frames of the old
        // pet never replace the current preview.
        if (!Objects.equals(slug, selectedPetSlug)) return;
        loadPetPreviewImage();
    }
    
    private void loadPetPreviewImage() {
        try {
            if (StringUtils.isEmpty(selectedPetSlug)) return;
            // Frame (0, 0) of the cached frames is the image used for both static previews; a
            // missing file decodes to null and leaves the images unchanged.
            String path = PetdexSpritesheetUtils.getFramePath(this, selectedPetSlug, 0, 0);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (null != bitmap) {
                petdex_pet_preview_iv.setImageBitmap(bitmap);
                // 如果已有 previewAnimView 在动画播放，跳过静态图避免重复
                if (null != widget_layout && previewAnimView == null) {
                    ImageView widgetImageView = widget_layout.findViewById(R.id.petdex_pet_iv);
                    if (null != widgetImageView) {
                        widgetImageView.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private String getDateFormatValue() {
        try {
            String[] formats = getResources().getStringArray(R.array.date_format_values);
            // The selected position indexes the value array; an out-of-range position such as
            // Spinner.INVALID_POSITION (-1) falls through to "MM/dd E".
            int position = petdex_date_format_spinner.getSelectedItemPosition();
            if (position >= 0 && position < formats.length) {
                return formats[position];
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Reached only when the position is out of range or reading failed.
        return "MM/dd E";
    }
    
    private String getTimeFormatValue() {
        try {
            String[] formats = getResources().getStringArray(R.array.time_format_values);
            int position = petdex_time_format_spinner.getSelectedItemPosition();
            if (position >= 0 && position < formats.length) {
                return formats[position];
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return "HH:mm";
    }
    
    private String getLunarFormatValue() {
        try {
            String[] formats = getResources().getStringArray(R.array.lunar_format_values);
            int position = lunar_format_spinner.getSelectedItemPosition();
            if (position >= 0 && position < formats.length) {
                return formats[position];
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        // Fallback lunar pattern used only when the spinner position is out of range or reading
        // failed.
        return "M月D";
    }
    
    /**
     * Joins the non-empty values, trimmed, with " · ": ("B 30°", null, "hi") gives "B 30° · hi";
     * all empty gives "", which callers treat as "hide the line".
     */
    private String joinPreviewInfo(String... values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                if (result.length() > 0) result.append(" · ");
                result.append(value.trim());
            }
        }
        return result.toString();
    }

    /**
     * Same joining with a single space, but returns null instead of an empty string so callers can
     * skip setting an empty clock format.
     */
    private String joinPreviewFormat(String... values) {
        StringBuilder result = new StringBuilder();
        for (String value : values) {
            if (StringUtils.isNotEmpty(value)) {
                if (result.length() > 0) result.append(" ");
                result.append(value.trim());
            }
        }
        return result.length() > 0 ? result.toString() : null;
    }
    
    private void onCompletedConfigure() {
        try {
            // A pet is mandatory; saving without one only shows a toast.
            if (StringUtils.isEmpty(selectedPetSlug)) {
                MyTool.ToastTip(this, getString(R.string.petdex_must_select_pet));
                return;
            }
            Bundle extras = getIntent().getExtras();
            int widgetId = oldWidgetId;
            // New widgets take their id from the AppWidgetManager.EXTRA_APPWIDGET_ID extra; a
            // missing extras bundle or missing id aborts with a failure toast.
            if (-1 == widgetId) {
                if (null == extras) {
                    MyTool.ToastTip(this, getString(R.string.petdex_save_failed));
                    return;
                }
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            }
            if (-1 == widgetId) {
                MyTool.ToastTip(this, getString(R.string.petdex_save_failed));
                return;
            }
            MagicWidgetModel model = new MagicWidgetModel();
            model.setWidget_id(widgetId);
            model.setItem_status("1");
            model.setWidget_type("WIDGET_TYPE_PETDEX");
            model.setAdd_from(addFrom);
            model.setStyleMode(styleKey);
            model.setFont_color(colorInt);
            String sign = AppUtils.getString(petdex_signature_et);
            model.setTitle(sign);
            // The title flag is "1" only when a signature was entered.
            model.setIs_show_title(StringUtils.isNotEmpty(sign) ? "1" : "0");
            // saveBackgroundFile may return a path for the chosen background; that path replaces
            // the key in the field itself, so the model and any later save use the stored file.
            String bgPath = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
            if (null != bgPath) backgroundKey = bgPath;
            model.setBackground_type(backgroundType);
            model.setBackground_key(backgroundKey);
            model.setBackground_color(background_color);
            String speechBgPath = WidgetCommUtils.saveBackgroundFile(this, widgetId, speechBubbleBackgroundType, speechBubbleBackgroundKey);
            if (null != speechBgPath) speechBubbleBackgroundKey = speechBgPath;
            // A fresh config is built on every save; state from the loaded config is only carried
            // over when the pet slug is unchanged, so choosing a different pet starts without
            // personality, click count or game status.
            PetdexWidgetAttrConfig attrConfig = new PetdexWidgetAttrConfig();
            if (null != this.attrConfig && Objects.equals(selectedPetSlug, this.attrConfig.getPetSlug())) {
                attrConfig.setPersonality(this.attrConfig.getPersonality());
                attrConfig.setClickCount(this.attrConfig.getClickCount());
                attrConfig.setGameStatusMessage(this.attrConfig.getGameStatusMessage());
                attrConfig.setGameStatusTime(this.attrConfig.getGameStatusTime());
            }
            attrConfig.setPetSlug(selectedPetSlug);
            attrConfig.setPetDisplayName(selectedPetDisplayName);
            attrConfig.setSpritesheetUrl(selectedSpritesheetUrl);
            attrConfig.setSpriteVersionNumber(selectedSpriteVersionNumber);
            // The local spritesheet is copied into the widget's own file area and that copy's path
            // is what gets stored.
            String spritesheetWidgetPath = WidgetCommUtils.copy2WidgetFile(this, spritesheetLocalPath, widgetId);
            attrConfig.setFile_path_spritesheet(spritesheetWidgetPath);
            attrConfig.setSignatureText(sign);
            attrConfig.setDateFormat(getDateFormatValue());
            attrConfig.setTimeFormat(getTimeFormatValue());
            attrConfig.setIsShowDate(WidgetCommUtils.getStatus(petdex_show_date_cb.isChecked()));
            attrConfig.setIsShowTime(WidgetCommUtils.getStatus(petdex_show_time_cb.isChecked()));
            String lunarFormat = getLunarFormatValue();
            // Lunar display is derived from the format alone: a non-empty lunar format value saves
            // the flag as on with that format, an empty one saves it as off with a null format.
            attrConfig.setIsShowLunar(WidgetCommUtils.getStatus(StringUtils.isNotEmpty(lunarFormat)));
            attrConfig.setLunarFormat(StringUtils.isNotEmpty(lunarFormat) ? lunarFormat : null);
            attrConfig.setIsShowWeather(WidgetCommUtils.getStatus(petdex_show_weather_cb.isChecked()));
            attrConfig.setIsShowWeatherIcon(WidgetCommUtils.getStatus(petdex_show_weather_icon_cb.isChecked()));
            attrConfig.setWeatherData(cityData);
            attrConfig.setIsAutoLocation(WidgetCommUtils.getStatus(petdex_auto_location_cb.isChecked()));
            attrConfig.setIsDynamicAnim(WidgetCommUtils.getStatus(petdex_dynamic_weather_cb.isChecked()));
            attrConfig.setWeatherIconType(0);
            attrConfig.setIsNotifyEnabled(WidgetCommUtils.getStatus(petdex_notify_cb.isChecked()));
            attrConfig.setIsOpenPetHome(WidgetCommUtils.getStatus(petdex_open_home_cb.isChecked()));
            attrConfig.setIsShowSpeechBubble(WidgetCommUtils.getStatus(petdex_always_show_bubble_cb.isChecked()));
            attrConfig.setSpeechBubbleBackgroundType(speechBubbleBackgroundType);
            attrConfig.setSpeechBubbleBackgroundKey(speechBubbleBackgroundKey);
            attrConfig.setSpeechBubbleBackgroundColor(speechBubbleBackgroundColor);
            attrConfig.setOwnerNickname(AppUtils.getString(petdex_owner_nickname_et));
            attrConfig.setPetCustomName(AppUtils.getString(petdex_pet_custom_name_et));
            // Unset values are saved as null: -1 for the secondary colour and 0 for either font
            // size.
            attrConfig.setFontColor2(colorInt2 != -1 ? Integer.valueOf(colorInt2) : null);
            int fontSize1 = petdex_font_size_1_seekbar.getProgress();
            int fontSize2 = petdex_font_size_2_seekbar.getProgress();
            attrConfig.setFontSize1(fontSize1 > 0 ? Integer.valueOf(fontSize1) : null);
            attrConfig.setFontSize2(fontSize2 > 0 ? Integer.valueOf(fontSize2) : null);
            model.setWidget_attr_json(JSON.toJSONString(attrConfig));
            // Editing keeps the original creation time; only a brand-new widget gets the current
            // time.
            if (null == createtime) createtime = System.currentTimeMillis();
            model.setCreatetime(createtime);
            // Any running animation for this widget id is stopped before the base class saves and
            // refreshes it with the new configuration.
            PetdexAnimScheduler.stopActivePlaying(widgetId);
            super.saveWidgetFinish(model, widget_layout);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
            MyTool.ToastTip(this, getString(R.string.petdex_save_failed));
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar OK action is the only path here that saves.
        if (item.getItemId() == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int id = buttonView.getId();
            if (id == R.id.petdex_show_date_cb || id == R.id.petdex_show_time_cb) {
                loadWidgetData();
            } else if (id == R.id.petdex_show_weather_cb) {
                // Turning weather on is member-gated; unticking in code calls this listener again
                // with isChecked false, which then just repaints.
                if (isChecked && !LoginDataUtils.checkMemberTip(this)) {
                    petdex_show_weather_cb.setChecked(false);
                    return;
                }
                loadWidgetData();
            } else if (id == R.id.petdex_show_weather_icon_cb || id == R.id.petdex_auto_location_cb) {
                loadWidgetData();
            } else if (id == R.id.petdex_dynamic_weather_cb) {
                if (isChecked) {
                    if (!LoginDataUtils.checkMemberTip(this)) {
                        petdex_dynamic_weather_cb.setChecked(false);
                        return;
                    }
                    if (!checkDynamicWeatherRes()) {
                        petdex_dynamic_weather_cb.setChecked(false);
                        return;
                    }
                }
            } else if (id == R.id.petdex_notify_cb) {
                // Ticking notifications while the channel is off shows the permission dialog but
                // leaves the box ticked.
                if (isChecked && !NoticeCommUtils.isWidgetNotifyChannelEnabled(this)) {
                    showNotifyPermissionDialog();
                }
            } else if (id == R.id.petdex_open_home_cb || id == R.id.petdex_always_show_bubble_cb) {
                loadWidgetData();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private void updateSettingsVisibility(String styleKey) {
        try {
            // 宠物样式不需要日期/时间设置，直接隐藏
            boolean showDateTime = !"PET".equals(styleKey);
            View dateTimeTitle = findViewById(R.id.petdex_datetime_title);
            View dateTimeBlock = findViewById(R.id.petdex_datetime_block);
            if (null != dateTimeTitle) {
                dateTimeTitle.setVisibility(showDateTime ? View.VISIBLE : View.GONE);
            }
            if (null != dateTimeBlock) {
                dateTimeBlock.setVisibility(showDateTime ? View.VISIBLE : View.GONE);
            }
            // 按样式重置日期/时间开关（宠物样式关闭，其余开启）
            isLoad = false;
            petdex_show_date_cb.setChecked(showDateTime);
            petdex_show_time_cb.setChecked(showDateTime);
            isLoad = true;
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private boolean checkDynamicWeatherRes() {
        // Passes REQ_TYPE_DOWNLOAD_DYNAMIC so any download result comes back through
        // onRequestComplete's unzip branch.
        return WeatherInfoUtils.checkDynamicRes(this, this, REQ_TYPE_DOWNLOAD_DYNAMIC);
    }
    
    /** 读取登录用户的生日填充生日展示行. */
    private void initBirthdayDisplay() {
        try {
            UserInfo userInfo = LoginDataUtils.getLoginUserData(this);
            if (null != userInfo && StringUtils.isNotEmpty(userInfo.getBirthday())) {
                petdex_birthday_item.setRightText(userInfo.getBirthday());
                return;
            }
            // Users without a stored birthday see a "not set" text instead of an empty row.
            petdex_birthday_item.setRightText(getString(R.string.birthday_not_set));
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private void showNotifyPermissionDialog() {
        try {
            // Three choices: open the app's notification settings, open a help page keyed
            // "unable_pop_notice", or cancel.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(R.string.petdex_notify_permission_title)
                    .setMessage(R.string.petdex_notify_permission_msg)
                    .setPositiveButton(R.string.petdex_notify_go_settings, this::goNotificationSettings)
                    .setNeutralButton(R.string.view_tutorial, this::openFeedbackForNotice)
                    .setNegativeButton(R.string.cancel, null);
            builder.create().show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }
    
    private void goNotificationSettings(DialogInterface dialog, int which) {
        NoticeCommUtils.goAppNotificationSettings(this);
    }
    
    private void openFeedbackForNotice(DialogInterface dialog, int which) {
        MyTool.openSunWeb(this, MyTool.getFeedbackUrl(this, "unable_pop_notice"), true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 刷新生日展示行
        initBirthdayDisplay();
    }

}
