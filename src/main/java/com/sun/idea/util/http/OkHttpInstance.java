/*
 * Sends the app's HTTP calls through OkHttp and turns the replies into Result objects, strings,
 * saved files or raw Responses. getConnection builds each request and may rewrite its URL from
 * system properties. getOkHttpClient then picks one of two clients by OkHttpUtils.isAppServer on
 * the caller's URL. Both clients share one static cookie manager and a RequestInterceptor that
 * adds common headers to every request, plus auth and device headers for app-server URLs. The
 * Result-returning methods can RSA-encrypt the JSON body and decrypt the reply. They map failures
 * to a Result carrying the HTTP code or a fixed code ("207" for uploads, "209" otherwise) and one
 * of three localized tips.
 */
package com.sun.idea.util.http;

import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.encrypt.EncTool;
import com.sun.idea.util.encrypt.RsaUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.configs.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpInstance {
    private static final String TAG = "OkHttpUtils";
    /**
     * Tip used for exceptions other than ConnectException and UnknownHostException; the GET, JSON
     * and result-post methods append the exception message to it directly, with no separator.
     */
    public static final String connectionErrorTip = LangUtils.trans("当前服务不可用，请检查网络或稍候重试！",
            "Service unavailable. Please check your network or try again later.");
    public static final String netErrorTip = LangUtils.trans("当前网络不可用，请检查网络或稍候重试！",
            "Network unavailable. Please check your connection and try again.");

    /**
     * Tip used on ConnectException and whenever a call gets no parsable Result, for example a
     * non-2xx code or an empty body.
     */
    public static final String serverErrorTip = LangUtils.trans(
            "服务器迷路了，请报告给开发者，帮助服务器更快的找到迷失的路！",
            "Server unreachable. Please report this to the developer so we can fix it sooner.");
    /**
     * Both values are in seconds; readTimeout is also used as the write timeout for both clients.
     */
    private static final int connectTimeout = 30;
    private static final int readTimeout = 75;
    private final OkHttpClient okHttpClient;
    /**
     * Static, so both clients and every instance share one cookie store, and cookies set through
     * one client are sent by the other. A null store gives the default in-memory store, and
     * ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent them.
     */
    public static final CookieManager COOKIE_MANAGER = new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    /**
     * Created on the first call to getIgnSslOkHttpClient and reused after that; it stays null
     * until then.
     */
    private OkHttpClient ignSslOkHttpClient;

    /**
     * Builds the client that getOkHttpClient returns for app-server URLs; the no-arg
     * getOkHttpClient also returns it.
     */
    public OkHttpInstance() {
        okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true) //设置出现错误进行重新连接。
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(COOKIE_MANAGER))
                .addInterceptor(new RequestInterceptor())
                .build();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns null if the SSL context cannot be created or initialised; the exception is only
     * logged, and the caller then leaves OkHttp's default SSL setup in place.
     */
    private static SSLSocketFactory createSSLSocketFactory(TrustAllCerts trustAllCerts) {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{trustAllCerts}, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return sSLSocketFactory;
    }

    /*
        * Post请求发送JSON数据....{"name":"zhangsan","pwd":"123456"}
        * 参数一：请求Url
        * 参数二：请求的JSON
        * 成功时返回响应内容，否则返回null
        * * */
    public String doPost(String url, String json) throws Exception {
        // Unlike the Result-returning methods, network errors propagate to the caller here, and a
        // non-2xx reply yields null rather than an error Result.
        Response response;

        // A null or empty json still sends a POST, with an empty application/json body.
        if (json != null && !json.isEmpty()) {
            response = getOkHttpClient(url).newCall(this.getConnection(url)
                    .post(RequestBody.create(json, MediaType.parse("application/json")))
                    .build()).execute();
        } else {
            response = getOkHttpClient(url).newCall(this.getConnection(url)
                    .post(RequestBody.create("", MediaType.parse("application/json"))).build()).execute();
        }

        // The finally block closes the response whether or not the body was read, so the
        // connection is released on both the success and the non-2xx path.
        try {
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return null;
    }

    //region 文件下载相关

    /*文件下载*/
    public String downloadFile(String reqUrl, String filePath) throws Exception {
        // Returns filePath on success. A 301/302 with a usable Location is followed by recursion;
        // any other code returns null, and IO errors propagate.
        Response response = null;
        InputStream is = null;
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream fos = null;
        String returnStr = null;
        // The request goes through getConnection, so the download URL is subject to the same
        // system-property rewriting as every other call.
        Request request = this.getConnection(reqUrl).build();
        try {
            response = getOkHttpClient(reqUrl).newCall(request).execute();
            int code = response.code();
            MyTool.printLog(TAG, "responseCode：" + code);
            if (response.isSuccessful()) {
                is = response.body().byteStream();
                File file = new File(filePath);
                // Missing parent directories are created before the stream opens; FileOutputStream
                // then overwrites any existing file at that path.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                    MyTool.printLog(TAG, "create file folder：" + file.getParentFile().getPath());
                }

                fos = new FileOutputStream(file);
                // Copies the body in 8 KB chunks until read returns -1.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                returnStr = filePath;
                MyTool.printLog("下载文件成功！");
            } else if (code == 302 || code == 301) {
                String redirectUrl = response.header("Location");
                MyTool.printLog("======================redirectUrl：" + redirectUrl);
                // Recurses only when Location is non-empty and differs from the current URL,
                // ignoring case, so a redirect back to the same URL ends with null.
                if (StringUtils.isNotEmpty(redirectUrl) && !redirectUrl.equalsIgnoreCase(reqUrl)) {
                    returnStr = downloadFile(redirectUrl, filePath);
                }
            }
        } finally {
            // Streams and the response are closed on every path, including when a recursive call
            // or a write throws.
            FileUtils.closeStream(is);
            FileUtils.closeStream(fos);
            FileUtils.closeStream(response);
        }

        return returnStr;
    }

    /* 获取 请求连接 */
    public final Request.Builder getConnection(String reqUrl) {
        // System property "magical.server" (scheme://host:port) points app-server URLs at another server: those under
        // /magical-server and the app usage call's, whose path starts with /server/.
        String server = System.getProperty("magical.server");
        boolean serverRoot = reqUrl.matches("^\\w+://[^/]*/server/.*");
        // Everything before /magical-server is dropped. With magical.server set to S, a URL such
        // as P/app/magical-server/a becomes S/magical-server/a; for a /server/ URL only scheme and
        // host are swapped, so P/server/x becomes S/server/x.
        if (server != null && reqUrl.contains("/magical-server")) reqUrl = server + reqUrl.substring(reqUrl.indexOf("/magical-server"));
        else if (server != null && serverRoot) reqUrl = server + reqUrl.replaceFirst("^\\w+://[^/]*", "");
        // System property "third.party.feeds" (scheme://host:port) points every other URL at a local feed server.
        String feeds = System.getProperty("third.party.feeds");
        if (feeds != null && !serverRoot && !OkHttpUtils.isAppServer(reqUrl)) reqUrl = feeds + reqUrl.replaceFirst("^\\w+://[^/]*", "");
        // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse, and
        // callers that catch Exception turn this into an error Result.
        return new Request.Builder().url(reqUrl);
    }

    /*
        * 一：配置自己的请求头
        * 二：配置https请求
        * 三：获取非应用服务器URL所用的OkHttpClient（证书与主机名按平台默认校验）
        * */
    public OkHttpClient getIgnSslOkHttpClient() {
        // Returns the cached client, so the builder below runs at most once per instance while the
        // field stays set.
        if (ignSslOkHttpClient != null) return ignSslOkHttpClient;

        final TrustAllCerts trustAllCerts = new TrustAllCerts();

        // Same retry, timeouts, shared cookie jar and interceptor as the default client, so
        // headers and cookies match. It differs only in its hostname verifier and, when one is
        // available, its SSL socket factory.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true) //设置出现错误进行重新连接。
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .cookieJar(new JavaNetCookieJar(COOKIE_MANAGER))
                .hostnameVerifier(new NullHostNameVerifier())
                .addInterceptor(new RequestInterceptor());

        //平台默认的证书校验
        SSLSocketFactory socketFactory = createSSLSocketFactory(trustAllCerts);
        // If the factory could not be created, the builder keeps OkHttp's default socket factory
        // and trust manager.
        if (socketFactory != null) {
            builder.sslSocketFactory(socketFactory, trustAllCerts);
        }

        ignSslOkHttpClient = builder.build();
        MyTool.printLog(TAG, "创建ignSslOkHttpClient...");
        return ignSslOkHttpClient;
    }

    /**
     * Chooses by the URL as the caller passed it. getConnection may later rewrite that URL, so the
     * client follows the original address while the request goes to the rewritten one.
     */
    public OkHttpClient getOkHttpClient(String url) {
        OkHttpClient retClient;

        if (OkHttpUtils.isAppServer(url)) {
            retClient = okHttpClient;
        } else {
            // 非应用服务器URL
            retClient = getIgnSslOkHttpClient();
        }

        return retClient;
    }

    /*
        * //文件、图片上传.......
        * 参数一：请求Url
        * 参数二：上传文件的路径
        * * */
    public Result sendFile(String reqUrl, String sourcePath) {
        // Posts the file as a multipart form part named "file", with the file's own name. The file
        // is read while the body is written, so an unreadable path fails inside the try and ends
        // in the generic catch.
        Response response = null;
        Result result = null;

        // 生成文件
        File file = new File(sourcePath);
        // 生成请求
        RequestBody fileBody = RequestBody.create(file, MediaType.parse("multipart/form-data"));
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();

        Request request = this.getConnection(reqUrl).post(multipartBody).build();
        try {
            response = getOkHttpClient(reqUrl).newCall(request).execute();
            int code = response.code();
            MyTool.printLog(TAG, "======================ResponseCode：" + code);
            if (response.isSuccessful()) {
                String returnStr = response.body().string().trim();

                MyTool.printLog(TAG, "======================returnStr：" + returnStr);
                if (StringUtils.isNotEmpty(returnStr)) {
                    // Text that is not valid JSON makes fastjson throw, and the generic catch then
                    // returns "207" with connectionErrorTip.
                    result = JSON.parseObject(returnStr, Result.class);
                }
            }
            // Covers a non-2xx reply and a 2xx reply with an empty body; for example, a 500 gives
            // Result("500", serverErrorTip).
            if (result == null) {
                result = new Result(code + "", OkHttpInstance.serverErrorTip);
            }
        } catch (final ConnectException e) {
            e.printStackTrace();
            result = new Result("207", OkHttpInstance.serverErrorTip);
        } catch (final UnknownHostException e) {
            e.printStackTrace();
            result = new Result("207", OkHttpInstance.netErrorTip);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Result("207", OkHttpInstance.connectionErrorTip);
        } finally {
            FileUtils.closeStream(response);
        }

        return result;
    }

    //---------------------------------------------------------------------------

    /*
        * 参数：请求url
        * 参数：响应是否需要解密
        * */
    public Result sendGetRequest(String reqUrl, boolean isEnc) {
        Response response = null;
        Result result = null;

        try {
            response = getOkHttpClient(reqUrl).newCall(this.getConnection(reqUrl).get().build()).execute();
            int code = response.code();
            MyTool.printLog(TAG, "======================ResponseCode：" + code);
            if (response.isSuccessful()) {
                String returnStr = response.body().string().trim();
                MyTool.printLog(TAG, "======================returnStr：" + returnStr);
                // A decryption failure here is not caught locally. It falls to the generic catch
                // and gives "209" plus the exception message, whereas sendJsonRequest logs such a
                // failure and parses the raw text.
                if (isEnc) {
                    returnStr = RsaUtils.getWebInstance().decrypt(returnStr);
                    MyTool.printLog(TAG, "======================decryptStr：" + returnStr);
                }

                if (StringUtils.isNotEmpty(returnStr)) {
                    result = JSON.parseObject(returnStr, Result.class);
                }
            }
            if (result == null) {
                result = new Result(code + "", OkHttpInstance.serverErrorTip);
            }
        } catch (final ConnectException e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.serverErrorTip);
        } catch (final UnknownHostException e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.netErrorTip);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.connectionErrorTip + StringUtils.trim(e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    /*发送json*/
    public Result sendJsonRequest(String reqUrl, String sendJsonStr, boolean isEnc) {
        Response response = null;
        Result result = null;

        try {
            //参数为空(null或者空的json串)时发送空的请求体。
            if (sendJsonStr != null && !sendJsonStr.isEmpty()) {
                MyTool.printLog(TAG, "======================request：" + sendJsonStr);
                String reqJson = sendJsonStr;
                if (isEnc) {
                    reqJson = RsaUtils.getWebInstance().encrypt(sendJsonStr);
                }
                Request request = getConnection(reqUrl).post(RequestBody.create(reqJson, MediaType.parse("application/json"))).build();
                response = getOkHttpClient(reqUrl).newCall(request).execute();
            } else {
                Request request = getConnection(reqUrl).post(RequestBody.create("", MediaType.parse("application/json"))).build();
                response = getOkHttpClient(reqUrl).newCall(request).execute();
            }
            int code = response.code();
            MyTool.printLog(TAG, "======================ResponseCode：" + code);
            if (response.isSuccessful()) {
                String returnStr = response.body().string().trim();
                MyTool.printLog(TAG, "======================returnStr：" + returnStr);
                if (isEnc) {
                    // If decryption fails, the undecrypted reply is still passed to the JSON parse
                    // below, which may then throw into the generic catch.
                    try {
                        returnStr = RsaUtils.getWebInstance().decrypt(returnStr);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                    MyTool.printLog(TAG, "======================decryptStr：" + returnStr);
                }

                if (StringUtils.isNotEmpty(returnStr)) {
                    result = JSON.parseObject(returnStr, Result.class);
                }
            }
            if (result == null) {
                result = new Result(code + "", OkHttpInstance.serverErrorTip);
            }
        } catch (final ConnectException e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.serverErrorTip);
        } catch (final UnknownHostException e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.netErrorTip);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.connectionErrorTip + StringUtils.trim(e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }

        return result;
    }

    /*
     * Post请求发送JSON数据....{"name":"zhangsan","pwd":"123456"}
     * 参数一：请求Url
     * 参数二：请求的JSON
     * 参数三：是否需要加密报文
     * * */
    public Result sendResultPost(String reqUrl, String sendData, boolean isEnc) {
        Response response = null;
        Result result = null;

        try {
            MyTool.printLog(TAG, "==================sendData：" + sendData);
            String reqJson = sendData;
            String mediaType = "application/json";
            // A null or empty sendData skips encryption and sends an empty application/json body
            // even when isEnc is true.
            if (reqJson != null && !reqJson.isEmpty()) {
                if (isEnc) {
                    // 转换明文请求参数为密文
                    reqJson = RsaUtils.getWebInstance().encrypt(reqJson);
                    MyTool.printLog(TAG, "enc json：" + reqJson);
                    // Encrypted bodies go out as text/plain; plain bodies stay application/json.
                    mediaType = "text/plain";
                }

                response = getOkHttpClient(reqUrl).newCall(getConnection(reqUrl).post(RequestBody.create(reqJson, MediaType.parse(mediaType))).build()).execute();
            } else {
                response = getOkHttpClient(reqUrl).newCall(getConnection(reqUrl).post(RequestBody.create("", MediaType.parse("application/json"))).build()).execute();
            }

            String retStr = null;
            // The body is not trimmed here, unlike the other Result methods, and a non-2xx reply
            // leaves retStr null so the fallback below uses the HTTP code.
            if (response.isSuccessful()) {
                retStr = response.body().string();
            }

            MyTool.printLog(TAG, "======================returnStr：" + retStr);
            if (retStr != null && !retStr.isEmpty()) {
                if (isEnc) {
                    try {
                        retStr = RsaUtils.getWebInstance().decrypt(retStr);
                        MyTool.printLog(TAG, "======================decryptStr：" + retStr);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                result = JSON.parseObject(retStr, Result.class);
            }

            if (result == null) {
                result = new Result(response.code() + "", OkHttpInstance.serverErrorTip);
            }
        } catch (final ConnectException e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.serverErrorTip);
        } catch (final UnknownHostException e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.netErrorTip);
        } catch (Exception e) {
            e.printStackTrace();
            result = new Result("209", OkHttpInstance.connectionErrorTip + StringUtils.trim(e.getMessage()));
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return result;
    }
    //---------------------------------------------------------------------

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /*
        带请求头的GET请求，值为null的请求头被跳过
     */
    public Response sendGetRequest(String reqUrl, Map<String, String> header) throws IOException {
        Request.Builder builder = this.getConnection(reqUrl).get();
        if (header != null) {
            if (!header.isEmpty()) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    if (entry.getValue() == null) continue;
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        return getOkHttpClient(reqUrl).newCall(builder.build()).execute();
    }

    /**
     * Same as the header variant with no extra headers; the caller must close the Response.
     */
    public Response sendGetRequest(String reqUrl) throws IOException {
        return getOkHttpClient(reqUrl).newCall(this.getConnection(reqUrl).get().build()).execute();
    }

    /**
     * Added to both clients, so its headers go on every request either client sends. Its private
     * constructor means only the enclosing class creates instances.
     */
    public static class RequestInterceptor implements Interceptor {
        private RequestInterceptor() {}

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Request request = chain.request();
            okhttp3.Request.Builder builder = request.newBuilder();

            // 在此设置通用的请求头信息
            builder.addHeader("StatusCodes", "200");
            builder.addHeader("Charset", "UTF-8");
            builder.addHeader("Accept-Language", LangUtils.getLanguageTag());

            // 添加User-Agent请求头
            String userAgent = AppConfig.getUserAgent(null);
            // A null or empty value from AppConfig is replaced by a fixed browser-style string.
            if (userAgent == null || userAgent.isEmpty()) {
                // No User-Agent available, Pretend to be Safari on Android
                userAgent = "Mozilla/5.0 (Android12) AppleWebKit/537. 36 (KHTML, like Gecko) Chrome/63.0.3239.132 Mobile Safari/537.00";
            }

            // The URL checked here is the final one after getConnection's rewriting, unlike
            // getOkHttpClient, which checks the caller's URL.
            String reqUrl = chain.request().url().toString();
            MyTool.printLog(getTag(), "==================reqUrl：" + reqUrl);
            boolean isAppServer = OkHttpUtils.isAppServer(reqUrl);
            if (isAppServer) {
                MyTool.printLog(getTag(), "---------------------------SERVER_NAME");
                // The Ms header carries the current time in milliseconds, encoded with the common
                // EncTool. The two auth headers are added only when OkHttpUtils.getUserInfo
                // returns a user. An exception skips the rest of this block, keeps any headers
                // already added and lets the request proceed.
                try {
                    EncTool encTool = MyTool.getCommEnc();
                    String msVaLue = String.valueOf(System.currentTimeMillis());
                    builder.addHeader("Ms", encTool.encode(msVaLue));
                    UserInfo userInfo = OkHttpUtils.getUserInfo(null);
                    if (userInfo != null) {
                        builder.addHeader("Authorizationkey", encTool.encode(userInfo.getUserid()));
                        builder.addHeader("Authorization", userInfo.getToken());
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }

                // The suffix is appended only for app-server URLs, so other hosts get the plain
                // User-Agent.
                userAgent += " MagicWidget/3.6.9";

                try {
                    // 添加扩展头
                    builder.addHeader("Dev-Brand", Build.BRAND);
                    builder.addHeader("Dev-Model", StringUtils.substr(Build.MODEL, 150));

                    String verCode = ChannelUtils.getBuildChannel();

                    // The Channel header is sent only for a non-empty channel; a null channel
                    // throws here and is caught, so only that header is lost.
                    if (!verCode.isEmpty()) {
                        builder.addHeader("Channel", verCode);
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // User-Agent is added last, after the app-server suffix has been applied.
            builder.addHeader("User-Agent", userAgent);

            request = builder.build();

            return chain.proceed(request);
        }
    }
}
