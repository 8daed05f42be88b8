/*
 * Holds the text parts of one entry referenced from Limitinfo, all as plain strings with no
 * parsing or checks.
 */
package com.sun.common.model.vo.car;

public class Limittext {
    private String area;
    /**
     * The underscored accessors give the bean property area_img, while the setter parameter is
     * camel-case. Renaming the accessors changes the property name that bean-based tools see.
     */
    private String area_img;
    private String notice;
    private String rule;
    private String time;

    public String getArea() {
        return this.area;
    }

    public String getArea_img() {
        return this.area_img;
    }

    public String getNotice() {
        return this.notice;
    }

    public String getRule() {
        return this.rule;
    }

    public String getTime() {
        return this.time;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setArea_img(String areaImg) {
        this.area_img = areaImg;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
