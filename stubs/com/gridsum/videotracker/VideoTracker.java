// Stand-in for the Gridsum video tracker (an analytics service outside the program): it sends nothing.
package com.gridsum.videotracker;

import android.content.Context;

import com.gridsum.videotracker.entity.VideoInfo;
import com.gridsum.videotracker.play.LivePlay;
import com.gridsum.videotracker.play.VodPlay;
import com.gridsum.videotracker.provider.ILiveInfoProvider;
import com.gridsum.videotracker.provider.IVodInfoProvider;

public class VideoTracker {
    private static VideoTracker instance;

    public static VideoTracker getInstance(String gvdId, String gsdId, Context context) {
        if (instance == null) instance = new VideoTracker();
        return instance;
    }

    public static void setMfrs(String mfrs) {
    }

    public static void setDevice(String device) {
    }

    public static void setChip(String chip) {
    }

    public LivePlay newLivePlay(VideoInfo info, ILiveInfoProvider provider) {
        return new LivePlay();
    }

    public VodPlay newVodPlay(VideoInfo info, IVodInfoProvider provider) {
        return new VodPlay();
    }
}
