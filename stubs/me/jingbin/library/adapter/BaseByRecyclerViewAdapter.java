package me.jingbin.library.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseViewHolder2;

/**
 * Stand-in for ByRecyclerView's multi-type adapter (me.jingbin.library.adapter.BaseByRecyclerViewAdapter): a list
 * it owns, holders made by the subclass's onCreateViewHolder, each bound by its own onBaseBindView. Each row's id
 * is its position, so a list with stable ids on has no two rows with one id.
 */
public abstract class BaseByRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    private List<T> data;

    public BaseByRecyclerViewAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        holder.onBaseBindView(holder, data.get(position), position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public T getItemData(int position) {
        return data.get(position);
    }

    /** Replaces the list (an empty one for null) and redraws. */
    public void setNewData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }
}
