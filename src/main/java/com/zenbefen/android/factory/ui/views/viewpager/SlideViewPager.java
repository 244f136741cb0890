/*
 * A ViewPager that reports the start and end of each touch gesture to an optional listener before
 * handling the event normally. The listener is set after inflation and may stay null.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A slider's pager that tells its listener when a finger goes down on it and when it lifts (so the
 * slider can stop and restart its automatic paging).
 */
public class SlideViewPager extends ViewPager {
    private OnDispatchTouchEventListener listener;

    public interface OnDispatchTouchEventListener {
        void onTouchDown();

        void onTouchUp();
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // Only the first finger counts, since a second finger arrives as ACTION_POINTER_DOWN.
            // CANCEL counts as an end, so onTouchUp still comes when a parent takes over the
            // gesture.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                listener.onTouchDown();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                listener.onTouchUp();
            }
        }
        // Events always reach ViewPager, so manual paging works whether or not a listener is set.
        return super.dispatchTouchEvent(ev);
    }
}
