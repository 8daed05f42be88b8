/*
 * Relative weather paths; IMG_PATH is the img folder inside AP_FILE_ROOT_PATH.
 */
package com.sun.common.constant;

public interface WeatherConstant {

    String IMG_PATH = ".MagicWidget/weather/img/";
    String AP_FILE_ROOT_PATH = ".MagicWidget/weather/";
}
