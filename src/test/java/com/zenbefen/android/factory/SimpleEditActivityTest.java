package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.bean.StickerBean;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import com.zenbefen.mediaedit.VideoEditCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditActivityTest {

    /** A file named as a video; the engine stand-in decodes nothing, its length comes from the metadata shadow. */
    static String clip(String name, int ms) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return f.getAbsolutePath();
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The window's surface goes away and comes back, as when the preview is hidden and shown. */
    static void surface(SimpleEditActivity a, boolean destroyFirst) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) a.findViewById(R.id.surfaceview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            if (destroyFirst) cb.surfaceDestroyed(holder);
            cb.surfaceCreated(holder);
        }
    }

    /** Starts the editor, lets its surface come up and waits for the preview, then pauses it. */
    static SimpleEditActivity open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(SimpleEditActivity.class, intent).setup());
    }

    static SimpleEditActivity open(ActivityController<SimpleEditActivity> controller) throws Exception {
        SimpleEditActivity a = controller.get();
        surface(a, false);
        await(() -> a.mVideoComposer != 0 && !a.isLoading() && a.isPlaying && a.findViewById(R.id.session_layout) != null);
        a.pauseOrPlaying();
        await(() -> !a.isPlaying);
        return a;
    }

    /** Clicks the view and lets the main thread run what the click posted. */
    static void click(SimpleEditActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent withUrl(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), SimpleEditActivity.class).putExtra("url", path);
    }

    @Test
    public void previewsTheClipAndPlaysPausesAndSeeks() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("a.mp4", 10000)));
        assertEquals(10000f, a.mWholeDuration, 0);
        assertEquals("00:10", ((TextView) a.findViewById(R.id.hoge_seekbar_right_tv)).getText().toString());
        assertEquals(1, VideoEditCore.composer(a.mVideoComposer).items.size());

        a.findViewById(R.id.hoge_seekbar_click_to_pause).performClick();
        await(() -> a.currentPlayTime >= 300);
        assertTrue(VideoEditCore.composer(a.mVideoComposer).playing);
        a.findViewById(R.id.hoge_seekbar_click_to_pause).performClick();
        assertFalse(VideoEditCore.composer(a.mVideoComposer).playing);
        shadowOf(Looper.getMainLooper()).idle();

        a.seekTo(0, -4000);
        await(() -> VideoEditCore.composer(a.mVideoComposer).tick == 4050);
        assertEquals("00:04", ((TextView) a.findViewById(R.id.hoge_seekbar_left_tv)).getText().toString());
    }

    @Test
    public void advancedEditorGetsTheClipsAndATrimCutsItsStickersToTheClip() throws Exception {
        ActivityController<SimpleEditActivity> c = Robolectric.buildActivity(SimpleEditActivity.class, withUrl(clip("b.mp4", 12000))).setup();
        SimpleEditActivity a = open(c);
        click(a, R.id.tab_4);
        a.findViewById(R.id.advanced_item_tv).performClick();
        ShadowActivity.IntentForResult sticker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.zenbefen.android.factory.activity.VideoStickerActivity", sticker.intent.getComponent().getClassName());
        assertEquals(1, sticker.intent.getBundleExtra("extra").getParcelableArrayList("VIDEO_LIST").size());
        ArrayList<StickerBean> stickers = new ArrayList<>();
        stickers.add(new StickerBean("/s/sticker_1s.png", 0, VideoEditCore.createSticker("/s/sticker_1.png", 0, 1), 2000, 10000, 1, 0, 0, 0, 1, 0, 0, 0));
        stickers.add(new StickerBean("/s/sticker_2s.png", 1, VideoEditCore.createSticker("/s/sticker_2.png", 0, 1), 9000, 11000, 1, 0, 0, 0, 1, 0, 0, 0));
        Bundle back = new Bundle();
        back.putParcelableArrayList("STICKER_LIST", stickers);
        shadowOf(a).receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("extra", back));

        // The cut screen answers on the 0..3599 scale: 0..1799.5 of 12 s keeps 0..6 s.
        click(a, R.id.tab_0);
        a.findViewById(R.id.cut_caijian).performClick();
        ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        SimpleEditBean sent = cut.intent.getBundleExtra("extra").getParcelable("CUT_VIDEO");
        assertEquals(12000, sent.getEndTick());
        c.pause().stop();
        Bundle range = new Bundle();
        range.putFloat("CUT_START", 0);
        range.putFloat("CUT_END", 1799.5f);
        shadowOf(a).receiveResult(cut.intent, Activity.RESULT_OK, new Intent().putExtra("extra", range));
        c.restart().start().resume();
        surface(a, true);
        await(() -> a.mWholeDuration == 6000 && !a.isLoading());
        assertEquals(6000, a.videos.get(0).getEndTick());
        // The sticker that ran past the new end is cut to it; the one wholly past it is gone.
        ArrayList<StickerBean> kept = stickersOf(a);
        assertEquals(1, kept.size());
        assertEquals(2000, kept.get(0).getStartTime());
        assertEquals(6000, kept.get(0).getEndTime());
        assertEquals(4000, VideoEditCore.getDuration(kept.get(0).getItemId()));
    }

    /** The stickers the editor would hand to the next advanced screen. */
    static ArrayList<StickerBean> stickersOf(SimpleEditActivity a) {
        click(a, R.id.tab_4);
        a.findViewById(R.id.advanced_item_tv).performClick();
        ArrayList<StickerBean> list = shadowOf(a).getNextStartedActivityForResult().intent.getBundleExtra("extra").getParcelableArrayList("STICKER_LIST");
        return list == null ? new ArrayList<>() : list;
    }

    @Test
    public void splitsAClipInTwoAndRefusesPiecesUnderTwoSeconds() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("c.mp4", 12000)));
        a.findViewById(R.id.cut_split).performClick();
        a.findViewById(R.id.cut_split_btn_sure).performClick();
        assertEquals(2, a.videos.size());
        int at = a.videos.get(0).getEndTick();
        assertTrue(at > 5000 && at < 7000);
        assertEquals(at, a.videos.get(1).getStartTick());
        assertEquals(12000, a.videos.get(1).getEndTick());
        surface(a, true);
        await(() -> VideoEditCore.composer(a.mVideoComposer) != null && VideoEditCore.composer(a.mVideoComposer).items.size() == 2 && !a.isLoading());
        assertEquals(12000f, a.mWholeDuration, 0);

        a.findViewById(R.id.cut_split).performClick();
        for (int i = 0; i < 300; i++) a.findViewById(R.id.slider_left_iv).performClick();
        a.findViewById(R.id.cut_split_btn_sure).performClick();
        assertEquals("分割后的视频片段不可低于2秒，请重新选取分割位置", ShadowToast.getTextOfLatestToast());
        assertEquals(2, a.videos.size());
    }
}
