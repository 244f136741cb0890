// Stand-in for the Gridsum video tracker's live stream questions (an analytics service outside the program).
package com.gridsum.videotracker.provider;

public interface ILiveInfoProvider {
    double getFramesPerSecond();

    double getBitrate();
}
