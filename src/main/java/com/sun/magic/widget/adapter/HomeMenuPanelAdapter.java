/*
 * Shows home menu entries as icon-and-title cells in an adapter-backed list or grid. getView
 * inflates each cell once, keeps its two child views in a view holder, and binds the background,
 * icon and title from the HomeMenuInfo at that position. refreshData swaps in new entries and then
 * asks the attached view to redraw.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.common.model.HomeMenuInfo;
import com.sun.quickpay.R;

import java.util.List;

public class HomeMenuPanelAdapter extends BaseAdapter {

    /**
     * A public field, so outside code can read or replace the list directly. getCount and getItem
     * always use whatever list is current.
     */
    public List<HomeMenuInfo> dataList;

    public HomeMenuPanelAdapter(List<HomeMenuInfo> dataList, Context context) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HomeMenuInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder myViewHolder = null;
        // A cell is inflated and its views are looked up only for a new row. A recycled row gets
        // its holder back from the tag.
        if (null == convertView) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            //加载自定义的布局文件
            convertView = inflater.inflate(R.layout.layout_home_menu_item, parent, false);
            myViewHolder = new MyViewHolder();

            myViewHolder.hmi_icon_image = convertView.findViewById(R.id.hmi_icon_image);
            myViewHolder.hmi_title_tv = convertView.findViewById(R.id.hmi_title_tv);

            //将该convertView 在与之对应的实例中存储起来
            convertView.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        HomeMenuInfo info = getItem(position);
        // A resource id of 0 means the item has none, so the call is skipped and the image view
        // keeps whatever drawable it already had.
        if (info.getBackgroundResId() != 0) {
            myViewHolder.hmi_icon_image.setBackgroundResource(info.getBackgroundResId());
        }
        if (info.getIconResId() != 0) {
            myViewHolder.hmi_icon_image.setImageResource(info.getIconResId());
        }
        myViewHolder.hmi_title_tv.setText(info.getTitle());
        return convertView;
    }

    public static class MyViewHolder {
        ImageView hmi_icon_image;
        TextView hmi_title_tv;
    }

    /**
     * Adopts the list when none is held. Otherwise it copies into the held list, skipping the
     * clear when both are the same object so the items are not wiped.
     */
    public void refreshData(List<HomeMenuInfo> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            if (this.dataList != dataList) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }
        }
        this.notifyDataSetChanged();
    }
}
