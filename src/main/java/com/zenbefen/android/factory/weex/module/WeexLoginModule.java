/*
 * Hands a WeChat sign-in result string to whichever callback the page set. The result is dropped
 * when there is none.
 */
package com.zenbefen.android.factory.weex.module;

/** Sign-in for a Weex page: the answer of the WeChat sign-in goes to the page's callback, while the page has one. */
public class WeexLoginModule {
    public interface LoginCallback {
        void onResult(String result);
    }

    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void wxLoginCallBack(String result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * After this, results are dropped until setCallback is called again.
     */
    public void destory() {
        callback = null;
    }
}
