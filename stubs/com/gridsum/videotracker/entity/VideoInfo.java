// Stand-in for the Gridsum video tracker's video description (an analytics service outside the program).
package com.gridsum.videotracker.entity;

public class VideoInfo {
    public String VideoID;
    public String VideoName;
    public String VideoUrl;
    public String VideoTVChannel;
    public String VideoWebChannel;
    public String extendProperty1;
    public String extendProperty2;
    public String extendProperty3;

    public VideoInfo(String videoId) {
        VideoID = videoId;
    }

    public void setVideoWebChannel(String channel) {
        VideoWebChannel = channel;
    }
}
