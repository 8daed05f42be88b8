/*
 * Serializable settings bag for an AI chat widget: conversation, model, personality, reply length,
 * on/off switches, font, and the avatar and bubble style for each side. It holds no logic; every
 * accessor reads or writes one field as is. Switches are kept as strings, not booleans, so callers
 * compare them against their own string values.
 */
package com.sun.common.model;

import java.io.Serializable;

public class AIChatV2WidgetAttrConfig implements Serializable {

    /**
     * Fixed serial version, so Java deserialization keeps accepting stored instances after
     * compatible field changes; change it only when old forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long: null until a conversation is set, so unboxing it without a check throws.
     */
    private Long conversation_id;   // 当前的会话
    private String model_code;      // 模型code
    private String personality_code;// 人格code
    private String personality_emoji;// 人格emoji
    private String reply_length;    // 回复长度（short 简短、medium 适中、long 详细）
    private String is_show_personality;// 是否显示当前人格
    private String is_context_enabled; // 上下文，开关(是否开启上下文)
    private String web_search_enabled;// 联网搜索，开关(是否开启联网搜索)
    /**
     * Initializer gives opaque white in ARGB, 0xFFFFFFFF, which as an int is -1; a setter call
     * with null replaces it.
     */
    private Integer font_color_2 = 0xFFFFFFFF;//默认白色
    /**
     * Starts at 0 rather than null, so a fresh instance reports 0 instead of null.
     */
    private Integer font_size_2 = 0;//默认 0
    private String is_show_input;// 是否显示输入框
    private String me_head_img;//我自己的头像
    private String me_bubble_key;//我自己的聊天框(气泡)的样式
    private String bot_head_img;//bot的头像
    private String bot_bubble_key;//bot的聊天框(气泡)的样式


    /**
     * Accessor names keep the snake_case field names, so JavaBeans introspection exposes
     * properties such as bot_bubble_key.
     */
    public String getBot_bubble_key() {
        return bot_bubble_key;
    }

    public String getBot_head_img() {
        return bot_head_img;
    }

    public Long getConversation_id() {
        return conversation_id;
    }

    public Integer getFont_color_2() {
        return font_color_2;
    }

    public Integer getFont_size_2() {
        return font_size_2;
    }

    public String getIs_context_enabled() {
        return is_context_enabled;
    }

    public String getIs_show_input() {
        return is_show_input;
    }

    public String getIs_show_personality() {
        return is_show_personality;
    }

    public String getMe_bubble_key() {
        return me_bubble_key;
    }

    public String getMe_head_img() {
        return me_head_img;
    }

    public String getModel_code() {
        return model_code;
    }

    public String getPersonality_code() {
        return personality_code;
    }

    public String getPersonality_emoji() {
        return personality_emoji;
    }

    public String getReply_length() {
        return reply_length;
    }

    public String getWeb_search_enabled() {
        return web_search_enabled;
    }

    public void setBot_bubble_key(String bot_bubble_key) {
        this.bot_bubble_key = bot_bubble_key;
    }

    public void setBot_head_img(String bot_head_img) {
        this.bot_head_img = bot_head_img;
    }

    public void setConversation_id(Long conversation_id) {
        this.conversation_id = conversation_id;
    }

    /**
     * Accepts null, which drops the white default and makes getFont_color_2 return null.
     */
    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setFont_size_2(Integer font_size_2) {
        this.font_size_2 = font_size_2;
    }

    public void setIs_context_enabled(String is_context_enabled) {
        this.is_context_enabled = is_context_enabled;
    }

    public void setIs_show_input(String is_show_input) {
        this.is_show_input = is_show_input;
    }

    public void setIs_show_personality(String is_show_personality) {
        this.is_show_personality = is_show_personality;
    }

    public void setMe_bubble_key(String me_bubble_key) {
        this.me_bubble_key = me_bubble_key;
    }

    public void setMe_head_img(String me_head_img) {
        this.me_head_img = me_head_img;
    }

    public void setModel_code(String model_code) {
        this.model_code = model_code;
    }

    public void setPersonality_code(String personality_code) {
        this.personality_code = personality_code;
    }

    public void setPersonality_emoji(String personality_emoji) {
        this.personality_emoji = personality_emoji;
    }

    /**
     * Stores any string; nothing here limits it to short, medium or long.
     */
    public void setReply_length(String reply_length) {
        this.reply_length = reply_length;
    }

    public void setWeb_search_enabled(String web_search_enabled) {
        this.web_search_enabled = web_search_enabled;
    }
}
