/*
 * Small helpers used across screens: resource, text and keyboard shortcuts, size and time
 * conversion, network and device checks, and a cache of server answers kept in FinalDb. The cache
 * helpers share one rule: save deletes whatever is stored under the same url before writing, so
 * find can take the first match as the only one. The network helpers read the active NetworkInfo
 * from ConnectivityManager. isConnected and isServiceRunning use the application from
 * BaseApplication; the others use the context passed in.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.List;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.db.FinalDb;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

public class Util {
    /**
     * Created on first use and shared by every caller; it always posts to the main looper,
     * whatever context is passed.
     */
    private static Handler handler;

    public static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    /** A handler on the main thread. */
    public static Handler getHandler(Context context) {
        // Rebuilt if the held handler is missing or not bound to the main looper.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void setVisibility(View view, int visibility) {
        ResourceUtils.setVisibility(view, visibility);
    }

    public static int toDip(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int dip2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Sets the text; a null text is shown as "". */
    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text == null ? "" : text);
        }
    }

    public static TextView getNewTextView(Context context) {
        TextView view = new TextView(context);
        // Drops the extra space TextView adds above and below the glyphs, so the view's height
        // follows the text size more closely.
        view.setIncludeFontPadding(false);
        return view;
    }

    public static void showSoftInput(View view) {
        if (view != null) {
            // Focus comes first, since the input method opens for the focused view.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Gives the view's compound drawable at position (0 left, 1 top, 2 right, 3 bottom) that size. */
    public static void setCompoundDrawables(TextView view, int width, int height, int position) {
        // position must be 0 to 3 and view non-null, or this throws; a missing drawable at that
        // position leaves the view unchanged.
        Drawable[] drawables = view.getCompoundDrawables();
        if (drawables[position] != null) {
            // TextView.setCompoundDrawables uses the drawables' bounds as they are set, so the new
            // size must be applied before they are passed back.
            drawables[position].setBounds(0, 0, width, height);
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** px at the context's font scale, in sp. */
    public static int px2sp(Context context, float px) {
        // Adding 0.5 before the cast rounds to the nearest whole sp for positive values. With
        // scaledDensity 3, 31 px gives 10.33 + 0.5, cast to 10, and 32 px gives 10.67 + 0.5, cast
        // to 11.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The app's cache database. */
    public static FinalDb getFinalDb() {
        return FinalDb.create(BaseApplication.getInstance());
    }

    /** Caches data (an answer's JSON text) under url, in place of what was cached there before. */
    public static void save(FinalDb fdb, Class<?> cls, String data, String url) {
        try {
            // The class needs a no-argument constructor, String fields url and data, and a long
            // field save_time. Any missing member or failed reflective call is rethrown as
            // IllegalStateException.
            Object bean = cls.getDeclaredConstructor().newInstance();
            for (String[] field : new String[][]{{"url", url}, {"data", data}}) {
                java.lang.reflect.Field f = cls.getDeclaredField(field[0]);
                f.setAccessible(true);
                f.set(bean, field[1]);
            }
            java.lang.reflect.Field time = cls.getDeclaredField("save_time");
            time.setAccessible(true);
            time.setLong(bean, System.currentTimeMillis());
            // Deleting the old row first keeps at most one cached answer per url, which is what
            // lets find take the first match.
            delete(fdb, cls, url);
            fdb.save(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What is cached under url (a DBListBean or DBDetailBean, as cls), or null. */
    public static Object find(FinalDb fdb, Class<?> cls, String url) {
        // Rows are matched on the exact url; a url with nothing cached gives null.
        List<?> found = fdb.findAllByWhere(cls, "url=?", new String[]{url}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    public static void delete(FinalDb fdb, Class<?> cls, String url) {
        fdb.deleteByWhere(cls, "url=?", new String[]{url});
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void setTextView(TextView view, String text) {
        setText(view, text);
    }

    /** A time in ms as "m:ss", or "h:mm:ss" from an hour on. */
    public static String generateTime(long millis) {
        // Only whole seconds count; any part of a second is dropped. For 3,725,000 ms: 3725 s,
        // hours 1, minutes 3725 / 60 % 60 = 2, seconds 5, giving "1:02:05"; 65,000 ms gives
        // "1:05". Locale.US keeps the digits ASCII whatever the device language.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        return hours > 0 ? String.format(java.util.Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The picture's address for that size: the pictures are served whole, so the address itself. */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        return url;
    }

    /** The height of the status bar above the screen. */
    public static int getStatusBarHeight2(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and then the height is
        // given as 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the service of that class name runs in this app. */
    public static boolean isServiceRunning(String className) {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Class names are compared exactly, so className must be the full name including the
        // package.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifiActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

    /** The kind of network the device is on. */
    public enum NetState {
        OffLine, WIFI, G2G3, G4
    }

    public static NetState getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.OffLine;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.WIFI;
        }
        // Only LTE counts as G4; every other connected network that is not Wi-Fi is reported as
        // G2G3, whatever its subtype.
        return info.getSubtype() == android.telephony.TelephonyManager.NETWORK_TYPE_LTE ? NetState.G4 : NetState.G2G3;
    }

    /** The network's kind as text, e.g. "WIFI". */
    public static String getNetName(Context context) {
        // Gives the enum constant's name, so the texts are "OffLine", "WIFI", "G2G3" or "G4".
        return getNetState(context).name();
    }

    /** Whether the app runs on an emulator (an SDK build of the system). */
    public static boolean isSimulator(Context context) {
        return android.os.Build.FINGERPRINT.startsWith("generic") || android.os.Build.FINGERPRINT.startsWith("unknown")
                || android.os.Build.MODEL.contains("google_sdk") || android.os.Build.MODEL.contains("Emulator")
                || android.os.Build.MODEL.contains("Android SDK built for") || "google_sdk".equals(android.os.Build.PRODUCT);
    }

    /** The list cut into sublists of size items (the last may be shorter); null for a null list. */
    public static List<List> splitList(List list, int size) {
        if (list == null) {
            return null;
        }
        List<List> lists = new java.util.ArrayList<>();
        // size must be above 0. Five items with size 2 give [0,1], [2,3] and [4]; an empty list
        // gives an empty result.
        for (int i = 0; i < list.size(); i += size) {
            // Each piece is copied out of the subList view, so the result does not depend on the
            // source list afterwards.
            lists.add(new java.util.ArrayList<Object>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return lists;
    }
}
