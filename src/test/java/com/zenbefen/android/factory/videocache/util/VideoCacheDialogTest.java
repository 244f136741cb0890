/*
 * Shows VideoCacheDialog around a bare TextView inside a Robolectric activity. It checks that the
 * dialog becomes visible and is sized to the screen width, then that the static dissmissDialog
 * call hides it again.
 */
package com.zenbefen.android.factory.videocache.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheDialogTest {

    @Test
    public void showsTheViewAtFourFifthsOfTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        VideoCacheDialog cacheDialog = new VideoCacheDialog(activity, view);
        cacheDialog.showOfView();
        assertTrue(cacheDialog.getDialog().isShowing());
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The expected width is 80% of the display width, cut down to an int. For example, a
        // 1080-pixel display gives 864.
        assertEquals((int) (metrics.widthPixels * 0.8), cacheDialog.getDialog().getWindow().getAttributes().width);
        // getRootView returns the view itself only while it is detached, so a different root
        // proves the view was placed into the dialog's window.
        assertTrue(view.getRootView() != view);

        VideoCacheDialog.dissmissDialog(cacheDialog.getDialog());
        assertFalse(cacheDialog.getDialog().isShowing());
    }
}
