/*
 * Holds the metadata for one music track: its titles, album, artists, description, path, duration,
 * track counts, creation time, and album art both as a URI string and as a decoded Bitmap. Nearly
 * every member is a plain getter or setter. The exception is getDurationKey, which turns the raw
 * duration into a coarser comparison key. The Bitmap is kept out of fastjson output, so an
 * instance rebuilt from its JSON still has albumArtUri but a null albumBitmap until setAlbumBitmap
 * is called again.
 */
package com.sun.common.model;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

public class MusicInfo {

    private String title;
    private String displayTitle;
    private String subtitle;
    private String subtitle2;
    private String description;
    private String album_path;
    /**
     * getDurationKey reads this value. Until setDuration runs it is 0, and 0 passes through the
     * key unchanged.
     */
    private long duration;
    /**
     * Both track counts are primitive longs, so a count that was never set reads as 0 rather than
     * null.
     */
    private long discTracks;
    private long numTracks;
    private String albumArtUri;
    private long create_time;
    private String albumName;
    private String albumArtist;
    private String artist;

    /**
     * serialize = false makes fastjson skip the image, because decoded pixels have no JSON form;
     * any JSON copy of the object carries only albumArtUri.
     */
    @JSONField(serialize = false)
    private Bitmap albumBitmap;

    public String getAlbumArtUri() {
        return albumArtUri;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public Bitmap getAlbumBitmap() {
        return albumBitmap;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbum_path() {
        return album_path;
    }

    public String getArtist() {
        return artist;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDescription() {
        return description;
    }

    public long getDiscTracks() {
        return discTracks;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public long getDuration() {
        return duration;
    }

    // Six-digit durations that are not whole seconds are truncated
    // down to a multiple of ten; everything else is returned as is.
    public final long getDurationKey() {
        // Only values from 100001 to 999999 whose last three digits are not all zero are changed.
        // For example, 245678 becomes 245670 after integer division by ten and multiplication
        // back. In contrast, 245000, 100000 (not above the lower bound), 99999 and 1234567 come
        // back as they are. Durations that differ only in their final digit therefore share a key,
        // such as 245671 and 245679.
        if (duration > 100000 && duration <= 999999 && (duration % 1000) != 0) {
            return (duration / 10) * 10;  // Drop one decimal place of precision.
        }
        return duration;
    }

    public long getNumTracks() {
        return numTracks;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitle2() {
        return subtitle2;
    }

    public String getTitle() {
        return title;
    }

    public void setAlbumArtUri(String albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public void setAlbumBitmap(Bitmap albumBitmap) {
        this.albumBitmap = albumBitmap;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbum_path(String album_path) {
        this.album_path = album_path;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscTracks(long discTracks) {
        this.discTracks = discTracks;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNumTracks(long numTracks) {
        this.numTracks = numTracks;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitle2(String subtitle2) {
        this.subtitle2 = subtitle2;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
