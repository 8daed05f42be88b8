/*
 * Binds a list of shortcut models into RecyclerView items that each show one icon and an optional
 * label. For each item the icon comes from the first source that applies: a readable local file, a
 * resource id, an app icon for icon type 3, an activity or app icon from the package, or else an
 * add placeholder. Icon corners are rounded only when a corner value is set and the user was a
 * member at the last check. Styling setters store sizes already converted from dp to px and take
 * effect on the next bind, for example after `refreshData`, which also re-reads membership.
 */
package com.sun.magic.widget.adapter.example;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.LargeFolderModel;
import com.sun.cus.view.recyclerview.BaseRecyclerAdapter2;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.io.File;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class LargeFolderAdapter2 extends BaseRecyclerAdapter2<LargeFolderModel, LargeFolderAdapter2.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. `refreshData` clears and refills it in place, so
     * the caller's list changes with it.
     */
    private List<LargeFolderModel> dataList;
    private final Context context;

    /**
     * 是否显示标签
     */
    private boolean isShowLabel;
    /**
     * Default is white, whose int value is -1, the same as the "unset" test in `onBindViewHolder`.
     * So by default the label keeps its layout color.
     */
    private int fontColor = Color.WHITE;
    private int fontSize = 0;

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    private ByRecyclerView.OnItemClickListener onItemClickListener;

    public ByRecyclerView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(ByRecyclerView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looked up once in the constructor and used for every app and activity icon lookup.
     */
    private final PackageManager packageManager;
    @Nullable
    private Integer icon_max_size_int;
    @Nullable
    private Integer lr_padding;
    @Nullable
    private Integer tb_padding;
    /**
     * These three values go unchanged to `BackgroundUtils.setViewBackground` on every bind.
     */
    @Nullable
    private Integer icon_background_type = Color.WHITE;
    @Nullable
    private String icon_background_key;

    @Nullable
    private Integer icon_background_color = Color.WHITE;

    @Nullable
    private Integer icon_fillet_int;

    @Nullable
    public Integer getIcon_max_size_int() {
        return icon_max_size_int;
    }

    public void setIcon_max_size_int(@Nullable Integer icon_max_size_int) {
        // The raw value is stored first, so 0 or a negative value stays as given and means "no
        // limit". Only a positive value is replaced by its pixel size.
        this.icon_max_size_int = icon_max_size_int;
        // 转成 px
        if (icon_max_size_int > 0) {
            this.icon_max_size_int = DensityUtils.dip2px2(context, icon_max_size_int);
        }
    }

    public void setLr_padding(@Nullable Integer lr_padding, @Nullable Integer tb_padding) {
        // 转成px
        if ((null != lr_padding) && lr_padding > 0) {
            lr_padding = DensityUtils.dip2px2(context, lr_padding);
        }
        if ((null != tb_padding) && tb_padding > 0) {

            tb_padding = DensityUtils.dip2px2(context, tb_padding);
        }
        // Null and non-positive values are kept as given. A null side is filled with 2dp at bind
        // time only if the other side is set.
        this.lr_padding = lr_padding;
        this.tb_padding = tb_padding;
    }

    public void setIcon_background_type(@Nullable Integer icon_background_type) {
        this.icon_background_type = icon_background_type;
    }

    public void setIcon_background_key(@Nullable String icon_background_key) {
        this.icon_background_key = icon_background_key;
    }

    public void setIcon_background_color(@Nullable Integer icon_background_color) {
        this.icon_background_color = icon_background_color;
    }

    public void setIcon_fillet_int(@Nullable Integer icon_fillet_int) {
        this.icon_fillet_int = icon_fillet_int;
    }

    /**
     * Cached membership that gates corner rounding. It is read in the constructor and again on
     * each `refreshData`, not on every bind.
     */
    private boolean isVip;

    public LargeFolderAdapter2(List<LargeFolderModel> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.isVip = LoginDataUtils.isMember(context);
    }


    @Override
    public final LargeFolderModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public List<LargeFolderModel> getItems() {
        return dataList;
    }

    @Override
    public LargeFolderAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it; RecyclerView attaches the view itself.
        // The inner layout's height is then forced to wrap its content whatever the XML says.
        View convertView = LayoutInflater.from(context).inflate(R.layout.widget_layout_large_folder_item, parent, false);
        ViewGroup convert_view_ll = (ViewGroup) convertView.findViewById(R.id.lfi_item_layout);
        // 高度设为自适应
        convert_view_ll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new LargeFolderAdapter2.ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(LargeFolderAdapter2.ViewHolder holder, final int position) {
        LargeFolderModel itemModel = getItem(position);

        // A non-empty icon path always wins. If the file cannot be read, or decoding fails, the
        // launcher icon is shown and the later sources are not tried.
        if (StringUtils.isNotEmpty(itemModel.getIconPath())) {
            File localIcon = new File(itemModel.getIconPath());
            if (localIcon.exists() && localIcon.isFile() && localIcon.canRead()) {
                try {
                    Bitmap target = BitmapUtil.decodeFileBitmapForWidget(context, itemModel.getIconPath(), -1);
                    // When rounding returns a new bitmap, the decoded source is recycled since
                    // only the rounded copy is shown. If the same object comes back, it stays
                    // alive because it is the one displayed.
                    if ((icon_fillet_int != null) && (icon_fillet_int > 0) && isVip) {
                        Bitmap bitmap = BitmapUtil.createRoundConerImage(context, target, icon_fillet_int);
                        if (bitmap != target) {
                            BitmapUtil.recycle(target);
                        }
                        holder.lfi_icon_image.setImageBitmap(bitmap);
                    } else {
                        holder.lfi_icon_image.setImageBitmap(target);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    holder.lfi_icon_image.setImageResource(R.mipmap.ic_launcher);
                }
            } else {
                holder.lfi_icon_image.setImageResource(R.mipmap.ic_launcher);
            }
        } else if (itemModel.getResId() != 0 && itemModel.getResId() != -1) {
            try {
                holder.lfi_icon_image.setImageResource(itemModel.getResId());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        } else if (3 == itemModel.getIconType() && StringUtils.isNotEmpty(itemModel.getIconPkg())) {
            try {
                String iconPkg = itemModel.getIconPkg();
                // The package field may hold "package/class". Only the part before the first "/"
                // is used, so "a.b/a.b.Main" looks up "a.b". A failed lookup shows the question
                // icon.
                if (iconPkg.contains("/")) {
                    iconPkg = iconPkg.split("/")[0];
                }
                Drawable icon = packageManager.getApplicationIcon(iconPkg);
                if ((icon_fillet_int != null) && (icon_fillet_int > 0) && isVip) {
                    Bitmap bitmap = BitmapUtil.drawableToBitmap(icon, false);
                    bitmap = BitmapUtil.createRoundConerImage(context, bitmap, icon_fillet_int);
                    holder.lfi_icon_image.setImageBitmap(bitmap);
                } else {
                    holder.lfi_icon_image.setImageDrawable(icon);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                holder.lfi_icon_image.setImageResource(R.drawable.ask_icon_56);
            }
        } else if (StringUtils.isNotEmpty(itemModel.getPkg())) {
            MyTool.printLog("TAG", "========================getIconType：" + itemModel.getIconType());
            boolean isGet = false;
            // Type 1 with a class name tries the activity's own icon first. Any other case, or a
            // failed lookup, falls back to the app icon of the package. If that fails too, the
            // question icon is shown.
            if (1 == itemModel.getIconType() && StringUtils.isNotEmpty(itemModel.getCls())) {
                try {
                    ComponentName cn = new ComponentName(itemModel.getPkg(), itemModel.getCls());
                    Drawable icon = packageManager.getActivityIcon(cn);
                    if ((icon_fillet_int != null) && (icon_fillet_int > 0) && isVip) {
                        Bitmap bitmap = BitmapUtil.drawableToBitmap(icon, false);
                        bitmap = BitmapUtil.createRoundConerImage(context, bitmap, icon_fillet_int);
                        holder.lfi_icon_image.setImageBitmap(bitmap);
                    } else {
                        holder.lfi_icon_image.setImageDrawable(icon);
                    }
                    isGet = true;
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            if (!isGet) {
                try {
                    Drawable icon = packageManager.getApplicationIcon(itemModel.getPkg());
                    if ((icon_fillet_int != null) && (icon_fillet_int > 0) && isVip) {
                        Bitmap bitmap = BitmapUtil.drawableToBitmap(icon, false);
                        bitmap = BitmapUtil.createRoundConerImage(context, bitmap, icon_fillet_int);
                        holder.lfi_icon_image.setImageBitmap(bitmap);
                    } else {
                        holder.lfi_icon_image.setImageDrawable(icon);
                    }
                    isGet = true;
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    if (!isGet) {
                        holder.lfi_icon_image.setImageResource(R.drawable.ask_icon_56);
                    }
                }
            }
        } else {
            // Nothing usable to show an icon from, so the item shows the add icon.
            holder.lfi_icon_image.setImageResource(R.drawable.icon_add_orange_100);
        }
        // Recycled holders keep the last max size, so it is either set to the configured value or
        // reset to Integer.MAX_VALUE (no limit). A new layout pass is requested only when the
        // value actually changes.
        if ((icon_max_size_int != null) && (icon_max_size_int > 0)) {
            if (holder.lfi_icon_image.getMaxWidth() != icon_max_size_int) {
                holder.lfi_icon_image.setMaxWidth(icon_max_size_int);
                holder.lfi_icon_image.setMaxHeight(icon_max_size_int);
                holder.lfi_icon_image.requestLayout();
            }
        } else if (holder.lfi_icon_image.getMaxWidth() != Integer.MAX_VALUE) {
            holder.lfi_icon_image.setMaxWidth(Integer.MAX_VALUE);
            holder.lfi_icon_image.setMaxHeight(Integer.MAX_VALUE);
            holder.lfi_icon_image.requestLayout();
        }

        // Padding is touched only when at least one side is set. The 2dp default for the missing
        // side is written into the field, so later binds reuse it.
        if ((null != lr_padding) || (null != tb_padding)) {
            if (null == lr_padding) {
                lr_padding = DensityUtils.dip2px2(context, 2);
            }
            if (null == tb_padding) {
                tb_padding = DensityUtils.dip2px2(context, 2);
            }
            holder.lfi_icon_image.setPadding(lr_padding,tb_padding,lr_padding,tb_padding);
        }
        // When the helper returns true, both the icon and the whole item are switched to wrap
        // their content in height.
        if (BackgroundUtils.setViewBackground(holder.lfi_icon_image, icon_background_type, icon_background_key, icon_background_color)) {
            holder.lfi_icon_image.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (isShowLabel) {
            holder.lfi_title_tv.setText(itemModel.getName());
            // 设置字体颜色和大小
            if (getFontColor() != -1) {
                holder.lfi_title_tv.setTextColor(getFontColor());
            }
            if (getFontSize() > 0) {
                holder.lfi_title_tv.setTextSize(getFontSize());
            }
            holder.lfi_title_tv.setVisibility(View.VISIBLE);
        } else {
            holder.lfi_title_tv.setVisibility(View.GONE);
        }
        // The listener is read when the row binds. Setting it later affects only rows bound
        // afterwards, and each click passes the position captured at bind time.
        if (null != onItemClickListener) {
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }
    }


    /***
     * 刷新
     * @param datas 数据
     * */
    public void refreshData(List<LargeFolderModel> datas) {
        // Null keeps the current rows. Passing the adapter's own list is skipped, because clearing
        // it first would empty both source and target.
        if (datas != null && datas != dataList) {
            dataList.clear();
            dataList.addAll(datas);
        }
        // Membership is re-read on each refresh, so corner rounding follows the current login
        // state from the next bind.
        this.isVip = LoginDataUtils.isMember(context);
        notifyDataSetChanged();
    }

    private void onItemClick(int position, View view) {
        onItemClickListener.onClick(view, position);
    }

    public boolean isShowLabel() {
        return isShowLabel;
    }

    public void setShowLabel(boolean showLabel) {
        isShowLabel = showLabel;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView lfi_icon_image;
        TextView lfi_title_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are found once per holder and reused across binds.
            lfi_icon_image = (ImageView) itemView.findViewById(R.id.lfi_icon_image);
            lfi_title_tv = (TextView) itemView.findViewById(R.id.lfi_title_tv);
        }
    }

}
