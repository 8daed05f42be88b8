/*
 * Shows a list of users, each with a round profile photo, a name and an introduction. getView
 * inflates a row or reuses one, caching its child views in a MyViewHolder tag, and loads the photo
 * through LoginUserModel with the stored context. An optional background resource set by
 * setBgResourceId is applied to newly inflated rows. refreshData swaps in a new list.
 */
package com.sun.sentence.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.login.LoginUserModel;
import com.sun.quickpay.R;
import com.sun.sentence.model.PersonalUserInfo;

import java.util.List;

public class SentenceFollowListViewAdapter extends BaseAdapter{
    
    private List<PersonalUserInfo> datas;

    /**
     * Used for photo loading on every bind, so it must outlive the adapter's use.
     */
    private final Context context;
    /**
     * -1 means no custom background. Any other value is applied when a row is inflated.
     */
    private int bgResourceId = -1;

    public SentenceFollowListViewAdapter(List<PersonalUserInfo> followers, Context context) {
        this.datas = followers;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PersonalUserInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class MyViewHolder {
    	ImageView userphoto;
    	TextView mf_username_tv;
        TextView mf_introduction_tv;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        //看是否需要新建一个控件，没有就新建，有就复用
        MyViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_my_follow_item_list, parent, false);
            // The background is applied only at inflation, so setBgResourceId must be called
            // before rows are created; rows that already exist keep the background they were built
            // with.
            if(-1 != bgResourceId) {
                view.setBackgroundResource(bgResourceId);
            }
            holder = new MyViewHolder();
            //通过findViewById绑定对象
            holder.userphoto = (ImageView)view.findViewById(R.id.userphoto);
            holder.mf_username_tv = (TextView)view.findViewById(R.id.mf_username_tv);
            holder.mf_introduction_tv = (TextView)view.findViewById(R.id.mf_introduction_tv);
            
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        PersonalUserInfo item = datas.get(position);
        // Photo, name and introduction are set on every bind because the row may be a recycled
        // one.
        LoginUserModel.loadCirclePhoto(context, holder.userphoto, item.getUserphoto());
        holder.mf_username_tv.setText(item.getUsername());
        holder.mf_introduction_tv.setText(item.getIntroduction());
        
        return view;
    }
    
    public void refreshData(List<PersonalUserInfo> datas) {
        // Replaces the held reference without copying, so the adapter then reads the caller's list
        // directly.
        this.datas = datas;        
        notifyDataSetChanged();
    }

    public void setBgResourceId(int bgResourceId) {
        this.bgResourceId = bgResourceId;
    }
}
