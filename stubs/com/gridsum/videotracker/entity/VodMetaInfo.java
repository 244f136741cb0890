// Stand-in for the Gridsum video tracker's video description with its length (an analytics service outside the program).
package com.gridsum.videotracker.entity;

public class VodMetaInfo extends MetaInfo {
    public double videoDuration;
}
