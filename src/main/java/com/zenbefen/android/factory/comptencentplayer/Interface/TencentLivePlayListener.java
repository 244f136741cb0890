/*
 * Eight callbacks, one per player state change, each passing a TencentLivePlayInfo snapshot. The
 * screen therefore reads duration, position and picture size from the argument instead of asking
 * the player.
 */
package com.zenbefen.android.factory.comptencentplayer.Interface;

import com.zenbefen.android.factory.comptencentplayer.bean.TencentLivePlayInfo;

/** What a live player tells its screen, each time with where the play is. */
public interface TencentLivePlayListener {

    /** The picture runs (first frame, or again after buffering). */
    void onPlay(TencentLivePlayInfo info);

    void onStop(TencentLivePlayInfo info);

    void onPause(TencentLivePlayInfo info);

    void onBuffer(TencentLivePlayInfo info);

    void onVideoSizeChange(TencentLivePlayInfo info);

    /** Once a second while a recorded stream plays. */
    void onUpdateProgress(TencentLivePlayInfo info);

    void onCompletion(TencentLivePlayInfo info);

    void onError(TencentLivePlayInfo info);
}
