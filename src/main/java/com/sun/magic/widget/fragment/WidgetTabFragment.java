/*
 * Shows the signed-in user's purchased widgets in a paged grid that supports pull-to-refresh and
 * load-more. Each successful list response is merged into the adapter, then every item is checked
 * against the local widget database to set its local widget id and upgrade flag. Item clicks open
 * a detail screen, start a download-and-apply request guarded by a 60-second timeout, or open an
 * edit screen for an upgrade. In config mode, a successful apply is passed back to the host
 * activity with the target appWidgetId, and the host then finishes. Views are set up once in
 * onViewCreated, in the order initView, initData, initEvent, and the first load is triggered on
 * the first onResume.
 */
package com.sun.magic.widget.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.TypeReference;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.grid.FullyGridLayoutManager;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.Page;
import com.sun.common.model.dto.Query;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.common.model.dto.widget.club.req.QueryPurchaseStatusReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.widget.data.PurchasedWidgetItem;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.magic.widget.activity.club.ApplyWidgetResActivity;
import com.sun.magic.widget.activity.club.PostWidgetActivity;
import com.sun.magic.widget.activity.club.WidgetDetailActivity;
import com.sun.magic.widget.adapter.MyPurchasedWidgetAdapter;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我购买的部件Tab页面
 */
public class WidgetTabFragment extends BaseFragment implements OnListItemClickListener {
    /**
     * Tag used for log lines and for exception reporting through AppUtils.doException.
     */
    private final String TAG = getClass().getSimpleName();
    
    /** 请求类型：列表数据 */
    private final int REQ_TYPE_LIST = 1;
    
    /** 请求类型：下载部件 */
    private final int REQ_TYPE_DOWN_MY_WIDGET = 2;
    
    /** 分页大小 */
    private int pageSize = 10;
    
    /** 当前页码 */
    private int pageNum = 1;
    
    /** 是否还可以加载更多 */
    private boolean isCanPull = true;
    
    
    /** 部件列表RecyclerView */
    private RecyclerView widget_recycler_view;
    
    /** 下拉刷新组件 */
    private SmartRefreshLayout refreshLayout;
    
    /**
     * Root view, inflated once and reused on later onCreateView calls, so the views, adapter and
     * paging state outlive a re-created view hierarchy.
     */
    private View myView;
    
    /** 列表适配器 */
    private MyPurchasedWidgetAdapter adapter;
    
    /** 是否初始化第一次数据加载 */
    private boolean isInit;
    
    /** 请求超时时间(毫秒) */
    private final int LOAD_TIMEOUT = 60000;
    
    /** 请求超时处理 */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    
    /** 请求超时任务 */
    private Runnable timeoutRunnable;
    
    /** 是否为部件配置模式 */
    private boolean widgetConfigMode;
    
    /** 目标appWidgetId */
    private int targetAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    /** 应用部件资源请求码 */
    private static final int REQ_CODE_APPLY_WIDGET_RES = 12;
    
    /** 部件配置模式参数 */
    private static final String ARG_WIDGET_CONFIG_MODE = "ARG_WIDGET_CONFIG_MODE";
    
    /** 目标appWidgetId参数 */
    private static final String ARG_TARGET_APP_WIDGET_ID = "ARG_TARGET_APP_WIDGET_ID";
    
    /**
     * 创建WidgetTabFragment实例
     * @param configMode 是否为部件配置模式
     * @param appWidgetId 目标appWidgetId
     * @return WidgetTabFragment实例
     */
    public static WidgetTabFragment newInstance(boolean configMode, int appWidgetId) {
        // Settings travel in the arguments bundle so that initData can read them back.
        WidgetTabFragment fragment = new WidgetTabFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_WIDGET_CONFIG_MODE, configMode);
        args.putInt(ARG_TARGET_APP_WIDGET_ID, appWidgetId);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void initData() {
        // 获取启动参数
        Bundle args = getArguments();
        // With no arguments the fields keep their defaults: config mode is off and the target id
        // is AppWidgetManager.INVALID_APPWIDGET_ID.
        if (args != null) {
            widgetConfigMode = args.getBoolean(ARG_WIDGET_CONFIG_MODE, false);
            targetAppWidgetId = args.getInt(ARG_TARGET_APP_WIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        // 单个部件项的宽度
        int gridItemWidth = DensityUtils.getDimensionInt(activity, R.dimen.club_single_widget_item_width);
        // 间距
        int space = DensityUtils.getDimensionInt(activity, R.dimen.magic_line_padding);
        // The column count and page size are derived from the recycler and the configured item
        // width and spacing; the page size replaces the field default of 10 for every later list
        // request.
        RecyclerUtils.GridMetrics gm = RecyclerUtils.getAdaptivePagedGridMetrics(widget_recycler_view, gridItemWidth, 2, 6, space, 10, 3);
        // gridLayoutManager的列数
        int spanCount = gm.getSpanCount();
        // 分页大小
        pageSize = gm.getPageSize();
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(activity, spanCount, RecyclerView.VERTICAL, false);
        widget_recycler_view.setLayoutManager(gridLayoutManager);
        
        // 添加间距
        widget_recycler_view.addItemDecoration(new GridSpacingItemDecoration(spanCount, space, false));
        // The adapter starts with an empty list, and later responses append into
        // adapter.getList(), so the adapter holds the accumulated pages.
        if (adapter == null) {
            adapter = new MyPurchasedWidgetAdapter(activity, new ArrayList<PurchasedWidgetItem>());
            adapter.setOnListItemClickListener(this);
            widget_recycler_view.setAdapter(adapter);
        }
    }
    
    @Override
    public void initEvent() {
        // 下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            try {
                // Refresh resets to page 1 and re-enables load-more before requesting, so the
                // response replaces the list instead of being appended to it.
                pageNum = 1;
                isCanPull = true;
                refreshLayout.setNoMoreData(false);
                loadListData(true);
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        });
        
        // 加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            try {
                // isCanPull turns false once a live page reports no next page; after that,
                // load-more only closes the footer in its no-more-data state and sends no request.
                if (isCanPull) {
                    loadListData(false);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        });
    }
    
    @Override
    public void initView() {
        // Must run before initData and initEvent, because both dereference these views.
        widget_recycler_view = myView.findViewById(R.id.widget_recycler_view);
        refreshLayout = myView.findViewById(R.id.widget_tab_refresh_layout);
        refreshLayout.setEnableLoadMore(true);
    }
    
    /**
     * 加载列表数据
     * @param isRefresh 是否为刷新操作
     */
    public void loadListData(boolean isRefresh) {
        // The page number is advanced only by live responses in onRequestComplete, so the request
        // always asks for the first page not yet received.
        Query query = new Query();
        query.setCurrent(pageNum);
        query.setSize(pageSize);
        // The cache is read only on the first page with an empty list. For example, the initial
        // auto-refresh at pageNum 1 uses it, while a later refresh with items already shown does
        // not. The URL also serves as the cache key.
        ApiReqParam param = ApiReqParam.builder()
                .url("https://api.widget-club.example/magical-server/clubUser/pageMyPurchasedWidgets.apis").json(FastJsonUtil.toString(query))
                .activity(activity).callBack(this).reqType(REQ_TYPE_LIST)
                .isCache((null == adapter || adapter.getList().isEmpty()) && pageNum <= 1)
                .cacheKey("https://api.widget-club.example/magical-server/clubUser/pageMyPurchasedWidgets.apis").build();
        OkHttpUtils.doResultRequest(param);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the result of the config-mode apply flow started in onRequestComplete is handled;
        // other request codes and cancelled results are ignored.
        if (requestCode == REQ_CODE_APPLY_WIDGET_RES && resultCode == Activity.RESULT_OK) {
            // 部件应用成功，返回结果给宿主Activity
            if (activity != null) {
                // The launched activity may return no intent, so one is created to carry the
                // widget id.
                if (data == null) {
                    data = new Intent();
                }
                // The host activity is given RESULT_OK with EXTRA_APPWIDGET_ID set to the target
                // id and is then finished.
                data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, targetAppWidgetId);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the views found in initView valid for later calls.
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_widget_tab, container, false);
            return myView;
        } else {
            return myView;
        }
    }
    
    @Override
    public void onRequestComplete(Result result, int reqType) {
        // Cached results skip the base-class handling; only live or null results go through it.
        if (result == null || !result.isCache()) {
            super.onRequestComplete(result, reqType);
        }
        try {
            if (reqType == REQ_TYPE_LIST) {
                // Read before finishRefresh so the value still describes the request that has just
                // completed; the merge below depends on it.
                boolean isRefreshing = refreshLayout.isRefreshing();
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                if (isRefreshing) {
                    refreshLayout.finishRefresh();
                }
                
                // The parsing and merge run only when showResultDialog returns true for the
                // result.
                if (DialogUtils.showResultDialog(activity, result)) {
                    Page<PurchasedWidgetItem> page = FastJsonUtil.toJavaObject2(result.getData(), new TypeReference<Page<PurchasedWidgetItem>>(){});
                    List<PurchasedWidgetItem> resultItems = page.getRecords();
                    
                    if (null == adapter) {
                        adapter = new MyPurchasedWidgetAdapter(activity, resultItems);
                        adapter.setOnListItemClickListener(this);
                        widget_recycler_view.setAdapter(adapter);
                    } else {
                        // The first page or a refresh replaces the list. For example, if 10 cached
                        // items are shown and the live page 1 arrives, those 10 are removed before
                        // the new items are inserted, which avoids duplicates.
                        if (page.getCurrent() <= 1 || isRefreshing) {
                            int oldSize = adapter.getItemCount();
                            if (oldSize > 0) {
                                adapter.clear();
                                adapter.notifyItemRangeRemoved(0, oldSize);
                            }
                        }
                        // New items are appended after the existing ones and only that range is
                        // notified. For example, 10 old items plus a page of 10 gives
                        // notifyItemRangeInserted(10, 10).
                        int oldSize = adapter.getItemCount();
                        adapter.getList().addAll(resultItems);
                        int newItemCount = adapter.getItemCount();
                        adapter.notifyItemRangeInserted(oldSize, newItemCount - oldSize);
                    }
                    
                    // Only live responses update hasNext, the no-more-data footer and the page
                    // counter, so a cached page never moves the paging forward.
                    if (!result.isCache()) {
                        isCanPull = page.hasNext();
                        if (!isCanPull) {
                            refreshLayout.setNoMoreData(true);
                        }
                        
                        // Advanced after each live page, so the next load-more requests the
                        // following page.
                        pageNum ++;
                        ListViewUtils.doDataEmpty(getView(), adapter);
                    }
                    
                    // 检查所有部件的更新情况
                    checkAllWidgetUpgrade();
                }
            } else if (reqType == REQ_TYPE_DOWN_MY_WIDGET) {
                // 取消超时检测
                cancelLoadTimeout();
                // The widget payload is parsed from the message field of the result, not from its
                // data field.
                if (DialogUtils.showResultDialog(activity, result)) {
                    UploadClubWidgetDto clubWidget = FastJsonUtil.toJavaObject(result.getMessage(), UploadClubWidgetDto.class);
                    // Config mode starts the apply screen for a result so that onActivityResult
                    // can report the id back and finish the host. Otherwise the widget is applied
                    // directly.
                    if (widgetConfigMode) {
                        // 如果是配置模式，调用ApplyWidgetResActivity申请部件
                        ApplyWidgetResActivity.applyWidgetForResult(this, clubWidget, targetAppWidgetId, REQ_CODE_APPLY_WIDGET_RES);
                    } else {
                        // 如果不是配置模式，调用applyWidget直接应用部件
                        ApplyWidgetResActivity.applyWidget(activity, clubWidget);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "----------------------onResume");
        if (!isInit) {
            try {
                refreshLayout.autoRefresh();
                isInit = true;
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MyTool.printLog(TAG, "onViewCreated...");
        if (myView != null && widget_recycler_view == null) {
            try {
                initView();
                initData();
                initEvent();
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }
    
    @Override
    public void onViewItemClick(View v, int position) {
        try {
            MyTool.printLog(TAG, "onViewItemClick:" + position);
            // The position is checked against the current item count, because a click may arrive
            // after the list has been cleared or shortened.
            if (adapter != null && position >= 0 && position < adapter.getItemCount()) {
                PurchasedWidgetItem item = adapter.getItem(position);
                if (item != null && item.getId() != null) {
                    switch (v.getId()) {
                        // A tap on the item root and a tap on the view button both open the
                        // details.
                        case R.id.item_root_layout:
                        case R.id.view_btn:
                            // 查看部件详情
                            viewWidget(item);
                            break;
                        case R.id.apply_btn:
                            // 应用部件
                            applyWidget(item.getId());
                            break;
                        case R.id.upgrade_btn:
                            // 更新部件
                            upgradeWidget(item);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    /**
     * 更新部件
     * @param item 已购买的部件
     */
    private void upgradeWidget(PurchasedWidgetItem item) {
        try {
            // 获取本地小部件信息
            int localWidgetId = item.getLocalWidgetId();
            // -1 marks a local widget id that checkAllWidgetUpgrade has not set; in that case the
            // database is queried before editing.
            if (localWidgetId != -1) {
                // 跳转到PostWidgetActivity进行更新
                PostWidgetActivity.toEditUpdate(activity, item.getId(), 2, localWidgetId);
            } else {
                // 本地部件ID未知时，先查询本地部件信息再更新
                queryAndUpgradeWidget(item);
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    /**
     * 查看部件详情
     * @param item 已购买的部件
     */
    private void viewWidget(PurchasedWidgetItem item) {
        try {
            WidgetDetailActivity.go(activity, item.getId());
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    /**
     * 应用部件
     * @param id 部件ID
     */
    private void applyWidget(long id) {
        try {
            // Purchase-status request for resource type "W", the clicked id and the current user's
            // id.
            QueryPurchaseStatusReqDto qps = new QueryPurchaseStatusReqDto();
            qps.setResId(id);
            qps.setResType("W"); // 部件资源类型
            qps.setUserId(LoginUserModel.getUserId(activity));
            
            // 显示加载圈
            showLoad(true);
            // 启动超时检测
            startLoadTimeout();
            
            // Encrypted request whose response arrives in onRequestComplete as
            // REQ_TYPE_DOWN_MY_WIDGET, where the timeout is cancelled before the result is
            // handled.
            ApiReqParam param = ApiReqParam.builder()
                    .url("https://api.widget-club.example/magical-server/widgetClub/downWidget.apis").json(FastJsonUtil.toString(qps)).isReqEnc(true)
                    .activity(activity).callBack(this).reqType(REQ_TYPE_DOWN_MY_WIDGET).build();
            // If building or sending the request throws, the catch below cancels the timeout and
            // hides the loader, so neither is left pending.
            OkHttpUtils.doResultRequest(param);
        } catch (Exception e) {
            // 取消超时检测
            cancelLoadTimeout();
            // 隐藏加载圈
            showLoad(false);
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    /**
     * 检查所有部件的更新情况
     */
    private void checkAllWidgetUpgrade() {
        try {
            // Runs after each successful list response over all loaded items, not only the newest
            // page.
            List<PurchasedWidgetItem> dataList = adapter.getList();
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            
            UserInfo userInfo = LoginDataUtils.getLoginUserData(activity);
            // Stays null when no user is logged in, and the database query then runs with a null
            // user id.
            String userId = null;
            if (userInfo != null && userInfo.getId() != null) {
                userId = String.valueOf(userInfo.getId());
            }
            
            WidgetDaoImpl dao = WidgetDaoImpl.getInstance(activity);
            for (PurchasedWidgetItem item : dataList) {
                try {
                    // The first local match, looked up by resCode, user and widget type, supplies
                    // the local id and version. For example, remote version 5 and local version 3
                    // shows the upgrade button; a null on either side hides it.
                    List<MagicWidgetModel> localWidgetList = dao.queryCommWidgetInfoByWid(item.getResCode(), null, userId, item.getWidgetType(), true);
                    if (localWidgetList != null && !localWidgetList.isEmpty()) {
                        MagicWidgetModel localWidget = localWidgetList.get(0);
                        
                        // The stored local id lets upgradeWidget open the edit screen without
                        // querying the database again.
                        item.setLocalWidgetId(localWidget.getWidget_id());
                        
                        // 比较版本号判断是否需要升级
                        Integer remoteVersionInt = item.getVersionInt();
                        Integer localVersionInt = localWidget.getVersion_int();
                        item.setShowUpgrade(remoteVersionInt != null && localVersionInt != null && remoteVersionInt > localVersionInt);
                    } else {
                        item.setShowUpgrade(false);
                    }
                } catch (Exception e) {
                    // A failure is caught per item, so one bad row hides only that item's upgrade
                    // button and the loop continues.
                    item.setShowUpgrade(false);
                    MyTool.printLog(TAG, "checkWidgetUpgrade error: " + e.getMessage());
                }
            }
            // A single full refresh is issued after all flags are set, because any item's flags
            // may have changed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    /**
     * 查询并更新部件（当本地部件ID未知时调用）
     * @param item 已购买的部件
     */
    private void queryAndUpgradeWidget(PurchasedWidgetItem item) {
        try {
            // Used only when no local widget id was recorded for the item.
            String resCode = item.getResCode();
            String widgetType = item.getWidgetType();
            // 根据resCode和widgetType查询本地部件信息
            UserInfo userInfo = LoginDataUtils.getLoginUserData(activity);
            String userId = null;
            if (userInfo != null) {
                userId = userInfo.getUserid();
            }
            
            MyTool.printLog(TAG, "upgrade resCode:" + resCode);
            MyTool.printLog(TAG, "upgrade userId:" + userId);
            
            WidgetDaoImpl dao = WidgetDaoImpl.getInstance(activity);
            List<MagicWidgetModel> list = dao.queryCommWidgetInfoByWid(resCode, null, userId, widgetType, true);
            // The first match supplies the local widget id for the edit screen.
            if (list != null && !list.isEmpty()) {
                MagicWidgetModel magicWidgetModel = list.get(0);
                // 跳转到PostWidgetActivity进行更新
                PostWidgetActivity.toEditUpdate(activity, item.getId(), 2, magicWidgetModel.getWidget_id());
            } else {
                // 如果找不到本地部件信息，提示用户重新下载应用
                DialogUtils.showConfirm(activity, getString(R.string.tip_title), getString(R.string.local_widget_not_found_apply_tip),
                        (dialogInterface, which) -> {
                            // Only the negative button starts a fresh download and apply; any
                            // other button does nothing here.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                try {
                                    applyWidget(item.getId());
                                } catch (Exception e) {
                                    AppUtils.doException(activity, TAG, e);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
    
    /** 启动请求超时检测 */
    private void startLoadTimeout() {
        // 取消之前的超时任务
        cancelLoadTimeout();
        
        // The previous task is cancelled first, so at most one timeout is pending. When it fires
        // after LOAD_TIMEOUT milliseconds (60000, or 60 seconds), it hides the loader and shows a
        // timeout warning.
        timeoutRunnable = () -> {
            // 请求超时，关闭加载圈并提示用户
            try {
                showLoad(false);
                DialogUtils.showWarn(activity, getString(R.string.request_timeout));
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, LOAD_TIMEOUT); // 60秒后检查
    }
    
    /** 取消请求超时检测 */
    private void cancelLoadTimeout() {
        // Clearing the field makes repeated calls harmless and lets startLoadTimeout see that no
        // task is pending.
        if (timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }
}
