/*
 * Holds the default settings of a note-list widget as a plain bean with paired getters and setters
 * and no logic. The click action, edit icon style and three font colors are boxed Integer values
 * that read as null until set. The display and voice-input flags are Strings stored exactly as
 * given. Unlike MusicWidgetAttrConfig, NoticeBoxWidgetAttrConfig and SearchWidgetAttrConfig in
 * this package, it does not implement Serializable.
 */
package com.sun.common.model;

/**
 * 记事本属性配置类
 */
public class NoteListWidgetAttrConfig {
    /**
     * 记事本列表默认点击响应
     */
    private Integer click_do;

    /**
     * 记事本列表默认内容字体颜色
     */
    private Integer content_font_color;

    /**
     * 记事本列表默认编辑图标风格
     */
    private Integer edit_icon_style;

    /**
     * 记事本是否默认在点击编辑图标后直接激活语音输入
     */
    private String is_click_speak;

    /**
     * 记事本是否默认在列表显示内容
     */
    private String is_show_note_content;

    /**
     * 记事本是否默认在列表显示日期
     */
    private String is_show_note_time;
    /**
     * 记事本是否默认在列表显示标题
     */
    private String is_show_note_title;
    /**
     * 记事本是否默认显示标题和列表背景色
     */
    private String is_show_widget_title_line;
    /**
     * 记事本列表默认时间字体颜色
     */
    private Integer time_font_color;
    /**
     * 记事本列表默认标题字体颜色
     */
    private Integer title_font_color;

    /**
     * The click action is an Integer code whose meanings are not defined here. It is null until
     * set.
     */
    public Integer getClick_do() {
        return click_do;
    }

    public Integer getContent_font_color() {
        return content_font_color;
    }

    /**
     * Icon style is an Integer code, returned as stored.
     */
    public Integer getEdit_icon_style() {
        return edit_icon_style;
    }

    /**
     * Returns the flag string unconverted. Null means it was never set.
     */
    public String getIs_click_speak() {
        return is_click_speak;
    }

    public String getIs_show_note_content() {
        return is_show_note_content;
    }

    public String getIs_show_note_time() {
        return is_show_note_time;
    }

    public String getIs_show_note_title() {
        return is_show_note_title;
    }

    /**
     * A single flag covers both the title and the list background color, per its field comment.
     * They cannot be toggled apart in this class.
     */
    public String getIs_show_widget_title_line() {
        return is_show_widget_title_line;
    }

    public Integer getTime_font_color() {
        return time_font_color;
    }

    public Integer getTitle_font_color() {
        return title_font_color;
    }

    /**
     * Setters store values without range or format checks.
     */
    public void setClick_do(Integer click_do) {
        this.click_do = click_do;
    }

    public void setContent_font_color(Integer content_font_color) {
        this.content_font_color = content_font_color;
    }

    public void setEdit_icon_style(Integer edit_icon_style) {
        this.edit_icon_style = edit_icon_style;
    }

    public void setIs_click_speak(String is_click_speak) {
        this.is_click_speak = is_click_speak;
    }

    public void setIs_show_note_content(String is_show_note_content) {
        this.is_show_note_content = is_show_note_content;
    }

    public void setIs_show_note_time(String is_show_note_time) {
        this.is_show_note_time = is_show_note_time;
    }

    public void setIs_show_note_title(String is_show_note_title) {
        this.is_show_note_title = is_show_note_title;
    }

    public void setIs_show_widget_title_line(String is_show_widget_title_line) {
        this.is_show_widget_title_line = is_show_widget_title_line;
    }

    /**
     * Time and title colors are separate Integer fields. Each must be set on its own, and each
     * reads null if skipped.
     */
    public void setTime_font_color(Integer time_font_color) {
        this.time_font_color = time_font_color;
    }

    public void setTitle_font_color(Integer title_font_color) {
        this.title_font_color = title_font_color;
    }
}
