/*
 * Tests ModContributeStyle11MineFragment hosted in FragmentContainerActivity, which is given the
 * fragment's class name in the intent. Login state comes from the static
 * Variable.SETTING_USER_TOKEN, set before open() and reset in tearDown so it does not carry into
 * the next test. The server holds one user with token t7 and contributions from users 7 and 8.
 * With the token the list shows only user 7's entries; without it, the login prompt leads to
 * CompLoginStyle6Activity.
 */
package com.zenbefen.android.factory.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.CompLoginStyle6Activity;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModContributeStyle11MineFragmentTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        LoginUtil.getInstance(null).unregister(null); // the singleton of an earlier test holds that test's application
        api.seed("{\"user\":[{\"id\":\"7\",\"token\":\"t7\"}],\"contribute\":[{\"user_id\":\"7\",\"title\":\"Mine\"},"
                + "{\"user_id\":\"8\",\"title\":\"Theirs\"},{\"user_id\":\"7\",\"title\":\"Also mine\"}]}");
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    private Activity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", ModContributeStyle11MineFragment.class.getName()).putExtra("sign", "contribute");
        Activity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    @Test
    public void listsTheUsersOwnContributions() throws Exception {
        Variable.SETTING_USER_TOKEN = "t7";
        Activity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
        RecyclerView list = activity.findViewById(R.id.list_recycler);
        // Two of the three seeded contributions belong to user 7; the one from user 8 is left out.
        assertEquals(2, ((BaseSimpleRecycleAdapter) list.getAdapter()).getAdapterItemCount());
        // Position 1 is the second of user 7's entries in seed order.
        assertEquals("Also mine", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contribute_title)).getText());
    }

    @Test
    public void notLoggedInAsksForLogin() throws Exception {
        Variable.SETTING_USER_TOKEN = "";
        Activity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        // The login button starts CompLoginStyle6Activity, and the intent is read from the
        // activity's shadow.
        activity.findViewById(R.id.submit_login_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompLoginStyle6Activity.class.getName(), next.getComponent().getClassName());
    }
}
