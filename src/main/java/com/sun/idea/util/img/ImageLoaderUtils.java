/*
 * Tells callers whether an image request may still run: false only when the context is, or
 * directly wraps, an Activity that is finishing or destroyed; true otherwise.
 */
package com.sun.idea.util.img;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

// 如果activity已结束或销毁则不去执行Glide请求图片
public class ImageLoaderUtils {

    public static boolean assertValidRequest(Context context){
        if (context instanceof Activity ) {
            return !isDestroy((Activity) context);
        }else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity)contextWrapper.getBaseContext();
                return !isDestroy(activity);
            }
        }
        return true;
    }

    private static boolean isDestroy(Activity mActivity) {
        if (mActivity == null) {
            return true;
        }
        return mActivity.isFinishing() || mActivity.isDestroyed();
    }
}
