/*
 * Posts one multipart request through postWithProgress with a text field, a 300000-byte file and a
 * null value. It checks what the server stored and that progress was reported once for each
 * percent from 1 to 100, in order.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.*;

import com.zenbefen.android.app.qpd.Launch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataRequestUtilUploadTest {

    @Test
    public void sendsTextAndFilePartsAndReportsEveryPercent() throws Exception {
        ApiServer api = Launch.start(null);
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = new byte[300000];
        // (byte)(i*31) gives a repeating non-uniform pattern, so dropped or reordered chunks would
        // change the stored bytes.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
        Files.write(file.toPath(), bytes);
        Map<String, Object> params = new HashMap<>();
        // The accented character and the & check that the text part keeps its characters through
        // encoding.
        params.put("note", "caf\u00e9 & more");
        params.put("photo", file);
        params.put("brief", null);
        List<Integer> progress = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        // Both the answer and any error land in answers, so answers.get(0) holds whichever came
        // first.
        DataRequestUtil.getInstance(RuntimeEnvironment.getApplication()).postWithProgress(ConfigureUtils.getUrl("create/upload"),
                answers::add, answers::add, progress::add, params);
        Launch.settle();

        JSONObject item = api.items("upload").get(0);
        assertEquals("caf\u00e9 & more", item.getString("note"));
        assertFalse(item.has("brief"));
        // The stored file matches the sent bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(new File(item.getString("photo")).toPath()));
        // The answer JSON carries the id of the record the server created.
        assertEquals(item.getString("id"), new JSONObject(answers.get(0)).getString("id"));
        assertEquals(100, progress.size());
        for (int i = 0; i < 100; i++) assertEquals(i + 1, (int) progress.get(i));
        api.stop();
    }
}
