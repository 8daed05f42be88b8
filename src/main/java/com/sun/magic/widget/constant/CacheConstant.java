/*
 * Holds the string constants used as cache keys and cache group names, plus the prefix for URL
 * request result keys; as interface fields they are implicitly public, static and final.
 */
package com.sun.magic.widget.constant;

/**
 * 缓存
 */
public interface CacheConstant {

    /**
     * Cache key for health code entries; entries saved under the old text would no longer match if
     * this value changed.
     */
    public static final String KEY_HEALTH_CODE = "HEALTH_CODE";
    /**
     * 城市天气
     */
    public static final String KEY_WEATHER_CURR = "KEY_WEATHER_CURR";
    /**
     * 最近选定的拼接结果组件
     */
    public static final String KEY_LATELY_DIY_APPS = "LATELY_DIY_APPS";

    /**
     * 缓存分组：url请求
     */
    public static final String GROUP_URL_REQ = "URL_REQ";

    /**
     * 公共缓存
     */
    public static final String GROUP_COMM = "COMM";

    /**
     * 当前音乐信息
     */
    public static final String KEY_MUSIC_INFO = "MUSIC_INFO";

    /**
     * 配置同步：会员商品配置
     */
    public static final String KEY_MEMBER_PRODUCT = "MEMBER_PRODUCT";

    /**
     * 实时交通：截图城市列表
     */
    public static final String KEY_TRAFFIC_CITY = "TRAFFIC_CITY";

    /**
     * URL 请求的结果缓存前缀
     */
    public static final String KEY_REQ_RESULT_PREFIX = "KEY_REQ_RESULT:";
}
