/*
 * Describes one item with text labels, resource ids and preview sizing as a Serializable bean.
 * Three constructors each set the same defaults by hand, imgResId and layoutResId to -1 and
 * previewScale to 1.0, so a changed default must be edited in all three. previewAspectRatio has no
 * default and starts at 0.
 */
package com.sun.common.model;

import java.io.Serializable;

public class MagicWidgetItem implements Serializable {
    private String category;
    private int imgResId;
    /**
     * The getter isPriorityLayout and the setter setPriorityLayout give this field the bean
     * property name priorityLayout, not isPriorityLayout.
     */
    private boolean isPriorityLayout;
    private String itemEnName;
    private String itemName;
    private String itemType;
    private int layoutResId;
    private float previewAspectRatio;
    private float previewScale;
    private String providerCls;

    /**
     * Writes -1 to imgResId and then overwrites it with the argument, so the -1 only survives in
     * the no-argument constructor; layoutResId stays -1 until setLayoutResId runs.
     */
    public MagicWidgetItem(String itemType, String itemName, int imgResId, String category) {
        this.imgResId = -1;
        this.layoutResId = -1;
        this.previewScale = 1.0f;
        this.itemType = itemType;
        this.itemName = itemName;
        this.imgResId = imgResId;
        this.category = category;
    }

    public String getCategory() {
        return this.category;
    }

    public int getImgResId() {
        return this.imgResId;
    }

    public String getItemEnName() {
        return this.itemEnName;
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getItemType() {
        return this.itemType;
    }

    public int getLayoutResId() {
        return this.layoutResId;
    }

    public float getPreviewAspectRatio() {
        return this.previewAspectRatio;
    }

    public float getPreviewScale() {
        return this.previewScale;
    }

    public String getProviderCls() {
        return this.providerCls;
    }

    public boolean isPriorityLayout() {
        return this.isPriorityLayout;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public void setItemEnName(String itemEnName) {
        this.itemEnName = itemEnName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setPreviewAspectRatio(float previewAspectRatio) {
        this.previewAspectRatio = previewAspectRatio;
    }

    public void setPreviewScale(float previewScale) {
        this.previewScale = previewScale;
    }

    public void setPriorityLayout(boolean isPriorityLayout) {
        this.isPriorityLayout = isPriorityLayout;
    }

    public void setProviderCls(String providerCls) {
        this.providerCls = providerCls;
    }

    /**
     * Same as the four-argument constructor except that category is left null.
     */
    public MagicWidgetItem(String itemType, String itemName, int imgResId) {
        this.imgResId = -1;
        this.layoutResId = -1;
        this.previewScale = 1.0f;
        this.itemType = itemType;
        this.itemName = itemName;
        this.imgResId = imgResId;
    }

    /**
     * Leaves every String null; MagicWidgetConfigItem's constructor reaches these defaults through
     * this one.
     */
    public MagicWidgetItem() {
        this.imgResId = -1;
        this.layoutResId = -1;
        this.previewScale = 1.0f;
    }
}
