/*
 * Holds settings for a widget built around an audio path and icon paths, plus options and text for
 * a notice and a toast. Every field is a String with a plain getter and setter. The four is_
 * fields are switches kept as text, so nothing enforces which values they take, and all fields are
 * null until set.
 */
package com.sun.common.model;

public class VoicePictureWidgetAttrConfig {
    private String audio_path;
    private String icon_path;
    private String icon_path_cir;
    private String is_icon_bg_gy;
    private String is_icon_gs_bg;
    private String is_notice;
    private String is_toast;
    /**
     * notice_content and notice_title are independent fields; nothing here requires one to be
     * present when the other is, or ties either of them to the is_notice switch.
     */
    private String notice_content;
    private String notice_title;

    public String getAudio_path() {
        return audio_path;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public String getIcon_path_cir() {
        return icon_path_cir;
    }

    public String getIs_icon_bg_gy() {
        return is_icon_bg_gy;
    }

    public String getIs_icon_gs_bg() {
        return is_icon_gs_bg;
    }

    public String getIs_notice() {
        return is_notice;
    }

    public String getIs_toast() {
        return is_toast;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public String getNotice_title() {
        return notice_title;
    }

    public void setAudio_path(String audio_path) {
        this.audio_path = audio_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public void setIcon_path_cir(String icon_path_cir) {
        this.icon_path_cir = icon_path_cir;
    }

    public void setIs_icon_bg_gy(String is_icon_bg_gy) {
        this.is_icon_bg_gy = is_icon_bg_gy;
    }

    public void setIs_icon_gs_bg(String is_icon_gs_bg) {
        this.is_icon_gs_bg = is_icon_gs_bg;
    }

    public void setIs_notice(String is_notice) {
        this.is_notice = is_notice;
    }

    public void setIs_toast(String is_toast) {
        this.is_toast = is_toast;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }
}
