// Stand-in for the Kingsoft streamer of the recording SDK (device SDK, can't be had): the two listeners its
// callers implement. Info codes: 1000 camera ready, 1 file opened, 2 file recording stopped.
package com.ksyun.media.streamer.kit;

public class KSYStreamer {

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }
}
