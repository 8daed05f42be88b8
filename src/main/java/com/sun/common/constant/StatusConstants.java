/*
 * Status codes in string and int forms; 0 is valid and 1 invalid in both, while the value 2 means
 * different things for sentences and for clubs.
 */
package com.sun.common.constant;

public interface StatusConstants {

    // 是否有效
    String STATUS_VALID = "0";
    String STATUS_INVALID = "1";

    // 用户账户状态
    String USER_STATUS_VALID = "0";
    String USER_STATUS_INVALID = "1";
    String USER_STATUS_CANCEL = "-1";

    int STATUS_VALID_INT = 0;
    int STATUS_INVALID_INT = 1;

    // 一言状态: 2 未上架
    int SENTENCE_STATUS_NOT_PUSH = 2;

    // club 审核中
    int CLUB_STATUS_REVIEW = 2;
    // club 下架
    int CLUB_STATUS_OFF_SHELF = 3;
}
