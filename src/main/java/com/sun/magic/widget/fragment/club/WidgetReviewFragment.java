/*
 * Shows the reviews tab of a widget store detail page: a rating summary with average, total,
 * positive rate and five star-distribution bars, a write-review button, and a paged review list
 * inside a SmartRefreshLayout. The host sets resId and resType before the view is created, because
 * onViewCreated immediately requests the summary and the first page. Both replies return through
 * onRequestComplete, routed by request code to handleSummary or handlePageList. pageNum and
 * isCanPull carry the paging state between requests; pull-to-refresh, load-more, refreshData and a
 * submitted review all reset or advance them.
 */
package com.sun.magic.widget.fragment.club;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.widget.club.resp.ClubReviewSummaryVo;
import com.sun.common.model.dto.widget.club.resp.ClubReviewVo;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.adapter.WidgetReviewAdapter;
import com.sun.magic.widget.dialog.club.ReviewSubmitDialogFragment;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 微件商店详情 - 评价 Fragment
 * 包含评分概览、写评价按钮和评论列表（SmartRefreshLayout）
 */
public class WidgetReviewFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    private final String TAG = WidgetReviewFragment.class.getSimpleName();

    /**
     * Request codes that tell the two replies apart in onRequestComplete.
     */
    private static final int REQ_TYPE_SUMMARY = 1;
    private static final int REQ_TYPE_PAGE_LIST = 2;

    private static final String URL_REVIEW_SUMMARY = "https://api.widget-club.example/magical-server/clubReview/summary.api";
    private static final String URL_REVIEW_PAGE_LIST = "https://api.widget-club.example/magical-server/clubReview/pageList.api";

    /**
     * Inflated once and reused across onCreateView calls; initView still runs each time and builds
     * a new adapter.
     */
    private View myView;

    /**
     * Both fields are sent with every summary and list request; -1 and "W" are used until the
     * setters are called.
     */
    private long resId = -1;
    private String resType = "W";

    // ======================== View 变量 ========================

    // 评分概览
    private TextView avg_rating_tv;
    private TextView total_count_tv;
    private LinearLayout empty_view;
    private TextView write_review_btn;

    // 评分分布条
    private ProgressBar[] starBars;

    // 评价列表
    private RecyclerView review_list_rv;
    private SmartRefreshLayout refresh_layout;

    private WidgetReviewAdapter adapter;

    // 分页
    private int pageNum = 1;
    /**
     * Page number of the next list request, and whether the server reported more pages;
     * handlePageList moves both forward only on non-cached results.
     */
    private boolean isCanPull = true;

    /**
     * Number of reviews requested per page, sent as "size".
     */
    private static final int PAGE_SIZE = 10;

    // ======================== 生命周期 ========================

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_widget_review, container, false);
        }
        return myView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (myView == null) {
            return;
        }
        // initView must run before initData, because the replies use the adapter, bars and refresh
        // layout that it binds.
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initView() {
        // 评分概览
        avg_rating_tv = myView.findViewById(R.id.avg_rating_tv);
        total_count_tv = myView.findViewById(R.id.total_count_tv);
        empty_view = myView.findViewById(R.id.empty_view);
        write_review_btn = myView.findViewById(R.id.write_review_btn);

        review_list_rv = myView.findViewById(R.id.review_list_rv);

        // 评分分布条
        starBars = new ProgressBar[]{
                myView.findViewById(R.id.star_1_bar),
                myView.findViewById(R.id.star_2_bar),
                myView.findViewById(R.id.star_3_bar),
                myView.findViewById(R.id.star_4_bar),
                myView.findViewById(R.id.star_5_bar),
        };

        // starBars[0] is the 1-star bar and starBars[4] the 5-star bar, matching the order of
        // starCounts in handleSummary.
        refresh_layout = myView.findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadMoreListener(this);
        // Keeps the footer following the list end after setNoMoreData, so the end of the list is
        // shown under the last review.
        refresh_layout.setEnableFooterFollowWhenNoMoreData(true);

        // 程序化设置带有颜色的"写评论"图标
        setupReviewIcon();

        // 占位数据
        total_count_tv.setText(getString(R.string.review_summary_format, NumUtils.formatDownloadCount(0L), 0));

        // 列表
        review_list_rv.setLayoutManager(new LinearLayoutManager(activity));
        // A fresh, empty adapter starts paging again from page 1, which is why the paging state is
        // reset right after.
        adapter = new WidgetReviewAdapter(activity);
        review_list_rv.setAdapter(adapter);
        // 新的空列表从第一页开始加载
        pageNum = 1;
        isCanPull = true;
        refresh_layout.setNoMoreData(false);
    }

    @Override
    public void initEvent() {
        write_review_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadSummary();
        loadListData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            if (id == R.id.write_review_btn) {
                // Writing a review needs a logged-in user; when isPromptLogin returns false the
                // dialog is not opened.
                if (!LoginUserModel.isPromptLogin(activity)) {
                    return;
                }
                // After a review is submitted, refreshData reloads both the summary and the first
                // page so the new review and updated counts appear.
                ReviewSubmitDialogFragment.show(getChildFragmentManager(), resId, resType,
                        new ReviewSubmitDialogFragment.OnReviewSubmitListener() {
                            @Override
                            public void onReviewSubmitted() {
                                // 提交成功后局部刷新
                                refreshData();
                            }
                        });
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // ======================== 公开方法 ========================

    /**
     * 设置资源参数
     */
    public void setResId(long resId) {
        // Takes effect only for requests made after this call, so it must come before
        // onViewCreated for the first load to use it.
        this.resId = resId;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    /**
     * 局部刷新 — 重新加载摘要 + 列表第一页
     */
    public void refreshData() {
        // The list is cleared at once and load-more is re-enabled, so handlePageList fills the
        // list from page 1 into an empty adapter.
        pageNum = 1;
        isCanPull = true;
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
        refresh_layout.setNoMoreData(false);
        loadSummary();
        loadListData();
    }

    // ======================== SmartRefresh 回调 ========================

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down reloads only page 1 of the list, not the summary; handlePageList sees
        // isRefreshing and replaces the list.
        MyTool.printLog(TAG, "onRefresh...");
        pageNum = 1;
        isCanPull = true;
        loadListData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        MyTool.printLog(TAG, "onLoadMore...");
        try {
            // When the last reply reported no next page, no request is made and the footer is
            // switched to its no-more-data state.
            if (isCanPull) {
                loadListData();
            } else {
                ((SmartRefreshLayout) refreshLayout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    // ======================== 网络加载 ========================

    /**
     * 加载评分概览统计
     */
    private void loadSummary() {
        try {
            JSONObject param = new JSONObject();
            param.put("resId", resId);
            param.put("resType", resType);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url(URL_REVIEW_SUMMARY)
                    .json(param.toJSONString())
                    .activity(activity)
                    .callBack(this)
                    .reqType(REQ_TYPE_SUMMARY)
                    .build());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 加载评价列表（分页）
     */
    private void loadListData() {
        try {
            JSONObject param = new JSONObject();
            param.put("resId", resId);
            param.put("resType", resType);
            // "current" is the 1-based page in pageNum, which handlePageList increases after each
            // non-cached reply.
            param.put("current", pageNum);
            param.put("size", PAGE_SIZE);
            OkHttpUtils.doResultRequest(ApiReqParam.builder()
                    .url(URL_REVIEW_PAGE_LIST)
                    .json(param.toJSONString())
                    .activity(activity)
                    .callBack(this)
                    .reqType(REQ_TYPE_PAGE_LIST)
                    .build());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // ======================== 网络回调 ========================

    @Override
    public void onRequestComplete(Result res, int reqType) {
        super.onRequestComplete(res, reqType);
        try {
            if (reqType == REQ_TYPE_SUMMARY) {
                handleSummary(res);
            } else if (reqType == REQ_TYPE_PAGE_LIST) {
                handlePageList(res);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 处理评分概览统计数据并渲染
     */
    private void handleSummary(Result res) {
        // Nothing is rendered unless showResultDialog returns true for this result.
        if (DialogUtils.showResultDialog(activity, res)) {
            ClubReviewSummaryVo summary = FastJsonUtil.toJavaObject(res.getData(), ClubReviewSummaryVo.class);
            if (summary == null) {
                return;
            }
            // Null average or total falls back to 0; the average is shown as a double, so 4
            // appears as "4.0".
            double avgRating = summary.getAverageRating() != null ? summary.getAverageRating().doubleValue() : 0.0;
            int totalCount = summary.getTotalCount() != null ? summary.getTotalCount() : 0;
            int[] starCounts = summary.getStarCounts();

            // 渲染平均评分
            avg_rating_tv.setText(String.valueOf(avgRating));

            // 渲染评论统计文案
            total_count_tv.setText(getString(R.string.review_summary_format,
                    NumUtils.formatDownloadCount(totalCount),
                    totalCount > 0 ? getPositiveRate(starCounts, totalCount) : 0));

            // 渲染评分分布条
            if (starCounts != null && starCounts.length >= 5) {
                // A floor of 1 avoids dividing by zero when the total is 0, and each bar is its
                // share out of 100: with counts [1,0,2,3,4] and total 10, the 5-star bar is set to
                // 40.
                int max = Math.max(totalCount, 1);
                for (int i = 0; i < 5; i++) {
                    starBars[i].setProgress(starCounts[i] * 100 / max);
                }
            }
        }
    }

    /**
     * 处理分页评价列表数据
     */
    private void handlePageList(Result res) {
        // Read before finishRefresh, which ends the refreshing state that later decides whether
        // the list is replaced.
        boolean isRefresh = refresh_layout.isRefreshing();
        // 结束上拉/下拉刷新状态
        if (refresh_layout.isLoading()) {
            refresh_layout.finishLoadMore();
        }
        if (isRefresh) {
            refresh_layout.finishRefresh();
        }
        // Loading indicators are stopped before this check, so a failed reply still ends the pull
        // or load-more animation.
        if (!DialogUtils.showResultDialog(activity, res)) {
            return;
        }
        Page<ClubReviewVo> page = FastJsonUtil.toJavaObject2(res.getData(), new TypeReference<Page<ClubReviewVo>>() {
        });
        if (page == null) {
            return;
        }
        List<ClubReviewVo> list = page.getRecords();
        // 刷新则清空后插入，加载更多则追加
        if (page.getCurrent() <= 1 || isRefresh) {
            // Page 1 or a pull-to-refresh replaces the contents: old rows are removed and reported
            // as a range before the new page is inserted.
            int oldSize = adapter.getItemCount();
            if (oldSize > 0) {
                adapter.getList().clear();
                adapter.notifyItemRangeRemoved(0, oldSize);
            }
        }
        // Later pages are appended after the current last row; an empty or null page adds nothing.
        if (list != null && !list.isEmpty()) {
            int curSize = adapter.getItemCount();
            adapter.getList().addAll(list);
            adapter.notifyItemRangeInserted(curSize, list.size());
        }
        // A cached reply is shown but does not move paging, so the following network reply for the
        // same page is still requested and applied.
        if (!res.isCache()) {
            isCanPull = page.hasNext();
            pageNum++;
        }
        // The empty view follows the adapter's row count after the reply, so a page 1 with no
        // records shows it.
        empty_view.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    // ======================== 工具方法 ========================

    private void setupReviewIcon() {
        // Any failure while preparing the icon is ignored and the button keeps its text only.
        try {
            Drawable icon = activity.getDrawable(R.drawable.ic_new_review);
            if (icon != null) {
                // The icon is sized to 1.2 times the button's text size, e.g. 30 px for 25 px
                // text, and drawn 2 px down at the right of the text.
                int s = (int) (write_review_btn.getTextSize() * 1.2f);
                icon.setBounds(0, 2, s, s);
                icon.setTint(activity.getColor(R.color.colorAccent));
                write_review_btn.setCompoundDrawables(null, null, icon, null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据评分分布计算好评率
     *
     * @param starCounts [1星, 2星, 3星, 4星, 5星]
     * @return 好评率百分比 (0-100)
     */
    private int getPositiveRate(int[] starCounts, int totalCount) {
        // Missing or short distributions and a non-positive total give a rate of 0.
        if (starCounts == null || starCounts.length < 5 || totalCount <= 0) {
            return 0;
        }
        // Positive means 4 and 5 stars, with integer division: 3 four-star and 4 five-star reviews
        // out of 10 give 70, and 2 out of 3 give 66.
        return (starCounts[3] + starCounts[4]) * 100 / totalCount;
    }

}
