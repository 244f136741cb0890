/*
 * Creates a WebView in code, driven by WebViewUtil together with the bar, and loads the "outLink"
 * argument into it. webGoBack gives false before getContentView has run, and otherwise whatever
 * WebViewUtil.goBack reports, so the host can decide whether to close the screen.
 */
package com.zenbefen.android.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.util.WebViewUtil;

/** A page of the configured shop (WebSchemeUtil.isKouDaiTong) in the app's own WebView. */
public class YouZanWebFragment extends BaseSimpleFragment {
    private WebViewUtil webViewUtil;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        WebView webView = new WebView(mContext);
        webViewUtil = new WebViewUtil(mActivity, webView, actionBar);
        webViewUtil.loadUrl(getArguments().getString("outLink"));
        return webView;
    }

    public boolean webGoBack() {
        return webViewUtil != null && webViewUtil.goBack();
    }
}
