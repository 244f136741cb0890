/*
 * Drives the harvest detail screen against a stub backend seeded from a JSON file. It opens the
 * screen either for one site ("id") or for one province ("province_code"). Setup starts the stub
 * server and sets a user token before any activity is built. Teardown stops the server and blanks
 * the token so later tests begin logged out. Each check reads visible texts through HarvestTexts
 * and the server's stored rows through api.items, so every action is followed by Launch.settle
 * before anything is asserted.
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
import java.util.Collections;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHarvestStyle2DetailActivityTest {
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

    /**
     * Every screen gets the "sign" extra "harvest" plus exactly one identifying extra. The
     * activity is settled before its decor view is returned, so lookups see the backend's data.
     */
    private View open(String key, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHarvestStyle2DetailActivity.class)
                .putExtra("sign", "harvest").putExtra(key, value);
        Activity activity = Robolectric.buildActivity(ModHarvestStyle2DetailActivity.class, intent).setup().get();
        Launch.settle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void showsTheSiteAndItsContentsAndLeavesIt() throws Exception {
        View screen = open("id", "101");
        assertEquals(Arrays.asList("Green Valley Farm"), HarvestTexts.of(screen, R.id.detail_name));
        assertEquals(Arrays.asList("Wheat harvest starts early", "Orchard in bloom"), HarvestTexts.of(screen, R.id.item_title));
        assertEquals(Arrays.asList("1"), HarvestTexts.of(screen, R.id.detail_attention_num));

        // Site 101 starts out followed, which is why the count reads 1. Clicking subscribe
        // therefore unfollows it: the seeded harvest_subscribe row is deleted and the count drops
        // to 0.
        screen.findViewById(R.id.detail_subscribe).performClick();
        Launch.settle();
        assertTrue(api.items("harvest_subscribe").isEmpty());
        assertEquals(Arrays.asList("0"), HarvestTexts.of(screen, R.id.detail_attention_num));
    }

    @Test
    public void aProvinceListsItsContentsAndIsFollowed() throws Exception {
        View screen = open("province_code", "32");
        assertEquals(Arrays.asList("Lake Province"), HarvestTexts.of(screen, R.id.detail_name));
        assertEquals(Collections.singletonList("Nets and tides"), HarvestTexts.of(screen, R.id.item_title));

        screen.findViewById(R.id.detail_subscribe).performClick();
        Launch.settle();
        // The follow is appended after the one seeded harvest_focus row, so index 1 is the new row
        // and holds province 32.
        assertEquals("32", api.items("harvest_focus").get(1).getString("province_id"));
        assertEquals(Arrays.asList("1"), HarvestTexts.of(screen, R.id.detail_attention_num));
    }

    @Test
    public void offlineTheListShowsTheFailureToRetry() throws Exception {
        // The server is stopped before the screen opens, so its list request fails and the
        // list_failure view must be visible. tearDown calls stop again afterwards.
        api.stop();
        View screen = open("id", "102");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list_failure).getVisibility());
    }
}
