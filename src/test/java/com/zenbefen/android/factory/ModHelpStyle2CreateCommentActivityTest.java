package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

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
public class ModHelpStyle2CreateCommentActivityTest {
    private ApiServer api;
    private ModHelpStyle2CreateCommentActivity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        api.seed("{\"user\":[{\"id\":\"7\",\"member_name\":\"Ann\",\"token\":\"t7\"}],"
                + "\"seekhelp\":[{\"id\":\"5\",\"title\":\"Bus 12?\",\"member_id\":\"9\",\"comment_num\":\"0\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle2CreateCommentActivity.class)
                .putExtra("sign", "help2").putExtra("id", "5");
        activity = Robolectric.buildActivity(ModHelpStyle2CreateCommentActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    private void submit(String content) throws Exception {
        ((EditText) activity.findViewById(R.id.help2_create_comment_content_et)).setText(content);
        activity.onMenuClick(ModHelpStyle2CreateCommentActivity.MENU_SUBMIT, null);
        Launch.settle();
    }

    @Test
    public void answersTheQuestion() throws Exception {
        Variable.SETTING_USER_TOKEN = "t7";
        submit("  Every 30 minutes ");
        JSONObject answer = api.items("seekhelp_comment").get(0);
        assertEquals("5", answer.getString("cid"));
        assertEquals("Every 30 minutes", answer.getString("content"));
        assertEquals("Ann", answer.getString("member_name"));
        assertEquals("1", api.items("seekhelp").get(0).getString("comment_num"));
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesNoContentAndShowsTheServersRefusalThenPostsAgain() throws Exception {
        submit("");
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        submit("Every 30 minutes");
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Variable.SETTING_USER_TOKEN = "t7";
        submit("Every 30 minutes");
        assertEquals(1, api.items("seekhelp_comment").size());
        assertTrue(activity.isFinishing());
    }
}
