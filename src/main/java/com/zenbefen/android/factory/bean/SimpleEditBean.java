/*
 * Describes one clip of an editor timeline and passes it between components as a Parcelable. The
 * six-argument constructor fills the source and range data and leaves the rest at its defaults;
 * writeToParcel and the Parcel constructor carry all eleven fields in one order, and CREATOR
 * rebuilds the object.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One clip of the simple editor's timeline: the source file, its full length, the kept range
 * (start/end tick in ms of the source), rotation, the cut range on the 0..3599 scale, the engine
 * handles (demuxer, transition) and the chosen transition index.
 */
@Data
@NoArgsConstructor
public class SimpleEditBean implements Parcelable {
    private String videoPath;
    private String thumbPath;
    private int videoDuration;
    private int startTick;
    private int endTick;
    private int rotateAngle;
    /**
     * Field initializers run in every constructor, so the no-argument and six-argument ones both
     * start at 0 and 3599; among the constructors, only the Parcel one overwrites them.
     */
    private float cutRangeStart = 0;
    private float cutRangeEnd = 3599;
    private int demuxer;
    private int transferId;
    private int transferIndex;

    /**
     * Leaves demuxer, transferId and transferIndex at 0 and the cut range at 0 to 3599; there is
     * no all-arguments constructor, so those are filled later through setters or read from a
     * Parcel.
     */
    public SimpleEditBean(String videoPath, String thumbPath, int videoDuration, int startTick, int endTick, int rotateAngle) {
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        this.videoDuration = videoDuration;
        this.startTick = startTick;
        this.endTick = endTick;
        this.rotateAngle = rotateAngle;
    }

    /**
     * Reads the two cut-range floats between the ints exactly as writeToParcel writes them, so the
     * restored values replace the 0 and 3599 defaults.
     */
    protected SimpleEditBean(Parcel in) {
        videoPath = in.readString();
        thumbPath = in.readString();
        videoDuration = in.readInt();
        startTick = in.readInt();
        endTick = in.readInt();
        rotateAngle = in.readInt();
        cutRangeStart = in.readFloat();
        cutRangeEnd = in.readFloat();
        demuxer = in.readInt();
        transferId = in.readInt();
        transferIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(thumbPath);
        dest.writeInt(videoDuration);
        dest.writeInt(startTick);
        dest.writeInt(endTick);
        dest.writeInt(rotateAngle);
        dest.writeFloat(cutRangeStart);
        dest.writeFloat(cutRangeEnd);
        dest.writeInt(demuxer);
        dest.writeInt(transferId);
        dest.writeInt(transferIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR by name; newArray backs typed arrays of clips.
     */
    public static final Creator<SimpleEditBean> CREATOR = new Creator<SimpleEditBean>() {
        public SimpleEditBean createFromParcel(Parcel in) {
            return new SimpleEditBean(in);
        }

        public SimpleEditBean[] newArray(int size) {
            return new SimpleEditBean[size];
        }
    };
}
