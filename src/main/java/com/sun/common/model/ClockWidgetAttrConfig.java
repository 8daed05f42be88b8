/*
 * Serializable settings bean for a clock widget that pairs one city name and zone id with two
 * lists for more entries, plus font styling. Every accessor is a plain read or write.
 */
package com.sun.common.model;

import java.io.Serializable;
import java.util.List;

public class ClockWidgetAttrConfig implements Serializable {
    private String city_display_name;
    private String city_zone_id;
    /**
     * Font colors start at -1, while the sizes and all other fields start null.
     */
    private Integer font_1_color = -1;
    private Integer font_1_size;
    private Integer font_2_color = -1;
    private Integer font_2_size;
    /**
     * The two lists are kept side by side, but nothing here ties their lengths together, so a
     * caller that matches them by index must check both sizes itself.
     */
    private List<String> world_display_names;
    private List<String> world_zone_ids;

    public String getCity_display_name() {
        return this.city_display_name;
    }

    public String getCity_zone_id() {
        return this.city_zone_id;
    }

    public Integer getFont_1_color() {
        return this.font_1_color;
    }

    public Integer getFont_1_size() {
        return this.font_1_size;
    }

    public Integer getFont_2_color() {
        return this.font_2_color;
    }

    public Integer getFont_2_size() {
        return this.font_2_size;
    }

    public List<String> getWorld_display_names() {
        return this.world_display_names;
    }

    public List<String> getWorld_zone_ids() {
        return this.world_zone_ids;
    }

    public void setCity_display_name(String str) {
        this.city_display_name = str;
    }

    public void setCity_zone_id(String str) {
        this.city_zone_id = str;
    }

    public void setFont_1_color(Integer num) {
        this.font_1_color = num;
    }

    public void setFont_1_size(Integer num) {
        this.font_1_size = num;
    }

    public void setFont_2_color(Integer num) {
        this.font_2_color = num;
    }

    public void setFont_2_size(Integer num) {
        this.font_2_size = num;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * through this object too.
     */
    public void setWorld_display_names(List<String> list) {
        this.world_display_names = list;
    }

    public void setWorld_zone_ids(List<String> list) {
        this.world_zone_ids = list;
    }
}
