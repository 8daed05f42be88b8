package com.sun.common.model.dialog;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A choice of a selection dialog: the name shown and its code. */
@Getter
@AllArgsConstructor
public class SelectItem {
    private String name;
    private String code;
}
