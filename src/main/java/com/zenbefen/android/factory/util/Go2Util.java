/*
 * Resolves page names and links into Intents and starts them. goTo brings every accepted link form
 * into one inner link and parses out the page name, sign and query values. It then hands them to
 * startDetailActivity, and the login, bind and comment shortcuts take the same path with fixed
 * page names. getIntent is the one place where a name becomes a class: it tries an activity before
 * a fragment, reports a miss with a log line and a toast, and packs the caller's map, bundle and
 * sign into the extras. Sharing goes through the system chooser instead.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.base.FragmentContainerActivity;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation between screens. A page is named by its class name without package and suffix: "CompReportStyle1"
 * is com.zenbefen.android.factory.CompReportStyle1Activity, or a fragment (…Fragment, there or in its subpackage
 * fragment) opened in the FragmentContainerActivity. An inner link, made by join, is "hoge://Name?sign=..&k=v"; an
 * empty name is the module's main page (config "modules/&lt;sign&gt;/main"). A name whose class is not in the program is reported.
 */
public class Go2Util {
    public static final String SCHEME = "hoge://";
    private static final String PACKAGE = "com.zenbefen.android.factory.";
    private static final String LOGIN = "CompLoginStyle6";
    private static final String BIND = "MobileBindStyle6";
    private static final String COMMENT = "CommentList";
    private static final String WEB = "Web";

    public static String join(String sign, String className, Map<String, ?> params) {
        StringBuilder link = new StringBuilder(SCHEME).append(className == null ? "" : className)
                .append("?sign=").append(Uri.encode(sign == null ? "" : sign));
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                link.append('&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            }
        }
        return link.toString();
    }

    /** Opens the inner link, else the outlink (an inner link, a web address, a page name or "sign/Name?k=v"); moduleSign, when given, is the sign the page opens with. */
    public static void goTo(Context context, String inlink, String outlink, String moduleSign, Bundle bundle) {
        // The inner link wins whenever it is non-empty; when both are empty, nothing opens.
        String link = !TextUtils.isEmpty(inlink) ? inlink : outlink;
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // A web address opens the Web page with the address as its url extra.
        if (link.startsWith("http://") || link.startsWith("https://")) {
            Map<String, String> extras = new HashMap<>();
            extras.put("url", link);
            startDetailActivity(context, moduleSign, WEB, extras, bundle);
            return;
        }
        if (!link.startsWith(SCHEME)) {
            int slash = link.indexOf('/');
            if (slash < 0) {
                // A bare word such as "CompReportStyle1" is taken as a page name and opened
                // without extras.
                startDetailActivity(context, moduleSign, link, null, bundle);
                return;
            }
            // "sign/Name?k=v": the page Name of the module sign
            String page = link.substring(slash + 1);
            link = SCHEME + page + (page.contains("?") ? "&" : "?") + "sign=" + Uri.encode(link.substring(0, slash));
        }
        Uri uri = Uri.parse(link.replaceFirst(SCHEME, "hoge://page/"));
        String className = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        // A given moduleSign overrides the link's sign. The link's own sign is still copied into
        // the extras below, and getIntent overwrites it there with the chosen one.
        String sign = !TextUtils.isEmpty(moduleSign) ? moduleSign : uri.getQueryParameter("sign");
        Map<String, String> extras = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            extras.put(key, uri.getQueryParameter(key));
        }
        if (TextUtils.isEmpty(className)) {
            // An empty name means the module's main page, read from the module's config under
            // "main".
            className = ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "main", "");
        }
        startDetailActivity(context, sign, className, extras, bundle);
    }

    public static void startDetailActivity(Context context, String sign, String className, Map<String, ?> map, Bundle bundle) {
        Intent intent = getIntent(context, sign, className, map, bundle);
        if (intent != null) {
            // Android refuses to start an activity from a non-activity context, such as the
            // application context, without FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void startDetailActivityForResult(Context context, String sign, String className, Map<String, ?> map,
                                                    Bundle bundle, int requestCode) {
        // Without a fragment, the result comes back to the context, which must be an activity for
        // that.
        startDetailActivityForResult(context, null, sign, className, map, bundle, requestCode);
    }

    /** The result goes to the fragment when one is given, else to the activity. */
    public static void startDetailActivityForResult(Context context, Fragment fragment, String sign, String className,
                                                    Map<String, ?> map, Bundle bundle, int requestCode) {
        Intent intent = getIntent(context, sign, className, map, bundle);
        if (intent == null) {
            return;
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A context that is not an activity cannot receive a result, so the page opens plainly
            // and requestCode is dropped; getIntent runs a second time here.
            startDetailActivity(context, sign, className, map, bundle);
        }
    }

    public static void goLoginActivity(Context context, String sign) {
        startDetailActivity(context, sign, LOGIN, null, null);
    }

    public static void goLoginActivity(Context context, String sign, String isFinish) {
        Map<String, String> extras = new HashMap<>();
        // isFinish reaches the login page as text under that key.
        extras.put("isFinish", isFinish);
        startDetailActivity(context, sign, LOGIN, extras, null);
    }

    public static void goBindActivity(Context context, String sign) {
        startDetailActivity(context, sign, BIND, null, null);
    }

    public static void goToComment(Context context, String id, boolean showInput, Bundle bundle) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("id", id);
        extras.put("showInput", showInput);
        // The comment list opens with an empty sign; showInput arrives as the text "true" or
        // "false", because getIntent turns every map value into a string.
        startDetailActivity(context, "", COMMENT, extras, bundle);
    }

    /** The Intent that opens the page, with the extras: the bundle, the map's values as text, and sign (also all in the Bundle "extra"). Null, and reported, when the page is not in the program. */
    public static Intent getIntent(Context context, String sign, String className, Map<String, ?> map, Bundle bundle) {
        Intent intent = new Intent();
        // An activity named by the page wins over a fragment of the same name.
        Class<?> activity = find(className, "Activity", Activity.class);
        if (activity != null) {
            intent.setClass(context, activity);
        } else {
            Class<?> fragment = find(className, "Fragment", Fragment.class);
            if (fragment == null) {
                LogUtil.e("no page " + className);
                CustomToast.showToast(context, context.getString(R.string.page_not_found, className));
                return null;
            }
            intent.setClass(context, FragmentContainerActivity.class);
            // The fragment travels as its class name, for FragmentContainerActivity to build.
            intent.putExtra(FragmentContainerActivity.FRAGMENT, fragment.getName());
        }
        // A copy, so the caller's bundle gains none of the keys added here.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                // Map values replace bundle entries of the same key, and sign replaces both.
                extras.putString(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        extras.putString("sign", sign == null ? "" : sign);
        // "extra" goes in first, so that a caller's own value of that key stays.
        intent.putExtra("extra", extras);
        intent.putExtras(extras);
        return intent;
    }

    private static Class<?> find(String name, String suffix, Class<?> type) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Candidates in order, e.g. for "Detail" and "Activity":
        // com.zenbefen.android.factory.DetailActivity, then …factory.fragment.DetailActivity, then
        // …factory.Detail, then Detail as a full class name. A class that loads but is not of the
        // wanted type is skipped, and the next candidate is tried.
        for (String candidate : new String[]{PACKAGE + name + suffix, PACKAGE + "fragment." + name + suffix, PACKAGE + name, name}) {
            try {
                // Class.forName also initializes the class; a missing class, or one that fails to
                // link or initialize, counts as absent.
                Class<?> cls = Class.forName(candidate);
                if (type.isAssignableFrom(cls)) {
                    return cls;
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        return null;
    }

    /** Shares the page's title and address (bundle "title", "content_url") through the system's share sheet; extra adds to what is sent. */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Bundle extra) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // bundle must not be null; an absent title or content_url reads as empty text.
        send.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("title", ""));
        // Title and address are joined by a space, and trim removes that space when either one is
        // empty.
        send.putExtra(Intent.EXTRA_TEXT, (bundle.getString("title", "") + " " + bundle.getString("content_url", "")).trim());
        if (extra != null) {
            // Added after the defaults, so extra may replace the subject or the text.
            send.putExtras(extra);
        }
        Intent chooser = Intent.createChooser(send, bundle.getString("title", ""));
        // As in startDetailActivity, a non-activity context needs a new task for the chooser.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * The sign a module's links of that kind open with: the module's "attrs/outLink/<key>", else "" (the link's own).
     * type tells the kind of link (1: a list's item, the only one the program asks for).
     */
    public static String parseConfigOutLink(String sign, String key, int type) {
        // e.g. sign "news" and key "list" read the path "attrs/outLink/list" from the module data
        // of "news".
        return ConfigureUtils.getMultiValue(ConfigureUtils.getModuleData(sign), "attrs/outLink/" + key, "");
    }
}
