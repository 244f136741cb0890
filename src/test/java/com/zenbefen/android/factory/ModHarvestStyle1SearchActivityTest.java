/*
 * Searches harvest sites from the search screen against the seeded backend. Each test types a
 * word, then either clicks the button whose id reads harvest1_search_cancle or fires the
 * keyboard's search action. It then reads the result titles in screen order. Column headers and
 * site names share the harvest1_search_title id, so each header appears right before the sites
 * under it. The button searches while there is text and reads "Cancel" and closes the screen once
 * the field is empty.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;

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
public class ModHarvestStyle1SearchActivityTest {
    private ApiServer api;
    private ModHarvestStyle1SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHarvestStyle1SearchActivity.class).putExtra("sign", "harvest");
        // The "sign" extra is passed to every harvest screen in these tests.
        activity = Robolectric.buildActivity(ModHarvestStyle1SearchActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void findsSitesByWordUnderTheirColumns() throws Exception {
        ((EditText) activity.findViewById(R.id.harvest1_search_edittext)).setText("Fish");
        activity.findViewById(R.id.harvest1_search_cancle).performClick();
        Launch.settle();
        View screen = activity.getWindow().getDecorView();
        // Expected order is header "Farms" first, then its one site matching "Fish".
        assertEquals(Arrays.asList("Farms", "River Fish Co-op"), HarvestTexts.of(screen, R.id.harvest1_search_title));
    }

    @Test
    public void findsASiteWhoseNameHasAnAmpersand() throws Exception {
        // Seeding after set-up adds a site with a literal ampersand, so the search word has to
        // reach the server intact for the match.
        api.seed("{\"harvest_site\":[{\"id\":\"104\",\"name\":\"Fish & Farm Co\",\"column_id\":\"12\",\"column_name\":\"Farms\"}]}");
        ((EditText) activity.findViewById(R.id.harvest1_search_edittext)).setText("Fish & Farm");
        activity.findViewById(R.id.harvest1_search_cancle).performClick();
        Launch.settle();
        assertEquals(Arrays.asList("Farms", "Fish & Farm Co"), HarvestTexts.of(activity.getWindow().getDecorView(), R.id.harvest1_search_title));
    }

    @Test
    public void anEmptyWordSearchesNothingAndTheButtonLeaves() throws Exception {
        EditText edit = activity.findViewById(R.id.harvest1_search_edittext);
        // A lone space counts as empty, so the search action must leave the list shown rather than
        // searching.
        edit.setText(" ");
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.harvest1_search_list).getVisibility());
        edit.setText("");
        // Settling after clearing the text lets the button relabel before the label check.
        Launch.settle();
        assertEquals("Cancel", ((android.widget.TextView) activity.findViewById(R.id.harvest1_search_cancle)).getText().toString());
        activity.findViewById(R.id.harvest1_search_cancle).performClick();
        assertTrue(activity.isFinishing());
    }
}
