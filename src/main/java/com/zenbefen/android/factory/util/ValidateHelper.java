/*
 * Decides whether a server answer can be used and, with showToast, shows the user the server's
 * error message. isValidData first rejects blank and empty answers, then defers to
 * isHogeValidData, which looks for an error code only in JSON objects. The four-argument form
 * checks a separately given error code before either of them.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.CustomToast;

import org.json.JSONObject;
import android.app.Activity;
import com.zenbefen.android.app.qpd.R;

/**
 * Judges an answer of the API server. An error answer is an object with a non-zero "ErrorCode" (or
 * "error_code") and its message in "ErrorText" (or "error_message").
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    /** Valid: not empty, not an empty list or object, and no error answer. */
    public static boolean isValidData(Context context, String data, boolean showToast) {
        if (data == null || TextUtils.isEmpty(data.trim())) {
            return false;
        }
        // All whitespace is removed, so "[ ]" and "{ \n }" count as empty too; the untrimmed data
        // goes on to the next check.
        String trimmed = data.replaceAll("\\s", "");
        if (trimmed.equals("[]") || trimmed.equals("{}") || trimmed.equals("null")) {
            return false;
        }
        return isHogeValidData(context, data, showToast);
    }

    public static boolean isHogeValidData(Context context, String data) {
        return isHogeValidData(context, data, true);
    }

    /** Valid: not empty and no error answer; with showToast, the server's error message is shown. */
    public static boolean isHogeValidData(Context context, String data, boolean showToast) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Arrays and other text that is not an object pass without any error check.
        if (!data.trim().startsWith("{")) {
            return true;
        }
        try {
            JSONObject obj = new JSONObject(data);
            // The code is read from "ErrorCode" when that key exists, otherwise from "error_code".
            // {"ErrorCode":"0"} passes. {"error_code":"4001","error_message":""} fails and, with
            // showToast, shows "4001".
            String code = JsonUtil.parseJsonBykey(obj, obj.has("ErrorCode") ? "ErrorCode" : "error_code");
            if (TextUtils.isEmpty(code) || code.equals("0")) {
                return true;
            }
            if (showToast) {
                String text = JsonUtil.parseJsonBykey(obj, obj.has("ErrorText") ? "ErrorText" : "error_message");
                CustomToast.showToast(context, TextUtils.isEmpty(text) ? code : text);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** A failed request: tells no connection apart from other errors. */
    public static void showFailureError(Activity activity, String error) {
        // When connected, the request itself failed, so error_connection is shown; without a
        // network, no_connection is shown.
        CustomToast.showToast(activity, activity.getString(Util.isConnected() ? R.string.error_connection : R.string.no_connection));
    }

    /** Valid: an answer's data with its error code apart: the code empty or "0", the data valid as above. */
    public static boolean isHogeValidData(Context context, String data, String errorCode, boolean showToast) {
        // A non-empty code other than "0" fails before the data is looked at, so no toast is shown
        // for it.
        return (TextUtils.isEmpty(errorCode) || errorCode.equals("0")) && isValidData(context, data, showToast);
    }
}
