/*
 * Binds a list of FunEntity items to rows, each showing a title and a switch, for an
 * adapter-backed list view. getView inflates the fun_one layout only when no recycled row is
 * offered. It caches the two child views in a MyViewHolder stored as the view tag and fills them
 * from the entity at that position. refreshData swaps in a whole new list and asks the view to
 * redraw.
 */
package com.sun.idea.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.quickpay.R;
import com.sun.quickpay.entity.FunEntity;

import java.util.List;

public class FunListAdapter extends BaseAdapter {
    private List<FunEntity> funList;
    /**
     * 通过构造方法对数据进行初始化
     */
    public FunListAdapter(List<FunEntity> funList) {
        super();
        this.funList = funList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view never asks getView or getItem for a
        // position.
        return funList == null ? 0 : funList.size();
    }

    @Override
    public Object getItem(int index) {
        return funList.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder viewHolder = null;//自定义缓存类
        // With no list, the offered recycled view, which may be null, is handed back unfilled.
        if (funList == null){
            return view;
        }

        if (view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fun_one, viewGroup, false);
            viewHolder = new MyViewHolder();
            viewHolder.mTextView = (TextView) view.findViewById(R.id.funTitle);
            viewHolder.mfunSwitch = (Switch) view.findViewById(R.id.funSwitch);
            view.setTag(viewHolder);
        }else{
            // Recycled rows always carry the holder set at inflation, so the child lookups happen
            // once per row view.
            viewHolder = (MyViewHolder) view.getTag();
        }
        FunEntity funEntity = funList.get(i);
        String funTitle = funEntity.getFunTitle();
        viewHolder.mTextView.setText(funTitle);
        boolean isCheck = funEntity.isCheck();
        // The switch state is set on every bind because a recycled row still shows the previous
        // item's state.
        viewHolder.mfunSwitch.setChecked(isCheck);
        return view;
    }

    public void refreshData(List<FunEntity> lists) {
        // The list reference is kept as given, not copied, so later outside changes to it show up
        // after the next notify.
        this.funList = lists;
        notifyDataSetChanged(); //刷新数据
    }

    //自定义缓存类
    public class MyViewHolder{//用来缓存convertView(加载的View对象)提高运行效率
        TextView mTextView;
        Switch mfunSwitch;
    }
}
