/*
 * Carries the reviewer's nickname and avatar url, a boxed rating that may be null, the text, and
 * the creation time as a string.
 */
package com.sun.common.model.dto.widget.club.resp;

import lombok.Getter;
import lombok.Setter;

/** A review of a club resource. */
@Getter
@Setter
public class ClubReviewVo {
    private String nickname;
    private String avatarUrl;
    private Integer rating;
    private String content;
    private String createTime;
}
