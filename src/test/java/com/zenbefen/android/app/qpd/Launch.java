package com.zenbefen.android.app.qpd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start (not a test; surefire's default includes skip it):
 * mvn -q test -Dtest=Launch [-Dscreen=NAME] [-Dextras="key=value;key2=value2"]
 * starts that screen (MainActivity when none is named) and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static final String[] PACKAGES = {"com.zenbefen.android.app.qpd.", "com.zenbefen.android.factory."};

    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "");
        Class<? extends Activity> cls = find(screen.isEmpty() ? "MainActivity" : screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (String pair : System.getProperty("extras", "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("STARTED " + cls.getName());
        dump(a.getWindow().getDecorView(), "");
    }

    private static Class<? extends Activity> find(String name) throws ClassNotFoundException {
        if (name.contains(".")) return Class.forName(name).asSubclass(Activity.class);
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name).asSubclass(Activity.class);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
