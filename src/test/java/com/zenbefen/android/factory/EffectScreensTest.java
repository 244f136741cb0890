/*
 * Opens the editor on a generated clip, then starts each effect screen from the intent the editor
 * asked a result for, drives it by clicks and touches, and hands its result back to check what
 * VideoEditCore then holds. The static helpers start a screen and fire its preview surface by
 * hand, then wait until loading ends. The editor field ties openEditor to handBack, so handBack
 * works only after openEditor in the same test. Further tests drive the sticker, pip and caption
 * views alone, and the quick video and picture edit screens.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.SimpleEditActivityTest.await;
import static com.zenbefen.android.factory.SimpleEditActivityTest.clip;
import static com.zenbefen.android.factory.SimpleEditActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.activity.ImageSimpleEditActivity;
import com.zenbefen.android.factory.activity.VideoCutActivity;
import com.zenbefen.android.factory.activity.VideoDubActivity;
import com.zenbefen.android.factory.activity.VideoFrameAcitivty;
import com.zenbefen.android.factory.activity.VideoPipActivity;
import com.zenbefen.android.factory.activity.VideoSimpleEditActivity;
import com.zenbefen.android.factory.activity.VideoStickerActivity;
import com.zenbefen.android.factory.bean.DubBean;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.SimpleCaptionView;
import com.zenbefen.android.factory.view.pip.PipObject;
import com.zenbefen.android.factory.view.pip.PipUtils;
import com.zenbefen.android.factory.view.pip.PipView;
import com.zenbefen.android.factory.view.sticker.StickerObject;
import com.zenbefen.android.factory.view.sticker.StickerUtils;
import com.zenbefen.android.factory.view.sticker.StickerView;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.mediaedit.VideoEditCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The editor's effect screens: each opened as the editor opens it, driven, and its result handed back. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

    /**
     * handBack drives this controller's lifecycle, so it must be set by openEditor first.
     */
    ActivityController<SimpleEditActivity> editor;

    SimpleEditActivity openEditor(String name, int ms) throws Exception {
        editor = Robolectric.buildActivity(SimpleEditActivity.class, SimpleEditActivityTest.withUrl(clip(name, ms))).setup();
        return SimpleEditActivityTest.open(editor);
    }

    /** The screen the advanced panel opens for item n (0 sticker, 1 pip, 2 dub, 3 frame), once the editor has its resources. */
    static ShadowActivity.IntentForResult advanced(SimpleEditActivity a, int n) throws Exception {
        // The advanced panel needs the frame and sticker resources on the SD card, so the helper
        // waits until each folder holds three.
        await(() -> HogeVideoUtil.getResFromSDCard(HogeVideoUtil.getEditResFolder("Frames")).size() == 3
                && HogeVideoUtil.getResFromSDCard(HogeVideoUtil.getEditResFolder("Stickers")).size() == 3);
        SimpleEditActivityTest.click(a, R.id.tab_4);
        RecyclerViewItems.click(a.findViewById(R.id.simple_edit_advanced_rv), n);
        // Robolectric only records the request, so the caller builds the screen from this intent
        // and later feeds the result back with the same request.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Starts the screen, lets the host make its preview surface and waits until its preview is ready. */
    static <T extends Activity> T start(Class<T> cls, Intent intent, int loadingId) throws Exception {
        // setup runs create, start and resume before the preview surface is made.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        SurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) screen.findViewById(R.id.surfaceview))).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks on its own, so surfaceCreated is called
        // here. The list is copied so that a callback that changes the holder's list does not
        // break the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) cb.surfaceCreated(holder);
        // Waiting for loadingId to be GONE is how the helper knows the screen's preview has
        // finished loading.
        await(() -> screen.findViewById(loadingId).getVisibility() == View.GONE);
        return screen;
    }

    /** The screen has finished; its result goes to the editor, which comes back to the front and rebuilds its preview. */
    void handBack(SimpleEditActivity a, ShadowActivity.IntentForResult request, Activity screen) throws Exception {
        assertTrue(screen.isFinishing());
        // The editor is paused and stopped as if the effect screen had covered it, so that
        // receiving the result and coming back follow a device's order.
        editor.pause().stop();
        // The result code and intent are the ones the finished screen set, passed back under the
        // editor's own request.
        shadowOf(a).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        editor.restart().start().resume();
        SimpleEditActivityTest.surface(a, true);
        // A composer id of 0 means none has been built yet, so the wait ends only once a new
        // preview exists and loading is over.
        await(() -> a.mVideoComposer != 0 && !a.isLoading());
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int level(Activity screen, int id) {
        // The tests read the drawable's level as the state of an arrow or button. For example, 2
        // is what an arrow shows once it can move no further.
        return ((ImageView) screen.findViewById(id)).getDrawable().getLevel();
    }

    /** Drags the end of the section being edited by ms on the track (40 dp stand for 2 s). */
    static void dragSectionEnd(SectionSeekLayout track, long endMs, long ms) {
        // Example: if 40 dp is 80 px, then pxPerMs is 80 / 2000 = 0.04.
        float pxPerMs = SizeUtils.dp2px(40) / 2000f;
        // The playhead sits at the track's centre, so the section end lies (endMs − current tick)
        // × pxPerMs from it. For example, with a width of 720, a tick of 0 and an endMs of 2000, x
        // = 360 + 80 = 440, and a drag of 1000 ms moves the finger to 480.
        float x = track.getWidth() / 2f + (endMs - track.getCurrentTick()) * pxPerMs;
        touch(track, MotionEvent.ACTION_DOWN, x, 10);
        touch(track, MotionEvent.ACTION_MOVE, x + ms * pxPerMs, 10);
        touch(track, MotionEvent.ACTION_UP, x + ms * pxPerMs, 10);
    }

    static Point drag(View layer, Point from, int dx, int dy) {
        touch(layer, MotionEvent.ACTION_DOWN, from.x, from.y);
        touch(layer, MotionEvent.ACTION_MOVE, from.x + dx, from.y + dy);
        touch(layer, MotionEvent.ACTION_UP, from.x + dx, from.y + dy);
        return new Point(from.x + dx, from.y + dy);
    }

    /** Drags in steps of under a pixel per axis, as a slow finger does; returns the end point. */
    static Point slowDrag(View layer, Point from, int steps) {
        // Each move adds 0.6 px on both axes, so a view that dropped the fraction of each move
        // would not follow.
        touch(layer, MotionEvent.ACTION_DOWN, from.x, from.y);
        for (int i = 1; i <= steps; i++) touch(layer, MotionEvent.ACTION_MOVE, from.x + 0.6f * i, from.y + 0.6f * i);
        touch(layer, MotionEvent.ACTION_UP, from.x + 0.6f * steps, from.y + 0.6f * steps);
        // Example: 20 steps end 12 px away, so a start at (200, 150) ends at (212, 162). The tests
        // allow 1 px for the rounding.
        return new Point(Math.round(from.x + 0.6f * steps), Math.round(from.y + 0.6f * steps));
    }

    static File picture(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The picture is a blank w×h bitmap. PNG ignores the quality value, so only the size
            // matters to the tests.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void cutScreenPicksARangeThatTheEditorKeeps() throws Exception {
        SimpleEditActivity a = openEditor("cut.mp4", 10000);
        // The first clip's demuxer id is kept so that the end of the test can check that the
        // editor let it go after the cut.
        int decoder = a.videos.get(0).getDemuxer();
        SimpleEditActivityTest.click(a, R.id.cut_caijian);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        VideoCutActivity cut = start(VideoCutActivity.class, request.intent, R.id.loading_layout);
        assertEquals("00:10", text(cut, R.id.hoge_seekbar_right_tv));
        // Each arrow click moves a slider by 500 ms. Four clicks move the start from 0 to 2000,
        // and two clicks move the end from 10000 to 9000.
        for (int i = 0; i < 4; i++) click(cut, R.id.slider_start_right_iv);
        for (int i = 0; i < 2; i++) click(cut, R.id.slider_end_left_iv);
        // The cut range is 9000 − 2000 = 7000 ms, shown as 00:07.0.
        assertEquals("裁剪后时长：00:07.0", text(cut, R.id.cut_tv));
        click(cut, R.id.bottom_cut_confirm);
        handBack(a, request, cut);
        await(() -> a.mWholeDuration == 7000);
        assertEquals(2000, a.videos.get(0).getStartTick(), 1);
        assertEquals(9000, a.videos.get(0).getEndTick(), 1);
        // After the rebuild, VideoEditCore no longer holds an item for the old demuxer.
        assertNull(VideoEditCore.item(decoder));
    }

    @Test
    public void cutArrowsStopAtTheEndsAndAtTwoSeconds() throws Exception {
        SimpleEditActivity a = openEditor("cut2.mp4", 5000);
        SimpleEditActivityTest.click(a, R.id.cut_caijian);
        VideoCutActivity cut = start(VideoCutActivity.class, shadowOf(a).getNextStartedActivityForResult().intent, R.id.loading_layout);
        // On a 5 s clip the start-left and end-right arrows already sit at the clip's ends, so
        // both show level 2.
        assertEquals(2, level(cut, R.id.slider_start_left_iv));
        assertEquals(2, level(cut, R.id.slider_end_right_iv));
        // Ten clicks would move the end 5000 ms to the left, but it stops 2 s after the start,
        // where its left arrow turns to level 2.
        for (int i = 0; i < 10; i++) click(cut, R.id.slider_end_left_iv);
        assertEquals(2, level(cut, R.id.slider_end_left_iv));
        click(cut, R.id.bottom_cut_confirm);
        assertTrue(cut.isFinishing());
        // CUT_END is on a 0–3599 scale of the clip. An end at 2000 ms of 5000 gives 2000 / 5000 ×
        // 3599 ≈ 1439.6, and the next line scales that back.
        float kept = shadowOf(cut).getResultIntent().getBundleExtra("extra").getFloat("CUT_END");
        assertEquals(2000, kept / 3599 * 5000, 1);
    }

    @Test
    public void stickerScreenAddsMovesAndTimesAStickerThatTheEditorShows() throws Exception {
        SimpleEditActivity a = openEditor("sticker.mp4", 10000);
        ShadowActivity.IntentForResult request = advanced(a, 0);
        VideoStickerActivity s = start(VideoStickerActivity.class, request.intent, R.id.loading_layout);
        click(s, R.id.bottom_center_iv);
        // Item 1 of the sticker list is picked, and its sticker becomes the first object on the
        // first overlay layer.
        RecyclerViewItems.click(s.findViewById(R.id.sticker_show_rv), 1);
        StickerView layer = (StickerView) ((ViewGroup) s.findViewById(R.id.overlay_layout)).getChildAt(0);
        StickerObject o = layer.getStickerObjectList().get(0);
        // The object on the screen holds the "sticker_1s.png" file, while the item handed to the
        // editor holds "sticker_1.png".
        assertTrue(o.getMediaPath().endsWith("sticker_1s.png"));
        Point to = drag(layer, new Point(o.getPoint()), 30, 10);
        assertEquals(to, o.getPoint());
        // The sticker's section ends at 2000 ms, and dragging it 1000 ms later gives the duration
        // of 3000 asserted below.
        dragSectionEnd(s.findViewById(R.id.session_layout), 2000, 1000);
        // The sticker is confirmed first, then top_right_iv ends the screen with its result.
        click(s, R.id.sticker_confirm_iv);
        click(s, R.id.top_right_iv);
        handBack(a, request, s);

        VideoEditCore.Item sticker = VideoEditCore.item(o.getItemId());
        assertTrue(sticker.path.endsWith("sticker_1.png"));
        assertEquals(0, sticker.startTick);
        assertEquals(3000, sticker.duration);
        // The editor item keeps the object's translation as its x, within 0.001.
        assertEquals(o.getTranslateX(), sticker.x, 0.001);
        assertTrue(VideoEditCore.composer(a.mVideoComposer).overlays.contains(o.getItemId()));
    }

    @Test
    public void aNewStickerStartsAtTheCentreAndFollowsASlowDrag() throws Exception {
        StickerView layer = new StickerView(RuntimeEnvironment.getApplication(), 400, 300);
        StickerObject o = layer.getStickerObject(picture("slow.png", 60, 40).getAbsolutePath(), 400, 300, StickerUtils.CENTER, 0, 0);
        // CENTER on a 400×300 layer puts the new sticker at half the width and height.
        assertEquals(new Point(200, 150), o.getPoint());
        layer.addItem(o);
        // Twenty steps of 0.6 px end the drag at (212, 162).
        Point to = slowDrag(layer, new Point(200, 150), 20);
        assertEquals(to.x, o.getPoint().x, 1);
        assertEquals(to.y, o.getPoint().y, 1);
    }

    @Test
    public void aTallStickerKeepsTheScaleItIsGiven() throws Exception {
        StickerView layer = new StickerView(RuntimeEnvironment.getApplication(), 400, 300);
        StickerObject o = layer.getStickerObject(picture("tall.png", 40, 60).getAbsolutePath(), 400, 300, StickerUtils.CENTER, 0, 0);
        // A picture taller than wide (40×60) must keep the scale it is given rather than refit it.
        o.setRealScale(0.5f);
        assertEquals(0.5f, o.getRealScale(), 0.01);
    }

    @Test
    public void pipScreenPlacesAPickedPictureThatTheEditorShows() throws Exception {
        SimpleEditActivity a = openEditor("pip.mp4", 10000);
        ShadowActivity.IntentForResult request = advanced(a, 1);
        VideoPipActivity p = start(VideoPipActivity.class, request.intent, R.id.loading_layout);
        click(p, R.id.bottom_center_iv);
        // The add button asks the media selector for a result. The test answers for it with a
        // 60×40 picture under "extra" → "MEDIA_LIST" and RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
        assertEquals("com.zenbefen.android.factory.activity.VideoSelectorActivity", pick.intent.getComponent().getClassName());
        ArrayList<MediaTransmitBean> picked = new ArrayList<>();
        picked.add(new MediaTransmitBean(picture("pip.png", 60, 40).getAbsolutePath(), "", true, 60, 40, 0));
        Bundle media = new Bundle();
        media.putParcelableArrayList("MEDIA_LIST", picked);
        shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra", media));

        PipView layer = (PipView) ((ViewGroup) p.findViewById(R.id.overlay_layout)).getChildAt(0);
        PipObject o = layer.getPipObjectList().get(0);
        Point to = drag(layer, new Point(o.getPoint()), -40, 20);
        assertEquals(to, o.getPoint());
        // The pip's section ends at 4000 ms, and dragging it 1000 ms later gives the 5000 ms
        // duration checked below.
        dragSectionEnd(p.findViewById(R.id.session_layout), 4000, 1000);
        click(p, R.id.top_right_iv);
        handBack(a, request, p);

        VideoEditCore.Item pip = VideoEditCore.item(o.getItemId());
        // A picked picture enters the editor as an item of kind "pipImage", and its y matches the
        // object's translation.
        assertEquals("pipImage", pip.kind);
        assertEquals(5000, pip.duration);
        assertEquals(o.getTranslateY(), pip.y, 0.001);
        assertTrue(VideoEditCore.composer(a.mVideoComposer).overlays.contains(o.getItemId()));
    }

    @Test
    public void aPipFollowsASlowDrag() throws Exception {
        PipView layer = new PipView(RuntimeEnvironment.getApplication(), 400, 300);
        PipObject o = layer.getPipObject(picture("slowpip.png", 60, 40).getAbsolutePath(), "", true, 400, 300, PipUtils.CENTER, 0, 0);
        layer.addItem(o);
        Point to = slowDrag(layer, new Point(o.getPoint()), 20);
        assertEquals(to.x, o.getPoint().x, 1);
        assertEquals(to.y, o.getPoint().y, 1);
    }

    @Test
    public void aCaptionZoomsOnASlowDragOfItsHandle() throws Exception {
        SimpleCaptionView caption = new SimpleCaptionView(RuntimeEnvironment.getApplication());
        // The caption starts with 0×0 layout params, and the later assertion reads the width the
        // drag sets in them.
        caption.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        caption.setParentParam(400, 300);
        caption.setImagePath(picture("caption.png", 200, 60).getAbsolutePath());
        // The touch at (110, 40) lands on the caption's handle. The finger then moves left one
        // pixel per move for ten moves.
        touch(caption, MotionEvent.ACTION_DOWN, 110, 40);
        for (int i = 1; i <= 10; i++) touch(caption, MotionEvent.ACTION_MOVE, 110 - i, 40);
        touch(caption, MotionEvent.ACTION_UP, 100, 40);
        // The asserted width of 190 is the picture's 200 less the 10 px moved.
        assertEquals(190, caption.getLayoutParams().width);
    }

    @Test
    public void frameScreenChoosesAFrameThatTheEditorShows() throws Exception {
        SimpleEditActivity a = openEditor("frame.mp4", 6000);
        ShadowActivity.IntentForResult request = advanced(a, 3);
        VideoFrameAcitivty f = start(VideoFrameAcitivty.class, request.intent, R.id.loading_layout);
        // Item 2 of the frame list is chosen, and its frame shows in the screen's operate layout.
        RecyclerViewItems.click(f.findViewById(R.id.videoedit_frame_rv), 2);
        assertEquals(View.VISIBLE, f.findViewById(R.id.operate_layout).findViewById(R.id.frame_iv).getVisibility());
        click(f, R.id.top_right_iv);
        handBack(a, request, f);
        // After the result comes back, the editor shows the chosen frame in its own frame_iv.
        assertEquals(View.VISIBLE, a.findViewById(R.id.frame_iv).getVisibility());
    }

    /** Long-presses the dub button, waits out the countdown, records until the playhead is past untilMs, lets go. */
    static void dub(VideoDubActivity d, long untilMs) throws Exception {
        View button = d.findViewById(R.id.bottom_center_iv);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // One second into the long press the prompt shows. The three seconds after it run out the
        // countdown, which ends with the recording toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, d.findViewById(R.id.dub_prompt_tv).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("开始录音...", ShadowToast.getTextOfLatestToast());
        SectionSeekLayout track = d.findViewById(R.id.session_layout);
        // Recording runs in real time until the track's playhead passes untilMs.
        await(() -> track.getCurrentTick() > untilMs);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep gives the recorder thread time to see the stop before the caller reads the
        // result.
        Thread.sleep(400); // the recorder thread sees the stop within one read, as on a device
    }

    static VideoDubActivity openDub(SimpleEditActivity a, ShadowActivity.IntentForResult request) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone gives silence in real time (16-bit mono 44.1 kHz).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // 16-bit mono at 44.1 kHz is 88200 bytes per second, so a read of 4410 bytes
                    // sleeps 50 ms.
                    Thread.sleep(size * 1000L / 88200);
                } catch (InterruptedException ignored) {
                }
                // The whole request is reported as read. The buffer is left as the recorder passed
                // it.
                return size;
            }
        });
        return start(VideoDubActivity.class, request.intent, R.id.loading_layout);
    }

    @Test
    public void dubScreenRecordsATrackThatTheEditorPlays() throws Exception {
        SimpleEditActivity a = openEditor("dub.mp4", 10000);
        ShadowActivity.IntentForResult request = advanced(a, 2);
        VideoDubActivity d = openDub(a, request);
        dub(d, 1500);
        assertEquals("配音完成", ShadowToast.getTextOfLatestToast());
        click(d, R.id.top_right_iv);
        DubBean bean = (DubBean) shadowOf(d).getResultIntent().getBundleExtra("extra").getParcelableArrayList("DUB_LIST").get(0);
        // The recorded file must hold more than 44 bytes.
        assertTrue(new File(bean.getAudioPath()).length() > 44);
        // The kept dub spans more than 1000 ms, since recording ran until the playhead passed 1500
        // ms.
        assertTrue(bean.getEndTime() - bean.getStartTime() > 1000);
        handBack(a, request, d);
        assertTrue(VideoEditCore.composer(a.mVideoComposer).overlays.contains(bean.getItemId()));
        assertEquals(bean.getAudioPath(), VideoEditCore.item(bean.getItemId()).path);
    }

    @Test
    public void dubsUnderASecondAreDroppedAndTheButtonDeletesTheDubUnderThePlayhead() throws Exception {
        SimpleEditActivity a = openEditor("dub2.mp4", 10000);
        VideoDubActivity d = openDub(a, advanced(a, 2));
        // A dub that stops at 300 ms is under a second, so it is refused with the toast below and
        // not kept.
        dub(d, 300);
        assertEquals("配音时长必须大于1s", ShadowToast.getTextOfLatestToast());
        dub(d, 1500);
        // The track is dragged back into the dub: the button turns to delete it.
        SectionSeekLayout track = d.findViewById(R.id.session_layout);
        touch(track, MotionEvent.ACTION_DOWN, 100, 10);
        // Moving right by (tick − 500) ms worth of pixels turns the track back until the playhead
        // is near 500 ms, inside the dub recorded to 1500.
        touch(track, MotionEvent.ACTION_MOVE, 100 + (track.getCurrentTick() - 500) * SizeUtils.dp2px(40) / 2000f, 10);
        touch(track, MotionEvent.ACTION_UP, 100, 10);
        // With the playhead inside a dub the button shows level 2. A press and release then
        // deletes that dub and the button returns to level 1.
        assertEquals(2, level(d, R.id.bottom_center_iv));
        touch(d.findViewById(R.id.bottom_center_iv), MotionEvent.ACTION_DOWN, 10, 10);
        touch(d.findViewById(R.id.bottom_center_iv), MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, level(d, R.id.bottom_center_iv));
        click(d, R.id.top_right_iv);
        // The short dub was dropped and the long one deleted, so the result's DUB_LIST is empty.
        assertEquals(0, shadowOf(d).getResultIntent().getBundleExtra("extra").getParcelableArrayList("DUB_LIST").size());
    }

    @Test
    public void quickVideoEditKeepsTheRangeWithinItsLimitsAndHandsOnTheExportedClip() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("VIDEO_PATH", clip("quick.mp4", 20000));
        extra.putInt("DURATION", 20000);
        extra.putInt("DURATION_MIN", 3000);
        extra.putInt("DURATION_MAX", 8000);
        extra.putInt("EXPORT_W", 640);
        extra.putInt("EXPORT_H", 360);
        VideoSimpleEditActivity v = start(VideoSimpleEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoSimpleEditActivity.class).putExtra("extra", extra), R.id.loading_progress);
        // A 20 s clip with a maximum of 8000 ms opens with the end at 8 s.
        assertEquals("00:08.0", text(v, R.id.slider_end_tv));
        com.zenbefen.android.factory.view.videorange.VideoRangeSeekBar bar = v.findViewById(R.id.range_seekbar);
        // Pushing the end right by the whole range still leaves it at the 8 s maximum.
        bar.tweak(false, bar.getTotalRange());
        assertEquals("00:08.0", text(v, R.id.slider_end_tv));
        // Pushing the start right by the whole range stops it at 8000 − 3000 = 5000 ms, the 3 s
        // minimum before the end.
        bar.tweak(true, bar.getTotalRange());
        assertEquals("00:05.0", text(v, R.id.slider_start_tv));
        SimpleEditActivityTest.EditEvents events = new SimpleEditActivityTest.EditEvents();
        EventUtil.getInstance().register(events);
        // Confirming exports the clip and sends exactly one event, whose text is "EDIT_FINISH "
        // followed by the first file in the clip folder and "-quick".
        click(v, R.id.top_right_tv);
        await(v::isFinishing);
        EventUtil.getInstance().unregister(events);
        assertEquals(List.of("EDIT_FINISH " + new File(HogeVideoUtil.getClipVideoFolder()).listFiles()[0] + "-quick"), events.seen);
    }

    @Test
    public void quickPictureEditSavesTheFramedPartAtTheExportWidth() throws Exception {
        Bundle extra = new Bundle();
        extra.putString("IMAGE_PATH", picture("photo.png", 400, 300).getAbsolutePath());
        // A 16:9 frame exported 320 wide gives 320 × 9 / 16 = 180 px of height.
        extra.putInt("RATIO_W", 16);
        extra.putInt("RATIO_H", 9);
        extra.putInt("EXPORT_W", 320);
        ImageSimpleEditActivity e = Robolectric.buildActivity(ImageSimpleEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageSimpleEditActivity.class).putExtra("extra", extra)).setup().get();
        click(e, R.id.cw_tv);
        // Menu action 1001 is called directly with no menu item.
        e.onMenuClick(1001, null);
        await(e::isFinishing);
        File[] saved = new File(HogeVideoUtil.getCropImageFolder()).listFiles();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), size);
        // Only the bounds of the saved file are decoded, so the check costs no pixel memory.
        assertEquals(320, size.outWidth);
        assertEquals(180, size.outHeight);
    }
}
