// Stand-in for a Gridsum video tracker play session (an analytics service outside the program): it sends nothing.
package com.gridsum.videotracker.play;

public class Play {

    public void beginPreparing() {
    }

    public void endPlay() {
    }

    public void setVisibility(boolean visible) {
    }

    public void onStateChanged(String state) {
    }
}
