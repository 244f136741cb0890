/*
 * Tests the simple video editor screen. clip writes a small file and registers its length with the
 * metadata shadow; open sets the activity up, fires surfaceCreated, waits until the composer
 * exists and the preview plays with the caption track present, then pauses it. await alternates 20
 * ms of looper time with 10 ms of real sleep, up to 200 rounds, so work off the main thread can
 * finish too. Tests then press tabs and buttons, deliver the results of started screens by hand
 * and check the activity's fields, VideoEditCore's composer and items, dialogs and toasts. After a
 * change that rebuilds the timeline, surface(a, true) fires the callbacks again so the preview is
 * set up anew.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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
import com.zenbefen.android.factory.bean.VideoEditDraftBean;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.factory.view.caption.CaptionView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.zenbefen.mediaedit.VideoEditCore;

import org.greenrobot.eventbus.Subscribe;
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
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SimpleEditActivityTest {

    /** A file named as a video; the engine stand-in decodes nothing, its length comes from the metadata shadow. */
    static String clip(String name, int ms) throws Exception {
        // The file holds 64 zero bytes; only its path and the registered duration matter, e.g.
        // clip("a.mp4", 10000) gives mWholeDuration 10000.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return f.getAbsolutePath();
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    static void await(BooleanSupplier done) throws Exception {
        // At most 200 rounds, about 4 s of looper time; the loop stops early once the condition
        // holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A last idle runs what the final round posted; a condition still false then fails with
        // "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The window's surface goes away and comes back, as when the preview is hidden and shown. */
    static void surface(SimpleEditActivity a, boolean destroyFirst) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) a.findViewById(R.id.surfaceview))).getFakeSurfaceHolder();
        // Iterating a copy lets a callback add or remove holder callbacks without breaking the
        // loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            // Destroying first imitates losing the surface before it comes back; without it only a
            // fresh creation is signalled.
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
        // The editor is ready only when the composer handle is non-zero, loading is done, the
        // preview plays and the caption track view exists.
        await(() -> a.mVideoComposer != 0 && !a.isLoading() && a.isPlaying && a.findViewById(R.id.session_layout) != null);
        // Pausing gives each test a still preview, and waiting for isPlaying to drop makes sure
        // the pause took effect.
        a.pauseOrPlaying();
        await(() -> !a.isPlaying);
        return a;
    }

    /** Clicks the view and lets the main thread run what the click posted. */
    static void click(SimpleEditActivity a, int id) {
        a.findViewById(id).performClick();
        // idle runs the tasks the click posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent withUrl(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), SimpleEditActivity.class).putExtra("url", path);
    }

    @Test
    public void previewsTheClipAndPlaysPausesAndSeeks() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("a.mp4", 10000)));
        // The duration comes from the metadata registered by clip, shown as 00:10 on the right
        // label.
        assertEquals(10000f, a.mWholeDuration, 0);
        assertEquals("00:10", ((TextView) a.findViewById(R.id.hoge_seekbar_right_tv)).getText().toString());
        // One clip gives one item in the composer.
        assertEquals(1, VideoEditCore.composer(a.mVideoComposer).items.size());

        a.findViewById(R.id.hoge_seekbar_click_to_pause).performClick();
        // The preview has to advance at least 300 ms before the second click pauses it.
        await(() -> a.currentPlayTime >= 300);
        assertTrue(VideoEditCore.composer(a.mVideoComposer).playing);
        a.findViewById(R.id.hoge_seekbar_click_to_pause).performClick();
        assertFalse(VideoEditCore.composer(a.mVideoComposer).playing);
        shadowOf(Looper.getMainLooper()).idle();

        // After seekTo(0, -4000) the composer's tick lands on 4050, which both labels show as 4 s.
        a.seekTo(0, -4000);
        await(() -> VideoEditCore.composer(a.mVideoComposer).tick == 4050);
        assertEquals("00:04", ((TextView) a.findViewById(R.id.hoge_seekbar_left_tv)).getText().toString());
        assertEquals("00:04.0/00:10.0", ((TextView) a.findViewById(R.id.caption_total_time)).getText().toString());
    }

    @Test
    public void advancedEditorGetsTheClipsAndATrimCutsItsStickersToTheClip() throws Exception {
        ActivityController<SimpleEditActivity> c = Robolectric.buildActivity(SimpleEditActivity.class, withUrl(clip("b.mp4", 12000))).setup();
        SimpleEditActivity a = open(c);
        click(a, R.id.tab_4);
        a.findViewById(R.id.advanced_item_tv).performClick();
        // The advanced item starts the sticker screen for a result, with the one clip in
        // VIDEO_LIST.
        ShadowActivity.IntentForResult sticker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.zenbefen.android.factory.activity.VideoStickerActivity", sticker.intent.getComponent().getClassName());
        assertEquals(1, sticker.intent.getBundleExtra("extra").getParcelableArrayList("VIDEO_LIST").size());
        // Two stickers: 2000 to 10000 ms and 9000 to 11000 ms.
        giveStickers(a, sticker.intent, 2000, 10000, 9000, 11000);

        // The cut screen answers on the 0..3599 scale: 0..1799.5 of 12 s keeps 0..6 s.
        click(a, R.id.tab_0);
        a.findViewById(R.id.cut_caijian).performClick();
        ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
        SimpleEditBean sent = cut.intent.getBundleExtra("extra").getParcelable("CUT_VIDEO");
        // The cut screen is handed the whole 12000 ms clip.
        assertEquals(12000, sent.getEndTick());
        // The editor is stopped while the cut screen is in front and restarted before the surface
        // comes back, as when returning from another screen.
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
        // The engine's sticker item is shortened too: 6000 minus 2000 is 4000 ms.
        assertEquals(4000, VideoEditCore.getDuration(kept.get(0).getItemId()));
    }

    /** The sticker screen hands back stickers with these start/end pairs (ms). */
    static void giveStickers(SimpleEditActivity a, Intent request, long... times) {
        // times holds start/end pairs, so i steps by two; an odd count would fail at times[i + 1].
        ArrayList<StickerBean> stickers = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2) {
            // Each sticker gets its own engine item, whose id is stored in the bean.
            int item = VideoEditCore.createSticker("/s/sticker_" + i + ".png", 0, 1);
            stickers.add(new StickerBean("/s/sticker_" + i + "s.png", i, item, times[i], times[i + 1], 1, 0, 0, 0, 1, 0, 0, 0));
        }
        Bundle back = new Bundle();
        back.putParcelableArrayList("STICKER_LIST", stickers);
        // The result bundle sits under "extra" with the list under STICKER_LIST, the shape the
        // editor reads back.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("extra", back));
    }

    /** The stickers the editor would hand to the next advanced screen. */
    static ArrayList<StickerBean> stickersOf(SimpleEditActivity a) {
        // The advanced item exists only under tab 4.
        click(a, R.id.tab_4);
        a.findViewById(R.id.advanced_item_tv).performClick();
        ArrayList<StickerBean> list = shadowOf(a).getNextStartedActivityForResult().intent.getBundleExtra("extra").getParcelableArrayList("STICKER_LIST");
        // With no stickers the intent carries no list, and an empty one is returned in its place.
        return list == null ? new ArrayList<>() : list;
    }

    @Test
    public void splitsAClipInTwoAndRefusesPiecesUnderTwoSeconds() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("c.mp4", 12000)));
        // Confirming at the default split point cuts the 12 s clip near its middle, between 5 and
        // 7 s, into two pieces that meet there.
        a.findViewById(R.id.cut_split).performClick();
        a.findViewById(R.id.cut_split_btn_sure).performClick();
        assertEquals(2, a.videos.size());
        int at = a.videos.get(0).getEndTick();
        assertTrue(at > 5000 && at < 7000);
        assertEquals(at, a.videos.get(1).getStartTick());
        assertEquals(12000, a.videos.get(1).getEndTick());
        // The split rebuilds the timeline, so the surface is brought back and the test waits until
        // the composer holds both pieces; the total stays 12000.
        surface(a, true);
        await(() -> VideoEditCore.composer(a.mVideoComposer) != null && VideoEditCore.composer(a.mVideoComposer).items.size() == 2 && !a.isLoading());
        assertEquals(12000f, a.mWholeDuration, 0);

        a.findViewById(R.id.cut_split).performClick();
        // 300 clicks on the left arrow move the split point far enough left that a piece would be
        // under 2 s, so the split is refused with a toast and the clip count stays 2.
        for (int i = 0; i < 300; i++) a.findViewById(R.id.slider_left_iv).performClick();
        a.findViewById(R.id.cut_split_btn_sure).performClick();
        assertEquals("分割后的视频片段不可低于2秒，请重新选取分割位置", ShadowToast.getTextOfLatestToast());
        assertEquals(2, a.videos.size());
    }

    /** Types text into the caption dialog that is showing and confirms it. */
    static void typeCaption(String text) {
        // The caption dialog is the latest alert dialog; its positive button applies the text, and
        // idle runs what that posted.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.caption_text_et)).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now, with no meta state; the view gets the event as a
        // real touch.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void addsMovesAndEditsACaptionKeptWithinTheTimeline() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("d.mp4", 11000)));
        click(a, R.id.tab_1);
        // This seek puts the caption's start at 8000 ms.
        a.seekTo(0, -7950);
        click(a, R.id.caption_input_iv);
        typeCaption("Hello");
        CaptionView view = a.captionView;
        CaptionObject o = view.getCaptionObjectList().get(0);
        assertEquals("Hello", o.getTextContent());
        // 8 s into an 11 s timeline a caption gets the 3 s left, not 4 s.
        assertEquals(8000f, o.getStartTime(), 0);
        assertEquals(11000f, o.getEndTime(), 0);
        assertEquals("8.0s - 11.0s", ((SectionSeekLayout) a.findViewById(R.id.session_layout)).mSectionTools.getText().toString());

        // A copy keeps the starting point, since the caption's own point moves with the drag.
        Point p = new Point(o.getPoint());
        touch(view, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(view, MotionEvent.ACTION_MOVE, p.x + 30, p.y + 10);
        touch(view, MotionEvent.ACTION_UP, p.x + 30, p.y + 10);
        // A drag of 30 by 10 pixels moves the caption by the same amount.
        assertEquals(p.x + 30, o.getPoint().x);
        assertEquals(p.y + 10, o.getPoint().y);

        // A tap without a move on the caption opens its text dialog again, filled with the current
        // text.
        touch(view, MotionEvent.ACTION_DOWN, p.x + 30, p.y + 10);
        touch(view, MotionEvent.ACTION_UP, p.x + 30, p.y + 10);
        assertEquals("Hello", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.caption_text_et)).getText().toString());
        typeCaption("World");
        assertEquals("World", o.getTextContent());
        // The style panel opens at the caption's size: scale 1.5 is progress 275.
        o.setScale(1.5f);
        click(a, R.id.choose_style_tv);
        assertEquals(275, a.seekBarProgress);

        // After the play toggle the caption must be in the engine: an item with the new text,
        // starting at 8000 ms for 3000 ms, listed among the composer's overlays.
        a.pauseOrPlaying();
        VideoEditCore.Item caption = VideoEditCore.item(o.getItemId());
        assertEquals("World", caption.text);
        assertEquals(8000, caption.startTick);
        assertEquals(3000, caption.duration);
        assertTrue(VideoEditCore.composer(a.mVideoComposer).overlays.contains(o.getItemId()));
    }

    @Test
    public void aCaptionStartingAfterZeroCanBeLengthened() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("e.mp4", 11000)));
        click(a, R.id.tab_1);
        // This seek puts the caption at 2000 ms, and its default end is 6000.
        a.seekTo(0, -1950);
        click(a, R.id.caption_input_iv);
        typeCaption("Hello");
        SectionSeekLayout track = a.findViewById(R.id.session_layout);
        // Dragging the section end from 6000 by 1000 ms stretches the caption to 7000 ms, in both
        // the label and the caption object.
        EffectScreensTest.dragSectionEnd(track, 6000, 1000);
        assertEquals("2.0s - 7.0s", track.mSectionTools.getText().toString());
        assertEquals(7000f, a.captionView.getCaptionObjectList().get(0).getEndTime(), 0);
    }

    @Test
    public void putsATransitionBetweenTwoClips() throws Exception {
        // A 6 s clip split in two gives the one junction a transition can go on.
        SimpleEditActivity a = open(withUrl(clip("e.mp4", 6000)));
        click(a, R.id.cut_split);
        click(a, R.id.cut_split_btn_sure);
        surface(a, true);
        await(() -> VideoEditCore.composer(a.mVideoComposer) != null && VideoEditCore.composer(a.mVideoComposer).items.size() == 2 && !a.isLoading());
        click(a, R.id.tab_2);
        // Tab 2 shows the third fragment, the transition panel.
        View transfer = a.getSupportFragmentManager().getFragments().get(2).getView();
        transfer.findViewById(R.id.cut_item_add).performClick();
        // Picking entry 2 of the transition list makes a transition item of mode 2 in the
        // composer.
        RecyclerViewItems.click(transfer.findViewById(R.id.transfer_child_recycler), 2);
        VideoEditCore.Composer composer = VideoEditCore.composer(a.mVideoComposer);
        int transition = composer.transitions.get(0);
        assertEquals(2, VideoEditCore.item(transition).mode);
        transfer.findViewById(R.id.transfer_confirm).performClick();
        // Confirming stores the chosen index and the engine item's id on the first clip, the one
        // before the junction.
        assertEquals(2, a.videos.get(0).getTransferIndex());
        assertEquals(transition, a.videos.get(0).getTransferId());
    }

    @Test
    public void placesAPickedWatermark() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("f.mp4", 5000)));
        // A real 120 by 60 PNG gives the picker result a file the editor can load.
        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(a, R.id.tab_3);
        click(a, R.id.water_item_iv);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        shadowOf(Looper.getMainLooper()).idle();
        // The picked image becomes the one child of the watermark layout, and its path is stored
        // on the watermark bean.
        assertEquals(1, a.watermarkLayout.getChildCount());
        assertEquals(logo.getAbsolutePath(), a.waterMarkBean.getImagePath());
    }

    @Test
    public void savesADraftAndReopensIt() throws Exception {
        String path = clip("g.mp4", 9000);
        SimpleEditActivity a = open(withUrl(path));
        click(a, R.id.tab_1);
        click(a, R.id.caption_input_iv);
        typeCaption("Draft");
        // The draft button asks for confirmation; the positive button saves the draft to the
        // database.
        click(a, R.id.top_right_draft);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<VideoEditDraftBean> drafts = FinalDb.create(a).findAll(VideoEditDraftBean.class);
        // The last row is taken as the draft this test saved; its data must name the clip.
        VideoEditDraftBean draft = drafts.get(drafts.size() - 1);
        assertTrue(draft.getData().contains("g.mp4"));

        // Reopening with the draft in VIDEO_DRAFT restores the clip path, its 9000 ms length and
        // the caption.
        SimpleEditActivity b = open(new Intent(RuntimeEnvironment.getApplication(), SimpleEditActivity.class).putExtra("VIDEO_DRAFT", draft));
        assertEquals(path, b.videos.get(0).getVideoPath());
        assertEquals(9000f, b.mWholeDuration, 0);
        CaptionObject restored = b.captionView.getCaptionObjectList().get(0);
        assertEquals("Draft", restored.getTextContent());
        // The restored caption spans 50 to 4050 ms, a 4000 ms span, and its engine item carries
        // the text again.
        assertEquals(50f, restored.getStartTime(), 0);
        assertEquals(4050f, restored.getEndTime(), 0);
        assertEquals("Draft", VideoEditCore.item(restored.getItemId()).text);
    }

    /** What the screens post under the sign "edit", as "ACTION object". */
    public static class EditEvents {
        /**
         * Records each "edit" event in order, so a test can check both what was posted and its
         * sequence.
         */
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBean event) {
            if ("edit".equals(event.sign)) seen.add(event.action + " " + event.object);
        }
    }

    /** A text of the latest dialog, null when it has no such view. */
    static String exportText(int id) {
        // null lets a wait keep polling while the latest dialog is still one without that view.
        TextView view = ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void exportGoesThroughTheRatioAndProgressDialogsAndHandsOnTheExportedFile() throws Exception {
        SimpleEditActivity a = open(withUrl(clip("h.mp4", 5000)));
        // Next opens the ratio dialog; a ratio is chosen and the export started, and the wait ends
        // when the tip reads 100%.
        click(a, R.id.top_right_next);
        Dialog ratio = ShadowDialog.getLatestDialog();
        ratio.findViewById(R.id.export_ratio1).performClick();
        ratio.findViewById(R.id.export_selector_ratio_start).performClick();
        await(() -> "100%".equals(exportText(R.id.edit_export_tip)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof com.zenbefen.android.factory.view.ExportProgressDialog);
        assertEquals("合成成功", exportText(R.id.export_title));
        assertEquals("视频已保存", exportText(R.id.export_title_tip));
        // The listener is registered only around the button click, so only events that click posts
        // are recorded.
        EditEvents events = new EditEvents();
        EventUtil.getInstance().register(events);
        progress.findViewById(R.id.export_btn).performClick();
        EventUtil.getInstance().unregister(events);
        // The exported file is the first file in the edit folder.
        File exported = new File(HogeVideoUtil.getEditFileFolder()).listFiles()[0];
        // The button posts EDIT_FINISH and then EXPORT_COMPLETED, each naming the exported file,
        // and closes the editor.
        assertEquals(List.of("EDIT_FINISH " + exported, "EXPORT_COMPLETED " + exported), events.seen);
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingDuringAnExportCancelsItAndThePreviewComesBack() throws Exception {
        // A 60 s clip keeps the export running long enough to leave in the middle of it.
        ActivityController<SimpleEditActivity> controller = Robolectric.buildActivity(SimpleEditActivity.class, withUrl(clip("l.mp4", 60000))).setup();
        SimpleEditActivity a = open(controller);
        // The file count before exporting is what must still hold afterwards.
        File folder = new File(HogeVideoUtil.getEditFileFolder());
        int files = folder.isDirectory() ? folder.listFiles().length : 0;
        click(a, R.id.top_right_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.export_selector_ratio_start).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof com.zenbefen.android.factory.view.ExportProgressDialog);
        // Leaving and coming back while the progress dialog shows; the surface is then brought
        // back and the preview reloads.
        controller.pause().stop().start().resume();
        surface(a, true);
        await(() -> a.mVideoComposer != 0 && !a.isLoading());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The progress dialog is closed and the folder holds no new file.
        assertEquals(files, folder.listFiles().length);
    }

    @Test
    public void closingTheEditorAsItsSurfaceGoesAwayDoesNotCrash() throws Exception {
        ActivityController<SimpleEditActivity> controller = Robolectric.buildActivity(SimpleEditActivity.class, withUrl(clip("m.mp4", 5000))).setup();
        SimpleEditActivity a = open(controller);
        // The order here is finish, pause, then surface destruction, then stop and destroy; the
        // test passes when none of it throws.
        a.finish();
        controller.pause();
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract((SurfaceView) a.findViewById(R.id.surfaceview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceDestroyed(holder);
        controller.stop().destroy();
    }

    @Test
    public void refusesCutsOfShortClipsAndDeletingAClipTrimsTheOverlaysOnIt() throws Exception {
        // With a 2 s clip, cutting, splitting and deleting the only clip are each refused with
        // their own toast.
        SimpleEditActivity a = open(withUrl(clip("i.mp4", 2000)));
        click(a, R.id.cut_caijian);
        assertEquals("当前视频时长过短无法裁剪", ShadowToast.getTextOfLatestToast());
        click(a, R.id.cut_split);
        assertEquals("当前视频时长过短无法分割", ShadowToast.getTextOfLatestToast());
        click(a, R.id.cut_delete);
        assertEquals("至少保留一个素材", ShadowToast.getTextOfLatestToast());

        SimpleEditActivity b = open(withUrl(clip("j.mp4", 12000)));
        click(b, R.id.cut_split);
        click(b, R.id.cut_split_btn_sure);
        surface(b, true);
        // The second piece is ready once its demuxer handle is non-zero.
        await(() -> b.videos.get(1).getDemuxer() != 0 && !b.isLoading());
        int at = b.videos.get(0).getEndTick();
        click(b, R.id.tab_4);
        click(b, R.id.advanced_item_tv);
        // One sticker runs from 2 s before the split point to 2 s after it; the other lies wholly
        // on the second piece.
        giveStickers(b, shadowOf(b).getNextStartedActivityForResult().intent, at - 2000, at + 2000, at + 1000, at + 3000);
        click(b, R.id.tab_0);
        // Deleting the second piece, then confirming, leaves one clip; the sticker that crossed
        // the split point is cut to end there, and the one on the deleted piece is gone.
        click(b, R.id.cut_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, b.videos.size());
        ArrayList<StickerBean> kept = stickersOf(b);
        assertEquals(1, kept.size());
        assertEquals(at - 2000, kept.get(0).getStartTime());
        assertEquals(at, kept.get(0).getEndTime());
    }
}
