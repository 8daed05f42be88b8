/*
 * Shows widget configuration items in a list. Each row has a preview, a coloured accent strip, a
 * title with an optional description, and an optional checkbox. The preview is a preview file, a
 * drawable resource or an inflated layout, chosen by which of the item's fields are set. Checkbox
 * clicks go through onClick to setCheck, which toggles the check flag on the item and caps how
 * many items may be checked at once. The category-to-colour map fills in as rows are drawn, so the
 * first category seen takes the first accent colour, the next takes the second, and so on.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.graphics.Bitmap;
import com.sun.common.model.MagicWidgetConfigItem;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/**
 * Manage my widget
 *
 */
public class ManageWidgetListAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = ManageWidgetListAdapter.class.getSimpleName();
    private final Context context;
    /**
     * The adapter's own list, but it holds the same item objects as the caller's list, so check
     * flags set here are visible through the caller's references too.
     */
    public final List<MagicWidgetConfigItem> dataList;
    private final boolean isChoose;
    private final boolean isMultiple;
    /**
     * Always at least 1, because the constructor clamps it.
     */
    private final int maxSelectNum;
    /**
     * Read from R.dimen.widget_padding. Used as the corner radius of the layout preview and as the
     * base for the image rounding radius.
     */
    private final int radius;// 背景圆角

    /**
     * 分类与强调色的映射，保证同一分类颜色一致
     */
    private final Map<String, Integer> categoryColorMap = new LinkedHashMap<>();

    /**
     * 强调色数组，对应 colors.xml 中 mw_accent_* 颜色
     */
    private static final int[] ACCENT_COLORS = {
            R.color.mw_accent_blue,
            R.color.mw_accent_purple,
            R.color.mw_accent_yellow,
            R.color.mw_accent_green,
            R.color.mw_accent_pink,
            R.color.mw_accent_orange,
    };

    public ManageWidgetListAdapter(Context context, List<MagicWidgetConfigItem> dataList, boolean isChoose, boolean isMultiple) {
        // Integer.MAX_VALUE leaves the number of checked items effectively unlimited.
        this(context, dataList, isChoose, isMultiple, Integer.MAX_VALUE);
    }

    public ManageWidgetListAdapter(Context context, List<MagicWidgetConfigItem> dataList, boolean isChoose, boolean isMultiple, int maxSelect) {
        // The caller's list is copied, so later changes to that list do not affect the rows; a
        // null or empty list gives an empty adapter.
        this.dataList = new ArrayList<>();
        this.context = context;
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList.addAll(dataList);
        }
        this.isChoose = isChoose;
        this.isMultiple = isMultiple;
        // A limit of zero or below becomes 1, so at least one item can always be checked.
        this.maxSelectNum = Math.max(1, maxSelect);
        this.radius = DensityUtils.getDimensionInt(context, R.dimen.widget_padding);

        // 圆角变换器
        int imageRadios = (int) (this.radius * 0.43);
        // The rounding radius is 43% of the padding radius, truncated: a radius of 20 px gives 8
        // (from 8.6). CenterCrop runs first so the corners are cut on the cropped bitmap. The
        // field is assigned here although it is declared further down.
        this.ROUNDED_TRANSFORMATION = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(imageRadios));// 圆角处理
    }

    /**
     * Scans the whole list on each call; setCheck calls it only when an item is about to be
     * checked.
     */
    private int getCheckedCount() {
        int count = 0;
        for (MagicWidgetConfigItem item : dataList) {
            if (item.isCheck()) count++;
        }
        return count;
    }

    /**
     * Filters the list passed in, not the adapter's own list; null or empty input gives an empty
     * result.
     */
    public List<MagicWidgetConfigItem> getCheckData(List<MagicWidgetConfigItem> list) {
        List<MagicWidgetConfigItem> userCustomDataList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (MagicWidgetConfigItem item : list) {
                if (item.isCheck()) {
                    userCustomDataList.add(item);
                }
            }
        }
        return userCustomDataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MagicWidgetConfigItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MagicWidgetConfigItem item = getItem(position);
        MyViewHolder holder = null;
        // A recycled row is reused only if it already carries a holder. Corner rounding is set
        // only when a row is first inflated, because it stays on the view when the row is
        // recycled.
        if (convertView != null && convertView.getTag() != null) {
            holder = (MyViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_widget_list_view, parent, false);
            holder = new MyViewHolder();
            holder.item_cb = convertView.findViewById(R.id.item_cb);
            holder.iwl_iv = convertView.findViewById(R.id.iwl_iv);
            holder.iwl_layout = convertView.findViewById(R.id.iwl_layout);
            holder.iwl_title_tv = convertView.findViewById(R.id.iwl_title_tv);
            holder.iwl_desc_tv = convertView.findViewById(R.id.iwl_desc_tv);
            holder.iwl_category_tv = convertView.findViewById(R.id.iwl_category_tv);
            holder.item_layout = convertView.findViewById(R.id.item_layout);
            holder.iwl_color_strip = convertView.findViewById(R.id.iwl_color_strip);
            convertView.setTag(holder);

            // 设置圆角背景
            ViewUtils viewUtils = ViewUtils.getInstance();
            int corner = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
            viewUtils.setRoundedCornersView(holder.item_layout, corner);
            int padding = this.radius;
            // A radius of zero leaves the layout preview with square corners.
            if (padding > 0) {
                viewUtils.setRoundedCornersView(holder.iwl_layout, padding);
            }
        }

        // 根据分类设置强调色条
        try {
            String category = item.getCategory();
            int colorIndex;
            if (category != null && !category.isEmpty()) {
                // A category seen for the first time takes the next index in order of first
                // appearance, wrapping after six: the seventh distinct category gets 6 % 6 = 0 and
                // shares the first colour. Entries are never removed, so they persist across
                // refreshData.
                Integer cached = categoryColorMap.get(category);
                if (cached == null) {
                    cached = categoryColorMap.size() % ACCENT_COLORS.length;
                    categoryColorMap.put(category, cached);
                }
                colorIndex = cached;
            } else {
                // 无分类时使用 widgetId 哈希确保同一 widget 颜色稳定
                Integer widgetId = item.getWidgetId();
                if (widgetId != null) {
                    // Masking clears the sign bit so the modulo is never negative.
                    // Integer.hashCode is the value itself, so a widgetId of 14 gives 14 % 6 = 2,
                    // the third accent colour.
                    colorIndex = (widgetId.hashCode() & 0x7FFFFFFF) % ACCENT_COLORS.length;
                } else {
                    // This fallback ties the colour to the row position, so it can change when the
                    // list order changes.
                    colorIndex = position % ACCENT_COLORS.length;
                }
            }
            int accentColor = MyTool.getColor(context, ACCENT_COLORS[colorIndex]);
            holder.iwl_color_strip.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        String previewImgPath = item.getPreviewImgPath();
        DiskCacheStrategy options = DiskCacheStrategy.NONE;
        // A path longer than three characters counts as a preview file; a shorter path falls
        // through to the resource branches.
        if (previewImgPath != null && previewImgPath.length() > 3) {
            // Always false in this branch, so the image is shown and the layout container is
            // hidden.
            boolean isLayoutRes = false;
            AppUtils.setViewVisibility(holder.iwl_layout, isLayoutRes);
            AppUtils.setViewVisibility(holder.iwl_iv, !isLayoutRes);
            MagicFile mgFile = MagicFile.getMagicFile(context, previewImgPath);
            // When the file is missing, the drawable resource is loaded without rounding and
            // without disk caching.
            if (!mgFile.exists() || !mgFile.isFile()) {//文件是否存在
                if (item.getImgResId() != -1) {
                    Glide.with(context).load(item.getImgResId()).diskCacheStrategy(options).into(holder.iwl_iv);
                }
            } else {
                try {
                    // 圆角主要设置属性
                    Glide.with(context).load(previewImgPath).transform(ROUNDED_TRANSFORMATION).into(holder.iwl_iv);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    if (item.getImgResId() != -1) {
                        Glide.with(context).load(item.getImgResId()).transform(ROUNDED_TRANSFORMATION)
                                .diskCacheStrategy(options).into(holder.iwl_iv);
                    }
                }
            }
        } else if (item.getImgResId() != -1 && (!item.isPriorityLayout() || item.getLayoutResId() == -1)) {
            // Reached when there is a drawable and either the item does not prefer its layout or
            // it has no layout id.
            AppUtils.setViewVisibility(holder.iwl_layout, false);
            AppUtils.setViewVisibility(holder.iwl_iv, true);
            Glide.with(context).load(item.getImgResId()).diskCacheStrategy(options).into(holder.iwl_iv);
        } else if (item.getLayoutResId() != -1) {
            AppUtils.setViewVisibility(holder.iwl_layout, true);
            AppUtils.setViewVisibility(holder.iwl_iv, false);
            // Removes views added when the row showed an earlier item, so the previews do not
            // stack up.
            if(holder.iwl_layout.getChildCount() > 0){
                holder.iwl_layout.removeAllViews();
            }
            // Inflated with a null root, so the layout's root attaches without layout params from
            // a parent.
            View view = LayoutInflater.from(context).inflate(item.getLayoutResId(), null, false);
            if (view != null) {
                holder.iwl_layout.addView(view);
            }
        }
        // In choose mode, when both timestamps exist, the description shows a date. An item_status
        // of "1" uses the creation time with the "added" string; any other status uses the update
        // time with the "deleted" string.
        if (isChoose && item.getCreatetime() != null && item.getUpdatetime() != null) {
            holder.iwl_title_tv.setText(StringUtils.emptyString(item.getItemName()));
            holder.iwl_desc_tv.setText(
                    "1".equals(item.getItem_status()) ? context.getString(R.string.widget_add_to_for,
                    LocaleDateFormatUtils.formatDateTime(item.getCreatetime().longValue()))
                            : context.getString(R.string.widget_delete_to_for,
                            LocaleDateFormatUtils.formatDateTime(item.getUpdatetime().longValue())
                    ));
            AppUtils.setViewVisibility(holder.iwl_desc_tv, true);
            AppUtils.setViewVisibility(holder.iwl_category_tv, false);
        } else {
            // 处理 itemName 中可能包含的 " - " 分隔符
            String itemName = item.getItemName();
            // Splits on the first " - " only. "Clock - Digital - Dark" gives the title "Clock" and
            // the description "Digital - Dark"; the +3 skips the separator.
            if (itemName != null && itemName.contains(" - ")) {
                int separatorIndex = itemName.indexOf(" - ");
                String titlePart = itemName.substring(0, separatorIndex);
                String descPart = itemName.substring(separatorIndex + 3);
                holder.iwl_title_tv.setText(titlePart);
                holder.iwl_desc_tv.setText(descPart);
                AppUtils.setViewVisibility(holder.iwl_desc_tv, true);
            } else {
                holder.iwl_title_tv.setText(itemName);
                AppUtils.setViewVisibility(holder.iwl_desc_tv, false);
            }
        }
        // The position tag is what onClick reads. Both the tag and the listener are set only in
        // multiple mode.
        if (isMultiple) {
            holder.item_cb.setChecked(item.isCheck);
            holder.item_cb.setTag(position);
            holder.item_cb.setOnClickListener(this);
        }
        AppUtils.setViewVisibility(holder.item_cb, isMultiple);
        return convertView;
    }

    private final Transformation<Bitmap> ROUNDED_TRANSFORMATION;

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (int) tag;
            // A click has already flipped the checkbox on screen. When setCheck refuses the change
            // (limit reached or position past the end), the box is reset to the item's stored
            // state.
            if (!setCheck(position) && v instanceof CheckBox && position < dataList.size()) {
                ((CheckBox) v).setChecked(dataList.get(position).isCheck());
            }
        }
    }

    public void refreshData(List<MagicWidgetConfigItem> newList) {
        // Passing the adapter's own list skips the clear, which would otherwise empty it before
        // addAll copies from it. newList must not be null.
        if (this.dataList != newList) {
            MyTool.printLog(TAG, "---------------add newList");
            this.dataList.clear();
            this.dataList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    /**
     * Unchecking is always allowed. Checking is refused with a toast when the count has already
     * reached the limit: with a limit of 3 and three items checked, a fourth is rejected. Returns
     * false only for a refused check or a position past the end.
     */
    public boolean setCheck(int position) {
        if (position < dataList.size()) {
            MagicWidgetConfigItem dataItem = dataList.get(position);
            if (!dataItem.isCheck()) {
                // 即将选中，检查数量限制
                int checkedCount = getCheckedCount();
                if (checkedCount >= maxSelectNum) {
                    MyTool.ToastTip(context, context.getString(R.string.max_select_count, maxSelectNum));
                    return false;
                }
            }
            dataItem.setCheck(!dataItem.isCheck());
            return true;
        }
        return false;
    }

    public static class MyViewHolder {
        ImageView iwl_iv;
        CheckBox item_cb;
        TextView iwl_title_tv;
        TextView iwl_desc_tv;
        TextView iwl_category_tv;
        ViewGroup iwl_layout;
        View item_layout;
        View iwl_color_strip;
    }

}
