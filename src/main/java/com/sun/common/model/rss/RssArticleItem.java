/*
 * Ties an article to its feed through sourceId and sourceTitle. pubTimeText is text for display,
 * while pubTimestamp carries the numeric publication time.
 */
package com.sun.common.model.rss;

import lombok.Getter;
import lombok.Setter;

/** An article of an RSS feed. */
@Getter
@Setter
public class RssArticleItem {
    private Long sourceId;
    private String sourceTitle;
    private String title;
    private String link;
    private String author;
    private String category;
    private String imageUrl;
    private String pubTimeText;
    private long pubTimestamp;
}
