// Stand-in for the Gridsum video tracker's live stream description (an analytics service outside the program).
package com.gridsum.videotracker.entity;

public class LiveMetaInfo extends MetaInfo {
}
