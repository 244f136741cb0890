// Stand-in for the recording SDK's image filter base (device SDK, can't be had).
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase extends ImgTexFilterBase {
}
