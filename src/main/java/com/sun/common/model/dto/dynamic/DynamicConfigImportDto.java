/*
 * Holds one set of imported configuration values as plain fields, with a getter and setter pair
 * for each field and no other logic. Nothing is checked or converted on the way in or out, so a
 * caller gets back exactly the value or reference it last set. The class implements Serializable
 * and every field type is serializable, so a filled instance can be written out and read back
 * whole.
 */
package com.sun.common.model.dto.dynamic;

import java.io.Serializable;

/**
 * Accessor names repeat each field name exactly, so under JavaBeans naming getANIM_TIME yields the
 * property ANIM_TIME, since a name whose first two letters are capitals is left unchanged;
 * renaming either side changes the property name seen by code that maps properties by accessor.
 */
public class DynamicConfigImportDto implements Serializable {
    /**
     * The Integer fields are boxed, so a new instance holds null here rather than 0, and unboxing
     * into an int throws NullPointerException until a setter has run.
     */
    private Integer ANIM_TIME;
    private String ANIM_TYPE;
    private String APP_NOTICE_NAME;
    private String APP_NOTICE_PKG;
    private String BG_LINE;
    private Integer DYNAMIC_FRUIT_ALIGN;
    /**
     * Array fields also start as null and no length is enforced, so readers must check both;
     * reading index 1 of a one-element array throws ArrayIndexOutOfBoundsException.
     */
    private int[] DYNAMIC_FRUIT_POSITION;
    private int[] DYNAMIC_FRUIT_SIZE;
    private Integer FONT_COLOR_INT;
    private Integer FONT_ZOOM_INT;
    private int[] INSIDE_PADDING;
    /**
     * The Boolean flags start as null, not false, so if (getIS_ALWAYS_SHOW()) throws
     * NullPointerException when the flag was never set, while Boolean.TRUE.equals(...) treats null
     * as false.
     */
    private Boolean IS_ALWAYS_SHOW;
    private Boolean IS_APP_NOTICE;
    private Boolean IS_AUTO_COLLAPSE;
    private Boolean IS_CHARGE_NOTICE;
    private Boolean IS_DOWNLOAD_LRC;
    private Boolean IS_HIDE_IN_LAND;
    private Boolean IS_MUSIC_ALBUM;
    private Boolean IS_MUSIC_ALBUM_ROTATE;
    private Boolean IS_MUSIC_NOTICE;
    private int[] SIZE_CHARGE;
    private int[] SIZE_MUSIC;
    private int[] SIZE_NOTICE;
    private String TOUCH_EVENT_TYPE;

    public Integer getANIM_TIME() {
        return this.ANIM_TIME;
    }

    public String getANIM_TYPE() {
        return this.ANIM_TYPE;
    }

    public String getAPP_NOTICE_NAME() {
        return this.APP_NOTICE_NAME;
    }

    public String getAPP_NOTICE_PKG() {
        return this.APP_NOTICE_PKG;
    }

    public String getBG_LINE() {
        return this.BG_LINE;
    }

    public Integer getDYNAMIC_FRUIT_ALIGN() {
        return this.DYNAMIC_FRUIT_ALIGN;
    }

    /**
     * Returns the stored array itself, so writing to an element of the result changes this
     * object's state too.
     */
    public int[] getDYNAMIC_FRUIT_POSITION() {
        return this.DYNAMIC_FRUIT_POSITION;
    }

    public int[] getDYNAMIC_FRUIT_SIZE() {
        return this.DYNAMIC_FRUIT_SIZE;
    }

    public Integer getFONT_COLOR_INT() {
        return this.FONT_COLOR_INT;
    }

    public Integer getFONT_ZOOM_INT() {
        return this.FONT_ZOOM_INT;
    }

    public int[] getINSIDE_PADDING() {
        return this.INSIDE_PADDING;
    }

    public Boolean getIS_ALWAYS_SHOW() {
        return this.IS_ALWAYS_SHOW;
    }

    public Boolean getIS_APP_NOTICE() {
        return this.IS_APP_NOTICE;
    }

    public Boolean getIS_AUTO_COLLAPSE() {
        return this.IS_AUTO_COLLAPSE;
    }

    public Boolean getIS_CHARGE_NOTICE() {
        return this.IS_CHARGE_NOTICE;
    }

    public Boolean getIS_DOWNLOAD_LRC() {
        return this.IS_DOWNLOAD_LRC;
    }

    public Boolean getIS_HIDE_IN_LAND() {
        return this.IS_HIDE_IN_LAND;
    }

    public Boolean getIS_MUSIC_ALBUM() {
        return this.IS_MUSIC_ALBUM;
    }

    public Boolean getIS_MUSIC_ALBUM_ROTATE() {
        return this.IS_MUSIC_ALBUM_ROTATE;
    }

    public Boolean getIS_MUSIC_NOTICE() {
        return this.IS_MUSIC_NOTICE;
    }

    public int[] getSIZE_CHARGE() {
        return this.SIZE_CHARGE;
    }

    public int[] getSIZE_MUSIC() {
        return this.SIZE_MUSIC;
    }

    public int[] getSIZE_NOTICE() {
        return this.SIZE_NOTICE;
    }

    public String getTOUCH_EVENT_TYPE() {
        return this.TOUCH_EVENT_TYPE;
    }

    public void setANIM_TIME(Integer num) {
        this.ANIM_TIME = num;
    }

    public void setANIM_TYPE(String str) {
        this.ANIM_TYPE = str;
    }

    public void setAPP_NOTICE_NAME(String str) {
        this.APP_NOTICE_NAME = str;
    }

    public void setAPP_NOTICE_PKG(String str) {
        this.APP_NOTICE_PKG = str;
    }

    public void setBG_LINE(String str) {
        this.BG_LINE = str;
    }

    public void setDYNAMIC_FRUIT_ALIGN(Integer num) {
        this.DYNAMIC_FRUIT_ALIGN = num;
    }

    /**
     * Keeps the caller's array reference rather than a copy, so later changes the caller makes to
     * that array show through the getter.
     */
    public void setDYNAMIC_FRUIT_POSITION(int[] values) {
        this.DYNAMIC_FRUIT_POSITION = values;
    }

    public void setDYNAMIC_FRUIT_SIZE(int[] values) {
        this.DYNAMIC_FRUIT_SIZE = values;
    }

    public void setFONT_COLOR_INT(Integer num) {
        this.FONT_COLOR_INT = num;
    }

    public void setFONT_ZOOM_INT(Integer num) {
        this.FONT_ZOOM_INT = num;
    }

    public void setINSIDE_PADDING(int[] values) {
        this.INSIDE_PADDING = values;
    }

    public void setIS_ALWAYS_SHOW(Boolean bool) {
        this.IS_ALWAYS_SHOW = bool;
    }

    public void setIS_APP_NOTICE(Boolean bool) {
        this.IS_APP_NOTICE = bool;
    }

    public void setIS_AUTO_COLLAPSE(Boolean bool) {
        this.IS_AUTO_COLLAPSE = bool;
    }

    public void setIS_CHARGE_NOTICE(Boolean bool) {
        this.IS_CHARGE_NOTICE = bool;
    }

    public void setIS_DOWNLOAD_LRC(Boolean bool) {
        this.IS_DOWNLOAD_LRC = bool;
    }

    public void setIS_HIDE_IN_LAND(Boolean bool) {
        this.IS_HIDE_IN_LAND = bool;
    }

    public void setIS_MUSIC_ALBUM(Boolean bool) {
        this.IS_MUSIC_ALBUM = bool;
    }

    public void setIS_MUSIC_ALBUM_ROTATE(Boolean bool) {
        this.IS_MUSIC_ALBUM_ROTATE = bool;
    }

    public void setIS_MUSIC_NOTICE(Boolean bool) {
        this.IS_MUSIC_NOTICE = bool;
    }

    public void setSIZE_CHARGE(int[] values) {
        this.SIZE_CHARGE = values;
    }

    public void setSIZE_MUSIC(int[] values) {
        this.SIZE_MUSIC = values;
    }

    public void setSIZE_NOTICE(int[] values) {
        this.SIZE_NOTICE = values;
    }

    public void setTOUCH_EVENT_TYPE(String str) {
        this.TOUCH_EVENT_TYPE = str;
    }
}
