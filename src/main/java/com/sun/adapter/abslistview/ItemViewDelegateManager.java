/*
 * Assigns view types by insertion order and routes binding to the delegate that a type names.
 * addDelegate keys each delegate by the current size, so the types are 0, 1, 2 and so on, and a
 * null delegate is skipped without leaving a gap.
 */
package com.sun.adapter.abslistview;

import androidx.collection.SparseArrayCompat;

/** The delegates of a MultiItemTypeAdapter; the view type of an item is its delegate's index. */
public class ItemViewDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() { return delegates.size(); }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) delegates.put(delegates.size(), delegate);
        return this;
    }

    /** The type of the first delegate that takes the item. */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            // Insertion order settles overlaps: when several delegates would take an item, the one
            // added earliest wins.
            if (delegates.valueAt(i).isForViewType(item, position)) return delegates.keyAt(i);
        }
        // An item that no delegate takes is a hard error, not a default type.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate<T> getItemViewDelegate(T item, int position) {
        return delegates.get(getItemViewType(item, position));
    }

    public void convert(ViewHolder holder, T item, int position) {
        getItemViewDelegate(item, position).convert(holder, item, position);
    }
}
