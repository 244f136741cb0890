/*
 * Supplies the base fragment's body: a new WebView, wrapped in WebViewUtil together with the bar,
 * that loads the "outLink" argument. webGoBack delegates to that helper.
 */
package com.zenbefen.android.factory.base;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.util.WebViewUtil;

/**
 * A web page (argument "outLink") in the app's WebView under the bar; back walks the page history.
 */
public class WebBaseFragment extends BaseSimpleFragment {
    /** The page shown last (the screen asks it about a full-screen view). */
    public static WebViewUtil mWebViewUtil;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        WebView webView = new WebView(mContext);
        // The static field is replaced each time a view is made, so it refers to the page of the
        // latest fragment.
        mWebViewUtil = new WebViewUtil(mActivity, webView, actionBar);
        mWebViewUtil.loadUrl(getArguments().getString("outLink"));
        return webView;
    }

    public boolean webGoBack() {
        // Returns false when no page has been made yet; otherwise it returns the helper's answer.
        return mWebViewUtil != null && mWebViewUtil.goBack();
    }
}
