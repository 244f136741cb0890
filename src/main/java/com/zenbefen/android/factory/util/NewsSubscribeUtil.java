/*
 * Works like ModHarvestSubscribeUtil, but for news columns, and takes its address from the global
 * ConfigureUtils.api_map. send checks the token, calls startSubscribe, appends the column id and
 * maps the answer to next or error. The error text comes from ModHarvestSubscribeUtil.errorCode.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

/**
 * Subscribes the user to a column, or removes the subscription, through the config's "news/subscribe_add" and
 * "news/subscribe_remove" addresses. Without a logged-in user it asks for the login (startSubscribe(false)) and
 * sends nothing.
 */
public class NewsSubscribeUtil {

    public interface ISubscribeLustener {
        /** The subscription changed. */
        void next();

        /** It did not: the server's error code (e.g. "repeat") or the failure's text. */
        void error(String msg);

        /** Whether a request goes out (false: the user must log in first). */
        void startSubscribe(boolean isSubscribe);
    }

    public static void goSetSubscribe(Context context, String columnId, String className, ISubscribeLustener listener) {
        send(context, ConfigureUtils.getUrl(ConfigureUtils.api_map, "news/subscribe_add"), columnId, className, listener);
    }

    public static void goRemoveSubscribe(Context context, String columnId, String className, ISubscribeLustener listener) {
        send(context, ConfigureUtils.getUrl(ConfigureUtils.api_map, "news/subscribe_remove"), columnId, className, listener);
    }

    private static void send(Context context, String url, String columnId, String className, final ISubscribeLustener listener) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            listener.startSubscribe(false);
            // The empty login callback means a subscription asked for while logged out is not
            // resumed after login.
            LoginUtil.getInstance(context).goLogin("", className, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context context) {
                }
            });
            return;
        }
        listener.startSubscribe(true);
        // The id is appended with "&", so the configured address must already have a query part; a
        // null columnId becomes the text "null".
        DataRequestUtil.getInstance(context).request(url + "&column_id=" + columnId, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(context, response, false)) {
                    listener.next();
                } else {
                    // A rejected answer gives the "ErrorCode" field or "", while a network failure
                    // gives the error text as received.
                    listener.error(ModHarvestSubscribeUtil.errorCode(response));
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error(error);
            }
        });
    }
}
