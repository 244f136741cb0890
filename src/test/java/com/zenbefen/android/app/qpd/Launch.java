/*
 * Drives the app's screens in Robolectric from system properties and prints what they show. launch
 * sets up the server, the user and the start intent, then works through the actions in order. act
 * performs one action; settle and runServices let background requests and started services finish.
 * A newly started screen is either answered (pickers) or built on top, and leave and back move the
 * screen underneath through its lifecycle. Opened screens and their requests sit on two stacks
 * that always grow and shrink together.
 */
package com.zenbefen.android.app.qpd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.DeviceHost;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import backend.ApiServer;
import io.flutter.embedding.android.FlutterActivity;

/**
 * The program's start (not a test; surefire's default includes skip it):
 * mvn -q test -Dtest=Launch [-Dscreen=NAME] [-Dextras="key=value;key2=int:5;key3=bool:true;extra.key4=value;..."]
 * [-Dactions="click:ID;longclick:ID;scroll:ID;type:ID=text;ime:ID;back;platform:METHOD=argument;..."]
 * [-Dseed=FILE] [-Dtoken=TOKEN] [-Dmedia="path=durationMs;..."] [-Dpick=FILE]. It starts the API server replacement (seeded from stubs/backend/seed.json unless -Dseed names
 * another file), points the app at it, acts as the user with that token, if given, starts the screen (MainActivity when none is named), prints what it
 * shows, then does each action (ID@N: the N-th view with that id; "surface": the host recreates the screen's
 * surfaces; "ime": the keyboard's action key on a field; "back": the back key; "platform": the Flutter side's platform call), following any screen it opens and going back to its opener,
 * with its result, when it finishes (a system picker is answered with the -Dpick file, or cancelled), and
 * prints the screen again and, at the end, what the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Packages searched, in this order, when a screen is named without a package.
     */
    private static final String[] PACKAGES = {"com.zenbefen.android.app.qpd.", "com.zenbefen.android.factory."};

    @Test
    public void launch() throws Exception {
        ApiServer api = start(System.getProperty("seed", "stubs/backend/seed.json"));
        // The token is set before the lookup so screens see it from their first request; an
        // unknown or empty token leaves the user id empty.
        Variable.SETTING_USER_TOKEN = System.getProperty("token", "");
        JSONObject user = api.find("user", "token", Variable.SETTING_USER_TOKEN);
        Variable.SETTING_USER_ID = user == null ? "" : user.optString("id");
        String screen = System.getProperty("screen", "");
        Class<? extends Activity> cls = find(screen.isEmpty() ? "MainActivity" : screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Bundle extras = new Bundle();
        Bundle extra = new Bundle();
        // Each pair splits at its first '=', and a pair without a key is skipped. For example,
        // "id=int:5;extra.mode=${base}/x" puts int 5 under "id", and puts the server's address
        // plus "/x" under "mode" in a Bundle stored as "extra".
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).replace("${base}", api.baseUrl());
            Bundle into = key.startsWith("extra.") ? extra : extras;
            key = key.startsWith("extra.") ? key.substring(6) : key;
            if (value.startsWith("int:")) into.putInt(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("bool:")) into.putBoolean(key, Boolean.parseBoolean(value.substring(5)));
            else into.putString(key, value);
        }
        if (!extra.isEmpty()) extras.putBundle("extra", extra);
        intent.putExtras(extras);
        // Each "path=durationMs" pair is registered with the metadata retriever before
        // DeviceHost.install, and with the media player after it. DeviceHost.addMedia only hears
        // of paths that exist as files. A duration that is not a whole number throws at the media
        // player step.
        for (String media : System.getProperty("media", "").split(";")) {
            int eq = media.indexOf('=');
            if (eq > 0) ShadowMediaMetadataRetriever.addMetadata(media.substring(0, eq).trim(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, media.substring(eq + 1).trim());
        }
        DeviceHost.install();
        for (String media : System.getProperty("media", "").split(";")) {
            int eq = media.indexOf('=');
            String path = eq > 0 ? media.substring(0, eq).trim() : "";
            if (eq > 0) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(media.substring(eq + 1).trim()), 0));
            if (eq > 0 && new File(path).exists()) DeviceHost.addMedia(path, Long.parseLong(media.substring(eq + 1).trim()), 0, 0);
        }
        // setup runs create, start, post-create, resume and visible, so the screen is resumed
        // before its surfaces are created.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        Activity a = c.get();
        surfaces(a.getWindow().getDecorView(), true);
        settle();
        runServices();
        System.out.println("STARTED " + cls.getName());
        print(a);
        Deque<ActivityController<? extends Activity>> openers = new ArrayDeque<>();
        Deque<IntentForResult> requests = new ArrayDeque<>();
        for (String action : System.getProperty("actions", "").split(";")) {
            if (action.trim().isEmpty()) continue;
            // Reached only when the screen finished with no opener left, because the loop below
            // has already returned from finishing screens that had one.
            if (a.isFinishing()) break;
            System.out.println("ACTION " + action.trim());
            act(a, action.trim());
            settle();
            runServices();
            // One start is taken per action. startActivity also goes through
            // startActivityForResult with request code -1, so plain starts show up here too.
            IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            // A pick never opens a screen. The current screen is stopped and restarted with
            // RESULT_OK and the -Dpick file's URI, or with RESULT_CANCELED and no data.
            if (next != null && Intent.ACTION_PICK.equals(next.intent.getAction())) {
                String pick = System.getProperty("pick");
                System.out.println(pick == null ? "PICK CANCELED" : "PICKED " + pick);
                leave(c);
                back(c, next, pick == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                        pick == null ? null : new Intent().setData(Uri.fromFile(new File(pick))));
            } else if (next != null && next.intent.getComponent() != null) {
                Class<? extends Activity> opened;
                try {
                    opened = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    // A component that is not on the class path is reported, and the current
                    // screen stays in front.
                    System.out.println("NOT IN THE PROGRAM " + next.intent.getComponent().getClassName());
                    print(a);
                    continue;
                }
                leave(c);
                openers.push(c);
                requests.push(next);
                // The new screen gets the exact intent it was started with, so it reads the
                // opener's extras.
                c = Robolectric.buildActivity(opened, next.intent).setup();
                a = c.get();
                surfaces(a.getWindow().getDecorView(), true);
                settle();
                System.out.println("OPENED " + a.getClass().getName());
            }
            print(a);
            // Finishing screens are closed one by one. Each hands its result code and data to the
            // opener that started it, so several closes in one action return several levels.
            while (a.isFinishing() && !openers.isEmpty()) {
                ActivityController<? extends Activity> done = c.pause();
                c = openers.pop();
                back(c, requests.pop(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                done.stop().destroy();
                a = c.get();
                System.out.println("BACK " + a.getClass().getName());
                print(a);
            }
        }
        // Each collection is printed with its item count and, when it is not empty, its last item.
        for (String collection : api.collections()) {
            List<JSONObject> items = api.items(collection);
            System.out.println("SERVER " + collection + ": " + items.size() + " item(s)"
                    + (items.isEmpty() ? "" : ", last " + items.get(items.size() - 1)));
        }
        api.stop();
    }

    /** Starts the API server replacement on a free loopback port and points the app's base address at it. */
    public static ApiServer start(String seedFile) throws Exception {
        // commit writes synchronously, unlike apply, so the address is stored before any screen
        // reads it.
        ApiServer api = ApiServer.start(0, seedFile);
        RuntimeEnvironment.getApplication().getSharedPreferences(ConfigureUtils.PREFS, 0).edit()
                .putString(ConfigureUtils.BASE_URL_SETTING, api.baseUrl()).commit();
        return api;
    }

    /** What the host does when another screen comes over c's: c's pauses and stops, its surfaces go. */
    private static void leave(ActivityController<? extends Activity> c) {
        // Pause comes before the surfaces are removed and stop comes after, matching the order in
        // which a host hides a screen.
        c.pause();
        surfaces(c.get().getWindow().getDecorView(), false);
        c.stop();
    }

    /** What the host does when the screen over c's closes: c's comes back, gets the result if it asked for one, and resumes. */
    private static void back(ActivityController<? extends Activity> c, IntentForResult request, int code, Intent data) throws Exception {
        // restart runs onRestart and onStart. The result arrives between start and resume, as on a
        // device, and surfaces come back only once the screen has resumed.
        c.restart();
        // A request code of -1 marks a plain start, which gets no result.
        if (request.requestCode >= 0) shadowOf(c.get()).receiveResult(request.intent, code, data);
        c.resume();
        surfaces(c.get().getWindow().getDecorView(), true);
        settle();
    }

    /**
     * Services are kept by class name across actions, so a later start reaches the same instance.
     */
    private final Map<String, Service> services = new HashMap<>();

    /** What the host does with the services the screen started: creates each once and hands it its commands. */
    private void runServices() throws Exception {
        Intent started;
        // Drains every queued start, including starts made from a service's own onStartCommand. A
        // service is created once, and each start calls onStartCommand with flags 0 and start id
        // 1.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create().get());
            }
            services.get(name).onStartCommand(started, 0, 1);
            settle();
        }
    }

    /** Lets background requests finish and their answers reach the main thread (half a second, longer while requests run). */
    public static void settle() throws Exception {
        // DataRequestUtil's private static POOL is read by reflection to see whether requests are
        // still running.
        Field field = DataRequestUtil.class.getDeclaredField("POOL");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        // Runs at least 20 steps (500 ms) and at most 400 (10 s). Each step moves the main
        // looper's clock 25 ms and sleeps 25 ms of real time so pool threads progress. After 20
        // steps it stops once no request is active.
        for (int i = 0; i < 400 && (i < 20 || requests.getActiveCount() > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // Runs whatever is already due on the main looper after the last step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void act(Activity a, String action) {
        if (action.equals("back")) {
            a.onBackPressed();
            return;
        }
        if (action.equals("surface")) {
            surfaces(a.getWindow().getDecorView(), false);
            surfaces(a.getWindow().getDecorView(), true);
            return;
        }
        // The verb is the text before the first ':'. "type:ID=text" splits the target at its first
        // '=', so the typed text may itself contain '='.
        String verb = action.substring(0, action.indexOf(':'));
        String target = action.substring(action.indexOf(':') + 1);
        String text = null;
        if (verb.equals("type")) {
            text = target.substring(target.indexOf('=') + 1);
            target = target.substring(0, target.indexOf('='));
        }
        if (verb.equals("platform")) {
            int eq = target.indexOf('=');
            // The current screen must be a FlutterActivity. The argument, if any, is passed as a
            // string, and the answer is printed in quotes.
            Object answer = ((FlutterActivity) a).getFlutterEngine().getPlatformChannel()
                    .handleMethodCall(eq < 0 ? target : target.substring(0, eq), eq < 0 ? null : target.substring(eq + 1));
            System.out.println("ANSWER " + (answer == null ? "null" : "\"" + answer + "\""));
            return;
        }
        // N counts from 0, so "send@1" is the second view with id send. Names with "android:" are
        // looked up among the platform's ids, and other names among the app's ids.
        int nth = target.contains("@") ? Integer.parseInt(target.substring(target.indexOf('@') + 1)) : 0;
        String name = target.contains("@") ? target.substring(0, target.indexOf('@')) : target;
        int id = name.startsWith("android:") ? a.getResources().getIdentifier(name.substring(8), "id", "android")
                : a.getResources().getIdentifier(name, "id", a.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its views are counted before the screen's.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), id, found);
        collect(a.getWindow().getDecorView(), id, found);
        if (found.size() <= nth) {
            System.out.println("NO VIEW #" + target);
            return;
        }
        View v = found.get(nth);
        // Typing ends the action, because a non-null text skips the enabled check and both click
        // loops.
        if (text != null) type((TextView) v, text);
        if (verb.equals("scroll")) {
            if (v instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) v;
                // A RecyclerView scrolls to its last adapter position. A list view selects its
                // last enabled row, stepping back past disabled ones.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            } else if (v instanceof AbsListView) {
                AbsListView list = (AbsListView) v;
                int last = list.getCount() - 1;
                while (last > 0 && !list.getAdapter().isEnabled(last)) last--;
                list.setSelection(last);
            }
            return;
        }
        if (verb.equals("ime")) {
            ((TextView) v).onEditorAction(((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
            return;
        }
        if (text == null && !v.isEnabled()) {
            System.out.println("DISABLED #" + target);
            return;
        }
        // The long click climbs from the view through its parents until one handles it or the root
        // is reached.
        while (verb.equals("longclick") && !v.performLongClick() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (verb.equals("longclick")) return;
        // A click climbs the same way. When the next parent is an AdapterView, the row is clicked
        // through performItemClick with its position and id, which calls the list's item listener.
        while (text == null && !v.performClick() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
    }

    /** Types as a keyboard does: into a field's text, through its filters, leaving the cursor at the end. */
    public static void type(TextView v, String text) {
        if (v instanceof EditText) {
            EditText field = (EditText) v;
            field.setSelection(field.length());
            field.getText().replace(0, field.length(), text);
        } else {
            v.setText(text);
        }
    }

    /** What the host does for a SurfaceView's surface: created (after start) or destroyed. */
    private static void surfaces(View v, boolean created) {
        // The callbacks are copied first, so a callback that adds or removes callbacks does not
        // disturb the loop. The walk covers the whole tree, so nested SurfaceViews are reached
        // too.
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (created) callback.surfaceCreated(holder);
                else callback.surfaceDestroyed(holder);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfaces(((ViewGroup) v).getChildAt(i), created);
        }
    }

    private static void collect(View v, int id, List<View> into) {
        // Depth first, with parents before children, so matches come in layout order.
        if (v.getId() == id) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, into);
        }
    }

    private static Class<? extends Activity> find(String name) throws ClassNotFoundException {
        // A name with a dot is a full class name. Otherwise each package is tried with the name as
        // it is and then with "Activity" added, so "Main" tries ...qpd.Main, ...qpd.MainActivity,
        // then the factory package.
        if (name.contains(".")) return Class.forName(name).asSubclass(Activity.class);
        for (String p : PACKAGES) {
            for (String n : new String[]{p + name, p + name + "Activity"}) {
                try {
                    return Class.forName(n).asSubclass(Activity.class);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static void print(Activity a) {
        dump(a.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("DIALOG");
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("TOAST \"" + ShadowToast.getTextOfLatestToast() + "\"");
            // The toast is reset after printing, so each toast is printed once.
            ShadowToast.reset();
        }
        if (a.isFinishing()) System.out.println("FINISHED " + a.getClass().getName());
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only ids with a nonzero top byte, the package part of a resource id, are looked up by
        // name; generated ids have top byte 0 and print without one.
        String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
