/*
 * One quick-code entry with a code, category, name, sort number, show flag, tag and use count. As
 * a HealthCode subclass it also carries the inherited URL fields that QuickPayInfos fills for
 * health-code entries.
 */
package com.sun.quickpay.entity;

import com.sun.common.model.HealthCode;

/**
 * 快捷码项目
 */
public class QuickPayItem extends HealthCode {
    public int sortNo;//排序
    public String mCode;//代码
    public String mCategory;//分类
    public String mName;//名字
    /**
     * Defaults to false; only the six-argument constructor sets it.
     */
    public boolean isShow = false;//是否显示
    public String mTag;
    public int useCount;//使用次数

    public QuickPayItem(String _mCode, String _category, String _mName, int _sortNo, boolean _isShow, String _mTag) {
        this.mCode = _mCode;
        this.mCategory = _category;
        this.mName = _mName;
        this.sortNo = _sortNo;
        this.isShow = _isShow;
        this.mTag = _mTag;
    }

    public QuickPayItem() {
    }

    /**
     * Falls back to a fixed placeholder string when mCategory is null or empty, so callers never
     * get null here.
     */
    public String getmCategory() {
        if (mCategory != null && mCategory.length() > 0) {
            return mCategory;
        }
        return "未知";
    }

    /**
     * Follows the same rule as getmCategory, with its own placeholder, when mName is null or
     * empty.
     */
    public String getmName() {
        if (mName != null && mName.length() > 0) {
            return mName;
        }
        return "未配置";
    }

    /**
     * Leaves mCategory and mTag null, so getmCategory returns its placeholder and the item has no
     * tag for getIconByTag.
     */
    public QuickPayItem(String _mCode, String _mName, int _sortNo) {
        this.mCode = _mCode;
        this.mName = _mName;
        this.sortNo = _sortNo;
    }

    public QuickPayItem(String _mCode, String _category, String _mName, int _sortNo) {
        this.mCode = _mCode;
        this.mCategory = _category;
        this.mName = _mName;
        this.sortNo = _sortNo;
    }
}
