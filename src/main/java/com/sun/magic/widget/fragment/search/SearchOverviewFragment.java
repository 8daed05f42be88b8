/*
 * Shows one search overview grid that mixes club resources and sentences, and asks for as many of
 * each as roughly fill the visible list height. After the first layout, handleGridMetrics computes
 * resourceSize and sentenceSize and starts a refresh if a word is set. Each refresh recomputes
 * both sizes and posts the word, the sizes and the click flag to the overview endpoint. Responses
 * are matched against requestSequence, which loadData, onSearch and onDestroyView bump, so only
 * the latest request reaches the adapter. A failed load shows a status text that starts a new
 * refresh when tapped, and item callbacks switch tabs in SearchActivity or open a detail or
 * personal page.
 */
package com.sun.magic.widget.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sun.adapter.club.SearchOverviewAdapter;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.search.AppSearchOverviewDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.SearchActivity;
import com.sun.sentence.model.Sentence;

import java.util.HashMap;
import java.util.Map;

public class SearchOverviewFragment extends BaseSearchFragment implements SearchOverviewAdapter.Callback {

    /**
     * Span size of one resource cell, and the value passed to the grid helper for its last two
     * arguments.
     */
    private static final int BASE_SIZE = 1;
    /**
     * Lower bound on the number of sentences requested, however short the list is.
     */
    private static final int SENTENCE_SIZE_MIN = BASE_SIZE * 2;
    /**
     * Lower bound on the number of resources requested.
     */
    private static final int RESOURCE_SIZE_MIN = BASE_SIZE * 2;

    private final String TAG = this.getClass().getSimpleName();

    private SmartRefreshLayout refresh_Layout;
    private RecyclerView search_result_rv;
    private TextView search_status_tv;
    private SearchOverviewAdapter adapter;
    /**
     * Request token: a response is applied only if its flag equals the current value.
     */
    private int requestSequence = 100;
    /**
     * Zero until calculateRequestSize first runs; onSearch starts a load only once both counts are
     * positive.
     */
    private int resourceSize;
    private int sentenceSize;

    public SearchOverviewFragment() {
    }

    public SearchOverviewFragment(String word) {
        super(word);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_overview_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initView(view);
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void initView(View root) {
        refresh_Layout = root.findViewById(R.id.refresh_Layout);
        search_result_rv = root.findViewById(R.id.search_result_rv);
        search_status_tv = root.findViewById(R.id.search_status_tv);
    }

    @Override
    public void initData() {
        int spacing = DensityUtils.dip2px(activity, 10);
        RecyclerUtils.GridMetrics gridMetrics = RecyclerUtils.getAdaptivePagedGridMetrics(search_result_rv, DensityUtils.dip2px(activity, 180), 2, 4, spacing, BASE_SIZE, BASE_SIZE);
        // The span count is fixed here, when the view is created, and is captured by the span
        // lookup below.
        int spanCount = gridMetrics.getSpanCount();

        GridLayoutManager layoutManager = new GridLayoutManager(activity, spanCount);
        adapter = new SearchOverviewAdapter();
        adapter.setCallback(this);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    int viewType = adapter.getItemViewType(position);
                    // Resource items share a row; every other item spans the full width
                    if (viewType == 2) {
                        return BASE_SIZE;
                    } else {
                        return spanCount;
                    }
                } catch (Exception e) {
                    AppUtils.doException(activity, TAG, e);
                    // If the lookup fails, the item falls back to the full width so the layout can
                    // still go on.
                    return spanCount;
                }
            }
        });

        search_result_rv.setLayoutManager(layoutManager);
        search_result_rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, false));
        search_result_rv.setAdapter(adapter);
        // Posted so that the RecyclerView has been laid out and getHeight returns its real height
        // before the request sizes are computed.
        search_result_rv.post(() -> handleGridMetrics(gridMetrics));
    }

    @Override
    public void initEvent() {
        refresh_Layout.setEnableRefresh(true);
        // The overview comes as one response with no paging, so only pull-to-refresh is enabled.
        refresh_Layout.setEnableLoadMore(false);
        refresh_Layout.setOnRefreshListener(this::handleRefresh);
        search_status_tv.setOnClickListener(this::handleStatusClick);
    }

    private void handleRefresh(RefreshLayout refreshLayout) {
        try {
            // Passing null makes the grid metrics be measured again, so the counts follow the
            // current list height.
            calculateRequestSize(null);
            loadData();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void handleStatusClick(View v) {
        try {
            AppUtils.setViewVisibility(search_status_tv, false);
            // autoRefresh calls handleRefresh through the refresh listener.
            refresh_Layout.autoRefresh();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onSearch(String word) {
        super.onSearch(word);
        try {
            requestSequence++;

            if (adapter != null) {
                // Empties the overview at once so results for the old word are not shown during
                // the new load.
                adapter.setData(null, 0L, null, false);
            }

            // If the sizes are not computed yet, the posted handleGridMetrics starts the load
            // itself once a word is set.
            if (refresh_Layout != null && resourceSize > 0 && sentenceSize > 0) {
                // Stays hidden until a successful response makes it visible again in
                // onRequestComplete.
                AppUtils.setViewVisibility(search_result_rv, false);
                // autoRefresh does nothing while a refresh is running, so the load starts directly.
                if (refresh_Layout.isRefreshing()) {
                    handleRefresh(refresh_Layout);
                } else {
                    refresh_Layout.autoRefresh();
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void handleGridMetrics(RecyclerUtils.GridMetrics gridMetrics) {
        try {
            calculateRequestSize(gridMetrics);
            // With no word there is nothing to search, so the sizes are only kept for a later
            // onSearch.
            if (getWord() != null) {
                refresh_Layout.autoRefresh();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // Estimates how many resources and sentences are needed to fill the visible list height
    private void calculateRequestSize(RecyclerUtils.GridMetrics gridMetrics) {
        int gridSpacing = DensityUtils.dip2px(activity, 10);

        if (gridMetrics == null) {
            int gridMaxWidth = DensityUtils.dip2px(activity, 180);
            gridMetrics = RecyclerUtils.getAdaptivePagedGridMetrics(search_result_rv, gridMaxWidth, 2, 4, gridSpacing, BASE_SIZE, BASE_SIZE);
        }

        int heightPx = search_result_rv.getHeight()
                - search_result_rv.getPaddingTop()
                - search_result_rv.getPaddingBottom();
        if (heightPx <= 0) {
            // Before layout the height is 0, so the screen height is used as an estimate.
            heightPx = DensityUtils.dip2px(activity, getResources().getConfiguration().screenHeightDp);
        }

        // The image is 1.25 times as tall as the item is wide; the card adds 78dp. Example at
        // density 2 with a 300px width: 375 + 156 = 531px, and a 1600px list needs (1600 + 530) /
        // 531 = 4 rows, rounding up.
        int imageHeight = Math.round(gridMetrics.getItemMaxWidth() * 1.25f);
        int clubItemHeight = Math.max(1, DensityUtils.dip2px(activity, 78) + imageHeight);
        int clubVisibleRows = Math.max(1, (heightPx + clubItemHeight - 1) / clubItemHeight);

        int columns = gridMetrics.getSpanCount();
        // Asks for half of the visible resource cells, rounded up, with at least 2; e.g. 2 columns
        // by 4 rows gives (8 + 1) / 2 = 4.
        int halfVisibleCount = Math.max(RESOURCE_SIZE_MIN, (columns * clubVisibleRows + 1) / 2);
        resourceSize = RecyclerUtils.getGridPageSize(columns, halfVisibleCount, BASE_SIZE);

        int sentenceItemHeight = Math.max(1, DensityUtils.dip2px(activity, 132));
        // Each sentence is estimated at 132dp; at density 2 that is 264px, and 1600px gives (1600
        // + 263) / 264 = 7 sentences.
        int sentenceVisibleCount = Math.max(SENTENCE_SIZE_MIN, (heightPx + sentenceItemHeight - 1) / sentenceItemHeight);

        sentenceSize = sentenceVisibleCount;
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("word", getWord());
        params.put("resourceSize", resourceSize);
        params.put("sentenceSize", sentenceSize);
        params.put("click", isClick());

        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.server.example/magical-server/appSearch/overview.api")
                .json(FastJsonUtil.toString(params))
                .activity(activity)
                .callBack(this)
                .reqType(++requestSequence)
                .build()
        );
    }

    @Override
    public void onRequestComplete(Result result, int requestFlag) {
        super.onRequestComplete(result, requestFlag);
        try {
            // Ignore responses of requests that were superseded
            if (requestFlag != requestSequence) return;
            if (refresh_Layout == null || adapter == null) return;
            // Load-more is disabled, so only the refresh indicator has to be finished.
            boolean isRefresh = refresh_Layout.isRefreshing();
            if (isRefresh) {
                refresh_Layout.finishRefresh();
            }

            boolean success = DialogUtils.showResultDialog(activity, result);
            // On failure the retry text is shown, and a tap on it starts a new refresh.
            if (!success) {
                search_status_tv.setText(R.string.club_load_retry);
                AppUtils.setViewVisibility(search_status_tv, true);
                return;
            }

            AppUtils.setViewVisibility(search_status_tv, false);
            AppUtils.setViewVisibility(search_result_rv, true);

            AppSearchOverviewDto rootInfo = FastJsonUtil.toJavaObject(result.getData(), AppSearchOverviewDto.class);
            // A response with no data body leaves the overview empty.
            if (rootInfo == null) {
                adapter.setData(null, 0L, null, false);
                return;
            }

            adapter.setData(rootInfo.getResources(),
                    rootInfo.getResourceTotal(),
                    rootInfo.getSentences(),
                    rootInfo.isSentenceHasMore()
            );
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onViewAll(String modeType) {
        try {
            // Mode switching works only when hosted in SearchActivity; in any other host the tap
            // does nothing.
            if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).selectSearchType(modeType);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onResourceClick(ClubResourceInfoDto info) {
        try {
            ClubResourceDetailActivity.go(activity, info.getId(), info.getResType());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onSentenceClick(Sentence sentence) {
        try {
            // A tap on a sentence switches to the sentence tab and does not open that sentence.
            if (activity instanceof SearchActivity) {
                ((SearchActivity) activity).selectSearchType("sentence");
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onSentenceUserClick(Sentence sentence) {
        try {
            // Opens the personal page of the sentence's author by its user id.
            PersonalPageActivity.open(activity, sentence.getUserid());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Makes late responses stale, because the view fields are cleared just below.
            requestSequence++;
            refresh_Layout = null;
            search_result_rv = null;
            search_status_tv = null;
            adapter = null;
            super.onDestroyView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }


}
