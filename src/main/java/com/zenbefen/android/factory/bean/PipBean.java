/*
 * Describes one picture-in-picture layer and moves it between components as a Parcelable;
 * writeToParcel and the Parcel constructor process the fourteen fields in one fixed order, and
 * CREATOR rebuilds the object.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A picture-in-picture item: its image or video, span on the timeline (ms), engine item and placement. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PipBean implements Parcelable {
    private String mediaPath;
    private String thumbPath;
    private int sectionId;
    private int itemId;
    private boolean image;
    private long startTime;
    private long endTime;
    private long duration;
    /**
     * There are two placement sets, scale with pointX and pointY, and realScale with translateX
     * and translateY; both are parcelled, so neither is lost in transit.
     */
    private float scale;
    private int pointX;
    private int pointY;
    private float realScale;
    private float translateX;
    private float translateY;

    /**
     * Mirrors writeToParcel type by type: reading startTime as an int instead of a long would
     * shift endTime and every field after it.
     */
    protected PipBean(Parcel in) {
        mediaPath = in.readString();
        thumbPath = in.readString();
        sectionId = in.readInt();
        itemId = in.readInt();
        // image travels as one byte; any nonzero value reads back as true.
        image = in.readByte() != 0;
        startTime = in.readLong();
        endTime = in.readLong();
        duration = in.readLong();
        scale = in.readFloat();
        pointX = in.readInt();
        pointY = in.readInt();
        realScale = in.readFloat();
        translateX = in.readFloat();
        translateY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        dest.writeString(thumbPath);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
        dest.writeByte((byte) (image ? 1 : 0));
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(duration);
        dest.writeFloat(scale);
        dest.writeInt(pointX);
        dest.writeInt(pointY);
        dest.writeFloat(realScale);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name; newArray supplies typed arrays when
     * several PipBeans are unparcelled.
     */
    public static final Creator<PipBean> CREATOR = new Creator<PipBean>() {
        public PipBean createFromParcel(Parcel in) {
            return new PipBean(in);
        }

        public PipBean[] newArray(int size) {
            return new PipBean[size];
        }
    };
}
