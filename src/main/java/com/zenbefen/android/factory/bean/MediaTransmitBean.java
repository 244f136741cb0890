/*
 * Carries one media file between Android components as a Parcelable; writeToParcel and the Parcel
 * constructor walk the six fields in the same order, and CREATOR lets Android rebuild the object.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A picked or recorded media file handed back to an editor: path, thumbnail, kind, size and duration (ms). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MediaTransmitBean implements Parcelable {
    private String mediaPath;
    private String thumbPath;
    private boolean image;
    private int width;
    private int height;
    private long duration;

    /**
     * Reads two strings, a byte, two ints and a long, exactly as written; reading duration before
     * width would misplace every value after it.
     */
    protected MediaTransmitBean(Parcel in) {
        mediaPath = in.readString();
        thumbPath = in.readString();
        // image travels as one byte: writeToParcel stores 1 or 0, and this reads any nonzero byte
        // back as true.
        image = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeString(thumbPath);
        dest.writeByte((byte) (image ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name; newArray gives it typed arrays when
     * several are unparcelled.
     */
    public static final Creator<MediaTransmitBean> CREATOR = new Creator<MediaTransmitBean>() {
        public MediaTransmitBean createFromParcel(Parcel in) {
            return new MediaTransmitBean(in);
        }

        public MediaTransmitBean[] newArray(int size) {
            return new MediaTransmitBean[size];
        }
    };
}
