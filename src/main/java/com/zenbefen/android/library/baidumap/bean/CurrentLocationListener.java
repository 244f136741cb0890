/*
 * Callback of LocationUtil.getLocation, called on the calling thread, success or failure.
 */
package com.zenbefen.android.library.baidumap.bean;

import com.baidu.location.BDLocation;

/** Hears the outcome of LocationUtil.getLocation. */
public interface CurrentLocationListener {
    void onReceiveLocationSuccess(BDLocation location);

    void onReceiveLocationFail();
}
