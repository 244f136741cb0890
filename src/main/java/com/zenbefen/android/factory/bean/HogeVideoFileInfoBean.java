/*
 * The long id and duration fit media-store ids and millisecond lengths; thumbPath stays null until
 * it is set.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** A video of the device's media store: its store id, file, thumbnail file (once made) and duration (ms). */
@Data
public class HogeVideoFileInfoBean {
    private long id;
    private String filePath;
    private String thumbPath;
    private long duration;
}
