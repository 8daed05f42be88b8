/*
 * Shows a bottom sheet with four publish-type choices and a cancel button. Tapping a choice passes
 * the tapped view's id to the caller's listener and closes the sheet, and cancel only closes it.
 * show() opens the sheet fully expanded. Errors in building, clicking or showing are passed to
 * AppUtils.doException.
 */
package com.sun.magic.widget.dialog.club;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.content.Context;
import android.view.View;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.quickpay.R;

public class PublishResourceTypeDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Optional callback; it may be null, and clicks then just close the sheet.
     */
    private final OnPublishTypeClickListener listener;
    
    public interface OnPublishTypeClickListener {
        /**
         * typeId is the resource id of the tapped layout, so callers compare it with R.id values
         * such as publish_widget_layout.
         */
        void onPublishTypeClick(int typeId);
    }
    
    public PublishResourceTypeDialog(Context context, OnPublishTypeClickListener listener) {
        super(context);
        this.listener = listener;
        
        try {
            setContentView(R.layout.dialog_publish_resource_type);
            clearDefaultBg(); // 移除默认背景
            
            // 初始化视图
            findViewById(R.id.publish_widget_layout).setOnClickListener(this);
            findViewById(R.id.publish_widget_group_layout).setOnClickListener(this);
            findViewById(R.id.publish_wallpaper_layout).setOnClickListener(this);
            findViewById(R.id.publish_fan_screen_layout).setOnClickListener(this);
            findViewById(R.id.cancel_btn).setOnClickListener(this);
            
        } catch (Exception e) {
            // The context argument is used here to report errors; the other handlers use activity.
            AppUtils.doException(context, TAG, e);
        }
    }
    
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.cancel_btn) {
                dismiss();
            } else {
                if (listener != null) {
                    listener.onPublishTypeClick(id);
                }
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    @Override
    public void show() {
        try {
            // The behavior is changed only after super.show(); skipCollapsed makes the sheet skip
            // the collapsed state, and it opens fully expanded.
            super.show();
            // 设置BottomSheetBehavior
            getBehavior().setSkipCollapsed(true);
            // 3: expanded state
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
