/*
 * Feeds a ListView with the user's saved sentences, held as a list of MySentenceModel rows.
 * getView inflates a row or reuses a recycled one, keeps its child views in a MyViewHolder stored
 * as the view's tag, then fills in the text, origin and formatted creation time. All three
 * ListViewImageView buttons on every row share one click listener and get the row position through
 * setIndex. refreshData replaces the content and asks the list to redraw.
 */
package com.sun.sentence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sun.cus.view.ListViewImageView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;

import java.util.List;

public class MySentencesListViewAdapter extends BaseAdapter{
    
    private List<MySentenceModel> sentences; 
	/**
	 * Shared by every button on every row; it stays null with the one-argument constructor, so the
	 * buttons then get no listener.
	 */
	private View.OnClickListener clickListener = null;
	private final String TAG = this.getClass().getSimpleName();
	
	public MySentencesListViewAdapter(List<MySentenceModel> sentences) {
        this.sentences = sentences;
    }
	
	public MySentencesListViewAdapter(List<MySentenceModel> sentences,
			View.OnClickListener clickListener) {
		super();
		this.sentences = sentences;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return sentences.size();
	}

	@Override
	public MySentenceModel getItem(int position) {
		return sentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is refreshed or reordered.
		return position;
	}

    /**
     * Static holder, so a recycled row keeps its looked-up child views instead of calling
     * findViewById on every bind.
     */
    public static class MyViewHolder {
    	//我的语句
    	TextView ms_text;
    	TextView ms_origin;
    	TextView ms_createtime;
    	ListViewImageView ms_btn_ts;
    	ListViewImageView ms_btn_fx;
    	ListViewImageView ms_btn_sc;
	}
    
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    MyViewHolder holder;
	    if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_sentences_item_layout, parent, false);
            holder = new MyViewHolder();
            holder.ms_text = (TextView) view.findViewById(R.id.ms_text);
            holder.ms_origin = (TextView) view.findViewById(R.id.ms_origin);
            holder.ms_createtime = (TextView) view.findViewById(R.id.ms_createtime);
            holder.ms_btn_sc = (ListViewImageView)view.findViewById(R.id.ms_btn_sc);
            holder.ms_btn_ts = (ListViewImageView)view.findViewById(R.id.ms_btn_ts);
            holder.ms_btn_fx = (ListViewImageView)view.findViewById(R.id.ms_btn_fx);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        MySentenceModel sentence = sentences.get(position);
        holder.ms_text.setText(sentence.getText());
        // A non-empty origin gets a dash prefix, so Book becomes ——Book; otherwise the field is
        // cleared so a recycled row does not keep an old origin.
        if(!MyTool.isEmpty(sentence.getOrigin())) {
        	holder.ms_origin.setText("——" + sentence.getOrigin());
        } else {
        	holder.ms_origin.setText("");
        }
        if(sentence.getCreatetime() != null) {
        	// A formatting failure is only logged, and the time view keeps its previous text.
        	try {
	        	holder.ms_createtime.setText(LocaleDateFormatUtils.formatDateTime(sentence.getCreatetime()));
	        } catch(Exception e) {
	        	AppUtils.printStackTrace(e);
	        }
        }
        
        // Indexes are set again on every bind because a recycled row may last have shown a
        // different position.
        holder.ms_btn_ts.setIndex(position);
        holder.ms_btn_ts.setOnClickListener(clickListener);
        holder.ms_btn_fx.setIndex(position);
        holder.ms_btn_fx.setOnClickListener(clickListener);
        holder.ms_btn_sc.setIndex(position);
        holder.ms_btn_sc.setOnClickListener(clickListener);	
	    
	    return view;
	}
	
	public void refreshData(List<MySentenceModel> sentences) {
        // A null current list is adopted as it is. A different list is copied into the held one,
        // so the list given to the constructor is cleared and refilled in place. The same list
        // object is skipped because clear would empty it before addAll could copy it.
        if(this.sentences == null) {
            this.sentences = sentences;
        } else if(this.sentences != sentences) {
            this.sentences.clear();
            this.sentences.addAll(sentences);
        }
        this.notifyDataSetChanged();
	}
}
