/*
 * Holds a feed's id, title and url plus an advancedConfig string, all read and set through Lombok.
 */
package com.sun.common.model.rss;

import lombok.Getter;
import lombok.Setter;

/** A subscribed RSS feed. */
@Getter
@Setter
public class RssSubscription {
    private Long id;
    private String title;
    private String url;
    private String advancedConfig;
}
