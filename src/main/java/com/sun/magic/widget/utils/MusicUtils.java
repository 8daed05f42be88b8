/*
 * Builds a text key that identifies the track described by a MusicInfo. getMusicKeyBase joins
 * artist, album and sometimes title into a keyword. For the two listed package names it tries the
 * album artist first; for every other package it uses album name and artist. getMusicKeyLocal then
 * appends the duration key, and appends the disc/track value too when the duration is not
 * positive.
 */
package com.sun.magic.widget.utils;

import com.sun.common.model.MusicInfo;
import com.sun.idea.util.StringUtils;

public class MusicUtils {

    /**
     * 生成音乐唯一关键词
     */
    private static String getMusicKeyBase(String pkg, MusicInfo info) {
        // keyword stays null for any other package, which sends it straight into the general
        // branch below.
        String keyword = null;
        // 构建关键词
        if ("com.heytap.music".equals(pkg) || "com.miui.player".equals(pkg)) {
            keyword = StringUtils.trim(info.getAlbumArtist());
            // "-" and "-/-" are treated as placeholders meaning no value, here and in each later
            // check.
            if ("-".equals(keyword) || "-/-".equals(keyword)) {
                keyword = "";
            }
            if (StringUtils.isEmpty(keyword)) {
                keyword = StringUtils.trim(info.getArtist());
                if ("-".equals(keyword) || "-/-".equals(keyword)) {
                    keyword = "";
                }
            }
            // The album name is appended only when the artist text does not already contain it;
            // e.g. artist "Foo" and album "Bar" give "Foo_Bar", while album "Foo" leaves "Foo" as
            // it is.
            if (StringUtils.isNotEmpty(keyword) && !keyword.contains(StringUtils.trim(info.getAlbumName()))) {
                keyword = keyword + "_" + StringUtils.trim(info.getAlbumName());
            }
        }

        // 无关键词时按专辑名、歌手等构建
        if (StringUtils.isEmpty(keyword)) {
            String albumName = info.getAlbumName();
            if ("-".equals(albumName) || "-/-".equals(albumName)) {
                albumName = "";
            }

            // 过滤专辑名
            if (albumName != null) {
                albumName = StringUtils.trim(albumName).toLowerCase();
                // After lower-casing, names containing "browser", "unknown" or "未知" are dropped to
                // null, so such placeholders never become part of the key.
                boolean isAlbumNameInvalid = albumName.contains("browser") || albumName.contains("unknown") || albumName.contains("未知");
                if (isAlbumNameInvalid) albumName = null;
            }
            String artist = info.getArtist();

            if (artist != null) {
                artist = StringUtils.trim(artist).toLowerCase();
                // 彻底跳过浏览器/未知艺术家，直接设为 null
                boolean isInvalid = artist.contains("browser") || artist.contains("unknown") || artist.contains("未知");
                if (isInvalid) artist = null;
            }

            if ("-".equals(artist) || "-/-".equals(artist)) {
                artist = "";
            }

            // 构建基础关键词（专辑名 + 歌手）
            boolean isSameAlbum = (albumName != null && artist != null && albumName.contains(artist));
            if (isSameAlbum) artist = null;

            keyword = StringUtils.trim(StringUtils.trim(albumName) + "_" + StringUtils.trim(artist));

            if (StringUtils.isNotEmpty(info.getAlbumArtist())) {
                String albumArtist = StringUtils.trim(info.getAlbumArtist());

                if ("-".equals(albumArtist) || "-/-".equals(albumArtist)) {
                    albumArtist = "";
                }
                // The album artist is added only when neither it nor the current keyword contains
                // the other, which avoids duplicated text.
                if (StringUtils.isNotEmpty(albumArtist) && !keyword.contains(albumArtist) && !albumArtist.contains(keyword)) {
                    keyword = keyword + "_" + albumArtist;
                }
            }

            // Keys of six characters or fewer get the title appended unless they already contain
            // it; e.g. "a_b" (3 chars) with title "Song" becomes "a_b_Song".
            if (keyword.length() <= 6 && info.getTitle() != null && !keyword.contains(StringUtils.trim(info.getTitle()))) {
                // 避免keyword包含title的情况
                keyword = keyword + "_" + StringUtils.trim(info.getTitle());
            }

            // 最终降级
            if (StringUtils.isEmpty(keyword)) {
                // Last resort: the raw album artist, then the raw title, without the placeholder
                // filtering used above.
                keyword = info.getAlbumArtist();
                if (StringUtils.isEmpty(keyword)) {
                    keyword = info.getTitle();
                }
            }
        }
        // Strips any "-/-" that survived inside the joined text and trims the result; a null
        // keyword passes through unchanged.
        if (keyword != null) keyword = keyword.replace("-/-", "").trim();

        return keyword;
    }

    public static String getMusicKeyLocal(String pkg, MusicInfo info) {
        long duration = info.getDurationKey();
        // 拼接时长，时长无效时再附加曲目信息
        if (duration > 0) {
            // A positive duration such as 215000 gives key + "_d215000"; a duration of 0 gives key
            // + "_d0_" + the disc/track value, so tracks without a usable duration can still
            // differ.
            return getMusicKeyBase(pkg, info) + "_d" + duration;
        } else {
            return getMusicKeyBase(pkg, info) + "_d" + duration + "_" + info.getDiscTracks();
        }
    }
}
