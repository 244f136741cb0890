/*
 * Parcelable holder of the chosen frame; the Parcel constructor reads path then index, mirroring
 * writeToParcel, and CREATOR rebuilds it on the receiving side.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The chosen frame: its small image path and its index in the frame list (0 = no frame). */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FrameBean implements Parcelable {
    private String path;
    private int index;

    /**
     * The order must match writeToParcel: the string first, then the int, or index would be read
     * from the path's bytes.
     */
    protected FrameBean(Parcel in) {
        path = in.readString();
        index = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name to turn a Parcel back into a FrameBean.
     */
    public static final Creator<FrameBean> CREATOR = new Creator<FrameBean>() {
        public FrameBean createFromParcel(Parcel in) {
            return new FrameBean(in);
        }

        public FrameBean[] newArray(int size) {
            return new FrameBean[size];
        }
    };
}
