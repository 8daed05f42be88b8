/*
 * Holds one entry of a user's own list; Lombok writes the accessors, and the fields match
 * Sentence's without its id and user details.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A sentence of a user's own list. */
@Getter
@Setter
public class SentenceItem {
    private String itemid;
    private String text;
    private String origin;
    private String createtime;
    private int itemstatus;
    private String categoryid;
    private String categoryCode;
}
