/*
 * Subclasses put their work in onClickEffective; onClick is final, so the one-second gate can't be
 * bypassed.
 */
package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * A click listener that lets through one click per second, so a double tap acts once.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClick starts at 0, so the first click passes. After a click that passes, clicks 0.4
        // s and 0.9 s later are dropped and one 1.0 s later passes.
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            onClickEffective(v);
        }
    }

    public abstract void onClickEffective(View v);
}
