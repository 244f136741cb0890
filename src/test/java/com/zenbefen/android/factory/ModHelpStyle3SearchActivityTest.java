/*
 * Tests the expert picker that the question screen opens with "@". The screen loads the seeded
 * accounts, groups them under index letters, filters them by a keyword sent through the keyboard's
 * search action, and returns the tapped expert to its caller as the activity result.
 * Launch.settle() is needed after opening and after each search before the list is read.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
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
public class ModHelpStyle3SearchActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Four accounts cover a Latin name, a name that starts with a digit, a name in Chinese
        // characters and a second W name; only Zed has a sort_id.
        api.seed("{\"seekhelp_account\":[{\"id\":\"1\",\"sort_id\":\"4\",\"name\":\"Zed\"},{\"id\":\"2\",\"name\":\"110 Hotline\"},"
                + "{\"id\":\"3\",\"name\":\"\u738b\u5f8b\u5e08\"},{\"id\":\"4\",\"name\":\"Wendy\"}]}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void expertsByLetterSearchedAndTheChosenOneHandedBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle3SearchActivity.class).putExtra("sign", "help3");
        ModHelpStyle3SearchActivity activity = Robolectric.buildActivity(ModHelpStyle3SearchActivity.class, intent).setup().get();
        Launch.settle();
        RecyclerView list = ((RecyclerViewLayout) activity.findViewById(R.id.help3_search_rv)).getRecyclerview();
        // The expected order is the W group, then Z, then "#" last for the name starting with a
        // digit; the name in Chinese characters sorts under W ahead of Wendy. An empty letter
        // means the index is hidden because the row continues the group above it.
        String[][] rows = {{"W", "\u738b\u5f8b\u5e08"}, {"", "Wendy"}, {"Z", "Zed"}, {"#", "110 Hotline"}};
        for (int i = 0; i < rows.length; i++) {
            TextView index = list.getChildAt(i).findViewById(R.id.help3_search_index_tv);
            // A hidden index is read as "" so that only the first row of each group must show its
            // letter.
            assertEquals(rows[i][0], index.isShown() ? index.getText().toString() : "");
            assertEquals(rows[i][1], ((TextView) list.getChildAt(i).findViewById(R.id.help3_search_name_tv)).getText().toString());
        }
        EditText keyword = activity.findViewById(R.id.help3_search_key_word_et);
        keyword.setText("Zed");
        // Firing the IME search action runs the search just as pressing search on the keyboard
        // would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        // Only Zed matches, so the adapter holds a single item, and the list's first child is that
        // row.
        assertEquals(1, ((RecyclerViewLayout) activity.findViewById(R.id.help3_search_rv)).getAdapter().getAdapterItemCount());
        list.getChildAt(0).performClick();
        // Tapping the row sets RESULT_OK with the name, id and sort_id taken from the account Zed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Zed", shadowOf(activity).getResultIntent().getStringExtra("ExpertStr"));
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("Id"));
        assertEquals("4", shadowOf(activity).getResultIntent().getStringExtra("SortId"));
    }

    @Test
    public void aChineseNameIsFound() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle3SearchActivity.class).putExtra("sign", "help3");
        ModHelpStyle3SearchActivity activity = Robolectric.buildActivity(ModHelpStyle3SearchActivity.class, intent).setup().get();
        Launch.settle();
        EditText keyword = activity.findViewById(R.id.help3_search_key_word_et);
        // Searching by the name in Chinese characters must find exactly that account, with no need
        // for letters.
        keyword.setText("\u738b\u5f8b\u5e08");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Launch.settle();
        RecyclerViewLayout list = activity.findViewById(R.id.help3_search_rv);
        assertEquals(1, list.getAdapter().getAdapterItemCount());
        assertEquals("\u738b\u5f8b\u5e08", ((TextView) list.getRecyclerview().getChildAt(0).findViewById(R.id.help3_search_name_tv)).getText().toString());
    }
}
