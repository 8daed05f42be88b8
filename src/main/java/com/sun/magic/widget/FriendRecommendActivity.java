/*
 * Shows a list of recommended links read as JSON, cached in AppConfig and fetched again from the
 * server when the cache is missing, empty or older than five hours. initData draws the cached list
 * first, then either returns or sends a request whose answer arrives in onRequestComplete. That
 * callback replaces the list, redraws it and rewrites both the cached JSON and its timestamp. The
 * datas field is shared with the adapter, so it must be set before initListView runs. Tapping a
 * row opens a store page or a link, and the single menu item opens a chat URI.
 */
package com.sun.magic.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.sentence.model.FriendLink;

import java.util.List;

/**
 * 推荐页面
 *
 */
public class FriendRecommendActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

	private ListView afc_listview;
	/**
	 * Stays null until the cache or a response is parsed; the adapter reads this field directly on
	 * every call.
	 */
	private List<FriendLink> datas;
	private ListViewAdapter adapter;
	private final String TAG="FriendRecommendActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_friend_recommend);
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public void initData() {
		try{
			String listData = AppConfig.getString(this, "FRIEND_RECOMMEND_DATA");
			// A length above 2 skips null, and also the empty JSON array "[]" and any shorter
			// string, so no empty list is drawn.
			if(listData !=null && listData.length()>2){
				datas = JSON.parseArray(listData, FriendLink.class);
				initListView();
			}
			long updateTime = AppConfig.getLong(this, "FRIEND_RECOMMEND_DATA_UPDATE_DATE");
			// cached list is reused for up to 5 hours
			if(datas!=null && !datas.isEmpty() && updateTime>0 && (System.currentTimeMillis()-updateTime)<=18000000L){
				return;
			}
			// The loading indicator appears only when nothing is on screen; a stale cached list
			// stays visible while the refresh runs.
			if(datas==null || datas.isEmpty()){
				showLoad(true);
			}
			// Request id 1 with this activity as callback; the answer arrives in
			// onRequestComplete.
			OkHttpUtils.doResultRequest("https://api.vendor.example/magical-server/app/getConfig.action?signdata=SIGNDATA_PLACEHOLDER&ctype=QUERY_FRIEND_LINK", null, this, this, 1);
		}catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}

	@Override
	public void initEvent() {
		afc_listview.setOnItemClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		afc_listview = (ListView) findViewById(R.id.afc_listview);
	}
	
	private void initListView() {
		// The first call creates and attaches the adapter. Later calls only notify it, because the
		// adapter always reads the current datas field.
		if(adapter ==null){
			adapter = new ListViewAdapter();
			afc_listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public FriendLink getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder holder;
			// A new row inflates the layout and stores its views in a holder tag; recycled rows
			// reuse that holder instead of repeated findViewById calls.
			if (convertView == null) {
				holder = new MyViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sentence_my_follow_item_list, parent,false);
				holder.userphoto = (ImageView) convertView.findViewById(R.id.userphoto);
				holder.mf_username_tv = (TextView) convertView.findViewById(R.id.mf_username_tv);
				holder.mf_introduction_tv = (TextView) convertView.findViewById(R.id.mf_introduction_tv);
				// The introduction may wrap onto up to five lines instead of one.
				holder.mf_introduction_tv.setMaxLines(5);
				holder.mf_introduction_tv.setSingleLine(false);
				convertView.setTag(holder);
			} else {
				holder = (MyViewHolder) convertView.getTag();
			}
			FriendLink data = getItem(position);
			// Both branches set the image, so a recycled row never keeps the previous row's photo.
			// An empty icon URL falls back to a bundled icon.
			if(!MyTool.isEmpty(data.getIcon_url())){
				LoginUserModel.loadCirclePhoto(FriendRecommendActivity.this, holder.userphoto, data.getIcon_url());
			}else{
				holder.userphoto.setImageResource(R.drawable.appusage_icon_60);
			}
			holder.mf_username_tv.setText(data.getName());
			holder.mf_introduction_tv.setText(data.getIntroduction());
			return convertView;
		}
	}
	
	public class MyViewHolder {
		ImageView userphoto;
		TextView  mf_username_tv,mf_introduction_tv;
	}

	
	@Override
	public void onRequestComplete(Result result, int i) {
		super.onRequestComplete(result, i);
		try{
			// On a non-"200" code, an alert appears only when no list is on screen; a cached list
			// stays as it is.
			if (!"200".equals(result.getCode())) {
				if(datas==null || datas.isEmpty()){
					MyTool.showAltDialog(this, 4, (String) result.getMessage());
				}
				return;
			}else{
				// On success the message holds the JSON array text. It is parsed and drawn, then
				// stored as raw text with the current time, which restarts the five-hour window
				// checked in initData.
				String listData = result.getMessage().toString();
				datas = JSON.parseArray(listData, FriendLink.class);
				initListView();
				AppConfig.putString(this, "FRIEND_RECOMMEND_DATA", listData);
				AppConfig.putLong(this, "FRIEND_RECOMMEND_DATA_UPDATE_DATE", System.currentTimeMillis());
			}
		}catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
							int paramInt, long paramLong) {
		try{
			FriendLink data = adapter.getItem(paramInt);
			// Recommend way "0" with a package name opens that package's store details page
			// through the market scheme. Anything else passes the app link to MyTool.openSunWeb.
			if("0".equals(data.getRecommend_way()) && !MyTool.isEmpty(data.getPkg())){
				Uri uri = Uri.parse("market://details?id="+data.getPkg());
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else{
				MyTool.openSunWeb(this, data.getApp_link(),true);
			}
		}catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Group 10, item id 1, order 10; onOptionsItemSelected matches on the id 1.
		menu.add(10, 1, 10, R.string.apply_friend_link);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			switch (item.getItemId()) {
				case 1: {
					// Returning true marks the item as handled, so super is not called.
					OpenActivityTool.goUri(this, "mqqwpa://im/chat?chat_type=wpa&uin=123456789");
					return true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
		// Ids other than 1, and a failed case 1, fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}

}
