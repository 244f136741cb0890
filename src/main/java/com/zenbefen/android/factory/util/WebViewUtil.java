/*
 * Sets up a WebView for an in-app page and keeps track of its full-screen state. The constructor
 * turns on JavaScript and DOM storage and installs the clients. GeoClient then updates the bar's
 * title, asks the user about location requests, and swaps the WebView for a page's full-screen
 * view and back. customView and customViewCallback are shared by the show and hide callbacks and
 * by inCustomView.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;

/**
 * A web page screen's WebView: scripts and storage on, links opened in place, the page's title in the bar,
 * a page's full-screen view (a video) over the screen (GeoClient), and back through the page history.
 */
public class WebViewUtil {
    private final Activity activity;
    private final WebView webView;
    private final HogeActionBar actionBar;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewUtil(Activity activity, WebView webView, HogeActionBar actionBar) {
        this.activity = activity;
        this.webView = webView;
        this.actionBar = actionBar;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new GeoClient());
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** False when the page has no history to go back to. */
    public boolean goBack() {
        // When this returns false, the caller can close the screen instead.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean inCustomView() {
        // True from onShowCustomView until onHideCustomView.
        return customView != null;
    }

    public class GeoClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The last argument, false, means the answer is not remembered, so the same
                    // origin is asked again next time.
                    callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                }
            };
            // The dialog can't be cancelled, so one of its two buttons always answers the
            // callback.
            new AlertDialog.Builder(activity)
                    .setMessage(origin + " wants to use your location.")
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setCancelable(false)
                    .show();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                // A second full-screen request while one is already showing is dismissed at once.
                callback.onCustomViewHidden();
                return;
            }
            // The view is then added to the window's decor view at full size (-1 is MATCH_PARENT),
            // over everything else, and the WebView is hidden under it.
            customView = view;
            customViewCallback = callback;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(-1, -1));
            webView.setVisibility(View.GONE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            webView.setVisibility(View.VISIBLE);
            // The page is told only after the full-screen view is gone and the WebView shows
            // again.
            customViewCallback.onCustomViewHidden();
        }
    }
}
