/*
 * The value is fixed once the Lombok all-args constructor has run; color is a packed int colour.
 */
package com.sun.common.model.vo.battery;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A battery figure: its label, value text and colour. */
@Getter
@AllArgsConstructor
public class BatteryInfoVo {
    private String title;
    private String content;
    private int color;
}
