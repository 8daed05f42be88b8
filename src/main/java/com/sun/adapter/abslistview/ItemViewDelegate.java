package com.sun.adapter.abslistview;

/**
 * One kind of row: decides which items it handles, names their layout and binds an item into a
 * ViewHolder.
 */
public interface ItemViewDelegate<T> {

    /**
     * 根据位置和item类型决定是否处理显示业务
     *
     * @param item
     * @param position
     */
    boolean isForViewType(T item, int position);

    /**
     * 获取该item的布局layoutId
     */
    int getItemViewLayoutId();


    /**
     * 处理item的显示业务
     *
     * @param holder
     * @param t
     * @param position
     */
    void convert(ViewHolder holder, T t, int position);
}
