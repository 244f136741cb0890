/*
 * Covers the compose screen for a new help question: attaching a video and a photo through the
 * camera, mentioning one expert, validation messages, and what the stub backend stores on submit.
 * Setup seeds one user and logs in as them. It also grants camera and audio permissions and writes
 * a location into the "location" preferences before the activity is built. Bimp's picture list and
 * Variable's token and coordinates are static, so they are reset both before and after each test
 * to keep state from leaking between tests.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.images.Bimp;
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

import java.io.File;
import java.nio.file.Files;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModHelpStyle2EditActivityTest {
    private ApiServer api;
    private ModHelpStyle2EditActivity activity;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        api.seed("{\"user\":[{\"id\":\"7\",\"member_name\":\"Ann\",\"token\":\"t7\"}]}");
        Variable.SETTING_USER_TOKEN = "t7";
        Bimp.clearContainer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Stored before the activity is created. The submit test later expects this latitude,
        // 31.2, in the question's baidu_latitude field.
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
                .putString("latitude", "31.2").putString("longitude", "121.5").putString("address", "Main St").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModHelpStyle2EditActivity.class).putExtra("sign", "help2");
        activity = Robolectric.buildActivity(ModHelpStyle2EditActivity.class, intent).setup().get();
        Launch.settle();
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
        Variable.LAT = Variable.LNG = "";
        Bimp.clearContainer();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void submit() throws Exception {
        activity.onMenuClick(ModHelpStyle2EditActivity.MENU_SUBMIT, null);
        Launch.settle();
    }

    /** Hands the camera's answer to the screen that started it. */
    private void camera(Intent result) {
        // The camera launch must be the next unread started activity, so each camera() call must
        // directly follow the clicks that opened it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
    }

    @Test
    public void postsTextAPhotoAVideoAndTheLocation() throws Exception {
        // The video icon and then the select-video option start the recorder. Its answer is a file
        // Uri to a three-byte temp file, whose size is checked again after submit.
        click(R.id.help2_public_question_video_iv);
        click(R.id.help2_public_question_select_video_ll);
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        camera(new Intent().setData(Uri.fromFile(video)));
        click(R.id.help2_public_question_camera_iv);
        click(R.id.help2_public_question_select_pic_ll);
        // The photo comes back as an 8 by 8 bitmap in the "data" extra and becomes the single
        // entry in Bimp.drr.
        camera(new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(1, Bimp.drr.size());
        type(R.id.help2_public_question_title_et, "Lost keys");
        type(R.id.help2_public_question_content_et, "Near the station");
        submit();

        JSONObject question = api.items("seekhelp").get(0);
        assertEquals("Lost keys", question.getString("title"));
        assertEquals("Ann", question.getString("member_name"));
        assertEquals("31.2", question.getString("baidu_latitude"));
        // The stored m3u8 path must name a file of three bytes, matching the bytes written above.
        assertEquals(3, new File(question.getString("m3u8")).length());
        assertTrue(new File(question.getJSONArray("pics").getJSONObject(0).getString("url")).length() > 0);
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesNoTitleNoContentASecondMentionAndATenthPicture() throws Exception {
        // Validation runs title first, then content, and neither refused submit creates a seekhelp
        // row.
        submit();
        assertEquals("Please enter a title", ShadowToast.getTextOfLatestToast());
        type(R.id.help2_public_question_title_et, "Lost keys");
        submit();
        assertEquals("Please write something", ShadowToast.getTextOfLatestToast());
        assertTrue(api.items("seekhelp").isEmpty());

        ((EditText) activity.findViewById(R.id.help2_public_question_content_et)).getText().append("Ask @");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("ExpertStr", "Li").putExtra("Id", "13").putExtra("SortId", "3"));
        assertEquals("Ask @Li ", ((EditText) activity.findViewById(R.id.help2_public_question_content_et)).getText().toString());
        // With one mention already present, the at button refuses a second one.
        click(R.id.help2_public_question_at_iv);
        assertEquals("Only one expert can be mentioned", ShadowToast.getTextOfLatestToast());

        // Nine picture paths are added directly to the shared list.
        for (int i = 0; i < 9; i++) {
            Bimp.drr.add(File.createTempFile("pic", ".jpg").getPath());
        }
        click(R.id.help2_public_question_video_iv);
        click(R.id.help2_public_question_camera_iv);
        GridView grid = activity.findViewById(R.id.gridview);
        // The grid shows exactly nine cells, with no extra cell for adding a tenth picture.
        // Tapping the last cell, index 8, starts no activity.
        assertEquals(9, grid.getAdapter().getCount());
        grid.getAdapter().getView(8, null, grid).findViewById(R.id.help2_public_question_pic_iv).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit();
        JSONObject question = api.items("seekhelp").get(0);
        // The mentioned expert's id 13 is sent as account_id, and all nine pictures are posted.
        assertEquals("13", question.getString("account_id"));
        assertEquals(9, question.getJSONArray("pics").length());
    }
}
