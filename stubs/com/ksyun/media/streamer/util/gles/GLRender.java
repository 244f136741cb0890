// Stand-in for the recording SDK's GL renderer (device SDK, can't be had): a handle the filters are made on.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
