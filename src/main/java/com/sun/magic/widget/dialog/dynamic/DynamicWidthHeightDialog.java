/*
 * A modal dialog with two seekbars that lets the user choose two integer pixel values, previews
 * them live on a text view, and hands them back through a callback. The constructor sets each
 * seekbar's maximum from the screen size and its starting value from the Intent extras.
 * onProgressChanged2 then resizes the preview as the bars move. onClick packs both progresses into
 * an Intent under "width" and "height" for the callback, together with reqType. When reqType is 4,
 * the same two bars set the preview's left and right padding instead of its width and height.
 */
package com.sun.magic.widget.dialog.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

/**
 * 更改长宽对话框
 */
public class DynamicWidthHeightDialog extends BaseDialog implements View.OnClickListener, LeftRightItemView.OnSeekBarChangeListener {
    private final String TAG = "DynamicWidthHeightDialog";
    /**
     * Returned to the callback unchanged; the value 4 switches the dialog into left/right margin
     * mode for both setup and preview.
     */
    private int reqType;
    private ResultCallBack callBack;
    private TextView title_tv;
    private TextView preview_tv;
    private LeftRightItemView width_item;
    private LeftRightItemView height_item;

    public DynamicWidthHeightDialog(Context context, Intent data, int reqType, ResultCallBack callBack) {
        super(context, data);
        this.callBack = callBack;
        this.reqType = reqType;
        try {
            setContentView(R.layout.layout_dialog_dynamic_width_height);
            setTopStyle();
            title_tv = findViewById(R.id.title_tv);
            preview_tv = findViewById(R.id.preview_tv);
            width_item = findViewById(R.id.width_item);
            height_item = findViewById(R.id.height_item);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            width_item.setOnSeekBarChangeListener(this);
            height_item.setOnSeekBarChangeListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            //max
            Point point = AppUtils.getDisplayMetrics(activity);
            // The maximum must be set before the initial progress below; otherwise SeekBar clamps
            // a saved value to its default maximum of 100. Example: a 1080-wide screen gives 540 >
            // 100, so max = min(1080, 2000) = 1080, while a 2560-wide screen gets 2000.
            if (point.x/2 > 100) {
                width_item.getSeekBar().setMax(Math.min(point.x, 2000));
            }
            // Unlike width, height is checked against the full screen height rather than half of
            // it.
            if (point.y > 100) {
                height_item.getSeekBar().setMax(Math.min(point.y, 2000));
            }
            if (data != null) {
                String title = data.getStringExtra(Intent.EXTRA_TITLE);
                if (title != null) {
                    title_tv.setText(title);
                }
                // A missing or zero extra leaves the bar at its default; SeekBar clamps a value
                // above the maximum to that maximum.
                int max_width = data.getIntExtra("width", 0);
                int max_height = data.getIntExtra("height", 0);
                if (max_width > 0) {
                    width_item.getSeekBar().setProgress(max_width);
                }
                if (max_height > 0) {
                    height_item.getSeekBar().setProgress(max_height);
                }
            }
            // Margin mode relabels the two items and gives the preview a minimum size, so the
            // padding change stays visible.
            if (4 == reqType) {
                preview_tv.setMinWidth(DensityUtils.dip2px2(context, 250));
                preview_tv.setMinHeight(DensityUtils.dip2px2(context, 50));
                width_item.setLeftText(context.getString(R.string.left_margin));
                height_item.setLeftText(context.getString(R.string.right_margin));
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Any click other than OK, such as the close tag, only dismisses. OK with a null callback
        // also just dismisses.
        if (i == R.id.ok_btn) {
            if (callBack != null) {
                int width = width_item.getSeekBar().getProgress();
                int height = height_item.getSeekBar().getProgress();
                Intent data = new Intent();
                data.putExtra("width", width);
                data.putExtra("height", height);
                // reqType travels with the "200" result so a shared callback can tell which
                // request finished.
                callBack.onRequestComplete(new Result("200", data), reqType);
            }
        }
        dismiss();
    }

    @Override
    public void onStopTrackingTouch2(View v_seek, SeekBar seek_bar) {
    }

    @Override
    public void onProgressChanged2(View v_seek, SeekBar seek_bar, int progress, boolean from_user) {
        int i = v_seek.getId();
        try {
            // Both bars are read whichever one moved, because setPadding replaces left and right
            // together.
            if (4 == reqType) {
                int left_mar = width_item.getSeekBar().getProgress();
                int right_mar = height_item.getSeekBar().getProgress();
                preview_tv.setPadding(left_mar, 0, right_mar, 0);
                return;
            }
            // The moved item's id picks the dimension, and the raw progress is applied as pixels.
            if (i == R.id.width_item) {
                preview_tv.setWidth(progress);
            } else if (i == R.id.height_item) {
                preview_tv.setHeight(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);
        }
    }

    private boolean isLoad;

    @Override
    public void show() {
        super.show();
        // Guards loadData so it runs only on the first show, not on later re-shows of the same
        // instance.
        if (!isLoad) {
            isLoad = true;
            loadData();
        }
    }

    private final void loadData() {

    }
}
