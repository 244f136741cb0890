/*
 * Declares a single callback that receives the chosen live-spot entry.
 */
package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.bean.SpotLiveInfo;

public interface OnLiveAngleClickListener {

    void onLiveAngleClick(SpotLiveInfo liveInfo);
}
