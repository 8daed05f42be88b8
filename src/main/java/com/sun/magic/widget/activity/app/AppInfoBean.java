/*
 * Serializable record for one selectable entry: an app, an activity or a shortcut. It holds
 * display name, package, activity, an icon given either as a Drawable or a resource id, a type
 * code, an action, categories and shortcut labels. It also keeps UI selection state: a check flag,
 * a need-input flag and a sort stamp. ChooseActivityBaseAdapter reads these fields to draw rows
 * and to order checked items. Fastjson's JSONField(serialize = false) keeps the drawable, the
 * check flag and the need-input flag out of JSON output.
 */
package com.sun.magic.widget.activity.app;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.sun.idea.util.apps.AppActivityBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfoBean implements Serializable {

    /**
     * Codes stored in type; nothing here validates them, so any int is accepted.
     */
    public static final int TYPE_UPDATED_SYSTEM = 2;
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_USER = 3;
    public static final int TYPE_SHORTCUT = 6;
    public static final int TYPE_QUICK = 9;
    public static final int TYPE_START_APP = -1;
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 5075971920174215794L;
    public String mName;
    public String mPackageName;
    /**
     * -1 means no resource icon. The adapter treats 0 the same way and falls back to the drawable,
     * then the package or activity icon.
     */
    public int resId = -1;
    /**
     * Runtime icon object, left out of JSON and rebuilt from resId or the package when needed.
     */
    @JSONField(serialize = false)
    public Drawable mDrawable;
    public int type;
    public String mActivityName;
    /**
     * Selection state is not written to JSON, so entries parsed back from saved JSON start
     * unchecked.
     */
    @JSONField(serialize = false)
    public boolean isCheck;
    public String action;
    /**
     * Order stamp set by the adapter on each toggle; checked items are later sorted ascending by
     * it.
     */
    private int sort;
    /**
     * Both lists start empty rather than null, though their setters accept any list, null
     * included.
     */
    private List<AppActivityBean> activityList = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private String shortcutId, shortcutShortLabel, shortcutLongLabel;
    /**
     * In multi-select mode the adapter hides the checkbox for entries with this flag.
     */
    @JSONField(serialize = false)
    private boolean isNeedInput;

    public AppInfoBean() {
    }

    /**
     * Drawable-based constructor; resId stays -1, so the adapter uses the drawable.
     */
    public AppInfoBean(String name, String pnName, Drawable d, int tp, String actiName) {
        mName = name;
        mPackageName = pnName;
        mDrawable = d;
        type = tp;
        mActivityName = actiName;
    }

    /**
     * Resource-based constructor; mDrawable stays null, and any resId other than 0 or -1 is drawn
     * directly.
     */
    public AppInfoBean(String name, String pnName, int resId, int tp, String actiName) {
        mName = name;
        mPackageName = pnName;
        this.resId = resId;
        type = tp;
        mActivityName = actiName;
    }

    public String getAction() {
        return action;
    }

    public List<AppActivityBean> getActivityList() {
        return activityList;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getMActivityName() {
        return mActivityName;
    }

    public Drawable getMDrawable() {
        return mDrawable;
    }

    public String getMName() {
        return mName;
    }

    public String getMPackageName() {
        return mPackageName;
    }

    public int getResId() {
        return resId;
    }

    public String getShortcutId() {
        return shortcutId;
    }

    public String getShortcutLongLabel() {
        return shortcutLongLabel;
    }

    public String getShortcutShortLabel() {
        return shortcutShortLabel;
    }

    public int getSort() {
        return sort;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isNeedInput() {
        return isNeedInput;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActivityList(List<AppActivityBean> activityList) {
        this.activityList = activityList;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setMActivityName(String mActivityName) {
        this.mActivityName = mActivityName;
    }

    public void setMDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public void setMPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setNeedInput(boolean needInput) {
        isNeedInput = needInput;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public void setShortcutLongLabel(String shortcutLongLabel) {
        this.shortcutLongLabel = shortcutLongLabel;
    }

    public void setShortcutShortLabel(String shortcutShortLabel) {
        this.shortcutShortLabel = shortcutShortLabel;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
