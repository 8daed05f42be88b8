/*
 * Loads the Petdex pet list, preferring a SharedPreferences copy less than 24 hours old and
 * otherwise downloading the manifest JSON on a new background thread. getPetList chooses between
 * cache and network. The worker thread tries the primary source with a Referer header, then a
 * fallback source, parses the result with fastjson, stores the raw JSON plus a timestamp, and
 * posts the list to the main looper. On a network or parse failure the previously cached list is
 * delivered with a toast, and onError is called when no cached list exists. The cached JSON and
 * its timestamp are the shared state, written together by saveToCache.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.widget.data.PetdexManifestResponse;
import com.sun.common.model.widget.data.PetdexPetInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BatteryDebugLogger;

/**
 * Petdex 宠物列表缓存管理器
 * 使用 OkHttpUtils + fastjson 请求 API 数据，并通过 SharedPreferences 缓存
 */
public class PetdexCacheManager {

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, computed in int arithmetic, which fits
     * without overflow.
     */
    public static final long CACHE_EXPIRY_MS = 24 * 60 * 60 * 1000;
    public static final String API_URL = "https://assets.petdex.dev/manifests/petdex-v1.json";
    public static final String REQ_REFERER_URL = "https://petdex.dev/";
    private static final String TAG = PetdexCacheManager.class.getSimpleName();
    private static final String PREFS_NAME = "petdex_cache";
    private static final String KEY_CACHE_DATA = "petdex_pet_list_json";
    /**
     * Records the time of the last successful save and drives shouldFetchFromNetwork; a missing
     * value reads as 0, which means "fetch now".
     */
    private static final String KEY_CACHE_TIMESTAMP = "petdex_cache_timestamp";

    /**
     * 从网络获取宠物列表
     */
    private static void fetchFromNetwork(Context context, PetListCallback callback) {
        // Bound to the main looper so results from the worker thread reach the callback on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());

        new Thread(() -> fetchPetListFromNetwork(context, handler, callback)).start();
    }

    private static String fetchManifestJson(String url, Map<String, String> headers) {
        try {
            String s = OkHttpUtils.sendGet(url, headers);
            // Bodies of two characters or fewer, such as "{}" or "[]", count as no data and yield
            // null, so the caller moves on to the fallback source.
            if (s != null && s.length() > 2) {
                return s;
            }
        } catch (Exception e) {
            // Request exceptions are logged and turned into a null result, so this method does not
            // throw.
            BatteryDebugLogger.x(e, new StringBuilder("fetchManifestJson error: ").append(url).append(" "), TAG);
        }
        return null;
    }

    /**
     * 获取缓存时间戳（毫秒）
     *
     * @param context 上下文
     * @return 缓存时间戳，毫秒
     */
    public static long getCacheTimestamp(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // 0 means nothing has been saved yet.
            return prefs.getLong(KEY_CACHE_TIMESTAMP, 0);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return 0;
        }
    }

    /**
     * 从缓存获取宠物列表
     *
     * @param context 上下文
     * @return 宠物列表，无缓存返回 null
     */
    public static List<PetdexPetInfo> getFromCache(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String cachedJson = prefs.getString(KEY_CACHE_DATA, null);

            if (StringUtils.isEmpty(cachedJson)) {
                return null;
            }

            // The cache holds the whole manifest response, not just the list, so it is parsed the
            // same way as a fresh download.
            PetdexManifestResponse response = JSON.parseObject(cachedJson, PetdexManifestResponse.class);
            if (response != null && response.getPets() != null) {
                return response.getPets();
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
        // null covers three cases alike: no cache, a manifest without pets, and unparsable JSON.
        return null;
    }

    /**
     * 获取宠物列表（优先缓存，过期则网络请求）
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void getPetList(Context context, PetListCallback callback) {
        try {
            // 检查是否需要重新获取
            if (!shouldFetchFromNetwork(context)) {
                // 缓存有效，使用缓存数据
                List<PetdexPetInfo> cached = getFromCache(context);
                // A fresh cache that is empty or unreadable falls through to the network, so this
                // path never serves an empty list from the cache.
                if (cached != null && !cached.isEmpty()) {
                    // This path calls onSuccess synchronously on the caller's thread, while
                    // network results arrive on the main thread.
                    callback.onSuccess(cached);
                    return;
                }
            }

            // 从网络获取
            fetchFromNetwork(context, callback);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            // Hands over whatever the cache holds, possibly null, together with the error text.
            callback.onError("数据加载异常", getFromCache(context));
        }
    }

    private static void handleNetworkError(Context context, Handler handler, PetListCallback callback, String s) {
        // The cache is read on the worker thread before posting, so the main thread only chooses
        // between cached data and an error.
        List<PetdexPetInfo> cached = getFromCache(context);
        handler.post(() -> notifyCacheOrError(cached, context, callback, s));
    }

    private static void notifySuccess(PetListCallback callback, List<PetdexPetInfo> pets) {
        callback.onSuccess(pets);
    }

    /**
     * Runs on the thread started by fetchFromNetwork; each path ends by posting one callback to
     * the handler.
     */
    private static void fetchPetListFromNetwork(Context context, Handler handler, PetListCallback callback) {
        try {
            // 网络请求时必要的请求头
            Map<String, String> headers = new HashMap<>();
            // The primary request carries this Referer header; the fallback request below sends no
            // headers.
            headers.put("Referer", REQ_REFERER_URL);
            String responseJson = fetchManifestJson(API_URL, headers);

            // Falls back to the second source whenever the primary returned nothing usable.
            if (responseJson == null || responseJson.length() < 3) {
                MyTool.printLog(TAG, "源站获取失败，尝试备用地址");
                // 备用地址
                responseJson = fetchManifestJson("https://res.mirror.example/public/petdex/petdex-v1.json", null);
            }
            if (responseJson == null) {
                // Both sources failed, so any cached list is delivered instead.
                handleNetworkError(context, handler, callback, "请求数据失败");
                return;
            }
            // 使用 fastjson 解析响应
            PetdexManifestResponse response = JSON.parseObject(responseJson, PetdexManifestResponse.class);
            if (response != null && response.getPets() != null) {
                // 保存到缓存
                saveToCache(context, responseJson);
                List<PetdexPetInfo> pets = response.getPets();
                // pets is captured into the lambda so that delivery happens on the main thread.
                handler.post(() -> notifySuccess(callback, pets));
            } else {
                handleNetworkError(context, handler, callback, "数据解析失败");
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            handleNetworkError(context, handler, callback, "网络请求失败");
        }
    }

    private static void notifyCacheOrError(List<PetdexPetInfo> pets, Context context, PetListCallback callback, String message) {
        if (pets != null && !pets.isEmpty()) {
            // A non-empty cached list counts as success, and a toast tells the user that cached
            // data is being shown.
            MyTool.ToastTip(context, context.getString(R.string.petdex_network_error_use_cache));
            callback.onSuccess(pets);
        } else {
            // null is passed as cache data because no usable cache exists.
            callback.onError(message, null);
        }
    }

    /**
     * 保存数据到缓存
     *
     * @param context  上下文
     * @param jsonData JSON 数据
     */
    public static void saveToCache(Context context, String jsonData) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Data and timestamp go through one editor so they are committed together; apply()
            // writes to disk asynchronously.
            prefs.edit().putString(KEY_CACHE_DATA, jsonData)
                    .putLong(KEY_CACHE_TIMESTAMP, System.currentTimeMillis())
                    .apply();
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * 检查是否需要重新从网络获取数据
     *
     * @param context 上下文
     * @return true 需要获取，false 使用缓存
     */
    public static boolean shouldFetchFromNetwork(Context context) {
        try {
            long timestamp = getCacheTimestamp(context);
            // No save has been recorded yet.
            if (timestamp <= 0) {
                return true;
            }
            // The cache expires once more than 24 hours have passed; e.g. a save at time T is
            // reused until T + 86,400,000 ms and refetched after that.
            return System.currentTimeMillis() - timestamp > CACHE_EXPIRY_MS;
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
            return true;
        }
    }

    /**
     * 宠物列表获取回调接口
     */
    public interface PetListCallback {
        /**
         * 获取成功（列表可能为空）
         */
        void onSuccess(List<PetdexPetInfo> pets);

        /**
         * 获取失败
         */
        void onError(String error, List<PetdexPetInfo> cacheData);

    }
}
