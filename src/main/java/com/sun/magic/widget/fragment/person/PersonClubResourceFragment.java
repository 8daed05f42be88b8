/*
 * Shows one user's club resources as a paged, pull-to-refresh staggered grid and opens a detail
 * screen when an item is tapped. Pull-to-refresh and load-more listeners call doRefresh or
 * doLoadMore, which send a page request through loadListData. The response returns in
 * onRequestComplete, which fills the adapter and moves paging forward. pageNum, canLoadMore and
 * pageSize are shared between these steps, and the grid metrics from initView set the page size
 * used by every request.
 */
package com.sun.magic.widget.fragment.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.club.ClubResourceAdapter;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.idea.util.view.StaggeredSpacingItemDecoration;
import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PersonClubResourceFragment extends BasePersonFragment implements OnListItemClickListener {

    private final String TAG = getClass().getSimpleName();
    private SmartRefreshLayout refresh_Layout;
    private ClubResourceAdapter adapter;
    /**
     * Next page to request, starting at 1; only a non-cached response moves it forward.
     */
    private int pageNum = 1;
    private int pageSize = 12;
    /**
     * Set from the server's hasNext after each non-cached page, and read by doLoadMore before it
     * sends a request.
     */
    private boolean canLoadMore = true;

    /**
     * Tags list requests so onRequestComplete can tell their responses apart from other request
     * types.
     */
    private final int REQ_TYPE_LIST = 1;

    public PersonClubResourceFragment(String userId, String userName) {
        super(userId,userName);
    }

    private void initView(View view) {
        refresh_Layout = view.findViewById(R.id.refresh_Layout);
        RecyclerView widget_rv = view.findViewById(R.id.widget_rv);

        // 列间距（dp）
        float column_space_dp = 10.0F;
        // Both sizes are converted from dp to pixels so that spacing and column width stay the
        // same across screen densities.
        int itemSpace = DensityUtils.dip2px(activity, column_space_dp);
        int columnWidth = DensityUtils.dip2px(activity, 180.0F);

        // 自适应列数和页面大小
        RecyclerUtils.GridMetrics gridMetrics = RecyclerUtils.getAdaptivePagedGridMetrics(
                widget_rv,
                columnWidth,   // 单个列宽
                2,
                4,
                itemSpace,     // 列间距
                12,
                3
        );
        // Replaces the default of 12 so that each page request matches the adaptive grid size.
        pageSize = gridMetrics.getPageSize();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(gridMetrics.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
        // Turns off the layout manager's gap-fixing item moves, so items keep their places as
        // pages are appended.
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        widget_rv.setLayoutManager(manager);

        // 装饰类
        widget_rv.addItemDecoration(new StaggeredSpacingItemDecoration(gridMetrics.getSpanCount(), itemSpace));

        // The adapter starts with an empty list, and onRequestComplete fills it in place through
        // getList().
        adapter = new ClubResourceAdapter(new ArrayList<>());
        adapter.setOnListItemClickListener(this);
        widget_rv.setAdapter(adapter);
    }

    @Override
    public void onViewItemClick(View view, int position) {
        try {
            // Checks the position against the adapter's current size, because a stale position
            // after a refresh could fall outside the list.
            if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
                ClubResourceInfoDto item = adapter.getItem(position);
                if (item != null && item.getId() != null) {
                    // Needs a non-null id, which is passed as a long together with the resource
                    // type.
                    ClubResourceDetailActivity.go(activity, item.getId().longValue(),item.getResType());
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void doRefresh(RefreshLayout refreshLayout) {
        try {
            // Returns to the first page and clears the no-more-data footer, so a refresh works
            // even after the last page was reached. The cast assumes the layout is a
            // SmartRefreshLayout; any exception goes to doException.
            pageNum = 1;
            canLoadMore = true;
            SmartRefreshLayout refreshLayout1 = (SmartRefreshLayout) refreshLayout;
            refreshLayout1.setNoMoreData(false);
            loadListData();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void doLoadMore(RefreshLayout refreshLayout) {
        try {
            // When the last page has already arrived, no request is sent; the call only ends the
            // load-more state and shows the no-more-data footer.
            if (canLoadMore) {
                loadListData();
            } else {
                ((SmartRefreshLayout) refreshLayout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void loadListData() {
        Map<String, Object> params = new HashMap<>();
        // The body sends the page number, the page size and the author id as JSON; the response
        // comes back to this fragment's onRequestComplete tagged REQ_TYPE_LIST.
        params.put("current", pageNum);
        params.put("size", pageSize);
        params.put("authorId",getUserId());
        String url = "https://api.app.example/magical-server/clubResource/page.api";
        ApiReqParam param = ApiReqParam.builder().url(url).json(FastJsonUtil.toString(params))
                .activity(activity).callBack(this).reqType(REQ_TYPE_LIST).build();
        OkHttpUtils.doResultRequest(param);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_club_resource_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initView(view);
            initEvent();
            // With no user id there is nothing to query, so no first load starts; onLoad can start
            // it later.
            if (StringUtils.isNotEmpty(getUserId())) {
                refresh_Layout.autoRefresh();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initEvent() {
        SmartRefreshLayout refreshLayout = refresh_Layout;
        // Each listener goes through a static entry point that calls this fragment's private
        // handler.
        refreshLayout.setOnRefreshListener(rl -> onRefreshRequest(this, rl));
        refreshLayout.setOnLoadMoreListener(rl -> onLoadMoreRequest(this, rl));
    }

    @Override
    public void onDestroyView() {
        try {
            // Clearing these references makes any later onRequestComplete or onLoad return early
            // through their null checks.
            refresh_Layout = null;
            adapter = null;
            super.onDestroyView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onLoad(String name) {
        super.onLoad(name);
        try {
            // Refreshes only while the view exists and the name is non-empty.
            if (StringUtils.isNotEmpty(name) && refresh_Layout != null) {
                refresh_Layout.autoRefresh();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result responseResult, int reqType) {
        // Cached results skip the base handling; live results and null results still pass through
        // it.
        if (responseResult == null || !responseResult.isCache()) {
            super.onRequestComplete(responseResult, reqType);
        }
        if (reqType == REQ_TYPE_LIST) {
            try {
                if (refresh_Layout == null || adapter == null) {
                    return;
                }
                // The refresh state is read before finishRefresh clears it, and it is used below
                // to decide whether the list is replaced.
                boolean refresh = refresh_Layout.isRefreshing();
                if (refresh) {
                    refresh_Layout.finishRefresh();
                }
                if (refresh_Layout.isLoading()) {
                    refresh_Layout.finishLoadMore();
                }
                // Results are applied only when showResultDialog returns true.
                if (DialogUtils.showResultDialog(activity, responseResult)) {
                    Page<ClubResourceInfoDto> resultList = FastJsonUtil.toJavaObject2(responseResult.getData(),
                            new com.alibaba.fastjson.TypeReference<Page<ClubResourceInfoDto>>() {
                            });
                    if (resultList == null) {
                        ListViewUtils.doDataEmpty(getView(), adapter);
                        return;
                    }
                    // Page 1 or a refresh replaces the list. Example: a cached page 1 clears and
                    // fills the list with pageNum still 1, and then the live page 1 clears and
                    // fills it again, so its items appear only once.
                    if (pageNum == 1 || refresh) {
                        adapter.getList().clear();
                    }
                    List<ClubResourceInfoDto> records = resultList.getRecords();
                    if (records != null) {
                        adapter.getList().addAll(records);
                    }
                    adapter.notifyDataSetChanged();
                    ListViewUtils.doDataEmpty(getView(), adapter);
                    // Only live data moves paging forward. Example: live page 1 with hasNext true
                    // sets canLoadMore to true and pageNum to 2, so the next load-more asks for
                    // current=2.
                    if (!responseResult.isCache()) {
                        canLoadMore = resultList.hasNext();
                        refresh_Layout.setNoMoreData(!canLoadMore);
                        pageNum++;
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    // 上拉加载更多的回调入口
    public static void onLoadMoreRequest(PersonClubResourceFragment fragment, RefreshLayout refreshLayout) {
        // Static entry point for the load-more listener; it calls the given fragment's doLoadMore.
        fragment.doLoadMore(refreshLayout);
    }

    // 下拉刷新的回调入口
    public static void onRefreshRequest(PersonClubResourceFragment fragment, RefreshLayout refreshLayout) {
        // Static entry point for the refresh listener; it calls the given fragment's doRefresh.
        fragment.doRefresh(refreshLayout);
    }

}
