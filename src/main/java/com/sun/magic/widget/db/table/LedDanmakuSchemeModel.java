/*
 * Holds one LED danmaku scheme as a plain data object: all instance fields are private boxed
 * values (String, Integer, Long or Float) reached only through matching getter and setter pairs.
 * It extends DBFlow's BaseModel and implements Serializable; every instance field type is itself
 * serializable. No accessor validates, converts or links fields, so each value reads back exactly
 * as it was set, and as null until then. The static VERSION constant sits beside the instance data
 * without taking part in it.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and makes previously serialized instances fail to deserialize.
 */
public class LedDanmakuSchemeModel extends BaseModel implements Serializable {

    private String app_version_name;

    /**
     * Timestamps are Long and may be null; no accessor here fills them in, so callers set
     * create_time and update_time themselves.
     */
    private Long create_time;

    private String edge_camera_mode;

    /**
     * JSON text kept as a plain String; this class never parses it, so malformed content only
     * surfaces wherever it is read later.
     */
    private String edge_colors_json;

    private String edge_shape;

    private Long update_time;

    private String create_uid;

    /**
     * The only Float field; unboxing a null from its getter into a float throws
     * NullPointerException.
     */
    private Float edge_ratio;

    private String name;

    private String edge_effect;

    private String res_code;

    private String text_style;

    /**
     * Static, so it belongs to no instance and is not written by serialization; it is separate
     * from the per-instance version_int.
     */
    public static final int VERSION = 1;//当前表的最新版本

    /**
     * Integer rather than int, so it stays null until assigned, and set_id stores whatever it is
     * given, including null.
     */
    private Integer _id;


    public Integer get_id(){
        return _id;
    }

    public void set_id(Integer mId){
        this._id = mId;
    }

    /**
     * Independent of VERSION: setting one never changes the other.
     */
    private Integer version_int;

    /**
     * Kept apart from the String create_uid; no setter keeps the two in step, so they can
     * disagree.
     */
    private Long create_uid_int;

    private String background_img_path;

    private String source_type;

    private Integer scroll_speed;

    private String display_config_json;

    /**
     * Types, colours and sizes such as background_type, font_color and the edge colour fields are
     * plain Integer with no range checks; any int or null is accepted.
     */
    private Integer background_type;

    private Integer font_color;

    private Integer edge_direction;

    private Integer app_version_code;

    private Integer edge_secondary_color;

    private String item_status;

    private String music_path;

    private Integer edge_repeat;

    private String background_key;

    /**
     * The is_ flags are Integer, not Boolean, and no accessor restricts them to 0 or 1.
     */
    private Integer is_bold;

    private Integer edge_third_color;

    /**
     * Stored apart from edge_camera_mode; changing either leaves the other untouched.
     */
    private Integer edge_camera_mode_customized;

    private Integer edge_size;

    private Integer edge_speed;

    private Integer led_secondary_color;

    /**
     * Likewise separate from edge_radius; the two are never reconciled here.
     */
    private Integer edge_radius_customized;

    private Integer font_size;

    private String content_text;

    /**
     * Nothing assigns a default, so any ordering built on sort_int has to handle null.
     */
    private Integer sort_int;

    private String expand_data;

    private Integer background_color;

    private Integer is_edge_light;

    private Integer edge_style;

    private String scheme_json;

    private String music_name;

    private String preview_img_path;

    private Integer edge_primary_color;

    private Integer edge_radius;

    private Integer is_scrolling;



    /**
     * Each getter returns the stored reference as is and each setter replaces it without checks;
     * the pairs below all follow this pattern.
     */
    public Integer getApp_version_code() {
        return this.app_version_code;
    }

    public void setApp_version_code(Integer mApp_version_code) {
        this.app_version_code = mApp_version_code;
    }

    public String getApp_version_name() {
        return this.app_version_name;
    }

    public void setApp_version_name(String mApp_version_name) {
        this.app_version_name = mApp_version_name;
    }

    public Integer getBackground_color() {
        return this.background_color;
    }

    public void setBackground_color(Integer mBackground_color) {
        this.background_color = mBackground_color;
    }

    public String getBackground_img_path() {
        return this.background_img_path;
    }

    public void setBackground_img_path(String mBackground_img_path) {
        this.background_img_path = mBackground_img_path;
    }

    public String getBackground_key() {
        return this.background_key;
    }

    public void setBackground_key(String mBackground_key) {
        this.background_key = mBackground_key;
    }

    public Integer getBackground_type() {
        return this.background_type;
    }

    public void setBackground_type(Integer mBackground_type) {
        this.background_type = mBackground_type;
    }

    public String getContent_text() {
        return this.content_text;
    }

    public void setContent_text(String mContent_text) {
        this.content_text = mContent_text;
    }

    public Long getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(Long mCreate_time) {
        this.create_time = mCreate_time;
    }

    public String getCreate_uid() {
        return this.create_uid;
    }

    public void setCreate_uid(String mCreate_uid) {
        this.create_uid = mCreate_uid;
    }

    /**
     * Returns the Long form of the creator id, which need not match getCreate_uid.
     */
    public Long getCreate_uid_int() {
        return this.create_uid_int;
    }

    public void setCreate_uid_int(Long mCreate_uid_int) {
        this.create_uid_int = mCreate_uid_int;
    }

    public String getDisplay_config_json() {
        return this.display_config_json;
    }

    public void setDisplay_config_json(String mDisplay_config_json) {
        this.display_config_json = mDisplay_config_json;
    }

    public String getEdge_camera_mode() {
        return this.edge_camera_mode;
    }

    public void setEdge_camera_mode(String mEdge_camera_mode) {
        this.edge_camera_mode = mEdge_camera_mode;
    }

    public Integer getEdge_camera_mode_customized() {
        return this.edge_camera_mode_customized;
    }

    public void setEdge_camera_mode_customized(Integer mEdge_camera_mode_customized) {
        this.edge_camera_mode_customized = mEdge_camera_mode_customized;
    }

    public String getEdge_colors_json() {
        return this.edge_colors_json;
    }

    public void setEdge_colors_json(String mEdge_colors_json) {
        this.edge_colors_json = mEdge_colors_json;
    }

    public Integer getEdge_direction() {
        return this.edge_direction;
    }

    public void setEdge_direction(Integer mEdge_direction) {
        this.edge_direction = mEdge_direction;
    }

    public String getEdge_effect() {
        return this.edge_effect;
    }

    public void setEdge_effect(String mEdge_effect) {
        this.edge_effect = mEdge_effect;
    }

    public Integer getEdge_primary_color() {
        return this.edge_primary_color;
    }

    public void setEdge_primary_color(Integer mEdge_primary_color) {
        this.edge_primary_color = mEdge_primary_color;
    }

    public Integer getEdge_radius() {
        return this.edge_radius;
    }

    public void setEdge_radius(Integer mEdge_radius) {
        this.edge_radius = mEdge_radius;
    }

    public Integer getEdge_radius_customized() {
        return this.edge_radius_customized;
    }

    public void setEdge_radius_customized(Integer mEdge_radius_customized) {
        this.edge_radius_customized = mEdge_radius_customized;
    }

    /**
     * Callers needing a primitive must check for null before unboxing this result.
     */
    public Float getEdge_ratio() {
        return this.edge_ratio;
    }

    public void setEdge_ratio(Float mEdge_ratio) {
        this.edge_ratio = mEdge_ratio;
    }

    public Integer getEdge_repeat() {
        return this.edge_repeat;
    }

    public void setEdge_repeat(Integer mEdge_repeat) {
        this.edge_repeat = mEdge_repeat;
    }

    public Integer getEdge_secondary_color() {
        return this.edge_secondary_color;
    }

    public void setEdge_secondary_color(Integer mEdge_secondary_color) {
        this.edge_secondary_color = mEdge_secondary_color;
    }

    public String getEdge_shape() {
        return this.edge_shape;
    }

    public void setEdge_shape(String mEdge_shape) {
        this.edge_shape = mEdge_shape;
    }

    public Integer getEdge_size() {
        return this.edge_size;
    }

    public void setEdge_size(Integer mEdge_size) {
        this.edge_size = mEdge_size;
    }

    public Integer getEdge_speed() {
        return this.edge_speed;
    }

    public void setEdge_speed(Integer mEdge_speed) {
        this.edge_speed = mEdge_speed;
    }

    public Integer getEdge_style() {
        return this.edge_style;
    }

    public void setEdge_style(Integer mEdge_style) {
        this.edge_style = mEdge_style;
    }

    public Integer getEdge_third_color() {
        return this.edge_third_color;
    }

    public void setEdge_third_color(Integer mEdge_third_color) {
        this.edge_third_color = mEdge_third_color;
    }

    /**
     * Free text; no structure is enforced on what is stored.
     */
    public String getExpand_data() {
        return this.expand_data;
    }

    public void setExpand_data(String mExpand_data) {
        this.expand_data = mExpand_data;
    }

    public Integer getFont_color() {
        return this.font_color;
    }

    public void setFont_color(Integer mFont_color) {
        this.font_color = mFont_color;
    }

    public Integer getFont_size() {
        return this.font_size;
    }

    public void setFont_size(Integer mFont_size) {
        this.font_size = mFont_size;
    }

    public Integer getIs_bold() {
        return this.is_bold;
    }

    public void setIs_bold(Integer mIs_bold) {
        this.is_bold = mIs_bold;
    }

    public Integer getIs_edge_light() {
        return this.is_edge_light;
    }

    public void setIs_edge_light(Integer mIs_edge_light) {
        this.is_edge_light = mIs_edge_light;
    }

    public Integer getIs_scrolling() {
        return this.is_scrolling;
    }

    public void setIs_scrolling(Integer mIs_scrolling) {
        this.is_scrolling = mIs_scrolling;
    }

    public String getItem_status() {
        return this.item_status;
    }

    public void setItem_status(String mItem_status) {
        this.item_status = mItem_status;
    }

    public Integer getLed_secondary_color() {
        return this.led_secondary_color;
    }

    public void setLed_secondary_color(Integer mLed_secondary_color) {
        this.led_secondary_color = mLed_secondary_color;
    }

    public String getMusic_name() {
        return this.music_name;
    }

    public void setMusic_name(String mMusic_name) {
        this.music_name = mMusic_name;
    }

    public String getMusic_path() {
        return this.music_path;
    }

    public void setMusic_path(String mMusic_path) {
        this.music_path = mMusic_path;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getPreview_img_path() {
        return this.preview_img_path;
    }

    public void setPreview_img_path(String mPreview_img_path) {
        this.preview_img_path = mPreview_img_path;
    }

    public String getRes_code() {
        return this.res_code;
    }

    public void setRes_code(String mRes_code) {
        this.res_code = mRes_code;
    }

    /**
     * Stored verbatim like the other JSON strings; no parsing or validation happens on set.
     */
    public String getScheme_json() {
        return this.scheme_json;
    }

    public void setScheme_json(String mScheme_json) {
        this.scheme_json = mScheme_json;
    }

    public Integer getScroll_speed() {
        return this.scroll_speed;
    }

    public void setScroll_speed(Integer mScroll_speed) {
        this.scroll_speed = mScroll_speed;
    }

    public Integer getSort_int() {
        return this.sort_int;
    }

    public void setSort_int(Integer mSort_int) {
        this.sort_int = mSort_int;
    }

    public String getSource_type() {
        return this.source_type;
    }

    public void setSource_type(String mSource_type) {
        this.source_type = mSource_type;
    }

    public String getText_style() {
        return this.text_style;
    }

    public void setText_style(String mText_style) {
        this.text_style = mText_style;
    }

    public Long getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(Long mUpdate_time) {
        this.update_time = mUpdate_time;
    }

    /**
     * Returns the per-instance value, not the static VERSION.
     */
    public Integer getVersion_int() {
        return this.version_int;
    }

    public void setVersion_int(Integer mVersion_int) {
        this.version_int = mVersion_int;
    }


}
