/*
 * Runs one MediaPlayer at a time in a started service, driven by commands in start intents.
 * onStartCommand chooses between a fresh play, a resume and a pause. The player's listeners, pause
 * and onDestroy all funnel into changeState, which stores and broadcasts the state and starts or
 * stops the once-a-second progress loop. The static playing flag mirrors the last state for other
 * code.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * Plays one audio address with android.media.MediaPlayer. The Intent's "state" says what to do: "play"
 * starts "url" from its beginning, "playing" resumes (or starts "url" when another one is loaded),
 * "pause" pauses. While playing it broadcasts "&lt;package&gt;.progress" (position, total, in ms) each
 * second; it broadcasts "&lt;package&gt;.media.state" (state: playing, pause, stop) on each change and
 * "&lt;package&gt;.complete" at the end, and seeks on "&lt;package&gt;.seekBar" (seekBarPosition, 0 to 100).
 * The last state is kept in the setting "audio_play_state".
 */
public class AudioService extends Service {
    public static String MODE = "";
    /**
     * Set only by changeState; true only while the last state was playing.
     */
    public static boolean playing = false;

    private MediaPlayer player;
    private String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once playing turns false or the player is gone, since it
            // only re-posts inside this check.
            if (player != null && playing) {
                Intent intent = new Intent(getPackageName() + ".progress");
                intent.putExtra("position", (long) player.getCurrentPosition());
                intent.putExtra("total", (long) player.getDuration());
                sendBroadcast(intent);
                handler.postDelayed(this, 1000);
            }
        }
    };
    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null) {
                // Multiplies before dividing so integer math keeps precision: 25 on a 200000 ms
                // track seeks to 5000000 / 100 = 50000 ms, while dividing first would give 0.
                player.seekTo(player.getDuration() * intent.getIntExtra("seekBarPosition", 0) / 100);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String state = intent == null ? null : intent.getStringExtra("state");
        String newUrl = intent == null ? null : intent.getStringExtra("url");
        // play always restarts. playing restarts only when no player exists or a different
        // non-null url arrives; otherwise it resumes the loaded one.
        if ("play".equals(state) || ("playing".equals(state) && (player == null || (newUrl != null && !newUrl.equals(url))))) {
            play(newUrl);
        } else if ("playing".equals(state)) {
            player.start();
            changeState("playing");
        } else if ("pause".equals(state) && player != null) {
            player.pause();
            changeState("pause");
        }
        // After the system kills the service, it is not recreated until a new start command
        // arrives.
        return START_NOT_STICKY;
    }

    private void play(String newUrl) {
        // Drops any previous player first, so two never play at once.
        release();
        url = newUrl;
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            changeState("playing");
        });
        player.setOnCompletionListener(mp -> {
            changeState("stop");
            sendBroadcast(new Intent(getPackageName() + ".complete"));
        });
        player.setOnErrorListener((mp, what, extra) -> {
            changeState("stop");
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e("audio " + url + ": " + e);
            // A bad address leaves no player, so a later playing command starts afresh.
            release();
            changeState("stop");
        }
    }

    private void changeState(String state) {
        playing = "playing".equals(state);
        SharedPreferenceService.getInstance(this).put("audio_play_state", state);
        Intent intent = new Intent(getPackageName() + ".media.state");
        intent.putExtra("state", state);
        sendBroadcast(intent);
        // Removes any pending loop before posting, so repeated playing states never run two loops.
        handler.removeCallbacks(progress);
        if (playing) {
            handler.post(progress);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(seekReceiver);
        release();
        changeState("stop");
        super.onDestroy();
    }
}
