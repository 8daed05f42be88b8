/*
 * Collects addresses for the mobile site, the admin desk, the pet feature and the resource host as
 * interface constants, so each is implicitly public, static and final.
 */
package com.sun.idea.util.constant;

public interface MobUL {

    // 管理后台地址
    String ADMIN_SERVER_BASE = "https://md.vendor.example/magic-desk";
    String PAGE_CREATOR_EQUITY_LIST = ADMIN_SERVER_BASE + "/creator/equityList";

    // 桌宠相关
    String PETDEX_HOME_URL = "https://petdex.dev/";
    String PETDEX_CREATE_URL = "https://petdex.dev/create";
    String PETDEX_FALLBACK_MANIFEST_URL = "https://res.vendor.example/public/petdex/petdex-v1.json";
    String PETDEX_PACKAGE_MANIFEST_URL = "https://m.vendor.example/mob/petdex-package-manifest.json";
    /**
     * A hash-routed page, so everything after # is a route handled by the page itself on the
     * mobile site.
     */
    String PAGE_PETDEX_GAME = "https://m.vendor.example/mob/#/petdex";

    // 通知中心
    String PAGE_NOTIFICATION_CENTER = MobUL.MOB_BASE_URL + "/mob/#/notification";

    String FEEDBACK_EMAIL = "feedback@vendor.example";
    // 资源详情页面
    String PAGE_CLUB_RESOURCE_DETAIL = MobUL.MOB_BASE_URL + "/mob/#/resource/%1$s";

    /**
     * Declared after the entries that use it; they refer to it by the qualified name
     * MobUL.MOB_BASE_URL, which allows the forward reference to compile, and since it is a
     * constant its value is inlined into them.
     */
    String MOB_BASE_URL = "https://m.vendor.example";
    String OSS_RES_BASE = "https://res.vendor.example";
}
