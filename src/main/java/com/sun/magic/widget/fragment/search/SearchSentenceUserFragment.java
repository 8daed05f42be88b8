/*
 * Runs a paged keyword search that shows either sentences or users in one shared list, choosing by
 * `searchType` ("user" means users; anything else means sentences). A pull-down refresh resets the
 * offset, clears the lists and asks for the first page. A pull-up asks for the next page. Both go
 * through `loadSentenceData`, which records in `isUp` which gesture started the request.
 * `onRequestComplete` parses the reply into `mSentences` or `personalUserInfos`, moves `startRow`
 * forward, redraws through `updateListData` and closes the matching refresh or load-more
 * indicator. Row taps open a user's page or a share chooser, and taps on the buttons inside a
 * sentence row arrive in `onClick(View)`.
 */
package com.sun.magic.widget.fragment.search;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.notepad.ShareActivity;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.adapter.rv.SearchSentenceAdapter;
import com.sun.sentence.adapter.rv.SearchUserAdapter;
import com.sun.sentence.model.PersonalUserInfo;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import unnamed.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Listens for the refresh layout's refresh and load-more events, for whole-row clicks on the
 * recycler, and for plain view clicks coming from buttons inside sentence rows.
 */
public class SearchSentenceUserFragment extends BaseSearchFragment implements OnLoadMoreListener, OnRefreshListener, ByRecyclerView.OnItemClickListener, View.OnClickListener {
    private final String TAG = "SearchSentenceUserFragment";
    private View myView;
    private SearchSentenceAdapter adapter;
    private final List<Sentence> mSentences = new ArrayList<>();
    private SearchUserAdapter userAdapter;
    private final List<PersonalUserInfo> personalUserInfos = new ArrayList<PersonalUserInfo>();
    private SmartRefreshLayout ass_pullToRefresh_Layout;
    private ByRecyclerView sentence_rv;
    /**
     * Rows asked for per request, sent under the key "pageNum". A reply shorter than this during a
     * load-more is taken as the last page.
     */
    private final int LOAD_COUNT = 10;
    /**
     * Offset of the next row to request. Each successful reply adds the number of rows it parsed,
     * and `onRefresh` sets it back to 0.
     */
    private int startRow = 0;
    /**
     * `onLoadMore` only sends a request while this is true; `onRefresh` sets it back to true.
     */
    private boolean isCanPull = true;
    /**
     * True while the pending request is a load-more. `onRequestComplete` reads it to pick
     * `finishLoadMore` or `finishRefresh` and to decide on the no-more-data footer.
     */
    private boolean isUp;
    /**
     * Tag passed with the search request so `onRequestComplete` can tell its reply apart from
     * other replies.
     */
    private final int REQ_CODE_SEARCH_SENTENCE = 0x0001;

    public SearchSentenceUserFragment() {
    }

    public SearchSentenceUserFragment(String searchType) {
        super(searchType);
    }

    //选择分享方式
    private void chooseShareWay(final int position) {
        final String[] items = {getString(R.string.share_by_sentence_sign), getString(R.string.share_by_text)};
        AlertDialog.Builder chooseDialog = new AlertDialog.Builder(activity);
        chooseDialog.setTitle(R.string.choose_share_way)
                .setIcon(R.drawable.thank_icon_100)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        //签名分享
                        doListViewBtn(position, 8);
                    } else if (which == 1) {
                        //文本分享
                        doListViewBtn(position, 3);
                    }
                })
                .create().show();
    }

    /**
     * Runs a row action picked by `tag`: 7 opens the sentence's web page, 3 or 4 copy and share
     * the text, 1 pushes it, and 8 opens `ShareActivity` with the text, origin and author. Any
     * other code reads the sentence and does nothing. It returns at once when the sentence adapter
     * does not exist yet or has no rows. Any exception, such as a bad cast or an out-of-range
     * position, is handed to `AppUtils.doException`.
     */
    private void doListViewBtn(int position, int tag) {
        if(adapter==null || adapter.getCount()==0){
            return;
        }
        try {
            Sentence sentence = (Sentence)adapter.getItemData(position);
            // Code 7 needs only the item id, so it returns before the text and origin are read.
            if(7==tag){
                //规则(名言手帐" + id + "具体的页面)
                String pageUrl = "https://m.app-server.example/magical-server/page/sentence/" + sentence.getItemid() + ".html";
                //打开页面登录
                MyTool.openSunWeb(activity, pageUrl, true);
                return;
            }
            // Text and origin are shared by every remaining code.
            String text = sentence.getText();
            String origin = sentence.getOrigin();
            if(3==tag || 4==tag){
                SentenceUtils.copyAndShareSentence(activity, tag, text, origin);
            }else if(1==tag){
                SentenceUtils.pushSentence(activity, text, origin);
            }else if(8==tag){
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("type", "SENTENCE");
                intent.putExtra("title", origin);
                intent.putExtra("text", text);
                intent.putExtra("username", sentence.getUsername());
                intent.putExtra("userphoto", sentence.getUserphoto());
                startActivity(intent);
            }
        }catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Builds the JSON search body from the offset, page size, search type and word. `userid` is
     * added only when someone is logged in, and `click` only when `isClick()` is true. `tokenStr`
     * is the current time in milliseconds run through the common encoder. The reply comes back to
     * `onRequestComplete` under `REQ_CODE_SEARCH_SENTENCE`.
     */
    private void loadSentenceData(boolean isLoadMore) {
        // Must be set before the request goes out, because the completion handler relies on it to
        // close the right indicator.
        this.isUp = isLoadMore;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageNum", LOAD_COUNT);
        jsonObject.put("startRow", startRow);
        jsonObject.put("serachType", searchType);
        jsonObject.put("word", getWord());
        UserInfo userInfo = LoginUserModel.getLoginUserData(activity);
        if(userInfo!=null){
            jsonObject.put("userid", userInfo.getUserid());
        }
        if(isClick()){
            jsonObject.put("click", true);
        }
        String tid = String.valueOf(System.currentTimeMillis());
        jsonObject.put("tokenStr", MyTool.getCommEnc().encode(tid));
        OkHttpUtils.doResultRequest("https://api.app-server.example/magical-server/sentence/serach.action", jsonObject.toString(), activity, this, REQ_CODE_SEARCH_SENTENCE);
    }

    /**
     * 刷新名言列表数据更新
     */
    private void updateListData() {
        LogUtils.appendAndLog(new StringBuilder("====================searchType："), searchType, TAG);
        try {
            if ("user".equals(searchType)) {
                if(userAdapter==null){
                    //设置适配器
                    userAdapter = new SearchUserAdapter(activity, personalUserInfos);
                    userAdapter.setBgResourceId(R.drawable.layout_background_y_b);
                    sentence_rv.setAdapter(userAdapter);
                }else {
                    //防止显示错误，切换重置下适配器
                    if(sentence_rv.getAdapter()!=userAdapter) {
                        sentence_rv.setAdapter(userAdapter);
                    }
                    userAdapter.refreshData(personalUserInfos);
                }
            }else{
                if (adapter == null) {
                    //设置适配器
                    adapter = new SearchSentenceAdapter(activity, mSentences, this);
                    sentence_rv.setAdapter(adapter);
                } else {
                    //防止显示错误，切换重置下适配器
                    if(sentence_rv.getAdapter()!=adapter) {
                        sentence_rv.setAdapter(adapter);
                    }
                    adapter.refreshData(mSentences);
                }
            }
        }catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root, which `onViewCreated` checks and `initView` searches for child
        // views.
        myView = inflater.inflate(R.layout.layout_search_sentence_fragment, container, false);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // `initView` has to run before `initEvent`, since listeners are set on the views it finds.
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
            }catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public void onSearch(String word) {
        super.onSearch(word);
        if(word!=null) {
            ass_pullToRefresh_Layout.autoRefresh();
        }
    }

    @Override
    public void initView() {
        ass_pullToRefresh_Layout = (SmartRefreshLayout) myView.findViewById(R.id.pullToRefresh_Layout);
        sentence_rv = (ByRecyclerView) myView.findViewById(R.id.sentence_rv);
        sentence_rv.setLayoutManager(new LinearLayoutManager(activity));
        // Spacing of 10 dp is turned into pixels for the current screen before it is applied
        // between rows.
        sentence_rv.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px2(activity, 10)));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        //设置下拉刷新监听器
        ass_pullToRefresh_Layout.setOnRefreshListener(this);
        //设置上拉加载更多
        ass_pullToRefresh_Layout.setOnLoadMoreListener(this);
        sentence_rv.setOnItemClickListener(this);
    }

    @Override
    public void onRequestComplete(Result result, int requestTag) {
        super.onRequestComplete(result, requestTag);
        try{
            if(requestTag==REQ_CODE_SEARCH_SENTENCE){
                if("200".equals(result.getCode())){
                    String resultStr = result.getMessage().toString();
                    int length = 0;
                    if("user".equals(searchType)){
                        List<PersonalUserInfo> list = JSON.parseArray(resultStr, PersonalUserInfo.class);
                        length = list.size();
                        personalUserInfos.addAll(list);
                        //记录加载成功的数量
                        startRow += list.size();
                    }else {
                        List<Sentence> sentences = JSON.parseArray(resultStr, Sentence.class);
                        length = sentences.size();
                        //缓存
                        mSentences.addAll(sentences);
                        //记录加载成功的数量
                        startRow += sentences.size();
                    }
                    updateListData();
                    if(isUp && length<LOAD_COUNT){
                        //上拉加载所有的数据都加载好了
                        ass_pullToRefresh_Layout.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-state check is given the adapter of the active mode; in user mode
                    // the sentence adapter may still be null.
                    ListViewUtils.doDataEmpty(getView(), "user".equals(searchType)?userAdapter:adapter);
                }else {
                    MyTool.ToastLongTip(activity, (String)result.getMessage());
                    if(isUp){
                        ass_pullToRefresh_Layout.finishLoadMoreWithNoMoreData();
                    }
                    ListViewUtils.doDataEmpty(getView(), "user".equals(searchType)?userAdapter:adapter);
                }
            }else if(!"200".equals(result.getCode())){
                MyTool.ToastLongTip(activity, (String)result.getMessage());
            }
        }catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }finally {
            //刷新完成
            if (isUp) {
                ass_pullToRefresh_Layout.finishLoadMore();
            } else {
                ass_pullToRefresh_Layout.finishRefresh();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When paging is off, the footer is closed without sending a request.
        if(isCanPull) {
            //上拉刷新
            loadSentenceData(true);
        }else{
            //表示没有更多数据了
            ass_pullToRefresh_Layout.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //重置数据
        startRow = 0;
        isCanPull = true;
        if(adapter!=null) {
            mSentences.clear();
        }
        if(userAdapter!=null) {
            personalUserInfos.clear();
        }
        updateListData();
        //下拉刷新
        loadSentenceData(false);
    }

    @Override
    public void onClick(View view, int position) {
        try {
            if("user".equals(searchType)){
                PersonalUserInfo userInfo = personalUserInfos.get(position);
                String userid = userInfo.getUserid();
                MyTool.printLog("======================click userid:" + userid);
                if (!MyTool.isEmpty(userid)) {
                    Intent i = new Intent(activity, PersonalPageActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("userid", userid);
                    startActivity(i);
                }
            }else {
                //弹出选择框
                chooseShareWay(position);
            }
        }catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try{
            int id = view.getId();
            if(id == R.id.btn_ts){
                //推送
                MyTool.printLog("===============推送按钮");
                ListViewImageView btn_ts = (ListViewImageView)view;
                int index = btn_ts.getIndex();
                Sentence sentence = (Sentence)adapter.getItemData(index);
                if(sentence!=null){
                    SentenceUtils.pushSentence(activity, sentence.getText(), sentence.getOrigin());
                }
            }else if(id == R.id.btn_fx){
                //分享
                MyTool.printLog("===============分享按钮");
                chooseShareWay(((ListViewImageView)view).getIndex());
            }else if(id == R.id.btn_pl){
                //跳转到评论页面
                MyTool.printLog("===============评论按钮");
                doListViewBtn(((ListViewImageView)view).getIndex(), 0x07);
            }else if(id == R.id.si_info_layout){
                MyTool.printLog("===============点击了用户信息栏");
                //跳转到用户主页面
                IndexLinearLayout index =(IndexLinearLayout)view;
                int position = index.getIndex();
                Sentence sentence = (Sentence)adapter.getItemData(position);
                if(sentence!=null) {
                    String userid = sentence.getUserid();
                    MyTool.printLog("======================click userid:" + userid);
                    if (!MyTool.isEmpty(userid)) {
                        Intent i = new Intent(activity, PersonalPageActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("userid", userid);
                        startActivity(i);
                    }
                }
            }
        }catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
