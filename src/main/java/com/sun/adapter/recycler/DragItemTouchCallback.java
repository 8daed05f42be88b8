/*
 * Drives drags on GridImageAdapter's items. getMovementFlags lets pictures be dragged but not the
 * camera cell. onMove swaps pictures in the adapter's list as a drag passes over them, and
 * clearView runs the end callback. Long-press drag is off and swipes are disabled, so a drag must
 * be started through ItemTouchHelper.startDrag.
 */
package com.sun.adapter.recycler;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.adapter.grid.GridImageAdapter;

import java.util.Collections;

/**
 * Drag-to-sort for the picture grid: pictures move in any direction, the trailing add-picture cell
 * neither moves nor takes a picture's place. onDragEnd, if given, runs when a drag is released.
 */
public class DragItemTouchCallback extends ItemTouchHelper.Callback {

    private final GridImageAdapter adapter;
    private final Runnable onDragEnd;

    public DragItemTouchCallback(Context context, GridImageAdapter adapter, Runnable onDragEnd) {
        this.adapter = adapter;
        this.onDragEnd = onDragEnd;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getItemViewType() == GridImageAdapter.TYPE_CAMERA) {
            return 0;
        }
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // The swipe flags are 0, so onSwiped is never called.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        if (to.getItemViewType() == GridImageAdapter.TYPE_CAMERA) {
            // Refusing this move means no picture ever takes the camera cell's place.
            return false;
        }
        int fromPos = from.getAbsoluteAdapterPosition();
        int toPos = to.getAbsoluteAdapterPosition();
        // Swaps the data first, then notifies the move, so the list and the view stay in step.
        Collections.swap(adapter.getData(), fromPos, toPos);
        adapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs once a drag is released, so onDragEnd fires once per finished drag.
        super.clearView(recyclerView, viewHolder);
        if (onDragEnd != null) {
            onDragEnd.run();
        }
    }
}
