/*
 * Mirrors a server product with Lombok accessors. Prices, currency, and the gp product id and type
 * stay strings as received. isCheck is selection state, public and also covered by Lombok as
 * isCheck() and setCheck().
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** A membership product; isCheck marks the one chosen in the dialog. */
@Getter
@Setter
public class MemberProduct {
    private Integer id;
    private String name;
    private String name_en;
    private Integer days;
    private String price;
    private String original_price;
    private String currency;
    private String currency_symbol;
    private String displayPrice;
    private String recommend;
    private String recommend_en;
    private String gp_product_id;
    private String gp_product_type;
    public boolean isCheck;
}
