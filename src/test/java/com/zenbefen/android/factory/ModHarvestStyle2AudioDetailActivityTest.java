/*
 * Opens the audio detail screen for harvest site 103 and checks its heading, its track list and
 * the sort toggle. It then checks that clicking a row starts the player with that track. Visible
 * texts come from HarvestTexts, so only rows actually shown are compared. The adapter count is
 * read from BaseSimpleRecycleAdapter, which can differ from the shown rows.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHarvestStyle2AudioDetailActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void listsTheTracksTurnsTheOrderAndOpensThePlayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHarvestStyle2AudioDetailActivity.class)
                .putExtra("sign", "harvest").putExtra("id", "103");
        Activity activity = Robolectric.buildActivity(ModHarvestStyle2AudioDetailActivity.class, intent).setup().get();
        Launch.settle();
        View screen = activity.getWindow().getDecorView();
        assertEquals(Arrays.asList("Farm Radio"), HarvestTexts.of(screen, R.id.detail_name));
        RecyclerView list = screen.findViewById(R.id.list_recycler);
        // The adapter holds three items while only two track-title views are found visible, so the
        // count and the text lists are checked separately.
        assertEquals(3, ((BaseSimpleRecycleAdapter) list.getAdapter()).getAdapterItemCount());
        assertEquals(Arrays.asList("Soil care, part 1", "Soil care, part 2"), HarvestTexts.of(screen, R.id.txt_audio_title));
        assertEquals(Arrays.asList("3:05", "4:00"), HarvestTexts.of(screen, R.id.txt_audio_play_time));

        screen.findViewById(R.id.txt_audio_play_sort_name).performClick();
        Launch.settle();
        // After the sort click the shown rows change from the two "Soil care" parts to "Watering
        // in dry weeks" and "Soil care, part 2", so the order has turned.
        assertEquals(Arrays.asList("Watering in dry weeks", "Soil care, part 2"), HarvestTexts.of(screen, R.id.txt_audio_title));

        ((View) HarvestTexts.nth(screen, R.id.txt_audio_title, 0).getParent().getParent()).performClick();
        // The row is the title's grandparent, and its click starts the player rather than a click
        // on the title itself.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModHarvestStyle2AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("303", player.getStringExtra("id"));
        // The test expects isAscSort true after the single sort click, so the player opens with
        // the turned order.
        assertTrue(player.getBooleanExtra("isAscSort", false));
    }
}
