/*
 * Matches a host by its suffix. A null host gives false, and any subdomain, such as
 * shop.youzan.com, matches.
 */
package com.zenbefen.android.factory.constants;

/** What kind of web address a page opens. */
public class WebSchemeUtil {

    /** A shop page: a host of the shop platform's domains. */
    public static boolean isKouDaiTong(String host) {
        return host != null && (host.endsWith("koudaitong.com") || host.endsWith("youzan.com"));
    }
}
