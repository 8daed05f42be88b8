package com.sun.adapter.abslistview;

import java.util.List;

import unnamed.BaseItemAdapter;

/**
 * T is not passed on to BaseItemAdapter, so it only types the constructor's list.
 */
@SuppressWarnings("ALL")
public abstract class CommSingleAdapter<T> extends BaseItemAdapter {


    public CommSingleAdapter(int layoutId) {
        super(layoutId);
    }

    public CommSingleAdapter(int layoutId, List<T> mDatas) {
        super(layoutId, mDatas);
    }
}
