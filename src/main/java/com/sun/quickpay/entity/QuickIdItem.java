/*
 * Groups four int identifiers named layoutId, ivId, tv1Id and tv2Id, set by the constructor and
 * left public and mutable.
 */
package com.sun.quickpay.entity;

public class QuickIdItem {
    public int layoutId;
    public int ivId;
    public int tv1Id;
    public int tv2Id;

    public QuickIdItem(int _layoutId, int _ivId, int _tv1Id, int _tv2Id) {
        this.layoutId = _layoutId;
        this.ivId = _ivId;
        this.tv1Id = _tv1Id;
        this.tv2Id = _tv2Id;
    }

}
