/*
 * Only onLoginSuccess is abstract; onLoginCancel does nothing unless a subclass overrides it.
 */
package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Called back by LoginUtil when a login it started ends.
 */
public abstract class ILoginListener {

    public abstract void onLoginSuccess(Context context);

    public void onLoginCancel(Context context) {
    }

    /** The subscriber class name this listener stays with; null drops it after one call. */
    public String getSubscribeAction() {
        return null;
    }
}
