/*
 * String codes naming business dictionary entries to look up.
 */
package com.sun.common.constant.dict;

public interface DictBizKey {


    String CODE_QUOTE_CATEGORYS = "QUOTE_CATEGORYS";
    String CODE_WIDGET_CONFIG_TIP = "WIDGET_CONFIG_TIP";

    // Club tab栏关键词
    String CODE_CLUB_WIDGET_HOME_TAB = "CLUB_WIDGET_HOME_TAB";
}
