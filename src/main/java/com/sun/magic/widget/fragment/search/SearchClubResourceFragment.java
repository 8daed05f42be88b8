/*
 * Shows paged club-resource search results in a staggered grid and opens a resource's detail
 * screen when an item is tapped. A new search or a pull-to-refresh resets paging to page 1 and
 * calls loadData, and load-more asks for the next page while the last response reported more.
 * Every request carries a new requestSequence value, and onRequestComplete drops any response
 * whose flag no longer matches, so a newer request, a new search or view destruction makes earlier
 * responses stale. A good page replaces the list when it is page 1 or a refresh, is appended
 * otherwise, and then pageNum advances.
 */
package com.sun.magic.widget.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sun.adapter.club.ClubResourceAdapter;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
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

public class SearchClubResourceFragment extends BaseSearchFragment implements OnListItemClickListener {

    private final String TAG = this.getClass().getSimpleName();

    private SmartRefreshLayout refresh_Layout;
    private ClubResourceAdapter adapter;

    /**
     * Next page to request: reset to 1 by refresh and search, and advanced only after a page has
     * been applied.
     */
    private int pageNum = 1;
    /**
     * Default page size only; onViewCreated replaces it with the page size of the grid metrics.
     */
    private int pageSize = 12;
    /**
     * Mirrors the hasNext of the last applied page and decides whether load-more sends a request.
     */
    private boolean canLoadMore = true;
    /**
     * Request token: loadData, onSearch and onDestroyView each bump it, and only a response whose
     * flag equals the current value is applied.
     */
    private int requestSequence = 100;

    public SearchClubResourceFragment() {
    }

    public SearchClubResourceFragment(String word) {
        super(word);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_club_resource_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            refresh_Layout = view.findViewById(R.id.refresh_Layout);
            RecyclerView widget_rv = view.findViewById(R.id.widget_rv);

            int spacing = DensityUtils.dip2px(activity, 10);
            // Span count and page size both come from this helper, measured on the RecyclerView,
            // so the grid layout and the request size stay consistent.
            RecyclerUtils.GridMetrics gridMetrics = RecyclerUtils.getAdaptivePagedGridMetrics(widget_rv, DensityUtils.dip2px(activity, 180), 2, 4, spacing, 12, 3);
            pageSize = gridMetrics.getPageSize();

            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(gridMetrics.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);
            // With no gap handling, the staggered layout does not move items between spans to
            // close gaps after changes.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            widget_rv.setLayoutManager(layoutManager);
            widget_rv.addItemDecoration(new StaggeredSpacingItemDecoration(gridMetrics.getSpanCount(), spacing));

            // Starts empty; onSearch and onRequestComplete change this list in place and then
            // notify the adapter.
            adapter = new ClubResourceAdapter(new ArrayList<>());
            adapter.setOnListItemClickListener(this);
            widget_rv.setAdapter(adapter);

            refresh_Layout.setOnRefreshListener(this::onRefreshRequested);
            refresh_Layout.setOnLoadMoreListener(this::onLoadMoreRequested);
            // Loads the current word, which may have been set before the view existed.
            if (getWord() != null) {
                onRefreshRequested(refresh_Layout);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onViewItemClick(View v, int position) {
        try {
            // The adapter is null after onDestroyView, and the list can change between a tap and
            // this call, so the position is checked against the current count.
            if (adapter == null || position < 0 || position >= adapter.getItemCount()) return;
            ClubResourceInfoDto info = adapter.getItem(position);
            if (info != null && info.getId() != null) {
                ClubResourceDetailActivity.go(activity, info.getId(), info.getResType());
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void onRefreshRequested(RefreshLayout refreshLayout) {
        try {
            pageNum = 1;
            canLoadMore = true;
            // Clears a no-more-data state left by an earlier last page, so load-more works again
            // for the new first page.
            refreshLayout.setNoMoreData(false);
            loadData();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        try {
            if (canLoadMore) {
                loadData();
            } else {
                // Stops the load-more indicator at once when the previous page reported no next
                // page.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Sends current, size and word as JSON; the pre-increment makes this request's flag the new
     * token, e.g. 100 becomes 101 for the first load.
     */
    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("current", pageNum);
        params.put("size", pageSize);
        params.put("word", getWord());
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.server.example/magical-server/clubResource/page.api")
                .json(FastJsonUtil.toString(params))
                .activity(activity)
                .callBack(this)
                .reqType(++requestSequence)
                .build()
        );
    }

    @Override
    public void onSearch(String word) {
        super.onSearch(word);
        try {
            // Bumped before the list is cleared, so a response to the old word that is still in
            // flight is ignored.
            requestSequence++;
            pageNum = 1;

            if (adapter != null) {
                adapter.getList().clear();
                adapter.notifyDataSetChanged();
            }

            View view = getView();
            if (view != null) {
                View list_empty_tv = view.findViewById(R.id.list_empty_tv);
                AppUtils.setViewVisibility(list_empty_tv, false);
            }

            if (refresh_Layout != null) {
                if (refresh_Layout.isRefreshing() || refresh_Layout.isLoading()) {
                    // A running indicator would block autoRefresh, so it is stopped and the load
                    // starts directly.
                    refresh_Layout.finishRefresh(0);
                    refresh_Layout.finishLoadMore(0);
                    onRefreshRequested(refresh_Layout);
                } else {
                    // autoRefresh calls the refresh listener, so the load goes through
                    // onRefreshRequested and paging is reset there.
                    refresh_Layout.autoRefresh();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestFlag) {
        super.onRequestComplete(result, requestFlag);
        try {
            // Ignore responses of requests that were superseded
            if (requestFlag != requestSequence) return;
            if (refresh_Layout == null || adapter == null) return;
            // Read before finishRefresh so that the replace-or-append choice below still knows
            // this was a refresh.
            boolean isRefresh = refresh_Layout.isRefreshing();
            if (isRefresh) {
                refresh_Layout.finishRefresh();
            }
            if (refresh_Layout.isLoading()) {
                refresh_Layout.finishLoadMore();
            }
            boolean success = DialogUtils.showResultDialog(activity, result);
            // On failure, pageNum and canLoadMore stay unchanged, so the next load-more asks for
            // the same page again.
            if (!success) return;

            Page<ClubResourceInfoDto> info = FastJsonUtil.toJavaObject2(result.getData(), new TypeReference<Page<ClubResourceInfoDto>>() {
            });

            // A response with no page body only updates the empty view, and paging is left as it
            // was.
            if (info == null) {
                ListViewUtils.doDataEmpty(getView(), adapter);
                return;
            }

            // Example: the first response after a search has pageNum 1 and replaces the list,
            // while a load-more with pageNum 3 appends to it.
            if (pageNum == 1 || isRefresh) {
                adapter.getList().clear();
            }
            List<ClubResourceInfoDto> records = info.getRecords();
            if (records != null) {
                adapter.getList().addAll(records);
            }
            adapter.notifyDataSetChanged();
            ListViewUtils.doDataEmpty(getView(), adapter);

            canLoadMore = info.hasNext();
            // With no next page, the footer shows no-more-data and onLoadMoreRequested stops
            // without a request.
            refresh_Layout.setNoMoreData(!canLoadMore);
            // Advances only here, e.g. after page 1 is applied, the next load-more sends current =
            // 2.
            pageNum++;
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Invalidates in-flight requests, because their callbacks may still arrive after the
            // view and adapter are gone.
            requestSequence++;
            refresh_Layout = null;
            adapter = null;
            super.onDestroyView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

}
