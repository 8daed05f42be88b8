/*
 * Plain data holder for one magic widget record: 43 private fields, each with a public getter and
 * setter that read or assign the field with no checks, conversion or side effects. It extends
 * DBFlow's BaseModel, so an instance can be saved, updated or deleted through the ModelAdapter
 * registered for it. Every field is a String, Integer or Long, all of which are serializable, so
 * Serializable lets a whole instance be written out or passed between components.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one creates an instance with every field
 * null until a setter or a database load fills it.
 */
public class MagicWidgetModel extends BaseModel implements Serializable {
    /**
     * Boxed Integer, not int, so an unsaved record can have a null id; like every other field it
     * needs a null check before unboxing, or the unboxing throws NullPointerException.
     */
    private Integer _id;
    private Integer app_version_code;
    private String app_version_name;
    private Integer version_int;
    private Integer widget_id;
    private String widget_type;
    private String styleMode;
    /**
     * The background, font, gravity and length settings below are boxed numbers, so null means no
     * value was set rather than zero; the class itself gives none of them a default.
     */
    private Integer background_type;
    private Integer background_color;
    private String background_img_path;
    private String preview_img_path;
    private Integer font_color;
    private Integer font_size;
    private Integer gravity_mode;
    private Integer single_row_max_length;
    private Integer content_show_lines;
    private String title;
    private String content_category;
    private String itemStyleMode;
    private Integer curr_data_index;
    /**
     * A plain string field; nothing in this class parses it or checks that it is JSON.
     */
    private String widget_attr_json;
    private String curr_data;
    /**
     * cache_data, cache_data_bak and cache_data_time are independent fields here: setting one does
     * not change the others, so any code that wants them to stay in step must set each one itself.
     */
    private String cache_data;
    private String cache_data_bak;
    private Long cache_data_time;
    /**
     * Stored as a String, not a boolean; this class never compares it with anything, so what
     * values count as true is left to the callers. The same holds for is_click_open_activity and
     * is_show_title.
     */
    private String is_sort_desc;
    private String sort_mode;
    /**
     * A free String with no default in this class; a null here stays null until a caller sets it.
     */
    private String item_status;
    private String choose_activity_info;
    private String is_click_open_activity;
    private String is_show_title;
    private Integer max_show_count;
    private Integer title_font_color;
    private Integer title_font_size;
    private String background_key;
    private String res_code;
    private String expand_data;
    private String add_from;
    private String create_uid;
    /**
     * Boxed Long, so an unset time stays null instead of 0; the class never sets it on its own,
     * and neither setter touches updatetime.
     */
    private Long createtime;
    private Long updatetime;
    private String remark;
    private Integer left_right_padding;

    /**
     * Every accessor from here to the end of the class returns or assigns its own field only; the
     * getters and setters are declared in no fixed order, but every one of the 43 fields has both.
     */
    public String getAdd_from() {
        return add_from;
    }

    public String getCache_data_bak() {
        return cache_data_bak;
    }

    public String getChoose_activity_info() {
        return choose_activity_info;
    }

    public Integer getSingle_row_max_length() {
        return single_row_max_length;
    }

    public String getItemStyleMode() {
        return itemStyleMode;
    }

    public Long getCache_data_time() {
        return cache_data_time;
    }

    public void setCache_data_time(Long cache_data_time) {
        this.cache_data_time = cache_data_time;
    }

    public void setCache_data_bak(String cache_data_bak) {
        this.cache_data_bak = cache_data_bak;
    }

    public String getWidget_attr_json() {
        return widget_attr_json;
    }

    public Integer getCurr_data_index() {
        return curr_data_index;
    }

    public String getCache_data() {
        return cache_data;
    }

    public String getContent_category() {
        return content_category;
    }

    public String getTitle() {
        return title;
    }

    public Integer getContent_show_lines() {
        return content_show_lines;
    }

    public String getCreate_uid() {
        return create_uid;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWidget_type() {
        return widget_type;
    }

    public Integer getBackground_type() {
        return background_type;
    }

    public void setBackground_type(Integer background_type) {
        this.background_type = background_type;
    }

    public Integer getLeft_right_padding() {
        return left_right_padding;
    }

    public void setLeft_right_padding(Integer left_right_padding) {
        this.left_right_padding = left_right_padding;
    }

    public String getSort_mode() {
        return sort_mode;
    }

    public void setSort_mode(String sort_mode) {
        this.sort_mode = sort_mode;
    }

    public String getIs_sort_desc() {
        return is_sort_desc;
    }

    public void setIs_sort_desc(String is_sort_desc) {
        this.is_sort_desc = is_sort_desc;
    }

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public void setWidget_type(String widget_type) {
        this.widget_type = widget_type;
    }

    public String getStyleMode() {
        return styleMode;
    }

    public void setItemStyleMode(String itemStyleMode) {
        this.itemStyleMode = itemStyleMode;
    }

    public void setStyleMode(String styleMode) {
        this.styleMode = styleMode;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public Integer getWidget_id() {
        return widget_id;
    }

    public Integer getFont_color() {
        return font_color;
    }

    public Integer getFont_size() {
        return font_size;
    }

    public String getPreview_img_path() {
        return preview_img_path;
    }

    public void setPreview_img_path(String preview_img_path) {
        this.preview_img_path = preview_img_path;
    }

    public String getBackground_img_path() {
        return background_img_path;
    }

    public void setBackground_img_path(String background_img_path) {
        this.background_img_path = background_img_path;
    }

    public Integer getApp_version_code() {
        return app_version_code;
    }

    public void setApp_version_code(Integer app_version_code) {
        this.app_version_code = app_version_code;
    }

    public Integer getBackground_color() {
        return background_color;
    }

    public void setBackground_color(Integer background_color) {
        this.background_color = background_color;
    }

    public void setFont_color(Integer font_color) {
        this.font_color = font_color;
    }

    public String getCurr_data() {
        return curr_data;
    }

    /**
     * The parameter is named currData while the field is curr_data; the value is stored unchanged.
     */
    public void setCurr_data(String currData) {
        this.curr_data = currData;
    }

    public Integer getGravity_mode() {
        return gravity_mode;
    }

    public void setGravity_mode(Integer gravity_mode) {
        this.gravity_mode = gravity_mode;
    }

    public void setWidget_attr_json(String widget_attr_json) {
        this.widget_attr_json = widget_attr_json;
    }

    public void setCurr_data_index(Integer curr_data_index) {
        this.curr_data_index = curr_data_index;
    }

    public void setContent_show_lines(Integer content_show_lines) {
        this.content_show_lines = content_show_lines;
    }

    public void setSingle_row_max_length(Integer single_row_max_length) {
        this.single_row_max_length = single_row_max_length;
    }

    public void setAdd_from(String add_from) {
        this.add_from = add_from;
    }

    public void setCache_data(String cache_data) {
        this.cache_data = cache_data;
    }

    public void setContent_category(String content_category) {
        this.content_category = content_category;
    }

    public void setCreate_uid(String create_uid) {
        this.create_uid = create_uid;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Assigns widget_id only; nothing in this class links it to _id, so the two can differ.
     */
    public void setWidget_id(Integer widget_id) {
        this.widget_id = widget_id;
    }

    public void setApp_version_name(String app_version_name) {
        this.app_version_name = app_version_name;
    }

    public void setChoose_activity_info(String choose_activity_info) {
        this.choose_activity_info = choose_activity_info;
    }

    public void setIs_click_open_activity(String is_click_open_activity) {
        this.is_click_open_activity = is_click_open_activity;
    }

    public void setIs_show_title(String is_show_title) {
        this.is_show_title = is_show_title;
    }

    public void setMax_show_count(Integer max_show_count) {
        this.max_show_count = max_show_count;
    }

    public void setFont_size(Integer font_size) {
        this.font_size = font_size;
    }

    public void setTitle_font_size(Integer title_font_size) {
        this.title_font_size = title_font_size;
    }

    public void setVersion_int(Integer version_int) {
        this.version_int = version_int;
    }

    public void setTitle_font_color(Integer title_font_color) {
        this.title_font_color = title_font_color;
    }

    public void setBackground_key(String background_key) {
        this.background_key = background_key;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public void setExpand_data(String expand_data) {
        this.expand_data = expand_data;
    }

    public Integer getVersion_int() {
        return version_int;
    }

    public String getBackground_key() {
        return background_key;
    }

    public String getExpand_data() {
        return expand_data;
    }

    public String getRes_code() {
        return res_code;
    }

    public Integer getTitle_font_size() {
        return title_font_size;
    }

    public Integer getTitle_font_color() {
        return title_font_color;
    }

    public Integer getMax_show_count() {
        return max_show_count;
    }

    public String getApp_version_name() {
        return app_version_name;
    }

    public String getIs_show_title() {
        return is_show_title;
    }

    public String getIs_click_open_activity() {
        // Returns the stored String as is, with no conversion to a boolean.
        return is_click_open_activity;
    }
}
