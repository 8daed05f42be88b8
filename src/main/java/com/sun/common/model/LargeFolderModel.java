/*
 * Describes one entry by name, package and class text, plus optional icon data, as a Serializable
 * bean that callers fill through its constructor and setters; nothing is derived or checked.
 */
package com.sun.common.model;

import java.io.Serializable;

public class LargeFolderModel implements Serializable {
    private String cls;
    private String iconPath;
    private String iconPkg;
    private int iconType;
    private String name;
    private String pkg;
    private int resId;

    /**
     * Sets only name, pkg and cls; iconPath and iconPkg stay null, and iconType and resId stay 0,
     * until their setters run.
     */
    public LargeFolderModel(String name, String pkg, String cls) {
        this.name = name;
        this.pkg = pkg;
        this.cls = cls;
    }

    public String getCls() {
        return this.cls;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public String getIconPkg() {
        return this.iconPkg;
    }

    public int getIconType() {
        return this.iconType;
    }

    public String getName() {
        return this.name;
    }

    public String getPkg() {
        return this.pkg;
    }

    public int getResId() {
        return this.resId;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setIconPkg(String iconPkg) {
        this.iconPkg = iconPkg;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Needed because declaring the three-argument constructor stops Java from adding a default
     * one, and LargeFolderModelVo's implicit constructor calls this one.
     */
    public LargeFolderModel() {
    }
}
