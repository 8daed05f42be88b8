/*
 * Parses LRC-style lyric text into a LyricInfo whose songLines hold start times in milliseconds,
 * and finds the line for a play position. setLyricResource feeds each text line to analyzeLyric,
 * which fills the title, artist, album and offset from tag lines and adds one LineInfo per time
 * tag, timed by measureStartTimeMillis. setupLyricResource then applies the offset, sorts,
 * optionally merges equal times and shifts by insertTime, in that order. getCurrLyricLine expects
 * the resulting ascending order.
 */
package com.sun.magic.widget.utils;

import com.sun.common.model.LyricInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.idea.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
  * 歌词的解析工具类
  */
public class LyricParseUtils {

	private static final String TAG = LyricParseUtils.class.getSimpleName();

	/**
	 * 解析一行歌词：标签行写入歌曲信息，时间行按每个时间点生成一行歌词
	 *
	 * @param mLyric 当次需要解析的歌词
	 * @param compact 当前一行歌词文本
	 *
	 */
	private static void analyzeLyric(LyricInfo mLyric, String compact) {
		if (compact == null || compact.isEmpty()) {
			return;
		}

		try {
			int pos = compact.indexOf("]");
			if (compact.startsWith("[offset:")) {//歌词偏移量
				// [offset: is 8 characters long, so pos > 8 requires a value; [offset:500] sets
				// 500. A non-numeric value throws and is caught below, leaving song_offset
				// unchanged.
				if (pos > 8) {
					String offset = compact.substring(8, pos).trim();
					if (!offset.isEmpty()) {
						mLyric.song_offset = Long.parseLong(offset);
					}
				}
			} else if (compact.startsWith("[ti:")) {//歌词标题
				if (pos > 4) {
					String title = compact.substring(4, pos).trim();
					if (!title.isEmpty()) {
						mLyric.song_title = title;
					}
				}
			} else if (compact.startsWith("[ar:")) {//歌词演唱者
				if (pos > 4) {
					String artist = compact.substring(4, pos).trim();
					if (!artist.isEmpty()) {
						mLyric.song_artist = artist;
					}
				}
			} else if (compact.startsWith("[al:")) {//歌词专辑
				if (pos > 4) {
					String album = compact.substring(4, pos).trim();
					if (!album.isEmpty()) {
						mLyric.song_album = album;
					}
				}
			} else if (compact.startsWith("[by:")) {//歌词创建者

			} else if (compact.startsWith("[total:")) {

			} else {
				//解析每一个歌词时间点，相同的歌词行加载多个时间点中
				Pattern pattern = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})([.:]\\d+)?]");//判断有没有时间点标签
				Matcher matcher = pattern.matcher(compact);
				// The text after the last time tag is the content, so [00:12.30][01:05.10]Hello
				// yields Hello at both times. A line with no time tag adds nothing, because the
				// second loop finds no match.
				int lastIndex = 0;
				while (matcher.find()) {
					lastIndex = matcher.end();
				}
				String content = lastIndex < compact.length() ? compact.substring(lastIndex) : "";
				content = StringUtils.trim(content).replaceAll("<[0-9]{1,5}>", "");//删除卡拉OK时间标签
				if (content.isEmpty()) {
					return;
				}
				if (content.contains("&")) {
					content = content.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&amp;", "&")
							.replace("&lt;", "<")
							.replace("&gt;", ">");
				}
				// Rescanning from the start gives each tag its own LineInfo sharing the same
				// content.
				matcher.reset();
				while (matcher.find()) {
					String line = matcher.group();
					String timeKey = line.substring(1, line.length() - 1);//例如： 00:08.34  or 00:08:34
					LyricInfo.LineInfo lineInfo = new LyricInfo.LineInfo();
					lineInfo.content = content;
					lineInfo.start = measureStartTimeMillis(timeKey);
					mLyric.songLines.add(lineInfo);
				}
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	/**
	 * Returns the index of the last line whose start is at or before playTime, or 0 when the list
	 * is empty or playTime precedes the first line. With starts 0, 5000 and 9000, playTime 6000
	 * breaks at i = 2 and returns 1, while playTime 10000 reaches the end, sets 3 and returns 2.
	 */
	public static int getCurrLyricLine(LyricInfo lyricInfo, long playTime) {
		int currLyricLine = 0;
		int lyricLineCount = lyricInfo.songLines.size();
		for (int i = 0; i < lyricLineCount; i++) {
			LyricInfo.LineInfo lineInfo = lyricInfo.songLines.get(i);
			if (lineInfo == null) {
				if (i == lyricLineCount - 1) {
					currLyricLine = lyricLineCount;
				}
				continue;
			}
			long timeKey = lineInfo.start;
			if (timeKey > playTime) {
				currLyricLine = i;
				break;
			}
			if (i == lyricLineCount - 1) {
				currLyricLine = lyricLineCount;
			}
		}
		if (currLyricLine > 0) {
			currLyricLine = currLyricLine - 1;
		}
		return currLyricLine;
	}

	private static long measureStartTimeMillis(String keyStr) {
		// A key without a fraction, such as 01:05, becomes 01:05.00, which gives 65000 ms.
		if (!keyStr.contains(".") && keyStr.contains(":")) {
			String[] array = keyStr.split(":");
			if (array.length == 2) {
				keyStr += ".00";
			}
		}

		String tempStr = keyStr.replace('.', ':').trim();
		String[] times = tempStr.split(":");
		long minutes = 0;
		long seconds = 0;
		long milliSeconds = 0;
		try {
			if (times.length >= 1) minutes = Long.parseLong(times[0]);
			if (times.length >= 2) seconds = Long.parseLong(times[1]);
			if (times.length >= 3) {
				String x = times[2].trim();
				int xl = x.length();
				// The fraction is scaled by its digit count: .5 is 500 ms, .34 is 340 ms, and .345
				// or longer keeps the first three digits. So 00:08.34 gives 8340.
				if (xl == 1) {
					milliSeconds = Long.parseLong(x);
					milliSeconds *= 100;
				} else if (xl == 2) {
					milliSeconds = Long.parseLong(x);
					milliSeconds *= 10;
				} else if (xl >= 3) milliSeconds = Long.parseLong(x.substring(0, 3));
			}
		} catch (NumberFormatException ignore) {
		}
		return minutes * 60000L + seconds * 1000L + milliSeconds;
	}

	/**
	 * 释放掉内存资源
	 */
	private static void resetLyricInfo(LyricInfo lyricInfo) {
		if (lyricInfo != null) {
			if (lyricInfo.songLines != null) {
				lyricInfo.songLines.clear();
				lyricInfo.songLines = null;
			}
		}
	}

	//解析歌词文本内容
	public static LyricInfo setLyricResource(String lyric, boolean isMergeSame, int insertTime) {
		if (lyric == null || lyric.isEmpty()) return null;
		ByteArrayInputStream bis = new ByteArrayInputStream(lyric.getBytes());
		try {
			//默认的编码格式
			return setupLyricResource(bis, StandardCharsets.UTF_8, isMergeSame, insertTime);
		} finally {
			FileUtils.closeStream(bis);
		}
	}

	private static LyricInfo setupLyricResource(InputStream is, Charset charset, boolean isMergeSame, int insertTime) {

		if (is == null) {
			return null;
		}

		LyricInfo mLyric = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			mLyric = new LyricInfo();
			mLyric.songLines = new ArrayList<>();
			isr = new InputStreamReader(is, charset);
			br = new BufferedReader(isr);

			String compact;
			while ((compact = br.readLine()) != null) {
				analyzeLyric(mLyric, compact);
			}

			//处理好时间戳的偏移值
			if (mLyric.song_offset != 0 && ListUtils.isNotEmpty(mLyric.songLines)) {
				MyTool.printLog(TAG, "apply offset: " + mLyric.song_offset + " ms");
				for (LyricInfo.LineInfo lineInfo : mLyric.songLines) {
					lineInfo.start += mLyric.song_offset;
				}
			}

			// Sorting after the offset puts lines from multi-tag rows in time order. The sort is
			// stable, so lines with equal times keep their file order, which decides their order
			// when merged.
			mLyric.songLines.sort(Comparator.comparingLong(lineInfo -> lineInfo.start));


			//合并同时刻的歌词标签
			if (isMergeSame && ListUtils.isNotEmpty(mLyric.songLines)) {
				MyTool.printLog(TAG, "isMergeSame...");
				int size = mLyric.songLines.size();
				ArrayList<LyricInfo.LineInfo> tempLyricLine = new ArrayList<>();
				int i = 0;
				long lastKey = 0;
				while (i < size) {
					LyricInfo.LineInfo line = mLyric.songLines.get(i);
					long time = line.start;
					// Equal starts are adjacent after sorting, and the non-empty check stops a
					// first line at time 0 from matching the initial lastKey. An identical repeat
					// is dropped, while different text is appended to the kept line.
					if (time == lastKey && !tempLyricLine.isEmpty()) {
						int lastIndex = tempLyricLine.size() - 1;
						LyricInfo.LineInfo lastLine = tempLyricLine.get(lastIndex);
						if (!Objects.equals(lastLine.content, line.content)) {
							//同一时刻的不同内容，合并换行
							lastLine.content = lastLine.content + "\n" + line.content;
						}
					} else {
						tempLyricLine.add(line);
					}
					lastKey = time;
					i++;
				}
				mLyric.songLines = tempLyricLine;
			}

			if (insertTime != 0 && ListUtils.isNotEmpty(mLyric.songLines)) {
				List<LyricInfo.LineInfo> lines = mLyric.songLines;
				// insertTime is subtracted, so a value of 300 moves a line at 12800 to 12500.
				int speedAdj = -insertTime;
				MyTool.printLog(TAG, "speedAdj:" + speedAdj);
				for (LyricInfo.LineInfo line : lines) {
					line.start += speedAdj;
				}
			}

			return mLyric;
		} catch (IOException e) {
			AppUtils.printStackTrace(e);
			return null;
		} finally {
			FileUtils.closeStream(br);
			FileUtils.closeStream(is);
			FileUtils.closeStream(isr);
		}
	}

}
