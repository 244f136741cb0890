/*
 * Fetches the weather through DataRequestUtil and reports the outcome to a Handler, so the result
 * arrives on the handler's own thread. Both requests use the same message codes, so one handler
 * can serve either.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;

import com.zenbefen.android.factory.constants.CardApi;
import com.zenbefen.android.util.HGLNet;

/**
 * Asks the server for the weather and hands it to the handler: message 1 with the parsed answer (a list of
 * WeatherBean, or a WeatherCloudBean from the weather service), message 2 when it could not be had.
 */
public class WeatherProcessor {

    public void getWeather(Context context, final Handler handler) {
        DataRequestUtil.getInstance(context).request(CardApi.getWeather(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // The parsed result travels as the message's obj; the handler must cast it to the
                // type that parser returns.
                handler.obtainMessage(1, CardJosnUtil.parseWeather(response)).sendToTarget();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Message 2 carries no data; the error text does not reach the handler.
                handler.sendEmptyMessage(2);
            }
        });
    }

    public void getCloudWeather(Context context, final Handler handler) {
        DataRequestUtil.getInstance(context).request(CardApi.getCloudWeather(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                handler.obtainMessage(1, CardJosnUtil.parseCloudWeather(response)).sendToTarget();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                handler.sendEmptyMessage(2);
            }
        });
    }
}
