package com.zenbefen.android.util;

import com.zenbefen.android.factory.util.Util;

/** The device's network state. */
public class NetworkUtils {

    public static boolean isConnected() {
        return Util.isConnected();
    }
}
