/*
 * The outer class has only getters, so whatever fills it writes the public fields directly.
 * LineInfo, one line of text with its start, has both getters and setters.
 */
package com.sun.common.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A parsed lyric: its lines (start time in ms) and the tags of the file. */
@Getter
public class LyricInfo {
    public List<LineInfo> songLines;
    public String song_title;
    public String song_artist;
    public String song_album;
    public long song_offset;

    @Getter
    @Setter
    public static class LineInfo {
        public String content;
        public long start;
    }
}
