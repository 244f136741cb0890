/*
 * Checks the expert search screen. Experts from the seeded seekhelp_account table appear under
 * index headings. A keyword search runs through the keyboard's search action. Picking a row hands
 * the expert back to the caller as an activity result. The result extras ExpertStr, Id and SortId
 * match the ones the compose screen's test feeds back as a picker result.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHelpStyle2SearchActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Four accounts in two sort groups. One name begins with digits, and one is written as
        // Unicode escapes.
        api.seed("{\"seekhelp_account\":[{\"id\":\"1\",\"sort_id\":\"4\",\"name\":\"Zed\"},{\"id\":\"2\",\"sort_id\":\"4\",\"name\":\"110 Hotline\"},"
                + "{\"id\":\"3\",\"sort_id\":\"5\",\"name\":\"\u674e\u533b\u751f\"},{\"id\":\"4\",\"sort_id\":\"5\",\"name\":\"Anna\"}]}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Reads from the n-th laid-out child, so it works only for rows on screen.
     */
    private String row(RecyclerView list, int n, int id) {
        return ((TextView) list.getChildAt(n).findViewById(id)).getText().toString();
    }

    @Test
    public void expertsByLetterSearchedAndHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle2SearchActivity.class).putExtra("sign", "help2");
        ModHelpStyle2SearchActivity activity = Robolectric.buildActivity(ModHelpStyle2SearchActivity.class, intent).setup().get();
        Launch.settle();
        RecyclerView list = ((RecyclerViewLayout) activity.findViewById(R.id.help2_search_rv)).getRecyclerview();
        // The four rows show the headings A, L, Z and #, with # after the letters. The row under L
        // is the escaped name, as the next assertion checks.
        String[] letters = {"A", "L", "Z", "#"};
        for (int i = 0; i < letters.length; i++) {
            assertEquals(letters[i], row(list, i, R.id.help2_search_index_tv));
        }
        assertEquals("\u674e\u533b\u751f", row(list, 1, R.id.help2_search_name_tv));

        EditText keyword = activity.findViewById(R.id.help2_search_key_word_et);
        keyword.setText("Zed");
        // The search runs from the keyboard's search action and narrows the list to the one match.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        assertEquals(1, ((RecyclerViewLayout) activity.findViewById(R.id.help2_search_rv)).getAdapter().getAdapterItemCount());
        // The click reuses the recycler found earlier. It sets RESULT_OK with the seeded row's
        // name, id and sort_id: Zed, 1 and 4.
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals("Zed", chosen.getStringExtra("ExpertStr"));
        assertEquals("1", chosen.getStringExtra("Id"));
        assertEquals("4", chosen.getStringExtra("SortId"));
    }

    @Test
    public void aChineseNameIsFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle2SearchActivity.class).putExtra("sign", "help2");
        ModHelpStyle2SearchActivity activity = Robolectric.buildActivity(ModHelpStyle2SearchActivity.class, intent).setup().get();
        Launch.settle();
        EditText keyword = activity.findViewById(R.id.help2_search_key_word_et);
        // Searching for the escaped name itself must find exactly that account.
        keyword.setText("\u674e\u533b\u751f");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        RecyclerViewLayout list = activity.findViewById(R.id.help2_search_rv);
        assertEquals(1, list.getAdapter().getAdapterItemCount());
        assertEquals("\u674e\u533b\u751f", ((TextView) list.getRecyclerview().getChildAt(0).findViewById(R.id.help2_search_name_tv)).getText().toString());
    }
}
