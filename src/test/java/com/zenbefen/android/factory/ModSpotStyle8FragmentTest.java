/*
 * Tests the live-column list: a tab per column, the notice of a live yet to start, the running
 * live and the reminder a signed-in user can set. open() hosts the fragment in
 * FragmentContainerActivity with the sign "spot" and waits for columns and lives to load. The
 * seeded backend is rebuilt for every test, and tearDown blanks the static user token so a
 * signed-in state never outlasts a test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.json.JSONObject;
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
public class ModSpotStyle8FragmentTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        LoginUtil.getInstance(null).unregister(null); // the singleton of an earlier test holds that test's application
        api = Launch.start(null);
        // Two columns give two pages. Spot 12 has time_status 0 and fills the notice, 11 has
        // status 1 and shows as the running live, 14 has status 2, and 16 belongs to the second
        // column.
        api.seed("{\"user\":[{\"id\":\"7\",\"token\":\"t7\"}],"
                + "\"spot_sort\":[{\"id\":\"1\",\"name\":\"Video\",\"style\":2},{\"id\":\"2\",\"name\":\"Pictures\",\"style\":1}],\"spot\":["
                + "{\"id\":\"12\",\"title\":\"Soon\",\"style\":\"2\",\"time_status\":0,\"start_time\":\"1893492000\",\"indexpic\":{\"url\":\"a.png\"}},"
                + "{\"id\":\"11\",\"title\":\"News\",\"style\":\"2\",\"time_status\":1,\"harvest_name\":\"City\",\"indexpic\":{\"url\":\"b.png\"}},"
                + "{\"id\":\"14\",\"title\":\"Council\",\"style\":\"2\",\"time_status\":2,\"start_time\":\"1765000000\"},"
                + "{\"id\":\"16\",\"title\":\"Fair\",\"style\":\"1\",\"time_status\":1,\"indexpic\":{\"url\":\"c.png\"}}]}");
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    private FragmentContainerActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", ModSpotStyle8Fragment.class.getName()).putExtra("sign", "spot");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    @Test
    public void listsTheLivesOfEachColumnAndARowOpensThePlayScreen() throws Exception {
        FragmentContainerActivity activity = open();
        ViewGroup tabs = activity.findViewById(R.id.rl_title_view);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The tab strip shows with two columns and holds a single child view.
        assertEquals(1, tabs.getChildCount());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View firstPage = pager.getChildAt(0);
        assertEquals(View.VISIBLE, firstPage.findViewById(R.id.spot8_spot_notice_view).getVisibility());
        // The notice title is padded with fourteen leading spaces and the live title below with
        // four.
        assertEquals("              Soon", ((TextView) firstPage.findViewById(R.id.spot8_notice_item_title)).getText().toString());
        TextView live = firstPage.findViewById(R.id.spot8_living_item_title);
        assertEquals("    News", live.getText().toString());
        // The notice and live rows sit outside the page's list, whose adapter holds just one item,
        // so the empty view stays hidden.
        assertEquals(1, ((RecyclerViewLayout) ((ViewGroup) firstPage).getChildAt(1)).getAdapter().getAdapterItemCount());
        assertEquals(View.GONE, firstPage.findViewById(R.id.list_empty).getVisibility());

        ((View) live.getParent()).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModSpotStyle8LivePlayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("id"));
        assertEquals("spot", opened.getStringExtra("sign"));
    }

    @Test
    public void aSingleColumnShowsNoTabStrip() throws Exception {
        // Dropping the second column leaves one, and with one the tab strip is hidden.
        api.items("spot_sort").remove(1);
        FragmentContainerActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title_view).getVisibility());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void theReminderIsKeptForTheLoggedInUserOnly() throws Exception {
        FragmentContainerActivity activity = open();
        // The reminder button belongs to the notice, so any reminder is kept for spot 12.
        TextView remind = activity.findViewById(R.id.spot8_notice_sort_item_subscribe_action);
        remind.performClick();
        Launch.settle();
        // Without a token the click is refused, the login screen opens and no reminder is stored.
        assertEquals("Please log in to set a reminder", ShadowToast.getTextOfLatestToast());
        assertEquals(CompLoginStyle6Activity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(api.items("spot_remind").isEmpty());

        // Signing in only takes effect for the next click; the screen is not reopened.
        Variable.SETTING_USER_TOKEN = "t7";
        Thread.sleep(1000); // the button takes one click a second
        remind.performClick();
        Launch.settle();
        // The stored reminder links user 7, found from the token t7, to spot 12, and the button
        // text changes to show it.
        JSONObject kept = api.items("spot_remind").get(0);
        assertEquals("7", kept.getString("user_id"));
        assertEquals("12", kept.getString("spot_id"));
        assertEquals("Reminder set", remind.getText().toString());

        Thread.sleep(1000);
        remind.performClick();
        Launch.settle();
        // A second click removes the reminder from the server and puts the button text back.
        assertTrue(api.items("spot_remind").isEmpty());
        assertEquals("Remind me", remind.getText().toString());
    }
}
