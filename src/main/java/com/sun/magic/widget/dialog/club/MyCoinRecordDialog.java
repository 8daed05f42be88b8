/*
 * Shows a paged, pull-to-refresh list of the user's coin account records. initData starts an
 * automatic refresh, and onRefresh resets the paging state and calls loadListData. Load-more calls
 * loadListData for the next page while the server reports more pages. Every response returns to
 * onRequestComplete, which stops the refresh or load-more animation and parses a page of
 * UserAccountRecord. It then builds the adapter on the first page, or replaces or appends rows.
 * pageNum and isCanPull are shared by these methods and change only on non-cached responses.
 */
package com.sun.magic.widget.dialog.club;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.Query;
import com.sun.common.model.dto.widget.club.UserAccountRecord;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.recyclerview.decoration.RecycleViewDivider;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;

import java.math.BigDecimal;
import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class MyCoinRecordDialog extends BaseDialog implements View.OnClickListener, ResultCallBack, OnLoadMoreListener, OnRefreshListener {
    private final String TAG = "MyCoinRecordDialog";
    /**
     * Page size sent as the query's size.
     */
    private final int LIMIT = 10;
    /**
     * Number of the next page to request; it starts at 1 and grows by one after each non-cached
     * success.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refresh_Layout;
    private RecyclerView list_rv;
    private BaseRecyclerAdapter adapter;
    /**
     * Mirrors the last network page's hasNext; once false, load-more ends with the no-more-data
     * state instead of requesting.
     */
    private boolean isCanPull = true;
    public final int REQ_TYPE_LIST = 1;

    public MyCoinRecordDialog(Context context) {
        super(context);
        try {
            setContentView(R.layout.layout_dialog_my_coin_record);
            setTopStyle(false);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * autoRefresh triggers onRefresh through the listener set in initView, and that is what sends
     * the first request; nothing loads when the user is logged out.
     */
    @Override
    public void initData() {
        super.initData();
        if(LoginUserModel.isLogin(activity) && activity instanceof Activity){
            refresh_Layout.autoRefresh();
        }
    }

    public void initView(){
        refresh_Layout = findViewById(R.id.refresh_Layout);
        // refresh listener field, then load-more listener
        refresh_Layout.setOnRefreshListener(this);
        refresh_Layout.setOnLoadMoreListener(this);
        list_rv = findViewById(R.id.list_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        list_rv.setLayoutManager(linearLayoutManager);
        int color = MyTool.getColor(activity, R.color.transparent_hui_40);
        int dp = DensityUtils.dip2px(activity, 8.0f);
        // Adds a 1-pixel divider in the translucent colour, with an 8dp inset converted to pixels.
        RecycleViewDivider divider = new RecycleViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, color, dp);
        list_rv.addItemDecoration(divider);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
    }

    /**
     * Serialises a Query holding the page number and page size as the request body. A cached reply
     * is allowed only for the very first load, when no adapter exists yet and page 1 is asked for;
     * later pages and refreshes go to the network only.
     */
    public void loadListData(){
        Query query = new Query();
        query.setCurrent(pageNum);
        query.setSize(LIMIT);
        String reqJson = FastJsonUtil.toString(query);
        OkHttpUtils.doResultRequest(ApiReqParam.builder().url("https://api.backend.example/magical-server/leCoin/pageUserAccountRecord.apis").json(reqJson)
                .activity((Activity) activity).callBack(MyCoinRecordDialog.this).reqType(REQ_TYPE_LIST)
                .isCache(adapter == null && pageNum == 1).build());
    }

    @Override
    public void onClick(View v) {
        try {
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            if (isCanPull) {
                loadListData();
            } else {
                SmartRefreshLayout layout = (SmartRefreshLayout) refreshLayout;
                layout.finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts from page 1 and re-enables load-more before requesting.
        pageNum = 1;
        isCanPull = true;
        loadListData();
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        LogUtils.logValue(reqType, "---------------reqType:", TAG);
        try {
            // A cached result leaves the loading indicator for the network reply that follows.
            if (result == null || !result.isCache()) {
                showLoad(false);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        if(reqType == REQ_TYPE_LIST){
            try {
                // wasRefreshing is read before the layout calls below. It also decides later whether
                // existing rows are replaced.
                boolean wasRefreshing = refresh_Layout.isRefreshing();
                // Whichever animation is running is ended before the result is checked, so a
                // failed request still stops the spinner.
                if (refresh_Layout.isLoading()) {
                    refresh_Layout.finishLoadMore();
                }
                if (wasRefreshing) {
                    refresh_Layout.finishRefresh();
                }
                // On failure, showResultDialog handles the result and the list stays as it was.
                boolean boo = DialogUtils.showResultDialog(activity, result);
                if(boo){
                    // The message is parsed with a TypeReference, so the records come back as
                    // UserAccountRecord objects instead of generic JSON.
                    Page page = FastJsonUtil.toJavaObject2(result.getMessage(),
                            new TypeReference<Page<UserAccountRecord>>(){});
                    List<UserAccountRecord> datas = (List<UserAccountRecord>) page.getRecords();
                    // The first successful page, cached or not, creates the adapter directly from
                    // its records.
                    if (adapter == null) {
                        adapter = new BaseRecyclerAdapter<UserAccountRecord>(R.layout.layout_dialog_le_coin_record_item, datas) {
                            @Override
                            public void bindView(BaseViewHolder2 holder, UserAccountRecord data, int position) {
                                try {
                                    holder.setText(R.id.title_tv, StringUtils.trim(data.getTradeTitle()));
                                    String oderStr = MyCoinRecordDialog.this.activity.getString(R.string.order_num, StringUtils.trim(data.getOrderNo()));
                                    // An empty remark falls back to the trade title, so the second
                                    // line under the order number is never left blank.
                                    if(StringUtils.isEmpty(data.getRemark())){
                                        oderStr = oderStr + "\n" + data.getTradeTitle();
                                    }else{
                                        oderStr = oderStr + "\n" + data.getRemark();
                                    }
                                    holder.setText(R.id.remark_tv, StringUtils.trim(oderStr));
                                    // A null creation time leaves time_tv unset for this row.
                                    if(data.getCreateTime() != null){
                                        holder.setText(R.id.time_tv, LocaleDateFormatUtils.formatDateTime(data.getCreateTime()));
                                    }
                                    BigDecimal tradeAmount = data.getTradeAmount();
                                    if(tradeAmount != null){
                                        String amount_tv;
                                        int color;
                                        // Only amounts above zero get a "+" and the red_apple
                                        // colour; for example 5 shows "+5" in red, while 0 and -3
                                        // show "0" and "-3" in black.
                                        if(tradeAmount.compareTo(BigDecimal.ZERO) > 0){
                                            amount_tv = "+" + NumUtils.toString(data.getTradeAmount());
                                            color = MyTool.getColor(MyCoinRecordDialog.this.activity, R.color.red_apple);
                                        } else{
                                            amount_tv = NumUtils.toString(data.getTradeAmount());
                                            color = Color.BLACK;
                                        }
                                        holder.setText(R.id.amount_tv, amount_tv);
                                        holder.setTextColor(R.id.amount_tv, color);
                                    }else{
                                        // A null amount blanks the text, so a reused row doesn't
                                        // keep another record's amount.
                                        holder.setText(R.id.amount_tv, "");
                                    }
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }
                        };
                        list_rv.setAdapter(adapter);
                    } else {
                        // A page-1 response or the wasRefreshing flag replaces the list. The old rows are
                        // removed and notified before the new ones are appended.
                        if(page.getCurrent() <= 1 || wasRefreshing){
                            int itemCount = adapter.getItemCount();
                            if(itemCount > 0){
                                adapter.clear();
                                adapter.notifyItemRangeRemoved(0, itemCount);
                            }
                        }
                        // The insert range runs from the old count to the new one; for example 10
                        // existing rows plus 10 new ones gives notifyItemRangeInserted(10, 10).
                        int itemCount = adapter.getItemCount();
                        adapter.addAll(datas);
                        int newItemCount = adapter.getItemCount();
                        adapter.notifyItemRangeInserted(itemCount, newItemCount - itemCount);
                    }
                    // Cached data never advances paging. On first open, the cached page 1 builds
                    // the adapter while pageNum stays 1. The network page 1 then replaces those
                    // rows through the getCurrent() <= 1 test, because the refresh has already
                    // finished by then. After that, pageNum becomes 2 and isCanPull takes hasNext.
                    if(!result.isCache()){
                        isCanPull = page.hasNext();
                        pageNum++;
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }
}
