/*
 * Carries a purchasable resource's id, name, type and price through plain accessors with no
 * checks.
 */
package com.sun.common.model.dto.widget;

import java.io.Serializable;
import java.math.BigDecimal;

public class BuyClubResDto implements Serializable {

    /**
     * Boxed Long, so it stays null until set.
     */
    private Long resId;

    private String resName;

    /**
     * BigDecimal keeps the price exact. Compare prices with compareTo, because equals also checks
     * scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal resPrice;

    private String resType;

    public Long getResId() {
        return this.resId;
    }

    public String getResName() {
        return this.resName;
    }

    public BigDecimal getResPrice() {
        return this.resPrice;
    }

    public String getResType() {
        return this.resType;
    }

    public void setResId(Long resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setResPrice(BigDecimal bigDecimal) {
        this.resPrice = bigDecimal;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }
}
