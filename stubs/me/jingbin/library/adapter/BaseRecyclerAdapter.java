package me.jingbin.library.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import unnamed.BaseViewHolder2;

/**
 * Stand-in for ByRecyclerView's single-layout adapter (me.jingbin.library.adapter.BaseRecyclerAdapter):
 * rows of one layout, bound by bindView, over a list it owns. Its holders are the app's copy of the
 * library holder (unnamed.BaseViewHolder2), tied to the ByRecyclerView that shows them.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder2> {
    private final int layoutId;
    private List<T> data;

    public BaseRecyclerAdapter(int layoutId) { this(layoutId, null); }

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public abstract void bindView(BaseViewHolder2 holder, T bean, int position);

    @NonNull
    @Override
    public BaseViewHolder2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder2 holder = new BaseViewHolder2(parent, layoutId) {
            @SuppressWarnings("unchecked")
            @Override
            public void onBaseBindView(BaseViewHolder2 h, Object bean, int position) { bindView(h, (T) bean, position); }
        };
        if (parent instanceof ByRecyclerView) holder.setByRecyclerView((ByRecyclerView) parent);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder2 holder, int position) {
        holder.onBaseBindView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() { return data.size(); }

    /** Raw, as the app's callers take it (some as List<Object>). */
    @SuppressWarnings("rawtypes")
    public List getData() { return data; }

    public T getItemData(int position) { return data.get(position); }

    /** Replaces the list (an empty one for null) and redraws. */
    public void setNewData(List<T> list) {
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Appends the rows after the current ones. */
    public void addData(List<T> list) {
        addAll(list);
    }

    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
