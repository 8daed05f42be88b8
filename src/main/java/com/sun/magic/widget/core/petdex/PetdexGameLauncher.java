/*
 * Serves the pet game web page and its assets to a WebView. It picks either a locally installed
 * page package or the hosted page, and answers profile queries with JSON built from installed pet
 * widgets or the cached pet catalog. Requests to the fixed local origin are intercepted: paths
 * under /petdex/ map to files of the package version named in active.json, and paths under
 * /petdex-widget/ map to one widget's spritesheet file. Remote asset urls are fetched through
 * OkHttp with Referer headers and kept in a cache directory, so later requests are served from
 * disk. Most public methods catch their own exceptions and return null or a JSON carrying a
 * reason.
 */
package com.sun.magic.widget.core.petdex;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.browser.GameWebActivity;
import com.sun.common.model.widget.attr.PetdexWidgetAttrConfig;
import com.sun.common.model.widget.data.PetdexPetInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.PetdexCacheManager;
import com.sun.magic.widget.utils.PetdexSpritesheetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class PetdexGameLauncher {
    /**
     * Host the WebView requests are matched against in openLocalResource; LOCAL_ORIGIN is the same
     * host with the https scheme and prefixes every local url built here.
     */
    public static final String LOCAL_HOST = "appassets.androidplatform.net";
    public static final String LOCAL_ORIGIN = "https://appassets.androidplatform.net";
    private final String TAG = getClass().getSimpleName();
    /**
     * Path prefix for files of the active page package; the rest of the path is resolved inside
     * the version directory.
     */
    private static final String LOCAL_PATH = "/petdex/";
    /**
     * Path prefix for per-widget resources, expected as /petdex-widget/<widgetId>/spritesheet.
     */
    private static final String WIDGET_RESOURCE_PATH = "/petdex-widget/";
    /**
     * Relative to the app files directory; each installed version is a subdirectory, and
     * active.json sits beside them.
     */
    private static final String PACKAGE_DIR = "petdex/packages";
    private static final String ACTIVE_FILE = "active.json";
    private final Context context;

    public PetdexGameLauncher(Context context) {
        // The application context is kept so this object can outlive the caller's activity and can
        // still start activities and reach the files directory.
        this.context = context.getApplicationContext();
    }

    public static boolean isLocalPackageUrl(String url) {
        // True only for urls under the local package prefix, not for the /petdex-widget/ prefix.
        return StringUtils.isNotEmpty(url) && url.startsWith(LOCAL_ORIGIN + LOCAL_PATH);
    }

    /**
     * Reads the "version" field of active.json; returns null when the file is missing or cannot be
     * read or parsed, which makes callers treat the local package as absent.
     */
    public String getActiveVersion() {
        try {
            File activeFile = new File(this.getPackageRoot(), ACTIVE_FILE);
            if (!activeFile.isFile()) return null;
            JSONObject active = JSON.parseObject(FileUtils.readText(context, activeFile, StandardCharsets.UTF_8.name()));
            return active.getString("version");
        } catch (Exception exception) {
            AppUtils.doException(context, TAG, exception);
            return null;
        }
    }

    /**
     * Returns a JSON array of local profiles, one per distinct pet slug among installed pet
     * widgets whose spritesheet file exists.
     */
    public String getLocalPetdexProfiles() {
        List<JSONObject> result = new ArrayList<>();
        Set<String> petSlugSet = new HashSet<>();

        try {
            List<MagicWidgetModel> items = WidgetDaoImpl.getInstance(context)
                    .queryCommWidgetInfoList("1", "WIDGET_TYPE_PETDEX");
            if (items != null) {
                for (MagicWidgetModel item : items) {
                    PetdexWidgetAttrConfig attr = WidgetCommUtils.getAttrConfig(item.getWidget_attr_json(), PetdexWidgetAttrConfig.class);
                    String slug = attr != null ? attr.getPetSlug() : null;

                    if (!StringUtils.isNotEmpty(slug)) continue;

                    String slugKey = slug.toLowerCase(Locale.ROOT);
                    // Slugs compare case-insensitively, and the first widget with a slug claims it
                    // even if its spritesheet is missing, so a later widget with the same slug is
                    // skipped. An empty array is returned when nothing matches or an exception
                    // occurs.
                    if (!petSlugSet.add(slugKey)) continue;

                    if (StringUtils.isNotEmpty(attr.getFile_path_spritesheet())
                            && new File(attr.getFile_path_spritesheet()).isFile()) {
                        result.add(this.buildLocalProfile(item.getWidget_id(), attr));
                    }
                }
            }
        } catch (Exception exception) {
            AppUtils.doException(context, TAG, exception);
        }
        return JSON.toJSONString(result);
    }

    /**
     * 查找并返回店铺选择的宠物的爬图配置信息
     * @param petSlug 选择的宠物
     * @return 爬图配置信息
     */
    public String getPetdexCatalogProfile(String petSlug) {
        try {
            if (StringUtils.isEmpty(petSlug)) {
                return null;
            }

            // 1. 优先从本地已安装桌宠里找
            List<MagicWidgetModel> localItems = WidgetDaoImpl.getInstance(context)
                    .queryCommWidgetInfoList("1", "WIDGET_TYPE_PETDEX");
            if (localItems != null) {
                for (MagicWidgetModel item : localItems) {
                    PetdexWidgetAttrConfig attr = WidgetCommUtils.getAttrConfig(
                            item.getWidget_attr_json(), PetdexWidgetAttrConfig.class);
                    if (attr == null) {
                        continue;
                    }
                    String slug = attr.getPetSlug();
                    if (!petSlug.equalsIgnoreCase(slug)) {
                        continue;
                    }
                    if (StringUtils.isNotEmpty(attr.getFile_path_spritesheet())
                            && new File(attr.getFile_path_spritesheet()).isFile()) {
                        return this.buildLocalProfile(item.getWidget_id(), attr).toJSONString();
                    }
                }
            }

            // 2. 再从目录缓存里找
            //    使用已缓存的数据查找当前点击的宠物 并返回数据给页面
            List<PetdexPetInfo> catalog = PetdexCacheManager.getFromCache(context);
            if (catalog != null) {
                for (PetdexPetInfo pet : catalog) {
                    if (pet == null) {
                        continue;
                    }
                    if (!petSlug.equalsIgnoreCase(pet.getSlug())) {
                        continue;
                    }
                    if (StringUtils.isNotEmpty(pet.getSpritesheetUrl())) {
                        JSONObject profile = new JSONObject();
                        profile.put("available", Boolean.TRUE);
                        profile.put("widgetId", 0);
                        profile.put("petSlug", pet.getSlug());
                        profile.put("petName", pet.getDisplayName());
                        profile.put("spritesheetUrl", pet.getSpritesheetUrl());
                        profile.put("sourceSpritesheetUrl", pet.getSpritesheetUrl());
                        // The 8 by 9 grid must match the layout that buildLocalProfile and
                        // getPetdexProfile also report.
                        profile.put("columns", 8);
                        profile.put("rows", 9);
                        profile.put("frameCounts", PetdexSpritesheetUtils.FRAME_COUNTS);
                        profile.put("states", PetdexSpritesheetUtils.PET_STATES);
                        return profile.toJSONString();
                    }
                }
            }
        } catch (Exception exception) {
            AppUtils.doException(context, TAG, exception);
        }
        return null;
    }

    private JSONObject buildLocalProfile(int widgetId, PetdexWidgetAttrConfig attr) {
        JSONObject profile = new JSONObject();
        profile.put("available", Boolean.TRUE);
        profile.put("widgetId", widgetId);
        profile.put("petSlug", StringUtils.or(attr.getPetSlug(), ""));
        profile.put("petName", StringUtils.or(attr.getPetCustomName(), StringUtils.or(attr.getPetDisplayName(), "")));
        profile.put("spritesheetUrl", LOCAL_ORIGIN + WIDGET_RESOURCE_PATH + widgetId + "/spritesheet");
        profile.put("sourceSpritesheetUrl", StringUtils.or(attr.getSpritesheetUrl(), ""));
        profile.put("columns", 8);
        profile.put("rows", 9);
        profile.put("frameCounts", PetdexSpritesheetUtils.FRAME_COUNTS);
        profile.put("states", PetdexSpritesheetUtils.PET_STATES);
        profile.put("currentStateIndex", attr.getCurrentStateIndex() != null ? attr.getCurrentStateIndex() : 0);
        return profile;
    }

    /**
     * Always returns JSON with available and widgetId. On failure, reason is WIDGET_NOT_FOUND,
     * SPRITESHEET_NOT_READY or PROFILE_ERROR; on success, the fields are the same as
     * buildLocalProfile.
     */
    public String getPetdexProfile(int widgetId) {
        JSONObject profile = new JSONObject();
        try {
            profile.put("available", Boolean.FALSE);
            profile.put("widgetId", widgetId);

            MagicWidgetModel item = this.getPetdexWidget(widgetId);
            if (item == null) {
                profile.put("reason", "WIDGET_NOT_FOUND");
                return profile.toJSONString();
            }

            PetdexWidgetAttrConfig attr = WidgetCommUtils.getAttrConfig(item.getWidget_attr_json(), PetdexWidgetAttrConfig.class);
            if (attr == null || StringUtils.isEmpty(attr.getFile_path_spritesheet())
                    || !new File(attr.getFile_path_spritesheet()).isFile()) {
                profile.put("reason", "SPRITESHEET_NOT_READY");
                return profile.toJSONString();
            }

            profile.put("available", Boolean.TRUE);
            profile.put("petSlug", StringUtils.or(attr.getPetSlug(), ""));
            profile.put("petName", StringUtils.or(attr.getPetCustomName(), StringUtils.or(attr.getPetDisplayName(), "")));
            profile.put("spritesheetUrl", LOCAL_ORIGIN + WIDGET_RESOURCE_PATH + widgetId + "/spritesheet");
            profile.put("sourceSpritesheetUrl", StringUtils.or(attr.getSpritesheetUrl(), ""));
            profile.put("columns", 8);
            profile.put("rows", 9);
            profile.put("frameCounts", PetdexSpritesheetUtils.FRAME_COUNTS);
            profile.put("states", PetdexSpritesheetUtils.PET_STATES);
            profile.put("currentStateIndex", attr.getCurrentStateIndex() != null ? attr.getCurrentStateIndex() : 0);
            return profile.toJSONString();
        } catch (Exception exception) {
            AppUtils.doException(context, TAG, exception);
            profile.put("reason", "PROFILE_ERROR");
            return profile.toJSONString();
        }
    }

    public void open(int widgetId, String petSlug, String petName) {
        try {
            // Slug and name are url-encoded so spaces or & in a pet name cannot split the query;
            // null values become empty strings.
            String query = "?widgetId=" + widgetId
                    + "&petSlug=" + Uri.encode(StringUtils.or(petSlug, ""))
                    + "&petName=" + Uri.encode(StringUtils.or(petName, ""));
            File activeIndex = this.getPackageFile(this.getActiveVersion(), "index.html");
            // The local page is used only when index.html exists in the active version; otherwise
            // the hosted page receives the same hash route and query.
            String url = activeIndex != null && activeIndex.isFile()
                    ? LOCAL_ORIGIN + LOCAL_PATH + "index.html#/petdex" + query
                    : "https://m.widgets.example/mob/#/petdex" + query;
            context.startActivity(GameWebActivity.createIntent(context, url));
        } catch (Exception exception) {
            AppUtils.doException(context, TAG, exception);
            // The fallback url carries only widgetId, because the failure may have come from
            // building the full query.
            context.startActivity(GameWebActivity.createIntent(context, "https://m.widgets.example/mob/#/petdex?widgetId=" + widgetId));
        }
    }

    /**
     * Returns null for anything it does not own, which lets the WebView load the request normally;
     * that includes other hosts, empty paths, unknown prefixes and missing files.
     */
    public WebResourceResponse openLocalResource(Uri uri) {
        try {
            if (uri == null || !LOCAL_HOST.equals(uri.getHost()) || StringUtils.isEmpty(uri.getPath())) {
                return null;
            }
            if (uri.getPath().startsWith(WIDGET_RESOURCE_PATH)) {
                return this.openWidgetResource(uri.getPath());
            }
            if (!uri.getPath().startsWith(LOCAL_PATH)) {
                return null;
            }

            String relativePath = uri.getPath().substring(LOCAL_PATH.length());
            // Resolution goes through getPackageFile, so a relative path that escapes the version
            // directory yields null.
            File target = this.getPackageFile(this.getActiveVersion(), relativePath);
            if (target == null || !target.isFile()) {
                return null;
            }

            String extension = MimeTypeMap.getFileExtensionFromUrl(target.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // An empty MIME lookup falls back to application/octet-stream.
            if (!StringUtils.isEmpty(mimeType) == false) mimeType = "application/octet-stream";
            InputStream inputStream = new FileInputStream(target);
            // The WebView takes ownership of the stream and reads it after this method returns.
            return new WebResourceResponse(mimeType, this.getEncoding(mimeType), inputStream);
        } catch (Exception exception) {
            AppUtils.printStackTrace(exception);
            return null;
        }
    }

    /**
     * Ids of zero or below are rejected without a query, and rows of any other widget type are
     * treated as not found.
     */
    private MagicWidgetModel getPetdexWidget(int widgetId) {
        if (widgetId <= 0) return null;
        MagicWidgetModel item = WidgetDaoImpl.getInstance(context).queryValidCommWidgetInfoByWid(widgetId);
        return item != null && "WIDGET_TYPE_PETDEX".equals(item.getWidget_type()) ? item : null;
    }

    private WebResourceResponse openWidgetResource(String path) throws Exception {
        // For "/petdex-widget/42/spritesheet" the split gives ["42", "spritesheet"]; any other
        // segment count or last segment is refused.
        String[] parts = path.substring(WIDGET_RESOURCE_PATH.length()).split("/");
        if (2 != parts.length || !"spritesheet".equals(parts[1])) return null;

        int widgetId;
        try {
            widgetId = Integer.parseInt(parts[0]);
        } catch (Exception exception) {
            return null;
        }

        MagicWidgetModel item = this.getPetdexWidget(widgetId);
        if (item == null) return null;

        PetdexWidgetAttrConfig attr = WidgetCommUtils.getAttrConfig(item.getWidget_attr_json(), PetdexWidgetAttrConfig.class);
        if (attr == null || StringUtils.isEmpty(attr.getFile_path_spritesheet())) return null;

        File target = new File(attr.getFile_path_spritesheet());
        if (!target.isFile()) return null;

        String extension = MimeTypeMap.getFileExtensionFromUrl(target.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (StringUtils.isEmpty(mimeType)) {
            mimeType = "image/png";
        }
        InputStream inputStream = new FileInputStream(target);
        // No encoding is passed because the spritesheet is binary image data.
        return new WebResourceResponse(mimeType, null, inputStream);
    }

    /**
     * Both paths are made canonical before the prefix test, so "../active.json" resolves outside
     * the version directory and gets null. The version directory itself also fails the test,
     * because of the required trailing separator.
     */
    private File getPackageFile(String version, String relativePath) throws Exception {
        if (StringUtils.isEmpty(version) || StringUtils.isEmpty(relativePath)) return null;

        File root = new File(this.getPackageRoot(), version).getCanonicalFile();
        File target = new File(root, relativePath).getCanonicalFile();
        return target.getPath().startsWith(root.getPath() + File.separator) ? target : null;
    }

    private File getPackageRoot() {
        return new File(context.getFilesDir(), PACKAGE_DIR);
    }

    /**
     * UTF-8 is declared only for text, JavaScript and JSON types; other types are sent with no
     * charset.
     */
    private String getEncoding(String mimeType) {
        return mimeType.startsWith("text/") || mimeType.contains("javascript") || mimeType.contains("json") ? StandardCharsets.UTF_8.name() : null;
    }

    // ========== CDN 代理 ==========

    /**
     * CDN 代理：OkHttp 同步请求 + 本地缓存
     */
    private static File proxyCacheDir;

    /**
     * 构建请求 CDN 资源时需要携带的 Headers（如 Referer）
     */
    public static Map<String, String> buildAssetHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        if (url.contains("petdex-assets.raillyhugo") || url.contains("petdex.dev") || url.contains("petdex.crafter.run") || url.contains("assets.petdex")) {
            headers.put("Referer", OkHttpUtils.getOriginFromUrl(url));
            headers.put("Origin", "https://petdex.dev");
        } else {
            String origin = OkHttpUtils.getOriginFromUrl(url);
            if (StringUtils.isNotEmpty(origin)) {
                headers.put("Referer", origin);
            }
        }
        return headers;
    }

    /**
     * 根据 URL 计算本地缓存文件
     */
    private static File getProxyCacheFile(Context context, String url) {
        if (proxyCacheDir == null) {
            proxyCacheDir = new File(context.getCacheDir(), "petdex_proxy");
        }
        String md5 = MyTool.getMD5(url);
        if (md5 == null) md5 = String.valueOf(url.hashCode());
        // 保留扩展名
        String urlPath = url;
        int idx = urlPath.indexOf('?');
        if (idx > 0) urlPath = urlPath.substring(0, idx);
        int dotIdx = urlPath.lastIndexOf('.');
        String ext = (dotIdx > 0 && dotIdx > urlPath.lastIndexOf('/'))
                ? urlPath.substring(dotIdx) : ".webp";
        return new File(proxyCacheDir, BatteryDebugLogger.hashedName(md5, ext));
    }

    /**
     * 获取代理资源的 MIME 类型
     */
    private static String guessMimeType(String url) {
        if (url.endsWith(".webp")) return "image/webp";
        if (url.endsWith(".png")) return "image/png";
        if (url.endsWith(".jpg") || url.endsWith(".jpeg")) return "image/jpeg";
        if (url.endsWith(".json")) return "application/json";
        return "image/webp";
    }

    /**
     * 代理 CDN 资源：下载 + 缓存 + 返回 WebResourceResponse
     *
     * - 缓存：本地文件，命中时直接返回
     *
     * @param context  Application context
     * @param url      原始 CDN URL
     * @return WebResourceResponse，失败返回 null
     */
    public static WebResourceResponse proxyPetdexAsset(Context context, String url) {
        try {
            File cacheFile = getProxyCacheFile(context, url);

            // 缓存命中
            if (cacheFile.isFile() && cacheFile.length() > 0) {
                InputStream stream = new FileInputStream(cacheFile);
                return new WebResourceResponse(guessMimeType(url), null, stream);
            }

            // OkHttp 下载注入 Referer
            Map<String, String> headers = buildAssetHeaders(url);

            Response response = OkHttpUtils.getInstance().sendGetRequest(url, headers);

            if (!response.isSuccessful() || response.body() == null) {
                MyTool.printLog("PetdexProxy", "proxyPetdexAsset HTTP failed: " + url + " code=" + response.code());
                response.close();
                return null;
            }

            // 写入缓存文件
            File dir = cacheFile.getParentFile();
            // The cache directory is created on first write, since getProxyCacheFile only builds
            // the path.
            if (dir != null && !dir.exists()) dir.mkdirs();

            try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(cacheFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // A partial file is deleted so that a failed copy is never served later as a cache
                // hit.
                cacheFile.delete();
                throw e;
            }
            response.close(); //关闭网络连接

            // The response is served from the written file rather than from the network body,
            // which was already consumed by the copy.
            InputStream retStream = new FileInputStream(cacheFile);
            return new WebResourceResponse(guessMimeType(url), null, retStream);
        } catch (Exception e) {
            BatteryDebugLogger.logException(e, new StringBuilder(LogUtils.concat("proxyPetdexAsset exception: ", url, " → ")), "PetdexProxy");
            return null;
        }
    }

}
