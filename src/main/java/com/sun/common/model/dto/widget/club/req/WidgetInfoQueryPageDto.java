/*
 * Extends Query with widget-listing filters: a request version, a title and a type, each held in a
 * plain field with accessors.
 */
package com.sun.common.model.dto.widget.club.req;

import com.sun.common.model.dto.Query;

import java.io.Serializable;

public class WidgetInfoQueryPageDto extends Query implements Serializable {
    /**
     * Because this is an int, an absent version reads as 0 rather than null, unlike the String
     * filters, which stay null when unset.
     */
    private int reqVersion;

    /**
     * 标题名称
     */
    private String widgetTitle;

    private String widgetType;

    public int getReqVersion(){
        return this.reqVersion;
    }

    public String getWidgetTitle(){
        return this.widgetTitle;
    }

    public String getWidgetType(){
        return this.widgetType;
    }

    public void setReqVersion(int reqVersion){
        this.reqVersion = reqVersion;
    }

    public void setWidgetTitle(String widgetTitle){
        this.widgetTitle = widgetTitle;
    }

    public void setWidgetType(String widgetType){
        this.widgetType = widgetType;
    }
}
