/*
 * Holds one row of the coin history; Lombok writes the accessors, and tranamount is a whole
 * number.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A coin trade of the recharge history. */
@Getter
@Setter
public class TradeRecord {
    private String orderno;
    private String trancontent;
    private String trancomment;
    private int tranamount;
    private String tradetime;
}
