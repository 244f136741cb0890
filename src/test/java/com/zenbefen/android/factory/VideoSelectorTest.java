/*
 * Drives the video picker end to end on Robolectric. video() creates files and registers them with
 * DeviceHost so the picker grid lists them. The tests then click grid cells and the OK button and
 * check what was started or returned. The first test checks that picks reach SimpleEditActivity in
 * click order and that an empty clip is refused with an alert. The second covers the day-grouped
 * grid, the resolution limit and the ADD_MEDIA mode that hands picks back to the caller; setUp
 * installs DeviceHost before each test so video() can add media to it.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.activity.VideoSelectorActivity;
import com.zenbefen.android.factory.bean.MediaTransmitBean;
import com.zenbefen.mediaedit.VideoEditCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorTest {
    /**
     * Shared application for the shadowOf checks; getNextStartedActivity takes one intent per call
     * from the queue of activities started on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceHost.install();
    }

    /** A video of that length in the media store, added on that day of May 2024 (metadata length too, unless 0). */
    static String video(String name, int ms, int day, int width, int height) throws Exception {
        // With ms > 0 the file comes from SimpleEditActivityTest.clip; with 0 it is only a path in
        // the cache dir, so the file created below stays empty, which is how the tests make a
        // damaged video.
        String path = ms > 0 ? SimpleEditActivityTest.clip(name, ms) : new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath();
        new File(path).createNewFile();
        // The day is appended after a fixed "0", so only 1 to 9 make a valid timestamp; day 10
        // would give a three-digit day that Timestamp.valueOf rejects. A later day makes a newer
        // clip.
        new File(path).setLastModified(java.sql.Timestamp.valueOf("2024-05-0" + day + " 10:00:00").getTime());
        DeviceHost.addMedia(path, ms, width, height);
        return path;
    }

    @Test
    public void editsTheVideosPickedInTheirOrderAndRefusesADamagedOne() throws Exception {
        String older = video("older.mp4", 6000, 1, 0, 0);
        String newer = video("newer.mp4", 4000, 2, 0, 0);
        HogeVideoSelectorActivity a = Robolectric.buildActivity(HogeVideoSelectorActivity.class).setup().get();
        Launch.settle();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The newer clip (day 2) sits at index 0, so clicking 1 then 0 picks the older one first;
        // the assertion below shows the editor receives them in click order, not grid order.
        RecyclerViewItems.click(grid, 1);
        RecyclerViewItems.click(grid, 0);
        a.findViewById(R.id.btn_ok).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Arrays.asList(older, newer), edit.getStringArrayListExtra("videos"));
        SimpleEditActivity editor = SimpleEditActivityTest.open(edit);
        assertEquals(2, VideoEditCore.composer(editor.mVideoComposer).items.size());
        // The whole duration is the sum of the clip lengths: 6000 + 4000 = 10000 ms.
        assertEquals(10000f, editor.mWholeDuration, 0);

        // ms 0 leaves an empty file; dated day 3 it is the newest, so it is index 0 in the second
        // picker.
        video("broken.mp4", 0, 3, 0, 0);
        HogeVideoSelectorActivity b = Robolectric.buildActivity(HogeVideoSelectorActivity.class).setup().get();
        Launch.settle();
        RecyclerViewItems.click((RecyclerView) b.findViewById(R.id.recycler_view), 0);
        b.findViewById(R.id.btn_ok).performClick();
        // Nothing is started on refusal; the earlier getNextStartedActivity call already took the
        // editor intent, so this null only concerns the second picker.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("包含已经损坏的视频文件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void groupsByDayRefusesTooLargeAndHandsThePicksToTheEditorOrBackToTheCaller() throws Exception {
        // Three 1280x720 clips on days 1, 1 and 2, plus one 3840x2160 clip on day 3 that the
        // picker refuses.
        String first = video("first.mp4", 5000, 1, 1280, 720);
        String second = video("second.mp4", 5000, 1, 1280, 720);
        String latest = video("latest.mp4", 5000, 2, 1280, 720);
        video("huge.mp4", 5000, 3, 3840, 2160);
        VideoSelectorActivity both = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        Launch.settle();
        RecyclerView grid = both.findViewById(R.id.recycler_view);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
        // Checks the day grouping through the layout manager's span lookup: position 1 is given
        // three spans.
        assertEquals(3, spans.getSpanSize(1));
        RecyclerViewItems.click(grid, 0);
        both.findViewById(R.id.btn_ok).performClick();
        // Picking only the 3840x2160 clip and pressing OK shows the resolution toast and starts
        // nothing.
        assertEquals("所选视频分辨率过高，无法使用硬件解码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Clicking index 0 again unpicks the large clip before index 1 is picked. The started
        // intent then carries the picks as MediaTransmitBean parcels under "MEDIA_LIST" in its
        // "extra" bundle, with latest first.
        RecyclerViewItems.click(grid, 0);
        RecyclerViewItems.click(grid, 1);
        both.findViewById(R.id.btn_ok).performClick();
        Bundle extra = shadowOf(app).getNextStartedActivity().getBundleExtra("extra");
        ArrayList<MediaTransmitBean> media = extra.getParcelableArrayList("MEDIA_LIST");
        assertEquals(latest, media.get(0).getMediaPath());

        // With ADD_MEDIA the picker returns its pick through setResult and finishes, instead of
        // starting the next screen.
        Intent addOne = new Intent(app, VideoSelectorActivity.class).putExtra("ADD_MEDIA", true).putExtra("SHOW_CONTENT", 100);
        VideoSelectorActivity single = Robolectric.buildActivity(VideoSelectorActivity.class, addOne).setup().get();
        Launch.settle();
        grid = single.findViewById(R.id.recycler_view);
        RecyclerViewItems.click(grid, 3);
        single.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
        ArrayList<MediaTransmitBean> picked = shadowOf(single).getResultIntent().getBundleExtra("extra").getParcelableArrayList("MEDIA_LIST");
        // first and second share the same timestamp, so which of them lands at index 3 is not
        // fixed; the check accepts either.
        assertTrue(Arrays.asList(first, second).contains(picked.get(0).getMediaPath()));
        assertTrue(single.isFinishing());
    }
}
