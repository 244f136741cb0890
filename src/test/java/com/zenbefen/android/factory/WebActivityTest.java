/*
 * Tests WebActivity against a local ApiServer seeded from a stub file, started per test and
 * stopped in tearDown. open() routes a URL through Go2Util.goTo, takes the intent that call
 * started and builds WebActivity from it. page() finds the fragment hosted in the content view,
 * and back() sends a back key. One test checks the X5 page, its loaded URL and that back steps
 * through web history before finishing. The other checks the plain-page switch and an address that
 * yields no page.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = Launch.start("stubs/backend/seed.json");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private WebActivity open(String url) throws Exception {
        // Empty strings and null fill the other goTo arguments; the activity is built from exactly
        // the intent goTo started, so the routing is covered as well.
        Go2Util.goTo(RuntimeEnvironment.getApplication(), "", url, "", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        Launch.settle();
        return activity;
    }

    private static Fragment page(WebActivity activity) {
        // Returns null when WebActivity added no fragment, as with the bad address below.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void back(WebActivity activity) {
        // Calls onKeyDown directly with a down event only; no up event is sent.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void opensTheServedPageAndBackWalksThePageHistoryFirst() throws Exception {
        String url = api.baseUrl() + "web/page?id=1";
        // Reads the page over HTTP first, so a failure here points at the stub server rather than
        // the activity.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Flood warning"));
        }
        WebActivity activity = open(url);
        assertTrue(page(activity) instanceof X5OutLinkFragment);
        WebView web = findWeb(page(activity).getView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the engine's history: the page, then its link followed
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(api.baseUrl() + "web/page?id=2");
        // With two history entries the first back goes back in the page and leaves the activity
        // open; the second back, as the asserts show, finishes it.
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTestKernelAddressGetsThePlainPageAndABadAddressNone() throws Exception {
        // A TBS_ISX5=1 parameter in the address makes WebActivity host OutLinkFragment rather than
        // X5OutLinkFragment.
        assertTrue(page(open(api.baseUrl() + "web/page?id=1&TBS_ISX5=1")) instanceof OutLinkFragment);

        Bundle extra = new Bundle();
        extra.putString("url", "not a url");
        // Built directly with an "extra" bundle instead of through goTo; for a non-URL string no
        // fragment is added, and back still closes the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("extra", extra);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertNull(page(activity));
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search of the view tree, returning the first WebView found, or null when the
     * subtree has none or v is null, since instanceof is false for null.
     */
    private static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView found = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
