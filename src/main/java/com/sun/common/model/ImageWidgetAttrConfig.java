/*
 * Carries a flat group of settings as a mutable bean, with one private field and one getter/setter
 * pair per setting. Nothing is computed, validated or linked between fields, so every rule about
 * ranges or allowed values lives in the code that fills or reads it. Numeric settings are boxed
 * Integer or Float and flags are Strings, so each starts as null until set, and a reader must
 * handle null before unboxing or comparing.
 */
package com.sun.common.model;

public class ImageWidgetAttrConfig {
    /**
     * blur_progress and the other Integer fields default to null rather than 0, so a line such as
     * int b = cfg.getBlur_progress() throws NullPointerException while the setting is unset.
     */
    private Integer blur_progress;
    private String click_notice_content;
    private String click_tip_text;
    private Integer compression_progress;
    private Integer cut_img_seq;
    private Integer cut_img_time_interval;
    private Integer gravity_mode;
    private Integer image_mode_int;
    private Integer img_fillet;
    private Integer img_margin_int;
    private Integer img_max_size;
    private String img_path;
    private Integer img_shape_mode;
    private Integer img_transparency;
    /**
     * The is_ fields are Strings, not booleans, so a caller decides what text counts as on; null,
     * an empty string and any unexpected text are all stored as given with no normalisation.
     */
    private String is_ball_earth;
    private String is_click;
    private String is_click_lock;
    private String is_click_ring;
    private String is_notice;
    private String is_save_pic;
    private String is_set_lock_screen;
    private String is_set_wallpaper;
    private String is_smart_crop;
    private String is_speed_load;
    private String is_speed_view;
    /**
     * matchText is the only camelCase field here, so its bean property name is matchText while
     * every other property keeps its snake_case form, such as match_text_font_size; renaming
     * either the field or its accessors changes the property name a reflection-based mapper sees.
     */
    private String matchText;
    private Integer match_text_font_color;
    private Integer match_text_font_size;
    private Integer match_text_point;
    private String mime_type;
    private String ring_choose_file;
    /**
     * rotation is a boxed Float and the only fractional setting; it also starts null, and because
     * the setter accepts any Float it can hold NaN or infinities.
     */
    private Float rotation;
    private Integer scale_type;
    private Integer wallpaper_blur_int;

    /**
     * Returns the stored reference as it is; no default is substituted for null.
     */
    public Integer getBlur_progress() {
        return this.blur_progress;
    }

    public String getClick_notice_content() {
        return this.click_notice_content;
    }

    public String getClick_tip_text() {
        return this.click_tip_text;
    }

    public Integer getCompression_progress() {
        return this.compression_progress;
    }

    public Integer getCut_img_seq() {
        return this.cut_img_seq;
    }

    public Integer getCut_img_time_interval() {
        return this.cut_img_time_interval;
    }

    public Integer getGravity_mode() {
        return this.gravity_mode;
    }

    public Integer getImage_mode_int() {
        return this.image_mode_int;
    }

    public Integer getImg_fillet() {
        return this.img_fillet;
    }

    public Integer getImg_margin_int() {
        return this.img_margin_int;
    }

    public Integer getImg_max_size() {
        return this.img_max_size;
    }

    /**
     * Returns the path text exactly as set; the class neither checks that it exists nor resolves
     * it.
     */
    public String getImg_path() {
        return this.img_path;
    }

    public Integer getImg_shape_mode() {
        return this.img_shape_mode;
    }

    public Integer getImg_transparency() {
        return this.img_transparency;
    }

    public String getIs_ball_earth() {
        return this.is_ball_earth;
    }

    public String getIs_click() {
        return this.is_click;
    }

    public String getIs_click_lock() {
        return this.is_click_lock;
    }

    public String getIs_click_ring() {
        return this.is_click_ring;
    }

    public String getIs_notice() {
        return this.is_notice;
    }

    public String getIs_save_pic() {
        return this.is_save_pic;
    }

    public String getIs_set_lock_screen() {
        return this.is_set_lock_screen;
    }

    public String getIs_set_wallpaper() {
        return this.is_set_wallpaper;
    }

    public String getIs_smart_crop() {
        return this.is_smart_crop;
    }

    public String getIs_speed_load() {
        return this.is_speed_load;
    }

    public String getIs_speed_view() {
        return this.is_speed_view;
    }

    public String getMatchText() {
        return this.matchText;
    }

    public Integer getMatch_text_font_color() {
        return this.match_text_font_color;
    }

    public Integer getMatch_text_font_size() {
        return this.match_text_font_size;
    }

    public Integer getMatch_text_point() {
        return this.match_text_point;
    }

    public String getMime_type() {
        return this.mime_type;
    }

    public String getRing_choose_file() {
        return this.ring_choose_file;
    }

    /**
     * Returns the boxed Float itself, so callers comparing two rotations should use equals, or
     * unbox after a null check, rather than ==.
     */
    public Float getRotation() {
        return this.rotation;
    }

    public Integer getScale_type() {
        return this.scale_type;
    }

    public Integer getWallpaper_blur_int() {
        return this.wallpaper_blur_int;
    }

    /**
     * Setters assign without range checks, so a negative or oversized value, or null, is kept and
     * later returned by the getter unchanged.
     */
    public void setBlur_progress(Integer blur_progress) {
        this.blur_progress = blur_progress;
    }

    public void setClick_notice_content(String click_notice_content) {
        this.click_notice_content = click_notice_content;
    }

    public void setClick_tip_text(String click_tip_text) {
        this.click_tip_text = click_tip_text;
    }

    public void setCompression_progress(Integer compression_progress) {
        this.compression_progress = compression_progress;
    }

    public void setCut_img_seq(Integer cut_img_seq) {
        this.cut_img_seq = cut_img_seq;
    }

    public void setCut_img_time_interval(Integer cut_img_time_interval) {
        this.cut_img_time_interval = cut_img_time_interval;
    }

    public void setGravity_mode(Integer gravity_mode) {
        this.gravity_mode = gravity_mode;
    }

    public void setImage_mode_int(Integer image_mode_int) {
        this.image_mode_int = image_mode_int;
    }

    public void setImg_fillet(Integer img_fillet) {
        this.img_fillet = img_fillet;
    }

    public void setImg_margin_int(Integer img_margin_int) {
        this.img_margin_int = img_margin_int;
    }

    public void setImg_max_size(Integer img_max_size) {
        this.img_max_size = img_max_size;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public void setImg_shape_mode(Integer img_shape_mode) {
        this.img_shape_mode = img_shape_mode;
    }

    public void setImg_transparency(Integer img_transparency) {
        this.img_transparency = img_transparency;
    }

    /**
     * Stores the flag text as passed; nothing is trimmed or case-folded, so two texts that differ
     * only in case or whitespace are kept as different values.
     */
    public void setIs_ball_earth(String is_ball_earth) {
        this.is_ball_earth = is_ball_earth;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    public void setIs_click_lock(String is_click_lock) {
        this.is_click_lock = is_click_lock;
    }

    public void setIs_click_ring(String is_click_ring) {
        this.is_click_ring = is_click_ring;
    }

    public void setIs_notice(String is_notice) {
        this.is_notice = is_notice;
    }

    public void setIs_save_pic(String is_save_pic) {
        this.is_save_pic = is_save_pic;
    }

    public void setIs_set_lock_screen(String is_set_lock_screen) {
        this.is_set_lock_screen = is_set_lock_screen;
    }

    public void setIs_set_wallpaper(String is_set_wallpaper) {
        this.is_set_wallpaper = is_set_wallpaper;
    }

    public void setIs_smart_crop(String is_smart_crop) {
        this.is_smart_crop = is_smart_crop;
    }

    public void setIs_speed_load(String is_speed_load) {
        this.is_speed_load = is_speed_load;
    }

    public void setIs_speed_view(String is_speed_view) {
        this.is_speed_view = is_speed_view;
    }

    /**
     * Setter for the camelCase property; it pairs with getMatchText, so both names must change
     * together to keep the property intact.
     */
    public void setMatchText(String matchText) {
        this.matchText = matchText;
    }

    public void setMatch_text_font_color(Integer match_text_font_color) {
        this.match_text_font_color = match_text_font_color;
    }

    public void setMatch_text_font_size(Integer match_text_font_size) {
        this.match_text_font_size = match_text_font_size;
    }

    public void setMatch_text_point(Integer match_text_point) {
        this.match_text_point = match_text_point;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setRing_choose_file(String ring_choose_file) {
        this.ring_choose_file = ring_choose_file;
    }

    /**
     * Accepts null, which puts rotation back into the unset state it had after construction.
     */
    public void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public void setScale_type(Integer scale_type) {
        this.scale_type = scale_type;
    }

    /**
     * Like every setter here it returns void, so settings are applied one statement at a time
     * rather than chained.
     */
    public void setWallpaper_blur_int(Integer wallpaper_blur_int) {
        this.wallpaper_blur_int = wallpaper_blur_int;
    }
}
