// Stand-in for the native video engine (a JNI library that can't be had here). It keeps composers,
// demuxers (clips), overlays (captions, stickers, picture-in-picture, dubs, frames, watermarks) and
// transitions with their times, and runs a clock for play, seek and export that calls the owner's
// onStatus(int status, long tick) back from its own thread, as the engine does. It decodes, draws
// and mixes nothing. A clip's source length is read through android.media.MediaMetadataRetriever.
package com.zenbefen.mediaedit;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEditCore {
    /** Status codes passed to onStatus. */
    public static final int PAUSED = 0, PLAYING = 1, END = 2;

    /** A clip or an overlay. Times are milliseconds. */
    public static class Item {
        public final int id;
        public final String kind;
        public final String path;
        public long sourceDuration;
        public long startTick;
        public long duration;
        public int level;
        public float scale = 1, rotation, x, y;
        public int mode;
        public String text;

        Item(int id, String kind, String path) {
            this.id = id;
            this.kind = kind;
            this.path = path;
        }
    }

    public static class Composer {
        public final int id;
        public final int width, height, period;
        final Object owner;
        public final Object recorder;
        public final List<Integer> items = new ArrayList<>();
        public final List<Integer> overlays = new ArrayList<>();
        public final Map<Integer, Integer> transitions = new HashMap<>();
        public long tick;
        public boolean playing, exporting;
        public float volume = 1;
        Thread clock;

        Composer(int id, int width, int height, Object owner, int period, Object recorder) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.owner = owner;
            this.period = period;
            this.recorder = recorder;
        }
    }

    private static final Map<Integer, Item> ITEMS = new HashMap<>();
    private static final Map<Integer, Composer> COMPOSERS = new HashMap<>();
    private static int nextId = 1;

    public static void setLog(int level) {
    }

    public static synchronized boolean initialize(Context context) {
        return true;
    }

    public static synchronized void uninitialize() {
        for (Composer c : new ArrayList<>(COMPOSERS.values())) {
            destroyComposer(c.id);
        }
        ITEMS.clear();
    }

    public static synchronized Item item(int id) {
        return ITEMS.get(id);
    }

    public static synchronized Composer composer(int id) {
        return COMPOSERS.get(id);
    }

    private static synchronized int create(String kind, String path) {
        int id = nextId++;
        ITEMS.put(id, new Item(id, kind, path));
        return id;
    }

    private static long sourceLength(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A clip of the file from start to end, given as fractions of its length; 0 when the file can't be opened. */
    public static int createDemuxer(String path, double start, double end, double speed, boolean a, boolean b, boolean c) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        int id = create("demuxer", path);
        Item item = item(id);
        item.sourceDuration = sourceLength(path);
        item.duration = Math.max(0, Math.round((end - start) * item.sourceDuration));
        return id;
    }

    public static synchronized void destroyDemuxer(int id) {
        ITEMS.remove(id);
        for (Composer c : COMPOSERS.values()) {
            c.items.remove((Integer) id);
        }
    }

    public static void setVideoBkgEffect(int id, int effect) {
        Item item = item(id);
        if (item != null) item.mode = effect;
    }

    /** Places an item: scale, rotation (degrees) and the centre offset (-1..1 of the half size). */
    public static void setPosition(int id, int mode, float scale, float rotation, float x, float y) {
        Item item = item(id);
        if (item == null) return;
        item.scale = scale;
        item.rotation = rotation;
        item.x = x;
        item.y = y;
    }

    public static int createCaption(String jsonPath) {
        return create("caption", jsonPath);
    }

    public static void setCaptionText(int id, String text, String font, int r, int g, int b, int a) {
        Item item = item(id);
        if (item != null) item.text = text;
    }

    public static void destroyCaption(int id) {
        destroy(id);
    }

    public static int createSticker(String path, double start, double end) {
        return create("sticker", path);
    }

    public static void destroySticker(int id) {
        destroy(id);
    }

    public static int createPipByImage(String path) {
        return create("pipImage", path);
    }

    public static int createPipByVideo(String path, double start, double end, double speed, boolean a, boolean b, boolean c) {
        int id = create("pipVideo", path);
        item(id).sourceDuration = sourceLength(path);
        return id;
    }

    public static void destroyPipByImage(int id) {
        destroy(id);
    }

    public static void destroyPipByVideo(int id) {
        destroy(id);
    }

    public static int createDub(String path, double start, double end) {
        return create("dub", path);
    }

    public static void destroyDub(int id) {
        destroy(id);
    }

    public static int createFrame(String path) {
        return create("frame", path);
    }

    public static int createWatermark(String path) {
        return create("watermark", path);
    }

    public static int createTransition() {
        return create("transition", null);
    }

    public static void setTransitionMode(int id, int mode) {
        Item item = item(id);
        if (item != null) item.mode = mode;
    }

    /** Puts a transition between clip index and index + 1 of the composer; id 0 clears the slot. */
    public static synchronized void setTransition(int composerId, int index, int transitionId) {
        Composer c = COMPOSERS.get(composerId);
        if (c == null) return;
        if (transitionId == 0) {
            c.transitions.remove(index);
        } else {
            c.transitions.put(index, transitionId);
        }
    }

    private static synchronized void destroy(int id) {
        ITEMS.remove(id);
        for (Composer c : COMPOSERS.values()) {
            c.overlays.remove((Integer) id);
        }
    }

    public static void setStartTick(int id, long tick) {
        Item item = item(id);
        if (item != null) item.startTick = tick;
    }

    public static void setDuration(int id, long duration) {
        Item item = item(id);
        if (item != null) item.duration = duration;
    }

    public static void setLevel(int id, int level) {
        Item item = item(id);
        if (item != null) item.level = level;
    }

    /** An overlay's start tick, or a clip's start on the timeline of the composer holding it. */
    public static synchronized long getStartTick(int id) {
        Item item = ITEMS.get(id);
        if (item == null) return 0;
        if (!"demuxer".equals(item.kind)) return item.startTick;
        Composer holder = null;
        for (Composer c : COMPOSERS.values()) {
            if (c.items.contains(id) && (holder == null || c.id > holder.id)) holder = c;
        }
        if (holder == null) return 0;
        long start = 0;
        for (int clip : holder.items) {
            if (clip == id) break;
            Item i = ITEMS.get(clip);
            start += i == null ? 0 : i.duration;
        }
        return start;
    }

    public static long getDuration(int id) {
        Item item = item(id);
        return item == null ? 0 : item.duration;
    }

    /** Returns 0 when the composer can't be made (no owner to call back). */
    public static synchronized int createComposer(int width, int height, int bitRate, Object owner, int period, Surface surface, Object recorder) {
        if (owner == null) return 0;
        int id = nextId++;
        COMPOSERS.put(id, new Composer(id, width, height, owner, period, recorder));
        return id;
    }

    public static void destroyComposer(int id) {
        Composer c;
        synchronized (VideoEditCore.class) {
            c = COMPOSERS.remove(id);
        }
        if (c != null) stopClock(c);
    }

    public static synchronized void addItem(int composerId, int id) {
        Composer c = COMPOSERS.get(composerId);
        if (c != null && ITEMS.containsKey(id) && !c.items.contains(id)) c.items.add(id);
    }

    public static synchronized void removeItem(int composerId, int id) {
        Composer c = COMPOSERS.get(composerId);
        if (c != null) c.items.remove((Integer) id);
    }

    public static synchronized void addOverlay(int composerId, int id) {
        Composer c = COMPOSERS.get(composerId);
        if (c != null && ITEMS.containsKey(id) && !c.overlays.contains(id)) c.overlays.add(id);
    }

    public static synchronized void removeOverlay(int composerId, int id) {
        Composer c = COMPOSERS.get(composerId);
        if (c != null) c.overlays.remove((Integer) id);
    }

    /** Makes the composer take its clip list as it is now (the timeline is always worked out on demand). */
    public static void update(int composerId) {
    }

    public static synchronized long getComposerDuration(int composerId) {
        Composer c = COMPOSERS.get(composerId);
        if (c == null) return 0;
        long d = 0;
        for (int clip : c.items) {
            Item i = ITEMS.get(clip);
            d += i == null ? 0 : i.duration;
        }
        return d;
    }

    public static void setOutputVolumeGain(int composerId, float gain) {
        Composer c = composer(composerId);
        if (c != null) c.volume = gain;
    }

    public static void seek(int composerId, long tick, boolean accurate) {
        Composer c = composer(composerId);
        if (c == null) return;
        c.tick = Math.max(0, Math.min(tick, getComposerDuration(composerId)));
    }

    /** Plays from the current tick: every period ms the tick moves on and onStatus(PLAYING, tick) is called, then END. */
    public static void play(int composerId) {
        Composer c = composer(composerId);
        if (c == null || c.playing) return;
        startClock(c, false);
    }

    public static void pause(int composerId) {
        Composer c = composer(composerId);
        if (c == null) return;
        boolean was = c.playing;
        stopClock(c);
        if (was) status(c, PAUSED, c.tick);
    }

    /** Runs the timeline from 0 to its end without waiting, reporting progress, then END. */
    public static void startExport(int composerId) {
        Composer c = composer(composerId);
        if (c == null) return;
        c.tick = 0;
        c.exporting = true;
        startClock(c, true);
    }

    public static void stopExport(int composerId) {
        Composer c = composer(composerId);
        if (c == null) return;
        stopClock(c);
        c.exporting = false;
    }

    private static void startClock(final Composer c, final boolean fast) {
        c.playing = true;
        c.clock = new Thread(new Runnable() {
            @Override
            public void run() {
                while (c.playing) {
                    long end = getComposerDuration(c.id);
                    if (c.tick >= end) {
                        c.playing = false;
                        status(c, END, end);
                        return;
                    }
                    status(c, PLAYING, c.tick);
                    try {
                        Thread.sleep(fast ? 1 : c.period);
                    } catch (InterruptedException e) {
                        return;
                    }
                    c.tick = Math.min(c.tick + c.period, end);
                }
            }
        }, "VideoEditCore-" + c.id);
        c.clock.start();
    }

    private static void stopClock(Composer c) {
        c.playing = false;
        Thread t = c.clock;
        c.clock = null;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static void status(Composer c, int status, long tick) {
        try {
            Method m = c.owner.getClass().getMethod("onStatus", int.class, long.class);
            m.invoke(c.owner, status, tick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
