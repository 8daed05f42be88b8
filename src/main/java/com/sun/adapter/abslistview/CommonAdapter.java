/*
 * Single-layout ListView adapter built on MultiItemTypeAdapter: init registers one delegate that
 * claims every item and supplies the given layout, and subclasses bind each row in convert. The
 * two-argument constructor registers no delegate, so init or addItemViewDelegate has to supply
 * one.
 */
package com.sun.adapter.abslistview;

import android.content.Context;

import java.util.List;

@SuppressWarnings("ALL")
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {


    public CommonAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public CommonAdapter(final Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        init(layoutId);
    }

    public final void init(final int layoutId) {
        ItemViewDelegate delegate = new ItemViewDelegate<T>() {

            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        };

        addItemViewDelegate(delegate);
    }

    /**
     * Kept abstract so subclasses must bind rows; getView calls this method directly, so the
     * delegate's own convert only forwards back here.
     */
    @Override
    public abstract void convert(ViewHolder holder, T t, int position);
}
