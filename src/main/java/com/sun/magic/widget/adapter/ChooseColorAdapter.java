/*
 * Lists colour swatches for picking a colour. Position 0 is a custom-colour tile, and every later
 * position paints its cell with the colour int stored at that index. refreshData replaces the
 * contents of the held list in place unless the same list is passed back.
 */
package com.sun.magic.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.quickpay.R;

import java.util.List;

/**
 * 功能：选择颜色适配器
 */
public class ChooseColorAdapter extends BaseAdapter {
    public List<Integer> datas;

    public ChooseColorAdapter(List<Integer> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // There is no null guard here, so the list must be non-null before the adapter is
        // attached.
        return datas.size();
    }

    @Override
    public Integer getItem(int i) {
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
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_color_layout,
                    viewGroup,
                    false);
            holder = new MyViewHolder();
            holder.icolor_view = view.findViewById(R.id.icolor_view);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        // the first item opens the custom color picker
        if (i == 0) {
            // Position 0 ignores its stored value, so the list needs a placeholder entry at index
            // 0 for the swatches to line up.
            holder.icolor_view.setText(R.string.custom_color);
            holder.icolor_view.setBackgroundResource(R.drawable.layout_blackground_scooter);
            return view;
        }

        // The text is cleared because a recycled view may previously have been the custom tile.
        holder.icolor_view.setText("");
        holder.icolor_view.setBackgroundColor(datas.get(i));
        return view;
    }

    public void refreshData(List<Integer> datas) {
        if (this.datas == null) {
            this.datas = datas;
        } else if (this.datas != datas) {
            this.datas.clear();
            this.datas.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    public class MyViewHolder {
        TextView icolor_view;
    }
}
