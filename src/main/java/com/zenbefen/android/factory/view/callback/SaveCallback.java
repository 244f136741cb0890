/*
 * Reports the outcome of saving a picture back to the caller.
 */
package com.zenbefen.android.factory.view.callback;

import android.net.Uri;

/** Told on the main thread whether a picture was written (onSuccess with where it went) or not. */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
