/*
 * Opens the video-edit home fragment inside FragmentContainerActivity against a server seeded with
 * nothing. The licence check fails and shows its toast, yet each of the three tiles still starts
 * its own screen. Started activities are read from the application's shadow, one per tap, and the
 * server is stopped at the end of the test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoEditProFragmentTest {

    @Test
    public void theLicenceIsRefusedAndTheTilesStillOpenTheirScreens() throws Exception {
        ApiServer api = Launch.start(null);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT, VideoEditProFragment.class.getName()).putExtra("sign", "videoEdit");
        Activity home = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Launch.settle();
        assertEquals("鉴权失败", ShadowToast.getTextOfLatestToast());

        // Each tap is followed at once by getNextStartedActivity, which takes the intent that tap
        // started, so the order of taps and checks must match.
        home.findViewById(R.id.video_top_ll).performClick();
        assertEquals(SimpleRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.video_center_ll).performClick();
        assertEquals(HogeVideoSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.video_buttom_ll).performClick();
        assertEquals(SimpleMyVideosActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        api.stop();
    }
}
