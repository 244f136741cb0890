package com.zenbefen.android.factory.comptencentplayer.Interface;

/**
 * A live player: the project's wrapper over android.media.MediaPlayer (SpotTencentLiveEngine) as its screens
 * hold it.
 */
public interface TencentLivePlayer {
}
