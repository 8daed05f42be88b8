/*
 * Subclass of RemoteViews whose constructors each forward to the platform's matching one, adding a
 * single isPartiallyUpdate flag with a getter and setter. Nothing in this class reads the flag.
 */
package com.sun.magic.widget.view.remote;

import android.os.Parcel;
import android.util.SizeF;
import android.widget.RemoteViews;

import java.util.Map;

public class BaseRemoteViews extends RemoteViews {

    /**
     * Defaults to false; the Parcel constructor does not set it, so an instance rebuilt from a
     * Parcel starts with false.
     */
    private boolean isPartiallyUpdate;


    public BaseRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public boolean isPartiallyUpdate() {
        return this.isPartiallyUpdate;
    }

    public void setPartiallyUpdate(boolean isPartiallyUpdate) {
        this.isPartiallyUpdate = isPartiallyUpdate;
    }

    public BaseRemoteViews(String packageName, int layoutId, int viewId) {
        super(packageName, layoutId, viewId);
    }

    public BaseRemoteViews(RemoteViews landscape, RemoteViews portrait) {
        super(landscape, portrait);
    }

    public BaseRemoteViews(Map<SizeF, RemoteViews> sizeViews) {
        super(sizeViews);
    }

    public BaseRemoteViews(RemoteViews remoteViews) {
        super(remoteViews);
    }

    public BaseRemoteViews(Parcel parcel) {
        super(parcel);
    }
}
