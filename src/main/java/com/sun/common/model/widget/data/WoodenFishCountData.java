/*
 * Counts taps for a wooden-fish widget. addCount raises the overall total on every call and, for a
 * non-blank wish, also raises that wish's count in a map created on first use. Rank and last time
 * are plain fields set from outside.
 */
package com.sun.common.model.widget.data;

import com.sun.idea.util.NumUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 电子木鱼
 */
public class WoodenFishCountData implements Serializable {
    //每个祝福语的计数
    private Map<String, Integer> countDetailMap;
    //上次操作时间
    private long last_time;
    //排名
    private int rank;
    //总数
    private int total;


    public void addCount(String wish) {
        // total rises even when wish is null or blank, so it can exceed the sum of the map's
        // counts.
        this.total++;
        if (wish == null || wish.isEmpty()) {
            return;
        } else {
            // Trimming first makes " peace " and "peace" share one key.
            wish = wish.trim();
            if (wish.isEmpty()) {
                return;
            }
            try {
                int count = 0;
                // On first use the map is created and count stays 0 without a lookup. Later calls
                // pass the stored value through NumUtils.getInt.
                if (countDetailMap == null) {
                    countDetailMap = new HashMap<>();
                } else {
                    count = NumUtils.getInt(countDetailMap.get(wish));
                }
                countDetailMap.put(wish, count + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    public Map<String, Integer> getCountDetailMap() {
        return countDetailMap;
    }

    public long getLast_time() {
        return last_time;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal() {
        return total;
    }

    public void setCountDetailMap(Map<String, Integer> countDetailMap) {
        this.countDetailMap = countDetailMap;
    }

    public void setLast_time(long last_time) {
        this.last_time = last_time;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
