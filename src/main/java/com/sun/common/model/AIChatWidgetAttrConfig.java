/*
 * Serializable settings for an AI chat widget: bot type, font color, input visibility and each
 * side's avatar and bubble style, each held in one field with a plain getter and setter.
 */
package com.sun.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing members breaks reading previously serialized instances.
 */
public class AIChatWidgetAttrConfig implements Serializable {

    private String bot_type;//模型的类型
    /**
     * No initializer: null until set, unlike the white default in AIChatV2WidgetAttrConfig.
     */
    private Integer font_color_2;
    /**
     * A string, not a boolean; its accepted values are not checked here.
     */
    private String is_show_input;// 是否显示输入框
    private String me_head_img;//我自己的头像
    private String me_bubble_key;//我自己的聊天框(气泡)的样式
    private String bot_head_img;//bot的头像
    private String bot_bubble_key;//bot的聊天框(气泡)的样式


    public String getBot_bubble_key() {
        return bot_bubble_key;
    }

    public String getBot_head_img() {
        return bot_head_img;
    }

    public String getBot_type() {
        return bot_type;
    }

    public Integer getFont_color_2() {
        return font_color_2;
    }

    public String getIs_show_input() {
        return is_show_input;
    }

    public String getMe_bubble_key() {
        return me_bubble_key;
    }

    public String getMe_head_img() {
        return me_head_img;
    }

    public void setBot_bubble_key(String bot_bubble_key) {
        this.bot_bubble_key = bot_bubble_key;
    }

    public void setBot_head_img(String bot_head_img) {
        this.bot_head_img = bot_head_img;
    }

    public void setBot_type(String bot_type) {
        this.bot_type = bot_type;
    }

    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setIs_show_input(String is_show_input) {
        this.is_show_input = is_show_input;
    }

    public void setMe_bubble_key(String me_bubble_key) {
        this.me_bubble_key = me_bubble_key;
    }

    public void setMe_head_img(String me_head_img) {
        this.me_head_img = me_head_img;
    }
}
