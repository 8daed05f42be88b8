/*
 * Keeps the amount as a BigDecimal for exact arithmetic, next to ready-made display text for price
 * and currency symbol, plus the gp product id and type linked to the order.
 */
package com.sun.common.model.dto.pay;

import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

/** An order created by the server. */
@Getter
@Setter
public class OrderInfo {
    private String orderNo;
    private String subject;
    private BigDecimal amount;
    private String currency;
    private String currencySymbol;
    private String displayPrice;
    private String gpProductId;
    private String gpProductType;
}
