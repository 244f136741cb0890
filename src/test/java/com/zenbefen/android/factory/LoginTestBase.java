package com.zenbefen.android.factory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.ApiServer;

/** The login tests' server: user 1 (no mobile, token t1), user 2 "reader" (password secret1, mobile 13800000002, token t2). */
abstract class LoginTestBase {
    static final String READER_MOBILE = "13800000002";
    ApiServer api;
    /** The addresses the app asked for, as HttpURLConnection hands them to the cookie handler. */
    final List<String> addresses = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        CookieHandler.setDefault(new CookieManager() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                addresses.add(uri.toString());
                return super.get(uri, headers);
            }
        });
        LoginUtil.getInstance(null).unregister(null); // the singleton of an earlier test holds that test's application
        MemberManager.setUser(RuntimeEnvironment.getApplication(), null); // the settings singleton outlives a test too
        api = Launch.start(null);
        api.seed("{\"user\":[{\"id\":\"1\",\"member_name\":\"demo\",\"token\":\"t1\"},"
                + "{\"id\":\"2\",\"member_name\":\"reader\",\"password\":\"secret1\",\"mobile\":\"" + READER_MOBILE + "\",\"token\":\"t2\"}]}");
    }

    @After
    public void stopServer() {
        api.stop();
        CookieHandler.setDefault(null);
    }

    /** The app asked for the address, and no address held the secret. */
    void assertAskedWithout(String address, String secret) {
        assertTrue(addresses.toString().contains(address));
        assertFalse(addresses.toString().contains(secret));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        Launch.settle();
        return activity;
    }

    /** The screen the last action opened, started. */
    static Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    static void type(Activity a, int id, String text) {
        Launch.type(a.findViewById(id), text);
    }

    static void click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Launch.settle();
    }

    /** The code the server would have sent by SMS. */
    String code(String mobile) {
        return api.find("sms_code", "mobile", mobile).optString("code");
    }

    static void logIn(String id, String token) {
        Variable.SETTING_USER_ID = id;
        Variable.SETTING_USER_TOKEN = token;
    }
}
