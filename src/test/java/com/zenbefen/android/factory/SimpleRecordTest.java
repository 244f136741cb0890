/*
 * Drives two recorder activities under Robolectric by clicking their buttons and advancing the
 * paused main looper, so recording time passes only when the test says so. The first test records
 * sections on one recorder, deletes the last one, lets the recorder stop itself at its limit, and
 * follows the clip list into the editor until leaving the editor also closes the recorder. The
 * second uses the recorder in the activity package: it backdates the start time to pass the
 * minimum section length, then seeds a file and metadata so the hand-off to the editor is
 * accepted.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.android.factory.view.RecordProgressController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleRecordTest {

    @Before
    public void setUp() {
        DeviceHost.install();
    }

    /**
     * Looks only at fields declared on the runtime class of owner, because getDeclaredField does
     * not search superclasses, so an inherited field throws NoSuchFieldException. Because of the
     * unchecked cast, a wrong T fails only where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due in that
     * window, delayed ones included; recorder timers advance only through this.
     */
    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The 60 ms idle lets work that the click posts with a short delay run before the caller
     * asserts.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        run(60);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsSectionsOnTheBarDeletesTheLastStopsAtTheMostAndGoesOnToTheEditor() throws Exception {
        SimpleRecordActivity a = Robolectric.buildActivity(SimpleRecordActivity.class,
                new Intent().putExtra("sign", "videoEdit")).setup().get();
        RecordProgressController bar = field(a, "mRecordProgressCtl");
        // Records a 3 s section, then a 2 s one, so the counter reads "2" and the progress bar
        // holds two clips.
        click(a, R.id.btn_record);
        run(3000);
        click(a, R.id.btn_record);
        click(a, R.id.btn_record);
        run(2000);
        click(a, R.id.btn_record);
        assertEquals("2", text(a, R.id.btn_record_tv));
        assertEquals(2, bar.getClipListSize());

        // Delete first asks for confirmation; its positive button removes only the last section,
        // leaving one.
        click(a, R.id.btn_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(60);
        assertEquals("1", text(a, R.id.btn_record_tv));
        assertEquals(1, bar.getClipListSize());

        // A third section left running for 60 s hits the recorder's maximum and stops on its own
        // with the end toast, bringing the list back to two entries.
        click(a, R.id.btn_record);
        run(60000);
        assertEquals("录制结束，请继续操作", ShadowToast.getTextOfLatestToast());
        List<String> videos = field(a, "videos");
        click(a, R.id.btn_next);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(SimpleEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the same list under "videos" that the recorder keeps in its field.
        assertEquals(videos, edit.getStringArrayListExtra("videos"));
        assertEquals(2, videos.size());

        // The editor, left after saving a draft, closes the recorder.
        for (String video : videos) ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Each clip is given a 3000 ms duration before the editor opens, because the editor reads
        // durations through the metadata retriever when it loads.
        SimpleEditActivity editor = SimpleEditActivityTest.open(edit);
        // Two confirmations in turn: one to save the draft, then one for the back press.
        SimpleEditActivityTest.click(editor, R.id.top_right_draft);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(60);
        assertTrue(editor.isFinishing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraRecorderKeepsSectionsOfFourSecondsAndHandsOnOnlyReadableOnes() throws Exception {
        com.zenbefen.android.factory.activity.SimpleRecordActivity a = Robolectric.buildActivity(
                com.zenbefen.android.factory.activity.SimpleRecordActivity.class).setup().get();
        // Two immediate clicks make a section far below the minimum length, so it is refused with
        // the toast and not counted.
        click(a, R.id.btn_record);
        click(a, R.id.btn_record);
        assertEquals("每段视频不少于4秒", ShadowToast.getTextOfLatestToast());
        // Backdating mStartRecordTime by 5000 ms makes the next stop measure a 5 s section, which
        // is kept and counted as "1".
        Field start = a.getClass().getDeclaredField("mStartRecordTime");
        start.setAccessible(true);
        start.setLong(a, System.currentTimeMillis() - 5000);
        click(a, R.id.btn_record);
        assertEquals("1", text(a, R.id.btn_record_tv));

        // The section's file does not exist yet and has no metadata, so the next step is refused
        // with a toast and no editor is started.
        click(a, R.id.btn_next);
        assertEquals("视频录制异常，请删除后重新录制", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        String path = ((List<String>) field(a, "videos")).get(0);
        // Creates an empty file at the recorded path and seeds a 720x1280, 5000 ms entry for it,
        // so the retriever now reports a readable clip.
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile(); // what the phone's encoder writes (the drawer stand-in writes nothing)
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        click(a, R.id.btn_next);
        Intent edit = shadowOf(a).getNextStartedActivity();
        // The path travels as a MediaTransmitBean inside the "MEDIA_LIST" list of the "extra"
        // bundle, and the recorder finishes once it has handed the clip on.
        ArrayList<MediaTransmitBean> media = edit.getBundleExtra("extra").getParcelableArrayList("MEDIA_LIST");
        assertEquals(path, media.get(0).getMediaPath());
        assertTrue(a.isFinishing());
        // The editor's total duration is the 5000 ms seeded for the single clip.
        assertEquals(5000f, SimpleEditActivityTest.open(edit).mWholeDuration, 0);
    }
}
