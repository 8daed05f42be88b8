/*
 * Wraps a selected local media item together with an image-type int so it can travel both as
 * Serializable and through Android parcels. Instances come from either create factory, the
 * two-argument constructor, the empty constructor, or CREATOR. CREATOR reads a parcel back in the
 * same order writeToParcel wrote it: media first, then the int.
 */
package com.sun.common.model.vo.club;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sun.common.annotations.Schema;
import com.sun.common.model.media.SelectedMedia;

import java.io.Serializable;

public class CLubLocalMediaVo implements Serializable, Parcelable {
    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays, so it
     * must stay public, static and named CREATOR.
     */
    public static final android.os.Parcelable.Creator<CLubLocalMediaVo> CREATOR = new android.os.Parcelable.Creator<CLubLocalMediaVo>() {
        @Override
        public CLubLocalMediaVo createFromParcel(Parcel parcel) {
            return new CLubLocalMediaVo(parcel);
        }

        public CLubLocalMediaVo[] newArray(int size) {
            return new CLubLocalMediaVo[size];
        }
    };
    @Schema(description = "图片类型(1-组件预览/2-壁纸)")
    private int imgType;
    @Schema(description = "图片类型(1-组件预览/2-壁纸)")
    private SelectedMedia localMedia;

    /**
     * Returns 0, signalling that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public CLubLocalMediaVo(Parcel parcel) {
        // Reads must mirror the write order, media then imgType, because swapping either side
        // misreads the data. SelectedMedia's class loader is passed so its parcelable class can be
        // found.
        this.localMedia = (SelectedMedia) parcel.readParcelable(SelectedMedia.class.getClassLoader());
        this.imgType = parcel.readInt();
    }

    public static CLubLocalMediaVo create(Context context, String path, Integer imgType) {
        // Unboxes imgType, so a null value throws NullPointerException before the object is built.
        return new CLubLocalMediaVo(SelectedMedia.generateLocalMedia(context, path), imgType.intValue());
    }

    public int getImgType() {
        return this.imgType;
    }

    public SelectedMedia getLocalMedia() {
        return this.localMedia;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setLocalMedia(SelectedMedia selectedMedia) {
        this.localMedia = selectedMedia;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are passed on unchanged to the nested parcelable write.
        parcel.writeParcelable(this.localMedia, flags);
        parcel.writeInt(this.imgType);
    }

    public static CLubLocalMediaVo create(SelectedMedia selectedMedia, int imgType) {
        return new CLubLocalMediaVo(selectedMedia, imgType);
    }

    public CLubLocalMediaVo(SelectedMedia selectedMedia, int imgType) {
        this.localMedia = selectedMedia;
        this.imgType = imgType;
    }

    /**
     * Leaves localMedia null and imgType 0, for code that fills the object through the setters.
     */
    public CLubLocalMediaVo() {
    }
}
