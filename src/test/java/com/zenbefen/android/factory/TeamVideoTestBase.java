/*
 * Shared fixture for the team video screen tests. Before each test it starts the in-process
 * ApiServer, seeds one user, three tags and two video entries, logs that user in through the
 * Variable globals, installs the device and empties the upload-task and draft tables. Every
 * activity opened through open is remembered and destroyed after the test, before the server
 * stops, and the globals and sticky EventBus events are reset so nothing carries over. Helpers
 * make deterministic video files, cache a location, tap action-bar menus by text and collect the
 * visible texts under a view.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.app.qpd.Launch;
import com.zenbefen.android.factory.bean.SingleUploadTask;
import com.zenbefen.android.factory.bean.VideoDraftBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.ApiServer;

/** The team video screens' server (two columns and two videos), user and device. */
abstract class TeamVideoTestBase {
    /**
     * Added as the "sign" extra to every screen opened through open(Class, Intent); tests also
     * post column events on this channel.
     */
    static final String SIGN = "VideoEdit";
    ApiServer api;
    /**
     * Static, so it outlives a single instance; tearDown empties it after destroying each
     * controller.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpServer() throws Exception {
        api = Launch.start(null);
        api.seed("{\"user\":[{\"id\":\"1\",\"token\":\"demo-token\"}],"
                + "\"videoedit_tag\":[{\"id\":\"701\",\"tag_name\":\"News\"},{\"id\":\"702\",\"tag_name\":\"Sports\"},{\"id\":\"703\",\"tag_name\":\"Culture\"}],"
                + "\"videoedit\":[{\"id\":\"711\",\"content_fromid\":\"711\",\"title\":\"Flood barrier drill\",\"status\":\"2\",\"create_time\":\"2026-12-14 09:30\",\"update_time\":\"1797240600\",\"tag_id\":\"701\"},"
                + "{\"id\":\"712\",\"content_fromid\":\"712\",\"title\":\"Harvest festival opening\",\"comment\":\"Opening day\",\"status\":\"1\",\"create_time\":\"2026-12-15 10:05\",\"update_time\":\"1797329100\",\"tag_id\":\"702\","
                + "\"tag_info\":[{\"tag_id\":\"702\",\"tag_name\":\"Sports\"}]}]}");
        // These match the seeded user row with id 1 and token demo-token.
        Variable.SETTING_USER_TOKEN = "demo-token";
        Variable.SETTING_USER_ID = "1";
        DeviceHost.install();
        // A null where clause clears every row, so stored uploads and restored drafts start empty
        // in each test.
        Util.getFinalDb().deleteByWhere(SingleUploadTask.class, null);
        Util.getFinalDb().deleteByWhere(VideoDraftBean.class, null);
    }

    @After
    public void tearDownServer() {
        // Runs pause, stop and destroy in lifecycle order, so a finished test's screens receive no
        // events a later test posts.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
        api.stop();
        // The chained assignment sets all four globals to the empty string.
        Variable.SETTING_USER_TOKEN = Variable.SETTING_USER_ID = Variable.LAT = Variable.LNG = "";
        Variable.UploadOpen = false;
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * commit writes synchronously, so the latitude, longitude and province are in place before the
     * next save reads them.
     */
    static void location() {
        RuntimeEnvironment.getApplication().getSharedPreferences("location", 0).edit()
                .putString("latitude", "31.2").putString("longitude", "121.5").putString("province", "East").commit();
    }

    static <T extends Activity> T open(Class<T> cls, Intent extras) throws Exception {
        // "sign" is put after the caller's extras, so it replaces any "sign" they carry.
        return open(Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras).putExtra("sign", SIGN)));
    }

    /** Started (and destroyed after the test, so it hears no later test's events). */
    static <T extends Activity> T open(ActivityController<T> controller) throws Exception {
        // setup takes the activity through create, start and resume; settle then lets the work
        // those steps posted finish before the test looks.
        opened.add(controller.setup());
        Launch.settle();
        return controller.get();
    }

    static File video(int bytes) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        byte[] data = new byte[bytes];
        // A fixed seed of 7 gives the same bytes every run, and the file's length equals bytes,
        // which a test compares with the uploaded file.
        new java.util.Random(7).nextBytes(data);
        Files.write(file.toPath(), data);
        return file;
    }

    /** Taps the action bar's menu with that text. */
    static void clickMenu(Activity activity, int titleId, String text) {
        // Searches the title view's parent for views matching the text and clicks the first; no
        // match throws IndexOutOfBoundsException.
        ArrayList<View> menus = new ArrayList<>();
        ((View) activity.findViewById(titleId).getParent()).findViewsWithText(menus, text, View.FIND_VIEWS_WITH_TEXT);
        menus.get(0).performClick();
    }

    /** The texts of the shown views with that id under root. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Pre-order depth-first walk, so the result follows layout child order and skips views
        // that are not shown.
        if (root.getId() == id && root instanceof TextView && root.isShown()) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
