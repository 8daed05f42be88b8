/*
 * Extends NoticeDataModel with fields for showing a notification: an app name, the PendingIntent
 * to launch, two Icons and a Bitmap. The three image fields carry fastjson's @JSONField(serialize
 * = false), so fastjson leaves them out when writing an instance as JSON. appName and
 * content_intent are not excluded. All members added here are plain getters and setters.
 */
package com.sun.common.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.alibaba.fastjson.annotation.JSONField;
import com.sun.magic.widget.db.table.NoticeDataModel;

public class NoticeDataModelVo extends NoticeDataModel {
    private String appName;
    /**
     * This field carries no serialize = false, so fastjson does not skip it the way it skips the
     * three image fields below.
     */
    private PendingIntent content_intent;
    @JSONField(serialize = false)
    private Icon icon;
    @JSONField(serialize = false)
    private Bitmap iconBitmap;
    @JSONField(serialize = false)
    private Icon largeIcon;

    public String getAppName() {
        return appName;
    }

    public PendingIntent getContent_intent() {
        return content_intent;
    }

    public Icon getIcon() {
        return icon;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public Icon getLargeIcon() {
        return largeIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setContent_intent(PendingIntent content_intent) {
        this.content_intent = content_intent;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setLargeIcon(Icon largeIcon) {
        this.largeIcon = largeIcon;
    }
}
