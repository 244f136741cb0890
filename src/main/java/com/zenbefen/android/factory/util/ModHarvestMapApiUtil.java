/*
 * Loads the map page's province list and sends follow or leave requests for one province.
 * getMapProvince can answer twice: once from the local database cache, keyed by the request
 * address, and once from the network. Every answer that passes validation refreshes that cache.
 * Both actions go through send, which needs a user token.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModHarvestMapBean;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * The map page's requests: the provinces with the user's followed ones, and following or leaving a
 * province (the same address; leaving adds "cancel=1").
 */
public class ModHarvestMapApiUtil {

    /**
     * startSubscribe is called just before the request leaves. Exactly one of success or error
     * follows, and error covers both a rejected answer and a network failure.
     */
    public interface MapSubscribeListener {
        void startSubscribe();

        void success();

        void error();
    }

    public interface MapProvinceListener {
        /** The cached list (null when none). */
        void onLocalResp(ArrayList<ModHarvestMapBean> mapList);

        void onNetResp(ArrayList<ModHarvestMapBean> mapList);

        void onNetError(String error);
    }

    /** The cached list comes first when delayShow (nothing is shown yet), then the server's, which is cached. */
    public static void getMapProvince(final Context context, boolean delayShow, final String url, final MapProvinceListener listener) {
        if (delayShow) {
            // The cache read and onLocalResp run before the request is issued, on the calling
            // thread.
            DBListBean cache = (DBListBean) Util.find(Util.getFinalDb(), DBListBean.class, url);
            listener.onLocalResp(cache == null ? null : ModHarvestJsonUtil.getMapList(cache.getData()));
        }
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A rejected answer is passed whole to onNetError and is not cached, so the
                // earlier cache entry survives.
                if (!ValidateHelper.isHogeValidData(context, response, false)) {
                    listener.onNetError(response);
                    return;
                }
                // The answer is saved under the address before the listener runs, so the next
                // delayShow call with the same address reads it.
                Util.save(Util.getFinalDb(), DBListBean.class, response, url);
                listener.onNetResp(ModHarvestJsonUtil.getMapList(response));
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.onNetError(error);
            }
        });
    }

    public static void doSubscribeAction(Context context, String url, MapSubscribeListener listener) {
        send(context, url, listener);
    }

    public static void doRemoveSubscribeAction(Context context, String url, MapSubscribeListener listener) {
        // The url must already hold a query string, since "&cancel=1" is appended as a further
        // parameter.
        send(context, url + "&cancel=1", listener);
    }

    private static void send(final Context context, String url, final MapSubscribeListener listener) {
        // Without a token only the login page opens; the listener hears nothing, not even
        // startSubscribe.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Go2Util.goLoginActivity(context, "");
            return;
        }
        listener.startSubscribe();
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(context, response, false)) {
                    listener.success();
                } else {
                    listener.error();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listener.error();
            }
        });
    }
}
