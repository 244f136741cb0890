/*
 * Checks the province map screen. A header recycler holds the followed provinces, and the list
 * below holds the rest with follow buttons. Following or leaving a province must change the stub
 * backend's harvest_focus table and move that province between the two lists in place. Both the
 * token and the server are set up per test and torn down afterwards.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;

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
public class ModHarvestStyle2MapActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
        Variable.SETTING_USER_TOKEN = "demo-token";
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void followingAndLeavingMoveAProvinceBetweenTheLists() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHarvestStyle2MapActivity.class).putExtra("sign", "harvest");
        Activity activity = Robolectric.buildActivity(ModHarvestStyle2MapActivity.class, intent).setup().get();
        Launch.settle();
        View screen = activity.getWindow().getDecorView();
        // The header view is looked up once and queried again after each action.
        View header = screen.findViewById(R.id.hav2_header_recycler_view);
        assertEquals(Arrays.asList("Hill Province"), HarvestTexts.of(header, R.id.discrict_simple_name));
        // A screen-wide lookup returns the header's names first and then the lower list. Initially
        // Hill is followed (header), while Lake and Coast are not (lower list).
        assertEquals(Arrays.asList("Hill Province", "Lake Province", "Coast Province"), HarvestTexts.of(screen, R.id.discrict_simple_name));

        // The first follow button belongs to Lake, province 32. Its row is appended after the
        // seeded focus row, and the header now lists Lake ahead of Hill.
        HarvestTexts.nth(screen, R.id.subscribe_action_btn, 0).performClick();
        Launch.settle();
        assertEquals("32", api.items("harvest_focus").get(1).getString("province_id"));
        assertEquals(Arrays.asList("Lake Province", "Hill Province"), HarvestTexts.of(header, R.id.discrict_simple_name));

        // Index 1 in the header is Hill. Leaving it deletes its seeded row, which leaves one focus
        // row, and Hill moves to the end of the lower list: Lake (header), then Coast, then Hill.
        HarvestTexts.nth(header, R.id.have_subscribe_text, 1).performClick();
        Launch.settle();
        assertEquals(1, api.items("harvest_focus").size());
        assertEquals(Arrays.asList("Lake Province", "Coast Province", "Hill Province"), HarvestTexts.of(screen, R.id.discrict_simple_name));
        assertTrue(HarvestTexts.of(header, R.id.discrict_simple_name).size() == 1);
    }
}
