/*
 * Tests the search screen hosted in FragmentContainerActivity: server results with video and
 * highlight details, and the local history of searched words. search() types a word, presses the
 * search button and waits, and history() empties the field so the history list comes back. The
 * history is kept in the database from Util.getFinalDb(), which outlives a test, so setUp deletes
 * it before each screen is opened. row() builds a row from the adapter, not from laid-out
 * children, so it works whatever the list's height.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.adapter.SearchResult2Adapter;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
import com.zenbefen.android.factory.bean.SearchHistoryBean;
import com.zenbefen.android.factory.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModSearchStyle2FragmentTest {
    private ApiServer api;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Two items contain "Flood", one of them a video lasting 3725 seconds; "Harvest" matches
        // only the third.
        api.seed("{\"search\":[{\"id\":\"1\",\"title\":\"Flood warning\",\"column_name\":\"Local\",\"publish_time\":\"1767225600\"},"
                + "{\"id\":\"2\",\"title\":\"Flood video\",\"bundle_id\":\"livmedia\",\"ishavevideo\":\"1\",\"duration\":\"3725\"},"
                + "{\"id\":\"3\",\"title\":\"Harvest\"}]}");
        // The history table is emptied first so that words searched in an earlier test don't show
        // up in the counts.
        Util.getFinalDb().deleteByWhere(SearchHistoryBean.class, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT, ModSearchStyle2Fragment.class.getName()).putExtra("sign", "search2");
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Launch.settle();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void search(String word) throws Exception {
        ((EditText) activity.findViewById(R.id.search2_edit)).setText(word);
        activity.findViewById(R.id.search2_btn).performClick();
        Launch.settle();
    }

    /**
     * An empty field is what brings the history list back in place of the results.
     */
    private ListView history() throws Exception {
        ((EditText) activity.findViewById(R.id.search2_edit)).setText("");
        Launch.settle();
        return activity.findViewById(R.id.search_history_list);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void searchesTheServerKeepsTheWordInTheHistoryAndClearsIt() throws Exception {
        search("  ");
        // A word of only spaces is refused with a toast, and no result row is built at all.
        assertEquals("Please enter a word to search", ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.search_result_title_tv));

        search("Flood");
        ListView results = activity.findViewById(R.id.list_view);
        // The results adapter is wrapped in a HeaderViewListAdapter, so the count of 2 is taken
        // from the wrapped adapter rather than from the header-wrapped one.
        assertEquals(2, ((SearchResult2Adapter) ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter()).getCount());
        View video = results.getAdapter().getView(1, null, results);
        // Duration 3725 seconds is 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
        assertEquals("01:02:05", ((TextView) video.findViewById(R.id.search_time_tv)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.search_vido_iv).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.search_result_topline).getVisibility());
        Spanned title = (Spanned) ((TextView) video.findViewById(R.id.search_result_title_tv)).getText();
        assertEquals("Flood video", title.toString());
        // The title carries a ForegroundColorSpan starting at 0, where the searched word "Flood"
        // begins.
        assertEquals(0, title.getSpanStart(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        View plain = results.getAdapter().getView(0, null, results);
        assertEquals(View.GONE, plain.findViewById(R.id.search_vido_iv).getVisibility());
        // A plain item shows no video icon, and its brief line is its column_name.
        assertEquals("Local", ((TextView) plain.findViewById(R.id.search_result_brief_tv)).getText().toString());

        search("Harvest");
        ListView list = history();
        // Two words have been searched at this point, the blank one having been refused, and the
        // newest is listed first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Harvest", row(list, 0, R.id.search_history_list_item_title));
        assertEquals("Flood", row(list, 1, R.id.search_history_list_item_title));

        // Deleting a row takes effect at once, without settle().
        list.getAdapter().getView(0, null, list).findViewById(R.id.search_history_list_item_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the remaining word puts it back in the field and searches again, so the result
        // list reappears.
        list.getAdapter().getView(0, null, list).performClick();
        Launch.settle();
        assertEquals("Flood", ((EditText) activity.findViewById(R.id.search2_edit)).getText().toString());
        assertTrue(activity.findViewById(R.id.list_view) != null);

        list = history();
        // Clearing all empties the history and hides its list.
        activity.findViewById(R.id.iv_search_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theHistoryShowsTheSixLatestWords() throws Exception {
        // Seven searches are one more than the history keeps.
        for (int i = 1; i <= 7; i++) {
            search("w" + i);
        }
        ListView list = history();
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("w7", row(list, 0, R.id.search_history_list_item_title));
        // Only six words are listed, the newest first, yet the list height is seven rows of 40 dp
        // each.
        assertEquals(7 * Util.toDip(40), list.getLayoutParams().height);
    }

    @Test
    public void theHistoryComesBackWhenTheScreenIsRecreated() throws Exception {
        search("Flood");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT, ModSearchStyle2Fragment.class.getName()).putExtra("sign", "search2");
        // recreate() builds the screen anew, so the word can only come back from the stored
        // history.
        activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().recreate().get();
        Launch.settle();
        ListView list = history();
        assertEquals("Flood", row(list, 0, R.id.search_history_list_item_title));
    }
}
