/*
 * Hosts the harvest fragment inside FragmentContainerActivity, which is told the fragment's class
 * name through an extra. The tests check the fragment's two tabs against the seeded stub backend.
 * The logged-in test sets the token itself before opening; the other leaves it empty to cover the
 * logged-out path. tearDown always clears the token. HarvestTexts.nth picks the n-th matching
 * view, and activities the fragment starts are read from the application's shadow.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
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
public class ModHarvestStyle2FragmentTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    private View open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT, ModHarvestStyle2Fragment.class.getName()).putExtra("sign", "harvest");
        Activity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Launch.settle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void listsSitesAndFollowedContentsSubscribesAndOpensASite() throws Exception {
        // The token must be set before open(), because both tabs load as soon as the activity is
        // set up.
        Variable.SETTING_USER_TOKEN = "demo-token";
        View screen = open();
        // the sites (first tab), then the site heading each content of the followed ones (second tab)
        assertEquals(Arrays.asList("Green Valley Farm", "River Fish Co-op", "Farm Radio", "Green Valley Farm", "Green Valley Farm"),
                HarvestTexts.of(screen, R.id.item_subs_name));
        assertEquals(Arrays.asList("Wheat harvest starts early", "Orchard in bloom"), HarvestTexts.of(screen, R.id.item_title));

        // Row 1 is site 102, which is not yet followed. Following it appends a harvest_subscribe
        // row after the seeded one, and the three labels become Following, Following, + Follow.
        HarvestTexts.nth(screen, R.id.item_subs_layout, 1).performClick();
        Launch.settle();
        assertEquals("102", api.items("harvest_subscribe").get(1).getString("site_id"));
        assertEquals(Arrays.asList("Following", "Following", "+ Follow"), HarvestTexts.of(screen, R.id.item_subs_attention));

        ((View) HarvestTexts.nth(screen, R.id.item_subs_name, 2).getParent().getParent()).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModHarvestStyle2DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));
    }

    @Test
    public void withoutLoginAsksToLogInAndSubscribesNothing() throws Exception {
        View screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_layout).getVisibility());
        assertTrue(HarvestTexts.of(screen, R.id.item_title).isEmpty());

        // Logged out, the follow click must not reach the server, so the table keeps only its one
        // seeded row.
        HarvestTexts.nth(screen, R.id.item_subs_layout, 1).performClick();
        Launch.settle();
        assertEquals(1, api.items("harvest_subscribe").size());
    }
}
