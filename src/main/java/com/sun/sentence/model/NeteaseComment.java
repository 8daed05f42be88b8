/*
 * A Lombok bean for one comment on a song, with its author and the song's details.
 */
package com.sun.sentence.model;

import lombok.Getter;
import lombok.Setter;

/** A hot comment of a song: the comment, its author and the song. */
@Getter
@Setter
public class NeteaseComment {
    private Long songid;
    private String content;
    private String username;
    private String songname;
    private String name;
    private String url;

    public NeteaseComment() {
    }

    /**
     * Fills only content and name; every other field stays null.
     */
    public NeteaseComment(String content, String name) {
        this.content = content;
        this.name = name;
    }
}
