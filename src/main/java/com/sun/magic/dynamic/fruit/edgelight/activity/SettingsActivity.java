/*
 * Runs the edge-light settings screen: permission status rows, the notification edge light switch,
 * its app list and duration, screen wake-up, music flash status, and the unlock flash switch and
 * theme. onCreate calls initView, initData and initEvent in that order. Views are bound first,
 * then filled from the EdgeLightConfig singleton, and only then given listeners. Each user change
 * is written straight into EdgeLightConfig. The picked app list returns through onActivityResult
 * and the unlock theme through onRequestComplete, while onResume re-reads the permission states so
 * they are current after the user returns from system settings.
 */
package com.sun.magic.dynamic.fruit.edgelight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.sun.appusage.AppUsageSettingsActivity;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NoticeCommUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StatusBarUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.dynamic.fruit.BaseWindow;
import com.sun.magic.dynamic.fruit.edgelight.config.EdgeLightConfig;
import com.sun.magic.dynamic.fruit.edgelight.database.ThemeDataBase;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.dialog.dynamic.AppCustomSettingDialog;
import com.sun.magic.widget.dialog.dynamic.DynamicMusicSpectrumConfigDialog;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import java.util.ArrayList;

/**
 * One instance acts as click, switch and seek-bar listener for all rows, so each callback tells
 * rows apart by the view id it receives.
 */
public class SettingsActivity extends BaseCompatActivity implements View.OnClickListener, LeftRightItemView.OnCheckedChangeListener, LeftRightItemView.OnSeekBarChangeListener {
    private final String TAG = SettingsActivity.class.getSimpleName();

    private LeftRightItemView suspended_window_per_item, notice_per_item, // 灵动悬浮窗权限,通知权限
            accessibility_per_item, // 辅助功能
            enabled_notice_edge_item, // 启用通知边灯
            notice_edge_light_app_item, notice_edge_light_theme_item, // 通知边灯应用
            notice_edge_light_duration_item, // 通知边灯时长
            light_up_the_screen_item, // 通知亮屏
            music_flash_item, // 音乐闪光
            enabled_unlock_flash_item, unlock_flash_theme_item; // 解锁灯

    /**
     * CHOOSE_NOTICE_APP_CODE is an activity request code checked in onActivityResult.
     * REQ_TYPE_CHOOSE_UNLOCK_THEME is a request type passed to ThemeActivity.startChoose and
     * checked in onRequestComplete.
     */
    private final int CHOOSE_NOTICE_APP_CODE = 10, REQ_TYPE_CHOOSE_UNLOCK_THEME = 20;

    /**
     * Cached copies of the stored package list and display names; noticeApps is handed to the app
     * chooser as its current selection.
     */
    private String noticeApps, noticeAppNames;

    @Override
    public void initView() {
        super.initView();
        initMaterialToolbar();
        suspended_window_per_item = findViewById(R.id.suspended_window_per_item);
        notice_per_item = findViewById(R.id.notice_per_item);
        accessibility_per_item = findViewById(R.id.accessibility_per_item);
        enabled_notice_edge_item = findViewById(R.id.enabled_notice_edge_item);
        notice_edge_light_app_item = findViewById(R.id.notice_edge_light_app_item);
        notice_edge_light_theme_item = findViewById(R.id.notice_edge_light_theme_item);
        notice_edge_light_duration_item = findViewById(R.id.notice_edge_light_duration_item);
        light_up_the_screen_item = findViewById(R.id.light_up_the_screen_item);
        music_flash_item = findViewById(R.id.music_flash_item);
        enabled_unlock_flash_item = findViewById(R.id.enabled_unlock_flash_item);
        unlock_flash_theme_item = findViewById(R.id.unlock_flash_theme_item);
        // The accessibility row is hidden on the global channel; its listener is still attached in
        // initEvent.
        if (ChannelUtils.isGlobalVersion()) {
            AppUtils.setViewVisibility(accessibility_per_item, false);
        }
    }

    @Override
    public void initData() {
        EdgeLightConfig config = EdgeLightConfig.getInstance(this);
        noticeApps = config.getAppNoticePkg();
        noticeAppNames = config.getAppNoticeName();
        // An empty name list shows the "not set and must set" hint instead of a blank value.
        notice_edge_light_app_item.setRightText(StringUtils.isEmpty(noticeAppNames) ?
                getString(R.string.not_set_and_must_set) : StringUtils.trim(noticeAppNames));
        enabled_notice_edge_item.setRightSwitch(config.isEnabledNoticeEdge());
        light_up_the_screen_item.setRightSwitch(config.getAppNoticeIsLightScreen());
        notice_edge_light_duration_item.setSeekBarProgress(config.getAppNoticeEdgeDuration());
        // Music flash state comes from DynamicConfig, not EdgeLightConfig, so it is refreshed
        // separately here and in onResume.
        updateMusicFlashStatus();
        enabled_unlock_flash_item.setRightSwitch(config.isUnlockFlashEnabled());
        // A stored id of -1 skips the database lookup and shows the "no select" text.
        updateUnlockFlashThemeText(config.getUnlockFlashThemeId());
    }

    @Override
    public void initEvent() {
        suspended_window_per_item.setOnClickListener(this);
        notice_per_item.setOnClickListener(this);
        accessibility_per_item.setOnClickListener(this);
        notice_edge_light_app_item.setOnClickListener(this);
        notice_edge_light_theme_item.setOnClickListener(this);
        music_flash_item.setOnClickListener(this);
        unlock_flash_theme_item.setOnClickListener(this);
        // Switch and seek-bar listeners are attached after initData has set the initial states, so
        // loading those values does not go back through onCheckedChanged2.
        enabled_notice_edge_item.setSwitchOnCheckedChangeListener(this);
        light_up_the_screen_item.setSwitchOnCheckedChangeListener(this);
        enabled_unlock_flash_item.setSwitchOnCheckedChangeListener(this);
        notice_edge_light_duration_item.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permission states are read on every resume because the user may have changed them in
        // system settings since the last visit.
        suspended_window_per_item.setRightText(AppUtils.isOverlayWindow(this) ? R.string.enabled : R.string.disabled);
        notice_per_item.setRightText(NoticeCommUtils.getInstance(this).isNotificationListenersEnabled() ? R.string.enabled
                : R.string.disabled);
        accessibility_per_item.setRightText(BaseWindow.isAccessibility(this) ? R.string.enabled : R.string.disabled);
        updateMusicFlashStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is used; a cancelled chooser leaves both the cached fields
        // and the stored config unchanged.
        if (requestCode == CHOOSE_NOTICE_APP_CODE && resultCode == RESULT_OK && data != null) {
            try {
                // The chooser returns packages in "filterApps" and labels in "filterNames". Both
                // are trimmed and kept in the fields so the next chooser launch starts from this
                // selection.
                noticeApps = StringUtils.trim(data.getStringExtra("filterApps"));
                noticeAppNames = StringUtils.trim(data.getStringExtra("filterNames"));
                MyTool.debug(TAG, "noticeApps:" + noticeApps);
                MyTool.debug(TAG, "noticeAppNames:" + noticeAppNames);
                notice_edge_light_app_item.setRightText(noticeAppNames);
                EdgeLightConfig config = EdgeLightConfig.getInstance(this);
                config.setAppNoticePkg(noticeApps);
                config.setAppNoticeName(noticeAppNames);
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.suspended_window_per_item) {
                // goOverlayWindowSetting returns false when the settings page could not be opened,
                // and an alert is shown instead.
                if (!AppUtils.goOverlayWindowSetting(this)) {
                    MyTool.showAltDialog(this, 1, getString(R.string.unable_to_open_overlay_per));
                }
            } else if (id == R.id.notice_per_item) {
                if (!NoticeCommUtils.getInstance(this).goNotificationAccessSetting()) {
                    MyTool.showAltDialog(this, 1, getString(R.string.unable_open_notice_listener));
                }
            } else if (id == R.id.accessibility_per_item) {
                // The system accessibility page lists every service, so a toast first tells the
                // user which entry to switch on.
                MyTool.ToastLongTip(this, getString(R.string.please_find_and_open_for, getString(R.string.accessibility_dynamic)));
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.putExtra("package", getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 101 is not checked in onActivityResult; the row's status is updated
                // by onResume when the user comes back.
                startActivityForResult(intent, 101);
            } else if (id == R.id.notice_edge_light_app_item) {
                // The chooser is started with CHOOSE_NOTICE_APP_CODE so its result reaches
                // onActivityResult, and with the current package list as the preselection.
                AppUsageSettingsActivity.start(this, CHOOSE_NOTICE_APP_CODE, 2, noticeApps);
            } else if (id == R.id.notice_edge_light_theme_item) {
                EdgeLightConfig config = EdgeLightConfig.getInstance(this);
                // Reads the stored list rather than the field. Theme settings are refused with a
                // hint until at least one app has been chosen.
                String appPkgs = config.getAppNoticePkg();
                if (StringUtils.isEmpty(appPkgs)) {
                    MyTool.ToastLongTip(this, getString(R.string.please_add_first_for, getString(R.string.notice_edge_light_app)));
                    return;
                }
                Intent intent = new Intent();
                // The stored package string is split into a list and wrapped in an ArrayList, the
                // type putStringArrayListExtra requires.
                intent.putStringArrayListExtra("pkgList",
                        new ArrayList<>(ListUtils.toStringList(appPkgs)));
                new AppCustomSettingDialog(this, intent).show();
            } else if (id == R.id.music_flash_item) {
                DynamicMusicSpectrumConfigDialog dialog = new DynamicMusicSpectrumConfigDialog(this);

                // The dialog can change the spectrum setting, so the row's status is re-read when
                // it closes.
                dialog.setOnDismissListener(dialogInterface -> {
                    refreshMusicFlashStatus(dialogInterface);
                });
                dialog.show();
            } else if (id == R.id.unlock_flash_theme_item) {
                // The ResultCallReceiver supplies a broadcast action for ThemeActivity; the chosen
                // theme comes back through onRequestComplete with REQ_TYPE_CHOOSE_UNLOCK_THEME.
                String action = new ResultCallReceiver(this, this, "com.sun.quickpay.RESULT_BROADCAST.", true, getClass())
                        .getAction();
                ThemeActivity.startChoose(this, action, REQ_TYPE_CHOOSE_UNLOCK_THEME);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The dialog argument is unused. The method only wraps the refresh so an exception from it is
     * routed to AppUtils.doException instead of escaping the dismiss callback.
     */
    private void refreshMusicFlashStatus(DialogInterface dialogInterface) {
        try {
            updateMusicFlashStatus();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Left empty: the duration is saved only when the user releases the slider, in
     * onStopTrackingTouch2.
     */
    @Override
    public void onProgressChanged2(View view, SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch2(View view, SeekBar seekBar) {
        // Ignores callbacks that arrive while the activity is finishing or already destroyed.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        int viewId = view.getId();
        try {
            int progress = seekBar.getProgress();
            if (viewId == R.id.notice_edge_light_duration_item) {
                // A progress of 0 is not saved, so releasing the slider at 0 keeps the previous
                // duration in config even though the bar shows 0.
                if (progress > 0) {
                    EdgeLightConfig.getInstance(this).setAppNoticeEdgeDuration(progress);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged2(View view, CompoundButton buttonView, boolean isChecked) {
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        int viewId = view.getId();
        try {
            if (viewId == R.id.light_up_the_screen_item) {
                EdgeLightConfig.getInstance(this).setAppNoticeIsLightScreen(isChecked);
            } else if (viewId == R.id.enabled_notice_edge_item) {
                if (isChecked) {
                    // Notification edge light needs both the overlay permission and notification
                    // listener access. If either is missing, a warning names both, the switch is
                    // turned back off and nothing is stored.
                    if (!AppUtils.isOverlayWindow(this)
                            || !NoticeCommUtils.getInstance(this).isNotificationListenersEnabled()) {
                        DialogUtils.showWarn(this, getString(R.string.please_open_for, getString(R.string.suspended_window_per) + "、"
                                + getString(R.string.notice_access_per)));
                        enabled_notice_edge_item.setRightSwitch(false);
                        return;
                    }
                }
                EdgeLightConfig config = EdgeLightConfig.getInstance(this);
                // The enabled state is saved even when no apps are set; in that case a toast asks
                // the user to choose them.
                config.setIsEnabledNoticeEdge(isChecked);
                if (isChecked) {
                    String appPkgs = config.getAppNoticePkg();
                    if (StringUtils.isEmpty(appPkgs)) {
                        MyTool.ToastLongTip(this, R.string.please_set_edge_notice_app);
                    }
                }
            } else if (viewId == R.id.enabled_unlock_flash_item) {
                if (isChecked) {
                    // Unlock flash needs only the overlay permission, not notification access.
                    if (!AppUtils.isOverlayWindow(this)) {
                        DialogUtils.showWarn(this, getString(R.string.please_open_for, getString(R.string.suspended_window_per)));
                        enabled_unlock_flash_item.setRightSwitch(false);
                        return;
                    }
                }
                EdgeLightConfig.getInstance(this).setUnlockFlashEnabled(isChecked);
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status bar is requested before super.onCreate and before the layout is
        // inflated.
        StatusBarUtil.setTranslucent(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge_settings);
        try {
            initView();
            initData();
            // An exception in any init step is passed to AppUtils.doException, and the steps after
            // it do not run.
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        super.onRequestComplete(result, reqType);
        if (reqType == REQ_TYPE_CHOOSE_UNLOCK_THEME) {
            // A null result for this request type is ignored, leaving the stored theme unchanged.
            if (result == null) return;
            try {
                if (result.isSucceed()) {
                    // The message of a successful result is read as an Intent. Its "id" extra
                    // defaults to -1, and -1 is treated as "no theme" and not saved.
                    Intent data = (Intent) result.getMessage();
                    int themeId = data.getIntExtra("id", -1);
                    MyTool.printLog(TAG, "unlock flash theme id:" + themeId);
                    if (themeId != -1) {
                        EdgeLightConfig.getInstance(this).setUnlockFlashThemeId(themeId);
                        updateUnlockFlashThemeText(themeId);
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * 刷新音乐闪光状态
     */
    private void updateMusicFlashStatus() {
        DynamicConfig instance = DynamicConfig.getInstance(this);
        music_flash_item.setRightText(instance.isDynamicSpectrum() ? R.string.enabled : R.string.disabled);
    }

    /**
     * 更新解锁闪光主题文本字符
     *
     * @param themeId 主题id
     */
    private void updateUnlockFlashThemeText(int themeId) {
        // Resolves the label: -1 skips the database, and a missing theme or empty title falls back
        // to the "no select" text.
        Theme theme = null;
        if (themeId != -1) {
            ThemeDataBase themeDb = ThemeDataBase.getInstance(this);
            theme = themeDb.getById(themeId);
        }
        String title = theme == null ? null : theme.getTitle();
        unlock_flash_theme_item.setRightText(StringUtils.isEmpty(title) ? getString(R.string.no_select) : title);
    }
}
