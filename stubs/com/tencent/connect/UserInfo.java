package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Stand-in for the QQ SDK's profile request (com.tencent.connect.UserInfo): without a QQ session it answers not signed in. */
public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    /**
     * onError runs before getUserInfo returns; the SDK answers asynchronously.
     */
    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "not signed in", "QQ is not available"));
    }
}
