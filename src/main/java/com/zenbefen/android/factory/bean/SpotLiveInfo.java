/*
 * Holds one stream's addresses, with the pushed-stream variants grouped in the nested PlayStream.
 */
package com.zenbefen.android.factory.bean;

import lombok.Data;

/** One stream (angle) of a live: a direct url, the pushed stream's addresses, or a play url. */
@Data
public class SpotLiveInfo {
    private String name;
    private String url;
    private String playUrl;
    private PlayStream play_stream;
    private ImageData indexPic;

    @Data
    public static class PlayStream {
        private String hls;
        private String rtmp;
        private String flv;
    }
}
