/*
 * Backs a list of category checkboxes in which item 0 stands for "all". setCheck changes the flags
 * on the items in datas and redraws, getView reads those flags back into each row, and
 * getCheckData turns them into a selection. refreshData refills that same datas list, so rows and
 * selection always come from one shared list.
 */
package com.sun.magic.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.sun.common.model.SentenceCategoryCheck;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class SentenceCategoryCheckAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, and getCount and getItem assume it is
     * non-null.
     */
    public List<SentenceCategoryCheck> datas;

    public SentenceCategoryCheckAdapter(List<SentenceCategoryCheck> list) {
        this.datas = list;
    }

    /**
     * 根据条件获取选择的数据
     */
    public List<SentenceCategoryCheck> getCheckData() {
        // An empty result means either no data or item 0 checked, so "all" is reported as empty;
        // otherwise only the checked items are returned, e.g. flags [false, true, false, true]
        // give items 1 and 3.
        List<SentenceCategoryCheck> categoryChecks = new ArrayList<>();
        //有数据并且不是全选，则遍历选择
        if (datas != null && !datas.isEmpty()
                //datas.get(0).isCheck() == true 为全选
                && !datas.get(0).isCheck()) {
            for (SentenceCategoryCheck check : datas) {
                if (check.isCheck())
                    categoryChecks.add(check);
            }
        }
        return categoryChecks;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SentenceCategoryCheck getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            // A new row is inflated and its checkbox looked up only when there is no view to
            // reuse; reused rows get the holder back from the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sentence_category_check_layout, parent, false);
            holder = new MyViewHolder();
            holder.isccl_cb = (CheckBox) convertView.findViewById(R.id.isccl_cb);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.isccl_cb.setText(getItem(position).getCategory_name());
        holder.isccl_cb.setChecked(getItem(position).isCheck());
        return convertView;
    }

    /**
     * 刷新数据
     */
    public void refreshData(List<SentenceCategoryCheck> list) {
        if (this.datas == null) {
            this.datas = list;
        } else if (this.datas != list) {
            this.datas.clear();
            this.datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public boolean setCheck(int position) {
        if (datas == null || datas.isEmpty())
            return false;
        //选中第0项（全选）时先清除其它选择
        if (position == 0 && !datas.get(position).isCheck()) {
            for (SentenceCategoryCheck data : datas) {
                data.setCheck(false);
            }
        }
        datas.get(position).setCheck(!datas.get(position).isCheck());
        notifyDataSetChanged();
        return true;
    }

    public class MyViewHolder {
        CheckBox isccl_cb;
    }
}
