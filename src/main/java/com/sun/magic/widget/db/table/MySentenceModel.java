/*
 * Data row for one user sentence, with getters and setters only; nothing here enforces the status
 * values.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A sentence or memo of the user (table MySentenceModel). item_status: 0 live, 2 deleted.
 */
public class MySentenceModel extends BaseModel {
    private Integer _id;
    private String nid;
    /**
     * A Long id kept apart from the Integer _id; the two are never compared here.
     */
    private Long sentence_id;
    /**
     * Integer wrapper: a null status is neither live nor deleted, and unboxing it throws.
     */
    private Integer item_status;
    private String user_id;
    /**
     * origin and text are stored as given, with no length or empty check.
     */
    private String origin;
    private String text;
    /**
     * Free Integer column; this class defines no values for it.
     */
    private Integer type;
    private Long createtime;
    /**
     * setText leaves this untouched, so callers must set it themselves.
     */
    private Long modifytime;
    private String remark;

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

    public Long getSentence_id() {
        return sentence_id;
    }

    public void setSentence_id(Long sentence_id) {
        this.sentence_id = sentence_id;
    }

    public Integer getItem_status() {
        return item_status;
    }

    public void setItem_status(Integer item_status) {
        this.item_status = item_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
