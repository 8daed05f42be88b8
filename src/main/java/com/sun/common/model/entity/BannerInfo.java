/*
 * Serializable description of one banner entry: the image and text to show, its sort position and
 * status, and a target chosen by the type code. Depending on the code, the target is a URL, an app
 * package and class, a URI with data, or a mini-program id with page path. An entry can be built
 * empty and filled through setters. It can also be created through the three-argument constructor,
 * which sets only a type, a url and a local icon resource id. Values are stored as given, and no
 * setter checks a code or checks that the fields a type needs are present.
 */
package com.sun.common.model.entity;

import com.sun.common.annotations.Schema;

import java.io.Serializable;

/**
 * BANNER
 **/
public class BannerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every object field null. icon_res_id, being an int, starts at 0.
     */
    public BannerInfo() {
    }

    /**
     * Sets just these three fields. id, imgUrl, seqno, status and the rest stay null until their
     * setters are called.
     */
    public BannerInfo(String type, String url, int icon_res_id) {
        this.type = type;
        this.url = url;
        this.icon_res_id = icon_res_id;
    }

    @Schema(description = "ID")
    private Integer id;

    /**
     * Held as a String, so digit codes and letter codes share one field. Comparisons must use
     * strings, for example "2" and not 2.
     */
    @Schema(description = "类型：0打开链接/1打开APP/2加Q群/A-Activity/U-URL/WM-小程序/URI")
    private String type;

    @Schema(description = "打开的URL或者intent")
    private String url;

    @Schema(description = "图片链接")
    private String imgUrl;

    /**
     * Boxed Integer, so it may be null. Any sort on it must decide where null entries go.
     */
    @Schema(description = "排序，小的在前")
    private Integer seqno;

    /**
     * A String code, not a number or boolean. A check for the valid state compares with "0".
     */
    @Schema(description = "0有效/1无效")
    private String status;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "文字")
    private String text;

    @Schema(description = "菜单CODE")
    private String menuCode;

    @Schema(description = "APP包名")
    private String appPkg;

    @Schema(description = "APP类名")
    private String appCls;

    @Schema(description = "URI")
    private String uri;

    @Schema(description = "URI数据")
    private String uriData;

    @Schema(description = "小程序ID")
    private String appId;

    /**
     * The meaning of this field depends on type. Setting it does nothing to type.
     */
    @Schema(description = "备注(type=2时=群key,群号码)")
    private String remark;

    @Schema(description = "小程序页面路径")
    private String pagePath;

    private int icon_res_id;

    public String getAppCls() {
        return this.appCls;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppPkg() {
        return this.appPkg;
    }

    public int getIcon_res_id() {
        return this.icon_res_id;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getMenuCode() {
        return this.menuCode;
    }

    public String getPagePath() {
        return this.pagePath;
    }

    public String getRemark() {
        return this.remark;
    }

    public Integer getSeqno() {
        return this.seqno;
    }

    public String getStatus() {
        return this.status;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public String getUri() {
        return this.uri;
    }

    public String getUriData() {
        return this.uriData;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAppCls( String appCls ) {
        this.appCls = appCls;
    }

    public void setAppId( String appId ) {
        this.appId = appId;
    }

    public void setAppPkg( String appPkg ) {
        this.appPkg = appPkg;
    }

    public void setIcon_res_id( int icon_res_id ) {
        this.icon_res_id = icon_res_id;
    }

    public void setId( Integer id ) {
        this.id = id;
    }

    public void setImgUrl( String imgUrl ) {
        this.imgUrl = imgUrl;
    }

    public void setMenuCode( String menuCode ) {
        this.menuCode = menuCode;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSeqno(Integer seqno) {
        this.seqno = seqno;
    }

    public void setStatus( String status ) {
        this.status = status;
    }

    public void setText( String text ) {
        this.text = text;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public void setUri( String uri ) {
        this.uri = uri;
    }

    public void setUriData( String uriData ) {
        this.uriData = uriData;
    }

    /**
     * Overwrites any url passed to the three-argument constructor. type is left as it was, so a
     * caller changing the target kind sets both.
     */
    public void setUrl( String url ) {
        this.url = url;
    }
}
