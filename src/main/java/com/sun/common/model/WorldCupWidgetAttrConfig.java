/*
 * Holds a World Cup widget's state: the active tab, a time-display switch, a hot-search platform
 * and three cached payloads, each a String of data paired with a Long cache time. Every accessor
 * only stores or returns its field, so nothing keeps a payload and its time in step. Writing
 * schedule_data leaves schedule_cache_time unchanged unless that is set too.
 */
package com.sun.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field stops previously serialized
 * instances from reading back.
 */
public class WorldCupWidgetAttrConfig implements Serializable {
    private String active_tab;
    /**
     * Cache times are boxed Longs that start null; unboxing one that was never set, for example to
     * compare it with a number, throws a NullPointerException.
     */
    private Long hot_search_cache_time;
    private String hot_search_data;
    private String hot_search_platform;
    private String is_show_time;

    //赛程缓存时间
    private Long schedule_cache_time;
    //赛程内容
    private String schedule_data;

    //积分榜缓存时间
    private Long standings_cache_time;
    //积分榜内容
    private String standings_data;

    public String getActive_tab() {
        return active_tab;
    }

    public Long getHot_search_cache_time() {
        return hot_search_cache_time;
    }

    public String getHot_search_data() {
        return hot_search_data;
    }

    public String getHot_search_platform() {
        return hot_search_platform;
    }

    public String getIs_show_time() {
        return is_show_time;
    }

    public Long getSchedule_cache_time() {
        return schedule_cache_time;
    }

    public String getSchedule_data() {
        return schedule_data;
    }

    public Long getStandings_cache_time() {
        return standings_cache_time;
    }

    public String getStandings_data() {
        return standings_data;
    }

    public void setActive_tab(String active_tab) {
        this.active_tab = active_tab;
    }

    public void setHot_search_cache_time(Long hot_search_cache_time) {
        this.hot_search_cache_time = hot_search_cache_time;
    }

    public void setHot_search_data(String hot_search_data) {
        this.hot_search_data = hot_search_data;
    }

    public void setHot_search_platform(String hot_search_platform) {
        this.hot_search_platform = hot_search_platform;
    }

    public void setIs_show_time(String is_show_time) {
        this.is_show_time = is_show_time;
    }

    public void setSchedule_cache_time(Long schedule_cache_time) {
        this.schedule_cache_time = schedule_cache_time;
    }

    public void setSchedule_data(String schedule_data) {
        this.schedule_data = schedule_data;
    }

    public void setStandings_cache_time(Long standings_cache_time) {
        this.standings_cache_time = standings_cache_time;
    }

    public void setStandings_data(String standings_data) {
        this.standings_data = standings_data;
    }
}
