/*
 * Sends GETs through the DataRequestUtil singleton and records each callback as text starting with
 * "ok " or "error ". It checks that an unknown path and a stopped server reach the error listener.
 * It also checks how ValidateHelper treats an error answer and an empty list.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenbefen.android.app.qpd.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataRequestUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The list stays empty if neither listener has fired by the end of settle.
     */
    private List<String> fetch(String url) throws Exception {
        List<String> got = new ArrayList<>();
        DataRequestUtil.getInstance(context).request(url, r -> got.add("ok " + r), e -> got.add("error " + e));
        Launch.settle();
        return got;
    }

    @Test
    public void unknownAddressAndStoppedServerReachTheErrorListener() throws Exception {
        ApiServer api = Launch.start(null);
        // The server answers an unknown path with 404, which reaches the error listener as "HTTP
        // 404".
        assertEquals("error HTTP 404", fetch(ConfigureUtils.getUrl("nothing/here")).get(0));
        api.stop();
        // With the server stopped, only the prefix is checked, since the message comes from the
        // failed connection.
        assertTrue(fetch(ConfigureUtils.getUrl("list/report_reason")).get(0).startsWith("error "));
    }

    @Test
    public void errorAnswersAndEmptyListsAreRejected() throws Exception {
        ApiServer api = Launch.start(null);
        // substring(3) drops the three characters of "ok ", leaving the raw answer body.
        String answer = fetch(ConfigureUtils.getUrl("detail/report") + "&id=9").get(0).substring(3);
        // isHogeValidData rejects the error answer and toasts its message, "no such item".
        assertFalse(ValidateHelper.isHogeValidData(context, answer, true));
        assertEquals("no such item", ShadowToast.getTextOfLatestToast());
        String empty = fetch(ConfigureUtils.getUrl("list/report")).get(0).substring(3);
        // An empty list passes isHogeValidData but fails isValidData, both with false as the flag.
        assertTrue(ValidateHelper.isHogeValidData(context, empty, false));
        assertFalse(ValidateHelper.isValidData(context, empty, false));
        api.stop();
    }
}
