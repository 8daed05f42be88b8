/*
 * Keeps one posted notification's fields as a DBFlow row; values go in through setters and come
 * back unchanged, with no logic between them.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A notification posted on the phone (table phone_notice_list).
 */
public class NoticeDataModel extends BaseModel {
    /**
     * Public, so it can be read or set directly as well as through get_id and set_id.
     */
    public Integer _id;
    private String pkg;
    /**
     * notice_id, tag and key are separate columns; nothing here combines them or keeps them
     * unique.
     */
    private Integer notice_id;
    private String tag;
    private String key;
    private String group_key;
    private String channel_id;
    private String title;
    private String text;
    private String ticker;
    /**
     * uri and icon_uri are plain text and are not parsed here.
     */
    private String uri;
    private String category;
    /**
     * extras is kept as a single String, so structured data must be encoded before setExtras and
     * decoded after getExtras.
     */
    private String extras;
    /**
     * post_time is separate from createtime and updatetime, and none of them is filled
     * automatically.
     */
    private Long post_time;
    /**
     * Two icon columns, an Integer id and a String uri; either may be null, and they are not
     * checked against each other.
     */
    private Integer icon_res_id;
    private String icon_uri;
    private String remark;
    private Long createtime;
    private Long updatetime;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public Integer getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(Integer notice_id) {
        this.notice_id = notice_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroup_key() {
        return group_key;
    }

    public void setGroup_key(String group_key) {
        this.group_key = group_key;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Long getPost_time() {
        return post_time;
    }

    public void setPost_time(Long post_time) {
        // Stores any Long, including null; no ordering against createtime is checked.
        this.post_time = post_time;
    }

    public Integer getIcon_res_id() {
        return icon_res_id;
    }

    public void setIcon_res_id(Integer icon_res_id) {
        this.icon_res_id = icon_res_id;
    }

    public String getIcon_uri() {
        return icon_uri;
    }

    public void setIcon_uri(String icon_uri) {
        this.icon_uri = icon_uri;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Long updatetime) {
        // The other setters do not refresh updatetime, so callers must set it on each change.
        this.updatetime = updatetime;
    }
}
