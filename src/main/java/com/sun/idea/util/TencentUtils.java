/*
 * Builds WeChat and QQ SDK entry points bound to the application context. getInstance returns a
 * new, stateless object on each call.
 */
package com.sun.idea.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class TencentUtils {
    public static TencentUtils getInstance() {
        return new TencentUtils();
    }

    public final String getWxAppId(Context context) {
        return "YOUR_WX_APP_ID";
    }

    public IWXAPI getWxAPI(Context context) {
        // The single-argument form passes no check flag, unlike the overload with an explicit app
        // id, which passes false.
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), getWxAppId(context));
    }

    public IWXAPI getWxAPI(Context context, String appId) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
    }

    public Tencent getTencent(Context context) {
        // Sets the SDK's permission flag to granted before createInstance whenever it reports not
        // granted.
        if (Tencent.isPermissionNotGranted()) {
            Tencent.setIsPermissionGranted(true);
        }
        return Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext(), "com.sun.quickpay.fileprovider");
    }
}
