/*
 * Describes one sticker layer and moves it between components as a Parcelable; writeToParcel and
 * the Parcel constructor handle the thirteen fields in one fixed order, and CREATOR rebuilds the
 * object.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A sticker: its small image path, span on the timeline (ms), engine item and placement. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StickerBean implements Parcelable {
    private String path;
    private int sectionId;
    private int itemId;
    private long startTime;
    private long endTime;
    /**
     * scale, rotation and the point form one placement set, and realScale, realRotation and
     * translateX/translateY another; both travel through the Parcel.
     */
    private float scale;
    private float rotation;
    private int pointX;
    private int pointY;
    private float realScale;
    private float realRotation;
    private float translateX;
    private float translateY;

    /**
     * Reads back in writeToParcel's order; two longs follow the ints, so reading startTime with
     * readInt would shift every later field.
     */
    protected StickerBean(Parcel in) {
        path = in.readString();
        sectionId = in.readInt();
        itemId = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        scale = in.readFloat();
        rotation = in.readFloat();
        pointX = in.readInt();
        pointY = in.readInt();
        realScale = in.readFloat();
        realRotation = in.readFloat();
        translateX = in.readFloat();
        translateY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeInt(pointX);
        dest.writeInt(pointY);
        dest.writeFloat(realScale);
        dest.writeFloat(realRotation);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name; newArray supplies typed arrays of
     * stickers.
     */
    public static final Creator<StickerBean> CREATOR = new Creator<StickerBean>() {
        public StickerBean createFromParcel(Parcel in) {
            return new StickerBean(in);
        }

        public StickerBean[] newArray(int size) {
            return new StickerBean[size];
        }
    };
}
