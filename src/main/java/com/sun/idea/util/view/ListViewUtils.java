/*
 * Shows or hides an empty-state placeholder for lists. The ListView variant inflates
 * layout_list_view_empty into the parent and hands its list_empty_tv child to setEmptyView. The
 * RecyclerView variants find list_empty_tv under an Activity or a root view and toggle its
 * visibility from the adapter's item count. The ByRecyclerView variant ends or completes the
 * load-more state instead.
 */
package com.sun.idea.util.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

import me.jingbin.library.ByRecyclerView;

public class ListViewUtils {

    public static void bindEmptyView(ListView listView, ViewGroup parent) {
        // With attachToRoot true, inflate returns parent rather than the new layout, so the lookup
        // below searches the whole parent for list_empty_tv.
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_view_empty, parent, true);
        View mEmptyView = emptyView.findViewById(R.id.list_empty_tv);
        listView.setEmptyView(mEmptyView);
    }

    /**
     * 校验数据是否为空
     */
    public static void doDataEmpty(Activity activity, RecyclerView.Adapter<?> adapter) {
        try {
            if (activity != null) {
                // A null adapter counts as empty, so the placeholder shows before any adapter is
                // attached.
                boolean isShow = (adapter == null || adapter.getItemCount() == 0);
                View view = activity.findViewById(R.id.list_empty_tv);
                if (view != null) {
                    AppUtils.setViewVisibility(view, isShow);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * 校验数据是否为空
     */
    public static void doDataEmpty(View view, RecyclerView.Adapter<?> adapter) {
        try {
            if (view != null) {
                boolean isShow = (adapter == null || adapter.getItemCount() == 0);
                View v = view.findViewById(R.id.list_empty_tv);
                if (v != null) {
                    AppUtils.setViewVisibility(v, isShow);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * 校验数据是否为空
     */
    public static void doDataEmpty(ByRecyclerView byRecyclerView) {
        if (byRecyclerView == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = byRecyclerView.getAdapter();
        // A missing or empty adapter ends load-more; otherwise loadMoreComplete closes the current
        // load-more round.
        if (adapter == null || adapter.getItemCount() == 0) {
            byRecyclerView.loadMoreEnd();
        } else {
            byRecyclerView.loadMoreComplete();
        }
    }
}
