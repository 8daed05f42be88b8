/*
 * Holds a song's file path, title tags, album names, an int duration, a long size and its lyrics
 * text, filled through Lombok setters.
 */
package com.sun.common.model.vo.media;

import lombok.Getter;
import lombok.Setter;

/** A song found on the device. */
@Getter
@Setter
public class ScanSongInfoVo {
    private String path;
    private String title;
    private String subtitle;
    private String artist;
    private String albumName;
    private String albumArtist;
    private int duration;
    private long size;
    private String lyrics;
}
