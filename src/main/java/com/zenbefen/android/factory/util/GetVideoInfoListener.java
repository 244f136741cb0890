/*
 * Lets the statistics code pull the current position, frame rate and bitrate from whatever player
 * implements it.
 */
package com.zenbefen.android.factory.util;

/** What a player reports to the video statistics: position (ms), frame rate and bitrate. */
public interface GetVideoInfoListener {

    double getPosition();

    int getFramesPerSecond();

    int getBitrate();
}
