/*
 * Shows SentenceItem records as simple ListView rows with text, origin and two buttons. getView
 * inflates a row or reuses one through a MyViewHolder tag. It sets both buttons' indexes to the
 * row position and makes the RecommendFragment their click listener.
 */
package com.sun.sentence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.cus.view.ListViewImageView;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.RecommendFragment;
import com.sun.sentence.model.SentenceItem;

import java.util.List;

public class SentenceRecordListViewAdapter extends BaseAdapter{
    
    private List<SentenceItem> records; 
	/**
	 * Receives clicks from both buttons on every row and tells rows apart by each button's index.
	 */
	private RecommendFragment fragment;

	public SentenceRecordListViewAdapter(List<SentenceItem> records,
			RecommendFragment fragment) {
		this.records = records;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor is read directly and is never replaced, since no
		// refresh method exists here.
		return records.size();
	}

	@Override
	public SentenceItem getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public class MyViewHolder {
    	TextView text;
    	TextView origin;
    	
        ListViewImageView btn_sr_ts;
        ListViewImageView btn_sr_fx;
	}
    
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    MyViewHolder holder;
	    if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_record_item_layout, parent, false);
            holder = new MyViewHolder();
            //通过findViewById绑定对象
            holder.text = (TextView)view.findViewById(R.id.text);
            holder.origin = (TextView)view.findViewById(R.id.origin);
            
            holder.btn_sr_ts = (ListViewImageView)view.findViewById(R.id.btn_sr_ts);
            holder.btn_sr_fx = (ListViewImageView)view.findViewById(R.id.btn_sr_fx);
            
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        SentenceItem record = records.get(position);
        holder.text.setText(record.getText());
        // The origin is set as it is, with no dash prefix and no emptiness check, unlike the other
        // sentence adapters.
        holder.origin.setText(record.getOrigin());
        
        // The index is set again on every bind because a recycled row may have shown a different
        // record.
        holder.btn_sr_ts.setIndex(position);
        holder.btn_sr_ts.setOnClickListener(fragment);
        
        holder.btn_sr_fx.setIndex(position);
        holder.btn_sr_fx.setOnClickListener(fragment);
	    
	    return view;
	}
	
	
}
