/*
 * onBind returns null, so clients can start and stop the service but never bind to it; no other
 * lifecycle method is overridden.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating player's service, which keeps the saved play list going over other screens. The
 * audio screens stop it when they show the playback themselves; nothing in the program starts it.
 */
public class FloatWindowService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
