/*
 * Lets the user order quick-pay items and split them into shown and hidden groups in a
 * ChannelView, for the widget or the panel as chosen by the sortType intent extra. initData loads
 * the saved mapping for that sortType, builds the two Channel lists and hands them to the view
 * through MyAdapter, which reads this activity's data map. When editing ends with changes,
 * channelEditFinish writes the received order back as a string of code:true pairs and, for the
 * widget, refreshes both quick-pay widget types. onCreate runs initView before initData because
 * initData sets the adapter on the view.
 */
package com.sun.quickpay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.channel.Channel;
import com.calrolix.channel.ChannelView;
import com.calrolix.channel.ViewHolder;
import com.calrolix.channel.adapter.BaseStyleAdapter;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.quickpay.entity.QuickPayItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 一键支付项目排序
 * @ClassName: QuickPayItemSortActivity
 */
public class QuickPayItemSortActivity extends BaseCompatActivity implements ChannelView.OnChannelListener2 {
	public final String TAG = "QuickPayItemSortActivity";

	private ChannelView qpis_channelView;
	/**
	 * Group title to channel list; insertion order decides the group order, so the shown group put
	 * first in initData comes first.
	 */
	private LinkedHashMap<String, List<Channel>> data = new LinkedHashMap<String, List<Channel>>(); // 数据
	
	/**
	 * Static accessor used by MyAdapter.getChannelData; it returns the live map, not a copy.
	 */
	public static LinkedHashMap getData(QuickPayItemSortActivity obj) {
		return obj.data;
	}

	/**
	 * 频道编辑完成,返回新的数据
	 */
	@Override
	public void channelEditFinish(List<Channel> channelList) {
		Log.i(TAG, "channelList size：" + channelList.size());
		boolean isChange = qpis_channelView.isChange();
		Log.i(TAG, "isChange：" + isChange);
		// Nothing is saved when the view reports no change or the list is empty, so an empty list
		// never clears the stored mapping.
		if (isChange && channelList.size() > 0) {
			StringBuilder sb = new StringBuilder(64);
			sb.append("{");
			for(Channel channel : channelList){
				// The Channel object is the item code set in initData, so the cast holds for
				// channels built there.
				String code = (String) channel.getObj();
				// For codes A then B this builds {"A":true,"B":true}, keeping the list order.
				sb.append("\"").append(code).append("\"").append(":").append("true").append(",");
			}
			//去掉最后一个逗号
			if(sb.length() > 1){
				sb.deleteCharAt(sb.length()-1);
			}
			sb.append("}");
			String mapping = sb.toString();
			// A missing or unknown sortType builds the string but stores nothing.
			if("QUICKPAY_WIDGET".equals(sortType)){
				AppConfig.persistQuickPayWidgetItems(mapping, this);
				updateWidget();
			}else if("QUICKPAY_PANEL".equals(sortType)){
				AppConfig.persistShortcutItems(mapping,this);
			}
		}
	}

	@Override
	public void channelEditStart() { // 开启编辑模式
	}

	@Override
	public void channelEditStateItemClick(int itemPosition, Channel channel) { // 编辑状态下点击指定微件回调
	}

	@Override
	public void channelItemClick(int itemPosition, Channel channel) { // 普通状态下点击指定微件回调
		Log.i(TAG, itemPosition + ".." + channel);
	}


	/**
	 * @Title: initData
	 * @Description: 一气呵成，写完生命周期等方法后，再填充数据
	 * @return void
	 * 
	 */
	@Override
	public void initData() {
		QuickPayInfos qpInfos = new QuickPayInfos(this);
		// Stays null when sortType matches neither value, and is passed to getShowItems as is.
		String mapping = null;
		List<Channel> channelList1 = new ArrayList<>(); //显示的项目
		List<Channel> channelList2 = new ArrayList<>(); //隐藏的项目
		if("QUICKPAY_WIDGET".equals(sortType)){
			mapping = AppConfig.getQuickPayWidgetItems(this);
		}else if("QUICKPAY_PANEL".equals(sortType)){
			mapping = AppConfig.getShortcutItems(this);
		}
		MyTool.printLog(TAG, mapping);
		List<QuickPayItem> showItems = qpInfos.getShowItems(mapping);
		List<QuickPayItem> totalItems = qpInfos.getItems();
		// removeAll uses QuickPayItem equality; the items left over are the ones not shown, which
		// form the hidden group.
		totalItems.removeAll(showItems);
		for (QuickPayItem item : showItems) {
			// The label puts category and name on two lines; the third argument carries the code
			// that channelEditFinish reads back.
			channelList1.add(new Channel(item.mCategory + "\n" +item.mName, 1, item.mCode));
		}
		for (QuickPayItem item : totalItems) {
			channelList2.add(new Channel(item.mCategory + "\n" +item.mName, 1, item.mCode));
		}
		data.put(getString(R.string.show_item), channelList1);
		data.put(getString(R.string.hide_item), channelList2);
		MyAdapter adapter = new MyAdapter();
		// Set only after both groups are in the map, since the adapter reads that map.
		qpis_channelView.setStyleAdapter(adapter);
	}
	
	private String sortType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.sun.quickpay.R.layout.activity_quick_pay_item_sort);
		try {
			Intent mIntent = getIntent();
			// A missing extra leaves sortType null, so initData loads no mapping and edits are
			// never saved.
			sortType = mIntent.getStringExtra("sortType");
			MyTool.printLog(TAG, "=====================sortType："+sortType);
			// initView must come first: initData and initEvent both use the ChannelView it finds.
			initView();
			initData();
			initEvent();
		}catch(Exception e) {
			AppUtils.doException(QuickPayItemSortActivity.this, TAG, e);
		}
	}

	/**
	 * @Title: initView
	 * @Description: 查找到控件
	 * @return void
	 * 
	 */
	@Override
	public void initView() {
		super.initView();
		qpis_channelView = (ChannelView) findViewById(R.id.qpis_channelView);

	}

	/**
	 * @Title: initEvent
	 * @Description: setListener
	 * @return void
	 */
	@Override
	public void initEvent() {
		qpis_channelView.setOnChannelListener(this);

	}


	/**
	 * @ClassName: MyAdapter
	 */
	public class MyAdapter extends BaseStyleAdapter<MyAdapter.MyViewHolder> {

		@Override
		public LinkedHashMap<String, List<Channel>> getChannelData() {
			return QuickPayItemSortActivity.getData(QuickPayItemSortActivity.this);
		}

		@Override
		public MyAdapter.MyViewHolder createStyleView(ViewGroup viewGroup, String tag) {
			LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
			// Inflated with no parent, so the layout root's own layout parameters are not applied.
			View view = mInflater.inflate(R.layout.layout_custom_channel_view, null);
			MyAdapter.MyViewHolder holder = new MyAdapter.MyViewHolder(view);
			holder.tv.setText(tag);
			return holder;
		}

		@Override
		public void setNormalStyle(MyAdapter.MyViewHolder holder) { // 自定义的正常样式
			holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_normal);
			// The delete icon is hidden in the normal style and shown again by setEditStyle.
			holder.iv.setVisibility(View.INVISIBLE);
		}

		@Override
		public void setFixedStyle(MyAdapter.MyViewHolder holder) { // 自定义的固定样式
			holder.tv.setTextColor(Color.parseColor("#1E87FF"));
			holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_fixed);
		}

		@Override
		public void setFocusedStyle(MyAdapter.MyViewHolder holder) { // 自定义的焦点样式
			holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_focused);
		}

		@Override
		public void setEditStyle(MyAdapter.MyViewHolder holder) { // 自定义编辑样式
			holder.tv.setBackgroundResource(R.drawable.bg_channel_custom_edit);
			holder.iv.setVisibility(View.VISIBLE);
		}

		public class MyViewHolder extends ViewHolder {

			TextView tv;
			ImageView iv;

			public MyViewHolder(View itemView) {
				super(itemView);
				tv = (TextView) itemView.findViewById(R.id.tv_channel);
				iv = (ImageView) itemView.findViewById(R.id.iv_delete);
			}
		}
	}
	
	
	public void updateWidget() {
		try {
			// 更新小部件
			UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_QUICK_PAY_42", false);
			UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_QUICK_PAY_41", false);
		} catch (Exception e) {
			AppUtils.doException(QuickPayItemSortActivity.this, TAG, e);
		} 
	}
}
