/*
 * Mixes string identity data with typed metrics: live, successful and bitrateChangeable are
 * booleans that default to false, and bitRateKbps and framesPerSecond are ints that default to 0.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** What a video statistics service is told about a play. */
@Data
public class ThirdVideoStatisticsBean {
    private String videoId;
    private String videoName;
    private String videoUrl;
    private String channel;
    private String videoDuration;
    private boolean live;
    private boolean successful;
    private int bitRateKbps;
    private int framesPerSecond;
    private boolean bitrateChangeable;
}
