/*
 * Adapts a list of Sentence objects to ListView rows, each showing the author's photo and name,
 * the text, origin, creation time and category. Rows are inflated once and reused through a
 * MyViewHolder kept in the view's tag. A star drawable built in the constructor is attached beside
 * the name of recommended items. The info area and all three buttons share one click listener, and
 * each gets the row position through setIndex. refreshData either adopts a new list or copies it
 * into the one already held.
 */
package com.sun.sentence.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.quickpay.R;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.text.DateFormat;
import java.util.List;

public class SentenceListViewAdapter extends BaseAdapter{
    
    private List<Sentence> sentences; 
	 /**
	  * Built once and shared by all rows; its bounds are set in the constructor because
	  * setCompoundDrawables uses the drawable's existing bounds.
	  */
	 private final Drawable starDrawable;
	private final Context context;
	private final View.OnClickListener onClickListener;
	/**
	 * Creation times must arrive as strings in this pattern; anything else fails to parse and is
	 * only logged.
	 */
	private final DateFormat sdf = DateUtils.getDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public SentenceListViewAdapter(List<Sentence> sentences, Context context, View.OnClickListener onClickListener) {
        this.sentences = sentences;
        this.context = context;
        this.onClickListener = onClickListener;
        
        starDrawable = context.getDrawable(R.drawable.star_recommend_icon);
        // Shrinks the star by 5 pixels in each direction, so a minimum size of 40 by 40 gives
        // bounds from 0,0 to 35,35.
        starDrawable.setBounds(0, 0, starDrawable.getMinimumWidth() - 5, starDrawable.getMinimumHeight() - 5);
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
    	IndexLinearLayout si_info_layout; 
    	ImageView userphoto;
    	TextView username;
    	TextView text;
    	TextView origin;
    	TextView createtime;
    	TextView si_cid_tv;
    	
        ListViewImageView btn_ts;
        ListViewImageView btn_fx;
        ListViewImageView btn_pl;
	}
    
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    MyViewHolder holder;
	    if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_item_layout, parent, false);
            holder = new MyViewHolder();
            //通过findViewById绑定对象
            holder.si_info_layout = (IndexLinearLayout)view.findViewById(R.id.si_info_layout);
            holder.userphoto = (ImageView)view.findViewById(R.id.userphoto);
            holder.username = (TextView)view.findViewById(R.id.username);
            holder.text = (TextView)view.findViewById(R.id.text);
            holder.origin = (TextView)view.findViewById(R.id.origin);
            holder.createtime = (TextView)view.findViewById(R.id.createtime);
            
            holder.btn_ts = (ListViewImageView)view.findViewById(R.id.btn_ts);
            holder.btn_fx = (ListViewImageView)view.findViewById(R.id.btn_fx);
            holder.btn_pl = (ListViewImageView)view.findViewById(R.id.btn_pl);

            holder.si_cid_tv = (TextView)view.findViewById(R.id.si_cid_tv);
            
            // When ChannelUtils.isHw() is true, btn_pl is hidden once at inflation. Because this
            // runs only for new views, every recycled row keeps the button hidden too.
            if(ChannelUtils.isHw()) {
            	AppUtils.setViewVisibility(holder.btn_pl, false);
            }
            
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        Sentence sentence = sentences.get(position);
        LoginUserModel.loadCirclePhoto(context, holder.userphoto, sentence.getUserphoto());
        int recommendStatus = sentence.getItemstatus();//0是推荐内容
        // The star is set or cleared on every bind, since a reused row may have shown a
        // recommended item before.
        if(recommendStatus == 0) {
            holder.username.setCompoundDrawables(null, null, starDrawable, null);
        } else {
            holder.username.setCompoundDrawables(null, null, null, null);
        }
        holder.username.setText(sentence.getUsername());
        holder.text.setText(sentence.getText());
        // A non-empty origin gets a dash prefix; otherwise the field is blanked so an old origin
        // does not linger.
        if(!MyTool.isEmpty(sentence.getOrigin())) {
            holder.origin.setText("——" + sentence.getOrigin());
        } else {
            holder.origin.setText("");
        }
        if(!MyTool.isEmpty(sentence.getCreatetime())) {
    		try {
    			// The string is parsed with sdf and the resulting Date is handed to
    			// DateUtils.getFormatTime. On failure the old text stays.
    			holder.createtime.setText(DateUtils.getFormatTime(context, sdf.parse(sentence.getCreatetime())));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        {
            holder.si_cid_tv.setText(SentenceCategoryHelper.getDisplayName(holder.si_cid_tv.getContext(), sentence.getCategoryCode(), sentence.getCategoryid()));
        }
        
        // The info area is indexed like the buttons, so the shared listener can locate the row
        // when it is tapped.
        holder.si_info_layout.setIndex(position);
        holder.si_info_layout.setOnClickListener(onClickListener);
        
        holder.btn_ts.setIndex(position);
        holder.btn_ts.setOnClickListener(onClickListener);
        holder.btn_fx.setIndex(position);
        holder.btn_fx.setOnClickListener(onClickListener);
        holder.btn_pl.setIndex(position);
        holder.btn_pl.setOnClickListener(onClickListener);
	    
	    return view;
	}
	
	public void refreshData(List<Sentence> sentences) {
        // A null current list is adopted as it is. Otherwise a different list is copied into the
        // held list in place, and passing the same list object skips the copy, which would
        // otherwise clear the source before addAll.
        if(this.sentences == null) {
            this.sentences = sentences;
        } else if(this.sentences != sentences) {
            this.sentences.clear();
            this.sentences.addAll(sentences);
        }
        this.notifyDataSetChanged();
	}
}
