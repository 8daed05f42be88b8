/*
 * Carries the input for one tap-count record: widget id, count, user id, date, ip and name. It
 * adds a rank flag and a map of per-key counts. Values are only stored and returned.
 */
package com.sun.common.model.dto;

import java.io.Serializable;
import java.util.Map;

public class WoodenFishDetailReqDto implements Serializable {
    /**
     * A wrapper type, so it is null when absent rather than 0.
     */
    private Integer widgetId;

    /**
     * 敲击次数
     */
    private Integer count;

    /**
     * 用户id
     */
    private String userId;

    /**
     * The date is kept as plain text; no format is parsed or enforced here.
     */
    private String scoreDate;

    private String ip;

    /**
     * A primitive boolean, so it is false unless setRank(true) is called.
     */
    private boolean isRank;

    private String name;

    /**
     * The setter stores the given map reference without copying it. Later changes to that map are
     * therefore visible through getCountDetailMap. Nothing checks that its values sum to count.
     */
    private Map<String, Integer> countDetailMap;

    public Integer getCount() {
        return count;
    }

    public Map<String, Integer> getCountDetailMap() {
        return countDetailMap;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public String getScoreDate() {
        return scoreDate;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getWidgetId() {
        return widgetId;
    }

    /**
     * With isRank and setRank as its accessor pair, JavaBeans tools see this property as "rank",
     * not "isRank".
     */
    public boolean isRank() {
        return isRank;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCountDetailMap(Map<String, Integer> countDetailMap) {
        this.countDetailMap = countDetailMap;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(boolean rank) {
        isRank = rank;
    }

    public void setScoreDate(String scoreDate) {
        this.scoreDate = scoreDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWidgetId(Integer widgetId) {
        this.widgetId = widgetId;
    }
}
