/*
 * Plays one stream at a time through MediaPlayer and reports its life to a
 * TencentLivePlayListener. play replaces any old player and starts the new one once it is
 * prepared. MediaPlayer's listeners, the pause, stop and end methods, and a once-a-second progress
 * loop (non-live streams only) all become listener calls carrying info()'s snapshot. The
 * SurfaceView from getPlayerView and the player find each other in either order through the
 * surface field. One engine is shared in the static current field: getTencentLivePlayer always
 * replaces it, get reuses it, and release clears it when it is this one.
 */
package com.zenbefen.android.factory.tencentlive8;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayListener;
import com.zenbefen.android.factory.comptencentplayer.Interface.TencentLivePlayer;
import com.zenbefen.android.factory.comptencentplayer.TencentLiveCallback;
import com.zenbefen.android.factory.comptencentplayer.bean.TencentLivePlayInfo;

/**
 * The live module's player over android.media.MediaPlayer, shown in a SurfaceView. getTencentLivePlayer makes
 * the engine of a live (no progress) or recorded stream; get hands the screens that engine.
 */
public class SpotTencentLiveEngine implements TencentLivePlayer {
    /**
     * The engine the screens share; replaced by getTencentLivePlayer and cleared by release of the
     * same engine.
     */
    private static SpotTencentLiveEngine current;
    private final Context context;
    private final boolean live;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * True only between onPrepared and a stop, error or release. While false, the player's
     * state-dependent calls are skipped and info() stays empty.
     */
    private boolean prepared;
    private SurfaceView playerView;
    /** The view's surface while it exists. */
    private SurfaceHolder surface;
    private TencentLivePlayListener listener;
    private String url;
    private TencentLiveCallback callback;
    /** The stream's kind as the screen found it (2 flv, 3 hls, 4 mp4); MediaPlayer tells formats apart itself. */
    private int playType;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null && prepared) {
                listener.onUpdateProgress(info());
            }
            // Re-posts unconditionally, so the loop keeps ticking until removeCallbacks and only
            // reports while prepared.
            handler.postDelayed(this, 1000);
        }
    };

    private SpotTencentLiveEngine(Context context, boolean live) {
        this.context = context;
        this.live = live;
    }

    public static TencentLivePlayer getTencentLivePlayer(Context context, boolean live) {
        current = new SpotTencentLiveEngine(context, live);
        return current;
    }

    public static SpotTencentLiveEngine get(Context context) {
        if (current == null) {
            // A new engine made here is a non-live one, so it runs the progress loop.
            current = new SpotTencentLiveEngine(context, false);
        }
        return current;
    }

    public View getPlayerView() {
        if (playerView == null) {
            playerView = new SurfaceView(context);
            playerView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surface = holder;
                    // Covers a surface that appears after play has already made the player; play
                    // itself covers the other order.
                    if (player != null) player.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surface = null;
                    // Detaches the player from a destroyed surface; the next surfaceCreated
                    // attaches the new one.
                    if (player != null) player.setDisplay(null);
                }
            });
        }
        return playerView;
    }

    public void setLivePlayListener(TencentLivePlayListener listener) {
        this.listener = listener;
    }

    public void playtype(int type) {
        playType = type;
    }

    /** Opens the stream and plays it once it is ready; the callback says whether it could be opened. */
    public void play(String url, final TencentLiveCallback callback) {
        this.url = url;
        this.callback = callback;
        // Stops the progress loop and frees any previous player, leaving prepared false until the
        // new one is ready.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            // Order matters: prepared is set before start and info(), so the first onPlay carries
            // real duration and size.
            prepared = true;
            mp.start();
            callback.onSuccess();
            if (listener != null) listener.onPlay(info());
            startProgress();
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) listener.onBuffer(info());
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) listener.onPlay(info());
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (listener != null) listener.onVideoSizeChange(info());
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            if (listener != null) listener.onCompletion(info());
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progress);
            prepared = false;
            if (listener != null) listener.onError(info());
            // Returning true keeps MediaPlayer from also calling the completion listener after an
            // error.
            return true;
        });
        try {
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // Opening failures reach only the callback; the listener hears nothing and prepared
            // stays false.
            callback.onError(e);
        }
    }

    /** Opens the last stream again. */
    public void tryPaly() {
        // Does nothing before the first play; otherwise it reuses that play's url and callback.
        if (url != null) {
            play(url, callback);
        }
    }

    public boolean isPlaying() {
        // Checking prepared first keeps a missing player from being touched.
        return prepared && player.isPlaying();
    }

    public void vodPause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progress);
            if (listener != null) listener.onPause(info());
        }
    }

    public void resume() {
        // Only a prepared, paused player restarts, and the progress loop comes back with it.
        if (prepared && !player.isPlaying()) {
            player.start();
            startProgress();
        }
    }

    /** Stops telling the progress; a resume plays on (after the end: from the start). */
    public void vodStop() {
        handler.removeCallbacks(progress);
        if (isPlaying()) player.pause();
        if (listener != null) listener.onStop(info());
    }

    /** Ends the stream; only a new play starts it again. */
    public void vodEnd() {
        handler.removeCallbacks(progress);
        if (prepared) {
            // A stopped MediaPlayer would need preparing again, so prepared goes false and resume
            // and seekTo ignore it.
            player.stop();
            prepared = false;
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public void release() {
        releasePlayer();
        listener = null;
        // Only clears the shared engine if no newer one has replaced it.
        if (current == this) {
            current = null;
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void startProgress() {
        // Removes first, so several starts never run two loops.
        handler.removeCallbacks(progress);
        if (!live) {
            handler.post(progress);
        }
    }

    private TencentLivePlayInfo info() {
        TencentLivePlayInfo info = new TencentLivePlayInfo();
        // Before preparing, the info object goes out with nothing set.
        if (prepared) {
            info.setDuration(player.getDuration());
            info.setCurrentPosition(player.getCurrentPosition());
            info.setWidth(player.getVideoWidth());
            info.setHeight(player.getVideoHeight());
        }
        return info;
    }
}
