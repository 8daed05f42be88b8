/*
 * One integer request-type code, 100, for the club package.
 */
package com.sun.common.constant.club;

public interface ClubCommConstant {

    int REQ_TYPE_APPLY_CREATE_WIDGET_BEFORE = 100;
}
