/*
 * Starts a backend server seeded with one user and one video tag, sets the global user token, and
 * runs the video upload service against it under Robolectric. Each upload intent carries a video
 * bean pointing at a 5000-byte temp file plus a target URL. Results are read from EventBus, either
 * as the latest sticky EventBean or through a registered subscriber. Teardown stops the server,
 * clears the token and drops sticky events, because all three are process-wide and would leak into
 * the next test.
 */
package com.zenbefen.android.factory.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.factory.bean.VideoEditBean_v4;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.VideoEditConstants;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoEditUploadServiceTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start(null);
        // Tag 701 is named News, so a video sent with column_id 701 is expected to come back with
        // column_name News.
        api.seed("{\"user\":[{\"id\":\"1\",\"token\":\"demo-token\"}],\"videoedit_tag\":[{\"id\":\"701\",\"tag_name\":\"News\"}]}");
        // The token matches the seeded user; it is a static field, so tearDown resets it.
        Variable.SETTING_USER_TOKEN = "demo-token";
    }

    @After
    public void tearDown() {
        api.stop();
        Variable.SETTING_USER_TOKEN = "";
        // Without this, a sticky result from one test would still be returned to the next test's
        // getStickyEvent.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Intent intent(String uuid, String address) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        // The length check on the stored copy relies on this exact size of 5000 bytes.
        Files.write(file.toPath(), new byte[5000]);
        VideoEditBean_v4 video = new VideoEditBean_v4();
        video.setUuid(uuid);
        video.setTitle("Night market");
        video.setColumn_id("701");
        video.setLocalPath(file.getPath());
        return new Intent(RuntimeEnvironment.getApplication(), VideoEditUploadService.class)
                .putExtra(Constants.DATA, video).putExtra("url", ConfigureUtils.getUrl(address));
    }

    private Bundle upload(String address) throws Exception {
        Robolectric.buildService(VideoEditUploadService.class, intent("u1", address)).create().startCommand(0, 1);
        // The result is read only after a fixed ten rounds of Launch.settle, not after a
        // condition.
        for (int i = 0; i < 10; i++) Launch.settle();
        // getStickyEvent returns only the latest sticky EventBean, so each call sees the report of
        // its own upload.
        EventBean event = EventBus.getDefault().getStickyEvent(EventBean.class);
        assertEquals(VideoEditConstants.upload_action, event.action);
        return (Bundle) event.object;
    }

    @Test
    public void postsThePickedFileWithItsFieldsAndReportsSuccessOrFailure() throws Exception {
        Bundle done = upload("videoedit/upload");
        assertEquals(VideoEditConstants.upload_success, done.getString(Constants.Type));
        assertEquals("u1", done.getString(VideoEditConstants.key_uuid));
        JSONObject made = api.items("videoedit").get(0);
        assertEquals("Night market", made.getString("title"));
        assertEquals("News", made.getString("column_name"));
        assertEquals(5000, new File(made.getString("url")).length());

        // An unknown address must produce a failure report; it replaces the success event left by
        // the first upload.
        assertEquals(VideoEditConstants.upload_failed, upload("videoedit/no_such_address").getString(Constants.Type));
    }

    /** The uploads that the service reports done, each marked when the service had already stopped. */
    public static class Done {
        final List<String> heard = new ArrayList<>();
        /**
         * Set by the test once the service has started, so the handler can ask its shadow whether
         * it has stopped itself.
         */
        VideoEditUploadService service;

        @Subscribe
        public void on(EventBean event) {
            Bundle b = (Bundle) event.object;
            if (VideoEditConstants.upload_success.equals(b.getString(Constants.Type))) {
                // A uuid marked " stopped" means stopSelf had already run when that success was
                // reported.
                heard.add(b.getString(VideoEditConstants.key_uuid) + (shadowOf(service).isStoppedBySelf() ? " stopped" : ""));
            }
        }
    }

    @Test
    public void aSecondUploadDoesNotTakeOverTheFirst() throws Exception {
        Done done = new Done();
        EventBus.getDefault().register(done);
        ServiceController<VideoEditUploadService> service = Robolectric.buildService(VideoEditUploadService.class, intent("u1", "videoedit/upload"));
        done.service = service.create().startCommand(0, 1).get();
        // The second start command reaches the same service instance, with startId 2, while the
        // first upload is still running.
        Thread.sleep(300); // the first upload is under way
        service.withIntent(intent("u2", "videoedit/upload")).startCommand(0, 2);
        for (int i = 0; i < 10; i++) Launch.settle();
        EventBus.getDefault().unregister(done);
        // Sorted because the two uploads may finish in either order.
        Collections.sort(done.heard);
        // Neither entry is marked " stopped", so the service did not stop itself before both
        // uploads were reported.
        assertEquals(Arrays.asList("u1", "u2"), done.heard);
        // After both uploads it must still stop itself.
        assertTrue(shadowOf(done.service).isStoppedBySelf());
    }
}
