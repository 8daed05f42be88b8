/*
 * Looks up installed-app details by package name through a single PackageManager: labels, icons,
 * version codes, the system flag, launch intents and matching activities. The PackageManager is
 * either injected or taken from the application context, which is the only context the instance
 * keeps. Most lookups that fail are logged or ignored and end as null, -1, false or a
 * caller-supplied default. The unresolved-app string resource serves as the default name. Labels
 * can be cached in a lazily created map owned by the instance.
 */
package com.sun.idea.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.sun.appusage.model.AppUsageItemData;
import com.sun.quickpay.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtils {
    private final Context context;
    private final PackageManager pm;
    private Map<String, String> appNameMap;

    public PackageUtils(Context context) {
        this(context, null);
    }

    public PackageUtils(Context context, PackageManager pm) {
        // Only the application context is stored, so an Activity passed in is not retained.
        this.context = context.getApplicationContext();
        if (pm == null) {
            pm = this.context.getPackageManager();
        }
        this.pm = pm;
    }

    /**
     * 包名获取app名字(获取不到,则返回def)
     */
    public String getAppName(String packageName, String def) {
        PackageItemInfo ai = getApplicationInfo(packageName);
        if (ai != null) {
            // loadLabel can fall back to the package name itself when the app sets no label.
            return ai.loadLabel(pm).toString();
        }
        return def;
    }

    /**
     * 获取应用名称-缓存
     */
    public String getAppNameCache(String packageName, String def) {
        Map<String, String> map = getAppNameMap();
        // The first result is cached, including the default when the package was not found. A
        // later install or a different def is therefore not seen for the lifetime of this
        // instance. containsKey also lets a cached null be reused.
        if (map.containsKey(packageName)) {
            return map.get(packageName);
        }
        String appName = getAppName(packageName, def);
        map.put(packageName, appName);
        return appName;
    }

    public Map<String, String> getAppNameMap() {
        Map<String, String> map = appNameMap;
        if (map == null) {
            map = new HashMap<>();
            appNameMap = map;
        }
        return map;
    }

    /**
     * Flags 0 requests basic info only. An unknown package raises NameNotFoundException, which is
     * logged and turned into null.
     */
    public ApplicationInfo getApplicationInfo(String packageName) {
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            return ai;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    public AppUsageItemData getIconName(AppUsageItemData item, String mPackageName) {
        if (item == null) item = new AppUsageItemData();
        if (item.mPackageName == null) item.mPackageName = mPackageName;
        try {
            PackageItemInfo appinfo = getApplicationInfo(mPackageName);
            // Only fields that are still empty or null are filled, so values already in the item
            // are kept. When the lookup fails, appinfo is null and this call throws; the empty
            // catch then leaves name and icon as they were.
            if (StringUtils.isEmpty(item.mName)) item.mName = appinfo.loadLabel(pm).toString();
            if (item.mDrawable == null) item.mDrawable = appinfo.loadIcon(pm);
        } catch (Exception e) {
        }
        // The name falls back to the resource text only when it is still null.
        if (item.mName == null) item.mName = context.getString(R.string.unstalled_app);
        return item;
    }

    public AppUsageItemData getIconName(String mPackageName) {
        return getIconName(null, mPackageName);
    }

    public Intent getLaunchIntent(String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }

    public PackageManager getPm() {
        return pm;
    }

    public long getVersionCode(String packageName) {
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // From API 28 the long version code is used, which also carries the major version in
            // its upper 32 bits; older releases return the int field. -1 means the package could
            // not be read.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : pi.versionCode;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return -1;
    }

    /**
     * 判断是否为系统包
     */
    public boolean isSystemApp(String packageName) {
        ApplicationInfo appInfo = getApplicationInfo(packageName);
        // Tests the FLAG_SYSTEM bit; an unknown package gives false.
        return appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public Drawable loadIcon(String packageName) {
        try {
            PackageItemInfo applicationInfo = getApplicationInfo(packageName);
            if (applicationInfo != null) {
                return applicationInfo.loadIcon(pm);
            }
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap loadIconBitmap(String packageName, boolean circle) {
        Drawable drawable = loadIcon(packageName);
        if (drawable != null) {
            return BitmapUtil.drawableToBitmap(drawable, circle);
        }
        return null;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        // MATCH_ALL also returns activities that are not marked as default.
        return pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
    }

    public ResolveInfo queryIntentActivity(Intent intent) {
        List<ResolveInfo> list = queryIntentActivities(intent);
        if (list != null && !list.isEmpty()) {
            // Takes the first entry in the order PackageManager returns, or null when nothing
            // matches.
            return list.get(0);
        }
        return null;
    }
    /**
     * 包名获取app名字(获取不到,则返回未安装提示)
     */
    public String getAppName(String packageName) {
        return getAppName(packageName, context.getString(R.string.unstalled_app));
    }

}
