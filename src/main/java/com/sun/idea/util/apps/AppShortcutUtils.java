package com.sun.idea.util.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.activity.app.AppInfoBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppShortcutUtils {
    private final String TAG = "AppShortcutUtils";

    private final PackageManager packageManager;

    /**
     * Upper bound on the events readXmlIndex reads at each nesting level.
     */
    private final int maxCount = 4096;

    public AppShortcutUtils(Context context){
        packageManager = context.getApplicationContext().getPackageManager();
    }

    public List<AppInfoBean> getShortcutList() {
        List<AppInfoBean> shortcutList = new ArrayList<>();
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // GET_META_DATA is needed so that activityInfo.metaData is filled in for parseShortcut
            // to check.
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            for (ResolveInfo info : list) {
                shortcutList.addAll(parseShortcut(packageManager, info));
            }
        } catch (Exception e) {
            // An error here keeps the shortcuts gathered from earlier activities.
            AppUtils.printStackTrace(e);
        }
        return shortcutList;
    }

    /**
     * Returns an empty list when the activity declares no shortcuts meta-data, the XML cannot be
     * loaded, or anything throws.
     */
    public List<AppInfoBean> parseShortcut(PackageManager packageManager, ResolveInfo activityInfoObject) {
        try {
            ActivityInfo activityInfo = activityInfoObject.activityInfo;
            if (activityInfo.metaData != null && activityInfo.metaData.containsKey("android.app.shortcuts")) {
                XmlResourceParser parser = activityInfo.loadXmlMetaData(packageManager, "android.app.shortcuts");
                try {
                    if (parser == null) {
                        return new ArrayList<>();
                    }
                    // Shortcut strings are resolved against the declaring app's resources, because
                    // resource ids in its XML refer to that app, not this one.
                    List<AppInfoBean> shortcutList = readShortcutXml(parser, packageManager.getResourcesForApplication(activityInfo.applicationInfo));
                    StringBuilder sb = new StringBuilder(256);
                    for (AppInfoBean shortcut : shortcutList) {
                        // The package falls back to resolvePackageName when activityInfo has none.
                        String sn = StringUtils.isNotEmpty(activityInfo.packageName) ? activityInfo.packageName : activityInfoObject.resolvePackageName;
                        shortcut.setMPackageName(sn);
                        String name = null;
                        try {
                            name = activityInfo.applicationInfo.loadLabel(packageManager).toString();
                        } catch(Exception e){
                            AppUtils.printStackTrace(e);
                        }
                        // The display name joins the app label with the long label, or with the
                        // short one when the long label is missing, using a bullet; a failed label
                        // load leaves the app part null.
                        shortcut.setMName(StringUtils.join(name, StringUtils.or(shortcut.getShortcutLongLabel(), shortcut.getShortcutShortLabel()), " \u2022 "));
                        shortcut.setType(6);
                        // Only the last intent of a shortcut is encoded; a shortcut without an
                        // intent gets no activity name.
                        AppActivityBean activityInfoBean = ListUtils.getLast(shortcut.getActivityList());
                        if (activityInfoBean != null) {
                            sb.append("shortcuts://shortcut?");
                            sb.append("action=").append(StringUtils.trim(activityInfoBean.action));
                            // targetPackage falls back to the app's own package when the intent
                            // names none.
                            sb.append("&targetPackage=").append(StringUtils.trim(StringUtils.or(activityInfoBean.targetPackage, sn)));
                            sb.append("&targetClass=").append(StringUtils.trim(activityInfoBean.targetClass));
                            // Optional parts are added only when present: data and the JSON form
                            // of the extras go through StringUtils.encode, while the other values
                            // are only trimmed.
                            if (activityInfoBean.data != null && !activityInfoBean.data.isEmpty()) {
                                sb.append("&data=").append(StringUtils.encode(activityInfoBean.data.trim()));
                            }
                            sb.append("&shortcutId=").append(StringUtils.trim(shortcut.getShortcutId()));
                            if (activityInfoBean.extraMap != null && !activityInfoBean.extraMap.isEmpty()) {
                                sb.append("&extra=").append(StringUtils.encode(FastJsonUtil.toString(activityInfoBean.extraMap)));
                            }
                            // Only the first category is included.
                            String categories = ListUtils.getFirst(shortcut.getCategories());
                            if (StringUtils.isNotEmpty(categories)) {
                                sb.append("&categories=").append(StringUtils.trim(categories));
                            }
                            shortcut.setMActivityName(sb.toString());
                            // The builder is reused across shortcuts, so it is cleared after each
                            // one.
                            sb.setLength(0);
                        }
                    }
                    return shortcutList;
                } finally {
                    // The parser is closed whether parsing returns normally or throws.
                    if (parser != null) {
                        parser.close();
                    }
                }
            }
        } catch(Exception e) {
            AppUtils.printStackTrace(e);
        }
        return new ArrayList<>();
    }

    /**
     * Reads an android-namespace attribute: a resource reference is looked up as a string in
     * resources; otherwise the literal value is returned, or null when the attribute is absent.
     */
    public String readXmlString(XmlResourceParser parser, Resources resources, String attrName) {
        String androidNamespace = "http://schemas.android.com/apk/res/android";
        int attributeResourceValue = parser.getAttributeResourceValue(androidNamespace, attrName, -1);
        return attributeResourceValue != -1 ? resources.getString(attributeResourceValue) : parser.getAttributeValue(androidNamespace, attrName);
    }

    /**
     * Walks the XML events once, tracking the current shortcut and its current intent; an
     * exception stops parsing and returns the shortcuts read so far.
     */
    public List<AppInfoBean> readShortcutXml(XmlResourceParser parser, Resources resources) throws Exception {
        List<AppInfoBean> shortcutList = new ArrayList<>();
        try {
            AppActivityBean activityInfoBean = null;
            AppInfoBean shortcut = null;
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    // Closing a shortcut tag clears the current intent, so an extra that appears
                    // after it is not attached to that shortcut's intent.
                    if (eventType == XmlPullParser.END_TAG && "shortcut".equals(parser.getName()) && activityInfoBean != null) {
                        activityInfoBean = null;
                    }
                } else {
                    String name = parser.getName();
                    if ("shortcut".equals(name)) {
                        shortcut = new AppInfoBean();
                        int attributeResourceValue = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", -1);
                        // A missing icon attribute leaves the drawable null.
                        shortcut.mDrawable = attributeResourceValue != -1 ? BitmapUtil.getDrawable(resources, attributeResourceValue) : null;
                        shortcut.setShortcutId(readXmlString(parser, resources, "shortcutId"));
                        shortcut.setShortcutShortLabel(readXmlString(parser, resources, "shortcutShortLabel"));
                        shortcut.setShortcutLongLabel(readXmlString(parser, resources, "shortcutLongLabel"));
                        shortcutList.add(shortcut);
                        // A new shortcut starts with no current intent, so extras attach only to
                        // one of its own intents.
                        activityInfoBean = null;
                    } else if ("intent".equals(name) && shortcut != null) {
                        List<AppActivityBean> activityInfoBeanList = shortcut.getActivityList();
                        activityInfoBean = new AppActivityBean();
                        activityInfoBean.action = readXmlString(parser, resources, "action");
                        activityInfoBean.data = readXmlString(parser, resources, "data");
                        activityInfoBean.targetClass = readXmlString(parser, resources, "targetClass");
                        activityInfoBean.targetPackage = readXmlString(parser, resources, "targetPackage");
                        // Intents are appended in document order, which is why parseShortcut takes
                        // the last one.
                        activityInfoBeanList.add(activityInfoBean);
                    } else if ("extra".equals(name) && activityInfoBean != null) {
                        // The extras map is created on the first extra; a repeated name keeps the
                        // later value.
                        Map<String, String> map = activityInfoBean.extraMap;
                        if (map == null) {
                            map = new HashMap<>();
                            activityInfoBean.extraMap = map;
                        }
                        map.put(readXmlString(parser, resources, "name"), readXmlString(parser, resources, "value"));
                    } else if ("categories".equals(name) && shortcut != null) {
                        // Each categories tag adds its name attribute to the shortcut.
                        shortcut.getCategories().add(readXmlString(parser, resources, "name"));
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return shortcutList;
    }

    /**
     * Skips the current element's content: a start tag recurses into the child, and an end tag or
     * end of document returns. Each level stops after maxCount events even if no end tag is met.
     */
    public void readXmlIndex(XmlResourceParser xmlResourceParser) throws XmlPullParserException, IOException {
        int i = 0;
        while (i < maxCount) {
            i++;
            int next = xmlResourceParser.next();
            if (next != XmlPullParser.START_TAG) {
                if (next == XmlPullParser.END_TAG || next == XmlPullParser.END_DOCUMENT) {
                    return;
                }
            } else {
                readXmlIndex(xmlResourceParser);
            }
        }
    }
}
