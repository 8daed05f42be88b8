/*
 * Stores RSS subscriptions as one fastjson array string in a private SharedPreferences file. Every
 * change reads the whole list, edits it in memory and writes the whole list back through
 * saveAllSubscriptions. The stored order is therefore what removeSubscription's index refers to.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.rss.RssSubscription;
import com.sun.idea.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RssDataManager {

    private static final String SP_NAME = "rss_share_data";
    private static final String KEY_SUBSCRIPTIONS = "rss_subscriptions";

    private RssDataManager() {}

    public static List<RssSubscription> getAllSubscriptions(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_SUBSCRIPTIONS, null);
        // Missing, empty or unparsable data all read as an empty, modifiable list, so callers
        // never receive null.
        if (StringUtils.isEmpty(json)) return new ArrayList<>();
        try {
            List<RssSubscription> list = JSON.parseArray(json, RssSubscription.class);
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static void saveSubscription(Context context, RssSubscription sub) {
        List<RssSubscription> list = getAllSubscriptions(context);
        // An existing entry with the same id is replaced in place, keeping its position.
        if (sub.getId() != null) {
            for (int i = 0; i < list.size(); i++) {
                if (sub.getId().equals(list.get(i).getId())) {
                    list.set(i, sub);
                    saveAllSubscriptions(context, list);
                    return;
                }
            }
        }
        if (sub.getId() == null) {
            // A new entry without an id gets the current time in milliseconds as its id, and every
            // new entry is inserted at the top of the list.
            sub.setId(System.currentTimeMillis());
        }
        list.add(0, sub);
        saveAllSubscriptions(context, list);
    }

    public static void saveAllSubscriptions(Context context, List<RssSubscription> subscriptions) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply() commits the write asynchronously.
        sp.edit().putString(KEY_SUBSCRIPTIONS, JSON.toJSONString(subscriptions)).apply();
    }

    public static void removeSubscription(Context context, int index) {
        List<RssSubscription> list = getAllSubscriptions(context);
        // An out-of-range index is ignored and nothing is written.
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            saveAllSubscriptions(context, list);
        }
    }

    public static void addSubscription(Context context, RssSubscription sub) {
        List<RssSubscription> list = getAllSubscriptions(context);
        // Unlike saveSubscription, this appends to the end, with no id assignment and no duplicate
        // check.
        list.add(sub);
        saveAllSubscriptions(context, list);
    }

    public static RssSubscription findByUrl(Context context, String url) {
        if (StringUtils.isEmpty(url)) return null;
        for (RssSubscription sub : getAllSubscriptions(context)) {
            // Returns the first entry whose URL matches exactly, including case.
            if (url.equals(sub.getUrl())) return sub;
        }
        return null;
    }
}
