/*
 * Static helpers send HTTP calls through one shared OkHttpInstance, created lazily by getInstance,
 * which also installs that instance's cookie manager as the process-wide CookieHandler, so
 * clearCookie affects every later request. The callback-style methods run each request on a new
 * thread, choosing a JSON POST or a GET. They return the Result either on that worker thread or,
 * for Activity callers, on the UI thread after a login check for app-server URLs. A one-day cache
 * of results with code "200", keyed through getUrlCacheKey, is written by the nine-argument
 * doResultRequest and read by the ApiReqParam overload. The other helpers send requests
 * synchronously or parse and encode strings.
 */
package com.sun.idea.util.http;

import android.app.Activity;
import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.sun.common.model.http.ApiReqBaseParam;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyNetCallBack;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.petdex.PetdexGameLauncher;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.configs.AppConfig;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;

import okhttp3.Response;

public class OkHttpUtils {

    private final static String TAG=OkHttpUtils.class.getSimpleName();
    /**
     * Created on the first getInstance call and then shared by every static method here.
     */
    private static OkHttpInstance instance;

    /**
     * Has no null check on callBack; its only caller has already checked that callBack is
     * non-null.
     */
    private static void deliverResult(final ResultCallBack callBack, final Result result, final int reqType){
        callBack.onRequestComplete(result,reqType);
    }

    /**
     * Drops reqType because MyNetCallBack only receives the Result; a null callback is ignored.
     */
    private static void deliverMyNetResult(final MyNetCallBack callBack, final Result result, final int reqType){
        if(callBack!=null){
            callBack.onRequestComplete(result);
        }
    }

    public static void clearCookie(){
        OkHttpInstance.COOKIE_MANAGER.getCookieStore().removeAll();
    }

    /**
     * Runs on the calling thread, so the callback also fires there; doResultCallAsync calls it
     * from a new thread.
     */
    private static void sendJsonAndDeliver(final String url, final String json,boolean isReqEnc, final MyNetCallBack callBack) {
       Result result= getInstance().sendJsonRequest(url, json, isReqEnc);
        if (callBack != null) {
            callBack.onRequestComplete(result);
        }

    }

    public static Response doGetResponse(final String url) throws IOException {
        return getInstance().sendGetRequest(url);
    }


    public static void doGetResultRequest(final String url, final Activity activity, final ResultCallBack callBack, final int reqType) {
        doResultRequest(url, null, activity, callBack, reqType, false, false, false, null);
    }

    public static void doGetResultRequestEnc(final String url, final Activity activity, final ResultCallBack callBack, final int reqType) {
        doResultRequest(url, null, activity, callBack, reqType, true, false, false, null);
    }

    /**
     * Adapts a MyNetCallBack to a ResultCallBack, then sends an unencrypted JSON POST with reqType
     * 0 and no caching.
     */
    public static void doResultCall(final String url, final String json, final Activity activity, final MyNetCallBack callBack) {
        doResultRequest(url, json, activity, (result, reqType) -> deliverMyNetResult(callBack, result, reqType), 0,
                false, true, false,null);
    }

    public static void doResultCallAsync(final String url, final String json,final MyNetCallBack callBack, boolean isEnc) {
        // The callback runs on this worker thread, not the UI thread, and no Activity or login
        // check is involved.
        new Thread(() -> sendJsonAndDeliver(url,json,isEnc,callBack)).start();
    }


    public static void doResultCallAsyncEnc(final String url, final String json,final MyNetCallBack callBack){
        doResultCallAsync(url,json,callBack,true);
    }

    /**
     * When caching is on and both an activity and a callback exist, a stored "200" result is first
     * posted to the UI thread with setCache(true). The network request below then always runs, so
     * the callback can fire twice: once for the cached result and once for the fresh one.
     */
    public static void doResultRequest(final ApiReqParam param){
        boolean isCache = param.isCache();
        Activity activity = param.getActivity();
        ResultCallBack callBack = param.getCallBack();
        if(isCache && activity !=null && callBack !=null){
            String cacheKey;
            if(StringUtils.isNotEmpty(param.getCacheKey())){
                cacheKey = param.getCacheKey();
            }else{
                // Falls back to the trimmed URL, which matches how the nine-argument overload
                // builds the key when it saves the result.
                cacheKey = StringUtils.trim(param.getUrl());
            }
            if(StringUtils.isNotEmpty(cacheKey)){
               try {
                   WidgetExtendDaoImpl dao = WidgetExtendDaoImpl.getInstance(activity);
                   Result cacheResult = dao.getCacheModelObj("URL_REQ", getUrlCacheKey(cacheKey),Result.class);
                   if(cacheResult !=null && "200".equals(cacheResult.getCode())){
                       if(!activity.isFinishing()){
                           cacheResult.setCache(true);
                           activity.runOnUiThread(() -> deliverResultWithReqType(callBack, cacheResult, param));
                       }
                   }
               } catch (Exception e) {
                   AppUtils.printStackTrace(e);
               }
            }
        }
        doResultRequest(param.getUrl(),param.getJson(),param.getActivity(),
                param.getCallBack(),param.getReqType(),param.isReqEnc(),param.isPost(),param.isCache(),param.getCacheKey());
    }

    /**
     * Unlike the Activity-based overload, this delivers the result on the worker thread and does
     * no login check or caching.
     */
    public static void doResultRequestAsync(final String url, final String json, final Context context,final ResultCallBack callBack,
                                            final int reqType, final boolean isReqEnc, final boolean isPost){
            new Thread(()->{
                if (context != null) {
                    AppConfig.getUserAgent(context);
                    getUserInfo(context);
                }
                Result response = null;
                if (isPost) { //josn携带数据请求
                    response = getInstance().sendJsonRequest(url, json, isReqEnc);
                } else {
                    response = getInstance().sendGetRequest(url, isReqEnc);
                }
                if(callBack!=null){
                    callBack.onRequestComplete(response, reqType);
                } else{
                    MyTool.printLog(TAG, "===================ResultCallBack or activity is null.");
                }

            }).start();
    }

    public static void doResultRequestEnc(final String url, final String json, final Activity activity, final ResultCallBack callBack, final int reqType) {
        doResultRequest(url, json, activity, callBack, reqType, true, true, false,null);
    }

    private static void deliverResultWithReqType(final ResultCallBack callBack, final Result result, ApiReqParam param){
        callBack.onRequestComplete(result,param.getReqType());
    }

    /**
     * Sets the default CookieHandler only when the instance is first created, so cookies from all
     * requests share one store.
     */
    public static OkHttpInstance getInstance() {
        if (instance == null) {
            instance = new OkHttpInstance();
            CookieHandler.setDefault(OkHttpInstance.COOKIE_MANAGER);
        }
        return instance;
    }

    /**
     * 从url中获取 source
     */
    public static String getOriginFromUrl(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String ret;
        // attempt URI parsing, fall back to plain string search if it throws
        try {
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null) {
                ret = null;
            } else {
                int port = uri.getPort();
                if (port > 0 && (!"http".equals(scheme) || port != 80) && (!"https".equals(scheme) || port != 443)) {
                    ret = scheme + "://" + host + ":" + port + "/";
                } else {
                    ret = scheme + "://" + host + "/";
                }
            }
        } catch (Exception e) {
            int pos = url.indexOf("://");
            if (pos < 0) {
                ret = null;
            } else {
                pos = url.indexOf('/', pos + 3);
                if (pos < 0) {
                    ret = url + "/";
                } else {
                    ret = url.substring(0, pos + 1);
                }

            }

        }
        return ret;
    }

    public static String getUrlCacheKey(String url){
       // Trims the key, so keys that differ only in surrounding whitespace share one cache entry.
       return "KEY_REQ_RESULT:" + StringUtils.trim(url);
    }

    /**
     * A null context is replaced with FlowManager's context. Any exception is printed and turned
     * into a null return.
     */
    public static UserInfo getUserInfo(Context context) {
        if (context == null) {
            try {
                context = FlowManager.getContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            return LoginUserModel.getLoginUserData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getValueEncoded(String value) {
        if (value == null) {
            return null;
        }
        // Newlines are removed first. The whole string is then encoded once if any remaining
        // character is a control character, including tab and carriage return, or is 0x7F or
        // above: "abc" stays unchanged, while "café" is encoded.
        String newStr = value.replace("\n", "");
        int length = newStr.length();
        for (int i = 0; i < length; i++) {
            char charAt = newStr.charAt(i);
            if (charAt <= 0x1F || charAt >= 0x7F) {
                newStr = StringUtils.encode(newStr);
                break;
            }
        }
        return newStr;
    }

    public static boolean isAppServer(String url) {
        if(url == null){
            return false;
        }
        // Returns true for URLs containing "magical-server", for several fixed https prefixes, or
        // for URLs PetdexGameLauncher treats as local packages. doResultRequest uses this to
        // decide when to run the login check.
        return url.contains("magical-server") ||
                url.startsWith("https://api.vendor.example")
                || url.startsWith("https://global.vendor.example")
                || url.startsWith("https://md.vendor.example/magic-desk")
                || url.startsWith("https://m.vendor.example")
                || url.startsWith("https://m.vendor.example")
                || PetdexGameLauncher.isLocalPackageUrl(url);
    }

    public static String sendGet(String url){
        return sendGet(url,null);
    }
    /**
     * Blocks the caller, and the try-with-resources closes the Response. Returns the trimmed body
     * on success and null on any other status or exception.
     */
    public static String sendGet(String url, Map<String,String> paramsMap) {
        try (Response response = OkHttpUtils.getInstance().sendGetRequest(url, paramsMap)) {
            int responseCode = response.code();
            MyTool.printLog(TAG, "======================responseCode：" + responseCode);
            if (response.isSuccessful()) {
                String returnData = response.body().string().trim();
                MyTool.printLog(TAG, "======================returnData：" + returnData);
                return returnData;
            }else{
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP//重定向
                        || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                    String redirectUrl = response.header("Location");
                    MyTool.printLog(TAG, "======================redirectUrl：" + redirectUrl);
                    // Follows a 301 or 302 by calling sendGet again on the Location URL without
                    // paramsMap. It skips the redirect when Location is empty or equals the
                    // current URL, ignoring case.
                    if(StringUtils.isNotEmpty(redirectUrl) && !redirectUrl.equalsIgnoreCase(url)){
                        return sendGet(redirectUrl);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }


    /**
     * Synchronous, so it must not be called on the UI thread. It picks a POST or a GET from
     * params.isPost().
     */
    public static Result sendResult(final ApiReqBaseParam params){
        Result response;
        if(params.isPost()){
            response = getInstance().sendResultPost(params.getUrl(),params.getJson(),params.isReqEnc());
        }else{
            response = getInstance().sendGetRequest(params.getUrl(),params.isReqEnc());
        }
       return response;
    }

    /**
     * Both sendResultPost overloads send without request encryption.
     */
    public static Result sendResultPost(final String url) {
        return getInstance().sendResultPost(url,null,false);
    }

    public static Result sendResultPost(final String url,final String json) {
        return getInstance().sendResultPost(url,json,false);
    }

    public static void doResultRequest(final String url, final String json, final Activity activity, final ResultCallBack callBack, final int reqType) {
        doResultRequest(url, json, activity, callBack, reqType, false, true, false,null);
    }

    /**
     * Runs entirely on a new thread; isReqEnc is passed to the chosen send method and isCache
     * controls saving a "200" result.
     */
    public static void doResultRequest(final String url, final String json, final Activity activity, final ResultCallBack callBack, final int reqType,
                                       final boolean isReqEnc, final boolean isPost, final boolean isCache, final String cacheKey) {
        new Thread(() -> {
            if (activity != null) {
                // When an activity is given, these calls run on the worker thread before the
                // request is sent.
                AppConfig.getUserAgent(activity);
                getUserInfo(activity);

            }
            Result response;
            if (isPost) { //josn携带数据请求
                response = getInstance().sendJsonRequest(url, json, isReqEnc);
            } else {
                response = getInstance().sendGetRequest(url, isReqEnc);
            }
            // If the callback or activity is null, or the activity is finishing, the result is
            // only logged and dropped. No login check or cache write happens in that case either.
            if(callBack!=null && activity !=null && !activity.isFinishing()){
                if(isAppServer(url)){ //验证登录失败
                    LoginDataUtils.checkLoginOut(activity, response);
                }
                // Delivery is posted to the UI thread, while the cache write below continues on
                // the worker thread, so the two do not wait for each other.
                activity.runOnUiThread(() -> deliverResult(callBack,response, reqType));
                if(isCache && response!=null && "200".equals(response.getCode())){
                    try {
                        WidgetExtendDaoImpl dao = WidgetExtendDaoImpl.getInstance(activity);
                        // Uses the untrimmed URL, but getUrlCacheKey trims it, so the key matches
                        // the lookup in the ApiReqParam overload.
                        String key = StringUtils.isNotEmpty(cacheKey)? cacheKey : url;
                        dao.saveCacheModelOneDay("URL_REQ", getUrlCacheKey(key),FastJsonUtil.toString(response));
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            } else{
                MyTool.printLog(TAG, "===================ResultCallBack or activity is null.");
            }

        }).start();
    }

}
