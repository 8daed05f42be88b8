/*
 * Holds one feed sentence; Lombok generates a getter and setter for each field, and
 * SentenceCategoryHelper turns categoryCode, or else categoryid, into a display name.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A sentence of the sentence club feed; itemstatus 0 is recommended content. */
@Getter
@Setter
public class Sentence {
    private Long id;
    private String itemid;
    private String text;
    private String origin;
    private String userid;
    private String username;
    private String userphoto;
    private String createtime;
    private int itemstatus;
    private String categoryid;
    private String categoryCode;
}
