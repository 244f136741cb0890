/*
 * Builds a VideoView in code and attaches the platform's MediaController. It points the view at
 * the "url" entry of bundle (empty when absent) and starts playback before making it the screen's
 * content.
 */
package com.zenbefen.android.factory;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/** Plays the address "url" in the platform's video view, with its controls. */
public class VideoPlayerActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(mContext);
        videoView.setMediaController(new MediaController(mContext));
        videoView.setVideoURI(Uri.parse(bundle.getString("url", "")));
        videoView.start();
        setContentView(videoView);
    }
}
