/*
 * Renders each MagicWidgetItem as a preview card with the item name below. The card shows either a
 * fixed image, or the item's layout inflated, made non-interactive, sized to its aspect ratio and
 * optionally scaled. getView sizes the container before scaling the inflated layout, because the
 * scale step reads that size. MagicWidgetGridAdapter also calls getView directly to create and
 * bind its rows, and itemMaxWidth caps the preview width.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.common.model.MagicWidgetItem;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.quickpay.R;

import java.util.List;

public class MagicWidgetListAdapter<T extends MagicWidgetItem> extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference: refreshData copies into this same list, so the list given to the
     * constructor is changed as well.
     */
    public List<T> dataList;
    private int itemMaxWidth = -1;

    public MagicWidgetListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MagicWidgetItem getItem(int index) {
        return dataList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshData(List<T> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else if (this.dataList != dataList) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    public void setItemMaxWidth(int maxWidth) {
        this.itemMaxWidth = maxWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder;
        // Child views are looked up once and stored in the tag, so a recycled convertView skips
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_list_view, parent, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.iwl_iv = convertView.findViewById(R.id.iwl_iv);
            myViewHolder.iwl_layout = convertView.findViewById(R.id.iwl_layout);
            myViewHolder.iwl_title_tv = convertView.findViewById(R.id.iwl_title_tv);
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        MagicWidgetItem item = getItem(position);
        try {
            // The image is chosen unless the item prefers its layout and has one. For example,
            // with both image and layout set and isPriorityLayout true, the layout is shown.
            if (item.getImgResId() != -1 && (!item.isPriorityLayout() || item.getLayoutResId() == -1)) {
                AppUtils.setViewVisibility(myViewHolder.iwl_layout, false);
                AppUtils.setViewVisibility(myViewHolder.iwl_iv, true);
                myViewHolder.iwl_iv.setImageResource(item.getImgResId());
            } else if (item.getLayoutResId() != -1) {
                AppUtils.setViewVisibility(myViewHolder.iwl_layout, true);
                AppUtils.setViewVisibility(myViewHolder.iwl_iv, false);
                applyLayoutPreviewSize(myViewHolder, item, parent);
                // Views left from a recycled row are removed before the new preview is added.
                if (myViewHolder.iwl_layout.getChildCount() > 0) {
                    myViewHolder.iwl_layout.removeAllViews();
                }
                View view = LayoutInflater.from(context).inflate(item.getLayoutResId(), null, false);
                if (view != null) {
                    disableViewInteraction(view);
                    applyLayoutPreviewScale(myViewHolder, item, view);
                    myViewHolder.iwl_layout.addView(view);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        myViewHolder.iwl_title_tv.setText(item.getItemName());
        return convertView;
    }

    public class MyViewHolder {
        ImageView iwl_iv;
        ViewGroup iwl_layout;
        TextView iwl_title_tv;
    }

    private void applyLayoutPreviewSize(MyViewHolder holder, MagicWidgetItem item, ViewGroup parent) {
        try {
            ViewGroup.LayoutParams params = holder.iwl_layout.getLayoutParams();
            int defaultHeightDp = 130;
            int fallbackHeight = DensityUtils.dip2px2(context, defaultHeightDp);
            float aspectRatio = item.getPreviewAspectRatio();
            // Without a positive aspect ratio, the preview fills the width at the fixed 130 dp
            // height.
            if (aspectRatio <= 0f) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = fallbackHeight;
                holder.iwl_layout.setLayoutParams(params);
                return;
            }

            int gridPadding = DensityUtils.dip2px2(context, 24);
            int availableWidth = parent.getWidth() - gridPadding;
            // Before layout, the parent width can be 0, so the display width minus 48 dp is used
            // as an estimate.
            if (availableWidth <= 0) {
                availableWidth = AppUtils.getDisplayWidth(context) - DensityUtils.dip2px2(context, 48);
            }
            if (itemMaxWidth > 0) {
                // When itemMaxWidth is set, it minus 24 dp also caps the width, kept at least 1
                // pixel.
                availableWidth = Math.min(availableWidth, Math.max(1, itemMaxWidth - DensityUtils.dip2px2(context, 24)));
            }

            // Width starts from the fixed height; if that is too wide, the width is capped and the
            // height shrinks to keep the ratio. Example: a 260 px fallback height with ratio 2.0
            // gives 520 px wide; with 352 px available, the box becomes 352 by 176.
            int targetWidth = (int) (fallbackHeight * aspectRatio);
            int targetHeight = fallbackHeight;
            if (targetWidth > availableWidth) {
                targetWidth = availableWidth;
                targetHeight = (int) (targetWidth / aspectRatio);
            }

            params.width = targetWidth;
            params.height = targetHeight;
            holder.iwl_layout.setLayoutParams(params);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private void applyLayoutPreviewScale(MyViewHolder holder, MagicWidgetItem item, View view) {
        try {
            float scale = item.getPreviewScale();
            float aspectRatio = item.getPreviewAspectRatio();
            // A scale of 1, or an unset ratio or scale, leaves the view with the sizing addView
            // gives it.
            if (aspectRatio <= 0f || scale <= 0f || scale == 1f) {
                return;
            }
            ViewGroup.LayoutParams containerParams = holder.iwl_layout.getLayoutParams();
            // A MATCH_PARENT (-1) width or a zero size gives no fixed box to scale into.
            if (containerParams.width <= 0 || containerParams.height <= 0) {
                return;
            }
            // The view is laid out at the container size divided by scale, then scaled by that
            // factor, so it draws at the container size. For example, a 352 by 176 box at scale
            // 0.5 lays out 704 by 352 and shows centered at 352 by 176.
            int logicalWidth = Math.round(containerParams.width / scale);
            int logicalHeight = Math.round(containerParams.height / scale);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(logicalWidth, logicalHeight, android.view.Gravity.CENTER);
            view.setLayoutParams(params);
            view.setScaleX(scale);
            view.setScaleY(scale);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    private void disableViewInteraction(View view) {
        try {
            // Turning off clicks, long clicks and focus across the whole tree keeps the preview's
            // own views from taking touches, so those touches reach the row's click handling.
            view.setEnabled(false);
            view.setClickable(false);
            view.setLongClickable(false);
            view.setFocusable(false);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    disableViewInteraction(viewGroup.getChildAt(i));
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }
}
