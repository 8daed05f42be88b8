/*
 * Shows a paged, pull-to-refresh list of sentences fetched from a server, with the cached first
 * page shown before the network answers. The first time the fragment resumes while visible, it
 * loads the cache and starts a refresh. onRefresh and onLoadMore call loadSentenceData, whose
 * reply comes back through onRequestComplete with request type 1 and is merged into mSentences for
 * the adapter to display. startRow and isCanPull carry the paging state between requests. Row
 * buttons, long presses and context-menu entries all end up in doListViewBtn, which picks an
 * action by a numeric type.
 */
package com.sun.sentence.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.clans.fab.FloatingActionButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Base64Util;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.dialog.CommentBottomSheetDialogFragment;
import com.sun.notepad.ShareActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.PostSentenceActivity;
import com.sun.sentence.adapter.SentenceRecyclerAdapter;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 主页面-闪电计划
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener, SentenceRecyclerAdapter.OnCommentClickListener, SentenceRecyclerAdapter.OnItemLongClickListener {
	private static final String TAG = "HomeFragment";

	private View myView;

	private RecyclerView sentence_listview;// 闪电计划列表
	/**
	 * This one list is handed to the adapter and later to refreshData. It is cleared and refilled
	 * in place and never replaced.
	 */
	private final List<Sentence> mSentences = new ArrayList<>(); // 闪电计划数据List

	private SentenceRecyclerAdapter adapter;

	private FloatingActionButton backToTopFab;
	private FloatingActionButton postSentencebTab;

	private TextView no_data_tv;// 无数据显示

	/**
	 * Guards onResume so that data loading and listener binding happen only once.
	 */
	private boolean isLoad;

	/**
	 * The row the context menu acts on. It is set before the menu is shown and read when an entry
	 * is picked.
	 */
	private int contextMenuPosition = -1;

	private String	mCategoryCode;	//分类代码
	private String	mCategoryid;	//分类id

	private SmartRefreshLayout	pullToRefresh_Layout;	//下拉刷新布局

	private final		int	LOAD_SENTENCE_COUNT	= 10;	//每次加载闪电计划条数
	/**
	 * Offset sent as startRow. It is reset to 0 on refresh and advanced by the number of rows each
	 * successful page returns.
	 */
	private int			startRow			= 0;	//每次加载行起点

	/**
	 * Cleared when the server replies 203 or with an error, so later load-more gestures only show
	 * a toast. A refresh sets it again.
	 */
	private boolean	isCanPull	= true;		//是否可以上拉加载
	/**
	 * Records which gesture started the current request, so onRequestComplete finishes the
	 * matching animation.
	 */
	private boolean	isUp;					//是否是上拉加载

	private int mSortMode;		//排序模式

	private final int	LISTVIEW_GROUND_ID	= 11;	//闪电计划ListView上下文菜单组ID

	public HomeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.sentence_fragment_home_home, container, false);
		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, before onResume binds listeners to them. The sort mode is read
		// from saved settings so the first request uses it.
		try {
			initView();
			mSortMode	= AppConfig.getSentenceSortMode(activity);
		}catch(Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// isVisible keeps a hidden fragment from loading. The flag keeps later resumes from adding
		// a second scroll listener or repeating the refresh.
		if(!isLoad && isVisible()) {
			//首次可见时加载数据并绑定事件
			isLoad = true;
			try {
				initData();
				initEvent();
			}catch(Exception e) {
				AppUtils.doException(activity, TAG, e);
			}
		}
	}
	@Override
	public void initView() {
		sentence_listview	= myView.findViewById(R.id.sentence_listview);
		sentence_listview.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px(activity, 10f)));
		pullToRefresh_Layout= myView.findViewById(R.id.pullToRefresh_Layout);

		postSentencebTab	= myView.findViewById(R.id.postSentencebTab);//发布闪电计划按钮
		backToTopFab		= myView.findViewById(R.id.backToTopFab);
		no_data_tv			= myView.findViewById(R.id.no_data_tv);
	}

	@Override
	public void initData() {
		CacheDataConfig cacheDataConfig		= new CacheDataConfig(activity);
		String homeSentenceStr				= cacheDataConfig.getClubHomeSentence();
		// The cache is used only while the list is still empty and the stored text contains a
		// brace. A parse failure is logged, and the network refresh below still runs.
		if(mSentences.isEmpty() && StringUtils.isNotEmpty(homeSentenceStr) && homeSentenceStr.contains("{")) {
			try {
				List<Sentence> cachedSentences	= JSON.parseArray(homeSentenceStr, Sentence.class);
				if(cachedSentences != null) {
					mSentences.addAll(cachedSentences);
					updateListData();
				}
			}catch(Exception e) {
				AppUtils.printStackTrace(e);
			}
		}
		// Triggers onRefresh, whose reply replaces the cached rows with the first server page.
		pullToRefresh_Layout.autoRefresh();
	}

	@Override
	public void initEvent() {
		postSentencebTab.setOnClickListener(this);//新增闪电计划按钮
		backToTopFab.setOnClickListener(this);//返回顶部按钮
		// Shows the back-to-top button whenever the first visible row is past position 0 and hides
		// it at the top. The visibility checks stop the animation from restarting on every scroll
		// event.
		sentence_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				try {
					LinearLayoutManager	linearLayoutManager	= (LinearLayoutManager) recyclerView.getLayoutManager();
					if(linearLayoutManager != null) {
						int firstItemVisible	= linearLayoutManager.findFirstVisibleItemPosition();
						if(firstItemVisible == 0) {
							if(backToTopFab.getVisibility() == View.VISIBLE) {
								backToTopFab.hide(true);
							}
						}else{
							if(backToTopFab.getVisibility() != View.VISIBLE) {
								backToTopFab.show(true);
							}
						}
					}
				}catch(Exception e) {
					AppUtils.doException(activity, TAG, e);
				}
			}
		});
		//下拉刷新监听
		pullToRefresh_Layout.setOnLoadMoreListener(this);
		pullToRefresh_Layout.setOnRefreshListener(this);

	}
	
	@Override
	public void onClick(View view) {
		try {
			int id = view.getId();
			if (id == R.id.postSentencebTab) {//发闪电计划
				MyTool.goActivity(activity, PostSentenceActivity.class, true);
			} else if (id == R.id.backToTopFab) {//返回顶部
				sentence_listview.smoothScrollToPosition(0);
			} else if (id == R.id.btn_ts) {
				//推送按钮
				MyTool.printLog("===============推送按钮");
				// Row buttons are ListViewImageView instances that carry their row index, which
				// maps back to the adapter item.
				ListViewImageView btnView = (ListViewImageView) view;
				Sentence item = adapter.getItem(btnView.getIndex());
				if (item != null) {
					SentenceUtils.pushSentence(activity, item.getText(), item.getOrigin());
				}
			} else if (id == R.id.btn_fx) {
				//分享按钮
				MyTool.printLog("===============分享按钮");
				ListViewImageView btnView = (ListViewImageView) view;
				chooseShareWay(btnView.getIndex());
			} else if (id == R.id.btn_pl) {
				//评论按钮
				MyTool.printLog("===============评论按钮");
				ListViewImageView btnView = (ListViewImageView) view;
				// Type 7 opens the sentence's web page, the same action as the comment entry of
				// the context menu.
				doListViewBtn(btnView.getIndex(), 7);
			} else if (id == R.id.si_info_layout) {
				//点击用户信息栏
				MyTool.printLog("===============点击了用户信息栏");
				IndexLinearLayout clickIL = (IndexLinearLayout) view;
				Sentence item = adapter.getItem(clickIL.getIndex());
				if (item != null) {
					String userid = item.getUserid();
					MyTool.printLog("======================click userid:" + userid);
					if (!MyTool.isEmpty(userid)) {
						Intent intent = new Intent(activity, PersonalPageActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("userid", userid);
						activity.startActivity(intent);
					}
				}
			} else if (id == R.id.item_layout) {
				// Rows carry their position as an Integer tag. A missing or non-Integer tag
				// becomes -1, and then no menu is shown.
				int tag;
				if (view.getTag() instanceof Integer) {
					tag = (Integer) view.getTag();
				} else {
					tag = -1;
				}
				if (tag != -1) {
					showItemContextMenu(tag, view);
				}
			}
		}catch(Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	@Override
	public void onCommentClick(int position, Sentence item) {
		try {
			// Rows without an id are ignored. The sheet is opened with resource type "S" and the
			// sentence id.
			if(item != null && item.getId() != null) {
				CommentBottomSheetDialogFragment.show(getChildFragmentManager(), "S", item.getId());
			}
		}catch(Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	private void showItemContextMenu(int contextMenuPosition, View view) {
		try {
			// The position is stored before showContextMenu because onCreateContextMenu and
			// onContextItemSelected run afterwards and read this field.
			this.contextMenuPosition = contextMenuPosition;
			view.setOnCreateContextMenuListener(this);
			view.showContextMenu();
		}catch(Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// An Integer tag on the view overrides the position stored by showItemContextMenu.
		if(v.getTag() instanceof Integer) {
			contextMenuPosition = (Integer)v.getTag();
		}
		menu.add(LISTVIEW_GROUND_ID, 1, 1, R.string.copy_text);
		menu.add(LISTVIEW_GROUND_ID, 2, 2, R.string.share_text);
		menu.add(LISTVIEW_GROUND_ID, 3, 3, R.string.push_sentence);
		// The comment entry is left out when ChannelUtils.isHw() is true. Item id 6 is never
		// added.
		if(!ChannelUtils.isHw()) {//华为渠道不显示评论
			menu.add(LISTVIEW_GROUND_ID, 4, 4, R.string.comment_sentence);
		}
		menu.add(LISTVIEW_GROUND_ID, 5, 5, R.string.create_sentence_sign);
		menu.add(LISTVIEW_GROUND_ID, 7, 7, R.string.complaint);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu item ids map to doListViewBtn types: 1 to 4 (copy), 2 to 3 (share text), 3 to 1
		// (push), 4 to 7 (comment), 5 to 8 (share card) and 7 to 9 (complaint). Entries from other
		// groups go to the superclass.
		if(item.getGroupId() == LISTVIEW_GROUND_ID) {
			int itemId		= item.getItemId();
			if(itemId == 1) {//复制文本
				doListViewBtn(contextMenuPosition, 4);
			}else if(itemId == 2) {//分享文本
				doListViewBtn(contextMenuPosition, 3);
			}else if(itemId == 3) {//推送
				doListViewBtn(contextMenuPosition, 1);
			}else if(itemId == 4) {//评论
				doListViewBtn(contextMenuPosition, 7);
			}else if(itemId == 5) {//创建闪电签
				doListViewBtn(contextMenuPosition, 8);
			}else if(itemId == 7) {//投诉
				doListViewBtn(contextMenuPosition, 9);
			}
			return true;
		}else {
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * 列表点击处理
	 * @param position 列表点击位置
	 * @param type 点击类型 1-推送，3-分享文本，4-复制文本，7-评论，8-点击分享按钮，9-投诉
	 */
	private void doListViewBtn(int position, int type) {
		// Does nothing while the adapter is missing or empty. A null item at the position is also
		// skipped.
		if(adapter != null && adapter.getItemCount() != 0) {
			try{
				Sentence item	= adapter.getItem(position);
				if(item != null) {
					// The comment page is addressed by the item's itemid, not by its id.
					if(7 == type) {//评论
						MyTool.openSunWeb(activity,
								"https://m.app.example/magical-server/page/sentence/" + item.getItemid() + ".html",
								true);
					}else {
						String originText	= item.getText();
						String title		= item.getOrigin();

						// Copy (4) and share text (3) use one helper, which receives the type to
						// choose between them.
						if(3 == type || 4 == type) {
							SentenceUtils.copyAndShareSentence(activity, type, originText, title);
						}else if(1 == type) {
							SentenceUtils.pushSentence(activity, originText, title);
						}else if(8 == type) {
							//直接分享
							Intent intent	= new Intent(activity, ShareActivity.class);
							intent.putExtra("type", "SENTENCE");
							intent.putExtra("title", title);
							intent.putExtra("text", originText);
							intent.putExtra("username", item.getUsername());
							intent.putExtra("userphoto", item.getUserphoto());
							activity.startActivity(intent);
						}else if(9 == type) {
							Base64Util base64Util	= Base64Util.getInstance();
							// Both the sentence id and the current time in milliseconds are
							// Base64-encoded into the query, alongside resource type "S".
							String	url				= String.format("https://m.app.example/magical-server/club/complaint.html?resType=%1$s&d=%2$s&ms=%3$s",
									"S", base64Util.encode(String.valueOf(item.getId())),
									base64Util.encode(String.valueOf(System.currentTimeMillis())));
							MyTool.printLog(TAG, "url: " + url);
							MyTool.openSunWeb(activity, url, false);
						}
					}
				}
			}catch(Exception e) {
				AppUtils.doException(activity, TAG, e);
			}
		}
	}

	@Override
	public void onItemLongClick(int position, View view) {
		showItemContextMenu(position, view);
	}

	/**
	 * 选择分享方式
	 */
	private void chooseShareWay(final int index) {
		String[] items = new String[] { getString(R.string.share_by_sentence_sign), getString(R.string.share_by_text) };
		// Builder:快速创建 AlertDialog的帮助类
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.choose_share_way);
		// 设置图标
		builder.setIcon(R.drawable.thank_icon_100);
		// 创建选择项
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {// 分享成为闪电签
					doListViewBtn(index, 8);
				} else if (which == 1) {// 分享为文本
					doListViewBtn(index, 3);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setCategoryid(String categoryid, int sortmode) {
		// Acts only on a non-null id that differs from the stored category code or comes with a
		// new sort mode. It then refreshes the list and saves the sort mode.
		if(categoryid != null && (!categoryid.equals(mCategoryCode) || sortmode != mSortMode)) {
			// "A" and "F" are stored as categoryid with the code cleared. Any other value becomes
			// the category code with categoryid cleared, so afterwards exactly one of the two
			// fields is set.
			if("A".equals(categoryid) || "F".equals(categoryid)) {
				mCategoryCode	= null;
				mCategoryid		= categoryid;
			}else {
				mCategoryCode	= categoryid;
				mCategoryid		= null;
			}
			mSortMode			= sortmode;
			pullToRefresh_Layout.autoRefresh();
			AppConfig.persistSentenceSortMode(activity, mSortMode);
		}
	}

	@Override
	public void onRefresh(RefreshLayout refreshLayout) {//下拉刷新
		// Resetting the offset and re-enabling paging makes every refresh restart from the first
		// page.
		startRow		= 0;
		isCanPull		= true;
		loadSentenceData(false);
	}

	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {//上拉加载
		if(isCanPull) {
			loadSentenceData(true);
		}else {
			MyTool.ToastTip(activity, R.string.no_data);
			// Puts the footer into its no-more-data state after the toast.
			pullToRefresh_Layout.finishLoadMoreWithNoMoreData();
		}
	}

	/**
	 * 加载闪电计划数据
	 */
	private void loadSentenceData(boolean isUp) {
		this.isUp	= isUp;
		JSONObject jsonObject	= new JSONObject();
		// pageNum carries the page size (10) and startRow the offset. isall is true only when
		// neither category field is set. The reply arrives in onRequestComplete with request type
		// 1.
		jsonObject.put("pageNum", LOAD_SENTENCE_COUNT);
		jsonObject.put("startRow", startRow);
		jsonObject.put("categoryCode", mCategoryCode);
		jsonObject.put("categoryid", mCategoryid);
		jsonObject.put("sortmode", mSortMode);
		jsonObject.put("isall", MyTool.isEmpty(mCategoryCode) && MyTool.isEmpty(mCategoryid));
		jsonObject.put("myuserid", LoginUserModel.getUserId(activity));
		// tokenStr is the current time in milliseconds encoded with MyTool.getCommEnc().
		jsonObject.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
		OkHttpUtils.doResultRequest("https://api.app.example/magical-server/sentence/getSentenceDynamics.action",
				jsonObject.toString(), activity, this, 1);
	}

	@Override
	public void onRequestComplete(Result res, int requestType) {
		// super hides the loading dialog before the reply is handled.
		super.onRequestComplete(res, requestType);
		if(1 == requestType) {
			try{
				// If finishing the animation throws, the exception is reported and the reply is
				// dropped.
				if(isUp) {
					pullToRefresh_Layout.finishLoadMore();
				}else {
					pullToRefresh_Layout.finishRefresh();
				}
			}catch(Exception e) {
				AppUtils.doException(activity, TAG, e);
				return;
			}
			try{
				if(res == null) {
					String errorTip	= activity.getString(R.string.unknow_net_error);
					MyTool.showAltDialog(activity, 1, errorTip);
				}else {
					if("200".equals(res.getCode())) {
						String sentenceJsonText	= res.getMessage().toString();
						List<Sentence> newSentences   = JSON.parseArray(sentenceJsonText, Sentence.class);
						// A first page replaces the list, and later pages append to it. For
						// example, a refresh returns 10 rows, startRow goes from 0 to 10, and the
						// next load-more asks from row 10.
						if(startRow == 0) {
							mSentences.clear();
						}
						mSentences.addAll(newSentences);
						if(no_data_tv.getVisibility() == View.VISIBLE) {
							no_data_tv.setVisibility(View.GONE);
						}
						updateListData();
						// Only the first page is cached, and it is what initData shows on the next
						// start.
						if(startRow == 0) {
							//缓存至本地
							CacheDataConfig cacheDataConfig	= new CacheDataConfig(activity);
							cacheDataConfig.setClubHomeSentence(sentenceJsonText);
						}

						//记录从那条数据开始，请求下一批数据
						startRow		+= newSentences.size();
					}else {
						// Code 203 means there are no more rows. On a first page the list is
						// emptied. The view is refreshed when that happened, when rows remain, or
						// when no adapter exists yet. The empty-data text shows only for an empty
						// list.
						if("203".equals(res.getCode())) {
							if(startRow == 0) {
								mSentences.clear();
							}
							if(startRow == 0 || !mSentences.isEmpty() || adapter == null) {
								//刷新界面
								updateListData();
							}
							if (mSentences.isEmpty()) {
								no_data_tv.setVisibility(View.VISIBLE);
							}else if(no_data_tv.getVisibility() == View.VISIBLE) {
								no_data_tv.setVisibility(View.GONE);
							}
							isCanPull	= false;//改为不可上拉加载
							MyTool.ToastTip(activity, R.string.no_data);
						}else {
							// Any other code shows its message in an error dialog and stops paging
							// until the next refresh.
							String errorTip	= (String) res.getMessage();
							MyTool.showAltDialog(activity, 2, errorTip);
							isCanPull	= false;//改为不可上拉加载
						}
					}
				}
			}catch(Exception e) {
				// Errors while merging or parsing the reply are only logged, and no dialog is
				// shown.
				AppUtils.printStackTrace(e);
			}
		}
	}

	/**
	 * 刷新闪电计划数据
	 */
	private void updateListData() {
		//创建并初始化adapter对象，当adapter==null
		if(adapter == null) {
			// The first call builds the layout manager and the adapter around mSentences and
			// registers this fragment for long clicks. Later calls hand the same list to
			// refreshData.
			LinearLayoutManager layoutManager	= new LinearLayoutManager(activity);
			sentence_listview.setLayoutManager(layoutManager);
			adapter	= new SentenceRecyclerAdapter(mSentences, activity, this, this);
			adapter.setOnItemLongClickListener(HomeFragment.this);
			sentence_listview.setAdapter(adapter);
		}else {
			adapter.refreshData(mSentences);
		}
	}

}
