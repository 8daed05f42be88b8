/*
 * getItems must return the live backing list, because MyItemTouchHelperCallBack rotates it in
 * place and then only notifies the adapter.
 */
package com.sun.cus.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A RecyclerView adapter over a list of items that can be read and reordered by position. */
public abstract class BaseRecyclerAdapter2<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract T getItem(int position);

    /** The adapter's own (mutable) list. */
    public abstract List<T> getItems();
}
