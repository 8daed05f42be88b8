/*
 * Holds one song's details: its name, singer, album name, lyric text and cover image URL. It also
 * carries the identifiers docid, mid, wid, key and pkg, plus the integer version_int. All members
 * are plain getters and setters with no validation. The String fields stay null until set, while
 * version_int defaults to 0, so an unset version cannot be told apart from a real 0.
 */
package com.sun.common.model;

public class SongInfo {
    // 专辑名称
    private String album_name;
    private String docid;
    private String key;
    // 歌词
    private String  lrc_content;
    private String mid;
    // 封面
    private String pic_url;
    // 歌曲名
    private String song_name;
    private String pkg;
    // 歌手
    private String singer;
    /**
     * A primitive int, unlike the String fields, so it reads as 0 rather than null when never set.
     */
    private int version_int;
    private String wid;

    public String getAlbum_name() {
        return album_name;
    }

    public String getDocid() {
        return docid;
    }

    public String getKey() {
        return key;
    }

    public String getLrc_content() {
        return lrc_content;
    }

    public String getMid() {
        return mid;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPkg() {
        return pkg;
    }

    public String getSinger() {
        return singer;
    }

    public String getSong_name() {
        return song_name;
    }

    public int getVersion_int() {
        return version_int;
    }

    public String getWid() {
        return wid;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLrc_content(String lrc_content) {
        this.lrc_content = lrc_content;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setVersion_int(int version_int) {
        this.version_int = version_int;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }
}
