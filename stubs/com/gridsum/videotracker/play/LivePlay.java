// Stand-in for a Gridsum live play session (an analytics service outside the program): it sends nothing.
package com.gridsum.videotracker.play;

import com.gridsum.videotracker.entity.LiveMetaInfo;

public class LivePlay extends Play {

    public void endPreparing(boolean successful, LiveMetaInfo metaInfo) {
    }
}
