// Stand-in for the Gridsum video tracker's stream description (an analytics service outside the program).
package com.gridsum.videotracker.entity;

public class MetaInfo {
    public int bitrateKbps;
    public int framesPerSecond;
    public boolean isBitrateChangeable;

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public void setFramesPerSecond(int framesPerSecond) {
        this.framesPerSecond = framesPerSecond;
    }

    public void setIsBitrateChangeable(boolean changeable) {
        this.isBitrateChangeable = changeable;
    }
}
