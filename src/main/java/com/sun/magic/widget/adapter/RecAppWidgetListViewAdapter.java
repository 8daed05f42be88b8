/*
 * Lists saved recommended-app widget entries. Each row shows the same fixed title and a
 * creation-time line built from the entry's "createtime" JSON field. Rows use the view-holder
 * pattern, so inflation and findViewById run only when there is no view to reuse. refreshData
 * swaps in a new list and asks the view to redraw.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.quickpay.R;

import java.util.List;

public class RecAppWidgetListViewAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the adapter reads whatever the caller's list holds at each redraw.
	 */
	private List<JSONObject> datas;
	private Context context;
	
	public RecAppWidgetListViewAdapter(List<JSONObject> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JSONObject getItem(int position) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_countdown_widget_item, parent, false);
			myViewHolder = new MyViewHolder();
			myViewHolder.mu_target_name_tv = convertView.findViewById(R.id.mu_target_name_tv);
			myViewHolder.mu_createtime_tv = convertView.findViewById(R.id.mu_createtime_tv);
			convertView.setTag(myViewHolder);
		}else{
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		JSONObject item= datas.get(position);
		// Every row gets the same title, whatever its content; rows differ only in their creation
		// time.
		myViewHolder.mu_target_name_tv.setText(R.string.recommend_app);
		// The value read from "createtime" is dropped into the createtime_to format string as is,
		// with no date parsing or formatting.
		myViewHolder.mu_createtime_tv.setText(context.getString(R.string.createtime_to, item.getString("createtime")));
		return convertView;
	}

    /**
     * Replaces the list reference rather than copying entries, then redraws all rows.
     */
    public void refreshData(List<JSONObject> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

	public class MyViewHolder{
		TextView mu_target_name_tv;
		TextView mu_createtime_tv;
	}
}
