/*
 * Shows one user's published widgets as a paged grid with pull-to-refresh and load-more.
 * onViewCreated calls initView, initData and initEvent in that order, then starts a refresh when a
 * user id is present. A refresh resets the page counter and calls loadListData, which posts a page
 * query. The response comes back in onRequestComplete, which builds the adapter on the first reply
 * and later clears or appends rows. Only a non-cached reply moves pageNum forward and updates
 * isCanPull, the flag that decides whether load-more fetches again or shows the no-more-data
 * footer.
 */
package com.sun.magic.widget.fragment.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.common.model.dto.widget.club.req.WidgetInfoSearchPageDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.widget.activity.club.WidgetDetailActivity;
import com.sun.quickpay.R;

import java.math.BigDecimal;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PersonWidgetFragment extends BasePersonFragment implements OnRefreshListener, OnLoadMoreListener, ByRecyclerView.OnItemClickListener {
    private final String TAG = PersonWidgetFragment.class.getSimpleName();

    /**
     * pageNum is the next page to request and starts at 1; the default pageSize of 10 is replaced
     * in initData by the size the grid metrics compute.
     */
    private int pageSize = 10, pageNum = 1;
    /**
     * Set from page.hasNext() after each network reply; when false, load-more shows the
     * no-more-data footer instead of sending a request.
     */
    private boolean isCanPull = true;
    /**
     * Tags the list request so onRequestComplete can tell its reply apart from other requests that
     * share this callback.
     */
    private final int REQ_TYPE_LIST = 1;

    private SmartRefreshLayout refresh_Layout;
    private ByRecyclerView widget_rv;
    private BaseRecyclerAdapter adapter;

    private View myView;

    public PersonWidgetFragment(String userId, String personName) {
        super(userId, personName);
    }

    @Override
    public void initData() {
        // Uses widget_rv, so initView must run first. The grid metrics give the column count and a
        // page size fitted to the view, and the same value is used for the layout manager columns
        // and the spacing decoration so gaps line up.
        int itemWidth = DensityUtils.getDimensionInt(activity, R.dimen.club_single_widget_item_width);
        int itemPadding = DensityUtils.getDimensionInt(activity, R.dimen.magic_line_padding);
        RecyclerUtils.GridMetrics gridMetrics = RecyclerUtils.getAdaptivePagedGridMetrics(widget_rv, itemWidth, 2, 6, itemPadding, 10, 3);

        int size = gridMetrics.getSpanCount();
        pageSize = gridMetrics.getPageSize();

        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(activity, size, GridLayoutManager.VERTICAL, false);
        widget_rv.setLayoutManager(layoutManager);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(size, itemPadding, false);
        widget_rv.addItemDecoration(itemDecoration);
    }

    @Override
    public void initEvent() {
        refresh_Layout.setOnRefreshListener(this);
        refresh_Layout.setOnLoadMoreListener(this);
        widget_rv.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        widget_rv = myView.findViewById(R.id.widget_rv);
        refresh_Layout = myView.findViewById(R.id.refresh_Layout);
        // Keeps the no-more-data footer after the last item instead of pinning it to the bottom of
        // the view.
        refresh_Layout.setEnableFooterFollowWhenNoMoreData(true);
    }

    public void loadListData() {
        // Sends the current pageNum and pageSize for this user. The reply goes to
        // onRequestComplete with REQ_TYPE_LIST because this fragment is the callback.
        WidgetInfoSearchPageDto pageDto = new WidgetInfoSearchPageDto();
        pageDto.setUserId(getUserId());
        pageDto.setCurrent(pageNum);
        pageDto.setSize(pageSize);

        ApiReqParam apiReqParam = ApiReqParam.builder().url("https://api.app.example/magical-server/widgetClub/pageSearchWidgetInfo.api")
                .json(FastJsonUtil.toString(pageDto)).activity(activity).callBack(this).reqType(REQ_TYPE_LIST).build();
        OkHttpUtils.doResultRequest(apiReqParam);
    }

    @Override
    public void onClick(View view, int position) {
        LogUtils.printLog(position, "-----------onClick:", TAG);
        try {
            // Positions without data give null, and the click is then ignored; any other failure
            // goes to the shared exception handler instead of crashing.
            ClubWidgetInfo widgetInfo = (ClubWidgetInfo) adapter.getItemData(position);
            if (widgetInfo == null) {
                return;
            }
            WidgetDetailActivity.go(activity, widgetInfo.getId());
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_search_widget_fragment, container, false);
        return myView;
    }

    @Override
    public void onLoad(String loadReason) {
        super.onLoad(loadReason);
        // A non-null reason re-runs the list through autoRefresh, which calls onRefresh. The null
        // check on refresh_Layout skips this when the view has not been built yet.
        if (loadReason != null && refresh_Layout != null) {
            refresh_Layout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        try {
            // When isCanPull is false, no request is sent and the footer switches to its
            // no-more-data state.
            if (isCanPull) {
                loadListData();
            } else {
                ((SmartRefreshLayout) refreshLayout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts at page 1 and allows paging again, so a refresh after reaching the end can load
        // more pages.
        pageNum = 1;
        isCanPull = true; // 设置flag
        loadListData();
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        // The base handler runs for null or network replies and is skipped for cached ones, so a
        // cached copy does not end what the network request started.
        if (result == null || !result.isCache()) {
            super.onRequestComplete(result, reqType);
        }
        if (reqType == REQ_TYPE_LIST) {
            try {
                // Read before finishRefresh so the refresh state is still known below when
                // choosing whether to clear the list.
                boolean isRefresh = refresh_Layout.isRefreshing();
                if (refresh_Layout.isLoading()) {
                    refresh_Layout.finishLoadMore();
                }
                if (isRefresh) {
                    refresh_Layout.finishRefresh();
                }

                // Continues only when showResultDialog reports success. The message is then parsed
                // into a Page whose records are the rows.
                if (DialogUtils.showResultDialog(activity, result)) {
                    Object message = result.getMessage();
                    Page<ClubWidgetInfo> page = FastJsonUtil.toJavaObject2(message, new TypeReference<Page<ClubWidgetInfo>>() {
                    });
                    List<ClubWidgetInfo> widgetInfoItems = page.getRecords();
                    // The first successful reply creates the adapter with its records, so no clear
                    // or append is needed on that path.
                    if (adapter == null) {
                        GlideUtils glideUtils = GlideUtils.getInstance(activity);
                        adapter = new BaseRecyclerAdapter<ClubWidgetInfo>(R.layout.layout_rv_search_widget_info_item, widgetInfoItems) {
                            @Override
                            public void bindView(BaseViewHolder2 holder, ClubWidgetInfo widgetInfo, int position) {
                                try {
                                    String previewImgUrl = widgetInfo.getPreviewImgUrl();
                                    if (StringUtils.isNotEmpty(previewImgUrl)) {
                                        glideUtils.loadImageView((ImageView) holder.getView(R.id.preview_iv), previewImgUrl);
                                    }
                                    String widgetTitle = widgetInfo.getWidgetTitle();
                                    holder.setText(R.id.title_tv, StringUtils.trim(widgetTitle));

                                    String price;
                                    BigDecimal itemPrice = widgetInfo.getPrice();
                                    // compareTo ignores scale, so 0 and 0.00 both show the free
                                    // label, while equals would treat them as different. A null
                                    // price goes to the else branch.
                                    if (itemPrice != null && itemPrice.compareTo(BigDecimal.ZERO) == 0) {
                                        price = getString(R.string.free);
                                    } else {
                                        // A price of 5 shows as the formatted number, a space,
                                        // then the coin label.
                                        price = NumUtils.toString(widgetInfo.getPrice()) + " " + getString(R.string.le_coin);
                                    }
                                    holder.setText(R.id.price_tv, price);
                                } catch (Exception ex) {
                                    AppUtils.printStackTrace(ex);
                                }
                            }

                            @Override
                            public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
                                BaseViewHolder2 holder = super.onCreateViewHolder(parent, viewType);
                                // Rounds the preview corners once per holder at creation instead
                                // of on each bind.
                                View previewIv = holder.getView(R.id.preview_iv);
                                if (previewIv != null) {
                                    int radius = DensityUtils.getDimensionInt(activity, R.dimen.widget_background_radius);
                                    ViewUtils.getInstance().setRoundedCornersView(previewIv, radius);
                                }
                                return holder;
                            }
                        };
                        widget_rv.setAdapter(adapter);
                    } else {
                        // Page 1, or any reply that comes while refreshing, replaces the list: the
                        // old rows are removed and RecyclerView is told of the removal before the
                        // new rows are added.
                        if (page.getCurrent() <= 1 || isRefresh) {
                            int itemCount = adapter.getItemCount();
                            if (itemCount > 0) {
                                adapter.clear();
                                adapter.notifyItemRangeRemoved(0, itemCount);
                            }
                        }
                        // The count before and after addAll gives the inserted range. For example,
                        // 10 existing rows plus 10 new ones notify an insert of 10 rows at
                        // position 10.
                        int itemCount = adapter.getItemCount();
                        adapter.addAll(widgetInfoItems);
                        int itemCount2 = adapter.getItemCount();
                        adapter.notifyItemRangeInserted(itemCount, itemCount2 - itemCount);
                    }

                    // Cached replies can fill the list but never move paging forward, so the
                    // network reply for the same page is not counted twice.
                    if (!result.isCache()) {
                        isCanPull = page.hasNext();
                        pageNum++;
                        ListViewUtils.doDataEmpty(getView(), adapter);
                    }
                }
            } catch (Exception ex) {
                AppUtils.doException(activity, TAG, ex);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // myView is null when onCreateView did not inflate a layout, and setup is then skipped.
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
                // Re-attaches the adapter kept from an earlier view, so rows survive a view
                // rebuild without a new request.
                if (adapter != null) {
                    widget_rv.setAdapter(adapter);
                }
                // Without a user id no query is sent. autoRefresh leads to onRefresh and then
                // loadListData.
                if (StringUtils.isNotEmpty(getUserId())) {
                    refresh_Layout.autoRefresh();
                }
            } catch (Exception ex) {
                AppUtils.doException(activity, TAG, ex);
            }
        }
    }
}
