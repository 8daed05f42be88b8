/*
 * Serializable menu entry for an app feature list. It holds a title, an icon URL or local icon
 * resource id, a sort number, a menu class and code, and a menuType code that selects which target
 * fields apply: Activity package and class, a URL, a URI with data, or a mini-program id with page
 * path. Lombok's @SuperBuilder generates a builder and @NoArgsConstructor a public empty
 * constructor. Instances therefore come either from builder() chains or from an empty object
 * filled through the setters below. The hand-written accessors only read and write fields and
 * validate nothing.
 */
package com.sun.common.model.entity;

import com.sun.common.annotations.Schema;

import java.io.Serializable;

import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * 应用功能
 **/
@SuperBuilder
@NoArgsConstructor
public class MAppMenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "菜单类别(MS-我的服务)")
    private String menuClass;

    /**
     * A String code. It must be compared as text, and a builder or setter can store any value,
     * including null.
     */
    @Schema(description = "菜单类型(A-Activity/U-URL/WM-小程序)")
    private String menuType;

    @Schema(description = "标题")
    private String title;

    @Schema(description = "图标URL")
    private String iconUrl;

    @Schema(description = "APP包名")
    private String appPkg;

    @Schema(description = "APP类名")
    private String appCls;

    @Schema(description = "URI")
    private String uri;

    @Schema(description = "URI数据")
    private String uriData;

    @Schema(description = "URL地址")
    private String url;

    @Schema(description = "小程序ID")
    private String appId;

    @Schema(description = "小程序页面路径")
    private String pagePath;

    /**
     * Boxed Integer, so entries built without a sort value hold null. Any ordering by it must
     * handle that case.
     */
    @Schema(description = "序号")
    private Integer sort;

    @Schema(description = "菜单CODE")
    private String menuCode;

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

    public String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * The underscored field name carries into this accessor name and into setIcon_res_id.
     */
    public int getIcon_res_id() {
        return this.icon_res_id;
    }

    public Integer getId() {
        return this.id;
    }

    public String getMenuClass() {
        return this.menuClass;
    }

    public String getMenuCode() {
        return this.menuCode;
    }

    public String getMenuType() {
        return this.menuType;
    }

    public String getPagePath() {
        return this.pagePath;
    }

    public Integer getSort() {
        return this.sort;
    }

    public String getTitle() {
        return this.title;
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

    public void setIconUrl( String iconUrl ) {
        this.iconUrl = iconUrl;
    }

    public void setIcon_res_id( int icon_res_id ) {
        this.icon_res_id = icon_res_id;
    }

    public void setId( Integer id ) {
        this.id = id;
    }

    public void setMenuClass( String menuClass ) {
        this.menuClass = menuClass;
    }

    public void setMenuCode( String menuCode ) {
        this.menuCode = menuCode;
    }

    public void setMenuType( String menuType ) {
        this.menuType = menuType;
    }

    public void setPagePath( String pagePath ) {
        this.pagePath = pagePath;
    }

    /**
     * Stores the value as given. The list is not re-sorted, so callers reorder their own
     * collections after changing it.
     */
    public void setSort( Integer sort ) {
        this.sort = sort;
    }

    public void setTitle( String title ) {
        this.title = title;
    }

    public void setUri( String uri ) {
        this.uri = uri;
    }

    public void setUriData( String uriData ) {
        this.uriData = uriData;
    }

    /**
     * Sets only the url field. menuType is not changed, so a caller switching an item to a URL
     * target sets both.
     */
    public void setUrl( String url ) {
        this.url = url;
    }
}
