/*
 * Holds one record of text fields plus a sequence number as a plain mutable bean. Each of its nine
 * fields is reached only through its own getter and setter, which pass the value straight through
 * with no checks. There is no declared constructor, so a new instance has every String null and
 * seq_no at 0.
 */
package com.sun.common.model;

public class HealthCode {
    private String alipay_url;
    private String area;
    private String icon_url;
    private String name;
    private String original_id;
    /**
     * seq_no is a primitive int, so an unset or absent value reads as 0 and cannot be told apart
     * from a real 0, unlike the String fields which stay null.
     */
    private int seq_no;
    private String uuid;
    private String wechat_icon_url;
    private String wechat_url;

    public String getAlipay_url() {
        return this.alipay_url;
    }

    public String getArea() {
        return this.area;
    }

    public String getIcon_url() {
        return this.icon_url;
    }

    public String getName() {
        return this.name;
    }

    public String getOriginal_id() {
        return this.original_id;
    }

    public int getSeq_no() {
        return this.seq_no;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getWechat_icon_url() {
        return this.wechat_icon_url;
    }

    public String getWechat_url() {
        return this.wechat_url;
    }

    public void setAlipay_url(String alipay_url) {
        this.alipay_url = alipay_url;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public void setSeq_no(int seq_no) {
        this.seq_no = seq_no;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWechat_icon_url(String wechat_icon_url) {
        this.wechat_icon_url = wechat_icon_url;
    }

    public void setWechat_url(String wechat_url) {
        this.wechat_url = wechat_url;
    }
}
