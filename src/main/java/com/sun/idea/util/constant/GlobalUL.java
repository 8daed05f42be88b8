/*
 * Holds the global server's base address and its Google sign-in and Google Play purchase endpoints
 * as constants. It declares SERVER_ADDRESS and API_SERVER_BASE just as UL does, so a class
 * implementing both interfaces must qualify those names.
 */
package com.sun.idea.util.constant;

public interface GlobalUL {
    // 服务域名
    String API_SERVER_BASE = "https://global.vendor.example";
    // 服务访问
    String SERVER_ADDRESS = API_SERVER_BASE + "/magical-server-global/";
    String GOOGLE_BIND_URL = SERVER_ADDRESS + "api/v1/google/auth/bind";
    String GOOGLE_LOGIN_URL = SERVER_ADDRESS + "api/v1/google/auth/login";
    String GP_SAVE_PENDING_ORDER_ID_URL = SERVER_ADDRESS + "api/v1/google-play/purchases/pending";
    String GP_VERIFY_URL = SERVER_ADDRESS + "api/v1/google-play/purchases/verify";
}
