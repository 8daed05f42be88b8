/*
 * Carries the user, both orderNo and orderId, the package and product with its type, and the
 * purchase token, filled through Lombok setters before it is sent.
 */
package com.sun.common.model.dto.pay;

import lombok.Getter;
import lombok.Setter;

/** A Google Play purchase sent to the server for checking. */
@Getter
@Setter
public class GpVerifyPurchaseReqDto {
    private String userId;
    private String orderNo;
    private String orderId;
    private String packageName;
    private String productId;
    private String productType;
    private String purchaseToken;
}
