/*
 * Keeps bitmaps in a lazily created map keyed by group name, an underscore and an item tag.
 * getBitmapMap creates the map on demand, clear drops it entirely, and putBitmapRecycleGroup
 * replaces a group's contents with a single bitmap.
 */
package com.sun.magic.widget.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 图片缓存类，管理图像的底层类
 * Des: 用于存储/删除/覆盖缓存图像
 */
public class CacheBitmapCore {
    private Map<String, Bitmap> bitmapMap;

    public void clear() {
        if (bitmapMap != null) {
            bitmapMap.clear();
            bitmapMap = null;
        }
    }

    public Bitmap getBitmap(String groupName, String itemTag) {
        if (null == bitmapMap || bitmapMap.isEmpty()) return null;
        return bitmapMap.get(groupName + "_" + itemTag);
    }

    /**
     * @return bitmapMap，为空时先创建
     */
    public Map<String, Bitmap> getBitmapMap() {
        if (null == bitmapMap) {
            bitmapMap = new HashMap<>();
        }
        return bitmapMap;
    }

    /**
     * 遍历全部键，移除同组旧图后再放入新图，开销较大
     *
     * @param groupName 不要带下划线
     */
    public synchronized void putBitmapRecycleGroup(String groupName, String itemTag, Bitmap bitmap) {
        String groupItemTag = groupName + "_";
        if (null != bitmapMap && !bitmapMap.isEmpty()) {
            Set<String> bitmapKeys = bitmapMap.keySet();
            Iterator<String> iterator = bitmapKeys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Because matching is by prefix, putting into group "a" also removes "a_b_x" from
                // group "a_b"; after the put, group "a" holds only the new item.
                if (key.startsWith(groupItemTag)) {
                    iterator.remove();
                }
            }
        }

        getBitmapMap().put(groupItemTag + itemTag, bitmap);
    }
}
