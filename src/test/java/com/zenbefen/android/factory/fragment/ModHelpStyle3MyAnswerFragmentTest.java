/*
 * Drives the help3 expert answer fragment for account 17 against a seeded server, with the user
 * logged in for every test. It checks the title on the first row of the waiting and answered
 * pages, both in the fragment and on the account's reply activity it opens. The two screens split
 * the same seed differently. The fragment lists the waiting question under the account's name and,
 * as answered, the question user 7 commented on. The account page lists its waiting and replied
 * questions.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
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
import com.zenbefen.android.factory.ModHelpStyle3ExpertReplyActivity;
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
public class ModHelpStyle3MyAnswerFragmentTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Compared with the help2 seed, question 1 also has account_name Desk and question 2 has
        // account_id 0. Question 3 is the only one replied on account 17.
        api.seed("{\"user\":[{\"id\":\"7\",\"token\":\"t7\"}],\"seekhelp_account\":[{\"id\":\"17\",\"name\":\"Desk\",\"member_id\":\"7\"}],"
                + "\"seekhelp\":[{\"id\":\"1\",\"title\":\"Waiting\",\"member_id\":\"8\",\"account_id\":\"17\",\"account_name\":\"Desk\",\"is_reply\":\"0\"},"
                + "{\"id\":\"2\",\"title\":\"Answered\",\"member_id\":\"8\",\"account_id\":\"0\",\"is_reply\":\"0\"},"
                + "{\"id\":\"3\",\"title\":\"Replied\",\"member_id\":\"8\",\"account_id\":\"17\",\"is_reply\":\"1\",\"reply\":\"Yes\"}],"
                + "\"seekhelp_comment\":[{\"id\":\"9\",\"cid\":\"2\",\"member_id\":\"7\",\"content\":\"Try this\"}]}");
        // The login is set here rather than per test, so every test runs logged in as user 7.
        Variable.SETTING_USER_TOKEN = "t7";
        Variable.SETTING_USER_ID = "7";
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = "";
    }

    private View show(Fragment fragment) throws Exception {
        Bundle arguments = new Bundle();
        arguments.putString("sign", "help3");
        // The account id is passed as an argument, not looked up from the user.
        arguments.putString("seekhelp_account_id", "17");
        fragment.setArguments(arguments);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Launch.settle();
        return fragment.getView();
    }

    /** A page's first row's title, after its row count: the page's content holds the login prompt, then the list. */
    private static String first(Fragment page, int rows, int title) {
        // Same path as for help2: child 1 of the page root, then child 1 of that is the list.
        RecyclerViewLayout list = (RecyclerViewLayout) ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(1)).getChildAt(1);
        // The row count is checked before row 0 is read, so an empty page fails on the count
        // rather than on a null row.
        assertEquals(rows, list.getAdapter().getAdapterItemCount());
        return ((TextView) list.getRecyclerview().getChildAt(0).findViewById(title)).getText().toString();
    }

    @Test
    public void theExpertsWaitingAndAnsweredQuestionsAndTheAccountsPage() throws Exception {
        ModHelpStyle3MyAnswerFragment fragment = new ModHelpStyle3MyAnswerFragment();
        View view = show(fragment);
        assertEquals("还有1个问题在等你回答", ((TextView) view.findViewById(R.id.help3_my_answer_expert_question_num_tv)).getText().toString());
        // The answered tab is clicked and settled first, so both pages are filled before pages is
        // read.
        view.findViewById(R.id.help3_my_answer_already_answer_tv).performClick();
        Launch.settle();
        List<Fragment> pages = fragment.getChildFragmentManager().getFragments();
        // Here the waiting title carries an @ prefix and question 1's account_name, "Desk".
        assertEquals("@Desk Waiting", first(pages.get(0), 1, R.id.help3_wait_answer_title_tv));
        // The fragment's answered page shows question 2, the one user 7 commented on.
        assertEquals("Answered", first(pages.get(1), 1, R.id.help3_already_answer_title_tv));

        view.findViewById(R.id.help3_my_answer_expert_header_rl).performClick();
        Intent expert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModHelpStyle3ExpertReplyActivity.class.getName(), expert.getComponent().getClassName());
        ModHelpStyle3ExpertReplyActivity account = Robolectric.buildActivity(ModHelpStyle3ExpertReplyActivity.class, expert).setup().get();
        Launch.settle();
        // The reply activity is read through the help2_ view ids.
        assertEquals("Desk", ((TextView) account.findViewById(R.id.help2_my_answer_expert_name_tv)).getText().toString());
        account.findViewById(R.id.help2_my_answer_already_answer_tv).performClick();
        Launch.settle();
        pages = account.getSupportFragmentManager().getFragments();
        // On the account page the waiting title has no prefix, and the answered page holds
        // question 3, the one replied on account 17.
        assertEquals("Waiting", first(pages.get(0), 1, R.id.help3_wait_answer_title_tv));
        assertEquals("Replied", first(pages.get(1), 1, R.id.help3_already_answer_title_tv));
    }
}
