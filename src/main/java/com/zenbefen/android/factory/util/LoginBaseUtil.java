/*
 * Two account-screen helpers with no shared state: one toggles FLAG_SECURE on a window, the other
 * clears the stored user through MemberManager, optionally confirms with a toast, then notifies
 * the listener.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.zenbefen.android.app.qpd.R;
import com.zenbefen.android.factory.callback.LoginOutListener;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.util.CustomToast;

/**
 * What the account screens share: a secure window while a password is typed, and logging out.
 */
public class LoginBaseUtil {

    /** A secure window keeps the screen out of screenshots and recordings. */
    public static void setWindowSecure(Window window, boolean secure) {
        if (secure) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** Forgets the kept user, then tells the listener. */
    public static void loginOut(Context context, boolean showToast, LoginOutListener listener) {
        // The user is cleared before the listener runs, so the listener already sees a logged-out
        // state.
        MemberManager.setUser(context, null);
        if (showToast) {
            CustomToast.showToast(context, context.getString(R.string.user_logout_success));
        }
        if (listener != null) {
            listener.loginOutSuccess();
        }
    }
}
