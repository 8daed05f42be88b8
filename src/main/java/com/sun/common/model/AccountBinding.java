/*
 * Lombok generates getters and setters for the three string fields.
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** A third-party account bound to the user. */
@Getter
@Setter
public class AccountBinding {
    private String bindType;
    private String openid;
    private String nickname;
}
