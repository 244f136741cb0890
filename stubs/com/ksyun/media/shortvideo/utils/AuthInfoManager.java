// Stand-in for the Kingsoft short-video SDK's licence check (device SDK, can't be had). The licence server
// can't be had, so every check is refused: checkAuth tells each listener AUTH_REFUSED and getAuthState stays false.
package com.ksyun.media.shortvideo.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthInfoManager {
    public static final int AUTH_REFUSED = -1;
    private static final AuthInfoManager INSTANCE = new AuthInfoManager();
    private final List<CheckAuthResultListener> listeners = new CopyOnWriteArrayList<>();

    public interface CheckAuthResultListener {
        void onAuthResult(int authResult);
    }

    public static AuthInfoManager getInstance() {
        return INSTANCE;
    }

    /** The signature and its date from the app's server; the refusing check does not read them. */
    public void setAuthInfo(String authInfo, String date) {
    }

    public void addAuthResultListener(CheckAuthResultListener listener) {
        listeners.add(listener);
    }

    public void removeAuthResultListener(CheckAuthResultListener listener) {
        listeners.remove(listener);
    }

    public void checkAuth() {
        for (CheckAuthResultListener listener : listeners) {
            listener.onAuthResult(AUTH_REFUSED);
        }
    }

    public boolean getAuthState() {
        return false;
    }
}
