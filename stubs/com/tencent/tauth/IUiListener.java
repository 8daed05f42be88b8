package com.tencent.tauth;

/** Stand-in for the QQ SDK's (com.tencent.tauth) result listener: the members the app uses. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
