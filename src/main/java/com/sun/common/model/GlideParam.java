/*
 * Bundles either a Bitmap or a URL with width, height, placeholder id, radius and two flags, with
 * plain accessors and no logic.
 */
package com.sun.common.model;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class GlideParam implements Serializable {
    /**
     * fastjson leaves the bitmap out when it serializes this object to JSON, so a JSON copy keeps
     * only the URL and the numeric and flag fields.
     */
    @JSONField(serialize = false)
    private Bitmap bitmap;

    /**
     * Sets only the bitmap, so url stays null, width, height and radius stay 0, and both flags
     * stay false.
     */
    public GlideParam(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private int height;
    private int width;
    /**
     * Preset to -1 whichever constructor runs, while every other int field starts at 0.
     */
    private int placeholder_res_id = -1;
    private int radius;
    private String url;

    private boolean is_anim;
    private boolean is_center_crop;

    /**
     * Sets only the url, so bitmap stays null.
     */
    public GlideParam(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPlaceholder_res_id() {
        return this.placeholder_res_id;
    }

    public int getRadius() {
        return this.radius;
    }

    public String getUrl() {
        return this.url;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean is_anim() {
        return this.is_anim;
    }

    public boolean is_center_crop() {
        return this.is_center_crop;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setPlaceholder_res_id(int i) {
        this.placeholder_res_id = i;
    }

    public void setRadius(int i) {
        this.radius = i;
    }

    public void setUrl(String str) {
        this.url = str;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void set_anim(boolean z) {
        this.is_anim = z;
    }

    public void set_center_crop(boolean z) {
        this.is_center_crop = z;
    }
}
