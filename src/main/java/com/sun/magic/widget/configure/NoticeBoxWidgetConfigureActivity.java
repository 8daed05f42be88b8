/*
 * Lets the user configure a home-screen notification list widget, with a live preview, and saves
 * the result as a widget record. onCreate either fills the controls from an existing widget (when
 * an oldWidgetId extra is given) or, in add mode, opens a style picker whose answer arrives in
 * onRequestComplete. Every control change, picker result and style choice ends in loadWidgetData,
 * which repaints the inflated preview from the fields and controls and is guarded by the isLoad
 * flag. The OK menu item runs onCompletedConfigure, which checks notification-listener access,
 * builds a MagicWidgetModel plus a JSON attribute config, and hands both to the base class to
 * save.
 */
package com.sun.magic.widget.configure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.appusage.AppUsageSettingsActivity;
import com.sun.common.model.NoticeBoxWidgetAttrConfig;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.NoticeBoxWidgetExampleAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.magic.widget.utils.WidgetTempUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class NoticeBoxWidgetConfigureActivity extends BaseWidgetConfigureActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener,
        SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener
{

    /**
     * Tag for log lines and for MyTool.doException; it is taken from the runtime class, so a
     * subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    private ViewGroup widget_layout;//插件总布局
    private CheckBox clwc_click_clear_cb; //是否点击标题清除全部通知
    private CheckBox clwc_click_go_clear_cb; //是否点击通知清除通知
    private ListView widget_listView;
    private CheckBox clwc_click_title_refresh_cb; //是否点击标题打开程序
    private CheckBox clwc_show_title_cb; //是否显示标题
    private CheckBox click_title_popup_cb; //是否点击标题弹出通知
    private EditText clwc_title_lable_dt;//自定义标题
    private SeekBar clwc_content_show_lines_seekbar;//内容显示行数的seekbar
    private TextView clwc_content_show_lines_tv;//内容显示行数
    private TextView clwc_font_size_zoom_tv;//字体大小
    private SeekBar clwc_font_size_seekbar;//字体大小的seekbar
    private TextView clwc_tip_tv;//提示
    private TextView clwc_bg_preview_v, clwc_font_color_preview_v, clwc_icon_bg_preview_tv;
    private LinearLayout clwc_background_color_set_layout; //背景颜色设置
    private LinearLayout clwc_font_color_set_layout;//字体颜色设置
    private TextView title_tv;
    /**
     * Request code for the icon background picker; the request codes 5 to 10 are all distinct, so
     * onActivityResult can dispatch on them alone.
     */
    private final int CHOOSE_ICON_BG_CODE = 8; //选择图标背景
    /**
     * The three icon background fields are saved into NoticeBoxWidgetAttrConfig, not into the
     * model's own background fields; -1 and null mean nothing was chosen.
     */
    private int background_color_icon = -1;//背景颜色
    private int backgroundType_icon = -1;//背景类型
    private String backgroundKey_icon; //背景key
    private ViewGroup widget_preview_layout;//小部件预览图层
    private final int CHOOSE_FILTER_APP_CODE = 9; //选择过滤的应用程序
    private final int CHOOSE_SPECIFY_APP_CODE = 10; //选择仅显示的应用程序
    /**
     * Apps to hide and apps to show exclusively; onActivityResult keeps at most one of the two
     * non-empty.
     */
    private String filterApps, specifyApps;
    private TextView clwc_filter_app_tv;
    private TextView clwc_only_app_tv;
    private CheckBox merge_group_notice_cb;
    private TextView icon_color_preview_v;
    private EditText filter_keyword_dt;

    /**
     * Whether notification-listener access is on, refreshed by every checkAppOps call;
     * onCompletedConfigure saves only while this is true.
     */
    private boolean isListener;
    /**
     * Reentrancy guard for loadWidgetData: it runs only while this is true, clears it while
     * repainting so nested calls return at once, and sets it back only after a preview root was
     * found.
     */
    private boolean isLoad = true;
    /**
     * Id of the widget being edited, read from the "oldWidgetId" extra; -1 means add mode, where
     * the id comes from the "appWidgetId" extra at save time.
     */
    private int oldWidgetId = -1;
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;
    private final int CHOOSE_ICON_COLOR_CODE = 7;
    private String backgroundKey;
    private int background_color = -1;
    private int backgroundType = -1;
    /**
     * Font color for the preview title and list; -1 means none chosen, and then the title color is
     * left alone. initWidgetStyle resets it to -1.
     */
    private int colorInt = -1;
    private int iconColorInt = -1;
    /**
     * Request type handed to ChooseDateTimeStyleDialog and matched in onRequestComplete.
     */
    private final int REQ_TYPE_CHOOSE_STYLE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_box_widget_configure);
        try {
            initView();
            // getTypeCode of this object feeds the style dialog, and findStyle turns a style key
            // into a layout resource.
            styleUtils = new WidgetStyleUtils(12);
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
            // When the base-class initWidgetParam succeeds, only a log line runs; neither edit
            // loading nor the style dialog happens.
            if (initWidgetParam()) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else {
                if (oldWidgetId != -1) {//非添加模式
                    // Edit mode: fill the controls from the stored widget with this id.
                    initWidgetData(oldWidgetId);
                } else {
                    if (getIntent() != null) {
                        // Add mode: remember where the add came from (saved later as add_from),
                        // then ask for a style; the preview is built only once the dialog answers.
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
                    }
                    startChooseStyle();
                }
            }
            // Listeners are attached only after loading, so the setChecked and setProgress calls
            // made while filling controls don't trigger refreshes or the membership check on the
            // title box.
            initEvent();
            // Labels are seeded from the seekbars' current progress, since onProgressChanged has
            // not fired yet.
            clwc_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, String.valueOf(clwc_content_show_lines_seekbar.getProgress())));
            clwc_font_size_zoom_tv.setText(getString(R.string.font_size_b, clwc_font_size_seekbar.getProgress()));
            ((TextView) findViewById(R.id.clwc_tip_tv)).setText(getString(R.string.widget_config_tip_base_for, getString(R.string.widget_config_tip_notice_list)));
            // The "clear on tapping a notice" option is visible only while "clear all on title
            // tap" is checked; onCheckedChanged keeps the same rule.
            AppUtils.setViewVisibility(clwc_click_go_clear_cb, clwc_click_clear_cb.isChecked());
            checkAppOps();
            // The merge setting lives in app-wide AppConfig, not in the widget record, and
            // onCompletedConfigure writes it back there.
            merge_group_notice_cb.setChecked(AppConfig.getIsNoticeMergeById(this));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        // Only style dialog results are handled; code "200" means a choice was made, with the
        // style key as the message. Anything else leaves the preview as it was.
        if (reqType == REQ_TYPE_CHOOSE_STYLE) {
            try {
                if ("200".equals(result.getCode())) {
                    styleKey = (String) result.getMessage();
                    initWidgetStyle(styleKey);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(this, TAG, e);
            }
        }
    }


    /**
     * 检查APP用用权限
     */
    private synchronized void checkAppOps() {
        //开启App相关权限
        NoticeCommUtils noticeCommUtils = NoticeCommUtils.getInstance(this);
        // Access is checked again on each call, so isListener always reflects the current setting;
        // when it is off, a toast appears and the settings screen is opened, and a dialog follows
        // if that screen can't be opened.
        isListener = noticeCommUtils.isNotificationListenersEnabled();
        if (!isListener) {
            MyTool.ToastLongTip(this, R.string.open_notice_listener_tip);
            if (!noticeCommUtils.goNotificationAccessSetting()) {
                MyTool.showAltDialog(this, 1, getString(R.string.unable_open_notice_listener));
            }
        }
        // From Android 13 on, posting notifications needs a runtime permission, requested here
        // with request code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {//android 13 增加通知权限
            String[] permissions = { Manifest.permission.POST_NOTIFICATIONS };
            AppUtils.requestPermissions(this, 1000, permissions);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean initWidgetData(MagicWidgetModel widgetModel) {
        if (widgetModel == null) {
            return false;
        }
        // The attributes are parsed from the model's JSON, which onCompletedConfigure writes; a
        // missing config falls back to a default object so the getters below can still be called.
        NoticeBoxWidgetAttrConfig noticeBoxWidgetAttrConfig = WidgetCommUtils.getAttrConfig(widgetModel, NoticeBoxWidgetAttrConfig.class);
        if (noticeBoxWidgetAttrConfig == null) {
            noticeBoxWidgetAttrConfig = new NoticeBoxWidgetAttrConfig();
        }
        // Refreshes are blocked while controls are filled, but initWidgetStyle below sets the flag
        // back to true when it finds the style, so only an unknown style keeps refreshes off until
        // the end.
        isLoad = false;//设置为未加载状态
        addFrom = widgetModel.getAdd_from();
        // In edit mode the original creation time is kept, so a re-save doesn't reset it.
        if (-1 != oldWidgetId) {
            if (createtime == null) {
                createtime = widgetModel.getCreatetime();
            }
        }
        styleKey = widgetModel.getItemStyleMode();
        // A null or empty stored style falls back to "N_1".
        if (StringUtils.isEmpty(styleKey)) {
            styleKey = "N_1";
        }
        // The style must be applied before the font color is restored, because initWidgetStyle
        // resets colorInt to -1 and would wipe the saved color.
        initWidgetStyle(styleKey);
        clwc_show_title_cb.setChecked(WidgetCommUtils.getStatus(widgetModel.getIs_show_title()));
        clwc_title_lable_dt.setText(widgetModel.getTitle());
        clwc_click_title_refresh_cb.setChecked(WidgetCommUtils.getStatus(widgetModel.getIs_click_open_activity()));
        click_title_popup_cb.setChecked(WidgetCommUtils.getStatus(noticeBoxWidgetAttrConfig.getIs_title_popup()));
        clwc_content_show_lines_seekbar.setProgress(NumUtils.getInt(widgetModel.getContent_show_lines()));
        Integer font_size = widgetModel.getFont_size();
        // A stored size is applied only when non-null and positive; null or 0 leaves the seekbar
        // at its layout default.
        if (font_size != null) {
            if (font_size > 0) {
                clwc_font_size_seekbar.setProgress(NumUtils.getInt(widgetModel.getFont_size()));
            }
        }
        backgroundType = widgetModel.getBackground_type();
        backgroundKey = widgetModel.getBackground_key();
        background_color = NumUtils.getInt(widgetModel.getBackground_color());
        BackgroundUtils.setViewBackground(clwc_bg_preview_v, backgroundType, backgroundKey, background_color);
        colorInt = NumUtils.getInt(widgetModel.getFont_color());
        // A saved font color of -1 leaves the color swatch unchanged.
        if (colorInt != -1) {
            clwc_font_color_preview_v.setBackgroundColor(colorInt);
        }
        // The icon background is restored only when the config has a type; otherwise the three
        // icon fields keep -1 and null.
        if (noticeBoxWidgetAttrConfig.getBackground_type_icon() != null) {
            backgroundType_icon = noticeBoxWidgetAttrConfig.getBackground_type_icon();
            backgroundKey_icon = noticeBoxWidgetAttrConfig.getBackground_key_icon();
            background_color_icon = NumUtils.getInt(noticeBoxWidgetAttrConfig.getBackground_color_icon());
            BackgroundUtils.setViewBackground(clwc_icon_bg_preview_tv, backgroundType_icon, backgroundKey_icon, background_color_icon);
        }
        filterApps = noticeBoxWidgetAttrConfig.getFilterApps();
        // App lists are shown only when non-empty; otherwise the labels keep their layout text.
        if (StringUtils.isNotEmpty(filterApps)) {
            clwc_filter_app_tv.setText(filterApps);
        }
        specifyApps = noticeBoxWidgetAttrConfig.getSpecifyApps();
        if (StringUtils.isNotEmpty(specifyApps)) {
            clwc_only_app_tv.setText(specifyApps);
        }
        if(StringUtils.isNotEmpty(noticeBoxWidgetAttrConfig.getFilter_keywords())){
            filter_keyword_dt.setText(noticeBoxWidgetAttrConfig.getFilter_keywords());
        }
        clwc_click_clear_cb.setChecked(WidgetCommUtils.getStatus(noticeBoxWidgetAttrConfig.getIs_click_clear()));
        clwc_click_go_clear_cb.setChecked(WidgetCommUtils.getStatus(noticeBoxWidgetAttrConfig.getIs_click_ok_clear()));
        iconColorInt = NumUtils.getIntNeg(noticeBoxWidgetAttrConfig.getIcon_color_int());
        icon_color_preview_v.setBackgroundColor(iconColorInt);
        // With every field restored, one refresh paints the preview from the complete state.
        isLoad = true;
        loadWidgetData();//加载
        return true;
    }


    @Override
    public void initView() {
        super.initView();
        clwc_click_clear_cb = (CheckBox) findViewById(R.id.clwc_click_clear_cb); //是否点击全部清除
        clwc_click_go_clear_cb = (CheckBox) findViewById(R.id.clwc_click_go_clear_cb); //是否点击通知跳转清除
        clwc_click_title_refresh_cb = (CheckBox) findViewById(R.id.clwc_click_title_refresh_cb);//是否点击标题清除刷新
        clwc_title_lable_dt = (EditText) findViewById(R.id.clwc_title_lable_dt);
        clwc_show_title_cb = (CheckBox) findViewById(R.id.clwc_show_title_cb);
        click_title_popup_cb = (CheckBox) findViewById(R.id.click_title_popup_cb);
        clwc_content_show_lines_tv = (TextView) findViewById(R.id.clwc_content_show_lines_tv);
        clwc_content_show_lines_seekbar = (SeekBar) findViewById(R.id.clwc_content_show_lines_seekbar);
        clwc_font_size_zoom_tv = (TextView) findViewById(R.id.clwc_font_size_zoom_tv);
        clwc_font_size_seekbar = (SeekBar) findViewById(R.id.clwc_font_size_seekbar);
        clwc_tip_tv = (TextView) findViewById(R.id.clwc_tip_tv);
        clwc_background_color_set_layout = (LinearLayout) findViewById(R.id.clwc_background_color_set_layout);
        clwc_bg_preview_v = (TextView) findViewById(R.id.clwc_bg_preview_v);
        clwc_font_color_set_layout = (LinearLayout) findViewById(R.id.clwc_font_color_set_layout);
        clwc_font_color_preview_v = (TextView) findViewById(R.id.clwc_font_color_preview_v);
        clwc_icon_bg_preview_tv = (TextView) findViewById(R.id.clwc_icon_bg_preview_tv);
        clwc_filter_app_tv = (TextView) findViewById(R.id.clwc_filter_app_tv);
        clwc_only_app_tv = (TextView) findViewById(R.id.clwc_only_app_tv);
        merge_group_notice_cb = (CheckBox) findViewById(R.id.merge_group_notice_cb);
        icon_color_preview_v = (TextView) findViewById(R.id.icon_color_preview_v);
        filter_keyword_dt = (EditText) findViewById(R.id.filter_keyword_dt);
        // Container into which initWidgetStyle inflates the chosen style; loadWidgetData later
        // finds the preview's inner views inside it.
        widget_preview_layout = (ViewGroup) findViewById(R.id.widget_preview_layout);
    }

    @Override
    public void initEvent() {
        // This activity is the single listener for every control; each handler dispatches on the
        // view id.
        clwc_content_show_lines_seekbar.setOnSeekBarChangeListener(this);
        clwc_font_size_seekbar.setOnSeekBarChangeListener(this);
        clwc_background_color_set_layout.setOnClickListener(this);
        clwc_font_color_set_layout.setOnClickListener(this);
        clwc_show_title_cb.setOnCheckedChangeListener(this);
        clwc_title_lable_dt.setOnFocusChangeListener(this);
        findViewById(R.id.clwc_icon_bg_set_layout).setOnClickListener(this);
        findViewById(R.id.clwc_filter_app_layout).setOnClickListener(this);
        findViewById(R.id.clwc_only_app_layout).setOnClickListener(this);
        clwc_click_clear_cb.setOnCheckedChangeListener(this);
        findViewById(R.id.choose_style_layout).setOnClickListener(this);
        findViewById(R.id.icon_color_layout).setOnClickListener(this);
        filter_keyword_dt.setOnFocusChangeListener(this);
    }


    /**
     * Opens the style dialog for this widget type; the choice comes back through onRequestComplete
     * with REQ_TYPE_CHOOSE_STYLE. It is used in add mode and by the style row.
     */
    private void startChooseStyle() {
        int typeCode = styleUtils.getTypeCode();
        ChooseDateTimeStyleDialog styleDialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, typeCode);
        styleDialog.show();

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        int id = seekBar.getId();
        if (id == R.id.clwc_content_show_lines_seekbar) {
            // The label shows progress 0 as 1, the same minimum onCompletedConfigure saves.
            if (progress <= 0) {
                progress = 1;
            }
            clwc_content_show_lines_tv.setText(getString(R.string.content_show_lines_for, String.valueOf(progress)));
        } else if (id == R.id.clwc_font_size_seekbar) {
            clwc_font_size_zoom_tv.setText(getString(R.string.fontsize_zoom_for, String.valueOf(progress)));
        }
        // Every seekbar move, whether from the user or from code, repaints the preview.
        loadWidgetData();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (id == R.id.clwc_show_title_cb) {
            // Showing the title is always allowed; hiding it is member-only. For members the
            // preview refreshes and the hidden-title tip is appended, and the contains check stops
            // repeated toggling from stacking it.
            if (b || LoginDataUtils.isMember(this)) {
                loadWidgetData();
                if (!b) {
                    String tipHidTitle = getString(R.string.to_do_widget_hid_title_tip);
                    String text = clwc_tip_tv.getText().toString();
                    if (!text.contains(tipHidTitle)) {
                        clwc_tip_tv.append("\n\n" + tipHidTitle);
                    }
                }
            } else {
                // Non-members get a dialog and the box is forced back on, which re-enters this
                // handler with b true and refreshes the preview.
                MyTool.showAltDialog(this, 6, getString(R.string.only_member_fun_warn));
                clwc_show_title_cb.setChecked(true);
            }
        } else if (id == R.id.clwc_click_clear_cb) {
            AppUtils.setViewVisibility(clwc_click_go_clear_cb, clwc_click_clear_cb.isChecked());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored entirely.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == CHOOSE_FONT_COLOR_CODE) {
                // If the color extra is missing, the current font color is kept.
                colorInt = data.getIntExtra("CHOOSE_COLOR", colorInt);
                clwc_font_color_preview_v.setBackgroundColor(colorInt);
                loadWidgetData();
            } else if (requestCode == CHOOSE_THEME_CODE) {
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    // Only a confirmed choice (IS_CHOOSE) changes the background. The color is
                    // read only for type 2, so other types keep the previous background_color. The
                    // preview refreshes either way.
                    backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                    if (backgroundType == 2) {
                        background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(clwc_bg_preview_v, backgroundType, backgroundKey, background_color);
                }
                loadWidgetData();
            } else if (requestCode == CHOOSE_ICON_BG_CODE) {
                boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    backgroundType_icon = data.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey_icon = data.getStringExtra("BACKGROUND_KEY");
                    if (backgroundType_icon == 2) {
                        background_color_icon = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    BackgroundUtils.setViewBackground(clwc_icon_bg_preview_tv, backgroundType_icon, backgroundKey_icon, background_color_icon);
                }
                loadWidgetData();
            } else if (requestCode == CHOOSE_FILTER_APP_CODE) {
                // The picker returns both lists under the "filterApps" key. A non-empty filter
                // list wipes a non-empty exclusive list: if "a" is exclusive and filter "b" is
                // picked, the exclusive list becomes empty and a dialog explains it. This branch
                // updates only the labels and doesn't refresh the preview.
                filterApps = StringUtils.trim(data.getStringExtra("filterApps"));
                LogUtils.printWithPrefix(new StringBuilder("filterApps:"), filterApps, TAG);
                clwc_filter_app_tv.setText(filterApps);
                if (StringUtils.isNotEmpty(specifyApps) && StringUtils.isNotEmpty(filterApps)) {
                    specifyApps = "";
                    clwc_only_app_tv.setText("");
                    MyTool.showAltDialog(this, 1, getString(R.string.filter_specify_app_not_together_clear));
                }
            } else if (requestCode == CHOOSE_SPECIFY_APP_CODE) {
                // Mirror of the filter branch: a non-empty exclusive list clears a non-empty
                // filter list.
                specifyApps = StringUtils.trim(data.getStringExtra("filterApps"));
                LogUtils.printWithPrefix(new StringBuilder("specifyApps:"), specifyApps, TAG);
                clwc_only_app_tv.setText(specifyApps);
                if (StringUtils.isNotEmpty(specifyApps) && StringUtils.isNotEmpty(filterApps)) {
                    filterApps = "";
                    clwc_filter_app_tv.setText("");
                    MyTool.showAltDialog(this, 1, getString(R.string.filter_specify_app_not_together_clear));
                }
            } else if (requestCode == CHOOSE_ICON_COLOR_CODE) {
                // Unlike the font color, a missing icon color extra gives -1 instead of the
                // previous value.
                iconColorInt = data.getIntExtra("CHOOSE_COLOR", -1);
                icon_color_preview_v.setBackgroundColor(iconColorInt);
                loadWidgetData();
            }
        }
    }

    /**
     * 初始化插件样式
     */
    private void initWidgetStyle(String styleCode) {
        // An unknown key does nothing, so the current preview stays. The layout is inflated
        // against the container for its layout params but without attaching it, then replaces the
        // container's children.
        LogUtils.print("=========================key:", styleCode, TAG);
        WidgetStyleInfo widgetStyleInfo = styleUtils.findStyle(styleCode);
        if (widgetStyleInfo != null) {
            View view = LayoutInflater.from(this).inflate(widgetStyleInfo.getResId(), widget_preview_layout, false);
            widget_preview_layout.removeAllViews();
            widget_preview_layout.addView(view);
            // Clearing this makes loadWidgetData look up the background, title and list views
            // again in the new layout instead of painting removed ones.
            widget_layout = null;
            // The font color resets on every style switch.
            colorInt = -1;
            // Forced true so the refresh runs even if an earlier refresh left the flag false.
            isLoad = true;
            loadWidgetData();
        }
    }


    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.clwc_background_color_set_layout) {
                // Background, font color, icon background and icon color are gated by
                // checkMemberTip, and nothing opens when it returns false; the app lists and style
                // choice are open to everyone.
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
                }
            } else if (id == R.id.clwc_font_color_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                }
            } else if (id == R.id.clwc_icon_bg_set_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseThemeActivity.startChoose(this, CHOOSE_ICON_BG_CODE, true, false);
                }
            } else if (id == R.id.clwc_filter_app_layout) {
                // The filter and exclusive lists share one picker, told apart by request code and
                // the mode argument, with the current list passed in.
                AppUsageSettingsActivity.start(this, CHOOSE_FILTER_APP_CODE, 1, filterApps);
            } else if (id == R.id.clwc_only_app_layout) {
                AppUsageSettingsActivity.start(this, CHOOSE_SPECIFY_APP_CODE, 2, specifyApps);
            } else if (id == R.id.choose_style_layout) {
                startChooseStyle();
            } else if (id == R.id.icon_color_layout) {
                if (LoginDataUtils.checkMemberTip(this)) {
                    ChooseColorActivity.startChoose(this, CHOOSE_ICON_COLOR_CODE);
                }

            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }


    /**
     * addFrom is saved as add_from; createtime stays null until it is loaded or the first save;
     * styleKey is the current style and also decides whether the preview adapter must be rebuilt.
     */
    private String addFrom;
    private Long createtime;
    private String styleKey;
    private WidgetStyleUtils styleUtils;

    /**
     * Repaints the preview from the current controls and fields; each change handler calls it, so
     * it must tolerate being called before a style is inflated.
     */
    private void loadWidgetData() {
        BatteryDebugLogger.logFlag(new StringBuilder("===============isLoad："), isLoad, TAG);
        if (!isLoad) return;
        isLoad = false;
        if (widget_layout == null) {
            // These lookups search the whole activity and are cached until initWidgetStyle clears
            // widget_layout.
            widget_layout = findViewById(android.R.id.background);
            title_tv = findViewById(R.id.title_tv);
            widget_listView = findViewById(R.id.widget_listView);
        }
        // Without a background view nothing is painted and isLoad stays false, so later calls
        // return early until initWidgetStyle sets it again.
        if (widget_layout != null) {
            if (clwc_show_title_cb.isChecked()) {
                String title = clwc_title_lable_dt.getText().toString().trim();
                // Because of the trim, a blank or whitespace-only title shows the default notice
                // box name.
                if (StringUtils.isEmpty(title)) {
                    title = getString(R.string.notice_box);
                }
                title_tv.setText(title);
                title_tv.setVisibility(View.VISIBLE);
            } else {
                title_tv.setVisibility(View.GONE);
            }
            int fontSize = clwc_font_size_seekbar.getProgress();
            // The title is one step larger than the list text: at progress 12 the title gets 13
            // and the items get 12.
            AppUtils.setTextViewSize(title_tv, fontSize + 1);
            if (colorInt != -1) {
                AppUtils.setTextViewColor(title_tv, colorInt);
            }
            int contentLines = clwc_content_show_lines_seekbar.getProgress();
            if (widget_listView != null) {
                // The first call builds an adapter with all values. Later calls reuse it unless
                // the style key changed, in which case a fresh adapter replaces it. Both paths
                // push the current values and notify.
                if (widget_listView.getAdapter() == null) {
                    NoticeBoxWidgetExampleAdapter myAdapter = new NoticeBoxWidgetExampleAdapter(this, styleKey);
                    myAdapter.setFont_color(colorInt);
                    myAdapter.setFont_size_int(fontSize);
                    myAdapter.setContentLines(contentLines);
                    myAdapter.setBackground_type_icon(backgroundType_icon);
                    myAdapter.setBackground_key_icon(backgroundKey_icon);
                    myAdapter.setBackground_color_icon(background_color_icon);
                    widget_listView.setAdapter(myAdapter);
                    myAdapter.notifyDataSetChanged();
                } else if (widget_listView.getAdapter() instanceof NoticeBoxWidgetExampleAdapter) {
                    NoticeBoxWidgetExampleAdapter myAdapter = (NoticeBoxWidgetExampleAdapter) widget_listView.getAdapter();
                    String curStyleKey = myAdapter.getStyleKey();
                    if (!styleKey.equals(curStyleKey)) {
                        myAdapter = new NoticeBoxWidgetExampleAdapter(this, styleKey);
                        widget_listView.setAdapter(myAdapter);
                    }
                    myAdapter.setFont_color(colorInt);
                    myAdapter.setFont_size_int(fontSize);
                    myAdapter.setContentLines(contentLines);
                    myAdapter.setBackground_type_icon(backgroundType_icon);
                    myAdapter.setBackground_key_icon(backgroundKey_icon);
                    myAdapter.setBackground_color_icon(background_color_icon);
                    myAdapter.notifyDataSetChanged();
                }
            }
            // The background is painted last, using the widget id from WidgetCommUtils.
            BackgroundUtils.setViewBackground(widget_layout, backgroundType, backgroundKey, background_color, NoticeBoxWidgetConfigureActivity.this, WidgetCommUtils.getWidgetId(this));

            isLoad = true;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When either text field gains focus and the membership check fails, the title field loses
        // focusability and the keyword field is disabled, whichever of the two took focus.
        if (hasFocus) {
            if (!LoginDataUtils.checkMemberTip(this)) {
                clwc_title_lable_dt.setFocusable(false);
                filter_keyword_dt.setEnabled(false);
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        loadWidgetData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The OK action saves the configuration.
        if (id == R.id.action_ok) {
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onCompletedConfigure() {
        try {
            // The launching intent must carry extras; without them a data error dialog is shown
            // and nothing is saved.
            Bundle mExtras = getIntent().getExtras();
            if (mExtras == null) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            //启动资料服务
            int siz = WidgetNotificationListenerService.getNoticeList(this).size();
            // When the listener service's notice list holds at most one entry, the collector is
            // made sure to be running before saving.
            if (siz <= 1) {
                NoticeCommUtils noticeCommUtils = NoticeCommUtils.getInstance(this);
                noticeCommUtils.ensureCollectorRunning();
            }
            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            int newWidgetId = oldWidgetId;
            // In add mode the id comes from the "appWidgetId" extra; -1 from either path aborts
            // with a dialog.
            if (-1 == oldWidgetId) {
                newWidgetId = mExtras.getInt("appWidgetId", -1);
            }
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }
            // Access is checked again; if it is still off, checkAppOps has already shown the toast
            // or settings, nothing is saved, and the user must press OK again.
            checkAppOps();
            if (isListener) {
                MagicWidgetModel widgetModel = new MagicWidgetModel();
                widgetModel.setWidget_id(newWidgetId);
                widgetModel.setItem_status("1");
                widgetModel.setWidget_type("WIDGET_TYPE_NOTICE_BOX");
                widgetModel.setAdd_from(addFrom);
                widgetModel.setIs_show_title(WidgetCommUtils.getStatus(clwc_show_title_cb.isChecked()));
                widgetModel.setTitle(clwc_title_lable_dt.getText().toString());
                int contentShowLines = clwc_content_show_lines_seekbar.getProgress();
                // Saved content lines are at least 1, so progress 0 is stored as 1.
                if (contentShowLines <= 0) {
                    contentShowLines = 1;
                }
                widgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(clwc_click_title_refresh_cb.isChecked()));
                widgetModel.setContent_show_lines(contentShowLines);
                widgetModel.setFont_size(clwc_font_size_seekbar.getProgress());

                // When saveBackgroundFile returns a name, it replaces the background key so the
                // saved record points to it; null keeps the key.
                String customerPictureName = WidgetCommUtils.saveBackgroundFile(this, newWidgetId, backgroundType, backgroundKey);
                if (customerPictureName != null) {
                    backgroundKey = customerPictureName;
                }
                widgetModel.setBackground_type(backgroundType);
                widgetModel.setBackground_key(backgroundKey);
                widgetModel.setBackground_color(background_color);
                widgetModel.setFont_color(colorInt);
                widgetModel.setItemStyleMode(styleKey);
                // A new widget is stamped now; an edited one keeps its loaded time.
                if (createtime == null) {
                    createtime = System.currentTimeMillis();
                }
                widgetModel.setCreatetime(createtime);
                // Widget-specific options go into this config, serialized with fastjson into
                // widget_attr_json; initWidgetData reads them back through getAttrConfig, so the
                // two sides must stay in step.
                NoticeBoxWidgetAttrConfig noticeBoxWidgetAttrConfig = new NoticeBoxWidgetAttrConfig();
                noticeBoxWidgetAttrConfig.setBackground_type_icon(backgroundType_icon);
                noticeBoxWidgetAttrConfig.setBackground_key_icon(backgroundKey_icon);
                noticeBoxWidgetAttrConfig.setBackground_color_icon(background_color_icon);
                noticeBoxWidgetAttrConfig.setFilterApps(filterApps);
                noticeBoxWidgetAttrConfig.setSpecifyApps(specifyApps);
                // The same variable is reused for the three flags.
                String is_open_app_clear = WidgetCommUtils.getStatus(clwc_click_clear_cb.isChecked());
                noticeBoxWidgetAttrConfig.setIs_click_clear(is_open_app_clear);
                is_open_app_clear = WidgetCommUtils.getStatus(clwc_click_go_clear_cb.isChecked());
                noticeBoxWidgetAttrConfig.setIs_click_ok_clear(is_open_app_clear);
                is_open_app_clear = WidgetCommUtils.getStatus(click_title_popup_cb.isChecked());
                noticeBoxWidgetAttrConfig.setIs_title_popup(is_open_app_clear);
                noticeBoxWidgetAttrConfig.setIcon_color_int(iconColorInt);
                noticeBoxWidgetAttrConfig.setFilter_keywords(AppUtils.getString(filter_keyword_dt));
                String is_open_attr_config = JSON.toJSONString(noticeBoxWidgetAttrConfig);
                widgetModel.setWidget_attr_json(is_open_attr_config);
                AppConfig.setIsNoticeMergeById(this, merge_group_notice_cb.isChecked());
                // Drops the WidgetTempUtils entry kept under this widget id before saving.
                WidgetTempUtils.getInstance().clearKey(newWidgetId);
                try {
                    // Cached icon bitmaps are dropped from every listed notice; a failure here is
                    // only logged, so the save continues.
                    List<NoticeDataModelVo> list = WidgetNotificationListenerService.getNoticeList(null);
                    if (list != null && !list.isEmpty()) {
                        for (NoticeDataModelVo noticeDataModelVo : list) {
                            if (noticeDataModelVo.getIconBitmap() != null) {
                                noticeDataModelVo.setIconBitmap(null);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
                // The base class saves the model together with the preview root.
                super.saveWidgetFinish(widgetModel, widget_layout);
            }
        } catch (Exception e) {
            // Any failure while saving goes to AppUtils.doException.
            AppUtils.doException(this, TAG, e);
        }
    }
}
