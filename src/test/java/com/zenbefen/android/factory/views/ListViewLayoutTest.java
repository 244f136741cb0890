/*
 * Drives ListViewLayout through its empty state, a touch-driven pull to refresh and repeated
 * load-more taps. Each load callback's isRefresh flag is recorded in order. The adapter supplies
 * only plain TextViews, so every state checked here is a view the layout itself owns, found by id.
 */
package com.zenbefen.android.factory.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListViewLayoutTest {

    @Test
    public void emptyStatePullToRefreshAndOneLoadAtATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> loads = new ArrayList<>();
        ListViewLayout layout = new ListViewLayout(activity, null, 0, 0);
        // Only getView is overridden, because row content plays no part in these checks.
        DataListAdapter adapter = new DataListAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new TextView(parent.getContext());
            }
        };
        layout.setAdapter(adapter);
        layout.setListLoadCall((list, isRefresh) -> loads.add(isRefresh));
        activity.setContentView(layout);
        // Runs whatever setting the content posted to the main thread before any state is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The adapter still holds nothing, so showData(true) is expected to make the empty view
        // visible.
        layout.showData(true);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.list_empty).getVisibility());

        // A refresh time is set before the pull so the header text can report it. The assertion
        // below looks only for the word "updated".
        layout.setRefreshTime(1718000000000L);
        long t = SystemClock.uptimeMillis();
        // The touches go to the list's parent, which the test treats as the container that handles
        // the pull.
        View pull = (View) layout.getListView().getParent();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag from y=10 to y=300 (290 pixels) is meant to pass the pull threshold, so it should
        // record exactly one refresh (true).
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
        assertEquals(List.of(true), loads);
        assertTrue(((TextView) layout.findViewById(R.id.list_refresh_header)).getText().toString().contains("updated"));

        ArrayList<String> rows = new ArrayList<>(List.of("a", "b"));
        adapter.appendData(rows);
        layout.showData(true);
        assertEquals(View.GONE, layout.findViewById(R.id.list_empty).getVisibility());
        View loadMore = layout.findViewById(R.id.list_load_more);
        // Two taps with no showData between them must give a single next-page load. The second tap
        // comes while the first load is still open, so loads ends as [true, false].
        loadMore.performClick();
        loadMore.performClick();
        assertEquals(List.of(true, false), loads);
    }
}
