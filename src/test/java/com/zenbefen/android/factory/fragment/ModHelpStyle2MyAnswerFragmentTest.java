/*
 * Drives the help2 expert answer fragment against a local API server and checks what it renders,
 * both logged in and logged out. setUp starts the server and seeds it. Each test sets the static
 * login in Variable before show attaches the fragment. tearDown stops the server and clears that
 * login. The fragment's child fragments are its pages, in order: index 0 holds the questions still
 * waiting, and index 1 holds those already answered.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.ModHelpStyle2ExpertReplyActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHelpStyle2MyAnswerFragmentTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // The handle is kept so tearDown can stop the same server that setUp started.
        api = Launch.start(null);
        // User 7 (token t7) owns account 17. Question 1 waits on account 17 with is_reply 0,
        // question 2 carries a comment by user 7, and question 3 was replied on account 17. The
        // counts asserted below follow from these three rows.
        api.seed("{\"user\":[{\"id\":\"7\",\"token\":\"t7\"}],\"seekhelp_account\":[{\"id\":\"17\",\"name\":\"Desk\",\"member_id\":\"7\"}],"
                + "\"seekhelp\":[{\"id\":\"1\",\"title\":\"Waiting\",\"member_id\":\"8\",\"account_id\":\"17\",\"is_reply\":\"0\"},"
                + "{\"id\":\"2\",\"title\":\"Answered\",\"member_id\":\"8\"},"
                + "{\"id\":\"3\",\"title\":\"Replied\",\"member_id\":\"8\",\"account_id\":\"17\",\"is_reply\":\"1\",\"reply\":\"Yes\"}],"
                + "\"seekhelp_comment\":[{\"id\":\"9\",\"cid\":\"2\",\"member_id\":\"7\",\"content\":\"Try this\"}]}");
    }

    @After
    public void tearDown() {
        api.stop();
        // Both fields are static and outlive a test, so they are reset here. Otherwise a logged-in
        // state would carry into the next test.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
    }

    /**
     * Builds the arguments (sign help2 plus one extra pair) and adds the fragment to a fresh
     * activity with commitNow, so its view exists when the call returns. Launch.settle then lets
     * the pending requests finish before the view is read.
     */
    private View show(Fragment fragment, String key, String value) throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("sign", "help2");
        arguments.putString(key, value);
        fragment.setArguments(arguments);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Launch.settle();
        return fragment.getView();
    }

    /** The list of a page: the fragment's content holds the login prompt, then the list. */
    private static RecyclerViewLayout list(Fragment page) {
        // The casts follow the page layout: child 1 of the page root, then child 1 of that. A
        // change to the layout breaks this path with a cast error or a null.
        return (RecyclerViewLayout) ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(1)).getChildAt(1);
    }

    @Test
    public void theExpertSeesWaitingAndAnsweredQuestionsAndTheAccountsPage() throws Exception {
        Variable.SETTING_USER_TOKEN = "t7";
        Variable.SETTING_USER_ID = "7";
        ModHelpStyle2MyAnswerFragment fragment = new ModHelpStyle2MyAnswerFragment();
        View view = show(fragment, "x", "");
        // The count in the expected header is 1. Only question 1 is both on account 17 and
        // unreplied; question 3 has is_reply 1.
        assertEquals("还有1个问题在等你回答",
                ((TextView) view.findViewById(R.id.help2_my_answer_expert_question_num_tv)).getText().toString());
        List<Fragment> pages = fragment.getChildFragmentManager().getFragments();
        assertEquals(1, list(pages.get(0)).getAdapter().getAdapterItemCount());
        // The answered page starts empty and is filled only when its tab is clicked.
        assertEquals(0, list(pages.get(1)).getAdapter().getAdapterItemCount());
        // After the click and settle, the answered page holds question 2, the one user 7 commented
        // on.
        view.findViewById(R.id.help2_my_answer_already_answer_tv).performClick();
        Launch.settle();
        assertEquals(1, list(pages.get(1)).getAdapter().getAdapterItemCount());

        view.findViewById(R.id.help2_my_answer_expert_header_rl).performClick();
        // The header click starts an activity. Robolectric records that start on the application
        // shadow, and the intent is read back from there.
        Intent expert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModHelpStyle2ExpertReplyActivity.class.getName(), expert.getComponent().getClassName());
        // The recorded intent is passed to a real build of the reply activity, so the extras the
        // fragment put in reach it.
        ModHelpStyle2ExpertReplyActivity account = Robolectric.buildActivity(ModHelpStyle2ExpertReplyActivity.class, expert).setup().get();
        Launch.settle();
        assertEquals("Desk", ((TextView) account.findViewById(R.id.help2_my_answer_expert_name_tv)).getText().toString());
        // On the account page, the block that holds the waiting count is hidden.
        assertEquals(View.GONE, ((View) account.findViewById(R.id.help2_my_answer_wait_answer_tv).getParent()).getVisibility());
        assertEquals(1, list(account.getSupportFragmentManager().getFragments().get(0)).getAdapter().getAdapterItemCount());
    }

    @Test
    public void withoutLoginTheListsAskForIt() throws Exception {
        // An empty token is the logged-out state for the fragment.
        Variable.SETTING_USER_TOKEN = "";
        ModHelpStyle2MyAnswerFragment fragment = new ModHelpStyle2MyAnswerFragment();
        View view = show(fragment, "x", "");
        // Logged out, the expert header is hidden, the waiting list is hidden, and the login
        // button is shown instead.
        assertEquals(View.GONE, view.findViewById(R.id.help2_my_answer_expert_header_rl).getVisibility());
        assertEquals(View.GONE, list(fragment.getChildFragmentManager().getFragments().get(0)).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.submit_login_btn).getVisibility());
    }
}
