/*
 * Configuration screen for the floating "dynamic island" window: it loads saved settings from
 * DynamicConfig into switches, seek bars, a radio group and a spinner, and writes user changes
 * back. Each change also goes to the live DynamicWindow for preview. Setup must run in order:
 * initView finds the views, initData fills them from the config, and initEvent attaches listeners.
 * Listeners are attached last so the fill-in step does not act as a user edit. Live window edits
 * go through the cached `window` field. Sub-dialogs report back through onRequestComplete with a
 * REQ_TYPE code. Child activities report back through onActivityResult with a request code.
 */
package com.sun.magic.widget;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.accessibility.service.DynamicAccessibilityService;
import com.sun.appusage.AppUsageSettingsActivity;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.dynamic.fruit.edgelight.activity.EdgeLightSettingActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.dialog.AnimationDialog;
import com.sun.magic.widget.dialog.NoticeBoxDialog;
import com.sun.magic.widget.dialog.dynamic.DynamicMusicConfigDialog;
import com.sun.magic.widget.dialog.dynamic.DynamicWidthHeightDialog;
import com.sun.magic.widget.dialog.dynamic.ImportDynamicConfigDialog;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.service.WidgetService;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.DynamicConfig;

/**
 * @Description: 灵动岛的主配置界面
 */
public class DynamicFruitActivity extends BaseCompatActivity implements View.OnClickListener,
        LeftRightItemView.OnCheckedChangeListener, LeftRightItemView.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, LeftRightItemView.OnItemSelectedListener {

    private final String TAG = getClass().getSimpleName();
    //选择要接受通知的APP
    private final int CHOOSE_NOTICE_APP_CODE = 10;
    //私有返回码
    private final int CHOOSE_THEME_CODE = 5,CHOOSE_COLOR_CODE = 6;
    //对话框的回调类型
    private final int REQ_TYPE_SIZE_CHARGE = 1;
    /**
     * These three codes match the literal types 1, 2 and 3 that chooseSizeFromList passes to
     * DynamicWidthHeightDialog. onRequestComplete picks the config setter from them, so the
     * numbers must stay equal.
     */
    private final int REQ_TYPE_SIZE_NOTICE = 2;
    private final int REQ_TYPE_SIZE_MUSIC = 3;
    private final int REQ_TYPE_PADDING = 4;
    /**
     * Has the same value as CHOOSE_THEME_CODE, and REQ_TYPE_IMPORT_CONFIG has the same value as
     * CHOOSE_COLOR_CODE. They don't clash because REQ_TYPE codes only arrive in onRequestComplete
     * and CHOOSE codes only arrive in onActivityResult.
     */
    private final int REQ_TYPE_ANIM_SET = 5;
    private final int REQ_TYPE_IMPORT_CONFIG = 6;
    private final int REQ_TYPE_MUSIC_CONFIG = 7;
    /**
     * Kept in memory as well as in DynamicConfig. initData loads it, the app chooser result
     * replaces it, the notice switch checks its length, and it is passed back to the chooser as
     * the current selection.
     */
    private String noticeApps;//通知推送的APP包名
    private String noticeAppNames;//通知推送的APP的名称
    /**
     * Counter behind playTextAnim. Values 1, 2 and 3 choose a preview. The fourth call resets it
     * to 0, so previews repeat in a cycle of four.
     */
    private int testNum = 0;
    /**
     * Lazily cached window. getDynamicWindow fills it, and clearDynamicWindow or the accessibility
     * branch of onClick drop it. A null value means the next access fetches a fresh instance.
     */
    private DynamicWindow window;

    private LeftRightItemView suspended_window_per_item;//悬浮窗权限
    private LeftRightItemView notice_per_item;//通知读取权限
    private LeftRightItemView accessibility_per_item;//辅助功能权限---全局侦听系统事件
    private LeftRightItemView dynamic_fruit_switch_item;//灵动开关
    private CompoundButton dynamic_fruit_switch;//灵动开关
    private LeftRightItemView always_show_switch_item;//总是显示控件
    private LeftRightItemView dynamic_position_y_item;//窗口在Y轴的位置设置
    private LeftRightItemView dynamic_position_x_item;//窗口在X轴的位置设置
    private LeftRightItemView dynamic_width_item;//灵动岛的宽度大小
    private LeftRightItemView dynamic_height_item;//灵动岛的高度大小
    private SeekBar dynamic_position_y_seekbar;//灵动岛的位置
    private SeekBar dynamic_position_x_seekbar;//灵动岛的位置
    private SeekBar dynamic_width_seekbar;//灵动岛的宽度
    private SeekBar dynamic_height_seekbar;//灵动岛的高度
    private RadioGroup dynamic_position_rg;//灵动岛的水平位置选择器

    private LeftRightItemView battery_charger_item;//电池充电频道
    private LeftRightItemView app_notice_item;//APP通知频道
    private LeftRightItemView music_notice_item;//音乐频道
    private LeftRightItemView music_set_item;//音乐频道的其他设置
    private LeftRightItemView notice_apps_item;//接收的APP
    private LeftRightItemView default_bg_item;//默认的背景
    private LeftRightItemView hide_in_landscape_item;//横向时隐藏
    private LeftRightItemView font_color_item;//字体颜色
    private LeftRightItemView take_system_notice_item;//接管系统的通知
    private LeftRightItemView expand_auto_collapse_item;//通知栏展开自动收起
    private LeftRightItemView other_width_height_item;//其他的宽高配置
    private LeftRightItemView inside_padding_item;//内边距
    private LeftRightItemView anim_item;//动画速度
    private LeftRightItemView touch_event_item;//点击事件
    private LeftRightItemView font_size_increase_item;//字号扩大的规则



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All three setup steps share one try block. If an earlier step throws, later fields may
        // stay null, which is why resetDynamicWindow checks the switch for null.
        super.onCreate(savedInstanceState);
        // Order matters. initData calls setProgress and check() before any listener exists, so
        // loading values neither moves the window nor rewrites the config.
        try {
            setContentView(R.layout.activity_dynamic_fruit_layout);
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 打开帮助说明
     */
    private void openFeishuHelp(DialogInterface dialog, int which) {
        // Bound as the positive button of the take-over-system-notice dialog in onCheckedChanged2.
        // The dialog and button arguments are unused.
        MyTool.openSunWeb(this,"https://docs.example/wiki/dynamic-fruit-help",true);
    }

    /**
     * 恢复默认的配置
     */
    private void resetConfigOnConfirm(DialogInterface dialog, int which) {
        // Reset only runs for BUTTON_NEGATIVE, which the inline comment marks as the confirm
        // choice of MyTool.showAskDialog. Any other button leaves the config untouched.
        if (DialogInterface.BUTTON_NEGATIVE == which) {//确认恢复默认
            DynamicConfig.getInstance(this).resetDynamicConfig();//恢复默认的配置
            // The window is closed and the activity restarted so both the overlay and the controls
            // are rebuilt from the reset config instead of showing stale values.
            clearDynamicWindow();
            AppUtils.restartActivity(this,false);
        }
    }

    /**
     * 点击了子列表以后
     */
    private void chooseSizeFromList(String[] APP_NAMES, DialogInterface dialog, int which) {
        // which is the list position from the dialog built in onClick, with charging, app notice,
        // music in that order. For example, which=1 gives type 2 and the saved notice size. The
        // dialog later reports type 2 as the index, so onRequestComplete saves through
        // setNoticeSize.
        int type = -1;
        int[] size = null;
        if (0 == which) {
            type = 1;
            size = DynamicConfig.getInstance(this).getChargeSize();
        } else if (1 == which) {
            type = 2;
            size = DynamicConfig.getInstance(this).getNoticeSize();
        } else if (2 == which) {
            type = 3;
            size = DynamicConfig.getInstance(this).getMusicSize();
        }
        String title = APP_NAMES[which];
        Intent data = new Intent();
        data.putExtra(Intent.EXTRA_TITLE, title);
        // Width and height extras are added only when the stored size has at least two entries.
        // Otherwise the dialog gets the title alone.
        if (null != size && size.length >= 2) {
            data.putExtra("width", size[0]);
            data.putExtra("height", size[1]);
        }
        // This activity is passed as the callback, so the confirmed size comes back through
        // onRequestComplete with `type` as the index.
        DynamicWidthHeightDialog dialog1 = new DynamicWidthHeightDialog(this, data, type, this);
        dialog1.show();
    }

    /**
     * 播放具体的风格动画
     */
    private void playTextAnim() {
        // Increments before branching. From 0 the calls run: 1 sends battery, 2 sends a small
        // music preview, 3 sends a big music preview, 4 goes to the else branch, resets to 0 and
        // sends an app notice.
        testNum++;
        if (1 == testNum) {
            // getDynamicWindowShow is used in every branch, so previewing shows the window even
            // when it was hidden.
            int batteryLevel = AppUtils.getBatteryLevel(this);
            getDynamicWindowShow().sendBatteryNotice(batteryLevel);
        } else if (2 == testNum) {
            MusicInfo info = new MusicInfo();
            info.setTitle(getString(R.string.music_notice));
            info.setArtist("M_TEST");
            getDynamicWindowShow().sendMusicNoticeTest(info);
        } else if (3 == testNum) {
            MusicInfo info = new MusicInfo();
            info.setTitle(getString(R.string.music_notice));
            info.setArtist("M_TEST");
            getDynamicWindowShow().sendMusicBigTest(info);
        } else {
            testNum = 0;
            // The test notice is built from this app's own package and strings, with id -1 and a
            // test tag.
            NoticeDataModelVo vo = new NoticeDataModelVo();
            vo.set_id(-1);
            vo.setPkg(getPackageName());
            vo.setTitle(getString(R.string.app_name));
            vo.setText(getString(R.string.notice_box_example_content));
            vo.setTag("M_TEST");
            getDynamicWindowShow().sendNoticeMsg(vo);
        }
    }

    /**
     * 保存灵动岛的配置数据
     */
    private void saveDynamicParam() {
        // Saves all four geometry seek bars and the font zoom together, not just the one the user
        // dragged. Called from onStopTrackingTouch2, so values persist only when a drag ends.
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
        int widthProgress = dynamic_width_seekbar.getProgress();
        int heightProgress = dynamic_height_seekbar.getProgress();
        dynamicConfig.setDynamicSize(widthProgress, heightProgress);

        int x = dynamic_position_x_seekbar.getProgress();
        int y = dynamic_position_y_seekbar.getProgress();
        dynamicConfig.setDynamicPosition(x, y);

        int fontZoom = font_size_increase_item.getSeekBar().getProgress();
        dynamicConfig.setFontZoom(fontZoom);
    }

    /**
     * 清空灵动岛的数据
     */
    public void clearDynamicWindow() {
        // Closes the shared static window, then drops the local reference so the next
        // getDynamicWindow call does not reuse a closed instance.
        DynamicWindow.closeAndClear();
        this.window = null;
    }

    /**
     * 获得灵动窗口对象
     */
    public DynamicWindow getDynamicWindow() {
        // Returns the cached window, or fetches it through DynamicWindow.getInstance and caches
        // it. The window is not shown here.
        DynamicWindow dynamicWindow = window;
        if (null == dynamicWindow) {
            dynamicWindow = DynamicWindow.getInstance(this);
            window = dynamicWindow;
        }
        return dynamicWindow;
    }

    /**
     * 获得灵动岛的对象，并显示
     */
    public DynamicWindow getDynamicWindowShow() {
        final DynamicWindow dynamicWindow = getDynamicWindow();
        // Calls showDefault only when the window is not already showing, so repeated calls from
        // seek bar moves don't re-show it.
        if (!dynamicWindow.isShow()) {
            dynamicWindow.showDefault();
        }
        return dynamicWindow;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
        boolean isDynamic = dynamicConfig.isDynamic();//是否是灵动的
        // This setChecked does not trigger onCheckedChanged2. Listeners are not attached yet, and
        // that handler ignores changes where the button isn't pressed.
        dynamic_fruit_switch.setChecked(isDynamic);

        boolean isAlwaysShow = dynamicConfig.isAlwaysShow();//是否保持常驻
        always_show_switch_item.getRightSwitch().setChecked(isAlwaysShow);

        // Align code 1 selects the second radio button and 2 selects the third, matching the codes
        // onCheckedChanged saves (1 = START, 2 = END). Any other code leaves the layout's default
        // selection.
        int dynamicAlign = dynamicConfig.getDynamicAlign();
        if (1 == dynamicAlign) {
            dynamic_position_rg.check(R.id.lr_item_right_rb2);
        } else if (2 == dynamicAlign) {
            dynamic_position_rg.check(R.id.lr_item_right_rb3);
        }

        int[] dynamicSize = dynamicConfig.getDynamicSize();//灵动岛的大小尺寸
        if (null != dynamicSize && dynamicSize.length >= 2) {
            // Seek bars are filled before initEvent attaches listeners, so restoring progress
            // doesn't push values into the window.
            try {
                dynamic_width_seekbar.setProgress(dynamicSize[0]);
                dynamic_height_seekbar.setProgress(dynamicSize[1]);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        int[] dynamicPosition = dynamicConfig.getDynamicPosition();//灵动岛的位置
        if (null != dynamicPosition && dynamicPosition.length >= 2) {
            try {
                dynamic_position_x_seekbar.setProgress(dynamicPosition[0]);
                dynamic_position_y_seekbar.setProgress(dynamicPosition[1]);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        boolean chargeNotice = dynamicConfig.isChargeNotice();//电池充电频道
        battery_charger_item.getRightSwitch().setChecked(chargeNotice);

        boolean appNotice = dynamicConfig.isAppNotice();//APP通知频道
        app_notice_item.getRightSwitch().setChecked(appNotice);

        boolean musicNotice = dynamicConfig.isMusicNotice();//音乐通知的配置频道
        music_notice_item.getRightSwitch().setChecked(musicNotice);

        // Sub-items are visible only while their channel is on. onCheckedChanged2 updates the same
        // visibility when the switch is toggled.
        AppUtils.setViewVisibility(music_set_item, musicNotice);
        AppUtils.setViewVisibility(notice_apps_item, appNotice);
        noticeApps = dynamicConfig.getAppNoticePkg();
        String appNoticeName = dynamicConfig.getAppNoticeName();
        noticeAppNames = appNoticeName;

        // The selected-apps label is set only when the app channel is on. An empty name list shows
        // the "must set" prompt instead of a blank value.
        if (appNotice) {//显示接收的APP的列表
            if (StringUtils.isEmpty(appNoticeName)) {
                notice_apps_item.setRightText(getString(R.string.not_set_and_must_set));
            } else {
                notice_apps_item.setRightText(StringUtils.trim(noticeAppNames));
            }
        }

        String bgLine = dynamicConfig.getBgLine();
        // A saved background line is drawn onto the preview text view. Without one, the black
        // dynamic background drawable is shown.
        if (null != bgLine && !bgLine.isEmpty()) {
            TextView rightTextView = default_bg_item.getRightTextView();
            BackgroundUtils.setViewBackground(rightTextView, bgLine);
        } else {
            default_bg_item.getRightTextView().setBackgroundResource(R.drawable.layout_background_dynamic_black);
        }

        int fontColor = dynamicConfig.getFontColor();
        // -1 means no font color has been saved, and the layout's text color is kept. The same -1
        // is the fallback in the color result of onActivityResult.
        if (-1 != fontColor) {
            TextView rightTextView = font_color_item.getRightTextView();
            rightTextView.setTextColor(fontColor);
        }

        int fontZoom = dynamicConfig.getFontZoom();
        // Only positive zoom values are restored. A zero or negative value keeps the seek bar's
        // layout default.
        if (fontZoom > 0) {
            font_size_increase_item.getSeekBar().setProgress(fontZoom);
        }

        boolean hideInLand = dynamicConfig.isHideInLand();
        hide_in_landscape_item.setRightSwitchChecked(hideInLand);

        boolean isTakeSysNotice = dynamicConfig.isTakeSysNotice();
        take_system_notice_item.setRightSwitchChecked(isTakeSysNotice);

        String touchEventType = dynamicConfig.getTouchEventType();
        if (null != touchEventType){
            // The spinner is matched by value from dynamic_touch_event_values. onItemSelected2
            // turns the position back into a value through the same array, so that array's order
            // must match the spinner entries.
            Spinner spinner = touch_event_item.getSpinner();
            String[] values = getResources().getStringArray(R.array.dynamic_touch_event_values);
            MyTool.setSpinnerSelectByValue(spinner, values, touchEventType);
        }

        boolean autoCollapse = dynamicConfig.isAutoCollapse();
        expand_auto_collapse_item.setRightSwitchChecked(autoCollapse);

        // If the feature was on, the window is shown when the screen opens. A failure to show is
        // only logged, so the screen still opens.
        if (isDynamic) {
            try {
                getDynamicWindowShow();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

    }

    /**
     * 初始化事件
     */
    @Override
    public void initEvent() {
        // Every item routes to this activity's handlers. onClick, onCheckedChanged2,
        // onProgressChanged2, onCheckedChanged and onItemSelected2 then branch on the view id.
        suspended_window_per_item.setOnClickListener(this);
        notice_per_item.setOnClickListener(this);
        accessibility_per_item.setOnClickListener(this);
        dynamic_fruit_switch_item.setSwitchOnCheckedChangeListener(this);

        always_show_switch_item.setSwitchOnCheckedChangeListener(this);
        dynamic_position_x_item.setOnSeekBarChangeListener(this);
        dynamic_position_y_item.setOnSeekBarChangeListener(this);
        dynamic_width_item.setOnSeekBarChangeListener(this);
        dynamic_height_item.setOnSeekBarChangeListener(this);
        dynamic_position_rg.setOnCheckedChangeListener(this);

        battery_charger_item.setSwitchOnCheckedChangeListener(this);
        app_notice_item.setSwitchOnCheckedChangeListener(this);
        music_notice_item.setSwitchOnCheckedChangeListener(this);

        notice_apps_item.setOnClickListener(this);
        default_bg_item.setOnClickListener(this);
        hide_in_landscape_item.setSwitchOnCheckedChangeListener(this);
        font_color_item.setOnClickListener(this);
        take_system_notice_item.setSwitchOnCheckedChangeListener(this);
        other_width_height_item.setOnClickListener(this);
        inside_padding_item.setOnClickListener(this);
        anim_item.setOnClickListener(this);
        touch_event_item.setOnItemSelectedListener(this);
        expand_auto_collapse_item.setSwitchOnCheckedChangeListener(this);
        font_size_increase_item.setOnSeekBarChangeListener(this);

        music_set_item.setOnClickListener(this);
        // These three views are looked up here, not in initView, because only their clicks are
        // needed.
        View edge_light_item = findViewById(R.id.edge_light_item);
        edge_light_item.setOnClickListener(this);
        View restore_default_tv = findViewById(R.id.restore_default_tv);
        restore_default_tv.setOnClickListener(this);
        View import_config_tv = findViewById(R.id.import_config_tv);
        import_config_tv.setOnClickListener(this);
    }

    /**
     * 初始化推荐的值
     */
    public void initRecommendConfig(boolean isOpen) {
        // Runs only when the feature is switched on by a member. Lyric download is switched on
        // only if the key has never been stored, so an existing choice, even false, is kept.
        if (isOpen) {
            if (LoginDataUtils.isMember(this)) {
                DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
                boolean exist = dynamicConfig.existKey("IS_DOWNLOAD_LRC");
                if (!exist) {
                    dynamicConfig.setDownloadLrc(true);
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        suspended_window_per_item = (LeftRightItemView) findViewById(R.id.suspended_window_per_item);
        notice_per_item = (LeftRightItemView) findViewById(R.id.notice_per_item);
        accessibility_per_item = (LeftRightItemView) findViewById(R.id.accessibility_per_item);
        dynamic_fruit_switch_item = (LeftRightItemView) findViewById(R.id.dynamic_fruit_switch_item);
        dynamic_fruit_switch = dynamic_fruit_switch_item.getRightSwitch();

        always_show_switch_item = (LeftRightItemView) findViewById(R.id.always_show_switch_item);
        dynamic_position_y_item = (LeftRightItemView) findViewById(R.id.dynamic_position_y_item);
        dynamic_position_x_item = (LeftRightItemView) findViewById(R.id.dynamic_position_x_item);
        dynamic_position_y_seekbar = dynamic_position_y_item.getSeekBar();
        dynamic_position_x_seekbar = dynamic_position_x_item.getSeekBar();
        dynamic_width_item = (LeftRightItemView) findViewById(R.id.dynamic_width_item);
        dynamic_height_item = (LeftRightItemView) findViewById(R.id.dynamic_height_item);
        dynamic_width_seekbar = dynamic_width_item.getSeekBar();
        dynamic_height_seekbar = dynamic_height_item.getSeekBar();
        // Height is capped at 300 regardless of screen size.
        dynamic_height_seekbar.setMax(300);

        // Limits come from the display size. For example, on a 1080x2400 display, Y max becomes
        // min(2400, 2000) = 2000, X max becomes 1080 / 2 = 540, and width max becomes 1080. Limits
        // are set only when they exceed 100, so a tiny reported size keeps the layout limits.
        Point point = AppUtils.getDisplayMetrics(this);
        int max = point.y;
        if (max > 100) {
            dynamic_position_y_seekbar.setMax(Math.min(max, 2000));

        }
        int width = point.x;
        if (width / 2 > 100) {
            dynamic_position_x_seekbar.setMax(width / 2);
            dynamic_width_seekbar.setMax(Math.min(point.x, 2000));
        }

        LeftRightItemView dynamic_position_item = (LeftRightItemView) findViewById(R.id.dynamic_position_item);
        dynamic_position_rg = dynamic_position_item.getRadioGroup();

        battery_charger_item = (LeftRightItemView) findViewById(R.id.battery_charger_item);
        app_notice_item = (LeftRightItemView) findViewById(R.id.app_notice_item);
        music_notice_item = (LeftRightItemView) findViewById(R.id.music_notice_item);
        music_set_item = (LeftRightItemView) findViewById(R.id.music_set_item);
        notice_apps_item = (LeftRightItemView) findViewById(R.id.notice_apps_item);
        default_bg_item = (LeftRightItemView) findViewById(R.id.default_bg_item);
        hide_in_landscape_item = (LeftRightItemView) findViewById(R.id.hide_in_landscape_item);
        font_color_item = (LeftRightItemView) findViewById(R.id.font_color_item);
        take_system_notice_item = (LeftRightItemView) findViewById(R.id.take_system_notice_item);
        other_width_height_item = (LeftRightItemView) findViewById(R.id.other_width_height_item);
        inside_padding_item = (LeftRightItemView) findViewById(R.id.inside_padding_item);
        anim_item = (LeftRightItemView) findViewById(R.id.anim_item);
        touch_event_item = (LeftRightItemView) findViewById(R.id.touch_event_item);
        expand_auto_collapse_item = (LeftRightItemView) findViewById(R.id.expand_auto_collapse_item);
        font_size_increase_item = (LeftRightItemView) findViewById(R.id.font_size_increase_item);

        // The accessibility permission row is hidden for the global channel build, while onResume
        // still refreshes its label.
        if (ChannelUtils.isGlobalVersion()){//海外版隐藏这个配置
            AppUtils.setViewVisibility(accessibility_per_item,false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 marks a return from the overlay permission screen. The window is shown right
        // away if the feature switch is on, since it may have been refused earlier for lack of
        // permission.
        if (100 == requestCode) {//悬浮窗权限授权返回
            if (dynamic_fruit_switch.isChecked()) {
                getDynamicWindowShow();
            }
        } else if (CHOOSE_NOTICE_APP_CODE == requestCode) {//选择通知的APP的返回
            // Nothing is stored unless the chooser returned RESULT_OK with data. Both lists are
            // trimmed, then shown and persisted together so package and name lists stay paired.
            if (RESULT_OK == resultCode && null != data) {
                String apps = data.getStringExtra("filterApps");
                String names = data.getStringExtra("filterNames");
                noticeApps = StringUtils.trim(apps);
                noticeAppNames = StringUtils.trim(names);
                MyTool.debug(TAG, "noticeApps:" + noticeApps);
                MyTool.debug(TAG, "noticeAppNames:" + noticeAppNames);
                notice_apps_item.setRightText(noticeAppNames);
                DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
                dynamicConfig.setAppNoticePkg(noticeApps);
                dynamicConfig.setAppNoticeName(noticeAppNames);
            }
        } else if (CHOOSE_THEME_CODE == requestCode) {
            if (RESULT_OK == resultCode && null != data) {
                // The theme screen can return OK without a choice, and IS_CHOOSE guards that. Only
                // type 2, a plain color, reads a color extra. Other types pass -1 to
                // BackgroundUtils.toLine.
                boolean choose = data.getBooleanExtra("IS_CHOOSE", false);
                if (choose) {
                    int type = data.getIntExtra("BACKGROUND_TYPE", -1);
                    String key = data.getStringExtra("BACKGROUND_KEY");
                    int color = -1;
                    if (2 == type) {//纯色背景
                        color = data.getIntExtra("BACKGROUND_COLOR", -1);
                    }
                    // The same background line is applied to the preview swatch and the live
                    // window, then persisted, so all three agree.
                    String line = BackgroundUtils.toLine(type, key, color);
                    TextView textView = default_bg_item.getRightTextView();
                    BackgroundUtils.setViewBackground(textView, line);
                    DynamicWindow dynamicWindow = getDynamicWindowShow();
                    dynamicWindow.setBg(line);
                    DynamicConfig.getInstance(this).setBgLine(line);
                }
            }
        } else if (RESULT_OK == resultCode && null != data) {
            if (CHOOSE_COLOR_CODE == requestCode) {
                // A missing extra yields -1, the same value initData treats as "no color set".
                int color = data.getIntExtra("CHOOSE_COLOR", -1);
                TextView rightTextView = font_color_item.getRightTextView();
                rightTextView.setTextColor(color);
                DynamicWindow dynamicWindow = getDynamicWindowShow();
                dynamicWindow.setFontColor(color);
                DynamicConfig.getInstance(this).setFontColor(color);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Gravity and align code are derived together and default to CENTER/0. For example, the
        // third button gives END and align 2, which initData maps back to that button.
        int gravity = Gravity.CENTER;
        int align = 0;
        if (R.id.lr_item_right_rb2 == checkedId) {//靠左
            gravity = Gravity.START;
            align = 1;
        } else if (R.id.lr_item_right_rb3 == checkedId) {//靠右
            gravity = Gravity.END;
            align = 2;
        }
        DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
        dynamicConfig.setDynamicAlign(align);
        // Saving the alignment also shows the window so the change is visible at once.
        DynamicWindow dynamicWindow = getDynamicWindowShow();
        dynamicWindow.setGravity(gravity);
    }

    @Override
    public void onCheckedChanged2(View view, CompoundButton buttonView, boolean isChecked) {
        // isPressed limits handling to changes from a touch. Programmatic setChecked calls made
        // while the view isn't pressed are ignored, as are events after the activity starts
        // finishing.
        if (!this.isFinishing() && !this.isDestroyed() && buttonView.isPressed()) {
            int id = view.getId();
            if (R.id.dynamic_fruit_switch_item == id) {//灵动开关
                // Turning the feature on without overlay permission is refused. The switch is
                // reverted and nothing is saved.
                if (isChecked && !AppUtils.isOverlayWindow(this)) {
                    String format = getString(R.string.please_open_first_for, getString(R.string.suspended_window_per));
                    MyTool.showAltDialog(this, 1, format);
                    buttonView.setChecked(false);
                    return;
                }
                DynamicConfig.getInstance(this).setIsDynamic(isChecked);
                if (isChecked) {
                    getDynamicWindowShow();
                    // The background service flag is forced on when the feature is enabled, with a
                    // one-time tip. WidgetService is then restarted so it picks up the new state.
                    boolean isBackgroundServer = AppConfig.getIsBackgroundServer(this);
                    if (!isBackgroundServer) {
                        AppConfig.persistIsBackgroundServer(true, this);
                        String msg = getString(R.string.background_server_auto_open_tip);
                        MyTool.showAltDialog(this, 3, msg);
                    }
                    WidgetService.restart(this, null);
                } else {
                    clearDynamicWindow();
                }
                // Called for both on and off. initRecommendConfig does nothing when false.
                initRecommendConfig(isChecked);
            } else if (R.id.battery_charger_item == id) {
                DynamicConfig.getInstance(this).setChargeNotice(isChecked);
            } else if (R.id.app_notice_item == id || R.id.music_notice_item == id) {
                // Enabling either notice channel first requires notification listener access.
                // Without it, the switch reverts and the access settings open. Turning a channel
                // off skips all checks and just saves.
                if (isChecked) {
                    NoticeCommUtils noticeCommUtils = NoticeCommUtils.getInstance(this);
                    boolean isNotify = noticeCommUtils.isNotificationListenersEnabled();
                    if (!isNotify) {
                        MyTool.ToastLongTip(this, R.string.open_notice_listener_tip);
                        buttonView.setChecked(false);
                        noticeCommUtils.goNotificationAccessSetting();
                        return;
                    }

                    // A missing or very short package list only produces a warning. The channel is
                    // still enabled.
                    if (null == noticeApps || noticeApps.length() < 3) {
                        MyTool.ToastLongTip(this, R.string.not_set_allow_notice_apps);
                    }
                    // On Android 13 and later, the runtime POST_NOTIFICATIONS permission is also
                    // requested, with request code 1000.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        AppUtils.requestPermissions(this, 1000, new String[]{Manifest.permission.POST_NOTIFICATIONS});
                    }
                }
                // Both channels share the checks above. Here the id chooses which flag to save and
                // which sub-item to show or hide.
                if (R.id.music_notice_item == id) {
                    DynamicConfig.getInstance(this).setMusicNotice(isChecked);
                    AppUtils.setViewVisibility(music_set_item, isChecked);
                } else {
                    DynamicConfig.getInstance(this).setAppNotice(isChecked);
                    AppUtils.setViewVisibility(notice_apps_item, isChecked);
                }
            } else if (R.id.always_show_switch_item == id) {
                DynamicConfig.getInstance(this).setIsAlwaysShow(isChecked);
            } else if (R.id.hide_in_landscape_item == id) {
                DynamicConfig.getInstance(this).setHideInLand(isChecked);
                // Uses getDynamicWindow rather than getDynamicWindowShow, so the setting reaches
                // the window without forcing it onto the screen.
                DynamicWindow dynamicWindow = getDynamicWindow();
                dynamicWindow.setHideInLand(isChecked);
            } else if (R.id.take_system_notice_item == id) {
                DynamicConfig.getInstance(this).setTakeSysNotice(isChecked);
                // The setting is saved before the dialog. The dialog only explains the change and
                // offers the help page.
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.take_over_system_notice).setIcon(R.drawable.thank_icon_100)
                            .setMessage(R.string.take_over_system_notice_tip);
                    builder.setNeutralButton(R.string.close, null);
                    builder.setPositiveButton(R.string.look_close_notice_banner, this::openFeishuHelp);
                    builder.show();
                }
            } else if (R.id.expand_auto_collapse_item == id) {
                DynamicConfig.getInstance(this).setAutoCollapse(isChecked);
                // The hint appears only when auto-collapse is turned off. Turning it on just
                // saves.
                if (!isChecked) {
                    String msg = getString(R.string.expand_auto_collapse_hint);
                    MyTool.showAltDialog(this, 5, msg);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (R.id.suspended_window_per_item == id) {
                // If the overlay settings screen cannot be opened, a dialog says so. onResume
                // refreshes the permission label when the user returns.
                boolean b = AppUtils.goOverlayWindowSetting(this);
                if (!b) {
                    MyTool.showAltDialog(this, 1, getString(R.string.unable_to_open_overlay_per));
                }
            } else if (R.id.notice_per_item == id) {
                NoticeCommUtils noticeCommUtils = NoticeCommUtils.getInstance(this);
                boolean b = noticeCommUtils.goNotificationAccessSetting();
                if (!b) {
                    MyTool.showAltDialog(this, 1, getString(R.string.unable_open_notice_listener));
                }
            } else if (R.id.accessibility_per_item == id) {
                String msg = getString(R.string.please_find_and_open_for, getString(R.string.accessibility_dynamic));
                MyTool.ToastLongTip(this, msg);
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.putExtra("package", getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any cached window is closed before leaving for accessibility settings and the
                // static isGo flag on DynamicAccessibilityService is set. The window is rebuilt
                // later on demand.
                startActivityForResult(intent, 101);
                if (window != null) {
                    DynamicWindow.closeAndClear();
                    window = null;
                }
                DynamicAccessibilityService.isGo = true;
            } else if (R.id.restore_default_tv == id) {
                String  title = getString(R.string.restore_default);
                String content = getString(R.string.confirm_restore_default);
                // The reset itself happens in resetConfigOnConfirm after the user answers.
                MyTool.showAskDialog(this, title, content, this::resetConfigOnConfirm);
            } else if (R.id.import_config_tv == id) {
                // The import dialog reports back through onRequestComplete with
                // REQ_TYPE_IMPORT_CONFIG.
                ImportDynamicConfigDialog dialog = new ImportDynamicConfigDialog(this, null, this,REQ_TYPE_IMPORT_CONFIG);
                dialog.show();
            } else if (R.id.notice_apps_item == id) {//接收的通知APP
                // The current package list is passed as the preselection. The result returns to
                // onActivityResult under CHOOSE_NOTICE_APP_CODE.
                AppUsageSettingsActivity.start(this,CHOOSE_NOTICE_APP_CODE, 2,noticeApps);
            } else if (R.id.default_bg_item == id) {//更换背景
                // Background and font color choices open only if LoginDataUtils.checkMemberTip
                // passes.
                if (LoginDataUtils.checkMemberTip(this)){
                    ChooseThemeActivity.startChoose(this,CHOOSE_THEME_CODE,true,false);
                }
            } else if (R.id.font_color_item == id) {//字体颜色
                if (LoginDataUtils.checkMemberTip(this)){
                    ChooseColorActivity.startChoose(this,CHOOSE_COLOR_CODE);
                }
            } else if (R.id.inside_padding_item == id) {//内边距
                int[] insidePadding = DynamicConfig.getInstance(this).getInsidePadding();
                String title = getString(R.string.inside_padding);
                Intent data = new Intent();
                data.putExtra(Intent.EXTRA_TITLE, title);
                // Padding reuses the width/height dialog. Width and height extras carry the two
                // padding values, and REQ_TYPE_PADDING routes the result to setInsidePadding.
                if (null != insidePadding && insidePadding.length >= 2) {
                    data.putExtra("width", insidePadding[0]);
                    data.putExtra("height", insidePadding[1]);
                }
                DynamicWidthHeightDialog dialog = new DynamicWidthHeightDialog(this, data, REQ_TYPE_PADDING, this);
                dialog.show();
            } else if (R.id.other_width_height_item == id) {
                // The list order here defines the `which` values that chooseSizeFromList maps to
                // types 1, 2 and 3.
                final String[] APP_NAMES = {getString(R.string.charging_notice), getString(R.string.app_notice), getString(R.string.music_notice)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.choose_operate).setIcon(R.drawable.ask_icon_56);
                builder.setItems(APP_NAMES, (dialog, which) -> chooseSizeFromList(APP_NAMES, dialog, which));
                builder.create().show();
            } else if (R.id.anim_item == id) {//动画
                Intent data = new Intent();
                DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
                String animType = dynamicConfig.getAnimType();
                // The dialog is prefilled with the saved speed type and duration. Its answer is
                // saved in onRequestComplete under REQ_TYPE_ANIM_SET.
                data.putExtra("speed_type", animType);
                int animTime = dynamicConfig.getAnimTime();
                data.putExtra("time", animTime);
                AnimationDialog dialog = new AnimationDialog(this, data, REQ_TYPE_ANIM_SET, this);
                dialog.show();
            } else if (R.id.music_set_item == id) {//配置音乐的数据
                DynamicMusicConfigDialog dialog = new DynamicMusicConfigDialog(this, null, this, REQ_TYPE_MUSIC_CONFIG);
                dialog.show();
            } else if (R.id.edge_light_item == id) {
                MyTool.goActivity(this, EdgeLightSettingActivity.class, true);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 获得菜单数据
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_dynamic_config_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // After the screen closes, the window is rebuilt from saved settings if the feature switch
        // is on. This undoes preview-only changes the seek bars made without persisting.
        super.onDestroy();
        WidgetNotificationListenerService.clearMusicApp();
        resetDynamicWindow();
    }

    @Override
    public void onItemSelected2(View view, AdapterView<?> parent, View view2, int position, long id) {
        try {
            if (R.id.touch_event_item == view.getId()){
                // position indexes the value array, not the displayed labels. An index past the
                // array's end is caught and reported.
                String touchEventType = getResources().getStringArray(R.array.dynamic_touch_event_values)[position];
                MyTool.printLog(TAG,"setTouchEventType:" + touchEventType);
                DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
                dynamicConfig.setTouchEventType(touchEventType);
            }
        }catch (Exception e){
            AppUtils.printStackTrace(e);
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_preview) {//预览
            // Each preview tap advances the four-step cycle in playTextAnim.
            playTextAnim();
            return true;
        } else if (R.id.action_notice_box == itemId) {//通知栏历史对话框
            NoticeBoxDialog dialog = new NoticeBoxDialog(this, null);
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged2(View view, SeekBar seekBar, int progress, boolean fromUser) {
        // Live preview only: the window moves or resizes on every progress change, including
        // changes not made by the user. Values are persisted later, in onStopTrackingTouch2.
        if (!this.isFinishing() && !this.isDestroyed()) {
            int id = view.getId();
            try {
                if (R.id.dynamic_position_y_item == id) {
                    // Each branch shows the window if it is hidden, so dragging a slider always
                    // gives visible feedback.
                    DynamicWindow dynamicWindow = getDynamicWindowShow();
                    dynamicWindow.setY(progress);
                } else if (R.id.dynamic_position_x_item == id) {
                    DynamicWindow dynamicWindow = getDynamicWindowShow();
                    dynamicWindow.setX(progress);
                } else if (R.id.dynamic_width_item == id) {
                    DynamicWindow dynamicWindow = getDynamicWindowShow();
                    dynamicWindow.setWidth(progress);
                } else if (R.id.dynamic_height_item == id) {
                    DynamicWindow dynamicWindow = getDynamicWindowShow();
                    dynamicWindow.setHeight(progress);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                MyTool.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onRequestComplete(Result result, int index) {
        super.onRequestComplete(result, index);
        try {
            if (REQ_TYPE_SIZE_CHARGE == index || REQ_TYPE_SIZE_NOTICE == index
                    || REQ_TYPE_SIZE_MUSIC == index || REQ_TYPE_PADDING == index) {
                // Dialog results succeed only when the code is the string "200". The message is
                // then the Intent the dialog filled, and missing width or height default to 0.
                final String CODE = result.getCode();
                if ("200".equals(CODE)) {
                    Intent data = (Intent) result.getMessage();
                    int width = data.getIntExtra("width", 0);
                    int height = data.getIntExtra("height", 0);
                    if (REQ_TYPE_SIZE_CHARGE == index) {
                        DynamicConfig.getInstance(this).setChargeSize(width, height);
                    } else if (REQ_TYPE_SIZE_NOTICE == index) {
                        DynamicConfig.getInstance(this).setNoticeSize(width, height);
                    } else if (REQ_TYPE_PADDING == index) {
                        DynamicConfig.getInstance(this).setInsidePadding(width, height);
                    } else {
                        DynamicConfig.getInstance(this).setMusicSize(width, height);
                    }
                }
            } else if (REQ_TYPE_ANIM_SET == index) {
                String CODE = result.getCode();
                if ("200".equals(CODE)) {
                    Intent data = (Intent) result.getMessage();
                    String animType = data.getStringExtra("speed_type");
                    int time = data.getIntExtra("time", 0);
                    DynamicConfig dynamicConfig = DynamicConfig.getInstance(this);
                    dynamicConfig.setAnimType(animType);
                    dynamicConfig.setAnimTime(time);
                }
            } else if (REQ_TYPE_IMPORT_CONFIG == index) {
                String CODE = result.getCode();
                if ("200".equals(CODE)) {
                    // After a successful import, the window is closed and the activity restarted
                    // so initData reloads every control from the imported config.
                    clearDynamicWindow();
                    MyTool.ToastLongTip(this, R.string.import_succeed);
                    AppUtils.restartActivity(this, false);
                }
            } else if (REQ_TYPE_MUSIC_CONFIG == index) {
                String CODE = result.getCode();
                if ("200".equals(CODE)) {
                    // Music settings take effect by rebuilding the window, and only if the feature
                    // switch is on.
                    resetDynamicWindow();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //刷新当前授权的状态
            boolean isOverlay = AppUtils.isOverlayWindow(this);
            // Labels are refreshed on every resume because the user may come back from any of the
            // three system permission screens this activity opens.
            suspended_window_per_item.setRightText(isOverlay ? R.string.enabled : R.string.disabled);

            NoticeCommUtils noticeCommUtils = NoticeCommUtils.getInstance(this);
            boolean isNotify = noticeCommUtils.isNotificationListenersEnabled();
            notice_per_item.setRightText(isNotify ? R.string.enabled : R.string.disabled);

            boolean isAccessibility = BaseWindow.isAccessibility(this);
            accessibility_per_item.setRightText(isAccessibility ? R.string.enabled : R.string.disabled);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * 在页面停止使用之后
     */
    @Override
    public void onStop() {
        super.onStop();
        // Reads the switch state, not the config, so an unsaved toggle still counts. Without
        // "always show", the window plays its exit animation when the screen stops.
        // getDynamicWindow creates and caches an instance if none is held.
        if (!always_show_switch_item.getRightSwitch().isChecked()) {//如果窗口没有保持常驻，需要进行退场动画
            if (getDynamicWindow() != null) {
                getDynamicWindow().performExitAnimation();
            }
        }
    }

    @Override
    public void onStopTrackingTouch2(View view, SeekBar seekBar) {
        MyTool.printLog(TAG, "onStopTrackingTouch2:" + seekBar.getProgress());
        if (!this.isFinishing() && !this.isDestroyed()) {
            // Saves all geometry and zoom values when any drag ends, not only the dragged one.
            saveDynamicParam();
            if (R.id.font_size_increase_item == view.getId()){
                // Only a window already cached here reloads its font zoom rate. A preview then
                // plays, showing the window if needed, so the new size can be judged.
                if (null != window){
                    window.initFontZoomRate();
                }
                playTextAnim();
            }
        }
    }


    public void resetDynamicWindow() {
        try {
            // The switch may be null if setup failed in onCreate. In that case, or when the switch
            // is off, no restart happens. Failures are only logged.
            boolean isDynamic = dynamic_fruit_switch != null && dynamic_fruit_switch.isChecked();
            if (isDynamic) {
                DynamicWindow.restart(this);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }
}
