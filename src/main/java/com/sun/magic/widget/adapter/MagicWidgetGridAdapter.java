/*
 * Wraps MagicWidgetListAdapter in a RecyclerView adapter: row views are built and bound by the
 * list adapter's getView. This class adds an optional header at adapter position 0 and maps
 * adapter positions to data positions. Both header entries share entryClickListener, while a row
 * click reports its data position through OnWidgetClickListener. Exceptions during creation,
 * binding or clicks go to AppUtils.doException instead of propagating.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.MagicWidgetItem;
import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

import java.util.List;

public class MagicWidgetGridAdapter<T extends MagicWidgetItem> extends RecyclerView.Adapter<MagicWidgetGridAdapter.ViewHolder> {
    /**
     * Integer.MIN_VALUE can never equal a data position, and getItemViewType uses data positions
     * as the view types for rows.
     */
    private final int TYPE_HEADER = Integer.MIN_VALUE;
    private final MagicWidgetListAdapter<T> itemAdapter;
    private final boolean showHeader;
    private final View.OnClickListener entryClickListener;
    private final OnWidgetClickListener widgetClickListener;
    private final String TAG = this.getClass().getSimpleName();


    public MagicWidgetGridAdapter(Context context, List<T> widgetItems, boolean showHeader, int itemMaxWidth, View.OnClickListener entryClickListener, OnWidgetClickListener listener) {
        this.itemAdapter = new MagicWidgetListAdapter<>(context, widgetItems);
        this.itemAdapter.setItemMaxWidth(itemMaxWidth);
        this.showHeader = showHeader;
        this.entryClickListener = entryClickListener;
        this.widgetClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // For rows, viewType is the data position itself, so getView builds a view already
            // filled for that item. RecyclerView reuses a holder only for the same view type,
            // which here means the same position.
            if (viewType == TYPE_HEADER) {
                View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_widget_from_entry_header, parent, false);
                header.findViewById(R.id.mwc_my_resources_entry).setOnClickListener(entryClickListener);
                header.findViewById(R.id.mwc_my_backup_entry).setOnClickListener(entryClickListener);
                return new ViewHolder(header, parent);
            }
            View itemView = this.itemAdapter.getView(viewType, null, parent);
            return new ViewHolder(itemView, parent);
        } catch (Exception e) {
            AppUtils.doException(parent.getContext(), TAG, e);
            // If creation fails, a full-width view 1 pixel high is returned so RecyclerView still
            // gets a holder.
            View fallbackView = new View(parent.getContext());
            fallbackView.setLayoutParams(new RecyclerView.LayoutParams(-1, 1));
            return new ViewHolder(fallbackView, parent);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            if (isHeaderPosition(position)) {
                return;
            }
            // Passing holder.itemView as convertView makes getView reuse the views held in its tag
            // and rebind them instead of inflating.
            this.itemAdapter.getView(getDataPosition(position), holder.itemView, holder.parent);
            holder.itemView.setOnClickListener(view -> handleBindClick(holder, view));
        } catch (Exception e) {
            AppUtils.doException(holder.itemView.getContext(), TAG, e);
        }
    }

    private void handleBindClick(ViewHolder holder, View view) {
        try {
            int bindingAdapterPosition = holder.getBindingAdapterPosition();
            // -1 means the holder is no longer bound to a position, so the click is dropped.
            if (bindingAdapterPosition == -1) {
                return;
            }
            this.widgetClickListener.onWidgetClick(getDataPosition(bindingAdapterPosition));
        } catch (Exception e) {
            AppUtils.doException(view.getContext(), TAG, e);
        }
    }

    @Override
    public int getItemCount() {
        // With the header shown, for example, 4 items give 5 adapter positions.
        return this.itemAdapter.getCount() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        }
        return getDataPosition(position);
    }

    /**
     * Takes a data position, not an adapter position. With the header shown, adapter position 1 is
     * data position 0.
     */
    public MagicWidgetItem getItem(int position) {
        return this.itemAdapter.getItem(position);
    }

    public boolean isHeaderPosition(int position) {
        return this.showHeader && position == 0;
    }

    private int getHeaderCount() {
        return this.showHeader ? 1 : 0;
    }

    private int getDataPosition(int position) {
        return position - getHeaderCount();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The RecyclerView is kept so binding can pass it to getView as the parent.
         */
        private final ViewGroup parent;

        public ViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
        }
    }

    public interface OnWidgetClickListener {
        void onWidgetClick(int position);
    }
}
