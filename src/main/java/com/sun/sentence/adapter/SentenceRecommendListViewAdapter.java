/*
 * Adapts a list of Sentence objects to rows of the recommendation list: author photo and name,
 * sentence text, and the origin shown in the createtime view. The RecommendFragment passed in
 * serves both as the source of a context for loading photos and as the click listener for the info
 * area and all four buttons. Rows are inflated once and reused through a MyViewHolder tag. On
 * channels where ChannelUtils.isHw() is true, inflation also changes a title and hides one button.
 */
package com.sun.sentence.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.RecommendFragment;
import com.sun.sentence.model.Sentence;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class SentenceRecommendListViewAdapter extends BaseAdapter{
    
    private List<Sentence> sentences; 
    /**
     * Acts as the View.OnClickListener for every clickable part of each row and supplies the
     * context for photo loading.
     */
    private final RecommendFragment fragment;
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public SentenceRecommendListViewAdapter(List<Sentence> sentences, RecommendFragment fragment) {
        this.sentences = sentences;
        this.fragment = fragment;
    }

	@Override
	public int getCount() {
		return sentences.size();
	}

	@Override
	public Sentence getItem(int position) {
		return sentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public class MyViewHolder {
    	IndexLinearLayout sr_info_layout; 
    	ImageView userphoto;
    	TextView username;
    	TextView text;
    	TextView createtime;
    	
        ListViewImageView btn_r_ts;
        ListViewImageView btn_r_fx;
        ListViewImageView btn_r_sx;
        ListViewImageView btn_r_pl;
	}
    
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    MyViewHolder holder;
	    if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_recommend_item_layout, parent, false);
            holder = new MyViewHolder();
            //通过findViewById绑定对象
            holder.userphoto = (ImageView)view.findViewById(R.id.userphoto);
            holder.username = (TextView)view.findViewById(R.id.username);
            holder.text = (TextView)view.findViewById(R.id.text);
            holder.createtime = (TextView)view.findViewById(R.id.createtime);
            
            holder.btn_r_ts = (ListViewImageView)view.findViewById(R.id.btn_r_ts);
            holder.btn_r_fx = (ListViewImageView)view.findViewById(R.id.btn_r_fx);
            holder.btn_r_sx = (ListViewImageView)view.findViewById(R.id.btn_r_sx);
            holder.btn_r_pl = (ListViewImageView)view.findViewById(R.id.btn_r_pl);

            holder.sr_info_layout = (IndexLinearLayout)view.findViewById(R.id.sr_info_layout);
            
            // Runs only for newly inflated rows: it sets the sentence_bar_title text to
            // R.string.sentence_enjoy and hides btn_r_pl, and recycled rows keep these changes.
            if(ChannelUtils.isHw()) {
            	AppUtils.setText((TextView)view.findViewById(R.id.sentence_bar_title), R.string.sentence_enjoy);
            	AppUtils.setViewVisibility(holder.btn_r_pl, false);
            }
            
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        Sentence sentence = sentences.get(position);
        // The photo is loaded with the fragment's current context each time a row is bound.
        LoginUserModel.loadCirclePhoto(fragment.getContext(), holder.userphoto, sentence.getUserphoto());
        holder.username.setText(sentence.getUsername());
        holder.text.setText(sentence.getText());
        // the createtime view shows the sentence's origin in this layout
        if(!MyTool.isEmpty(sentence.getOrigin())) {
            holder.createtime.setText(sentence.getOrigin());
        } else {
            holder.createtime.setText("");
        }
        
        // Unlike the buttons, the info area carries the author's userid rather than a position, so
        // the fragment can identify the author directly.
        holder.sr_info_layout.userid = sentence.getUserid();
        holder.sr_info_layout.setOnClickListener(fragment);
        
        // Button indexes are reset on every bind, since a recycled row may have held another
        // position.
        holder.btn_r_ts.setIndex(position);
        holder.btn_r_ts.setOnClickListener(fragment);
        holder.btn_r_fx.setIndex(position);
        holder.btn_r_fx.setOnClickListener(fragment);
        holder.btn_r_sx.setIndex(position);
        holder.btn_r_sx.setOnClickListener(fragment);
        holder.btn_r_pl.setIndex(position);
        holder.btn_r_pl.setOnClickListener(fragment);
	    
	    return view;
	}
	
	public void refreshData(List<Sentence> sentences) {
	    // Replaces the held reference without copying, so later reads go straight to the caller's
	    // list.
	    this.sentences = sentences;  
		if(this.sentences == null) {
			this.sentences = sentences;
		}
		this.notifyDataSetChanged();
	}
}
