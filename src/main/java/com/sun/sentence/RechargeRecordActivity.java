/*
 * Shows the logged-in user's recharge records in a list that pages with pull-to-refresh and
 * load-more. onResume loads the user once and asks for the first page; loadListData posts a JSON
 * query whose offset is startRow, and onRequestComplete receives the reply. A "200" reply replaces
 * or extends tradeRecords and advances startRow; "203" marks the last page; any other code shows
 * the message in a dialog. Tapping a row opens its detail dialog.
 */
package com.sun.sentence;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.dialog.club.MemberRecordDetailDialog;
import com.sun.quickpay.R;
import com.sun.sentence.adapter.TradeRecordListViewAdapter;
import com.sun.sentence.model.TradeRecord;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 充值记录
 *
 */
public class RechargeRecordActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener,OnRefreshListener,OnLoadMoreListener{
	private final String TAG=RechargeRecordActivity.class.getSimpleName();

	private SmartRefreshLayout tr_pullToRefresh_Layout;
	private ListView myTrade_listview;
	
	private UserInfo userInfo;
	
	private List<TradeRecord> tradeRecords=new ArrayList<>();
	private TradeRecordListViewAdapter adapter;
	/**
	 * Offset of the next page, equal to the number of records received since the last refresh; 0
	 * makes the next reply replace the list.
	 */
	private int startRow =0;
	/**
	 * Cleared on a "203" reply so load-more stops asking, and set again by onRefresh.
	 */
	private boolean isCanPull=true;
	/**
	 * Remembers whether the pending request came from load-more, so the reply stops the matching
	 * spinner.
	 */
	private boolean isUp = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTransparentBar(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_trade_record_layout);
		try {
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Loading runs only while neither the user nor the adapter exists; after a login prompt
		// userInfo stays null, so the next resume tries again.
		if (userInfo==null&&adapter==null) {
			try {
				MyTool.printLog("MyFollowActivity", "===================getLoginUserData");
				userInfo=LoginUserModel.getLoginUserData(this);
				if (userInfo==null) {
					LoginDataUtils.showToLoginDialog(this, false);
					return;
				}
				showLoad(true);
				loadListData(false);
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
		}
	}
	
	@Override
	public void initData() {
		
	}
	
	/**
	 * 初始化布局内容
	 */
	@Override
	public void initView() {
		super.initView();
		initMaterialToolbar();
		tr_pullToRefresh_Layout = (SmartRefreshLayout)findViewById(R.id.tr_pullToRefresh_Layout);
		myTrade_listview = (ListView) findViewById(R.id.myTrade_listview);
	}

	@Override
	public void initEvent() {
		tr_pullToRefresh_Layout.setOnRefreshListener((this));
		tr_pullToRefresh_Layout.setOnLoadMoreListener(this);
		myTrade_listview.setOnItemClickListener(this);
	}
	
	@Override
	public void onRequestComplete(Result result, int mType) {
		super.onRequestComplete(result, mType);
		if (mType==REQ_CODE_QUERY) {
			try {
				if (isUp) {
					tr_pullToRefresh_Layout.finishLoadMore();
				}else {
					tr_pullToRefresh_Layout.finishRefresh();
				}
				if ("200".equals(result.getCode())) {
					// The message must be a JSON array of TradeRecord, and each field is filled by
					// fastjson.
					List<TradeRecord> parseArray = JSON.parseArray(result.getMessage().toString(), TradeRecord.class);
					// For example, after a refresh startRow is 0, so a page of 10 rows replaces
					// the list and moves startRow to 10; the next load-more appends, taking it to
					// 20.
					if (tradeRecords==null||startRow==0) {
						tradeRecords=parseArray;
					}else {
						tradeRecords.addAll(parseArray);
					}
					updateListData();
					startRow+=parseArray.size();
				}else if ("203".equals(result.getCode())) {//已最后一页
					// On the last page the list is redrawn if it holds records, or if no adapter
					// exists yet, so the empty view still gets bound.
					if (!tradeRecords.isEmpty()||adapter==null) {
						updateListData();
					}
					isCanPull=false;
				}else {
					MyTool.showAltDialog(this,2, (String)result.getMessage());
				}
				
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}
	}
	
	private void updateListData() {
		if (adapter==null) {
			adapter=new TradeRecordListViewAdapter(tradeRecords);
			myTrade_listview.setAdapter(adapter);
			// The empty view is bound once, to the refresh layout's parent, when the adapter is
			// first made.
			ListViewUtils.bindEmptyView(myTrade_listview,(ViewGroup) tr_pullToRefresh_Layout.getParent());
		}else {
			adapter.refreshData(tradeRecords);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The position indexes tradeRecords directly, the same list that updateListData hands
			// to the adapter.
			TradeRecord mTradeRecord=tradeRecords.get(position);
			MemberRecordDetailDialog mrd=new MemberRecordDetailDialog(this,mTradeRecord);
			mrd.show();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}
	
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		if (isCanPull) {
			loadListData(true);
		}else {
			MyTool.ToastTip(this, R.string.no_data);
			tr_pullToRefresh_Layout.finishLoadMoreWithNoMoreData();
		}
		
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// A refresh starts again from offset 0 and allows load-more again.
		startRow =0;
		isCanPull=true;
		loadListData(false);
	}
	/**
	 * Request code that onRequestComplete checks to pick out this query's reply.
	 */
	private final int REQ_CODE_QUERY=1;
	public void loadListData(boolean isUp) {
		// Until onResume has found a logged-in user, refresh and load-more send nothing.
		if (userInfo==null) {
			return;
		}
		this.isUp = isUp;
		JSONObject jsonParam=new JSONObject();
		// "pageNum" is always sent as 10, with startRow as the offset.
		jsonParam.put("pageNum", 10);
		jsonParam.put("startRow", startRow);
		try {
			// Both values are encoded with MyTool.getCommEnc(); if encoding throws, the error is
			// only printed and the request goes out without that field or any after it.
			jsonParam.put("userid", MyTool.getCommEnc().encode(userInfo.getUserid()));
			jsonParam.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply returns through onRequestComplete with REQ_CODE_QUERY.
		OkHttpUtils.doResultRequest("https://server.example/magical-server/user/getRechargeRecord.action", jsonParam.toJSONString(), this, this, REQ_CODE_QUERY);
	
	}
}
