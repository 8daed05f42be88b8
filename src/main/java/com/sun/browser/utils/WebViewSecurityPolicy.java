/*
 * Answers every WebView SSL error by cancelling the load through the given handler.
 */
package com.sun.browser.utils;

import android.webkit.SslErrorHandler;

public class WebViewSecurityPolicy {


    public static void handleSslError(SslErrorHandler handler) {
        // 证书校验失败时拒绝继续加载
        handler.cancel();
    }

}
