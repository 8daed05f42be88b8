package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the ByRecyclerView library (me.jingbin.library), which no registry here serves:
 * the members the app calls. A RecyclerView that reports item and item-child taps by position,
 * keeps a refreshing flag, and asks for more when the last visible row comes within the
 * pre-load number of the end, until loadMoreEnd.
 */
public class ByRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(View view, int position);
    }

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;
    private boolean loadMoreEnabled, loadingMore, noMore, refreshing;
    private int preLoadNumber = 1;
    private long loadMoreDelayMillis;

    public ByRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ByRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (onItemClickListener != null) {
                    view.setOnClickListener(v -> onItemClickListener.onClick(v, getChildAdapterPosition(v)));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Adapter<?> adapter = getAdapter();
        if (!loadMoreEnabled || loadingMore || noMore || refreshing || onLoadMoreListener == null || adapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - preLoadNumber) {
            loadingMore = true;
            postDelayed(onLoadMoreListener::onLoadMore, loadMoreDelayMillis);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            noMore = false;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = Math.max(1, preLoadNumber);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener, long delayMillis) {
        this.loadMoreEnabled = true;
        this.onLoadMoreListener = listener;
        this.loadMoreDelayMillis = delayMillis;
    }

    /** The stand-in draws no loading footer, so its height has nothing to size. */
    public void setLoadingMoreBottomHeight(float heightDp) {
    }

    /** This page has come: more may be asked for. */
    public void loadMoreComplete() {
        loadingMore = false;
    }

    /** There is nothing more to load. */
    public void loadMoreEnd() {
        loadingMore = false;
        noMore = true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return onItemChildLongClickListener;
    }

    /** Rows above the data (headers); this stand-in has none. */
    public int getCustomTopItemViewCount() {
        return 0;
    }
}
