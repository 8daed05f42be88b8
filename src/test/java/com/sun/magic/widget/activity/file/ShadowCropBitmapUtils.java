/*
 * A Robolectric shadow for the cropper's BitmapUtils that returns a fixed maximum texture size
 * instead of querying EGL.
 */
package com.sun.magic.widget.activity.file;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The cropper asks EGL for the GL max texture size, which has no native side under Robolectric. */
@Implements(className = "com.canhub.cropper.BitmapUtils", isInAndroidSdk = false)
public class ShadowCropBitmapUtils {
    @Implementation
    protected int getMaxTextureSize() {
        // A fixed size far above the 40x20 image the crop test loads.
        return 2048;
    }
}
