/*
 * Tests the report screen against an ApiServer that Launch.start brings up. The server is seeded
 * with two reasons and a user whose token is set as the current one. Launch.settle is called after
 * every step that talks to the server, so the reason list and the posted report are in place
 * before the assertions run. One test checks that the listed reasons come from the server, that
 * nothing is posted without a chosen reason, and that a valid report is sent and the screen
 * closed. The other overrides the create/report route with an error and checks that the screen
 * stays open.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;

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
public class CompReportStyle1ActivityTest {
    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Two reasons, with ids "1" and "2", plus user 7, whose token is t7.
        api.seed("{\"report_reason\":[{\"id\":\"1\",\"reason\":\"Spam\"},{\"id\":\"2\",\"reason\":\"Fake\"}],"
                + "\"user\":[{\"id\":\"7\",\"token\":\"t7\"}]}");
        // The static token is the one the screen sends, so reports are stored under user 7.
        Variable.SETTING_USER_TOKEN = "t7";
    }

    @After
    public void tearDown() {
        api.stop();
        // The token is static and lives on into the next test, so it is cleared here.
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void listsServerReasonsRefusesNoReasonAndPostsTheReport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompReportStyle1Activity.class)
                .putExtra("sign", "report").putExtra("id", "42").putExtra("content_title", "Flood");
        CompReportStyle1Activity activity = Robolectric.buildActivity(CompReportStyle1Activity.class, intent).setup().get();
        Launch.settle();
        GridView grid = activity.findViewById(R.id.report_reason_nsg);
        // Both seeded reasons are listed once the request for them has settled.
        assertEquals(2, grid.getAdapter().getCount());

        activity.findViewById(R.id.report_btn).performClick();
        Launch.settle();
        // Pressing report without a chosen reason posts nothing.
        assertTrue(api.items("report").isEmpty());

        // Grid position 1 is the second seeded reason, so the stored reason_id is "2".
        grid.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.report_content_et)).setText("made up");
        activity.findViewById(R.id.report_btn).performClick();
        Launch.settle();
        JSONObject report = api.items("report").get(0);
        assertEquals("2", report.getString("reason_id"));
        // content_id comes from the intent's "id" extra, not from content_title.
        assertEquals("42", report.getString("content_id"));
        assertEquals("made up", report.getString("report_content"));
        assertEquals("7", report.getString("user_id"));
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReportTheServerRefusesIsNotShownAsSent() throws Exception {
        // Only this test replaces the create/report handler, with one that answers with an error.
        // Every other route still comes from the seed.
        api.route("create/report", (server, params) -> ApiServer.error("closed", "Reports are closed"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompReportStyle1Activity.class)
                .putExtra("sign", "report").putExtra("id", "42").putExtra("content_title", "Flood");
        CompReportStyle1Activity activity = Robolectric.buildActivity(CompReportStyle1Activity.class, intent).setup().get();
        Launch.settle();
        ((GridView) activity.findViewById(R.id.report_reason_nsg)).getChildAt(0).performClick();
        activity.findViewById(R.id.report_btn).performClick();
        Launch.settle();
        assertEquals("Report failed", ShadowToast.getTextOfLatestToast());
        // A refused report keeps the screen open, so the user can retry.
        assertFalse(activity.isFinishing());
    }
}
