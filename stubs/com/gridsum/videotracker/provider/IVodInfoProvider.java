// Stand-in for the Gridsum video tracker's video stream questions (an analytics service outside the program).
package com.gridsum.videotracker.provider;

public interface IVodInfoProvider {
    double getFramesPerSecond();

    double getBitrate();

    double getPosition();
}
