/*
 * Shows club resources as a paged, staggered grid in one of three modes: general browsing with
 * category chips and sort options, the user's collected items, or purchased items, where purchased
 * mode can also pick a resource for an app widget. Pull-to-refresh and load-more both go through
 * loadData, which tags each page request with a new requestSequence value. onRequestComplete sorts
 * replies by reqType: collection toggles are looked up in collectionChanges, the category
 * dictionary arrives under REQ_CATEGORIES, and list pages are used only when they match the latest
 * requestSequence, so older replies are dropped. Changing the category or sort goes through
 * reloadFromStart, which resets paging before page 1 is loaded again. The first page can be shown
 * from cache and then replaced by the network reply.
 */
package com.sun.magic.widget.fragment.club;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.club.ClubResourceAdapter;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.entity.MDictBiz;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.idea.util.view.StaggeredSpacingItemDecoration;
import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.magic.widget.utils.club.ClubCategoryUtils;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ClubResourceListFragment extends BaseFragment implements OnListItemClickListener {

    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_COLLECTED = "ARG_COLLECTED";
    private static final String ARG_PURCHASED = "ARG_PURCHASED";
    private static final String ARG_WIDGET_CONFIG_MODE = "ARG_WIDGET_CONFIG_MODE";
    private static final String ARG_TARGET_APP_WIDGET_ID = "ARG_TARGET_APP_WIDGET_ID";
    private static final String SORT_HOT = "hot";
    private static final String SORT_LATEST = "latest";
    private static final String SORT_DOWNLOAD = "download";
    /**
     * Request code for opening the detail screen in widget configuration mode; onActivityResult
     * reacts only to this code.
     */
    private static final int REQ_RESOURCE_DETAIL = 20;

    private final String TAG = this.getClass().getSimpleName();

    private ClubResourceAdapter adapter;

    private SmartRefreshLayout refresh_Layout;
    private TextView list_status_tv;
    private View category_bar, category_sort_divider;
    private LinearLayout category_container;
    private View sort_chips_layout;
    private TextView sort_hot_chip, sort_latest_chip, sort_download_chip;
    private TextView sort_label_tv;
    private RecyclerView widget_rv;

    private String resType;
    private boolean collectedMode;
    private boolean purchasedMode;
    private boolean widgetConfigMode;
    private int targetAppWidgetId = 0;
    private boolean loading;
    private boolean cacheReadAttempted;
    /**
     * The next page to request: page 1 after a reset, then the server's current page plus one
     * after each network reply.
     */
    private int pageNum = 1;
    /**
     * Starts at 12 and is replaced by the adaptive value from setupGridMetrics.
     */
    private int pageSize = 12;
    private boolean canLoadMore = true;

    /**
     * An empty code means all categories, which matches the tag of the "All" chip.
     */
    private String categoryCode = "";
    private String sort = SORT_LATEST;

    /**
     * The starting values keep reqType kinds apart: 10 for categories, 101 and up for list pages,
     * 10001 and up for collection toggles. Incrementing this value also makes any list reply still
     * in flight stale.
     */
    private int requestSequence = 100;

    private ClubCategoryUtils categories;

    private final int REQ_CATEGORIES = 10;

    /**
     * Pending collection toggles keyed by their reqType, each removed when its reply arrives.
     */
    private final Map<Integer, CollectionChange> collectionChanges = new HashMap<>();
    private int collectionRequestSequence = 10000;

    private StaggeredGridLayoutManager gridLayoutManager;
    private StaggeredSpacingItemDecoration gridItemDecoration;
    private int gridItemSpacing;

    /**
     * Browse mode for one resource type; no collected or purchased flag is set.
     */
    public static ClubResourceListFragment newInstance(String resType) {
        ClubResourceListFragment fragment = new ClubResourceListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, resType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Collected mode with no type argument, so resType is read as null.
     */
    public static ClubResourceListFragment newCollectedInstance() {
        ClubResourceListFragment fragment = new ClubResourceListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_COLLECTED, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Purchased list for one type; the widget flag and widget id are used when an item is picked.
     */
    public static ClubResourceListFragment newPurchasedInstance(String resType, boolean widgetConfigMode, int appWidgetId) {
        ClubResourceListFragment fragment = new ClubResourceListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, resType);
        args.putBoolean(ARG_PURCHASED, true);
        args.putBoolean(ARG_WIDGET_CONFIG_MODE, widgetConfigMode);
        args.putInt(ARG_TARGET_APP_WIDGET_ID, appWidgetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_club_resource_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {

            Bundle args = getArguments();
            resType = args == null ? null : StringUtils.trim(args.getString(ARG_TYPE));
            collectedMode = args != null && args.getBoolean(ARG_COLLECTED, false);
            purchasedMode = args != null && args.getBoolean(ARG_PURCHASED, false);
            widgetConfigMode = args != null && args.getBoolean(ARG_WIDGET_CONFIG_MODE, false);
            // With no arguments the widget id falls back to INVALID_APPWIDGET_ID, and it is passed
            // back unchanged in onActivityResult.
            targetAppWidgetId = args == null ? AppWidgetManager.INVALID_APPWIDGET_ID
                    : args.getInt(ARG_TARGET_APP_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            refresh_Layout = view.findViewById(R.id.refresh_Layout);
            category_bar = view.findViewById(R.id.category_bar);
            category_sort_divider = view.findViewById(R.id.category_sort_divider);
            category_container = view.findViewById(R.id.category_container);
            sort_chips_layout = view.findViewById(R.id.sort_chips_layout);
            sort_hot_chip = view.findViewById(R.id.sort_hot_chip);
            sort_latest_chip = view.findViewById(R.id.sort_latest_chip);
            sort_download_chip = view.findViewById(R.id.sort_download_chip);
            sort_label_tv = view.findViewById(R.id.sort_label_tv);
            list_status_tv = view.findViewById(R.id.list_status_tv);
            // Category data depends on resType, so it is built only after the arguments are read.
            categories = new ClubCategoryUtils(activity, resType);

            // Restores category and sort before initSection and bindCategories, so the restored
            // sort is shown in the label and the restored category chip is selected.
            if (savedInstanceState != null) {
                categoryCode = savedInstanceState.getString("category", "");
                sort = StringUtils.or(savedInstanceState.getString("sort"), SORT_LATEST);
            }

            widget_rv = view.findViewById(R.id.widget_rv);
            // Spacing is converted from 10dp to pixels before setupGridMetrics, which uses it to
            // size columns and the item decoration.
            gridItemSpacing = DensityUtils.dip2px(activity, 10);
            setupGridMetrics();

            // The adapter is attached after setupGridMetrics has installed the layout manager.
            adapter = new ClubResourceAdapter(new ArrayList<>());
            adapter.setResourceType(resType);
            adapter.setCollectionMode(collectedMode);
            adapter.setOnListItemClickListener(this);
            widget_rv.setAdapter(adapter);

            // Hides the category and section bars in collected or purchased mode; otherwise it
            // only sets the sort label.
            initSection();

            bindCategories();
            view.findViewById(R.id.sort_btn).setOnClickListener(v -> onSortButtonClick(v));
            sort_hot_chip.setOnClickListener(v -> onHotChipClick(v));
            sort_latest_chip.setOnClickListener(v -> onLatestChipClick(v));
            sort_download_chip.setOnClickListener(v -> onDownloadChipClick(v));
            list_status_tv.setOnClickListener(v -> onRetryClick(v));

            refresh_Layout.setOnRefreshListener(refreshLayout -> onRefreshEvent(refreshLayout));
            refresh_Layout.setOnLoadMoreListener(refreshLayout -> onLoadMoreEvent(refreshLayout));
            // autoRefresh fires onRefreshEvent, which loads page 1, so no direct loadData call is
            // needed here.
            refresh_Layout.autoRefresh();

            // The category dictionary is requested only in browse mode with a non-empty dictionary
            // key; the reply is saved and bound under REQ_CATEGORIES.
            if (!collectedMode && !purchasedMode && !categories.getDictKey().isEmpty()) {
                OkHttpUtils.doResultRequest(ApiReqParam.builder()
                        .url("https://api.widget-service.example/magical-server/dictBiz/listDictByCode.api?code="
                                + categories.getDictKey())
                        .isPost(false)
                        .activity(activity)
                        .callBack(this)
                        .reqType(REQ_CATEGORIES)
                        .build());
            }

        } catch (Exception e){
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {

            // Recomputes columns for the new width; the page size changes only while nothing is
            // loaded yet.
            setupGridMetrics();

            if (gridLayoutManager != null) {
                // Span positions cached for the old column count are cleared so items are placed
                // into the new columns.
                gridLayoutManager.invalidateSpanAssignments();
                gridLayoutManager.requestLayout();
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onDestroyView() {

        try {

            // Makes any page reply still in flight miss the sequence check; with the adapter set
            // to null, onRequestComplete also returns at its first guard.
            requestSequence++;

            loading = false;

            adapter = null;
            gridLayoutManager = null;
            gridItemDecoration = null;

            super.onDestroyView();

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestComplete(Result result, int reqType) {

        try {

            // Replies that arrive after the view is gone are ignored.
            if (getView() == null || adapter == null) {
                return;
            }

            // Removing the entry means each toggle reply is handled only once; on failure the item
            // goes back to its value from before the optimistic toggle.
            CollectionChange collectionChange = collectionChanges.remove(reqType);
            if (collectionChange != null) {
                if (!ResultUtils.isSucceed(result)) {
                    adapter.setCollected(collectionChange.resourceId, collectionChange.oldCollected);
                }
                return;
            }
            if (reqType == REQ_CATEGORIES) {
                if (ResultUtils.isSucceed(result)) {
                    categories.save(ResultUtils.getDataString(result));
                    bindCategories();
                }
                return;
            }
            // Only the newest page request is used. For example, after a sort change moves
            // requestSequence from 103 to 104, a late reply tagged 103 is dropped here.
            if (reqType != requestSequence) {
                return;
            }

            // A cache reply is followed by the network reply, so loading stays true and the
            // refresh indicator keeps running until the real reply arrives.
            boolean fromCache = result != null && result.isCache();
            boolean refreshing = refresh_Layout.isRefreshing();
            if (!fromCache) {
                loading = false;
                if (refreshing) {
                    refresh_Layout.finishRefresh();
                }
                if (refresh_Layout.isLoading()) {
                    refresh_Layout.finishLoadMore();
                }
            }

            if (!ResultUtils.isSucceed(result)) {
                // The retry prompt is shown only for a network failure that leaves the list empty;
                // a failed cache read changes nothing.
                if (!fromCache && adapter.getItemCount() == 0) {
                    list_status_tv.setText(R.string.club_load_retry);
                    if(list_status_tv.getVisibility() != View.VISIBLE){
                        list_status_tv.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }

            Page<ClubResourceInfoDto> page = FastJsonUtil.toJavaObject2(result.getData(),
                    new TypeReference<Page<ClubResourceInfoDto>>() {
                    });

            if (page == null) {
                return;
            }

            List<ClubResourceInfoDto> records = page.getRecords();
            // An empty cache reply is skipped so it does not clear the list before the network
            // reply arrives.
            if (fromCache && (records == null || records.isEmpty())) {
                return;
            }

            // A reply counts as the first page when the server reports page 1 or when a refresh is
            // running. For example, a cached page 1 fills the list, and the network page 1 then
            // clears it and fills it again instead of adding duplicates.
            boolean firstPage = page.getCurrent() <= 1 || refreshing;
            if (firstPage) {
                adapter.getList().clear();
            }
            if (records != null) {
                adapter.getList().addAll(records);
            }
            adapter.notifyDataSetChanged();
            if (firstPage) {
                // After the items are replaced, the staggered layout's cached span assignments
                // refer to old items, so they are cleared and the layout is run again.
                RecyclerView.LayoutManager layoutManager = widget_rv.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                    staggeredLayoutManager.invalidateSpanAssignments();
                    staggeredLayoutManager.requestLayout();
                }
            }

            // Paging state and the empty-state text are updated only from network replies, so a
            // cache reply never moves pageNum.
            if (!fromCache) {
                boolean listEmpty = adapter.getItemCount() == 0;
                int newStatus = listEmpty ? View.VISIBLE : View.GONE;

                if (listEmpty) {
                    list_status_tv.setText(collectedMode ? R.string.club_collection_empty
                            : purchasedMode ? R.string.club_purchase_empty : R.string.club_list_empty);
                }
                if (list_status_tv.getVisibility() != newStatus) {
                    list_status_tv.setVisibility(newStatus);
                }

                // When the server reports no next page, the footer is switched to its no-more-data
                // state until the next reset.
                canLoadMore = page.hasNext();
                if(!canLoadMore) {
                    refresh_Layout.setNoMoreData(true);
                }
                // For example, a reply for page 2 sets the next request to page 3.
                pageNum = (int) page.getCurrent() + 1;
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        try {

            super.onSaveInstanceState(outState);
            // These keys are read back in onViewCreated.
            outState.putString("category", categoryCode);
            outState.putString("sort", sort);

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @Override
    public void onViewItemClick(View view, int position) {

        try {

            // Positions outside the current list are ignored, because the list may have changed
            // since the click was posted.
            if (position < 0 || position >= adapter.getItemCount()) {
                return;
            }

            // In collected mode, a tap on the reaction area toggles the collection instead of
            // opening the detail screen.
            if (collectedMode && view.getId() == R.id.reaction_layout) {
                updateCollection(position);
                return;
            }

            ClubResourceInfoDto resource = adapter.getItem(position);
            // In widget configuration mode, items of type "W" open the detail screen for a result,
            // carrying the target widget id.
            if (widgetConfigMode && "W".equals(resource.getResType())) {
                ClubResourceDetailActivity.goForResult(this, resource.getId(), targetAppWidgetId, REQ_RESOURCE_DETAIL);
                return;
            }
            ClubResourceDetailActivity.go(activity, resource.getId(), resource.getResType());

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen opened with REQ_RESOURCE_DETAIL is
        // handled.
        if (requestCode != REQ_RESOURCE_DETAIL || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (activity != null) {
                // If no result Intent was returned, a new one is created so the widget id can
                // still be attached for the host activity.
                Intent intent = data == null ? new Intent() : data;
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, targetAppWidgetId);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void setupGridMetrics() {

        if (widget_rv == null) {
            return;
        }

        // LED_DISPLAY items get a 360dp target width and one or two columns; other types get 180dp
        // and two to four columns.
        boolean ledList = "LED_DISPLAY".equals(resType);
        int targetItemWidth = DensityUtils.dip2px(activity, ledList ? 360 : 180);
        int minSpanCount = ledList ? 1 : 2;
        int maxSpanCount = ledList ? 2 : 4;
        int minPageSize = 12;
        int pageGroupSize = 3;
        // Passes the target width, column range, spacing, a minimum page size of 12 and a group
        // size of 3 to RecyclerUtils, which returns the span count and page size.
        RecyclerUtils.GridMetrics metrics = RecyclerUtils.getAdaptivePagedGridMetrics(widget_rv,
                targetItemWidth, minSpanCount, maxSpanCount, gridItemSpacing, minPageSize, pageGroupSize);

        int spanCount = metrics.getSpanCount();
        // The page size is recomputed with the column count and is passed as "size" on the next
        // load. It changes only before any page is loaded or loading, so later offsets stay aligned.
        if (pageNum <= 1 && !loading) {
            pageSize = metrics.getPageSize();
        }

        // The layout manager is created once; later calls only change its span count when it
        // differs.
        if (gridLayoutManager == null) {
            gridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            widget_rv.setLayoutManager(gridLayoutManager);
        } else if (gridLayoutManager.getSpanCount() != spanCount) {
            gridLayoutManager.setSpanCount(spanCount);
        }
        // The decoration stores the span count, so the old one is removed and a new one is added,
        // rather than stacking a second set of spacing.
        if (gridItemDecoration != null) {
            widget_rv.removeItemDecoration(gridItemDecoration);
        }
        gridItemDecoration = new StaggeredSpacingItemDecoration(spanCount, gridItemSpacing);
        widget_rv.addItemDecoration(gridItemDecoration);

    }

    /**
     * Called at startup and again after the category dictionary reply, so all bar and chip state
     * is rebuilt each time.
     */
    private void bindCategories() {

        try {

            if (collectedMode || purchasedMode) {
                category_bar.setVisibility(View.GONE);
                category_sort_divider.setVisibility(View.GONE);
                sort_chips_layout.setVisibility(View.GONE);
                return;
            }

            List<MDictBiz> dictList = categories.getCategories();
            // Maps each trimmed dictionary value to its display name, which the adapter uses to
            // label items by category.
            HashMap<String, String> names = new HashMap<>();
            for (MDictBiz biz2 : dictList) {
                names.put(StringUtils.trim(biz2.getDictValue()), categories.getName(biz2));
            }
            if (adapter != null) {
                adapter.setCategoryNames(names);
                adapter.notifyDataSetChanged();
            }

            // Without a resource type, the sort chips replace both the category bar and the sort
            // button.
            if (StringUtils.isEmpty(resType)) {
                sort_chips_layout.setVisibility(View.VISIBLE);
                category_bar.setVisibility(View.GONE);
                category_sort_divider.setVisibility(View.GONE);
                requireView().findViewById(R.id.sort_btn).setVisibility(View.GONE);
                updateSortLabel();
                return;
            }

            sort_chips_layout.setVisibility(View.GONE);
            requireView().findViewById(R.id.sort_btn).setVisibility(View.VISIBLE);
            if (dictList.isEmpty()) {
                // INVISIBLE keeps the bar's space while no categories are known, so the layout
                // does not shift when they arrive.
                category_bar.setVisibility(View.INVISIBLE);
                category_sort_divider.setVisibility(View.GONE);
                return;
            }

            category_bar.setVisibility(View.VISIBLE);
            category_sort_divider.setVisibility(View.VISIBLE);
            // Clears old chips so binding again does not add duplicates.
            category_container.removeAllViews();

            boolean selectedExists = false;
            for (MDictBiz biz : dictList) {
                if (categoryCode.equals(StringUtils.trim(biz.getDictValue()))) {
                    selectedExists = true;
                    break;
                }
            }
            // A selected category that is no longer in the dictionary, for example one restored
            // from saved state, is reset to all and the list is reloaded.
            if (!categoryCode.isEmpty() && !selectedExists) {
                categoryCode = "";
                reloadFromStart();
            }

            // The "All" chip uses the empty code, so it is selected when categoryCode is empty.
            addCategoryChip("", getString(R.string.label_all));
            for (MDictBiz biz : dictList) {
                addCategoryChip(StringUtils.trim(biz.getDictValue()), categories.getName(biz));
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    private void addCategoryChip(String code, String name) {
        TextView chip = (TextView) LayoutInflater.from(activity)
                .inflate(R.layout.item_club_category_chip, category_container, false);
        chip.setText(name);
        // The tag holds the category code, which is read back by the click handler and by
        // updateChipSelection.
        chip.setTag(code);
        chip.setSelected(categoryCode.equals(code));
        chip.setOnClickListener(v -> onCategoryChipClick(v));
        category_container.addView(chip);
    }

    private void updateChipSelection() {
        for (int i = 0; i < category_container.getChildCount(); i++) {
            View child = category_container.getChildAt(i);
            // Marks only the chip whose tag equals the current code as selected, without
            // rebuilding the chips.
            boolean selected = categoryCode.equals(StringUtils.trim((String) child.getTag()));
            child.setSelected(selected);
        }
    }

    private void loadData() {

        // Only one page request runs at a time; resets clear this flag before loading again.
        if (loading) {
            return;
        }
        loading = true;

        HashMap<String, Object> params = new HashMap<>();
        params.put("current", pageNum);
        params.put("size", pageSize);
        params.put("categoryCode", categoryCode);
        params.put("sort", sort);
        if (StringUtils.isNotEmpty(resType)) {
            params.put("resType", resType);
        }

        String url;
        if (collectedMode) {
            url = "https://api.widget-service.example/magical-server/clubResource/myCollectedPage.apis";
        } else if (purchasedMode) {
            url = "https://api.widget-service.example/magical-server/clubResource/myPurchasedPage.apis";
        } else {
            url = "https://api.widget-service.example/magical-server/clubResource/page.api";
        }

        // The cache is read only once per fragment view: for page 1, while the list is empty.
        // Later refreshes go straight to the network.
        boolean firstPageFromCache = !cacheReadAttempted && pageNum <= 1 && (adapter == null || adapter.getList().isEmpty());
        if (firstPageFromCache) {
            cacheReadAttempted = true;
        }
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url(url)
                .json(FastJsonUtil.toString(params))
                .activity(activity)
                .callBack(this)
                .reqType(++requestSequence)
                .isReqEnc(collectedMode||purchasedMode)
                .isCache(firstPageFromCache)
                .cacheKey(StringUtils.appendQuery(url,
                        "type=" + StringUtils.trim(resType)
                                + "&category=" + categoryCode
                                + "&sort=" + sort
                                + "&size=" + pageSize))
                .build());

    }

    /**
     * Toggles the item in the adapter at once and sends the new value. The previous value (the
     * inverse of the returned state) is stored under a new reqType so a failed reply can restore
     * it.
     */
    private void updateCollection(int position) {

        ClubResourceInfoDto model = adapter.getItem(position);
        boolean collected = adapter.toggleCollected(position);
        int collectionReqType = ++collectionRequestSequence;
        collectionChanges.put(collectionReqType, new CollectionChange(model.getId(), !collected));

        HashMap<String, Object> params = new HashMap<>();
        params.put("resId", model.getId());
        params.put("resType", model.getResType());
        params.put("collected", collected);
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.widget-service.example/magical-server/clubResource/collect.apis")
                .json(FastJsonUtil.toString(params))
                .isReqEnc(true)
                .activity(activity)
                .callBack(this)
                .reqType(collectionReqType)
                .build());

    }

    private void onCategoryChipClick(View view) {

        try {

            String code = StringUtils.trim((String) view.getTag());
            // Tapping the already selected chip does nothing, so no reload is started.
            if (code.equals(categoryCode)) {
                return;
            }
            categoryCode = code;
            updateChipSelection();
            reloadFromStart();

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    private void onSortButtonClick(View view) {
        showSortMenu(view);
    }

    private void onHotChipClick(View view) {
        changeSort(SORT_HOT);
    }

    private void onLatestChipClick(View view) {
        changeSort(SORT_LATEST);
    }

    private void onDownloadChipClick(View view) {
        changeSort(SORT_DOWNLOAD);
    }

    /**
     * Retries with the current page and filters; the loading guard stops a second request while
     * one is pending.
     */
    private void onRetryClick(View view) {
        try {
            loadData();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Clears the loading flag and resets paging so a refresh can start even while another load is
     * pending; loadData then takes a new sequence value, so the pending reply is dropped.
     */
    private void onRefreshEvent(RefreshLayout refreshLayout) {
        try {
            pageNum = 1;
            loading = false;
            canLoadMore = true;
            ((SmartRefreshLayout) refreshLayout).setNoMoreData(false);
            loadData();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void onLoadMoreEvent(RefreshLayout refreshLayout) {
        try {
            // When the last reply reported no next page, the load-more footer is closed at once
            // instead of sending a request.
            if (canLoadMore) {
                loadData();
            } else {
                ((SmartRefreshLayout) refreshLayout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void showSortMenu(View anchor) {

        try {

            // Item ids map to sort keys (1 latest, 0 hot, 2 download); the order values list
            // latest first.
            PopupMenu popupMenu = new PopupMenu(activity, anchor, Gravity.END);
            popupMenu.getMenu().add(Menu.NONE, 1, 0, R.string.club_sort_latest);
            popupMenu.getMenu().add(Menu.NONE, 0, 1, R.string.club_sort_hot);
            popupMenu.getMenu().add(Menu.NONE, 2, 2, R.string.club_sort_download);
            popupMenu.setOnMenuItemClickListener(this::onSortMenuItemClick);
            popupMenu.show();

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    private boolean onSortMenuItemClick(MenuItem item) {

        try {

            // Id 1 selects latest, id 2 selects download, and any other id selects hot.
            changeSort(item.getItemId() == 1 ? SORT_LATEST : (item.getItemId() == 2 ? SORT_DOWNLOAD : SORT_HOT));

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

        // Returning true marks the menu click as handled.
        return true;

    }

    private void changeSort(String newSort) {

        try {

            // Selecting the current sort again does nothing, so the list is not reloaded.
            if (!newSort.equals(sort)) {
                sort = newSort;
                updateSortLabel();
                reloadFromStart();
            }

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    /**
     * Increments requestSequence first so replies for the old filter are dropped, then resets
     * paging and the no-more-data footer.
     */
    private void reloadFromStart() {
        requestSequence++;
        loading = false;
        pageNum = 1;
        canLoadMore = true;
        refresh_Layout.setNoMoreData(false);
        // While a refresh is already running, the page is loaded directly; otherwise autoRefresh
        // starts one and its listener loads the page.
        if (refresh_Layout.isRefreshing()) {
            loadData();
        } else {
            refresh_Layout.autoRefresh();
        }
    }

    private void updateSortLabel() {
        // A sort value other than latest or download is shown as hot.
        int textRes = SORT_LATEST.equals(sort) ? R.string.club_sort_latest
                : (SORT_DOWNLOAD.equals(sort) ? R.string.club_sort_download : R.string.club_sort_hot);
        sort_label_tv.setText(textRes);
        sort_hot_chip.setSelected(SORT_HOT.equals(sort));
        sort_latest_chip.setSelected(SORT_LATEST.equals(sort));
        sort_download_chip.setSelected(SORT_DOWNLOAD.equals(sort));
    }

    private void initSection() {
        // Collected and purchased lists have no category or sort controls, so the whole section
        // bar is hidden.
        if (collectedMode || purchasedMode) {
            category_bar.setVisibility(View.GONE);
            requireView().findViewById(R.id.section_bar).setVisibility(View.GONE);
            return;
        }
        updateSortLabel();
    }

    /**
     * The state to restore if a collection toggle request fails: the resource id and its collected
     * flag before the tap.
     */
    public static class CollectionChange {
        private final Long resourceId;
        private final boolean oldCollected;

        private CollectionChange(Long resourceId, boolean oldCollected) {
            this.resourceId = resourceId;
            this.oldCollected = oldCollected;
        }
    }

}
