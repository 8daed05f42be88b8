/*
 * Holds the background and icon ids, a title and a type key, set once through the Lombok
 * constructor.
 */
package com.sun.common.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** An entry of the home page menu panel. */
@Getter
@AllArgsConstructor
public class HomeMenuInfo {
    private int backgroundResId;
    private int iconResId;
    private String title;
    private String type;
}
