/*
 * Holds the settings of a music widget as a plain bean of twenty-four private fields. Each field
 * is read and written only through its own getter and setter, with no logic, defaults or checks
 * between them. Flags are kept as String values rather than booleans. Colors, sizes and the lyric
 * panel location are boxed Integer values, so any field that was never set reads back as null. The
 * class implements Serializable, and its fields are String or Integer, so an instance can go
 * through Java serialization as a whole.
 */
package com.sun.common.model;

import java.io.Serializable;

/**
 * 音乐插件属性配置类
 */
public class MusicWidgetAttrConfig implements Serializable {
    /**
     * 专辑线背景key
     */
    private String background_key_album_line;
    /**
     * 进度线背景key
     */
    private String background_key_progress_line;
    /**
     * 默认文本颜色
     */
    private Integer font_2_color;
    /**
     * 默认文本大小
     */
    private Integer font_2_size;
    /**
     * 是否使用专辑背景
     */
    private String is_album_bg;
    /**
     * 歌词背景模糊
     */
    private String is_album_blur;
    /**
     * 专辑背景圆角
     */
    private String is_album_corner;
    /**
     * 歌词面板enum:(0-隐藏歌词面板 1-显示歌词面板)
     */
    private String is_album_lrc_panel;
    /**
     * 是否始终使用默认专辑
     */
    private String is_always_default_album;
    /**
     * 是否始终使用网络专辑
     */
    private String is_always_web_album;
    /**
     * 是否自动切换
     */
    private String is_auto_switch;
    /**
     * 标题是否显示文本 1
     */
    private String is_display_font1;
    /**
     * 是否可下载专辑
     */
    private String is_download_album;
    /**
     * 是否可下载歌词
     */
    private String is_download_lrc;
    /**
     * 是否可使用emoji表情播放
     */
    private String is_emoji;
    /**
     * 是否静默播放
     */
    private String is_silent_play;
    /**
     * 是否显示字幕歌词
     */
    private String is_subtitle_lyric;
    /**
     * 是否反转显示标题内容
     */
    private String is_title_inversion;
    /**
     * 是否使用兼容模式
     */
    private String is_use_compatible;
    /**
     * 字幕文本色
     */
    private Integer lyric_font_color;
    /**
     * 字幕文本大小
     */
    private Integer lyric_font_size;
    /**
     * 字幕歌词面板位置
     */
    private Integer lyric_panel_location;
    /**
     * 拉取数据应用
     */
    private String module_app_json;
    /**
     * 支持播放器
     */
    private String player_pkg;

    /**
     * Getters and setters pair one-to-one with the fields and keep the fields' snake_case names.
     * Nothing else links a field to its accessors, so renaming a field means renaming both its
     * getter and its setter.
     */
    public String getBackground_key_album_line() {
        return background_key_album_line;
    }

    public String getBackground_key_progress_line() {
        return background_key_progress_line;
    }

    /**
     * Returns the boxed Integer as stored. It is null until setFont_2_color is called, so unboxing
     * it straight into an int throws NullPointerException.
     */
    public Integer getFont_2_color() {
        return font_2_color;
    }

    public Integer getFont_2_size() {
        return font_2_size;
    }

    /**
     * Flag values come back exactly as set, with no conversion to boolean. Callers compare the
     * string themselves and must treat null as unset.
     */
    public String getIs_album_bg() {
        return is_album_bg;
    }

    public String getIs_album_blur() {
        return is_album_blur;
    }

    public String getIs_album_corner() {
        return is_album_corner;
    }

    /**
     * The field comment defines 0 as hiding the lyric panel and 1 as showing it, held as a String.
     * Nothing here rejects any other value.
     */
    public String getIs_album_lrc_panel() {
        return is_album_lrc_panel;
    }

    /**
     * This flag and is_always_web_album are separate fields. Both can hold an enabled value at
     * once, and nothing in this class decides which one wins.
     */
    public String getIs_always_default_album() {
        return is_always_default_album;
    }

    public String getIs_always_web_album() {
        return is_always_web_album;
    }

    public String getIs_auto_switch() {
        return is_auto_switch;
    }

    public String getIs_display_font1() {
        return is_display_font1;
    }

    public String getIs_download_album() {
        return is_download_album;
    }

    public String getIs_download_lrc() {
        return is_download_lrc;
    }

    public String getIs_emoji() {
        return is_emoji;
    }

    public String getIs_silent_play() {
        return is_silent_play;
    }

    public String getIs_subtitle_lyric() {
        return is_subtitle_lyric;
    }

    public String getIs_title_inversion() {
        return is_title_inversion;
    }

    public String getIs_use_compatible() {
        return is_use_compatible;
    }

    /**
     * Color is a boxed Integer and reads as null until set. Guard against null before unboxing it.
     */
    public Integer getLyric_font_color() {
        return lyric_font_color;
    }

    public Integer getLyric_font_size() {
        return lyric_font_size;
    }

    /**
     * The location is an Integer code whose meanings are not defined in this class. It is null
     * when never set.
     */
    public Integer getLyric_panel_location() {
        return lyric_panel_location;
    }

    /**
     * Returns the text exactly as the setter received it. This class never parses it as JSON.
     */
    public String getModule_app_json() {
        return module_app_json;
    }

    public String getPlayer_pkg() {
        return player_pkg;
    }

    /**
     * Setters assign directly with no checks. A null or empty string is stored as is and replaces
     * any earlier value.
     */
    public void setBackground_key_album_line(String background_key_album_line) {
        this.background_key_album_line = background_key_album_line;
    }

    public void setBackground_key_progress_line(String background_key_progress_line) {
        this.background_key_progress_line = background_key_progress_line;
    }

    public void setFont_2_color(Integer font_2_color) {
        this.font_2_color = font_2_color;
    }

    public void setFont_2_size(Integer font_2_size) {
        this.font_2_size = font_2_size;
    }

    public void setIs_album_bg(String is_album_bg) {
        this.is_album_bg = is_album_bg;
    }

    public void setIs_album_blur(String is_album_blur) {
        this.is_album_blur = is_album_blur;
    }

    public void setIs_album_corner(String is_album_corner) {
        this.is_album_corner = is_album_corner;
    }

    /**
     * Accepts any string, including values outside the 0/1 set described on the field.
     */
    public void setIs_album_lrc_panel(String is_album_lrc_panel) {
        this.is_album_lrc_panel = is_album_lrc_panel;
    }

    /**
     * Setting this does not clear or change is_always_web_album.
     */
    public void setIs_always_default_album(String is_always_default_album) {
        this.is_always_default_album = is_always_default_album;
    }

    public void setIs_always_web_album(String is_always_web_album) {
        this.is_always_web_album = is_always_web_album;
    }

    public void setIs_auto_switch(String is_auto_switch) {
        this.is_auto_switch = is_auto_switch;
    }

    public void setIs_display_font1(String is_display_font1) {
        this.is_display_font1 = is_display_font1;
    }

    public void setIs_download_album(String is_download_album) {
        this.is_download_album = is_download_album;
    }

    public void setIs_download_lrc(String is_download_lrc) {
        this.is_download_lrc = is_download_lrc;
    }

    public void setIs_emoji(String is_emoji) {
        this.is_emoji = is_emoji;
    }

    public void setIs_silent_play(String is_silent_play) {
        this.is_silent_play = is_silent_play;
    }

    public void setIs_subtitle_lyric(String is_subtitle_lyric) {
        this.is_subtitle_lyric = is_subtitle_lyric;
    }

    public void setIs_title_inversion(String is_title_inversion) {
        this.is_title_inversion = is_title_inversion;
    }

    public void setIs_use_compatible(String is_use_compatible) {
        this.is_use_compatible = is_use_compatible;
    }

    public void setLyric_font_color(Integer lyric_font_color) {
        this.lyric_font_color = lyric_font_color;
    }

    public void setLyric_font_size(Integer lyric_font_size) {
        this.lyric_font_size = lyric_font_size;
    }

    public void setLyric_panel_location(Integer lyric_panel_location) {
        this.lyric_panel_location = lyric_panel_location;
    }

    /**
     * Stores the text without parsing it, so malformed content is not caught here.
     */
    public void setModule_app_json(String module_app_json) {
        this.module_app_json = module_app_json;
    }

    public void setPlayer_pkg(String player_pkg) {
        this.player_pkg = player_pkg;
    }
}
