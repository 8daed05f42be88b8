/*
 * Turns a LedDanmakuScheme into a zip file and back. create copies the scheme through JSON and
 * rewrites its local background and music paths to the entry names background.<ext> and
 * music.<ext>. It then writes config.json followed by those files. extract unzips such a file into
 * a new timestamped folder under the app files directory, parses config.json and points the asset
 * fields at the extracted files, removing the folder whenever it does not finish. capturePreview
 * separately saves a view snapshot as a JPEG in the cache directory.
 */
package com.sun.magic.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.model.LedDanmakuScheme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.ErrorReporter;

/**
 * 电光方案的本地社区包工具
 * <p>
 * 发布一个包：
 * config.json 保存编辑方案；background.* 是自定义背景；music.* 是自定义音乐。
 * 导入时把压缩包内资源解压到社区私有目录，本地播放和切换背景时使用指向解压目标文件的引用。
 * 发布阶段 config.json 不写本地绝对路径。
 * </p>
 */
public final class LedSchemePackageUtils {

	/**
	 * Checked after create writes a package, before extract reads one, and against the running
	 * total of extracted asset bytes.
	 */
	private static final long MAX_PACKAGE_SIZE = 50L * 1024 * 1024;

	private static final long MAX_ENTRY_SIZE = 80L * 1024 * 1024;

	private static final int MAX_ENTRY_COUNT = 20;

	private static final int MAX_CONFIG_SIZE = 2 * 1024 * 1024;

	private LedSchemePackageUtils() {
	}

	//生成包
	public static PackageResult create(Context context, LedDanmakuScheme scheme) throws Exception {
		if (scheme == null) {
			ErrorReporter.report("scheme is null");
			return null;
		}
		//复制一份配置，发布包内不保存本地路径
		LedDanmakuScheme config = JSON.parseObject(JSON.toJSONString(scheme), LedDanmakuScheme.class);
		config.setLocalId(null);
		File background = getLocalFile(config.getBackgroundKey());
		File music = getLocalFile(config.getMusicPath());
		if (config.getBackgroundType() == 3) {
			if (background == null) {
				//本地背景图不存在时改用类型 2 的背景
				config.setBackgroundType(2);
				config.setBackgroundKey(null);
			} else {
				// The key becomes the entry name; for example, a local photo.png gives
				// background.png.
				config.setBackgroundKey("background." + extension(background, "jpg"));
			}
		}
		// A music path that names no existing file is cleared, so config.json never names an entry
		// that addFile skipped.
		config.setMusicPath(music == null ? null : "music." + extension(music, "mp3"));
		File dir = FileUtils.checkCreateDirectory(new File(context.getCacheDir(), "led_publish"));
		File file = new File(dir, "led_" + System.currentTimeMillis() + ".led");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("config.json"));
			out.write(JSON.toJSONString(config).getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
			addFile(out, background, config.getBackgroundKey());
			addFile(out, music, config.getMusicPath());
		}
		// The size is read after the stream has closed, so the length is final; an empty package
		// or one over 50 MB is deleted and null returned.
		if (file.length() <= 0 || file.length() > MAX_PACKAGE_SIZE) {
			file.delete();
			ErrorReporter.report("led package is too large");
			return null;
		}
		return new PackageResult(file, config);
	}

	//导入包
	public static LedDanmakuScheme extract(Context context, File source) throws Exception {
		if (source == null || !source.isFile() || source.length() > MAX_PACKAGE_SIZE) {
			ErrorReporter.report("invalid led package");
			return null;
		}
		File targetDir = FileUtils.checkCreateDirectory(new File(context.getFilesDir(),
				"led_danmaku/community_" + System.currentTimeMillis()));
		boolean success = false;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
			LedDanmakuScheme scheme = null;
			String configJson = null;
			byte[] buffer = new byte[8192];
			int entryCount = 0;
			long totalSize = 0;
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				entryCount++;
				// The count includes directory and ignored entries, so a zip with more than 20
				// entries of any kind is rejected.
				if (entryCount > MAX_ENTRY_COUNT) {
					throw new IllegalArgumentException("too many entries");
				}
				//只取条目的文件名，忽略其目录结构；目录条目跳过
				String name = new File(entry.getName()).getName();
				if (entry.isDirectory() || name.isEmpty()) {
					continue;
				}
				if ("config.json".equals(name)) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int length;
					while ((length = in.read(buffer)) != -1) {
						totalSize += length;
						// The check runs before each write, so config.json may hold at most
						// 2097152 bytes.
						if (bytes.size() + length > MAX_CONFIG_SIZE) {
							throw new IllegalArgumentException("config file is too large");
						}
						bytes.write(buffer, 0, length);
					}
					configJson = bytes.toString(StandardCharsets.UTF_8.name());
				} else if (name.startsWith("background.") || name.startsWith("music.")) {
					File target = new File(targetDir, name);
					long entrySize = 0;
					try (OutputStream out = new FileOutputStream(target)) {
						int length;
						while ((length = in.read(buffer)) != -1) {
							totalSize += length;
							entrySize += length;
							if (totalSize > MAX_PACKAGE_SIZE || entrySize > MAX_ENTRY_SIZE) {
								throw new IllegalArgumentException("led package is too large");
							}
							out.write(buffer, 0, length);
						}
					}
				}
			}
			if (!StringUtils.isEmpty(configJson)) {
				scheme = JSON.parseObject(configJson, LedDanmakuScheme.class);
			}
			if (scheme == null || StringUtils.isEmpty(scheme.getText())) {
				throw new IllegalArgumentException("invalid led config");
			}
			//包内路径没有意义，导入后统一替换为社区目录里的真实文件
			if (scheme.getBackgroundType() == 3) {
				// resolveAsset returns a path only when that file was actually extracted, so a
				// missing background entry yields null and type 3 drops to 2 below.
				scheme.setBackgroundKey(resolveAsset(targetDir, scheme.getBackgroundKey()));
			}
			scheme.setMusicPath(resolveAsset(targetDir, scheme.getMusicPath()));
			if (scheme.getBackgroundType() == 3 && StringUtils.isEmpty(scheme.getBackgroundKey())) {
				scheme.setBackgroundType(2);
			}
			success = true;
			return scheme;
		} finally {
			// Any exception or invalid config leaves success false, so the partly filled folder is
			// removed before the exception propagates.
			if (!success) {
				deleteDirectory(targetDir);
			}
		}
	}

	//保存预览图
	public static String capturePreview(Context context, View preview) {
		if (context == null || preview == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			if (preview.getWidth() <= 0 || preview.getHeight() <= 0) {
				return null;
			}
			bitmap = BitmapUtil.getViewBitmap(context, preview);
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
			File dir = FileUtils.checkCreateDirectory(new File(context.getCacheDir(), "led_preview"));
			File file = new File(dir, "led_preview_" + System.currentTimeMillis() + ".jpg");
			String path = BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 90);
			return StringUtils.isEmpty(path) ? null : path;
		} catch (Exception e) {
			return null;
		} finally {
			// The snapshot is recycled on every path, so only the saved file's path leaves this
			// method.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	private static File getLocalFile(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		return file.isFile() ? file : null;
	}

	private static String extension(File file, String fallback) {
		return StringUtils.or(FileUtils.getExtension(file.getName()), fallback);
	}

	private static void addFile(ZipOutputStream out, File file, String entryName) throws Exception {
		if (file == null || StringUtils.isEmpty(entryName)) {
			return;
		}
		out.putNextEntry(new ZipEntry(new File(entryName).getName()));
		try (InputStream in = new FileInputStream(file)) {
			FileUtils.copyStream(in, out);
		}
		out.closeEntry();
	}

	private static String resolveAsset(File dir, String assetName) {
		if (StringUtils.isEmpty(assetName)) {
			return null;
		}
		File asset = new File(dir, new File(assetName).getName());
		return asset.isFile() ? asset.getAbsolutePath() : null;
	}

	/**
	 * Depth-first: children go before their folder, since File.delete cannot remove a non-empty
	 * directory.
	 */
	private static void deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDirectory(file);
			}
		}
		dir.delete();
	}

	/**
	 * Pairs the written package file with the rewritten config stored inside it, whose asset
	 * fields hold entry names rather than local paths.
	 */
	public static final class PackageResult {

		private final File file;
		private final LedDanmakuScheme scheme;

		private PackageResult(File file, LedDanmakuScheme scheme) {
			this.file = file;
			this.scheme = scheme;
		}

		public File getFile() {
			return file;
		}

		public LedDanmakuScheme getScheme() {
			return scheme;
		}

	}

}
