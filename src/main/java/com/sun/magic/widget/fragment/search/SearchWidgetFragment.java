/*
 * Runs a paged widget search and shows the results in a grid. `initData` works out the column
 * count and page size from the view's size. A pull-down sets `pageNum` back to 1, and a pull-up
 * asks for page `pageNum` while `isCanPull` holds. `onRequestComplete` closes the active
 * indicators and parses a `Page` of widgets. On the first reply it builds the adapter. Later, it
 * clears the rows on page 1 or after a refresh and then appends. Only non-cached replies move
 * `pageNum` forward and update `isCanPull` from `hasNext()`. Tapping a tile opens that widget's
 * detail screen.
 */
package com.sun.magic.widget.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import unnamed.BaseViewHolder2;
import unnamed.LogUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SearchWidgetFragment extends BaseSearchFragment implements OnLoadMoreListener, OnRefreshListener, ByRecyclerView.OnItemClickListener {
    private final String TAG = "SearchWidgetFragment";
    private View myView;
    private BaseRecyclerAdapter adapter;
    private SmartRefreshLayout refresh_Layout;
    private ByRecyclerView widget_rv;
    /**
     * Starts at 10 and is replaced in `initData` by the page size from the grid metrics.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the next page to request.
     */
    private int pageNum = 1;
    /**
     * Mirrors `hasNext()` of the last non-cached page and gates `onLoadMore`.
     */
    private boolean isCanPull = true;
    private final int REQ_TYPE_LIST = 0x01;

    public SearchWidgetFragment(String searchType) {
        super(searchType);
    }

    @Override
    public void initData() {
        int itemWidth = DensityUtils.getDimensionInt(activity, R.dimen.club_single_widget_item_width);
        int spacing = DensityUtils.getDimensionInt(activity, R.dimen.magic_line_padding);
        //2 ~ 6 列 根据宽度自动适配，根据高度自适应条目数量
        RecyclerUtils.GridMetrics gridMetrics = RecyclerUtils.getAdaptivePagedGridMetrics(widget_rv, itemWidth, 2,
                6, spacing, 10, 3);
        int spanCount = gridMetrics.getSpanCount();
        this.pageSize = gridMetrics.getPageSize();
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(activity, spanCount, LinearLayout.VERTICAL, false);
        //设置布局
        widget_rv.setLayoutManager(layoutManager);
        //设置间隔 item
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(spanCount,
                spacing, false);
        widget_rv.addItemDecoration(decoration);

    }

    @Override
    public void initEvent() {
        //设置下拉刷新监听器
        refresh_Layout.setOnRefreshListener(this);
        //设置上拉加载更多
        refresh_Layout.setOnLoadMoreListener(this);
        //设置行监听器
        widget_rv.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        widget_rv = (ByRecyclerView) myView.findViewById(R.id.widget_rv);
        refresh_Layout = (SmartRefreshLayout) myView.findViewById(R.id.refresh_Layout);
        // Keeps the footer following the last row when the layout shows its no-more-data state.
        refresh_Layout.setEnableFooterFollowWhenNoMoreData(true);
    }


    /**
     * Sends the word, current page and page size. `click` is added only when `isClick()` is true.
     * The reply reaches `onRequestComplete` tagged `REQ_TYPE_LIST`.
     */
    public void loadListData() {
        WidgetInfoSearchPageDto searchPageParam = new WidgetInfoSearchPageDto();
        searchPageParam.setWord(getWord());
        searchPageParam.setCurrent(this.pageNum);
        searchPageParam.setSize(this.pageSize);
        if (isClick()){
            searchPageParam.setClick(true);
        }
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.app-server.example/magical-server/widgetClub/pageSearchWidgetInfo.api")
                .json(FastJsonUtil.toString(searchPageParam))
                .activity(activity)
                .callBack(this)
                .reqType(REQ_TYPE_LIST)
                .build());
    }


    @Override
    public void onClick(View view, int position) {
        LogUtils.logNumber(position, "-----------onClick:", TAG);
        try {
            //获取当前点击的道具数据
            ClubWidgetInfo widgetInfo = (ClubWidgetInfo) adapter.getItemData(position);
            if (widgetInfo == null) {
                return;
            }
            WidgetDetailActivity.go(activity, widgetInfo.getId());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.layout_search_widget_fragment, container, false);
        return myView;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        try {
            if (isCanPull) {
                //上拉刷新
                loadListData();
            } else {
                //表示没有更多数据了
                ((SmartRefreshLayout) refreshLayout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //重置数据
        this.pageNum = 1;
        isCanPull = true;
        //下拉刷新

        loadListData();
    }

    @Override
    public void onRequestComplete(Result result, int requestTag) {
        if (result ==null || !result.isCache()){
            super.onRequestComplete(result, requestTag);
        }
        if (requestTag == REQ_TYPE_LIST) {
            try {
                //首次或者刷新刚结束开始分页加载 重置数据
                boolean isRefreshing = refresh_Layout.isRefreshing();
                //是否加载完成 分页搜素中加载更多
                if (refresh_Layout.isLoading()) {
                    refresh_Layout.finishLoadMore();
                }
                if (isRefreshing) {
                    refresh_Layout.finishRefresh();
                }
                // Parsing and display go ahead only when `showResultDialog` returns true.
                if (DialogUtils.showResultDialog(activity, result)) {
                    //刷新重置重新赋值
                    Page<ClubWidgetInfo> page = FastJsonUtil.toJavaObject2(result.getMessage(), new TypeReference<Page<ClubWidgetInfo>>(){});
                    List<ClubWidgetInfo> list = page.getRecords();

                    //设置适配器
                    if (adapter == null) {
                        GlideUtils glideUtil = GlideUtils.getInstance(activity);
                        // The first reply's records become the adapter's initial data, so no
                        // clearing or merge step runs for that reply.
                        adapter = new BaseRecyclerAdapter<ClubWidgetInfo>(R.layout.layout_rv_search_widget_info_item, list) {
                            @Override
                            public void bindView(BaseViewHolder2 mHolder, ClubWidgetInfo mData, int position) {
                                //绑定数据
                                try {
                                    String imageUrl = mData.getPreviewImgUrl();
                                    if (StringUtils.isNotEmpty(imageUrl)) {
                                        //绑定预览图
                                        ImageView mSCImage = (ImageView) mHolder.getView(R.id.preview_iv);
                                        glideUtil.loadImageView(mSCImage, imageUrl);
                                    }
                                    mHolder.setText(R.id.title_tv, StringUtils.trim(mData.getWidgetTitle()));
                                    BigDecimal price = mData.getPrice();
                                    String priceStr = null;
                                    // `compareTo` is used so that a zero with any scale, such as
                                    // 0.00, counts as free. Any other price, including null, takes
                                    // the else branch.
                                    if (price != null && price.compareTo(BigDecimal.ZERO)==0){
                                        //免费
                                        priceStr = getString(R.string.free);
                                    }else {
                                        priceStr = NumUtils.toString(mData.getPrice()) + " " + getString(R.string.le_coin);
                                    }
                                    mHolder.setText(R.id.price_tv, priceStr);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                }
                            }

                            @Override
                            public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
                                // The rounded corners are set once per created holder, not on
                                // every bind.
                                BaseViewHolder2 holder = super.onCreateViewHolder(parent, viewType);
                                View view = holder.getView(R.id.preview_iv);
                                if (view != null) {
                                    //预览图添加圆角
                                    int radius = DensityUtils.getDimensionInt(activity, R.dimen.widget_background_radius);
                                    ViewUtils.getInstance().setRoundedCornersView(view, radius);
                                }
                                return holder;
                            }
                        };
                        widget_rv.setAdapter(adapter);
                    } else {
                        // Page 1 or a refresh that was running replaces the list. For example, 12
                        // shown rows are removed and reported as range (0, 12).
                        if (page.getCurrent() <= 1 || isRefreshing) {
                            //先清空数据
                            int itemCount = adapter.getItemCount();
                            if (itemCount > 0) {
                                adapter.clear();
                                adapter.notifyItemRangeRemoved(0, itemCount);
                            }
                        }
                        //合并数据
                        int oldCount = adapter.getItemCount();
                        adapter.addAll(list);
                        int newCount = adapter.getItemCount();
                        adapter.notifyItemRangeInserted(oldCount, newCount - oldCount);
                    }
                    // A cached page is shown but does not move `pageNum` or update `isCanPull`, so
                    // the same page is still the next one requested.
                    if (!result.isCache()) {
                        //加载完成不可再上拉刷新
                        isCanPull = page.hasNext();
                        pageNum++;
                        //判断列表是否为空显示界面内容
                        ListViewUtils.doDataEmpty(getView(), adapter);
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }

    }

    @Override
    public void onSearch(String word) {
        super.onSearch(word);
        // A null word does nothing. Otherwise `autoRefresh` triggers `onRefresh`, which starts
        // page 1.
        if (word != null) {
            refresh_Layout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (myView != null) {
            try {
                initView();
                initData();
                initEvent();
                if (adapter != null) {
                    widget_rv.setAdapter(adapter);
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }
}
