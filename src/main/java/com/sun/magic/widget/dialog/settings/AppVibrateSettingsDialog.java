/*
 * Edits touch-feedback vibration: an on/off switch plus a duration bar and an intensity bar, all
 * loaded from AppBaseConfig in initData. The test button vibrates with the current bar values
 * without saving them. OK saves the switch and both values, then dismisses. Reset immediately
 * saves the defaults (off, 50, -1) and calls initData again so the controls show them. Any other
 * registered click, which is the close tag, just dismisses without saving.
 */
package com.sun.magic.widget.dialog.settings;

import android.content.Context;
import android.view.View;

import com.sun.cus.view.LeftRightItemView;
import com.sun.cus.view.widget.MagicSeekBar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.apps.AppVibrateUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

/**
 * 设置触摸反馈震动配置窗口
 */
public class AppVibrateSettingsDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = "AppVibrateSettingsDialog";

    private LeftRightItemView enable_vibration_sw_item;
    private MagicSeekBar vibration_duration_sb_item, vibration_intensity_sb_item;

    public AppVibrateSettingsDialog(Context context) {
        super(context);
        try {
            setTopContentView(R.layout.layout_dialog_app_vibrate_settings, true);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.test_btn).setOnClickListener(this);
            findViewById(R.id.reset_btn).setOnClickListener(this);
            enable_vibration_sw_item = findViewById(R.id.enable_vibration_sw_item);
            vibration_duration_sb_item = findViewById(R.id.vibration_duration_sb_item);
            vibration_intensity_sb_item = findViewById(R.id.vibration_intensity_sb_item);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        AppBaseConfig appBaseConfig = AppBaseConfig.getInstance(activity);
        enable_vibration_sw_item.setRightSwitch(appBaseConfig.isTouchFeedback());
        vibration_duration_sb_item.setSeekBarProgress(appBaseConfig.getTouchFeedbackDuration());
        vibration_intensity_sb_item.setSeekBarProgress(appBaseConfig.getTouchFeedbackIntensity());

    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // OK and Test share the step that reads and converts the bar values, so a test uses
            // exactly what OK would save.
            if (id == R.id.ok_btn || id == R.id.test_btn) {
                int progress = vibration_duration_sb_item.getSeekBarProgress();
                int intensity = vibration_intensity_sb_item.getSeekBarProgress();
                // An intensity of 0 is turned into -1, the same value reset stores as its default.
                // So a bar at 0 is saved or tested as -1, never as 0.
                if(intensity == 0){
                    intensity = -1;
                }
                if(id == R.id.test_btn){
                    MyTool.vibrate(activity, progress, intensity);
                }else {
                    boolean isChecked = enable_vibration_sw_item.getRightSwitch().isChecked();
                    // The switch state is saved only on OK, and the duration is taken straight
                    // from the bar.
                    AppBaseConfig.getInstance(activity).setTouchFeedback(isChecked, progress, intensity);
                    AppVibrateUtils.clearVibrateAuto();
                    dismiss();
                }
            } else if (id == R.id.reset_btn) {
                // Reset writes to the config right away, without needing OK, and stays open.
                // initData then reloads the switch and both bars from the new values.
                AppBaseConfig.getInstance(activity).setTouchFeedback(false, 50, -1);
                initData();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
