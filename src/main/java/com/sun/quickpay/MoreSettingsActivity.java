/*
 * Shows switches for the stored app settings and writes each one back as soon as it flips.
 * onCreate runs initView, initData and initEvent in that order, so the switches are loaded with
 * their saved values before any listener is attached. Loading therefore does not write the values
 * back. onCheckedChanged then persists only the switch that changed, matched by view id. Setup
 * errors go to AppUtils.doException instead of ending the activity.
 */
package com.sun.quickpay;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.quickpay.configs.AppConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

/**
 * 更多设置：小组件点击、锁屏、开机刷新、背景与动图等开关。
 */
public class MoreSettingsActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private final String TAG = "MoreSettingsActivity";

    private CompoundButton ms_click_edit_sw;
    private CompoundButton ms_accessibility_lock_sw;
    private CompoundButton ms_boot_refresh_sw;
    private CompoundButton ms_hidden_bg_sw;
    private CompoundButton ms_img_click_anim_sw;
    private CompoundButton ms_always_gif_sw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_settings);
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        ms_click_edit_sw = findViewById(R.id.ms_click_edit_sw);
        ms_accessibility_lock_sw = findViewById(R.id.ms_accessibility_lock_sw);
        ms_boot_refresh_sw = findViewById(R.id.ms_boot_refresh_sw);
        ms_hidden_bg_sw = findViewById(R.id.ms_hidden_bg_sw);
        ms_img_click_anim_sw = findViewById(R.id.ms_img_click_anim_sw);
        ms_always_gif_sw = findViewById(R.id.ms_always_gif_sw);
    }

    @Override
    public void initData() {
        // Each switch shows the value AppConfig has stored, read again every time the activity is
        // created.
        ms_click_edit_sw.setChecked(AppConfig.getIsClickEditWidget(this));
        ms_accessibility_lock_sw.setChecked(AppConfig.getIsAccessibilityLock(this));
        ms_boot_refresh_sw.setChecked(AppConfig.getIsBootStartRefresh(this));
        ms_hidden_bg_sw.setChecked(AppConfig.getIsHiddenBackground(this));
        ms_img_click_anim_sw.setChecked(AppConfig.getIsPlayImgClickAnim(this));
        ms_always_gif_sw.setChecked(AppConfig.getIsAlwaysPlayGif(this));
    }

    @Override
    public void initEvent() {
        ms_click_edit_sw.setOnCheckedChangeListener(this);
        ms_accessibility_lock_sw.setOnCheckedChangeListener(this);
        ms_boot_refresh_sw.setOnCheckedChangeListener(this);
        ms_hidden_bg_sw.setOnCheckedChangeListener(this);
        ms_img_click_anim_sw.setOnCheckedChangeListener(this);
        ms_always_gif_sw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // All six switches share this listener, and an id that matches none of them is ignored.
        int id = button.getId();
        if (id == R.id.ms_click_edit_sw) {
            // Saved before the provider's field is reset, so its next read finds the new value.
            AppConfig.persistIsClickEditWidget(isChecked, this);
            // 小组件点击时重新读取该设置
            MagicWidgetWidgetProvider.isClickEdit = null;
        } else if (id == R.id.ms_accessibility_lock_sw) {
            AppConfig.persistIsAccessibilityLock(isChecked, this);
        } else if (id == R.id.ms_boot_refresh_sw) {
            AppConfig.persistIsBootStartRefresh(isChecked, this);
        } else if (id == R.id.ms_hidden_bg_sw) {
            AppConfig.persistIsHiddenBackground(isChecked, this);
        } else if (id == R.id.ms_img_click_anim_sw) {
            AppConfig.persistIsPlayImgClickAnim(isChecked, this);
        } else if (id == R.id.ms_always_gif_sw) {
            // Takes the context first and the flag second, the opposite order to the persist calls
            // above.
            AppConfig.setIsAlwaysPlayGif(this, isChecked);
        }
    }
}
