/*
 * Shows one user's sentences in a paged list that supports pull-to-refresh and load-more, and lets
 * the viewer act on each sentence. Each refresh resets paging and clears the list. Each page
 * request goes through loadListData, and onRequestComplete appends the page and advances startRow.
 * Row buttons and context-menu entries both route to doListViewBtn with a numeric action code,
 * which copies, shares, pushes, opens, edits or deletes the chosen item. The results of edit and
 * delete come back through onActivityResult and onRequestComplete, which patch mSentences in place
 * or fall back to a full refresh.
 */
package com.sun.magic.widget.fragment.person;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.ListViewImageView;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.notepad.ShareActivity;
import com.sun.quickpay.R;
import com.sun.sentence.PostSentenceActivity;
import com.sun.sentence.adapter.PersonalSentenceAdapter;
import com.sun.sentence.model.SentenceItem;
import com.sun.sentence.util.SentenceUtils;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import unnamed.LogUtils;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 语录
 */
public class PersonSentenceFragment extends BasePersonFragment implements OnLoadMoreListener, OnRefreshListener, ByRecyclerView.OnItemClickListener, View.OnClickListener {
    /**
     * Log tag, also passed to AppUtils.doException so reported errors name this fragment.
     */
    private final String TAG = "PersonSentenceFragment";

    private SmartRefreshLayout pullToRefresh_Layout;
    private ByRecyclerView sentence_rv;
    private View myView;
    /**
     * Backing list handed to the adapter when the adapter is created, so appending or removing
     * here and then notifying the adapter is how the rows change.
     */
    private final List<SentenceItem> mSentences = new ArrayList<>();
    private PersonalSentenceAdapter adapter;
    /**
     * Row chosen for deletion, kept until the delete response arrives; it stays -1 until a delete
     * is requested.
     */
    private int delSentenceIndex = -1;
    /**
     * Row from the last item click, used as the context-menu position when the selected MenuItem
     * carries no menu info.
     */
    private int clickPosition;
    /**
     * Group id of every context-menu entry added here, so onContextItemSelected handles only its
     * own entries and passes others to super.
     */
    private final int LISTVIEW_GROUND_ID = 11;
    private final int REQ_CODE_EDIT = 12;
    /**
     * Records whether the pending query was a load-more, so onRequestComplete knows whether to
     * finish the load-more or the refresh indicator.
     */
    private boolean isUp;
    /**
     * 搜索文本结果每页显示的记录数
     */
    private final int LOAD_COUNT = 10;
    /**
     * 搜索每页的开始记录行
     */
    private int startRow = 0;
    /**
     * 是否可以进行上啦加载
     */
    private boolean isCanPull = true;

    /**
     * Request codes passed with each HTTP call and returned to onRequestComplete to tell query
     * results from delete results.
     */
    private final int REQ_CODE_QUERY = 1;
    private final int REQ_CODE_DEL_SENTENCE = 4;

    public PersonSentenceFragment(String userId, String searchType) {
        super(userId, searchType);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_search_sentence_fragment, container, false);
        return myView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The steps run only after onCreateView has inflated myView. initView must come before
        // initEvent, because the listeners are set on the views it looks up.
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
                // The first load starts only when a user id is present; otherwise the list stays
                // empty until onLoad triggers a refresh.
                if (StringUtils.isNotEmpty(getUserId())) {
                    pullToRefresh_Layout.autoRefresh();
                }
            } catch (Exception e) {
                AppUtils.doException(this.activity, TAG, e);
            }
        }
    }

    @Override
    public void onLoad(String value) {
        super.onLoad(value);
        // Any non-null value from the host restarts loading with a refresh, but only once the
        // refresh layout exists.
        if (value != null) {
            if (pullToRefresh_Layout != null) {
                pullToRefresh_Layout.autoRefresh();
            }
        }
    }

    @Override
    public void initView() {
        pullToRefresh_Layout = myView.findViewById(R.id.pullToRefresh_Layout);
        sentence_rv = myView.findViewById(R.id.sentence_rv);
        sentence_rv.setLayoutManager(new LinearLayoutManager(activity));
        // Adds spacing of 10 dip, converted to pixels, between list items.
        sentence_rv.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px2(activity, 10), false));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        pullToRefresh_Layout.setOnRefreshListener(this);
        pullToRefresh_Layout.setOnLoadMoreListener(this);
        sentence_rv.setOnItemClickListener(this);
        // The fragment itself supplies the context menu for the list, so a long press or the item
        // click below opens onCreateContextMenu.
        sentence_rv.setOnCreateContextMenuListener(this);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts paging at row 0 and re-enables load-more, which a 203 reply may have
        // switched off.
        startRow = 0;
        isCanPull = true;
        if (adapter != null) {
            mSentences.clear();
        }
        // Rebinds the now-empty list before the request so the old rows disappear at once.
        updateListData();
        loadListData(false);
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        // Once a 203 reply has cleared isCanPull, load-more only stops the indicator and sends no
        // request.
        if (isCanPull) {
            loadListData(true);
        } else {
            pullToRefresh_Layout.finishLoadMore();
        }
    }

    private void loadListData(boolean isUp) {
        this.isUp = isUp;

        JSONObject json = new JSONObject();
        // The request carries the page size LOAD_COUNT and the offset startRow. For example, after
        // a first page of 10 items startRow becomes 10, so the next request starts at row 10.
        json.put("pageNum", LOAD_COUNT);
        json.put("startRow", startRow);
        try {
            // The user id and the current time in milliseconds are encoded with
            // MyTool.getCommEnc() before sending. If encoding fails, the error is reported and the
            // request is still sent without these fields.
            json.put("myuserid", MyTool.getCommEnc().encode(getUserId()));
            json.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(System.currentTimeMillis())));
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

        ApiReqParam param = ApiReqParam.builder()
                .reqType(REQ_CODE_QUERY)
                .activity(activity)
                .json(FastJsonUtil.toString(json))
                .url("https://api.sentences.example/magical-server/sentence/getUserSentence.action")
                .callBack(this)
                .build();

        // The reply arrives asynchronously in onRequestComplete with reqType REQ_CODE_QUERY.
        OkHttpUtils.doResultRequest(param);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Each row button is a ListViewImageView carrying its row index. Recommend maps to
            // action 1, comment to 7, edit to 9 and delete to 10, while share first asks for a
            // share mode.
            if (id == R.id.p_btn_ts) {
                MyTool.printLog("===============推荐按钮");
                doListViewBtn(((ListViewImageView) v).getIndex(), 1);
            } else if (id == R.id.p_btn_fx) {
                MyTool.printLog("===============分享按钮");
                chooseShareWay(((ListViewImageView) v).getIndex());
            } else if (id == R.id.p_btn_pl) {
                MyTool.printLog("===============评论按钮");
                doListViewBtn(((ListViewImageView) v).getIndex(), 7);
            } else if (id == R.id.p_btn_edit) {
                MyTool.printLog("===============编辑按钮");
                doListViewBtn(((ListViewImageView) v).getIndex(), 9);
            } else if (id == R.id.p_del_edit) {
                MyTool.printLog("===============删除按钮");
                doListViewBtn(((ListViewImageView) v).getIndex(), 10);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    //选择文字分享方式
    private void chooseShareWay(int index) {
        String[] shareWays = {getString(R.string.share_by_sentence_sign) //分享语录模板
                , getString(R.string.share_by_text)};  //分享文字
        new AlertDialog.Builder(activity)
                .setTitle(R.string.choose_share_way) //选择分享方式
                .setIcon(R.drawable.thank_icon_100)
                .setItems(shareWays, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 shares through the sentence template (action 8) and choice 1
                        // shares the text (action 3).
                        if (which == 0) {
                            //分享语录模板
                            doListViewBtn(index, 8);
                        } else if (which == 1) {
                            //分享文字
                            doListViewBtn(index, 3);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View view, int index) {
        try {
            // Saves the tapped row before opening the context menu, because onContextItemSelected
            // may get no position from the menu itself.
            clickPosition = index;
            view.showContextMenu();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);
        // Menu item ids 1 to 6 map to actions 4, 3, 1, 7, 8 and 9 in onContextItemSelected.
        menu.add(LISTVIEW_GROUND_ID, 1, 1, R.string.copy_text);
        menu.add(LISTVIEW_GROUND_ID, 2, 2, R.string.share_text);
        menu.add(LISTVIEW_GROUND_ID, 3, 3, R.string.push_sentence);
        menu.add(LISTVIEW_GROUND_ID, 4, 4, R.string.comment_sentence);
        menu.add(LISTVIEW_GROUND_ID, 5, 5, R.string.create_sentence_sign);
        // Editing is offered only when the listed user is the logged-in user.
        if (isLoginUser()) {
            menu.add(LISTVIEW_GROUND_ID, 6, 6, R.string.edit_sentence);
        }
    }

    /**
     * Compares the listed user id with the logged-in user id and returns false when no user id is
     * set.
     */
    public boolean isLoginUser() {
        if (getUserId() != null) {
            return getUserId().equals(LoginUserModel.getUserId(activity));
        } else {
            return false;
        }
    }


    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        if (item.getGroupId() == LISTVIEW_GROUND_ID) {
            try {
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int index;
                // When the menu carries no info, the index saved by the item click is used
                // instead.
                if (menuInfo == null) {
                    index = clickPosition;
                } else {
                    index = menuInfo.position;
                }
                MyTool.printLog(this.TAG, "clickIndex:" + index);

                int itemId = item.getItemId();

                MyTool.printLog(this.TAG, "itemId:" + itemId);
                if (itemId == 1) {
                    doListViewBtn(index, 4);
                } else if (itemId == 2) {
                    doListViewBtn(index, 3);
                } else if (itemId == 3) {
                    doListViewBtn(index, 1);
                } else if (itemId == 4) {
                    doListViewBtn(index, 7);
                } else if (itemId == 5) {
                    doListViewBtn(index, 8);
                } else if (itemId == 6) {
                    doListViewBtn(index, 9);
                }
                // Entries in this group are consumed here; if handling throws, the error is
                // reported and the item falls through to super.
                return true;
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Applies one action to the sentence at position, where doType selects it: 1 pushes, 3 and 4
     * go to SentenceUtils.copyAndShareSentence, 7 opens the sentence web page, 8 opens
     * ShareActivity, 9 opens the editor, and 10 asks before deleting. Other codes do nothing.
     */
    private void doListViewBtn(int position, int doType) {
        LogUtils.logValue(position, "position:", TAG);
        MyTool.printLog(TAG, "adapter:" + adapter);

        // Nothing happens until the adapter exists and has items.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        LogUtils.logValue(doType, "doType:", TAG);
        try {
            SentenceItem sItem = (SentenceItem) adapter.getItemData(position);
            // Opening the web page needs only the item id, so it returns before text and origin
            // are read.
            if (7 == doType) {
                String sentenceUrl = "https://m.sentences.example/magical-server/page/sentence/" + sItem.getItemid() + ".html";
                MyTool.openSunWeb(activity, sentenceUrl, true);
                return;
            }

            String text = sItem.getText();
            String origin = sItem.getOrigin();
            if (3 == doType
                    ||
                    4 == doType) {
                SentenceUtils.copyAndShareSentence(activity, doType, text, origin);
            } else if (1 == doType) {
                SentenceUtils.pushSentence(activity, text, origin);
            } else if (8 == doType) {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("type", "SENTENCE");
                intent.putExtra("title", origin);
                intent.putExtra("text", text);
                intent.putExtra("username", getUserName());
                intent.putExtra("userphoto", getUserPhotoUrl());
                startActivity(intent);
            } else if (9 == doType) {
                Intent intent = new Intent(activity, PostSentenceActivity.class);
                intent.setAction("android.intent.action.EDIT");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_TITLE, origin);
                intent.putExtra("itemid", sItem.getItemid());
                intent.putExtra("itemstatus", sItem.getItemstatus());
                intent.putExtra("categoryid", sItem.getCategoryid());
                intent.putExtra("userid", getUserId());
                // The row index travels to the editor as PARAM_ID and comes back in the result, so
                // onActivityResult can find the row to patch.
                intent.putExtra("PARAM_ID", position);
                startActivityForResult(intent, REQ_CODE_EDIT);
            } else if (10 == doType) {
                // The index is stored before the confirmation dialog so the delete response can
                // remove the same row.
                delSentenceIndex = position;
                MyTool.showAskDialog(activity, getString(R.string.tip_title)
                        , getString(R.string.delete_sentence_ask_msg)
                        , (dialog, which) -> deleteSentence(sItem, dialog, which));
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        // Query replies use code 200 for a page of items, 203 for no more data, and any other code
        // for an error message.
        super.onRequestComplete(result, reqType);

        try {
            if (reqType == REQ_CODE_QUERY) {
                if ("200".equals(result.getCode())) {
                    // On 200 the message is a JSON array of SentenceItem. It is appended, the list
                    // is rebound, and startRow advances by the number of items received.
                    List<SentenceItem> items = JSON.parseArray(result.getMessage().toString(), SentenceItem.class);
                    mSentences.addAll(items);
                    ListViewUtils.doDataEmpty(getView(), adapter);
                    updateListData();
                    startRow += items.size();
                } else if ("203".equals(result.getCode())) {
                    // On 203 the list is rebound if it has items or if no adapter exists yet, so
                    // an empty first page still gets an adapter before the empty state is applied.
                    // Load-more is then disabled until the next refresh.
                    if (!mSentences.isEmpty() || adapter == null) {
                        updateListData();
                    }
                    ListViewUtils.doDataEmpty(getView(), adapter);
                    isCanPull = false;
                } else {
                    String errMsg = (String) result.getMessage();
                    MyTool.showAltDialog(activity, 2, errMsg);
                }
            } else if (reqType == REQ_CODE_DEL_SENTENCE) {
                if ("200".equals(result.getCode())) {
                    MyTool.ToastTip(activity, (String) result.getMessage());
                    try {
                        // Removes the stored row on a successful delete. If that index is no
                        // longer valid, for example -1 or past the end, the exception is caught
                        // and the whole list is reloaded.
                        mSentences.remove(delSentenceIndex);
                        updateListData();
                    } catch (Exception e) {
                        e.printStackTrace();
                        pullToRefresh_Layout.autoRefresh();
                    }
                } else {
                    MyTool.showAltDialog(activity, 1, (String) result.getMessage());
                }
            } else {
                // For any other request code, only a non-200 reply is shown, as a long toast.
                if (!"200".equals(result.getCode())) {
                    String resMsg = (String) result.getMessage();
                    MyTool.ToastLongTip(activity, resMsg);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        } finally {
            // Runs for every reply, including delete replies, and stops whichever indicator the
            // last query started, based on isUp.
            if (isUp) {
                pullToRefresh_Layout.finishLoadMore();
            } else {
                pullToRefresh_Layout.finishRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit result is handled. A usable result is patched into the matching
        // row, and anything else reloads the list.
        if (REQ_CODE_EDIT == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                try {
                    // PARAM_ID is the row index sent to the editor, and PARAM_CATEGORY holds the
                    // updated sentence as JSON.
                    int sentenceIndex = data.getIntExtra("PARAM_ID", -1);
                    String sentenceStr = data.getStringExtra("PARAM_CATEGORY");
                    // The index must fall inside the current adapter. If it does not, or the JSON
                    // is empty or fails to parse, control reaches the autoRefresh below.
                    if (sentenceIndex >= 0
                            && sentenceIndex < adapter.getCount()
                            && !MyTool.isEmpty(sentenceStr)) {
                        SentenceItem upSentence = JSON.parseObject(sentenceStr, SentenceItem.class);
                        SentenceItem sItem = (SentenceItem) adapter.getItemData(sentenceIndex);
                        sItem.setText(upSentence.getText());
                        sItem.setOrigin(upSentence.getOrigin());
                        sItem.setItemstatus(upSentence.getItemstatus());
                        // categoryid is overwritten only by a non-empty returned category id.
                        if (!MyTool.isEmpty(upSentence.getCategoryid())) {
                            sItem.setCategoryid(upSentence.getCategoryid());
                        }

                        // Redraws the patched row without a new request, and the return skips the
                        // reload.
                        adapter.notifyDataSetChanged();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pullToRefresh_Layout.autoRefresh();
        }
    }

    /**
     * Creates the adapter on first use over mSentences and attaches it. Later calls only re-attach
     * it if the list holds a different adapter, then notify it. isLoginUser is read only when the
     * adapter is created.
     */
    private void updateListData() {
        LogUtils.logAppended(new StringBuilder("====================searchType："), searchType, TAG);
        try {
            if (adapter == null) {
                adapter = new PersonalSentenceAdapter(mSentences, this, isLoginUser());
                sentence_rv.setAdapter(adapter);
            } else {
                if (sentence_rv.getAdapter() != adapter) {
                    sentence_rv.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void deleteSentence(SentenceItem sentence, DialogInterface dialog, int which) {
        // The delete request is sent only for DialogInterface.BUTTON_NEGATIVE; other buttons do
        // nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                JSONObject json = new JSONObject();
                json.put("userid", getUserId());
                // The request sends the user id, the item id and an itemstatus of 1. The reply is
                // handled in onRequestComplete under REQ_CODE_DEL_SENTENCE.
                json.put("itemstatus", 1);
                json.put("itemid", sentence.getItemid());

                // Shows the loading state before the delete request is sent.
                showLoad(true);

                OkHttpUtils.doResultRequest("https://api.sentences.example/magical-server/sentence/delSentence.action"
                        , json.toJSONString()
                        , activity
                        , this
                        , REQ_CODE_DEL_SENTENCE);

                break;
        }
    }


}
