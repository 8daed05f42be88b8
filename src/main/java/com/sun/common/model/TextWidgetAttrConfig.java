/*
 * Holds a text widget's settings as plain mutable properties: free text, a set of yes/no style
 * switches, sentence limits and modes, a JSON source configuration and a few sizing and color
 * numbers. Nothing here validates, converts or links values. Each setter stores its argument as
 * given, and each getter returns the stored reference, so the meaning of any value is decided by
 * the code that reads it. The accessors mirror the snake_case field names exactly, so a
 * JavaBeans-style mapper would expose those same names as property names, and renaming a field or
 * accessor changes that name.
 */
package com.sun.common.model;

public class TextWidgetAttrConfig {
    private String custom_text;
    /**
     * The switch-like fields from here on are Strings, not booleans, so no set of values is
     * enforced; readers must compare the text themselves, and a null means the setting was never
     * given.
     */
    private String is_append_period;
    private String is_straight_show;
    private String is_use_default_corpus;//是否使用默认文案
    private String is_show_origin;
    private String is_show_origin_prefix;
    private String double_click_do;
    private String is_go_song_page;
    private String is_click_refresh;//单击是否刷新
    private String is_click_copy;//单击是否复制
    private String is_auto_refresh;//是否自动刷新
    /**
     * Integer fields start as null, not 0, and unboxing one into an int before it is set throws a
     * NullPointerException.
     */
    private Integer sentence_limit;
    private String sentence_push_category;
    /**
     * Stored as a single String; this class defines no separator or list form, so its internal
     * format is set by whoever writes and reads it.
     */
    private String sentence_push_codes;
    private Integer sentence_source_mode;
    /**
     * Carries JSON as raw text; nothing here parses or checks it, so malformed content only shows
     * up where it is parsed.
     */
    private String cus_source_config_json;
    private Integer from_font_size;
    private Integer font_color_2;
    private Integer left_right_padding;
    private Integer filter_user_mode;

    public String getCus_source_config_json() {
        return cus_source_config_json;
    }

    /**
     * Getters and setters are ordered alphabetically rather than in field order, so look up an
     * accessor by name.
     */
    public String getCustom_text() {
        return custom_text;
    }

    public String getDouble_click_do() {
        return double_click_do;
    }

    public Integer getFilter_user_mode() {
        return filter_user_mode;
    }

    public Integer getFont_color_2() {
        return font_color_2;
    }

    public Integer getFrom_font_size() {
        return from_font_size;
    }

    public String getIs_append_period() {
        return is_append_period;
    }

    public String getIs_auto_refresh() {
        return is_auto_refresh;
    }

    public String getIs_click_copy() {
        return is_click_copy;
    }

    public String getIs_click_refresh() {
        return is_click_refresh;
    }

    public String getIs_go_song_page() {
        return is_go_song_page;
    }

    public String getIs_show_origin() {
        return is_show_origin;
    }

    public String getIs_show_origin_prefix() {
        return is_show_origin_prefix;
    }

    public String getIs_straight_show() {
        return is_straight_show;
    }

    public String getIs_use_default_corpus() {
        return is_use_default_corpus;
    }

    public Integer getLeft_right_padding() {
        return left_right_padding;
    }

    public Integer getSentence_limit() {
        return sentence_limit;
    }

    public String getSentence_push_category() {
        return sentence_push_category;
    }

    public String getSentence_push_codes() {
        return sentence_push_codes;
    }

    public Integer getSentence_source_mode() {
        return sentence_source_mode;
    }

    public void setCus_source_config_json(String cus_source_config_json) {
        this.cus_source_config_json = cus_source_config_json;
    }

    public void setCustom_text(String custom_text) {
        this.custom_text = custom_text;
    }

    public void setDouble_click_do(String double_click_do) {
        this.double_click_do = double_click_do;
    }

    public void setFilter_user_mode(Integer filter_user_mode) {
        this.filter_user_mode = filter_user_mode;
    }

    public void setFont_color_2(Integer font_color_2) {
        this.font_color_2 = font_color_2;
    }

    public void setFrom_font_size(Integer from_font_size) {
        this.from_font_size = from_font_size;
    }

    public void setIs_append_period(String is_append_period) {
        this.is_append_period = is_append_period;
    }

    public void setIs_auto_refresh(String is_auto_refresh) {
        this.is_auto_refresh = is_auto_refresh;
    }

    public void setIs_click_copy(String is_click_copy) {
        this.is_click_copy = is_click_copy;
    }

    public void setIs_click_refresh(String is_click_refresh) {
        this.is_click_refresh = is_click_refresh;
    }

    public void setIs_go_song_page(String is_go_song_page) {
        this.is_go_song_page = is_go_song_page;
    }

    public void setIs_show_origin(String is_show_origin) {
        this.is_show_origin = is_show_origin;
    }

    public void setIs_show_origin_prefix(String is_show_origin_prefix) {
        this.is_show_origin_prefix = is_show_origin_prefix;
    }

    public void setIs_straight_show(String is_straight_show) {
        this.is_straight_show = is_straight_show;
    }

    public void setIs_use_default_corpus(String is_use_default_corpus) {
        this.is_use_default_corpus = is_use_default_corpus;
    }

    public void setLeft_right_padding(Integer left_right_padding) {
        this.left_right_padding = left_right_padding;
    }

    public void setSentence_limit(Integer sentence_limit) {
        this.sentence_limit = sentence_limit;
    }

    public void setSentence_push_category(String sentence_push_category) {
        this.sentence_push_category = sentence_push_category;
    }

    public void setSentence_push_codes(String sentence_push_codes) {
        this.sentence_push_codes = sentence_push_codes;
    }

    public void setSentence_source_mode(Integer sentence_source_mode) {
        this.sentence_source_mode = sentence_source_mode;
    }
}
