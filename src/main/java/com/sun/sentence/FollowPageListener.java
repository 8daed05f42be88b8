/*
 * Connects a refresh layout's load-more and pull-to-refresh events to static handlers on
 * MyFollowActivity.FollowPageHolder, so a single instance can be registered as both listeners.
 */
package com.sun.sentence;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class FollowPageListener implements OnLoadMoreListener, OnRefreshListener {
    /**
     * Passed as the first argument to each static handler, together with the RefreshLayout that
     * fired the event.
     */
    public final MyFollowActivity.FollowPageHolder holder;

    public FollowPageListener(MyFollowActivity.FollowPageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        MyFollowActivity.FollowPageHolder.onLoadMore(holder, refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        MyFollowActivity.FollowPageHolder.onRefresh(holder, refreshLayout);
    }
}
