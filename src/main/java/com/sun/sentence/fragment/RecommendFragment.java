/*
 * Shows a home tab with up to four recommended users, a list of recommended sentences and a list
 * of stored sentence records. onActivityCreated binds the views and requests home data, and the
 * reply comes back through onRequestComplete as request type 1. That method fills the user slots,
 * builds or refreshes the recommendation adapter, then loads the record list from local JSON.
 * Button taps, item clicks and context menu choices all end in doListViewBtn with a row position
 * and an action code. The shared field clickListType tells doListViewBtn which adapter that
 * position belongs to.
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
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Base64Util;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyListView;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.notepad.ShareActivity;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.adapter.SentenceRecommendListViewAdapter;
import com.sun.sentence.adapter.SentenceRecordListViewAdapter;
import com.sun.sentence.model.RecommendUserData;
import com.sun.sentence.model.RecommendUserModel;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.model.SentenceItem;
import com.sun.sentence.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;



public class RecommendFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener{

	private static final String TAG = "RecommendFragment";
	/**
	 * Every item added in onCreateContextMenu carries this group id, so onContextItemSelected
	 * handles only those items and passes all others to super.
	 */
	private final int LISTVIEW_GROUND_ID=12;

	private View myView;
	private MyListView jztz_listview;
	private MyListView mjjl_listview;
	/**
	 * Written by onClick, onItemClick and onContextItemSelected, and read only by doListViewBtn.
	 */
	private int clickListType;//0为jztz_listview,1为mjjl_listview

	private SentenceRecommendListViewAdapter adapter;
	private SentenceRecordListViewAdapter recordListViewAdapter;

	/**
	 * The same list is handed to the adapter. A home response replaces the whole list, and
	 * handleSentenceResult replaces one element of it.
	 */
	private List<Sentence> recommendSentences;



	/**
	 * Dialog option 0 becomes action 8 (open ShareActivity) and option 1 becomes action 3, through
	 * handleShareWayChoice.
	 */
	private void chooseShareWay(int index) {
		String[] lrs = new String[]{getString(R.string.share_by_sentence_sign), getString(R.string.share_by_text)};

		new AlertDialog.Builder(activity).setTitle(R.string.choose_share_way).setIcon(
				R.drawable.thank_icon_100).setItems(lrs, (d, w) -> shareWayChosen(this, index, d, w)).create().show();
	}


	/**
	 * The token is the current time in milliseconds, encoded by the common encoder. The callback
	 * carries index through refreshSentenceResult to handleSentenceResult, so the reply replaces
	 * that same row.
	 */
	public void refreshSentence(int index){
		String url = "https://api.sentence-app.example/magical-server/sentence/getRandomSentence.action";
		JSONObject params = new JSONObject();
		String tokenStr = MyTool.getCommEnc().encode(""+System.currentTimeMillis());
		params.put("tokenStr",tokenStr);

		OkHttpUtils.doResultCall(url, params.toJSONString() , activity,  r -> refreshSentenceResult(this, index, r));
	}

	/**
	 * Static bridges that the lambdas call to route the request and dialog callbacks back into
	 * this instance.
	 */
	public static void refreshSentenceResult(RecommendFragment fragment, int index , Result rs) {
		fragment.handleSentenceResult(index,rs);
	}

	public static void shareWayChosen(RecommendFragment fragment, int index,DialogInterface dialog, int which) {
		fragment.handleShareWayChoice(index,dialog,which);
	}


	private void handleShareWayChoice(int index,DialogInterface dialog, int which) {

		if(which == 0){
			doListViewBtn(index,8);
		}else if(which ==1){
			doListViewBtn(index,3);
		}

	}


	/**
	 * On code "200", the message is mapped to a Sentence, stored at index and pushed to the
	 * adapter. index must already be a valid position, because List.set does not grow the list. A
	 * null mapping shows dialog type 2, and any other code shows the server message with type 1.
	 */
	private void handleSentenceResult(int index , Result rs){
		if("200".equals(rs.getCode())){
			Sentence sentence =  FastJsonUtil.toJavaObject(rs.getMessage(), Sentence.class);
			if(sentence !=null){
				if(this.recommendSentences == null){
					this.recommendSentences = new ArrayList<>();
				}
				this.recommendSentences.set(index, sentence);
				adapter.refreshData(this.recommendSentences);

			}else{
				MyTool.showAltDialog(activity,2, activity.getString(R.string.do_fail));
			}
		}else {
			String message = (String)rs.getMessage();
			MyTool.showAltDialog(activity,1,message);
		}
	}


	private void loadListViewData(){
		MyTool.printLog("====================loadListViewData");
		// The fragment is the callback, and reqType 1 is what onRequestComplete checks to parse
		// the reply. Because isCache is true, results flagged as cached also arrive there.
		ApiReqParam apiReqParam = ApiReqParam.builder().
				url("https://api.sentence-app.example/magical-server/sentence/getHomeData.action?sentenceNum=2").json(null).activity(activity)
				.callBack(this).reqType(1).isCache(true).build();

		OkHttpUtils.doResultRequest(apiReqParam);
	}

  /**
   * A null or empty array leaves the record list without an adapter and leaves the tip as it was.
   * Exceptions are printed and swallowed so the rest of the tab still shows.
   */
  private void loadSentenceRecordData(){
	  try {
		  JSONArray array=JsonDataUtils.getSentenceRecordJson(activity);
		  if(array!=null&&!array.isEmpty()){
			  List<SentenceItem> sentenceItemList=JSON.parseArray(array.toJSONString(), SentenceItem.class);
			  recordListViewAdapter=new SentenceRecordListViewAdapter(sentenceItemList,this);
			  mjjl_listview.setAdapter(recordListViewAdapter);
			  mjjl_listview.setOnItemClickListener(this);
			  myView.findViewById(R.id.sentence_record_tip).setVisibility(View.VISIBLE);
		  }
	  }catch (Exception e){
		  e.printStackTrace();
	  }
  }

	/**
	 * Action codes: 1 pushes the sentence, 3 and 4 copy or share text, 5 refreshes the row, and 8
	 * opens ShareActivity. Codes 7 and 9 open web pages and return early. Those two are only
	 * checked for recommendation rows, so on a record row they fall through and do nothing.
	 */
	private void doListViewBtn(int pos, int id) {
		String sentence;
		String title;
		String username;
		String userphoto;
		try
		{

			// clickListType picks which adapter pos indexes into, so every caller has to set it
			// before calling here. The context menu path sets it from the list the menu was
			// opened on.
			if(1==clickListType){
				SentenceItem sentenceItem=(SentenceItem) recordListViewAdapter.getItem(pos);
				sentence=sentenceItem.getText();
				title=sentenceItem.getOrigin();
				// Record items carry no author, so ShareActivity receives null username and
				// userphoto extras for them.
				username = null;
				userphoto = null;
			}else {
				Sentence messageItem = (Sentence) adapter.getItem(pos);
				if(7 == id){//评论
					MyTool.openSunWeb(activity,"https://m.sentence-app.example/magical-server/page/sentence/"+messageItem.getItemid()+".html",true);
					return;
				}
				if(9 == id){//举报
					String resType="S";
					// The sentence id and the current millis are each Base64 encoded. They are
					// then placed with resType "S" into the complaint page query.
					String d=Base64Util.getInstance().encode(String.valueOf(messageItem.getId()));
					String ms=Base64Util.getInstance().encode(String.valueOf(System.currentTimeMillis()));
					String url= String.format("https://m.sentence-app.example/magical-server/club/complaint.html?resType=%1$s&d=%2$s&ms=%3$s",resType,d,ms);
					MyTool.printLog(TAG, "url: "+url);
					MyTool.openSunWeb(activity, url,false);
					return;
				}
				sentence  = messageItem.getText();
				title     = messageItem.getOrigin();
				username = messageItem.getUsername();
				userphoto = messageItem.getUserphoto();
			}
			// Any other code, such as 0 from an unmapped button, ends here with no action.
			if (3 == id || 4 == id) {
				SentenceUtils.copyAndShareSentence(activity,id,sentence ,title);
			} else if (1 == id) {
				SentenceUtils.pushSentence(activity,sentence,title);
			}else if(5 == id){
				refreshSentence(pos);
			}else if(8 == id){
				Intent share =  new Intent(activity, ShareActivity.class);
				share.putExtra("type","SENTENCE");
				share.putExtra("title",title);
				share.putExtra("text",sentence);
				share.putExtra("username",username);
				share.putExtra("userphoto",userphoto);
				activity.startActivity(share);
			}
		}
		catch (Exception localException){
			AppUtils.doException(this.activity,TAG,localException);
		}
	}

	public void onClick(View v)
	{
		try
		{
			// IndexLinearLayout views are the user slots wired in onRequestComplete. A slot whose
			// userid is empty ignores the tap.
			if ((v instanceof IndexLinearLayout)) {
				String userId = ((IndexLinearLayout)v).userid;

				MyTool.printLog(TAG, "======================click userId:"+userId);

				if(!MyTool.isEmpty(userId)){
					Intent intent = new Intent(activity, PersonalPageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userid", userId);
					activity.startActivity(intent);
				}

			} else if ((v instanceof ListViewImageView)) {
				int id=v.getId();
				// Only the four btn_r_* ids mark a recommendation row. Every other
				// ListViewImageView id is treated as a record row.
				if(id==R.id.btn_r_ts||id==R.id.btn_r_fx||id==R.id.btn_r_sx||id==R.id.btn_r_pl){
					clickListType=0;
				}else {
					clickListType=1;
				}
				// Example: btn_sr_fx gives clickListType 1 and type 3, so the share dialog opens
				// for a record row. btn_r_sx gives clickListType 0 and type 5, which refreshes
				// that recommendation row.
				int type =0;
				if(id==R.id.btn_r_ts||id==R.id.btn_sr_ts){
					type = 1;
				}else  if(id==R.id.btn_r_fx||id==R.id.btn_sr_fx){
					type = 3;
				}else  if(id==R.id.btn_r_sx){
					type = 5;
				}else  if(id==R.id.btn_r_pl){
					type = 7;
				}
				MyTool.printLog(TAG, "======================clickListType:"+clickListType);

				ListViewImageView image = (ListViewImageView)v;
				// Share first asks for a method, and the dialog then calls doListViewBtn with 8 or
				// 3.
				if(type==3){
					chooseShareWay(image.getIndex());
				}else{
					doListViewBtn(image.getIndex(),type);
				}
			}
		}
		catch (Exception localException){
			localException.printStackTrace();
			MyTool.ToastTip(activity, R.string.program_exception_e1);
			MyTool.saveExceptionLog(activity, "onClick", localException);
		}
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		// Menu ids map to actions as follows: 1 to 4, 2 to 3, 3 to 1, 4 to 7, 5 to 8 and 7 to 9.
		if (item.getGroupId() == LISTVIEW_GROUND_ID)
		{
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			int itemIndex=menuInfo.position;
			clickListType = (menuInfo.targetView != null && menuInfo.targetView.getParent() == mjjl_listview) ? 1 : 0;
			int btnIndex = item.getItemId();
			if (btnIndex == 1)
			{
				doListViewBtn(itemIndex,4);
			} else if (btnIndex == 2){
				doListViewBtn(itemIndex,3);
			} else if (btnIndex == 3){
				doListViewBtn(itemIndex,1);
			}else if(btnIndex == 4){
				doListViewBtn(itemIndex,7);
			}else if(btnIndex == 5){
				doListViewBtn(itemIndex,8);
			}else if(btnIndex == 7){
				doListViewBtn(itemIndex,9);
			}

			return true;
		}
		return super.onContextItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(LISTVIEW_GROUND_ID, 1, 1, R.string.copy_text);
		menu.add(LISTVIEW_GROUND_ID, 2, 2, R.string.share_text);
		menu.add(LISTVIEW_GROUND_ID, 3, 3, R.string.push_sentence);
		// The comment entry is left out for mjjl_listview rows.
		if(v.getId()!=R.id.mjjl_listview){
			menu.add(LISTVIEW_GROUND_ID, 4, 4, R.string.comment_sentence);
		}
		menu.add(LISTVIEW_GROUND_ID, 5, 5, R.string.create_sentence_sign);
		menu.add(LISTVIEW_GROUND_ID, 7, 7, R.string.complaint);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sentence_fragment_home_recommend,
				container, false);
		// Kept for the later findViewById calls in initView, onRequestComplete and
		// loadSentenceRecordData.
		myView = view;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyTool.printLog(TAG, "=========================onActivityCreated");
		try
		{
			// initView must run before initEvent, because initEvent attaches listeners to the
			// lists that initView looks up.
			initView();
			initData();
			initEvent();
			loadListViewData();
		}
		catch (Exception e)
		{
			AppUtils.doException(this.activity,TAG,e);
		}
	}

	public void initEvent() {
		super.initEvent();
		jztz_listview.setOnCreateContextMenuListener(this);
		// Set again in loadSentenceRecordData once records exist.
		mjjl_listview.setOnItemClickListener(this);
	}

	public void initView() {
		this.mjjl_listview=(MyListView) this.myView.findViewById(R.id.mjjl_listview);
		this.jztz_listview=(MyListView) this.myView.findViewById(R.id.jztz_listview);
		if(ChannelUtils.isHw()){
			TextView sentenceUserTitle= (TextView) myView.findViewById(R.id.sentence_user_title);
			AppUtils.setText(sentenceUserTitle,R.string.sentence_excellent_user);
		}
	}

	public void initData() {
	}

	/**
	 * Tapping a record row pushes it at once (action 1). Tapping a recommendation row opens that
	 * row's context menu instead.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int viewId=parent.getId();
		if(viewId==R.id.jztz_listview){
			if (0 != clickListType){
				clickListType=0;
			}
		}else  if(viewId==R.id.mjjl_listview){
			if(1!=clickListType){
				clickListType=1;
			}
			doListViewBtn(position,1);
			return;
		}
		view.showContextMenu();
	}

	@Override
	public void onFragmentResume() {
		// Reloads only while no adapter exists, which means no home response with sentences has
		// yet arrived.
		if(adapter == null){
			if(activity != null){
				loadListViewData();
			}
		}
	}

	@Override
	public void onRequestComplete(Result rs , int requestedType) {
		// Null and fresh results go to the base handler. Cached results skip it but are still
		// parsed below.
		if(rs == null || !rs.isCache()){
			super.onRequestComplete(rs,requestedType);
		}

		if (1 == requestedType)
		{
			try
			{
				if (rs != null)
				{

					if("200".equals(rs.getCode())){
						//解析数据
						Object json = rs.getMessage();
						JSONObject jsonObj = JSON.parseObject(json.toString());
						//解析推荐用户
						List<RecommendUserModel> userModels = new ArrayList<>();
						userModels.add(new RecommendUserModel(this.myView,R.id.rmd_layout_1,R.id.rmd_name_1,R.id.rmd_avatar_1));
						userModels.add(new RecommendUserModel(this.myView,R.id.rmd_layout_2,R.id.rmd_name_2,R.id.rmd_avatar_2));
						userModels.add(new RecommendUserModel(this.myView,R.id.rmd_layout_3,R.id.rmd_name_3,R.id.rmd_avatar_3));
						userModels.add(new RecommendUserModel(this.myView,R.id.rmd_layout_4,R.id.rmd_name_4,R.id.rmd_avatar_4));
						List<RecommendUserData> rmdUsers = JSON.parseArray(jsonObj.getString("userdatas"),RecommendUserData.class);
						if(rmdUsers != null && !rmdUsers.isEmpty() ){
							int userDataSize = rmdUsers.size();
							// Fills at most the four slots, z = 0 to 3. With six users only the
							// first four show. With two users, slots 3 and 4 keep whatever they
							// held before.
							for(int z= 0 ; z < userDataSize && z <=3  ; z++){
								RecommendUserModel userModel = userModels.get(z);
								RecommendUserData data = rmdUsers.get(z);
								LoginUserModel.loadCirclePhoto(activity,userModel.rmd_avatar,data.getUserphoto());
								userModel.rmd_name.setText(data.getUsername());
								userModel.userid = data.getUserid();
								userModel.rmd_layout.userid = data.getUserid();
								userModel.rmd_layout.setOnClickListener(this);
							}
						}


						//解析推荐句子
						recommendSentences = JSON.parseArray(jsonObj.getString("sentences"),Sentence.class);

						if(recommendSentences != null && recommendSentences.size() > 0){

							// The adapter is built only on the first non-empty result. Later
							// results just refresh it.
							if(this.adapter == null){
								this.adapter = new SentenceRecommendListViewAdapter(this.recommendSentences,this);
								jztz_listview.setAdapter(adapter);
								jztz_listview.setOnItemClickListener(this);
							}else{
								this.adapter.refreshData(this.recommendSentences);
							}


						}

						// Scrolls back to the top after new data is shown.
						ScrollView s= (ScrollView) myView.findViewById(R.id.myScrollView);
						s.smoothScrollTo(0, 0);



					}else {
						String message = (String)rs.getMessage();
						MyTool.showAltDialog(activity,4,message);
					}


				}
				else
				{
					String message = activity.getString(R.string.unknow_net_error);
					MyTool.showAltDialog(activity,2,message);
				}
				// Runs after every type 1 result, success or failure, unless an exception is
				// thrown earlier in the block.
				loadSentenceRecordData();
			}
			catch (Exception localException)
			{

				AppUtils.doException(this.activity,TAG,localException);
			}
		}
	}

}
