/*
 * Holds one countdown event row as a DBFlow BaseModel. The fields cover local and cloud ids, the
 * category the event belongs to, the event's name and dates, sync times, and display settings such
 * as colours, emoji and background. Every field is a boxed type or a String with a plain getter
 * and setter that neither checks nor converts values, so any field may be null until it is set.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Extends BaseModel so instances can be passed to DBFlow's model operations.
 */
public class CountdownModel extends BaseModel {

    //status 0正常； 2删除  -2 已删除入库
    public static final int STATUS_NORMAL = 0;
    /**
     * These codes are plain ints, so checking one against a boxed field such as item_status needs
     * a null check first, because unboxing null throws.
     */
    public static final int STATUS_DELETE_PHY = -2;
    public static final int STATUS_DELETE = 2;

    /**
     * Boxed, so it stays null until set_id is called.
     */
    private Integer _id;        //本地ID
    private String nid;         //云端ID
    private String cid;         //分类ID
    private String category_name;     //分类名称
    private String event_name;      //事件名称
    private String event_date;      //事件日期
    /**
     * The times are Long values, while event_date and start_date are kept as strings, so comparing
     * those two dates needs parsing first.
     */
    private Long createtime;      //创建时间
    private Long modifytime;      //更新时间
    /**
     * This field is public as well as having accessors, so a direct write skips setLast_sync_time;
     * both paths change the same value.
     */
    public Long last_sync_time;      //同步时间

    private String user_id;      //用户ID
    /**
     * Kept as a String rather than a boolean, so callers compare it against whatever text was
     * stored.
     */
    private String is_leap_month;     //是否闰月
    private String remind_type;     //提醒类型
    private String repeat_type;      //重复模式
    private String remark;        //备注
    private String start_date;        //开始日期
    private Integer timing_type;     //计时类型
    private Integer start_calendar_type;      //开始日期历法
    private Integer target_unit;      //目标单位
    private Integer item_status;         //状态
    /**
     * An Integer like the other flags, so reading it into an int throws when it was never set.
     */
    private Integer is_top;         //是否置顶
    private Long top_time;         //置顶时间

    private Integer calendar_type;        //历法
    private String emoji_icon;        //emoji
    /**
     * Stored as text even though it holds a day count, so it must be converted before any
     * arithmetic.
     */
    private String notify_before;        //提前提醒天数
    private String font_color;        //字体颜色
    private String background_color;        //背景颜色
    private String background_type;        //背景类型
    private String background_path_key;        //背景路径key

    public String getBackground_color() {
        return background_color;
    }

    public String getBackground_path_key() {
        return background_path_key;
    }

    public String getBackground_type() {
        return background_type;
    }

    public Integer getCalendar_type() {
        return calendar_type;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCid() {
        return cid;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public String getEmoji_icon() {
        return emoji_icon;
    }

    public String getEvent_date() {
        return event_date;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getFont_color() {
        return font_color;
    }

    public String getIs_leap_month() {
        return is_leap_month;
    }

    public Integer getIs_top() {
        return is_top;
    }

    public Integer getItem_status() {
        return item_status;
    }

    /**
     * Returns the public field, so the result reflects direct writes as well as setter calls.
     */
    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public Long getModifytime() {
        return modifytime;
    }

    public String getNid() {
        return nid;
    }

    public String getNotify_before() {
        return notify_before;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemind_type() {
        return remind_type;
    }

    public String getRepeat_type() {
        return repeat_type;
    }

    public Integer getStart_calendar_type() {
        return start_calendar_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public Integer getTarget_unit() {
        return target_unit;
    }

    public Integer getTiming_type() {
        return timing_type;
    }

    public Long getTop_time() {
        return top_time;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * The accessor names follow the field names, so the key is read with get_id and written with
     * set_id.
     */
    public Integer get_id() {
        return _id;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public void setBackground_path_key(String background_path_key) {
        this.background_path_key = background_path_key;
    }

    public void setBackground_type(String background_type) {
        this.background_type = background_type;
    }

    public void setCalendar_type(Integer calendar_type) {
        this.calendar_type = calendar_type;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public void setEmoji_icon(String emoji_icon) {
        this.emoji_icon = emoji_icon;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    public void setIs_leap_month(String is_leap_month) {
        this.is_leap_month = is_leap_month;
    }

    public void setIs_top(Integer is_top) {
        this.is_top = is_top;
    }

    public void setItem_status(Integer item_status) {
        this.item_status = item_status;
    }

    /**
     * Accepts null, and nothing in this class substitutes a default.
     */
    public void setLast_sync_time(Long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public void setModifytime(Long modifytime) {
        this.modifytime = modifytime;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setNotify_before(String notify_before) {
        this.notify_before = notify_before;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemind_type(String remind_type) {
        this.remind_type = remind_type;
    }

    public void setRepeat_type(String repeat_type) {
        this.repeat_type = repeat_type;
    }

    public void setStart_calendar_type(Integer start_calendar_type) {
        this.start_calendar_type = start_calendar_type;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setTarget_unit(Integer target_unit) {
        this.target_unit = target_unit;
    }

    public void setTiming_type(Integer timing_type) {
        this.timing_type = timing_type;
    }

    public void setTop_time(Long top_time) {
        this.top_time = top_time;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Replaces the local id without any checks, and passing null clears it.
     */
    public void set_id(Integer _id) {
        this._id = _id;
    }
}
