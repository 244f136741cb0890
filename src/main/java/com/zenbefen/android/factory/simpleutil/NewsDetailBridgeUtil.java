/*
 * Passes a web page's script calls to the native screen. Each bridge method posts its argument to
 * the main thread and there hands it to whatever listener is set at that moment.
 */
package com.zenbefen.android.factory.simpleutil;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The detail page's script bridge (the page's object "bridge"): what the page's script tells the screen, handed to
 * the screen's listener on the main thread.
 */
public class NewsDetailBridgeUtil {
    public static final String NAME = "bridge";

    public interface INewsDetailBridge {
        /** The page changed the column's subscription (its new state). */
        void next(Object obj);

        /** The column's subscription as the page has it: {"avatar", "is_subscribe"}. */
        void getSubscribeInfo(String subscribeStatus);

        /** The page asks to show its comments. */
        void showComment(String data);
    }

    /**
     * Script interface methods are called on a WebView background thread, so work is moved here
     * before it reaches views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private INewsDetailBridge listener;

    public void setCallBackListener(INewsDetailBridge listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void next(final String data) {
        handler.post(() -> {
            // The listener is read when the post runs, so one cleared in between gets nothing.
            if (listener != null) listener.next(data);
        });
    }

    @JavascriptInterface
    public void getSubscribeInfo(final String subscribeStatus) {
        handler.post(() -> {
            if (listener != null) listener.getSubscribeInfo(subscribeStatus);
        });
    }

    @JavascriptInterface
    public void showComment(final String data) {
        handler.post(() -> {
            if (listener != null) listener.showComment(data);
        });
    }
}
