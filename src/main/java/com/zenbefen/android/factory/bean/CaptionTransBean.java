/*
 * Carries one caption's state across screens as a Parcelable. writeToParcel writes the seventeen
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order. Lombok adds the accessors, a no-argument constructor and a constructor that
 * takes every field. getJsonPath derives the path of the companion file from imagePath.
 */
package com.zenbefen.android.factory.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A caption as handed between the editor screens and kept in a draft: its background image, the
 * section on the caption track, the engine item, text, colour, font, times (ms on the timeline)
 * and placement.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CaptionTransBean implements Parcelable {
    /**
     * The all-args constructor takes the fields in this declaration order, so reordering them
     * changes its parameter list.
     */
    private String imagePath;
    private int sectionId;
    private int itemId;
    private int textColor;
    private String textContent;
    private String font;
    private long startTime;
    private long endTime;
    private float scale;
    private int rotation;
    private int pointX;
    private int pointY;
    private float realScale;
    private float translateX;
    private float translateY;
    private int styleIndex;
    private int colorIndex;

    /** The caption's rect file beside its image, as CaptionObject names it: "1s.png" gives "1.json". */
    public String getJsonPath() {
        // A null path, or one not ending in "s.png", yields an empty string rather than null.
        return imagePath != null && imagePath.endsWith("s.png") ? imagePath.replace("s.png", ".json") : "";
    }

    /**
     * The reads must match writeToParcel type for type and in the same order; a new field has to
     * be added at the same place in both.
     */
    protected CaptionTransBean(Parcel in) {
        imagePath = in.readString();
        sectionId = in.readInt();
        itemId = in.readInt();
        textColor = in.readInt();
        textContent = in.readString();
        font = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        scale = in.readFloat();
        rotation = in.readInt();
        pointX = in.readInt();
        pointY = in.readInt();
        realScale = in.readFloat();
        translateX = in.readFloat();
        translateY = in.readFloat();
        styleIndex = in.readInt();
        colorIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(sectionId);
        dest.writeInt(itemId);
        dest.writeInt(textColor);
        dest.writeString(textContent);
        dest.writeString(font);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeFloat(scale);
        dest.writeInt(rotation);
        dest.writeInt(pointX);
        dest.writeInt(pointY);
        dest.writeFloat(realScale);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
        dest.writeInt(styleIndex);
        dest.writeInt(colorIndex);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the bean from a Parcel; newArray serves
     * typed arrays of it.
     */
    public static final Creator<CaptionTransBean> CREATOR = new Creator<CaptionTransBean>() {
        public CaptionTransBean createFromParcel(Parcel in) {
            return new CaptionTransBean(in);
        }

        public CaptionTransBean[] newArray(int size) {
            return new CaptionTransBean[size];
        }
    };
}
