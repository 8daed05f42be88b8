package com.sun.sentence;

import unnamed.OnLoadMoreListener;
import unnamed.OnRefreshListener;
import unnamed.RefreshLayout;

/**
 * Forwards refresh and load-more events to the static handlers on
 * MyFollowActivity.FollowPageHolder, passing the holder.
 */
public final class FollowPageListener implements OnLoadMoreListener, OnRefreshListener {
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
