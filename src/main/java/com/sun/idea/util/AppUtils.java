/*
 * Static Android helpers, grouped by the system service or widget each one wraps: launching
 * intents and settings pages, device and locale queries, permission checks, keyboard control, view
 * visibility with fades, text and color setters, and color and size calculations. Every method is
 * static and the class keeps no mutable state, so calls can come in any order. Failures in the
 * package, system-property and settings calls are caught and passed to printStackTrace, whose body
 * is empty, so those errors go silent unless the catch block also calls MyTool. Some paths, such
 * as hideAnimation and setViewVisibilityAnim, call setViewVisibility, showAnimation and
 * hideAnimation in this class.
 */
package com.sun.idea.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.quickpay.ViewActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;


public class AppUtils {

    /**
     * Log tag that hiddenBackgroundTask, restartApp and shareLink pass to MyTool.
     */
    private static final String TAG = "AppUtils";

    /**
     * 清flag
     */
    public static int clearFlag(int flags, int flag) {
        // Clears only the bits that are set in flag and keeps all other bits, e.g. flags 0b1011
        // with flag 0b0010 gives 0b1001.
        return flags & (~flag);
    }

    /**
     * 显示输入法
     */
    public static void showSoftInput2(Activity activity, EditText et) {
        // Delegates to showSoftInputNow, which does nothing for a null or finishing activity and
        // shows the keyboard with no delay.
        showSoftInputNow(activity, et);
    }

    public static void doException(Context context, String tag, Throwable e) {
        MyTool.doException(context, tag, e);
    }

    public static void doExceptionSave(Context context, String tag, Throwable e) {
        MyTool.saveExceptionLog(context, tag, e);
    }

    /**
     * 获取新的 Alpha颜色
     */
    public static int getAlphaColor (int color, float alpha) {
        // Scales only the existing alpha channel and keeps RGB unchanged; the int cast truncates,
        // e.g. alpha 255 times 0.5 gives 127, not 128.
        return Color.argb((int) (Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 动画插补器
     */
    public static Interpolator getAnimationInterpolator (String key) {
        // Keys are matched case-sensitively, and an unknown or null key falls through to null, so
        // callers must handle a missing interpolator.
        if ("A".equals(key)) {
            return new AccelerateInterpolator();

        } else if ("AD".equals(key)) {
            return new AccelerateDecelerateInterpolator();

        } else if ("L".equals(key)) {
            return new LinearInterpolator();
        
        } else if ("P".equals(key)) {
            // A path from (0,0) straight to (1,1) makes this PathInterpolator behave the same as a
            // linear one.
            Path mPath = new Path();
            mPath.lineTo(1, 1);
            return new PathInterpolator(mPath);

        } else if ("O".equals(key)) {
            return new OvershootInterpolator();

        } else if ("B".equals(key)) {
            return new BounceInterpolator();

        } else if ("AO".equals(key)) {
            return new AnticipateOvershootInterpolator();

        } else if ("AT".equals(key)) {
            return new AnticipateInterpolator();
        }
        return null;
    }
    
    /**
     * app 跳转
     * 数据和 action 跳转
     */
    public static Intent getAppIntent(Context context, String pkg, String action) {
        Intent intent = null;

        //短码 跳转
        if (action != null && (action.contains("888=") || action.contains("666="))) {
            intent = new Intent(context, ViewActivity.class);
            intent.setData(Uri.parse(getShortScheme(action)));
            // NEW_TASK lets the intent be started from a non-Activity context such as a service or
            // widget.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        try {
            // The launch intent is null when the package has no launcher activity; an exception is
            // only swallowed, so both cases end in the fallback below.
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        } catch (Exception e) {
            printStackTrace(e);
        }

        // 没有启动 Intent 时直接指定组件
        if (intent == null) {

            // Without a launch intent an explicit component is built from pkg and action, with
            // action taken as the activity class name; with a null action the intent has no
            // component.
            intent = new Intent(Intent.ACTION_VIEW);
            if (action != null) intent.setComponent(new ComponentName(pkg, action));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else if (intent.getComponent() == null || (action != null && !action.equalsIgnoreCase(intent.getComponent().getClassName()))) {
            intent.setComponent(new ComponentName(pkg, action));
        }

        return intent;
    }

    /**
     * 获取应用名称
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null when the package is not installed or its label cannot be read.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return packageManager.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            printStackTrace(e);
            return null;
        }
    }

    /**
     * 获取app版本
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            printStackTrace(e);
            // Falls back to the string "1.0" if package info cannot be read.
            return "1.0";
        }
    }

    /**
     * 获取app版本号
     */
    public static long getAppVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long code also carries the major part; older levels only have the
            // int versionCode, which is widened. Returns 0 on failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return pi.getLongVersionCode();
            return pi.versionCode;
        } catch (Exception e) {
            printStackTrace(e);
            return 0;
        }
    }

    /**
     * 获取电池电量
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (null == bm) return 0;
        // The capacity property is a percentage from 0 to 100; 0 is also returned when the battery
        // service is missing.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * CPU 品牌
     */
    public static String getCpuBrand() {
        // matches tests the whole string, e.g. "mt6765" matches mt[0-9]* but "qcom-x" does not
        // match "qcom"; kirin and exynos use contains and so match anywhere in the string.
        String hard = Build.HARDWARE.toLowerCase(Locale.getDefault());
        if (hard.matches("qcom")) return "Qualcomm";
        if (hard.matches("mt[0-9]*")) return "MediaTek";
        if (hard.contains("kirin")) return "Kirin";
        if (hard.contains("exynos")) return "Exynos";
        if (hard.matches("sp[0-9]*")) return "MediaTek";
        // Any hardware name not matched above is reported as the default brand.
        return "Qualcomm";
    }

    /**
     * 数据中获取字符串
     */
    public static String getDataParam(Intent intent, String key) {
        if (null == intent || null == intent.getData() || null == key) return null;
        // Reads a query parameter from the intent's data URI; null intent, data or key, or a
        // missing parameter, gives null.
        return intent.getData().getQueryParameter(key);
    }

    /**
     * 屏幕高度
     */
    public static int getDisplayHeight (Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕分辨率
     */
    public static Point getDisplayMetrics (Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height come from the current resource display metrics, so they swap when the
        // orientation changes.
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 屏幕宽度
     */
    public static int getDisplayWidth (Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取鸿蒙系统版本号
     */
    public static String getHarmonyVersion() {
        // Reads a system property by reflection through getProp; an empty result or a failure
        // gives an empty string.
        return getProp("hw_sc.build.platform.version", "");
    }

    /**
     * 获取id name
     */
    public static String getIdName (Context context, int id) {
        try {
            // Returns only the entry part of the resource name, without package or type; an
            // unknown id throws and ends as null.
            return context.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            printStackTrace(e);
        }
        return null;
    }

    /**
     * 手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 手机品牌
     */
    public static String getPhoneBrandZh() {
        // The lower-cased brand is tested by substring in fixed order and the first match wins, so
        // a brand string holding two keys maps to the earlier check; a brand matching none is
        // returned unchanged from Build.BRAND.
        String phone = getPhoneBrand().toLowerCase(Locale.getDefault());
        if (phone.contains("xiaomi")) {
            return "小米";
            
        } else if (phone.contains("redmi")) {
            return "红米";

        } else if (phone.contains("huawei")) {
            return "华为";

        } else if (phone.contains("honor")) {
            return "荣耀";
        }
        
        if (phone.contains("meizu")) {
            return "魅族";

        } else if (phone.contains("sony")) {
            return "索尼";
            
        } else if (phone.contains("samsung")) {
            return "三星";
            
        } else if (phone.contains("lg")) {
            return "LG";
        } else if (phone.contains("lemobile")) {
            return "乐视";

        } else if (phone.contains("lenovo")) {
            return "联想";
            
        } else if (phone.contains("moto")) {
            return "摩托罗拉";
            
        } else if (phone.contains("coolpad")) {
            return "酷派";
            
        } else if (phone.contains("zte")) {
            return "中兴";
            
        } else if (phone.contains("oneplus")) {
            return "一加";
        }

        return getPhoneBrand();
    }

    /**
     * 手机厂商
     */
    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取属性
     */
    private static String getProp(String key, String defValue) {
        String value = defValue;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure, including a missing class or method, yields defValue.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            value = (String) (get.invoke(c, key));
            // An empty property string is treated the same as missing and replaced by defValue.
            if (StringUtils.isEmpty(value)) value = defValue;

        } catch (Throwable e) {
            printStackTrace(e);
            value = defValue;
        }
        return value;
    }

    /**
     * 短码跳转
     */
    public static String getShortScheme(String code) {
        // The short code is appended as is, without URL encoding.
        return "magicwidget://shortcut?code=" + code;
    }

    /**
     * 文件大小
     */
    public static String getStorageUnit(float fileSize) {
        // Uses the binary step of 1024 between units.
        return getStorageUnit(fileSize, 1024);
    }

    /**
     * 文件大小
     */
    public static String getStorageUnit(float fileSize, long item) {
        int index = 0;
        // A non-positive step would loop forever or divide wrongly, so it is replaced by 1024.
        if (item <= 0) item = 1024;
        // The strict greater-than means 1024 stays "1024.00 B"; 1536000 with step 1024 goes to
        // 1500 KB, then 1.46 MB, and stops because 1.46 is not above 1024. index stops at 4, so
        // larger sizes stay in TB.
        while (fileSize > item && index < 4) {
            fileSize /= item;
            index++;
        }
        return String.format(Locale.getDefault(), "%.2f %s", fileSize, new String[]{"B", "KB", "MB", "GB", "TB"}[index]);
    }

    /**
     * 取文字
     */
    public static String getString(TextView textView) {
        // Never returns null: a null view or null text gives an empty string.
        return textView != null && textView.getText() != null ? textView.getText().toString() : "";
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion () {
        try {
            // Any failure while probing the vendor OS is ignored, and an empty vendor version also
            // falls back to the Android release string.
            if (isHarmonyOs()) {
                String version = getHarmonyVersion();
                if (StringUtils.isNotEmpty(version)) return "Harmony " + version;
            }
        } catch (Exception ignored) {
        }

        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 线程id
     */
    public static long getThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * 获取 view 宽度
     */
    public static int getViewWidth(View view) {
        if (view != null) {
            // Takes the size measured by ViewUtils; a null point or a width of zero or less, e.g.
            // before layout, gives 0.
            Point point = ViewUtils.getInstance().getSize(view);
            if (point != null && point.x > 0) return point.x;
        }
        return 0;
    }

    /**
     * 启动应用详情页
     */
    public static void goAppDetailSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI for this app opens its own details page in system settings.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * 跳转 更新
     */
    public static void goAppUpdatePage(Context context) {
        try {
            // 应用 包名
            String packageName = context.getPackageName();
            // Opens the store listing for this app's package; if no activity can handle the market
            // URI, the catch opens a web download page through MyTool instead.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            printStackTrace(e);
            MyTool.openSunWeb(context, "https://api.app.example/magical-server/app/redirect?url=downloadMagicWidget", true);
        }
    }

    /**
     * intent 需要动画
     */
    public static final void goIntent(Context context, Intent data, Intent intent) {
        // 设置动画
        if (null != intent) {
            // Copies extras and source bounds from the triggering intent into the intent being
            // started; data must not be null, while intent may be.
            if (intent.getExtras() != null) data.putExtras(intent.getExtras());
            if (intent.getSourceBounds() != null) data.setSourceBounds(intent.getSourceBounds());
        }
        context.startActivity(data);
    }

    /**
     * 跳转 悬浮窗权限设置
     */
    public static boolean goOverlayWindowSetting(Context context) {
        try {
            // First tries the overlay permission page for this package; if that start throws, it
            // falls back to the general overlay settings list. Returns true if either start
            // succeeds.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            printStackTrace(e);
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                context.startActivity(intent);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 后台任务不显示
     */
    public static void hiddenBackgroundTask(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            // Only this app's own tasks are returned; each one is marked excluded from the recents
            // list.
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null && !appTasks.isEmpty()) {
                MyTool.printLog(TAG, "----------------appTasks：" + appTasks.size());
                for (ActivityManager.AppTask appTask : appTasks) appTask.setExcludeFromRecents(true);
            }

        } catch (Exception e) {
            printStackTrace(e);
            // Besides the silent printStackTrace, the failure is saved to the exception log so it
            // is not lost.
            MyTool.saveExceptionLog(context, "hiddenBackgroundTask", e);
        }
    }

    /**
     * 隐藏动画
     */
    public static void hideAnimation(final View view, long duration) {
        // A view that is already GONE is left as is; an INVISIBLE view still runs the fade.
        if (view == null || view.getVisibility() == View.GONE) return;
        // Durations of 10 ms or less skip the animation and hide at once.
        if (duration <= 10) {
            AppUtils.setViewVisibility(view, false);
            return;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AppUtils.setViewVisibility(view, false);
                // Alpha is reset to 1 after hiding, so a later plain setVisibility(VISIBLE) does
                // not show a fully transparent view.
                view.setAlpha(1.0f);
            }
        });
        animator.start();
    }

    /**
     * 隐藏输入法
     */
    public static void hideSoftInput(Context context, EditText et) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (et != null) {
            // HIDE_NOT_ALWAYS keeps the keyboard open if the user forced it open explicitly.
            inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (context instanceof Activity) {
            // Without an EditText the activity's decor view supplies the window token.
            View decorView = ((Activity) context).getWindow().getDecorView();
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 充电中
     */
    public static boolean isBatteryCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast only returns the last
        // battery intent and registers nothing, so nothing needs to be unregistered.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        if (batteryStatus != null) {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            // Counts as charging when the status says so or when any power source is plugged, so a
            // full battery that is still plugged in also returns true.
            return isCharging || chargePlug != 0;
        }
        return false;
    }

    /**
     * 中国
     */
    public static boolean isChina() {
        Locale height = Locale.getDefault();
        String country = height.getCountry();
        // Compares the default locale's region case-insensitively against four region codes; the
        // language is not checked.
        return "CN".equalsIgnoreCase(country) ||
                "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) || 
                "MO".equalsIgnoreCase(country);
    }

    /**
     * 是中文
     */
    public static boolean isChinese() {
        Locale height = Locale.getDefault();
        String language = height.getLanguage();
        String country  = StringUtils.toUpperCase(height.getCountry());
        // True for the "zh" language in any region, or for one of the four regions in any
        // language.
        return "zh".equals(language) ||
                "CN".equals(country) || "TW".equals(country) || 
                "HK".equals(country) || "MO".equals(country);
    }

    /**
     * 是鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        try {
            // Probes a vendor build class by reflection; on devices without it the Throwable catch
            // returns false, and the OS brand string is compared ignoring case.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 显示键盘
     */
    public static boolean isKeyboardShowing(Activity activity) {
        // 获取主布局的根视图
        View rootView = activity.findViewById(android.R.id.content);
        // 如果找不到根视图，则直接返回false
        if (rootView == null) return false;

        // 获取窗口在屏幕上的可见区域
        Rect rect = new Rect();
        // The visible frame excludes the area covered by the soft keyboard, so its bottom moves up
        // when the keyboard opens.
        rootView.getWindowVisibleDisplayFrame(rect);

        // 获取根视图的总高度
        int screenHeight = rootView.getHeight();

        // 总高度减去可见区域底部，得到的是键盘的高度
        int keypadHeight = screenHeight - rect.bottom;

        // Example: a root height of 2000 and a visible bottom of 1200 give 800, which is above 300
        // (15 percent), so the keyboard counts as showing.
        return keypadHeight > screenHeight * 0.15; // 这里假设键盘高度至少占屏幕高度的15%才算显示
    }

    /**
     * 是夜间模式
     */
    public static boolean isNightMode(Context context) {
        // MyTool supplies the night-mode value, which is compared against the platform's
        // UI_MODE_NIGHT_YES constant.
        return MyTool.getNightMode(context) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 是否有悬浮窗权限
     */
    public static boolean isOverlayWindow(Context context) {
        // Checks whether this app may draw overlay windows; goOverlayWindowSetting opens the page
        // where the user can grant this.
        return Settings.canDrawOverlays(context);
    }

    /**
     * 是 PAD
     */
    public static boolean isPad() {
        boolean is = false;
        try {
            // Looks only at the ro.build.characteristics property read through SuperExecTool; any
            // other value, null, or a failure gives false.
            String characteristics = SuperExecTool.getProp("ro.build.characteristics");
            if (characteristics != null && characteristics.equalsIgnoreCase("tablet")) is = true;
        } catch (Exception e) {
            printStackTrace(e);
        }

        return is;
    }

    /**
     * 所有权限是否都有了
     */
    public static boolean isPermission(Context context, String[] permissions) {
        // A null array counts as all granted; an empty array skips the loop and also returns true.
        if (permissions == null) return true;
        
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 权限
     */
    public static boolean isPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有任一权限
     */
    public static boolean isPermissionAny(Context context, String[] permissions) {
        // Null or empty input returns true, as if a permission were held; otherwise true as soon
        // as one permission is granted.
        if (permissions == null || permissions.length == 0) return true;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    /**
     * 屏幕处于横屏状态
     */
    public static boolean isScreenHorizontal(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 屏幕 点亮
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null == pm) return false;

        // isInteractive reports whether the device is awake for user interaction, which is how
        // "screen on" is read here.
        return pm.isInteractive();
    }

    /**
     * 是否服务运行
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The service list is checked for an entry whose package is this app's package and
            // whose class name equals serviceClass's name.
            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            if (ListUtils.isEmpty(serviceInfos)) return false;

            String packageName = context.getPackageName();
            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if (Objects.equals(packageName, info.service.getPackageName())
                        && serviceClass.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
        return false;
    }

    /**
     * 是否服务运行
     */
    public static boolean isServiceRunning(Context context, ComponentName com) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceInfos = am.getRunningServices(Integer.MAX_VALUE);
            if (ListUtils.isEmpty(serviceInfos)) return false;

            // A match also needs the same process id as the caller, so this service running in
            // another process of the app returns false.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                if (info.service.equals(com) && info.pid == pid) {
                    return true;
                }
            }
        } catch (Exception e) {
            printStackTrace(e);
        }
        return false;
    }

    /**
     * 可以显示
     */
    public static final boolean isShow (View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 是平板设备
     */
    public static boolean isTabletDevice(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A tablet here is a device with no telephony radio and a screen size bucket of at least
        // XLARGE; the masked screenLayout bits give the size bucket.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                && Configuration.SCREENLAYOUT_SIZE_XLARGE <= (context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK)) {
            return true;
        }
        return false;
    }

    /**
     * 是解锁状态
     */
    public static boolean isUnLock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (null == keyguardManager) return false;
        // Returns false only when the keyguard is both locked and in restricted input mode; if
        // either check is false the device counts as unlocked.
        return !keyguardManager.isKeyguardLocked() || !keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 显示 键盘
     */
    private static void showSoftInputNow(Activity activity, EditText et) {
        if (activity != null && !activity.isFinishing()) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request that the input method may decline, e.g. if the
            // EditText does not have focus.
            inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 加载图片
     */
    public static final void loadImageView(ImageView view, String url) {
        if (view != null && StringUtils.isNotEmpty(url)) {
            // Null views and null or empty URLs are skipped; Glide binds the request to the view's
            // lifecycle.
            Glide.with(view).load(url).into(view);
        }
    }

    /**
     * 更深一层的颜色
     */
    public static final int makeDarkColor(int color) {
        // The array holds L, a and b values from the LAB conversion, despite its name; only L (0
        // to 100) is changed.
        double[] hsl = new double[3];
        ColorUtils.colorToLAB(color, hsl);
        Double value = Math.min(110 - hsl[0], 100);
        // The new lightness is 110 minus L, capped at 100, and is used only if it is darker: L 70
        // becomes 40, while L 30 (value 80) stays unchanged.
        if (value < hsl[0]) {
            hsl[0] = value;
            return ColorUtils.LABToColor(hsl[0], hsl[1], hsl[2]);
        }
        return color;
    }

    /**
     * 更淡一层的颜色
     */
    public static final int makeLightColor(int color) {
        double[] hsl = new double[3];
        ColorUtils.colorToLAB(color, hsl);
        Double value = Math.min(110 - hsl[0], 100.0);
        // Mirrors makeDarkColor: the value is used only if it is lighter, e.g. L 30 becomes 80,
        // and L 55 or above is left unchanged.
        if (value > hsl[0]) {
            hsl[0] = value;
            return ColorUtils.LABToColor(hsl[0], hsl[1], hsl[2]);
        }
        return color;
    }

    /**
     * 输出 Extras
     */
    public static void printExtras(String tag, Bundle extras) {
        if (null == extras) {
            MyTool.printLog(tag, "printExtras---->extras is null");
            return;
        }
        for (String key : extras.keySet()) {
            // Logs every extra as key and value; Bundle.get renders each value through string
            // concatenation.
            MyTool.printLog(tag, "printExtras:" + key + "=========" + extras.get(key));
        }
    }

    /**
     * 权限请求
     */
    public static int requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        List<String> list = new ArrayList<>();
        int count = 0;
        // Sorts permissions into granted, which are only counted, and missing, which are collected
        // for one request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            } else {
                count++;
            }
        }
        if (!list.isEmpty()) {
            // The request is asynchronous: results arrive later in the activity's permission
            // callback with the same requestCode.
            ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), requestCode);
        }
        // Returns how many permissions were already granted, not how many were requested; e.g. 3
        // permissions with 1 granted returns 1 and asks for 2.
        return count;
    }

    /**
     * 权限请求
     */
    public static int requestPermissions(Activity activity, int requestCode, String[] permissions) {
        List<String> list = new ArrayList<>();
        int count = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            } else {
                count++;
            }
        }
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(activity, list.toArray(new String[0]), requestCode);
        }
        return count;
    }

    /**
     * 重新加载 Activity
     */
    public static void restartActivity(Activity activity, boolean gapLess) {
        if (null == activity) return;

        // The original intent is read before finish, so the restarted activity gets the same
        // action, data and extras.
        Intent intent = activity.getIntent();

        // 销毁activity,并重新启动
        if (!activity.isFinishing()) activity.finish();

        // When not gapless, both the closing and the opening transitions are suppressed, so the
        // activity seems to reload in place.
        if (!gapLess) {
            activity.overridePendingTransition(0, 0);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            activity.overridePendingTransition(0, 0);
        }

        activity.startActivity(intent);
    }

    /**
     * 按类名启动 Activity
     */
    public static boolean restartActivity(Activity activity, String className) {
        try {
            // CLEAR_TOP brings an existing instance of the named activity to the top and removes
            // the activities above it; a class that cannot be resolved is caught and returns
            // false.
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(activity, className))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            printStackTrace(e);
            return false;
        }
    }

    /**
     * 重启app
     */
    public static void restartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (null == packageManager) {
            MyTool.printLog(TAG, "null == packageManager");
            return;
        }

        // Without a launch intent nothing happens and the process keeps running.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The start request is sent before the process is killed, so the system relaunches the
            // app after this process exits.
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 保存异常日志
     */
    public static void savePrintException(Context context, String msg, Throwable e) {
        if (null != e) {
            printStackTrace(e);
            // Unlike the two-argument overload, this one also passes a caller-supplied message as
            // the log tag.
            MyTool.saveExceptionLog(context, msg, e);
        }
    }

    /**
     * 保存异常日志
     */
    public static void savePrintException(Context context, Throwable e) {
        if (null != e) {
            // Saves with an empty tag; a null throwable is ignored.
            MyTool.saveExceptionLog(context, "", e);
        }
    }

    /**
     * 设置 ComponentName 可用性
     */
    public static void setComponentEnable (Context context, ComponentName componentName, boolean enable) {
        // Sets an explicit enabled or disabled state, so the manifest default no longer applies
        // afterwards.
        int state = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        PackageManager packageManager = context.getPackageManager();

        //PackageManager.DONT_KILL_APP 不杀死进程，杀死会导致app关闭
        packageManager.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
    }

    /**
     * 设置 文字
     */
    public static void setEditText(EditText imageView, String value) {
        if (imageView != null && value != null) {
            imageView.setText(value);
            // Moves the cursor to the end of the new text; a null value leaves the field
            // unchanged.
            imageView.setSelection(value.length());
        }
    }

    /**
     * 设置 时钟格式
     */
    public static void setFormatHour(TextClock textClock, String format) {
        if (textClock != null && format != null) {
            // Setting the same pattern for both modes makes the clock ignore the system's
            // 12/24-hour preference.
            textClock.setFormat12Hour(format);
            textClock.setFormat24Hour(format);
        }
    }

    /**
     * 设置 ImageView 颜色
     */
    public static void setImageViewColor(ImageView imageView, int color) {
        if (imageView != null) {
            // setColorFilter tints the drawable with the given color, using the platform default
            // blend mode.
            imageView.setColorFilter(color);
        }
    }

    /**
     * 设置 ImageView 图片最大size
     */
    public static final void setImageViewMax(ImageView view, int max) {
        if (view != null) {
            // Max width and height only limit a view that adjusts its bounds; the same limit is
            // set for both sides.
            view.setMaxHeight(max);
            view.setMaxWidth(max);
        }
    }

    /**
     * 设置 文字
     */
    public static void setText(TextView tv, String txt) {
        if (tv != null) {
            // A null string is written as empty text, clearing the view rather than leaving old
            // text.
            tv.setText(txt == null ? "" : txt);
        }
    }

    /**
     * 设置 文字资源
     */
    public static void setText(TextView tv, int resId) {
        if (tv != null) {
            tv.setText(resId);
        }
    }

    /**
     * 设置 textview 颜色
     */
    public static void setTextViewColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * 设置文字大小
     */
    public static final void setTextViewSize(TextView view, int size) {
        if (view != null) {
            // Size is taken as scaled pixels, so it follows the user's font-size setting.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 设置文字大小
     */
    public static final void setTextViewSize(TextView view, float size) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 给textview底部加一下划线
     */
    public static void setUnderline(TextView text) {
        // isFlag skips views that are already underlined; the new flags keep every existing paint
        // flag and add underline.
        if (text != null && !isFlag(text.getPaintFlags(), Paint.UNDERLINE_TEXT_FLAG)) {
            text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | text.getPaintFlags());
            text.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    /**
     * 设置字体颜色
     */
    public static void setViewColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    /**
     * 设置view显示隐藏带动画
     */
    public static final void setViewGroupVisibilityAnim(ViewGroup viewGroup, boolean visible) {
        if (viewGroup != null) {
            // The layout animation runs only when showing; hiding switches straight to GONE.
            if (visible) viewGroup.startLayoutAnimation();

            viewGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置view显示隐藏
     */
    public static void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置 动画显示
     */
    public static void setViewVisibilityAnim (View view, boolean visible) {
		if (visible) {
			// Both directions use a fixed 1000 ms fade through showAnimation and hideAnimation.
			showAnimation(view, 1000);
		} else {
			hideAnimation(view, 1000);
		}
    }

    /**
     * 分享 连接
     */
    public static void shareLink(Context context, String url, String title, String dialogTitle) {
        try {
            // 弹出底部的 Dialog 信息
            if (context != null && !StringUtils.isEmpty(url)) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The URL is sent as plain text, with title filled into both the title and the
                // subject extras.
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);// 这是要分享的文本
                sendIntent.putExtra(Intent.EXTRA_TITLE, title);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                Intent shareIntent = Intent.createChooser(sendIntent, dialogTitle);
                // Starting an activity from a non-Activity context needs NEW_TASK, so the flag is
                // added only then.
                if (!(context instanceof Activity)) shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * 显示动画
     */
    public static void showAnimation(View view, int duration) {
        if (view == null) return;
        // Durations of 10 ms or less skip the fade and show at once.
        if (duration <= 10) {
            AppUtils.setViewVisibility(view, true);
            return;
        }

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        view.startAnimation(animation);
        // Visibility is set right after the fade starts; the view animation only changes drawing,
        // so the view is laid out as visible at once.
        AppUtils.setViewVisibility(view, true);
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(Activity activity, EditText et, boolean showTop) {
        if (et != null) {
            int position = et.getSelectionEnd();
            // The cursor moves to the end when showTop is set or when there is no selection.
            if (showTop || position == -1) {
                et.setSelection(et.length());
            }

            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();

            // The keyboard request is posted 130 ms later, so the focus request above can take
            // effect first; activity must not be null by then.
            et.postDelayed(() -> ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, InputMethodManager.SHOW_IMPLICIT), 130);
        }
    }

    /**
     * Shows the keyboard with no delay after requesting focus; et must not be null, and the
     * request can be declined if focus has not settled.
     */
    public static void showSoftInputFast(EditText et) {
        // 请求获得焦点
        et.requestFocus();

        Context context = et.getContext();
        if (context == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 显示 隐藏 组件
     */
    public static void toggleComponent (PackageManager packageManager, ComponentName componentName) {
        try {
            // Disabling and then enabling leaves the component enabled; DONT_KILL_APP keeps this
            // process alive across both changes.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    /**
     * 不输出堆栈信息
     */
    public static void printStackTrace(Throwable e) {
    }

    /**
     * 是否包含flag
     */
    public static boolean isFlag(int flags, int flag) {
        // True if any bit of flag is set in flags, not necessarily all of them when flag has
        // several bits.
        return (flags & flag) != 0;
    }
}
