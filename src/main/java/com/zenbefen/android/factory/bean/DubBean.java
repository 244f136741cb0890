/*
 * Holds one dub and flattens it into a Parcel so it can pass between Android components; the
 * Parcel constructor reads the five fields in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds the object on the receiving side.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** A recorded dub: the audio file, its span on the timeline (ms), its track section and engine item. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DubBean implements Parcelable {
    private String audioPath;
    private long startTime;
    private long endTime;
    private int sectionId;
    private int itemId;

    /**
     * Must stay in step with writeToParcel: reading the two longs as ints, for example, would
     * shift sectionId and itemId onto the wrong bytes.
     */
    protected DubBean(Parcel in) {
        audioPath = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        sectionId = in.readInt();
        itemId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioPath);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name to unparcel the class; newArray makes
     * typed arrays when several are unparcelled.
     */
    public static final Creator<DubBean> CREATOR = new Creator<DubBean>() {
        public DubBean createFromParcel(Parcel in) {
            return new DubBean(in);
        }

        public DubBean[] newArray(int size) {
            return new DubBean[size];
        }
    };
}
