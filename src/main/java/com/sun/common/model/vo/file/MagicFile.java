/*
 * Wraps either a java.io.File or an Android DocumentFile behind the AbstractFile interface, so
 * callers can read names, sizes, timestamps, streams and bitmaps without knowing which one backs
 * the object. The isDoc flag picks the backend for most queries. getMagicFile builds a File-backed
 * instance for plain paths or when no context is given, and a DocumentFile-backed one for URI
 * strings. A document-backed instance may also record docFilePath, from which getFile lazily
 * creates a File. getDocumentFile and getFile cache what they create in the shared fields, so
 * later calls that read those fields see the cached objects.
 */
package com.sun.common.model.vo.file;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.sun.fileselector.OnlyFileExtendFilter;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Assert;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.interfaces.AbstractFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.documentfile.provider.DocumentFile;

/**
 * SAF兼容的文件工具类
 */
public class MagicFile implements AbstractFile, Serializable {

    /**
     * Transient, so it is not serialized; after deserialization only getDocumentFile can rebuild
     * it, and only when file is set.
     */
    private transient DocumentFile documentFile;
    private File file;

    /**
     * True sends name, type, length, exists and delete to documentFile; false sends them to file,
     * even if a documentFile is also present.
     */
    private boolean isDoc;

    /**
     * Filesystem path resolved once from a non-SAF document URI by the constructors; getFile and
     * both lastModified methods fall back to it.
     */
    private String docFilePath;

    /**
     * @param fileOrUri 可以是文件路径(绝对路径 或 相对路径-相对进程的工作路径),或Uri对应的To字符串
     */
    public static MagicFile getMagicFile(Context context, String fileOrUri) {
        // A null context forces the File branch even for a URI string, because DocumentFile
        // factories need a context.
        if (context == null || !FileUtils.isUri(fileOrUri)) {
            return new MagicFile(new File(fileOrUri));
        } else {
            MyTool.printLog("getMagicFile", "filePath Uri:" + fileOrUri);
            boolean treeUri = FileUtils.isTreeUri(fileOrUri);
            // Encoded slashes are escaped once more, so one decoding pass leaves them as %2F
            // inside the document id while other escapes such as multi-byte names become literal
            // characters.
            if (!treeUri && fileOrUri.contains("%")) {
                /* 路径中可能会包含 % 之类的特殊字符
                 * content://com.android.externalstorage.documents/document/primary%3ADownload%2F%E5%BE%AE%E4%BF%A1.png
                */
                fileOrUri = StringUtils.decode(fileOrUri.replace("%2F", "%252F").replace("%2f", "%252f"));
            }

            Uri uri = Uri.parse(fileOrUri);
            DocumentFile documentFile = null;

            // 检测如果是目录Uri转成SafDocumentFile
            if (treeUri && !fileOrUri.contains("/document/")) {
                try {
                    String documentId = DocumentsContract.getTreeDocumentId(uri);
                    Uri treeDocumentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                    documentFile = DocumentFile.fromTreeUri(context, treeDocumentUri);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }

            if (documentFile == null) {
                documentFile = DocumentFile.fromSingleUri(context, uri);
            }

            return new MagicFile(context, documentFile);
        }
    }

    /**
     * A null documentFile makes getUri throw inside the try; the error is logged and the object
     * stays document-backed with nothing to delegate to.
     */
    public MagicFile(Context context, DocumentFile documentFile) {
        this.documentFile = documentFile;
        this.isDoc = true;

        try {
            Uri documentUri = documentFile.getUri();
            // Only for URIs that FileUtils.isSafDocumentUri rejects is a real path resolved and
            // stored, which lets later calls avoid querying again.
            if (!FileUtils.isSafDocumentUri(documentUri)) {
                // record the path to avoid query the database.
                docFilePath = FileUtils.getRealPathFromUri(context, documentUri);
                // When the document reports missing but the resolved path exists on disk, the
                // instance switches to the File backend; getFile here already reads docFilePath
                // set on the line above.
                if (!documentFile.exists() && StringUtils.isNotEmpty(docFilePath)) {
                    File tempFile = getFile();
                    if (tempFile != null && tempFile.exists()) {
                        // 根据docFilePath获取到File
                        isDoc = false;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Same resolution as the DocumentFile constructor, but the DocumentFile is built from the URI
     * first and Assert.notNull is applied to it after it has been stored.
     */
    public MagicFile(Context context, Uri documentUri) {
        DocumentFile safDocumentFile = DocumentFile.fromSingleUri(context, documentUri);
        this.documentFile = safDocumentFile;
        Assert.notNull(safDocumentFile, "documentFile is invalid: " + documentUri);

        this.isDoc = true;

        try {
            if (!FileUtils.isSafDocumentUri(documentUri)) {
                // record the path to avoid query the database.
                docFilePath = FileUtils.getRealPathFromUri(context, documentUri);
                if (!documentFile.exists() && StringUtils.isNotEmpty(docFilePath)) {
                    File tempFile = getFile();
                    if (tempFile != null && tempFile.exists()) {
                        // 根据docFilePath获取到File
                        isDoc = false;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public MagicFile(File file) {
        this.file = file;
        this.isDoc = false;
    }

    /**
     * Each query below uses the same order: documentFile when isDoc and present, otherwise file,
     * otherwise a null, false or -1 default.
     */
    @Override
    public String getName() {
        if (isDoc && documentFile != null)
            return documentFile.getName();

        return file != null ? file.getName() : null;
    }

    @Override
    public boolean isDirectory() {
        if (isDoc && documentFile != null)
            return documentFile.isDirectory();

        return file != null && file.isDirectory();
    }

    @Override
    public boolean isFile() {
        if (isDoc && documentFile != null)
            return documentFile.isFile();

        return file != null && file.isFile();
    }

    @Override
    public String getPath() {
        if (isDoc && documentFile != null)
            return documentFile.getUri().toString();

        // For a File-backed instance this reads the lazily created File from getFile.
        return getFile().getPath();
    }

    @Override
    public String getAbsolutePath() {
        // Dereferences getFile directly; getAbsolutePath2 is the variant that returns null when no
        // File can be made.
        return getFile().getAbsolutePath();
    }

    public String getAbsolutePath2() {
        File tempFile = getFile();
        if (tempFile != null)
            return tempFile.getAbsolutePath();
        return null;
    }

    /**
     * Goes through getDocumentFile, so a File-backed instance also gets a parent by way of a
     * DocumentFile wrapper.
     */
    @Override
    public DocumentFile getParentDocFile() {
        DocumentFile docFile = getDocumentFile();
        return docFile != null ? docFile.getParentFile() : null;
    }

    @Override
    public File getParentFile() {
        File tempFile = getFile();
        return tempFile != null ? tempFile.getParentFile() : null;
    }

    /**
     * Tries, in order, the File, the file at docFilePath, then the document's own timestamp,
     * skipping any value that is not positive; 0 means none of them gave a result.
     */
    public long lastModified() {
        if (file != null && file.exists()) {
            long ret = file.lastModified();
            if (ret > 0) {
                return ret;
            }
        }

        if (docFilePath != null) {
            // docFile未修改，返回的文件最后更新时间不准确
            File tmpFile = new File(docFilePath);
            if (tmpFile.exists()) {
                long ret = tmpFile.lastModified();
                if (ret > 0) {
                    return ret;
                }
            }
        }

        if (isDoc && documentFile != null) {
            return documentFile.lastModified();
        }

        return 0;
    }

    /**
     * Prefers a positive File timestamp, then asks the content resolver for the document's
     * modified column, and only reaches the docFilePath fallback if that lookup throws.
     */
    public long lastModified(Context context) {
        if (file != null && file.exists()) {
            long ret = file.lastModified();
            if (ret > 0) {
                return ret;
            }
        }

        DocumentFile docFile = documentFile;
        if (docFile != null) {
            try {
                Uri uri = docFile.getUri();
                // The value of this column is treated as seconds and scaled to milliseconds, e.g.
                // 1000 becomes 1000000.
                String[] projection = {"date_modified"};
                Cursor cursor = context.getContentResolver().query(
                        uri, projection, null, null, null
                );
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            long dateModifiedSec = cursor.getLong(0);
                            if (dateModifiedSec > 0L) {
                                return dateModifiedSec * 1000L;
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // Reached when the cursor is null, empty or non-positive; its result is returned
                // even if it is 0, so the docFilePath step below is skipped.
                return docFile.lastModified();
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        if (docFilePath != null && !docFilePath.isEmpty()) {
            // docFile未修改，返回的文件最后更新时间不准确
            File tmpFile = new File(docFilePath);
            if (tmpFile.exists()) {
                return tmpFile.lastModified();
            }
        }

        return 0;
    }

    @Override
    public long length() {
        if (isDoc && documentFile != null)
            return documentFile.length();

        if (file != null)
            return file.length();

        // -1 marks that neither backend is available, distinct from an existing empty file's 0.
        return -1;
    }

    public Uri toUri(Context context) {
        if (isDoc && documentFile != null)
            return documentFile.getUri();

        // A File-backed instance gets its URI from FileUtils.getFileUri, which needs the context.
        return file != null ? FileUtils.getFileUri(context, file) : null;
    }

    /**
     * Opens the local File path first, logging any failure, then the document URI; returns null
     * when neither exists, but an exception from the URI attempt propagates.
     */
    public InputStream getFileInputStream(Context context) throws FileNotFoundException {
        File temp = getFile();
        InputStream stream = null;
        if (temp != null) {
            try {
                stream = FileUtils.getFileInputStream(context, temp.getPath());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        if (stream == null) {
            DocumentFile docFile = documentFile;
            if (docFile != null) {
                stream = FileUtils.getFileInputStream(context, docFile.getUri().toString());
            }
        }

        return stream;
    }

    /**
     * Decodes at full size; any failure is logged and yields null, and the stream is always
     * closed.
     */
    public Bitmap decodeBitmap(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = getFileInputStream(context);
            if (inputStream == null)
                return null;

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            FileUtils.closeStream(inputStream);
        }
        return null;
    }

    /**
     * @param maxZoom    图片宽或者高最大尺寸
     */
    public Bitmap decodeBitmap(Context context, int maxZoom) {
        InputStream inputStream = null;
        BitmapFactory.Options options = null;
        try {
            inputStream = getFileInputStream(context);
            if (inputStream == null)
                return null;

            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 不加载图片
            Bitmap ret = BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds-only pass returns no bitmap, so the first stream is closed here before a
            // fresh one is opened.
            FileUtils.closeStream(inputStream);

            int sinSampleSize = 1;
            if (options.outWidth > maxZoom || options.outHeight > maxZoom) {
                int ratioWidth = options.outWidth / 2;
                int ratioHeight = options.outHeight / 2;
                // Doubles the sample size while half the size divided by it still reaches maxZoom;
                // for 4000x3000 and maxZoom 1000, 2000 and 1500 give 1, 2, 4, ending at 4, so the
                // image decodes to about 1000x750.
                while (ratioWidth / sinSampleSize >= maxZoom || ratioHeight / sinSampleSize >= maxZoom) {
                    sinSampleSize *= 2;
                }
            }

            // A new stream is needed because decodeStream has already read the first one.
            inputStream = getFileInputStream(context);
            if (inputStream == null)
                return null;

            options.inJustDecodeBounds = false;
            options.inSampleSize = sinSampleSize;
            ret = BitmapFactory.decodeStream(inputStream, null, options);
            return ret;
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        } finally {
            FileUtils.closeStream(inputStream);
        }
        return null;
    }

    @Override
    public boolean exists() {
        if (isDoc && documentFile != null)
            return documentFile.exists();

        return file != null && file.exists();
    }

    @Override
    public boolean delete() {
        if (isDoc && documentFile != null)
            return documentFile.delete();

        return file != null && file.delete();
    }

    /**
     * Returns an empty array, never null, when there is no backend, no children or the listing
     * fails.
     */
    public MagicFile[] listFiles(Context context, OnlyFileExtendFilter onlyFileFilter) {
        if (isDoc && documentFile != null) {
            DocumentFile[] documentFiles = documentFile.listFiles();
            if (documentFiles.length > 0) {
                List<MagicFile> magicFilesTemp = new ArrayList<>(documentFiles.length);
                for (int i = 0; i < documentFiles.length; i++) {
                    // Each child goes through the context constructor, so it may resolve its own
                    // path and switch to the File backend before the filter sees it.
                    MagicFile magicFile = new MagicFile(context, documentFiles[i]);
                    if (onlyFileFilter == null || onlyFileFilter.accept2(magicFile)) {
                        magicFilesTemp.add(magicFile);
                    }
                }
                MagicFile[] magicFiles = magicFilesTemp.toArray(new MagicFile[0]);
                return magicFiles;
            }
        } else if (file != null) {
            // For files the filter is handed to File.listFiles; for documents accept2 is applied
            // to each wrapped child instead.
            File[] files = onlyFileFilter != null ? file.listFiles(onlyFileFilter) : file.listFiles();
            if (files != null) {
                MagicFile[] magicFiles = new MagicFile[files.length];
                for (int i = 0; i < files.length; i++) {
                    magicFiles[i] = new MagicFile(files[i]);
                }
                return magicFiles;
            }
        }

        return new MagicFile[0];
    }

    public final DocumentFile getDocumentFile() {
        // A File-backed instance gets a raw DocumentFile wrapper on first use, which is then kept.
        if (documentFile == null && file != null) {
            documentFile = DocumentFile.fromFile(file);
        }
        return documentFile;
    }

    // 根据docFilePath延迟创建File
    public final File getFile() {
        // A File-backed instance returns its own file; a document-backed one gets a File only if a
        // path was resolved, otherwise null, which callers check.
        if (file == null && documentFile != null && docFilePath != null) {
            file = new File(docFilePath);
        }
        return file;
    }

    /**
     * Creates the destination's parent directory first; a destination with no parent throws
     * NullPointerException from requireNonNull.
     */
    public void copyToFile(Context context, File destFile) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            File parentPath = destFile.getParentFile();
            Objects.requireNonNull(parentPath);
            FileUtils.checkCreateDirectory(parentPath);

            File f = getFile();
            // A local file that exists is copied with NIO; otherwise bytes are read through
            // getFileInputStream, which may open the document URI.
            if (f != null && f.exists()) {
                FileUtils.copyFileByNio(f, destFile);
            } else {
                inputStream = getFileInputStream(context);
                fileOutputStream = new FileOutputStream(destFile);
                FileUtils.copyStream(inputStream, fileOutputStream);
            }
        } finally {
            // Both streams are closed in finally, output first, even when the copy throws.
            FileUtils.closeStream(fileOutputStream);
            FileUtils.closeStream(inputStream);
        }
    }

}
