/*
 * Drives the recorder's progress bar from a main-thread handler loop. start and stop control the
 * loop, startRecording and stopRecording bracket each section, and every tick or state change
 * pushes the section list to RecordProgressView. The min and max flags make each listener call
 * fire once per crossing. rollback resets them from the remaining total so they can fire again.
 */
package com.zenbefen.android.factory.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Chronometer;

import com.zenbefen.android.factory.SimpleRecordActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lengths of the recorded sections (the last one grows while recording) and shows them on the progress
 * view. While started it measures every 50 ms and tells the listener once the whole passes the recorder's least
 * length (SimpleRecordActivity.MIN_DURATION) and once it reaches the most (MAX_DURATION), where the section stops
 * growing.
 */
public class RecordProgressController {
    private static final long TICK = 50;
    private final RecordProgressView view;
    private final List<Long> clips = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordingLengthChangedListener listener;
    private boolean running, recording, minPassed, maxPassed;
    private long recordStart;

    public interface RecordingLengthChangedListener {
        void passMinPoint(boolean fromRb);

        void passMaxPoint();
    }

    /**
     * The runnable reposts itself only while running, so stop ends the loop after the current
     * tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (running) {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public RecordProgressController(RecordProgressView view, Chronometer chronometer) {
        this.view = view;
    }

    public void setRecordingLengthChangedListener(RecordingLengthChangedListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        // Removing the callback first keeps a repeated start from running two loops at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        clips.clear();
    }

    /** A new section starts growing. */
    public void startRecording() {
        recording = true;
        // Elapsed realtime keeps counting through deep sleep and ignores wall-clock changes.
        recordStart = SystemClock.elapsedRealtime();
        clips.add(0L);
    }

    public void stopRecording() {
        if (recording) {
            // A last update stores the section's final length before growth stops.
            update();
            recording = false;
        }
    }

    public int getClipListSize() {
        return clips.size();
    }

    /** Drops the last section. */
    public void rollback() {
        if (clips.isEmpty()) {
            return;
        }
        recording = false;
        clips.remove(clips.size() - 1);
        long total = total();
        // Both flags are recomputed rather than only cleared. A total dropped below a line lets
        // the listener be told again when that line is passed again.
        minPassed = total >= SimpleRecordActivity.MIN_DURATION;
        maxPassed = total >= SimpleRecordActivity.MAX_DURATION;
        view.setClips(clips);
    }

    private void update() {
        if (recording && !clips.isEmpty()) {
            int last = clips.size() - 1;
            long before = total() - clips.get(last);
            // The cap keeps the total at MAX_DURATION at most. If MAX_DURATION were 15000 ms with
            // 12000 ms recorded before, this section would stop at 3000 however long recording
            // goes on.
            clips.set(last, Math.min(SystemClock.elapsedRealtime() - recordStart, SimpleRecordActivity.MAX_DURATION - before));
        }
        long total = total();
        if (!minPassed && total >= SimpleRecordActivity.MIN_DURATION) {
            minPassed = true;
            if (listener != null) {
                listener.passMinPoint(false);
            }
        }
        if (!maxPassed && total >= SimpleRecordActivity.MAX_DURATION) {
            maxPassed = true;
            if (listener != null) {
                listener.passMaxPoint();
            }
        }
        view.setClips(clips);
    }

    private long total() {
        long total = 0;
        for (long clip : clips) {
            total += clip;
        }
        return total;
    }
}
