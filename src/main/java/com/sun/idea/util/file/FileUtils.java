/*
 * Static helpers for moving file data between content URIs, plain paths and File objects. They
 * save into the shared Download and Pictures collections, writing directly to disk before Android
 * Q and through MediaStore inserts from Q on. They also resolve display names and filesystem paths
 * from URIs, guess MIME types and text charsets, and launch view, share and pick intents through a
 * FileProvider authority. Copy paths funnel into copyStream, readTextFile chains
 * getFileInputStream, cloneInputStream and getCharset, and readText goes through
 * readFileByteBuffer. Streams and cursors are closed in finally blocks through closeStream or
 * closeQuietly, which swallow close errors.
 */
package com.sun.idea.util.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Assert;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.LogUtils;

/**
 * Holds no per-instance state; the only field is the log tag, so every method can be called from
 * any thread without setup.
 */
public class FileUtils {
    /**
     * Tag passed to MyTool.printLog and LogUtils.p by the methods below.
     */
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Creates the directory and any missing ancestors only when nothing exists at the path; the
     * mkdirs result is ignored, so the same File comes back even if creation failed, and an
     * existing regular file at that path is left as is.
     */
    public static File checkCreateDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File checkCreateDirectory(String path) {
        return checkCreateDirectory(new File(path));
    }

    /**
     * Null input returns null without touching the disk; otherwise the parent chain is created
     * only when the direct parent is absent, and the file itself is never created.
     */
    public static File checkCreateParentDirectory(File file) {
        if (file == null) {
            return null;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    /**
     * Null or empty paths short-circuit to null, mirroring the File overload's null handling.
     */
    public static File checkCreateParentDirectory(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return null;
        }
        return checkCreateParentDirectory(new File(filePath));
    }

    /**
     * Joins two path pieces so the seam has one separator in the two common cases. For example,
     * ("a/", "/b") strips the child's leading slashes to give "a/b", ("a", "b") inserts "/" to
     * give "a/b", and ("a/", "b") or ("a", "/b") are concatenated as is. A null or empty child
     * returns parent unchanged; parent must be non-null once child is non-empty.
     */
    public static String appendPath(String parent, String child) {
        if (child == null || child.isEmpty()) {
            return parent;
        }
        if ((parent.endsWith("/") || parent.endsWith("\\")) && (child.startsWith("/") || child.startsWith("\\"))) {
            child = removePrefix(child);
        } else if (!parent.endsWith("/") && !parent.endsWith("\\") && !child.startsWith("/") && !child.startsWith("\\")) {
            child = "/" + child;
        }
        return parent + child;
    }

    /**
     * Takes AutoCloseable so it also fits types that are not Closeable; close failures are
     * swallowed so cleanup in finally blocks never masks the original exception.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Closeable counterpart of closeQuietly with the same swallow-on-failure rule; Cursor is
     * Closeable, so the cursor code below passes cursors here too.
     */
    public static final void closeStream(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies a content URI into toDir and returns the absolute path of the written file. Open,
     * write and copy errors propagate to the caller, while both streams are always closed. The
     * name comes from the URI first, and the fileName argument is only a fallback.
     */
    public static String copyToDir(Context context, Uri uri, String toDir, String fileName, boolean keepName) throws IOException {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // The destination directory is created before any name collision check, so
            // generateUniqueFileName inspects the real directory contents.
            File destDir = new File(toDir);
            checkCreateDirectory(destDir);
            String destFileName = getFileName(context, uri);
            destFileName = StringUtils.trimToNull(destFileName);
            if (destFileName != null) {
                // Backslashes become slashes and only the last path segment is kept, so a provider
                // name like "..\\x/y.pdf" becomes "y.pdf" and cannot point outside destDir.
                destFileName = new File(destFileName.replace('\\', '/')).getName();
                // A bare "." or ".." would name a directory rather than a file, so such names are
                // discarded and the fallback below is used.
                if (".".equals(destFileName) || "..".equals(destFileName)) {
                    destFileName = null;
                }
            }
            MyTool.printLog(TAG, "fileName 1：" + destFileName);
            if (StringUtils.isEmpty(destFileName)) {
                Assert.isNotEmpty(fileName, "文件名不能为空！The file name cannot be empty!");
                // The timestamp name is used only when the fileName argument is also empty and the
                // assertion call returns normally.
                destFileName = StringUtils.isNotEmpty(fileName) ? fileName : "file_" + System.currentTimeMillis();
            }
            // With keepName true the chosen name is used as is, and FileOutputStream then
            // overwrites any existing file of that name.
            if (!keepName) {
                destFileName = generateUniqueFileName(destDir, destFileName);
            }
            MyTool.printLog(TAG, "destFileName：" + destFileName);
            File destFile = new File(destDir, destFileName);
            os = new FileOutputStream(destFile);
            copyStream(is, os);
            return destFile.getAbsolutePath();
        } finally {
            closeStream(is);
            closeStream(os);
        }
    }

    /**
     * Finds a name not yet present in destDir by inserting "(n)" before the extension. If
     * "report.pdf" and "report(1).pdf" both exist, the loop tries n=1, then n=2, and returns
     * "report(2).pdf". The split happens at the last dot only when it is past index 0, so
     * ".bashrc" becomes ".bashrc(1)" rather than "(1).bashrc". The loop ends at the first free
     * name.
     */
    private static String generateUniqueFileName(File destDir, String destFileName) {
        // 获取文件名和扩展名
        String baseName = destFileName;
        String extension = "";
        int lastDot = destFileName.lastIndexOf('.');
        if (lastDot > 0) {
            baseName = destFileName.substring(0, lastDot);
            extension = destFileName.substring(lastDot);
        }

        if (!isFileExists(destDir, destFileName)) {
            return destFileName;
        }
        int counter = 1;
        while (true) {
            String newFileName = String.format(Locale.getDefault(), "%s(%d)%s", baseName, counter++, extension);
            if (!isFileExists(destDir, newFileName)) {
                return newFileName;
            }
        }
    }

    private static boolean isFileExists(File destDir, String newFileName) {
        File file = new File(destDir, newFileName);
        return file.exists();
    }

    /**
     * Copies until end of stream but closes neither stream; callers own both. On Q and later the
     * platform copy is used and the result is true only when at least one byte moved, so an empty
     * source yields false there. The manual loop always returns true after flushing.
     */
    public static boolean copyStream(InputStream is, OutputStream os) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return android.os.FileUtils.copy(is, os) > 0;
        }
        final byte[] buf = new byte[8192];
        int len;
        while (-1 != (len = is.read(buf))) {
            os.write(buf, 0, len);
        }
        os.flush();
        return true;
    }

    /**
     * Recursive delete that refuses to act when the target is the external storage root itself,
     * compared case-insensitively by absolute path. Regular files are always deleted. deleteSDPath
     * decides only whether the starting directory is removed, because nested directories are
     * recursed with true. deleteFiles(dir, false) therefore empties dir but keeps it.
     */
    public static void deleteFiles(File file, boolean deleteSDPath) {
        if (file.exists() && !Environment.getExternalStorageDirectory().toString().equalsIgnoreCase(file.getAbsolutePath())) {
            if (file.isFile()) {
                file.delete();
                MyTool.printLog(TAG, "delete file:" + file.getPath());
            } else if (file.isDirectory()) {
                // listFiles returns null for unreadable directories; in that case no children are
                // removed, but the directory delete below is still attempted.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File value : files) {
                        deleteFiles(value, true);
                    }
                }
                if (deleteSDPath) file.delete();
            }
        } else {
            MyTool.printLog(TAG, "file not exists or is safe path!!!");
        }
    }

    /**
     * 获取指定目录下所有的文件（不包括文件夹）.
     */
    public static List<File> getAllFile(File rootDirFile, FileFilter filter) {
        // Delegates to getFiles. The filter decides only which regular files are kept, because
        // every subdirectory is descended regardless, so a filter cannot prune a branch.
        List<File> files = new ArrayList<>();
        getFiles(rootDirFile, files, filter);
        MyTool.printLog(TAG, "getAllFile:" + files.size());
        return files;
    }

    /**
     * Depth-first walk that appends into the caller's list rather than returning a new one. It
     * returns silently when f is not a directory or cannot be listed, and order follows listFiles,
     * which is unspecified.
     */
    public static void getFiles(File f, List<File> fileLists, FileFilter fileFilter) {
        File[] children = f.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            if (file.isDirectory()) {
                getFiles(file, fileLists, fileFilter);
            } else {
                if (fileFilter == null || fileFilter.accept(file)) {
                    fileLists.add(file);
                }
            }
        }
    }

    /**
     * Best-effort delete. Its boolean result is ignored, a non-empty directory is not removed, and
     * exceptions such as a SecurityException are only logged.
     */
    public static void deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Null and empty paths are ignored, so callers can pass optional paths without checks.
     */
    public static void deleteFile(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            deleteFile(new File(filePath));
        }
    }

    /**
     * 获取下载目录路径
     * @return
     */
    public static String getDownloadDirPath() {
        // The path ends with a separator, so callers such as saveFile2Download can append a file
        // name or "sub/name" directly.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + "MagicWidget" + File.separator;
    }

    /**
     * 获取文件流
     * @param context
     * @param filePathOrUri
     * @return
     * @throws FileNotFoundException
     */
    public static InputStream getFileInputStream(Context context, String filePathOrUri) throws FileNotFoundException {
        // A colon anywhere marks the string as a URI, opened through the ContentResolver, which
        // handles content, file and android.resource schemes. Without a context, or without a
        // colon, the string is opened as a plain path.
        if (context != null && filePathOrUri.contains(":")) {
            return context.getContentResolver().openInputStream(Uri.parse(filePathOrUri));
        }
        return new FileInputStream(filePathOrUri);
    }

    /**
     * 复制文件
     * @param context
     * @param fromFileUriOrPath
     * @param toFilePath
     * @return
     */
    public static boolean copyFile(Context context, String fromFileUriOrPath, String toFilePath) {
        // Accepts either a URI or a path as the source and creates the destination's parent
        // directories first. It returns copyStream's result, so an empty source on Q and later
        // also reports false, and any exception is logged and turned into false.
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = getFileInputStream(context, fromFileUriOrPath);
            File destFile = new File(toFilePath);
            if (!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();
            os = new FileOutputStream(destFile);
            return copyStream(is, os);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            closeStream(is);
            closeStream(os);
        }
        return false;
    }

    /**
     * 复制文件
     * @param fromFile
     * @param toFile
     * @return
     */
    public static boolean copyFile(File fromFile, File toFile) {
        // File-to-file variant: parents are created through checkCreateParentDirectory, and as
        // with the URI variant, failures become false instead of exceptions.
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(fromFile);
            checkCreateParentDirectory(toFile);
            os = new FileOutputStream(toFile);
            return copyStream(is, os);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            closeStream(is);
            closeStream(os);
        }
        return false;
    }

    /**
     * 从uri中获取文件名
     * @param context
     * @param uri
     * @return
     */
    public static String getFileName(Context context, Uri uri) {
        // Tries MagicFile first. Whatever it returns, including null, is returned directly, and
        // only an exception from it leads to the second attempt, which resolves a filesystem path
        // through FileChooseUtil and takes its last segment. Null comes back when both steps fail
        // or the URI is null.
        if (uri == null) {
            return null;
        }
        try {
            MagicFile magicFile = new MagicFile(context, uri);
            return magicFile.getName();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        try {
            final String filePath = FileChooseUtil.getInstance(context).getFileUriPath(uri);
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                return file.getName();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        return null;
    }

    /**
     * 从uri字符串中获取文件名
     * @param context
     * @param uriString
     * @return
     */
    public static String getFileName(Context context, String uriString) {
        // Parses the string and defers to the Uri overload; null or empty input gives null without
        // parsing.
        if (uriString != null && !uriString.isEmpty()) {
            return getFileName(context, Uri.parse(uriString));
        }
        return null;
    }

    /**
     * get name
     *
     * @param context
     * @param uriOrPath
     * @return
     */
    public static String getName(Context context, String uriOrPath) {
        // Strings containing ":/" are treated as URIs. file: URIs and plain paths take their last
        // path segment. Other schemes query DISPLAY_NAME, and if the provider's MIME type maps to
        // an extension the name does not already end with, that extension is appended: a
        // DISPLAY_NAME of "song" with type audio/mpeg would give "song.mp3".
        if (isUri(uriOrPath)) {
            Uri uri = Uri.parse(uriOrPath);
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return new File(uriOrPath).getName();
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null, null);
                // A null or empty cursor falls through to the last line, which returns the last
                // segment of the raw URI string.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no DISPLAY_NAME column; it propagates to the caller after the cursor is
                    // closed.
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // 获取uri包含的文件类型，例如 ext = mp3
                    String extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
                    // 根据名称和文件类型拼接文件名返回
                    if (StringUtils.isNotEmpty(extension) && (name == null || !name.toLowerCase(Locale.US).endsWith("." + extension.toLowerCase(Locale.US)))) {
                        // The extension from the MIME type is appended only when DISPLAY_NAME
                        // does not already end with it.
                        return name + '.' + extension.toLowerCase();
                    }
                    return name;
                }
            } finally {
                closeStream(cursor);
            }
        }
        // Reached for plain paths and for URIs whose query found no row.
        return new File(uriOrPath).getName();
    }

    /**
     * Lists files of a download directory, optionally keeping names that end with suffix. On
     * Android 11 and later (SDK above Q), an empty or unreadable direct listing falls back to
     * MediaStore.Downloads. On Q and earlier only the direct listing is used, and an unreadable
     * directory yields an empty list.
     */
    public static List<File> listDownloadFile(Context context, String dirPathOrUri, String suffix) {
        List<File> files = new ArrayList<>();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            File downloadDir = new File(dirPathOrUri);
            File[] listedFiles;
            if (suffix != null && !suffix.isEmpty()) {
                // Names are lowercased but the suffix is not, so a suffix must be passed in lower
                // case, such as ".pdf", to match here.
                listedFiles = downloadDir.listFiles((dir, name) -> name != null && name.toLowerCase().endsWith(suffix));
            } else {
                listedFiles = downloadDir.listFiles();
            }
            if (listedFiles != null && listedFiles.length > 0) {
                Collections.addAll(files, listedFiles);
            } else {
                ContentResolver resolver = context.getContentResolver();
                Uri tableUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

                // 要查询的列（这里只取路径，因为我们要的是File对象）
                String[] projection = {
                        MediaStore.Files.FileColumns.DATA
                };
                String selection;
                String[] selectionArgs;
                // Only the last segment of the directory is used for matching.
                // "/storage/emulated/0/Download/MagicWidget" becomes "MagicWidget", and LIKE
                // "%MagicWidget%" then also matches rows in its subfolders.
                String filePath = new File(dirPathOrUri).getName();
                LogUtils.p("listDownloadFile new filePath:", filePath, TAG);
                if (suffix != null && !suffix.isEmpty()) {
                    selection = MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ? AND " + MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ?";
                    // The leading "%" with no trailing wildcard makes the display-name test an
                    // ends-with match on the suffix.
                    selectionArgs = new String[]{"%" + filePath + "%", "%" + suffix};
                } else {
                    selection = MediaStore.MediaColumns.RELATIVE_PATH + " LIKE ?";
                    selectionArgs = new String[]{"%" + filePath + "%"};
                }

                Cursor cursor = null;
                try {
                    cursor = resolver.query(
                            tableUri,
                            projection,
                            selection,
                            selectionArgs,
                            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC" // 按修改时间排序
                    );

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // DATA is the only projected column, so index 0 is safe; rows with an
                            // empty DATA value are skipped rather than producing blank File
                            // objects.
                            String dataPath = cursor.getString(0); // 第0列是 DATA 路径
                            if (dataPath != null && !dataPath.isEmpty()) {
                                files.add(new File(dataPath));
                            }
                        }
                    }
                } finally {
                    closeQuietly(cursor);
                }
            }
        } else {
            File downloadDir = new File(dirPathOrUri);
            File[] listedFiles;
            if (suffix != null && !suffix.isEmpty()) {
                listedFiles = downloadDir.listFiles((dir, name) -> name != null && name.toLowerCase().endsWith(suffix));
            } else {
                listedFiles = downloadDir.listFiles();
            }
            if (listedFiles != null) {
                Collections.addAll(files, listedFiles);
            }
        }
        return files;
    }

    /**
     * 保存至下载目录
     *
     * @param context
     * @param inputStream
     * @param dirName
     * @param fileName
     * @return
     * @throws Exception
     */
    public static String saveFile2Download(Context context, InputStream inputStream, String dirName, String fileName) throws Exception {
        // Writes the stream into Download/MagicWidget, optionally into a dirName subfolder, and
        // returns where it landed. Before Q this is a direct file write to the public path, which
        // overwrites an existing file. From Q on, a MediaStore.Downloads row is inserted with that
        // relative path and the bytes go through the returned URI. The caller's inputStream is
        // closed here in every case, and exceptions propagate.
        String savePath = fileName;
        OutputStream os = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // With dirName "logs" and fileName "a.txt", the result is getDownloadDirPath() +
                // "logs/a.txt"; the trailing separator of getDownloadDirPath avoids a double join.
                savePath = getDownloadDirPath() + (dirName != null && !dirName.isEmpty() ? dirName + File.separator + fileName : fileName);
                File desFile = new File(savePath);
                if (!desFile.getParentFile().exists()) desFile.getParentFile().mkdirs();
                MyTool.printLog(TAG, "==================savePath：" + savePath);
                os = new FileOutputStream(savePath);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
            } else {
                ContentValues values = new ContentValues();
                //文件名最好为“文件名.后缀”的格式
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                // The MIME type is guessed from the file name's extension through the JDK
                // file-name map and stored as-is in the MediaStore row.
                String mimeType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
                MyTool.printLog(TAG, "==================MIME_TYPE：" + mimeType);
                values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
                String dirPathOrUri = Environment.DIRECTORY_DOWNLOADS + File.separator + "MagicWidget";
                if (dirName != null && !dirName.isEmpty()) {
                    dirPathOrUri = dirPathOrUri + File.separator + dirName;
                }
                MyTool.printLog(TAG, "filePath：" + dirPathOrUri);
                values.put(MediaStore.Downloads.RELATIVE_PATH, dirPathOrUri);
                // EXTERNAL_CONTENT_URI这个Uri有外部存储的标记，代表我们存进去的是外部存储
                Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

                ContentResolver resolver = context.getContentResolver();
                // 插入记录，返回写入的uri
                uri = resolver.insert(uri, values);
                os = resolver.openOutputStream(uri);
                android.os.FileUtils.copy(inputStream, os);
                // The filesystem path is resolved first so the return value matches the pre-Q
                // branch; when that fails the URI's own path component is returned instead.
                savePath = getRealPathFromUri(context, uri);
                if (StringUtils.isEmpty(savePath)) {
                    savePath = uri.getPath();
                }
                try {
                    // Requesting a persistable read grant on a MediaStore URI can fail; the
                    // failure is logged and does not affect the save result.
                    takePersistableUriPermission(context, uri);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            // Shared by both branches; os is set in each before this point.
            os.flush();
            MyTool.printLog(TAG, "==================保存文件成功：" + savePath);
        } finally {
            closeStream(os);
            closeStream(inputStream);
        }
        return savePath;
    }

    /**
     * 保存至下载目录
     *
     * @param context
     * @param buffer
     * @param fileName
     * @return
     * @throws Exception
     */
    public static String saveFile2Download(Context context, byte[] buffer, String fileName) throws Exception {
        // Byte-array variant that always targets Download/MagicWidget with no subfolder. From Q on
        // it returns the inserted URI's path component, not a resolved filesystem path as the
        // stream overload does. The whole buffer is written in one call, and the caller's array is
        // not retained.
        String savePath = fileName;
        OutputStream os = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                savePath = getDownloadDirPath() + fileName;
                File desFile = new File(savePath);
                if (!desFile.getParentFile().exists()) desFile.getParentFile().mkdirs();
                MyTool.printLog(TAG, "==================savePath：" + savePath);
                os = new FileOutputStream(savePath);
            } else {
                ContentValues values = new ContentValues();
                //文件名最好为“文件名.后缀”的格式
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                String mimeType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
                MyTool.printLog(TAG, "==================MIME_TYPE：" + mimeType);
                values.put(MediaStore.Downloads.MIME_TYPE, mimeType);
                String dirPathOrUri = Environment.DIRECTORY_DOWNLOADS + File.separator + "MagicWidget";
                values.put(MediaStore.Downloads.RELATIVE_PATH, dirPathOrUri);
                // EXTERNAL_CONTENT_URI这个Uri有外部存储的标记，代表我们存进去的是外部存储
                Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

                ContentResolver resolver = context.getContentResolver();
                // 插入记录，返回写入的uri
                uri = resolver.insert(uri, values);
                os = resolver.openOutputStream(uri);
                savePath = uri.getPath();
            }
            os.write(buffer);
            os.flush();
            MyTool.printLog(TAG, "==================保存文件成功：" + savePath);
        } finally {
            closeStream(os);
        }
        return savePath;
    }

    /**
     * 保存文件至图片目录
     *
     * @param context
     * @param filePath 源文件路径
     * @param dirName  图片目录下的子目录
     * @param fileName
     * @param mimeType
     * @return 写入的uri，失败返回null
     */
    public static Uri saveFile2Pictures(Context context, String filePath, String dirName, String fileName, String mimeType) {
        // Inserts an image row under Pictures, optionally in a dirName subfolder, then copies the
        // source file into the returned URI. A null insert result or any exception yields null,
        // and both streams are closed either way.
        FileInputStream is = null;
        OutputStream os = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            String relativePath = Environment.DIRECTORY_PICTURES;
            values.put(MediaStore.Images.Media.RELATIVE_PATH, dirName != null && !dirName.isEmpty() ? relativePath + File.separator + dirName : relativePath);
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            os = resolver.openOutputStream(uri);
            is = new FileInputStream(filePath);
            copyStream(is, os);
            os.flush();
            MyTool.printLog(TAG, "saveFile2Pictures成功：" + uri);
            return uri;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return null;
        } finally {
            closeStream(is);
            closeStream(os);
        }
    }

    /**
     * Resolution order: a URI with no scheme or a file scheme returns its path. Next,
     * FileChooseUtil's answer is accepted when longer than 2 characters. For content URIs, the
     * DATA column is queried, and when that is empty getFilePathForNonMediaUri tries all columns.
     * Any other scheme reaches the last branch.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String scheme = contentUri.getScheme();
        if (scheme == null) {
            return contentUri.getPath();
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return contentUri.getPath();
        }
        try {
            final String filePath = FileChooseUtil.getInstance(context).getFileUriPath(contentUri);
            // The length check rejects null, empty and very short answers, so those fall through
            // to the cursor queries.
            if (filePath != null && filePath.length() > 2) {
                return filePath;
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String filePath = "";
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(contentUri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the provider
                        // has no DATA column; that exception is not caught here and reaches the
                        // caller.
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        filePath = cursor.getString(columnIndex);
                    }
                } finally {
                    closeStream(cursor);
                }
            }
            if (TextUtils.isEmpty(filePath)) {// 处理非媒体文件
                filePath = getFilePathForNonMediaUri(context, contentUri);
            }
            return filePath;
        } else {
            // This branch is reached only for schemes other than content and file. For the
            // external-storage documents authority, a document id "primary:Download/a.pdf" is
            // split at ":" into "primary" and "Download/a.pdf", giving "<external storage
            // dir>/Download/a.pdf". Other volume ids give "".
            if ("com.android.externalstorage.documents".equals(contentUri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                // 直接返回Uri路径
                return contentUri.getPath();
            }
            return "";
        }
    }

    /**
     * Queries with a null projection, so all columns are returned, and reads DATA from the first
     * row. An empty result gives "", and a missing DATA column throws IllegalArgumentException.
     */
    private static String getFilePathForNonMediaUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    return cursor.getString(columnIndex);
                }
            } finally {
                closeStream(cursor);
            }
        }
        return "";
    }

    /**
     * 根据文件路径查询其在图片库中的id，查不到返回-1
     *
     * @param resolver
     * @param path
     * @return
     */
    public static long getIdFromFilePath(ContentResolver resolver, String path) {
        // The path is bound as the LIKE pattern without escaping, so "%" and "_" in it act as
        // wildcards; the first matching row's _ID is returned and -1 when there is none.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media._ID};
        Cursor cursor = resolver.query(uri, projection, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getLong(cursor.getColumnIndex(projection[0]));
            }
        } finally {
            closeStream(cursor);
        }
        return -1L;
    }

    /**
     * 通过文件的绝对路径获取其Uri，并且将其补货为ContentUri
     *
     * @param context
     * @param path
     */
    public static void takePersistableUriPermission(Context context, String path) {
        // Converts the path into a FileProvider URI before asking for a persistable grant.
        // getUriForFile throws IllegalArgumentException for files outside the provider's roots,
        // and that exception escapes this overload.
        if (context == null || path == null) {
            return;
        }
        takePersistableUriPermission(context, getFileUri(context, path));
    }

    /**
     * takePersistableUriPermission throws SecurityException when the URI carries no persistable
     * grant; such errors are logged and swallowed, so callers cannot tell success from failure.
     */
    public static void takePersistableUriPermission(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        try {
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            MyTool.printLog(TAG, "takePersistableUriPermission error:" + e.toString());
        }
    }

    public static Uri getFileUri(Context context, String path) {
        return getFileUri(context, new File(path));
    }

    public static Uri getFileUri(Context context, File file) {
        // FileProvider.getUriForFile requires this authority to match a provider declared for the
        // app and the file to lie under one of its configured roots; otherwise it throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.sun.quickpay.fileprovider", file);
    }

    /**
     * 保存文件流
     *
     * @param is
     * @param file
     * @throws Exception
     */
    public static void saveFileInputStream(InputStream is, File file) throws Exception {
        // Null arguments make this a no-op. The parent directory is created, the file is
        // overwritten, and both the output and the caller's input stream are closed afterwards.
        if (is == null || file == null) {
            return;
        }
        FileOutputStream os = null;
        try {
            FileUtils.checkCreateDirectory(file.getParentFile());
            os = new FileOutputStream(file);
            copyStream(is, os);
        } finally {
            closeStream(os);
            closeStream(is);
        }
    }

    /**
     * Always encodes as UTF-8 and overwrites any existing file. Null text or path returns
     * silently, and write errors are logged and rethrown.
     */
    public static void saveTextFile(String text, String filePath) throws Exception {
        OutputStream os = null;
        if (text == null || filePath == null) {
            return;
        }
        try {
            File file = new File(filePath);
            checkCreateDirectory(file.getParentFile()); //创建父级目录
            os = new FileOutputStream(file);
            os.write(text.getBytes(StandardCharsets.UTF_8));
            os.flush();
        } catch (Exception ex) {
            Log.e("TestFile", "Error on write File.");
            throw ex;
        } finally {
            closeStream(os);
        }
    }

    /**
     * read text file
     *
     * @param context
     * @param filePathOrUri
     * @param charsetName
     * @return
     */
    public static String readTextFile(Context context, String filePathOrUri, String charsetName) {
        // Reads a path or URI as text. A stream reporting no available bytes yields null, not an
        // empty string. The content is buffered in memory once, so charset detection and decoding
        // use the same bytes.
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = getFileInputStream(context, filePathOrUri);
            if (is.available() == 0) {
                return null;
            }
            baos = cloneInputStream(is);
            if (charsetName == null) {
                // getCharset always returns a non-empty name (GBK by default), so the UTF-8
                // fallback below applies only when the caller passes an empty charset name.
                charsetName = getCharset(new ByteArrayInputStream(baos.toByteArray()));
            }
            if (charsetName == null || charsetName.isEmpty()) {
                charsetName = StandardCharsets.UTF_8.name();
            }
            MyTool.printLog(TAG, "charset：" + charsetName);
            // An unknown charset name throws UnsupportedEncodingException here, which the catch
            // turns into a null result.
            return baos.toString(charsetName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(is);
            closeStream(baos);
        }
        return null;
    }

    public static String getMimeType(String url) {
        if (url == null || url.isEmpty()) {
            return "file/*";
        }
        String suffix = getSuffix(url);
        if (suffix != null && !suffix.isEmpty()) {
            String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            if (mineType != null && !mineType.isEmpty()) {
                return mineType;
            }
            String mineType2 = URLConnection.getFileNameMap().getContentTypeFor(url);
            if (mineType2 != null && !mineType2.isEmpty()) {
                return mineType2;
            }
        }
        return "file/*";
    }

    public static String getMimeTypeBySuffix(String ext) {
        if (ext != null && !ext.isEmpty()) {
            String mineType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mineType != null && !mineType.isEmpty()) {
                return mineType;
            }
        }

        return "file/*";
    }

    /**
     * Index of the last dot unless a path separator comes after it. "dir/c.txt" gives 7, "a.b/c"
     * gives -1 because the separator at 3 follows the dot at 1, and a name with no dot also gives
     * -1.
     */
    public static int indexOfExtension(final String filename) throws IllegalArgumentException {
        if (filename == null) {
            return -1;
        }
        final int extensionPos = filename.lastIndexOf(".");
        final int lastSeparator = Math.max(filename.lastIndexOf('/'),
                filename.lastIndexOf('\\'));
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the text after the last dot of the final segment: "archive.tar.gz" gives "gz",
     * "name." gives "", no extension gives "", and null gives null.
     */
    public static String getExtension(final String filename) throws IllegalArgumentException {
        if (filename == null) {
            return null;
        }
        final int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }

    public static String getMimeTypeAny(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type != null) {
            return type;
        }
        return "*/*";
    }

    /**
     * Lowercases with Locale.US so the result does not change with the device language. The dot
     * may sit in any segment, so "v1.2/readme" gives "2/readme".
     */
    public static String getSuffix(String filePath) {
        if (filePath != null && filePath.contains(".")) {
            int lastPos = filePath.lastIndexOf(".");
            if (lastPos != -1) {
                return filePath.substring(lastPos + 1).toLowerCase(Locale.US);
            }
        }
        return null;
    }

    /**
     * 根据BOM或UTF-8多字节序列判断编码，默认GBK
     */
    public static String getCharset(ByteArrayInputStream bin) {
        // Starts from GBK and switches only on evidence. The first two or three bytes are compared
        // with the UTF-16LE, UTF-16BE and UTF-8 byte order marks, written as signed bytes, so -1
        // is 0xFF. Without a mark the bytes are scanned, and UTF-8 is chosen at the first
        // well-formed three-byte sequence. Pure ASCII, or text with only two-byte sequences, stays
        // GBK. The passed stream is closed on return.
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];

        try {
            boolean checked = false;
            // ByteArrayInputStream ignores the read-ahead limit, so mark(0) still lets reset
            // return to the start after the three-byte peek.
            bin.mark(0);
            int read = bin.read(first3Bytes, 0, 3);
            // Only an empty stream gives -1; a one- or two-byte input leaves zeros in the unread
            // slots, which no byte-order-mark test matches.
            if (read == -1) {
                return charset;
            }
            if (first3Bytes[0] == -1 && first3Bytes[1] == -2) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == -2 && first3Bytes[1] == -1) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == -17 && first3Bytes[1] == -69 && first3Bytes[2] == -65) {
                charset = "UTF-8";
                checked = true;
            }
            // reset() rewinds the stream to the mark, so the scan below starts from the first
            // byte. read() returns 0–255, so the ranges here are unsigned.
            bin.reset();
            if (!checked) {
                while ((read = bin.read()) != -1) {
                    // A byte of 240 or above, or a lone continuation byte (128 to 191), ends the
                    // scan and keeps GBK.
                    if (read >= 240) {
                        break;
                    }
                    if (128 <= read && read <= 191) {
                        break;
                    }
                    // A two-byte lead (192 to 223) followed by a continuation byte lets the scan
                    // go on; anything else ends it and keeps GBK.
                    if (192 <= read && read <= 223) {
                        read = bin.read();
                        if (128 <= read && read <= 191) continue;
                        break;
                    }
                    // Bytes 228, 184, 173 match the lead and both continuation ranges, so the
                    // result becomes UTF-8; a broken three-byte sequence stops the scan with GBK.
                    if (224 <= read && read <= 239) {
                        read = bin.read();
                        if (128 <= read && read <= 191) {
                            read = bin.read();
                            if (128 <= read && read <= 191) {
                                charset = "UTF-8";
                                break;
                            }
                            break;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return charset;
    }

    /**
     * Reads the whole input into memory without closing it and returns null on an IOException, so
     * callers must handle a null result.
     */
    public static ByteArrayOutputStream cloneInputStream(InputStream input) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.os.FileUtils.copy(input, byteArrayOutputStream);
            } else {
                int len = 0;
                byte[] buffer = new byte[1024 * 4];
                while ((len = input.read(buffer)) > -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.flush();
            }
            return byteArrayOutputStream;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void openFile(Context context, String filePathOrUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);// 设置为默认的
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyTool.printLog(TAG, "--------------------------filePath:" + filePathOrUri);
        Uri data;
        if (filePathOrUri.startsWith("content://media")) {
            data = Uri.parse(filePathOrUri);
            intent.setDataAndType(data, context.getContentResolver().getType(data));
        } else {
            String userSelectFilePath;
            if (filePathOrUri.startsWith("content:") || filePathOrUri.startsWith("file:")) {
                try {
                    userSelectFilePath = FileChooseUtil.getInstance(context).getFileUriPath(Uri.parse(filePathOrUri));
                } catch (SecurityException e) {
                    e.printStackTrace();
                    MyTool.ToastTip(context, R.string.file_is_decline);
                    userSelectFilePath = filePathOrUri;
                }
            } else {
                userSelectFilePath = filePathOrUri;
            }

            boolean pathIsUri = FileUtils.isUri(userSelectFilePath);
            if (!pathIsUri) {
                File file = new File(userSelectFilePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//授权源Uri给目标应用
                data = getFileUri(context, file);
            } else {
                data = Uri.parse(userSelectFilePath);
            }
            // The type is guessed from the resolved path's extension rather than asked from a
            // provider.
            String mType = getMimeType(userSelectFilePath);
            if (StringUtils.isEmpty(mType)) mType = "text/*";
            intent.setDataAndType(data, mType);
        }
        MyTool.printLog(TAG, "--------------------------mineType:" + intent.getType());
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; an
        // ActivityNotFoundException from a missing viewer is not caught.
        context.startActivity(intent);
    }

    public static boolean isUri(String url) {
        return url != null && url.contains(":/");
    }

    /**
     * Strips a run of only the kind of separator found first: "//a" gives "a", while "/\\a" gives
     * "\\a" because the backslash is a different character.
     */
    public static String removePrefix(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        if (url.startsWith("/")) {
            return (url.replaceFirst("^/*", ""));
        } else if (url.startsWith("\\")) {
            return (url.replaceFirst("^\\\\*", ""));
        }
        return url;
    }

    /**
     * Shares a local file through ACTION_SEND with a FileProvider URI and a temporary read grant.
     * The chooser title comes from title, the URI's last path segment and string resources,
     * combined with StringUtils.or. An empty path shows a toast and returns false.
     */
    public static boolean shareFile(Context context, String userSelectFilePath, String title) {
        if (StringUtils.isEmpty(userSelectFilePath)) {
            MyTool.ToastTip(context, R.string.select_file_not_exist);
            return false;
        }
        Uri uri = FileUtils.getFileUri(context, userSelectFilePath);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        String fileName = uri.getLastPathSegment();
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        //设置分享内容的类型
        String type = FileUtils.getMimeTypeAny(userSelectFilePath);
        share_intent.setType(type);//此处可发送多种文件
        //设置分享内容的uri
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //授予临时读取权限
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share_intent, StringUtils.or(title, context.getString(R.string.share_any_to, StringUtils.or(fileName, context.getString(R.string.file))))));
        return true;
    }

    public static boolean isSafDocumentUri(Uri uri) {
        if (uri == null) return false;
        String uriUnicode = uri.toString();
        if (!uriUnicode.startsWith("content://")) {
            return false;
        }
        return uriUnicode.contains("/tree/") || uriUnicode.contains("/document/");
    }

    /**
     * Same string rules as isSafDocumentUri, limited to "/tree/".
     */
    public static boolean isTreeUri(String uriUnicode) {
        if (uriUnicode == null) return false;
        if (!uriUnicode.startsWith("content://")) {
            return false;
        }
        return uriUnicode.contains("/tree/");
    }

    /**
     * Launches a GET_CONTENT picker aimed at the folder. From O on, EXTRA_INITIAL_URI carries the
     * folder's FileProvider URI. Errors such as IllegalArgumentException for paths outside the
     * provider's roots, or a missing picker, are printed and ignored.
     */
    public static void openFolder(Context context, String folderPath) {
        if (context == null || StringUtils.isEmpty(folderPath)) {
            return;
        }
        File file = new File(folderPath);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri documentUri = null;
        try {
            documentUri = getFileUri(context, file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 设置初始Uri，让选择器直接定位到该目录
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentUri);
            }
            intent.setDataAndType(documentUri, "*/*");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件内容为ByteBuffer，本地文件使用内存映射，其他流读入内存
     */
    public static ByteBuffer readFileByteBuffer(Context context, MagicFile file) {
        // A local FileInputStream is memory-mapped read-only over its whole size, while any other
        // stream is read fully into a heap array. A missing file, a non-file or any exception
        // gives null. The mapping stays valid after the channel and stream are closed in the
        // finally block, because a mapped buffer does not depend on its channel.
        InputStream inputStream = null;
        FileChannel channel = null;
        try {
            if (file == null || !file.exists() || !file.isFile()) {
                MyTool.printLog(TAG, "==============file is null.");
                return null;
            }
            inputStream = file.getFileInputStream(context);
            if (!(inputStream instanceof FileInputStream)) {
                // 如果不是FileInputStream，则使用通用方法
                ByteBuffer buffer = ByteBuffer.wrap(streamToByteArray(inputStream));
                return buffer;
            }
            channel = ((FileInputStream) inputStream).getChannel();
            MappedByteBuffer mappedByteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            return mappedByteBuffer;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return null;
        } finally {
            closeStream(channel);
            closeStream(inputStream);
        }
    }


    /**
     * 流转字节数组
     */
    private static byte[] streamToByteArray(InputStream inputStream) throws IOException {
        // Reads to end of stream without closing it; the caller keeps ownership of inputStream.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, bytesRead);
        }
        return bos.toByteArray();
    }

    /**
     * 读取文件文本内容
     *
     * @param file    要读取的文件
     * @param charset 字符集
     * @return 文件内容，如果文件不存在则返回null
     * @throws CharacterCodingException
     */
    public static String readText(Context context, File file, String charset) throws CharacterCodingException {
        // A null charset decodes with the platform default and replaces malformed bytes. A named
        // charset uses a new decoder whose default action reports errors, so malformed input
        // throws CharacterCodingException, and an unknown name throws an unchecked charset
        // exception. clear() in finally resets only position and limit.
        ByteBuffer byteBuffer = readFileByteBuffer(context, new MagicFile(file));
        if (byteBuffer == null) {
            return null;
        }
        try {
            if (charset == null) {
                return Charset.defaultCharset().decode(byteBuffer).toString();
            }
            Charset charSetObj = Charset.forName(charset);
            CharsetDecoder decoder = charSetObj.newDecoder();
            CharBuffer charBuffer = decoder.decode(byteBuffer);
            return charBuffer.toString();
        } finally {
            byteBuffer.clear();
        }
    }


    /**
     * 使用NIO复制文件
     *
     * @param sourceFile 源文件
     * @param destFile   目标文件
     */
    public static void copyFileByNio(File sourceFile, File destFile) throws IOException {
        // Copies a file in one channel transfer, creating the destination's parent directories
        // first and truncating any existing destination. Failures are printed and rethrown.
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            if (!destFile.getParentFile().exists()) {
                File dirFile = destFile.getParentFile();
                dirFile.mkdirs();
                MyTool.printLog(TAG, "=================create dir：" + dirFile.getPath());
            }
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(destFile);

            inputChannel = fis.getChannel();
            outputChannel = fos.getChannel();

            // Copies from the current position, which is 0 for a fresh stream. Errors are printed
            // and rethrown to the caller.
            inputChannel.transferTo(inputChannel.position(), inputChannel.size(), outputChannel);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Each stream is closed before its channel; closing either one closes the other, and
            // closeStream ignores the second close.
            closeStream(fis);
            closeStream(inputChannel);
            closeStream(fos);
            closeStream(outputChannel);
        }
    }
}
