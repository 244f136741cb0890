// Stand-in for the recording SDK's statistics log (device SDK, can't be had): the listener; the stand-in logs nothing.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {

    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
