/*
 * Covers RecyclerViewLayout's pull to refresh, load-more paging, header and load-more rows, and
 * its empty and failure states. setUp builds a layout whose adapter makes 100-pixel TextView rows,
 * and every load request is appended to loads as its isRefresh flag. Each test therefore asserts
 * the order of refreshes (true) and next-page loads (false). The helpers rows and pull add data
 * and synthesize drag gestures.
 */
package com.zenbefen.android.factory.views.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewLayoutTest {
    /**
     * JUnit builds a new test instance for each test method, so this list starts empty every time.
     */
    private final List<Boolean> loads = new ArrayList<>();
    private RecyclerViewLayout layout;
    private BaseSimpleRecycleAdapter<RVBaseViewHolder> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RecyclerViewLayout(activity);
        adapter = new BaseSimpleRecycleAdapter<RVBaseViewHolder>(activity) {
            @Override
            public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
                TextView row = new TextView(parent.getContext());
                // The message_title id lets onBindViewHolder reach the row through setTextView.
                row.setId(R.id.message_title);
                // Fixed 100-pixel rows make 20 rows 2000 pixels tall, which the 300- and
                // 5000-pixel scrolls below depend on.
                row.setHeight(100);
                return new RVBaseViewHolder(row);
            }

            @Override
            public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
                holder.setTextView(R.id.message_title, String.valueOf(items.get(position)));
            }
        };
        layout.setAdapter(adapter);
        layout.setListLoadCall((list, isRefresh) -> loads.add(isRefresh));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rows(int count) {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) rows.add("row " + i);
        adapter.appendData(rows);
        // Idling after appendData lets the RecyclerView lay out the new rows before scrolls,
        // touches or position lookups.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        View view = layout.getxRefreshRecycleView();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // MOVE and UP share the end point, so distance is the whole drag, starting from y=10.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void pullFromTheTopRefreshesShortPullOrScrolledListDoesNot() {
        rows(20);
        // A 20-pixel drag stays under the refresh threshold and must record nothing. The 300-pixel
        // pull after it must record one refresh.
        pull(20);
        assertEquals(List.of(), loads);
        pull(300);
        assertEquals(List.of(true), loads);
        // stopRefresh ends the open refresh so it can't block the next pull. After scrolling 300
        // pixels down, the list is off its top, so a full pull must still add nothing.
        layout.stopRefresh();
        layout.getRecyclerview().scrollBy(0, 300);
        pull(300);
        assertEquals(List.of(true), loads);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceAndOnlyWhileEnabled() {
        rows(20);
        RecyclerView list = layout.getRecyclerview();
        // Scrolling 5000 pixels, well past the 2000 pixels of rows, brings the end of the list and
        // its load-more row into view.
        list.scrollBy(0, 5000);
        View loadMore = layout.findViewById(R.id.list_load_more);
        // Each accepted click asks for one next page (false). showData(true) between clicks closes
        // the running load so the second click counts.
        loadMore.performClick();
        assertEquals(List.of(false), loads);
        layout.showData(true);
        loadMore.performClick();
        assertEquals(List.of(false, false), loads);
        layout.showData(true);
        // With pull loading off, scrolling back up and down to the end again must not ask for
        // another page.
        layout.setPullLoadEnable(false);
        list.scrollBy(0, -5000);
        list.scrollBy(0, 5000);
        assertEquals(List.of(false, false), loads);
        // Expects 20 with loading disabled, so the load-more row is not counted here, unlike the
        // header test where it adds one.
        assertEquals(20, adapter.getItemCount());
    }

    @Test
    public void headerAndLoadMoreRowSurroundTheItems() {
        TextView header = new TextView(layout.getContext());
        layout.setHeaderView(header);
        rows(2);
        // Header, two rows and the load-more row give 1 + 2 + 1 = 4 positions.
        assertEquals(4, adapter.getItemCount());
        RecyclerView list = layout.getRecyclerview();
        assertEquals(header, list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("row 0", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText());
        // Position 3 is the load-more row, and clicking it asks for a next page.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(List.of(false), loads);
    }

    @Test
    public void emptyAndFailureStatesAndRetry() {
        View empty = layout.findViewById(R.id.list_empty);
        View failure = layout.findViewById(R.id.list_failure);
        // Before any load, showData(false) must keep the empty view hidden. Only true with no
        // items shows it, and true after a row hides it again.
        layout.showData(false);
        assertEquals(View.GONE, empty.getVisibility());
        layout.showData(true);
        assertEquals(View.VISIBLE, empty.getVisibility());
        rows(1);
        layout.showData(true);
        assertEquals(View.GONE, empty.getVisibility());

        // Tapping the failure view must hide it, show the loading view and request a refresh
        // (true).
        layout.showFailure();
        assertEquals(View.VISIBLE, failure.getVisibility());
        failure.performClick();
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.list_loading).getVisibility());
        assertEquals(List.of(true), loads);
    }
}
