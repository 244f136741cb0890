/*
 * Tests the screen that posts a new help question, covering the expert mention, a camera picture,
 * the refusal without an expert and posting for a harvest. Extras passed to open() pick how the
 * screen starts, and submit() types the title, presses the menu submit and waits for the server.
 * Each test then reads the stored question straight from the server. Signing in as user 7 and the
 * camera permission are set for every test; tearDown stops the server, blanks the token and
 * empties the Bimp picture container, which would otherwise carry pictures into the next test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.fragment.ModHelpStyle3DynamicHotFragment;
import com.zenbefen.android.factory.images.Bimp;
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
public class ModHelpStyle3EditActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Account 17 named Desk is the only expert that can be mentioned; user 7 (Ann) is the
        // poster.
        api.seed("{\"user\":[{\"id\":\"7\",\"member_name\":\"Ann\",\"token\":\"t7\"}],"
                + "\"seekhelp_account\":[{\"id\":\"17\",\"name\":\"Desk\",\"member_id\":\"9\"}]}");
        Variable.SETTING_USER_TOKEN = "t7";
        // Granting the camera permission lets the picture click start the capture activity instead
        // of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
        Bimp.clearContainer();
    }

    /**
     * The extra given by key and value decides whether the screen starts plain, with a mentioned
     * expert or for a harvest.
     */
    private ModHelpStyle3EditActivity open(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle3EditActivity.class)
                .putExtra("sign", "help3").putExtra(key, value);
        return Robolectric.buildActivity(ModHelpStyle3EditActivity.class, intent).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The title is typed last, just before submitting, and settle() lets the post reach the server
     * before anything is checked.
     */
    private static void submit(ModHelpStyle3EditActivity activity, String title) throws Exception {
        field(activity, R.id.help3_public_question_title_et).setText(title);
        activity.onMenuClick(ModHelpStyle3EditActivity.MENU_SUBMIT, null);
        Launch.settle();
    }

    @Test
    public void asksTheChosenExpertWithAPictureAndTheListShowsIt() throws Exception {
        // A question list is hosted in a plain activity before posting, so the test can see
        // whether a new question reaches a list that is already open.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putString("sign", "help3");
        ModHelpStyle3DynamicHotFragment list = new ModHelpStyle3DynamicHotFragment();
        list.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        // The extra "x" means nothing to the screen, so it opens with no expert and an empty
        // content field.
        ModHelpStyle3EditActivity activity = open("x", "");
        // Typing "@" alone is what starts the expert search screen.
        field(activity, R.id.help3_public_question_content_et).getText().append("@");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModHelpStyle3SearchActivity.class.getName(), search.getComponent().getClassName());
        // Handing back Desk and id 17 as the search result must turn the content into "@Desk "
        // ahead of the question text.
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("ExpertStr", "Desk").putExtra("Id", "17"));
        field(activity, R.id.help3_public_question_content_et).getText().append("Where is bus 12?");
        activity.findViewById(R.id.help3_public_question_select_pic_ll).performClick();
        // The camera result carries an 8 by 8 bitmap under "data", and it becomes the question's
        // single picture.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        submit(activity, "Bus 12");

        JSONObject question = api.items("seekhelp").get(0);
        assertEquals("@Desk Where is bus 12?", question.getString("content"));
        // The chosen expert's id is stored as forum_id and its name as account_name, while
        // member_name comes from the token t7.
        assertEquals("17", question.getString("forum_id"));
        assertEquals("Desk", question.getString("account_name"));
        assertEquals("Ann", question.getString("member_name"));
        assertEquals(1, question.getJSONArray("pics").length());
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The hosted list is refreshed only after settle() runs what the post set off; its second
        // child holds the rows, and the new question must be the first.
        Launch.settle();
        RecyclerViewLayout rows = (RecyclerViewLayout) ((ViewGroup) list.getView()).getChildAt(1);
        assertEquals("Bus 12", ((TextView) rows.getRecyclerview().getChildAt(0).findViewById(R.id.help3_dynamic_hot_title_tv)).getText().toString());
    }

    @Test
    public void refusesWithoutAnExpertOnceTheMentionIsCutAndPostsForAHarvestInstead() throws Exception {
        // Passing ExpertStr at launch fills the content with the mention "@Desk ".
        ModHelpStyle3EditActivity activity = open("ExpertStr", "Desk");
        EditText content = field(activity, R.id.help3_public_question_content_et);
        assertEquals("@Desk ", content.getText().toString());
        // Deleting one letter inside the mention removes the whole mention, leaving the field
        // empty.
        content.getText().delete(2, 3);
        assertEquals("", content.getText().toString());
        content.setText("Where is bus 12?");
        // Without an expert the post is refused with a toast, and nothing is stored.
        submit(activity, "Bus 12");
        assertEquals("请选择专家", ShadowToast.getTextOfLatestToast());
        assertTrue(api.items("seekhelp").isEmpty());

        // A harvestId lets the same screen post without an expert: forum_id is stored as "0" and
        // the harvest id as fuse_id.
        activity = open("harvestId", "55");
        field(activity, R.id.help3_public_question_content_et).setText("Where is bus 12?");
        submit(activity, "Bus 12");
        JSONObject question = api.items("seekhelp").get(0);
        assertEquals("0", question.getString("forum_id"));
        assertEquals("55", question.getString("fuse_id"));
    }
}
