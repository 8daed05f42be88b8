/*
 * A date string paired with the weihao string, with Lombok accessors.
 */
package com.sun.common.model.vo.car;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Weekday {
    private String date;
    private String weihao;
}
