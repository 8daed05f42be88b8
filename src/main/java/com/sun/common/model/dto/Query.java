/*
 * Carries paging and sort input: a page number, a page size, and ascending and descending sort
 * field text. All four are wrapper or String types, so any of them may be null when not supplied.
 * Nothing here applies defaults or checks ranges.
 */
package com.sun.common.model.dto;

import java.io.Serializable;

public class Query implements Serializable {
    /** 当前页码 */
    private Integer current;

    /** 每页大小 */
    private Integer size;

    /** 升序字段 */
    private String ascs;

    /** 降序字段 */
    private String descs;

    public String getAscs() {
        return ascs;
    }

    /**
     * Null when no page number was given; a zero or negative value is kept as is.
     */
    public Integer getCurrent() {
        return current;
    }

    public String getDescs() {
        return descs;
    }

    public Integer getSize() {
        return size;
    }

    /**
     * The text is stored unchanged; nothing here splits it into field names.
     */
    public void setAscs(String ascs) {
        this.ascs = ascs;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
