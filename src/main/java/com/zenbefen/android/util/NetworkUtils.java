/*
 * Answers questions about the current network. The general and Wi-Fi checks are handed to the
 * factory Util class, while the LTE check reads the active network itself. The Wi-Fi and LTE
 * checks use the BaseApplication instance, so they need the application to exist.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.Util;

/** The device's network state. */
public class NetworkUtils {

    public static boolean isConnected() {
        return Util.isConnected();
    }

    public static boolean isWifiConnected() {
        return Util.isWifiActive(BaseApplication.getInstance());
    }

    /** On a 4G (LTE) mobile network. */
    public static boolean is4G() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is connected, of mobile type and of LTE subtype. A
        // missing connectivity service or no active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE
                && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }
}
