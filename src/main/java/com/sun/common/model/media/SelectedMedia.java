/*
 * Describes one picked media file through several alternative paths, plus MIME type, size,
 * duration and state flags, and passes between components as a Parcelable or a Serializable.
 * generateLocalMedia builds an instance from a bare file path, taking the size from the file
 * system and the MIME type from the extension. getAvailablePath chooses the path to use,
 * preferring the cut path, then the compressed, sandbox, real, plain and original paths. The
 * Parcel constructor must read fields in exactly the order that writeToParcel writes them.
 */
package com.sun.common.model.media;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import com.sun.idea.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class SelectedMedia implements Parcelable, Serializable {

    private long id;
    private String path;
    private String sandboxPath;
    private String realPath;
    private String originalPath;
    /**
     * Used by getAvailablePath only while compressed is true.
     */
    private String compressPath;
    /**
     * Used by getAvailablePath only while cut is true.
     */
    private String cutPath;
    private String mimeType;
    private long duration;
    private boolean checked;
    private boolean cut;
    private boolean compressed;
    private long size;
    private int chooseModel;
    private boolean original;
    /**
     * Free-form string that is carried through the parcel unchanged.
     */
    private String customData;

    /**
     * Copies the same input into path, realPath and originalPath. The size is filled only when the
     * path names an existing regular file, and the MIME type only when the path is non-empty. For
     * example, "/sdcard/a.JPG" gives the extension "JPG", which is lowered to "jpg" and resolves
     * to "image/jpeg".
     */
    public static SelectedMedia generateLocalMedia(Context context, String path) {
        SelectedMedia localMedia = new SelectedMedia();
        localMedia.setPath(path);
        localMedia.setRealPath(path);
        localMedia.setOriginalPath(path);
        if (StringUtils.isNotEmpty(path)) {
            File file = new File(path);
            // isFile is false for a missing path or a directory, so size stays 0.
            if (file.isFile()) {
                localMedia.setSize(file.length());
            }

            // Lowercasing lets an upper-case extension still resolve. An unknown or empty
            // extension leaves mimeType null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            localMedia.setMimeType(MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(extension == null? null : extension.toLowerCase()));
        }
        return localMedia;
    }

    /**
     * Leaves every path null, every number 0 and every flag false.
     */
    public SelectedMedia() {
    }

    /**
     * Returns the first non-empty candidate in priority order, and the cut and compressed paths
     * count only when their flags are set. For example, with cut false, compressed true and both
     * cutPath and compressPath set, compressPath is returned. If all earlier candidates are empty,
     * originalPath is returned as is, even when it is null or empty.
     */
    public String getAvailablePath(){
        if (cut && StringUtils.isNotEmpty(cutPath)) {
            return cutPath;
        } else if(compressed && StringUtils.isNotEmpty(compressPath)) {
            return compressPath;
        } else if(StringUtils.isNotEmpty(sandboxPath)) {
            return sandboxPath;
        } else if(StringUtils.isNotEmpty(realPath)) {
            return realPath;
        } else if(StringUtils.isNotEmpty(path)) {
            return path;
        } else {
            return originalPath;
        }
    }

    /**
     * Reads in the same order and with the same types as writeToParcel, and this order differs
     * from the field declaration order (sandboxPath comes after cutPath). Adding, removing or
     * moving a field on one side only would shift every later read.
     */
    public SelectedMedia(Parcel in) {
        id = in.readLong();
        path = in.readString();
        realPath = in.readString();
        originalPath = in.readString();
        compressPath = in.readString();
        cutPath = in.readString();
        sandboxPath = in.readString();
        mimeType = in.readString();
        customData = in.readString();
        duration = in.readLong();
        size = in.readLong();
        chooseModel = in.readInt();
        // Each boolean arrives as a single byte, and any nonzero value reads as true.
        cut = in.readByte() != 0;
        compressed = in.readByte() != 0;
        original = in.readByte() != 0;
        checked = in.readByte() != 0;
    }

    public int getChooseModel() {
        return chooseModel;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCustomData() {
        return customData;
    }

    public String getCutPath() {
        return cutPath;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getPath() {
        return path;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChooseModel(int chooseModel) {
        this.chooseModel = chooseModel;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setSandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Android finds this static field by its exact name when rebuilding instances from a Parcel.
     * newArray only allocates, so its slots start null.
     */
    public static final Parcelable.Creator<SelectedMedia> CREATOR = new Parcelable.Creator<SelectedMedia>() {
        @Override
        public SelectedMedia createFromParcel(Parcel in) {
            return new SelectedMedia(in);
        }

        @Override
        public SelectedMedia[] newArray(int size) {
            return new SelectedMedia[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write sequence is the format the Parcel constructor reads back, and the flags
        // argument i is not used.
        parcel.writeLong(id);
        parcel.writeString(path);
        parcel.writeString(realPath);
        parcel.writeString(originalPath);
        parcel.writeString(compressPath);
        parcel.writeString(cutPath);
        parcel.writeString(sandboxPath);
        parcel.writeString(mimeType);
        parcel.writeString(customData);
        parcel.writeLong(duration);
        parcel.writeLong(size);
        parcel.writeInt(chooseModel);
        // Booleans are written as bytes 1 or 0, in the order cut, compressed, original, checked.
        parcel.writeByte((byte) (cut ? 1 : 0));
        parcel.writeByte((byte) (compressed ? 1 : 0));
        parcel.writeByte((byte) (original ? 1 : 0));
        parcel.writeByte((byte) (checked ? 1 : 0));
    }
}
