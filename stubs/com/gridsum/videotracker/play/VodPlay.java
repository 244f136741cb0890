// Stand-in for a Gridsum video play session (an analytics service outside the program): it sends nothing.
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.entity.VodMetaInfo;

public class VodPlay extends Play {

    public void endPreparing(boolean successful, VodMetaInfo metaInfo) {
    }
}
