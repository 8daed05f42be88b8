/*
 * Every value, the temperature included, is a string as received, so callers must parse whatever
 * they need as numbers.
 */
package com.sun.common.model.vo.weather.curr;

import lombok.Getter;
import lombok.Setter;

/** The current weather of a weather report. */
@Getter
@Setter
public class Current {
    private String temperature;
    private String weather;
    private String weatherPic;
    private String winddir;
    private String windpower;
}
