/*
 * Opens the site card for site 102 and checks that it shows the seeded name and description. It
 * then checks that the share button starts a chooser whose wrapped send intent carries the share
 * text. Only the stub server needs setup; no login is involved.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHarvestStyle5IDCardActivityTest {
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
    public void showsTheSiteCardAndSharesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHarvestStyle5IDCardActivity.class)
                .putExtra("sign", "harvest").putExtra("id", "102");
        ModHarvestStyle5IDCardActivity activity = Robolectric.buildActivity(ModHarvestStyle5IDCardActivity.class, intent).setup().get();
        Launch.settle();
        assertEquals("River Fish Co-op", ((TextView) activity.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("Fishing news", ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());

        activity.findViewById(R.id.btn_share).performClick();
        // The started activity is the chooser, and the actual send intent travels inside its
        // EXTRA_INTENT extra, so the text is read from there.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Worked example: the name "River Fish Co-op", a space, then a link ending in the site id
        // 102.
        assertEquals("River Fish Co-op https://example.com/site/102", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
