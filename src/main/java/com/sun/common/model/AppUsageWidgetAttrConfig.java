/*
 * Settings holder for an app usage widget: what the center and bottom areas show, the unlock count
 * and time prefix switches, a sentence category and the smart greeting switch. The int constants
 * give the values expected in the two mode fields.
 */
package com.sun.common.model;

public class AppUsageWidgetAttrConfig {


    /**
     * DISPLAY_NONE serves both mode fields.
     */
    public static final int DISPLAY_NONE = 0;
    public static final int CENTER_SUGGESTION = 1;
    public static final int CENTER_SENTENCE = 2;
    /**
     * BOTTOM_USAGE_COUNT and BOTTOM_RANK reuse 1 and 2 from the center constants, so compare
     * center_display_mode only with CENTER_ values and bottom_display_mode only with BOTTOM_
     * values.
     */
    public static final int BOTTOM_USAGE_COUNT = 1;
    public static final int BOTTOM_RANK = 2;

    /**
     * Null when never set, which is distinct from DISPLAY_NONE's 0.
     */
    private Integer center_display_mode;//以常量数字方式保存 0、1 建议、2 句子
    private Integer bottom_display_mode;//以常量数字方式保存 0、1 使用情况、 2 排名
    private String  is_show_unlock_count;
    private String  is_show_time_prefix;
    /**
     * Category and its index are stored separately; setting one leaves the other unchanged.
     */
    private String  sentence_category;
    private Integer sentence_category_index;
    private String  is_smart_greeting;

    public Integer getBottom_display_mode() {
        return bottom_display_mode;
    }

    public Integer getCenter_display_mode() {
        return center_display_mode;
    }

    public String getIs_show_time_prefix() {
        return is_show_time_prefix;
    }

    public String getIs_show_unlock_count() {
        return is_show_unlock_count;
    }

    public String getIs_smart_greeting() {
        return is_smart_greeting;
    }

    public String getSentence_category() {
        return sentence_category;
    }

    public Integer getSentence_category_index() {
        return sentence_category_index;
    }

    public void setBottom_display_mode(Integer bottom_display_mode) {
        this.bottom_display_mode = bottom_display_mode;
    }

    public void setCenter_display_mode(Integer center_display_mode) {
        this.center_display_mode = center_display_mode;
    }

    public void setIs_show_time_prefix(String is_show_time_prefix) {
        this.is_show_time_prefix = is_show_time_prefix;
    }

    public void setIs_show_unlock_count(String is_show_unlock_count) {
        this.is_show_unlock_count = is_show_unlock_count;
    }

    public void setIs_smart_greeting(String is_smart_greeting) {
        this.is_smart_greeting = is_smart_greeting;
    }

    public void setSentence_category(String sentence_category) {
        this.sentence_category = sentence_category;
    }

    public void setSentence_category_index(Integer sentence_category_index) {
        this.sentence_category_index = sentence_category_index;
    }


}
