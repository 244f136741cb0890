/*
 * Checks that HelpExpandableTextView shows long text at three lines with a visible toggle (child
 * 1), grows to its full height on a tap, and flips the toggle label between "Show less" and "Show
 * more".
 */
package com.zenbefen.android.factory.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import androidx.appcompat.app.AppCompatActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpExpandableTextViewTest {

    @Test
    public void aLongTextOffersToExpandAndPackAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HelpExpandableTextView view = new HelpExpandableTextView(activity, null);
        activity.setContentView(view);
        view.setText("one two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen "
                + "sixteen seventeen eighteen nineteen twenty twenty-one twenty-two twenty-three twenty-four");
        // Idling the main looper for 150 ms runs layout and any work posted with a delay before
        // the line count and height are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        TextView content = view.getTextView();
        TextView expand = (TextView) view.getChildAt(1);
        assertTrue(content.getLineCount() > 3);
        // Collapsed height must be exactly three line heights. For example, a 20-pixel line gives
        // a 60-pixel view.
        assertEquals(content.getLineHeight() * 3, content.getHeight());
        assertEquals(View.VISIBLE, expand.getVisibility());
        expand.performClick();
        // The longer idle gives any timed work started by the expansion time to finish before the
        // full height is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(content.getLineHeight() * content.getLineCount(), content.getHeight());
        assertEquals("Show less", expand.getText().toString());
        expand.performClick();
        // This second click is asserted without idling, so the label has to change at once when
        // the view is clicked.
        assertEquals("Show more", expand.getText().toString());
    }
}
