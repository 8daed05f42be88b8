/*
 * One coin account entry. tradeAmount is a BigDecimal so sums stay exact, and createTime is kept
 * as the server's string.
 */
package com.sun.common.model.dto.widget.club;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/** A coin account record. */
@Getter
@Setter
public class UserAccountRecord {
    private String orderNo;
    private String tradeTitle;
    private String remark;
    private BigDecimal tradeAmount;
    private String createTime;
}
