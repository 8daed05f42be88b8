/*
 * Backs a single-choice list of sentence categories shown as radio buttons. checkIndex holds the
 * one chosen position, with -1 meaning none, and getView checks a button only when its position
 * equals that index. Callers choose with setCheck and read the choice with getCheckData.
 * refreshData keeps the same list object when it already has one, and leaves the choice where it
 * is.
 */
package com.sun.magic.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.sun.common.model.SentenceCategoryCheck;
import com.sun.quickpay.R;

import java.util.List;

public class SentenceCategoryAdapter extends BaseAdapter {
    public List<SentenceCategoryCheck> datas;
	/**
	 * setCheck stores the index as given, with no range check.
	 */
	private int checkIndex=-1;
	
	public SentenceCategoryAdapter(List<SentenceCategoryCheck> datas) {
		super();
		this.datas = datas;
	}

    public SentenceCategoryCheck getCheckData(){
        // Returns null while the list is null or empty, or while nothing has been chosen.
        if(datas == null || datas.isEmpty() || checkIndex<0){
            return null;
        }
        return datas.get(checkIndex);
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
		MyViewHolder myViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sentence_category_layout, parent, false);
			myViewHolder = new MyViewHolder();
			myViewHolder.iscl_rb = convertView.findViewById(R.id.iscl_rb);
			convertView.setTag(myViewHolder);
		}else{
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		SentenceCategoryCheck item = datas.get(position);
		myViewHolder.iscl_rb.setText(item.getCategory_name());
		// Each row sets its checked state explicitly because reused radio buttons would otherwise
		// keep the state of the row they showed before.
		myViewHolder.iscl_rb.setChecked(checkIndex==position);
		return convertView;
	}
	
	public boolean setCheck(int index){
		// Refuses to choose anything while there is no data and returns false, so the choice stays
		// as it was.
		if(datas == null || datas.isEmpty()){
			return false;
		}
		checkIndex = index;
		notifyDataSetChanged();
		return true;
	}

    public void refreshData(List<SentenceCategoryCheck> datas) {
        // Adopts the caller's list only when none is held yet; after that the contents are copied
        // into the existing list, and passing the same list just redraws.
        if(this.datas==null){
            this.datas = datas;
        }else if(this.datas!=datas) {
            // The index is not reset here, so after new contents arrive it may point at a
            // different category.
            this.datas.clear();
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder{
		RadioButton iscl_rb;
	}
}
