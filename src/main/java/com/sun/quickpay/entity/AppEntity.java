/*
 * Serializable holder for an app-update record: version code and name, update type, link, creation
 * time, release text, version type, package name, device brand and a market flag, each with a
 * plain getter and setter and no checks or defaults beyond Java's.
 */
package com.sun.quickpay.entity;

import java.io.Serializable;

/**
 * 更新的APP实体
 */
public class AppEntity implements Serializable {
    /**
     * Kept fixed so instances serialized earlier still deserialize after the class is changed, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -5122543065376790797L;
    /**
     * The int fields read 0 and the String fields null until their setters are called.
     */
    private int versioncode;//版本code
    private int updatetype;//更新类型
    private String url;//更新链接
    private String versionname; //版本名称
    private String createtime;//更新时间
    private String versiontext;  //更新内容
    private String versiontype;//版本类型
    private String packagename;//包名
    private String brand;//设备品牌
    /**
     * A boxed Boolean, so it stays null until setIsMarket is called, and unboxing getIsMarket()
     * into a boolean before then throws NullPointerException.
     */
    private Boolean isMarket;//是否跳转market
    public String getBrand() {
        return brand;
    }
    public String getCreatetime() {
        return createtime;
    }
    public Boolean getIsMarket() {
        return isMarket;
    }

    public String getPackagename() {
        return packagename;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getUrl() {
        return url;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getVersiontext() {
        return versiontext;
    }

    public String getVersiontype() {
        return versiontype;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setIsMarket(Boolean isMarket) {
        this.isMarket = isMarket;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setUpdatetype(int updatetype) {
        this.updatetype = updatetype;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public void setVersiontext(String versiontext) {
        this.versiontext = versiontext;
    }

    public void setVersiontype(String versiontype) {
        this.versiontype = versiontype;
    }
}
