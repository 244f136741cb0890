/*
 * setUser writes five fields to the settings and then reloads Variable from them, so Variable
 * mirrors exactly what was stored. Variable holds the stored values only after loadUser has run,
 * and setUser runs it itself.
 */
package com.zenbefen.android.factory.member;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * Keeps the logged-in user: in Variable.SETTING_USER_* and in the settings, so a restart keeps the login.
 */
public class MemberManager {

    /**
     * A new registration is kept exactly like a login.
     */
    public static void onUserRegister(Context context, UserBean user) {
        setUser(context, user);
    }

    /** Keeps the user; null logs out. */
    public static void setUser(Context context, UserBean user) {
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(context);
        // Logging out stores empty strings instead of removing the keys, so a reload reads empty
        // values.
        prefs.put("user_id", user == null ? "" : user.getId());
        prefs.put("user_name", user == null ? "" : user.getMember_name());
        prefs.put("user_token", user == null ? "" : user.getToken());
        prefs.put("user_mobile", user == null ? "" : user.getMobile());
        prefs.put("user_type", user == null ? "" : user.getType());
        loadUser(context);
    }

    /** Reads the kept user into Variable. */
    public static void loadUser(Context context) {
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(context);
        Variable.SETTING_USER_ID = prefs.get("user_id", "");
        Variable.SETTING_USER_NAME = prefs.get("user_name", "");
        Variable.SETTING_USER_TOKEN = prefs.get("user_token", "");
        Variable.SETTING_USER_MOBILE = prefs.get("user_mobile", "");
        Variable.SETTING_USER_TYPE = prefs.get("user_type", "");
        // Counts as bound whenever a mobile number is stored, so a logged-out user reads as not
        // bound.
        Variable.IS_BIND_MOBILE = !TextUtils.isEmpty(Variable.SETTING_USER_MOBILE);
    }
}
