/*
 * Stores one song's lyrics together with the track metadata they belong to, as a DBFlow row with
 * plain getters and setters. Nothing here parses lrc_content or relates it to duration; the class
 * only carries values between callers and the table.
 */
package com.sun.magic.widget.db.table;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Lyrics of a song played by a music app (table lyric_model).
 */
public class LyricModel extends BaseModel {
    private Integer _id;
    private Integer version_int;
    private String pkg;
    /**
     * key and pkg are plain text columns, and nothing in this class keeps them unique, so a lookup
     * by them can match several rows.
     */
    private String key;
    /**
     * The whole lyric text sits in one string, with lrc_type as a separate text column beside it.
     */
    private String lrc_content;
    private String lrc_type;
    private String title;
    private String subtitle;
    private String description;
    private String albumName;
    private String albumArtist;
    private String artist;
    /**
     * Long wrappers: duration, numTracks and discTracks read back null when unset, and unboxing
     * them throws.
     */
    private Long duration;
    private Long numTracks;
    private Long discTracks;
    /**
     * album_path, media_id and music_id are stored as given, with no format check.
     */
    private String album_path;
    private String media_id;
    private String music_id;
    private String from;
    /**
     * item_status is a String in this table, while MySentenceModel and NoteModel keep it as
     * Integer, so compare it as text.
     */
    private String item_status;
    /**
     * create_time and modify_time use underscores, unlike the createtime columns of the other
     * tables, and neither setter fills in the current time.
     */
    private Long create_time;
    private Long modify_time;
    private String remark;
    private String remark2;

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public Integer getVersion_int() {
        return version_int;
    }

    public void setVersion_int(Integer version_int) {
        // No range check: any Integer, including null, is stored.
        this.version_int = version_int;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLrc_content() {
        return lrc_content;
    }

    public void setLrc_content(String lrc_content) {
        this.lrc_content = lrc_content;
    }

    public String getLrc_type() {
        return lrc_type;
    }

    public void setLrc_type(String lrc_type) {
        this.lrc_type = lrc_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getNumTracks() {
        return numTracks;
    }

    public void setNumTracks(Long numTracks) {
        this.numTracks = numTracks;
    }

    public Long getDiscTracks() {
        return discTracks;
    }

    public void setDiscTracks(Long discTracks) {
        this.discTracks = discTracks;
    }

    public String getAlbum_path() {
        return album_path;
    }

    public void setAlbum_path(String album_path) {
        this.album_path = album_path;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getMusic_id() {
        return music_id;
    }

    public void setMusic_id(String music_id) {
        this.music_id = music_id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getItem_status() {
        return item_status;
    }

    public void setItem_status(String item_status) {
        this.item_status = item_status;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Long create_time) {
        this.create_time = create_time;
    }

    public Long getModify_time() {
        return modify_time;
    }

    public void setModify_time(Long modify_time) {
        // Nothing ties this to create_time; a value earlier than create_time is stored as is.
        this.modify_time = modify_time;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * remark and remark2 are two independent text columns.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }
}
