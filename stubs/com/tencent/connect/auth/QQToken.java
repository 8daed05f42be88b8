package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's token holder (com.tencent.connect.auth.QQToken). */
public class QQToken {
    public final String appId;
    public String openId, accessToken;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
