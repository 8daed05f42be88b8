/*
 * Adds a loaded Bitmap and a Uri for the icon to LargeFolderModel; both start null, and the
 * implicit constructor runs the parent's no-argument one, leaving name, pkg and cls null.
 */
package com.sun.common.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class LargeFolderModelVo extends LargeFolderModel implements Serializable {
    private Bitmap iconBitmap;
    private Uri iconUri;

    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    public Uri getIconUri() {
        return this.iconUri;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }
}
