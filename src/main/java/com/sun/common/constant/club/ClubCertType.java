/*
 * Certification type codes for club users; only the creator code is defined.
 */
package com.sun.common.constant.club;

public interface ClubCertType {

    // 小组件创作者
    String TYPE_CLUB_CREATOR = "W";
}
