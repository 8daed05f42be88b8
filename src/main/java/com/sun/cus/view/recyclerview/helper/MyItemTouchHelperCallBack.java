/*
 * Allows dragging in all four directions with no swipe flags, so onSwiped is never reached. Each
 * move reorders the adapter's live list and reports the change with notifyItemMoved.
 */
package com.sun.cus.view.recyclerview.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.cus.view.recyclerview.BaseRecyclerAdapter2;

import java.util.Collections;

/** Drag in any direction to reorder the items of a BaseRecyclerAdapter2; no swiping. */
public class MyItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        if (!(recyclerView.getAdapter() instanceof BaseRecyclerAdapter2)) return false;
        BaseRecyclerAdapter2<?, ?> adapter = (BaseRecyclerAdapter2<?, ?>) recyclerView.getAdapter();
        int a = from.getAdapterPosition(), b = to.getAdapterPosition();
        // Rotation moves one element and shifts the rest. For [A,B,C,D] moved from 0 to 2, the
        // sub-list [A,B,C] rotates left to [B,C,A], giving [B,C,A,D], which is what
        // notifyItemMoved(0, 2) describes.
        if (a < b) Collections.rotate(adapter.getItems().subList(a, b + 1), -1);
        else Collections.rotate(adapter.getItems().subList(b, a + 1), 1);
        adapter.notifyItemMoved(a, b);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}
}
