package com.sun.adapter.abslistview;

import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * T is not passed on to BaseRecyclerAdapter, so it only types the constructor's list.
 */
@SuppressWarnings("ALL")
public abstract class CommSingleAdapter<T> extends BaseRecyclerAdapter {


    public CommSingleAdapter(int layoutId) {
        super(layoutId);
    }

    public CommSingleAdapter(int layoutId, List<T> mDatas) {
        super(layoutId, mDatas);
    }
}
