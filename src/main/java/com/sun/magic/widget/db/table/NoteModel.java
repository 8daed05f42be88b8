/*
 * Carries one note's text, category link, sync columns and pin columns as a DBFlow row. The class
 * only stores values: no setter derives one column from another, so callers must keep related
 * columns in step.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A note of the notepad (table NoteModel). item_status: 0 live, 2 deleted.
 */
public class NoteModel extends BaseModel {
    private Integer _id;
    private String nid;
    /**
     * cid and category_name sit side by side, and setting one never updates the other.
     */
    private String cid;
    private String title;
    private String content;
    private Integer item_status;
    private String category_name;
    /**
     * Not bumped by setContent or setTitle; it changes only through setModify_version.
     */
    private Integer modify_version;
    private String background;
    /**
     * createtime and modifytime are nullable Longs, and neither constructor fills them.
     */
    private Long createtime;
    private Long modifytime;
    private String user_id;
    private Long last_sync_time;
    /**
     * is_top and top_time are independent: clearing is_top leaves top_time as it was.
     */
    private Integer is_top;
    private Long top_time;
    private String color_tag;
    /**
     * setContent does not recount this, so after editing the content the caller must set it too.
     */
    private Integer word_count;
    private Integer edit_type;

    /**
     * Leaves every column null.
     */
    public NoteModel() {
    }

    /**
     * Fills title, content and category_name only; cid, status, times and counters stay null, and
     * unboxing them throws.
     */
    public NoteModel(String title, String content, String category_name) {
        this.title = title;
        this.content = content;
        this.category_name = category_name;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getItem_status() {
        return item_status;
    }

    public void setItem_status(Integer item_status) {
        this.item_status = item_status;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public Integer getModify_version() {
        return modify_version;
    }

    public void setModify_version(Integer modify_version) {
        this.modify_version = modify_version;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getModifytime() {
        return modifytime;
    }

    public void setModifytime(Long modifytime) {
        this.modifytime = modifytime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(Long last_sync_time) {
        // last_sync_time is only stored; nothing here compares it with modifytime.
        this.last_sync_time = last_sync_time;
    }

    public Integer getIs_top() {
        return is_top;
    }

    public void setIs_top(Integer is_top) {
        this.is_top = is_top;
    }

    public Long getTop_time() {
        return top_time;
    }

    public void setTop_time(Long top_time) {
        this.top_time = top_time;
    }

    public String getColor_tag() {
        return color_tag;
    }

    public void setColor_tag(String color_tag) {
        // color_tag is stored as text with no format check.
        this.color_tag = color_tag;
    }

    public Integer getWord_count() {
        return word_count;
    }

    public void setWord_count(Integer word_count) {
        this.word_count = word_count;
    }

    public Integer getEdit_type() {
        return edit_type;
    }

    /**
     * edit_type is a free Integer, and this class defines no values for it.
     */
    public void setEdit_type(Integer edit_type) {
        this.edit_type = edit_type;
    }
}
