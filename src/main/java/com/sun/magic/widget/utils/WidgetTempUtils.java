/*
 * Keeps per-widget scratch data in one lazily created, process-wide cache keyed by strings of the
 * form "appWidgetId:funcName". Typed getters and putters build those keys, and factories are
 * stored behind WeakReferences under an extra ":Factory" suffix. The clearKey overloads drop
 * entries by key prefix. The music helpers use the same store to remember the last playback state
 * of each widget, so a repeated identical update can be detected.
 */
package com.sun.magic.widget.utils;

import android.widget.RemoteViewsService;

import com.sun.idea.util.cache.LruCache2;
import com.sun.magic.widget.model.temp.MusicTemp;

import java.lang.ref.WeakReference;

public class WidgetTempUtils {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static WidgetTempUtils widgetTempData;
    /**
     * Created on the first putData call, so every reader treats null as an empty cache.
     */
    private LruCache2<String, Object> dataMap;
    private final String TAG = "WidgetTempUtils";
    public final long DEFAULT_CACHE_TIME = 1800000;

    public WidgetTempUtils() {

    }

    public static WidgetTempUtils getInstance() {
        if (widgetTempData != null) {
            return widgetTempData;
        } else {
            widgetTempData = new WidgetTempUtils();
            return widgetTempData;
        }
    }

    public void clearKey(int appWidgetId, String key) {
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }

        try {
            // Prefix match, so clearKey(7, "Clock") removes "7:Clock", "7:Clock:Factory" and any
            // other key starting with "7:Clock".
            String prefix = appWidgetId + ":" + key;
            for (String mapKey : dataMap.keySet()) {
                if (mapKey != null && mapKey.startsWith(prefix)) {
                    dataMap.remove(mapKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Object getData(String key) {
        return dataMap == null || dataMap.isEmpty() ? null : dataMap.get(key);
    }

    public RemoteViewsService.RemoteViewsFactory getRemoteViewsFactory(int appWidgetId, String funcName) {
        // The factory is wrapped in a WeakReference, so this returns null both when nothing was
        // stored and when the factory has already been collected.
        WeakReference<RemoteViewsService.RemoteViewsFactory> factoryWeakRefs = getWidgetData(appWidgetId, funcName + ":Factory");
        return factoryWeakRefs == null ? null : factoryWeakRefs.get();
    }

    public <T> T getWidgetData(int appWidgetId, String funcName) {
        Object obj = getData(appWidgetId + ":" + funcName);
        if (obj != null) {
            // Unchecked cast: a stored value of the wrong type shows up as a ClassCastException
            // where the caller assigns the result.
            return (T) obj;
        }

        return null;
    }

    /**
     * Returns true only when the recorded state equals state. Otherwise it records state and
     * returns false, so the first call for a widget returns false and a repeat of the same state
     * returns true.
     */
    public boolean isLastMusicStateUpdate(int appWidgetId, int state) {
        MusicTemp musicTemp = getWidgetData(appWidgetId, "MusicTemp");
        boolean result = false;
        if (musicTemp != null && musicTemp.getLastState() == state) {
            result = true;
        }

        if (!result) {
            putMusicTemp(appWidgetId, state);
        }

        return result;
    }

    private void putMusicTemp(int appWidgetId, int state) {
        MusicTemp musicTemp = getWidgetData(appWidgetId, "MusicTemp");
        if (musicTemp == null) {
            musicTemp = new MusicTemp();
            musicTemp.setLastState(state);
            putWidgetData(appWidgetId, "MusicTemp", musicTemp);
        } else {
            musicTemp.setLastState(state);
            putWidgetData(appWidgetId, "MusicTemp", musicTemp);
        }
    }

    public void putData(String key, Object value) {
        if (dataMap == null) {
            // A capacity of 32 entries, shared by every widget and function.
            dataMap = new LruCache2(32);
        }

        dataMap.put(key, value, DEFAULT_CACHE_TIME);
    }

    public void putRemoteViewsFactory(int appWidgetId, String funcName, RemoteViewsService.RemoteViewsFactory factory) {
        putData(appWidgetId + ":" + funcName + ":Factory", new WeakReference(factory));
    }

    /**
     * @param funcName 功能名，需唯一
     */
    public void putWidgetData(int appWidgetId, String funcName, Object data) {
        putData(appWidgetId + ":" + funcName, data);
    }

    public void removeRemoteViewsFactory(int appWidgetId, String funcName) {
        clearKey(appWidgetId, funcName);
    }

    /**
     * 清除某个widget的key
     */
    public void clearKey(int appWidgetId) {
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }

        try {
            for (String mapKey : dataMap.keySet()) {
                // The trailing colon keeps widget 7 from matching keys of widget 70, such as
                // "70:Clock".
                if (mapKey != null && mapKey.startsWith(appWidgetId + ":")) {
                    dataMap.remove(mapKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
