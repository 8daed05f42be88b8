/*
 * Lombok adds getters, setters, an empty constructor and one that takes id and then text.
 */
package com.sun.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/** A text kept by the clipboard panel. */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ClipboardData {
    private int id;
    private String text;
}
