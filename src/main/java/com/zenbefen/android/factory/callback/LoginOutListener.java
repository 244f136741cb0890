/*
 * A single callback with no arguments, so the listener learns only that the logout finished.
 */
package com.zenbefen.android.factory.callback;

/** Told when the user has been logged out. */
public interface LoginOutListener {
    void loginOutSuccess();
}
