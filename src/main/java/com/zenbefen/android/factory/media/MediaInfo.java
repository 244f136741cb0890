/*
 * Lombok's @Data generates the getters, setters, equals, hashCode and toString, so two items with
 * equal fields compare equal.
 */
package com.zenbefen.android.factory.media;

import lombok.Data;

/**
 * A video or picture of the device's media store: its store id, file, thumbnail file (the picture itself, or a
 * video's frame once made), when it was added (seconds) and that day ("yyyy-MM-dd"), size, duration (ms, videos) and the blank grid
 * cells laid before it (deltaPosition, see VideoSelectorFragment).
 */
@Data
public class MediaInfo {
    private long id;
    private String filePath;
    private String thumbPath;
    private String date;
    private long dateAdded;
    private int deltaPosition;
    private long duration;
    private int width;
    private int height;
    /**
     * True for pictures; MediaStorage sets it according to which store table the row came from.
     */
    private boolean image;
}
