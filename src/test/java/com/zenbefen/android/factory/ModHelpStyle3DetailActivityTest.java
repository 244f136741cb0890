/*
 * Drives the help-question detail screen against a seeded local backend to check what it shows and
 * what it writes back. Each test signs in as the asker or as another member, opens question 5
 * through open(), then reads list rows through row() and text() or clicks controls.
 * Launch.settle() must follow every load or click before the screen or the server is read.
 * tearDown stops the server and blanks the static user token and id, so no test inherits the
 * signed-in user of another.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.ApiServer;

/**
 * The tall 1200dp screen gives the RecyclerView room to lay out the header and several rows at
 * once, so getChildAt reaches rows 1 to 3 without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ModHelpStyle3DetailActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // A fresh server is started for every test and later stopped in tearDown, so seeded and
        // written items never leak between tests.
        api = Launch.start(null);
        // User 7 (Ann) asked question 5 of the account Desk, which has already replied; user 8
        // (Bo) left the single answer 9. The question starts with top_num 1 and stamp_num 0, which
        // the vote-down test checks against.
        api.seed("{\"user\":[{\"id\":\"7\",\"member_name\":\"Ann\",\"token\":\"t7\"},{\"id\":\"8\",\"member_name\":\"Bo\",\"token\":\"t8\"}],"
                + "\"seekhelp\":[{\"id\":\"5\",\"title\":\"Bus 12?\",\"member_id\":\"7\",\"member_name\":\"Ann\",\"account_name\":\"Desk\","
                + "\"top_num\":\"1\",\"stamp_num\":\"0\",\"is_proficient\":\"1\",\"is_reply\":\"1\",\"reply\":\"Take bus 3\",\"reply_user_name\":\"Desk\"}],"
                + "\"seekhelp_comment\":[{\"id\":\"9\",\"cid\":\"5\",\"content\":\"Every hour\",\"member_name\":\"Bo\"}]}");
    }

    @After
    public void tearDown() {
        api.stop();
        // These fields are static, so clearing both keeps a later test that never signs in from
        // running as user 7 or 8.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
    }

    /**
     * Sign and id are the extras the screen reads to fetch question 5; settle() lets the question
     * and its answers arrive before any view is read.
     */
    private ModHelpStyle3DetailActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle3DetailActivity.class)
                .putExtra("sign", "help3").putExtra("id", "5");
        ModHelpStyle3DetailActivity activity = Robolectric.buildActivity(ModHelpStyle3DetailActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    /** Row n of the list under the question: the account's reply first, then the answers. */
    private View row(ModHelpStyle3DetailActivity activity, int n) {
        // The +1 skips the first child of the RecyclerView, so n = 0 is the account's reply and n
        // = 1 is Bo's answer.
        return ((RecyclerViewLayout) activity.findViewById(R.id.help3_detail_rv)).getRecyclerview().getChildAt(n + 1);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theAskerSeesTheAccountsReplyFirstAndAdoptsAnAnswer() throws Exception {
        // Signing in as user 7 makes the viewer the asker, because the seeded question has
        // member_id 7.
        Variable.SETTING_USER_TOKEN = "t7";
        Variable.SETTING_USER_ID = "7";
        ModHelpStyle3DetailActivity activity = open();
        assertEquals("Ann asks Desk for help", text(activity.findViewById(android.R.id.content), R.id.help3_detail_header_name_tv));
        assertEquals("Desk", text(row(activity, 0), R.id.help3_detail_all_name_tv));
        assertEquals("Take bus 3", text(row(activity, 0), R.id.help3_detail_content_tv));
        // Even the asker gets no adopt button on the account's own reply, only on members'
        // answers.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.help3_detail_all_reply_tv).getVisibility());
        assertEquals("Every hour", text(row(activity, 1), R.id.help3_detail_content_tv));
        // Adopting goes to the server, and the toast, the stored flag and the badge are only read
        // after settle() has run the request.
        row(activity, 1).findViewById(R.id.help3_detail_all_reply_tv).performClick();
        Launch.settle();
        assertEquals("Answer adopted", ShadowToast.getTextOfLatestToast());
        // The server's copy of answer 9 must now carry is_reply "1", not just the screen.
        assertEquals("1", api.items("seekhelp_comment").get(0).getString("is_reply"));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.help3_detail_adopt_first_iv).getVisibility());
    }

    @Test
    public void anAnswerShowsInTheDetailAndAVoteDownIsStoredOnce() throws Exception {
        // User 8 wrote the answer but did not ask, so the screen treats Bo as a reader.
        Variable.SETTING_USER_TOKEN = "t8";
        Variable.SETTING_USER_ID = "8";
        ModHelpStyle3DetailActivity activity = open();
        // Only the asker may adopt, so Bo sees no adopt button on his own answer.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.help3_detail_all_reply_tv).getVisibility());
        activity.findViewById(R.id.help3_detail_footer_rl).performClick();
        Intent answering = shadowOf(activity).getNextStartedActivity();
        // The intent the footer started is replayed into a real create screen, keeping the
        // question id it carries.
        ModHelpStyle3CreateCommentActivity create = Robolectric.buildActivity(ModHelpStyle3CreateCommentActivity.class, answering).setup().get();
        ((TextView) create.findViewById(R.id.help3_create_comment_content_et)).setText("Ask the driver ");
        // The trailing space typed above must be trimmed before posting, as the later "Ask the
        // driver" check shows.
        create.onMenuClick(ModHelpStyle3CreateCommentActivity.MENU_SUBMIT, null);
        Launch.settle();
        // A successful post closes the create screen on its own.
        assertTrue(create.isFinishing());
        // A second detail screen is opened so the list is read again from the server: row 2
        // follows the account's reply (0) and Bo's answer (1).
        assertEquals("Ask the driver", text(row(open(), 2), R.id.help3_detail_content_tv));

        TextView down = activity.findViewById(R.id.help3_detail_header_thumbs_down_tv);
        down.performClick();
        Launch.settle();
        assertEquals("Voted down", ShadowToast.getTextOfLatestToast());
        // The count starts at the seeded stamp_num 0, so one vote down shows "1".
        assertEquals("1", down.getText().toString());
        down.performClick();
        Launch.settle();
        // The second click is refused by the screen with its own toast instead of counting twice.
        assertEquals("You have already voted this down", ShadowToast.getTextOfLatestToast());
        // stamp_num stays at 1 after two clicks, and top_num keeps its seeded 1, so a vote down
        // never touches the up count.
        assertEquals("1", api.items("seekhelp").get(0).getString("stamp_num"));
        assertEquals("1", api.items("seekhelp").get(0).getString("top_num"));
    }

    @Test
    public void scrollingToTheEndShowsTheAnswersAfterTheFirstTen() throws Exception {
        // Eleven answers join Bo's, making twelve; ids start at 102 so none collides with the
        // seeded 9.
        for (int i = 2; i <= 12; i++) {
            api.items("seekhelp_comment").add(new JSONObject().put("id", "" + (100 + i)).put("cid", "5").put("content", "Answer " + i));
        }
        ModHelpStyle3DetailActivity activity = open();
        RecyclerView rows = ((RecyclerViewLayout) activity.findViewById(R.id.help3_detail_rv)).getRecyclerview();
        // The first scroll reaches the end of the first ten answers and asks for the next page;
        // after settle() the second scroll brings the newly added last row into view.
        rows.scrollBy(0, 100000);
        Launch.settle();
        rows.scrollBy(0, 100000);
        assertEquals("Answer 12", text(rows.getChildAt(rows.getChildCount() - 1), R.id.help3_detail_content_tv));
    }

    @Test
    public void aFailedAnswerListShowsTheFailureState() throws Exception {
        // The handler for the answers endpoint returns null, so the answer request fails instead
        // of returning rows.
        api.route("seekhelp3/comment", (server, params) -> null);
        ModHelpStyle3DetailActivity activity = open();
        // Loading must be hidden, not left spinning, once the failure view is up.
        assertEquals(View.GONE, activity.findViewById(R.id.list_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_failure).getVisibility());
    }

    @Test
    public void anAnswerWithTwoPicturesShowsTheirCount() throws Exception {
        // Two pictures on Bo's answer must show as the count "2" on its row.
        api.items("seekhelp_comment").get(0).put("pics", new JSONArray("[{\"url\":\"a.jpg\"},{\"url\":\"b.jpg\"}]"));
        assertEquals("2", text(row(open(), 1), R.id.help3_detail_pic_num_tv2));
    }
}
