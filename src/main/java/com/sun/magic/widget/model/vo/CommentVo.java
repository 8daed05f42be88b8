/*
 * A Lombok bean for one comment row with generated getters and setters. The first-reply fields let
 * the row preview a reply without loading the list, and nothing ties replyCount to the size of
 * replies.
 */
package com.sun.magic.widget.model.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A comment as the comment list shows it: the comment, its first reply and the replies loaded so far. */
@Getter
@Setter
public class CommentVo {
    private Long id;
    private Long parentId;
    private Long userId;
    private String nickname;
    private String avatarUrl;
    private String content;
    private String createTime;
    private String ipLocation;
    private String replyNickname;
    private Integer replyCount;
    private String firstReplyNickname;
    private String firstReplyAvatarUrl;
    private String firstReplyContent;
    private String firstReplyCreateTime;
    /**
     * Holds the same type nested, so a reply can carry its own replies; it starts null.
     */
    private List<CommentVo> replies;
    /** Local state: the reply list is shown in full. */
    private boolean repliesExpanded;
}
