/*
 * The value is fixed once built. The two-argument constructor passes null as the short name to the
 * Lombok all-args one, so readers of shortName must allow for null.
 */
package com.sun.common.model.dialog;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A choice of a selection dialog: the name shown, its code and an optional short name. */
@Getter
@AllArgsConstructor
public class SelectItem {
    private String name;
    private String code;
    private String shortName;

    public SelectItem(String name, String code) {
        this(name, code, null);
    }
}
