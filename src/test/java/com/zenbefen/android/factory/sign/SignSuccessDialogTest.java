/*
 * Shows one SignSuccessDialog twice. First with an empty title, a message and a callback, then
 * with a title, a null message and a null callback. It checks the title and message views and that
 * close calls back and dismisses. A second init replaces the first callback rather than keeping
 * it.
 */
package com.zenbefen.android.factory.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignSuccessDialogTest {

    @Test
    public void showsTheGivenTextKeepsTheLayoutsForAnEmptyOneAndCloseCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignSuccessDialog dialog = new SignSuccessDialog(activity);
        // A one-element array, so the lambda can count calls.
        int[] cancelled = {0};
        dialog.initSignSuccessDialog("", "+5 points", () -> cancelled[0]++);
        dialog.show();
        // With an empty title, the title view shows the expected default text rather than staying
        // blank.
        assertEquals("签到成功", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+5 points", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());

        dialog.findViewById(R.id.close).performClick();
        assertEquals(1, cancelled[0]);
        assertFalse(dialog.isShowing());

        dialog.initSignSuccessDialog("Day 3", null, null);
        dialog.show();
        assertEquals("Day 3", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        // The second close ran with a null callback, so the count stays at 1 from the first close.
        assertTrue(cancelled[0] == 1);
    }
}
