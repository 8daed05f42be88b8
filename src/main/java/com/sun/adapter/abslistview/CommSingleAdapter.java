/*
 * Abstract generic base that passes a row layout id, and optionally a starting data list, straight
 * to BaseRecyclerAdapter without adding behavior.
 */
package com.sun.adapter.abslistview;

import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;

@SuppressWarnings("ALL")
public abstract class CommSingleAdapter<T> extends BaseRecyclerAdapter<T> {


    public CommSingleAdapter(int layoutId) {
        super(layoutId);
    }

    public CommSingleAdapter(int layoutId, List<T> mDatas) {
        super(layoutId, mDatas);
    }
}
