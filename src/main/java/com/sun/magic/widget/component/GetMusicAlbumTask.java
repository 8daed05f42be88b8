/*
 * Fetches lyrics and a cover image for the song described by musicInfo and stores them under the
 * package and key passed in. run posts the song's metadata to a web service, downloads the
 * returned cover into a local cache, and saves the web lyrics into the lyric table unless lrcType
 * asks to skip them. It then clears cached widget views and starts a music widget refresh.
 * readLocalLrc is a separate path: it reads lyrics embedded in the audio file or picks the
 * best-scoring .lrc file from a configured folder, using formatTitle, similarity and
 * calcFileMatchScore to rank file names. When run finishes, it removes the task key from
 * SunThreadUtils' single-task registry.
 */
package com.sun.magic.widget.component;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.SongInfo;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.common.model.vo.media.ScanSongInfoVo;
import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.media.ScanMusicUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.configs.AppBaseConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * 获取音乐歌词与封面
 */

public class GetMusicAlbumTask implements Runnable {
    private final String TAG = "GetMusicAlbumTask";

    // 本地歌词匹配阈值：候选歌词文件名与媒体信息的综合相似度 >= 此值才采用
    // （防止同一文件夹内其他歌词仅因有几个字重合而被误取）
    private static final float MATCH_THRESHOLD = 0.65f;

    /**
     * Sent as req_ver in every web request body.
     */
    private final int REQ_VERSION = 3;
    private final Context context;
    private final String key;
    private final String pkg;
    private final MusicInfo musicInfo;
    private final int lrcType;

    public GetMusicAlbumTask(Context context, MusicInfo musicInfo, String key, String pkg, int lrcType) {
        this.context = context.getApplicationContext();
        this.musicInfo = musicInfo;
        this.key = key;
        this.pkg = pkg;
        this.lrcType = lrcType;
    }

    // ---------------- 本地匹配辅助方法 ----------------

    /**
     * 判断 text 是否包含 condition（忽略大小写）。
     */
    public static boolean contains(String text, String condition) {
        if (!StringUtils.isNotEmpty(text) || !StringUtils.isNotEmpty(condition)) return false;
        return text.toUpperCase().contains(condition.toUpperCase());
    }

    public static String formatTitle(String title){
        if(title == null || title.isEmpty()) return "";
        // Bracket, dash, slash, bar and underscore characters become spaces, while quotes and
        // punctuation are removed; runs of whitespace then collapse to one space. For example,
        // "Song (Live) - Artist" becomes "Song Live Artist". Null or empty input gives an empty
        // string.
        return title.trim()
           .replaceAll("[\\-–—/|_\\[\\]【】《》〈〉「」『』()（）{}]", " ")
           .replaceAll("[\"'·…～~、。，,!！?？;；:：]", "")
           .replaceAll("\\s+", " ")
           .trim();
    }

    // ---------------- 在线获取歌词和封面 ----------------

    public final String[] getWebLyric(){
        // When the device is offline the method gives up before building the request; with a null
        // context the network check is skipped and the request is still attempted.
        if(context!=null && !HttpUtils.checkNetworkState(context)) {
            return null;
        }

        // The song metadata is serialised and parsed again so that pkg, key and req_ver can be
        // added as extra fields in the same JSON body.
        String param = JSON.toJSONString(musicInfo);
        JSONObject jsonObject = JSON.parseObject(param);
        jsonObject.put("pkg", pkg);
        jsonObject.put("key", key);
        jsonObject.put("req_ver", REQ_VERSION);
        param = jsonObject.toJSONString();

        String url = "https://music-api.example/magical-server/musicApi/musicInfo.api";
        Result result = OkHttpUtils.sendResultPost(url, param);
        // Only a result whose code is the string "200" is parsed. The message is read as a
        // SongInfo and returned as {lyric, picture URL}, and either value may be null.
        if(result != null && "200".equals(result.getCode())){
            String lyric = null;
            String pic = null;
            SongInfo songInfo = FastJsonUtil.toJavaObject(result.getMessage().toString(), SongInfo.class);
            pic = songInfo.getPic_url();
            MyTool.printLog(TAG, "----------------pic:"+pic);
            lyric = songInfo.getLrc_content();
            return new String[]{lyric, pic};
        }
        MyTool.printLog(TAG, "----------------query fail.");

        return null;
    }

    /**
     * 读取歌曲内嵌歌词
     */
    private String getEmbedLyric(){
        if(context == null || musicInfo == null) return null;

        List<ScanSongInfoVo> scanSongInfoVoList = ScanMusicUtils.getInstance(context)
                .getMusicData(musicInfo, 1);
        if (scanSongInfoVoList != null && !scanSongInfoVoList.isEmpty()) {
            for(ScanSongInfoVo scanSongInfoVo : scanSongInfoVoList) {
                String lyrics = scanSongInfoVo.getLyrics();
                // Only text containing "[" is accepted, since timestamped lyric lines start with
                // it; the first such entry from the scan is used.
                if (lyrics != null && lyrics.contains("[")) {
                    return lyrics;
                }
            }
        }
        return null;
    }

    /** 递归收集目录下符合过滤条件的文件 */
    private void collectMagicFiles(MagicFile dir, OnlyFileExtendFilter filter, List<MagicFile> out) {
        // The walk is depth-first: a subdirectory is fully walked before later siblings are
        // tested. Only files that pass filter.accept2 are appended to out, which is the caller's
        // list.
        if (dir == null || !dir.isDirectory()) return;
        MagicFile[] children = dir.listFiles(context, null);
        if (children == null) return;
        for (MagicFile child : children) {
            if (child == null) continue;
            if (child.isDirectory()) {
                collectMagicFiles(child, filter, out);
            } else {
                if(filter.accept2(child)) out.add(child);
            }
        }
    }

    /**
     * Scores a cleaned lyric file name against the current song, giving a value from 0 to 1.
     * titleSim is the best similarity against title, subtitle and description. The subtitle is
     * skipped when it only repeats the artist or album artist, so a file named after the artist
     * does not count as a title hit. artistSim is the best similarity against artist, album artist
     * and album name.
     */
    private float calcFileMatchScore(String fileNameWithoutExt){
        // 1) 音乐标题相似度（取 musicinfo 中更"适合做文件名"的字段）
        String mTitle   = formatTitle(musicInfo.getTitle());
        // subtitle2 is used in place of subtitle whenever it is non-null.
        String mSubtitle = formatTitle(musicInfo.getSubtitle2()!=null ? musicInfo.getSubtitle2() : musicInfo.getSubtitle());
        String mArtist     = formatTitle(musicInfo.getArtist());
        String mAlbumArtist = formatTitle(musicInfo.getAlbumArtist());
        String album  = formatTitle(musicInfo.getAlbumName());
        String desc   = formatTitle(musicInfo.getDescription());

        float titleSim = 0f;
        if (StringUtils.isNotEmpty(mTitle)) {
            titleSim = Math.max(0f, similarity(fileNameWithoutExt, mTitle));
        }
        if (StringUtils.isNotEmpty(mSubtitle)
                && !mSubtitle.equalsIgnoreCase(mArtist)
                && !mSubtitle.equalsIgnoreCase(mAlbumArtist)) {
            titleSim = Math.max(titleSim, similarity(fileNameWithoutExt, mSubtitle));
        }

        if (StringUtils.isNotEmpty(desc)) {
            titleSim = Math.max(titleSim, similarity(fileNameWithoutExt, desc));
        }
        // 2) 艺术家/专辑相似度（加分项，避免同名歌曲误匹配别人的歌词）
        float artistSim = 0f;
        if (StringUtils.isNotEmpty(mArtist)) {
            artistSim = Math.max(0f, similarity(fileNameWithoutExt, mArtist));
        }
        if (StringUtils.isNotEmpty(mAlbumArtist)) {
            artistSim = Math.max(artistSim, similarity(fileNameWithoutExt, mAlbumArtist));
        }
        if (StringUtils.isNotEmpty(album)) {
            artistSim = Math.max(artistSim, similarity(fileNameWithoutExt, album));
        }
        // 按 (歌曲名 0.7 / 艺术家 0.3) 加权；艺术家无匹配时歌曲名按 0.85 折算
        if (titleSim <= 0f) return 0f;
        // A titleSim of 0 has already returned 0, whatever the artist match. Example: titleSim 0.8
        // and artistSim 0.5 give 0.8×0.7 + 0.5×0.3 = 0.71, which passes MATCH_THRESHOLD. titleSim
        // 0.7 with no artist match gives 0.7×0.85 = 0.595, which fails.
        if (artistSim > 0f) return artistSim * 0.3f + titleSim * 0.7f;
        return titleSim * 0.85f;
    }

    private String getLocalLyric(String path) {
        // Null paths and paths of three characters or fewer are rejected.
        if(path == null || path.length()<=3) {
            return null;
        }

        MagicFile dir = MagicFile.getMagicFile(context, path);
        if(dir.exists() && dir.isDirectory()){
            // 仅收集 .lrc 候选
            OnlyFileExtendFilter lrcFilter = new OnlyFileExtendFilter(new String[]{"lrc"});
            List<MagicFile> candidates = new ArrayList<>();
            // Every .lrc file under the folder, at any depth, becomes a candidate.
            collectMagicFiles(dir, lrcFilter, candidates);
            if (candidates.isEmpty()) {
                MyTool.printLog(TAG, "getLocalLyric files is empty.");
                return null;
            }
            // 逐个打分，选最高
            MagicFile bestFile = null;
            float bestScore = 0f;
            for (MagicFile f : candidates) {
                String fname = f.getName();
                if (fname == null) continue;
                // 文件名去掉扩展名
                int dot = fname.lastIndexOf('.');
                // A name whose only dot is at index 0 is kept whole rather than cut to an empty
                // string.
                String noExt = dot > 0 ? fname.substring(0, dot) : fname;
                String token = formatTitle(noExt);
                float score = calcFileMatchScore(token);
                MyTool.printLog(TAG, "lrc candidate: " + fname + " score=" + score);
                // The strict comparison keeps the first file among equal scores. Because bestScore
                // starts at 0, a file scoring 0 is never chosen.
                if (score > bestScore) {
                    bestScore = score;
                    bestFile = f;
                }
            }
            // The best file is used only if its score reaches 0.65; otherwise null is returned
            // even when candidates exist.
            if (bestScore >= MATCH_THRESHOLD && bestFile != null && bestFile.exists()) {
                MyTool.printLog(TAG, "find lrc file (score=" + bestScore + "): " + bestFile.getPath());
                return FileUtils.readTextFile(context, bestFile.getPath(), null);
            }
            MyTool.printLog(TAG, "no lrc file matched threshold " + MATCH_THRESHOLD
                    + ", best score=" + bestScore);
        }else{
            MyTool.printLog(TAG, "getLocalLyric is not directory.");
        }
        return null;
    }

    /**
     * 计算两个字符串的相似度：最长公共子串长度 / 较长串长度（忽略空白与大小写）
     */
    private static float similarity(String a, String b) {
        // Example: "ABCD" and "XBCY" share "BC", giving 2 / 4 = 0.5. "HELLO" inside "HELLOWORLD"
        // takes the containment shortcut and gives 5 / 10 = 0.5. The result is between 0 and 1,
        // and it is 0 for null input or input that is only whitespace.
        if (a == null || b == null) return 0f;
        String x = a.replaceAll("\\s+", "").toUpperCase();
        String y = b.replaceAll("\\s+", "").toUpperCase();
        if (x.isEmpty() || y.isEmpty()) return 0f;

        String shorter = x.length() <= y.length() ? x : y;
        String longer  = x.length() <= y.length() ? y : x;

        // 最长公共子串长度
        int lcs = 0;
        if (longer.contains(shorter)) {
            lcs = shorter.length();
        } else {
            int n = shorter.length(), m = longer.length();
            // dp is one row of the common-suffix table over longer, reused for each character of
            // shorter. prev carries the previous row's value at j-1, saved as tmp before dp[j] is
            // overwritten, so a match extends the diagonal run and a mismatch resets it to 0. The
            // table uses O(m) memory and O(n·m) time.
            int[] dp = new int[m + 1];
            int best = 0;
            for (int i = 1; i <= n; i++) {
                int prev = 0;
                for (int j = 1; j <= m; j++) {
                    int tmp = dp[j];
                    if (shorter.charAt(i - 1) == longer.charAt(j - 1)) {
                        dp[j] = prev + 1;
                        if (dp[j] > best) best = dp[j];
                    } else {
                        dp[j] = 0;
                    }
                    prev = tmp;
                }
            }
            lcs = best;
        }
        return lcs / (float) longer.length();
    }

    private void saveLrc(String lrcContent, String albumPath, String from){
        MyTool.printLog(TAG, "-----------------saveLrc...");
        // Null content, or content of 7 characters or fewer, counts as no lyrics. run passes null
        // here when web lyrics are skipped.
        if(lrcContent == null || lrcContent.length()<=7){
            return ;
        }

        // Content starting with "http" is treated as a URL. The fetched text replaces it only if
        // it is longer than 20 characters; otherwise nothing is saved.
        if(lrcContent.startsWith("http")) {
            String tmpLrcContent = OkHttpUtils.sendGet(lrcContent);
            if(tmpLrcContent == null || tmpLrcContent.length()<=20) {
                return ;
            }
            lrcContent = StringUtils.trim(tmpLrcContent);
        }

        WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
        // An existing lyric row for this pkg and key is kept, so the first saved lyric wins and
        // later ones are dropped.
        if(widgetDao.countMusicLyric(pkg, key)>0){
            MyTool.printLog(TAG, "lrc is exist...");
            return ;
        }

        //保存歌词
        LyricModel song = new LyricModel();
        song.setKey(key);
        song.setPkg(pkg);
        song.setLrc_type("lrc");
        song.setTitle(musicInfo.getTitle());
        song.setSubtitle(musicInfo.getSubtitle());
        song.setDescription(musicInfo.getDescription());
        song.setAlbumName(musicInfo.getAlbumName());
        song.setAlbumArtist(musicInfo.getAlbumArtist());
        song.setArtist(musicInfo.getArtist());
        song.setDuration(musicInfo.getDuration());
        song.setNumTracks(musicInfo.getNumTracks());
        song.setDiscTracks(musicInfo.getDiscTracks());
        song.setLrc_content(lrcContent);
        song.setAlbum_path(StringUtils.trimToNull(albumPath));
        song.setFrom(from);
        widgetDao.saveMusicLyric(song);
        MyTool.printLog(TAG, "-----------------saveLrc success.");
    }

    /**
     * 下载封面并复制到本地缓存，返回缓存路径
     */
    private String savePic(String pkg, String remoteUrl){
        MyTool.printLog(TAG, "-----------------savePic...");
        // A null URL, or one of three characters or fewer, skips the download and returns null.
        if(remoteUrl==null || remoteUrl.length()<=3) {
            return null;
        }

        try {
            // Passing Integer.MIN_VALUE for both sizes asks Glide for the original size. get()
            // blocks until the file is downloaded, so this has to run on a worker thread.
            File localTempFile = (File) GlideUtils.getInstance(context).getGlideFileBuilder(remoteUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if(localTempFile!=null && localTempFile.exists()) {
                String musicCovPath = MusicCore.getWebAlbumCachePath(context, pkg, musicInfo);
                MyTool.printLog(TAG, "-----------------save path:" + musicCovPath);

                MyTool.printLog(TAG, "-----------------start copy...");
                File destFile = new File(musicCovPath);
                // An existing cache file with the same byte length is treated as the same image
                // and is returned without copying.
                if(destFile.exists() && destFile.length() == localTempFile.length()) {
                    MyTool.printLog(TAG, "-----------------album exist...");
                    return musicCovPath;
                }

                // Parent directories are created first so the copy has a place to write.
                if(!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                FileUtils.copyFileByNio(localTempFile, destFile);
                MyTool.printLog(TAG, "-----------------end copy.");
                return musicCovPath;
            }
        } catch (Exception e) {
            // Any download or copy failure is logged and returns null, so any lyric row saved
            // afterwards has no album path.
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * Builds lyrics from local sources only. With isEmbedLyricFailed false the config is not read:
     * embedded lyrics are tried and no folder is searched. With true, the config decides three
     * things: whether embedded lyrics are read, which folder is searched, and whether folder
     * lyrics override embedded ones.
     */
    public String readLocalLrc(boolean isEmbedLyricFailed){
        // 先从本地获取歌词
        boolean isLocalLyricPref = false;
        boolean isEmbedLyric = true;
        String localLyricPath = null;
        if(isEmbedLyricFailed) {
            // 读取本地歌词配置
            AppBaseConfig appBaseConfig = AppBaseConfig.getInstance(context);
            localLyricPath = appBaseConfig.getLocalLyricPath();
            isLocalLyricPref = appBaseConfig.getIsLocalLyricPref();
            isEmbedLyric = appBaseConfig.getIsEmbedLyric();
        }

        String lrcContent = null;
        // 读内嵌歌词
        if(isEmbedLyric) {
            MyTool.printLog(TAG, "----------------start scan embedLrc...");
            String embedLrcContent = getEmbedLyric();
            // A usable lyric must be longer than 6 characters and contain both "[" and "]"; the
            // same test is applied to folder lyrics below.
            if (embedLrcContent != null && embedLrcContent.length() > 6 && embedLrcContent.contains("[") && embedLrcContent.contains("]")) {
                MyTool.printLog(TAG, "use embedLrc.");
                lrcContent = embedLrcContent;
            }
        }

        if(StringUtils.isNotEmpty(localLyricPath)
                && localLyricPath.length()>3) {
            try {
                String localLrc = getLocalLyric(localLyricPath);
                if (localLrc != null && localLrc.length() > 6 && localLrc.contains("[") && localLrc.contains("]")) {
                    // Folder lyrics replace embedded ones only when the preference is set;
                    // otherwise they are used only when no embedded lyric was found.
                    if (isLocalLyricPref || StringUtils.isEmpty(lrcContent)) {
                        MyTool.printLog(TAG, "use localLrc.");
                        lrcContent = localLrc;
                    }
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return lrcContent;
    }

    @Override
    public void run() {
        LogUtils.printTagged(new StringBuilder("----------------start:"), key, TAG);
        // An empty key ends the task at once, so nothing is fetched or saved.
        if(StringUtils.isEmpty(key)) {
            return ;
        }

        try {
            String mLrcContent = null;
            String pic = null;
            String[] remoteLrc = getWebLyric();
            // remoteLrc from getWebLyric is either null or a two-element array of lyric and
            // picture URL.
            if(remoteLrc != null && remoteLrc.length>0){
                mLrcContent = remoteLrc[0];
                pic = remoteLrc[1];
            }

            MyTool.printLog(TAG, "----------------pic:"+pic);
            //保存封面到缓存
            String album_path = savePic(pkg, pic);

            MyTool.printLog(TAG, "lrcType："+this.lrcType);
            String lrcContent = null;
            // With lrcType above 1, a web lyric is discarded and null is passed on, which saveLrc
            // ignores. The cover is still cached above, but no lyric row records its path.
            if(this.lrcType > 1 && mLrcContent != null) {
                MyTool.printLog(TAG, "不使用网络歌词...");
            } else {
                lrcContent = mLrcContent;
            }
            //存入数据表
            saveLrc(lrcContent, album_path, "TJ");

            //更新小部件 刷新
            MusicCore musicCore = MusicCore.getMusicCore(context);
            if(musicCore != null) {
                // Cached views are dropped before the music widget refresh is started.
                musicCore.clearRemoteViews(); //清除缓存
            }
            UpdateCommWidgetThread.startUpdateWidgetTask(context, "WIDGET_TYPE_MUSIC", false);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            //使用完任务记得移除
            SunThreadUtils.removeSingleTask(key);
        }
    }
}
