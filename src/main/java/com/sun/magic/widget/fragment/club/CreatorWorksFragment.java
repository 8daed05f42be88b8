/*
 * Shows the signed-in user's own club resources in a paged, pull-to-refresh list that can be
 * sorted by recent or by downloads and filtered with status chips. onViewCreated wires up the
 * list, chips and sort menu, and onResume starts the first category and list loads once. reload,
 * the chips, the sort menu and pull-to-refresh all restart paging from page one. Every list
 * request gets a fresh reqType from the listRequest counter, and onRequestComplete drops any
 * response whose number is no longer current, so raising the counter discards results still in
 * flight. A cached first page is shown at once and then replaced when the network page arrives.
 */
package com.sun.magic.widget.fragment.club;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.club.ClubCreatorResourceAdapter;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.entity.MDictBiz;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.magic.widget.activity.club.CreatorCenterActivity;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.club.ClubCategoryUtils;
import com.sun.quickpay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * 创作中心「我的作品」列表页：按排序与状态筛选分页加载当前用户的资源。
 */
public class CreatorWorksFragment extends Fragment implements OnLoadMoreListener, OnRefreshListener, ResultCallBack {

    private static final String SORT_RECENT = "recent";
    private static final String SORT_DOWNLOAD = "download";
    /**
     * Fixed reqType for the category dictionary request. It stays below listRequest's starting
     * value of 100, so it can never equal a list request number.
     */
    private static final int REQ_CATEGORIES = 4;

    private final String TAG = this.getClass().getSimpleName();

    private CreatorCenterActivity host;
    private View worksPage;
    private String userId;
    private SmartRefreshLayout works_refresh_layout;
    private TextView sort_label_tv;
    private LinearLayout status_container;
    private ClubCreatorResourceAdapter worksAdapter;

    /** 排序与状态筛选，随「作品」列表请求提交。 */
    private String sort = SORT_RECENT;
    /**
     * Null means no status filter (the "all" chip). Otherwise it holds 0 or 2 from
     * buildStatusChips and is sent as the status parameter.
     */
    private Integer statusFilter;

    /** 分类字典：value → 名称，交给适配器展示分类名。 */
    private final Map<String, String> categoryNames = new HashMap<>();

    /**
     * The next page to request, starting at 1. Only network (non-cache) list responses advance it,
     * and reload resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Sequence number for list requests. loadListData pre-increments it and uses the result as
     * reqType, so the first request is 101. reload and onDestroyView also increment it so that
     * responses already in flight no longer match.
     */
    private int listRequest = 100;
    /**
     * Copied from the last network page's hasNext. When it is false, load-more shows the
     * no-more-data footer instead of sending a request.
     */
    private boolean canLoadMore = true;
    /**
     * True while a list request is outstanding. loadListData starts no other request until a
     * network response or a failure clears it.
     */
    private boolean loading;
    /**
     * Set on the first load in onResume so that the load runs once. It is cleared when a reload or
     * view teardown needs the next onResume to load again.
     */
    private boolean loaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If inflation fails, the error is reported and null is returned, so the fragment has no
        // view.
        try {
            return inflater.inflate(R.layout.fragment_creator_works, container, false);
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The cast ties this fragment to CreatorCenterActivity, which receives item clicks and
            // supplies the header state.
            host = (CreatorCenterActivity) requireActivity();
            userId = LoginUserModel.getUserId(host);
            SmartRefreshLayout works_refresh_layout = view.findViewById(R.id.refresh_Layout);
            RecyclerView works_list_rv = view.findViewById(R.id.widget_list_rv);
            works_list_rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
            this.worksPage = view;
            this.works_refresh_layout = works_refresh_layout;
            // onDestroyView keeps the adapter, so a recreated view reuses the rows already loaded
            // instead of starting empty.
            if (worksAdapter == null) {
                worksAdapter = new ClubCreatorResourceAdapter();
            }
            sort_label_tv = view.findViewById(R.id.sort_label_tv);
            status_container = view.findViewById(R.id.status_container);
            // The sort label, the chip selection and the no-more-data flag below are restored from
            // fields, so they match the state kept across view recreation.
            sort_label_tv.setText(SORT_DOWNLOAD.equals(sort) ? R.string.creator_sort_downloads : R.string.creator_sort_recent);
            buildStatusChips();
            view.findViewById(R.id.sort_btn).setOnClickListener(this::showSortMenu);
            ClubCreatorResourceAdapter adapter = this.worksAdapter;
            adapter.setOnListItemClickListener((itemView, position) -> {
                try {
                    // Guards against stale positions, such as a click delivered after a refresh
                    // cleared the list.
                    if (position < 0 || position >= adapter.getItemCount()) {
                        return;
                    }
                    ClubResourceInfoDto item = (ClubResourceInfoDto) adapter.getItem(position);
                    host.onCreatorItemClick(itemView, item);
                } catch (Exception e) {
                    AppUtils.doException(host, TAG, e);
                }
            });
            works_list_rv.setAdapter(adapter);
            works_refresh_layout.setEnableRefresh(true);
            works_refresh_layout.setEnableLoadMore(true);
            works_refresh_layout.setOnRefreshListener(this);
            works_refresh_layout.setOnLoadMoreListener(this);
            works_refresh_layout.setNoMoreData(!canLoadMore);
            // Applies the host's current header state now. Later changes arrive through
            // setHeaderExpanded.
            setHeaderExpanded(host.isHeaderExpanded());
            ListViewUtils.doDataEmpty(view, adapter);
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on the first resume only and starts both the category request and the page-1
            // list request. Later resumes do nothing until loaded is cleared.
            if (!loaded) {
                loaded = true;
                loadCategories();
                loadListData();
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // 解除与适配器的绑定（保留 worksAdapter 实例，视图重建时复用）
            RecyclerView list = this.requireView().findViewById(R.id.widget_list_rv);
            // Detaching the adapter lets the old view hierarchy go while the adapter and its rows
            // are kept for the next view.
            list.setAdapter(null);
            worksPage = null;
            works_refresh_layout = null;
            sort_label_tv = null;
            status_container = null;
            // Incrementing the counter discards any list response still in flight. If one was
            // pending, loaded is cleared so the next onResume sends the load again instead of
            // leaving the page unfilled.
            listRequest++;
            if (loading) {
                loaded = false;
            }
            // Clears the flag so that the discarded request cannot block the next load.
            loading = false;
            // 数据为空时清掉「已加载」标记，再次进入会重新加载
            if (worksAdapter == null || worksAdapter.getItemCount() == 0) {
                loaded = false;
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
        super.onDestroyView();
    }

    public void reload() {
        try {
            // Without a view there is no refresh layout to update, so only the paging state is
            // reset. The next onResume then loads page 1 with the new sort or filter.
            if (getView() == null) {
                loaded = false;
                pageNum = 1;
                canLoadMore = true;
                return;
            }
            // Discards the outstanding request and clears loading so the new page-1 request is not
            // blocked by it.
            listRequest++;
            loading = false;
            pageNum = 1;
            canLoadMore = true;
            works_refresh_layout.setNoMoreData(false);
            loadListData();
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Auto load-more on scroll is enabled only while the header is expanded. Before the view
     * exists the call has no effect, and onViewCreated applies the host's state instead.
     */
    public void setHeaderExpanded(boolean expanded) {
        try {
            if (works_refresh_layout != null) {
                works_refresh_layout.setEnableAutoLoadMore(expanded);
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    private void showSortMenu(View anchor) {
        try {
            // Item id 0 is recent and id 1 is downloads. The click handler maps any id other than
            // 1 to recent.
            PopupMenu menu = new PopupMenu(host, anchor, Gravity.END);
            menu.getMenu().add(0, 0, 0, R.string.creator_sort_recent);
            menu.getMenu().add(0, 1, 1, R.string.creator_sort_downloads);
            menu.setOnMenuItemClickListener(item -> {
                try {
                    String newSort = item.getItemId() == 1 ? SORT_DOWNLOAD : SORT_RECENT;
                    // Choosing the sort already in use changes nothing and does not reload.
                    if (!newSort.equals(sort)) {
                        sort = newSort;
                        sort_label_tv.setText(SORT_DOWNLOAD.equals(newSort) ? R.string.creator_sort_downloads : R.string.creator_sort_recent);
                        reload();
                    }
                } catch (Exception e) {
                    AppUtils.doException(host, TAG, e);
                }
                return true;
            });
            menu.show();
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    private void buildStatusChips() {
        try {
            status_container.removeAllViews();
            // Parallel arrays: null pairs with the "all" label, 0 with on-shelf and 2 with review.
            // Each chip stores its value as its tag.
            Integer[] values = new Integer[]{null, 0, 2};
            int[] labels = new int[]{R.string.creator_status_all, R.string.creator_status_on_shelf, R.string.creator_status_review};
            for (int i = 0; i < values.length; i++) {
                Integer tagValue = values[i];
                TextView chip = (TextView) LayoutInflater.from(host).inflate(R.layout.item_club_category_chip, status_container, false);
                chip.setText(labels[i]);
                chip.setTag(tagValue);
                // Objects.equals treats two nulls as equal, so the "all" chip is selected while
                // statusFilter is null.
                chip.setSelected(Objects.equals(tagValue, statusFilter));
                chip.setOnClickListener(v -> {
                    try {
                        // A tap on the selected chip is ignored. Otherwise every chip's selection
                        // is recomputed from its tag before reloading.
                        if (Objects.equals(tagValue, statusFilter)) {
                            return;
                        }
                        statusFilter = tagValue;
                        for (int c = 0; c < status_container.getChildCount(); c++) {
                            View child = status_container.getChildAt(c);
                            child.setSelected(Objects.equals(child.getTag(), statusFilter));
                        }
                        reload();
                    } catch (Exception e) {
                        AppUtils.doException(host, TAG, e);
                    }
                });
                status_container.addView(chip);
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * 加载「作品」分类字典：先用本地缓存渲染，再请求刷新。
     */
    private void loadCategories() {
        try {
            // The locally cached categories are applied first so that names show without waiting.
            // onRequestComplete saves the REQ_CATEGORIES response and applies it again.
            ClubCategoryUtils cache = new ClubCategoryUtils(host, "W");
            applyCategoryNames(cache);
            ApiReqParam param = ApiReqParam.builder()
                    .url("https://api.example/magical-server/dictBiz/listDictByCode.api?code=" + cache.getDictKey())
                    .isPost(false)
                    .activity(host)
                    .callBack(this)
                    .reqType(REQ_CATEGORIES)
                    .build();
            OkHttpUtils.doResultRequest(param);
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    private void applyCategoryNames(ClubCategoryUtils utils) {
        try {
            // The map is rebuilt from the given categories, so entries that are no longer present
            // do not linger. Keys are the trimmed dict values.
            categoryNames.clear();
            for (MDictBiz b : utils.getCategories()) {
                categoryNames.put(StringUtils.trim(b.getDictValue()), utils.getName(b));
            }
            if (worksAdapter != null) {
                worksAdapter.setCategoryNames(categoryNames);
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * 请求「作品」列表：请求体加密，带分页、排序与状态筛选参数。
     */
    private void loadListData() {
        try {
            // No request is sent when there is no adapter yet or a request is still pending,
            // including one that has so far returned only its cache.
            if (worksAdapter == null || loading) {
                return;
            }
            loading = true;
            Map<String, Object> params = new HashMap<>();
            params.put("current", pageNum);
            // Pages hold 12 items, and current is the 1-based page number.
            params.put("size", 12);
            params.put("sort", sort);
            if (statusFilter != null) {
                params.put("status", statusFilter);
            }
            // The cache is used only for a first page into an empty list, such as on first open.
            // Once rows exist, a refresh goes straight to the network.
            boolean useCache = pageNum <= 1 && worksAdapter.getList().isEmpty();
            int reqType = ++listRequest;
            // The cache key combines user, status and sort, so each filter and sort pair keeps its
            // own cached first page.
            ApiReqParam param = ApiReqParam.builder()
                    .url("https://api.example/magical-server/clubResource/myPage.apis")
                    .json(FastJsonUtil.toString(params))
                    .isReqEnc(true)
                    .activity(host)
                    .callBack(this)
                    .reqType(reqType)
                    .isCache(useCache)
                    .cacheKey(StringUtils.appendQuery("https://api.example/magical-server/clubResource/myPage.apis", "user=" + StringUtils.trim(userId) + "&status=" + statusFilter + "&sort=" + sort))
                    .build();
            OkHttpUtils.doResultRequest(param);
        } catch (Exception e) {
            // Clearing loading on failure keeps later refreshes and load-more calls from being
            // blocked.
            loading = false;
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        try {
            // Responses that arrive after the fragment is detached are ignored.
            if (!isAdded()) {
                return;
            }
            // Category responses use the fixed reqType and skip the stale-request check. On
            // failure the cached names stay in place.
            if (reqType == REQ_CATEGORIES) {
                if (ResultUtils.isSucceed(result)) {
                    ClubCategoryUtils utils = new ClubCategoryUtils(host, "W");
                    utils.save(ResultUtils.getDataString(result));
                    applyCategoryNames(utils);
                    if (worksAdapter != null) {
                        worksAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
            // Drops stale list responses, whose reqType is below the current counter, and
            // responses that arrive after the view is gone.
            if (reqType != listRequest || works_refresh_layout == null || worksAdapter == null) {
                return;
            }
            // 缓存响应不释放 loading，网络结果到达前不重复触发
            if (result == null || !result.isCache()) {
                loading = false;
            }
            boolean isCache = result != null && result.isCache();
            // Read before the refresh is finished, because a pull-to-refresh result must replace
            // the list below.
            boolean isRefresh = works_refresh_layout.isRefreshing();
            // The refresh and load-more indicators keep running for a cached response and finish
            // only when the network result arrives.
            if (!isCache) {
                if (isRefresh) {
                    works_refresh_layout.finishRefresh();
                }
                if (works_refresh_layout.isLoading()) {
                    works_refresh_layout.finishLoadMore();
                }
            }
            // When showResultDialog reports failure, processing stops and the existing rows stay.
            boolean success = DialogUtils.showResultDialog(host, result);
            if (!success) {
                return;
            }
            Page<ClubResourceInfoDto> page = FastJsonUtil.toJavaObject2(result.getData(), new TypeReference<Page<ClubResourceInfoDto>>() { });
            if (page == null) {
                return;
            }
            // Page 1 or a refresh replaces the rows, and other pages are appended. For example, a
            // cached page 1 arrives with pageNum 1, then clears and fills the list. The network
            // page 1 still sees pageNum 1, clears again and replaces the cached rows, and pageNum
            // becomes 2, so the next load-more appends page 2.
            if (pageNum == 1 || isRefresh) {
                worksAdapter.getList().clear();
            }
            List<ClubResourceInfoDto> list = page.getRecords();
            if (list != null) {
                worksAdapter.getList().addAll(list);
            }
            worksAdapter.notifyDataSetChanged();
            // Only network pages move paging forward. A cached page never changes pageNum or
            // canLoadMore.
            if (!isCache) {
                canLoadMore = page.hasNext();
                works_refresh_layout.setNoMoreData(!canLoadMore);
                pageNum++;
            }
            if (worksPage != null) {
                ListViewUtils.doDataEmpty(worksPage, worksAdapter);
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            // When the last network page reported no next page, the footer switches to
            // no-more-data instead of sending a request.
            if (canLoadMore) {
                loadListData();
            } else {
                ((SmartRefreshLayout) refreshLayout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        try {
            // Pull-to-refresh restarts from page 1. onRequestComplete finishes the spinner when
            // the network response arrives.
            reload();
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }
}
