/*
 * The constructor fills id, type, text and creation time. Modify time, event time and
 * calendar_type start as null and are filled later through the Lombok setters, so readers must
 * allow for null.
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** A note (type 0), to-do (1) or countdown (2) shown on the home page. */
@Getter
@Setter
public class HomeNoteItem {
    private Integer id;
    private int type;
    private String text;
    private Long createTime;
    private Long modifyTime;
    private String eventTime;
    private Integer calendar_type;

    public HomeNoteItem(Integer id, int type, String text, Long createTime) {
        this.id = id;
        this.type = type;
        this.text = text;
        this.createTime = createTime;
    }
}
