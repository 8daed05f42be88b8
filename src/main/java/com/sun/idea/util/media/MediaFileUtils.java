/*
 * Classifies media location strings and checks whether what they name exists. Strings starting
 * with http: or https: are always reported as missing, strings containing ":/" are resolved as
 * single URIs through DocumentFile, and anything else is treated as a plain filesystem path. Each
 * instance wraps a Context, which the URI check and the MagicFile lookup both use.
 */
package com.sun.idea.util.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.sun.common.model.vo.file.MagicFile;

import java.io.File;

public class MediaFileUtils {

    private final Context context;

    public MediaFileUtils(Context context) {
        this.context = context;
    }

    public static MediaFileUtils getInstance(Context context) {
        return new MediaFileUtils(context);
    }


    public MagicFile getMagicFile(String media) {
        MagicFile magicFile = MagicFile.getMagicFile(context, media);
        return magicFile;
    }

    /**
     * 是否是uri
     */
    public final boolean isUri(String media) {
        return media != null && media.contains(":/");
    }

    /**
     * 判断是否是 http/https
     */
    public final boolean isHttpUri(String media) {
        if (TextUtils.isEmpty(media)) {
            return false;
        }

        return media.startsWith("http:") || media.startsWith("https:");
    }

    /**
     * 判断文件是否存在，URL暂不考虑
     */
    public boolean isExist(String media) {
        if (isHttpUri(media)) {
            return false;
        }

        if (isUri(media)) {
            Uri uri = Uri.parse(media);
            DocumentFile file = DocumentFile.fromSingleUri(context, uri);
            return file != null && file.exists();
        }

        if (media == null) {
            return false;
        }

        File f = new File(media);
        return f.exists();
    }
}
