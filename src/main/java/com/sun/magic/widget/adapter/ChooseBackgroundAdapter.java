/*
 * Shows a grid of selectable widget backgrounds, each one either a drawable resource or a solid
 * colour, with a name, a check mark and a VIP badge. Selection lives on the BackgroundModel items
 * themselves. setCheck toggles one entry and clears the others, getCheckData returns the first
 * checked entry, and getView draws the check mark from that flag. When a list is already held,
 * refreshData copies the new entries into it, so the list object shared with callers keeps its
 * identity.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.common.model.BackgroundModel;
import com.sun.idea.util.Code;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.view.RoundedCornersOutlineProvider;
import com.sun.quickpay.R;

import java.util.List;

/**
 * 功能：选择背景适配器
 */
public class ChooseBackgroundAdapter extends BaseAdapter {
    /**
     * getCount does not check for null, so this list must be set before the adapter is attached.
     */
    public List<BackgroundModel> datas;
    private Context context;
    private FilePathUtils pathUtils;

    public ChooseBackgroundAdapter(Context context, List<BackgroundModel> datas) {
        this.context = context;
        this.datas = datas;
        this.pathUtils = FilePathUtils.getInstance(context);
    }

    /**
     * Returns the first checked entry, or null when the list is null, empty or has no checked
     * entry.
     */
    public BackgroundModel getCheckData() {
        if (datas == null || datas.isEmpty()) {
            return null;
        }
        for (BackgroundModel data : datas) {
            if (data.isCheck()) {
                return data;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public BackgroundModel getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_note_background_layout,
                    viewGroup,
                    false);
            holder = new MyViewHolder();
            holder.inb_img = view.findViewById(R.id.inb_img);
            holder.inb_name_tv = view.findViewById(R.id.inb_name_tv);
            holder.inb_select_iv = view.findViewById(R.id.inb_select_iv);
            holder.inb_mb_icon = view.findViewById(R.id.inb_mb_icon);

            // Rounded clipping with the widget background radius is applied only when
            // Code.CURR_SDK_INT is at least S, and only once for each inflated view.
            if (Code.CURR_SDK_INT >= Build.VERSION_CODES.S) {
                float f = DensityUtils.getDimension(context, R.dimen.widget_background_radius);
                holder.inb_img.setOutlineProvider(new RoundedCornersOutlineProvider(f));
                holder.inb_img.setClipToOutline(true);
            }

            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }

        BackgroundModel data = datas.get(i);
        // Type 1 previews a drawable resource and type 2 a solid colour; any other type leaves the
        // image as the recycled view had it.
        if (1 == data.getBackgroundType()) {
            // 背景是资源图片
            if ("BG_CHOOSE_IMG".equals(data.getKey()) ||
                    "BG_CHOOSE_COLOR".equals(data.getKey()) ||
                    "BG_CHOOSE_BING".equals(data.getKey())) {
                holder.inb_img.setBackgroundResource(R.drawable.layout_blackground_y_b_with_border);
            } else if ("BG_A_CSY_FOUR".equals(data.getKey()) || "BG_A_CSY_ANALOG_S".equals(data.getKey())) {
                holder.inb_img.setBackgroundResource(R.drawable.layout_background_y_translucent);
            } else {
                holder.inb_img.setBackgroundColor(Color.TRANSPARENT);
            }
            // Keys starting with BG_A_IMG draw the resource as the view background, replacing the
            // backdrop just set, and clear the image. Other keys draw the resource as the image
            // with zero padding.
            if (data.getKey() != null && data.getKey().startsWith("BG_A_IMG")) {
                holder.inb_img.setImageResource(0);
                holder.inb_img.setBackgroundResource(data.getResId());
            } else {
                holder.inb_img.setPadding(0, 0, 0, 0);
                holder.inb_img.setImageResource(data.getResId());
            }
        } else if (2 == data.getBackgroundType()) {
            // 背景是纯色
            holder.inb_img.setImageDrawable(null);
            holder.inb_img.setBackgroundColor(data.getColor());
        }
        holder.inb_name_tv.setText(data.getBackgroundName());
        boolean isCheck = data.isCheck();
        if (isCheck) {
            holder.inb_select_iv.setVisibility(View.VISIBLE);
        } else {
            holder.inb_select_iv.setVisibility(View.GONE);
        }
        boolean isVip = data.isVip();
        if (isVip) {
            holder.inb_mb_icon.setVisibility(View.VISIBLE);
        } else {
            holder.inb_mb_icon.setVisibility(View.GONE);
        }
        return view;
    }

    public void refreshData(List<BackgroundModel> datas) {
        // If the argument is the list already held, the copy is skipped, because clearing it would
        // also empty the source. A null argument with a list already held makes addAll throw.
        if (this.datas == null) {
            this.datas = datas;
        } else if (this.datas != datas) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 选择
     */
    public boolean setCheck(int position) {
        // Toggles the entry at position and unchecks every other entry, so at most one stays
        // checked. With entry 0 checked, setCheck(2) unchecks 0 and checks 2, and calling
        // setCheck(2) again leaves none checked. An out-of-range position clears all checks, and
        // false is returned only for a null or empty list.
        if (datas == null || datas.isEmpty()) {
            return false;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).setCheck(!datas.get(i).isCheck());
            } else if (datas.get(i).isCheck()) {
                datas.get(i).setCheck(false);
            }
        }
        notifyDataSetChanged();
        return true;
    }

    public static class MyViewHolder {
        ImageView inb_img;
        TextView inb_name_tv;
        ImageView inb_select_iv;
        ImageView inb_mb_icon;
    }
}
