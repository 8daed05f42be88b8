/*
 * Shows a paged grid of club widgets for one type code, loaded from the server with
 * pull-to-refresh and load-more. newInstance puts the code into the arguments, and onCreate reads
 * it back. onViewCreated wires the views once, after onCreateView has inflated and cached the
 * layout. The first onResume calls autoRefresh, which reaches onRefresh and then loadListData.
 * OkHttpUtils sends the response back to onRequestComplete with this fragment as callback, and
 * that method merges the page into the adapter. pageNum, pageSize and isCanPull are shared by the
 * request builder, the refresh and load-more handlers, and the response handler.
 */
package com.sun.magic.widget.fragment.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.club.ClubWidgetAdapter;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.common.model.dto.widget.club.req.WidgetInfoQueryPageDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.magic.widget.activity.club.WidgetDetailActivity;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class ClubWidgetListFragment extends BaseFragment
        implements OnRefreshListener, OnLoadMoreListener, OnListItemClickListener {
    /**
     * Tag used for log lines and for exception reports.
     */
    private final        String       TAG           = "ClubWidgetListFragment";

    /**
     * Bundle key under which newInstance stores the code and onCreate reads it.
     */
    private static final String ARG_CODE        = "ARG_CODE";

    /**
     * Sent as the widget type of each query and appended to the cache key; it stays "home" unless
     * the arguments give a non-empty trimmed value.
     */
    private              String       code          = "home";                       // 编码
    /**
     * Default only; initData overwrites it with the page size from the grid metrics.
     */
    private              int          pageSize      = 10;                           // 每页条数
    /**
     * Page that the next request asks for. onRefresh resets it to 1, and only a list response that
     * did not come from cache advances it.
     */
    private              int          pageNum       = 1;                            // 当前页码
    /**
     * Set after the first successful autoRefresh in onResume, so later resumes do not reload the
     * list.
     */
    private              boolean      isInit;                                       // 是否初始化标识
    /**
     * Copied from hasNext() of the last network page; when false, load-more stops with the
     * no-more-data footer instead of requesting.
     */
    private              boolean      isCanPull     = true;                         // 是否能上拉加载
    /**
     * Inflated once and returned again on later onCreateView calls, so the same views and
     * listeners survive view recreation.
     */
    private              View         myView;                                       // 布局视图对象
    private SmartRefreshLayout       refresh_Layout;                                   // 刷新加载布局对象
    private RecyclerView             widget_rv;                                    // 列表对象
    private ClubWidgetAdapter        adapter;                                      // 源数据适配器

    /**
     * Passed as reqType with each list request and compared in onRequestComplete to pick out list
     * responses.
     */
    private final int    REQ_TYPE_LIST = 1;   // 获取列表数据的请求方式


    public ClubWidgetListFragment() {
        super();
    }

    /**
     * 根据指定的编码，返回片段对象
     *
     * @param code 编码
     */
    public static ClubWidgetListFragment newInstance(String code) {
        // Puts the code into the arguments rather than a field, so it is available again in
        // onCreate.
        ClubWidgetListFragment fragment = new ClubWidgetListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_CODE, code);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * 采用原生代码方式初始化相关控件
     * Call this method from onViewCreated
     */
    @Override
    public void initData() {
        // Needs widget_rv from initView, so it must run after it.
        int itemWidth = DensityUtils.getDimensionInt(activity, R.dimen.club_single_widget_item_width);
        int padding   = DensityUtils.getDimensionInt(activity, R.dimen.magic_line_padding);
        int initMaxColumnCount = 2;
        int initMinColumnCount = 6;
        int initMinRowCount = 3;
        // The metrics give the span count and also the page size, so each request asks for as many
        // items as the computed grid reports. The adapter is created empty only if one does not
        // exist yet, so a response that arrives earlier is not replaced.
        RecyclerUtils.GridMetrics metrics = RecyclerUtils.getAdaptivePagedGridMetrics(widget_rv, itemWidth,
                initMaxColumnCount, initMinColumnCount, padding, 10, initMinRowCount);
        final int spanCount = metrics.getSpanCount();
        pageSize = metrics.getPageSize();
        // The spacing decoration added below uses the same spanCount and padding, so the columns
        // and gaps match the layout manager.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this.activity, spanCount,
                GridLayoutManager.VERTICAL, false);
        // 将布局管理器放置到列表视图中
        widget_rv.setLayoutManager(layoutManager);
        // 设置列表的分割线
        widget_rv.addItemDecoration(new GridSpacingItemDecoration(spanCount, padding, false));
        // 初始化源数据适配器
        if (adapter == null) {
            // 创建空白的列表
            adapter = new ClubWidgetAdapter(activity, new ArrayList<>());
            // 监听列表子项的事件
            adapter.setOnListItemClickListener(this);
            // 设置源数据适配器
            widget_rv.setAdapter(adapter);
        }
    }

    /**
     * 初始化相关事件
     * Call this method from onViewCreated
     */
    @Override
    public void initEvent() {
        // 监听下拉刷新与上拉加载事件
        refresh_Layout.setOnRefreshListener(this);
        // Both gestures are routed to this fragment's onRefresh and onLoadMore.
        refresh_Layout.setOnLoadMoreListener(this);
    }

    /**
     * 采用原生代码中初始化布局视图
     * Call this method from onViewCreated
     */
    @Override
    public void initView() {
        // Looks up the views inside the cached myView; the later init steps depend on these fields
        // being set here.
        widget_rv = myView.findViewById(R.id.widget_rv);
        refresh_Layout = myView.findViewById(R.id.refresh_Layout);
        // Lets the footer follow the content once finishLoadMoreWithNoMoreData has been called.
        refresh_Layout.setEnableFooterFollowWhenNoMoreData(true);
        // The radar header is built in code and gets its colours from resources before it is
        // installed as the refresh header.
        BezierRadarHeader mRadarHeader = new BezierRadarHeader(activity, null);
        mRadarHeader.setPrimaryColor(mRadarHeader.getContext().getColor(R.color.bg_adv_grey));
        mRadarHeader.setAccentColor(mRadarHeader.getContext().getColor(R.color.colorPrimary));
        mRadarHeader.setEnableHorizontalDrag(true);
        refresh_Layout.setRefreshHeader(mRadarHeader);
    }

    /**
     * Builds a query for page pageNum of size pageSize for the current code; the response arrives
     * asynchronously in onRequestComplete.
     */
    public void loadListData() {
        WidgetInfoQueryPageDto params = new WidgetInfoQueryPageDto();
        params.setWidgetTitle(null);
        params.setWidgetType(code);
        params.setCurrent(pageNum);
        params.setSize(pageSize);
        // 设置请求的接口版本
        params.setReqVersion(1);

        // The same URL also forms the base of the cache key below.
        String url = "https://api.widget-club.example/magical-server/widgetClub/pageWidgetInfo.api";
        // Cache reading is enabled only on first display, when the adapter is missing or empty and
        // pageNum is at most 1. The cache key adds "code=" plus the code, for example "code=home",
        // so each code has its own cache entry.
        ApiReqParam reqParams = ApiReqParam.builder()
                .url(url)
                .json(FastJsonUtil.toString(params)) // 设置请求参数
                .activity(activity)    // 设置当前请求的上下文
                .callBack(this) // 设置请求结果处理对象
                .reqType(REQ_TYPE_LIST) // 设置请求类型
                .isCache((adapter == null || adapter.getList().isEmpty()) && pageNum <= 1) // 首次展示时读取本地缓存
                .cacheKey(StringUtils.appendQuery(url, "code=" + code))
                .build();
        // 执行网络查询组件信息的请求
        OkHttpUtils.doResultRequest(reqParams);
    }

    /**
     * Reads the code from the arguments; a missing bundle or an empty trimmed value keeps "home",
     * and failures are reported through doException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle args = getArguments();
            if (args != null) {
                String trimmedCode = StringUtils.trim(args.getString(ARG_CODE));
                if (!trimmedCode.isEmpty()) {
                    code = trimmedCode;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override // 将布局文件内容转换为视图对象
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once; later calls return the cached view.
        if (myView == null) {
            // 打开片段用到的布局文件
            myView = inflater.inflate(R.layout.layout_club_widget_list_fragment, container, false);
        }
        return myView;
    }

    /**
     * 在这里处理上拉加载事件
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // pageNum was already advanced by the previous network response, so this requests the
        // following page.
        try {
            if (isCanPull) {
                loadListData();
            } else {
                ((SmartRefreshLayout) layout).finishLoadMoreWithNoMoreData();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        // Starts again at page 1 and re-enables load-more before requesting.
        pageNum = 1;
        isCanPull = true;
        loadListData();
    }

    /**
     * Http 请求返回了响应结果，在这里处理这些结果
     *
     * @param result 接口返回结果
     * @param type   请求类型
     */
    @Override
    public void onRequestComplete(Result result, int type) {
        // Cached results skip the base class handling; null and network results still pass through
        // it.
        if (result == null || !result.isCache()) {
            super.onRequestComplete(result, type);
        }
        // 判断请求类型，看是否为请求列表的请求
        if (type == REQ_TYPE_LIST) {
            try {
                // Read before finishRefresh, which would clear the state; the saved value decides
                // below whether the existing items are replaced.
                boolean isRefreshing = refresh_Layout.isRefreshing();
                if(refresh_Layout.isLoading()) {
                    refresh_Layout.finishLoadMore();
                }
                if (isRefreshing) {
                    refresh_Layout.finishRefresh();
                }
                // 处理响应结果
                if (DialogUtils.showResultDialog(activity, result)) {
                    // 解析后台返回的结果
                    Page<ClubWidgetInfo> data = FastJsonUtil.toJavaObject2(result.getMessage(),
                            new TypeReference<Page<ClubWidgetInfo>>(){});
                    // 获取列表源数据
                    List<ClubWidgetInfo> source = data.getRecords();
                    // With no adapter yet, a new one is built directly on the parsed records.
                    // Otherwise, page 1 or a refresh first removes and notifies the existing rows,
                    // so the new page replaces them instead of being appended.
                    if (adapter == null) {
                        // 创建新的列表适配器
                        adapter = new ClubWidgetAdapter(activity, source);
                        // 设置监听事项
                        adapter.setOnListItemClickListener(this);
                        // 设置列表适配器
                        widget_rv.setAdapter(adapter);
                    } else {
                        // 首页数据或刷新时，清空现有数据
                        if (data.getCurrent() <= 1 || isRefreshing) {
                            // 获取源数据数量
                            int count = adapter.getItemCount();
                            // The removal is notified with the old count, taken before clear().
                            if (count > 0) {
                                // 清除现有的数据
                                adapter.clear();
                                // 通知列表数据项已被移除
                                adapter.notifyItemRangeRemoved(0, count);
                            }
                        }
                        // 获取源数据数量
                        int begin = adapter.getItemCount();
                        // 在新增的源数据放置到新列表中
                        adapter.getList().addAll(source);
                        // Gives the number of rows added. For example, 10 existing rows plus 10
                        // new ones makes begin 10 and end 20, so 10 rows are inserted at position
                        // 10. Afterwards a cached result leaves pageNum and isCanPull unchanged,
                        // so the next page-1 network response clears and replaces the cached rows.
                        int end = adapter.getItemCount();
                        // 通知列表有新的数据项加入了
                        adapter.notifyItemRangeInserted(begin, end - begin);
                    }
                    // 当结果来自缓存时，就不要改变页码和下个页面的标识
                    if (!result.isCache()) {
                        // 初始化是否可以加载的标识
                        isCanPull = data.hasNext();
                        // 页码加一，供下一次上拉加载使用
                        pageNum += 1;
                    }
                    // 判断显示无数据的提示
                    ListViewUtils.doDataEmpty(getView(), adapter);
                }
            } catch (Exception e) {
                // Parse or adapter failures are reported; the refresh and load-more indicators
                // have already been finished above.
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public void onResume() {
        // autoRefresh fires onRefresh, which makes the first request. isInit becomes true only if
        // that call does not throw.
        super.onResume();
        MyTool.printLog(TAG, "----------------------onResume");

        if (!isInit) {
            try {
                refresh_Layout.autoRefresh();
                isInit = true;
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    /**
     * 初始化数据逻辑，将完整布局重视图中各相关属性数值设置后返回完整视图
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MyTool.printLog(TAG, "onViewCreated...");
        // widget_rv is null only on the first pass, because myView is reused, so views and
        // listeners are set up once. The order matters: initData and initEvent use the fields that
        // initView fills.
        if (myView != null && widget_rv == null) {
            try {
                // 采用原生代码方式初始化布局视图
                initView();
                // 初始化列表数据
                initData();
                // 初始化相关事件
                initEvent();
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    /**
     * 列表项点击事件的响应接口
     */
    @Override
    public void onViewItemClick(View view, int position) {
        // Opens the detail screen for the clicked item's id; any failure is reported through
        // doException.
        try {
            MyTool.printLog(TAG, "onViewItemClick:" + position);
            // 获取列表的数据对象
            ClubWidgetInfo info = adapter.getItem(position);
            // 跳转到详情界面
            WidgetDetailActivity.go(activity, info.getId());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
