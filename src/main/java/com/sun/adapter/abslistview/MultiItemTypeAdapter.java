/*
 * ListView adapter that picks a layout per row through item view delegates held in an
 * ItemViewDelegateManager. getView asks the manager for the delegate matching the item and
 * position, inflates its layout when no recycled view is given or reuses the holder stored as the
 * recycled view's tag, then calls convert to bind. Once any delegate is registered, the view type
 * count and each row's type come from the manager, so ListView hands back recycled views only
 * among rows of the same type.
 */
package com.sun.adapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

@SuppressWarnings("ALL")
public class MultiItemTypeAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Public and shared by reference with callers; a null list makes getCount report zero rows.
     */
    public List<T> mDatas;
    private final ItemViewDelegateManager<T> mItemViewDelegateManager;

    public MultiItemTypeAdapter(Context context) {
        mContext = context;
        mItemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        mItemViewDelegateManager = new ItemViewDelegateManager<T>();
    }

    private boolean useItemViewDelegateManager() {
        return mItemViewDelegateManager.getItemViewDelegateCount() > 0;
    }

    @Override
    public int getViewTypeCount() {
        if (useItemViewDelegateManager()) return mItemViewDelegateManager.getItemViewDelegateCount();
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (useItemViewDelegateManager()) {
            return mItemViewDelegateManager.getItemViewType(mDatas.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ItemViewDelegate<T> itemViewDelegate = mItemViewDelegateManager.getItemViewDelegate(mDatas.get(position), position);
        //noinspection WrongConstant
        int layoutId = itemViewDelegate.getItemViewLayoutId();
        ViewHolder holder = null;
        if (convertView == null) {
            View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            //noinspection WrongConstant
            holder = new ViewHolder(mContext, itemView, parent, position);
            holder.mLayoutId = layoutId;
            // Runs only when a new row view is inflated, not when a recycled one is reused.
            onViewHolderCreated(holder, holder.getConvertView());

        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused holder still carries the position it was last bound at until it is updated
            // here.
            holder.mPosition = position;
        }

        convert(holder, getItem(position), position);
        return holder.getConvertView();

    }

    public void convert(ViewHolder holder, T t, int position) {
        mItemViewDelegateManager.convert(holder, t, position);
    }


    public void onViewHolderCreated(ViewHolder holder, View itemView) {

    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> itemViewDelegate) {
        mItemViewDelegateManager.addDelegate(itemViewDelegate);
        return this;
    }


    public List<T> getmDatas() {
        return mDatas;
    }

    /**
     * With no list yet, the caller's list is adopted by reference. A different list is copied into
     * the existing one, so references obtained from getmDatas stay valid. Passing the same
     * instance does nothing, and no change notification is sent.
     */
    public void setmDatas(List<T> mDatas) {
        if (this.mDatas == null) {
            this.mDatas = mDatas;
        } else if (this.mDatas != mDatas) {
            this.mDatas.clear();
            this.mDatas.addAll(mDatas);
        }
    }
}
