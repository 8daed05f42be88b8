/*
 * Lombok adds an empty constructor and one that takes title, tip, account and url in that order.
 */
package com.sun.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** The Alipay transfer shown for paying a membership by hand: title, tip, payee account and the Alipay link. */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AlipayTransferInfo {
    private String title;
    private String tip;
    private String account;
    private String url;
}
