/*
 * Tests ModListContainerStyle1PopupWindow and the tide-forecast adapter it can list. The first
 * test shows the popup over the decor view and reads a row title. It then checks that a tap passes
 * the row index to the callback and closes the popup, and that two show calls in a row end hidden.
 * The second test binds one tide row by hand and checks its joined text.
 */
package com.zenbefen.android.factory.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.ModListContainer1PopupTideForecastAdapter;
import com.zenbefen.android.factory.bean.ListOtherLanguageBean;
import com.zenbefen.android.factory.bean.TideForecastBean;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModListContainerStyle1PopupWindowTest {

    @Test
    public void listsTheRowsReportsTheTappedOneAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ListOtherLanguageBean> rows = new ArrayList<>();
        for (String title : new String[]{"中文", "English"}) {
            ListOtherLanguageBean bean = new ListOtherLanguageBean();
            bean.setTitle(title);
            rows.add(bean);
        }
        // A one-element array lets the lambda store the clicked position, because locals a lambda
        // captures must be effectively final.
        int[] clicked = {-1};
        ModListContainerStyle1PopupWindow popup = new ModListContainerStyle1PopupWindow(activity, rows, position -> clicked[0] = position);
        View anchor = activity.getWindow().getDecorView();
        popup.showPopupWindow(anchor);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand at 400×400 creates the child views that
        // getChildAt reads below.
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        assertEquals("English", ((TextView) list.getChildAt(1).findViewById(R.id.list_container1_pop_window_item_title)).getText().toString());

        // Child 1 is the second row, so the callback should receive position 1.
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        assertFalse(popup.isShowing());

        // A show call while the popup is already showing is expected to close it, so two calls in
        // a row leave it hidden.
        popup.showPopupWindow(anchor);
        popup.showPopupWindow(anchor);
        assertFalse(popup.isShowing());
    }

    @Test
    public void tideRowsGiveThePlaceWithItsDayAndNightTide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModListContainer1PopupTideForecastAdapter adapter = new ModListContainer1PopupTideForecastAdapter(activity);
        TideForecastBean bean = new TideForecastBean();
        bean.setLocation("澉浦");
        bean.setStartForeTime("2026-06-01 14:05:00");
        bean.setEndForeTime("2026-06-02 02:30:00");
        ArrayList<TideForecastBean> tides = new ArrayList<>();
        tides.add(bean);
        adapter.appendData(tides);
        // appendData(null) must be ignored, leaving the count at one.
        adapter.appendData(null);
        assertEquals(1, adapter.getItemCount());
        // The adapter is driven directly without a RecyclerView, using view type 0 and the
        // two-argument create and bind calls.
        RVBaseViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        // The expected text is the location, then the hour and minute of the start time as the day
        // tide and of the end time as the night tide, giving 14:05 and 02:30 from the times set
        // above.
        assertEquals("澉浦：日潮14:05 夜潮02:30", ((TextView) holder.retrieveView(R.id.tv_tide_forecast_item_info)).getText().toString());
    }
}
