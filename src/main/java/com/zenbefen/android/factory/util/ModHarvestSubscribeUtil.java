/*
 * Both public methods resolve their address from the caller's api_data map and pass it to send.
 * send checks the token, reports through startSubscribe, appends the site id and turns the
 * server's answer into next or error. errorCode is shared with NewsSubscribeUtil.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import org.json.JSONObject;

import java.util.Map;

/**
 * Subscribes the user to a site, or removes the subscription, through the module's
 * "har_subscribe_add" / "har_subscribe_remove" addresses. Without a logged-in user it asks for the
 * login (startSubscribe(false)) and sends nothing.
 */
public class ModHarvestSubscribeUtil {

    public interface ISubscribeLustener {
        /** The subscription changed. */
        void next();

        /** It did not; the server's error code (e.g. "repeat") or the failure's text. */
        void error(String message);

        /** Whether a request goes out (false: the user must log in first). */
        void startSubscribe(boolean isLogin);
    }

    public static void goSetSubscribe(Context context, Map<String, String> api_data, String id, String className, ISubscribeLustener listener) {
        send(context, ConfigureUtils.getUrl(api_data, ModHarvestApi.SUBSCRIBE_ADD), id, className, listener);
    }

    public static void goRemoveSubscribe(Context context, Map<String, String> api_data, String id, String className, ISubscribeLustener listener) {
        send(context, ConfigureUtils.getUrl(api_data, ModHarvestApi.SUBSCRIBE_REMOVE), id, className, listener);
    }

    private static void send(Context context, String url, String id, String className, final ISubscribeLustener listener) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            listener.startSubscribe(false);
            // The login callback ignores success, so nothing is retried after login; the user has
            // to start the subscription again.
            LoginUtil.getInstance(context).goLogin("", className, new ILoginListener() {
                @Override
                public void onLoginSuccess(Context context) {
                }
            });
            return;
        }
        listener.startSubscribe(true);
        // The site id is appended as "&site_id=", so the resolved address must already carry a
        // query string; a null id is appended as the text "null".
        DataRequestUtil.getInstance(context).request(url + "&site_id=" + id, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(context, response, false)) {
                    listener.next();
                } else {
                    // For a rejected answer the listener gets the "ErrorCode" value, or "" when
                    // the answer is no JSON object. A network failure passes the error text
                    // unchanged.
                    listener.error(errorCode(response));
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error(error);
            }
        });
    }

    /**
     * Package-private so NewsSubscribeUtil reads error codes the same way; any parse failure, a
     * null answer included, yields "".
     */
    static String errorCode(String response) {
        try {
            return JsonUtil.parseJsonBykey(new JSONObject(response), "ErrorCode");
        } catch (Exception e) {
            return "";
        }
    }
}
