/*
 * Opens the notice sort fragment inside FragmentContainerActivity for a given day. It checks that
 * the fragment lists only that day's notices with time_status 0, sorted by start time, and shows
 * the empty view for a day with none. It also checks that when the server is stopped, the fragment
 * shows the copy saved on an earlier open.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.FragmentContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneId;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModSpotStyle16NoticeSortFragemntTest {
    private ApiServer api;

    /**
     * start_time is the epoch seconds of the given day and hour in the system zone. Formatting it
     * back in that zone gives the hour, e.g. hour 8 gives 08:00. time_status is written as a JSON
     * number, not a string.
     */
    private static String spot(String id, int status, int day, int hour) {
        long start = LocalDateTime.of(2030, 1, day, hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        return "{\"id\":\"" + id + "\",\"title\":\"T" + id + "\",\"time_status\":" + status + ",\"start_time\":\"" + start + "\"}";
    }

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Notices 1, 2 and 5 fall on day 1 with status 0, at hours 12, 8 and 10. Notice 3 is on
        // day 2. Notice 4 is on day 1 but has status 1, so it is left out.
        api.seed("{\"spot\":[" + spot("1", 0, 1, 12) + "," + spot("2", 0, 1, 8) + "," + spot("3", 0, 2, 9) + ","
                + spot("4", 1, 1, 9) + "," + spot("5", 0, 1, 10) + "]}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private FragmentContainerActivity open(String date) throws Exception {
        // The container reads the fragment class name, the sign, and the day string from these
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", ModSpotStyle16NoticeSortFragemnt.class.getName()).putExtra("sign", "spot")
                .putExtra("data", date);
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    @Test
    public void listsTheDaysNoticesByStartTimeAndAnEmptyDayAsEmpty() throws Exception {
        RecyclerView list = open("2030-01-01").findViewById(R.id.list_recycler);
        // The three rows come out in start-time order: 2 (8:00), 5 (10:00), 1 (12:00).
        assertEquals(3, list.getAdapter().getItemCount());
        String[] titles = {"T2", "T5", "T1"};
        String[] times = {"08:00", "10:00", "12:00"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.spot16_notice_item_title)).getText().toString());
            assertEquals(times[i], ((TextView) row.findViewById(R.id.spot16_notice_item_time)).getText().toString());
        }

        // No notice falls on that day, so the empty view shows.
        FragmentContainerActivity empty = open("2030-01-03");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void showsTheDaysSavedCopyWhenTheServerCannotBeReached() throws Exception {
        // This first open, with the server up, stores the day's list. After api.stop, the second
        // open can only show that stored copy.
        open("2030-01-01");
        api.stop();
        RecyclerView list = open("2030-01-01").findViewById(R.id.list_recycler);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("T2", ((TextView) list.getChildAt(0).findViewById(R.id.spot16_notice_item_title)).getText().toString());
    }
}
