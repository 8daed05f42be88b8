/*
 * Lets the user set the achievement refresh interval with a seek bar. initData loads the saved
 * interval into the bar. On OK, the chosen value is raised to a floor of 20, saved to
 * AppBaseConfig and reported in a toast. The close tag and OK both end by dismissing the dialog,
 * but only OK saves.
 */
package com.sun.magic.widget.dialog.settings;

import android.content.Context;
import android.view.View;

import com.sun.cus.view.widget.MagicSeekBar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

/**
 * 刷新间隔配置窗口
 */
public class AchiRefreshIntervalDialog extends BaseDialog implements View.OnClickListener {

    private final String TAG = "AchiRefreshIntervalDialog";

    private MagicSeekBar refresh_interval_sb;

    public AchiRefreshIntervalDialog(Context context) {
        super(context);
        try {
            setTopContentView(R.layout.layout_dialog_achi_refresh_interval, true);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            refresh_interval_sb = findViewById(R.id.refresh_interval_sb);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        try {
            int interval = AppBaseConfig.getInstance(activity).getAchiRefreshInterval();
            // The stored interval is shown unchanged, even if it is below the floor that OK
            // enforces.
            refresh_interval_sb.setSeekBarProgress(interval);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.ok_btn) {
                int progress = refresh_interval_sb.getSeekBarProgress();
                // Values under 20 are raised to 20 before saving. For example, progress 5 is
                // stored and shown as 20, while progress 35 stays 35.
                if(progress < 20){
                    progress = 20;
                }
                AppBaseConfig.getInstance(activity).setAchiRefreshInterval(progress);
                MyTool.ToastTip(activity, activity.getString(R.string.achi_refresh_interval_current, progress));
            }
            // This runs for both the OK button and the close tag, so either one closes the dialog.
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
