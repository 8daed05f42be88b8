/*
 * Holds the settings of a wooden-fish widget: a second font color, a rank-display switch kept as a
 * string, a sound type code and the wish text. It is a Serializable bean with plain accessors and
 * no defaults, so every field reads null until set.
 */
package com.sun.common.model.widget.attr;

import java.io.Serializable;

public class WoodenFishWidgetAttrConfig implements Serializable {

    /**
     * 第二字体颜色
     */
    private Integer font_color_2;
    /**
     * 是否显示排名
     */
    private String is_show_rank;
    /**
     * 音效类型
     */
    private Integer soundType;
    /**
     * 祝福语
     */
    private String wish;

    public Integer getFont_color_2() {
        return this.font_color_2;
    }

    public String getIs_show_rank() {
        return this.is_show_rank;
    }

    public Integer getSoundType() {
        return this.soundType;
    }

    public String getWish() {
        return this.wish;
    }

    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setIs_show_rank(String is_show_rank) {
        this.is_show_rank = is_show_rank;
    }

    public void setSoundType(Integer soundType) {
        this.soundType = soundType;
    }

    public void setWish(String wish) {
        this.wish = wish;
    }
}
