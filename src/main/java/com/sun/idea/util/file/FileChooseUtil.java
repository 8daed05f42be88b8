/*
 * Launches Android's system file picker, collects the chosen content URIs from the result intent,
 * and tries to map a URI back to a filesystem path. Picker results go through parseFileDataList or
 * parseSingleFileData, which pass each URI to FileUtils.takePersistableUriPermission before
 * returning it. getFileUriPath dispatches on the kind of URI: file URIs give their path, document
 * URIs are resolved through their document id, and other content URIs are queried for the
 * MediaStore _data column; a lookup that fails yields null.
 */
package com.sun.idea.util.file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.sun.idea.util.MyTool;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebugLogger;

public class FileChooseUtil {

    private final String TAG = this.getClass().getSimpleName();
    private final Context context;

    private FileChooseUtil(Context context) {
        this.context = context;
    }

    public static FileChooseUtil getInstance(Context activity) {
        return new FileChooseUtil(activity);
    }

    /**
     * Always returns null, so URIs with a scheme other than file or content, which are not
     * document URIs, resolve to no path.
     */
    private String getFallbackPath(Context context, Uri uri) {
        return null;
    }

    @SuppressLint("NewApi")
    public String getFileUriPath(Uri fileUri) {
        if ("file".equals(fileUri.getScheme())) {
            return fileUri.getPath();
        }
        MyTool.printLog(TAG, "file authority：" + fileUri.getAuthority());
        // The document check comes before the plain content check because document URIs also use
        // the content scheme and must be resolved through their id.
        if (fileUri.getAuthority() != null && DocumentsContract.isDocumentUri(context, fileUri)) {
            return getPathFromDocumentsUri(context, fileUri);
        }
        if ("content".equals(fileUri.getScheme())) {
            // Return the remote address
            if (isGooglePhotosUri(fileUri)) {
                return fileUri.getLastPathSegment();
            }
            return getDataColumn(context, fileUri, null, null);
        }
        return getFallbackPath(context, fileUri);
    }

    /**
     * Reads the _data column of the first matching row; a null cursor, no rows or a query error
     * gives null, and try-with-resources closes the cursor on every path.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = "_data";
        final String[] projection = {column};

        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting data column", e);
        }

        return null;
    }

    /**
     * Reads the display name of a content uri, falling back to the last segment of the uri path.
     */
    private String getFileName(Context context, Uri uri) {
        String fileName = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    if (columnIndex != -1) {
                        fileName = cursor.getString(columnIndex);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error getting file name", e);
            }
        }
        // Falls back to the last path segment, e.g. /docs/report.pdf gives report.pdf; a path
        // without a slash is returned whole.
        if (fileName == null) {
            fileName = uri.getPath();
            if (fileName != null) {
                int cut = fileName.lastIndexOf('/');
                if (cut != -1) {
                    fileName = fileName.substring(cut + 1);
                }
            }
        }
        return fileName;
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    @SuppressLint("NewApi")
    private String getPathFromDocumentsUri(Context context, Uri fileUri) {
        // Document ids have the form type:id; e.g. image:42 queries the image MediaStore table for
        // _id 42, while raw:/storage/x returns /storage/x directly.
        final String docId = DocumentsContract.getDocumentId(fileUri);
        final String[] split = docId.split(":");
        final String type = split[0];
        Uri contentUri = null;
        switch (type) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            case "download":
                // From Android 10 the part after download: is returned as is; earlier versions
                // prefix it with the public Downloads directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    DebugLogger.d();
                    return split[1];
                } else {
                    return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + split[1];
                }

            case "raw":
                return split[1];
        }

        // Types not listed leave contentUri null and give no path.
        if (contentUri != null) {
            final String selection = "_id=?";
            final String[] selectionArgs = {split[1]};
            return getDataColumn(context, contentUri, selection, selectionArgs);
        }
        return null;

    }

    public static void startChooseFile(Activity activity, String acceptType, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (acceptType != null && !acceptType.isEmpty()) {
            if (acceptType.contains(";")) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptType.split(";"));
                intent.setType("*/*");
            } else {
                intent.setType(acceptType);
            }
        } else {
            intent.setType("*/*");
        }
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startChooseFile(Activity activity, String[] fileType, int requestCode, boolean multiple) {
        // OpenDocument
        Intent filePickerIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        filePickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        filePickerIntent.setType("*/*");
        // The result arrives in the activity's onActivityResult under requestCode; with multiple
        // set, the chosen URIs come back in ClipData, which parseFileDataList reads.
        filePickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        if (fileType != null && fileType.length > 0) {
            filePickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileType);
        }
        activity.startActivityForResult(filePickerIntent, requestCode);
    }

    public static List<Uri> parseFileDataList(Context context, Intent data) {
        ArrayList<Uri> targetUriList = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            // ClipData is checked first because multiple selections arrive there; a null intent or
            // one with no URI gives an empty list.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri fileUri = clipData.getItemAt(i).getUri();
                    if (fileUri != null) {
                        FileUtils.takePersistableUriPermission(context, fileUri);
                        targetUriList.add(fileUri);
                    }
                }
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                FileUtils.takePersistableUriPermission(context, uri);
                targetUriList.add(uri);
            }
        }
        return targetUriList;
    }

    public static Uri parseSingleFileData(Context context, Intent data) {
        Uri targetUri = null;
        // data must not be null; getData is preferred and ClipData is only a fallback, from which
        // just the first item is taken.
        if (data.getData() != null) {
            Uri uri = data.getData();
            FileUtils.takePersistableUriPermission(context, uri);
            targetUri = uri;
        } else if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null && clipData.getItemCount() > 0) {
                targetUri = clipData.getItemAt(0).getUri();
                if (targetUri != null) {
                    FileUtils.takePersistableUriPermission(context, targetUri);
                }
            }
        }
        return targetUri;
    }

}
