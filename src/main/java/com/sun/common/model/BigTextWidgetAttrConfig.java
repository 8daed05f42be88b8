/*
 * Settings holder for a big text widget: a large and a small text, each with its own size and
 * color, an italic switch, a click ring switch with its file, and a tap-to-lock switch. It is not
 * Serializable and sets no defaults, so every field is null until its setter runs.
 */
package com.sun.common.model;

public class BigTextWidgetAttrConfig {


    /**
     * The big and small texts each have separate char, size and color fields; no setter updates
     * the other text's values.
     */
    private String  big_char;
    /**
     * Boxed Integer, so reading it into an int before a null check throws.
     */
    private Integer big_font_size;
    private Integer big_font_color;
    private String  small_char;
    private Integer small_font_size;
    private Integer small_font_color;
    private String is_font_italic;
    /**
     * The switch and click_ring_file are stored separately; setting the file does not turn the
     * switch on.
     */
    private String is_click_ring;
    private String click_ring_file;
    private String is_click_lock;

    public String getBig_char() {
        return big_char;
    }

    public Integer getBig_font_color() {
        return big_font_color;
    }

    public Integer getBig_font_size() {
        return big_font_size;
    }

    public String getClick_ring_file() {
        return click_ring_file;
    }

    public String getIs_click_lock() {
        return is_click_lock;
    }

    public String getIs_click_ring() {
        return is_click_ring;
    }

    public String getIs_font_italic() {
        return is_font_italic;
    }

    public String getSmall_char() {
        return small_char;
    }

    public Integer getSmall_font_color() {
        return small_font_color;
    }

    public Integer getSmall_font_size() {
        return small_font_size;
    }

    public void setBig_char(String big_char) {
        this.big_char = big_char;
    }

    public void setBig_font_color(Integer big_font_color) {
        this.big_font_color = big_font_color;
    }

    public void setBig_font_size(Integer big_font_size) {
        this.big_font_size = big_font_size;
    }

    public void setClick_ring_file(String click_ring_file) {
        this.click_ring_file = click_ring_file;
    }

    public void setIs_click_lock(String is_click_lock) {
        this.is_click_lock = is_click_lock;
    }

    public void setIs_click_ring(String is_click_ring) {
        this.is_click_ring = is_click_ring;
    }

    public void setIs_font_italic(String is_font_italic) {
        this.is_font_italic = is_font_italic;
    }

    public void setSmall_char(String small_char) {
        this.small_char = small_char;
    }

    public void setSmall_font_color(Integer small_font_color) {
        this.small_font_color = small_font_color;
    }

    public void setSmall_font_size(Integer small_font_size) {
        this.small_font_size = small_font_size;
    }


}
