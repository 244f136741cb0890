/*
 * A two-outcome callback; onError carries the exception that stopped the stream from opening.
 */
package com.zenbefen.android.factory.comptencentplayer;

/** Whether a stream could be opened. */
public interface TencentLiveCallback {

    void onSuccess();

    void onError(Exception e);
}
