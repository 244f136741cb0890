/*
 * Wraps WebView so a detail page can run its scripts against a Java bridge and report its vertical
 * scrolling to whoever holds the view. setBridge has to be called before the page is loaded,
 * because an object added with addJavascriptInterface only reaches pages loaded after it.
 */
package com.zenbefen.android.factory.views.jswebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zenbefen.android.factory.simpleutil.NewsDetailBridgeUtil;

/** A detail page's WebView: scripts on, the page's bridge attached, and its scrolling told to the screen. */
public class SimpleBridgeWebView extends WebView {

    public interface OnScrollChangedCallback {
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    private OnScrollChangedCallback scrollCallback;

    public SimpleBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void setBridge(NewsDetailBridgeUtil bridge) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(bridge, NewsDetailBridgeUtil.NAME);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // Only the vertical offsets are passed on; with no callback set, scrolling simply
            // reaches WebView.
            scrollCallback.onScrollChanged(t, oldt);
        }
    }
}
