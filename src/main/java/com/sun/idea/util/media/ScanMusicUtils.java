/*
 * Queries the external audio MediaStore for music tracks and builds ScanSongInfoVo entries, which
 * are then enriched from each file's embedded tags. A MusicInfo can optionally be given to keep
 * only rows that loosely match it. Each row passes through the SQL filter, the optional match
 * test, a size floor, and finally a tag read for title, artist and lyrics. The two string helpers
 * back the match test, and the instance holds only the Context whose content resolver is queried.
 */
package com.sun.idea.util.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sun.common.model.MusicInfo;
import com.sun.common.model.vo.media.ScanSongInfoVo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.component.GetMusicAlbumTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public class ScanMusicUtils {

    private final String TAG = "ScanMusicUtils";
    private final Context context;

    public ScanMusicUtils(Context context) {
        this.context = context;
    }

    public static ScanMusicUtils getInstance(Context context) {
        return new ScanMusicUtils(context);
    }

    /**
     * Upper-cases both sides before the substring test, so "ABC" matches "xabcx". Both strings
     * must pass isNotEmpty, so a missing field never counts as a match.
     */
    public boolean contains(String source, String target) {
        return StringUtils.isNotEmpty(source) && StringUtils.isNotEmpty(target) && source.toUpperCase().contains(target.toUpperCase());
    }

    /**
     * Only the first argument is checked for emptiness here; the comparison itself is left to
     * StringUtils.eqi.
     */
    public boolean eqi(String str1, String str2) {
        return StringUtils.isNotEmpty(str1) && StringUtils.eqi(str1, str2);
    }

    /**
     * 获取当前音乐信息
     *
     * @param musicInfo 要匹配的音乐信息，为 null 时不做匹配过滤
     * @param maxSize   最多查询的条数
     */
    public List<ScanSongInfoVo> getMusicData(final MusicInfo musicInfo, final int maxSize) {
        MyTool.printLog(TAG, "getMusicData...");
        final List<ScanSongInfoVo> infoList = new ArrayList<>();
        // These values are bound to the selection below. It keeps rows whose IS_MUSIC is not 0 and
        // whose DURATION, in milliseconds, exceeds 10000, so only tracks longer than ten seconds
        // are returned.
        final String[] selectionArgs = {"0", "10000"};
        // A null projection returns every column. The loop reads columns by name with
        // getColumnIndexOrThrow, so an absent column throws rather than yielding a wrong index.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.IS_MUSIC + " != ? AND " + MediaStore.Audio.AudioColumns.DURATION + " > ?", selectionArgs, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // 是否为音乐
                    int isMusic = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
                    // Repeats the query's IS_MUSIC filter row by row.
                    if (isMusic == 0) {
                        continue;
                    }

                    String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                    // 去掉前后空格
                    displayName = StringUtils.trim(displayName);
                    // 中间空格保留，但去掉了首尾空格
                    String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                    artist = StringUtils.trim(artist);

                    // 专辑艺术家
                    String albumArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM_ARTIST));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                    String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));

                    MyTool.printLog(TAG, "displayName:" + displayName);

                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                    MyTool.printLog(TAG, "------------------media path:" + path);

                    // 进行模糊匹配判断
                    if (musicInfo != null) {
                        // The expected values from musicInfo and the values read from this row
                        // both pass through formatTitle, so the comparisons below work on the same
                        // form. subtitle2 takes precedence over subtitle when it is set.
                        String albumName = GetMusicAlbumTask.formatTitle(musicInfo.getAlbumName());
                        String artistName = GetMusicAlbumTask.formatTitle(musicInfo.getArtist());
                        String albumArtistName = GetMusicAlbumTask.formatTitle(musicInfo.getAlbumArtist());
                        String titleInfo = GetMusicAlbumTask.formatTitle(musicInfo.getTitle());
                        String subTitle = musicInfo.getSubtitle2() == null ? musicInfo.getSubtitle() : musicInfo.getSubtitle2();
                        subTitle = GetMusicAlbumTask.formatTitle(subTitle);
                        String description = GetMusicAlbumTask.formatTitle(musicInfo.getDescription());
                        String displayTitle = GetMusicAlbumTask.formatTitle(musicInfo.getDisplayTitle());
                        String fileArtist = GetMusicAlbumTask.formatTitle(artist);
                        String fileAlbumArtist = GetMusicAlbumTask.formatTitle(albumArtist);
                        String fileDisplayName = GetMusicAlbumTask.formatTitle(displayName);
                        String fileTitle = GetMusicAlbumTask.formatTitle(title);
                        String fileAlbum = GetMusicAlbumTask.formatTitle(album);

                        /*
                         * 需同时满足：
                         * 1. 标题类信息（显示标题、文件名、标题、副标题、描述）至少有一项相符；
                         * 2. 艺术家/专辑类信息至少有一项相互包含。
                         */
                        String currentDisplayTitle = fileTitle;
                        // The row's TITLE column is what gets compared with the expected display
                        // title, with containment tried in both directions.
                        MyTool.printLog(TAG, "[displayTitle]" + currentDisplayTitle + "===" + displayTitle);
                        // Containment is tried both ways only for the display title; the other
                        // title tests use eqi. The second group also accepts the expected display
                        // title or title containing the row's artist or album.
                        if ((contains(currentDisplayTitle, displayTitle)
                                || contains(displayTitle, currentDisplayTitle)
                                || eqi(fileDisplayName, titleInfo)
                                || eqi(subTitle, fileTitle)
                                || eqi(titleInfo, fileTitle)
                                || eqi(description, displayTitle))
                                && (contains(fileArtist, artistName)
                                || contains(fileArtist, albumArtistName)
                                || contains(fileAlbum, albumName)
                                || contains(fileAlbumArtist, albumArtistName)
                                || contains(displayTitle, fileArtist)
                                || contains(displayTitle, fileAlbum)
                                || contains(titleInfo, fileArtist)
                                || contains(titleInfo, fileAlbum))) {
                            MyTool.printLog(TAG, "find match:" + titleInfo);
                        } else {
                            // Non-matching rows are dropped before any entry is built, so they
                            // never count toward maxSize.
                            continue;
                        }
                    }

                    ScanSongInfoVo info = new ScanSongInfoVo();
                    // The title starts as the trimmed file display name, and the row's TITLE
                    // column goes into subtitle. The tag read below may later replace the title
                    // and artist.
                    info.setTitle(displayName);
                    info.setPath(path);
                    int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                    info.setDuration(duration);

                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                    info.setSize(size);
                    info.setAlbumName(album);
                    info.setAlbumArtist(albumArtist);
                    info.setArtist(artist);
                    info.setSubtitle(title);

                    // 跳过小于 100000 字节的文件
                    if (info.getSize() < 100000) {
                        continue;
                    }
                    // An entry is added before its tags are read, so if the tag read fails it
                    // still stays in the list with its MediaStore values.
                    infoList.add(info);

                    MyTool.printLog(TAG, "path：" + path);

                    // Paths of four characters or fewer are never opened. AudioFileIO reads the
                    // file directly from the path in the DATA column.
                    if (path != null && path.length() > 4) {
                        try {
                            File file = new File(path);
                            AudioFile f = AudioFileIO.read(file);
                            Tag tag = f.getTag();
                            String lyrics = null;
                            if (tag != null && !tag.isEmpty()) {
                                // Lyrics
                                lyrics = tag.getFirst("Lyrics");
                                // Falls back through further field names in order and stops at the
                                // first non-empty value. All lookups go through tag.getFirst with
                                // string keys.
                                if (StringUtils.isEmpty(lyrics)) {
                                    lyrics = tag.getFirst("USLT");
                                    if (StringUtils.isEmpty(lyrics))
                                        lyrics = tag.getFirst("LYRICS");
                                    if (StringUtils.isEmpty(lyrics))
                                        lyrics = tag.getFirst("©lyr");
                                }
                                // The tag's title and artist replace the MediaStore values only
                                // when the entry already has a non-empty value and the tag value
                                // is also non-empty, so an empty field stays empty.
                                if (StringUtils.isNotEmpty(info.getTitle())) {
                                    title = tag.getFirst(FieldKey.TITLE);
                                    if (StringUtils.isNotEmpty(title)) {
                                        info.setTitle(title);
                                    }

                                }
                                if (StringUtils.isNotEmpty(info.getArtist())) {
                                    artist = tag.getFirst(FieldKey.ARTIST);
                                    if (StringUtils.isNotEmpty(artist)) {
                                        info.setArtist(artist);
                                    }
                                }
                                MyTool.printLog(TAG, "---------------lyrics:" + lyrics);
                                // 判断歌词时间信息完整
                                if (lyrics != null && lyrics.contains("[") && lyrics.contains(":") && lyrics.contains("]")) {
                                    // For example, "[00:12.34]line" contains all three characters
                                    // and is kept, while plain text without timestamps leaves the
                                    // lyrics unset.
                                    info.setLyrics(StringUtils.trimToNull(lyrics));
                                }
                            }
                        } catch (Exception e) {
                            // On any tag-read exception the entry keeps its MediaStore values and
                            // the loop goes on.
                            AppUtils.printStackTrace(e);
                        }
                    }
                    // The limit is checked only after an entry is added, so a maxSize of 0 or less
                    // still returns one entry when any row qualifies.
                    if (infoList.size() >= maxSize) {
                        break;
                    }

                }
            }

        } finally {
            // Runs on every exit, including exceptions from getColumnIndexOrThrow, and receives
            // null when the query returned no cursor.
            FileUtils.closeStream(cursor);
        }
        return infoList;
    }

}
